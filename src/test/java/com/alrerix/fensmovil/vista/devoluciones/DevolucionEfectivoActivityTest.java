/*
 * Drives the cash-refund flow end to end against a test server. A 3-unit order is stored and 2
 * units are returned through the return screen, which leaves money in the client's favour. The
 * returns list's quick action then opens DevolucionEfectivoActivity. The test checks that it
 * rejects a payment above the amount owed, and that a smaller payment is stored and recorded on
 * the return.
 */
package com.alrerix.fensmovil.vista.devoluciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionAbonoActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import com.alrerix.fensmovil.config.Configuration;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Cash refund: from the returns list's "Devolver efectivo" on an order whose return left money in
 * the client's favour, the screen shows what is owed, refuses more than that, and pays the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class DevolucionEfectivoActivityTest {

    /**
     * Deletes the app database after each test, so the next test starts from an empty schema and
     * keeps none of this test's orders or returns.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void devolverEfectivoRechazaMasDeLoAdeudadoYAbonaElResto() throws Exception {
        // The try-with-resources stops the server when the test ends, even when an assertion fails
        // first.
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            // idServerPedido -1 and 3 units of producto(), whose fallback price is 35, so the
            // total is 105.
            PedidoMovil pedido = DevolucionesListActivityTest.guardarPedido(context,
                    DevolucionesListActivityTest.producto(context), -1, 3);
            // Returning 2 of the 3 units leaves 2 × 35 = 70 in the client's favour, which is the
            // 70.00 checked below.
            DevolucionesListActivityTest.devolver(context, pedido, "2");

            DevolucionesListActivity lista = Robolectric.buildActivity(DevolucionesListActivity.class,
                    new Intent(context, DevolucionesListActivity.class)).setup().get();
            ListView lv = lista.getListView();
            // The row may not be in the list right after setup, so this polls until posicion finds
            // the order.
            DevolucionesActivityTest.esperar(() -> posicion(lv, pedido) >= 0);
            int pos = posicion(lv, pedido);
            // performItemClick needs the row's view, position and id, so all three are taken from
            // the adapter at the found position.
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
            // The click opens the quick-action menu as a popup window, and its first entry must be
            // the cash refund.
            PopupWindow popup = Shadows.shadowOf(lista.getApplication()).getLatestPopupWindow();
            LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
            assertEquals("Devolver efectivo", ((TextView) acciones.getChildAt(0).findViewById(R.id.title)).getText().toString());
            acciones.getChildAt(0).performClick();
            // The action does not start the screen itself in the test; it only records the intent,
            // which is then used to build the activity.
            Intent intent = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(DevolucionEfectivoActivity.class.getName(), intent.getComponent().getClassName());

            DevolucionEfectivoActivity a = Robolectric.buildActivity(DevolucionEfectivoActivity.class, intent).setup().get();
            assertEquals("70.00", ((TextView) a.findViewById(R.id.lblSaldoAdeudo)).getText().toString());

            EditText abono = a.findViewById(R.id.txtAbono);
            abono.setText("100");
            a.btnAceptar_click(null);
            // 100 is above the 70.00 owed, so a toast shows the limit and no activity is started.
            assertEquals("El abono no puede ser mayor a lo adeudado al cliente $70.00", ShadowToast.getTextOfLatestToast());

            abono.setText("30");
            a.btnAceptar_click(null);
            // 30 is within the 70.00 owed, so the payment is stored and the print menu for it is
            // started.
            Intent impresion = Shadows.shadowOf(a).getNextStartedActivity();
            assertNotNull(impresion);
            assertEquals(MenuImpresionAbonoActivity.class.getName(), impresion.getComponent().getClassName());
            // The print intent carries the new payment's id under "id_movil_cobranza"; if the
            // extra were missing, -1 would be looked up instead.
            CobranzaAbonoMovil pago = new CobranzaAbonoMovilDaoImpl(context).findByPrimaryKey(impresion.getIntExtra("id_movil_cobranza", -1));
            assertEquals(30.0, pago.getMontoAbono(), 0.001);
            assertEquals(pedido.getIdMovilPedido(), pago.getIdMovilPedido());
            // findByPrimaryKey takes the order's id and returns that order's returns as a list;
            // there is only one here.
            DevolucionMovil dev = new DevolucionMovilDaoImpl(context).findByPrimaryKey(pedido.getIdMovilPedido()).get(0);
            assertEquals(30.0, dev.getDevolucionEfectivo(), 0.001);
            // The return already existed, so paying cash marks it modificado instead of creating a
            // new row.
            assertEquals(1, dev.getModificado());
        }
    }

    /**
     * Linear scan by order id, since the list's positions are not known in advance. It returns -1
     * until the order appears, which is the condition the wait above polls.
     */
    private static int posicion(ListView lv, PedidoMovil pedido) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof PedidoMovil && ((PedidoMovil) o).getIdMovilPedido() == pedido.getIdMovilPedido()) {
                return i;
            }
        }
        return -1;
    }
}
