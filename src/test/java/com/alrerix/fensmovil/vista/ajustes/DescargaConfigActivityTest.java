/*
 * Opens the download settings screen with no login or server. It enters the record counts for
 * products, orders and clients and saves through the screen's handler. A product count of 20 is
 * refused with the minimum-of-50 message, and the screen stays open. A count of 500 finishes the
 * screen and is stored as the download amount of progress row 1.
 */
package com.alrerix.fensmovil.vista.ajustes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ProgresoDescargaMovilDaoImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Records per download: out of bounds is refused with its message, within bounds is stored. */
@RunWith(RobolectricTestRunner.class)
public class DescargaConfigActivityTest {

    /**
     * Fills the three fields and calls the save handler directly. The same activity is reused, so
     * each call overwrites the values entered before.
     */
    private static void capturar(DescargaConfigActivity a, String productos, String pedidos, String clientes) {
        ((EditText) a.findViewById(R.id.txtProductosCantidad)).setText(productos);
        ((EditText) a.findViewById(R.id.txtPedidosCantidad)).setText(pedidos);
        ((EditText) a.findViewById(R.id.txtClientesCantidad)).setText(clientes);
        a.btnGuardar_click(null);
    }

    @Test
    public void guardaSoloCantidadesDentroDeLimites() {
        DescargaConfigActivity a = Robolectric.buildActivity(DescargaConfigActivity.class).setup().get();

        capturar(a, "20", "100", "100");
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        String mensaje = String.valueOf(org.robolectric.Shadows.shadowOf(alerta).getMessage());
        assertTrue(mensaje, mensaje.contains("El mínimo de descarga de productos es 50"));
        // A refused save leaves the screen open, so the second attempt runs on the same activity.
        assertFalse(a.isFinishing());

        capturar(a, "500", "100", "100");
        assertTrue(a.isFinishing());
        // Row 1 of the download progress table now holds the 500 entered for products.
        assertEquals(500, new ProgresoDescargaMovilDaoImpl(a).getProgresoDescarga(1).getCantidadDescarga());
    }
}
