/*
 * Connects over Bluetooth to a Citizen printer whose MAC address comes from the session's P25
 * device, then prints that device's queued output. conectar casts the stored context to
 * DatosSesion and returns early if the shared BluetoothPort is already connected. Otherwise it
 * passes the remote device to btConn, which drops any running connTask and starts a new one.
 * connTask connects on a background thread and records the address. On success it starts a
 * RequestHandler thread and runs the print queue; on failure it shows a toast.
 */
package com.alrerix.fensmovil.printer;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.prints.GenericPrinter;
import com.citizen.port.android.BluetoothPort;
import com.citizen.request.android.RequestHandler;
import com.alrerix.fensmovil.sesion.DatosSesion;

import java.io.IOException;

public class ConectionCitizenHelper {
    private static final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "//temp";
    private static final String fileName = dir + "//BTPrinter";
    private DatosSesion appSesion;
    private BluetoothPort bluetoothPort;
    private Thread hThread;
    private String lastConnAddr;
    private BluetoothAdapter mBluetoothAdapter;
    private connTask connectionTask;
    private Context context;

    public ConectionCitizenHelper(Context c) {
        this.context = c.getApplicationContext();
        // The port comes from BluetoothPort.getInstance(); conectar checks its isConnected and
        // connTask calls connect on it.
        this.bluetoothPort = BluetoothPort.getInstance();
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void conectar() {
        // The context, set by the constructor or setContext, must be a DatosSesion; a null or
        // other context fails here.
        this.appSesion = (DatosSesion) this.context;
        Log.d(getClass().getSimpleName(),"MAC CITIZEN "+appSesion.getDeviceP25().getMac());
        // When a connection already exists, the method returns here, so no print job is appended
        // or sent on this call.
        if (this.bluetoothPort.isConnected())
            return;
        try {
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC string, which
            // the first catch turns into a log entry and a toast.
            btConn(this.mBluetoothAdapter.getRemoteDevice(this.appSesion.getDeviceP25().getMac()));
        } catch (IllegalArgumentException e) {
            Log.e("IMP_CITIZEN",e.getMessage(),e);
            Toast.makeText(this.context,"Error: "+e.getMessage(),Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e("IMP_CITIZEN",e.getMessage(),e);
            Toast.makeText(this.context,"Error: "+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    private void btConn(final BluetoothDevice btDev) throws IOException {
        // A still-running task is cancelled and forgotten before the new one starts, so
        // connectionTask only ever refers to the newest attempt; cancel(true) may interrupt the
        // blocked background thread.
        if (this.connectionTask != null && this.connectionTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.connectionTask.cancel(true);
            if (!this.connectionTask.isCancelled()) {
                this.connectionTask.cancel(true);
            }
            this.connectionTask = null;
        }
        this.connectionTask = new connTask();
        this.connectionTask.execute(new BluetoothDevice[] { btDev });
    }

    class connTask extends AsyncTask<BluetoothDevice, Void, Integer> {
        /**
         * Built from the outer context when the task is created, so the context must be set before
         * conectar.
         */
        private final ProgressDialog dialog = new ProgressDialog(context);

        @Override
        protected void onPreExecute() {
            this.dialog.setTitle("Espere");
            this.dialog.setMessage("Conectando impresora citizen...");
            super.onPreExecute();
        }

        /**
         * Returns 0 after connect succeeds and -1 on IOException; lastConnAddr is written only on
         * success, so it keeps the last address that actually connected.
         */
        protected Integer doInBackground(BluetoothDevice... args) {
            try {
                Log.d("geMacAddressBack","::: "+args[0].getAddress());
                bluetoothPort.connect(args[0]);
                lastConnAddr = args[0].getAddress();
                return 0;
            } catch (IOException e) {
                Log.d("CONECTAR",""+e.getMessage());
                e.printStackTrace();
                return -1;
            }
        }

        /**
         * Runs on the UI thread after doInBackground, which is why toasts and dialog calls are
         * made here rather than in the background method.
         */
        protected void onPostExecute(Integer result) {
            if (result == 0) {
                RequestHandler rh = new RequestHandler();
                // The RequestHandler runs on its own thread, kept in hThread, started only after a
                // successful connect.
                hThread = new Thread(rh);
                hThread.start();
                if (this.dialog.isShowing()){
                    this.dialog.dismiss();
                }
                Toast.makeText(context,"Conectado",Toast.LENGTH_SHORT).show();

                // The order matters: the GenericPrinter, built with
                // ImpresionBO.getP25TimePowerOff(), is appended last to the queue, the queue is
                // printed, then cleared so the next connection starts with an empty buffer.
                GenericPrinter gp = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                appSesion.getDeviceP25().append(gp); // cola de impresion
                appSesion.getDeviceP25().print();		// imprimimos
                appSesion.getDeviceP25().clearPrinters();	// borramos el buffer para la siguiente impresion

            } else {
                if (this.dialog.isShowing()){
                    this.dialog.dismiss();
                }
                Toast.makeText(context,"Conexión fallida. Revise el estatus de su dispositivo o su configuración.",Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Unlike the constructor, this stores the given context without taking its application
     * context, so connTask's dialog and toasts use exactly this object.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
