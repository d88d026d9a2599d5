/*
 * Logs in against a SgfensServer, runs the GetFormulario download with the application as context,
 * and polls until the field with server key 2 is stored, because the fields are written after the
 * group. It then checks the group with server key 1, the field's label and required flag, and the
 * regex of the validation the field points to. The try-with-resources closes the server when the
 * test ends, pass or fail.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * After logging in, the form download (getFormularios) stores the server's survey group, its
 * fields and their validation in the local tables.
 */
@RunWith(RobolectricTestRunner.class)
public class GetFormularioTest {

    @Test
    public void descargaGrupoCamposYValidacionesALaBase() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            Application app = RuntimeEnvironment.getApplication();

            GetFormulario descarga = new GetFormulario();
            // The context has to be set before execute, since the download writes through DAOs
            // that take the application.
            descarga.setApplicationContext(app);
            descarga.execute();

            // The fields are written after the group: wait for them.
            FormularioCampoMovil telefono = null;
            // Up to 200 passes of 50 ms, about 10 seconds.
            for (int i = 0; i < 200 && telefono == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
                telefono = new FormularioCampoMovilDaoImpl(app).findByServerKey(2);
            }
            assertNotNull("the survey's fields were not stored", telefono);
            // The group is read by its server key 1; the next check also requires it to be the
            // only active group with a type.
            GrupoFormularioMovil grupo = new GrupoFormularioMovilDaoImpl(app).findByServerKey(1);
            assertEquals(2, grupo.getTipoFormulario());     // a customer satisfaction survey
            assertEquals(1, new GrupoFormularioMovilDaoImpl(app).findByDynamicWhere(" tipo_formulario > 0 AND id_estatus=1").size());

            assertEquals("Telefono de contacto", telefono.getEtiqueta());
            assertEquals(1, telefono.getIsRequerido());
            // The validation is found through the field's idFormularioValidacion, used as a server
            // key.
            assertEquals("[0-9]{10}", new FormularioValidacionMovilDaoImpl(app)
                    .findByServerKey(telefono.getIdFormularioValidacion()).getRegexJava());
        }
    }
}
