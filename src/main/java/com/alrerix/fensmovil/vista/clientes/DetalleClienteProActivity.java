/*
 * Shows one client received in the launching Intent, lets the user edit its data and location, and
 * starts order, collection and visit flows for it. onCreate runs the setup in a fixed order: load
 * the active extra-field definitions, bind views and labels, build the map and tabs, read the
 * client, fill the form, load the category spinner, attach listeners and draw rewards. The fields
 * latitud and longitud are shared working coordinates. They come from the device position, the
 * client's stored point, GPS fixes or a map tap, and guardarRegistro sends whatever they hold.
 * Saving runs validaCampos, then guardarRegistro hands a CrearClienteRequest to WsSetCliente.
 */
package com.alrerix.fensmovil.vista.clientes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AgendaMovilDaoImpl;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCampoContenidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dao.InternacionalizacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.InternacionalizacionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClienteById;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetVisitaCliente;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.Launch_map;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.ClienteCobranzaListActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionRegistroVisita;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.prospecto.ProspectoFormActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.request.CrearClienteRequest;
import com.alrerix.sgfens.ws.request.WsItemClienteCampoContenidoRequest;
import com.alrerix.sgfens.ws.response.InsertRegistroVisitaClienteResponse;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

/**
 * Most members are package-visible view fields that initControls binds. validaCampos, fillControls
 * and guardarRegistro read them later, so nothing that touches a view may run before initControls
 * has.
 */
public class DetalleClienteProActivity extends FragmentActivity {

    /**
     * Holds the device coordinates as strings. onCreate, crearPedido and registraVisita turn them
     * into numbers with Double.parseDouble or Double.valueOf outside any catch, so a blank or
     * non-numeric value there throws in those methods.
     */
    DatosSesion appSesion;
    private MapView mMap;
    private IMapController mapController;

    private Marker marker;


    /**
     * Last next-visit date chosen in registraVisita. mMonth is stored 1-based: the picker reports
     * January as 0, so onDateSet stores 1.
     */
    private int mDay = 0;
    private int mMonth = 0;
    private int mYear = 0;
    /**
     * Working coordinates used for the marker and for saving. If both are zero, guardarRegistro
     * leaves the request's coordinates unset. If at least one is non-zero, both are sent as
     * strings.
     */
    double latitud = 0;
    double longitud = 0;
    private boolean actualizarUbicacionClienteConsultado = false;
    private String latitudClienteConsultado = "";
    /**
     * Validation messages accumulate here across validaCampos calls. The text is cleared only by
     * the OK button of crearmensaje, which btnGuardar_click shows after every failed validation.
     */
    String msgErrorValidacion = "";
    private String longitudClienteConsultado = "";
    LocationManager locationManager;
    TabHost tabs;
    TabWidget tabsX;
    /**
     * Holds the required text inputs with their labels. initControls registers them and
     * validaCampos checks each one for blank text.
     */
    private ListItemInput listaDatos;

    Spinner spTipoCliente;

    private TextView lblLimiteCredito;
    private TextView lblCreditoDisponible;

    TextView lblDetalles_cliente_clave;
    EditText txtDetalles_cliente_clave;

    /**
     * parentActivity is read from the parent_activity extra in onCreate and stays -1 when the
     * extra is absent.
     */
    public static final int PARENT_ACTIVITY_VENTA_PRO = 1;
    int parentActivity = -1;
    /**
     * Request code for the storage permission asked in onCreate. onRequestPermissionsResult reacts
     * only to this code.
     */
    public final int REQUEST_CODE_PERMISO = 25312;

    private TextView lblAdeudoPedido;

    TextView lblCP;
    TextView lblCalle;
    TextView lblCandadoVentas;
    TextView lblColonia;
    TextView lblEstado;
    TextView lblMunicipio;
    TextView lblNo;
    TextView lblNoInterior;
    TextView lblNombre;
    TextView lblPais;
    TextView lblRFC;

    private TextView lblUltimoPedido;
    //BOTONES PARA REALIZAR ACCIONES
    Button btnAsignarUbicacion;
    Button btnEstadoCuenta;
    Button btnRegistraVisita;
    Button btnMostrarMapaDireccion;
    Button btnGuardarPopUp;
    //Check para habilitar el Spinner de los tipos de cliente
    CheckBox chkCategoria;
    LinearLayout layoutRecompensas;

    /**
     * Holds the extra-field definitions with id_estatus=1, loaded in onCreate. It stays null if
     * that query throws, and then no extra-field controls are built.
     */
    List<ClienteCampoAdicionalMovil> camposAdicionales;
    LinearLayout lyCamposAdicionales;
    /**
     * Holds one EditText per extra field, each tagged with its field id. It is created only when
     * there is at least one definition, so every reader checks it for null first.
     */
    List<View> controlesAdicionales;

    /**
     * Category id and name sent by guardarRegistro. The spinner listener fills them, and
     * unchecking chkCategoria resets them to 0 and an empty string.
     */
    int idCategoria = 0;
    String categoria = "";
    CheckBox chkVentaCredito;
    CheckBox chkDiaVie;
    CheckBox chkDiaSab;
    CheckBox chkDiaMie;
    CheckBox chkDiaMar;
    CheckBox chkDiaLun;
    CheckBox chkDiaJue;
    CheckBox chkDiaDom;
    RadioButton rbCuatroSemana;
    RadioButton rbTresSemana;
    RadioButton rbDosSemana;
    RadioButton rbUnaSemana;


    //DATOS PRINCIPALES DEL CLIENTE
    EditText txtDetallesID;
    EditText txtFolioClienteMovil;
    EditText txtDetallesNombre;
    EditText txtAPaterno;
    EditText txtAMaterno;
    EditText txtRazonSocial;
    EditText txtNombreComercial;
    private EditText txtRFC;
    //Correo del area interesante para trabajar
    EditText txtDetalles_cliente_correo_area;
    //DIRECCION DEL CLIENTE
    EditText txtCalle;
    EditText txtNo;
    EditText txtNoInterior;
    EditText txtColonia;
    EditText txtMunicipio;
    EditText txtEstado;
    EditText txtPais;
    private EditText txtCP;
    //CONTACTO DEL CLIENTE
    EditText txtExtension;
    EditText txtContacto;
    EditText txtTelefono;
    EditText txtLada;
    private EditText txtCorreo;
    EditText txtCelular;
    //LOS 4 NUMEROS DE CONTACTO ALTERNATIVO QUE SON OPCIONALES
    EditText txtTelefonoContacto1;
    EditText txtTelefonoContacto2;
    EditText txtTelefonoContacto3;
    EditText txtTelefonoContacto4;

    //objeto tipo cliente
    private ClienteMovil item;

    //Recompensas
    private final int PUNTOS_GENERAL = 1;
    private final int PUNTOS_PRODUCTO = 2;
    private final int ACUMULACION_COMPRA = 3;
    private final int DINERO_ELECTRONICO_GENERAL = 4;
    private final int DINERO_ELECTRONICO_PRODUCTO = 5;

    private boolean ventaRapidaCliente;


    /**
     * One entry to validate: the input to test, the label whose current text names the field in
     * the error message, and whether blank text is allowed.
     */
    protected class ItemInput {
        EditText input;
        TextView label;
        boolean nullable = false;

        public EditText getInput() {
            return input;
        }

        public void setInput(EditText input) {
            this.input = input;
        }

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView label) {
            this.label = label;
        }

        public boolean isNullable() {
            return nullable;
        }

        public void setNullable(boolean nullable) {
            this.nullable = nullable;
        }
    }

    /**
     * Ordered list of ItemInput entries. validaCampos walks it in insertion order, so error
     * messages come out in the order initControls registered the fields.
     */
    protected class ListItemInput {
        List<ItemInput> listaItemInput = new ArrayList<ItemInput>();

        public ListItemInput() {

        }

        public void add(TextView label, EditText input, boolean permitirVacio) {

            // setListaItemInput can replace the list with null, so add rebuilds an empty list
            // before appending.
            if (listaItemInput == null) {
                listaItemInput = new ArrayList<ItemInput>();
            }

            ItemInput nuevoItem = new ItemInput();

            nuevoItem.setLabel(label);
            nuevoItem.setInput(input);
            nuevoItem.setNullable(permitirVacio);

            listaItemInput.add(nuevoItem);

        }

        public List<ItemInput> getListaItemInput() {
            return listaItemInput;
        }

        public void setListaItemInput(List<ItemInput> listaItemInput) {
            this.listaItemInput = listaItemInput;
        }
    }

    /**
     * Builds the whole screen. The order matters because later steps need views, the map
     * controller and the client that earlier steps prepare.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cliente_detalle_pro);

        // The application object is the session. When that cast yields null, DatosSesionBO
        // rebuilds a session from stored preferences instead.
        appSesion = (DatosSesion) getApplicationContext();
        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();

        }

        // The device position is the first guess for the working coordinates. It is replaced below
        // when the client has a usable stored point.
        latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
        longitud = Double.parseDouble(appSesion.getDispositivo_longitud());

        // If this query fails, camposAdicionales stays null. addCamposAdicionales then adds
        // nothing, and validation and saving skip extra fields.
        try {
            LOG.g(this.getClass().getSimpleName(),"onCreate","Se consultan campos adicionales",this);
            ClienteCampoAdicionalMovilBO bo =  new ClienteCampoAdicionalMovilBO(this);
            camposAdicionales = bo.findCampos(" AND id_estatus=1");
        } catch (Exception e) {
            LOG.e(this.getClass().getSimpleName(),"onCreate","Error al consultar los campos adicionales: "+e.getMessage(),this);
            e.printStackTrace();
        }

        // initControls binds the tab host, the extra-field container and the labels that
        // addCamposAdicionales, initTabs and fillControls use, so it must come first.
        initControls();

        // Asks for storage permission. The map is set up right after without waiting for the
        // answer, and set up again when permission is granted.
        ActivityCompat.requestPermissions(DetalleClienteProActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISO);
        setUpMapIfNeeded();
        addCamposAdicionales();
        initTabs();

        try {
            // If the extra is missing, item stays null. The catch only shows a toast, and the
            // calls below that dereference item are outside this try.
            item = (ClienteMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.ClienteMovil");

            //CONSULTAMOS AL SERVIDOR PARA OBTENER LOS ACUMULADOS *****************************************************************
            descargaProductosAcumulados();
            //*********************************************************************************************************************

        } catch (Exception e) {
            Toast.makeText(this, "Error al cargar los datos del cliente, intente nuevamente", Toast.LENGTH_SHORT).show();
        }

        try {
            parentActivity = getIntent().getIntExtra("parent_activity", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Parse errors from a null client or blank coordinates are swallowed. In that case the
        // device values stay in place, or a mix if only the latitude parsed.
        try {
            latitud = Double.parseDouble(item.getLatitud());
            longitud = Double.parseDouble(item.getLongitud());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored point counts only if both values are non-zero. A client saved at latitude
        // 19.4 and longitude 0 therefore falls back to the device position.
        if ((latitud != 0) && (longitud != 0)) {

            updateLocation(latitud, longitud);

        } else {
            // Both values are reset from the device, because the client's latitude may already
            // have overwritten one of them. The map is then centred at zoom 30 without a marker.
            latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
            longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
            GeoPoint ldt = new GeoPoint(latitud, longitud);
            mapController.animateTo(ldt);
            mapController.setZoom(30);

        }

        // populateSpinner runs before initEvents, so the checkbox and spinner changes it makes
        // happen before their listeners exist. The map tap overlay is also added only after the
        // initial marker.
        fillControls();
        populateSpinner();
        initEvents();

        llenarRecompensasData();
        // locationManager is assigned only here. The tap overlay, the assign-location button and
        // onDestroy all use it, and none of them can run before onCreate finishes.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes the debt and credit labels every time the screen returns, for example after a
        // payment screen started from here. On first start this repeats the getAdeudos call that
        // fillControls already made.
        getAdeudos();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationManager != null) {

            try {
                // Stops the GPS listener that getBestLocation may have started, so no fix reaches
                // this activity after it is gone. Failures, such as a listener that was never
                // registered, are only printed.
                locationManager.removeUpdates(locationListenerBest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void btnEstadoCuenta_click(View view) {
        // The statement screen receives the client's mobile id, not the server id.
        Intent intent = new Intent(this, EstadoCuentaActivity.class);
        intent.putExtra("idClienteMovil", item.getIdMovilCliente());
        startActivity(intent);
    }

    /**
     * Binds every view and applies label texts in three layers: layout text, then the localized
     * label from InternacionalizacionMovil, then the overrides for the tax-id mode. It also
     * registers the required fields and the two location buttons.
     */
    private void initControls() {

        listaDatos = new ListItemInput();
        lblCandadoVentas = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.lblCandadoVentas);
        tabs = (TabHost) findViewById(android.R.id.tabhost);
        tabsX = (TabWidget) findViewById(android.R.id.tabs);

        tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                Log.i("AndroidTabsDemo", "Pulsada pestaña: " + tabId);

                Log.d(":::::::::::::::::", "Items: " + tabsX.getChildCount());


                // The tag compared here is the one initTabs gives the second tab, which is
                // lowercase with an accent. The indicator text shown to the user is capitalized.
                if (tabId.equals("ubicación")) {

                    Toast.makeText(DetalleClienteProActivity.this, "Si la ubicación mostrada es incorrecta, puede dar clic sobre la ubicación correcta para cambiarla", Toast.LENGTH_SHORT).show();

                }


            }
        });

        lblUltimoPedido = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.lblUltimoPedido);
        lblAdeudoPedido = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.lblAdeudoPedido);
        lblLimiteCredito = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.lblLimiteCredito);
        lblCreditoDisponible = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.lblCreditoDisponible);

        lblRFC = (TextView) findViewById(R.id.lblDetalles_cliente_RFC);
        // Localized label lookup, repeated below for each address field. The label keeps its
        // layout text unless the row for campo 1 and this key has a non-blank etiqueta, in which
        // case that is used; otherwise a non-blank etiquetaDefault is used.
        InternacionalizacionMovil data = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "RFC");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (data != null) {

            if (!data.getEtiqueta().trim().equals("")) {
                lblRFC.setText(data.getEtiqueta());
            } else {
                if (!data.getEtiquetaDefault().trim().equals("")) {

                    lblRFC.setText(data.getEtiquetaDefault());
                }
            }

        }
