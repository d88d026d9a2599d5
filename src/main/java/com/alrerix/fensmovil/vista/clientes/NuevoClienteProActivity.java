/*
 * Screen that collects a new customer's data across three tabs (general info, address, map
 * location), validates it in two tiers and submits it as a CrearClienteRequest through
 * WsSetCliente. onCreate builds the form in a fixed order: it looks up the views and fills the
 * validation lists, then adds the extra fields loaded from the local database, the category
 * spinner, the tabs and the osmdroid map. The location is read automatically on the first onResume
 * and offered to the user as an address suggestion. The fields latitud and longitud are shared by
 * the tracker read, the map tap overlay, the reverse-geocoding callbacks and the location
 * listener, and guardarRegistro sends whatever they hold at that moment. Saving may first deduct
 * one data credit locally; the crearClienteServidor_ methods report the outcome in a dialog and
 * then close the screen.
 */
package com.alrerix.fensmovil.vista.clientes;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.services.ReverseGeocodingTask;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.MyTracker;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.prospecto.ProspectoFormActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.request.CrearClienteRequest;
import com.alrerix.sgfens.ws.request.WsItemClienteCampoContenidoRequest;
import com.alrerix.sgfens.ws.response.GetDirecciones.AddressDetail;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import ir.hamsaa.RtlMaterialSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

/**
 * Keeps the form's views in fields, so initControls must run before any method that reads them.
 * Every validator, geocoding callback and guardarRegistro works on these same view references, and
 * several methods share the coordinate and validation fields below.
 */
@Deprecated
public class NuevoClienteProActivity extends FragmentActivity {
    /**
     * The application object cast to DatosSesion. It supplies the company and employee ids used
     * for the folio and the credit log, and it stores the last known device coordinates as
     * strings.
     */
    private DatosSesion appSesion;

