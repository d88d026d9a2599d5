/*
 * Covers the warehouse order screen. elegir stands in for the product picker by starting it
 * through the floating button and returning its result by hand. recibidos reads the orders the
 * server stored as a JSON array. pulsar and accion tap dialog buttons and the actions on the
 * order's only line. The first test merges two picks of one product, saves, confirms, waits for
 * the upload and the success dialog, and checks the receipt is opened. The second checks that an
 * empty order opens nothing, that a quantity of zero is refused, that a new quantity is taken, and
 * that removing the line sends nothing.
 */
package com.alrerix.fensmovil.vista.cobrar.pedidoAlmacen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.vista.impresion.ReciboPedidoAlmacenActivity;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;

/**
 * The warehouse order: products chosen in the picker become its lines (the same product twice adds
 * up), and guardar stores it, sends it to the server and opens its receipt; an empty order is not
 * saved, and a line's quantity can be changed (not to zero) or the line removed.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoAlmacenActivityTest {

    /**
     * Deletes the database file so the concept and orders stored here do not reach the next test.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Clicks the floating button, takes the picker intent it started for a result, and returns
     * RESULT_OK with idConcepto and cantidad as if a product had been chosen there.
     */
    private static void elegir(PedidoAlmacenActivity pantalla, int idConcepto, double cantidad) {
        pantalla.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult pedido = Shadows.shadowOf(pantalla).getNextStartedActivityForResult();
        Intent resultado = new Intent().putExtra("idConcepto", idConcepto).putExtra("cantidad", cantidad);
        Shadows.shadowOf(pantalla).receiveResult(pedido.intent, Activity.RESULT_OK, resultado);
    }

    /**
     * Parses the server's stored warehouse orders again on every call, so each check sees the
     * current contents.
     */
    private static JsonArray recibidos(SgfensServer server) {
        return JsonParser.parseString(server.getRegistrosJson("pedidosAlmacen")).getAsJsonArray();
    }

    /**
     * FIND_VIEWS_WITH_TEXT finds every view whose text contains texto, ignoring case; the last one
     * found is clicked, and get throws when there is none.
     */
    private static void pulsar(Dialog dialogo, String texto) {
        ArrayList<View> botones = new ArrayList<>();
        dialogo.getWindow().getDecorView().findViewsWithText(botones, texto, View.FIND_VIEWS_WITH_TEXT);
        botones.get(botones.size() - 1).performClick();
    }

    @Test
    public void guardarEnviaElPedidoAlAlmacen() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ConceptoMovil agua = new ConceptoMovil();
            agua.setIdConcepto(500);
            agua.setNombre("Agua 20 L");
            agua.setDescripcion("Agua 20 L");
            agua.setPrecio(35);
            agua.setEstatus(1);
            // The concept must be stored locally so that id 500 returned by the picker resolves to
            // a product.
            new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(agua);
            
            PedidoAlmacenActivity pantalla = Robolectric.buildActivity(PedidoAlmacenActivity.class).setup().get();

            elegir(pantalla, 500, 2);
            // The same concept picked with 2 and then 1 must stay as one line with quantity 3.
            elegir(pantalla, 500, 1);
            RecyclerView lista = pantalla.findViewById(R.id.rvProductos);
            assertEquals(1, lista.getAdapter().getItemCount());
            assertEquals(3.0, pantalla.getProductosPedido().get(0).getCantidad(), 0.001);

            // Saving opens a confirmation dialog, which is accepted next.
            Shadows.shadowOf(pantalla).clickMenuItem(R.id.guardar);
            pulsar(ShadowDialog.getLatestDialog(), "Aceptar");
            // Waits at most 60 rounds of 100 ms, about 6 s, for the server to store the order.
            for (int i = 0; i < 60 && recibidos(server).size() == 0; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(1, recibidos(server).size());
            // A loose check that the stored order includes concept id 500.
            assertTrue(recibidos(server).get(0).toString().contains("500"));

            // The success dialog is shown after the upload, so this polls for at most 40 rounds of
            // 50 ms until the latest alert has that title.
            for (int i = 0; i < 40 && !esExito(ShadowAlertDialog.getLatestAlertDialog()); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            AlertDialog exito = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Exito!", Shadows.shadowOf(exito).getTitle().toString());
            exito.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent recibo = Shadows.shadowOf(pantalla).getNextStartedActivity();
            assertEquals(ReciboPedidoAlmacenActivity.class.getName(), recibo.getComponent().getClassName());
            assertTrue(recibo.getIntExtra("id_pedido_almacen", -1) > 0);
            // After the receipt is started the screen must be finishing.
            assertTrue(pantalla.isFinishing());
        }
    }

    private static boolean esExito(AlertDialog dialogo) {
        // String.valueOf turns a missing title into "null", so a dialog without a title never
        // counts as success.
        return dialogo != null && "Exito!".equals(String.valueOf(Shadows.shadowOf(dialogo).getTitle()));
    }

    /** Taps the order's only line and one of its actions, then answers the dialog it opens. */
    private static AlertDialog accion(PedidoAlmacenActivity pantalla, int boton) {
        RecyclerView lista = pantalla.findViewById(R.id.rvProductos);
        // The RecyclerView has no size in the test, so measure and layout give it one; without
        // that no view holder exists for position 0 and the lookup returns null.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 1600);
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv).performClick();
        // Tapping the card opens a dialog that holds the line's actions; the chosen action then
        // opens the alert dialog that is returned.
        ShadowDialog.getLatestDialog().findViewById(boton).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sinProductosNoSeGuardaYLasLineasSeCorrigenOQuitan() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ConceptoMovil agua = new ConceptoMovil();
            agua.setIdConcepto(500);
            agua.setNombre("Agua 20 L");
            agua.setPrecio(35);
            agua.setEstatus(1);
            new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(agua);
            PedidoAlmacenActivity pantalla = Robolectric.buildActivity(PedidoAlmacenActivity.class).setup().get();

            Dialog antes = ShadowDialog.getLatestDialog();
            Shadows.shadowOf(pantalla).clickMenuItem(R.id.guardar);
            // With no lines, saving must open no dialog, so the latest dialog is still the same
            // object as before.
            assertSame(antes, ShadowDialog.getLatestDialog());

            elegir(pantalla, 500, 2);
            AlertDialog cantidad = accion(pantalla, R.id.btnModificar);
            ((EditText) Shadows.shadowOf(cantidad).getView()).setText("0");
            cantidad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(2.0, pantalla.getProductosPedido().get(0).getCantidad(), 0.001);
            cantidad = accion(pantalla, R.id.btnModificar);
            ((EditText) Shadows.shadowOf(cantidad).getView()).setText("5");
            cantidad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(5.0, pantalla.getProductosPedido().get(0).getCantidad(), 0.001);

            // Confirming removal empties the line list, and the check after it shows that nothing
            // was sent to the server.
            accion(pantalla, R.id.btnEliminar).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(pantalla.getProductosPedido().isEmpty());
            assertEquals(0, recibidos(server).size());
        }
    }
}
