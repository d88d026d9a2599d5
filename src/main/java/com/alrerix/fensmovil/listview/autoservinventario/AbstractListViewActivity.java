/*
 * Shows VentaProductoDto rows in a list that grows one page at a time from a Datasource. Tapping a
 * row asks the subclass's createQuickActions for a popup menu. A scroll handler can call load() to
 * decide whether another page is due. LoadNextPage then reads the next PAGESIZE rows in the
 * background, appends them on the UI thread, removes the footer, updates the product count label
 * and clears loading. datasource, footerView and a CustomArrayAdapter as list adapter must be in
 * place before these run.
 */
package com.alrerix.fensmovil.listview.autoservinventario;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends BaseListActivity 
{
	/**
	 * Rows read per page, used as the length in Datasource.getData.
	 */
	protected static final int PAGESIZE = 50;

	/** Referencia al datasource **/
	protected Datasource datasource;

	/** Diferentes views a ser utilizados en la actividad {@link ListView} **/
	protected View footerView;
	protected TextView txtNoProductos;
	
	/** Banderas que nos indican si hay o no carga **/
	protected boolean loading = false;
	
	protected void updateDisplayingTextView() 
	{
		txtNoProductos = (TextView) findViewById(R.id.lblNoProductos);
		
		// Shows only the datasource total, not how many rows the adapter has loaded.
		String text = String.format(
				getString(R.string.venta_numProductos), 
				datasource.getSize());
		
		txtNoProductos.setText(text);
	}

	/*
	 * Listeners
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int i, long l) 
	{
		// The cast requires every adapter item to be a VentaProductoDto.
		QuickAction menu = createQuickActions(
				i, 
				(VentaProductoDto) getListAdapter().getItem(i), 
				view);
		
		if(menu != null) menu.show();
	}

	/**
	 * Indica si se debe cargar la siguiente pagina: quedan datos por mostrar,
	 * el ultimo elemento es visible y no hay una carga en curso.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		// For example, first 40 with 10 visible gives 50; if totalItemCount is 50, the end of the
		// list is on screen.
		final int lastItem = firstVisibleItem + visibleItemCount;

		// True while the datasource still has rows the adapter lacks.
		boolean totalReached   = getListAdapter().getCount() < datasource.getSize();
		boolean adapterFilled  = lastItem == totalItemCount;
		
		boolean lastItemVisible = true;
		if(adapterFilled) 
		{
			int pos = visibleItemCount - 1;
			// Index visibleItemCount - 1 is the last child on screen; it counts as visible only if
			// its bottom fits within the list height.
			lastItemVisible = getListView().getChildAt(pos) != null &&
								getListView().getChildAt(pos).getBottom() <= getListView().getHeight();
		}
		else
			lastItemVisible = false;

		// Returns false while a page is loading, so no second task starts.
		return totalReached && lastItemVisible && ! loading;
	}
	
	protected abstract QuickAction createQuickActions(
			int position, 
			VentaProductoDto item, 
			View v);
	
	protected class LoadNextPage extends AsyncTask<String, Void, String>
	{
		private List<VentaProductoDto> newData = null;
		public LoadNextPage() { }
		
		@Override
		protected String doInBackground(String... params) 
		{
			// Pausa antes de obtener la siguiente pagina.
			try {Thread.sleep(1500);} 
			catch (InterruptedException e) 
			{Log.e("AbstractListActivity", e.getMessage());}
			
			// Reads from the adapter's current count: with 50 rows shown it reads rows 50 to 99,
			// or fewer at the end.
			newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);

			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			@SuppressWarnings("unchecked")
			CustomArrayAdapter adapter = 
					(CustomArrayAdapter) getListAdapter();
			
			// onPostExecute runs on the UI thread, so adding to the adapter here is allowed.
			for(VentaProductoDto c : newData) adapter.add(c);
			
			adapter.notifyDataSetChanged();

			getListView().removeFooterView(footerView);
			updateDisplayingTextView();
			// Reset last, after the rows and the label are updated, so load() can allow the next
			// page.
			loading = false;
		}
	}
	
}
