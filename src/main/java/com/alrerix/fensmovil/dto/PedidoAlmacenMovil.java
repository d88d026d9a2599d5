/*
 * Serializable mutable holder for a record made of folioMovil, fechaHora, comentarios and a status
 * id, plus a mobile id kept next to a server id. Each accessor reads or writes one field with no
 * checks.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class PedidoAlmacenMovil implements Serializable
{
    private String comentarios;
    private Date fechaHora;
    private String folioMovil;
    private int idEstatus;
    /**
     * idPedidoAlmacenMovil and idPedidoAlmacenServidor are set independently, and both start at 0.
     */
    private int idPedidoAlmacenMovil;
    private int idPedidoAlmacenServidor;

    
    public int getIdPedidoAlmacenMovil()
    {
        return idPedidoAlmacenMovil;
    }
    public void setIdPedidoAlmacenMovil(int idPedidoAlmacenMovil)
    {
        this.idPedidoAlmacenMovil = idPedidoAlmacenMovil;
    }
    public int getIdPedidoAlmacenServidor()
    {
        return idPedidoAlmacenServidor;
    }
    public void setIdPedidoAlmacenServidor(int idPedidoAlmacenServidor)
    {
        this.idPedidoAlmacenServidor = idPedidoAlmacenServidor;
    }
    public String getFolioMovil()
    {
        return folioMovil;
    }
    public void setFolioMovil(String folioMovil)
    {
        this.folioMovil = folioMovil;
    }
    public Date getFechaHora()
    {
        return fechaHora;
    }
    public void setFechaHora(Date fechaHora)
    {
        // The Date reference is stored as given, so changing that Date afterwards also changes
        // fechaHora here.
        this.fechaHora = fechaHora;
    }
    public String getComentarios()
    {
        return comentarios;
    }
    public void setComentarios(String comentarios)
    {
        this.comentarios = comentarios;
    }
    public int getIdEstatus()
    {
        return idEstatus;
    }
    public void setIdEstatus(int idEstatus)
    {
        this.idEstatus = idEstatus;
    }

}
