/*
 * Renders the credit balance and the log from local tables as soon as onCreate runs, then starts
 * the download. actualizaDatos rebuilds both views from scratch each time, so calling it again
 * after the tables change replaces everything shown.
 */
package com.alrerix.fensmovil.vista.utilidades.consumodatos;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.services.CallWsTask_GetBitacoraCreditosByEmpleado;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Operating-credit log: the purchases and consumptions stored locally, refreshed from the server
 * when the screen opens (CallWsTask_GetBitacoraCreditosByEmpleado calls actualizaDatos back).
 */
public class DetalleConsumoCreditosActivity extends Activity {

    private TextView lblCreditos;
    private ListView listBitacora;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_consumo_creditos);
        setTitle("Bitácora de créditos");
        lblCreditos = (TextView) findViewById(R.id.lblCreditos);
        listBitacora = (ListView) findViewById(R.id.listBitacora);

        // Drawn before the download starts, so stored data shows while the task runs.
        actualizaDatos();

        CallWsTask_GetBitacoraCreditosByEmpleado task = new CallWsTask_GetBitacoraCreditosByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_GetBitacoraCreditosByEmpleado.PARENT_ACTIVITY_DETALLE_CONSUMO);
        task.execute();
    }

    /**
     * Shows the balance and the log rows the local tables hold now.
     */
    public void actualizaDatos() {
        DatosCorboMovil datosCobro = new DatosCobroMovilBO(this).getDatosCobro();
        // With no stored payment data, the balance shows as 0.
        int creditos = datosCobro != null ? datosCobro.getCreditos() : 0;
        lblCreditos.setText("Créditos de operación disponibles: " + creditos);

        List<String> renglones = new ArrayList<String>();
        // Starts as an empty list, so if the query fails the loop below sees an empty list rather
        // than null.
        List<BitacoraCreditoOperacionMovil> bitacora = new ArrayList<BitacoraCreditoOperacionMovil>();
        try {
            bitacora = new BitacoraCreditoOperacionMovilDaoImpl(this)
                    .findByDynamicWhere(" id_bitacora_creditos_operacion_movil>0 ORDER BY fecha_hora DESC ");
        } catch (Exception e) {
            // A query failure is only printed; the screen still shows the balance with an empty
            // log.
            e.printStackTrace();
        }
        for (BitacoraCreditoOperacionMovil registro : bitacora) {
            // A row without a date begins with an empty first line.
            String fecha = registro.getFechaHora() != null ? DateManage.dateTimeToHumanReadableString(registro.getFechaHora()) : "";
            // Each entry is one multi-line string: the date on the first line, then credits and
            // amount, then the comment on a third line when one exists.
            renglones.add(fecha + "\nCréditos: " + registro.getCantidad()
                    + "   Monto: " + Converter.doubleToStringFormatMexico(registro.getMontoOperacion())
                    + (registro.getComentarios() != null ? "\n" + registro.getComentarios() : ""));
        }
        // A new adapter replaces the list's contents on every call.
        listBitacora.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, renglones));
    }
}
