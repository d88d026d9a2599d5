/*
 * Tests for three background services. Each test starts its own server, because the credit log
 * test needs one seeded with data. It logs in, seeds a local or server record, and calls the
 * service's work method directly instead of waiting for its timer. Then esperar polls until the
 * record shows up on the other side. Each test calls onDestroy itself after its checks, and
 * tearDown closes whichever server the test started.
 */
package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.HistorialMovilDaoImpl;
import com.alrerix.fensmovil.dao.MensajeMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.MensajeMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The background services MenuPrincipal starts: the log upload, the outgoing messages and the credit log download. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiciosTest {

    /**
     * Assigned inside each test, since the tests start different servers; tearDown relies on every
     * test having set it.
     */
    private SgfensServer server;

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Up to 100 passes of 50 ms, idling the main looper each time. Unlike the sync tests' helper,
     * it asserts at the end, so a timeout fails right here.
     */
    private static void esperar(BooleanSupplier hecho) throws InterruptedException {
        for (int i = 0; i < 100 && !hecho.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(hecho.getAsBoolean());
    }

    @Test
    public void elServicioDeLogsSubeElHistorial() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // The unique mark lets the check on the server's historial records match only this run's
        // entry.
        String marca = "registro-" + System.nanoTime();
        LOG.g("SyncServiciosTest", "prueba", marca, app);

        // create() runs onCreate; the upload is then triggered by calling sincronizarLog directly
        // rather than waiting for the service to schedule it.
        SyncLogService servicio = Robolectric.buildService(SyncLogService.class).create().get();
        servicio.sincronizarLog();
        esperar(() -> server.getRegistrosJson("historial").contains(marca));
        servicio.onDestroy();
    }

    @Test
    public void elServicioDeMensajesEnviaLosPendientes() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        String texto = "Hola supervisor " + System.nanoTime();
        MensajeMovil mensaje = new MensajeMovil();
        // nuevo 1 marks the message as unsent; the second wait below expects it to become 0.
        mensaje.setNuevo((short) 1);
        mensaje.setIdEmpleadoEmisor(10);
        mensaje.setIdEmpleadoReceptor(11);
        mensaje.setReceptorTipo(1);
        mensaje.setFechaEmision(new Date());
        mensaje.setMensaje(texto);
        assertTrue(new MensajeMovilDaoImpl(app).insert(mensaje) > 0);

        SyncMensajesService servicio = Robolectric.buildService(SyncMensajesService.class).create().get();
        servicio.enviarMensajes();
        esperar(() -> server.getRegistrosJson("mensajesEnviados").contains(texto));
        // Exactly one local row with this text and nuevo 0: the message was marked as sent and not
        // stored a second time. The text is put into the SQL as it is, which works here because it
        // has no quote.
        esperar(() -> {
            try {
                List<MensajeMovil> m = new MensajeMovilDaoImpl(app).findByDynamicWhere(" mensaje='" + texto + "' ");
                return m.size() == 1 && m.get(0).getNuevo() == 0;
            } catch (java.text.ParseException e) {
                throw new AssertionError(e);
            }
        });
        servicio.onDestroy();
    }

    @Test
    public void elServicioDeBitacoraDescargaLosCreditosDeLaEmpresa() throws Exception {
        // The server's credit log holds one entry of this company.
        int id = (int) (System.nanoTime() % 100000) + 500000;
        // The server is seeded with one credit log entry in the JSON shape the service downloads;
        // the assertions below compare the stored row with its quantity and comments.
        server = ServidorConDatos.iniciar("bitacoraCreditos", "[{\"idBitacoraCreditosOperacion\": " + id
                + ", \"idEmpresa\": 1, \"idEstatus\": 1, \"tipo\": 1, \"cantidad\": 50, \"fechaHora\": \"2026-12-01 10:00:00\","
                + " \"comentarios\": \"Compra de creditos\", \"folioMovil\": \"S/F\"}]");
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        ((DatosSesion) app).setDispositivo_latitud("19.4326");
        ((DatosSesion) app).setDispositivo_longitud("-99.1332");

        SyncBitacoraDataService servicio = Robolectric.buildService(SyncBitacoraDataService.class).create().get();
        // recibirBitacora is not public, so it is reached through reflection and made accessible
        // first.
        Method recibir = SyncBitacoraDataService.class.getDeclaredMethod("recibirBitacora");
        recibir.setAccessible(true);
        recibir.invoke(servicio); // what the service's timer runs
        // Waits until exactly one local row carries the seeded id.
        esperar(() -> new BitacoraCreditoOperacionMovilDaoImpl(app).findByDynamicWhere(" id_bitacora_creditos_operacion=" + id).size() == 1);
        BitacoraCreditoOperacionMovil guardado = new BitacoraCreditoOperacionMovilDaoImpl(app)
                .findByDynamicWhere(" id_bitacora_creditos_operacion=" + id).get(0);
        assertEquals(50, guardado.getCantidad());
        assertEquals("Compra de creditos", guardado.getComentarios());
        servicio.onDestroy();
    }
}
