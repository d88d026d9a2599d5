/*
 * Shows the device's active clients in a paged list and is the screen that the server download
 * tasks report back to, through its public methods, according to the parent id each task is given.
 * Scroll paging and search share one adapter. The scroll listener adds pages only while the search
 * box is empty, and every text change either fills the adapter with all the matches or, on empty
 * text, rebuilds the Datasource and reloads from the first page. Most server callbacks end in
 * updAll, so new data always appears through that same reload path. The quick-action menu of a row
 * is rebuilt on every tap and reads the application permissions each time.
 */
package com.alrerix.fensmovil.vista.clientes;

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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.listview.clientes.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.clientes.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.clientes.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetClienteCategoriaByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_GetRecompensasByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.GetGruposUsadoRecoleccion;
import com.alrerix.fensmovil.services.servicesRetrofit.GetGruposUsadoRecoleccionKt;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClientesWithLimit;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPedidosWithLimits;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPrecioEspecialWithLimits;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalCatalogoClientesByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalPedidos;
import com.alrerix.fensmovil.vista.clientes.detalles.ClienteDetalleView;
import com.alrerix.fensmovil.vista.venta.virtuales.VentaVirtualesView;
import com.alrerix.fensmovil.vista.cambiosFisicos.CambiosFisicosActivity;
import com.alrerix.fensmovil.vista.cobrar.registroUsados.RegistroUsadoActivity;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesLibreActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.sgfens.ws.response.ConsultaClientesResponse;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.ArrayList;
import java.util.List;

/**
 * Main client list (Configuration.evc_version 2): the active clients stored on the device, paged
 * as the list scrolls and filtered by the search box ("nombre_cliente" in the intent fills it, as
 * the print menus send the next client of the route). "Descargar" syncs the catalog with the
 * server: WsGetTotalCatalogoClientesByEmpleado asks for the total and splits it into parts, then
 * calls descargaClientes(); WsGetClientesWithLimit stores each part and calls descargaClientes()
 * again until the last one, then consultaCategorias(); CallWsTask_GetClienteCategoriaByEmpleado
 * calls descargarGrupoUsados(), and GetGruposUsadoRecoleccion ends with updAll(), which reloads
 * the list. "Descargar pedidos" downloads the orders: WsGetTotalPedidos splits them into parts and
 * calls descargarPedidos(); WsGetPedidosWithLimits stores each part and calls it again until the
 * last one, then ventaSugeridaPostSinc(). A client of the list opens DetalleClienteProActivity and,
 * as the permissions allow, his virtual-product sale, free return, physical exchange or used batteries.
 */
public class ClientesListProActivity extends AbstractListViewActivity {

    /**
     * Filter given to every Datasource this screen creates, so inactive clients never reach either
     * the paged list or the search results.
     */
    private static final String WHERE_ACTIVOS = " status=1 ";

