/*
 * Base screen for agenda lists that shows AgendaMovil rows ten at a time from a Datasource and
 * shows how many rows are loaded out of the total. A subclass passes the scroll position to load,
 * which says whether the next page should be fetched. LoadNextPage then reads that page off the UI
 * thread, appends it to the CustomArrayAdapter on the UI thread, removes the footer view and
 * refreshes the count. load returns false while the shared loading flag is true, and onPostExecute
 * resets the flag to false. Tapping a row shows the QuickAction menu that the subclass builds.
 */
package com.alrerix.fensmovil.listview.agenda;

import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity  extends BaseListActivity {
	protected static final int PAGESIZE = 10;

    protected boolean loading = false;

    protected Datasource datasource;

    protected View footerView;
    protected TextView textViewDisplaying;
    
    protected void updateDisplayingTextView() {
        // textViewDisplaying must already hold a view when this runs, because its colour is set
        // before the lookup on the next line refreshes it.
        textViewDisplaying.setTextColor(Color.BLACK);
        textViewDisplaying = (TextView)findViewById(R.id.displaying);
        // The first value is the number of rows loaded and the second is the datasource total, so
        // 20 loaded out of 35 fills the format with 20 and 35.
        String displaying = String.format(getString(com.alrerix.fensmovil.R.string.navega_display), getListAdapter().getCount(), datasource.getSize());
        textViewDisplaying.setText(displaying);
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
            // The adapter must hold AgendaMovil items for this cast to succeed, and a null menu
            // means nothing is shown.
            QuickAction actionGroup = createQuickActions(position, (AgendaMovil) getListAdapter().getItem(position), v);
            if (actionGroup != null) {
            	actionGroup.show();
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
        // The last visible position must be the last item, e.g. first 5 plus 6 visible equals a
        // total of 11.
        boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
        if (loadMore) {
            // The last visible child must also fit fully inside the list, with its bottom at or
            // above the list's height.
            loadMore = getListView().getChildAt(visibleItemCount - 1) != null && getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight();
        }
        return moreRecords && loadMore && !loading;
    }

    protected class LoadNextPage extends AsyncTask<String, Void, String> {
        private List<AgendaMovil> newData = null;

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // delay 1.5 seconds
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Log.e("AbstractListActivity", e.getMessage());
            }
            // The offset is the current adapter count, so each page continues where the last one
            // ended: with 10 rows loaded it reads rows 10 to 19.
            newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
            for (AgendaMovil article : newData) {
                adapter.add(article);
            }
            adapter.notifyDataSetChanged();
            getListView().removeFooterView(footerView);
            updateDisplayingTextView();
            loading = false;
        }
    }
    
    /**
     * The subclass builds the menu for the tapped row and may return null to show none.
     */
    protected abstract QuickAction createQuickActions(int position, AgendaMovil agenda, View v);

}
