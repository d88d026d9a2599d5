/*
 * Base screen for a paged list of prospects. The subclass supplies the datasource, the adapter and
 * the per-row popup, and this class decides when more rows are due and appends them. load()
 * reports whether the next page should be fetched. A LoadNextPage task then reads PAGESIZE items
 * starting at the adapter's current count, adds them, removes the footer view and refreshes the "X
 * / Y" counter. load() refuses while loading is true, and onPostExecute is where it goes back to
 * false.
 */
package com.alrerix.fensmovil.listview.prospectos;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.ProspectoMovil;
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

    // The footer View you added to the ListView 
    protected View footerView;

    // Updating "Displaying: X / Y"
    protected TextView textViewDisplaying ;
    /**
     * Fills the navega_display format with the adapter's item count and the datasource total, for
     * example 10 shown of 37.
     */
    protected void updateDisplayingTextView(){
        textViewDisplaying = (TextView) findViewById(R.id.displaying);
        Integer displaying = getListAdapter().getCount(); 
        Integer total = datasource.getSize(); 
        String text = String.format(this.getString(com.alrerix.fensmovil.R.string.navega_display), displaying, total);
        textViewDisplaying.setText(text);
    }

    private int mSelectedRow = 0;//no need
    /**
     * The adapter item at position must be a ProspectoMovil. createQuickActions may return null,
     * and then no popup is shown.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        //create and display QuickActions
        QuickAction qa = createQuickActions(position,(ProspectoMovil) getListAdapter().getItem(position), v);
        if(qa != null){
            qa.show();
        }
    } 

    abstract protected QuickAction createQuickActions(int position, ProspectoMovil prospectoMovil, View view);
    

    protected class LoadNextPage extends AsyncTask<String, Void, String> {
        private List<ProspectoMovil> newData = null;
        @Override
        protected String doInBackground(String... params) {
            //delay of 1.5 seconds
            try { Thread.sleep(1500); } 
            catch (InterruptedException e) {
                Log.e("AbstractListActivity",e.getMessage());
            }
            // The adapter count serves as the offset: with 10 rows shown, this calls getData(10,
            // 10) and receives items 10 to 19.
            newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);              
            return null;
        }
        /**
         * Runs on the UI thread after the fetch. The cast requires the list adapter to be this
         * package's CustomArrayAdapter.
         */
        protected void onPostExecute(String result) {
            CustomArrayAdapter adapter = (CustomArrayAdapter)getListAdapter();
            for(ProspectoMovil item : newData){
                adapter.add(item);    
            }
            adapter.notifyDataSetChanged();
            getListView().removeFooterView(footerView);
            updateDisplayingTextView();
            loading = false;
        }
    }

    /**
     * The last row counts as reached only when it is the final item and its bottom edge lies
     * within the list's height, that is, fully on screen. loadMore turns false once the adapter
     * holds as many items as the datasource.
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
