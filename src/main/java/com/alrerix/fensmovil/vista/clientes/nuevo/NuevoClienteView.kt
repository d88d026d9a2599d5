/*
 * Runs the screen where a user registers a new customer, filling the form and a map location and
 * handing them to a presenter to save. onCreate builds the tabs and map, wires the listeners and
 * asks the presenter for extra fields and categories. onStart asks for a new mobile folio, and
 * onResume requests the device location until the user taps the map. The presenter answers through
 * the View overrides at the end, which fill the spinner, extra fields, folio and address or show
 * dialogs. The fields latitud, longitud, idCategoria, categoria and the extra-field lists are
 * shared between listeners and guardar, which reads all of them at save time.
 */
package com.alrerix.fensmovil.vista.clientes.nuevo

import android.app.DatePickerDialog
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TabHost
import android.widget.TabWidget
import android.widget.TextView

import com.google.android.material.textfield.TextInputLayout
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

import ir.hamsaa.RtlMaterialSpinner

import androidx.appcompat.app.AppCompatActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import libs.mjn.prettydialog.PrettyDialog

import org.osmdroid.api.IMapController
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.Projection
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

class NuevoClienteView : AppCompatActivity(), NuevoCliente.View {

    /**
     * Set in onCreate before anything else uses it; every later call goes through it with !!, so
     * it must not be cleared while the activity is alive.
     */
    private var presenter:NuevoCliente.Presenter?=null
    /**
     * Taken from the map in setUpMapIfNeeded; moveCamera and updateLocation dereference it with
     * !!, so they depend on that method having run first.
     */
    private var mapController: IMapController? = null
    /**
     * At most one customer pin is kept: updateLocation removes this overlay before creating and
     * adding the next one.
     */
    private var marker: Marker? = null
    /**
     * Coordinates in decimal degrees that guardar sends. They stay 0.0 until the session, the
     * device location or a map tap supplies them.
     */
    private var latitud = 0.0
    private var longitud = 0.0
    /**
     * Becomes true after the first map tap and is never reset here. onResume checks it, so a
     * hand-picked point is not replaced by a new device lookup.
     */
    private var ubicacionManual = false
    var appSesion: DatosSesion?=null

    /**
     * Holds one EditText per entry of camposAdicionales, in the same order. Both lists are passed
     * together to the presenter when saving.
     */
    var controlesAdicionales: List<View> = mutableListOf()
    var camposAdicionales: List<ClienteCampoAdicionalMovil> = mutableListOf()

    /**
     * Lazy, so the permissions are loaded once on first access in onCreate and then reused.
     */
    val permisoAplicacion by lazy { PermisoAplicacionMovilBO(this).getPermisosAplicacion() }

    /**
     * Text of the selected spinner item. It stays "" when nothing is selected and is passed
     * through getValidString in guardar because it is nullable.
     */
    var categoria: String? = ""
    /**
     * Id of the selected category, or -1 when the spinner has no selection or the item is not a
     * SpinnerObject.
     */
    var idCategoria = 0

    /**
     * Shared by all seven date pickers, so each picker opens on the last date chosen in any of
     * them.
     */
    val myCalendar = Calendar.getInstance()
    /**
     * Tells updateLabel which day's field the open picker belongs to: 0 is Sunday (Dom), 1 Monday,
     * up to 6 Saturday (Sab).
     */
    var tipoCalendar = 0

