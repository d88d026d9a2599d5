package com.alrerix.fensmovil.vista.paquetes;

import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The package list after a login: its sync item downloads the server's packages and lists those
 * whose products are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PaquetesListActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static boolean muestra(PaquetesListActivity lista, String nombre) {
        ListAdapter adapter = lista.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView texto = adapter.getView(i, null, new FrameLayout(lista)).findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            if (nombre.equals(texto.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sincronizarMuestraLosPaquetesDelServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ConceptoMovil agua = new ConceptoMovil();
            agua.setIdConcepto(500);
            agua.setNombre("Agua 20 L");
            agua.setEstatus(1);
            new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(agua);
            PaquetesListActivity lista = Robolectric.buildActivity(PaquetesListActivity.class).setup().get();

            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_sync);
            for (int i = 0; i < 60 && !muestra(lista, "Paquete fiesta"); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertTrue(muestra(lista, "Paquete fiesta"));
        }
    }
}
