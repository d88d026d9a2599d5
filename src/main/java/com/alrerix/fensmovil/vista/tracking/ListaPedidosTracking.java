/*
 * Lists the locally stored orders that have a location record, and drives a chained download from
 * the server. The chain runs clients, then the order total, then the orders in parts, then
 * location records. Each task calls the next method here when it finishes, and the last one calls
 * fillAndResetRecycler and hideProgress. The progress bar is shown when the chain starts and is
 * hidden only through hideProgress. onResume either runs the chain once, when a flag in
 * SharedPreferences is set, or just reloads the list from the local database.
 */
package com.alrerix.fensmovil.vista.tracking;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.tracking.TrackingPedidoAdapter;
import com.alrerix.fensmovil.services.CallWsTaskGetLocationManagerByEmpleado;
import com.alrerix.fensmovil.services.CallWsTaskGetPedidosWithLimistByEmpleado;
import com.alrerix.fensmovil.services.CallWsTaskGetTotalPedidosByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_GetPedidosByEmpleadoPuriffic;
import com.alrerix.fensmovil.services.CallWsTask_SCT_ConsultaClientes;
import com.alrerix.fensmovil.sesion.DatosSesion;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de pedidos asignados para entrega (tracking): los pedidos locales que tienen registro de
 * ubicación (location manager). La sincronización descarga clientes, el total de pedidos, los
 * pedidos por partes y al final los registros de ubicación; cada tarea llama aquí al terminar.
 */
public class ListaPedidosTracking extends AppCompatActivity {

    /** Preferencias que marca la notificación de pedido asignado para sincronizar al entrar. */
    public static final String PREF_SINCRONIZACION = "SincronizacionPedido";
    /**
     * Key in the PREF_SINCRONIZACION file. 1 means sync on the next resume; any other value, or a
     * missing key read as 0, means only reload.
     */
    public static final String PREF_SINCRONIZAR = "Sincronizar";

    private RecyclerView recyclerPedidos;
    private ProgressBar progressBar;
    private TextView txtSinPedidos;
    /**
     * Replaced by a new adapter on every fillAndResetRecycler; never updated in place.
     */
    private TrackingPedidoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_pedidos_tracking);
        setTitle("Pedidos por entregar");

        recyclerPedidos = (RecyclerView) findViewById(R.id.recyclerPedidosTracking);
        progressBar = (ProgressBar) findViewById(R.id.progressBarTracking);
        txtSinPedidos = (TextView) findViewById(R.id.txtSinPedidosTracking);
        recyclerPedidos.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // La notificación de pedido asignado deja la bandera en 1: se sincroniza una sola vez.
        SharedPreferences pref = getSharedPreferences(PREF_SINCRONIZACION, MODE_PRIVATE);
        if (pref.getInt(PREF_SINCRONIZAR, 0) == 1) {
            // The flag is cleared before the download starts. apply updates the in-memory value at
            // once, so a resume while the chain is still running only reloads.
            pref.edit().putInt(PREF_SINCRONIZAR, 0).apply();
            initSync();
        } else {
            // Without the flag the list is rebuilt from the local database only, with no network
            // calls.
            fillAndResetRecycler();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lista_pedidos_tracking, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A manual sync runs the same chain that the flag triggers.
        if (item.getItemId() == R.id.menu_tracking_sincronizar) {
            initSync();
            return true;
        }
        if (item.getItemId() == R.id.menu_tracking_pedidos_asignados) {
            // The partner's orders; the task calls hideProgress() and descargaLocationManagers() back.
            progressBar.setVisibility(View.VISIBLE);
            // This path does not go through initSync, so the client list is not refreshed first.
            // setSincronizacionForzadaUsuario(true) marks this run as requested by the user.
            CallWsTask_GetPedidosByEmpleadoPuriffic task = new CallWsTask_GetPedidosByEmpleadoPuriffic();
            task.setApplicationContext(this);
            task.setSincronizacionForzadaUsuario(true);
            task.execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Primer paso de la sincronización: la lista de clientes, para tener los datos de los
     * clientes de los pedidos. Al terminar, la tarea llama a descargaLim().
     */
    public void initSync() {
        // The bar stays visible through every step that follows, until hideProgress.
        progressBar.setVisibility(View.VISIBLE);
        CallWsTask_SCT_ConsultaClientes task = new CallWsTask_SCT_ConsultaClientes();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_SCT_ConsultaClientes.PARENT_ACTIVITY_TRACKING);
        // Passes the session user held by the application object to the task.
        task.setUserDto(((DatosSesion) getApplicationContext()).getUser_2());
        task.execute();
    }

    /**
     * Consulta el total de pedidos del empleado para dividir la descarga en partes; al terminar
     * la tarea llama a descargaPedidos().
     */
    public void descargaLim() {
        // The progress bar is left alone here; the one shown by initSync stays visible.
        CallWsTaskGetTotalPedidosByEmpleado task = new CallWsTaskGetTotalPedidosByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTaskGetTotalPedidosByEmpleado.PARENT_PURIFFIC_LIST);
        task.execute();
    }

    /**
     * Descarga la parte actual de los pedidos; la tarea vuelve a llamar aquí hasta la última parte
     * y luego llama a descargaLocationManagers().
     */
    public void descargaPedidos() {
        CallWsTaskGetPedidosWithLimistByEmpleado task = new CallWsTaskGetPedidosWithLimistByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTaskGetPedidosWithLimistByEmpleado.PARENT_PURIFFIC_LIST);
        task.execute();
    }

    /**
     * Descarga los registros de ubicación (location manager) de los pedidos; al terminar la tarea
     * llama a fillAndResetRecycler() y a hideProgress().
     */
    public void descargaLocationManagers() {
        // Shown again because this last step is reached both from the full chain and from the
        // assigned-orders menu path.
        progressBar.setVisibility(View.VISIBLE);
        CallWsTaskGetLocationManagerByEmpleado task = new CallWsTaskGetLocationManagerByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTaskGetLocationManagerByEmpleado.PARENT_PURIFFIC_LIST);
        task.execute();
    }

    /**
     * Vuelve a leer de la base local los pedidos con registro de ubicación y rehace la lista.
     */
    public void fillAndResetRecycler() {
        // A null result becomes an empty list, so the adapter and the empty-list label behave the
        // same either way.
        List<PedidoMovil> pedidos = new PedidoMovilDaoImpl(this).findAllOrderFechaFolioByPurifficLocation();
        if (pedidos == null) {
            pedidos = new ArrayList<PedidoMovil>();
        }
        adapter = new TrackingPedidoAdapter(pedidos, this);
        recyclerPedidos.setAdapter(adapter);
        // The empty label shows exactly when there are no rows: 0 orders makes it visible, 3
        // orders hide it.
        txtSinPedidos.setVisibility(pedidos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void hideProgress() {
        // Called at the end of the last download step; it is the only method here that hides the
        // bar.
        progressBar.setVisibility(View.GONE);
    }
}
