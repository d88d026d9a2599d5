/*
 * Round-trips dates through DateManage's SQL, web-service, Mexican, generic-pattern and
 * human-readable text forms. It also checks that parsing rejects malformed text while passing null
 * through, and checks the day-arithmetic and minute-grid helpers. Every expected value is built by
 * fecha in the default time zone and Calendar, the same zone and calendar the parsers use, so the
 * comparisons do not depend on the machine's zone.
 */
package com.alrerix.fensmovil.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateManageTest {

    /**
     * clear() wipes the milliseconds and every field left over from the current time, so a built
     * date equals a parsed one, which carries no milliseconds. The month is given 1-based and
     * shifted to Calendar's 0-based field.
     */
    private static Date fecha(int anio, int mes, int dia, int hora, int minuto, int segundo) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(anio, mes - 1, dia, hora, minuto, segundo);
        return c.getTime();
    }

    @Test
    public void sqlAndWsStringsRoundTrip() {
        Date d = fecha(2026, 3, 7, 16, 5, 9);
        assertEquals("2026-03-07 16:05:09", DateManage.dateToSQLDateTime(d));
        assertEquals(d, DateManage.parseDateTimeSQL(DateManage.dateToSQLDateTime(d)));
        assertEquals(d, DateManage.parseDateWs(DateManage.dateToWsString(d)));
        assertEquals(d, DateManage.parseDateWs("2026-03-07T16:05:09"));
        // parseDateSQL keeps only the day, so the date-only text of d comes back as midnight.
        assertEquals(fecha(2026, 3, 7, 0, 0, 0), DateManage.parseDateSQL(DateManage.dateToSQLDate(d)));
        // the day of a date-time text, as the DAOs read WS and human-readable dates back
        assertEquals(fecha(2026, 3, 7, 0, 0, 0), DateManage.parseDateSQL(DateManage.dateToWsString(d)));
        // Given the human-readable month/day/year text with its 12-hour time, parseDateSQL returns
        // the whole instant, time included.
        assertEquals(d, DateManage.parseDateSQL(DateManage.dateTimeToHumanReadableString(d)));
        assertEquals("16:05:09", DateManage.timeToSQLDateTime(d));
        Date hora = DateManage.parseTimeSQL("16:05:09");
        // The date and the time-only value parsed from its clock text match on hours and minutes.
        assertTrue(DateManage.isTimeMinuteInTime(d, hora));
    }

    @Test
    public void mexicanAndQPayFormats() {
        // Arguments are taken in the order day, month, year. Day and month are padded to two
        // digits.
        String texto = DateManage.partDateToString(7, 3, 2026);
        assertEquals("07/03/2026", texto);
        assertEquals(fecha(2026, 3, 7, 0, 0, 0), DateManage.parseDateMex(texto));
        Date d = fecha(2026, 3, 7, 16, 5, 9);
        String humano = DateManage.dateTimeToHumanReadableString(d);
        // Month and day are unpadded, the hour is on a 12-hour clock and an AM/PM marker follows.
        assertEquals("3/7/2026 4:05:09 PM", humano);
        Date leida = DateManage.parseDateGeneric(humano, "M/d/yyyy h:mm:ss a");
        assertEquals("3/7/2026", DateManage.formatDateGeneric(leida, "M/d/yyyy"));
        assertEquals("4:05:09 PM", DateManage.formatHourQPay(leida));
        // parseDate reads day-month-year separated by dashes and returns midnight.
        assertEquals(fecha(2026, 3, 7, 0, 0, 0), DateManage.parseDate("07-03-2026"));
    }

    @Test
    public void parsingRejectsMalformedAndPassesNull() {
        // Null and empty input give null instead of an exception. Formatting null gives null for
        // SQL but an empty string for the human-readable form.
        assertNull(DateManage.parseDateTimeSQL(null));
        assertNull(DateManage.parseDateSQL(""));
        assertNull(DateManage.dateToSQLDateTime(null));
        assertEquals("", DateManage.dateTimeToHumanReadableString(null));
        // The three bad inputs are a day that does not exist in its month, a year-first order and
        // a plain word. Each must throw IllegalArgumentException, so the Mexican parser is not
        // lenient.
        for (String malo : new String[] {"31/02/2026", "2026/03/07", "hoy"}) {
            try {
                DateManage.parseDateMex(malo);
                fail("accepted " + malo);
            } catch (IllegalArgumentException expected) {
                // rejected
            }
        }
        try {
            // The web-service parser refuses the slash-separated Mexican form as well.
            DateManage.parseDateWs("07/03/2026");
            fail();
        } catch (IllegalArgumentException expected) {
            // rejected
        }
    }

    @Test
    public void dayArithmeticAndWorkingDay() {
        Date base = fecha(2026, 12, 30, 10, 0, 0);
        // Adding three days crosses the year end and keeps 10:00. The difference counts calendar
        // days: it is 3 even though the later instant is two hours earlier in its day.
        assertEquals(fecha(2027, 1, 2, 10, 0, 0), DateManage.sumarRestarDiasFecha(base, 3));
        assertEquals(3, DateManage.diasDiferenciaEntreFechas(base, fecha(2027, 1, 2, 8, 0, 0)));
        // The date part is replaced and the 10:00 time stays.
        assertEquals(fecha(2000, 1, 1, 10, 0, 0), DateManage.asignarDiaMesAnio(base, 1, 1, 2000));
        Date entrada = fecha(2000, 1, 1, 9, 0, 0);
        Date salida = fecha(2000, 1, 1, 18, 0, 0);
        // Counting from the 9:00 entry, 9:45 is 45 minutes, a multiple of 15, while 9:50 is 50
        // minutes and is not. 18:15 is on the grid but falls after the 18:00 exit, so it is
        // refused.
        assertTrue(DateManage.minutoEsMultiplo(entrada, salida, 15, fecha(2000, 1, 1, 9, 45, 0)));
        assertFalse(DateManage.minutoEsMultiplo(entrada, salida, 15, fecha(2000, 1, 1, 9, 50, 0)));
        assertFalse(DateManage.minutoEsMultiplo(entrada, salida, 15, fecha(2000, 1, 1, 18, 15, 0)));
        Date ahora = new Date();
        // With 0 as the second argument, the current instant counts as today and the same time one
        // day earlier does not.
        assertTrue(DateManage.isDateInToday(ahora, 0));
        assertFalse(DateManage.isDateInToday(DateManage.sumarRestarDiasFecha(ahora, -1), 0));
    }
}
