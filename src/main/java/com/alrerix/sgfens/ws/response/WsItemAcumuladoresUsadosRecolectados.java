/*
 * Models one collection record read from the service. Fields are exposed by getters with no
 * setters, so values come only from deserialization, and absent ones stay 0 or null. The seven
 * numbered fields of each kind line up by index, so grupoN, pesoN and montoGrupoN describe the
 * same group. The date is the one value not returned as stored: it is kept as the service's text
 * and turned into a Date on request.
 */
package com.alrerix.sgfens.ws.response;

import com.alrerix.fensmovil.util.DateManage;

import java.io.Serializable;
import java.util.Date;

/**
 * One used-battery collection as the sgfens web service answers it (getAcumuladoresUsadosRecolectadosByEmpleado):
 * server id, the client's server id, the date as the service writes it, counts, weights and amounts per group
 * (grupo1..7, peso1..7, montoGrupo1..7), status flags and the collection folio.
 */
public class WsItemAcumuladoresUsadosRecolectados implements Serializable {

    private int idAcumuladorUsadoRecolectado;
    private int idCliente;
    /**
     * Raw text from the service. It has no getter, so callers only see the parsed Date.
     */
    private String fecha;
    /**
     * Group counts are ints, while the weights and amounts below are doubles.
     */
    private int grupo1;
    private int grupo2;
    private int grupo3;
    private int grupo4;
    private int grupo5;
    private int grupo6;
    private int grupo7;
    /**
     * Sent by the service; this class never derives it from the groups.
     */
    private double totalConvertido;
    private double peso1;
    private double peso2;
    private double peso3;
    private double peso4;
    private double peso5;
    private double peso6;
    private double peso7;
    private int idEstatus;
    /**
     * These status values are ints, not booleans, and nothing here limits their range.
     */
    private int registradoAlmacen;
    private int notaCredito;
    private int creadoAdmin;
    private int derivaDe;
    /**
     * The only text field besides fecha; null when absent.
     */
    private String folioMovilRecolectado;
    private double montoGrupo1;
    private double montoGrupo2;
    private double montoGrupo3;
    private double montoGrupo4;
    private double montoGrupo5;
    private double montoGrupo6;
    private double montoGrupo7;
    private int tipoAplicacion;

    public int getIdAcumuladorUsadoRecolectado() {
        return idAcumuladorUsadoRecolectado;
    }

    public int getIdCliente() {
        return idCliente;
    }

    /**
     * The date the service sent, read in its date-time format; null when absent or unreadable.
     */
    public Date getFechaDate() {
        // Parses on every call, so a loop that reads it repeatedly repeats the parse.
        return DateManage.parseDateWs(fecha);
    }

    public int getGrupo1() {
        return grupo1;
    }

    public int getGrupo2() {
        return grupo2;
    }

    public int getGrupo3() {
        return grupo3;
    }

    public int getGrupo4() {
        return grupo4;
    }

    public int getGrupo5() {
        return grupo5;
    }

    public int getGrupo6() {
        return grupo6;
    }

    public int getGrupo7() {
        return grupo7;
    }

    public double getTotalConvertido() {
        return totalConvertido;
    }

    public double getPeso1() {
        return peso1;
    }

    public double getPeso2() {
        return peso2;
    }

    public double getPeso3() {
        return peso3;
    }

    public double getPeso4() {
        return peso4;
    }

    public double getPeso5() {
        return peso5;
    }

    public double getPeso6() {
        return peso6;
    }

    public double getPeso7() {
        return peso7;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getRegistradoAlmacen() {
        return registradoAlmacen;
    }

    public int getNotaCredito() {
        return notaCredito;
    }

    public int getCreadoAdmin() {
        return creadoAdmin;
    }

    public int getDerivaDe() {
        return derivaDe;
    }

    public String getFolioMovilRecolectado() {
        return folioMovilRecolectado;
    }

    public double getMontoGrupo1() {
        return montoGrupo1;
    }

    public double getMontoGrupo2() {
        return montoGrupo2;
    }

    public double getMontoGrupo3() {
        return montoGrupo3;
    }

    public double getMontoGrupo4() {
        return montoGrupo4;
    }

    public double getMontoGrupo5() {
        return montoGrupo5;
    }

    public double getMontoGrupo6() {
        return montoGrupo6;
    }

    public double getMontoGrupo7() {
        return montoGrupo7;
    }

    public int getTipoAplicacion() {
        return tipoAplicacion;
    }
}
