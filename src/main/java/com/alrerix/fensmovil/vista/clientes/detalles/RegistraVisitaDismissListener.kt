/*
 * Stateless click listener that dismisses its dialog; the comment dialog uses it for Cancelar.
 */
package com.alrerix.fensmovil.vista.clientes.detalles

import android.content.DialogInterface

internal object RegistraVisitaDismissListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
