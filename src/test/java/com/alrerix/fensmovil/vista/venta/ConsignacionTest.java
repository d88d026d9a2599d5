/*
 * Covers consignment orders on the new order screen and on the order list. The first test raises a
 * new consignment for a downloaded client and checks the stored status. The second stores a
 * consignment directly in the local database with guardarConsigna, then opens it from
 * PedidosListActivityV2 through accionDeConsigna to modify or close it. On the closing screen,
 * enLinea and escribir drive each row's quick actions and dialogs, and afterwards the stored
 * order, its lines and its returns are read back through the DAOs. The shared current order and
 * the database are cleared after every test.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.catalogo;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.comentar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.edit;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.elegir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperarPedido;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.clienteDescargado;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarProducto;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pedir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.siHay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Consignment: an order left on consignment with a client who buys on credit is stored with status
 * 5 and sent; from the order list it is opened again with its lines and closed: a line can be
 * raised ("Editar") or partly returned ("Devolución"), and closing stores what was sold less the
 * client's commission, the returns, and goes on to the payment form.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsignacionTest {

    /**
     * Deletes the current order and the database, so the stored consignment, its lines and its
     * return do not remain for the next test.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static void enLinea(PedidoNuevoProActivity pedido, int fila, String titulo) {
        ListView filas = pedido.getListView();
        // Uses the adapter's view for the given row and passes the row index as both position and
        // id, then picks the quick action by title from the popup that opens.
        filas.performItemClick(filas.getAdapter().getView(fila, null, filas), fila, fila);
        accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), titulo);
    }

    private static void escribir(String texto, String boton) {
        edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(texto);
        pulsar(boton);
    }

    @Test
    public void laConsignaSeGuardaConEstatus5YSeEnvia() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            ClienteMovil cliente = clienteDescargado(server);   // buys on credit, 10% commission
            guardarProducto();
            ActivityController<PedidoNuevoProActivity> c = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, cliente));
            PedidoNuevoProActivity pedido = c.get();
            pedir(catalogo(pedido), "3");
            c.pause().resume();
            esperar(() -> pedido.getListAdapter().getCount() == 1, "line shown");

            pedido.findViewById(R.id.lblAceptar).performClick();
            accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Consigna");
            siHay("No.");                       // no e-mail
            comentar("Consigna de tres garrafones");
            siHay("No");                        // no signature
            PedidoMovil guardado = esperarPedido(server, pedido);
            // 5 is the status a consignment order is stored with, unlike the status 2 that a
            // closed consignment is checked for below.
            assertEquals(5, guardado.getIdEstatusPedido());
        }
    }

    /** A consignment order already on the server: 4 x 35.00 of product 500 and 2 x 10.00 of 502. */
    private static PedidoMovil guardarConsigna(ClienteMovil cliente) {
        // Writes straight into the local database, with no server call, an order marked as already
        // on the server (idServerPedido 900) with status 5, for the given client.
        android.content.Context context = RuntimeEnvironment.getApplication();
        guardarProducto();
        ConceptoMovil vaso = new ConceptoMovil();
        vaso.setIdConcepto(502);
        vaso.setNombre("Vaso");
        vaso.setDescripcion("Vaso");
        vaso.setPrecio(10);
        vaso.setStock(5);
        vaso.setEstatus(1);
        new ConceptoMovilDaoImpl(context).insert(vaso);
        PedidoMovil pedido = new PedidoMovil();
        pedido.setIdServerPedido(900);
        pedido.setIdCliente(cliente.getIdMovilCliente());
        // The nanoTime suffix gives each stored order a different folio.
        pedido.setFolioPedidoMovil("CONS-" + System.nanoTime());
        pedido.setFechaPedido(new Date());
        pedido.setFechaEntrega(new Date());
        pedido.setFechaTentativaPago(new Date());
        pedido.setTipoMoneda("MXN");
        pedido.setComentarios("");
        // 160 is the sum of the two lines below: 4 x 35 = 140 and 2 x 10 = 20.
        pedido.setSubtotal(160);
        pedido.setTotal(160);
        pedido.setIdEstatusPedido(5);
        pedido.setActivo((short) 1);
        // insert returns the new row id, and it is stored on the order because the lines below
        // link to the order through it.
        pedido.setIdMovilPedido((int) new PedidoMovilDaoImpl(context).insert(pedido));
        // Each row is {server concept id, quantity, unit price}: product 500 (stored by
        // guardarProducto) and product 502 (the Vaso stored above).
        int[][] lineas = {{500, 4, 35}, {502, 2, 10}};
        for (int[] l : lineas) {
            PedidoProductoMovil linea = new PedidoProductoMovil();
            linea.setIdMovilPedido(pedido.getIdMovilPedido());
            linea.setIdServerConcepto(l[0]);
            linea.setDescripcion(l[0] == 500 ? "Agua 20 L" : "Vaso");
            linea.setCantidad(l[1]);
            // The delivered quantity starts equal to the ordered quantity; the closing screen
            // measures returns and raised quantities against these values.
            linea.setCantidadEntregada(l[1]);
            linea.setPrecioUnitario(l[2]);
            linea.setSubtotal(l[1] * l[2]);
            linea.setUnidad("PZA");
            new PedidoProductoMovilDaoImpl(context).insert(linea);
        }
        return pedido;
    }

    /** Taps the order's row in the list, "Acciones consigna" and then this action. */
    private static Intent accionDeConsigna(PedidosListActivityV2 lista, String accion) {
        // The list must be filled before its rows exist.
        lista.fillAndResetRecycler(-1);
        androidx.recyclerview.widget.RecyclerView filas = lista.findViewById(R.id.recyclerPedidos);
        // A RecyclerView creates no child views until it has been measured and laid out, so
        // getChildAt(0) would be null without these two calls.
        filas.measure(0, 0);
        filas.layout(0, 0, 480, 1600);
        // Taps the first row, which is the only stored order; the dialogs then offer the
        // consignment menu and the chosen action.
        filas.getChildAt(0).findViewById(R.id.baseLayout).performClick();
        pulsar("Acciones consigna");
        pulsar(accion);
        // Returns the intent the list tried to start, so the test can open that screen itself.
        return Shadows.shadowOf(lista).getNextStartedActivity();
    }

    private static PedidoNuevoProActivity abrirDesdeLaLista(Intent intent) throws Exception {
        // Turns on the AUTO_TIME global setting before the order screen is created from the
        // intent.
        android.provider.Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Global.AUTO_TIME, 1);
        PedidoNuevoProActivity pedido = Robolectric.buildActivity(PedidoNuevoProActivity.class, intent).setup().get();
        // Both stored lines must be shown before the test acts on rows 0 and 1.
        esperar(() -> pedido.getListAdapter().getCount() == 2, "consignment lines shown");
        return pedido;
    }

    @Test
    public void cerrarLaConsignaConUnaDevolucionYUnaLineaAumentada() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            ClienteMovil cliente = clienteDescargado(server);
            PedidoMovil consigna = guardarConsigna(cliente);
            PedidosListActivityV2 lista = Robolectric.buildActivity(PedidosListActivityV2.class).setup().get();

            // Modifying opens the order screen with the stored lines.
            Intent modificar = accionDeConsigna(lista, "Modificar consigna");
            // The intent for modifying carries parent_activity -1; the intent for the payment form
            // below carries 1.
            assertEquals(-1, modificar.getIntExtra("parent_activity", 0));
            PedidoNuevoProActivity edicion = abrirDesdeLaLista(modificar);
            assertEquals("Nuevo Pedido-Abarrotes Maria", edicion.getTitle().toString());

            PedidoNuevoProActivity cierre = abrirDesdeLaLista(accionDeConsigna(lista, "Cerrar consigna"));
            assertEquals("Cerrar Consigna-Abarrotes Maria", cierre.getTitle().toString());

            enLinea(cierre, 1, "Devolución");
            // Row 1 is the line with quantity 2 (product 502), so returning 5 is more than was
            // delivered and is refused with a toast.
            escribir("5", "Devolver");          // more than was left
            assertEquals("No se puede devolver mas de la cantidad entregada", ShadowToast.getTextOfLatestToast());
            enLinea(cierre, 1, "Editar");
            // Lowering row 1 from 2 to 1 with Editar is refused because it is below the original
            // quantity; only Devolución may lower a line.
            escribir("1", "Modificar");         // lowering is a return, not an edit
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("La cantidad no puede ser menor a la original"));

            enLinea(cierre, 0, "Devolución");
            // Returns 1 of the 4 on row 0, leaving 3; the choice that follows marks the returned
            // unit as fit.
            escribir("1", "Devolver");
            elegir(0);                          // "Apto"
            enLinea(cierre, 1, "Editar");
            escribir("3", "Modificar");
            List<com.alrerix.fensmovil.sesion.VentaProductoDto> lineas = ((DatosSesion) cierre.getApplication()).getPedidoActual().getProductosVenta();
            // Waits for row 0 to reach 4 - 1 = 3 and row 1 to be raised from 2 to 3, read from the
            // session's current order.
            esperar(() -> lineas.get(0).getCantidad() == 3 && lineas.get(1).getCantidad() == 3, "lines changed");

            cierre.findViewById(R.id.lblAceptar).performClick();
            accion(Shadows.shadowOf(cierre.getApplication()).getLatestPopupWindow(), "Cerrar consigna");
            Intent abono = Shadows.shadowOf(cierre).getNextStartedActivity();
            assertEquals(PedidoAbonoFormActivity.class.getName(), abono.getComponent().getClassName());
            // Closing starts the payment form with parent_activity 1.
            assertEquals(1, abono.getIntExtra("parent_activity", -1));

            // 3 x 35.00 + 3 x 10.00 = 135.00, less the client's 10% commission.
            PedidoMovil cerrado = new PedidoMovilDaoImpl(cierre).findByPrimaryKey(consigna.getIdMovilPedido());
            // 3 x 35.00 + 3 x 10.00 = 135.00, and 135.00 less 10% is 121.50.
            assertEquals(121.5, cerrado.getTotal(), 0.001);
            // A closed consignment gets status 2 and keeps its previous status 5 as its original
            // status.
            assertEquals(2, cerrado.getIdEstatusPedido());
            assertEquals(5, cerrado.getEstatusOriginal());
            List<PedidoProductoMovil> detalles = new PedidoProductoMovilDaoImpl(cierre)
                    .findByDynamicWhere(" id_movil_pedido=" + consigna.getIdMovilPedido() + " ORDER BY id_server_concepto");
            // Product 500 has quantity 3 after the return of 1, and product 502 has quantity 3
            // after the raise; each line's delivered quantity is checked as well.
            assertEquals(3.0, detalles.get(0).getCantidad(), 0.001);
            assertEquals(0.0, detalles.get(0).getCantidadEntregada(), 0.001);
            assertEquals(3.0, detalles.get(1).getCantidad(), 0.001);
            assertEquals(1.0, detalles.get(1).getCantidadEntregada(), 0.001);
            List<DevolucionMovil> devoluciones = new DevolucionMovilDaoImpl(cierre).findByWhere(" id_movil_pedido=" + consigna.getIdMovilPedido());
            // The single return on row 0 is stored as one return record with 1 unit counted as
            // fit.
            assertEquals(1, devoluciones.size());
            assertEquals(1.0, devoluciones.get(0).getApto(), 0.001);
        }
    }
}
