package com.alrerix.fensmovil.listview.estatus;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

/**
 * Base for paged list screens: pages of PAGESIZE rows are read from Datasource and appended while
 * the user scrolls to the end.
 */
public abstract class AbstractListViewActivity extends BaseListActivity {
	
	protected static final int PAGESIZE = 10;
	protected View footerView; // Pie del listview activity
	protected boolean loading = false;  // Indica si se esta cargando una pagina
	protected Datasource datasource;  // Conector a los datos
	private int mSelectedRow = 0;   
	protected TextView textViewDisplaying;
	
	/**
	 * Actualiza el texto de controlador de cuantos registro aparecen del total
	 */
	protected void updateDisplayingTextView() {
		textViewDisplaying = (TextView) findViewById(R.id.displaying);

     // Example: with 20 rows shown out of 57, the text gets 20 and 57 as its two format arguments.
     String display = String.format(getString(com.alrerix.fensmovil.R.string.navega_display),
      getListAdapter().getCount(),
      datasource.getSize()
     );

    	 textViewDisplaying.setText(display);
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	       
			
			EstatusMensajeMovil m = (EstatusMensajeMovil) getListAdapter().getItem(position);

        QuickAction mQuickAction  = createQuickActions(position, m,v);       
       
        if(mQuickAction!=null){
        	mQuickAction.show();
        }
        

	}
	
	/**
	 * Configura el control de agregar mas paginas al llegar al final y activar el 
	 * listener para cargar mas registros al list view
	 * 
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 * @return true si se debe cargar la siguiente pagina
	 */
	protected boolean load(int firstVisibleItem, int visibleItemCount,	int totalItemCount) {
		
        // True only when the last adapter row is among the visible ones, e.g. first 10 + 5 visible
        // == 15 total.
        boolean loadMore =  /* maybe add a padding */
            firstVisibleItem + visibleItemCount == totalItemCount;
        
                
       
		if(loadMore){			
								
			// getChildAt counts visible children, so visibleItemCount - 1 is the last one on
			// screen; it can be null while many scroll events arrive.
			loadMore = this.getListView().getChildAt(visibleItemCount - 1 ) != null  // atento a que no sea nulo -cuando muchos eventos 
	        && this.getListView().getChildAt(visibleItemCount - 1)	.getBottom() <= this.getListView().getHeight();  // el ultimo elemento visible esta dentro de la lista
			
		}
		// Loading stops once every record is in the adapter, and the loading flag keeps a second
		// page request from starting while one is in progress.
		loadMore = this.getListAdapter().getCount() < this.datasource.getSize()  /* maybe add a padding */
		 && loadMore && !loading  ;
		
		
		
		return loadMore;
	}
	 /**
     * Accion para los controles por cada registro 
     * 
     * @param position
     * @param m
     * @param v
	 * @return la accion a mostrar, o null si no hay
     */
    abstract  protected QuickAction createQuickActions(final int position,final EstatusMensajeMovil m,final View v );
	
    
    /**
     * Tarea asincrona para los procesos en background
     *
     */
    protected class LoadNextPage extends AsyncTask<String, Void, String> {
    	
        /**
		 * Registros a agregar al listvew
		 */
		private List<EstatusMensajeMovil> newData = null; 
        
		
		/**
         * Corre en paralelo a la interfaz de usuario
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                // Waits 1.5 seconds before each page is read; an interrupt only logs and the read
                // still runs.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Log.e("AbstractListActivity", e.getMessage());
            }


            // The offset is the current adapter count, so each page continues right after the rows
            // already shown.
            newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
            
            return null;
        }



        /**
         * Ha terminado la tarea se ejecuta en hilo de interfaz de usuario
         */
        @Override
        protected void onPostExecute(String result) {

        	CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
        
            
        	// Assumes the list adapter is a CustomArrayAdapter; another adapter type fails with
        	// ClassCastException.
        	for(EstatusMensajeMovil o : newData){
        		adapter.add(o);       
        	}
        
            adapter.notifyDataSetChanged();  // Notificar al adapter de los cambios
            
            
            getListView().removeFooterView(footerView); // Se quita el pie del listview
        
            
            updateDisplayingTextView(); // Actualizar el texto de cuantos registros hay
           

            // Cleared last so a new page can be requested only after rows, footer and counter are
            // updated.
            loading = false;
        }


	
    }


	
}
