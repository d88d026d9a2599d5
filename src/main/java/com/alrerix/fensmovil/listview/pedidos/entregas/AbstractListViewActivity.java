/*
 * Pages delivery records from a Datasource into the list adapter as the user scrolls to the
 * bottom. A subclass passes scroll metrics to load, and when it returns true the subclass runs
 * LoadNextPage. That task reads the next slice on a background thread and appends it on the UI
 * thread. The loading flag is cleared only in onPostExecute, and load refuses while it is set, so
 * one page is fetched at a time.
 */
package com.alrerix.fensmovil.listview.pedidos.entregas;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends ListActivity {

    protected boolean loading = false;
    protected TextView textViewDisplaying;
    protected View footerView;
    protected static final int PAGESIZE = 10;
    protected Datasource datasource;


    /**
     * Formats the navega_display string with the number of rows now in the adapter and the total
     * held by the datasource, for example 20 and 57; datasource must already be assigned.
     */
    protected void updateDisplayingTextView() {
        textViewDisplaying = (TextView) findViewById(R.id.displaying);
        String displaying = String.format( getString(com.alrerix.fensmovil.R.string.navega_display),getListAdapter().getCount(), datasource.getSize() );
        textViewDisplaying.setText( displaying   );
    }

 @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The cast assumes the adapter holds TkEntregaMercanciaMovil rows; a subclass may return
        // null to show no menu for a row.
        TkEntregaMercanciaMovil currentObject = (TkEntregaMercanciaMovil) getListAdapter().getItem(position);
        QuickAction quickAction = createQuickActionsAction(position, currentObject, v);
        if (quickAction != null) {
            quickAction.show();
        }
    }


    protected abstract QuickAction createQuickActionsAction(int position, TkEntregaMercanciaMovil currentObject, View v);




    /**
     * Returns true only when the last row is fully on screen, the datasource has rows not yet
     * shown, and no page is loading.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        boolean lastItem = false;
        // Example: first 10 and visible 10 with total 20 gives 20 == 20, so the last adapter row
        // is among the visible ones.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            // getChildAt indexes the visible children, so visibleItemCount - 1 is the bottom
            // visible row, and its bottom must not pass the list height.
            View lastItemView = (View) getListView().getChildAt(
                    visibleItemCount - 1);
            if (lastItemView != null
                    && lastItemView.getBottom() <= getListView().getHeight())
                lastItem = true;
        }

        // With 20 rows shown of 57, fillList is true; once all 57 are shown it stays false and
        // paging stops.
        boolean fillList = getListAdapter().getCount() < datasource.getSize();
        return fillList && lastItem && !loading;
    }


    /**
     * Reads the next PAGESIZE rows off the UI thread, then appends them and refreshes the counter
     * on the UI thread.
     */
    protected class LoadNextPage extends AsyncTask<String, Void, String> {

        private List<TkEntregaMercanciaMovil> newData = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                // A fixed 1.5 second pause runs before the read; an interrupt is only logged and
                // the read still happens.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Log.e("AbstractListActivity",e.getMessage());
            }
            // The offset is the current adapter count, so each page continues where the list ends;
            // getData clamps the end to the data size.
            newData = datasource.getData( getListAdapter().getCount(), PAGESIZE );
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
            for( TkEntregaMercanciaMovil data : newData ) {
                adapter.add( data );
            }

            adapter.notifyDataSetChanged();
            // The footer is removed and the counter refreshed after the rows are added, so the
            // counter shows the new count.
            getListView().removeFooterView( footerView );
            updateDisplayingTextView();

            // Cleared last so load can allow the next page only after this one is fully shown.
            loading = false;
        }

    }
}
