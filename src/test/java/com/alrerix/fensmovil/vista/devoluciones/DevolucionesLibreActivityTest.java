package com.alrerix.fensmovil.vista.devoluciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AdministracionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoDevolucionActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;

/**
 * Free return without a ticket: the product is returned to the client's latest delivered order
 * that holds it, the amount in his favour is applied to his unpaid order, and the return receipt
 * menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DevolucionesLibreActivityTest {

    /** Taps the button with the given text in the dialog shown last (PrettyDialog). */
    static void pulsar(String texto) {
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = boton(d.getWindow().getDecorView(), texto);
        assertNotNull(texto, b);
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Button boton(View v, String texto) {
        if (v instanceof Button && texto.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }

    private static String mensaje(Dialog d) {
        return texto(d.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    private static StringBuilder texto(View v, StringBuilder sb) {
        if (v instanceof TextView && !(v instanceof Button)) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texto(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }

    @Test
    public void devolucionLibreSeAplicaAlPedidoEntregadoYAbonaAlAdeudo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            AdministracionMovil admin = new AdministracionMovilDaoImpl(context).getDatosAdministracion();
            admin.setDevLibre(1);
            new AdministracionMovilDaoImpl(context).update(admin);
            ConceptoMovil c = DevolucionesListActivityTest.producto(context);
            ClienteMovil cliente = new ClienteMovil();
            cliente.setFolioClienteMovil("DL-" + System.nanoTime());
            cliente.setNombreCliente("Tienda Libre");
            cliente.setRazonSocial("Tienda Libre");
            cliente.setRfcCliente("TLI010101AB1");
            cliente.setIdCliente(4200);
            cliente.setEstatus(1);
            int idCliente = (int) new ClienteMovilDaoImpl(context).insert(cliente);
            // A delivered, unpaid order of the client with the product.
            PedidoMovil pedido = new PedidoMovil();
            pedido.setIdCliente(idCliente);
            pedido.setIdServerPedido(-1);
            pedido.setIdEstatusPedido(2);
            pedido.setFolioPedidoMovil("PED-DL-" + System.nanoTime());
            pedido.setFechaPedido(new Date());
            pedido.setFechaEntrega(new Date());
            pedido.setFechaTentativaPago(new Date());
            pedido.setTipoMoneda("MXN");
            pedido.setComentarios("");
            pedido.setTotal(3 * c.getPrecio());
            int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);
            PedidoProductoMovil pp = new PedidoProductoMovil();
            pp.setIdMovilPedido(idPedido);
            pp.setIdServerConcepto(c.getIdConcepto());
            pp.setIdMovilConcepto(c.getIdMovilConcepto());
            pp.setCantidad(3);
            pp.setPrecioUnitario(c.getPrecio());
            pp.setDescripcion(c.getNombre());
            new PedidoProductoMovilDaoImpl(context).insert(pp);

            Intent intent = new Intent(context, DevolucionesLibreActivity.class);
            intent.putExtra(DevolucionesLibreActivity.EXTRA_NUEVO_PROCESO, "1");
            intent.putExtra(DevolucionesLibreActivity.ID_CLIENTE_DEVOLUCION, idCliente);
            ActivityController<DevolucionesLibreActivity> ctl = Robolectric.buildActivity(DevolucionesLibreActivity.class, intent).setup();
            DevolucionesLibreActivity a = ctl.get();
            AlertDialog tipo = (AlertDialog) ShadowDialog.getLatestDialog();
            tipo.getButton(Dialog.BUTTON_NEGATIVE).performClick();   // Devolución
            ShadowLooper.idleMainLooper();
            DevolucionesActivityTest.elegir(0);                       // Apto

            // Nothing to return yet.
            a.btnDevolver_click(null);
            assertEquals(true, mensaje(ShadowDialog.getLatestDialog()).contains("Para continuar, agregue por lo menos un producto"));
            pulsar("Aceptar");

            // The product list is opened for the return; the product picked comes back in the preferences.
            a.btnAgregarProd_click(null);
            Intent productos = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals("1", productos.getStringExtra(ClientesListActivity.PROCESO_DEVOLUCION));
            new Preference(a).setIdConcepto(c.getIdMovilConcepto());
            ctl.pause().resume();
            DevolucionesActivityTest.esperar(() -> a.getListAdapter().getCount() > 0);
            assertEquals(1, a.getListAdapter().getCount());

            a.btnDevolver_click(null);
            pulsar("Sí");                                             // confirm the return
            DevolucionesActivityTest.esperar(() -> false);
            Dialog saldo = ShadowDialog.getLatestDialog();
            assertEquals(true, mensaje(saldo).contains("saldo a favor de $35.0"));
            pulsar("Sí");                                             // apply it to what he owes

            List<DevolucionMovil> devs = new DevolucionMovilDaoImpl(context).findByPrimaryKey(idPedido);
            assertEquals(1, devs.size());
            assertEquals(1.0, devs.get(0).getApto(), 0.001);
            assertEquals(35.0, devs.get(0).getMontoResultant(), 0.001);
            assertEquals(1, devs.get(0).getNuevo());
            List<CobranzaAbonoMovil> pagos = new CobranzaAbonoMovilDaoImpl(context).findByCobranza(idPedido);
            assertEquals(1, pagos.size());
            assertEquals(35.0, pagos.get(0).getMontoAbono(), 0.001);
            Intent recibo = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(MenuImpresionPedidoDevolucionActivity.class.getName(), recibo.getComponent().getClassName());
            assertEquals(devs.get(0).getIdUnicoLibre(), recibo.getStringExtra("idUnicoLibre"));
        }
    }
}
