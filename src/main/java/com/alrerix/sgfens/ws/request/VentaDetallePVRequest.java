package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (VentaDetallePVRequest).
 */
public class VentaDetallePVRequest implements Serializable {
    private int estatus;
    private int idMovilSolicitud;
    private int idProductoVirtual;
    private double monto;
    private int tipo;

    public void setEstatus(int estatus) {
        this.estatus = estatus;
    }

    public void setIdMovilSolicitud(int idMovilSolicitud) {
        this.idMovilSolicitud = idMovilSolicitud;
    }

    public void setIdProductoVirtual(int idProductoVirtual) {
        this.idProductoVirtual = idProductoVirtual;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
}
