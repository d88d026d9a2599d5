/*
 * Runs a Bluetooth discovery behind a non-cancelable progress dialog and gathers the devices
 * found, with duplicates by name and MAC skipped. When discovery finishes, the list goes to a
 * DeviceListener. startScanDevices opens the dialog, which also creates the list, then registers
 * the inner receiver for found and finished broadcasts and starts discovery. On finish, the
 * receiver passes the list on, cancels discovery, unregisters itself and closes the dialog. An
 * empty result offers a dialog that can start a new scan.
 */
package com.fenrino.p25;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.event.DeviceListener;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.util.StringManage;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class DeviceManager 
{
	private BluetoothAdapter bluetooth;
	private DeviceListener deviceListener;
	private DeviceLoader deviceLoader;
	private IntentFilter filter_found;
	private IntentFilter filter_discovery;
	private Activity activity;
	private ProgressDialog progressDialog;
	private List<Device> devices;
	/**
	 * Counts every found broadcast handled while a list exists, duplicates included.
	 */
	int idx = 0;	
	
	public BluetoothAdapter getBluetoothAdapter() 
	{
		return bluetooth;
	}

	public void setDeviceListener(DeviceListener deviceListener) 
	{
		this.deviceListener = deviceListener;
	}
	
	public DeviceManager(Activity activity)
	{
		this(activity, null);
	}
	
	public DeviceManager(Activity activity, DeviceListener listener)
	{
		filter_found = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter_discovery = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		bluetooth = BluetoothAdapter.getDefaultAdapter();
		deviceLoader = new DeviceLoader();
		this.deviceListener = listener;
		this.activity = activity;
		progressDialog = null;
		devices = null;
	}
	
	public boolean isEnabled() 
	{
		return bluetooth.isEnabled();
	}
	
	public void startScanDevices() 
	{ 
		showProgress();
		// A fresh receiver per scan; finishScanDevices unregisters this same instance.
		deviceLoader = new DeviceLoader(); 
		// One receiver is registered under two filters, and a single unregisterReceiver call
		// removes both.
		activity.registerReceiver(deviceLoader, filter_found);
		activity.registerReceiver(deviceLoader, filter_discovery); 
		bluetooth.startDiscovery(); 
	} 
	
	private void showProgress()
	{
		// Creating the list here is what lets the receiver store devices. If a dialog is already
		// showing, it is closed instead of a second one being opened.
		if(progressDialog == null)
		{
			devices = new ArrayList<Device>(2);
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);
			progressDialog.setMessage("Buscando dispositivos bluetooth");
			progressDialog.show();
			
		}
		else
		{
			closeProgress();
		}
	}
	
	private void closeProgress()
	{
		if(progressDialog != null)progressDialog.cancel();
		
		// Relies on devices having been created by showProgress.
		if(devices.isEmpty()){
			final PrettyDialog pDialog = new PrettyDialog(activity);
			pDialog.setTitle("¡Atención!");
			pDialog.setMessage("No hemos localizado ningún dispositivo, ¿desea intentarlo nuevamente?");
			pDialog.setIcon(R.drawable.pdlg_icon_info,R.color.pdlg_color_blue,new PrettyDialogCallback() {
				@Override
				public void onClick() {
				}
			});
			pDialog.addButton("Aceptar",R.color.pdlg_color_white,R.color.pdlg_color_green
					,new PrettyDialogCallback() {
				@Override
				public void onClick() {
					pDialog.dismiss();
					// The retry reruns the whole scan, which builds a new dialog and list because
					// both fields are cleared below.
					startScanDevices();
				}
			});
			pDialog.addButton("Cancelar",R.color.pdlg_color_white,R.color.pdlg_color_red
					,new PrettyDialogCallback() {
				@Override
				public void onClick() {
					pDialog.dismiss();
				}
			});
			pDialog.show();
		}
		
		// Clearing both fields lets the next showProgress build a fresh dialog and list.
		devices=null;
		progressDialog = null;
	}
	  
	private void finishScanDevices() 
	{
		// Usually discovery has already ended when this runs from the finished broadcast; the
		// cancel covers a scan that is still running.
		if(bluetooth != null && bluetooth.isDiscovering()) 
		{
			bluetooth.cancelDiscovery();
		}
		
		if(deviceLoader != null) 
		{
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so the error is swallowed here.
			try 
			{
				activity.unregisterReceiver(deviceLoader);
			} 
			catch (Exception e) 
			{ 
				// receiver was not registered
			}
		}
	} 
	
	public void close()
	{
		
	}
	
	// *************
	// PRIVATE CLASS
	// *************
	
	private final class DeviceLoader extends BroadcastReceiver
	{  
		@Override
		public void onReceive(Context context, Intent intent)  
		{   
			String action = intent.getAction(); 
						
			if(BluetoothDevice.ACTION_FOUND.equals(action))  
			{    
				BluetoothDevice d = intent.
									getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);    
				// Falls back to Short.MIN_VALUE when the broadcast carries no RSSI extra, and is
				// stored as its decimal string.
				short rssi = intent.getShortExtra
					(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
				Device device = new Device(d.getName(), d.getAddress(), String.valueOf(rssi), DeviceManager.this);
				boolean exists = false;
					
				// Found events that arrive while no list exists, before showProgress or after
				// closeProgress, are dropped.
				if (devices != null) {
					for (Device dispositivo : devices) {
						if (dispositivo != null) {
							// A match needs both the trimmed name and the trimmed MAC to be equal.
							// A device seen again is not added, so the list keeps its first RSSI
							// reading.
							if (StringManage.getValidString(
									device.getName()).trim().equals(
									StringManage.getValidString(
											dispositivo.getName()).trim())
									&& device.getMac().trim().equals(
											dispositivo.getMac().trim())) {
								exists = true;
								break;
							}
						}
					}
					if (!exists) {
						idx++;
						
						devices.add(device);
					} else {
						idx++;
					}
				}
			}
			else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
			{
				if(deviceListener != null)
				{
					// The listener receives the very list object that closeProgress then drops
					// from this manager.
					deviceListener.devices(devices);
				}
				// Order matters: closeProgress reads devices to decide on the retry dialog and
				// then sets it to null, so the listener has to be called first.
				finishScanDevices();
				closeProgress();
			}
		}
	}
}
