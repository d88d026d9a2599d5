/*
 * Shows messages as a list that grows by pages as the user scrolls. A subclass supplies the
 * `datasource`, asks `load` whether the scroll has reached a fully visible last row with more data
 * left, and then runs `LoadNextPage`. That task fetches the next `PAGESIZE` items off the UI
 * thread and appends them to the `CustomArrayAdapter`. It then refreshes the counter text and
 * clears `loading`, which `load` checks so that only one fetch is pending at a time. Tapping a row
 * hands the message to the subclass to build a `QuickAction` popup.
 */
package com.alrerix.fensmovil.listview.mensajeria.mensajes;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.MensajeMovil;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends ListActivity {

	/**
	 * Numbers of items by page.
	 */
	protected static final int PAGESIZE = 100;

	/**
	 * View displaying counters about content.
	 */
	protected TextView textViewDisplaying;

	/**
	 * Datasource.
	 */
	protected Datasource datasource;

	/**
	 * We keep track of the state of the scroll (lock it when loading new items
	 * to avoid many refresh).
	 */
	protected boolean loading = false;

	/**
	 * Update the textView displaying.
	 */
	protected void updateDisplayingTextView() {
		// The view is looked up again on every call. The format receives the number of rows now in
		// the adapter and the datasource total, so after the first page of 250 messages it gets
		// 100 and 250.
		textViewDisplaying = (TextView) findViewById(R.id.displaying);
		String t = String.format(getString(com.alrerix.fensmovil.R.string.navega_display), getListAdapter().getCount(),datasource.getSize());
		textViewDisplaying.setText(t);

	}


	
	protected class LoadNextPage extends AsyncTask<String, Void, String> {

		/**
		 * Written in `doInBackground` and read in `onPostExecute`, which `AsyncTask` runs
		 * afterwards on the UI thread.
		 */
		private List<MensajeMovil> newData = null;

		@Override
		protected String doInBackground(String... params) {

			// Waits 1.5 seconds before fetching; an interruption is only logged and the fetch
			// still runs. The page starts at the adapter's current count, so with 100 rows shown
			// it asks for items 100 to 199, clipped by `getData` to the datasource size.
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}

			// get the new items
			newData = datasource.getData(getListAdapter().getCount(),PAGESIZE);

			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{	
			// put the new elements in the list
			@SuppressWarnings("unchecked")
			CustomArrayAdapter adapter = ((CustomArrayAdapter) getListAdapter());
			// The adapter must be a `CustomArrayAdapter`, otherwise the cast above throws.
			for (MensajeMovil newItem : newData) {
				adapter.add(newItem);
			}

			// Redraws the list once for the whole page rather than per added item.
			adapter.notifyDataSetChanged();

			// refresh the counter
			updateDisplayingTextView();

			// loading is finished
			loading = false;
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		MensajeMovil movil = (MensajeMovil) getListAdapter().getItem(position);

		// The subclass may return null, in which case nothing is shown.
		final QuickAction quickAction = createQuickActions(position, movil, v);
		if (quickAction != null){
			quickAction.show();
		}
	}
	
	protected abstract QuickAction createQuickActions(int position, MensajeMovil mensaje,View v);
	
	/**
	 * Load other data if needed
	 * 
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 * @return true if we have to load next data page
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,int totalItemCount) 
	{
		boolean lastVisibleTotally = false;
		boolean nextPage = false;
		boolean ok = false;

		// check if we're at the end of the list AND if the last item of the
		// list is visible
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) 
		{
			// `getChildAt` indexes visible children only, so this is the last on-screen row; if it
			// is missing, no load is triggered.
			if (getListView().getChildAt(visibleItemCount - 1) == null) 
			{
				lastVisibleTotally = false;
			} 
			else 
			{
				// The row counts as fully visible only when its bottom edge is inside the list's
				// height.
				if (getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight()) 
				{
					lastVisibleTotally = true;
				} 
				else 
				{
					lastVisibleTotally = false;
				}
			}
		}

		// check if there are other data to show
		if (getListAdapter().getCount() < datasource.getSize()) 
		{
			// More pages exist while the adapter holds fewer rows than the datasource, e.g. 100 of
			// 250.
			nextPage = true;
		}

		// load ?
		if (nextPage && lastVisibleTotally && !loading) 
		{
			// Example: first 90, visible 10, total 100 reaches the end; with 100 of 250 loaded, a
			// fully visible last row and no pending task, this returns true.
			ok = true;
		} 
		else 
		{
			ok = false;
		}

		return ok;
	}

}
