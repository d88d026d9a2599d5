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
import com.alrerix.fensmovil.dao.ProductoAcumulacionDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.ProductoAcumulacionMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.ClienteCobranzaListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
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
import java.util.Date;
import java.util.List;

/**
 * The client detail opened from the client list: the client's data, debt and credit, its four tabs,
 * the shortcuts (new order, account statement, collections, the client's orders), editing the client, a visit, the
 * refresh of the client from the server and the rewards tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostReal.class, TabSpecReal.class})
public class DetalleClienteProActivityTest {

    private static final String EXTRA = "com.alrerix.fensmovil.dto.ClienteMovil";

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static ClienteMovil guardarCliente(int idServer, String razonSocial, short modificado) {
        ClienteMovil c = new ClienteMovil();
        c.setIdCliente(idServer);
        c.setRazonSocial(razonSocial);
        c.setNombreCliente("Rosa");
        c.setRfcCliente("XAXX010101000");
        c.setCorreo("rosa@example.com");
        c.setCreditoMontoMax(5000);
        c.setFolioClienteMovil("DET-" + System.nanoTime());
        c.setEstatus(1);
        c.setModificado(modificado);
        c.setIdMovilCliente((int) new ClienteMovilDaoImpl(RuntimeEnvironment.getApplication()).insert(c));
        return c;
    }

    private static DetalleClienteProActivity abrir(ClienteMovil cliente) {
        // the device's last GPS fix, which the screen starts its map from
        DatosSesion sesion = (DatosSesion) RuntimeEnvironment.getApplication();
        sesion.setDispositivo_latitud("19.0433");
        sesion.setDispositivo_longitud("-98.1981");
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
        d.getButton(boton).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Intent pulsar(Activity a, String texto) {
        boton(a.getWindow().getDecorView(), texto).performClick();
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(a).getNextStartedActivity();
    }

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
            assertEquals("Límite de crédito: $5,000.00", texto(a, R.id.lblLimiteCredito));
            assertEquals("Crédito disponible: $5,000.00", texto(a, R.id.lblCreditoDisponible));
            assertEquals("El cliente no cuenta con pedidos", texto(a, R.id.lblUltimoPedido));

            Intent estado = pulsar(a, "Estado de cuenta");
            assertEquals(EstadoCuentaActivity.class.getName(), estado.getComponent().getClassName());
            assertEquals(cliente.getIdMovilCliente(), estado.getIntExtra("idClienteMovil", -1));
            Intent cobranza = pulsar(a, "Cobranza");
            assertEquals(ClienteCobranzaListActivity.class.getName(), cobranza.getComponent().getClassName());
            assertEquals(cliente.getIdMovilCliente(), ((ClienteMovil) cobranza.getSerializableExtra(EXTRA)).getIdMovilCliente());
            Intent pedidos = pulsar(a, "Cobrar");
            assertEquals(PedidosListActivityV2.class.getName(), pedidos.getComponent().getClassName());
            assertTrue(pedidos.getBooleanExtra("filtroCliente", false) && pedidos.getBooleanExtra("filtroAdeudados", false));

            // The seeded vendedor1 is a field seller (31): the sale or visit choice.
            assertEquals(null, pulsar(a, "Nuevo pedido"));
            AlertDialog ventaOVisita = ShadowAlertDialog.getLatestAlertDialog();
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
            ClienteMovil anterior = guardarCliente(100, "Abarrotes Maria (anterior)", (short) 0);
            ClienteMovil editado = guardarCliente(101, "Fonda editada en el equipo", (short) 1);

            abrir(anterior);
            ClienteMovil actualizado = null;
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                actualizado = dao.findByPrimaryKey(anterior.getIdMovilCliente());
                if ("Abarrotes Maria".equals(actualizado.getRazonSocial())) break;
                Thread.sleep(25);
            }
            assertEquals("Abarrotes Maria", actualizado.getRazonSocial());
            assertEquals("2221111111", actualizado.getTelefono());
            assertEquals(5000.0, actualizado.getCreditoMontoMax(), 0.001);

            abrir(editado);
            for (int i = 0; i < 200 && server.getOperacionesRecibidas().stream()
                    .filter("getClienteActualizadoById"::equals).count() < 2; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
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
            SesionDePrueba.iniciarSesion(server);
            ClienteMovil cliente = guardarCliente(-1, "Cremeria Lealtad", (short) 0);
            cliente.setPuntosAcumulables(35);
            RecompensasDaoImpl recompensas = new RecompensasDaoImpl(RuntimeEnvironment.getApplication());
            assertTrue(recompensas.insert(recompensa(cliente, 7, "Compra 10 lleva 1", 3, 10, 30)) > 0);
            recompensas.insert(recompensa(cliente, 8, "Vencida", 3, 5, -2));
            recompensas.insert(recompensa(cliente, 9, "Puntos generales", 1, 5, 30));
            ProductoAcumulacionMovil acumulado = new ProductoAcumulacionMovil();
            acumulado.setIdCliente(cliente.getIdCliente());
            acumulado.setIdPromocion(7);
            acumulado.setAcumulacionCompra(4);
            new ProductoAcumulacionDaoImpl(RuntimeEnvironment.getApplication()).insert(acumulado);

            DetalleClienteProActivity a = abrir(cliente);
            List<String> textos = textos((LinearLayout) a.findViewById(R.id.layoutRecompensas));
            assertEquals("Puntos acumulados: 35.0", textos.get(0));
            assertEquals(textos.toString(), 6, textos.size());
            assertEquals("Nombre: Compra 10 lleva 1", textos.get(2));
            assertEquals("Comprados: 4.0", textos.get(3));
            assertEquals("Restantes :6.0", textos.get(4));
        }
    }

    @Test
    public void editarElClienteRequierePermisoYCamposCompletosYLoEnviaAlServidor() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");   // may edit clients (permission 2)
            ClienteMovil cliente = guardarCliente(-1, "Farmacia Sin Editar", (short) 0);
            DetalleClienteProActivity a = abrir(cliente);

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
            for (int campo : campos) {
                ((EditText) a.findViewById(campo)).setText("22");
            }
            ((EditText) a.findViewById(R.id.txtDetalles_cliente_codigo_postal)).setText("72000");
            ((EditText) a.findViewById(R.id.txtDetalles_cliente_RazonSocial)).setText("Farmacia Editada");
            pulsar(a, "Guardar");
            aceptar(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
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

            pulsar(a, "Visitar");
            AlertDialog motivo = ShadowAlertDialog.getLatestAlertDialog();
            Shadows.shadowOf(motivo).clickOnItem(1);
            aceptar(motivo, DialogInterface.BUTTON_POSITIVE);
            DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
            Calendar manana = Calendar.getInstance();
            manana.add(Calendar.DAY_OF_MONTH, 1);
            fecha.updateDate(manana.get(Calendar.YEAR), manana.get(Calendar.MONTH), manana.get(Calendar.DAY_OF_MONTH));
            aceptar(fecha, DialogInterface.BUTTON_POSITIVE);
            AlertDialog comentarios = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) Shadows.shadowOf(comentarios).getView()).setText("Sin dinero hoy, volver manana");
            aceptar(comentarios, DialogInterface.BUTTON_POSITIVE);

            AlertDialog resultado = null;
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                resultado = ShadowAlertDialog.getLatestAlertDialog();
                if (resultado != comentarios && !(resultado instanceof android.app.ProgressDialog)) break;
                Thread.sleep(25);
            }
            assertEquals("La visita al cliente se registró correctamente.", Shadows.shadowOf(resultado).getMessage().toString());
            String visitas = server.getRegistrosJson("visitas");
            assertTrue(visitas, visitas.contains("Sin dinero hoy, volver manana") && visitas.contains("\"idOpcion\":2")
                    && visitas.contains("\"idCliente\":102"));
        }
    }

    private static RecompensasMovil recompensa(ClienteMovil cliente, int idServer, String nombre, int tipo,
                                               double cantidadCompra, int diasVigencia) {
        RecompensasMovil r = new RecompensasMovil();
        r.setIdServerRecompensa(idServer);
        r.setIdCliente(cliente.getIdCliente());
        r.setNombre(nombre);
        r.setCodigo("PROMO" + idServer);
        r.setIdTipo(tipo);
        r.setCantidadCompra(cantidadCompra);
        r.setFechaInicio(new Date());
        r.setFechaVencimiento(new Date(System.currentTimeMillis() + diasVigencia * 86_400_000L));
        return r;
    }
}
