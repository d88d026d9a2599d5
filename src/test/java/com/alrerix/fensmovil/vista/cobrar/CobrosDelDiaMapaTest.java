/*
 * Checks that a payment taken today is shown on the map where it was taken. The order and its
 * payment, with coordinates, are stored straight through the DAOs. The test then opens the day's
 * collections screen and waits for its list to fill. It opens the first row's quick actions,
 * chooses details and then the map button. Finally it builds the map activity from the intent that
 * was started and checks the payment marker's subtitle and position.
 */
package com.alrerix.fensmovil.vista.cobrar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.mapas.SinTeselas;
import com.alrerix.fensmovil.vista.mapas.osmdroid.MiUbicacionActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Date;

/** A payment of the day, from its details, is shown on the map at the place it was taken. */
@RunWith(RobolectricTestRunner.class)
public class CobrosDelDiaMapaTest {

    /**
     * Runs after every test, so the order and payment stored here never reach another test's list,
     * where getItem(0) could then be a different payment.
     */
    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void elCobroSeMuestraEnElMapaDondeSeRegistro() throws Exception {
        // Try-with-resources closes the server when the block ends, even when an assertion fails
        // first.
        try (SgfensServer server = SgfensServer.iniciar()) {
            // The session has to start before the employee id is read from the application further
            // down.
            SesionDePrueba.iniciarSesion(server);
            SinTeselas.activar();
            Context context = RuntimeEnvironment.getApplication();
            PedidoMovil pedido = new PedidoMovil();
            pedido.setIdServerPedido(-1);
            // System.nanoTime makes the folio differ on every run.
            pedido.setFolioPedidoMovil("PED-MAPA-" + System.nanoTime());
            pedido.setFechaPedido(new Date());
            pedido.setFechaEntrega(new Date());
            pedido.setFechaTentativaPago(new Date());
            pedido.setTipoMoneda("MXN");
            pedido.setComentarios("");
            pedido.setTotal(120);
            pedido.setIdEstatusPedido(1);
            // The DAO's insert returns a long; the cast to int gives the id that links the payment
            // to this order.
            int idPedido = (int) new PedidoMovilDaoImpl(context).insert(pedido);
            CobranzaAbonoMovil abono = new CobranzaAbonoMovil();
            abono.setIdMovilPedido(idPedido);
            abono.setFechaAbono(new Date());
            abono.setMontoAbono(45);
            abono.setIdEstatus(1);
            abono.setIdCobranzaMetodoPago(1);
            abono.setFolioCobranzaMovil("ABO-MAPA-1");
            abono.setIdEmpleadoCobro(((DatosSesion) context).getIdEmpleado());
            abono.setLatitud(19.4400);
            abono.setLongitud(-99.1450);
            // The payment's id is kept so it can be compared with the listed row and with the
            // marker's subtitle.
            int idAbono = new CobranzaAbonoMovilDaoImpl(context).insert(abono);

            CobrosDelDiaActivity cobros = Robolectric.buildActivity(CobrosDelDiaActivity.class,
                    new Intent(context, CobrosDelDiaActivity.class)).setup().get();
            // Waits at most 100 rounds of 25 ms, about 2.5 s, and idles the main looper each round
            // so pending work is delivered. The loop stops as soon as the adapter has a row; if it
            // stays empty, getItem(0) fails below.
            for (int i = 0; i < 100 && cobros.getListAdapter().getCount() == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            CobranzaAbonoMovil listado = (CobranzaAbonoMovil) cobros.getListAdapter().getItem(0);
            // Proves that row 0 is the payment stored here, not some other one.
            assertEquals(idAbono, listado.getIdMovilCobranzaAbono());
            // Builds the quick-action popup for position 0 with the row's payment and shows it.
            cobros.createQuickActions(0, listado, cobros.getListView()).show();
            // Robolectric records the last popup shown; quickaction_tracks is the container whose
            // children are the action entries.
            LinearLayout acciones = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.quickaction_tracks);
            View detalles = null;
            // Finds the action by its title text rather than its position, so the order of the
            // actions does not matter; the last match wins.
            for (int i = 0; i < acciones.getChildCount(); i++)
                if (cobros.getString(R.string.submnuCliente_btn_detalles).contentEquals(
                        ((TextView) acciones.getChildAt(i).findViewById(R.id.title)).getText()))
                    detalles = acciones.getChildAt(i);
            assertNotNull("details action", detalles);
            // Clicking details shows a second popup, which replaces the first as the latest popup
            // window.
            detalles.performClick();
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.btnMostrarMapaDireccion).performClick();

            // Under Robolectric a started activity is only recorded, so the test builds the map
            // activity from that intent and its extras reach the map.
            Intent intentMapa = Shadows.shadowOf(cobros).getNextStartedActivity();
            assertEquals(MiUbicacionActivity.class.getName(), intentMapa.getComponent().getClassName());
            MiUbicacionActivity mapa = Robolectric.buildActivity(MiUbicacionActivity.class, intentMapa).setup().get();
            Marker cobro = null;
            // Looks through the map's overlays for the Marker whose title is the payment-location
            // label.
            for (Overlay o : ((MapView) mapa.findViewById(R.id.mapaMiUbicacion)).getOverlays())
                if (o instanceof Marker && "Ubicación de Cobro".equals(((Marker) o).getTitle())) cobro = (Marker) o;
            assertNotNull("payment marker", cobro);
            assertEquals("Cobranza Móvil ID:" + idAbono, cobro.getSubDescription());
            // The tolerance of 1e-6 degrees lets stored coordinates such as 19.4400 and -99.1450
            // pass after a round trip through double.
            assertEquals(19.4400, cobro.getPosition().getLatitude(), 1e-6);
            assertEquals(-99.1450, cobro.getPosition().getLongitude(), 1e-6);
        }
    }
}
