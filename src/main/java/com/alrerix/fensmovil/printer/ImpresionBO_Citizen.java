/*
 * Builds ESC/POS text for receipts, invoices, visit notes, inventory sheets and cash-register
 * reports, and sends it line by line to the single Citizen ESCPOSPrinter held in posPtr. Most
 * public methods follow one path: they check isDeviceConnectionActive (showing a Toast and
 * returning on failure), read company settings from the DatosSesion application context, load
 * employee, client, order or report rows through BOs and DAOs, and print a header, a body and a
 * footer. parent_activity and deviceP25 must be set before any call. Fields such as
 * clienteMovilBO, fechaInvIn and noAgruparPorMarcas are overwritten per call and read by later
 * steps or by the private line helpers.
 */
package com.alrerix.fensmovil.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.citizen.port.android.BluetoothPort;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import android.util.Log;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.ws.GpWsResponse;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import java.math.BigDecimal;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import java.util.Calendar;
import java.util.Locale;

// Prints receipts and visit reports on a Citizen thermal printer.
/**
 * Builds ESC/POS receipts on the shared posPtr printer; isCancelacion and copyReceipt only change
 * the titles printed, and both start false.
 */
// Prints quotation and fiscal invoice (CFDI) receipts on a Citizen thermal printer.
/**
 * Prints cash-register reports on the Citizen printer: the client and product cut,
 * and the product commission detail.
 */
/**
 * Prints tickets on a Citizen ESC/POS printer through the single posPtr instance. Every query and
 * text line in this class is built from the session, the local DAOs and the application
 * permissions.
 */
// This file is one section of a larger class that prints store reports on a Citizen printer.
// This section holds the bulk-sales, waste, and returns/exchanges report routines.
// Members from the rest of the class used here:
//   public boolean isDeviceConnectionActive()
/*
 * Impresion de comprobantes en la impresora Citizen.
 */
/*
 * Prints receipts on a Citizen printer connected over Bluetooth.
 */
public class ImpresionBO_Citizen {
    /**
     * Context that every print method relies on. Its getApplicationContext() is cast to
     * DatosSesion, and it is passed to each BO, DAO, Toast and resource lookup. It stays null
     * until setParent_activity is called, so it must be set before any print call, because those
     * casts dereference it directly.
     */
    private Context parent_activity = null; // Contexto para obtener datos como imagen, config printer, sesion

	/**
	 * Device type code that isDeviceConnectionActive writes into deviceP25 each time the
	 * connection check passes.
	 */
	public static final int TIPO_IMPRESORA_CITIZEN = 4;
	
	/**
	 * Client of the document being printed. The visit, incident, payment, return, quotation and
	 * sale receipts each replace it with a fresh ClienteMovilBO and read the name, key and contact
	 * from it. Nothing resets it, so after a call it still holds the last client printed.
	 */
	private ClienteMovilBO clienteMovilBO;
	/**
	 * Reassigned with a new DevolucionMovilBO by the return receipt and by the waste and returns
	 * reports, before they read return rows or classification descriptions through it.
	 */
	private DevolucionMovilBO devolucionMovilBO;
	/**
	 * Date of the first initial-inventory row. printCorteInventario sets it and uses it as the
	 * lower bound of its return, delivery and waste queries. When the inventory table is empty,
	 * that call leaves the field untouched, so the waste query reuses a value from an earlier
	 * call, or null. printInventarioInicial declares its own local of the same name and never
	 * writes this field.
	 */
	Date fechaInvIn;

    /**
     * Variable para saber que impresora BT-P25 ha realizado la conexi?n.
     */
    private Device deviceP25 = null;
	/**
	 * Chooses between the COPIA CLIENTE and ORIGINAL lines on the card, payment, return, quotation
	 * and sale receipts. It is read at print time, so it must be set before the call.
	 */
	private boolean copyReceipt = false;

	// Bandera que indica que se debe imprimir el comprobante como cancelacion
	private boolean isCancelacion = false;

	/**
	 * Bandera que indica si la configuracion del usuario indica que
	 * no se deben agrupar los productos en Comprobantes por marcas.
	 * Si esta bandera esta en TRUE se debera imprimir una lista corrida
	 * de productos sin importar su marca.
	 */
	private boolean noAgruparPorMarcas = false;
	private BluetoothAdapter mBluetoothAdapter;
	
	// Instanciamos objeto de impresiones
	ESCPOSPrinter posPtr = new ESCPOSPrinter();
	private BluetoothPort bluetoothPort = BluetoothPort.getInstance();

	/**
	 * Connection gate used at the start of most print methods. It returns true only when deviceP25
	 * has been set and reports an active connection. On success it also stamps
	 * TIPO_IMPRESORA_CITIZEN onto the device, so every passing check rewrites the type. With no
	 * device set it returns false and changes nothing.
	 */
	public boolean isDeviceConnectionActive() {
		if (getDeviceP25()!=null && getDeviceP25().isConectionActive()) {
            getDeviceP25().setTipoImpresora(TIPO_IMPRESORA_CITIZEN);
            return true;
		} else {
			return false;
		}
	}


    /**
     * Prints the initial-inventory sheet: company header, seller, inventory date and print date,
     * then one two-line entry per inventory row (name with quantity, then description), and
     * finally a signature line and fixed acceptance text. Permissions are read before the
     * connection check, so that lookup runs even when nothing is printed.
     */
    public void printInventarioInicial() throws UnsupportedEncodingException {

        // Only getMostrarClaveProducto is used from these permissions; it puts the product key in
        // front of each article name.
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // The application class must be DatosSesion; otherwise this cast throws
        // ClassCastException. Every print method below starts from the same cast.
        DatosSesion datoSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal empresa = datoSesion.getDatosEmpresa();

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("*********************\n", 1, 0, 0);
        // Razon social and nombre comercial have separate flags, so the header can show both, one
        // or neither. Only the value 1 enables each line.
        if(datoSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            posPtr.printText(empresa.getRazonSocial().toUpperCase()+"\n", 1, 0, 16);
        }
        if(datoSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            posPtr.printText(empresa.getNombreComercial().toUpperCase()+"\n", 1, 0, 16);
        }
        // The phone line needs the flag set to 1 and a contact other than the empty string. Only
        // the empty string is screened out, so getContactoCelular must not be null when the flag
        // is on, because toUpperCase is called on it.
        if(datoSesion.getDatosEmpresa().getMostrarTelefonoSucursal() ==1 && !"".equals(empresa.getContactoCelular())){
            posPtr.printText("Tel: "+empresa.getContactoCelular().toUpperCase()+"\n\n", 1, 0, 0);
        }
        posPtr.printText("*********************\n", 1, 0, 0);

        posPtr.printText(("Inventario inicial\n").toUpperCase()+"\n", 1, 0, 32);

        // The seller name is built only when the employee exists and all three name parts are
        // non-null. Otherwise the line prints VENDEDOR: with nothing after it. Every method below
        // that prints the seller repeats this rule.
        String nombreEmpleado="";
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datoSesion.getIdEmpleado()).getEmpleadoMovil();
        if(empleadoMovil != null && empleadoMovil.getNombre()!= null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ) {
            nombreEmpleado =  empleadoMovil.getNombre()+ " "+ empleadoMovil.getApellidoPaterno()+ " " + empleadoMovil.getApellidoMaterno();
        }

