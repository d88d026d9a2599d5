/*
 * Shows one used-accumulator record as an on-screen receipt and prints it on the session's P25
 * printer when asked. onCreate reads the record id from the launching intent and loads the record
 * through its DAO. If the record is missing, it closes at once. Otherwise fillData copies the
 * record, the company, the client, the logged-in employee and the linked orders into the layout's
 * views, and the two buttons are wired to close or print. Printing goes through imprimirDocumento,
 * then recoverDeviceFromSesion, then isDeviceConnectionActive. These share the device field, which
 * must hold a connected printer before ImpresionBO is asked to print the record.
 */
package com.alrerix.fensmovil.vista.impresion

import android.app.ProgressDialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.fenrino.p25.data.Device
import com.fenrino.p25.prints.GenericPrinter
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.EmpleadoMovilBO
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil
import com.alrerix.fensmovil.dto.PedidoMovil
import com.alrerix.fensmovil.printer.ImpresionBO
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.include.MessageBox

class ReciboAcumuladoresUsados : BaseAppCompatActivity() {
    /**
     * Record shown and printed. It stays null when the intent has no id or the lookup finds
     * nothing, and every later method dereferences it with !!.
     */
    private var acumuladoresUsadosMovil: AcumuladoresUsadosMovil? = null
    lateinit var datosSession: DatosSesion
    /**
     * Printer taken from the session by recoverDeviceFromSesion and checked by
     * isDeviceConnectionActive.
     */
    private var device: Device? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recibo_acumuladores_usados)
        datosSession = applicationContext as DatosSesion
        // A missing id leaves the record null, so the null check below also runs and returns
        // before any view is filled.
        if (intent.hasExtra("ID_ACUMULADO")) {
            val idAcumulado = intent.getIntExtra("ID_ACUMULADO", -1)
            acumuladoresUsadosMovil = AcumuladoresUsadosDaoImpl(this).findByPrimaryKey(idAcumulado)
        } else {
            finish()
            Toast.makeText(this, "No se encontró el registro especificado", Toast.LENGTH_SHORT).show()
        }

        // fillData and both button handlers assume a loaded record, so this return must come
        // before them.
        if (acumuladoresUsadosMovil == null) {
            finalizarNull()
            return
        }

        fillData()

        findViewById<TextView>(R.id.btnCerrar).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })

        // Printing is only started by this button, never automatically when the screen opens.
        findViewById<TextView>(R.id.btnImprime).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                imprimirDocumento()
            }

        })
    }

    private fun fillData() {
        // The client comes from the record's own client id. The seller comes from the session's
        // employee id, so the seller printed is whoever is logged in now.
        val clienteBO = ClienteMovilBO(this, acumuladoresUsadosMovil!!.idCliente)
        val usuarioBO = EmpleadoMovilBO(this, datosSession.idEmpleado)



        // The logo is decoded from a file path only when that path is non-blank. Otherwise the
        // image view keeps its layout content.
        if (permisoAplicacionMovil.rutaLogo != null && permisoAplicacionMovil.rutaLogo.trim().isNotEmpty()) {
            findViewById<ImageView>(R.id.imgLogo).setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.rutaLogo))
        }


        // Obtenemos los datos generales de la empresa
        findViewById<TextView>(R.id.nombreEmpresa).text = datosSession.datosEmpresa.razonSocial
        findViewById<TextView>(R.id.direccionEmpresa).text =  ImpresionBO.getDireccionCompuesta(datosSession.datosEmpresa.ubicacionFiscal)

        // Datos del cliente y vendedor
        findViewById<TextView>(R.id.clienteRecibo).text = clienteBO.clienteMovil.razonSocial
        // The three name parts are passed through StringManage.getValidString and joined with
        // single spaces after the fixed label.
        findViewById<TextView>(R.id.vendedor).text =
                String.format("VENDEDOR: %s %s %s",
                        StringManage.getValidString(usuarioBO.empleadoMovil.nombre),
                        StringManage.getValidString(usuarioBO.empleadoMovil.apellidoPaterno),
                        StringManage.getValidString(usuarioBO.empleadoMovil.apellidoMaterno))


        val cualquierFecha :String =
                DateManage.dateTimeToHumanReadableString(acumuladoresUsadosMovil!!.fecha)
        findViewById<TextView>(R.id.fechaHora).text = String.format("FECHA/HORA: %s", cualquierFecha)

        // Estatus del acumulado: cancelacion, nota de credito y entrega
        var tituloApartado = ""
        // Builds a multi-line status block. For example, idEstatus 2, notaCredito 0 and
        // registradoAlmacen 1 give "CANCELADA\nNOTA CRÉDITO PENDIENTE\nENTREGADO A INVENTARIO".
        // Any status other than 2 adds no first line.
        if (acumuladoresUsadosMovil!!.idEstatus == 2)
            tituloApartado += "CANCELADA\n"

        if (acumuladoresUsadosMovil!!.notaCredito == 0)
            tituloApartado += "NOTA CRÉDITO PENDIENTE\n"
        else
            tituloApartado += "CON NOTA CRÉDITO\n"

        if (acumuladoresUsadosMovil!!.registradoAlmacen == 0)
            tituloApartado += "PENDIENTE ENTREGA"
        else
            tituloApartado += "ENTREGADO A INVENTARIO"
        // The status block is placed in the folioMovil view, and the folio itself goes on the next
        // line.
        findViewById<TextView>(R.id.folioMovil).text = tituloApartado


        findViewById<TextView>(R.id.folioMovilRecolectado).text = "FOLIO MOVIL: ${acumuladoresUsadosMovil?.folioMovilRecolectado}"

        // The group, weight and amount lists are three parallel columns. Each one has seven
        // newline-terminated rows in the same order, so row n of each column refers to the same
        // group.
        var strListadoGrupoPeso = ""
        strListadoGrupoPeso += "GRUPO 1:  ${acumuladoresUsadosMovil!!.grupo1}\n"
        strListadoGrupoPeso += "GRUPO 2:  ${acumuladoresUsadosMovil!!.grupo2}\n"
        strListadoGrupoPeso += "GRUPO 3:  ${acumuladoresUsadosMovil!!.grupo3}\n"
        strListadoGrupoPeso += "GRUPO 4:  ${acumuladoresUsadosMovil!!.grupo4}\n"
        strListadoGrupoPeso += "GRUPO 5:  ${acumuladoresUsadosMovil!!.grupo5}\n"
        strListadoGrupoPeso += "GRUPO 6:  ${acumuladoresUsadosMovil!!.grupo6}\n"
        strListadoGrupoPeso += "GRUPO 7:  ${acumuladoresUsadosMovil!!.grupo7}\n"


        var strListadoPesos = ""
        strListadoPesos += "PESO:  ${acumuladoresUsadosMovil!!.peso1}\n"
        strListadoPesos += "PESO:  ${acumuladoresUsadosMovil!!.peso2}\n"
        strListadoPesos += "PESO:  ${acumuladoresUsadosMovil!!.peso3}\n"
        strListadoPesos += "PESO:  ${acumuladoresUsadosMovil!!.peso4}\n"
        strListadoPesos += "PESO:  ${acumuladoresUsadosMovil!!.peso5}\n"
        strListadoPesos += "PESO:  ${acumuladoresUsadosMovil!!.peso6}\n"
        strListadoPesos += "PESO:  ${acumuladoresUsadosMovil!!.peso7}\n"

        var strListadoMontos = ""
        // In "$${...}" the first $ is a literal character, so a montoGrupo1 of 150.0 shows as
        // "MONTO: $150.0".
        strListadoMontos += "MONTO: $${acumuladoresUsadosMovil!!.montoGrupo1}\n"
        strListadoMontos += "MONTO: $${acumuladoresUsadosMovil!!.montoGrupo2}\n"
        strListadoMontos += "MONTO: $${acumuladoresUsadosMovil!!.montoGrupo3}\n"
        strListadoMontos += "MONTO: $${acumuladoresUsadosMovil!!.montoGrupo4}\n"
        strListadoMontos += "MONTO: $${acumuladoresUsadosMovil!!.montoGrupo5}\n"
        strListadoMontos += "MONTO: $${acumuladoresUsadosMovil!!.montoGrupo6}\n"
        strListadoMontos += "MONTO: $${acumuladoresUsadosMovil!!.montoGrupo7}\n"

        findViewById<TextView>(R.id.tvGrupo).text = strListadoGrupoPeso
        findViewById<TextView>(R.id.tvPeso).text = strListadoPesos
        findViewById<TextView>(R.id.tvMonto).text = strListadoMontos
        findViewById<TextView>(R.id.tvTotal).text = "$${acumuladoresUsadosMovil!!.montoTotal}"

        //Fill Relacion de Pedidos
        var pedidosImprecion = ""
        val acumuladoresUsadosPedidoDao = AcumuladoresUsadosPedidoDaoImpl(applicationContext)
        val pedidoMovilDao = PedidoMovilDaoImpl(applicationContext)
        // Loads every link row whose id_acumulador_usado_movil equals this record's id. The id is
        // concatenated directly into the where clause text.
        var relacionAplicadas = acumuladoresUsadosPedidoDao.findDynamicWhere(" id_acumulador_usado_movil = "+ acumuladoresUsadosMovil?.idAcumuladorUsadoMovil)
        for(relacion: AcumuladoresUsadosPedidoMovil in relacionAplicadas)
        {
            // Each link's idPedido is looked up as a server order id only to get its folio. A link
            // with folio A12 and montoAplicado 80.0 adds "FOLIO:  A12  MONTO: $80.0 ". With no
            // links the view is set to an empty string.
            var pedidoMovil: PedidoMovil = pedidoMovilDao.findByIdServerPedido(relacion.idPedido)
            pedidosImprecion += "FOLIO:  ${pedidoMovil.folioPedido}  MONTO: $${relacion.montoAplicado} \n"
        }
        findViewById<TextView>(R.id.tvPedidos).text = pedidosImprecion

        // firmaStr holds a file path to the signature image. A decoding exception is only printed,
        // so the rest of the receipt stays visible.
        if(acumuladoresUsadosMovil!!.firmaStr != null && !acumuladoresUsadosMovil!!.firmaStr.isBlank()) {
            try {
                findViewById<ImageView>(R.id.ivFirma).setImageBitmap(BitmapFactory.decodeFile(acumuladoresUsadosMovil!!.firmaStr))
            } catch (ex:Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Shows the not-found toast and closes the screen. It is called when the record could not be
     * loaded.
     */
    private fun finalizarNull() {
        Toast.makeText(this, "No se encontró el registro especificado", Toast.LENGTH_SHORT).show()
        this.finish()
    }

    /**
     * There are three outcomes. With no printer configured in the session, a toast is shown. If
     * the printer cannot be reached or connected, an error box is shown. Otherwise the record is
     * printed while a progress dialog is visible.
     */
    fun imprimirDocumento() {
        if (datosSession.deviceP25 != null) {
            if (recoverDeviceFromSesion()) {
                // The dialog is cancelled in the finally block, so it closes whether printing
                // succeeds or throws.
                val dialog: ProgressDialog = ProgressDialog.show(this, "Espere", "Imprimiendo...")
                val impresionBO = ImpresionBO()
                try {
                    impresionBO.isCopyReceipt = false
                    impresionBO.parent_activity = this
                    // The printer comes from the session, not from the device field, which
                    // recoverDeviceFromSesion filled only to check the connection.
                    impresionBO.deviceP25 = datosSession.deviceP25
                    // Any exception from building or sending the receipt is caught below and
                    // reported in an info box with the exception text.
                    impresionBO.printReciboUsandos(acumuladoresUsadosMovil)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    MessageBox.infoBox(this, "Error de impresión", "Error al imprimir: $e", 1).show()
                } finally {
                    dialog.cancel()
                }
            } else {
                MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show()
            }
        } else {
            Toast.makeText(this, "No tiene configurado una impresora", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Returns true only when the session printer is connected, either already or after one connect
     * attempt. Any exception in the outer block gives false without logging.
     */
    fun recoverDeviceFromSesion(): Boolean {
        var result = false
        var tmpSesion: DatosSesion
        try {
            tmpSesion = this.applicationContext as DatosSesion
            if (tmpSesion == null) {
                val datosSesionBO: DatosSesionBO = DatosSesionBO(this, this)
                datosSesionBO.loadPreferences()
                tmpSesion = datosSesionBO.getAppSesion()
            }
            // Stores the session printer in the field so that isDeviceConnectionActive checks this
            // same device.
            device = tmpSesion.getDeviceP25()
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: $device")
                result = true
            } else {
                // A connect failure that throws is logged and leaves the result false.
                try {
                    if (device != null) {
                        device!!.connect()
                        if (isDeviceConnectionActive()) {
                            result = true
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Log.d("VentaRapidaActivity", e.toString())
                }
            }
        } catch (e: java.lang.Exception) {
        }
        return result
    }

    /**
     * Reports true only when the device field is non-null and the device itself says its
     * connection is active.
     */
    fun isDeviceConnectionActive(): Boolean {
        if (device == null) {
            val tmpSesion = applicationContext as DatosSesion
            if (tmpSesion == null) {
                val datosSesionBO: DatosSesionBO = DatosSesionBO(applicationContext, null)
                datosSesionBO.loadPreferences()
                device = tmpSesion.getDeviceP25()
                if (device != null) {
                    if (device!!.getTipoImpresora() == 2) {
                        if (device!!.connect()) {
                            val genericPrinter = GenericPrinter(ImpresionBO.getP25TimePowerOff())
                            device!!.append(genericPrinter)
                            device!!.print()
                            device!!.clearPrinters()
                            tmpSesion.setDeviceP25(device)
                        }
                    }
                }
            }
        }
        if (device != null && device!!.isConectionActive()) {
            return true
        }
        return false
    }

}
