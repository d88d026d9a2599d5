/*
 * Lists the employee's geofences from the local store page by page and turns a chosen one into a
 * map figure. Every resume replaces the datasource and adapter with fresh ones and loads the first
 * page, while scrolling asks the base class whether another page is due. The menu's sync entry
 * starts the download task instead of reloading. The quick action parses the coordinates through
 * getMapaDatos and leerPuntos and opens MapaActivity, or shows a toast when no figure can be
 * built.
 */
package com.alrerix.fensmovil.vista.logistica;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.GeocercaMovil;
import com.alrerix.fensmovil.listview.geocercas.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.geocercas.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.geocercas.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetGeocercasByEmpleado;
import com.alrerix.fensmovil.vista.mapas.MapaActivity;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.FiguraCirculo;
import com.alrerix.fensmovil.vista.mapas.util.FiguraPoligono;
import com.alrerix.fensmovil.vista.mapas.util.FiguraRectangulo;
import com.alrerix.fensmovil.vista.mapas.util.MapaDatos;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de geocercas del empleado; cada una se muestra en el mapa como círculo (tipo 1),
 * rectángulo (tipo 2) o polígono (tipo 3). "Sincronizar" descarga las geocercas del servidor.
 * Las coordenadas vienen como puntos "latitud,longitud" separados por ";" (el círculo trae además
 * el radio en metros como tercer valor: "latitud,longitud,radio"; el rectángulo, dos esquinas
 * opuestas: superior izquierda e inferior derecha).
 */
