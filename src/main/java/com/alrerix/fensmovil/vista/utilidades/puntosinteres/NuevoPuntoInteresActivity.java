/*
 * Form-and-map screen that builds a point of interest, saves it locally through
 * PuntoInteresMovilBO and then starts a web-service task to send it to the server. onCreate reads
 * the session's device coordinates, wires the controls, the map, the shared category adapter, the
 * tap overlay and the two tabs. It then either fills the form from the received object or centers
 * the map on the device position. The fields latitud and longitud hold the current marker
 * position: fillForm, map taps and the GPS button overwrite them and call updateLocation, and
 * btnAceptar_Click copies them into the saved object.
 */
package com.alrerix.fensmovil.vista.utilidades.puntosinteres;

import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PuntoInteresMovilBO;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaActualizaPuntoInteresByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.MyTracker;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.gastos.Spinnerobject;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import ir.hamsaa.RtlMaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

/**
 * Screen to create or edit a point of interest: a form tab plus an osmdroid map tab where a tap or
 * the GPS button moves the single marker. With no "com.alrerix.fensmovil.dto.PuntoInteresMovil" extra
 * it creates a new point; with one it edits it.
 */
public class NuevoPuntoInteresActivity extends AppCompatActivity {
	
	private MapView mMap;
	private IMapController mapController;
	/**
	 * The one marker on the map; updateLocation removes the previous one before adding its
	 * replacement, so at most one is shown.
	 */
	private Marker marker;
	
	DatosSesion appSesion;
	PuntoInteresMovil puntoDto;
	
	EditText txtNombre, txtDescripcion, txtDireccion;
	/**
	 * These start at 0.0 but onCreate replaces them with the session coordinates before anything
	 * reads them.
	 */
	double latitud = 0.0, longitud = 0.0;
	Spinner spCategoria;
	RtlMaterialSpinner spTipoPunto2;
	TabHost tabs;
	/**
	 * Defaults to 1, the id at adapter position 0; the spTipoPunto2 listener overwrites it on
	 * selection and it is what gets saved.
	 */
	int idCategoria = 1;
	
	/**
	 * onRequestPermissionsResult reacts only to results carrying this code.
	 */
	public final int REQUEST_CODE_PERMISO = 25312;
	
