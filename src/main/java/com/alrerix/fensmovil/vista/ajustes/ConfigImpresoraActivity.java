package com.alrerix.fensmovil.vista.ajustes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.DeviceListenerImpl;
import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.printer.ConectionCitizenHelper;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Preference;

import java.util.ArrayList;
import java.util.List;

/**
 * Printer settings: the user picks the printer family (the ImpresionBO.TIPO_IMPRESORA_* driver)
 * and a Bluetooth device, paired or found by a scan. The chosen device is connected, kept in the
 * session as the P25 device every print screen reads, and saved in the preferences so the next
 * start restores it (DatosSesionBO.loadPreferences).
 */
public class ConfigImpresoraActivity extends AppCompatActivity {

    /** Names in the order of the type spinner; position + 1 is the printer type. */
    public static final String[] TIPOS_IMPRESORA = {"Blue Bamboo (P25)", "Zjiang", "Zebra", "Citizen",
            "Sewoo", "Datamax", "Bixolon", "Rongta", "GOOJPRT"};

    private DatosSesion appSesion;
    private DeviceManager deviceManager;
    private DeviceListenerImpl deviceListener;
    private List<Device> dispositivos;

    private Spinner spTipoImpresora;
    private ListView lvDispositivos;
    private TextView lblImpresoraActual;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_impresora);
        this.appSesion = (DatosSesion) getApplicationContext();

        spTipoImpresora = (Spinner) findViewById(R.id.spTipoImpresora);
        lvDispositivos = (ListView) findViewById(R.id.lvDispositivos);
        lblImpresoraActual = (TextView) findViewById(R.id.lblImpresoraActual);

        ArrayAdapter<String> tipos = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TIPOS_IMPRESORA);
        tipos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoImpresora.setAdapter(tipos);

        deviceListener = new DeviceListenerImpl();
        deviceListener.setListViewDevices(lvDispositivos);
        deviceListener.setContextoActividad(this);
        deviceManager = new DeviceManager(this, deviceListener);

        Device actual = appSesion.getDeviceP25();
        if (actual != null && actual.getTipoImpresora() >= 1 && actual.getTipoImpresora() <= TIPOS_IMPRESORA.length) {
            spTipoImpresora.setSelection(actual.getTipoImpresora() - 1);
        }
        mostrarImpresoraActual();
        cargarDispositivosVinculados();

        lvDispositivos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                conectarImpresora((Device) parent.getItemAtPosition(position), spTipoImpresora.getSelectedItemPosition() + 1);
            }
        });
    }

    /**
     * Lists the devices already paired with the phone; a scan (btnBuscar) replaces the list with
     * the devices found.
     */
    private void cargarDispositivosVinculados() {
        dispositivos = new ArrayList<Device>();
        BluetoothAdapter adapter = deviceManager.getBluetoothAdapter();
        if (adapter == null) {
            Toast.makeText(this, "El dispositivo no cuenta con Bluetooth", Toast.LENGTH_LONG).show();
        } else if (!adapter.isEnabled()) {
            Toast.makeText(this, "Active el Bluetooth para elegir la impresora", Toast.LENGTH_LONG).show();
        } else {
            for (BluetoothDevice bd : adapter.getBondedDevices()) {
                dispositivos.add(new Device(bd.getName(), bd.getAddress(), "", deviceManager));
            }
        }
        deviceListener.setBluetoothDevices(dispositivos);
        lvDispositivos.setAdapter(new ArrayAdapter<Device>(this, R.layout.lista_dispositivos_bt, R.id.label, dispositivos));
    }

    /**
     * Connects to the chosen device as the given printer type. On success the device becomes the
     * session's printer and is saved; a P25 (type 2) gets its power-off time as the first job, as
     * the print screens do when they reconnect it.
     */
    public boolean conectarImpresora(Device device, int tipoImpresora) {
        Device anterior = appSesion.getDeviceP25();
        if (anterior != null && anterior != device && anterior.isConectionActive()) {
            anterior.disconnect();
        }
        device.setTipoImpresora(tipoImpresora);
        boolean conectado = false;
        try {
            conectado = device.connect();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error al conectar la impresora: " + e.toString());
        }
        if (!conectado) {
            Toast.makeText(this, "No se pudo conectar con " + device.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
        if (tipoImpresora == ImpresionBO.TIPO_IMPRESORA_ZJIANG) {
            device.append(new GenericPrinter(ImpresionBO.getP25TimePowerOff()));
            device.print();
            device.clearPrinters();
        }
        appSesion.setDeviceP25(device);
        if (tipoImpresora == ImpresionBO.TIPO_IMPRESORA_CITIZEN) {
            // The Citizen driver prints through its own Bluetooth port, opened on the session's device.
            ConectionCitizenHelper citizen = new ConectionCitizenHelper(this);
            citizen.setContext(getApplicationContext());
            citizen.conectar();
        }
        new Preference(this).setTypePrinter(tipoImpresora);
        new DatosSesionBO(this, this).savePreferences();
        mostrarImpresoraActual();
        Toast.makeText(this, "Impresora configurada: " + TIPOS_IMPRESORA[tipoImpresora - 1], Toast.LENGTH_SHORT).show();
        return true;
    }

    private void mostrarImpresoraActual() {
        Device actual = appSesion.getDeviceP25();
        if (actual == null) {
            lblImpresoraActual.setText("Sin impresora configurada");
        } else {
            lblImpresoraActual.setText(actual.toString() + (actual.isConectionActive() ? " - conectada" : " - desconectada"));
        }
    }

    public void btnBuscar_click(View v) {
        if (deviceManager.getBluetoothAdapter() == null || !deviceManager.isEnabled()) {
            Toast.makeText(this, "Active el Bluetooth para buscar impresoras", Toast.LENGTH_LONG).show();
            return;
        }
        deviceManager.setDeviceListener(deviceListener);
        deviceManager.startScanDevices();
    }

    public void btnCerrar_click(View v) {
        finish();
    }
}
