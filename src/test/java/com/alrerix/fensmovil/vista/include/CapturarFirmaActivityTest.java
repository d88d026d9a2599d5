/*
 * Robolectric tests for the signature capture screen. Each test opens it with a "tipo_firma"
 * extra, draws one stroke on the pad with synthetic touch events, and then presses save, clear or
 * cancel. The first test checks that a signed pad finishes with RESULT_OK, status "done" and the
 * path of a non-empty PNG file. The second checks that an empty or cleared pad is refused, and
 * that cancel finishes with RESULT_CANCELED and status "cancel".
 */
package com.alrerix.fensmovil.vista.include;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alrerix.fensmovil.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CapturarFirmaActivityTest {

    /**
     * Builds the activity from an explicit intent carrying tipo_firma "Entrega". setup() runs
     * create, start and resume, so the views can be found and clicked as soon as it returns.
     */
    private CapturarFirmaActivity abrir() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.alrerix.fensmovil", CapturarFirmaActivity.class.getName());
        intent.putExtra("tipo_firma", "Entrega");
        return Robolectric.buildActivity(CapturarFirmaActivity.class, intent).setup().get();
    }

    /**
     * Draws a single stroke from (10,10) through (80,40) to (120,60). All three events share the
     * down time t, so they form one gesture, and their event times rise by 10 ms each.
     */
    private static void trazar(View panel) {
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80f, 40f, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120f, 60f, 0));
    }

    @Test
    public void signedPadReturnsDoneAndThePngPath() {
        CapturarFirmaActivity activity = abrir();
        trazar(activity.findViewById(R.id.panelFirma));
        activity.findViewById(R.id.btnGuardarFirma).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent resultado = shadowOf(activity).getResultIntent();
        assertEquals("done", resultado.getExtras().getString("status"));
        File png = new File(resultado.getExtras().getString("imgSrc"));
        assertTrue(png.exists());
        // The prefix is expected to carry the tipo_firma extra in lower case, so "Entrega" gives
        // "firma_entrega_".
        assertTrue(png.getName().startsWith("firma_entrega_"));
        assertTrue(png.getName().endsWith(".png"));
        assertTrue(png.length() > 0);
    }

    @Test
    public void blankPadIsRefusedAndCancelReportsCancel() {
        CapturarFirmaActivity activity = abrir();
        activity.findViewById(R.id.btnGuardarFirma).performClick();
        // With nothing drawn, save must leave the activity open and set no result.
        assertFalse(activity.isFinishing());

        trazar(activity.findViewById(R.id.panelFirma));
        // Clearing after a stroke must make the pad count as blank again, so the next save is
        // refused as well.
        activity.findViewById(R.id.btnLimpiarFirma).performClick();
        activity.findViewById(R.id.btnGuardarFirma).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnCancelarFirma).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("cancel", shadowOf(activity).getResultIntent().getStringExtra("status"));
    }
}
