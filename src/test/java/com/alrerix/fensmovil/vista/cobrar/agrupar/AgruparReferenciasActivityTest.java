/*
 * Groups today's payments under one cash reference. abonar registers cash payments through the
 * payment form, and esperar polls conditions that depend on background work. The test opens the
 * day's collections and from its menu the grouping screen. It checks that with nothing ticked the
 * screen asks for a selection. Then it ticks the first payment and confirms, and waits until the
 * server has received that payment a second time carrying its new reference. A second payment
 * without a reference is added, and the general cash-up must add both payments in its cash line.
 */
package com.alrerix.fensmovil.vista.cobrar.agrupar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaGeneralActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivityTest;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Today's payments grouped under one cash reference, from the day's collections menu: with nothing ticked the screen asks for a
 * selection; the ticked payment takes the generated reference and is sent again to the server with it, and the general cash-up
 * adds it to the day's other cash payments.
 */
@RunWith(RobolectricTestRunner.class)
public class AgruparReferenciasActivityTest {

    /**
     * Removes the database file so payments made here do not appear in another test's day list or
     * cash-up.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls at most 200 times, 25 ms apart, which is about 5 s, idling the main looper each time.
     * The final assert carries que, so a timeout fails with a description of what was awaited.
     */
    private static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(que, condicion.getAsBoolean());
    }

    /** The order's payment form: a cash payment of this amount, registered. */
    private static void abonar(PedidoMovil pedido, String monto) throws InterruptedException {
        // The order reaches the form as a serializable extra under the key the form reads it from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedidoAbonoFormActivity.class);
        intent.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", pedido);
        PedidoAbonoFormActivity form = Robolectric.buildActivity(PedidoAbonoFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.txtMontoAbono)).setText(monto);
        form.findViewById(R.id.btnRegistrarAbono).performClick();
        // getNextStartedActivity takes intents out of Robolectric's queue, so the first one found
        // is stored in this one-element array. The || short-circuits once it is set, so later
        // polls do not pull null over it.
        Intent[] menuAbono = new Intent[1];
        esperar(() -> menuAbono[0] != null || (menuAbono[0] = Shadows.shadowOf(form).getNextStartedActivity()) != null, "payment registered");
    }

    @Test
    public void elAbonoElegidoTomaLaReferenciaYSeReenvia() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The order comes from the payment form test's helper, against this test's server.
            PedidoMovil pedido = PedidoAbonoFormActivityTest.pedidoEnServidor(server);
            Context context = RuntimeEnvironment.getApplication();
            abonar(pedido, "80");

            // Back in the main menu: the day's collections, then its menu's grouping entry.
            CobrosDelDiaActivity cobros = PasosUtilidades.opcionDelMenu(new Intent(context, MenuPrincipal.class),
                    R.string.menu_cobros_dia, CobrosDelDiaActivity.class);
            // clickMenuItem returns true only when the activity handled the menu item.
            assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_agrupar_referencias));
            Intent abierta;
            // Takes started intents one after another and throws the earlier ones away until the
            // grouping screen's intent comes up.
            while (!AgruparReferenciasActivity.class.getName().equals((abierta = Shadows.shadowOf(cobros).getNextStartedActivity()).getComponent().getClassName())) {
            }
            AgruparReferenciasActivity agrupar = PasosUtilidades.abrir(AgruparReferenciasActivity.class, abierta);
            esperar(() -> agrupar.getListAdapter().getCount() > 0, "today's payments listed");
            // The menu item is sent straight to the activity while nothing is ticked yet.
            agrupar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_referencia));
            assertEquals("Debe seleccionar al menos un Folio de Cobranza para asignarle Referencia.", ShadowToast.getTextOfLatestToast());

            // Builds the view for row 0 from the adapter and ticks its checkbox, which is the
            // selection the next menu call must see.
            View fila = agrupar.getListAdapter().getView(0, null, agrupar.getListView());
            ((CheckBox) fila.findViewById(R.id.checkBox1)).setChecked(true);
            agrupar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_referencia));
            // Chooses the first item of the list dialog the menu opened, then confirms with the
            // positive button of the dialog that follows.
            Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AlertDialog confirmar = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            // At least two registraAbonoPedido calls are needed: one from registering the payment
            // and one from sending it again with the reference.
            esperar(() -> Collections.frequency(server.getOperacionesRecibidas(), "registraAbonoPedido") >= 2, "payment sent again");
            CobranzaAbonoMovil abono = new CobranzaAbonoMovilDaoImpl(context).findByCobranza(pedido.getIdMovilPedido()).get(0);
            assertTrue(abono.getReferencia().length() > 0);
            // Looks for the exact JSON pair "referencia":"<value>", so the server must hold this
            // reference and not just some reference.
            esperar(() -> server.getRegistrosJson("abonos").contains("\"referencia\":\"" + abono.getReferencia() + "\""), "reference on the server");
            // Splitting on idCobranzaAbono yields one more piece than there are occurrences; with
            // one record that is 2 pieces, and 2 − 1 = 1. Sending the payment again must not leave
            // a second record.
            assertEquals(1, server.getRegistrosJson("abonos").split("idCobranzaAbono").length - 1);

            // A cash payment without reference: the general cash-up's cash line adds both groups.
            abonar(pedido, "20");
            // A new collections screen is built to reach the general cash-up from its menu.
            CobrosDelDiaActivity cobrosAlCierre = Robolectric.buildActivity(CobrosDelDiaActivity.class).setup().get();
            assertTrue(Shadows.shadowOf(cobrosAlCierre).clickMenuItem(R.id.menu_corte_caja_general));
            CorteCajaGeneralActivity corte = Robolectric.buildActivity(CorteCajaGeneralActivity.class,
                    Shadows.shadowOf(cobrosAlCierre).getNextStartedActivity()).setup().get();
            // 80 with the reference plus 20 without gives 100, shown with two decimals.
            assertEquals("100.00", ((TextView) corte.findViewById(R.id.importeEfectivo)).getText().toString());
        }
    }
}