        // The label with its trailing newline goes to getExactString with width 31 and mode 2, and
        // one more newline is appended to the result.
        posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreEmpleado.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);


        // Fecha y Hora de impresion.
        List<InventarioInicialVendedorMovil> listaII=null;
        // Local variable that shadows the fechaInvIn field. This method reads the first inventory
        // date only to print it and leaves the field as it was.
        Date fechaInvIn;
        // A failure reading the inventory table only prints a stack trace, and the ticket
        // continues without the Fecha inv. line. An empty table also leaves that line out.
        try {
            InventarioInicialMovilDaoImpl impl= new InventarioInicialMovilDaoImpl(parent_activity);
            listaII = impl.findAll();
            if(listaII.size()>0){

                fechaInvIn = listaII.get(0).getFechaRegistro();
                posPtr.printText( "Fecha inv.: " + DateManage.dateTimeToHumanReadableString(fechaInvIn) + "\n", 1, 0, 0);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        // The print time is always the current time, independent of the inventory date above.
        posPtr.printText( "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1, 0, 0);



        posPtr.printText("*********************\n", 1, 0, 0);
        posPtr.printText("Articulo                Cantidad\n", 0, 0, 0);
        posPtr.printText("Descripcion\n", 0, 0, 0);
        posPtr.printText("*********************\n", 1, 0, 0);


        String nombreArticulo = "";
        String descripcionArticulo = "";

        List<ConceptoMovil> listaConcepto_inventario = new ArrayList<ConceptoMovil>();
        ConceptoMovil concepto = null;
        ConceptoMovilDaoImpl conceptoImpl = null;
        try {
            conceptoImpl = new ConceptoMovilDaoImpl(parent_activity);
            listaConcepto_inventario = conceptoImpl.findByDynamicWhere(" stock>0");
            listaII=null;
            // The inventory is read a second time, and each of its rows yields one article entry,
            // in the order findAll returns them.
            InventarioInicialMovilDaoImpl impl= new InventarioInicialMovilDaoImpl(parent_activity);
            listaII = impl.findAll();
            // With an empty inventory no article lines print, and the ticket goes straight to the
            // closing rule and signature block.
            if(listaII.size()>0){
                for (InventarioInicialVendedorMovil reg:listaII) {
                    // Each row's concept is looked up by server id through a new DAO, which
                    // receives the column fragment id_server_concepto= together with the id.
                    concepto = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKeyServer("id_server_concepto=", reg.getIdConcepto());

                    // Per-row try: when the concept is not found, getNombre throws, the stack
                    // trace is printed and only that row is skipped. The loop continues with the
                    // next inventory row.
                    try {

                        nombreArticulo = concepto.getNombre();
                        // With the key permission set to 1, the product key (after getValidString)
                        // goes in front of the name, separated by a space.
                        if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                            nombreArticulo = StringManage.getValidString(concepto.getClave()) + " " + nombreArticulo;
                        }
                        // The name goes through getExactString at width 22 mode 2, and the
                        // quantity at width 6 mode 1, separated by one space. The quantity is
                        // rendered with String.valueOf, not with the Converter formatting that
                        // other reports use.
                        nombreArticulo = StringManage.getExactString(nombreArticulo, 22, ' ', 2) + " " + StringManage.getExactString(String.valueOf(reg.getCantidad()), 6, ' ', 1) + "\n";

                        posPtr.printText(nombreArticulo, 0, 0, 0);

                        // Second line of each entry: the concept description, passed at width 28.
                        descripcionArticulo = StringManage.getExactString(concepto.getDescripcion(), 28, ' ', 2) + "\n";
                        posPtr.printText(descripcionArticulo, 0, 0, 0);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside the per-row try, such as the queries themselves, are logged through
            // LOG.e with the class and method name. Lines already sent stay on the ticket, and the
            // footer below still prints.
            LOG.e(getClass().getSimpleName(), "printInventarioInicial", "Error: " + e.toString() + " " + e.getLocalizedMessage(), parent_activity );

        }


        // Linea final
        posPtr.printText("*********************\n", 1, 0, 0);
        posPtr.printText("\n", 1, 0, 24);
        posPtr.printText("\n", 1, 0, 24);
        // Signature block: two blank lines for space, the rule and its label, followed by the
        // fixed acceptance text, one short line per call.
        posPtr.printText("______________________________\n", 1, 0, 24);
        posPtr.printText("FIRMA DEL CLIENTE\n", 1, 0, 24);
        
        posPtr.printText("Por medio de este comprobante\n", 1, 0, 0);
        posPtr.printText("acepto que el listado de\n", 1, 0, 0);
        posPtr.printText("productos, es el que se\n", 1, 0, 0);
        posPtr.printText("me ha sido otorgado por\n", 1, 0, 0);
        posPtr.printText("la empresa para su\n", 1, 0, 0);
        posPtr.printText("comercializacion\n", 1, 0, 0);

    }

    /**
     * Este metodo sirve para imprimir el corte de inventario del vendedor: inventario, devoluciones, merma y totales.
     *
     * @throws UnsupportedEncodingException
     */
    public void printCorteInventario() throws UnsupportedEncodingException {
        // Reused for each article heading and each waste line below, and reset to empty before
        // each one is built.
        String detalleArticulo = "";
        // Assigned just before the second read of the inventory table.
        InventarioInicialMovilDaoImpl inventarioInicialMovilDao = null;

        //obtenemos los permisos para visibilidad de datos del producto (Clave y descripcion) en impresiones.
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();


        // The whole report sits inside this branch. When the printer is not connected, the else
        // branch only shows a Toast.
        if (isDeviceConnectionActive()) {
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();

            //Encabezado de la empresa

            posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);

            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                posPtr.printText(itemSucursal.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
            }

            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {

                posPtr.printText(itemSucursal.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
            }


            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular())) {
                posPtr.printText("Tel: " + itemSucursal.getContactoCelular().toUpperCase() + "\n\n", 1, 0, 0);
            }


            posPtr.printText("*********************\n", 1, 0, 0);


            posPtr.printText(("Corte inventario" + "\n").toUpperCase() + "\n", 1, 0, 32);
            posPtr.printText("*********************\n", 1, 0, 0);


            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity, datosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            String vendedor = "";

            if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                vendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }


            // Unlike the initial-inventory sheet, this line upper-cases the whole VENDEDOR text
            // before getExactString at width 31.
            posPtr.printText(StringManage.getExactString(("VENDEDOR: " + vendedor + "\n").toUpperCase(), 31, ' ', 2) + "\n", 0, 0, 0);


            // First read of the inventory, used only to print the inventory date. Errors here are
            // swallowed and the report continues without that line.
            try {
                List<InventarioInicialVendedorMovil> inventarioInicialVendedorList = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
                if (inventarioInicialVendedorList.size() > 0) {
                    posPtr.printText("Fecha inv.: " + DateManage.dateTimeToHumanReadableString(inventarioInicialVendedorList.get(0).getFechaRegistro()) + "\n", 1, 0, 0);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            posPtr.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1, 0, 0);

            posPtr.printText("*********************\n", 1, 0, 0);


            posPtr.printText("ARTICULO\n", 0, 0, 0);
            // The five headings match the five numbers printed for each article further down:
            // initial quantity, cantDev plus delivered quantity, sold quantity, final stock minus
            // unsellable returns, and final stock.
            posPtr.printText("InvIn. Ent. Ven. InvAp. InvFin.\n\n", 0, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);


            // Starts as an empty list, so if the grouped sales query below fails, the per-article
            // loop still runs with zero sold.
            List<PedidoProductoMovil> pedidoProductoMovilList = new ArrayList<>();
            List<InventarioInicialVendedorMovil> inventarioInicialVendedorList = null;
            List<DevolucionMovil> devolucionMovilList = null;


            // Running sum of sold quantity times list price across all articles, printed at the
            // end as Total vendido.
            double totalVendido = 0;


            inventarioInicialMovilDao = new InventarioInicialMovilDaoImpl(parent_activity);
            // Second read of the inventory, outside any try. An exception here leaves the method,
            // and nothing after the header and column titles is printed.
            inventarioInicialVendedorList = inventarioInicialMovilDao.findAll();


            // The per-article section runs only when an initial inventory exists. Otherwise
            // printing moves straight to the waste section, with fechaInvIn as an earlier call
            // left it.
            if (inventarioInicialVendedorList.size() > 0) {


                // Writes the field, not a local, so the waste query after this block uses the same
                // lower bound.
                fechaInvIn = inventarioInicialVendedorList.get(0).getFechaRegistro();

                String where;
                PedidoProductoMovilDaoImpl pedidoProductoMovilDao;


                try {

                    // Only orders from the inventory registration time onward count toward the
                    // sales figures.
                    pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
                    where = "fecha_pedido >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";

                    // Consulta que retorna los pedidos productos de los pedidos entregados


                    String consulta = "SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                            "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, " +
                            "cantidad_entregada_peso, id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, " +
                            "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                            "pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +
                            "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and " +
                            where + ") AND is_devolucion=0 GROUP BY id_server_concepto";
                    // Sums cantidad, subtotal and cantidad_oferta per id_server_concepto over
                    // non-return lines (is_devolucion=0). The orders must have id_estatus_pedido 2
                    // or 4 and meet the estatus_original condition and the date bound. Because of
                    // the GROUP BY, each concept appears at most once, and columns that are not
                    // summed, such as id_movil_pedido and cantidad_entregada, come from one row of
                    // the group that SQLite keeps.
                    pedidoProductoMovilList = pedidoProductoMovilDao.findByDynamicSelect(consulta);

                } catch (Exception e) {
                    // On failure the list keeps its empty initial value, so every article reports
                    // zero sold.
                    e.printStackTrace();
                }


                // Consulta para verificar devoluciones

                for (InventarioInicialVendedorMovil inventarioInicialVendedorMovil : inventarioInicialVendedorList) {

                    //consulta para obtener los datos del concepto por el id del concepto del servidor
                    ConceptoMovil concepto;

                    // The concept is resolved from the inventory row's server concept id. When
                    // none is found, the article is skipped entirely: no lines, no return counts
                    // and no contribution to Total vendido.
                    concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(inventarioInicialVendedorMovil.getIdConcepto());


                    if (concepto != null) {

                        //Obtenemos los datos del producto conforme a los permisos de visibilidad de datos del producto.
                        detalleArticulo = "";
                        // Key and description are appended according to their permissions. When
                        // only the description is enabled, the text starts with a space; when both
                        // are off, a blank heading line prints for the article.
                        if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                            detalleArticulo += StringManage.getValidString(concepto.getClave());
                        }

                        if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                            detalleArticulo += " " + StringManage.getValidString(concepto.getDescripcion());
                        }
                        // Article heading, passed at width 32 mode 2, printed before its two rows
                        // of numbers.
                        posPtr.printText(StringManage.getExactString(detalleArticulo, 32, ' ', 2) + "\n", 1, 0, 0);

                        where = " (id_movil_concepto= " + concepto.getIdConcepto() + " or id_concepto_entregado=" + concepto.getIdMovilConcepto()
                                + ") and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";

                        // Return rows that match the concept as the returned product
                        // (id_movil_concepto against getIdConcepto) or as the product handed over
                        // in an exchange (id_concepto_entregado against getIdMovilConcepto), dated
                        // from the inventory time onward. This query is not inside a try, so an
                        // error leaves the method.
                        devolucionMovilList = new DevolucionMovilDaoImpl(parent_activity).findByWhere(where);

                        // Per-article counters, reset for every inventory row: same-article
                        // exchange units, different-article exchange units, units handed out in
                        // exchanges, plain returns, and unsellable units.
                        double cantCambioMismoArticulo = 0; //Para las devoluciones tipo 2
                        double cantCambioDiferenteArticulo = 0; //Para las devoluciones tipo 2
                        double cantRegresado = 0; // Para las devoluciones tipo 2
                        double devCambioM = 0; // Para las devoluciones tipo 1
                        double totalNoApto = 0;


                        if (devolucionMovilList.size() > 0) {

                            for (DevolucionMovil devolucionMovil : devolucionMovilList) {


                                // Null entries in the result are skipped instead of failing the
                                // loop.
                                if (devolucionMovil == null) continue;


                                Log.d(":::::::::", "d " + devolucionMovil.getIdConcepto() + " i " + inventarioInicialVendedorMovil.getIdConcepto());


                                // Unsellable units count only when the return's concept equals the
                                // inventory row's server concept id, whatever the return type.
                                if (inventarioInicialVendedorMovil.getIdConcepto() == devolucionMovil.getIdConcepto()) {

                                    totalNoApto += devolucionMovil.getNoApto();
                                }

                                // Exchange rows (type 2). The branches below split on whether this
                                // article was the one handed over and whether it was also the one
                                // returned. The returned side adds apto plus no apto; the
                                // handed-over side adds getCantidadDevuelta.
                                if (devolucionMovil.getIdTipoDevolucion() == 2) //Si es cambio
                                {


                                    if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {

                                        if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {

                                            if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {

                                                devolucionMovil.getCantidadDevuelta();

                                            }


                                            // Looks up the handed-over concept by primary key to
                                            // see whether the exchange gave back the same article.
                                            // The result is used without a null check, so it must
                                            // exist. Example: a type 2 row that returns and hands
                                            // over this same article, with apto 2, no apto 1 and
                                            // cantidad devuelta 3, adds 3 to the same-article
                                            // count and 3 to the handed-out count.
                                            ConceptoMovil conceptoEntregado = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(devolucionMovil.getIdConceptoEntregado());
                                            if (devolucionMovil.getIdConcepto() == conceptoEntregado.getIdConcepto()) {

                                                cantCambioMismoArticulo += devolucionMovil.getApto() + devolucionMovil.getNoApto();

                                                cantRegresado += devolucionMovil.getCantidadDevuelta();

                                            } else {


                                                // A different article was handed over. Each side is
                                                // checked again against this concept before it is
                                                // added: the returned side as a different-article
                                                // exchange, the handed-over side to cantRegresado.
                                                if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {
                                                    cantCambioDiferenteArticulo += devolucionMovil.getApto() + devolucionMovil.getNoApto();
                                                }

                                                if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                                    cantRegresado += devolucionMovil.getCantidadDevuelta();
                                                }

                                            }


                                        } else {


                                            if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {
                                                cantCambioDiferenteArticulo += devolucionMovil.getApto() + devolucionMovil.getNoApto();
                                            }

                                            if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                                cantRegresado += devolucionMovil.getCantidadDevuelta();


                                            }
                                        }

                                    } else {


                                        // This article was not the one handed over by the outer
                                        // test, so the returned side counts as a different-article
                                        // exchange, and the handed-over side is checked on its own
                                        // below.
                                        if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {
                                            cantCambioDiferenteArticulo += devolucionMovil.getApto() + devolucionMovil.getNoApto();
                                        }

                                        if (devolucionMovil.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                            cantRegresado += devolucionMovil.getCantidadDevuelta();
                                        }
                                    }


                                }

                                // Devoluciones de tipo devolucion.
                                else if (devolucionMovil.getIdTipoDevolucion() == 1) {


                                    if (devolucionMovil.getIdConcepto() == concepto.getIdConcepto()) {
                                        devCambioM += devolucionMovil.getApto() + devolucionMovil.getNoApto();
                                    }
                                }


                                if (devolucionMovil.getIdConceptoEntregado() == inventarioInicialVendedorMovil.getIdConcepto()) {

                                    devolucionMovil.getCantidadDevuelta();

                                }

                            }
                        } else {
                            cantCambioMismoArticulo = 0;
                            cantCambioDiferenteArticulo = 0;
                            cantRegresado = 0;
                            devCambioM = 0;
                            totalNoApto = 0;

                        }


                        double cantVendida = 0; //Cantidad de vendido

                        // The grouped sales list has at most one row per server concept, so at
                        // most one iteration matches, and cantVendida takes that row's value. The
                        // order used to choose the column is the one whose id SQLite kept for the
                        // group. Status 2 takes the summed cantidad, status 4 takes that row's
                        // cantidad_entregada, and any other status leaves zero.
                        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovilList) {
                            Log.d(":::::::::::", "vend " + pedidoProductoMovil.getIdServerConcepto() + " act " + inventarioInicialVendedorMovil.getIdConcepto());
                            if (pedidoProductoMovil.getIdServerConcepto() == inventarioInicialVendedorMovil.getIdConcepto()) {

                                PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);
                                // The order is read without a null check, so the id kept by the
                                // grouped query must refer to an existing order.
                                PedidoMovil pedido = pedidoMovilDao.findByPrimaryKey(pedidoProductoMovil.getIdMovilPedido());


                                Log.d(":::::::::::", "cantidad " + pedidoProductoMovil.getCantidad() + " entregada " + pedidoProductoMovil.getCantidadEntregada());

                                if (pedido.getIdEstatusPedido() == 2) {

                                    cantVendida = pedidoProductoMovil.getCantidad();
                                } else if (pedido.getIdEstatusPedido() == 4)
                                    cantVendida = pedidoProductoMovil.getCantidadEntregada();


                            }
                        }


                        Log.d(":::::::", "Aquui");
                        // cantEntregado is a double, so each delivered quantity is added in full
                        // with +=. For example, 2.5 adds 2.5.
                        double cantEntregado = 0;


                        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);

                        List<PedidoProductoMovil> pedidoProductoMovilList_En = new ArrayList<>();

                        // Delivered lines of this article: a non-null fecha_entrega, this server
                        // concept, and a delivery date from the inventory time onward. The
                        // subquery only removes lines with no delivery date.
                        String consulta_en = "select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto=" + inventarioInicialVendedorMovil.getIdConcepto()
                                + " and fecha_entrega >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "';";

                        pedidoProductoMovilList_En = pedidoProductoMovilDaoImpl.findByDynamicSelect(consulta_en);

                        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);

                        PedidoMovil pedidosEntregado;
                        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovilList_En) {

                            // Only lines with estatus 1 whose order has id_estatus_pedido 2 add
                            // their delivered quantity. Each order is read by primary key and must
                            // exist.
                            if (pedidoProductoMovil.getEstatus() != 1) continue;

                            pedidosEntregado = pedidoMovilDao.findByPrimaryKey(pedidoProductoMovil.getIdMovilPedido());
                            if (pedidosEntregado.getIdEstatusPedido() != 2) continue;

                            cantEntregado += pedidoProductoMovil.getCantidadEntregada();

                        }

                        Log.d(":::::::::::", " vendido: " + cantVendida + " total regresado " + cantRegresado) ;
                        // Worked example: initial 50, sold 10 and handed out in exchanges 2 give
                        // cantDev 12 and cantidad 38. With 5 delivered, 1 returned, 3 same-article
                        // and 0 different-article exchange units, invFinal is 38 - 5 + 1 + 3 + 0 =
                        // 37.
                        double cantDev = cantVendida + cantRegresado;
                        double cantidad = inventarioInicialVendedorMovil.getCantidad() - (cantDev);
                        double invFinal = cantidad - cantEntregado + devCambioM + cantCambioMismoArticulo + cantCambioDiferenteArticulo;


                        // Continuing the example with 1 unsellable unit, the row reads 50, 17
                        // (cantDev plus delivered), 10, 36 and 37. Each value is formatted by
                        // Converter and passed at width 6 mode 2.
                        posPtr.printText(StringManage.getExactString(Converter.doubleToStringFormatMexico(inventarioInicialVendedorMovil.getCantidad()), 6, ' ', 2)
                                + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cantDev + cantEntregado), 6, ' ', 2)
                                + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cantVendida), 6, ' ', 2)
                                + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal - totalNoApto), 6, ' ', 2)
                                + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal), 6, ' ', 2)
                                + "\n", 1, 0, 0);

                        // Second row for each article: plain returns, same-article exchange units
                        // and different-article exchange units, at widths 8, 7 and 8.
                        posPtr.printText("Dev    Camb M    Camb Dif\n", 1, 0, 0);

                        posPtr.printText(StringManage.getExactString(Converter.doubleToStringFormatMexico(devCambioM), 8, ' ', 2)
                                        + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cantCambioMismoArticulo), 7, ' ', 2)
                                        + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(cantCambioDiferenteArticulo), 8, ' ', 2)
                                        + " \n", 1, 0, 0
                        );

                        // Short rule that closes each article block.
                        posPtr.printText("----------\n", 1, 0, 0);

                        // The sales value uses the concept's current list price, not the order
                        // subtotals. For example, 10 units at a price of 15 add 150.
                        totalVendido += cantVendida * concepto.getPrecio();

                    }


                }


            }


            // Waste totals. productosApto counts unsellable units, and this totalNoApto is a
            // method-level variable, separate from the per-article one, that sums their value at
            // list price.
            double productosApto = 0;
            double totalNoApto = 0;

            posPtr.printText("*********************\n", 1, 0, 0);
            posPtr.printText("MERMA\n", 1, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);

            posPtr.printText("ARTICULO\n", 1, 0, 0);
            posPtr.printText("Cantidad     Precio     Total\n", 1, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);

            // Waste rows are all returns with no_apto_venta above 0 from the inventory time
            // onward, for any concept, not only those in the initial inventory. This query is not
            // inside a try.
            String selectUser = " no_apto_venta > 0 and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
            devolucionMovilList = new DevolucionMovilDaoImpl(parent_activity).findByWhere(selectUser);


            if (devolucionMovilList.size() > 0) {


                for (DevolucionMovil devolucionMovil : devolucionMovilList) {

                    if (devolucionMovil == null) continue;

                    //consulta para obtener los datos del concepto por el id del concepto del servidor
                    ConceptoMovil concepto;

                    // The concept must exist, because its price is read for every row without a
                    // null check.
                    concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(devolucionMovil.getIdConcepto());

                    //Obtenemos los datos del producto conforme a los permisos de visibilidad de datos del producto.
                    detalleArticulo = "";
                    if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                        detalleArticulo += StringManage.getValidString(concepto.getClave());
                    }

                    if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                        detalleArticulo += " " + StringManage.getValidString(concepto.getDescripcion());
                    }
                    posPtr.printText(StringManage.getExactString(detalleArticulo, 32, ' ', 2) + "\n", 0, 0, 0);

                    // Example: a row with 3 unsellable units of a concept priced 12.5 adds 3 to
                    // productosApto and 37.5 to totalNoApto.
                    productosApto += devolucionMovil.getNoApto();
                    totalNoApto += devolucionMovil.getNoApto() * concepto.getPrecio();


                    // Three columns of width 10: unsellable quantity, unit price and line value.
                    // The last two carry the currency symbol, taken from a fresh permissions read
                    // each time.
                    posPtr.printText(
                            StringManage.getExactString(Converter.doubleToStringFormatMexico(devolucionMovil.getNoApto()), 10, ' ', 2) + " "
                                    + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(concepto.getPrecio()), 10, ' ', 2) + " "
                                    + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(devolucionMovil.getNoApto() * concepto.getPrecio()), 10, ' ', 2) + " \n", 1, 0, 0
                    );
                    // After each merma line, this prints and clears the P25 buffer.
                    deviceP25.print2();
                    deviceP25.clearPrinters();


                }


            }
            //imprimir totales


            posPtr.printText("*********************\n", 1, 0, 0);
            posPtr.printText("TOTALES\n", 1, 0, 0);
            posPtr.printText("*********************\n", 1, 0, 0);

            posPtr.printText("Productos vendidos: \n", 2, 0, 0);


            // Totals use the Round formatter. Total vendido and Total merma carry the currency
            // symbol; Productos merma does not.
            posPtr.printText("Total vendido: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(totalVendido) + "\n", 2, 0, 0);
            posPtr.printText("Productos merma: " + Converter.doubleToStringFormatMexicoRound(productosApto) + "\n", 2, 0, 0);
            posPtr.printText("Total merma: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(totalNoApto) + "\n", 1, 0, 0);


        } else {

            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }

    }

	/**
	 * Prints the day's visit report: header, seller, date, print time and number of visits, then
	 * for each visit the client, optional key and contact, time, reason and comments, and finally
	 * the company's custom visit message. A null fechaFiltro means the current date.
	 */
	public void printCorteVisitaCliente(Date fechaFiltro) throws UnsupportedEncodingException {
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		Date fechaImprimir;
		if(fechaFiltro==null){
			fechaImprimir = new Date();
		}else{
			fechaImprimir = fechaFiltro;
		}

		DatosSesion applicationContext = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = applicationContext.getDatosEmpresa();
		EmpleadoMovilBO empleadoMovilBO= new EmpleadoMovilBO(parent_activity,applicationContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		String fecha;
		// The first ten characters of the SQL datetime string are kept as the day. They are
		// matched with LIKE '%...%' against fecha_hora_visita, so any visit whose stored text
		// contains them is listed, and the same text prints as Fecha.
		fecha = DateManage.dateToSQLDateTime(fechaImprimir).substring(0,10);

		RegistroVisitaClienteDaoImpl registroVisitaClienteDaoImpl = new
		RegistroVisitaClienteDaoImpl(parent_activity);
		List<RegistroVisitaClienteMovil> registroVisitaClienteMovilList = new ArrayList<>();
		// Nested conditional: the name is empty when the employee is missing or any of its three
		// name parts is null.
		String vendedor = (empleadoMovil!=null)?(empleadoMovil.getNombre()!=null&&empleadoMovil.getApellidoPaterno()!=null&&empleadoMovil.getApellidoMaterno()!=null)?empleadoMovil.getNombre()+ " "+empleadoMovil.getApellidoPaterno() + " "+ empleadoMovil.getApellidoMaterno():"":"";
		try {
			String query = "SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%"+fecha+"%'";
			registroVisitaClienteMovilList = registroVisitaClienteDaoImpl.findByDynamicSelect(query);
		}catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "+e.toString());
			Toast.makeText(parent_activity, "Error al consultar: "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		String separator = "\n-------------------------------\n\n";
		posPtr.printText(separator, 1, 0, 0);
		// Same divider text as separator; printed before and after every visit entry.
		String com = "\n-------------------------------\n\n";

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);
		if (applicationContext.getDatosEmpresa().isPrintRazonSocial() == 1) {
			posPtr
					.printText(
							datosEmpresa.getRazonSocial().toUpperCase() + "\n",
							1, 0,
							16);

		}

		if (applicationContext.getDatosEmpresa().isPrintNombreComercial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getNombreComercial().toUpperCase()
									+ "\n",
							1, 0,
							16);

		}

        if (applicationContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if(!"".equals(datosEmpresa.getContactoCelular())) {
				posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n\n",
						1, 0, 0);
			}
        }

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		posPtr
				.printText(
						"Visita al cliente\n".toUpperCase() + "\n",
						1, 0,
						24);

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		posPtr
				.printText(
						vendedor+"\n\n",
						1, 0, 0);
		posPtr.printText("Fecha: " + fecha+"\n\n", 1, 0,
				0);

		posPtr.printText("Fecha imp.: "
						+ DateManage.dateTimeToHumanReadableString(new Date())+"\n\n",
				1, 0, 0);

		// The count is the size of the list returned by the query, so it matches the number of
		// entries printed below.
		posPtr.printText("Visitas: "
						+ registroVisitaClienteMovilList.size()+"\n\n",
				1, 0, 0);

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		String motivo="";
		for(RegistroVisitaClienteMovil registroVisitaClienteMovil:registroVisitaClienteMovilList) {
			// The visit's client must exist, because its fields are read below without a null
			// check.
			ClienteMovil clienteMovil = new ClienteMovilBO(parent_activity,registroVisitaClienteMovil.getIdCliente()).getClienteMovil();
			posPtr.printText(com, 1, 0, 0);

			AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());

			// The administration setting is read again for every visit through a new DAO. The
			// value 1 prints the razon social; anything else prints the composed first and last
			// names.
			int impresionDatosCliente = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

			Log.d(":::::-------:::::", "Permiso impresion " + impresionDatosCliente);

			String nombreCliente="";

			if (impresionDatosCliente == 1) {
				Log.d(":::::-----:::::", "Se imprime la razon social");
				nombreCliente = (StringManage.getValidString(clienteMovil.getRazonSocial()));
			} else {
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				nombreCliente = StringManage.getValidString(clienteMovil.getNombreCliente())+ " "+ StringManage.getValidString(clienteMovil.getApellidoPaternoCliente())+ " "+ StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
			}

			posPtr.printText("Cliente: " + nombreCliente+"\n", 1, 0, 0);

			// Key and contact lines depend on the company flags in the session, not on the
			// administration setting used for the name.
			if (applicationContext.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
				posPtr.printText("Clave: " + StringManage.getValidString(clienteMovil.getClave())+"\n", 1, 0, 0);
			}
            if (applicationContext.getDatosEmpresa().getMostrarContactoCliente() == 1) {
				posPtr.printText("Contacto: " + StringManage.getValidString(clienteMovil.getContacto())+"\n", 1, 0, 0);
            }
					posPtr.printText("Fecha/Hora: "
							+ registroVisitaClienteMovil.getFechaHora()+"\n",
					1, 0, 0);

			// Reason codes 1 to 4 map to fixed texts, and any other value prints an empty reason.
			// motivo is reassigned in every branch, so nothing carries over from one visit to the
			// next.
			int motivoS = registroVisitaClienteMovil.getIdOpcion();

			switch (motivoS) {

				case 1:
					motivo = "Local cerrado";
					break;

				case 2:
					motivo = "Sin dinero";
					break;
				case 3:
					motivo = "Aun cuenta con mercancia";
					break;
				case 4:
					motivo = "Otro";
					break;
				default:
					motivo = "";
					break;
			}

			posPtr.printText(multilineString("MOTIVO: "+motivo+" \n",0)+"\n", 1, 0, 0);
			// String concatenation turns a null comment into the text null before multilineString
			// splits it.
			posPtr.printText(multilineString("Comentarios: "+registroVisitaClienteMovil.getComentarios(),0)+"\n", 1, 0, 0);
			posPtr.printText(com, 1, 0, 0);
		}
		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);
		// The custom message goes straight to multilineString, which calls length() on it, so it
		// must be non-null.
		posPtr.printText(multilineString(datosEmpresa.getMensajePersonalizadoVisita(),0)+"\n", 1, 0, 0);
		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);
		posPtr.printText(separator, 1, 0, 0);
	}

	/**
	 * Prints an incident receipt for an order: header, seller, client, order folio, incident time
	 * and print time, then the company's custom visit message. The client check runs before the
	 * printer check. The incident's order must exist, because getIdCliente is read from it without
	 * a null check.
	 */
	public void printComprobanteIncidente(EmpleadoMovilBO empleadoMovilBO, PedidoIncidenteMovilBO pedidoIncidenteMovilBO) throws UnsupportedEncodingException {

		PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getIdPedido());
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

		ClienteMovil clienteMovil = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente()).getClienteMovil();

		if (clienteMovil == null) {
			Toast.makeText(
					parent_activity,
							"La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT
			).show();
			return;
		}

		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		DatosSesion applicationContext = (DatosSesion) parent_activity
				.getApplicationContext();

		WsItemSucursal datosEmpresa = applicationContext.getDatosEmpresa();

		String separator = "\n-------------------------------\n\n";
		posPtr.printText(separator, 1, 0, 0);
		String com = "\n-------------------------------\n\n";


		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		if (applicationContext.getDatosEmpresa().isPrintRazonSocial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getRazonSocial().toUpperCase()
									+ "\n",
							1, 0,
							16);

		}

		if (applicationContext.getDatosEmpresa().isPrintNombreComercial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getNombreComercial().toUpperCase()
									+ "\n",
							1, 0,
							16);
		}
        if (applicationContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if(!"".equals(datosEmpresa.getContactoCelular())) {
				posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n\n",
						1, 0, 0);
			}
        }

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		posPtr
				.printText(
						"Incidente\n".toUpperCase() + "\n",
						1, 0,
						30);

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		EmpleadoMovilBO vendedor = new EmpleadoMovilBO(parent_activity, applicationContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = vendedor.getEmpleadoMovil();

		String nombreVendedor = (empleadoMovil != null) ? (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ? empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "" : "";

		posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);
		// A second ClienteMovilBO for the same client replaces the field; the name, key and
		// contact below are read from it.
		this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());

		AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());

		int impresionDatosCliente = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

		Log.d(getClass().getSimpleName(), "Permiso impresion " + impresionDatosCliente);

		String nombreCliente="";

		if (impresionDatosCliente == 1) {
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreCliente = (StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()));
		} else {
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+ " "+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+ " "+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}

		posPtr.printText("CLIENTE: \n"+nombreCliente.toUpperCase()+"\n", 1, 0, 0);

		if (applicationContext.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
			posPtr.printText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave())+"\n", 1, 0, 0);

		}

		if (applicationContext.getDatosEmpresa().getMostrarContactoCliente() == 1) {
			posPtr.printText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto())+"\n", 1, 0, 0);

		}

		// The folio already carries a newline inside multilineString, and another is added after
		// it, which leaves a blank line.
		posPtr.printText(multilineString("PEDIDO: "+(pedidoMovil.getFolioPedidoMovil()+"\n"),0)+"\n", 1, 0, 0);

		posPtr.printText("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getFechaHora())+"\n\n", 1, 0, 0);

		posPtr.printText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date())+"\n\n", 1, 0, 0);

		posPtr.printText(com, 1, 0, 0);


		posPtr.printText(multilineString(applicationContext.getDatosEmpresa().getMensajePersonalizadoVisita(),0)+"\n", 1, 0, 0);

		posPtr.printText(com, 1, 0, 0);
	}

	/**
	 * Prints a single visit receipt. The client passed in only decides whether printing goes
	 * ahead. The client actually printed is loaded again from the visit record's idCliente into
	 * the clienteMovilBO field.
	 */
	public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO empleadoMovilBO, RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO) throws UnsupportedEncodingException {

		if (datosCliente.getClienteMovil()==null) {
			Toast.makeText(
					parent_activity,
							"La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT
			).show();
			return;
		}

		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		DatosSesion applicationContext = (DatosSesion) parent_activity
				.getApplicationContext();

		WsItemSucursal datosEmpresa = applicationContext.getDatosEmpresa();

		String separator = "\n-------------------------------\n\n";
		posPtr.printText(separator, 1, 0, 0);
		String com = "\n-------------------------------\n\n";


		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		if (applicationContext.getDatosEmpresa().isPrintRazonSocial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getRazonSocial().toUpperCase()
									+ "\n",
							1, 0,
							16);

		}

		if (applicationContext.getDatosEmpresa().isPrintNombreComercial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getNombreComercial().toUpperCase()
									+ "\n",
							1, 0,
							16);
		}
        if (applicationContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if(!"".equals(datosEmpresa.getContactoCelular())) {
				posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n\n",
						1, 0, 0);
			}
        }

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		posPtr
				.printText(
						"Visita al cliente\n".toUpperCase() + "\n",
						1, 0,
						30);

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		EmpleadoMovilBO vendedor = new EmpleadoMovilBO(parent_activity, applicationContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = vendedor.getEmpleadoMovil();

		String nombreVendedor = (empleadoMovil != null) ? (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ? empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "" : "";

		posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);
		// The field is replaced with the client of the visit record, and the name and optional
		// lines below read from it.
		this.clienteMovilBO = new ClienteMovilBO(parent_activity, registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());

		AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());

		int impresionDatosCliente = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

		Log.d(":::::------:::::", "Permiso impresion " + impresionDatosCliente);

		String nombreCliente="";

		if (impresionDatosCliente == 1) {
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreCliente = (StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial()));
		} else {
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+ " "+ StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+ " "+ StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}

		posPtr.printText("CLIENTE: \n"+nombreCliente.toUpperCase()+"\n", 1, 0, 0);

		// The nombre comercial line prints, indented by one space, whenever the client object is
		// present.
		if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null ) {
			posPtr.printText(" "+(StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()))+"\n\n", 1, 0, 0);
		}

		if (applicationContext.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
			posPtr.printText("CLAVE: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getClave())+"\n", 1, 0, 0);
		}

		if (applicationContext.getDatosEmpresa().getMostrarContactoCliente() == 1) {
			posPtr.printText("CONTACTO: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getContacto())+"\n", 1, 0, 0);

		}
		String motivo = "";

		int motivoS = registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion();

		// There is no default branch, so codes outside 1 to 4 leave motivo as the empty string set
		// above.
		switch (motivoS) {

			case 1:
				motivo = "Local cerrado";
				break;
			case 2:
				motivo = "Sin dinero";
				break;
			case 3:
				motivo = "Aun cuenta con mercancia";
				break;
			case 4:
				motivo = "Otro";
				break;
		}


		posPtr.printText(multilineString("MOTIVO: "+ motivo +"\n",0)+"\n", 1, 0, 0);

		// The visit time comes from getFechaHoraDate, formatted by DateManage, while the day
		// report prints the raw getFechaHora value.
		posPtr.printText("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita().getFechaHoraDate())+"\n\n", 1, 0, 0);

		posPtr.printText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date())+"\n\n", 1, 0, 0);

		posPtr.printText(multilineString("COMENTARIOS: "+registroVisitaClienteMovilBO.getRegistroVisita().getComentarios(),0)+"\n", 1, 0, 0);

		posPtr.printText(com, 1, 0, 0);

		posPtr.printText(multilineString(applicationContext.getDatosEmpresa().getMensajePersonalizadoVisita(),0)+"\n", 1, 0, 0);

		posPtr.printText(com, 1, 0, 0);
	}

	/**
	 * Prints a card payment voucher: header, CANCELACION or VENTA title, address, copy marker,
	 * card and bank data, then either the approval codes or the decline message, followed by the
	 * amount and the bank date. The signature and legal text print only for an approved operation
	 * that is not a cancellation.
	 */
	public void printReceiptTDC(GpWsResponse resultadoPagoDto,
			BancoOperacionMovil bancoOperacionMovilDto)
			throws UnsupportedEncodingException {
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, 
					"La impresora esta desconectada o no esta configurada correctamente", 
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		DatosSesion datosSesion = (DatosSesion) parent_activity
				.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		
		String saltoslinea = "\n-------------------------------\n\n";
		///// ENCABEZADO
		posPtr.printText(saltoslinea, 1, 0, 0);
		
		posPtr.printText("*********************\n",
				1, 0, 0);
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
			posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n",
					1, 0,
					16);

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
			posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase()
					+ "\n", 1, 0, 16);
		posPtr.printText("*********************\n",
				1, 0, 0);
		
		posPtr.printText(isCancelacion?"CANCELACION\n":"VENTA\n",
				1, 0, 30);

		// getDireccionCompuesta returns an empty string when the fiscal location is null, which
		// leaves a blank line here.
		posPtr.printText(
				getDireccionCompuesta(datosEmpresa
						.getUbicacionFiscal()) + "\n",
				1, 0, 0);
		

		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1
				&& !"".equals(datosEmpresa
						.getContactoCelular())) {
			posPtr.printText("Tel: "
					+ datosEmpresa.getContactoCelular()
							.toUpperCase() + "\n\n",
					1, 0, 0);
		}
		
		posPtr.printText((copyReceipt?"COPIA CLIENTE":"ORIGINAL")+"\n\n",
				1, 0, 30);
		
		posPtr.printText("NUMERO DE TARJETA\n" +
				bancoOperacionMovilDto.getPrintableCardNumber()+"\n\n"
				, 1, 0, 0);
		posPtr.printText(bancoOperacionMovilDto.getBancoOperIssuingBank() + " "
				+StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType())+"\n\n" 
				, 1, 0, 0);
		
		// Approval decides which block prints: authorization, order id and the four EMV data
		// fields, or the processor message and error code.
		if(resultadoPagoDto.isAprobado()){
			posPtr.printText("APROBADA \n\n",
					1, 0, 38);
			posPtr.printText("AUT: "+bancoOperacionMovilDto.getBancoAuth()+"\n", 
					0, 0, 22);
			posPtr.printText("OPER: "+bancoOperacionMovilDto.getBancoOrderId()+"\n\n", 
					0, 0, 22);
			posPtr.printText("ARQC: "+StringManage.getValidString(bancoOperacionMovilDto.getDataArqc())+"\n", 
					0, 0, 0);
			posPtr.printText("AID: "+StringManage.getValidString(bancoOperacionMovilDto.getDataAid())+"\n", 
					0, 0, 0);
			posPtr.printText("TSI: "+StringManage.getValidString(bancoOperacionMovilDto.getDataTsi())+"\n", 
					0, 0, 0);
			posPtr.printText("REF: "+StringManage.getValidString(bancoOperacionMovilDto.getDataRef())+"\n\n", 
					0, 0, 0);
		}else{
			posPtr.printText("DECLINADA \n\n",
					1, 0, 38);
			posPtr.printText(StringManage.getValidString(resultadoPagoDto.getProcReturnMsg())+"\n", 
					0, 0, 0);
			// A null error code prints as an empty value instead of the text null.
			posPtr.printText("CcErrCode: "+(resultadoPagoDto.getCcErrCode()!=null?resultadoPagoDto.getCcErrCode():"")+"\n", 
					0, 0, 0);
		}
		
		// The amount text comes already formatted from getTotal_stringVal, preceded by the
		// currency symbol and a space.
		posPtr.printText(
				"IMPORTE: "+
				new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+bancoOperacionMovilDto.getTotal_stringVal() +"\n\n",
				0, 0, 30);
		
		posPtr.printText(bancoOperacionMovilDto.getBancoOperFecha() +"\n\n",
				0, 0, 0);
		
		// Signature, cardholder name and legal text are left off cancellation slips and declined
		// operations.
		if(!isCancelacion && resultadoPagoDto.isAprobado()){
			posPtr.printText("\n\nFIRMA__________________\n\n",
					0, 0, 0);
			posPtr.printText(StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular()) +"\n",
					1, 0, 0);
			
			
			posPtr.printText("Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de credito cuyo numero aparece en este titulo, el importe del mismo,\n",
					0, 0, 20);
			posPtr.printText(" bajo los terminos y condiciones establecidos en el contrato de apertura de credito que tenga celebrado con la misma sociedad.\n\n\n",
					0, 0, 20);
			posPtr.printText("En caso de operaciones con tarjeta de debito expresamente reconozco y acepto que este recibo es el comprobante de la operacion realizada, misma que se consigna en el anverso y \n",
					0, 0, 20);
			posPtr.printText(" tendrá pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificación personal como firma electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.\n",
					0, 0, 20);
		}
		
		///// PIE DE PAGINA
		posPtr.printText("\n-------------------------------\n\n",
				1, 0, 0);
		// The footer text comes from the string resource recibo_footer_link, resolved through
		// parent_activity.
		posPtr.printText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString()+"\n",
				1, 0, 20);
		posPtr.printText(saltoslinea,
				1, 0, 0);

	} 
	
	/**
	 * Prints a payment receipt, or a cash-refund receipt when the payment method is 10. It
	 * contains the header, title, client, terminal label, copy marker, seller, dates, folios and
	 * payment method, then either balance figures or refund figures, followed by the signature and
	 * footer. cobranzaInicialDto is read without a null check when the title is chosen, so callers
	 * must pass a non-null payment.
	 */
	public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
			throws UnsupportedEncodingException {
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		if(pedidoMovil==null){
			Toast.makeText(parent_activity, 
					"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", 
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, 
					"La impresora esta desconectada o no esta configurada correctamente", 
					Toast.LENGTH_SHORT)
					.show();
			return;
		}
		DatosSesion datosSesion = (DatosSesion) parent_activity
				.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		
		CobranzaAbonoMovil cobranzaAbono = null;
		String saltoslinea = "\n-------------------------------\n\n";
		
		///// ENCABEZADO
		posPtr.printText(saltoslinea, 1, 0, 0);
		
		posPtr.printText("*********************\n",1, 0, 0);
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
			posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n",
					1, 0,
					16);

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
			posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase()
					+ "\n", 1, 0, 16);
		posPtr.printText("*********************\n",1, 0, 0);
		
		posPtr.printText(
				getDireccionCompuesta(datosEmpresa
						.getUbicacionFiscal()) + "\n",
				1, 0, 0);
		
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1
				&& !"".equals(datosEmpresa
						.getContactoCelular())) {
			posPtr.printText("Tel: "
					+ datosEmpresa.getContactoCelular()
							.toUpperCase() + "\n",
					1, 0, 0);
		}
		
		// Method 10 switches the receipt to the cash-refund layout. Every other method prints a
		// payment title, marked as cancelled when isCancelacion is set.
		if(cobranzaInicialDto.getIdCobranzaMetodoPago()!=10){
			if( isCancelacion){
				posPtr.printText(("Comprobante "+"ABONO CANCELADO").toUpperCase()+"\n",
						1, 0, 30);
			}else
				posPtr.printText(("Comprobante "+"ABONO").toUpperCase()+"\n",
						1, 0, 30);
		}else{
			posPtr.printText(("DEVOLUCION DE EFECTIVO").toUpperCase()+"\n",
					1, 0, 30);
		}
		
		posPtr.printText("--------------------------------\n\n",1, 0, 0);

		// CLIENTE
		if( pedidoMovilBO.getPedidoMovil().getIdCliente() <=0 ){
			// An order with a client id of 0 or less gets the generic client built by ClienteBO
			// instead of a database lookup.
			ClienteBO clienteBO = new ClienteBO();
			clienteBO.crearClienteGenerico();
			clienteMovilBO = new ClienteMovilBO(parent_activity);
			clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
		} else {
			clienteMovilBO = new ClienteMovilBO(
					parent_activity, pedidoMovilBO
					.getPedidoMovil().getIdCliente());
		}
		
		String strNombreCliente = "";
		// Same administration setting as the other receipts: 1 prints the razon social, any other
		// value the composed name.
		int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::-------:::::", "Permiso impresion "+impresionDatosClienteTk);
		if(impresionDatosClienteTk==1){
			Log.d(":::::-----:::::", "Se imprime la razon social");
			strNombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			strNombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
					StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
					StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}
		posPtr.printText("CLIENTE: "+strNombreCliente.toUpperCase()+"\n",
				1, 0, 0);
		// The nombre comercial line prints whenever a client object is present, including the
		// generic client.
		if( clienteMovilBO!=null ) {
			if( clienteMovilBO.getClienteMovil()!=null ) {
				posPtr.printText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial())+"\n",
						1, 0, 0);
			}
		}

		if(datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1){
			// clave
			posPtr.printText(
					"CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave())+"\n",
					1, 0, 0);
		}
		
		if(datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1){
			// contacto
			posPtr.printText(
					"CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto())+"\n",
					1, 0, 0);
		}
		
		// Upper-casing happens before the closing bracket is added, so the label prints as
		// TERMINAL [] between newlines.
		String label_id_terminal = "\nTerminal [";
		label_id_terminal = label_id_terminal.toUpperCase();
		label_id_terminal = label_id_terminal + "]";
		label_id_terminal = label_id_terminal + "\n\n";
		

		posPtr.printText(label_id_terminal, 1, 0, 0);

		posPtr.printText((copyReceipt?"COPIA CLIENTE":"ORIGINAL")+"\n\n",1, 0, 30);
		
		// Buscamos al vendedor
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		String nombreVendedor = "";
		if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)
			nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
		posPtr.printText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2)+ "\n", 
				0, 0, 0);
		// Uses the payment date when present, otherwise now. The whole line is upper-cased and
		// passed at width 30.
		posPtr.printText(StringManage.getExactString((("Fecha/Hora: ").toUpperCase()+DateManage.dateTimeToHumanReadableString(cobranzaInicialDto.getFechaAbono()!=null? cobranzaInicialDto.getFechaAbono() : new Date()).toUpperCase()), 30, ' ', 2)+"\n",
				0, 0, 0);

		posPtr.printText("Fecha imp.: "+ DateManage.dateTimeToHumanReadableString(new Date())+"\n",
				0, 0, 0);
		posPtr.printText(("Folio Movil: ").toUpperCase()+pedidoMovil.getFolioPedidoMovil()+"\n",
				0, 0, 0);
		// The server folio prints only once it is non-empty.
		if(!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals(""))
			posPtr.printText(("Folio Servidor: ").toUpperCase()+pedidoMovil.getFolioPedido()+"\n",
					0, 0, 0);
		
		posPtr.printText(("\nMetodo Pago: ").toUpperCase()+"\n",
				0, 0, 22);
		pedidoMovilBO.getDetallesByVenta();
		
		List<CobranzaAbonoMovil> abonosByVenta;
		// Refund receipts read the order's refund list; other receipts read its payment list. The
		// chosen list feeds the date loop below.
		if(cobranzaInicialDto.getIdCobranzaMetodoPago()!=10)
			abonosByVenta = pedidoMovilBO.getAbonosByVenta();
		else
			abonosByVenta = pedidoMovilBO.getDevolucionDineroByVenta();
		pedidoMovilBO.getImpuestosByVenta();
		
		int metodoPagoSeleccionado = 0;
		// Method selection. Without an initial payment, a credit sale forces method 4, and
		// otherwise the first listed payment is used. With an initial payment, that payment is
		// used. The method number then comes from the chosen payment whenever it is still 0 or
		// less.
		if(cobranzaInicialDto==null){
			if(pedidoMovil.getVentaCredito()==1)
				metodoPagoSeleccionado = 4;
			else{
				if(abonosByVenta.size()>0){
					cobranzaAbono = abonosByVenta.get(0);
				}
			}
		} else {
			cobranzaAbono = cobranzaInicialDto;
		}
		
		if(metodoPagoSeleccionado <=0 )
			if(cobranzaAbono!=null)
				metodoPagoSeleccionado = cobranzaAbono.getIdCobranzaMetodoPago();
		
		// Methods 1, 2, 3, 4 and 10 print their label. Any other value returns here, so the
		// receipt ends after the method heading with no amounts, signature or footer.
		switch (metodoPagoSeleccionado) {
		case 1:
			posPtr.printText(VentaBO.METODO_PAGO_TDC_STR+"\n",
					0, 0, 22);
			break;
		case 2:
			posPtr.printText(VentaBO.METODO_PAGO_EFECTIVO_STR+"\n",
					0, 0, 0);
			break;
		case 4:
			posPtr.printText(VentaBO.METODO_PAGO_CREDITO_STR+"\n",
					0, 0, 0);
			posPtr.printText("\nFecha compromiso pago:\n",
					0, 0, 22);
			posPtr.printText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago())+"\n",
					0, 0, 22);
			break;
		case 3:
			posPtr.printText(VentaBO.METODO_PAGO_DOCUMENTO_STR+"\n",
					0, 0, 0);
			posPtr.printText("\nNo./Identificador Doc.:\n",
					0, 0, 22);
			// The identifier is printed without a trailing newline; with no payment object, a
			// newline is printed instead.
			posPtr.printText((cobranzaAbono!=null? cobranzaAbono.getIdentificadorOperacion() : "\n"),
					0, 0, 0);
			break;
		case 10:
			// DEVOLUCION DE EFECTIVO
			posPtr.printText(VentaBO.METODO_PAGO_DEVOLUCION_STR+"\n",
					0, 0, 22);
			break;

		default:
			return;
		}
		posPtr.printText("--------------------------------\n\n",0, 0, 0);
		
		for (CobranzaAbonoMovil itemCobranzaMovil : abonosByVenta) {
			try {

				// Each date is formatted and parsed back with this pattern, which drops
				// milliseconds, so two payments stamped in the same second compare as equal.
				SimpleDateFormat fechaHora = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

				// cobranzaAbono and each payment's date must be non-null here, or format throws.
				Date dateAbonoInicial  = fechaHora.parse(fechaHora.format(cobranzaAbono.getFechaAbono()));
				Date dateAbonoLista = fechaHora.parse(fechaHora.format(itemCobranzaMovil.getFechaAbono()));
				
				if(dateAbonoInicial.before(dateAbonoLista)){
					continue;
				}else if(dateAbonoInicial.compareTo(dateAbonoLista)==0){
					if(itemCobranzaMovil.getIdEstatus()==1)
					{
						itemCobranzaMovil.getMontoAbono();
					}
					continue;
				}else{
					if(itemCobranzaMovil.getIdEstatus()==1)
					{
						itemCobranzaMovil.getMontoAbono();
					}
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
				Log.d("Error de:"+getClass().toString(), e.toString());
			}
		}
		
		double adeudo = pedidoMovilBO.getPedidoMovil().getTotal();
		// The balance before this payment is rebuilt by adding the payment back to the unpaid
		// part: a total of 1000 with 600 already paid and a payment of 200 gives 1000 - 600 + 200
		// = 600. cobranzaAbono must be non-null here, or this line throws.
		adeudo = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado() + cobranzaAbono.getMontoAbono();
		
		double total_por_devolver=0;
		double total_devuelt=0;
		
		// Continuing the example above: a balance of 600 with a payment of 200 prints TOTAL
		// ADEUDADO 400.
		double total_adeudado = adeudo;
		total_adeudado -= cobranzaAbono.getMontoAbono();
		if(cobranzaAbono.getIdEstatus()==1){
			total_adeudado = adeudo - cobranzaAbono.getMontoAbono();
		}
		
		// Identificar si el abono es de efectivo y no la devolucion
		if(cobranzaAbono.getIdCobranzaMetodoPago()!=10){
			// Three amounts at width 32 mode 1, each with the currency symbol: the balance before
			// the payment, the payment, and the balance after it.
			posPtr.printText(StringManage.getExactString(("ADEUDO: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(adeudo), 32, ' ', 1)+"\n",
					0, 0, 22);
			posPtr.printText(StringManage.getExactString(("ABONO : ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(cobranzaAbono.getMontoAbono()), 32, ' ', 1)+"\n",
					0, 0, 22);
			posPtr.printText(StringManage.getExactString(("TOTAL ADEUDADO: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(total_adeudado), 32, ' ', 1)+"\n",
					0, 0, 22);
		} else {
			// Para devoluciones de efectivo
			DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(parent_activity);
			// Refund branch. Every return of this order with getDiferenciaFavor equal to 1 adds
			// its resulting amount to the refunded total, and its unpaid part (resulting amount
			// minus cash already returned) to the pending amount. Example: a resulting amount of
			// 300 with 100 already returned in cash adds 300 and 200.
			for(DevolucionMovil devolucionMovil : devolucionMovilDaoImpl.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido())){
				if ( devolucionMovil.getDiferenciaFavor() == 1 ) {
					total_devuelt += devolucionMovil.getMontoResultant();
					total_por_devolver += devolucionMovil.getMontoResultant() - devolucionMovil.getDevolucionEfectivo();
				}
			}
			
			double devolucionAcumulado = cobranzaAbono.getIdEstatus()==1?cobranzaAbono.getMontoAbono():0.0;
			posPtr.printText(StringManage.getExactString(("RESULTANTE DEV: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+Converter.doubleToStringFormatMexico(total_devuelt), 32, ' ', 1)+"\n",
					0, 0, 22);
			// The amount of this refund payment prints as the total returned.
			posPtr.printText(StringManage.getExactString(("TOTAL DEVUETO: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+Converter.doubleToStringFormatMexico(cobranzaAbono.getMontoAbono()), 32, ' ', 1)+"\n",
					0, 0, 22);
			posPtr.printText(StringManage.getExactString(("POR DEVOLVER: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+Converter.doubleToStringFormatMexico(total_por_devolver), 32, ' ', 1)+"\n",
					0, 0, 22);
		}
		
		posPtr.printText("--------------------------------\n\n",0, 0, 0);
		posPtr.printText("\n",0, 0, 0);
		posPtr.printText("\n",0, 0, 0);
		posPtr.printText("______________________________\n",0, 0, 0);
		posPtr.printText("FIRMA DEL CLIENTE\n",0, 0, 22);
		
		///// PIE DE PAGINA
		posPtr.printText(saltoslinea,0, 0, 0);
		posPtr.printText(
				parent_activity.getResources().getText(R.string.recibo_footer_link)
				.toString()+"\n",0, 0, 22);
		posPtr.printText(saltoslinea,0, 0, 0);
	}

    /**
     * Prints the return or exchange receipt of an order: header, title, client, copy marker,
     * seller, order, return and print dates, and folios. Then one block per return row shows the
     * original line, the returned units and, for exchanges, what was handed over. It ends with the
     * totals, the balance in favor or against, any bonus or surcharge, cash returned, signature
     * and footer.
     */
    public void printComprobanteVentaDevolucion(int idPedido)
            throws UnsupportedEncodingException {
        PedidoMovilBO pedidoMovilBO2 = new PedidoMovilBO(this.parent_activity,
                idPedido);
        PedidoMovil pedido = pedidoMovilBO2.getPedidoMovil();
        if (pedido == null) {
            Toast.makeText(this.parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isDeviceConnectionActive()) {
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) (this.parent_activity.getApplicationContext());

        WsItemSucursal empresa = datosSesion.getDatosEmpresa();

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);
        posPtr.printText("*********************\n",
                1, 0,
                0);

        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            posPtr.printText(empresa.getRazonSocial().toUpperCase() + "\n",
                    1, 0,
                    16);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            posPtr.printText(empresa.getNombreComercial().toUpperCase() + "\n",
                    1, 0,
                    16);
        }

        posPtr.printText("*********************\n",
                1, 0,
                0);

        posPtr.printText(getDireccionCompuesta(empresa.getUbicacionFiscal())
                        .toUpperCase() + "\n", 1,
                0, 0);

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {

            if (!"".equals(empresa.getContactoCelular())) {

                posPtr.printText("Tel: "
                                + empresa.getContactoCelular().toUpperCase() + "\n",
                        1, 0,
                        0);
            }

        }

        // Blank line in the title size before the receipt title.
        posPtr.printText("\n", 1,
                0, 30);

        devolucionMovilBO = new DevolucionMovilBO(
                this.parent_activity);
        List<DevolucionMovil> res = devolucionMovilBO
                .listAllByPedido(idPedido);

        // The receipt type comes from the last return row of the order. With no rows it stays 1
        // and prints as DEVOLUCION.
        int tipoDevolucion = 1;

        for (DevolucionMovil devolucion : res) {

            tipoDevolucion = devolucion.getIdTipoDevolucion();
        }

        String tipoDevolucionStr = "DEVOLUCION";

        if (tipoDevolucion == 2) {

            tipoDevolucionStr = "CAMBIO";
        }

        if (this.isCancelacion) {

            tipoDevolucionStr = "CANCELACION" + tipoDevolucionStr.toUpperCase();

        }

        posPtr.printText("COMPROBANTE " + tipoDevolucionStr.toUpperCase()
                        + "\n", 1,
                0, 30);

        posPtr.printText("--------------------------------\n\n",
                1, 0,
                0);

        // Datos del cliente
        this.clienteMovilBO = new ClienteMovilBO(this.parent_activity, pedidoMovilBO2.getPedidoMovil().getIdCliente());

        // Same administration setting as the other receipts decides between razon social and
        // composed name.
        int permiso_cliente_tk = new AdministracionMovilDaoImpl(this.getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        String clienteStr = "";
        Log.d(":::::-------:::::", "Permiso impresion " + permiso_cliente_tk);

        if (permiso_cliente_tk == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            clienteStr = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            clienteStr += StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        clienteStr = "CLIENTE: " + clienteStr.toUpperCase() + "\n";
        posPtr.printText(clienteStr, 1,
                0, 0);

        if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null) {
            clienteStr = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()) + "\n";
            posPtr.printText(clienteStr, 1,
                    0, 0);
        } // Termina IF clienteMovilBO != null

        if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
            clienteStr = "CLAVE: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getClave()) + "\n";
            posPtr.printText(clienteStr, 1,
                    0, 0);
        }

        if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
            clienteStr = "CONTACTO: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getContacto()) + "\n";
            posPtr.printText(clienteStr, 1,
                    0, 0);
        }

        posPtr.printText((this.copyReceipt == true ? "COPIA CLIENTE"
                        : "ORIGINAL") + "\n\n", 1,
                0, 30);

        EmpleadoMovil empleado = new EmpleadoMovilBO(
                this.parent_activity,
                datosSesion.getIdEmpleado()).getEmpleadoMovil();
        String nombreEmpleado = "";

        if (empleado != null && empleado.getNombre() != null
                && empleado.getApellidoPaterno() != null
                && empleado.getApellidoMaterno() != null) {
            nombreEmpleado = empleado.getNombre() + " "
                    + empleado.getApellidoPaterno() + " "
                    + empleado.getApellidoMaterno();
        }

        nombreEmpleado = "VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n";
        nombreEmpleado = StringManage.getExactString(nombreEmpleado,
                31, ' ', 2) + "\n";

        posPtr.printText(nombreEmpleado, 0,
                0, 0);

        // The order date falls back to the current time when missing.
        posPtr.printText(
                "Fecha/Hora P: ".toUpperCase()
                        + DateManage
                        .dateTimeToHumanReadableString(pedido
                                .getFechaPedido() != null ? pedido
                                .getFechaPedido() : new Date()) + "\n",
                0, 0,
                0);

        // The return date is taken from the last row, so the order must have at least one return
        // row; an empty list throws IndexOutOfBoundsException here.
        posPtr.printText(
                "Fecha/Hora D: ".toUpperCase()
                        + DateManage
                        .dateTimeToHumanReadableString(res
                                .get(res.size() - 1)
                                .getFecha()) + "\n",
                0, 0,
                0);

        posPtr.printText(
                "Fecha imp.: ".toUpperCase()
                        + DateManage.dateTimeToHumanReadableString(new Date()) + "\n",
                0, 0,
                0);

        posPtr.printText(
                "Folio Movil: ".toUpperCase() + pedido.getFolioPedidoMovil() + "\n", 0, 0,
                0);
        posPtr.printText(
                "Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedido.getFolioPedido()) + "\n", 0, 0,
                0);

        double balance = 0.0;
        double totalVenta = 0.0;

        // One block per return row. The outer try catches any error in a block, logs it and moves
        // to the next row, so a failing row can leave a partly printed block.
        for (DevolucionMovil devolucion : res) {

            posPtr.printText("\n", 1,
                    0, 0);

            posPtr.printText("--------------------------------\n\n",
                    1, 0,
                    0);
            posPtr.printText("  CANT DESCRIPCION      IMPORTE\n",
                    0, 0,
                    0);
            posPtr.printText("--------------------------------\n\n",
                    1, 0,
                    0);

            try {

                new PermisoAplicacionMovilBO(
                        this.parent_activity).getPermisosAplicacion()
                        .getMonedaSimbolo();

                new PermisoAplicacionMovilBO(
                        this.parent_activity).getPermisosAplicacion()
                        .getMonedaSimbolo();

                PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(
                        this.parent_activity);

                // Original order line of the returned concept. When it is not found, the inner try
                // below leaves every amount at 0, and the later price read on it throws, which
                // ends this row's block.
                PedidoProductoMovil pedidoProducto = pedidoProductoMovilBO
                        .findByProduct(devolucion.getIdConcepto(),
                                devolucion.getIdMovilPedido());

                String descripcion = "";
                double cant = 0;
                double precioU = 0;
                double importe = 0;
                double importeUnidadesVendidas = 0;
                double unidadesVendidas = 0;

                try {
                    descripcion = pedidoProducto.getDescripcion();
                    cant = pedidoProducto.getCantidad();
                    precioU = pedidoProducto.getPrecioUnitario();
                    // The original line value is quantity times unit price, and the returned value
                    // uses apto plus no apto units at the same price. Example: 10 sold at 15 gives
                    // importe 150; 2 apto and 1 no apto give 3 units worth 45, which is added to
                    // both balance and totalVenta.
                    importe = cant * precioU;

                    unidadesVendidas = devolucion.getApto()
                            + devolucion.getNoApto();
                    importeUnidadesVendidas = (unidadesVendidas * precioU);

                    balance += importeUnidadesVendidas;
                    totalVenta += importeUnidadesVendidas;

                } catch (Exception e) {

                }

                try {

                    String.valueOf(cant);
                    String.valueOf(importe);
                    String.valueOf(unidadesVendidas);
                    new PermisoAplicacionMovilBO(
                            this.parent_activity)
                            .getPermisosAplicacion()
                            .getMonedaSimbolo();
                    Converter.doubleToStringFormatMexico(importeUnidadesVendidas);

                } catch (Exception e) {
                    Log.d(this.getClass().getSimpleName(), e.toString());
                }

                posPtr.printText(StringManage.getExactString(
                        StringManage.getValidString("ARTICULO:"), 32,
                        ' ', 2)
                        + "\n", 0,
                        0,
                        0);

                String cantidadStr2 = String.valueOf(cant);

                // Left-pads the quantity text to 6 characters, so 2.0 becomes three spaces
                // followed by 2.0.
                for (int i = cantidadStr2.length(); i < 6; i++) {
                    cantidadStr2 = " " + cantidadStr2;
                }

                String descripcionMayusculas = StringManage.getValidString(descripcion)
                        .toUpperCase();

                posPtr.printText(StringManage.getExactString(
                        StringManage.getValidString(descripcionMayusculas), 32, ' ', 2)
                        + "\n", 0,
                        0,
                        0);
                // Original line: the padded quantity, x, the unit price with symbol at width 8,
                // and the line amount at width 12.
                posPtr.printText(cantidadStr2
                        + " x "
                        + new PermisoAplicacionMovilBO(
                        this.parent_activity)
                        .getPermisosAplicacion()
                        .getMonedaSimbolo()
                        + StringManage.getExactString(StringManage.getValidString(Converter
                                .doubleToStringFormatMexicoRound(pedidoProducto
                                        .getPrecioUnitario())), 8, ' ', 1)
                        + " "
                        + StringManage.getExactString(StringManage.getValidString(Converter
                        .doubleToStringFormatMexico(importe)), 12, ' ', 1)
                        + "\n", 0,
                        0,
                        0);

                // The type word separates the sold line above from the returned units printed
                // below it.
                posPtr.printText(tipoDevolucionStr + "\n",
                        0, 0,
                        0);

                String cantidadVendida = String.valueOf(unidadesVendidas);

                for (int i = cantidadVendida.length(); i < 6; i++) {
                    cantidadVendida = " " + cantidadVendida;
                }

                posPtr.printText(StringManage.getExactString(
                        StringManage.getValidString(descripcionMayusculas), 32, ' ', 2)
                        + "\n", 0,
                        0,
                        0);
                posPtr.printText(cantidadVendida
                        + " x "
                        + new PermisoAplicacionMovilBO(
                        this.parent_activity)
                        .getPermisosAplicacion()
                        .getMonedaSimbolo()
                        + StringManage.getExactString(StringManage.getValidString(Converter
                                .doubleToStringFormatMexicoRound(pedidoProducto
                                        .getPrecioUnitario())), 8, ' ', 1)
                        + " "
                        + StringManage.getExactString(StringManage.getValidString(Converter
                        .doubleToStringFormatMexico(importeUnidadesVendidas)), 12, ' ', 1)
                        + "\n", 0,
                        0,
                        0);

                // Exchange rows also print what was handed over and reduce the balance by its
                // value.
                if (tipoDevolucion == 2) {

                    // Without a delivered concept or classification, the sold product's values are kept
                    String descripcionCanje = descripcion;

                    double cantCanje = cant;
                    double importeCanje = importe;
                    double precioUCanje = precioU;

                    // With a handed-over concept, its description, list price and
                    // getCantidadDevuelta are used. Without one, classification 1 keeps the
                    // original product and price with getCantidadDevuelta as the quantity, and
                    // other classifications keep the sold line's quantity and amount.
                    if (devolucion.getIdConceptoEntregado() > 0) {

                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
                                this.parent_activity);

                        ConceptoMovil concepto = conceptoMovilBO
                                .findByMovilConcepto(devolucion
                                        .getIdConceptoEntregado());

                        // The handed-over concept must exist, because its description is read
                        // without a null check.
                        descripcionCanje = concepto.getDescripcion();

                        cantCanje = devolucion.getCantidadDevuelta();

                        precioUCanje = concepto.getPrecio();

                        importeCanje = precioUCanje * cantCanje;
                    } else {

                        if (devolucion.getIdClasificacion() == 1) {

                            cantCanje = devolucion.getCantidadDevuelta();

                            precioUCanje = pedidoProducto.getPrecioUnitario();

                            importeCanje = precioUCanje * cantCanje;
                        }
                    }

                    // Continuing the example: 45 returned minus 3 handed over at 20 (60) leaves a
                    // balance of -15.
                    balance -= importeCanje;

                    String cantidad = String.valueOf(cantCanje);
                    String importeStr = new PermisoAplicacionMovilBO(
                            this.parent_activity).getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + String.valueOf(importeCanje);

                    double diferencia = importeUnidadesVendidas - importeCanje;

                    if (diferencia < 0) {

                        diferencia = diferencia * -1;
                    }

                    String importeStrSum = new PermisoAplicacionMovilBO(
                            this.parent_activity).getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + String.valueOf(diferencia);

                    posPtr.printText("INTERCAMBIO POR:\n",
                            0,
                            0, 0);

                    String cantidad2 = String.valueOf(cantCanje);

                    for (int i = cantidad2.length(); i < 6; i++) {
                        cantidad2 = " " + cantidad2;
                    }

                    posPtr.printText(StringManage.getExactString(
                            StringManage.getValidString(descripcionCanje),
                            32, ' ', 2) + "\n", 0,
                            0, 0);

                    posPtr.printText(cantidad2
                            + " x "
                            + new PermisoAplicacionMovilBO(
                            this.parent_activity)
                            .getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + StringManage.getExactString(StringManage.getValidString(Converter
                                    .doubleToStringFormatMexicoRound(precioUCanje)), 8, ' ', 2)
                            + " "
                            + StringManage.getExactString(StringManage.getValidString(Converter
                            .doubleToStringFormatMexico(importeCanje)), 12, ' ', 1)
                            + "\n", 0,
                            0, 0);

                }
            } catch (Exception e) {
                Log.d("Error: " + this.getClass().toString(), "msg: "
                        + e.toString());
            }
        }

        posPtr.printText("--------------------------------\n\n",
                1, 0,
                0);

        // The TOTAL line shows totalVenta, the value of the returned units only; exchange values
        // change the balance below, not this figure.
        posPtr.printText(
                StringManage.getExactString(
                        StringManage.getValidString("TOTAL " + tipoDevolucionStr + ":"), 23, ' ', 1)
                        + ""
                        + StringManage.getExactString(new PermisoAplicacionMovilBO(
                        this.parent_activity)
                        .getPermisosAplicacion().getMonedaSimbolo()
                        + " "
                        + Converter.doubleToStringFormatMexico(totalVenta), 9, ' ', 1)
                        + "\n", 0,
                0, 0);

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);

        // Balance label and widths. Zero keeps MONTO EN COMPENSACION at widths 23 and 6. A
        // positive balance prints MONTO A FAVOR and a negative one MONTO EN CONTRA, both at widths
        // 20 and 9, with the negative value made positive. The example above prints MONTO EN
        // CONTRA 15.
        int lenCampo = 23;
        int lenImporte = 6;
        String campo = "MONTO EN COMPENSACION";

        if (balance > 0) {
            campo = "MONTO A FAVOR";
            lenCampo = 20;
            lenImporte = 9;
        }

        if (balance < 0) {
            campo = "MONTO EN CONTRA";
            lenImporte = 9;
            lenCampo = 20;
            balance = balance * -1;

        }

        posPtr.printText(
                StringManage.getExactString(
                        StringManage.getValidString(campo), lenCampo, ' ', 1)
                        + ": "
                        + new PermisoAplicacionMovilBO(
                        this.parent_activity)
                        .getPermisosAplicacion().getMonedaSimbolo()
                        + StringManage.getExactString(StringManage.getValidString(Converter
                        .doubleToStringFormatMexico(balance)), lenImporte, ' ', 1)
                        + "\n", 2,
                0, 22);

        posPtr.printText("\n", 1,
                0, 0);

        // The order bonus prints only when non-zero. A negative value is labeled as a surcharge
        // but printed with its sign, using the widths chosen for the balance.
        double bonificacion = pedidoMovilBO2.getPedidoMovil()
                .getBonificacionDevolucion();

        if (bonificacion != 0) {

            campo = "Bonificacion otorgada";

            if (bonificacion < 0) {
                campo = "Recargo aplicado";
            }

            posPtr.printText(
                    StringManage.getExactString(
                            StringManage.getValidString(campo), lenCampo, ' ', 1)
                            + ": "
                            + new PermisoAplicacionMovilBO(
                            this.parent_activity)
                            .getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + StringManage.getExactString(StringManage.getValidString(Converter
                            .doubleToStringFormatMexico(bonificacion)), lenImporte, ' ', 1)
                            + "\n", 2,
                    0, 22);

            posPtr.printText("\n", 1,
                    0, 0);
        }

        // Cash returned is summed over every return row of the order and printed only when above
        // zero.
        double devolucionEfectivo = 0;

        for (DevolucionMovil devolucionMovil : res) {

            devolucionEfectivo += devolucionMovil.getDevolucionEfectivo();
        }

        if (devolucionEfectivo > 0) {

            posPtr.printText(
                    StringManage.getExactString(
                            StringManage.getValidString("Efectivo devuelto"), lenCampo, ' ', 1)
                            + ": "
                            + new PermisoAplicacionMovilBO(
                            this.parent_activity)
                            .getPermisosAplicacion()
                            .getMonedaSimbolo()
                            + StringManage.getExactString(StringManage.getValidString(Converter
                            .doubleToStringFormatMexico(devolucionEfectivo)), lenImporte, ' ', 1)
                            + "\n", 2,
                    0, 22);

            posPtr.printText("\n", 1,
                    0, 0);

        }

        posPtr.printText("\n", 1,
                0, 0);
        posPtr.printText("______________________________\n",
                1, 0,
                0);

        posPtr.printText("FIRMA DEL CLIENTE\n", 1,
                0, 22);

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);
        posPtr.printText(
                parent_activity.getResources()
                        .getText(R.string.recibo_footer_link)
                        .toString() + "\n", 1,
                0, 22);
        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);
    }

    /**
     * Prints an expense receipt: header, title, seller, expense concept name, expense date, print
     * date, amount and comments. The expense comes from gastoMovilBO and must be present, because
     * its fields are read without a null check.
     */
    public void printComprobanteGasto(EmpleadoMovilBO empleadoMovilBO,
                                      GastoMovilBO gastoMovilBO) throws UnsupportedEncodingException {


        if (!isDeviceConnectionActive()) {
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) (this.parent_activity
                .getApplicationContext());

        WsItemSucursal empresa = datosSesion.getDatosEmpresa();

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);
        posPtr.printText("*********************\n",
                1, 0,
                0);

        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            posPtr.printText(empresa.getRazonSocial().toUpperCase() + "\n",
                    1, 0,
                    16);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            posPtr.printText(empresa.getNombreComercial().toUpperCase() + "\n",
                    1, 0,
                    16);

        }

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {

            if (!"".equals(empresa.getContactoCelular())) {

                posPtr.printText("Tel: "
                                + empresa.getContactoCelular().toUpperCase() + "\n",
                        1, 0,
                        0);
            }

        }

        posPtr.printText("*********************\n",
                1, 0,
                0);
        posPtr.printText("Comprobante de gasto\n".toUpperCase() + "\n",
                1, 0,
                30);
        posPtr.printText("*********************\n",
                1, 0,
                0);

        EmpleadoMovil empleado = new EmpleadoMovilBO(
                this.parent_activity,
                datosSesion.getIdEmpleado()).getEmpleadoMovil();
        String nombreEmpleado = "";

        if (empleado != null && empleado.getNombre() != null
                && empleado.getApellidoPaterno() != null
                && empleado.getApellidoMaterno() != null) {
            nombreEmpleado = empleado.getNombre() + " "
                    + empleado.getApellidoPaterno() + " "
                    + empleado.getApellidoMaterno();
        }

        nombreEmpleado = "VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n";
        nombreEmpleado = StringManage.getExactString(nombreEmpleado,
                31, ' ', 2) + "\n";

        posPtr.printText(nombreEmpleado, 0,
                0, 0);

        // A new GastoMovilBO resolves the expense's concept id to its name.
        String nombreConcepto = new GastoMovilBO(this.parent_activity)
                .getNombreConceptoById(gastoMovilBO.getGastoMovil().getIdConcepto());

        posPtr.printText(multilineString("CONCEPTO: " + nombreConcepto + " " + "\n", 0) + "\n", 1,
                0, 0);

        posPtr.printText(multilineString("FECHA: "
                + DateManage.dateTimeToHumanReadableString(gastoMovilBO
                .getGastoMovil().getFecha()) + " " + "\n", 0) + "\n", 1,
                0, 0);

        posPtr.printText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1,
                0, 0);

        // The amount prints without a currency symbol.
        posPtr.printText(multilineString("MONTO: "
                + Converter.doubleToStringFormatMexico(gastoMovilBO
                .getGastoMovil().getMonto()) + " " + "\n", 0) + "\n", 1,
                0, 0);

        // A null comment is concatenated as the text null.
        posPtr.printText(multilineString(
                "COMENTARIOS: " + "\n" +gastoMovilBO.getGastoMovil().getComentario() +
                        " " + "\n", 0)
                + "\n", 1, 0,
                0);

        posPtr.printText("\n-------------------------------\n\n",
                1, 0,
                0);

    }

    /**
     * Prints a quotation: header, address, client, copy marker, seller, dates and folios, then
     * item lines grouped by brand when the quotation has brands, then subtotal, a fixed zero IVA
     * line and total, followed by signature and footer.
     */
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacion_bo) throws UnsupportedEncodingException {
        CotizacionMovil cotizacion_dto = cotizacion_bo.getCotizacionMovil();
        if(cotizacion_dto == null){
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isDeviceConnectionActive()){
           Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        //** Extraemos primero los datos de la empresa **
        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        posPtr.printText("*********************\n", 1, 0, 0);
        // Encabezado de la empresa .............................................................................
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
        }
        posPtr.printText("*********************\n", 1, 0, 0);
        posPtr.printText(getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase() + "\n", 1, 0, 0);
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular())) {
            posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
        }
        // ......................................................................................................
        posPtr.printText("Comprobante COTIZACION".toUpperCase() + "\n", 1, 0, 30);
        posPtr.printText("--------------------------------\n\n", 1, 0, 0);//imprime linea
        // Datos de cliente......................................................................................
        clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacion_bo.getCotizacionMovil().getIdCliente());
        String nombre_cliente;
        //Verificamos si se configuro para imprimir propiedades del cliente o no
        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(getParent_activity());
        // The administration setting chooses between the razon social and the composed client
        // name, as on the other receipts.
        int permiso_impresion = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::------:::::", "Permiso impresion "+permiso_impresion);
        if(permiso_impresion == 1){
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombre_cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }else{
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombre_cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        posPtr.printText("CLIENTE: " + nombre_cliente.toUpperCase() + "\n", 1, 0, 0);
        if(datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1){
            posPtr.printText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()) + "\n", 1, 0, 0);
        }
        if(datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1){
            posPtr.printText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()) + "\n", 1, 0, 0);
        }
        // Indicador de copia....................................................................................
        posPtr.printText(((copyReceipt)?"COPIA CLIENTE":"ORIGINAL") + "\n\n", 1, 0, 30);
        //Info vendedor.........................................................................................
        EmpleadoMovilBO empleado_bo = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado_dto = empleado_bo.getEmpleadoMovil();
        String s_nombre_vendedor = "";
        if(empleado_dto != null && empleado_dto.getNombre() != null && empleado_dto.getApellidoPaterno() != null && empleado_dto.getApellidoMaterno() != null){
            s_nombre_vendedor = empleado_dto.getNombre() + " " + empleado_dto.getApellidoPaterno() + " " + empleado_dto.getApellidoMaterno();
        }
        String vendedor = "VENDEDOR: " + s_nombre_vendedor.toUpperCase();
        vendedor = StringManage.getExactString(vendedor + "\n", 31, ' ', 2);
        posPtr.printText(vendedor + "\n", 0, 0, 0);
        //Fecha e Informacion del documento.....................................................................
        posPtr.printText(("Fecha/Hora: ").toUpperCase() + DateManage.dateTimeToHumanReadableString((cotizacion_dto.getFechaCotizacion() != null)?cotizacion_dto.getFechaCotizacion():new Date()) + "\n", 0, 0, 0);
        //Tambien se imprime la fecha de impresion
        posPtr.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString((new Date())) + "\n", 0, 0, 0);
        posPtr.printText(("Folio Movil: ").toUpperCase() + cotizacion_dto.getFolioMovilCotizacion() + "\n", 0, 0, 0);
        // The server folio prints only when present and non-empty.
        if(cotizacion_dto.getFolioCotizacion() != null && !StringManage.getValidString(cotizacion_dto.getFolioCotizacion()).equals("")){
            posPtr.printText(("Folio Servidor: ").toUpperCase() + cotizacion_dto.getFolioCotizacion() + "\n", 0, 0, 0);//Imprime el folio del servidor si existe
        }
        posPtr.printText("--------------------------------\n\n", 0, 0, 0);//imprime linea
        posPtr.printText(" ARTICULO              IMPORTE\n", 0, 0, 0);//imprime linea
        posPtr.printText("--------------------------------\n\n", 0, 0, 0);//imprime linea
        //Detalles de la cotizacion ............................................................................
        List<String> lista_marcas = cotizacion_bo.getListaMarcasByCotizacion();
        List<CotizacionProductoMovil> lista_productos = cotizacion_bo.getDetallesByCotizacion();
        // With brands, each brand gets a header followed by every product whose concept brand
        // matches it, ignoring case and the brand's surrounding spaces. Products whose concept is
        // not found are skipped, and a product whose brand is not in the list does not print.
        // Without brands, all products print in list order.
        if(lista_marcas.size() > 0){
            for(String marca: lista_marcas){
                // Header row: a newline at width 7, the bracketed brand or [Sin marca] at width
                // 14, and a blank column of width 9.
                String etiqueta_marca = StringManage.getExactString("\n", 7, ' ', 1);
                if(marca.trim().length() > 0){
                    etiqueta_marca += StringManage.getExactString("[ " + marca.toUpperCase() + " ]", 14, ' ', 2);
                }else{//Marcas no definidas
                    etiqueta_marca += StringManage.getExactString("[Sin marca]", 14, ' ', 2);
                }
                etiqueta_marca += " " + StringManage.getExactString("", 9, ' ', 1);
                posPtr.printText(etiqueta_marca + "\n", 0, 0, 0);//Encabezado para la lista de artículo por marca
                for(CotizacionProductoMovil producto_movil: lista_productos){
                    // A new ConceptoMovilBO and lookup run for every product under every brand, so
                    // the number of lookups is brands times products.
                    ConceptoMovilBO concepto_bo = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil concepto_dto = concepto_bo.findByServerConcepto(producto_movil.getIdServerConcepto());
                    if(concepto_dto == null){
                        continue;
                    }
                    if(StringManage.getValidString(concepto_dto.getMarca()).equalsIgnoreCase(marca.trim())){
                        agregarDetalleCotizacion(producto_movil);
                    }
                }
            }
        }else{
            for(CotizacionProductoMovil producto_movil: lista_productos){
                agregarDetalleCotizacion(producto_movil);
            }
        }
        // Totales y footer.....................................................................................
        posPtr.printText("\n-------------------------------\n\n", 0, 0, 0);//imprime linea
        String subtotal = Converter.doubleToStringFormatMexico(cotizacion_dto.getSubtotal());
        String total = Converter.doubleToStringFormatMexico(cotizacion_dto.getTotal());
        // Alignment width is 10 when the total text is longer than 5 characters, otherwise 5. With
        // an 8-character total, an 8-character subtotal gets 2 leading spaces, the IVA text 0.00
        // gets 6, and the total, padded only up to the width minus 3, gets none.
        int max_longitud = 5;
        if(total.length() > 5){
            max_longitud = 10;
        }
        for(int iterator = subtotal.length(); iterator < max_longitud; iterator++) {
            subtotal = " " + subtotal;
        }
        posPtr.printText("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotal + "\n", 2, 0, 22);
        // The IVA line prints 0.00 regardless of the quotation's data.
        String iva = "0.00";
        for (int i = 4; i < max_longitud; i++)
            iva = " " + iva;
        posPtr.printText("IVA: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva + "\n", 2, 0, 22);
        for (int iterator = total.length(); iterator < (max_longitud - 3); iterator++)
            total = " " + total;
        posPtr.printText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + total + "\n", 2, 0, 28);
        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);
        posPtr.printText("\n", 1, 0, 0);
        posPtr.printText("\n", 1, 0, 0);
        posPtr.printText("______________________________\n", 1, 0, 0);
        posPtr.printText("FIRMA DEL CLIENTE\n", 1, 0, 22);
        posPtr.printText("-------------------------------\n", 1, 0, 0);

        posPtr.printText((parent_activity.getResources().getText(R.string.recibo_footer_link)).toString() + "\n",  1, 0, 22);
        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

    }

    /**
     * Prints one quotation item on two lines: the upper-cased description and identification at
     * width 32, then quantity x unit price at width 18 and the rounded line subtotal at width 12.
     * Rounding applies HALF_UP to 2 places on new BigDecimal(double), so the exact binary value
     * decides: a subtotal stored as the double 2.675 rounds to 2.67.
     */
    private void agregarDetalleCotizacion(CotizacionProductoMovil producto) throws UnsupportedEncodingException {
        double importe = producto.getSubtotal();
        BigDecimal bd = new BigDecimal(importe);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        double douImporte = bd.doubleValue();
        String str_cantidad = String.valueOf(producto.getCantidad());
        for(int k = str_cantidad.length(); k<6; k++){
            str_cantidad = " " + str_cantidad;
        }
        String str_concepto = StringManage.getValidString(producto.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(producto.getIdentificacion()).toUpperCase();
        str_concepto =  StringManage.getValidString(str_concepto);
        str_concepto = StringManage.getExactString(str_concepto, 32, ' ', 2);
        posPtr.printText(str_concepto + "\n", 1, 0, 0);
        String segunda_linea = producto.getCantidad() + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());
        segunda_linea = StringManage.getExactString(segunda_linea, 18, ' ', 2);
        segunda_linea += " ";
        segunda_linea += StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(douImporte)), 12, ' ', 1);
        posPtr.printText(segunda_linea + "\n", 1, 0, 0);
    }

    /**
     * Prints an electronic invoice: issuer name, address, RFC and tax regimes, place of issue,
     * order id, certificate, series and folio, UUID, invoice id, stamp date, payment form and
     * method, receiver data, concept lines, subtotal, transferred and withheld taxes, total, the
     * seal and original-string texts, the notice line and a QR code. Missing transformed data
     * stops with a Toast before anything prints.
     */
    public void printCFDI(ComprobanteFiscalMovilBO cfd_bo) throws UnsupportedEncodingException {
        ComprobanteFiscalMovil cfd_dto =  cfd_bo.getComprobanteFiscalMovil();
        if(cfd_dto == null){
            Toast.makeText(parent_activity, "La informacion del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isDeviceConnectionActive()){//Si no esta conectado el dispositivo
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        //Obtenemos los datos del comprobante ya formateados
        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        WSComprobanteFiscalDigital cfdi_dto =  cfd_bo.transformComprobanteFiscalDigital();
        WSTimbreFiscalDigital tfd_dto = cfd_bo.transformTimbreFiscalDigital();

        if(cfdi_dto == null || tfd_dto == null){
            Toast.makeText(parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Issuer and receiver are read without null checks, so the transformed document must
        // contain both.
        WSComprobanteFiscalDigital.Emisor emisor_cfdi = cfdi_dto.getEmisor();
        WSComprobanteFiscalDigital.Receptor receptor_cfdi = cfdi_dto.getReceptor();

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        //Encabezado de la empresa .............................................................................
        posPtr.printText(StringManage.getValidString(emisor_cfdi.getNombre()) + "\n", 1, 0, 0);


        //Imprime la direccion del emisor
        if(emisor_cfdi.getDomicilioFiscal() != null){
            // The issuer address lines print only when a fiscal address exists.
            posPtr.printText(StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getCalle())+" No. "+StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getNoExterior()) + "\n", 1, 0, 0);
            posPtr.printText("Col. "+StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getColonia()) + "\n", 1, 0, 0);
            posPtr.printText(StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getMunicipio())+" C.P. "+StringManage.getValidString(emisor_cfdi.getDomicilioFiscal().getCodigoPostal()) + "\n", 1, 0, 0);
        }

        // Imprime el RFC
        posPtr.printText(StringManage.getValidString(emisor_cfdi.getRfc())+"\n", 1, 0, 0);

        // imprime el regimen fiscal
        posPtr.printText("Regimen Fiscal\n", 1, 0, 0);
        // Each tax regime prints on its own line followed by a blank line; the list must be
        // non-null.
        List<WSComprobanteFiscalDigital.Emisor.RegimenFiscal> regimenfiscal_cfdi = emisor_cfdi.getRegimenFiscal();
        for(WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimen_fiscal : regimenfiscal_cfdi){
            posPtr.printText(StringManage.getValidString(regimen_fiscal.getRegimen())+"\n\n", 1, 0, 0);
        }

        //imprime el lugar de expedicion
        posPtr.printText("Lugar de Expedicion\n", 1, 0, 0);
        posPtr.printText(StringManage.getValidString(cfdi_dto.getLugarExpedicion())+"\n\n", 1, 0, 0);

        //imprime el id del pedido
        posPtr.printText("Id del pedido\n", 1, 0, 0);
        posPtr.printText(cfd_dto.getIdMovilPedido()+"\n\n", 1, 0, 0);

        posPtr.printText("No. Certificado Emisor\n", 1, 0, 0);
        posPtr.printText(cfdi_dto.getNoCertificado()+"\n\n", 1, 0, 0);

        posPtr.printText("No. Serie\n", 1, 0, 0);
        posPtr.printText(cfdi_dto.getSerie()+"\n\n", 1, 0, 0);

        posPtr.printText("No. Folio\n", 1, 0, 0);
        posPtr.printText(cfdi_dto.getFolio()+"\n\n", 1, 0, 0);

        posPtr.printText("UUID: "+StringManage.getValidString(tfd_dto.getUUID()) + "\n", 0, 0, 0);
        //Imprime el ID del comprobante
        posPtr.printText("**************************\n", 1, 0, 0);
        // The invoice id prints between star rules, in a larger size than the surrounding lines.
        posPtr.printText("ID FACTURA: " + cfd_dto.getIdComprobanteFiscal() + "\n", 1, 0, 30);
        posPtr.printText("**************************\n", 1, 0, 0);



        posPtr.printText("Fecha: "+tfd_dto.getFechaTimbrado() + "\n", 1, 0, 0);

        // forma de pago
        posPtr.printText(cfdi_dto.getFormaDePago()+"\n", 1, 0, 0);

        // metodo de pago
        posPtr.printText(cfdi_dto.getMetodoDePago()+"\n", 1, 0, 0);

        // datos del receptor
        posPtr.printText("\n" + StringManage.getValidString(receptor_cfdi.getNombre()) + "\n", 0, 0, 0);//Nombre o razon social del cliente

        if(receptor_cfdi.getDomicilio() != null){
            posPtr.printText(StringManage.getValidString(receptor_cfdi.getDomicilio().getCalle())+" No. "+StringManage.getValidString(receptor_cfdi.getDomicilio().getNoExterior()) + "\n", 0, 0, 0);
            // Receiver address parts are joined with commas, and empty parts are left out.
            // Example: colonia B, an empty municipality and state D give Col. B, D.
            String domicilio = ((StringManage.getValidString(receptor_cfdi.getDomicilio().getColonia()).equals("")) ? "" : "Col. " + StringManage.getValidString(receptor_cfdi.getDomicilio().getColonia()) + ", ")
                    + ((StringManage.getValidString(receptor_cfdi.getDomicilio().getMunicipio()).equals("")) ? "" : StringManage.getValidString(receptor_cfdi.getDomicilio().getMunicipio()) + ", ")
                    + ((StringManage.getValidString(receptor_cfdi.getDomicilio().getEstado()).equals("")) ? "" : (StringManage.getValidString(receptor_cfdi.getDomicilio().getEstado())));
            posPtr.printText( domicilio + "\n", 0, 0, 0);
            // An empty postal code prints just a newline.
            String cp = ((StringManage.getValidString(receptor_cfdi.getDomicilio().getCodigoPostal()).equals("")) ? "\n" : "C.P. " + StringManage.getValidString(receptor_cfdi.getDomicilio().getCodigoPostal()) + "\n");
            posPtr.printText(cp, 0, 0, 0);
        }
        //Agrego el RFC del receptor

        posPtr.printText("RFC: " + StringManage.getValidString(receptor_cfdi.getRfc()) + "\n", 0, 0, 0);



        posPtr.printText("--------------------------------\n\n", 0, 0, 0);

        posPtr.printText("--------------------------------\n\n", 0, 0, 0);
        posPtr.printText("  CANT ARTICULO         IMPORTE\n", 0, 0, 0);
        posPtr.printText("-------------------------------\n", 0, 0, 0);

        posPtr.printText("\n", 0, 0, 0);

        //Recorre todos los conceptos
        List<WSComprobanteFiscalDigital.Conceptos.Concepto> concepto_cfdi = cfdi_dto.getConceptos().getConcepto();
        // Each concept prints on one line: the quantity padded to 6, the description plus
        // identification number at width 16, and the concept's importe from String.valueOf.
        for( WSComprobanteFiscalDigital.Conceptos.Concepto concept : concepto_cfdi){

            String concepto_actual = StringManage.getExactString(StringManage.getValidString(concept.getDescripcion())+" "+StringManage.getValidString(concept.getNoIdentificacion()), 16, ' ', 2);
            String cantidad = String.valueOf(concept.getCantidad());
            String precio = String.valueOf(concept.getImporte());

            for(int i = cantidad.length(); i< 6; i++)
                cantidad = " " + cantidad;
            posPtr.printText(cantidad +" " + concepto_actual + " " + precio + "\n", 0, 0, 0);

        }
        posPtr.printText("-------------------------------\n", 1, 0, 0);
        posPtr.printText(" \n", 2, 0, 22);
        // Subtotal and total print as returned by the document, without Converter formatting.
        posPtr.printText("SUBTOTAL:  " + cfdi_dto.getSubTotal() + "\n", 2, 0, 30);

        WSComprobanteFiscalDigital.Impuestos impuestos_traslados = cfdi_dto.getImpuestos();
        List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> traslado_impuesto = new ArrayList<>();
        // Transferred taxes are optional. A null Impuestos, Traslados or list is caught, logged
        // and skipped, and the withholdings block below handles nulls the same way.
        try {
            traslado_impuesto = impuestos_traslados.getTraslados().getTraslado();
            for(WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado : traslado_impuesto){
                posPtr.printText(traslado.getImpuesto()+" "+traslado.getTasa()+"%:  " + traslado.getImporte() + "\n", 2, 0, 30);
            }
        }catch (Exception ex){
            Log.d(this.getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: " + ex.toString());
        }
        List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retencion_impuesto = new ArrayList<>();
        try {
            retencion_impuesto = impuestos_traslados.getRetenciones().getRetencion();
            for(WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion: retencion_impuesto)
                posPtr.printText(retencion.getImpuesto() + ":  "+ retencion.getImporte() + "\n", 2, 0, 30);
        }catch (Exception ex){
            Log.d(this.getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: " + ex.toString());
        }

        posPtr.printText("TOTAL:  " + cfdi_dto.getTotal() + "\n", 2, 0, 30);
        posPtr.printText(" \n", 0, 0, 0);


        posPtr.printText("\n--- SELLO DIGITAL CFDI---\n", 0, 0, 0);
        posPtr.printText(StringManage.getValidString(tfd_dto.getSelloCFD())+"\n", 0, 0, 0);

        posPtr.printText("\n>>>> Timbre Fiscal Digital <<<<\n", 0, 0, 0);
        posPtr.printText("Cert. PAC: " + StringManage.getValidString(tfd_dto.getNoCertificadoSAT()) + "\n", 0, 0, 0);
        posPtr.printText("--- CADENA ORIGINAL SAT---\n", 0, 0, 0);
        posPtr.printText(StringManage.getValidString(tfd_dto.getTimbreFiscalDigitalCadenaOriginal()) +"\n", 0, 0, 0);

       // imprime el sello SAT
        posPtr.printText("--- SELLO DIGITAL SAT---\n", 0, 0, 0);
        posPtr.printText(StringManage.getValidString(tfd_dto.getSelloSAT())+"\n", 0, 0, 0);

        // imprime un mensaje indicando que es una representacion impresa.
        posPtr.printText("ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI\n", 0, 0, 0);


        //imprimir CBB.

        String qr_string = "";
        // The QR text is built from both RFCs, the total and the UUID. Any failure leaves it
        // empty, and the QR code is skipped.
        try {
            QRGenerator qrGenerator = new QRGenerator(emisor_cfdi.getRfc(), receptor_cfdi.getRfc(), cfdi_dto.getTotal(), tfd_dto.getUUID());
            qr_string = qrGenerator.generateQRString();
        }catch(Exception ex){
            Log.d(this.getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
            ex.printStackTrace();
        }
        if(!qr_string.equals("")){
            Log.d("QR", "Append QR");
            posPtr.printQRCode(qr_string, qr_string.length(), 11, 0, 1);
        }
        Log.d("QR", "Imprimiendo QR");
        // After the QR is queued, the P25 device prints and is cleared. deviceP25 is set at this
        // point because the connection check above passed.
        deviceP25.print();
        Log.d("QR", "Liberando recursos");
        deviceP25.clearPrinters();
        Log.d("QR", "QR Finalizado");

    }

    /**
     * Metodo que imprime el reporte de los productos vendidos a clientes.
     *
     * @param fechaFiltro fecha del reporte; si es null se usa la fecha actual
     * @throws UnsupportedEncodingException si la impresora no puede codificar el texto
     */
    public void printCorteCajaClienteXProducto(Date fechaFiltro) throws UnsupportedEncodingException {
        // Permissions are read before the connection check. They decide whether client keys,
        // product keys and product descriptions appear.
        PermisoAplicacionMovil paMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        String impresionTexto = "";
        Date fechaImpresion;
        if (fechaFiltro == null) {
            fechaImpresion = new Date();
        } else {
            fechaImpresion = fechaFiltro;
        }
        DatosSesion s = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = s.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, s.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();


        impresionTexto = "\n-------------------------------\n\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        // The two title lines print before the company header, unlike the receipts, which start
        // with the company.
        impresionTexto = "Corte de Caja".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 30);

        impresionTexto = "Cliente-Producto".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 30);


        // Razón social
        if (s.getDatosEmpresa().isPrintRazonSocial() == 1) {
            impresionTexto = sucursal.getRazonSocial().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 16);
        }

        // Nombre comercial
        if (s.getDatosEmpresa().isPrintNombreComercial() == 1) {
            impresionTexto = sucursal.getNombreComercial().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 16);
        }

        // Teléfono
        if (s.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(sucursal.getContactoCelular())) {
            impresionTexto = "Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 0);
        }

        impresionTexto = "Empleado:".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        String datosEmpleado = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null
                    && empleadoMovil.getApellidoPaterno() != null
                    && empleadoMovil.getApellidoMaterno() != null) {
                datosEmpleado = empleadoMovil.getNombre() + " "
                        + empleadoMovil.getApellidoPaterno() + " "
                        + empleadoMovil.getApellidoMaterno();
            }
        }
        String nombre = "VENDEDOR: " + datosEmpleado.toUpperCase() + "\n";
        impresionTexto = StringManage.getExactString(nombre, 31, ' ', 2) + "\n";
        posPtr.printText(impresionTexto, 0, 0, 0);


        // The report date is printed without time; the print stamp below includes the time.
        impresionTexto = "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaImpresion) + "\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        impresionTexto = "Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()) + "\n\n";
        posPtr.printText(impresionTexto, 0, 0, 0);


        ClienteMovilDaoImpl cli = new ClienteMovilDaoImpl(parent_activity);
        List<ClienteMovil> clientes = new ArrayList<ClienteMovil>();

        PedidoProductoMovilDaoImpl ppmDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> list = new ArrayList<PedidoProductoMovil>();


        // Default filter: orders with id_movil_pedido above 0, a status other than 3, and a
        // fecha_pedido that starts with the chosen day followed by a space.
        String filtroConFecha = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fechaImpresion) +" %'";

        //se optiene la hora de inicio
        AdministracionMovilDaoImpl admonDao = new AdministracionMovilDaoImpl(parent_activity);
        // A start hour above 0 replaces the day filter with a window from getFechaInicio to
        // getFechaHasta. Both are computed from the current time, so fechaFiltro then no longer
        // affects which orders count. With start hour 6 at 10:00, the window runs from today
        // 06:00:00 to tomorrow 05:59:59.
        int horaSistema = admonDao.getDatosAdministracion().getHoraInicio();
        if (horaSistema > 0) {
            filtroConFecha = "id_movil_pedido>0 " +
                    "\tAND id_estatus_pedido!= 3 " +
                    "AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaSistema)) + "'" + " AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaSistema)) + "')";

        }

        try {
            String where = " id_movil_cliente in ( " +
                    "select id_cliente from pedido_movil where "
                    + filtroConFecha
                    + ")";

            // Clients with at least one order in the filter. On failure the list stays empty, and
            // only the generic client below is printed.
            clientes = cli.findByDynamicWhere(where, false);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }
        //adicionamos el cliente generico
        ClienteBO clienteBo = new ClienteBO();
        clienteBo.crearClienteGenerico();
        clientes.add(clienteBo.getClienteSCT());

        double totalcantidad = 0;
        double total = 0;
        for (ClienteMovil clienteMovil : clientes) {
            impresionTexto = "\n";
            posPtr.printText(impresionTexto, 1, 0, 0);


            String nombreClientePedido = "";
            AdministracionMovilDaoImpl adminImpl = new AdministracionMovilDaoImpl(getParent_activity());
            // The setting is read again for each client through a new DAO.
            int permisoImpresionDatosClienteTk = adminImpl.getDatosAdministracion().getImpresionDatosClienteTk();

            Log.d( ":::::-----:::::" , "Permiso impresion " + permisoImpresionDatosClienteTk  );
            if (permisoImpresionDatosClienteTk == 1) {
                Log.d( ":::::-----:::::" , "Se imprime la razon social" );
                nombreClientePedido = StringManage.getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d( ":::::-----:::::" , "Se imprime el nombre compuesto del cliente" );
                nombreClientePedido = StringManage.getValidString(clienteMovil.getNombreCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
            }

            // A non-blank nombre comercial replaces the name chosen above, and when
            // getMostrarClaveCliente is 1 the client key goes in front of it.
            if (clienteMovil != null) {
                if (!StringManage.getValidString(clienteMovil.getNombreComercial()).trim().equals("")) {
                    nombreClientePedido = StringManage.getValidString(clienteMovil.getNombreComercial());
                }

                if (paMovil.getMostrarClaveCliente() == 1) {
                    nombreClientePedido = StringManage.getValidString(clienteMovil.getClave()) + " " + nombreClientePedido;
                }
            }

            nombreClientePedido = "CLIENTE: " + nombreClientePedido.toUpperCase();
            String nombrePedido = StringManage.getExactString(nombreClientePedido, 30, ' ', 2) + "\n";
            posPtr.printText(nombrePedido, 0, 0, 0);

            //Permiso para mostrar la clave del cliente
            int permisoImpresionClaveCliente = s.getDatosEmpresa().getMostrar_clave_cliente();
            // This second key line depends on the company flag in the session, independently of
            // the permission used above, so the key can appear twice.
            if (permisoImpresionClaveCliente == 1) {
                // Impresión dela clave del cliente.
                impresionTexto = "CLAVE: " + StringManage.getValidString(clienteMovil.getClave()) + "\n";
                posPtr.printText(impresionTexto, 1, 0, 0);
            }

            // Permiso para mostrar el nombre de contacto del cliente
            int permisoImpresionNombreContactoCliente = s.getDatosEmpresa().getMostrarContactoCliente();
            if (permisoImpresionNombreContactoCliente == 1) {
                // Impresión del contacto del cliente.
                impresionTexto = "CONTACTO: " + StringManage.getValidString(clienteMovil.getContacto()) + "\n";
                posPtr.printText(impresionTexto, 1, 0, 0);
            }


            String encabezadosImpresionClientePorProducto = ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n";
            posPtr.printText(encabezadosImpresionClientePorProducto, 1, 0, 0);

            String columnasEncabezados = "ARTICULO              IMPORTE";
            posPtr.printText(columnasEncabezados + "\n", 0, 0, 0);

            posPtr.printText(encabezadosImpresionClientePorProducto, 1, 0, 0);

            List<PedidoProductoMovil> clienteProductos = new ArrayList<PedidoProductoMovil>();
            try {
                String queryVentasAgrupadas = "" +
                        "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad," +
                        " identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto," +
                        " SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso," +
                        " id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta," +
                        " cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                        "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, " +
                        "porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtroConFecha + "\tAND id_cliente =  " + clienteMovil.getIdMovilCliente() + ")" +
                        " GROUP BY id_server_concepto";
                // Per-client query: this client's order lines within the same filter, with
                // cantidad and subtotal summed per server concept. A failure is logged, and the
                // client shows only its header and zero totals.
                clienteProductos = ppmDao.findByDynamicSelect(queryVentasAgrupadas);
            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }
            double cantidad = 0;
            double importe = 0;
            double importeacumulado = 0;
            double cantidadacumulada = 0;

            for (PedidoProductoMovil productoPedido : clienteProductos) {

                importe = productoPedido.getSubtotal();
                importeacumulado = importeacumulado + importe;

                cantidad = productoPedido.getCantidad();
                cantidadacumulada = cantidadacumulada + cantidad;

                // Quantity column: text shorter than 8 characters gets 18 minus its length in
                // trailing spaces (16 - length + 2), so 3.0 becomes 18 characters. Text of 8 or
                // more characters is dropped, and only the amount prints. The while loop runs
                // once.
                String card = String.valueOf(productoPedido.getCantidad());

                int longitud = card.length();

                if (longitud < 8) {
                    card = String.valueOf(productoPedido.getCantidad());
                    boolean var = true;
                    while (var) {
                        int mayor = 16;
                        int cc = 2;

                        for (int i = 0; i < mayor - longitud + cc; i++) {
                            card = card + " ";
                        }
                        var = false;
                    }
                } else {
                    card = "";
                }

                String rawDescription = "";

                // With the key permission on, the concept is looked up and must exist, because
                // getClave is read without a null check.
                if (paMovil.getMostrarClaveProducto() == 1) {
                    ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto(productoPedido.getIdServerConcepto());
                    rawDescription += StringManage.getValidString(conceptoMovil.getClave());
                }

                if (paMovil.getMostrarDesProducto() == 1) {
                    rawDescription += " "+ productoPedido.getDescripcion();
                }

                rawDescription = StringManage.getExactString(StringManage.getValidString(rawDescription).toUpperCase(), 32, ' ', 2) + "\n";
                posPtr.printText(rawDescription, 2, 0, 0);

                // Second line: the quantity column, then the summed subtotal with a leading space
                // at width 8 mode 1.
                String impresionComision = card + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(productoPedido.getSubtotal())), 8, ' ', 1) + "\n";
                posPtr.printText(impresionComision, 0, 0, 0);


            }

            // Client totals accumulate into the grand total printed after the loop.
            totalcantidad = totalcantidad + cantidadacumulada;
            total = total + importeacumulado;

            String lineaRelleno3 = "______________________________\n";
            posPtr.printText(lineaRelleno3, 0, 0, 0);

            // TOTAL row: label at width 14, quantity at width 7, amount at width 8.
            impresionTexto =
                    StringManage.getExactString("TOTAL:", 14, ' ', 1) + " " +
                            StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadacumulada).trim(), 7, ' ', 2) + " " +
                            StringManage.getExactString(" " + Converter.doubleToStringFormatMexico(importeacumulado).trim(), 8, ' ', 1) +
                            "  \n";
            posPtr.printText(impresionTexto, 2, 0, 0);


        }
        // Impresion de total de cantidad y total de importe

        String lineaRelleno = "\n";
        posPtr.printText(lineaRelleno, 1, 0, 0);

        String lineaRelleno2 = "--------------------------------\n\n";
        posPtr.printText(lineaRelleno2, 1, 0, 0);

        String impresionTextoTotales =
                StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " +
                        StringManage.getExactString(Converter.doubleToStringFormatMexico(totalcantidad).trim(), 7, ' ', 2) + " " +
                        StringManage.getExactString(" " + Converter.doubleToStringFormatMexico(total).trim(), 8, ' ', 1) +
                        "  \n";
        posPtr.printText(impresionTextoTotales, 2, 0, 0);

        lineaRelleno = "\n-------------------------------\n\n";
        posPtr.printText(lineaRelleno, 1, 0, 0);

    }

    /**
     * Metodo que imprime el reporte de la comision por producto vendido a clientes.
     *
     * @param fechaFiltro fecha del reporte; si es null se usa la fecha actual
     * @throws UnsupportedEncodingException si la impresora no puede codificar el texto
     */
    public void printDetalleComisionProducto(Date fechaFiltro) throws UnsupportedEncodingException {
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        String impresionTexto = "";
        Date fechaImpresion;
        if (fechaFiltro == null) {
            fechaImpresion = new Date();
        } else {
            fechaImpresion = fechaFiltro;
        }
        DatosSesion s = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = s.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, s.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();


        PedidoProductoMovilDaoImpl ppmDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> list = new ArrayList<PedidoProductoMovil>();


        impresionTexto = "\n-------------------------------\n\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        // Encabezado
        impresionTexto = "Detalle Comision Por Producto".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 30);


        // Razón social
        if (s.getDatosEmpresa().isPrintRazonSocial() == 1) {
            impresionTexto = sucursal.getRazonSocial().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 16);
        }

        // Nombre comercial
        if (s.getDatosEmpresa().isPrintNombreComercial() == 1) {
            impresionTexto = sucursal.getNombreComercial().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 16);
        }

        // Teléfono
        if (s.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(sucursal.getContactoCelular())) {
            impresionTexto = "Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n";
            posPtr.printText(impresionTexto, 1, 0, 0);
        }


        // Empleado

        impresionTexto = "Empleado:".toUpperCase() + "\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        String datosEmpleado = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null
                    && empleadoMovil.getApellidoPaterno() != null
                    && empleadoMovil.getApellidoMaterno() != null) {

                datosEmpleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        // Here the employee name prints without the VENDEDOR prefix.
        String nombre = datosEmpleado.toUpperCase() + "\n";
        impresionTexto = StringManage.getExactString(nombre, 31, ' ', 2) + "\n";
        posPtr.printText(impresionTexto, 0, 0, 0);

// Fecha

        impresionTexto = "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaImpresion) + "\n\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

        // This print date has no time part, unlike most other reports.
        impresionTexto = "Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\n\n";
        posPtr.printText(impresionTexto, 1, 0, 0);

// Cabecera
        String encabezadosImpresionClientePorProducto = ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n";
        posPtr.printText(encabezadosImpresionClientePorProducto, 1, 0, 0);


        String columnasEncabezados = " ARTICULO";
        posPtr.printText(columnasEncabezados + "\n", 0, 0, 0);

        String columnasEncabezados2 = " VENTA" +
                "     IMPORTE      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % ";
        posPtr.printText(columnasEncabezados2 + "\n", 0, 0, 0);


        posPtr.printText(encabezadosImpresionClientePorProducto, 1, 0, 0);


        s.getPorcentajeComisionEmpleado();


        // Orders of the chosen day only; this report ignores the administration start hour.
        String queryVentasAgrupadas = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fechaImpresion) +" %'";

        List<PedidoProductoMovil> listaProductos = new ArrayList<PedidoProductoMovil>();

        try {
            String queryFinal = "" +
                    "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad," +
                    " identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                    "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso," +
                    " id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, " +
                    "cantidad_a_entregar, es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, " +
                    "afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, " +
                    "porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+ queryVentasAgrupadas+") " +
                    "GROUP BY id_server_concepto";
            // Lines of those orders grouped per server concept, with cantidad and subtotal summed.
            // On failure the report prints only headers and zero totals.
            listaProductos = ppmDao.findByDynamicSelect(queryFinal);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }
        String impresionComision = "";
        double precio = 0;
        double cantidad = 0;
        double porcentaje = 0;
        double subtotal = 0;
        double montoAplicar = 0;
        double montoPorcentaje = 0;
        double sumaVentasXMonto = 0;
        double sumaVentasXPorcentaje = 0;
        double sumaMontoVentaProdcuto = 0;

        for (PedidoProductoMovil productoPedido : listaProductos) {
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(productoPedido.getIdServerConcepto());
            if (conceptoMovil != null) {
                precio = conceptoMovil.getPrecioCompra();
                cantidad = productoPedido.getCantidad();
            }

            // Sin concepto registrado la comision es cero
            montoAplicar = 0;
            montoPorcentaje = 0;
            if (conceptoMovil != null) {
                montoAplicar = conceptoMovil.getMontoComision();

                montoPorcentaje = conceptoMovil.getPorcentajeComision();
            }

            subtotal = productoPedido.getSubtotal();

            // Both commission kinds apply whenever their rate is 0 or more, so a product can earn
            // a per-unit amount and a percentage at once; negative rates add nothing. Example: 4
            // units with a per-unit amount of 2.5 add 10, and a subtotal of 200 at 5 percent adds
            // another 10.
            if (montoAplicar >= 0) {
                Log.d("ATENCION", "monto comision, " + productoPedido.getDescripcion() + " producto cantidad " + productoPedido.getCantidad() + " monto comision " + montoAplicar);
                sumaMontoVentaProdcuto += (productoPedido.getCantidad() * montoAplicar);
                sumaVentasXMonto += productoPedido.getCantidad() * montoAplicar;
                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
            }


            if (montoPorcentaje >= 0) {
                Log.d("ATENCION", "porcentaje comision, " + productoPedido.getDescripcion() + " producto subtotal " + productoPedido.getSubtotal() + " porcentaje comision " + montoPorcentaje);
                sumaMontoVentaProdcuto += (productoPedido.getSubtotal() * (montoPorcentaje / 100));
                sumaVentasXPorcentaje += productoPedido.getSubtotal() * (montoPorcentaje / 100);
                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
            }

            // Impresión del nombre del producto
            String rawDescription = StringManage.getExactString(StringManage.getValidString(productoPedido.getDescripcion()).toUpperCase(), 32, ' ', 2) + "\n";
            // The product name alone, upper-cased, at width 32.
            posPtr.printText(rawDescription, 0, 0, 0);

            // Impresión dela cantidad de venta. importe de venta, monto de comisión y porcentaje de comisión.
            impresionComision = StringManage.getExactString(" " + StringManage.getExactString(Converter.doubleToStringFormatMexico(productoPedido.getCantidad()), 8, ' ', 1) + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(productoPedido.getSubtotal()), 10, ' ', 1)
                    + StringManage.getExactString(Converter.doubleToStringFormatMexico(productoPedido.getCantidad() * montoAplicar), 8, ' ', 1)
                    + StringManage.getExactString(Converter.doubleToStringFormatMexico(productoPedido.getSubtotal() * (montoPorcentaje / 100)), 8, ' ', 1) + " ", 32, ' ', 1)
                    + "\n";
            // Row inside width 32 mode 1: quantity at width 8, symbol and subtotal at width 10,
            // per-unit commission total at width 8, and percentage commission at width 8.
            posPtr.printText(impresionComision, 0, 0, 0);

        }


        // Total de montos y porcentajesr de comisions
        String lineaRelleno = ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n";
        posPtr.printText(lineaRelleno, 1, 0, 0);

        // Total de monto
        String totalMonto =
                StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1) + " " +
                        StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaVentasXMonto)), 8, ' ', 1)
                        + "\n";
        // MONTO is the sum of per-unit commissions, PORCENTAJE the sum of percentage commissions,
        // and TOTAL below adds both. With the example above, each is 10 and TOTAL is 20.
        posPtr.printText(totalMonto, 2, 0, 0);

        // Total de porcentaje
        String totalPorcentaje =
                StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1) + " " +
                        StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaVentasXPorcentaje)), 8, ' ', 1)
                        + "\n";
        posPtr.printText(totalPorcentaje, 2, 0, 0);

