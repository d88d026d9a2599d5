/*
 * Fixes Converter's text formats and its half-up rounding with worked values. All rounding checks
 * use a delta of 0, so each result must be exactly the expected double.
 */
package com.alrerix.fensmovil.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConverterTest {

    @Test
    public void moneyIsFormattedTheMexicanWay() {
        // The Mexico format uses comma group separators and a decimal point, and always shows two
        // decimals. Here 0.125 rounds up to 0.13 and -15 keeps its sign as -15.00. The web-service
        // format has no group separator.
        assertEquals("1,234,567.50", Converter.doubleToStringFormatMexico(1234567.5));
        assertEquals("0.13", Converter.doubleToStringFormatMexico(0.125));
        assertEquals("-15.00", Converter.doubleToStringFormatMexico(-15));
        assertEquals("1234.50", Converter.doubleToStringFormatWebService(1234.5));
        // the rounded formatter absorbs binary error: 0.3 / 0.1 prints as 3
        assertEquals("3", Converter.doubleToStringFormatMexicoRound(0.3 / 0.1));
        // the amount to collect is read back as a number: cents stay, no thousands separator
        assertEquals("1234.8", Converter.doubleToStringFormatMexicoRound(1234.8));
        // SimpleDecimal drops a zero fraction and keeps a non-zero one. TresDecimales always pads
        // to three places.
        assertEquals("16", Converter.doubleToStringFormatSimpleDecimal(16.0));
        assertEquals("8.5", Converter.doubleToStringFormatSimpleDecimal(8.5));
        assertEquals("1.500", Converter.doubleToStringFormatTresDecimales(1.5));
    }

    @Test
    public void roundingIsHalfUp() {
        // With no digit count, 2.345 becomes 2.35 and 1.9999999 becomes 2.0, so the default keeps
        // two decimals. With three digits, 1.0049999 gives 1.005 and 123.4565 gives 123.457.
        assertEquals(2.35, Converter.roundDouble(2.345), 0);
        assertEquals(1.005, Converter.roundDouble(1.0049999, 3), 0);
        assertEquals(2.0, Converter.roundDouble(1.9999999), 0);
        assertEquals(123.457, Converter.roundDouble(123.4565, 3), 0);
    }
}
