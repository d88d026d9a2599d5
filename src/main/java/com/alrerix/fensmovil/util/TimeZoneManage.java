/*
 * Gates an operation on the device's automatic date and time setting: a caller goes on only when
 * forzarHoraAutomatica returns true, and otherwise a dialog offering the system date settings
 * screen has already been shown.
 */
package com.alrerix.fensmovil.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.alrerix.fensmovil.vista.include.MessageBox;

/**
 * Exige la fecha y hora automaticas del dispositivo, para que las operaciones lleven la hora de
 * la red y no una puesta a mano.
 */
public class TimeZoneManage {

    /**
     * True si la fecha y hora son automaticas. Si no, pide al usuario activarlas (el boton lleva
     * a los ajustes de fecha) y devuelve false.
     */
    public static boolean forzarHoraAutomatica(final Activity activity) {
        // A missing setting reads as the default 0, so it counts as manual time and the dialog is
        // shown.
        int automatica = Settings.Global.getInt(activity.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        if (automatica == 1) {
            return true;
        }
        MessageBox mb = new MessageBox(activity);
        mb.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            }
        });
        Dialog dialog = mb.infoBoxAction(activity, "Fecha y hora",
                "Active la fecha y hora automáticas del dispositivo para continuar.", 1, "Configurar");
        dialog.show();
        // The result is false even if the user then turns automatic time on from the dialog, so
        // the caller has to check again on a later attempt.
        return false;
    }
}
