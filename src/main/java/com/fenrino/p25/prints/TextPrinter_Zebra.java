/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrino.p25.prints;

public class TextPrinter_Zebra {
}
