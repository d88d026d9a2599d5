/*
 * Fixes where GenericValidator draws its limits: digit counts, decimal form and value range, RFC
 * and RUC check digits, email, postal code, card number and expiry, calendar date and blank text.
 * A single instance serves every check.
 */
package com.alrerix.fensmovil.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GenericValidatorTest {

    private final GenericValidator v = new GenericValidator();

    @Test
    public void numbersAndAmounts() {
        // With 1, 1 only a single digit passes. Two digits, empty text and a letter all fail.
        assertTrue(v.isNumeric("4", 1, 1));
        assertFalse(v.isNumeric("12", 1, 1));
        assertFalse(v.isNumeric("", 1, 1));
        assertFalse(v.isNumeric("a", 1, 1));
        // With 1, 8 a second decimal digit or a ninth integer digit fails. With 0, 16 two decimals
        // and a leading minus pass, while a comma separator and null fail.
        assertTrue(v.isDecimal("2.5", 1, 8));
        assertFalse(v.isDecimal("2.25", 1, 8));
        assertFalse(v.isDecimal("123456789", 1, 8));
        assertTrue(v.isDecimal("150.75", 0, 16));
        assertTrue(v.isDecimal("-3", 0, 16));
        assertFalse(v.isDecimal("1,5", 0, 16));
        assertFalse(v.isDecimal(null, 0, 16));
        // The value must also lie between 0.01 and 3: exactly 3 passes, 3.1 and 0 do not.
        assertTrue(v.isDecimalMinMaxValue("3", 1, 8, 0.01, 3));
        assertFalse(v.isDecimalMinMaxValue("3.1", 1, 8, 0.01, 3));
        assertFalse(v.isDecimalMinMaxValue("0", 1, 8, 0.01, 3));
    }

    @Test
    public void identifiersAndCards() {
        assertTrue(v.isRFC("XAXX010101000"));
        assertTrue(v.isRFC("GODE561231GR8"));
        // This RFC has 13 in the month position of its date part and is refused.
        assertFalse(v.isRFC("XAXX011301000"));
        assertTrue(v.isRUC("20100070970"));
        // Changing only the last digit breaks the RUC check digit. The card pair below works the
        // same way.
        assertFalse(v.isRUC("20100070971"));
        assertTrue(v.isEmail("ventas@empresa.com.mx"));
        // An email needs a dotted domain, and a postal code needs exactly five digits, leading
        // zero included.
        assertFalse(v.isEmail("ventas@empresa"));
        assertTrue(v.isCodigoPostal("06600"));
        assertFalse(v.isCodigoPostal("6600"));
        assertTrue(v.isCreditCardNumber("4111 1111 1111 1111"));
        assertFalse(v.isCreditCardNumber("4111 1111 1111 1112"));
        // Expiry is read as MM/YY: a past year and month 13 fail, and year 99 passes.
        assertFalse(v.isCreditCardExpirationDate("01/20"));
        assertFalse(v.isCreditCardExpirationDate("13/40"));
        assertTrue(v.isCreditCardExpirationDate("12/99"));
        // February 29 passes only in a leap year. Text of spaces alone is not valid.
        assertTrue(v.isDate("29/02/2024"));
        assertFalse(v.isDate("29/02/2026"));
        assertFalse(v.isValidString("  "));
    }
}
