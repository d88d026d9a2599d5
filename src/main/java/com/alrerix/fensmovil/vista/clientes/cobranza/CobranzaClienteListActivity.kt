/*
 * Sets up a screen titled "Cobranza" on a layout with a list, a label and a search field, and
 * binds those three views. No data is loaded into them here.
 */
package com.alrerix.fensmovil.vista.clientes.cobranza

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dto.ClienteMovil

class CobranzaClienteListActivity : AppCompatActivity() {
    lateinit var reciclador: RecyclerView
    lateinit var lblDetallesLista: TextView
    lateinit var txtBusqueda: TextInputEditText
    private var clientesCobranza: List<ClienteMovil>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Cobranza"
        setContentView(R.layout.activity_recicler_finder)
        // Must run after setContentView, because findViewById searches the inflated layout.
        // Reading a lateinit view before this throws.
        initControls()
    }

    fun initControls() {
        reciclador = findViewById(R.id.reciclador)
        lblDetallesLista = findViewById(R.id.lblDetallesLista)
        txtBusqueda = findViewById(R.id.txtBusqueda)
    }
}
