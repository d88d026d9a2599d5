/*
 * Contracts for the pedidos-in-usados screen. The view only displays a PedidoUsadosAdapter, the
 * presenter loads by client id and passes adapters on, and the model takes that id as an int
 * filtro.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados

import android.content.Context

import com.alrerix.fensmovil.listview.usadosPedido.PedidoUsadosAdapter

interface PedidoUsados{
    interface View{
        fun fillRecycler(usadosAdapter: PedidoUsadosAdapter)
    }

    interface Presenter{
        fun getInfo(context: Context)
        fun procesarInfo(context: Context, idClienteMovil: Int)
        fun fillRecycler(usadosAdapter: PedidoUsadosAdapter)
    }

    interface Model{
        fun getInfo(context: Context)
        fun procesarInfo(context: Context, filtro:Int)

    }
}
