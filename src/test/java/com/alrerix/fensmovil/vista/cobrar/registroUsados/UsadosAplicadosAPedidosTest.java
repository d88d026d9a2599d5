/*
 * Checks how collected used-battery records are applied as payment, seeding clients, orders and
 * records straight into the local database rather than through the forms. The first test splits
 * one 150 record over two owed orders from the collected list, reads the stored applications and
 * the receipt, and then reopens the order picker to see the remaining debt. The second test has an
 * order screen pick unlinked records without passing the order's total. fila and filaDelPedido lay
 * the list out before reading rows. esperar polls the main looper, and pulsar clicks dialog
 * buttons found by their exact text.
 */
package com.alrerix.fensmovil.vista.cobrar.registroUsados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosPedidoDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.listview.usadosPedido.PedidoUsado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetEmpleados;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados.AcumuladoresUsadosView;
import com.alrerix.fensmovil.vista.cobrar.registroUsados.UsadosEnPedidos.UsadosPedidosView;
import com.alrerix.fensmovil.vista.cobrar.registroUsados.registroPedidosEnUsados.PedidoUsadoView;
import com.alrerix.fensmovil.vista.impresion.ReciboAcumuladoresUsados;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Used batteries as payment: a collected record pays the client's owed orders (the oldest in
 * full, the next in part), its receipt lists them, and the orders already paid that way owe less
 * afterwards; an order being captured takes unlinked records up to its total.
 */
@RunWith(RobolectricTestRunner.class)
public class UsadosAplicadosAPedidosTest {

