/*
 * Shows one supplier record, loaded from the local database by the idProveedor intent extra, and
 * lets the user edit it, save it on the device and then send it to the server through an
 * asynchronous web-service task. onCreate binds the views and attaches the listeners, loads the
 * record into item and copies it into the fields, then builds the category spinner and applies
 * configurable labels. The checkbox and spinner listeners keep idCategoria and categoria in step
 * with the visible choice. The Aceptar handler runs validaCampos over the required fields in
 * listaControles, plus a tax-id rule picked by the rfcPorNip permission, and only then calls
 * guardarRegistro. Photos go through tomarFoto, onActivityResult, a 240 by 320 downscale in
 * transformImage and a compressed copy in registrarFoto, whose path becomes the record's image
 * path.
 */
package com.alrerix.fensmovil.vista.utilidades.proveedores;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.alrerix.fensmovil.dao.ProveedorMovilDaoImpl;
import com.alrerix.fensmovil.dto.InternacionalizacionMovil;
import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaProveedorByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Form state lives in fields across lifecycle callbacks: item is the record being edited, and the
 * image fields carry photo paths from the camera launch to its result and on to guardarRegistro.
 */
public class DetalleProveedorActivity extends Activity {

	/**
	 * Application object cast to DatosSesion; guardarRegistro reads the device latitude and
	 * longitude from it at save time.
	 */
	private DatosSesion appSesion;
	
	/**
	 * Editable fields are copied from item in fillControls and read back into it in
	 * guardarRegistro; txtClave is made read-only in initControls.
	 */
	EditText txtClave, txtNumeroProveedor, txtNombreEmpresa, txtRazonSocial, txtContacto, txtRFC,
			txtLada, txtTelefono, txtExtension, txtCelular, txtCalle, txtNumero, txtNumeroInterior, txtColonia,
			txtCodigoPostal, txtMunicipio, txtEstado, txtPais, txtDescripcion;

	/**
	 * Lists the active categories. It is enabled only while cbCategoria is checked, and its
	 * selection listener sets idCategoria and categoria.
	 */
	Spinner spCategoria;
	CheckBox cbCategoria;
	
	Button btnTomarFoto;
	ImageView imvFotoProveedor;
	
	/**
	 * validaCampos names each empty field by its label text, and initControls and populateSpinner
	 * may replace the layout text.
	 */
	TextView lblClave, lblNumeroProveedor, lblNombreEmpresa, lblRazonSocial, lblContacto, lblRFC,
			lblLada, lblTelefono, lblExtension, lblCelular, lblCalle, lblNumero, lblNumeroInterior, lblColonia,
			lblCodigoPostal, lblMunicipio, lblEstado, lblPais, lblDescripcion;

	/**
	 * Registry of required fields, filled in initControls and walked in order by validaCampos.
	 */
	ListItemInput listaControles;

	/**
	 * Reset at the start of every validaCampos call and shown in the Aceptar error dialog.
	 */
	String msgErrorValidacion;
	
	/**
	 * Loaded in onCreate by local id; guardarRegistro overwrites its fields and passes the same
	 * object to the local save and to the web-service task.
	 */
	private ProveedorMovil item;
	int idProveedor;
	
	/**
	 * The rutaArchivo fields are full target paths handed to the camera, and they survive
	 * recreation through onSaveInstanceState. The nombreArchivo fields end up holding the path of
	 * the reduced copy, and only the supplier one is written to the record.
	 */
	private String rutaArchivoImagenFachada,
				nombreArchivoImagenFachada,
				rutaArchivoImagenProveedor,
				nombreArchivoImagenProveedor;
	
	/**
	 * Built with this activity as context during field initialization; tomarFoto asks it for the
	 * image folder.
	 */
	private Configuration appConfig = new Configuration(this);
	/**
	 * These values are passed as request codes to startActivityForResult. onActivityResult handles
	 * only the two take codes, while registrarFoto branches on all four.
	 */
	private static int
			TOMAR_FOTO_PROVEEDOR = 1, 
			SELECCIONAR_FOTO_PROVEEDOR = 2,
			TOMAR_FOTO_FACHADA = 3,
			SELECCIONAR_FOTO_FACHADA = 4;

