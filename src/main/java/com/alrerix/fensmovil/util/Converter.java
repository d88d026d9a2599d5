/*
 * Formats numbers by first rounding them exactly with BigDecimal in roundDouble, then printing
 * through a fresh DecimalFormat built by formato. Output therefore does not depend on the device
 * locale.
 */
package com.alrerix.fensmovil.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Numeros a texto en formato mexicano (coma para miles, punto decimal) y redondeos.
 */
public class Converter {

    private static final int DECIMALES_DEFAULT = 2;

    private static DecimalFormat formato(String patron) {
        // The separators and minus sign are set explicitly, so the output is the same whatever
        // symbols the platform gives the es-MX locale.
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols(new Locale("es", "MX"));
        simbolos.setGroupingSeparator(',');
        simbolos.setDecimalSeparator('.');
        simbolos.setMinusSign('-');
        DecimalFormat df = new DecimalFormat(patron, simbolos);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df;
    }

    /** Importe con dos decimales: 1234.5 da "1,234.50". */
    public static String doubleToStringFormatMexico(double valor) {
        return formato("#,##0.00").format(roundDouble(valor));
    }

    /**
     * Cantidad o importe redondeado a dos decimales, sin ceros de sobra ni separador de miles, que
     * los campos numéricos (el monto a cobrar) vuelven a leer: 2.9999999 da "3", 1234.5 da "1234.5".
     */
    public static String doubleToStringFormatMexicoRound(double valor) {
        return formato("0.##").format(roundDouble(valor));
    }

    /** Porcentajes y similares sin ceros de sobra: 16.0 da "16", 8.5 da "8.5". */
    public static String doubleToStringFormatSimpleDecimal(double valor) {
        return formato("#,##0.##").format(roundDouble(valor));
    }

    /** Pesos y cantidades a granel con tres decimales: 1.5 da "1.500". */
    public static String doubleToStringFormatTresDecimales(double valor) {
        // This rounds to three places instead of the default two: 1.2345 becomes 1.235 before
        // formatting.
        return formato("#,##0.000").format(roundDouble(valor, 3));
    }

    /** Importe para el web service, sin separador de miles: 1234.5 da "1234.50". */
    public static String doubleToStringFormatWebService(double valor) {
        return formato("0.00").format(roundDouble(valor));
    }

    /** Redondea a dos decimales, la mitad hacia arriba. */
    public static double roundDouble(double valor) {
        return roundDouble(valor, DECIMALES_DEFAULT);
    }

    /** Redondea a decimales cifras, la mitad hacia arriba (2.345 a 2 da 2.35). */
    public static double roundDouble(double valor, int decimales) {
        // BigDecimal.valueOf throws on NaN or infinity, so those values are returned unchanged.
        if (Double.isNaN(valor) || Double.isInfinite(valor)) {
            return valor;
        }
        // valueOf goes through Double.toString, so 1.005 rounds to 1.01 rather than following the
        // binary value just below it. Negatives round away from zero: -1.005 gives -1.01.
        return BigDecimal.valueOf(valor).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
    }
}
