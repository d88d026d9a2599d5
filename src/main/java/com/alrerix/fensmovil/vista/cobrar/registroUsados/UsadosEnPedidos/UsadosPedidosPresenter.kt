/*
 * Connects a UsadosPedidos view to a UsadosPedidosModel built with this presenter: procesarInfo
 * forwards the context and filter to the model, and fillRecycler passes an adapter straight to the
 * view.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos

import android.content.Context

class UsadosPedidosPresenter(
    val view: UsadosPedidos.View
): UsadosPedidos.Presenter {

    val model: UsadosPedidos.Model=UsadosPedidosModel(this)

    override fun getInfo(context: Context) {
        TODO("Not yet implemented")
    }

    override fun procesarInfo(context: Context, filtro: Int) {
        model.procesarInfo(context,filtro)
    }

    override fun fillRecycler(usadosAdapter: UsadosPedidosAdapter) {
        view.fillRecycler(usadosAdapter)
    }
}
