/*
 * Shows every stored message exchanged with one contact and lets the user write a new one. Unlike
 * the paged lists, initSync loads all matching rows at once and scrolls to the last. With
 * syncServidor set and online mode, it then either sends every message still marked new or, if
 * none is pending, asks for received ones. The send button saves a message locally with nuevo=1
 * before any network call, so it stays stored and marked new for a later sync whatever the request
 * does. The contact id comes from the intent and is fixed for the life of the activity.
 */
package com.alrerix.fensmovil.vista.utilidades.mensajes;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.AdministracionMovilBO;
import com.alrerix.fensmovil.bo.MensajeMovilBO;
import com.alrerix.fensmovil.dto.MensajeMovil;
import com.alrerix.fensmovil.listview.mensajeria.mensajes.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.mensajeria.mensajes.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.mensajeria.mensajes.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSyncMensajes;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conversation with one contact (an employee, or the branch console with id 0). A message written
 * here is stored as new and sent; after a send the server's messages are received
 * (syncRecibirMensajes) and the conversation reloaded (initSync(false)), both called back by
 * WsSyncMensajes.
 */
public class MensajesListActivity extends AbstractListViewActivity {

    /**
     * Intent keys that ContactosMensajeriaListActivity fills to open a conversation.
     */
    public static final String EXTRA_ID_EMPLEADO = "idEmpleado";
    public static final String EXTRA_NOMBRE = "nombreContacto";

    /** Sender/receiver type of an employee; any other value is the console. */
    private static final int TIPO_EMPLEADO = 1;
    /**
     * Receiver type used when the contact id is 0.
     */
    private static final int TIPO_CONSOLA = 2;

    /**
     * Read once in onCreate; a missing extra gives 0, which means the console.
     */
    private int idContacto;
    private EditText txtMensaje;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensajes_list);
        idContacto = getIntent().getIntExtra(EXTRA_ID_EMPLEADO, 0);
        String nombre = getIntent().getStringExtra(EXTRA_NOMBRE);
        setTitle(nombre != null ? nombre : "Mensajes");
        textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
        txtMensaje = (EditText) findViewById(R.id.txtMensaje);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_mensajes, new ArrayList<MensajeMovil>()));
        // true, so opening a conversation also sends pending messages or fetches new ones.
        initSync(true);
    }

    /**
     * Reloads the conversation from the local table; with syncServidor the pending messages are
     * sent, or, with none pending, the server's messages are received.
     */
    public void initSync(boolean syncServidor) {
        // Datasource takes its filter as SQL text; the contact id is an int read from the intent.
        datasource = new Datasource(this, " AND (id_empleado_emisor = " + idContacto
                + " OR id_empleado_receptor = " + idContacto + ") ");
        // Everything that matches is read at once (0 to getSize), and no scroll listener is set on
        // this list.
        CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
        adapter.clear();
        for (MensajeMovil m : datasource.getData(0, datasource.getSize()))
            adapter.add(m);
        adapter.notifyDataSetChanged();
        updateDisplayingTextView();
        // Jumps to the newest message, the last row; this is skipped for an empty conversation,
        // where count - 1 would be -1.
        if (adapter.getCount() > 0)
            getListView().setSelection(adapter.getCount() - 1);

        // A reload without syncServidor, or one in offline mode, stops after the local refresh.
        if (syncServidor && new AdministracionMovilBO(this).getDatosAdministracion().getTrabajarFueraLinea() != 1) {
            // The filter passed names only nuevo=1, not this contact.
            List<MensajeMovil> pendientes = new MensajeMovilBO(this).findMensajes(" AND nuevo=1 ");
            // Sending comes first, and this call never both sends and receives.
            if (pendientes.size() > 0)
                enviar(pendientes);
            else
                syncRecibirMensajes();
        }
    }

    /**
     * Asks the server for the messages addressed to this employee.
     */
    public void syncRecibirMensajes() {
        WsSyncMensajes recibir = new WsSyncMensajes();
        recibir.setApplicationContext(this);
        recibir.setParent_activity_id(WsSyncMensajes.PARENT_ACTIVITY_MENSAJERIA);
        recibir.setAction(WsSyncMensajes.ACTION_RECEIVE);
        recibir.iniciarServicio();
    }

    private void enviar(List<MensajeMovil> mensajes) {
        WsSyncMensajes envio = new WsSyncMensajes();
        envio.setApplicationContext(this);
        envio.setParent_activity_id(WsSyncMensajes.PARENT_ACTIVITY_MENSAJERIA);
        envio.setAction(WsSyncMensajes.ACTION_SEND);
        envio.setListaMensajeMovilDtoEnviar(mensajes);
        envio.iniciarServicio();
    }

    public void btnEnviar_click(View view) {
        // Trimmed, so text made only of whitespace counts as empty and is rejected.
        String texto = txtMensaje.getText().toString().trim();
        if (texto.equals("")) {
            Toast.makeText(this, "Escriba un mensaje.", Toast.LENGTH_SHORT).show();
            return;
        }
        MensajeMovil mensaje = new MensajeMovil();
        mensaje.setMensaje(texto);
        mensaje.setFechaEmision(new Date());
        mensaje.setEmisorTipo(TIPO_EMPLEADO);
        // The sender is the logged-in employee, read from the application object cast to
        // DatosSesion.
        mensaje.setIdEmpleadoEmisor(((DatosSesion) getApplicationContext()).getIdEmpleado());
        // For example, contact 0 gives receiver type 2, the console, while contact 15 gives type
        // 1, an employee, with receiver id 15.
        mensaje.setReceptorTipo(idContacto == 0 ? TIPO_CONSOLA : TIPO_EMPLEADO);
        mensaje.setIdEmpleadoReceptor(idContacto);
        mensaje.setNuevo((short) 1);
        // Stored before any sending, so the message exists locally whatever happens to the
        // request.
        new MensajeMovilBO(this).updateOrCreate(mensaje);
        txtMensaje.setText("");
        // Reloads to show the new row and then, when online, sends it along with any other pending
        // message.
        initSync(true);
    }

    @Override
    protected QuickAction createQuickActions(int position, MensajeMovil mensaje, View v) {
        return null;
    }
}
