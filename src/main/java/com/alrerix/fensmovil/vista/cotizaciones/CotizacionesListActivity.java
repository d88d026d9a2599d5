package com.alrerix.fensmovil.vista.cotizaciones;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.listview.cotizacion.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.cotizacion.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.cotizacion.Datasource;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;

/**
 * The employee's stored quotations, paged on scroll. The quotation download task calls updAll once
 * they are stored.
 */
public class CotizacionesListActivity extends AbstractListViewActivity {

    private static final String FILTRO = " 1=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotizaciones_list);
        textViewDisplaying = (TextView) findViewById(R.id.displaying);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_pedidos, new ArrayList<CotizacionMovil>()));
        datasource = new Datasource(this, FILTRO, false, true);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    new CargaPagina().execute();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        updAll();
    }

    /**
     * Reloads the stored quotations and shows the first page again.
     */
    public void updAll() {
        datasource = new Datasource(this, FILTRO, false, true);
        CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
        adapter.clear();
        for (CotizacionMovil cotizacion : datasource.getData(0, PAGESIZE)) {
            adapter.add(cotizacion);
        }
        adapter.notifyDataSetChanged();
        updateDisplayingTextView();
    }

    private class CargaPagina extends LoadNextPage {
    }

    @Override
    protected QuickAction createQuickActions(int position, CotizacionMovil objeto, View v) {
        return null;
    }
}
