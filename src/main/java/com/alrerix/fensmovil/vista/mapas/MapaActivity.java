/*
 * Hosts a map that loads asynchronously and draws markers, circles, rectangles and polygons
 * described by a serialized MapaDatos passed in the launching Intent. onCreate reads that data,
 * builds the layer spinner and requests the map. onMapReady then stores the map in mMap and draws
 * every figure. The drawing helpers and the layer and location controls all need mMap to be set
 * first, and checkReady guards this for the controls. A menu lets the user close the screen or
 * change the GPS polling interval, which is kept in the application-wide DatosSesion and persisted
 * through PermisoAplicacionMovilBO.
 */
package com.alrerix.fensmovil.vista.mapas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.FiguraCirculo;
import com.alrerix.fensmovil.vista.mapas.util.FiguraPoligono;
import com.alrerix.fensmovil.vista.mapas.util.FiguraRectangulo;
import com.alrerix.fensmovil.vista.mapas.util.MapaDatos;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MapaActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener, OnMapReadyCallback {

	/**
	 * Null until onMapReady delivers the map; the drawing methods use it without checking, so they
	 * may only run from onMapReady or later.
	 */
	private GoogleMap mMap;
	private CheckBox mMyLocationCheckbox;
	private DatosSesion appSesion;
	/**
	 * Stays null when the extra is absent or cannot be read, and in that case the map is shown
	 * with nothing drawn on it.
	 */
	private MapaDatos mapaDatos = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapa);
		
		// Obtener la lista de lugares a mostrar en el mapa
		try {
			// The extra key is the fully qualified class name, so the sender must use the same
			// string; any failure here is swallowed and the screen still opens without figures.
			mapaDatos = (MapaDatos)getIntent().getSerializableExtra("com.alrerix.fensmovil.vista.mapas.util.MapaDatos");
		} catch (Exception e) {}
		
		// Runs after setContentView because it looks up views from activity_mapa.
		initControls();
	}


	protected void initControls() {
		Spinner layerSpinner = (Spinner) findViewById(R.id.layers_spinner);
		ArrayAdapter<CharSequence> layerAdapter = ArrayAdapter.createFromResource(this,
				R.array.layers_array, android.R.layout.simple_spinner_item);
		layerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		layerSpinner.setAdapter(layerAdapter);
		// The activity itself receives selections, and setLayer turns the chosen label into a map
		// type.
		layerSpinner.setOnItemSelectedListener(this);

		mMyLocationCheckbox = (CheckBox) findViewById(R.id.my_location);
		// Only requests the map here; the drawing happens later, in onMapReady.
		setUpMapIfNeeded();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_mapa, menu);
		return true;
	}

	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_regresar:
                finish();
                return true;
            // Opens the dialog that edits the GPS interval stored in the session.
            case R.id.menu_configurar_tiempo:
        		cambiarTiempoActualizacionGPS();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	

	/**
	 * onResume can call this again while the first request is still pending, so more than one
	 * onMapReady callback can arrive; onMapReady ignores the later ones.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(com.alrerix.demo.fensmovil.R.id.map))
					.getMapAsync(this);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
		// Skipped until the map exists; once it does, each resume reapplies the checkbox state to
		// the map.
		if(mMap != null) {
			updateMyLocation();
		}
	}


	/**
	 * While mMap is null it shows a short toast and returns false, so control handlers return
	 * early instead of dereferencing the map.
	 */
	private boolean checkReady() {
		if (mMap == null) {
			Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


	/**
	 * Takes a View so it can serve as a click handler; it only reapplies the current checkbox
	 * state.
	 */
	public void onMyLocationToggled(View view) {
		updateMyLocation();
	}


	private void updateMyLocation() {
		if (!checkReady()) {
			return;
		}
		try {
			// setMyLocationEnabled throws SecurityException when location permission is not
			// granted; the exception is caught and ignored, which leaves the location layer
			// unchanged.
			mMap.setMyLocationEnabled(mMyLocationCheckbox.isChecked());
		} catch (SecurityException ex) {
		}    
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is built from R.array.layers_array, so each item is a CharSequence label,
		// cast to String here.
		setLayer((String)parent.getItemAtPosition(position));
	}


	/**
	 * Matches on the displayed, localized label, so the normal, hybrid, satellite and terrain
	 * strings must equal entries of layers_array; any other label is only logged under tag LDA and
	 * the map type stays as it is.
	 */
	private void setLayer(String layer) {
		if (!checkReady()) {
			return;
		}
		if (layer.equals(getString(R.string.normal))) {
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		} else if (layer.equals(getString(R.string.hybrid))) {
			mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		} else if (layer.equals(getString(R.string.satellite))) {
			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		} else if (layer.equals(getString(R.string.terrain))) {
			mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		} else {
			Log.i("LDA", "Error setting layer with name " + layer);
		}
	}


	/**
	 * Title, snippet and icon are set only when supplied, and an icon id of 0 or below keeps the
	 * default pin. The camera jumps to each new marker at zoom 15, so when several markers are
	 * added the view ends on the last one.
	 */
	public Marker agregarMarcador(DatosLocalizacion datosLocalizacion) {
		LatLng ubicacion = new LatLng(datosLocalizacion.getLatitud(), datosLocalizacion.getLongitud());
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(ubicacion);

		if (datosLocalizacion.getTitulo() != null) {
            markerOptions.title(datosLocalizacion.getTitulo());
        }

        if (datosLocalizacion.getSubtitulo() != null) {
            markerOptions.snippet(datosLocalizacion.getSubtitulo());
        }

        if (datosLocalizacion.getIdRecursoDrawableIcono() > 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(datosLocalizacion.getIdRecursoDrawableIcono()));
        }
        
        Marker marker = mMap.addMarker(markerOptions);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacion, 15));
        
        return marker;
	}
	
	
	/**
	 * Throws before touching the map if the radius is 0 or less or the center is missing;
	 * onMapReady shows the message and goes on to the next figure.
	 */
	public Circle agregarCirculo(FiguraCirculo datosCirculo) throws Exception {
		if (datosCirculo.getRadio() <= 0) {
			throw new Exception("El radio del círculo no puede ser menor o igual a 0.");
		}
		
		if (datosCirculo.getCentro() == null) {
			throw new Exception("El centro del círculo no se ha específicado.");
		}
		
		// Obtener datos de la figura
		DatosLocalizacion datosCentro = datosCirculo.getCentro();
		int colorRelleno = datosCirculo.getRellenoColor();
		LatLng localizacionCentro = new LatLng(datosCentro.getLatitud(), datosCentro.getLongitud());
		double radio = datosCirculo.getRadio();
		float bordeGrosor = datosCirculo.getBordeGrosor();
		int bordeColor = datosCirculo.getBordeColor();
		// getTransparenciaPorcentaje is used directly as the alpha value, expected in 0 to 255,
		// and the fill color's own alpha is dropped. Example: a fill of 0xFF336699 with a value of
		// 128 gives 0x80336699, about half opaque.
		int colorRellenoConTransparencia = Color.argb(datosCirculo.getTransparenciaPorcentaje(), Color.red(colorRelleno), Color.green(colorRelleno), Color.blue(colorRelleno));
		
		CircleOptions circleOptions = new CircleOptions().center(localizacionCentro)
			.radius(radio)
			.strokeWidth(bordeGrosor)
			.strokeColor(bordeColor)
			.fillColor(colorRellenoConTransparencia);
		
		Circle circle = mMap.addCircle(circleOptions);
		
		// Agregar marcador de centro si está indicado
		if (datosCirculo.isMostrarMarcadorCentro()) {
			agregarMarcador(datosCirculo.getCentro());
		}
		
		return circle;
	}
	
	
	/**
	 * All four corners must be present, but they are not checked to form a true rectangle, so any
	 * quadrilateral given is drawn.
	 */
	public Polygon agregarRectangulo(FiguraRectangulo datosRectangulo) throws Exception {
		if (datosRectangulo.getVerticeInferiorDerecho() == null 
				|| datosRectangulo.getVerticeInferiorIzquierdo() == null
				|| datosRectangulo.getVerticeSuperiorDerecho() == null 
				|| datosRectangulo.getVerticeSuperiorIzquierdo() == null) {
			throw new Exception("La figura de Rectangulo no pudo ser representada ya que se necesitan mínimo 4 vértices");
		}
		
		int colorRelleno = datosRectangulo.getRellenoColor();
		
		LatLng verticeSI = new LatLng(datosRectangulo.getVerticeSuperiorIzquierdo().getLatitud(), datosRectangulo.getVerticeSuperiorIzquierdo().getLongitud());
		LatLng verticeSD = new LatLng(datosRectangulo.getVerticeSuperiorDerecho().getLatitud(), datosRectangulo.getVerticeSuperiorDerecho().getLongitud());
		LatLng verticeID = new LatLng(datosRectangulo.getVerticeInferiorDerecho().getLatitud(), datosRectangulo.getVerticeInferiorDerecho().getLongitud());
		LatLng verticeII = new LatLng(datosRectangulo.getVerticeInferiorIzquierdo().getLatitud(), datosRectangulo.getVerticeInferiorIzquierdo().getLongitud());
		
		float bordeGrosor = datosRectangulo.getBordeGrosor();
		int bordeColor = datosRectangulo.getBordeColor();
		
		int colorRellenoConTransparencia = Color.argb(datosRectangulo.getTransparenciaPorcentaje(), Color.red(colorRelleno), Color.green(colorRelleno), Color.blue(colorRelleno));
		
		// Corners are added top-left, top-right, bottom-right, bottom-left, so consecutive points
		// trace the outline without the edges crossing.
		PolygonOptions polygonOptions = new PolygonOptions()
			.add(verticeSI, verticeSD, verticeID, verticeII)
			.strokeWidth(bordeGrosor)
			.strokeColor(bordeColor)
			.fillColor(colorRellenoConTransparencia);
		
		Polygon polygon = mMap.addPolygon(polygonOptions);
		// Centers on the top-left corner at zoom 12; onMapReady later animates the camera to zoom
		// 15.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(verticeSI, 12));
		
		return polygon;
	}
	
	
	/**
	 * Needs at least three vertices, which are joined in list order, and the outline closes back
	 * to the first.
	 */
	public Polygon agregarPoligono(FiguraPoligono datosPoligono) throws Exception {
		if (datosPoligono.getVertices().size() < 3) {
			throw new Exception("La figura de Polígono no pudo ser representada ya que se necesitan mínimo 3 vértices");
		}
		
		int colorRelleno = datosPoligono.getRellenoColor();
		
		LatLng primerVertice = null;
		
		float bordeGrosor = datosPoligono.getBordeGrosor();
		int bordeColor = datosPoligono.getBordeColor();
		
		int colorRellenoConTransparencia = Color.argb(datosPoligono.getTransparenciaPorcentaje(), Color.red(colorRelleno), Color.green(colorRelleno), Color.blue(colorRelleno));		
		List<LatLng> verticesLatLng = new ArrayList<LatLng>();
		int cont = 0;
		// cont only marks the first pass, so primerVertice holds the first vertex for the camera;
		// each vertex is also printed to standard output.
		for (DatosLocalizacion dl : datosPoligono.getVertices()) {
			System.out.println("lat: " + dl.getLatitud() + " , long: " + dl.getLongitud());
			LatLng ll = new LatLng(dl.getLatitud(), dl.getLongitud());
			if (cont == 0) {
				primerVertice = ll; 
			}
			verticesLatLng.add(ll);
			cont++;
		}
		
		PolygonOptions polygonOptions = new PolygonOptions().addAll(verticesLatLng)
			.strokeWidth(bordeGrosor)
			.strokeColor(bordeColor)
			.fillColor(colorRellenoConTransparencia);
		
		Polygon polygon = mMap.addPolygon(polygonOptions);
		
		// Always true here, because the size check guarantees the loop ran at least once.
		if (primerVertice != null) {
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(primerVertice, 12));
		}
		
		return polygon;
	}
	
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	
	/**
	 * Función que despliega un popup al usuario para indicar el nuevo tiempo. 
	 */
	private void cambiarTiempoActualizacionGPS() {
		// The Application object holds the session, so the interval read and written here is
		// shared across activities.
		appSesion = (DatosSesion) getApplicationContext();
		long segundosActual = appSesion.getTiempoSegundosConsultaGPS();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Indique Nuevo parametro");
		builder.setMessage("Actualmente se intenta obtener la ubicación del móvil cada " + segundosActual + " segundos. \n\nIndique el nuevo parámetro de tiempo en segundos: ");
		// Going through BigDecimal gives the plain decimal text of the long for the input field;
		// for example, 30 becomes "30".
		String strTiempo = new BigDecimal("" + segundosActual).toString();

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		// Restricts entry to digits, which keeps the text suited to Long.parseLong and
		// Integer.parseInt below.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setText(strTiempo);
		builder.setView(input);

		builder.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String nuevoTiempo = input.getText().toString();
				// Passes the text to the validator with bounds 5.0 and 1800.0, matching the error
				// message; for example, 4 or 2000 takes the else branch and nothing is saved.
				if (new GenericValidator().isDecimalMinMaxValue(nuevoTiempo, 0, 8, 5.0, 1800.0)) {
					dialog.dismiss();
					long nuevoTiempoLong = Long.parseLong(nuevoTiempo);
					// Updates the in-memory session value first, then persists the same number so
					// it is used on the next start.
					appSesion.setTiempoSegundosConsultaGPS(nuevoTiempoLong);

					// Guardar el nuevo intervalo para persistirlo
					PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(MapaActivity.this);
					// Reads the stored record, changes only its location interval and writes it
					// back with updateOrCreate.
					PermisoAplicacionMovil permisoContactado = permisoAplicacionMovilBO.getPermisosAplicacion();
					permisoContactado.setIntervaloUbicacionSegundos(Integer.parseInt(nuevoTiempo));
					permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(MapaActivity.this);
					permisoAplicacionMovilBO.updateOrCreate(permisoContactado);
					// The new interval only takes effect after the user logs out and restarts the
					// app.
					MessageBox.infoBox(MapaActivity.this, "¡Importante!", "Cierre la sesión y Reinicie el aplicativo para que el cambio surta efecto.", 0).show();

				} else {
					dialog.dismiss();
					MessageBox.infoBox(MapaActivity.this, "Error", "El tiempo específicado no es válido, mímimo deben ser 5 segundos, máximo 1800 segundos.", 1).show();
				}
			}
		});      
		builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});      
		builder.show();
	}


	@Override
	public void onMapReady(GoogleMap googleMap) {
		if (mMap != null) return; // asked for in onCreate and again in onResume: draw once
		mMap = googleMap;

		// With no data the map still opens, and only the final zoom runs.
		if (mapaDatos != null) {
			// Agregar marcadores para cada uno de los lugares
			for (DatosLocalizacion lugar : mapaDatos.getDatosLocalizacion()) {
				this.agregarMarcador(lugar);
			}

			// Agregar figura de Circulo
			if (mapaDatos.getListaCirculos() != null) {
				for (FiguraCirculo figuraCirculo : mapaDatos.getListaCirculos()) {
					// Each figure is drawn inside its own try, so a bad figure shows an error
					// dialog and the rest are still drawn.
					try {
						this.agregarCirculo(figuraCirculo);
					} catch (Exception e) {
						MessageBox.infoBox(this, "Error al dibujar círculo.", e.toString(), 1).show();
					}
				}
			}

			// Agregar figura de Rectangulo
			if (mapaDatos.getListaRectangulos() != null) {
				for (FiguraRectangulo figuraRectangulo : mapaDatos.getListaRectangulos()) {
					try {
						this.agregarRectangulo(figuraRectangulo);
					} catch (Exception e) {
						MessageBox.infoBox(this, "Error al dibujar rectángulo.", e.toString(), 1).show();
					}
				}
			}

			// Agregar figura de Poligono
			if (mapaDatos.getListaPoligonos() != null) {
				for (FiguraPoligono figuraPoligono : mapaDatos.getListaPoligonos()) {
					try {
						this.agregarPoligono(figuraPoligono);
					} catch (Exception e) {
						MessageBox.infoBox(this, "Error al dibujar polígono.", e.toString(), 1).show();
					}
				}
			}
		}

		// Runs last, after the camera moves made by the helpers, so it animates to zoom 15 over
		// 2000 ms around the point the camera was last moved to.
		mMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	}
}
