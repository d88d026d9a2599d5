/*
 * Loads the FormularioEventoMovil rows of one form group and hands them to the presenter as an
 * EncuestaEventoAdapter. It then looks the group up by server key so that its nombre becomes the
 * screen title.
 */
package com.alrerix.fensmovil.vista.encuestas.respuestas

import android.content.Context

import com.alrerix.fensmovil.dao.FormularioEventoMovilDaoImpl
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl
import com.alrerix.fensmovil.dto.FormularioEventoMovil
import com.alrerix.fensmovil.listview.encuestas.evento.EncuestaEventoAdapter

class EncuestaRespuestaModel(val presenter: EncuestaRespuesta.Presenter): EncuestaRespuesta.Model{
    override fun getData(context: Context, idGrupoForm: Int) {
        var lista:List<FormularioEventoMovil> = ArrayList()
        // Any exception is swallowed. If the group lookup fails after the adapter was sent, the
        // list still shows but the title is not set.
        try {
            lista = FormularioEventoMovilDaoImpl(context).findByDynamicWhere(" id_grupo_formulario=$idGrupoForm")
            val adapter = EncuestaEventoAdapter(context, lista)
            presenter.updateRecycler(adapter)
            var grupoForm = GrupoFormularioMovilDaoImpl(context).findByServerKey(idGrupoForm)
            presenter.encuestaName(grupoForm.nombre)
        }catch (e: java.lang.Exception){

        }
    }
}
