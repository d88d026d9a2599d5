package com.alrerix.fensmovil.vista.clientes.detalles

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.dao.AcumuladoresClienteDaoImpl
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.PedidoMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

/**
 * File-level private constant, visible only inside this file.
 */
private val TAB_USADOS= "Usados"

/**
 * Client detail screen of the ClienteDetalle contract (the MVP form of DetalleClienteProActivity).
 * Started with the client in the extra "com.alrerix.fensmovil.dto.ClienteMovil": it shows the
 * client's data, category, additional fields, last order, debt, rewards and used-battery
 * accumulators; saves the category and additional fields through the presenter, and registers a
 * visit (reason, next-visit date, comment) through RegistraVisitaClickListener, which reads
 * appSesion, aceptar, motivoRegistroVisita and mYear/mMonth/mDay from here.
 */
class ClienteDetalleView : AppCompatActivity(), ClienteDetalle.View {

    var appSesion: DatosSesion? = null
    /** Whether the credit for a visit of this screen was already taken. */
    var aceptar = false
    /** Reason of the visit: 1 closed, 2 no money, 3 still has stock, 4 other. */
    var motivoRegistroVisita = 4
    var mYear = 0
    var mMonth = 0
    var mDay = 0

    private lateinit var presenter: ClienteDetalle.Presenter
    private lateinit var cliente: ClienteMovil
    private var camposAdicionales: List<ClienteCampoAdicionalMovil> = listOf()
    private val controlesAdicionales = mutableListOf<View>()
    private var latitudEmpleado = 0.0
    private var longitudEmpleado = 0.0

