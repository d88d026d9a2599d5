/*
 * Builds one returns-list row for an order through the ArrayAdapter and checks what it says about
 * that order's returns. The adapter reads those returns from the local database rather than from
 * the order object. Setup recreates the database and stores a "$" currency symbol. Each test then
 * inserts returns keyed by the order's mobile id before asking for the row, and teardown deletes
 * the file. Row texts are fetched by view id from the inflated layout.
 */
package com.alrerix.fensmovil.listview.devolucion.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the returns list: an order whose returns left cash in the client's favour shows what is
 * still owed (amount less cash already given back) and that it is not synchronised; an order whose
 * returns were all applied as a bonus reads BONIFICADO with the server ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomArrayAdapterTest {

    private Context context;
    private File archivoBd;

    /**
     * Same fresh-database setup as the other adapter tests: delete the file, let the data source
     * create the schema, then set the currency symbol used in the amount text.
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

    /**
     * Inserts a return for the given order with a fixed type, status, description and in-favour
     * flag. A server id of 0 leaves it unsynchronised, and a last argument of 1 marks it as
     * applied as a bonus.
     */
    private void devolucion(int idMovilPedido, long idServer, double monto, double efectivoDevuelto, int bonificado) {
        DevolucionMovil d = new DevolucionMovil();
        d.setIdMovilPedido(idMovilPedido);
        d.setIdServerDevolucion(idServer);
        d.setIdTipoDevolucion(1);
        d.setDescripcion("Producto dañado");
        d.setIdEstatus(1);
        d.setDiferenciaFavor(1);
        d.setMontoResultant(monto);
        d.setDevolucionEfectivo(efectivoDevuelto);
        d.setAplicoBonificacion(bonificado);
        d.setFecha(new Date());
        new DevolucionMovilDaoImpl(context).insert(d);
    }

    /**
     * The order carries only its id and date, so everything the row shows about returns has to
     * come from the rows inserted beforehand. A null convertView forces a fresh inflate.
     */
    private View renglon(int idMovilPedido) {
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdMovilPedido(idMovilPedido);
        pedido.setFechaPedido(new Date());
        ArrayList<PedidoMovil> pedidos = new ArrayList<PedidoMovil>();
        pedidos.add(pedido);
        CustomArrayAdapter adapter = new CustomArrayAdapter(context, R.layout.listview_custom_devoluciones, pedidos);
        return adapter.getView(0, null, new FrameLayout(context));
    }

    private static String texto(View renglon, int id) {
        return ((TextView) renglon.findViewById(id)).getText().toString();
    }

    @Test
    public void efectivoPendienteDeUnaDevolucionSinSincronizar() {
        // An amount of 150 with 100 already given back in cash leaves 150 - 100 = 50 owed, shown
        // as "$50.00". Server id 0 makes the return unsynchronised.
        devolucion(5, 0, 150, 100, 0);

        View renglon = renglon(5);

        assertEquals("Efectivo a favor: $50.00", texto(renglon, R.id.textView4));
        assertEquals("TIPO: DEVOLUCIÓN", texto(renglon, R.id.textView3));
        assertTrue(texto(renglon, R.id.textView1).contains("Sincronizado >> No"));
    }

    @Test
    public void devolucionesBonificadasYSincronizadas() {
        // Two bonus returns with server ids 41 and 42 on order 6; the row must list both ids as
        // "41 42".
        devolucion(6, 41, 80, 0, 1);
        devolucion(6, 42, 20, 0, 1);

        View renglon = renglon(6);

        assertEquals("BONIFICADO", texto(renglon, R.id.textView4));
        assertTrue(texto(renglon, R.id.textView1).contains("Sincronizado >> Si (41 42)"));
    }
}
