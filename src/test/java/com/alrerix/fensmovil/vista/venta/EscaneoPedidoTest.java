/*
 * Checks that a scanned barcode puts a product on a new order and that the sale draws from the lot
 * the seller picks rather than the one expiring first. With lot control switched on, two lots of
 * the product are stored and the scanner's result is fed to onActivityResult. The test then
 * chooses the lot dialog's second row and charges the order in cash. Finally the lots' stock is
 * read back from the database to see which one was reduced.
 */
package com.alrerix.fensmovil.vista.venta;

import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.EXTRA;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.abrir;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.accion;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.comentar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.esperar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.guardarCliente;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.pulsar;
import static com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivityTest.siHay;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.efectivo;
import static com.alrerix.fensmovil.vista.venta.VentaDePrueba.guardado;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

/** A product added to the new order by its scanned barcode, with the lot the seller picks, sold from that lot. */
@RunWith(RobolectricTestRunner.class)
public class EscaneoPedidoTest {

    /**
     * Clears the session's current order and deletes the database file, so the inserted lots do
     * not carry into other tests.
     */
    @After
    public void borrarBaseDeDatos() {
        ((DatosSesion) RuntimeEnvironment.getApplication()).setPedidoActual(null);
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    /**
     * Stores a lot with 10 units as both quantity and current stock, registered now and expiring
     * at the given epoch milliseconds. Both lots use concepto 500, and the inserted object is
     * returned.
     */
    private static ExistenciaLoteEmpleado lote(int id, String nombre, long caducidad) {
        ExistenciaLoteEmpleado lote = new ExistenciaLoteEmpleado();
        lote.setIdLote(id);
        lote.setConcepto(500);
        lote.setLote(nombre);
        lote.setCantidad(10);
        lote.setExistenciaLote(10);
        lote.setFechaCaducidad(new Date(caducidad));
        lote.setFechaRegistro(new Date());
        new ExistenciaLoteEmpleadoDaoImpl(RuntimeEnvironment.getApplication()).insert(lote);
        return lote;
    }

    /**
     * Reads a lot's current stock back from the database; get(0) requires that the lot exists.
     */
    private static double existencia(int idLote) {
        return new ExistenciaLoteEmpleadoDaoImpl(RuntimeEnvironment.getApplication())
                .findByDynamicWhere(" id_lote = " + idLote).get(0).getExistenciaLote();
    }

    @Test
    public void elCodigoEscaneadoAgregaElProductoYSeVendeDelLoteElegido() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            PasosUtilidades.ajustar(SesionDePrueba.iniciarSesion(server), R.id.cbControlporLotes);   // lot control, in "Administración"
            CapturaPedidoTest.guardarProducto();
            // 86_400_000 ms is one day, so L-6 expires in one day and L-7 in thirty.
            long hoy = System.currentTimeMillis();
            lote(6, "L-6", hoy + 86_400_000L);          // expires first: drawn first unless another is picked
            lote(7, "L-7", hoy + 30 * 86_400_000L);
            // The order screen opens straight from an intent carrying a freshly stored client.
            PedidoNuevoProActivity pedido = abrir(new Intent(RuntimeEnvironment.getApplication(),
                    PedidoNuevoProActivity.class).putExtra(EXTRA, guardarCliente())).get();

            // What the ZXing scanner hands back under its request code.
            pedido.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, new Intent()
                    .putExtra("SCAN_RESULT", "7501000000017").putExtra("SCAN_RESULT_FORMAT", "EAN_13"));
            // The scan result opens a dialog listing the lots. The click goes to the ListView with
            // the view built for row 1, so its item click listener runs as it would for a tap.
            ListView lotes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            lotes.performItemClick(lotes.getAdapter().getView(1, null, lotes), 1, 1);    // L-7
            pulsar("Aceptar");
            // One unit of the 35.00 product gives a single line with a total of 35.0, and the
            // timeout message reports the total actually reached.
            esperar(() -> pedido.getListAdapter().getCount() == 1 && CapturaPedidoTest.total() == 35.0,
                    "scanned line, total " + CapturaPedidoTest.total());

            // Cobrar y surtir charges and delivers in one pass, which is why lot stock can be
            // checked right after the order is saved.
            pedido.findViewById(R.id.lblAceptar).performClick();
            accion(Shadows.shadowOf(pedido.getApplication()).getLatestPopupWindow(), "Cobrar y surtir");
            siHay("No");                        // no invoice
            siHay("No");                        // no taxes
            siHay("Continuar");
            // 50 in cash covers the 35.0 total.
            efectivo("50");
            comentar("Escaneado");
            siHay("No");                        // no signature
            guardado(server, pedido);
            // The picked lot L-7 went from 10 to 9, while L-6, which expires first, kept all 10.
            assertEquals(9.0, existencia(7), 0.001);
            assertEquals(10.0, existencia(6), 0.001);
        }
    }
}
