package com.alrerix.fensmovil.vista.productos.virtuales;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ProductoVirtualMovilDaoImpl;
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
 * The virtual product catalog after a login: its sync menu downloads the server's products, stores
 * them and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductosVirtualesViewTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void sincronizarGuardaYMuestraLosProductosDelServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ProductosVirtualesView vista = Robolectric.buildActivity(ProductosVirtualesView.class).setup().get();

            Shadows.shadowOf(vista).clickMenuItem(R.id.menu_sync);
            for (int i = 0; i < 50 && new ProductoVirtualMovilDaoImpl(vista).getCount() < 2; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();

            assertEquals(2, new ProductoVirtualMovilDaoImpl(vista).getCount());
            RecyclerView lista = vista.findViewById(R.id.reciclador);
            assertEquals(2, lista.getAdapter().getItemCount());
        }
    }
}
