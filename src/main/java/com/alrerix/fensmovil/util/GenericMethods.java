/*
 * Turns a throwable's full printed stack trace, including its causes, into one string for logging;
 * a null throwable gives an empty string instead of an exception.
 */
package com.alrerix.fensmovil.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Metodos de apoyo para registrar errores.
 */
public class GenericMethods {

    /** Traza completa de la excepcion como texto, para el log. */
    public static String exceptionStackTraceToString(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
