/*
 * Shows the receipt of a stored virtual order and prints it on the printer held in the DatosSesion
 * application object. onCreate reads the order id from the intent and loads the order, its
 * business object and the client. fillControls then writes the company, client, seller, date,
 * folio, product rows and total into the layout's TextViews. The print button checks the printing
 * permission and asks for a copy count. imprimirPedido then recovers or reconnects the device and
 * sends an original followed by copies, spaced by delayed posts.
 */
package com.alrerix.fensmovil.vista.impresion

import android.app.AlertDialog
import android.app.ProgressDialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenrino.p25.data.Device
import com.google.android.material.snackbar.Snackbar
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.EmpleadoMovilBO
import com.alrerix.fensmovil.bo.PedidoVirtualMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.bo.ProductoVirtualBO
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl
import com.alrerix.fensmovil.dto.AdministracionMovil
import com.alrerix.fensmovil.dto.EmpleadoMovil
import com.alrerix.fensmovil.dto.PedidoVirtualMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil
import com.alrerix.fensmovil.printer.ImpresionBO
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.GenericValidator
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.include.MessageBox
import com.alrerix.sgfens.ws.response.WsItemSucursal
import libs.mjn.prettydialog.PrettyDialog
import java.util.Date

class ReciboVentaVirtualActivity : AppCompatActivity() {
    /**
     * Null until recoverDeviceFromSesion copies the session's deviceP25 here;
     * isDeviceConnectionActive reads only this field.
     */
    private var device: Device? = null

    private var appSesion: DatosSesion? = null
    private var datosEmpresa: WsItemSucursal? = null
    /**
     * Loaded once when the activity object is built, so every check on this screen sees the same
     * permission values.
     */
    private val permisoAplicacionMovil: PermisoAplicacionMovil

    private var pedido: PedidoVirtualMovil? = null
    /**
     * Stays -1 when the intent carries no "id_pedido" extra.
     */
    private var idPedido: Int = -1
    private var pedidoBO: PedidoVirtualMovilBO? = null
    private var clienteMovilBO: ClienteMovilBO? = null

    init {
        permisoAplicacionMovil = PermisoAplicacionMovilBO(this).permisosAplicacion
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recibo_pedido_virtual)
        this.title = "Recibo de la venta"

        this.appSesion = applicationContext as DatosSesion
        this.datosEmpresa = appSesion!!.datosEmpresa

        // A failure at any step leaves the later fields null. A missing order ends the screen
        // below, while a missing client still reaches fillControls, whose catch then shows a
        // generic client.
        try {
            this.idPedido = intent.getIntExtra("id_pedido", -1)
            this.pedidoBO = PedidoVirtualMovilBO(this, idPedido)
            this.pedido = pedidoBO!!.pedidoVirtualMovil
            this.clienteMovilBO = ClienteMovilBO(this, pedido!!.idCliente)
        } catch (e: Exception) {
        }

        if (pedido == null) {
            Toast.makeText(this, "No se recibieron datos del pedido", Toast.LENGTH_SHORT).show()
            this.finish()
            return
        }

        this.fillControls()

