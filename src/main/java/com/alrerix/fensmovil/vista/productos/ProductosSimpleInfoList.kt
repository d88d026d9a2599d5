/*
 * Activity that lists active products matching the text typed in the toolbar SearchView and,
 * through productoSeleccionado, asks for a quantity and returns the chosen product to its caller.
 * The search text lives in busqueda: the query and close listeners write it, then call
 * fillAdapter, which queries again and replaces the list adapter. When the quantity is positive,
 * the result holds idConcepto and cantidad with RESULT_OK and the activity finishes.
 */
package com.alrerix.fensmovil.vista.productos

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ConceptoMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.ConceptoMovil
import com.alrerix.fensmovil.listview.productos.ProductosSimpleInfoAdapter
import com.alrerix.fensmovil.util.Converter

class ProductosSimpleInfoList: AppCompatActivity() {

    /**
     * Current search text; empty gives the pattern '%%', which matches every active product.
     */
    var busqueda = ""
    private var productos: List<ConceptoMovil>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recycler_productos)
        title = "Productos"
        val refreshItems = findViewById<SwipeRefreshLayout>(R.id.refreshItems)
        // Pull-to-refresh only hides the spinner; it does not reload the list.
        refreshItems.setOnRefreshListener {
            val refresh = findViewById<SwipeRefreshLayout>(R.id.refreshItems)
            refresh.isRefreshing = false;

        }
    }
    override fun onResume() {
        super.onResume()
        // Reloading here shows fresh data whenever the screen comes back, not only on first
        // launch.
        fillAdapter()
    }

    fun fillAdapter() {
        val boConceptos = ConceptoMovilBO(this)
        // Escape single quotes so the search text stays inside the SQL string literal
        val busquedaSql = busqueda.replace("'", "''")
        // Only estatus=1 rows whose description or name contains the text; for example, O'Neil
        // becomes O''Neil inside '%...%'.
        productos = boConceptos.findConceptos( " AND estatus=1 AND (descripcion like '%"+busquedaSql+"%' OR nombre like '%"+ busquedaSql+"%')" )

        val rvProductos = findViewById<RecyclerView>(R.id.rvProductos)
        // Cleared first, so that a null or empty result leaves the list blank instead of showing
        // the previous rows.
        rvProductos.adapter = null

        productos?.let {
            if (it.isNotEmpty()) {
                val adapterClientes = ProductosSimpleInfoAdapter( this, it )
                val rvProductos = findViewById<RecyclerView>(R.id.rvProductos)
                rvProductos.layoutManager = GridLayoutManager(
                        this, 1
                )
                val rvProductos2 = findViewById<RecyclerView>(R.id.rvProductos)
                rvProductos2.adapter = adapterClientes
            }
        }
    }

    /**
     * Opens a dialog with a decimal field that defaults to 1; on Aceptar it either returns the
     * product and quantity or shows a snackbar.
     */
    fun productoSeleccionado(producto: ConceptoMovil) {
        //Muestra un alert dialog con un edit text para ingresar la cantidad a solicitar
        val boPermisoAplicacion = PermisoAplicacionMovilBO( this )
        val permisosAplicacion = boPermisoAplicacion.permisosAplicacion

        val descripcionProducto = if ( permisosAplicacion.mostrarDesProducto == 1 ) producto.descripcion else producto.nombre

        val inventarioProducto = Converter.doubleToStringFormatMexico( producto.stock )
        //Alert dialog personalizado
        val builder: AlertDialog.Builder = AlertDialog.Builder( this, R.style.AlertDialogCustom )
        builder.setTitle( "Cantidad a solicitar" )
        builder.setMessage("Ingrese la cantidad a solicitar al almacén")
        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        input.setText("1")
        input.setTextColor(Color.WHITE)
        builder.setView(input)

        builder.setPositiveButton( "Aceptar" ) { di: DialogInterface, _: Int ->
            di.dismiss()
            var cantidad = 0.0
            // Text that does not parse leaves cantidad at 0.0, which the check below rejects.
            try {
                cantidad = input.text.toString().toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The rounded value is both the one checked and the one returned.
            cantidad = Converter.roundDouble( cantidad )

            // The dialog is already dismissed, so an invalid entry leaves the activity open with
            // only the snackbar; the user must tap a product again.
            if (cantidad > 0) {
                val result = Intent()
                result.putExtra("idConcepto", producto.idConcepto)
                result.putExtra("cantidad", cantidad)
                // The caller reads idConcepto and a Double cantidad from this intent.
                setResult( RESULT_OK, result)
                finish()
            } else {
                Snackbar.make( findViewById<ConstraintLayout>( R.id.clContainer) , "Cantidad ingresada inválida", Snackbar.LENGTH_LONG).show()
            }

        }

        builder.setNegativeButton( "Cancelar" ) { di: DialogInterface, _: Int ->
            di.dismiss()
        }

        builder.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_recycler_productos, menu)

        //SearchView
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        // menu is dereferenced with !!, so a null menu throws here.
        val searchItem = menu!!.findItem(R.id.search)
        val searchView = searchItem.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setIconifiedByDefault(true)


        // Walks the SearchView's internal children by position (0, then 2, then 1); a different
        // widget layout would make these casts throw.
        val searchEditFrame = searchView.getChildAt(0) as LinearLayout
        val searchPlate = searchEditFrame.getChildAt(2) as LinearLayout
        val searchText = searchPlate.getChildAt(1) as LinearLayout
        // Padding of 20/5/5/5 is given in dp and converted to pixels for this screen.
        searchText.setPadding(getPXFromPD(20), getPXFromPD(5), getPXFromPD(5), getPXFromPD(5))
        val searchMag = searchPlate.getChildAt(0) as ImageView

        searchText.setBackgroundResource(R.drawable.rounded_border_slim)

        searchView.queryHint = "Nombre/Descripción"

        searchView.setOnCloseListener( SearchView.OnCloseListener {
            busqueda = ""
            // Closing the search clears the filter and reloads the full list; returning false
            // keeps the default close behavior.
            fillAdapter()
            false
        } )

        searchView.setOnQueryTextListener( object : SearchView.OnQueryTextListener {

            override fun onQueryTextChange(s: String): Boolean {
                busqueda = s
                // Every keystroke runs a new query and rebuilds the adapter.
                fillAdapter()
                return false
            }

            override fun onQueryTextSubmit(s: String): Boolean {
                // Returning true consumes the submit, so the SearchView does not perform its
                // default action; filtering already happened while typing.
                return true
            }

        } )

        return true
    }

    /**
     * The argument is treated as dp and rounded to the nearest pixel, for example 20 at density
     * 2.0 gives 40.5, which truncates to 40.
     */
    fun getPXFromPD(px: Int): Int {
        val r: Resources = resources
        return ((px * r.getDisplayMetrics().density + 0.5f)).toInt()
    }


}
