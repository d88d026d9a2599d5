/*
 * Base list screen that shows abono records in pages of PAGESIZE rows taken from a Datasource.
 * Scroll handling can call load to ask whether the list is at its end, has rows left and has no
 * fetch running. LoadNextPage then fetches the next page off the UI thread, appends it to the
 * CustomArrayAdapter, removes the footer and refreshes the count text. The loading flag keeps
 * fetches from overlapping: load refuses while it is set, and LoadNextPage clears it when
 * finished. Tapping a row passes its abono to the subclass's createQuickActions to build a popup.
 */
package com.alrerix.fensmovil.listview.abonos;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

public abstract class AbstractListViewActivity extends BaseListActivity {

    protected static final int PAGESIZE = 10;
    protected TextView textViewDisplaying;
    protected boolean loading = false;
    protected View footerView;
    protected Datasource datasource;

    protected void updateDisplayingTextView() {
        textViewDisplaying = (TextView) findViewById(R.id.displaying);

        // Fills navega_display with the adapter's row count and then the datasource total, for
        // example 10 and 23 after the first page of 23 rows.
        String display = String.format(getString(com.alrerix.fensmovil.R.string.navega_display), getListAdapter().getCount(), datasource.getSize());
        textViewDisplaying.setText(display);
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {
        // The adapter item is cast to CobranzaAbonoMovil, so the adapter must hold only those; a
        // subclass that returns null shows no menu.
        QuickAction action = createQuickActions(position, (com.alrerix.fensmovil.dto.CobranzaAbonoMovil) getListAdapter().getItem(position), v);
        if (action != null) {
            action.show();
        }
    }

    protected abstract QuickAction createQuickActions(int position, com.alrerix.fensmovil.dto.CobranzaAbonoMovil item, View v);

    /**
     * Returns true only when the last row sits fully inside the list, more rows remain and no page
     * is loading. For example, first 5 plus visible 5 equals total 10, child 4 ends within the
     * list height, and 10 of 23 rows are shown, so the result is true.
     */
    protected boolean load(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean isScroll = false;
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            // getChildAt indexes only the children on screen, so visibleItemCount - 1 is the last
            // visible row; it can be null before layout.
            if (getListView().getChildAt(visibleItemCount - 1) != null) {
                if (getListView().getChildAt(visibleItemCount - 1).getBottom() <= getListView().getHeight()) {
                    isScroll = true;
                }
            }
        }

        return (getListAdapter().getCount() < datasource.getSize()) && isScroll && !loading;
    }

    protected class LoadNextPage extends AsyncTask<String, Void, String> {
        private List<com.alrerix.fensmovil.dto.CobranzaAbonoMovil> newData = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Fixed 1.5 s pause before fetching; an interrupt is only logged, and the fetch
                // still runs.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Log.e("AbstractListActivity", e.getMessage());
            }

            // Each page starts at the adapter's current count, so pages chain as rows 0-9, then
            // 10-19, and so on.
            newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);
            return null;
        }

        @Override
        protected void onPostExecute(String responseBody) {
        	CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
            for (com.alrerix.fensmovil.dto.CobranzaAbonoMovil item : newData) {
                adapter.add(item);
            }
            adapter.notifyDataSetChanged();
            getListView().removeFooterView(footerView);
            updateDisplayingTextView();

            // The flag is cleared last, so load allows the next page only after the rows, footer
            // and count text are updated.
            loading = false;
        }
    }
}
