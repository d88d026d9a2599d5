/*
 * Runs under Robolectric against the real schema: before each test the database file is deleted
 * and rebuilt by opening and closing the data source, and after each test it is deleted again, so
 * no test sees another's rows. The tests write entities through their DAOs and BOs and read them
 * back: clients, employees, orders with lines and payments, permissions, a default form rule,
 * products with client prices, and credits with their log. Two tests set an older schema version
 * on the file and reopen it, so the upgrade steps run on existing data.
 */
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

import com.alrerix.fensmovil.bo.BitacoraCreditosOperacionBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.qry.FormularioCamposAccDefault;
import com.alrerix.fensmovil.bo.qry.PedidoProd;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DatosCobroMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoAccMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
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

    /**
     * Set in the setup method and shared with the teardown and with every test that opens a DAO or
     * BO.
     */
    private Context context;
    private File archivoBd;

    @Before
    public void crearBaseDeDatos() {
        // The path is built from Configuration, the same place the data source uses, so deleting
        // this file removes the database the DAOs open.
        context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration(context);
        archivoBd = new File(config.getRepositorioBD(), config.getBdName());
        // Deleting first means each test starts from a freshly created schema, not from rows a
        // previous run left behind.
        SQLiteDatabase.deleteDatabase(archivoBd);
        // As DatosSesion.onCreate does: open and close so the schema is created.
        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();
    }

    @After
    public void borrarBaseDeDatos() {
        // deleteDatabase also removes the journal and WAL files next to the database file.
        SQLiteDatabase.deleteDatabase(archivoBd);
    }

    /**
     * Opens its own read-only connection and lists every table name in sqlite_master, so the check
     * does not depend on any DAO.
     */
    private List<String> tablas() {
        List<String> tablas = new ArrayList<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(archivoBd.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"})) {
            while (c.moveToNext()) {
                tablas.add(c.getString(0));
            }
        } finally {
            // Closed in finally, so a failed query does not leave the file open for the next
            // test's delete.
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
            // The message carries the whole list, so a failure shows which tables were actually
            // created.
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
        // The BO both dates and stores the new client; true means it was saved.
        assertTrue(new ClienteMovilBO(context).updateOrCreate(cliente));

        ClienteMovilDaoImpl dao = new ClienteMovilDaoImpl(context);
        // Looks the client up by its mobile folio, the key that must stay unique.
        ClienteMovil guardado = dao.findBySecondKey("CLI-7-1");
        assertNotNull(guardado);
        assertEquals("Abarrotes La Esperanza", guardado.getNombreCliente());
        assertEquals("19.4326", guardado.getLatitud());
        assertEquals(150.5, guardado.getSaldoCliente(), 0.001);
        assertNotNull("the BO dates a new client", guardado.getFechaRegistro());

        // A second insert with the same mobile folio is refused.
        assertEquals(-1, dao.insert(cliente));
        // Still one row, so the refused insert wrote nothing.
        assertEquals(1, dao.getCount());

        guardado.setNombreCliente("Abarrotes La Nueva Esperanza");
        // update returns the number of rows changed, here the one client.
        assertEquals(1, dao.update(guardado));
        assertEquals("Abarrotes La Nueva Esperanza", dao.findByPrimaryKey(guardado.getIdMovilCliente()).getNombreCliente());

        dao.delete(guardado);
        // After the delete, the lookup by local id finds nothing and returns null.
        assertNull(dao.findByPrimaryKey(guardado.getIdMovilCliente()));
    }

    @Test
    public void empleadoYaGuardadoSeActualiza() {
        EmpleadoMovil empleado = new EmpleadoMovil();
        empleado.setIdEmpleado(12);
        empleado.setNombre("Ana");
        // First call creates employee 12.
        assertTrue(new EmpleadoMovilBO(context).updateOrCreate(empleado));
        empleado.setNombre("Ana Maria");
        // Same id 12 again, so the BO updates the stored row instead of adding another.
        assertTrue(new EmpleadoMovilBO(context).updateOrCreate(empleado));
        // Read back through the BO constructor that loads an employee by id.
        assertEquals("Ana Maria", new EmpleadoMovilBO(context, 12).getEmpleadoMovil().getNombre());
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
        // insert returns the new local row id, narrowed to int here and used as the link for the
        // lines and the payment.
        int idPedido = (int) pedidoDao.insert(pedido);
        assertTrue(idPedido > 0);

        PedidoProductoMovilDaoImpl partidaDao = new PedidoProductoMovilDaoImpl(context);
        // Two lines: i = 1 gives quantity 2 and subtotal 100, i = 2 gives quantity 4 and subtotal
        // 200.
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
        // Sums the quantities of both lines, 2 + 4 = 6, so the check holds whichever order the
        // rows come back in.
        assertEquals(6, partidas.get(0).getCantidad() + partidas.get(1).getCantidad(), 0.001);

        // findByCobranza takes the local order id and returns the payments linked to it.
        List<CobranzaAbonoMovil> abonos = new CobranzaAbonoMovilDaoImpl(context).findByCobranza(idPedido);
        assertEquals(1, abonos.size());
        assertEquals(100, abonos.get(0).getMontoAbono(), 0.001);

        // The lines are deleted on their own before the order; the check below confirms none are
        // left.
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
        // Loads the single seeded row, which is the one the update must change.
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
        // The update changed the seeded row and added none.
        assertEquals(1, dao.getCount());
    }

    @Test
    public void laReglaPorDefectoGuardaSuLimiteComoNumero() {
        // Writes the default field rule; the one with server key 5 must carry its limit as a
        // number.
        new FormularioCamposAccDefault(context).insertCuartaFila();
        // Read back as a number and compared with a delta, so the limit must be stored and read as
        // 12999.
        assertEquals(12999, new FormularioCampoAccMovilDaoImpl(context).findByServerKey(5).getReglaNumMayorIgual(), 0.001);
    }

    @Test
    public void productoConPreciosYPrecioDeCliente() {
        ConceptoMovil producto = new ConceptoMovil();
        producto.setIdConcepto(500);
        producto.setNombre("Agua 20 L");
        producto.setIdentificacion("7501234");
        producto.setPrecio(30);
        producto.setPrecioMedioMayoreo(27.5);
        producto.setMinMedioMayoreo(5);
        producto.setPrecioMayoreo(25);
        producto.setMinMayoreo(10);
        producto.setPorcentajeComision(2.5);
        producto.setEstatus(1);
        ConceptoMovilBO bo = new ConceptoMovilBO(context);
        // true means the product was stored; it is then found by its server id 500.
        assertTrue(bo.updateOrCreate(producto));

        ConceptoMovil leido = bo.findByServerConcepto(500);
        assertEquals("7501234", leido.getIdentificacion());
        // The retail price is read from the same column as the list price.
        assertEquals(30, leido.getPrecioMenudeo(), 0.001);
        assertEquals(27.5, leido.getPrecioMedioMayoreo(), 0.001);
        assertEquals(25, leido.getPrecioMayoreo(), 0.001);
        assertEquals(10, leido.getMinMayoreo(), 0.001);
        assertEquals(2.5, leido.getPorcentajeComision(), 0.001);

        // A client's own price replaces the list and retail price; a zero price keeps the list's.
        ClientePrecioConceptoMovil precioCliente = new ClientePrecioConceptoMovil();
        precioCliente.setIdCliente(7);
        precioCliente.setIdConcepto(500);
        precioCliente.setPrecioClienteUnitario(28);
        precioCliente.setIdEstatus(1);
        assertTrue(new ClientePrecioConceptoMovilDaoImpl(context).insert(precioCliente) > 0);
        // The lookup for client 7 applies that client's prices: 28 replaces 30 as both list and
        // retail price, while the wholesale price stays at 25.
        ConceptoMovil paraCliente = new ConceptoMovilDaoImpl(context).findLPByDynamicWhere("id_server_concepto = 500", 7).get(0);
        assertEquals(28, paraCliente.getPrecio(), 0.001);
        assertEquals(28, paraCliente.getPrecioMenudeo(), 0.001);
        assertEquals(25, paraCliente.getPrecioMayoreo(), 0.001);

        // Logical delete: the active lookup no longer finds it, the lookup by server id does.
        new ConceptoMovilDaoImpl(context).deleteAllLogic();
        // The active lookup skips the product once it is marked deleted.
        assertNull(bo.findByServerConcepto(500));
        // The second lookup by server id still returns the row, so the logical delete keeps the
        // data.
        assertNotNull(bo.findByServerConcepto2(500));
    }

    @Test
    public void creditosSeConsumenYLaBitacoraDejaInactivosLosNoSincronizables() {
        // The schema seeds the single balance row; the login writes the server's balance into it.
        DatosCobroMovilBO cobroBo = new DatosCobroMovilBO(context);
        DatosCorboMovil cobro = cobroBo.getDatosCobro();
        // The seeded balance starts at zero credits.
        assertEquals(0, cobro.getCreditos());
        cobro.setCreditos(10);
        assertTrue(cobroBo.updateOrCreate(cobro));

        // A new BO reads the row again from the database rather than reusing the object written
        // above.
        cobroBo = new DatosCobroMovilBO(context);
        cobro = cobroBo.getDatosCobro();
        // From 10 credits, the check below expects 8, so the test holds only while CONSUMO_LOGIN
        // is 2.
        cobro.setCreditos(cobro.getCreditos() - DatosCobroMovilBO.CONSUMO_LOGIN);
        assertTrue(cobroBo.updateOrCreate(cobro));
        // Both saves touched the seeded row; there is still just one.
        assertEquals(1, new DatosCobroMovilDaoImpl(context).getCount());
        assertEquals(8, new DatosCobroMovilBO(context).getDatosCobro().getCreditos());

        BitacoraCreditosOperacionBO bitacoraBo = new BitacoraCreditosOperacionBO(context);
        // Server id 0: a local entry the server never assigned.
        BitacoraCreditoOperacionMovil consumo = registroBitacora(0, "Consumo datos por login del dia");
        assertTrue(bitacoraBo.updateOrCreate(consumo));
        BitacoraCreditoOperacionMovil delServidor = registroBitacora(55, "Registro del servidor");
        assertTrue(bitacoraBo.updateOrCreate(delServidor));
        delServidor.setComentarios("Registro del servidor revisado");
        assertTrue("a stored entry is updated", bitacoraBo.updateOrCreate(delServidor));

        BitacoraCreditoOperacionMovilDaoImpl dao = new BitacoraCreditoOperacionMovilDaoImpl(context);
        // Two rows: the second save of the server entry updated it rather than adding a third.
        assertEquals(2, dao.getCount());
        // Entries with nothing to send and no server id become inactive; findAll lists active ones.
        dao.marcarInactivos();
        List<BitacoraCreditoOperacionMovil> activos = dao.findAll();
        assertEquals(1, activos.size());
        // Only the entry with server id 55 stays active; the local consumption entry with id 0 was
        // marked inactive.
        assertEquals(55, activos.get(0).getIdBitacoraServer());
        assertEquals("Registro del servidor revisado", activos.get(0).getComentarios());
        // Quantity 2 and the date come from registroBitacora and must survive the update and the
        // deactivation.
        assertEquals(2, activos.get(0).getCantidad());
        assertNotNull(activos.get(0).getFechaHora());
    }

    /**
     * Builds a log entry with fixed quantity, type, folio, company, status and user; only the
     * server id and the comments vary.
     */
    private static BitacoraCreditoOperacionMovil registroBitacora(int idServidor, String comentarios) {
        BitacoraCreditoOperacionMovil registro = new BitacoraCreditoOperacionMovil();
        registro.setIdBitacoraServer(idServidor);
        registro.setCantidad(2);
        registro.setTipo(2);
        registro.setComentarios(comentarios);
        registro.setFechaHora(new Date());
        registro.setFolioMovil("S/F");
        registro.setIdEmpresa(1);
        registro.setIdEstatus(1);
        registro.setIdUsuario(10);
        registro.setNombreCliente("");
        return registro;
    }

    @Test
    public void laActualizacionDeEsquemaCorreSobreUnaBaseAnterior() {
        // Opens the freshly built file directly to read its value and then set an older version on
        // it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(archivoBd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // A newly created schema stores a download size of 250 in progress row 1.
        assertEquals(250, cantidadDescarga(db));
        // Marking the file as version 191 makes the next open treat it as an older database and
        // run the step to 192.
        db.setVersion(191);
        db.close();

        // Reopening through the data source is what runs the upgrade.
        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();

        db = SQLiteDatabase.openDatabase(archivoBd.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            // The upgrade left the file at the current version.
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
        // The read-only handle is closed by now; tablas opens its own connection.
        assertTrue(tablas().contains("pedido_movil"));
    }

    @Test
    public void laActualizacionDesdeAntesDeLaVersion120ConservaLasPartidas() {
        // A database from before step 120: order lines without the two id columns at the front.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(archivoBd.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Drops the current table so it can be recreated with the old layout.
        db.execSQL("DROP TABLE pedido_producto_movil");
        // Reuses the backup table's DDL, renamed to the real table, as the pre-120 layout without
        // the two id columns.
        db.execSQL(PedidoProd.cR_TABLE_PEDIDO_PROD_BACKUP.replace("TEMPORARY TABLE pedido_producto_movil_backup", "TABLE pedido_producto_movil"));
        // The row names no id columns, since that layout has none.
        db.execSQL("INSERT INTO pedido_producto_movil (id_movil_pedido, id_server_concepto, descripcion, cantidad, subtotal) VALUES (5, 11, 'Garrafon', 3, 60)");
        // Version 119 makes the reopen run step 120, which rebuilds the table around the existing
        // rows.
        db.setVersion(119);
        db.close();

        TpvMovilDataSource dataSource = new TpvMovilDataSource(context);
        dataSource.open();
        dataSource.close();

        // Read through the current DAO, so the rebuilt table must have every column the DAO
        // expects.
        List<PedidoProductoMovil> partidas = new PedidoProductoMovilDaoImpl(context).findByDynamicWhere("id_movil_pedido = 5");
        assertEquals(1, partidas.size());
        assertEquals("Garrafon", partidas.get(0).getDescripcion());
        assertEquals(60, partidas.get(0).getSubtotal(), 0.001);
        // The rebuilt table gives the old row a new positive local id.
        assertTrue(partidas.get(0).getIdPedidProductoMovil() > 0);
        // The server id of a line carried over from the old table is -1.
        assertEquals(-1, partidas.get(0).getIdPedidProductoServer());
    }

    /**
     * Reads the download size of progress row 1 and fails the test when that row is missing.
     */
    private static int cantidadDescarga(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT cantidad_descarga FROM progreso_descarga WHERE id_progreso = ?", new String[]{"1"})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }
}
