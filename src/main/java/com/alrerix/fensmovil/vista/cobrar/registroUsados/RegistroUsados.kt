/*
 * Contract that ties the used-item registration screen to its presenter and model. The view only
 * displays text. The presenter takes save and price requests from the view and carries the model's
 * messages back. The model does the storage work and owns the loading dialog, which is why
 * hideDialog is declared on both the presenter and the model.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados

import android.content.Context
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil
import com.alrerix.fensmovil.dto.ClienteGrupoUsadoRecoleccionPrecioMovil
import com.alrerix.fensmovil.sesion.DatosSesion

interface RegistroUsados {

    interface View {
        fun showError(msg : String)
        fun showMessage(msg : String)

    }

    interface Presenter {
        fun saveSendInfo(appSession : DatosSesion, context: Context, acumuladoresUsadosMovil: AcumuladoresUsadosMovil, listPedidos : List<AcumuladoresUsadosPedidoMovil> );
        fun getDataPrecios(context: Context, idCliente: Int): List<ClienteGrupoUsadoRecoleccionPrecioMovil>;
        fun showError(msg : String)
        fun showMessage(msg : String)
        fun hideDialog()
    }

    interface Model {
        fun saveSendInfo(appSession : DatosSesion, context: Context, acumuladoresUsadosMovil: AcumuladoresUsadosMovil, listPedidos : List<AcumuladoresUsadosPedidoMovil> );
        fun getDataPrecios(context: Context, idCliente: Int): List<ClienteGrupoUsadoRecoleccionPrecioMovil>;
        fun hideDialog()
    }
}
