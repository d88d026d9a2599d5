package com.alrerix.fensmovil.listview.cotizacion;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.List;

/**
 * List screen that pages quotations from Datasource, PAGESIZE rows at a time, with a footer shown
 * while loading.
 */
public abstract class AbstractListViewActivity extends BaseListActivity {
	
	protected static int PAGESIZE = 10;
	
	//Datasource
	protected Datasource datasource;
	protected View footerView;
	protected TextView textViewDisplaying;
	
	
	//Implementa la paginación
	protected boolean loading = false;
	
	/**
	 * Muestra un cuadro de texto con el numero de elementos (searchlimit) mostrados
	 * por el número de elementos de la búsqueda (searchrecords)
	 */
	protected void updateDisplayingTextView(){
		textViewDisplaying = (TextView)findViewById(R.id.displaying);
	
		String fullText =String.format(getString(com.alrerix.fensmovil.R.string.navega_display),
				getListAdapter().getCount(),datasource.getSIZE());
		
		textViewDisplaying.setText(fullText);
        
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    CotizacionMovil object = (CotizacionMovil)getListAdapter().getItem(position);
	    QuickAction dialog;
	    
        //Show Dialog here
    	dialog = createQuickActions(position, object,v);
    	if(dialog !=null){
    		dialog.show();
    	}
    	    	
	}
	
	//QuickActions
	protected abstract QuickAction createQuickActions(int position, CotizacionMovil objeto, View v); 

	/**
	 * Contiene la logica para determinar si debe cargar los nuevos datos
	 * en esta página
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean b1 = false;
		boolean b2 = false;
		
		// b1 holds only when the last row is on screen and its bottom fits within the list height,
		// so a partly cut-off last row does not trigger a load.
		if(firstVisibleItem + visibleItemCount == totalItemCount){
			if(getListView().getChildAt(visibleItemCount -1) != null){
                //Last element of the visible screen
				b1 = getListView().getChildAt(visibleItemCount -1).getBottom() <= getListView().getHeight();
			}
			
		}
		
		// b2 stops paging once the adapter shows every record the datasource holds.
		if(getListAdapter().getCount() < datasource.getSIZE()){
			b2 = true;
		}
		
		// The loading flag keeps a second page request from starting while one is running;
		// LoadNextPage clears it.
		return b1 && b2 && !loading;
	}

	//Carga la siguiente página de datos en segundo plano
	protected class LoadNextPage extends AsyncTask<String, Void, String>{
		
		
		private List<CotizacionMovil> newData = null;
		
		@Override
		protected String doInBackground(String...values){
			
			try{
				// The 1.5 s pause only delays the page; an interruption is logged and loading
				// still continues.
				Thread.sleep(1500);
			}catch(Exception ex){
				LOG.e(getClass().getSimpleName(),"doInBg","Error: "+ex.toString(),getApplicationContext());
			}
			
			// The offset is the adapter's current count, so pages follow on only if nothing else
			// adds rows.
			newData = datasource.getData(getListAdapter().getCount(),PAGESIZE);
			return null;
			
		}
		
		@Override
		protected void onPostExecute(String value){
				
				CustomArrayAdapter adapter =(CustomArrayAdapter)getListAdapter();
				
				for(CotizacionMovil object:newData){
					adapter.add(object);
				}
				
				adapter.notifyDataSetChanged();
				getListView().removeFooterView(footerView);
				updateDisplayingTextView();
				
				// Cleared last, after rows and footer are updated, so the next scroll can request
				// another page.
				loading = false;
		}
			
	}

}
