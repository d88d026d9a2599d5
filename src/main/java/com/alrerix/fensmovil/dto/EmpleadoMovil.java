/*
 * Adds nothing to WsItemEmpleado beyond marking it Serializable with a fixed serialVersionUID.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemEmpleado;

import java.io.Serializable;

public class EmpleadoMovil extends WsItemEmpleado implements Serializable{

	private static final long serialVersionUID = 6238162086985216228L;

}
