/*
 * Shows the virtual products of a sale in a RecyclerView, one card per ProductoVirtualMovil.
 * Application permissions are loaded once when the adapter is built, and every row reuses them to
 * put the currency symbol before the amount. onCreateViewHolder inflates the row, the holder finds
 * its views once, and onBindViewHolder fills in the name, description, series-folio and cost for
 * the item at that position.
 */
package com.alrerix.fensmovil.listview.venta.virtuales

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.ProductoVirtualMovil
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.StringManage

class VentaVirtualesAdapter(val adapterContext: Context, val items: List<ProductoVirtualMovil>) :
    RecyclerView.Adapter<VentaVirtualesAdapter.VentaVirtualesViewHolder>() {

    /**
     * Read only at construction, so later permission changes show up only after a new adapter is
     * created.
     */
    val permisoAplicacion =
        PermisoAplicacionMovilBO(adapterContext).getPermisosAplicacion()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VentaVirtualesViewHolder {
        val v: View =
            LayoutInflater.from(adapterContext).inflate(R.layout.recycler_custom_venta_prod_virt, parent, false)
        return VentaVirtualesViewHolder(v)
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VentaVirtualesViewHolder, position: Int) {
        holder.nombre.text = items[position].nombre
        holder.descripcion.text = items[position].descripcion
        // Cleared first because holders are recycled; otherwise a type-1 row's series-folio would
        // stay on a reused row of another type.
        holder.serieFolio.text = ""
        if (items[position].tipo == 1) {
            // For example, serie A and folio 15 give "A - 15". The serie passes through
            // StringManage.getValidString, while the folio is appended unchanged.
            holder.serieFolio.text = StringManage.getValidString(items[position].serie) +
                    " - " + items[position].folio
        }
        holder.detalleCosto.text = permisoAplicacion!!.monedaSimbolo +
                Converter.doubleToStringFormatMexico(items[position].monto)
    }

    class VentaVirtualesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView = view.findViewById<CardView>(R.id.cardView)
        val nombre = view.findViewById<TextView>(R.id.nombre)
        val descripcion = view.findViewById<TextView>(R.id.descripcion)
        val serieFolio = view.findViewById<TextView>(R.id.serieFolio)
        val detalleCosto = view.findViewById<TextView>(R.id.detalleCosto)
    }
}
