package com.alrerix.fensmovil.listview.venta.listaproductos;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

/**
 * Base for the product lists shown in pages. It reads the shared Datasource PAGESIZE rows at a
 * time and shows the item count and money total.
 */
public abstract class AbstractListViewActivity extends BaseListActivity{

	protected static final int PAGESIZE = 50;
	/**
	 * Stays true while a page is being fetched, so load() never reports that a second fetch should
	 * start. Only onPostExecute clears it.
	 */
	protected boolean loading = false;
	
	protected Datasource datasource;
	protected TextView txtNoProductos;
	protected TextView txtTotal;
	
	protected View footerView;
	
	/**
	 * Metodo que actializa el nuemro de productos y su total monetario
	 */
	protected void updateDisplayingTextView(){
		txtNoProductos = (TextView) findViewById(R.id.lblNoProductos);
		txtTotal = (TextView) findViewById(R.id.lblTotal);
		// The count is the full datasource size, not the number of rows the adapter already shows.
		String displayNoProductos = String.format(getString(R.string.venta_numProductos), datasource.getSize());
		Converter converter = new Converter();
		String displayTotal = converter.doubleToStringFormatMexico( datasource.calculaTotal() );
		displayTotal = String.format(getString(R.string.venta_total), displayTotal );
		txtNoProductos.setText(displayNoProductos);
		txtTotal.setText(displayTotal);
	}
	
	/**
	 * Genera el quick action al dar clic sobre el producto dentro del ListView
	 * @param idx indice donde se encuentra el producto seleccionado.
	 * @param selectedElement producto selcccionado de la lista de productos.
	 * @param view vista del elemento de la lista en el cual se da correspondiente del clic.
	 */
	protected abstract QuickAction createQuickActions(int idx, VentaProductoDto selectedElement, View view);
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A null QuickAction means the row gets no menu.
		QuickAction quickAction = createQuickActions(position, (VentaProductoDto) getListAdapter().getItem(position), v);
		if(quickAction != null)
			quickAction.show();
	}
	
	/**
	 * Clase interna para desplegar las paginas, por medio de un thread en segundo plano
	 * @see AsyncTask
	 */
	protected class LoadNextPage extends AsyncTask<String, Void, String>{
		
		private List<VentaProductoDto> newData = null;
		
		@Override
		protected String doInBackground(String... params) {			
			try {
				// Waits 1.5 s before reading. If interrupted, it only logs the error and still
				// reads the page.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				Log.e("AbstractListActivity", e.getMessage());
			}
			// The next page starts at the number of rows already in the adapter. For example, 50
			// rows shown gives rows 50 to 99.
			newData = datasource.getData(
					getListAdapter().getCount(), PAGESIZE);
			return null;
		}
		
		/**
		 * Runs on the UI thread, so the adapter can be changed here. loading is cleared last,
		 * after the footer is removed and the totals are refreshed.
		 */
		protected void onPostExecute(String param) {
			CustomArrayAdapter listAdapter = (CustomArrayAdapter) getListAdapter();
			for(VentaProductoDto product : newData)
				listAdapter.add(product);
			listAdapter.notifyDataSetChanged();
			getListView().removeFooterView(footerView);
			updateDisplayingTextView();
			loading = false;
		}
		
	}
	
	/**
	 * Metodo de de carga para loader
	 * @param firstVisibleItem referencia del primer elemento desplegado en pantalla
	 * @param visibleItemCount cantidad de elementos desplegados en pantalla
	 * @param totalItemCount total de items, sin importar el limite establecido.
	 * @return true si se llego al final de la lista, hay mas datos y no se esta cargando; en caso contrario false.
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,
			int totalItemCount){
		
		boolean hasReachedEnd = false;
		// The end is reached only when the last visible row is the last item and its bottom fits
		// inside the list height.
		if(firstVisibleItem + visibleItemCount == totalItemCount){
			View lastItemOnList = 
					getListView().getChildAt(visibleItemCount - 1);
			if(lastItemOnList != null && getListView().getChildAt(visibleItemCount - 1)
					.getBottom() <= getListView().getHeight())
				
				hasReachedEnd = true;
		}
		
		// There is more data while the adapter holds fewer rows than the datasource.
		boolean moreData = 
				getListAdapter().getCount() < datasource.getSize() ? true : false;
		return moreData && hasReachedEnd &&!loading ? true : false;
	}	
	
}
