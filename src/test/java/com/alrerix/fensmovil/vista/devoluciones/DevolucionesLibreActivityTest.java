package com.alrerix.fensmovil.vista.devoluciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoDevolucionActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;

/**
 * Free return without a ticket, from the client's row in the client list: the product is returned
 * to the client's latest delivered order that holds it, the amount in his favour is applied to his
 * unpaid order, and the return receipt menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DevolucionesLibreActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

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

    /** A second catalogue product (server id 501), dearer than the first. */
    static ConceptoMovil otroProducto(Context context) {
        ConceptoMovilDaoImpl conceptos = new ConceptoMovilDaoImpl(context);
        ConceptoMovil otro = conceptos.findByPrimaryKeyServer("id_server_concepto=", 501);
        if (otro == null) {
            otro = new ConceptoMovil();
            otro.setIdConcepto(501);
            otro.setNombre("Agua 1 L");
            otro.setDescripcion("Agua 1 L");
            otro.setPrecio(50);
            otro.setEstatus(1);
            conceptos.insert(otro);
            otro = conceptos.findByPrimaryKeyServer("id_server_concepto=", 501);
        }
        return otro;
    }

    /** A client and his delivered, unpaid order of 3 of the product: {client id, order id}. */
    static int[] clienteConPedidoEntregado(Context context, ConceptoMovil c, String nombre, int idServer) {
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil("DL-" + System.nanoTime());
        cliente.setNombreCliente(nombre);
        cliente.setRazonSocial(nombre);
        cliente.setRfcCliente("TLI010101AB1");
        cliente.setIdCliente(idServer);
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

        return new int[]{idCliente, idPedido};
    }

    @Test
    public void devolucionLibreSeAplicaAlPedidoEntregadoYAbonaAlAdeudo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            ConceptoMovil c = DevolucionesListActivityTest.producto(context);
            PasosUtilidades.ajustar(menu, R.id.cbDevLibre);   // free returns on, in "Administración"
            int[] ids = clienteConPedidoEntregado(context, c, "Tienda Libre", 4200);
            int idPedido = ids[1];
            Intent intent = PasosClientes.accionDelCliente(menu, "Tienda Libre", R.string.cliente_accion_devolucion_libre);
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
            // and a product the client never bought
            a.btnAgregarProd_click(null);
            new Preference(a).setIdConcepto(otroProducto(context).getIdMovilConcepto());
            ctl.pause().resume();
            DevolucionesActivityTest.esperar(() -> a.getListAdapter().getCount() > 1);
            assertEquals(2, a.getListAdapter().getCount());

            a.btnDevolver_click(null);
            pulsar("Sí");                                             // confirm the return
            AlertDialog faltantes = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(true, mensaje(faltantes).contains("no se pueden devolver ya que el cliente no cuenta con ello: \n * Agua 1 L"));
            faltantes.getButton(Dialog.BUTTON_POSITIVE).performClick();   // go on with the rest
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

    /**
     * Free exchange: the product handed back is swapped for a dearer one chosen for its row; the
     * difference is against the client, the exchange is stored with it and, accepted, is charged
     * as a payment on his order.
     */
    @Test
    public void cambioLibrePorUnProductoMasCaroCobraLaDiferencia() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            ConceptoMovil c = DevolucionesListActivityTest.producto(context);
            ConceptoMovil otro = otroProducto(context);
            PasosUtilidades.ajustar(menu, R.id.cbDevLibre);
            int[] ids = clienteConPedidoEntregado(context, c, "Tienda Cambio Libre", 4300);
            Intent intent = PasosClientes.accionDelCliente(menu, "Tienda Cambio Libre", R.string.cliente_accion_devolucion_libre);
            ActivityController<DevolucionesLibreActivity> ctl = Robolectric.buildActivity(DevolucionesLibreActivity.class, intent).setup();
            DevolucionesLibreActivity a = ctl.get();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();   // Cambio
            ShadowLooper.idleMainLooper();
            DevolucionesActivityTest.elegir(0);                       // Apto
            a.btnAgregarProd_click(null);
            new Preference(a).setIdConcepto(c.getIdMovilConcepto());
            ctl.pause().resume();
            DevolucionesActivityTest.esperar(() -> a.getListAdapter().getCount() > 0);

            a.btnCambiar_click(null);                                 // the client's delivered order holds it
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            ListView lv = a.getListView();
            lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
            LinearLayout acciones = Shadows.shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.quickaction_tracks);
            assertEquals("Seleccionar cambio", ((TextView) acciones.getChildAt(1).findViewById(R.id.title)).getText().toString());
            acciones.getChildAt(1).performClick();
            new Preference(a).setIdConcepto(otro.getIdMovilConcepto());   // the product picked in its place
            ctl.pause().resume();
            DevolucionesActivityTest.esperar(() -> false);

            a.btnDevolver_click(null);
            DevolucionesActivityTest.esperar(() -> false);
            assertEquals(true, mensaje(ShadowDialog.getLatestDialog()).contains("saldo en contra de $15.0"));
            pulsar("Sí");

            List<DevolucionMovil> devs = new DevolucionMovilDaoImpl(context).findByPrimaryKey(ids[1]);
            assertEquals(1, devs.size());
            assertEquals(2, devs.get(0).getIdTipoDevolucion());
            assertEquals(2.0, devs.get(0).getDiferenciaFavor(), 0.001);
            assertEquals(15.0, devs.get(0).getMontoResultant(), 0.001);
            List<CobranzaAbonoMovil> pagos = new CobranzaAbonoMovilDaoImpl(context).findByCobranza(ids[1]);
            assertEquals(1, pagos.size());
            assertEquals(15.0, pagos.get(0).getMontoAbono(), 0.001);
        }
    }
}
