/*
 * Shows an osmdroid map and draws on it the markers and shapes carried in a serialized MapaDatos
 * extra from the launching intent. onCreate reads the extra and calls initControls, which creates
 * the map view and its controller; then each location becomes a Marker, and each circle, rectangle
 * and polygon becomes an overlay. A shape that fails validation is reported in a message box, and
 * the remaining shapes are still drawn. The options menu either changes the GPS polling interval,
 * which is kept in the session and persisted through PermisoAplicacionMovilBO, or closes the
 * screen. A checkbox shows or hides one reusable "Mi ubicación" marker at the last known GPS fix.
 */
package com.alrerix.fensmovil.vista.mapas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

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

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.mylocation.DirectedLocationOverlay;

/**
 * Registered as the listener of the layer spinner, but both spinner callbacks have empty bodies,
 * so picking a layer does not change the map.
 */
public class MapaOSMActivity extends Activity implements OnItemSelectedListener {
	/**
	 * Null until setUpMapIfNeeded runs; every drawing method dereferences it, so none may run
	 * before initControls.
	 */
	private MapView myOpenMapView;
	/**
	 * Stays null when the intent has no such extra or its cast fails (the exception is swallowed),
	 * and then nothing is drawn.
	 */
	private MapaDatos mapaDatos = null;
	/**
	 * Assigned only in cambiarTiempoActualizacionGPS by casting the application context, so the
	 * app's Application object must be a DatosSesion.
	 */
	private DatosSesion appSesion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapa_osm);
		
		
		try {
			// The extra is looked up under MapaDatos' canonical class name, so the sender must use
			// that same key.
			mapaDatos = (MapaDatos)getIntent().getSerializableExtra(MapaDatos.class.getCanonicalName());
		}
		catch(Exception ex) {
			//No existe el parámetro
		}
		
		// Must come before any drawing, because it creates myOpenMapView and mapController, which
		// the agregar methods use.
		initControls();
		
		if(mapaDatos != null) {
			// The location list is iterated without a null check, so a MapaDatos needs a non-null
			// list; an empty list just adds no markers.
			for(DatosLocalizacion localizacion : mapaDatos.getDatosLocalizacion()) {
				agregarMarcador(localizacion);
			}
			
			if(mapaDatos.getListaCirculos() != null) {
				for(FiguraCirculo circulo : mapaDatos.getListaCirculos()) {
					// Each shape gets its own try, so one bad circle shows its own error box and
					// the loop carries on with the next.
					try {
						agregarCirculo(circulo);
					}
					catch(Exception ex) {
						MessageBox.infoBox(this, "Error al dibujar círculo.", ex.toString(), 1).show();
					}
				}
			}
			
			if(mapaDatos.getListaRectangulos() != null) {
				for(FiguraRectangulo rectangulo : mapaDatos.getListaRectangulos()) {
					try {
						agregarRectangulo(rectangulo);
					}
					catch(Exception ex) {
						MessageBox.infoBox(this, "Error al dibujar rectángulo.", ex.toString(), 1).show();
					}
				}
			}
			
			if(mapaDatos.getListaPoligonos() != null) {
				for(FiguraPoligono poligono : mapaDatos.getListaPoligonos()) {
					try {
						agregarPoligono(poligono);
					}
					catch(Exception ex) {
						MessageBox.infoBox(this, "Error al dibujar polígono.", ex.toString(), 1).show();
					}
				}
			}
		}
	}
	
	/**
	 * Adds a Marker at the location's coordinates. Title and subtitle are set only when non-null,
	 * and a custom icon only when the drawable id is positive; otherwise the marker keeps
	 * osmdroid's default icon. The view is not invalidated here.
	 */
	public void agregarMarcador(DatosLocalizacion datosLocalizacion) {
		Marker marker = new Marker(myOpenMapView);
		marker.setPosition(new GeoPoint(datosLocalizacion.getLatitud(),datosLocalizacion.getLongitud())); 
		if(datosLocalizacion.getTitulo() != null) marker.setTitle(datosLocalizacion.getTitulo());
		if(datosLocalizacion.getSubtitulo() != null) marker.setSubDescription(datosLocalizacion.getSubtitulo());
		if(datosLocalizacion.getIdRecursoDrawableIcono() > 0) {
			// Context.getDrawable(int) exists from API 21; older devices take the Resources
			// variant.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) //Si la versión es igual o superior a Android Lollipop (5.0)
				marker.setIcon(getDrawable(datosLocalizacion.getIdRecursoDrawableIcono()));
			else
				marker.setIcon(getResources().getDrawable(datosLocalizacion.getIdRecursoDrawableIcono()));
		}
		
		// Overlays are drawn in list order, so markers added later appear above earlier shapes.
		myOpenMapView.getOverlays().add(marker); 
	}
	
	/**
	 * Draws the circle as a DirectedLocationOverlay whose accuracy ring stands for the radius.
	 * Both checks run first, so a zero or negative radius or a missing centre throws before
	 * anything is added.
	 */
	public void agregarCirculo(FiguraCirculo figura) throws Exception {
		if(figura.getRadio() <= 0) throw new Exception("El radio del círculo no puede ser menor o igual a 0.");
		if(figura.getCentro() == null) throw new Exception("El centro del círculo no se ha específicado.");
		
		DatosLocalizacion centro = figura.getCentro();
		
		DirectedLocationOverlay myLocationOverlay = new DirectedLocationOverlay(this);
		GeoPoint startPoint = new GeoPoint(centro.getLatitud(), centro.getLongitud());
		double radio = figura.getRadio();
		int colorRelleno = figura.getRellenoColor();
		float grosorBorde = figura.getBordeGrosor();
		int colorBorde = figura.getBordeColor();
		
		myLocationOverlay.setLocation(startPoint);
		myLocationOverlay.setShowAccuracy(true);

		// El radio se representa como la precisión del overlay
		myLocationOverlay.setAccuracy((int)(radio));
		myLocationOverlay.setBearing((int)(radio));

		myOpenMapView.getOverlays().add(myLocationOverlay);
		// Each shape pans the map to itself, so the view ends on whichever shape was drawn last.
		mapController.animateTo(startPoint);

		myOpenMapView.invalidate();
		
		// The optional centre pin goes through agregarMarcador and uses the centre's title and
		// icon.
		if(figura.isMostrarMarcadorCentro()) {
			agregarMarcador(figura.getCentro());
		}
	}
	
	
	/**
	 * Draws the rectangle as a closed geodesic Polyline through its four corners; if any corner is
	 * null, it throws before any overlay is added.
	 */
	public void agregarRectangulo(FiguraRectangulo figura) throws Exception {
		if(figura.getVerticeInferiorDerecho() == null || figura.getVerticeInferiorIzquierdo() == null ||
		   figura.getVerticeSuperiorDerecho() == null || figura.getVerticeSuperiorIzquierdo() == null) {
			throw new Exception("La figura de Rectangulo no pudo ser representada ya que se necesitan mínimo 4 vértices");
		}
		
		int colorRelleno = figura.getRellenoColor();
		
		// Corners are taken top-left, top-right, bottom-right, bottom-left, so consecutive points
		// walk the perimeter without the edges crossing.
		GeoPoint p1 = new GeoPoint(figura.getVerticeSuperiorIzquierdo().getLatitud(), figura.getVerticeSuperiorIzquierdo().getLongitud());
		GeoPoint p2 = new GeoPoint(figura.getVerticeSuperiorDerecho().getLatitud(), figura.getVerticeSuperiorDerecho().getLongitud());
		GeoPoint p3 = new GeoPoint(figura.getVerticeInferiorDerecho().getLatitud(), figura.getVerticeInferiorDerecho().getLongitud());
		GeoPoint p4 = new GeoPoint(figura.getVerticeInferiorIzquierdo().getLatitud(), figura.getVerticeInferiorIzquierdo().getLongitud());
		
		Polyline rectangulo = new Polyline();
		rectangulo.setColor(figura.getBordeColor());
		// Geodesic edges follow great-circle paths rather than straight screen lines.
		rectangulo.setGeodesic(true);
		rectangulo.setWidth(figura.getBordeGrosor());
		
		float grosorBorde = figura.getBordeGrosor();
		int colorBorde = figura.getBordeColor();
		// Keeps the fill's RGB channels and uses getTransparenciaPorcentaje directly as the alpha,
		// e.g. fill 0xFF3366CC with 128 gives 0x803366CC.
		int colorRelleno2 = Color.argb(figura.getTransparenciaPorcentaje(), android.graphics.Color.red(colorRelleno), android.graphics.Color.green(colorRelleno), android.graphics.Color.blue(colorRelleno));
		
		List<GeoPoint> listaPuntos = new ArrayList<GeoPoint>();
		listaPuntos.add(p1);
		listaPuntos.add(p2);
		listaPuntos.add(p3);
		listaPuntos.add(p4);
		// A Polyline does not close itself; repeating p1 makes five points, so the fourth edge
		// back to the start is drawn.
		listaPuntos.add(p1); //Cerrar el rectángulo
		
		
		rectangulo.setPoints(listaPuntos);

		myOpenMapView.getOverlays().add(rectangulo);
		// Pans to the top-left corner.
		mapController.animateTo(p1);
		
		myOpenMapView.invalidate();
	}
	
	/**
	 * Requires at least three vertices, otherwise throws; each vertex is printed to standard
	 * output, converted to a GeoPoint and joined by a geodesic outline.
	 */
	public void agregarPoligono(FiguraPoligono figura) throws Exception {
		if(figura.getVertices().size() < 3) {
			throw new Exception("La figura de Polígono no pudo ser representada ya que se necesitan mínimo 3 vértices");
		}
		
		int colorRelleno = figura.getRellenoColor();
		float grosorBorde = figura.getBordeGrosor();
		int colorLinea = figura.getBordeColor();
		
		int color = android.graphics.Color.argb(figura.getTransparenciaPorcentaje(), 
											android.graphics.Color.red(colorRelleno), 
											android.graphics.Color.green(colorRelleno),
								            android.graphics.Color.blue(colorRelleno));
		
		Polyline polyline = new Polyline();
		polyline.setColor(colorLinea);
		polyline.setGeodesic(true);
		polyline.setWidth(grosorBorde);
		
		List<GeoPoint> listaPuntos = new ArrayList<GeoPoint>();
		GeoPoint primerPunto = null;
		int contador = 0;
		for(DatosLocalizacion punto : figura.getVertices()) {
			System.out.println("lat: "+punto.getLatitud() + " , long: "+punto.getLongitud());
			GeoPoint ll = new GeoPoint(punto.getLatitud(), punto.getLongitud());
			// Keeps the first vertex so it can be appended again at the end, e.g. A, B, C becomes
			// A, B, C, A.
			if(contador == 0) primerPunto = ll;
			listaPuntos.add(ll);
			contador++;
		}
		
		//Cerrar el polígono
		listaPuntos.add(primerPunto);
	    
		polyline.setPoints(listaPuntos);
		myOpenMapView.getOverlays().add(polyline);
		
		// Pans and redraws only when a first vertex was recorded.
		if(primerPunto != null) {
			mapController.animateTo(primerPunto);
			myOpenMapView.invalidate();
		}
	}

	/**
     * Method that creates menu at the start of Activity
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_mapa, menu);
        return true;
    }
    
    /**
     * Method that decides what happens if some menu item was clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Menu ids map to actions; an unhandled id falls through to the superclass.
        switch( item.getItemId() )
        {
        case R.id.menu_configurar_tiempo:
        	// Opens the interval dialog; the true return marks the item as handled.
        	cambiarTiempoActualizacionGPS();
        	return true;
        case R.id.menu_regresar:
            // Closes this activity and returns to the one that started it.
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	/**
	 * locationManager is fetched only when the location checkbox is checked; mapController is
	 * assigned in setUpMapIfNeeded.
	 */
	LocationManager locationManager;
    IMapController mapController;

    /**
     * Fills the spinner with layer names from a resource array, caches the location checkbox, then
     * builds the map.
     */
    protected void initControls() {
        final Spinner spinner = (Spinner) findViewById(R.id.layers_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.layers_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        mMyLocationCheckbox = (CheckBox)findViewById(R.id.my_location);
        setUpMapIfNeeded();
    }
    
    private CheckBox mMyLocationCheckbox;
    /**
     * The null guard makes repeat calls harmless; on the first call it enables zoom buttons and
     * pinch gestures and starts at zoom level 20.
     */
    private void setUpMapIfNeeded() {
        if (myOpenMapView == null) {   
        	  myOpenMapView = (MapView)findViewById(R.id.openmapview);
        	  myOpenMapView.setBuiltInZoomControls(true);
        	  myOpenMapView.setMultiTouchControls(true);
        	  
        	  mapController = myOpenMapView.getController();
        	  mapController.setZoom(20);
        }
    }

    private void cambiarTiempoActualizacionGPS() {

    	appSesion = (DatosSesion)getApplicationContext();
    	
    	// Tiempo en segundos en que se actualiza la ubicacion
    	long tiempoActual = appSesion.getTiempoSegundosConsultaGPS();
    	
	     AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    
	     alert.setTitle("Indique Nuevo parametro");
	     alert.setMessage("Actualmente se intenta obtener la ubicación del móvil cada "+tiempoActual+" segundos. \n\nIndique el nuevo parámetro de tiempo en segundos: ");
	
	     // Set an EditText view to get user input 
	     EditText input = null;
	     
	     
	     // Turns the long into its plain decimal text, e.g. 30 becomes "30", which pre-fills the
	     // field.
	     String string = new BigDecimal(""+tiempoActual).toString();
	     
	     input = new EditText(this);
	     // A number input type shows a numeric keyboard for the value in seconds.
	     input.setInputType(InputType.TYPE_CLASS_NUMBER);
	     input.setText(string);
	     
	     alert.setView(input);
	     
	     final EditText finalInput = input;
	     alert.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
	    	 public void onClick(final DialogInterface dialog, int whichButton) {
	    		 String value = finalInput.getText().toString();

	    		 GenericValidator validadorNum = new GenericValidator();
	    		 // The error message in the else branch gives the accepted range as 5 to 1800
	    		 // seconds.
	    		 if(validadorNum.isDecimalMinMaxValue(value, 0, 8, 5, 1800)) {
		    		 dialog.dismiss();
		    		 
		    		 long timempoActualizacion = Long.parseLong(value);
		    		 // The value is stored in the session and written to the permissions record
		    		 // via updateOrCreate; the info box tells the user a restart is needed for it
		    		 // to apply.
		    		 appSesion.setTiempoSegundosConsultaGPS(timempoActualizacion);
		    		 
		    		 PermisoAplicacionMovilBO pepl = new PermisoAplicacionMovilBO(MapaOSMActivity.this);
		    		 PermisoAplicacionMovil pam = pepl.getPermisosAplicacion();
		    		 pam.setIntervaloUbicacionSegundos(Integer.parseInt(value));
		    		 new PermisoAplicacionMovilBO(MapaOSMActivity.this).updateOrCreate(pam);
		    		 
		    		 MessageBox.infoBox(MapaOSMActivity.this, "¡Importante!", "Cierre la sesión y Reinicie el aplicativo para que el cambio surta efecto.", 0).show();
		    	 }
	    		 else {
	    			 dialog.dismiss();
	    			 MessageBox.infoBox(MapaOSMActivity.this, "Error", "El tiempo específicado no es válido, mímimo deben ser 5 segundos, máximo 1800 segundos.", 1).show();
	    		 }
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
     * Public with a single View parameter, the form Android needs for an onClick attribute in a
     * layout.
     */
    public void onMyLocationToggled(View view) {
        updateMyLocation();
    }

    private void updateMyLocation() {
        if (!checkReady()) {
            return;
        }
        // Checked shows the last GPS fix; unchecked removes the location marker if one was ever
        // created.
        if (mMyLocationCheckbox.isChecked()) {

        	locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

    		Location oldLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    		// When the GPS provider has no last fix, the map is left unchanged.
    		if(oldLocation != null)
    			updateLoc(oldLocation);
            Log.d("Checked:::D","Checado");
        } else {
            
        	if (marker != null){
        		myOpenMapView.getOverlays().remove(marker);
            }
        	
            myOpenMapView.invalidate();
            Log.d("Checked:::D","quitando");
        }
    }

    /**
     * Centres the map on the fix, places the marker, then redraws.
     */
    private void updateLoc(Location loc) {
    	GeoPoint locGeoPoint = new GeoPoint(loc.getLatitude(), loc.getLongitude());
    	mapController.setCenter(locGeoPoint);
    	setOverlayLoc(loc);
    	myOpenMapView.invalidate();
    }
    
    
    /**
     * A single marker instance, created on first use and repositioned after that, so only one "Mi
     * ubicación" pin object exists.
     */
    Marker marker;
    private void setOverlayLoc(Location overlayloc) 
    {
    	GeoPoint overlayocgp= new GeoPoint(overlayloc);
    	if (marker == null){
        	marker = new Marker(myOpenMapView);
        }
    	marker.setPosition(overlayocgp);
    	marker.setTitle("Mi ubicación");
    	
    	myOpenMapView.getOverlays().add(marker);
    }

    
    
    /**
     * Shows a toast and returns false when the map view has not been created yet.
     */
    private boolean checkReady() {
        if (myOpenMapView == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

	/**
	 * Spinner selection is ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
		
	}
}