    // The views of activity_cliente_nuevo, looked up by id where the layout's synthetic properties were used.
    private val tabhost: TabHost get() = findViewById(android.R.id.tabhost)
    /**
     * Each getter calls findViewById on every access, so these can only be used after
     * setContentView in onCreate. Before that the lookup finds nothing and the non-null property
     * type makes the access throw.
     */
    private val tabs: TabWidget get() = findViewById(android.R.id.tabs)
    private val map: MapView get() = findViewById(R.id.map)
    private val spinner: RtlMaterialSpinner get() = findViewById(R.id.spinner)
    private val chkCategoria: CheckBox get() = findViewById(R.id.chkCategoria)
    private val chkVentaCredito: CheckBox get() = findViewById(R.id.chkVentaCredito)
    private val lyCamposAdicionales: LinearLayout get() = findViewById(R.id.lyCamposAdicionales)
    private val chkDiaLun: CheckBox get() = findViewById(R.id.chkDiaLun)
    private val chkDiaMar: CheckBox get() = findViewById(R.id.chkDiaMar)
    private val chkDiaMie: CheckBox get() = findViewById(R.id.chkDiaMie)
    private val chkDiaJue: CheckBox get() = findViewById(R.id.chkDiaJue)
    private val chkDiaVie: CheckBox get() = findViewById(R.id.chkDiaVie)
    private val chkDiaSab: CheckBox get() = findViewById(R.id.chkDiaSab)
    private val chkDiaDom: CheckBox get() = findViewById(R.id.chkDiaDom)
    private val chkSemana: RadioButton get() = findViewById(R.id.chkSemana)
    private val chkSemanaDos: RadioButton get() = findViewById(R.id.chkSemanaDos)
    private val chkSemanaTres: RadioButton get() = findViewById(R.id.chkSemanaTres)
    private val chkSemanasCuatro: RadioButton get() = findViewById(R.id.chkSemanasCuatro)
    private val txtFechaInicioVisita: EditText get() = findViewById(R.id.txtFechaInicioVisita)
    private val txtFechaInicioVisitaDom: EditText get() = findViewById(R.id.txtFechaInicioVisitaDom)
    private val txtFechaInicioVisitaLun: EditText get() = findViewById(R.id.txtFechaInicioVisitaLun)
    private val txtFechaInicioVisitaMar: EditText get() = findViewById(R.id.txtFechaInicioVisitaMar)
    private val txtFechaInicioVisitaMie: EditText get() = findViewById(R.id.txtFechaInicioVisitaMie)
    private val txtFechaInicioVisitaJue: EditText get() = findViewById(R.id.txtFechaInicioVisitaJue)
    private val txtFechaInicioVisitaVie: EditText get() = findViewById(R.id.txtFechaInicioVisitaVie)
    private val txtFechaInicioVisitaSab: EditText get() = findViewById(R.id.txtFechaInicioVisitaSab)
    private val txtFolioMovil: EditText get() = findViewById(R.id.txtFolioMovil)
    private val txtRazonSocial: EditText get() = findViewById(R.id.txtRazonSocial)
    private val txtNombreComercial: EditText get() = findViewById(R.id.txtNombreComercial)
    private val txtContacto: EditText get() = findViewById(R.id.txtContacto)
    private val txtRFC: EditText get() = findViewById(R.id.txtRFC)
    private val txtClave: EditText get() = findViewById(R.id.txtClave)
    private val txtLada: EditText get() = findViewById(R.id.txtLada)
    private val txtTelefono: EditText get() = findViewById(R.id.txtTelefono)
    private val txtExtension: EditText get() = findViewById(R.id.txtExtension)
    private val txtTelContacto1: EditText get() = findViewById(R.id.txtTelContacto1)
    private val txtTelContacto2: EditText get() = findViewById(R.id.txtTelContacto2)
    private val txtTelContacto3: EditText get() = findViewById(R.id.txtTelContacto3)
    private val txtTelContacto4: EditText get() = findViewById(R.id.txtTelContacto4)
    private val txtCelular: EditText get() = findViewById(R.id.txtCelular)
    private val txtCorreo: EditText get() = findViewById(R.id.txtCorreo)
    private val txtCalle: EditText get() = findViewById(R.id.txtCalle)
    private val txtNumero: EditText get() = findViewById(R.id.txtNumero)
    private val txtNumeroInterior: EditText get() = findViewById(R.id.txtNumeroInterior)
    private val txtColonia: EditText get() = findViewById(R.id.txtColonia)
    private val txtCodigoPostal: EditText get() = findViewById(R.id.txtCodigoPostal)
    private val txtMunicipio: EditText get() = findViewById(R.id.txtMunicipio)
    private val txtEstado: EditText get() = findViewById(R.id.txtEstado)
    private val txtPais: EditText get() = findViewById(R.id.txtPais)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any findViewById lookup, including the getters above and the locals
        // below.
        setContentView(R.layout.activity_cliente_nuevo)

        this.setTitle("Nuevo Cliente")

        // The up arrow is routed to confirmaSalir through onOptionsItemSelected rather than
        // closing the screen directly.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        presenter = NuevoClientePresenter(this)
        // The application object is cast to the session type; the cast throws if the app runs with
        // another Application class.
        appSesion = this.getApplicationContext() as DatosSesion

        val chkCategoria = findViewById<CheckBox>(R.id.chkCategoria)
        // The category checkbox and spinner start disabled; fillCategorias enables them only when
        // the presenter returns at least one category.
        chkCategoria.isEnabled = false

        val spinner = findViewById<RtlMaterialSpinner>(R.id.spinner)
        spinner.isEnabled = false

