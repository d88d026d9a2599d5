/*
 * Logs in against a stub server, opens the main menu and checks three things. The first is which
 * option buttons the menu builds from the stored permissions. The second is which sync services it
 * starts, and the third is where the utilities option leads. Services started during login are
 * drained first, so the list read afterwards holds only those started by the menu.
 */
package com.alrerix.fensmovil.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.services.SyncMensajesService;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.vista.clientes.PasosClientes;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** The main menu after login: entries allowed by the stored permissions, and the background sync started. */
@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {

    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void elMenuMuestraLasOpcionesPermitidasYArrancaLaSincronizacion() throws Exception {
        Intent menu = SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        // getNextStartedService removes each intent it returns, so this empty loop discards the
        // queue left by the login and ends when it is empty.
        while (shadowApp.getNextStartedService() != null) {
            // the services started before the menu opened
        }
        MenuPrincipal m = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();

        LinearLayout opciones = m.findViewById(R.id.layoutOpciones);
        List<String> textos = new ArrayList<String>();
        // Every child of layoutOpciones is cast to Button. Any other kind of child would fail the
        // test with a ClassCastException.
        for (int i = 0; i < opciones.getChildCount(); i++) {
            View v = opciones.getChildAt(i);
            textos.add(((Button) v).getText().toString());
        }
        assertTrue(textos.toString(), textos.contains(m.getString(R.string.menu_devoluciones)));
        // The autoservicio option must be absent for the default login, which shows that the
        // buttons follow the permissions and not a fixed list.
        assertFalse(textos.toString(), textos.contains(m.getString(R.string.menu_autoservicio)));
        assertTrue(textos.contains(m.getString(R.string.menu_utilidades)));

        List<String> servicios = new ArrayList<String>();
        Intent servicio;
        // Read after the activity is set up, so it holds only the services the menu started.
        while ((servicio = shadowApp.getNextStartedService()) != null) {
            servicios.add(servicio.getComponent().getClassName());
        }
        assertTrue(servicios.toString(), servicios.contains(SyncPedidosAndCobranzaService.class.getName()));
        assertTrue(servicios.toString(), servicios.contains(SyncMensajesService.class.getName()));

        // opcionDelMenu returns the intent the option started, and only its target class is
        // compared.
        assertEquals(com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity.class.getName(),
                PasosClientes.opcionDelMenu(m, R.string.menu_utilidades).getComponent().getClassName());
    }
}
