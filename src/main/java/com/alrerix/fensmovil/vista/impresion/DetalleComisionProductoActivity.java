/*
 * Shows and prints a per-product commission summary for one day's orders. onCreate reads the
 * session application, the print permission and the filter date from the launching intent.
 * initControls binds the views, then fillControls queries that day's order lines, works out fixed
 * and percentage commissions per product and fills the table and totals. The print button checks
 * the permission and asks for up to 4 copies; imprimirDocumento then checks the printer through
 * recoverDeviceFromSesion and isDeviceConnectionActive, which share the device field, and prints
 * one copy every ten seconds on the main looper. The same filter date drives the header, the query
 * and the printout.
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
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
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

public class DetalleComisionProductoActivity extends AppCompatActivity {

    /**
     * Header views, each filled once by fillControls with the company name, the employee name, the
     * date and the terminal.
     */
    private TextView nombreEmpresa,
            nombreVendedor,
            fechaHora,
            noTerminal;

    /**
     * Fallback text only until onCreate overwrites it with the terminal pin of the session's
     * employee device; it appears inside the "TERMINAL [...]" header.
     */
    private String terminalNum = "Sin Config. Gateway";

    /**
     * Company data taken from the session in onCreate; its business name heads the screen.
     */
    private WsItemSucursal datosEmpresa;

    /**
     * Loaded in onCreate; btnImprimir_click reads its print access flag, so it must be set before
     * that button is used.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;

    private DatosSesion appSesion;

    /**
     * Receives two rows per product from agregarDetalleTablaProducto, in the order the query
     * returns the products.
     */
    private TableLayout detalleCorteCaja;

    private TableLayout detalleinventario;

    /**
     * Totals written at the end of fillControls: importeEfectivo holds the sum of the fixed-amount
     * commissions, importeTarjeta the sum of the percentage commissions, and granTotalImporte both
     * together.
     */
    private TextView importeEfectivo;
    private TextView importeTarjeta;
    private TextView granTotalImporte;

    /**
     * Printer handle shared by recoverDeviceFromSesion, which sets it from the session, and
     * isDeviceConnectionActive, which loads it only while it is still null.
     */
    private Device device;

    /**
     * Day being reported; used for the header text, the SQL date filter and the printout.
     */
    private Date fechaFiltro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detalle_comision_producto);
        // The cast needs the app's Application class to be DatosSesion; any other class throws
        // ClassCastException here, before any field is set.
        DatosSesion appSesion = (DatosSesion) getApplicationContext();
        this.appSesion = appSesion;
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();

        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

        try {
            Intent intent = getIntent();

            // When the intent lacks the "fecha_filtro_long" extra, the current time is used, so
            // the screen reports today.
            fechaFiltro = new Date(intent.getLongExtra("fecha_filtro_long",new Date().getTime()));
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra" + ex.toString());
        }
        // Order matters: fillControls writes into the views that initControls looks up, and it
        // reads fechaFiltro, which is set above.
        initControls();
        fillControls();

    }

    /**
     * A print access flag of 1 opens the copy-count dialog for the current filter date. Any other
     * value opens a notice whose icon and Aceptar button both just dismiss it.
     */
    public void btnImprimir_click(View v) {

        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            //Si tiene contratado la opción de imprimir
            confirmaNumeroCopias(fechaFiltro);
        } else {
            //No tiene contratado la opción de imprimir

            final PrettyDialog pDialog = new PrettyDialog(this);

            pDialog.setTitle("Atención!");
            pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme");
            pDialog.setIcon(
                    Integer.valueOf(R.drawable.pdlg_icon_close),
                    Integer.valueOf(R.color.pdlg_color_red),
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });

            pDialog
                    .addButton(
                            "Aceptar",                    // button text
                            R.color.pdlg_color_white,        // button text color
                            R.color.pdlg_color_red,        // button background color
                            new PrettyDialogCallback() {        // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            });

            pDialog.show();
        }
    }

    public void btnCancelar_click(View v) {
        finish();
    }

    /**
     * Looks up views from activity_detalle_comision_producto; it must run after setContentView, or
     * findViewById finds nothing.
     */
    private void initControls() {

        nombreEmpresa = findViewById(R.id.nombreEmpresa);
        nombreVendedor = findViewById(R.id.nombreVendedor);
        fechaHora = findViewById(R.id.fechaHora);
        noTerminal = findViewById(R.id.noTerminal);
        importeEfectivo = findViewById(R.id.importeEfectivo);
        importeTarjeta = findViewById(R.id.importeTarjeta);
        detalleCorteCaja = findViewById(R.id.detalleCorteCaja);
        detalleinventario = findViewById(R.id.detalleinventario);

        granTotalImporte = findViewById(R.id.granTotalImporte);
    }

    /**
     * Fills the header, runs one grouped query over the day's order lines, adds a table entry per
     * product with its commissions, and finally writes the three totals.
     */
    private void fillControls() {

        appSesion.getPorcentajeComisionEmpleado();

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this, appSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(this);
        List<PedidoProductoMovil> detallePedido = new ArrayList<PedidoProductoMovil>();
        CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDaoImpl = new CobranzaAbonoMovilDaoImpl(this);
        PedidoMovilDaoImpl pedidoMovilDao =  new PedidoMovilDaoImpl(this);

        //Datos Corte Caja

        nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));

        // The name stays empty unless the employee and all three name parts are non-null, so a
        // missing surname leaves just "EMPLEADO: ".
        String nombreVendedorStr = "";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null &&
                empleadoMovil.getApellidoPaterno() != null &&
                empleadoMovil.getApellidoMaterno() != null
        ) {
            nombreVendedorStr = empleadoMovil.getNombre() + " " +
                    empleadoMovil.getApellidoPaterno() + " " +
                    empleadoMovil.getApellidoMaterno();
        }

        nombreVendedor.setText("EMPLEADO: " + nombreVendedorStr);
        fechaHora.setText("FECHA:" + DateManage.dateToHumanReadableString(fechaFiltro));
        noTerminal.setText("Terminal [".toUpperCase() + terminalNum + "]");

        //para obtener la lista de pedidos correspondientes a todos los conceptos
        String condicionPedido = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+
                DateManage.formatDateToSQL(fechaFiltro)+" %'";

        try {

            // The subquery keeps orders with a positive mobile id, a status other than 3 and a
            // fecha_pedido that starts with the SQL-formatted date plus a space. The outer query
            // groups their lines by id_server_concepto and sums cantidad and subtotal, so each
            // product appears once with its day totals. For example, two orders selling 2 and 3
            // units of the same product, with subtotals 100 and 150, give one line with cantidad 5
            // and subtotal 250.
            String SQLProductos = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, "+
                    "unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, "+
                    "descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, "+
                    "cantidad_peso, cantidad_entregada_peso, id_inventario, monto_comision_empleado, is_devolucion, "+
                    "condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, es_oferta, cantidad_oferta, "+
                    "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, "+
                    "costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago "+
                    " FROM pedido_producto_movil "+
                    " WHERE id_movil_pedido IN ( "+
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+
                    condicionPedido +")"+
                    " GROUP BY id_server_concepto";

            //obtener la lista de productos agrupados por producto pero con la descripcion
            detallePedido =  pedidoProductoDao.findByDynamicSelect(SQLProductos);


        } catch (Exception e) {
            // If the query throws, detallePedido keeps its empty initial list, so no rows are
            // added and all three totals show zero.
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: "+e.toString());
            Toast.makeText(this, "Error al consultar: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        // sumaMontoVenta collects fixed-amount commissions and montoVentaPorcentajeTotal collects
        // percentage commissions. sumaMontoVentaProdcuto collects both, but it is only written to
        // the log.
        double sumaMontoVenta=0;
        double sumaMontoVentaProdcuto=0;
        double montoComision=0;
        double porcentajeComision=0;
        double montoVentaPorcentajeTotal = 0;
        ConceptoMovil concepto;

        for (PedidoProductoMovil pro : detallePedido) {

            //obtener el concepto en el que se agrupa
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(DetalleComisionProductoActivity.this);
            // Each grouped line is matched to its concept by server concept id, and the concept
            // supplies both commission rates.
            concepto= conceptoMovilBO.findByServerConcepto(pro.getIdServerConcepto());

            // With no matching concept, both rates fall back to zero, so the product is still
            // listed but adds nothing to the totals.
            if (concepto!=null){
                montoComision=concepto.getMontoComision();
                porcentajeComision=concepto.getPorcentajeComision();
            } else {
                montoComision=0;
                porcentajeComision=0;
            }

            // The fixed commission is paid per unit on the summed quantity. A negative amount is
            // left out of the totals here, but the row added below still shows quantity times that
            // amount.
            if(montoComision>=0) {
                Log.d("ATENCION", "monto comision, "+pro.getDescripcion()+" producto cantidad "+pro.getCantidad()+" monto comision "+montoComision);
                sumaMontoVentaProdcuto+=pro.getCantidad()*montoComision;
                sumaMontoVenta+=pro.getCantidad()*montoComision;
                Log.d("ATENCION", "sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
            }

            // The percentage applies to the summed subtotal: a subtotal of 200 at 10 percent adds
            // 200 × 0.10 = 20.
            if(porcentajeComision>=0) {
                Log.d("ATENCION", "porcentaje comision, "+pro.getDescripcion()+" producto subtotal "+pro.getSubtotal()+" porcentaje comision "+porcentajeComision);
                sumaMontoVentaProdcuto+=pro.getSubtotal()*(porcentajeComision/100);
                montoVentaPorcentajeTotal+=pro.getSubtotal()*(porcentajeComision/100);
                Log.d("ATENCION", "sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
            }

            // Worked example: 3 units, subtotal 200, fixed amount 2.5 and 10 percent give a row
            // with 3, 200, 7.5 and 20. That product adds 7.5 to importeEfectivo, 20 to
            // importeTarjeta and 27.5 to the grand total.
            agregarDetalleTablaProducto(pro.getDescripcion(), pro.getCantidad(), pro.getSubtotal(),
                    pro.getCantidad()*montoComision, pro.getSubtotal()*(porcentajeComision/100));

        }

        // The totals are formatted with Converter's Mexico formatting, while the table rows use
        // its rounding variant.
        importeEfectivo.setText(Converter.doubleToStringFormatMexico(sumaMontoVenta));
        importeTarjeta.setText(Converter.doubleToStringFormatMexico(montoVentaPorcentajeTotal));
        granTotalImporte.setText(Converter.doubleToStringFormatMexico(sumaMontoVenta + montoVentaPorcentajeTotal));

    }

    /**
     * Appends two TableRows to detalleCorteCaja for one product: a full-width name row, then a row
     * of four equal-weight cells for quantity, subtotal, fixed commission and percentage
     * commission.
     */
    private void agregarDetalleTablaProducto(
            String nombre,
            double cantidad,
            double importe,
            double dineroEfectivo,
            double dineroCredito
    ) {


        TableRow tableRow = new TableRow(this);
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f));


        TextView nombreTv = new TextView(this);
        // The name is made non-null by getValidString and then fitted to a width of 20 with spaces
        // by getExactString, which keeps the columns aligned.
        nombreTv.setText(StringManage.getExactString(StringManage.getValidString(nombre), 20, ' ', 2));
        nombreTv.setTextColor(this.getResources().getColor(R.color.black_solid));
        nombreTv.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f));

        tableRow.addView(nombreTv);
        detalleCorteCaja.addView(tableRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));


        // A new TableRow is needed because the name row above has already been added to the table.
        tableRow = new TableRow(this);
        tableRow.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f));


        TextView cantidadTv = new TextView(this);
        cantidadTv.setText(Converter.doubleToStringFormatMexicoRound(cantidad));
        cantidadTv.setTextColor(this.getResources().getColor(R.color.black_solid));
        cantidadTv.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f));

        tableRow.addView(cantidadTv);

        TextView importeTv = new TextView(this);
        importeTv.setText(Converter.doubleToStringFormatMexicoRound(importe));
        importeTv.setTextColor(this.getResources().getColor(R.color.black_solid));
        importeTv.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f));

        tableRow.addView(importeTv);

        TextView dineroEfectivoTv = new TextView(this);
        dineroEfectivoTv.setText(Converter.doubleToStringFormatMexicoRound(dineroEfectivo));
        dineroEfectivoTv.setTextColor(this.getResources().getColor(R.color.black_solid));
        dineroEfectivoTv.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f));

        tableRow.addView(dineroEfectivoTv);

        TextView dineroCreditoTv = new TextView(this);
        dineroCreditoTv.setText(Converter.doubleToStringFormatMexicoRound(dineroCredito));
        dineroCreditoTv.setTextColor(this.getResources().getColor(R.color.black_solid));
        dineroCreditoTv.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f));

        tableRow.addView(dineroCreditoTv);
        detalleCorteCaja.addView(tableRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens a numeric input dialog that is preset to 1. Aceptar validates the entry and passes the
     * count and the date on to imprimirDocumento; Cancelar only dismisses.
     */
    public void confirmaNumeroCopias(final Date fechaFiltro) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Copias");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");

        final EditText input = new EditText(this);

        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);


        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                String cantidadCopias = input.getText().toString();
                GenericValidator genericValidator = new GenericValidator();
                if (genericValidator.isNumeric(cantidadCopias, 1, 1)) {
                    int numeroCopias = Integer.parseInt(cantidadCopias);
                    // Only the upper bound is checked here, so any validated value up to 4 goes on
                    // to printing. A 0, for example, reaches imprimirDocumento, where the runnable
                    // prints nothing and closes the progress dialog on its first run.
                    if (numeroCopias <= 4) {
                        imprimirDocumento(Integer.parseInt(cantidadCopias), fechaFiltro);
                    } else {
                        Toast.makeText(DetalleComisionProductoActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else {
                    // The dialog closes after this message, so the user must press print again to
                    // retry.
                    Toast.makeText(DetalleComisionProductoActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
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
     * Printing starts only when recoverDeviceFromSesion reports a live printer. Otherwise it shows
     * an error box and prints nothing.
     */
    public void imprimirDocumento(int copias, Date fechaFiltro) {

        if (recoverDeviceFromSesion()) {
            // Each copy is posted to the main loop, so the progress dialog renders and the screen
            // keeps answering while printing.
            final ProgressDialog progress = ProgressDialog.show(this, "Espere", "Imprimiendo " + copias + " copias");
            final ImpresionBO impresionBO = new ImpresionBO();
            // The first copy goes out as an original; the runnable turns the copy flag on only
            // after printing it.
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            impresionBO.setDeviceP25(appSesion.getDeviceP25());

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // These counters live in the anonymous runnable, and that same instance reposts
                // itself, so they persist from one copy to the next.
                private int i = 0;
                private boolean esCopia = false;

                @Override
                public void run() {
                    try {
                        // i is compared before it is incremented. With copies = 2, the runs at i =
                        // 0 and 1 print, and the third run sees 2 < 2 as false and falls through
                        // to close the dialog.
                        if (i++ < copias) {
                            impresionBO.printDetalleComisionProducto(fechaFiltro);
                            esCopia = true;
                            impresionBO.setCopyReceipt(esCopia);
                            // Waits 10000 ms before the next copy; the remaining copies run while
                            // the activity keeps handling other events.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A failure does not repost the runnable, so the remaining copies are
                        // skipped after the error box.
                        MessageBox.infoBox(DetalleComisionProductoActivity.this, "Error de impresión", "Error al imprimir: " + ex.toString(), 1).show();
                    }
                    // Runs after the last copy and when a print fails, so the progress dialog is always closed.
                    progress.cancel();
                }
            });
        } else {
            MessageBox.infoBox(DetalleComisionProductoActivity.this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();

        }
    }

    /**
     * Returns true when the session printer is connected, or when one connect attempt on it
     * succeeds. It also stores that printer in the device field.
     */
    public boolean recoverDeviceFromSesion() {
        boolean isRespondingOK = false;
        try {
            DatosSesion appSession = (DatosSesion) super.getApplicationContext();
            // When there is no session object, the session is rebuilt from saved preferences
            // through DatosSesionBO.
            if (appSession == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                //Si no tiene contexto intentar cargarlos por medio de las preferencias
                datosSesionBO.loadPreferences();
                appSession = datosSesionBO.getAppSesion();
            }
            device = appSession.getDeviceP25();

            // A printer that is already active is used as is, with no reconnect.
            if (isDeviceConnectionActive()) {

                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
                isRespondingOK = true;
            } else {
                try {
                    // Without a printer there is nothing to connect, so the result is false.
                    if (device == null)
                        return false;

                    // connect is tried once, and the state is read again afterwards instead of
                    // trusting the call's result.
                    device.connect();

                    if (isDeviceConnectionActive()) {
                        isRespondingOK = true;
                    }
                } catch (Exception e) {
                    Log.d("VentaRapidaActivity", e.toString());
                }
            }
        } catch(Exception e) {

        }
        // Exceptions are caught at either level, so the method returns false on any failure rather
        // than throwing.
        return isRespondingOK;
    }

    /**
     * Reports whether the device field holds a connected printer. Only while device is null and no
     * session object is available does it load the session from preferences first.
     */
    public boolean isDeviceConnectionActive() {
        if (device == null) {
            DatosSesion appSession = (DatosSesion) super.getApplicationContext();
            if (appSession == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), null);
                //Si no tiene contexto intentar cargarlos por medio de las preferencias
                datosSesionBO.loadPreferences();
                appSession = datosSesionBO.getAppSesion();
                if (appSession != null) {
                    device = appSession.getDeviceP25();
                    // Impresora P25: se envia el temporizador de apagado automatico
                    if (device != null && device.getTipoImpresora() == 2) {
                        if (device.connect()) {
                            // The power-off timer is queued as a GenericPrinter, printed, and the
                            // queue cleared, so the next print job starts with an empty queue.
                            GenericPrinter printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                            device.append(printer);
                            device.print();
                            device.clearPrinters();
                            appSession.setDeviceP25(device);
                        }
                    }
                }
            }

        }

        // The result depends only on the device field, which is still false when preferences gave
        // no printer.
        if (device != null && device.isConectionActive()) {
            return true;
        } else {
            return false;
        }
    }

}
