/*
 * Builds and prints a cash close for the logged-in employee over one day, or over a shift window
 * when a start hour is configured. onCreate reads the session, the terminal PIN, the company data,
 * the permissions and the report date. initControls then binds the views, and fillControls queries
 * the local tables and fills the product, inventory, payment and expense tables and the totals.
 * Picking a new date in etFecha reruns fillControls. Printing goes through confirmaNumeroCopias
 * and then imprimirDocumento, which only prints when recoverDeviceFromSesion reports a live
 * printer connection.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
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
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CorteCajaGeneralActivity extends AppCompatActivity {

    /**
     * Day the report covers. onCreate sets it from the intent and the date picker replaces it, and
     * fillControls, btnDetalle_click and printing all read it. The picker leaves it null when
     * parsing the chosen date throws.
     */
    private Date fechaFiltro;
    /**
     * Printer device taken from the session by recoverDeviceFromSesion; isDeviceConnectionActive
     * checks this same field.
     */
    private Device device;
    private DatosSesion appSesion;
    private WsItemSucursal datosEmpresa;
    private TextView nombreEmpresa;
    private TextView nombreVendedor;
    private TextView fechaHora;
    private TextView noTerminal;
    /**
     * onCreate overwrites this default with the session's terminal PIN before fillControls puts it
     * on screen.
     */
    private String terminalNum = "Sin Config. Gateway";
    private TextView importeEfectivo;
    private TextView importeTarjeta;
    private TextView importeDocumento;
    private TextView importeRecompensas;
    private TextView importeDevolucion;
    private TextView importePuntos;
    private TextView importeEdinero;
    private TextView importeCredito;
    private TextView importeCancelados;
    private TextView granTotalImporte;
    private TableLayout detalleCorteCaja;
    private TableLayout detalleGasto;
    private TableLayout detalleinventario;
    private TableLayout detalleCobros;
    private TextView txtTotalGastos;
    private TextView txtTotalVentas;
    private TextView txtTotalCobranzas;
    private TextView txtGranTotal2;
    /**
     * Permission flags loaded once in onCreate. Each feature is enabled only when its flag equals
     * 1.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;
    private TextView txtComision;
    private TextView txtUtilidad;
    private TextView btnDetalles;
    private TextView etFecha;
    /**
     * SQL fragment appended to the same-window payment query in fillControls. It stays empty
     * unless the administration setting turns it on.
     */
    String filtroAutocancelados = "";

    /**
     * Reads the session and settings into fields first, because fillControls, which runs last,
     * depends on all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds the content, or the
        // platform rejects the request.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_corte_caja_general);

        // The application object is the shared DatosSesion, so employee, company and printer data
        // come from there.
        this.appSesion = (DatosSesion) getApplicationContext();
        this.terminalNum = this.appSesion.getDispositivoEmpleado().getTerminal_pin();
        this.datosEmpresa = this.appSesion.getDatosEmpresa();
        this.permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

        try {
            // Falls back to the current time when the caller passed no "fecha_filtro_long" extra,
            // so the report opens on today.
            this.fechaFiltro = new Date(getIntent().getLongExtra("fecha_filtro_long", new Date().getTime()));
        }catch(Exception ex){
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra" + ex.toString());
        }

        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(this);
        // This administration flag decides whether payments flagged as exceeded are left out of
        // the same-window payment totals.
        int omitirAbonosAutocanceladosExcedidos = administracionMovilDao.getDatosAdministracion().getOmitirAbonosAutocanceladosExcedidos();

        if(omitirAbonosAutocanceladosExcedidos==1)
            this.filtroAutocancelados = " AND (msg_error_consola not like '%excedido%' OR id_estatus = 1)";

        // initControls binds the fields that fillControls writes into, so it has to run first.
        this.initControls();
        this.fillControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_corte_caja_general, menu);
        return true;
    }

    public void btnImprimir_click(View view) {
        // Printing needs access flag 1. Any other value only shows the warning dialog.
        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            confirmaNumeroCopias(fechaFiltro);
        } else {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas acmesoft")
                    .setIcon(
                            R.drawable.pdlg_icon_close,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }

                            }
                    )
                    .addButton(
                            "Aceptar",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();

        }
    }


    public void btnCancelar_click(View view){
        finish();
    }

    public void btnDetalle_click(View view){
        // Uses the same extra key that onCreate reads, so the detail screen receives the date
        // currently shown.
        Intent detalleComision = new Intent(this, DetalleComisionProductoActivity.class);
        detalleComision.putExtra("fecha_filtro_long", this.fechaFiltro.getTime());
        startActivity(detalleComision);
    }

    /*
     * Inicializa todos objetos de java utilizados en esta interfaz
     */
    private void initControls() {
        // Some view ids come from the com.alrerix.demo.fensmovil R class and the rest from this
        // package's R class. The date field opens a picker whose choice reloads every table.
        this.etFecha = (EditText)findViewById(R.id.etFecha);
        this.nombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        this.nombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        this.fechaHora = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        this.noTerminal = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.noTerminal);
        this.importeEfectivo = (TextView)findViewById(R.id.importeEfectivo);
        this.importeTarjeta = (TextView)findViewById(R.id.importeTarjeta);
        this.importeDocumento = (TextView) findViewById(R.id.importeDocumento);
        this.importeCredito = (TextView)findViewById(R.id.importeCredito);
        this.importeDevolucion = (TextView)findViewById(R.id.importeDevolucion);
        this.importeCancelados = (TextView)findViewById(R.id.importeCancelados);
        this.granTotalImporte = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.granTotalImporte);
        this.detalleCorteCaja = (TableLayout) findViewById(com.alrerix.demo.fensmovil.R.id.detalleCorteCaja);
        this.detalleinventario = (TableLayout) findViewById(R.id.detalleinventario);
        this.detalleGasto = (TableLayout) findViewById(R.id.detalleGastos);
        this.detalleCobros = (TableLayout) findViewById(R.id.detalleCobros);
        this.txtComision = (TextView)findViewById(R.id.txtComision);
        this.txtUtilidad = (TextView)findViewById(R.id.txtUtilidad);
        this.btnDetalles = (TextView)findViewById(R.id.btnVerDetalle);
        this.importePuntos = (TextView)findViewById(R.id.importePuntos);
        this.importeEdinero = (TextView) findViewById(R.id.importeEdinero);
        this.importeRecompensas = (TextView)findViewById(R.id.importeRecompensas);
        this.txtTotalGastos = (TextView)findViewById(R.id.lblTotalGastos);
        this.txtTotalVentas = (TextView)findViewById(R.id.lblTotalVentas);
        this.txtTotalCobranzas = (TextView)findViewById(R.id.lblTotalCobranzas);
        this.txtGranTotal2 = (TextView)findViewById(R.id.lblGranTotal2);
        this.etFecha.setHintTextColor(Color.GRAY);
        this.etFecha.setTextColor(Color.GRAY);
        this.etFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today's date is only the picker's starting value. When fechaFiltro is set,
                // updateDate below replaces it.
                final Calendar calendario = Calendar.getInstance();
                DatePickerDialog selectorFecha = new DatePickerDialog(CorteCajaGeneralActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int anio, int mes, int dia) {
                        // DatePicker months are zero-based, so March arrives as 2 and becomes 3
                        // before the date string is built.
                        String fecha = DateManage.partDateToString(dia, mes + 1, anio);
                        fechaFiltro = null;
                        try{
                            // When parsing throws, fechaFiltro stays null and fillControls is
                            // skipped, but the text below is still set.
                            fechaFiltro = DateManage.parseDateMex(fecha);
                            fillControls();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        etFecha.setText(fecha);
                    }
                }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH));
                // Cancelling only clears the text. fechaFiltro keeps the date the tables show, which
                // printing and the detail screen use.
                selectorFecha.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        etFecha.setText("");
                    }
                });
                if(fechaFiltro != null){
                    Log.d(getClass().getSimpleName(), "onClick: " + fechaFiltro.getYear());
                    // Date.getYear counts from 1900 and getMonth is zero-based like the picker, so
                    // a year stored as 124 opens as 2024.
                    selectorFecha.updateDate(fechaFiltro.getYear() + 1900, fechaFiltro.getMonth(), fechaFiltro.getDate());
                }
                selectorFecha.show();
            }
        });
    }

    /**
     * Runs the sales, payment, credit and expense queries for the current date or shift window. It
     * accumulates totals in local variables and writes every label at the end, so a second call
     * fully recomputes the screen.
     */
    private void fillControls() {
        ConceptoMovilDaoImpl productoDao = new ConceptoMovilDaoImpl(this);
        // The count of commission entries picks the commission mode further down: above zero,
        // per-product commissions and the detail button; zero, the employee's flat percentage of
        // sales.
        int countComisiones = productoDao.getCountComisiones();
        double porcentajeComisionEmpleado = this.appSesion.getPorcentajeComisionEmpleado();

        // Clears the product, expense, inventory and payment tables before they are refilled, so a
        // new date replaces their rows instead of adding to them.
        this.detalleCorteCaja.removeAllViews();
        this.detalleGasto.removeAllViews();
        this.detalleinventario.removeAllViews();
        this.detalleCobros.removeAllViews();
        EmpleadoMovil objEmpleadoMovil = new EmpleadoMovilBO(this,this.appSesion.getIdEmpleado()).getEmpleadoMovil();
        PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(this);
        List<ConceptoMovil> listaConceptos = new ArrayList<>() ;
        List<PedidoProductoMovil> pedidoProductoMovilList = new ArrayList<>();
        List<PedidoProductoMovil> pedidoProductoMovilListGranel = new ArrayList<>();
        CobranzaAbonoMovilDaoImpl cobranzaDao = new CobranzaAbonoMovilDaoImpl(this);
        PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(this);
        List<PedidoMovil> listaPedidosPuntos= new ArrayList<>();

        this.nombreEmpresa.setText(StringManage.getValidString(this.datosEmpresa.getRazonSocial()));

        String nombreEmpleado = "";
        // The name is shown only when all three parts are present; otherwise the label reads
        // "EMPLEADO: " with nothing after it.
        if (objEmpleadoMovil != null && objEmpleadoMovil.getNombre()!=null && objEmpleadoMovil.getApellidoPaterno()!=null && objEmpleadoMovil.getApellidoMaterno()!=null) {
            nombreEmpleado = objEmpleadoMovil.getNombre() + " " + objEmpleadoMovil.getApellidoPaterno() + " " + objEmpleadoMovil.getApellidoMaterno();
        }
        this.nombreVendedor.setText("EMPLEADO: " + nombreEmpleado);

        this.fechaHora.setText("FECHA:" + DateManage.dateToHumanReadableString(this.fechaFiltro));
        // The upper-casing applies only to the literal, giving "TERMINAL [" followed by the raw
        // PIN.
        this.noTerminal.setText("Terminal [".toUpperCase() + this.terminalNum + "]");

        // Orders created by this employee, with status other than 3, whose fecha_pedido starts
        // with the SQL-formatted filter date followed by a space. The tab character separates the
        // employee id from the next AND.
        String condicionHoy = "id_movil_pedido>0  AND id_empleado_creo = "+appSesion.getIdEmpleado()+"\t" +
                "AND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(this.fechaFiltro) + " %'";

        // A start hour above zero switches every query below, except the other-day payments query,
        // from the calendar day to a shift window.
        int horaInicio = new AdministracionMovilDaoImpl(this).getDatosAdministracion().getHoraInicio();

        // getFechaInicio and getFechaHasta build the window from the device's current clock, so in
        // this mode the window does not follow fechaFiltro.
        if(horaInicio > 0){
            Date dateInicio = getFechaInicio(horaInicio);
            Date dateFinal = getFechaHasta(horaInicio);
            condicionHoy = "id_movil_pedido>0  AND id_empleado_creo = "+appSesion.getIdEmpleado()+"\t" +
                    "AND id_estatus_pedido!= 3 AND ";
            condicionHoy += "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(dateInicio) + "' AND '" + DateManage.dateToSQLDateTime(dateFinal) + "') ";
        }

        try {
            // Lines sold by unit (cantidad_peso = 0) are grouped per server concept. The query
            // sums cantidad, subtotal, recompensa and oferta, and each other column takes its
            // value from one row of the group.
            pedidoProductoMovilList = pedidoProductoDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                    "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, " +
                    "cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, SUM(cantidad_recompensa) as cantidad_recompensa, " +
                    "monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                    "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                    "pronto_pago, porcentaje_pronto_pago  " +
                    "FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +

                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condicionHoy + ") AND cantidad_peso=0 GROUP BY id_server_concepto");

            // Reset before the bulk query so that its failure leaves an empty list rather than a
            // stale one.
            pedidoProductoMovilListGranel = new ArrayList<PedidoProductoMovil>();

            // An inner try lets a failing bulk query leave the unit list already loaded.
            try {
                // Same grouping for bulk lines (cantidad_peso > 0), which also sums cantidad_peso
                // so the weight sold per product is available.
                pedidoProductoMovilListGranel = pedidoProductoDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                        "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, " +
                        "cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, SUM(cantidad_recompensa) as cantidad_recompensa, " +
                        "monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                        "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                        "pronto_pago, porcentaje_pronto_pago  " +
                        "FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +

                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condicionHoy + ") AND cantidad_peso>0 GROUP BY id_server_concepto");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.d(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        // sumaVentas totals line subtotals, sumaMontoVentaProdcuto the commission,
        // costoDeVentaTotal purchase cost, and importeTotal valid payments.
        double sumaVentas = 0;
        double sumaMontoVentaProdcuto = 0.0;
        double costoDeVentaTotal = 0.0;
        double importeTotal = 0;
        String cadena = "";
        ConceptoMovil objConceptoMovil;
        //agregar a tableLayout los productos vendidos que no son a granel
        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovilList)
        {
            double vendidos;
            double montoComision;
            double porcentajeComision;

            // Looks up the local catalog entry for each grouped line. A null result means the
            // product isn't in the local catalog, and the else branch handles that case.
            objConceptoMovil = new ConceptoMovilBO(this).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
            if (objConceptoMovil != null)
            {
                double cantidadPieza = 0.0;
                // Re-reads the individual unit lines of this concept in the same window, because
                // the grouped row sums cantidad but not pieza.
                String condicionSqlNoGranel = " id_server_concepto = "+pedidoProductoMovil.getIdServerConcepto()+" AND " +
                        " id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+condicionHoy+") AND cantidad_peso=0 ";
                try {
                    List<PedidoProductoMovil> grupoPEsPieza  = pedidoProductoDao.findByDynamicWhere(condicionSqlNoGranel);
                    for (PedidoProductoMovil piezaPedidoProductoMovil: grupoPEsPieza
                    ) {
                        double piezaVendida;
                        // Each line counts its pieza when positive, otherwise its cantidad. For
                        // example, lines (pieza 0, cantidad 3) and (pieza 2, cantidad 5) give 3 +
                        // 2 = 5 pieces.
                        if (piezaPedidoProductoMovil.getPieza()>0)
                        {
                            piezaVendida=piezaPedidoProductoMovil.getPieza();
                        }
                        else
                        {
                            piezaVendida=piezaPedidoProductoMovil.getCantidad();
                        }

                        cantidadPieza+=piezaVendida;
                    }
                }
                catch (Exception e)
                {

                }
                // The label is the key when the permission allows, then the description when its
                // permission allows, then the reward quantity with "xR" in parentheses. With both
                // permissions off only the reward suffix, or nothing, remains.
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1)
                {
                    cadena = "" + StringManage.getValidString(objConceptoMovil.getClave());
                }
                else
                {
                    cadena = "";
                }
                if(permisoAplicacionMovil.getMostrarDesProducto() == 1)
                {
                    cadena = ""+ cadena + (" " + pedidoProductoMovil.getDescripcion());
                }

                if (pedidoProductoMovil.getCantidadRecompensa() > 0)
                {
                    cadena += "(" + pedidoProductoMovil.getCantidadRecompensa() + "xR)";
                }

                vendidos = cantidadPieza;
                // The stock column comes from the catalog's getStock, not from the order lines.
                agregarDetalleTablaProducto(cadena, vendidos, objConceptoMovil.getStock(), pedidoProductoMovil.getSubtotal());

                // Cost of sale uses the summed cantidad, not the piece count shown in the table.
                costoDeVentaTotal += (objConceptoMovil.getPrecioCompra() * pedidoProductoMovil.getCantidad());
                montoComision = objConceptoMovil.getMontoComision();
                porcentajeComision = objConceptoMovil.getPorcentajeComision();

            } else {
                // Without a catalog entry the label is always the plain description, stock is
                // shown as 0, and both commission rates become zero.
                cadena = pedidoProductoMovil.getDescripcion();
                if (pedidoProductoMovil.getCantidadRecompensa() > 0) {
                    cadena += "(" + pedidoProductoMovil.getCantidadRecompensa() + "xR)";
                }

                double cantidadVendida = 0.0;
                String condicionSqlNoGranel = " id_server_concepto = "+pedidoProductoMovil.getIdServerConcepto()+" AND " +
                        " id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+condicionHoy+") AND cantidad_peso=0 ";

                List<PedidoProductoMovil> grupoPEsPieza  = pedidoProductoDao.findByDynamicWhere(condicionSqlNoGranel);
                for (PedidoProductoMovil piezaPedidoProductoMovil: grupoPEsPieza
                     ) {
                    double piezaVendida;
                    if (piezaPedidoProductoMovil.getPieza()>0)
                    {
                        piezaVendida=piezaPedidoProductoMovil.getPieza();
                    }
                    else
                    {
                        piezaVendida=piezaPedidoProductoMovil.getCantidad();
                    }

                    cantidadVendida+=piezaVendida;
                }
                agregarDetalleTablaProducto(cadena, cantidadVendida, 0, pedidoProductoMovil.getSubtotal());
                montoComision = 0.0;
                porcentajeComision = 0.0;
            }

            try {
                // Every grouped line adds its subtotal to sales, whether or not it matched the
                // catalog.
                sumaVentas += pedidoProductoMovil.getSubtotal();

                // Both commission kinds apply when non-negative and add together. For example,
                // cantidad 4 × fixed 2.5 = 10, plus subtotal 100 × 5 % = 5, gives 15 for the line.
                if (montoComision >= 0) {
                    Log.d("ATENCION", "monto comision, " + pedidoProductoMovil.getDescripcion() + " producto cantidad " + pedidoProductoMovil.getCantidad() + " monto comision " + objConceptoMovil.getMontoComision());
                    sumaMontoVentaProdcuto += pedidoProductoMovil.getCantidad() * objConceptoMovil.getMontoComision();
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                }

                if (porcentajeComision >= 0) {
                    Log.d("ATENCION", "porcentaje comision, " + pedidoProductoMovil.getDescripcion() + " producto subtotal " + pedidoProductoMovil.getSubtotal() + " porcentaje comision " + objConceptoMovil.getPorcentajeComision());
                    sumaMontoVentaProdcuto += (pedidoProductoMovil.getSubtotal() * (objConceptoMovil.getPorcentajeComision() / 100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Bulk lines follow the same rules, but the table shows summed kilograms against the
        // catalog's weight stock. A line with no catalog match gets a label but no table row,
        // while its subtotal still counts in sumaVentas.
        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovilListGranel)
        {
            double montoComision;
            double porcentajeComision;

            objConceptoMovil = new ConceptoMovilBO(this).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
            if (objConceptoMovil != null) {
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                    cadena = "" + StringManage.getValidString(objConceptoMovil.getClave());
                } else {
                    cadena = "";
                }
                if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                    cadena = "" + cadena + (" " + pedidoProductoMovil.getDescripcion());
                }

                if (pedidoProductoMovil.getCantidadRecompensa() > 0)
                {
                    cadena += "(" + pedidoProductoMovil.getCantidadRecompensa() + "xR)";
                }


                // Passes cantidad_peso rather than cantidad, so the row reads in kilograms.
                agregarDetalleTablaProductoAGRANEL(cadena, pedidoProductoMovil.getCantidadPeso(), objConceptoMovil.getPesoStock(), pedidoProductoMovil.getSubtotal());

                costoDeVentaTotal += (objConceptoMovil.getPrecioCompra() * pedidoProductoMovil.getCantidad());
                montoComision = objConceptoMovil.getMontoComision();
                porcentajeComision = objConceptoMovil.getPorcentajeComision();
            } else {
                cadena = pedidoProductoMovil.getDescripcion();
                if (pedidoProductoMovil.getCantidadRecompensa() > 0) {
                    cadena += "(" + pedidoProductoMovil.getCantidadRecompensa() + "xR)";
                }
                montoComision = 0.0;
                porcentajeComision = 0.0;
            }
            try {
                sumaVentas += pedidoProductoMovil.getSubtotal();

                if (montoComision >= 0) {
                    Log.d("ATENCION", "monto comision, " + pedidoProductoMovil.getDescripcion() + " producto cantidad " + pedidoProductoMovil.getCantidad() + " monto comision " + objConceptoMovil.getMontoComision());
                    sumaMontoVentaProdcuto += pedidoProductoMovil.getCantidad() * objConceptoMovil.getMontoComision();
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                }

                if (porcentajeComision >= 0) {
                    Log.d("ATENCION", "porcentaje comision, " + pedidoProductoMovil.getDescripcion() + " producto subtotal " + pedidoProductoMovil.getSubtotal() + " porcentaje comision " + objConceptoMovil.getPorcentajeComision());
                    sumaMontoVentaProdcuto += (pedidoProductoMovil.getSubtotal() * (objConceptoMovil.getPorcentajeComision() / 100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //COBRANZA.
        List<CobranzaAbonoMovil> listaCobranzas = new ArrayList<>();
        try {
            // Payments the employee collected in the window, grouped by method, status and
            // reference, with monto_abono summed per group.
            String query = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, " +
                    "id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, " +
                    "identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, " +
                    "referencia, error_consola, id_empleado_cobro, msg_error_consola, " +
                    "firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  " +
                    "FROM cobranza_abono_movil  " +
                    "WHERE fecha_abono LIKE '"+ DateManage.formatDateToSQL(this.fechaFiltro)+" %' "+this.filtroAutocancelados+
                    " AND id_empleado_cobro="+this.appSesion.getIdEmpleado()+" " +
                    "GROUP BY id_cobranza_metodo_pago, id_estatus, referencia";

            // The shift variant differs only in its BETWEEN condition on fecha_abono. It still
            // appends filtroAutocancelados and the collecting-employee filter.
            if(horaInicio > 0){
                Date dateInicio = getFechaInicio(horaInicio);
                Date dateFinal = getFechaHasta(horaInicio);
                query = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, " +
                        "id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, " +
                        "identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, " +
                        "referencia, error_consola, id_empleado_cobro, msg_error_consola, " +
                        "firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  " +
                        "FROM cobranza_abono_movil  " +
                        "WHERE (fecha_abono BETWEEN '"+ DateManage.dateToSQLDateTime(dateInicio) + "' AND '"+ DateManage.dateToSQLDateTime(dateFinal) + "') "+this.filtroAutocancelados +
                        " AND id_empleado_cobro="+this.appSesion.getIdEmpleado()+" " +
                        "GROUP BY id_cobranza_metodo_pago, id_estatus, referencia";
            }

            listaCobranzas = cobranzaDao.findByDynamicSelect(query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Per-method accumulators; the switch below fills them from the grouped payment rows.
        double importePedidosCancelados = 0;
        double importeTarjetaTemp      = 0;
        double importeEfectivoPedidos = 0;
        double importePuntosPedido = 0;
        double importeeDineroPedido =0;

        double importeDevoluciones     = 0;
        double importeDocumentosTemp   = 0;

        // Status 1 counts as a valid payment and status 2 as cancelled. Grouping by referencia can
        // give several rows for the same method, so card, cash, document and cancelled amounts
        // add up across rows.
        for (CobranzaAbonoMovil grupoCobranza : listaCobranzas) {
            Log.d("--------->grupoCobranza", ": $" + grupoCobranza.getMontoAbono());
            switch (grupoCobranza.getIdCobranzaMetodoPago()) {
                case 1: //TARJETA
                    if(grupoCobranza.getIdEstatus() == 1)
                        importeTarjetaTemp += grupoCobranza.getMontoAbono();
                    if(grupoCobranza.getIdEstatus() == 2)
                        importePedidosCancelados += grupoCobranza.getMontoAbono();
                    break;
                case 2: //EFECTIVO
                    if(grupoCobranza.getIdEstatus() == 1)
                        importeEfectivoPedidos += grupoCobranza.getMontoAbono();
                    if(grupoCobranza.getIdEstatus() == 2)
                        importePedidosCancelados+= grupoCobranza.getMontoAbono();
                    break;
                case 3: //DOCUMENTO
                    if(grupoCobranza.getIdEstatus() == 1)
                        importeDocumentosTemp   += grupoCobranza.getMontoAbono();
                    if(grupoCobranza.getIdEstatus() == 2)
                        importePedidosCancelados+= grupoCobranza.getMontoAbono();
                    break;
                case 7: //RECOMPENSA
                    // Methods 7 and 10 assign importeDevoluciones rather than add to it, so it
                    // holds the amount of whichever such row comes last.
                    importeDevoluciones = grupoCobranza.getMontoAbono();
                    if(grupoCobranza.getReferencia() != null) {
                        // Reward payments are split by reference: "Puntos" and "E-Dinero" each add
                        // to their own total, and any other reference adds to neither.
                        switch (grupoCobranza.getReferencia()) {
                            case "Puntos":
                                Log.v("CobranzaItem", "Sumando Puntos Cobranza: Anterior: " + importePuntosPedido + ", Mas: " + grupoCobranza.getMontoAbono());
                                importePuntosPedido = importePuntosPedido + grupoCobranza.getMontoAbono();
                                break;
                            case "E-Dinero":
                                Log.v("CobranzaItem", "Sumando E-Dinero Cobranza: Anterior: " + importePuntosPedido + ", Mas: " + grupoCobranza.getMontoAbono());
                                importeeDineroPedido = importeeDineroPedido + grupoCobranza.getMontoAbono();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 10: //DEVOLUCION
                    importeDevoluciones = grupoCobranza.getMontoAbono();
                    break;
                default:
                    break;
            }

            // importeTotal adds every status-1 row except method 10. For example, card 100 (status
            // 1), cash 50 (status 1), cash 20 (status 2) and return 10 give importeTotal 150 and
            // cancelled 20.
            if(grupoCobranza.getIdCobranzaMetodoPago() != 10)
                if(grupoCobranza.getIdEstatus() ==1)   //Si es cobranza correcta
                    importeTotal    += grupoCobranza.getMontoAbono();
        }

        // pedidos con saldo pendiente (credito)
        String condicionPedido = " id_estatus_pedido != 3 AND (saldo_pagado + monto_bonificacion)<total AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(this.fechaFiltro)+" %' ";
        if(horaInicio > 0){
            Date dateInicio = getFechaInicio(horaInicio);
            Date dateFinal = getFechaHasta(horaInicio);
            condicionPedido = " id_estatus_pedido != 3 AND (saldo_pagado + monto_bonificacion)<total  AND (fecha_pedido BETWEEN '"+ DateManage.dateToSQLDateTime(dateInicio) + "' AND '"+ DateManage.dateToSQLDateTime(dateFinal) +"') ";
        }

        List<PedidoMovil> listaPedidos = pedidoDao.findByDynamicWhere(condicionPedido, false);

        Log.d(this.getClass().getSimpleName(), "Pedidos a credito: " + listaPedidos.size());

        double importeTotalCobranzaCredito = 0;
        for (PedidoMovil objPedido : listaPedidos) {
            // The outstanding credit subtracts only saldo_pagado. For example, total 500, paid 300
            // and bonus 50 pass the filter (350 < 500) and add 200.
            importeTotalCobranzaCredito += objPedido.getTotal() - objPedido.getSaldoPagado();
            Log.d(this.getClass().getSimpleName(), "Algo "+importeTotalCobranzaCredito);
        }

        double importeTotalCobranza  = importeTotal;
        // importeCobradoTotal is paid plus credit and feeds the profit figure. granTotal also
        // subtracts returns, so 150 + 200 − 10 = 340.
        double importeCobradoTotal = importeTotalCobranza + importeTotalCobranzaCredito;
        double granTotal = importeTotalCobranza + (importeTotalCobranzaCredito - importeDevoluciones);


        //buscando otras cobranzas realizadas el día del corte cuyos pedidos no son de ese mismo día
        List<CobranzaAbonoMovil> listadoCobranza2 = new ArrayList<>();
        // Payments made on the chosen day for orders from other days. This query uses fechaFiltro
        // even when a shift hour is set, and it has no employee, status or filtroAutocancelados
        // condition.
        listadoCobranza2 = cobranzaDao.findByDynamicSelect("SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido " +
                "WHERE fecha_pedido NOT LIKE \""+DateManage.formatDateToSQL(this.fechaFiltro)+"%\"" +
        " AND fecha_abono LIKE \""+DateManage.formatDateToSQL(this.fechaFiltro)+"%\"");

        String tipoMetodoPago="";
        double organizarCobranza  = 0;
        // Each payment from an order of another day becomes one row of detalleCobros, labelled by
        // method code. Codes other than 1, 2, 3, 7 and 10 get an empty label.
        for (CobranzaAbonoMovil cobranzaMOvil : listadoCobranza2){
            switch (cobranzaMOvil.getIdCobranzaMetodoPago()) {
                //tipo de metodo de pago
                case 1:
                    tipoMetodoPago="TDC";
                    break;
                case 2:
                    tipoMetodoPago="EFECTIVO";
                    break;
                case 3:
                    tipoMetodoPago="DOCUMENTO";
                    break;
                case 7:
                    tipoMetodoPago="RECOMPENSA";
                    break;
                case 10:
                    tipoMetodoPago="DEVOLUCION";
                    break;
                default:
                    tipoMetodoPago="";
                    break;
            }

            // organizarCobranza totals these rows. It is kept apart from granTotal and only splits
            // the sales and collections figures shown at the end.
            organizarCobranza += cobranzaMOvil.getMontoAbono();
            agregarCobranza(tipoMetodoPago,cobranzaMOvil.getMontoAbono());
        }

       // With commission entries, the per-product sum stands and the detail button is shown.
       // Otherwise the sum is replaced by the employee percentage of sales, so 3 % of 1000 gives
       // 30.
       if (countComisiones > 0) {

            this.btnDetalles.setVisibility(View.VISIBLE);

        } else {
            sumaMontoVentaProdcuto = (porcentajeComisionEmpleado / 100) * sumaVentas;

        }
        // Profit is collected-plus-credit minus purchase cost minus commission. For example, 350 −
        // 200 − 30 = 120.
        double utilidad = importeCobradoTotal - costoDeVentaTotal - sumaMontoVentaProdcuto;

        this.importeEfectivo.setText(Converter.doubleToStringFormatMexico(importeEfectivoPedidos));
        this.importeTarjeta.setText(Converter.doubleToStringFormatMexico(importeTarjetaTemp));
        this.importeDocumento.setText(Converter.doubleToStringFormatMexico(importeDocumentosTemp));
        this.importeCredito.setText(Converter.doubleToStringFormatMexico(importeTotalCobranzaCredito));
        this.importeCancelados.setText(Converter.doubleToStringFormatMexico(importePedidosCancelados));
        this.importePuntos.setText(Converter.doubleToStringFormatMexico(importePuntosPedido));
        this.importeEdinero.setText(Converter.doubleToStringFormatMexico(importeeDineroPedido));
        // Returns are shown with a leading minus because granTotal already subtracts them.
        this.importeDevolucion.setText("-"+Converter.doubleToStringFormatMexico(importeDevoluciones));


        this.granTotalImporte.setText(Converter.doubleToStringFormatMexico(granTotal));

        if (countComisiones > 0) {
            // The two modes format the label differently: the amount alone, or the employee
            // percentage followed by "=>" and the amount it yields.
            this.txtComision.setText(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto));
        } else {
            this.txtComision.setText(Converter.doubleToStringFormatMexico(porcentajeComisionEmpleado)+" % => "+permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto));
        }

        // Without the profit permission (value 1) the label shows "N/A" instead of a figure.
        String utilidadTxt = permisoAplicacionMovil.getUtilidadCorteCaja() == 1 ? Converter.doubleToStringFormatMexico(utilidad) : "N/A";
        this.txtUtilidad.setText(utilidadTxt);

        // Expenses with positive amount, status 1 and validation 1. In day mode fecha may contain
        // the formatted date anywhere, since the pattern has % on both sides.
        String condicionGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%" + DateManage.formatDateToSQL(this.fechaFiltro) + "%'";
        if (horaInicio > 0) {
            Date dateInicio = getFechaInicio(horaInicio);
            Date dateFinal = getFechaHasta(horaInicio);
            condicionGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + DateManage.dateToSQLDateTime(dateInicio) + "' AND '" + DateManage.dateToSQLDateTime(dateFinal) + "')";
        }

        List<GastoMovil> listaGastosEmpleado = new ArrayList<GastoMovil>();
        try {
            listaGastosEmpleado = new GastoMovilDaoImpl(this).findByDynamicWhere(condicionGastos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        double importeGastos = 0;
        if (listaGastosEmpleado.size() > 0) {
            for (GastoMovil gasto : listaGastosEmpleado) {
                importeGastos += gasto.getMonto();
                // Each expense adds one row and triggers one concept-name lookup.
                agregarDetalleGasto(new GastoMovilBO(this).getNombreConceptoById(gasto.getIdConcepto()), gasto.getMonto(), gasto.getComentario());
            }
        }

        this.txtTotalGastos.setText(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importeGastos));
        // Sales show granTotal minus other-day collections, and the second grand total subtracts
        // expenses. For example, granTotal 340, other-day 40 and expenses 60 give sales 300 and
        // total 280.
        this.txtTotalVentas.setText(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(granTotal - organizarCobranza));
        this.txtTotalCobranzas.setText(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(organizarCobranza));
        this.txtGranTotal2.setText("GRAN TOTAL      " + permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(granTotal - importeGastos));
    }

    /**
     * Adds one expense row to detalleGasto: the concept name and the amount with the currency
     * symbol. observaciones is never displayed.
     */
    private void agregarDetalleGasto(String categoria, double importe, String observaciones) {
        TableRow tablerow = new TableRow(this);
        TableRow.LayoutParams tablerowLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        tablerow.setLayoutParams(tablerowLP);

        TextView producto = new TextView(this);
        producto.setText(categoria);
        producto.setTextColor(getResources().getColor(R.color.black_solid));
        producto.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerow.addView(producto);

        TextView importeTablerow = new TextView(this);
        importeTablerow.setText(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importe));
        importeTablerow.setTextColor(getResources().getColor(R.color.black_solid));
        importeTablerow.setGravity(Gravity.RIGHT);
        importeTablerow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerow.addView(importeTablerow);

        this.detalleGasto.addView(tablerow,
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds one product to two tables at once. The sales row (label, kilograms sold, amount) goes
     * to detalleCorteCaja and the inventory row (label, kilograms in stock) to detalleinventario,
     * so both tables keep one row per product in the same order.
     */
    private void agregarDetalleTablaProductoAGRANEL(String producto, double vendidos, double disponibles, double importe) {
        TableRow tablerow = new TableRow(this);
        TableRow tablerowInven = new TableRow(this);
        TableRow.LayoutParams tablerowLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        tablerow.setLayoutParams(tablerowLP);

        TextView cantidad_inventario = new TextView(this);
        // The first cell of each row holds the product label, fitted with getExactString to width
        // 14 with space padding.
        cantidad_inventario.setText(StringManage.getExactString(StringManage.getValidString(producto), 14, ' ', 2));
        cantidad_inventario.setTextColor(getResources().getColor(R.color.black_solid));
        cantidad_inventario.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerow.addView(cantidad_inventario);

        TextView producto_inventario = new TextView(this);
        producto_inventario.setText(StringManage.getExactString(StringManage.getValidString(producto), 14, ' ', 2));
        producto_inventario.setTextColor(getResources().getColor(R.color.black_solid));
        producto_inventario.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerowInven.addView(producto_inventario);


        TextView totalUds = new TextView(this);
        // Rounded formatting with a " KG" suffix marks the bulk unit; agregarDetalleTablaProducto
        // omits the suffix.
        totalUds.setText(Converter.doubleToStringFormatMexicoRound(vendidos) + " KG");
        totalUds.setGravity(Gravity.RIGHT);
        totalUds.setTextColor(getResources().getColor(R.color.black_solid));
        totalUds.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerow.addView(totalUds);

        TextView totalStock = new TextView(this);
        totalStock.setText(Converter.doubleToStringFormatMexicoRound(disponibles) + " KG");
        totalStock.setGravity(Gravity.CENTER);
        totalStock.setTextColor(getResources().getColor(R.color.black_solid));
        totalStock.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerowInven.addView(totalStock);

        TextView importeTablerow = new TextView(this);
        importeTablerow.setText(Converter.doubleToStringFormatMexico(importe));
        importeTablerow.setGravity(Gravity.RIGHT);
        importeTablerow.setTextColor(getResources().getColor(R.color.black_solid));
        importeTablerow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerow.addView(importeTablerow);

        this.detalleCorteCaja.addView(tablerow,
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        this.detalleinventario.addView(tablerowInven,
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Unit-product counterpart of agregarDetalleTablaProductoAGRANEL: it writes the same two rows,
     * but the quantities carry no unit suffix and the stock cell gets a trailing space.
     */
    private void agregarDetalleTablaProducto(String producto, double vendidos, double disponibles, double importe)
    {
        TableRow tablerow = new TableRow(this);
        TableRow tablerowInven = new TableRow(this);
        TableRow.LayoutParams tablerowLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        tablerow.setLayoutParams(tablerowLP);

        TextView cantidad_inventario = new TextView(this);
        cantidad_inventario.setText(StringManage.getExactString(StringManage.getValidString(producto), 14, ' ', 2));
        cantidad_inventario.setTextColor(getResources().getColor(R.color.black_solid));
        cantidad_inventario.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerow.addView(cantidad_inventario);

        TextView producto_inventario = new TextView(this);
        producto_inventario.setText(StringManage.getExactString(StringManage.getValidString(producto), 14, ' ', 2));
        producto_inventario.setTextColor(getResources().getColor(R.color.black_solid));
        producto_inventario.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerowInven.addView(producto_inventario);


        TextView totalUds = new TextView(this);
        totalUds.setText(Converter.doubleToStringFormatMexicoRound(vendidos));
        totalUds.setGravity(Gravity.RIGHT);
        totalUds.setTextColor(getResources().getColor(R.color.black_solid));
        totalUds.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerow.addView(totalUds);

        TextView totalStock = new TextView(this);
        totalStock.setText(Converter.doubleToStringFormatMexicoRound(disponibles)+" ");
        totalStock.setGravity(Gravity.CENTER);
        totalStock.setTextColor(getResources().getColor(R.color.black_solid));
        totalStock.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerowInven.addView(totalStock);

        TextView importeTablerow = new TextView(this);
        importeTablerow.setText(Converter.doubleToStringFormatMexico(importe));
        importeTablerow.setGravity(Gravity.RIGHT);
        importeTablerow.setTextColor(getResources().getColor(R.color.black_solid));
        importeTablerow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
        tablerow.addView(importeTablerow);

        this.detalleCorteCaja.addView(tablerow,
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        this.detalleinventario.addView(tablerowInven,
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

    }



    /**
     * Adds one other-day payment row to detalleCobros, with method label and amount in two columns
     * of weight 0.5 each.
     */
    private void agregarCobranza(String formaPago, double monto)
    {
        TableRow tablerow = new TableRow(this);
        TableRow.LayoutParams tablerowLP = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        tablerow.setLayoutParams(tablerowLP);

        TextView formaPagoC = new TextView(this);
        formaPagoC.setText(formaPago);
        formaPagoC.setTextColor(getResources().getColor(R.color.black_solid));
        formaPagoC.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
        tablerow.addView(formaPagoC);

        TextView montoC = new TextView(this);
        montoC.setText(Converter.doubleToStringFormatMexico(monto));
        montoC.setTextColor(getResources().getColor(R.color.black_solid));
        montoC.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
        tablerow.addView(montoC);

        this.detalleCobros.addView(tablerow,
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

    }


    public void selectDate(View view) {

    }


    /**
     * Asks for a copy count, prefilled with "1", and prints only when GenericValidator.isNumeric
     * accepts the text with arguments 1, 1 and the parsed value is at most 4. The date arrives as
     * a parameter so the listener can capture it.
     */
    public void confirmaNumeroCopias(final Date fechaFiltro) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Copias");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String valor = input.getText().toString();
                GenericValidator vn = new GenericValidator();
                if (vn.isNumeric(valor, 1, 1)) {
                    // If the validator passes "0", imprimirDocumento runs with zero copies: the
                    // progress dialog opens and closes without printing.
                    int numCoias = Integer.parseInt(valor);
                    if (numCoias <= 4) {
                        imprimirDocumento(numCoias, fechaFiltro);
                    } else {
                        Toast.makeText(CorteCajaGeneralActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        // Above four copies nothing prints; the toast explains why.
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(CorteCajaGeneralActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });
        alert.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }


    /*
     * Imprime el corte de caja con el numero de copias especificadas en el parametro
     * */
    public void imprimirDocumento(int numeroCopias, Date fechaFiltro) {
        // With 3 copies, the runnable prints the original at once, copies at 10 s and 20 s, and at
        // 30 s finds i equal to 3 and closes the dialog. An exception shows an error box, stops
        // the chain and closes the dialog.
        if (recoverDeviceFromSesion()) {
            final ProgressDialog progressDialog = ProgressDialog.show(this,
                    "Espere",
                    "Imprimiendo " + numeroCopias + " copias");
            final ImpresionBO impresionBO = new ImpresionBO();
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            impresionBO.setDeviceP25(this.appSesion.getDeviceP25());

            // The first copy is printed as the original and every later one as a copy. Each copy
            // is posted to the main loop 10 s after the one before it, so the progress dialog is
            // drawn and the screen keeps answering while the printer works.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // The counter belongs to the single runnable re-posted each time, so it persists
                // between runs. The post-increment compares the old value, which lets exactly
                // numeroCopias prints happen.
                private int i = 0;

                @Override
                public void run() {
                    try {
                        if (i++ < numeroCopias) {
                            impresionBO.printCorteCajaGeneral(fechaFiltro);
                            // Every print after the first is marked as a copy.
                            impresionBO.setCopyReceipt(true);
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MessageBox.infoBox(CorteCajaGeneralActivity.this, "Error de impresión", "Error al imprimir: " + ex.toString(), 1).show();
                    }
                    progressDialog.cancel();
                }
            });
        } else {
            MessageBox.infoBox(
                    this,
                    "Error de impresión",
                    "La impresora esta desconectada o no esta configurada correctamente",
                    1
            ).show();
        }
    }

    /**
     * Returns true when the session printer is already connected. Otherwise it tries connect once
     * on a non-null device and reports the new state. Any exception leaves the result false.
     */
    public boolean recoverDeviceFromSesion() {
        boolean conexionActiva = false;
        try {
            DatosSesion app = (DatosSesion) getApplicationContext();
            // Falls back to loading the session from preferences through DatosSesionBO when the
            // application context yields nothing.
            if (app == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                app = datosSesionBO.getAppSesion();
            }
            this.device = app.getDeviceP25();
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
                conexionActiva = true;
            } else if (device != null) {
                try {
                    device.connect();
                    conexionActiva = isDeviceConnectionActive();
                } catch (Exception ex) {
                    Log.d("VentaRapidaActivity", ex.toString());
                }
            }
        } catch (Exception ex) {
            //NO HACER NADA
        }
        return conexionActiva;
    }

    /**
     * Reports whether the cached device exists and says its connection is active. The lookup
     * inside the null check runs only when the application context is null.
     */
    public boolean isDeviceConnectionActive() {
        if (this.device == null) {
            DatosSesion app = (DatosSesion) getApplicationContext();
            if (app == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
                datosSesionBO.loadPreferences();
                this.device = app.getDeviceP25();
                if (this.device != null && this.device.getTipoImpresora() == 2) {
                    if (this.device.connect()) {
                        GenericPrinter genericPrinter = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                        device.append(genericPrinter);
                        device.print();
                        device.clearPrinters();
                        app.setDeviceP25(this.device);
                    }
                }
            }
        }
        // A null device always yields false, so callers never call isConectionActive on null.
        boolean retorno = this.device != null && this.device.isConectionActive();
        return retorno;
    }

    /**
     * Retorna la fecha de inicio del turno actual segun la hora de inicio configurada
     * @return Date
     * */
    private Date getFechaInicio(int hora){
        // Shift start: today at the given hour with minutes and seconds zeroed, or yesterday if
        // the current hour is earlier. With hour 6, 03:00 gives yesterday 06:00:00 and 14:00 gives
        // today 06:00:00.
        Date fechaInicio = new Date();
        try{
            Calendar cal = Calendar.getInstance();
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            // Callers pass only hours above zero, so this always moves the start off midnight.
            if(hora>0)
                cal.set(Calendar.HOUR_OF_DAY, hora);
            if(hourOfDay < hora) {
                cal.add(Calendar.DAY_OF_YEAR, -1);

            }

            fechaInicio.setTime(cal.getTimeInMillis());
            Log.d(":::::::::::::","Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fechaInicio));
        }catch(Exception e){
            e.printStackTrace();
        }

        return fechaInicio;
    }

    /**
     * Retorna la fecha de fin del turno actual segun la hora de inicio configurada
     * @return Date
     * */
    private Date getFechaHasta(int hora){
        // Shift end, a second before the next start: one hour earlier at 59:59, moved to tomorrow
        // once the current hour reaches the start hour. With hour 6, 14:00 gives tomorrow 05:59:59
        // and 03:00 gives today 05:59:59.
        Date fechaInicio = new Date();
        try{
            Calendar cal = Calendar.getInstance();
            int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);

            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            if(hora>0) {
                // Together with getFechaInicio this builds a 24-hour window. For hour 6 the window
                // runs from 06:00:00 to 05:59:59 the next day.
                cal.set(Calendar.HOUR_OF_DAY, hora - 1);
                if (hourOfDay >= hora) {
                    cal.add(Calendar.DAY_OF_YEAR, 1);

                }
            }
            fechaInicio.setTime(cal.getTimeInMillis());
        }catch(Exception e){
            e.printStackTrace();
        }

        return fechaInicio;
    }

}
