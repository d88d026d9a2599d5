/*
 * Forwards the view's request to PedidoUsadosModel and passes the adapter the model builds
 * straight back to the view.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados

import android.content.Context

import com.alrerix.fensmovil.listview.usadosPedido.PedidoUsadosAdapter

class PedidoUsadosPresenter(val view: PedidoUsados.View) : PedidoUsados.Presenter {

    /**
     * The model is built with this, so its fillRecycler call comes back to this presenter.
     */
    val model: PedidoUsados.Model = PedidoUsadosModel(this)

    /**
     * filtro reaches the model as idClienteMovil.
     */
    override fun procesarInfo(context: Context, filtro: Int) {
        model.procesarInfo(context,filtro)
    }

    override fun fillRecycler(usadosAdapter: PedidoUsadosAdapter) {
        view.fillRecycler(usadosAdapter)
    }

    override fun getInfo(context: Context) {
        TODO("Not yet implemented")
    }
}
