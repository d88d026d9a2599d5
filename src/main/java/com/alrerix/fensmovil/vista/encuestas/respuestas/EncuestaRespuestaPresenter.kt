/*
 * Relays getData to EncuestaRespuestaModel and forwards the adapter and title the model produces
 * to the view unchanged.
 */
package com.alrerix.fensmovil.vista.encuestas.respuestas

import android.content.Context

import com.alrerix.fensmovil.listview.encuestas.evento.EncuestaEventoAdapter

class EncuestaRespuestaPresenter(val view: EncuestaRespuesta.View): EncuestaRespuesta.Presenter {

    /**
     * The model is created with this at construction, so its callbacks reach this presenter.
     */
    val model: EncuestaRespuesta.Model = EncuestaRespuestaModel(this)

    override fun getData(context: Context, idGrupoForm: Int) {
        model.getData(context, idGrupoForm)
    }

    override fun updateRecycler(adapter: EncuestaEventoAdapter) {
        view.updateRecycler(adapter)
    }

    override fun encuestaName(title: String) {
        view.encuestaName(title)
    }
}
