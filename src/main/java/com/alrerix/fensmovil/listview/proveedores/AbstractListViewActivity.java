/*
 * Base screen for a paged list of suppliers. Subclasses provide the datasource, the
 * CustomArrayAdapter and the popup for a tapped row. load() combines three checks: more data
 * exists, the last row is fully visible, and no fetch is in progress. LoadNextPage waits 1.5
 * seconds, reads the next page from the adapter's count onward, appends it, removes the footer and
 * updates the counter text. The loading flag is cleared in onPostExecute, which allows the next
 * load.
 */
package com.alrerix.fensmovil.listview.proveedores;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends BaseListActivity {
	
	// Context Menu
    private static final int ID_INFO   = 1;
    private static final int ID_ACCEPT = 2;
    private static final int ID_UPLOAD = 3;

    // Paging
    protected static final int PAGESIZE = 10;

    // Data
    protected Datasource datasource;


    // Infinite Scrolling
    protected boolean loading = false;
    protected boolean scrolling = false;

    // The footer View you added to the ListView 
    protected View footerView;

    // Updating "Displaying: X / Y"
    protected TextView textViewDisplaying ;
    /**
     * Shows the adapter's current count against datasource.getSize() using the navega_display
     * string format.
     */
    protected void updateDisplayingTextView(){
    	textViewDisplaying = (TextView) findViewById(R.id.displaying);
    	Integer displaying = getListAdapter().getCount(); 
    	Integer total = datasource.getSize(); 
        String text = String.format(this.getString(com.alrerix.fensmovil.R.string.navega_display), displaying, total);
        textViewDisplaying.setText(text);
    }
    

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The tapped item is cast to ProveedorMovil. A null QuickAction from the subclass means
        // nothing is shown.
        QuickAction qa = createQuickActions(position,(ProveedorMovil) getListAdapter().getItem(position), v);
        if(qa != null){
        	qa.show();
        }
    }

    private int mSelectedRow = 0;//no need
    protected abstract QuickAction createQuickActions(int position, ProveedorMovil proveedorMovil, View view) ;
    
    protected class LoadNextPage extends AsyncTask<String, Void, String> {
    	private List<ProveedorMovil> newData = null;
    	@Override
    	protected String doInBackground(String... params) {
    		//delay of 1.5 seconds
    		try { Thread.sleep(1500); } 
    		catch (InterruptedException e) {
    			Log.e("AbstractListActivity",e.getMessage());
            }
    		// Uses the adapter count as offset, so with 20 rows on screen and 25 suppliers this
    		// returns items 20 to 24.
    		newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);              
            return null;
        }
        /**
         * Runs on the UI thread. The adapter must be this package's CustomArrayAdapter, and the
         * new items are appended after the existing ones.
         */
        protected void onPostExecute(String result) {
            CustomArrayAdapter adapter = (CustomArrayAdapter)getListAdapter();
            for(ProveedorMovil item : newData){
                adapter.add(item);    
            }
            adapter.notifyDataSetChanged();
            getListView().removeFooterView(footerView);
            updateDisplayingTextView();
    		loading = false;
        }
    }
    
    /**
     * The last child's bottom must not exceed the list height, so a partly hidden final row does
     * not yet trigger a load.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount){
    	boolean lastItem = firstVisibleItem + visibleItemCount == totalItemCount;
    	if (lastItem) {
    		lastItem = getListView().getChildAt(visibleItemCount - 1) != null && getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight();
    	}
    	boolean loadMore = getListAdapter().getCount() < datasource.getSize(); 
    	// 1. Has more data? 2. On last item? 3. Not loading already?
    	return loadMore && lastItem && !loading;
	}

}
