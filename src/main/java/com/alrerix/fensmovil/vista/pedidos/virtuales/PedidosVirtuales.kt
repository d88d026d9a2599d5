/*
 * Contracts for the virtual-orders screen: the view asks the presenter for pedidos, the model
 * builds an adapter, and the presenter passes it back to the view through updateRecycler.
 */
package com.alrerix.fensmovil.vista.pedidos.virtuales

import android.content.Context
import com.alrerix.fensmovil.listview.pedidos.virutales.PedidosVirtualesAdapter

interface PedidosVirtuales {
    interface View{
        fun updateRecycler(adapter: PedidosVirtualesAdapter)
    }

    interface Presenter{
        fun updateRecycler(adapter : PedidosVirtualesAdapter)
        fun getPedidos(context: Context)
    }

    interface Model{
        fun getPedidos(context: Context)
    }
}
