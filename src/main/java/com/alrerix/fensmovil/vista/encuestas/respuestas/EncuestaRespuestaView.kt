/*
 * Activity that reads a form group id from its intent and asks the presenter to load that group's
 * forms. It shows them in a single-column list titled with the group name. Its onClick opens a
 * dialog that offers to view a form read-only, and also to complete it when idEstado is 99.
 */
package com.alrerix.fensmovil.vista.encuestas.respuestas

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.snackbar.Snackbar
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dto.FormularioEventoMovil
import com.alrerix.fensmovil.listview.encuestas.evento.EncuestaEventoAdapter
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity

import androidx.recyclerview.widget.RecyclerView

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

class EncuestaRespuestaView : AppCompatActivity(), EncuestaRespuesta.View {

    val presenter: EncuestaRespuesta.Presenter = EncuestaRespuestaPresenter(this)
    /**
     * Stays -1 when no usable id arrives, and any value of zero or below blocks loading.
     */
    var idGrupoForm: Int = -1
    /**
     * Resolved on first use, which must come after setContentView.
     */
    private val reciclador: RecyclerView by lazy { findViewById<RecyclerView>(R.id.reciclador) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_encuesta_list)

        try {
            idGrupoForm = intent.getIntExtra("id_grupo_form", -1)
        } catch (e: java.lang.Exception) {

        }

        if (idGrupoForm <= 0) {
            // When the id is missing, an indefinite snackbar appears instead of loading, so the
            // list stays empty.
            Snackbar.make(reciclador, "No se recibió información de la encuesta", Snackbar.LENGTH_INDEFINITE).show()
        } else {
            presenter.getData(this, idGrupoForm)
        }

    }

    override fun updateRecycler(adapter: EncuestaEventoAdapter) {
        // A one-span grid lays items out as a single column, and the manager is replaced on each
        // call.
        reciclador.layoutManager = GridLayoutManager(this, 1)
        reciclador.adapter = adapter
    }

    override fun encuestaName(title: String) {
        setTitle(title)
    }

    fun onClick(item: FormularioEventoMovil, idEstado:Int){

        // The callbacks below capture pDialog so each one can dismiss the same dialog before it
        // acts.
        var pDialog: PrettyDialog? = PrettyDialog(this)
        var callback = object : PrettyDialogCallback {
            override fun onClick() {
                pDialog?.dismiss()
            }
        }
        pDialog?.setIcon(R.drawable.pdlg_icon_question, R.color.pdlg_color_blue, callback)
        pDialog?.setTitle("")
        pDialog?.setMessage("¿Que desea hacer?")
        pDialog?.addButton("Ver", R.color.pdlg_color_white,
            R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    pDialog?.dismiss()
                    val intent = Intent(this@EncuestaRespuestaView, EncuestaActivity::class.java)
                    intent.putExtra("idFormEvento", item.idMovilFormularioEvento)
                    // Only this button passes readOnly as true; Completar sends the same
                    // idFormEvento without it.
                    intent.putExtra("readOnly", true)
                    startActivity(intent)
                }
            })

        // The Completar button is added only when idEstado is 99; otherwise the dialog offers Ver
        // alone.
        if(idEstado==99){
            pDialog?.addButton("Completar", R.color.pdlg_color_white,
                    R.color.pdlg_color_blue,
                    object : PrettyDialogCallback {
                        override fun onClick() {
                            pDialog?.dismiss()
                            val intent = Intent(this@EncuestaRespuestaView, EncuestaActivity::class.java)
                            intent.putExtra("idFormEvento", item.idMovilFormularioEvento)
                            startActivity(intent)
                        }
                    })
        }

        pDialog?.show()
    }
}