//******************************************************************************************************************
//SE PINTAN LOS LABELS DE DETALLES CLIENTE
        lblCalle = (TextView) findViewById(R.id.lblDetalles_cliente_calle);
        InternacionalizacionMovil dataCalle = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "CALLE");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (dataCalle != null) {

            if (!dataCalle.getEtiqueta().trim().equals("")) {
                lblCalle.setText(dataCalle.getEtiqueta());
            } else {
                if (!dataCalle.getEtiquetaDefault().trim().equals("")) {

                    lblCalle.setText(dataCalle.getEtiquetaDefault());
                }
            }

        }
//******************************************************************************************************************

        lblNo = (TextView) findViewById(R.id.lblDetalles_cliente_numero);
        InternacionalizacionMovil dataNo = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "NO");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (dataNo != null) {

            if (!dataNo.getEtiqueta().trim().equals("")) {
                lblNo.setText(dataNo.getEtiqueta());
            } else {
                if (!dataNo.getEtiquetaDefault().trim().equals("")) {

                    lblNo.setText(dataNo.getEtiquetaDefault());
                }
            }

        }
//******************************************************************************************************************

        lblNoInterior = (TextView) findViewById(R.id.lblDetalles_cliente_numero_interior);
        InternacionalizacionMovil dataNoInt = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "NO_INT");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (dataNoInt != null) {

            if (!dataNoInt.getEtiqueta().trim().equals("")) {
                lblNoInterior.setText(dataNoInt.getEtiqueta());
            } else {
                if (!dataNoInt.getEtiquetaDefault().trim().equals("")) {

                    lblNoInterior.setText(dataNoInt.getEtiquetaDefault());
                }
            }

        }
//******************************************************************************************************************

        lblColonia = (TextView) findViewById(R.id.lblDetalles_cliente_colonia);
        InternacionalizacionMovil dataCol = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "COL");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (dataCol != null) {

            if (!dataCol.getEtiqueta().trim().equals("")) {

                lblColonia.setText(dataCol.getEtiqueta());
            } else {
                if (!dataCol.getEtiquetaDefault().trim().equals("")) {

                    lblColonia.setText(dataCol.getEtiquetaDefault());
                }
            }

        }
//******************************************************************************************************************

        lblMunicipio = (TextView) findViewById(R.id.lblDetalles_cliente_municipio);
        InternacionalizacionMovil dataMun = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "MUN");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (dataMun != null) {

            if (!dataMun.getEtiqueta().trim().equals("")) {
                lblMunicipio.setText(dataMun.getEtiqueta());
            } else {
                if (!dataMun.getEtiquetaDefault().trim().equals("")) {

                    lblMunicipio.setText(dataMun.getEtiquetaDefault());
                }
            }

        }
//******************************************************************************************************************

        lblEstado = (TextView) findViewById(R.id.lblDetalles_cliente_estado);
        InternacionalizacionMovil dataEdo = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "EDO");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (dataEdo != null) {

            if (!dataEdo.getEtiqueta().trim().equals("")) {
                lblEstado.setText(dataEdo.getEtiqueta());
            } else {
                if (!dataEdo.getEtiquetaDefault().trim().equals("")) {

                    lblEstado.setText(dataEdo.getEtiquetaDefault());
                }
            }

        }
//******************************************************************************************************************

        lblPais = (TextView) findViewById(R.id.lblDetalles_cliente_pais);
        InternacionalizacionMovil dataPais = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "PAIS");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (dataPais != null) {

            if (!dataPais.getEtiqueta().trim().equals("")) {
                lblPais.setText(dataPais.getEtiqueta());
            } else {
                if (!dataPais.getEtiquetaDefault().trim().equals("")) {
                    lblPais.setText(dataPais.getEtiquetaDefault());
                }
            }
//******************************************************************************************************************
        }

        lblCP = (TextView) findViewById(R.id.lblDetalles_cliente_codigo_postal);
        InternacionalizacionMovil dataCp = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "CP");
        //BLOC AGREGADO PARA VALIDAR SI EXISTE REGISTR EN INTERNACIONALIZACION
        if (dataCp != null) {

            if (!dataCp.getEtiqueta().trim().equals("")) {
                lblCP.setText(dataCp.getEtiqueta());
            } else {
                if (!dataCp.getEtiquetaDefault().trim().equals("")) {

                    lblCP.setText(dataCp.getEtiquetaDefault());
                }
            }

        }
//******************************************************************************************************************

        //Información principal del cliente
        txtDetallesID = (EditText) findViewById(R.id.txtDetalles_cliente_ID);


        //Nombre del cliente o de la razon social
//******************************************************************************************************************
        lblNombre = (TextView) findViewById(R.id.lblDetalles_cliente_Nombre);
        txtDetallesNombre = (EditText) findViewById(R.id.txtDetalles_cliente_Nombre);

        TextView lblApPaterno = (TextView) findViewById(R.id.lblDetalles_cliente_ApPaterno);
        txtAPaterno = (EditText) findViewById(R.id.txtDetalles_cliente_ApPaterno);

        TextView lblApMaterno = (TextView) findViewById(R.id.lblDetalles_cliente_ApMaterno);
        txtAMaterno = (EditText) findViewById(R.id.txtDetalles_cliente_ApMaterno);

        TextView lblRazonSocial = (TextView) findViewById(R.id.lblDetalles_cliente_RazonSocial);
        txtRazonSocial = (EditText) findViewById(R.id.txtDetalles_cliente_RazonSocial);
        //datos secundarios, comercial, rfc
        txtNombreComercial = (EditText) findViewById(R.id.txtDetalles_cliente_NombreComercial);
        txtDetalles_cliente_correo_area = (EditText) findViewById(R.id.txtDetalles_cliente_correo_area);
//******************************************************************************************************************
//******************************************************************************************************************
        txtRFC = (EditText) findViewById(R.id.txtDetalles_cliente_RFC);
        // lblRfc is the same view as lblRFC above. The texts set here come later, so in NIP or RUC
        // mode they replace the localized RFC label.
        TextView lblRfc = (TextView) findViewById(R.id.lblDetalles_cliente_RFC);

        // rfcPorNip selects the tax-id scheme: 0 checks an RFC, 1 a NIP and 2 a RUC in
        // validaCampos. Mode 2 also renames the colonia, municipio and estado labels below.
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 1) {
            lblRfc.setText("NIP");
        }
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2) {
            lblRfc.setText("RUC");
        }
        //Direccion del cliente
        txtCalle = (EditText) findViewById(R.id.txtDetalles_cliente_calle);
        TextView lblCalleDetalle = (TextView) findViewById(R.id.lblDetalles_cliente_calle);

        txtNo = (EditText) findViewById(R.id.txtDetalles_cliente_numero);
        TextView lblNumero = (TextView) findViewById(R.id.lblDetalles_cliente_numero);
        txtNoInterior = (EditText) findViewById(R.id.txtDetalles_cliente_numero_interior);

        txtColonia = (EditText) findViewById(R.id.txtDetalles_cliente_colonia);
        TextView lblColoniaDetalle = (TextView) findViewById(R.id.lblDetalles_cliente_colonia);
//******************************************************************************************************************
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2) {
            lblColoniaDetalle.setText("Parroquia");
        }

        txtMunicipio = (EditText) findViewById(R.id.txtDetalles_cliente_municipio);
        TextView lblMunicipioDetalle = (TextView) findViewById(R.id.lblDetalles_cliente_municipio);
//******************************************************************************************************************
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2) {
            lblMunicipioDetalle.setText("Cantón");
        }

        txtEstado = (EditText) findViewById(R.id.txtDetalles_cliente_estado);
        TextView lblEstadoDetalle = (TextView) findViewById(R.id.lblDetalles_cliente_estado);
//******************************************************************************************************************
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2) {
            lblEstadoDetalle.setText("Provincia");
        }
//******************************************************************************************************************

        txtPais = (EditText) findViewById(R.id.txtDetalles_cliente_pais);
        TextView lblPaisDetalle = (TextView) findViewById(R.id.lblDetalles_cliente_pais);
//******************************************************************************************************************
        txtCP = (EditText) findViewById(R.id.txtDetalles_cliente_codigo_postal);
        // Input types set here override the layout's own. The postal code, area code, extension
        // and extra phones get a numeric keypad, and phone and mobile get the phone keypad.
        txtCP.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView lblCpDetalle = (TextView) findViewById(R.id.lblDetalles_cliente_codigo_postal);
//******************************************************************************************************************

        //DATOS DEL CONTACTO
