/*
 * Lists points of interest from the local database ordered by name, paged by the base class's
 * scroll check. onResume always reloads from the table with a new datasource and a new empty
 * adapter, then starts the first page. The sync item starts CallWsTask_GetPuntosInteresByEmpleado
 * instead and returns without touching the list. Editing hands the whole row to
 * NuevoPuntoInteresActivity, and the map view parses the stored coordinates before opening.
 */
package com.alrerix.fensmovil.vista.utilidades.puntosinteres;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;
import com.alrerix.fensmovil.listview.puntosinteres.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.puntosinteres.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.puntosinteres.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetPuntosInteresByEmpleado;
import com.alrerix.fensmovil.vista.mapas.MapaOSMActivity;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.MapaDatos;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;

/**
 * Lista de puntos de interés guardados en el móvil. Cada punto se edita o se muestra en el mapa;
 * el menú crea un punto nuevo o descarga los puntos del servidor.
 */
public class PuntosInteresActivity extends AbstractListViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puntos_interes);
		setTitle("Puntos de interés");
		textViewDisplaying = (TextView) findViewById(R.id.displaying);

		// La lista empieza vacía; onResume la llena (el scroll consulta adapter y datasource).
		datasource = new Datasource(this, " 1=1 ORDER BY nombre ");
		setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_tarea, new ArrayList<PuntoInteresMovil>()));

		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When load asks for another page, loading is raised before the task starts.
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
		// false, so coming back from the editor or the map shows the stored points without
		// contacting the server.
		initSync(false);
	}

	/**
	 * Con SyncServidor descarga los puntos del servidor (la tarea vuelve a llamar initSync(false)
	 * al terminar); sin él, recarga la lista desde la base local.
	 */
	public void initSync(boolean SyncServidor) {
		// Returns at once, and the list stays as it is until the download task ends.
		if (SyncServidor) {
			CallWsTask_GetPuntosInteresByEmpleado task = new CallWsTask_GetPuntosInteresByEmpleado();
			task.setApplicationContext(this);
			task.setParent_activity_id(CallWsTask_GetPuntosInteresByEmpleado.PARENT_ACTIVITY_PUNTOS_LIST);
			task.execute();
			return;
		}
		// findPuntos añade el filtro tras " AND ", así que siempre recibe una condición.
		datasource = new Datasource(this, " 1=1 ORDER BY nombre ");
		// A new adapter replaces the old one instead of clearing it, so the rows start over from
		// the first page.
		setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_tarea, new ArrayList<PuntoInteresMovil>()));
		new LoadNextPage() { }.execute(); // subclase anónima: el constructor de LoadNextPage es protegido
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_puntos_interes, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_puntos_nuevo) {
			startActivity(new Intent(this, NuevoPuntoInteresActivity.class));
			return true;
		}
		if (item.getItemId() == R.id.menu_puntos_sincronizar) {
			initSync(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected QuickAction createQuickActions(int position, final PuntoInteresMovil row, View v) {
		final QuickAction qa = new QuickAction(v);
		qa.addActionItem("Editar", getResources().getDrawable(R.drawable.boton_ver_mas),
				new QActionItem.QActionClickListener() {
					@Override
					public void onClick(View v, QActionItem qActionitem) {
						qa.dismiss();
						Intent intent = new Intent(PuntosInteresActivity.this, NuevoPuntoInteresActivity.class);
						// The row travels under its class's canonical name, so PuntoInteresMovil
						// has to be Serializable or Parcelable for putExtra.
						intent.putExtra(PuntoInteresMovil.class.getCanonicalName(), row);
						startActivity(intent);
					}
				});
		qa.addActionItem("Ver en mapa", getResources().getDrawable(R.drawable.boton_ver_mas),
				new QActionItem.QActionClickListener() {
					@Override
					public void onClick(View v, QActionItem qActionitem) {
						qa.dismiss();
						// The map opens only if the coordinates parse.
						mostrarEnMapa(row);
					}
				});
		return qa;
	}

	private void mostrarEnMapa(PuntoInteresMovil punto) {
		DatosLocalizacion localizacion;
		try {
			// Latitude and longitude are stored as text. A null or non-numeric value throws
			// NullPointerException or NumberFormatException, and the user only gets a notice.
			localizacion = new DatosLocalizacion(Double.parseDouble(punto.getLatitud()), Double.parseDouble(punto.getLongitud()));
		} catch (Exception e) {
			Toast.makeText(this, "El punto no tiene una ubicación válida.", Toast.LENGTH_LONG).show();
			return;
		}
		localizacion.setTitulo(punto.getNombre());
		localizacion.setSubtitulo(punto.getDireccion());
		MapaDatos mapaDatos = new MapaDatos();
		// Holds only this one location, so the map shows a single point titled with its name and
		// address.
		mapaDatos.getDatosLocalizacion().add(localizacion);
		Intent intent = new Intent(this, MapaOSMActivity.class);
		// MapaDatos also travels under its own canonical class name.
		intent.putExtra(MapaDatos.class.getCanonicalName(), mapaDatos);
		startActivity(intent);
	}
}
