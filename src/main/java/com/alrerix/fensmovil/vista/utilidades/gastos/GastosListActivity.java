/*
 * Shows the device's expenses newest date first, in pages loaded by the base class, and drives a
 * two-phase sync with the server. Expenses without a server id are uploaded one per request,
 * oldest local id first. The sync only downloads the server's expenses once none is left to
 * upload. A resume reloads the list from the table without contacting the server. The menu also
 * opens the new-expense form and the report, and each row's popup opens the print menu for that
 * expense.
 */
package com.alrerix.fensmovil.vista.utilidades.gastos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.listview.gastos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.gastos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.gastos.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_DescargaGastosByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_RegistraGastoByEmpleado;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionGasto;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Expense list: the expenses stored on the device, newest first. From here a new expense is
 * captured, the report opened and the expenses synchronised: each expense not yet on the server is
 * sent (CallWsTask_RegistraGastoByEmpleado calls sincronizarGastos back after each one), then the
 * server's expenses are downloaded (CallWsTask_DescargaGastosByEmpleado calls upall back).
 */
public class GastosListActivity extends AbstractListViewActivity {

    /**
     * Shared by onCreate and upall, so the first load and every reload list the same rows in the
     * same order.
     */
    private static final String FILTRO = " id_gastos_movil>0 ORDER BY fecha DESC ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Gastos");
        setContentView(R.layout.activity_gastos_list);
        textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);

        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_gasto, new ArrayList<GastoMovil>()));
        // Setting the scroll listener calls onScroll at once, and load() reads the datasource.
        datasource = new Datasource(this, FILTRO);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When load asks for another page, loading is raised before the task starts, as
                // upall also does.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    new SiguientePagina().execute();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the sync item, a resume never contacts the server.
        upall();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_gastos_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_nuevo:
                startActivity(new Intent(this, NuevoGastoActivity.class));
                return true;
            case R.id.menu_reporte:
                Intent reporte = new Intent(this, ReporteGastosActivity.class);
                // The current time in milliseconds and concept id 0 are passed as the report's
                // starting filter.
                reporte.putExtra("fecha_filtro_long", new Date().getTime());
                reporte.putExtra("id_concepto", 0);
                startActivity(reporte);
                return true;
            case R.id.menu_sync:
                sincronizarGastos();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads the list from the local table.
     */
    public void upall() {
        ((CustomArrayAdapter) getListAdapter()).clear();
        datasource = new Datasource(this, FILTRO);
        loading = true;
        new SiguientePagina().execute();
    }

    /**
     * Sends the first expense the server does not have yet (no server id); when none is left,
     * downloads the server's expenses. Working offline, only the list is refreshed.
     */
    public void sincronizarGastos() {
        // In offline mode only the local list is refreshed, and nothing is uploaded or downloaded.
        if (getAdministracion().getTrabajarFueraLinea() == 1) {
            upall();
            return;
        }
        List<GastoMovil> pendientes = new ArrayList<GastoMovil>();
        try {
            // A server id of zero or below marks an expense the server has not taken yet, and
            // ascending local id sends the oldest capture first. If the query throws, the list
            // stays empty and the code goes straight to the download.
            pendientes = new GastoMovilDaoImpl(this).findByDynamicWhere(" id_gasto_servidor<=0 ORDER BY id_gastos_movil ASC ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pendientes.size() > 0) {
            CallWsTask_RegistraGastoByEmpleado registra = new CallWsTask_RegistraGastoByEmpleado();
            registra.setApplicationContext(this);
            registra.setParent_activity_id(CallWsTask_RegistraGastoByEmpleado.PARENT_ACTIVITY_LIST);
            // Only the first pending expense is sent. For example, with local ids 4, 7 and 9
            // pending, 4 goes now, and 7 is picked only when this method runs again and the query
            // returns 7 and 9.
            registra.setGastoMovilDto(pendientes.get(0));
            registra.setIdGasto(pendientes.get(0).getIdMovilGasto());
            registra.execute();
        } else {
            CallWsTask_DescargaGastosByEmpleado descarga = new CallWsTask_DescargaGastosByEmpleado();
            descarga.setApplicationContext(this);
            descarga.setParent_activity_id(CallWsTask_DescargaGastosByEmpleado.PARENT_ACTIVITY_GASTOS_LIST);
            // This branch runs only when nothing is left to upload, so local expenses reach the
            // server before its list is fetched.
            descarga.execute();
        }
    }

    @Override
    protected QuickAction createQuickActions(final int idItem, final GastoMovil itemSeleccionado, View view) {
        // Builds the row's popup with a single print action. The listener captures the selected
        // expense and the popup, which is why both are final.
        final QuickAction qa = new QuickAction(view);
        qa.addActionItem("Imprimir", getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                Intent intent = new Intent(GastosListActivity.this, MenuImpresionGasto.class);
                // The print menu receives the local mobile id, not the server id.
                intent.putExtra("id_movil_gasto", itemSeleccionado.getIdMovilGasto());
                startActivity(intent);
                qa.dismiss();
            }
        });
        return qa;
    }

    /**
     * The base's page loader; its constructor is protected, so it is reached through this
     * subclass.
     */
    private class SiguientePagina extends LoadNextPage {
    }
}
