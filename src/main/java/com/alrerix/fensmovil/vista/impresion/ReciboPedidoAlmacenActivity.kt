/*
 * Shows a receipt for one stored warehouse order and can print it on a Device printer. onCreate
 * reads the order id from the intent and loads the order and its product lines through two DAOs.
 * It fills the receipt through initControls only when the order is found. The print button runs a
 * chain: permission check, copy-count dialog, device recovery from the session, then a Runnable
 * that reschedules itself to print the copies one at a time. The device field is written only by
 * recoverDeviceFromSesion, and isDeviceConnectionActive reads it, so the check means nothing until
 * recovery has run.
 */
package com.alrerix.fensmovil.vista.impresion

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.fenrino.p25.data.Device
import com.google.android.material.snackbar.Snackbar
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dao.PedidoAlmacenMovilDaoImpl
import com.alrerix.fensmovil.dao.PedidoAlmacenProductoMovilDaoImpl
import com.alrerix.fensmovil.dto.PedidoAlmacenMovil
import com.alrerix.fensmovil.dto.PedidoAlmacenProductoMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil
import com.alrerix.fensmovil.listview.pedidoalmacen.ProductoPedidoAlmacenAdapter
import com.alrerix.fensmovil.printer.ImpresionBO
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.GenericValidator
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.cobrar.pedidoAlmacen.PedidoAlmacenActivity
import com.alrerix.fensmovil.vista.include.MessageBox
import com.alrerix.sgfens.ws.response.WsItemSucursal

import java.util.Locale

import libs.mjn.prettydialog.PrettyDialog

/**
 * Receipt screen for the order whose id arrives as the int extra "id_pedido_almacen"; session,
 * permissions and company data are read from the application context in onCreate.
 */
class ReciboPedidoAlmacenActivity : AppCompatActivity() {

    private var appSesion: DatosSesion? = null

    private  var device:  Device? = null
    private var datosEmpresa: WsItemSucursal? = null

    /**
     * Order id from the intent. The default -1, or any value <= 0, means no order was passed;
     * nothing is loaded and the receipt views stay as laid out.
     */
    var idPedidoAlmacen = -1

    private var permisoAplicacionMovil: PermisoAplicacionMovil? =
        null
    /**
     * onCreate replaces this default with the employee device's terminal_pin; if reading it
     * throws, the default text stays.
     */
    private var terminalNum = "Sin Config. Gateway"
    /**
     * Product lines of the order; they are replaced in onCreate only after the order itself was
     * found.
     */
    var lstProductos: List<PedidoAlmacenProductoMovil> = ArrayList()

    /**
     * Stays null when no order row matches the id; the print button checks it before asking for
     * copies.
     */
    var pedidoAlmacen: PedidoAlmacenMovil? = null

