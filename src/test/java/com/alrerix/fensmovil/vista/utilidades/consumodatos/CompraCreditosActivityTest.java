/*
 * Walks the credit purchase across three screens. Intents and results are handed between the
 * screens by hand with Shadows. The consumption menu starts the purchase screen, a package button
 * and its confirmation start the card form, and the form's result is fed back with receiveResult.
 * The first test checks the local balance, the purchase-log row still marked for sync, the
 * server's missing record and the lock after a new login. The second test checks that a rejected
 * and then cancelled card form changes nothing.
 */
package com.alrerix.fensmovil.vista.utilidades.consumodatos;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperarDialogo;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.pulsar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.DatosCobroMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Buying operating credits by card: the screen adds them locally and logs the purchase, the server
 * (whose card gateway always declines) refuses it, and the next online login puts the branch's real
 * balance back, so the credit lock holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CompraCreditosActivityTest {

    private SgfensServer server;
    /**
     * The application, which is also the DatosSesion that holds the connection flag.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void laCompraConTarjetaSeDeclinaYElSiguienteLoginMantieneElBloqueo() throws Exception {
        // The grace logins without credits are used up (MainActivity counts one a day).
        DatosCorboMovil cobro = new DatosCobroMovilDaoImpl(app).getDatosCobro();
        // Setting the count to 4 marks the grace logins as spent before the purchase, so after the
        // new login below only credits could unlock the tiles.
        cobro.setAccesosSinCreditos(4);
        new DatosCobroMovilDaoImpl(app).update(cobro);
        final DatosSesion sesion = (DatosSesion) app;
        // Waits for the login's background sync to end, so its work does not interleave with the
        // purchase.
        esperar(() -> !sesion.isServicioBackgroundConexionActivo());
        BitacoraCreditoOperacionMovilDaoImpl bitacora = new BitacoraCreditoOperacionMovilDaoImpl(app);
        String compra50 = " tipo=1 AND comentarios LIKE 'ABONO DE 50 CREDITOS%' ";
        // Earlier 50-credit purchases are counted first, so the check below expects exactly one
        // new row, whatever the login already stored.
        int antes = bitacora.findByDynamicWhere(compra50).size();

        MenuConsumoActivity menu = abrir(MenuConsumoActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_CONSUMO()));
        menu.findViewById(R.id.btnComprarCreditos).performClick();
        // getNextStartedActivity only records the intent; abrir builds the purchase screen from
        // it.
        CompraCreditosActivity compra = abrir(CompraCreditosActivity.class, Shadows.shadowOf(menu).getNextStartedActivity());

        compra.findViewById(R.id.btnAbono50).performClick();
        // Confirms the 50-credit package, which starts the card form.
        pulsar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent pedirTarjeta = Shadows.shadowOf(compra).getNextStartedActivity();
        DatosTarjetaCreditoActivity tarjeta = abrir(DatosTarjetaCreditoActivity.class, pedirTarjeta);
        // For 50 credits, the charge handed to the card form is 45.0.
        assertEquals(45.0, pedirTarjeta.getDoubleExtra("monto_cobrar", 0), 0.001);
        ((EditText) tarjeta.findViewById(R.id.txtBanco)).setText("Banco del Centro");
        ((EditText) tarjeta.findViewById(R.id.txtNoTarjeta)).setText("4111111111111111");
        ((EditText) tarjeta.findViewById(R.id.txtFechaExp_mes)).setText("12");
        ((EditText) tarjeta.findViewById(R.id.txtFechaExp_anio)).setText("39");
        ((EditText) tarjeta.findViewById(R.id.txtNombre)).setText("Ana Lopez");
        ((EditText) tarjeta.findViewById(R.id.txtCVV)).setText("123");
        tarjeta.btnAceptar_Click(null);
        // Accepts the confirmation that follows a valid card, after which the form finishes with
        // its result.
        pulsar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(tarjeta.isFinishing());
        // Robolectric does not deliver results between activities, so the form's result intent is
        // passed to the purchase screen by hand.
        Shadows.shadowOf(compra).receiveResult(pedirTarjeta, Activity.RESULT_OK, Shadows.shadowOf(tarjeta).getResultIntent());

        // As written, the screen adds the credits at once and logs the purchase to be synced.
        assertEquals(50, new DatosCobroMovilDaoImpl(app).getDatosCobro().getCreditos());
        // The task takes any answer as registered and shows the balance the answer carries: a
        // refusal carries none, so the screen says 0.
        esperarDialogo("Ahora cuenta con 0 créditos");
        // The purchase was sent even though it ends up declined.
        assertTrue(server.getOperacionesRecibidas().contains("creaRegistroBitacoraCreditosOperacion"));
        // The gateway declined: the server keeps no purchase, and the local one stays unsynced.
        assertFalse(server.getRegistrosJson("bitacoraCreditos"), server.getRegistrosJson("bitacoraCreditos").contains("ABONO DE 50"));
        // Newest first, so get(0) is the row this purchase created.
        List<BitacoraCreditoOperacionMovil> compras = bitacora.findByDynamicWhere(compra50 + " ORDER BY id_bitacora_creditos_operacion_movil DESC ");
        assertEquals(antes + 1, compras.size());
        // porSincronizar 1 means the server has not accepted the row.
        assertEquals(1, compras.get(0).getPorSincronizar());

        // The next online login takes the branch's balance from the server: the tiles stay locked.
        SesionDePrueba.iniciarSesion(server);
        // The login replaced the local 50 with the server's 0.
        assertEquals(0, new DatosCobroMovilDaoImpl(app).getDatosCobro().getCreditos());
        UtilidadesMenuActivity utilidades = Robolectric.buildActivity(UtilidadesMenuActivity.class).setup().get();
        // The expense tile is covered by the lock: it shows the toast and starts no activity.
        utilidades.switchPantalla(utilidades.getID_GASTOS());
        assertEquals("Cuenta bloqueada por falta de créditos de operación", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(utilidades).getNextStartedActivity());
    }

    @Test
    public void sinTarjetaValidaNiLecturaNoHayCompra() throws Exception {
        final BitacoraCreditoOperacionMovilDaoImpl bitacora = new BitacoraCreditoOperacionMovilDaoImpl(app);
        int compras = bitacora.findByDynamicWhere(" tipo=1 ").size();
        // Built directly instead of through the menu, since only the card form's checks matter
        // here.
        CompraCreditosActivity compra = Robolectric.buildActivity(CompraCreditosActivity.class).setup().get();
        compra.findViewById(R.id.btnAbono100).performClick();
        pulsar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent pedirTarjeta = Shadows.shadowOf(compra).getNextStartedActivity();
        // The 100-credit package passes its count to the card form in numero_creditos.
        assertEquals(100, pedirTarjeta.getIntExtra("numero_creditos", 0));
        DatosTarjetaCreditoActivity tarjeta = abrir(DatosTarjetaCreditoActivity.class, pedirTarjeta);

        // A card that is neither VISA nor MasterCard, with the CVV left empty, is refused in the form.
        ((EditText) tarjeta.findViewById(R.id.txtBanco)).setText("Banco del Centro");
        ((EditText) tarjeta.findViewById(R.id.txtNoTarjeta)).setText("1234567890123456");
        ((EditText) tarjeta.findViewById(R.id.txtFechaExp_mes)).setText("12");
        ((EditText) tarjeta.findViewById(R.id.txtFechaExp_anio)).setText("39");
        ((EditText) tarjeta.findViewById(R.id.txtNombre)).setText("Ana Lopez");
        tarjeta.btnAceptar_Click(null);
        // Pressing the confirmation leads to the validation dialog that lists the errors, while
        // the form stays open.
        pulsar((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        String errores = texto(ShadowDialog.getLatestDialog());
        assertTrue(errores, errores.contains("CVV no puede estar vacío") && errores.contains("Número de tarjeta inválido"));
        assertFalse(tarjeta.isFinishing());

        // The user leaves the form: the purchase screen reports the cancelled reading and adds nothing.
        tarjeta.btnCancelar_Click(null);
        // This cancel dialog uses its own layout, so its button is clicked by view id instead of
        // through pulsar.
        ShadowDialog.getLatestDialog().findViewById(R.id.messagebox_positive).performClick();
        assertTrue(tarjeta.isFinishing());
        // RESULT_OK is delivered with whatever intent the form set, yet the screen reports a
        // cancelled reading, so it goes by that intent and not by the result code.
        Shadows.shadowOf(compra).receiveResult(pedirTarjeta, Activity.RESULT_OK, Shadows.shadowOf(tarjeta).getResultIntent());
        assertTrue(texto(ShadowDialog.getLatestDialog()), texto(ShadowDialog.getLatestDialog()).contains("Operación de lectura de tarjeta Cancelada"));
        assertEquals(0, new DatosCobroMovilDaoImpl(app).getDatosCobro().getCreditos());
        // No new type 1 row in the purchase log, and nothing sent to the server.
        assertEquals(compras, bitacora.findByDynamicWhere(" tipo=1 ").size());
        assertFalse(server.getOperacionesRecibidas().contains("creaRegistroBitacoraCreditosOperacion"));
    }
}
