/*
 * Pages returned-product records into a list in blocks of PAGESIZE and lets a subclass attach a
 * popup menu to each row. Scroll handling in a subclass calls load() to ask whether the last row
 * is fully on screen, more records exist and no fetch is running. LoadNextPage then fetches the
 * next block in the background and appends it to the CustomArrayAdapter on the UI thread. It also
 * removes footerView, refreshes the count label and clears loading, which is the flag load()
 * checks.
 */
package com.alrerix.fensmovil.listview.devolucion;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends ListActivity {
	protected static final int PAGESIZE = 50;
	protected boolean loading = false;
	protected Datasource datasource;
	protected TextView txtNoProductos;
	protected TextView txtNoProductosDev;
	protected TextView txtTotal;
	protected TextView txtTotaldev;
	protected View footerView;

	protected abstract QuickAction createQuickActions(int position,
			DevolucionProductoMovil datum, View view);

	/**
	 * Looks the labels up again on each call and formats datasource.getSize() into
	 * venta_numProductos, so with 120 records the label shows the whole total, not just the rows
	 * loaded so far.
	 */
	protected void updateDisplayingTextView() {
		txtNoProductos = (TextView) findViewById(R.id.lblNoProductos);
		txtTotal = (TextView) findViewById(R.id.lblTotal);

		String numProductos = String.format(
				getString(R.string.venta_numProductos), datasource.getSize());
		Converter converter = new Converter();
		String total = getString(R.string.venta_total);

		txtNoProductos.setText(numProductos);
		txtTotal.setText(total);
	}

	protected class LoadNextPage extends AsyncTask<String, Void, String> {
		private List<DevolucionProductoMovil> newData = null;

		@Override
		protected String doInBackground(String... path) {
			try {
				// short pause before fetching the next page
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}

			// The offset is the number of rows already in the adapter: with 50 shown, getData(50,
			// 50) asks for records 50 onward.
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);

			return null;
		}

		@Override
		protected void onPostExecute(String unused) {
			// The list adapter must be a CustomArrayAdapter, or this cast throws.
			CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();

			for (DevolucionProductoMovil datum : newData) {
				adapter.add(datum);
			}

			adapter.notifyDataSetChanged();

			getListView().removeFooterView(footerView);

			updateDisplayingTextView();

			// Cleared last so load() only allows another page after this one has been added and
			// shown.
			loading = false;
		}
	}

	/**
	 * Example: firstVisibleItem 40, visibleItemCount 10, totalItemCount 50 means the end is
	 * reached, so child 9 is checked. The result is true only if that child's bottom is within the
	 * list height.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		boolean visible = false;

		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			int number = visibleItemCount - 1;
			View v = getListView().getChildAt(number);
			// With no child at that index, for example an empty list, visible stays false.
			if (v != null) {
				int bottom = getListView().getChildAt(number).getBottom();
				int height = getListView().getHeight();

				if (bottom <= height) {
					visible = true;
				}
			}
		}

		if ((getListAdapter().getCount() < datasource.getSize()) && visible
				&& !loading) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		QuickAction qa = createQuickActions(position,
				(DevolucionProductoMovil) getListAdapter().getItem(position), v);
		// A null QuickAction from the subclass means the tap shows nothing.
		if (qa != null)
			qa.show();
	}
}
