/*
 * Drives invoicing at the moment of sale through the order screen against the SgfensServer stub.
 * prepararFacturacion fills the device with the CFDI uses, taxes and products an invoice needs,
 * and siguiente polls for a named activity launched for a result. The tests step through the
 * accept menu, date picker, invoice prompts, taxes and cash payment by answering dialogs in order.
 * The first test covers CFDI data and an addenda and expects the server-made invoice id in the
 * print menu. The second covers the Honduras invoice kept on the order, and the third the refusal
 * when the catalog and SAT keys are missing.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.boton;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.comentar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.elegir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.siHay;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.textos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.Spinner;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CatUsoCfdiMovilDaoImpl;
import com.alrerix.fensmovil.dao.ImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.vista.ajustes.CatUsoCfdiListActivity;
import com.alrerix.fensmovil.vista.clientes.TabHostReal;
import com.alrerix.fensmovil.vista.clientes.TabSpecReal;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoActivity;
import com.alrerix.fensmovil.vista.productos.impuestos.ImpuestosList;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.utilidades.addendas.GetDataAddendaActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * A sale invoiced at the moment of sale (CFDI 3.3): the seller asks for the invoice, chooses the
 * CFDI use and the payment form, adds the REFERENCIA724 addenda with its data, adds the taxes;
 * once the order reaches the server the invoice is made there and its id goes to the print menu.
 * With the Honduras permission the invoice is the Honduras one (number and CAI kept on the order).
 */
@RunWith(RobolectricTestRunner.class)
public class FacturaVentaTest {

    /**
     * Clears the session's current order and deletes the database file, so downloaded catalogs do
     * not carry into other tests.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * What the invoice needs on the device, downloaded from the seed as the user does: the CFDI uses, the
     * main menu's "Impuestos" (IVA 16%) and the product sync (Agua 20 L, 35.00, with its SAT keys).
     */
    static void prepararFacturacion(SgfensServer server, Intent menu) throws InterruptedException {
        // Each download is awaited on its device table before the next starts: two CFDI uses, then
        // one tax, then products.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the main menu's "Uso CFDI" screen, Actualizar: the seeded active uses (G01, G03)
        CatUsoCfdiListActivity usos = Robolectric.buildActivity(CatUsoCfdiListActivity.class).setup().get();
        // Actualizar in the uses screen's menu starts the download, and the stored count is polled
        // until both uses arrive.
        Shadows.shadowOf(usos).clickMenuItem(R.id.itemActualizar);
        esperar(() -> new CatUsoCfdiMovilDaoImpl(app).getCount() == 2, "CFDI uses downloaded");
        // Opening Impuestos from the main menu intent is what fills the tax table awaited below.
        PasosUtilidades.opcionDelMenu(menu, R.string.menu_impuestos, ImpuestosList.class);
        esperar(() -> new ImpuestoMovilDaoImpl(app).findAll().size() == 1, "taxes downloaded");
        PromocionesVentaTest.bajarProductos(server, menu);
    }

