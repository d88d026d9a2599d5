/*
 * Lists event survey forms as RecyclerView rows showing the form's mobile folio, who answered it,
 * and the state of its related request. Each bind looks up the answering client or prospect and
 * the request record through business and DAO classes. A row tap goes back to the hosting context
 * when that context is an EncuestaRespuestaView, passing the form and the request state id.
 */
package com.alrerix.fensmovil.listview.encuestas.evento

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.EventoSolicitudMovilBO
import com.alrerix.fensmovil.bo.ProspectoMovilBO
import com.alrerix.fensmovil.dao.EventoSolicitudMovilDaoImpl
import com.alrerix.fensmovil.dto.FormularioEventoMovil
import com.alrerix.fensmovil.vista.encuestas.respuestas.EncuestaRespuestaView

class EncuestaEventoAdapter(val adapterContext: Context, val items: List<FormularioEventoMovil>) : RecyclerView.Adapter<EncuestaEventoAdapter.EncuestaEventoViewHolder>() {
    /**
     * Finds the row's views once per inflation, so binding only sets their contents.
     */
    class EncuestaEventoViewHolder(v: View): RecyclerView.ViewHolder(v){
        val nombreEncuesta: TextView = v.findViewById(R.id.nombreEncuesta)
        val cantidadPreguntas: TextView = v.findViewById(R.id.cantidadPreguntas)
        val tipoEncuesta: TextView = v.findViewById(R.id.tipoEncuesta)
        val imageView: ImageView = v.findViewById(R.id.imageView)
        val layoutMain: RelativeLayout = v.findViewById(R.id.layoutMain)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EncuestaEventoViewHolder {
        val v = LayoutInflater.from(adapterContext).inflate(R.layout.encuesta_item, parent, false)
        return EncuestaEventoViewHolder(v)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: EncuestaEventoViewHolder, position: Int) {
        if (items.isNotEmpty()) {
            holder.imageView.setImageResource(R.drawable.paste)
            holder.nombreEncuesta.text = adapterContext.getString(R.string.evento_encuesta_folio, items[position].folioMovil)
            var nombre = ""
            try {
                // The responding entity type selects the lookup: "Cliente" uses the client
                // business object's getNombreRazonSocialCompuesto, "Prospecto" uses the prospect's
                // business name, and any other type leaves the name empty.
                nombre = when(items[position].tipoEntidadRespondio) {
                    "Cliente" -> {
                        ClienteMovilBO(adapterContext, items[position].idEntidadRespondio).getNombreRazonSocialCompuesto()
                    }
                    "Prospecto" -> {
                        ProspectoMovilBO(adapterContext, items[position].idEntidadRespondio).getProspectoMovil().razonSocial
                    }
                    else -> {
                        ""
                    }
                }
            } catch (ex: Exception) {

            }

            holder.cantidadPreguntas.text = adapterContext.getString(R.string.evento_encuesta_respondio, items[position].tipoEntidadRespondio, nombre)
            // Queried on every bind; its state id feeds both the shown state text and the click
            // callback.
            val eventoSolicitudMovil = EventoSolicitudMovilDaoImpl(adapterContext).findByFormularioEvento(items[position].idMovilFormularioEvento)
            holder.tipoEncuesta.text = EventoSolicitudMovilBO.getEstadoById(eventoSolicitudMovil.idEstadoSolicitud)
            holder.layoutMain.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Taps are forwarded only when the adapter was built with an
                    // EncuestaRespuestaView as its context; with any other context they are
                    // ignored.
                    if (adapterContext is EncuestaRespuestaView) {
                        adapterContext.onClick(items[position], eventoSolicitudMovil.idEstadoSolicitud)
                    }
                }
            })
        }
    }
}
