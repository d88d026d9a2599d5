/*
 * Declares an empty class with no fields or methods.
 */
package com.alrerix.fensmovil.bo;

public class HistorialMovilBO {
	
}
