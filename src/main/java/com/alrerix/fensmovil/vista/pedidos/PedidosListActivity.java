/*
 * Shows the employee's stored orders a page at a time and drives the paged download of orders from
 * the server. Every refresh goes through updAll, which rebuilds the Datasource with the screen's
 * filters, empties the list and loads the first page through siguientePagina. The download is a
 * chain of calls: descargaLim starts it, and each stored part comes back to descargaPedidos.
 * descargaPedidos reads the stored progress and then requests the next part, reloads the list when
 * the download is finished, or reports a failure when the part has not advanced. parteSolicitada
 * is the state shared by those calls.
 */
package com.alrerix.fensmovil.vista.pedidos;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPedidosWithLimits;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalPedidos;
import com.alrerix.fensmovil.sesion.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Legacy order list: the employee's stored orders, a page at a time, optionally only one client's
 * (extra ClienteMovil with filtroCliente) and only those with a balance (filtroAdeudados). The
 * download and order tasks call updAll once the orders are stored.
 */
public class PedidosListActivity extends BaseListActivity {

    /**
     * Rows per page; siguientePagina asks for this many, starting at the number of orders already
     * loaded.
     */
    static final int PAGESIZE = 10;

    private ProgressBar progressBar;
    private TextView textViewDisplaying;
    private ClienteMovil clienteMovil;
    private boolean filtroCliente = false;
    private boolean filtroAdeudados = false;
    private Datasource datasource;
    private final List<PedidoMovil> pedidos = new ArrayList<>();
    /**
     * -1 means no part is pending, so no progress value can match it.
     */
    private int parteSolicitada = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_list);
        clienteMovil = (ClienteMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.ClienteMovil");
        // The client filter needs a client: with the flag set but no ClienteMovil extra, the
        // filter stays off and getFiltroSQL never dereferences a null client.
        filtroCliente = getIntent().getBooleanExtra("filtroCliente", false) && clienteMovil != null;
        filtroAdeudados = getIntent().getBooleanExtra("filtroAdeudados", false);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        textViewDisplaying = (TextView) findViewById(R.id.displaying);
        RelativeLayout layoutSearch = findViewById(R.id.layoutSearch);
        layoutSearch.setVisibility(RelativeLayout.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns, so orders changed by other screens or tasks show
        // up.
        updAll(-1);
    }

    /**
     * Condition on pedido_movil for the filters the screen was opened with.
     */
    String getFiltroSQL() {
        if (filtroCliente) {
            // For example, a client whose mobile id is 7 gives " id_cliente=7".
            return " id_cliente=" + clienteMovil.getIdMovilCliente();
        }
        // An always-true condition keeps the clause valid when no client filter applies.
        return " 1=1";
    }

    /**
     * Reloads the stored orders and shows the first page again. idPedido is the order the caller
     * just stored or changed (-1 when none in particular).
     */
    public void updAll(int idPedido) {
        // A new Datasource each time picks up the current filters and a fresh total for getSize.
        datasource = new Datasource(this, getFiltroSQL(), false, filtroAdeudados);
        // Emptying the list first makes the next page start at offset 0.
        pedidos.clear();
        siguientePagina();
    }

    /**
     * Adds the next page of orders.
     */
    void siguientePagina() {
        // The offset is the count already loaded: with 20 orders shown, this asks for rows 20 to
        // 29.
        pedidos.addAll(datasource.getData(pedidos.size(), PAGESIZE));
        textViewDisplaying.setTextColor(Color.BLACK);
        // Shows the loaded count against the filtered total, for example 10 and 35.
        textViewDisplaying.setText(String.format(getString(R.string.navega_display), pedidos.size(), datasource.getSize()));
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * A download task could not reach the server: the stored orders stay as they are.
     */
    public void consultaServidor_Failure() {
        Toast.makeText(this, getString(R.string.pedidos_error_servidor), Toast.LENGTH_LONG).show();
        updAll(-1);
    }

    /**
     * Next part of the order download (WsGetPedidosWithLimits calls it after storing each part);
     * a part that comes back without progress ends the download with the server failure.
     */
    public void descargaPedidos() {
        ProgresoDescargaMovil progreso = new ProgresoDescargaMovilBO(this, ProgresoDescargaMovilBO.DESCARGA_PEDIDOS).getProgresoDescarga();
        // With no progress record, or with the download finished, the chain ends and the list
        // shows what is stored.
        if (progreso == null || progreso.getTerminado() == ProgresoDescargaMovilBO.TERMINADO) {
            parteSolicitada = -1;
            updAll(-1);
            return;
        }
        // The progress still names the part requested last, so that request stored nothing. For
        // example, part 3 was asked for and the progress still says 3. Stopping here keeps the
        // same part from being requested forever.
        if (progreso.getParteActual() == parteSolicitada) {
            parteSolicitada = -1;
            consultaServidor_Failure();
            return;
        }
        // The part is remembered before the request, so the next call back can tell whether it
        // advanced.
        parteSolicitada = progreso.getParteActual();
        WsGetPedidosWithLimits ws = new WsGetPedidosWithLimits();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetPedidosWithLimits.PARENT_ACTIVITY_PEDIDOS_LIST);
        ws.execute();
    }

    /**
     * Starts the order download with the total of the employee's orders (WsGetTotalPedidos).
     */
    public void descargaLim() {
        // A new download must not be compared against a part left over from an earlier one.
        parteSolicitada = -1;
        WsGetTotalPedidos ws = new WsGetTotalPedidos();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetTotalPedidos.PARENT_ACTIVITY_PEDIDOS);
        ws.execute();
    }
}
