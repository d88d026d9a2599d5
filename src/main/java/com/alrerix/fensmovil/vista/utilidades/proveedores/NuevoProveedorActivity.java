/*
 * Collects a new supplier record from a form, with an optional portrait photo and an active
 * category, then saves it locally and sends it to the server. onCreate wires things in a set
 * order: it builds the controls and the list of required fields, fills the category spinner from
 * the local database, and only then attaches listeners. A camera capture writes to a timestamped
 * file; onActivityResult shrinks it to 240x320, shows it and rewrites the file as JPEG. Accept
 * runs validaCampos, then guardarRegistro, and one of the three public servidor* methods closes
 * the screen through a dialog.
 */
package com.alrerix.fensmovil.vista.utilidades.proveedores;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.ProveedorMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.InternacionalizacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dto.InternacionalizacionMovil;
import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaProveedorByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NuevoProveedorActivity extends Activity {


    TextView lblClave;
    TextView lblNumeroProveedor;
    TextView lblRazonSocial;
    TextView lblNombreEmpresa;
    TextView lblContacto;
    TextView lblRFC;
    TextView lblLada;
    TextView lblTelefono;
    TextView lblExtension;
    TextView lblCelular;
    TextView lblCalle;
    TextView lblNumero;
    TextView lblNumeroInterior;
    TextView lblColonia;
    TextView lblCodigoPostal;
    TextView lblMunicipio;
    TextView lblEstado;
    TextView lblPais;
    TextView lblDescripcion;

    Spinner spCategoria;
    CheckBox cbCategoria;

    EditText txtClave;
    EditText txtNumeroProveedor;
    EditText txtRazonSocial;
    EditText txtNombreEmpresa;
    EditText txtContacto;
    EditText txtRFC;
    EditText txtLada;
    EditText txtTelefono;
    EditText txtExtension;
    EditText txtCelular;
    EditText txtCalle;
    EditText txtNumero;
    EditText txtNumeroInterior;
    EditText txtColonia;
    EditText txtCodigoPostal;
    EditText txtMunicipio;
    EditText txtEstado;
    EditText txtPais;
    EditText txtDescripcion;

    Button btnTomarFoto;
    ImageView imvFotoProveedor;

    /**
     * Label/input pairs that validaCampos walks to find empty required fields; filled once in
     * initControls.
     */
    ListItemInput listaControles;
    /**
     * Rebuilt from "" on each validaCampos call, then shown in the warning dialog by
     * btnAceptar_click.
     */
    String msgErrorValidacion;

    /**
     * Category sent with the record; 0 means no category, and it is reset to 0 when the checkbox
     * is unchecked or the spinner reports nothing selected.
     */
    int idCategoria = 0;
    /**
     * Only shown in the selection toast; guardarRegistro sends idCategoria, not this name.
     */
    String categoria ="";



    private Configuration appConfig;


    /**
     * Request codes for startActivityForResult; tomarFoto builds a camera intent for the TOMAR
     * codes and a gallery pick for the SELECCIONAR codes.
     */
    private static int TOMAR_FOTO_PROVEEDOR = 1;
    private static int SELECCIONAR_FOTO_PROVEEDOR = 2;
    private static int TOMAR_FOTO_FACHADA = 3;
    private static int SELECCIONAR_FOTO_FACHADA = 4;

    /**
     * The nombre fields hold what guardarRegistro sends as the image path (an absolute path once
     * registrarFoto succeeds); the ruta fields hold the capture target chosen before the camera
     * opens.
     */
    private String nombreArchivoImagenProveedor;
    private String rutaArchivoImagenProveedor;
    private String nombreArchivoImagenFachada;
    private String rutaArchivoImagenFachada;

    /**
     * Application object cast to the session type; guardarRegistro reads the device latitude and
     * longitude from it.
     */
    private DatosSesion appSesion;

    public NuevoProveedorActivity() {
        // Built once per instance; every image path in tomarFoto comes from its image repository
        // folder.
        appConfig = new Configuration(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture targets so onActivityResult can find the file if the activity was
        // recreated while the camera was open; the nombre fields are not saved and start null
        // again.
        if (savedInstanceState != null) {
            rutaArchivoImagenProveedor = savedInstanceState.getString("rutaArchivoImagenProveedor");
            rutaArchivoImagenFachada = savedInstanceState.getString("rutaArchivoImagenFachada");
        }
        setContentView(R.layout.activity_nuevo_proveedor);
        appSesion = (DatosSesion) getApplicationContext();
        // Order matters: populateSpinner needs the views from initControls, and attaching
        // listeners last means the checkbox and spinner changes made during setup fire no listener
        // code.
        initControls();
        populateSpinner();
        initEvents();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores only the two capture paths, matching what onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putString("rutaArchivoImagenProveedor", rutaArchivoImagenProveedor);
        outState.putString("rutaArchivoImagenFachada", rutaArchivoImagenFachada);
    }

    /******************* BUTTONS EVENTS ********************/
    public void btnCancelar_click(View v) {
        confirmaSalir();
    }

    /**
     * validaCampos fills msgErrorValidacion as it runs, so the dialog below lists every empty
     * required field plus at most one RFC/RUC/NIP message.
     */
    public void btnAceptar_click(View v) {

        if (validaCampos()) {
            guardarRegistro();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Revise las siguientes advertencias:\n\n" + this.msgErrorValidacion).setTitle("Datos inválidos")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog dialogo = builder.create();
            dialogo.show();
        }
    }

    /**
     * Back goes through the same confirmation as Cancel instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        confirmaSalir();
    }


    /**
     * One form field for validation: the label supplies the name shown in error messages, and
     * nullable lets the field stay empty.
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
     * Ordered list of ItemInput; validaCampos reports errors in the order fields were added.
     */
    protected class ListItemInput {

        List<ItemInput> listaItemInput = new ArrayList<ItemInput>();


        public ListItemInput() {
            super();
        }

        public void add(TextView etiqueta, EditText input, boolean permitirVacio) {
            // Recreates the list if setListaItemInput was given null, so add never throws on a
            // null list.
            if (listaItemInput == null) {
                listaItemInput = new ArrayList<ItemInput>();
            }

            ItemInput itemInput = new ItemInput();
            itemInput.setLabel(etiqueta);
            itemInput.setInput(input);
            itemInput.setNullable(permitirVacio);
            listaItemInput.add(itemInput);
        }

        public List<ItemInput> getListaItemInput() {
            return listaItemInput;
        }

        public void setListaItemInput(List<ItemInput> listaItemInput) {
            this.listaItemInput = listaItemInput;
        }
    }


    private void initEvents() {
        spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int posicion, long id) {
                // Reads the id and text from the SpinnerObject at the current selection; these are
                // the values guardarRegistro later sends.
                idCategoria = ((SpinnerObject)spCategoria.getSelectedItem()).getId();
                categoria = ((SpinnerObject)spCategoria.getSelectedItem()).getValue();

                Toast.makeText(NuevoProveedorActivity.this, "El id seleccionado "+idCategoria +" categoria: "+categoria,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                idCategoria = 0;
                categoria ="";

            }
        });

        // Checking enables the spinner but does not set idCategoria; it changes only when the
        // spinner next reports a selection. Unchecking disables the spinner and clears the
        // category to 0/"".
        cbCategoria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    spCategoria.setEnabled(true);
                    spCategoria.setSelection(-1);
                    Toast.makeText(NuevoProveedorActivity.this, "Seleccione una categoría", Toast.LENGTH_SHORT).show();
                }
                else{
                    spCategoria.setEnabled(false);
                    spCategoria.setSelection(-1);
                    idCategoria = 0;
                    categoria ="";

                }
            }
        });

        // The button always asks for the portrait capture; the fachada and gallery request codes
        // are only reached by calling tomarFoto with them directly.
        btnTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tomarFoto(TOMAR_FOTO_PROVEEDOR);

            }
        });
    }

    /**
     * Creates the image folder if needed, picks a timestamped target file, and starts the camera
     * with that file as EXTRA_OUTPUT, or starts a gallery pick for the SELECCIONAR codes. The
     * result arrives in onActivityResult under the same request code.
     */
    private void tomarFoto(int accion) {
        Intent cameraIntent = null;


        File f = new File(appConfig.getRepositorioApp_imagenes() + File.separator);
        if (!f.exists()) {
            f.mkdirs();
        }

        String rutaImagen = appConfig.getRepositorioApp_imagenes() + File.separator;

        // The portrait branch sets only the target path; nombreArchivoImagenProveedor stays unset
        // until registrarFoto writes it. The fachada branch sets both name and path.
        if (accion == TOMAR_FOTO_PROVEEDOR) {
            rutaArchivoImagenProveedor = rutaImagen + "img_proveedor_retrato_" + DateManage.getDateHourString() + ".jpg";
        } else if (accion == TOMAR_FOTO_FACHADA) {
            nombreArchivoImagenFachada = "img_prospecto_fachada_" + DateManage.getDateHourString() + ".jpg";
            rutaArchivoImagenFachada = rutaImagen + nombreArchivoImagenFachada;
        }

        Log.d("rutaImagen", rutaArchivoImagenProveedor);
        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (accion == TOMAR_FOTO_PROVEEDOR) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenProveedor)) : Uri.fromFile(new File(rutaArchivoImagenProveedor)));
            cameraIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false);
            cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (accion == TOMAR_FOTO_FACHADA) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenFachada)) : Uri.fromFile(new File(rutaArchivoImagenFachada)));
            cameraIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false);
            cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // For gallery picks the camera intent built above is replaced, so no output file is
        // passed.
        if (accion == SELECCIONAR_FOTO_PROVEEDOR || accion == SELECCIONAR_FOTO_FACHADA) {
            cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        }


        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        startActivityForResult(cameraIntent, accion);

    }

    /**
     * Trims the value and turns null into "", so callers can compare with "" and measure length
     * safely.
     */
    protected String getValidString(String value) {
        if (value != null) {
            return value.trim();
        } else {
            return "";
        }
    }

    /**
     * Finishes the activity only on "Sí, Cancelar"; "No" just closes the dialog, and nothing is
     * saved on either path.
     */
    private void confirmaSalir() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Cancelar Registro");
        adb.setMessage("Desea realmente cancelar el nuevo registro?");
        adb.setIcon(R.drawable.ic_question);
        adb.setPositiveButton("Sí, Cancelar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        adb.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        adb.show();
    }

    /**
     * Loads categories with id_estatus=1 from the local database into the spinner. With none
     * found, it disables both the spinner and the checkbox and unchecks the box, so idCategoria
     * keeps its start value of 0.
     */
    private void populateSpinner(){

        List<SpinnerObject> categorias = new ArrayList<>();

        ProveedorCategoriaMovilDaoImpl proveedorCategoriaMovilDao = new ProveedorCategoriaMovilDaoImpl(this);
        List<ProveedorCategoriaMovil> categoriasMovil = proveedorCategoriaMovilDao.findByDynamicWhere(" id_estatus=1");

        if(categoriasMovil.size()>0){
            for (ProveedorCategoriaMovil categoriaMovil : categoriasMovil){
                // Each item keeps the category id for saving and its name for display.
                categorias.add(new SpinnerObject(categoriaMovil.getIdCategoria(),categoriaMovil.getNombre()));
            }

            ArrayAdapter<SpinnerObject> secondAdapter = new ArrayAdapter<SpinnerObject>(this, android.R.layout.simple_spinner_item, categorias);
            secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCategoria.setAdapter(secondAdapter);

        }else{
            spCategoria.setEnabled(false);
            cbCategoria.setEnabled(false);
            cbCategoria.setChecked(false);

        }
    }

    /**
     * Finds every view, lists the 13 fields that must not be empty, and swaps in custom label
     * texts. Clave, número de proveedor, nombre de empresa, extensión, celular and número interior
     * are not listed, so they may be left empty.
     */
    private void initControls() {
        listaControles = new ListItemInput();

        lblClave = (TextView) findViewById(R.id.lblID);
        txtClave = (EditText) findViewById(R.id.txtID);
        // With no key listener the clave field cannot be typed into.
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

        cbCategoria = (CheckBox) findViewById(R.id.cbCategoria);
        spCategoria = (Spinner) findViewById(R.id.spCategoria);

        lblLada = (TextView) findViewById(R.id.lblLada);
        txtLada = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtLada);

        lblTelefono = (TextView) findViewById(R.id.lblTelefono);
        txtTelefono = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtTelefono);

        lblExtension = (TextView) findViewById(R.id.lblExtension);
        txtExtension = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtExtension);

        lblCelular = (TextView) findViewById(R.id.lblCelular);
        txtCelular = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtCelular);

        lblCalle = (TextView) findViewById(R.id.lblCalle);
        txtCalle = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtCalle);

        lblNumero = (TextView) findViewById(R.id.lblNumero);
        txtNumero = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtNumero);

        lblNumeroInterior = (TextView) findViewById(R.id.lblNumeroInterior);
        txtNumeroInterior = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtNumeroInterior);

        lblColonia = (TextView) findViewById(R.id.lblColonia);
        txtColonia = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtColonia);

        lblCodigoPostal = (TextView) findViewById(R.id.lblCodigoPostal);
        txtCodigoPostal = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtCodigoPostal);

        lblMunicipio = (TextView) findViewById(R.id.lblMunicipio);
        txtMunicipio = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtMunicipio);

        lblEstado = (TextView) findViewById(R.id.lblEstado);
        txtEstado = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtEstado);

        lblPais = (TextView) findViewById(R.id.lblPais);
        txtPais = (EditText) findViewById(com.alrerix.demo.fensmovil.R.id.txtPais);

        lblDescripcion = (TextView) findViewById(R.id.lblDescripcion);
        txtDescripcion = (EditText) findViewById(R.id.txtDescripcion);



        imvFotoProveedor = (ImageView) findViewById(R.id.imvFotoProspecto);
        btnTomarFoto = (Button) findViewById(R.id.btnTomarFoto);

        // All entries pass false, so every listed field is required.
        listaControles.add(lblRazonSocial, txtRazonSocial, false);
        listaControles.add(lblContacto, txtContacto, false);
        listaControles.add(lblRFC, txtRFC, false);
        listaControles.add(lblLada, txtLada, false);
        listaControles.add(lblTelefono, txtTelefono, false);
        listaControles.add(lblCalle, txtCalle, false);
        listaControles.add(lblNumero, txtNumero, false);
        listaControles.add(lblColonia, txtColonia, false);
        listaControles.add(lblCodigoPostal, txtCodigoPostal, false);
        listaControles.add(lblMunicipio, txtMunicipio, false);
        listaControles.add(lblEstado, txtEstado, false);
        listaControles.add(lblPais, txtPais, false);
        listaControles.add(lblDescripcion, txtDescripcion, false);


        // Each lookup under group 3 prefers the custom label, falls back to the default label when
        // the custom one is blank, and leaves the layout text when both are blank or no row
        // exists. The chosen text also appears in validaCampos error messages, since those read
        // the label.
        InternacionalizacionMovil etiqueta;
        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "RFC");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblRFC.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblRFC.setText(etiqueta.getEtiquetaDefault());
            }
        }

        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "CALLE");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblCalle.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblCalle.setText(etiqueta.getEtiquetaDefault());
            }
        }

        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "NO");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblNumero.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblNumero.setText(etiqueta.getEtiquetaDefault());
            }
        }

        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "NO_INT");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblNumeroInterior.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblNumeroInterior.setText(etiqueta.getEtiquetaDefault());
            }
        }

        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "COL");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblColonia.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblColonia.setText(etiqueta.getEtiquetaDefault());
            }
        }

        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "MUN");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblMunicipio.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblMunicipio.setText(etiqueta.getEtiquetaDefault());
            }
        }

        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "EDO");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblEstado.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblEstado.setText(etiqueta.getEtiquetaDefault());
            }
        }

        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "PAIS");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblPais.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblPais.setText(etiqueta.getEtiquetaDefault());
            }
        }

        etiqueta = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(3, "CP");
        if (etiqueta != null) {
            if (!etiqueta.getEtiqueta().trim().equals("")) {
                lblCodigoPostal.setText(etiqueta.getEtiqueta());
            } else if (!etiqueta.getEtiquetaDefault().trim().equals("")) {
                lblCodigoPostal.setText(etiqueta.getEtiquetaDefault());
            }
        }

        // Runs before initEvents attaches the checkbox listener, so it does not enable the spinner
        // or show the toast; populateSpinner may uncheck it again when no categories exist.
        cbCategoria.setChecked(true);

    }


    /**
     * Copies the form into a ProveedorMovil, saves it locally through updateOrCreate, then sends
     * it with an async task. The activity stays open here; it closes when one of the servidor*
     * dialogs is accepted.
     */
    public void guardarRegistro(){

        ProveedorMovil dato = new ProveedorMovil();
        dato.setNumeroProveedor(txtNumeroProveedor.getText().toString());
        dato.setRazonSocial(txtRazonSocial.getText().toString());
        dato.setNombreEmpresa(txtNombreEmpresa.getText().toString());
        dato.setContacto(txtContacto.getText().toString());
        dato.setRfcProveedor(txtRFC.getText().toString());
        // 0 when the category checkbox was unchecked or no category was chosen.
        dato.setIdCategoriaProveedor(idCategoria);
        dato.setCalle(txtCalle.getText().toString());
        dato.setTelefono(txtTelefono.getText().toString());
        // Null when no photo has been registered; after a good capture it is the absolute path of
        // the rewritten JPEG.
        dato.setRutaImagen(nombreArchivoImagenProveedor);
        Log.d("Ruta Imagen", ""+nombreArchivoImagenProveedor);
        dato.setCelular(txtCelular.getText().toString());
        dato.setCodigoPostal(txtCodigoPostal.getText().toString());
        dato.setColonia(txtColonia.getText().toString());
        // Fixed values for a new record: media not checked, no email, estatus 1 and not modified.
        dato.setComprobadoMedia(0);
        dato.setCorreo("");
        dato.setDescripcion(txtDescripcion.getText().toString());
        dato.setEstado(txtEstado.getText().toString());
        dato.setExtension(txtExtension.getText().toString());
        dato.setIdEstatus(1);
        dato.setLada(txtLada.getText().toString());
        // Position comes from the session, not from this form.
        dato.setLatitud(appSesion.getDispositivo_latitud());
        dato.setLongitud(appSesion.getDispositivo_longitud());
        dato.setModificado(0);
        dato.setMunicipio(txtMunicipio.getText().toString());
        dato.setNumero(txtNumero.getText().toString());
        dato.setNumeroInterior(txtNumeroInterior.getText().toString());
        dato.setPais(txtPais.getText().toString());

        ProveedorMovilBO proveedorMovilBO = new ProveedorMovilBO(this);
        // The local save happens before the upload, so the record is kept even when the server
        // call fails or is postponed.
        proveedorMovilBO.updateOrCreate(dato);

        // enviar datos al server
        CallWsTask_InsertaProveedorByEmpleado tarea = new CallWsTask_InsertaProveedorByEmpleado();
        tarea.setApplicationContext(this);
        tarea.setParent_activity_id(1);
        tarea.setProveedorMovil(dato);
        tarea.execute();

    }

    /**
     * Shows the server-assigned id in a dialog that cannot be dismissed by tapping outside;
     * Aceptar finishes the activity.
     */
    public void servidorExito(WSResponseInsert response) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Proveedor creado");
        builder.setMessage("El proveedor se registró en el servidor correctamente con ID: " + response.getIdObjetoCreado());
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                NuevoProveedorActivity.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Appends the server's error text to the message; Aceptar still finishes the activity, leaving
     * the record that guardarRegistro saved locally.
     */
    public void servidorError(WSResponseInsert response) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error al crear proveedor");
        builder.setMessage("Ocurrio un error al intentar crear el registro del proveedor " + response.getMsgError());
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                NuevoProveedorActivity.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Says the record will be sent once a connection exists; like the other result dialogs,
     * Aceptar closes the screen.
     */
    public void servidorOcupado() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Conexión ocupada");
        builder.setMessage("Se intentó enviar el proveedor pero la conexión se encuentra ocupada o no cuenta con internet, se enviará cuando se cuente con conexión");
        builder.setCancelable(false);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                NuevoProveedorActivity.this.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * First marks every empty required field without stopping, so all of them are reported
     * together; then checks the RFC field by the mode from the app permissions and returns false
     * at the first failure. Mode 0 uses isRFC, mode 2 needs more than 10 characters and isRUC,
     * mode 1 needs at least 8 characters, and any other mode skips this check.
     */
    public boolean validaCampos() {
        boolean resultado = true;
        ItemInput itemInput;
        msgErrorValidacion = "";
        GenericValidator validator = new GenericValidator();


        if (listaControles != null && listaControles.getListaItemInput() != null) {
            // Si la lista es nula no se validarán datos
            for (int i = 0; i < listaControles.getListaItemInput().size(); i++) {
                itemInput = listaControles.getListaItemInput().get(i);

                if (itemInput.getInput() != null) {
                    // A field counts as empty when StringManage.getValidString of its text equals
                    // "", and it is reported only if it is not nullable.
                    if (StringManage.getValidString(itemInput.getInput().getText().toString()).equals("") && !itemInput.isNullable()) {
                        msgErrorValidacion += "\n>>El campo " + itemInput.getLabel().getText().toString() + " no puede estar vacío.\n";
                        resultado = false;
                    }
                }
            }
        }


        // Parsear RFC
        String rfc = this.getValidString(txtRFC.getText().toString());

        // El RFC NipRfc {0}: Normal RFC; 1: NIP; 2: RUC
        if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 0) {
            // This check runs even after empty fields were found, so an empty RFC adds both the
            // empty-field message and this one.
            if (!validator.isRFC(rfc)) {
                msgErrorValidacion += "\n" + ">>El dato RFC no es válido! \n Puede usar un RFC genérico para clientes de mostrador: XAXX010101000\n";
                return false;
            }
        } else if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 2) { //case RFC por RUC
            // Example: mode 2 with "1234567890" (10 characters) fails here before isRUC is tried;
            // 11 characters go on to isRUC.
            if (rfc.length() <= 10) {
                msgErrorValidacion += "\n>>El dato RUC no es válido!";
                return false;
            }

            if (!validator.isRUC(rfc)) {
                msgErrorValidacion += "\n>>El dato RUC no es válido!";
                return false;
            }
        } else
        { //RFC por NIP
            if (new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getRfcPorNip() == 1) {
                // Example: mode 1 with "1234567" (7 characters) fails; "12345678" (8 characters)
                // passes.
                if (rfc.length()<8 ) {
                    msgErrorValidacion += "\n" + ">>El dato NIP no es válido! \n El NIP tiene un tamaño de mas de 9 digitos\n";
                    return false;
                }
            }
        }

        // Reached only when the RFC check passed, so false here means only empty required fields.
        return resultado;
    }
    /**
     * Writes the reduced bitmap as JPEG at quality 90 and stores its absolute path in the nombre
     * field for the given request code. For the gallery codes it first checks that the picked file
     * exists. Any failure clears the preview and both image names, so neither photo is sent.
     */
    private void registrarFoto(int accion, String rutaImagen, Bitmap bitmap) {

        //Primero registrar el nombre del archivo de la imagen original para relacionarlo ha espacio libre,
        //independientemente que luego se cree el archivo con menor tamaño
        System.gc();
        Runtime.getRuntime().gc();

        if (accion == SELECCIONAR_FOTO_FACHADA) {
            File imageFile = new File(rutaImagen);
            if (imageFile.exists()) {
                nombreArchivoImagenFachada = imageFile.getName();
            } else {
                MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
            }
        } else if (accion == SELECCIONAR_FOTO_PROVEEDOR) {
            File imageFile = new File(rutaImagen);
            if (imageFile.exists()) {
                nombreArchivoImagenProveedor = imageFile.getName();
            } else {
                MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
            }
        }


        try {
            File archivo = new File(rutaImagen);
            // Replacing ".jpg" with ".jpg" leaves the name unchanged, so archivoNuevo is the same
            // path as the original and the reduced image overwrites the captured file.
            File archivoNuevo = new File(archivo.getParent() + "/" + archivo.getName().replace(".jpg", ".jpg"));

            Log.d("Camara", "Imagen Original Path:" + archivo.getPath() + " , Absolute Path: " + archivo.getAbsolutePath());

            FileOutputStream out = null;

            try {
                out = new FileOutputStream(archivoNuevo);
                // compress returning false is turned into an IOException so it takes the same
                // failure path as any write error.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("compress");
                }

            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            // After this the nombre field holds a full path, not a bare file name.
            if (accion == TOMAR_FOTO_PROVEEDOR || accion == SELECCIONAR_FOTO_PROVEEDOR) {
                nombreArchivoImagenProveedor = archivoNuevo.getAbsolutePath();
            } else if (accion == TOMAR_FOTO_FACHADA || accion == SELECCIONAR_FOTO_FACHADA) {
                nombreArchivoImagenFachada = archivoNuevo.getAbsolutePath();
            }

            // The loop repeats delete until the original no longer exists, unless it is the reduced
            // file itself. If delete keeps failing, it never ends.
            while (archivo.exists() && !archivo.getAbsolutePath().equals(archivoNuevo.getAbsolutePath())) {
                archivo.delete();
            }


        } catch (Exception e) {
            // Clears both names, not just the one for this request code, and removes the preview
            // set in onActivityResult.
            imvFotoProveedor.setImageDrawable(null);

            nombreArchivoImagenFachada = null;
            nombreArchivoImagenProveedor = null;
            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two camera request codes are handled, and only when the capture succeeded.
        if ((requestCode == TOMAR_FOTO_PROVEEDOR || requestCode == TOMAR_FOTO_FACHADA) && resultCode == RESULT_OK) {
            // Uses the target chosen in tomarFoto, or the value restored in onCreate after
            // recreation.
            String rutaImagen = (requestCode == TOMAR_FOTO_PROVEEDOR) ? rutaArchivoImagenProveedor : rutaArchivoImagenFachada;
            Log.d("rutaImagen Registrada", rutaImagen);
            Log.d("nombre Imagen", "" + ((requestCode == TOMAR_FOTO_PROVEEDOR) ? nombreArchivoImagenProveedor : nombreArchivoImagenFachada));
            // Reduces the capture to 240x320 before display and rewrite, so the full-size photo
            // never stays in memory.
            Bitmap bitmap_imagenReducida = transformImage(rutaImagen, 240, 320);

            // Only the portrait has a preview view; the fachada image is only rewritten.
            if (requestCode == TOMAR_FOTO_PROVEEDOR) {
                imvFotoProveedor.setImageBitmap(bitmap_imagenReducida);
            }

            registrarFoto(requestCode, rutaImagen, bitmap_imagenReducida);
        }
    }

    /**
     * Decodes once for bounds only, picks a power-of-size sample factor from them, decodes with
     * that factor, then scales to exactly 240x320 whatever width and height were passed. Returns
     * null if decoding or scaling throws.
     */
    private Bitmap transformImage(String fileName, int width, int height) {
        Bitmap b = null;
        //Reestructurar imagen para que no cargue tanto
        try {
            int inWidth = 0;
            int inHeight = 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);
            inWidth = options.outWidth;
            inHeight = options.outHeight;

            // Integer division floors each ratio and the smaller wins. Example: a 3000x4000
            // portrait gives min(3000/240, 4000/320) = min(12, 12) = 12; a 4000x3000 landscape
            // gives min(16, 9) = 9. Images smaller than 240x320 give 0, which BitmapFactory treats
            // like 1, a full-size decode.
            int factor = Math.min(inWidth / width, inHeight / height);

            options.inJustDecodeBounds = false;
            options.inSampleSize = factor;
            options.inPurgeable = true;
            b = BitmapFactory.decodeFile(fileName, options);

            // Fixed output size: a 4000x3000 landscape, decoded with factor 9 to about 444x333, is
            // stretched to 240x320 without keeping its aspect ratio.
            b = Bitmap.createScaledBitmap(b, 240, 320, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

}
