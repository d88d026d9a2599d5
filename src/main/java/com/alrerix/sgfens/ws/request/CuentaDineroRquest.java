/*
 * Carries a date-time text plus one int for each banknote and coin denomination, all set one field
 * at a time. There are only setters, so the JSON has to be built from the fields directly. Any
 * count that is never set goes out as 0.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CuentaDineroRquest).
 */
public class CuentaDineroRquest implements Serializable {
    /**
     * Each denomination gets one int. The class does no totalling and no range check, so a
     * negative value passes through exactly as given.
     */
    private int billete100;
    private int billete1000;
    private int billete20;
    private int billete200;
    private int billete50;
    private int billete500;
    /**
     * Free text with no format enforced here. It stays null if never set.
     */
    private String fechaHora;
    /**
     * The field names keep their underscores. If the JSON is built from field names, renaming any
     * of these fields changes the key the server receives.
     */
    private int moneda0_10;
    private int moneda0_20;
    private int moneda0_50;
    private int moneda1;
    private int moneda10;
    private int moneda2;
    private int moneda20;
    private int moneda5;

    public void setBillete100(int billete100) {
        this.billete100 = billete100;
    }

    public void setBillete1000(int billete1000) {
        this.billete1000 = billete1000;
    }

    public void setBillete20(int billete20) {
        this.billete20 = billete20;
    }

    public void setBillete200(int billete200) {
        this.billete200 = billete200;
    }

    public void setBillete50(int billete50) {
        this.billete50 = billete50;
    }

    public void setBillete500(int billete500) {
        this.billete500 = billete500;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
    }

    public void setMoneda0_10(int moneda0_10) {
        this.moneda0_10 = moneda0_10;
    }

    public void setMoneda0_20(int moneda0_20) {
        this.moneda0_20 = moneda0_20;
    }

    public void setMoneda0_50(int moneda0_50) {
        this.moneda0_50 = moneda0_50;
    }

    public void setMoneda1(int moneda1) {
        this.moneda1 = moneda1;
    }

    public void setMoneda10(int moneda10) {
        this.moneda10 = moneda10;
    }

    public void setMoneda2(int moneda2) {
        this.moneda2 = moneda2;
    }

    public void setMoneda20(int moneda20) {
        this.moneda20 = moneda20;
    }

    public void setMoneda5(int moneda5) {
        this.moneda5 = moneda5;
    }
}
