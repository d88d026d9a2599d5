/*
 * Declares an empty class with no fields or methods.
 */
package com.alrerix.fensmovil.vista.utilidades.diagnostico;

public class SincronizarPasoPaso {
}
