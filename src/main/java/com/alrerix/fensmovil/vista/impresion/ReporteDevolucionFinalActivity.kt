/*
 * Builds a report screen with a header (company name, current date and time, employee name) and a
 * table of every concept whose stock is above zero and whose estatus is 1, and lets the user print
 * it on the session's P25 device. The print button checks permisoAplicacionMovil first.
 * confirmaNumeroCopias then settles the number of copies, and imprimirDocumento checks the device
 * through recoverDeviceFromSesion before printing each copy with ImpresionBO.printDevolucionFinal.
 * The device field is shared state: recoverDeviceFromSesion fills it from the session before it
 * calls isDeviceConnectionActive, which reads it.
 */
package com.alrerix.fensmovil.vista.impresion

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.fenrino.p25.data.Device
import com.fenrino.p25.prints.GenericPrinter
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.EmpleadoMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl
import com.alrerix.fensmovil.dto.ConceptoMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil
import com.alrerix.fensmovil.printer.ImpresionBO
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.GenericValidator
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.include.MessageBox
import com.alrerix.sgfens.ws.response.WsItemSucursal
import java.util.Date
import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

/**
 * Activity holding the session, company data, permissions and printer device that onCreate and the
 * print flow read.
 */
class ReporteDevolucionFinalActivity :AppCompatActivity(){


    /**
     * Set in onCreate by casting the application object. fillControls, confirmaNumeroCopias and
     * imprimirDocumento read it with !!, so they assume that cast succeeded.
     */
    private var appSesion: DatosSesion? = null
    /**
     * Written by recoverDeviceFromSesion from the session's deviceP25 and tested by
     * isDeviceConnectionActive.
     */
    private var device: Device? = null
    private var datosEmpresa: WsItemSucursal? = null
    /**
     * Read with !! by the print button, so it must have been loaded in onCreate before that button
     * is clicked.
     */
    private var permisoAplicacionMovil: PermisoAplicacionMovil? = null

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        setContentView(R.layout.activity_reporte_devolucion_final)

        try {
            appSesion = applicationContext as DatosSesion
            datosEmpresa = appSesion!!.datosEmpresa
            // fillControls is in the same try block after this call. If loading the session data
            // or the permissions throws, the screen content is not built, and the error only goes
            // to the stack trace.
            permisoAplicacionMovil =  PermisoAplicacionMovilBO(this).permisosAplicacion

            fillControls()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val btnCerrar    = findViewById<View>(R.id.btnCerrar) as TextView
        val btnImprime   = findViewById<View>(R.id.btnImprime) as TextView

        btnCerrar.setOnClickListener { finish() }
        // Only accesoImpresion equal to 1 opens the copies flow. Any other value shows the dialog
        // below and prints nothing.
        btnImprime.setOnClickListener {
            if (permisoAplicacionMovil!!.accesoImpresion == 1) {
                confirmaNumeroCopias()
            }else{
                // The icon callback and the button callback both just dismiss this dialog.
                val dialog = PrettyDialog(this)
                dialog
                        .setTitle("Atención!")
                        .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
                        .setIcon(
                                R.drawable.pdlg_icon_close,
                                R.color.pdlg_color_red,
                                object : PrettyDialogCallback {
                                    override fun onClick() {
                                        dialog.dismiss()
                                    }
                                })
                        .addButton(                        "Aceptar",  // button text
                                R.color.pdlg_color_white,  // button text color
                                R.color.pdlg_color_red,  // button background color
                            object : PrettyDialogCallback {
                                override fun onClick() {
                                    dialog.dismiss()
                                }
                            })
                        .show()
            }
        }

    }


