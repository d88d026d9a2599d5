/*
 * Shows the details of one lot: five text views are looked up by id, then each is filled with the
 * string extra of the launching Intent that has the matching key.
 */
package com.alrerix.fensmovil.vista.lotes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrerix.fensmovil.R;

public class DetalleLote extends AppCompatActivity {

    private TextView concepto;
    private TextView lote;
    private TextView registro;
    private TextView caducidad;
    private TextView existencia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_lote);

        // Must run before the setText calls below, because the fields stay null until they are
        // looked up here.
        initControlls();

        Intent intent = getIntent();

        // Keys are case-sensitive and must match what the caller put; a missing extra comes back
        // null, and setText(null) leaves that view empty.
        String valConcepto = intent.getStringExtra("Concepto");
        String valLote = intent.getStringExtra("Lote");
        String valRegistro = intent.getStringExtra("Registro");
        String valCaducidad = intent.getStringExtra("Caducidad");
        String valExistencia = intent.getStringExtra("Existencia");

        concepto.setText(valConcepto);
        lote.setText(valLote);
        registro.setText(valRegistro);
        caducidad.setText(valCaducidad);
        existencia.setText(valExistencia);


    }

    /**
     * Binds each field to its view in activity_detalle_lote, so it is only meaningful after
     * setContentView.
     */
    public void initControlls(){
        concepto = (TextView)this.findViewById(R.id.Concepto);
        lote = (TextView)this.findViewById(R.id.Lote);
        registro = (TextView)this.findViewById(R.id.Registro);
        caducidad= (TextView)this.findViewById(R.id.Caducidad);
        existencia = (TextView)this.findViewById(R.id.Existencia);
    }
}
