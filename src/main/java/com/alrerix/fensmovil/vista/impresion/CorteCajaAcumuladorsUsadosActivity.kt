/*
 * Shows a cash-cut summary of used accumulators and can print it to a P25 printer. The summary
 * covers seven group counts and a total, plus the company name, the employee name and the current
 * time. onCreate takes the session from the application context and fills the views. The print
 * button runs imprimirDocumento, which needs a configured session device. It then calls
 * recoverDeviceFromSesion, which copies that device into the device field and connects it if
 * isDeviceConnectionActive reports no active connection. Only after that does ImpresionBO print
 * the used report.
 */
package com.alrerix.fensmovil.vista.impresion

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.fenrino.p25.data.Device
import com.fenrino.p25.prints.GenericPrinter
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.EmpleadoMovilBO
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.printer.ImpresionBO
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.include.MessageBox
import java.util.Date

class CorteCajaAcumuladorsUsadosActivity: BaseAppCompatActivity() {

    lateinit var appSession : DatosSesion
    /**
     * Set from the session by recoverDeviceFromSesion; isDeviceConnectionActive reads it to decide
     * whether a connection is active.
     */
    private var device: Device? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_corte_acumuladores_usados)

        // Must run before fillControls, which reads the company data and employee id from
        // appSession.
        appSession = this.applicationContext as DatosSesion
        fillControls()
    }

    fun btnCancelar_click(v: View) {
        this.finish()
    }

    fun btnImprimir_click(v: View) {
        imprimirDocumento()
    }

    fun fillControls(){
        val empleadoMovilBO = EmpleadoMovilBO(this, appSession.idEmpleado)
        var nombreEmpleado = ""

        // The full name is built only when the employee and all three name parts are non-null;
        // otherwise it stays empty and the label reads just "EMPLEADO: ".
        if (empleadoMovilBO.getEmpleadoMovil() == null) {

        } else if (empleadoMovilBO.getEmpleadoMovil()!!.nombre == null) {

        } else if (empleadoMovilBO.getEmpleadoMovil()!!.apellidoPaterno == null) {

        } else if (empleadoMovilBO.getEmpleadoMovil()!!.apellidoMaterno == null) {

        } else {
            nombreEmpleado = empleadoMovilBO.getEmpleadoMovil()!!.nombre+" "+empleadoMovilBO.getEmpleadoMovil()!!.apellidoPaterno+ " "+ empleadoMovilBO.getEmpleadoMovil()!!.apellidoMaterno
        }

        // Supplies the seven group counts and the total shown below.
        var resumen = AcumuladoresUsadosDaoImpl(this).findCorteCajaInfo()


        this.findViewById<TextView>(R.id.nombreEmpresa).text = appSession.datosEmpresa.razonSocial
        this.findViewById<TextView>(R.id.nombreVendedor).text  = "EMPLEADO: "+nombreEmpleado
        this.findViewById<TextView>(R.id.fechaActual).text = DateManage.dateTimeToHumanReadableString(
            Date()
        )

        // Each group count is formatted with %d and passed to StringManage.getExactString with the
        // same arguments, so all seven lines are formatted alike.
        this.findViewById<TextView>(R.id.tvGrupo1).text = "GRUPO 1: " + StringManage.getExactString(String.format("%d", resumen.grupo1), 10, ' ', 1)
        this.findViewById<TextView>(R.id.tvGrupo2).text = "GRUPO 2: " + StringManage.getExactString(String.format("%d", resumen.grupo2), 10, ' ', 1)
        this.findViewById<TextView>(R.id.tvGrupo3).text = "GRUPO 3: " + StringManage.getExactString(String.format("%d", resumen.grupo3), 10, ' ', 1)
        this.findViewById<TextView>(R.id.tvGrupo4).text = "GRUPO 4: " + StringManage.getExactString(String.format("%d", resumen.grupo4), 10, ' ', 1)
        this.findViewById<TextView>(R.id.tvGrupo5).text = "GRUPO 5: " + StringManage.getExactString(String.format("%d", resumen.grupo5), 10, ' ', 1)
        this.findViewById<TextView>(R.id.tvGrupo6).text = "GRUPO 6: " + StringManage.getExactString(String.format("%d", resumen.grupo6), 10, ' ', 1)
        this.findViewById<TextView>(R.id.tvGrupo7).text = "GRUPO 7: " + StringManage.getExactString(String.format("%d", resumen.grupo7), 10, ' ', 1)
        // The total skips getExactString and is separated from its label by two tabs instead.
        this.findViewById<TextView>(R.id.totalTodos).text  =  String.format("TOTAL:\t\t%d", resumen.total)
    }


    fun imprimirDocumento() {
        // There are three outcomes: no configured printer gives a toast, a device that cannot be
        // recovered or connected gives an error box, and otherwise the report is printed.
        if (appSession.deviceP25 != null) {
            if (this.recoverDeviceFromSesion()) {

                // The dialog is cancelled in finally, so it closes whether printing succeeds or
                // throws.
                val progress = ProgressDialog.show(this, "Espere", "Imprimiendo...")
                val impresionBO =
                    ImpresionBO()
                try {
                    // The printer object is configured before printReporteUsados, which prints
                    // with copy receipt off, this activity as parent and the session device.
                    impresionBO.setCopyReceipt(false)
                    impresionBO.setParent_activity(this)
                    impresionBO.setDeviceP25(appSession.deviceP25)
                    impresionBO.printReporteUsados()

                } catch (exception1: Exception) {
                    exception1.printStackTrace()
                    MessageBox.infoBox(
                        this,
                        "Error de impresión",
                        "Error al imprimir: $exception1",
                        1
                    )
                        .show()
                } finally {
                    progress.cancel()
                }
            } else {
                MessageBox.infoBox(
                    this,
                    "Error de impresión",
                    "La impresora esta desconectada o no esta configurada correctamente",
                    1
                ).show()
            }
        } else {
            Toast.makeText(this, "No tiene configurado una impresora", Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Returns true only when the session device ends up connected, either already or after one
     * connect attempt; any exception yields false.
     */
    fun recoverDeviceFromSesion(): Boolean {
        var app = false
        try {
            var ds: DatosSesion? = getApplicationContext() as DatosSesion
            if (ds == null) {
                val dsbo = DatosSesionBO(this, this)
                dsbo.loadPreferences()
                ds = dsbo.appSesion
            }
            // The field is overwritten with the session device on every call, so the checks that
            // follow test that device.
            device = ds!!.deviceP25
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: $device")
                app = true
            } else {
                try {
                    if (device != null) {
                        // The connect result is not used directly; the outcome is re-read through
                        // isDeviceConnectionActive.
                        device!!.connect()
                        app = isDeviceConnectionActive()
                    }
                } catch (ex: java.lang.Exception) {
                    Log.d("VentaRapidaActivity", "" + ex.toString())
                }
            }
        } catch (ex: java.lang.Exception) {
            app = false
        }
        return app
    }

    /**
     * Returns true only when the device field is non-null and its isConectionActive reports true.
     */
    fun isDeviceConnectionActive(): Boolean {
        var app = false
        if (device == null) {
            //verifica si tiene una impresora cargada
            var ds: DatosSesion? = getApplicationContext() as DatosSesion
            if (ds == null) {
                val dsbo = DatosSesionBO(applicationContext, null)
                dsbo.loadPreferences()
                device = ds!!.deviceP25
                if (device != null) {
                    // For printer type 2, after a successful connect it sends a GenericPrinter
                    // built from ImpresionBO.getP25TimePowerOff, prints it, clears the queued
                    // printers and stores the device in the session.
                    if (device!!.tipoImpresora == 2) {
                        if (device!!.connect()) {
                            device!!.append(
                                GenericPrinter(
                                    ImpresionBO.getP25TimePowerOff()
                                )
                            )
                            device!!.print()
                            device!!.clearPrinters()

                            //Guardamos el device en la sesion general
                            ds.deviceP25 = device
                        }
                    }
                }
            }
        }
        // This final check runs whether or not the loading branch above ran.
        if (device != null) {
            if (device!!.isConectionActive()) {
                app = true
            }
        }
        return app
    }
}
