/*
 * Static helpers that format and parse dates, all built on the private format and parse. Each call
 * creates its own SimpleDateFormat, so no formatter is shared between threads. Numeric patterns
 * use Locale.US so digits and AM/PM are the same on every device. Only Spanish month names use
 * es-MX. Format helpers return null for a null date, while the human-readable ones return ""
 * instead. Calculations use the default Calendar and time zone.
 */
package com.alrerix.fensmovil.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Conversiones de fechas entre Date y los textos que usa la app:
 * <ul>
 * <li>SQL (columnas de SQLite): "yyyy-MM-dd HH:mm:ss" y "yyyy-MM-dd"; horas "HH:mm:ss".</li>
 * <li>Web service: "yyyy-MM-dd HH:mm:ss" (fechas sin hora "yyyy-MM-dd").</li>
 * <li>Formato mexicano: "dd/MM/yyyy" (selectores de fecha, recompensas).</li>
 * <li>Legible con hora: "M/d/yyyy h:mm:ss a", el que la operacion bancaria guarda y QPay lee.</li>
 * </ul>
 * Los metodos parse devuelven null para null o texto vacio y lanzan IllegalArgumentException
 * si el texto no sigue el formato.
 */
public class DateManage {

    private static final String SQL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SQL_DATE = "yyyy-MM-dd";
    private static final String SQL_TIME = "HH:mm:ss";
    private static final String WS_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String WS_DATE_TIME_ISO = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String MEX_DATE = "dd/MM/yyyy";
    private static final String MEX_DATE_TIME = "dd/MM/yyyy HH:mm:ss";
    private static final String HUMAN_DATE_TIME = "M/d/yyyy h:mm:ss a";
    private static final String HUMAN_DATE = "dd-MMM-yyyy";  // no spaces: the backup names its folder with it and removes it with "rm -r path"
    private static final String QPAY_HOUR = "h:mm:ss a";

    /**
     * Used only where month names appear in the output.
     */
    private static final Locale LOCALE_MX = new Locale("es", "MX");

    /**
     * Indexed by DAY_OF_WEEK minus 1, so Sunday comes first.
     */
    private static final String[] DIAS = {"DOMINGO", "LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES", "SABADO"};

    private static String format(Date date, String pattern, Locale locale) {
        if (date == null) {
            return null;
        }
        // The text is in the device's default time zone.
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    private static Date parse(String text, Locale locale, String... patterns) {
        // A null or blank text returns null before any pattern is tried.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        ParseException last = null;
        for (String pattern : patterns) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
            // Non-lenient parsing rejects day 30 in month 02 instead of rolling it into the next
            // month.
            sdf.setLenient(false);
            try {
                // DateFormat.parse reads from the start and ignores trailing text. The first
                // pattern that matches a prefix wins, so the order of patterns matters.
                return sdf.parse(text.trim());
            } catch (ParseException e) {
                last = e;
            }
        }
        // Only the last pattern's ParseException is kept as the cause.
        throw new IllegalArgumentException("Fecha no valida: '" + text + "'", last);
    }

    // ---------------------------------------------------------------- SQL

    public static String dateToSQLDateTime(Date date) {
        return format(date, SQL_DATE_TIME, Locale.US);
    }

    public static String dateToSQLDate(Date date) {
        return format(date, SQL_DATE, Locale.US);
    }

    /** Dia de la fecha como en SQL, para filtros "columna LIKE 'yyyy-MM-dd %'". */
    public static String formatDateToSQL(Date date) {
        return format(date, SQL_DATE, Locale.US);
    }

    /** Lee "yyyy-MM-dd HH:mm:ss"; acepta tambien un dia sin hora. */
    public static Date parseDateTimeSQL(String text) {
        // The date-time pattern goes first. Tried the other way round, the day pattern would match
        // the prefix and the time would be lost.
        return parse(text, Locale.US, SQL_DATE_TIME, SQL_DATE);
    }

    /**
     * Lee el dia de un texto SQL (lo que siga a "yyyy-MM-dd" se ignora, asi lee tambien las fechas
     * con hora y las del web service) o de un texto escrito por dateTimeToHumanReadableString.
     */
    public static Date parseDateSQL(String text) {
        // A text in the human format keeps its hour, minute and second in the result.
        return parse(text, Locale.US, SQL_DATE, HUMAN_DATE_TIME);
    }

