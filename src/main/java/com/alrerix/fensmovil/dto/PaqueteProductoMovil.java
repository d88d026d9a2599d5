/*
 * Extends WsItemPaqueteConcepto with three extra int ids, idMovilPaquete, idMovilConcepto and
 * idMovilPaqueteProducto, each of which reads 0 until its setter runs.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemPaqueteConcepto;

import java.io.Serializable;

public class PaqueteProductoMovil extends WsItemPaqueteConcepto implements Serializable
{
	/**
	 * Declared explicitly so Java serialization uses this value instead of computing one from the
	 * class members, which would change whenever a member is added or removed.
	 */
	private static final long serialVersionUID = -3528681183961806971L;

	private int idMovilPaquete;
	private int idMovilConcepto;
	private int idMovilPaqueteProducto;

	public int getIdMovilPaquete()
	{
		return idMovilPaquete;
	}

	public void setIdMovilPaquete(int idMovilPaquete)
	{
		this.idMovilPaquete = idMovilPaquete;
	}

	public int getIdMovilConcepto()
	{
		return idMovilConcepto;
	}

	public void setIdMovilConcepto(int idMovilConcepto)
	{
		this.idMovilConcepto = idMovilConcepto;
	}

	public int getIdMovilPaqueteProducto()
	{
		return idMovilPaqueteProducto;
	}

	public void setIdMovilPaqueteProducto(int idMovilPaqueteProducto)
	{
		this.idMovilPaqueteProducto = idMovilPaqueteProducto;
	}
}
