/*
 * Connects a ClienteDetalle.View to a ClienteDetalleModel without adding any logic. Request
 * methods pass straight to the model and result methods pass straight to the view. Each call
 * therefore finishes only when the model or view call it forwards to has finished. The model is
 * created during construction with this presenter as its callback target.
 */
package com.alrerix.fensmovil.vista.clientes.detalles

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter

import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.PedidoMovil
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

class ClienteDetallePresenter(val view: ClienteDetalle.View): ClienteDetalle.Presenter {
    /**
     * The view is already assigned as a constructor property. ClienteDetalleModel only stores this
     * reference in its constructor, so no callback runs before the view is set.
     */
    val model: ClienteDetalle.Model = ClienteDetalleModel(this)
    override fun finGuardar() {
        view.finGuardar()
    }

    override fun updateLocation(tracker: MyTracker) {
        view.updateLocation(tracker)
    }

    override fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>, idxSelected: Int) {
        view.fillCategorias(dataAdapter, idxSelected)
    }

    override fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>) {
        view.addCamposAdicionales(camposAdicionales)
    }

    override fun fillCamposAdicionales(lstValoresCampos: List<ClienteCampoContenidoMovil>) {
        view.fillCamposAdicionales(lstValoresCampos)
    }

    override fun fillLastPedido(pedidoMovil: PedidoMovil?) {
        view.fillLastPedido(pedidoMovil)
    }

    override fun fillAdeudo(adeudo: Double) {
        view.fillAdeudo(adeudo)
    }

    override fun fillUsados() {
        view.fillUsados()
    }

    override fun guardar(
        cliente: ClienteMovil,
        camposAdicionales: List<ClienteCampoAdicionalMovil>,
        controlesAdicionales: List<View>,
        context: Context
    ) {
        // The view learns that saving finished only through finGuardar, which the model calls at
        // the end of guardar.
        model.guardar(cliente, camposAdicionales, controlesAdicionales, context)
    }

    override fun getCamposAdicionales(context: Context) {
        model.getCamposAdicionales(context)
    }

    override fun getCategorias(context: Context, idCategoria: Int) {
        model.getCategorias(context, idCategoria)
    }

    override fun descargaProductosAcumulados(context: Context, cliente: ClienteMovil) {
        model.descargaProductosAcumulados(context, cliente)
    }

    override fun getLastPedido(context: Context, idMovilCliente: Int) {
        model.getLastPedido(context, idMovilCliente)
    }

    override fun getAdeudos(context: Context, idMovilCliente: Int) {
        model.getAdeudos(context, idMovilCliente)
    }

    override fun getContenidoCamposAdicionales(context: Context, idMovilCliente: Int) {
        model.getContenidoCamposAdicionales(context, idMovilCliente)
    }

    override fun getCurrentLocation(context: Context) {
        model.getCurrentLocation(context)
    }

    override fun updateUsados(context: Context, idCliente: Int) {
        model.updateUsados(context, idCliente)
    }
}
