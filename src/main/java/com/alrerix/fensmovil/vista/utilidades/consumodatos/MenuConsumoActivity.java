/*
 * Shows the stored operating-credit balance and reads it again each time the screen comes back to
 * the front. Its two public handlers open the credit purchase screen and the credit log screen.
 */
package com.alrerix.fensmovil.vista.utilidades.consumodatos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.dto.DatosCorboMovil;

/**
 * Consumption menu for prepaid accounts (tipoCobro 1): shows the operating credits left and opens
 * the credit purchase and the credit log.
 */
public class MenuConsumoActivity extends Activity {

    private TextView lblCreditos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_consumo);
        setTitle("Consumo");
        lblCreditos = (TextView) findViewById(R.id.lblCreditos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a purchase or a downloaded log shows the balance it left.
        DatosCorboMovil datosCobro = new DatosCobroMovilBO(this).getDatosCobro();
        // With no stored payment data, the balance shows as 0.
        int creditos = datosCobro != null ? datosCobro.getCreditos() : 0;
        lblCreditos.setText("Créditos de operación disponibles: " + creditos);
    }

    public void btnComprarCreditos_click(View view) {
        startActivity(new Intent(this, CompraCreditosActivity.class));
    }

    public void btnBitacoraCreditos_click(View view) {
        startActivity(new Intent(this, DetalleConsumoCreditosActivity.class));
    }
}
