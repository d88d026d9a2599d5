/*
 * Activity that inflates its layout and attaches a listener to the bottom navigation bar. The
 * listener returns true for the home, dashboard and notifications items and false for any other
 * item, and it does no other work.
 */
package com.alrerix.fensmovil.vista.clientes.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.alrerix.fensmovil.R

class NuevoClienteView : AppCompatActivity() {

    /**
     * Returning true lets the bar show the tapped item as selected, while false leaves the current
     * selection as it is.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home -> {
                true
            }
            R.id.navigation_dashboard -> {
                true
            }
            R.id.navigation_notifications -> {
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nuevo_cliente_view)
        val navView: BottomNavigationView = findViewById(R.id.navigation)
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

}
