/*
 * Builds an end-of-shift inventory cut screen and prints it. onCreate loads the session, company
 * data and permission flags, then fills the header; the first onResume starts a product sync, and
 * fillAllControls, which is public and called from elsewhere, builds the tables. fillAllControls
 * reads the initial inventory, takes its first row's date as the start of the cut, and works out
 * per product what was sold, left undelivered and returned, writing rows into three tables before
 * agregarDetalleMerma appends shrink rows and the summary totals. The field fechaInvIn and the
 * four running sums tie those two steps together; nothing clears the tables or the sums, so each
 * further call appends rows and adds to the totals. Printing runs from the print button through
 * confirmaNumeroCopias to imprimirDocumento, which reconnects the session printer and prints one
 * copy every ten seconds on the main looper.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetConceptos;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetInvInicial;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPaquetes;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalConceptos;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CorteCajaInventario extends BaseAppCompatActivity {

    /**
     * Application object cast to DatosSesion; gives company data, employee id and the shared
     * printer device.
     */
    private DatosSesion appSesion;

    /**
     * Company data from the session; only its razón social is used, upper-cased into the header.
     */
    private WsItemSucursal datosEmpresa;
    /**
     * Permission and display flags read once in onCreate; they decide whether product key and
     * description appear, whether printing is allowed, and which currency symbol precedes money
     * values.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * Header labels bound in initControls and filled by fillControls.
     */
    TextView lblNombreEmpresa, lblFechaHora, lblVendedor;
    /**
     * Summary labels, written only at the end of agregarDetalleMerma.
     */
    TextView txtTotalVenta, txtProductosVenta, txtTotalMerma, txtProductoMerma;
    /**
     * Three tables that receive two rows per product (inventory, returns) and two rows per shrink
     * return (merma).
     */
    TableLayout detalleInventario, detalleDevoluciones, detalleMerma;

    /**
     * Registration date of the first initial inventory row; every date filter in fillAllControls
     * and agregarDetalleMerma compares against it, so it must be set before agregarDetalleMerma
     * runs.
     */
    Date fechaInvIn;

    /**
     * Printer taken from the session; recoverDeviceFromSesion sets it and isDeviceConnectionActive
     * checks it.
     */
    private Device device;


    /**
     * Sync attempt counter; reset to zero on server syncs and raised on empty catalogue and after
     * each download attempt, so a local sync stops retrying once it reaches 2.
     */
    private int intentosSyncErrorServidor = 0;

    /**
     * Counts onResume calls so only the first resume after creation starts a sync.
     */
    int countFill = 0;

    /**
     * Running sums across all products: units sold, sales amount (price times units), shrink units
     * and shrink amount; they start at zero and are printed into the summary labels.
     */
    double prodVenta = 0.0, totVenta = 0.0, prodMerma = 0.0, totMerma = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session and permission data are loaded before fillControls because it reads the company
        // and employee from them.
        super.onCreate(savedInstanceState);

        // Must run before setContentView, since Android refuses window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_corte_caja_inventario);

        appSesion = (DatosSesion)getApplicationContext();
        this.datosEmpresa=appSesion.getDatosEmpresa();
        this.permisoAplicacionMovil = new PermisoAplicacionMovilBO(CorteCajaInventario.this).getPermisosAplicacion();

        initControls();
        fillControls();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume syncs; returning to the screen later, for example after a print
        // dialog, does not restart the download.
        if (countFill == 0) {
            // Passing true as the server flag resets the attempt counter and forces the download
            // branch of initSyncProductos; false skips the initial inventory request.
            initSyncProductos(true, false);
        }
        countFill++;
    }

    private void initControls() {
        // The header views are looked up through a different R class than the tables and totals
        // below.
        lblNombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        lblFechaHora = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        lblVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);

        detalleInventario = (TableLayout) findViewById(com.alrerix.demo.fensmovil.R.id.detalleCorteInventario);
        detalleDevoluciones = (TableLayout) findViewById(R.id.detalleDevoluciones);
        detalleMerma = (TableLayout) findViewById(R.id.detalleCorteInventarioMerma);

        txtProductosVenta = (TextView) findViewById(R.id.txtProductosVenta);
        txtTotalVenta = (TextView) findViewById(R.id.txtTotalVenta);
        txtProductoMerma = (TextView) findViewById(R.id.txtProductoMerma);
        txtTotalMerma = (TextView) findViewById(R.id.txtTotalMerma);

    }

    /**
     * Fills the header with company name, current date and time, and employee name; any exception
     * is only logged, leaving the labels set up to that point.
     */
    private void fillControls() {

        try {

            // Employee is loaded by the id stored in the session; a null result gives an empty
            // name rather than an error.
            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this,appSesion.getIdEmpleado());
            EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
            lblNombreEmpresa.setText(datosEmpresa.getRazonSocial()
                    .toUpperCase() != null ? datosEmpresa.getRazonSocial()
                    .toUpperCase() : "");
            lblFechaHora.setText("FECHA: "+DateManage.dateToHumanReadableString(new Date()));

            // Any missing name part blanks the whole name, e.g. a null second surname prints
            // "EMPLEADO: " with nothing after it.
            String nombre = ((empleado==null) ||
                    (empleado.getNombre()==null)||
                    (empleado.getApellidoPaterno()==null)||
                    (empleado.getApellidoMaterno()==null)) ? "" : empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();

            lblVendedor.setText("EMPLEADO: "+nombre);
        } catch (Exception ex) {
            LOG.e(getClass().getSimpleName(), "fillControls", "Error: " + ex.toString(), CorteCajaInventario.this);
        }
    }

    /**
     * For each initial inventory product with positive quantity, queries orders, deliveries and
     * returns since the cut start, fills the inventory and returns tables, then calls
     * agregarDetalleMerma for shrink rows and totals.
     */
    public void fillAllControls(){
        Log.d(getClass().getSimpleName(), "FILLALLCONTROLS::::::::::::::--->>>ENTRO");
        List<InventarioInicialVendedorMovil> invInicial;
        InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(getApplicationContext());

        // When the list is empty the method only shows a toast, so no tables, shrink rows or
        // totals are written.
        invInicial = inventarioInicialMovilDaoImpl.findAll();

        if (invInicial.size() > 0) {
            // Only the first row's date is used as the start of the cut for every product.
            fechaInvIn = invInicial.get(0).getFechaRegistro();

            Log.d(":::::::::::::::::::", "Fecha del inventario inicial: "
                    + DateManage.dateToSQLDateTime(fechaInvIn));

            Log.v("CantidadProductos", String.valueOf(invInicial.size()));

            for (int i=0;i<invInicial.size();i++){
                InventarioInicialVendedorMovil invIN = invInicial.get(i);

                Log.v("CantidadProductosFor", String.valueOf(invInicial.size()));
                // Products with zero or negative initial quantity produce no rows at all.
                if (invIN.getCantidad() > 0.0) {

                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(CorteCajaInventario.this);
                    ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(invIN.getIdConcepto());

                    // Starts empty so a failed query below leaves no sales rather than a null
                    // list.
                    List<PedidoProductoMovil> pedidoProductoMovils = new ArrayList<PedidoProductoMovil>();
                    try {
                        Log.d(CorteCajaInventario.class.getSimpleName(), "******PEDIDOS*******");
                        PedidoProductoMovilDaoImpl productoMovilDaoImpl = new PedidoProductoMovilDaoImpl(CorteCajaInventario.this);
                        // Lower bound for order dates, formatted as an SQL datetime string and
                        // inlined into the query text.
                        String cond = "fecha_pedido >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
                        // Sums quantity, subtotal and offer quantity per server concept for
                        // non-return lines of orders with status 2 or 4 since the cut start;
                        // columns not summed come from one row of each group, as SQLite allows.
                        // The text does not depend on the current product, so each loop pass gets
                        // the same list.
                        String sql = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                                "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', " +
                                "estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario," +
                                "is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, " +
                                "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, " +
                                "costo_real, precio_aplicado, lectura_inicial, lectura_final " +
                                ",pronto_pago, porcentaje_pronto_pago " +
                                " FROM pedido_producto_movil " +
                                " WHERE id_movil_pedido IN ( \t\t" +
                                "SELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and " +
                                "(estatus_original=2 or id_estatus_pedido=4) and " + cond + ") AND is_devolucion=0 GROUP BY id_server_concepto";
                        Log.v("ConsultaInventarioDia", sql);
                        // Any failure is only printed, leaving the list empty so the product shows
                        // zero sold.
                        pedidoProductoMovils = productoMovilDaoImpl.findByDynamicSelect(sql);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    // One TableRow variable is reused: title row, detail row, then the two
                    // returns-table rows.
                    TableRow tr2;
                    TextView label;

                    tr2 = new TableRow(CorteCajaInventario.this);
                    tr2.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT,
                            1f));
                    if (concepto != null) {
                        Log.d(CorteCajaInventario.class.getSimpleName(), "******DEVOLUCIONES Y CAMBIOS*******");
                        DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(CorteCajaInventario.this);
                        DevolucionMovilBO boDevMovil = new DevolucionMovilBO(getApplicationContext());
                        // Matches returns whose returned concept is this concept's idConcepto or
                        // whose delivered concept is its idMovilConcepto, dated since the cut
                        // start.
                        String condicion = " (id_movil_concepto= " + concepto.getIdConcepto() + " or id_concepto_entregado=" + concepto.getIdMovilConcepto() + ") " +
                                "and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
                        List<DevolucionMovil> listDevolucion = devolucionMovilDaoImpl.findByWhere(condicion);


                        String claveProducto = "";
                        // The label is the key, the description, both, or an empty string,
                        // following the two permission flags.
                        if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                            claveProducto = "" + StringManage.getValidString(concepto.getClave());
                        }
                        claveProducto += permisoAplicacionMovil.getMostrarDesProducto() == 1 ? " " + concepto.getDescripcion() : "";
                        label = new TextView(CorteCajaInventario.this);
                        Log.v("ProductoVendido", StringManage.getValidString(claveProducto.toUpperCase()));
                        // The label is upper-cased and passed through getExactString with width 32
                        // before display.
                        label.setText(StringManage.getExactString(StringManage.getValidString(claveProducto.toUpperCase()), 32, ' ', 2));

                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));

                        TableRow.LayoutParams layoutParams=(TableRow.LayoutParams)label.getLayoutParams();
                        // The title spans 4 columns so it sits on its own line above the numeric
                        // detail row.
                        layoutParams.span = 4;
                        label.setLayoutParams(layoutParams);

                        tr2.addView(label);
                        detalleInventario.addView(tr2, new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT));

                        //TableRow DETALLE*****************
                        tr2 = new TableRow(CorteCajaInventario.this);
                        tr2.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        label = new TextView(CorteCajaInventario.this);
                        // First detail column: initial inventory quantity.
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(invIN.getCantidad()), 6, ' ', 1));

                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);

                        // Per-product return tallies; noAptoNow feeds the fourth column, the three
                        // dev values feed the balance and the returns table, cambiosAlmacen adds
                        // to the sold column.
                        double noAptoNow = 0;
                        double devTipo1 = 0;
                        double devTipo2 = 0;
                        double devTipo2OtherConcept = 0;
                        double devTipo2Mismo = 0;
                        double devTipo1Now = 0;
                        double cambiosAlmacen = 0;
                        if (listDevolucion.size() > 0) {
                            for (DevolucionMovil devolucionModelo : listDevolucion) {
                                Log.d(":::::::::", "d " + devolucionModelo.getIdConcepto() + " i " + invIN.getIdConcepto());
                                // Not-fit units count for this product whenever the return's
                                // concept id equals the inventory concept id, whatever the return
                                // type.
                                if (invIN.getIdConcepto() == devolucionModelo.getIdConcepto()) {
                                    noAptoNow += devolucionModelo.getNoApto();
                                }
                                // Type 2 returns are exchanges; every path except the one where
                                // the delivered concept resolves to the same concept applies two
                                // independent checks: returned concept equal adds apto plus noApto
                                // to devTipo2OtherConcept, delivered concept equal adds the
                                // returned amount to cambiosAlmacen.
                                if (devolucionModelo.getIdTipoDevolucion() == 2) {
                                    if (devolucionModelo.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                        if (devolucionModelo.getIdConcepto() == concepto.getIdConcepto()) {
                                            if (devolucionModelo.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                                devolucionModelo.getCantidadDevuelta();
                                            }
                                            ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(CorteCajaInventario.this);
                                            // The delivered concept is loaded by primary key to
                                            // compare its idConcepto with the returned one.
                                            ConceptoMovil concepto2 = conceptoMovilDaoImpl.findByPrimaryKey(devolucionModelo.getIdConceptoEntregado());
                                            // Same concept in and out: e.g. apto 2, noApto 1,
                                            // returned amount 3 gives devTipo2Mismo 3 and
                                            // cambiosAlmacen 3.
                                            if (devolucionModelo.getIdConcepto() == concepto2.getIdConcepto()) {
                                                devTipo2Mismo += devolucionModelo.getApto() + devolucionModelo.getNoApto();
                                                cambiosAlmacen += devolucionModelo.getCantidadDevuelta();
                                            } else {
                                                if (devolucionModelo.getIdConcepto() == concepto.getIdConcepto()) {
                                                    devTipo2OtherConcept += devolucionModelo.getApto() + devolucionModelo.getNoApto();
                                                }
                                                if (devolucionModelo.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                                    cambiosAlmacen += devolucionModelo.getCantidadDevuelta();
                                                }
                                            }
                                        } else {
                                            if (devolucionModelo.getIdConcepto() == concepto.getIdConcepto()) {
                                                devTipo2OtherConcept += devolucionModelo.getApto() + devolucionModelo.getNoApto();
                                            }

                                            if (devolucionModelo.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                                cambiosAlmacen += devolucionModelo.getCantidadDevuelta();
                                            }
                                        }
                                    } else {
                                        if (devolucionModelo.getIdConcepto() == concepto.getIdConcepto()) {
                                            devTipo2OtherConcept += devolucionModelo.getApto() + devolucionModelo.getNoApto();
                                        }

                                        if (devolucionModelo.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                            cambiosAlmacen += devolucionModelo.getCantidadDevuelta();
                                        }
                                    }
                                } else {
                                    // Type 1 returns of this concept add apto plus noApto to both
                                    // devTipo1 and devTipo1Now, so the two always hold the same
                                    // value.
                                    if (devolucionModelo.getIdTipoDevolucion() == 1) {

                                        if (devolucionModelo.getIdConcepto() == concepto.getIdConcepto()) {
                                            devTipo1 = devTipo1 + devolucionModelo.getApto() + devolucionModelo.getNoApto();
                                            devTipo1Now += devolucionModelo.getApto() + devolucionModelo.getNoApto();
                                        }
                                    }
                                }
                                if (devolucionModelo.getIdConceptoEntregado() == invIN.getIdConcepto()) {
                                    devolucionModelo.getCantidadDevuelta();
                                }

                            }
                        }

                        double vendido = 0;
                        // Assigns rather than sums, so the last matching row wins; with the query
                        // grouped by server concept there is one row per product.
                        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovils) {
                            Log.d(":::::::::::", "vend " + pedidoProductoMovil.getIdServerConcepto() + " act " + invIN.getIdConcepto());
                            if (pedidoProductoMovil.getIdServerConcepto() == invIN.getIdConcepto()) {
                                PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(CorteCajaInventario.this);
                                // The order status decides the quantity: status 2 takes the summed
                                // quantity, status 4 takes the delivered quantity of the row
                                // SQLite returned for the group.
                                PedidoMovil pedidoMovil = pedidoMovilDaoImpl.findByPrimaryKey(pedidoProductoMovil.getIdMovilPedido());

                                if (pedidoMovil.getIdEstatusPedido() == 2) {
                                    vendido = pedidoProductoMovil.getCantidad();
                                } else {
                                    if (pedidoMovil.getIdEstatusPedido() == 4) {
                                        vendido = pedidoProductoMovil.getCantidadEntregada();
                                    }
                                }
                            }
                        }

                        // Lines of this product with a delivery date set at or after the cut
                        // start; the inner select only drops lines without a delivery date.
                        String condNoEntregado = "select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto=" +
                                invIN.getIdConcepto() + " and fecha_entrega >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "';";

                        Log.d(":::::::", "Aquui");

                        int noEntregado = 0;
                        PedidoProductoMovilDaoImpl pedidoProductoNoEntregado = new PedidoProductoMovilDaoImpl(CorteCajaInventario.this);
                        List<PedidoProductoMovil> pedidoPendiente = pedidoProductoNoEntregado.findByDynamicSelect(condNoEntregado);

                        // Lines with estatus 1 in orders with status 2 add their delivered
                        // quantity; compound assignment into the int narrows it, so 2.5 adds 2.
                        for (PedidoProductoMovil prodNoEntregado : pedidoPendiente) {
                            if (prodNoEntregado.getEstatus() == 1) {
                                PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(CorteCajaInventario.this);
                                PedidoMovil pedidoMovil = pedidoMovilDaoImpl.findByPrimaryKey(prodNoEntregado.getIdMovilPedido());

                                if (pedidoMovil.getIdEstatusPedido() == 2) {
                                    noEntregado += prodNoEntregado.getCantidadEntregada();
                                }

                            }
                        }
                        // Offer units of this product from the grouped sales rows, again narrowed
                        // into an int by compound assignment.
                        int totOferta = 0;
                        if ((pedidoProductoMovils != null) && (pedidoProductoMovils.size() > 0)) {
                            for (PedidoProductoMovil prodOferta : pedidoProductoMovils) {
                                if (invIN.getIdConcepto() == prodOferta.getIdServerConcepto()) {
                                    if (prodOferta.getEsOferta() == 1) {
                                        Log.v("ProductoOferta", "ES OFERTA");
                                        totOferta += prodOferta.getCantidadOferta();
                                        Log.v("ProductoOferta", "TOTAL: " + prodOferta.getCantidadOferta());
                                    }
                                }
                            }
                        }

                        totVenta += concepto.getPrecio() * vendido;

                        Log.d(":::::::::::", " vendido: " + vendido + " total regresado " + cambiosAlmacen);
                        // Paid units: e.g. 10 sold with 2 as offer gives 8 in the third column.
                        double prodTotalV = vendido - totOferta;
                        prodVenta += vendido;
                        // From here vendido includes units handed out through exchanges, for the
                        // sold column and the balance.
                        vendido = vendido + cambiosAlmacen;

                        label = new TextView(CorteCajaInventario.this);
                        // Second column: sold plus exchanged plus not-delivered units.
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(vendido + noEntregado), 6, ' ', 1));
                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);


                        label = new TextView(CorteCajaInventario.this);
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(prodTotalV), 6, ' ', 1));

                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);

                        // Balance example: initial 20, vendido 13 (10 sold plus 3 exchanged),
                        // noEntregado 1, devTipo1Now 2, devTipo2Mismo 3, devTipo2OtherConcept 0
                        // gives 20 − 13 − 1 + 2 + 3 + 0 = 11.
                        double total = invIN.getCantidad() - vendido;
                        total = total - noEntregado + devTipo1Now + devTipo2Mismo + devTipo2OtherConcept;
                        Log.d(":::::", "Total cambio " + cambiosAlmacen);
                        label = new TextView(CorteCajaInventario.this);
                        // Fourth column subtracts not-fit returns from the balance; with noAptoNow
                        // 1 the example shows 10, while the fifth column shows 11.
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(total - noAptoNow), 6, ' ', 1));
                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);

                        Log.d(":::::", "Total cambio " + cambiosAlmacen);
                        label = new TextView(CorteCajaInventario.this);
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(total), 6, ' ', 1));
                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);

                        Log.d(":::::OfertaRegalo", "Total regalo " + totOferta);
                        label = new TextView(CorteCajaInventario.this);
                        // Last column: offer units, the same value subtracted in the third column.
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(totOferta), 6, ' ', 1));
                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);
                        detalleInventario.addView(tr2, new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT));

                        //TableRow DETALLE*****************
                        tr2 = new TableRow(CorteCajaInventario.this);
                        tr2.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));

                        // The returns table repeats the product label with span 3 to sit over its
                        // three count columns.
                        claveProducto = "";
                        if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                            claveProducto = "" + StringManage.getValidString(concepto.getClave());
                        }
                        claveProducto += permisoAplicacionMovil.getMostrarDesProducto() == 1 ? " " + concepto.getDescripcion() : "";
                        label = new TextView(CorteCajaInventario.this);
                        label.setText(StringManage.getExactString(StringManage.getValidString(claveProducto.toUpperCase()), 32, ' ', 2));

                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));

                        TableRow.LayoutParams layoutParams2=(TableRow.LayoutParams)label.getLayoutParams();
                        layoutParams2.span = 3;
                        label.setLayoutParams(layoutParams2);

                        tr2.addView(label);
                        detalleDevoluciones.addView(tr2, new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT));

                        //TableRow DETALLE*****************
                        tr2 = new TableRow(CorteCajaInventario.this);
                        tr2.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        label = new TextView(CorteCajaInventario.this);
                        // Returns row: type 1 units, same-concept exchange units, other-concept
                        // exchange units.
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devTipo1), 6, ' ', 2));
                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);

                        label = new TextView(CorteCajaInventario.this);
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devTipo2Mismo), 6, ' ', 2));
                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);

                        label = new TextView(CorteCajaInventario.this);
                        label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devTipo2OtherConcept), 6, ' ', 2));
                        label.setTextColor(getResources().getColor(R.color.black_solid));
                        label.setLayoutParams(new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT,
                                1f));
                        tr2.addView(label);
                        detalleDevoluciones.addView(tr2, new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT,
                                TableLayout.LayoutParams.WRAP_CONTENT));
                    }


                }

            }

            // Shrink rows and all four summary labels are written only here, so an empty initial
            // inventory leaves the summary untouched.
            agregarDetalleMerma();
        } else {
            Toast.makeText(getApplicationContext(), "No hay corte de caja inicial registrado", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds two rows per return with not-fit units since the cut start (label, then units, unit
     * price, line amount) and writes the four summary labels; relies on fechaInvIn set by
     * fillAllControls.
     */
    private void agregarDetalleMerma() {

        DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(this);
        String condicion = " no_apto_venta > 0 and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
        List<DevolucionMovil> listDevolucion = devolucionMovilDaoImpl.findByWhere(condicion);


        if (listDevolucion.size() > 0) {
            for (DevolucionMovil devMovil : listDevolucion) {
                TableRow tr2 = new TableRow(CorteCajaInventario.this);
                tr2.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1f));

                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(CorteCajaInventario.this);
                // Each return's concept is resolved by server id for its label and price.
                ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(devMovil.getIdConcepto());

                String claveProducto = "";
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                    claveProducto = "" + StringManage.getValidString(concepto.getClave());
                }
                claveProducto += permisoAplicacionMovil.getMostrarDesProducto() == 1 ? " " + concepto.getDescripcion() : "";

                TextView label = new TextView(CorteCajaInventario.this);
                label.setText(StringManage.getExactString(StringManage.getValidString(claveProducto.toUpperCase()), 32, ' ', 2));

                label.setTextColor(getResources().getColor(R.color.black_solid));
                label.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1f));

                TableRow.LayoutParams layoutParams=(TableRow.LayoutParams)label.getLayoutParams();
                layoutParams.span = 4;
                label.setLayoutParams(layoutParams);

                tr2.addView(label);
                detalleMerma.addView(tr2, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));


                //TableRow DETALLE*****************
                tr2 = new TableRow(CorteCajaInventario.this);
                tr2.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1f));


                // Shrink totals grow per return: e.g. 3 not-fit units at price 12.5 add 3 to
                // prodMerma and 37.5 to totMerma.
                prodMerma += devMovil.getNoApto();
                label = new TextView(CorteCajaInventario.this);
                label.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devMovil.getNoApto()), 6, ' ', 2));
                label.setTextColor(getResources().getColor(R.color.black_solid));
                label.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1f));
                tr2.addView(label);

                label = new TextView(CorteCajaInventario.this);
                label.setText(StringManage.getExactString(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(concepto.getPrecio()), 6, ' ', 2));
                label.setTextColor(getResources().getColor(R.color.black_solid));
                label.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1f));
                tr2.addView(label);

                totMerma += devMovil.getNoApto() * concepto.getPrecio();
                label = new TextView(CorteCajaInventario.this);
                label.setText(StringManage.getExactString(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound((devMovil.getNoApto() * concepto.getPrecio())), 6, ' ', 2));
                label.setTextColor(getResources().getColor(R.color.black_solid));
                label.setLayoutParams(new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT,
                        1f));
                tr2.addView(label);

                detalleMerma.addView(tr2, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));

            }
        }

        // Unit counts use the rounded format and money totals the non-rounded one, both prefixed
        // where money by the configured currency symbol.
        txtProductosVenta.setText(Converter.doubleToStringFormatMexicoRound(prodVenta));
        txtTotalVenta.setText(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totVenta));
        txtProductoMerma.setText(Converter.doubleToStringFormatMexicoRound(prodMerma));
        txtTotalMerma.setText(permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totMerma));

    }

    /**
     * Starts the initial inventory web service with this activity as its parent; exceptions during
     * launch are only logged.
     */
    public void initSync(boolean isSyncServidor) {
        try{

            new WsGetInvInicial(CorteCajaInventario.this, WsGetInvInicial.Companion.getPARENT_ACTIVITY_GET()).execute();

        }catch (Exception ex){
            Log.d(CorteCajaInventario.class.getSimpleName()," - "+ex.getMessage());
        }
    }

    /**
     * Decides between using local products and downloading from the server, based on the server
     * flag, the local catalogue size and the attempt counter.
     */
    public void initSyncProductos(boolean isSyncServidor, boolean isSyncInvInicial){
        List<ConceptoMovil> conceptos;
        ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(CorteCajaInventario.this);

        // The local catalogue size decides whether a download is needed.
        conceptos = conceptoMovilDaoImpl.findAll();

        // Si la sincronización es desde el servidor poner intentos de sincronizacíon en cero
        if (isSyncServidor == true) {

            LOG.g(ProductosListActivity.class.getSimpleName(), "initSync", "Es una sincronización con el servidor", CorteCajaInventario.this);
            intentosSyncErrorServidor = 0;
        }
        // An empty catalogue counts as a failed attempt even before any download.
        if (conceptos.size() <= 0) {

            intentosSyncErrorServidor++;
        }

        // Si la sincronización no es desde el servidor y hay productos o ya se intento demasiado
        if (isSyncServidor == false && (conceptos.size() > 0 || intentosSyncErrorServidor >= 2)) {

            if (isSyncInvInicial){
                // Only a local sync asked to include the initial inventory goes on to request it.
                initSync(true);
            }

        } else  // Sincronizar los productos
        {
            try {

                LOG.g(ProductosListActivity.class.getSimpleName(), "initSync",
                        "Es una sincronización con el servidor: " + isSyncServidor + " El tamaño de los datos del datasource: " + conceptos.size() + " Los intentos de la sincronización: " + intentosSyncErrorServidor, CorteCajaInventario.this);
                // In offline mode (flag 1) nothing is requested, but the attempt counter is still
                // raised.
                if (getAdministracion().getTrabajarFueraLinea() != 1) {

                    ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();

                    ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(CorteCajaInventario.this, 1);
                    // Download progress record 1 picks between a fresh totals request when the
                    // last download finished and resuming product download otherwise.
                    progresoDescarga = progresoDescargaMovilBO.getProgresoDescarga();

                    if (progresoDescarga.getTerminado() == 1) {

                        // Obtener los totales de productos que se tienen que descargar subproceso de los productos
                        new WsGetTotalConceptos(CorteCajaInventario.this, WsGetTotalConceptos.Companion.getPARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL()).execute();
                    } else {

                        descargarProductos();
                    }
                }

                // Each pass through this branch counts as an attempt; any exception here is
                // swallowed and also skips this increment.
                intentosSyncErrorServidor = intentosSyncErrorServidor + 1;
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Starts the product web service with the parent constant for this screen and process type -1.
     */
    public void descargarProductos() {

        int tipoProceso=-1;
        new WsGetConceptos(CorteCajaInventario.this, WsGetConceptos.Companion.getPARENT_ACTIVITY_CORTE_INIC(), tipoProceso).execute();
    }

    /**
     * Starts the package web service with the parent constant for this screen.
     */
    public void descargarPaquetes() {

        new WsGetPaquetes(CorteCajaInventario.this, WsGetPaquetes.Companion.getPARENT_ACTIVITY_CORTE_INIC(), false).execute();
    }

    /**
     * Button handler; with print access flag 1 it asks for copies, any other value shows a dialog
     * that only closes itself.
     */
    public void btnImprimir_click(View v){
        if(this.permisoAplicacionMovil.getAccesoImpresion() == 1){
            confirmaNumeroCopias();
        }else{
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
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
     * Closes the screen without printing.
     */
    public void btnCancelar_click(View v){
        finish();
    }

    /**
     * Without a session printer only a toast is shown; printer type 3 prints one copy at once; any
     * other type asks for a count, prefilled with 1.
     */
    public void confirmaNumeroCopias() {

        if (appSesion.getDeviceP25() != null)
        {
            if(appSesion.getDeviceP25().getTipoImpresora() == 3) {
                this.imprimirDocumento(1);
            } else {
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
                        String sCantidad = input.getText().toString();
                        GenericValidator genericValidator = new GenericValidator();
                        // Text that fails the validator shows a toast; accepted text is parsed,
                        // and counts above 4 are refused, so 5 shows "Máximo 4 copias!" and prints
                        // nothing.
                        if (genericValidator.isNumeric(sCantidad, 1, 1)) {
                            int cantidad = Integer.parseInt(sCantidad);
                            if (cantidad <= 4) {
                                // A count of 0 passes both checks and reaches imprimirDocumento,
                                // whose first run then closes the progress dialog without
                                // printing.
                                imprimirDocumento(cantidad);
                            } else {
                                Toast.makeText(CorteCajaInventario.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(CorteCajaInventario.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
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

        }else{
            Toast.makeText(this, "No tiene configurado una impresora", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reconnects the printer, then prints copias receipts through ImpresionBO: the first as
     * original, the rest flagged as copies.
     */
    public void imprimirDocumento(int copias) {

        // Returns false when the device is missing or cannot reconnect, which leads to the
        // disconnected-printer message.
        boolean isDeviceConnect = this.recoverDeviceFromSesion();

        if (isDeviceConnect) {
            // The progress dialog is cancelled after the last copy, and also when a print fails.
            final ProgressDialog asyncDialog = ProgressDialog.show(this, "Espere", "Imprimiendo " + copias + " copias");

            final ImpresionBO impresionBO = new ImpresionBO();
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            impresionBO.setDeviceP25(this.appSesion.getDeviceP25());

            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // Runnable's own counter; each run prints one receipt until it reaches copias,
                // e.g. with 2 copies runs one and two print and run three closes the dialog.
                private int i = 0;

                @Override
                public void run() {
                    try {
                        // Post-increment compares the old count, so exactly copias prints happen
                        // before the dialog closes.
                        if (i++ < copias) {
                            impresionBO.printComprobanteInventario();
                            impresionBO.setCopyReceipt(true);
                            // The next copy is posted 10 seconds later on the main loop, so the
                            // screen keeps answering; with 4 copies the dialog stays up about 40
                            // seconds.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // An exception shows an error box and falls through to cancel the dialog,
                        // so no further copies are scheduled.
                        MessageBox.infoBox(CorteCajaInventario.this, "Error de impresión", "Error al imprimir: " + ex.toString(), 1).show();
                    }
                    asyncDialog.cancel();
                }
            });
        } else {

            MessageBox.infoBox(CorteCajaInventario.this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }
    }

    /**
     * Loads the printer from the session and reports whether it is connected, trying one connect
     * when it is not.
     */
    public boolean recoverDeviceFromSesion() {

        boolean isResult = false;
        try {

            // This local appSesion shadows the field; the preference-loaded session is only used
            // when the cast result is null.
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            DatosSesionBO datosSesionBO = null;
            if (appSesion == null) {
                datosSesionBO = new DatosSesionBO(CorteCajaInventario.this, CorteCajaInventario.this);
                datosSesionBO.loadPreferences();
                appSesion = datosSesionBO.getAppSesion();
            }
            device = appSesion.getDeviceP25();

            // An active connection returns true straight away without reconnecting.
            if (this.isDeviceConnectionActive()) {

                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
                isResult = true;
            } else {

                try {
                    if (device != null) {

                        // A single connect attempt; its failure is logged and leaves the result
                        // false.
                        device.connect();
                        if (this.isDeviceConnectionActive()) {
                            isResult = true;
                        }
                    }
                }catch (Exception ex){

                    Log.d("VentaRapidaActivity",ex.toString());
                }
            }

        } catch (Exception ex) {
        }

        return isResult;
    }

    /**
     * True only when the device field is non-null and reports an active connection.
     */
    public boolean isDeviceConnectionActive(){

        // Only a null device triggers the reload path; a device already set is checked as is.
        if (device == null) {

            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
                datosSesionBO.loadPreferences();

                device = appSesion.getDeviceP25();

                // In this path a printer of type 2 that connects receives a GenericPrinter built
                // with the power-off time, prints, has its printers cleared, and is stored back in
                // the session.
                if (device != null && device.getTipoImpresora() == 2) {

                    if (device.connect()) {
                        GenericPrinter pons = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                        device.append(pons);
                        device.print();

                        device.clearPrinters();

                        appSesion.setDeviceP25(device);
                    }
                }
            }
        }

        if (device != null && device.isConectionActive()) {
            return true;
        }

        return false;
    }
}
