package com.alrerix.fensmovil.vista.include.lectorqpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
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

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/**
 * A card payment of an order with the QPay Bluetooth reader: with no paired reader the scan times out;
 * a paired reader is offered, and when it does not answer the connection error is shown. No payment
 * is recorded either way.
 */
@RunWith(RobolectricTestRunner.class)
public class QPayListenerSDKTest {

    private SgfensServer server;

    @Before
    public void iniciar() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void cerrar() {
        server.close();
    }

    @Test
    public void lectorQPaySinLectorOSinRespuestaNoRegistraElAbono() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Context context = RuntimeEnvironment.getApplication();
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(-1);
        pedido.setIdCliente(-1);
        // nanoTime makes the folio different on every run, so repeated inserts do not clash.
        pedido.setFolioPedidoMovil("PED-QPAY-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(80);
        pedido.setTotal(80);
        // insert returns the new row id. The order is read back by that key so the form gets it as
        // stored.
        int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);
        Intent intent = new Intent(context, PedidoAbonoFormActivity.class);
        intent.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", new PedidoMovilDaoImpl(context).findByPrimaryKey(idPedido));
        PedidoAbonoFormActivity form = Robolectric.buildActivity(PedidoAbonoFormActivity.class, intent).setup().get();

        ((EditText) form.findViewById(R.id.txtMontoAbono)).setText("80");
        ((Spinner) form.findViewById(R.id.spMetodoPago)).setSelection(0);   // tarjeta
        form.findViewById(R.id.btnRegistrarAbono).performClick();
        // Item 1 of the payment-method chooser is the QPay reader.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // lector QPay
        ShadowLooper.idleMainLooper();
        // The Bluetooth search shows a ProgressDialog, kept in the form's pDialogo field.
        assertTrue(form.pDialogo instanceof ProgressDialog && form.pDialogo.isShowing());

        // Advances the main looper clock by 45 seconds so the search timeout runs. The form must
        // then show the timeout message and set pDialogo back to null.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) aviso.findViewById(R.id.messagebox_message)).getText().toString()
                .contains("Bluetooth se ha excedido"));
        assertNull(form.pDialogo);

        // A paired reader: it is offered by name, and connecting to it fails.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice lector = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(lector).setName("QPAY-BT-01");
        // Registers the device as bonded, so the next attempt lists it instead of timing out.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(lector)));
        form.findViewById(R.id.btnRegistrarAbono).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        AlertDialog lista = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser lists the paired reader by its name, "QPAY-BT-01", not by its address.
        assertEquals("QPAY-BT-01", lista.getListView().getAdapter().getItem(0));
        shadowOf(lista).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        String error = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.messagebox_message)).getText().toString();
        // The error must mention both "no responde" and the SDK call
        // qpOrigen_qpConectaDispositivo.
        assertTrue(error, error.contains("no responde") && error.contains("qpOrigen_qpConectaDispositivo"));
        assertNull(form.pDialogo);
        // After a failed connection, nothing is started, no payment is stored for this order and
        // the form stays open.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(new CobranzaAbonoMovilDaoImpl(context).findByCobranza(idPedido).isEmpty());
        assertFalse(form.isFinishing());
        // Checks the server side as well: no received operation mentions "abono".
        assertEquals(0, server.getOperacionesRecibidas().stream().filter(o -> o.toLowerCase().contains("abono")).count());
    }
}
