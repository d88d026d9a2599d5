/*
 * Base ListActivity for grouping CobranzaAbonoMovil payments, paging them from a Datasource ten at
 * a time with a count of loaded rows out of the total. A subclass calls load with its scroll
 * position to ask whether to fetch. LoadNextPage then reads the next slice in the background,
 * appends it to the CustomArrayAdapter on the UI thread, drops the footer and updates the count.
 * The loading flag makes load return false until onPostExecute resets it.
 */
package com.alrerix.fensmovil.listview.agrupar;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;

import java.util.List;

public abstract class AbstractListViewActivity  extends ListActivity {
	protected static final int PAGESIZE = 10;

    protected boolean loading = false;

    protected Datasource datasource;

    protected View footerView;
    protected TextView textViewDisplaying;
    
    protected void updateDisplayingTextView() {
        // The field must already point to a view here, because its colour is set before
        // findViewById refreshes it.
        textViewDisplaying.setTextColor(Color.BLACK);
        textViewDisplaying = (TextView)findViewById(R.id.displaying);
        String displaying = String.format(getString(com.alrerix.fensmovil.R.string.navega_display), getListAdapter().getCount(), datasource.getSize());
        textViewDisplaying.setText(displaying);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// If looking up or casting the tapped item throws, a short toast is shown and the activity
    	// keeps running.
    	try{
    		CobranzaAbonoMovil cam=(CobranzaAbonoMovil)getListAdapter().getItem(position);
    	}catch(Exception ex){
			Toast.makeText(this, "Ocurrio un error al buscar la información", Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * Determines whether the list is showing the last row (footer does not count)
     * of the data returned so far and more data is available and not already loading.
     */
    protected boolean load(int firstVisibleItem,
                         int visibleItemCount,
                         int totalItemCount) {
        boolean moreRecords = getListAdapter().getCount() < datasource.getSize();
        // Example: first 3 plus 7 visible equals a total of 10, so the last item is on screen.
        boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
        if (loadMore) {
            // The last visible child must also end inside the list's height, which means it is
            // fully shown.
            loadMore = getListView().getChildAt(visibleItemCount - 1) != null && getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight();
        }
        // With 10 rows in the adapter and 10 in the datasource, moreRecords is false and no page
        // is requested.
        return moreRecords && loadMore && !loading;
    }

    protected class LoadNextPage extends AsyncTask<String, Void, String> {
        private List<CobranzaAbonoMovil> newData = null;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // delay 1.5 seconds
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Log.e("AbstractListActivity", e.getMessage());
            }
            // The offset is the adapter count read from the background thread, so with 20 rows
            // loaded it asks for rows 20 to 29.
            newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
            return null;
        }

        @SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {
            CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
            for (CobranzaAbonoMovil article : newData) {
                adapter.add(article);
            }
            adapter.notifyDataSetChanged();
            // The footer is removed only after the new rows are in the adapter.
            getListView().removeFooterView(footerView);
            updateDisplayingTextView();
            loading = false;
        }
    }

}
