/*
 * Shows the image file named by the "rutaImagen" extra in a full-screen ImageView and closes when
 * it is tapped.
 */
package com.alrerix.fensmovil.vista.include;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alrerix.fensmovil.R;

/**
 * Shows a stored image over the whole screen: the product lists open it with the file path in the
 * extra "rutaImagen"; a tap on the image closes it.
 */
public class VisualizadorImagenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visualizador_imagen);
		ImageView imagen = (ImageView) findViewById(R.id.imgVisualizador);
		String rutaImagen = getIntent().getStringExtra("rutaImagen");
		// Without the extra, the view stays empty but still closes on tap.
		// BitmapFactory.decodeFile returns null for a file it cannot decode, which also leaves the
		// view empty.
		if (rutaImagen != null) {
			imagen.setImageBitmap(BitmapFactory.decodeFile(rutaImagen));
		}
		imagen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
