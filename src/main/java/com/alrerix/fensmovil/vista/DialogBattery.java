/*
 * Shows a dialog, with no layout of its own, telling the user that battery saving must be turned
 * off. Aceptar opens the system battery-optimization settings list. Cancelar closes this activity
 * and every activity below it in the same task through finishAffinity.
 */
package com.alrerix.fensmovil.vista;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.alrerix.fensmovil.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Shows a dialog asking the user to disable battery optimization
 */
public class DialogBattery extends AppCompatActivity {
    /**
     * Holds the most recently created instance, set in onCreate so other code can reach this
     * screen; nothing here clears it when the activity ends.
     */
    public static Activity actividad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actividad = this;

        PrettyDialog pdialog = new PrettyDialog(this)
                .setTitle("¡Atención!")
                .setMessage("EVC no puede operar en modo de ahorro de batería, favor de desactivarlo para continuar")
                .setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_green, null)
                .addButton(
                        "Aceptar",      // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_green,  // button background color
                        new PrettyDialogCallback() {  // click listener
                            @Override
                            public void onClick() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                startActivity(intent);
                            }
                        }
                )
                .addButton(
                        "Cancelar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                finishAffinity();
                            }
                        }
                );
        // Not cancelable, so the back key or an outside tap cannot dismiss it and the user has to
        // pick one of the two buttons.
        pdialog.setCancelable(false);

        pdialog.show();
    }
}
