/*
 * Shows one assigned order read from the local database by the server id in the "idPedido" extra:
 * folio, date, total, its product lines through PedidoMovilBO, and a client block. fillClientData
 * fills the block right away from local data. It runs again when CallWsTask_GetUsuarioPurifficById
 * has stored the requesting user, which is requested only when the order has a location record.
 * onCreate and fillClientData share pedidoMovil and locationManager.
 */
package com.alrerix.fensmovil.vista.tracking;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PurifficLocationManagerDaoImpl;
import com.alrerix.fensmovil.dao.UsuarioPurifficDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PurifficLocationManagerMovil;
import com.alrerix.fensmovil.dto.UsuarioPurifficMovil;
import com.alrerix.fensmovil.listview.tracking.ProductosTrackingAdapter;
import com.alrerix.fensmovil.services.CallWsTask_GetUsuarioPurifficById;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;

/**
 * Detalle de un pedido asignado (extras "idPedido": id de servidor y "OPCION"): datos del pedido,
 * sus productos y los datos de quien lo solicitó. Los datos del solicitante se piden al servidor;
 * la tarea llama a fillClientData() al guardarlos.
 */
public class TrackingDetalleActivity extends AppCompatActivity {

    private PedidoMovil pedidoMovil;
    /**
     * Null when the order has no location record; both the server request and fillClientData check
     * for this.
     */
    private PurifficLocationManagerMovil locationManager;
    private TextView txtCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_detalle);
        setTitle("Detalle de pedido");

        // A missing extra becomes -1, which is looked up like any other id.
        int idPedido = getIntent().getIntExtra("idPedido", -1);
        pedidoMovil = new PedidoMovilDaoImpl(this).findByIdServerPedido(idPedido);
        if (pedidoMovil == null) {
            Toast.makeText(this, "No se encontró el pedido seleccionado.", Toast.LENGTH_LONG).show();
            // The rest of onCreate needs pedidoMovil, so return stops it from running with null
            // after finish.
            finish();
            return;
        }
        // Looked up with the same server order id.
        locationManager = new PurifficLocationManagerDaoImpl(this).findByPedido(idPedido);

        ((TextView) findViewById(R.id.txtFolioDetalleTracking)).setText("Folio: " + pedidoMovil.getFolioPedido()
                + "\nFecha: " + DateManage.dateToHumanReadableSlashString(pedidoMovil.getFechaPedido()));
        ((TextView) findViewById(R.id.txtTotalDetalleTracking)).setText("Total: $" + Converter.doubleToStringFormatMexico(pedidoMovil.getTotal()));
        txtCliente = (TextView) findViewById(R.id.txtClienteDetalleTracking);

        RecyclerView recyclerProductos = (RecyclerView) findViewById(R.id.recyclerProductosDetalleTracking);
        recyclerProductos.setLayoutManager(new LinearLayoutManager(this));
        // Product lines are looked up by the order's mobile id, not its server id.
        recyclerProductos.setAdapter(new ProductosTrackingAdapter(
                new PedidoMovilBO(this, pedidoMovil.getIdMovilPedido()).getDetallesByVenta(), this));

        // The first fill uses local data only, so the client is shown before the server answers.
        fillClientData();

        if (locationManager != null) {
            CallWsTask_GetUsuarioPurifficById task = new CallWsTask_GetUsuarioPurifficById();
            task.setApplicationContext(this);
            task.setParent_activity_id(CallWsTask_GetUsuarioPurifficById.PARENT_PURIFFIC_TRACKING);
            task.setPurifficLocation(locationManager);
            task.execute();
        }
    }

    /**
     * Muestra el cliente del pedido y, si el pedido tiene registro de ubicación, el usuario que lo
     * solicitó (nombre, teléfono y correo), tal como están en la base local.
     */
    public void fillClientData() {
        StringBuilder datos = new StringBuilder();
        // The client is matched by the server key stored on the order. When it is not found
        // locally its id is shown instead, e.g. "Cliente: ID 57".
        ClienteMovil cliente = new ClienteMovilDaoImpl(this).findByServerKey(pedidoMovil.getIdCliente());
        datos.append("Cliente: ").append(cliente != null ? cliente.getNombreComercial() : "ID " + pedidoMovil.getIdCliente());
        if (locationManager != null) {
            UsuarioPurifficMovil usuario = new UsuarioPurifficDaoImpl(this).findByServerKey(locationManager.getIdUsuarioPuriffic());
            if (usuario != null) {
                // A null surname adds nothing after the first name.
                datos.append("\nSolicita: ").append(usuario.getNombre()).append(" ")
                        .append(usuario.getApellidoPat() != null ? usuario.getApellidoPat() : "")
                        .append("\nTeléfono: ").append(usuario.getTelefono())
                        .append("\nCorreo: ").append(usuario.getCorreo());
            }
            if (locationManager.getPersonaRecibe() != null) {
                datos.append("\nRecibe: ").append(locationManager.getPersonaRecibe());
            }
        }
        // Replaces the whole text on each call, so the second call after the download does not
        // repeat lines.
        txtCliente.setText(datos.toString());
    }
}
