/*
 * Serializable mutable holder for one tax line: nombre, porcentaje, monto, a traslado int, a nuevo
 * short, and ids for the tax, the concept and the order. The constructor sets the starting ids,
 * the accessors read and write fields directly, and a static getter exposes the serialVersionUID
 * constant.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class PedidoImpuestoMovil implements Serializable
{
	private static final long serialVersionUID = 2468228471650946897L;
	
	private int idMovilPedido;
    private int idImpuesto;
    /**
     * A short, so an int value must be cast before setNuevo will accept it.
     */
    private short nuevo;
    private String nombre;
    private double porcentaje;
    /**
     * monto is separate from porcentaje; nothing here computes one from the other, so callers must
     * keep the two consistent.
     */
    private double monto;
    private int traslado;
    private int idConcepto;

    /**
     * idImpuesto starts at -1, while idConcepto, idMovilPedido, traslado and both amounts start at
     * 0; the assignment to idConcepto gives the same 0 it would have by default.
     */
    public PedidoImpuestoMovil()
    {
    	idImpuesto = -1;
    	idConcepto = 0;
    }
    
    public int getIdMovilPedido()
    {
        return idMovilPedido;
    }

    public void setIdMovilPedido(int idMovilPedido)
    {
        this.idMovilPedido = idMovilPedido;
    }

    public int getIdImpuesto()
    {
        return idImpuesto;
    }

    public void setIdImpuesto(int idImpuesto)
    {
        this.idImpuesto = idImpuesto;
    }

    public short getNuevo()
    {
        return nuevo;
    }

    public void setNuevo(short nuevo)
    {
        this.nuevo = nuevo;
    }

    public String getNombre()
    {
        return nombre;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    public double getPorcentaje()
    {
        return porcentaje;
    }

    public void setPorcentaje(double porcentaje)
    {
        this.porcentaje = porcentaje;
    }

    public double getMonto()
    {
        return monto;
    }

    public void setMonto(double monto)
    {
        this.monto = monto;
    }

    public int getTraslado()
    {
        return traslado;
    }

    public void setTraslado(int traslado)
    {
        this.traslado = traslado;
    }

    public int getIdConcepto()
    {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto)
    {
        this.idConcepto = idConcepto;
    }

	/**
	 * Returns the static serialVersionUID; the result does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
