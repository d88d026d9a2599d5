/*
 * Opens the older product detail screen with a product passed in the Intent, using the product
 * class name as the key, and checks the labels it shows. A session is first started against the
 * SgfensServer stub, and the database file is deleted after the test.
 */
package com.alrerix.fensmovil.vista.productos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The legacy product detail shows the product's prices and stock, the stock in pieces by its
 * breakdown, and hides the bulk block for a product sold by the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class DetalleProductoActivityTest {

    @After
    public void borrarBaseDeDatos() {
        Configuration config = new Configuration(RuntimeEnvironment.getApplication());
        SQLiteDatabase.deleteDatabase(new File(config.getRepositorioBD(), config.getBdName()));
    }

    private static String texto(DetalleProductoActivity detalle, int id) {
        return ((TextView) detalle.findViewById(id)).getText().toString();
    }

    @Test
    public void muestraPreciosYStockEnPiezas() throws Exception {
        try (SgfensServer server = SgfensServer.iniciar()) {
            SesionDePrueba.iniciarSesion(server);
            ConceptoMovil agua = new ConceptoMovil();
            agua.setIdConcepto(501);
            agua.setNombre("Agua 1 L");
            agua.setMarca("Pura");
            agua.setPrecio(10);
            // A stock of 3 and a warehouse stock of 20, with a breakdown of 12 pieces, give the
            // piece totals checked below: 3 × 12 = 36.00 and 20 × 12 = 240.00.
            agua.setStock(3);
            agua.setStockAlmacen(20);
            agua.setDesglose_piezas(12);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleProductoActivity.class)
                    .putExtra("com.alrerix.fensmovil.dto.ConceptoMovil", agua);
            DetalleProductoActivity detalle = Robolectric.buildActivity(DetalleProductoActivity.class, intent).setup().get();

            assertEquals("Agua 1 L", texto(detalle, R.id.lblNombre));
            // Only the ending is checked, so whatever is printed before 10.00 does not matter.
            assertTrue(texto(detalle, R.id.lblPrecioUnitario).endsWith("10.00"));
            assertEquals("36.00", texto(detalle, R.id.lblEquialenciaActual));
            assertEquals("240.00", texto(detalle, R.id.lblEquivalenciaAlmacen));
            // No bulk data is set on this product, and the bulk block must be GONE, not merely
            // invisible.
            assertEquals(View.GONE, detalle.findViewById(R.id.infoGranelLayout).getVisibility());
        }
    }
}
