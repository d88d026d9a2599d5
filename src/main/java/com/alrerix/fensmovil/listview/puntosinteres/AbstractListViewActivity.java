package com.alrerix.fensmovil.listview.puntosinteres;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

/**
 * The abstract parent class of the points of interest list activities.
 * <p>
 * Any implementing activity is required to implement quick actions.
 * 
 */
public abstract class AbstractListViewActivity extends ListActivity {
	/**
	 * Number of items to load per page.
	 */
	protected static final int PAGESIZE = 10;

	/**
	 * The <code>TextView</code> displaying number of items displayed on the
	 * screen out of the total number of items.
	 */
	protected TextView textViewDisplaying;

	/**
	 * The data source.
	 */
	protected Datasource datasource;

	/**
	 * The flag indicating that loading of next data page is in progress.
	 */
	protected boolean loading = false;

	/**
	 * The footer view.
	 */
	protected View footerView;

	/**
	 * Method updates the value of <code>this.textViewDisplaying<code>.
	 */
	// Numero de POIS.
	protected void updateDisplayingTextView() {
		// Uses the existing field before the lookup below, so textViewDisplaying must already be
		// set when this is first called.
		this.textViewDisplaying.setTextColor(Color.BLACK);
		this.textViewDisplaying = (TextView) findViewById(R.id.displaying);
		String template = this.getString(com.alrerix.fensmovil.R.string.navega_display);
		String text = String.format(template, this.getListAdapter().getCount(), this.datasource.getSize());
		this.textViewDisplaying.setText(text);
	}

	/**
	 * Handle item "on click" event.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, final long id) {
		final PuntoInteresMovil row = (PuntoInteresMovil) this.getListAdapter().getItem(position);
		// context menu
		QuickAction quickAction = this.createQuickActions(position, row, v);
		if (quickAction != null) {
			quickAction.show();
		}
	}

	/**
	 * Method checks wether new data page has to be loaded.
	 * 
	 * @param firstVisible
	 *            First visible item
	 * @param visibleCount
	 *            Number of visible items
	 * @param totalCount
	 *            Total number of items in the list
	 * @return TRUE if new page has to be loaded, otherwise FALSE
	 */
	protected boolean load(int firstVisible, int visibleCount, int totalCount) {
		boolean displayEnded = false;
		boolean bottom = firstVisible + visibleCount == totalCount;

		if (bottom) {
			// firstVisible + visibleCount == totalCount also holds when the
			// whole list fits on the screen, so check that the last visible
			// item really ends within the list view
			bottom = this.getListView().getChildAt(visibleCount - 1) != null && this.getListView().getChildAt(visibleCount - 1).getBottom() <= this.getListView().getHeight();
		}

		// load more only when not everything is shown yet, the bottom is reached
		// and no page is being loaded
		if (this.getListAdapter().getCount() < this.datasource.getSize() && bottom && !this.loading) {
			displayEnded = true;
		}
		return (displayEnded);
	}

	/**
	 * Abstract method the classes extending this abstract class have to
	 * implement.
	 * 
	 * @param position
	 *            Item position
	 * @param row
	 *            The data row
	 * @param v
	 *            The view
	 * @return The quick actions.
	 */
	protected abstract QuickAction createQuickActions(int position, final PuntoInteresMovil row, View v);

	/**
	 * Load the next page of the data.
	 */
	protected class LoadNextPage extends AsyncTask<String, Void, String> {
		private List<PuntoInteresMovil> newData = null;

		@Override
		protected String doInBackground(String... arg0) {
			String out = null;
			try {
				// Sleep for a while to show loading process
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e(getClass().getSimpleName(), e.getMessage());
			}

			// load new data
			this.newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
			return (out);
		}

		@Override
		protected void onPostExecute(String result) {
			// add data to the adapter
			CustomArrayAdapter adapter = ((CustomArrayAdapter) getListAdapter());
			for (PuntoInteresMovil row : this.newData) {
				adapter.add(row);
			}
			adapter.notifyDataSetChanged();

			// remove footer
			getListView().removeFooterView(footerView);

			// update flag & textview
			updateDisplayingTextView();
			// Reset last so that no further page is requested while this one is being added.
			loading = false;
		}
	}
}
