package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CatalogoPreciosConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.CatalogoPreciosMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PaqueteMovilDaoImpl;
import com.alrerix.fensmovil.dto.AdministracionMovil;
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
 * The product catalog opened from the main menu: its sync item downloads the products with their
 * lots and then the packages; its price item downloads the price catalogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductosListProActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static void esperar(BooleanSupplier listo) throws InterruptedException {
        for (int i = 0; i < 80 && !listo.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private static ProductosListProActivity abrirDesdeElMenu(SgfensServer server) throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductosListProActivity.class);
        return Robolectric.buildActivity(ProductosListProActivity.class, intent).setup().get();
    }

    @Test
    public void sincronizarGuardaProductosLotesYPaquetes() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            ProductosListProActivity lista = abrirDesdeElMenu(server);
            AdministracionMovilDaoImpl admin = new AdministracionMovilDaoImpl(lista);
            AdministracionMovil datos = admin.getDatosAdministracion();
            datos.setControlLotesInventario(1);
            new AdministracionMovilDaoImpl(lista).update(datos);
            PaqueteMovilDaoImpl paquetes = new PaqueteMovilDaoImpl(lista);
            int paquetesAntes = paquetes.getCount();

            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_sync);
            esperar(() -> new PaqueteMovilDaoImpl(lista).getCount() > paquetesAntes);

            ConceptoMovilDaoImpl conceptos = new ConceptoMovilDaoImpl(lista);
            for (int id = 500; id <= 502; id++) {
                assertNotNull("producto " + id, conceptos.findByPrimaryKeyServer("id_server_concepto=", id));
            }
            assertEquals(3, new ExistenciaLoteEmpleadoDaoImpl(lista).getCount());
            assertTrue(paquetes.getCount() > paquetesAntes);
            assertEquals(3, lista.getListAdapter().getCount());
        }
    }

    @Test
    public void preciosGuardaLosCatalogosDePrecios() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            ProductosListProActivity lista = abrirDesdeElMenu(server);
            int antes = new CatalogoPreciosMovilDaoImpl(lista).getCount();

            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_precios);
            esperar(() -> new CatalogoPreciosMovilDaoImpl(lista).getCount() > antes);

            assertTrue(new CatalogoPreciosMovilDaoImpl(lista).getCount() > antes);
            assertTrue(new CatalogoPreciosConceptoMovilDaoImpl(lista).getCount() >= 3);
        }
    }
}
