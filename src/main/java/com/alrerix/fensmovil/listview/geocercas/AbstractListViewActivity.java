package com.alrerix.fensmovil.listview.geocercas;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.GeocercaMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

/**
 * Esta sera la clase abstracta que podremos extender para heredar su 
 * funcionalidad de recargar datos, pero tambien se podra hacer override y 
 * sustituir su funcionalidad y poner algo nuevo.
 * 
 * 
 * */
public abstract class AbstractListViewActivity extends BaseListActivity {

	/**
	 * Rows added to the list per page.
	 */
	protected static final int PAGESIZE = 10;

	protected Datasource datasource;

	protected TextView textViewDisplaying;

	protected View footerView;
	/**
	 * True while a LoadNextPage is running; load() refuses to start another until it is cleared.
	 */
	protected boolean loading = false;

	protected void updateDisplayingTextView() {
		textViewDisplaying = (TextView) findViewById(R.id.displaying);

		String cad = String.format( 
				getString(com.alrerix.fensmovil.R.string.navega_display),
				getListAdapter().getCount(),
				datasource.getSize()
		);

		textViewDisplaying.setText( cad );
	}

	protected abstract QuickAction createQuickActions(final int idItem,
			GeocercaMovil itemSeleccionado, View view);

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The list position is passed as idItem, not the geofence id.
		QuickAction quickAction = createQuickActions(position, (GeocercaMovil)getListAdapter().getItem(position), v);

		// A null quick action means this item has no menu, so the tap does nothing.
		if (quickAction != null ) {
			quickAction.show();
		}
	}

	/**
	 * metodo usado para calcular si cumplimos las condiciones para poder cargar
	 * mas datos en la lista.
	 * 
	 * -firstVisibleItem es un entero con la posicion de la lista donde te 
	 * encuentras actualmente.
	 * 
	 * -visibleItemCount es un entero con la cantidad de items visibles 
	 * actualmente.
	 * 
	 * -totalItemCount es la cantidad de items total cargados.
	 * 
	 * Si firstVisibleItem + visibleItemCount es igual a totalItemCount y el
	 * ultimo item visible cabe completo en la lista, estamos al final de la
	 * lista; se cargan mas datos si aun quedan y no hay una carga en curso.
	 * */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean response = false;

		// With first 20, visible 5 and total 25, the last row is the final one loaded; it also has
		// to fit fully on screen.
		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount
				&& getListView().getChildAt(visibleItemCount - 1) != null
				&& getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight();

		// Data remains while the adapter holds fewer items than the datasource.
		boolean queryHasItems = getListAdapter().getCount() < datasource
				.getSize();

		if (queryHasItems && loadMore && !loading) {
			response = true;
		}

		return response;
	}


	/**
	 * Clase que extiende de async task, para cargar la siguiente pagina de
	 * datos en segundo plano y agregarla a la lista al terminar.
	 * */
	protected class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<GeocercaMovil> newData = null;

		@Override
		protected String doInBackground(String... params) {
			try {

				// Fixed 1.5 second pause before the page is read, so the loading footer stays on
				// screen for at least that time.
				Thread.sleep(1500);

			} catch (InterruptedException e) {

				Log.e("AbstractListActivity", e.getMessage());
			}

			// Offset is the adapter count, so the page follows the last row shown.
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			CustomArrayAdapter adapter = (CustomArrayAdapter)getListAdapter();

			for (GeocercaMovil value : newData) {
				adapter.add(value);
			}

			adapter.notifyDataSetChanged();
			// Removed only once the new rows are in place, so the footer covers the whole load.
			getListView().removeFooterView(footerView);
			updateDisplayingTextView();

			// Cleared last so a scroll event can start the next page only after this one is shown.
			loading = false;
		}
	}
	 
}
