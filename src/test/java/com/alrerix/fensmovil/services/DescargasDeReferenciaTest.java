/*
 * Two tests of reference data downloaded around login, each starting its own server and closing it
 * in tearDown. The first seeds a shipping configuration through ServidorConDatos and waits until
 * login has stored it. The second plants an old employee, runs the employee download, and waits
 * until the stored employees are replaced by the server's.
 */
package com.alrerix.fensmovil.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.bo.ConfiguracionEnviosPurificadorasBO;
import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil;
import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetEmpleados;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Reference data the app downloads with the session: the co-workers. */
@RunWith(RobolectricTestRunner.class)
public class DescargasDeReferenciaTest {

    /**
     * Assigned inside each test because the two need different server data; tearDown closes
     * whichever was started.
     */
    private SgfensServer server;

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void elLoginDescargaLaConfiguracionDeEnvios() throws Exception {
        // This JSON array replaces the seeded configuracionesEnvio collection; id 4 and radius 7
        // are what the loop below looks for.
        server = ServidorConDatos.iniciar("configuracionesEnvio", "[{\"idEmpresa\": 1, \"costoEnvio\": 35.5, \"pordefecto\": 1,"
                + " \"radioBusqueda\": 7, \"tipoAsignacion\": 2, \"afectarInventario\": 1, \"idConfiguracionPurificadoras\": 4}]");
        Application app = RuntimeEnvironment.getApplication();
        SesionDePrueba.iniciarSesion(server);

        ConfiguracionEnviosPurificodorasMovil configuracion = null;
        for (int i = 0; i < 100 && configuracion == null; i++) {
            ShadowLooper.idleMainLooper();
            configuracion = new ConfiguracionEnviosPurificadorasBO(app).getConfiguracionEnvioPorId(4);
            // A stored configuration 4 with another radius counts as not yet downloaded, so the
            // loop keeps waiting for this server's values.
            if (configuracion != null && configuracion.getRadioBusqueda() != 7) {
                configuracion = null;
            }
            Thread.sleep(50);
        }
        assertEquals(35.5, configuracion.getCostoEnvio(), 0.001);
        assertEquals(2, configuracion.getTipoAsignacion());
        // The recorded operation name shows the configuration arrived through that call.
        assertTrue(server.getOperacionesRecibidas().contains("getListaPurificadorasPorEmpresaPuriffic"));
    }

    @Test
    public void losEmpleadosDescargadosReemplazanALosGuardados() throws Exception {
        server = SgfensServer.iniciar();
        Application app = RuntimeEnvironment.getApplication();
        SesionDePrueba.iniciarSesion(server);
        EmpleadoMovil antiguo = new EmpleadoMovil();
        antiguo.setIdEmpleado(999);
        antiguo.setNombre("Empleado dado de baja");
        // Employee 999 with this name must be gone once the download replaces the stored rows.
        new EmpleadoMovilDaoImpl(app).insert(antiguo);
        ((DatosSesion) app).setDispositivo_latitud("19.4326");
        ((DatosSesion) app).setDispositivo_longitud("-99.1332");

        new WsGetEmpleados(app).execute();
        List<String> nombres = new ArrayList<String>();
        // Rebuilds the name list each pass and keeps going while Luis is missing or the planted
        // name is still present, up to 100 × 50 ms.
        for (int i = 0; i < 100 && (!nombres.contains("Luis") || nombres.contains("Empleado dado de baja")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            nombres.clear();
            for (EmpleadoMovil e : new EmpleadoMovilDaoImpl(app).findAll()) {
                nombres.add(e.getNombre());
            }
        }
        assertTrue(nombres.toString(), nombres.contains("Ana"));
        assertTrue(nombres.toString(), nombres.contains("Luis"));
        // Exactly eight names, with the planted one absent, means the rows were replaced rather
        // than added to.
        assertEquals(nombres.toString(), 8, nombres.size());
    }
}
