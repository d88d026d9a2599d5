/*
 * Lists the status reports stored on the device in pages loaded by the base class, and pushes the
 * ones still marked new to the server. Every resume and the sync menu item clear the adapter,
 * rebuild the datasource and load its first page. They then hand every pending row to
 * WsMensajesEstatusEnviarNuevo, unless the administration settings say to work offline. The new
 * item opens EstatusFormActivity, and coming back from it runs onResume, so the list is reloaded
 * and any new status is sent. Rows have no quick actions.
 */
package com.alrerix.fensmovil.vista.utilidades.estatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.EstatusMensajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.listview.estatus.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.estatus.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.estatus.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsMensajesEstatusEnviarNuevo;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Employee status reports: the statuses captured on the device, newest first. A new status is
 * captured with EstatusFormActivity (also reached from the reminder notification of
 * AlarmProcesoRequiereEstatus); statuses not yet on the server are sent, and the sender calls
 * initSync(false) back after each batch so the next pending ones follow.
 */
public class EstatusMensajesListActivity extends AbstractListViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Estatus");
        setContentView(R.layout.activity_estatus_mensajes_list);
        textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
        // The adapter starts empty, and rows arrive only through the page loader.
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_estatus_mensajes, new ArrayList<EstatusMensajeMovil>()));
        // Setting the scroll listener calls onScroll at once, and load() reads the datasource.
        datasource = new Datasource(this);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When load asks for another page, loading is raised before the task starts, the
                // same order initSync follows.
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
        // false, so a plain resume never shows the nothing-pending notice, but it still sends
        // pending statuses.
        initSync(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_estatus_mensajes_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_nuevo:
                startActivity(new Intent(this, EstatusFormActivity.class));
                return true;
            case R.id.menu_sync:
                // true, so a manual sync with nothing pending tells the user so.
                initSync(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads the list from the local table and sends the statuses still pending (nuevo=1) unless
     * working offline; syncServidor only adds a notice when nothing is pending.
     */
    public void initSync(boolean syncServidor) {
        ((CustomArrayAdapter) getListAdapter()).clear();
        // A new datasource is built so the reload reads the table again from the first page.
        datasource = new Datasource(this);
        loading = true;
        new SiguientePagina().execute();

        // Offline mode stops here, after the local reload, so nothing is sent and no notice is
        // shown, even for a manual sync.
        if (getAdministracion().getTrabajarFueraLinea() == 1)
            return;
        List<EstatusMensajeMovil> pendientes = new ArrayList<EstatusMensajeMovil>();
        try {
            // If the query throws, pendientes stays the empty list and is then treated as nothing
            // pending.
            pendientes = new EstatusMensajeMovilDaoImpl(this).findByDynamicWhere(" nuevo=1 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pendientes.size() > 0) {
            // All pending statuses go to the sender in a single call, not one per request.
            WsMensajesEstatusEnviarNuevo envio = new WsMensajesEstatusEnviarNuevo();
            envio.setApplicationContext(this);
            envio.setParent_activity_id(WsMensajesEstatusEnviarNuevo.PARENT_ACTIVITY_MENSAJERIA_ESTATUS);
            envio.setAction(WsMensajesEstatusEnviarNuevo.ACTION_SEND);
            envio.setListaEstatusMensajeMovilDtoEnviar(pendientes);
            envio.iniciarServicio();
        } else if (syncServidor) {
            Toast.makeText(this, "No hay estatus pendientes de enviar.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected QuickAction createQuickActions(int position, EstatusMensajeMovil m, View v) {
        // A status is read in its row; there is nothing to do on it.
        return null;
    }

    /**
     * The base's page loader; its constructor is protected, so it is reached through this
     * subclass.
     */
    private class SiguientePagina extends LoadNextPage {
    }
}
