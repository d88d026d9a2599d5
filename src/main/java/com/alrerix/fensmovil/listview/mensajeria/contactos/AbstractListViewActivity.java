/*
 * Base ListActivity for a paged, endlessly scrolling list of EmpleadoMovil contacts. Subclasses
 * supply datasource, footerView, createQuickActions and a list adapter that must be a
 * CustomArrayAdapter, because LoadNextPage casts to it. load decides from the scroll position
 * whether another page should be fetched, and it returns false while loading is true. LoadNextPage
 * fetches the next PAGESIZE records after those already shown, appends them, removes the footer,
 * refreshes the counter and clears loading.
 */
package com.alrerix.fensmovil.listview.mensajeria.contactos;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class  AbstractListViewActivity extends ListActivity {
	/**
	 * Records fetched per page; it is also the step by which the fetch offset grows.
	 */
	protected static final int PAGESIZE = 100;
	protected TextView textViewDisplaying;
	protected View footerView;
	protected Datasource datasource;
	protected boolean loading = false;

	protected void updateDisplayingTextView() {
		textViewDisplaying = (TextView) findViewById(R.id.displaying);
		// Fills the navega_display format with the rows now in the adapter and the datasource
		// total, for example 100 of 250.
		String texto = String.format(getString(com.alrerix.fensmovil.R.string.navega_display), this.getListAdapter().getCount(), this.datasource.getSize());
		textViewDisplaying.setText(texto);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter item is cast to EmpleadoMovil; a null QuickAction from the subclass means no
		// menu is shown.
		QuickAction mQuickAction = this.createQuickActions(position, (EmpleadoMovil)getListAdapter().getItem(position), v);
		if(mQuickAction != null){
			mQuickAction.show();
		}
	}
	
	protected abstract QuickAction createQuickActions(int position, EmpleadoMovil empleadoMovil, View view);
	
	/**
	 * Returns true when the last row is fully visible, there are more records
	 * in the datasource and no page is being loaded.
	 */
	protected boolean load(int firstVisible, int visibleCount, int totalCount) {     
		boolean loadMore = false;
		// The bottom is only checked when the visible range reaches the end, e.g. first 95 plus 5
		// visible equals 100 total.
		if (firstVisible + visibleCount == totalCount) {
			ListView listView = this.getListView();
			int lastIndex = visibleCount - 1;
			// The last child must exist and its bottom must lie within the list height, meaning it
			// is fully on screen.
			loadMore = listView.getChildAt(lastIndex) != null
					&& this.getListView().getChildAt(lastIndex).getBottom() <= this.getListView().getHeight();
		}
		boolean moreRecords = this.getListAdapter().getCount() < this.datasource.getSize();      
		return moreRecords && loadMore && !loading;   
	}  
	
	//The following class defines an AsyncTask that loads data in the background.
	protected class LoadNextPage extends AsyncTask<String, Void, String> {  
		private List<EmpleadoMovil> newData = null;  
		@Override
		protected String doInBackground(String... params) {   
			try { 
				// Waits 1.5 s before fetching; an interrupt is only logged, and the fetch still
				// runs.
				Thread.sleep(1500);  
			} catch (InterruptedException e) {  
				Log.e("AbstractListActivity", e.getMessage()); 
			} 
			// The offset is the adapter count: with 100 rows shown this fetches records 100 to
			// 199, or fewer at the end of the data.
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
			return null;} 
		@Override
		protected void onPostExecute(String result) { 
			//update UI        
			CustomArrayAdapter adapter = (CustomArrayAdapter)getListAdapter();
			for(EmpleadoMovil e : this.newData) {
				adapter.add(e);
			}
			// Runs on the UI thread after the fetch: the page is appended and shown before loading
			// is cleared, so load can allow the next page.
			adapter.notifyDataSetChanged();        
			getListView().removeFooterView(footerView);        
			updateDisplayingTextView();        
			loading = false;      
		} 
	}  
}