    /**
     * Removes the database file so seeded clients, orders and records do not carry over between
     * the two tests.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls up to 200 times, 25 ms apart, running main-looper tasks each time, then asserts with
     * que as the message.
     */
    private static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(que, condicion.getAsBoolean());
    }

    /**
     * Returns the first TextView in the tree, depth first, whose text equals texto exactly, or
     * null.
     */
    private static View conTexto(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        return null;
    }

    /**
     * Clicks the labelled button in the latest dialog and idles the looper so its result is shown
     * before the next step.
     */
    private static void pulsar(String boton) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = conTexto(d.getWindow().getDecorView(), boton);
        assertNotNull(boton, b);
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The row the list shows at a position (the list is laid out first). */
    private static View fila(RecyclerView lista, int posicion) {
        // The list is 4000 px tall so every seeded row fits and gets a view holder. A row past the
        // laid-out height would have none and fail the assertion.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = lista.findViewHolderForAdapterPosition(posicion);
        assertNotNull("row " + posicion, h);
        return h.itemView;
    }

    /** The row of an owed order, by the folio it shows. */
    private static View filaDelPedido(RecyclerView lista, String folio) {
        // Lays out and scans each row, matching the folio label exactly as "Folio: " followed by
        // the folio.
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            View f = fila(lista, i);
            if (("Folio: " + folio).contentEquals(((TextView) f.findViewById(R.id.tvFolio)).getText())) return f;
        }
        throw new AssertionError("no row for " + folio);
    }

    /**
     * Reads a TextView's text by id from an activity.
     */
    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The nanoTime suffix gives every inserted client a distinct folio. The value returned by
     * insert is used as the client id for the seeded orders and records.
     */
    private static int guardarCliente(Context context) {
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil("CLI-USA-" + System.nanoTime());
        cliente.setNombreCliente("Taller Baterias Sur");
        cliente.setRazonSocial("Taller Baterias Sur");
        cliente.setRfcCliente("TBS010101AB1");
        cliente.setIdCliente(4401);
        cliente.setEstatus(1);
        return (int) new ClienteMovilDaoImpl(context).insert(cliente);
    }

    /**
     * Seeds an owed order directly. idServer is the id the stored applications and the picker
     * results refer to, and subtotal and total are the same amount.
     */
    private static void guardarPedido(Context context, int idCliente, int idServer, String folio, double total) {
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(idServer);
        pedido.setIdCliente(idCliente);
        pedido.setFolioPedido(folio);
        pedido.setFolioPedidoMovil(folio);
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        pedido.setSubtotal(total);
        pedido.setTotal(total);
        pedido.setIdEstatusPedido(1);
        pedido.setActivo((short) 1);
        new PedidoMovilDaoImpl(context).insert(pedido);
    }

    /**
     * Seeds a collected record with one group (2 pieces, 8.5 of weight) whose amount is monto and
     * that is linked to no order.
     */
    private static AcumuladoresUsadosMovil guardarUsados(Context context, int idCliente, double monto) {
        AcumuladoresUsadosMovil usados = new AcumuladoresUsadosMovil();
        usados.setIdCliente(idCliente);
        usados.setFecha(new Date());
        usados.setGrupo1(2);
        usados.setPeso1(8.5);
        usados.setMontoGrupo1(monto);
        usados.setFolioMovilRecolectado("USA-" + System.nanoTime());
        new AcumuladoresUsadosDaoImpl(context).insert(usados);
        return usados;
    }

    @Test
    public void losUsadosPaganLosPedidosAdeudadosYSuReciboLosLista() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // Starts a session against the stub server and returns the intent of the main menu.
            Intent menu = SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            int idCliente = guardarCliente(context);
            // Two owed orders, 100 and 300, and one 150 record: the record can cover the first and
            // only part of the second.
            guardarPedido(context, idCliente, 9101, "PU-100", 100);
            guardarPedido(context, idCliente, 9102, "PU-300", 300);
            AcumuladoresUsadosMovil usados = guardarUsados(context, idCliente, 150);

            // The collected batteries list of the main menu: the record's menu assigns it to orders.
            AcumuladoresUsadosView lista = PasosUtilidades.abrir(AcumuladoresUsadosView.class,
                    PasosClientes.opcionDelMenu(menu, R.string.menu_usados));
            RecyclerView reciclador = lista.findViewById(R.id.reciclador);
            // Exactly one row is expected: the seeded record.
            esperar(() -> reciclador.getAdapter() != null && reciclador.getAdapter().getItemCount() == 1, "record listed");
            fila(reciclador, 0).findViewById(R.id.cvContainer).performClick();
            pulsar("Asignar pedidos");
            Intent intentPedidos = Shadows.shadowOf(lista).getNextStartedActivity();
            // Assigning opens the order picker, which Robolectric records but does not start.
            assertEquals(PedidoUsadoView.class.getName(), intentPedidos.getComponent().getClassName());

            PedidoUsadoView pedidos = Robolectric.buildActivity(PedidoUsadoView.class, intentPedidos).setup().get();
            RecyclerView owed = pedidos.findViewById(R.id.reciclador);
            // Both seeded orders are owed, so both are listed.
            assertEquals(2, owed.getAdapter().getItemCount());
            filaDelPedido(owed, "PU-100").findViewById(R.id.containerUsado).performClick();
            filaDelPedido(owed, "PU-300").findViewById(R.id.containerUsado).performClick();
            // Trace: 150 minus PU-100's 100 leaves 50. PU-300 owes 300, so only 50 is covered and
            // the toast says so.
            assertEquals("Solo se pagará el monto de $50.0", ShadowToast.getTextOfLatestToast());
            // Selected is 100 + 50 = 150, and the record's remaining amount is 0.
            assertEquals("$150.0", texto(pedidos, R.id.montoSeleccionado));
            assertEquals("$0.0", texto(pedidos, R.id.totalUsado));
            // With the whole amount used, another tap only offers to start the selection again.
            filaDelPedido(owed, "PU-100").findViewById(R.id.containerUsado).performClick();
            // Declining the restart offer keeps both selections.
            pulsar("No, en otro momento");
            pedidos.findViewById(R.id.btnEnviar).performClick();
            // Sending saves the selection and closes the picker.
            assertTrue(pedidos.isFinishing());

            // The applications are stored locally per record. They are summed per order server id
            // so the totals hold however many rows each order gets.
            List<AcumuladoresUsadosPedidoMovil> aplicados = new AcumuladoresUsadosPedidoDaoImpl(context)
                    .findDynamicWhere(" id_acumulador_usado_movil = " + usados.getIdAcumuladorUsadoMovil());
            assertEquals(2, aplicados.size());
            double aplicadoAl100 = 0, aplicadoAl300 = 0;
            for (AcumuladoresUsadosPedidoMovil a : aplicados) {
                if (a.getIdPedido() == 9101) aplicadoAl100 += a.getMontoAplicado();
                if (a.getIdPedido() == 9102) aplicadoAl300 += a.getMontoAplicado();
            }
            assertEquals(100, aplicadoAl100, 0.001);
            // The split traced above: 100 to the older order and 50 to the next.
            assertEquals(50, aplicadoAl300, 0.001);
            // Applying the record marks it modified.
            assertEquals(1, new AcumuladoresUsadosDaoImpl(context).findByPrimaryKey(usados.getIdAcumuladorUsadoMovil()).getModificado());

            // The record's receipt lists the orders it paid (it names the seller from the downloaded employees).
            new WsGetEmpleados(context).execute();
            // The logged-in employee's id comes from the application object, which implements
            // DatosSesion.
            int idEmpleado = ((DatosSesion) context).getIdEmpleado();
            // The receipt names the seller, so the employees must be stored before it is opened.
            esperar(() -> new EmpleadoMovilDaoImpl(context).findByPrimaryKey(idEmpleado) != null, "employees downloaded");
            fila(reciclador, 0).findViewById(R.id.cvContainer).performClick();
            // The record's menu opens its receipt; its intent is read back and built by hand.
            pulsar("Ver detalles");
            Intent intentRecibo = Shadows.shadowOf(lista).getNextStartedActivity();
            assertEquals(ReciboAcumuladoresUsados.class.getName(), intentRecibo.getComponent().getClassName());
            ReciboAcumuladoresUsados recibo = Robolectric.buildActivity(ReciboAcumuladoresUsados.class, intentRecibo).setup().get();
            String relacion = texto(recibo, R.id.tvPedidos);
            assertTrue(relacion, relacion.contains("FOLIO:  PU-100  MONTO: $100.0"));
            assertTrue(relacion, relacion.contains("FOLIO:  PU-300  MONTO: $50.0"));
            // The receipt total is the sum of the listed applications: 100 + 50.
            assertEquals("$150.0", texto(recibo, R.id.tvTotal));

            // Asked again for the same client (as a new record would), the paid order is gone and
            // the other owes only what the batteries left.
            Intent otra = new Intent(context, PedidoUsadoView.class);
            // The picker is opened directly for the same client with 80 to spend, as a new record
            // would open it.
            otra.putExtra(PedidoUsadoView.Companion.getEXTRA_ID_CLIENTE(), idCliente);
            otra.putExtra(PedidoUsadoView.Companion.getEXTRA_MONTO(), 80.0);
            PedidoUsadoView segunda = Robolectric.buildActivity(PedidoUsadoView.class, otra).setup().get();
            RecyclerView restantes = segunda.findViewById(R.id.reciclador);
            // PU-100 was paid in full, so only PU-300 remains.
            assertEquals(1, restantes.getAdapter().getItemCount());
            View fila = filaDelPedido(restantes, "PU-300");
            // 300 minus the 50 already applied leaves 250, shown with two decimals.
            assertEquals("Adeudo: $250.00", ((TextView) fila.findViewById(R.id.tvAdeudo)).getText().toString());
            fila.findViewById(R.id.containerUsado).performClick();
            segunda.findViewById(R.id.btnEnviar).performClick();
            ShadowActivity resultado = Shadows.shadowOf(segunda);
            // Sending from this entry point returns the chosen orders to the caller as the "list"
            // extra instead of saving them.
            assertEquals(Activity.RESULT_OK, resultado.getResultCode());
            @SuppressWarnings("unchecked")
            List<PedidoUsado> elegidos = (List<PedidoUsado>) resultado.getResultIntent().getSerializableExtra("list");
            assertEquals(1, elegidos.size());
            // Only 80 is available, so 80 of the 250 owed is covered.
            assertEquals(80, elegidos.get(0).getMontoCubierto(), 0.001);
        }
    }

    /**
     * The order screen receives the client and the order total (100). It lists the client's
     * records not yet applied, and selection stops short of that total.
     */
    @Test
    public void elPedidoTomaUsadosSinRelacionHastaSuTotal() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            int idCliente = guardarCliente(context);
            // The intent is reused for both launches below.
            Intent intent = new Intent(context, UsadosPedidosView.class);
            intent.putExtra(UsadosPedidosView.EXTRA_ID_CLIENTE, idCliente);
            intent.putExtra(UsadosPedidosView.EXTRA_TOTAL, 100.0);

            // With no records there is nothing to take: the screen closes.
            UsadosPedidosView vacia = Robolectric.buildActivity(UsadosPedidosView.class, intent).setup().get();
            assertEquals("No hay registro de usados.", ShadowToast.getTextOfLatestToast());
            assertTrue(vacia.isFinishing());
            // With no records the screen closes at once with a cancelled result and the toast.
            assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(vacia).getResultCode());

            guardarUsados(context, idCliente, 60);
            guardarUsados(context, idCliente, 50);
            guardarUsados(context, idCliente, 30);
            // The fourth record is given status 2, which keeps it off the list.
            AcumuladoresUsadosMovil cancelado = guardarUsados(context, idCliente, 10);
            cancelado.setIdEstatus(2);
            new AcumuladoresUsadosDaoImpl(context).update(cancelado);

            UsadosPedidosView usados = Robolectric.buildActivity(UsadosPedidosView.class, intent).setup().get();
            RecyclerView reciclador = usados.findViewById(R.id.reciclador);
            // Three rows: 60, 50 and 30, in the order they were stored.
            assertEquals(3, reciclador.getAdapter().getItemCount());
            fila(reciclador, 0).findViewById(R.id.cvContainer).performClick();
            fila(reciclador, 1).findViewById(R.id.cvContainer).performClick();
            // Trace: 60 is taken; adding 50 would make 110, over 100, so the row is refused with
            // this toast.
            assertEquals("Con el monto 50.0, se excede el total", ShadowToast.getTextOfLatestToast());
            fila(reciclador, 2).findViewById(R.id.cvContainer).performClick();
            // 60 + 30 = 90 taken, leaving 100 - 90 = 10 of the order's total.
            assertEquals("$90.0", texto(usados, R.id.montoSeleccionado));
            assertEquals("$10.0", texto(usados, R.id.totalUsado));
            usados.findViewById(R.id.btnEnviar).performClick();

            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(usados).getResultCode());
            @SuppressWarnings("unchecked")
            List<AcumuladoresUsadosMovil> elegidos = (List<AcumuladoresUsadosMovil>)
                    Shadows.shadowOf(usados).getResultIntent().getSerializableExtra("list");
            // Only the two accepted records come back, 60 and 30.
            assertEquals(2, elegidos.size());
            assertEquals(90, elegidos.get(0).getMontoTotal() + elegidos.get(1).getMontoTotal(), 0.001);
        }
    }
}
