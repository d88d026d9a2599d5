/*
 * Drives a new-order screen through the closing steps of a sale, reusing the view finders and
 * clickers of PedidoNuevoProActivityTest. levantarPedido accepts the order and its date, efectivo
 * pays in cash, and guardado polls the main looper until the stored-order box shows. guardado then
 * dismisses that box, waits for the stub server to receive creaPedidoByEmpleado, and loads the
 * stored order by the id passed to the print menu. Every step reads whatever dialog ShadowDialog
 * reports as latest, so the steps only work when called in this order on the same activity.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.boton;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.elegir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.siHay;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Steps of a sale shared by the tax, calculation and payment tests of the new order. */
final class VentaDePrueba {

    /**
     * Never instantiated; the class only holds static steps.
     */
    private VentaDePrueba() {
    }

    /** Whether the dialog shown last is open and has a button with this text. */
    static boolean hay(String texto) {
        // Pending main-looper tasks run first, so a dialog posted by the last click is already the
        // latest one.
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        // False when no dialog has been shown, when the last one was dismissed, or when it lacks
        // the button, so callers can treat optional questions as skippable.
        return d != null && d.isShowing() && boton(d.getWindow().getDecorView(), texto) != null;
    }

    /** The texts of the dialog shown last. */
    static String dialogo() {
        ShadowLooper.idleMainLooper();
        // Unlike hay, this has no null check, so it fails with a NullPointerException if no dialog
        // has been shown yet.
        return textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Accepts the order as one to deliver, keeps the proposed delivery date and skips the invoice question. */
    static void levantarPedido(PedidoNuevoProActivity pedido) {
        pedido.findViewById(R.id.lblAceptar).performClick();
        // The Aceptar label opens a popup of actions; choosing "Levantar Pedido" then shows a date
        // picker, whose positive button keeps the preset date.
        accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Levantar Pedido");
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the optional invoice question appear, and it is answered No only when it
        // does.
        ShadowLooper.idleMainLooper();
        if (hay("Sí, Facturar")) {
            pulsar("No");
        }
    }

    /** Pays in cash with this amount received. */
    static void efectivo(String recibido) {
        // Picks the payment option at position 1, cash in this flow; an optional e-mail question
        // may follow and is declined with "No." when present.
        elegir(1);
        siHay("No.");                       // no e-mail
        // At this point the cash box is the latest dialog; the amount goes into dinero_recibido
        // before Continuar, and "Si, registrar" confirms the payment.
        Dialog cobro = ShadowDialog.getLatestDialog();
        ((EditText) cobro.findViewById(R.id.dinero_recibido)).setText(recibido);
        pulsar("Continuar");
        pulsar("Si, registrar");
    }

    /** Waits until the order is stored and sent, closes its box (created, or registered when taxes were added), and returns it as the print menu gets it. */
    private static boolean guardadoVisible() {
        // The Aceptar button is what separates the result box from the progress dialog that is
        // shown before it.
        Dialog d = ShadowDialog.getLatestDialog();
        return d.isShowing() && dialogo().contains("Pedido/Venta ")
                && PedidoNuevoProActivityTest.boton(d.getWindow().getDecorView(), "Aceptar") != null;
    }

    /**
     * Polls up to 500 times with 30 ms sleeps (about 15 s), then asserts with the latest toast and
     * dialog text for diagnosis. After Aceptar and an optional survey refusal, it checks three
     * things: the server got the order, the activity started for result is the print menu, and the
     * server's "pedidos" JSON holds the stored order's folio.
     */
    static PedidoMovil guardado(SgfensServer server, PedidoNuevoProActivity pedido) throws Exception {
        // the progress dialog ("Almacenando datos del Pedido/Venta...") comes first; the result has Aceptar
        for (int i = 0; i < 500 && !guardadoVisible(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        assertTrue("order stored; toast " + ShadowToast.getTextOfLatestToast() + "; dialog " + dialogo(), guardadoVisible());
        pulsar("Aceptar");
        siHay("No");                        // no survey
        esperar(() -> server.getOperacionesRecibidas().contains("creaPedidoByEmpleado"), "order sent");
        Intent impresion = Shadows.shadowOf(pedido).getNextStartedActivityForResult().intent;
        assertEquals(MenuImpresionPedidoActivity.class.getName(), impresion.getComponent().getClassName());
        // The order is read back from the local database using the id_movil_pedido extra (-1 when
        // the extra is absent).
        PedidoMovil guardado = new PedidoMovilDaoImpl(pedido).findByPrimaryKey(impresion.getIntExtra("id_movil_pedido", -1));
        assertNotNull(guardado);
        assertTrue(server.getRegistrosJson("pedidos").contains(guardado.getFolioPedidoMovil()));
        return guardado;
    }
}