        val chkVentaCredito = findViewById<CheckBox>(R.id.chkVentaCredito)
        // Only a permission value of exactly 1 shows the credit-sale option. Any other value hides
        // it but keeps its space in the layout, so it stays unchecked and guardar sends false.
        if (permisoAplicacion.permisoVentaCredito == 1) {
            chkVentaCredito.isEnabled = true
            chkVentaCredito.visibility = View.VISIBLE
        } else {
            chkVentaCredito.isEnabled = false
            chkVentaCredito.visibility = View.INVISIBLE
        }
        // Both requests use the presenter created above. Their results arrive through
        // addCamposAdicionales and fillCategorias.
        presenter!!.getCamposAdicionales(this)
        presenter!!.getCategorias(this)

        initTabs()

        // Must run before initEvents and before any location result, because both paths use
        // mapController.
        setUpMapIfNeeded()

        initEvents()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_nuevo_cliente_view, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        when (id) {

            android.R.id.home -> confirmaSalir()
            R.id.guardar -> guardar()

        }

        // Every menu item is reported as handled, including ids matched by neither branch.
        return true
    }

    override fun onBackPressed() {
        // super is not called, so the back key never closes the screen by itself; it only leaves
        // through the confirmation dialog.
        confirmaSalir()

    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen asks for a new folio, which the
        // presenter delivers through updateFolioMovil. The session must already hold company data
        // and an employee id.
        presenter!!.getFolioMovil(appSesion!!.getDatosEmpresa()!!.idEmpresa,
                appSesion!!.getIdEmpleado())
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume until the user taps a point on the map, so returning to the
        // screen asks for the device location again and reopens the address dialog.
        if (!ubicacionManual) {
            initReverseGeocoding()
        }
    }


    fun initTabs() {
        // setup() is required before addTab when the TabHost is looked up by id instead of being
        // hosted by a TabActivity.
        this.tabhost.setup()
        val spec1 = this.tabhost.newTabSpec("Información")
        spec1.setContent(R.id.tabInfo)
        spec1.setIndicator("Información", this.resources.getDrawable(android.R.drawable.ic_dialog_info))

        this.tabhost.addTab(spec1)

        val spec2 = this.tabhost.newTabSpec("Dirección")
        spec2.setContent(R.id.tabDireccion)
        spec2.setIndicator("Dirección", this.resources.getDrawable(android.R.drawable.ic_dialog_map))

        this.tabhost.addTab(spec2)

        // Tabs are indexed in the order they are added, so this one is index 2, the tab that
        // updateCurrentLocation selects for manual placement.
        val spec3 = this.tabhost.newTabSpec("ubicación")
        spec3.setContent(R.id.tabUbicacion)
        spec3.setIndicator("Ubicación", this.resources.getDrawable(android.R.drawable.ic_dialog_map))
        this.tabhost.addTab(spec3)

        // Each tab indicator's title TextView is looked up by position and recolored; this relies
        // on the three tabs added above existing at indices 0 to 2.
        val tv = this.tabs.getChildAt(0).findViewById<View>(android.R.id.title) as TextView
        tv.setTextColor(this.resources.getColorStateList(R.color.black_solid))

        val tv1 = this.tabs.getChildAt(1).findViewById<View>(android.R.id.title) as TextView
        tv1.setTextColor(this.resources.getColorStateList(R.color.black_solid))

        val tv2 = this.tabs.getChildAt(2).findViewById<View>(android.R.id.title) as TextView
        tv2.setTextColor(this.resources.getColorStateList(R.color.black_solid))

    }


    fun initEvents() {
        // Both branches reset the spinner to its first item, so checking or unchecking the box
        // also updates idCategoria and categoria through the selection listener.
        chkCategoria.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                spinner.setSelection(0)
                spinner.isEnabled = true
            } else {
                spinner.setSelection(0)
                spinner.isEnabled = false
            }
        }

        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                try {
                    // A failed cast marks the id as -1, but categoria is still read from the
                    // item's toString below.
                    val objeto = spinner.getItemAtPosition(position) as SpinnerObject
                    idCategoria = objeto.id
                } catch (e: Exception) {
                    e.printStackTrace()
                    idCategoria = -1
                }

                categoria = spinner.getItemAtPosition(position).toString()
                Log.d("TRACE_CAT", "categoria: $categoria id: $idCategoria")
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {
                idCategoria = -1
                categoria = ""
                Log.d("TRACE_CAT", "categoria: $categoria")
            }
        })

        // Un toque en el mapa fija la ubicación del cliente
        val overlay = object : Overlay() {
            override fun onSingleTapConfirmed(e: MotionEvent?, mapView: MapView?): Boolean {
                val projection: Projection = map.projection
                // The projection maps the tapped pixel to a geographic point. The cast assumes
                // osmdroid returns a GeoPoint here.
                val geoPoint: GeoPoint = projection.fromPixels(e!!.x.toInt(), e.y.toInt()) as GeoPoint
                // E6 values are microdegrees: for example 19432608 / 1E6 gives 19.432608 degrees.
                // The value goes to a string and is parsed back below.
                var lon = (geoPoint.longitudeE6.toDouble() / 1E6).toString()
                var lat = (geoPoint.latitudeE6.toDouble() / 1E6).toString()
                // These locals shadow the activity fields, which is why the assignments below are
                // qualified with this@NuevoClienteView.
                var longitud = 0.0
                var latitud = 0.0
                try {
                    latitud = lat.toDouble()
                    longitud = lon.toDouble()
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

                this@NuevoClienteView.latitud = latitud
                this@NuevoClienteView.longitud = longitud
                // Setting this stops onResume from asking for the device location again and
                // overwriting the tapped point.
                ubicacionManual = true
                updateLocation(latitud, longitud)
                // Returning true consumes the tap so other overlays and the map do not also handle
                // it.
                return true
            }

            override fun draw(c: Canvas?, osmv: MapView?, shadow: Boolean) {

            }
        }
        map.overlays.add(overlay)

        // The seven day checkboxes follow one pattern. Unchecking hides the day's date field and
        // clears it, so guardar reads "" for every unchecked day.
        chkDiaDom.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                txtFechaInicioVisitaDom.visibility = View.VISIBLE

            }
            else{
                txtFechaInicioVisitaDom.visibility = View.GONE
                txtFechaInicioVisitaDom.setText("")
            }
        }
        chkDiaLun.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                txtFechaInicioVisitaLun.visibility = View.VISIBLE
            }
            else{
                txtFechaInicioVisitaLun.visibility = View.GONE
                txtFechaInicioVisitaLun.setText("")
            }
        }
        chkDiaMar.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                txtFechaInicioVisitaMar.visibility = View.VISIBLE
            }
            else{
                txtFechaInicioVisitaMar.visibility = View.GONE
                txtFechaInicioVisitaMar.setText("")
            }
        }
        chkDiaMie.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                txtFechaInicioVisitaMie.visibility = View.VISIBLE
            }
            else{
                txtFechaInicioVisitaMie.visibility = View.GONE
                txtFechaInicioVisitaMie.setText("")
            }
        }
        chkDiaJue.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                txtFechaInicioVisitaJue.visibility = View.VISIBLE
            }
            else{
                txtFechaInicioVisitaJue.visibility = View.GONE
                txtFechaInicioVisitaJue.setText("")
            }
        }
        chkDiaVie.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                txtFechaInicioVisitaVie.visibility = View.VISIBLE
            }
            else{
                txtFechaInicioVisitaVie.visibility = View.GONE
                txtFechaInicioVisitaVie.setText("")
            }
        }
        chkDiaSab.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                txtFechaInicioVisitaSab.visibility = View.VISIBLE
            }
            else{
                txtFechaInicioVisitaSab.visibility = View.GONE
                txtFechaInicioVisitaSab.setText("")
            }
        }


        // monthOfYear from the picker is zero-based like Calendar.MONTH, so it can be stored
        // unchanged before updateLabel writes the formatted date.
        val date = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateLabel()
        }

        // Each field first records its day code in tipoCalendar and then opens the shared picker,
        // so the shared listener knows where to write the result.
        txtFechaInicioVisitaDom.setOnClickListener {
            tipoCalendar = 0
            // Calendar.DATE and DAY_OF_MONTH are the same field, so the picker opens on the day
            // last stored in myCalendar.
            DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show()
        }
        txtFechaInicioVisitaLun.setOnClickListener {
            tipoCalendar = 1
            DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show()
        }
        txtFechaInicioVisitaMar.setOnClickListener {
            tipoCalendar = 2
            DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show()
        }
        txtFechaInicioVisitaMie.setOnClickListener {
            tipoCalendar = 3
            DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show()
        }
        txtFechaInicioVisitaJue.setOnClickListener {
            tipoCalendar = 4
            DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show()
        }
        txtFechaInicioVisitaVie.setOnClickListener {
            tipoCalendar = 5
            DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show()
        }
        txtFechaInicioVisitaSab.setOnClickListener {
            tipoCalendar = 6
            DatePickerDialog(this, date, myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show()
        }
    }


    private fun updateLabel() {

        val myFormat = "dd-MM-yyyy"
        // Locale.US keeps the digits ASCII whatever the device language. Picking the 5th of March
        // gives "05-03-" followed by the four-digit year.
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        // A tipoCalendar value outside 0 to 6 writes nothing.
        when(tipoCalendar){
            0 -> txtFechaInicioVisitaDom.setText(sdf.format(myCalendar.time))
            1 -> txtFechaInicioVisitaLun.setText(sdf.format(myCalendar.time))
            2 -> txtFechaInicioVisitaMar.setText(sdf.format(myCalendar.time))
            3 -> txtFechaInicioVisitaMie.setText(sdf.format(myCalendar.time))
            4 -> txtFechaInicioVisitaJue.setText(sdf.format(myCalendar.time))
            5 -> txtFechaInicioVisitaVie.setText(sdf.format(myCalendar.time))
            6 -> txtFechaInicioVisitaSab.setText(sdf.format(myCalendar.time))
        }
    }

    fun setUpMapIfNeeded() {

        map.setBuiltInZoomControls(true)
        // Enables pinch zoom in addition to the built-in zoom buttons.
        map.setMultiTouchControls(true)


        mapController = map.controller
    }

    fun confirmaSalir(){
        val pDialog = PrettyDialog(this)
        // finish runs only from the first button; "No" just closes the dialog and the form stays
        // as it was.
        pDialog.setTitle("Cancelar Registro")
                .setMessage("Desea realmente cancelar el nuevo registro?")
                .addButton(
                        "Sí, Cancelar",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_blue  // button background color
                ) { pDialog.dismiss()
                finish()
                }
                .addButton(
                        "No",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_blue  // button background color
                ) {
                    pDialog.dismiss()
                }
        pDialog.show()
    }

    /**
     * Starts from the coordinates last saved in the session. If either value fails to parse, the
     * exception is swallowed and that coordinate stays 0.0, so a saved latitude can sit next to a
     * zero longitude.
     */
    fun initReverseGeocoding(){
        latitud = 0.0
        longitud = 0.0
        try {
            appSesion = this.getApplicationContext() as DatosSesion
            latitud = appSesion!!.getDispositivo_latitud().toDouble()
            longitud = appSesion!!.getDispositivo_longitud().toDouble()
        } catch (exception: Exception) {
        }

        // The fresh location comes back asynchronously through updateCurrentLocation, which
        // overwrites both fields.
        presenter!!.getCurrentLocation(this)
    }


    fun moveCamera(geoPoint: GeoPoint) {
        // Only centers and zooms the map; unlike updateLocation it places no marker.
        mapController!!.animateTo(geoPoint)
        // Uses zoom level 8, the same level updateLocation uses.
        mapController!!.setZoom(8.toDouble())
    }


    fun guardar(){

        // Every value is read from the views at the moment of saving, so nothing typed earlier
        // needs to be cached in fields.
        val folioMovil: String = txtFolioMovil.text.toString()
        // This local shadows the categoria field; getValidString turns the nullable field into the
        // non-null String the presenter takes.
        val categoria: String = StringManage.getValidString(categoria)
        val razonSocial: String = txtRazonSocial.text.toString()
        val nombreComercial: String = txtNombreComercial.text.toString()
        val contacto:String = txtContacto.text.toString()
        val rfc: String = txtRFC.text.toString()
        val clave: String = txtClave.text.toString()
        val diaLun: Boolean = chkDiaLun.isChecked
        val diaMar: Boolean = chkDiaMar.isChecked
        val diaMie: Boolean = chkDiaMie.isChecked
        val diaJue: Boolean = chkDiaJue.isChecked
        val diaVie: Boolean = chkDiaVie.isChecked
        val diaSab: Boolean = chkDiaSab.isChecked
        val diaDom: Boolean = chkDiaDom.isChecked
        val lada: String = txtLada.text.toString()
        val telefono: String = txtTelefono.text.toString()
        val extension: String = txtExtension.text.toString()
        val telContacto1: String = txtTelContacto1.text.toString()
        val telContacto2: String = txtTelContacto2.text.toString()
        val telContacto3: String = txtTelContacto3.text.toString()
        val telContacto4: String = txtTelContacto4.text.toString()
        val celular: String = txtCelular.text.toString()
        val correo: String = txtCorreo.text.toString()
        val ventaCredito: Boolean = chkVentaCredito.isChecked

        val calle: String = txtCalle.text.toString()
        val numero: String = txtNumero.text.toString()
        val numeroInterior: String = txtNumeroInterior.text.toString()
        val colonia: String = txtColonia.text.toString()
        val codigoPostal: String = txtCodigoPostal.text.toString()
        val municipio: String = txtMunicipio.getText().toString()
        val estado: String = txtEstado.text.toString()
        val pais: String = txtPais.text.toString()

        // The general start date field is read as is; the per-day fields below hold "" for days
        // that are not checked.
        val fechaInicioVisita = txtFechaInicioVisita.text.toString()

        val fechaVisitaDom = txtFechaInicioVisitaDom.text.toString()
        val fechaVisitaLun = txtFechaInicioVisitaLun.text.toString()
        val fechaVisitaMar = txtFechaInicioVisitaMar.text.toString()
        val fechaVisitaMie = txtFechaInicioVisitaMie.text.toString()
        val fechaVisitaJue = txtFechaInicioVisitaJue.text.toString()
        val fechaVisitaVie = txtFechaInicioVisitaVie.text.toString()
        val fechaVisitaSab = txtFechaInicioVisitaSab.text.toString()

        // Stays 1 when no week option is checked. Otherwise the first checked option, tested in
        // order from one to four weeks, decides the value.
        var frecuenciaVisita = 1

        when{
            chkSemana.isChecked ->{
                frecuenciaVisita = 1
            }

            chkSemanaDos.isChecked ->{
                frecuenciaVisita = 2
            }

            chkSemanaTres.isChecked ->{
                frecuenciaVisita = 3
            }

            chkSemanasCuatro.isChecked ->{
                frecuenciaVisita = 4
            }

        }

        val idEmpresa = -500

        // The latitud and longitud fields are sent as they stand, which is 0.0 if no location was
        // ever obtained or tapped.
        presenter!!.guardarDatos(idEmpresa, folioMovil, idCategoria, categoria, razonSocial, nombreComercial,
                contacto, camposAdicionales, controlesAdicionales, rfc, clave, diaLun, diaMar, diaMie, diaJue, diaVie, diaSab, diaDom, frecuenciaVisita,
                lada, telefono, extension, telContacto1, telContacto2, telContacto3, telContacto4, celular,
                correo, ventaCredito, calle, numero, numeroInterior, colonia, codigoPostal, municipio, estado, pais,
                latitud, longitud, fechaInicioVisita, fechaVisitaDom, fechaVisitaLun, fechaVisitaMar, fechaVisitaMie,
                fechaVisitaJue, fechaVisitaVie, fechaVisitaSab, this)
    }

    /**
     * Repositions the map and replaces the single customer pin; it is used both for map taps and
     * for an accepted device address.
     */
    fun updateLocation(latitude: Double, longitude: Double) {
        // Removes child views of the map such as open info windows. Overlays, including the tap
        // overlay, are untouched by this call.
        map.removeAllViews()
        val geoPoint = GeoPoint(latitude, longitude)
        mapController!!.animateTo(geoPoint)
        mapController!!.setZoom(8.toDouble())
        if (marker != null) {
            // Removing the previous pin first keeps exactly one customer marker on the map.
            map.overlays.remove(marker)
        }
        marker = Marker(map)
        marker!!.position = geoPoint
        marker!!.title = StringManage.getValidString("Cliente")
        // In osmdroid, image is what the marker's info window shows and icon is the pin drawn on
        // the map; both use the same drawable.
        marker!!.image = resources.getDrawable(R.drawable.boton_clientes)

        marker!!.icon = resources.getDrawable(R.drawable.boton_clientes)

        map.overlays.add(marker)
        // Forces a redraw so the new pin shows without waiting for the next map movement.
        map.invalidate()
    }


    override fun errorInsertar(msgErrores:String) {

        // Tells the user the record will still be saved but lists fields needed for invoicing.
        // Continuar saves, and Completar returns to the form.
        val pDialog = PrettyDialog(this)
        pDialog.setTitle("¡Atención!")
                .setMessage("El registro se guardará, sin embargo los siguientes campos son requeridos en caso de que se requiera facturar:\n\n${msgErrores}")
        // Not cancelable, so the user must choose one of the two buttons.
        pDialog.setCancelable(false)
        pDialog.addButton(
                        "Continuar",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_blue  // button background color
                ) {
                    // The form is read again here instead of reusing values from guardar, so any
                    // edits since then are included.
                    pDialog.dismiss()
                    val folioMovil: String = txtFolioMovil.text.toString()
                    val categoria: String = StringManage.getValidString(categoria)
                    val razonSocial: String = txtRazonSocial.text.toString()
                    val nombreComercial: String = txtNombreComercial.text.toString()
                    val contacto: String = txtContacto.text.toString()
                    val rfc: String = txtRFC.text.toString()
                    val clave: String = txtClave.text.toString()
                    val diaLun: Boolean = chkDiaLun.isChecked
                    val diaMar: Boolean = chkDiaMar.isChecked
                    val diaMie: Boolean = chkDiaMie.isChecked
                    val diaJue: Boolean = chkDiaJue.isChecked
                    val diaVie: Boolean = chkDiaVie.isChecked
                    val diaSab: Boolean = chkDiaSab.isChecked
                    val diaDom: Boolean = chkDiaDom.isChecked
                    // Same rule as guardar: the first checked week option wins and 1 is the
                    // default.
                    val frecuenciaVisita: Int = when {
                        chkSemana.isChecked -> 1
                        chkSemanaDos.isChecked -> 2
                        chkSemanaTres.isChecked -> 3
                        chkSemanasCuatro.isChecked -> 4
                        else -> 1
                    }
                    val lada: String = txtLada.text.toString()
                    val tel: String = txtTelefono.text.toString()
                    val ext: String = txtExtension.text.toString()
                    val telContacto1: String = txtTelContacto1.text.toString()
                    val telContacto2: String = txtTelContacto2.text.toString()
                    val telContacto3: String = txtTelContacto3.text.toString()
                    val telContacto4: String = txtTelContacto4.text.toString()
                    val tel2: String = txtCelular.text.toString()
                    val corrElectrEmpresa: String = txtCorreo.text.toString()
                    val ventaCredito: Boolean = chkVentaCredito.isChecked
                    val calle: String = txtCalle.text.toString()
                    val numero: String = txtNumero.text.toString()
                    val numeroInterior: String = txtNumeroInterior.text.toString()
                    val colonia: String = txtColonia.text.toString()
                    val codigoPostal: String = txtCodigoPostal.text.toString()
                    val municipio: String = txtMunicipio.getText().toString()
                    val estado: String = txtEstado.text.toString()
                    val pais: String = txtPais.text.toString()
                    val fechaInicioVisita = txtFechaInicioVisita.text.toString()

                    val fechaVisitaDom = txtFechaInicioVisitaDom.text.toString()
                    val fechaVisitaLun = txtFechaInicioVisitaLun.text.toString()
                    val fechaVisitaMar = txtFechaInicioVisitaMar.text.toString()
                    val fechaVisitaMie = txtFechaInicioVisitaMie.text.toString()
                    val fechaVisitaJue = txtFechaInicioVisitaJue.text.toString()
                    val fechaVisitaVie = txtFechaInicioVisitaVie.text.toString()
                    val fechaVisitaSab = txtFechaInicioVisitaSab.text.toString()


                    // This path always sends company id 1, while guardar sends -500. Both send
                    // the frequency of the checked week option.
                    val idEmpresa = 1

                    // Apart from the company id, this call receives the same values in the same
                    // order as the one in guardar.
                    presenter!!.guardarDatos(idEmpresa, folioMovil, idCategoria, categoria, razonSocial, nombreComercial,
                            contacto, camposAdicionales, controlesAdicionales, rfc, clave, diaLun, diaMar, diaMie, diaJue, diaVie, diaSab, diaDom,
                            frecuenciaVisita, lada, tel, ext, telContacto1, telContacto2, telContacto3, telContacto4, tel2,
                            corrElectrEmpresa, ventaCredito, calle, numero, numeroInterior, colonia, codigoPostal,
                            municipio, estado, pais, latitud, longitud, fechaInicioVisita, fechaVisitaDom, fechaVisitaLun, fechaVisitaMar, fechaVisitaMie,
                            fechaVisitaJue, fechaVisitaVie, fechaVisitaSab, this)

                }
                .addButton(
                        "Completar",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_blue  // button background color
                ) {
                    // Only closes the dialog, leaving the form open for the missing fields;
                    // nothing is saved from this button.
                    pDialog.dismiss()
                }
                .show()
    }


    override fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>) {
        // Setting the adapter makes the spinner report an initial selection through the listener
        // set in initEvents.
        spinner.adapter = dataAdapter
        if (!dataAdapter.isEmpty) {
            spinner.isEnabled = true
            // Checking the box fires its listener, which resets the spinner to its first item and
            // enables it. An empty adapter leaves both controls disabled as onCreate set them.
            chkCategoria.isEnabled = true
            chkCategoria.isChecked = true
        }
    }

    override fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>) {
        // The list is stored even when empty. In that case the container's visibility and
        // controlesAdicionales are left unchanged.
        this.camposAdicionales = camposAdicionales
        if(camposAdicionales.isNotEmpty()){
            lyCamposAdicionales.visibility = View.VISIBLE
            // Rebuilt from scratch, so the controls keep the same order as camposAdicionales. Each
            // EditText carries its field id as its tag.
            controlesAdicionales = mutableListOf()
            for(campo in camposAdicionales){
                val editText = EditText(this)
                editText.tag = campo.idClienteCampo
                // A labelTipo of 1 gives a decimal number keyboard; any other value keeps the
                // default text input.
                if( campo.labelTipo == 1 ){
                    editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                editText.hint = campo.labelNombre
                editText.setHintTextColor(resources.getColor(R.color.colorAccent))
                editText.setTextColor(Color.BLACK)
                editText.setPadding(5, 5, 5, 5)
                // The plus operator returns a new list each time, so controlesAdicionales is
                // replaced by a longer list on every pass.
                controlesAdicionales = controlesAdicionales + editText

                val textInputLayout = TextInputLayout(this)
                // Wrapping in a TextInputLayout turns the hint into a floating label above the
                // typed text.
                textInputLayout.addView(editText)
                lyCamposAdicionales.addView(textInputLayout)
            }
        }
    }

    override fun updateFolioMovil(folioMovil: String) {
        // Replaces whatever is in the folio field, which happens again after each onStart request.
        txtFolioMovil.setText(folioMovil)
    }

    override fun updateCurrentLocation(currentLocation: MyTracker) {

        // Stores the coordinates in the activity and the session. The next initReverseGeocoding
        // then starts from this point even before a new lookup returns.
        latitud = currentLocation!!.latitude
        longitud = currentLocation!!.longitude
        appSesion!!.setDispositivo_latitud(latitud.toString())
        appSesion!!.setDispositivo_longitud(longitud.toString())
        // The camera moves at once, but the pin is placed only if the user accepts the address.
        moveCamera(GeoPoint(latitud, longitud))

        val pDialog = PrettyDialog(this)
        pDialog.setTitle("¿Utilizar Dirección?")
                .setMessage(StringManage.getValidString(currentLocation!!.address))
                .addButton(
                        "Aceptar",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_blue  // button background color
                ) {
                    // Accepting copies each address part into the form, with getValidString
                    // applied to every value, and places the pin. It does not set ubicacionManual,
                    // so the next resume asks for the location again.
                    pDialog.dismiss()
                    txtCalle.setText(StringManage.getValidString(currentLocation!!.street))
                    txtNumero.setText(StringManage.getValidString(currentLocation!!.numero))
                    txtMunicipio.setText(StringManage.getValidString(currentLocation!!.cityName))
                    txtEstado.setText(StringManage.getValidString(currentLocation!!.state))
                    txtCodigoPostal.setText(StringManage.getValidString(currentLocation!!.zip))
                    txtPais.setText(StringManage.getValidString(currentLocation!!.countryName))
                    txtColonia.setText(StringManage.getValidString(currentLocation!!.colonia))

                    updateLocation(latitud, longitud)
                }
                .addButton(
                        "Reintentar",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_blue  // button background color
                ) {
                    pDialog.dismiss()
                    // Asks the presenter again; the new result returns through this method and
                    // opens a new dialog.
                    presenter!!.getCurrentLocation(this)
                }
                .addButton(
                        "Asignar manualmente",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_blue  // button background color
                ) { pDialog.dismiss()
                    // Index 2 is the Ubicación tab added third in initTabs, where a map tap sets
                    // the location by hand.
                    tabhost.setCurrentTab(2)
                }

        pDialog.show()

    }

    override fun showMsg(msg: String) {
        // An empty message shows no dialog at all.
        if (msg.length > 0) {
            val dialog = PrettyDialog(this)
            dialog.setMessage(msg)
                    .addButton(
                            "Aceptar",     // button text
                            R.color.pdlg_color_white,  // button text color
                            R.color.pdlg_color_blue  // button background color
                    ) {
                        dialog.dismiss()
                    }.show()
        }
    }

    override fun finGuardar() {
        val pDialog = PrettyDialog(this)
        pDialog.setTitle("")
                .setMessage("El cliente se ha creado!")
                .setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_blue){
                    pDialog.dismiss()
                    finish()
                }
                .addButton(
                        "Aceptar",     // button text
                        R.color.pdlg_color_white,  // button text color
                        R.color.pdlg_color_blue  // button background color
                ) { pDialog.dismiss()
                    // Closes the screen after the success message.
                    finish()
                }
        pDialog.show()


    }
}
