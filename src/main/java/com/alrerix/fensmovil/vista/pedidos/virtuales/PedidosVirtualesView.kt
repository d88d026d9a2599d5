/*
 * Activity that shows virtual orders in a one-column list; it builds its presenter in onCreate and
 * asks it to reload on every onResume, so the list is rebuilt each time the screen returns to the
 * foreground.
 */
package com.alrerix.fensmovil.vista.pedidos.virtuales

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.listview.pedidos.virutales.PedidosVirtualesAdapter

class PedidosVirtualesView: AppCompatActivity(), PedidosVirtuales.View {
    private var presenter : PedidosVirtuales.Presenter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pedidos_virtuales)
        title = "Pedidos productos virtuales"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // This must happen before onResume, which dereferences presenter with !!; the activity
        // lifecycle keeps that order.
        presenter = PedidosVirtualesPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        presenter!!.getPedidos(this)
    }

    override fun updateRecycler(adapter: PedidosVirtualesAdapter) {
        val recycler = findViewById<RecyclerView>(R.id.reciclador)
        // A one-column grid lays the items out as a plain vertical list.
        recycler.layoutManager = GridLayoutManager(
                this, 1
        )
        val reciclador = findViewById<RecyclerView>(R.id.reciclador)
        reciclador.adapter = adapter
    }

}
