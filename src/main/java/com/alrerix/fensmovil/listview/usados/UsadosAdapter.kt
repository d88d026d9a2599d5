/*
 * Shows used-accumulator records as cards, each with ids, date, client, collected count, warehouse
 * status, credit-note status and the number of related orders. Every bind does two lookups: the
 * client through ClienteMovilBO and the related orders through AcumuladoresUsadosPedidoDaoImpl.
 * Tapping a card opens a PrettyDialog whose buttons depend on the record's state and on that order
 * lookup. Each button closes the dialog and then calls the matching method on the hosting
 * AcumuladoresUsadosView.
 */
package com.alrerix.fensmovil.listview.usados

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados.AcumuladoresUsadosView

import libs.mjn.prettydialog.PrettyDialog

class UsadosAdapter(
    val adapterContext: Context, val items: List<AcumuladoresUsadosMovil>
) : RecyclerView.Adapter<UsadosAdapter.UsosViewHolder>() {

    class UsosViewHolder(val v: View) : RecyclerView.ViewHolder(v) {

        val cvContainer: CardView = v.findViewById(R.id.cvContainer)
        val tvAcumuladoId: TextView = v.findViewById(R.id.tvAcumuladoId)
        val tvFechaHora: TextView = v.findViewById(R.id.tvFechaHora)
        val tvCliente: TextView = v.findViewById(R.id.tvCliente)
        val tvRecolectados: TextView = v.findViewById(R.id.tvRecolectados)
        val tvEstatus: TextView = v.findViewById(R.id.tvEstatus)
        val tvNCEstatus: TextView = v.findViewById(R.id.tvNCEstatus)
        val tvPedidosRelacionados: TextView = v.findViewById(R.id.tvPedidosRelacionados)
    }

    // Obtiene la cantidad de elementos
    override fun getItemCount(): Int {
        return items.size
    }

    // Crea una nueva vista
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsadosAdapter.UsosViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recycler_custom_usados, parent, false)
        return UsosViewHolder(v)
    }

    override fun onBindViewHolder(holder: UsosViewHolder, position: Int) {
        val item: AcumuladoresUsadosMovil = items[position]
        // The client is loaded again on every bind, including when a row scrolls back into view,
        // because nothing is cached between binds.
        val clienteMovil = ClienteMovilBO(adapterContext, item.idCliente).clienteMovil

        holder.tvAcumuladoId.text = "Móvil ID: " + item.idAcumuladorUsadoMovil+" | Servidor: "+item.idAcumuladorUsadoServer
            holder.tvFechaHora.text = "Fecha/Hr: " + DateManage.dateTimeToHumanReadableString(item.fecha)
        holder.tvCliente.text = "Cliente: "+clienteMovil.razonSocial
        holder.tvRecolectados.text = "Recolectados: "+item.recolectados
        // Only a value of 0 means pending delivery and is shown in red; any other value is shown
        // as delivered to inventory.
        if(item.registradoAlmacen == 0){
            holder.tvEstatus.text = "PENDIENTE ENTREGA"
            holder.tvEstatus.setTextColor(Color.RED)
        }else{
            holder.tvEstatus.text = "ENTREGADO A INVENTARIO"
            holder.tvEstatus.setTextColor(Color.BLACK)
        }

        // Cancellation is checked first, so a record with idEstatus 2 shows CANCELADO even when
        // notaCredito is 1; otherwise notaCredito 1 means done and any other value means pending.
        if(item.idEstatus == 2){
            holder.tvNCEstatus.text = "CANCELADO"
            holder.tvNCEstatus.setTextColor(Color.RED)
        } else if(item.notaCredito == 1){
            holder.tvNCEstatus.text = "NOTA DE CRÉDITO REALIZADA"
            holder.tvNCEstatus.setTextColor(Color.BLACK)
        }else{
            holder.tvNCEstatus.text = "NOTA DE CRÉDITO PENDIENTE"
            holder.tvNCEstatus.setTextColor(Color.RED)
        }

        // The filter is built from the record's mobile id, so a record with id 7 queries
        // id_acumulador_usado_movil = 7. The same list sets the label here and is captured by the
        // click handler, which decides whether to offer order assignment.
        val pedidos = AcumuladoresUsadosPedidoDaoImpl(adapterContext).findDynamicWhere(" id_acumulador_usado_movil = ${item.idAcumuladorUsadoMovil}")
        if(pedidos.isEmpty()){
            holder.tvPedidosRelacionados.text = "SIN PEDIDOS RELACIONADOS"
        } else {
            holder.tvPedidosRelacionados.text = "PEDIDOS RELACIONADOS: ${pedidos.size}"
            holder.tvPedidosRelacionados.setTextColor(Color.GREEN)
        }

        holder.cvContainer.setOnClickListener {

            val pDialog = PrettyDialog(adapterContext)
            val icon = R.drawable.pdlg_icon_info
            val colorIcon = R.color.pdlg_color_blue
            pDialog.setIcon(icon, colorIcon, null)
            pDialog.setMessage("¿Que deseas realizar?")
            // Always offered, whatever the record's state.
            pDialog.addButton("Ver detalles", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                pDialog.dismiss()
                if(adapterContext is AcumuladoresUsadosView) adapterContext.verDetalles(item)
            }

            // Offered only when there is an amount and no orders were found at bind time; for
            // example, montoTotal 150 with 0 orders shows the button, and with 2 orders it does
            // not.
            if(item.montoTotal>0 && pedidos.isEmpty()){
                pDialog.addButton("Asignar pedidos", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                    pDialog.dismiss()
                    if(adapterContext is AcumuladoresUsadosView) adapterContext.addPedidos(item)
                }
            }
            // Cancel is offered only while the record is active, has no credit note and is not yet
            // registered in the warehouse; if any of these differs, the button is left out.
            if(item.idEstatus == 1 && item.notaCredito == 0 && item.registradoAlmacen == 0){
                pDialog.addButton("Cancelar", R.color.pdlg_color_white, R.color.pdlg_color_red) {
                    pDialog.dismiss()
                    if(adapterContext is AcumuladoresUsadosView) adapterContext.cancelar(item)
                }
            }

            pDialog.show()
        }
    }
}
