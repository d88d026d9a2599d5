/*
 * Screen for registering a new supplier: the user types the data, can pick an active category from
 * a local table, takes a portrait photo with the camera, and can accept an address found from the
 * device location. initReverseGeocoding runs on each resume. It reads coordinates from the session
 * and from the last known fix, then starts a ReverseGeocodingTask or shows a retry dialog. On
 * accept, validaCampos checks the required fields and the tax id for the configured mode.
 * guardarRegistro then saves the record locally and starts an async web-service insert;
 * servidorExito, servidorError and servidorOcupado show the outcome and close the screen.
 */
package com.alrerix.fensmovil.vista.utilidades.proveedores;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.model.LatLng;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.ProveedorMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.InternacionalizacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dto.InternacionalizacionMovil;
import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaProveedorByEmpleado;
import com.alrerix.fensmovil.services.ReverseGeocodingTask;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.prospecto.ProspectoFormActivity;
import com.alrerix.sgfens.ws.response.GetDirecciones.AddressDetail;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity holds all form state in its fields, shared between the lifecycle methods, the
 * listeners, the camera result handling and the geocoding and server result methods.
 */
public class NuevoProveedorExpressActivity extends Activity {
    /**
     * Label/input pairs with an "empty allowed" flag; validaCampos walks it to build the
     * required-field errors, and limpiarControles clears the same inputs.
     */
    ListItemInput listaControles;
    /**
     * Filled by validaCampos with one line per problem and shown by btnAceptar_click when
     * validation fails.
     */
    String msgErrorValidacion;
    /**
     * Supplies the device latitude and longitude strings, both for initReverseGeocoding and for
     * the coordinates stored on the new record.
     */
    private DatosSesion appSesion;
    Button btnTomarFoto;
    /**
     * 0 with an empty name means "no category"; the spinner listener sets both, and unchecking
     * cbCategoria resets them, so guardarRegistro sends 0 in that case.
     */
    int idCategoria = 0;
    String categoria = "";

    /**
     * A value of 0 in either coordinate is the "not obtained" marker that initReverseGeocoding
     * tests before it starts reverse geocoding.
     */
    private double latitud = 0;
    private double longitud = 0;

    /**
     * Assigned only inside initReverseGeocoding, so onPause checks for null before removing
     * updates.
     */
    LocationManager locationManager ;
    /**
     * One listener instance is registered for both the GPS and the network provider, so one
     * removeUpdates call stops both.
     */
    MyLocationListener locationListener = new MyLocationListener();

    ImageView imvFotoProveedor;
    /**
     * The ruta fields hold the full path the camera writes to; the nombre fields end up holding
     * the absolute path of the reduced "_min" copy made in registrarFoto.
     */
    private String rutaArchivoImagenProveedor;
    private String nombreArchivoImagenProveedor;
    private String rutaArchivoImagenFachada;
    private String nombreArchivoImagenFachada;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult and
     * registrarFoto; 1 and 3 take a new photo, 2 and 4 pick an existing one.
     */
    private static int TOMAR_FOTO_PROVEEDOR = 1,
            SELECCIONAR_FOTO_PROVEEDOR = 2;
    private static int TOMAR_FOTO_FACHADA = 3,
            SELECCIONAR_FOTO_FACHADA = 4;

    String rfcProveedorExpress = "AAA010101";
    String rucProveedorExpress = "1111111111111";
    String nipProveedorExpress = "00000000000";

    private Configuration appConfig = new Configuration(this);

