/*
 * Displays a list of CatUsoCfdiMovil entries in a RecyclerView, one card per entry showing its
 * clave and description. The constructor stores the list and context in companion fields.
 * onCreateViewHolder inflates the row layout, and the holder looks up its views once.
 * onBindViewHolder then copies the entry at the given position into those views.
 */
package com.alrerix.fensmovil.listview.usocfdi

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dto.CatUsoCfdiMovil

class UsoCfdiAdapter : RecyclerView.Adapter<UsoCfdiAdapter.UsoCfdiViewHolder> {
    class UsoCfdiViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var cardView: CardView?
        var lblClave: TextView?
        var lblDescripcion: TextView?

        init {
            cardView = v.findViewById<View>(com.alrerix.demo.fensmovil.R.id.cardView) as CardView
            lblClave = v.findViewById<View>(R.id.lblClave) as TextView
            lblDescripcion = v.findViewById<View>(R.id.lblDescripcion) as TextView
        }
    }

    companion object {
        /**
         * The list is kept in the companion object, so every adapter instance shares it, and the
         * latest constructor call replaces it for all of them.
         */
        var usosCfdi: List<CatUsoCfdiMovil>? = null
        var adapterContext: Context? = null
    }

    constructor(items: List<CatUsoCfdiMovil>, context: Context) {
        adapterContext = context
        Companion.usosCfdi = items
        if (items == null) {
            Companion.usosCfdi = ArrayList()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UsoCfdiViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.recycler_custom_usocfdi, parent, false)
        return UsoCfdiViewHolder(v)
    }

    override fun onBindViewHolder(holder: UsoCfdiViewHolder, position: Int) {
        // Binding is skipped when the list is null or empty, so a recycled row keeps whatever text
        // it showed before.
        if (usosCfdi != null) {
            if (usosCfdi!!.size > 0) {
                val folio: String? = usosCfdi!![position].claveUsoCfdi
                val mDescripcion: String? = usosCfdi!![position].descirpcion
                holder.lblClave!!.setText(folio)
                holder.lblDescripcion!!.setText(mDescripcion)
            }
        }
    }

    override fun getItemCount(): Int {
        return usosCfdi!!.size
    }
}
