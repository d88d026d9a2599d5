/*
 * Builds the list of used-item records that can be attached to orders and hands it to the
 * presenter as a ready adapter. The context passed to procesarInfo becomes the adapter's context.
 * The adapter reaches the screen's selection logic only when that context is a UsadosPedidosView.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos

import android.content.Context
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil

class UsadosPedidosModel(val presenter: UsadosPedidos.Presenter) : UsadosPedidos.Model {
    override fun getInfo(context: Context) {
        TODO("Not yet implemented")
    }

    override fun procesarInfo(context: Context, idClienteMovil : Int) {
        //Tomamos los acumuladores con estatus 1, 3 o 4 que aún no tienen pedidos relacionados.
        var acumuladoresUsadosDaoImpl : AcumuladoresUsadosDaoImpl = AcumuladoresUsadosDaoImpl(context);
        var pedidoDaoImpl : AcumuladoresUsadosPedidoDaoImpl = AcumuladoresUsadosPedidoDaoImpl(context);

        // Runs one query per returned record to check for linked orders, so a record with even one
        // linked order is left out.
        var acumuladoresUsados : List<AcumuladoresUsadosMovil> = acumuladoresUsadosDaoImpl.findDynamicWhere(" id_estatus in (1, 3, 4)");
        var listUsadosMovil : MutableList<AcumuladoresUsadosMovil> = mutableListOf<AcumuladoresUsadosMovil>();
        for (acumuladorMovil in acumuladoresUsados) {
            var pedidos : List<AcumuladoresUsadosPedidoMovil> = pedidoDaoImpl.findDynamicWhere(" id_acumulador_usado_movil = " + acumuladorMovil.idAcumuladorUsadoMovil);
            if (pedidos.isEmpty()) {
                listUsadosMovil.add(acumuladorMovil);
            }
        }
        // The filtered list is mutable because the adapter writes selection changes back into it.
        var usadosPedidosAdapter : UsadosPedidosAdapter = UsadosPedidosAdapter(context, listUsadosMovil);
        presenter.fillRecycler(usadosPedidosAdapter);
    }
}
