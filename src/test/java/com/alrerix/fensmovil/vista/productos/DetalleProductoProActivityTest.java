/*
 * Checks the tabbed product detail, built with the TabHostReal and TabSpecReal shadows, and its
 * menu item for downloading media. The helper stores product 500 and opens the screen with the
 * stored copy. The wifi helper switches the shadowed WiFi state, so the same screen can be tried
 * offline and online. One test expects a refusal without WiFi, then a getMediaByConcepto call that
 * sets the stored product's media flag to 1. The other test closes the server first and expects
 * the waiting dialog to close with the flag left at 0.
 */
package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.vista.clientes.TabHostReal;
import com.alrerix.fensmovil.vista.clientes.TabSpecReal;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The product detail (a tabbed screen) shows the product, and its media item asks the server for
 * the product's media over WiFi only; the stored product is then marked as checked for media.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostReal.class, TabSpecReal.class})
public class DetalleProductoProActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    // Replaces the WiFi entry of the shadowed ConnectivityManager with a NetworkInfo whose
    // detailed and plain states are both connected or both disconnected. Any connectivity check
    // the screen makes through this manager then sees the chosen state.
    private static void wifi(boolean conectado) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(conectado ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, conectado ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /** Stores product 500 on the device and opens its detail screen. */
    private static DetalleProductoProActivity detalleDelAgua(ConceptoMovilDaoImpl conceptos) throws Exception {
        ConceptoMovil agua = new ConceptoMovil();
        agua.setIdConcepto(500);
        agua.setNombre("Agua 20 L");
        agua.setDescripcion("Garrafon de agua purificada 20 litros");
        agua.setPrecio(35);
        agua.setEstatus(1);
        conceptos.insert(agua);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleProductoProActivity.class);
        // The Intent carries the product as read back from the database by server id 500, not the
        // object built above, so the screen works with the stored row.
        intent.putExtra("com.alrerix.fensmovil.dto.ConceptoMovil", conceptos.findByPrimaryKeyServer("id_server_concepto=", 500));
        return Robolectric.buildActivity(DetalleProductoProActivity.class, intent).setup().get();
    }

    @Test
    public void muestraElProductoYDescargaSuMediaConWifi() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ConceptoMovilDaoImpl conceptos = new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication());
            DetalleProductoProActivity detalle = detalleDelAgua(conceptos);
            assertEquals("Agua 20 L", ((TextView) detalle.findViewById(R.id.lblNombre)).getText().toString());

            // Without WiFi the item only shows a toast mentioning WiFi, and the stub must not have
            // received getMediaByConcepto.
            wifi(false);
            Shadows.shadowOf(detalle).clickMenuItem(R.id.menu_download_media);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("WiFi"));
            assertFalse(server.getOperacionesRecibidas().contains("getMediaByConcepto"));

            wifi(true);
            Shadows.shadowOf(detalle).clickMenuItem(R.id.menu_download_media);
            // The download completes asynchronously. The loop sleeps 100 ms and idles the main
            // looper, up to 50 times (about 5 seconds), until the stored product's ComprobadoMedia
            // reaches 1.
            for (int i = 0; i < 50 && conceptos.findByPrimaryKeyServer("id_server_concepto=", 500).getComprobadoMedia() != 1; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(server.getOperacionesRecibidas().contains("getMediaByConcepto"));
            assertEquals(1, conceptos.findByPrimaryKeyServer("id_server_concepto=", 500).getComprobadoMedia());
        }
    }

    @Test
    public void sinRespuestaDelServidorLaDescargaDeMediaCierraLaEspera() throws Exception {
        // There is no try-with-resources here. The server is closed right after the screen opens,
        // so the session exists but the download request gets no answer.
        SgfensServer server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        ConceptoMovilDaoImpl conceptos = new ConceptoMovilDaoImpl(RuntimeEnvironment.getApplication());
        DetalleProductoProActivity detalle = detalleDelAgua(conceptos);
        server.close();

        wifi(true);
        Shadows.shadowOf(detalle).clickMenuItem(R.id.menu_download_media);
        // The dialog shown by the click is the waiting dialog. The loop gives it up to about 5
        // seconds to close, and the flag must stay 0 because no media answer came.
        android.app.Dialog espera = ShadowDialog.getLatestDialog();
        assertTrue(espera.isShowing());
        for (int i = 0; i < 50 && espera.isShowing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(espera.isShowing());
        assertEquals(0, conceptos.findByPrimaryKeyServer("id_server_concepto=", 500).getComprobadoMedia());
    }
}
