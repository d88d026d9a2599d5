/*
 * Edits a supplier product record loaded from the local database and then saves it both locally
 * and through a background web-service task. onCreate finds the record by the "idMovilProvProd"
 * intent extra and binds the views. It then attaches listeners, copies the record into the inputs
 * and fills the category and product spinners, whose listeners keep idCategoria and idProducto
 * current. Accept runs validaCampos, and guardarRegistro writes every input back into the same
 * record object. The photo button opens the camera to a timestamped file, and onActivityResult
 * shrinks it to 240x320, keeps a "_min" copy, deletes the full file and remembers the copy's path
 * for the next save.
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
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ProveedorCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorConceptoServicioMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoServicioMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaProveedorProductoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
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

public class DetalleProveedorProductoActivity extends Activity {

    /**
     * Application object cast to the session type in onCreate; this class stores it but never
     * reads it.
     */
    private DatosSesion appSesion;


    /**
     * Pairs an input with the label whose text names it in validation messages; nullable defaults
     * to false, so an entry is required unless set otherwise.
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
     * Ordered set of inputs that validaCampos checks for emptiness; entries are reported in the
     * order they were added.
     */
    protected class ListItemInput {
        public ListItemInput() {
            super();
        }
        List<ItemInput> listaItemInput = new ArrayList<>();
        /**
         * Wraps one label/input pair and appends it; the null check restores the list if
         * setListaItemInput was given null.
         */
        public void add(TextView lbl, EditText input,boolean nullable){
            if(this.listaItemInput == null){
                this.listaItemInput = new ArrayList<>();
            }
            ItemInput item = new ItemInput();
            item.setLabel(lbl);
            item.setInput(input);
            item.setNullable(nullable);
            this.listaItemInput.add(item);
        }

        public List<ItemInput> getListaItemInput() {
            return listaItemInput;
        }

        public void setListaItemInput(List<ItemInput> listaItemInput) {
            this.listaItemInput = listaItemInput;
        }
    }

    /**
     * Built in initControls with only the unit, retail price and volume inputs, all required, so
     * the other price and quantity inputs may be left blank.
     */
    ListItemInput listaControles;

    TextView lblProducto;
    TextView lblUnidad;
    TextView lblPrecioMenudeo;
    TextView lblMaxMenudeo;
    TextView lblPrecioMedioMayoreo;
    TextView lblMinMedioMayoreo;
    TextView lblMaxMedioMayoreo;
    TextView lblPrecioMayoreo;
    TextView lblMinMayoreo;
    TextView lblCaducidad;
    TextView lblFechaDisponibilidad;
    TextView lblVolumen;
    TextView lblCategoria;

    EditText txtUnidad;
    EditText txtPrecioMenudeo;
    EditText txtMaxMenudeo;
    EditText txtPrecioMedioMayoreo;
    EditText txtMinMedioMayoreo;
    EditText txtMaxMedioMayoreo;
    EditText txtPrecioMayoreo;
    EditText txtMinMayoreo;
    EditText txtCaducidad;
    EditText txtFechaDisponibilidad;
    EditText txtVolumen;

    Spinner spCategoria;
    Spinner spProductos;

    ImageView imvFotoProducto;

    Button btnTomarFoto;

    /**
     * Updated by the category spinner listener; 0 is the placeholder row and is saved as-is,
     * because category is not validated.
     */
    int idCategoria = 0;
    String categoria = "";
    /**
     * Updated by the product spinner listener; validaCampos rejects any value below 1, which
     * includes the placeholder row's 0.
     */
    int idProducto = 0;
    String producto = "";

    /**
     * The dates written to the record on save; fillControls replaces these defaults with the
     * record's dates, and the picker callbacks replace them again on a user choice.
     */
    Date caducidad = new Date();
    Date fechaDisponible = new Date();
    private DatePickerDialog fromDatePickerDialog;

    /**
     * Rebuilt from empty on each validaCampos call, then shown by btnAceptar_click when validation
     * fails.
     */
    String msgErrorValidacion;

    private Configuration appConfig = new Configuration(this);

    private ProveedorConceptoMovil conceptoMovil;

    /**
     * Request codes for startActivityForResult, telling product from facade and camera capture
     * from gallery pick; the button in this class only launches TOMAR_FOTO_PROVEEDOR.
     */
    private static int TOMAR_FOTO_PROVEEDOR = 1;
    private static int SELECCIONAR_FOTO_PROVEEDOR = 2;
    private static int TOMAR_FOTO_FACHADA = 3;
    private static int SELECCIONAR_FOTO_FACHADA = 4;
    /**
     * The fields named nombreArchivo* hold the path that is saved on the record; after a
     * successful capture they hold the absolute path of the reduced "_min" copy.
     */
    private String nombreArchivoImagenFachada;
    private String nombreArchivoImagenProveedor;
    /**
     * The fields named rutaArchivo* hold the full-size file the camera writes; they go into the
     * instance-state bundle, so onActivityResult can still find the file if the activity is
     * recreated while the camera is open.
     */
    private String rutaArchivoImagenFachada;
    private String rutaArchivoImagenProveedor;
    /**
     * Primary key of the record being edited, taken from the intent; 0 when the extra is absent.
     */
    private int idMovilProvProd = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agregar_producto_proveedor);

        appSesion = (DatosSesion) getApplicationContext();

        // Restores only the pending capture paths; everything else is reloaded from the intent and
        // the database below.
        if (savedInstanceState != null) {
            this.rutaArchivoImagenProveedor = savedInstanceState.getString("rutaArchivoImagenProveedor");
            this.rutaArchivoImagenFachada = savedInstanceState.getString("rutaArchivoImagenFachada");
        }

        // If the lookup throws, the exception is swallowed and conceptoMovil keeps its previous
        // value.
        try{
            Intent i = getIntent();
            this.idMovilProvProd = i.getIntExtra("idMovilProvProd", 0);
            ProveedorConceptoMovilDaoImpl proveedorConceptoMovilDao = new ProveedorConceptoMovilDaoImpl(this);
            this.conceptoMovil = proveedorConceptoMovilDao.findByPrimaryKey(this.idMovilProvProd);
        }catch (Exception e){
        }

        // Order matters: views must be bound before listeners are attached and values copied. The
        // spinners are filled last because their selection listeners read the adapters set there.
        initControls();
        initEvents();
        fillControls();
        populateSpinnerCategorias();
        populateSpinnerProductos();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rutaArchivoImagenProveedor", this.rutaArchivoImagenProveedor);
        outState.putString("rutaArchivoImagenFachada", this.rutaArchivoImagenFachada);
    }

    /**
     * Copies the loaded record into the inputs, trimming each value through getValidString.
     * Writing the record's dates here overrides the "today" text that initControls put in the date
     * fields.
     */
    private void fillControls() {
        this.txtUnidad.setText(this.conceptoMovil.getUnidad());
        this.txtPrecioMenudeo.setText(getValidString("" + Converter.doubleToStringFormatMexico(this.conceptoMovil.getPrecioMenudeo())));
        this.txtMaxMenudeo.setText(getValidString(""+Converter.doubleToStringFormatMexico(this.conceptoMovil.getMaxMenudeo()))) ;
        this.txtPrecioMedioMayoreo.setText(getValidString(""+Converter.doubleToStringFormatMexico(this.conceptoMovil.getPrecioMedioMayoreo())));
        this.txtMinMedioMayoreo.setText(getValidString(""+Converter.doubleToStringFormatMexico(this.conceptoMovil.getMinMedioMayoreo())));
        this.txtMaxMedioMayoreo.setText(getValidString(""+Converter.doubleToStringFormatMexico(this.conceptoMovil.getMaxMedioMayoreo())));
        this.txtPrecioMayoreo.setText(getValidString(""+Converter.doubleToStringFormatMexico(this.conceptoMovil.getPrecioMayoreo())));
        this.txtMinMayoreo.setText(getValidString(""+Converter.doubleToStringFormatMexico(this.conceptoMovil.getMinMayoreo())));
        this.txtCaducidad.setText(getValidString(""+ DateManage.dateToHumanReadableString(this.conceptoMovil.getCaducidadDate())));
        // The date fields are also stored as Date values, so saving without opening a picker
        // writes the record's original dates back.
        this.caducidad = this.conceptoMovil.getCaducidadDate();
        this.txtFechaDisponibilidad.setText(getValidString(""+ DateManage.dateToHumanReadableString(this.conceptoMovil.getFechaDisponibilidadDate())));
        this.fechaDisponible = this.conceptoMovil.getFechaDisponibilidadDate();
        this.txtVolumen.setText(getValidString(""+this.conceptoMovil.getVolumenDisponible()));


        try{
            // An existing image is shown and its path kept in nombreArchivoImagenProveedor, so
            // saving without a new photo keeps the same image path.
            if(this.conceptoMovil.getRutaImagen()!=null && !this.conceptoMovil.getRutaImagen().equals("")) {
                Bitmap bitMap = BitmapFactory.decodeFile(this.conceptoMovil.getRutaImagen());
                this.imvFotoProducto.setImageBitmap(bitMap);
                this.nombreArchivoImagenProveedor =conceptoMovil.getRutaImagen() ;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Lists active categories after a "Seleccione una categoria" placeholder at position 0 and
     * preselects the record's category. With no active categories the adapter is never set, and
     * idCategoria stays 0.
     */
    private void populateSpinnerCategorias() {
        List<SpinnerObject> lst= new ArrayList<SpinnerObject>();
        int idSeleccionado = 0;
        ProveedorCategoriaMovilDaoImpl proveedorConceptoMovilDao = new ProveedorCategoriaMovilDaoImpl(this);
        List<ProveedorCategoriaMovil> lst2 = proveedorConceptoMovilDao.findByDynamicWhere(" id_estatus=1");
        int index = -1;

        lst.add(new SpinnerObject(0, "Seleccione una categoria"));
        if(lst2.size() > 0){
            for (ProveedorCategoriaMovil c:
                    lst2) {
                lst.add(new SpinnerObject(c.getIdCategoria(), c.getNombre()));
            }
            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, lst);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.spCategoria.setAdapter(dataAdapter);
            // index counts the rows passed before a match, starting at -1, so index + 2 is the
            // adapter position. Example: match on the third category gives index 1, so position 3,
            // since position 0 is the placeholder and the categories start at 1.
            for (ProveedorCategoriaMovil c:
                    lst2) {
                if(this.conceptoMovil.getIdCategoria() == c.getIdCategoria()){
                    idSeleccionado = 1;
                    break;
                }
                index++;
            }
            // When nothing matches, the spinner stays on the placeholder and the listener reports
            // id 0.
            if(idSeleccionado!=0) {
                this.spCategoria.setSelection(index + 2);
            }
        }
    }

    /**
     * Same placeholder and preselection scheme as the category spinner, using the record's product
     * id against each service's mobile id.
     */
    private void populateSpinnerProductos() {
        List<SpinnerObject> lst= new ArrayList<SpinnerObject>();
        int idSeleccionado = 0;
        int index = -1;
        ProveedorConceptoServicioMovilDaoImpl proveedorConceptoMovilDao = new ProveedorConceptoServicioMovilDaoImpl(this);
        List<ProveedorConceptoServicioMovil> lst2 = proveedorConceptoMovilDao.findByDynamicWhere(" id_estatus=1 ");

        lst.add(new SpinnerObject(0, "Seleccione un producto"));
        if(lst2.size() > 0){
            for (ProveedorConceptoServicioMovil c:
                    lst2) {
                lst.add(new SpinnerObject(c.getIdMovilConceptoServicio(), c.getNombre()));
            }
            ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<SpinnerObject>(this,
                    android.R.layout.simple_spinner_item, lst);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.spProductos.setAdapter(dataAdapter);
            for (ProveedorConceptoServicioMovil c:
                    lst2) {
                if(this.conceptoMovil.getIdMovilProducto() == c.getIdMovilConceptoServicio()){
                    idSeleccionado = 1;
                    break;
                }
                index++;
            }
            // If the record's product is not among the active ones, the placeholder remains,
            // idProducto becomes 0, and validaCampos will refuse to save.
            if(idSeleccionado!=0) {
                this.spProductos.setSelection(index + 2);
            }
        }else{
            // Shown when no active products exist; the spinner then has no adapter, and idProducto
            // keeps its initial 0.
            Toast.makeText(this,"No se cuenta con productos", Toast.LENGTH_SHORT).show();
        }

        // The product cannot be changed on this screen; only the preselected row counts.
        this.spProductos.setEnabled(false);
    }

    /**
     * Binds every view from activity_agregar_producto_proveedor and registers the required inputs;
     * it must run before initEvents and fillControls, which use these fields.
     */
    private void initControls() {
        this.listaControles = new ListItemInput();

        this.lblProducto = (TextView) findViewById(R.id.lblProducto);
        this.spProductos=(Spinner)findViewById(R.id.spProductos);

        this.lblUnidad =(TextView) findViewById(R.id.lblUnidad);
        this.txtUnidad = (EditText) findViewById(R.id.txtUnidad);

        this.lblPrecioMenudeo =  (TextView) findViewById(R.id.lblPrecioMenudeo);
        this.txtPrecioMenudeo = (EditText) findViewById(R.id.txtPrecioMenudeo);

        this.lblMaxMenudeo = (TextView) findViewById(R.id.lblMaxMenudeo);
        this.txtMaxMenudeo = (EditText) findViewById(R.id.txtMaxMenudeo);

        this.lblPrecioMedioMayoreo = (TextView) findViewById(R.id.lblPrecioMedioMayoreo);
        this.txtPrecioMedioMayoreo = (EditText) findViewById(R.id.txtPrecioMedioMayoreo);

        this.lblMinMedioMayoreo = (TextView) findViewById(R.id.lblMinMedioMayoreo);
        this.txtMinMedioMayoreo = (EditText) findViewById(R.id.txtMinMedioMayoreo);

        this.lblMaxMedioMayoreo = (TextView) findViewById(R.id.lblMaxMedioMayoreo);
        this.txtMaxMedioMayoreo = (EditText) findViewById(R.id.txtMaxMedioMayoreo);

        this.lblPrecioMayoreo = (TextView) findViewById(R.id.lblPrecioMayoreo);
        this.txtPrecioMayoreo = (EditText) findViewById(R.id.txtPrecioMayoreo);

        this.lblMinMayoreo = (TextView) findViewById(R.id.lblMinMayoreo);
        this.txtMinMayoreo = (EditText) findViewById(R.id.txtMinMayoreo);

        this.lblCaducidad = (TextView) findViewById(R.id.lblCaducidad);
        this.txtCaducidad = (EditText) findViewById(R.id.txtCaducidad);
        this.txtCaducidad.setText(DateManage.dateToHumanReadableString(new Date()));
        // With no key listener the date fields cannot be typed into, so dates only change through
        // the pickers opened by their click listeners.
        this.txtCaducidad.setKeyListener(null);

        this.lblFechaDisponibilidad = (TextView) findViewById(R.id.lblFechaDisponibilidad);
        this.txtFechaDisponibilidad = (EditText) findViewById(R.id.txtFechaDisponibilidad);
        this.txtFechaDisponibilidad.setText(DateManage.dateToHumanReadableString(new Date()));
        this.txtFechaDisponibilidad.setKeyListener(null);

        this.lblVolumen = (TextView) findViewById(R.id.lblVolumen);
        this.txtVolumen = (EditText) findViewById(R.id.txtVolumen);

        this.lblCategoria = (TextView) findViewById(R.id.lblCategoria);
        this.spCategoria = (Spinner)findViewById(R.id.spCategoria);

        this.imvFotoProducto = (ImageView) findViewById(R.id.imvFotoProducto);
        this.btnTomarFoto = (Button) findViewById(R.id.btnTomarFoto);

        // Only these three inputs are checked for blank content; the rest fall back to 0.0 in
        // guardarRegistro when empty.
        listaControles.add(lblUnidad,txtUnidad,false);
        listaControles.add(lblPrecioMenudeo,txtPrecioMenudeo,false);
        listaControles.add(lblVolumen,txtVolumen,false);
    }

    /**
     * Opens a date picker starting on today's date, not the stored one. The chosen day becomes
     * both the field text and fechaDisponible.
     */
    private void setFechaDisponibilidad() {
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The zero-based month from the picker is passed straight to Calendar.set, which
                // uses the same base. The time of day stays the current time because the Calendar
                // is not cleared.
                newDate.set(year, monthOfYear, dayOfMonth);
                txtFechaDisponibilidad.setText(DateManage.dateToHumanReadableString(newDate.getTime()));
                fechaDisponible = newDate.getTime();
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }

    /**
     * Same flow as setFechaDisponibilidad, for the expiry date, updating caducidad and
     * txtCaducidad.
     */
    private void setDateCaducidad() {
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                txtCaducidad.setText(DateManage.dateToHumanReadableString(newDate.getTime()));
                caducidad = newDate.getTime();
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }


    /**
     * Returns false and builds msgErrorValidacion when a required input is blank or no product is
     * chosen. Every failure is collected, not just the first. Example: an empty unit and a
     * placeholder product give two messages.
     */
    public boolean validaCampos() {
        boolean esValido = true;
        this.msgErrorValidacion = "";

        if(this.listaControles != null && this.listaControles.getListaItemInput() != null)
        {
            for (ItemInput input:
                 this.listaControles.getListaItemInput()) {
                if(input.getInput() != null){
                    String txtContent = StringManage.getValidString(input.getInput().getText().toString());
                    // Inputs marked nullable are skipped even when empty; the check uses the text
                    // returned by StringManage.getValidString.
                    if (txtContent.equals("") && !input.isNullable()) {
                        this.msgErrorValidacion += "\n>>El campo " + input.getLabel().getText().toString() + " no puede estar vacío.\n";
                        esValido = false;
                    }
                }
            }
        }
        if (this.idProducto<1) {
            this.msgErrorValidacion += "\n>> Debe seleccionar un producto del combo";
            esValido = false;
        }

        return esValido;
    }

    /**
     * Wires the date fields to their pickers, keeps the chosen category and product ids in fields,
     * and sends the photo button to a product capture.
     */
    private void initEvents() {
        this.txtCaducidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateCaducidad();
            }
        });
        this.txtFechaDisponibilidad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFechaDisponibilidad();
            }
        });
        this.spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the id and text from the selected SpinnerObject rather than from the
                // position argument.
                idCategoria= ((SpinnerObject) spCategoria.getSelectedItem()).getId();
                categoria = ((SpinnerObject) spCategoria.getSelectedItem()).getValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                idCategoria = 0;
                categoria = "";
            }

        });
        this.spProductos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                idProducto= ((SpinnerObject) spProductos.getSelectedItem()).getId();
                producto = ((SpinnerObject) spProductos.getSelectedItem()).getValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                idProducto = 0;
                producto = "";
            }
        });
        this.btnTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tomarFoto(TOMAR_FOTO_PROVEEDOR);
            }
        });
    }
    /**
     * Both the back key and the cancel button come here; the activity only finishes on the
     * positive answer, and "No" just closes the dialog.
     */
    private void confirmaSalir(){
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);

        dlgAlert.setTitle("Cancelar Registro");
        dlgAlert.setMessage("Desea realmente cancelar el nuevo registro?");
        dlgAlert.setIcon(R.drawable.ic_question);

        dlgAlert.setPositiveButton("Sí, Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dlgAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlgAlert.show();
    }

    @Override
    public void onBackPressed() {
        confirmaSalir();
    }

    public void btnCancelar_click(View v){
        confirmaSalir();
    }

    /**
     * Saves only when validaCampos passes; otherwise shows the collected messages in a dialog that
     * must be closed with Ok.
     */
    public void btnAceptar_click(View v){
        if(this.validaCampos()){
            guardarRegistro();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Revise las siguientes advertencias:\n\n" + this.msgErrorValidacion)
                    .setTitle("Datos inválidos")
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Writes every input into the loaded record, stores it locally, and then starts the upload
     * task with the same object.
     */
    public void guardarRegistro(){
        Double volumen = 0.0;
        Double preciomedioMayoreo = 0.0;
        Double minMedioMayoreo = 0.0;
        Double maxMedioMayoreo = 0.0;
        Double preciomenudeo = 0.0;
        Double maxmenudeo = 0.0;
        Double preciomayoreo = 0.0;
        Double minMayoreo =0.0;

        // Each numeric input falls back to 0.0 when Double.valueOf throws, so blank text or text
        // it cannot parse saves as 0 rather than failing.
        try{ volumen = Double.valueOf(txtVolumen.getText().toString().trim());}catch (Exception e){}
        this.conceptoMovil.setVolumenDisponible(volumen);
        this.conceptoMovil.setCaducidadDate(this.caducidad);
        this.conceptoMovil.setFechaDisponibilidadDate(this.fechaDisponible);
        this.conceptoMovil.setUnidad(txtUnidad.getText().toString().trim());

        try{ preciomedioMayoreo = Double.valueOf(txtPrecioMedioMayoreo.getText().toString().trim());}catch (Exception e){}
        this.conceptoMovil.setPrecioMedioMayoreo(preciomedioMayoreo);

        try{ minMedioMayoreo = Double.valueOf(txtMinMedioMayoreo.getText().toString().trim());}catch (Exception e){}
        this.conceptoMovil.setMinMedioMayoreo(minMedioMayoreo);

        try{ maxMedioMayoreo = Double.valueOf(txtMaxMedioMayoreo.getText().toString().trim());}catch (Exception e){}
        this.conceptoMovil.setMaxMedioMayoreo(maxMedioMayoreo);

        try{ preciomenudeo = Double.valueOf(txtPrecioMenudeo.getText().toString().trim());}catch (Exception e){}
        this.conceptoMovil.setPrecioMenudeo(preciomenudeo);

        try{ maxmenudeo = Double.valueOf(txtMaxMenudeo.getText().toString().trim());}catch (Exception e){}
        this.conceptoMovil.setMaxMenudeo(maxmenudeo);

        try{ preciomayoreo = Double.valueOf(txtPrecioMayoreo.getText().toString().trim());}catch (Exception e){}
        this.conceptoMovil.setPrecioMayoreo(preciomayoreo);

        try{ minMayoreo = Double.valueOf(txtMinMayoreo.getText().toString().trim());}catch (Exception e){}
        this.conceptoMovil.setMinMayoreo(minMayoreo);

        // The category from the spinner listener is saved without checks, so the placeholder's 0
        // can be stored.
        this.conceptoMovil.setIdCategoria(this.idCategoria);

        Log.d(":::::::::::::", "-"+this.nombreArchivoImagenProveedor);
        // Either the existing image path set by fillControls or the "_min" copy path set by
        // registrarFoto; it is null after a failed capture.
        this.conceptoMovil.setRutaImagen(this.nombreArchivoImagenProveedor);
        this.conceptoMovil.setComprobadoMedia(0);

        (new ProveedorConceptoMovilBO(this)).updateOrCreate(this.conceptoMovil);

        // The local save above finishes before the task is created, so the record is written
        // locally whatever the upload result.
        CallWsTask_InsertaProveedorProductoByEmpleado task = new CallWsTask_InsertaProveedorProductoByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(3);
        task.setProveedorConceptoMovil(this.conceptoMovil);
        task.execute();
    }

    /**
     * Null-safe trim: null gives "" and " 12 " gives "12".
     */
    protected String getValidString(String txt){
        if(txt!=null){
            return txt.trim();
        }else{
            return "";
        }
    }


    /**
     * Creates the image directory if needed and builds a timestamped file path for the chosen
     * action. It then starts the camera, or a gallery pick for the SELECCIONAR codes, with the
     * action as the request code.
     */
    private void tomarFoto(int accion) {
        File file = new File(appConfig.getRepositorioApp_imagenes() + File.separator );
        if(!file.exists()){
            file.mkdirs();
        }
        String rutaImagenDir = this.appConfig.getRepositorioApp_imagenes() + File.separator;
        // Only the full path is set for product captures; the file name for the stored copy is
        // decided later in registrarFoto.
        if(accion == TOMAR_FOTO_PROVEEDOR) {
            this.rutaArchivoImagenProveedor = rutaImagenDir + "img_producto_prov_" + DateManage.getDateHourString() + ".jpg";
        }else if(accion == TOMAR_FOTO_FACHADA){
            this.nombreArchivoImagenFachada = "img_prospecto_fachada_" + DateManage.getDateHourString() + ".jpg";
            this.rutaArchivoImagenFachada = rutaImagenDir + this.nombreArchivoImagenFachada;

        }
        Log.d("rutaImagen",this.rutaArchivoImagenProveedor);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if(accion == TOMAR_FOTO_PROVEEDOR) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenProveedor))
                            : Uri.fromFile(new File(rutaArchivoImagenProveedor)));
            cameraIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false);
            cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else if(accion == TOMAR_FOTO_FACHADA) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenFachada))
                            : Uri.fromFile(new File(rutaArchivoImagenFachada)));
            cameraIntent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false);
            cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Pick actions open the internal media store image list instead of the camera intent built
        // above.
        Intent intentSelecFoto = (accion ==  SELECCIONAR_FOTO_PROVEEDOR || accion == SELECCIONAR_FOTO_FACHADA ) ?
                new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI) : cameraIntent;


        Toast.makeText(this,"Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        // The request code equals the action, so onActivityResult can tell which path field the
        // result belongs to.
        startActivityForResult(intentSelecFoto, accion);

    }

    /**
     * Handles only camera captures that returned RESULT_OK; a cancelled capture leaves the image
     * view and stored paths unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == TOMAR_FOTO_PROVEEDOR || requestCode == TOMAR_FOTO_FACHADA) && resultCode == RESULT_OK) {
            // The full-size file is located through the path saved in tomarFoto, or restored from
            // the bundle after recreation.
            String rutaRegistrarImagen = ( requestCode == TOMAR_FOTO_PROVEEDOR ) ? this.rutaArchivoImagenProveedor : this.rutaArchivoImagenFachada;
            Log.d("rutaImagen Registrada", rutaRegistrarImagen);
            Log.d("nombre Imagen", "" + (requestCode == TOMAR_FOTO_PROVEEDOR ? this.nombreArchivoImagenProveedor : this.nombreArchivoImagenFachada));
            int ancho = 240;
            int alto = 320;
            // Reduced to 240 wide by 320 high before display and storage; only product captures
            // update the image view.
            Bitmap image = transformImage(rutaRegistrarImagen, ancho, alto);
            if(requestCode == TOMAR_FOTO_PROVEEDOR) {
                this.imvFotoProducto.setImageBitmap(image);
            }
            this.registrarFoto(requestCode, rutaRegistrarImagen, image);
        }
    }



    /**
     * Result dialog that cannot be dismissed by tapping outside; Aceptar closes the screen.
     */
    public void servidorExito() {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);

        dlgAlert.setTitle("Producto registrado");
        dlgAlert.setMessage("El producto se registro correctamente al proveedor");
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dlgAlert.show();
    }

    /**
     * Same flow as servidorExito with an error message; the activity still finishes after Aceptar.
     */
    public void servidorError() {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);

        dlgAlert.setTitle("Producto registrado");
        dlgAlert.setMessage("Error al registrar el producto al proveedor");
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dlgAlert.show();
    }

    public void servidorOcupado() {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);

        dlgAlert.setTitle("Producto registrado");
        dlgAlert.setMessage("El producto se registro correctamente en al proveedor");
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dlgAlert.show();
    }
    /**
     * Decodes the file in two passes, first reading only its size, then decoding a subsampled
     * bitmap scaled to exactly ancho by alto. Aspect ratio is not kept. Returns null if any step
     * throws.
     */
    private Bitmap transformImage(String rutaImagen,int ancho, int alto)
    {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(rutaImagen, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;

            // The sample factor is the smaller of the two whole-number ratios. Example: 3264x2448
            // with 240x320 gives min(13, 7) = 7. A source narrower than 240 gives 0, which the
            // decoder treats as no subsampling.
            int scale = Math.min(imageWidth / ancho, imageHeight/alto);

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(rutaImagen, options);

            // Forces the exact target size after subsampling, which only reduced memory during the
            // decode.
            bitmap = Bitmap.createScaledBitmap(bitmap, ancho, alto, true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Keeps a reduced JPEG copy named like the original with "_min.jpg", records its absolute path
     * for the matching product or facade field, and deletes the full-size file. On any failure
     * both stored names and the product image are cleared.
     */
    private void registrarFoto(int requestCode, String rutaImagen,Bitmap image) {
        System.gc();
        Runtime.getRuntime().gc();
        // For picked images, the file name is kept only when the file exists; otherwise a message
        // box reports the problem and execution continues to the copy step.
        if(requestCode == SELECCIONAR_FOTO_FACHADA) {
            File fileImage = new File(rutaImagen);
            if(fileImage.exists()) {
                this.nombreArchivoImagenFachada = fileImage.getName();
            }else{
                MessageBox.infoBox(this,"Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.",Toast.LENGTH_LONG).show();
            }
        }else if(requestCode == SELECCIONAR_FOTO_PROVEEDOR) {
            File fileImage = new File(rutaImagen);
            if(fileImage.exists()) {
                this.nombreArchivoImagenProveedor = fileImage.getName();
            }else{
                MessageBox.infoBox(this,"Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.",Toast.LENGTH_LONG).show();
            }
        }
        try {
            File fileImage1 = new File(rutaImagen);

            // The copy goes in the same folder. Example: img_producto_prov_X.jpg becomes
            // img_producto_prov_X_min.jpg.
            File fileImage2 = new File(fileImage1.getParent() +"/"+ fileImage1.getName().replace(".jpg","_min.jpg"));

            Log.d("Camara", "Imagen Original Path:" + fileImage1.getPath() + " , Absolute Path: " + fileImage1.getAbsolutePath());

            try {
                FileOutputStream out = new FileOutputStream(fileImage2);
                // Quality 90 applies to the already reduced 240x320 bitmap, so the stored copy is
                // small. If image is null or the write fails, the catch below logs it and passes
                // it on to the outer catch.
                if (!image.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("compress");
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            // Replaces the plain file name with the full path of the copy; guardarRegistro stores
            // this value on the record.
            if (requestCode == TOMAR_FOTO_PROVEEDOR || requestCode == SELECCIONAR_FOTO_PROVEEDOR) {
                this.nombreArchivoImagenProveedor = fileImage2.getAbsolutePath();
            }else if(requestCode == TOMAR_FOTO_FACHADA || requestCode == SELECCIONAR_FOTO_FACHADA){
                this.nombreArchivoImagenFachada = fileImage2.getAbsolutePath();
            }
            // Deletes the camera's full-size original, so only the reduced copy stays on disk.
            while (fileImage1.exists()) {
                fileImage1.delete();
            }
        }catch (Exception e){
            // On failure the product and facade names are both set to null, so the next save
            // writes no image path.
            this.imvFotoProducto.setImageDrawable(null);
            this.nombreArchivoImagenFachada = null;
            this.nombreArchivoImagenProveedor = null;
            Toast.makeText(this,"Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }
    }
}
