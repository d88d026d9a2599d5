/*
 * Saves a used-item collection record and its linked orders to local storage, starts sending the
 * record to the server, and reads a client's collection prices. saveSendInfo opens a blocking
 * loading dialog and does not close it. The dialog is only removed by a later hideDialog call,
 * which the presenter forwards here. The dialog reference is the only state this class keeps
 * between calls.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados

import android.content.Context
import androidx.core.content.ContextCompat
import com.rakezbohara.gifdialog.GifDialog
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl
import com.alrerix.fensmovil.dao.ClienteGrupoUsadoRecoleccionPrecioDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil
import com.alrerix.fensmovil.dto.ClienteGrupoUsadoRecoleccionPrecioMovil
import com.alrerix.fensmovil.services.servicesRetrofit.SetAcumuladoresUsados
import com.alrerix.fensmovil.sesion.DatosSesion

class RegistroUsadoModel(val presenter: RegistroUsados.Presenter) : RegistroUsados.Model {
    /**
     * Null while no loading dialog is shown; showLoadingDialog sets it and hideDialog clears it.
     */
    var dialog: GifDialog? = null
    private val TAG_DIALOG_LOAD: String = "DIALOG_LOAD"
    override fun saveSendInfo(appSession: DatosSesion, context: Context, acumuladoresUsadosMovil: AcumuladoresUsadosMovil, listPedidos : List<AcumuladoresUsadosPedidoMovil>) {
        showLoadingDialog(context)
        var idEmpleado: Int = 0;
        var idEmpresa: Int = 0;

        // If reading either id from the session throws, that id stays 0 and the folio is generated
        // with 0 in its place.
        try {
            idEmpresa = appSession.datosEmpresa.idEmpresa;
        } catch (e: Exception) {
        }

        try {
            idEmpleado = appSession.idEmpleado;
        } catch (e: Exception) {
            e.printStackTrace();
        }

        var acumuladorDaousdoImpl: AcumuladoresUsadosDaoImpl = AcumuladoresUsadosDaoImpl(context);
        var pedidoImpl : AcumuladoresUsadosPedidoDaoImpl = AcumuladoresUsadosPedidoDaoImpl(context);

        // The folio is built from the company and employee ids, and a null result is stored as an
        // empty string.
        val folioGenerado: String? = acumuladorDaousdoImpl.generateFolioMovil(idEmpresa, idEmpleado);

        acumuladoresUsadosMovil.folioMovil = folioGenerado.orEmpty();

        val idInsertado = acumuladorDaousdoImpl.insert(acumuladoresUsadosMovil);

        // Before each order is inserted, it is tied to the record through the record's mobile id
        // field.
        for (pedido in listPedidos)  {
            pedido.idAcumuladoresUsadosMovil = acumuladoresUsadosMovil.idAcumuladorUsadoMovil;
            pedidoImpl.insert(pedido);
        }

        // The server send starts only when the insert returned a positive id. With 0 or less
        // nothing is sent, and the loading dialog stays up until hideDialog is called.
        if (idInsertado > 0) {
            var setAcumulador : SetAcumuladoresUsados = SetAcumuladoresUsados(context, SetAcumuladoresUsados.PARENT_ACTIVITY_NUEVO_REGISTRO, acumuladoresUsadosMovil);
            setAcumulador.execute();
        }
    }

    override fun getDataPrecios(context: Context, idCliente: Int): List<ClienteGrupoUsadoRecoleccionPrecioMovil> {
        var usadoDaoImpl: ClienteGrupoUsadoRecoleccionPrecioDaoImpl = ClienteGrupoUsadoRecoleccionPrecioDaoImpl(context);
        // The where clause is built by appending the client id, so 42 gives "id_cliente = 42".
        val list: List<ClienteGrupoUsadoRecoleccionPrecioMovil> = usadoDaoImpl.findDynamicWhere("id_cliente = " + idCliente);
        return list;
    }

    private fun showLoadingDialog(context: Context) {
        dialog = GifDialog.with(context)
        // The dialog cannot be cancelled, so the user cannot dismiss it; hideDialog finds it by
        // this tag.
        dialog!!.isCancelable(false).setText("Espere...").setTextSize(18)
                .setTextBackgroundColor(0).setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .setResourceId(R.drawable.loading).setWidth(200).setHeight(200).showDialog(TAG_DIALOG_LOAD);

    }
    override fun hideDialog() {
        // When no dialog is shown, this does nothing and leaves the field null.
        if (dialog != null) dialog!!.dismissDialog(TAG_DIALOG_LOAD)
        dialog = null
    }

}
