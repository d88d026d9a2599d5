/*
 * The list starts empty and is filled by updAll, which runs on every resume and rebuilds the
 * datasource, so returning from the order screen shows current data. Further pages come from the
 * inherited loader: the scroll listener asks the base's load() whether to fetch, raises loading
 * and starts CargaPagina. Quotation rows offer no quick actions.
 */
package com.alrerix.fensmovil.vista.cotizaciones;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.listview.cotizacion.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.cotizacion.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.cotizacion.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetCotizacionesByEmpleado;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The employee's stored quotations, paged on scroll. The quotation download task calls updAll once
 * they are stored. "Nueva cotización" asks for the client and opens the order screen as a quotation
 * (its "cotizar" extra).
 */
public class CotizacionesListActivity extends AbstractListViewActivity {

    /**
     * " 1=1" matches every row, so no stored quotation is filtered out.
     */
    private static final String FILTRO = " 1=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cotizaciones_list);
        textViewDisplaying = (TextView) findViewById(R.id.displaying);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_pedidos, new ArrayList<CotizacionMovil>()));
        // updAll builds this datasource again with the same arguments on every resume.
        datasource = new Datasource(this, FILTRO, false, true);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading is raised before the task starts, so it is already set for the scroll
                // events that arrive while the page loads.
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
        // Reloads on every resume, including the first, because onCreate only installs an empty
        // adapter.
        updAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_cotizaciones_list, menu);
        return true;
    }

    /**
     * Sync downloads the employee's quotations; the task calls updAll() back once they are stored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync_cotizaciones) {
            CallWsTask_GetCotizacionesByEmpleado task = new CallWsTask_GetCotizacionesByEmpleado();
            task.setApplicationContext(this);
            task.setParent_activity_id(CallWsTask_GetCotizacionesByEmpleado.PARENT_ACTIVITY_COTIZACION);
            task.setSincronizacionForzadaUsuario(true);
            task.execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the stored quotations and shows the first page again.
     */
    public void updAll() {
        // A new datasource is created so that rows stored since the last load are read. The
        // adapter is then emptied and refilled with only the first PAGESIZE rows, starting at 0;
        // later pages arrive by scrolling.
        datasource = new Datasource(this, FILTRO, false, true);
        CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
        adapter.clear();
        for (CotizacionMovil cotizacion : datasource.getData(0, PAGESIZE)) {
            adapter.add(cotizacion);
        }
        adapter.notifyDataSetChanged();
        updateDisplayingTextView();
    }

    public void btnNuevaCotizacion_click(View view) {
        // All stored clients label the dialog. The list is final so the click handler can take the
        // client at the same index, e.g. which = 2 opens clientes.get(2). With no clients the
        // dialog shows no items.
        final List<ClienteMovil> clientes = new ClienteMovilDaoImpl(this).findAll();
        String[] nombres = new String[clientes.size()];
        for (int i = 0; i < nombres.length; i++) {
            nombres[i] = clientes.get(i).getRazonSocial();
        }
        new AlertDialog.Builder(this).setTitle(R.string.cotizacion_nueva)
                .setItems(nombres, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CotizacionesListActivity.this, PedidoNuevoProActivity.class);
                        // The key is a literal equal to ClienteMovil's fully qualified class name.
                        intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", clientes.get(which));
                        intent.putExtra("cotizar", true);
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Named subclass that lets this activity instantiate the base's page task. It adds nothing.
     */
    private class CargaPagina extends LoadNextPage {
    }

    @Override
    protected QuickAction createQuickActions(int position, CotizacionMovil objeto, View v) {
        // Null means quotation rows get no quick-action menu.
        return null;
    }
}
