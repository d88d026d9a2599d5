/*
 * Shows one client's collection records from the local database and lets the user cancel one, view
 * its receipt or start a new collection. onCreate reads the client from the intent, downloads from
 * the server when nothing is stored locally, and sets up pull-to-refresh. Each result path
 * (download done or failed, cancel succeeded) clears the spinner, shows a message or rebuilds the
 * list. Every method reading the client assumes getIntentExtra has set it.
 */
package com.alrerix.fensmovil.vista.clientes.clienteCobranza

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO
import com.alrerix.fensmovil.dao.ClienteCobranzaDaoImpl
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.listview.clientes.clienteCobranza.ClienteCobranzaAdapter
import com.alrerix.fensmovil.services.servicesRetrofit.WsCancelaClienteCobranzaCobro
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClienteCobranza
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.cobro.ClienteCobranzaCobroActivity
import com.alrerix.fensmovil.vista.impresion.ReciboClienteCobranzaActivity

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

/**
 * Lists the collection records of the client passed in the intent and lets each one be cancelled
 * or shown as a receipt; "Nuevo cobro" opens ClienteCobranzaCobroActivity for the client. The web service classes call back into downloadDone, downloadFail,
 * succesCancel and errorCancel.
 */
class ClienteCobranzaListActivity : AppCompatActivity(), IClienteCobranzaAction {
    /**
     * Set only by getIntentExtra; the non-null assertions in descargarClienteCobranza and
     * fillAdapter rely on it being set first.
     */
    private var clienteMovil: ClienteMovil? = null

    /**
     * Builds a three-button dialog for the tapped row; each button closes the dialog before
     * acting.
     */
    override fun clicItem(clienteCobranza: ClienteCobranzaMovil) {

        val dialog = PrettyDialog(this)

        dialog.setTitle("Acción")
            .setMessage("Qué desea realizar?")
            .setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_gray,
                object : PrettyDialogCallback {
                    override fun onClick() {
                        dialog.dismiss()
                    }
                })


        dialog.addButton("Cancelar",
            R.color.pdlg_color_white,
            R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    dialog.dismiss()
                    // The record is changed and saved locally before the server call, so it keeps
                    // modificado = 1 and the pull-to-refresh check treats it as pending.
                    clienteCobranza.idEstatus = 2
                    clienteCobranza.modificado = 1
                    ClienteCobranzaDaoImpl(this@ClienteCobranzaListActivity).update(clienteCobranza)

                    val ws = WsCancelaClienteCobranzaCobro()

                    ws.setParent_activity_id(2)
                    ws.setApplicationContext(this@ClienteCobranzaListActivity)
                    ws.clienteCobranzaMovil = clienteCobranza

                    // The bank operation is loaded only for a positive id; with zero or less, that
                    // field of the request stays unset.
                    if (clienteCobranza.idOperacionBancaria > 0) {
                        ws.bancoOperacionMovilDto =
                            BancoOperacionMovilBO(applicationContext, clienteCobranza.idOperacionBancaria)
                                .bancoOperacionMovil
                    }

                    // Runs asynchronously; the outcome comes back through succesCancel or
                    // errorCancel.
                    ws.execute()
                }
            })

        dialog.addButton("Ver ticket",
            R.color.pdlg_color_white,
            R.color.pdlg_color_green,
            object : PrettyDialogCallback {
                override fun onClick() {
                    dialog.dismiss()

                    val intentCobroMovil = Intent(this@ClienteCobranzaListActivity, ReciboClienteCobranzaActivity::class.java)
                    // The receipt screen gets only the record's id, not the record itself.
                    intentCobroMovil.putExtra("idClienteCobranzaMovil", clienteCobranza.idClienteCobranzaMovil)
                    startActivity(intentCobroMovil)
                }
            })

        dialog.addButton("Ninguno",
            R.color.pdlg_color_white,
            R.color.pdlg_color_red,
            object : PrettyDialogCallback {
                override fun onClick() {
                    dialog.dismiss()
                }
            })


        dialog.show()
    }

    var count: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cliente_cobranza_list)

        // When the intent carries no client this calls finish(), so the early return below skips
        // all view setup.
        getIntentExtra()
        // Without a client the activity is already finishing
        if (clienteMovil == null) {
            return
        }

        // A new collection from this client, with the same client extra this list got.
        findViewById<View>(R.id.btnNuevoCobroCliente).setOnClickListener {
            startActivity(Intent(this, ClienteCobranzaCobroActivity::class.java).putExtra(ClienteMovil::class.java.name, clienteMovil))
        }

        val crudB = ClienteCobranzaDaoImpl(this)
        val list = crudB.findByIdClienteServerActive(clienteMovil!!.idCliente)

        // If nothing is stored locally for this client, the spinner is shown and a download
        // starts; downloadDone or downloadFail turns the spinner off.
        if (list.isEmpty()) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = true
            descargarClienteCobranza()
        }

        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val finder = ClienteCobranzaDaoImpl(this@ClienteCobranzaListActivity)
                // This query has no client filter, so a pending record of any client blocks the
                // refresh.
                val clientesCobranza = finder.findDynamicWhere("nuevo = 1 OR modificado = 1")

                if (clientesCobranza.isEmpty()) {
                    descargarClienteCobranza()
                } else {
                    // A manual refresh is refused while local changes are unsent. The spinner is
                    // not reset on this branch.
                    Toast.makeText(
                        this@ClienteCobranzaListActivity,
                        "Tiene registros pendientes por sincronizar, primero sincronice",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // Runs after onCreate and on every return to this screen, so records added or changed
        // elsewhere show up.
        fillAdapter()
    }

    fun descargarClienteCobranza (){
        val ws = WsGetClienteCobranza(this)
        ws.idCliente = clienteMovil!!.idCliente
        ws.execute()
    }

    /**
     * Called when the download succeeds; the list is rebuilt from the database, which the download
     * is expected to have filled.
     */
    fun downloadDone() {
        fillAdapter()
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
    }

    /**
     * A null message only stops the spinner; no toast is shown.
     */
    fun downloadFail(msg: String?) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Rebuilds the list from the database after a successful cancel.
     */
    fun succesCancel() {
        Toast.makeText(applicationContext, "Registro cancelado.", Toast.LENGTH_LONG).show()
        fillAdapter()
    }

    fun errorCancel(mensaje: String) {
        Toast.makeText(this, mensaje, Toast.LENGTH_SHORT).show()
    }

    fun getIntentExtra() {
        val intent: Intent = getIntent()
        intent.extras?.let {
            val arg = it.getSerializable(ClienteMovil::class.java.name)
            arg?.let { value ->
                clienteMovil = value as ClienteMovil
                // Inline let, so this returns from getIntentExtra itself and skips finish().
                return
            }
        }
        finish()
    }

    /**
     * Rebuilds the list from the database on every call, using a one-column grid, and updates the
     * record counter.
     */
    fun fillAdapter() {
        val context = this
        findViewById<RecyclerView>(R.id.reciclador).adapter = null

        val crudB: ClienteCobranzaDaoImpl = ClienteCobranzaDaoImpl(context)
        val clientesCobranza  = crudB.findByIdClienteServerActive(clienteMovil!!.idCliente)

        val adapter = ClienteCobranzaAdapter(clientesCobranza, context, this)
        findViewById<RecyclerView>(R.id.reciclador).layoutManager = GridLayoutManager(context,1)
        findViewById<RecyclerView>(R.id.reciclador).adapter = adapter

        count = clientesCobranza.size
        // For example, three stored records give "Registros: 3".
        findViewById<TextView>(R.id.displaying).text  = "Registros: " + count.toString()
    }
}
