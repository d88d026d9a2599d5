/*
 * Declares an empty class with no table name, DDL or column constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class PreSeleccionLotes {}
