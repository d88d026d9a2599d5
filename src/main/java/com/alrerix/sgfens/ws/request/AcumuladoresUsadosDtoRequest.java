/*
 * Bundles one collection record as fixed values: the constructor is the only way in, and with no
 * getters or setters the fields leave the object only by being read directly, as a field-based
 * JSON serializer does. Nothing is checked or computed, so the sent total, counts and dates are
 * exactly what the caller passed, and after construction the object changes only through the
 * shared pedidos list.
 */
package com.alrerix.sgfens.ws.request;

import com.alrerix.sgfens.ws.response.AcumuladoresUsadosPedidos;

import java.io.Serializable;
import java.util.List;

/**
 * Used-battery collection the app sends as JSON (insertaActualizaAcumuladoresUsadosByEmpleado): the server id
 * (-1 while new), the client's server id, the date in the service's format, counts, weights and amounts per
 * group, the signature as Base64 (null without one), the mobile folio, the total, and the orders the amount
 * was applied to with the amount applied to each.
 */
public class AcumuladoresUsadosDtoRequest implements Serializable {

    private int idAcumuladorUsadoRecolectado;
    private int idCliente;
    /**
     * Held as text, not a Date, so the caller must format it before construction; the same holds
     * for fechaAplicacion.
     */
    private String fecha;
    /**
     * The seven groups run in parallel: grupoN holds a count, pesoN a weight and montoGrupoN an
     * amount, all for the same group N.
     */
    private int grupo1;
    private int grupo2;
    private int grupo3;
    private int grupo4;
    private int grupo5;
    private int grupo6;
    private int grupo7;
    private int idEstatus;
    private double peso1;
    private double peso2;
    private double peso3;
    private double peso4;
    private double peso5;
    private double peso6;
    private double peso7;
    private String firma;
    private String folioMovil;
    private double montoGrupo1;
    private double montoGrupo2;
    private double montoGrupo3;
    private double montoGrupo4;
    private double montoGrupo5;
    private double montoGrupo6;
    private double montoGrupo7;
    /**
     * Stored as passed; the constructor does not add up montoGrupo1 to montoGrupo7, so with groups
     * of 10.0 and 5.0 a caller could still pass a total of 20.0 and it would be sent as is.
     */
    private double montoTotal;
    private String fechaAplicacion;
    private int tipoAplicacion;
    /**
     * Kept as the caller's own list, not a copy, so adding to or clearing that list later changes
     * what this request sends; a null argument stays null.
     */
    private List<AcumuladoresUsadosPedidos> pedidos;

    /**
     * Arguments follow the field order exactly; neighbouring parameters share types, so swapping,
     * say, peso3 and montoGrupo3 or two grupo counts still compiles and silently sends wrong
     * values.
     */
    public AcumuladoresUsadosDtoRequest(int idAcumuladorUsadoRecolectado,
                                        int idCliente,
                                        String fecha,
                                        int grupo1,
                                        int grupo2,
                                        int grupo3,
                                        int grupo4,
                                        int grupo5,
                                        int grupo6,
                                        int grupo7,
                                        int idEstatus,
                                        double peso1,
                                        double peso2,
                                        double peso3,
                                        double peso4,
                                        double peso5,
                                        double peso6,
                                        double peso7,
                                        String firma,
                                        String folioMovil,
                                        double montoGrupo1,
                                        double montoGrupo2,
                                        double montoGrupo3,
                                        double montoGrupo4,
                                        double montoGrupo5,
                                        double montoGrupo6,
                                        double montoGrupo7,
                                        double montoTotal,
                                        String fechaAplicacion,
                                        int tipoAplicacion,
                                        List<AcumuladoresUsadosPedidos> pedidos) {
        this.idAcumuladorUsadoRecolectado = idAcumuladorUsadoRecolectado;
        this.idCliente = idCliente;
        this.fecha = fecha;
        this.grupo1 = grupo1;
        this.grupo2 = grupo2;
        this.grupo3 = grupo3;
        this.grupo4 = grupo4;
        this.grupo5 = grupo5;
        this.grupo6 = grupo6;
        this.grupo7 = grupo7;
        this.idEstatus = idEstatus;
        this.peso1 = peso1;
        this.peso2 = peso2;
        this.peso3 = peso3;
        this.peso4 = peso4;
        this.peso5 = peso5;
        this.peso6 = peso6;
        this.peso7 = peso7;
        this.firma = firma;
        this.folioMovil = folioMovil;
        this.montoGrupo1 = montoGrupo1;
        this.montoGrupo2 = montoGrupo2;
        this.montoGrupo3 = montoGrupo3;
        this.montoGrupo4 = montoGrupo4;
        this.montoGrupo5 = montoGrupo5;
        this.montoGrupo6 = montoGrupo6;
        this.montoGrupo7 = montoGrupo7;
        this.montoTotal = montoTotal;
        this.fechaAplicacion = fechaAplicacion;
        this.tipoAplicacion = tipoAplicacion;
        this.pedidos = pedidos;
    }
}