//******************************************************************************************************************
        TextView lblContacto = (TextView) findViewById(R.id.lblDetalles_cliente_contacto);
        txtContacto = (EditText) findViewById(R.id.txtDetalles_cliente_contacto);


        txtTelefono = (EditText) findViewById(R.id.txtDetalles_cliente_telefono);
        txtTelefono.setInputType(InputType.TYPE_CLASS_PHONE);

        TextView lblLada = (TextView) findViewById(R.id.lblDetalles_cliente_lada);
        txtLada = (EditText) findViewById(R.id.txtDetalles_cliente_lada);
        txtLada.setInputType(InputType.TYPE_CLASS_NUMBER);

        TextView lblTelefono = (TextView) findViewById(R.id.lblDetalles_cliente_telefono);
        txtExtension = (EditText) findViewById(R.id.txtDetalles_cliente_extension);
        txtExtension.setInputType(InputType.TYPE_CLASS_NUMBER);

        txtTelefonoContacto1 = (EditText) findViewById(R.id.txtDetalles_telefono_contacto_1);
        txtTelefonoContacto1.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtTelefonoContacto2 = (EditText) findViewById(R.id.txtDetalles_telefono_contacto_2);
        txtTelefonoContacto2.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtTelefonoContacto3 = (EditText) findViewById(R.id.txtDetalles_telefono_contacto_3);
        txtTelefonoContacto3.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtTelefonoContacto4 = (EditText) findViewById(R.id.txtDetalles_telefono_contacto_4);
        txtTelefonoContacto4.setInputType(InputType.TYPE_CLASS_NUMBER);

        //INFORMACIÓN DEL FORMULARIO
        txtCelular = (EditText) findViewById(R.id.txtDetalles_cliente_celular);
        txtCelular.setInputType(InputType.TYPE_CLASS_PHONE);

        TextView lblCorreo = (TextView) findViewById(R.id.lblDetalles_cliente_correo);

        txtCorreo = (EditText) findViewById(R.id.txtDetalles_cliente_correo);
        txtCorreo.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