    /**
     * guardarRegistro copies this into the request. btnAceptar_click resets it to 0 on every
     * press, and only the Continuar button of the invoicing warning sets it to 1 before saving.
     */
    private int pendienteLlenar = 0; // 0 es que se modificaron todos los campos, 1 es registro que le faltan campos.
    /**
     * Coordinates sent with the customer, where 0 means unknown. initReverseGeocodingRelocation
     * and locationListenerBest treat a zero in either value as no fix, and guardarRegistro sends a
     * zero as the text "0.0".
     */
    double latitud = 0, longitud = 0;
    TextView lblNombre, lblAPaterno, lblAMaterno, lblRazonSocial, lblRFC, lblCalle, lblNo, lblNoInterior, lblColonia, lblMunicipio, lblEstado,
            lblCP, lblContacto, lblLada, lblTelefono, lblExtension, lblCelular, lblCorreo, lblFolioClienteMovil,lblPais;
    /**
     * Set after the first pass through the credit block in guardarRegistro, so a repeated save
     * from the same screen instance does not deduct another credit.
     */
    boolean aceptar = false;
    EditText txtNombre, txtAPaterno, txtAMaterno, txtRazonSocial, txtRFC, txtCalle, txtNo, txtNoInterior, txtColonia, txtMunicipio, txtEstado,
            txtCP, txtContacto, txtLada, txtTelefono, txtExtension, txtCelular, txtCorreo, txtFolioClienteMovil,txtPais;
    EditText txtNombreComercial, txtTelefonoContacto1, txtTelefonoContacto2, txtTelefonoContacto3, txtTelefonoContacto4,
            txtDetalles_cliente_clave;
    CheckBox chkDiaLun, chkDiaMar, chkDiaMie, chkDiaJue, chkDiaVie, chkDiaSab, chkDiaDom, chkVentaCredito;
    RadioButton rbUnaSemana, rbDosSemana, rbTresSemana, rbCuatroSemana;
    /**
     * Hard validation messages built by validarCamposOblogatorios and shown when a mandatory check
     * fails. Each entry starts with a line break and ">>" so the entries stack in the dialog.
     */
    String msgErrorValidacion;
    /**
     * A blank value in listaControlesObligatorios blocks saving. A blank value in listaControles
     * is only needed for invoicing and produces a warning. A field can be in both lists, as Razón
     * Social and Teléfono are.
     */
    ListItemInput listaControles, listaControlesObligatorios;
    /**
     * Labels of the blank invoicing fields, rebuilt by validaCampos on each accept press for the
     * warning dialog.
     */
    String camposFacturacion;
    TabHost tabs;
    /**
     * Id and name of the selected category. They stay 0 and empty when no category is chosen or
     * the category checkbox is unchecked, and guardarRegistro sends them as they are.
     */
    int idCategoria = 0;
    String categoria = "";
    TabWidget tabsX;
    LinearLayout lyCamposAdicionales;
    /**
     * Active additional fields read from the local database. The list stays null if the query
     * throws.
     */
    List<ClienteCampoAdicionalMovil> camposAdicionales;
    /**
     * One EditText for each entry of camposAdicionales, tagged with that entry's id. The list is
     * only created when at least one field exists, so every reader checks it for null.
     */
    List<View> controlesAdicionales;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_cliente_pro);
        appSesion = (DatosSesion) getApplicationContext();

        // Must be loaded before addCamposAdicionales, which builds one input for each loaded
        // field. An exception leaves the list null, and the screen then shows no extra fields.
        try {
            camposAdicionales = new ClienteCampoAdicionalMovilBO(this).findCampos(" AND id_estatus=1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        initControls(); //Inicializa controles, validaciones, etc.
        // Order matters here: addCamposAdicionales, populateSpiner and initTabs all use views that
        // initControls looks up, and they would throw NullPointerException if called before it.
        addCamposAdicionales();

        populateSpiner();

        initTabs();

        // Map
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISO);
        // The map must be set up here, before the tap overlay is added to mMap below. A later
        // grant of the storage permission only repeats the lookup.
        setUpMapIfNeeded();
        // Attached after populateSpiner so the adapter is already in place. getSelectedItemId
        // returns the row's _id, and column index 1 of the selected cursor row becomes categoria.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                idCategoria = (int) spinner.getSelectedItemId();
                categoria = ((Cursor) spinner.getSelectedItem()).getString(1).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Unchecking drops the category, so the request carries id 0 and an empty name. Checking
        // again re-enables the spinner so the user can choose again.
        chkCategoria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    spinner.setEnabled(true);
                    spinner.setSelection(-1);
                } else {
                    spinner.setEnabled(false);
                    idCategoria = 0;
                    categoria = "";
                }

            }
        });

        // Create overlay
        Overlay mapEventsOverlay = new Overlay() {
            @Override
            public void draw(Canvas arg0, MapView arg1, boolean arg2) {

            }

            // A confirmed single tap turns the screen point into coordinates and makes it the
            // customer's location, replacing any GPS value. Example: a projected latitude of
            // 19432600 in E6 units divided by 1E6 gives 19.4326.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
                GeoPoint p = (GeoPoint) mapView.getProjection().fromPixels((int) e.getX(), (int) e.getY());

                // The degree values go through a string and are parsed back. A parse failure
                // leaves both values at 0, which later code treats as no location.
                String lgn = Double.toString(p.getLongitudeE6() / 1E6);
                String lat = Double.toString(p.getLatitudeE6() / 1E6);

                double lati = 0, lg = 0;
                try {
                    lati = Double.parseDouble(lat);
                    lg = Double.parseDouble(lgn);
                } catch (Exception ex) {
                    ex.printStackTrace();

                }

                latitud = lati;
                longitud = lg;

                // Recenters the map and redraws the single customer marker at the tapped point,
                // then consumes the tap by returning true.
                updateLocation(latitud, longitud);

                Log.d("DETALLE CLIENTE", "AQUI lat: " + lat + " lng: " + lgn);
                return true;
            }
        };
        // Taps on the map only reach onSingleTapConfirmed once this overlay is added to mMap.
        mMap.getOverlays().add(mapEventsOverlay);

        // Assigned last in onCreate. isLocationEnable must not run before this line, and onDestroy
        // checks for null before using it.
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a Google Maps marker description for the point, titled "Cliente: " followed by the
     * given name, with the customer icon. The options object stays local to this method.
     */
    private void addMarker(double lati, double lg, String nombre) {
        LatLng newPoint = new LatLng(lati, lg);
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(newPoint);
        markerOpt.title("Cliente: " + nombre);
        markerOpt.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.map_cliente));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the folio shown and later sent is recomputed from the company
        // and employee ids each time the screen comes back to the foreground.
        this.txtFolioClienteMovil
                .setText(ClienteMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
    }

    /**
     * Counts resumes so that initReverseGeocoding runs automatically only on the first onResume
     * and not on later ones.
     */
    int inicio = 0;

    @Override
    protected void onResume() {
        super.onResume();
        if (inicio == 0) {
            initReverseGeocoding();
            inicio = inicio + 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters locationListenerBest from the location manager. Any exception from the call
        // is only printed, so closing the screen never fails here.
        super.onDestroy();
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(locationListenerBest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeds the coordinates from the session strings, then getBestLocation replaces them with the
     * tracker's reading and shows the address suggestion. A session value that does not parse is
     * logged and leaves that coordinate at 0; if only the longitude fails, the latitude keeps its
     * parsed value. The Reintentar buttons of the dialogs also come back here.
     */
    public void initReverseGeocoding() {
        latitud = 0;
        longitud = 0;

        try {
            appSesion = (DatosSesion) getApplicationContext();
            latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
            longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
        } catch (Exception e) {
            Log.d(ProspectoFormActivity.class.getSimpleName(),
                    "No se ha obtenido la ubicación (latitud,longitud) del dispositivo.");
        }

        getBestLocation();
    }

    /**
     * Starts reverse geocoding only when both coordinates are non-zero. A reading with latitude 0
     * or longitude 0 opens the GPS dialog instead, whose Reintentar reads the location again. The
     * task receives this activity and parent id 7.
     */
    public void initReverseGeocodingRelocation() {
        if (latitud != 0 && longitud != 0) {
            LatLng puntoMapa = new LatLng(latitud, longitud);
            ReverseGeocodingTask task = new ReverseGeocodingTask(this);
            task.setParent_activity_id(7);
            task.execute(puntoMapa);
        } else {
            MessageBox mb = new MessageBox(this);
            final Dialog dialog = mb.questionBox("GPS", "Aún no se recupera la localización actual, espere unos minutos. \n " +
                    "Ubicación por GPS dudosa.", 2, "Aceptar", "Reintentar");
            mb.setListenerButtonPositive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            mb.setListenerButtonNegative(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initReverseGeocoding();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds a one-line address from a reverse-geocoding result and asks the user whether to use
     * it. The street falls back to the display name when the road is blank, and the city falls
     * back to the county. Example: a blank road, display name "A", city "B", state "C", country
     * "D" and no postcode give "A, B, C, D.".
     */
    public void obtenerGeorefereciacionV2(final AddressDetail near) {
        String calleTemp = StringManage.getValidString(near.getAddress().getRoad());
        final String calle = StringManage.getValidString((calleTemp.trim().length() > 0) ? near.getAddress().getRoad() : near.getDisplay_name());
        String ciuTemp = StringManage.getValidString(near.getAddress().getCity());
        final String ciudad = StringManage.getValidString((ciuTemp.trim().length() > 0) ? near.getAddress().getCity() : near.getAddress().getCounty());
        final String estado = StringManage.getValidString(near.getAddress().getState());
        final String pais = StringManage.getValidString(near.getAddress().getCountry());
        final String cp = StringManage.getValidString(near.getAddress().getPostcode());
        // The " C.P. " suffix is added only for a non-blank postcode. With postcode 12345 the text
        // ends in "D. C.P. 12345".
        final String detalle = calle + ", " + ciudad + ", " + estado + ", " + pais + "." + ((cp.trim().length() > 0) ? " C.P. " + cp : "");

        MessageBox mb = new MessageBox(this);
        final Dialog dialog = mb.questionBox("¿Utilizar Dirección?", detalle, 2, "Si", "Reintentar");
        mb.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting fills street, municipality, state, country and postcode. Colony and
                // the house numbers keep what the user typed.
                txtCalle.setText(calle);
                txtMunicipio.setText(ciudad);
                txtEstado.setText(estado);
                txtPais.setText(pais);
                txtCP.setText(cp);
                dialog.dismiss();
            }
        });
        mb.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reintentar restarts the whole location read, which shows the getBestLocation
                // suggestion again instead of reopening this dialog.
                initReverseGeocoding();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when reverse geocoding cannot produce an address. It points the user to manual entry
     * or to checking the connection.
     */
    public void errorGeoreferenciacion() {
        MessageBox.infoBox(this, "Problemas para localizar",
                "Ha ocurrido algún problema que no permite georeferenciar la ubicación. \n" +
                        "* Ingrese manualmente la dirección. " +
                        "\n * O revise su conexión a internet e intente de nuevo.",
                1).show();
    }

    /**
     * Same accept-or-retry flow as obtenerGeorefereciacionV2, but built from an
     * android.location.Address. The street comes from the first address line, subject to the index
     * check below. Locality, admin area, country name and postal code pass through
     * StringManage.getValidString.
     */
    public void obtenerGeoreferenciacion(final Address address) {
        String calle;
        String ciudad;
        String estado;
        String pais;
        String cp;
        if (address.getMaxAddressLineIndex() > 0) {
            calle = address.getAddressLine(0);
        } else {
            calle = "";
        }
        ciudad = StringManage.getValidString(address.getLocality());
        estado = StringManage.getValidString(address.getAdminArea());
        pais = StringManage.getValidString(address.getCountryName());
        cp = StringManage.getValidString(address.getPostalCode());
        final String detalle = calle + ", " + ciudad + ", " + estado + ", " + pais + "." + ((cp.trim().length() > 0) ? " C.P. " + cp : "");
        MessageBox mb = new MessageBox(this);
        final Dialog dialog = mb.questionBox("¿Utilizar Dirección?", detalle, 2, "Si", "Reintentar");
        mb.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCalle.setText(calle);
                txtMunicipio.setText(ciudad);
                txtEstado.setText(estado);
                txtPais.setText(pais);
                txtCP.setText(cp);
                dialog.dismiss();
            }
        });
        mb.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReverseGeocoding();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_nuevo_cliente, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Ayuda opens the guide page in the browser through ACTION_VIEW. Regresar closes the
        // screen at once, without the confirmation that Back and Cancelar show.
        switch (id) {
            case R.id.menu_ayuda:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.ayuda.example/EVC_guia/"));
                startActivity(i);
                return true;
            case R.id.menu_regresar:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back does not close the screen directly; it asks for confirmation through confirmaSalir
     * first.
     */
    @Override
    public void onBackPressed() {
        confirmaSalir();
    }

    /**
     * Handler for the Cancelar button. It shows the same confirmation as Back.
     */
    public void btnCancelar_click(View view) {
        confirmaSalir();
    }

    /**
     * Runs both validators before deciding, because each one builds its own message. If both pass,
     * the record is saved at once. If only the mandatory check passes, the invoicing fields are
     * listed and Continuar saves with pendienteLlenar 1. If the mandatory check fails, the errors
     * are listed and nothing is saved.
     */
    public void btnAceptar_click(View view) {

        // Reset so that a 1 left by an earlier Continuar does not carry into a save that has no
        // missing invoicing fields.
        pendienteLlenar = 0;
        boolean camposObligatorios = validarCamposOblogatorios();
        // Called even when the mandatory check failed, so camposFacturacion is always rebuilt for
        // the current input.
        boolean camposRequeridos = validaCampos();

        if (camposObligatorios && camposRequeridos) {
            guardarRegistro();

        } else if (camposObligatorios) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NuevoClienteProActivity.this);
            builder.setMessage("El registro se guardará, sin embargo los siguientes campos son requeridos en caso de que se requiera facturar:\n\n"
                    + camposFacturacion).setTitle("¡Atención!").setCancelable(false)
                    .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // Marks the record as incomplete for invoicing before it is sent.
                            pendienteLlenar = 1;
                            guardarRegistro(); //Si le faltan datos.
                        }
                    }).setNegativeButton("Completar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        } else if (!camposObligatorios) {
            AlertDialog.Builder builder = new AlertDialog.Builder(NuevoClienteProActivity.this);
            builder.setMessage("Revise las siguientes advertencias:\n\n"
                    + msgErrorValidacion).setTitle("Datos inválidos").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Copies every form field into a CrearClienteRequest, trimming each through getValidString. It
     * then adds category, coordinates, route days, periodicity and the credit-sale flag, charges a
     * credit when due, attaches the additional-field contents, and passes the request to
     * WsSetCliente.execute. The screen stays open here; the crearClienteServidor_ methods close
     * it.
     */
    public void guardarRegistro() {
        LOG.g(NuevoClienteActivity.class.getSimpleName(), "guardarRegistro",
                "Se guardará el cliente", this);

        CrearClienteRequest reqCrearCliente = new CrearClienteRequest();

        reqCrearCliente.setPendienteLlenar(this.pendienteLlenar);
        // Value 1 is sent on every creation from this screen.
        reqCrearCliente.setModificarTodosCampos(1);
        reqCrearCliente.setRfcCliente(getValidString(txtRFC.getText().toString()));
        reqCrearCliente.setNombreCliente(getValidString(txtNombre.getText().toString()));
        reqCrearCliente.setApellidoPaternoCliente(getValidString(txtAPaterno.getText().toString()));
        reqCrearCliente.setApellidoMaternoCliente(getValidString(txtAMaterno.getText().toString()));

        // The text is trimmed before the blank test, so a Razón Social of only spaces also falls
        // back to the customer name.
        String razonSocial = getValidString(txtRazonSocial.getText().toString()).trim();
        //Si RazonSocial se Omite, asumir que es igual al nombre del cliente.
        if (razonSocial.equals(""))
            reqCrearCliente.setRazonSocial(reqCrearCliente.getNombreCliente());
        else //De lo contrario se asigna
            reqCrearCliente.setRazonSocial(getValidString(txtRazonSocial.getText().toString()));

        reqCrearCliente.setNombreComercial(getValidString(txtNombreComercial.getText().toString()));
        reqCrearCliente.setCalle(getValidString(txtCalle.getText().toString()));
        reqCrearCliente.setNumero(getValidString(txtNo.getText().toString()));
        reqCrearCliente.setNumeroInterior(getValidString(txtNoInterior.getText().toString()));
        reqCrearCliente.setColonia(getValidString(txtColonia.getText().toString()));
        reqCrearCliente.setCodigoPostal(getValidString(txtCP.getText().toString()));
        reqCrearCliente.setPais(getValidString(txtPais.getText().toString()));
        reqCrearCliente.setEstado(getValidString(txtEstado.getText().toString()));
        reqCrearCliente.setMunicipio(getValidString(txtMunicipio.getText().toString()));

        reqCrearCliente.setLada(getValidString(txtLada.getText().toString()));
        reqCrearCliente.setTelefono(getValidString(txtTelefono.getText().toString()));
        reqCrearCliente.setExtension(getValidString(txtExtension.getText().toString()));

        reqCrearCliente.setTelefonoContacto1(getValidString(txtTelefonoContacto1.getText().toString()));
        reqCrearCliente.setTelefonoContacto2(getValidString(txtTelefonoContacto2.getText().toString()));
        reqCrearCliente.setTelefonoContacto3(getValidString(txtTelefonoContacto3.getText().toString()));
        reqCrearCliente.setTelefonoContacto4(getValidString(txtTelefonoContacto4.getText().toString()));

        reqCrearCliente.setCelular(getValidString(txtCelular.getText().toString()));
        reqCrearCliente.setCorreo(getValidString(txtCorreo.getText().toString()));
        reqCrearCliente.setContacto(getValidString(txtContacto.getText().toString()));
        reqCrearCliente.setFolioClienteMovil(getValidString(txtFolioClienteMovil.getText().toString()));
        // The registration time is the moment of saving, formatted by DateManage for the web
        // service.
        reqCrearCliente.setFechaRegistro(DateManage.dateToWsString(new Date()));
        reqCrearCliente.setClave(getValidString(this.txtDetalles_cliente_clave.getText().toString()));

        try {
            reqCrearCliente.setIdCategoria(this.idCategoria);
        } catch (Exception e) {
            reqCrearCliente.setIdCategoria(0);
        }

        if (this.categoria != null)
            reqCrearCliente.setCategoria(this.categoria);
        else
            reqCrearCliente.setCategoria("");
        // Coordinates are sent as decimal text: 19.4326 becomes "19.4326", and an unknown location
        // becomes "0.0".
        try {
            reqCrearCliente.setLatitud("" + latitud);
            reqCrearCliente.setLongitud("" + longitud);
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(),
                    "No se ha obtenido la ubicación (latitud,longitud) del dispositivo.");
        }

        // Days are collected in Monday-to-Sunday order as comma-separated codes. Only DOM is
        // appended without a comma, and a trailing comma is then cut. Example: Monday and Friday
        // give "LUN,VIE," which becomes "LUN,VIE"; Friday and Sunday give "VIE,DOM"; no checked
        // days give an empty string.
        try {
            String diasReparto = "";
            if (chkDiaLun.isChecked()) {
                diasReparto += "LUN,";
            }
            if (chkDiaMar.isChecked()) {
                diasReparto += "MAR,";
            }
            if (chkDiaMie.isChecked()) {
                diasReparto += "MIE,";
            }
            if (chkDiaJue.isChecked()) {
                diasReparto += "JUE,";
            }
            if (chkDiaVie.isChecked()) {
                diasReparto += "VIE,";
            }
            if (chkDiaSab.isChecked()) {
                diasReparto += "SAB,";
            }
            if (chkDiaDom.isChecked()) {
                diasReparto += "DOM";
            }
            if (diasReparto.endsWith(",")) {
                diasReparto = diasReparto.substring(0, diasReparto.length() - 1);
            }

            // The checks are independent ifs, so if several radios report checked, the last one
            // wins. With none checked, no periodicity is set on the request.
            if (rbUnaSemana.isChecked()) {
                reqCrearCliente.setPerioricidad(1);
            }if (rbDosSemana.isChecked()) {
                reqCrearCliente.setPerioricidad(2);
            }if (rbTresSemana.isChecked()) {
                reqCrearCliente.setPerioricidad(3);
            }if (rbCuatroSemana.isChecked()) {
                reqCrearCliente.setPerioricidad(4);
            }
            reqCrearCliente.setDiasVisita(diasReparto);

            // Sends 1 when the credit-sale box is checked and 2 otherwise.
            if (chkVentaCredito.isChecked())
                reqCrearCliente.setPermisoVentaCredito(1);
            else
                reqCrearCliente.setPermisoVentaCredito(2);

        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(),
                    "Error al obtener días de visita seleccionados por el usuario.");
        }

        // Charges a credit at most once per screen instance, and only for billing type 1. The
        // local balance drops by one, for example 10 to 9. A log entry is stored with type 2,
        // quantity 1, amount 0 and the folio in its comments.
        if (!aceptar) {
            // Descuenta datos
            DatosCobroMovilBO db = new DatosCobroMovilBO(this);
            DatosCorboMovil dt = db.getDatosCobro();
            if (dt.getTipoCobro() == 1) {
                dt.setCreditos(dt.getCreditos() - 1);
                db.updateOrCreate(dt);
                BitacoraCreditoOperacionMovil bit = new BitacoraCreditoOperacionMovil();
                bit.setCantidad(1);
                bit.setComentarios("Consumo datos por crear cliente " + reqCrearCliente.getFolioClienteMovil());
                bit.setFechaHora(new Date());
                bit.setFolioMovil("S/F");
                bit.setIdCliente(0);
                bit.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                bit.setIdEstatus(1);
                bit.setIdProspecto(0);
                bit.setIdUsuario(appSesion.getIdEmpleado());
                bit.setMontoOperacion(0.0);
                bit.setNombreCliente(reqCrearCliente.getNombreCliente());
                bit.setTipo(2);

                BitacoraCreditoOperacionMovilDaoImpl bitMovil = new BitacoraCreditoOperacionMovilDaoImpl(this);
                bitMovil.insert(bit);
            }
            aceptar = true;
        }


        //Campos adicionales

        List<WsItemClienteCampoContenidoRequest> arrayCamposcontenido = new ArrayList<WsItemClienteCampoContenidoRequest>();
        if (this.camposAdicionales != null && this.camposAdicionales.size() > 0) {
            if (this.controlesAdicionales != null && this.controlesAdicionales.size() > 0) {
                for (View v : this.controlesAdicionales) {
                    // Tags hold the field ids as Integer values, set in addCamposAdicionales. Each
                    // control is matched to its definition by that id, and every match adds one
                    // content item.
                    int idCampoAdicional = (Integer) v.getTag();

                    for (ClienteCampoAdicionalMovil cma : this.camposAdicionales) {
                        if (cma.getIdClienteCampo() == idCampoAdicional) {
                            Log.d("::::::::::::::", "Si son iguales");
                            EditText contCampo = (EditText) v;
                            Log.d("El texto del control", "-- " + contCampo.getText().toString());

                            WsItemClienteCampoContenidoRequest contenidoExtra = new WsItemClienteCampoContenidoRequest();
                            // -1 is sent for the customer, content and mobile content ids, which
                            // this screen does not have.
                            contenidoExtra.setIdCliente(-1);
                            contenidoExtra.setIdClienteCampo(cma.getIdClienteCampo());
                            contenidoExtra.setIdContenido(-1);
                            contenidoExtra.setIdMovilContenido(-1);
                            contenidoExtra.setLabelValor(contCampo.getText().toString());
                            arrayCamposcontenido.add(contenidoExtra);
                        }
                    }

                }
            }
        }

        // The list is attached only when it has items, so a form with no extra fields leaves the
        // request's list unset.
        if (arrayCamposcontenido.size() > 0)
            reqCrearCliente.setListaContenido(arrayCamposcontenido);


        (new WsSetCliente(this, WsSetCliente.Companion.getPARENT_ACTIVITY_NUEVO_CLIENTE_PRO(), reqCrearCliente,
                null, false)).execute();

    }

    /**
     * Null becomes empty text and other values are trimmed. This is why the validators' blank
     * checks treat input of only spaces as empty.
     */
    protected String getValidString(String value) {
        if (value != null) {
            return value.trim();
        } else
            return "";
    }

    /**
     * Adds the three tabs in a fixed order: index 0 Información, 1 Dirección, 2 Ubicación.
     * getBestLocation relies on index 2 being the map tab, and the title recolouring below reads
     * exactly these three children of the tab widget.
     */
    public void initTabs() {
        tabs.setup();
        TabHost.TabSpec spec = tabs.newTabSpec("Información");
        spec.setContent(R.id.tabInfo);
        spec.setIndicator("Información", this.getResources().getDrawable(android.R.drawable.ic_dialog_info));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("Dirección");
        spec.setContent(R.id.tabDireccion);
        spec.setIndicator("Dirección", this.getResources().getDrawable(android.R.drawable.ic_dialog_map));
        tabs.addTab(spec);

        spec = tabs.newTabSpec("ubicación");
        spec.setContent(R.id.tabUbicacion);
        spec.setIndicator("Ubicación", this.getResources().getDrawable(android.R.drawable.ic_dialog_map));
        tabs.addTab(spec);

        ((TextView) tabsX.getChildAt(0).findViewById(android.R.id.title))
                .setTextColor((this.getResources().getColorStateList(R.color.black_solid)));
        ((TextView) tabsX.getChildAt(1).findViewById(android.R.id.title))
                .setTextColor(this.getResources().getColorStateList(R.color.black_solid));
        ((TextView) tabsX.getChildAt(2).findViewById(android.R.id.title))
                .setTextColor(this.getResources().getColorStateList(R.color.black_solid));
    }
    // // Map
    private MapView mMap;
    private IMapController mapController;
    private Marker marker;

    /**
     * Looks up the map view, turns on built-in zoom and multi-touch, and keeps the controller for
     * updateLocation. onCreate calls it, and it runs again after the storage permission is
     * granted.
     */
    private void setUpMapIfNeeded() {
        mMap = (MapView) findViewById(R.id.map);
        mMap.setBuiltInZoomControls(true);
        mMap.setMultiTouchControls(true);
        mapController = mMap.getController();
    }

    /**
     * Request code that matches the storage-permission result to the request made in onCreate.
     */
    public final int REQUEST_CODE_PERMISO = 25312;

    /**
     * Only the first result is checked because a single permission is requested. A denial keeps
     * the screen usable but shows a toast saying maps need the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // almacenar variable o usar el permiso
                setUpMapIfNeeded();
            } else {
                // Si se niega el permiso
                Toast.makeText(this, "Sin permiso de escritura, activa éste permiso para poder visualizar los mapas", Toast.LENGTH_SHORT).show();
            }
        }
    }

    TextView lblDetalles_cliente_clave;

    /**
     * Hard checks that decide whether saving may proceed. Blank mandatory fields fail, as do an
     * invalid tax id under the configured country mode and a non-blank email or postcode that does
     * not validate. A numeric additional field whose text does not parse adds a message, but that
     * check does not change retorno.
     */
    public boolean validarCamposOblogatorios() {
        msgErrorValidacion = "";
        GenericValidator gv = new GenericValidator();
        boolean retorno = true;
        if (listaControlesObligatorios != null && listaControlesObligatorios.getListaItemInput() != null) {
            for (ItemInput itemInput : listaControlesObligatorios.getListaItemInput()) {
                if (itemInput.getInput() != null) {
                    String valor = getValidString(itemInput.getInput().getText().toString());
                    if (valor.equals("") && !itemInput.isNullable()) {
                        msgErrorValidacion += "\n>>El campo " + itemInput.getLabel().getText().toString() +
                                " no puede estar vacío.\n";
                        retorno = false;
                    }
                }
            }
        }

        if (this.camposAdicionales != null && this.camposAdicionales.size() > 0) {
            if (this.controlesAdicionales != null && this.controlesAdicionales.size() > 0) {
                for (View v : this.controlesAdicionales) {
                    int idCampoAdicional = (Integer) v.getTag();

                    for (ClienteCampoAdicionalMovil cma : this.camposAdicionales) {
                        if (cma.getIdClienteCampo() == idCampoAdicional) {
                            Log.d("::::::::::::::", "Si son iguales");
                            EditText contCampo = (EditText) v;
                            Log.d("El texto del control", "-- " + contCampo.getText().toString());

                            // labelTipo 1 marks a numeric field. A blank value is accepted; other
                            // text must parse with Double.valueOf, so "12.5" passes and "12,5"
                            // adds a message.
                            if (cma.getLabelTipo() == 1) {
                                try {
                                    if (!contCampo.getText().toString().trim().equals(""))
                                        Double.valueOf(contCampo.getText().toString());

                                } catch (Exception e) {
                                    msgErrorValidacion += "\n>>El campo " + cma.getLabelNombre() +
                                            " no es un número válido.\n";
                                }
                            }
                        }
                    }

                }
            }
        }


        // rfc - nip
        //Validar RFC
        String rfc = getValidString(txtRFC.getText().toString());
        // getRfcPorNip selects the tax-id rule: 0 checks an RFC with isRFC, 2 checks an RUC, and 1
        // checks only the length. Any other value skips the check. A new PermisoAplicacionMovilBO
        // is created for each comparison.
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 0) {
            if (!gv.isRFC(rfc)) {
                msgErrorValidacion += "\n>>El dato RFC no es válido! " +
                        "\n Puede usar un RFC genérico para clientes de mostrador: " +
                        "XAXX010101000\n";
                retorno = false;
            }
        } else if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2) {
            // Si Ecuador
            if (rfc.length() > 10) {
                // An RUC needs more than 10 characters, and only the first 10 are passed to isRUC.
                // Example: a 13-character value is checked on its first 10, while a value of
                // exactly 10 characters is rejected without calling isRUC.
                if (!gv.isRUC(rfc.substring(0, 10))) {
                    msgErrorValidacion += "\n>>El dato RUC no es válido!";
                    retorno = false;
                }
            } else {
                msgErrorValidacion += "\n>>El dato RUC no es válido!";
                retorno = false;
            }
        } else if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 1) {
            //Si colombia
            if (rfc.length() < 8) {
                // A NIP shorter than 8 characters fails. No other NIP check is made.
                msgErrorValidacion += "\n>>El dato NIP no es válido! " +
                        "\n El NIP tiene un tamaño de mas de 9 digitos\n";
                retorno = false;
            }
        }

        //Validar Correo Electrónico
        String correo = getValidString(txtCorreo.getText().toString());
        // Email and postcode are optional here and are validated only when not blank.
        if (!correo.trim().equals(""))
            if (!gv.isEmail(correo)) {
                msgErrorValidacion += "\n>>El dato Correo no es válido! " +
                        "\n Debe usar una dirección de correo electrónico válida.\n";
                retorno = false;
            }

        //Código Postal
        String cp = getValidString(txtCP.getText().toString());
        if (!cp.trim().equals(""))//SOLO EVALUAR SI TIENE ALGO QUE VALIDAR.
            if (!gv.isCodigoPostal(cp)) {
                msgErrorValidacion += "\n>>El dato Codigo Postal no es válido! " +
                        "\n ";
                retorno = false;
            }
        return retorno;
    }

    /**
     * Soft invoicing check that lists each blank non-nullable field in listaControles. The
     * nullable entries (interior number, extension, folio) never appear. Only blank values are
     * detected; formats are checked in validarCamposOblogatorios.
     */
    public boolean validaCampos() {
        camposFacturacion = "";
        boolean retorno = true;
        GenericValidator gv = new GenericValidator();
        if (listaControles != null && listaControles.getListaItemInput() != null) {

            for (ItemInput itemInput : listaControles.getListaItemInput()) {
                if (itemInput.getInput() != null) {
                    String valor = getValidString(itemInput.getInput().getText().toString());
                    if (valor.equals("") && !itemInput.isNullable()) {
                        camposFacturacion += "\n>> " + itemInput.getLabel().getText().toString() + "\n";
                        retorno = false;
                    }
                }
            }
        }
        return retorno;
    }

    /**
     * Looks up every view and registers fields in the two validation lists. Labels are renamed for
     * the country mode before registration, so validation messages, which use the label text, show
     * the local names, such as Provincia in mode 2.
     */
    public void initControls() {

        tabs = (TabHost) findViewById(android.R.id.tabhost);
        tabsX = (TabWidget) findViewById(android.R.id.tabs);
        lyCamposAdicionales = (LinearLayout) findViewById(R.id.lyCamposAdicionales);

        listaControles = new ListItemInput();
        listaControlesObligatorios = new ListItemInput();

        txtNombre = findViewById(R.id.txtDetalles_cliente_Nombre);
        txtAPaterno = findViewById(R.id.txtDetalles_cliente_apaterno);
        txtAMaterno = findViewById(R.id.txtDetalles_cliente_amaterno);
        txtRazonSocial = findViewById(R.id.txtDetalles_cliente_RazonSocial);
        txtRFC = findViewById(R.id.txtDetalles_cliente_RFC);
        txtCalle = findViewById(R.id.txtDetalles_cliente_calle);
        txtNo = findViewById(R.id.txtDetalles_cliente_numero);
        txtNoInterior = findViewById(R.id.txtDetalles_cliente_numero_interior);
        txtColonia = findViewById(R.id.txtDetalles_cliente_colonia);
        txtMunicipio = findViewById(R.id.txtDetalles_cliente_municipio);
        txtEstado = findViewById(R.id.txtDetalles_cliente_estado);
        /* PAIS PAIS */
        txtPais = findViewById(R.id.txtDetalles_cliente_pais);
        txtCP = findViewById(R.id.txtDetalles_cliente_codigo_postal);
        txtCP.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtContacto = findViewById(R.id.txtDetalles_cliente_contacto);
        txtLada = findViewById(R.id.txtDetalles_cliente_lada);
        txtLada.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtTelefono = findViewById(R.id.txtDetalles_cliente_telefono);
        txtTelefono.setInputType(InputType.TYPE_CLASS_PHONE);
        txtExtension = findViewById(R.id.txtDetalles_cliente_extension);
        txtExtension.setInputType(InputType.TYPE_CLASS_NUMBER);
        //NUEVOS
        txtTelefonoContacto1 = findViewById(R.id.txtDetalles_telefono_contacto_1);
        txtTelefonoContacto1.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtTelefonoContacto2 = findViewById(R.id.txtDetalles_telefono_contacto_2);
        txtTelefonoContacto2.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtTelefonoContacto3 = findViewById(R.id.txtDetalles_telefono_contacto_3);
        txtTelefonoContacto3.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtTelefonoContacto4 = findViewById(R.id.txtDetalles_telefono_contacto_4);
        txtTelefonoContacto4.setInputType(InputType.TYPE_CLASS_NUMBER);

        txtCelular = findViewById(R.id.txtDetalles_cliente_celular);
        txtCelular.setInputType(InputType.TYPE_CLASS_PHONE);
        txtCorreo = findViewById(R.id.txtDetalles_cliente_correo);
        txtCorreo.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        txtFolioClienteMovil = findViewById(R.id.txtDetalles_folio_cliente_movil);
        txtNombreComercial = findViewById(R.id.txtDetalles_cliente_NombreComercial);

        lblDetalles_cliente_clave = findViewById(R.id.lblDetalles_cliente_clave);
        txtDetalles_cliente_clave = findViewById(R.id.txtDetalles_cliente_clave);

        //Campos opcinales
        lblNombre = findViewById(R.id.lblDetalles_cliente_Nombre);
        lblAPaterno = findViewById(R.id.lblDetalles_cliente_apaterno);
        lblAMaterno = findViewById(R.id.lblDetalles_cliente_amaterno);
        lblRazonSocial = findViewById(R.id.lblDetalles_cliente_RazonSocial);
        lblRFC = findViewById(R.id.lblDetalles_cliente_RFC);
        lblCalle = findViewById(R.id.lblDetalles_cliente_calle);
        lblNo = findViewById(R.id.lblDetalles_cliente_numero);
        lblNoInterior = findViewById(R.id.lblDetalles_cliente_numero_interior);
        lblColonia = findViewById(R.id.lblDetalles_cliente_colonia);
        lblMunicipio = findViewById(R.id.lblDetalles_cliente_municipio);
        lblEstado = findViewById(R.id.lblDetalles_cliente_estado);
        lblPais = findViewById(R.id.lblDetalles_cliente_pais);
        lblCP = findViewById(R.id.lblDetalles_cliente_codigo_postal);
        lblContacto = findViewById(R.id.lblDetalles_cliente_contacto);
        lblLada = findViewById(R.id.lblDetalles_cliente_lada);
        lblTelefono = findViewById(R.id.lblDetalles_cliente_telefono);
        lblExtension = findViewById(R.id.lblDetalles_cliente_extension);
        lblCelular = findViewById(R.id.lblDetalles_cliente_celular);
        lblCorreo = findViewById(R.id.lblDetalles_cliente_correo);

        lblFolioClienteMovil = (TextView) findViewById(R.id.lblDetalles_folio_cliente_movil);

        //rfc - nip
        Log.d(":::::::::::", "permiso: " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip());
        // Mode 1 only renames the tax-id label to NIP. Mode 2 renames it to RUC and also relabels
        // state, municipality and colony.
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 1) {
            //Si Colombia
            Log.d("::::::::", "Valor 1, Colombia");
            lblRFC.setText("NIP");

        }
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2) {
            //Si Ecuador
            Log.d("::::::::", "Valor 2, Ecuador");
            lblRFC.setText("RUC");

            //Estado - Provincia
            lblEstado.setText("Provincia");

            //Municipio - Canton
            lblMunicipio.setText("Cantón");

            //Colonia - Parroquia
            lblColonia.setText("Parroquia");
        }
        // Razón Social and Teléfono are in both lists, so a blank value in either one blocks
        // saving.
        listaControlesObligatorios.add(lblRazonSocial, txtRazonSocial, false);
        listaControles.add(lblRazonSocial, txtRazonSocial, false);
        listaControles.add(lblRFC, txtRFC, false);
        listaControles.add(lblCalle, txtCalle, false);
        listaControles.add(lblNo, txtNo, false);
        listaControles.add(lblNoInterior, txtNoInterior, true); //Permitir NULL
        listaControles.add(lblColonia, txtColonia, false);
        listaControles.add(lblMunicipio, txtMunicipio, false);
        listaControles.add(lblEstado, txtEstado, false);
        listaControles.add(lblPais, txtPais, false);
        listaControles.add(lblCP, txtCP, false);
        listaControles.add(lblContacto, txtContacto, false);
        listaControles.add(lblLada, txtLada, false);
        listaControles.add(lblTelefono, txtTelefono, false);
        listaControlesObligatorios.add(lblTelefono, txtTelefono, false);

        listaControles.add(lblExtension, txtExtension, true); //Permitir NULL
        listaControles.add(lblCelular, txtCelular, false);
        listaControles.add(lblCorreo, txtCorreo, false);
        listaControles.add(lblFolioClienteMovil, txtFolioClienteMovil, true); //Permitir NULL

        // The folio is generated in onStart and cannot be edited.
        txtFolioClienteMovil.setEnabled(false);

        chkDiaLun = findViewById(R.id.chkDiaLun);
        chkDiaMar = findViewById(R.id.chkDiaMar);
        chkDiaMie = findViewById(R.id.chkDiaMie);
        chkDiaJue = findViewById(R.id.chkDiaJue);
        chkDiaVie = findViewById(R.id.chkDiaVie);
        chkDiaSab = findViewById(R.id.chkDiaSab);
        chkDiaDom = findViewById(R.id.chkDiaDom);
        rbUnaSemana = findViewById(R.id.chkSemana);
        rbDosSemana = findViewById(R.id.chkSemanaDos);
        rbTresSemana = findViewById(R.id.chkSemanaTres);
        rbCuatroSemana = findViewById(R.id.chkSemanasCuatro);
        chkVentaCredito = findViewById(R.id.chkVentaCredito);
        // The category controls start disabled. populateSpiner enables and checks them only when
        // active categories exist.
        spinner = (RtlMaterialSpinner) findViewById(R.id.spinner);
        spinner.setEnabled(false);
        chkCategoria = (CheckBox) findViewById(R.id.chkCategoria);
        chkCategoria.setEnabled(false);

        // The credit-sale option is shown and enabled only with permission value 1. INVISIBLE
        // keeps its space in the layout.
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getPermisoVentaCredito() == 1) {
            chkVentaCredito.setEnabled(true);
            chkVentaCredito.setVisibility(View.VISIBLE);
        } else {
            chkVentaCredito.setEnabled(false);
            chkVentaCredito.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds a label and an EditText for each additional field to lyCamposAdicionales, in list
     * order. Each EditText is tagged with its field id as a boxed Integer so guardarRegistro and
     * the validator can match it back, and type 1 fields get a decimal number input type. With no
     * fields the container keeps its layout visibility and controlesAdicionales stays null.
     */
    public void addCamposAdicionales() {

        if (this.camposAdicionales != null && this.camposAdicionales.size() > 0) {
            this.lyCamposAdicionales.setVisibility(View.VISIBLE);
            this.controlesAdicionales = new ArrayList<View>();

            for (ClienteCampoAdicionalMovil cma : this.camposAdicionales) {
                TextView textView = new TextView(this);
                textView.setTextColor(Color.BLACK);
                textView.setText(cma.getLabelNombre());
                this.lyCamposAdicionales.addView(textView);

                EditText editText = new EditText(this);
                editText.setTag(cma.getIdClienteCampo());

                if (cma.getLabelTipo() == 1)
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                editText.setTextColor(Color.BLACK);
                editText.setPadding(5, 5, 5, 5);
                ColorDrawable colorBg = new ColorDrawable(getResources().getColor(R.color.white_80perc_trans));
                editText.setBackgroundColor(getResources().getColor(R.color.white_80perc_trans));
                this.controlesAdicionales.add(editText);
                this.lyCamposAdicionales.addView(editText);
            }

        }
    }

    RtlMaterialSpinner spinner;
    CheckBox chkCategoria;

    /**
     * SimpleCursorAdapter needs an _id column in the cursor, and that column supplies the ids read
     * by getSelectedItemId. With no active categories the spinner and checkbox stay disabled, so
     * the request carries category 0.
     */
    private void populateSpiner() {
        Cursor cursor = new ClienteCategoriaMovilDaoImpl(this).findActivosCursor();

        if (cursor.getCount() > 0) {
            spinner.setEnabled(true);
            chkCategoria.setEnabled(true);
            chkCategoria.setChecked(true);
        }

        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item,
                cursor, new String[]{"nombre_clasificacion"}, new int[]{android.R.id.text1});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Clears only the inputs registered in listaControles. Name, surnames, trade name, contact
     * phones, key and additional fields keep their text.
     */
    public void limpiarControles() {
        msgErrorValidacion = "";
        if (listaControles != null && listaControles.getListaItemInput() != null) {
            for (ItemInput itemInput : listaControles.getListaItemInput()) {
                if (itemInput.getInput() != null)
                    itemInput.getInput().setText("");
            }
        }
    }

    // ASINCRONO AGREGAR CLIENTE EN SERVIDOR
    public void crearClienteServidor_Exito(WSResponseInsert wsr) {
        // Success path: shows the server's id for the new customer, then clears the listed fields
        // and closes the screen when Cerrar is pressed.
        long idClienteServer = wsr.getIdObjetoCreado();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El registro del nuevo cliente fue exitoso.\n\n El ID del cliente es: " + idClienteServer + " \nSincronice de nuevo la lista de Clientes para ver el nuevo registro.")
                .setTitle("Registro de Cliente generado").setCancelable(false)
                .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        limpiarControles();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Error path: shows a fixed notice followed by the server's error text, and closes the screen
     * when OK is pressed.
     */
    public void crearClienteServidor_Error(WSResponseInsert wsr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El cliente se guardo en local pero NO se sincronizo, se intentara más adelante.\n" + wsr.getMsgError()).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the offline-mode notice and closes the screen when OK is pressed.
     */
    public void crearClienteServidor_FueraLinea() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El cliente se guardo en local, está activado el permiso fuera de linea por lo que no se sincronizará hasta que se active.").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Ordered list of label and input pairs used for validation and clearing. The order of the add
     * calls is the order of the lines in the messages.
     */
    protected class ListItemInput {
        List<ItemInput> listaItemInput;

        public ListItemInput() {
            listaItemInput = new ArrayList<ItemInput>();
        }

        public void add(TextView label, EditText input, boolean nullable) {
            // Recreates the list if setListaItemInput left it null, so add never fails on a null
            // list.
            if (listaItemInput == null)
                listaItemInput = new ArrayList<ItemInput>();
            ItemInput itemInput = new ItemInput();
            itemInput.setLabel(label);
            itemInput.setInput(input);
            itemInput.setNullable(nullable);
            listaItemInput.add(itemInput);
        }

        public List<ItemInput> getListaItemInput() {
            return listaItemInput;
        }

        public void setListaItemInput(List<ItemInput> listaItemInput) {
            this.listaItemInput = listaItemInput;
        }

    }

    /**
     * One form field as the validators see it: its input, the label whose text names it in
     * messages, and whether a blank value is allowed (false unless set).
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
     * Shared by Back and Cancelar. Confirming clears the listed fields and closes the screen; No
     * keeps the user editing.
     */
    private void confirmaSalir() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Cancelar Registro");
        alertDialogBuilder.setMessage("Desea realmente cancelar el nuevo registro?");
        alertDialogBuilder.setIcon(R.drawable.ic_question);
        // set positive button: Yes message
        alertDialogBuilder.setPositiveButton("Sí, Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                limpiarControles();
                finish();
            }
        });
        // set negative button: No message
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }

    //  Mapa
    void updateLocation(double lati, double longi) {
        // Centers the map on the point and replaces the previous customer marker, so this method
        // leaves at most one marker of its own. removeAllViews clears the map's child views, not
        // overlays, which is why the old marker is removed from the overlays explicitly.
        mMap.removeAllViews();
        GeoPoint newLoc = new GeoPoint(lati, longi);
        mapController.animateTo(newLoc);
        mapController.setZoom(100);
        if (marker != null)
            mMap.getOverlays().remove(marker);

        marker = new Marker(mMap);
        marker.setPosition(newLoc);
        marker.setTitle(StringManage.getValidString("Cliente"));
        marker.setImage(getResources().getDrawable(R.drawable.boton_clientes));
        marker.setIcon(getResources().getDrawable(R.drawable.boton_clientes));
        mMap.getOverlays().add(marker);
        mMap.invalidate();
    }

    /**
     * Listener instance that MyLocationListener unregisters from locationManager after a fix.
     */
    MyLocationListener lmh = new MyLocationListener();
    LocationManager locationManager;

    /**
     * True when either GPS or network location is enabled. It needs locationManager, which is only
     * set at the end of onCreate.
     */
    private boolean isLocationEnable() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Reads MyTracker, stores its coordinates in the fields and the session, and offers the
     * tracker's address in a dialog. Aceptar fills only street and country, Reintentar reads the
     * tracker again and reopens the dialog, and Asignar manualmente opens tab 2 so the user can
     * tap the location on the map. The map view is not moved here.
     */
    private void getBestLocation() {
        final MyTracker myTracker = new MyTracker(getApplicationContext());
        latitud = myTracker.getLatitude();
        longitud = myTracker.getLongitude();
        appSesion.setDispositivo_latitud(String.valueOf(latitud));
        appSesion.setDispositivo_longitud(String.valueOf(longitud));
        //Mostrar dialogo con la sugerencia de direccion

        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("¿Utilizar Dirección?");
        pDialog.setMessage(StringManage.getValidString(myTracker.address));
        pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                pDialog.dismiss();
                addMarker(myTracker.getLatitude(), myTracker.getLongitude(), "Ubicación del cliente");
                txtCalle.setText(myTracker.street);
                txtPais.setText(myTracker.countryName);
            }
        });
        pDialog.addButton("Reintentar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                pDialog.dismiss();
                getBestLocation();
            }
        });
        pDialog.addButton("Asignar manualmente", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
            @Override
            public void onClick() {
                // dismiss dialog
                pDialog.dismiss();
                tabs.setCurrentTab(2);
            }
        });
        pDialog.show();
    }

    /**
     * On a fix, starts a background thread that waits 5 seconds and then unregisters lmh, so
     * updates stop shortly after a location arrives; the fix's values are not stored. Provider on
     * and off events are mirrored into the session's GPS flag.
     */
    public class MyLocationListener implements LocationListener {
        public void onLocationChanged(Location loc) {

            loc.getLatitude();
            loc.getLongitude();
            loc.getProvider();
            Runnable tarea = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sleep runs on the new thread, not the UI thread. Errors while
                        // unregistering are only printed.
                        java.lang.Thread.sleep(5000);
                        locationManager.removeUpdates(lmh);
                    } catch (Exception e) {
                        System.out.println("[Asíncrono] Error al intentar eliminar Actualizaciones GPS. " + e.toString());
                        e.printStackTrace();
                    }
                }
            };
            new Thread(tarea).start();

        }

        public void onProviderDisabled(String provider) {
            System.out.println("GPS off------");
            DatosSesion ds = (DatosSesion) getApplicationContext();
            ds.setGpsActivo(false);
        }

        public void onProviderEnabled(String provider) {

            System.out.println("GPS on------");
            DatosSesion ds = (DatosSesion) getApplicationContext();
            ds.setGpsActivo(true);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    //ubicacion por android
    private final LocationListener locationListenerBest = new LocationListener() {
        // Stores each fix in the fields and the session. When both coordinates are non-zero, it
        // moves the map and starts reverse geocoding with parent id 7; otherwise the GPS dialog
        // offers a retry through initReverseGeocoding.
        public void onLocationChanged(Location location) {
            latitud = location.getLatitude();
            longitud = location.getLongitude();
            appSesion.setDispositivo_latitud(String.valueOf(latitud));
            appSesion.setDispositivo_longitud(String.valueOf(longitud));

            if (latitud != 0 && longitud != 0) {
                updateLocation(latitud, longitud);
                LatLng puntoMapa = new LatLng(latitud, longitud);
                ReverseGeocodingTask task = new ReverseGeocodingTask(NuevoClienteProActivity.this);
                task.setParent_activity_id(7);
                task.execute(puntoMapa);
            } else {
                MessageBox mb = new MessageBox(NuevoClienteProActivity.this);
                final Dialog dialog = mb.questionBox("GPS", "Aún no se recupera la localización actual, espere unos minutos. \n Ubicación por GPS dudosa.", 2, "Aceptar", "Reintentar");
                mb.setListenerButtonPositive(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                mb.setListenerButtonNegative(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initReverseGeocoding();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
}