    public static String timeToSQLDateTime(Date time) {
        return format(time, SQL_TIME, Locale.US);
    }

    public static Date parseTimeSQL(String text) {
        // "HH:mm:ss" fails on a full date-time text, so the date-time pattern takes over and the
        // result keeps the date.
        return parse(text, Locale.US, SQL_TIME, SQL_DATE_TIME);
    }

    // ---------------------------------------------------------------- Web service

    public static String dateToWsString(Date date) {
        return format(date, WS_DATE_TIME, Locale.US);
    }

    public static Date parseDateWs(String text) {
        // The order is: space form, then the ISO form with 'T', then the bare day last, since the
        // bare day would match the prefix of both others.
        return parse(text, Locale.US, WS_DATE_TIME, WS_DATE_TIME_ISO, SQL_DATE);
    }

    /** Fecha sin hora que envia el web service; si trae hora, solo cuenta el dia. */
    public static Date parseDateWsDate(String text) {
        return parse(text, Locale.US, SQL_DATE);
    }

    // ---------------------------------------------------------------- Mexico

    public static Date parseDateMex(String text) {
        // Slashes are required. A text with dashes throws IllegalArgumentException.
        return parse(text, Locale.US, MEX_DATE);
    }

    public static String formatDateToStringMex(Date date) {
        return format(date, MEX_DATE, Locale.US);
    }

    public static String formatDateTimeToStringMex(Date date) {
        return format(date, MEX_DATE_TIME, Locale.US);
    }

    /** Arma "dd/MM/yyyy" con el dia, el mes (1 a 12) y el anio de un selector de fecha. */
    public static String partDateToString(int dia, int mes, int anio) {
        // Day and month are zero-padded: day 5 and month 3 give "05/03/" followed by the
        // four-digit year.
        return String.format(Locale.US, "%02d/%02d/%04d", dia, mes, anio);
    }

    /** Fechas capturadas como "dd-MM-yyyy" (inicio de visitas del cliente). */
    public static Date parseDate(String text) {
        // This takes dashes, while parseDateMex takes slashes.
        return parse(text, Locale.US, "dd-MM-yyyy");
    }

    // ---------------------------------------------------------------- Texto para el usuario

    public static String dateTimeToHumanReadableString(Date date) {
        String s = format(date, HUMAN_DATE_TIME, Locale.US);
        // A null date gives "" so the text can be shown directly.
        return s == null ? "" : s;
    }

    public static String dateToHumanReadableString(Date date) {
        // The month abbreviation comes in Spanish from the es-MX locale.
        String s = format(date, HUMAN_DATE, LOCALE_MX);
        return s == null ? "" : s;
    }

    public static String dateToHumanReadableSlashString(Date date) {
        String s = format(date, MEX_DATE, Locale.US);
        return s == null ? "" : s;
    }

    /** Ejemplo: "13 de diciembre de 2026". */
    public static String dateToStringEspanol(Date date) {
        String s = format(date, "d 'de' MMMM 'de' yyyy", LOCALE_MX);
        return s == null ? "" : s;
    }

    public static String formatDateGeneric(Date date, String pattern) {
        // The caller's pattern is applied with Locale.US. A null date gives null.
        return format(date, pattern, Locale.US);
    }

    public static Date parseDateGeneric(String text, String pattern) {
        return parse(text, Locale.US, pattern);
    }

    /** Hora de la operacion como la pide QPay, por ejemplo "4:05:09 PM". */
    public static String formatHourQPay(Date date) {
        // Locale.US keeps "AM" and "PM" in English.
        return format(date, QPAY_HOUR, Locale.US);
    }

    /** Marca de tiempo compacta para folios: "yyyyMMddHHmmss". */
    public static String getDateHourString() {
        // Gives 14 digits. Two calls within the same second return the same text.
        return format(new Date(), "yyyyMMddHHmmss", Locale.US);
    }

    /** Marca de tiempo corta para referencias: "yyMMddHHmmss". */
    public static String getDateHourStringTiny() {
        // Gives 12 digits with a two-digit year. Two calls within the same second also match.
        return format(new Date(), "yyMMddHHmmss", Locale.US);
    }

