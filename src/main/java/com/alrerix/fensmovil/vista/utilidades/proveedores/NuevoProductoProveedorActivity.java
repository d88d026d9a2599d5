/*
 * Collects a new product for the supplier given by the "idProveedor" intent extra, validates it,
 * stores it in the local tables and then sends the same record through a background web-service
 * task, optionally with a camera photo reduced to 240x320. onCreate sets things up in a fixed
 * order: initControls binds the views, the two populate methods fill the category and product
 * spinners from local tables, and initEvents attaches the listeners that keep idCategoria,
 * idProducto and the price fields in step with the selections. btnAceptar_click runs validaCampos
 * before guardarRegistro builds the record. The photo path runs tomarFoto, the camera app,
 * onActivityResult, transformImage and registrarFoto, which pass file paths and names through
 * shared fields.
 */
package com.alrerix.fensmovil.vista.utilidades.proveedores;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ProveedorConceptoMovilBO;
import com.alrerix.fensmovil.bo.ProveedorConceptoServicioMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ProveedorCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorConceptoServicioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoServicioMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaProveedorProductoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NuevoProductoProveedorActivity extends Activity {

    Button btnTomarFoto;
    ImageView imvFotoProducto;
    private DatePickerDialog fromDatePickerDialog;

    TextView lblProducto;
    Spinner spProductos;
    TextView lblUnidad;
    EditText txtUnidad;
    TextView lblPrecioMenudeo;
    EditText txtPrecioMenudeo;
    TextView lblMaxMenudeo;
    EditText txtMaxMenudeo;
    TextView lblPrecioMedioMayoreo;
    EditText txtPrecioMedioMayoreo;
    TextView lblMinMedioMayoreo;
    EditText txtMinMedioMayoreo;
    TextView lblMaxMedioMayoreo;
    EditText txtMaxMedioMayoreo;
    TextView lblPrecioMayoreo;
    EditText txtPrecioMayoreo;
    TextView lblMinMayoreo;
    EditText txtMinMayoreo;
    TextView lblCaducidad;
    EditText txtCaducidad;
    TextView lblFechaDisponibilidad;
    EditText txtFechaDisponibilidad;
    TextView lblVolumen;
    EditText txtVolumen;
    TextView lblCategoria;
    Spinner spCategoria;

    /**
     * Zero means no category chosen; the spinner listener sets it from the chosen entry's id, and
     * the placeholder entry also has id 0.
     */
    int idCategoria = 0;
    String categoria = "";
    /**
     * Zero means no product chosen; validaCampos rejects any value below 1, and guardarRegistro
     * sends this id as the product of the new record.
     */
    int idProducto = 0;
    String producto = "";

    /**
     * Both dates start as the moment the screen is built, matching the text put in the date fields
     * by initControls, and only change when a date is picked in a dialog.
     */
    Date caducidad = new Date();
    Date fechaDisponible = new Date();

    /**
     * Holds the label and input pairs that validaCampos checks for empty text; initControls
     * registers the required ones.
     */
    ListItemInput listaControles;
    /**
     * Rebuilt from empty on each validaCampos call and shown by btnAceptar_click when validation
     * fails.
     */
    String msgErrorValidacion;

    private DatosSesion appSesion;
    private Configuration appConfig = new Configuration(this);
    /**
     * Read from the intent in onCreate; stays 0 if the extra is absent, and is sent as the
     * supplier of the new record.
     */
    private int idProveedor = 0;

    /**
     * These request codes are passed to startActivityForResult and come back in onActivityResult,
     * where they choose which path field and which name field are used.
     */
    private static int TOMAR_FOTO_PROVEEDOR = 1;
    private static int SELECCIONAR_FOTO_PROVEEDOR = 2;

    private static int TOMAR_FOTO_FACHADA = 3;
    private static int SELECCIONAR_FOTO_FACHADA = 4;

    /**
     * The ruta fields hold the full path handed to the camera app; the nombre fields end up
     * holding the absolute path of the reduced image written by registrarFoto, and guardarRegistro
     * sends the product one as the image path.
     */
    private String rutaArchivoImagenProveedor;
    private String nombreArchivoImagenProveedor;

    private String rutaArchivoImagenFachada;
    private String nombreArchivoImagenFachada;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_producto_proveedor);

        // The application object is cast to DatosSesion, so the app's manifest must declare that
        // class as its Application or this cast fails.
        appSesion = (DatosSesion) getApplicationContext();

        // The camera app can cause this activity to be destroyed and recreated, so the target
        // paths saved in onSaveInstanceState are restored here for onActivityResult to find.
        if (savedInstanceState != null) {
            rutaArchivoImagenProveedor = savedInstanceState.getString("rutaArchivoImagenProveedor");
            rutaArchivoImagenFachada = savedInstanceState.getString("rutaArchivoImagenFachada");
        }

        // Any exception raised while reading the extra or querying suppliers is ignored, and setup
        // continues with whatever idProveedor held.
        try {
            idProveedor = getIntent().getIntExtra("idProveedor", 0);
            ProveedorMovil proveedor = (ProveedorMovil) new ProveedorMovilDaoImpl(this).findByDynamicWhere("").get(0);
        } catch (Exception e) {

        }

        // initControls must run first because the populate methods and initEvents use the spinner
        // and text fields it assigns.
        initControls();
        populateSpinnerCategorias();
        populateSpinnerProductos();
        initEvents();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the ruta fields are saved; the nombre fields are not restored after recreation.
        outState.putString("rutaArchivoImagenProveedor", rutaArchivoImagenProveedor);
        outState.putString("rutaArchivoImagenFachada", rutaArchivoImagenFachada);
    }

    /**
     * Builds the category list with a placeholder of id 0 first, followed by each category whose
     * id_estatus is 1.
     */
    private void populateSpinnerCategorias() {

        List<SpinnerObject> lst = new ArrayList<SpinnerObject>();
        ProveedorCategoriaMovilDaoImpl dao = new ProveedorCategoriaMovilDaoImpl(this);
        List<ProveedorCategoriaMovil> lstCatProv = dao.findByDynamicWhere(" id_estatus=1");
        lst.add(new SpinnerObject(0, "Seleccione una categoria"));

        // When the query returns no categories, no adapter is attached and the placeholder list is
        // dropped, so the spinner is left empty.
        if (lstCatProv.size() > 0) {
            for (ProveedorCategoriaMovil catProve : lstCatProv) {
                lst.add(new SpinnerObject(catProve.getIdCategoria(), catProve.getNombre()));
            }

            ArrayAdapter adapterConceptosProveedor = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, lst);
            adapterConceptosProveedor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCategoria.setAdapter(adapterConceptosProveedor);
        }


    }

    /**
     * Same pattern as the category list, using the product catalog with id_estatus 1; the ids
     * stored are the catalog ids that the product listener later looks up.
     */
    private void populateSpinnerProductos() {
        List<SpinnerObject> lst = new ArrayList<SpinnerObject>();
        ProveedorConceptoServicioMovilDaoImpl dao = new ProveedorConceptoServicioMovilDaoImpl(this);
        List<ProveedorConceptoServicioMovil> lstCatProv = dao.findByDynamicWhere(" id_estatus=1 ");
        lst.add(new SpinnerObject(0, "Seleccione un producto"));

        // With an empty catalog no adapter is set, a short toast reports it, and idProducto stays
        // 0, so validation will always fail on this screen.
        if (lstCatProv.size() > 0) {
            for (ProveedorConceptoServicioMovil catProve : lstCatProv) {
                lst.add(new SpinnerObject(catProve.getIdMovilConceptoServicio(), catProve.getNombre()));
            }

            ArrayAdapter adapterConceptosProveedor = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, lst);
            adapterConceptosProveedor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spProductos.setAdapter(adapterConceptosProveedor);
        } else {
            Toast.makeText(this, "No se cuenta con productos", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Binds every view by id and registers the fields that validaCampos treats as required.
     */
    private void initControls() {
        listaControles = new ListItemInput();

        lblProducto = (TextView) this.findViewById(R.id.lblProducto);
        spProductos = (Spinner) this.findViewById(R.id.spProductos);
        lblUnidad = (TextView) this.findViewById(R.id.lblUnidad);
        txtUnidad = (EditText) this.findViewById(R.id.txtUnidad);
        lblPrecioMenudeo = (TextView) this.findViewById(R.id.lblPrecioMenudeo);
        txtPrecioMenudeo = (EditText) this.findViewById(R.id.txtPrecioMenudeo);
        lblMaxMenudeo = (TextView) this.findViewById(R.id.lblMaxMenudeo);
        txtMaxMenudeo = (EditText) this.findViewById(R.id.txtMaxMenudeo);
        lblPrecioMedioMayoreo = (TextView) this.findViewById(R.id.lblPrecioMedioMayoreo);
        txtPrecioMedioMayoreo = (EditText) this.findViewById(R.id.txtPrecioMedioMayoreo);
        lblMinMedioMayoreo = (TextView) this.findViewById(R.id.lblMinMedioMayoreo);
        txtMinMedioMayoreo = (EditText) this.findViewById(R.id.txtMinMedioMayoreo);
        lblMaxMedioMayoreo = (TextView) this.findViewById(R.id.lblMaxMedioMayoreo);
        txtMaxMedioMayoreo = (EditText) this.findViewById(R.id.txtMaxMedioMayoreo);
        lblPrecioMayoreo = (TextView) this.findViewById(R.id.lblPrecioMayoreo);
        txtPrecioMayoreo = (EditText) this.findViewById(R.id.txtPrecioMayoreo);
        lblMinMayoreo = (TextView) this.findViewById(R.id.lblMinMayoreo);
        txtMinMayoreo = (EditText) this.findViewById(R.id.txtMinMayoreo);
        lblCaducidad = (TextView) this.findViewById(R.id.lblCaducidad);
        txtCaducidad = (EditText) this.findViewById(R.id.txtCaducidad);
        // Both date fields open showing today's date, and clearing the key listener means typing
        // does nothing, so the date pickers wired in initEvents are the only way to change them.
        txtCaducidad.setText(DateManage.dateToHumanReadableString(new Date()));
        txtCaducidad.setKeyListener(null);//para que no se pueda editar
        lblFechaDisponibilidad = (TextView) this.findViewById(R.id.lblFechaDisponibilidad);
        txtFechaDisponibilidad = (EditText) this.findViewById(R.id.txtFechaDisponibilidad);
        txtFechaDisponibilidad.setText(DateManage.dateToHumanReadableString(new Date()));
        txtFechaDisponibilidad.setKeyListener(null);//para que no se pueda editar
        lblVolumen = (TextView) this.findViewById(R.id.lblVolumen);
        txtVolumen = (EditText) this.findViewById(R.id.txtVolumen);
        lblCategoria = (TextView) this.findViewById(R.id.lblCategoria);
        spCategoria = (Spinner) this.findViewById(R.id.spCategoria);
        imvFotoProducto = (ImageView) this.findViewById(R.id.imvFotoProducto);
        btnTomarFoto = (Button) this.findViewById(R.id.btnTomarFoto);


        // Only unit, retail price and volume are registered, each with nullable false, so these
        // three are the fields that cannot be left blank; the other price and quantity fields may
        // stay empty and are then saved as 0.
        listaControles.add(lblUnidad, txtUnidad, false);
        listaControles.add(lblPrecioMenudeo, txtPrecioMenudeo, false);
        listaControles.add(lblVolumen, txtVolumen, false);

    }

    /**
     * Opens a picker preset to today, not to the date already chosen; on confirmation both the
     * visible text and fechaDisponible are updated together.
     */
    private void setFechaDisponibilidad() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar.set with year, month and day keeps the current time of day from
                // getInstance, and monthOfYear is zero-based just as Calendar expects, so it is
                // passed through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                txtFechaDisponibilidad.setText(DateManage.dateToHumanReadableString(newDate.getTime()));
                fechaDisponible = newDate.getTime();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }

    /**
     * Same as setFechaDisponibilidad but updates txtCaducidad and the caducidad field that
     * guardarRegistro saves.
     */
    private void setDateCaducidad() {
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                txtCaducidad.setText(DateManage.dateToHumanReadableString(newDate.getTime()));
                caducidad = newDate.getTime();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }

    /**
     * Each of these three server callbacks shows a dialog that cannot be dismissed by tapping
     * outside, and its only button closes this activity.
     */
    public void servidorExito() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setTitle("Producto registrado");
        dlgAlert.setMessage("El producto se registro correctamente al proveedor");
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //dismiss the dialog
                dialog.dismiss();
                finish();
            }
        });
        dlgAlert.show();
    }

    /**
     * Like servidorExito, the screen closes after the message, so the user cannot retry from here.
     */
    public void servidorError() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setTitle("Producto registrado");
        dlgAlert.setMessage("Error al registrar el producto al proveedor");
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //dismiss the dialog
                dialog.dismiss();
                finish();
            }
        });
        dlgAlert.show();
    }

    /**
     * Shows the same title and nearly the same text as servidorExito and also closes the screen.
     */
    public void servidorOcupado() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setTitle("Producto registrado");
        dlgAlert.setMessage("El producto se registro correctamente en al proveedor");
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //dismiss the dialog
                dialog.dismiss();
                finish();
            }
        });
        dlgAlert.show();
    }

    /**
     * Builds the record from the current selections and fields, saves it locally through the BO's
     * updateOrCreate, then starts the web-service task with the same object.
     */
    public void guardarRegistro() {
        ProveedorConceptoMovil proveedorProducto = new ProveedorConceptoMovil();
        // Id -1 together with modificado 0 is what the record carries into updateOrCreate; the
        // real id is not known on this screen.
        proveedorProducto.setIdProveedorProducto(-1);
        proveedorProducto.setIdMovilProducto(idProducto);
        proveedorProducto.setIdMovilProveedor(idProveedor);
        proveedorProducto.setModificado(0);

        // Each numeric field is parsed the same way: trimmed text through Double.valueOf, and any
        // parse failure leaves 0. For example "12.5" gives 12.5, while a blank field or "12,5"
        // throws and is stored as 0.
        double volumen = 0;
        try {
            volumen = Double.valueOf(txtVolumen.getText().toString().trim());
        } catch (Exception e) {
        }
        proveedorProducto.setVolumenDisponible(volumen);
        // The dates are the Date fields set by the pickers, not parsed back from the displayed
        // text.
        proveedorProducto.setCaducidadDate(caducidad);
        proveedorProducto.setFechaDisponibilidadDate(fechaDisponible);

        proveedorProducto.setUnidad(txtUnidad.getText().toString().trim());
        double precioMedioMayoreo = 0;
        try {
            precioMedioMayoreo = Double.valueOf(txtPrecioMedioMayoreo.getText().toString().trim());
        } catch (Exception e) {
        }
        proveedorProducto.setPrecioMedioMayoreo(precioMedioMayoreo);

        double minMedioMayoreo = 0;
        try {
            minMedioMayoreo = Double.valueOf(txtMinMedioMayoreo.getText().toString().trim());
        } catch (Exception e) {
        }
        proveedorProducto.setMinMedioMayoreo(minMedioMayoreo);

        double maxMedioMayoreo = 0;
        try {
            maxMedioMayoreo = Double.valueOf(txtMaxMedioMayoreo.getText().toString().trim());
        } catch (Exception e) {
        }
        proveedorProducto.setMaxMedioMayoreo(maxMedioMayoreo);

        double precioMenudeo = 0;
        try {
            precioMenudeo = Double.valueOf(txtPrecioMenudeo.getText().toString().trim());
        } catch (Exception e) {
        }
        proveedorProducto.setPrecioMenudeo(precioMenudeo);

        double maxMenudeo = 0;
        try {
            maxMenudeo = Double.valueOf(txtMaxMenudeo.getText().toString().trim());
        } catch (Exception e) {
        }

        proveedorProducto.setMaxMenudeo(maxMenudeo);

        double precioMayoreo = 0;
        try {
            precioMayoreo = Double.valueOf(txtPrecioMayoreo.getText().toString().trim());
        } catch (Exception e) {
        }
        proveedorProducto.setPrecioMayoreo(precioMayoreo);

        double minMayoreo = 0;
        try {
            minMayoreo = Double.valueOf(txtMinMayoreo.getText().toString().trim());
        } catch (Exception e) {
        }

        proveedorProducto.setMinMayoreo(minMayoreo);
        proveedorProducto.setIdCategoria(idCategoria);

        Log.d(":::::::::::::", "-" + nombreArchivoImagenProveedor);
        // Holds the absolute path of the reduced photo set by registrarFoto, or null when no photo
        // was taken or the last conversion failed.
        proveedorProducto.setRutaImagen( nombreArchivoImagenProveedor);
        proveedorProducto.setComprobadoMedia(0);

        ProveedorConceptoMovilBO producto = new ProveedorConceptoMovilBO(this);
        // The local save happens before the upload starts, so the product exists on the device
        // even if the server call fails.
        producto.updateOrCreate(proveedorProducto);

        CallWsTask_InsertaProveedorProductoByEmpleado hiloActualiza = new CallWsTask_InsertaProveedorProductoByEmpleado();
        hiloActualiza.setApplicationContext(this);
        // The parent id 1 and the application context are set before execute, since the task
        // receives everything it needs through these setters.
        hiloActualiza.setParent_activity_id(1);
        hiloActualiza.setProveedorConceptoMovil(proveedorProducto);
        hiloActualiza.execute();


    }

    /**
     * Saves only when validation passes; otherwise shows every collected validation message at
     * once and leaves the form as it is.
     */
    public void btnAceptar_click(View v) {
        if (validaCampos())
            guardarRegistro();
        else {
            AlertDialog dialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Revise las siguientes advertencias:\n" + "\n" + msgErrorValidacion).setTitle("Datos inválidos").setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Checks run in sequence and each adds its own message instead of stopping early, so the user
     * sees every problem in one dialog.
     */
    public boolean validaCampos() {
        boolean resultado = true;

        msgErrorValidacion = "";

        if (listaControles != null) {
            if (listaControles.getListaItemInput() != null) {
                for (ItemInput item : listaControles.getListaItemInput()) {
                    if (item.getInput() != null) {
                        // A registered field counts as empty when its text, passed through
                        // StringManage.getValidString, equals the empty string; entries marked
                        // nullable are skipped.
                        if (StringManage.getValidString(item.getInput().getText().toString()).equals("")) {
                            if (item.isNullable()) {
                            } else {

                                msgErrorValidacion = msgErrorValidacion + "\n>>El campo "
                                        + item.getLabel().getText().toString() + " no puede estar vacío.\n";
                                resultado = false;
                            }
                        }
                    }
                }
            }
        }
        if (idProducto < 1) {
            resultado = false;
            msgErrorValidacion = msgErrorValidacion + "\n>> Debe seleccionar un producto del combo";
        }

        List<ProveedorConceptoMovil> lstProductovProveedor = new ArrayList<ProveedorConceptoMovil>();
        ProveedorConceptoMovilDaoImpl dao = new ProveedorConceptoMovilDaoImpl(this);
        // Looks for an existing local record with this product and supplier; the query runs even
        // when idProducto is 0, and any match blocks the save as a duplicate.
        lstProductovProveedor = dao.findByDynamicWhere(" id_movil_producto_proveedor=" + idProducto + " and id_movil_proveedor=" + idProveedor);

        if (lstProductovProveedor.size() > 0) {
            resultado = false;
            msgErrorValidacion = msgErrorValidacion + "\n>> El proveedor ya cuenta con este producto, modifiquelo desde la lista de prodcutos";
        }
        return resultado;
    }

    /**
     * Wires the date pickers, both spinners and the photo button; it relies on initControls having
     * assigned every view.
     */
    private void initEvents() {

        txtCaducidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateCaducidad();
            }
        });

        txtFechaDisponibilidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFechaDisponibilidad();
            }
        });

        spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The selected item is read from the spinner itself and cast to SpinnerObject,
                // matching the adapters built by the populate methods.
                idCategoria = ((SpinnerObject) spCategoria.getSelectedItem()).getId();
                categoria = ((SpinnerObject) spCategoria.getSelectedItem()).getValue();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                idCategoria = 0;
                categoria = "";
            }
        });

        spProductos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Fires for every selection, including the placeholder with id 0, which leaves the
                // form fields as they are.
                idProducto = ((SpinnerObject) spProductos.getSelectedItem()).getId();
                producto = ((SpinnerObject) spProductos.getSelectedItem()).getValue();

                ProveedorConceptoServicioMovil prod = null;
                if (idProducto > 0) {
                    try {
                        // Loads the catalog entry for the chosen product and copies its unit and
                        // prices into the form; if the lookup or the unit fails, the method
                        // returns before touching any price field.
                        prod = new ProveedorConceptoServicioMovilBO(NuevoProductoProveedorActivity.this, idProducto).getProveedorConceptoServicioMovil();
                        txtUnidad.setText(getValidString(prod.getUnidad()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    // Each price is set in its own try so one failing value does not stop the
                    // rest; selecting another product overwrites these fields but never the volume
                    // or the dates.
                    try {
                        txtPrecioMenudeo.setText(getValidString(prod.getPrecioMenudeo() + ""));
                    } catch (Exception e) {
                    }
                    try {
                        txtMaxMenudeo.setText(getValidString(prod.getMaxMenudeo() + ""));
                    } catch (Exception e) {
                    }
                    try {
                        txtPrecioMedioMayoreo.setText(getValidString(prod.getPrecioMedioMayoreo() + ""));
                    } catch (Exception e) {
                    }
                    try {
                        txtMinMedioMayoreo.setText(getValidString(prod.getMinMedioMayoreo() + ""));
                    } catch (Exception e) {
                    }
                    try {
                        txtMaxMedioMayoreo.setText(getValidString(prod.getMaxMedioMayoreo() + ""));
                    } catch (Exception e) {
                    }
                    try {
                        txtPrecioMayoreo.setText(getValidString(prod.getPrecioMayoreo() + ""));
                    } catch (Exception e) {
                    }
                    try {
                        txtMinMayoreo.setText(getValidString(prod.getMinMayoreo() + ""));
                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                idProducto = 0;
                producto = "";
            }
        });

        btnTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This button requests only the product photo; the fachada request codes are
                // accepted by tomarFoto and onActivityResult but no control on this screen starts
                // them.
                tomarFoto(TOMAR_FOTO_PROVEEDOR);

            }
        });

    }

    /**
     * Both the back key and the cancel button go through this confirmation, so leaving without
     * saving always takes two taps; "No" keeps the form intact.
     */
    private void confirmaSalir() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancelar Registro");
        builder.setMessage("Desea realmente cancelar el nuevo registro?");
        builder.setIcon(R.drawable.ic_question);
        builder.setPositiveButton("Sí, Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        confirmaSalir();
    }

    public void btnCancelar_click(View v) {
        confirmaSalir();
    }

    /**
     * Pairs an input with the label used in its validation message; nullable true means an empty
     * input is allowed.
     */
    protected class ItemInput {
        EditText input;
        TextView label;
        boolean nullable = false;

        public ItemInput() {
        }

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
     * Thin wrapper over a list of ItemInput; add recreates the list if setListaItemInput had set
     * it to null.
     */
    protected class ListItemInput {
        List<ItemInput> listaItemInput;

        public ListItemInput() {
            listaItemInput = new ArrayList<ItemInput>();
        }

        public void add(TextView label, EditText inputText, boolean nullable) {
            if (listaItemInput == null) {
                listaItemInput = new ArrayList<ItemInput>();
            }
            ItemInput interlocutor = new ItemInput();
            interlocutor.setLabel(label);
            interlocutor.setInput(inputText);
            interlocutor.setNullable(nullable);
            listaItemInput.add(interlocutor);
        }

        public List<ItemInput> getListaItemInput() {
            return listaItemInput;
        }

        public void setListaItemInput(List<ItemInput> listaItemInput) {
            this.listaItemInput = listaItemInput;
        }

    }

    /**
     * Returns an empty string for null and the trimmed text otherwise, so the catalog values
     * copied into the form never show "null" from a null reference.
     */
    protected String getValidString(String value) {
        String validString = "";
        if (value != null)
            validString = value.trim();
        return validString;
    }


    /**
     * Prepares a target file and launches the camera, or a gallery picker for the selection codes,
     * with the request code passed back unchanged as accion.
     */
    private void tomarFoto(int accion) {

        // The image directory from the configuration is created when missing so the camera app has
        // a place to write the file.
        File f = new File(appConfig.getRepositorioApp_imagenes() + File.separator);
        if (!f.exists()) {
            f.mkdirs();
        }
        String ruta = appConfig.getRepositorioApp_imagenes() + File.separator;

        if (accion == TOMAR_FOTO_PROVEEDOR) {
            // File names carry a timestamp from DateManage.getDateHourString to keep successive
            // photos apart; for the product only the path is set here, and its nombre field is
            // filled later by registrarFoto.
            rutaArchivoImagenProveedor = ruta + "img_producto_prov_"+ DateManage.getDateHourString()+".jpg";
        } else if (accion == TOMAR_FOTO_FACHADA) {
            nombreArchivoImagenFachada = "img_prospecto_fachada_"+DateManage.getDateHourString()+".jpg";
            rutaArchivoImagenFachada = ruta + nombreArchivoImagenFachada;
        }

        Log.d("rutaImagen", rutaArchivoImagenProveedor);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (accion == TOMAR_FOTO_PROVEEDOR) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenProveedor))
                    : Uri.fromFile(new File(rutaArchivoImagenProveedor)));
            intent.putExtra("android.intent.extra.showActionIcons", false);
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (accion == TOMAR_FOTO_FACHADA) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenFachada))
                    : Uri.fromFile(new File(rutaArchivoImagenFachada)));
            intent.putExtra("android.intent.extra.showActionIcons", false);
            intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (accion == SELECCIONAR_FOTO_PROVEEDOR || accion == SELECCIONAR_FOTO_FACHADA) {
            // For the selection codes the capture intent is replaced entirely, so the output
            // extras set above do not apply to a picked image.
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);

        }


        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();

        // The result arrives in onActivityResult with accion as requestCode, which is how the two
        // paths are told apart.
        startActivityForResult(intent, accion);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful captures are handled here. The file path comes from the fields set in
        // tomarFoto, not from the returned Intent.
        if ((requestCode == TOMAR_FOTO_PROVEEDOR || requestCode == TOMAR_FOTO_FACHADA) && resultCode == RESULT_OK) {
            String rutaImagen = "";

            rutaImagen = (requestCode == TOMAR_FOTO_PROVEEDOR) ? rutaArchivoImagenProveedor : rutaArchivoImagenFachada;

            Log.d("rutaImagen Registrada", rutaImagen);
            Log.d("nombre Imagen", "" + ((requestCode == TOMAR_FOTO_PROVEEDOR) ? nombreArchivoImagenProveedor : nombreArchivoImagenFachada));

            // The photo is decoded at reduced size before it is shown or saved, keeping a
            // full-resolution bitmap out of memory.
            Bitmap myBitmap = transformImage(rutaImagen, 240, 320);

            if (requestCode == TOMAR_FOTO_PROVEEDOR) {
                imvFotoProducto.setImageBitmap(myBitmap);
            }

            // registrarFoto receives the reduced bitmap, which is null if decoding failed; that
            // case ends in its catch block, which clears the preview and the image names.
            registrarFoto(requestCode, rutaImagen, myBitmap);
        }


    }

    /**
     * Reads the image size first without decoding pixels, then decodes with a sample size derived
     * from that size, and finally scales to exactly 240 by 320.
     */
    private Bitmap transformImage(String srcPath, int width, int height) {

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int photoWidth = options.outWidth;
            int photoHeight = options.outHeight;

            // Integer division picks the smaller whole ratio. For a 3000x4000 photo and a 240x320
            // target, 3000/240 = 12 and 4000/320 = 12, so the sample size is 12; for 4000x3000,
            // 4000/240 = 16 and 3000/320 = 9, giving 9. A photo smaller than the target gives 0,
            // which the decoder treats as no subsampling.
            int scaleFactor = Math.min(photoWidth / width, photoHeight / height);

            options.inJustDecodeBounds = false;
            options.inSampleSize = scaleFactor;
            options.inPurgeable = true;

            bitmap = BitmapFactory.decodeFile(srcPath, options);
            // The literal 240 and 320 are used here, not the width and height parameters, so the
            // result is stretched to that size whatever the photo's proportions.
            bitmap = Bitmap.createScaledBitmap(bitmap, 240, 320, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when decoding or scaling throws, since the exception is only printed.
        return bitmap;
    }

    /**
     * Writes the reduced bitmap as a quality-90 JPEG and records its absolute path in the nombre
     * field matching the request code.
     */
    private void registrarFoto(int accion, String rutaImagen, Bitmap imagenReducida) {
        System.gc();
        Runtime.getRuntime().gc();

        // The two selection branches only check that the picked file exists; capture results skip
        // them and go straight to the conversion below.
        if (accion == SELECCIONAR_FOTO_FACHADA) {
            File archivo = new File(rutaImagen);
            if (archivo.exists()) {
                nombreArchivoImagenFachada = archivo.getName();
            } else {
                MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
            }
        } else if (accion == SELECCIONAR_FOTO_PROVEEDOR) {
            File archivo = new File(rutaImagen);
            if (archivo.exists()) {
                nombreArchivoImagenProveedor = archivo.getName();
            } else {
                MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();

            }
        }
        try {


            File original = new File(rutaImagen);
            // Replacing ".jpg" with ".jpg" leaves the name unchanged, so convertFile names the
            // same file as original and the reduced JPEG overwrites the captured photo.
            File convertFile = new File(original.getParent() + "/" + original.getName().replace(".jpg", ".jpg"));
            Log.d("Camara", "Imagen Original Path:" + original.getPath() + " , Absolute Path: " + original.getAbsolutePath());

            try {
                FileOutputStream out = new FileOutputStream(convertFile);
                // compress returning false is turned into an IOException so it reaches the outer
                // catch; a null bitmap fails here too, with a NullPointerException.
                if (!imagenReducida.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("compress");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            if (accion == TOMAR_FOTO_PROVEEDOR || accion == SELECCIONAR_FOTO_PROVEEDOR) {
                nombreArchivoImagenProveedor = convertFile.getAbsolutePath();

            } else if (accion == TOMAR_FOTO_FACHADA || accion == SELECCIONAR_FOTO_FACHADA) {
                nombreArchivoImagenFachada = convertFile.getAbsolutePath();
            }

            // the reduced image may have been written over the original; keep it in that case
            if (!original.getAbsolutePath().equals(convertFile.getAbsolutePath())) {
                while (original.exists()) {

                    original.delete();
                }
            }

        } catch (Exception e) {
            // Any failure clears the preview and both name fields, so a failed product photo also
            // drops a previously recorded fachada name, and guardarRegistro will then send a null
            // image path.
            imvFotoProducto.setImageDrawable(null);
            nombreArchivoImagenFachada = null;
            nombreArchivoImagenProveedor = null;
            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }
    }
}
