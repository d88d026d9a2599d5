/*
 * PrettyDialog callback whose only action is dismissing the dialog it was constructed with.
 */
package com.alrerix.fensmovil.vista.clientes.detalles

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

internal class ConfirmaSalirDismissCallback(private val pDialog: PrettyDialog) : PrettyDialogCallback {

    override fun onClick() {
        pDialog.dismiss()
    }
}
