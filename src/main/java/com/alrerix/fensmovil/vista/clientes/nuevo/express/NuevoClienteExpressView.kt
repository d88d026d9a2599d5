/*
 * Runs a screen for entering a new client quickly, using three tabs for details, address and map
 * location, plus extra fields built at run time. NuevoClienteExpressPresenter loads the
 * categories, extra fields, mobile folio and device location, and answers through the View
 * callbacks fillCategorias, addCamposAdicionales, updateFolioMovil, updateCurrentLocation, showMsg
 * and finGuardar. The client's coordinates are kept in latitud and longitud. They are set either
 * by the location callback or by a tap on the map, and a tap raises ubicacionManual so that
 * onResume stops replacing the chosen point. guardar reads every control and passes the values,
 * both extra-field lists and the coordinates to the presenter.
 */
package com.alrerix.fensmovil.vista.clientes.nuevo.express

import android.content.Context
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

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.alrerix.fensmovil.R
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

import ir.hamsaa.RtlMaterialSpinner

import java.util.ArrayList

import libs.mjn.prettydialog.PrettyDialog
import libs.mjn.prettydialog.PrettyDialogCallback

import org.osmdroid.api.IMapController
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Overlay

class NuevoClienteExpressView : AppCompatActivity(), NuevoClienteExpress.View {

    /**
     * Created in onCreate; every later presenter!! call assumes onCreate has already run.
     */
    private var presenter: NuevoClienteExpress.Presenter? = null
    private var appSesion: DatosSesion? = null
    private var mapController: IMapController? = null
    /**
     * Coordinates sent by guardar. They start at 0.0 and are replaced by the stored session
     * values, the location callback or a map tap.
     */
    internal var latitud: Double = 0.0
    internal var longitud: Double = 0.0
    /**
     * Lazy, so the permissions are loaded the first time onCreate reads them and then reused for
     * the life of this activity instance.
     */
    val permisoAplicacion by lazy { PermisoAplicacionMovilBO(this).permisosAplicacion }
    /**
     * Holds the marker currently drawn so that updateLocation can remove it before adding a new
     * one; this keeps at most one client marker from this code on the overlays.
     */
    private var marker: Marker? = null
    /**
     * Set to true by a map tap and never cleared here, so after a manual pick onResume no longer
     * calls initReverseGeocoding and the tapped point survives pause and resume.
     */
    private var ubicacionManual = false
    /**
     * A value of -1 together with an empty categoria means no category is selected; the spinner
     * listener keeps both values in step.
     */
    var idCategoria = -1
    var categoria = ""
    /**
     * Kept parallel to camposAdicionales: addCamposAdicionales builds one EditText per field in
     * the same order, and guardar passes both lists together.
     */
    var controlesAdicionales: List<View> = ArrayList()
    var camposAdicionales: List<ClienteCampoAdicionalMovil> = ArrayList()