public class GeocercasListActivity extends AbstractListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geocercas_list);
		setTitle("Geocercas");

		// La lista empieza vacía; onResume la llena (el scroll consulta adapter y datasource).
		datasource = new Datasource(this);
		setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_geocercas, new ArrayList<GeocercaMovil>()));

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					// Marks a page as loading before its task starts; whether a page is due is
					// decided by the base class's load.
					loading = true;
					new LoadNextPage() { }.execute(); // subclase anónima: el constructor de LoadNextPage es protegido
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume rebuilds the list from the first page whenever the screen
		// comes back, for example after the map closes.
		initSync(false);
	}

	/**
	 * Con SyncServidor descarga las geocercas (la tarea vuelve a llamar initSync(false) al terminar
	 * bien); sin él, recarga la lista desde la base local.
	 */
	public void initSync(boolean SyncServidor) {
		if (SyncServidor) {
			CallWsTask_GetGeocercasByEmpleado task = new CallWsTask_GetGeocercasByEmpleado();
			task.setApplicationContext(this);
			task.setParent_activity_id(CallWsTask_GetGeocercasByEmpleado.PARENT_ACTIVITY_GEOCERCAS_LIST);
			task.execute();
			// Returns without touching the list; the rows already shown stay until the next
			// reload.
			return;
		}
		datasource = new Datasource(this);
		// A fresh datasource and an empty adapter drop the rows already shown, so paging starts
		// again from the first page.
		setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_geocercas, new ArrayList<GeocercaMovil>()));
		new LoadNextPage() { }.execute(); // subclase anónima: el constructor de LoadNextPage es protegido
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_geocercas_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_geocercas_sincronizar) {
			initSync(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected QuickAction createQuickActions(int idItem, final GeocercaMovil itemSeleccionado, View view) {
		final QuickAction qa = new QuickAction(view);
		qa.addActionItem("Ver en mapa", getResources().getDrawable(R.drawable.boton_ver_mas),
				new QActionItem.QActionClickListener() {
					@Override
					public void onClick(View v, QActionItem qActionitem) {
						qa.dismiss();
						// Coordinates are parsed only when the action is tapped, so bad data shows
						// up as the toast below rather than when the list loads.
						MapaDatos mapaDatos = getMapaDatos(itemSeleccionado);
						if (mapaDatos == null) {
							Toast.makeText(GeocercasListActivity.this, "Las coordenadas de la geocerca no son válidas.", Toast.LENGTH_LONG).show();
							return;
						}
						Intent intent = new Intent(GeocercasListActivity.this, MapaActivity.class);
						// The extra key is MapaDatos's canonical class name, and MapaActivity must
						// read it back under that same key.
						intent.putExtra(MapaDatos.class.getCanonicalName(), mapaDatos);
						startActivity(intent);
					}
				});
		return qa;
	}

	/**
	 * La figura de la geocerca según su tipo, o null si sus coordenadas no alcanzan para ella.
	 */
	public static MapaDatos getMapaDatos(GeocercaMovil geocerca) {
		List<double[]> puntos = leerPuntos(geocerca.getCoordenadas());
		MapaDatos mapaDatos = new MapaDatos();
		switch (geocerca.getTipoGeocerca()) {
			case 1:
				// Needs a first point with at least three values. For example "19.43,-99.13,250"
				// gives a circle centred at 19.43,-99.13 with radius 250, and any later points are
				// ignored.
				if (puntos.isEmpty() || puntos.get(0).length < 3) return null;
				FiguraCirculo circulo = new FiguraCirculo();
				circulo.setCentro(new DatosLocalizacion(puntos.get(0)[0], puntos.get(0)[1]));
				circulo.setRadio(puntos.get(0)[2]);
				circulo.setMostrarMarcadorCentro(true);
				mapaDatos.getListaCirculos().add(circulo);
				break;
			case 2:
				if (puntos.size() < 2) return null;
				double[] si = puntos.get(0);
				// With exactly four points the opposite corner is the third one, otherwise it is
				// the second; all other points are ignored.
				double[] id = puntos.get(puntos.size() == 4 ? 2 : 1);
				FiguraRectangulo rectangulo = new FiguraRectangulo();
				// The other two corners mix the two points: with si = (20, -100) and id = (19,
				// -99), the upper right is (20, -99) and the lower left is (19, -100).
				rectangulo.setVerticeSuperiorIzquierdo(new DatosLocalizacion(si[0], si[1]));
				rectangulo.setVerticeSuperiorDerecho(new DatosLocalizacion(si[0], id[1]));
				rectangulo.setVerticeInferiorDerecho(new DatosLocalizacion(id[0], id[1]));
				rectangulo.setVerticeInferiorIzquierdo(new DatosLocalizacion(id[0], si[1]));
				mapaDatos.getListaRectangulos().add(rectangulo);
				break;
			case 3:
				if (puntos.size() < 3) return null;
				FiguraPoligono poligono = new FiguraPoligono();
				// Vertices are added in the stored order; every parsed point counts, and only the
				// first two values of each are used.
				for (double[] punto : puntos) {
					poligono.getVertices().add(new DatosLocalizacion(punto[0], punto[1]));
				}
				mapaDatos.getListaPoligonos().add(poligono);
				break;
			default:
				// Unknown types give null, which the quick action reports as invalid coordinates.
				return null;
		}
		return mapaDatos;
	}

	private static List<double[]> leerPuntos(String coordenadas) {
		List<double[]> puntos = new ArrayList<double[]>();
		// A null string gives an empty list, which every type in getMapaDatos rejects.
		if (coordenadas == null) return puntos;
		for (String punto : coordenadas.split(";")) {
			String[] valores = punto.trim().split(",");
			// Pieces with fewer than two comma-separated values, such as the empty piece between
			// ";;", are skipped. Extra values are kept, which is how a circle's radius arrives.
			if (valores.length < 2) continue;
			try {
				double[] numeros = new double[valores.length];
				for (int i = 0; i < valores.length; i++) {
					// One unreadable value drops the whole point, not just that value.
					numeros[i] = Double.parseDouble(valores[i].trim());
				}
				puntos.add(numeros);
			} catch (NumberFormatException e) {
				// Un punto ilegible no cuenta.
			}
		}
		return puntos;
	}
}
