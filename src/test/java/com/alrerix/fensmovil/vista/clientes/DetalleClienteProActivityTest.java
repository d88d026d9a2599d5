/*
 * Tests the client detail screen by inserting a ClienteMovil straight into the device database and
 * opening the activity with it as a serializable extra. Buttons are found and pressed by their
 * visible text. Started activities are read from the shadow's queue, which abrir empties after
 * setup so only intents from the test's own clicks remain. Dialog flows go through the latest
 * shown dialog, and background work is awaited by idling the main looper with short sleeps. The
 * class runs with the TabHostReal and TabSpecReal shadows, and the database file is deleted after
 * each test.
 */
package com.alrerix.fensmovil.vista.clientes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.ClienteCobranzaListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The client detail opened from the client list: the client's data, debt and credit, its four tabs,
 * the shortcuts (new order, account statement, collections, the client's orders), editing the client, a visit, the
 * refresh of the client from the server and the rewards tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostReal.class, TabSpecReal.class})
public class DetalleClienteProActivityTest {

    // Key under which the detail screen receives the client and passes it on to the collection and
    // new order screens; it is the DTO's fully qualified class name.
    private static final String EXTRA = "com.alrerix.fensmovil.dto.ClienteMovil";

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    // Stores a client with a fixed credit limit of 5000 and returns it with the row id from insert
    // set as its mobile id, so findByPrimaryKey can reload it later. idServer becomes the client
    // id that the refresh test matches against the server. modificado is the local changes flag:
    // with 1, the refresh must leave the row as it is.
    private static ClienteMovil guardarCliente(int idServer, String razonSocial, short modificado) {
        ClienteMovil c = new ClienteMovil();
        c.setIdCliente(idServer);
        c.setRazonSocial(razonSocial);
        c.setNombreCliente("Rosa");
        c.setRfcCliente("XAXX010101000");
        c.setCorreo("rosa@example.com");
        c.setCreditoMontoMax(5000);
        // System.nanoTime keeps the folio distinct when one test stores several clients.
        c.setFolioClienteMovil("DET-" + System.nanoTime());
        c.setEstatus(1);
        c.setModificado(modificado);
        // The DAO returns the new row id as a long, which is narrowed to the int mobile id.
        c.setIdMovilCliente((int) new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(c));
        return c;
    }

