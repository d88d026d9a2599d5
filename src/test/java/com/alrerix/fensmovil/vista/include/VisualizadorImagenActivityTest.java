/*
 * Checks that the image viewer decodes the file named by the "rutaImagen" extra into its
 * ImageView, and finishes when that view is tapped.
 */
package com.alrerix.fensmovil.vista.include;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alrerix.fensmovil.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The product image viewer shows the stored image the product lists pass to it and closes on a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VisualizadorImagenActivityTest {

    /**
     * TemporaryFolder creates a fresh folder for each test and deletes it afterwards, so the image
     * file never outlives the test.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void muestraLaImagenGuardadaYSeCierraAlTocarla() throws Exception {
        File imagen = carpeta.newFile("concepto_1.png");
        try (FileOutputStream out = new FileOutputStream(imagen)) {
            // Writes a real 40x30 PNG, so the viewer has a decodable bitmap rather than an empty
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisualizadorImagenActivity.class)
                .putExtra("rutaImagen", imagen.getPath());
        VisualizadorImagenActivity pantalla = Robolectric.buildActivity(VisualizadorImagenActivity.class, intent).setup().get();

        ImageView vista = pantalla.findViewById(R.id.imgVisualizador);
        // A non-null drawable shows that the file at the given path was decoded and set on the
        // view.
        assertNotNull(vista.getDrawable());
        // A tap on the image itself must finish the activity.
        vista.performClick();
        assertTrue(pantalla.isFinishing());
    }
}
