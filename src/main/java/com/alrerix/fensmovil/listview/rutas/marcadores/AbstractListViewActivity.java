package com.alrerix.fensmovil.listview.rutas.marcadores;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

/**
 * Base for a list of route markers that grows one page at a time as the user scrolls to the
 * bottom; subclasses supply the quick actions for a tapped row.
 */
public abstract class AbstractListViewActivity extends ListActivity {
	
	protected static final int PAGESIZE = 10;
	/**
	 * I use this view to update the first text view 
	 * with the actual size of the data displayed in the list
	 */
	protected TextView textViewDisplaying = null;
	/**
	 * Flag used to avoid calling LoadNextPage multiple times
	 */
	protected boolean loading = false;
	/**
	 * The footer View shown while the next page is loading.
	 */
	protected View footerView = null;
	/**
	 * The data source that feeds the list pages.
	 */
	protected Datasource datasource = null;
	/**
	 * I use this view to update the first text view 
	 * with the actual size of the data displayed in the list
	 */
	protected void updateDisplayingTextView(){
		textViewDisplaying = (TextView) this.findViewById(R.id.displaying);
		// The first number is the rows already in the adapter and the second is the full
		// datasource size, e.g. 20 of 35 after two pages.
		String text = String.format(getString(com.alrerix.fensmovil.R.string.navega_display), getListAdapter().getCount(), datasource.getSize());
		textViewDisplaying.setText(text);
	}

	@Override
	protected void onListItemClick(ListView l, View itemView, int position, long id) {
		QuickAction quickAction = createQuickActions(position, (RutaMarcadorMovil) getListAdapter().getItem(position), itemView);
		if(quickAction!=null)
			quickAction.show();
	}

	/*
	 * This method should do the complete quickaction creation.
	 * It won't have any general logic and will be demanded to
	 * the final object implementing this class.
	 */
	protected abstract QuickAction createQuickActions(int position, RutaMarcadorMovil dto, View itemView);
	
	protected class LoadNextPage extends AsyncTask<String, Void, String> {
		
		private List<RutaMarcadorMovil> newData = null;
		
		@Override
		protected String doInBackground(String... params) {
			// Short pause before fetching the next page
			try {
				Thread.sleep(1500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The adapter count is the offset, so each page starts right after the rows already
			// shown; with 20 rows shown it asks for items 20 to 29.
			newData = datasource.getData(getListAdapter().getCount(), AbstractListViewActivity.PAGESIZE);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	// Updating data
        	CustomArrayAdapter adapterListado = (CustomArrayAdapter) AbstractListViewActivity.this.getListAdapter();
        	// This runs on the UI thread, so adding to the adapter here is allowed, unlike in
        	// doInBackground.
        	for(RutaMarcadorMovil rutaPunto: newData){
        		adapterListado.add(rutaPunto);
        	}
        	adapterListado.notifyDataSetChanged();
        	
        	// Removing the footer
        	AbstractListViewActivity.this.getListView().removeFooterView(footerView);
        	updateDisplayingTextView();
			
			// Cleared only after the rows are added and the footer removed, so load() cannot start
			// a second fetch for the same offset.
			loading = false;
        	
        }
	}
	
	/**
	 * Returns true only when the last row is fully visible, rows remain in the datasource and no
	 * page is loading; it does not start the load itself.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount){
		boolean lastItem = false;
		// The last item counts only when it is fully visible at the bottom of the list
		if ( (firstVisibleItem + visibleItemCount) == totalItemCount) {
			// Child indexes count from the first visible row, so visibleItemCount-1 is the last
			// row on screen; it can be null while the list is laying out.
			View lastItemView = getListView().getChildAt(visibleItemCount-1);
			if(lastItemView != null && lastItemView.getBottom() <= getListView().getHeight())
				lastItem = true;
		}
		// Load only when more data remains and nothing is loading yet
		if (getListAdapter().getCount() < datasource.getSize() && lastItem && !loading) {
			
			return true;
		}
		else
			return false;
	}
	
}
