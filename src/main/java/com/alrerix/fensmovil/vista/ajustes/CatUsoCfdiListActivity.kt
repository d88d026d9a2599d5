/*
 * Screen that lists the CFDI use catalogue stored on the device, with a menu action that requests
 * a download of it from a web service. onCreate binds the RecyclerView and the info label, and
 * updateAdapter later dereferences both with !!, so it must run after onCreate. Every onResume
 * reloads the list from the DAO, so rows stored while the screen was away appear when it returns.
 */
package com.alrerix.fensmovil.vista.ajustes

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dao.CatUsoCfdiMovilDaoImpl
import com.alrerix.fensmovil.dto.CatUsoCfdiMovil
import com.alrerix.fensmovil.listview.usocfdi.UsoCfdiAdapter
import com.alrerix.fensmovil.services.CallWsTask_GetUsoCfdiByEmpresa

class CatUsoCfdiListActivity : AppCompatActivity() {

    var reciclador: RecyclerView? = null
    var lblInfoWindow: TextView? = null
    private var usosCfdi:List<CatUsoCfdiMovil>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Usos CFDI"
        setContentView(R.layout.activity_uso_cfdi_list)
        reciclador = findViewById<View>(com.alrerix.demo.fensmovil.R.id.reciclador) as RecyclerView
        lblInfoWindow = findViewById<View>(R.id.lblInfoWindow) as TextView
    }

    public override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_uso_cfdi_list, menu)
        return true
    }

    /**
     * Every item is reported as handled, including items other than itemActualizar, which do
     * nothing.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.itemActualizar) {
            descargarDatos()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        updateAdapter()
    }

    fun updateAdapter(){
        // The where clause keeps only rows with a positive id, and the DAO result may be null.
        usosCfdi = CatUsoCfdiMovilDaoImpl(this).findByDynamicWhere("id_cat_uso_cfdi>0")
        // Clearing the adapter first means a null or empty result leaves no stale rows on screen.
        reciclador!!.adapter = null
        if(usosCfdi!=null) {
            if (usosCfdi!!.isNotEmpty()) {
                val mAdapter = UsoCfdiAdapter(usosCfdi!!, this)
                // A one-column grid shows the entries as a single vertical list.
                reciclador!!.layoutManager = GridLayoutManager(this, 1)
                reciclador!!.adapter = mAdapter
                lblInfoWindow!!.text = "Encontrados ${usosCfdi!!.size}"
            }else{
                lblInfoWindow!!.text = "No se han descargado los datos"
            }
        }else{
            lblInfoWindow!!.text = "No se han descargado los datos"
        }
    }

    fun descargarDatos(){
        // This method does not call updateAdapter itself, so the list changes only when it is
        // reloaded later, for example on the next onResume.
        val usoCfdi = CallWsTask_GetUsoCfdiByEmpresa()
        usoCfdi.setApplicationContext(this)
        usoCfdi.setParent_activity_id(2)
        usoCfdi.execute()
    }

}
