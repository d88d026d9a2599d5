/*
 * Tests the lot catalog and the initial inventory download. abrirConUnLote signs in against a
 * SgfensServer, inserts one concept and one lot for the session's employee, and only then builds
 * the catalog, so the screen reads those rows as it is created. One test renders the single row,
 * clicks it, and checks the detail intent and screen. The other runs WsGetInvInicial and waits
 * until three inventory rows are stored. The database file is deleted after each test.
 */
package com.alrerix.fensmovil.vista.lotes;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetInvInicial;
import com.alrerix.fensmovil.sesion.DatosSesion;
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
import java.util.Date;

/**
 * The lot catalog lists the employee's lots and opens a lot's detail; from it the initial inventory
 * download stores the server's inventory rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogoLotesTest {

    /**
     * Deleting the configured database file clears the seeded lot, the concept and the inventory
     * rows between tests.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * The rows must exist before buildActivity, because the catalog is expected to list them as
     * soon as it is set up.
     */
    private static CatalogoLotes abrirConUnLote(SgfensServer server) throws Exception {
        SesionDePrueba.iniciarSesion(server);
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        ConceptoMovil agua = new ConceptoMovil();
        agua.setIdConcepto(500);
        agua.setNombre("Agua 20 L");
        agua.setDescripcion("Agua 20 L");
        agua.setEstatus(1);
        new ConceptoMovilDaoImpl(sesion).insert(agua);
        ExistenciaLoteEmpleado lote = new ExistenciaLoteEmpleado();
        lote.setIdLote(1);
        // The lot points at concept 500, inserted above, and the detail shows that concept's name
        // "Agua 20 L".
        lote.setConcepto(500);
        // Uses the signed-in employee's id so the lot belongs to the same employee the catalog
        // lists.
        lote.setIdEmpleado(sesion.getIdEmpleado());
        lote.setLote("L-2401");
        lote.setCantidad(80);
        lote.setExistenciaLote(80);
        lote.setFechaRegistro(new Date());
        lote.setFechaCaducidad(new Date());
        new ExistenciaLoteEmpleadoDaoImpl(sesion).insert(lote);
        return Robolectric.buildActivity(CatalogoLotes.class).setup().get();
    }

    @Test
    public void listaElLoteYAbreSuDetalle() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            CatalogoLotes catalogo = abrirConUnLote(server);
            ListView lista = catalogo.findViewById(R.id.lista);
            assertEquals(1, lista.getAdapter().getCount());
            // Asks the adapter for row 0 directly with a throwaway parent, giving a row view to
            // read and click.
            android.view.View fila = lista.getAdapter().getView(0, null, new FrameLayout(catalogo));
            assertEquals("Lote: L-2401", ((TextView) fila.findViewById(R.id.textView4)).getText().toString());

            // The row view itself handles the click and starts the detail screen.
            fila.performClick();

            Intent detalle = Shadows.shadowOf(catalogo).getNextStartedActivity();
            assertEquals(DetalleLote.class.getName(), detalle.getComponent().getClassName());
            // The intent carries both the lot code and the concept's name as extras.
            assertEquals("L-2401", detalle.getStringExtra("Lote"));
            assertEquals("Agua 20 L", detalle.getStringExtra("Concepto"));
            DetalleLote pantalla = Robolectric.buildActivity(DetalleLote.class, detalle).setup().get();
            assertEquals("L-2401", ((TextView) pantalla.findViewById(R.id.Lote)).getText().toString());
        }
    }

    @Test
    public void inventarioInicialGuardaLasFilasDelServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            CatalogoLotes catalogo = abrirConUnLote(server);
            InventarioInicialMovilDaoImpl inventario = new InventarioInicialMovilDaoImpl(catalogo);

            // PARENT_ACTIVITY_LOTES is read through Companion, which is how Java reaches a Kotlin
            // companion object's value.
            new WsGetInvInicial(catalogo, WsGetInvInicial.Companion.getPARENT_ACTIVITY_LOTES()).execute();
            // Polls up to 60 times at 100 ms, about 6 seconds, until three rows are stored. The
            // assertion after the loop reports the actual count.
            for (int i = 0; i < 60 && inventario.getCount() < 3; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(3, inventario.getCount());
        }
    }
}
