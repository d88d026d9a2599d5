/*
 * Reads the total bytes and the start date from ConsumoDatosDaoImpl, and the per-process records
 * from ConsumoDatosBO, once in onCreate, and shows each amount in kilobytes. Nothing is refreshed
 * while the screen stays open.
 */
package com.alrerix.fensmovil.vista.utilidades.consumodatos;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Data consumption detail for contract accounts (tipoCobro other than 1): the bytes each sync
 * process has used since the first record, and their total.
 */
public class DetalleConsumoDatosProActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_consumo_datos);
        setTitle("Consumo de datos");

        ConsumoDatosDaoImpl dao = new ConsumoDatosDaoImpl(this);
        TextView lblTotal = (TextView) findViewById(R.id.lblTotalConsumo);
        TextView lblDesde = (TextView) findViewById(R.id.lblFechaInicial);
        lblTotal.setText("Total: " + kb(dao.getConsumoTotalDatos()));
        // With no start date, the label reads just "Desde: ".
        lblDesde.setText("Desde: " + (dao.getFechaInicial() != null ? dao.getFechaInicial() : ""));

        List<String> renglones = new ArrayList<String>();
        for (ConsumoDatosMovil consumo : new ConsumoDatosBO(this).findConsumos()) {
            renglones.add(consumo.getNombreProceso() + "\n" + kb(consumo.getBytesConsumidos()));
        }
        ((ListView) findViewById(R.id.listConsumos)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, renglones));
    }

    private static String kb(long bytes) {
        // Dividing by 1024.0 keeps the fraction, so 1536 bytes gives "1.50 KB"; the decimal
        // separator follows the device's default locale.
        return String.format("%.2f KB", bytes / 1024.0);
    }
}
