/*
 * Contract for the survey-answers screen: the view calls getData on the presenter, which delegates
 * to the model. Results come back through updateRecycler and encuestaName, first to the presenter
 * and then to the view.
 */
package com.alrerix.fensmovil.vista.encuestas.respuestas

import android.content.Context

import com.alrerix.fensmovil.listview.encuestas.evento.EncuestaEventoAdapter

interface EncuestaRespuesta {

    interface View {
        fun updateRecycler(adapter: EncuestaEventoAdapter)
        fun encuestaName(title: String)
    }

    interface Presenter {
        fun getData(context: Context, idGrupoForm: Int)
        fun updateRecycler(adapter: EncuestaEventoAdapter)
        fun encuestaName(title: String)
    }

    interface Model {
        fun getData(context: Context, idGrupoForm: Int)
    }
}
