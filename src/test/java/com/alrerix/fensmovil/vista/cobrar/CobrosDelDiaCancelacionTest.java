/*
 * Covers the cancellation of an order payment from the day's collections list, with SgfensServer
 * holding the order. abonoRegistrado builds the starting state through the real payment form. Each
 * test then opens CobrosDelDiaActivity, waits for the payment to be listed, and drives its quick
 * actions through accion. conTexto and editText search dialogs from their decor views by text or
 * by type. Outcomes are checked in three places: server operations and JSON records, the
 * CobranzaAbonoMovilDaoImpl and PedidoMovilDaoImpl rows, and the activity started afterwards.
 */
package com.alrerix.fensmovil.vista.cobrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionAbonoActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivityTest;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * An order's payment in the day's collections: its receipt is resent by e-mail from its details;
 * cancelled from its quick action, it asks for confirmation,
 * the payment and the order's balance are undone on the device and on the server, and the receipt
 * menu opens for the cancelled payment.
 */
@RunWith(RobolectricTestRunner.class)
public class CobrosDelDiaCancelacionTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls at most 200 times with 25 ms sleeps (about 5 seconds), draining the main looper each
     * round. It then asserts with que as the message, so a timeout names the step that never
     * happened.
     */
    private static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(que, condicion.getAsBoolean());
    }

    /**
     * Builds and shows the quick actions for row position 0, then takes the application's latest
     * PopupWindow and matches its quickaction_tracks children by their title TextView. It throws
     * an AssertionError when no entry has that title.
     */
    private static View accion(CobrosDelDiaActivity cobros, CobranzaAbonoMovil abono, String titulo) {
        cobros.createQuickActions(0, abono, cobros.getListView()).show();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        for (int i = 0; i < acciones.getChildCount(); i++)
            if (titulo.contentEquals(((TextView) acciones.getChildAt(i).findViewById(R.id.title)).getText()))
                return acciones.getChildAt(i);
        throw new AssertionError("no action " + titulo);
    }

    /**
     * Depth-first search for the first TextView whose text equals texto; a Button also matches
     * because it extends TextView. Returns null when none matches.
     */
    private static View conTexto(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View b = conTexto(((android.view.ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }

    /**
     * Returns the first EditText found depth-first, so the dialog is expected to hold a single
     * input.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText b = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        return null;
    }

    /** Registers a payment of 80 through the payment form, on an order the server holds. */
    private static PedidoMovil abonoRegistrado(SgfensServer server) throws Exception {
        // The order comes from PedidoAbonoFormActivityTest, so the server already holds it before
        // the payment is sent.
        PedidoMovil pedido = PedidoAbonoFormActivityTest.pedidoEnServidor(server);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PedidoAbonoFormActivity.class);
        // The extra key is the full class name of PedidoMovil, written as a literal.
        intent.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", pedido);
        PedidoAbonoFormActivity form = Robolectric.buildActivity(PedidoAbonoFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.txtMontoAbono)).setText("80");
        form.findViewById(R.id.btnRegistrarAbono).performClick();
        Intent[] menuAbono = new Intent[1];
        // The one-element array keeps the started intent across lambda calls. The ||
        // short-circuits, so once an intent is captured getNextStartedActivity is not called
        // again, and the final assert in esperar cannot lose it.
        esperar(() -> menuAbono[0] != null || (menuAbono[0] = Shadows.shadowOf(form).getNextStartedActivity()) != null, "payment registered");
        return pedido;
    }

    @Test
    public void elAbonoCanceladoDevuelveElSaldoDelPedido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidoMovil pedido = abonoRegistrado(server);
            Context context = RuntimeEnvironment.getApplication();
            CobranzaAbonoMovilDaoImpl abonos = new CobranzaAbonoMovilDaoImpl(context);

            CobrosDelDiaActivity cobros = Robolectric.buildActivity(CobrosDelDiaActivity.class,
                    new Intent(context, CobrosDelDiaActivity.class)).setup().get();
            // Waits for the adapter to fill, then takes row 0 as the payment just made; 80 is the
            // amount typed on the form.
            esperar(() -> cobros.getListAdapter().getCount() > 0, "payment listed");
            CobranzaAbonoMovil abono = (CobranzaAbonoMovil) cobros.getListAdapter().getItem(0);
            assertEquals(80, abono.getMontoAbono(), 0.001);
            // Resend the receipt by e-mail from the payment's details.
            accion(cobros, abono, cobros.getString(R.string.submnuCliente_btn_detalles)).performClick();
            // The latest popup is now the payment's details, whose lblBtnEnviar opens the e-mail
            // dialog.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.lblBtnEnviar).performClick();
            View correo = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            editText(correo).setText("cliente@example.com");
            conTexto(correo, "Enviar ahora").performClick();
            // The resend counts as done once the server's correosReenviados records hold the typed
            // address.
            esperar(() -> server.getRegistrosJson("correosReenviados").contains("cliente@example.com"), "receipt resent");

            accion(cobros, abono, cobros.getString(R.string.gral_btn_cancelar)).performClick();
            Dialog confirmar = ShadowDialog.getLatestDialog();
            // Answers the confirmation message box with its positive button.
            confirmar.findViewById(R.id.messagebox_positive).performClick();

            Intent[] recibo = new Intent[1];
            // Uses the same capture pattern as abonoRegistrado, keeping the first activity started
            // after the cancel for the checks below.
            esperar(() -> recibo[0] != null || (recibo[0] = Shadows.shadowOf(cobros).getNextStartedActivity()) != null, "receipt menu");
            assertEquals(MenuImpresionAbonoActivity.class.getName(), recibo[0].getComponent().getClassName());
            // The receipt menu must receive the cancelled payment's mobile id under
            // id_movil_cobranza; the default of -1 makes a missing extra fail.
            assertEquals(abono.getIdMovilCobranzaAbono(), recibo[0].getIntExtra("id_movil_cobranza", -1));
            assertTrue(server.getOperacionesRecibidas().contains("cancelaAbonoPedido"));
            assertTrue(server.getRegistrosJson("abonos").contains("\"idEstatus\":2"));
            // Status 2 is expected both in the server's JSON and in the local row, and the order's
            // paid balance must go back to 0 once the 80 is undone.
            assertEquals(2, abonos.findByCobranza(pedido.getIdMovilPedido()).get(0).getIdEstatus());
            assertEquals(0, new PedidoMovilDaoImpl(context).findByPrimaryKey(pedido.getIdMovilPedido()).getSaldoPagado(), 0.001);
        }
    }

    /** A card payment whose bank record is not on the device is cancelled like any other one. */
    @Test
    public void elAbonoConTarjetaSinOperacionBancariaSeCancela() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PedidoMovil pedido = abonoRegistrado(server);
            Context context = RuntimeEnvironment.getApplication();
            CobranzaAbonoMovilDaoImpl abonos = new CobranzaAbonoMovilDaoImpl(context);
            // Sets payment method 1 and bank operation id 0 on the stored payment and saves it
            // before the list reads it.
            CobranzaAbonoMovil tarjeta = abonos.findByCobranza(pedido.getIdMovilPedido()).get(0);
            tarjeta.setIdCobranzaMetodoPago(1);
            tarjeta.setIdOperacionBancaria(0);
            abonos.update(tarjeta);

            CobrosDelDiaActivity cobros = Robolectric.buildActivity(CobrosDelDiaActivity.class,
                    new Intent(context, CobrosDelDiaActivity.class)).setup().get();
            esperar(() -> cobros.getListAdapter().getCount() > 0, "payment listed");
            CobranzaAbonoMovil abono = (CobranzaAbonoMovil) cobros.getListAdapter().getItem(0);
            accion(cobros, abono, cobros.getString(R.string.gral_btn_cancelar)).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.messagebox_positive).performClick();

            // The wait is on the server's JSON because the cancel completes asynchronously; the
            // local status is checked only after it.
            esperar(() -> server.getRegistrosJson("abonos").contains("\"idEstatus\":2"), "cancelled on the server");
            assertEquals(2, abonos.findByCobranza(pedido.getIdMovilPedido()).get(0).getIdEstatus());
        }
    }
}
