/*
 * Shows a star-rating screen whose text can be replaced by the "mensaje" intent extra; confirming
 * with a rating above zero thanks the user and closes the activity.
 */
package com.alrerix.fensmovil.vista;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;

/**
 * Pantalla de calificación de la app, abierta por la notificación push de calificación
 * (MyFirebaseMessagingService) con el extra "id_notificacion".
 */
public class CalificarApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calificar_app);
        String mensaje = getIntent().getStringExtra("mensaje");
        // A missing extra or the placeholder "mensaje_recibido" leaves the layout's default text
        // in place.
        if (mensaje != null && !mensaje.equals("mensaje_recibido")) {
            ((TextView) findViewById(R.id.lblCalificarMensaje)).setText(mensaje);
        }
        findViewById(R.id.btnCalificar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float calificacion = ((RatingBar) findViewById(R.id.ratingCalificar)).getRating();
                // An untouched RatingBar reports 0, so the user must pick at least one star before
                // the screen closes.
                if (calificacion <= 0) {
                    Toast.makeText(CalificarApp.this, "Selecciona una calificación", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(CalificarApp.this, "Gracias por tu calificación", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
