package com.alrerix.fensmovil.vista.prospecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrerix.fensmovil.RetrofitEnAndroid;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.vista.MainActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/** Prospects: after logging in, "Sincronizar prospectos" sends the pending prospect and marks it sent. */
@RunWith(RobolectricTestRunner.class)
public class ProspectosListActivityTest {

    @Test
    public void sincronizarEnviaElProspectoPendienteYLoMarcaEnviado() throws Exception {
        RetrofitEnAndroid.usarHiloPrincipal();
        try (SgfensServer server = SgfensServer.iniciar()) {
            Application app = RuntimeEnvironment.getApplication();
            app.getSharedPreferences("TPVMovilPrefsFile", 0).edit().putString("url_ws_sct_pos", server.getUrlWs()).commit();
            android.provider.Settings.Secure.putString(app.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, "5f2c8a91d03b47e6");
            // Log in as AppLauncher does.
            try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
                Activity a = c.get();
                ShadowLooper.idleMainLooper();
                Dialog permisos = ShadowDialog.getLatestDialog();
                if (permisos != null && permisos.isShowing()) {
                    Shadows.shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
                    permisos.dismiss();
                }
                ((TextView) a.findViewById(id(a, "txtUsuario"))).setText("vendedor1");
                ((TextView) a.findViewById(id(a, "txtPassword"))).setText("clave123");
                ((CheckBox) a.findViewById(id(a, "checkTermino"))).setChecked(true);
                a.findViewById(id(a, "btnAceptar")).performClick();
                Intent next = null;
                for (int i = 0; i < 200 && next == null; i++) {
                    ShadowLooper.idleMainLooper();
                    next = Shadows.shadowOf(a).getNextStartedActivity();
                    if (next == null) Thread.sleep(50);
                }
                assertNotNull("login", next);
            }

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

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }
}
