/*
 * Records used accumulators collected from one client, split into seven fixed groups, each with a
 * quantity, a weight and an amount field, where the amount is the quantity times that group's unit
 * price. Prices go into the monto1..monto7 fields, first from the locally stored groups and then
 * from prices specific to the client; only the quantity fields have watchers that recompute their
 * amount and the grand total. Sending is a chain of dialogs and results: a summary confirmation,
 * an optional order selection screen (request code 100), an optional signature capture
 * (FIRMA_ACTIVITY), then sendInfo. sendInfo builds the record and hands it to the presenter,
 * together with the orders collected in listSeleccionadosSend. registroExitoso or msgError then
 * close this screen and open the receipt for the saved id.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO
import com.alrerix.fensmovil.bo.PedidoMovilBO
import com.alrerix.fensmovil.dao.GrupoUsadoRecoleccionDaoImpl
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil
import com.alrerix.fensmovil.dto.PedidoMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil
import com.alrerix.fensmovil.listview.usadosPedido.PedidoUsado
import com.alrerix.fensmovil.services.servicesRetrofit.GetGruposUsadoRecoleccion
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.Converter
import com.alrerix.fensmovil.util.ImageManage
import com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados.PedidoUsadoView
import com.alrerix.fensmovil.vista.impresion.ReciboAcumuladoresUsados
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity
import java.io.File
import java.io.Serializable
import java.util.Date
import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

class RegistroUsadoActivity : BaseAppCompatActivity(), RegistroUsados.View {
    /**
     * Created in onCreate; every price lookup, save and progress-dialog hide goes through it, so
     * no method that uses it may run before onCreate.
     */
    lateinit var presenter: RegistroUsados.Presenter

    /**
     * The application object is cast to DatosSesion, so the app's Application class must be that
     * type or onCreate throws a ClassCastException.
     */
    private lateinit var appSesion: DatosSesion
    /**
     * Read from the "CLIENTE_DATA" extra; its idCliente selects client prices and its
     * idMovilCliente is sent with the record and passed to the order selection screen.
     */
    var cliente: ClienteMovil? = null

    /**
     * Unit prices for group orders 1 to 7, filled by getDataUsadoPrecio and procesarPrecioGrupos.
     * They stay 0.0 until a price is loaded, so any quantity typed before that gives an amount of
     * 0.0.
     */
    var monto1 = 0.0
    var monto2 = 0.0
    var monto3 = 0.0
    var monto4 = 0.0
    var monto5 = 0.0
    var monto6 = 0.0
    var monto7 = 0.0

    /**
     * Path of the captured signature image, set only in onActivityResult when the file exists;
     * sendInfo sends "" while it is null.
     */
    var rutaFirma: String? = null
    /**
     * Order ids and covered amounts chosen on the order screen. Cleared each time the summary is
     * confirmed, filled from the request-100 result, and passed unchanged to saveSendInfo.
     */
    private val listSeleccionadosSend = ArrayList<AcumuladoresUsadosPedidoMovil>()

    /**
     * Built while the activity object is constructed, before onCreate; insertAbonoPedido uses it
     * for folio generation and saving.
     */
    var cobranzaAbonoMovilBO: CobranzaAbonoMovilBO = CobranzaAbonoMovilBO(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registro_usados)

        // The session supplies company, employee and device location data for saving and for
        // insertAbonoPedido.
        appSesion = applicationContext as DatosSesion
        presenter = RegistroUsadoPresenter(this)

        try {
            // A missing extra or one of another type is caught here and leaves cliente null.
            cliente = intent.getSerializableExtra("CLIENTE_DATA") as ClienteMovil?
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (cliente == null) {
            finish()
        }

        title = "Registro Acumuladores ${cliente!!.razonSocial}"

        // Send opens the summary, the sync icon downloads groups again, and the view icon lists
        // the stored groups with their prices.
        findViewById<Button>(R.id.btnEnviar).setOnClickListener { generateResumen() }
        findViewById<ImageView>(R.id.ivSyncGrupos).setOnClickListener { downloadGrupos() }
        findViewById<ImageView>(R.id.ivViewGrupos).setOnClickListener { generateGrupos() }

        // Client-specific prices are applied from data already stored, so the screen has prices
        // before the group download started below has finished.
        getDataUsadoPrecio()
        setListenerChange()

        // Refreshes the groups from the server each time the screen opens.
        downloadGrupos()
    }

    /**
     * Starts the group download service in the background; the second argument is passed through
     * as it stands.
     */
    fun downloadGrupos() {
        val service = GetGruposUsadoRecoleccion(this, 2)
        service.execute()
    }

    fun setListenerChange() {
        // Each quantity field gets its own watcher, which writes quantity × that group's unit
        // price into the matching amount field and then recomputes the total. Only the quantity
        // fields are watched, so writing into an amount field starts no further callbacks.
        findViewById<EditText>(R.id.edtGroupOne).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var newMonto = 0.0
                try {
                    newMonto = p0.toString().toDouble() * monto1
                } catch (e: Exception) {
                }

                findViewById<EditText>(R.id.edtMontoOne).setText(newMonto.toString())
                totalMontos()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        // Groups two to seven repeat the group one watcher, each pairing its quantity field with
        // its own price field and amount field.
        findViewById<EditText>(R.id.edtGroupTwo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var newMonto = 0.0
                try {
                    newMonto = p0.toString().toDouble() * monto2
                } catch (e: Exception) {
                }
                findViewById<EditText>(R.id.edtMontoTwo).setText(newMonto.toString())
                totalMontos()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        findViewById<EditText>(R.id.edtGroupThree).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var newMonto = 0.0
                try {
                    newMonto = p0.toString().toDouble() * monto3
                } catch (e: Exception) {
                }

                findViewById<EditText>(R.id.edtMontoThree).setText(newMonto.toString())
                totalMontos()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        findViewById<EditText>(R.id.edtGroupFour).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var newMonto = 0.0
                try {
                    newMonto = p0.toString().toDouble() * monto4
                } catch (e: Exception) {
                }

                findViewById<EditText>(R.id.edtMontoFour).setText(newMonto.toString())
                totalMontos()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        findViewById<EditText>(R.id.edtGroupFive).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var newMonto = 0.0
                try {
                    newMonto = p0.toString().toDouble() * monto5
                } catch (e: Exception) {
                }

                findViewById<EditText>(R.id.edtMontoFive).setText(newMonto.toString())
                totalMontos()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        findViewById<EditText>(R.id.edtGroupSix).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var newMonto = 0.0
                try {
                    newMonto = p0.toString().toDouble() * monto6
                } catch (e: Exception) {
                }

                findViewById<EditText>(R.id.edtMontoSix).setText(newMonto.toString())
                totalMontos()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

        findViewById<EditText>(R.id.edtGroupSeven).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var newMonto = 0.0
                try {
                    newMonto = p0.toString().toDouble() * monto7
                } catch (e: Exception) {
                }

                findViewById<EditText>(R.id.edtMontoSeven).setText(newMonto.toString())
                totalMontos()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

        })

    }

    /**
     * Adds the seven amount fields into the label. All parsing shares one try, so the first field
     * that fails to parse ends the sum: with One = 450.0, a blank Two, and Three = 200.0, the
     * label shows $450.0.
     */
    private fun totalMontos() {
        var montoTotal = 0.0
        try {
            montoTotal += findViewById<EditText>(R.id.edtMontoOne).text.toString().toDouble()
            montoTotal += findViewById<EditText>(R.id.edtMontoTwo).text.toString().toDouble()
            montoTotal += findViewById<EditText>(R.id.edtMontoThree).text.toString().toDouble()
            montoTotal += findViewById<EditText>(R.id.edtMontoFour).text.toString().toDouble()
            montoTotal += findViewById<EditText>(R.id.edtMontoFive).text.toString().toDouble()
            montoTotal += findViewById<EditText>(R.id.edtMontoSix).text.toString().toDouble()
            montoTotal += findViewById<EditText>(R.id.edtMontoSeven).text.toString().toDouble()
        } catch (e: Exception) {
        }
        findViewById<TextView>(R.id.tvTotalGrupos).text = "$" + montoTotal
    }

    /**
     * Lists every group with a positive quantity and asks for confirmation before starting the
     * send chain. Quantities are parsed as Int, so text such as "2.5" throws, the shared catch
     * ends the scan, and later groups are left out of the summary.
     */
    private fun generateResumen() {
        var msj = ""
        try {
            with(findViewById<EditText>(R.id.edtGroupOne)) {
                if (!text.isBlank()) {
                    if (text.toString().toInt() > 0) {
                        // The Editable is passed as the format argument and is printed through its
                        // text.
                        msj += String.format(getString(R.string.resume_group_one), text)
                    }
                }
            }
            with(findViewById<EditText>(R.id.edtGroupTwo)) {
                if (!text.isBlank()) {
                    if (text.toString().toInt() > 0) {
                        msj += String.format(getString(R.string.resume_group_two), text)
                    }
                }
            }
            with(findViewById<EditText>(R.id.edtGroupThree)) {
                if (!text.isBlank()) {
                    if (text.toString().toInt() > 0) {
                        msj += String.format(getString(R.string.resume_group_three), text)
                    }
                }
            }
            with(findViewById<EditText>(R.id.edtGroupFour)) {
                if (!text.isBlank()) {
                    if (text.toString().toInt() > 0) {
                        msj += String.format(getString(R.string.resume_group_four), text)
                    }
                }
            }
            with(findViewById<EditText>(R.id.edtGroupFive)) {
                if (!text.isBlank()) {
                    if (text.toString().toInt() > 0) {
                        msj += String.format(getString(R.string.resume_group_five), text)
                    }
                }
            }
            with(findViewById<EditText>(R.id.edtGroupSix)) {
                if (!text.isBlank()) {
                    if (text.toString().toInt() > 0) {
                        msj += String.format(getString(R.string.resume_group_six), text)
                    }
                }
            }
            with(findViewById<EditText>(R.id.edtGroupSeven)) {
                if (!text.isBlank()) {
                    if (text.toString().toInt() > 0) {
                        msj += String.format(getString(R.string.resume_group_seven), text)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only a summary with no positive quantity is rejected here; weights and amounts are not
        // checked.
        if (msj.isBlank()) {
            Toast.makeText(this, "Capture al menos un grupo", Toast.LENGTH_LONG).show()
            return
        }

        val dialog = PrettyDialog(this)
        dialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null)
        dialog.setMessage("Resumen:\n\n$msj\n¿Es correcto?")
        dialog.addButton(
            "Sí, continuar",
            R.color.pdlg_color_white,
            R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    dialog.dismiss()
                    // Orders picked in an earlier attempt are discarded, so a new confirmation
                    // starts from an empty order list.
                    listSeleccionadosSend.clear()
                    val pedidosDialog = PrettyDialog(this@RegistroUsadoActivity)
                    pedidosDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null)
                    pedidosDialog.setMessage("¿Deseas capturas lo pedidos?")
                    pedidosDialog.addButton(
                        "Sí, capturar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue,
                        object : PrettyDialogCallback {
                            override fun onClick() {
                                pedidosDialog.dismiss()
                                val intent = Intent(
                                    this@RegistroUsadoActivity,
                                    PedidoUsadoView::class.java
                                )
                                // The order screen gets the client's mobile id and the total of
                                // the positive amounts, so it can spread that money over the
                                // client's orders.
                                intent.putExtra(
                                    PedidoUsadoView.EXTRA_ID_CLIENTE,
                                    cliente?.idMovilCliente as Serializable?
                                )
                                intent.putExtra(PedidoUsadoView.EXTRA_MONTO, getValueMonto())

                                // The result comes back as request code 100 in onActivityResult,
                                // which always goes on to the signature or send step, whether
                                // orders were chosen or not.
                                startActivityForResult(intent, 100)
                            }
                        })
                    pedidosDialog.addButton(
                        "No, en otro momento",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue,
                        object : PrettyDialogCallback {
                            override fun onClick() {
                                pedidosDialog.dismiss()
                                // Skipping order capture sends with an empty order list, since it
                                // was cleared just above.
                                solicitarFirmaOEnviar()
                            }
                        })
                    pedidosDialog.show()
                }
            })
        dialog.addButton(
            "No, regresar",
            R.color.pdlg_color_white,
            R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    dialog.dismiss()
                }
            })
        dialog.show()
    }

    /**
     * Only shows the groups whose server id is positive, with their stored price; it changes no
     * price or field.
     */
    private fun generateGrupos() {
        val grupoGroups = GrupoUsadoRecoleccionDaoImpl(applicationContext)
            .findDynamicWhere("id_grupo_usado_recoleccion_server > 0")

        var msg = ""
        for (groups in grupoGroups) {
            msg += "${groups.nombre} - $${groups.precio} \n"
        }

        val dialog = PrettyDialog(this)
        dialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null)
        dialog.setMessage("Grupos configurados:\n\n$msg\n")
        dialog.addButton(
            "Aceptar",
            R.color.pdlg_color_white,
            R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    dialog.dismiss()
                }
            })
        dialog.show()

    }

    /**
     * Returns the text as an Int only when it parses and is positive; blank, zero, negative or
     * non-integer text gives 0. For example "5" gives 5, "-2" gives 0, and "2.5" prints a stack
     * trace and gives 0.
     */
    fun getValueIntOrZero(value: String): Int {
        var total = 0

        try {
            if (value.isNotBlank()) {
                if (value.toInt() > 0) {
                    total = value.toInt()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return total
    }

    /**
     * Same rule as getValueIntOrZero but for decimals: "2.5" gives 2.5, and blank, zero, negative
     * or unparsable text gives 0.0.
     */
    fun getValueDoubleOrZero(value: String): Double {
        var total = 0.0

        try {
            if (value.isNotBlank()) {
                if (value.toDouble() > 0) {
                    total = value.toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return total
    }

    /**
     * Adds up the amount fields with positive values. Each field has its own try, so one
     * unparsable field is skipped without dropping the others: 450.0, blank and 200.0 give 650.0.
     * This differs from totalMontos, which stops at the first failure.
     */
    fun getValueMonto(): Double {
        var value = 0.0
        try {
            if (!findViewById<EditText>(R.id.edtMontoOne).text.isBlank()) {
                if (findViewById<EditText>(R.id.edtMontoOne).text.toString().toDouble() > 0) {
                    value += findViewById<EditText>(R.id.edtMontoOne).text.toString().toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!findViewById<EditText>(R.id.edtMontoTwo).text.isBlank()) {
                if (findViewById<EditText>(R.id.edtMontoTwo).text.toString().toDouble() > 0) {
                    value += findViewById<EditText>(R.id.edtMontoTwo).text.toString().toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!findViewById<EditText>(R.id.edtMontoThree).text.isBlank()) {
                if (findViewById<EditText>(R.id.edtMontoThree).text.toString().toDouble() > 0) {
                    value += findViewById<EditText>(R.id.edtMontoThree).text.toString().toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!findViewById<EditText>(R.id.edtMontoFour).text.isBlank()) {
                if (findViewById<EditText>(R.id.edtMontoFour).text.toString().toDouble() > 0) {
                    value += findViewById<EditText>(R.id.edtMontoFour).text.toString().toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!findViewById<EditText>(R.id.edtMontoFive).text.isBlank()) {
                if (findViewById<EditText>(R.id.edtMontoFive).text.toString().toDouble() > 0) {
                    value += findViewById<EditText>(R.id.edtMontoFive).text.toString().toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!findViewById<EditText>(R.id.edtMontoSix).text.isBlank()) {
                if (findViewById<EditText>(R.id.edtMontoSix).text.toString().toDouble() > 0) {
                    value += findViewById<EditText>(R.id.edtMontoSix).text.toString().toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!findViewById<EditText>(R.id.edtMontoSeven).text.isBlank()) {
                if (findViewById<EditText>(R.id.edtMontoSeven).text.toString().toDouble() > 0) {
                    value += findViewById<EditText>(R.id.edtMontoSeven).text.toString().toDouble()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return value
    }

    /**
     * Back asks for confirmation instead of closing at once, so typed quantities are not lost by
     * accident.
     */
    override fun onBackPressed() {
        val pDialog = PrettyDialog(this)
        pDialog.setIcon(R.drawable.pdlg_icon_info)
        pDialog.setMessage("¿Deseas salir del registro de acumuladores usados?")
        pDialog.addButton(
            "Sí, salir",
            R.color.pdlg_color_white,
            R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    pDialog.dismiss()
                    finish()
                }
            })
        pDialog.addButton(
            "No, conitnuar",
            R.color.pdlg_color_white,
            R.color.pdlg_color_gray,
            object : PrettyDialogCallback {
                override fun onClick() {
                    pDialog.dismiss()
                }
            })
        pDialog.show()
    }

    override fun showMessage(msg: String) {
        // Nothing is shown
    }

    override fun showError(msg: String) {
        // Nothing is shown
    }

    /**
     * Shows success in a dialog that cannot be cancelled, so the Accept button, which opens the
     * receipt for this id, is the only way out.
     */
    fun registroExitoso(idAcumulador: Int) {
        presenter.hideDialog()
        val pDialog = PrettyDialog(this)
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_blue, null)
        pDialog.setCancelable(false)
        pDialog.setMessage("Registro enviado exitosamente al servidor")
        pDialog.addButton(
            "Aceptar",
            R.color.pdlg_color_white,
            R.color.pdlg_color_blue,
            object : PrettyDialogCallback {
                override fun onClick() {
                    pDialog.dismiss()
                    finalizarRegistro(idAcumulador)
                }
            })
        pDialog.show()
    }

    /**
     * Red marks a fatal error and yellow a non-fatal one. Accept goes on to the receipt only when
     * the error is non-fatal and idAcumulador is positive: (false, 12) opens receipt 12, while
     * (true, 12) and (false, 0) only close the dialog.
     */
    fun msgError(msg: String, isFatal: Boolean, idAcumulador: Int) {
        presenter.hideDialog()
        val color =
            if (isFatal) R.color.pdlg_color_red else R.color.pdlg_color_yellow
        val pDialog = PrettyDialog(this)
        pDialog.setIcon(R.drawable.pdlg_icon_info, color, null)
        pDialog.setCancelable(false)
        pDialog.setMessage(msg)
        pDialog.addButton(
            "Aceptar",
            R.color.pdlg_color_white,
            color,
            object : PrettyDialogCallback {
                override fun onClick() {
                    pDialog.dismiss()

                    if (!isFatal) {
                        if (idAcumulador > 0) {
                            finalizarRegistro(idAcumulador)
                        }
                    }
                }
            })
        pDialog.show()
    }

    /**
     * Sits between the order step and sending. When permisoFirma is 1 a signature is captured
     * first, and any other value sends at once.
     */
    internal fun solicitarFirmaOEnviar() {
        presenter.hideDialog()

        // The local copy reads the administracion property once for the check below.
        val administracion = administracion

        if (administracion.permisoFirma == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Without storage permission on API 23 and above, it requests permission and
                    // returns, so neither signature capture nor sending happens in this call.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        PERMISO_STORAGE
                    )
                    return
                }
            }

            // "Recibo" is the tipo_firma extra for the capture screen. Its result comes back under
            // FIRMA_ACTIVITY, and only a "done" status there goes on to sendInfo.
            val intent = Intent(this, CapturarFirmaActivity::class.java)
            intent.putExtra("tipo_firma", "Recibo")
            startActivityForResult(intent, FIRMA_ACTIVITY)
        } else {
            sendInfo()
        }
    }

    /**
     * Applies each stored group's default price to the slot given by its orderGrupo, then calls
     * getDataUsadoPrecio so that client prices overwrite those defaults. The order matters: with
     * the calls swapped, the defaults would hide the client prices. Groups whose orderGrupo is
     * outside 1 to 7 are ignored, and amounts already shown are not recomputed.
     */
    fun procesarPrecioGrupos() {
        val dataGrupos = GrupoUsadoRecoleccionDaoImpl(applicationContext)
            .findDynamicWhere("id_grupo_usado_recoleccion_server > 0")
        for (grupos in dataGrupos) {
            when (grupos.orderGrupo) {
                1 -> {
                    findViewById<TextView>(R.id.tvMonto1).text = "$" + grupos.precio
                    monto1 = grupos.precio
                }
                2 -> {
                    findViewById<TextView>(R.id.tvMonto2).text = "$" + grupos.precio
                    monto2 = grupos.precio
                }
                3 -> {
                    findViewById<TextView>(R.id.tvMonto3).text = "$" + grupos.precio
                    monto3 = grupos.precio
                }
                4 -> {
                    findViewById<TextView>(R.id.tvMonto4).text = "$" + grupos.precio
                    monto4 = grupos.precio
                }
                5 -> {
                    findViewById<TextView>(R.id.tvMonto5).text = "$" + grupos.precio
                    monto5 = grupos.precio
                }
                6 -> {
                    findViewById<TextView>(R.id.tvMonto6).text = "$" + grupos.precio
                    monto6 = grupos.precio
                }
                7 -> {
                    findViewById<TextView>(R.id.tvMonto7).text = "$" + grupos.precio
                    monto7 = grupos.precio
                }
            }
        }

        getDataUsadoPrecio()
    }

    fun getDataUsadoPrecio() {
        // A null client asks for prices with id 0.
        val dataPrecio = presenter.getDataPrecios(this, cliente?.idCliente ?: 0)
        val grupoFindDAO = GrupoUsadoRecoleccionDaoImpl(applicationContext)
        for (precios in dataPrecio) {
            // Client prices are linked to a slot through the group's server key. When no group is
            // found, grupo?.orderGrupo is null, no branch matches, and that price is skipped.
            val grupo = grupoFindDAO.findByServerKey(precios.idGrupoUsadoRecoleccion)

            when (grupo?.orderGrupo) {
                1 -> {
                    findViewById<TextView>(R.id.tvMonto1).text = "$" + precios.precio
                    monto1 = precios.precio
                }
                2 -> {
                    findViewById<TextView>(R.id.tvMonto2).text = "$" + precios.precio
                    monto2 = precios.precio
                }
                3 -> {
                    findViewById<TextView>(R.id.tvMonto3).text = "$" + precios.precio
                    monto3 = precios.precio
                }
                4 -> {
                    findViewById<TextView>(R.id.tvMonto4).text = "$" + precios.precio
                    monto4 = precios.precio
                }
                5 -> {
                    findViewById<TextView>(R.id.tvMonto5).text = "$" + precios.precio
                    monto5 = precios.precio
                }
                6 -> {
                    findViewById<TextView>(R.id.tvMonto6).text = "$" + precios.precio
                    monto6 = precios.precio
                }
                7 -> {
                    findViewById<TextView>(R.id.tvMonto7).text = "$" + precios.precio
                    monto7 = precios.precio
                }
            }
        }
    }

    /**
     * Builds the record from the current screen text and passes it to the presenter with the
     * selected orders. Blank, zero or invalid entries are stored as 0 or 0.0 through the helper
     * parsers.
     */
    fun sendInfo() {
        val idMovilCliente = cliente!!.idMovilCliente
        val dateNow = Date()

        val grupo1 = findViewById<EditText>(R.id.edtGroupOne).text.toString()
        val grupo2 = findViewById<EditText>(R.id.edtGroupTwo).text.toString()
        val grupo3 = findViewById<EditText>(R.id.edtGroupThree).text.toString()
        val grupo4 = findViewById<EditText>(R.id.edtGroupFour).text.toString()
        val grupo5 = findViewById<EditText>(R.id.edtGroupFive).text.toString()
        val grupo6 = findViewById<EditText>(R.id.edtGroupSix).text.toString()
        val grupo7 = findViewById<EditText>(R.id.edtGroupSeven).text.toString()

        val peso1 = findViewById<EditText>(R.id.edtPesoOne).text.toString()
        val peso2 = findViewById<EditText>(R.id.edtPesoTwo).text.toString()
        val peso3 = findViewById<EditText>(R.id.edtPesoThree).text.toString()
        val peso4 = findViewById<EditText>(R.id.edtPesoFour).text.toString()
        val peso5 = findViewById<EditText>(R.id.edtPesoFive).text.toString()
        val peso6 = findViewById<EditText>(R.id.edtPesoSix).text.toString()
        val peso7 = findViewById<EditText>(R.id.edtPesoSeven).text.toString()

        // These local vals hold the text of the amount fields and hide the unit-price fields with
        // the same names inside this method.
        val monto1 = findViewById<EditText>(R.id.edtMontoOne).text.toString()
        val monto2 = findViewById<EditText>(R.id.edtMontoTwo).text.toString()
        val monto3 = findViewById<EditText>(R.id.edtMontoThree).text.toString()
        val monto4 = findViewById<EditText>(R.id.edtMontoFour).text.toString()
        val monto5 = findViewById<EditText>(R.id.edtMontoFive).text.toString()
        val monto6 = findViewById<EditText>(R.id.edtMontoSix).text.toString()
        val monto7 = findViewById<EditText>(R.id.edtMontoSeven).text.toString()

        // The arguments are positional, so their order must match the constructor of
        // AcumuladoresUsadosMovil exactly. The literal values are passed as they stand, and the
        // three groups of seven follow the order One to Seven.
        val acumuladoresUsadosMovil = AcumuladoresUsadosMovil(
            -1,
            -1,
            0,
            idMovilCliente,
            dateNow,
            getValueIntOrZero(grupo1),
            getValueIntOrZero(grupo2),
            getValueIntOrZero(grupo3),
            getValueIntOrZero(grupo4),
            getValueIntOrZero(grupo5),
            getValueIntOrZero(grupo6),
            getValueIntOrZero(grupo7),
            0.0,
            getValueDoubleOrZero(peso1),
            getValueDoubleOrZero(peso2),
            getValueDoubleOrZero(peso3),
            getValueDoubleOrZero(peso4),
            getValueDoubleOrZero(peso5),
            getValueDoubleOrZero(peso6),
            getValueDoubleOrZero(peso7),
            1,
            0,
            0,
            0,
            -1,
            rutaFirma ?: "",
            "",
            getValueDoubleOrZero(monto1),
            getValueDoubleOrZero(monto2),
            getValueDoubleOrZero(monto3),
            getValueDoubleOrZero(monto4),
            getValueDoubleOrZero(monto5),
            getValueDoubleOrZero(monto6),
            getValueDoubleOrZero(monto7)
        )

        // Saving and sending belong to the presenter, which also receives appSesion and this
        // activity.
        presenter.saveSendInfo(
            appSesion, this,
            acumuladoresUsadosMovil,
            listSeleccionadosSend
        )
    }

    /**
     * Finishing first takes this screen off the back stack, so leaving the receipt does not return
     * to the registration form. The receipt finds the record through the "ID_ACUMULADO" extra.
     */
    private fun finalizarRegistro(idAcumulador: Int) {
        finish()
        val intent = Intent(this, ReciboAcumuladoresUsados::class.java)
        intent.putExtra("ID_ACUMULADO", idAcumulador)
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // A signature result sends the record only when the status is "done",
            // case-insensitive. Any other status or result code shows a toast and sends nothing,
            // and the user must confirm the summary again.
            FIRMA_ACTIVITY -> if (resultCode == RESULT_OK) {
                val extras = data?.extras
                val status = extras!!.getString("status")!!
                if (status.equals("done", ignoreCase = true)) {
                    val imgSrc = extras.getString("imgSrc")!!
                    Log.d(PedidoNuevoActivity::class.java.simpleName, "IMG SRC: $imgSrc")
                    val manage = ImageManage()
                    try {
                        val imagen = File(imgSrc)
                        if (imagen.exists()) {
                            // The Base64 result is not kept. The call only has to finish without
                            // throwing before the path is stored in rutaFirma.
                            manage.fileImageToBase64Bytes(imagen)
                            rutaFirma = imgSrc
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(applicationContext, e.toString(), Toast.LENGTH_SHORT).show()
                    }
                    // Runs whenever the status is "done", even when the image file is missing or
                    // the conversion threw, in which case rutaFirma keeps its earlier value.
                    sendInfo()
                } else {
                    Toast.makeText(this, "No se pudo procesar la firma", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this, "No se pudo procesar la firma", Toast.LENGTH_SHORT).show()
            }
            // Order selection result: the "list" extra must hold PedidoUsado items, and each one
            // with an order adds that order's server id and its covered amount.
            100 -> if (resultCode == RESULT_OK) {
                val bundle = data?.extras
                val list =
                    bundle!!.getSerializable("list") as List<PedidoUsado>

                for (item in list) {
                    val pedidoActual = item.pedidoMovil

                    if (pedidoActual != null) {
                        // The list is cleared each time the summary is confirmed, so only the
                        // orders from the current attempt are sent.
                        listSeleccionadosSend.add(
                            AcumuladoresUsadosPedidoMovil(
                                idPedido = pedidoActual.idServerPedido,
                                montoAplicado = item.montoCubierto
                            )
                        )
                        Log.e("result", item.montoCubierto.toString())
                    }
                }
                solicitarFirmaOEnviar()
            } else {
                // Cancelling order selection still moves on to the signature or send step, with
                // whatever listSeleccionadosSend holds at this point.
                Toast.makeText(
                    this,
                    "Se canceló el proceso, procedemos a tomar la firma.",
                    Toast.LENGTH_SHORT
                ).show()
                solicitarFirmaOEnviar()
            }
        }
    }

    /**
     * Builds and saves a payment for one order, then adds the same amount to the order's paid
     * balance. The literal status, payment type and method codes are set as they stand.
     */
    fun insertAbonoPedido(pedidoActual: PedidoMovil, montoCubierto: Double) {
        val datosEmpresa = appSesion.datosEmpresa
        val idEmpresa = datosEmpresa.idEmpresa
        val idEmpleado = appSesion.idEmpleado

        var lat = 0.0
        var lng = 0.0
        try {
            // Location comes from session strings, and either one failing to parse leaves both at
            // 0.0 if it is the first, or only the longitude at 0.0 if it is the second.
            lat = appSesion.dispositivo_latitud.toDouble()
            lng = appSesion.dispositivo_longitud.toDouble()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val cobranzaAbonoMovil = CobranzaAbonoMovil()
        cobranzaAbonoMovil.fechaAbono = Date()
        cobranzaAbonoMovil.idEstatus = 1
        cobranzaAbonoMovil.tipoPago = 1

        cobranzaAbonoMovil.idMovilPedido = pedidoActual.idMovilPedido
        cobranzaAbonoMovil.idCliente = pedidoActual.idCliente
        cobranzaAbonoMovil.idOperacionBancaria = 0
        cobranzaAbonoMovil.idCobranzaMetodoPago = 12
        cobranzaAbonoMovil.identificadorOperacion = ""
        val saldoTotalAbonar = Converter.roundDouble(
            pedidoActual.total - pedidoActual.saldoPagado, 2
        )
        // The payment amount and the balance increase below both use montoCubierto with the same
        // rounding, so the two stay equal.
        cobranzaAbonoMovil.montoAbono = Converter.roundDouble(montoCubierto, 2)
        cobranzaAbonoMovil.nuevo = 1
        cobranzaAbonoMovil.comentarios = "Pago registrado desde app móvil."
        cobranzaAbonoMovil.setLatitud(lat)
        cobranzaAbonoMovil.setLongitud(lng)

        val permisoAplicacionMovil: PermisoAplicacionMovil = permisoAplicacionMovil
        // A positive employee id in the app permissions takes precedence over the session employee
        // as the one who collected.
        if (permisoAplicacionMovil.idEmpleado > 0) {
            cobranzaAbonoMovil.idEmpleadoCobro = permisoAplicacionMovil.idEmpleado
        } else {
            cobranzaAbonoMovil.idEmpleadoCobro = appSesion.idEmpleado
        }
        try {
            // If folio generation throws, the payment is still saved without a folio.
            cobranzaAbonoMovil.folioCobranzaMovil =
                cobranzaAbonoMovilBO.generaFolio(idEmpresa, idEmpleado)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        cobranzaAbonoMovilBO.updateOrCreate(cobranzaAbonoMovil)

        //insertar abono en el pedido
        try {
            // The method was set to 12 just above, so this branch runs. For example, saldoPagado
            // 100.0 and montoCubierto 50.0 give 150.0, and the order is marked active before it is
            // saved again.
            if (cobranzaAbonoMovil.idCobranzaMetodoPago != 10) {
                val pedidoBO = PedidoMovilBO(this)
                pedidoActual.saldoPagado =
                    pedidoActual.saldoPagado + Converter.roundDouble(montoCubierto, 2)
                pedidoActual.activo = 1.toShort()
                pedidoBO.updateOrCreate(pedidoActual)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

// Request codes
private const val FIRMA_ACTIVITY: Int = 1
/**
 * Request codes used by this screen: FIRMA_ACTIVITY marks the signature result, PERMISO_STORAGE
 * marks the storage permission request, and order selection uses the literal 100, so each result
 * in onActivityResult can be told apart.
 */
private const val PERMISO_STORAGE: Int = 2
