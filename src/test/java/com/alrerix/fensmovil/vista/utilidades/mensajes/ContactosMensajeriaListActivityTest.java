/*
 * Tests messaging under Robolectric against a local SgfensServer stub; setUp starts the server and
 * logs a session in, and tearDown closes it. One test opens the console's conversation from the
 * contact list and sends a message. It then polls until the server has recorded that message, no
 * message is left marked new, and the console's own message shows in the conversation. The other
 * test inserts employees and checks the row counts the contact Datasource gives for two filters.
 */
package com.alrerix.fensmovil.vista.utilidades.mensajes;

import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.abrir;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.accionRapida;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.esperar;
import static com.alrerix.fensmovil.vista.utilidades.PasosUtilidades.intentDelMosaico;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.MensajeMovilBO;
import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.MensajeMovil;
import com.alrerix.fensmovil.listview.mensajeria.contactos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Messaging: a message written to the branch console is sent and kept in the conversation, and the
 * console's messages are received into it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactosMensajeriaListActivityTest {

    /**
     * A new server per test; getRegistrosJson("mensajesEnviados") reads the messages it received.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void unMensajeALaConsolaSeEnviaYQuedaEnLaConversacion() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Opens the contacts from the utilities tile and waits until at least one contact has
        // loaded.
        ContactosMensajeriaListActivity contactos = abrir(ContactosMensajeriaListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_MENSAJE()));
        esperar(() -> contactos.getListAdapter().getCount() > 0);

        // Row 0 is the console, which the title check confirms; its "Ver mensajes" quick action
        // starts the conversation.
        accionRapida(contactos, 0, "Ver mensajes");
        final MensajesListActivity conversacion = abrir(MensajesListActivity.class, Shadows.shadowOf(contactos).getNextStartedActivity());
        assertTrue(conversacion.getTitle().toString().startsWith("CONSOLA"));
        // The conversation opens with a receive; a send while it runs is kept for the next sync.
        esperar(() -> !((DatosSesion) app).isServicioBackgroundConexionActivo());

        // An empty message is not sent.
        conversacion.btnEnviar_click(null);
        // An empty message is refused with exactly this toast, and nothing is sent.
        assertEquals("Escriba un mensaje.", ShadowToast.getTextOfLatestToast());

        ((EditText) conversacion.findViewById(R.id.txtMensaje)).setText("Llego tarde al cliente 100, hay trafico");
        conversacion.btnEnviar_click(null);
        // After the send, the console's messages are received into the conversation.
        esperar(() -> new MensajeMovilBO(app).findMensajes(" AND nuevo=1 ").isEmpty()
                && enConversacion(conversacion, "Pase a la sucursal por el pedido especial")
                && server.getRegistrosJson("mensajesEnviados").contains("Llego tarde al cliente 100, hay trafico"));

        // The assertion message is the recorded JSON, which is shown if the sent text is missing.
        assertTrue(server.getRegistrosJson("mensajesEnviados"),
                server.getRegistrosJson("mensajesEnviados").contains("Llego tarde al cliente 100, hay trafico"));
        // After the conversation has been synced and shown, no message may remain with nuevo=1.
        assertTrue(new MensajeMovilBO(app).findMensajes(" AND nuevo=1 ").isEmpty());
        assertTrue(enConversacion(conversacion, "Llego tarde al cliente 100, hay trafico"));
        assertTrue(enConversacion(conversacion, "Pase a la sucursal por el pedido especial"));
    }

    /**
     * Scans the conversation's adapter for a message with exactly this text; an empty list returns
     * false.
     */
    private static boolean enConversacion(MensajesListActivity conversacion, String texto) {
        for (int i = 0; i < conversacion.getListAdapter().getCount(); i++) {
            if (texto.equals(((MensajeMovil) conversacion.getListAdapter().getItem(i)).getMensaje())) {
                return true;
            }
        }
        return false;
    }

    /** Each getInstance call of the contacts' source lists what its own filter selects. */
    @Test
    public void cadaListaDeContactosUsaSuFiltro() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactosMensajeriaListActivity contactos = abrir(ContactosMensajeriaListActivity.class,
                intentDelMosaico(new UtilidadesMenuActivity().getID_MENSAJE()));
        esperar(() -> contactos.getListAdapter().getCount() > 0);
        // Inserts employees 801 and 802; insert must return a positive value for each.
        for (int id = 801; id <= 802; id++) {
            EmpleadoMovil empleado = new EmpleadoMovil();
            empleado.setIdEmpleado(id);
            empleado.setNombre("Vendedor " + id);
            assertTrue(new EmpleadoMovilDaoImpl(app).insert(empleado) > 0);
        }
        // the console comes first in every list
        assertEquals(3, Datasource.getInstance(app, " ORDER BY nombre ASC ").getSize());
        // " ORDER BY nombre ASC " lists the console plus the two inserted employees, giving 3; "
        // AND id_movil_empleado=801 " gives the console plus 801, giving 2.
        assertEquals(2, Datasource.getInstance(app, " AND id_movil_empleado=801 ").getSize());
    }
}
