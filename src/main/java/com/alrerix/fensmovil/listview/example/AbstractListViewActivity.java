/*
 * Base list screen that pages a Datasource's items into its adapter ten at a time. load() decides
 * from scroll positions whether a page is due, and LoadNextPage then fetches the next slice in the
 * background, appends it to the CustomArrayAdapter, removes the footer view and refreshes the
 * counter. The loading flag is shared between them: load() returns false while it is set, and the
 * task clears it once the page is added.
 */
package com.alrerix.fensmovil.listview.example;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.demo.fensmovil.R;

import java.util.List;

public abstract class AbstractListViewActivity extends ListActivity {

	protected static final int PAGESIZE = 10;

	protected Datasource datasource;

	protected TextView textViewDisplaying;

	protected View footerView;
	protected boolean loading = false;

	/**
	 * Shows the adapter count against the datasource total through the navega_display format, for
	 * example 20 and 74.
	 */
	protected void updateDisplayingTextView() {
		textViewDisplaying = (TextView) findViewById(R.id.displaying);

		String cad = String.format( 
				getString(com.alrerix.fensmovil.R.string.navega_display),
				getListAdapter().getCount(),
				datasource.getSize()
		);

		textViewDisplaying.setText( cad );
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		Toast.makeText(
				this,
				getListAdapter().getItem(position) 
						+ " " + getString(com.alrerix.fensmovil.R.string.navega_selected),
				Toast.LENGTH_SHORT
		).show();
	}

	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean response = false;

		// True only when the last row is on screen and fits completely: with 20, 8 and 28 the sum
		// matches, and then child 7's bottom must not pass the list height.
		boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount
				&& getListView().getChildAt(visibleItemCount - 1) != null
				&& getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight();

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

		private List<String> newData = null;

		@Override
		protected String doInBackground(String... params) {
			try {
				Thread.sleep(1500);

			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}

			// The adapter count is the offset, so each page follows the rows already shown.
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();

			for (String value : newData) {
				adapter.add(value);
			}

			adapter.notifyDataSetChanged();
			getListView().removeFooterView(footerView);
			updateDisplayingTextView();

			loading = false;
		}
	}
}
