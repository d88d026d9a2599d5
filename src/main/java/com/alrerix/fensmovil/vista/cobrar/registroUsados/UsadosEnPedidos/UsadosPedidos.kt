/*
 * Contract for choosing used-item records to attach to orders. The model builds a list adapter and
 * hands it to the presenter's fillRecycler, which the view also declares.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos

import android.content.Context

interface UsadosPedidos {
    interface View {
        fun fillRecycler(usadosAdapter: UsadosPedidosAdapter)
    }

    interface Presenter {
        fun getInfo(context: Context)
        fun procesarInfo(context: Context, idClienteMovil : Int)
        fun fillRecycler(usadosAdapter: UsadosPedidosAdapter)
    }

    interface Model {
        fun getInfo(context: Context)
        fun procesarInfo(context: Context, filtro : Int)
    }
}