    /**
     * The order of steps matters. The presenter must exist before fields and categories are
     * requested, the category controls stay disabled until fillCategorias enables them, and
     * setUpMapIfNeeded must set mapController before moveCamera or updateLocation can run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cliente_express_nuevo)
        title = "Nuevo Cliente Express"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        presenter = NuevoClienteExpressPresenter(this)
        appSesion = applicationContext as DatosSesion
        // Falls back to rebuilding the session from saved preferences through DatosSesionBO.
        if (appSesion == null) {
            val datosSesionBO = DatosSesionBO(this, null)
            datosSesionBO.loadPreferences()
            appSesion = datosSesionBO.appSesion
        }
        // Deshabilitar los campos de categoría hasta cargar las categorías
        findViewById<CheckBox>(R.id.chkCategoria).isEnabled = false
        findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).isEnabled = false
        // The credit-sale checkbox is usable only when permisoVentaCredito equals 1. Any other
        // value disables it and makes it INVISIBLE, which still keeps its space in the layout.
        if (permisoAplicacion.permisoVentaCredito==1){
            findViewById<CheckBox>(R.id.chkVentaCredito).isEnabled=true
            findViewById<CheckBox>(R.id.chkVentaCredito).visibility=View.VISIBLE
        }else{
            findViewById<CheckBox>(R.id.chkVentaCredito).isEnabled=false
            findViewById<CheckBox>(R.id.chkVentaCredito).visibility=View.INVISIBLE

        }


        presenter!!.getCamposAdicionales(this)
        presenter!!.getCategorias(this)
        initTabs()
        setUpMapIfNeeded()
        initEvents()
    }

    /**
     * Back goes through the same confirmation dialog as the toolbar home button, so the form is
     * never dropped without asking.
     */
    override fun onBackPressed() {
        confirmaSalir()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_nuevo_cliente_view, menu)
        return true
    }

    /**
     * Returns true for every item, so all menu selections count as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.guardar -> guardar()
            android.R.id.home -> confirmaSalir()
        }
        return true
    }

    /**
     * Requests the folio each time the activity starts, and the result arrives through
     * updateFolioMovil. When the session exists but datosEmpresa is null, no request is made.
     */
    override fun onStart() {
        super.onStart()
        // Obtenemos el folio del movil
        if (appSesion != null) {
            if (appSesion!!.datosEmpresa != null) {
                presenter!!.getFolioMovil(appSesion!!.datosEmpresa.idEmpresa, appSesion!!.idEmpleado)
            }
        } else {
            appSesion = applicationContext as DatosSesion
            if (appSesion == null) {
                val datosSesionBO = DatosSesionBO(this, null)
                datosSesionBO.loadPreferences()
                appSesion = datosSesionBO.appSesion
            }
            presenter!!.getFolioMovil(appSesion!!.datosEmpresa.idEmpresa, appSesion!!.idEmpleado)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the device location on each resume until the user picks a point by hand.
        if (!ubicacionManual) initReverseGeocoding()
    }

    /**
     * Only "Sí, Cancelar" closes the activity; "No" just dismisses the dialog and keeps what was
     * typed.
     */
    fun confirmaSalir() {
        val pDialog = PrettyDialog(this)
        pDialog.setTitle("Cancelar Registro")
                .setMessage("Desea realmente cancelar el nuevo registro?")
                .addButton("Sí, Cancelar", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                        object : PrettyDialogCallback {
                            override fun onClick() {
                                pDialog.dismiss()
                                finish()
                            }
                        })
                .addButton("No", R.color.pdlg_color_white, R.color.pdlg_color_blue,
                        object : PrettyDialogCallback {
                            override fun onClick() {
                                pDialog.dismiss()
                            }
                        })
                .show()
    }

    fun initTabs() {
        val tabHost = findViewById<TabHost>(android.R.id.tabhost)
        // setup() must be called before addTab because this TabHost is not hosted by a
        // TabActivity.
        tabHost.setup()
        // Establecer la información del tab
        var tab: TabHost.TabSpec
        // The order tabs are added in fixes their indices: 0 is Información, 1 is Dirección and 2
        // is Ubicación. updateCurrentLocation relies on index 2.
        tab = tabHost.newTabSpec("Información")
        tab.setContent(R.id.tabInfo)
        tab.setIndicator("Información", resources.getDrawable(android.R.drawable.ic_dialog_info))
        tabHost.addTab(tab)

        // Establecer la información del tab
        tab = tabHost!!.newTabSpec("Dirección")
        tab.setContent(R.id.tabDireccion)
        tab.setIndicator("Dirección", resources.getDrawable(android.R.drawable.ic_dialog_map))
        tabHost.addTab(tab)

        // Establecer la información del tab
        tab = tabHost!!.newTabSpec("ubicación")
        tab.setContent(R.id.tabUbicacion)
        tab.setIndicator("Ubicación", resources.getDrawable(android.R.drawable.ic_dialog_map))
        tabHost.addTab(tab)

        // Establecer el color del título en los tabs
        (findViewById<TabWidget>(android.R.id.tabs).getChildAt(0).findViewById<View>(android.R.id.title) as TextView).setTextColor(resources.getColorStateList(R.color.black_solid))
        (findViewById<TabWidget>(android.R.id.tabs).getChildAt(1).findViewById<View>(android.R.id.title) as TextView).setTextColor(resources.getColorStateList(R.color.black_solid))
        (findViewById<TabWidget>(android.R.id.tabs).getChildAt(2).findViewById<View>(android.R.id.title) as TextView).setTextColor(resources.getColorStateList(R.color.black_solid))
    }

    /**
     * Turns on the zoom buttons and pinch gestures, and stores the controller that moveCamera and
     * updateLocation use.
     */
    fun setUpMapIfNeeded() {
        findViewById<MapView>(R.id.map).setBuiltInZoomControls(true)
        findViewById<MapView>(R.id.map).setMultiTouchControls(true)
        mapController = findViewById<MapView>(R.id.map).controller
    }

    fun initEvents() {
        // Checking or unchecking the box resets the spinner to its first item, then enables it
        // when checked or disables it when unchecked.
        findViewById<CheckBox>(R.id.chkCategoria).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).setSelection(0)
                findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).isEnabled = true
            } else {
                findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).setSelection(0)
                findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).isEnabled = false
            }
        }
        findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Items are expected to be SpinnerObject. If the cast fails, idCategoria falls
                // back to -1 while categoria still takes the item's text.
                try {
                    idCategoria = (findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).getItemAtPosition(position) as SpinnerObject).id
                } catch (e: Exception) {
                    e.printStackTrace()
                    idCategoria = -1
                }
                categoria = findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).getItemAtPosition(position).toString()
                Log.d("TRACE_CAT", "categoria: $categoria id: $idCategoria")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // With no selection, the fields return to the "no category" pair of -1 and an
                // empty string.
                idCategoria = -1
                categoria = ""
                Log.d("TRACE_CAT", "categoria: $categoria")
            }
        }
        // This overlay draws nothing and exists only to catch single taps on the map and turn them
        // into the client's location.
        val overlay: Overlay = object : Overlay() {

            override fun draw(c: Canvas?, osmv: MapView?, shadow: Boolean) {}

            override fun onSingleTapConfirmed(e: MotionEvent?, mapView: MapView?): Boolean {
                val projection = findViewById<MapView>(R.id.map).projection
                // Converts the tapped screen pixel into map coordinates.
                val geoPoint = projection.fromPixels(e!!.x.toInt(), e.y.toInt()) as GeoPoint
                // Coordinates are in microdegrees, so latitudeE6 19432600 becomes 19.4326. They
                // pass through a string and back, and if parsing fails both stay at 0.0.
                var lon = java.lang.Double.toString(geoPoint.longitudeE6 / 1e6)
                var lat = java.lang.Double.toString(geoPoint.latitudeE6 / 1e6)
                var finLongitud = 0.0
                var fitLatitud = 0.0
                try {
                    fitLatitud = lat.toDouble()
                    finLongitud = lon.toDouble()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                latitud = fitLatitud
                longitud = finLongitud
                // Marks the point as chosen by hand so that onResume no longer replaces it with
                // the device location.
                ubicacionManual = true
                updateLocation(latitud, longitud)
                // Returning true consumes the tap so it is not passed to other overlays.
                return true
            }
        }
        findViewById<MapView>(R.id.map).overlays.add(overlay)
    }

    /**
     * Zoom is always reset to level 8.0, the same level used by updateLocation.
     */
    fun moveCamera(geoPoint: GeoPoint) {
        mapController!!.animateTo(geoPoint)
        mapController!!.setZoom(8.0)
    }

    //Move and update the marker location to the current location on the map.
    fun updateLocation(latitud: Double, longitud: Double) {
        // Clears the map's child views; overlays are a separate list, which is why the old marker
        // is removed by hand below.
        findViewById<MapView>(R.id.map).removeAllViews();
        val locationMarker = GeoPoint(latitud, longitud)
        mapController!!.animateTo(locationMarker)
        mapController!!.setZoom(8.0)
        if (marker != null) findViewById<MapView>(R.id.map).overlays.remove(marker)
        // A fresh Marker is built on each call instead of moving the old one.
        marker = Marker(findViewById<MapView>(R.id.map))
        marker!!.position = locationMarker
        marker!!.setTitle(StringManage.getValidString("Cliente"))
        marker!!.image = resources.getDrawable(R.drawable.boton_clientes)
        marker!!.icon = resources.getDrawable(R.drawable.boton_clientes)
        findViewById<MapView>(R.id.map).getOverlays().add(marker)
        // invalidate forces a redraw so the new marker shows at once.
        findViewById<MapView>(R.id.map).invalidate()
    }

    /**
     * Resets the coordinates to 0.0 and then fills them from the last device position stored in
     * the session. If latitude parses but longitude does not, latitude keeps its value and
     * longitude stays 0.0. It then asks the presenter for the current location.
     */
    fun initReverseGeocoding() {
        latitud = 0.0
        longitud = 0.0
        try {
            appSesion = applicationContext as DatosSesion
            latitud = java.lang.Double.parseDouble(appSesion!!.dispositivo_latitud)
            longitud = java.lang.Double.parseDouble(appSesion!!.dispositivo_longitud)
        } catch (e: Exception) {
        }
        presenter!!.getCurrentLocation(this)
    }

    /**
     * Both tapping the success icon and pressing "Aceptar" dismiss the dialog and close the
     * activity.
     */
    override fun finGuardar() {
        var pDialog = PrettyDialog(this)
        pDialog.setTitle("")
                .setMessage("El cliente se ha creado!")
                .setIcon(R.drawable.pdlg_icon_success, R.color.pdlg_color_blue) { pDialog.dismiss(); finish() }
                .addButton(
                        "Aceptar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue
                ) {
                    pDialog.dismiss()
                    finish()
                }
                .show()
    }

    /**
     * Each field gets an EditText whose tag holds idClienteCampo. labelTipo 1 makes it accept
     * decimal numbers, and every other type takes free text. An empty list leaves the container as
     * it is and keeps the earlier controls. Views are added without clearing the container, so a
     * second call appends more rows.
     */
    override fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>) {
        this.camposAdicionales = camposAdicionales
        if (!camposAdicionales.isEmpty()) {
            findViewById<LinearLayout>(R.id.lyCamposAdicionales).visibility = View.VISIBLE
            controlesAdicionales = ArrayList()
            for (cliente in camposAdicionales) {
                val input = EditText(this)
                input.tag = cliente.idClienteCampo
                if (cliente.labelTipo == 1) {
                    input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                input.hint = cliente.labelNombre
                input.setHintTextColor(resources.getColor(R.color.colorAccent))
                input.setTextColor(Color.BLACK)
                input.setPadding(5, 5, 5, 5)
                // += on a read-only List builds a new list with the control added; it does not
                // change the old list in place.
                controlesAdicionales += input
                val layoutEditText = TextInputLayout(this)
                layoutEditText.addView(input)
                findViewById<LinearLayout>(R.id.lyCamposAdicionales).addView(layoutEditText)
            }
        }
    }

    /**
     * An empty adapter keeps both category controls disabled. A non-empty one enables them and
     * checks the box, which also triggers its listener.
     */
    override fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>) {
        findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).adapter = dataAdapter
        if (!dataAdapter.isEmpty) {
            findViewById<RtlMaterialSpinner>(R.id.spTipoCliente).isEnabled = true
            findViewById<CheckBox>(R.id.chkCategoria).isEnabled = true
            findViewById<CheckBox>(R.id.chkCategoria).isChecked = true
        }
    }

    /**
     * Saves the coordinates as strings in the session so initReverseGeocoding can reuse them next
     * time, and moves the camera before asking whether to use the address.
     */
    override fun updateCurrentLocation(currentLocation: MyTracker) {
        latitud = currentLocation.latitude
        longitud = currentLocation.longitude
        appSesion!!.dispositivo_latitud = latitud.toString() + ""
        appSesion!!.dispositivo_longitud = longitud.toString() + ""
        moveCamera(GeoPoint(latitud, longitud))
        val pDialog = PrettyDialog(this)
        pDialog.setTitle("¿Utilizar Dirección?")
                .setMessage(StringManage.getValidString(currentLocation.address))
                .addButton(
                        "Aceptar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue
                ) {
                    // "Aceptar" copies the geocoded parts into the address fields, with the
                    // interior number left untouched, and places the marker at the device
                    // position.
                    pDialog.dismiss()
                    // Asignar valores a los campos
                    findViewById<TextInputEditText>(R.id.txtCalle).setText(StringManage.getValidString(currentLocation.street))
                    findViewById<TextInputEditText>(R.id.txtNumero2).setText(StringManage.getValidString(currentLocation.numero))
                    findViewById<TextInputEditText>(R.id.txtMunicipio2).setText(StringManage.getValidString(currentLocation.cityName))
                    findViewById<TextInputEditText>(R.id.txtEstado2).setText(StringManage.getValidString(currentLocation.state))
                    findViewById<TextInputEditText>(R.id.txtCodigoPostal2).setText(StringManage.getValidString(currentLocation.zip))
                    findViewById<TextInputEditText>(R.id.txtPais2).setText(StringManage.getValidString(currentLocation.countryName))
                    findViewById<TextInputEditText>(R.id.txtColonia2).setText(StringManage.getValidString(currentLocation.colonia))

                    // Refrescar en el mapa
                    updateLocation(latitud, longitud)
                }
                .addButton(
                        "Reintentar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue
                ) {
                    pDialog.dismiss()
                    // "Reintentar" asks the presenter for the location again.
                    presenter!!.getCurrentLocation(this)
                }
                .addButton(
                        "Asignar manualmente",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue
                ) {
                    pDialog.dismiss()
                    // Index 2 is the Ubicación tab, where tapping the map sets the point by hand.
                    findViewById<TabHost>(android.R.id.tabhost).currentTab = 2
                }
                .show()
    }

    override fun updateFolioMovil(folioMovil: String) {
        findViewById<TextInputEditText>(R.id.txtFolioMovil).setText(folioMovil)
    }

    /**
     * Shows the warnings it is given under a fixed "invalid data" heading, and closes only when
     * the user dismisses it.
     */
    override fun showMsg(msg: String) {
        val pDialog = PrettyDialog(this)
        pDialog.setTitle("Datos inválidos")
                .setMessage("Revise las siguientes advertencias:\n$msg")
                .addButton(
                        "Aceptar",
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_blue
                ) { pDialog.dismiss() }
                .show()
    }

    /**
     * Reads every control at the moment of saving; no value is cached beyond the category, the
     * coordinates and the extra-field lists.
     */
    fun guardar() {
        // Recuperar los datos desde los campos de texto
        var frecuencia = 1
        // Visit frequency runs from 1 to 4 following the checked radio button, and defaults to 1
        // when none is checked.
        if (findViewById<RadioButton>(R.id.chkSemana).isChecked) {
            frecuencia = 1
        } else if (findViewById<RadioButton>(R.id.chkSemanaDos).isChecked) {
            frecuencia = 2
        } else if (findViewById<RadioButton>(R.id.chkSemanaTres).isChecked) {
            frecuencia = 3
        } else if (findViewById<RadioButton>(R.id.chkSemanasCuatro).isChecked) {
            frecuencia = 4
        }
        // Builds a comma-separated day list: Monday and Wednesday give "LUN,MIE," and the trailing
        // comma is removed to leave "LUN,MIE". No days checked gives an empty string.
        var diaVisita = ""
        if (findViewById<CheckBox>(R.id.chkDiaLun).isChecked) {
            diaVisita += "LUN,"
        }
        if (findViewById<CheckBox>(R.id.chkDiaMar).isChecked) {
            diaVisita += "MAR,"
        }
        if (findViewById<CheckBox>(R.id.chkDiaMie).isChecked) {
            diaVisita += "MIE,"
        }
        if (findViewById<CheckBox>(R.id.chkDiaJue).isChecked) {
            diaVisita += "JUE,"
        }
        if (findViewById<CheckBox>(R.id.chkDiaVie).isChecked) {
            diaVisita += "VIE,"
        }
        if (findViewById<CheckBox>(R.id.chkDiaSab).isChecked) {
            diaVisita += "SAB,"
        }
        if (findViewById<CheckBox>(R.id.chkDiaDom).isChecked) {
            diaVisita += "DOM"
        }
        if (diaVisita.endsWith(",")) {
            diaVisita = diaVisita.substring(0, diaVisita.length - 1)
        }

        // Credit sale becomes 1 when checked and 0 otherwise, including when the permission hid
        // the box.
        val ventaCredito = if (findViewById<CheckBox>(R.id.chkVentaCredito).isChecked) 1 else 0


        // Arguments are positional, so their order must match presenter.guardar exactly. The
        // activity is passed last as the context.
        presenter!!.guardar(
            findViewById<TextInputEditText>(R.id.txtFolioMovil).getText().toString(),
            findViewById<TextInputEditText>(R.id.txtRazonSocial).getText().toString(),
            idCategoria,
            categoria,
            findViewById<TextInputEditText>(R.id.txtNombreComercial).getText().toString(),
            camposAdicionales, controlesAdicionales, findViewById<TextInputEditText>(R.id.txtCalle).getText().toString(),
            findViewById<TextInputEditText>(R.id.txtTelefono).getText().toString(),
            findViewById<TextInputEditText>(R.id.txtTelContacto1).getText().toString(),
            findViewById<TextInputEditText>(R.id.txtTelContacto2).getText().toString(),
            findViewById<TextInputEditText>(R.id.txtTelContacto3).getText().toString(),
            findViewById<TextInputEditText>(R.id.txtTelContacto4).getText().toString(),
            diaVisita,
            frecuencia,
            ventaCredito,
            findViewById<TextInputEditText>(R.id.txtCalle).text.toString(),
            findViewById<TextInputEditText>(R.id.txtNumero2).text.toString(),
            findViewById<TextInputEditText>(R.id.txtNumeroInterior2).text.toString(),
            findViewById<TextInputEditText>(R.id.txtColonia2).text.toString(),
            findViewById<TextInputEditText>(R.id.txtCodigoPostal2).text.toString(),
            findViewById<TextInputEditText>(R.id.txtMunicipio2).text.toString(),
            findViewById<TextInputEditText>(R.id.txtEstado2).text.toString(),
            findViewById<TextInputEditText>(R.id.txtPais2).text.toString(),
            latitud,
            longitud,
            this
        )
    }
}
