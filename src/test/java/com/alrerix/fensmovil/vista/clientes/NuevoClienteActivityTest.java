/*
 * Covers the full and the express new client forms with a logged-in session and a stub server. In
 * each, an empty submit must show a validation dialog, and filled fields must produce a server
 * record. resultado ignores a newest dialog that is a ProgressDialog, which is an AlertDialog
 * subclass and would otherwise be read as the outcome. esperarMensaje polls because the server's
 * reply arrives from a background task. The express test then deletes the local clients and
 * downloads the catalog to see the new client return with its server id.
 */
package com.alrerix.fensmovil.vista.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * New clients: the full form and the express form refuse empty data with the list of fields, and
 * with valid data store the client on the device and send it to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NuevoClienteActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** The latest dialog that is not the progress dialog of a WS task. */
    private static AlertDialog resultado() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A progress dialog on top yields null, not an older dialog, so callers treat work in
        // progress as no result yet.
        return d instanceof ProgressDialog ? null : d;
    }

    private static String mensaje(AlertDialog d) {
        return Shadows.shadowOf(d).getMessage().toString();
    }

    private static AlertDialog esperarMensaje(String texto) throws InterruptedException {
        // Polls for up to 200 rounds of 50 ms for a dialog that is showing and contains the text.
        // On timeout it returns whatever resultado gives, possibly null or another message, so the
        // assertion shows what appeared instead.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog d = resultado();
            if (d != null && d.isShowing() && mensaje(d).contains(texto)) return d;
            Thread.sleep(50);
        }
        return resultado();
    }

    @Test
    public void altaDeClienteValidaYEnviaAlServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            NuevoClienteActivity a = Robolectric.buildActivity(NuevoClienteActivity.class).setup().get();
            Dialog gps = ShadowDialog.getLatestDialog();
            // A dialog may already be up right after setup; it is dismissed when showing so it
            // cannot be taken for the validation result.
            if (gps != null && gps.isShowing()) gps.dismiss();

            // Submitting the empty form must give the "Datos inválidos" dialog with an empty-field
            // message.
            a.findViewById(R.id.btnAceptar).performClick();
            AlertDialog error = resultado();
            assertNotNull(error);
            assertEquals("Datos inválidos", Shadows.shadowOf(error).getTitle().toString());
            assertTrue(mensaje(error), mensaje(error).contains("no puede estar vacío"));
            error.dismiss();

            escribir(a, R.id.txtDetalles_cliente_Nombre, "Rosa");
            escribir(a, R.id.txtDetalles_cliente_apaterno, "Luna");
            escribir(a, R.id.txtDetalles_cliente_RazonSocial, "Tortilleria Rosa Luna");
            escribir(a, R.id.txtDetalles_cliente_RFC, "XAXX010101000");
            escribir(a, R.id.txtDetalles_cliente_calle, "Insurgentes");
            escribir(a, R.id.txtDetalles_cliente_numero, "300");
            escribir(a, R.id.txtDetalles_cliente_colonia, "Juarez");
            escribir(a, R.id.txtDetalles_cliente_municipio, "Cuauhtemoc");
            escribir(a, R.id.txtDetalles_cliente_estado, "CDMX");
            escribir(a, R.id.txtDetalles_cliente_pais, "Mexico");
            escribir(a, R.id.txtDetalles_cliente_codigo_postal, "06600");
            escribir(a, R.id.txtDetalles_cliente_contacto, "Rosa Luna");
            escribir(a, R.id.txtDetalles_cliente_lada, "55");
            escribir(a, R.id.txtDetalles_cliente_telefono, "5512345678");
            escribir(a, R.id.txtDetalles_cliente_celular, "5587654321");
            escribir(a, R.id.txtDetalles_cliente_correo, "rosa@example.com");
            // The form carries a folio before saving; it is read first and later used as the
            // second key to find the stored row.
            String folio = ((EditText) a.findViewById(R.id.txtDetalles_folio_cliente_movil)).getText().toString();
            a.findViewById(R.id.btnAceptar).performClick();

            AlertDialog exito = esperarMensaje("El registro del nuevo cliente fue exitoso");
            assertNotNull(exito);
            assertTrue(mensaje(exito), mensaje(exito).contains("El registro del nuevo cliente fue exitoso"));
            assertTrue(server.getRegistrosJson("clientes").contains("Tortilleria Rosa Luna"));
            ClienteMovil local = new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).findBySecondKey(folio);
            assertNotNull(local);
            // The stored row ends up with a positive client id after the send.
            assertTrue(local.getIdCliente() > 0);
        }
    }

    @Test
    public void altaExpressPideRazonSocialCalleYTelefono() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            NuevoClienteExpressProActivity a = Robolectric.buildActivity(NuevoClienteExpressProActivity.class).setup().get();

            // With all fields empty, the express form's message starts with its warnings header.
            a.findViewById(R.id.btnAceptar).performClick();
            AlertDialog error = resultado();
            assertNotNull(error);
            assertTrue(mensaje(error), mensaje(error).startsWith("Revise las siguientes advertencias"));
            error.dismiss();

            escribir(a, R.id.txtRazonSocial, "Cremeria La Vaquita");
            escribir(a, R.id.txtCalle, "Av. Hidalgo 15");
            escribir(a, R.id.txtTelefono, "2224445566");
            a.findViewById(R.id.btnAceptar).performClick();
            // Polls for up to 200 rounds of 50 ms until the server's client records contain the
            // new name.
            for (int i = 0; i < 200 && !server.getRegistrosJson("clientes").contains("Cremeria La Vaquita"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(server.getRegistrosJson("clientes"), server.getRegistrosJson("clientes").contains("Cremeria La Vaquita"));

            // The next catalog download brings it back from the server with its server id.
            ClienteMovilDaoImpl clientes = new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication());
            // Emptying the local table means only the catalog download can bring the client back.
            clientes.deleteAll();
            ClientesListProActivity lista = Robolectric.buildActivity(ClientesListProActivity.class).setup().get();
            // The download is started by passing a menu item straight to onOptionsItemSelected on
            // a freshly built list.
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_descargar_clientes));
            // Polls until some local row has the express client's name; the final assertion also
            // requires a positive id.
            for (int i = 0; i < 200 && clientes.findAll().stream().noneMatch(c -> "Cremeria La Vaquita".equals(c.getRazonSocial())); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(clientes.findAll().stream().anyMatch(c -> "Cremeria La Vaquita".equals(c.getRazonSocial()) && c.getIdCliente() > 0));
        }
    }
}
