/*
 * Runs a quick sale from the main menu, driving the dialogs through small helpers. boton searches
 * a view tree for a button by its text, and pulsar taps that button in the latest dialog, idling
 * the main looper before and after. The test first checks that a sale with no concept is refused.
 * It then fills the concept and steps through the payment dialogs, polling until the server has
 * received the order and the result box appears. It confirms the print menu was started for the
 * stored order and that its total is the amount typed.
 */
package com.alrerix.fensmovil.vista.cobrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Quick sale without a client, from the main menu: a concept and a total are typed, paid in cash,
 * sent to the server and the print menu opens for the stored sale.
 */
@RunWith(RobolectricTestRunner.class)
public class VentaRapidaActivityTest {

    /**
     * The current order sits on the application object, which outlives the database file, so it is
     * cleared to keep it out of the next test.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Depth-first search from v: returns v when it is a Button with exactly this text, otherwise
     * the first match among its children in order, or null when no view matches.
     */
    static Button boton(View v, String texto) {
        if (v instanceof Button && texto.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }

    /** Taps the button with this text in the dialog shown last. */
    static void pulsar(String texto) {
        // Idling first lets a dialog that was posted to the looper be shown before the latest
        // dialog is read; idling afterwards runs whatever the click queued.
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = boton(d.getWindow().getDecorView(), texto);
        // A missing button fails the test with the button text as the message.
        assertNotNull(texto, b);
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ventaRapidaEnEfectivoSeEnviaYAbreLaImpresion() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent intentMenu = SesionDePrueba.iniciarSesion(server);
            // Uses the intent returned by the session start as the main menu to open the
            // quick-sale option from.
            VentaRapidaActivity venta = PasosUtilidades.opcionDelMenu(intentMenu, R.string.menu_venta_rapida, VentaRapidaActivity.class);
            PedidoMovilDaoImpl pedidos = new PedidoMovilDaoImpl(venta);
            // The count before is kept so the end can check that exactly one order was added.
            int antes = pedidos.findAll().size();

            // Without a concept the charge is refused.
            ((EditText) venta.findViewById(R.id.lblTotal)).setText("150");
            boton(venta.getWindow().getDecorView(), venta.getString(R.string.venta_cobrar)).performClick();
            // Only the start of the toast message is compared.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("El dato Concepto no puede estar vac"));

            ((EditText) venta.findViewById(R.id.txtConcepto)).setText("Recarga garrafon");
            boton(venta.getWindow().getDecorView(), venta.getString(R.string.venta_cobrar)).performClick();
            pulsar("No");                                   // no invoice
            pulsar("Continuar");                            // total 150.00
            AlertDialog metodos = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView lv = metodos.getListView();
            // The row view is built from the adapter because the dialog's list is never laid out;
            // position 1 and id 1 are passed to the item click.
            lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);   // Efectivo
            ShadowLooper.idleMainLooper();
            pulsar("No");                                   // no e-mail
            pulsar("Pagar");
            pulsar("Si, registrar");
            // Waits at most 100 rounds of 30 ms, about 3 s, until the server has received the
            // creaPedidoByEmpleado operation.
            for (int i = 0; i < 100 && !server.getOperacionesRecibidas().contains("creaPedidoByEmpleado"); i++) {
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
            ShadowLooper.idleMainLooper();
            // The typed concept must appear in the orders the server stored.
            assertTrue(server.getRegistrosJson("pedidos").contains("Recarga garrafon"));
            Dialog registrado = null;
            // Several dialogs may be open, so every shown dialog is checked for the message-box
            // title view, for at most about 3 s; the last one showing it is kept.
            for (int i = 0; i < 100 && registrado == null; i++) {
                ShadowLooper.idleMainLooper();
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(R.id.messagebox_title) != null) registrado = d;
                }
                Thread.sleep(30);
            }
            assertNotNull("result box", registrado);
            assertEquals("Pedido/Venta Registrado", ((TextView) registrado.findViewById(R.id.messagebox_title)).getText().toString());
            boton(registrado.getWindow().getDecorView(), "Ok").performClick();
            ShadowLooper.idleMainLooper();

            // The print menu is started for a result, so it is read from the started-for-result
            // record; its id_movil_pedido extra names the stored order.
            Intent impresion = Shadows.shadowOf(venta).getNextStartedActivityForResult().intent;
            assertEquals(MenuImpresionPedidoActivity.class.getName(), impresion.getComponent().getClassName());
            assertEquals(antes + 1, pedidos.findAll().size());
            PedidoMovil guardado = pedidos.findByPrimaryKey(impresion.getIntExtra("id_movil_pedido", -1));
            // The stored total must equal the 150 typed into the total field.
            assertEquals(150.0, guardado.getTotal(), 0.001);
        }
    }
}
