/*
 * Plain mutable holder for one detail line: idProductoFoliado, a double monto, a status id, a tipo
 * int, the parent idPedidoVirtualMovil, and the line's own mobile and server ids. It is not
 * Serializable and declares no constructor, so every field starts at 0 or 0.0. Each accessor reads
 * or writes one field.
 */
package com.alrerix.fensmovil.dto;

public class PedidoVirtualDetalleMovil
{
    private int idPedidoVirtualDetalleMovil;
    private int idPedidoVirtualDetalleServidor;
    /**
     * Links the line to its parent only through an int; nothing checks that the value refers to an
     * existing record.
     */
    private int idPedidoVirtualMovil;
    private int idProductoFoliado;
    private double monto;
    private int idEstatus;
    /**
     * An unconstrained int; setTipo accepts any value.
     */
    private int tipo;

    public int getIdPedidoVirtualDetalleMovil()
    {
        return idPedidoVirtualDetalleMovil;
    }

    public void setIdPedidoVirtualDetalleMovil(int idPedidoVirtualDetalleMovil)
    {
        this.idPedidoVirtualDetalleMovil = idPedidoVirtualDetalleMovil;
    }

    public int getIdPedidoVirtualDetalleServidor()
    {
        return idPedidoVirtualDetalleServidor;
    }

    public void setIdPedidoVirtualDetalleServidor(int idPedidoVirtualDetalleServidor)
    {
        this.idPedidoVirtualDetalleServidor = idPedidoVirtualDetalleServidor;
    }

    public int getIdPedidoVirtualMovil()
    {
        return idPedidoVirtualMovil;
    }

    public void setIdPedidoVirtualMovil(int idPedidoVirtualMovil)
    {
        this.idPedidoVirtualMovil = idPedidoVirtualMovil;
    }

    public int getIdProductoFoliado()
    {
        return idProductoFoliado;
    }

    public void setIdProductoFoliado(int idProductoFoliado)
    {
        this.idProductoFoliado = idProductoFoliado;
    }

    public double getMonto()
    {
        return monto;
    }

    public void setMonto(double monto)
    {
        this.monto = monto;
    }

    public int getIdEstatus()
    {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus)
    {
        this.idEstatus = idEstatus;
    }

    public int getTipo()
    {
        return tipo;
    }

    public void setTipo(int tipo)
    {
        this.tipo = tipo;
    }
}
