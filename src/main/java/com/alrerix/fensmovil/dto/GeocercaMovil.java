/*
 * Adds nothing to the web-service geofence item except Serializable and a fixed serial version id.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemGeocerca;

import java.io.Serializable;

public class GeocercaMovil extends WsItemGeocerca implements Serializable{
	private static final long serialVersionUID = 2662040372015121411L;
	
}
