/*
 * Base list screen for GastoMovil records on BaseListActivity, paging them from a gastos
 * Datasource ten at a time. Clicking a row passes its position, record and view to the subclass's
 * createQuickActions and shows the menu it returns. load() decides from scroll positions whether
 * another page is due, and LoadNextPage fetches it in the background, appends it to the
 * CustomArrayAdapter, removes the footer and updates the counter. The loading flag stops load()
 * from asking for a page while one is pending.
 */
package com.alrerix.fensmovil.listview.gastos;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends BaseListActivity {

	protected static final int PAGESIZE = 10;

	protected Datasource datasource;

	protected TextView textViewDisplaying;

	protected View footerView;
	protected boolean loading = false;
	

	protected void updateDisplayingTextView() {
		textViewDisplaying.setTextColor(Color.BLACK);
		textViewDisplaying = (TextView) findViewById(R.id.displaying);

		String cad = String.format( 
				getString(com.alrerix.fensmovil.R.string.navega_display),
				getListAdapter().getCount(),
				datasource.getSize()
		);

		textViewDisplaying.setText( cad );
	}
		
	protected abstract QuickAction createQuickActions(final int idItem, GastoMovil itemSeleccionado, View view);

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// A null from createQuickActions means no menu is shown for that row.
		QuickAction quickAction = createQuickActions(position, (GastoMovil)getListAdapter().getItem(position), v);

		if (quickAction != null ) {
			quickAction.show();
		}
	}

	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean response = false;

		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount
				&& getListView().getChildAt(visibleItemCount - 1) != null
				&& getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight();

		// getSize() is the number of rows the query returned, so paging ends once all of them are
		// in the adapter.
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

		private List<GastoMovil> newData = null;

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(1500);

			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}
			// The next page starts at the current adapter count, and the 1.5 second sleep runs
			// before it.
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			CustomArrayAdapter adapter = (CustomArrayAdapter)getListAdapter();

			for (GastoMovil value : newData) {
				adapter.add(value);
			}

			adapter.notifyDataSetChanged();
			getListView().removeFooterView(footerView);
			updateDisplayingTextView();

			// Cleared last, after the footer is removed, so load() can allow the next page.
			loading = false;
		}
	}
 
}
