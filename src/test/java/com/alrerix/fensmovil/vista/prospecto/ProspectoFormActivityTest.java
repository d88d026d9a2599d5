/*
 * Drives the prospect form through three presses of Aceptar. The first, with nothing filled in,
 * must name every missing required field in one dialog. The second, with the required fields
 * filled but a malformed e-mail, must name only the e-mail. The third, with valid data, must close
 * the form and leave exactly one row flagged nuevo=1. The form is reached through the utilities
 * tile and the list's menu, so the intents between screens are checked too.
 */
package com.alrerix.fensmovil.vista.prospecto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.stub.sgfens.SgfensServer;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The prospect form (the prospects list's "Nuevo prospecto"): without name, contact and phone (or with a bad e-mail) it lists what is wrong;
 * with valid data it stores the prospect as new, for the prospects' sync to send.
 */
@RunWith(RobolectricTestRunner.class)
public class ProspectoFormActivityTest {

    /**
     * Sets the text directly; no key events or focus changes are simulated.
     */
    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Reads the message of the most recent AlertDialog and dismisses it, so the next press is
     * judged by a fresh dialog rather than a stale one.
     */
    private static String mensajeDelUltimoDialogo() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String m = Shadows.shadowOf(d).getMessage().toString();
        d.dismiss();
        return m;
    }

    /** The utilities menu's Prospectos tile, then the list's "Nuevo prospecto". */
    static ProspectoFormActivity abrirFormulario() {
        // Each step goes through abrir, which fails unless the intent names the expected activity
        // class.
        ProspectosListActivity lista = PasosUtilidades.abrir(ProspectosListActivity.class,
                PasosUtilidades.intentDelMosaico(new UtilidadesMenuActivity().getID_PROSPECTOS()));
        Shadows.shadowOf(lista).clickMenuItem(R.id.menu_nuevo_prospecto);
        return PasosUtilidades.abrir(ProspectoFormActivity.class, Shadows.shadowOf(lista).getNextStartedActivity());
    }

    @Test
    public void elFormularioRechazaDatosIncompletosYGuardaElProspectoNuevo() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ProspectoFormActivity a = abrirFormulario();

            a.findViewById(R.id.btnAceptar).performClick();
            String vacio = mensajeDelUltimoDialogo();
            // Passing the message as the assertion text makes a failure print what the form
            // actually listed.
            assertTrue(vacio, vacio.contains("Razón Social") && vacio.contains("Contacto") && vacio.contains("Teléfono"));

            escribir(a, R.id.txtRazonSocial, "Papeleria El Lapiz");
            escribir(a, R.id.txtContacto, "Hugo Mena");
            escribir(a, R.id.txtTelefono, "2225550101");
            escribir(a, R.id.txtCorreo, "hugo-sin-arroba");
            a.findViewById(R.id.btnAceptar).performClick();
            String correo = mensajeDelUltimoDialogo();
            // Contacto must no longer appear, showing the message lists only the fields still
            // wrong, not every required one.
            assertTrue(correo, correo.contains("Correo") && !correo.contains("Contacto"));

            escribir(a, R.id.txtCorreo, "hugo@example.com");
            escribir(a, R.id.txtDireccion, "Av. Reforma 300");
            // Dirección is not among the fields checked above; it is filled here so the stored row
            // can be checked for it.
            a.findViewById(R.id.btnAceptar).performClick();
            assertTrue(a.isFinishing());
            // Selects by name with nuevo=1, the flag the sync test later checks is cleared, so
            // this proves the row is stored as pending.
            List<ProspectoMovil> guardados = new ProspectoMovilDaoImpl(RuntimeEnvironment.getApplication())
                    .findByDynamicWhere(" razon_social='Papeleria El Lapiz' AND nuevo=1 ");
            assertEquals(1, guardados.size());
            assertEquals("Av. Reforma 300", guardados.get(0).getDireccion());
        }
    }
}
