package com.alrerix.fensmovil.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import java.util.Date;

/**
 * Builds and sends Rongta print jobs over Bluetooth; printTest needs no instance, so it touches
 * none of the per-receipt fields below.
 */
public class ImpresionBO_Rongta {
    private static final byte ALIGN_CENTER = 1;
    private static final byte ALIGN_LEFT = 0;
    private static final byte ALIGN_RIGHT = 2;
    public static final String DEVICE_NAME = "device_name";
    private static final byte FONT_ANOTHER = 49;
    private static final byte FONT_ANOTHER_1 = 50;
    private static final byte FONT_ANOTHER_2 = 51;
    private static final byte FONT_BOLD = 1;
    private static final byte FONT_DEFAULT = 48;
    private static final byte FONT_NORMAL = 0;
    private static final byte FONT_SIZE_DEFAULT = 0;
    private static final byte FONT_SIZE_DOUBLE = 17;
    private static final byte FONT_SIZE_TRIPLE = 34;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_WRITE = 3;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    public static String TAG = "RongtaPrinterTest";
    public static final String TOAST = "toast";
    public static BluetoothAdapter myBluetoothAdapter;
    public String SelectedBDAddress;
    private DevolucionMovilBO devolucionMovilBO;
    private ClienteMovilBO clienteMovilBO;
    Date fechaInvIn;
    private Device deviceP25 = null;
    private Context parent_activity = null;
    private boolean copyReceipt=false;
    private boolean isCancelacion = false;
    private boolean noAgruparPorMarcas = false;

    /** Sends four sample lines in different fonts and sizes to the paired Rongta printer. */
    public static void printTest(Context context) {
        // The cast assumes the application object is a DatosSesion; any other Application class
        // makes this throw ClassCastException before the null fallback is reached.
        DatosSesion datosSesion = (DatosSesion) context.getApplicationContext();
        // Falls back to a session rebuilt from saved preferences so the printer MAC can still be
        // read.
        if (datosSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(context.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            datosSesion = datosSesionBO.getAppSesion();
        }
        Log.d("RongtaPrinterTest", "printTest: " + datosSesion.getDeviceP25().getMac());
        Log.d(TAG, "printTest: 1");
        // Closes any earlier link and wakes the printer before opening, so each test starts from a
        // fresh connection to the stored MAC.
        BluetoothPrintDriver.close();
        BluetoothPrintDriver.WakeUpPritner();
        if (BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac())) {
            Log.d(TAG, "printTest: 2");
            // A connection can drop right after opening; the test then ends silently without
            // printing or closing.
            if (BluetoothPrintDriver.IsNoConnection()) {
                Log.d(TAG, "printTest: 3");
                return;
            }
            Log.d(TAG, "printTest: 4");
            BluetoothPrintDriver.Begin();
            BluetoothPrintDriver.SetZoom(FONT_SIZE_DEFAULT);
            BluetoothPrintDriver.SetCharacterFont(FONT_DEFAULT);
            Log.d(TAG, "printTest: 5");
            BluetoothPrintDriver.printString("Prueba 1 Ok!!");
            // Each sample is sent and its buffer cleared on its own, so every line keeps only its
            // own zoom and font settings.
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            BluetoothPrintDriver.SetZoom(FONT_SIZE_DEFAULT);
            BluetoothPrintDriver.SetCharacterFont(FONT_ANOTHER);
            Log.d(TAG, "printTest: 5");
            BluetoothPrintDriver.printString("Prueba 2 Ok!!");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // 17 is 0x11, read here as one size step up in width and height; 34 (0x22) below is
            // two steps.
            BluetoothPrintDriver.SetZoom(FONT_SIZE_DOUBLE);
            BluetoothPrintDriver.SetCharacterFont(FONT_ANOTHER_1);
            Log.d(TAG, "printTest: 5");
            BluetoothPrintDriver.printString("Prueba 3 Ok!!");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.SetZoom(FONT_SIZE_TRIPLE);
            BluetoothPrintDriver.SetCharacterFont(FONT_ANOTHER_2);
            Log.d(TAG, "printTest: 5");
            BluetoothPrintDriver.printString("Prueba 4 Ok!!");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Two line feeds push the last sample past the tear bar.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.excute();
            Log.d(TAG, "printTest: 6");
            BluetoothPrintDriver.ClearData();
        }
    }
}
