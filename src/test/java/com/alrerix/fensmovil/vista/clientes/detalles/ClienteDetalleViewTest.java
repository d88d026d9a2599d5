/*
 * Exercises the visit screen, opened from the client list's quick action on a client that
 * ClientesListProActivityTest.abrirYDescargar downloads from SgfensServer. elegirMotivoYFecha
 * drives the first two dialogs (the reason list, then the date picker), and the test answers the
 * comment dialog that follows. Three outcomes are checked on the same screen: a visit for tomorrow
 * is saved locally with a server id and reaches the server, a visit is not sent while the session
 * marks a background connection as active, and yesterday is refused with a toast. The session flag
 * is read and set on the application object cast to DatosSesion.
 */
package com.alrerix.fensmovil.vista.clientes.detalles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivityTest;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * The visit of a client (the client list's "Visitar"): reason, date of the next visit and a comment; the visit is stored and
 * sent to the server, and a date before today is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ClienteDetalleViewTest {

    @After
    public void borrarBaseDeDatos() {
        // Deleting the database file keeps the downloaded client and the stored visits out of
        // later tests.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** Picks the first reason of the visit and answers the date dialog with the day given. */
    private static void elegirMotivoYFecha(ClienteDetalleView vista, Calendar dia) {
        // Item 0 of the reason list is chosen, which the test later expects as option id 1 on the
        // stored visit.
        vista.findViewById(R.id.btnClienteDetalleRegistraVisita).performClick();
        AlertDialog motivo = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(motivo).clickOnItem(0);
        motivo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the date picker, opened after the reason is confirmed, appear
        // before it is fetched as the latest dialog.
        ShadowLooper.idleMainLooper();
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        fecha.updateDate(dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH));
        // Confirming the date leads to the comment dialog, or to a toast when the date is before
        // today.
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void registrarVisitaLaGuardaYLaEnviaAlServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // the client list's "Visitar" on the downloaded client
            ClientesListProActivity lista = ClientesListProActivityTest.abrirYDescargar(server);
            ((EditText) lista.findViewById(R.id.edit_busqueda_cliente)).setText("Maria");
            PasosUtilidades.accionRapida(lista, 0, "Visitar");
            ClienteDetalleView vista = PasosUtilidades.abrir(ClienteDetalleView.class, Shadows.shadowOf(lista).getNextStartedActivity());
            // Drains the main looper before the client name is read.
            ShadowLooper.idleMainLooper();
            assertEquals("Abarrotes Maria", ((TextView) vista.findViewById(R.id.txtClienteDetalleNombre)).getText().toString());
            final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            // Waits until no background connection is marked active, since the second part shows
            // that a visit is not sent while one is.
            PasosUtilidades.esperar(() -> !sesion.isServicioBackgroundConexionActivo());

            Calendar manana = Calendar.getInstance();
            manana.add(Calendar.DAY_OF_MONTH, 1);
            elegirMotivoYFecha(vista, manana);
            AlertDialog comentarios = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) Shadows.shadowOf(comentarios).getView()).setText("Visita de prueba 42");
            comentarios.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            RegistroVisitaClienteMovilBO bo = new RegistroVisitaClienteMovilBO(RuntimeEnvironment.getApplication());
            List<RegistroVisitaClienteMovil> registros = null;
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                // Polls at most 200 times, 50 ms apart, for the local row with this comment and a
                // server id above 0, which shows that the send came back.
                registros = bo.listAllByWhere(" comentarios='Visita de prueba 42' AND id_server_registro_visita_cliente>0 ");
                if (!registros.isEmpty()) break;
                Thread.sleep(50);
            }
            assertEquals(1, registros.size());
            assertEquals(1, registros.get(0).getIdOpcion());
            assertTrue(server.getRegistrosJson("visitas").contains("Visita de prueba 42"));

            // With another connection running, the visit is not sent and the screen goes on.
            sesion.setServicioBackgroundConexionActivo(true);
            elegirMotivoYFecha(vista, manana);
            comentarios = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) Shadows.shadowOf(comentarios).getView()).setText("Visita sin conexion");
            comentarios.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // One looper drain suffices here because the check is that nothing reached the server.
            assertFalse(server.getRegistrosJson("visitas").contains("Visita sin conexion"));

            // Yesterday is one calendar day before the device clock, so it is before today at any
            // time of day.
            Calendar ayer = Calendar.getInstance();
            ayer.add(Calendar.DAY_OF_MONTH, -1);
            elegirMotivoYFecha(vista, ayer);
            assertTrue(ShadowToast.getTextOfLatestToast(),
                    ShadowToast.getTextOfLatestToast().startsWith("La fecha no puede ser anterior"));
        }
    }
}