    // setup runs the activity through create, start and resume, and idling runs the work it
    // posted. Clearing the started activities afterwards means each later getNextStartedActivity
    // returns only what a click in the test launched.
    private static DetalleClienteProActivity abrir(ClienteMovil cliente) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleClienteProActivity.class);
        intent.putExtra(EXTRA, cliente);
        DetalleClienteProActivity a = Robolectric.buildActivity(DetalleClienteProActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(a).clearNextStartedActivities();
        return a;
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The last button with this text (the save button of the form follows the map's one). */
    private static Button boton(View v, String texto) {
        // Keeps overwriting the match while walking the children in order, so the last button in
        // layout order wins. The result is null when no button has the text, and pulsar then
        // throws a NullPointerException.
        Button encontrado = v instanceof Button && texto.contentEquals(((Button) v).getText()) ? (Button) v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) encontrado = b;
            }
        }
        return encontrado;
    }

    private static void aceptar(AlertDialog d, int boton) {
        // Idling after the click lets the handler finish and show any follow-up dialog before the
        // test reads the latest one.
        d.getButton(boton).performClick();
        ShadowLooper.idleMainLooper();
    }

    // Returns null when the click opened a dialog instead of an activity, which the "Nuevo pedido"
    // step relies on.
    private static Intent pulsar(Activity a, String texto) {
        boton(a.getWindow().getDecorView(), texto).performClick();
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

    // Casts every child to TextView, so the layout must hold nothing but text views.
    private static List<String> textos(ViewGroup layout) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            r.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return r;
    }

    @Test
    public void detalleMuestraDatosYCreditoYAbreSusAtajos() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ClienteMovil cliente = guardarCliente(-1, "Tortilleria Rosa", (short) 0);
            DetalleClienteProActivity a = abrir(cliente);
            assertEquals("Tortilleria Rosa", texto(a, R.id.txtDetalles_cliente_RazonSocial));
            assertEquals(4, ((TabWidget) a.findViewById(android.R.id.tabs)).getTabCount());
            assertEquals("Cliente sin adeudos", texto(a, R.id.lblAdeudoPedido));
            // The limit of 5000 is shown with a thousands separator and two decimals. Available
            // credit equals the limit because the client has no orders.
            assertEquals("Límite de crédito: $5,000.00", texto(a, R.id.lblLimiteCredito));
            assertEquals("Crédito disponible: $5,000.00", texto(a, R.id.lblCreditoDisponible));
            assertEquals("El cliente no cuenta con pedidos", texto(a, R.id.lblUltimoPedido));

            // The queue was emptied in abrir and each pulsar takes one intent off it, so every
            // shortcut is checked against the intent of its own click.
            Intent estado = pulsar(a, "Estado de cuenta");
            assertEquals(EstadoCuentaActivity.class.getName(), estado.getComponent().getClassName());
            assertEquals(cliente.getIdMovilCliente(), estado.getIntExtra("idClienteMovil", -1));
            Intent cobranza = pulsar(a, "Cobranza");
            assertEquals(ClienteCobranzaListActivity.class.getName(), cobranza.getComponent().getClassName());
            // The statement screen receives only the mobile id, while the collection screen
            // receives the whole client object.
            assertEquals(cliente.getIdMovilCliente(), ((ClienteMovil) cobranza.getSerializableExtra(EXTRA)).getIdMovilCliente());
            Intent pedidos = pulsar(a, "Cobrar");
            assertEquals(PedidosListActivityV2.class.getName(), pedidos.getComponent().getClassName());
            // "Cobrar" opens the order list with both the client filter and the owed orders filter
            // on.
            assertTrue(pedidos.getBooleanExtra("filtroCliente", false) && pedidos.getBooleanExtra("filtroAdeudados", false));

            // The seeded vendedor1 is a field seller (31): the sale or visit choice.
            assertEquals(null, pulsar(a, "Nuevo pedido"));
            AlertDialog ventaOVisita = ShadowAlertDialog.getLatestAlertDialog();
            // The neutral button of the sale or visit choice is the one that opens the new order
            // screen with the same client.
            aceptar(ventaOVisita, DialogInterface.BUTTON_NEUTRAL);
            Intent nuevo = Shadows.shadowOf(a).getNextStartedActivity();
            assertEquals(PedidoNuevoProActivity.class.getName(), nuevo.getComponent().getClassName());
            assertEquals("Tortilleria Rosa", ((ClienteMovil) nuevo.getSerializableExtra(EXTRA)).getRazonSocial());
        }
    }

    @Test
    public void abrirElDetalleActualizaElClienteDesdeElServidorSalvoSiTieneCambiosLocales() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ClienteMovilDaoImpl dao = new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication());
            // Server ids 100 and 101 both get a refresh when opened; only 101 carries the local
            // changes flag.
            ClienteMovil anterior = guardarCliente(100, "Abarrotes Maria (anterior)", (short) 0);
            ClienteMovil editado = guardarCliente(101, "Fonda editada en el equipo", (short) 1);

            abrir(anterior);
            ClienteMovil actualizado = null;
            // Polls through the DAO for up to 200 rounds of 25 ms. It waits for the background
            // write to reach the row, not just for the request to be sent.
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                actualizado = dao.findByPrimaryKey(anterior.getIdMovilCliente());
                if ("Abarrotes Maria".equals(actualizado.getRazonSocial())) break;
                Thread.sleep(25);
            }
            assertEquals("Abarrotes Maria", actualizado.getRazonSocial());
            // The phone and credit limit also come from the server copy, not just the name.
            assertEquals("2221111111", actualizado.getTelefono());
            assertEquals(5000.0, actualizado.getCreditoMontoMax(), 0.001);

            abrir(editado);
            // Each opening sends one getClienteActualizadoById, so a count of 2 shows the refresh
            // was still requested for the edited client.
            for (int i = 0; i < 200 && server.getOperacionesRecibidas().stream()
                    .filter("getClienteActualizadoById"::equals).count() < 2; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            // Extra idle rounds after the second request give any write that would follow time to
            // land, so the name check below is not passed merely by being early.
            for (int i = 0; i < 20; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertEquals(2, server.getOperacionesRecibidas().stream().filter("getClienteActualizadoById"::equals).count());
            assertEquals("Fonda editada en el equipo", dao.findByPrimaryKey(editado.getIdMovilCliente()).getRazonSocial());
        }
    }

    @Test
    public void pestanaRecompensasMuestraLoCompradoYLoQueFaltaDeLaPromocionVigente() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // the client download brings the clients' seeded rewards down too, keeping those whose
            // products (with stock) the product download put on the device first
            Intent menu = SesionDePrueba.iniciarSesion(server);
            // The products are synced before the client download, because only rewards whose
            // products are already on the device are kept.
            ProductosListProActivity productos = PasosUtilidades.opcionDelMenu(menu, R.string.menu_productos, ProductosListProActivity.class);
            Shadows.shadowOf(productos).clickMenuItem(R.id.menu_sync);
            // Waits for the gift offers request to reach the server and for the latest dialog to
            // close before opening the client list.
            PasosUtilidades.esperar(20, () -> server.getOperacionesRecibidas().contains("getDatosOfertasRegalo")
                    && !ShadowDialog.getLatestDialog().isShowing());
            ClientesListProActivity lista = PasosUtilidades.opcionDelMenu(menu, R.string.menu_clientes, ClientesListProActivity.class);
            Shadows.shadowOf(lista).clickMenuItem(R.id.menu_descargar_clientes);
            RecompensasDaoImpl guardadas = new RecompensasDaoImpl(RuntimeEnvironment.getApplication());
            TextView mostrando = lista.findViewById(R.id.displaying);
            // Three conditions must hold together: two rewards stored for client 100, no dialog
            // showing, and the list counter at 3 of 3.
            PasosUtilidades.esperar(20, () -> guardadas.findByDynamicWhere(" id_cliente=100").size() == 2
                    && !ShadowDialog.getLatestDialog().isShowing() && "Mostrando 3 de 3".contentEquals(mostrando.getText()));
            assertEquals(2, guardadas.findByDynamicWhere(" id_cliente=100").size());

            // the rewards download let go of the connection: the products sync again
            Shadows.shadowOf(productos).clickMenuItem(R.id.menu_sync);
            // The second product sync is detected by a second count request on the server.
            PasosUtilidades.esperar(20, () -> Collections.frequency(server.getOperacionesRecibidas(), "getTotalCatalogoConceptosByEmpleado") == 2
                    && !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(2, Collections.frequency(server.getOperacionesRecibidas(), "getTotalCatalogoConceptosByEmpleado"));

            ((EditText) lista.findViewById(R.id.edit_busqueda_cliente)).setText("Maria");
            // After filtering, row 0 is the only match, and its quick action opens the detail
            // screen with the intent that getNextStartedActivity returns.
            PasosUtilidades.accionRapida(lista, 0, lista.getString(R.string.submnuCliente_btn_detalles));
            DetalleClienteProActivity a = PasosUtilidades.abrir(DetalleClienteProActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());
            List<String> textos = textos((LinearLayout) a.findViewById(R.id.layoutRecompensas));
            // Index 0 holds the points, and indexes 2 to 4 hold the current reward's name, amount
            // bought and amount remaining.
            assertEquals("Puntos acumulados: 0.0", textos.get(0));
            assertEquals(textos.toString(), 6, textos.size());     // the ended reward is left out
            assertEquals("Nombre: Vaso por garrafon", textos.get(2));
            assertEquals("Comprados: 0", textos.get(3));
            assertEquals("Restantes :1.0", textos.get(4));
        }
    }

    @Test
    public void editarElClienteRequierePermisoYCamposCompletosYLoEnviaAlServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");   // may edit clients (permission 2)
            ClienteMovil cliente = guardarCliente(-1, "Farmacia Sin Editar", (short) 0);
            DetalleClienteProActivity a = abrir(cliente);

            // The first save has the address and contact fields empty. Confirming the prompt
            // brings up a second dialog listing the empty fields, among them the postal code.
            pulsar(a, "Guardar");
            aceptar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            AlertDialog faltan = ShadowAlertDialog.getLatestAlertDialog();
            String aviso = Shadows.shadowOf(faltan).getMessage().toString();
            assertTrue(aviso, aviso.contains("no puede estar vacío") && aviso.contains("Codigo Postal"));
            aceptar(faltan, DialogInterface.BUTTON_POSITIVE);

            int[] campos = {R.id.txtDetalles_cliente_ApPaterno, R.id.txtDetalles_cliente_ApMaterno, R.id.txtDetalles_cliente_contacto,
                    R.id.txtDetalles_cliente_calle, R.id.txtDetalles_cliente_numero, R.id.txtDetalles_cliente_colonia,
                    R.id.txtDetalles_cliente_municipio, R.id.txtDetalles_cliente_estado, R.id.txtDetalles_cliente_pais,
                    R.id.txtDetalles_cliente_lada, R.id.txtDetalles_cliente_telefono};
            // Any non-empty text fills these required fields; the postal code gets a five-digit
            // value instead.
            for (int campo : campos) {
                ((EditText) a.findViewById(campo)).setText("22");
            }
            ((EditText) a.findViewById(R.id.txtDetalles_cliente_codigo_postal)).setText("72000");
            ((EditText) a.findViewById(R.id.txtDetalles_cliente_RazonSocial)).setText("Farmacia Editada");
            pulsar(a, "Guardar");
            aceptar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
            // Polls for up to 200 rounds of 50 ms until the server's stored client records contain
            // the new name.
            for (int i = 0; i < 200 && !server.getRegistrosJson("clientes").contains("Farmacia Editada"); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue(server.getRegistrosJson("clientes").contains("Farmacia Editada"));
        }
    }

    @Test
    public void visitarRegistraLaVisitaConMotivoFechaYComentario() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            DetalleClienteProActivity a = abrir(guardarCliente(102, "Miscelanea Lucy", (short) 0));
            final DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
            // Opening the detail starts a background refresh, so the visit is pressed only after
            // the session reports that service as inactive.
            PasosUtilidades.esperar(() -> !sesion.isServicioBackgroundConexionActivo());

            pulsar(a, "Visitar");
            AlertDialog motivo = ShadowAlertDialog.getLatestAlertDialog();
            // Picks the reason at list position 1; the server record then shows it as
            // "idOpcion":2.
            Shadows.shadowOf(motivo).clickOnItem(1);
            aceptar(motivo, DialogInterface.BUTTON_POSITIVE);
            DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar manana = Calendar.getInstance();
            manana.add(Calendar.DAY_OF_MONTH, 1);
            // Calendar.MONTH is zero-based, and DatePickerDialog takes the same zero-based month,
            // so tomorrow's date passes through unchanged.
            fecha.updateDate(manana.get(Calendar.YEAR), manana.get(Calendar.MONTH), manana.get(Calendar.DAY_OF_MONTH));
            aceptar(fecha, DialogInterface.BUTTON_POSITIVE);
            AlertDialog comentarios = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) Shadows.shadowOf(comentarios).getView()).setText("Sin dinero hoy, volver manana");
            aceptar(comentarios, DialogInterface.BUTTON_POSITIVE);

            AlertDialog resultado = null;
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                resultado = ShadowAlertDialog.getLatestAlertDialog();
                // Skips the comments dialog that is still the latest one and any progress dialog,
                // so the loop stops at the outcome message or after 200 rounds of 25 ms.
                if (resultado != comentarios && !(resultado instanceof android.app.ProgressDialog)) break;
                Thread.sleep(25);
            }
            assertEquals("La visita al cliente se registró correctamente.", Shadows.shadowOf(resultado).getMessage().toString());
            String visitas = server.getRegistrosJson("visitas");
            // The visit record must carry the comment, the chosen option id and client 102.
            assertTrue(visitas, visitas.contains("Sin dinero hoy, volver manana") && visitas.contains("\"idOpcion\":2")
                    && visitas.contains("\"idCliente\":102"));
        }
    }
}
