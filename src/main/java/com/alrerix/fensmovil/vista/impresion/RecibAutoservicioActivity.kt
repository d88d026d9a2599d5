/*
 * Shows a printable receipt screen for one stored autoinventory record, whose id arrives in the
 * "idAutoinv" intent extra. onCreate reads the session application object, loads the record and
 * its lines through the two DAOs, and calls initControls only when the record exists; initControls
 * then fills the header, date, movement label and the product and quantity columns. The print
 * button goes through imprimir, which first needs recoverDeviceFromSesion to find a connected
 * device (with one reconnect attempt) before handing the record to ImpresionBO. The fields
 * autoinventario, lstProductos, datosEmpresa, appSesion and device hold the state shared between
 * these steps.
 */
package com.alrerix.fensmovil.vista.impresion

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.fenrino.p25.data.Device
import com.google.android.material.snackbar.Snackbar
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dao.AutoinventarioConceptosMovilDaoImpl
import com.alrerix.fensmovil.dao.AutoinventarioMovilDaoImpl
import com.alrerix.fensmovil.dto.AutoinventarioConceptosMovil
import com.alrerix.fensmovil.dto.AutoinventarioMovil
import com.alrerix.fensmovil.printer.ImpresionBO
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity
import com.alrerix.fensmovil.vista.include.MessageBox
import com.alrerix.sgfens.ws.response.WsItemSucursal

import java.util.ArrayList

class RecibAutoservicioActivity : AppCompatActivity() {

    /**
     * -1 is the "not received" value; onCreate treats any id of zero or below as missing.
     */
    var idAutoinventario:Int = -1
    var autoinventarioDao: AutoinventarioMovilDaoImpl? = null
    var autoinvConceptoDao: AutoinventarioConceptosMovilDaoImpl? = null

    var autoinventario: AutoinventarioMovil? = null
    /**
     * Starts as an empty list, so it is never null; it is replaced only when the record is found.
     */
    var lstProductos: List<AutoinventarioConceptosMovil> = ArrayList<AutoinventarioConceptosMovil>()