    var pedidoAlmacenDao: PedidoAlmacenMovilDaoImpl? = null
    var pedidoProductoDao: PedidoAlmacenProductoMovilDaoImpl? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recibo_pedido_almacen)
        this.title = "Último pedido almacén"

        //APP SESION
        appSesion = this.applicationContext as DatosSesion
        // Permissions are read once here; the print button and initControls later use them with
        // non-null assertions.
        permisoAplicacionMovil = PermisoAplicacionMovilBO(this).permisosAplicacion
        try {
            terminalNum = appSesion!!.dispositivoEmpleado.terminal_pin
        } catch (e: Exception) {
            e.printStackTrace()
        }
        datosEmpresa = appSesion!!.datosEmpresa
        try {
            this.idPedidoAlmacen = intent.getIntExtra("id_pedido_almacen", -1)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // An id that is missing or <= 0 shows a snackbar and skips both lookups.
        if (this.idPedidoAlmacen <= 0) {
            Snackbar.make(
                findViewById<LinearLayout>(R.id.container),
                "No se recibieron los datos del pedido",
                Snackbar.LENGTH_LONG
            ).show()
        } else {

            pedidoAlmacenDao = PedidoAlmacenMovilDaoImpl(this)
            // Both lookups filter on the same id column, so product lines are fetched only for an
            // order that exists.
            pedidoAlmacen = pedidoAlmacenDao!!.findByDynamicWhere(" id_pedido_almacen_movil=" + this.idPedidoAlmacen)

            if(pedidoAlmacen != null){
                pedidoProductoDao = PedidoAlmacenProductoMovilDaoImpl(this)
                lstProductos = pedidoProductoDao!!.findListByDynamicWhere(" id_pedido_almacen_movil=" + this.idPedidoAlmacen)

                initControls()
            }else{
                Snackbar.make(
                    findViewById<LinearLayout>(R.id.container),
                    "No se encontró el pedido",
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
        // The buttons are wired whether or not the order loaded, so the user can still leave or
        // start a new order after an error snackbar.
        val btnNuevo = findViewById<TextView>(R.id.btnNuevo)
        btnNuevo.setOnClickListener {
            val intent = Intent(this@ReciboPedidoAlmacenActivity, PedidoAlmacenActivity::class.java)

            startActivity(intent)
            // Finishing after starting the new order keeps this receipt out of the back stack.
            finish()
        }

        val btnCerrar = findViewById<TextView>(R.id.btnCerrar)
        btnCerrar.setOnClickListener {
            finish()
        }

        val btnImprime = findViewById<TextView>(R.id.btnImprime)
        btnImprime.setOnClickListener {

            // Printing is allowed only when accesoImpresion is exactly 1; any other value shows
            // the contract notice instead.
            if (permisoAplicacionMovil!!.accesoImpresion == 1) {
                if (pedidoAlmacen != null){
                    cotizacionConfirmaNumeroCopias(this.pedidoAlmacen!!)
                }else{
                    Snackbar.make(
                        findViewById<LinearLayout>(R.id.container),
                        "No se encontró el pedido",
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            } else {

                val pDialog: PrettyDialog? = PrettyDialog(this)
                pDialog!!.setTitle("Atención!")
                pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")

                pDialog.setIcon(
                    R.drawable.pdlg_icon_close,
                    R.color.pdlg_color_red
                ) { pDialog.dismiss() }

                pDialog.addButton(
                    "Aceptar",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_red
                ) { pDialog.dismiss() }
                pDialog.show()

            }

        }


    }

    private fun initControls() {

        // The logo is shown only when the path is non-null and not blank after trimming;
        // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
        // image empty.
        if (permisoAplicacionMovil!!.rutaLogo != null) {
            if (permisoAplicacionMovil!!.rutaLogo.trim { it <= ' ' } != "") {
                Log.d(
                    "ruta del logo",
                    " c " + permisoAplicacionMovil!!.rutaLogo
                )
                val logo = findViewById<ImageView>(R.id.imgLogo)
                logo.setImageBitmap(
                    BitmapFactory.decodeFile(
                        permisoAplicacionMovil!!.rutaLogo
                    )
                )
            }
        }

        val lblRecibo = findViewById<TextView>(R.id.lblRecibo)
        lblRecibo.text = "PEDIDO ALMACEN"
        val nombreEmpresaTV = findViewById<TextView>(R.id.nombreEmpresa)
        nombreEmpresaTV.text =
            StringManage.getValidString(datosEmpresa!!.razonSocial)
        val direccionEmpresaTV = findViewById<TextView>(R.id.direccionEmpresa)
        direccionEmpresaTV.text = ImpresionBO.getDireccionCompuesta(datosEmpresa!!.ubicacionFiscal)
        // The phone is appended only when the flag is 1 and the number is not empty. trimIndent
        // keeps a leading newline, so the result is "\nTel: NUMBER" and the phone starts on its
        // own line under the address.
        if (appSesion!!.datosEmpresa.mostrarTelefonoSucursal == 1) {
            if ("" != datosEmpresa!!.contactoCelular) {
                direccionEmpresaTV.append(
                    """
                
                Tel: ${datosEmpresa!!.contactoCelular.uppercase(Locale.getDefault())}
                """.trimIndent()
                )
            }
        }

        // An exception anywhere in this block stops the remaining views from being filled; it is
        // only logged.
        try{
            var fechaTV = findViewById<TextView>(R.id.fechaHora)
            fechaTV.text = pedidoAlmacen!!.fechaHora.let {
                DateManage.formatDateTimeToStringMex(
                    it
                )
            }

            var lblfolioMovil = findViewById<TextView>(R.id.folioMovil)
            lblfolioMovil.text = "Folio móvil: ${pedidoAlmacen!!.folioMovil}"


            var productosTx = ""
            var precios = ""
            var pesoFinal = 0.0
            var precioFinal = 0.0
            // Each line contributes cantidad*peso and cantidad*precio. For example, cantidad 3,
            // peso 1.5 and precio 20 give 4.5 Kg and 60 added to the totals. Each entry ends with
            // two newlines so the product column and the quantity column in txtMonto stay
            // row-aligned.
            for (movil in lstProductos) {
                val cantidad = movil.cantidad.toDouble()

                val nombre: String = movil.nombreConcepto
                val peso: Double = movil.cantidad * movil.peso
                // The currency symbol is read on every iteration from a new
                // PermisoAplicacionMovilBO built on ProductoPedidoAlmacenAdapter.adapterContext,
                // not from permisoAplicacionMovil.
                val per = PermisoAplicacionMovilBO(ProductoPedidoAlmacenAdapter.adapterContext).permisosAplicacion
                productosTx += nombre + "[Peso: " + peso + " Kg]" + "[Precio total: " + per.monedaSimbolo + Converter.doubleToStringFormatMexico(movil.cantidad * movil.precio) + "]" + "\n\n"
                precios += Converter.doubleToStringFormatMexico(cantidad) + "\n\n"
                pesoFinal += movil.cantidad * movil.peso
                precioFinal += movil.cantidad * movil.precio
            }

            var tvProductoBody = findViewById<TextView>(R.id.productosBody)
            tvProductoBody.text = productosTx

            var tvTotal = findViewById<TextView>(R.id.txtMonto)
            tvTotal!!.text = precios
            var tvPrecioFinal = findViewById<TextView>(R.id.precioFinal)
            // Unlike the per-line prices, the totals are concatenated as plain Double text, so 60
            // shows as "60.0" and the weight as "Peso: 4.5 Kg".
            tvPrecioFinal.text =
                "Precio: " + PermisoAplicacionMovilBO(ProductoPedidoAlmacenAdapter.adapterContext).permisosAplicacion.monedaSimbolo + precioFinal
            var tvPesoFinal = findViewById<TextView>(R.id.pesoFinal)
            tvPesoFinal.text = "Peso: $pesoFinal Kg"


        }catch (err:Exception){
            err.printStackTrace()
        }



    }



    /**
     * Returns true only for a non-null device that reports an active connection; it never tries to
     * connect.
     */
    fun isDeviceConnectionActive(): Boolean {
        if (device != null) if (device!!.isConectionActive) return true
        return false
    }

    /**
     * Stores the session's deviceP25 in device. It returns true at once if that device is already
     * connected; otherwise it makes one connect attempt and checks again. Any exception is logged,
     * and the result is false.
     */
    fun recoverDeviceFromSesion(): Boolean {
        try {
            var appsesion = applicationContext as DatosSesion
            if (appsesion == null) {
                val bo: DatosSesionBO =
                    DatosSesionBO(
                        this,
                        this
                    )
                bo.loadPreferences()
                appsesion = bo.appSesion
            }
            device = appsesion.deviceP25
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: $device")
                return true
            }


            try {
                if (device != null) {
                    device!!.connect()
                    if (isDeviceConnectionActive()) {
                        return true
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Asks how many copies to print, prefilled with 2. Pressing Aceptar either starts printing or
     * closes the dialog with a snackbar, so after a rejected value the user must press print
     * again.
     */
    fun cotizacionConfirmaNumeroCopias(pedidoAlmacen: PedidoAlmacenMovil) {
        val builder: AlertDialog.Builder?
        val ctx = this
        builder = AlertDialog.Builder(ctx, R.style.AlertDialogCustom)
        builder!!.setTitle("Copias de Pedido")
        builder.setMessage("Indique la cantidad de copias a imprimir: ")
        val input = EditText(this)
        input.setTextColor(Color.WHITE)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        input.setText("2")
        builder.setView(input)
        builder.setPositiveButton("Aceptar") { dialog, which ->
            val cantidad = input.text.toString()
            val validator = GenericValidator()
            // The input must pass GenericValidator.isNumeric with arguments 1, 1, and the parsed
            // value must be at most 4. If 0 passes the validator, imprimirPedido prints nothing
            // and its progress dialog closes at once.
            if (validator.isNumeric(cantidad, 1, 1)) {
                val cantidadInt = cantidad.toInt()
                if (cantidadInt <= 4) {
                    dialog.dismiss()
                    imprimirPedido(cantidadInt, pedidoAlmacen)
                } else {
                    Snackbar.make(
                        findViewById<LinearLayout>(R.id.container),
                        "Máximo 4 copias!",
                        Snackbar.LENGTH_SHORT
                    ).show()
                    dialog.dismiss()
                }
            } else {
                Snackbar.make(
                    findViewById<LinearLayout>(R.id.container),
                    "La cantidad especificada no es válida!",
                    Snackbar.LENGTH_SHORT
                ).show()
                dialog.dismiss()
            }
        }
        builder.setNegativeButton(
            "Cancelar"
        ) { dialog, which -> dialog.dismiss() }
        builder.show()
    }

    /**
     * Printing starts only if recoverDeviceFromSesion finds or connects a device; otherwise a
     * message box is shown and nothing is printed.
     */
    fun imprimirPedido(numeroCopias: Int, pedidoAlmacen: PedidoAlmacenMovil) {
        if (recoverDeviceFromSesion()) {
            val dialog = ProgressDialog(this, R.style.AlertDialogCustom)
            dialog.setTitle("Espere")
            dialog.setMessage("Imprimiendo $numeroCopias copias")
            dialog.show()

            val bo = ImpresionBO()
            bo.setCopyReceipt(false)
            bo.parent_activity = this
            // This is the same session object that recoverDeviceFromSesion just stored in device
            // and checked.
            bo.deviceP25 = appSesion!!.deviceP25
            // Each copy after the first is printed with the copy-receipt flag set, so only the
            // first copy is the original. Each copy is followed by a 10 s wait that is posted
            // instead of slept, so 4 copies take about 40 s while the screen stays responsive.
            object : Runnable {
                /**
                 * Copies printed so far. It lives in the Runnable, so the count persists across
                 * the delayed runs posted on the decor view.
                 */
                var impresas = 0
                override fun run() {
                    try {
                        // Once the count is reached, the run falls through and closes the progress
                        // dialog. That happens one full wait after the last print: with 2 copies,
                        // the prints run at 0 s and 10 s and the dialog closes at 20 s.
                        if (impresas < numeroCopias) {
                            bo.printPedidoAlmacen(pedidoAlmacen)
                            bo.setCopyReceipt(true)
                            impresas++
                            window.decorView.postDelayed(this, 10000) //Try to wait to next print (10 seconds)
                            return
                        }
                    } catch (error: Exception) {
                        // A failed print does not repost the Runnable, so the remaining copies are
                        // skipped and the progress dialog is closed below.
                        error.printStackTrace()
                        // Delayed runs can arrive after the activity was closed; isDestroyed keeps
                        // them from showing or cancelling dialogs on a destroyed window.
                        if (!isDestroyed) MessageBox.infoBox(
                            this@ReciboPedidoAlmacenActivity,
                            "Error de impresión",
                            "Error al imprimir: $error",
                            1
                        ).show()
                    }
                    if (!isDestroyed) dialog.cancel()
                }
            }.run()
        } else {
            MessageBox.infoBox(
                this,
                "Error de impresión",
                "La impresora esta desconectada o no esta configurada correctamente",
                1
            ).show()
        }
    }










}
