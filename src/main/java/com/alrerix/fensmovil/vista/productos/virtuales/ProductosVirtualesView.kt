/*
 * Shows a one-column list of virtual products that the user can filter by typing, by scanning a
 * barcode, or refresh by downloading from the menu. All queries and downloads go to a presenter,
 * which reports back through updateRecicler and finalDescargas. The barcode flag marks an active
 * scan and suppresses text-driven searches until the scan ends. The "select" extra is passed along
 * with every query, and clickItem returns a confirmed product to the caller through setResult.
 */
package com.alrerix.fensmovil.vista.productos.virtuales

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.EditText
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.integration.android.IntentIntegrator
import com.rakezbohara.gifdialog.GifDialog
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dto.ProductoVirtualMovil
import com.alrerix.fensmovil.listview.productos.virtuales.ProductosVirtualesAdapter
import java.io.Serializable
import libs.mjn.prettydialog.PrettyDialog

class ProductosVirtualesView : AppCompatActivity(), ProductosVirtuales.View {

    /**
     * These getters call findViewById on every access instead of caching the view, so they only
     * work after setContentView in onCreate.
     */
    private val txtBuscar: EditText get() = findViewById(R.id.txtBuscar)
    private val floatingActionButton: View get() = findViewById(R.id.floatingActionButton)
    private val reciclador: RecyclerView get() = findViewById(R.id.reciclador)

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_productos_virtuales)
        title = "Productos Virtuales"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // The presenter must be created before the text listener or onResume run, because both
        // dereference it with !!.
        presenter = ProductosVirtualesPresenter(this)

        try {
            // If the launching intent has no "select" extra, select stays false; its value is
            // forwarded to every presenter query.
            select = intent.getBooleanExtra("select", false)
        } catch (e: Exception) {
        }

        txtBuscar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit runs a search with the full field text unless a scan is active, so
            // clearing the field when a scan starts does not trigger a search.
            override fun afterTextChanged(s: Editable?) {
                if (!barcode)
                    presenter!!.buscarProductosVirtuales(this@ProductosVirtualesView, txtBuscar.text.toString(), select)
            }
        })

        floatingActionButton.setOnClickListener {
            // barcode is set before the field is cleared, so this setText("") does not trigger a
            // search through afterTextChanged.
            barcode = true
            txtBuscar.setText("")
            txtBuscar.isEnabled = false
            val intentIntegrator = IntentIntegrator(this)
            // Starts the ZXing scanner for all code types; the result comes back through
            // onActivityResult.
            intentIntegrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES)
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("TAG_SCAN", "REQ: $requestCode")
        if (resultCode == Activity.RESULT_OK) {
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

            if (result != null) {
                // A null content becomes "-1" and non-numeric text leaves idprod at 0, so both
                // cases reach the error branch. For example, "abc" gives 0 and shows an error,
                // while "15" is sent to the presenter.
                var content = result.contents ?: "-1"
                var idprod = 0
                try {
                    idprod = Integer.parseInt(content)
                } catch (e: Exception) {
                }

                if (idprod > 0) {
                    // Scan mode is not reset here, so barcode stays true and the field stays
                    // disabled after this call.
                    presenter!!.getProductoEscaneado(this, idprod, select)
                } else {
                    barcode = false
                    txtBuscar.isEnabled = true
                    Snackbar.make(reciclador, "Error de lectura!!", Snackbar.LENGTH_SHORT).show()
                }
            }
        } else {
            // Any result other than RESULT_OK, such as a cancelled scan, ends scan mode and
            // unlocks the search field.
            barcode = false
            txtBuscar.isEnabled = true
            Snackbar.make(reciclador, "Escaneo cancelado", Snackbar.LENGTH_SHORT).show()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_productos_virtuales, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            R.id.menu_sync -> {
                // Shows a blocking loading dialog and asks the presenter to download products;
                // finalDescargas ends this flow.
                consultarProductos()
                true
            }
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // While scanning, back only cancels the scan mode and re-enables the search field
        if (barcode) {
            // barcode is cleared before the field is emptied, so this setText("") does run a
            // search with empty text.
            barcode = false
            txtBuscar.isEnabled = true
            txtBuscar.setText("")
        } else
            super.onBackPressed()

    }

    override fun onResume() {
        super.onResume()
        // While a scan is active, the list is not refreshed from the field text.
        if (!barcode)
            presenter!!.buscarProductosVirtuales(this, txtBuscar.text.toString(), select)
    }

    override fun updateRecicler(adapter: ProductosVirtualesAdapter?, exito: Boolean) {
        if (exito) {
            if (adapter != null) {
                // A one-column GridLayoutManager is installed each time a new adapter arrives,
                // replacing any previous one.
                reciclador.layoutManager = GridLayoutManager(this, 1)
                reciclador.adapter = adapter
            }
        } else {
            // On failure only the message is shown, and the adapter currently displayed is left
            // unchanged.
            Snackbar.make(reciclador, "No se encontraron productos", Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun finalDescargas(exito: Boolean, msg: String) {
        // Dismisses the dialog using the same tag it was shown with, then clears the reference;
        // any error during dismissal is ignored.
        if (dialog != null) {
            try {
                if (dialog != null)
                    dialog!!.dismissDialog(TAG_DIALOG_LOAD)
                dialog = null
            } catch (e: Exception) {
            }

        }
        if (exito)
            Snackbar.make(reciclador, "Productos actualizados...", Snackbar.LENGTH_SHORT).show()
        // The list is reloaded with the current filter whether or not the download succeeded.
        presenter!!.buscarProductosVirtuales(this, txtBuscar.text.toString(), select)
    }

    fun clickItem(producto: ProductoVirtualMovil?) {
        if (producto != null) {
            var pDialog = PrettyDialog(this)
            pDialog.setMessage("¿Desea agregar el producto a la venta?")
            pDialog.addButton(
                    "Sí, agregar",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_blue
            ) {
                pDialog.dismiss()
                // Reuses the launching intent as the result intent and attaches the product under
                // "result". The calling activity receives it with RESULT_OK.
                val intent = this.intent
                intent.putExtra("result", producto as Serializable)
                this.setResult(Activity.RESULT_OK, intent)
                this.finish()
            }
            pDialog.addButton(
                    "Cancelar",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_blue
            ) {
                pDialog.dismiss()
            }
            pDialog.show()
        } else
            Snackbar.make(reciclador, "No se recibió información del producto", Snackbar.LENGTH_SHORT).show()
    }

    private fun consultarProductos() {
        // The dialog cannot be cancelled and stays visible until finalDescargas dismisses it.
        dialog = GifDialog.with(this)
        dialog!!.isCancelable(false)
                .setText("Descargado...")
                .setTextSize(18)
                .setTextBackgroundColor(Color.TRANSPARENT)
                .setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setResourceId(R.drawable.loading)
                .setWidth(200)
                .setHeight(200)
                .showDialog(TAG_DIALOG_LOAD)
        presenter!!.descargarProductosVirtuales(this)
    }

    private var presenter: ProductosVirtuales.Presenter? = null
    val REQUEST_SCAN_CODE = 1002
    var dialog: GifDialog? = null
    val TAG_DIALOG_LOAD = "DIALOG_LOAD"
    var select = false
    /**
     * barcode is true from the moment the scan button is pressed until the scan is cancelled, the
     * code cannot be read, or back is pressed.
     */
    var barcode = false
}
