/*
 * Lets the user build a list of products with quantities, shows running price and weight totals,
 * then saves the order on the device and passes it to a web-service task. The floating button and
 * the empty-order snackbar open ProductosSimpleInfoList for a result. onActivityResult merges the
 * returned concept id and quantity into productosPedido. fillAdapter rebuilds the list and totals
 * from productosPedido; it runs on resume and after every add, edit or delete. guardar stores the
 * header and lines through the DAOs, records the local id in idPedido and starts
 * WsCrearPedidoAlmacen. The ws* methods show an outcome dialog and, except for error 910, open the
 * receipt for idPedido.
 */
package com.alrerix.fensmovil.vista.cobrar.pedidoAlmacen

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl
import com.alrerix.fensmovil.dao.PedidoAlmacenMovilDaoImpl
import com.alrerix.fensmovil.dao.PedidoAlmacenProductoMovilDaoImpl
import com.alrerix.fensmovil.dto.PedidoAlmacenMovil
import com.alrerix.fensmovil.dto.PedidoAlmacenProductoMovil
import com.alrerix.fensmovil.listview.pedidoalmacen.ProductoPedidoAlmacenAdapter
import com.alrerix.fensmovil.services.servicesRetrofit.WsCrearPedidoAlmacen
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.impresion.ReciboPedidoAlmacenActivity
import com.alrerix.fensmovil.vista.productos.ProductosSimpleInfoList

import java.util.Date

import libs.mjn.prettydialog.PrettyDialog

class PedidoAlmacenActivity() : AppCompatActivity()
{
    var pedidoAlmacen : PedidoAlmacenMovil = PedidoAlmacenMovil()
    /**
     * Read-only list. Adding or removing a product assigns a new list to this field, while
     * quantity edits change the stored element in place.
     */
    var productosPedido: List<PedidoAlmacenProductoMovil> = ArrayList()

    var appSession : DatosSesion? = null

    /**
     * Stays -1 until guardar stores the id returned by the local insert. The three ws* result
     * dialogs pass it to the receipt screen.
     */
    var idPedido = -1

