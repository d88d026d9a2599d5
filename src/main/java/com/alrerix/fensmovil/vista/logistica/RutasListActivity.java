/*
 * Lists the employee's routes from the local store, paged as the list scrolls and filtered by the
 * entry chosen in a spinner filled from R.array.filtros_rutas. Each reload, on resume or on a new
 * filter, builds a fresh datasource with the current filter and an empty adapter, then loads the
 * first page. The sync menu entry starts the download task instead. A route's quick actions open
 * its points list or gather its markers into a Ruta for MapaRutaOSMActivity.
 */
package com.alrerix.fensmovil.vista.logistica;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.RutaMarcadorMovilBO;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;
import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.listview.rutas.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.rutas.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.rutas.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetRutasByEmpleado;
import com.alrerix.fensmovil.vista.mapas.MapaRutaOSMActivity;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.Ruta;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de rutas del empleado, filtrada por el tipo elegido (del día, con atraso, en tiempo,
 * activas, inactivas, completadas). Cada ruta abre sus puntos o su trazo en el mapa; "Sincronizar"
 * descarga las rutas del servidor.
 */
public class RutasListActivity extends AbstractListViewActivity {

	/**
	 * The filter text handed to every new Datasource; it starts as the first array entry.
	 */
	private String filtro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rutas_list);
		setTitle("Rutas");

		// The search box of the shared layout is hidden and the filter spinner is shown instead.
		findViewById(R.id.layoutSearch).setVisibility(View.GONE);

		final String[] filtros = getResources().getStringArray(R.array.filtros_rutas);
		filtro = filtros[0];
		Spinner spFiltro = (Spinner) findViewById(R.id.spFiltroRutas);
		spFiltro.setVisibility(View.VISIBLE);
		ArrayAdapter<String> adapterFiltros = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, filtros);
		adapterFiltros.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFiltro.setAdapter(adapterFiltros);
		spFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Android reports the initial selection once the spinner is laid out. Since filtro
				// already holds entry 0, that call and any reselection of the same entry do not
				// reload.
				if (!filtros[position].equals(filtro)) {
					filtro = filtros[position];
					initSync(false);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// La lista empieza vacía; onResume la llena (el scroll consulta adapter y datasource).
		datasource = new Datasource(this, filtro);
		setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_rutas, new ArrayList<RutaMovil>()));

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
					loading = true;
					new LoadNextPage() { }.execute(); // subclase anónima: el constructor de LoadNextPage es protegido
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume rebuilds the list from page one and keeps the chosen filter.
		initSync(false);
	}

	/**
	 * Con SyncServidor descarga las rutas del servidor (la tarea vuelve a llamar initSync(false) al
	 * terminar bien); sin él, recarga la lista desde la base local con el filtro elegido.
	 */
	public void initSync(boolean SyncServidor) {
		if (SyncServidor) {
			CallWsTask_GetRutasByEmpleado task = new CallWsTask_GetRutasByEmpleado();
			task.setApplicationContext(this);
			task.setParent_activity_id(CallWsTask_GetRutasByEmpleado.PARENT_ACTIVITY_RUTAS_LIST);
			task.execute();
			// Returns without reloading; the rows already shown stay until the next reload.
			return;
		}
		datasource = new Datasource(this, filtro);
		// The empty adapter drops the rows shown under the old filter before the first page loads.
		setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_rutas, new ArrayList<RutaMovil>()));
		new LoadNextPage() { }.execute(); // subclase anónima: el constructor de LoadNextPage es protegido
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_rutas_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_rutas_sincronizar) {
			initSync(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected QuickAction createQuickActions(int position, final RutaMovil selected, View v) {
		final QuickAction qa = new QuickAction(v);
		qa.addActionItem("Puntos de ruta", getResources().getDrawable(R.drawable.boton_ver_mas),
				new QActionItem.QActionClickListener() {
					@Override
					public void onClick(View v, QActionItem qActionitem) {
						qa.dismiss();
						Intent intent = new Intent(RutasListActivity.this, DetalleRutaListActivity.class);
						// The route is passed to DetalleRutaListActivity with its canonical class
						// name as the key.
						intent.putExtra(RutaMovil.class.getCanonicalName(), selected);
						startActivity(intent);
					}
				});
		qa.addActionItem("Ver ruta en mapa", getResources().getDrawable(R.drawable.boton_ver_mas),
				new QActionItem.QActionClickListener() {
					@Override
					public void onClick(View v, QActionItem qActionitem) {
						qa.dismiss();
						mostrarMapaRuta(selected);
					}
				});
		return qa;
	}

	/**
	 * Traza la ruta uniendo sus puntos en orden; cada punto lleva el marcador numerado verde
	 * (visitado) o rojo (por visitar). Se necesitan al menos dos puntos con coordenadas.
	 */
	private void mostrarMapaRuta(RutaMovil rutaMovil) {
		List<DatosLocalizacion> puntos = new ArrayList<DatosLocalizacion>();
		// All stored markers are fetched with an empty argument, and those of other routes are
		// dropped here.
		for (RutaMarcadorMovil marcador : new RutaMarcadorMovilBO(this).findRutaMarcadores("")) {
			if (marcador.getIdRuta() != rutaMovil.getIdRuta()) continue;
			try {
				DatosLocalizacion punto = new DatosLocalizacion(Double.parseDouble(marcador.getLatitudMarcador()),
						Double.parseDouble(marcador.getLongitudMarcador()));
				// Numbering follows the points kept, not the markers read: if the second of three
				// markers has no coordinates, the other two become Punto 1 and Punto 2.
				punto.setTitulo("Punto " + (puntos.size() + 1));
				punto.setSubtitulo(marcador.getInformacionMarcador());
				// The icon index is zero-based and equals the title number minus one; only
				// isVisitado equal to 1 counts as visited.
				punto.setIdRecursoDrawableIcono(RutaMarcadorMovilBO.getMarcadorByTipo(puntos.size(),
						marcador.getIsVisitado() == 1 ? RutaMarcadorMovilBO.TIPO_VISIATDO : RutaMarcadorMovilBO.TIPO_POR_VISITAR, this));
				puntos.add(punto);
			} catch (Exception e) {
				// Un punto sin coordenadas no entra al trazo.
			}
		}
		// A line needs at least two points; a single point or none ends with the toast instead of
		// opening the map.
		if (puntos.size() < 2) {
			Toast.makeText(this, "La ruta no tiene puntos suficientes con ubicación para trazarse.", Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(this, MapaRutaOSMActivity.class);
		intent.putExtra(Ruta.class.getCanonicalName(), Ruta.desdePuntos(puntos));
		// The percentage travels as its own extra next to the Ruta built from the points in order.
		intent.putExtra("porcentaje", rutaMovil.getPorcentaje());
		startActivity(intent);
	}
}
