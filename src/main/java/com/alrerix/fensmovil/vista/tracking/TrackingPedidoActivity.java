/*
 * Loads the order by its server id, and its location record, from local tables, then wires three
 * buttons to marcarEnCamino, confirmarCancelacion and mostrarDestino. Every step shares the
 * pedidoMovil field. mostrarDatos renders it, marcarEnCamino changes and saves it, then passes
 * that same object to the notification task and the order web-service task, and the cancel task
 * also receives it. The destination is parsed again from the location record's text by getDestino
 * each time it is needed, so the label and the map always use the same parse.
 */
package com.alrerix.fensmovil.vista.tracking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PurifficLocationManagerDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PurifficLocationManagerMovil;
import com.alrerix.fensmovil.listview.tracking.ProductosTrackingAdapter;
import com.alrerix.fensmovil.listview.tracking.TrackingPedidoAdapter;
import com.alrerix.fensmovil.services.CallWsTask_CancelarPedido;
import com.alrerix.fensmovil.services.CallWsTask_EnviarNotificacionPuriffic;
import com.alrerix.fensmovil.services.GPSForceBroadcastReceiver;
import com.alrerix.fensmovil.services.GPSUbicacarPedidoService;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.mapas.MapaOSMActivity;
import com.alrerix.fensmovil.vista.mapas.util.DatosLocalizacion;
import com.alrerix.fensmovil.vista.mapas.util.MapaDatos;

/**
 * Salida a entregar de un pedido asignado (extras "idPedido": id de servidor del pedido y
 * "OPCION"). Muestra el pedido, sus productos y el destino; "En camino" marca el pedido con el
 * estatus 7, avisa al cliente y actualiza el pedido en el servidor; "Cancelar" lo cancela en el
 * servidor.
 */
public class TrackingPedidoActivity extends AppCompatActivity {

    /**
     * The order read from the local table; it is non-null once onCreate passes its check, because
     * a missing order finishes the activity first.
     */
    private PedidoMovil pedidoMovil;
    /**
     * Location record of the order; it may be null, and getDestino turns that into no destination.
     */
    private PurifficLocationManagerMovil locationManager;

