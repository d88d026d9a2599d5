/*
 * Shows a bulk-sales report for the day the activity was created: a header with company, employee,
 * date and terminal, then one pair of table rows per concept with summed weight and subtotal, and
 * a bold grand total. fillControls reads the order lines from the local database, adds up
 * granTotal while it builds the rows, and only then appends the total row, so that order must
 * hold. Printing runs from btnImprimir_click through a permission check, a copy-count prompt
 * capped at four, and a printer connection check. Copies are then sent through ImpresionBO on the
 * main looper. recoverDeviceFromSesion and isDeviceConnectionActive share the device field, and
 * the second reads it as the first leaves it.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReporteAGranelActivity extends AppCompatActivity {

    /**
     * Application context cast to the session type; set in onCreate and read later by
     * imprimirDocumento to hand the printer device to ImpresionBO.
     */
    private DatosSesion appSesion;
    private TextView nombreEmpresa;
    private TextView nombreVendedor;
    private TextView fechaHora;
    private TextView noTerminal;
    private WsItemSucursal datosEmpresa;
    /**
     * Set once when the activity is constructed, so the report and the printed date always refer
     * to that day, even if the screen stays open past midnight.
     */
    private Date fechaFiltro = new Date();
    /**
     * onCreate overwrites this with an empty string before fillControls runs, so the header reads
     * "TERMINAL []".
     */
    private String terminalNum = "Sin Config. Gateway";
    private PermisoAplicacionMovil permisoAplicacionMovil;
    /*P25*/
    private Device device;
    /**
     * Running sum of concept subtotals; it starts at zero for each new activity instance and is
     * only read after the detail loop in fillControls.
     */
    private double granTotal=0d;

    /**
     * Container that receives both the per-concept rows and the final total row.
     */
    private TableLayout detalleDevoluciones;

    /**
     * appSesion must be set before datosEmpresa is read from it, and initControls must run before
     * fillControls because fillControls writes into the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporte_granel);
        appSesion = (DatosSesion) getApplicationContext();
        terminalNum = "";
        datosEmpresa = appSesion.getDatosEmpresa();
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
        initControls();
        fillControls();
    }

    /**
     * Public with a single View parameter, the shape Android requires for a layout onClick
     * handler; it only closes the screen.
     */
    public void btnCancelar_click(View view){
        this.finish();
    }

    /**
     * The copy prompt only opens when the stored print permission equals exactly 1; any other
     * value shows the warning dialog instead.
     */
    public void btnImprimir_click(View view) {

        if (permisoAplicacionMovil.getAccesoImpresion()==1) {
            confirmaNumeroCopias();
        }else{
            // Both the close icon and the Aceptar button only dismiss the dialog, so nothing else
            // happens on this path.
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
                    .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red
                            , new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            })
                    .addButton(
                            "Aceptar",                    // button text
                            R.color.pdlg_color_white,       // button text color
                            R.color.pdlg_color_red,         // button background color
                            new PrettyDialogCallback() {        // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    );

            pDialog.show();
        }
    }

    /**
     * Builds the whole on-screen report synchronously, querying the database on the calling
     * thread.
     */
    private void fillControls(){
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(this, appSesion.getIdEmpleado()).getEmpleadoMovil();
        // getValidString wraps the company's legal name before display, so the view gets the
        // helper's output rather than the raw value.
        nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));

        // The full name is only built when the employee and all three name parts are non-null;
        // otherwise the line reads "EMPLEADO: " with nothing after it.
        String completeName = "";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null &&
                empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null)
            completeName = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();


        nombreVendedor.setText("EMPLEADO: " + completeName);
        // The date comes from fechaFiltro, the same value that drives the SQL filter below.
        fechaHora.setText("FECHA:" + DateManage.dateToHumanReadableString(fechaFiltro));


        // Only the literal is upper-cased, not terminalNum, so with the empty value from onCreate
        // the text is "TERMINAL []".
        noTerminal.setText("Terminal [".toUpperCase() + terminalNum + "]");

        List<PedidoProductoMovil> pedidoProductoMovilList = new ArrayList<PedidoProductoMovil>();
        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(this);

        // The LIKE pattern is the SQL-formatted date followed by a space and a wildcard, so it
        // keeps only orders whose fecha_pedido starts with that day; orders with id_estatus_pedido
        // 3 and ids not above zero are left out.
        String filtro_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaFiltro) + " %'";
        try {
            // Lines are grouped by id_server_concepto, so each concept yields one row holding the
            // summed cantidad, subtotal and cantidad_peso. Columns that are not aggregated take the
            // value of an arbitrary line from the group.
            pedidoProductoMovilList = pedidoProductoMovilDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                    "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                    "SUM(subtotal) as 'subtotal', " +
                    "estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
                    "cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil  " +
                    "WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtro_fecha +") " +
                    "GROUP BY id_server_concepto");
        }catch (Exception ex){
            // On a query failure the list keeps its empty initial value, so the table gets only
            // the total row showing zero.
            Log.d(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
            ex.printStackTrace();
        }

        // An empty result skips the loop, but the total row is still added below.
        if (pedidoProductoMovilList.size() > 0) {
            for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovilList) {
                // The subtotal is added as a raw double before formatting. For example, subtotals
                // 120.5 and 79.5 give a total of 200.0.
                granTotal += pedidoProductoMovil.getSubtotal();
                Log.d("::::::::", Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal()));
                agregarDetalleTabla(
                        pedidoProductoMovil.getDescripcion(),
                        pedidoProductoMovil.getCantidadPeso(),
                        Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal()));
            }
        }
        // Must come after the loop, since it formats granTotal at the moment it is called.
        agregarGranTotalTable();
    }


    /**
     * Each concept takes two table rows: the name alone, then the weight and amount side by side.
     * importe arrives already formatted by the caller.
     */
    private void agregarDetalleTabla(String concepto, double kilos, String importe){
        DevolucionMovilBO devolucionMovilBO=new DevolucionMovilBO(this);
        TableRow detalleFila=new TableRow(this);
        detalleFila.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

        final TextView nombre=new TextView(this);
        // The concept name goes through getValidString and then getExactString, with a width of 30
        // and a space as the fill character.
        nombre.setText(StringManage.getExactString(StringManage.getValidString(concepto), 30, ' ', 2));
        nombre.setTextColor(getResources().getColor(R.color.black_solid));
        nombre.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        detalleFila.addView(nombre);

        // The first row is added before detalleFila is reassigned, so the same variable can be
        // reused for the second row.
        detalleDevoluciones.addView(detalleFila, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

        detalleFila=new TableRow(this);
        detalleFila.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

        final TextView kl=new TextView(this);
        // The weight comes from the summed cantidad_peso column and is formatted like the amounts,
        // with a " Kg." suffix.
        kl.setText(Converter.doubleToStringFormatMexico(kilos) + " Kg.");
        kl.setGravity(Gravity.RIGHT);
        kl.setTextColor(getResources().getColor(R.color.black_solid));
        kl.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        detalleFila.addView(kl);

        final TextView imp=new TextView(this);
        // The amount is only prefixed with "$ " here, since the caller has already formatted the
        // number.
        imp.setText("$ " + importe);
        imp.setGravity(Gravity.RIGHT);
        imp.setTextColor(getResources().getColor(R.color.black_solid));
        imp.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        detalleFila.addView(imp);

        detalleDevoluciones.addView(detalleFila, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds one bold, right-aligned row holding the formatted grand total.
     */
    private void agregarGranTotalTable(){
        TableRow detalleFila=new TableRow(this);
        detalleFila.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

        String imp = Converter.doubleToStringFormatMexico(granTotal);

        final TextView legendTotal=new TextView(this);
        // The three leading newlines leave vertical space between the last concept and the total
        // line.
        legendTotal.setText("\n\n\nTOTAL\t\t$ " + imp);
        legendTotal.setGravity(Gravity.RIGHT);
        legendTotal.setTypeface(Typeface.DEFAULT_BOLD);
        legendTotal.setTextColor(getResources().getColor(R.color.black_solid));
        legendTotal.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
        detalleFila.addView(legendTotal);
        detalleDevoluciones.addView(detalleFila, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The first four views are looked up through the R class of com.alrerix.demo.fensmovil, and the
     * table through this app's R. Both must resolve to ids present in activity_reporte_granel.
     */
    private void initControls() {
        nombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        nombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        fechaHora = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        noTerminal = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.noTerminal);


        detalleDevoluciones = (TableLayout) findViewById(R.id.detalleDevoluciones);
    }

    /**
     * The dialog offers "1" as the default; the standard AlertDialog buttons close it after their
     * handler runs, whatever the outcome.
     */
    public void confirmaNumeroCopias() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Copias");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        // The decimal flag lets the keyboard offer a decimal point, so the GenericValidator call
        // below is what screens the text before parsing.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String cantidad = input.getText().toString();
                // Only text that passes isNumeric with the given bounds reaches Integer.parseInt;
                // anything else shows the invalid-amount toast and prints nothing.
                if (new GenericValidator().isNumeric(cantidad, 1, 1)) {
                    int i_cantidad = Integer.parseInt(cantidad);
                    // Counts up to 4 go on to printing. For example, "5" shows the four-copy limit
                    // toast.
                    if (i_cantidad <= 4) {
                        imprimirDocumento(i_cantidad);
                    } else {
                        Toast.makeText(ReporteAGranelActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(ReporteAGranelActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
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
     * Each copy is printed from the main loop, 10 seconds after the one before it, so four copies
     * keep the progress dialog up for at least 40 seconds while the UI keeps answering.
     */
    public void imprimirDocumento(int numeroCopias) {
        // Printing starts only if a session printer exists and is, or can be made, connected;
        // otherwise a message box reports it disconnected.
        if (recoverDeviceFromSesion()) {
            final ProgressDialog printingAlert;
            // The progress dialog stays up until the posted runnable cancels it.
            printingAlert = ProgressDialog.show(ReporteAGranelActivity.this, "Espere", "Imprimiendo " + numeroCopias + " copias");

            final ImpresionBO impresionBO = new ImpresionBO();

            // The first print is marked as the original; the flag is switched to copy right after
            // it.
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            // Hands over the session's device, the same object recoverDeviceFromSesion has just
            // checked or connected.
            impresionBO.setDeviceP25(appSesion.getDeviceP25());
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // These counters live in the one runnable instance that reposts itself, so they
                // persist between copies. For example, with two copies it prints at 0 s and 10 s,
                // then cancels the dialog at 20 s.
                private int i = 0;
                private boolean copia = false;

                @Override
                public void run() {
                    try {
                        // A count of 0 fails this check on the first run, so the dialog is
                        // cancelled at once without printing.
                        if (i++ < numeroCopias) {
                            impresionBO.printReporteGranel();
                            // Every print after the first is sent with the copy flag set.
                            copia = true;
                            impresionBO.setCopyReceipt(copia);
                            // Reposting this same runnable after 10000 ms spaces the copies out on
                            // the main thread without blocking it.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception ex) {
                        // A failed print is not reposted, so any remaining copies are dropped and
                        // control falls through to cancel the dialog.
                        ex.printStackTrace();
                        MessageBox.infoBox(ReporteAGranelActivity.this , "Error de impresión", "Error al imprimir: " + ex.toString(), 1).show();
                    }
                    // The progress dialog is cancelled after the last copy, or when a print fails.
                    printingAlert.cancel();
                }
            });
        } else {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }
    }

    /**
     * Returns true only when the device ends up with an active connection; every failure,
     * including exceptions, yields false.
     */
    public boolean recoverDeviceFromSesion() {
        try{
            // Reads the session again from the application context rather than using the field,
            // and falls back to loading preferences if the cast yields null.
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                appSesion = datosSesionBO.getAppSesion();
            }

            // The shared device field is replaced here, and isDeviceConnectionActive then checks
            // that value.
            device = appSesion.getDeviceP25();
            // An already active connection is only logged; no reconnect is tried.
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
            } else {
                try {
                    // With no device stored in the session there is nothing to connect to.
                    if (device == null) {
                        return false;
                    }
                    // After connect the state is checked again, since the call alone does not
                    // decide the result here.
                    device.connect();
                    if (!isDeviceConnectionActive()) {
                        return false;
                    }
                } catch (Exception ex) {
                    Log.d("VentaRapidaActivity", ex.toString());
                    return false;
                }
            }
        }catch (Exception e){
            // Any exception in the lookup, including a failed cast, counts as no printer.
            return false;
        }
        return true;
    }

    /**
     * Reports whether the device field is non-null and its connection is active.
     */
    public boolean isDeviceConnectionActive(){
        // A non-null device skips straight to the final check.
        if (device == null) {
            DatosSesionBO datosSesionBO;
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            // The preference-loading and printer setup below only runs when the context yields no
            // session.
            if (appSesion == null) {
                datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
                datosSesionBO.loadPreferences();
                device = appSesion.getDeviceP25();
                // Setup is only attempted for a device whose printer type is 2 and whose connect
                // call returns true.
                if (device != null && device.getTipoImpresora()== 2 && device.connect()) {
                    GenericPrinter p25Printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                    device.append(p25Printer);
                    device.print();
                    device.clearPrinters();
                    appSesion.setDeviceP25(device);
                }
            }
        }
        // The final result depends only on the device field, whatever path led here.
        return device != null && device.isConectionActive();
    }
}
