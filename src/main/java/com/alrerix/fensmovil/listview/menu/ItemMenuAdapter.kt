/*
 * Shows a list of menu entries in a RecyclerView, with each row inflated from
 * recycler_custom_menu_item to show an icon and a label. Rows are bound straight from the list
 * passed in, which is read again on every bind and every click. Tapping a row's container sends
 * that entry's actionID to the hosting screen, but only when the context given to the adapter is a
 * UtilidadesMenuActivity.
 */
package com.alrerix.fensmovil.listview.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.util.ItemMenuModel
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity

class ItemMenuAdapter(val adapterContext: Context, val items: List<ItemMenuModel>)
    : RecyclerView.Adapter<ItemMenuAdapter.ItemMenuViewHolder>() {

    override fun getItemCount(): Int {
        // Any exception while reading the size makes the list show as empty.
        return try {
            items.size
        } catch (e: Exception) {
            0
        }
    }

    class ItemMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cardView: RelativeLayout? = view.findViewById(R.id.cardView)
        val itemImage: ImageView? = view.findViewById(R.id.itemImage)
        val itemName: TextView? = view.findViewById(R.id.itemName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemMenuViewHolder {
        val v: View = LayoutInflater.from(adapterContext).inflate(R.layout.recycler_custom_menu_item, parent, false)
        return ItemMenuViewHolder(v)
    }

    override fun onBindViewHolder(holder: ItemMenuViewHolder, position: Int) {
        // These non-null assertions throw if the inflated layout lacks any of the three ids,
        // because the holder stores the lookups as nullable.
        holder.itemImage!!.setImageResource(items[position].drawableRes)
        holder.itemName!!.text = items[position].labelText
        // The listener keeps the position from bind time, so it uses the row index this view was
        // last bound to.
        holder.cardView!!.setOnClickListener {
            // With any other kind of context the tap does nothing.
            if (adapterContext is UtilidadesMenuActivity)
                adapterContext.switchPantalla(items[position].actionID)
        }
    }
}