//******************************************************************************************************************
        txtFolioClienteMovil = (EditText) findViewById(R.id.txtDetalles_cliente_folioMovil);

        btnRegistraVisita = (Button) findViewById(R.id.btn_registra_visita);

        //Boton para poner el mapa de vuelta al cliente
        btnMostrarMapaDireccion = (Button) findViewById(com.alrerix.demo.fensmovil.R.id.btnMostrarMapaDireccion);
        //Btn para asignar ubicación del cliente
        btnAsignarUbicacion = (Button) findViewById(com.alrerix.demo.fensmovil.R.id.btnAsignarUbicacion);
        //spinner para mostrar el tipo de cliente
        spTipoCliente = (Spinner) findViewById(com.alrerix.demo.fensmovil.R.id.spTipoCliente);
        spTipoCliente.setEnabled(false);

        layoutRecompensas = (LinearLayout) findViewById(com.alrerix.demo.fensmovil.R.id.layoutRecompensas);


        btnEstadoCuenta = (Button) findViewById(com.alrerix.demo.fensmovil.R.id.btnEstadoCuenta);

        Configuration configuration = new Configuration(this);

        // The account statement button is hidden when evc_version is 1 and visible for any other
        // value.
        if (configuration.getEvc_version() == 1) {
            btnEstadoCuenta.setVisibility(View.GONE);
        } else {
            btnEstadoCuenta.setVisibility(View.VISIBLE);
        }

        lyCamposAdicionales = (LinearLayout) findViewById(com.alrerix.demo.fensmovil.R.id.lyCamposAdicionales);


        //Checkbox de la categoria para dar permiso de dar valor al Spinner del tipo de cliente
        chkCategoria = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkCategoria);
        // The checkbox and spinner start disabled. populateSpinner enables both only when at least
        // one active category exists.
        chkCategoria.setEnabled(false);


        //VOLVER AL TAB DEL MAPA

        btnMostrarMapaDireccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Index 1 is the ubicación tab because of the order initTabs adds the tabs in.
                tabs.setCurrentTab(1);
            }
        });

        //asigna ubicacion
        btnAsignarUbicacion.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Parsing takes the client's stored point. If parsing fails, latitud and longitud
                // keep whatever they held before, such as a point tapped earlier.
                try {
                    latitud = Double.parseDouble(item.getLatitud());
                    longitud = Double.parseDouble(item.getLongitud());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The map moves back to the stored client location first. getBestLocation then
                // sends fresh GPS fixes that overwrite latitud and longitud until the user taps the map.
                if ((latitud != 0) && (longitud != 0)) {
                    Log.d("::::::::::::","entra");
                    updateLocation(latitud, longitud);

                }

                tabs.setCurrentTab(1);


                ///AQUI SE OBTIENE EL MEJOR PROVEEDOR
                getBestLocation();
                MessageBox.infoBox(DetalleClienteProActivity.this,"¡Importante!","A continuación de click en Guardar para almacenar la ubicación.",0).show();

            }
        });

        btnGuardarPopUp = (Button) findViewById(R.id.btnGuardarPopUp);

        //Dias de la semana
        //******************************************************************************************************************
        chkDiaLun = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaLun);
        chkDiaMar = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaMar);
        chkDiaMie = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaMie);
        chkDiaJue = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaJue);
        chkDiaVie = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaVie);
        chkDiaSab = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaSab);
        chkDiaDom = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaDom);

        chkVentaCredito = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkVentaCredito);

        rbUnaSemana = (RadioButton) findViewById(com.alrerix.demo.fensmovil.R.id.chkSemana);
        rbDosSemana = (RadioButton) findViewById(com.alrerix.demo.fensmovil.R.id.chkSemanaDos);
        rbTresSemana = (RadioButton) findViewById(com.alrerix.demo.fensmovil.R.id.chkSemanaTres);
        rbCuatroSemana = (RadioButton) findViewById(com.alrerix.demo.fensmovil.R.id.chkSemanasCuatro);

        //******************************************************************************************************************

        //Hacer los EditTExt y TextViews con salida de datos
        txtDetallesID.setKeyListener(null);
        // Removing the key listener makes the ID and mobile folio fields display-only while still
        // letting their text be read back on save.
        txtFolioClienteMovil.setKeyListener(null);

        //AÑADIR INFORMACION PRINCIPAL DEL DATOS PRINCIPALES DEL CLIENTE
        listaDatos.add(lblNombre, txtDetallesNombre, false);
        listaDatos.add(lblApPaterno, txtAPaterno, false);
        listaDatos.add(lblApMaterno, txtAMaterno, false);
        listaDatos.add(lblRazonSocial, txtRazonSocial, false);
        listaDatos.add(lblContacto, txtContacto, false);
        //DATOS SECUNADRIOS DEL CLIENTE
        listaDatos.add(lblRfc, txtRFC, false);
        //DATOS DE DIRECCION DEL CLIENTE
        listaDatos.add(lblCalleDetalle, txtCalle, false);
        listaDatos.add(lblNumero, txtNo, false);
        listaDatos.add(lblColoniaDetalle, txtColonia, false);
        listaDatos.add(lblMunicipioDetalle, txtMunicipio, false);
        listaDatos.add(lblEstadoDetalle, txtEstado, false);
        listaDatos.add(lblPaisDetalle, txtPais, false);
        listaDatos.add(lblCpDetalle, txtCP, false);
        //DATOS DE CONTACTO DEL CLIENTE
        listaDatos.add(lblLada, txtLada, false);
        listaDatos.add(lblTelefono, txtTelefono, false);
        listaDatos.add(lblCorreo, txtCorreo, false);


        lblDetalles_cliente_clave = (TextView) findViewById(R.id.lblDetalles_cliente_clave);
        txtDetalles_cliente_clave = (EditText) findViewById(R.id.txtDetalles_cliente_clave);

    }


    //Crear el metodo initTabs
    private void initTabs() {

        //Le decimos que se creagan estas pestañas
        tabs.setup();

        //Inicializamos la primera pestaña
        TabHost.TabSpec spec = tabs.newTabSpec("Información");
        spec.setContent(R.id.tabInfo);
        spec.setIndicator("Información", getResources().getDrawable(android.R.drawable.ic_dialog_info));
        tabs.addTab(spec);

        //Añadimos la segunda pestaña
        spec = tabs.newTabSpec("ubicación");
        spec.setContent(R.id.tabUbicacion);
        spec.setIndicator("Ubicación", getResources().getDrawable(android.R.drawable.ic_dialog_map));
        tabs.addTab(spec);


        //Añadimos la tercera pestaña
        spec = tabs.newTabSpec("Historial");
        spec.setContent(R.id.tabHistorial);
        spec.setIndicator("Historial", getResources().getDrawable(android.R.drawable.ic_menu_agenda));
        tabs.addTab(spec);

        //Añadimos la cuarta pestaña
        spec = tabs.newTabSpec("Recompensas");
        spec.setContent(R.id.tabRecompensas);
        spec.setIndicator("Recompensas", getResources().getDrawable(R.drawable.reward));
        tabs.addTab(spec);

        TextView tituloTab1 = (TextView) tabsX.getChildAt(0).findViewById(android.R.id.title);
        tituloTab1.setTextColor(this.getResources().getColorStateList(R.color.black_solid));
        TextView tituloTab2 = (TextView) tabsX.getChildAt(1).findViewById(android.R.id.title);
        tituloTab2.setTextColor(this.getResources().getColorStateList(R.color.black_solid));
        TextView tituloTab3 = (TextView) tabsX.getChildAt(2).findViewById(android.R.id.title);
        tituloTab3.setTextColor(this.getResources().getColorStateList(R.color.black_solid));
        TextView tituloTab4 = (TextView) tabsX.getChildAt(3).findViewById(android.R.id.title);
        tituloTab4.setTextColor(this.getResources().getColorStateList(R.color.black_solid));
    }

    //Desde este metodo, llamado dentro de oncreacte manejaremos todos los eventos de los TextField, que no sean
    //los radiobutton ni los demas cambos que los hacen internamente
    private void initEvents() {

        spTipoCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With a SimpleCursorAdapter, the selected item id is the row's _id column. Column
                // 1 of the same cursor row gives the category name stored in categoria.
                idCategoria = (int) spTipoCliente.getSelectedItemId();

                Cursor cursor = (Cursor) spTipoCliente.getSelectedItem();
                categoria = cursor.getString(1).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        chkCategoria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking enables the spinner and prompts for a category. Unchecking disables it
                // and clears idCategoria and categoria, so guardarRegistro sends 0 and an empty
                // name.
                if (isChecked) {

                    spTipoCliente.setEnabled(true);
                    spTipoCliente.setSelection(-1);
                    Toast.makeText(DetalleClienteProActivity.this, "Seleccione una categoría", Toast.LENGTH_SHORT).show();

                } else {

                    spTipoCliente.setEnabled(false);
                    idCategoria = 0;
                    categoria = "";
                }
            }
        });


        //Al tocar el mapa se toma la ubicación tocada como la del cliente
        Overlay overlayMapa = new Overlay() {

            @Override
            public void draw(Canvas arg0, MapView arg1, boolean arg2) {

            }


            @Override
            public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {


                // Converts the tapped pixel into a map point. E6 values are microdegrees, so
                // 19432608 becomes 19.432608 after dividing by 1E6. Parsing the string back cannot
                // normally fail, and if it did both values would be 0.
                final GeoPoint pos = (GeoPoint) mapView.getProjection().fromPixels((int) event.getX(), (int) event.getY());
                double lng = pos.getLongitudeE6();
                String longitudE = Double.toString(lng / 1E6).trim();
                double lat = pos.getLatitudeE6();
                String latitudE = Double.toString(lat / 1E6).trim();
                double lat_dob = 0.0;
                double lng_dob = 0.0;
                try {
                    lat_dob = Double.parseDouble(latitudE);
                    lng_dob = Double.parseDouble(longitudE);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Removes the GPS listener first so a later fix cannot overwrite the tapped point.
                // Returning true tells the map the tap was consumed.
                locationManager.removeUpdates(locationListenerBest);
                latitud = lat_dob;
                longitud = lng_dob;
                updateLocation(lat_dob, lng_dob);

                Log.d("DETALLE CLIENTE", "AQUI lat: " + latitudE + " lng: " + longitudE);

                return true;
            }

        };

        // The overlay is added after updateLocation placed its marker. updateLocation removes only
        // the marker, so this tap handler stays for the life of the screen.
        mMap.getOverlays().add(overlayMapa);

    }

    //ahora este metodo se llama para rellenar el SPinner que contiene las categorías
    private void populateSpinner() {

        ClienteCategoriaMovilDaoImpl dao = new ClienteCategoriaMovilDaoImpl(this);
        Cursor cursor = dao.findActivosCursor();

        // A non-empty category list turns the checkbox on. The branch below turns it off again
        // when the client has no category.
        if (cursor.getCount() > 0) {
            spTipoCliente.setEnabled(true);
            chkCategoria.setEnabled(true);
            chkCategoria.setChecked(true);

        }

        int flags[] = new int[]{android.R.id.text1};


        String from[] = new String[]{"nombre_clasificacion"};
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, cursor, from, flags);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoCliente.setAdapter(adapter);


        //Aquí seleccionamos la categoría del cliente
        int position = -1;
        boolean idEncontrado = false;


        if (item.getIdCategoria() > 0) {
            try {
                if (cursor.moveToFirst()) {

                    do {
                        if (cursor.getInt(cursor.getColumnIndex("_id")) == item.getIdCategoria()) {
                            idEncontrado = true;
                            break;
                        }
                        position++;
                    } while (cursor.moveToNext());

                }
                if (idEncontrado) {
                    spTipoCliente.setSelection(position + 1);
                }

            } catch (Exception e) {

            }
        } else {
            // Clients with category 0 or below get the checkbox off and the spinner disabled, so
            // idCategoria stays 0 unless the user checks the box.
            chkCategoria.setChecked(false);
            spTipoCliente.setEnabled(false);
            spTipoCliente.setSelection(-1);
        }

    }

    /**
     * Builds a label and an EditText for each active extra field, in the order the definitions
     * were loaded. It does nothing when the definitions are null or empty, and then
     * controlesAdicionales stays null.
     */
    public void addCamposAdicionales() {

        if (camposAdicionales != null && camposAdicionales.size() > 0) {

            lyCamposAdicionales.setVisibility(View.VISIBLE);

            controlesAdicionales = new ArrayList<View>();

            for (ClienteCampoAdicionalMovil campo : camposAdicionales) {
                TextView titulo = new TextView(this);
                titulo.setTextColor(Color.BLACK);
                titulo.setText(campo.getLabelNombre());
                lyCamposAdicionales.addView(titulo);
                EditText control = new EditText(this);

                // The tag holds the field id as a boxed Integer. validaCampos, fillControls and
                // guardarRegistro cast it back with (int) to match controls to definitions.
                control.setTag(campo.getIdClienteCampo());

                // labelTipo 1 marks a numeric field and gets a decimal keypad. validaCampos also
                // checks that such fields parse as numbers.
                if (campo.getLabelTipo() == 1) {
                    control.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }

                control.setTextColor(Color.BLACK);
                control.setPadding(5, 5, 5, 5);
                new ColorDrawable(getResources().getColor(R.color.white_80perc_trans));
                control.setBackgroundColor(getResources().getColor(R.color.white_80perc_trans));
                controlesAdicionales.add(control);
                lyCamposAdicionales.addView(control);


            }

        }

    }

    /**
     * Redraws the rewards tab from the client's accumulated points and money, plus the locally
     * stored promotions of the client. Each call clears the layout first, so it can be repeated
     * without duplicating rows.
     */
    public void llenarRecompensasData() {

        if (layoutRecompensas != null) {

            layoutRecompensas.removeAllViews();
        }

        TextView puntosAcumulados = new TextView(this);
        puntosAcumulados.setPadding(10, 10, 10, 10);
        puntosAcumulados.setTextColor(getResources().getColor(R.color.dark_gray));
        puntosAcumulados.setText("Puntos acumulados: " + String.valueOf(item.getPuntosAcumulables()));

        TextView dineroAcumulado = new TextView(this);
        dineroAcumulado.setPadding(10, 10, 10, 10);
        dineroAcumulado.setTextColor(getResources().getColor(R.color.dark_gray));
        dineroAcumulado.setText("Dinero electronico acumulado: $" + String.valueOf(item.getPorcentajeAcumulables()) + "\n\n");

        layoutRecompensas.addView(puntosAcumulados);
        layoutRecompensas.addView(dineroAcumulado);

        // Rewards are looked up by the server client id, with expiry compared as an SQL DATE
        // against today's date. The result therefore includes rewards expiring today.
        List<RecompensasMovil> listRecompensas = new RecompensasDaoImpl(this).findByDynamicWhere(" id_cliente=" + item.getIdCliente() + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')");

        if (listRecompensas!= null && listRecompensas.size() >0) {
            for (RecompensasMovil recompensa : listRecompensas) {
                if (recompensa.getFechaVencimiento() != null) {

                    List<ProductoAcumulacionMovil> listProductos = null;
                    ProductoAcumulacionMovil productoAcumulado = null;
                    Date date = new Date();
                    // Only rewards whose expiry instant is still ahead of now are drawn.
                    if (recompensa.getFechaVencimiento().after(date)) {
                        try {
                            listProductos = new ProductoAcumulacionDaoImpl(this).findByDynamicWhere(" id_cliente=" + recompensa.getIdCliente() + " AND id_promocion=" + recompensa.getIdServerRecompensa());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (listProductos != null && listProductos.size() > 0) {
                            //tengoque ir por su producto en el caso de que sea de tipo 3

                            productoAcumulado = listProductos.get(0);
                        }

                        //tipo =1 puntos  //tipo 2 descuento tipo =3 acumulacion por producto // tipo 4 dineroelectronico //tipo 5 dinero electronico proudcto
                        Log.v("RecompensaTipo", String.valueOf(recompensa.getIdTipo()));
                        // Only type ACUMULACION_COMPRA adds rows. Other types are logged and draw
                        // nothing.
                        switch (recompensa.getIdTipo()) {
                            case ACUMULACION_COMPRA:

                                TextView nombre = new TextView(this);
                                nombre.setTextColor(getResources().getColor(R.color.dark_gray));
                                nombre.setText("Nombre: " + recompensa.getNombre());

                                layoutRecompensas.addView(nombre);

                                TextView comprados = new TextView(this);
                                comprados.setTextColor(getResources().getColor(R.color.dark_gray));
                                if (productoAcumulado != null) {
                                    comprados.setText("Comprados: " + String.valueOf(productoAcumulado.getAcumulacionCompra()));
                                } else {
                                    comprados.setText("Comprados: " + String.valueOf(0));
                                }

                                TextView restantes = new TextView(this);
                                restantes.setTextColor(getResources().getColor(R.color.dark_gray));
                                if (productoAcumulado != null) {
                                    // Remaining is the required quantity minus what was bought.
                                    // For example, 10 required and 4 bought shows Comprados 4 and
                                    // Restantes 6.
                                    restantes.setText("Restantes :" + String.valueOf(recompensa.getCantidadCompra() - productoAcumulado.getAcumulacionCompra()));
                                } else {
                                    restantes.setText("Restantes :" + String.valueOf(recompensa.getCantidadCompra()));
                                }

                                layoutRecompensas.addView(comprados);
                                layoutRecompensas.addView(restantes);

                                TextView vigencia2 = new TextView(this);
                                vigencia2.setTextColor(getResources().getColor(R.color.dark_gray));
                                vigencia2.setText("Vigencia promocion: " + DateManage.dateToHumanReadableString(recompensa.getFechaVencimiento()) + "\n\n");

                                layoutRecompensas.addView(vigencia2);

                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false if any rule fails and appends one message per failure to msgErrorValidacion.
     * Rules: required fields, the tax id for the active mode, email, postal code and numeric extra
     * fields. It does not stop at the first failure, so all problems are reported together.
     */
    public boolean validaCampos() {
        boolean todoCorrecto = true;

        GenericValidator validator = new GenericValidator();

        //VALIDA CAMPOS OBLIGATORIOS

        if (listaDatos != null && listaDatos.getListaItemInput() != null) {

            // Here item is the loop's ItemInput, not the client field of the activity.
            for (ItemInput item : listaDatos.getListaItemInput()) {

                if (item.getInput() != null) {

                    // null and whitespace-only text both count as blank. The message uses the
                    // label's current text, so localized or renamed labels appear in the error.
                    if (getValidString(item.getInput().getText().toString()).trim().equals("")) {

                        if (!item.isNullable()) {
                            todoCorrecto = false;
                            msgErrorValidacion += "\n>>El campo " + item.getLabel().getText().toString() + " no puede estar vacío.\n";
                        }

                    }

                }

            }

        }

        // rfc is the raw text without trimming, and the mode checks below use it that way.
        String rfc = getValidString(txtRFC.getText().toString());

        // Mode 0 checks a Mexican RFC. Any value that contains the placeholder AAA010101 skips the
        // format check and is flagged by the placeholder check that follows it.
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 0) { //SOLO SE VALIDA SI NO ES POR NIP

            if (!txtRFC.getText().toString().trim().contains("AAA010101")) {
                if (!validator.isRFC(rfc)) {
                    todoCorrecto = false;
                    msgErrorValidacion += "\n>>El dato RFC no es válido! \n Puede usar un RFC genérico para clientes de mostrador: XAXX010101000\n";
                }
            }

            if (rfc.toString().trim().indexOf("AAA010101") >= 0) {
                msgErrorValidacion += "\n>>El dato RFC no es válido! modificalo.\n";
                todoCorrecto = false;
            }
        } else {
            if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 1) {

                // NIP mode rejects values shorter than 8 characters after trimming. For example,
                // 1234567 fails and 12345678 passes.
                if (rfc.toString().trim().length() < 8) {
                    msgErrorValidacion += "\n>>El dato NIP no es válido! \n El NIP tiene un tamaño de mas de 9 digitos\n";
                    todoCorrecto = false;
                }
            } else {

                if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2) {

                    // RUC mode needs more than 10 characters, and only the first 10 go to isRUC.
                    // For example, a 13-character value is checked on its leading 10, while
                    // exactly 10 characters is rejected without calling isRUC.
                    if (rfc.length() > 10) {

                        if (!validator.isRUC(rfc.substring(0, 10))) {
                            todoCorrecto = false;
                            msgErrorValidacion += "\n>>El dato RUC no es válido!";
                        }
                    } else {
                        todoCorrecto = false;
                        msgErrorValidacion += "\n>>El dato RUC no es válido!";
                    }
                }
            }
        }

        // Email and postal code are checked for every client, whatever the tax-id mode.
        if (!validator.isEmail(getValidString(txtCorreo.getText().toString()))) {
            todoCorrecto = false;
            msgErrorValidacion += "\n>>El dato Correo no es válido! \n Debe usar una dirección de correo electrónico válida.\n";
        }

        if (!validator.isCodigoPostal(getValidString(txtCP.getText().toString()))) {
            todoCorrecto = false;
            msgErrorValidacion += "\n>>El dato Codigo Postal no es válido! \n ";
        }

        // Numeric extra fields may be blank. Otherwise the text must parse with Double.valueOf, so
        // 12.5 passes and 12,5 adds an error naming that field.
        if (camposAdicionales != null && camposAdicionales.size() > 0) {

            if (controlesAdicionales != null && controlesAdicionales.size() > 0) {

                for (View control : controlesAdicionales) {
                    int tagControl = (int) control.getTag();

                    for (ClienteCampoAdicionalMovil campo : camposAdicionales) {
                        if (campo.getIdClienteCampo() == (tagControl)) {
                            Log.d("::::::::::::::", "Si son iguales");
                            EditText txtControl = (EditText) control;
                            Log.d("El texto del control", "-- " + txtControl.getText().toString());
                            if (campo.getLabelTipo() == 1) {
                                try {
                                    if (!txtControl.getText().toString().trim().equals("")) {
                                        Double.valueOf(txtControl.getText().toString());
                                    }

                                } catch (Exception e) {
                                    todoCorrecto = false;
                                    msgErrorValidacion += "\n>>El campo " + campo.getLabelNombre() + " no es un número válido.\n";

                                }
                            }

                        }

                    }

                }

            }

        }


        return todoCorrecto;
    }


    /**
     * Adds up the open balance of the client's orders and writes the debt, credit limit and
     * available credit labels. A failing query is only printed and leaves the debt at 0.
     */
    private void getAdeudos() {
        List<PedidoMovil> pedidosCursor = new ArrayList<PedidoMovil>();
        double totalPedido = 0;
        double adeudo = 0.0;
        double creditoDisponible = 0.0;
        StringBuilder selectionBuilder = null;
        List<PedidoMovil> listPedidos = null;

        try {

            selectionBuilder = new StringBuilder();

            // A debt counts orders that are active, not in status 3, 5 or 6, and where paid plus
            // bonus is less than the total. The amount added below is total − paid − bonus.
            selectionBuilder.append(" activo=1");
            selectionBuilder.append(" AND id_estatus_pedido<>3");
            selectionBuilder.append(" AND id_estatus_pedido<>6");
            selectionBuilder.append(" AND id_estatus_pedido<>5");
            selectionBuilder.append(" AND saldo_pagado + monto_bonificacion < total");
            selectionBuilder.append(" AND id_cliente=" + item.getIdMovilCliente());

            PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(this);
            listPedidos = pedidoMovilDaoImpl.findByDynamicWhere(selectionBuilder.toString(), true);
            Log.d(":::::::::","total encontrados "+listPedidos.size());
            for(PedidoMovil pedido : listPedidos) {

                double total = pedido.getTotal();
                double pagado = pedido.getSaldoPagado();
                Log.d("::::::::::::::::","total "+total+" pagado "+pagado);

                // Open balance is total minus paid minus bonus. For example, 500 − 200 − 50 adds
                // 250. Non-positive results are skipped even though the query already excludes
                // them.
                totalPedido = pedido.getTotal() - pedido.getSaldoPagado() - pedido.getMontoBonificacion();
                if(totalPedido>0) {
                    adeudo += totalPedido;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        if (adeudo > 0.0) {
            lblAdeudoPedido.setText("Adeudo: "+ new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(adeudo));

        } else {
            lblAdeudoPedido.setText("Cliente sin adeudos");
        }


        if (item != null) {
            double limiteCredito = item.getCreditoMontoMax();
            // Available credit is the client's limit minus the debt. For example, a limit of 1000
            // and a debt of 250 shows 750, while a debt of 1000 or more shows the no-credit text.
            creditoDisponible = item.getCreditoMontoMax() - adeudo;
            lblLimiteCredito.setText("Límite de crédito: "+ new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(limiteCredito));

            if (creditoDisponible > 0)

                lblCreditoDisponible.setText("Crédito disponible: "+ new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(creditoDisponible));

            else

                lblCreditoDisponible.setText("Sin crédito disponibe");
        }


    }


    //Se completan los datos del cliente en los controles de la pantalla
    protected void fillControls() {

        PedidoMovil ultimoPedido = null;
        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this);

        List<PedidoMovil> pedidoMovilList;
        try {
            // Orders come newest first, so index 0 is the last order. An empty list throws on
            // get(0), which leaves ultimoPedido null and shows the no-orders text.
            pedidoMovilList = pedidoMovilBO.findPedidos(" AND id_cliente=" + item.getIdMovilCliente() + " ORDER BY fecha_pedido DESC");
            ultimoPedido = pedidoMovilList.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (ultimoPedido != null) {
            lblUltimoPedido.setText("Total último pedido: "+ new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(ultimoPedido.getTotal()));
        } else {
            lblUltimoPedido.setText("El cliente no cuenta con pedidos");
        }


        getAdeudos();


        // Blank coordinates are skipped, and bad numbers are only printed. Either way latitud and
        // longitud keep their earlier values.
        if (!(getValidString(item.getLatitud()).equals(""))) {
            try {
                latitud = Double.parseDouble(item.getLatitud());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!(getValidString(item.getLongitud()).equals(""))) {
            try {
                longitud = Double.parseDouble(item.getLongitud());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if ((longitud != 0) && (latitud != 0)) {
            addMarker(latitud, longitud, item.getRazonSocial());
        }


        if (item.getCandadoVentas() == 1) {
            lblCandadoVentas.setVisibility(View.VISIBLE);
        }

        txtDetallesID.setText("Móvil: " + item.getIdMovilCliente() + "  |  Servidor: " + item.getIdCliente());
        txtDetallesNombre.setText(getValidString(item.getNombreCliente()));
        txtAPaterno.setText(item.getApellidoPaternoCliente());
        txtAMaterno.setText(item.getApellidoMaternoCliente());
        txtRazonSocial.setText(getValidString(item.getRazonSocial()));


        txtNombreComercial.setText(getValidString(item.getNombreComercial()));


        txtRFC.setText(getValidString(item.getRfcCliente()));


        txtCalle.setText(getValidString(item.getCalle()));


        txtNo.setText(getValidString(item.getNumero()));


        txtNoInterior.setText(getValidString(item.getNumeroInterior()));


        txtColonia.setText(getValidString(item.getColonia()));


        txtMunicipio.setText(getValidString(item.getMunicipio()));


        txtEstado.setText(getValidString(item.getEstado()));


        txtPais.setText(getValidString(item.getPais()));


        txtCP.setText(getValidString(item.getCodigoPostal()));


        txtContacto.setText(getValidString(item.getContacto()));


        txtTelefono.setText(getValidString(item.getTelefono()));
        txtLada.setText(item.getLada());
        txtExtension.setText(getValidString(item.getExtension()));
        txtTelefonoContacto1.setText(getValidString(item.getTelefonoContacto1()));
        txtTelefonoContacto2.setText(getValidString(item.getTelefonoContacto2()));
        txtTelefonoContacto3.setText(getValidString(item.getTelefonoContacto3()));
        txtTelefonoContacto4.setText(getValidString(item.getTelefonoContacto4()));

        txtCelular.setText(getValidString(item.getCelular()));


        txtCorreo.setText(getValidString(item.getCorreo()));
        txtDetalles_cliente_correo_area.setText(getValidString(item.getCorreoAreaInteresante()));


        txtFolioClienteMovil.setText(getValidString(item.getFolioClienteMovil()));

        txtDetalles_cliente_clave.setText(StringManage.getValidString(item.getClave()).trim());

        // The RFC becomes read-only unless the client is still pending completion (flag 1) or its
        // RFC contains the AAA010101 placeholder. In those cases the user can still fix it before
        // saving.
        if (item.getClientePendienteLlenar() != 1) {

            if (txtRFC.getText().toString().trim().indexOf("AAA010101") == -1) {
                txtRFC.setKeyListener(null);
                txtRFC.setEnabled(false);
            }
        }


        // Days are matched by substring, so a stored LUN,MIE checks only Monday and Wednesday.
        // Blank or null leaves all boxes as in the layout.
        if (!StringManage.getValidString(item.getDiasVisita()).equals("")) {

            chkDiaLun.setChecked(item.getDiasVisita().contains("LUN"));
            chkDiaMar.setChecked(item.getDiasVisita().contains("MAR"));
            chkDiaMie.setChecked(item.getDiasVisita().contains("MIE"));
            chkDiaJue.setChecked(item.getDiasVisita().contains("JUE"));
            chkDiaVie.setChecked(item.getDiasVisita().contains("VIE"));
            chkDiaSab.setChecked(item.getDiasVisita().contains("SAB"));
            chkDiaDom.setChecked(item.getDiasVisita().contains("DOM"));

        }

        // The application permission decides whether the credit checkbox is shown and enabled. Its
        // checked state always comes from the client, even when it is hidden.
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPermisoVentaCredito() == 1) {
            chkVentaCredito.setEnabled(true);
            chkVentaCredito.setVisibility(View.VISIBLE);

        } else {
            chkVentaCredito.setEnabled(false);
            chkVentaCredito.setVisibility(View.INVISIBLE);
        }

        if (item.getPermisoVentaCredito() == 1) {
            chkVentaCredito.setChecked(true);
        } else {
            chkVentaCredito.setChecked(false);
        }

        // Periodicity 1 to 4 selects the matching radio button. Any other value leaves the
        // layout's default state.
        switch (item.getPerioricidad()) {
            case 1:
                rbUnaSemana.setChecked(true);
                break;
            case 2:
                rbDosSemana.setChecked(true);
                break;
            case 3:
                rbTresSemana.setChecked(true);
                break;
            case 4:
                rbCuatroSemana.setChecked(true);
                break;
        }


        Log.d(this.getClass().getSimpleName(),"SaldoCliente: " + item.getSaldoCliente());


        // Stored contents are matched to controls by field id. A content row whose field has no
        // control in this screen, for example an inactive field, is ignored.
        List<ClienteCampoContenidoMovil> campoContenidoList = new ClienteCampoContenidoMovilDaoImpl(this).findByDynamicWhere(" id_movil_cliente = " + item.getIdMovilCliente());
        if (campoContenidoList != null && campoContenidoList.size() > 0) {

            for (ClienteCampoContenidoMovil contenido : campoContenidoList) {

                if (camposAdicionales != null && camposAdicionales.size() > 0) {
                    if (controlesAdicionales != null && controlesAdicionales.size() > 0) {
                        for (View control : controlesAdicionales) {
                            int tagControl = (int) control.getTag();
                            for (ClienteCampoAdicionalMovil campo : camposAdicionales) {
                                if (campo.getIdClienteCampo() == (tagControl) && contenido.getIdClienteCampo() == tagControl) {
                                    Log.d("::::::::::::::", "Si son iguales");
                                    EditText txtControl = (EditText) control;
                                    txtControl.setText(contenido.getLabelValor());
                                }

                            }

                        }

                    }

                }

            }


        }

    }

    /**
     * Builds a full update request from the form and hands it to WsSetCliente. Every save sets
     * modificarTodosCampos to 1 and pendienteLlenar to 0. It must be called only after
     * validaCampos passed, as btnGuardar_click does.
     */
    public void guardarRegistro() {
        LOG.g(ClientesListActivity.class.getSimpleName(), "guardarRegistro", "Se llena el CrearClienteRequest", DetalleClienteProActivity.this);
        CrearClienteRequest peticion = new CrearClienteRequest();

        peticion.setModificarTodosCampos(1);


        //Se llena la petición con todos los datos del cliente
        peticion.setRfcCliente(getValidString(txtRFC.getText().toString()));
        peticion.setClave(txtDetalles_cliente_clave.getText().toString().trim());
        peticion.setNombreCliente(getValidString(txtDetallesNombre.getText().toString()));
        peticion.setApellidoPaternoCliente(getValidString(txtAPaterno.getText().toString()));
        peticion.setApellidoMaternoCliente(getValidString(txtAMaterno.getText().toString()));
        peticion.setRazonSocial(getValidString(txtRazonSocial.getText().toString()));
        peticion.setNombreComercial(getValidString(txtNombreComercial.getText().toString()));

        peticion.setCalle(getValidString(txtCalle.getText().toString()));
        peticion.setNumero(getValidString(txtNo.getText().toString()));
        peticion.setNumeroInterior(getValidString(txtNoInterior.getText().toString()));
        peticion.setColonia(getValidString(txtColonia.getText().toString()));
        peticion.setCodigoPostal(getValidString(txtCP.getText().toString()));
        peticion.setPais(getValidString(txtPais.getText().toString()));
        peticion.setEstado(getValidString(txtEstado.getText().toString()));
        peticion.setMunicipio(getValidString(txtMunicipio.getText().toString()));
        peticion.setLada(getValidString(txtLada.getText().toString()));
        peticion.setTelefono(getValidString(txtTelefono.getText().toString()));

        peticion.setExtension(getValidString(txtExtension.getText().toString()));
        peticion.setTelefonoContacto1(getValidString(txtTelefonoContacto1.getText().toString()));
        peticion.setTelefonoContacto2(getValidString(txtTelefonoContacto2.getText().toString()));
        peticion.setTelefonoContacto3(getValidString(txtTelefonoContacto3.getText().toString()));
        peticion.setTelefonoContacto4(getValidString(txtTelefonoContacto4.getText().toString()));
        peticion.setCelular(getValidString(txtCelular.getText().toString()));
        peticion.setCorreo(getValidString(txtCorreo.getText().toString()));

        peticion.setContacto(getValidString(txtContacto.getText().toString()));
        peticion.setFolioClienteMovil(getValidString(txtFolioClienteMovil.getText().toString()));

        // Credit days and amount are copied unchanged from the loaded client, because the form has
        // no inputs for them.
        peticion.setCreditoDiasMax(item.getCreditoDiasMax());

        peticion.setCreditoMontoMax(item.getCreditoMontoMax());

        peticion.setPendienteLlenar(0);


        try {

            peticion.setIdCategoria(idCategoria);
        } catch (Exception e) {
            peticion.setIdCategoria(0);
        }
        if (categoria != null) {
            peticion.setCategoria(categoria);
        } else {
            peticion.setCategoria("");
        }

        try {
            // The working coordinates are sent only if at least one is non-zero. They may come
            // from the stored client point, a GPS fix or a map tap, whichever was set last.
            if (latitud != 0 || longitud != 0) {
                peticion.setLatitud(String.valueOf(latitud));
                peticion.setLongitud(String.valueOf(longitud));
                Log.d("DETALLE CLIENTE", "AQUI lat: " + latitud + " lng: " + longitud);
            }


        } catch (Exception e) {

            LOG.e(ClientesListActivity.class.getSimpleName(), "guardarRegistro", "Ocurrio un error: " + e.toString(), DetalleClienteProActivity.this);

            Log.d(ProspectoFormActivity.class.getSimpleName(),
                    "No se ha obtenido la ubicación (latitud,longitud) del dispositivo.");
        }

        try {

            String diasVisita = "";

            // Each checked day adds its code and a comma, and a trailing comma is removed. For
            // example, Monday and Wednesday give LUN,MIE, while DOM is appended without a comma.
            if (chkDiaLun.isChecked()) {
                diasVisita += "LUN,";
            }
            if (chkDiaMar.isChecked()) {
                diasVisita += "MAR,";
            }
            if (chkDiaMie.isChecked()) {
                diasVisita += "MIE,";
            }
            if (chkDiaJue.isChecked()) {
                diasVisita += "JUE,";
            }
            if (chkDiaVie.isChecked()) {
                diasVisita += "VIE,";
            }
            if (chkDiaSab.isChecked()) {
                diasVisita += "SAB,";
            }
            if (chkDiaDom.isChecked()) {
                diasVisita += "DOM";
            }

            if (diasVisita.endsWith(",")) {
                diasVisita = diasVisita.substring(0, diasVisita.length() - 1);
            }

            // If no radio button is checked, periodicity is left unset in the request.
            if (rbUnaSemana.isChecked()) {
                peticion.setPerioricidad(1);
            }
            if (rbDosSemana.isChecked()) {
                peticion.setPerioricidad(2);
            }
            if (rbTresSemana.isChecked()) {
                peticion.setPerioricidad(3);
            }
            if (rbCuatroSemana.isChecked()) {
                peticion.setPerioricidad(4);
            }

            // Credit sale permission is sent as 1 when checked and 2 when not checked.
            if (chkVentaCredito.isChecked()) {
                peticion.setPermisoVentaCredito(1);
            } else {
                peticion.setPermisoVentaCredito(2);
            }

            peticion.setDiasVisita(diasVisita);


        } catch (Exception e) {
            LOG.e(ClientesListActivity.class.getSimpleName(), "guardarRegistro", "Ocurrio un error: " + e.toString(), DetalleClienteProActivity.this);

            Log.d(this.getClass().getSimpleName(),
                    "Error al obtener días de visita seleccionados por el usuario.");

        }


        // Builds one content item per extra-field control. The request's content list is set only
        // when at least one item exists.
        List<WsItemClienteCampoContenidoRequest> listaContenido = new ArrayList<WsItemClienteCampoContenidoRequest>();

        if (camposAdicionales != null && camposAdicionales.size() > 0) {
            if (controlesAdicionales != null && controlesAdicionales.size() > 0) {

                for (View control : controlesAdicionales) {
                    int tagControl = (int) control.getTag();
                    for (ClienteCampoAdicionalMovil campo : camposAdicionales) {
                        if (campo.getIdClienteCampo() == (tagControl)) {
                            Log.d("::::::::::::::", "Si son iguales");
                            EditText txtControl = (EditText) control;
                            Log.d("El texto del control", "-- " + txtControl.getText().toString());
                            WsItemClienteCampoContenidoRequest itemRequest = new WsItemClienteCampoContenidoRequest();
                            itemRequest.setIdCliente(item.getIdCliente());
                            itemRequest.setIdClienteCampo(campo.getIdClienteCampo());
                            ClienteCampoContenidoMovil campoContenido = null;
                            try {
                                // An existing stored value keeps its server and mobile content
                                // ids. When there is none, or the lookup throws, both ids are -1,
                                // which marks a new value.
                                campoContenido = new ClienteCampoContenidoMovilDaoImpl(this).findByDynamicWhere(" id_cliente_campo=" + campo.getIdClienteCampo() + " AND id_movil_cliente=" + item.getIdMovilCliente()).get(0);
                            } catch (Exception e) {

                            }
                            if (campoContenido != null) {
                                itemRequest.setIdContenido(campoContenido.getIdContenido());
                                itemRequest.setIdMovilContenido(campoContenido.getIdMovilContenido());
                            } else {
                                itemRequest.setIdContenido(-1);
                                itemRequest.setIdMovilContenido(-1);
                            }


                            itemRequest.setLabelValor(txtControl.getText().toString());

                            listaContenido.add(itemRequest);
                        }
                    }


                }

            }

        }

        if (listaContenido.size() > 0) {
            peticion.setListaContenido(listaContenido);
        }

        LOG.g(ClientesListActivity.class.getSimpleName(), "guardarRegistro", "Se ejecuta el serivicio en segundo plani", DetalleClienteProActivity.this);

        // The request is handed to WsSetCliente with this screen's parent id. The location flags
        // are reset right after execute() returns.
        WsSetCliente client = new WsSetCliente(DetalleClienteProActivity.this, WsSetCliente.Companion.getPARENT_ACTIVITY_DETALLE_CLIENTE_PRO(), peticion, null,false);
        client.execute();
        actualizarUbicacionClienteConsultado = false;
        latitudClienteConsultado = "";
        longitudClienteConsultado = "";


    }


    /**
     * Shows the accumulated validation messages. The dialog cannot be cancelled, so OK is the only
     * way out, and OK clears msgErrorValidacion for the next attempt.
     */
    public void crearmensaje(String msj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msj)
                .setTitle("Datos inválidos")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        msgErrorValidacion = "";
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses the client's stored point, not the working coordinates, so a tapped or GPS point that
     * was not saved is ignored. After starting navigation the screen closes.
     */
    public void btnNavegar_click(View view) {
        String latitud = StringManage.getValidString(item.getLatitud());
        String longitud = StringManage.getValidString(item.getLongitud());

        if (latitud.trim().equals("") || longitud.trim().equals("")) {

            Toast.makeText(this, "El cliente seleccionado no cuenta con información de localización", Toast.LENGTH_LONG).show();
        } else {
            Launch_map mapa = new Launch_map(latitud, longitud, this);
            finish();
        }
    }

    /**
     * Saving requires permisoAccionesCliente 2 or 3. The user confirms first, then validaCampos
     * decides between guardarRegistro and the error dialog.
     */
    public void btnGuardar_click(View view) {

        int permisoAccionesCliente = new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPermisoAccionesCliente();

        if (permisoAccionesCliente == 2 || permisoAccionesCliente == 3) {
            AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);
            dialogo1.setTitle("Atención!");
            dialogo1.setMessage("¿Desea guardar los cambios realizados al cliente?");
            dialogo1.setPositiveButton("Sí, guardar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    dialogo1.dismiss();
                    if (validaCampos()) {
                        guardarRegistro();
                    } else {
                        crearmensaje("Revise las siguientes advertencias:\n\n" + msgErrorValidacion);
                    }
                }
            });
            dialogo1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogo1, int id) {
                    dialogo1.dismiss();
                }
            });
            dialogo1.show();

        } else {
            Toast.makeText(this, "El usuario no cuenta con permiso para modificar el cliente", Toast.LENGTH_LONG).show();
        }

    }

    public void btnCancelar_click(View view) {
        finish();
    }

    /**
     * Binds the map view and keeps its controller for updateLocation and onCreate. Running it
     * again on permission grant rebinds the same view.
     */
    private void setUpMapIfNeeded() {
        mMap = (MapView) findViewById(com.alrerix.demo.fensmovil.R.id.map);
        mMap.setBuiltInZoomControls(true);
        mMap.setMultiTouchControls(true);

        mapController = mMap.getController();

    }

    /**
     * On grant the map is set up again. On denial a toast explains that maps need the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUpMapIfNeeded();


            } else {
                Toast.makeText(this, "Sin permiso de escritura, activa éste permiso para poder visualizar los mapas", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Success dialog for a client save. It shows the id returned in the response and closes the
     * screen when dismissed.
     */
    public void crearClienteServidor_Exito(WSResponseInsert resp) {
        //Mostramos mensaje informativo y cerramos la activity.
        long idServidor = resp.getIdObjetoCreado();


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El registro fue exitosamente actualizado.\n\n El ID del cliente es: " + idServidor)
                .setTitle("Registro actualizado")
                .setCancelable(false)
                .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DetalleClienteProActivity.this.finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Dialog for a client kept only locally while offline mode is on. It closes the screen when
     * dismissed.
     */
    public void crearClienteServidor_FueraLinea() {
        //Mostramos mensaje informativo y cerramos la activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El cliente se guardo en local, está activado el permiso fuera de linea por lo que no se sincronizará hasta que se active.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DetalleClienteProActivity.this.finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Failure dialog that shows the server's error text. Like the other two save dialogs, it
     * closes the screen when dismissed.
     */
    public void crearClienteServidor_Error(WSResponseInsert resp) {
        //Mostramos mensaje informativo y cerramos la activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El Cliente no ha sido registrado en el servidor." + "\n" + resp.getMsgError())
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DetalleClienteProActivity.this.finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Great-circle distance in kilometres by the spherical law of cosines. crearPedido multiplies
     * the result by 1000 to compare it in metres.
     */
    public double calcularDistancia(double lat1, double long1, double lat2, double long2) {
        Log.d("Calcular distancia", "Latitud1: " + lat1 + " Longitud1: " + long1 + " Latitud2: " + lat2 + "Logitud2 : " + long2);

        if ((String.valueOf(lat1).lastIndexOf("S") != -1) || (String.valueOf(lat1).lastIndexOf("s") != -1)) {
            lat1 = lat1 * -1;
        }

        if ((String.valueOf(lat1).lastIndexOf("W") != -1) || (String.valueOf(lat1).lastIndexOf("w") != -1)) {
            lat1 = lat1 * -1;
        }
        if ((String.valueOf(lat2).lastIndexOf("S") != -1) || (String.valueOf(lat2).lastIndexOf("s") != -1)) {
            lat2 = lat2 * -1;
        }

        if ((String.valueOf(lat2).lastIndexOf("W") != -1) || (String.valueOf(lat2).lastIndexOf("w") != -1)) {
            lat2 = lat2 * -1;
        }
        if ((String.valueOf(long1).lastIndexOf("S") != -1) || (String.valueOf(long1).lastIndexOf("s") != -1)) {
            long1 = long1 * -1;
        }

        if ((String.valueOf(long1).lastIndexOf("W") != -1) || (String.valueOf(long1).lastIndexOf("w") != -1)) {
            long1 = long1 * -1;
        }
        if ((String.valueOf(long2).lastIndexOf("S") != -1) || (String.valueOf(long2).lastIndexOf("s") != -1)) {
            long2 = long2 * -1;
        }

        if ((String.valueOf(long2).lastIndexOf("W") != -1) || (String.valueOf(long2).lastIndexOf("w") != -1)) {
            long2 = long2 * -1;
        }

        double teta1 = long1 - long2;
        double distancia = 0;
        // dtr is about π/180 and turns degrees into radians before the trigonometric functions.
        double dtr = 0.01745329;
        lat1 = lat1 * dtr;
        lat2 = lat2 * dtr;
        teta1 = teta1 * dtr;
        // The sum is the cosine of the central angle. acos gives radians, 57.29577951 turns them
        // into degrees, and 111.302 km per degree gives the distance. Two points one degree of
        // latitude apart on the same meridian give about 111.3 km.
        distancia = (Math.sin(lat1) * Math.sin(lat2)) +
                (
                        (Math.cos(lat1) * Math.cos(lat2)) *
                                Math.cos(teta1));

        //---distancia en kilometros (grados * km por grado)--
        distancia = Math.acos(distancia) * 57.29577951 * 111.302;
        distancia = distancia * 100.0 / 100.0;
        return distancia;
    }

    public void btnNuevoPedido_click(View view) {

        // Order creation goes through role and distance checks in crearPedido rather than opening
        // the order screen directly.
        crearPedido();
    }

    public void btnCobrar_click(View view) {
        // Collecting opens the order list filtered to this client's orders with debt.
        cobrar(item);
    }

    public void btnVisitar_click(View view) {
        // Starts the visit flow: reason, next date, comment, then sending the visit.
        registraVisita(item);
    }


    public void btnCobranzaCliente_click(View view) {
        // Opens the client's collection list, passing the whole client object.
        Intent in = new Intent(this, ClienteCobranzaListActivity.class);
        in.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", item);
        startActivity(in);
    }

    /**
     * Lets only seller-type roles start a sale. When a mandatory distance is configured, the
     * device must be within that many metres of the client's stored point.
     */
    public void crearPedido() {

        int rol = new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRolEmpleado();


        // A missing role (0 or -1) is treated as role 31.
        if (rol <= 0) { // si el rol es -1 quiere decir que no existe asi que lo dejare como 31 vendedor campo
            rol = 31;
        }

        if (rol == DatosSesionBO.ROL_VENDEDOR || rol == DatosSesionBO.ROL_CONDUCTOR_VENDEDOR || rol == DatosSesionBO.ROL_REPRESENTANTE) { //siempre y cuando sea el administrador de ventas o un vendedor


            // A mandatory distance of 0 or less means no proximity check, and the sale dialog
            // opens directly.
            if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getDistanciaObligatoria() > 0) {

                if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getDistanciaObligatoria() < 100)
                    new PermisoAplicacionMovilBO(this).getPermisosAplicacion().setDistanciaObligatoria(100);

                double latituddistanciaObligatoria = 0;
                double longitudDistanciaObligatoria = 0;

                try {
                    latituddistanciaObligatoria = Double.valueOf(item.getLatitud());
                    longitudDistanciaObligatoria = Double.valueOf(item.getLongitud());
                    Toast.makeText(this,"Tel.. lat:"+appSesion.getDispositivo_latitud()+" long "+appSesion.getDispositivo_longitud()+" cliente... lat "+latituddistanciaObligatoria+" long "+longitudDistanciaObligatoria,Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }

                // If the client has no usable stored point, both values stay 0 and nothing
                // happens: no dialog and no message.
                if (longitudDistanciaObligatoria != 0 || latituddistanciaObligatoria != 0) {
                    Toast.makeText(this, "La distancia " + calcularDistancia(latituddistanciaObligatoria, longitudDistanciaObligatoria, Double.valueOf(appSesion.getDispositivo_latitud()), Double.valueOf(appSesion.getDispositivo_longitud())) *1000, Toast.LENGTH_SHORT).show();
                    // Kilometres times 1000, truncated to whole metres. For example, 0.0857 km
                    // becomes 85 m, which passes a limit of 100.
                    int distancia = (int) (calcularDistancia(latituddistanciaObligatoria, longitudDistanciaObligatoria, Double.valueOf(appSesion.getDispositivo_latitud()), Double.valueOf(appSesion.getDispositivo_longitud())) *1000);


                    Log.d(":::::::::::", "Distancia " + distancia+" distancia obligatoria "+new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getDistanciaObligatoria());
                    if (distancia <= new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getDistanciaObligatoria()) {
                        ventaVisita(item);
                    } else {
                        Toast.makeText(this, "No te encuentras cerca de la ubicación del cliente por lo que no se pueden realizar operaciones con este", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                ventaVisita(item);
            }

        } else {
            Toast.makeText(this, "El rol asignado no permite realizar pedidos", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Offers two ways to sell to the client: a regular order through nuevoPedido, or a quick sale
     * through ventaRapida.
     */
    public void ventaVisita(final ClienteMovil item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Venta o registro");


        alert.setMessage("Desea realizar una venta/pedido ó registrar una visita a este cliente?");
        // Back closes the dialog. Returning false lets the default key handling run as well.
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    dialog.dismiss();
                }
                return false;
            }
        });

        alert.setNeutralButton("Venta/Pedido", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
                nuevoPedido(item);


            }
        });

        alert.setNegativeButton("Venta rápida", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ventaRapida(item);
            }
        });

        alert.show();
    }

    /**
     * Both flags ask the order list to show only this client's orders that still owe money.
     */
    public void cobrar(ClienteMovil item) {
        Intent intent = new Intent(this, PedidosListActivityV2.class);
        intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", item);
        intent.putExtra("filtroCliente", true);
        intent.putExtra("filtroAdeudados", true);
        startActivity(intent);
    }

    /**
     * Quick sale requires permisoVentaRapida equal to 1. It opens the same order screen with the
     * is_venta_rapida flag set.
     */
    public void ventaRapida(ClienteMovil item) {
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPermisoVentaRapida() == 1) {
            Intent intent = new Intent(this, PedidoNuevoProActivity.class);
            intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", item);
            intent.putExtra("is_venta_rapida", true);
            startActivity(intent);
        } else {
            Toast.makeText(this, "No tiene permiso para realizar ventas rápidas", Toast.LENGTH_SHORT).show();
        }
    }


    //Datos para registrar la visita a cliente**************************************************************************************************
    int motivoRegistroVisita = 4;
    /**
     * motivoRegistroVisita is the reason code for the next visit, 4 (Otro) by default and reset to
     * 4 after each send. aceptar makes sure the credit charge for a visit happens at most once per
     * instance of this screen.
     */
    private boolean aceptar = false;

    public void nuevoPedido(ClienteMovil item) {
        Intent intent = new Intent(this, PedidoNuevoProActivity.class);
        intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", item);
        startActivity(intent);
    }

    //Metodo para registrar la visita a cliente
    public void registraVisita(final ClienteMovil datos) {


        // Device coordinates are captured when the flow starts, so the visit records the position
        // at that moment even if a GPS fix arrives later.
        final double latitud_empleado = Double.parseDouble(appSesion.getDispositivo_latitud());
        final double longitud_empleado = Double.parseDouble(appSesion.getDispositivo_longitud());

        final CharSequence[] items = {"Local cerrado", "Sin dinero", "Aún cuenta con mercancía", "Otro"};


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Selecione motivo");

        // Nothing is preselected. If the user continues without picking, the reason stays at its
        // current value, 4 after a previous send or at start.
        alert.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // == works here because items holds these same literals, and equal string literals
                // are one interned object in Java.
                if (items[which] == "Local cerrado") {
                    motivoRegistroVisita = 1;
                } else if (items[which] == "Sin dinero") {
                    motivoRegistroVisita = 2;
                } else if (items[which] == "Aún cuenta con mercancía") {
                    motivoRegistroVisita = 3;
                } else if (items[which] == "Otro") {
                    motivoRegistroVisita = 4;
                }
            }
        });

        alert.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses locals named like the date fields to seed the picker with today. onDateSet
                // writes the chosen date to the fields through the outer instance.
                Toast.makeText(DetalleClienteProActivity.this, "Seleccione la fecha para la proxima visita", Toast.LENGTH_SHORT).show();

                final Calendar mcurrentDate = Calendar.getInstance();
                int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(DetalleClienteProActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        DetalleClienteProActivity.this.mYear = selectedyear;
                        // DatePicker months are zero-based, so one is added before building the
                        // day/month/year string.
                        DetalleClienteProActivity.this.mMonth = selectedmonth + 1;
                        DetalleClienteProActivity.this.mDay = selectedday;
                        String fecha = DateManage.partDateToString(DetalleClienteProActivity.this.mDay, DetalleClienteProActivity.this.mMonth, DetalleClienteProActivity.this.mYear);
                        // parseDateMex only validates the string. If it throws, the flow stops
                        // with an error box.
                        try {
                            //Obtenermos la fecha como DATE para validar
                            DateManage.parseDateMex(fecha);
                        } catch (Exception e) {
                            MessageBox.infoBox(DetalleClienteProActivity.this, "Error al convertir fecha.", "Ocurrio un error al convertir fecha seleccionada.", 1).show();
                            e.printStackTrace();
                            return;
                        }

                        final GenericValidator genericValidator = new GenericValidator();
                        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                        Date fechaEntregaDate = new Date();
                        try {
                            // If this parse fails, fechaEntregaDate keeps the current time and
                            // passes as today.
                            fechaEntregaDate = sdf.parse(fecha);
                        } catch (ParseException ex) {

                        }

                        // Accepts any date later than now, or today through the day-string
                        // comparison, since today's midnight is earlier than now. For example,
                        // yesterday shows the toast and ends the flow.
                        if (!((new Date().before(fechaEntregaDate))
                                ||
                                (sdf.format(new Date()).trim().equals(sdf.format(fechaEntregaDate).trim())))) {
                            Toast.makeText(DetalleClienteProActivity.this, "La fecha no puede ser anterior a la fecha actual", Toast.LENGTH_SHORT).show();


                        } else {
                            if (genericValidator.isDate(fecha)) {
                                Log.i(ClientesListActivity.class.getSimpleName(), "Fecha de entrega elegida: " + fecha);


                                AgendaMovil agendaMovil = new AgendaMovil();
                                AgendaMovilDaoImpl agendaMovilDaoImpl = new AgendaMovilDaoImpl(DetalleClienteProActivity.this);
                                String nombreCliente = "";
                                // The task uses the business name. When that is blank it uses
                                // first name plus paternal surname, and either part may be
                                // missing.
                                if (datos.getRazonSocial().trim().equals("")) {
                                    if (datos.getNombreCliente() != null) {
                                        nombreCliente = datos.getNombreCliente();
                                    }
                                    if (datos.getApellidoPaternoCliente() != null) {
                                        nombreCliente += " " + datos.getApellidoPaternoCliente();
                                    }
                                } else {
                                    nombreCliente = datos.getRazonSocial();
                                }
                                //Continuar: Ejecutar insert de tarea de visita a cliente.
                                agendaMovil.setDescripcionTarea("Visitar al cliente " + nombreCliente);

                                //En el Modelo de datos se guarda en este formato :)
                                SimpleDateFormat sdfS = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                                // Dates are stored as English MMM d, yyyy text, the format the
                                // agenda table expects.
                                agendaMovil.setFechaCreacion(sdfS.format(new Date()));
                                agendaMovil.setFechaProgramada(sdfS.format(fechaEntregaDate));
                                agendaMovil.setIdCliente(datos.getIdCliente());
                                agendaMovil.setIdEmpleado(appSesion.getIdEmpleado());
                                agendaMovil.setNombreTarea("Visita a cliente");
                                agendaMovil.setIdEstatus(1);
                                agendaMovil.setIdAgenda(-1);


                                // opeFechas with -1 gives this time yesterday, so any date that
                                // passed the earlier check is scheduled.
                                if (fechaEntregaDate.after(opeFechas(new Date(), -1))) {
                                    //Solo agregamos la agenda en caso de que la fecha NO SEA ANTERIOR a la fecha actual de registro.
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                                    try {

                                        // Skips the insert when the client already has a task on
                                        // that date, matching by LIKE on the SQL date-time text.
                                        // The agenda uses the server client id, while the visit
                                        // record below uses the mobile id.
                                        List<AgendaMovil> listaActual = agendaMovilDaoImpl.findByDynamicWhere(" id_cliente=" + agendaMovil.getIdCliente() + " and fecha_programada like '%" + DateManage.dateToSQLDateTime(dateFormat.parse(agendaMovil.getFechaProgramada())) + "%'");
                                        if (listaActual.size() <= 0) {
                                            agendaMovilDaoImpl.insert(agendaMovil);
                                            Toast.makeText(DetalleClienteProActivity.this, "Se creo la tarea de visita en la fecha seleccionada", Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }


                                // Asks for a free-text comment. Cancelling here leaves any agenda
                                // task already inserted above and sends no visit.
                                AlertDialog.Builder alert = new AlertDialog.Builder(DetalleClienteProActivity.this);
                                alert.setTitle("Comentarios");
                                alert.setMessage("Agrega un comentario de la visita");

                                final EditText input = new EditText(DetalleClienteProActivity.this);
                                input.setLines(10);
                                input.setMinLines(4);
                                alert.setView(input);

                                alert.setPositiveButton("Registrar visita a cliente", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        List<RegistroVisitaClienteMovil> registroVisitaClienteList = new ArrayList<RegistroVisitaClienteMovil>();
                                        RegistroVisitaClienteMovil registroVisitaClienteMovil = new RegistroVisitaClienteMovil();
                                        RegistroVisitaClienteMovilBO registroVisitaClienteBO = new RegistroVisitaClienteMovilBO(DetalleClienteProActivity.this.getApplicationContext());

                                        // Both the mobile and server ids are -1 because the visit
                                        // is new and not yet synchronized; nuevo 1 marks it as an
                                        // insert.
                                        registroVisitaClienteMovil.setIdMovilResgistroVisitaCliente(-1);

                                        registroVisitaClienteMovil.setComentarios(input.getText().toString());
                                        Log.d("Comentarios", " - " + input.getText().toString());
                                        //Fecha: Fecha local del movil
                                        registroVisitaClienteMovil.setFechaHoraDate(new Date());
                                        //Id del cliente en el movil
                                        registroVisitaClienteMovil.setIdCliente(datos.getIdMovilCliente());
                                        //Id del empleado
                                        registroVisitaClienteMovil.setIdEmpleado(appSesion.getIdEmpleado());
                                        //Id de la empresa
                                        registroVisitaClienteMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                                        //Opcion de motivo
                                        registroVisitaClienteMovil.setIdOpcion(motivoRegistroVisita);
                                        //Id del registro de visita del servidor, -1 mientras no se registre en el servidor
                                        registroVisitaClienteMovil.setIdServerRegistroVisitaCliente(-1);
                                        //Latitud de la visita
                                        registroVisitaClienteMovil.setLatitud(latitud_empleado);
                                        //Longitud de la visita
                                        registroVisitaClienteMovil.setLongitud(longitud_empleado);
                                        //nuevo (1) o modificado (2)
                                        registroVisitaClienteMovil.setNuevo(1);

                                        registroVisitaClienteList.add(registroVisitaClienteMovil);

                                        // With pay-per-use billing (tipoCobro 1), the first visit
                                        // sent from this screen spends one credit and logs a
                                        // type-2 entry. aceptar becomes true even for other
                                        // billing types, so later visits here never charge.
                                        if (!aceptar) {


                                            DatosCobroMovilBO bo = new DatosCobroMovilBO(DetalleClienteProActivity.this);
                                            DatosCorboMovil datosCobro = bo.getDatosCobro();

                                            if (datosCobro.getTipoCobro() == 1) {

                                                datosCobro.setCreditos(datosCobro.getCreditos() - 1);
                                                bo.updateOrCreate(datosCobro);

                                                BitacoraCreditoOperacionMovil mov = new BitacoraCreditoOperacionMovil();
                                                mov.setCantidad(1);
                                                mov.setComentarios("Consumo datos por visita a cliente " + datos.getNombreCliente());
                                                mov.setFechaHora(new Date());
                                                mov.setFolioMovil("S/F");
                                                mov.setIdCliente(datos.getIdCliente());
                                                mov.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                                                mov.setIdEstatus(1);
                                                mov.setIdProspecto(0);
                                                mov.setIdUsuario(appSesion.getIdEmpleado());
                                                mov.setMontoOperacion(0.0);
                                                mov.setNombreCliente(datos.getNombreCliente());
                                                mov.setTipo(2);


                                                new BitacoraCreditoOperacionMovilDaoImpl(DetalleClienteProActivity.this).insert(mov);

                                            }

                                            aceptar = true;

                                        }

                                        // Sends the single visit with parent id 3. The motive is
                                        // reset to 4 so the next visit starts from Otro.
                                        WsSetVisitaCliente peticion = new WsSetVisitaCliente();
                                        peticion.setApplicationContext(DetalleClienteProActivity.this);//Asignar al contexto donde se llama la tarea para mostrar mensajes.
                                        peticion.setParent_activity_id(3);
                                        peticion.setData(registroVisitaClienteList);
                                        peticion.execute();

                                        motivoRegistroVisita = 4;//Regresa a su lugar el 4(OTRO)
                                    }
                                });

                                alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Canceled.
                                        dialog.dismiss();
                                    }
                                });

                                alert.show();


                            } else {
                                Toast.makeText(DetalleClienteProActivity.this, "No se específico una fecha válida!", Toast.LENGTH_LONG).show();
                            }
                        }


                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();


            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

            }
        });

        alert.show();

    }

    /**
     * Shifts a date by whole days, keeping the time of day. For example, -1 applied at 10:00 gives
     * 10:00 of the previous day.
     */
    public Date opeFechas(Date fecha, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fecha);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }

    /**
     * After a successful visit, Imprimir opens the print menu for the given visit id. Cerrar only
     * dismisses and keeps this screen open.
     */
    public void registrVisitaServidor_Exito(final int pedidoMovil) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("La visita al cliente se registró correctamente.").setTitle("Visita a cliente").setCancelable(false).setNeutralButton("Imprimir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(DetalleClienteProActivity.this, MenuImpresionRegistroVisita.class);
                intent.putExtra("registro_visita", pedidoMovil);
                startActivity(intent);
            }
        }).setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Failure dialog for a visit. It closes the screen when dismissed.
     */
    public void registrVisitaServidor_Error(InsertRegistroVisitaClienteResponse resp) {
        //Mostramos mensaje informativo y cerramos la activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("La visita no ha sido registrada en el servidor.")
                .setTitle("Visita a cliente")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DetalleClienteProActivity.this.finish();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The visit is kept locally but not synced. Imprimir still opens the print menu, and OK closes
     * the screen.
     */
    public void registrVisitaServidor_SinConexion(final int pedidoMovil) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("La visita fue almacenada pero NO sincronizada").setTitle("Visita a cliente").setCancelable(false).setNeutralButton("Imprimir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                Intent intent = new Intent(DetalleClienteProActivity.this, MenuImpresionRegistroVisita.class);
                intent.putExtra("registro_visita", pedidoMovil);
                startActivity(intent);
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                DetalleClienteProActivity.this.finish();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
//******************************************************************************************************************

    //** RECOMPENSAS ********************************************
    public void descargaProductosAcumulados() {
        // Called from onCreate right after item is read. It passes the client with this screen's
        // parent id and -1 as its last argument.
        WsGetClienteById svc = new WsGetClienteById(this, WsGetClienteById.Companion.getPARENT_CLIENTE_DETALLE(), item, -1);
        svc.execute();
    }


    //**********************************************************

    void updateLocation(double lat, double lng) {
        // Recentres the map at zoom 100 and replaces the single client marker, removing the old
        // overlay first. The map tap overlay added in initEvents is not touched.
        mMap.removeAllViews();
        GeoPoint gp = new GeoPoint(lat, lng);
        mapController.animateTo(gp);
        mapController.setZoom(100);

        ////LIMPIAR OVERLAY
        if (marker != null) {
            mMap.getOverlays().remove(marker);
        }
        marker = new Marker(mMap);
        marker.setPosition(gp);
        // The marker title is the client's trade name, shown as an empty string when null.
        marker.setTitle(StringManage.getValidString(item.getNombreComercial()));

        marker.setImage(getResources().getDrawable(R.drawable.boton_clientes));
        marker.setIcon(getResources().getDrawable(R.drawable.boton_clientes));
        mMap.getOverlays().add(marker);

        // invalidate forces a redraw so the moved marker appears at once.
        mMap.invalidate();


    }

    private void addMarker(double lat, double lng, String title) {

    }

    /**
     * Listener instance that the delayed removal inside MyLocationListener unregisters.
     */
    MyLocationListener lmh = new MyLocationListener();


    /**
     * Location callbacks that record whether a provider is on in the session. A fix schedules the
     * listener's own removal.
     */
    public class MyLocationListener implements LocationListener {


        @Override
        public void onLocationChanged(Location loc) {
            double lat_int = loc.getLatitude();
            double lng_int = loc.getLongitude();

            String cose = loc.getProvider();


            //Se quitan las actualizaciones de ubicación tras 5 segundos
            Runnable tr = new Runnable() {

                @Override
                public void run() {

                    try {
                        // A background thread waits 5000 ms and then unregisters lmh. This keeps
                        // the UI thread free during the wait.
                        Thread.sleep(5000);
                        locationManager.removeUpdates(lmh);
                    } catch (SecurityException e) {

                        System.out.println("[Asíncrono] Error al intentar eliminar Actualizaciones GPS. " + e.toString());
                        e.printStackTrace();
                    } catch(InterruptedException e){

                    }

                }
            };

            Thread tAux = new Thread(tr);
            tAux.start();

        }//fin del metodo OnLocationChanged


        @Override
        public void onProviderDisabled(String provider) {
            // Provider state is stored on the application session object so other screens can read
            // whether GPS is active.
            System.out.println("GPS off------");
            ((DatosSesion) getApplicationContext()).setGpsActivo(false);
        }

        @Override
        public void onProviderEnabled(String provider) {
            System.out.println("GPS on------");
            ((DatosSesion) getApplicationContext()).setGpsActivo(true);

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Maps null to an empty string so callers can call trim() or equals() on the result.
     */
    private String getValidString(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    //obtener el mejor provider
    private boolean isLocationEnable() {
        // Location counts as available if either the GPS provider or the network provider is
        // enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Requests periodic fixes from the best enabled provider for fine accuracy at low power.
     * Nothing happens when location is off or no provider qualifies.
     */
    private void getBestLocation() {
        if (isLocationEnable()) {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);

            String providerName = locationManager.getBestProvider(criteria, true);

            if (providerName != null) {
                try {
                    // A fix arrives at most every 40 s and only after moving 10 m. A missing
                    // location permission raises SecurityException, which is printed and leaves no
                    // updates running.
                    locationManager.requestLocationUpdates(providerName, 40 * 1000, 10, locationListenerBest);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Active GPS listener. Each fix overwrites the working coordinates and the session's device
     * position, then moves the marker and shows the location tab.
     */
    private final LocationListener locationListenerBest = new LocationListener() {
        public void onLocationChanged(Location location) {
            latitud = location.getLatitude();
            longitud = location.getLongitude();
            // Storing the fix in the session also updates the device position that crearPedido and
            // registraVisita read later.
            appSesion.setDispositivo_latitud(String.valueOf(latitud));
            appSesion.setDispositivo_longitud(String.valueOf(longitud));
            updateLocation(latitud, longitud);
            tabs.setCurrentTab(1);

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };


}
