/*
 * Dialog button handler whose click only dismisses the dialog that raised it, leaving the order
 * and the session untouched.
 */
package com.alrerix.fensmovil.vista.productos;

import android.content.DialogInterface;

class CerrarDialogoListener implements DialogInterface.OnClickListener {
    final ProductosCategorizadosList activity;

    CerrarDialogoListener(ProductosCategorizadosList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
