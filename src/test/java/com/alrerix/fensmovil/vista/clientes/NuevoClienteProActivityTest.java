/*
 * Drives the new-client form against a SgfensServer started for this test, after SesionDePrueba
 * logs in against it. The first submit, with every field empty, must raise the invalid-data
 * dialog. The second submit, with only name, phone and RFC filled, must raise a warning whose
 * positive button starts the send. The test then polls the main looper until the success dialog
 * shows, and checks the clients the server stored. The @After hook deletes the local SQLite file
 * so each test starts from an empty database.
 */
package com.alrerix.fensmovil.vista.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The main menu's "new client" (the tabbed form): without name and phone (or with a bad RFC) it refuses with the list of
 * fields; with them only it warns which invoicing data are missing, and "Continuar" sends the client
 * marked as pending completion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostReal.class, TabSpecReal.class})
public class NuevoClienteProActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        // The file path is built from Configuration's folder and name, and deleting it keeps
        // clients written here out of later tests.
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    // Reads the message through Robolectric's shadow, because AlertDialog itself offers no getter
    // for it.
    private static String mensaje(AlertDialog d) {
        return Shadows.shadowOf(d).getMessage().toString();
    }

    private static AlertDialog ultimo() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so a spinner shown while sending would
        // otherwise count as the newest dialog; returning null for it lets the polling loop keep
        // waiting for the result dialog.
        return d instanceof ProgressDialog ? null : d;
    }

    @Test
    public void altaCompletaRechazaVaciosYEnviaElClientePendienteDeCompletar() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            NuevoClienteProActivity a = Robolectric.buildActivity(NuevoClienteProActivity.class).setup().get();

            // Submitting the untouched form must be refused. The dialog is dismissed before the
            // fields are filled, so it cannot hide the next one.
            a.findViewById(R.id.btnAceptar).performClick();
            AlertDialog invalidos = ultimo();
            assertEquals("Datos inválidos", Shadows.shadowOf(invalidos).getTitle().toString());
            assertTrue(mensaje(invalidos), mensaje(invalidos).contains("no puede estar vacío"));
            invalidos.dismiss();

            ((EditText) a.findViewById(R.id.txtDetalles_cliente_RazonSocial)).setText("Panaderia La Espiga");
            ((EditText) a.findViewById(R.id.txtDetalles_cliente_telefono)).setText("2224440000");
            ((EditText) a.findViewById(R.id.txtDetalles_cliente_RFC)).setText("XAXX010101000");
            a.findViewById(R.id.btnAceptar).performClick();
            AlertDialog aviso = ultimo();
            assertTrue(mensaje(aviso), mensaje(aviso).contains("requeridos en caso de que se requiera facturar"));
            // The warning's positive button is the path that sends the client even though
            // invoicing data are missing.
            aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            AlertDialog exito = null;
            // Polls at most 200 times with 50 ms sleeps, about 10 seconds, because the send
            // finishes off the main thread. Each round drains the main looper so posted callbacks
            // can show the result, and the loop stops at the first showing dialog that reports
            // success.
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                exito = ultimo();
                if (exito != null && exito.isShowing() && mensaje(exito).contains("fue exitoso")) break;
                Thread.sleep(50);
            }
            assertTrue(mensaje(exito), mensaje(exito).contains("El registro del nuevo cliente fue exitoso"));
            String clientes = server.getRegistrosJson("clientes");
            assertTrue(clientes, clientes.contains("Panaderia La Espiga"));
            // The stored client's JSON must carry pendienteLlenar equal to 1 after a send without
            // the invoicing data.
            assertTrue(clientes, clientes.contains("\"pendienteLlenar\":1"));
        }
    }
}
