/*
 * Activity that builds an order of virtual products for a client passed in the launching intent.
 * Products come either from the product list activity, opened for a result, or from a ZXing
 * barcode scan whose content is read as a product id. Both paths go through the presenter together
 * with the current list. The presenter answers through updateList, which replaces lst, the adapter
 * and the totals. guardar asks for confirmation, shows a loading dialog and sends the order.
 * showFinalMessage and showMsg close that dialog before showing their own.
 */
package com.alrerix.fensmovil.vista.venta.virtuales

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.rakezbohara.gifdialog.GifDialog
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil
import com.alrerix.fensmovil.dto.ProductoVirtualMovil
import com.alrerix.fensmovil.listview.venta.virtuales.VentaVirtualesAdapter
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.vista.impresion.ReciboVentaVirtualActivity
import com.alrerix.fensmovil.vista.productos.virtuales.ProductosVirtualesView
import libs.mjn.prettydialog.PrettyDialog

class VentaVirtualesView : AppCompatActivity(), VentaVirtuales.View {

    /**
     * Tells the product-picker result apart from the scanner's IntentIntegrator.REQUEST_CODE in
     * onActivityResult.
     */
    final val REQUEST_SELECT_PRODUCTO=10000
    /**
     * Stays null when no client arrives, because onCreate finishes before creating it.
     */
    private var presenter:VentaVirtuales.Presenter?=null
    var cliente:ClienteMovil?=null
    /**
     * Loading dialog. It is non-null only from confirmation in guardar until the next
     * showFinalMessage or showMsg dismisses it.
     */
    var dialog:GifDialog?=null
    /**
     * Last total received from updateList. guardar shows it formatted in the confirmation message.
     */
    var totalP=0.0
    /**
     * Starts empty and is replaced by each updateList call. It is passed back to the presenter on
     * every add, scan and save.
     */
    var lst:List<ProductoVirtualMovil> = arrayListOf()
    /**
     * Evaluated on first use, after onCreate, with this as the
     * context.
     */
    val permisoAplicacion by lazy { PermisoAplicacionMovilBO(this).getPermisosAplicacion() }
    /**
     * The same tag is used to show and to dismiss the loading dialog, so both must match.
     */
    val TAG_DIALOG_LOAD="DIALOG_LOAD"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_venta_producto_virtual)

        try{
            // Casting a missing extra to the non-null type throws. The empty catch leaves cliente
            // null, so the check below handles both a missing and a wrong-type extra.
            cliente = intent.getSerializableExtra("cliente") as ClienteMovil
        }catch (e:Exception){

        }

        if(cliente==null){
            Toast.makeText(this,"No se recibió la información del cliente",Toast.LENGTH_LONG).show()
            finish()
            // Returning here skips the presenter and the button listeners, so none of them exist
            // on a finishing activity.
            return
        }

        title = "Venta a ${cliente!!.razonSocial}"
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setDisplayShowHomeEnabled(true)

        presenter = VentaVirtualesPresenter(this)
        findViewById<View>(R.id.fbAddProducto).setOnClickListener {
            var intent = Intent(this, ProductosVirtualesView::class.java)
            // Asks the product list to act as a picker. The chosen product is read back from the
            // "result" extra in onActivityResult.
            intent.putExtra("select", true)
            startActivityForResult(intent, REQUEST_SELECT_PRODUCTO)
        }

        findViewById<View>(R.id.fbBarcode).setOnClickListener {
            // The scan result comes back through onActivityResult under
            // IntentIntegrator.REQUEST_CODE.
            IntentIntegrator(this).initiateScan(IntentIntegrator.ALL_CODE_TYPES)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            // The menu's next action only opens the confirmation dialog in guardar.
            R.id.siguiente -> {
                guardar()
                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_venta_virtuales, menu)
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(requestCode == REQUEST_SELECT_PRODUCTO) {
            if (resultCode == RESULT_OK) {

                try {
                    // A null data intent or a wrong-type extra throws here and ends in the "No se
                    // pudo procesar" snackbar.
                    var item = data!!.getSerializableExtra("result") as ProductoVirtualMovil
                    if (item != null) {
                        presenter!!.addProducto(item, lst, this)
                    } else {
                        Snackbar.make(findViewById<RecyclerView>(R.id.reciclador), "No se recibió información del usuario", Snackbar.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    Snackbar.make(findViewById<RecyclerView>(R.id.reciclador), "No se pudo procesar la respuesta", Snackbar.LENGTH_SHORT).show()
                }

            } else {
                Snackbar.make(findViewById<RecyclerView>(R.id.reciclador), "Acción cancelada por usuario", Snackbar.LENGTH_SHORT).show()
            }
        }else if(requestCode==IntentIntegrator.REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                val result:IntentResult? = IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, data);
                if(result!=null){
                    // Null contents become "-1", which fails the positive-id check below just like
                    // unparseable text.
                    val scanContent = result.contents ?: "-1"
                    // Stays 0 when the content is not an integer. For example, "ABC" leaves 0 and
                    // shows the error snackbar, while "125" looks up product 125.
                    var idProducto: Int = 0

                    try {
                        idProducto = scanContent.toInt()
                    } catch (e: Exception) {

                    }

                    if (idProducto > 0) {
                        presenter!!.getProductoEscaneado(idProducto, this,lst)
                    } else {
                        Snackbar.make(findViewById<RecyclerView>(R.id.reciclador), "Escanéo erroneo ó código inválido", Snackbar.LENGTH_SHORT).show()
                    }
                }else{
                    Snackbar.make(findViewById<RecyclerView>(R.id.reciclador), "Escanéo erroneo", Snackbar.LENGTH_SHORT).show()
                }
            } else {
                Snackbar.make(findViewById<RecyclerView>(R.id.reciclador), "Acción cancelada por usuario", Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    override fun showFinalMessage(msg: String, title: String, idPedido: Int) {
        // Closes the loading dialog first. Errors there are ignored so the final message still
        // appears.
        if(dialog!=null) {
            try {
                if (dialog != null) dialog!!.dismissDialog(TAG_DIALOG_LOAD)

                dialog=null
            }catch (e:Exception){

            }
        }

        PrettyDialog(this).apply {
            setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue) {}
            setCancelable(false)
            setTitle(title)
            setMessage(msg)
            addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                // The receipt opens only for a positive idPedido. Because this activity is already
                // finishing, leaving the receipt does not return to this sale.
                dismiss()
                finish()
                if(idPedido>0){
                    val intent= Intent(this@VentaVirtualesView, ReciboVentaVirtualActivity::class.java).apply {
                        putExtra("id_pedido",idPedido)
                    }
                    startActivity(intent)
                }
            }
        }.show()
    }

    override fun updateList(ventaVirtualesAdapter: VentaVirtualesAdapter, lst: List<ProductoVirtualMovil>, totProductos:Int,totPago:Double) {
        // Keeps the presenter's list so later adds, scans and the save all use it.
        this.lst=lst
        // The single-column layout manager and the adapter are reset on every update.
        findViewById<RecyclerView>(R.id.reciclador).layoutManager= GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.reciclador).adapter=ventaVirtualesAdapter
        totalP=totPago

        findViewById<TextView>(R.id.lblTotalProd).text="$totProductos Productos"
        // The total is printed with the Double's default text, for example 12.5 as "12.5". The
        // confirmation in guardar formats it through Converter instead.
        findViewById<TextView>(R.id.lblTotalPago).text="Total: ${permisoAplicacion.monedaSimbolo} ${totPago}"
    }

    override fun showMsg(msg: String) {
        if(dialog!=null) {
            try {
                if (dialog != null) dialog!!.dismissDialog(TAG_DIALOG_LOAD)

                dialog=null
            }catch (e:Exception){

            }
        }

        // Unlike showFinalMessage, closing this dialog leaves the activity open.
        PrettyDialog(this).apply {
            setMessage(msg)
            addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                dismiss()
            }
            show()
        }
    }

    override fun productoSFRepetido(producto: ProductoVirtualMovil) {

        val d = PrettyDialog(this)

        d.apply {
            setMessage("El producto ${producto.nombre} ya se encuentra en el listado. ¿Desea agregarlo nuevamente?")
            addButton("Sí, agregar", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                d.dismiss()
                // The yes path calls forceAddProducto instead of addProducto, with the current
                // list.
                presenter!!.forceAddProducto(producto,lst, this@VentaVirtualesView)
            }

            addButton("No", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                d.dismiss()
            }
        }.show()

    }

    /**
     * Two steps: first a confirmation showing the formatted total, then on Aceptar a loading
     * dialog and the send. Cancelar only closes the prompt.
     */
    fun guardar(){

        val pDialog=PrettyDialog(this)

        pDialog.apply {
            setMessage("¿Desea cerrar el pedido por un total de ${permisoAplicacion.monedaSimbolo} ${Converter.doubleToStringFormatMexico(totalP)}?")
            addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                dismiss()


                    // Stored in dialog so showFinalMessage or showMsg can dismiss it when the
                    // presenter answers.
                    dialog = GifDialog.with(this@VentaVirtualesView)
                    dialog!!
                        .isCancelable(false)
                        .setText("Procesando...")
                        .setTextSize(18)
                        .setTextBackgroundColor(Color.TRANSPARENT)
                        .setTextColor(ContextCompat.getColor(this@VentaVirtualesView,R.color.colorPrimaryDark))
                        .setResourceId(R.drawable.loading)
                        .setWidth(200)
                        .setHeight(200)
                        .showDialog(TAG_DIALOG_LOAD)

                // cliente is non-null here because onCreate finished early otherwise.
                presenter!!.guardarEnviarPedido(this@VentaVirtualesView,cliente!!.idMovilCliente, lst)

            }
            addButton("Cancelar", R.color.pdlg_color_white, R.color.pdlg_color_blue) {
                dismiss()
            }
        }.show()

    }

}
