package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The forced background sync sends a client stored offline and marks it as sent. */
@RunWith(RobolectricTestRunner.class)
public class SyncPedidosAndCobranzaServiceTest {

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
    public void laSincronizacionForzadaEnviaElClientePendiente() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        String folio = "SYNC-" + System.nanoTime();
        ClienteMovil cliente = new ClienteMovil();
        cliente.setFolioClienteMovil(folio);
        cliente.setNombreCliente("Abarrotes Sincronia");
        cliente.setRazonSocial("Abarrotes Sincronia SA");
        cliente.setRfcCliente("ASI010101AB1");
        cliente.setIdCliente(-1);
        cliente.setNuevo((short) 1);
        cliente.setEstatus(1);
        ClienteMovilDaoImpl dao = new ClienteMovilDaoImpl(app);
        assertTrue(dao.insert(cliente) > 0);

        Intent intent = new Intent(app, SyncPedidosAndCobranzaService.class).putExtra("forzarActualizacion", "true");
        Robolectric.buildService(SyncPedidosAndCobranzaService.class, intent).create().startCommand(0, 1);

        ClienteMovil enviado = dao.findBySecondKey(folio);
        for (int i = 0; i < 100 && enviado.getNuevo() != 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            enviado = new ClienteMovilDaoImpl(app).findBySecondKey(folio);
        }
        assertEquals(0, enviado.getNuevo());
        assertTrue(enviado.getIdCliente() > 0);
        boolean recibido = false;
        for (JsonElement c : JsonParser.parseString(server.getRegistrosJson("clientes")).getAsJsonArray()) {
            if (folio.equals(c.getAsJsonObject().has("folioClienteMovil")
                    ? c.getAsJsonObject().get("folioClienteMovil").getAsString() : null)) {
                recibido = c.getAsJsonObject().get("idCliente").getAsInt() == enviado.getIdCliente();
            }
        }
        assertTrue(recibido);
    }
}
