/*
 * Checks the delivery-evidence screen when a supervisor's settings require signature, comment and
 * receiver. With nothing filled, one delivery tap reports every missing item in a single dialog. A
 * stroke drawn on the signature pad then comes back and replaces the empty signature. The pad's
 * result is handed over by hand with receiveResult, because both activities are built separately.
 */
package com.alrerix.fensmovil.vista.encuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Delivery evidence: the evidence the company requires is checked all at once, and the signature
 * taken on the signature pad comes back to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmaActivityTest {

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
    public void laEvidenciaRequeridaSeExigeYLaFirmaRegresaDelPanel() throws Exception {
        // Signature (asked by default), comment and receiver, set in the main menu's "Administración".
        PasosUtilidades.ajustar(SesionDePrueba.iniciarSesion(server, "supervisor1", "super456"),
                R.id.cbPermisoComentarioEntrega, R.id.cbPermisoPersonaRecibe);

        // Built with no intent, so the screen holds no order and the final tap cannot complete a
        // delivery.
        FirmaActivity firma = Robolectric.buildActivity(FirmaActivity.class).setup().get();
        firma.findViewById(R.id.btnEntregar).performClick();
        Dialog alerta = ShadowDialog.getLatestDialog();
        String texto = ((TextView) alerta.findViewById(android.R.id.message)).getText().toString();
        assertTrue(texto, texto.contains("Debe capturar la firma de recibido"));
        assertTrue(texto, texto.contains("Debe ingresar un comentarios de entrega"));
        assertTrue(texto, texto.contains("Debe ingresar el nombre de la persona que recibe el pedido"));
        // The photo is not among the items the settings made required, so it must not be demanded.
        assertFalse(texto, texto.contains("foto de evidencia"));
        // The alert is closed before the signature pad is opened.
        alerta.dismiss();

        // The signature pad, as the tap on the signature opens it.
        Object sinFirma = ((ImageView) firma.findViewById(R.id.imvFirma)).getDrawable();
        // The initial drawable is kept so the later check can compare by identity rather than by
        // content.
        firma.findViewById(R.id.imvFirma).performClick();
        Intent pedida = shadowOf(firma).getNextStartedActivity();
        assertEquals(CapturarFirmaActivity.class.getName(), pedida.getComponent().getClassName());
        assertEquals("Entrega", pedida.getStringExtra("tipo_firma"));
        CapturarFirmaActivity panel = Robolectric.buildActivity(CapturarFirmaActivity.class, pedida).setup().get();
        View trazo = panel.findViewById(R.id.panelFirma);
        // A single stroke: down at (10,10), a move to (90,50) 10 ms later, and up at (120,60) at
        // 20 ms, so the pad has something to save.
        long t = SystemClock.uptimeMillis();
        trazo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        trazo.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 90f, 50f, 0));
        trazo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120f, 60f, 0));
        panel.findViewById(R.id.btnGuardarFirma).performClick();
        // The pad's result intent is delivered to the evidence screen as the result of the same
        // request intent it started.
        shadowOf(firma).receiveResult(pedida, Activity.RESULT_OK, shadowOf(panel).getResultIntent());
        assertNotSame(sinFirma, ((ImageView) firma.findViewById(R.id.imvFirma)).getDrawable());

        ((EditText) firma.findViewById(R.id.txtComentarios)).setText("Entregado en recepcion");
        ((EditText) firma.findViewById(R.id.txtPersonaRecibe)).setText("Laura Mendez");
        // Once comment and receiver are typed, the only thing left missing is the order itself.
        firma.findViewById(R.id.btnEntregar).performClick();
        // The evidence is complete; with no order given to the screen it says so instead of delivering.
        assertEquals("No se recibieron los datos del pedido", ShadowToast.getTextOfLatestToast());
    }
}
