/*
 * Screen for capturing a new client: it builds the form, with some label texts read from a local
 * internationalization table, extra fields loaded from local storage and a category spinner fed by
 * a local cursor, and it offers to prefill the address from the device location. onCreate wires
 * the controls and listeners, onStart gives an empty form a mobile folio, and onResume waits,
 * gathers coordinates from the session and the last known fix, and, when both are non-zero, starts
 * a reverse-geocoding task whose address the user can accept through a dialog. On Aceptar,
 * validaCampos gathers every problem into msgErrorValidacion; if the blocking checks pass,
 * guardarRegistro packs the trimmed fields, session coordinates, visit schedule, credit permission
 * and extra-field values into a CrearClienteRequest, may consume one usage credit once per screen,
 * and hands the request to WsSetCliente. The crearClienteServidor_ methods show a success, error
 * or offline message and close the screen.
 */
package com.alrerix.fensmovil.vista.clientes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dao.InternacionalizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.InternacionalizacionMovil;
import com.alrerix.fensmovil.services.ReverseGeocodingTask;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.prospecto.ProspectoFormActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.request.CrearClienteRequest;
import com.alrerix.sgfens.ws.request.WsItemClienteCampoContenidoRequest;
import com.alrerix.sgfens.ws.response.GetDirecciones.AddressDetail;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * All form state lives in fields of the activity, shared by the lifecycle callbacks, the dialog
 * listeners, the validation and the save, so the methods below read and write the same controls
 * and flags.
 */
public class NuevoClienteActivity extends Activity{

	/**
	 * Stays null until initReverseGeocoding runs; onPause checks for null before removing updates.
	 */
	LocationManager locationManager;
	/**
	 * One listener instance is registered for both the GPS and the network provider, so a single
	 * removeUpdates call with it cancels both registrations.
	 */
	MyLocationListener lmh = new MyLocationListener();
	/**
	 * The application object cast to DatosSesion; it is fetched again in several methods, with a
	 * fallback that loads stored preferences.
	 */
	private DatosSesion appSesion;
	/**
	 * Active extra-field definitions; stays null when the query in onCreate throws, which is why
	 * every user of this list checks for null first.
	 */
	List<ClienteCampoAdicionalMovil> camposAdicionales;
	/**
	 * One EditText per extra-field definition, built in addCamposAdicionales; each control's tag
	 * holds its idClienteCampo. Remains null when there are no definitions.
	 */
	List<View> controlesAdicionales;
	LinearLayout lyCamposAdicionales;
	
	/**
	 * Registry of label, input and allow-empty flag for the fixed fields; validaCampos uses it for
	 * required checks and limpiarControles for clearing.
	 */
	ListItemInput listaControles;
	
	EditText txtNombre;
	EditText txtAPaterno;
	EditText txtAMaterno;
	EditText txtRazonSocial;
	EditText txtRFC;
	EditText txtCalle;
	EditText txtNo;
	EditText txtNoInterior;
	EditText txtColonia;
	EditText txtMunicipio;
	EditText txtEstado;
	EditText txtPais;
	EditText txtCP;
	EditText txtLada;
	EditText txtTelefono;
	EditText txtExtension;
	EditText txtCelular;
	EditText txtCorreo;
	EditText txtContacto;
	EditText txtFolioClienteMovil;
	EditText txtNombreComercial;
	EditText txtDetalles_cliente_clave;
	
	TextView lblNombre;
	TextView lblAPaterno;
	TextView lblAMaterno;
	TextView lblRazonSocial;
	TextView lblDetalles_cliente_clave;
	TextView lblRFC;
	TextView lblCalle;
	TextView lblNo;
	TextView lblNoInterior;
	TextView lblColonia;
	TextView lblMunicipio;
	TextView lblEstado;
	TextView lblPais;
	TextView lblCP;
	TextView lblContacto;
	TextView lblLada;
	TextView lblTelefono;
	TextView lblExtension;
	TextView lblCelular;
	TextView lblCorreo;
	TextView lblFolioClienteMovil;
	
	CheckBox chkDiaLun;
	CheckBox chkDiaMar;
	CheckBox chkDiaMie;
	CheckBox chkDiaJue;
	CheckBox chkDiaVie;
	CheckBox chkDiaSab;
	CheckBox chkDiaDom;
	RadioButton rbUnaSemana;
	RadioButton rbDosSemana;
	RadioButton rbTresSemana;
	RadioButton rbCuatroSemana;
	CheckBox chkVentaCredito;
	Spinner spTipoCliente;
	CheckBox chkCategoria;
	
	/**
	 * Becomes true after the first pass through the credit block in guardarRegistro, so saving
	 * again from the same screen does not consume another credit.
	 */
	boolean aceptar = false;
	/**
	 * Together with categoria, holds the chosen client category; 0 and "" mean no category and are
	 * what gets sent when the checkbox is off or there are no categories.
	 */
	int idCategoria = 0;
	String categoria = "";
	
	/**
	 * Holds the accumulated validation messages; reset at the start of validaCampos and by
	 * limpiarControles.
	 */
	String msgErrorValidacion;
	
	//Atributos para georeferenciación
	double latitud;
	/**
	 * Coordinates that initReverseGeocoding uses to start geocoding; a zero in either one is
	 * treated as no known location.
	 */
	double longitud;
	
