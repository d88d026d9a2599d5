/*
 * Drives a card payment of a stored order through Robolectric, from the payment form through the
 * manual card reader, and back to the form three times. The first delivery comes while the session
 * flags a background connection as active, and it must leave the latest dialog unchanged. The
 * second comes before terminal credentials exist, so it must be refused without a "pay" call. The
 * third reaches the gateway and gets a decline. A fresh server is started in iniciar and closed in
 * cerrar, and the gateway URL property is set before any payment call is made.
 */
package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.include.lectormanual.LectorTarjetaManualActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/**
 * A card payment of an order goes through the payment gateway (the stand-in, which always declines):
 * the decline is shown and nothing is recorded as paid. The gateway's URL (system property
 * fensmovil.urlGatewayPagos) is read once per sandbox, so the gateway is reached from this class only.
 */
@RunWith(RobolectricTestRunner.class)
public class CallWsTask_PagosMovilesTest {

    /**
     * Started anew before each test and closed after it, so operations recorded by one test never
     * show up in another test's list.
     */
    private SgfensServer server;

    @Before
    public void iniciar() throws Exception {
        server = SgfensServer.iniciar();
        // Set before the form makes any payment call; per the class comment the URL is read only
        // once per sandbox.
        System.setProperty("fensmovil.urlGatewayPagos", server.getUrlGatewayPagos());
    }

    @After
    public void cerrar() {
        server.close();
    }

    /**
     * Returns the text of the message-box view in the dialog, or "" when there is no dialog or no
     * such view, so a missing message fails the contains checks as an assertion rather than a
     * NullPointerException.
     */
    private static String mensaje(AlertDialog d) {
        TextView t = d == null ? null : (TextView) d.findViewById(R.id.messagebox_message);
        return t == null ? "" : t.getText().toString();
    }

    @Test
    public void cobroConTarjetaDeclinadoSeMuestraYNoRegistraElAbono() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Context context = RuntimeEnvironment.getApplication();
        PedidoMovil pedido = new PedidoMovil();
        // The server and client ids are set to -1; only the local id returned by insert is used
        // afterwards.
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(-1);
        // The nanoTime suffix gives each run a distinct folio.
        pedido.setFolioPedidoMovil("PED-TDC-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(300);
        pedido.setTotal(300);
        // insert returns a long, which is narrowed to the int that findByPrimaryKey and
        // findByCobranza take below.
        int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);

        // As the order list opens the payment form.
        Intent intent = new Intent(context, PedidoAbonoFormActivity.class);
        // The order is reloaded from the database so the form receives the row as stored, under
        // the DTO's class name as extra key.
        intent.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", new PedidoMovilDaoImpl(context).findByPrimaryKey(idPedido));
        PedidoAbonoFormActivity form = Robolectric.buildActivity(PedidoAbonoFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.txtMontoAbono)).setText("120.50");
        ((Spinner) form.findViewById(R.id.spMetodoPago)).setSelection(0);   // tarjeta
        // Registering opens a chooser dialog; its item 0 leads to the manual card reader, as the
        // assertion on the next started activity shows.
        form.findViewById(R.id.btnRegistrarAbono).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // lector manual
        Intent alLector = shadowOf(form).getNextStartedActivity();
        assertEquals(LectorTarjetaManualActivity.class.getName(), alLector.getComponent().getClassName());

        // The reader is built from the very intent the form started, so its result can be handed
        // back with receiveResult for that same request.
        LectorTarjetaManualActivity lector = Robolectric.buildActivity(LectorTarjetaManualActivity.class, alLector).setup().get();
        ((EditText) lector.findViewById(R.id.txtNoTarjeta)).setText("4111111111111111");
        ((EditText) lector.findViewById(R.id.txtFechaExp_mes)).setText("12");
        ((EditText) lector.findViewById(R.id.txtFechaExp_anio)).setText("99");
        ((EditText) lector.findViewById(R.id.txtNombre)).setText("Ana Lopez");
        ((EditText) lector.findViewById(R.id.txtCVV)).setText("123");
        // The click handler is called directly, so no view is needed; the card data comes back as
        // the reader's result intent.
        lector.btnAceptar_Click(null);
        Intent tarjeta = shadowOf(lector).getResultIntent();

        // Another payment call is under way: this one is dropped.
        DatosSesion sesion = (DatosSesion) context;
        // While this flag is set the form must not react to the result, which the unchanged latest
        // dialog proves; the flag is cleared afterwards so the next deliveries go through.
        sesion.setServicioBackgroundConexionActivo(true);
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(form).receiveResult(alLector, Activity.RESULT_OK, tarjeta);
        ShadowLooper.idleMainLooper();
        // Compares dialog objects, so even a new dialog with the same text would fail.
        assertEquals(antes, ShadowAlertDialog.getLatestAlertDialog());
        sesion.setServicioBackgroundConexionActivo(false);

        // The terminal of the gateway is not configured after login: the charge is refused unsent.
        shadowOf(form).receiveResult(alLector, Activity.RESULT_OK, tarjeta);
        ShadowLooper.idleMainLooper();
        assertTrue(mensaje(ShadowAlertDialog.getLatestAlertDialog()).contains("no esta completa"));
        // No "pay" call recorded means the refusal happened before the gateway was contacted.
        assertFalse(server.getOperacionesRecibidas().contains("pay"));

        // User, password and PIN on the session's device record complete the terminal setup that
        // the third delivery needs.
        sesion.getDispositivoEmpleado().setTerminal_user("terminal01");
        sesion.getDispositivoEmpleado().setTerminal_pass("clave01");
        sesion.getDispositivoEmpleado().setTerminal_pin("1234");
        shadowOf(form).receiveResult(alLector, Activity.RESULT_OK, tarjeta);
        String texto = "";
        // The gateway call finishes off the main thread, so the loop drains the main looper and
        // sleeps 25 ms, up to 200 times, until the decline text appears.
        for (int i = 0; i < 200 && !texto.contains("no fue aprobado"); i++) {
            ShadowLooper.idleMainLooper();
            texto = mensaje(ShadowAlertDialog.getLatestAlertDialog());
            Thread.sleep(25);
        }
        // The message is a fixed prefix, a newline, then the reason text the gateway returned.
        assertEquals("El pago no fue aprobado: \nOperacion declinada por el banco emisor", texto);
        assertTrue(server.getOperacionesRecibidas().contains("pay"));
        // Declined: no signature asked, no payment stored or sent.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(new CobranzaAbonoMovilDaoImpl(context).findByCobranza(idPedido).isEmpty());
        // Exactly one "pay" shows that neither earlier delivery reached the gateway.
        assertEquals(1, server.getOperacionesRecibidas().stream().filter(o -> o.equals("pay")).count());
        assertFalse(form.isFinishing());
        // The data the call used is counted under its process.
        ConsumoDatosDaoImpl consumo = new ConsumoDatosDaoImpl(context);
        // The process is looked up by the task's constant; an id above 0 means it is registered,
        // and consumption above 0 means the call's data was counted.
        int idConsumo = consumo.getIdProceso(CallWsTask_PagosMoviles.PROCESO_PAGOS_MOVILES);
        assertTrue(idConsumo > 0 && consumo.getConsumoActualByProceso(idConsumo) > 0);
    }
}
