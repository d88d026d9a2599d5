/*
 * Shows active clients from the local table, paged on scroll, and narrows them with a search box.
 * While the box holds text, scroll paging is off and the adapter holds only the datasource's
 * search results. Clearing the box rebuilds the datasource and reloads the first page. Touching a
 * client opens the order screen in quick-sale mode with that client and closes this picker. The
 * public download, category, reload and failure methods are the points the sync services call
 * during a catalog download, and updAll ends it.
 */
package com.alrerix.fensmovil.vista.venta.cliente;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.listview.clientes.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.clientes.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.clientes.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetClienteCategoriaByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClientesWithLimit;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPrecioEspecialWithLimits;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalCatalogoClientesByEmpleado;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.project.fensmovil.util.Constantes.Constantes;
import com.alrerix.sgfens.ws.response.ConsultaClientesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Client picker of the Kepler quick sale: the active clients stored on the device, paged and
 * searchable; the client touched opens PedidoNuevoProActivity as a quick sale with him
 * ("venta_rapida", "cliente_movil_dato").
 * "Descargar" syncs the catalog first, with the same chain as the client lists
 * (WsGetTotalCatalogoClientesByEmpleado -> descargaClientes() -> WsGetClientesWithLimit ->
 * consultaCategorias() -> CallWsTask_GetClienteCategoriaByEmpleado -> updAll()), special prices
 * paged through decargaPrecioEspecial().
 */
public class ListadoClientesActivity extends AbstractListViewActivity {

    /**
     * Filter given to every datasource built here.
     */
    private static final String WHERE_ACTIVOS = " status=1 ";

    private EditText editBusqueda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes_list_pro);
        // Progress spinner added below the rows when a scroll starts a page load.
        footerView = new ProgressBar(this);
        editBusqueda = (EditText) findViewById(R.id.edit_busqueda_cliente);
        datasource = new Datasource(this, WHERE_ACTIVOS, false);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_clientes, new ArrayList<ClienteMovil>()));
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging runs only with an empty search box; otherwise the adapter holds search
                // results, and loading more pages would mix in rows that do not match.
                if (editBusqueda.getText().length() == 0 && load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    getListView().addFooterView(footerView);
                    new CargaPagina().execute();
                }
            }
        });
        editBusqueda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, runs the search again, and an emptied box brings
                // paging back.
                buscar(s);
            }
        });
        // The first page loads right away instead of waiting for a scroll.
        fillAndResetList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_clientes_list_pro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_descargar_clientes) {
            WsGetTotalCatalogoClientesByEmpleado ws = new WsGetTotalCatalogoClientesByEmpleado();
            ws.setApplicationContext(this);
            ws.setParent_activity_id(WsGetTotalCatalogoClientesByEmpleado.PARENT_ACTIVITY_LIST_CLIENT_SELECT);
            // Only the first call of the download chain is made here; the later steps come back
            // through the public methods below.
            ws.execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The client touched gets the quick sale (the main menu opens this list for it with Kepler). */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        ClienteMovil cliente = (ClienteMovil) getListAdapter().getItem(position);
        // The client goes to the order screen as an extra under Constantes.CLIENTEMOVILDATA, so
        // ClienteMovil has to be Serializable or Parcelable.
        startActivity(new Intent(this, PedidoNuevoProActivity.class).putExtra("venta_rapida", true)
                .putExtra(Constantes.CLIENTEMOVILDATA, cliente));
        // Closed, so Back from the order does not return to the picker.
        finish();
    }

    private void fillAndResetList() {
        ((CustomArrayAdapter) getListAdapter()).clear();
        // Rebuilt so the reload reads the table again, including rows stored by a sync.
        datasource = new Datasource(this, WHERE_ACTIVOS, false);
        loading = true;
        new CargaPagina().execute();
    }

    private void buscar(CharSequence texto) {
        // Null or empty text is treated as clearing the search.
        if (texto == null || texto.length() == 0) {
            fillAndResetList();
            return;
        }
        CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
        adapter.clear();
        // The results replace the adapter contents in one go, with no paging, and an empty result
        // leaves an empty list.
        List<ClienteMovil> encontrados = datasource.search(texto);
        for (ClienteMovil cliente : encontrados) {
            adapter.add(cliente);
        }
        adapter.notifyDataSetChanged();
        updateDisplayingTextView();
    }

    /** Downloads the next part of the catalog. */
    public void descargaClientes() {
        WsGetClientesWithLimit ws = new WsGetClientesWithLimit();
        ws.setApplicationContext(this);
        // Marked as called from this picker through PARENT_ACTIVITY_LIST_CLIENT_SELECT, like every
        // other service started here.
        ws.setParent_activity_id(WsGetClientesWithLimit.PARENT_ACTIVITY_LIST_CLIENT_SELECT);
        ws.execute();
    }

    /** Downloads the page [inicio, max) of the special prices of a client. */
    public void decargaPrecioEspecial(int idCliente, int inicio, int max, ProgressDialog dialog) {
        // The range, client and caller's dialog go to the service unchanged, and this method keeps
        // none of them.
        WsGetPrecioEspecialWithLimits ws = new WsGetPrecioEspecialWithLimits();
        ws.setApplicationContext(this);
        // This service gives its parent id through a getter rather than a constant.
        ws.setParent_activity_id(WsGetPrecioEspecialWithLimits.getPARENT_ACTIVITY_LIST_CLIENT_SELECT());
        ws.setIdCliente(idCliente);
        ws.setInicio(inicio);
        ws.setMax(max);
        ws.setDialog(dialog);
        ws.execute();
    }

    /** After the last part: the client categories. */
    public void consultaCategorias() {
        CallWsTask_GetClienteCategoriaByEmpleado task = new CallWsTask_GetClienteCategoriaByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_GetClienteCategoriaByEmpleado.PARENT_ACTIVITY_LIST_CLIENT_SELECT);
        task.execute();
    }

    /** End of the sync: the list shows what is now stored. */
    public void updAll() {
        // The search text is cleared so the reloaded list is the full active list and scroll
        // paging works again.
        editBusqueda.setText("");
        fillAndResetList();
    }

    /**
     * Shows the failure text passed in; consultaServidor_Failure below does the same.
     */
    public void consultaServer_Failure(String msg) {
        Toast.makeText(this, "No se pudo consultar el servidor: " + msg, Toast.LENGTH_LONG).show();
    }

    public void consultaServidor_Failure(String msg) {
        Toast.makeText(this, "No se pudo consultar el servidor: " + msg, Toast.LENGTH_LONG).show();
    }

    public void consultaServidor_Error(ConsultaClientesResponse resp) {
        // resp must not be null, and its error text is appended as the server sent it.
        Toast.makeText(this, "Ocurrió un error al consultar la información. MSG SVR: " + resp.getMsgError(), Toast.LENGTH_LONG).show();
    }

    /**
     * Gives access to the base's page loader, as in the other lists.
     */
    private class CargaPagina extends LoadNextPage {
    }

    @Override
    protected QuickAction createQuickActions(int position, ClienteMovil item, View v) {
        // A row has no popup actions.
        return null;
    }
}
