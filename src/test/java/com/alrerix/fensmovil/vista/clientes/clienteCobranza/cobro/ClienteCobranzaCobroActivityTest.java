/*
 * Walks the user path to the collection form with a client that exists only on the device, so the
 * server refuses its payment. Client 9999 is inserted locally with a folio made unique by
 * System.nanoTime. The test then goes from the client list to his detail, his collections list and
 * the new-payment form, building each screen from the intent the previous one started. Two
 * failures are checked: a zero amount is stopped on the field with nothing sent, and a sent
 * amount's server error appears in a message box while the form stays usable.
 */
package com.alrerix.fensmovil.vista.clientes.clienteCobranza.cobro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.vista.clientes.DetalleClienteProActivity;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.fensmovil.vista.clientes.TabHostReal;
import com.alrerix.fensmovil.vista.clientes.TabSpecReal;
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.ClienteCobranzaListActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * A collection from a client, opened from his collections (client list, his detail, "Cobranza"):
 * an amount of zero is refused on the form; a payment the server refuses (a client it does not
 * know) is reported with the server's message and the form stays open to try again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostReal.class, TabSpecReal.class})
public class ClienteCobranzaCobroActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    @Test
    public void elCobroRechazadoPorElServidorSeInformaYElFormularioSigueAbierto() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            // iniciarSesion returns the main-menu intent that PasosClientes needs to start the
            // walk.
            Intent menu = SesionDePrueba.iniciarSesion(server);
            Context context = RuntimeEnvironment.getApplication();
            ClienteMovil desconocido = new ClienteMovil();
            desconocido.setIdCliente(9999);
            desconocido.setNombreComercial("Cliente sin alta");
            desconocido.setRazonSocial("Cliente sin alta");
            desconocido.setNombreCliente("Sin alta");
            desconocido.setRfcCliente("XAXX010101000");
            desconocido.setFolioClienteMovil("CC-" + System.nanoTime());
            desconocido.setEstatus(1);
            // Stored only in the local database, so the server has no client 9999 and answers the
            // payment with its not-found message.
            new ClienteMovilDaoImpl(context).insert(desconocido);
            // client list -> his detail -> "Cobranza" -> "Nuevo cobro"
            DetalleClienteProActivity detalle = PasosUtilidades.abrir(DetalleClienteProActivity.class,
                    PasosClientes.accionDelCliente(menu, "Cliente sin alta", R.string.submnuCliente_btn_detalles));
            // Calls the detail's collections handler directly, passing null as the clicked view.
            detalle.btnCobranzaCliente_click(null);
            ClienteCobranzaListActivity lista = PasosUtilidades.abrir(ClienteCobranzaListActivity.class,
                    Shadows.shadowOf(detalle).getNextStartedActivity());
            lista.findViewById(R.id.btnNuevoCobroCliente).performClick();
            ClienteCobranzaCobroActivity cobro = PasosUtilidades.abrir(ClienteCobranzaCobroActivity.class,
                    Shadows.shadowOf(lista).getNextStartedActivity());
            EditText monto = cobro.findViewById(R.id.txtMontoCobro);

            monto.setText("0");
            cobro.findViewById(R.id.btnRegistrarCobro).performClick();
            // The field shows the abono_monto_invalido text, and the assertFalse confirms that no
            // create request left for the zero amount.
            assertEquals(cobro.getString(R.string.abono_monto_invalido), String.valueOf(monto.getError()));
            assertFalse(server.getOperacionesRecibidas().contains("crearAbonoClienteSaldo"));

            monto.setText("50");
            cobro.findViewById(R.id.btnRegistrarCobro).performClick();
            TextView mensaje = null;
            // Polls at most 200 times with 25 ms sleeps (about 5 seconds) until a showing dialog
            // holds a messagebox_message view. Draining the looper each round lets the failed
            // send's callback show it.
            for (int i = 0; i < 200 && mensaje == null; i++) {
                ShadowLooper.idleMainLooper();
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing()) mensaje = d.findViewById(R.id.messagebox_message);
                if (mensaje == null) Thread.sleep(25);
            }
            assertNotNull("server error message", mensaje);
            // Expects the abono_error_servidor format filled with the server's own text about
            // client 9999.
            assertEquals(cobro.getString(R.string.abono_error_servidor, "No existe el cliente 9999"), mensaje.getText().toString());
            assertTrue(server.getOperacionesRecibidas().contains("crearAbonoClienteSaldo"));
            // An enabled button and a form that is not finishing are what let the user retry the
            // payment.
            assertTrue(cobro.findViewById(R.id.btnRegistrarCobro).isEnabled());
            assertFalse(cobro.isFinishing());
        }
    }
}
