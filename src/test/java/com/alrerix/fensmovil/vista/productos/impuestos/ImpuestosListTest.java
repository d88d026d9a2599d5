/*
 * Checks that the taxes list loads the company taxes from the stub server and that syncing again
 * does not duplicate them. The test polls with esperar until the adapter shows the first download.
 * It then records how many server calls there were, taps sync and waits for a new call. Finally it
 * checks both the DAO and the list for a single tax.
 */
package com.alrerix.fensmovil.vista.productos.impuestos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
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
import java.util.function.BooleanSupplier;

/**
 * The taxes list from the main menu shows the company's taxes (downloaded when none is stored);
 * syncing again updates the stored tax instead of adding a second copy.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpuestosListTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls up to 80 times, 50 ms apart, idling the main looper each time; unlike the other test
     * classes it does no extra idle after the condition is met.
     */
    private static void esperar(BooleanSupplier listo) throws InterruptedException {
        for (int i = 0; i < 80 && !listo.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Measures and lays out the RecyclerView so its view holders exist; this is called again after
     * the sync to see the refreshed adapter.
     */
    private static RecyclerView lista(ImpuestosList pantalla) {
        RecyclerView lista = pantalla.findViewById(R.id.rvImpuestos);
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 1600);
        return lista;
    }

    @Test
    public void muestraLosImpuestosYSincronizarNoLosDuplica() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ImpuestosList pantalla = Robolectric.buildActivity(ImpuestosList.class).setup().get();
            // Nothing is stored yet, so the screen downloads the taxes on open; the wait ends when
            // the first row is bound.
            esperar(() -> lista(pantalla).getAdapter().getItemCount() > 0);

            RecyclerView lista = lista(pantalla);
            assertEquals(1, lista.getAdapter().getItemCount());
            // The row view id comes from the R class of the com.alrerix.demo.fensmovil package,
            // not the main one.
            String nombre = ((TextView) lista.findViewHolderForAdapterPosition(0).itemView
                    .findViewById(com.alrerix.demo.fensmovil.R.id.textView2)).getText().toString();
            assertEquals("Nombre: IVA\nDescripción: IVA 16%", nombre);

            // The call count before the sync limits the later check to calls made by this sync.
            int llamadas = server.getOperacionesRecibidas().size();
            Shadows.shadowOf(pantalla).clickMenuItem(R.id.menu_sync);
            esperar(() -> server.getOperacionesRecibidas().size() > llamadas);
            // Extra idle passes let the sync's save and list refresh finish after the request has
            // reached the server.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Only the calls made after the snapshot are searched, so the tax download from the
            // first load does not count.
            assertTrue(server.getOperacionesRecibidas().subList(llamadas, server.getOperacionesRecibidas().size())
                    .contains("getImpuestosByEmpleado"));
            // The store still holds one tax after the second download, so the sync updated the row
            // rather than adding another.
            assertEquals(1, new ImpuestoMovilDaoImpl(pantalla).findAll().size());
            assertEquals(1, lista(pantalla).getAdapter().getItemCount());
        }
    }
}
