/*
 * Builds an on-screen cash-cut report for one day. For each client it lists the products ordered,
 * with summed quantities and amounts, and it can print the report on the session's printer.
 * onCreate reads the session, the permissions and the filter date from the launching intent, binds
 * the views and calls fillControls. fillControls queries the orders and adds a header row, one row
 * per product and a subtotal row for each client with products, then writes the grand totals.
 * Printing runs from btnImprimir_click through confirmaNumeroCopias to imprimirDocumento, which
 * needs recoverDeviceFromSesion to find a connected device before it posts one print per copy on
 * the main looper.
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
import android.view.View;
import android.view.ViewGroup;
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
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CorteCajaClienteXProductoActivity extends AppCompatActivity {
    /**
     * Application-wide session that supplies the employee, company data, terminal pin and printer
     * device. It is set in onCreate and read by both the fill and the print steps.
     */
    private DatosSesion appSesion;
    private WsItemSucursal datosEmpresa;
    private TextView nombreEmpresa;
    private TextView nombreVendedor;
    private TextView fechaHora;
    private TextView noTerminal;
    private TextView granTotalCantidad;
    private TextView granTotalImporte;
    private TableLayout detalleCorteCaja;
    /**
     * Printer device taken from the session by recoverDeviceFromSesion. isDeviceConnectionActive
     * reports on it, and it stays null until a recovery has run.
     */
    private Device device;
    /**
     * Permission flags loaded in onCreate. They gate printing and decide whether the product key,
     * the product description and the client key appear in the rows.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * Shown only until onCreate overwrites it with the terminal pin of the session's employee
     * device.
     */
    private String terminalNum = "Sin Config. Gateway";
    /**
     * Day the report covers, read as epoch milliseconds. It feeds the date header, the
     * calendar-day order filter and the print call.
     */
    private Date fechaFiltro;


    /**
     * The session comes from the application object, and only when that cast yields null does it
     * fall back to stored preferences. The terminal pin and company data are read right away, so
     * the session must already hold an employee device and company data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_corte_caja_cliente_xproducto);

        appSesion = (DatosSesion) this.getApplicationContext();
        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(this, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();

        datosEmpresa = appSesion.getDatosEmpresa();
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        try {
            Intent i = getIntent();
            // With no "fecha_filtro_long" extra the default is the current time, so the report
            // then covers today.
            fechaFiltro = new Date(i.getLongExtra("fecha_filtro_long", new Date().getTime()));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra" + e.toString());
        }

        // initControls must run first because fillControls writes into the views it looks up.
        initControls();
        fillControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_corte_caja_cliente_xproducto, menu);
        return true;
    }

    /**
     * Only an access flag of exactly 1 enables printing. Any other value shows a modal whose close
     * icon and Aceptar button both just dismiss it, and nothing is printed. The date passed on is
     * the same fechaFiltro the screen shows.
     */
    public void btnImprimir_click(View v) {
        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            confirmaNumeroCopias(fechaFiltro);
        } else {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas acmesoft")
                    .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    })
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
                    );

            pDialog.show();
        }
    }

    /**
     * Closing the activity discards the built table; nothing is saved.
     */
    public void btnCancelar_click(View v) {
        finish();
    }

    /**
     * Looks up the header views, the total views and the table container once. Every later method
     * writes into these fields, so this must run before fillControls and the row builders.
     */
    private void initControls() {
        nombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        nombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        fechaHora = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        noTerminal = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.noTerminal);
        granTotalCantidad = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.granTotalCantidad);
        granTotalImporte = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.granTotalImporte);
        detalleCorteCaja = (TableLayout) findViewById(com.alrerix.demo.fensmovil.R.id.detalleCorteCaja);
    }

    /**
     * Builds the whole report in one pass on the calling thread: header texts, client list,
     * per-client product rows and subtotals, then the grand totals. Rows are appended to
     * detalleCorteCaja, so a second call would add another copy below the first.
     */
    private void fillControls() {
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this, this.appSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        String empleado = "";

        nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial().toUpperCase()));

        // The name is built only when all three parts are non-null; otherwise the label reads
        // "EMPLEADO: " with nothing after it. A surname equal to "Campo por llenar" after trimming
        // is left out, so a record whose surnames are both that text shows just the given name.
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            empleado = empleadoMovil.getNombre();

            if (!"Campo por llenar".equals(empleadoMovil.getApellidoPaterno().trim())) {
                empleado += " " + empleadoMovil.getApellidoPaterno();
            }
            if (!"Campo por llenar".equals(empleadoMovil.getApellidoMaterno().trim())) {
                empleado += " " + empleadoMovil.getApellidoMaterno();
            }
        }

        nombreVendedor.setText("EMPLEADO: " + empleado);
        fechaHora.setText("FECHA: " + DateManage.dateToHumanReadableString(fechaFiltro));
        noTerminal.setText("Terminal [".toUpperCase() + terminalNum + "]");

        //FILTRO POR FECHA DEL DISPOSITIVO

        //Consulta Clientes
        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(this);
        // Both lists start empty, so a failed query still leaves a list the later loops can walk.
        List<ClienteMovil> listaClientes = new ArrayList<ClienteMovil>();
        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(this);
        List<PedidoProductoMovil> listaPedidosProdXProd = new ArrayList<PedidoProductoMovil>();

        //Con clienteSCT
        String filtroPedidos = "id_movil_pedido>0 " + "\tAND id_estatus_pedido!= 3 " + "AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaFiltro) + " %'";

        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(this);
        // A start hour above zero replaces the calendar-day filter with a shift window from
        // getFechaInicio to getFechaHasta. Both bounds come from the device's current clock, not
        // from fechaFiltro. With start hour 6 and the clock at 10:00, the window runs from today
        // 06:00:00 to tomorrow 05:59:59.
        int horaInicial = administracionMovilDao.getDatosAdministracion().getHoraInicio();
        if (horaInicial > 0) {
            filtroPedidos = "id_movil_pedido>0 " + "\tAND id_estatus_pedido!= 3 " + "AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicial)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicial)) + "') ";
        }

        try {
            //Con cliente SCT
            listaClientes = clienteMovilDao.findByDynamicWhere(" id_movil_cliente in ( select id_cliente from pedido_movil where " + filtroPedidos + ")", false);
        } catch (Exception ex) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
            Toast toast = Toast.makeText(this, "Error al consultar: " + ex.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            ex.printStackTrace();
        }

        //Agregar cliente genérico al listado de clientes
        ClienteBO clienteBO = new ClienteBO();
        clienteBO.crearClienteGenerico();
        listaClientes.add(clienteBO.getClienteSCT());
        //Fin Consulta Clientes

        //Detalle de productos por cada cliente
        double granTotalCantidad = 0;
        double granTotalImporte = 0;

        // For each client the products are grouped by server concept. A client whose query returns
        // no rows, or fails, gets no header, no product rows and no subtotal row.
        for (ClienteMovil clienteActual : listaClientes) {
            listaPedidosProdXProd = new ArrayList<PedidoProductoMovil>();

            try {
                // Only cantidad and subtotal are summed across the grouped rows. Every other
                // selected column, including precio_unitario and the discount fields, is a single
                // value for the group rather than a total. The inner select limits the rows to
                // this client's orders under filtroPedidos, so a product bought in three orders
                // yields one row with the three quantities added.
                String filtroProductoXProducto = "SELECT"
                        + " id_movil_pedido,"
                        + " id_movil_concepto,"
                        + " id_server_concepto,"
                        + " nuevo,"
                        + " modificado,"
                        + " descripcion," //CAMPO VALOR -------------------
                        + " unidad,"
                        + " identificacion,"
                        + " SUM(cantidad) as 'cantidad'," //CAMPO VALOR -------------------
                        + " precio_unitario," //CAMPO VALOR -------------------
                        + " descuento_porcentaje," //CAMPO VALOR -------------------
                        + " descuento_monto," //CAMPO VALOR -------------------
                        + " SUM(subtotal) as 'subtotal'," //CAMPO VALOR -------------------
                        + " estatus,"
                        + " cantidad_entregada,"
                        + " fecha_entrega,"
                        + " cantidad_peso,"
                        + " cantidad_entregada_peso,"
                        + " id_inventario,"
                        + " is_devolucion,"
                        + " condicion_devolucion,"
                        + " cantidad_recompensa,"
                        + " monto_comision_empleado,"
                        + " es_oferta,"
                        + " cantidad_oferta,"
                        + " cantidad_a_entregar,"
                        + " id_ped_prod_server,"
                        + " id_ped_prod_movil,"
                        + " tipo,"
                        + " pieza,"
                        + " afecta_inventario,"
                        + " monto_descontado_pre_esp,"
                        + " costo_real,"
                        + " precio_aplicado,"
                        + " lectura_inicial,"
                        + " lectura_final ,"
                        + "pronto_pago,"
                        + " porcentaje_pronto_pago "
                        + " FROM pedido_producto_movil "
                        + " WHERE id_movil_pedido IN ("
                        + " \t\tSELECT id_movil_pedido FROM pedido_movil"
                        + " WHERE " + filtroPedidos // CAMPO VALOR
                        + "\t\t\t\tAND id_cliente =  " + clienteActual.getIdMovilCliente() // CAMPO VALOR
                        + ")"
                        + " GROUP BY id_server_concepto";
                listaPedidosProdXProd = pedidoProductoMovilDao.findByDynamicSelect(filtroProductoXProducto);
            } catch (Exception ex) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
                Toast toast = Toast.makeText(this, "Error al consultar: " + ex.getMessage(), Toast.LENGTH_LONG);
                toast.show();
                ex.printStackTrace();
            }

            // The header comes first, then the products, then the subtotal, so the table reads as
            // one block per client in list order.
            if (listaPedidosProdXProd.size() > 0) {
                agregarDetalleTablaCliente(clienteActual); //INSTRUCCION AGREGAR DETALLE CABECERA CLIENTE ------------------

                double granTotalCantidadProd = 0;
                double granTotalImporteProd = 0;

                //Recorrer lista productos x cliente
                for (PedidoProductoMovil pedidoProductoActual : listaPedidosProdXProd) {
                    // The detail text depends on two flags. It holds the key only, the description
                    // only with a leading space, both joined by a space, or nothing when neither
                    // flag is 1. The key lookup goes through ConceptoMovilBO once per product row.
                    String detalle = "";

                    if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(CorteCajaClienteXProductoActivity.this);
                        detalle += "" + StringManage.getValidString(conceptoMovilBO.findByServerConcepto(pedidoProductoActual.getIdServerConcepto()).getClave()); //INSTRUCCION AGREGAR DETALLE PRODUCTO ------------------
                    }

                    if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                        detalle += " " + pedidoProductoActual.getDescripcion(); //INSTRUCCION AGREGAR DETALLE PRODUCTO ------------------
                    }

                    //Agregar cada det. x prod. a la tabla
                    agregarDetalleTablaProducto(detalle, pedidoProductoActual.getCantidad(), pedidoProductoActual.getSubtotal());

                    //Suma Cantidad/Importe individual para cada Prod. X Prod. cliente
                    granTotalCantidadProd += pedidoProductoActual.getCantidad();
                    // Example: rows of 2 units at 30.00 and 1 unit at 15.00 give a client subtotal
                    // of 3 and 45.00, which are then added to the running grand totals below.
                    granTotalImporteProd += pedidoProductoActual.getSubtotal();
                } //termina recorrer lista productos x cliente

                //Suma Gran Total Cantidad para todos los Prod. X Prod. y todos los clientes
                granTotalCantidad += granTotalCantidadProd;
                //Suma Gran Total Importe para todos los Prod. X Prod. y todos los clientes
                granTotalImporte += granTotalImporteProd;

                agregarDetalleTablaSubTotal(granTotalCantidadProd, granTotalImporteProd); //INSTRUCCION AGREGAR DETALLE SUBTOTAL TOTAL ------------------

            }//if
        } // For de Clientes

        //Se llena gran total global de todos los prod. x prod.x cliente en la cantidad e importe
        this.granTotalCantidad.setText(Converter.doubleToStringFormatMexico(granTotalCantidad));
        this.granTotalImporte.setText(Converter.doubleToStringFormatMexico(granTotalImporte));
    }


    /**
     * Adds one full-width header row for a client. The admin setting is read on every call: 1
     * selects the legal name, any other value the given name plus both surnames. A non-blank trade
     * name replaces either choice, the result is upper-cased, and the client key is prefixed when
     * its permission flag is 1.
     */
    private void agregarDetalleTablaCliente(ClienteMovil clienteMovil) {
        TableRow row = new TableRow(this);
        row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        TextView cliente = new TextView(this);
        String razonSocialCliente = "";

        //Validar si se usará nombre de Cliente, Razón social o Nombre Comercial
        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(this);
        int impresionDatosClienteTk = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion " + impresionDatosClienteTk);

        if (impresionDatosClienteTk == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            razonSocialCliente = StringManage.getValidString(clienteMovil.getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            razonSocialCliente = StringManage.getValidString(clienteMovil.getNombreCliente()) + " "
                    + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " "
                    + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
        }

        // For example, a client with an empty trade name under setting 1 shows its legal name,
        // while one with a trade name shows that name whatever the setting.
        String nombreCompletoCliente = StringManage.getValidString(clienteMovil.getNombreComercial()).trim().equals("") ? razonSocialCliente : StringManage.getValidString(clienteMovil.getNombreComercial());
        nombreCompletoCliente = StringManage.getValidString(nombreCompletoCliente.toUpperCase());

        if (permisoAplicacionMovil.getMostrarClaveCliente() == 1) {
            nombreCompletoCliente = StringManage.getValidString(clienteMovil.getClave()) + " " + nombreCompletoCliente;
        }

        // A dashed line is appended after a newline inside the same text view, so the rule belongs
        // to the header row itself.
        cliente.setText("Cliente: ".toUpperCase() + StringManage.getValidString(nombreCompletoCliente.toUpperCase()) + "\n" + "--------------------------------------------------------");

        TableRow.LayoutParams clienteParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        clienteParams.topMargin = 20;
        // Spanning 3 columns lets the header cover the product, quantity and amount columns that
        // product rows fill. The top margin of 20 separates it from the previous client's
        // subtotal.
        clienteParams.span = 3;
        cliente.setLayoutParams(clienteParams);
        cliente.setTextColor(getResources().getColor(R.color.black_solid));
        row.addView(cliente, clienteParams);
        detalleCorteCaja.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Appends one row with three cells of equal weight: product text, quantity and amount. The two
     * numbers are right-aligned and formatted by Converter.doubleToStringFormatMexico.
     */
    private void agregarDetalleTablaProducto(String producto, double cantidad, double importe) {
        TableRow row = new TableRow(this);
        row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        TextView productTV = new TextView(this);
        producto = StringManage.getValidString(producto.toUpperCase());
        productTV.setText(StringManage.getExactString(producto, 14, ' ', 2));
        productTV.setTextColor(getResources().getColor(R.color.black_solid));
        productTV.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(productTV);

        TextView cantidadTV = new TextView(this);
        cantidadTV.setText(Converter.doubleToStringFormatMexico(cantidad));
        cantidadTV.setGravity(Gravity.RIGHT);
        cantidadTV.setTextColor(getResources().getColor(R.color.black_solid));
        cantidadTV.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(cantidadTV);

        TextView importeTV = new TextView(this);
        importeTV.setText(Converter.doubleToStringFormatMexico(importe));
        importeTV.setGravity(Gravity.RIGHT);
        importeTV.setTextColor(getResources().getColor(R.color.black_solid));
        importeTV.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        row.addView(importeTV);

        detalleCorteCaja.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Adds one client's subtotal row, labelled TOTAL and shown in gray; despite their names, the
     * parameters hold that client's sums. A single LayoutParams with a top margin of 10 is shared
     * by the row and its three cells, so a change to it affects all four.
     */
    private void agregarDetalleTablaSubTotal(double granTotalCantidad, double granTotalImporte) {
        TableRow row = new TableRow(this);
        TableRow.LayoutParams totalParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        totalParams.topMargin = 10;
        row.setLayoutParams(totalParams);

        TextView totalConcepto = new TextView(this);
        totalConcepto.setText("TOTAL");
        totalConcepto.setGravity(Gravity.RIGHT);
        totalConcepto.setTextColor(getResources().getColor(R.color.darkGray_80perc_trans));
        totalConcepto.setLayoutParams(totalParams);
        row.addView(totalConcepto);

        TextView totalCantidadTV = new TextView(this);
        totalCantidadTV.setText(Converter.doubleToStringFormatMexico(granTotalCantidad));
        totalCantidadTV.setGravity(Gravity.RIGHT);
        totalCantidadTV.setTextColor(getResources().getColor(R.color.darkGray_80perc_trans));
        totalCantidadTV.setLayoutParams(totalParams);
        row.addView(totalCantidadTV);

        TextView totalSubTotalTV = new TextView(this);
        totalSubTotalTV.setText(Converter.doubleToStringFormatMexico(granTotalImporte));
        totalSubTotalTV.setGravity(Gravity.RIGHT);
        totalSubTotalTV.setTextColor(getResources().getColor(R.color.darkGray_80perc_trans));
        totalSubTotalTV.setLayoutParams(totalParams);
        row.addView(totalSubTotalTV);

        detalleCorteCaja.addView(row, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Without a printer in the session only a toast appears. Printer type 3 prints one copy at
     * once with no prompt. Any other type asks for a count, prefilled with 1.
     */
    public void confirmaNumeroCopias(final Date fechaFiltro) {
        if (appSesion.getDeviceP25() != null) {
            if (appSesion.getDeviceP25().getTipoImpresora() == 3) {
                imprimirDocumento(1, fechaFiltro);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Copias");
                alert.setMessage("Indique la cantidad de copias a imprimir: ");

                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                input.setText("1");
                alert.setView(input);

                alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String copias = input.getText().toString();
                        GenericValidator myValidator = new GenericValidator();
                        // The text must pass GenericValidator.isNumeric with arguments 1 and 1
                        // before it is parsed. Counts above 4 are refused with a toast and nothing
                        // is printed: 5 is rejected, while 4 prints four times through
                        // imprimirDocumento.
                        if (myValidator.isNumeric(copias, 1, 1)) {
                            int nCopias = Integer.parseInt(copias);

                            if (nCopias <= 4) {
                                imprimirDocumento(nCopias, fechaFiltro);
                            } else {
                                Toast toast = Toast.makeText(CorteCajaClienteXProductoActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG);
                                toast.show();
                                dialog.dismiss();
                            }
                        } else {
                            Toast toast = Toast.makeText(CorteCajaClienteXProductoActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                });

                // Cancel dismisses the dialog with nothing printed.
                alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                alert.show();
            }
        } else {
            Toast toast = Toast.makeText(this, "No tiene configurado una impresora", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Prints no_copias times from the main loop, each copy posted 10 seconds after the one before
     * it, so the screen keeps answering and 4 copies keep the progress dialog up for about 40
     * seconds. The first copy is the original; every later copy is printed with copyReceipt set to
     * true.
     */
    public void imprimirDocumento(int no_copias, Date fechaFiltro) {
        // Printing starts only when recoverDeviceFromSesion finds or reconnects an active device.
        // Otherwise an error box appears and no progress dialog is shown.
        if (this.recoverDeviceFromSesion()) {
            final ProgressDialog progressDialog = ProgressDialog.show(this, "Espere", "Imprimiendo " + no_copias + " copias");
            final ImpresionBO impresionBO = new ImpresionBO();

            impresionBO.setCopyReceipt(false);
            // ImpresionBO receives the activity and the session's device, and each run prints the
            // report for the fechaFiltro passed in.
            impresionBO.setParent_activity(this);
            impresionBO.setDeviceP25(appSesion.getDeviceP25());

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // The counter lives on the Runnable, and this same instance is reposted, so each
                // run sees the count the previous run left.
                private int i = 0;

                @Override
                public void run() {
                    try {
                        if (i++ < no_copias) {
                            impresionBO.printCorteCajaClienteXProducto(fechaFiltro);
                            impresionBO.setCopyReceipt(true);
                            // Returning here skips the cancel below, which keeps the progress
                            // dialog open while copies remain.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageBox.infoBox(CorteCajaClienteXProductoActivity.this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
                    }
                    // The progress dialog is closed after the last copy, and also when a print throws.
                    progressDialog.cancel();
                }
            });
        } else {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }

    }


    /**
     * Returns true only when the session's device is connected, either already or after one
     * connect attempt. A null device returns false without a connect attempt. Any exception is
     * swallowed and also yields false. As a side effect the device field is replaced by the
     * session's device.
     */
    public boolean recoverDeviceFromSesion() {
    /*Método que nos sirve para recuperar el objeto Device P25 de la sesión*/
        boolean resultado = false;
        DatosSesion datosSesion = null;
        try {
            datosSesion = (DatosSesion) getApplicationContext();
            if (datosSesion == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                datosSesion = datosSesionBO.getAppSesion();
            }
            this.device = datosSesion.getDeviceP25();
            if (this.isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + this.device.toString());
                resultado = true;
            } else {
                try {
                    if (this.device == null) {
                        return resultado;
                    } else {
                        this.device.connect();
                        if (this.isDeviceConnectionActive()) {
                            resultado = true;
                        }
                    }
                } catch (Exception e) {
                    Log.d("VentaRapidaActivity", e.toString());
                }
            }
        } catch (Exception e) {

        }
        return resultado;
    }

    public boolean isDeviceConnectionActive() {
        //Verificamos que el objeto device no sea null
        if (this.device == null) {
            DatosSesion datosSesion = (DatosSesion) this.getApplicationContext();
            if (datosSesion == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), null);
                datosSesionBO.loadPreferences();
                this.device = datosSesion.getDeviceP25();
                if (this.device != null && this.device.getTipoImpresora() == 2) {
                    //Abrimos la conexion Bluetoot P25
                    if (this.device.connect()) {
                        //Verificamos el estado de la impresora
                        GenericPrinter printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                        this.device.append(printer);
                        this.device.print();
                        this.device.clearPrinters();
                        datosSesion.setDeviceP25(this.device);
                    }
                }
            }
        }

        // The result is the device's own connection flag, or false when there is no device.
        if (this.device != null) {
            return this.device.isConectionActive();
        } else {
            return false;
        }

    }

    /**
     * Returns the start of the current shift: today at horaInicial:00:00, or yesterday at that
     * time when the clock has not yet reached that hour. With horaInicial 6, 03:00 gives yesterday
     * 06:00:00 and 10:00 gives today 06:00:00. On any exception it returns the current time.
     */
    private Date getFechaInicio(int horaInicial) {
        Date fechaInicio = new Date();

        try {
            int horaActual;
            Calendar c = Calendar.getInstance();

            horaActual = c.get(Calendar.HOUR_OF_DAY);

            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            if (horaInicial > 0) {
                c.set(Calendar.HOUR_OF_DAY, horaInicial);
            }

            if (horaActual < horaInicial) {
                c.add(Calendar.DAY_OF_YEAR, -1);
            }

            fechaInicio.setTime(c.getTimeInMillis());

            Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fechaInicio));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fechaInicio;
    }

    /**
     * Returns the end of the current shift, one second before horaInicial. The date is today while
     * the clock is before that hour and tomorrow from that hour on. With horaInicial 6, 03:00
     * gives today 05:59:59 and 10:00 gives tomorrow 05:59:59. With getFechaInicio this spans 24
     * hours less one second, and on any exception it returns the current time.
     */
    private Date getFechaHasta(int horaInicial) {
        Date fechaHasta = new Date();

        try {
            int horaActual;
            Calendar c = Calendar.getInstance();

            horaActual = c.get(Calendar.HOUR_OF_DAY);

            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            if (horaInicial > 0) {
                c.set(Calendar.HOUR_OF_DAY, horaInicial - 1);

                if (horaActual >= horaInicial) {
                    c.add(Calendar.DAY_OF_YEAR, 1);
                }
            }

            fechaHasta.setTime(c.getTimeInMillis());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fechaHasta;
    }
}
