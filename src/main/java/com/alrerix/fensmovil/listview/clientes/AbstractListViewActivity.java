/*
 * A base list activity for paged client lists backed by a Datasource. Rows are appended PAGESIZE
 * at a time, and the displayed count is shown as "shown out of total". A subclass calls load()
 * from its scroll handling to decide whether the last row is fully on screen, more data remains
 * and no fetch is running. It then runs LoadNextPage, which fetches the next slice in the
 * background, appends it to the CustomArrayAdapter, removes the footer, refreshes the counter and
 * clears loading. Item clicks open a subclass-built quick action menu, but only while GPS is on;
 * otherwise a dialog explains that GPS is required.
 */
package com.alrerix.fensmovil.listview.clientes;

import android.content.Context;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.demo.fensmovil.R;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.sesion.BaseListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public abstract class AbstractListViewActivity extends BaseListActivity{


    // constants
    protected static final int PAGESIZE = 10; // number of items by page

    private static final int ID_INFO = 1;
    private static final int ID_ACCEPT = 2;
    private static final int ID_UPLOAD = 3;

    // our data container
    protected Datasource datasource;

    /**
     * This class only ever clears the flag, at the end of LoadNextPage. While it is true, load()
     * never asks for another page.
     */
    protected boolean loading = false;

    // when the list is scrolling
    protected boolean scrolling = false;

    // the text view for displaying X
    // out of total
    protected TextView textViewDisplaying;

    /**
     * The footer is removed from the list once a page has been appended.
     */
    protected View footerView;

    // update the text message
    protected void updateDisplayingTextView() {
        // The format receives the adapter's row count followed by the datasource's total, for
        // example 20 and 57.
        textViewDisplaying = (TextView) findViewById(R.id.displaying);
        String textDisplaying =
                String.format(getString(com.alrerix.fensmovil.R.string.navega_display),
                        getListAdapter().getCount(),
                        datasource.getSize());
        textViewDisplaying.setText(textDisplaying);
    }

    // listener run each time we click an item
    // we show the quick action box, or a warning when the GPS is off
    @Override
    protected void onListItemClick(ListView l, final View v, int position, long id) {
        // GPS is checked on every click, not once per screen.
        if(isActiveGPS()) {
            // The adapter must hold ClienteMovil items, or this cast fails.
            ClienteMovil movil = (ClienteMovil) getListAdapter().getItem(position);
            QuickAction quickActions = createQuickActions(position, movil, v);
            // A subclass can return null to show no menu for this row.
            if (quickActions != null) {
                quickActions.show();
            }
        }else{
            final PrettyDialog dialog = new PrettyDialog(v.getContext());
            dialog
                    .setTitle("¡Atención!")
                    .setMessage("Necesita activar el GPS obligatoriamente para realizar acciones")
                    .setIcon(
                            com.alrerix.fensmovil.R.drawable.pdlg_icon_info,     // icon resource
                            com.alrerix.fensmovil.R.color.pdlg_color_green,      // icon tint
                            null     // icon OnClick listener
                    )
                    .addButton(
                            "Ok",                    // button text
                            com.alrerix.fensmovil.R.color.pdlg_color_white,        // button text color
                            com.alrerix.fensmovil.R.color.pdlg_color_blue,         // button background color
                            new PrettyDialogCallback() {     // button OnClick listener
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            }
                    );
            dialog.show();
        }
    }

    /**
     * Builds the quick action menu for the clicked client. Returning null shows nothing.
     */
    protected abstract QuickAction createQuickActions(int position, ClienteMovil item, View v);

    protected boolean load(final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)  {
        // For example, first 10, visible 10 and total 20 gives true, because the end of the list
        // has been reached.
        boolean last = firstVisibleItem + visibleItemCount == totalItemCount;

        // verify the last element is visible
        if (last) {
            // last visible item
            View lastVisibleItem = getListView().getChildAt(visibleItemCount - 1);
            // A bottom row that is only partly visible does not count as reaching the end.
            last = lastVisibleItem != null
                    && lastVisibleItem.getBottom() <= getListView().getHeight();
        }

        // For example, with 20 rows shown, 57 in the datasource, the end reached and no fetch
        // running, this is true. Once all 57 rows are shown, it is false.
        boolean needLoad = getListAdapter().getCount() < datasource.getSize() && last	&& !loading;

        return needLoad;
    }

    /**
     * The String parameter and result types carry nothing: doInBackground ignores its params and
     * returns null.
     */
    protected class LoadNextPage extends AsyncTask<String, Void, String> {
        // fetches the next page of items from the datasource

        private List<ClienteMovil> newData = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Waits 1.5 seconds before fetching. An interrupt is only logged, and the fetch
                // still runs.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                Log.e("AbstractListActivity", e.getMessage());
            }

            // The offset is the adapter's current count, so with 20 rows shown this requests items
            // 20 to 29.
            newData = datasource.getData(getListAdapter().getCount(), PAGESIZE);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The cast requires the list adapter to be a CustomArrayAdapter.
            CustomArrayAdapter adapter = (CustomArrayAdapter)getListAdapter();
            for (ClienteMovil p : newData) {
                adapter.add(p);
            }

            // notify the adapter
            adapter.notifyDataSetChanged();
            // remove the footerview
            getListView().removeFooterView(footerView);
            // update the text view
            updateDisplayingTextView();

            // Cleared last, so that a later scroll can start the next page.
            loading=false;
        }
    }

    protected boolean isActiveGPS() {
        LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        boolean GPS_enabled;
        // A missing LocationManager is treated as GPS being off.
        GPS_enabled = lm != null ? lm.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
        return GPS_enabled;
    }


    private int mSelectedRow = 0;
}
