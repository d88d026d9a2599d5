package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * JSON answer of the sgfens web service (LoginEmpleadoMovilResponse).
 */
public class LoginEmpleadoMovilResponse extends WSResponse implements Serializable {
    private String fechaHoraUltimoInventarioInicial;
    private ArrayList<Flete> fletes;
    private int tiempoEstatus;
    private int tiempoRecordatorio;
    private WsItemEmpleado wsItemEmpleado;
    private ArrayList<WsItemFoliosMovilEmpleado> wsItemFoliosMovilEmpleado;
    private ArrayList<WsItemHorarioDetalle> wsItemHorarioDetalle;
    private String wsItemRegion;
    private WsItemSucursal wsItemSucursal;
    private WsItemTipoServicio wsItemTipoServicio;

    public String getFechaHoraUltimoInventarioInicial() {
        return fechaHoraUltimoInventarioInicial;
    }

    public ArrayList<Flete> getFletes() {
        return fletes;
    }

    public int getTiempoEstatus() {
        return tiempoEstatus;
    }

    public int getTiempoRecordatorio() {
        return tiempoRecordatorio;
    }

    public WsItemEmpleado getWsItemEmpleado() {
        return wsItemEmpleado;
    }

    public ArrayList<WsItemFoliosMovilEmpleado> getWsItemFoliosMovilEmpleado() {
        return wsItemFoliosMovilEmpleado;
    }

    public ArrayList<WsItemHorarioDetalle> getWsItemHorarioDetalle() {
        return wsItemHorarioDetalle;
    }

    public String getWsItemRegion() {
        return wsItemRegion;
    }

    public WsItemSucursal getWsItemSucursal() {
        return wsItemSucursal;
    }

    public WsItemTipoServicio getWsItemTipoServicio() {
        return wsItemTipoServicio;
    }
}
