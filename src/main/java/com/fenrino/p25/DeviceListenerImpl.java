/*
 * Receives the Bluetooth devices found by a scan. When both a ListView and an Activity have been
 * set, it shows them in the list and toasts a prompt to pick one. Without an Activity it prints a
 * note to standard output; without a ListView it only stores the list.
 */
package com.fenrino.p25;

import android.app.Activity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.event.DeviceListener;
import com.alrerix.fensmovil.R;

import java.util.List;

public class DeviceListenerImpl implements DeviceListener {
	private List<Device> bluetoothDevices;
	private Device deviceP25;
	private ListView listViewDevices;
	private Activity contextoActividad;

	@Override
	public void devices(List<Device> devices) {
		// Stored before any check, so getBluetoothDevices returns the latest list even when
		// nothing is displayed.
		this.bluetoothDevices = devices;

		if (null != this.listViewDevices) {

			if (this.contextoActividad != null) {
				// ArrayAdapter shows each Device by its toString in the R.id.label view of the row
				// layout.
				ArrayAdapter<Device> arrayAdapter = new ArrayAdapter<Device>(
						contextoActividad, R.layout.lista_dispositivos_bt,
						R.id.label, this.bluetoothDevices);
				listViewDevices.setAdapter(arrayAdapter);
				Toast.makeText(contextoActividad, "Elija dispositivo para conectar",
						Toast.LENGTH_SHORT).show();
			} else {
				System.out
						.println("MSG PARA EL DESARROLLADOR: \nPARA HACER FUNCIONAR EN AUTOMATICO EL LLENADO DE LA LISTA ASIGNE LA ACTIVIDAD A TRAVÉS DEL SET CORRESPONDIENTE.");
			}

		}

	}

	/**
	 * @return the deviceP25
	 */
	public Device getDeviceP25() {
		return deviceP25;
	}

	/**
	 * @param deviceP25
	 *            the deviceP25 to set
	 */
	public void setDeviceP25(Device deviceP25) {
		this.deviceP25 = deviceP25;
	}

	/**
	 * @return the bluetoothDevices
	 */
	public List<Device> getBluetoothDevices() {
		// Reads size for the log, so calling this before any list has been stored throws
		// NullPointerException.
		Log.d("TRACEPRINTER", "Size: " + this.bluetoothDevices.size());
		return bluetoothDevices;
	}

	/**
	 * @param bluetoothDevices
	 *            the bluetoothDevices to set
	 */
	public void setBluetoothDevices(List<Device> bluetoothDevices) {
		this.bluetoothDevices = bluetoothDevices;
	}

	/**
	 * @return the listViewDevices
	 */
	public ListView getListViewDevices() {
		return listViewDevices;
	}

	/**
	 * @param listViewDevices
	 *            the listViewDevices to set
	 */
	public void setListViewDevices(ListView listViewDevices) {
		this.listViewDevices = listViewDevices;
	}

	/**
	 * @return the contextoActividad
	 */
	public Activity getContextoActividad() {
		return contextoActividad;
	}

	/**
	 * @param contextoActividad
	 *            the contextoActividad to set
	 */
	public void setContextoActividad(Activity contextoActividad) {
		this.contextoActividad = contextoActividad;
	}

}
