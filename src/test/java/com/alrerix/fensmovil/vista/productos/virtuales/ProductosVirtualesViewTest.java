/*
 * Reaches the virtual product catalog through the sale test's helpers, which log in, open a
 * client's virtual-product sale and tap its add button; the catalog syncs on its first opening, so
 * when it is returned the stub server's two products are already stored and listed. The @After
 * step deletes the database file so those products do not carry into other tests.
 */
package com.alrerix.fensmovil.vista.productos.virtuales;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ProductoVirtualMovilDaoImpl;
import com.alrerix.fensmovil.vista.venta.virtuales.VentaVirtualesViewTest;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The virtual product catalog, opened from a client's virtual-product sale: its sync menu downloads
 * the server's products, stores them and lists them.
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
            // from a client's virtual-product sale, its add button opens the catalog, synced on the first time
            ProductosVirtualesView vista = VentaVirtualesViewTest.catalogo(VentaVirtualesViewTest.venta(SesionDePrueba.iniciarSesion(server)));

            // Counts rows in the local table separately from the adapter check below, so listing
            // without storing and storing without listing both fail.
            assertEquals(2, new ProductoVirtualMovilDaoImpl(vista).getCount());
            RecyclerView lista = vista.findViewById(R.id.reciclador);
            assertEquals(2, lista.getAdapter().getItemCount());
        }
    }
}