	/**
	 * The order matters: extra-field definitions are loaded before addCamposAdicionales uses them,
	 * initControls must run first so the layout, spinner and checkbox exist, and the listeners are
	 * attached after populateSpiner, so its setChecked(true) call does not reach the checkbox
	 * listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"onCreate", "Inicia el layout de nuevo cliente",
				this);

		setContentView(R.layout.activity_nuevo_cliente);
		
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"onCreate", "Se cargan lo datos de sesión",
				this);
		// The session object is the application context; the preferences fallback is used only if
		// the cast yields null.
		appSesion = (DatosSesion) getApplicationContext();
		if(appSesion == null){
			DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(),
					null);
			datosSesionBO.loadPreferences();

			appSesion = datosSesionBO.getAppSesion();
		}
		
		try {			//Se crea la lista de campos adicionales con los estatus de "1" - Activos
			LOG.logAction(getClass().getSimpleName(), "onCreate",
					"Se consultan campos adicionales", this);
			ClienteCampoAdicionalMovilBO clienteCampoAdicionalBO = new ClienteCampoAdicionalMovilBO(this);
			// The filter text is appended to the query, so only definitions with status 1 come
			// back.
			camposAdicionales = clienteCampoAdicionalBO.findCampos(" AND id_estatus=1");			
		} catch (Exception e) {
			// On failure camposAdicionales stays null and the form shows no extra fields; the
			// screen still opens.
			LOG.logError(getClass().getSimpleName(), "onCreate",
					"Error al consultar los campos adicionales: " + e.getMessage(), this);
			e.printStackTrace();
		}
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"onCreate", "Se inicializan los controles",
				this);
		// initControls fills listaControles and finds the views; addCamposAdicionales then appends
		// dynamic fields to lyCamposAdicionales.
		initControls();
		addCamposAdicionales();
		
		populateSpiner();	
		
		// With a cursor adapter the selected item id is the row's _id column and the selected item
		// is the cursor moved to that row, so column 1 is read as the category name; e.g. row _id
		// 3 gives idCategoria 3.
		spTipoCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				 idCategoria = (int) spTipoCliente.getSelectedItemId();
				 categoria = ((Cursor)spTipoCliente.getSelectedItem()).getString(1).toString();
			
				Toast.makeText(NuevoClienteActivity.this, "El id seleccionado "+idCategoria+" categoria: "+categoria, Toast.LENGTH_SHORT).show();
			}        
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
			});
		
		// The checkbox decides whether a category is sent: checking it enables the spinner and
		// captures the current row, unchecking it disables the spinner and resets the pair to 0
		// and "".
		chkCategoria.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The user can only toggle the checkbox once populateSpiner has enabled it, which
				// happens only when the cursor has rows, so getSelectedItem returns a cursor row
				// here.
				if(isChecked) {
					spTipoCliente.setEnabled(true);
					idCategoria = (int) spTipoCliente.getSelectedItemId();
					categoria = ((Cursor)spTipoCliente.getSelectedItem()).getString(1).toString();
					Toast.makeText(NuevoClienteActivity.this, "Seleccione una categoría", Toast.LENGTH_SHORT).show();
				}else {
					spTipoCliente.setEnabled(false);
					idCategoria=0;
					categoria = "";
				}
				
			}
		});
	}
	
	/**
	 * Runs on first display and again whenever the activity returns from being stopped.
	 */
	@Override
	public void onStart() {
		super.onStart();
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"onStart", "SE limpian los controles",
				this);
		// limpiarControles also empties the folio, so a folio is generated only for a blank form;
		// on later onStart calls the folio is already filled and the captured data survives a
		// return from another screen.
		if (txtFolioClienteMovil.getText().length() == 0) {
		limpiarControles();
		
		// A new mobile folio is generated, after clearing, only while no folio is shown yet, from
		// the company id and the employee id.
		txtFolioClienteMovil.setText(ClienteMovilBO.generaFolio(appSesion.getDatosEmpresa()
				.getIdEmpresa(), appSesion.getIdEmpleado()));
		}
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"onStart", "Se crea el folio movil: "+txtFolioClienteMovil.getText(),
				this);
	}
	
	/**
	 * Each resume pauses the calling thread for 2500 ms and then repeats the whole location
	 * attempt, so the address dialog can appear again after returning to this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		//Detiene al hilo actual por 2500ms.
		try {
			Thread.sleep(2500);
		} catch (Exception ex) {
			LOG.logError(getClass().getSimpleName(), "onResume", "Error: "
					+ ex.getMessage(), this);
		}

		//Intenta obtener nueva ubicación para obtener direcciones.
		initReverseGeocoding();
	}
	
	/**
	 * Stops both provider registrations of lmh while the screen is not in front; nothing is
	 * removed if no location attempt has run yet.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (locationManager != null) {
			locationManager.removeUpdates(lmh);
		}
	}
	
	/**
	 * Intenta obtener una nueva ubicación GPS real.
	 */
	public void initReverseGeocoding() {

		// Cleared first so coordinates from an earlier attempt are not reused; if both the session
		// values and the last-known lookup fail, the zeros lead to the warning dialog below.
		latitud = 0; // Latitud
		longitud = 0; // Longitud
		
		
		//Obtener la última ubicación almacenada en la sesión
		try {
		
			//obtengo una referencia a los datos de sesion
			appSesion = (DatosSesion) getApplicationContext();
			if(appSesion == null){
				DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(),
						null);
				datosSesionBO.loadPreferences();
				appSesion = datosSesionBO.getAppSesion();
			}
			// The session keeps coordinates as strings; parseDouble throws on null or non-numeric
			// text, which the catch below absorbs, leaving both values at 0.
			latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
			longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
			
		} catch (Exception e) {
			
			Log.d(ProspectoFormActivity.class.getSimpleName(), "No se ha obtenido la ubicación (latitud,longitud) del dispositivo.");
	    
		}
		
		// Solicita actualizaciones de ubicación por GPS y por red.
		try {
					
			// GPS.
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			
			// A minimum time and distance of 0 ask for every update; any exception here, such as a
			// missing location permission or an absent provider, goes to the outer catch and the
			// session coordinates are kept.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, lmh);

			// Red.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, lmh);

			// Al iniciar se forza a verificar si ya se cuenta con una localización previa.
			try {
				double latitude = 0, longitude = 0;
				
				Location loc;
				
				// Obtiene la localización y utilizo la clase Location.
				loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				
				// GPS is preferred; if neither provider has a last fix, loc stays null,
				// getLatitude throws, and the inner catch keeps the session coordinates.
				if (loc == null)
					loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
				
				Log.d(getClass().getSimpleName(), "Se obtuvo una nueva ubicación, " + "La: " + latitude + " Lo: " + longitude);
				
				// A last known fix from the device replaces the coordinates read from the session.
				latitud = latitude;
				longitud = longitude;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		//Si ya se cuenta con ubicación se inicia la geocodificación inversa, si no se avisa al usuario.
				if (latitud != 0 && longitud != 0) {   
					
					
					// Reached only when both coordinates are non-zero; the task receives the point
					// as a LatLng and the value 6 is passed on unchanged as its parent id.
					LatLng loc = new LatLng(latitud, longitud);
					
					ReverseGeocodingTask task = new ReverseGeocodingTask(this);
					task.setParent_activity_id(6);
					task.execute(loc);
					
				} else {
					
					// Without coordinates a question box warns the user: Aceptar only closes it,
					// while Reintentar runs the whole location attempt again.
					final MessageBox mb = new MessageBox(this);
					final Dialog dialog = mb.questionBox("GPS", "Aún no se recupera la localización actual, espere unos minutos. \n " +
										"Ubicación por GPS dudosa.", 2, "Aceptar", "Reintentar");
					
					// Botón Positivo.
					mb.setListenerButtonPositive(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					// Botón Negativo.
					mb.setListenerButtonNegative(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retrying reruns initReverseGeocoding, which clears the coordinates,
							// re-registers lmh and may open a new dialog before this one is
							// dismissed.
							initReverseGeocoding();
							dialog.dismiss();
						}
					});
					
					dialog.show();
					
				}
	}
	
	/**
	 * Muestra un MessageBox con la dirección obtenida.
	 * 
	 * @param returnedAddress dirección referenciada.
	 */
	@SuppressWarnings("deprecation")
	public void obtenerGeoreferenciacionV2(
			final AddressDetail returnedAddress) {
		
		//Obtener,con validación, la vía principal si existe o de lo contrario la ubicación.
		String vAlcaldia =  StringManage.getValidString(
				(StringManage.getValidString(returnedAddress.getAddress().getRoad()).trim().length() > 0) ?
				returnedAddress.getAddress().getRoad() : 
				returnedAddress.getDisplay_name());
		
		//Obtener,con validación, la ciudad o de lo contrario el condado.
		String vLocalidad = StringManage.getValidString(
				(StringManage.getValidString(returnedAddress.getAddress().getCity()).trim().length() > 0) 
				? returnedAddress.getAddress().getCity() 
				: returnedAddress.getAddress().getCounty()
				);

		//Obtener,con validación, estado o provincia.
		String vAreaAdministrativa =  StringManage.getValidString(returnedAddress.getAddress().getState());

		//Obtener,con validación, nombre del país de la localización.
		String vPais =  StringManage.getValidString(returnedAddress.getAddress().getCountry());
		
		//Obtener,con validación, código postal de la localización.
		String vCodigoPostal =  StringManage.getValidString(returnedAddress.getAddress().getPostcode());

		//Mostrar mensaje para preguntar al usuario si se va usar la dirección o se reintentará

		String msg = vAlcaldia +
				", " + vLocalidad +
				 ", " + vAreaAdministrativa +
				 ", " + vPais + 
				 "." +
				 ((vCodigoPostal.trim().length() > 0) ? " C.P. " +
				 vCodigoPostal : "");
		
		// The street value is the road, or the full display name when the road is blank, and the
		// locality is the city, or the county when the city is blank; every part passes through
		// getValidString. The message reads as street, locality, state, country, with " C.P." and
		// the postcode appended only when the postcode is non-blank.
		final MessageBox mb = new MessageBox(this);
		final Dialog dialog = mb.questionBox("¿Utilizar Dirección?", 
				msg, 2, "Si", "Reintentar");
		
		// Botón Positivo.
		mb.setListenerButtonPositive(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Almacenar información de la dirección en sus controles.
				
				txtCalle.setText(vAlcaldia);
				// Accepting overwrites whatever the user typed in street, municipality, state,
				// country and postal code; colonia and the street numbers are left as they are.
				txtMunicipio.setText(vLocalidad);
				txtEstado.setText(vAreaAdministrativa);
				txtPais.setText(vPais);
				txtCP.setText(vCodigoPostal);
				
				dialog.dismiss();
			}
		});
		
		// Botón Negativo.
		mb.setListenerButtonNegative(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reintentar starts a fresh location lookup and geocoding instead of using this
				// address.
				initReverseGeocoding();
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}

	/**
	 * Muestra un MessageBox indicando de error en el paso de localización.
	 */
	@SuppressWarnings("deprecation")
	public void errorGeoreferenciacion() {
		
		// Only informs the user; no form field is changed, so the address must be typed in or the
		// screen resumed to try again.
		MessageBox.infoBox(this, "Problemas para localizar", "Ha ocurrido algún " +
								"problema que no permite georeferenciar la ubicación. " +
								"\n* Ingrese manualmente la dirección. \n * O " +
								"revise su conexión a internet e intente de nuevo.", 
								1).show();
		
	}

	/**
	 * Muestra un MessageBox con la dirección obtenida.
	 * 
	 * @param returnedAddress dirección referenciada.
	 */
	@SuppressWarnings("deprecation")
	public void obtenerGeoreferenciacion(final Address returnedAddress) {
		
		//Obtener la primera línea de la dirección si existe.
		String vAlcaldia = (returnedAddress.getMaxAddressLineIndex() > 0) ? returnedAddress.getAddressLine(0) : "";
		
		//Obtener,con validación, la localidad.
		String vLocalidad = StringManage.getValidString(returnedAddress.getLocality());

		//Obtener,con validación, estado o provincia.
		String vAreaAdministrativa = StringManage.getValidString(returnedAddress.getAdminArea());

		//Obtener,con validación, nombre del país de la localización.
		String vPais = StringManage.getValidString(returnedAddress.getCountryName());
		
		//Obtener,con validación, código postal de la localización.
		String vCodigoPostal = StringManage.getValidString(returnedAddress.getPostalCode());

		//Mostrar mensaje para preguntar al usuario si se va usar la dirección o se reintentará

		String msg = vAlcaldia +
				", " + vLocalidad +
				 ", " + vAreaAdministrativa +
				 ", " + vPais + 
				 "." +
				 ((vCodigoPostal.trim().length() > 0) ? " C.P. " +
				 vCodigoPostal : "");
		
		// The first address line is taken only when getMaxAddressLineIndex reports more than zero,
		// otherwise the street part is empty; locality, admin area, country name and postal code
		// are each passed through getValidString, and the message has the same shape as in
		// obtenerGeoreferenciacionV2.
		final MessageBox mb = new MessageBox(this);
		final Dialog dialog = mb.questionBox("¿Utilizar Dirección?", 
				msg, 2, "Si", "Reintentar");
		
		// Botón Positivo.
		mb.setListenerButtonPositive(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//Almacenar información de la dirección en sus controles.
				txtCalle.setText(vAlcaldia);
				// Same mapping as the other variant: accepting fills street, municipality, state,
				// country and postal code and overwrites typed text.
				txtMunicipio.setText(vLocalidad);
				txtEstado.setText(vAreaAdministrativa);
				txtPais.setText(vPais);
				txtCP.setText(vCodigoPostal);
				
				dialog.dismiss();
			}
		});
		
		// Botón Negativo.
		mb.setListenerButtonNegative(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reintentar discards this address and repeats the location attempt.
				initReverseGeocoding();
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}

	//Metodo para llenar en el campo Spiner las opciones de clasificacion de la tabla clientecategoria
	
	private void populateSpiner() {
        // Obtener datos de la base de datos de forma local
        ClienteCategoriaMovilDaoImpl databaseHelper = new ClienteCategoriaMovilDaoImpl(this);

        // Cursor of active categories read from local storage; SimpleCursorAdapter needs an _id
        // column, which is the id later read through getSelectedItemId.
        Cursor cursor = databaseHelper.findActivosCursor();
       
        // Only with at least one category are the spinner and checkbox enabled and the checkbox
        // checked; with none, both stay disabled from initControls and the client is saved with
        // category 0 and "".
        if (cursor.getCount() > 0) {
        	spTipoCliente.setEnabled(true);
        	chkCategoria.setEnabled(true);
        	chkCategoria.setChecked(true);
		}
        
        // Cursor apuntando a cada uno de los nombres de la clasificacion
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_item,
                cursor,
                new String[]{"nombre_clasificacion"},
                new int[]{android.R.id.text1});

        // The column nombre_clasificacion is shown in the standard text1 view, both in the closed
        // spinner and in its drop-down list.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
       spTipoCliente.setAdapter(adapter);
    }
	
	/**
	 * Looks up every form view, sets keyboard types, applies labels from the local
	 * internationalization table, registers the fixed fields for validation and configures the
	 * visit, category and credit controls; it must run after setContentView.
	 */
	public void initControls()
	{
		lyCamposAdicionales = (LinearLayout) findViewById(com.alrerix.demo.fensmovil.R.id.lyCamposAdicionales);
		
		// A new registry on every call, so calling initControls twice does not duplicate entries.
		listaControles = new ListItemInput();
		
		
		/**controles de datos**/
		txtNombre = (EditText) findViewById(R.id.txtDetalles_cliente_Nombre);
		txtAPaterno = (EditText) findViewById(R.id.txtDetalles_cliente_apaterno);
		txtAMaterno = (EditText) findViewById(R.id.txtDetalles_cliente_amaterno);
		txtRazonSocial = (EditText) findViewById(R.id.txtDetalles_cliente_RazonSocial);
		txtRFC = (EditText) findViewById(R.id.txtDetalles_cliente_RFC);
		txtCalle = (EditText) findViewById(R.id.txtDetalles_cliente_calle);
		txtNo = (EditText) findViewById(R.id.txtDetalles_cliente_numero);
		txtNoInterior = (EditText) findViewById(R.id.txtDetalles_cliente_numero_interior);
		txtColonia = (EditText) findViewById(R.id.txtDetalles_cliente_colonia);
		txtMunicipio = (EditText) findViewById(R.id.txtDetalles_cliente_municipio);
		txtEstado = (EditText) findViewById(R.id.txtDetalles_cliente_estado);
		txtPais = (EditText) findViewById(R.id.txtDetalles_cliente_pais);
		txtCP = (EditText) findViewById(R.id.txtDetalles_cliente_codigo_postal);
			// Numeric and phone input types only change the keyboard offered; the postal code is
			// still checked in validaCampos.
			txtCP.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtContacto = (EditText) findViewById(R.id.txtDetalles_cliente_contacto);
		txtLada = (EditText) findViewById(R.id.txtDetalles_cliente_lada);
			txtLada.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtTelefono = (EditText) findViewById(R.id.txtDetalles_cliente_telefono);
			txtTelefono.setInputType(InputType.TYPE_CLASS_PHONE);
		txtExtension = (EditText) findViewById(R.id.txtDetalles_cliente_extension);
			txtExtension.setInputType(InputType.TYPE_CLASS_NUMBER);
		txtCelular = (EditText) findViewById(R.id.txtDetalles_cliente_celular);
			txtCelular.setInputType(InputType.TYPE_CLASS_PHONE);
		txtCorreo = (EditText) findViewById(R.id.txtDetalles_cliente_correo);
			txtCorreo.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		txtFolioClienteMovil = (EditText) findViewById(R.id.txtDetalles_folio_cliente_movil);
		txtNombreComercial = (EditText) findViewById(R.id.txtDetalles_cliente_NombreComercial);
		lblDetalles_cliente_clave = (TextView) findViewById(R.id.lblDetalles_cliente_clave);
		txtDetalles_cliente_clave = (EditText) findViewById(R.id.txtDetalles_cliente_clave);
		
		/**Etiquetas TextView**/
		lblNombre = (TextView) findViewById(R.id.lblDetalles_cliente_Nombre);
		lblAPaterno = (TextView) findViewById(R.id.lblDetalles_cliente_apaterno);
		lblAMaterno = (TextView) findViewById(R.id.lblDetalles_cliente_amaterno);
		lblRazonSocial = (TextView) findViewById(R.id.lblDetalles_cliente_RazonSocial);
		lblRFC = (TextView) findViewById(R.id.lblDetalles_cliente_RFC);
			// Label rule for each looked-up field: a non-blank etiqueta wins, otherwise a
			// non-blank etiquetaDefault, otherwise the layout's own text stays; the same rule
			// repeats for the address labels below.
			InternacionalizacionMovil internacionalizacionMovilRFC = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "RFC");
			if(internacionalizacionMovilRFC != null){
				if(!internacionalizacionMovilRFC.getEtiqueta().trim().equals(""))
					lblRFC.setText(internacionalizacionMovilRFC.getEtiqueta());
				else if(!internacionalizacionMovilRFC.getEtiquetaDefault().trim().equals(""))
					lblRFC.setText(internacionalizacionMovilRFC.getEtiquetaDefault());
			}
		lblCalle = (TextView) findViewById(R.id.lblDetalles_cliente_calle);
			InternacionalizacionMovil internacionalizacionMovilCalle = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "CALLE");
			if(internacionalizacionMovilCalle != null){
				if(!internacionalizacionMovilCalle.getEtiqueta().trim().equals(""))
					lblCalle.setText(internacionalizacionMovilCalle.getEtiqueta());
				else if(!internacionalizacionMovilCalle.getEtiquetaDefault().trim().equals(""))
					lblCalle.setText(internacionalizacionMovilCalle.getEtiquetaDefault());
			}
		lblNo = (TextView) findViewById(R.id.lblDetalles_cliente_numero);
			InternacionalizacionMovil internacionalizacionMovilNo = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "NO");
			if(internacionalizacionMovilNo != null){
				if(!internacionalizacionMovilNo.getEtiqueta().trim().equals(""))
					lblNo.setText(internacionalizacionMovilNo.getEtiqueta());
				else if(!internacionalizacionMovilNo.getEtiquetaDefault().trim().equals(""))
					lblNo.setText(internacionalizacionMovilNo.getEtiquetaDefault());
			}
		lblNoInterior = (TextView) findViewById(R.id.lblDetalles_cliente_numero_interior);
			InternacionalizacionMovil internacionalizacionMovilNoInterior = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "NO_INT");
			if(internacionalizacionMovilNoInterior != null){
				if(!internacionalizacionMovilNoInterior.getEtiqueta().trim().equals(""))
					lblNoInterior.setText(internacionalizacionMovilNoInterior.getEtiqueta());
				else if(!internacionalizacionMovilNoInterior.getEtiquetaDefault().trim().equals(""))
					lblNoInterior.setText(internacionalizacionMovilNoInterior.getEtiquetaDefault());
			}
		lblColonia = (TextView) findViewById(R.id.lblDetalles_cliente_colonia);
			InternacionalizacionMovil internacionalizacionMovilColonia = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "COL");
			if(internacionalizacionMovilColonia != null){
				if(!internacionalizacionMovilColonia.getEtiqueta().trim().equals(""))
					lblColonia.setText(internacionalizacionMovilColonia.getEtiqueta());
				else if(!internacionalizacionMovilColonia.getEtiquetaDefault().trim().equals(""))
					lblColonia.setText(internacionalizacionMovilColonia.getEtiquetaDefault());
			}
		lblMunicipio = (TextView) findViewById(R.id.lblDetalles_cliente_municipio);
			InternacionalizacionMovil internacionalizacionMovilMunicipio = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "MUN");
			if(internacionalizacionMovilMunicipio != null){
				if(!internacionalizacionMovilMunicipio.getEtiqueta().trim().equals(""))
					lblMunicipio.setText(internacionalizacionMovilMunicipio.getEtiqueta());
				else if(!internacionalizacionMovilMunicipio.getEtiquetaDefault().trim().equals(""))
					lblMunicipio.setText(internacionalizacionMovilMunicipio.getEtiquetaDefault());
			}
		lblEstado = (TextView) findViewById(R.id.lblDetalles_cliente_estado);
			InternacionalizacionMovil internacionalizacionMovilEstado = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "EDO");
			if(internacionalizacionMovilEstado != null){
				if(!internacionalizacionMovilEstado.getEtiqueta().trim().equals(""))
					lblEstado.setText(internacionalizacionMovilEstado.getEtiqueta());
				else if(!internacionalizacionMovilEstado.getEtiquetaDefault().trim().equals(""))
					lblEstado.setText(internacionalizacionMovilEstado.getEtiquetaDefault());
			}
		lblPais = (TextView) findViewById(R.id.lblDetalles_cliente_pais);
			InternacionalizacionMovil internacionalizacionMovilPais = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "PAIS");
			if(internacionalizacionMovilPais != null){
				if(!internacionalizacionMovilPais.getEtiqueta().trim().equals(""))
					lblPais.setText(internacionalizacionMovilPais.getEtiqueta());
				else if(!internacionalizacionMovilPais.getEtiquetaDefault().trim().equals(""))
					lblPais.setText(internacionalizacionMovilPais.getEtiquetaDefault());
			}
		lblCP = (TextView) findViewById(R.id.lblDetalles_cliente_codigo_postal);
			InternacionalizacionMovil internacionalizacionMovilCP = new InternacionalizacionMovilDaoImpl(this).getDataByCampo(1, "CP");
			if(internacionalizacionMovilCP != null){
				if(!internacionalizacionMovilCP.getEtiqueta().trim().equals(""))
					lblCP.setText(internacionalizacionMovilCP.getEtiqueta());
				else if(!internacionalizacionMovilCP.getEtiquetaDefault().trim().equals(""))
					lblCP.setText(internacionalizacionMovilCP.getEtiquetaDefault());
			}
		lblContacto = (TextView) findViewById(R.id.lblDetalles_cliente_contacto);
		lblLada = (TextView) findViewById(R.id.lblDetalles_cliente_lada);
		lblTelefono = (TextView) findViewById(R.id.lblDetalles_cliente_telefono);
		lblExtension = (TextView) findViewById(R.id.lblDetalles_cliente_extension);
		lblCelular = (TextView) findViewById(R.id.lblDetalles_cliente_celular);
		lblCorreo = (TextView) findViewById(R.id.lblDetalles_cliente_correo);
		lblFolioClienteMovil = (TextView) findViewById(R.id.lblDetalles_folio_cliente_movil);
		
		
		/**agrega los controles a la lista**/
		listaControles.add(lblNombre,txtNombre,false);
		listaControles.add(lblAPaterno,txtAPaterno,false);
		listaControles.add(lblAMaterno,txtAMaterno,true);
		listaControles.add(lblRazonSocial,txtRazonSocial,false);
		listaControles.add(lblRFC,txtRFC,false);
		listaControles.add(lblCalle,txtCalle,false);
		listaControles.add(lblNo,txtNo,false);
		listaControles.add(lblNoInterior,txtNoInterior,true);
		listaControles.add(lblColonia,txtColonia,false);
		listaControles.add(lblMunicipio,txtMunicipio,false);
		listaControles.add(lblEstado,txtEstado,false);
		listaControles.add(lblPais,txtPais,false);
		listaControles.add(lblCP,txtCP,false);
		listaControles.add(lblContacto,txtContacto,false);
		listaControles.add(lblLada,txtLada,false);
		listaControles.add(lblTelefono,txtTelefono,false);
		listaControles.add(lblExtension,txtExtension,true);
		listaControles.add(lblCelular,txtCelular,false);
		listaControles.add(lblCorreo,txtCorreo,false);
		listaControles.add(lblFolioClienteMovil,txtFolioClienteMovil,true);
		
		// The folio cannot be edited; onStart is what fills it.
		txtFolioClienteMovil.setEnabled(false);
		
		/**Controlles de los dias de visita**/
		chkDiaLun = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaLun);
		chkDiaMar = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaMar);
		chkDiaMie = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaMie);
		chkDiaJue = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaJue);
		chkDiaVie = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaVie);
		chkDiaSab = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaSab);
		chkDiaDom = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkDiaDom);
		
		// These radio buttons map to a visit frequency of 1 to 4 weeks in guardarRegistro.
		rbUnaSemana = (RadioButton) findViewById(com.alrerix.demo.fensmovil.R.id.chkSemana);
		rbDosSemana = (RadioButton) findViewById(com.alrerix.demo.fensmovil.R.id.chkSemanaDos);
		rbTresSemana = (RadioButton) findViewById(com.alrerix.demo.fensmovil.R.id.chkSemanaTres);
		rbCuatroSemana = (RadioButton) findViewById(com.alrerix.demo.fensmovil.R.id.chkSemanasCuatro);
		chkVentaCredito = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkVentaCredito);
		
		
		/**CONTROLES DE CATEGORÍA**/
		spTipoCliente = (Spinner) findViewById(com.alrerix.demo.fensmovil.R.id.spTipoCliente);
		// Both category controls start disabled and are enabled by populateSpiner only when
		// categories exist.
		spTipoCliente.setEnabled(false);
		chkCategoria = (CheckBox) findViewById(com.alrerix.demo.fensmovil.R.id.chkCategoria);
		chkCategoria.setEnabled(false);
		
		/**Permiso de la aplicación para venta a crédito**/
		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
		
		//Permitimos realizar ventas a credito en el dispositivo móvil
		if(permisoAplicacionMovilBO.getPermisosAplicacion().getPermisoVentaCredito()==1){
			// With permission value 1 the credit checkbox is shown and usable; with any other
			// value it is disabled and INVISIBLE, which keeps its space in the layout, and the
			// user cannot check it.
			chkVentaCredito.setEnabled(true);
			chkVentaCredito.setVisibility(View.VISIBLE);
		}else{
			//No se puede realizar ventas a crédito en el dispositivo móvil.
			chkVentaCredito.setEnabled(false);
			chkVentaCredito.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Adds a label and an EditText to lyCamposAdicionales for each definition, in list order, and
	 * records each EditText in controlesAdicionales. With a null or empty list nothing is added,
	 * the layout keeps its declared visibility and controlesAdicionales stays null. Requires
	 * initControls to have found lyCamposAdicionales.
	 */
	public void addCamposAdicionales()
	{
		//Si hay campos adicionales se agregan los componentes al layout
		if(camposAdicionales != null && camposAdicionales.size()>0)
		{
			ClienteCampoAdicionalMovil campoAux;
			
			lyCamposAdicionales.setVisibility(View.VISIBLE);
			
			controlesAdicionales = new ArrayList<View>();			
			
			for (Iterator iterator = camposAdicionales.iterator(); iterator.hasNext();) 
			{
				campoAux = (ClienteCampoAdicionalMovil) iterator.next();
				
				TextView lblDinamico = new TextView(NuevoClienteActivity.this);
				lblDinamico.setTextColor(Color.BLACK);
				lblDinamico.setText(campoAux.getLabelNombre());
				lyCamposAdicionales.addView(lblDinamico);
				EditText txtCampoAdicional = new EditText(NuevoClienteActivity.this);
				// The tag links the control back to its definition; validaCampos and
				// guardarRegistro parse it with Integer.parseInt to find the matching definition.
				txtCampoAdicional.setTag(campoAux.getIdClienteCampo());
				// Tipo 1: campo decimal
				if (campoAux.getLabelTipo()==1)
				{
					// Type 1 allows digits with a decimal point; other types keep the default text
					// keyboard.
					txtCampoAdicional.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}
				
				txtCampoAdicional.setTextColor(Color.BLACK);
				txtCampoAdicional.setPadding(5, 5, 5, 5);
				
				ColorDrawable fondoSemiTrans = new ColorDrawable(getResources().getColor(R.color.white_80perc_trans));
				
				// The field background is the semi-transparent white color resource, so the input
				// stands out against the layout.
				txtCampoAdicional.setBackgroundColor(getResources().getColor(R.color.white_80perc_trans));
				
				controlesAdicionales.add(txtCampoAdicional);
				lyCamposAdicionales.addView(txtCampoAdicional);
			}
		}
	}
	
	/**
	 * Empties only the registered inputs, folio included, so the next onStart generates a new
	 * folio; extra fields, checkboxes, radio buttons, the spinner, nombre comercial and clave keep
	 * their values.
	 */
	public void limpiarControles()
	{
		msgErrorValidacion = "";
		
		if (listaControles != null && listaControles.getListaItemInput() != null)
		{
			for (Iterator iterator = listaControles.getListaItemInput().iterator(); iterator.hasNext();) {
				ItemInput itemInput = (ItemInput) iterator.next();
				
				if (itemInput.getInput() != null)
				{
					itemInput.getInput().setText("");
				}
			}
		}
	}

	/**
	 * Menu items are handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_nuevo_cliente, menu);
		return true;
	}
	
	/**
	 * Regresar closes the screen at once without the confirmation that the back key and Cancelar
	 * ask for; ayuda opens the help page through an ACTION_VIEW intent; any other item goes to the
	 * superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
	
		int id = item.getItemId();
		
		switch(id){
		
		case R.id.menu_regresar:
			finish();
			return true;
	
		case R.id.menu_ayuda:
			Intent browseIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://help.example/EVC_guia/"));
			startActivity(browseIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	
	
	}
/*****************************LOS BOTONES******************/
	public void onBackPressed() {
		
		/* Confirmar antes de salir */
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"onBackPressed",
				"Se ha presionado tecla atras, se preguntará si desaea salir",
				NuevoClienteActivity.this);

		// super.onBackPressed is not called, so the back key can only close the screen through the
		// confirmation's positive button.
		confirmaSalir();
	}	
	
	/**
	 * The public (View) signature is what Android requires for a handler named in a layout's
	 * onClick attribute.
	 */
	public void btnCancelar_click(View v)
	{
		/* Confirmar antes de salir */
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"btnCancelar_click",
				"Se ha presionado tecla cancelar, se preguntará si desaea salir",
				NuevoClienteActivity.this);

		confirmaSalir();
	
	}
	
	/**
	 * Runs validation first and saves only when it passes; otherwise every collected message is
	 * shown at once.
	 */
	public void btnAceptar_click(View v)
	{
		//Mandar a validar los cuadros de texto que no deben ir vacios
		//Mandar validar los numericos
		//Mandar a validar el RFC
		//Mandar a validar correo electronico
		//Si hay algún dato que no es valido indicarlo con un alert dialog
		//Si el registro es valido crear el registro y regresar a la pantalla principal de clientes
		
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"btnAceptar_click", "Se validarán los datos para que se puedan guardar",
				this);
		
		// A true result means the required fields, the RFC, RUC or NIP rule, the email and the
		// postal code all passed.
		if(validaCampos())
		{
			// Registro válido... guardarlo!
			LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
					"btnAceptar_click", "Los datos son validos, se guardarán",
					this);
			
			guardarRegistro();
		}
		else
		{
			LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
					"btnAceptar_click", "Los datos no son validos: "+msgErrorValidacion,
					this);
			
			// The alert cannot be cancelled by touching outside; Ok only closes it and leaves the
			// form as typed so the user can correct it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NuevoClienteActivity.this);
			builder.setMessage("Revise las siguientes advertencias:\n\n"+msgErrorValidacion)
					.setTitle("Datos inválidos")
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface thisDialog,
										int id) {
									thisDialog.dismiss();
								}
							});

			// Obtiene la alerta
			AlertDialog alert = builder.create();
			// Muestra la alerta
			alert.show();
		}
	}
	
	
	/*********************************METODOS***********************************************/
	
	/**
	 * Pregunta al usuario si desea cancelar el nuevo registro.
	 */
	private void confirmaSalir() {
		// The positive button clears the registered inputs and finishes the activity; No only
		// closes the dialog and the form stays intact.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Cancelar Registro");
		builder.setMessage("Desea realmente cancelar el nuevo registro?");
		builder.setIcon(R.drawable.ic_question);
		builder.setPositiveButton("Sí, Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss(); // Dismiss dialog.
				limpiarControles();
				finish(); // Close the activity.
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}
	
	/*****************LAS VALIDACIONES*******************************************************************/
	
	public boolean validaCampos()
	{
		// Every check runs and appends its message instead of stopping at the first problem, so
		// the alert lists all of them; the result is false if any check that sets validacion
		// failed.
		msgErrorValidacion  = "";
		
		boolean validacion = true;
		
		GenericValidator gv = new GenericValidator();
		
		//validación de campos obligatorios
		if (listaControles != null && listaControles.getListaItemInput() != null)
		{
			for (Iterator iterator = listaControles.getListaItemInput().iterator(); iterator.hasNext();) {
				ItemInput itemInput = (ItemInput) iterator.next();
				
				if (itemInput.getInput() != null)
				{
					// A value counts as empty after trimming, so "   " fails a required field; the
					// message uses the label's current text, which may be the internationalized
					// label.
					if(getValidString(itemInput.getInput().getText().toString()).equals("") && itemInput.isNullable() == false){
						
						msgErrorValidacion += "\n>>El campo " + itemInput.getLabel().getText().toString() + " no puede estar vacío.\n";
						validacion = false;
					}
				}
			}
		}
		
		//camposadiciones
		if(camposAdicionales != null && camposAdicionales.size()>0)
		{
			if(controlesAdicionales != null && controlesAdicionales.size()>0)
			{
				for (Iterator iterator = controlesAdicionales.iterator(); iterator.hasNext();) 
				{
					View vistaAux = (View) iterator.next();
					
					// Each control's tag gives its field id, and the inner loop finds the
					// definition with that id.
					int idClienteCampo = Integer.parseInt(vistaAux.getTag().toString());
					
					for (Iterator iterator2 = camposAdicionales.iterator(); iterator2.hasNext();) {
						ClienteCampoAdicionalMovil cliCampAux = (ClienteCampoAdicionalMovil) iterator2.next();
						
						if(cliCampAux.getIdClienteCampo() == idClienteCampo)
						{
							Log.d("::::::::::::::", "Si son iguales");
							
							EditText txtCampoAdicional = (EditText) vistaAux;
							
							Log.d("El texto del control", "-- "+txtCampoAdicional.getText().toString() );
							// Tipo 1: campo decimal
							if(cliCampAux.getLabelTipo() == 1)
							{
								// Blank text is skipped; non-blank text that Double.valueOf
								// rejects appends a message naming the field, e.g. "12.5" passes
								// while "12,5" is reported.
								try 
								{
									double auxDouble;
									if(!txtCampoAdicional.getText().toString().trim().equals(""))
										auxDouble=Double.valueOf(txtCampoAdicional.getText().toString());
								} catch (Exception e) 
								{
									msgErrorValidacion += "\n>>El campo "+cliCampAux.getLabelNombre()+" no es un número válido.\n";
								}
							}
						}
					}
				}
			}
		}
		
		/**Aqui hacemos la validación del RFC*/
		String rfcprospecto = getValidString(txtRFC.getText().toString());
		// The permission value selects the tax-id rule: 0 checks RFC format, 2 checks RUC, 1
		// checks NIP length, and any other value skips the check.
		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
		
		if(permisoAplicacionMovilBO.getPermisosAplicacion().getRfcPorNip() == 0){
			if(!gv.isRFC(rfcprospecto))
			{
				msgErrorValidacion += "\n>>El dato RFC no es válido! \n Puede usar un RFC genérico para clientes de mostrador: XAXX010101000\n";
				validacion = false;
			}
		}
		else if(permisoAplicacionMovilBO.getPermisosAplicacion().getRfcPorNip() == 2){
			// validamos el RUC.
			if (rfcprospecto.length() > 10) {
				// The value must be longer than 10 characters and only its first 10 are checked as
				// a RUC; e.g. a 13-character value has characters 0 to 9 checked, while exactly 10
				// characters fails the length test.
				String ruc = rfcprospecto.substring(0, 10);
				
				if (!gv.isRUC(ruc)) {
					msgErrorValidacion += "\n>>El dato RUC no es válido!";
					validacion = false;
				}

			} else {
				msgErrorValidacion += "\n>>El dato RUC no es válido!";
				validacion = false;
			}
		}
		else if(permisoAplicacionMovilBO.getPermisosAplicacion().getRfcPorNip() == 1){
			// Only the length is checked: 7 characters are rejected, 8 or more accepted.
			if(rfcprospecto.length() < 8){
				msgErrorValidacion += "\n>>El dato NIP no es válido! \n El NIP tiene un tamaño de mas de 9 digitos\n";
				validacion = false;
			}
		}
		
		/**La validación del correo electronico*/
		String mail = getValidString(txtCorreo.getText().toString());
		// The email check applies whatever the permissions are; the email field is also required
		// through listaControles.
		if(!gv.isEmail(mail))
		{	
			msgErrorValidacion += "\n>>El dato Correo no es válido! \n Debe usar una dirección de correo electrónico válida.\n";
			validacion = false;
		}
		
		/*Valida el código postal*/
		String postal = getValidString(txtCP.getText().toString());
		// The postal code format is decided by GenericValidator.isCodigoPostal.
		if(!gv.isCodigoPostal(postal))
		{
			//Si no es válido el código postal.
			msgErrorValidacion+="\n>>El dato Codigo Postal no es válido! \n ";
			validacion = false;
		}
		
		return validacion;
	}
	
	/**
	 * Null becomes "" and anything else is trimmed, so "  " also becomes "".
	 */
	protected String getValidString(String string_in){
		return (string_in != null) ? string_in.trim() : "";
	}
	
	/**
	 * Builds the request from the form, attaches the session coordinates, visit schedule, credit
	 * permission and extra-field values, may consume one usage credit, and passes the request to
	 * WsSetCliente. It is called only after validaCampos returns true.
	 */
	public void guardarRegistro()
	{
		LOG.logAction(NuevoClienteActivity.class.getSimpleName(),
				"guardarRegistro", "Se guardará el cliente",
				this);

		CrearClienteRequest x_crearClienteRequest = new CrearClienteRequest();
		
		// Every text value is trimmed through getValidString before it goes into the request.
		x_crearClienteRequest.setRfcCliente(getValidString(txtRFC.getText().toString()));
		
		x_crearClienteRequest.setNombreCliente(getValidString(txtNombre.getText().toString()));

		x_crearClienteRequest.setApellidoPaternoCliente(getValidString(txtAPaterno.getText().toString()));

		x_crearClienteRequest.setApellidoMaternoCliente(getValidString(txtAMaterno.getText().toString()));

		x_crearClienteRequest.setRazonSocial(getValidString(txtRazonSocial.getText().toString()));

		x_crearClienteRequest.setNombreComercial(getValidString(txtNombreComercial.getText().toString()));

		x_crearClienteRequest.setCalle(getValidString(txtCalle.getText().toString()));
		
		x_crearClienteRequest.setNumero(getValidString(txtNo.getText().toString()));

		x_crearClienteRequest.setNumeroInterior(getValidString(txtNoInterior.getText().toString()));

		x_crearClienteRequest.setColonia(getValidString(txtColonia.getText().toString()));

		x_crearClienteRequest.setCodigoPostal(getValidString(txtCP.getText().toString()));

		x_crearClienteRequest.setPais(getValidString(txtPais.getText().toString()));

		x_crearClienteRequest.setEstado(getValidString(txtEstado.getText().toString()));

		x_crearClienteRequest.setMunicipio(getValidString(txtMunicipio.getText().toString()));

		x_crearClienteRequest.setLada(getValidString(txtLada.getText().toString()));

		x_crearClienteRequest.setTelefono(getValidString(txtTelefono.getText().toString()));

		x_crearClienteRequest.setExtension(getValidString(txtExtension.getText().toString()));

		x_crearClienteRequest.setCelular(getValidString(txtCelular.getText().toString()));

		x_crearClienteRequest.setCorreo(getValidString(txtCorreo.getText().toString()));

		x_crearClienteRequest.setContacto(getValidString(txtContacto.getText().toString()));
		
		x_crearClienteRequest.setFolioClienteMovil(getValidString(txtFolioClienteMovil.getText().toString()));

		// The registration time is the current device time, formatted by DateManage for the
		// service.
		x_crearClienteRequest.setFechaRegistro(DateManage.dateToWsString(new Date()));
		
		x_crearClienteRequest.setClave(getValidString(txtDetalles_cliente_clave.getText().toString()).trim());
		
		//para guardar el id de la categoría seleccionada en el spiner
		try{
			// Sends 0 and "" when no category is active, as set by the checkbox listener or left
			// from the initial values.
			x_crearClienteRequest.setIdCategoria(idCategoria);
		}catch (Exception e) {
			x_crearClienteRequest.setIdCategoria(0);
		}
		
		if(categoria != null) {
			x_crearClienteRequest.setCategoria(categoria);

		}else {
			x_crearClienteRequest.setCategoria("");
		}
		
		//Se valida que se obtenga información del dispositivo y se prosigue con los datos capturados por el usuario.
		try {
			
			//obtengo una referencia a los datos de sesion
			appSesion = (DatosSesion) getApplicationContext();
			if(appSesion == null){
				DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(),
						null);
				datosSesionBO.loadPreferences();
				appSesion = datosSesionBO.getAppSesion();
			}
			
			// Coordinates come from the session strings, not from the latitud and longitud fields;
			// if reading them fails, the request keeps whatever default it has for them.
			x_crearClienteRequest.setLatitud(appSesion.getDispositivo_latitud());
			x_crearClienteRequest.setLongitud(appSesion.getDispositivo_longitud());
			
		} catch (Exception e) {
			
			LOG.logError(NuevoClienteActivity.class.getSimpleName(),
					"guardarRegistro", "No se ha obtenido la ubicación (latitud,longitud) del dispositivo. "
							+ e.toString(), this);
			
			Log.d(getClass().getSimpleName(), "No se ha obtenido la ubicación (latitud,longitud) del dispositivo.");
		}
		
		
		
		try {
			// Day codes are joined with commas in weekday order, e.g. Monday and Wednesday give
			// "LUN,MIE,", trimmed below to "LUN,MIE"; no day checked gives "".
			String x_diasvisita = "";
			//obtiene los valores seleccionados de dias y los formatea
			if (chkDiaLun.isChecked()) {

				x_diasvisita = x_diasvisita + "LUN,";
			}

			if (chkDiaMar.isChecked()) {
				x_diasvisita = x_diasvisita + "MAR,";
			}

			if (chkDiaMie.isChecked()) {
				x_diasvisita = x_diasvisita + "MIE,";
			}

			if (chkDiaJue.isChecked()) {
				x_diasvisita = x_diasvisita + "JUE,";
			}

			if (chkDiaVie.isChecked()) {
				x_diasvisita = x_diasvisita + "VIE,";
			}

			if (chkDiaSab.isChecked()) {
				x_diasvisita = x_diasvisita + "SAB,";
			}

			if (chkDiaDom.isChecked()) {
				x_diasvisita = x_diasvisita + "DOM";
			}

			// DOM is added without a comma because it is always last, so only a list ending before
			// Sunday needs its trailing comma removed.
			if (x_diasvisita.endsWith(",")) {
				x_diasvisita = x_diasvisita.substring(0,
						x_diasvisita.length() - 1);
			}
			
			// Each checked button sets the frequency and a later one overrides an earlier one;
			// with none checked the request keeps its default frequency.
			if (rbUnaSemana.isChecked()) {
				x_crearClienteRequest.setPerioricidad(1);
			}
			if (rbDosSemana.isChecked()) {
				x_crearClienteRequest.setPerioricidad(2);
			}
			if (rbTresSemana.isChecked()) {
				x_crearClienteRequest.setPerioricidad(3);
			}
			if (rbCuatroSemana.isChecked()) {
				x_crearClienteRequest.setPerioricidad(4);
			}

			// Seteamos los dias de visita seleccionados por el usuario
			x_crearClienteRequest.setDiasVisita(x_diasvisita);
			
			// 1 means credit sales are allowed for the client and 2 means they are not.
			if(chkVentaCredito.isChecked()){
				x_crearClienteRequest.setPermisoVentaCredito(1);
			}else{
				x_crearClienteRequest.setPermisoVentaCredito(2);
			}
			
		} catch (Exception e) {
			// A failure here is only logged; the request is still sent with the values set so far.
			LOG.logError(NuevoClienteActivity.class.getSimpleName(),
					"guardarRegistro", "Error al obtener días de visita seleccionados por el usuario.: "+e.getMessage(),
					this);
			
			Log.d(getClass().getSimpleName(), "Error al obtener días de visita seleccionados por el usuario.");
		}		
		
		// The gate makes credit consumption happen at most once per activity instance, even if the
		// user taps Aceptar again.
		if (!aceptar) {
			
			DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
			DatosCorboMovil datosCobroMovil = datosCobroMovilBO.getDatosCobro();
			
			// With charge type 1 the stored credit count drops by one and is saved, e.g. 10
			// becomes 9, and a matching entry is written to the credit log; other charge types
			// skip both.
			if(datosCobroMovil.getTipoCobro()==1){
				datosCobroMovil.setCreditos(datosCobroMovil.getCreditos() - 1);
				datosCobroMovilBO.updateOrCreate(datosCobroMovil);
				
				//Se registra la operación en la bitácora de créditos.
				BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
				
				//necesarios
				bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
				bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
				bitacoraCreditoOperacionMovil.setIdCliente(0);
				bitacoraCreditoOperacionMovil.setIdProspecto(0);
				bitacoraCreditoOperacionMovil.setCantidad(1);
				bitacoraCreditoOperacionMovil.setTipo(2);
				bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por crear cliente "+x_crearClienteRequest.getFolioClienteMovil());
				
				//no necesarios
				bitacoraCreditoOperacionMovil.setNombreCliente(x_crearClienteRequest.getNombreCliente());
				bitacoraCreditoOperacionMovil.setMontoOperacion(0);//No aplica.
				bitacoraCreditoOperacionMovil.setFechaHora(new Date());
				bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
				bitacoraCreditoOperacionMovil.setIdEstatus(1);//1 activo
				
				
				// The log entry records quantity 1, type 2, client and prospect id 0, amount 0,
				// folio "S/F" and status 1, with the mobile folio only in its comment text.
				new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
			}
			
			// Set whether or not a credit was consumed, so the charge type is read only on the
			// first save.
			aceptar = true;
		}
		//enviamos el registro al servidor para ser almacenado
		List<WsItemClienteCampoContenidoRequest> ws_listaCamposAdicionales = new ArrayList<>();
		
		//Se agrega la información de los campos adicionales
		if(camposAdicionales != null && camposAdicionales.size()>0)
		{
			// Each control is matched to its definition through its tag, and the value is sent
			// untrimmed with -1 as client id, content id and mobile content id.
			if(controlesAdicionales != null && controlesAdicionales.size()>0)
			{
				for (Iterator iterator = controlesAdicionales.iterator(); iterator.hasNext();) 
				{
					View vistaAux = (View) iterator.next();
					
					int idClienteCampo = Integer.parseInt(vistaAux.getTag().toString());
					
					for (Iterator iterator2 = camposAdicionales.iterator(); iterator2.hasNext();) {
						ClienteCampoAdicionalMovil cliCampAux = (ClienteCampoAdicionalMovil) iterator2.next();
						
						if(cliCampAux.getIdClienteCampo() == idClienteCampo)
						{
							Log.d("::::::::::::::", "Si son iguales");
							
							EditText txtCampoAdicional = (EditText) vistaAux;
							
							Log.d("El texto del control", "-- "+txtCampoAdicional.getText().toString() );
							WsItemClienteCampoContenidoRequest ws_camCliContenido = new WsItemClienteCampoContenidoRequest();
							ws_camCliContenido.setIdCliente(-1);
							ws_camCliContenido.setIdClienteCampo(cliCampAux.getIdClienteCampo());
							ws_camCliContenido.setIdContenido(-1);
							ws_camCliContenido.setIdMovilContenido(-1);
							ws_camCliContenido.setLabelValor(txtCampoAdicional.getText().toString());
							
							ws_listaCamposAdicionales.add(ws_camCliContenido);
						}
					}
				}
			}
		}
		
		//Si hay campos adicionales se agrega la lista al request
		if(ws_listaCamposAdicionales.size()>0)
		{
			// The list is attached only when it has entries; otherwise the request's content list
			// is left unset.
			x_crearClienteRequest.setListaContenido(ws_listaCamposAdicionales);
		}
		
		// The request goes to WsSetCliente together with the parent constant that identifies this
		// screen; guardarRegistro does nothing after this call.
		new WsSetCliente(NuevoClienteActivity.this,WsSetCliente.Companion.getPARENT_ACTIVITY_NUEVO_CLIENTE(), x_crearClienteRequest, null, false).execute();

	}
	
	/*****************LAS CLASES RELACIONADAS A LA VALIDACION  **************************************************/
	protected class ItemInput
	{
		/**
		 * The label's text is what validaCampos shows in the empty-field message; nullable
		 * defaults to false, meaning the field is required.
		 */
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
	
	/**
	 * Entries keep insertion order, which is also the order of the empty-field messages and of
	 * clearing.
	 */
	protected class ListItemInput
	{
		List<ItemInput> listaItemInput = new ArrayList<ItemInput>();
		
		public ListItemInput() {
			
		}
		
		public void add(TextView label, EditText input, boolean permitirVacio)
		{
			// Recreates the list if setListaItemInput was given null, so add never fails on a
			// missing list.
			if(listaItemInput == null)
			{
				listaItemInput = new ArrayList<ItemInput>();
			}
			
			ItemInput itemInput = new ItemInput();
			itemInput.setLabel(label);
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
	
	/**
	 * Shows the id returned by the server in a dialog that cannot be cancelled; Cerrar clears the
	 * registered inputs and closes the screen.
	 */
	public void crearClienteServidor_Exito(WSResponseInsert wsResponseInsert) {

		LOG.logAction(NuevoClienteActivity.class.toString(),
				"crearClienteServidor_Exito",
				"El registro del nuevo cliente fue exitoso El ID del cliente es: "+wsResponseInsert.getIdObjetoCreado(),
				this);

		long x_id_cliente = wsResponseInsert.getIdObjetoCreado();

		AlertDialog.Builder builder = new AlertDialog.Builder(
				NuevoClienteActivity.this);
		builder.setMessage("El registro del nuevo cliente fue exitoso.\n" +
				"\n" +
						" El ID del cliente es: " + x_id_cliente + " \n" +
						"Sincronice de nuevo la lista de Clientes para ver el nuevo registro.")
				.setTitle("Registro de Cliente generado")
				.setCancelable(false)
				.setPositiveButton("Cerrar",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface thisDialog,
									int id) {
								
								thisDialog.dismiss();
								limpiarControles();
								
								finish();
								
							}
						});

		// Obtiene la alerta
		AlertDialog alert = builder.create();

		alert.show();
	}

	/**
	 * Shared listener for both providers: a location update schedules the end of tracking, and
	 * provider changes set the session's GPS flag.
	 */
	public class MyLocationListener implements LocationListener { 
		 
		 public void onLocationChanged(final Location loc) 
		 { 
		 
		  // The coordinates and provider are read and discarded; fixes reach the form only through
		  // getLastKnownLocation in initReverseGeocoding.
		  loc.getLatitude(); 
		 
		  loc.getLongitude(); 
		 
		  loc.getProvider(); 
		  
		 //Metodo llamado cuando se tiene una actualizacion de nuestra ubicacion 
		  //Cancelamos las actualizaciones con el LocationManager 
		   //Una vez obtenida la localizacion desactivamos el uso del GPS
		  new Thread(
				    new Runnable() { public void run() {
					// After 5 seconds on a background thread, every registration of lmh is
					// removed, so the first fix stops location tracking about five seconds later;
					// each fix in that window starts its own thread.
					try{
						Thread.sleep(5000);
						locationManager.removeUpdates(lmh);
					}catch(Exception e){
						System.out.println("[Asíncrono] Error al intentar eliminar Actualizaciones GPS. "+e.toString());
						e.printStackTrace();
					}
				    }
				  }).start(); 
		 } 
		 
		 
		 
		 public void onProviderDisabled(String provider) 
		 { 
		System.out.println("GPS off------");
		 
		  // Because the network provider reports through this same listener, disabling either
		  // provider sets the session flag to false.
		  DatosSesion appSesion = null;
		  

			appSesion = (DatosSesion) getApplicationContext();
			if(appSesion == null){
				DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(),
						null);
				datosSesionBO.loadPreferences();

				appSesion = datosSesionBO.getAppSesion();
			}
			
			appSesion.setGpsActivo(false);
		 } 
		 
		 
		 public void onProviderEnabled(String provider) 
		 { 
		System.out.println("GPS on------");
		 
		  // Enabling either provider, GPS or network, sets the session flag to true.
		  DatosSesion appSesion = null;
		  

			appSesion = (DatosSesion) getApplicationContext();
			if(appSesion == null){
				DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(),
						null);
				datosSesionBO.loadPreferences();

				appSesion = datosSesionBO.getAppSesion();
			}
			
			appSesion.setGpsActivo(true);
		 } 
		 
		 
		 
		 /**
		  * Status changes are ignored.
		  */
		 public void onStatusChanged(String provider, int status, Bundle extras) 
		 { 
		 
		 } 
		 
		}/* End of Class MyLocationListener */

	/**
	 * Logs the server message and shows it to the user; OK closes the screen without clearing the
	 * form.
	 */
	public void crearClienteServidor_Error(WSResponseInsert wsResponseInsert) {
		LOG.logError(NuevoClienteActivity.class.getSimpleName(),
				"crearClienteServidor_Error",
				"El cliente se guardo pero NO se sincronizo, se sincronizará más adelante. "+wsResponseInsert.getMsgError(),
				this);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NuevoClienteActivity.this);
		builder.setMessage("El cliente se guardo en local pero NO se sincronizo, se intentara más adelante.\n"+wsResponseInsert.getMsgError())
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.dismiss();

								finish();

							}
						});
		// Crea la alerta
		AlertDialog alert = builder.create();
		// Muestra la alerta
		alert.show();		
	}
	
	/**
	 * Shown for an offline save; OK closes the screen without clearing the form.
	 */
	public void crearClienteServidor_FueraLinea() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NuevoClienteActivity.this);
		builder.setMessage("El cliente se guardo en local, está activado el permiso fuera de linea por lo que no se sincronizará hasta que se active.")
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								dialog.dismiss();

								finish();

							}
						});
		// Crea la alerta
		AlertDialog alert = builder.create();
		// Muestra la alerta
		alert.show();		
	}
}