    private lateinit var txtNombre: TextView
    private lateinit var txtDireccion: TextView
    private lateinit var txtTelefono: TextView
    private lateinit var txtCredito: TextView
    private lateinit var txtUltimoPedido: TextView
    private lateinit var txtAdeudo: TextView
    private lateinit var txtUbicacion: TextView
    private lateinit var txtUsados: TextView
    private lateinit var spCategoria: Spinner
    private lateinit var lyCamposAdicionales: LinearLayout
    private lateinit var lyRecompensas: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cliente_detalle_view)
        appSesion = applicationContext as DatosSesion
        cliente = intent.getSerializableExtra("com.alrerix.fensmovil.dto.ClienteMovil") as ClienteMovil
        presenter = ClienteDetallePresenter(this)

        txtNombre = findViewById(R.id.txtClienteDetalleNombre)
        txtDireccion = findViewById(R.id.txtClienteDetalleDireccion)
        txtTelefono = findViewById(R.id.txtClienteDetalleTelefono)
        txtCredito = findViewById(R.id.txtClienteDetalleCredito)
        txtUltimoPedido = findViewById(R.id.txtClienteDetalleUltimoPedido)
        txtAdeudo = findViewById(R.id.txtClienteDetalleAdeudo)
        txtUbicacion = findViewById(R.id.txtClienteDetalleUbicacion)
        txtUsados = findViewById(R.id.txtClienteDetalleUsados)
        spCategoria = findViewById(R.id.spClienteDetalleCategoria)
        lyCamposAdicionales = findViewById(R.id.lyClienteDetalleCamposAdicionales)
        lyRecompensas = findViewById(R.id.lyClienteDetalleRecompensas)
        (findViewById<TextView>(R.id.lblClienteDetalleUsados)).text = TAB_USADOS

        findViewById<Button>(R.id.btnClienteDetalleGuardar).setOnClickListener { guardar() }
        findViewById<Button>(R.id.btnClienteDetalleRegistraVisita).setOnClickListener { registraVisita() }
        findViewById<Button>(R.id.btnClienteDetalleUsados).setOnClickListener { presenter.updateUsados(this, cliente.idCliente) }

        fillClientData()
        presenter.getCamposAdicionales(this)
        presenter.getContenidoCamposAdicionales(this, cliente.idMovilCliente)
        presenter.getCategorias(this, cliente.idCategoria)
        presenter.getLastPedido(this, cliente.idMovilCliente)
        presenter.getAdeudos(this, cliente.idMovilCliente)
        presenter.getCurrentLocation(this)
        fillUsados()
        llenarRecompensasData()
        presenter.descargaProductosAcumulados(this, cliente)
    }

    private fun fillClientData() {
        val razonSocial = cliente.razonSocial ?: ""
        txtNombre.text = if (razonSocial.trim() != "") razonSocial
            else "${cliente.nombreCliente ?: ""} ${cliente.apellidoPaternoCliente ?: ""} ${cliente.apellidoMaternoCliente ?: ""}".trim()
        txtDireccion.text = "${cliente.calle ?: ""} ${cliente.numero ?: ""}, ${cliente.colonia ?: ""}, ${cliente.municipio ?: ""}, ${cliente.estado ?: ""}"
        txtTelefono.text = "Tel: ${cliente.telefono ?: ""}"
        txtCredito.text = if (cliente.permisoVentaCredito == 1)
            "Crédito: $${cliente.creditoMontoMax} a ${cliente.creditoDiasMax} días"
            else "Sin venta a crédito"
    }

    private fun guardar() {
        val categoria = spCategoria.selectedItem
        if (categoria is SpinnerObject) {
            cliente.idCategoria = categoria.id
        }
        presenter.guardar(cliente, camposAdicionales, controlesAdicionales, this)
    }

    /** Asks the reason of the visit, then RegistraVisitaClickListener asks the date and comment. */
    private fun registraVisita() {
        val items = arrayOf("Local cerrado", "Sin dinero", "Aún cuenta con mercancía", "Otro")
        AlertDialog.Builder(this)
            .setTitle("Selecione motivo")
            .setSingleChoiceItems(items, -1) { _, which -> motivoRegistroVisita = which + 1 }
            .setPositiveButton("Continuar", RegistraVisitaClickListener(this, cliente, latitudEmpleado, longitudEmpleado))
            .setNegativeButton("Cancelar", null)
            .show()
    }

    fun showToast(mensaje: String) {
        Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show()
    }

    /** Points and electronic money of the client, and the products it is accumulating. */
    fun llenarRecompensasData() {
        lyRecompensas.removeAllViews()
        agregaTexto(lyRecompensas, "Puntos acumulados: ${cliente.puntosAcumulables}")
        agregaTexto(lyRecompensas, "Dinero electronico acumulado: $${cliente.porcentajeAcumulables}")
        try {
            for (producto in ProductoAcumulacionDaoImpl(this).findByDynamicWhere(" id_cliente=" + cliente.idCliente)) {
                agregaTexto(lyRecompensas, "Promoción ${producto.idPromocion}: comprados ${producto.acumulacionCompra}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun agregaTexto(layout: LinearLayout, texto: String) {
        val tv = TextView(this)
        tv.setPadding(10, 10, 10, 10)
        tv.text = texto
        layout.addView(tv)
    }

    override fun finGuardar() {
        showToast("Cliente guardado")
    }

    override fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>) {
        this.camposAdicionales = camposAdicionales
        lyCamposAdicionales.removeAllViews()
        controlesAdicionales.clear()
        for (campo in camposAdicionales) {
            agregaTexto(lyCamposAdicionales, campo.labelNombre ?: "")
            val et = EditText(this)
            et.tag = campo.idClienteCampo
            lyCamposAdicionales.addView(et)
            controlesAdicionales.add(et)
        }
    }

    override fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>, idxSelected: Int) {
        spCategoria.adapter = dataAdapter
        if (idxSelected >= 0) {
            spCategoria.setSelection(idxSelected)
        }
    }

    override fun fillCamposAdicionales(lstValoresCampos: List<ClienteCampoContenidoMovil>) {
        for (contenido in lstValoresCampos) {
            for (control in controlesAdicionales) {
                if (control.tag == contenido.idClienteCampo) {
                    (control as EditText).setText(contenido.labelValor)
                }
            }
        }
    }

    override fun fillLastPedido(pedidoMovil: PedidoMovil?) {
        txtUltimoPedido.text = if (pedidoMovil == null) "Sin pedidos"
            else "Último pedido: ${pedidoMovil.folioPedidoMovil ?: ""} $${pedidoMovil.total}"
    }

    override fun fillAdeudo(adeudo: Double) {
        txtAdeudo.text = "Adeudo: $$adeudo"
    }

    /** The used-battery accumulators stored by GetAcumuladoresCliente for this client. */
    override fun fillUsados() {
        val acumuladores = AcumuladoresClienteDaoImpl(this).findByIdCliente(cliente.idCliente)
        txtUsados.text = acumuladores?.getDataInfo() ?: "Sin acumulados"
    }

    override fun updateLocation(tracker: MyTracker) {
        latitudEmpleado = tracker.latitude
        longitudEmpleado = tracker.longitude
        txtUbicacion.text = "Ubicación: ${cliente.latitud ?: ""}, ${cliente.longitud ?: ""}"
    }
}
