package com.alrerix.fensmovil.bo.bd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The database the application creates at start (TpvMovilDataSource through MySQLiteOpenHelper, at
 * the path config/Configuration names) and the DAOs and BOs of the main entities on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDatosLocalTest {

    private Context context;
    private File archivoBd;

    @Before
    public void crearBaseDeDatos() {
        context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(context);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        archivoBd.getParentFile().mkdirs();
        SQLiteDatabase.deleteDatabase(archivoBd);
        // As DatosSesion.onCreate does: open and close so the schema is created.
        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();
    }

    @After
    public void borrarBaseDeDatos() {
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    private List<String> tablas() {
        List<String> tablas = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(archivoBd.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) {
                tablas.add(c.getString(0));
            }
        } finally {
            db.close();
        }
        return tablas;
    }

    @Test
    public void esquemaTieneLasTablasDeLosDaos() {
        List<String> tablas = tablas();
        for (String tabla : new String[]{"cliente_movil", "concepto_movil", "pedido_movil", "pedido_producto_movil",
                "cobranza_abono_movil", "permisos_aplicacion_movil", "bitacora_creditos_operacion", "progreso_descarga",
                "acumuladores_usados_movil", "notificaciones_movil", "pendientes_actualizar_movil"}) {
            assertTrue(tabla + " in " + tablas, tablas.contains(tabla));
        }
    }

    @Test
    public void clienteSeGuardaActualizaYBorraYElFolioNoSeRepite() {
        ClienteMovil cliente = new ClienteMovil();
        cliente.setIdCliente(-1);
        cliente.setFolioClienteMovil("CLI-7-1");
        cliente.setRfcCliente("XAXX010101000");
        cliente.setNombreCliente("Abarrotes La Esperanza");
        cliente.setLatitud("19.4326");
        cliente.setSaldoCliente(150.5);
        assertTrue(new ClienteMovilBO(context).updateOrCreate(cliente));

        ClienteMovilDaoImpl dao = new ClienteMovilDaoImpl(context);
        ClienteMovil guardado = dao.findBySecondKey("CLI-7-1");
        assertNotNull(guardado);
        assertEquals("Abarrotes La Esperanza", guardado.getNombreCliente());
        assertEquals("19.4326", guardado.getLatitud());
        assertEquals(150.5, guardado.getSaldoCliente(), 0.001);
        assertNotNull("the BO dates a new client", guardado.getFechaRegistro());

        // A second insert with the same mobile folio is refused.
        assertEquals(-1, dao.insert(cliente));
        assertEquals(1, dao.getCount());

        guardado.setNombreCliente("Abarrotes La Nueva Esperanza");
        assertEquals(1, dao.update(guardado));
        assertEquals("Abarrotes La Nueva Esperanza", dao.findByPrimaryKey(guardado.getIdMovilCliente()).getNombreCliente());

        dao.delete(guardado);
        assertNull(dao.findByPrimaryKey(guardado.getIdMovilCliente()));
    }

    @Test
    public void pedidoConPartidasYAbono() {
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(3);
        pedido.setFolioPedidoMovil("PED-7-1");
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(200);
        pedido.setTotal(232);
        PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(context);
        int idPedido = (int) pedidoDao.insert(pedido);
        assertTrue(idPedido > 0);

        PedidoProductoMovilDaoImpl partidaDao = new PedidoProductoMovilDaoImpl(context);
        for (int i = 1; i <= 2; i++) {
            PedidoProductoMovil partida = new PedidoProductoMovil();
            partida.setIdMovilPedido(idPedido);
            partida.setIdServerConcepto(10 + i);
            partida.setDescripcion("Producto " + i);
            partida.setCantidad(i * 2);
            partida.setPrecioUnitario(50);
            partida.setSubtotal(i * 100);
            assertTrue(partidaDao.insert(partida) > 0);
        }

        CobranzaAbonoMovil abono = new CobranzaAbonoMovil();
        abono.setIdMovilPedido(idPedido);
        abono.setIdCliente(3);
        abono.setFechaAbono(new Date());
        abono.setMontoAbono(100);
        assertTrue(new CobranzaAbonoMovilDaoImpl(context).insert(abono) > 0);

        PedidoMovil leido = pedidoDao.findByPrimaryKey(idPedido);
        assertEquals("PED-7-1", leido.getFolioPedidoMovil());
        assertEquals(232, leido.getTotal(), 0.001);
        assertNotNull(leido.getFechaPedido());

        List<PedidoProductoMovil> partidas = partidaDao.findByDynamicWhere("id_movil_pedido = " + idPedido);
        assertEquals(2, partidas.size());
        assertEquals(6, partidas.get(0).getCantidad() + partidas.get(1).getCantidad(), 0.001);

        List<CobranzaAbonoMovil> abonos = new CobranzaAbonoMovilDaoImpl(context).findByCobranza(idPedido);
        assertEquals(1, abonos.size());
        assertEquals(100, abonos.get(0).getMontoAbono(), 0.001);

        partidaDao.deleteWhere("id_movil_pedido = " + idPedido);
        pedidoDao.delete(leido);
        assertNull(pedidoDao.findByPrimaryKey(idPedido));
        assertTrue(partidaDao.findByDynamicWhere("id_movil_pedido = " + idPedido).isEmpty());
    }

    @Test
    public void permisosSembradosSeActualizanYSeLeen() {
        PermisoAplicacionMovilDaoImpl dao = new PermisoAplicacionMovilDaoImpl(context);
        // The schema seeds one permissions row; the login overwrites it.
        assertEquals(1, dao.getCount());
        PermisoAplicacionMovil permisos = dao.getPermisosAplicacion();
        permisos.setIdEmpleado(7);
        permisos.setAccesoAdministracion(1);
        permisos.setAccesoImpresion(0);
        permisos.setMonedaSimbolo("$");
        assertEquals(1, dao.update(permisos));

        PermisoAplicacionMovil leidos = dao.getPermisosAplicacion();
        assertEquals(7, leidos.getIdEmpleado());
        assertEquals(1, leidos.getAccesoAdministracion());
        assertEquals(0, leidos.getAccesoImpresion());
        assertEquals("$", leidos.getMonedaSimbolo());
        assertEquals(1, dao.getCount());
    }

    @Test
    public void laActualizacionDeEsquemaCorreSobreUnaBaseAnterior() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(archivoBd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(250, cantidadDescarga(db));
        db.setVersion(191);
        db.close();

        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();

        db = SQLiteDatabase.openDatabase(archivoBd.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(192, db.getVersion());
            // Step 192 sets the client download page size to 100.
            assertEquals(100, cantidadDescarga(db));
            // Steps 6-9 add the client columns of CR_TABLE_CLIENTE; they stay usable after the upgrade.
            try (Cursor c = db.rawQuery("PRAGMA table_info(cliente_movil)", null)) {
                List<String> columnas = new ArrayList<>();
                while (c.moveToNext()) {
                    columnas.add(c.getString(c.getColumnIndexOrThrow("name")));
                }
                assertTrue(columnas.contains("fecha_ultimavisita"));
                assertFalse(columnas.isEmpty());
            }
        } finally {
            db.close();
        }
        assertTrue(tablas().contains("pedido_movil"));
    }

    private static int cantidadDescarga(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT cantidad_descarga FROM progreso_descarga WHERE id_progreso = ?", new String[]{"1"})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }
}
