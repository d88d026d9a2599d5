/*
 * Shows a list of virtual orders as cards in a RecyclerView. Each row shows the order id, folio
 * and formatted date, the client name from ClienteMovilBO, and the order total from
 * PedidoVirtualMovilBO, prefixed with the currency symbol from the application permissions. The
 * permissions are read once, when the adapter is built; the two business objects are built again
 * on every bind. Tapping a card opens ReciboVentaVirtualActivity for that order.
 */
package com.alrerix.fensmovil.listview.pedidos.virutales

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.PedidoVirtualMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.PedidoVirtualMovil
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.vista.impresion.ReciboVentaVirtualActivity

class PedidosVirtualesAdapter(
    val adapterContext: Context,
    val items: List<PedidoVirtualMovil>
) : RecyclerView.Adapter<PedidosVirtualesAdapter.PedidosVirtualesViewHolder>() {

    /**
     * Read once and shared by all rows, so a currency symbol changed after the adapter exists only
     * shows in a new adapter.
     */
    val permisoAplicacion
            = PermisoAplicacionMovilBO(adapterContext).permisosAplicacion

    class PedidosVirtualesViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val cardView = view.findViewById<CardView>(R.id.cardView)
        val idMovil = view.findViewById<TextView>(R.id.idMovil)
        val folio = view.findViewById<TextView>(R.id.folio)
        val fecha = view.findViewById<TextView>(R.id.fecha)
        val cliente = view.findViewById<TextView>(R.id.cliente)
        val total = view.findViewById<TextView>(R.id.total)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PedidosVirtualesViewHolder {
        val view = LayoutInflater.from(adapterContext).inflate(
            R.layout.recycler_custom_pedido_virtual, parent, false)
        return PedidosVirtualesViewHolder(view)
    }

    /**
     * Both business objects are rebuilt each time a row binds, including when a recycled view
     * scrolls back into sight.
     */
    override fun onBindViewHolder(holder: PedidosVirtualesViewHolder, position: Int) {
        val clienteBo = ClienteMovilBO(adapterContext, items[position].idCliente)
        val pedidoBo = PedidoVirtualMovilBO(adapterContext, items[position].idPedidoVirtualMovil)
        holder.idMovil.text = "Móvil ID: ${items[position].idPedidoVirtualMovil}"
        holder.folio.text = "Folio: ${items[position].folioMovil}"
        holder.fecha.text = "Fecha: ${DateManage.dateTimeToHumanReadableString(items[position].fechaPedido)}"
        holder.cliente.text = "Cliente: ${clienteBo.nombreRazonSocialCompuesto}"
        holder.total.text = "${permisoAplicacion.monedaSimbolo} ${Converter.doubleToStringFormatMexico(pedidoBo.totalPedido)}"
        // The listener is replaced on every bind, so a recycled card opens the order it now shows,
        // using the position of this bind.
        holder.cardView.setOnClickListener {
            val intent = Intent(adapterContext, ReciboVentaVirtualActivity::class.java)
            // The order id goes under the key "id_pedido", and the receiving activity has to read
            // that same key.
            intent.putExtra("id_pedido",items[position].idPedidoVirtualMovil)
            adapterContext.startActivity(intent)
        }
    }
}
