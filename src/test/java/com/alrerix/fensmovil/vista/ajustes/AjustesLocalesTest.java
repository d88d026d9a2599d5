/*
 * Exercises the settings screens after a login against a stub server, which each test starts
 * itself and tearDown closes. The administration tests call AdministracionActivity's save and
 * label-refresh handlers directly. They read the outcome from the latest alert dialog and from the
 * administration and label tables. The CFDI-use test refreshes the catalog through its menu item
 * and counts the rows kept. The About test checks the version and sync-start labels and the store
 * link that the search button launches.
 */
package com.alrerix.fensmovil.vista.ajustes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.InternacionalizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.InternacionalizacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

/** Local settings reached from the main menu: administration (settings and labels), the CFDI-use catalog and About. */
@RunWith(RobolectricTestRunner.class)
public class AjustesLocalesTest {

    private SgfensServer server;

    @After
    public void tearDown() {
        server.close();
    }

    private static String mensaje(AlertDialog d) {
        // String.valueOf turns the dialog's CharSequence message into a String, so it can be
        // compared and printed in assertion messages.
        return String.valueOf(Shadows.shadowOf(d).getMessage());
    }

    @Test
    public void administracionGuardaYFueraDeLineaPideConfirmacion() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        // Read before the screen opens so the test can flip it: a stored 0 is ticked and a stored
        // 1 is unticked. The value expected after a real save is the opposite one.
        int factura = new AdministracionMovilDaoImpl(app).getDatosAdministracion().getPermisoFactura();
        AdministracionActivity a = Robolectric.buildActivity(AdministracionActivity.class).setup().get();

        // Working offline asks first; cancelling stores nothing.
        ((CheckBox) a.findViewById(R.id.cbPermisoFactura)).setChecked(factura == 0);
        ((CheckBox) a.findViewById(R.id.cbFueraLinea)).setChecked(true);
        a.btnGuardar_click(null);
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the offline option in quotes. The test matches that exact quoted
        // text.
        assertTrue(mensaje(confirmar), mensaje(confirmar).contains("'Trabajar fuera de linea'"));
        confirmar.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the cancel, the permission still holds the value read at the start.
        assertEquals(factura, new AdministracionMovilDaoImpl(app).getDatosAdministracion().getPermisoFactura());

        ((CheckBox) a.findViewById(R.id.cbFueraLinea)).setChecked(false);
        // With the offline box cleared, the save goes through without asking.
        a.btnGuardar_click(null);
        AlertDialog guardado = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(mensaje(guardado), mensaje(guardado).startsWith("Los datos de administración se han guardado correctamente"));
        // The flip is now stored: for example, a starting 0 becomes 1.
        assertEquals(factura == 0 ? 1 : 0, new AdministracionMovilDaoImpl(app).getDatosAdministracion().getPermisoFactura());
        guardado.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the success dialog finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void administracionActualizaLasEtiquetas() throws Exception {
        String etiqueta = "Razón comercial";   // the seeded label of form 1's nombreComercial
        String campo = "nombreComercial";
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        ((DatosSesion) app).setDispositivo_latitud("19.4326");
        ((DatosSesion) app).setDispositivo_longitud("-99.1332");
        AdministracionActivity a = Robolectric.buildActivity(AdministracionActivity.class).setup().get();

        // The handler is called directly. The refresh runs in the background, so the loop below
        // waits for its result.
        a.btnActInt_click(null);
        AlertDialog exito = null;
        // Waits up to about five seconds for a showing alert whose title is exactly Exito. If none
        // appears, exito stays null and the assertion below fails.
        for (int i = 0; i < 100 && exito == null; i++) {
            ShadowLooper.idleMainLooper();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && "Exito".equals(String.valueOf(Shadows.shadowOf(d).getTitle()))) {
                exito = d;
            }
            Thread.sleep(50);
        }
        assertEquals("Las etiquetas se han actualizado exitosamente", mensaje(exito));
        // Form 1's nombreComercial row must now hold the label the server sent.
        InternacionalizacionMovil guardada = new InternacionalizacionMovilDaoImpl(app).getDataByCampo(1, campo);
        assertEquals(etiqueta, guardada.getEtiqueta());
    }

    @Test
    public void losUsosCfdiSeDescarganSoloLosActivos() throws Exception {
        server = SgfensServer.iniciar();   // seeded: G01 and G03 active, P01 inactive
        SesionDePrueba.iniciarSesion(server);
        CatUsoCfdiListActivity a = Robolectric.buildActivity(CatUsoCfdiListActivity.class).setup().get();

        // Clicking the item through the shadow triggers the download as a tap on the action bar
        // would.
        Shadows.shadowOf(a).clickMenuItem(R.id.itemActualizar);
        TextView info = a.findViewById(R.id.lblInfoWindow);
        // Stops as soon as the count label reads Encontrados 2, or after about five seconds of
        // looper runs with 50 ms pauses.
        for (int i = 0; i < 100 && !"Encontrados 2".contentEquals(info.getText()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Encontrados 2", info.getText().toString());
        // The list holds exactly the two active uses, so the inactive one was not kept.
        assertEquals(2, a.getReciclador().getAdapter().getItemCount());
    }

    @Test
    public void acercaDeMuestraVersionYDesdeCuandoSincroniza() throws Exception {
        server = SgfensServer.iniciar();
        SesionDePrueba.iniciarSesion(server);
        // the seeded branch syncs the last 30 days
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.lblVersion)).getText().toString().startsWith("Versión: "));
        // Built with the app's own date helpers, 30 days before today, so the expected text uses
        // the same format as the label.
        String desde = DateManage.dateToHumanReadableSlashString(DateManage.sumarRestarDiasFecha(new Date(), -30));
        assertEquals("Éste dispositivo está sincronizado a partir de " + desde, ((TextView) a.findViewById(R.id.lblSync)).getText().toString());

        a.findViewById(R.id.btnBuscar).performClick();
        // getNextStartedActivity returns the intent the button launched. Its data must be the
        // market link built from this app's package name.
        Intent tienda = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + a.getPackageName(), tienda.getDataString());
    }
}
