/*
 * Shows an on-screen expense report for the session's employee and can send the same report to the
 * session's printing device. onCreate reads the session and the launching Intent's concept id and
 * start date, then calls initControls before fillControls, because fillControls writes into the
 * views that initControls looks up. fillControls queries validated, active expenses and keeps
 * those dated on or after the filter day. It totals them and builds table rows through
 * agregarEncabezado and agregarDetalle, grouped under concept headers. Printing first runs
 * recoverDeviceFromSesion, which may reconnect the device, and then hands the concept id and
 * filter date to ImpresionBO.
 */
package com.alrerix.fensmovil.vista.utilidades.gastos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.GastoConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoConceptoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReporteGastosActivity extends Activity {

    /**
     * Application object cast to DatosSesion; supplies the employee id in fillControls and the
     * printing device in imprimirDocumento.
     */
    private DatosSesion appSesion;

    private WsItemSucursal datosEmpresa;

    TableLayout tlDetalleConsumo;
    /**
     * Zero or less means no concept filter, so fillControls queries every concept and groups the
     * rows by active concept.
     */
    private int idConcepto = 0;
    /**
     * Starts as the current time and is replaced by the Intent extra; fillControls compares both
     * its calendar day and its full instant.
     */
    private Date fechaFiltro = new Date();

    private String terminalNum = "Sin Config. Gateway";

    TextView lblNombreVendedor, lblFechaPeriodo, lblFechaImpresion, lblTotalGastos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporte_gastos);
        // Session failures are logged and swallowed so the layout still loads; the fields then
        // keep their initial values.
        try{
            this.appSesion = (DatosSesion)getApplicationContext();
            terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
            datosEmpresa = appSesion.getDatosEmpresa();
        }catch (Exception e){
            LOG.e(this.getClass().getSimpleName(), "onCreate", "Errro al cargar los datos de la empresa", this);
        }
        try{
            // Missing extras fall back to concept 0 (all concepts) and the current time, which
            // makes the report cover only today.
            this.idConcepto = getIntent().getIntExtra("id_concepto", 0);
            this.fechaFiltro = new Date(getIntent().getLongExtra("fecha_filtro_long", new Date().getTime()));
        }catch (Exception e){
            LOG.e(this.getClass().getSimpleName(), "constructor", "Error al obtener los datos enviados "+e.getMessage(), this);
        }
        // Controls must be bound before fillControls calls setText on them and adds rows to the
        // table.
        this.initControls();
        this.fillControls();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void btnCancelar_click(View v) {
        finish();
    }

    public void btnImprimir_click(View v) {
        imprimirDocumento();
    }

    private void initControls(){
        lblNombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        lblFechaPeriodo = (TextView) findViewById(R.id.fechaFiltro);
        lblFechaImpresion = (TextView) findViewById(R.id.fechaImpresion);
        lblTotalGastos = (TextView) findViewById(R.id.importeEfectivo);
        tlDetalleConsumo = (TableLayout) findViewById(com.alrerix.demo.fensmovil.R.id.detalleCorteCaja);
    }

    private void fillControls(){
        String nombreEmpleado = "";
        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(this, this.appSesion.getIdEmpleado());
        EmpleadoMovil datosEmpleado = empleadoBO.getEmpleadoMovil();
        // The name is built only when all three parts are non-null; otherwise the label shows
        // "EMPLEADO: " followed by an empty string.
        if(datosEmpleado != null  && datosEmpleado.getNombre()!=null && datosEmpleado.getApellidoPaterno()!=null && datosEmpleado.getApellidoMaterno()!=null){
            try{
                nombreEmpleado = datosEmpleado.getNombre()+" "+datosEmpleado.getApellidoPaterno()+" "+datosEmpleado.getApellidoMaterno();
            }catch(Exception e){
                LOG.e(this.getClass().getSimpleName(), "fill", "Error al colocar nombre empleado", this);
            }
        }
        lblNombreVendedor.setText("EMPLEADO: "+nombreEmpleado);
        // The period always ends at the moment the screen is filled, whatever the filter date.
        lblFechaPeriodo.setText("Del "+ DateManage.dateToHumanReadableString(this.fechaFiltro)+" Al "+DateManage.dateToHumanReadableString(new Date()));
        lblFechaImpresion.setText("FECHA IMPRESION: "+ DateManage.dateTimeToHumanReadableString(new Date()));

        List<GastoMovil> listaGastos = new ArrayList<GastoMovil>();
        // With a positive concept id the query adds that concept to the validated, active
        // conditions; otherwise every validated, active expense is loaded.
        if(this.idConcepto>0){
            listaGastos = new GastoMovilDaoImpl(this).findByDynamicWhere(" validacion=1 AND id_estatus=1 AND id_concepto_gasto="+this.idConcepto);
        }else{
            listaGastos = new GastoMovilDaoImpl(this).findByDynamicWhere(" validacion=1 AND id_estatus=1");
        }

        double totalGastos = 0.0;
        List<GastoMovil> gastosList = new ArrayList<GastoMovil>();
        // Keeps expenses on the filter day or later and sums their amounts. For example, take a
        // filter on day D at 15:00. An expense on D at 09:00 matches by formatted day and is kept.
        // One on D-1 at 23:00 fails both tests and is dropped. One on D+1 is after the filter and
        // is kept.
        for(GastoMovil gastoMovil : listaGastos){
            Date fechaFiltroAux = this.fechaFiltro;
            Date hoy = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String fecha = sdf.format(hoy);
            String fecha2 = sdf.format(fechaFiltroAux);
            Log.d(":::::::::::::::::::::", "Valores, fecha: "+fecha2+"Hoy "+fecha);
            // Matching the formatted day first is what keeps expenses earlier in the filter day
            // than the filter's time of day; after() alone would drop them.
            if(sdf.format(gastoMovil.getFecha()).equals(fecha2)){
                Log.d("::::::","fechas iguales, entra aqui");
                gastosList.add(gastoMovil);
                totalGastos = totalGastos + gastoMovil.getMonto();
            }else{
                // The strict after() is only reached when the formatted day differs, so the filter
                // day is already handled by the branch above.
                if(gastoMovil.getFecha().after(fechaFiltroAux)){
                    Log.d("::::::","la fecha es posterior, entra aqui");
                    gastosList.add(gastoMovil);
                    totalGastos = totalGastos + gastoMovil.getMonto();
                }
            }
        }
        // The total is prefixed with the currency symbol from the application permissions and
        // formatted by Converter, and it includes every expense kept by the date filter.
        lblTotalGastos.setText(new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(totalGastos));
        //Imprimir los detalles
        if(gastosList.size()>0){
            // Single-concept mode adds one header and then a detail block per expense, in the
            // order the DAO returned them.
            if(this.idConcepto>0){
                this.agregarEncabezado(this.idConcepto);
                for(GastoMovil gastoMovil : gastosList){
                    this.agregarDetalle(gastoMovil.getMonto(), DateManage.dateTimeToHumanReadableString(gastoMovil.getFecha())
                            , gastoMovil.getComentario(), gastoMovil.getValidacion());
                }
            }else{
                // Headers follow the order of the active concepts the DAO returns. Expenses whose
                // concept is not in this list still count in the total but get no rows.
                List<GastoConceptoMovil> listaGastoConceptos = new GastoConceptoMovilDaoImpl(this).findByDynamicWhere(" id_estatus=1 ");
                for(GastoConceptoMovil gastoConceptoMovil : listaGastoConceptos){
                    // Set on the first matching expense, so each concept gets at most one header
                    // and concepts with no expenses get none.
                    boolean valECD = false;
                    for(GastoMovil gastoMovil : gastosList){
                        if(gastoMovil.getIdConcepto()==gastoConceptoMovil.getIdCatalogoGastos()){
                            valECD = true;
                            break;
                        }
                    }
                    if(valECD){
                        this.agregarEncabezado(gastoConceptoMovil.getIdCatalogoGastos());
                        for(GastoMovil gastoMovil : gastosList){
                            if(gastoMovil.getIdConcepto()==gastoConceptoMovil.getIdCatalogoGastos()){
                                this.agregarDetalle(gastoMovil.getMonto(), DateManage.dateTimeToHumanReadableString(gastoMovil.getFecha())
                                        , gastoMovil.getComentario(), gastoMovil.getValidacion());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set by recoverDeviceFromSesion and read by isDeviceConnectionActive, so it is null until a
     * print is attempted.
     */
    private Device device;
    public void imprimirDocumento(){
        if(recoverDeviceFromSesion()){
            // The progress dialog is cancelled in the finally block, so it closes whether printing
            // succeeds or throws.
            ProgressDialog pMensaje = ProgressDialog.show(this, "Espere", "Imprimiendo");
            ImpresionBO impresionBO = new ImpresionBO();
            try{
                impresionBO.setCopyReceipt(false);
                impresionBO.setParent_activity(this);//Actividad actual
                impresionBO.setDeviceP25(this.appSesion.getDeviceP25());
                // The printer receives the same concept id and filter date that drove the
                // on-screen table.
                impresionBO.printReporteGastos(this.idConcepto, this.fechaFiltro);
            }catch(Exception e){
                e.printStackTrace();
                AlertDialog aMensaje;
                // Any exception from ImpresionBO is shown to the user with its toString text
                // instead of ending the activity.
                aMensaje = MessageBox.infoBox(this, "Error de impresión", "Error al imprimir: "+e.toString(), 1);
                aMensaje.show();
            } finally{
                pMensaje.cancel();
            }
        }else{
            AlertDialog aMensaje;
            // Shown when recoverDeviceFromSesion returns false, including when no device is stored
            // in the session.
            aMensaje = MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1);
            aMensaje.show();
        }
    }

    /**
     * Appends two full-width rows to the table: an underscore separator line and then the concept
     * name looked up through GastoMovilBO.
     */
    private void agregarEncabezado(int idConcepto){
        TableRow tRow2 = new TableRow(this);
        TableRow.LayoutParams tRParams2 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f);
        tRow2.setLayoutParams(tRParams2);

        TextView tv21 = new TextView(this);
        tv21.setText("________________________________________");
        tv21.setTextColor(getResources().getColor(R.color.black_solid));
        tv21.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        TableRow.LayoutParams params3=(TableRow.LayoutParams)tv21.getLayoutParams();
        // A span of 3 matches the three cells of each detail row, so the separator stretches
        // across the whole table.
        params3.span=3;
        tv21.setGravity(Gravity.CENTER);
        tv21.setLayoutParams(params3);
        tRow2.addView(tv21);
        tlDetalleConsumo.addView(tRow2,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow tRow = new TableRow(this);
        TableRow.LayoutParams tRParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f);
        tRow.setLayoutParams(tRParams);

        // The header shows the name text for the id passed in, not the id itself.
        String conceptoGasto = new GastoMovilBO(this).getNombreConceptoById(idConcepto);
        TextView tv2 = new TextView(this);
        tv2.setText(""+conceptoGasto);
        tv2.setTextColor(getResources().getColor(R.color.black_solid));
        tv2.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        TableRow.LayoutParams params2=(TableRow.LayoutParams)tv2.getLayoutParams();
        params2.span=3;
        tv2.setGravity(Gravity.LEFT);
        tv2.setLayoutParams(params2);
        tRow.addView(tv2);
        tlDetalleConsumo.addView(tRow,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends four rows per expense: a row with a blank cell, the date and the amount, a
     * full-width comment row, a hidden empty row, and a "---" divider.
     */
    private void agregarDetalle(double montoGasto, String fechaGasto, String comentario, int validado){
        TableRow tRow = new TableRow(this);
        TableRow.LayoutParams tRParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f);
        tRow.setLayoutParams(tRParams);

        // The empty first cell shifts the date and amount one column right, so they sit indented
        // under the concept header.
        TextView tv1 = new TextView(this);
        tv1.setText("");
        tv1.setTextColor(getResources().getColor(R.color.black_solid));
        tv1.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        tRow.addView(tv1);

        TextView tv2 = new TextView(this);
        tv2.setText(fechaGasto);
        tv2.setTextColor(getResources().getColor(R.color.black_solid));
        tv2.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        tRow.addView(tv2);

        TextView tv3 = new TextView(this);
        // Each call builds a new PermisoAplicacionMovilBO to get the currency symbol, so the
        // lookup repeats for every expense row.
        tv3.setText(""+new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(montoGasto));
        tv3.setTextColor(getResources().getColor(R.color.black_solid));
        tv3.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        tRow.addView(tv3);

        tlDetalleConsumo.addView(tRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow tRow2 = new TableRow(this);
        TableRow.LayoutParams tRParams2 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f);
        tRow2.setLayoutParams(tRParams2);

        TextView tv21 = new TextView(this);
        // String concatenation turns a null comment into the text "null" rather than throwing.
        tv21.setText("" + comentario);
        tv21.setTextColor(getResources().getColor(R.color.black_solid));
        tv21.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        TableRow.LayoutParams params2=(TableRow.LayoutParams)tv21.getLayoutParams();
        params2.span=3;
        tv21.setGravity(Gravity.CENTER);
        tv21.setLayoutParams(params2);
        tRow2.addView(tv21);
        tlDetalleConsumo.addView(tRow2,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow tRow5 = new TableRow(this);
        TableRow.LayoutParams tRParams5 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f);
        tRow5.setLayoutParams(tRParams5);

        TextView tv5 = new TextView(this);
        tv5.setText("");
        // GONE keeps this row from taking any space in the table.
        tv5.setVisibility(View.GONE);
        tv5.setTextColor(getResources().getColor(R.color.black_solid));
        tv5.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        TableRow.LayoutParams params5=(TableRow.LayoutParams)tv5.getLayoutParams();
        params5.span=3;
        tv5.setGravity(Gravity.CENTER);
        tv5.setLayoutParams(params2);
        tRow5.addView(tv5);
        tlDetalleConsumo.addView(tRow5,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        TableRow tRow3 = new TableRow(this);
        TableRow.LayoutParams tRParams3 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f);
        tRow3.setLayoutParams(tRParams3);

        TextView tv4 = new TextView(this);
        tv4.setText("---");
        tv4.setTextColor(getResources().getColor(R.color.black_solid));
        tv4.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1f));
        TableRow.LayoutParams params4=(TableRow.LayoutParams)tv4.getLayoutParams();
        params2.span=3;
        tv4.setGravity(Gravity.CENTER);
        tv4.setLayoutParams(params2);
        tRow3.addView(tv4);
        tlDetalleConsumo.addView(tRow3,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns true only when the session device is non-null and reports an active connection,
     * either at once or after one connect attempt. Any exception along the way yields false.
     */
    public boolean recoverDeviceFromSesion(){
        boolean conectada = false;
        try{
            DatosSesion appSesion1 = (DatosSesion) getApplicationContext();
            // If the application context is not usable as a session, the session is rebuilt from
            // saved preferences through DatosSesionBO.
            if (appSesion1 == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                appSesion1 = datosSesionBO.getAppSesion();
            }
            // Stored in the field so isDeviceConnectionActive checks this device rather than any
            // earlier one.
            this.device = appSesion1.getDeviceP25();
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
                conectada = true;
            } else {
                try {
                    if (device != null) {
                        // Exactly one connect attempt is made; the connection state is then
                        // checked again instead of trusting connect() to have succeeded.
                        device.connect();
                        if (isDeviceConnectionActive()) {
                            conectada = true;
                        } else {
                            conectada = false;
                        }
                    }else{
                        conectada = false;
                    }
                } catch (Exception e) {
                    Log.d("VentaRapidaActivity", e.toString());
                    conectada = false;
                }
            }
        }catch (Exception e){
            conectada = false;
        }
        return conectada;
    }

    /**
     * Returns false for a null device, so callers can check the connection before
     * recoverDeviceFromSesion has set the field.
     */
    public boolean isDeviceConnectionActive() {
        if (device != null) {
            return device.isConectionActive();
        } else {
            return false;
        }
    }
}
