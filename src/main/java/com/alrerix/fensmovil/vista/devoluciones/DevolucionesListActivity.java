/*
 * List state lives in the inherited adapter, datasource and loading flag. initSync rebuilds the
 * datasource and loads the first page, and scrolling fetches later pages through SiguientePagina.
 * A sync is a two-step chain held together by enviarPendientes: the menu starts the download with
 * the flag set, and the download's call to initSync(false) sees the flag, clears it and starts the
 * upload service before reloading. onResume must not consume that flag, so it hides the flag
 * around its own reload.
 */
package com.alrerix.fensmovil.vista.devoluciones;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AdministracionMovilBO;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.devolucion.list.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.devolucion.list.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.devolucion.list.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_GetDevolucionesByEmpleado;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoDevolucionActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;

/**
 * Returns list: the orders stored on the device that have returns or exchanges, newest first, with
 * their sync state and the cash still owed to the client. The menu sends the pending returns
 * (SyncPedidosAndCobranzaService) and downloads the server's returns
 * (CallWsTask_GetDevolucionesByEmpleado, which calls initSync(false) back when they are stored).
 * Each order offers the cash refund of what is owed and the return receipt.
 */
public class DevolucionesListActivity extends AbstractListViewActivity {

    /**
     * Keeps only rows with a positive mobile order id, newest order date first. The ORDER BY
     * travels inside the WHERE text the datasource receives.
     */
    private static final String FILTRO = " id_movil_pedido>0 ORDER BY fecha_pedido DESC ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Devoluciones");
        setContentView(R.layout.activity_devoluciones_list);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_devoluciones, new ArrayList<PedidoMovil>()));
        // onCreate only installs an empty adapter. The first page is loaded by initSync, called
        // from onResume.
        datasource = new Datasource(this, FILTRO, false, false);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The flag is raised before the page task starts, so it is already set for scroll
                // events that arrive during the load.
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
        // Only the download's own callback sends the pending returns; a resume just reloads the list.
        boolean pendientes = enviarPendientes;
        enviarPendientes = false;
        initSync(false);
        enviarPendientes = pendientes;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_devoluciones_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync_devoluciones) {
            initSync(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Set by the sync: the returns not yet on the server go up once the download is done. */
    private boolean enviarPendientes = false;

    /**
     * With descargar, the server's returns are downloaded and then the returns not yet on the
     * server are sent by the sync service (offline, only the list is reloaded); without it, the list
     * is reloaded from the local tables.
     */
    public void initSync(boolean descargar) {
        // In offline mode (getTrabajarFueraLinea() == 1) the download is skipped and the call
        // falls through to a plain reload. Any other value starts the download.
        if (descargar && new AdministracionMovilBO(this).getDatosAdministracion().getTrabajarFueraLinea() != 1) {
            // Set before execute so the callback, which arrives as initSync(false), takes the
            // upload branch below.
            enviarPendientes = true;
            CallWsTask_GetDevolucionesByEmpleado descarga = new CallWsTask_GetDevolucionesByEmpleado();
            descarga.setApplicationContext(this);
            descarga.setParent_activity_id(CallWsTask_GetDevolucionesByEmpleado.PARENT_ACTIVITY_DEV_LIST);
            descarga.execute();
            // No reload here; the download's callback reloads the list once the returns are
            // stored.
            return;
        }
        // The download calls back here when it is done. Both were started at once before, and the
        // download held the session's connection, so WsSetDevolucion skipped the pending returns.
        if (enviarPendientes) {
            // Cleared before the service starts, so a later resume or reload does not start it
            // again.
            enviarPendientes = false;
            Intent intent = new Intent(this, SyncPedidosAndCobranzaService.class);
            intent.putExtra("forzarActualizacion", "devs");
            startService(intent);
        }
        ((CustomArrayAdapter) getListAdapter()).clear();
        datasource = new Datasource(this, FILTRO, false, false);
        // Raised before the page task, matching what the scroll listener does.
        loading = true;
        new SiguientePagina().execute();
    }

    @Override
    protected QuickAction createQuickActions(final int position, final PedidoMovil item, View view) {
        final QuickAction qa = new QuickAction(view);
        // The cash refund is offered only while something is still owed (getPorDevolver() > 0).
        // Orders with zero or less show only the print action.
        if (item.getPorDevolver() > 0) {
            qa.addActionItem("Devolver efectivo", getResources().getDrawable(R.drawable.boton_cobrar), new QActionItem.QActionClickListener() {
                @Override
                public void onClick(View v, QActionItem qActionitem) {
                    Intent intent = new Intent(DevolucionesListActivity.this, DevolucionEfectivoActivity.class);
                    // The refund screen receives the client id and the mobile order id under these
                    // keys.
                    intent.putExtra("id_cliente", item.getIdCliente());
                    intent.putExtra("id_pedido_movil", item.getIdMovilPedido());
                    startActivity(intent);
                    qa.dismiss();
                }
            });
        }
        // Printing is offered for every order, keyed by its mobile order id.
        qa.addActionItem("Imprimir", getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                Intent intent = new Intent(DevolucionesListActivity.this, MenuImpresionPedidoDevolucionActivity.class);
                intent.putExtra("id_movil_pedido", item.getIdMovilPedido());
                startActivity(intent);
                qa.dismiss();
            }
        });
        return qa;
    }

    /**
     * The base's page loader, reached through this subclass.
     */
    private class SiguientePagina extends LoadNextPage {
    }
}
