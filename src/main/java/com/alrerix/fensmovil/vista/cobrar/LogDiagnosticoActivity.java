/*
 * Loads every history row through the DAO, newest first, turns each into a three-line text row,
 * and shows the rows in a plain list with a count above it. A failed query leaves an empty list
 * instead of closing the screen.
 */
package com.alrerix.fensmovil.vista.cobrar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.HistorialMovilDaoImpl;
import com.alrerix.fensmovil.dto.HistorialMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Log viewer opened from the diagnostics screen: the actions and errors LOG stored in
 * historial_movil, newest first.
 */
public class LogDiagnosticoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_diagnostico);
        setTitle("Log");

        // Starts empty so that a query exception still renders zero records.
        List<HistorialMovil> historial = new ArrayList<HistorialMovil>();
        try {
            // The " 1=1" keeps the dynamic WHERE valid when only ordering is wanted.
            historial = new HistorialMovilDaoImpl(this).findByDynamicWhere(" 1=1 ORDER BY fecha_hora DESC ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> renglones = new ArrayList<String>();
        for (HistorialMovil h : historial) {
            // LOG writes type 2 for errors and type 1 for actions.
            String tipo = h.getTipo() == 2 ? "ERROR" : "ACCIÓN";
            String fecha = h.getFechaHora() != null ? DateManage.dateTimeToHumanReadableString(h.getFechaHora()) : "";
            // Each row shows type and date, then location and name, then the description.
            renglones.add(tipo + "  " + fecha + "\n" + h.getLocalizacion() + " - " + h.getNombre() + "\n" + h.getDescripcion());
        }
        ((TextView) findViewById(R.id.lblTotalLog)).setText(renglones.size() + " registros");
        ((ListView) findViewById(R.id.listLog)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, renglones));
    }
}