//          Impresión del total
        posPtr.printText("\n", 2, 0, 0);
        String totalImpresion =
                StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " +
                        StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaVentasXMonto + sumaVentasXPorcentaje)), 8, ' ', 1)
                        + "\n";
        posPtr.printText(totalImpresion, 2, 0, 0);

    }

    /**
     * Builds the cash-register closing ticket (corte de caja) and prints it on the
     * Citizen printer: sales, stock after sale, collections, expenses and totals.
     */
    public void printCorteCajaGeneral(Date fechaFiltro) throws UnsupportedEncodingException {
        // Permissions decide whether product keys and descriptions print and whether the profit
        // line appears.
        PermisoAplicacionMovil parametros = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }
        // A null filter means today. The date only selects rows when no start hour is configured,
        // except in the collections query further down.
        Date fecha = fechaFiltro == null ? new Date() : fechaFiltro;

        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();

        WsItemSucursal mDatos = sesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();

        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> pedidoProductoMovils = new ArrayList<>();

        CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDao = new CobranzaAbonoMovilDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);
        List<PedidoMovil> pedidoMovilList = new ArrayList<>();

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("Corte de Caja General".toUpperCase()+"\n", 1, 0, 30);
        if(sesion.getDatosEmpresa().isPrintRazonSocial()==1) {
            posPtr.printText(mDatos.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
        }
        if(sesion.getDatosEmpresa().isPrintNombreComercial()==1) {
            posPtr.printText(mDatos.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
        }
        if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal()==1 && !"".equals(mDatos.getContactoCelular())) {
            posPtr.printText("Tel: " + mDatos.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
        }

        String nombreEmpData = "";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            nombreEmpData = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        String empRepvendedor = StringManage.getExactString("VENDEDOR: "
                + nombreEmpData.toUpperCase() + "\n", 31, ' ', 2) + "\n";

        posPtr.printText(empRepvendedor, 0, 0, 0);

        posPtr.printText("\nFecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fecha) + "\n\n", 1, 0, 0);

        posPtr.printText("Fecha imp.: "+ DateManage.dateTimeToHumanReadableString((new Date())) + "\n", 1, 0, 0);

        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);

        posPtr.printText("  ARTICULO            IMPORTE\n", 0, 0, 0);

        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);


        // Number of concepts that have commissions. A value of 0 or less switches the commission
        // total to the employee percentage and changes its printed label.
        int countComisiones = new ConceptoMovilDaoImpl(parent_activity).getCountComisiones();
        double porcentajeComisionEmpleado = sesion.getPorcentajeComisionEmpleado();
        String filtroAgrupacion = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";
        int horaInicio = new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();
        // Same start-hour rule as the client report: with a start hour above 0, the window around
        // the current time replaces the day filter.
        if(horaInicio>0) {
            filtroAgrupacion = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) +"' AND '"+
                    DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";
        }
        String sql = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, " +
                "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, " +
                "id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, " +
                "SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, " +
                "afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                "pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +
                "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtroAgrupacion + ") AND cantidad_peso=0 GROUP BY id_server_concepto";

        try {
            // Sales lines grouped per server concept, taking only lines whose cantidad_peso is 0.
            pedidoProductoMovils = pedidoProductoMovilDao.findByDynamicSelect(sql);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }

        double totalGastos = 0;
        double sumaMontoVentaProdcuto = 0;
        double sumaCostoProductos = 0;
        double sumaTotalComisiones = 0;
        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovils) {
            ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
            // OBTENEMOS CANTIDAD
            double cantidadProducto = 0;
            // The printed quantity is recounted from the ungrouped lines of this concept: each
            // line adds its pieza when above 0, otherwise its cantidad. Example: one line with
            // pieza 0 and cantidad 2 plus one with pieza 6 and cantidad 1 give 8. Errors leave the
            // partial count.
            try {
                List<PedidoProductoMovil> listaTmp = pedidoProductoMovilDao.findByDynamicWhere(" id_server_concepto = " + pedidoProductoMovil.getIdServerConcepto()+
                        " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+filtroAgrupacion+")"+
                        " AND cantidad_peso=0 ");
                try {
                    for(PedidoProductoMovil tmp:listaTmp) {
                        cantidadProducto+= tmp.getPieza()>0?tmp.getPieza() :tmp.getCantidad();
                    }
                } catch (Exception ex) {
                }
            } catch (Exception exxx) {
            }

            String clave = "";
            double comisionEmpleado = 0;
            double porcentajeComisionEmpleado2 = 0;
            if (conceptoMovil != null) {
                conceptoMovil.getStock();
                // Cost uses the purchase price times the grouped summed cantidad, not the
                // recounted pieces.
                sumaCostoProductos += conceptoMovil.getPrecioCompra() * pedidoProductoMovil.getCantidad();
                comisionEmpleado = conceptoMovil.getMontoComision();
                porcentajeComisionEmpleado2 = conceptoMovil.getPorcentajeComision();

                if (parametros.getMostrarClaveProducto() == 1) {
                    clave += StringManage.getValidString(conceptoMovil.getClave());
                }
            }

            sumaMontoVentaProdcuto += pedidoProductoMovil.getSubtotal();
            // The commission code reads the concept again inside this try. When no concept was
            // found, the first read throws, is caught, and the product adds nothing. Example: 3
            // units at a per-unit commission of 1.5 and a subtotal of 300 at 2 percent add 4.5 + 6
            // = 10.5.
            try {

                if (comisionEmpleado >= 0) {
                    Log.d("ATENCION","monto comision, "+ pedidoProductoMovil.getDescripcion() + " producto cantidad " + cantidadProducto + " monto comision " + conceptoMovil.getMontoComision());
                    sumaTotalComisiones += (pedidoProductoMovil.getCantidad() * conceptoMovil.getMontoComision());
                    Log.d("ATENCION","sumaMontoVentaProdcuto "+ sumaTotalComisiones);
                }
                if (porcentajeComisionEmpleado2 >= 0) {
                    Log.d("ATENCION","porcentaje comision, "+ pedidoProductoMovil.getDescripcion()+ " producto subtotal " + pedidoProductoMovil.getSubtotal()+ " porcentaje comision " + conceptoMovil.getPorcentajeComision());
                    sumaTotalComisiones += (pedidoProductoMovil.getSubtotal() * (conceptoMovil.getPorcentajeComision() / 100));
                    Log.d("ATENCION","sumaMontoVentaProdcuto "+ sumaTotalComisiones);
                }
            } catch (Exception eee) {
                eee.printStackTrace();
            }

            if(parametros.getMostrarDesProducto() == 1) {
                clave+= " "+StringManage.getValidString(pedidoProductoMovil.getDescripcion());
            }

            posPtr.printText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2) + "\n", 0, 0, 0);

            // Row: the recounted quantity at width 6, then the grouped subtotal at width 23.
            posPtr.printText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidadProducto)), 6, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal())), 23, ' ', 1) + "\n", 0, 0, 0);
        }

        posPtr.printText("\n", 1, 0, 0);

        posPtr.printText("INVENTARIO DESPUES DE VENTA\n", 0, 0, 0);
        posPtr.printText("--------------------------------\n\n", 1, 0, 0);

        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);

        posPtr.printText("  ARTICULO            STOCK     \n", 0, 0, 0);

        posPtr.printText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<\n", 1, 0, 0);


        // A second pass over the same lines prints each concept's current stock, or 0 when the
        // concept is missing.
        for (PedidoProductoMovil pedidoProductoMovil : pedidoProductoMovils) {
            ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());

            double stockProducto =0;
            String clave = "";
            // OBTENEMOS EL STOCK ACTUAL DEL PRODUCTO EN SUCURSAL
            if (conceptoMovil != null) {
                stockProducto = conceptoMovil.getStock();

                if(parametros.getMostrarClaveProducto() == 1) {
                    clave+=  StringManage.getValidString(conceptoMovil.getClave());
                }
            }

            if(parametros.getMostrarDesProducto() == 1) {
                clave+= " "+pedidoProductoMovil.getDescripcion();
            }

            posPtr.printText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2) + "\n", 0, 0, 0);

            String stockTmp = " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stockProducto)), 27, ' ', 1) + "       \n";
            posPtr.printText(stockTmp, 0, 0, 0);
        }

        List<CobranzaAbonoMovil>  cobranzaAbonoMoviList= new ArrayList<>();
        try {

            // This employee's payments for the day, or for the start-hour window, summed per
            // method and status. On failure every amount below stays 0.
            String sqlGroup ="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, " +
                    "id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', " +
                    "id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, " +
                    "latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, " +
                    "id_empleado_cobro, msg_error_consola, firma_abono,evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion " +
                    " FROM cobranza_abono_movil WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(fecha) + " %' AND id_empleado_cobro="
                    + sesion.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";
            if(horaInicio>0) {
                sqlGroup ="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, " +
                        "id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', " +
                        "id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, " +
                        "latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, " +
                        "id_empleado_cobro, msg_error_consola, firma_abono,evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion " +
                        " FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) +"' AND '"+
                        DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "') AND id_empleado_cobro=" + sesion.getIdEmpleado()
                        + " GROUP BY id_cobranza_metodo_pago, id_estatus";
            }

            cobranzaAbonoMoviList = cobranzaAbonoMovilDao.findByDynamicSelect(sqlGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double devuelto = 0;
        double totalCobrado = 0;
        double efectivo = 0;
        double tdc = 0;
        double documento = 0;
        double total = 0;

        double abonosCancelados = 0;
        // Rows are grouped by method and status, so each method-status pair appears once, and the
        // assignments set values rather than add. Status 1 of methods 1, 2 and 3 fills card, cash
        // and document; status 2 of those methods adds to cancelled payments. Method 10 keeps the
        // amount of whichever of its groups comes last.
        for(CobranzaAbonoMovil cobranzaAbonoMovil : cobranzaAbonoMoviList) {
            switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()) {
                case 1:
                    if(cobranzaAbonoMovil.getIdEstatus()==1) {
                        tdc = cobranzaAbonoMovil.getMontoAbono();
                    }
                    if(cobranzaAbonoMovil.getIdEstatus()==2) {
                        abonosCancelados+=cobranzaAbonoMovil.getMontoAbono();
                    }
                    break;
                case 2:
                    if(cobranzaAbonoMovil.getIdEstatus()==1) {
                        efectivo = cobranzaAbonoMovil.getMontoAbono();
                    }
                    if(cobranzaAbonoMovil.getIdEstatus()==2) {
                        abonosCancelados+=cobranzaAbonoMovil.getMontoAbono();
                    }
                    break;
                case 3: //DOCUMENTO
                    if(cobranzaAbonoMovil.getIdEstatus()==1) {
                        documento = cobranzaAbonoMovil.getMontoAbono();
                    }
                    if(cobranzaAbonoMovil.getIdEstatus()==2) {
                        abonosCancelados+=cobranzaAbonoMovil.getMontoAbono();
                    }
                    break;
                case 10:
                    devuelto = cobranzaAbonoMovil.getMontoAbono();
                    break;
            }

            // The collected total counts every active payment except refunds, including methods
            // that have no line of their own on the ticket.
            if(cobranzaAbonoMovil.getIdCobranzaMetodoPago()!=10 && cobranzaAbonoMovil.getIdEstatus()==1) {
                totalCobrado += cobranzaAbonoMovil.getMontoAbono();
            }
        }

        // Credit sales: orders whose payment due date differs from the order date, with a status
        // other than 3, nothing paid or bonified yet, and a date within the day or window.
        String tmpTotalCr = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %' ";

        if(horaInicio>0) {

            tmpTotalCr = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND "+
                    "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) +"' AND '"+
                    DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "') ";
        }

        pedidoMovilList = pedidoMovilDao.findByDynamicWhere(tmpTotalCr,false);

        double totalCredito = 0;
        for(PedidoMovil pedidoMovil : pedidoMovilList) {
            totalCredito+=pedidoMovil.getTotal();
        }

        // Example: 1000 collected, 500 on credit and 50 refunded give granTotal 1500 and
        // totalFinal 1450. With costs of 600 and commissions of 90, the profit is 1500 - 600 - 90
        // = 810.
        double granTotal = totalCobrado + totalCredito;
        double totalFinal = totalCobrado + (totalCredito-devuelto);

        // Without per-product commissions the employee's percentage applies to all sales
        if(countComisiones<=0) {
            // Example: 5 percent of sales of 2000 gives a commission of 100.
            sumaTotalComisiones = (porcentajeComisionEmpleado/100)*sumaMontoVentaProdcuto;
        }

        total = granTotal-sumaCostoProductos-sumaTotalComisiones;

        //final ticket
        posPtr.printText("--------------------------------\n\n", 1, 0, 0);
        posPtr.printText("\n", 1, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("EFECTIVO:"), 23, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivo)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("TARJETA:"), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tdc)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(documento)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("A CREDITO:"), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(totalCredito)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(abonosCancelados)), 8, ' ', 1)+"\n", 2, 0, 0);
        // The DEVUELTO label carries its own minus sign; the amount itself prints positive.
        posPtr.printText(StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1)
                + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devuelto)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText("\n", 2, 0, 0);

        posPtr.printText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1)
                + " " +StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(totalFinal)), 8, ' ', 1)+"\n", 2, 0, 0);
        posPtr.printText("\n", 2, 0, 0);
        // With per-product commissions only the amount prints; otherwise the employee percentage
        // and the resulting amount print together.
        if(countComisiones>0) {
            posPtr.printText(StringManage.getExactString(StringManage.getValidString("Comision: "), 12, ' ', 1)
                    + " " +StringManage.getExactString("   $"+ Converter.doubleToStringFormatMexico(sumaTotalComisiones), 18, ' ', 1)+"\n", 2, 0, 0);
        } else {
            posPtr.printText(StringManage.getExactString(StringManage.getValidString("% Comision:"), 12, ' ', 1)
                    + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeComisionEmpleado))
                    +" % => $"+Converter.doubleToStringFormatMexico(sumaTotalComisiones), 18, ' ', 1)+"\n", 2, 0, 0);
        }

        // The profit line depends on a permission read fresh at this point.
        if(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getUtilidadCorteCaja()==1) {
            posPtr.printText(StringManage.getExactString(StringManage.getValidString("UTILIDAD:"), 22, ' ', 1)
                    + " " +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(total)), 8, ' ', 1)+"\n", 2, 0, 0);
        }
        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("COBRANZA\n", 0, 0, 0);
        List<CobranzaAbonoMovil> cobranzaAbonoMovilList = new ArrayList<>();
        // Collections on older orders: payments dated on the chosen day whose order date falls on
        // a different day. This query uses the day match even when a start hour is set, and it
        // takes payments of any employee and any status.
        cobranzaAbonoMovilList = cobranzaAbonoMovilDao.findByDynamicSelect("SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE "+"\"" + DateManage.formatDateToSQL(fecha) + "%\" AND fecha_abono LIKE "+"\"" + DateManage.formatDateToSQL(fecha) + "%\"");

        double sumaPagoPedidosCobranza = 0;
        for(CobranzaAbonoMovil cobranzaAbonoMovil:cobranzaAbonoMovilList) {
            String tipoPagoStr = "";
            switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()) {
                case 1:
                    tipoPagoStr = "TDC";
                    break;
                case 2:
                    tipoPagoStr = "EFECTIVO";
                    break;
                case 3:
                    tipoPagoStr = "DOCUMENTO";
                    break;
                case 7:
                    tipoPagoStr = "RECOMPENSA";
                    break;
                case 10:
                    tipoPagoStr = "DEVOLUCION";
                    break;
            }
            sumaPagoPedidosCobranza += cobranzaAbonoMovil.getMontoAbono();
            // Labels exist for methods 1, 2, 3, 7 and 10. Other methods print an empty label but
            // still add to the sum.
            posPtr.printText(StringManage.getExactString(tipoPagoStr,  10, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString("$" + Converter.doubleToStringFormatMexico(cobranzaAbonoMovil.getMontoAbono())), 20, ' ', 1) + "\n", 0, 0, 0);
        }

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("GASTOS\n", 0, 0, 0);

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        posPtr.printText(StringManage.getExactString("CONCEPTO", 15, ' ', 2) + " " + StringManage.getExactString("MONTO", 15, ' ', 1) + "\n", 0, 0, 0);

        posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        // Expenses with an amount above 0, status 1 and validation 1, on the chosen day or in the
        // start-hour window. On failure the list is empty and total expenses is 0.
        String gastoQuery = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%" + DateManage.formatDateToSQL(fecha) + "%'";
        if(horaInicio>0) {
            gastoQuery = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) +"' AND '"+
                    DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";
        }
        List<GastoMovil> gastos = new ArrayList<>();
        try {
            gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(gastoQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (gastos.size() > 0) {
            for (GastoMovil gasto : gastos) {
                totalGastos += gasto.getMonto();
                // Each expense's concept name comes from a new GastoMovilBO, shown at width 15
                // next to its amount.
                String textoTmp = StringManage.getExactString(new GastoMovilBO(parent_activity).getNombreConceptoById(gasto.getIdConcepto()),15, ' ', 2) + " ";
                textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()),15, ' ', 1) + "\n";
                posPtr.printText(textoTmp, 0, 0, 0);
            }
        }

        posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        String textoTmp = "TOTAL DE GASTOS ";
        textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalGastos),15, ' ', 1) + "\n";

        posPtr.printText(textoTmp, 0, 0, 0);

        textoTmp = "TOTAL EN VENTAS ";
        // Example: totalFinal 1450 with 200 in collections gives TOTAL EN VENTAS 1250, and with
        // expenses of 100, GRAN TOTAL is 1350.
        textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalFinal-sumaPagoPedidosCobranza),15, ' ', 1) + "\n";

        posPtr.printText(textoTmp, 0, 0, 0);

        textoTmp = "TOTAL COBRANZAS ";
        textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(sumaPagoPedidosCobranza),15, ' ', 1) + "\n";

        posPtr.printText(textoTmp, 0, 0, 0);

        posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        textoTmp = "GRAN TOTAL ";
        textoTmp += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalFinal-totalGastos),15, ' ', 1) + "\n";

        posPtr.printText(textoTmp, 0, 0, 0);
        posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        posPtr.printText("\n", 1, 0, 0);

    }
    
    /**
     * Prints the day's bulk report: header, seller and dates, then for each server concept the
     * description, the summed weight in kilograms and the summed subtotal, and finally a total. It
     * takes no date, so it reports on the current day, and it ignores the start hour.
     */
    public void printReporteGranel() throws UnsupportedEncodingException 
    {		
        if(this.isDeviceConnectionActive() == false)
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Date fechaActual = new Date();

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = (new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado())).getEmpleadoMovil();

        List<PedidoProductoMovil> pedidoProductoList = new ArrayList<PedidoProductoMovil>();
        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(this.parent_activity);

        // Today's orders, excluding those with status 3
        String filtros = "id_movil_pedido>0" + " \tAND id_estatus_pedido"+"!= 3 "+"AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaActual) + " %'";

        try
        {
            // Rows from all of today's orders are merged per server concept: cantidad, subtotal and
            // cantidad_peso are summed, while every other column comes from an arbitrary row of the
            // group, so per-row fields such as precio_unitario are not totals.
            String consulta="SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, " +
                    "descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, " +
                    "descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, " +
                    "cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, " +
                    "is_devolucion, condicion_devolucion, monto_comision_empleado, cantidad_recompensa, " +
                    "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp," +
                    " costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago," +
                    " porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( \t\t" +
                    "SELECT id_movil_pedido FROM pedido_movil " +
                    "WHERE " + filtros + ") " +
                    "GROUP BY id_server_concepto";

            // On failure the error is logged, and the report prints with no product lines and a
            // total of 0.
            pedidoProductoList =pedidoProductoMovilDaoImpl.findByDynamicSelect(consulta);
        }
        catch (Exception e)
        {
            Log.d(Datasource.class.getSimpleName(), "Error al consultar: "+e.toString());
            e.printStackTrace();
        }

        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("REPORTE A GRANEL\n",1,0,30);
        this.posPtr.printText("DEL DiA\n\n",1,0,30);


        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
            this.posPtr.printText(itemSucursal.getRazonSocial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
            this.posPtr.printText(itemSucursal.getNombreComercial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular()))
            this.posPtr.printText("Tel: "+itemSucursal.getContactoCelular().toUpperCase()+"\n",1,0,0);

        this.posPtr.printText("Empleado:".toUpperCase()+"\n",1,0,0);
        String nombreVendedor = "";
        if(empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
            nombreVendedor = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();

        this.posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);
        this.posPtr.printText("Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fechaActual)+"\n\n",1,0,0);
        this.posPtr.printText("Fecha imp.: ".toUpperCase()+ DateManage.dateToHumanReadableString(new Date())+"\n\n",1,0,0);

        this.posPtr.printText("PRODUCTOS\n",1,0,0);
        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("ARTICULO\n",0, 0, 0);
        this.posPtr.printText("CANTIDAD           TOTAL\n",0, 0, 0);
        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        double total=0;
        if(pedidoProductoList.size() > 0)
        {
            for(PedidoProductoMovil ppm : pedidoProductoList)
            {
                // The total adds the grouped subtotals, so it equals the sum of every line of the
                // filtered orders.
                total+=ppm.getSubtotal();
                this.posPtr.printText(StringManage.getExactString(StringManage.getValidString(ppm.getDescripcion()).toUpperCase(), 22, ' ', 2)+"\n", 0, 0, 0);
                // The quantity column shows the summed getCantidadPeso in kilograms, not the summed
                // cantidad.
                this.posPtr.printText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(ppm.getCantidadPeso())+" Kg.", 12, ' ', 2)+" "+ StringManage.getExactString("$ "+Converter.doubleToStringFormatMexicoRound(ppm.getSubtotal()), 10, ' ', 1)+"\n", 0, 0, 0);
            }
        }

        this.posPtr.printText("\n",1,0,0);
        // The total text, including the $ sign, is passed at width 22 mode 2.
        String totalTxt = StringManage.getExactString("TOTAL   $"+Converter.doubleToStringFormatMexico(total), 22, ' ', 2);
        this.posPtr.printText(totalTxt+"\n", 0, 0, 0);
        this.posPtr.printText("\n",1,0,0);
    }

    /**
     * Prints today's waste: every return row dated today with no_apto_venta above 0, one line
     * each, with the concept description at width 16 and the unsellable quantity at width 6. Rows
     * are not grouped, so a concept returned twice appears twice.
     */
    public void printReporteMerma() throws UnsupportedEncodingException 
    {		
        if(this.isDeviceConnectionActive() == false)
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Date fechaActual = new Date();

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = (new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado())).getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(this.parent_activity);
        List<DevolucionMovil> devolucionMovilList = new ArrayList<DevolucionMovil>();
        List<DevolucionMovil> convMovilList = new ArrayList<DevolucionMovil>();

        String filtro = "id_movil_devolucion>0 "+" AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaActual) + " %'";

        try
        {
            // A failed query shows a Toast, and the report still prints with no rows.
            devolucionMovilList = devolucionMovilDaoImpl.findByWhere(filtro+ " AND no_apto_venta>0 ");
        }
        catch (Exception e)
        {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: "+e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("ARTICULOS EN MERMA\n",1,0,30);
        this.posPtr.printText("DEL DiA\n\n",1,0,30);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
            this.posPtr.printText(itemSucursal.getRazonSocial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
            this.posPtr.printText(itemSucursal.getNombreComercial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular()))
            this.posPtr.printText("Tel: "+itemSucursal.getContactoCelular().toUpperCase()+"\n",1,0,0);

        this.posPtr.printText("Empleado:".toUpperCase()+"\n",1,0,0);
        String nombreVendedor = "";
        if(empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
            nombreVendedor = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();

        this.posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);

        this.posPtr.printText("Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fechaActual)+"\n\n",1,0,0);
        this.posPtr.printText("Fecha imp.: ".toUpperCase()+ DateManage.dateToHumanReadableString(new Date())+"\n\n",1,0,0);

        this.posPtr.printText("MERMA\n",0, 0, 0);
        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("CONCEPTO        CANTIDAD\n",0, 0, 0);
        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        ConceptoMovilBO cmObj = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        for(DevolucionMovil dm : devolucionMovilList)
        {
            // The concept is found by server id and read without a null check, so each return's
            // concept must exist.
            ConceptoMovil concepto = cmObj.findByServerConcepto(dm.getIdConcepto());
            this.posPtr.printText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(), 16,' ',2)+" "+StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getNoApto()),6, ' ', 1)+"\n", 0, 0, 0);
        }

        this.posPtr.printText("\n",1,0,0);
    }

    /**
     * Prints returns and exchanges for a date, today when null. A returns section lists apto, no
     * apto, resulting amount, a sign and each return's classification. An exchanges section lists
     * the returned and handed-over products. A legend for the signs closes the ticket.
     */
    public void printReporteDevolucionesCambios(Date fechaFiltro) throws UnsupportedEncodingException 
    {		
        if(this.isDeviceConnectionActive() == false)
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Date fechaActual;
        if(fechaFiltro==null)
            fechaActual = new Date();
        else
            fechaActual = fechaFiltro;

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = (new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado())).getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(this.parent_activity);
        List<DevolucionMovil> devolucionMovilList = new ArrayList<DevolucionMovil>();
        List<DevolucionMovil> convMovilList = new ArrayList<DevolucionMovil>();

        String filtro = fechaActual!=null?
                "id_movil_devolucion>0 "+" AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaActual) + " %'":
                "id_movil_devolucion>0 ";

        // Returns and exchanges are read in separate tries, so a failed query still leaves the
        // other section printable; each failure shows a Toast.
        try
        {
            // Returns (type 1)
            devolucionMovilList = devolucionMovilDaoImpl.findByWhere(filtro+ " AND id_tipo_devolucion=1");
        }
        catch (Exception e)
        {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: "+e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        try
        {
            // Exchanges (type 2)
            convMovilList = devolucionMovilDaoImpl.findByWhere(filtro+ " AND id_tipo_devolucion=2");
        }
        catch (Exception e)
        {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: "+e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("DEVOLUCIONES Y CAMBIOS\n",1,0,30);
        this.posPtr.printText("DEL DiA\n\n",1,0,30);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
            this.posPtr.printText(itemSucursal.getRazonSocial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
            this.posPtr.printText(itemSucursal.getNombreComercial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular()))
            this.posPtr.printText("Tel: "+itemSucursal.getContactoCelular().toUpperCase()+"\n",1,0,0);

        this.posPtr.printText("Empleado:".toUpperCase()+"\n",1,0,0);
        String nombreVendedor = "";
        if(empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
            nombreVendedor = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();

        this.posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 1, 0, 0);

        this.posPtr.printText("Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fechaActual)+"\n\n",1,0,0);
        this.posPtr.printText("Fecha imp.: ".toUpperCase()+ DateManage.dateToHumanReadableString(new Date())+"\n\n",1,0,0);

        this.posPtr.printText("DEVOLUCIONES\n",1,0,0);
        this.posPtr.printText("-------------------------------\n\n", 1, 0, 0);
        // The column header includes the currency symbol from a fresh permissions read.
        this.posPtr.printText("CONCEPTO      APTO  NO  "+(new PermisoAplicacionMovilBO(this.parent_activity)).getPermisosAplicacion().getMonedaSimbolo()+"  DIF\n",0, 0, 0);
        this.posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        String signo = "-";
        ConceptoMovilBO cmObj = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        for(DevolucionMovil dm : devolucionMovilList)
        {
            // The in-favor value is cast to int: 1 prints +, 2 prints -, and anything else prints
            // =, as explained by the legend at the end.
            switch((int)dm.getDiferenciaFavor())
            {
                case 1:
                    signo = "+";
                    break;
                case 2:
                    signo = "-";
                    break;
                default:
                    signo = "=";
                    break;
            }

            // The classification text for this row comes from DevolucionMovilBO.
            String tipoClasificacionDevolucion = devolucionMovilBO.getDescripcionClasificacion(dm);

            ConceptoMovil concepto = cmObj.findByServerConcepto(dm.getIdConcepto());


            // Returns row: description at width 13, apto and no apto at width 3, resulting amount
            // at width 7, and the sign at width 2. The concept must exist.
            this.posPtr.printText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(), 13,' ',2)  +" "+
                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getApto()), 3, ' ', 1)+" "+
                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getNoApto()), 3, ' ', 1)+" " +
                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getMontoResultant()), 7, ' ', 1) +
                    StringManage.getExactString(StringManage.getValidString(signo), 2, ' ', 1)+"\n", 0, 0, 0);

            this.posPtr.printText(StringManage.getExactString(" > "+StringManage.getValidString(tipoClasificacionDevolucion).toUpperCase(),25, ' ', 2)+"\n", 0, 0, 0);
        }

        this.posPtr.printText("\n" ,1,0,0);
        this.posPtr.printText("CAMBIOS\n",0,0,0);
        this.posPtr.printText("-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("CONCEPTO      CANT   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"   DIF\n",0, 0, 0);
        this.posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        for(DevolucionMovil dm : convMovilList)
        {
            // Only exchanges that have a delivered concept are listed
            if(dm.getIdConceptoEntregado() > 0)
            {
                ConceptoMovil concepto = cmObj.findByServerConcepto(dm.getIdConcepto());
                // The returned concept is found by server id and the handed-over one by mobile id;
                // both are read without null checks.
                ConceptoMovil conceptoEntregado = cmObj.findByMovilConcepto(dm.getIdConceptoEntregado());

                switch((int)dm.getDiferenciaFavor())
                {
                    case 1:
                        signo = "+";
                        break;
                    case 2:
                        signo = "-";
                        break;
                    default:
                        signo = "=";
                        break;
                }

                // Exchange row: returned description, apto quantity, resulting amount and sign.
                // The next line shows the handed-over product and getCantidadDevuelta.
                this.posPtr.printText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(), 13,' ',2)  +" "+
                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getApto()), 3, ' ', 1)+" "+
                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getMontoResultant()), 7,' ',1)+
                        StringManage.getExactString(StringManage.getValidString(signo), 2, ' ', 1)+"\n", 0, 0, 0);

                this.posPtr.printText(StringManage.getExactString("  > "+StringManage.getValidString(conceptoEntregado.getDescripcion()).toUpperCase(),13, ' ', 2)+" "+
                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getCantidadDevuelta()), 3, ' ', 1)+"\n", 0, 0, 0);
            }
        }

        this.posPtr.printText("\n" ,1,0,0);

        this.posPtr.printText("+ : A Favor de Cliente\n- : En Contra de Cliente\n= : En compensacion/empate\n" ,0,0,0);
    }

	/**
	 * Prints a cash count. Each parameter is the money held in one denomination, not a number of
	 * pieces: the count shown is the amount divided by the face value, so 1500 in the 500 slot
	 * prints a count of 3 beside the amount 1500. The total is the sum of all fourteen amounts.
	 */
	public void printCuentaDinero(double mil, double quinientos, double doscientos, double cien, double cincuenta, double veinte, double veinteMon, double diez, double cinco, double dos, double un, double cincCent, double veintCent, double diezCent) throws UnsupportedEncodingException {
		// Unlike most methods, this one does not return early; the whole ticket sits in the else
		// branch.
		if (this.isDeviceConnectionActive() == false) {
			Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
		} else {
			DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
			WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

			EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity, datosSesion.getIdEmpleado());
			EmpleadoMovil vendedor = empleadoMovilBO.getEmpleadoMovil();

			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
			this.posPtr.printText("Cuenta dinero".toUpperCase() + "\n", 1, 0, 30);

			if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
				this.posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
			}

			if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
				this.posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
			}

			if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
				if(!"".equals(datosEmpresa.getContactoCelular()))				
					this.posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
			}
			
			this.posPtr.printText("Empleado:".toUpperCase() + "\n", 1, 0, 0);

			String empleado = "";
			if(vendedor!=null && vendedor.getNombre()!=null && vendedor.getApellidoPaterno()!=null && vendedor.getApellidoMaterno()!=null)
				empleado = vendedor.getNombre() + " " + vendedor.getApellidoPaterno() + " " + vendedor.getApellidoMaterno();
			
			this.posPtr.printText(StringManage.getExactString(empleado.toUpperCase()+"\n" , 31, ' ', 2) + "\n", 0,0,0);
			this.posPtr.printText("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1, 0, 0);

			
			
			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
			this.posPtr.printText("Billetes\n", 1, 0, 0);
			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

			// Each line shows the currency symbol with the face value, the rounded count, and the
			// amount after a literal $ sign.
			this.posPtr.printText(new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000 x " + Converter.doubleToStringFormatMexicoRound(mil / 1000) + " = $" + Converter.doubleToStringFormatMexico(mil) + "\n", 1, 0, 0);
			this.posPtr.printText("  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " + Converter.doubleToStringFormatMexicoRound(quinientos / 500) + " = $" + Converter.doubleToStringFormatMexico(quinientos) + "\n", 1, 0, 0);
			this.posPtr.printText("  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " + Converter.doubleToStringFormatMexicoRound(doscientos / 200) + " = $" + Converter.doubleToStringFormatMexico(doscientos) + "\n", 1, 0, 0);
			this.posPtr.printText("  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " + Converter.doubleToStringFormatMexicoRound(cien / 100) + " = $" + Converter.doubleToStringFormatMexico(cien) + "\n", 1, 0, 0);
			this.posPtr.printText("   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " + Converter.doubleToStringFormatMexicoRound(cincuenta / 50) + " = $" + Converter.doubleToStringFormatMexico(cincuenta) + "\n", 1, 0, 0);
			this.posPtr.printText("   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(veinte / 20) + " = $" + Converter.doubleToStringFormatMexico(veinte) + "\n", 1, 0, 0);

			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
			this.posPtr.printText("Monedas\n", 1, 0, 0);
			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

			this.posPtr.printText("   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(veinteMon / 20) + " = $" + Converter.doubleToStringFormatMexico(veinteMon) + "\n", 1, 0, 0);
			this.posPtr.printText("   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "10 x " + Converter.doubleToStringFormatMexicoRound(diez / 10) + " = $" + Converter.doubleToStringFormatMexico(diez) + "\n", 1, 0, 0);
			this.posPtr.printText("    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " + Converter.doubleToStringFormatMexicoRound(cinco / 5) + " = $" + Converter.doubleToStringFormatMexico(cinco) + "\n", 1, 0, 0);
			this.posPtr.printText("    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " + Converter.doubleToStringFormatMexicoRound(dos / 2) + " = $" + Converter.doubleToStringFormatMexico(dos) + "\n", 1, 0, 0);
			// The one-unit coin amount is printed as its own count, since it is not divided.
			this.posPtr.printText("    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " + Converter.doubleToStringFormatMexicoRound(un) + " = $" + Converter.doubleToStringFormatMexico(un) + "\n", 1, 0, 0);
			this.posPtr.printText(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " + Converter.doubleToStringFormatMexicoRound(cincCent / 0.5) + " = $" + Converter.doubleToStringFormatMexico(cincCent) + "\n", 1, 0, 0);
			this.posPtr.printText(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20 x " + Converter.doubleToStringFormatMexicoRound(veintCent / 0.2) + " = $" + Converter.doubleToStringFormatMexico(veintCent) + "\n", 1, 0, 0);
			this.posPtr.printText(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " + Converter.doubleToStringFormatMexicoRound(diezCent / 0.1) + " = $" + Converter.doubleToStringFormatMexico(diezCent) + "\n", 1, 0, 0);

			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
			// Example: 1500 in 500s, 200 in 100s and 7.5 in coins give a total of 1707.5.
			this.posPtr.printText("Total: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(mil + quinientos + doscientos + cien + cincuenta + veinte + veinteMon + diez + cinco + dos + un + cincCent + veintCent + diezCent) + "\n", 1, 0, 0);

		}
	}

	/**
	 * Prints a goods delivery receipt for one delivery id: header and seller, then, when the
	 * delivery exists, the client, the delivery time and the quantity and description of each
	 * detail row. This method has no printer connection check, and an unknown id prints only the
	 * header and seller.
	 */
	public void printEntregaMercancia(int idEntrega) throws UnsupportedEncodingException {
		DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		this.posPtr.printText("*********************\n", 1, 0, 0);

		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			this.posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
		}

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			this.posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
		}

		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
			if(!"".equals(datosEmpresa.getContactoCelular()))
				this.posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
		}

		this.posPtr.printText("*********************\n", 1, 0, 0);
		this.posPtr.printText("Comprobante entrega\n".toUpperCase() + "\n", 1, 0, 30);
		this.posPtr.printText("*********************\n", 1, 0, 0);

		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil vendedor = empleadoMovilBO.getEmpleadoMovil();

		String empleado = "";
		if(vendedor!=null && vendedor.getNombre()!=null && vendedor.getApellidoPaterno()!=null && vendedor.getApellidoMaterno()!=null)
			empleado = vendedor.getNombre() + " " + vendedor.getApellidoPaterno() + " " + vendedor.getApellidoMaterno();

		this.posPtr.printText(StringManage.getExactString("VENDEDOR: "+empleado.toUpperCase()+"\n", 31, ' ', 2) + "\n", 0,0,0);

		// aqui se obtiene la entrega para obtener la fecha y hora (fechaHrEntrega)
		TkEntregaMercanciaMovil entregaMercancia = new TkEntregaMercanciaMovilDaoImpl(this.getParent_activity()).findByPrimaryKey(idEntrega);
		if (entregaMercancia != null) {
			// The client comes from the delivery's order, which must exist, because getIdCliente
			// is read from it directly.
			PedidoMovilBO pedidoBO = new PedidoMovilBO(this.getParent_activity(), entregaMercancia.getIdPedido());
			ClienteMovilBO clienteBO = new ClienteMovilBO(this.getParent_activity(), pedidoBO.getPedidoMovil().getIdCliente());
			// The client name comes from getNombreRazonSocialCompuesto on the BO rather than from
			// the administration setting used by the other receipts.
			this.posPtr.printText("CLIENTE: " + clienteBO.getNombreRazonSocialCompuesto() + "\n", 0, 0, 0);
			if (clienteBO.getClienteMovil() != null) {
				this.posPtr.printText(StringManage.getValidString(clienteBO.getClienteMovil().getNombreComercial()) + "\n", 0, 0, 0);
				if(datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
					this.posPtr.printText("CLAVE: " + StringManage.getValidString(clienteBO.getClienteMovil().getClave()) + "\n", 1, 0, 0);
				}
				if(datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
					this.posPtr.printText("CONTACTO: " + StringManage.getValidString(clienteBO.getClienteMovil().getContacto()) + "\n", 1, 0, 0);
				}
			}
			this.posPtr.printText("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(entregaMercancia.getFechaHrEntrega()) + "\n", 0, 0, 0);

			this.posPtr.printText("*********************\n", 1, 0, 0);
			this.posPtr.printText("CANT          ARTICULO\n", 1, 0, 0);
			this.posPtr.printText("*********************\n", 1, 0, 0);

			TkDetalleEntregaMovilDaoImpl detalleEntregaMovil = new TkDetalleEntregaMovilDaoImpl(this.getParent_activity());
			List<TkDetalleEntregaMovil> detalleEntregaMovilList = detalleEntregaMovil.getDetalleByEntrega(idEntrega);
			
			for(TkDetalleEntregaMovil detalleEntrega : detalleEntregaMovilList) {
				// Detail row: quantity at width 8 and description at width 24.
				this.posPtr.printText(StringManage.getExactString(Converter.doubleToStringFormatMexico(detalleEntrega.getCantidad()), 8, ' ', 2) +
						" " +
						StringManage.getExactString(detalleEntrega.getDescripcion(), 24, ' ', 2) +
						"\n",
						1,0,0);
			}
		
			this.posPtr.printText("*********************\n", 1, 0, 0);
		}
		
	}
	
	/**
	 * Prints active expenses from a given date onward, either for one concept or for all. This
	 * method has no printer connection check.
	 */
	public void printReporteGastos(int idConcepto, Date fecha) throws UnsupportedEncodingException {
		//Inicia impresion
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		this.posPtr.printText("Reporte de egresos".toUpperCase() + "\n", 1, 0, 0);
		DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
		datosSesion.getDatosEmpresa();

		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil vendedor = empleadoMovilBO.getEmpleadoMovil();

		String nombreVendedor = "";
		if(vendedor!=null && vendedor.getNombre()!=null && vendedor.getApellidoPaterno()!=null && vendedor.getApellidoMaterno()!=null)
			nombreVendedor = vendedor.getNombre() + " " + vendedor.getApellidoPaterno() + " " + vendedor.getApellidoMaterno();
		
		this.posPtr.printText("VENDEDOR:\n" + StringManage.getExactString(nombreVendedor.toUpperCase()+"\n", 31, ' ', 2) + "\n", 1,0,0);
		// The range line runs from the chosen date to today.
		this.posPtr.printText("Del " + DateManage.dateToHumanReadableString(fecha) + " Al " + DateManage.dateToHumanReadableString(new Date()) + "\n", 1, 0, 0);
		this.posPtr.printText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1, 0, 0);
		
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		this.posPtr.printText("   FECHA/HORA         MONTO     \n", 1, 0, 0);
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		
		double total = 0;
		List<GastoMovil> gastosFiltrados = new ArrayList<>();
		
		List<GastoMovil> gastos = new ArrayList<>();

		//1. Primero se filtran los gastos (conceptos) y se mete a una list de gastos filtrados

		//Concepto SELECCIONADO
		if (idConcepto > 0) {
			// The query returns every active expense of the concept, or all of them, with no date
			// condition; the date filter runs in Java below.
			gastos = new GastoMovilDaoImpl(this.parent_activity).findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto=" + idConcepto);
		} else {
			//Todos los Gastos
			gastos = new GastoMovilDaoImpl(this.parent_activity).findByDynamicWhere(" id_estatus=1");
		}

		// An expense is kept when its dd/MM/yyyy text equals the chosen date's, or when its date
		// is after the chosen moment. Example: with the chosen date on the 10th at 15:00, an
		// expense on the 10th at 09:00 is kept as same-day, one on the 11th is kept as later, and
		// one on the 9th is dropped. Kept amounts add to the total.
		for(GastoMovil gasto :gastos) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String diaHoy = simpleDateFormat.format(new Date());
			String fechaAux = simpleDateFormat.format(fecha);
			Log.d(":::::::::::::::::::::", "Valores, fecha: " + fechaAux + "Hoy " + diaHoy);
			if (simpleDateFormat.format(gasto.getFecha()).equals(fechaAux)) {
				Log.d("::::::", "fechas iguales, entra aqui");
				//Aqui se agrega al resultado de la busqueda porque la fecha seleccionada es igual a la fecha del gasto/ingreso
				gastosFiltrados.add(gasto);
				total = total + gasto.getMonto();

			} else if (gasto.getFecha().after(fecha)) {
				Log.d("::::::", "la fecha es posterior, entra aqui");
				//Aqui se agrega al resultado de la busqueda porque la fecha selecciona es posterior
				gastosFiltrados.add(gasto);
				total = total + gasto.getMonto();
			}
		}

		//2. Imprime el resultado
		if (gastosFiltrados.size() > 0 ) {
			// With a concept selected, one section lists all kept expenses, each with its time,
			// amount, comment and a short divider.
			if (idConcepto > 0) {
				this.posPtr.printText("________________________________\n", 1, 0, 0);
				this.posPtr.printText(new GastoMovilBO(this.parent_activity).getNombreConceptoById(idConcepto) + "\n", 1, 0, 0);
				for (GastoMovil g: gastosFiltrados) {
					this.posPtr.printText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(g.getFecha()), 16, ' ', 1) +
							" " +
							StringManage.getExactString(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(g.getMonto()), 16, ' ', 2) +
							"\n",
							1,0,0);
					// Comments must be non-null, because multilineString calls length() on them.
					this.posPtr.printText(this.multilineString(g.getComentario(), 0) + "\n", 1, 0, 0);
					this.posPtr.printText("---\n", 1, 0, 0);
				}
			} else {
				//hasta acá ya filtre los Gastos e Ingresos por Fecha
					for(int x = 1 ; x <= 6; x++) {
						// Without a selected concept, the kept expenses are listed under concept
						// ids 1 to 6, and each section prints even when empty. Expenses with other
						// concept ids count in the total but are not listed.
						this.posPtr.printText("________________________________\n", 1, 0, 0);
						this.posPtr.printText(new GastoMovilBO(this.parent_activity).getNombreConceptoById(x) + "\n", 1, 0, 0);
						for (GastoMovil g: gastosFiltrados) {
							if (g.getIdConcepto() == x) {
								this.posPtr.printText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(g.getFecha()), 16, ' ', 1) +
										" " +
										StringManage.getExactString(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(g.getMonto()), 16, ' ', 2) +
										"\n",
										1,0,0);
								this.posPtr.printText(this.multilineString(g.getComentario(), 0) + "\n", 1, 0, 0);
								this.posPtr.printText("---\n", 1, 0, 0);
							}
						}
					}
			}

		}
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		this.posPtr.printText("Total: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total) + "\n", 1, 0, 0);
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
	}

	//----- Impresion comprobante de venta -----//
	public void printComprobanteVenta (PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
			throws UnsupportedEncodingException {

		// Prints a sale, order, consignment or cancellation receipt: header and address, title,
		// client, copy marker, seller, dates, lot, folios, optional zone and internal folio,
		// payment method, product lines, totals, paid and owed amounts, comments, delivery
		// evidence, signature and footer. The order must be present and the printer connected.
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		if (pedidoMovil == null) {
			Toast.makeText(parent_activity,
					"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT).show();


			return;
		}

		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
					Toast.LENGTH_SHORT).show();
			return;
		}

		DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal empresa = sesion.getDatosEmpresa();
		// Permissions are read once here. They set noAgruparPorMarcas and control the optional
		// zone and internal folio lines.
		PermisoAplicacionMovilBO pamBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisoAplicacionDto = pamBO.getPermisosAplicacion();


		//-- linea separador
		posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

		posPtr.printText("*********************\n", 1, 0, 0);
		if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			posPtr.printText(empresa.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
		}

		// Se imprime el nombre de fantasia si hay
		if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			posPtr.printText(empresa.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
		}

		posPtr.printText("*********************\n", 1, 0, 0);

		// The composed address is upper-cased again before printing.
		posPtr.printText(getDireccionCompuesta(empresa.getUbicacionFiscal()).toUpperCase() + "\n", 1, 0, 0);
		// si la bandera esta en 1 mostrar telefono sucursal
		if (sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
			if (!"".equals(empresa.getContactoCelular())) {
				posPtr.printText("Tel: " + empresa.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
			}
		}


		// Title: a cancellation when isCancelacion is set; otherwise status 1 prints PEDIDO,
		// status 5 or 6 prints CONSIGNACION, and any other status prints VENTA.
		if (isCancelacion) {
			// Si el comprobante es una cancelacion, imprimirlo como tal
			posPtr.printText("Comprobante CANCELACION".toUpperCase()+"\n", 1, 0, 32);
		} else {
			// Si el comprobante es una venta de productos, identificar el tipo de venta.
			if (pedidoMovil.getIdEstatusPedido() == 1) {
				// Se imprime como pedido no como venta
				posPtr.printText("PEDIDO\n", 1, 0, 32);
			} else if (pedidoMovil.getIdEstatusPedido() == 5
					|| pedidoMovil.getIdEstatusPedido() == 6) {
				posPtr.printText("Comprobante CONSIGNACION".toUpperCase()+"\n", 1, 0, 32);
			} else {
				// Se trata de una venta normal
				posPtr.printText("Comprobante VENTA".toUpperCase()+"\n", 1, 0, 32);
			}
		}

		posPtr.printText("-------------------------------\n\n", 1, 0, 0);

		/*-------------------*/
		/*    DATOS DEL     */
		/*   	 CLIENTE     */
		/*-------------------*/

		clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
		String nombreCliente = "";
		int	   permisoImprimirRazonSocial = new AdministracionMovilDaoImpl(getParent_activity())
				.getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::------:::::", "Permiso impresion "+permisoImprimirRazonSocial);
		// A missing client prints CLIENTE GENERICO in either name mode, and the optional client
		// lines below are skipped.
		if(permisoImprimirRazonSocial==1){
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreCliente = clienteMovilBO.getClienteMovil() != null ?
					StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) :
					"CLIENTE GENERICO";
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreCliente = clienteMovilBO.getClienteMovil() != null ?
					StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()) :
					"CLIENTE GENERICO";
		}
		posPtr.printText("CLIENTE: " + nombreCliente.toUpperCase() + "\n", 1, 0, 0);

		/*-------------------------------------*/
		//--- Nombre comercial del cliente ---//
		/*-------------------------------------*/
		if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
			posPtr.printText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()) + "\n",
					1, 0, 0);

			if (sesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
				posPtr.printText("CLAVE: " + (StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave())) + "\n",
						1, 0, 0);
			}
			/*-------------------------------------*/
			//Se valida si se esta activa la bandera de mostrar contacto del cliente
			//Si la bandera esta en 1  imprimir el contacto
			/*-------------------------------------*/
			if (sesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {

				posPtr.printText("CONTACTO: " + (StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto())) + "\n",
						1, 0, 0);

			}

		}

		/*-------------------*/
		//-- Tipo Impresion --//
		/*-------------------*/
		posPtr.printText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n\n", 1, 0, 24);

		/*-------------------*/
		/*    DATOS DEL     */
		/*    VENDEDOR      */
		/*-------------------*/

		EmpleadoMovilBO vendedorMovilBO = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado());
		EmpleadoMovil empleado = vendedorMovilBO.getEmpleadoMovil();
		String nombreEmpleado = empleado != null
				&& empleado.getNombre() != null
				&& empleado.getApellidoPaterno() != null
				&& empleado.getApellidoMaterno() != null ?
				empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno() : "";

		nombreEmpleado = StringManage.getExactString("VENDEDOR: " + nombreEmpleado.toUpperCase()+"\n", 31, ' ', 2);
		posPtr.printText(nombreEmpleado+"\n", 0, 0, 0);

		/*-------------------*/
		/*    FECHA / HORA  */
		/*   	 	         */
		/*-------------------*/

		Date fecha = pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date();

		// The order date falls back to the current time when missing.
		posPtr.printText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(fecha) + "\n", 0, 0, 0);

		// Se estampa la fecha/hora de impresion
		posPtr.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 0, 0, 0);

		// Si el pedido esta asignado a un "numero de Embarque/lote" se imprime
		String loteAsignado = StringManage.getValidString(pedidoMovil.getNumeroLote());
		// The lot line prints only when the order has a non-blank lot number.
		if (!loteAsignado.trim().equals("")) {
			posPtr.printText("LOTE: " + loteAsignado + "\n", 0, 0, 0);

		}

		// IMPRIMIR LOS FOLIOS DE LA VENTA
		// El folio movil se IMPRIME SIEMPRE
		posPtr.printText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil() + "\n", 0, 0, 0);
		// El folio servidor SOLO SE MUESTRA SI YA HA SIDO GENERADO
		if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")) {
			posPtr.printText("Folio Servidor: ".toUpperCase() +
					pedidoMovil.getFolioPedido() + "\n", 0, 0, 0);

		}

		// noAgruparPorMarcas is rewritten on every call from getTkMovilPorMarca, where 1 means a
		// flat list with brand tags; the detail helpers read it. With null permissions, the value
		// from an earlier call stays.
		if (permisoAplicacionDto != null) {
			noAgruparPorMarcas = permisoAplicacionDto.getTkMovilPorMarca() == 1;

			//region
			if (permisoAplicacionDto.getTkMovilMostrarZona() == 1) {
				String regionStr = StringManage.getValidString(permisoAplicacionDto.getRegionNombre());
				// An empty region name prints as 1.
				regionStr = regionStr.length() > 0 ? StringManage.getValidString(permisoAplicacionDto.getRegionNombre()) + "\n" :  "1\n";

				posPtr.printText("Ruta/Zona: " +regionStr, 0, 0, 0);

			}

			//folio movil
			if (permisoAplicacionDto.getTkMovilMostrarFolio() == 1) {
				String folioMovStr = StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado());
				// An empty internal folio prints as a dash.
				folioMovStr = folioMovStr.length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado())+"\n" :   "-\n";
				posPtr.printText("Folio Interno: " + folioMovStr, 0, 0, 0);

			}

		}

		/* ETIQUETA MÉTODO PAGO */
		if (pedidoMovil.getIdEstatusPedido() != 5
				&& pedidoMovil.getIdEstatusPedido() != 6) {
			// The payment section is skipped for consignment statuses 5 and 6.
			posPtr.printText("\nMetodo Pago: ".toUpperCase() + "\n", 0, 0, 24);

			// La informacion del metodo de pago puede venir directamente de un objeto DTO de Cobranza,
			// u obtener el listado de abonos que pueda tener el pedido en este momento
			List<CobranzaAbonoMovil> listaAbonosPedido = pedidoMovilBO.getAbonosByVenta();
			int idTipoPago = 0;
			CobranzaAbonoMovil aplicacionPagoDto = cobranzaInicialDto;

			// Method selection. Without an initial payment, a credit sale gives 4, and otherwise
			// the first listed payment is used. The method is then taken from that payment while
			// it is still 0 or less. Example: no initial payment, not credit, and a first payment
			// in cash give method 2.
			if (cobranzaInicialDto == null) {
				if (pedidoMovil.getVentaCredito() == 1) {
					// Credito
					idTipoPago = 4;
				} else if (listaAbonosPedido.size() > 0) {
					aplicacionPagoDto = listaAbonosPedido.get(0);
				}
			}

			if (idTipoPago <= 0) {
				idTipoPago =  aplicacionPagoDto != null ? aplicacionPagoDto.getIdCobranzaMetodoPago() : 0;
			}


			// Methods 2, 3 and 4 have their own lines. Any other value, including 0 when no
			// payment is known, prints NO IDENTIFICADO.
			switch (idTipoPago) {
				case 2:
					// Efectivo
					posPtr.printText(VentaBO.METODO_PAGO_EFECTIVO_STR + "\n", 0, 0, 0);


					break;
				case 3:
					// Documento
					posPtr.printText(VentaBO.METODO_PAGO_DOCUMENTO_STR + "\n", 0, 0, 0);
					posPtr.printText("\nNo./Identificador Doc.:\n" , 0, 0, 24);
					posPtr.printText((aplicacionPagoDto != null ? aplicacionPagoDto.getIdentificadorOperacion() + "\n" : "\n") , 0, 0, 0);



					break;
				case 4:
					// Credito
					posPtr.printText(VentaBO.METODO_PAGO_CREDITO_STR , 0, 0, 0);
					posPtr.printText("\nFecha compromiso pago:\n", 0, 0, 24);
					posPtr.printText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()) + "\n", 0, 0, 0);

					break;
				default:
					posPtr.printText("NO IDENTIFICADO\n", 0, 0, 0);

					break;
			}
		}

		/*-------------------*/
		/*      PRODUCTOS    */
		/*-------------------*/

		List<PedidoProductoMovil> productos = pedidoMovilBO.getDetallesByVenta();

		// Se obtienen los impuestos agregados
		List<PedidoImpuestoMovil> listImpPedido = pedidoMovilBO.getImpuestosByVenta();

		// Se obtiene el listado de las marcas de productos que se incluyen en la venta
		List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

		String dotText = "-------------------------------";
		posPtr.printText((dotText+"\n").toUpperCase(), 1, 0, 0);

		posPtr.printText("   ARTICULO              IMPORTE\n", 0, 0, 0);

		posPtr.printText((dotText+"\n").toUpperCase(), 1, 0, 0);

		// Columnas de las cabeceras de grupo dentro del detalle
		String cantidad = StringManage.getExactString("\n", 7, ' ', 1);
		String descripcion;
		String precio = StringManage.getExactString("", 9, ' ', 1);


		// FORMATO APLICADO A PEDIDOS ENTREGADOS DE FORMA PARCIAL
		if (pedidoMovil.getIdEstatusPedido() == 4
				|| pedidoMovil.getIdEstatusPedido() == 6) {



			// Orders with status 4 or 6 print two sections, ENTREGADO and then PENDIENTE DE
			// ENTREGA, and a partly delivered line appears in both. Example: 10 ordered and 6
			// delivered prints 6 in the first section and 4 in the second.
			descripcion = StringManage.getExactString("ENTREGADO", 14, ' ', 2);
			posPtr.printText(cantidad + descripcion + " " + precio + "\n", 1, 0, 0);

			// When grouped by brand, the brand label prints before each qualifying product, so a
			// brand with three delivered products shows its label three times. A line counts as
			// delivered when its delivered quantity is above 0 or its estatus is 1.
			if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
				// Se agrupan los productos por su respectiva marca
				for (String marca : listaMarcas) {
					// Crear el listado de productos entregados para esta marca
					for (PedidoProductoMovil pedidoProducto : productos) {
						ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
						ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(pedidoProducto.getIdServerConcepto());
						if (concepto == null || !StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
							continue;
						}

						if (pedidoProducto.getCantidadEntregada() > 0 || pedidoProducto.getEstatus() == 1) {
							descripcion = StringManage.getExactString(marca.trim().length() > 0
									? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2);
							posPtr.printText(cantidad + descripcion + " " + precio + "\n", 1, 0, 0);

							agregarDetallePedidoParcial(pedidoProducto, true);
						}

					}
				}
			} else {
				// Se agregan todos los productos sin agrupar por marca
				for (PedidoProductoMovil pedidoProducto : productos) {
					//-- Agregar solo si tiene producto(s) entregado(s)
					if (pedidoProducto.getCantidadEntregada() > 0 || pedidoProducto.getEstatus() == 1) {
						agregarDetallePedidoParcial(pedidoProducto, true);
					}
				}
			}



			// The pending label is passed at width 21 instead of 14.
			descripcion = StringManage.getExactString("PENDIENTE DE ENTREGA", 21, ' ', 2);
			posPtr.printText(cantidad + descripcion + " " + precio + "\n", 1, 0, 0);

			// Si se cuenta con la configuracion para imprimir los productos "Por marcas":
			if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
				// Se agrupan los productos por su respectiva marca
				for (String marca : listaMarcas) {
					// Crear el listado de productos pendientes para esta marca
					for (PedidoProductoMovil pedidoProducto : productos) {
						ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
						ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(pedidoProducto.getIdServerConcepto());
						// Agregar solo los productos de la marca en cuestion con cantidad pendiente
						if (concepto == null || !StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
							continue;
						}

						// The pending quantity is ordered minus delivered, and only positive
						// differences print.
						double cantidadDiferencia = pedidoProducto.getCantidad() - pedidoProducto.getCantidadEntregada();
						if (cantidadDiferencia > 0) {
							descripcion = StringManage.getExactString(marca.trim().length() > 0
									? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2);
							posPtr.printText(cantidad + descripcion + " " + precio + "\n", 1, 0, 0);

							agregarDetallePedidoParcial(pedidoProducto, false);
						}

					}
				}
			} else {
				// Se agregan todos los productos sin agrupar por marca
				for (PedidoProductoMovil pedidoProducto : productos) {
					//-- Agregar solo si tiene producto(s) pendiente(s) de entrega
					double cantidadDiferencia = pedidoProducto.getCantidad() - pedidoProducto.getCantidadEntregada();
					if (cantidadDiferencia > 0) {
						agregarDetallePedidoParcial(pedidoProducto, false);
					}
				}
			}

		} else{
			// Full orders. Grouped by brand, the label prints once per brand, followed by its
			// matching products; products without a concept, or with a brand not in the list, do
			// not print. In a flat list every product prints.
			if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
				// Se agrupan los productos por su respectiva marca
				for (String marca : listaMarcas) {
					descripcion = StringManage.getExactString(marca.trim().length() > 0
							? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2);
					posPtr.printText(cantidad + descripcion + " " + precio + "\n", 1, 0, 0);

					for (PedidoProductoMovil pedidoProducto : productos) {
						ConceptoMovil concepto = new ConceptoMovilBO(parent_activity)
								.findByServerConcepto(pedidoProducto.getIdServerConcepto());
						if (concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
							agregarDetallePedido(pedidoProducto);
						}
					}
				}
			} else {
				for (PedidoProductoMovil pedidoProducto : productos) {
					agregarDetallePedido(pedidoProducto);
				}
			}
		}

		posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

		/*---------------------------*/
		/*      PIE PRODUCTOS       */
		/*-------------------------*/

		// Se calcula el saldo faltante del pedido via total - saldo Pagado
		double adeudo = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado();

		// Todo este codigo es para imprimir el pie con los numeros alineados a la derecha
		String subTotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
		// Amounts are right-aligned by padding to 10 characters when the total text is longer than
		// 5, otherwise to 5. With a 9-character total, a 6-character subtotal gets 4 spaces, the
		// IVA text 0.00 gets 6, and the total gets 1.
		String totalVenta = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
		// Si el total tiene mas de 5 caracteres los montos se alinean a 10,
		// de lo contrario se mantiene en 5.

		int total = totalVenta.length() > 5 ? 10 : 5;
		for (int i = subTotal.length(); i < total; i++) {
			subTotal = " " + subTotal;
		}
		posPtr.printText(StringManage.getExactString("Subtotal: " +
				new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subTotal, 32, ' ', 1) + "\n", 2, 0, 0);



		// Without tax rows, a zero IVA line prints; otherwise one line per tax with its name,
		// percentage and amount.
		if (listImpPedido.size() == 0) {   // Si no trae impuestos agregados se imprime el iva en cero
			String iva = "0.00";
			for (int i = 4; i < total; i++) {
				iva = " " + iva;
			}
			posPtr.printText(StringManage.getExactString("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva, 32, ' ', 1) + "\n", 2, 0, 0);

		} else {
			// Se agregan los impuestos registrados al pedido
			for (PedidoImpuestoMovil impuestoDto : listImpPedido) {
				// Ahora se obtendra el monto del impuesto (sera la cadena a imprimir)
				String impuestoStr =  Converter.doubleToStringFormatMexico(impuestoDto.getMonto());
				for (int i = impuestoStr.length(); i < total ; i++) {
					impuestoStr = " " + impuestoStr;
				}
				posPtr.printText(StringManage.getExactString(impuestoDto.getNombre()+" "+
						Converter.doubleToStringFormatSimpleDecimal(impuestoDto.getPorcentaje()) + "%: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +" "+impuestoStr, 32, ' ', 1) + "\n", 2, 0, 0);

			}
		}


		// The IEPS line prints only when its amount is above 0.
		if (pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0) {
			posPtr.printText(StringManage.getExactString("IEPS " + Converter.doubleToStringFormatSimpleDecimal(pedidoMovilBO.getPedidoMovil().getIepsPorcentaje()) + "%: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()),32,' ',1) + "\n", 2, 0, 0);
		}

		//Total
		for (int i = totalVenta.length(); i < total; i++) {
			totalVenta = " " + totalVenta;
		}
		posPtr.printText(StringManage.getExactString("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + totalVenta, 32, ' ', 1) + "\n",  2, 0, 0);

		String dotSpace = ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<";
		posPtr.printText((dotSpace+"\n").toUpperCase(), 1, 0, 0);

		//*************************************************//
		//************//**monto pagado**//*****************//
		//************************************************//

		String pagadoVenta = Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado());
		for (int i = pagadoVenta.length(); i < total; i++) {
			pagadoVenta = " " + pagadoVenta;
		}
		// The paid amount prints for every status. The owed amount, total minus paid, prints only
		// for non-consignment orders.
		posPtr.printText(StringManage.getExactString("Pagado: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + pagadoVenta, 32, ' ', 1) + "\n",  2, 0, 0);


		if (pedidoMovil.getIdEstatusPedido() != 5
				&& pedidoMovil.getIdEstatusPedido() != 6) {

			String adeudoVenta = Converter.doubleToStringFormatMexico(adeudo);
			for (int i = adeudoVenta.length(); i < total; i++) {
				adeudoVenta = " " + adeudoVenta;
			}
			posPtr.printText(StringManage.getExactString("Adeudo: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + adeudoVenta, 32, ' ', 1) + "\n",  2, 0, 0);
		}

		posPtr.printText("\n" , 1, 0, 20);

		// Se imprime el comentario ("Observaciones") del pedido solo si tiene algo
		String comentario = StringManage.quitarAcentos(StringManage.getValidString(pedidoMovil.getComentarios()));
		// Comments print with accents removed, and only when non-blank.
		if (!comentario.trim().equals("")) {
			posPtr.printText("Comentarios: ".toUpperCase() + "\n" + comentario + "\n", 1, 0, 0);
		}
		// Se imprimen los datos de la evidencia de entrega: persona que recibe y comentarios de entrega
		List<PedidoEvidenciaEntregaMovil> pedidoEvidenciaEntregaMovilList = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
		// Only the first delivery evidence is used: the person who received the goods and the
		// delivery comments, each printed when non-blank.
		if(pedidoEvidenciaEntregaMovilList.size()>0){
			String persona = "";
			persona = StringManage.getValidString(pedidoEvidenciaEntregaMovilList.get(0).getPersonaRecibe());
			if (!persona.trim().equals("")) {
				posPtr.printText("Persona recibe:\t ".toUpperCase() + "\n" + persona.toUpperCase() + "\n", 1, 0, 0);
			}
			String comentariosEntrega = "";
			comentariosEntrega =StringManage.getValidString(pedidoEvidenciaEntregaMovilList.get(0).getComentarios());
			if (!comentariosEntrega.trim().equals("")) {
				posPtr.printText("Comentarios entrega:\n ".toUpperCase()+ "\n" + comentariosEntrega+"\n", 1, 0, 0);
			}
		}




		posPtr.printText("\n" , 1, 0, 24);

		posPtr.printText("\n" , 1, 0, 24);

		posPtr.printText("______________________________\n" , 1, 0, 0);
		// No newline here; the divider that follows starts with its own newline.
		posPtr.printText("FIRMA DEL CLIENTE" , 1, 0, 0);

		posPtr.printText("\n-------------------------------\n\n" , 1, 0, 0);


		posPtr.printText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString() + "\n" , 1, 0, 0);

		posPtr.printText("\n-------------------------------\n\n" , 1, 0, 0);

		posPtr.printText("\n" , 1, 0, 24);

	}

    /**
     * Prints one line of a partly delivered order: for the delivered section when imprimirParte1
     * is true, for the pending section otherwise. In the delivered section the quantity is the
     * full cantidad when estatus is 1, otherwise the delivered quantity; in the pending section it
     * is cantidad minus delivered. The amount is price times that quantity, rounded HALF_UP to 2
     * places, so 3 units at 12.5 give 37.5.
     */
    private void agregarDetallePedidoParcial(PedidoProductoMovil detalle, boolean imprimirParte1) throws UnsupportedEncodingException {

        if (imprimirParte1) {
            // The amount is price x the quantity shown, which is the full quantity when estatus
            // is 1 and the delivered quantity otherwise.
            double importe = new BigDecimal(
                    detalle.getPrecioUnitario() * ((detalle.getEstatus() == 1)? detalle.getCantidad() :detalle.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            double cantidad = (detalle.getEstatus() == 1)? detalle.getCantidad() :detalle.getCantidadEntregada();
            String strCantidad = String.valueOf(cantidad);

            int tamStr = strCantidad.length();

            for (int i = tamStr; i < 6; i++) {
                strCantidad = " " + strCantidad;
            }
            
            String strMarca = "";
            
            // The brand tag is added only in flat-list mode, since grouped mode already prints
            // brand headers.
            if (noAgruparPorMarcas){
            	ConceptoMovilBO conceptoBo = new ConceptoMovilBO(parent_activity);
                ConceptoMovil concepto = conceptoBo.findByServerConcepto(detalle.getIdServerConcepto());
                if (concepto != null) {
        			if (StringManage.getValidString(concepto.getMarca()).length() > 0){
        				strMarca = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
        			}
        		}
            }

            String desc1 = StringManage.getValidString(detalle.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(detalle.getIdentificacion()).toUpperCase() + " " + strMarca.toUpperCase();
            String description = StringManage.getValidString(desc1);

            description = StringManage.getExactString(description, 32, ' ', 2);

            posPtr.printText(description + "\n", 1, 0, 0);

            // Delivered section: quantity x symbol and price at width 18, then symbol and amount
            // at width 12.
            String desc2 = cantidad + " x " + new PermisoAplicacionMovilBO(
                    parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

            desc2 = StringManage.getExactString(desc2, 18, ' ', 2);

            String desc3 = StringManage.getValidString(new PermisoAplicacionMovilBO(
                    parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + Converter.doubleToStringFormatMexico(importe));
            desc3 = StringManage.getExactString(desc3, 12, ' ', 1);

            desc2 = desc2 + " " + desc3;


            posPtr.printText(desc2 + "\n", 1, 0, 0);

            // A percentage discount takes precedence; the amount discount prints only when the
            // percentage is 0.
            if (detalle.getDescuentoPorcentaje() != 0) {
                posPtr.printText(" Descuento: " + Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje()) + "\n", 1, 0, 0);
            } else if (detalle.getDescuentoMonto() != 0) {
                posPtr.printText(" Descuento: " + new PermisoAplicacionMovilBO(
                        parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto()) + "\n", 1, 0, 0);
            }
        } else {

            double importe = new BigDecimal(detalle.getPrecioUnitario()
                    * (detalle.getCantidad() - detalle.getCantidadEntregada()))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            String strCantidad = String.valueOf(detalle.getCantidad() - detalle.getCantidadEntregada());

            int tamStr = strCantidad.length();

            for (int i = tamStr; i < 6; i++) {
                strCantidad = " " + strCantidad;
            }
            
            String strMarca = "";
            
            if (noAgruparPorMarcas){
            	ConceptoMovilBO conceptoBo = new ConceptoMovilBO(parent_activity);
                ConceptoMovil concepto = conceptoBo.findByServerConcepto(detalle.getIdServerConcepto());
                if (concepto != null) {
        			if (StringManage.getValidString(concepto.getMarca()).length() > 0){
        				strMarca = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
        			}
        		}
            }


            String desc1 = StringManage.getValidString(detalle.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(detalle.getIdentificacion()).toUpperCase() + " " + strMarca;
            String description = StringManage.getValidString(desc1);

            description = StringManage.getExactString(description, 32, ' ', 2);

            posPtr.printText(description + "\n", 1, 0, 0);

            // Pending section: quantity x price without the symbol, and the amount with a
            // space-separated symbol, at the same widths.
            String desc2 = detalle.getCantidad() - detalle.getCantidadEntregada() + " x  "
                            + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

            desc2 = StringManage.getExactString(desc2, 18, ' ', 2);

            String desc3 = StringManage.getValidString(" " + new PermisoAplicacionMovilBO(
                    parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " "
                    + Converter.doubleToStringFormatMexico(importe));
            desc3 = StringManage.getExactString(desc3, 12, ' ', 1);

            desc2 = desc2 + " " + desc3;


            posPtr.printText(desc2 + "\n", 1, 0, 0);


            if (detalle.getDescuentoPorcentaje() != 0) {

                posPtr.printText(" Descuento: " + Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje()) + "\n", 1, 0, 0);
            } else if (detalle.getDescuentoMonto() != 0) {
                posPtr.printText(" Descuento: " + new PermisoAplicacionMovilBO(
                        parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                        + Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto()) + "\n", 1, 0, 0);
            }
        }


    }

    /**
     * Prints one line of a fully listed order: description with identification and optional brand
     * tag, the lots assigned to this product, quantity x price (or weight details for bulk
     * products) with the rounded subtotal, and any discount. The description is upper-cased
     * without getValidString, so it must be non-null.
     */
    private void agregarDetallePedido(PedidoProductoMovil detalle) throws UnsupportedEncodingException {
        // The subtotal is rounded HALF_UP to 2 decimals through new BigDecimal(double).
        double importe = new BigDecimal(detalle.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        String strCantidad = String.valueOf(detalle.getCantidad());

        int tamStr = strCantidad.length();

        for (int i = tamStr; i < 6; i++) {
            strCantidad = " " + strCantidad;
        }

        String strMarca = "";
        if (noAgruparPorMarcas){
	        ConceptoMovilBO conceptoBo = new ConceptoMovilBO(parent_activity);
	        ConceptoMovil concepto = conceptoBo.findByServerConcepto(detalle.getIdServerConcepto());
	        if (concepto != null && StringManage.getValidString(concepto.getMarca()).length() > 0) {
				strMarca = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
			}
        }

        String desc1 = detalle.getDescripcion().toUpperCase() + " " + StringManage.getValidString(detalle.getIdentificacion()).toUpperCase() + " " + strMarca.toUpperCase();
        String description = StringManage.getValidString(desc1);

        description = StringManage.getExactString(description, 32, ' ', 2);


       posPtr.printText(description + "\n", 1, 0, 0);

       // Prints the lots of this product that were assigned to the order
       List<PedidoExistenciaLote> pedidoExistenciaLotesList = new PedidoExistenciaLoteDaoImpl(parent_activity).findByDynamicWhere(" id_pedido_movil=" + detalle.getIdMovilPedido());
       // Lots are fetched for the whole order, and each lot is matched to this product through the
       // first ExistenciaLoteEmpleado row with that lot id. Example: lots A and C for this concept
       // and B for another give -Lote: A, C. When the order has lots but none match, an empty line
       // prints.
       ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
       String strLotes="";
       int cont=0;
       if(pedidoExistenciaLotesList!=null && pedidoExistenciaLotesList.size()>0){
           for(PedidoExistenciaLote pel : pedidoExistenciaLotesList){
               Log.v("NombreProducto", detalle.getDescripcion());
               List<ExistenciaLoteEmpleado> existenciaLoteEmpleadoList = existenciaLoteEmpleadoDao.findByDynamicWhere(" id_lote=" + pel.getIdLote());
               if(existenciaLoteEmpleadoList!=null && existenciaLoteEmpleadoList.size() > 0){
                   Log.v("NombreProducto", existenciaLoteEmpleadoList.get(0).getLote());
                   if(cont == 0){
                       if(existenciaLoteEmpleadoList.get(0).getConcepto() == detalle.getIdServerConcepto()) {
                           ++cont;
                           strLotes = " -Lote: " + existenciaLoteEmpleadoList.get(0).getLote();
                       }

                   }else if(cont > 0){
                       if(existenciaLoteEmpleadoList.get(0).getConcepto() == detalle.getIdServerConcepto()) {
                           ++cont;
                           strLotes = strLotes + ", " + existenciaLoteEmpleadoList.get(0).getLote();
                       }

                   }
               }
           }
           posPtr.printText(strLotes + "\n", 1, 0, 0);
       }

        String desc2 = detalle.getCantidad() + " x  " + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

        PedidoProductoMovilBO pedidoProductoBo = new PedidoProductoMovilBO(parent_activity);

        // Bulk products sold by weight show kilograms and the price per kilogram. Whole-unit bulk
        // products show quantity x weight per piece in Kg x price, with a dash when no concept is
        // found for this inventory.
        if (pedidoProductoBo.esProductoVendidoGranel(detalle)){
            if (!pedidoProductoBo.esProductoVendidoGranelEntero(detalle)) {
                desc2 = Converter.doubleToStringFormatTresDecimales(detalle.getCantidadPeso()) + "Kg a " +
                        Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario()) + "/Kg";
            } else {

                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(
                        parent_activity);

                ConceptoMovil conceptoMovil = conceptoMovilDao.findByServerIdInventario(
                        detalle.getIdServerConcepto(), detalle.getIdInventario());

                String strPesoProducto = "-";

                if (conceptoMovil != null) {
                    strPesoProducto =
                            Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
                }

                desc2 = detalle.getCantidad() + "x" +
                        (strPesoProducto + "Kgx" + new PermisoAplicacionMovilBO(
                                parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                                Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario()));
            }
        }
        // The quantity and price text is passed at width 18 mode 1, followed by the amount at
        // width 12.
        desc2 = StringManage.getExactString(desc2, 18, ' ', 1);


        String desc3 = " " + StringManage.getValidString(Converter.doubleToStringFormatMexico(importe));
        desc3 = StringManage.getExactString(desc3, 12, ' ', 1);

        desc2 = desc2 + " " + desc3;

        posPtr.printText(desc2 + "\n", 1, 0, 0);

        if (detalle.getDescuentoPorcentaje() != 0) {
            posPtr.printText(" Descuento: " + Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje()) + "\n", 1, 0, 0);
        } else if (detalle.getDescuentoMonto() != 0) {
            posPtr.printText(" Descuento: " + new PermisoAplicacionMovilBO(
                    parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto()) + "\n", 1, 0, 0);
        }


    }

    /**
     * Joins street, exterior number, optional interior number, colonia, municipality, state and
     * postal code with spaces, upper-casing with Locale.US; a null location returns an empty
     * string. Example: street A, number 10, no interior, colonia B, municipality C, state D and
     * code 12345 give A 10 B C D C.P. 12345. An interior 2 adds int. 2 after the number, with two
     * spaces before it.
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacion) {
        StringBuffer direccion = new StringBuffer();
        if (ubicacion != null) {
            direccion.append(StringManage.getValidString(ubicacion.getCalle()).toUpperCase(Locale.US));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(ubicacion.getNumExt()).toUpperCase(Locale.US));
            direccion.append(" ");
            if (StringManage.getValidString(ubicacion.getNumInt()).length() > 0) {
                direccion.append(" int. " + StringManage.getValidString(ubicacion.getNumInt()).toUpperCase(Locale.US));
                direccion.append(" ");
            }

            direccion.append(StringManage.getValidString(ubicacion.getColonia()).toUpperCase(Locale.US));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(ubicacion.getMunicipio()).toUpperCase(Locale.US));
            direccion.append(" ");
            direccion.append(StringManage.getValidString(ubicacion.getEstado()).toUpperCase(Locale.US));
            direccion.append(" ");
            direccion.append("C.P. " + StringManage.getValidString(ubicacion.getCodigoPostal()));
        }
        return direccion.toString();
    }

    // Splits long text into lines of 28 characters, adding a hyphen where a word is cut
    public String multilineString(String cadena, int gg_nColumns) {
        String cadenaNueva = "";
        if (cadena.length() > 31) {
            for (int index = 0; index < cadena.length(); index += 28) {
                if (index + 29 >= cadena.length()) {
                    cadenaNueva += cadena.substring(index, cadena.length());
                } else {
                    Log.d("Ultimo", "*" + cadena.charAt(index + 27) + "*");
                    if (Character.isWhitespace(cadena.charAt(index + 27)))
                        cadenaNueva += cadena.substring(index, index + 28) + "\n";
                    else cadenaNueva += cadena.substring(index, index + 28) + "-\n";
                }
            }
            return cadenaNueva;
        } else return cadena;
    }

    /**
     * Start of the reporting window: today at the given hour, or yesterday at that hour when the
     * current hour is still earlier. Example with 6: at 10:00 it returns today 06:00:00, and at
     * 03:00 yesterday 06:00:00. With 0 or less it returns today at 00:00:00. Errors are printed,
     * and the current time is returned instead. Milliseconds are not cleared.
     */
    private Date getFechaInicio(int rangoHoras) {

        Date fecha_inicial = new Date();

        try {

            Calendar calendar_temp = Calendar.getInstance();

            int horaActual = calendar_temp.get(Calendar.HOUR_OF_DAY);

            calendar_temp.set(Calendar.HOUR_OF_DAY, 0);

            calendar_temp.set(Calendar.MINUTE, 0);

            calendar_temp.set(Calendar.SECOND, 0);

            if (rangoHoras > 0) {
                calendar_temp.set(Calendar.HOUR_OF_DAY, rangoHoras);
            }

            if (horaActual < rangoHoras) {
                calendar_temp.add(Calendar.DAY_OF_YEAR, -1);
            }

            fecha_inicial.setTime(calendar_temp.getTimeInMillis());
            Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fecha_inicial));


        } catch (Exception e) {
            e.printStackTrace();
        }

        return fecha_inicial;


    }

    /**
     * End of the reporting window. With an hour above 0 it is one second before that hour, today
     * when the current hour is earlier; with 0 or less it is today at 23:59:59. Example with 6 at
     * 03:00: today 05:59:59, which pairs with getFechaInicio's yesterday 06:00:00 into a 24-hour
     * span.
     */
    private Date getFechaHasta(int rangoHoras) {
        Date fecha_hasta = new Date();

        try {

            Calendar calendar_temp = Calendar.getInstance();

            int horaActual = calendar_temp.get(Calendar.HOUR_OF_DAY);

            calendar_temp.set(Calendar.HOUR_OF_DAY, 23);

            calendar_temp.set(Calendar.MINUTE, 59);

            calendar_temp.set(Calendar.SECOND, 59);

            if (rangoHoras > 0) {
                calendar_temp.set(Calendar.HOUR_OF_DAY, rangoHoras - 1);
                // From the cutoff hour itself onward (horaActual >= rangoHoras) the end moves to
                // tomorrow at rangoHoras - 1:59:59, after the start returned by getFechaInicio
                // for the same hour.
                if (horaActual >= rangoHoras) {
                    calendar_temp.add(Calendar.DAY_OF_YEAR, 1);
                }
            }


            fecha_hasta.setTime(calendar_temp.getTimeInMillis());


        } catch (Exception e) {
            e.printStackTrace();
        }

        return fecha_hasta;
    }

    /**
     * The report code passes this Context to new DAOs and BOs.
     */
    public Context getParent_activity() {
        return parent_activity;
    }

    public void setParent_activity(Context parent_activity) {
        this.parent_activity = parent_activity;
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    /**
     * Must be called before printing; isDeviceConnectionActive, the CFDI print and the
     * inventory-cut waste lines use this device.
     */
    public void setDeviceP25(Device deviceP25) {
        this.deviceP25 = deviceP25;
    }

    public boolean isCopyReceipt() {
        return copyReceipt;
    }

    /**
     * Set before printing; the receipts read it when they build the copy marker.
     */
    public void setCopyReceipt(boolean copyReceipt) {
        this.copyReceipt = copyReceipt;
    }


    public boolean isCancelacion() {
        return isCancelacion;
    }

    /**
     * Set before printing; the card, payment, return and sale receipts read it to change their
     * titles.
     */
    public void setCancelacion(boolean isCancelacion) {
        this.isCancelacion = isCancelacion;
    }


	
}
