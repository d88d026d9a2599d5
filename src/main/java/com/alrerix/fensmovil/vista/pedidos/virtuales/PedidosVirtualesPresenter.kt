/*
 * Presenter that creates its own model and only forwards: getPedidos goes to the model, and
 * updateRecycler goes back to the view, with no state beyond these two references.
 */
package com.alrerix.fensmovil.vista.pedidos.virtuales

import android.content.Context
import com.alrerix.fensmovil.listview.pedidos.virutales.PedidosVirtualesAdapter

class PedidosVirtualesPresenter(val view: PedidosVirtuales.View) : PedidosVirtuales.Presenter {
    val model: PedidosVirtuales.Model = PedidosVirtualesModel(this)
    override fun updateRecycler(adapter: PedidosVirtualesAdapter) {
        view.updateRecycler(adapter)
    }

    override fun getPedidos(context: Context) {
        model.getPedidos(context)
    }

}
