/*
 * Builds the list of a client's owed orders that still have a positive balance and hands it to the
 * presenter as a PedidoUsadosAdapter. For each order it rounds the total, paid installments,
 * points and devolution bonus, and derives the remaining balance from them. It then subtracts
 * every montoAplicado stored in AcumuladoresUsadosPedidoDaoImpl for that order.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados

import android.content.Context
import android.util.Log

import com.alrerix.fensmovil.bo.PedidoMovilBO
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl
import com.alrerix.fensmovil.listview.usadosPedido.PedidoUsado
import com.alrerix.fensmovil.listview.usadosPedido.PedidoUsadosAdapter
import com.alrerix.fensmovil.util.Converter

import kotlin.math.absoluteValue

class PedidoUsadosModel(val presenter: PedidoUsados.Presenter) : PedidoUsados.Model {

    override fun procesarInfo(context: Context, idClienteMovil: Int) {
        val lstPedidos = PedidoMovilDaoImpl(context).getPedidosAdeudosByIdCliente(idClienteMovil)
        val dbUsados = AcumuladoresUsadosPedidoDaoImpl(context)
        var lista = ArrayList<PedidoUsado>()
        for (item in lstPedidos) {
            var idMovilPedido = item.idMovilPedido
            var saldoAbonado = PedidoMovilBO(context, idMovilPedido).abonosSaldoPagadoByVenta
            var totalPedido= Converter.roundDouble(item.total)
            var abonosSaldo=Converter.roundDouble(saldoAbonado)
            var pagosConPuntos=Converter.roundDouble(item.puntosUsados)
            var devoluciones=Converter.roundDouble(item.bonificacionDevolucion)
            Log.d("::::::::::::::::","----- "+devoluciones)
            var saldoRestante=0.0
            var montoAplicado=0.0

            // A negative devolution bonus increases the remaining balance
            if(devoluciones>=0.0){
                // A zero or positive devolution bonus leaves the balance unchanged: total 100,
                // installments 30 and points 10 give 60.
                saldoRestante=Converter.roundDouble(totalPedido-(abonosSaldo+pagosConPuntos))
            }else{
                if(devoluciones<0.0){
                    var valorDevolucion= devoluciones.absoluteValue
                    // Example: total 100, bonus -15, installments 30 and points 10 give 100 + 15 -
                    // 40 = 75.
                    saldoRestante=Converter.roundDouble(totalPedido+valorDevolucion-(abonosSaldo+pagosConPuntos))
                }
            }
            // Accumulated rows are matched by the server order id, not by idMovilPedido.
            var listaUsados=dbUsados.findDynamicWhere(" id_pedido_server = ${item.idServerPedido}")
            listaUsados.forEach { montoAplicado += it.montoAplicado }
            var totalFinal= saldoRestante - montoAplicado
            // Orders whose final balance is zero or below are left out, and totalFinal itself is
            // not rounded.
            if (totalFinal > 0.0) {
                lista.add(PedidoUsado(item, false, totalFinal, 0.0))
            }
        }

        // This runs even when no order qualifies, so the view can receive an empty adapter.
        presenter.fillRecycler(PedidoUsadosAdapter(context,lista))
    }

    override fun getInfo(context: Context) {
        TODO("Not yet implemented")
    }
}
