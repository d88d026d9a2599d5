/*
 * Shows virtual products as cards in a RecyclerView, with each amount prefixed by the currency
 * symbol from permission data read once at construction. Only items with tipo 1 get a series-folio
 * line, and their idEstatus sets the action area and card background. A tap passes the bound item
 * to the hosting ProductosVirtualesView, but only when select is true.
 */
package com.alrerix.fensmovil.listview.productos.virtuales

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.ProductoVirtualMovil
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.productos.virtuales.ProductosVirtualesView

class ProductosVirtualesAdapter(
    val adapterContext: Context,
    val items: List<ProductoVirtualMovil>,
    val select: Boolean
) : RecyclerView.Adapter<ProductosVirtualesAdapter.ProductosVirtualesViewHolder>() {

    /**
     * Read once when the adapter is built and shared by every bind, so later permission changes
     * are not seen by this adapter.
     */
    val permisoAplicacion = PermisoAplicacionMovilBO(adapterContext)
        .permisosAplicacion

    class ProductosVirtualesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: CardView = view.findViewById(R.id.cardView)
        val nombre: TextView = view.findViewById(R.id.nombre)
        val descripcion: TextView = view.findViewById(R.id.descripcion)
        val serieFolio: TextView = view.findViewById(R.id.serieFolio)
        val costo: TextView = view.findViewById(R.id.costo)
        val flAction: FrameLayout = view.findViewById(R.id.flAction)
    }

    // Obtiene la cantidad de elementos
    override fun getItemCount() = items.size

    // Crea una nueva vista
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductosVirtualesViewHolder(
        LayoutInflater.from(adapterContext).inflate(R.layout.recycler_custom_producto_virtual, parent, false)
    )

    override fun onBindViewHolder(holder: ProductosVirtualesViewHolder, position: Int) {
        holder.nombre.text = items[position].nombre
        holder.descripcion.text = items[position].descripcion
        // Cleared first because holders are reused; without it, a row whose tipo is not 1 could
        // keep the series-folio text of an earlier row.
        holder.serieFolio.text = ""
        if(items[position].tipo == 1) {
            holder.serieFolio.text = StringManage.getValidString(items[position].serie) + " - " + items[position].folio
        }
        // Every branch sets both the action area visibility and the background, so a reused holder
        // keeps nothing from its last item; for example, tipo 1 with idEstatus 2 gives a visible
        // action area on white, and idEstatus 3 gives a hidden one on gray.
        if(items[position].tipo == 1){
            if(items[position].idEstatus == 2){
                holder.flAction.visibility = View.VISIBLE
            } else {
                holder.flAction.visibility = View.GONE
            }
            if(items[position].idEstatus == 3){
                holder.cardView.setBackgroundColor(Color.GRAY)
            }else{
                holder.cardView.setBackgroundColor(Color.WHITE)
            }
        } else {
            holder.flAction.visibility = View.GONE
            holder.cardView.setBackgroundColor(Color.WHITE)
        }
        holder.costo.text = permisoAplicacion.monedaSimbolo + Converter.doubleToStringFormatMexico(items[position].monto)
        holder.cardView.setOnClickListener {
            // The lambda captures this bind's position; a tap does nothing when select is false or
            // the context is not a ProductosVirtualesView.
            if(select && adapterContext is ProductosVirtualesView) adapterContext.clickItem(items[position])
        }
    }

}
