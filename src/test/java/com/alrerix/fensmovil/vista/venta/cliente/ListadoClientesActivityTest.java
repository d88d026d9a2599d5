package com.alrerix.fensmovil.vista.venta.cliente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The sale's client picker: "Descargar clientes" brings the catalog, the search narrows it and the
 * client touched goes back to the sale (RESULT_OK with the ClienteMovil extra that the order screen
 * reads).
 */
@RunWith(RobolectricTestRunner.class)
public class ListadoClientesActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void descargaBuscaYDevuelveElClienteElegido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ListadoClientesActivity lista = Robolectric.buildActivity(ListadoClientesActivity.class).setup().get();
            TextView mostrando = lista.findViewById(R.id.displaying);
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_descargar_clientes));
            for (int i = 0; i < 200 && !"Mostrando 3 de 3".contentEquals(mostrando.getText()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals("Mostrando 3 de 3", mostrando.getText().toString());
            assertTrue(server.getOperacionesRecibidas().contains("getClienteCategoriaByEmpleado"));

            ((EditText) lista.findViewById(R.id.edit_busqueda_cliente)).setText("Lucy");
            ShadowLooper.idleMainLooper();
            assertEquals(1, lista.getListAdapter().getCount());
            ListView lv = lista.getListView();
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, lv.getAdapter().getItemId(0));

            ShadowActivity sombra = Shadows.shadowOf(lista);
            assertTrue(lista.isFinishing());
            assertEquals(Activity.RESULT_OK, sombra.getResultCode());
            Intent resultado = sombra.getResultIntent();
            ClienteMovil elegido = (ClienteMovil) resultado.getSerializableExtra("com.alrerix.fensmovil.dto.ClienteMovil");
            assertEquals("Miscelanea Lucy", elegido.getRazonSocial());
            assertEquals(102, elegido.getIdCliente());
        }
    }
}
