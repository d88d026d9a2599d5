/*
 * Pages product records from a Datasource into the list adapter as the user scrolls, on top of
 * BaseListActivity. A subclass passes scroll metrics to load, and on true it runs LoadNextPage.
 * That task reads the next 100 rows in the background and appends them on the UI thread. Taps on a
 * row go to the subclass's createQuickActions. The loading flag blocks overlapping loads until
 * onPostExecute clears it.
 */
package com.alrerix.fensmovil.listview.productos;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends BaseListActivity {

    protected boolean loading = false;
    protected TextView textViewDisplaying;
    protected View footerView;
    /**
     * Each page adds up to 100 rows.
     */
    protected static final int PAGESIZE = 100;
    protected Datasource datasource;
    private int mSelectedRow=0;
    private static final int ID_INFO = 1;
    private static final int ID_ACCEPT = 2;
    private static final int ID_UPLOAD = 3;


    protected void updateDisplayingTextView() {
        textViewDisplaying = (TextView) findViewById(R.id.displaying);
        // Shows how many rows the adapter holds against the datasource total, for example 100 and
        // 340.
        String displaying = String.format( getString(com.alrerix.fensmovil.R.string.navega_display),getListAdapter().getCount(), datasource.getSize() );
        textViewDisplaying.setText( displaying   );
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The cast assumes the adapter holds ConceptoMovil rows; returning null from
        // createQuickActions shows no menu.
        ConceptoMovil currentObject = (ConceptoMovil) getListAdapter().getItem(position);
        QuickAction quickAction = createQuickActions(position, currentObject, v);
        if (quickAction != null) {
            quickAction.show();
        }
    }

    protected abstract QuickAction createQuickActions(int position, ConceptoMovil currentProduct, View view);


    /**
     * True only when the last row is fully visible, more rows remain in the datasource, and no
     * page is loading.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        boolean lastItem = false;
        // Example: first 95, visible 5, total 100; 95 + 5 == 100, so the bottom row of the adapter
        // is on screen.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            // getChildAt counts visible children, so index visibleItemCount - 1 is the bottom
            // visible row, and its bottom must fit within the list height.
            View lastItemView = (View) getListView().getChildAt(
                    visibleItemCount - 1);
            if (lastItemView != null
                    && lastItemView.getBottom() <= getListView().getHeight())
                lastItem = true;
        }

        // With 100 rows shown of 340 this is true; at 340 of 340 it becomes false and paging ends.
        boolean fillList = getListAdapter().getCount() < datasource.getSize();
        return fillList && lastItem && !loading;
    }

    
    /**
     * Reads the next page off the UI thread and appends it on the UI thread.
     */
    protected class LoadNextPage extends AsyncTask<String, Void, String> {

        private List<ConceptoMovil> newData = null;
        public LoadNextPage() { }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A fixed 1.5 second pause comes before the read; an interrupt is logged and the
                // read still runs.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Log.e("AbstractListActivity",e.getMessage());
            }
            // The offset is the adapter count, so 100 rows shown gives rows 100 to 199, or fewer
            // at the end of the data.
            newData = datasource.getData( getListAdapter().getCount(), PAGESIZE );
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
            for( ConceptoMovil data : newData ) {
                adapter.add( data );
            }

            adapter.notifyDataSetChanged();
            // The footer is removed and the counter updated only after the new rows are in the
            // adapter.
            getListView().removeFooterView( footerView );
            updateDisplayingTextView();

            // Cleared last so load permits the next page only after this one is applied.
            loading = false;
        }

    }
}
