/*
 * Spells an invoice amount in Spanish words. importeLetra rounds the absolute amount and splits it
 * into whole units and cents. enLetras spells the units recursively by millions, thousands,
 * hundreds and tens. The currency key then picks the peso legend or is appended as-is.
 */
package com.alrerix.fensmovil.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Apoyo para imprimir comprobantes.
 */
public class FacturaUtil {

    /**
     * Values below 30 are spelled directly because the VEINTI forms are single words. "UN" is
     * used, not "UNO", since MIL, MILLONES or the currency always follows.
     */
    private static final String[] UNIDADES = {"", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE",
            "OCHO", "NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISEIS",
            "DIECISIETE", "DIECIOCHO", "DIECINUEVE", "VEINTE", "VEINTIUN", "VEINTIDOS", "VEINTITRES",
            "VEINTICUATRO", "VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
    /**
     * The index is the tens digit. The first three entries stay empty because numbers below 30
     * come from UNIDADES.
     */
    private static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA",
            "SETENTA", "OCHENTA", "NOVENTA"};
    private static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS",
            "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

    /** Importe del comprobante, como lo trae el web service (texto). */
    public static String importeLetra(String total, String moneda) {
        // A null or non-numeric total throws before any spelling is done.
        return importeLetra(Double.parseDouble(total.trim()), moneda);
    }

    /**
     * Importe con letra como se imprime en la factura: 1234.5 en pesos da
     * "MIL DOSCIENTOS TREINTA Y CUATRO PESOS 50/100 M.N.". Con otra moneda, su clave va al final.
     */
    public static String importeLetra(double total, String moneda) {
        // The sign is dropped, so -250 is spelled the same as 250.
        BigDecimal importe = BigDecimal.valueOf(Math.abs(total)).setScale(2, RoundingMode.HALF_UP);
        long entero = importe.longValue();
        // For 1234.5: importe is 1234.50, entero 1234 and centavos 50.
        int centavos = importe.subtract(BigDecimal.valueOf(entero)).movePointRight(2).intValue();
        String letras = entero == 0 ? "CERO" : enLetras(entero);
        String clave = moneda == null ? "" : moneda.trim();
        boolean pesos = clave.isEmpty() || clave.equals("$") || clave.equalsIgnoreCase("MXN");
        if (pesos) {
            String unidad = entero == 1 ? "PESO" : "PESOS";
            // Exact millions take "DE": 2000000 gives "DOS MILLONES DE PESOS 00/100 M.N.", while
            // 2000500 has no "DE".
            String de = (entero > 0 && entero % 1000000 == 0) ? " DE " : " ";
            return letras + de + unidad + " " + String.format("%02d", centavos) + "/100 M.N.";
        }
        // For 12.3 with "usd" this gives "DOCE 30/100 USD".
        return letras + " " + String.format("%02d", centavos) + "/100 " + clave.toUpperCase();
    }

    private static String enLetras(long n) {
        if (n >= 1000000) {
            long millones = n / 1000000;
            long resto = n % 1000000;
            // One million is singular, "UN MILLON"; three million gives "TRES MILLONES".
            String m = millones == 1 ? "UN MILLON" : enLetras(millones) + " MILLONES";
            return resto == 0 ? m : m + " " + enLetras(resto);
        }
        if (n >= 1000) {
            long miles = n / 1000;
            long resto = n % 1000;
            // 1000 gives "MIL", not "UN MIL"; 21000 gives "VEINTIUN MIL".
            String m = miles == 1 ? "MIL" : enLetras(miles) + " MIL";
            return resto == 0 ? m : m + " " + enLetras(resto);
        }
        if (n >= 100) {
            // Exactly 100 is "CIEN", but 101 becomes "CIENTO UN".
            if (n == 100) {
                return "CIEN";
            }
            long resto = n % 100;
            String c = CENTENAS[(int) (n / 100)];
            return resto == 0 ? c : c + " " + enLetras(resto);
        }
        if (n < 30) {
            return UNIDADES[(int) n];
        }
        String d = DECENAS[(int) (n / 10)];
        // 45 gives "CUARENTA Y CINCO"; 40 gives "CUARENTA".
        return n % 10 == 0 ? d : d + " Y " + UNIDADES[(int) (n % 10)];
    }
}
