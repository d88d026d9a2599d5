/*
 * Stores the Bluetooth address of a printer in the app's private preferences file under a fixed
 * key.
 */
package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Bluetooth address of the last Zebra printer that a connection was opened to.
 */
public class SettingsHelper {

    private static final String PREFS_NAME = "printer_settings";
    private static final String BLUETOOTH_ADDRESS_KEY = "zebra_bluetooth_address";

    public static void saveBluetoothAddress(Context context, String address) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply() returns at once and writes to disk in the background. Passing a null address
        // removes the key.
        settings.edit().putString(BLUETOOTH_ADDRESS_KEY, address).apply();
    }
}
