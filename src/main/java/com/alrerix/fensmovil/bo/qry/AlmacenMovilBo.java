/*
 * Defines a public class that declares no fields, constructors or methods.
 */
package com.alrerix.fensmovil.bo.qry;

public class AlmacenMovilBo {
}
