/*
 * Takes one order from the device through invoicing, using a server started inside the test. The
 * list's sync downloads the clients, the forced sync uploads an order stored on the device, and
 * the CFDI uses are downloaded from their own screen before the invoice dialog is opened. The
 * static helpers in PedidosListActivityV2Test do the storing, syncing and waiting. Each step waits
 * for the effect of the one before it (a server operation, a stored server id, a row count),
 * because that work finishes asynchronously. The same order is then resent by mail and invoiced a
 * second time.
 */
package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CatUsoCfdiMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.vista.ajustes.CatUsoCfdiListActivity;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Invoicing an order already on the server (CFDI 3.3): the use of CFDI and the payment form are
 * required, then the server issues the invoice and the list says its series and folio.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoFacturaTest {

    /**
     * The database sits at a fixed path taken from Configuration, so deleting it after each test
     * keeps the next test from finding these clients and orders.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void facturarPedidoPideUsoYFormaDePagoYElServidorEmiteLaFactura() throws Exception {
        // Try-with-resources closes the server when the test ends, even when an assertion fails
        // first.
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidosListActivityV2 lista = PedidosListActivityV2Test.abrirDesdeElMenu(server);
            Context context = RuntimeEnvironment.getApplication();
            // Selecting the sync item starts the download. Waiting for
            // getPedidosByEmpleadoWithLimits shows the clients are stored, which the next
            // statement needs because it reads the first client.
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidosListActivityV2Test.esperar(() -> server.getOperacionesRecibidas().contains("getPedidosByEmpleadoWithLimits"), "client download");
            // findAll().get(0) throws if the sync stored no clients.
            PedidoMovil pedido = PedidosListActivityV2Test.guardarPedidoNuevo(context,
                    new ClienteMovilDaoImpl(context).findAll().get(0).getIdMovilCliente());
            PedidosListActivityV2Test.sincronizar();
            PedidoMovilDaoImpl locales = new PedidoMovilDaoImpl(context);
            // Invoicing needs the order's server id, so this polls the stored row until the forced
            // sync writes a positive idServerPedido in place of the -1 it was saved with.
            PedidosListActivityV2Test.esperar(() -> locales.findByPrimaryKey(pedido.getIdMovilPedido()).getIdServerPedido() > 0, "order on the server");
            // The CFDI uses: the main menu's "Uso CFDI" screen, Actualizar (the seeded active G01, G03).
            org.robolectric.Shadows.shadowOf(org.robolectric.Robolectric.buildActivity(CatUsoCfdiListActivity.class).setup().get())
                    .clickMenuItem(R.id.itemActualizar);
            // Exactly two uses are expected, and the spinner index chosen below depends on that
            // count.
            PedidosListActivityV2Test.esperar(() -> new CatUsoCfdiMovilDaoImpl(context).getCount() == 2, "CFDI uses downloaded");

            // The order is reloaded from the DAO because the in-memory pedido still holds
            // idServerPedido -1.
            lista.facturarPedido(locales.findByPrimaryKey(pedido.getIdMovilPedido()));
            Dialog datos = ShadowDialog.getLatestDialog();
            // Accept is pressed with nothing chosen, so the first refusal must be the missing CFDI
            // use.
            datos.findViewById(R.id.btnAceptar).performClick();
            assertEquals("Seleccione un uso de CFDI", ShadowToast.getTextOfLatestToast());
            ((Spinner) datos.findViewById(R.id.spUsosCfdi)).setSelection(2);
            // Only the use is chosen now, so the message switches to the payment form; this shows
            // the use is checked before the payment form.
            datos.findViewById(R.id.btnAceptar).performClick();
            assertEquals("Seleccione una forma de pago", ShadowToast.getTextOfLatestToast());
            ((Spinner) datos.findViewById(R.id.spinner2)).setSelection(1);
            // With both spinners set, the request is sent. The record check below expects use
            // index 2 to be sent as G03 and payment index 1 as 01.
            datos.findViewById(R.id.btnAceptar).performClick();

            // The toast only appears after the server answers, so this waits on its prefix;
            // String.valueOf turns a missing toast into "null" instead of throwing.
            PedidosListActivityV2Test.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Pedido facturado"), "invoice issued");
            // "F 1" is the series and folio the list reports for the issued invoice.
            assertEquals("Pedido facturado: F 1", ShadowToast.getTextOfLatestToast());
            String comprobantes = server.getRegistrosJson("comprobantes");
            // The whole JSON is the failure message, so a mismatch shows what the server actually
            // received.
            assertTrue(comprobantes, comprobantes.contains("\"usoCFDI\":\"G03\"") && comprobantes.contains("\"formaPago\":\"01\""));

            // The order and its invoice are sent again by e-mail from the order's row; a bad address is refused.
            assertTrue(locales.findByPrimaryKey(pedido.getIdMovilPedido()).getIdComprobanteFiscal() > 0);
            // The address without "@" goes first, so the refusal is checked before any resend has
            // reached the server; the valid address goes second.
            for (String correo : new String[]{"compras.cliente.mx", "compras@cliente.mx"}) {
                PedidosListActivityV2Test.accion(lista, "Reenviar por correo");
                // The capture dialog's custom view holds the address EditText as its first child.
                AlertDialog captura = (AlertDialog) ShadowDialog.getLatestDialog();
                ((EditText) ((ViewGroup) captura.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(correo);
                captura.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Runs the main-thread work the button posted, so the toast for a refused address
                // is already showing when it is checked.
                ShadowLooper.idleMainLooper();
                if (!correo.contains("@")) {
                    assertEquals("El correo especificado no es válido!", ShadowToast.getTextOfLatestToast());
                    // A refused address must not produce a resend request at all.
                    assertFalse(server.getOperacionesRecibidas().contains("reenviarCorreoPedidoFactura"));
                }
            }
            // The valid address is what the wait looks for, and the resent record must also carry
            // the invoice's server id.
            PedidosListActivityV2Test.esperar(() -> server.getRegistrosJson("correosReenviados").contains("compras@cliente.mx"), "mail resent");
            assertTrue(server.getRegistrosJson("correosReenviados").contains("\"idServerComprobanteFiscal\""));
            PedidosListActivityV2Test.esperar(() -> {
                // The text view is null until the confirmation message box is the latest dialog,
                // hence the null check.
                TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.messagebox_message);
                return t != null && t.getText().toString().startsWith("Renvío realizado.");
            }, "resend confirmed");

            // The same order cannot be invoiced twice.
            lista.facturarPedido(locales.findByPrimaryKey(pedido.getIdMovilPedido()));
            // Both spinners are set to valid entries this time, so the refusal cannot come from
            // the field checks; the test expects the reason "ya esta facturado".
            Dialog otra = ShadowDialog.getLatestDialog();
            ((Spinner) otra.findViewById(R.id.spUsosCfdi)).setSelection(1);
            ((Spinner) otra.findViewById(R.id.spinner2)).setSelection(1);
            otra.findViewById(R.id.btnAceptar).performClick();
            PedidosListActivityV2Test.esperar(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No se pudo facturar"), "refusal");
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ya esta facturado"));
        }
    }
}
