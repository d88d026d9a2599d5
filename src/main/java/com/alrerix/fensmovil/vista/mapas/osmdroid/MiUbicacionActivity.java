/*
 * Shows an osmdroid map with up to two markers. getUbicacionDispositivo parses the session's text
 * coordinates into a GeoPoint, and with tipoMapa 2 a second marker comes from the extras. The
 * place, when given, overrides the device as centre. With no usable point at all a toast is shown
 * and the map is left uncentred.
 */
package com.alrerix.fensmovil.vista.mapas.osmdroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.DatosSesion;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Mapa osmdroid con la ubicación del dispositivo (la última de la sesión). Con "tipoMapa" 2 muestra
 * además el lugar recibido en los extras "latitud", "longitud", "titulo" y "descripcion", y centra
 * el mapa en él; con cualquier otro tipo centra el mapa en el dispositivo.
 */
public class MiUbicacionActivity extends Activity {

	public static final int TIPO_MAPA_LUGAR = 2;

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mi_ubicacion);

		mapView = (MapView) findViewById(R.id.mapaMiUbicacion);
		mapView.setMultiTouchControls(true);
		// The zoom is fixed at 16 whatever ends up being shown.
		mapView.getController().setZoom(16.0);

		GeoPoint centro = null;
		GeoPoint miUbicacion = getUbicacionDispositivo();
		if (miUbicacion != null) {
			agregarMarcador(miUbicacion, "Mi ubicación", null);
			centro = miUbicacion;
		}

		if (getIntent().getIntExtra("tipoMapa", 1) == TIPO_MAPA_LUGAR) {
			// Missing latitud or longitud extras become 0, so the place marker still appears, at
			// 0,0.
			GeoPoint lugar = new GeoPoint(getIntent().getDoubleExtra("latitud", 0), getIntent().getDoubleExtra("longitud", 0));
			agregarMarcador(lugar, getIntent().getStringExtra("titulo"), getIntent().getStringExtra("descripcion"));
			centro = lugar;
		}

		if (centro != null) {
			mapView.getController().setCenter(centro);
		} else {
			// Reached only when the session has no readable position and no place was passed.
			Toast.makeText(this, "Aún no se conoce la ubicación del dispositivo.", Toast.LENGTH_LONG).show();
		}
	}

	private GeoPoint getUbicacionDispositivo() {
		DatosSesion appSesion = (DatosSesion) getApplicationContext();
		try {
			return new GeoPoint(Double.parseDouble(appSesion.getDispositivo_latitud()),
					Double.parseDouble(appSesion.getDispositivo_longitud()));
		} catch (Exception e) {
			return null;
		}
	}

	private void agregarMarcador(GeoPoint punto, String titulo, String descripcion) {
		Marker marker = new Marker(mapView);
		marker.setPosition(punto);
		// Null texts are left unset rather than passed to the marker.
		if (titulo != null) marker.setTitle(titulo);
		if (descripcion != null) marker.setSubDescription(descripcion);
		mapView.getOverlays().add(marker);
	}
}