    /**
     * With no deviceP25 in the session, shows a toast and prints nothing. Otherwise it chooses the
     * number of copies, either fixed or asked for in a dialog.
     */
    fun confirmaNumeroCopias() {
        if (appSesion!!.deviceP25 != null) {
            val dev = appSesion!!.deviceP25
            // Printer type 3 skips the prompt and always prints exactly one copy.
            if (dev!!.tipoImpresora == 3) {
                imprimirDocumento(1)
            } else {
                val alert = AlertDialog.Builder(this)
                alert.setTitle("Copias");
                alert.setMessage("Indique la cantidad de copias a imprimir: ")
                val txtNumCopias = EditText(this)
                txtNumCopias.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // Prefilled with 1, so pressing Aceptar without typing asks for a single copy.
                txtNumCopias.setText("1")
                alert.setView(txtNumCopias)
                alert.setPositiveButton("Aceptar") { dialog, whichButton ->
                    val textValue = txtNumCopias.text.toString()
                    val gV = GenericValidator()
                    // The text must pass isNumeric with these arguments before it is parsed.
                    // Otherwise a toast reports it as invalid.
                    if (gV.isNumeric(textValue, 1, 1)) {
                        val numeroCopias = Integer.parseInt(textValue)
                        // A value such as 5 is refused with a toast, and the dialog closes without
                        // printing. A value of 0 goes on to imprimirDocumento, where the first
                        // check of copias fails at once, so nothing prints and the progress dialog
                        // is cancelled.
                        if (numeroCopias > 4) {
                            Toast.makeText(this, "Máximo 4 copias!", Toast.LENGTH_LONG).show()
                            dialog.dismiss()
                        } else {
                            imprimirDocumento(numeroCopias)
                        }
                    } else {
                        val text = "La cantidad especificada no es válida!"
                        val duration = Toast.LENGTH_LONG
                        val toast = Toast.makeText(this, text, duration)
                        toast.show()
                    }
                }
                alert.setNegativeButton("Cancelar") { dialog, whichButton -> // Canceled.
                    dialog.dismiss()
                }
                alert.show()
            }
        } else {
            Toast.makeText(this, "No tiene configurado una impresora", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Prints only after recoverDeviceFromSesion confirms a connected device. Otherwise it shows a
     * disconnected-printer message.
     */
    fun imprimirDocumento(numeroCopias: Int) {
        if(recoverDeviceFromSesion()) {
            // Stays visible until the runnable below runs out of copies or hits an error.
            var dialog2 = ProgressDialog.show(this, "Espere", "Imprimiendo $numeroCopias copias");
            val impresionBo = ImpresionBO()
                    // The first copy goes out with isCopyReceipt false.
                    impresionBo.isCopyReceipt       = false
                    impresionBo.parent_activity   = this
                    impresionBo.deviceP25         = appSesion!!.deviceP25


            // The runnable keeps its own counter copias across reposts. run() is called directly
            // at the end, so the first copy prints on the calling thread before imprimirDocumento
            // returns. Later copies run from the view's message queue.
            object : Runnable {
                var copias = 0
                override fun run() {
            try {
                if (copias < numeroCopias) {
                    impresionBo.printDevolucionFinal()
                    // Only the first pass prints with copyReceipt false; every later pass
                    // prints with it true.
                    impresionBo.isCopyReceipt = true
                    copias++
                    // The 10 second pause per copy is posted, not slept on the UI thread, so
                    // three copies keep the progress dialog up for 30 seconds before it is
                    // cancelled while the screen stays responsive.
                    window.decorView.postDelayed(this, 10000)
                    // Returning here skips the cancel below, which keeps the progress dialog up
                    // while copies remain.
                    return
                }
            }catch( e: Exception ){
                    e.printStackTrace()
                    // Posted runs can arrive after the activity is closed. Checking isDestroyed
                    // avoids showing or cancelling dialogs on a destroyed activity.
                    if (!isDestroyed)
                    MessageBox
                        .infoBox(this@ReporteDevolucionFinalActivity,
                            "Error de impresión",
                            "Error al imprimir: " + e.toString(),
                            1)
                    .show()
            }
                if (!isDestroyed) dialog2.cancel();
                }
            }.run()
        } else {
            MessageBox
                .infoBox(this,
                    "Error de impresión",
                    "La impresora esta desconectada o no esta configurada correctamente",
                    1)
                .show()
        }
    }


    /**
     * Fills the header and the stock table in two separate try blocks, so a failure in the header
     * still lets the table be built.
     */
    private fun fillControls() {

        try {
            val empleadoBO = EmpleadoMovilBO(this, appSesion!!.idEmpleado)
            val empleado = empleadoBO.empleadoMovil

            val nombreEmpresa = findViewById<View>(R.id.nombreEmpresa) as TextView
            // A null razonSocial leaves the company name empty instead of failing on uppercase.
            nombreEmpresa.text = if (datosEmpresa!!.razonSocial == null) "" else datosEmpresa!!.razonSocial.uppercase()

            val fechaHora = findViewById<View>(R.id.fechaHora) as TextView
            fechaHora.text = "FECHA: " + DateManage.formatDateTimeToStringMex(Date())

            var nombreVendedor = ""
            if (empleado != null) {
                // The name is shown only when all three parts are non-null. Otherwise the label
                // reads just "EMPLEADO: ".
                if (empleado.nombre != null && empleado.apellidoPaterno != null && empleado.apellidoMaterno != null)
                    nombreVendedor =  empleado.nombre  +" " + empleado.apellidoPaterno    + " " + empleado.apellidoMaterno

            }
            val txtNombreVendedor = findViewById<View>(R.id.nombreVendedor) as TextView
            txtNombreVendedor.text = "EMPLEADO: " + nombreVendedor
        } catch (e: Exception) {
            e.printStackTrace()
        }


        try{
            var elementView: View? = null
            val tablaMensajeError = findViewById<View>(R.id.detalleCorteInventario) as TableLayout
            var params: TableRow.LayoutParams
            // Cleared first, so building the table again does not duplicate rows.
            tablaMensajeError.removeAllViewsInLayout()
            // Conceptos con existencia y activos
            val listaConceptos: List<ConceptoMovil> = ConceptoMovilDaoImpl(this).findByDynamicWhere(" stock>0 and estatus=1 ")

            // With an empty result the table stays empty after the clear above.
            if (listaConceptos.size > 0) {
                var concepto: ConceptoMovil
                var tableRowError: TableRow
                for (i in 0..listaConceptos.size - 1) {
                    concepto = listaConceptos.get(i)
                        tableRowError =  TableRow(this)
                        params = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f)
                        tableRowError.layoutParams = params

                        var aux: String
                        val texto = StringManage.getValidString(concepto.nombre)

                    // The name is fitted to 24 characters, padded with spaces, so the columns line
                    // up across rows.
                    aux = StringManage.getExactString(texto, 24, ' ', 2)
                    elementView = TextView(this)
                    elementView.text = aux
                    elementView.setTextColor(resources.getColor(R.color.black_solid))
                    elementView.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f)
                    params = elementView.getLayoutParams() as TableRow.LayoutParams
                    elementView.setLayoutParams(params)
                    tableRowError.addView(elementView)
                        // Stock is formatted by doubleToStringFormatMexico, then fitted to 9
                        // characters with spaces.
                        aux =  StringManage.getExactString(Converter.doubleToStringFormatMexico(concepto.stock), 9, ' ', 1)
                    elementView = TextView(this)
                    elementView.text = aux
                    elementView.setTextColor(resources.getColor(R.color.black_solid))
                    elementView.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f)
                    params = elementView.getLayoutParams() as TableRow.LayoutParams
                    // Right gravity keeps the stock column aligned to the row's right edge.
                    params.gravity = Gravity.RIGHT
                    tableRowError.addView(elementView)
                    // Each row is added to the table only after both of its cells.
                    tablaMensajeError.addView(tableRowError, TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT))



                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }



    /**
     * Metodo que verifica si hay un dispositivo P25 activo para poder usarse o,
     * si no lo hay, intenta reconectarlo
     * @return true si el dispositivo P25 esta encendido y con conexion para ser usado
     */
    fun recoverDeviceFromSesion(): Boolean {
        // Stays false unless a connection check succeeds, so any exception below makes the method
        // return false.
        var recuperoDispositivo = false
        try {
            // This local shadows the field appSesion. Only this.device is updated here.
            var appSesion: DatosSesion? = applicationContext as DatosSesion
            if(appSesion == null) {
                val datosSesionBO = DatosSesionBO(this, this)
                datosSesionBO.loadPreferences()
                appSesion = datosSesionBO.appSesion
            }

            // Re-read from the session on every call, so a device replaced in the session is
            // picked up at the next print.
            this.device = appSesion!!.deviceP25
            recuperoDispositivo = isDeviceConnectionActive()
            if(recuperoDispositivo) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + this.device)
            } else{
                // One reconnect attempt. If connect throws, the error is logged and the result
                // stays false.
                try {
                    if (device != null) {
                        // Reconnects and rechecks the link before the result is returned.
                        device!!.connect()
                        recuperoDispositivo = isDeviceConnectionActive()
                    }
                } catch ( ex : Exception) {
                    Log.d("VentaRapidaActivity", ex.toString())
                }

            }
        } catch (ex : Exception) {

        }
        return recuperoDispositivo
    }

    /**
     * Revisa si la impresora P25 esta encendida
     * @return true si la impresora P25 esta encendida y lista para imprimir
     */
    fun isDeviceConnectionActive(): Boolean  {
        if(device == null) {
            var appSesion = applicationContext as DatosSesion
            if(appSesion == null) {
                DatosSesionBO(applicationContext, null).loadPreferences()
                device = appSesion!!.deviceP25

                if(this.device != null) {
                    if(device!!.tipoImpresora == 2) {
                        if (device!!.connect()) {
                            // tell the printer to power off with the device
                            device!!.append(GenericPrinter(ImpresionBO.getP25TimePowerOff()))
                            device!!.print()
                            // empty out the printer list
                            device!!.clearPrinters()
                            appSesion!!.deviceP25 = device
                        }
                    }
                }
            }
        }

        // Returns true only when device is non-null and reports isConectionActive. A null device
        // gives false.
        if(device != null) {
            if(this.device!!.isConectionActive) {
                return true
            }
        }

        return false
    }



}
