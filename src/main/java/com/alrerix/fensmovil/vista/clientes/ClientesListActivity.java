/*
 * Shows ClienteMovil rows in one adapter fed in two ways: while the search box is empty,
 * CargaPagina adds pages from a Datasource on active clients as the list scrolls; with text, the
 * adapter is refilled from datasource.search and scrolling adds nothing. fillAndResetList starts
 * paging again from a new Datasource, and every path that ends a sync or client creation goes
 * through updAll. The download methods start one web task each and are called back by the previous
 * task in the chain, so they must remain public with these names.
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
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.listview.clientes.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.clientes.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.clientes.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetClienteCategoriaByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClientesWithLimit;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPrecioEspecialWithLimits;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalCatalogoClientesByEmpleado;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.sgfens.ws.response.ConsultaClientesResponse;
import com.alrerix.sgfens.ws.response.InsertRegistroVisitaClienteResponse;
import com.alrerix.sgfens.ws.response.WSResponseInsert;

import java.util.ArrayList;
import java.util.List;

/**
 * Client list of the first version of the screens (Configuration.evc_version 1): the active
 * clients stored on the device, paged as the list scrolls and filtered by the search box.
 * "Descargar" syncs the catalog: WsGetTotalCatalogoClientesByEmpleado splits the total into parts
 * and calls descargaClientes(); WsGetClientesWithLimit stores each part (a client with many special
 * prices goes through WsGetTotalPrecioEspecial, which pages them with decargaPrecioEspecial()) and
 * ends with consultaCategorias(); CallWsTask_GetClienteCategoriaByEmpleado ends with updAll().
 * A client of the list opens DetalleClienteActivity. The visit senders (WsSetVisitaCliente,
 * CallWsTask_RegistraVisitaCliente) call back registrVisitaServidor_* when started from here.
 */
public class ClientesListActivity extends AbstractListViewActivity {

    /** Extra (value "1") for the product list opened to add a product to a return. */
    public static final String PROCESO_DEVOLUCION = "proceso_devolucion";
    /** Extra (value "1") for the product list opened to pick the product of a physical exchange. */
    public static final String PROCESO_SELECCIONAR_PROD_CAM = "proceso_seleccionar_prod_cam";

    /**
     * Where clause that keeps the list to clients with status 1.
     */
    private static final String WHERE_ACTIVOS = " status=1 ";

    private EditText editBusqueda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes_list_pro);
        // Progress bar shown as the list footer while a page loads.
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
                // Pages load only while the search box is empty, because search results replace
                // the paged list.
                if (editBusqueda.getText().length() == 0 && load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    // The footer is added before the task starts so the wait is visible.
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
            descargaLim();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fillAndResetList() {
        ((CustomArrayAdapter) getListAdapter()).clear();
        // A new Datasource starts paging from the first page again, after the adapter has been
        // emptied.
        datasource = new Datasource(this, WHERE_ACTIVOS, false);
        // Set before the task so the scroll listener does not start a second page at the same
        // time.
        loading = true;
        new CargaPagina().execute();
    }

    private void buscar(CharSequence texto) {
        // Clearing the search box goes back to the paged list from its first page.
        if (texto == null || texto.length() == 0) {
            fillAndResetList();
            return;
        }
        CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
        adapter.clear();
        // Searches the current datasource and shows all matches at once.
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
        ws.setParent_activity_id(WsGetTotalCatalogoClientesByEmpleado.PARENT_ACTIVITY_CLIENTES_LIST);
        ws.execute();
    }

    /** Downloads the next part of the catalog. */
    public void descargaClientes() {
        WsGetClientesWithLimit ws = new WsGetClientesWithLimit();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetClientesWithLimit.PARENT_ACTIVITY_CLIENTES_LIST);
        ws.execute();
    }

    /** Downloads the page [inicio, max) of the special prices of a client. */
    public void decargaPrecioEspecial(int idCliente, int inicio, int max, ProgressDialog dialog) {
        WsGetPrecioEspecialWithLimits ws = new WsGetPrecioEspecialWithLimits();
        ws.setApplicationContext(this);
        // The parent id comes from a getter here, unlike the other tasks, which read a constant.
        ws.setParent_activity_id(WsGetPrecioEspecialWithLimits.getPARENT_ACTIVITY_CLIENTES_LIST());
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
        task.setParent_activity_id(CallWsTask_GetClienteCategoriaByEmpleado.PARENT_ACTIVITY_CLIENTELIST);
        task.execute();
    }

    /** End of the sync: the list shows what is now stored. */
    public void updAll() {
        if (editBusqueda.getText().length() > 0) {
            // Emptying the search box fires afterTextChanged, and buscar then calls
            // fillAndResetList, so the list reloads once either way.
            editBusqueda.setText("");
        } else {
            fillAndResetList();
        }
    }

    /** The clients created on the server were downloaded: the list shows them. */
    public void getClientesNuevos() {
        updAll();
    }

    public void consultaServer_Failure(String msg) {
        Toast.makeText(this, "No se pudo consultar el servidor: " + msg, Toast.LENGTH_LONG).show();
    }

    public void consultaServidor_Error(ConsultaClientesResponse resp) {
        // Adds the server's error message to the toast.
        Toast.makeText(this, "Ocurrió un error al consultar la información. MSG SVR: " + resp.getMsgError(), Toast.LENGTH_LONG).show();
    }

    public void crearClienteServidor_Exito(WSResponseInsert insertResponse) {
        Toast.makeText(this, "Cliente guardado en el servidor con ID " + insertResponse.getIdObjetoCreado(), Toast.LENGTH_LONG).show();
        // Reloads the list so the saved client appears.
        updAll();
    }

    public void crearClienteServidor_Error(WSResponseInsert insertResponse) {
        Toast.makeText(this, "No se pudo guardar el cliente en el servidor: " + insertResponse.getMsgError(), Toast.LENGTH_LONG).show();
    }

    public void crearClienteServidor_FueraLinea() {
        Toast.makeText(this, "Sin conexión: el cliente se guardó en el equipo y se enviará después.", Toast.LENGTH_LONG).show();
        // Reloads the list because the client is stored on the device even without a connection.
        updAll();
    }

    public void registrVisitaServidor_Exito(int idMovil) {
        Toast.makeText(this, "Visita registrada en el servidor.", Toast.LENGTH_LONG).show();
    }

    public void registrVisitaServidor_Error(InsertRegistroVisitaClienteResponse resp) {
        Toast.makeText(this, "El servidor no registró la visita: " + resp.getMsgError(), Toast.LENGTH_LONG).show();
    }

    public void registrVisitaServidor_SinConexion(int idMovil) {
        Toast.makeText(this, "Sin conexión: la visita se guardó en el equipo y se enviará después.", Toast.LENGTH_LONG).show();
    }

    /**
     * Gives LoadNextPage a name here; it adds nothing of its own.
     */
    private class CargaPagina extends LoadNextPage {
    }

    @Override
    protected QuickAction createQuickActions(int position, final ClienteMovil item, View v) {
        final QuickAction qa = new QuickAction(v);
        qa.addActionItem(getString(R.string.submnuCliente_btn_detalles), getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                qa.dismiss();
                Intent intent = new Intent(ClientesListActivity.this, DetalleClienteActivity.class);
                // Passes the client itself as the extra, under the class name as key; putExtra
                // takes an object only if it is Serializable or Parcelable.
                intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", item);
                startActivity(intent);
            }
        });
        return qa;
    }
}
