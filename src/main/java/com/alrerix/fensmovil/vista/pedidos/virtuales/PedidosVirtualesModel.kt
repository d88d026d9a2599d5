/*
 * Loads the virtual orders from the local DAO, wraps them in an adapter and hands it straight to
 * the presenter, all on the caller's thread, with no state kept between calls.
 */
package com.alrerix.fensmovil.vista.pedidos.virtuales

import android.content.Context
import com.alrerix.fensmovil.dao.PedidoVirtualMovilDaoImpl
import com.alrerix.fensmovil.listview.pedidos.virutales.PedidosVirtualesAdapter

class PedidosVirtualesModel(val presenter: PedidosVirtuales.Presenter): PedidosVirtuales.Model {
    override fun getPedidos(context: Context) {
        val daoPedVirtual = PedidoVirtualMovilDaoImpl(context)
        // The where fragment keeps only rows whose id_movil_pedido_virtual is above zero.
        val pedidos = daoPedVirtual.findByDynamicWhere( " id_movil_pedido_virtual>0")
        val adapter     = PedidosVirtualesAdapter(context,pedidos)

        presenter.updateRecycler(adapter)
    }

}