	/**
	 * An idCategoria of 0 with an empty name means no category, and guardarRegistro stores
	 * idCategoria on the record.
	 */
	int idCategoria = 0;
	String categoria = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nuevo_proveedor);
		appSesion = (DatosSesion) getApplicationContext();
		// Launching the camera can cause this activity to be destroyed and recreated; restoring
		// the target paths here lets onActivityResult find the captured file.
		if (savedInstanceState != null) {
			rutaArchivoImagenProveedor = savedInstanceState.getString("rutaArchivoImagenProveedor");
			rutaArchivoImagenFachada = savedInstanceState.getString("rutaArchivoImagenFachada");
		}
		
		// Views must be bound before listeners are attached. The listeners are in place before
		// fillControls and populateSpinner toggle cbCategoria, so those later calls run the
		// checkbox listener.
		initControls();
		initEvents();
	
		try{

			// A missing extra defaults to 0. The record is the first row whose id_movil_proveedor
			// equals that id, and an exception during the lookup is printed and not rethrown.
			idProveedor = getIntent().getIntExtra("idProveedor", 0);
			ProveedorMovilDaoImpl proveedorDaoImpl = new ProveedorMovilDaoImpl(this);
			List<ProveedorMovil> proveedorList = proveedorDaoImpl.findByDynamicWhere(" id_movil_proveedor="+idProveedor);
			item = proveedorList.get(0);

		}catch(Exception e){
			e.printStackTrace();
		}

		// fillControls unchecks the category box, and populateSpinner checks it again when the
		// record's category is among the active ones, so this order decides the final checkbox and
		// spinner state.
		fillControls();
		populateSpinner();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the two full target paths are saved, because they are what onActivityResult needs
		// to locate a captured image.
		outState.putString("rutaArchivoImagenProveedor", rutaArchivoImagenProveedor);
		outState.putString("rutaArchivoImagenFachada", rutaArchivoImagenFachada);
	}

	/**
	 * Fills the spinner with active categories and preselects the record's category, then replaces
	 * address and tax-id labels with configured wording.
	 */
	private void populateSpinner(){

		List<SpinnerObject> spinnerLst = new ArrayList<SpinnerObject>();

		ProveedorCategoriaMovilDaoImpl categoria_dao = new ProveedorCategoriaMovilDaoImpl(this);
		// Only categories with id_estatus=1 are offered, so a record whose category is inactive
		// will find no match below.
		List<ProveedorCategoriaMovil> listaCategorias = categoria_dao.findByDynamicWhere(" id_estatus=1");

		if(listaCategorias.size()>0){
			for(ProveedorCategoriaMovil tempCategoria : listaCategorias){
				spinnerLst.add(new SpinnerObject(tempCategoria.getIdCategoria(), tempCategoria.getNombre()));
			}
			ArrayAdapter<SpinnerObject> dataAdapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, spinnerLst);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spCategoria.setAdapter(dataAdapter);

			// item_selected starts at -1 and rises once for each non-matching category, so on a
			// match it is one less than the match index. For a match at the third category it ends
			// at 1, and setSelection receives 2.
			int item_selected=-1;
			boolean found = false;
			for(ProveedorCategoriaMovil tempCategoria : listaCategorias){
				if( item.getIdCategoriaProveedor() == tempCategoria.getIdCategoria() ){
					found = true;
					break;
				}
				item_selected++;
			}

			// Checking the box first runs its listener, which enables the spinner, clears the
			// selection and shows a prompt; the setSelection that follows then restores the
			// record's category.
			if(found){
				cbCategoria.setChecked(true);
				spCategoria.setSelection(item_selected+1);
			}
			else{
				// With no match the stored category is dropped, so saving without choosing one
				// writes idCategoria 0.
				spCategoria.setSelection(-1);
				idCategoria = 0;
				categoria = "";
				cbCategoria.setChecked(false);
			}

		}
		else{
			// With no active categories, both controls are disabled and idCategoria stays 0 for
			// the save.
			spCategoria.setEnabled(false);
			cbCategoria.setEnabled(false);
			cbCategoria.setChecked(false);

		}
		
		// INICIO (WordingDinamico).-------------------------------------------------------------------------------
		// -- RFC---------------------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao = new InternacionalizacionMovilDaoImpl(this);
		// Each block below reads wording entry 3 for one key. A non-blank etiqueta wins, otherwise
		// a non-blank etiquetaDefault is used, otherwise the label keeps its current text. Because
		// this runs after initControls, configured wording overrides the NIP or RUC labels set
		// there.
		InternacionalizacionMovil wordingItem = wordingDao.getDataByCampo(3, "RFC");
		if(wordingItem!=null)
			if(!wordingItem.getEtiqueta().trim().equals(""))
				lblRFC.setText(wordingItem.getEtiqueta());
			else if(!wordingItem.getEtiquetaDefault().trim().equals(""))
				lblRFC.setText(wordingItem.getEtiquetaDefault());
		// -- Calle-------------------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao1 = new InternacionalizacionMovilDaoImpl(this);
		InternacionalizacionMovil wordingItem1 = wordingDao1.getDataByCampo(3, "CALLE");
		if(wordingItem1!=null)
			if(!wordingItem1.getEtiqueta().trim().equals(""))
				lblCalle.setText(wordingItem1.getEtiqueta());
			else if(!wordingItem1.getEtiquetaDefault().trim().equals(""))
				lblCalle.setText(wordingItem1.getEtiquetaDefault());
		// -- Número------------------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao2 = new InternacionalizacionMovilDaoImpl(this);
		InternacionalizacionMovil wordingItem2 = wordingDao2.getDataByCampo(3, "NO");
		if(wordingItem2!=null)
			if(!wordingItem2.getEtiqueta().trim().equals(""))
				lblNumero.setText(wordingItem2.getEtiqueta());
			else if(!wordingItem2.getEtiquetaDefault().trim().equals(""))
				lblNumero.setText(wordingItem2.getEtiquetaDefault());
		// -- Número Interior---------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao3 = new InternacionalizacionMovilDaoImpl(this);
		InternacionalizacionMovil wordingItem3 = wordingDao3.getDataByCampo(3, "NO_INT");
		if(wordingItem3!=null)
			if(!wordingItem3.getEtiqueta().trim().equals(""))
				lblNumeroInterior.setText(wordingItem3.getEtiqueta());
			else if(!wordingItem3.getEtiquetaDefault().trim().equals(""))
				lblNumeroInterior.setText(wordingItem3.getEtiquetaDefault());
		// -- Colonia-----------------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao4 = new InternacionalizacionMovilDaoImpl(this);
		InternacionalizacionMovil wordingItem4 = wordingDao4.getDataByCampo(3, "COL");
		if(wordingItem4!=null)
			if(!wordingItem4.getEtiqueta().trim().equals(""))
				lblColonia.setText(wordingItem4.getEtiqueta());
			else if(!wordingItem4.getEtiquetaDefault().trim().equals(""))
				lblColonia.setText(wordingItem4.getEtiquetaDefault());
		// -- Municipio---------------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao5 = new InternacionalizacionMovilDaoImpl(this);
		InternacionalizacionMovil wordingItem5 = wordingDao5.getDataByCampo(3, "MUN");
		if(wordingItem5!=null)
			if(!wordingItem5.getEtiqueta().trim().equals(""))
				lblMunicipio.setText(wordingItem5.getEtiqueta());
			else if(!wordingItem5.getEtiquetaDefault().trim().equals(""))
				lblMunicipio.setText(wordingItem5.getEtiquetaDefault());
		// -- Estado------------------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao6 = new InternacionalizacionMovilDaoImpl(this);
		InternacionalizacionMovil wordingItem6 = wordingDao6.getDataByCampo(3, "EDO");
		if(wordingItem6!=null)
			if(!wordingItem6.getEtiqueta().trim().equals(""))
				lblEstado.setText(wordingItem6.getEtiqueta());
			else if(!wordingItem6.getEtiquetaDefault().trim().equals(""))
				lblEstado.setText(wordingItem6.getEtiquetaDefault());
		// -- País--------------------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao7 = new InternacionalizacionMovilDaoImpl(this);
		InternacionalizacionMovil wordingItem7 = wordingDao7.getDataByCampo(3, "PAIS");
		if(wordingItem7!=null)
			if(!wordingItem7.getEtiqueta().trim().equals(""))
				lblPais.setText(wordingItem7.getEtiqueta());
			else if(!wordingItem7.getEtiquetaDefault().trim().equals(""))
				lblPais.setText(wordingItem7.getEtiquetaDefault());
		// -- Código Postal-----------------------------------------------------------------------------------------
		InternacionalizacionMovilDaoImpl wordingDao8 = new InternacionalizacionMovilDaoImpl(this);
		// Labels not covered by these blocks, such as Contacto or Teléfono, keep the layout or
		// permission text.
		InternacionalizacionMovil wordingItem8 = wordingDao8.getDataByCampo(3, "CP");
		if(wordingItem8!=null)
			if(!wordingItem8.getEtiqueta().trim().equals(""))
				lblCodigoPostal.setText(wordingItem8.getEtiqueta());
			else if(!wordingItem8.getEtiquetaDefault().trim().equals(""))
				lblCodigoPostal.setText(wordingItem8.getEtiquetaDefault());		
		// FIN (WordingDinamico).----------------------------------------------------------------------------------
	
	}

	/**
	 * The listeners share idCategoria and categoria with guardarRegistro; the photo button is
	 * wired only to the supplier-photo capture.
	 */
	private void initEvents(){

		spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Both values are read from the SpinnerObject at the current selection, so they
				// always describe the visible item.
				idCategoria = ((SpinnerObject)spCategoria.getSelectedItem()).getId();
				categoria = ((SpinnerObject)spCategoria.getSelectedItem()).getValue();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// Cleared when the spinner reports no selection, the same values used when the box
				// is unchecked.
				idCategoria = 0;
				categoria = "";
			}
		});

		cbCategoria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

				// Checking only enables the spinner and prompts the user; idCategoria changes when
				// the selection listener fires. Unchecking clears both values, so a saved record
				// gets category 0.
				if(b){
					spCategoria.setEnabled(true);
					spCategoria.setSelection(-1);
					Toast.makeText(DetalleProveedorActivity.this, "Seleccione una categoría", Toast.LENGTH_SHORT).show();
				}
				else{
					spCategoria.setEnabled(false);
					spCategoria.setSelection(-1);
					idCategoria = 0;
					categoria = "";
				}
			}
		});

		btnTomarFoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request code also serves as the photo kind, and onActivityResult uses it to
				// pick which stored path to read.
				tomarFoto(TOMAR_FOTO_PROVEEDOR);
			}
		});

	}

	/**
	 * Needs item loaded and initControls done; it copies every stored field into its view.
	 */
	protected void fillControls() {
		// For local id 12 and server id 5 the text reads "Móvil: 12  |  Servidor: 5".
		txtClave.setText("Móvil: "+item.getIdMovilProveedor()+"  |  Servidor: "+ item.getIdProveedor());

		Log.d(":::::::::::", "Val: "+item.getNumeroProveedor()+" - "+item.getRazonSocial());

		txtNumeroProveedor.setText(item.getNumeroProveedor());

		txtRazonSocial.setText(item.getRazonSocial());
		txtNombreEmpresa.setText(item.getNombreEmpresa());
		txtContacto.setText(item.getContacto());
		txtRFC.setText(item.getRfcProveedor());
		// The category is reset here, and populateSpinner restores it right after in onCreate.
		cbCategoria.setChecked(false);
		spCategoria.setSelection(0);
		txtLada.setText(item.getLada());
		txtTelefono.setText(item.getTelefono());
		txtExtension.setText(item.getExtension());
		txtCelular.setText(item.getCelular());
		txtCalle.setText(item.getCalle());
		txtNumero.setText(item.getNumero());
		txtNumeroInterior.setText(item.getNumeroInterior());
		txtColonia.setText(item.getColonia());
		txtCodigoPostal.setText(item.getCodigoPostal());
		txtMunicipio.setText(item.getMunicipio());
		txtEstado.setText(item.getEstado());
		txtPais.setText(item.getPais());
		txtDescripcion.setText(item.getDescripcion());

		try{
			// A stored path is decoded at full size for the preview and copied into
			// nombreArchivoImagenProveedor, so saving without a new photo keeps the same path;
			// decode errors are only printed.
			if (item.getRutaImagen()!=null&&!item.getRutaImagen().equals("")) {
				imvFotoProveedor.setImageBitmap(BitmapFactory.decodeFile(item.getRutaImagen()));
				nombreArchivoImagenProveedor=item.getRutaImagen();
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}

	}
	/**
	 * Binds every view, registers the required fields and adjusts labels according to the
	 * rfcPorNip permission.
	 */
	private void initControls() {

		listaControles = new ListItemInput();

		lblClave = (TextView) findViewById(R.id.lblID);
		txtClave = (EditText) findViewById(R.id.txtID);
		// Removing the key listener leaves the ids visible but stops typing in the field.
		txtClave.setKeyListener(null);

		lblNumeroProveedor = (TextView) findViewById(R.id.lblNumeroProvedor);
		txtNumeroProveedor = (EditText) findViewById(R.id.txtNumeroProveedor);

		lblRazonSocial = (TextView) findViewById(R.id.lblRazonSocial);
		txtRazonSocial = (EditText) findViewById(R.id.txtRazonSocial);

		lblNombreEmpresa = (TextView) findViewById(R.id.lblNombreEmpresa);
		txtNombreEmpresa = (EditText) findViewById(R.id.txtNombreEmpresa);

		lblContacto = (TextView) findViewById(R.id.lblContacto);
		txtContacto = (EditText) findViewById(R.id.txtContacto);

		lblRFC = (TextView) findViewById(R.id.lblRFC);
		txtRFC = (EditText) findViewById(R.id.txtRFC);

		cbCategoria = (CheckBox)findViewById(R.id.cbCategoria);
		spCategoria = (Spinner)findViewById(R.id.spCategoria);

		lblLada = (TextView) findViewById(R.id.lblLada);
		txtLada = (EditText) findViewById(R.id.txtLada);

		lblTelefono = (TextView) findViewById(R.id.lblTelefono);
		txtTelefono = (EditText) findViewById(R.id.txtTelefono);

		lblExtension = (TextView) findViewById(R.id.lblExtension);
		txtExtension = (EditText) findViewById(R.id.txtExtension);

		lblCelular = (TextView) findViewById(R.id.lblCelular);
		txtCelular = (EditText) findViewById(R.id.txtCelular);

		lblCalle = (TextView) findViewById(R.id.lblCalle);
		txtCalle = (EditText) findViewById(R.id.txtCalle);

		lblNumero = (TextView) findViewById(R.id.lblNumero);
		txtNumero = (EditText) findViewById(R.id.txtNumero);

		lblNumeroInterior = (TextView) findViewById(R.id.lblNumeroInterior);
		txtNumeroInterior = (EditText) findViewById(R.id.txtNumeroInterior);

		lblColonia = (TextView) findViewById(R.id.lblColonia);
		txtColonia = (EditText) findViewById(R.id.txtColonia);

		lblCodigoPostal = (TextView) findViewById(R.id.lblCodigoPostal);
		txtCodigoPostal = (EditText) findViewById(R.id.txtCodigoPostal);

		lblMunicipio = (TextView) findViewById(R.id.lblMunicipio);
		txtMunicipio = (EditText) findViewById(R.id.txtMunicipio);

		lblEstado = (TextView) findViewById(R.id.lblEstado);
		txtEstado = (EditText) findViewById(R.id.txtEstado);

		lblPais = (TextView) findViewById(R.id.lblPais);
		txtPais = (EditText) findViewById(R.id.txtPais);

		lblDescripcion = (TextView) findViewById(R.id.lblDescripcion);
		txtDescripcion = (EditText) findViewById(R.id.txtDescripcion);

		imvFotoProveedor = (ImageView) findViewById(R.id.imvFotoProspecto);
		btnTomarFoto = (Button) findViewById(R.id.btnTomarFoto);

		// Crea una nueva lista con el listado de controles del layout para efectuar la validación en lugar de validarlo uno por uno
		listaControles.add(lblRazonSocial, txtRazonSocial, false);
		// The third argument is permitirVacio, and every field registered here passes false, so
		// each must be non-blank. Número de proveedor, empresa, extensión, celular and número
		// interior are not registered and may stay empty.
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

		Log.d(":::::::::::", "permiso: "+new PermisoAplicacionMovilBO(DetalleProveedorActivity.this).getPermisosAplicacion().getRfcPorNip() );
		// rfcPorNip 1 renames the tax-id label to NIP. Value 2 renames it to RUC and also renames
		// the state, municipality and neighbourhood labels. Any other value keeps the layout text,
		// and validaCampos reads the same permission to choose its rule.
		if(new PermisoAplicacionMovilBO(DetalleProveedorActivity.this).getPermisosAplicacion().getRfcPorNip()==1) {
			Log.d("::::::::", "Valor 1, Colombia");
			lblRFC.setText("NIP:");
		}

		if(new PermisoAplicacionMovilBO(DetalleProveedorActivity.this).getPermisosAplicacion().getRfcPorNip()==2) {
			Log.d("::::::::", "Valor 2, Ecuador");
			lblRFC.setText("RUC:");
			lblEstado.setText("Provincia:");
			lblMunicipio.setText("Canton:");
			lblColonia.setText("Localidad:");
		}

		// This runs before initEvents attaches the checkbox listener, so it does not toggle the
		// spinner; fillControls later unchecks the box with the listener in place.
		cbCategoria.setChecked(true);

	}


	/**
	 * Método que permite al usuario capturar una imagen del proveedor o de la fachada
	 */
	private void tomarFoto(int tipo) {
		// The capture intent is built first. For the two take kinds, a timestamped target file in
		// the app image folder is chosen and passed as EXTRA_OUTPUT, while the two select kinds
		// replace the intent with a gallery pick. The kind is sent as the request code.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The folder is created up front because the camera app writes directly to the target
		// path.
		File dir = new File(appConfig.getRepositorioApp_imagenes() + File.separator);
		if (!dir.exists())
			dir.mkdirs();

		String rutaImagenLocal = appConfig.getRepositorioApp_imagenes() + File.separator;

		if (tipo == TOMAR_FOTO_PROVEEDOR) {
			// Names follow the pattern img_proveedor_retrato_ plus the date-hour string plus .jpg,
			// and registrarFoto later builds the _min name by replacing .jpg.
			rutaArchivoImagenProveedor = rutaImagenLocal + "img_proveedor_retrato_" + DateManage.getDateHourString() + ".jpg";
		}
		else if (tipo == TOMAR_FOTO_FACHADA) {
			nombreArchivoImagenFachada = "img_prospecto_fachada_" + DateManage.getDateHourString() + ".jpg";
			rutaArchivoImagenFachada = rutaImagenLocal + nombreArchivoImagenFachada;
		}

		Log.d("rutaImagen",rutaArchivoImagenProveedor);

		if(tipo==TOMAR_FOTO_PROVEEDOR) {
			// PARA LAS VERSIONES DE ANDROID ACTUALES SE DEBE convertir la URI del archivo en una URI de FileProvider
			Uri fotoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
					FileProvider.getUriForFile(this,
							"com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenProveedor)) :
					Uri.fromFile(new File(rutaArchivoImagenProveedor));

			// EXTRA_OUTPUT makes the camera write the full image to this file, so onActivityResult
			// reads it from the stored path and not from the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fotoURI);
			intent.putExtra("android.intent.extra.showActionIcons", false);
			intent.putExtra("android.intent.extra.screenOrientation", 1);
		}
		else if(tipo==TOMAR_FOTO_FACHADA) {
			// PARA LAS VERSIONES DE ANDROID ACTUALES SE DEBE convertir la URI del archivo en una URI de FileProvider
			Uri fotoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
					FileProvider.getUriForFile(this,
							"com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenFachada)) :
					Uri.fromFile(new File(rutaArchivoImagenFachada));

			intent.putExtra(MediaStore.EXTRA_OUTPUT, fotoURI );
			intent.putExtra("android.intent.extra.showActionIcons", false);
			intent.putExtra("android.intent.extra.screenOrientation", 1);
		}

		// The select kinds discard the capture intent built above and open the picker on internal
		// media.
		if (tipo == SELECCIONAR_FOTO_PROVEEDOR || tipo == SELECCIONAR_FOTO_FACHADA) {
			intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		}

		Toast.makeText(DetalleProveedorActivity.this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();

		startActivityForResult(intent, tipo);
	}

	/**
	 * Saves only when validaCampos returns true; otherwise it lists every warning collected in
	 * msgErrorValidacion in a dialog that must be closed with Ok.
	 */
	public void btnAceptar_click(View view) {
		if (validaCampos()) {
			//...Llamar webservice
			guardarRegistro();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Revise las siguientes advertencias:\n\n" + msgErrorValidacion).setTitle("Datos inválidos").setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});

			AlertDialog alerta = builder.create();
			alerta.show();
		}
	}

	/**
	 * Método que se encarga de actualizar el registro del proveedor
	 */
	public void guardarRegistro() {
		// Form values are copied into item, then fixed values are set: modified flag 1, estatus 1,
		// comprobadoMedia 0 and an empty email. The image path is whatever
		// nombreArchivoImagenProveedor holds, which may be the path loaded with the record, the
		// reduced copy, or null after a failed photo.
		item.setModificado(1);
		item.setNumeroProveedor(txtNumeroProveedor.getText().toString());
		item.setRazonSocial(txtRazonSocial.getText().toString());
		item.setNombreEmpresa(txtNombreEmpresa.getText().toString());
		item.setContacto(txtContacto.getText().toString());
		item.setRfcProveedor(txtRFC.getText().toString());
		item.setIdCategoriaProveedor(idCategoria);
		item.setCalle(txtCalle.getText().toString());
		item.setTelefono(txtTelefono.getText().toString());
		item.setRutaImagen(nombreArchivoImagenProveedor);
		Log.d("Ruta Imagen", ""+nombreArchivoImagenProveedor);
		item.setCelular(txtCelular.getText().toString());
		item.setCodigoPostal(txtCodigoPostal.getText().toString());
		item.setColonia(txtColonia.getText().toString());
		item.setComprobadoMedia(0);
		item.setCorreo("");
		item.setDescripcion(txtDescripcion.getText().toString());
		item.setEstado(txtEstado.getText().toString());
		item.setExtension(txtExtension.getText().toString());
		item.setIdEstatus(1);
		item.setLada(txtLada.getText().toString());
		// The coordinates are taken from the session at save time, not when the record was loaded.
		item.setLatitud(appSesion.getDispositivo_latitud());
		item.setLongitud(appSesion.getDispositivo_longitud());
		item.setModificado(1);
		item.setMunicipio(txtMunicipio.getText().toString());
		item.setNumero(txtNumero.getText().toString());
		item.setNumeroInterior(txtNumeroInterior.getText().toString());
		item.setPais(txtPais.getText().toString());

		ProveedorMovilBO proveedorBO = new ProveedorMovilBO(this);
		// The local write is issued before the web-service task starts, so the device copy is
		// updated even before any server answer.
		proveedorBO.updateOrCreate(item);

		CallWsTask_InsertaProveedorByEmpleado wsProveedor = new CallWsTask_InsertaProveedorByEmpleado();
		wsProveedor.setApplicationContext(DetalleProveedorActivity.this);
		wsProveedor.setProveedorMovil(item);
		wsProveedor.setParent_activity_id(4);
		// execute returns at once, so this method ends before the server replies; the task gets
		// this activity as context and parent id 4.
		wsProveedor.execute();  // asyncrono
	}

	/**
	 * Método que manda mensaje de exito al usuario cuando se realizó un registro exitoso
	 */
	public void servidorExito(){
		// The dialog cannot be cancelled, so Aceptar is the only way out, and it also finishes the
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Proveedor");
		builder.setMessage("El proveedor se actualizó correctamente");
		builder.setCancelable(false);
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cerrar el dialog
				dialog.dismiss();
				finish();
			}
		});
		builder.show();

	}

	/**
	 * Método que manda mensaje de error al usuario cuando la actualización del proveedor no se pudo realizar
	 */
	public void servidorError(){
		// As with servidorExito, the only button closes both the dialog and the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Proveedor");
		builder.setMessage("Ocurrio un error al actualizar el registro");
		builder.setCancelable(false);
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cerrar el dialog
				dialog.dismiss();
				finish();
			}
		});
		builder.show();

	}

	/**
	 * Método que avisa al usuario que el registro se guardó en local y se enviará al servidor más adelante
	 */
	public void servidorOcupado(){
		// As with the other result dialogs, the only button closes both the dialog and the
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Proveedor");
		builder.setMessage("El registro se actualizó en local, se enviará al servidor más adelante");
		builder.setCancelable(false);
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cerrar el dialog
				dialog.dismiss();
				finish();
			}
		});
		builder.show();

	}

	/**
	 * Asks before leaving, and neither answer saves anything.
	 */
	public void btnCancelar_click(View view) { confirmaSalir(); }

	/**
	 * Método que manda mensaje de confirmación al usuario cuando se intenta cancelar la edición del registro
	 */
	private void confirmaSalir(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Cancelar Registro");
		builder.setMessage("Desea realmente cancelar el nuevo registro?");
		builder.setIcon(R.drawable.ic_question);
		// Only the positive button finishes the activity; No closes the dialog and keeps the edits
		// on screen.
		builder.setPositiveButton("Sí, Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cerrar el dialog
				dialog.dismiss();
				finish();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cerrar el dialog
				dialog.dismiss();
			}
		});
		builder.show();
	}


	/**
	 * Returns false if any registered field is blank or the tax id fails the rule chosen by
	 * rfcPorNip. Each failure appends a line to msgErrorValidacion instead of stopping early, so
	 * the dialog can list all of them.
	 */
	public boolean validaCampos() {

		msgErrorValidacion = "";
		boolean res = true;
		GenericValidator valida = new GenericValidator();
		if (listaControles != null && listaControles.getListaItemInput() != null) {
			for (ItemInput itm : listaControles.getListaItemInput()) {
				if (itm.getInput() != null) {
					// The field's label text goes into the message; for example, a label reading
					// Calle gives ">>El campo Calle no puede estar vacío."
					if (StringManage.getValidString(itm.getInput().getText().toString()).equals("")) {
						if (itm.isNullable() == false) {
							res = false;
							msgErrorValidacion += "\n>>El campo " + itm.getLabel().getText().toString() + " no puede estar vacío.\n";
						}
					}

				}
			}
		}
		// Value 2 requires more than 10 characters and then the RUC check, and any exception from
		// that check counts as invalid. Value 1 requires at least 8 characters, and any other
		// value adds no tax-id check.
		String valor = getValidString( txtRFC.getText().toString() );
		// rfcPorNip: 0 valida RFC, 1 valida NIP, 2 valida RUC
		if ( (new PermisoAplicacionMovilBO(DetalleProveedorActivity.this).getPermisosAplicacion().getRfcPorNip()) == 0 ) {

			if( valida.isRFC( valor ) == false ){
				res = false;
				msgErrorValidacion += "\n>>El dato RFC no es válido! \n Puede usar un RFC genérico para clientes de mostrador: XAXX010101000\n";
			}
		}
		else if((new PermisoAplicacionMovilBO(DetalleProveedorActivity.this).getPermisosAplicacion().getRfcPorNip()) == 2 ){

			// Length is checked first, so isRUC only sees values of 11 or more characters; a
			// 10-character value fails without calling it.
			if(valor.length()<=10){
				res = false;
				msgErrorValidacion += "\n>>El dato RUC no es válido!";
			}
			else{
				try {
					if (valida.isRUC(valor) == false) {
						res = false;
						msgErrorValidacion += "\n>>El dato RUC no es válido!";
					}
				} catch (Exception e) {
					res = false;
					msgErrorValidacion += "\n>>El dato RUC no es válido!";
				}
			}
		}
		else if((new PermisoAplicacionMovilBO(DetalleProveedorActivity.this).getPermisosAplicacion().getRfcPorNip()) == 1 ){

			// For example, a 7-character NIP fails and an 8-character one passes.
			if(valor.length()< 8){
				res = false;
				msgErrorValidacion += "\n>>El dato NIP no es válido! \n El NIP tiene un tamaño de mas de 9 digitos\n";
			}

		}

		return res;

	}

	/**
	 * Turns null into an empty string so the length checks and validators always receive a string.
	 */
	private String getValidString(String input) {
		return (input == null ? "" : input);
	}

	/**
	 * Almacena las rutas de las imágenes y agrega el sufijo "_min" a las imágenes ya reducidas de tamaño
	 * @param tipoSolicitud
	 * @param rutaArchivoImagen
	 * @param bitmapImage
	 */
	private void registrarFoto(int tipoSolicitud, String rutaArchivoImagen, Bitmap bitmapImage) {
		// Liberar memoria para evitar errores de conversión y creación de imágenes en disco

		System.gc();
		Runtime.getRuntime().gc();

		// The select kinds first record the bare name of the picked file, or show a notice when it
		// is missing; the take kinds skip this and go straight to compression.
		if (tipoSolicitud == SELECCIONAR_FOTO_FACHADA) {
			File photo = new File(rutaArchivoImagen);
			// El archivo debe existir en local (SD)
			if (photo.exists()) {
				// Se guarda el nombre del archivo para su futuro procesamiento
				nombreArchivoImagenFachada=photo.getName();
			} else {
				MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
			}
		} else if (tipoSolicitud == SELECCIONAR_FOTO_PROVEEDOR) {
			File photo = new File(rutaArchivoImagen);
			// El archivo debe existir en local (SD)
			if (photo.exists())
			{
				// Se guarda el nombre del archivo para su futuro procesamiento
				nombreArchivoImagenProveedor = photo.getName();
			} else {
				MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
			}
		}

		try{

			// Se obtiene el archivo de fotografía
			File fotoOriginal = new File(rutaArchivoImagen);

			// The reduced copy sits beside the original with _min before the extension; for
			// example, /imgs/a.jpg becomes /imgs/a_min.jpg.
			String rutaNueva = fotoOriginal.getParent()+"/"+fotoOriginal.getName().replace(".jpg", "_min.jpg");

			// Se crea archivo con la imagen comprimida
			File f = new File(rutaNueva);
			Log.d("Camara", "Imagen Original Path:" + fotoOriginal.getPath() + " , Absolute Path: " + fotoOriginal.getAbsolutePath());

			try {
				// A null bitmap or a failed compress lands in this catch and is rethrown to the
				// outer handler.
				FileOutputStream out = new FileOutputStream(f);
				// Se compromie la imagen y se comprime controlando la calidad de salida
				if (!bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					throw new IOException("compress");
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

			// Se asigna la ruta absoluta de la imagen reducida
			if (tipoSolicitud == TOMAR_FOTO_PROVEEDOR || tipoSolicitud == SELECCIONAR_FOTO_PROVEEDOR) {
				// The absolute path of the reduced copy replaces any bare name set above, so the
				// record stores a full path.
				nombreArchivoImagenProveedor = f.getAbsolutePath();
			} else if (tipoSolicitud == TOMAR_FOTO_FACHADA || tipoSolicitud == SELECCIONAR_FOTO_FACHADA) {
				nombreArchivoImagenFachada = f.getAbsolutePath();
			}

			// Se borra el archivo grande original
			while (fotoOriginal.exists()) {
				// The original is deleted only after the copy has been written; a failure earlier
				// leaves it on disk.
				fotoOriginal.delete();
			}

		}catch (Exception e) {
			// Any failure clears both image paths and the preview, so saving after a failed photo
			// stores no image path.
			imvFotoProveedor.setImageDrawable(null);
			nombreArchivoImagenFachada = null;
			nombreArchivoImagenProveedor = null;
			Toast.makeText(DetalleProveedorActivity.this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture does nothing here, so the previous image path and preview stay as
		// they were.
		if ((requestCode == TOMAR_FOTO_PROVEEDOR || requestCode == TOMAR_FOTO_FACHADA) && resultCode == RESULT_OK) {

			Bitmap bitmapImage = null;

			// Ruta de archivo de imagen original
			String rutaArchivoImagen = (requestCode == TOMAR_FOTO_PROVEEDOR? rutaArchivoImagenProveedor: rutaArchivoImagenFachada);

			// Only the take codes reach this point, and the photo is processed only when the
			// capture succeeded.
			Log.d("rutaImagen Registrada", rutaArchivoImagen);
			Log.d("nombre Imagen Registrad", "" + (requestCode == TOMAR_FOTO_PROVEEDOR?nombreArchivoImagenProveedor: nombreArchivoImagenFachada));

			{
				// Se carga la miniatura para su visualización
				bitmapImage = transformImage(rutaArchivoImagen, 240, 320);
				// Only supplier photos are previewed. This same 240 by 320 bitmap is what
				// registrarFoto compresses, so the stored image is the reduced version and not the
				// camera original.
				if(requestCode==TOMAR_FOTO_PROVEEDOR)
					imvFotoProveedor.setImageBitmap(bitmapImage);

				// Se registra la referencia de la fotografía válida obtenida
				registrarFoto(requestCode, rutaArchivoImagen, bitmapImage);
			}

		}
	}

	/**
	 * Decodes the file downsampled to near the requested size, then scales it to exactly 240 by
	 * 320. It returns null when the decoding or scaling throws.
	 */
	private Bitmap transformImage(String imagePath, int width, int height) {

		Bitmap bitmap = null;

		try {

			int targetWidth;
			int targetHeight;

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, opts);
			int actualWidth = opts.outWidth;
			int actualHeight = opts.outHeight;

			targetWidth = width;
			targetHeight = height;

			// Integer division takes the smaller whole ratio. A 2448 by 3264 photo gives
			// min(2448/240, 3264/320) = min(10, 10) = 10, and an image smaller than the target
			// gives 0, which the decoder treats as 1.
			int scaleDivisor = Math.min(actualWidth / targetWidth, actualHeight / targetHeight);

			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scaleDivisor;
			opts.inPurgeable = true;
			bitmap = BitmapFactory.decodeFile(imagePath, opts);

			// The width and height parameters only feed the divisor; this final step always
			// stretches the bitmap to 240 by 320, whatever the source aspect ratio.
			bitmap = Bitmap.createScaledBitmap(bitmap, 240, 320, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * Ordered list of label and field pairs that validaCampos checks.
	 */
	protected class ListItemInput {

		List<ItemInput> listaItemInput = new ArrayList<ItemInput>();

		public void add(TextView lbl, EditText inp, boolean permitirVacio) {
			// Rebuilds the list if setListaItemInput had set it to null, so add never writes to a
			// null list.
			if (this.listaItemInput == null) {
				this.listaItemInput = new ArrayList<ItemInput>();
			}
			ItemInput item = new ItemInput();
			item.setLabel(lbl);
			item.setInput(inp);
			item.setNullable(permitirVacio);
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
	 * One form field with its label and whether it may be blank; nullable defaults to false, which
	 * makes the field required.
	 */
	protected class ItemInput {
		TextView label;
		EditText input;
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
}
