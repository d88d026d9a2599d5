/*
 * Robolectric tests for the forced background sync in SyncPedidosAndCobranzaService and for the
 * route-percentage and client send tasks, all run against a SgfensServer. A sync test stores rows
 * marked as pending locally, starts the service with forzarActualizacion, and polls the DAOs or
 * the server's recorded JSON until those rows carry server ids or have reached the server. The
 * task tests set or leave the session's background-connection flag and check the flag and the
 * toasts afterwards. tearDown deletes the app database, so rows stored by one test are not in the
 * database the next test syncs.
 */
package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.bo.CronometroMovilBO;
import com.alrerix.fensmovil.bo.HistorialPromocionClienteMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMediaMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.CronometroMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioRespuestaMovilDaoImpl;
import com.alrerix.fensmovil.dao.HistorialPromocionClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteMediaMovilDaoImpl;
import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.FormularioRespuestaMovil;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMediaMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetPorcentajeRuta;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The forced background sync sends what was stored offline and marks it as sent: a client, the
 * visit stopwatch and visit photos, the promotion history and the product accumulation. A return
 * of a product the device does not know is sent too, and a form answer without its event does not
 * hold back the steps after it.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncPedidosAndCobranzaServiceTest {

    /**
     * Created in setUp and closed in tearDown; each test that calls SesionDePrueba.iniciarSesion
     * logs in against this instance.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        server.close();
        // Builds the database path from Configuration's repository folder and database name;
        // SQLiteDatabase.deleteDatabase removes the file together with its journal files.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * A client created offline has nuevo = 1 and idCliente = -1. After a forced sync it must be
     * marked sent (nuevo = 0), hold a positive server id, and appear on the server under the same
     * folio with that id.
     */
    @Test
    public void laSincronizacionForzadaEnviaElClientePendiente() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        String folio = "SYNC-" + System.nanoTime();
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil(folio);
        cliente.setNombreCliente("Abarrotes Sincronia");
        cliente.setRazonSocial("Abarrotes Sincronia SA");
        cliente.setRfcCliente("ASI010101AB1");
        cliente.setIdCliente(-1);
        cliente.setNuevo((short) 1);
        cliente.setEstatus(1);
        ClienteMovilDaoImpl dao = new ClienteMovilDaoImpl(app);
        assertTrue(dao.insert(cliente) > 0);

        // The extra is the string "true", not a boolean. startCommand(0, 1) passes no flags and
        // start id 1, which runs onStartCommand once.
        Intent intent = new Intent(app, SyncPedidosAndCobranzaService.class).putExtra("forzarActualizacion", "true");
        Robolectric.buildService(SyncPedidosAndCobranzaService.class, intent).create().startCommand(0, 1);

        ClienteMovil enviado = dao.findBySecondKey(folio);
        // Polls up to 100 times at 50 ms, re-reading the client by folio (its second key) each
        // time, until nuevo drops to 0.
        for (int i = 0; i < 100 && enviado.getNuevo() != 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            enviado = new ClienteMovilDaoImpl(app).findBySecondKey(folio);
        }
        assertEquals(0, enviado.getNuevo());
        assertTrue(enviado.getIdCliente() > 0);
        boolean recibido = false;
        // Scans every client the server recorded. A record without folioClienteMovil compares as
        // null and never matches, and if several records match, the last one decides whether
        // recibido is true.
        for (JsonElement c : JsonParser.parseString(server.getRegistrosJson("clientes")).getAsJsonArray()) {
            if (folio.equals(c.getAsJsonObject().has("folioClienteMovil")
                    ? c.getAsJsonObject().get("folioClienteMovil").getAsString() : null)) {
                recibido = c.getAsJsonObject().get("idCliente").getAsInt() == enviado.getIdCliente();
            }
        }
        assertTrue(recibido);
    }
    /**
     * The flag is already true, as if another connection were running. The percentage task must
     * leave it true, not clear someone else's flag, and must show exactly one toast more than
     * before it ran.
     */
    @Test
    public void unEnvioDePorcentajeMientrasOtraConexionCorreLeDejaSuBanderaYAvisaUnaVez() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        sesion.setServicioBackgroundConexionActivo(true);   // another connection is under way
        int avisos = ShadowToast.shownToastCount();
        CallWSTask_InsertaPorcentajeRuta tarea = new CallWSTask_InsertaPorcentajeRuta();
        tarea.setApplicationContext(sesion);
        tarea.setParent_activity_id(CallWSTask_InsertaPorcentajeRuta.PARENT_IMPRESION_VISITA);
        tarea.setRutaPorcentajeMovil(new RutaPorcentajeMovil());
        tarea.execute();
        // esperarTareas lets the background work finish, and the following idle runs whatever the
        // task posted to the main thread before the flag and the toast count are read.
        PasosUtilidades.esperarTareas();
        ShadowLooper.idleMainLooper();
        assertTrue(sesion.isServicioBackgroundConexionActivo());
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
    }
    /**
     * No RutaPorcentajeMovil is set on the task. Once the flag clears, the server-error toast must
     * have been shown at some point, and the no-response message must be the latest toast.
     */
    @Test
    public void unEnvioDePorcentajeSinRegistroDesdeLaImpresionAvisaDelError() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        CallWSTask_InsertaPorcentajeRuta tarea = new CallWSTask_InsertaPorcentajeRuta();
        tarea.setApplicationContext(sesion);
        tarea.setParent_activity_id(CallWSTask_InsertaPorcentajeRuta.PARENT_IMPRESION_VISITA);
        tarea.execute();   // no route record set
        PasosUtilidades.esperar(() -> !sesion.isServicioBackgroundConexionActivo());
        assertTrue(ShadowToast.showedToast("Ocurrio un error con el servidor"));
        assertEquals("No se recibió respuesta del servidor", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The route record is present but the session has no user; the same pair of toasts is expected
     * as when the record is missing.
     */
    @Test
    public void unEnvioDePorcentajeSinUsuarioEnSesionAvisaDelError() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        sesion.setUser(null);   // no logged-in user
        CallWSTask_InsertaPorcentajeRuta tarea = new CallWSTask_InsertaPorcentajeRuta();
        tarea.setApplicationContext(sesion);
        tarea.setParent_activity_id(CallWSTask_InsertaPorcentajeRuta.PARENT_IMPRESION_VISITA);
        tarea.setRutaPorcentajeMovil(new RutaPorcentajeMovil());
        tarea.execute();
        PasosUtilidades.esperar(() -> !sesion.isServicioBackgroundConexionActivo());
        assertTrue(ShadowToast.showedToast("Ocurrio un error con el servidor"));
        assertEquals("No se recibió respuesta del servidor", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The client is stored first so it has a local id. The flag is then set as if another client
     * send were running, and WsSetCliente in background-service mode must leave the flag set after
     * its callbacks run.
     */
    @Test
    public void unEnvioDeClienteMientrasOtroCorreLeDejaSuBandera() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil("OCUP-" + System.nanoTime());
        cliente.setNombreCliente("Abarrotes Ocupados");
        cliente.setRazonSocial("Abarrotes Ocupados SA");
        cliente.setRfcCliente("AOC010101AB1");
        cliente.setIdCliente(-1);
        cliente.setNuevo((short) 1);
        cliente.setEstatus(1);
        cliente.setIdMovilCliente((int) new ClienteMovilDaoImpl(sesion).insert(cliente));
        sesion.setServicioBackgroundConexionActivo(true);   // another client send is under way
        // The constructor takes the context, the parent mode from the Kotlin companion, null, the
        // client and false, in that order.
        new WsSetCliente(sesion, WsSetCliente.Companion.getPARENT_ACTIVITY_BACKGROUND_SERVICE(), null, cliente, false).execute();
        ShadowLooper.idleMainLooper();
        assertTrue(sesion.isServicioBackgroundConexionActivo());
    }

    /**
     * Same check as for WsSetCliente, done with the Retrofit percentage sender in
     * background-service mode.
     */
    @Test
    public void unEnvioDePorcentajeRetrofitMientrasOtroCorreLeDejaSuBandera() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        sesion.setServicioBackgroundConexionActivo(true);   // another connection is under way
        WsSetPorcentajeRuta ws = new WsSetPorcentajeRuta();
        ws.setApplicationContext(sesion);
        ws.setParent_activity_id(WsSetPorcentajeRuta.PARENT_ACTIVITY_BACKGROUND_SERVICE);
        ws.setRutaPorcentajeMovil(new RutaPorcentajeMovil());
        ws.execute();
        ShadowLooper.idleMainLooper();
        assertTrue(sesion.isServicioBackgroundConexionActivo());
    }

    /**
     * Two visits to one client are stored offline and synced together. Each must end up with its
     * own server id, and the server record under that id must carry the visit's own comment.
     */
    @Test
    public void dosVisitasAlMismoClienteGuardanCadaUnaSuIdDelServidor() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // Stores a client that already has server id 103, so the visits refer to a client the
        // server knows.
        ClienteMovil cliente = clienteDelServidor(103);
        RegistroVisitaClienteMovilBO visitas = new RegistroVisitaClienteMovilBO(app);
        for (String comentario : new String[]{"Primera visita", "Segunda visita"}) {
            RegistroVisitaClienteMovil visita = new RegistroVisitaClienteMovil();
            visita.setIdCliente(cliente.getIdMovilCliente());
            visita.setFechaHoraDate(new Date());
            visita.setIdOpcion(1);
            visita.setComentarios(comentario);
            visita.setNuevo(1);
            assertTrue(visitas.updateOrCreate(visita));
        }

        // Pending visits hold server id -1; the sync is done when no visit is left with that
        // value.
        sincronizarHasta(() -> visitas.listAllByWhere(" id_server_registro_visita_cliente = -1 ").isEmpty());

        List<RegistroVisitaClienteMovil> enviadas = visitas.listAllByWhere(" id_server_registro_visita_cliente > 0 ");
        assertEquals(2, enviadas.size());
        // If both visits had been given the same server id, both would read the comment of the
        // same server record, and one of the two comparisons would fail.
        for (RegistroVisitaClienteMovil enviada : enviadas) {
            String comentarioEnServidor = null;
            for (JsonElement v : JsonParser.parseString(server.getRegistrosJson("visitas")).getAsJsonArray()) {
                if (v.getAsJsonObject().get("idServidor").getAsInt() == enviada.getIdServerRegistroVisitaCliente()) {
                    comentarioEnServidor = v.getAsJsonObject().getAsJsonObject("datos").get("comentarios").getAsString();
                }
            }
            assertEquals(enviada.getComentarios(), comentarioEnServidor);
        }
    }

    /**
     * Starts the service with a forced update, then polls up to 200 times at 50 ms (about 10 s of
     * sleep) until listo returns true. It never fails on a timeout: each caller asserts its own
     * condition afterwards.
     */
    private void sincronizarHasta(BooleanSupplier listo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SyncPedidosAndCobranzaService.class).putExtra("forzarActualizacion", "true");
        Robolectric.buildService(SyncPedidosAndCobranzaService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !listo.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Inserts a client that already has the given server id and returns it with the local id from
     * the insert, cast to int. The folio uses nanoTime, so repeated calls do not collide.
     */
    private static ClienteMovil clienteDelServidor(int idServer) {
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil("SRV-" + System.nanoTime());
        cliente.setRazonSocial("Cliente " + idServer);
        cliente.setNombreCliente("Cliente " + idServer);
        cliente.setRfcCliente("XAXX010101000");
        cliente.setCorreo("cliente" + idServer + "@example.com");
        cliente.setIdCliente(idServer);
        cliente.setEstatus(1);
        cliente.setIdMovilCliente((int) new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(cliente));
        return cliente;
    }

    /**
     * Covers a visit stopwatch and a visit photo. The stopwatch starts 600_000 ms (10 minutes)
     * before it ends and has server id -1, so the sync must send it.
     */
    @Test
    public void laSincronizacionEnviaElCronometroYLaFotoDeLaVisita() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        ClienteMovil cliente = clienteDelServidor(100);
        CronometroMovil cronometro = new CronometroMovil();
        cronometro.setIdMovilCronometro(-1);
        cronometro.setIdServerCronometro(-1);
        cronometro.setIdCliente(cliente.getIdMovilCliente());
        cronometro.setFechaInicio(new Date(System.currentTimeMillis() - 600_000));
        cronometro.setFechaFin(new Date());
        cronometro.setIdEstatus(1);
        assertTrue(new CronometroMovilBO(app).updateOrCreate(cronometro));

        // a visit registered offline with its photo: the sync sends the visit, and the next sync its photo
        RegistroVisitaClienteMovil visita = new RegistroVisitaClienteMovil();
        visita.setIdCliente(cliente.getIdMovilCliente());
        visita.setFechaHoraDate(new Date());
        visita.setIdOpcion(1);
        visita.setNuevo(1);
        RegistroVisitaClienteMovilBO visitas = new RegistroVisitaClienteMovilBO(app);
        assertTrue(visitas.updateOrCreate(visita));
        // The photo file is written into the app's external Pictures folder. The media row stores
        // only its file name, and the server later expects the content under mediaBase64.
        File foto = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "visita1.jpg");
        Files.write(foto.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        RegistroVisitaClienteMediaMovil media = new RegistroVisitaClienteMediaMovil();
        // The photo is tied to the visit's local id, read after updateOrCreate has stored the
        // visit.
        media.setIdMovilVisitaCliente(visita.getIdMovilResgistroVisitaCliente());
        media.setRutaImagen("visita1.jpg");
        media.setNuevo(1);
        assertTrue(new RegistroVisitaClienteMediaMovilBO(app).updateOrCreate(media));

        CronometroMovilDaoImpl cronometros = new CronometroMovilDaoImpl(app);
        RegistroVisitaClienteMediaMovilDaoImpl fotos = new RegistroVisitaClienteMediaMovilDaoImpl(app);
        // The first run waits for the stopwatch and the visit. The second run waits only until no
        // photo row is left with nuevo = 1.
        sincronizarHasta(() -> cronometros.findByDynamicWhere(" id_server_cronometro < 0 ").isEmpty()
                && visitas.listAllByWhere(" id_server_registro_visita_cliente = -1 ").isEmpty());
        sincronizarHasta(() -> fotos.findByDynamicWhere(" nuevo = 1 ").isEmpty());

        assertEquals(1, cronometros.findByDynamicWhere(" id_server_cronometro > 0 ").size());
        // Checks that the local client id appears as text somewhere in the stopwatch JSON the
        // server recorded.
        assertTrue(server.getRegistrosJson("cronometros").contains(String.valueOf(cliente.getIdMovilCliente())));
        int idVisitaServidor = visitas.listAllByWhere(" id_server_registro_visita_cliente > 0 ").get(0).getIdServerRegistroVisitaCliente();
        // The file name given with setRutaImagen is found in column ruta_foto_entrega. The row
        // must be marked sent and hold a positive server media id; the message lists the
        // operations the server received.
        RegistroVisitaClienteMediaMovil enviada = fotos.findByDynamicWhere(" ruta_foto_entrega = 'visita1.jpg' ").get(0);
        assertEquals(server.getOperacionesRecibidas().toString(), 0, enviada.getNuevo());
        assertTrue(enviada.getIdServerVisitaMedia() > 0);
        String recibidas = server.getRegistrosJson("mediaVisitas");
        // The server's media record must point at the visit's server id, not its local id, and
        // carry a mediaBase64 field.
        assertTrue(recibidas, recibidas.contains("\"idVisita\":" + idVisitaServidor) && recibidas.contains("mediaBase64"));
    }

    /**
     * The history row uses the client's local id, while the accumulation row is given 101, the
     * client's server id, directly. The server must receive 101 in the history's datos.idCliente,
     * so the sync translates the local id into the server id.
     */
    @Test
    public void laSincronizacionEnviaElHistorialDePromocionesYLaAcumulacionDeProductos() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        ClienteMovil cliente = clienteDelServidor(101);
        HistorialPromocionCliente historial = new HistorialPromocionCliente();
        historial.setIdCliente(cliente.getIdMovilCliente());
        historial.setIdPromocion(7);
        historial.setIdTipo(1);
        historial.setCantidadCompra(10);
        historial.setCantidadRegalo(1);
        historial.setFechaInicio(new Date());
        // The expiry is 86_400_000 ms (24 hours) after now.
        historial.setFechaVencimiento(new Date(System.currentTimeMillis() + 86_400_000L));
        historial.setFechaEntrega(new Date());
        historial.setTipoMovs("I");
        assertTrue(new HistorialPromocionClienteMovilBO(app).updateOrCreate(historial));
        ProductoAcumulacionMovil acumulado = new ProductoAcumulacionMovil();
        acumulado.setIdCliente(101);
        acumulado.setIdPromocion(7);
        acumulado.setAcumulacionCompra(4);
        acumulado.setIdServer(-1);
        ProductoAcumulacionDaoImpl acumulados = new ProductoAcumulacionDaoImpl(app);
        assertTrue(acumulados.insert(acumulado) > 0);

        HistorialPromocionClienteMovilDaoImpl historiales = new HistorialPromocionClienteMovilDaoImpl(app);
        // findByDynamicWhere can throw checked exceptions that BooleanSupplier cannot declare, so
        // they are rethrown as AssertionError and fail the test.
        sincronizarHasta(() -> {
            try {
                // The sync counts as done when no history row has a server id of 0 or less and no
                // accumulation row is unsent or still marked modificado = 1.
                return historiales.findByDynamicWhere(" id_server_historial_promo_cliente <= 0 ").isEmpty()
                        && acumulados.findByDynamicWhere(" id_server_acumulacion <= 0 OR modificado = 1 ").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertTrue(historiales.findByDynamicWhere(" id_server_historial_promo_cliente <= 0 ").isEmpty());
        assertTrue(acumulados.findByDynamicWhere(" id_server_acumulacion <= 0 OR modificado = 1 ").isEmpty());
        // Only the first history record the server holds is checked; this test sends one.
        JsonElement enviado = JsonParser.parseString(server.getRegistrosJson("historialPromociones")).getAsJsonArray().get(0);
        assertEquals(server.getRegistrosJson("historialPromociones"), 101, enviado.getAsJsonObject().getAsJsonObject("datos").get("idCliente").getAsInt());
        assertTrue(server.getRegistrosJson("acumulacionProducto").contains("\"idPromocion\":7"));
    }

    /**
     * An answer marked porEnviar = 1 points at event 99999, for which this test stores no event.
     * The accumulation for promotion 8 must still reach the server, which only happens if the sync
     * carries on past the answers.
     */
    @Test
    public void unaRespuestaDeFormularioSinEventoNoDetieneLosPasosSiguientes() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        FormularioRespuestaMovil huerfana = new FormularioRespuestaMovil();
        huerfana.setIdFormularioEvento(99999);
        huerfana.setIdFormularioCampo(1);
        huerfana.setValor("foto.jpg");
        huerfana.setPorEnviar(1);
        assertTrue(new FormularioRespuestaMovilDaoImpl(app).insert(huerfana) > 0);
        ProductoAcumulacionMovil acumulado = new ProductoAcumulacionMovil();
        acumulado.setIdCliente(102);
        acumulado.setIdPromocion(8);
        acumulado.setAcumulacionCompra(3);
        acumulado.setIdServer(-1);
        ProductoAcumulacionDaoImpl acumulados = new ProductoAcumulacionDaoImpl(app);
        assertTrue(acumulados.insert(acumulado) > 0);

        sincronizarHasta(() -> server.getRegistrosJson("acumulacionProducto").contains("\"idPromocion\":8"));

        assertTrue(server.getRegistrosJson("acumulacionProducto").contains("\"idPromocion\":8"));
    }

    /**
     * idConcepto is a value for which this test stores no product. The return must still reach the
     * server, found there by its unique folio.
     */
    @Test
    public void unaDevolucionDeUnProductoQueNoEstaEnElEquipoSeEnviaIgual() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        String folio = "DEV-" + System.nanoTime();
        DevolucionMovil devolucion = new DevolucionMovil();
        devolucion.setFolioMovil(folio);
        devolucion.setIdConcepto(424242);
        devolucion.setIdTipoDevolucion(1);
        devolucion.setDescripcion("Producto dañado");
        devolucion.setCantidadDevuelta(2);
        devolucion.setFecha(new Date());
        devolucion.setNuevo((short) 1);
        assertTrue(new DevolucionMovilDaoImpl(app).insert(devolucion) > 0);

        sincronizarHasta(() -> server.getRegistrosJson("devoluciones").contains(folio));

        assertTrue(server.getRegistrosJson("devoluciones").contains(folio));
    }
}
