/*
 * Stateless checks on user-entered text that return false for null or malformed input; the
 * precompiled patterns are static and shared by all instances. Length and numeric checks match a
 * pattern first and only then measure or parse, so parsing only sees text the pattern accepted.
 * The RUC, card-number and expiry checks add arithmetic on top of the pattern.
 */
package com.alrerix.fensmovil.util;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Validaciones de lo que el usuario captura.
 */
public class GenericValidator {

    /**
     * Accepts an optional leading minus and digits with an optional point, e.g. "5", "5.", ".5",
     * "-3.25"; rejects "+5", "-" and ".", since at least one digit is required.
     */
    private static final Pattern DECIMAL = Pattern.compile("^-?(\\d+(\\.\\d*)?|\\.\\d+)$");
    private static final Pattern DIGITOS = Pattern.compile("^\\d+$");
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9\\-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");
    /** RFC mexicano: 3 letras (moral) o 4 (fisica), fecha AAMMDD y homoclave de 3. */
    private static final Pattern RFC = Pattern.compile("^[A-Z\u00d1&]{3,4}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])[A-Z0-9]{2}[0-9A]$");
    private static final Pattern CODIGO_POSTAL = Pattern.compile("^\\d{5}$");
    /**
     * Month 01-12, a slash and a two-digit year; group 1 is the month and group 2 the year.
     */
    private static final Pattern VENCIMIENTO = Pattern.compile("^(0[1-9]|1[0-2])/(\\d{2})$");

    /** Solo digitos, con entre longitudMin y longitudMax caracteres. */
    public boolean isNumeric(String valor, int longitudMin, int longitudMax) {
        // The pattern needs at least one digit, so an empty string fails even when longitudMin is
        // 0.
        return valor != null && DIGITOS.matcher(valor).matches()
                && valor.length() >= longitudMin && valor.length() <= longitudMax;
    }

    /**
     * Numero decimal (con signo opcional) de hasta maxCaracteres caracteres y con a lo mas
     * maxDecimales cifras despues del punto; maxDecimales 0 no limita los decimales (importes).
     */
    public boolean isDecimal(String valor, int maxDecimales, int maxCaracteres) {
        // Length is checked before the pattern and counts the minus sign and the point, so "-1.5"
        // uses 4 of maxCaracteres.
        if (valor == null || valor.length() == 0 || valor.length() > maxCaracteres
                || !DECIMAL.matcher(valor).matches()) {
            return false;
        }
        int punto = valor.indexOf('.');
        // Digits after the point: "12.345" gives 6 - 2 - 1 = 3, so it fails with maxDecimales 2;
        // "5." counts 0.
        int decimales = punto < 0 ? 0 : valor.length() - punto - 1;
        return maxDecimales <= 0 || decimales <= maxDecimales;
    }

    /** isDecimal y ademas min <= valor <= max. */
    public boolean isDecimalMinMaxValue(String valor, int maxDecimales, int maxCaracteres, double min, double max) {
        if (!isDecimal(valor, maxDecimales, maxCaracteres)) {
            return false;
        }
        // Cannot fail to parse, since isDecimal already confirmed the pattern; both bounds are
        // inclusive.
        double numero = Double.parseDouble(valor);
        return numero >= min && numero <= max;
    }

    /** Texto no nulo con algo ademas de espacios. */
    public boolean isValidString(String valor) {
        return valor != null && valor.trim().length() > 0;
    }

    /** Texto valido (isValidString) de entre longitudMin y longitudMax caracteres. */
    public boolean isValidStringMinMaxLength(String valor, int longitudMin, int longitudMax) {
        // Length counts the untrimmed text, so surrounding spaces count toward both bounds.
        return isValidString(valor) && valor.length() >= longitudMin && valor.length() <= longitudMax;
    }

    /** Fecha existente en formato "dd/MM/yyyy" (el de DateManage.partDateToString). */
    public boolean isDate(String valor) {
        try {
            // The shape check runs first so only dd/MM/yyyy-shaped text reaches
            // DateManage.parseDateMex; a null result or an IllegalArgumentException from it both
            // mean false.
            return valor != null && valor.matches("^\\d{2}/\\d{2}/\\d{4}$") && DateManage.parseDateMex(valor) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public boolean isEmail(String valor) {
        return valor != null && EMAIL.matcher(valor.trim()).matches();
    }

    public boolean isRFC(String valor) {
        // Trimmed and upper-cased first, so lowercase input passes; the last character must be a
        // digit or A.
        return valor != null && RFC.matcher(valor.trim().toUpperCase()).matches();
    }

    /**
     * RUC (Peru): 11 digitos, prefijo 10, 15, 16, 17 o 20 y digito verificador modulo 11.
     */
    public boolean isRUC(String valor) {
        if (valor == null || !valor.matches("^(10|15|16|17|20)\\d{9}$")) {
            return false;
        }
        // Weights for the first ten digits; the eleventh digit is the check digit.
        int[] pesos = {5, 4, 3, 2, 7, 6, 5, 4, 3, 2};
        int suma = 0;
        for (int i = 0; i < pesos.length; i++) {
            suma += (valor.charAt(i) - '0') * pesos[i];
        }
        // Example "20100070970": the weighted sum is 10+3+35+27+14 = 89, 89 % 11 = 1, 11 - 1 = 10,
        // mapped to 0, which equals the last digit. A remainder of 0 gives 11, mapped to 1.
        int digito = 11 - (suma % 11);
        if (digito == 10) {
            digito = 0;
        } else if (digito == 11) {
            digito = 1;
        }
        return digito == valor.charAt(10) - '0';
    }

    public boolean isCodigoPostal(String valor) {
        return valor != null && CODIGO_POSTAL.matcher(valor.trim()).matches();
    }

    /** Numero de tarjeta de 13 a 19 digitos que pasa el algoritmo de Luhn. */
    public boolean isCreditCardNumber(String valor) {
        if (valor == null) {
            return false;
        }
        // Spaces and hyphens are removed first, so "4111 1111-1111 1111" is checked as 16 digits.
        String digitos = valor.replaceAll("[\\s-]", "");
        if (!digitos.matches("^\\d{13,19}$")) {
            return false;
        }
        int suma = 0;
        boolean doble = false;
        // Walks from the rightmost digit, doubling every second one; a doubled 7 gives 14, counted
        // as 14 - 9 = 5.
        for (int i = digitos.length() - 1; i >= 0; i--) {
            int d = digitos.charAt(i) - '0';
            if (doble) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            suma += d;
            doble = !doble;
        }
        return suma % 10 == 0;
    }

    /** Vencimiento "MM/AA" que no haya pasado (la tarjeta vale todo su mes). */
    public boolean isCreditCardExpirationDate(String valor) {
        if (valor == null) {
            return false;
        }
        java.util.regex.Matcher m = VENCIMIENTO.matcher(valor.trim());
        if (!m.matches()) {
            return false;
        }
        int mes = Integer.parseInt(m.group(1));
        // Two-digit years are read as 2000 + YY.
        int anio = 2000 + Integer.parseInt(m.group(2));
        Calendar hoy = Calendar.getInstance();
        // Both sides count months from year zero; Calendar.MONTH is zero-based, hence the + 1.
        // Equal counts pass, so a card stays valid through its whole expiry month.
        int actual = hoy.get(Calendar.YEAR) * 12 + hoy.get(Calendar.MONTH) + 1;
        return anio * 12 + mes >= actual;
    }
}
