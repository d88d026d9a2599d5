package com.fenrino.p25.event;

import com.fenrino.p25.data.Device;

import java.util.List;

public interface DeviceListener {
	
	/**
	 * @param devices
	 * 
	 * Recibe la lista de dispositivos encontrados.
	 */
	public void devices(List<Device>devices);
}