    TextView lblClave, lblNumeroProveedor, lblRazonSocial, lblNombreEmpresa, lblContacto, lblRFC, lblDireccion, lblTelefono;
    EditText txtClave, txtNumeroProveedor, txtRazonSocial, txtNombreEmpresa, txtContacto, txtRFC, txtDireccion, txtTelefono;
    Spinner spCategoria;
    CheckBox cbCategoria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nuevo_proveedor_express);
        // The capture paths are restored after a recreation, because onActivityResult needs them
        // to find the file the camera wrote.
        if (savedInstanceState != null) {
            rutaArchivoImagenProveedor = savedInstanceState.getString("rutaArchivoImagenProveedor");
            rutaArchivoImagenFachada = savedInstanceState.getString("rutaArchivoImagenFachada");
        }

        // The application object doubles as the session; if it is null, the session is rebuilt
        // from saved preferences.
        appSesion = (DatosSesion) getApplicationContext();
        if (appSesion == null) {
            DatosSesionBO datos = new DatosSesionBO(getApplicationContext(), null);
            datos.loadPreferences();
            appSesion = datos.getAppSesion();
        }

        // initControls must run first: populateSpinner and initEvents both use spCategoria and
        // cbCategoria, which it looks up.
        initControls();

        // The spinner is filled before initEvents attaches listeners, so setting its adapter and
        // unchecking the box here do not reach the listeners.
        populateSpinner();

        initEvents();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the capture paths are saved; the reduced-image paths are rebuilt by registrarFoto
        // after the camera returns.
        outState.putString("rutaArchivoImagenProveedor", rutaArchivoImagenProveedor);
        outState.putString("rutaArchivoImagenFachada", rutaArchivoImagenFachada);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the return from the camera, so the address prompt can
        // appear again each time.
        initReverseGeocoding();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops location callbacks while the screen is not in front; a resume registers them
        // again.
        if(locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    /**
     * Empties only the inputs registered in listaControles; txtNombreEmpresa and txtClave are not
     * in that list and keep their text.
     */
    public void limpiarControles()
    {
        msgErrorValidacion = "";
        if(listaControles != null && listaControles.getListaItemInput() != null)
        {
            for(ItemInput ctrlProps : listaControles.getListaItemInput())
            {
                if(ctrlProps.getInput() != null)
                    ctrlProps.getInput().setText("");
            }
        }
    }

    private void initEvents()
    {
        spCategoria.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Reads the id and text from the selected SpinnerObject, so idCategoria always
                // matches the item shown.
                idCategoria =  ((SpinnerObject)spCategoria.getSelectedItem()).getId();
                categoria = ((SpinnerObject)spCategoria.getSelectedItem()).getValue();
                Toast.makeText(NuevoProveedorExpressActivity.this,"El id seleccionado "+idCategoria + " categoria: "+categoria,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With no selection, the category goes back to the "none" values used by
                // guardarRegistro.
                idCategoria =  0;
                categoria = "";
            }
        });

        cbCategoria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box only enables the spinner; idCategoria changes when an item is
                // selected.
                if (isChecked) {
                    spCategoria.setEnabled(true);
                    spCategoria.setSelection(-1);
                    Toast.makeText(NuevoProveedorExpressActivity.this,"Seleccione una categoría",Toast.LENGTH_SHORT).show();
                } else {
                    // Unchecking disables the spinner and resets the category, so the record is
                    // saved without one even if an item was chosen before.
                    spCategoria.setEnabled(false);
                    spCategoria.setSelection(-1);
                    idCategoria =  0;
                    categoria = "";
                }
            }
        });

        // Only the portrait capture is wired to a button; the facade and gallery codes are handled
        // in tomarFoto and registrarFoto but not started from this screen.
        btnTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tomarFoto(TOMAR_FOTO_PROVEEDOR);
            }
        });
    }

    /**
     * Looks up every view, registers the ones to validate, sets the localized RFC label and leaves
     * the category checkbox checked.
     */
    public void initControls()
    {
        listaControles = new ListItemInput();

        lblClave = (TextView) findViewById(R.id.lblID);
        txtClave = (EditText) findViewById(R.id.txtID);
            // Removing the key listener stops keyboard input, so the ID field is display-only.
            txtClave.setKeyListener(null);

        lblNumeroProveedor = (TextView) findViewById(R.id.lblNumeroProvedor);
        txtNumeroProveedor = (EditText) findViewById(R.id.txtNumeroProveedor);

        lblRazonSocial = (TextView) findViewById(R.id.lblRazonSocial);
        txtRazonSocial = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtRazonSocial);

        lblNombreEmpresa = (TextView) findViewById(R.id.lblNombreEmpresa);
        txtNombreEmpresa = (EditText) findViewById(R.id.txtNombreEmpresa);

        lblContacto = (TextView) findViewById(R.id.lblContacto);
        txtContacto = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtContacto);

        lblRFC = (TextView) findViewById(R.id.lblRFC);
        txtRFC = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtRFC);

        cbCategoria =(CheckBox) findViewById(R.id.cbCategoria);
        spCategoria = (Spinner) findViewById(R.id.spCategoria);

        lblDireccion = (TextView) findViewById(R.id.lblDireccion);
        txtDireccion = (EditText) findViewById(R.id.txtDireccion);

        lblTelefono = (TextView) findViewById(R.id.lblTelefono);
        txtTelefono = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtTelefono);

        imvFotoProveedor = (ImageView) findViewById(R.id.imvFotoProspecto);

        btnTomarFoto = (Button)findViewById(R.id.btnTomarFoto);

        // The third argument is the "may be empty" flag: the supplier number may be blank, the
        // other five registered fields are required, and txtNombreEmpresa is not checked at all.
        listaControles.add(lblNumeroProveedor, txtNumeroProveedor, true);
        listaControles.add(lblRazonSocial, txtRazonSocial, false);
        listaControles.add(lblContacto, txtContacto, false);
        listaControles.add(lblRFC, txtRFC, false);
        listaControles.add(lblDireccion, txtDireccion, false);
        listaControles.add(lblTelefono, txtTelefono, false);

        InternacionalizacionMovilDaoImpl internaBO = new InternacionalizacionMovilDaoImpl(this);
        // The label text comes from the internationalization table entry for field "RFC" in group
        // 3; the custom label wins, the default label comes next, and if both are blank the layout
        // text stays.
        InternacionalizacionMovil currentLabel = internaBO.getDataByCampo(3, "RFC");
        if(currentLabel != null)
        {
            if(!currentLabel.getEtiqueta().trim().equals(""))
                this.lblRFC.setText(currentLabel.getEtiqueta());
            else if(!currentLabel.getEtiquetaDefault().trim().equals(""))
                this.lblRFC.setText(currentLabel.getEtiquetaDefault());
        }

        // Set before initEvents attaches its listener, so no toast shows at startup and the
        // spinner stays in whatever enabled state the layout gives it.
        cbCategoria.setChecked(true);
    }

    /**
     * Fills the spinner with categories whose id_estatus is 1; with none, both the spinner and the
     * checkbox are disabled and the box is unchecked, so no category can be chosen.
     */
    private void populateSpinner()
    {
        List<SpinnerObject> lables = new ArrayList<SpinnerObject>();
        List<ProveedorCategoriaMovil> items = new ProveedorCategoriaMovilDaoImpl(this).findByDynamicWhere(" id_estatus=1");

        if(items.size() > 0) {
            for (ProveedorCategoriaMovil item : items) {
                lables.add(new SpinnerObject(item.getIdCategoria(), item.getNombre()));
            }

            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, lables);

            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCategoria.setAdapter(dataAdapter);
        }
        else
        {
            spCategoria.setEnabled(false);
            cbCategoria.setEnabled(false);
            cbCategoria.setChecked(false);
        }
    }

    /**
     * Gets coordinates in two steps: first the session strings, then the last known GPS fix or,
     * failing that, the network fix, which overrides them. Any failure leaves the earlier values.
     * Ends by either asking the user to retry or starting reverse geocoding.
     */
    public void initReverseGeocoding()
    {
        // Reset first so a failed parse or a missing fix still leaves the "not obtained" marker.
        latitud = 0;
        longitud = 0;
        try {
            appSesion = (DatosSesion) getApplicationContext();
            //validar si ya fue instanciado el objeto de sesión.
            if (appSesion == null) {
                DatosSesionBO datos = new DatosSesionBO(getApplicationContext(), null);
                datos.loadPreferences();
                appSesion = datos.getAppSesion();
            }
            // A null or non-numeric session value throws and is caught below, leaving both
            // coordinates at 0 for now.
            latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
            longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
        }
        catch(Exception exc)
        {
            Log.d(ProspectoFormActivity.class.getSimpleName(), "No se ha obtenido la ubicación (latitud,longitud) del dispositivo.");
        }


        try {
            //Iniciar Localizador de Coordenadas GPS.
            locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

            //Solicita actualizaciones por localización de proveedor y coordenadas.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
            // Zero time and zero distance request updates as often as the provider gives them;
            // MyLocationListener removes them 5 seconds after the first fix.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

            try
            {
                Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                // Falls back to the network provider when GPS has no cached fix; if neither has
                // one, reading loc throws, and the inner catch keeps the session coordinates.
                if(loc == null)
                    loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                double ld = loc.getLatitude(), lg = loc.getLongitude();

                Log.d(getClass().getSimpleName(), "Se obtuvo una nueva ubicación, La: " + ld + " Lo: " + lg);

                latitud =  ld;
                longitud = lg;
            }
            catch(Exception exc_inner)
            {
                exc_inner.printStackTrace();
            }

        }
        catch(SecurityException exc)
        {
            exc.printStackTrace();
        }


        // Zero in either coordinate counts as "not obtained", so a pair like (19.4, 0) also
        // triggers the dialog instead of geocoding.
        if(latitud == 0 || longitud == 0)
        {
            MessageBox msg = new MessageBox(this);
            final Dialog dialog = msg.questionBox(
                    "GPS",
                    "Aún no se recupera la localización actual, espere unos minutos. \n Ubicación por GPS dudosa.",
                    2,
                    "Aceptar", "Reintentar");

            msg.setListenerButtonPositive(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            msg.setListenerButtonNegative(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "Reintentar" runs this whole method again, which re-reads the session,
                    // registers the listener again and may show this dialog again.
                    initReverseGeocoding();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        else
        {
            LatLng pos = new LatLng(latitud, longitud);

            ReverseGeocodingTask tarea_direccion = new ReverseGeocodingTask(this);
            // The same id 3 is also given to the insert task in guardarRegistro.
            tarea_direccion.setParent_activity_id(3);
            tarea_direccion.execute(pos);
        }
    }

    /**
     * Shares the confirmation dialog with the back button, so leaving always asks first.
     */
    public void btnCancelar_click(View v)
    {
        confirmaSalir();
    }

    /**
     * Builds the record from the form, saves it locally, then starts the server insert. Fields the
     * form does not collect are set to empty strings or 0, not left unset.
     */
    public void guardarRegistro()
    {
        ProveedorMovil registro = new ProveedorMovil();
        registro.setNumeroProveedor(txtNumeroProveedor.getText().toString());
        registro.setRazonSocial(txtRazonSocial.getText().toString());
        registro.setNombreEmpresa(txtNombreEmpresa.getText().toString());
        registro.setContacto(txtContacto.getText().toString());
        registro.setRfcProveedor(txtRFC.getText().toString());
        registro.setIdCategoriaProveedor(idCategoria);
        registro.setCalle(txtDireccion.getText().toString());
        registro.setTelefono(txtTelefono.getText().toString());
        // This is the absolute path of the reduced portrait made by registrarFoto, or null if no
        // photo was taken or its processing failed.
        registro.setRutaImagen(nombreArchivoImagenProveedor);
        Log.d("Ruta Imagen", ""+nombreArchivoImagenProveedor);
        registro.setCelular("");
        registro.setCodigoPostal("");
        registro.setColonia("");
        registro.setComprobadoMedia(0);
        registro.setCorreo("");
        registro.setDescripcion("");
        registro.setEstado("");
        registro.setExtension("");
        // New records start with status 1 and modified flag 0.
        registro.setIdEstatus(1);
        registro.setLada("");
        // The stored coordinates are the session strings, not the latitud/longitud fields that
        // initReverseGeocoding may have replaced with a last known fix.
        registro.setLatitud(appSesion.getDispositivo_latitud());
        registro.setLongitud(appSesion.getDispositivo_longitud());
        registro.setModificado(0);
        registro.setMunicipio("");
        registro.setNumero("");
        registro.setNumeroInterior("");
        registro.setPais("");

        ProveedorMovilBO boProveedor = new ProveedorMovilBO(this);
        // The local save comes before the network call, so the record is kept on the device when
        // the server is busy or unreachable, as the servidorOcupado message tells the user.
        boProveedor.updateOrCreate(registro);

        CallWsTask_InsertaProveedorByEmpleado insertaProveedor = new CallWsTask_InsertaProveedorByEmpleado();
        insertaProveedor.setApplicationContext(this);
        // The task gets this activity and the same record just saved locally.
        insertaProveedor.setParent_activity_id(3);
        insertaProveedor.setProveedorMovil(registro);
        insertaProveedor.execute();
    }

    /**
     * Validation must pass before anything is saved; otherwise the collected messages show in a
     * dialog that only the "Ok" button can close.
     */
    public void btnAceptar_click(View v)
    {
        if(validaCampos())
        {
            guardarRegistro();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage( "Revise las siguientes advertencias:\n\n" +msgErrorValidacion)
                    .setTitle("Datos inválidos")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Non-cancelable, so the user must tap "Aceptar", which also finishes the activity; the
     * message includes the ID the server returned.
     */
    public void servidorExito(WSResponseInsert rsp)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Proveedor creado");

        String str = "El proveedor se registró en el servidor correctamente con ID: "+ rsp.getIdObjetoCreado();

        builder.setMessage(str);
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * Also finishes the activity after the dialog, so the form is closed even when the server
     * rejects the record; the local copy saved earlier stays.
     */
    public void servidorError(WSResponseInsert rsp)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error al crear proveedor");

        String str = "Ocurrio un error al intentar crear el registro del proveedor "+ rsp.getMsgError();

        builder.setMessage(str);
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * Shown when the insert could not be sent, before the activity finishes.
     */
    public void servidorOcupado()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Conexión ocupada");

        String str = "Se intentó enviar el proveedor pero la conexión se encuentra ocupada o no cuenta con internet, se enviará cuando se cuente con conexión";

        builder.setMessage(str);
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.show();
    }

    /**
     * The back button opens the same confirmation as the cancel button instead of closing at once.
     */
    @Override
    public void onBackPressed()
    {
        confirmaSalir();
    }

    /**
     * Two passes, both adding to msgErrorValidacion: required-field checks over listaControles,
     * then one tax-id check chosen by getRfcPorNip. Mode 0 checks RFC format, mode 2 checks RUC
     * (length over 10 and format), mode 1 checks NIP (length at least 8), and any other mode
     * checks nothing.
     */
    public boolean validaCampos()
    {

        boolean valido = true;
        msgErrorValidacion = "";
        GenericValidator validador = new GenericValidator();

        if(listaControles != null && listaControles.getListaItemInput() != null)
        {
            for(ItemInput ctrlProps : listaControles.getListaItemInput())
            {
                if(ctrlProps.getInput() != null)
                {
                    // A field is missing only when its text is empty after
                    // StringManage.getValidString and the field is not flagged as allowed to be
                    // empty.
                    if(StringManage.getValidString(ctrlProps.getInput().getText().toString()).equals("") && !ctrlProps.isNullable())
                    {
                        msgErrorValidacion += "\n>>El campo "+ctrlProps.getLabel().getText().toString()+" no puede estar vacío.\n";
                        valido = false;
                    }
                }
            }
        }

        //validación rfc
        String rfc_cliente = getValidString(txtRFC.getText().toString());

        // Each branch reads the permissions again through a new PermisoAplicacionMovilBO, so one
        // call may read them up to three times.
        if(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 0)
        {
            if(!validador.isRFC(rfc_cliente))
            {
                msgErrorValidacion += "\n>>El dato RFC no es válido! \n Puede usar un RFC genérico para clientes de mostrador: XAXX010101000\n";
                valido = false;
            }
        }
        else if(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2)
        {
            // Length 10 or less fails before the format check; for example "1234567890" (10
            // characters) gets the RUC error without calling isRUC.
            if(rfc_cliente.length() <= 10) {
                msgErrorValidacion += "\n>>El dato RUC no es válido!";
                valido = false;
            }
            else if(! validador.isRUC(rfc_cliente))
            {
                msgErrorValidacion += "\n>>El dato RUC no es válido!";
                valido = false;
            }
        }
        else if(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 1)
        {
            // Only the length is checked in NIP mode: "1234567" (7 characters) fails, "12345678"
            // passes.
            if(rfc_cliente.length() < 8) {
                msgErrorValidacion += "\n>>El dato NIP no es válido! \n El NIP tiene un tamaño de mas de 9 digitos\n";
                valido = false;
            }
        }

        return valido;
    }

    protected String getValidString(String str)
    {
        // Turns null into "" and trims anything else.
        return (str != null) ? str.trim() : "";
    }

    /**
     * Only "Sí, Cancelar" clears the registered inputs and closes; "No" just closes the dialog and
     * keeps the form.
     */
    private void confirmaSalir()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancelar Registro");

        builder.setMessage("Desea realmente cancelar el nuevo registro?");
        builder.setIcon(R.drawable.ic_question);
        builder.setPositiveButton("Sí, Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        limpiarControles();
                        finish();
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }


    /**
     * Builds a one-line address from a geocoding AddressDetail and asks whether to use it. The
     * road falls back to the display name, and the city falls back to the county. For example,
     * road "Calle 1", empty city, county "Zona A", state "Estado B", country "País C" and postcode
     * "12345" give "Calle 1, Zona A, Estado B, País C. C.P. 12345".
     */
    public void obtenerGeoreferenciacionV2(AddressDetail geoaddress)
    {

        String calle = StringManage.getValidString(geoaddress.getAddress().getRoad());
        if(calle.trim().length() <= 0)
            calle = StringManage.getValidString(geoaddress.getDisplay_name());

        String municipio = StringManage.getValidString(geoaddress.getAddress().getCity());
        if(municipio.trim().length() <= 0)
            municipio = StringManage.getValidString(geoaddress.getAddress().getCounty());

        String estado = StringManage.getValidString(geoaddress.getAddress().getState());
        String pais = StringManage.getValidString(geoaddress.getAddress().getCountry());

        String cp = StringManage.getValidString(geoaddress.getAddress().getPostcode());
        // With no postcode, the suffix is dropped and the text ends at the country and the period.
        cp = (cp.trim().length() > 0) ? " C.P. " + cp : "";

        final String direccion = calle +", " + municipio + ", " + estado + ", " + pais + "." +  cp;

        MessageBox msg = new MessageBox(this);
        final Dialog dialog = msg.questionBox(
                "¿Utilizar Dirección?",
                direccion,
                2,
                "Si", "Reintentar");

        msg.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button writes the address into txtDireccion; "Reintentar" runs
                // the whole location lookup again.
                txtDireccion.setText(direccion);
                dialog.dismiss();
            }
        });

        msg.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReverseGeocoding();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Tells the user to type the address by hand or check the connection; the address field is
     * left as it was.
     */
    public void errorGeoreferenciacion()
    {
        MessageBox.infoBox(
                this, "Problemas para localizar",
                "Ha ocurrido algún problema que no permite georeferenciar la ubicación. \n* Ingrese manualmente la dirección. \n * O revise su conexión a internet e intente de nuevo.",
                1).show();
    }

    /**
     * Same dialog as obtenerGeoreferenciacionV2 but from an Android Address, without fallbacks: an
     * empty locality stays empty, leaving ", ," in the text.
     */
    public void obtenerGeoreferenciacion(Address address)
    {
        String calle;
        // getMaxAddressLineIndex is -1 when the Address has no lines, so the street is then left
        // empty.
        if(address.getMaxAddressLineIndex() >= 0)
            calle = address.getAddressLine(0);
        else
            calle = "";

        String municipio = StringManage.getValidString(address.getLocality());
        String estado = StringManage.getValidString(address.getAdminArea());
        String pais = StringManage.getValidString(address.getCountryName());
        String cp = StringManage.getValidString(address.getPostalCode());

        cp = (cp.trim().length() > 0) ? " C.P. " + cp : "";

        final String direccion = calle +", " + municipio + ", " + estado + ", " + pais + "." +  cp;

        MessageBox msg = new MessageBox(this);
        final Dialog dialog = msg.questionBox(
                "¿Utilizar Dirección?",
                direccion,
                2,
                "Si", "Reintentar");

        msg.setListenerButtonPositive(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDireccion.setText(direccion);
                dialog.dismiss();
            }
        });

        msg.setListenerButtonNegative(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReverseGeocoding();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Abre la actividad 'Camara' (o la galería) para obtener la imagen del proveedor o de la fachada.
     *
     * @param accion     Identificador del proceso a ejecutar con la actividad 'Camara'.
     */
    private void tomarFoto(int accion) {
        // Creates the image folder first, so the camera app has somewhere to write the file.
        File directorio = new File( appConfig.getRepositorioApp_imagenes() + File.separator);
        if(!directorio.exists())
            directorio.mkdirs();

        String rutaRepositorio = appConfig.getRepositorioApp_imagenes() + File.separator;
        if(accion == TOMAR_FOTO_PROVEEDOR)
        {
            // A timestamp makes each portrait capture a new file; only the path is set here, and
            // the name comes later in registrarFoto.
            rutaArchivoImagenProveedor = rutaRepositorio + "img_proveedor_retrato_" + DateManage.getDateHourString() + ".jpg";
        }
        else if(accion == TOMAR_FOTO_FACHADA)
        {
            // For the facade, both the file name and the full path are set before capture.
            nombreArchivoImagenFachada = "img_prospecto_fachada_"+ DateManage.getDateHourString() + ".jpg";
            rutaArchivoImagenFachada = rutaRepositorio + nombreArchivoImagenFachada;
        }


        Log.d("rutaImagen", rutaArchivoImagenProveedor);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if(accion == TOMAR_FOTO_PROVEEDOR)
        {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenProveedor)) : Uri.fromFile(new File(rutaArchivoImagenProveedor)));
            intent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        else if(accion == TOMAR_FOTO_FACHADA)
        {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenFachada)) : Uri.fromFile(new File(rutaArchivoImagenFachada)));
            intent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false);
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        //Detectar si es inserción de imagen por nueva foto o desde captura anterior.
        if(accion == SELECCIONAR_FOTO_PROVEEDOR || accion == SELECCIONAR_FOTO_FACHADA)//si es la actividad para seleccionar foto.
        {
            // The gallery codes replace the camera intent entirely, so the output extras set above
            // are discarded for them.
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        }

        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        // The action code is the request code, so onActivityResult knows which photo came back.
        startActivityForResult(intent, accion);
    }

    /**
     * Guarda la imagen reducida junto a la original, registra su ruta y elimina la imagen original.
     * @param accion Identificador del proceso a ejecutar con la actividad 'Camara'.
     */
    private void registrarFoto(int accion, String rutaImagen, Bitmap imagenReducida)
    {
        System.gc();
        Runtime.getRuntime().gc();

        if(accion == SELECCIONAR_FOTO_FACHADA)
        {
            File archivo = new File(rutaImagen);
            if(archivo.exists()) {
                nombreArchivoImagenFachada = archivo.getName();
            }
            else
                MessageBox.infoBox(this, "Problemas con imágen","La imágen seleccionada no se puede recuperar correctamente.", 1).show();
        }
        else if(accion == SELECCIONAR_FOTO_PROVEEDOR)
        {
            File archivo = new File(rutaImagen);
            if(archivo.exists()){
                nombreArchivoImagenProveedor = archivo.getName();}
            else
                MessageBox.infoBox(this, "Problemas con imágen","La imágen seleccionada no se puede recuperar correctamente.", 1).show();
        }

        try
        {
            File img = new File(rutaImagen);

            // For example "img_proveedor_retrato_T.jpg" becomes "img_proveedor_retrato_T_min.jpg"
            // in the same folder.
            File imgDetalle = new File(img.getParent() + "/" + img.getName().replace(".jpg", "_min.jpg"));

            Log.d("Camara","Imagen Original Path:" + img.getPath()+  " , Absolute Path: " + img.getAbsolutePath());

            //Se guarda la imagen reducida de la ruta indicada de la imagen real.
            try{
                FileOutputStream out = new FileOutputStream(imgDetalle);
                // compress returns false instead of throwing, so an IOException is raised to send
                // that case to the same failure handling.
                if (!imagenReducida.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("compress");
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // Rethrown so the outer catch resets the image state instead of keeping a path to
                // a file that was not written.
                throw e;
            }

            String absoluteImagePath = imgDetalle.getAbsolutePath();
            // The stored value is the absolute path of the reduced copy, which guardarRegistro
            // later sends as the image path.
            if(accion == TOMAR_FOTO_PROVEEDOR || accion == SELECCIONAR_FOTO_PROVEEDOR)
                nombreArchivoImagenProveedor = absoluteImagePath; //nombre de imagen de proveedor.
            else if(accion == TOMAR_FOTO_FACHADA || accion == SELECCIONAR_FOTO_FACHADA)
                nombreArchivoImagenFachada = absoluteImagePath; //nombre de imagen de fachada.

            //Se elimina la imagen real de la ruta temporal.
            while(img.exists())
                img.delete();

        }
        catch (Exception ex)
        {
            imvFotoProveedor.setImageDrawable(null);
            // Both image paths are cleared whichever photo failed, so a failed facade also drops
            // an earlier portrait.
            nombreArchivoImagenFachada = null;
            nombreArchivoImagenProveedor = null;

            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Método de callback siguiente a agregar imagen, para el control layout asignado.
     * @param requestCode Identificador del proceso a ejecutar con la actividad 'Camara'.
     * @param resultCode Código de resultado devuelto por la actividad 'Camara'.
     * @param intent Mensajes enviados desde actividad 'Camara'.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {

        // Only a successful capture is processed; a cancelled one keeps the earlier image.
        if((requestCode == TOMAR_FOTO_PROVEEDOR || requestCode == TOMAR_FOTO_FACHADA) && resultCode == RESULT_OK)
        {
            try
            {
                //Generar Imagen reducida para asignar al formulario..
                String ruta =  (requestCode == TOMAR_FOTO_PROVEEDOR) ? rutaArchivoImagenProveedor : rutaArchivoImagenFachada;

                Log.d("rutaImagen Registrada", ruta);
                Log.d("nombre Imagen", "" + (requestCode ==TOMAR_FOTO_PROVEEDOR? nombreArchivoImagenProveedor :nombreArchivoImagenFachada) );


                // Decoding and scaling happen before registrarFoto, which needs the bitmap to
                // write the "_min" copy and deletes the original afterwards.
                Bitmap imagenReducida =  transformImage(ruta, 240, 320);

                // Only the portrait is shown in the preview; a facade is only saved.
                if(requestCode == TOMAR_FOTO_PROVEEDOR)
                    imvFotoProveedor.setImageBitmap(imagenReducida);


                registrarFoto(requestCode, ruta, imagenReducida);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Recupera imagen modificada reducida de la ruta local del dispositivo del prospecto.
     *
     * @param path      Ruta de imagen retrato.
     * @param dstWidth  Ancho del control layout fachada.
     * @param dstHeight Alto del control layout fachada.
     * @return Imagen cargada al contorl layout retrato.
     */
    private Bitmap transformImage(String path, int dstWidth, int dstHeight) {
        // Reads only the image size first, then decodes with a sample size so the full-resolution
        // image is never loaded. The factor is the smaller of the two integer ratios: for
        // 3264x2448 to 240x320 it is min(13, 7) = 7, which the decoder rounds down to a power of
        // two, 4. The result is then scaled to exactly 240x320.
        Bitmap img = null;
        try {
            // Get the dimensions of the bitmap
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bmOptions);
            int photoW = bmOptions.outWidth;
            int photoH = bmOptions.outHeight;

            // Determine how much to scale down the image
            int scaleFactor = Math.min(photoW / dstWidth, photoH / dstHeight);

            // Decode the image file into a Bitmap sized to fill the view
            bmOptions.inJustDecodeBounds = false;

            bmOptions.inSampleSize = scaleFactor;
            bmOptions.inPurgeable = true;

            img = BitmapFactory.decodeFile(path, bmOptions);

            // The fixed 240 by 320 match the only call, in onActivityResult; on an exception the
            // method returns null or the unscaled decoded bitmap.
            return Bitmap.createScaledBitmap(img, 240, 320, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return img;
    }

    /**
     * Registered for both providers in initReverseGeocoding; its job is to stop updates and to
     * track the session GPS flag, while the form's coordinates are read in initReverseGeocoding.
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(final Location loc)
        {
            double la = loc.getLatitude(), lo = loc.getLongitude();
            String provider = loc.getProvider();

            // The 5-second wait runs on a new thread so the callback returns at once; each fix
            // received before removal starts another such thread.
            Runnable miRun = new Runnable() {
                public void run() {
                    try
                    {
                        Thread.sleep(5000);
                        locationManager.removeUpdates(locationListener);
                    }
                    catch(Exception exc)
                    {
                        System.out.println("[Asíncrono] Error al intentar eliminar Actualizaciones GPS. " + exc.toString());
                        exc.printStackTrace();
                    }
                }
            };
            new Thread(miRun).start();
        }

        /**
         * Called for either provider, since one listener serves GPS and network; disabling either
         * one sets the session flag to false.
         */
        @Override
        public void onProviderDisabled(String provider) {
            System.out.println("GPS off------");
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO datos = new DatosSesionBO(getApplicationContext(), null);
                datos.loadPreferences();
                appSesion = datos.getAppSesion();
            }
            appSesion.setGpsActivo(false);
        }

        @Override
        public void onProviderEnabled(String provider) {
            System.out.println("GPS on------");
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO datos = new DatosSesionBO(getApplicationContext(), null);
                datos.loadPreferences();
                appSesion = datos.getAppSesion();
            }
            appSesion.setGpsActivo(true);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }

    /**
     * One form row: the label text is used in error messages, and nullable true means the input
     * may be left empty.
     */
    protected class ItemInput
    {
        EditText input;
        TextView label;
        boolean nullable = false;

        public EditText getInput()
        {
            return input;
        }

        public void setInput(EditText input)
        {
            this.input = input;
        }

        public TextView getLabel()
        {
            return label;
        }

        public void setLabel(TextView label)
        {
            this.label = label;
        }

        public boolean isNullable()
        {
            return nullable;
        }

        public void setNullable(boolean nullable)
        {
            this.nullable = nullable;
        }

    }

    /**
     * Ordered list of form rows; validation messages follow the order the rows were added.
     */
    protected class ListItemInput
    {
        List<ItemInput> listaItemInput = new ArrayList<ItemInput>();

        public ListItemInput()
        {
        }

        public void add(TextView tag,EditText input, boolean isNull)
        {
            // Rebuilt here because setListaItemInput can replace the list with null.
            if(listaItemInput == null)
                listaItemInput = new ArrayList<ItemInput>();
            ItemInput ctrlProps = new ItemInput();
            ctrlProps.setLabel(tag);
            ctrlProps.setInput(input);
            ctrlProps.setNullable(isNull);
            listaItemInput.add(ctrlProps);
        }

        public List<ItemInput> getListaItemInput()
        {
            return listaItemInput;
        }

        public void setListaItemInput(List<ItemInput> listaItemInput)
        {
            this.listaItemInput = listaItemInput;
        }
    }
}
