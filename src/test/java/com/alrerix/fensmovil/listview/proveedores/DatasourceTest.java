/*
 * Stores two suppliers in a freshly created database and searches them through the list's
 * Datasource. The Datasource is built with a raw SQL condition that selects which suppliers it
 * holds. search then filters that set by the typed text, and getSize counts the suppliers the
 * condition selected, here both of them.
 */
package com.alrerix.fensmovil.listview.proveedores;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ProveedorMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorMovil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * Supplier list search: a supplier matches when a word of its name, RFC or contact starts with
 * the text typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatasourceTest {

    private File archivoBd;

    /**
     * Deleting the file and opening the data source gives the DAO a newly created, empty supplier
     * table.
     */
    @Before
    public void crearBaseDeDatos() {
        Context context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(context);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        SQLiteDatabase.deleteDatabase(archivoBd);
        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    @Test
    public void buscaPorElInicioDeCualquierPalabra() {
        Context context = RuntimeEnvironment.getApplication();
        ProveedorMovilDaoImpl dao = new ProveedorMovilDaoImpl(context);
        dao.insert(proveedor("Abarrotes del Norte", "ANO010101AA1", "Luis Garcia"));
        dao.insert(proveedor("Distribuidora Sur", "DSU020202BB2", "Ana Perez"));

        // The condition keeps active suppliers, and both inserted ones have status 1.
        Datasource datasource = new Datasource(context, " id_estatus=1 ");
        // "garc" starts the word "Garcia" in the first supplier's contact despite the different
        // case. No word of the second supplier's name, RFC or contact starts with it.
        List<ProveedorMovil> encontrados = datasource.search("garc");

        assertEquals(2, datasource.getSize());
        assertEquals(1, encontrados.size());
        assertEquals("Abarrotes del Norte", encontrados.get(0).getRazonSocial());
    }

    /**
     * Builds an active supplier with the three searched fields set.
     */
    private static ProveedorMovil proveedor(String razonSocial, String rfc, String contacto) {
        ProveedorMovil p = new ProveedorMovil();
        p.setRazonSocial(razonSocial);
        p.setRfcProveedor(rfc);
        p.setContacto(contacto);
        p.setIdEstatus(1);
        // The table requires a description; the supplier forms always set one.
        p.setDescripcion("");
        return p;
    }
}
