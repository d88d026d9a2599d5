/*
 * Checks the options menu of CobrosDelDiaActivity by calling onOptionsItemSelected with a
 * RoboMenuItem for each entry id, then reading the intent Robolectric recorded as started. Two
 * parallel arrays pair each menu id with the report activity it must open. A login against
 * SgfensServer is made before the screen is built, and the database file is deleted after the
 * test.
 */
package com.alrerix.fensmovil.vista.cobrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.vista.impresion.CorteCajaAcumuladorsUsadosActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaClienteXProductoActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaEspecialActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaGeneralActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.impresion.CorteVisitaActivity;
import com.alrerix.fensmovil.vista.impresion.ReporteAGranelActivity;
import com.alrerix.fensmovil.vista.impresion.ReporteDevolucionFinalActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

/** The day's collections hub: each entry of its menu opens its cash-up report. */
@RunWith(RobolectricTestRunner.class)
public class CobrosDelDiaActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void cadaEntradaDelMenuAbreSuCorte() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CobrosDelDiaActivity.class);
            CobrosDelDiaActivity cobros = Robolectric.buildActivity(CobrosDelDiaActivity.class, intent).setup().get();
            // entradas[i] must open reportes[i], so both arrays keep the same length and order; a
            // new entry needs its class at the same index.
            int[] entradas = {R.id.menu_inventario_inicial, R.id.menu_places, R.id.menu_reporte_devolucion_final,
                    R.id.menu_corte_caja_general, R.id.menu_corte_caja_especial, R.id.menu_corte_caja_clienteproducto,
                    R.id.menu_corte_caja_granel, R.id.menu_corte_inventario, R.id.menu_corte_usados};
            Class<?>[] reportes = {CorteInventanrioInicialActivity.class, CorteVisitaActivity.class,
                    ReporteDevolucionFinalActivity.class, CorteCajaGeneralActivity.class, CorteCajaEspecialActivity.class,
                    CorteCajaClienteXProductoActivity.class, ReporteAGranelActivity.class, CorteCajaInventario.class,
                    CorteCajaAcumuladorsUsadosActivity.class};
            for (int i = 0; i < entradas.length; i++) {
                // The handler is called directly with a RoboMenuItem that carries only the id, so
                // no options menu is inflated or shown.
                cobros.onOptionsItemSelected(new RoboMenuItem(entradas[i]));
                // getNextStartedActivity removes the recorded intent from the queue, so each round
                // sees only what this entry started. A null fails with the report's class name.
                Intent abierto = Shadows.shadowOf(cobros).getNextStartedActivity();
                assertNotNull(reportes[i].getSimpleName(), abierto);
                assertEquals(reportes[i].getName(), abierto.getComponent().getClassName());
            }
        }
    }
}
