package com.alrerix.fensmovil.listview.proveedores.productos;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends ListActivity {
	protected TextView textViewDisplaying;
	protected Datasource datasource;
	protected boolean loading = false;
	protected View footerView;
	private int mSelectedRow = 0;

	// number of items to load per page
	protected static final int PAGESIZE = 100;

	/**
	 * Looks up the displaying view on every call, so it does not depend on textViewDisplaying
	 * having been set earlier.
	 */
	protected void updateDisplayingTextView() {
		this.textViewDisplaying = (TextView) findViewById(R.id.displaying);
		String template = this.getString(com.alrerix.fensmovil.R.string.navega_display);
		String text = String.format(template, this.getListAdapter().getCount(), this.datasource.getSize());
		this.textViewDisplaying.setText(text);
	}

	/**
	 * Returns true only when a new page should be requested; the caller is expected to set loading
	 * and start LoadNextPage itself.
	 */
	protected boolean load(int firstVisible, int visibleCount, int totalCount) {
		boolean displayEnded = false;
		boolean bottom = firstVisible + visibleCount == totalCount;

		if (bottom) {
			// firstVisible + visibleCount == totalCount also holds when the
			// whole list fits on the screen, so check that the last visible
			// item really ends within the list view
			bottom = getListView().getChildAt(visibleCount - 1) != null && getListView().getChildAt(visibleCount - 1).getBottom() <= getListView().getHeight();
		}

		// load more only when not everything is shown yet, the bottom is reached
		// and no page is being loaded
		if (this.getListAdapter().getCount() < this.datasource.getSize() && bottom && !this.loading) {
			displayEnded = true;
		}
		return displayEnded;
	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position, long id) {
		final ProveedorConceptoMovil row = (ProveedorConceptoMovil) getListAdapter().getItem(position);

		// context menu
		QuickAction quickAction = createQuickActions(position, row, v);
		if (quickAction != null) {
			quickAction.show();
		}
	}

	protected abstract QuickAction createQuickActions(int position, final ProveedorConceptoMovil row, View anchor);

	/**
	 * Fetches the next PAGESIZE rows, starting at the adapter's current count, on a background
	 * thread, then appends them on the UI thread.
	 */
	protected class LoadNextPage extends AsyncTask<String, Void, String> {
		private List<ProveedorConceptoMovil> newData = null;

		@Override
		protected String doInBackground(String... arg0) {
			String out = null;
			try {
				// Sleep for a while to show loading process
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}

			// load new data
			this.newData = AbstractListViewActivity.this.datasource.getData(AbstractListViewActivity.this.getListAdapter().getCount(), PAGESIZE);
			return (out);
		}

		/**
		 * Clears loading only at the end, so load() keeps returning false until this page has been
		 * added.
		 */
		@Override
		protected void onPostExecute(String result) {
			// add data to the adapter
			CustomArrayAdapter adapter = ((CustomArrayAdapter) AbstractListViewActivity.this.getListAdapter());

			for (ProveedorConceptoMovil row : this.newData) {
				adapter.add(row);
			}
			adapter.notifyDataSetChanged();

			// remove footer
			AbstractListViewActivity.this.getListView().removeFooterView(AbstractListViewActivity.this.footerView);

			// update flag & textview
			AbstractListViewActivity.this.updateDisplayingTextView();
			AbstractListViewActivity.this.loading = false;
		}
	}
}
