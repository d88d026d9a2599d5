package com.alrerix.fensmovil.listview.rutas;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

/**
 * Base for the paged route list: subclasses set datasource and footerView, and supply the
 * quick-action popup for a tapped row.
 */
public abstract class AbstractListViewActivity extends BaseListActivity {

	// The list view must always have a footer view (loading...)
	protected View footerView;
	/**
	 * Guards against starting a second page load while one is running; onPostExecute sets it back
	 * to false.
	 */
	protected boolean loading = false;
	/**
	 * Number of routes fetched per page by LoadNextPage.
	 */
	protected static final int PAGESIZE = 10;
	protected TextView textViewDisplaying;
	protected Datasource datasource;

	/**
	 * Shows how many routes are loaded against the datasource total, using the navega_display
	 * format with the two counts in that order.
	 */
	protected void updateDisplayingTextView() {

		textViewDisplaying = (TextView) findViewById(R.id.displaying);

		String text = String.format(getString(com.alrerix.fensmovil.R.string.navega_display), // string formatter
				getListAdapter().getCount(),
				datasource.getSize());
		textViewDisplaying.setText(text);
	}

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter item is cast to RutaMovil, so the list adapter must hold RutaMovil items.
		QuickAction quick = createQuickActions(position, (RutaMovil) getListAdapter().getItem(position), v);
		// A subclass may return null to show no popup for this row.
		if (quick != null) quick.show();
	}

	/**
	 * Builds the popup for the tapped route, or returns null for none.
	 */
	protected abstract QuickAction createQuickActions(int position, RutaMovil selected, View v);

	/**
	 * Determines if more data should be loaded at the current state. When
	 * all conditions are true, more data is retrieved.
	 * 
	 * @param firstVisibleItem The index of the first visible item of this screen
	 * @param visibleItemCount The total number of visible items in this screen, including a partially visible item if shown 
	 * @param totalItemCount The total number of items in the listview
	 * @return true if data should be loaded
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// are we on the last screen
		boolean onLastItem = false;

		// If scrolling is complete, then we know we are either on the last item, or the second-last item.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {

			// So now, we just have to see which, and to achieve that, we see if we can see the last
			// item in the listview. If the last item is not visible,then we know the second-last item
			// is on the screen and hence, we are not on the last item.
			if (getListView().getChildAt(visibleItemCount-1) != null 
					&& getListView().getChildAt(visibleItemCount-1).getBottom() <= getListView().getHeight()) 
				onLastItem = true;
			else onLastItem = false;
		} 

		// More data is loaded only when the datasource holds more routes than the adapter shows,
		// the last row is fully on screen, and no load is running.
		return (getListAdapter().getCount() < datasource.getSize() &&
				onLastItem &&
				!loading);
	}


	/**
	 * Asynchronous method with a thread running in the background.
	 * When we update the contents of the listview, we need this to be  
	 * done from the main UI thread. For long processes, like hitting 
	 * the database, we should do this from a separate thread. The
	 * doInBackground() method provides this background thread. When the
	 * data is completely retrieved, we then update the list from the 
	 * main UI thread using the onPostExecute() method.
	 * 
	 * @see AsyncTask  
	 */
	protected class LoadNextPage extends AsyncTask<String,Void,String> {

		private List<RutaMovil> newData = null;

		@Override
		protected String doInBackground(String... params) {
			// Fixed delay of 1.5 seconds before each page is read.
			try { Thread.sleep(1500); } 
			catch (InterruptedException e) { Log.e("AbstractListActivity", e.getMessage()); }

			// newData will be retrieved from the database
			// This is a very crude way. In practice we wouldn't want to use the adapter as 
			// a marker for what data we want to retrieve.
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
			// The result string is unused; the page travels in newData.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter here must represent the same adapter used in the listview
			// Make sure to call notifyDataSetChanged(). Simply calling add(),
			// will not cause the data to be refreshed onscreen. 
			// (Uses ArrayAdapter's add(RutaMovil) method)
			CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
			// Each add() goes to the ArrayAdapter, so the new page appends after the rows already
			// shown.
			for (RutaMovil ee : newData) adapter.add(ee);
			adapter.notifyDataSetChanged();

			// Finally remove the "Loading..." footer from the listview:
			getListView().removeFooterView(footerView);
			// Runs after the rows are added so the displayed count includes the new page.
			updateDisplayingTextView();
			// Cleared last so load() cannot start another page before this one is shown.
			loading = false;
		}

	}	

}