    private var datosEmpresa: WsItemSucursal? = null
    private var appSesion: DatosSesion? = null
    /**
     * This default text remains when reading the terminal pin in onCreate throws.
     */
    private var terminalNum = "Sin Config. Gateway"
    /**
     * Null until recoverDeviceFromSesion reads it from the session.
     */
    private var device: Device? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recibo_pedido_almacen)
        title = "Recibo autoinventario"


        // The application object is the session holder; company data and the printer device are
        // read from it here and in imprimir.
        appSesion = applicationContext as DatosSesion
        try{
            terminalNum = appSesion!!.getDispositivoEmpleado().terminal_pin
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }
        datosEmpresa = appSesion!!.datosEmpresa

        try{
            idAutoinventario = intent.getIntExtra("idAutoinv", -1)
        }catch (e: Exception){
            e.printStackTrace()
        }

        // A missing extra yields the -1 default and lands here, so nothing is loaded; the buttons
        // below are still wired, and the print button then meets its null check.
        if(idAutoinventario <= 0){
            Snackbar.make(findViewById<LinearLayout>(R.id.container), "No se recibieron los datos del pedido", Snackbar.LENGTH_LONG).show()
        }else{
            autoinventarioDao = AutoinventarioMovilDaoImpl(this)
            autoinventario = autoinventarioDao!!.findByPrimaryKeyMovil(idAutoinventario)
            if(autoinventario != null){
                autoinvConceptoDao = AutoinventarioConceptosMovilDaoImpl(this)
                // Loads the lines of this record only; for id 7 the where clause is "
                // id_movil_autoinventario=7".
                lstProductos = autoinvConceptoDao!!.findByDynamicWhere(" id_movil_autoinventario="+idAutoinventario)
                // Reached only with a loaded record, which is what the !! on autoinventario inside
                // initControls relies on.
                initControls()
            }else {
                Snackbar.make(findViewById<LinearLayout>(R.id.container), "No se encontró el autoinventario", Snackbar.LENGTH_LONG).show()
            }
        }

        // The new screen is started and this one finished, so going back does not return to the
        // old receipt.
        findViewById<TextView>(R.id.btnNuevo).setOnClickListener {
            val intent = Intent(this, AutoServicioInventarioActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<TextView>(R.id.btnCerrar).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btnImprime).setOnClickListener {
            // The load in onCreate may have failed, so printing is refused while no record is
            // held.
            if(autoinventario != null){
                imprimir()
            }else {
                Snackbar.make(findViewById<LinearLayout>(R.id.container), "No se encontró el pedido", Snackbar.LENGTH_LONG).show()
            }
        }
    }

    private fun initControls(){
        val pApp = PermisoAplicacionMovilBO(this).getPermisosAplicacion()
        //Validamos que exista el logo del icono
        if (pApp.rutaLogo != null && pApp.rutaLogo.trim().toString() != "") {
            Log.d("ruta del logo", " c " + pApp.rutaLogo)
            val bitmapLogo = BitmapFactory.decodeFile(pApp.rutaLogo)
            findViewById<ImageView>(R.id.imgLogo).setImageBitmap(bitmapLogo)
        }
        findViewById<TextView>(R.id.lblRecibo).text = "AUTOSERVICIO INVENTARIO"
        findViewById<TextView>(R.id.nombreEmpresa).text = StringManage.getValidString(datosEmpresa!!.razonSocial)
        findViewById<TextView>(R.id.direccionEmpresa).text = ImpresionBO.getDireccionCompuesta(datosEmpresa!!.ubicacionFiscal)
        val empresa = appSesion!!.datosEmpresa
        // The phone line needs both the flag set to 1 and a non-empty number; a number "abc1"
        // appends "\nTel: ABC1" under the address.
        if (empresa.mostrarTelefonoSucursal == 1) {
            if ("" != datosEmpresa!!.contactoCelular)
                findViewById<TextView>(R.id.direccionEmpresa).append("\nTel: " + datosEmpresa!!.contactoCelular.uppercase())
        }
        try {
            findViewById<TextView>(R.id.fechaHora).text = DateManage.formatDateTimeToStringMex(autoinventario!!.fechaHora)
            // Codes 0, 1 and 2 map to a label; any other code shows an empty label in the folio
            // field.
            var tipoMovimiento = when(autoinventario!!.tipoMovimiento){
                0-> "CARGA"
                1-> "DEVOLUCION"
                2-> "MERMA"
                else-> ""
            }
            findViewById<TextView>(R.id.folioMovil).text = tipoMovimiento

            var productos = ""
            var cantidades = ""
            // Each line adds its text plus a blank line to both strings so the two columns stay
            // aligned: lines A with 1 and B with 2 give "A\n\nB\n\n" beside the two formatted
            // quantities, each followed by "\n\n".
            for(item in lstProductos){
                productos += item.descriocion+"\n\n"
                cantidades += Converter.doubleToStringFormatMexico(item.cantidad)+"\n\n"
            }

            findViewById<TextView>(R.id.productosBody).text = productos
            findViewById<TextView>(R.id.txtMonto).text = cantidades

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Verifica si el dispositivo seleccionado esta actualmente conectado (enlazado)
     */
    fun isDeviceConnectionActive(): Boolean {
        // True only when a device exists and reports its connection as active.
        if (device != null) {
            if (device!!.isConectionActive) {
                return true
            }
        }
        return false
    }

    /**
     * Recupera el dispositivo desde la sesion de la aplicacion y lo almacena
     * en la variable device de esta clase
     */
    fun recoverDeviceFromSesion(): Boolean {
        var mSesion: DatosSesion? = null
        var bo: DatosSesionBO?
        //Pasos para recuperar el dispositivo
        try {
            //Intentamos recuperarlo desde la var. global
            mSesion = applicationContext as DatosSesion

            //Si falla el paso anterior, recuperamos desde las preferencias
            if (mSesion == null) {
                bo = DatosSesionBO(this, this)
                bo.loadPreferences()
                mSesion = bo.appSesion
            }

            // A null device here makes both checks below fail, so the method returns false.
            device = mSesion!!.deviceP25

            // The first check does not connect; if it fails, one connect call is made and the
            // state is checked again, with any exception from connect swallowed so the result is
            // false.
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: $device")
                return true
            } else {
                //Segundo intento de conexion
                try {
                    if (device != null) {
                        device!!.connect()
                        if (isDeviceConnectionActive())
                            return true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return false
    }

    fun imprimir(){
        // Printing starts only after a device was recovered and is active; otherwise an info box
        // reports the printer as disconnected.
        if(recoverDeviceFromSesion()){
            val progress = ProgressDialog(this, R.style.AlertDialogCustom)
            progress.setTitle("Espere")
            progress.setMessage("Imprimiendo... ")
            progress.show()

            val impresion = ImpresionBO()
            var cerrarAlTerminar = true

            try {

                if (autoinventario != null) {
                    Toast.makeText(this, "@ 1", Toast.LENGTH_SHORT).show()
                    impresion.isCopyReceipt = false
                    impresion.parent_activity = this
                    // The printer object gets the device straight from the session, the same
                    // source recoverDeviceFromSesion read.
                    impresion.deviceP25 = (appSesion!!.deviceP25)
                    // Only the header record is passed here; lstProductos is not handed to the
                    // printer object by this code.
                    impresion.printAutoinventario(autoinventario!!)
                    // Keeps the progress dialog showing for 10 seconds without blocking the
                    // calling thread; the dialog is then cancelled by the delayed call.
                    window.decorView.postDelayed({ if (!isDestroyed) progress.cancel() }, 10000)
                    // Clearing the flag leaves the closing of the dialog to the delayed call
                    // scheduled above.
                    cerrarAlTerminar = false
                }else {
                    Toast.makeText(this, "@ 2", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // The error message is shown, and the finally block below closes the dialog
                // because the flag is still true.
                Toast.makeText(this, "@ e: "+e.message, Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            } finally {
                // Runs on success and on failure; the dialog is closed here unless its delayed
                // close was already scheduled.
                if (cerrarAlTerminar) progress.cancel()
            }
        }else MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show()
    }

}
