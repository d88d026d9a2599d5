/*
 * Robolectric tests for the new order screen and the static steps other sale tests import. The
 * helpers walk view trees to find buttons, text and edit fields by content, and tap dialog buttons
 * by label. They also pick list rows, type quantities into the catalog dialog, and poll the main
 * looper until a condition holds. The usual path starts when a client is stored or downloaded and
 * abrir starts the activity and waits for the session's current order. catalogo and pedir add a
 * product, levantar raises the order through the date and question dialogs, and the payment steps
 * and comentar follow. Last, esperarPedido waits for the stored order, accepts it, waits for
 * creaPedidoByEmpleado on the server and loads the saved row.
 */
package com.alrerix.fensmovil.vista.venta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaGeneralActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivityTest;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.clientes.TabHostReal;
import com.alrerix.fensmovil.vista.clientes.TabSpecReal;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.alrerix.stubs.PrinterRecorder;
import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.data.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * A new order for a client, opened as the client detail opens it: products come from the catalog
 * (a quantity of zero or above the stock is refused), and accepting raises the order, which goes
 * to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoNuevoProActivityTest {

    /**
     * Intent extra key under which the activity receives the client; ImpuestosVentaTest imports
     * the same constant.
     */
    static final String EXTRA = "com.alrerix.fensmovil.dto.ClienteMovil";

    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Polls up to 300 times with 30 ms sleeps (about 9 s), idling the main looper each round. A
     * last idle before the assertion lets a condition made true by the final posted task still
     * pass; que names what was awaited in the failure message.
     */
    static void esperar(BooleanSupplier condicion, String que) throws InterruptedException {
        for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(que, condicion.getAsBoolean());
    }

    /**
     * Depth-first search that returns the first Button whose text matches exactly, or null. Case
     * and punctuation count, so "No" does not find "No.".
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

    /**
     * Appends each TextView's text and " | " in tree order. Buttons are TextViews, so their labels
     * are included; the result serves both failure messages and text checks.
     */
    static StringBuilder textos(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }

    /** Taps the button with this text in the dialog shown last. */
    static void pulsar(String texto) {
        // The idle before makes dialogs posted by the previous step exist; the idle after runs
        // what the click posts.
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog for " + texto, d);
        Button b = boton(d.getWindow().getDecorView(), texto);
        assertNotNull(texto + " not in: " + textos(d.getWindow().getDecorView(), new StringBuilder()), b);
        b.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * First EditText in depth-first order, or null when the tree has none.
     */
    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    /** Taps the entry with this title in the quick-action popup shown last. */
    static void accion(PopupWindow popup, String titulo) {
        // Each entry of the quick-action popup is a child of this layout with its own title view.
        LinearLayout acciones = popup.getContentView().findViewById(R.id.quickaction_tracks);
        for (int i = 0; i < acciones.getChildCount(); i++) {
            View item = acciones.getChildAt(i);
            if (titulo.contentEquals(((TextView) item.findViewById(R.id.title)).getText())) {
                item.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No title matched: the failure lists the titles the popup does offer.
        throw new AssertionError(titulo + " not in: " + textos(acciones, new StringBuilder()));
    }

    /**
     * Stores a client with id 100 and a nanoTime folio, so each call inserts a distinct folio; the
     * row id returned by insert becomes idMovilCliente, narrowed to int.
     */
    static ClienteMovil guardarCliente() {
        ClienteMovil c = new ClienteMovil();
        c.setIdCliente(100);
        c.setRazonSocial("Abarrotes Maria");
        c.setNombreCliente("Maria");
        c.setRfcCliente("XAXX010101000");
        c.setFolioClienteMovil("PNP-" + System.nanoTime());
        c.setEstatus(1);
        c.setModificado((short) 1);
        c.setIdMovilCliente((int) new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(c));
        return c;
    }

    /** Logs in, downloads the clients in the main menu's "Clientes" and takes the seeded client 100 (credit, 15 days). */
    static ClienteMovil clienteDescargado(SgfensServer server) throws Exception {
        return clienteDescargado(SesionDePrueba.iniciarSesion(server), 100);
    }

    static ClienteMovil clienteDescargado(Intent menu, int idCliente) throws Exception {
        ClientesListProActivityTest.abrirYDescargar(menu);
        // get(0) throws when the download did not bring a client with that server id.
        return new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).findByDynamicWhere(" id_server_cliente = " + idCliente + " ", false).get(0);
    }

    /**
     * Product 500 at 35.00 with stock 10: the stock is why 11 is refused and 2 accepted below.
     */
    static void guardarProducto() {
        ConceptoMovil agua = new ConceptoMovil();
        agua.setIdConcepto(500);
        agua.setNombre("Agua 20 L");
        agua.setDescripcion("Agua 20 L");
        agua.setPrecio(35);
        agua.setStock(10);
        agua.setEstatus(1);
        new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(agua);
    }

    /** Opens the new order (the seeded vendedor1 is a field seller, role 31, who raises orders). */
    static ActivityController<PedidoNuevoProActivity> abrir(Intent intent) throws Exception {
        android.provider.Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Global.AUTO_TIME, 1);
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        // setup() runs create, start and resume; the order then loads asynchronously, hence the
        // wait below.
        ActivityController<PedidoNuevoProActivity> c = Robolectric.buildActivity(PedidoNuevoProActivity.class, intent).setup();
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        // The current order was cleared just before, so non-null proves it came from this
        // activity's load.
        esperar(() -> sesion.getPedidoActual() != null, "first load");
        return c;
    }

    /** Taps Agregar, opens the catalog it asks for and types quantities into its dialog. */
    static ProductosListProActivity catalogo(PedidoNuevoProActivity pedido) {
        // Parent 1 is the id the order screen passes to the catalog, and the assertion in the
        // overload checks it.
        return catalogo(pedido, 1);
    }

    static ProductosListProActivity catalogo(PedidoNuevoProActivity pedido, int parent) {
        pedido.findViewById(R.id.lblAgregar).performClick();
        // The tap only records the start for result; the test builds the catalog itself from that
        // intent.
        Intent intent = Shadows.shadowOf(pedido).getNextStartedActivityForResult().intent;
        assertEquals(ProductosListProActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(parent, intent.getIntExtra("parent_activity_id", -1));
        return Robolectric.buildActivity(ProductosListProActivity.class, intent).setup().get();
    }

    static void pedir(ProductosListProActivity lista, String cantidad) {
        ListView filas = lista.getListView();
        // Taps row 0, the first product in the catalog list, whose popup offers the add action.
        filas.performItemClick(filas.getAdapter().getView(0, null, filas), 0, 0);
        PopupWindow popup = Shadows.shadowOf(lista.getApplication()).getLatestPopupWindow();
        accion(popup, lista.getString(R.string.catalogo_agregar));
        // The quantity prompt is the latest framework alert dialog, and its custom view is the
        // EditText read below.
        android.app.AlertDialog dialogo = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialogo).getView()).setText(cantidad);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void capturaRechazaCeroYMasDelStockYAgregaElProducto() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            guardarProducto();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PedidoNuevoProActivity.class)
                    .putExtra(EXTRA, guardarCliente());
            ActivityController<PedidoNuevoProActivity> c = abrir(intent);
            PedidoNuevoProActivity pedido = c.get();
            assertEquals("Nuevo Pedido-Abarrotes Maria", pedido.getTitle().toString());

            ProductosListProActivity lista = catalogo(pedido);
            // Zero is refused with the stock toast.
            pedir(lista, "0");
            assertEquals("La cantidad especificada no es válida o supera el Stock Actual!", ShadowToast.getTextOfLatestToast());
            // Reset so the next assertion cannot pass on the toast left by "0", since both toasts
            // carry the same text.
            ShadowToast.reset();
            // 11 is one above the stock of 10.
            pedir(lista, "11");
            assertEquals("La cantidad especificada no es válida o supera el Stock Actual!", ShadowToast.getTextOfLatestToast());
            pedir(lista, "2");
            // A valid quantity closes the catalog.
            assertTrue(lista.isFinishing());

            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            // 2 x 35.00 = 70.00.
            assertEquals(70.0, ((DatosSesion) pedido.getApplication()).getPedidoActual().getTotal(), 0.001);
        }
    }

    /** Opened without its client, the order opens and says in its box that the client could not be read. */
    @Test
    public void sinClienteAbreYAvisaQueNoHayDatosDelCliente() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            abrir(new Intent(RuntimeEnvironment.getApplication(), PedidoNuevoProActivity.class));
            StringBuilder avisos = new StringBuilder();
            // Text from every dialog shown is gathered, since the warning need not be the latest
            // dialog.
            for (Dialog d : ShadowDialog.getShownDialogs()) textos(d.getWindow().getDecorView(), avisos);
            assertTrue(avisos.toString(), avisos.toString().contains("No se pudo recuperar la información del cliente"));
        }
    }

    /** Chooses this row of the single-choice list in the dialog shown last. */
    static void elegir(int fila) {
        ShadowLooper.idleMainLooper();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        // The row is passed as both position and id to the click.
        lv.performItemClick(lv.getAdapter().getView(fila, null, lv), fila, fila);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the button with this text when the dialog shown last has it (questions the settings may skip). */
    static void siHay(String texto) {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog, a hidden one, or no button with that text, nothing is tapped, so a
        // question the settings skip does not fail the test.
        Button b = d == null || !d.isShowing() ? null : boton(d.getWindow().getDecorView(), texto);
        if (b != null) {
            b.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Opens the order with one product line (3 x 35.00) and accepts it as an order to deliver. */
    static PedidoNuevoProActivity pedidoConUnaLinea(ClienteMovil cliente) throws Exception {
        ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                PedidoNuevoProActivity.class).putExtra(EXTRA, cliente));
        // 3 x 35.00 = 105.00, the total esperarPedido expects by default.
        pedir(catalogo(c.get()), "3");
        return levantar(c);
    }

    /** Shows the line taken from the catalog and accepts the order as an order to deliver, without invoice or taxes. */
    static PedidoNuevoProActivity levantar(ActivityController<PedidoNuevoProActivity> c) throws Exception {
        PedidoNuevoProActivity pedido = c.get();
        c.pause().resume();
        esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
        // Aceptar opens the quick-action popup; "Levantar Pedido" then shows a date picker,
        // accepted with its preset date.
        pedido.findViewById(R.id.lblAceptar).performClick();
        accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Levantar Pedido");
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Two "No" in this order: first the invoice question, then the taxes one; either may be
        // absent.
        siHay("No");                        // no invoice
        siHay("No");                        // no taxes
        pulsar("Continuar");                // the total
        return pedido;
    }

    /** Types the comment the sale asks for. */
    static void comentar(String texto) {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(textos(d.getWindow().getDecorView(), new StringBuilder()).toString().contains("Comentarios a venta"));
        // The comment goes into the first EditText of the dialog checked above.
        edit(d.getWindow().getDecorView()).setText(texto);
        pulsar("Continuar");
    }

    /** The order is stored on the device; accepting its box sends it and opens the print menu. */
    static PedidoMovil esperarPedido(SgfensServer server, PedidoNuevoProActivity pedido) throws Exception {
        return esperarPedido(server, pedido, 105.0);
    }

    static PedidoMovil esperarPedido(SgfensServer server, PedidoNuevoProActivity pedido, double total) throws Exception {
        // Polls up to 100 times with 30 ms sleeps until the latest dialog is showing and contains
        // "Pedido/Venta creado".
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog().isShowing() && textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                new StringBuilder()).toString().contains("Pedido/Venta creado")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        Dialog ultimo = ShadowDialog.getLatestDialog();
        // The failure message adds the last toast and the dialog's texts, to show where the flow
        // stopped.
        assertTrue("order stored; toast " + ShadowToast.getTextOfLatestToast() + "; dialog " + ultimo.isShowing() + " "
                + textos(ultimo.getWindow().getDecorView(), new StringBuilder()), ultimo.isShowing()
                && textos(ultimo.getWindow().getDecorView(), new StringBuilder()).toString().contains("Pedido/Venta creado"));
        pulsar("Aceptar");
        siHay("No");                        // no survey
        // The order reaches the server only after its box is accepted, so this waits for
        // creaPedidoByEmpleado among received operations.
        esperar(() -> server.getOperacionesRecibidas().contains("creaPedidoByEmpleado"), "order sent");
        Intent impresion = Shadows.shadowOf(pedido).getNextStartedActivityForResult().intent;
        assertEquals(MenuImpresionPedidoActivity.class.getName(), impresion.getComponent().getClassName());
        // The print menu intent carries the stored order's local id, which loads the saved row
        // from the device database.
        PedidoMovil guardado = new PedidoMovilDaoImpl(pedido).findByPrimaryKey(impresion.getIntExtra("id_movil_pedido", -1));
        assertNotNull(guardado);
        assertEquals(total, guardado.getTotal(), 0.001);
        // The saved folio appears in the JSON the server received, linking the device row to the
        // sent order.
        assertTrue(server.getRegistrosJson("pedidos").contains(guardado.getFolioPedidoMovil()));
        return guardado;
    }

    /**
     * The user's way to a new order from the main menu: "Clientes", Descargar, the row of the seeded client
     * (found with the list's search), "Detalles", "Nuevo pedido" and "Venta/Pedido"; opens the order the detail started.
     */
    public static ActivityController<PedidoNuevoProActivity> pedidoDesdeElMenu(Intent menu, String cliente) throws Exception {
        ClientesListProActivityTest.abrirYDescargar(menu);
        DetalleClienteProActivity detalle = PasosClientes.detalle(menu, cliente);
        // The detail's "Nuevo pedido" asks what to start; "Venta/Pedido" is chosen next.
        boton(detalle.getWindow().getDecorView(), "Nuevo pedido").performClick();
        pulsar("Venta/Pedido");             // vendedor1 is a field seller (31): sale or visit
        // The intent the detail started is passed to abrir, which builds the activity and waits
        // for its first load.
        return abrir(Shadows.shadowOf(detalle).getNextStartedActivity());
    }

    @Test
    @Config(shadows = {TabHostReal.class, TabSpecReal.class})
    public void levantarPedidoEnEfectivoPideElAbonoDaCambioLoEnviaYElCorteLoCuenta() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            PromocionesVentaTest.bajarProductos(server, menu);
            ActivityController<PedidoNuevoProActivity> c = pedidoDesdeElMenu(menu, "Miscelanea");
            assertEquals("Nuevo Pedido-Miscelanea Lucy", c.get().getTitle().toString());
            // 1 x 10.00 for Agua 1 L.
            pedir(PromocionesVentaTest.buscar(c.get(), "Agua 1 L"), "1");   // 10.00: no offer nor reward
            PedidoNuevoProActivity pedido = levantar(c);
            // Row 1 of the payment list is Efectivo.
            elegir(1);                          // Efectivo
            siHay("No.");                       // no e-mail
            Dialog cobro = ShadowDialog.getLatestDialog();
            ((EditText) cobro.findViewById(R.id.dinero_recibido)).setText("5");
            pulsar("Continuar");                // short of the 10.00 asked
            assertEquals("El pago debe ser mayor o igual al abono indicado $10.00", ShadowToast.getTextOfLatestToast());
            ((EditText) cobro.findViewById(R.id.dinero_recibido)).setText("50");
            // Change is shown as the amount is typed: 50 - 10.00 = 40.00.
            assertEquals("$40.00", ((TextView) cobro.findViewById(R.id.cambio_cliente)).getText().toString());
            pulsar("Continuar");
            pulsar("Si, registrar");
            comentar("Entregar por la tarde");
            siHay("No");                        // no signature
            PedidoMovil guardado = esperarPedido(server, pedido, 10.0);
            assertTrue(guardado.getComentarios().contains("Entregar por la tarde"));
            String pedidos = server.getRegistrosJson("pedidos");
            // The client found by the search has server id 102, and that id travels in the order
            // JSON.
            assertTrue(pedidos, pedidos.contains("\"idCliente\":102"));

            // The day's cash-up ("Cobros del día", "Corte de caja general") printed on a Blue Bamboo printer.
            Device bamboo = new Device("Impresora", "00:11:22:AA:BB:CF", "", new DeviceManager(null));
            bamboo.setTipoImpresora(ImpresionBO.TIPO_IMPRESORA_BLUE_BAMBOO);
            ((DatosSesion) pedido.getApplication()).setDeviceP25(bamboo);
            CobrosDelDiaActivity cobros = PasosUtilidades.opcionDelMenu(menu, R.string.menu_cobros_dia, CobrosDelDiaActivity.class);
            assertTrue(Shadows.shadowOf(cobros).clickMenuItem(R.id.menu_corte_caja_general));
            Intent abierta;
            while (!CorteCajaGeneralActivity.class.getName().equals((abierta = Shadows.shadowOf(cobros).getNextStartedActivity()).getComponent().getClassName())) ;
            CorteCajaGeneralActivity corte = PasosUtilidades.abrir(CorteCajaGeneralActivity.class, abierta);
            corte.findViewById(R.id.btnImprimir).performClick();
            edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("1");
            pulsar("Aceptar");
            String impreso = PrinterRecorder.text(bamboo.getMac());
            assertEquals("10.00", ((TextView) corte.findViewById(R.id.importeEfectivo)).getText().toString());
            // (?s) lets .* cross line breaks, so the cash line of 10.00 must come before a total
            // of $10.00 anywhere in the printed text.
            assertTrue(impreso, impreso.matches("(?s).*EFECTIVO:\\s+10\\.00.*TOTAL:\\s+\\$10\\.00.*"));
        }
    }

    @Test
    public void aCreditoLaFechaDePagoNoExcedeLosDiasDelCliente() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            ClienteMovil cliente = clienteDescargado(server);
            guardarProducto();
            PedidoNuevoProActivity pedido = pedidoConUnaLinea(cliente);
            // Row 3 of the payment list is credit; a due date is asked next.
            elegir(3);                          // Credito
            siHay("No.");                       // no e-mail
            android.app.DatePickerDialog fecha = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
            java.util.Calendar dia = java.util.Calendar.getInstance();
            // 30 days ahead is beyond the client's 15 credit days, so it is refused.
            dia.add(java.util.Calendar.DATE, 30);
            fecha.updateDate(dia.get(java.util.Calendar.YEAR), dia.get(java.util.Calendar.MONTH), dia.get(java.util.Calendar.DATE));
            fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("La fecha de crédito al Cliente excede su Limite"));

            // The refused picker is shown again to take a second date.
            fecha.show();
            // 30 - 20 = 10 days ahead, within the 15 days allowed.
            dia.add(java.util.Calendar.DATE, -20);
            fecha.updateDate(dia.get(java.util.Calendar.YEAR), dia.get(java.util.Calendar.MONTH), dia.get(java.util.Calendar.DATE));
            fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            comentar("Paga el viernes");
            siHay("No");                        // no signature
            PedidoMovil guardado = esperarPedido(server, pedido);
            // Only the day is compared, through yyyy-MM-dd, so the time of day on either date does
            // not matter.
            assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(dia.getTime()),
                    new java.text.SimpleDateFormat("yyyy-MM-dd").format(guardado.getFechaTentativaPago()));
            // the server keeps the due date sent, not the order's date
            esperar(() -> server.getRegistrosJson("pedidos").contains("\"fechaTentativaPago\":\""
                    + new java.text.SimpleDateFormat("yyyy-MM-dd").format(dia.getTime())), "due date on the server");
        }
    }
}
