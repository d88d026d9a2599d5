package com.alrerix.fensmovil.vista.prospecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/** Prospects: after logging in, "Sincronizar prospectos" sends the pending prospect and marks it sent. */
@RunWith(RobolectricTestRunner.class)
public class ProspectosListActivityTest {

    @Test
    public void sincronizarEnviaElProspectoPendienteYLoMarcaEnviado() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Application app = RuntimeEnvironment.getApplication();

            ProspectoMovil prospecto = new ProspectoMovil();
            prospecto.setRazonSocial("Abarrotes La Esquina");
            prospecto.setContacto("Rosa Pérez");
            prospecto.setDireccion("Av. Juárez 120, Centro");
            prospecto.setIdEstatus(1);
            prospecto.setNuevo((short) 1);
            prospecto.setFechaRegistro(new Date());
            ProspectoMovilDaoImpl dao = new ProspectoMovilDaoImpl(app);
            assertTrue(dao.insert(prospecto) > 0);

            try (ActivityController<ProspectosListActivity> c = Robolectric.buildActivity(ProspectosListActivity.class).setup()) {
                c.get().onOptionsItemSelected(new RoboMenuItem(com.alrerix.fensmovil.R.id.menu_sync));
                for (int i = 0; i < 200 && !server.getRegistrosJson("prospectos").contains("Abarrotes La Esquina"); i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(50);
                }
                for (int i = 0; i < 40; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(25);
                }
            }
            assertTrue(server.getRegistrosJson("prospectos"), server.getRegistrosJson("prospectos").contains("Abarrotes La Esquina"));
            assertEquals(0, dao.findByDynamicWhere(" nuevo=1 OR modificado=1 ").size());
        }
    }
}