    /**
     * Search box; besides filtering, its text decides whether scrolling may load more pages (only
     * while it is empty).
     */
    private EditText editBusqueda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes_list_pro);
        // Spinner added as the list footer each time a scroll starts loading a page.
        footerView = new ProgressBar(this);
        editBusqueda = (EditText) findViewById(R.id.edit_busqueda_cliente);
        datasource = new Datasource(this, WHERE_ACTIVOS, false);
        // The adapter starts empty; rows arrive only through CargaPagina or buscar, which both
        // cast getListAdapter() to CustomArrayAdapter.
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_clientes, new ArrayList<ClienteMovil>()));
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging is off during a search, since the adapter then holds the matches and an
                // appended page would mix unrelated rows into them. The base's load() is given the
                // scroll position to decide, and loading is raised before the task starts so the
                // next scroll events do not start a second page.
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
                buscar(s);
            }
        });

        // The text watcher is registered above, so setting the name here runs buscar and the list
        // opens filtered to that client; without the extra the first page of all active clients
        // loads instead.
        String nombreCliente = getIntent().getStringExtra("nombre_cliente");
        if (nombreCliente != null) {
            editBusqueda.setText(nombreCliente);
        } else {
            fillAndResetList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_clientes_list_pro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only starts the chain; the list is reloaded much later, when the last step of the
        // download calls updAll.
        if (item.getItemId() == R.id.menu_descargar_clientes) {
            descargaLim();
            return true;
        }
        if (item.getItemId() == R.id.menu_descargar_pedidos_clientes) {
            WsGetTotalPedidos ws = new WsGetTotalPedidos();
            ws.setApplicationContext(this);
            ws.setParent_activity_id(WsGetTotalPedidos.PARENT_ACTIVITY_CLIENTES);
            ws.execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Reloads the clients from the database and shows the first page. */
    private void fillAndResetList() {
        ((CustomArrayAdapter) getListAdapter()).clear();
        // A fresh Datasource is built after clearing the adapter, so paging starts over from the
        // first row instead of continuing the previous paging.
        datasource = new Datasource(this, WHERE_ACTIVOS, false);
        // loading is raised as in the scroll listener, so a scroll event during this first load
        // does not start another page; no footer is added for this load.
        loading = true;
        new CargaPagina().execute();
    }

    /** Shows the clients whose data contains the text; an empty text goes back to the pages. */
    private void buscar(CharSequence texto) {
        // Null and empty text both count as the end of a search and bring back the paged list.
        if (texto == null || texto.length() == 0) {
            fillAndResetList();
            return;
        }
        CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
        adapter.clear();
        // Searches the current datasource, which is always built with the active-only filter; all
        // matches are added at once, with no paging.
        List<ClienteMovil> encontrados = datasource.search(texto);
        for (ClienteMovil cliente : encontrados) {
            adapter.add(cliente);
        }
        adapter.notifyDataSetChanged();
        updateDisplayingTextView();
    }

    /** Starts the catalog download: the total first, which splits it into parts. */
    public void descargaLim() {
        WsGetTotalCatalogoClientesByEmpleado ws = new WsGetTotalCatalogoClientesByEmpleado();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetTotalCatalogoClientesByEmpleado.PARENT_ACTIVITY_CLIENTES_LIST_PRO);
        ws.execute();
    }

    /** Downloads the next part of the catalog (the stored download progress says which). */
    public void descargaClientes() {
        WsGetClientesWithLimit ws = new WsGetClientesWithLimit();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetClientesWithLimit.PARENT_ACTIVITY_CLIENTES_LIST_PRO);
        ws.execute();
    }

    /** Downloads the page [inicio, max) of the special prices of a client. */
    public void decargaPrecioEspecial(int idCliente, int inicio, int max, ProgressDialog dialog) {
        WsGetPrecioEspecialWithLimits ws = new WsGetPrecioEspecialWithLimits();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetPrecioEspecialWithLimits.PARENT_ACTIVITY_CLIENTES_LIST_PRO);
        ws.setIdCliente(idCliente);
        ws.setInicio(inicio);
        ws.setMax(max);
        ws.setDialog(dialog);
        ws.execute();
    }

    /** Downloads the next part of the orders (the stored download progress says which). */
    public void descargarPedidos() {
        WsGetPedidosWithLimits ws = new WsGetPedidosWithLimits();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetPedidosWithLimits.PARENT_ACTIVITY_CLIENTE);
        ws.execute();
    }

    /** After the last part of the orders: the list shows the clients with what is now stored. */
    public void ventaSugeridaPostSinc() {
        Toast.makeText(this, "Pedidos descargados.", Toast.LENGTH_LONG).show();
        updAll();
    }

    /** After the last part: the client categories. */
    public void consultaCategorias() {
        CallWsTask_GetClienteCategoriaByEmpleado task = new CallWsTask_GetClienteCategoriaByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_GetClienteCategoriaByEmpleado.PARENT_ACTIVITY_CLIENTELIST_PRO);
        task.execute();
    }

    /** After the categories: the used-collection groups, and the clients' loyalty rewards. */
    public void descargarGrupoUsados() {
        // The two downloads run independently; the list is reloaded when the groups task calls
        // updAll, whether or not the rewards download has finished.
        new GetGruposUsadoRecoleccion(this, GetGruposUsadoRecoleccionKt.PARENT_ACTIVITY_CLIENT_PRO_LIST).execute();
        CallWsTask_GetRecompensasByEmpleado recompensas = new CallWsTask_GetRecompensasByEmpleado();
        recompensas.setApplicationContext(this);
        recompensas.setParent_activity_id(CallWsTask_GetRecompensasByEmpleado.PARENT_ACTIVITY_LISTA);
        recompensas.execute();
    }

    /** End of the sync: the list shows what is now stored. */
    public void updAll() {
        // The search is cleared first because the scroll listener pages only while the box is
        // empty; otherwise the reloaded list could not grow past its first page.
        editBusqueda.setText("");
        fillAndResetList();
    }

    /** The clients created on the server were downloaded: the list shows them. */
    public void getClientesNuevos() {
        updAll();
    }

    /**
     * Only informs: no next step of the chain is called, so a download that fails stops here and
     * the list keeps its current rows.
     */
    public void consultaServidor_Failure(String msg) {
        Toast.makeText(this, "No se pudo consultar el servidor: " + msg, Toast.LENGTH_LONG).show();
    }

    public void consultaServer_Failure(String msg) {
        Toast.makeText(this, "No se pudo consultar el servidor: " + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike the two failures above, the server answered; resp carries its own error text.
     */
    public void consultaServidor_Error(ConsultaClientesResponse resp) {
        Toast.makeText(this, "Ocurrió un error al consultar la información. MSG SVR: " + resp.getMsgError(), Toast.LENGTH_LONG).show();
    }

    /**
     * A client created on the server reloads the list so it appears with the rest.
     */
    public void crearClienteServidor_Exito(WSResponseInsert insertResponse) {
        Toast.makeText(this, "Cliente guardado en el servidor con ID " + insertResponse.getIdObjetoCreado(), Toast.LENGTH_LONG).show();
        updAll();
    }

    public void crearClienteServidor_Error(WSResponseInsert insertResponse) {
        Toast.makeText(this, "No se pudo guardar el cliente en el servidor: " + insertResponse.getMsgError(), Toast.LENGTH_LONG).show();
    }

    /**
     * Offline the client is kept on the device, so the list is still reloaded to show it.
     */
    public void crearClienteServidor_FueraLinea() {
        Toast.makeText(this, "Sin conexión: el cliente se guardó en el equipo y se enviará después.", Toast.LENGTH_LONG).show();
        updAll();
    }

    /**
     * The visit callbacks only inform; the list is not reloaded, since no client data changed.
     */
    public void registrVisitaServidor_Exito(int idMovil) {
        Toast.makeText(this, "Visita registrada en el servidor.", Toast.LENGTH_LONG).show();
    }

    public void registrVisitaServidor_Error(int idMovil) {
        Toast.makeText(this, "El servidor no registró la visita; se guardó en el equipo.", Toast.LENGTH_LONG).show();
    }

    public void registrVisitaServidor_SinConexion(int idMovil) {
        Toast.makeText(this, "Sin conexión: la visita se guardó en el equipo y se enviará después.", Toast.LENGTH_LONG).show();
    }

    /** The base's page loader (its constructor is protected). */
    private class CargaPagina extends LoadNextPage {
    }

    /**
     * Built for the tapped row: details and visit are always offered, then one action for each
     * permission whose value is exactly 1.
     */
    @Override
    protected QuickAction createQuickActions(int position, final ClienteMovil item, View v) {
        final QuickAction qa = new QuickAction(v);
        qa.addActionItem(getString(R.string.submnuCliente_btn_detalles), getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                qa.dismiss();
                Intent intent = new Intent(ClientesListProActivity.this, DetalleClienteProActivity.class);
                // Same extra key that the visit action below uses for ClienteDetalleView.
                intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", item);
                startActivity(intent);
            }
        });
        // the visit (photos, stopwatch), used-battery accumulators and rewards of ClienteDetalleView
        accion(qa, R.string.abrir28_cliente_visitar, new Intent(this, ClienteDetalleView.class)
                .putExtra("com.alrerix.fensmovil.dto.ClienteMovil", item));
        // The client's own jobs, as their screens read him: virtual products ("cliente"), free
        // returns and physical exchanges (his mobile id), used batteries ("CLIENTE_DATA").
        PermisoAplicacionMovil permisos = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
        // Permissions are read again for every menu, so a change stored after a sync applies
        // without reopening this screen.
        if (permisos.getProductosVirtuales() == 1)
            accion(qa, R.string.cliente_accion_virtuales, new Intent(this, VentaVirtualesView.class).putExtra("cliente", item));
        if (permisos.getPermisoDevoluciones() == 1) {
            // NUEVO_PROCESO goes as a string through the "" + concatenation, while the client goes
            // only by his mobile id.
            accion(qa, R.string.cliente_accion_devolucion_libre, new Intent(this, DevolucionesLibreActivity.class)
                    .putExtra(DevolucionesLibreActivity.EXTRA_NUEVO_PROCESO, "" + DevolucionesLibreActivity.NUEVO_PROCESO)
                    .putExtra(DevolucionesLibreActivity.ID_CLIENTE_DEVOLUCION, item.getIdMovilCliente()));
            accion(qa, R.string.cliente_accion_cambios_fisicos, new Intent(this, CambiosFisicosActivity.class).putExtra("id_cliente", item.getIdMovilCliente()));
        }
        if (permisos.getPermisoUsados() == 1)
            accion(qa, R.string.cliente_accion_usados, new Intent(this, RegistroUsadoActivity.class).putExtra("CLIENTE_DATA", item));
        return qa;
    }

    /**
     * The intent is fully built when the menu is created and is started unchanged on tap; the menu
     * is dismissed first so it does not stay over the next screen.
     */
    private void accion(final QuickAction qa, int titulo, final Intent intent) {
        qa.addActionItem(getString(titulo), getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                qa.dismiss();
                startActivity(intent);
            }
        });
    }
}
