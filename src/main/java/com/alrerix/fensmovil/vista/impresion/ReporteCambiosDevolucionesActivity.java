/*
 * Shows and prints a report of the product returns and exchanges stored on the device for one day.
 * onCreate reads the session application object, the print permission and a report date from the
 * launching intent, then fillControls queries returns (type 1) and exchanges (type 2) for that
 * date and adds two table rows per record to the matching TableLayout. Printing starts in
 * btnImprimir_click, which checks the permission and asks for a copy count; imprimirDocumento then
 * needs a connected printer from recoverDeviceFromSesion before handing each copy to ImpresionBO
 * on the main looper. The device field is shared by recoverDeviceFromSesion and
 * isDeviceConnectionActive, and fechaFiltro drives both the on-screen tables and the printed
 * report.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReporteCambiosDevolucionesActivity extends AppCompatActivity {

    /**
     * Printer taken from the session; written by recoverDeviceFromSesion, and by
     * isDeviceConnectionActive when it is still null, then read by the connection check.
     */
    private Device device;
    /**
     * Loaded in onCreate; btnImprimir_click offers printing only when its print access flag equals
     * 1.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;
    // Datos Empresa
    private WsItemSucursal datosEmpresa;
    private TextView noTerminal;
    /**
     * Header text for the terminal; the default stands only until onCreate replaces it with the
     * session's terminal pin passed through getValidString.
     */
    private String terminalNum = "Sin Config. Gateway";
    private TextView nombreEmpresa, nombreVendedor, fechaHora;
    private TableLayout detalleDevoluciones, detalleCambios;
    // Datos Sesion
    private DatosSesion appSesion;
    /**
     * Report day used by the table queries and passed on to the printed report.
     */
    private Date fechaFiltro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order: session, permissions, terminal, company and date first,
        // then initControls and fillControls, because fillControls reads all of those fields and
        // writes into the views that initControls looks up.
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reporte_cambios_devoluciones);
        // The application object is cast to DatosSesion, so the app's Application class has to be
        // DatosSesion or this cast throws.
        appSesion = (DatosSesion) getApplicationContext();
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        if (appSesion == null) {
            Toast.makeText(this, "Error al leer los datos de sesión, reinicie la aplicación", Toast.LENGTH_SHORT).show();
            this.finish();
        }
        terminalNum = StringManage.getValidString(appSesion.getDispositivoEmpleado().getTerminal_pin());
        datosEmpresa = appSesion.getDatosEmpresa();
        try {
            // When the intent has no "fecha_filtro_long" extra, getLongExtra returns the current
            // time in milliseconds, so the report covers today.
            fechaFiltro = new Date(getIntent().getLongExtra("fecha_filtro_long", (new Date()).getTime()));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra" + e.toString());
        }

        initControls();
        fillControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_reporte_cambios_devoluciones, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // The settings item opens the printer configuration screen.
            case R.id.action_settings:
                startActivity(new Intent(this, ConfigImpresoraActivity.class));
                return true;
            case android.R.id.home:
                // Up navigation goes to the parent activity declared for this screen and ends this
                // one in the same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes a View so it can be bound as a click handler from the layout. Only an access flag of
     * exactly 1 leads to the copy prompt; any other value shows the dialog below and nothing is
     * printed.
     */
    public void btnImprimir_click(View v) {
        if(permisoAplicacionMovil.getAccesoImpresion() == 1) {
            confirmaNumeroCopias(fechaFiltro);
        } else {
            // Both the close icon and the Aceptar button only dismiss this dialog.
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas nubeventa")
                    .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    })
                    .addButton(
                            "Aceptar",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_red, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .show();

        }
    }

    public void btnCancelar_click(View v) {
        // Closes the report without printing.
        this.finish();
    }

    /**
     * Inicializa los controles visuales
     */
    private void initControls() {
        // The four header views and the two tables found here are all written by fillControls, so
        // this method has to run first.
        nombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        nombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        fechaHora = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        noTerminal = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.noTerminal);
        detalleDevoluciones = (TableLayout) findViewById(R.id.detalleDevoluciones);
        detalleCambios = (TableLayout) findViewById(R.id.detalleCambios);
    }

    /**
     * Llena controles visuales con datos
     */
    private void fillControls() {
        // The employee is looked up by the session's employee id. The full name is built only when
        // the record and all three name parts are non-null; otherwise the label reads just
        // "EMPLEADO: ".
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this, appSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        String nombreCompleto = "";
        nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null &&
                empleadoMovil.getApellidoMaterno() != null) {
            nombreCompleto = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        nombreVendedor.setText("EMPLEADO: " + nombreCompleto);
        fechaHora.setText("FECHA:" + DateManage.dateToHumanReadableString(fechaFiltro));
        // toUpperCase applies only to the literal prefix, so a pin "t01" is shown as "TERMINAL
        // [t01]" and the pin keeps its own case.
        noTerminal.setText("Terminal [".toUpperCase() + terminalNum + "]");

        // Errors from both queries are logged under the Datasource class's simple name.
        String TAG = Datasource.class.getSimpleName();

        // Datos Devoluciones
        DevolucionMovilDaoImpl daoDev = new DevolucionMovilDaoImpl(this);
        List<DevolucionMovil> listaDevolucioones = new ArrayList<>();
        List<DevolucionMovil> listaCambios = new ArrayList<>();
        // The base filter keeps rows with a positive id. With a date set, fecha_devolucion is
        // matched with LIKE against the formatted date followed by a space and "%", so any stored
        // time on that day qualifies.
        String where = "id_movil_devolucion>0 ";
        if (fechaFiltro != null) {
            where = "id_movil_devolucion>0 " +
                    " AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaFiltro) + " %'";
        }
        try {
            // Each query has its own try block, so if one fails that list stays empty and a toast
            // is shown, while the other table still fills.
            listaDevolucioones = daoDev.findByWhere(where + " AND id_tipo_devolucion=1");
        } catch (Exception e) {
            android.util.Log.v(TAG, "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(this, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        try {
            listaCambios = daoDev.findByWhere(where + " AND id_tipo_devolucion=2");
        } catch (Exception e) {
            android.util.Log.v(TAG, "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(this, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        ConceptoMovilBO conceptoMovilBoRows = new ConceptoMovilBO(this);
        ConceptoMovil conceptoDtoTmp = null; // Concepto Dev y Cambio
        // Each return's product is looked up by its server concept id, and that ConceptoMovil is
        // handed to the row builder together with the record.
        for (DevolucionMovil devMOvDto : listaDevolucioones) {
            conceptoDtoTmp = conceptoMovilBoRows.findByServerConcepto(devMOvDto.getIdConcepto());
            agregarDetalleTablaDevoluciones(devMOvDto, conceptoDtoTmp);
        }

        ConceptoMovil conceptoOriginalDtoTmp = null; // Concepto Dev y Cambio
        ConceptoMovil conceptoIntercambioDtoTmp = null; // Concepto Dev y Cambio
        for (DevolucionMovil devMOvDto : listaCambios) {
            // Exchanges whose delivered product id is zero or negative are skipped and never
            // shown.
            if(devMOvDto.getIdConceptoEntregado() > 0) {
                // The original product is found by server concept id, but the delivered product by
                // mobile concept id, so the two ids come from different lookups.
                conceptoOriginalDtoTmp = conceptoMovilBoRows.findByServerConcepto(devMOvDto.getIdConcepto());
                conceptoIntercambioDtoTmp = conceptoMovilBoRows.findByMovilConcepto(devMOvDto.getIdConceptoEntregado());
                agregarDetalleTablaCambios(devMOvDto, conceptoOriginalDtoTmp, conceptoIntercambioDtoTmp);
            }
        }
    }

    /**
     * Select Producto Apto, No Apto, Total, Diferencia a Favor Contra
     */
    private void agregarDetalleTablaDevoluciones(DevolucionMovil devMovilDto, ConceptoMovil conceptoDto) {
        TableRow fila;
        TextView columna;
        // The value is cast to int before the switch, so 1.0 and 1.9 both give "Favor", 2.x gives
        // "Contra", and 0 or any other value gives "=".
        int act = (int) devMovilDto.getDiferenciaFavor();
        String statusSincroniza = "=";
        switch (act) {
            case 1:
                statusSincroniza = "Favor";
                break;
            case 2:
                statusSincroniza = "Contra";
                break;
            default:
                statusSincroniza = "=";
                break;
        }
        // The classification text comes from DevolucionMovilBO and is shown on the second row of
        // this record.
        String claseString = new DevolucionMovilBO(this).getDescripcionClasificacion(devMovilDto);
        fila = new TableRow(this);
        // Each return adds two rows: first five cells of weight 1 (description, fit, unfit, total,
        // difference), then one row holding the classification.
        fila.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));

        //Descripcion del producto /////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        // getValidString runs first, and its result goes to getExactString with a length of 14 and
        // a space filler before it is shown.
        columna.setText(StringManage.getExactString(StringManage.getValidString(conceptoDto.getDescripcion()), 14, ' ', 2));
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        //Apto ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        // Each quantity and amount cell is formatted with doubleToStringFormatMexicoRound and
        // right-aligned, so the numbers line up.
        columna.setText(Converter.doubleToStringFormatMexicoRound(devMovilDto.getApto()));
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        //No Apto ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(Converter.doubleToStringFormatMexicoRound(devMovilDto.getNoApto()));
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        //Total ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(Converter.doubleToStringFormatMexicoRound(devMovilDto.getMontoResultant()));
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        //Diferencia a Favor Contra ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(statusSincroniza);
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        TableRow fila2 = new TableRow(this);
        fila2.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));

        //Info Class ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(" > " + claseString);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 5f));
        fila2.addView(columna);

        // The main row is added before the classification row, so each return shows as a pair and
        // pairs follow the query order.
        detalleDevoluciones.addView(fila, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        detalleDevoluciones.addView(fila2, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Select Producto Apto, Total, Diferencia a Favor Contra, y producto entregado con su cantidad
     */
    private void agregarDetalleTablaCambios(DevolucionMovil devMovilDto, ConceptoMovil conceptoOriginalDto, ConceptoMovil conceptoIntercambioDto) {
        TableRow fila;
        TextView columna;
        // Same favor/contra mapping as the returns table: the cast value 1 gives "Favor", 2 gives
        // "Contra", anything else gives "=".
        int act = (int) devMovilDto.getDiferenciaFavor();
        String statusSincroniza = "=";
        switch (act) {
            case 1:
                statusSincroniza = "Favor";
                break;
            case 2:
                statusSincroniza = "Contra";
                break;
            default:
                statusSincroniza = "=";
                break;
        }
        // The first row of an exchange has four cells (original product, fit, total, difference),
        // with no unfit column, unlike the returns table.
        fila = new TableRow(this);
        fila.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));

        //Descripcion del producto /////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(StringManage.getExactString(StringManage.getValidString(conceptoOriginalDto.getDescripcion()), 14, ' ', 2));
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        //Apto ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(Converter.doubleToStringFormatMexicoRound(devMovilDto.getApto()));
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        //Total ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(Converter.doubleToStringFormatMexicoRound(devMovilDto.getMontoResultant()));
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        //Diferencia a Favor Contra ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(statusSincroniza);
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila.addView(columna);

        TableRow fila2 = new TableRow(this);
        fila2.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));

        //Descripcion del producto /////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        // The delivered product goes on the second row, prefixed with "  > " so it reads as part
        // of the row above.
        columna.setText("  > " + StringManage.getExactString(StringManage.getValidString(conceptoIntercambioDto.getDescripcion()), 14, ' ', 2));
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila2.addView(columna);

        //Cantidad Intercambio ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        // The quantity shown under the delivered product comes from getCantidadDevuelta.
        columna.setText(Converter.doubleToStringFormatMexicoRound(devMovilDto.getCantidadDevuelta()));
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila2.addView(columna);

        //Columna vacia
        columna = new TextView(this);
        columna.setText(" ");
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila2.addView(columna);

        //Columna vacia ////////////////////////////////////////////////////////////////////
        columna = new TextView(this);
        columna.setText(" ");
        columna.setGravity(Gravity.RIGHT);
        columna.setTextColor(getResources().getColor(R.color.black_solid));
        columna.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        fila2.addView(columna);

        // Rows are added in pairs, main row first, in the order of the exchange query.
        detalleCambios.addView(fila, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        detalleCambios.addView(fila2, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Pide al usuario confirmación de número copias a imprimir
     */
    public void confirmaNumeroCopias(final Date fechaFiltro) {
        // Builds the copy-count prompt. fechaFiltro is final so the button listener can capture it
        // and pass it on to imprimirDocumento.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Copias");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        // The numeric keyboard is shown and the field is prefilled with "1", so pressing Aceptar
        // at once prints a single copy.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // The text must pass GenericValidator.isNumeric with the arguments 1, 1 before it
                // is parsed; text it rejects only shows the invalid-quantity toast.
                if (new GenericValidator().isNumeric(value, 1, 1)) {
                    int copias = Integer.parseInt(value);
                    // Example: "3" prints three copies, while "5" shows "Máximo 4 copias!" and
                    // closes the dialog without printing.
                    if (copias <= 4) {
                        imprimirDocumento(copias, fechaFiltro);
                    } else {
                        Toast.makeText(ReporteCambiosDevolucionesActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(ReporteCambiosDevolucionesActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Se encarga de imprimir el documento
     *
     */
    public void imprimirDocumento(int copias, Date fechaFiltro) {
        // Printing starts only when recoverDeviceFromSesion reports a device with an active
        // connection; otherwise only the disconnected-printer message box is shown.
        if (this.recoverDeviceFromSesion()) {
            // Each copy is posted to the main loop, so the progress dialog draws and the screen
            // keeps answering while printing.
            final ProgressDialog pDialog = ProgressDialog.show(this, "Espere", "Imprimiendo " + copias + " copias");

            final ImpresionBO impresionBO = new ImpresionBO();
            // The flag starts false so the first pass prints without the copy mark; the runnable
            // switches it on after that pass.
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            // ImpresionBO gets the session's device, the same object recoverDeviceFromSesion just
            // checked or connected.
            impresionBO.setDeviceP25(appSesion.getDeviceP25());
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // The counter lives in the runnable, so each re-post goes on with the same count.
                // Example with copias 2: the first run prints and sets i to 1, the second prints
                // and sets i to 2, and the third finds 2 < 2 false and closes the dialog; with
                // copias 0 the first run closes it at once.
                private int i = 0;

                @Override
                public void run() {
                    try {
                        if (i++ < copias) {
                            // This runs on the main thread, so the screen cannot respond while a
                            // single print call is running; the delays between copies are what let
                            // it redraw.
                            impresionBO.printReporteDevolucionesCambios(fechaFiltro);
                            impresionBO.setCopyReceipt(true); // Habilitar despúes de la primer copia
                            // A 10-second pause follows every copy, including the last one, so printing 4
                            // copies keeps the progress dialog up for at least 40 seconds.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // When a print call throws, the early return is skipped, so no further
                        // copy is posted after the error box.
                        MessageBox.infoBox(ReporteCambiosDevolucionesActivity.this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
                    }
                    // The progress dialog is closed after the last copy, and also when a print call
                    // throws.
                    pDialog.cancel();
                }
            });
        } else {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }
    }

    /**
     * Recupera la referencia local del dispositivo impresora conectado desde datosSesion y lo asigna
     */
    public boolean recoverDeviceFromSesion() {
        // Returns true only when a device exists and reports an active connection, either already
        // or after one connect attempt. Any other path, including an exception anywhere in the
        // method, returns false.
        boolean resultado = false;
        try {
            // This local appSesion hides the field; when it is null the session is rebuilt from
            // saved preferences through DatosSesionBO.
            DatosSesion appSesion = (DatosSesion) this.getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO datosSesion = new DatosSesionBO(this, this);
                datosSesion.loadPreferences();
                appSesion = datosSesion.getAppSesion();
            }
            // Stored in the field because isDeviceConnectionActive reads this.device rather than
            // the session.
            this.device = appSesion.getDeviceP25();
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + this.device.toString());
            } else {
                try {
                    if (this.device == null) {
                        return resultado;
                    }
                    // After connect, the connection is checked again through
                    // isDeviceConnectionActive, and only a live connection lets the method reach
                    // true.
                    this.device.connect();
                    if (!isDeviceConnectionActive()) {
                        return resultado;
                    }
                } catch (Exception e) {
                    Log.d("VentaRapidaActivity", e.toString());
                    return resultado;
                }
            }
            resultado = true;
        } catch (Exception e) {
        }
        return resultado;
    }

    /**
     * Indica si hay un dispositivo de impresión con conexión activa
     */
    public boolean isDeviceConnectionActive() {
        // The session rebuild below runs only when no device is held yet. The result is true only
        // when a device is present and isConectionActive returns true.
        if (this.device == null) {
            DatosSesion appSesion = (DatosSesion) this.getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO datosSesion = new DatosSesionBO(this.getApplicationContext(), null);
                datosSesion.loadPreferences();
                this.device = appSesion.getDeviceP25();
                if (device != null) {
                    // For printer type 2, after a successful connect, a GenericPrinter built with
                    // ImpresionBO.getP25TimePowerOff() is appended, printed and cleared, and the
                    // device is stored back into the session.
                    if (device.getTipoImpresora() == 2) {
                        if (device.connect()) {
                            GenericPrinter p = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                            device.append(p);
                            device.print();
                            device.clearPrinters();
                            appSesion.setDeviceP25(this.device);
                        }
                    }
                }
            }
        }
        return this.device != null && this.device.isConectionActive();
    }
}
