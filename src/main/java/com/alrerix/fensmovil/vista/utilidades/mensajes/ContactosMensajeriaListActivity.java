/*
 * Lists the contacts stored on the device, ordered by the nombre column, in pages loaded by the
 * base class. onCreate only wires the empty adapter and scroll paging. Every resume clears the
 * adapter and rebuilds the datasource, so returning from a conversation shows fresh data. The sync
 * item asks WsSyncMensajes to receive messages with this list as the caller, and this method does
 * not reload the list itself. Each row's popup opens MensajesListActivity with the contact's id
 * and display name.
 */
package com.alrerix.fensmovil.vista.utilidades.mensajes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.listview.mensajeria.contactos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.mensajeria.contactos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.mensajeria.contactos.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSyncMensajes;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;

import java.util.ArrayList;

/**
 * Messaging contacts: the branch console and the company's employees, each with its last
 * message. A tap opens the conversation (MensajesListActivity) with that contact.
 */
public class ContactosMensajeriaListActivity extends AbstractListViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Mensajes");
        setContentView(R.layout.activity_contactos_mensajeria_list);
        textViewDisplaying = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.displaying);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_empleados_contactos, new ArrayList<EmpleadoMovil>()));
        // Setting the scroll listener calls onScroll at once, and load() reads the datasource.
        datasource = new Datasource(this, " ORDER BY nombre ASC ");
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // When load asks for another page, loading is raised before the task starts, as
                // onResume also does.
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
        // Reloaded on every resume, so the last message of each contact is current.
        ((CustomArrayAdapter) getListAdapter()).clear();
        // Same filter as onCreate; the new datasource reads the table again from the start.
        datasource = new Datasource(this, " ORDER BY nombre ASC ");
        loading = true;
        new SiguientePagina().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_contactos_mensajeria_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync) {
            WsSyncMensajes recibir = new WsSyncMensajes();
            recibir.setApplicationContext(this);
            // Identifies this list as the caller, distinct from the PARENT_ACTIVITY_MENSAJERIA id
            // that the conversation screen uses.
            recibir.setParent_activity_id(WsSyncMensajes.PARENT_ACTIVITY_LISTA_CONTACTO_MENSAJERIA);
            // Receive only: messages written on the device are sent from the conversation screen.
            recibir.setAction(WsSyncMensajes.ACTION_RECEIVE);
            recibir.iniciarServicio();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected QuickAction createQuickActions(int position, final EmpleadoMovil contacto, View view) {
        final QuickAction qa = new QuickAction(view);
        qa.addActionItem("Ver mensajes", getResources().getDrawable(R.drawable.boton_ver_mas), new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                qa.dismiss();
                Intent intent = new Intent(ContactosMensajeriaListActivity.this, MensajesListActivity.class);
                // The id sets the conversation's filter and its receiver type; 0 makes
                // MensajesListActivity address the console.
                intent.putExtra(MensajesListActivity.EXTRA_ID_EMPLEADO, contacto.getIdEmpleado());
                // The name and first surname, joined by a space, become the conversation's title.
                intent.putExtra(MensajesListActivity.EXTRA_NOMBRE, contacto.getNombre() + " " + contacto.getApellidoPaterno());
                startActivity(intent);
            }
        });
        return qa;
    }

    /**
     * The base's page loader; its constructor is protected, so it is reached through this
     * subclass.
     */
    private class SiguientePagina extends LoadNextPage {
    }
}