    /**
     * Both are assigned in onCreate and dereferenced with !! in fillAdapter. onResume runs after
     * onCreate, so they are set by the first refresh.
     */
    var precioFinal : TextView? = null
    var pesoFinal : TextView? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pedido_almacen2)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val contentLayout = findViewById<RelativeLayout>(R.id.contentPanel)
        contentLayout.visibility = View.VISIBLE

        precioFinal = findViewById<View>(com.alrerix.demo.fensmovil.R.id.precioFinal) as TextView
        pesoFinal = findViewById<View>(com.alrerix.demo.fensmovil.R.id.pesoFinal) as TextView

        precioFinal!!.text = "Precio: ${PermisoAplicacionMovilBO(ProductoPedidoAlmacenAdapter.adapterContext).getPermisosAplicacion().monedaSimbolo}0"

        // Request code REQUEST_PRODUCTOS_PEDIDO_ALMACEN ties this launch to the branch in
        // onActivityResult that merges the picked product.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            val intent = Intent(this,ProductosSimpleInfoList::class.java)
            startActivityForResult(intent, REQUEST_PRODUCTOS_PEDIDO_ALMACEN)
        }

        // guardar reads the company and employee ids from this session object to build the folio,
        // so it must be set before saving.
        appSession = applicationContext as DatosSesion

    }

    /**
     * A new adapter is built on each call instead of updating the old one. As a result, every
     * change to productosPedido needs this call to appear on screen.
     */
    fun fillAdapter(){

        // The adapter is cleared first so that an empty list shows no rows. The totals are reset
        // to zero here and rewritten inside the branch below when the list has items.
        findViewById<RecyclerView>(R.id.rvProductos).adapter = null
        precioFinal!!.text = "Precio: ${PermisoAplicacionMovilBO(this).getPermisosAplicacion().monedaSimbolo}0"
        pesoFinal!!.text = "Peso: 0.0 Kg"

        if(productosPedido.isNotEmpty()){

            val adapter = ProductoPedidoAlmacenAdapter(productosPedido,this)

            findViewById<RecyclerView>(R.id.rvProductos).layoutManager = GridLayoutManager(this,1)

            findViewById<RecyclerView>(R.id.rvProductos).adapter = adapter

            adapter.notifyDataSetChanged()

            var precio = 0.0
            var peso = 0.0

            // Each line adds unit value times quantity. For example, items (peso 0.25, precio
            // 12.0, cantidad 2) and (peso 1.0, precio 5.0, cantidad 3) give peso 3.5 and precio
            // 39.0. The raw Double is printed with no formatting.
            for(i in productosPedido){
                peso += i.peso*i.cantidad
                precio += i.precio*i.cantidad
            }

            precioFinal!!.text = "Precio: ${PermisoAplicacionMovilBO(this).getPermisosAplicacion().monedaSimbolo}$precio"
            pesoFinal!!.text = "Peso: $peso Kg"


        }
    }

    /**
     * Offers modify or delete for one row. Modify passes the position idx, so the row must still
     * be at that index. Delete passes the object itself and removes it by equality.
     */
    fun onSelectedItem(item: PedidoAlmacenProductoMovil, idx: Int){
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.alert_layout_actions)
        dialog.setTitle("¡Atención!")

        dialog.findViewById<Button>(R.id.btnModificar).setOnClickListener {
            dialog.dismiss()
            updateItem(item,idx)
        }

        dialog.findViewById<Button>(R.id.btnEliminar).setOnClickListener {
            dialog.dismiss()
            deleteItem( item )

        }
        dialog.show()


    }

    /**
     * Shows a numeric input prefilled with the current quantity formatted by Converter. On accept,
     * the quantity at index is replaced only when the rounded value is positive.
     */
    fun updateItem(concepto: PedidoAlmacenProductoMovil, index: Int){


        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle("¡Atención!")

        builder.setMessage("Ingrese la nueva cantidad del producto")

        val input = EditText(this)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        input.setText(Converter.doubleToStringFormatMexico(concepto.cantidad))
        input.setTextColor(Color.WHITE)

        builder.setView(input)

        builder.setPositiveButton("Aceptar") { dialog: DialogInterface, _ ->
            dialog.dismiss()

            // Text that cannot be parsed becomes 0.0, which then fails the positive check below
            // and shows the invalid-quantity snackbar.
            val cantidad: Double = try {
                input.text.toString().toDouble()
            } catch (e: Exception) {
                e.printStackTrace()
                0.0
            }
            val cantidadRedondeada = Converter.roundDouble(cantidad)

            // A value that rounds to zero or below is rejected, so a line can never be edited down
            // to an empty quantity. Removing it goes through deleteItem.
            if (cantidadRedondeada > 0)
                productosPedido[index].cantidad = cantidadRedondeada
            else
                Snackbar.make(
                        findViewById<CoordinatorLayout>(R.id.clContainer),
                        "Cantidad ingresada inválida",
                        Snackbar.LENGTH_LONG
                ).show()

            // Runs in both branches, so the totals are recomputed even when the quantity was
            // rejected.
            fillAdapter()

        }

        builder.setNegativeButton("Cancelar") { dialog, _ ->
            dialog.dismiss()
        }

        builder.show()
    }

    fun deleteItem( concepto : PedidoAlmacenProductoMovil ){

        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle("¡Atención!")

        builder.setMessage("¿Desea quitar el producto del pedido?")

        builder.setPositiveButton("Aceptar"){ dialog: DialogInterface, _ ->

            dialog.dismiss()
            // The minus operator builds a new list without the first element equal to concepto.
            // The field is then reassigned, which matches the read-only list type.
            productosPedido = productosPedido - concepto
            fillAdapter()
        }

        builder.setNegativeButton("Cancelar"){ dialog, _ ->
            dialog.dismiss()
        }

        builder.show()
    }

    override fun onResume() {
        super.onResume()
        fillAdapter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Ignores other request codes, cancelled picks and results without data.
        if(requestCode == REQUEST_PRODUCTOS_PEDIDO_ALMACEN && resultCode == Activity.RESULT_OK && data != null){

            //Result items from Order
            val conceptoId         = data.getIntExtra("idConcepto",-1)
            // Missing extras default to -1 and 0.0, so they fail the positive check below and
            // nothing is added.
            val cantidadSolicitada = data.getDoubleExtra("cantidad",0.0)

            var idConceptoAux = 0

            if(conceptoId > 0 && cantidadSolicitada > 0){

                // The concept is looked up by its server id. A null result shows the
                // processing-error snackbar, and the list is left unchanged.
                val conceptoMovil = ConceptoMovilDaoImpl(this).findByPrimaryKeyServer( "id_server_concepto=", conceptoId )

                if( conceptoMovil != null ){
                    // On an empty list the picked product is appended directly. The else branch
                    // first looks for an existing line with the same concept id.
                    if( productosPedido.isEmpty() ){
                        val currentConcepto = PedidoAlmacenProductoMovil()
                        currentConcepto.idConcepto  = conceptoId
                        currentConcepto.cantidad    = cantidadSolicitada
                        // pesoAdicional is divided by 1000.0, and fillAdapter labels the summed
                        // result in Kg. For example, 250 becomes 0.25.
                        currentConcepto.peso        = conceptoMovil.pesoAdicional/1000.0
                        currentConcepto.precio      = conceptoMovil.precio
                        // The description is shown when the mostrarDesProducto permission equals
                        // 1. Any other value uses the name.
                        currentConcepto.nombreConcepto = if(PermisoAplicacionMovilBO(this).getPermisosAplicacion().mostrarDesProducto == 1){
                            conceptoMovil.descripcion
                        } else {
                            conceptoMovil.nombre
                        }

                        this.productosPedido = this.productosPedido + currentConcepto
                    }
                    else{
                        // idConceptoAux counts positions as the loop walks the list. A line with
                        // the same concept id gets the new quantity added in place, for example 2
                        // plus 3 becomes 5, so one concept stays on one line.
                        var added = false
                        for( p in productosPedido ){
                            if( p.idConcepto == conceptoId ) {
                                val cantidad = p.cantidad + cantidadSolicitada
                                this.productosPedido[idConceptoAux].cantidad = cantidad
                                added = true
                            }
                            idConceptoAux++
                        }
                        // Only when no line matched is a new entry appended at the end of the
                        // list.
                        if(!added) {
                            val currentConcepto = PedidoAlmacenProductoMovil()
                            currentConcepto.idConcepto  = conceptoId
                            currentConcepto.cantidad    = cantidadSolicitada
                            currentConcepto.peso        = conceptoMovil.pesoAdicional/1000.0
                            currentConcepto.precio      = conceptoMovil.precio
                            currentConcepto.nombreConcepto = if(PermisoAplicacionMovilBO(this).getPermisosAplicacion().mostrarDesProducto == 1){
                                conceptoMovil.descripcion
                            } else {
                                conceptoMovil.nombre
                            }

                            this.productosPedido = this.productosPedido + currentConcepto
                        }
                    }
                    // Refreshes the list and totals after either the merge or the append.
                    fillAdapter()
                }
                else{
                    Snackbar.make(
                            findViewById<CoordinatorLayout>(R.id.clContainer),
                            "Error al procesar los datos",
                            Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.activity_pedido_almacen, menu)

        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Only the save item triggers an action, but true is returned for every menu item.
        if(item.itemId == R.id.guardar){
            guardar()
        }

        return true
    }

    /**
     * With products present, it asks for an optional comment and saves on Aceptar. With an empty
     * list, it shows a snackbar whose "+" action opens the product picker.
     */
    fun guardar(){
        if(productosPedido.isNotEmpty()){
            val context = this

            val dlg = PrettyDialog(context)
            dlg.setTitle("Comentarios a venta")
            dlg.setMessage("Comentarios:")
            // The dialog cannot be dismissed by back or an outside tap; the user must press
            // Aceptar or Cancelar.
            dlg.setCancelable(false)
            dlg.setIcon(R.drawable.pdlg_icon_info /* icon resource */,
                            R.color.pdlg_color_blue /* icon tint */
                    ) {}

            val input = EditText(context)


            input.setTextColor(Color.WHITE)
            input.maxLines = 4
            // Limits the comment to 200 characters before it is stored on the order header.
            input.filters = arrayOf(InputFilter.LengthFilter(200))
            input.setText("")
            dlg.setView(input)


            dlg.addButton(
                    "Aceptar",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_green
            ) {
                dlg.dismiss()

                //GUARDA PEDIDO
                val comentarios = input.text.toString()

                // A new header is created with both ids at -1, the current time and status 1. The
                // folio is built from the session company and employee ids.
                val pedido = PedidoAlmacenMovil()
                pedido.idPedidoAlmacenMovil  = -1
                pedido.idPedidoAlmacenServidor = -1
                pedido.fechaHora             = Date()
                pedido.comentarios           = comentarios
                pedido.idEstatus             = 1
                pedido.folioMovil            = generaFolio( this.appSession!!.datosEmpresa.idEmpresa,this.appSession!!.idEmpleado )


                // The id returned by the local insert becomes the foreign key for every product
                // line. It is also kept in idPedido for the receipt screen.
                val idAux= PedidoAlmacenMovilDaoImpl(this).insert(pedido).toInt()
                idPedido = idAux

                val pedidoProductoDao = PedidoAlmacenProductoMovilDaoImpl(this)
                // Each line is copied to a fresh object with its own id set to -1 and linked to
                // the new header. The on-screen objects are not written directly.
                for( p in productosPedido ){
                    val pedidoProducto = PedidoAlmacenProductoMovil()
                    pedidoProducto.idPedidoAlmacenProductoMovil = -1
                    pedidoProducto.idPedidoAlmacenMovil = idAux
                    pedidoProducto.cantidad = p.cantidad
                    pedidoProducto.nombreConcepto = p.nombreConcepto
                    pedidoProducto.idConcepto = p.idConcepto
                    pedidoProducto.peso = p.peso
                    pedidoProducto.precio = p.precio

                    pedidoProductoDao.insert(pedidoProducto)
                }

                // Starts only after the header and all lines are inserted, so the order is already
                // stored locally whatever the server answers.
                val params = WsCrearPedidoAlmacen(this, WsCrearPedidoAlmacen.PARENT_ACTIVITY_PEDIDO_ALMACEN, pedido, false)
                params.execute()

            }

            dlg.addButton(
                    "Cancelar",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_red
            ) {
                dlg.dismiss()
            }

            dlg.show()

        }else{
            Snackbar.make(
                    findViewById<CoordinatorLayout>(R.id.clContainer),
                    "Agregue un producto para comenzar",
                    Snackbar.LENGTH_LONG
            ).setAction("+") {
                val intent = Intent(this, ProductosSimpleInfoList::class.java)
                startActivityForResult(intent, REQUEST_PRODUCTOS_PEDIDO_ALMACEN)
            }.show()
        }

    }

    /**
     * Joins "PA", the company id and employee id passed through StringManage.getExactString with
     * lengths 3 and 4 and fill character '0', and DateManage.getDateHourString(), separated by
     * hyphens.
     */
    fun generaFolio(idEmpresa:Int, idEmpleado:Int): String{
        return "PA${StringManage.getExactString("$idEmpresa",3,'0',1)}-" +
                "${StringManage.getExactString("$idEmpleado",4,'0',1)}-${DateManage.getDateHourString()}"
    }

    /**
     * Opens the receipt for the locally saved order and finishes this screen, so back does not
     * return to the order being built.
     */
    fun wsSinRespuestaServidor() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle("Sin Respuesta")
        builder.setMessage("No se recibió respuesta del servidor, pero el pedido se guardó en local y se intentará enviar automáticamente mas tarde.")
        builder.setCancelable(false)

        builder.setPositiveButton("Aceptar") { dialog: DialogInterface, _ ->

            dialog.dismiss()
            val intent = Intent(this,ReciboPedidoAlmacenActivity::class.java)
            intent.putExtra("id_pedido_almacen",idPedido)
            startActivity(intent)

            finish()
        }

        builder.show()
    }

    /**
     * Same exit path as the no-response case: the receipt for idPedido opens, then this activity
     * finishes.
     */
    fun wsExitoServidor() {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle("Exito!")
        builder.setMessage("El pedido ha sido entregado con éxito!")
        builder.setCancelable(false)

        builder.setPositiveButton("Aceptar") { dialog: DialogInterface, _ ->

            dialog.dismiss()
            val intent = Intent(this,ReciboPedidoAlmacenActivity::class.java)
            intent.putExtra("id_pedido_almacen",idPedido)
            startActivity(intent)

            finish()
        }

        builder.show()
    }

    fun wsErrorServidor(error:String, numE:Int) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        builder.setTitle("¡Atención!")
        builder.setMessage(error)
        builder.setCancelable(false)

        builder.setPositiveButton("Aceptar") { dialog: DialogInterface, _ ->
            dialog.dismiss()

            // Error number 910 keeps the user on this screen with the product list intact. Every
            // other error code leads to the receipt, like the success case.
            if (numE != 910) {
                val intent = Intent(this,ReciboPedidoAlmacenActivity::class.java)
                intent.putExtra("id_pedido_almacen",idPedido)
                startActivity(intent)
                finish()
            }
        }

        builder.show()
    }

    companion object {
        /**
         * Shared by the floating button and the snackbar action, and matched in onActivityResult.
         */
        val REQUEST_PRODUCTOS_PEDIDO_ALMACEN = 1500
    }
}
