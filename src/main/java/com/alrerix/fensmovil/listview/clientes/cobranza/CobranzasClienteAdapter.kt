/*
 * Shows a list of ClienteMovil records in a RecyclerView, one listview_custom_clientes row per
 * client. The constructor stores the list in companion state, and getItemCount and
 * onBindViewHolder read it from there. The first line of a row shows the server ID, category and
 * key, or the mobile ID in red when the client has no server ID. The second line shows the
 * business and legal names, and the third shows the contact, optionally followed by the street
 * address.
 */
package com.alrerix.fensmovil.listview.clientes.cobranza

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.sesion.Administracion
import com.alrerix.fensmovil.util.StringManage

class CobranzasClienteAdapter(
    items: List<ClienteMovil>, context: Context
) :
    RecyclerView.Adapter<CobranzasClienteAdapter.CobranzasClienteViewHolder>() {
    /**
     * The row is inflated without being attached to the parent, because RecyclerView attaches it
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CobranzasClienteViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.listview_custom_clientes, parent, false)
        return CobranzasClienteViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CobranzasClienteViewHolder, position: Int) {
        // Binding does nothing when the shared list is null or empty, so the row keeps whatever it
        // showed before.
        if (cobranzaClientes != null && cobranzaClientes!!.isNotEmpty()) {
            // trimIndent drops the leading blank line and the indent, which leaves a newline
            // followed by "Clave: " and the value, so the key sits on its own line under the rest.
            val claveCliente: String =
                """
     
     Clave: ${
                    StringManage.getValidString(
                        cobranzaClientes!![position].clave
                    )
                }
     """.trimIndent()
            // A positive server ID takes this branch, and zero or negative IDs fall to the "No
            // Sincronizado" branch below.
            if (cobranzaClientes!![position].idCliente > 0) {
                holder.textView1!!
                    .text = ("ID servidor: "
                        + cobranzaClientes!![position].idCliente
                        + "\nCategoría: "
                        + cobranzaClientes!![position].categoria + claveCliente)
                // Clientes compartidos se muestran en azul
                if (cobranzaClientes!![position].clienteCompartido.toInt() == 1) {
                    // A shared flag of 1 turns all three lines blue, and any other value sets them
                    // back to black, so a recycled row does not keep the previous color.
                    holder.textView1!!
                        .setTextColor(Color.BLUE)
                    holder.textView2!!.setTextColor(Color.BLUE)
                    holder.textView3!!.setTextColor(Color.BLUE)
                } else {
                    holder.textView1!!
                        .setTextColor(Color.BLACK)
                    holder.textView2!!.setTextColor(Color.BLACK)
                    holder.textView3!!.setTextColor(Color.BLACK)
                }
            } else {
                holder.textView1!!
                    .text = ("ID móvil: "
                        + cobranzaClientes!![position].idMovilCliente
                        + "  "
                        + ("|" + "  " + "No Sincronizado.")
                        .toString() + claveCliente)
                holder.textView1!!.setTextColor(Color.RED)
            }

            // The name is built in two parts, with nombreComercial and a newline first when it is
            // not blank. For example, comercial "T", an empty razón social, nombre "N" and
            // apellido "A" give "T\nN A".
            var nombre_cliente: String? = ""
            val nombre_comercial: String =
                StringManage.getValidString(cobranzaClientes!![position].nombreComercial)
            // trim with it <= ' ' strips spaces and control characters, so a whitespace-only name
            // counts as empty.
            if (nombre_comercial.trim { it <= ' ' }.toString() != "") nombre_cliente = cobranzaClientes!![position].nombreComercial + "\n"
            val razonSocial: String =
                StringManage.getValidString(cobranzaClientes!![position].razonSocial)
            // The legal name is used when it is present, and otherwise the first name and paternal
            // surname are joined with a space.
            if (razonSocial.trim { it <= ' ' }.toString() != "") nombre_cliente += cobranzaClientes!![position].razonSocial else {
                val razonNombre: String = StringManage.getValidString(cobranzaClientes!![position].nombreCliente)
                nombre_cliente += ("${razonNombre} ${StringManage.getValidString(cobranzaClientes!![position].apellidoPaternoCliente)}")
            }

            holder.textView2!!.text = nombre_cliente
            holder.textView3!!
                .text = (""
                    + StringManage.getValidString(cobranzaClientes!![position].contacto))

            // Only a setting value of exactly 1 appends street and number on a new line after the
            // contact.
            if (Administracion.mostrarDireccionCliente == 1) {
                val direccion: String = (StringManage.getValidString(cobranzaClientes!![position].calle)
                        + " " + StringManage.getValidString(cobranzaClientes!![position].numero))
                holder.textView3!!
                    .text = holder.textView3!!
                    .text.toString() + "\n" + direccion
            }
            holder.rlContainer!!.setOnClickListener { }
        }
    }

    /**
     * The count is read from the shared companion list, which the constructor has set from its
     * argument.
     */
    override fun getItemCount(): Int {
        return cobranzaClientes!!.size
    }

    /**
     * The four views are looked up once when the holder is created, so each bind reuses them
     * instead of searching the row again.
     */
    class CobranzasClienteViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var textView1: TextView? = null
        var textView2: TextView? = null
        var textView3: TextView? = null
        var rlContainer: RelativeLayout? = null

        init {
            textView1 = v.findViewById<View>(com.alrerix.demo.fensmovil.R.id.textView1) as TextView
            textView2 = v.findViewById<View>(com.alrerix.demo.fensmovil.R.id.textView2) as TextView
            textView3 = v.findViewById<View>(com.alrerix.demo.fensmovil.R.id.textView3) as TextView
            rlContainer = v.findViewById<View>(com.alrerix.demo.fensmovil.R.id.rlContainer) as RelativeLayout
        }
    }

    /**
     * These fields are shared by every adapter instance, so creating a new adapter replaces the
     * list that all of them bind from.
     */
    companion object {
        var adapterContext: Context? = null
        var cobranzaClientes: List<ClienteMovil>? = null
    }

    init {
        adapterContext = context
        cobranzaClientes = items
        if (cobranzaClientes == null) {
            cobranzaClientes = ArrayList()
        }
    }
}
