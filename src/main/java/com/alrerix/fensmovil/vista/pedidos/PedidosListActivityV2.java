package com.alrerix.fensmovil.vista.pedidos;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;

import java.util.ArrayList;
import java.util.List;

/**
 * Main order list. Opened from the menu, from a push about an assigned or rejected order, and from
 * the client detail (extra ClienteMovil with filtroCliente and filtroAdeudados: only that client's
 * orders with a balance). The download, invoice and order tasks call back its public methods.
 */
public class PedidosListActivityV2 extends AppCompatActivity {

    static final int PAGESIZE = 10;

    private RecyclerView recyclerPedidos;
    private TextView textViewDisplaying;
    private ClienteMovil clienteMovil;
    private boolean filtroCliente = false;
    private boolean filtroAdeudados = false;
    private Datasource datasource;
    private final List<PedidoMovil> pedidos = new ArrayList<>();

    private boolean entregaMarcadaTemp = false;
    private int idPEdidoEntregaMarcadoaTemp = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_list_v2);
        clienteMovil = (ClienteMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.ClienteMovil");
        filtroCliente = getIntent().getBooleanExtra("filtroCliente", false) && clienteMovil != null;
        filtroAdeudados = getIntent().getBooleanExtra("filtroAdeudados", false);
        textViewDisplaying = findViewById(R.id.displaying);
        recyclerPedidos = findViewById(R.id.recyclerPedidos);
        recyclerPedidos.setLayoutManager(new LinearLayoutManager(this));
        recyclerPedidos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1) && pedidos.size() < datasource.getSize()) {
                    siguientePagina();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        fillAndResetRecycler(-1);
    }

    /**
     * Condition on pedido_movil for the filters the screen was opened with.
     */
    String getFiltroSQL() {
        if (filtroCliente) {
            return " id_cliente=" + clienteMovil.getIdMovilCliente();
        }
        return " 1=1";
    }

    /**
     * Reloads the stored orders with the screen's filters and shows the first page again. idPedido
     * is the order a task just stored or changed (-1 when none in particular).
     */
    public void fillAndResetRecycler(int idPedido) {
        datasource = new Datasource(this, getFiltroSQL(), false, filtroAdeudados);
        pedidos.clear();
        siguientePagina();
    }

    /**
     * Adds the next page of orders to the list.
     */
    void siguientePagina() {
        int inicio = pedidos.size();
        pedidos.addAll(datasource.getData(inicio, PAGESIZE));
        if (recyclerPedidos.getAdapter() != null) {
            recyclerPedidos.getAdapter().notifyDataSetChanged();
        }
        textViewDisplaying.setText(String.format(getString(R.string.navega_display), pedidos.size(), datasource.getSize()));
    }

    /**
     * A task could not reach the server: the stored orders stay as they are.
     */
    public void consultaServidor_Failure() {
        Toast.makeText(this, getString(R.string.pedidos_error_servidor), Toast.LENGTH_LONG).show();
        fillAndResetRecycler(-1);
    }

    /**
     * The special-price download could not reach the server: the stored orders stay as they are.
     */
    public void consultaServer_Failure() {
        consultaServidor_Failure();
    }

    /**
     * The order statuses were updated from the server: the list shows them again.
     */
    public void succesUpdateLabel() {
        fillAndResetRecycler(-1);
    }

    public void setEntregaMarcadaTemp(boolean entregaMarcadaTemp) {
        this.entregaMarcadaTemp = entregaMarcadaTemp;
    }

    public void setIdPEdidoEntregaMarcadoaTemp(int idPEdidoEntregaMarcadoaTemp) {
        this.idPEdidoEntregaMarcadoaTemp = idPEdidoEntregaMarcadoaTemp;
    }
}