	/**
	 * Filled by populateSpinner with ids 1 to 16 and shared by both spinners.
	 */
	List<Spinnerobject> lst = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nuevo_punto);
		
		appSesion = ((DatosSesion) this.getApplicationContext());
		
		setTitle("Punto de Interés");
		
		// The session's device coordinates are the starting position for a new point; btnGPS_click
		// uses them as its fallback.
		latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
		longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
		try {
			
			//Recibir el objeto desde Intent extras
			puntoDto = (PuntoInteresMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.PuntoInteresMovil");
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		
		// Views must be looked up first, because every later step reads them.
		initControls();
		
		//Verificar permiso de escritura.
		ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
				REQUEST_CODE_PERMISO);
		
		// Must come before initEvents, which adds an overlay to mMap, and before the else branch
		// below, which uses mapController.
		setUpMapIfNeeded();
		
		populateSpinner();
		initEvents();
		initTabs();
		
		//Si hemos recibido el VO con datos del form, rellenar.
		if (puntoDto != null) fillForm();
		else {
			
			GeoPoint center = new GeoPoint(latitud, longitud);
			mapController.animateTo(center);
			mapController.setZoom(100);
		}
	}
	
	private void populateSpinner() {
		
		// Position x holds id x+1, for example position 0 has id 1, which is why fillForm selects
		// id minus 1.
		for (int x = 0; x < 16; x++) {
			
			Spinnerobject obj = new Spinnerobject(x + 1, new PuntoInteresMovilBO(this).getNombreByTipo(x + 1));
			lst.add(obj);
		}
		
		// A single adapter for both spinners keeps their positions mapped to the same ids.
		ArrayAdapter<Spinnerobject> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lst);
		
		// Especificar el layout a usar cuando la lista de opciones aparezca
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spCategoria.setAdapter(adapter);
		spTipoPunto2.setAdapter(adapter);
	}
	
	private void setUpMapIfNeeded() {
		
		mMap = findViewById(com.alrerix.demo.fensmovil.R.id.map);
		
		mMap.setBuiltInZoomControls(true);
		mMap.setMultiTouchControls(true);
		
		// This runs again from onResume and after a permission grant. Each run re-reads the same
		// view and replaces mapController, while overlays already added stay attached to the view.
		mapController = mMap.getController();
	}
	
	/**
	 * Verificar permiso de escritura.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// A grant re-runs map setup. A denial, or an empty result array from a cancelled request,
		// only shows the toast.
		if (requestCode == REQUEST_CODE_PERMISO) {
			
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				
				setUpMapIfNeeded();
				
			} else {
				
				Toast.makeText(this, "Sin permiso de escritura, activa éste permiso para poder visualizar los mapas",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		setUpMapIfNeeded();
	}
	
	
	private void fillForm() {
		
		txtNombre.setText(puntoDto.getNombre());
		txtDescripcion.setText(puntoDto.getDescripcion());
		txtDireccion.setText(puntoDto.getDireccion());
		// These strings are written by btnAceptar_Click with String.valueOf, so they parse back to
		// the same doubles.
		latitud = Double.valueOf(puntoDto.getLatitud());
		longitud = Double.valueOf(puntoDto.getLongitud());
		
		Log.d("::::::::::", "id " + puntoDto.getIdTipoPunto());
		
		// updateLocation takes the marker icon from spCategoria's selected id, so this selection
		// must be set before the call below.
		spCategoria.setSelection(puntoDto.getIdTipoPunto() - 1);
		// The two spinners share one adapter whose item at position p has id p+1, so both get
		// id-1; the listener below reads the id from that position and saves it as idCategoria.
		spTipoPunto2.setSelection(puntoDto.getIdTipoPunto() - 1);
		
		updateLocation(latitud, longitud);
	}
	
	private void initEvents() {
		
		spTipoPunto2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
				
				if (position >= 0) {
					
					// Only spTipoPunto2 has a listener, so the saved category follows it, while
					// the marker icon follows spCategoria.
					idCategoria = ((Spinnerobject) spTipoPunto2.getItemAtPosition(position)).getId();
					
					//Si no estamos editando el punto de interés, poner de nombre por default la categoría
					if (puntoDto == null) txtNombre.setText(((Spinnerobject) spTipoPunto2.getItemAtPosition(position)).getValue());
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) { }
		});
		
		Overlay mapOverlay = new Overlay() {
			
			@Override
			public void draw(Canvas c, MapView mapView, boolean shadow){ }
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent ev, MapView mapView) {
				
				Projection proj = mapView.getProjection();
				IGeoPoint geoRec = proj.fromPixels((int) ev.getX(), (int) ev.getY());
				
				// E6 values are integer microdegrees, so dividing by 1E6 gives degrees, for
				// example 19432608 gives 19.432608. If parsing fails, lat and lon stay 0.0.
				String strLongitud = Double.toString((geoRec.getLongitudeE6() / 1E6));
				String strLatitud = Double.toString((geoRec.getLatitudeE6() / 1E6));
				
				double lat = 0.0, lon = 0.0;
				
				try {
					
					lat = Double.parseDouble(strLatitud);
					lon = Double.parseDouble(strLongitud);
					
				} catch (Exception ex) { ex.printStackTrace(); }
				
				latitud = lat;
				longitud = lon;
				
				updateLocation(latitud, longitud);
				
				// Returning true consumes the tap, so it is not passed on to other overlays.
				return true;
				
			}
		};
		
		mMap.getOverlays().add(mapOverlay);
	}
	
	/**
	 * Inicializar controles
	 */
	private void initControls() {
		
		tabs = findViewById(android.R.id.tabhost);
		
		txtNombre = findViewById(R.id.txtNombre);
		txtDireccion = findViewById(R.id.txtDireccion);
		txtDescripcion = findViewById(R.id.txtDescripcion);
		spCategoria = findViewById(R.id.spTipoPunto);
		spTipoPunto2 = findViewById(R.id.spTipoPunto2);
		
	}
	
	/**
	 * Inicializar Tabs
	 */
	private void initTabs() {
		
		// A TabHost found by id needs setup() before addTab.
		tabs.setup();
		
		TabHost.TabSpec spec = tabs.newTabSpec("Información");
		spec.setContent(R.id.tabInfo);
		spec.setIndicator("Información", getResources().getDrawable(android.R.drawable.ic_dialog_info));
		tabs.addTab(spec);
		
		spec = tabs.newTabSpec("Ubicación");
		spec.setContent(R.id.tabUbicacion);
		spec.setIndicator("Ubicación", getResources().getDrawable(android.R.drawable.ic_dialog_map));
		// Tabs are indexed in the order added: 0 is the form and 1 is the map, which btnGPS_click
		// switches to.
		tabs.addTab(spec);
	}
	
	public void btnGPS_click(View view) {
		
		//Inicializar con la última coordenada conocida
		latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
		longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
		
		try {
			
			MyTracker tracker = new MyTracker(this);
			
			latitud = tracker.getLatitude();
			longitud = tracker.getLongitude();
			
		} catch (Exception ex) {}
		
		updateLocation(latitud, longitud);
		tabs.setCurrentTab(1);
		
	}
	
	public void btnCancelar_click(View view) {
		
		finish();
	}
	
	/**
	 * Botón Aceptar
	 */
	public void btnAceptar_Click(View view) {
		
		// An empty string from validar means the form is valid; otherwise errores holds the lines
		// listed in the dialog.
		String errores = this.validar();
		
		if (validar().trim().equals("")) {
			
			PuntoInteresMovil vo = new PuntoInteresMovil();
			
			// A new point gets -1 for both ids. An edit keeps the existing ids and sets modificado
			// to 1.
			if (this.puntoDto == null) {
				
				vo.setIdMovilPunto(-1);
				vo.setIdServerPunto(-1);
				
			} else {
				
				vo.setIdMovilPunto(this.puntoDto.getIdMovilPunto());
				vo.setIdServerPunto(this.puntoDto.getIdServerPunto());
				vo.setModificado(1);
			}
			
			vo.setNombre(this.txtNombre.getText().toString());
			vo.setDescripcion(this.txtDescripcion.getText().toString());
			vo.setDireccion(this.txtDireccion.getText().toString());
			vo.setIdTipoPunto(idCategoria);
			// Coordinates are stored as strings, which fillForm converts back with Double.valueOf.
			vo.setLatitud(String.valueOf(this.latitud));
			vo.setLongitud(String.valueOf(this.longitud));
			
			PuntoInteresMovilBO bo = new PuntoInteresMovilBO(this);
			
			// The upload starts only if the local save returns true. On false, nothing is shown
			// and the screen stays open.
			if (bo.updateOrCreate(vo)) {
				
				CallWsTask_InsertaActualizaPuntoInteresByEmpleado callws = new CallWsTask_InsertaActualizaPuntoInteresByEmpleado();
				callws.setApplicationContext(this);
				callws.setParent_activity_id(1);
				callws.setPuntoInteres(vo);
				callws.setSincronizacionForzadaUsuario(false);
				callws.execute();
				
				// The success toast and finish follow the local save directly, without waiting for
				// the upload's outcome.
				Toast.makeText(NuevoPuntoInteresActivity.this, "El punto de interés se ha guardado correctamente",
						Toast.LENGTH_LONG).show();
				finish();
			}
			
		} else {
			
			final PrettyDialog pDialog = new PrettyDialog(this);
			
			pDialog.setTitle("Atención!")
					.setMessage("Favor de revisar los siguientes datos: \n" + errores)
					.setIcon(R.drawable.pdlg_icon_warning, R.color.pdlg_color_blue, new PrettyDialogCallback() {
						@Override
						public void onClick() {
							pDialog.dismiss();
						}
					})
					.addButton(
							"Aceptar",    // button text
							R.color.pdlg_color_white,        // button text color
							R.color.pdlg_color_blue,        // button background color
							new PrettyDialogCallback() {  // button OnClick listener
								@Override
								public void onClick() {
									pDialog.dismiss();
								}
							}
					)
					.show();
		}
	}
	
	/**
	 * Shows the id the server returned for the created object, then closes the screen.
	 */
	public void serverCorrecto(WSResponseInsert resp) {
		
		Toast.makeText(NuevoPuntoInteresActivity.this, "El punto de interés se ha guardado " +
				"correctamente en el servidor con ID: " + resp.getIdObjetoCreado(), Toast.LENGTH_LONG).show();
		finish();
	}
	
	public void serverError() {
		
		// Reports that the upload failed and closes the screen; the local copy saved earlier is
		// kept.
		Toast.makeText(NuevoPuntoInteresActivity.this, "Error al sncronizar el punto con el servidor, " +
				"posible desconexión, se intetará enviar nuevamente mas tarde", Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * Validar formulario
	 */
	private String validar() {
		
		// Each empty field adds a newline plus a message, and the final trim drops the leading
		// newline. For example, a missing name alone gives "* Debe ingresar el nombre del punto.",
		// and all fields filled give "".
		String errores = "";
		
		if (this.txtNombre.getText().toString().trim().equals("")) {
			
			errores += "\n" + "* Debe ingresar el nombre del punto.";
		}
		
		if (this.txtDescripcion.getText().toString().trim().equals("")) {
			
			errores += "\n" + "* Debe ingresar la descripción del punto.";
		}
		
		if (this.txtDireccion.getText().toString().trim().equals("")) {
			
			errores += "\n" + "* Debe ingresar la dirección del punto.";
		}
		
		errores = errores.trim();
		
		return errores;
	}
	
	/**
	 * Actualizar posición de la coordenada.
	 */
	void updateLocation(double latitud, double longitud) {
		
		// removeAllViews clears child views of the map; overlays are separate, so the old marker
		// is removed through the overlay list below.
		mMap.removeAllViews();
		
		GeoPoint center = new GeoPoint(latitud, longitud);
		
		mapController.animateTo(center);
		mapController.setZoom(100);
		
		if (marker != null) mMap.getOverlays().remove(marker);
		
		marker = new Marker(mMap);
		marker.setPosition(center);
		// The title uses the name text at the moment of the call, so it changes only when the
		// marker is placed again.
		marker.setTitle(StringManage.getValidString("Nombre: " + txtNombre.getText().toString()));
		
		//Buscar icono con base en ID
		marker.setIcon(getResources().getDrawable(
				new PuntoInteresMovilBO(this).getIconMapByTipo(((Spinnerobject) spCategoria.getSelectedItem()).getId())));
		
		mMap.getOverlays().add(marker);
		
		// Forces a redraw so the new marker appears at once.
		mMap.invalidate();
	}
}
