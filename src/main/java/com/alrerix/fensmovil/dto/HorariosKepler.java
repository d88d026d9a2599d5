/*
 * Keeps five time-of-day strings in HH:mm:ss form. The constructor sets them to fixed defaults and
 * the setters can replace them. getFechaGenerada turns any such string into a Date for today at
 * that time.
 */
package com.alrerix.fensmovil.dto;

import java.util.Calendar;
import java.util.Date;

public class HorariosKepler {

    private String fechaTipo1;
    private String fechaTipo2;
    private String fechaTipo3;
    private String fechaTipo4;
    private String fechaTipo5;

    public HorariosKepler() {
       this.fechaTipo1 = "13:00:00";//si es indefinida
       this.fechaTipo2 = "17:00:00";//atrasado
       this.fechaTipo3 = "15:00:00";//atrasado D+1
       this.fechaTipo4 = "13:00:00";//atrasado D*10
       this.fechaTipo5 = "14:00:00";//atrasado D+1 hasta D*7
    }

    public String getFechaTipo1() {
        return fechaTipo1;
    }

    public void setFechaTipo1(String fechaTipo1) {
        this.fechaTipo1 = fechaTipo1;
    }

    public String getFechaTipo2() {
        return fechaTipo2;
    }

    public void setFechaTipo2(String fechaTipo2) {
        this.fechaTipo2 = fechaTipo2;
    }

    public String getFechaTipo3() {
        return fechaTipo3;
    }

    public void setFechaTipo3(String fechaTipo3) {
        this.fechaTipo3 = fechaTipo3;
    }

    public String getFechaTipo4() {
        return fechaTipo4;
    }

    public void setFechaTipo4(String fechaTipo4) {
        this.fechaTipo4 = fechaTipo4;
    }

    public String getFechaTipo5() {
        return fechaTipo5;
    }

    public void setFechaTipo5(String fechaTipo5) {
        this.fechaTipo5 = fechaTipo5;
    }

    /**
     * Splits the text on colons and sets hour, minute and second on a Calendar taken at the
     * current moment, so the date is today in the default time zone and the milliseconds are those
     * of now. For example, "17:00:00" gives today at 17:00:00. Fewer than three parts throws
     * ArrayIndexOutOfBoundsException, a part that is not a number throws NumberFormatException,
     * and null throws NullPointerException.
     */
    public Date getFechaGenerada(String fechaTipo){
        Calendar calendar = Calendar.getInstance();
        String hora = fechaTipo.split(":")[0];
        String minuto = fechaTipo.split(":")[1];
        String segundo = fechaTipo.split(":")[2];

        calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(hora));
        calendar.set(Calendar.MINUTE,Integer.parseInt(minuto));
        calendar.set(Calendar.SECOND,Integer.parseInt(segundo));
        return calendar.getTime();
    }
}