        findViewById<TextView>(R.id.btnCerrar).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btnImprime).setOnClickListener {
            // Only the value 1 enables printing; any other value shows the dialog instead.
            val canPrint = permisoAplicacionMovil.accesoImpresion == 1
            if (canPrint) {
                if (pedido != null) {
                    cotizacionConfirmaNumeroCopias(pedido!!)
                } else {
                    Snackbar.make(findViewById<View>(R.id.mainContainer), "No se encontró el pedido", Snackbar.LENGTH_LONG).show()
                }
            } else {
                val dialog = PrettyDialog(this)
                dialog.setTitle("Atención!")
                        .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas ventasnube")
                        .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red) {
                            dialog.dismiss()
                        }
                        .addButton(
                                "Aceptar",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_red
                        ) {
                            dialog.dismiss()
                        }
                        .show()
            }
        }
    }

    private fun fillControls() {
        // Trimming with this predicate strips spaces and control characters, so a path made only
        // of blanks counts as absent.
        if (permisoAplicacionMovil.rutaLogo != null && permisoAplicacionMovil.rutaLogo?.trim { it <= ' ' } != "") {
            Log.d("ruta del logo", " c " + permisoAplicacionMovil.rutaLogo)
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
            // view without a bitmap.
            findViewById<ImageView>(R.id.imgLogo).setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.rutaLogo))
        }

        var razonSocial: String
        var direccionFiscal: String
        // The nested try means a missing datosEmpresa blanks both texts, while a failure only in
        // composing the address keeps the company name.
        try {
            razonSocial = datosEmpresa!!.razonSocial
            try {
                direccionFiscal = ImpresionBO.getDireccionCompuesta(datosEmpresa!!.ubicacionFiscal)
            } catch (e: Exception) {
                e.printStackTrace()
                direccionFiscal = ""
            }

        } catch (e: Exception) {
            razonSocial = ""
            e.printStackTrace()
            direccionFiscal = ""
        }

        findViewById<TextView>(R.id.nombreEmpresa).text = StringManage.getValidString(razonSocial)
        findViewById<TextView>(R.id.direccionEmpresa).text = direccionFiscal
        try {
            // Mostrar telefono solo si mostrar telefono del config empresa = 1
            if (datosEmpresa!!.mostrarTelefonoSucursal == 1) {
                if ("" != datosEmpresa!!.contactoCelular) {
                    // The phone is added to the address view, upper-cased, after the composed
                    // address.
                    findViewById<TextView>(R.id.direccionEmpresa).append("\nTel: " + datosEmpresa!!.contactoCelular.uppercase())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }



        // Any exception in this block, including a null clienteMovilBO or a failing configuration
        // read, replaces the whole client line with the generic text.
        try {
            val adminConfiguracion: AdministracionMovilDaoImpl = AdministracionMovilDaoImpl(this)
            val cfgAdministracion: AdministracionMovil = adminConfiguracion.getDatosAdministracion()
            val impresionDatosClienteTk: Int = cfgAdministracion.getImpresionDatosClienteTk()
            Log.d(":::::-------------:::::", "Permiso impresion " + impresionDatosClienteTk)

            var nombreCliente: String
            // The administration setting chooses between the business name (1) and the personal
            // name built from the name and both surnames.
            if (impresionDatosClienteTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social")
                nombreCliente = StringManage.getValidString(clienteMovilBO!!.clienteMovil.razonSocial)

            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente")
                nombreCliente = StringManage.getValidString(clienteMovilBO!!.clienteMovil.nombreCliente) + " " +
                        StringManage.getValidString(clienteMovilBO!!.clienteMovil.apellidoPaternoCliente) + " " +
                        StringManage.getValidString(clienteMovilBO!!.clienteMovil.apellidoMaternoCliente)
            }


            var claveCliente = ""
            // This key flag comes from the app permissions, while the address block below uses the
            // company's mostrar_clave_cliente, so the key can appear on both lines.
            if (permisoAplicacionMovil.mostrarClaveCliente == 1) {
                claveCliente = clienteMovilBO!!.clienteMovil.clave
            }

            // Example: key "C01", name "ANA LOPEZ", commercial name "TIENDA" gives "Cliente: C01
            // ANA LOPEZ" and " TIENDA" on the next line; with the key hidden, two spaces follow
            // the colon.
            findViewById<TextView>(R.id.clienteRecibo).text = "Cliente: $claveCliente $nombreCliente \n ${StringManage.getValidString(clienteMovilBO!!.clienteMovil.nombreComercial)}"

        } catch (e: Exception) {
            findViewById<TextView>(R.id.clienteRecibo).text = "Cliente: Cliente genérico"
        }



        // This block is outside a try, so a null clienteMovilBO is skipped here when this
        // permission is 1.
        if (permisoAplicacionMovil.direccionClientePedido == 1) {
            if (clienteMovilBO?.clienteMovil != null) {
                findViewById<TextView>(R.id.clienteDireccionRecibo).visibility = View.VISIBLE
                var direccionCompuesta: String = clienteMovilBO!!.direccionCompuesta
                findViewById<TextView>(R.id.clienteDireccionRecibo).text = StringManage.getValidString(direccionCompuesta)

                try {
                    // An error here only drops the extra key and contact lines; the address
                    // already written stays.
                    if (datosEmpresa!!.mostrar_clave_cliente == 1) {
                        findViewById<TextView>(R.id.clienteDireccionRecibo).append("\nCLAVE: " +
                                StringManage.getValidString(clienteMovilBO!!.clienteMovil.clave))
                    }
                    if (datosEmpresa!!.mostrarContactoCliente == 1) {
                        findViewById<TextView>(R.id.clienteDireccionRecibo).append("\nCONTACTO: " +
                                StringManage.getValidString(clienteMovilBO!!.clienteMovil.contacto))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }


        // The seller comes from the session's idEmpleado, not from the order.
        val empleadoMov: EmpleadoMovil? = EmpleadoMovilBO(this, appSesion!!.idEmpleado).empleadoMovil
        var nombreEmpleado = ""
        if (empleadoMov != null) {
            // The name is shown only when all three parts are non-null; otherwise the line reads
            // "EMPLEADO: " with nothing after it.
            if (empleadoMov.nombre != null && empleadoMov.apellidoPaterno != null && empleadoMov.apellidoMaterno != null) {
                nombreEmpleado = empleadoMov.nombre + " " + empleadoMov.apellidoPaterno + " " + empleadoMov.apellidoMaterno
            }
        }
        findViewById<TextView>(R.id.vendedor).text = "EMPLEADO: $nombreEmpleado"

        // Falls back to the current time when the order has no date.
        findViewById<TextView>(R.id.fechaHora).text = "Fecha/Hora: ${DateManage.dateTimeToHumanReadableString(if (pedido!!.fechaPedido != null) pedido!!.fechaPedido else Date())}"

        findViewById<TextView>(R.id.folioMovil).text = "Folio Movil: ${pedido!!.folioMovil}"

        // The three columns are built as parallel strings, each entry followed by a blank line, so
        // row n sits at the same height in productosBody, txtCant and txtMonto.
        val detallesVenta = pedidoBO!!.detallesByVenta
        var cantidad = ""
        var productosString = ""
        var importe = ""
        var montoTotal = 0.0

        val productoBO = ProductoVirtualBO(this)

        for (detalle in detallesVenta) {
            // The amount is added before the product lookup, so the total includes details left
            // out of the rows. For example, details of 100.0 and 50.0 with the second product
            // missing list one row of 100.0 but a total of 150.
            montoTotal += detalle.monto
            // A detail whose foliated product is not found is left out of the listed rows.
            val producto = productoBO.findByIdProductoFoliado(detalle.idProductoFoliado) ?: continue

            // For tipo 1, serie "A" and folio 15 give "A-15"; other types give "N/A". This text
            // fills the quantity column.
            val foliado = if (producto.tipo == 1) producto.serie.plus("-").plus(producto.folio).plus("\n\n") else "N/A\n\n"

            // Row amounts use plain Double.toString (for example, 150.0), while the total uses
            // doubleToStringFormatMexico.
            importe += detalle.monto.toString() + "\n\n"
            cantidad += foliado
            productosString += StringManage.getExactString(StringManage.getValidString(producto.nombre.uppercase()), 20, ' ', 2) + "\n\n"
        }

        findViewById<TextView>(R.id.productosBody).text = productosString
        findViewById<TextView>(R.id.txtMonto).text = importe
        findViewById<TextView>(R.id.txtCant).text = cantidad
        findViewById<TextView>(R.id.total).text = "TOTAL: ${permisoAplicacionMovil.monedaSimbolo} ${Converter.doubleToStringFormatMexico(montoTotal)}"
    }

    /**
     * True only when a device has been recovered and reports its connection active.
     */
    fun isDeviceConnectionActive(): Boolean {
        if (device != null) {
            if (device!!.isConectionActive) {
                return true
            }
        }

        return false
    }

    /*1st. Primero recupero los datos de sesion de la impresora de la clase superior DatosSesion
    2do. Segundo verifico que la conexión se encuentre activa
    3ro. Tercero si la conexión no se encontraba activa, entonces procedo a conectar*/
    fun recoverDeviceFromSesion(): Boolean {
        // This local shadows the appSesion field; the device it yields is stored in the device
        // field so isDeviceConnectionActive can check it.
        var appSesion: DatosSesion? = null
        try {
            appSesion = applicationContext as DatosSesion
            if (appSesion == null) {
                val datosSesionBO = DatosSesionBO(this, this)
                datosSesionBO.loadPreferences()
                appSesion = datosSesionBO.appSesion
            }

            device = appSesion!!.deviceP25

            //Verifico si la conexión esta activa
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString())
                return true
            } else {
                /*Si la conexión no esta activa entonces intento conectarme nuevamente*/
                try {
                    if (device != null) {
                        // A single reconnect attempt is made; if the connection is still inactive
                        // or connect throws, the method falls through to false.
                        device!!.connect()

                        if (isDeviceConnectionActive())
                            return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } catch (e: Exception) {
            // Any failure yields false, which imprimirPedido reports as a disconnected or
            // misconfigured printer.
            e.printStackTrace()
        }

        return false
    }

    fun cotizacionConfirmaNumeroCopias(pedidoV: PedidoVirtualMovil) {
        val mBuild = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        mBuild.setTitle("Copias de Pedido")
        mBuild.setMessage("Indique la cantidad de copias a imprimir: ")
        val input = EditText(this)
        input.setTextColor(Color.WHITE)
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // The default of 2 means an original plus one copy.
        input.setText("2")
        mBuild.setView(input)
        mBuild.setPositiveButton("Aceptar") { dialog, which ->
            val number = input.text.toString()
            val genericVal = GenericValidator()
            // The count is accepted only when the validator passes and the value is at most 4. For
            // example, "3" prints three times, while "5" is rejected with a snackbar. The dialog
            // closes either way and the user is not asked again.
            if (genericVal.isNumeric(number, 1, 1)) {
                val numAcopiasInt = Integer.parseInt(number)
                if (numAcopiasInt <= 4) {
                    dialog.dismiss()
                    imprimirPedido(numAcopiasInt, pedidoV)
                } else {
                    Snackbar.make(findViewById<View>(R.id.mainContainer),
                            "La cantidad especificada no es válida!",
                            Snackbar.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
            } else {
                Snackbar.make(findViewById<View>(R.id.mainContainer), "La cantidad especificada no es válida!", Snackbar.LENGTH_SHORT)
                        .show()
                dialog.dismiss()
            }
        }

        mBuild.setNegativeButton("Cancelar") { dialog, which ->
            dialog.dismiss()
        }
        mBuild.show()
    }

    fun imprimirPedido(numeroCopias: Int, pedidoV: PedidoVirtualMovil) {
        // The printer is checked before the progress dialog appears, so on failure only the
        // message is shown and nothing is sent.
        if (recoverDeviceFromSesion()) {
            val progressDialog = ProgressDialog(this, R.style.AlertDialogCustom)
            progressDialog.setTitle("Espere")
            progressDialog.setMessage("Imprimiendo $numeroCopias copias")
            progressDialog.show()

            val imprimirBO = ImpresionBO()

            try {
                // 1) Imprimir ORIGINAL
                imprimirBO.setCopyReceipt(false);
                imprimirBO.setParent_activity(this);
                // Uses the session field set in onCreate, which is the same object whose deviceP25
                // recoverDeviceFromSesion just checked.
                imprimirBO.setDeviceP25(appSesion!!.deviceP25);

                // run() is called directly once, so the original prints synchronously inside the
                // dialog's click handler, and later passes come from postDelayed on the decor
                // view. For 2 copies, the original goes at 0 s, the copy at 10 s and the dialog
                // closes at 20 s; for 0 copies, nothing prints and the dialog closes at once.
                object : Runnable {
                    /**
                     * Counts the passes already sent; it lives in the Runnable so it survives
                     * between posts.
                     */
                    var i = 0
                    override fun run() {
                        try {
                            if (i < numeroCopias) {
                                imprimirBO.printPedidoVirtual(pedidoV)
                                // 2) las siguientes impresiones son copias
                                imprimirBO.setCopyReceipt(true)
                                i++
                                // A ten second pause follows every pass, including the last, before the
                                // next job is sent; it is posted, so the screen is not blocked.
                                window.decorView.postDelayed(this, 10000)
                                return
                            }
                            // Skips the dialog work when the activity was destroyed during the
                            // delays.
                            if (!isDestroyed) progressDialog.cancel()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // An error ends the chain because no new post is made, so the
                            // remaining copies are not sent.
                            if (!isDestroyed) MessageBox.infoBox(this@ReciboVentaVirtualActivity, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show()
                        }
                    }
                }.run()
            } catch (e: Exception) {
                // Only the setup calls reach this catch; errors from the print passes are handled
                // inside run.
                e.printStackTrace()
                MessageBox.infoBox(this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show()
            }

        } else {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show()
        }

    }
}
