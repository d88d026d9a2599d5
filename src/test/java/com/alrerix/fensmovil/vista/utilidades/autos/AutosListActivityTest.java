/*
 * Tests the vehicles screen under Robolectric against a stub server that is started and logged
 * into before each test. After the list of two vehicles downloads, a fuel load and a check for the
 * first vehicle (id 21) are driven through their quick actions and dialogs and must reach the
 * server. Other tests fake a second connection by raising the session's background connection flag
 * and require it to stay raised. A throwaway local HTTP server answers the vehicle download with
 * blank or non-JSON text to check the warnings shown. Tasks run without data or without a user
 * must show the generic server error and send nothing.
 */
package com.alrerix.fensmovil.vista.utilidades.autos;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.accionRapida;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.dialogoVisible;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperarTareas;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dto.AutoMovil;
import com.alrerix.fensmovil.services.CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado;
import com.alrerix.fensmovil.services.CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Vehicles: the list comes from the server; a fuel load and a check of a vehicle go back to it. */
@RunWith(RobolectricTestRunner.class)
public class AutosListActivityTest {

    /**
     * Stub server for one test, replaced in setUp and closed in tearDown.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void cargaDeCombustibleYCheckDeUnVehiculoLleganAlServidor() throws Exception {
        final AutosListActivity autos = abrir(AutosListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_VEHICULOS()));
        // Waits for the asynchronous download; the first row is the vehicle with alias "Camioneta
        // reparto 1".
        esperar(() -> autos.getListAdapter().getCount() == 2);
        assertEquals(2, autos.getListAdapter().getCount());
        AutoMovil camioneta = (AutoMovil) autos.getListAdapter().getItem(0);
        assertEquals("Camioneta reparto 1", camioneta.getAliasAuto());

        // A load without its cost is refused.
        accionRapida(autos, 0, "Carga de combustible");
        // Only the quantity is filled in, so accepting shows the warning toast asking for quantity
        // and cost, and the test can reopen the dialog for a complete load.
        AlertDialog carga = (AlertDialog) dialogoVisible();
        ((EditText) carga.findViewById(R.id.txtCantidad)).setText("40");
        pulsar(carga, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Capture la cantidad y el costo de la carga.", ShadowToast.getTextOfLatestToast());

        accionRapida(autos, 0, "Carga de combustible");
        carga = (AlertDialog) dialogoVisible();
        ((EditText) carga.findViewById(R.id.txtCantidad)).setText("40");
        ((EditText) carga.findViewById(R.id.txtCosto)).setText("960.80");
        ((EditText) carga.findViewById(R.id.txtOdometro)).setText("45390");
        ((EditText) carga.findViewById(R.id.txtReferencia)).setText("Gasolinera Centro");
        // This time cost, odometer and reference are given as well, so the load is sent.
        pulsar(carga, DialogInterface.BUTTON_POSITIVE);
        // One connection at a time: the check waits until the load's answer is in.
        final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        // The wait needs both the stored load and the cleared connection flag before it starts the
        // check below.
        esperar(() -> server.getRegistrosJson("cargasCombustible").contains("Gasolinera Centro")
                && !sesion.isServicioBackgroundConexionActivo());

        accionRapida(autos, 0, "Registrar check");
        // The stub lists checks as "[]" until one arrives, so any other text means the check was
        // received.
        esperar(() -> !server.getRegistrosJson("autoChecks").equals("[]"));

        String cargas = server.getRegistrosJson("cargasCombustible");
        // The cost typed as "960.80" must reach the server as 960.8, and both records must name
        // vehicle 21, the first row of the list.
        assertTrue(cargas, cargas.contains("Gasolinera Centro") && cargas.contains("960.8") && cargas.contains("\"idAuto\":21"));
        assertTrue(server.getRegistrosJson("autoChecks"), server.getRegistrosJson("autoChecks").contains("\"idAuto\":21"));
    }

    @Test
    public void unaCargaMientrasOtraConexionEstaActivaLeDejaSuBandera() throws Exception {
        final AutosListActivity autos = abrir(AutosListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_VEHICULOS()));
        final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        // The list and its download connection must both be finished first, so the flag raised
        // below belongs only to the pretend connection.
        esperar(() -> autos.getListAdapter().getCount() == 2 && !sesion.isServicioBackgroundConexionActivo());

        // Another connection is under way: the load is not sent, and the flag stays with that connection.
        sesion.setServicioBackgroundConexionActivo(true);
        accionRapida(autos, 0, "Carga de combustible");
        AlertDialog carga = (AlertDialog) dialogoVisible();
        ((EditText) carga.findViewById(R.id.txtCantidad)).setText("40");
        ((EditText) carga.findViewById(R.id.txtCosto)).setText("960.80");
        pulsar(carga, DialogInterface.BUTTON_POSITIVE);
        // Lets the background work finish before checking that the load left the flag raised and
        // sent nothing to the server.
        esperarTareas();
        assertTrue(sesion.isServicioBackgroundConexionActivo());
        assertEquals("[]", server.getRegistrosJson("cargasCombustible"));
    }

    /** Opens the vehicle list against a server whose vehicle download answers with the given text. */
    private static void vehiculosConRespuesta(String retorno, Runnable comprobar) throws Exception {
        // Binds to the loopback address on port 0, so the system picks a free port; the port is
        // read back below to build the service URL.
        HttpServer otro = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every path with the same SOAP envelope for getAutosByEmpleado, with retorno
        // placed inside the return element as it is.
        otro.createContext("/", ex -> {
            byte[] b = ("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                    + "<ns2:getAutosByEmpleadoResponse xmlns:ns2=\"http://ws.sgfens.alrerix.com/\"><return>" + retorno + "</return>"
                    + "</ns2:getAutosByEmpleadoResponse></S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The content length is the byte count of the UTF-8 body, not its character count.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        otro.start();
        try {
            final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            // Points the session's service URL at the throwaway server, so the vehicle download
            // goes there instead of the stub.
            sesion.setUrlWS_SCTPOS("http://127.0.0.1:" + otro.getAddress().getPort() + "/SGFENS_MOVIL/WSConexionMovil?wsdl");
            abrir(AutosListActivity.class, intentDelMosaico(new UtilidadesMenuActivity().getID_VEHICULOS()));
            // Runs the checks only once the download's connection flag has cleared, that is, after
            // its answer was handled.
            esperar(() -> !sesion.isServicioBackgroundConexionActivo());
            comprobar.run();
        } finally {
            // Stops the throwaway server with no delay, even when the checks fail.
            otro.stop(0);
        }
    }

    @Test
    public void unaRespuestaEnBlancoDeLosVehiculosSeAvisa() throws Exception {
        // A single space as the answer must end with exactly two toasts, the latest being the
        // incomplete-response warning.
        vehiculosConRespuesta(" ", () -> {
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("Se recibio una respuesta incompleta del servidor. Intente de nuevo, si el problema persiste, avise a su proveedor.",
                    ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void unaRespuestaQueNoEsJsonDeLosVehiculosSeAvisa() throws Exception {
        // Text that is not JSON must end with the processing warning as the latest toast.
        vehiculosConRespuesta("Error interno del servidor", () -> assertEquals(
                "No se pudo procesar la respuesta del Servidor.", ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unaCargaSinRegistroDesdeLaPantallaAvisaDelError() throws Exception {
        final AutosListActivity autos = abrir(AutosListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_VEHICULOS()));
        final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        esperar(() -> autos.getListAdapter().getCount() == 2 && !sesion.isServicioBackgroundConexionActivo());

        // Builds the fuel-load task directly from the screen, without the dialog, so it runs with
        // no load set.
        CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado tarea = new CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado();
        tarea.setApplicationContext(autos);
        tarea.setParent_activity_id(CallWsTask_InsertaActualizaAutoCargaCombustibleByEmpleado.PARENT_ACTIVITY_NUEVO);
        tarea.execute();   // no fuel load set
        // The task must clear the connection flag, show the generic server error, and leave the
        // server's load list empty.
        esperar(() -> !sesion.isServicioBackgroundConexionActivo());
        assertEquals("Ocurrio un error con el servidor", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", server.getRegistrosJson("cargasCombustible"));
    }

    @Test
    public void unaCargaSinUsuarioEnSesionAvisaDelError() throws Exception {
        final AutosListActivity autos = abrir(AutosListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_VEHICULOS()));
        final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        esperar(() -> autos.getListAdapter().getCount() == 2 && !sesion.isServicioBackgroundConexionActivo());

        // With the session's user cleared, the load from the dialog must fail with the server
        // error and store nothing.
        sesion.setUser(null);   // no logged-in user
        accionRapida(autos, 0, "Carga de combustible");
        AlertDialog carga = (AlertDialog) dialogoVisible();
        ((EditText) carga.findViewById(R.id.txtCantidad)).setText("40");
        ((EditText) carga.findViewById(R.id.txtCosto)).setText("960.80");
        pulsar(carga, DialogInterface.BUTTON_POSITIVE);
        esperar(() -> !sesion.isServicioBackgroundConexionActivo());
        // showedToast accepts that message among all toasts shown, not just the latest one.
        assertTrue(ShadowToast.showedToast("Ocurrio un error con el servidor"));
        assertEquals("[]", server.getRegistrosJson("cargasCombustible"));
    }

    @Test
    public void unCheckSinRegistroDesdeLaPantallaAvisaDelError() throws Exception {
        final AutosListActivity autos = abrir(AutosListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_VEHICULOS()));
        final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        esperar(() -> autos.getListAdapter().getCount() == 2 && !sesion.isServicioBackgroundConexionActivo());

        CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado tarea = new CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado();
        tarea.setApplicationContext(autos);
        tarea.setParent_activity_id(CallWsTask_InsertaActualizaAutoRegistroCheckByEmpleado.PARENT_ACTIVITY_NUEVO);
        tarea.execute();   // no check set
        esperar(() -> !sesion.isServicioBackgroundConexionActivo());
        assertEquals("Ocurrio un error con el servidor", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", server.getRegistrosJson("autoChecks"));
    }

    @Test
    public void unCheckMientrasOtraConexionEstaActivaAvisaUnaSolaVez() throws Exception {
        final AutosListActivity autos = abrir(AutosListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_VEHICULOS()));
        final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        esperar(() -> autos.getListAdapter().getCount() == 2 && !sesion.isServicioBackgroundConexionActivo());

        // Pretends another connection is active; the toast count is taken after this so only
        // toasts from the check are counted.
        sesion.setServicioBackgroundConexionActivo(true);
        int avisos = ShadowToast.shownToastCount();
        accionRapida(autos, 0, "Registrar check");
        esperarTareas();
        // Runs pending main-thread work so that toasts posted by the task are counted too.
        ShadowLooper.idleMainLooper();
        // "Check registrado." and one notice that it will be sent later.
        assertEquals(avisos + 2, ShadowToast.shownToastCount());
        assertTrue(sesion.isServicioBackgroundConexionActivo());
    }
}
