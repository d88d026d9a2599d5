package com.alrerix.fensmovil.vista.mapas;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.Ruta;
import com.alrerix.fensmovil.vista.mapas.util.RutaParte;
import com.alrerix.fensmovil.vista.mapas.util.UtilidadesMapa;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * Same route display as MapaRutaOSMActivity, using Google Maps and the Directions web API instead
 * of osmdroid and OSRM.
 */
public class MapaRutaV2Activity extends FragmentActivity implements AdapterView.OnItemSelectedListener, OnMapReadyCallback {
    //Google Map
    private GoogleMap mMap;
    private CheckBox mMyLocationCheckbox;
    private ProgressBar progressBar;

    private Ruta ruta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_ruta_v2);

        //Set up spinner and checkbox controls
        initControls();

        progressBar.setVisibility(View.VISIBLE);

        // Lifts the main-thread network ban; the synchronous HTTP calls in agregarTrazoRuta do not
        // rest on it, as they run off the UI thread (see agregarParteRuta).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        try {
            ruta = (Ruta) getIntent().getSerializableExtra("com.alrerix.fensmovil.vista.mapas.util.Ruta");
        } catch (Exception ex) {
            Toast.makeText(this, "No se recupero los datos de una ruta válida del sistema.", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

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

        //Set up the map if necessary
        setUpMapIfNeeded();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Retries setup and re-applies the checkbox state every time the activity returns to the
        // foreground.
        setUpMapIfNeeded();
        if (mMap != null) {
            updateMyLocation();
        }
    }

    /**
     * Asks for the map every time mMap is null; each call registers another onMapReady callback.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            ((SupportMapFragment) getSupportFragmentManager().findFragmentById(com.alrerix.demo.fensmovil.R.id.map))
                    .getMapAsync(this);
        }
    }

    private boolean checkReady() {
        if (mMap == null) {
            Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** Called when the Enable My Location checkbox is clicked. */
    public void onMyLocationToggled(View view) {
        updateMyLocation();
    }

    private void updateMyLocation() {
        if (!checkReady()) {
            return;
        }
        try {
            // Mirrors the checkbox; without the location permission the SecurityException is only
            // logged.
            mMap.setMyLocationEnabled(mMyLocationCheckbox.isChecked());
        } catch (SecurityException pi) {
            //Security exception
            pi.printStackTrace();
        }
    }

    /**
     * Every marker moves the camera to zoom 15 at its position, so after a loop the view rests on
     * the last marker until trazaRuta animates it.
     */
    public Marker agregarMarcador(DatosLocalizacion datosLocalizacion){
        LatLng coord = new LatLng(datosLocalizacion.getLatitud(),datosLocalizacion.getLongitud());

        MarkerOptions markerOp = new MarkerOptions();

        markerOp.position(coord);

        if(datosLocalizacion.getTitulo() != null)
            markerOp.title(datosLocalizacion.getTitulo());

        if(datosLocalizacion.getSubtitulo() != null)
            markerOp.snippet(datosLocalizacion.getSubtitulo());

        if(datosLocalizacion.getIdRecursoDrawableIcono() > 0)
        {
            markerOp.icon(BitmapDescriptorFactory.fromResource(datosLocalizacion.getIdRecursoDrawableIcono()));
        }

        Marker marca = mMap.addMarker(markerOp);

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coord, 15));

        return marca;
    }

    public void agregarParteRuta(RutaParte rutaParte)
     {

         double latitudOrigen = rutaParte.localizacionInicial.getLatitud(); // obtuve latitud
         double longitudOrigen = rutaParte.localizacionInicial.getLongitud();// obtuve longitud

         double latitudDestino = rutaParte.localizacionFinal.getLatitud(); // obtuve latitud
         double longitudDestino = rutaParte.localizacionFinal.getLongitud();// obtuve longitud

         // The Directions request blocks, so it runs on AsyncTask's serial background thread.
         AsyncTask.execute(new Runnable() {
             @Override
             public void run() {
                 agregarTrazoRuta(latitudOrigen, longitudOrigen, latitudDestino, longitudDestino );
             }
         });
    }

    /**
     * Blocks on the Directions request, so it runs off the UI thread; the line and the
     * connectivity toast go to the UI thread.
     */
    public void agregarTrazoRuta(double origenLatitud, double origenLongitud, double destinoLatitud, double destinoLongitud)
    {
        // Coordinates go in through Double.toString, e.g. origin=4.6,-74.08. No key is added to
        // the request.
        String sUrl = "http://maps.googleapis.com/maps/api/directions/json?origin="+origenLatitud +","+ origenLongitud
                +"&destination=" + destinoLatitud+","+  destinoLongitud +"&sensor=true&mode=driving";

        BasicHttpParams httpParameters = new BasicHttpParams();
        // Connect timeout 5 s, read timeout 30 s, both in milliseconds.
        int tiempoEsperaConexion = 5000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, tiempoEsperaConexion);
        int tiempoEsperaSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, tiempoEsperaSocket);

        HttpClient cliente           = new DefaultHttpClient(httpParameters);
        HttpPost solicitud           = new HttpPost(sUrl);

        HttpResponse httpResponse    = null;
        HttpEntity EntidadRespuesta  = null;
        InputStream inputStream      = null;
        BufferedReader buff          = null;

        try {
            httpResponse   = cliente.execute(solicitud);
            EntidadRespuesta = httpResponse.getEntity();
            inputStream  = EntidadRespuesta.getContent();
            // Decodes the body as ISO-8859-1 with an 8-char buffer. Non-Latin-1 UTF-8 text would
            // be garbled, but the encoded polyline is plain ASCII.
            buff         = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();

            // The first line is appended unchecked, so an empty body adds the text "null" and the
            // JSON parse then fails.
            sb.append(buff.readLine() + "\n");
            String linea;
            do
            {
                linea = buff.readLine();
                if(linea != null)
                    sb.append(linea + "\n");
                else
                    break;

            }while(true);

            inputStream.close();
            buff.close();

            String sRespuesta = sb.toString();

            JSONObject jsonString = new JSONObject(sRespuesta);
            // Only the first route's overview polyline is drawn. A reply with no routes throws and
            // ends in the connectivity toast.
            String encodedString = jsonString.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points");
            //Respuesta de la peticion
            List<LatLng> list = UtilidadesMapa.decodePoly_v2(encodedString);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pintarTrazoRuta(list);
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MapaRutaV2Activity.this, "Posible desconexión a Internet. La ruta no puede ser calculada.", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Adds one two-point polyline per consecutive pair, so n points make n - 1 overlays. A single
     * point draws nothing visible.
     */
    public void pintarTrazoRuta(List<LatLng> list1) {
        if (list1 != null && list1.size() > 0) {

            PolylineOptions rectLine = new PolylineOptions();

            for (int z = 0; z < list1.size() - 1; z++) {
                LatLng src = list1.get(z);
                LatLng dest = list1.get(z + 1);

                mMap.addPolyline(new PolylineOptions()
                        .add(new LatLng(src.latitude, src.longitude),
                                new LatLng(dest.latitude, dest.longitude))
                        .width(4).color(Color.BLUE).geodesic(true));
            }

            // rectLine never gets points, so this adds an empty polyline.
            mMap.addPolyline(rectLine);
        }
    }

    /**
     * Each part needs a blocking Directions request, made off the UI thread, one part after the
     * other; the lines are drawn in order as the replies arrive, after this returns. n parts
     * produce n + 1 markers.
     */
    public void trazaRuta(Ruta ruta)
    {
        progressBar.setVisibility(View.VISIBLE);

        int contadorParte = 1;

        for (RutaParte parteRuta : ruta.getRutaPartes()) {
            agregarParteRuta(parteRuta);

            if (contadorParte == 1)
                agregarMarcador(parteRuta.getLocalizacionInicial());

            agregarMarcador(parteRuta.getLocalizacionFinal());

            contadorParte++;
        }

        try
        {
            if(ruta.getRutaPartes().size() > 0)
            {
                DatosLocalizacion dtLocation = ruta.getRutaPartes().get(0).getLocalizacionInicial();
                LatLng center = new LatLng(dtLocation.getLatitud(), dtLocation.getLongitud());

                // Ends centred on the first start point at zoom 15, overriding the camera moves
                // made by agregarMarcador.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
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



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_mapa_ruta_v2, menu);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (mMap != null) return; // asked for in onCreate and again in onResume: draw once
        // Only after this do checkReady, updateMyLocation and setLayer work; before it, they show
        // map_not_ready.
        mMap = map;

        // Drawn here: in onCreate mMap was still null, since getMapAsync delivers the map later.
        if(mMap != null) {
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

    //Set the correct map type
    private void setLayer(String mapLayer) {
        if (!checkReady()) {
            return;
        }
        // Spinner labels are matched against string resources, so they must equal those strings
        // exactly.
        if (mapLayer.equals(getString(R.string.normal))) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        } else if (mapLayer.equals(getString(R.string.hybrid))) {
            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else if (mapLayer.equals(getString(R.string.satellite))) {
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (mapLayer.equals(getString(R.string.terrain))) {
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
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
    public void onNothingSelected(AdapterView<?> arg0) {
        //Nothing to do here
    }
}
