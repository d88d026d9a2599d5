package com.alrerix.fensmovil.vista.pedidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.bo.bd.TpvMovilDataSource;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoEvidenciaEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.listview.pedidos.entregas.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetEmpleados;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.impresion.TkEntregaMercanciaActivity;
import com.alrerix.fensmovil.vista.pedidos.entrega.evidencia.PedidoEntregaEvidenciaActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.venta.PromocionesVentaTest;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Delivering a seeded order of supervisor1, downloaded by the order list's sync: the evidence the
 * company asks for is ticked in the main menu's "Administración"; the order row's "Marcar entrega" then opens the evidence screen (photo, signature,
 * receiver, comment), which stores the evidence and opens the delivery screen; the amounts the user
 * marks per line are checked against local stock, and a partial delivery leaves the order in status 4
 * with a delivery ticket and updates the order on the server; a whole delivery leaves status 2, and the
 * list's next sync keeps both.
 */
@RunWith(RobolectricTestRunner.class)
public class EntregaPedidoTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /** The deliveries asked for a second order are that order's, not the first one's. */
    @Test
    public void lasEntregasDeUnSegundoPedidoSonLasSuyas() {
        Context context = RuntimeEnvironment.getApplication();
        TpvMovilDataSource bd = new TpvMovilDataSource(context);
        bd.open();
        bd.close();
        for (int idPedido : new int[]{7, 8}) {
            TkEntregaMercanciaMovil tk = new TkEntregaMercanciaMovil();
            tk.setIdPedido(idPedido);
            tk.setFechaHrEntrega(new Date());
            new TkEntregaMercanciaMovilDaoImpl(context).insert(tk);
        }
        Datasource.getInstance(context, " id_pedido=7");
        assertEquals(8, Datasource.getInstance(context, " id_pedido=8").getData(0, 10).get(0).getIdPedido());
    }

    private static void marcarCantidad(EntregaPedidoActivity entrega, String cantidad) {
        RecyclerView rv = entrega.findViewById(R.id.rvProductos);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).findViewById(R.id.baseLayout).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialogo).getView()).setText(cantidad);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void conEvidenciaLaEntregaParcialDescuentaStockYDejaElPedidoEnEstatus4() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            Intent menu = SesionDePrueba.iniciarSesion(server, "supervisor1", "super456");   // has the administration access
            Context context = RuntimeEnvironment.getApplication();
            // The company asks for a photo, the receiver and a comment too (the signature is asked by default).
            PasosUtilidades.ajustar(menu, R.id.cbPermisoEvidenciaEntrega, R.id.cbPermisoComentarioEntrega, R.id.cbPermisoPersonaRecibe);
            PromocionesVentaTest.bajarProductos(server, menu);   // his stock: 40 Hielo 5 kg
            // The list's sync brings his seeded orders; the newest, 50 Hielo 5 kg, is on top.
            PedidosListActivityV2 lista = PasosUtilidades.opcionDelMenu(menu, R.string.menu_pedidos, PedidosListActivityV2.class);
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidosListActivityV2Test.esperar(() -> new PedidoMovilDaoImpl(context).findByIdServerPedido(2) != null, "orders downloaded");
            PedidoMovil pedido = new PedidoMovilDaoImpl(context).findByIdServerPedido(2);

            // The order row's "Marcar entrega" asks for the evidence first.
            PedidoEntregaEvidenciaActivity evidencia = PasosUtilidades.abrir(PedidoEntregaEvidenciaActivity.class,
                    PedidosListActivityV2Test.accion(lista, "Marcar entrega"));
            evidencia.findViewById(R.id.btnEntregar).performClick();
            assertEquals("Revise lo siguiente:\n* Debe tomar la foto de evidencia\n* Debe capturar la firma de recibido"
                            + "\n* Debe ingresar un comentarios de entrega\n* Debe ingresar el nombre de la persona que recibe el pedido",
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // Signature: the signature screen answers with the saved image.
            evidencia.findViewById(R.id.imvFirma).performClick();
            Intent firma = Shadows.shadowOf(evidencia).getNextStartedActivity();
            File archivoFirma = new File(context.getFilesDir(), "firma_entrega.png");
            try (FileOutputStream out = new FileOutputStream(archivoFirma)) {
                Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Shadows.shadowOf(evidencia).receiveResult(firma, Activity.RESULT_OK,
                    new Intent().putExtra("status", "done").putExtra("imgSrc", archivoFirma.getAbsolutePath()));

            // Photo: the camera writes where the screen asked.
            evidencia.findViewById(R.id.imvEvidencia).performClick();
            Intent camara = Shadows.shadowOf(evidencia).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
            Uri destino = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File foto = new File(new Configuration(context).getRepositorioApp_imagenes(), destino.getLastPathSegment());
            foto.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(foto)) {
                Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Shadows.shadowOf(evidencia).receiveResult(camara, Activity.RESULT_OK, new Intent());

            ((EditText) evidencia.findViewById(R.id.txtComentarios)).setText("Entregado en recepción");
            ((EditText) evidencia.findViewById(R.id.txtPersonaRecibe)).setText("Laura Méndez");
            evidencia.findViewById(R.id.btnEntregar).performClick();
            ShadowLooper.idleMainLooper();

            List<PedidoEvidenciaEntregaMovil> guardadas = new PedidoEvidenciaEntregaMovilDaoImpl(context).findAll();
            assertEquals(1, guardadas.size());
            PedidoEvidenciaEntregaMovil ev = guardadas.get(0);
            assertEquals("Laura Méndez", ev.getPersonaRecibe());
            assertEquals("Entregado en recepción", ev.getComentarios());
            assertEquals(archivoFirma.getAbsolutePath(), ev.getRutaFirma());
            assertTrue(ev.getRutaFoto(), ev.getRutaFoto().endsWith("_min.jpg") && new File(ev.getRutaFoto()).exists());
            assertEquals(pedido.getIdMovilPedido(), ev.getIdPedidoMovil());

            // Then the delivery screen: 50 with 40 in stock are refused, nothing changes.
            EntregaPedidoActivity entrega = PasosUtilidades.abrir(EntregaPedidoActivity.class, Shadows.shadowOf(evidencia).getNextStartedActivity());
            marcarCantidad(entrega, "50");
            entrega.findViewById(R.id.btnAceptar).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("Revise lo siguiente: \n* No cuenta con suficiente stock del producto Hielo 5 kg",
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(1, new PedidoMovilDaoImpl(context).findByPrimaryKey(pedido.getIdMovilPedido()).getIdEstatusPedido());

            marcarCantidad(entrega, "10");
            entrega.findViewById(R.id.btnAceptar).performClick();
            PedidoMovil guardado = new PedidoMovilDaoImpl(context).findByPrimaryKey(pedido.getIdMovilPedido());
            assertEquals(4, guardado.getIdEstatusPedido());
            assertEquals(30, new ConceptoMovilDaoImpl(context).findByPrimaryKeyServer("id_server_concepto=", 502).getStock(), 0.001);
            assertEquals(10, new PedidoProductoMovilDaoImpl(context).findByDynamicWhere(" id_movil_pedido=" + pedido.getIdMovilPedido())
                    .get(0).getCantidadEntregada(), 0.001);
            assertEquals(1, new TkEntregaMercanciaMovilDaoImpl(context).findByDynamicWhere(" id_pedido=" + pedido.getIdMovilPedido()).size());

            // The delivery updates the order stored on the server, with the device's status.
            PedidosListActivityV2Test.esperar(() -> server.getRegistrosJson("pedidos").contains("\"cantidadEntregada\":10.0"), "stored order delivered");
            assertEquals(4, JsonParser.parseString(server.getRegistrosJson("pedidos")).getAsJsonArray().get(1).getAsJsonObject().get("idEstatusPedido").getAsInt());

            // The employee catalog as the app downloads it (the ticket names the employee).
            ((DatosSesion) context).setDispositivo_latitud("19.4326");
            ((DatosSesion) context).setDispositivo_longitud("-99.1332");
            new WsGetEmpleados(context).execute();
            PedidosListActivityV2Test.esperar(() -> new EmpleadoMovilDaoImpl(context).findAll().size() > 0, "employees");

            // Once the server has it, the delivery ticket opens with what was handed over.
            PedidosListActivityV2Test.esperar(() -> Shadows.shadowOf(entrega).peekNextStartedActivity() != null, "ticket opened");
            Intent ticket = Shadows.shadowOf(entrega).getNextStartedActivity();
            assertEquals(TkEntregaMercanciaActivity.class.getName(), ticket.getComponent().getClassName());
            TkEntregaMercanciaActivity recibo = Robolectric.buildActivity(TkEntregaMercanciaActivity.class, ticket).setup().get();
            assertEquals("Hielo 5 kg\n\n", ((TextView) recibo.findViewById(R.id.productosBody)).getText().toString());
            assertEquals("10.00\n\n", ((TextView) recibo.findViewById(R.id.txtCant)).getText().toString());
            assertEquals("EMPLEADO: Luis Mora Diaz", ((TextView) recibo.findViewById(R.id.direccionEmpresa)).getText().toString());

            // The order's deliveries list (the order list's "Ver entregas") holds that ticket.
            EntregaPedidoListActivity entregas = PasosUtilidades.abrir(EntregaPedidoListActivity.class, PedidosListActivityV2Test.accion(lista, "Ver entregas"));
            PedidosListActivityV2Test.esperar(() -> entregas.getListAdapter().getCount() == 1, "deliveries listed");
            assertEquals(ticket.getIntExtra("idEntrega", -1), ((TkEntregaMercanciaMovil) entregas.getListAdapter().getItem(0)).getIdTkEntrega());
            assertEquals("1 - 1 de 1", ((TextView) entregas.findViewById(R.id.displaying)).getText().toString());

            // With no evidence asked (the four boxes unticked), P-1's "Marcar entrega" delivers it whole: status 2, on the server too.
            PasosUtilidades.ajustar(menu, R.id.cbPermisoEvidenciaEntrega, R.id.cbPermisoComentarioEntrega, R.id.cbPermisoPersonaRecibe, R.id.cbPermisoFirmaEntrega);
            PedidosListActivityV2Test.accion(lista, 1, "Marcar entrega");
            PedidosListActivityV2Test.esperar(() -> server.getRegistrosJson("pedidos").contains("\"cantidadEntregada\":4.0"), "whole delivery stored");
            assertEquals(2, JsonParser.parseString(server.getRegistrosJson("pedidos")).getAsJsonArray().get(0).getAsJsonObject().get("idEstatusPedido").getAsInt());
            // and the list's next sync brings both back so
            int bajadas = Collections.frequency(server.getOperacionesRecibidas(), "getPedidosByEmpleadoWithLimits");
            lista.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sync));
            PedidosListActivityV2Test.esperar(() -> Collections.frequency(server.getOperacionesRecibidas(), "getPedidosByEmpleadoWithLimits") > bajadas
                    && new ProgresoDescargaMovilBO(context, 2).getProgresoDescarga().getTerminado() == 1, "orders synced again");
            assertEquals(4, new PedidoMovilDaoImpl(context).findByIdServerPedido(2).getIdEstatusPedido());
            assertEquals(2, new PedidoMovilDaoImpl(context).findByIdServerPedido(1).getIdEstatusPedido());
        }
    }
}
