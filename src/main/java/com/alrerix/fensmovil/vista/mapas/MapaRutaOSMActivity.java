package com.alrerix.fensmovil.vista.mapas;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.Ruta;
import com.alrerix.fensmovil.vista.mapas.util.RutaParte;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

/**
 * Shows a Ruta passed in the launching Intent on an osmdroid map, drawing each part as a road
 * fetched from OSRM, plus markers at its start and at every part's end.
 */
public class MapaRutaOSMActivity extends Activity implements AdapterView.OnItemSelectedListener {


    private MapView myOpenMapView;
    private CheckBox mMyLocationCheckbox;
    IMapController mapController;

    Marker marker;

    private ProgressBar progressBar;

    private Ruta ruta;

    private TextView porcentaje;

    LocationManager locationManager;

    /**
     * Request code matched in onRequestPermissionsResult; any other code there is ignored.
     */
    public final int REQUEST_CODE_PERMISO = 25312;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_ruta_osm);

        initControls();

        progressBar.setVisibility(View.VISIBLE);

        // Lifts the main-thread network ban; trazaRuta does not rest on it, as its OSRM requests
        // run off the UI thread (see agregarParteRuta).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        porcentaje = findViewById(R.id.porcentaje);

        try {
            // The extra key is the Ruta class name; a missing extra leaves ruta null, which is
            // reported below rather than thrown.
            ruta = (Ruta) getIntent().getSerializableExtra("com.alrerix.fensmovil.vista.mapas.util.Ruta");
            porcentaje.setVisibility(View.VISIBLE);
            // Defaults to 0.5 when the caller sends no "porcentaje" extra, so the label then reads
            // "0.5% de cumplimiento".
            porcentaje.setText(getIntent().getDoubleExtra("porcentaje", 0.5) + "% de cumplimiento");
        } catch (Exception ex) {
            Toast.makeText(this, "No se recupero los datos de una ruta válida del sistema.", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

        // initControls already ran setUpMapIfNeeded, so the view is set by now unless the layout
        // lacks openmapview.
        if(myOpenMapView != null) {
            if (ruta != null) {
               try
                {
                    trazaRuta(ruta);
                }
                catch(Exception ex)
                {
                    Toast.makeText(this, "Ocurrio un error al trazar la ruta: " + ex.toString(), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(this, "No se indico un objeto Ruta válido", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Must run before anything touches progressBar or the map, since both are only looked up here.
     */
    protected void initControls() {
        progressBar = findViewById(R.id.progressBar1);
        //Populate the Layers Spinner
        Spinner spinner = findViewById(R.id.layers_spinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.layers_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        //Get the my location checkbox
        mMyLocationCheckbox = findViewById(R.id.my_location);


        //Request the write permission needed to show the maps
        ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISO);

        //Set up the map if necessary
        setUpMapIfNeeded();
    }

    /**
     * Idempotent: a second call, as from the permission callback, leaves the existing view and
     * zoom untouched.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.

        if (myOpenMapView == null) {
            // Obtain the map view from the layout.
            myOpenMapView = (MapView) findViewById(R.id.openmapview);
            myOpenMapView.setBuiltInZoomControls(true);
            myOpenMapView.setMultiTouchControls(true);

            mapController = myOpenMapView.getController();
            //coloca el zoom en 12
            mapController.setZoom(12.0);
        }

    }

    /**
     * A grant only reruns setUpMapIfNeeded, which does nothing once the view exists; a denial just
     * shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISO) {
            //If the permission has been granted...
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setUpMapIfNeeded();
            } else {
                Toast.makeText(this, "Sin permiso de escritura, activa éste permiso para poder visualizar los mapas", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each part costs one blocking OSRM request, made off the UI thread, one part after the other;
     * the roads are drawn in list order as they arrive, after this returns. The first part also
     * gets a start marker, so n parts give n + 1 markers. A failure inside the loop escapes the try
     * below and leaves the progress bar visible.
     */
    public void trazaRuta(Ruta ruta)
    {
        progressBar.setVisibility(View.VISIBLE);

        int contadorParte = 1;


        for(RutaParte parteRuta : ruta.getRutaPartes())
        {
            agregarParteRuta(parteRuta);
            if(contadorParte == 1)
                agregarMarcador(parteRuta.getLocalizacionInicial());

            agregarMarcador(parteRuta.getLocalizacionFinal());

            contadorParte++;
        }

        try
        {
            // An empty route draws nothing and leaves the camera where it was.
            if(ruta.getRutaPartes().size()  >0)
            {
                DatosLocalizacion dtLocation = ruta.getRutaPartes().get(0).getLocalizacionInicial();
                GeoPoint center = new GeoPoint(dtLocation.getLatitud(), dtLocation.getLongitud());
                // Re-applies zoom 12 before centring on the first start point, since marker and
                // road overlays do not move the camera.
                mapController.setZoom(12.0);
                mapController.animateTo(center);

                myOpenMapView.invalidate();
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the map_not_ready toast and returns false while the map view is still null.
     */
    private boolean checkReady() {
        if (myOpenMapView == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Adds a new overlay on each call and never removes one, so tracing the same route twice
     * stacks duplicate markers.
     */
    public void agregarMarcador(DatosLocalizacion datosLocalizacion) {
        //Agregando un marcador al mapa
        Marker startMarker = new Marker(myOpenMapView);

        GeoPoint localizacion = new GeoPoint(datosLocalizacion.getLatitud(),datosLocalizacion.getLongitud());

        startMarker.setPosition(localizacion);
        if(datosLocalizacion.getTitulo() != null)
            startMarker.setTitle(datosLocalizacion.getTitulo());
        if(datosLocalizacion.getSubtitulo() != null)
            startMarker.setSubDescription(datosLocalizacion.getSubtitulo());
        // Only positive ids are used as icons; zero or less keeps the default marker.
        if(datosLocalizacion.getIdRecursoDrawableIcono() > 0)
        {
            // Activity.getDrawable exists from API 21; older levels use the Resources call.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                startMarker.setIcon(getDrawable(datosLocalizacion.getIdRecursoDrawableIcono()));
            } else {
                startMarker.setIcon(getResources().getDrawable(datosLocalizacion.getIdRecursoDrawableIcono()));
            }
        }
        myOpenMapView.getOverlays().add(startMarker);
    }


    /**
     * Reads the public fields directly, so a part with a null start or end throws
     * NullPointerException here.
     */
    public void agregarParteRuta(RutaParte rutaParte)
    {
        double latitudOrigen = rutaParte.localizacionInicial.getLatitud(); // obtuve latitud
        double longitudOrigen = rutaParte.localizacionInicial.getLongitud();// obtuve longitud

        double latitudDestino = rutaParte.localizacionFinal.getLatitud(); // obtuve latitud
        double longitudDestino = rutaParte.localizacionFinal.getLongitud();// obtuve longitud

        // The OSRM request blocks, so it runs on AsyncTask's serial background thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                agregarTrazoRuta(latitudOrigen, longitudOrigen, latitudDestino, longitudDestino );
            }
        });
    }

    /**
     * Asks OSRM for a driving road between just these two points, synchronously, so it runs off
     * the UI thread; the road is drawn on the UI thread.
     */
    public void agregarTrazoRuta(double origenLatitud, double origenLongitud, double destinoLatitud, double destinoLongitud){

        RoadManager roadManager = new OSRMRoadManager(this);
        ArrayList<GeoPoint> waypoints = new ArrayList<>();
        waypoints.add(new GeoPoint(origenLatitud, origenLongitud));
        waypoints.add(new GeoPoint(destinoLatitud, destinoLongitud));
        Road road = roadManager.getRoad(waypoints);
        Polyline roadOverlay = RoadManager.buildRoadOverlay(road);
        // Logs the point count of the road overlay, even when OSRM returned no usable road.
        Log.e("agregarTrazoRuta", "Size:: "+roadOverlay.getPoints().size());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pintarTrazoRuta(roadOverlay.getPoints());
            }
        });
    }

    /**
     * An empty or null list adds nothing. Points are copied into new GeoPoints so the drawn line
     * does not share objects with the road overlay.
     */
    public void pintarTrazoRuta(List<GeoPoint> list1) {

        if (list1 != null && list1.size()>0) {
            Polyline line = new Polyline();
            line.setColor(Color.RED);
            line.setGeodesic(true);
            line.setWidth(4);
            List<GeoPoint> list2 = new ArrayList<>();
            for (int z = 0; z < list1.size(); z++) {
                GeoPoint p1 = list1.get(z);
                list2.add(new GeoPoint(p1));

            }
            line.setPoints(list2);
            myOpenMapView.getOverlays().add(line);
            Log.e("agregarTrazoRuta", "LoadDataPoly");
        }

    }


    //Set the correct tile source
    private void setLayer(String mapLayer) {
        // Every tile change goes through checkReady, so a null map only shows a toast.
        if (!checkReady()) {
            return;
        }
        if (mapLayer.equals(getString(R.string.normal))) {
            myOpenMapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);

        } else if (mapLayer.equals(getString(R.string.hybrid))) {

            // Maps the spinner's "hybrid" entry to osmdroid's public transport tiles, and
            // "satellite" below to USGS topo.
            myOpenMapView.setTileSource(TileSourceFactory.PUBLIC_TRANSPORT);

        } else if (mapLayer.equals(getString(R.string.satellite))) {
            myOpenMapView.setTileSource(TileSourceFactory.USGS_TOPO);
        } else if (mapLayer.equals(getString(R.string.terrain))) {
            myOpenMapView.setTileSource(TileSourceFactory.OpenTopo);
        } else {
            // Labels that match none of the four strings change nothing; they are only logged.
            Log.i("LDA", "Error setting layer with name " + mapLayer);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        //Get the map layer
        String mapLayer = (String) parent.getItemAtPosition(position);
        //Set the map layer
        setLayer(mapLayer);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //Nothing to do here
    }

    /** Called when the Enable My Location checkbox is clicked. */
    public void onMyLocationToggled(View view) {
        updateMyLocation();
    }

    /**
     * Uses only GPS's last known fix; a null fix adds no marker and does not move the map.
     */
    private void updateMyLocation() {
        if (!checkReady()) {
            return;
        }
        //Check if the checkbox is checked
        if (mMyLocationCheckbox.isChecked()) {
            //Enable my location
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            try {
                //Get the last known location
                Location currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (currentLocation != null) {
                    //If location available, update the location
                    updateLoc(currentLocation);
                }
                Log.d("Checked:::D","Checado");
            } catch (SecurityException pi) {
                //Security exception
                pi.printStackTrace();
            }

        } else {
            //Disable my location
            if (marker != null)
                myOpenMapView.getOverlays().remove(marker);
            // Redraws so the removed marker disappears immediately.
            myOpenMapView.invalidate();
            Log.d("Checked:::D","quitando");
        }
    }

    //Center the map on the location and show its marker
    private void updateLoc(Location loc){
        GeoPoint locGeoPoint = new GeoPoint(loc.getLatitude(), loc.getLongitude());
        mapController.setCenter(locGeoPoint);
        setOverlayLoc(loc);
        myOpenMapView.invalidate();
    }

    /**
     * Reuses one marker, but adds it to the overlays again on every update. Unchecking removes a
     * single occurrence, so earlier copies can stay in the list.
     */
    private void setOverlayLoc(Location overlayloc){
        GeoPoint overlayoc = new GeoPoint(overlayloc);
        if (marker ==null)
            marker = new Marker(myOpenMapView);

        marker.setPosition(overlayoc);
        marker.setTitle("Mi ubicación");
        myOpenMapView.getOverlays().add(marker);

    }

}
