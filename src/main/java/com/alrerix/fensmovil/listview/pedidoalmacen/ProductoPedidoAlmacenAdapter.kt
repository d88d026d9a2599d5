/*
 * Shows the products of a warehouse order as cards with the name, requested quantity, total weight
 * and total price. The list and the context are stored in companion fields rather than per
 * instance. As a result, every instance shares them, and building a new adapter replaces the data
 * that any earlier one reads. Tapping a card casts the stored context to PedidoAlmacenActivity and
 * passes it the product and its position.
 */
package com.alrerix.fensmovil.listview.pedidoalmacen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.PedidoAlmacenProductoMovil
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.vista.cobrar.pedidoAlmacen.PedidoAlmacenActivity

class ProductoPedidoAlmacenAdapter(
    items: List<PedidoAlmacenProductoMovil>?,
    context: Context
) : RecyclerView.Adapter<ProductoPedidoAlmacenAdapter.ProductoPedidoAlmacenViewHolder>() {

    companion object {
        /**
         * These fields are static: the last adapter constructed decides what every instance binds
         * and which activity receives clicks.
         */
        var adapterContext: Context? = null
        var productos: List<PedidoAlmacenProductoMovil>? = null
    }

    init {
        adapterContext = context
        Companion.productos = items
        // A null list becomes an empty ArrayList, so the count is 0 instead of failing.
        if (Companion.productos == null)
            Companion.productos = ArrayList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductoPedidoAlmacenViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_custom_productos, parent, false)
        return ProductoPedidoAlmacenViewHolder(v)
    }

    class ProductoPedidoAlmacenViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var cv: CardView?
        var nombreProducto: TextView?
        var stockActual: TextView?
        var peso_asignado: TextView?
        var precio_total: TextView?

        init {
            // Each lookup is cast to a non-null type, so a missing id fails here when the holder
            // is built.
            cv = v.findViewById<View>(R.id.cv) as CardView
            nombreProducto = v.findViewById<View>(R.id.nombre_producto) as TextView
            stockActual = v.findViewById<View>(R.id.cantidad_actual) as TextView
            peso_asignado = v.findViewById<View>(R.id.peso_asignado) as TextView
            precio_total = v.findViewById<View>(R.id.precio_total) as TextView
        }
    }

    override fun onBindViewHolder(holder: ProductoPedidoAlmacenViewHolder, position: Int) {
        productos?.let {
            // An empty list leaves the holder unbound.
            if (!it.isEmpty()) {
                holder.nombreProducto!!.text = it[position].nombreConcepto
                holder.stockActual!!.text = "Cantidad solicitada: ${Converter.doubleToStringFormatMexico(it[position].cantidad)}"
                // Weight is the unit weight times the quantity, for example peso 2.5 and cantidad
                // 4 show "Peso: " with 10 formatted by Converter, then " Kg".
                holder.peso_asignado!!.text = "Peso: ${Converter.doubleToStringFormatMexico(it[position].peso * it[position].cantidad)} Kg"
                // A new PermisoAplicacionMovilBO is created on each bind to read the currency
                // symbol. The total is cantidad times precio, for example 3 × 12.5 gives 37.5
                // after the symbol.
                holder.precio_total!!.text = "Precio total: ${PermisoAplicacionMovilBO(adapterContext).permisosAplicacion.monedaSimbolo}${Converter.doubleToStringFormatMexico(it[position].cantidad * it[position].precio)}"
                holder.cv!!.setOnClickListener {
                    // Requires the shared context to be a PedidoAlmacenActivity; the cast throws
                    // otherwise.
                    val vista = adapterContext as PedidoAlmacenActivity
                    // The item is read from the shared list when the tap happens, at the position
                    // captured during binding.
                    vista.onSelectedItem(Companion.productos!![position], position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // If reading the shared list throws, the count falls back to 0.
        return try {
            productos!!.size
        } catch (e: Exception) {
            0
        }
    }
}
