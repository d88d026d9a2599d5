/*
 * A serializable session tax entry that adds only a serialVersionUID to PedidoImpuestoMovil and
 * inherits all its data.
 */
package com.alrerix.fensmovil.sesion;

import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;

import java.io.Serializable;

public class VentaImpuestoSesion extends PedidoImpuestoMovil implements Serializable 
{
	private static final long serialVersionUID = 2436145750687179847L;

	public VentaImpuestoSesion()
	{
		
	}
}