    /**
     * Returns the first launched-for-result intent aimed at clase, polling up to 100 times with a
     * looper run and a 30 ms sleep, about 3 seconds in all. Other launches found along the way are
     * consumed and dropped.
     */
    static Intent siguiente(ShadowActivity sombra, Class<?> clase) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowActivity.IntentForResult r = sombra.getNextStartedActivityForResult();
            if (r != null && clase.getName().equals(r.intent.getComponent().getClassName())) return r.intent;
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        // On timeout it fails with the latest toast and dialog text, so the stuck step can be
        // seen.
        throw new AssertionError(clase.getSimpleName() + " not started; toast " + ShadowToast.getTextOfLatestToast()
                + "; dialog " + textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder()));
    }

    @Test
    @Config(shadows = {TabHostReal.class, TabSpecReal.class})
    public void ventaFacturadaConAddendaGeneraLaFacturaEnElServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The main menu intent returned by the login feeds both the downloads and the order
            // screen opened from that menu.
            Intent menu = SesionDePrueba.iniciarSesion(server);
            prepararFacturacion(server, menu);  // the seeded branch allows the REFERENCIA724 addenda
            ActivityController<PedidoNuevoProActivity> c = PedidoNuevoProActivityTest.pedidoDesdeElMenu(menu, "Miscelanea");
            PedidoNuevoProActivity pedido = c.get();
            pedir(PromocionesVentaTest.buscar(pedido, "Agua 1 L"), "1");   // 10.00: no offer nor reward
            // The line is awaited after a pause and resume cycle of the screen.
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            pedido.findViewById(R.id.lblAceptar).performClick();
            // Levantar Pedido asks for a date first, and the picker's preset date is accepted as
            // is.
            accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Levantar Pedido");
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting the invoice prompt opens the dialog for CFDI use and payment form.
            pulsar("Sí, Facturar");

            // CFDI use and payment form: both must be chosen
            Dialog datosFactura = ShadowDialog.getLatestDialog();
            // Accept with nothing chosen reports the missing CFDI use first; only once a use is
            // set does it report the payment form, so the checks must run in this order.
            datosFactura.findViewById(R.id.btnAceptar).performClick();
            assertEquals("Seleccione el uso cfdi a usar", ShadowToast.getTextOfLatestToast());
            ((Spinner) datosFactura.findViewById(R.id.spUsosCfdi)).setSelection(2);   // G03 (after G01)
            datosFactura.findViewById(R.id.btnAceptar).performClick();
            assertEquals("Seleccione la forma de pago", ShadowToast.getTextOfLatestToast());
            ((Spinner) datosFactura.findViewById(R.id.spinner2)).setSelection(1);     // 01 Efectivo
            // With both fields set, accept closes the dialog and the addenda choice follows.
            datosFactura.findViewById(R.id.btnAceptar).performClick();

            // addenda REFERENCIA724: delivery date and branch are required
            elegir(0);
            // Picking the first addenda launches GetDataAddendaActivity for a result. Robolectric
            // only records the launch, so the test builds the activity itself from that same
            // intent.
            Intent pideAddenda = siguiente(Shadows.shadowOf(pedido), GetDataAddendaActivity.class);
            GetDataAddendaActivity addenda = Robolectric.buildActivity(GetDataAddendaActivity.class, pideAddenda).setup().get();
            // Accept with empty fields shows one alert listing both required entries.
            boton(addenda.getWindow().getDecorView(), "Aceptar").performClick();
            String errores = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(errores, errores.contains("Debe ingresar la fecha de entrega") && errores.contains("Debe ingresar la sucursal"));
            // The alert is dismissed so the fields can be filled.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // Fields are found by tag inside lyControles. Tapping the date field opens a picker,
            // and its preset date is accepted.
            addenda.findViewById(R.id.lyControles).findViewWithTag("fechaEntrega").performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the looper lets the picker's posted work finish before the form is validated
            // again.
            ShadowLooper.idleMainLooper();
            ((EditText) addenda.findViewById(R.id.lyControles).findViewWithTag("sucursal")).setText("Centro");
            boton(addenda.getWindow().getDecorView(), "Aceptar").performClick();
            // A valid form finishes with RESULT_OK. Its result intent is delivered to the order
            // screen by hand, since Robolectric does not pass results between activities.
            assertEquals(Activity.RESULT_OK, Shadows.shadowOf(addenda).getResultCode());
            Shadows.shadowOf(pedido).receiveResult(pideAddenda, Activity.RESULT_OK, Shadows.shadowOf(addenda).getResultIntent());

            elegir(0);                          // Impuestos globales
            pulsar("No");                       // prices without taxes
            elegir(0);                          // IVA 16%
            pulsar("Continuar");
            pulsar("Continuar");                // total 10.00 + IVA 1.60
            elegir(1);                          // Efectivo
            siHay("No.");                       // no e-mail
            Dialog cobro = ShadowDialog.getLatestDialog();
            ((EditText) cobro.findViewById(R.id.dinero_recibido)).setText("200");
            // 200 received against the 11.60 total leaves change to give.
            pulsar("Continuar");
            pulsar("Si, registrar");
            comentar("Con factura");
            siHay("No");                        // no signature

            // The order is sent first, and the invoice is requested only after the registered
            // notice is accepted, so these waits must pass in this order.
            esperar(() -> server.getOperacionesRecibidas().contains("creaPedidoByEmpleado"), "order sent");
            esperar(() -> ShadowDialog.getLatestDialog().isShowing() && textos(ShadowDialog.getLatestDialog().getWindow()
                    .getDecorView(), new StringBuilder()).toString().contains("Pedido/Venta Registrado"), "order registered");
            pulsar("Aceptar");
            // After Aceptar the server gets the CFDI 3.3 invoice request, and a dialog reporting
            // the generated invoice follows.
            esperar(() -> server.getOperacionesRecibidas().contains("crearFactura33DePedido"), "invoice asked");
            esperar(() -> textos(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder())
                    .toString().contains("generada"), "invoice made");
            pulsar("Continuar");

            // The print menu receives the server's invoice id as id_comprobante_fiscal; a missing
            // extra reads as -1 and fails the check.
            Intent impresion = siguiente(Shadows.shadowOf(pedido), MenuImpresionPedidoActivity.class);
            int idFactura = impresion.getIntExtra("id_comprobante_fiscal", -1);
            assertTrue("invoice id " + idFactura, idFactura > 0);
            // The stored invoice must carry the chosen use, the addenda name and the branch entry
            // as its tag and value joined by a bar.
            String comprobantes = server.getRegistrosJson("comprobantes");
            assertTrue(comprobantes, comprobantes.contains("G03") && comprobantes.contains("REFERENCIA724")
                    && comprobantes.contains("sucursal|Centro"));
        }
    }

    @Test
    public void ventaFacturadaEnHondurasGuardaElNumeroDeFacturaYElCai() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            prepararFacturacion(server, SesionDePrueba.iniciarSesion(server, "vendedor3", "clave321"));   // the seeded Honduras seller
            // The order screen opens directly with a freshly stored client, not from the menu.
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
            PedidoNuevoProActivity pedido = c.get();
            pedir(PromocionesVentaTest.agua(pedido), "1");   // one: two bring the seeded offer's gift
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            pedido.findViewById(R.id.lblAceptar).performClick();
            accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Levantar Pedido");
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            pulsar("Sí, Facturar");             // Honduras: no CFDI data asked
            pulsar("No");                       // no taxes
            pulsar("Continuar");                // total 35.00
            elegir(1);                          // Efectivo
            siHay("No.");                       // no e-mail
            Dialog cobro = ShadowDialog.getLatestDialog();
            ((EditText) cobro.findViewById(R.id.dinero_recibido)).setText("35");
            // 35 received covers the 35.00 total exactly.
            pulsar("Continuar");
            pulsar("Si, registrar");
            comentar("Factura Honduras");
            siHay("No");                        // no signature

            // There is no CFDI or addenda step here, so the print menu is awaited right after the
            // signature answer.
            Intent impresion = siguiente(Shadows.shadowOf(pedido), MenuImpresionPedidoActivity.class);
            assertTrue(server.getOperacionesRecibidas().contains("facturaPedidoHonduras"));
            // The stored order, found by the id_movil_pedido the print menu carries, must keep the
            // invoice number and CAI, and the number must also be in the server's order records.
            PedidoMovil guardado = new PedidoMovilDaoImpl(pedido).findByPrimaryKey(impresion.getIntExtra("id_movil_pedido", -1));
            assertTrue(guardado.getNumFactura(), guardado.getNumFactura().startsWith("000-001-01-"));
            assertTrue(guardado.getCai(), guardado.getCai().startsWith("CAI-"));
            assertTrue(server.getRegistrosJson("pedidos").contains(guardado.getNumFactura()));
        }
    }

    @Test
    public void sinCatalogoDeUsosNiClavesSatLaFacturaNoProcede() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // prepararFacturacion is not called, so the device has no CFDI uses, and the locally
            // stored product lacks SAT keys.
            SesionDePrueba.iniciarSesion(server);
            PedidoNuevoProActivityTest.guardarProducto();        // no SAT keys
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente()));
            PedidoNuevoProActivity pedido = c.get();
            pedir(catalogo(pedido), "1");
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");
            pedido.findViewById(R.id.lblAceptar).performClick();
            accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Levantar Pedido");
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            pulsar("Sí, Facturar");

            // Running the looper lets the warning dialog appear before its message is read.
            ShadowLooper.idleMainLooper();
            String aviso = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messagebox_message)).getText().toString();
            // All three problems are gathered into one message rather than stopping at the first.
            assertTrue(aviso, aviso.contains("No se encuentra descargado el catálogo de uso cfdi")
                    && aviso.contains("El producto Agua 20 L no tiene configurada la clave de producto del SAT")
                    && aviso.contains("El producto Agua 20 L no tiene configurada la clave de unidad de medida del SAT"));
            // The refused invoice leaves the order unsent to the server.
            assertFalse(server.getOperacionesRecibidas().contains("creaPedidoByEmpleado"));
        }
    }
}
