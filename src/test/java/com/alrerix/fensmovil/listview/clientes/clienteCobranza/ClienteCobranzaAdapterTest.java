/*
 * Renders one cancelled collection record through the RecyclerView adapter under Robolectric and
 * checks its text, its colour and its tap. Setup rebuilds the app's SQLite database from nothing
 * and stores a "$" currency symbol in the permissions row, which the adapter reads when formatting
 * amounts. Teardown deletes the file again. The tap listener is a test double that records each
 * record it is handed.
 */
package com.alrerix.fensmovil.listview.clientes.clienteCobranza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.IClienteCobranzaAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a client's collection records: a cancelled cobro is marked and shown in red, and a tap
 * hands the record to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClienteCobranzaAdapterTest {

    private Context context;
    private File archivoBd;

    /**
     * Deleting the database file before opening the data source makes every test start on a
     * freshly created schema. Opening and closing the data source creates that schema, so the
     * permissions DAO finds its row to update.
     */
    @Before
    public void crearBaseDeDatos() {
        context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(context);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        SQLiteDatabase.deleteDatabase(archivoBd);
        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();
        PermisoAplicacionMovilDaoImpl permisosDao = new PermisoAplicacionMovilDaoImpl(context);
        PermisoAplicacionMovil permisos = permisosDao.getPermisosAplicacion();
        permisos.setMonedaSimbolo("$");
        permisosDao.update(permisos);
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    @Test
    public void elCobroCanceladoSeMarcaYElToqueLoEntrega() {
        List<ClienteCobranzaMovil> cobros = new ArrayList<ClienteCobranzaMovil>();
        ClienteCobranzaMovil cancelado = new ClienteCobranzaMovil();
        cancelado.setIdClienteCobranzaMovil(7);
        cancelado.setMontoCobro(150.0);
        cancelado.setIdMetodoDePago(2);
        // Status 2 is the one the assertions below expect to be rendered as cancelled.
        cancelado.setIdEstatus(2);
        cobros.add(cancelado);
        final List<ClienteCobranzaMovil> tocados = new ArrayList<ClienteCobranzaMovil>();
        ClienteCobranzaAdapter adapter = new ClienteCobranzaAdapter(cobros, context, new IClienteCobranzaAction() {
            @Override
            public void clicItem(ClienteCobranzaMovil clienteCobranza) {
                tocados.add(clienteCobranza);
            }
        });

        // View type 0 with a bare FrameLayout parent inflates the row holder that binding then
        // fills.
        ClienteCobranzaAdapter.ClienteCobranzaViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.layoutMain.performClick();

        // 150.0 is printed with two decimals after the stored "$" symbol, and the cancelled mark
        // is appended on its own line.
        assertEquals("Monto: $150.00\n ( CANCELADO )", holder.textView3.getText().toString());
        assertEquals(Color.RED, holder.textView3.getCurrentTextColor());
        // Nothing on the record marks it as synchronised, so the first text reports it as not
        // synchronised.
        assertTrue(holder.textView1.getText().toString().contains("No sincronizado con el servidor"));
        // Clicking the row's main layout must call the listener exactly once, with the very same
        // object that was bound.
        assertEquals(1, tocados.size());
        assertSame(cancelado, tocados.get(0));
    }
}
