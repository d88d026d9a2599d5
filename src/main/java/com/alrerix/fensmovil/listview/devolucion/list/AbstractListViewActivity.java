/*
 * Base screen for a list of orders that grows a page at a time as the user scrolls. load() decides
 * from the scroll position whether the last row is fully on screen, more items remain in
 * datasource and no page is in flight. LoadNextPage then fetches the next PAGESIZE items in the
 * background and, on the UI thread, appends them to the CustomArrayAdapter, drops the footer,
 * refreshes the count text and clears loading. Subclasses supply the quick-action menu shown when
 * a row is tapped.
 */
package com.alrerix.fensmovil.listview.devolucion.list;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends ListActivity {

	protected Datasource datasource;
	/**
	 * Number of orders requested per page, so each load appends at most 10 rows.
	 */
	protected static final int PAGESIZE = 10;
	protected View footerView;
	protected TextView textViewDisplaying;
	/**
	 * While true, load() returns false, so a second page cannot start; LoadNextPage sets it back
	 * to false when done.
	 */
	protected boolean loading = false;

	protected void updateDisplayingTextView() {
		textViewDisplaying = (TextView) findViewById(R.id.displaying);
		// Fills the resource's format with two counts, shown rows then total rows, e.g. 20 and 35.
		String display = String.format(getString(com.alrerix.fensmovil.R.string.navega_display),
				getListAdapter().getCount(), datasource.getSize());
		textViewDisplaying.setText(display);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// menu de acciones para el pedido seleccionado
		QuickAction mQuickAction = null;
		// The adapter is expected to hold PedidoMovil items; any other type fails this cast.
		PedidoMovil pedido = (PedidoMovil) getListAdapter().getItem(position);
		mQuickAction = createQuickActions(position, pedido, v);
		// A subclass may return null to show no menu for this row.
		if (mQuickAction != null) {
			mQuickAction.show();
		}
	}

	protected abstract QuickAction createQuickActions(final int position,
			final PedidoMovil item, final View view);

	protected class LoadNextPage extends AsyncTask<String, Void, String> {

		private List<PedidoMovil> newData = null;

		/**
		 * Runs off the UI thread: waits 1.5 seconds, then asks datasource for the page that starts
		 * at the adapter's current count, e.g. with 20 rows shown it requests items 20 to 29.
		 */
		@Override
		protected final String doInBackground(final String... args) {
			// simula carga de datos
			try {
				Thread.sleep(1500);
			} catch (final InterruptedException e) {
				// An interrupted wait is only logged; the page is still fetched.
				Log.e("AbstractListActivity",
						e.getMessage());
			}
			// obtiene la siguiente pagina del origen de datos
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
			return null;
		}

		/**
		 * Runs on the UI thread after the fetch, so the adapter and views can be changed here.
		 */
		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(final String result) {
			// se agrega el nuevo set de datos al adaptador
			final CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
			for (final PedidoMovil item : newData) {
				adapter.add(item);
			}
			adapter.notifyDataSetChanged();
			// se quita footerView (close)
			getListView().removeFooterView(footerView);
			// actualiza el indicador de cantidad de items desplegados
			updateDisplayingTextView();
			// Reset only after the rows and count text are updated.
			loading = false;
		}
	}

	/**
	 * Example: first visible 5 plus 5 visible equals 10 total, the last child's bottom is within
	 * the list height, 10 is less than 35 and nothing is loading, so this returns true.
	 */
	protected boolean load(final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		boolean isFirstVisible = false;
		final boolean loadMore;
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			// Child indexes count from the first visible row, so visibleItemCount - 1 is the last
			// row on screen; its bottom must not pass the list's height.
			if (getListView().getChildAt(visibleItemCount - 1) != null
					&& getListView().getChildAt(visibleItemCount - 1)
							.getBottom() <= getListView().getHeight()) {
				isFirstVisible = true;
			} else {
				isFirstVisible = false;
			}
		}
		// Stops further loads once every item in the datasource is shown.
		loadMore = getListAdapter().getCount() < datasource.getSize();
		return loadMore && isFirstVisible && !loading;
	}
}
