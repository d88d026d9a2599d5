/*
 * Shows AutoMovil rows in a list that grows one page at a time from a Datasource. Tapping a row
 * asks the subclass's createQuickActions for a popup menu and shows it if one is returned. A
 * scroll handler can call load() to decide whether another page is due. LoadNextPage then fetches
 * the next PAGESIZE rows off the UI thread, appends them to the adapter, removes the footer,
 * refreshes the count text and clears loading. The code reads datasource, footerView and the list
 * adapter, so these must be set before either path runs.
 */
package com.alrerix.fensmovil.listview.autos;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.AutoMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends BaseListActivity 
{
	/**
	 * Number of rows fetched per page, passed as the length to Datasource.getData.
	 */
	protected static final int PAGESIZE = 10;

	/** Referencia al datasource **/
	protected Datasource datasource;

	/** Diferentes views a ser utilizados en la actividad {@link ListView} **/
	protected View footerView;
	protected TextView textViewDisplaying;

	/** Banderas que nos indican si hay o no carga **/
	protected boolean loading = false;
	
	protected void updateDisplayingTextView() 
	{
		textViewDisplaying = (TextView) findViewById(R.id.displaying);
		
		// Fills the format string with two numbers: rows already in the adapter and rows in the
		// datasource, for example 10 and 25.
		String text = String.format(
				getString(com.alrerix.fensmovil.R.string.navega_display), 
				getListAdapter().getCount(), 
				datasource.getSize());
		
		textViewDisplaying.setText(text);
	}

	/*
	 * Listeners
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int i, long l) 
	{
		// The cast requires every adapter item to be an AutoMovil.
		QuickAction menu = createQuickActions(
				i, 
				(AutoMovil) getListAdapter().getItem(i), 
				view);
		
		if(menu != null) menu.show();
	}

	/**
	 * Indica si se debe cargar la siguiente pagina: quedan datos por mostrar,
	 * el ultimo elemento es visible y no hay una carga en curso.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		// One past the last visible index: for example, first 5 with 5 visible gives 10, which
		// equals a total of 10 when the list end is on screen.
		final int lastItem = firstVisibleItem + visibleItemCount;

		// True while the adapter holds fewer rows than the datasource, meaning rows remain to
		// fetch.
		boolean totalReached   = getListAdapter().getCount() < datasource.getSize();
		boolean adapterFilled  = lastItem == totalItemCount;
		
		boolean lastItemVisible = true;
		if(adapterFilled) 
		{
			// getChildAt counts only on-screen children, so visibleItemCount - 1 is the last shown
			// row; its bottom must fit inside the list height for it to count as fully visible.
			int pos = visibleItemCount - 1;
			lastItemVisible = getListView().getChildAt(pos) != null &&
								getListView().getChildAt(pos).getBottom() <= getListView().getHeight();
		}
		else
			lastItemVisible = false;

		// The loading check stops a second page request while one is still running.
		return totalReached && lastItemVisible && ! loading;
	}
	
	protected abstract QuickAction createQuickActions(
			int position, 
			AutoMovil item, 
			View v);
	
	protected class LoadNextPage extends AsyncTask<String, Void, String>
	{
		private List<AutoMovil> newData = null;
		
		@Override
		protected String doInBackground(String... params) 
		{
			// Pausa antes de obtener la siguiente pagina.
			try {Thread.sleep(1500);} 
			catch (InterruptedException e) 
			{Log.e("AbstractListActivity", e.getMessage());}
			
			// Starts at the adapter's count, so pages follow on: with 10 rows shown it reads rows
			// 10 to 19.
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);

			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			@SuppressWarnings("unchecked")
			CustomArrayAdapter adapter = 
					(CustomArrayAdapter) getListAdapter();
			
			for(AutoMovil c : newData) adapter.add(c);
			
			adapter.notifyDataSetChanged();

			getListView().removeFooterView(footerView);
			updateDisplayingTextView();
			// Cleared only after the rows are added, so load() can allow the next page only once
			// this one is on screen.
			loading = false;
		}
	}
	
}