    /** Dia de la semana actual en mayusculas y sin acentos ("LUNES" ... "DOMINGO"). */
    public static String getDiaActual() {
        // Monday has DAY_OF_WEEK 2, so it maps to DIAS[1], "LUNES".
        return DIAS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    // ---------------------------------------------------------------- Calculos

    /** Cambia dia, mes (1 a 12) y anio de la fecha, conservando la hora. */
    public static Date asignarDiaMesAnio(Date date, int dia, int mes, int anio) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar is lenient by default, so day 31 with month 2 rolls over into March.
        c.set(Calendar.YEAR, anio);
        c.set(Calendar.MONTH, mes - 1);
        c.set(Calendar.DAY_OF_MONTH, dia);
        return c.getTime();
    }

    public static Date sumarRestarDiasFecha(Date date, int dias) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A negative count moves back. Adding by day of year carries across year ends. The date
        // must not be null.
        c.add(Calendar.DAY_OF_YEAR, dias);
        return c.getTime();
    }

    /** Dias naturales de desde a hasta (negativo si hasta es anterior). */
    public static int diasDiferenciaEntreFechas(Date desde, Date hasta) {
        // Both dates are cut to midnight first, so 23:59 to 00:01 of the next day counts as 1.
        long ms = inicioDelDia(hasta).getTime() - inicioDelDia(desde).getTime();
        // Rounding absorbs daylight-saving days: a 23-hour day gives 0.958, which rounds to 1.
        return (int) Math.round(ms / (24.0 * 60 * 60 * 1000));
    }

    private static Date inicioDelDia(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** True si ambas fechas caen en la misma hora y minuto. */
    public static boolean isTimeMinuteInTime(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        // The date and the seconds are ignored: 10:15:59 and 10:15:00 on different days match.
        return ca.get(Calendar.HOUR_OF_DAY) == cb.get(Calendar.HOUR_OF_DAY)
                && ca.get(Calendar.MINUTE) == cb.get(Calendar.MINUTE);
    }

    /**
     * True si tiempo cae entre inicio y fin (al minuto) y los minutos transcurridos desde inicio
     * son multiplo de minutosMultiplo.
     */
    public static boolean minutoEsMultiplo(Date inicio, Date fin, int minutosMultiplo, Date tiempo) {
        // Integer division cuts each time to whole minutes since the epoch, dropping seconds.
        long minInicio = inicio.getTime() / 60000L;
        long minFin = fin.getTime() / 60000L;
        long minTiempo = tiempo.getTime() / 60000L;
        // A multiple of zero or less returns false before the modulo could divide by zero. Both
        // ends of the range are inclusive.
        if (minutosMultiplo <= 0 || minTiempo < minInicio || minTiempo > minFin) {
            return false;
        }
        // With a start of 08:00 and a multiple of 15, 08:45 gives 45 % 15 = 0 and returns true;
        // 08:50 returns false.
        return (minTiempo - minInicio) % minutosMultiplo == 0;
    }

    /**
     * True si la fecha cae en el dia de trabajo en curso; el dia de trabajo empieza a la hora
     * horaInicio (0 a 23) y dura 24 horas.
     */
    public static boolean isDateInToday(Date date, int horaInicio) {
        if (date == null) {
            return false;
        }
        Calendar inicio = Calendar.getInstance();
        // Before the start hour, the working day began yesterday. With horaInicio 6 at 03:00, the
        // day runs from yesterday 06:00 to today 06:00.
        if (inicio.get(Calendar.HOUR_OF_DAY) < horaInicio) {
            inicio.add(Calendar.DAY_OF_YEAR, -1);
        }
        inicio.set(Calendar.HOUR_OF_DAY, horaInicio);
        inicio.set(Calendar.MINUTE, 0);
        inicio.set(Calendar.SECOND, 0);
        inicio.set(Calendar.MILLISECOND, 0);
        Calendar fin = (Calendar) inicio.clone();
        fin.add(Calendar.DAY_OF_YEAR, 1);
        // The range is half-open: the start instant counts and the end instant does not.
        return !date.before(inicio.getTime()) && date.before(fin.getTime());
    }
}
