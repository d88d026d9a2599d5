/*
 * Lists active prospects from the local database in pages, using the paging state inherited from
 * AbstractListViewActivity: datasource, the loading flag, footerView and LoadNextPage. The scroll
 * listener asks the base whether another page is due and starts CargaPagina. initSync clears the
 * list and loads it again from the first page; when asked, it also starts uploading pending
 * prospects one at a time through CallWsTask_InsertaActualizaProspecto. Each row's quick action
 * sends only that prospect. The public callbacks from the client-creation flow show a toast, and
 * on success or offline they reload the list.
 */
package com.alrerix.fensmovil.vista.prospecto;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.listview.prospectos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.prospectos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.prospectos.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_InsertaActualizaProspecto;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.ArrayList;
import java.util.List;

/**
 * Prospect list (Utilidades > Prospectos): the active prospects stored on the device, paged as the
 * list scrolls. "Sincronizar" sends the pending prospects (new or modified) one after another:
 * CallWsTask_InsertaActualizaProspecto calls initSync(true) back after each one the server accepts.
 * WsSetCliente reports here the result of turning a prospect into a client.
 */
public class ProspectosListActivity extends AbstractListViewActivity {

    /**
     * WHERE fragments handed to Datasource: every active prospect for display, and the active ones
     * still to upload.
     */
    private static final String WHERE_ACTIVOS = " id_estatus=1 ";
    private static final String WHERE_PENDIENTES = " id_estatus=1 AND (nuevo=1 OR modificado=1) ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prospectos_list);
        // Spinner added as the list footer while a page is loading.
        footerView = new ProgressBar(this);
        // Set before any page load starts; initSync replaces it with a fresh one.
        datasource = new Datasource(this, WHERE_ACTIVOS);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_prospectos, new ArrayList<ProspectoMovil>()));
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When the base's load says another page is needed, loading is set at once. This
                // keeps later scroll events from starting a second CargaPagina for the same page.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    getListView().addFooterView(footerView);
                    new CargaPagina().execute();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the form, so a newly saved prospect
        // shows up. No upload happens here.
        initSync(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_prospectos_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_nuevo_prospecto) {
            // the form saves the prospect; onResume reloads the list with it
            startActivity(new Intent(this, ProspectoFormActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.menu_sync) {
            initSync(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the list from the database; with syncServidor, sends the first pending prospect
     * (the task calls this again after each success, so the rest follow one by one).
     */
    public void initSync(boolean syncServidor) {
        ((CustomArrayAdapter) getListAdapter()).clear();
        // A fresh Datasource restarts paging from the first page, in step with the adapter just
        // cleared.
        datasource = new Datasource(this, WHERE_ACTIVOS);
        // Marked as loading before the first page, so the scroll listener does not start another
        // load while this one runs.
        loading = true;
        new CargaPagina().execute();

        if (syncServidor) {
            // Reads only the first pending row (offset 0, one row). The next row is read when the
            // task calls initSync(true) again after a success. With three pending prospects, three
            // tasks therefore run one after another.
            List<ProspectoMovil> pendientes = new Datasource(this, WHERE_PENDIENTES).getData(0, 1);
            // A null result and an empty one both mean there is nothing to send.
            if (pendientes == null || pendientes.isEmpty()) {
                Toast.makeText(this, "No hay prospectos pendientes de sincronizar.", Toast.LENGTH_SHORT).show();
            } else {
                enviarProspecto(pendientes.get(0), true);
            }
        }
    }

    private void enviarProspecto(ProspectoMovil prospecto, boolean multipleUpload) {
        CallWsTask_InsertaActualizaProspecto task = new CallWsTask_InsertaActualizaProspecto();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_InsertaActualizaProspecto.PARENT_ACTIVITY_PROSPECTO_LIST_ACTIVITY);
        task.setProspectoMovilDto(prospecto);
        // True only from initSync, so the task continues the chain; the per-row action passes
        // false so only that prospect is sent.
        task.setMultipleUpload(multipleUpload);
        task.execute();
    }

    /** The base's page loader (its constructor is protected). */
    private class CargaPagina extends LoadNextPage {
    }

    @Override
    protected QuickAction createQuickActions(int position, final ProspectoMovil prospectoMovil, View view) {
        // Offers one action per row: "Sincronizar" sends this prospect alone, whether or not it is
        // pending.
        QuickAction qa = new QuickAction(view);
        qa.addActionItem("Sincronizar", null, new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem action) {
                enviarProspecto(prospectoMovil, false);
            }
        });
        return qa;
    }

    public void crearClienteServidor_Exito(WSResponseInsert insertResponse, ProspectoMovil prospecto, ClienteMovil cliente) {
        Toast.makeText(this, "Cliente creado en el servidor con ID " + insertResponse.getIdObjetoCreado(), Toast.LENGTH_LONG).show();
        // Reloads from the database without uploading anything.
        initSync(false);
    }

    public void crearClienteServidor_Error(WSResponseInsert insertResponse, ProspectoMovil prospecto) {
        // insertResponse may be null; in that case, or when the message is null, nothing follows
        // the colon.
        String msg = insertResponse != null ? insertResponse.getMsgError() : null;
        Toast.makeText(this, "No se pudo crear el cliente en el servidor: " + (msg != null ? msg : ""), Toast.LENGTH_LONG).show();
    }

    public void crearClienteServidor_FueraLinea() {
        Toast.makeText(this, "Sin conexión: el cliente se guardó en el equipo y se enviará después.", Toast.LENGTH_LONG).show();
        // Reloads the list from the database; nothing is uploaded.
        initSync(false);
    }
}
