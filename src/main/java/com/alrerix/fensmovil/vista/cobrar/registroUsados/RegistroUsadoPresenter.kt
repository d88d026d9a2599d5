/*
 * Passes each screen request straight to a RegistroUsadoModel that it creates with itself, and
 * passes messages back to the view. Apart from those two references it keeps no state of its own.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados

import android.content.Context
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil
import com.alrerix.fensmovil.dto.ClienteGrupoUsadoRecoleccionPrecioMovil
import com.alrerix.fensmovil.sesion.DatosSesion

class RegistroUsadoPresenter(val view: RegistroUsados.View) : RegistroUsados.Presenter  {

    val model: RegistroUsados.Model = RegistroUsadoModel(this);
    override fun saveSendInfo(appSession: DatosSesion, context: Context, acumuladoresUsadosMovil: AcumuladoresUsadosMovil, listPedidos : List<AcumuladoresUsadosPedidoMovil>) {
        model.saveSendInfo(appSession, context, acumuladoresUsadosMovil, listPedidos);
    }

    override fun getDataPrecios(context: Context, idCliente: Int): List<ClienteGrupoUsadoRecoleccionPrecioMovil> {
        return model.getDataPrecios(context, idCliente);
    }

    /**
     * Errors are shown through the view's showMessage, the same path that ordinary messages take.
     */
    override fun showError(msg: String) {
        view.showMessage(msg);
    }

    override fun showMessage(msg: String) {
        view.showMessage(msg)
    }

    override fun hideDialog() {
        model.hideDialog();
    }

}
