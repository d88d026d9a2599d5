/*
 * Shows client records as RecyclerView rows with an identity line, a display name and a contact
 * line, colored by sync and sharing status. onBindViewHolder fills the three text views of each
 * inflated row and wires its container to hand the bound client to the callback registered through
 * onClickItemCliente. Whether addresses appear is read from the administration settings on every
 * bind.
 */
package com.alrerix.fensmovil.listview.clientes.pedido

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.util.StringManage
import android.widget.TextView

class ClienteListPedidoAdapter(var context: Context, var listClientes: List<ClienteMovil>) : RecyclerView.Adapter<ClienteListPedidoAdapter.ListClientesViewHolder>() {
    /**
     * Receives the client of a tapped row; while it is null, taps do nothing.
     */
    var clickItemCliente: ((cliente: ClienteMovil) -> Unit)? = null

    inner class ListClientesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListClientesViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.listview_custom_clientes,
                parent, false)
        return ListClientesViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: ListClientesViewHolder, position: Int) {
        val currentItem = listClientes[position]
        // Starts with a newline so the key sits on its own line under the identity text.
        val clave = "\nClave: ${StringManage.getValidString(currentItem.clave)}"
        // A positive server id marks a synchronized client; otherwise only the mobile id is known
        // and the row is labeled as not synchronized.
        if (currentItem.idCliente > 0) {
            val idText = "ID servidor: ${currentItem.idCliente} \n Categoría: ${currentItem.categoria}$clave"
            holder.itemView.findViewById<TextView>(R.id.textView1).text = idText
            // Shared clients (flag equal to 1) get blue text on all three lines and others get
            // black; both colors are set explicitly because RecyclerView reuses row views.
            if (currentItem.clienteCompartido.toInt() == 1) {
                holder.itemView.findViewById<TextView>(R.id.textView1).setTextColor(Color.BLUE)
                holder.itemView.findViewById<TextView>(R.id.textView2).setTextColor(Color.BLUE)
                holder.itemView.findViewById<TextView>(R.id.textView3).setTextColor(Color.BLUE)
            }
            else {
                holder.itemView.findViewById<TextView>(R.id.textView1).setTextColor(Color.BLACK)
                holder.itemView.findViewById<TextView>(R.id.textView2).setTextColor(Color.BLACK)
                holder.itemView.findViewById<TextView>(R.id.textView3).setTextColor(Color.BLACK)
            }
        } else {
            val idText = "ID móvil: ${currentItem.idMovilCliente} |  No Sincronizado. $clave"
            holder.itemView.findViewById<TextView>(R.id.textView1).text = idText
            holder.itemView.findViewById<TextView>(R.id.textView2).setTextColor(Color.RED)
        }

        // The name is an optional commercial-name line followed by either the business name or
        // first name plus paternal surname. For example, commercial name "Tienda" with business
        // name "  " gives "Tienda\n" followed by nombreCliente and apellidoPaternoCliente, because
        // a blank business name falls back to the personal name.
        var nombre = ""
        if (currentItem.nombreComercial != null) {
            nombre = if (currentItem.nombreComercial?.trim() != "") currentItem.nombreComercial + "\n" else ""
        }
        if (currentItem.razonSocial != null) { //si existe una razón social

            //obtenemos su valor
            val razonSocial = currentItem.razonSocial?.trim()

            //si el valor no es vacío entonces agregamos la razón social al String del nombre, caso contrario agregamos el nombre del cliente
            nombre += if (razonSocial != "") {
                // The untrimmed value is appended; trimming is used only for the emptiness test.
                currentItem.razonSocial
            } else {
                "${currentItem.nombreCliente} ${currentItem.apellidoPaternoCliente}"
            }
        } else { //caso contrario simplemente se agrega el nombre del cliente al texto , sin razón social.
            Log.d("El nombre del cliente", ":::::${currentItem.nombreCliente} ${currentItem.apellidoPaternoCliente}-----")
            nombre += "${currentItem.nombreCliente} ${currentItem.apellidoPaternoCliente}"
        }

        holder.itemView.findViewById<TextView>(R.id.textView2).text = nombre

        holder.itemView.findViewById<TextView>(R.id.textView3).text = currentItem.contacto ?: ""

        // Read again on every bind; the !! makes binding throw if no administration data is
        // stored.
        val administracion = AdministracionMovilDaoImpl(context).getDatosAdministracion()!!

        // Only a setting of exactly 1 appends street and number on a new line after the contact
        // text.
        if(administracion.mostrarDireccionCliente == 1) {
            val direccion = "${StringManage.getValidString(currentItem.calle)} ${StringManage.getValidString(currentItem.numero)}"
            holder.itemView.findViewById<TextView>(R.id.textView3).text = "${holder.itemView.findViewById<TextView>(R.id.textView3).text} \n $direccion"
        }

        // The listener captures this bind's client, so a tap reports the item shown when the row
        // was last bound.
        holder.itemView.findViewById<View>(R.id.rlContainer).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        clickItemCliente?.invoke(currentItem)
                    }
                }
        )

    }

    override fun getItemCount(): Int {
        return listClientes.size
    }

    /**
     * Calling it with no argument clears the callback, since the parameter defaults to null.
     */
    fun onClickItemCliente(clickOnItemSelected: ((cliente: ClienteMovil) -> Unit)? = null) {
        clickItemCliente = clickOnItemSelected
    }

}
