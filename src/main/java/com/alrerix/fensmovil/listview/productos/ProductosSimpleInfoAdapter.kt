/*
 * Lists products as cards that show an upper-cased name and the formatted stock. The weight and
 * price fields are hidden. An application setting decides whether a row shows the product's
 * description or its name. Tapping a card hands the chosen ConceptoMovil back to the hosting
 * ProductosSimpleInfoList through productoSeleccionado.
 */
package com.alrerix.fensmovil.listview.productos

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.ConceptoMovil
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.vista.productos.ProductosSimpleInfoList

import java.util.Locale

class ProductosSimpleInfoAdapter(context: Context, items: List<ConceptoMovil>) :
    RecyclerView.Adapter<ProductosSimpleInfoAdapter.ProductosSimpleInfoViewHolder>() {

    // Each adapter keeps its own context and list; the click handler reads them from here.
    var adapterContext: Context? = null
    var productos: List<ConceptoMovil>? = null

    /**
     * Keeps the context and list this adapter was created with, so every instance binds, counts
     * and handles taps against its own list.
     */
    init {
        adapterContext = context
        productos = items
        if (productos == null) productos = ArrayList()
    }

    /**
     * Every field is found with a cast, so the row layout must hold all five ids with these view
     * types, or building the holder throws.
     */
    class ProductosSimpleInfoViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var cv: CardView? = v.findViewById<View>(R.id.cv) as CardView
        var nombreProducto: TextView? = v.findViewById<View>(R.id.nombre_producto) as TextView
        var stockActual: TextView? = v.findViewById<View>(R.id.cantidad_actual) as TextView
        var peso_asignado: TextView? = v.findViewById<View>(R.id.peso_asignado) as TextView
        var precio_total: TextView? = v.findViewById<View>(R.id.precio_total) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductosSimpleInfoAdapter.ProductosSimpleInfoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycler_custom_productos,
            parent, false)
        return ProductosSimpleInfoViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductosSimpleInfoViewHolder,
                                  position: Int) {
        // An empty list skips the whole bind, but getItemCount is then zero, so no bind is asked
        // for anyway.
        if (productos != null && !productos!!.isEmpty()) {
            // The permissions are read fresh on each bind, so a changed display setting shows up
            // the next time a row binds.
            val permisosAplicacion = PermisoAplicacionMovilBO(adapterContext).permisosAplicacion
            // Only the value 1 picks the description. Any other value, such as 0, shows the
            // product's nombre instead.
            val nombreProduto = if (permisosAplicacion.mostrarDesProducto == 1)
                productos!![position].descripcion
            else productos!![position].nombre
            val getStock = Converter.doubleToStringFormatMexico(productos!![position].stock)
            holder.nombreProducto!!.text = nombreProduto.uppercase(Locale.getDefault())
            holder.stockActual!!.text = "Stock actual: $getStock"
            // The shared row layout also has weight and total fields. GONE hides them here so they
            // take no space in this list.
            holder.peso_asignado!!.visibility = View.GONE
            holder.precio_total!!.visibility = View.GONE
            // The tap casts the adapter's context, so this adapter must be created from a
            // ProductosSimpleInfoList or tapping a card throws.
            holder.cv!!.setOnClickListener {
                (adapterContext as ProductosSimpleInfoList).productoSeleccionado(productos!![position])
            }
        }
    }

    override fun getItemCount(): Int {
        // The init block sets the list, so the forced unwrap here reads the size of the list given
        // to the constructor.
        return productos!!.size
    }
}