    private TextView txtFolio;
    private TextView txtCliente;
    private TextView txtTotal;
    private TextView txtEstatus;
    private TextView txtDestino;
    private Button btnEnCamino;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_pedido);
        setTitle("Entrega de pedido");

        // Defaults to -1 when the extra is absent; only the lookup result decides whether the
        // screen goes on.
        int idPedido = getIntent().getIntExtra("idPedido", -1);
        pedidoMovil = new PedidoMovilDaoImpl(this).findByIdServerPedido(idPedido);
        if (pedidoMovil == null) {
            Toast.makeText(this, "No se encontró el pedido seleccionado.", Toast.LENGTH_LONG).show();
            // finish() does not stop onCreate, so the return is needed; without it, the view setup
            // below would dereference the null order.
            finish();
            return;
        }
        // Looked up by the same server id as the order; every reader of this field tolerates a
        // null result.
        locationManager = new PurifficLocationManagerDaoImpl(this).findByPedido(idPedido);

        txtFolio = (TextView) findViewById(R.id.txtFolioTracking);
        txtCliente = (TextView) findViewById(R.id.txtClienteTracking);
        txtTotal = (TextView) findViewById(R.id.txtTotalTracking);
        txtEstatus = (TextView) findViewById(R.id.txtEstatusTracking);
        txtDestino = (TextView) findViewById(R.id.txtDestinoTracking);
        btnEnCamino = (Button) findViewById(R.id.btnEnCaminoTracking);

        RecyclerView recyclerProductos = (RecyclerView) findViewById(R.id.recyclerProductosTracking);
        recyclerProductos.setLayoutManager(new LinearLayoutManager(this));
        // Product rows come from the details found through the order's getIdMovilPedido key, not
        // through the server id used above.
        recyclerProductos.setAdapter(new ProductosTrackingAdapter(
                new PedidoMovilBO(this, pedidoMovil.getIdMovilPedido()).getDetallesByVenta(), this));

        btnEnCamino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marcarEnCamino();
            }
        });
        findViewById(R.id.btnCancelarTracking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarCancelacion();
            }
        });
        findViewById(R.id.btnMapaTracking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDestino();
            }
        });

        // Runs last because it reads every view field assigned above.
        mostrarDatos();
    }

    private void mostrarDatos() {
        txtFolio.setText("Folio: " + pedidoMovil.getFolioPedido());
        ClienteMovil cliente = new ClienteMovilDaoImpl(this).findByServerKey(pedidoMovil.getIdCliente());
        // With no local client match, the raw id is shown instead, e.g. "Cliente: ID 42".
        txtCliente.setText("Cliente: " + (cliente != null ? cliente.getNombreComercial() : "ID " + pedidoMovil.getIdCliente()));
        txtTotal.setText("Total: $" + Converter.doubleToStringFormatMexico(pedidoMovil.getTotal()));
        // Any status other than the on-the-way constant shows as pending; once the order is on the
        // way, the button below is disabled so it cannot be sent again from this screen.
        txtEstatus.setText(pedidoMovil.getIdEstatusPedido() == TrackingPedidoAdapter.ESTATUS_EN_CAMINO ? "EN CAMINO" : "PENDIENTE DE SALIR");
        btnEnCamino.setEnabled(pedidoMovil.getIdEstatusPedido() != TrackingPedidoAdapter.ESTATUS_EN_CAMINO);
        // Shows the parsed pair, e.g. stored text "19.43, -99.13" renders "Destino: 19.43,
        // -99.13"; text that cannot be parsed shows "sin ubicación".
        txtDestino.setText("Destino: " + (getDestino() != null
                ? getDestino().getLatitud() + ", " + getDestino().getLongitud() : "sin ubicación"));
    }

    /**
     * Ubicación del solicitante tal como la guarda el registro de ubicación: "latitud,longitud".
     * Null si no hay registro o el texto no trae dos números.
     */
    private DatosLocalizacion getDestino() {
        if (locationManager == null || locationManager.getUbicacionSolicitante() == null) {
            return null;
        }
        // Only the first two pieces are used: "19.4,-99.1,x" still parses, while "19.4" alone
        // gives one piece and returns null.
        String[] partes = locationManager.getUbicacionSolicitante().split(",");
        if (partes.length < 2) {
            return null;
        }
        try {
            // trim allows spaces around the comma; a non-numeric piece throws here and becomes
            // null below instead of crashing the screen.
            DatosLocalizacion destino = new DatosLocalizacion(Double.parseDouble(partes[0].trim()), Double.parseDouble(partes[1].trim()));
            // The title carries the folio so the map marker can be identified.
            destino.setTitulo("Entrega pedido " + pedidoMovil.getFolioPedido());
            return destino;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void mostrarDestino() {
        DatosLocalizacion destino = getDestino();
        if (destino == null) {
            Toast.makeText(this, "El pedido no tiene ubicación de entrega.", Toast.LENGTH_LONG).show();
            return;
        }
        MapaDatos mapaDatos = new MapaDatos();
        // The map receives a list holding only this single point.
        mapaDatos.getDatosLocalizacion().add(destino);
        Intent intent = new Intent(this, MapaOSMActivity.class);
        // The extra's key is MapaDatos' canonical class name, and the map screen reads it back
        // with that same key.
        intent.putExtra(MapaDatos.class.getCanonicalName(), mapaDatos);
        startActivity(intent);
    }

    /**
     * Guarda el pedido como "en camino" y modificado, avisa al cliente y lo envía al servidor.
     */
    private void marcarEnCamino() {
        // Status and the modified flag are set and saved locally before any network call, so the
        // stored order reflects the change whatever the tasks do later.
        pedidoMovil.setIdEstatusPedido(TrackingPedidoAdapter.ESTATUS_EN_CAMINO);
        pedidoMovil.setModificado((short) 1);
        new PedidoMovilDaoImpl(this).update(pedidoMovil);
        // Redrawing here shows EN CAMINO and disables the button at once.
        mostrarDatos();

        CallWsTask_EnviarNotificacionPuriffic notificacion = new CallWsTask_EnviarNotificacionPuriffic();
        notificacion.setApplicationContext(this);
        notificacion.setPedidoMovilDto(pedidoMovil);
        // Both tasks run asynchronously on the same updated object, and this method does not
        // control which one finishes first.
        notificacion.execute();

        WsCreaPedidoByEmpleado ws = new WsCreaPedidoByEmpleado();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsCreaPedidoByEmpleado.PARENT_ACTIVITY_TRACKING_PEDIDO);
        ws.setPedidoMovilDto(pedidoMovil);
        ws.execute();

        // on the way the driver's position matters: the order-location service follows it and a
        // position is sent now
        startService(new Intent(this, GPSUbicacarPedidoService.class));
        // The intent names the receiver class explicitly, so the broadcast goes only to that
        // receiver.
        sendBroadcast(new Intent(this, GPSForceBroadcastReceiver.class));
    }

    private void confirmarCancelacion() {
        // Only the "Sí" choice starts the cancel task; this method changes nothing in the local
        // order itself.
        new AlertDialog.Builder(this)
                .setTitle("Cancelar pedido")
                .setMessage("¿Desea cancelar el pedido " + pedidoMovil.getFolioPedido() + "?")
                .setPositiveButton("Sí", (dialog, which) -> {
                    CallWsTask_CancelarPedido task = new CallWsTask_CancelarPedido();
                    task.setApplicationContext(TrackingPedidoActivity.this);
                    task.setParent_activity_id(CallWsTask_CancelarPedido.PARENT_TRACKING_ACTIVITY);
                    task.setPedidoMovilDto(pedidoMovil);
                    task.execute();
                })
                .setNegativeButton("No", null)
                .show();
    }
}
