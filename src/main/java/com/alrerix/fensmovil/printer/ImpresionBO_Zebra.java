/*
 * Builds plain-text tickets and reports from session data, local DAOs and BO objects, and sends
 * them to the P25 Device through print, print2 and append. Nearly every public print method first
 * calls isDeviceConnectionActive, which also sets the device to the Zebra type; on failure it
 * shows a Toast and stops. The methods share mutable state set through the setters:
 * parent_activity, whose application context is cast to DatosSesion; deviceP25; copyReceipt; and
 * isCancelacion. printComprobanteVenta also rewrites noAgruparPorMarcas, which the detail helpers
 * read afterwards. Several methods send text in chunks separated by Thread.sleep, so they block
 * the calling thread for seconds.
 */
package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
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
import com.alrerix.sgfens.ws.response.WsItemSucursal;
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
import java.util.ArrayList;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.ws.GpWsResponse;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import java.math.BigDecimal;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds plain-text tickets and sends them to a P25 printer. Each line starts with two spaces and
 * ends with "\r\n". The device, context and brand flag are fields, so they must be set before any
 * print method runs.
 */
// Builds and prints visit and payment receipts on the P25 printer.
/*
 * Excerpt of the class ImpresionBO_Zebra. This part covers the printing of the
 * returns-and-exchanges and expenses reports, plus helpers that format addresses,
 * wrap long text and compute day boundaries. It uses the following member declared
 * elsewhere in the class:
 *
 * public boolean isDeviceConnectionActive()
 */
/*
 * Printer helper for Zebra-type receipt printers.
 */
@Deprecated
public class ImpresionBO_Zebra {    /**
     * This context must be set before printing. Its application context is cast to DatosSesion, so
     * any other application class throws ClassCastException.
     */
    private Context parent_activity = null;
    /**
     * Target of every print, print2 and append call. While it is null, isDeviceConnectionActive
     * returns false, so the methods that run that check stop before touching it.
     */
    private Device deviceP25 = null; //esta propiedad sera para enviar a imprimir

    /**
     * Printer-type codes. isDeviceConnectionActive passes TIPO_IMPRESORA_ZEBRA to the device on
     * every successful check.
     */
    public final static int TIPO_IMPRESORA_BLUE_BAMBOO = 1;
    public final static int TIPO_IMPRESORA_ZJIANG = 2;
    public final static int TIPO_IMPRESORA_ZEBRA = 3;

    /**
     * Chooses the "COPIA CLIENTE" or "ORIGINAL" legend on the card, quote, sale, return and
     * payment receipts. It keeps its value between prints until setCopyReceipt changes it, so a
     * caller printing an original after a copy must reset it.
     */
    private boolean copyReceipt = false;
    /**
     * Turns the titles of the card, sale, return and payment receipts into their cancellation
     * variants. On the card receipt it also suppresses the signature block and the promissory
     * text. The value persists until setCancelacion is called again.
     */
    private boolean isCancelacion = false;
    /**
     * Rewritten only inside printComprobanteVenta, from the TkMovilPorMarca permission, and only
     * when the permissions object is non-null; otherwise the previous value stays. When true, sale
     * lines are not grouped under brand headers, and agregarDetallePedido and
     * agregarDetallePedidoParcial append the brand in brackets to each product name instead.
     */
    private boolean noAgruparPorMarcas = false;
    /**
     * Replaced by a fresh instance in printComprobanteVentaDevolucion and
     * printReporteDevolucionesCambios before each use, so no state carries over between those
     * prints.
     */
    private DevolucionMovilBO devolucionMovilBO = null;
    /**
     * Holds the customer of the last ticket that printed one. Each receipt method reassigns it
     * before reading the name, so its previous value is never read.
     */
    private ClienteMovilBO clienteMovilBO = null;
    /**
     * Start of the inventory cut. printCorteInventario sets it from the first initial-inventory
     * row and uses it as the lower date bound of its order, return and merma queries. When that
     * list is empty it is not reassigned, and the merma query uses whatever value it held before.
     */
    Date fechaInvIn;

    /***
     * Determina si la impresora bluetooth se encuentra conectada
     * @return boolean
     */
    public boolean isDeviceConnectionActive(){
        // Starts false, so a missing device and an inactive connection both report not connected.
        boolean filer = false;
        if(deviceP25!= null){
            if(deviceP25.isConectionActive()){
                filer = true;
                // Side effect of the check: each time the connection is active, the device is told
                // it is a Zebra-type printer. Every print method that checks first therefore
                // prints in that mode.
                deviceP25.setTipoImpresora(TIPO_IMPRESORA_ZEBRA);
            }
        }
        return filer;
    }

    /***
     * Imprime el inventario inicial del vendedor
     */
    public void printInventarioInicial(){

        // Permissions are read before the connection check. Only getMostrarClaveProducto is used,
        // to decide whether the product code goes before each product name.
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }else{
            // The application object must be a DatosSesion; any other application class makes this
            // cast throw ClassCastException before any text is built.
            DatosSesion ds = (DatosSesion) parent_activity.getApplicationContext();

            ds.getDispositivoEmpleado().getTerminal_pin();
            /** Datos informativos de la empresa */
            WsItemSucursal datosEmpresa = ds.getDatosEmpresa();

            // Header lines here use only "\n" and start with one space. The asterisk line below
            // has no line break, so the uppercased title " INVENTARIO INICIAL" ends up on the same
            // line as the asterisks.
            String t = "\n -------------------------------\n";
            t+= "\n -------------------------------\n";
            t += " *********************\r\n";
            /** Mostrar Razon Social */
            if(ds.getDatosEmpresa().isPrintRazonSocial() == 1){
                t += " "+datosEmpresa.getRazonSocial().toUpperCase() + "\r\n";
            }
            /** Mostrar Nombre comercial */
            if(ds.getDatosEmpresa().isPrintNombreComercial() == 1){
                t += " "+datosEmpresa.getNombreComercial().toUpperCase() + "\r\n";
            }
            t += " *********************";
            t += " Inventario inicial\r\n".toUpperCase();

            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado()).getEmpleadoMovil();

            // The seller name is printed only when the employee row exists and all three name
            // parts are non-null; otherwise only "VENDEDOR: " is printed. The whole label is
            // uppercased and fitted to 31 characters with getExactString.
            t += "  "+StringManage.getExactString("VENDEDOR: "+(empleadoMovil!= null && empleadoMovil.getNombre() != null &&
                    empleadoMovil.getApellidoPaterno()!= null && empleadoMovil.getApellidoMaterno()!= null ?
                    empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " "+ empleadoMovil.getApellidoMaterno() : "").toUpperCase(), 31, ' ', 2) + "\r\n";
            try {
                // The registration date of the first initial-inventory row is taken as the
                // inventory date. Any exception is printed and swallowed, so the ticket still
                // prints without the "Fecha inv" line.
                List<InventarioInicialVendedorMovil> listInv = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
                if(listInv.size() > 0){
                    Date f = listInv.get(0).getFechaRegistro();
                    t+= "  Fecha inv: "+DateManage.dateTimeToHumanReadableString(f) + "\r\n";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Date fechaImpresion = new Date();
            t += "  Fecha imp.: "+DateManage.dateTimeToHumanReadableString(fechaImpresion) + "\r\n";
            t += "  *********************\r\n";
            t += "  Articulo                Cantidad\r\n";
            t += "  Descripcion" + "\r\n";
            t += "  *********************\r\n";
            ConceptoMovil concepto = null;
            try {
                ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                String condicion=" stock>0 ";

                conceptoMovilDaoImpl.findByDynamicWhere(condicion);

                // Each initial-inventory row becomes two ticket lines. Its concept is looked up by
                // server id, one query per row.
                List<InventarioInicialVendedorMovil> listInventario = new InventarioInicialMovilDaoImpl(parent_activity).findAll();

                if(listInventario.size()>0){
                    for(InventarioInicialVendedorMovil invMovil:listInventario){
                        // When no concept matches, getNombre throws inside the inner try before
                        // anything is appended. That row is skipped and the loop moves on to the
                        // next product.
                        concepto = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKeyServer("id_server_concepto=", invMovil.getIdConcepto());
                        try {
                            String nombre = concepto.getNombre();
                            if(permisoAplicacionMovil.getMostrarClaveProducto()== 1){
                                nombre = StringManage.getValidString(concepto.getClave()) + " " + nombre;
                            }

                            // The name column is fitted to 22 characters and the quantity to 6.
                            // For example, with codes enabled, clave "A1" and name "Refresco"
                            // become " A1 Refresco" padded to 22, followed by the quantity string,
                            // such as "24.0", in its 6-character column.
                            nombre =  StringManage.getExactString(" "+nombre, 22, ' ', 2);
                            t += "  "+ nombre+ " "+StringManage.getExactString(String.valueOf(invMovil.getCantidad()), 6, ' ', 1) + "\r\n";
                            // The description goes on its own line, fitted to 28 characters after
                            // one leading space.
                            t += " "+StringManage.getExactString(" "+concepto.getDescripcion(), 28, ' ', 2) + "\r\n";
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e1) {
                e1.printStackTrace();
            }
            t += "  *********************\r\n";
            t += "\r\n";
            t += "\r\n";
            t += "\r\n";
            t += "  __________________________\r\n";
            t += "        Firma cliente\r\n";
            t += "  Por medio de este comprobante acepto que el listado de productos, es el que se me ha sido otorgado por la empresa para su comercializacion" + "\r\n";
            // The whole ticket is built in memory and sent in a single print call, so the printer
            // receives nothing until every row has been read.
            deviceP25.print(t);
        }
    }

	
/**
 * Prints the inventory cut. For each initial-inventory product it prints the initial, moved, sold,
 * fit and final quantities, built from orders and returns since the inventory date. It then lists
 * returns with unfit units (merma) at the concept price and finishes with totals. The text
 * accumulates in one string, sent by the final print call.
 */
public  void printCorteInventario(){
		
		// The code and description permissions decide how each product label is built. If both are
		// off, product lines are printed as blank padded text.
		PermisoAplicacionMovil permisosAplicacion= new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
		
		if (!isDeviceConnectionActive()){
			Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		
		DatosSesion ds= (DatosSesion)parent_activity.getApplicationContext();
		
		ds.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal sucursal=ds.getDatosEmpresa();
		String impresion="";
		// Header layout matches the other tickets, except that the asterisk line before the title
		// has no line break, so " CORTE INVENTARIO" joins that line.
		if(ds.getDatosEmpresa().isPrintRazonSocial()==1)
			impresion+="  ********************\r\n" +
				"  "+sucursal.getRazonSocial().toUpperCase()+"\r\n"
				;
		else
			impresion+="  ********************\r\n"
			;

		if(ds.getDatosEmpresa().isPrintNombreComercial()==1)
			impresion+="  "+sucursal.getNombreComercial().toUpperCase()+"\r\n";


		impresion+="  *********************";

				impresion+="  Corte inventario\r\n".toUpperCase() ;

				impresion+="  *********************\r\n";

				EmpleadoMovil empleado =new EmpleadoMovilBO(parent_activity,ds.getIdEmpleado()).getEmpleadoMovil();
	
				String nombre_empleado="";
				
				if(empleado!=null){
					if(empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
						nombre_empleado+=empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
					
			
				}
			
				// The "\r\n" is passed inside the text given to getExactString, so it counts
				// toward the 31-character width together with the uppercased seller name.
				impresion+="  "+ StringManage.getExactString(("VENDEDOR: "+nombre_empleado).toUpperCase()+"\r\n",31,' ',2);

				try {
					List<InventarioInicialVendedorMovil> inv_inicial_list= new InventarioInicialMovilDaoImpl(parent_activity).findAll();
					if(inv_inicial_list.size()>0){
						InventarioInicialVendedorMovil i_inicial=inv_inicial_list.get(0);
						impresion+="  Fecha inv.: "+DateManage.dateTimeToHumanReadableString(i_inicial.getFechaRegistro())+"\r\n";
					}
		
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			impresion+="  Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date())+"\r\n";

			impresion+="  *********************\r\n"
				+"  ARTICULO\r\n";

			impresion+="  InvIn. Ent. Ven. InvAp. InvFin.\r\n"
			 +"  *********************\r\n";

			// A fixed 4-second pause on the calling thread before the data queries start.
			try {
			    Thread.sleep(4000);
			} catch(InterruptedException e) { e.printStackTrace();}
			
			//Inventario inicial registrado; la fecha del primero marca el inicio del corte
			List<InventarioInicialVendedorMovil> list= new InventarioInicialMovilDaoImpl(parent_activity).findAll();
			// Running totals over all products: units sold, sold value at the concept price, and
			// unfit units. They are printed in the TOTALES block at the end.
			double monto_total_vendido=0;
			double total_productos_vendidos=0;
			double total_productos_merma=0;
			
			if(list.size()>0){
				
				// The first row's registration date marks the start of the cut. Every later SQL
				// condition in this method uses it as the lower bound.
				fechaInvIn= list.get(0).getFechaRegistro();
				
				List<PedidoProductoMovil> list_ped_prod_total=new ArrayList<PedidoProductoMovil>();
				
				try {
					PedidoProductoMovilDaoImpl pedprodDaoImpl=new PedidoProductoMovilDaoImpl(parent_activity);
					// Lower date bound shared by the order sub-select of the grouped query below.
					String fecha_pedido_inv_inicial="fecha_pedido >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
				    // One row per id_server_concept, with cantidad, subtotal and cantidad_peso
				    // summed over non-return lines. The lines belong to orders with status 2 or 4
				    // (plus the estatus_original clause) placed since the inventory date. Columns
				    // outside the aggregates, including id_movil_pedido and cantidad_entregada,
				    // come from one row of each group, as SQLite does for bare columns.
				    String sql="SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion,"+ 
							" SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal',"+
							" estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso,"+
							" id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado, id_ped_prod_server, id_ped_prod_movil,"+
							" tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago" +
							" "+
							" FROM pedido_producto_movil "+
							" WHERE id_movil_pedido IN ( "+
							"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+fecha_pedido_inv_inicial+") "+
							"AND is_devolucion=0"+
							" GROUP BY id_server_concepto";

					
					// If the query fails, the exception is printed and the list stays empty, so
					// every product shows zero sold.
					list_ped_prod_total=pedprodDaoImpl.findByDynamicSelect(sql);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				for(InventarioInicialVendedorMovil inv_inicial: list){
					// Products whose concept is not found are skipped entirely. They print no
					// lines and add nothing to the totals.
					ConceptoMovil concepto=new ConceptoMovilBO(parent_activity).findByServerConcepto(inv_inicial.getIdConcepto());
					
					if(concepto!=null){
						String tmp_impresion_producto="";
						if(permisosAplicacion.getMostrarClaveProducto()==1)
							tmp_impresion_producto+=""+StringManage.getValidString(concepto.getClave());
						
						if(permisosAplicacion.getMostrarDesProducto()==1)
							tmp_impresion_producto+=" "+StringManage.getValidString(concepto.getDescripcion());
						
						// The label is fitted to 31 characters. With both permissions on, it reads
						// clave, a space, then the description.
						impresion+="  "+ StringManage.getExactString(tmp_impresion_producto,31,' ',2)+"\r\n";
						
						//sacamos las devoluciones que se hizo de productos del inventario inicial, asi como los cambios
						List<DevolucionMovil> dev_list= new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= "+concepto.getIdConcepto()+" or id_concepto_entregado="+concepto.getIdMovilConcepto()+") and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");
			
						// Per-product return counters: tmp1 sums apto plus noApto of normal
						// returns (type 1), tmp2 same-product exchanges, tmp3 exchanges where this
						// product was taken back, and tmp4 quantities handed out in exchanges.
						// netas_invfinal collects exactly the same amounts as tmp1. The return
						// list behind them matches either the concept id or the delivered mobile
						// id since the inventory date.
						double tmp1=0;//cantidad de dev tipo1
						double netas_invfinal=0;
						double tmp2=0;//cantidad de cambios entregados
						double tmp3=0;//cantidad de cambios ofertados
						double tmp4=0; //cantidad tota regresada
						
						//cantidad no apta (merma) regresada del producto
						double inv_apto=0;
						
						// With no returns, all counters stay zero and the product's final
						// inventory depends only on sales and deliveries.
						if(dev_list.size()>0){

							for(DevolucionMovil devolucion : dev_list){
								if(devolucion!=null){
									 Log.d(":::::::::","d "+devolucion.getIdConcepto()+" i "+inv_inicial.getIdConcepto());
								
									// Unfit units of returns of this same product, matched on
									// server concept id. The total is subtracted from invfin to
									// give the fourth printed column.
									if(inv_inicial.getIdConcepto()==devolucion.getIdConcepto()){//no apto regresado
										
										inv_apto+=devolucion.getNoApto();
										
									}
									// Exchanges (type 2). getIdConceptoEntregado is matched
									// against the mobile concept id and loaded with
									// findByPrimaryKey, while getIdConcepto is matched against
									// getIdConcepto. When this product was the one handed out,
									// tmp4 gains the quantity handed out. tmp2 gains apto plus
									// noApto only when the returned and handed-out items are the
									// same product. When this product was only taken back, tmp3
									// gains apto plus noApto.
									if(devolucion.getIdTipoDevolucion()==2){//buscamos las devoluciones con cambio
											//si es el ofertado en la seccion de cambio entregados
											if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto()){
												double cantidad=0;
												if(devolucion.getIdConcepto()==concepto.getIdConcepto()){
													if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto())
														cantidad=devolucion.getCantidadDevuelta();

													//Buscamos por concepto_entregado de devolucion para saber que id_concepto_db_principal es concepto entregado
													ConceptoMovil concepto_entregado=new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(devolucion.getIdConceptoEntregado());
													// concepto_entregado is dereferenced without a null
													// check, so the mobile id stored in the return must
													// exist in the concept table.
													if(devolucion.getIdConcepto()==concepto_entregado.getIdConcepto()){
														tmp2+=devolucion.getApto()+devolucion.getNoApto();//cantidad de cambios entregados
														cantidad=devolucion.getCantidadDevuelta();
														tmp4+=cantidad;
													}else{
														if(devolucion.getIdConcepto()==concepto.getIdConcepto())
															tmp3+=devolucion.getApto()+devolucion.getNoApto();//cantidad de cambios ofertados	
														if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto()){
															
															cantidad=devolucion.getCantidadDevuelta();
															tmp4+=cantidad;
														}
													}
													
												}else{
													if(devolucion.getIdConcepto()==concepto.getIdConcepto())
														tmp3+=devolucion.getApto()+devolucion.getNoApto();//cantidad de cambios ofertados	
													if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto()){
														
														cantidad=devolucion.getCantidadDevuelta();
														tmp4+=cantidad;
													}
												}
												
											}else{
													if(devolucion.getIdConcepto()==concepto.getIdConcepto())
														tmp3+=devolucion.getApto()+devolucion.getNoApto();//cantidad de cambios ofertados	
													if(devolucion.getIdConceptoEntregado()== concepto.getIdMovilConcepto()){
														
														double cantidad=devolucion.getCantidadDevuelta();
														tmp4+=cantidad;
													}
												
											}
									}
								
									
									//Condicion para hacer calculos para devoluciones tipo 1, devolucion normal
									if(devolucion.getIdTipoDevolucion()==1){
										// Normal returns count only for the same concept id. They
										// add apto plus noApto to both tmp1 and netas_invfinal, so
										// the returned units are added back to the final
										// inventory.
										if(devolucion.getIdConcepto()==concepto.getIdConcepto()){
											tmp1+=devolucion.getApto()+devolucion.getNoApto();//cantidad de dev tipo1
											netas_invfinal+=devolucion.getApto()+devolucion.getNoApto();;
										}
									}
									
									//devoluciones de productos entregados en cambios
									if(devolucion.getIdConceptoEntregado()== inv_inicial.getIdConcepto()){
										double cantidad=devolucion.getCantidadDevuelta();
									}
										
								}
							}
						}

						// invfin is computed once per product from the counters below. entregadas
						// sums delivered quantities that are still pending settlement.
						double invfin=0;
						// entregadas is a double, so fractional delivered quantities are
						// kept.
						double entregadas=0;//entregadas son las q se tienena flujo
						double vendidas=0;

							//cantidad vendida del producto segun los pedidos entregados o con entrega registrada
							for(PedidoProductoMovil p: list_ped_prod_total){
								Log.d(":::::::::::","vend "+p.getIdServerConcepto()+" act "+inv_inicial.getIdConcepto());
								// vendidas is assigned, not accumulated, so the last matching row
								// wins. The GROUP BY yields one row per concept. The status of the
								// order referenced by that row decides the source: status 2 takes
								// the summed cantidad, status 4 takes that row's
								// cantidad_entregada.
								if(p.getIdServerConcepto()==inv_inicial.getIdConcepto()){
									// The order is loaded by the group's representative
									// id_movil_pedido. A missing order would make
									// getIdEstatusPedido throw.
									PedidoMovil ped= new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(p.getIdMovilPedido());
									Log.d(":::::::::::","cantidad "+p.getCantidad()+" entregada "+p.getCantidadEntregada());
									if(ped.getIdEstatusPedido()==2)
										vendidas=p.getCantidad();
									else if(ped.getIdEstatusPedido()==4)
										vendidas=p.getCantidadEntregada();
								}
							}
							Log.d(":::::::","Aquui");
							
							//obtenemos el total de todos los pedido productos que han sido entregados, esto para saber el valor real de entregados, esto se toma de la tabla pedido_producto_movil
							List<PedidoProductoMovil> list_pedido_movil = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="+inv_inicial.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"';");
							
							//se validan los pedidos con estatus de ntregados, para obtener su cantidad real entregada
							for(PedidoProductoMovil pedpro: list_pedido_movil){
								// Only lines with estatus 1 whose order has status 2 add their
								// cantidad_entregada. The list covers every delivery of this
								// product since the inventory date, one query per product, with
								// one order lookup per line.
								if(pedpro.getEstatus()==1){
									//verificamos que el pedido al que pertenece sea el que tiene estatus 2 entregado, 
									PedidoMovil pedmovil=new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pedpro.getIdMovilPedido());
									//si el pedido tiene estatus entregado
									if(pedmovil.getIdEstatusPedido()==2)
										entregadas+=pedpro.getCantidadEntregada();
								}
							}

							Log.d(":::::::::::"," vendido: "+vendidas+" total regresado "+tmp4);
							//inventario final = inicial - (vendidas + regresadas) - entregadas + devoluciones normales y cambios
							double dev_inv_ap=vendidas+tmp4;
							// Example: initial 50, vendidas 10, tmp4 2, entregadas 3,
							// netas_invfinal 1, tmp2 1, tmp3 0 gives invfin = (50 - 12 - 3) + 1 +
							// 1 + 0 = 37. With inv_apto 2, the row prints 50, 15, 10, 35, 37.
							invfin=  ((inv_inicial.getCantidad()-(vendidas+tmp4)) - entregadas) +netas_invfinal+tmp2+tmp3;
							
							// Columns follow the header InvIn., Ent., Ven., InvAp., InvFin. Each
							// is formatted by Converter and fitted to 6 characters, separated by
							// three spaces.
							impresion+= "  "
										 +StringManage.getExactString(Converter.doubleToStringFormatMexico(inv_inicial.getCantidad()),6,' ',2)+"   "
											 +StringManage.getExactString(Converter.doubleToStringFormatMexico(dev_inv_ap+entregadas),6,' ',2)+"   "
										 +StringManage.getExactString(Converter.doubleToStringFormatMexico(vendidas),6,' ',2)+"   "
										 +StringManage.getExactString(Converter.doubleToStringFormatMexico(invfin-inv_apto),6,' ',2)+"   "//el no apto no se incluye en inventario apto
										 +StringManage.getExactString(Converter.doubleToStringFormatMexico(invfin),6,' ',2)+" \r\n";
							
							// Second row per product: normal returns (tmp1), same-product
							// exchanges (tmp2) and exchanges where this product was taken back
							// (tmp3).
							impresion+= "  Dev    Camb M    Camb Dif\r\n";
							impresion+= " "+StringManage.getExactString(Converter.doubleToStringFormatMexico(tmp1),8,' ',2)+"   "
																	+StringManage.getExactString(Converter.doubleToStringFormatMexico(tmp2),7,' ',2)+"   "
																	+StringManage.getExactString(Converter.doubleToStringFormatMexico(tmp3),8,' ',2)+" \r\n";
								
							impresion+="  ----------\r\n";
						
						try {
							
							// print2 takes no text here, and the product block stays in impresion
							// until the final print. Each product adds a 2-second pause, so 20
							// products wait 40 seconds plus the queries.
							deviceP25.print2();
							
						    Thread.sleep(2000);
							
						} catch (InterruptedException e) { e.printStackTrace();}
						
						//acumulamos el total vendido y el total de las ventas
						total_productos_vendidos+=vendidas;
						// The sold value uses the concept's current price, not the price stored on
						// the order lines.
						monto_total_vendido+=(vendidas*concepto.getPrecio());
					
					}

						
				}
				
			}
			
			// The merma section lists returns with unfit units since the same inventory date. It
			// is built even when the initial-inventory list was empty.
			impresion+="  *********************\r\n"
 					+"  MERMA\r\n"
 					+"  *********************\r\n";

 			impresion+="  ARTICULO\r\n";
 			impresion+="  Cantidad     Precio     Total\r\n"
 					+"  *********************\r\n";

 			
 			 // Another 4-second pause before the merma query, after a print2 call without text.
 			 try {
 				deviceP25.print2();
				   Thread.sleep(4000);
 				} catch(InterruptedException e) { e.printStackTrace();}
 			
 			double monto_total_merma=0;
 			// The rows are not grouped, so a product returned unfit three times appears three
 			// times, each with its own quantity and value.
 			List<DevolucionMovil> dev_list= new DevolucionMovilDaoImpl(parent_activity).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");
 			if(dev_list.size()>0){
 				
 				for(DevolucionMovil dev: dev_list){
 					if(dev!=null){
 						// The concept is looked up by the return's server concept id and
 						// dereferenced without a null check, so every unfit return must reference
 						// an existing concept.
 						ConceptoMovil con=new ConceptoMovilBO(parent_activity).findByServerConcepto(dev.getIdConcepto());
 						
 						String tmp_impresion_producto="";
 						if(permisosAplicacion.getMostrarClaveProducto()==1)
 							tmp_impresion_producto+=""+StringManage.getValidString(con.getClave());
 						
 						if(permisosAplicacion.getMostrarDesProducto()==1)
 							tmp_impresion_producto+=" "+StringManage.getValidString(con.getDescripcion());
 						
 						impresion+="  "+ StringManage.getExactString(tmp_impresion_producto,31,' ',2)+"\r\n";
 						
 						// Example: noApto 3 at price 12.50 adds 3 units and 37.50 to the merma
 						// totals. The row prints "3.00", "$12.50" and "$37.50", each in a
 						// 10-character field, assuming Converter uses two decimals.
 						total_productos_merma+=dev.getNoApto();
 						monto_total_merma+=dev.getNoApto()*con.getPrecio();
 						impresion+="  "+StringManage.getExactString(Converter.doubleToStringFormatMexico(dev.getNoApto()),10,' ',2)
							 	+"   "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(con.getPrecio()),10,' ',2)
						 		+"   "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(dev.getNoApto()*con.getPrecio()),10,' ',2)+" \r\n";
 						
 						// Each merma row adds a 4-second pause after print2.
 						try {
							deviceP25.print2();
							   Thread.sleep(4000);
						} catch(InterruptedException e) { e.printStackTrace();}
						
 					}
 				}
 				
 			}
 			
 			impresion+="  *********************\r\n";

			impresion+="  TOTALES\r\n";

			impresion+="  *********************\r\n";

			// Totals use Converter's rounding variant, while the per-row values above use the
			// plain format.
			impresion+="  Productos vendidos: "+ Converter.doubleToStringFormatMexicoRound(total_productos_vendidos)+"\r\n";

			impresion+="  Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexicoRound(monto_total_vendido)+"\r\n";

			impresion+="  Productos merma: "+ Converter.doubleToStringFormatMexicoRound(total_productos_merma)+"\r\n";

			impresion+="  Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexicoRound(monto_total_merma)+"\r\n";
			
			// The only call that sends text, so the whole cut prints at once after all pauses and
			// queries.
			deviceP25.print(impresion);

	}
	
    
    
    /**
     * Metodo para enviar a impresion en las Impresoras Zebra P25 Venta con Tarjeta de Debito o Credito
     */
    public void printReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto) {
    	// Disconnected printers get a Toast and nothing else. No text is built.
    	if( ! isDeviceConnectionActive() ){
    		Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	String destinoOriginal = "";
    	String textoSalida = "";
    	DatosSesion session = ((DatosSesion) parent_activity.getApplicationContext());
    	// The terminal pin is printed in brackets on every card receipt, even when empty.
    	String nombreTerminal_pin = session.getDispositivoEmpleado().getTerminal_pin();
    	WsItemSucursal datosEmpresa = session.getDatosEmpresa();
    	
    	
		
    	//Razon Social y Nombre Comercial
		if(session.getDatosEmpresa().isPrintRazonSocial() == 1){
			
			// Company header: asterisks, the razon social when enabled, the nombre comercial when
			// enabled, and asterisks again. The razon social is not uppercased here, unlike the
			// inventory tickets.
			textoSalida += "  *********************\r\n";		
			textoSalida += "  "+datosEmpresa.getRazonSocial()+"\r\n";
						
		}else{
			textoSalida += "  *********************\r\n";
		}
			
		if(session.getDatosEmpresa().isPrintNombreComercial() == 1){
			textoSalida += "  "+datosEmpresa.getNombreComercial()+"\r\n";
		}
			
		textoSalida += "  *********************\r\n";
		
		//Fecha de Impresion
		textoSalida += "  Fecha imp. "+DateManage.dateTimeToHumanReadableString(new Date())+"\r\n";
		
		//Tipo de operacion
		if(isCancelacion){
			// The title is CANCELACION or VENTA according to isCancelacion, whatever the payment
			// result.
			textoSalida += "  CANCELACION"+"\r\n";	
		}else{
			textoSalida += "  VENTA"+"\r\n";
		}
			
		//Direccion de Empresa
	    textoSalida += getDireccionCompuesta(datosEmpresa.getUbicacionFiscal())+"\r\n";	    
	    
	    //Terminal
	    textoSalida += "\n";
	    // The "\n" appended just before leaves a blank line between the address and the terminal
	    // line.
	    textoSalida += "  Terminal ["+nombreTerminal_pin+"]\r\n";	  
	    
	    	    
		//Leyenda de destino original del comprobante
		destinoOriginal = (copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");
		// The legend comes from copyReceipt, set by the caller before each of the two prints.
		textoSalida += "  "+destinoOriginal+"\r\n";
	
		
		///datos particulares de la tarjeta bancaria
	
		
		//Numero tarjeta
				textoSalida += "  NUMERO DE TARJETA" +"\n";
				// The printable card number goes out as returned by the DTO, without the two-space
				// indent used by other lines.
				textoSalida += bancoOperacionMovilDto.getPrintableCardNumber() +"\r\n";
				
				//Banco
				textoSalida += "  "+bancoOperacionMovilDto.getBancoOperIssuingBank()+" "+StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType())+"\r\n";
				
				//Status Aprobada o Declinada
				if(  resultadoPagoDto.isAprobado() ){
					//cobro Aprobado
					textoSalida += "  APROBADA "+"\r\n";
					
					//Autorizacion
					textoSalida += "  AUT: "+bancoOperacionMovilDto.getBancoAuth()+"\r\n";
					//orden id banco
					textoSalida += "  OPER: "+bancoOperacionMovilDto.getBancoOrderId()+"\r\n";
					
					// EMV fields pass through getValidString, so they print as given. The
					// authorization and order id lines above are concatenated directly.
					textoSalida += "  ARQC: "+StringManage.getValidString(bancoOperacionMovilDto.getDataArqc())+"\r\n";
					textoSalida += "  AID: "+StringManage.getValidString(bancoOperacionMovilDto.getDataAid())+"\r\n";
					textoSalida += "  TSI: "+StringManage.getValidString(bancoOperacionMovilDto.getDataTsi())+"\r\n";
					textoSalida += "  REF: "+StringManage.getValidString(bancoOperacionMovilDto.getDataRef())+"\r\n";
					
				}else{
					
					//caso Cobro declinado
					textoSalida += "  DECLINADA "+"\r\n";
					
					//Mensaje de declinacion o pago por el banco
					textoSalida += "  "+StringManage.getValidString(resultadoPagoDto.getProcReturnMsg())+" \r\n";
					// A null error code prints as an empty value after "CcErrCode: ".
					textoSalida += "  CcErrCode: "+((resultadoPagoDto.getCcErrCode() != null ) ? resultadoPagoDto.getCcErrCode() : "" )+" \r\n";
							
				}
				
				//Importe del Cobro Total Ventas
				textoSalida += "  IMPORTE: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+bancoOperacionMovilDto.getTotal_stringVal()+"\r\n";
				
					//Fecha Banco
					textoSalida += "  "+bancoOperacionMovilDto.getBancoOperFecha()+"\r\n";
					
					
                   //si es aprobada una venta con tarjeta, se imprime: espacio para firma, nombre del cliente
					if( ! isCancelacion && resultadoPagoDto.isAprobado() ){
							
							//imprimir espacio para firma
							textoSalida += "\n\n";
												
							// The signature block, cardholder name and both legal paragraphs
							// appear only for an approved sale that is not a cancellation. The two
							// halves of each paragraph are joined without a line break between
							// them.
							textoSalida += "  FIRMA__________________"+"\r\n";
							
							//imprimir nombre del cliente
							textoSalida += "  "+StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular())+"\r\n";
							
							textoSalida += "  Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de credito cuyo número aparece en este titulo, el importe del mismo,";
							textoSalida += "  bajo los terminos y condiciones establecidos en el contrato de apertura de credito que tenga celebrado con la misma sociedad.\r\n";
							
							textoSalida += "  En caso de operaciones con tarjeta de debito expresamente reconozco y acepto que este recibo es el comprobante de la operacion realizada, misma que se consigna en el anverso y ";
							textoSalida += " tendra pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificacion personal como firma electronica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.\r\n";
						}

					
					
					
				
					
				
		//Link de pie de página
		textoSalida += "  "+parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
		
		
		// The full card receipt, including the footer link resource, is sent in one print call.
		deviceP25.print(textoSalida);
    	
    }
    
    
    
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO ){
    	
    	// getCotizacionMovil runs before any check, so the BO argument itself must not be null. A
    	// null quote shows a Toast and returns before the connection check.
    	CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();
    	String textoSalida = "";
    	
    	if(cotizacionMovil == null){
    		Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	if( ! isDeviceConnectionActive() ){
    		Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	String destinoOriginal = "";
    	String nombreCliente = "";
    	DatosSesion session = ((DatosSesion) parent_activity.getApplicationContext());
    	String nombreTerminal_pin = session.getDispositivoEmpleado().getTerminal_pin();
    	WsItemSucursal datosEmpresa = session.getDatosEmpresa();
    	
		//Razon Social y Nombre Comercial
		if(session.getDatosEmpresa().isPrintRazonSocial() == 1){
			// Same company header as the card receipt, followed by the uppercased fiscal address
			// from getDireccionCompuesta.
			textoSalida += "  *********************\r\n";	
			textoSalida += "  "+datosEmpresa.getRazonSocial()+"\r\n";
		}else{
			textoSalida += "  *********************\r\n";
		}
			
		if(session.getDatosEmpresa().isPrintNombreComercial() == 1){
			textoSalida += "  "+datosEmpresa.getNombreComercial()+"\r\n";
		}
			
		textoSalida += "  *********************\r\n";
			
		//Direccion de Empresa
	    textoSalida += "  "+getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase()+" \r\n";
	    
	    
        //TITULO/ENCABEZADO: FOLIO COTIZACION
		textoSalida += "  "+("Comprobante COTIZACION").toUpperCase()+"\r\n";
		
	    //Manejo del IdCliente
		clienteMovilBO = new ClienteMovilBO(parent_activity,cotizacionMovilBO.getCotizacionMovil().getIdCliente());
		
		AdministracionMovilDaoImpl daoImp = new AdministracionMovilDaoImpl( getParent_activity() );
		// An admin setting of 1 prints the customer's razon social; any other value prints first
		// name plus both surnames, each passed through getValidString.
		int permisoImprimirDatosCliente = daoImp.getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::------------:::::", "Permiso impresion "+permisoImprimirDatosCliente);
		if(permisoImprimirDatosCliente==1){
			Log.d(":::::-----:::::", "Se imprime la razon social" );
			// getClienteMovil is dereferenced without a null check here, so the quote's customer
			// id must resolve to a stored customer.
			nombreCliente =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) ;
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente" );
			nombreCliente =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
					  + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
					  + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}
		
		//NOMBRE DE CLIENTE		
		textoSalida += "  "+("CLIENTE: " + nombreCliente).toUpperCase()+"\r\n";
		
		//Terminal
		if(!nombreTerminal_pin.trim().equals("")){
		  
		  textoSalida += "\n";

		  // The terminal line, preceded by a blank line, is added only when the pin is not blank.
		  // trim requires the pin to be non-null.
		  textoSalida += "  "+("Terminal [").toUpperCase()+nombreTerminal_pin+"]\r\n";
		}

      
          //Leyenda de destino original del comprobante
          destinoOriginal = (copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");
          textoSalida += "  "+destinoOriginal+"\r\n";
          
        //Nombre vendedor
    	EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,session.getIdEmpleado());
    	EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
    	String nombreVendedor="";
    	if (empleadoMovil != null && 
    			empleadoMovil.getNombre() != null && 
    			empleadoMovil.getApellidoPaterno() != null && 
    			empleadoMovil.getApellidoMaterno() != null) {
  			nombreVendedor =
  					empleadoMovil.getNombre() + " " +
  					empleadoMovil.getApellidoPaterno() + " " +
  					empleadoMovil.getApellidoMaterno();
    	}
    	// "\n" is included inside the 31-character field, then "\r\n" follows, so the seller line
    	// ends with two line breaks.
    	textoSalida += "  "+ StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31,' ',2)+"\r\n";
		
        //Fecha Cotizacion
    	Date fechaCotizacion = cotizacionMovil.getFechaCotizacion() != null ? cotizacionMovil.getFechaCotizacion() : new Date();
		textoSalida += "  "+("Fecha/Hora: ").toUpperCase()+DateManage.dateTimeToHumanReadableString( fechaCotizacion )+" \r\n";
				
		
		//Fecha de Impresion
		textoSalida += "  Fecha imp."+DateManage.dateTimeToHumanReadableString( new Date())+"\r\n";
			
			
		 //Folio Movil
		 textoSalida += "  "+("Folio Movil: ").toUpperCase()+cotizacionMovil.getFolioMovilCotizacion()+"\r\n";
			
		 //Folio Servidor
		 if(cotizacionMovil.getFolioCotizacion() != null && ! StringManage.getValidString( cotizacionMovil.getFolioCotizacion() ).equals("") ){
		 // The server folio line is added only when the quote has a non-empty server folio, for
		 // example after it has been synced.
		 textoSalida += "  "+("Folio Servidor: ").toUpperCase()+cotizacionMovil.getFolioCotizacion()+"\r\n";
		 }
			
			
			
			// The header up to the column titles is sent immediately and the buffer cleared. Each
			// brand header and item line below is sent with its own print call.
			textoSalida += " ARTICULO              IMPORTE"+"\r\n";//encabezado de tabla
			deviceP25.print(textoSalida);
			textoSalida = "";
			
			List<String> listaMarcasByCotizacion = cotizacionMovilBO.getListaMarcasByCotizacion();
			List<CotizacionProductoMovil> detallesByCotizacion = cotizacionMovilBO.getDetallesByCotizacion();
			String nombreMarca = "";
			
			// With brands: for each brand a header is printed, then every detail is scanned and
			// printed when its concept's brand equals the brand ignoring case and surrounding
			// spaces. Details whose concept is missing or whose brand is not in the list are not
			// printed. A brand listed twice prints its products twice.
			if(listaMarcasByCotizacion.size() > 0 ){
				//si existe al menos una marca:
				//para cada marca encontrada, se recorre la lista de detalles de cotizacion
				// si coincide la marca, se agregan los detalles
				
				for (String marca : listaMarcasByCotizacion) {
					
					//si no hay especificada marca, colocamos "Sin marca" para los productos registrados sin marca
					nombreMarca =   (marca.trim().length() > 0 ) ? ("[ "+marca.toUpperCase()+" ]") : ("[Sin marca]");
					
					 // Brand header layout: two spaces, then "\n" padded in a 7-character field,
					 // so the bracketed name starts on the next line. Then two spaces, the name in
					 // 14 characters, a space and 9 blank characters.
					 textoSalida +=	"  ";
 
		        	  //agregamos espacios para colocar la tabla con columnas (3 columnas, se va dando espacio para lo demas)
		        	  textoSalida += StringManage.getExactString("\n", 7, ' ',1);// CANT
		        	  
		        	  textoSalida += "  ";
		        	  textoSalida += StringManage.getExactString(nombreMarca, 14, ' ',2); // ART
		        	  textoSalida += " ";
		        	  textoSalida += StringManage.getExactString("", 9, ' ',1);// IMP
		        	  
					
					textoSalida += "\r\n";
					
					deviceP25.print(textoSalida);
					textoSalida = "";
					//recorremos detalles de cotizacion para encontrar a los productos que pertenecen a la marca
					for (CotizacionProductoMovil cotizacionProductoMovil : detallesByCotizacion) {
						// One concept lookup per detail per brand, so 3 brands and 10 details make
						// 30 lookups.
						ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
						ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto( cotizacionProductoMovil.getIdServerConcepto());
						
						if(conceptoMovil!=null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase( marca.trim() ) ){
							//si el concepto tiene coincidencia con la marca del grupo, entonces le agregamos sus detalles
							agregarDetalleCotizacion(cotizacionProductoMovil);
						}
					}
					
					
				}
				
			}else{
				
				//si no hay marcas entonces solo agregamos los detalles sin restriccion de encontrar coincidencias en marcas
				for (CotizacionProductoMovil cotizacionProductoMovil : detallesByCotizacion) {
					// Without brands, every detail is printed in list order.
					agregarDetalleCotizacion(cotizacionProductoMovil);
				}
				
			}
			
		
				//FORMATEO de SUBTOTAL -IVA  - TOTAL
				String subTotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
				// Totals are formatted before padding so their string lengths drive the alignment.
				String total = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
				
        	  
	      		int maxDigitos=5;
				// Example: total "1,234.50" has 8 characters, so maxDigitos becomes 10 and a
				// subtotal of "1,100.00" is padded to " 1,100.00" plus one more space, 10 in all.
				if(total.length()>5){ maxDigitos=10; }
				
				
				//acomodo y espaciamiento		  
				for( int i = subTotal.length() ; i < maxDigitos; i++){
				// Left-pads the subtotal with spaces up to maxDigitos.
				subTotal = ' '+subTotal;
				}
				
				
			
							
			textoSalida += "  "+"Subtotal: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+subTotal+"\r\n";
			// Quotes always print IVA as 0.00. The loop starts at 4, the length of "0.00", and
			// pads it to maxDigitos.
			String iva = "0.00";
			
			//acomodo y espaciamiento		  
			for( int i = 4 ; i < maxDigitos; i++){
				iva = ' '+iva;
			 }
			  
			textoSalida += "  "+"IVA: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+iva+"\r\n";
		
			 
			 //acomodo y espaciamiento		  
				for( int i = total.length() ; i < (maxDigitos-3); i++){
				// The total is padded only up to maxDigitos - 3. Example: total "100.00" gives
				// maxDigitos 10 and pads to " 100.00", seven characters. A total of "1,234.50"
				// already exceeds 7 and is left as is.
				total = ' '+total;
				}
			
			textoSalida += "  "+"TOTAL: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+total+"\r\n";
			
			//ESPACIO LIBRE PARA FIRMA
			textoSalida += "  "+"FIRMA DEL CLIENTE"+"\r\n";
			
			
			//Link de pie de página
			textoSalida += "  "+parent_activity.getResources().getText(R.string.recibo_footer_link).toString()+"\r\n";
			
	      
// Sends the totals, signature label and footer link as the last chunk.
deviceP25.print(textoSalida);
   
    }//Fin metodo printComprobanteCotizacion

    /**
     * Imprime el comprobante de venta seun se hbaya realizado
     * @param pedidoMovilBO
     * @param cobranzaInicialDto
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO,  CobranzaAbonoMovil cobranzaInicialDto){

        // A null order shows a Toast and stops before the connection check. The BO argument itself
        // must not be null.
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        if(pedidoMovil == null){
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }        
        if(!isDeviceConnectionActive()){
            Log.d("::::::::::::::", "printComprobanteVenta: " + "La impresora esta desconectada o no esta configurada correctamente");
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        /*Obtengo la applicacion para accesar a los datos de session*/
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();	
        
        /******** ENCABEZADO EMPRESA *********************************************/
        String recibo = "";
        // The sale receipt prints the first asterisk line unconditionally and then the optional
        // razon social, unlike the other receipts, which print it inside the if/else.
        recibo += "  *********************\r\n";

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            recibo += "  " + datosEmpresa.getRazonSocial() + "\r\n";
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            recibo += "  " + datosEmpresa.getNombreComercial() + "\r\n";
        }

        recibo += "  *********************\r\n";
        recibo += "  " + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase()+ "\r\n";

        /* ENCABEZADOS ---------------------------------------------------------------------*/       

        /*Encabezados*/
        if(isCancelacion){
            // Title precedence: cancellation first, then order status 1 PEDIDO, 4 VENTA PARCIAL, 5
            // or 6 CONSIGNACION, anything else VENTA.
            recibo += "  Comprobante CANCELACION".toUpperCase() + "\r\n";
        }else if(pedidoMovil.getIdEstatusPedido() == 1){
            recibo += "  PEDIDO" + "\r\n";
        } else if(pedidoMovil.getIdEstatusPedido() == 4){
            recibo += "  VENTA PARCIAL".toUpperCase() + "\r\n";
        } else if(pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6){
            recibo += "  Comprobante CONSIGNACION".toUpperCase() + "\r\n";
        } else {
            recibo += "  Comprobante VENTA".toUpperCase() + "\r\n";
        }
        // Loads the order's customer into the shared field. A missing customer is handled below
        // with a generic name.
        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        
        /*Datos del Cliente*/
        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        int tipoImpresionDatosTicket = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion " + tipoImpresionDatosTicket);
       
        // Fallback when no customer row is found. The leading space matches the composite name
        // built below, which also starts with a space.
        String nombreClienteImprimir = " CLIENTE GENERICO";
        if(tipoImpresionDatosTicket == 1){ /*Imprimir razon social*/
        	Log.d(":::::-----:::::", "Se imprime la razon social");
            if(clienteMovilBO.getClienteMovil() != null)
                nombreClienteImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }else{ /*Imprimir nombre compuesto de cliente*/
        	Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            if(clienteMovilBO.getClienteMovil() != null)
                nombreClienteImprimir = " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                                          + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                                          + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        
        recibo += "  CLIENTE: " + nombreClienteImprimir.toUpperCase() + "\r\n";
        // The nombre comercial line is printed even when the customer is missing, with
        // getValidString given null.
        recibo += "  "+StringManage.getValidString(clienteMovilBO.getClienteMovil() != null ? clienteMovilBO.getClienteMovil().getNombreComercial() : null) + "\r\n";

        /*Imprimir el pin del celular*/
        if(!terminal_pin.trim().equals(""))
            recibo += "\n  Terminal [".toUpperCase()+terminal_pin+"]\r\n";

        /*Copia al cliente*/
        recibo += "  " + ( copyReceipt ?	"  COPIA CLIENTE" : "  ORIGINAL" )  + "\r\n";

        /*Datos del empleado*/
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        // Seller line with the same 31-character fitting and embedded "\n" as the quote. Here the
        // label itself starts with two spaces inside the field.
        recibo += "  " + StringManage.getExactString( "  VENDEDOR: " + (empleadoMovil !=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null ? empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "").toUpperCase()+"\n", 31, ' ', 2) + "\r\n";                
        // Uses the order date when present, otherwise the time of printing.
        recibo += "  Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()) +" "+"\r\n";
        recibo += "  Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";

        /*Numero de lote*/        
        String lote = StringManage.getValidString(pedidoMovil.getNumeroLote());
        // The lot line appears only when the order has a non-blank lot number.
        if(!lote.trim().equals("")){
            recibo += "  LOTE: "+lote+"\r\n";
        }
 
        recibo += "  Folio Movil: ".toUpperCase()+pedidoMovil.getFolioPedidoMovil() + "\r\n";
        if(!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")){

            recibo += "  Folio Servidor: ".toUpperCase()+pedidoMovil.getFolioPedido() + "\r\n";
        }
        
        /* MOSTRAR INFORMACION ADICIONAL SEGUN LOS PERMISOS DE LA APLICACION*/
        if(permisoAplicacionMovil !=null){
        	
        	// This is where the brand-grouping flag is refreshed. It stays stale when the
        	// permissions object is null, and the helpers called below read it.
        	noAgruparPorMarcas =  permisoAplicacionMovil.getTkMovilPorMarca() == 1 ? true : false;
        	
            if(permisoAplicacionMovil.getTkMovilMostrarZona() == 1){
                // Shows the region name, or "1" when none is configured.
                recibo += "  Ruta/Zona: "+ (StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()) : "1") +"\r\n";
            }
            /*Se imprime el folio movil generado*/
            if(permisoAplicacionMovil.getTkMovilMostrarFolio() == 1){
                // Shows the employee-generated mobile folio, or "-" when empty.
                recibo += "  Folio Interno: "+ (StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-") +"\r\n";
            }
        }

        /*Imprimir el metodo de pago*/
        if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
            // The payment method block is skipped for consignment orders (status 5 or 6).
            recibo += "\n  Metodo Pago: ".toUpperCase()+"\r\n";

            List<CobranzaAbonoMovil> cobranzas = pedidoMovilBO.getAbonosByVenta();
            // Resolution order: the abono passed in wins; without it, a credit sale means method
            // 4; otherwise the first abono of the sale is used. Example: no abono passed, not on
            // credit, one cash abono, so metodoPago becomes 2.
            CobranzaAbonoMovil cobranzaPrincipal = cobranzaInicialDto;
            int metodoPago = 0;
            if(cobranzaPrincipal == null){
                if(pedidoMovil.getVentaCredito() == 1){
                    metodoPago = 4;
                }else{
                    if(cobranzas.size() > 0){
                        cobranzaPrincipal = cobranzas.get(0);
                    }
                }
            }
            // When no method was set above, it comes from the chosen abono, or 0 if there is none.
            if(metodoPago <= 0){
                if(cobranzaPrincipal != null){
                    metodoPago = cobranzaPrincipal.getIdCobranzaMetodoPago();
                }else{
                    metodoPago = 0;
                }
            
            }
            
            // The try only wraps a log call. The ternary already covers a null abono, so
            // metodoPago keeps the value resolved above.
            try{
                Log.d("::::::::::::::::", "5 "+metodoPago+" - "+(cobranzaPrincipal != null ? cobranzaPrincipal.getIdCobranzaMetodoPago() : ""));
            }catch(Exception ex){   
                metodoPago = 0;
            }

            // Only codes 4, 3 and 2 have their own text. Any other code, including 1, prints "NO
            // IDENTIFICADO".
            switch(metodoPago){
                case 4:
                    recibo += "  "+VentaBO.METODO_PAGO_CREDITO_STR+"\r\n";

                    recibo += "\n  Fecha compromiso pago:" + "\r\n";
                    // The committed payment date prints without a time.
                    recibo += "  " + DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago())+"\r\n";
                    break;

                case 3:
                    recibo += "  "+VentaBO.METODO_PAGO_DOCUMENTO_STR+"\r\n";

                    recibo += "\n  No./Identificador Doc.:" + "\r\n";
                    // The document identifier comes from the chosen abono, or an empty line when
                    // there is none.
                    recibo += "  " + (cobranzaPrincipal != null ? cobranzaPrincipal.getIdentificadorOperacion() : "") + "\r\n";
                    break;

                case 2:
                    recibo += "  "+VentaBO.METODO_PAGO_EFECTIVO_STR+"\r\n";
                    break;

                default:
                    recibo += "  NO IDENTIFICADO"+"\r\n";
                    break;
            }
            
        }

        // Details, taxes and brand list are read once and reused by every section below.
        List<PedidoProductoMovil> detallePedido = pedidoMovilBO.getDetallesByVenta();
        List<PedidoImpuestoMovil> impuestosPedido = pedidoMovilBO.getImpuestosByVenta();

        /*Obtener la lista de marcas a mostrar*/
        List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();
        
        // Column header appended last, so it goes out with the header chunk.
        recibo += " ARTICULO              IMPORTE\r\n";

        // The header is sent first, then a 1-second pause. Every item line below is sent by its
        // own print call with a further 2-second pause in the helpers.
        try {
            /*Imprime lo que hay en el buffer actualmente, imprime el encabezado*/
            deviceP25.print(recibo);            
            recibo  = "";           
            /*Esperar un segundo para agregar lo demas del buffer*/
            Thread.sleep(1000);

            recibo  = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        /***********************************************************************************
         * DETALLE DEL PEDIDO
         */    
        /******	Si se realizo cualquier tipo de entrega **********************************/
        if(pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6){
            // Orders with status 4 or 6 print two sections, ENTREGADO then PENDIENTE DE ENTREGA.
            // Both section headers use the same layout trick: "\n" in the 7-character field.
            deviceP25.print("  " + StringManage.getExactString( "\n", 7, ' ', 1) + "  " + StringManage.getExactString( "ENTREGADO" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n");
            /*Si se necesita agrupar por marcas la lista de productos*/

            if(listaMarcas.size() > 0 && !noAgruparPorMarcas){

                /*La lista de marcas ya estan agrupadas*/
                for(String nombreMarca : listaMarcas){
                    /*Obtiene los items de la marca*/

                    for(PedidoProductoMovil pedProMovil : detallePedido){
                        /*Obtenemos el concepto del producto*/
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedProMovil.getIdServerConcepto());
                        if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(nombreMarca.trim())){
                            // A line counts as delivered when something was delivered
                            // (cantidadEntregada > 0) or its estatus is 1. With grouping, a brand
                            // header is printed before each such line, not once per brand.
                            if( (pedProMovil.getCantidadEntregada() > 0) || (pedProMovil.getEstatus() == 1)){
                                deviceP25.print("  " + StringManage.getExactString( "\n", 7, ' ', 1) + StringManage.getExactString( nombreMarca.trim().length() > 0 ?  "[ "+ nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n");
                                agregarDetallePedidoParcial(pedProMovil, true);
                            }
                        }                        
                    }
                }
            }else{    
                /*Si no se ocupa agrupar por marcas*/
                for(PedidoProductoMovil pedProMovil : detallePedido){
                    // Without grouping, delivered lines print in list order with primeraVez true.
                    if( (pedProMovil.getCantidadEntregada() > 0) || (pedProMovil.getEstatus() == 1)){
                        agregarDetallePedidoParcial(pedProMovil, true);
                    }
                }
            }

            /******	Productos pendientes de la entrega parcial ************************************/

            /*Separador*/
            deviceP25.print("  " + StringManage.getExactString( "\n" , 7, ' ', 1) + StringManage.getExactString( "  PENDIENTE DE ENTREGA" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n");
            /*Si se necesita agrupar por marcas la lista de productos*/
            if(listaMarcas.size() > 0 && !noAgruparPorMarcas){

                /*La lista de marcas ya estan agrupadas*/
                for(String nombreMarca : listaMarcas){
                    /*Obtiene los items de la marca*/

                    for(PedidoProductoMovil pedProMovil : detallePedido){
                        /*Obtenemos el concepto del producto*/
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedProMovil.getIdServerConcepto());
                        if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(nombreMarca.trim())){
                            // Pending quantity is cantidad minus cantidadEntregada and must be
                            // positive with estatus 2. Example: 10 ordered and 4 delivered prints
                            // a pending line for 6.
                            if( (pedProMovil.getCantidad() - pedProMovil.getCantidadEntregada()) > 0  && pedProMovil.getEstatus() == 2  ){
                                deviceP25.print("  " + StringManage.getExactString( "\n", 7, ' ', 1) + StringManage.getExactString( nombreMarca.trim().length() > 0 ?  "[ "+ nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n");

                                agregarDetallePedidoParcial(pedProMovil, false);
                            }
                        }                            
                    }
                }
            }else{

                /*Si no se ocupa agrupar por marcas*/
                for(PedidoProductoMovil pedProMovil : detallePedido){
                    // Same pending rule without brand headers.
                    if( (pedProMovil.getCantidad() - pedProMovil.getCantidadEntregada()) > 0 && pedProMovil.getEstatus() == 2  ){
                        agregarDetallePedidoParcial(pedProMovil, false);
                    }
                }
            }

        }else{
            /*Si se necesita agrupar por marcas la lista de productos*/
            if(listaMarcas.size() > 0 && !noAgruparPorMarcas){

                /*La lista de marcas ya estan agrupadas*/
                for(String nombreMarca : listaMarcas){
                    // Full orders print each brand header once, even when no product of that brand
                    // is on the order.
                    deviceP25.print("  " + StringManage.getExactString( "\n", 7, ' ', 1) + StringManage.getExactString( nombreMarca.trim().length() > 0 ?  "[ "+ nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ', 2) + " "	+ StringManage.getExactString( "" , 9, ' ', 1) + "\r\n");

                    /*Obtiene los items de la marca*/
                    for(PedidoProductoMovil pedProMovil : detallePedido){
                        /*Obtenemos el concepto del producto*/
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedProMovil.getIdServerConcepto());
                        if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(nombreMarca.trim())){
                            // A product is printed under every listed brand that matches it,
                            // ignoring case and surrounding spaces.
                            agregarDetallePedido(pedProMovil);
                        }
                    }
                }
            }else{
                /*Si no se ocupa agrupar por marcas*/
                for(PedidoProductoMovil pedProMovil : detallePedido){
                    // Without grouping or brands, every detail is printed with
                    // agregarDetallePedido.
                    agregarDetallePedido(pedProMovil);
                }
            }
        }

        /*Totales del pedido ***********************************************/
        double totalAdeudo = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado();

        // Total balance owed is total minus saldoPagado, computed before the strings are padded.
        String subtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String total 	= Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
        // Same alignment rule as the quote: width 10 when the formatted total is longer than 5
        // characters, otherwise 5.
        int longLinea = total.length() > 5 ? 10 : 5;

        /*Alinear los numeros a la derecha*/
        for(int i = subtotal.length();  i < longLinea; i++)
            subtotal = " " + subtotal;

        
        /*Imprime los totales*/
        recibo += "  Subtotal: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+subtotal+ "\r\n";

        /*Si no tiene impuestos asignados se pone el iva al 0.00*/
        if(impuestosPedido.size() == 0){
            // An order with no tax rows prints "IVA: 0.00", padded from its 4 characters to
            // longLinea.
            String valImp = "0.00";
            for(int i = 4;  i < longLinea; i++)
                valImp = " " + valImp;

            recibo += "  IVA: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+valImp+"\r\n";
        }else{
            for(PedidoImpuestoMovil pedImpMovil : impuestosPedido){
                String valImp = Converter.doubleToStringFormatMexico(pedImpMovil.getMonto());
                for(int i = valImp.length();  i < longLinea; i++)
                    valImp = " " + valImp;
                // One line per tax: name, percentage in simple decimal form, "%:", a tab, currency
                // symbol and amount padded to longLinea.
                recibo += "  "+pedImpMovil.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(pedImpMovil.getPorcentaje())+"%:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+valImp+"\r\n";
            }       
        }
        // The total is padded to longLinea - 3 characters, as in the quote.
        for(int i = total.length();  i < longLinea-3; i++)
        	total = " " + total;
       
        recibo += "  TOTAL: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+total+"\r\n";
        recibo += "  Pagado:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado()) + "\r\n";
        if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
            // Balance owed is printed only for non-consignment orders. It can be negative when
            // more than the total was paid.
            recibo += "  Adeudo:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+Converter.doubleToStringFormatMexico(totalAdeudo) + "\r\n";
        }

        String comentariosImp = StringManage.getValidString(pedidoMovil.getComentarios());
        if(!comentariosImp.trim().equals("")){
            // Order comments are printed only when non-blank.
            recibo += "  Comentarios:\t ".toUpperCase()+comentariosImp+"\r\n";
        }
        
        /* CARGAR INFORMACION CON LA EVIDENCIA DE ENTREGA*/
        List<PedidoEvidenciaEntregaMovil> pedEvidenciaEntregaMovils = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
        // Only the first delivery-evidence record is used. Its receiver and comments are printed
        // only when non-blank.
        if(pedEvidenciaEntregaMovils.size()  > 0){
        	String nombrePersonaRecibe =  StringManage.getValidString(pedEvidenciaEntregaMovils.get(0).getPersonaRecibe());
        	if(!nombrePersonaRecibe.trim().equals("")){
        		recibo += "  Recibio:\t ".toUpperCase()+nombrePersonaRecibe.toUpperCase()+"\r\n";
        	}        	     	
        	
        	String comentariosEntrega =  StringManage.getValidString(pedEvidenciaEntregaMovils.get(0).getComentarios());
        	if(!comentariosEntrega.trim().equals("")){
        		recibo += "  Comentarios entrega:\t ".toUpperCase()+comentariosEntrega.toUpperCase()+"\r\n";
        	}
        }
        
        // The signature label is followed by four blank lines to leave room to sign.
        recibo += "  FIRMA DEL CLIENTE"+"\r\n"+"\r\n"+"\r\n"+"\r\n"+"\r\n";
        /***********************************************************************************
         * PIE DE PAGINA
         */
        recibo += parent_activity.getResources().getText(R.string.recibo_footer_link).toString() + "\r\n";
        
        // Last chunk with totals, comments, evidence and footer link.
        deviceP25.print(recibo);

    }

    /**
     * Prints a return or exchange receipt for an order: the original line and the returned line
     * for each return record, and the handed-out product for exchanges. It then prints the total
     * returned and the balance label chosen from the sign of montoCompensacion.
     */
    public void printComprobanteVentaDevolucion(int idPedido) {
        PedidoMovilBO pMovilBo = new PedidoMovilBO(parent_activity, idPedido);
        PedidoMovil pedidoMovil = pMovilBo.getPedidoMovil();
        String commands = "";
        // A missing order shows a Toast. A disconnected printer shows a different Toast in the
        // inner else.
        if (pedidoMovil != null) {
            if (this.isDeviceConnectionActive()) {
                final DatosSesion data_user = (DatosSesion) this.parent_activity.getApplicationContext();
                String terminal_pin;
                terminal_pin = data_user.getDispositivoEmpleado().getTerminal_pin();
                WsItemSucursal datosEmpresa = data_user.getDatosEmpresa();

                if (data_user.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    commands += "  *********************\r\n";
                    commands += "  " + datosEmpresa.getRazonSocial() + "\r\n";
                } else {
                    commands += "  *********************\r\n";
                }

                if (data_user.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    commands += "  " + datosEmpresa.getNombreComercial() + "\r\n";
                }
                commands += "  *********************\r\n";
                commands += "  " + this.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase() + " \r\n";

                //Devoluciones relacionadas al pedido

                devolucionMovilBO = new DevolucionMovilBO(this.parent_activity);
                // The receipt type comes from the last return in the list, and that type applies
                // to every row below. An empty list leaves it at 1, DEVOLUCION.
                List<DevolucionMovil> devoluciones = devolucionMovilBO.listAllByPedido(idPedido);
                int tipoDevolucion = 1;
                for (DevolucionMovil d : devoluciones) {
                    tipoDevolucion = d.getIdTipoDevolucion();
                }

                String tipoComprobante = "DEVOLUCION";
                if (tipoDevolucion == 2) {
                    tipoComprobante = "CAMBIO";
                }

                if (this.isCancelacion) {
                    // The cancellation prefix is joined without a space, giving for example
                    // "CANCELACIONCAMBIO".
                    tipoComprobante = "CANCELACION" + tipoComprobante.toUpperCase();
                }

                commands += "  COMPROBANTE " + tipoComprobante.toUpperCase() + "\r\n";


                clienteMovilBO = new ClienteMovilBO(this.parent_activity, pMovilBo.getPedidoMovil().getIdCliente());


                int impresionDatosClienteTk = new AdministracionMovilDaoImpl(this.getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::-------------:::::", "Permiso impresion " + impresionDatosClienteTk);
                String nombreClienteCompuesto = "";
                if (impresionDatosClienteTk == 1) {
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                    // The customer object is dereferenced without a null check, so the order's
                    // customer must exist.
                    nombreClienteCompuesto = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                } else {
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                    nombreClienteCompuesto = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                }

                commands += "  CLIENTE: " + nombreClienteCompuesto.toUpperCase() + "\r\n";
                commands += "   " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()) + "\r\n";
                if (!terminal_pin.trim().equals("")) {
                    commands += "\n  Terminal [".toUpperCase() + terminal_pin + "]\r\n";
                }

                commands += "  " + (this.copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\r\n";


                EmpleadoMovil empleadoMovil = (new EmpleadoMovilBO(this.parent_activity, data_user.getIdEmpleado())).getEmpleadoMovil();

                String nombreVendedor = "";
                if (empleadoMovil != null
                        && empleadoMovil.getNombre() != null
                        && empleadoMovil.getApellidoPaterno() != null
                        && empleadoMovil.getApellidoMaterno() != null)
                    nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();


                commands += "  " + StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\r\n", 31, ' ', 2);

                commands += "  " + "Fecha/Hora P: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()) + "\r\n";
                // Uses the date of the last return, so the list must hold at least one element.
                // With none, get(-1) throws.
                commands += "  " + "Fecha/Hora D: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(devoluciones.get(devoluciones.size()-1).getFecha()) + "\r\n";

                //Registramos la fecha de impresion actual
                commands += "  " + "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";


                commands += "  " + "Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil() + "\r\n";

                commands += "  " + "Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedidoMovil.getFolioPedido()) + "\r\n";

                String tamanio = "         ";

                double montoCompensacion = 0;
                double totalPedido = 0;
                // Each return repeats the DESCRIPCION/IMPORTE column header before its rows.
                for (DevolucionMovil devolucion : devoluciones) {
                    //Encabezado de los articulos
                    commands += "  " + "DESCRIPCION" + tamanio + " IMPORTE" + "\r\n";
                    try {

                        //Mandamos llamar los datos del producto seleccionado por clave unica
                        String simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                        // The original order line is found by concept and order. If none is found,
                        // the inner try catches the failure and every amount for this row stays
                        // zero.
                        PedidoProductoMovil productoEncontrado = (new PedidoProductoMovilBO(parent_activity)).findByProduct(devolucion.getIdConcepto(), devolucion.getIdMovilPedido());
                        //Obtenemos los datos del producto
                        double cantidad = 0.00;
                        String descripcion = "";
                        double importe = 0.00;
                        double precio = 0.00;
                        double cantidadDevuelta = 0.00;
                        double importeDevolucion = 0.00;

                        try {
                            descripcion = productoEncontrado.getDescripcion();
                            cantidad = productoEncontrado.getCantidad();
                            precio = productoEncontrado.getPrecioUnitario();
                            // Example: price 20 and ordered 5 give importe 100. apto 1 plus noApto
                            // 1 give 2 returned, so importeDevolucion is 40, and both totalPedido
                            // and montoCompensacion grow by 40.
                            importe = precio * cantidad;

                            cantidadDevuelta = devolucion.getApto() + devolucion.getNoApto();

                            importeDevolucion = cantidadDevuelta * precio;

                            totalPedido = totalPedido + importeDevolucion;

                            montoCompensacion = montoCompensacion + importeDevolucion;


                        } catch (Exception e) {
                            //Los datos que no se pudieron obtener se quedan en cero
                        }


                        String cantidadFormato = "";
                        String importeFormato = "";
                        try {

                            cantidadFormato = String.valueOf(cantidad);
                            String precioFormato = String.valueOf(importe);
                            String cantidadDevueltaFormato = String.valueOf(cantidadDevuelta);

                            simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                            importeFormato = Converter.doubleToStringFormatMexico(importeDevolucion);
                        } catch (Exception e) {
                            Log.d(this.getClass().getSimpleName(), e.toString());
                        }

                        commands += "  " + StringManage.getExactString(StringManage.getValidString("ARTICULO:"), 32, ' ', 2) + "" + "\r\n";
                        // String.valueOf of a double prints, for example, "5.0", which is
                        // left-padded to "   5.0" in 6 characters.
                        cantidadFormato = String.valueOf(cantidad);
                        int len = cantidadFormato.length();


                        for (int i = len; i < 6; i++) {
                            cantidadFormato = " " + cantidadFormato;
                        }

                        String descripcionMayusculas = StringManage.getValidString(descripcion).toUpperCase();
                        commands += "  " + StringManage.getExactString(StringManage.getValidString(descripcionMayusculas), 32, ' ', 2) + "\r\n";

                        // Prints the quantity ordered, the unit price, and importe = precio ×
                        // cantidad of the original line.
                        commands += "  " + cantidadFormato +
                                " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + StringManage.getExactString(StringManage.getValidString(Converter
                                .doubleToStringFormatMexico(precio)), 6, ' ', 2)
                                + " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(importe), 13, ' ', 1) + "\r\n";

                        // The receipt type word separates the original line from the returned
                        // line.
                        commands += "  " + tipoComprobante + "\r\n";
                        String cantidadDevueltaFormato = String.valueOf(cantidadDevuelta);
                        len = cantidadDevueltaFormato.length();


                        for (int i = len; i < 6; i++) {
                            cantidadDevueltaFormato = " " + cantidadDevueltaFormato;
                        }
                        commands += "  " + StringManage.getExactString(StringManage.getValidString(descripcionMayusculas), 32, ' ', 2) + "\r\n";
                        // The return line prints the returned quantity, the unit price and
                        // importeDevolucion as the amount.
                        commands += "  " + cantidadDevueltaFormato +
                                " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + StringManage.getExactString(StringManage.getValidString(Converter
                                .doubleToStringFormatMexico(precio)), 6, ' ', 2)
                                + " " + StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(importeDevolucion)), 13, ' ', 1)
                                + "\r\n";

                        //Si la devolucion es de tipo cambio se imprime el articulo entregado
                        if (tipoDevolucion == 2) {
                            // An exchange with a handed-out product takes its description and
                            // current price from the concept, found by mobile id, with quantity
                            // cantidadDevuelta. Example: 2 units at 25 give importe 50.
                            if (devolucion.getIdConceptoEntregado() > 0) {
                                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                                ConceptoMovil conceptoMovil = conceptoMovilBO.findByMovilConcepto(devolucion.getIdConceptoEntregado());

                                descripcion = conceptoMovil.getDescripcion();
                                cantidad = devolucion.getCantidadDevuelta();
                                precio = conceptoMovil.getPrecio();
                                importe = precio * cantidad;

                            } else {
                                // Without a handed-out product, classification 1 re-prices
                                // cantidadDevuelta at the original unit price. Other
                                // classifications keep importe from the original line.
                                if (devolucion.getIdClasificacion() == 1) {
                                    cantidad = devolucion.getCantidadDevuelta();
                                    precio = productoEncontrado.getPrecioUnitario();

                                    importe = precio * cantidad;
                                }
                            }
                            // The exchanged value is subtracted from the balance. Continuing the
                            // example, 40 - 50 leaves montoCompensacion at -10.
                            montoCompensacion = montoCompensacion - importe;

                            cantidadFormato = String.valueOf(cantidad);

                            simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                            importeFormato = String.valueOf(importe);

                            double montoPorPagar = importeDevolucion - importe;

                            if (montoPorPagar < 0) {
                                montoPorPagar = montoPorPagar * -1;
                            }

                            simboloMoneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                            String montoPagarFormatoClone = String.valueOf(montoPorPagar);

                            // The INTERCAMBIO POR block shows the handed-out product with its
                            // quantity, rounded price and importe.
                            commands += "  INTERCAMBIO POR:\r\n";

                            cantidadFormato = String.valueOf(cantidad);
                            len = cantidadFormato.length();

                            for (int i = len; i < 6; i++) {
                                cantidadFormato = " " + cantidadFormato;
                            }

                            commands += "  " + StringManage.getExactString(StringManage.getValidString(descripcion), 32, ' ', 2) + "\r\n";
                            commands += "  " + cantidadFormato + " x " +
                                    StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                                            StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(precio)), 6, ' ', 2) +
                                    " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                                    StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 13, ' ', 1) + "\r\n";


                        }
                    } catch (Exception e) {
                        // Any failure inside one return is logged and the loop continues. Lines
                        // already appended for that return remain in the text.
                        Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
                    }


                }

                // Total of all returned units at their original prices, right-fitted in 23 plus 9
                // characters.
                commands += "  " + StringManage.getExactString(StringManage.getValidString("TOTAL " + tipoComprobante
                        + ":"), 23, ' ', 1)
                        + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totalPedido), 9, ' ', 1) + "\r\n";


                String cargoLabel = "";
                String cargoMonto = "";
                int lenCargoLabel = 20;
                int lenCargoMonto = 9;
                // Positive balance prints MONTO A FAVOR with widths 20 and 9. Zero prints MONTO EN
                // COMPENSACION with widths 23 and 6. Negative is made positive and prints MONTO EN
                // CONTRA with widths 20 and 9, so -10 prints "MONTO EN CONTRA: $10.00".
                if (montoCompensacion > 0) {
                    lenCargoLabel = 20;
                    cargoLabel = "MONTO A FAVOR";
                } else {
                    lenCargoLabel = 23;
                    cargoLabel = "MONTO EN COMPENSACION";
                    lenCargoMonto = 6;
                }

                String simbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                if (montoCompensacion < 0) {
                    montoCompensacion = montoCompensacion * -1;
                    cargoLabel = "MONTO EN CONTRA";
                    lenCargoLabel = 20;
                    lenCargoMonto = 9;
                }

                cargoLabel = StringManage.getValidString(cargoLabel);
                cargoMonto = simbolo + StringManage.getValidString(Converter.doubleToStringFormatMexico(montoCompensacion));


                commands += "  " + StringManage.getExactString(cargoLabel, lenCargoLabel, ' ', 1) + ": "
                        + StringManage.getExactString(cargoMonto, lenCargoMonto, ' ', 1) + "\r\n";


                // A non-zero bonificacion prints "Bonificacion otorgada" when positive and
                // "Recargo aplicado" when negative, with the amount keeping its sign.
                double bonificacionOCargoDev = pMovilBo.getPedidoMovil().getBonificacionDevolucion();
                if (bonificacionOCargoDev != 0) {
                    String cargoBonificacionLabel = (bonificacionOCargoDev > 0 ? "Bonificacion otorgada" : "Recargo aplicado");

                    commands += "  " + StringManage.getExactString(StringManage.getValidString(cargoBonificacionLabel), lenCargoLabel, ' ', 1)
                            + ": " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                            + StringManage.getValidString(Converter.doubleToStringFormatMexico(bonificacionOCargoDev)), lenCargoMonto, ' ', 1)
                            + "\r\n";
                }

                // Cash returned is summed over every return of the order, but printed only when
                // totalPedido is positive.
                double devolucionEfectivo = 0;
                for (DevolucionMovil d : devoluciones) {
                    devolucionEfectivo = devolucionEfectivo + d.getDevolucionEfectivo();
                }
                if (totalPedido > 0) {
                    commands += "  " + StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"), lenCargoLabel, ' ', 1)
                            + ": " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                            + StringManage.getValidString(Converter.doubleToStringFormatMexico(devolucionEfectivo)), lenCargoMonto, ' ', 1)
                            + "\r\n";
                }

                commands += "  " + "FIRMA DEL CLIENTE" + "\r\n";

                commands += "  " + this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString() + "\r\n";
                deviceP25.print(commands);
            } else {
                //Verificar status de la impresora
                Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            }
        } else {
            //Mostramos mensaje
            Toast.makeText(this.parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the two-line quote detail into a local string and sends it to the printer.
     */
    private void agregarDetalleCotizacion(CotizacionProductoMovil productoCotizacion) {

        // setScale(2, 4) uses BigDecimal.ROUND_HALF_UP, whose value is 4. new BigDecimal(double)
        // keeps the exact binary value, so a subtotal of 2.675, stored just below that, rounds to
        // 2.67.
        double importe = new BigDecimal(productoCotizacion.getSubtotal()).setScale(2, 4).doubleValue();

        String cantidadFormato = String.valueOf(productoCotizacion.getCantidad());

        int len = cantidadFormato.length();
        for (int i = len; i < 6; i++) {
            cantidadFormato = " " + cantidadFormato;
        }

        // Name line is description plus identification, both uppercased, fitted to 32 characters.
        String nombre = StringManage.getValidString(productoCotizacion.getDescripcion()).toUpperCase() + " "
                + StringManage.getValidString(productoCotizacion.getIdentificacion()).toUpperCase();

        String commands = "";

        commands += "  " + StringManage.getExactString(StringManage.getValidString(nombre), 32, ' ', 2) + "\r\n";
        // The quantity as a raw double, " x ", the symbol and unit price fill an 18-character
        // field. The rounded importe fills 12 characters after one space.
        commands += "  " + StringManage.getExactString(productoCotizacion.getCantidad() + " x " +
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                Converter.doubleToStringFormatMexico(productoCotizacion.getPrecioUnitario()), 18, ' ', 2)
                + " " + StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                Converter.doubleToStringFormatMexico(importe)), 12, ' ', 1) + "\r\n";
        // Each quote line is sent immediately without a pause, unlike the sale helpers.
        deviceP25.print(commands);
    }

	/**
	 * Prints one full-order line. Name line, then reserved lots for that product, then quantity
	 * times price (or a bulk format), the amount, and a discount line when present. The result is
	 * sent with a 2-second pause.
	 */
	private void agregarDetallePedido(PedidoProductoMovil producto) {
			// Para agregar los detalles del pedido
			double importeProducto = new BigDecimal(producto
					.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			String cantidadTxt = String.valueOf(producto.getCantidad());
			for (int i = cantidadTxt.length(); i < 6; i++) {
				cantidadTxt = " " + cantidadTxt;
			}

			// Agregar la marca al concepto si esta configurado en el
			// sistema
			String marcaConcepto = "";
			// The brand is appended to the name only when noAgruparPorMarcas is true. Grouped
			// receipts already show it as a header.
			if (noAgruparPorMarcas) {
				ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil concepto = conceptoBO
						.findByServerConcepto(producto
								.getIdServerConcepto());
				if (concepto != null) {
					if (StringManage.getValidString(concepto.getMarca())
							.length() > 0) {

						marcaConcepto = "["
								+ StringManage.getValidString(concepto
								.getMarca()) + "]";
					}
				}
			}

			// The name line ends with "\r\n", so lots appended after it start a new line.
			String cadena = "  "
					+ StringManage.getExactString(
					StringManage.getValidString(StringManage
							.getValidString(producto.getDescripcion())
							.toUpperCase()
							+ " "
							+ StringManage.getValidString(
							producto.getIdentificacion()).toUpperCase()
							+ " " + marcaConcepto.toUpperCase()), 32, ' ',
					2) + "\r\n";

			// ---------METODO-PARA-IMPRIMIR-LOS-LOTES--------------
			List<PedidoExistenciaLote> apartados;
			// Reservations are read for the whole order, not only this line. The code then keeps
			// only lots whose concept equals this line's server concept id.
			PedidoExistenciaLoteDaoImpl apartadoProductoDAO = new PedidoExistenciaLoteDaoImpl(
					parent_activity);
			ExistenciaLoteEmpleadoDaoImpl lotes = new ExistenciaLoteEmpleadoDaoImpl(
					parent_activity);
			apartados = apartadoProductoDAO.findByDynamicWhere(" id_pedido_movil="
					+ producto.getIdMovilPedido());
			// Se recibe la lista de apartados de lotes
			if (apartados != null && apartados.size() > 0) {
				// se hace el foreach para tomar uno a uno las apartados
				// recibidos
				int cont = 0;
				// The first matching lot appends " -Lote: X" and continues; later matches append
				// ", Y". Example: two matching lots give " -Lote: A, B".
				for (PedidoExistenciaLote apartado : apartados) {
					Log.v("NombreProducto", producto.getDescripcion());
					List lote = lotes.findByDynamicWhere(" id_lote="
							+ apartado.getIdLote());
					if (lote != null && lote.size() > 0) {
						Log.v("NombreProducto",
								((ExistenciaLoteEmpleado) (lote.get(0)))
										.getLote());
						if (cont == 0) {
							if (((ExistenciaLoteEmpleado) (lote.get(0)))
									.getConcepto() == producto
									.getIdServerConcepto()) {
								cont++;
								cadena += " -Lote:";
								cadena += " "
										+ ((ExistenciaLoteEmpleado) (lote
										.get(0))).getLote();
								continue;
							}
						} else if (cont > 0) {
							if (((ExistenciaLoteEmpleado) (lote.get(0)))
									.getConcepto() == producto
									.getIdServerConcepto()) {
								cont++;
								cadena += ", "
										+ ((ExistenciaLoteEmpleado) (lote
										.get(0))).getLote();
							}
						}
					}
				}

				// A line break closes the lot line whenever the order has reservations, even if
				// none matched this product. That leaves an empty line.
				cadena = cadena + "\r\n";
			}

			// -----------------------------------------------------

			String importeUnitario = producto.getCantidad()
					+ " x "
					+ new PermisoAplicacionMovilBO(
					parent_activity).getPermisosAplicacion()
					.getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(producto
					.getPrecioUnitario());

			PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(
					parent_activity);
			// Bulk items replace the "qty x price" text. Non-integer bulk prints kilograms with
			// three decimals, "a", the price and "/Kg", without a currency symbol. Integer bulk
			// prints quantity, unit weight and price joined by "x".
			if (pedidoProductoMovilBO.esProductoVendidoGranel(producto)) {
				if (!pedidoProductoMovilBO
						.esProductoVendidoGranelEntero(producto)) {
					importeUnitario = Converter
							.doubleToStringFormatTresDecimales(producto
									.getCantidadPeso())
							+ "Kg"
							+ " a "
							+ Converter
							.doubleToStringFormatMexico(producto
									.getPrecioUnitario())
							+ "/Kg";
				} else {
					// Unit weight defaults to "-" when no concept matches both the server concept
					// and the inventory id.
					String sPeso = "-";
					ConceptoMovilDaoImpl conceptoDao = new ConceptoMovilDaoImpl(
							parent_activity);
					ConceptoMovil concepto = conceptoDao.findByServerIdInventario(
							producto.getIdServerConcepto(), producto.getIdInventario());
					if (concepto != null) {
						sPeso = Converter
								.doubleToStringFormatTresDecimales(concepto
										.getPesoProducto());
					}
					importeUnitario = producto.getCantidad() + "x" + sPeso + "Kg" + "x"
							+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
							+ Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());

				}
			}
			cadena = cadena
					+ "  "
					+ StringManage.getExactString(importeUnitario, 18, ' ',
					2)
					+ " "
					+ StringManage
					.getExactString(
							StringManage
									.getValidString(new PermisoAplicacionMovilBO(
											parent_activity)
											.getPermisosAplicacion()
											.getMonedaSimbolo()
											+ Converter
											.doubleToStringFormatMexico(importeProducto)),
							12, ' ', 1) + "\r\n";
			// A percentage discount takes precedence over an amount discount. It prints without a
			// "%" sign.
			if (producto.getDescuentoPorcentaje() != 0) {
				// Agregar descuentos
				cadena += " Descuento: "
						+ Converter.doubleToStringFormatMexico(producto
						.getDescuentoPorcentaje()) + "\r\n";
			} else if (producto.getDescuentoMonto() != 0) {
				cadena += " Descuento: "
						+ new PermisoAplicacionMovilBO(parent_activity)
						.getPermisosAplicacion().getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(producto
						.getDescuentoMonto()) + "\r\n";
			}
			// Each line waits 2 seconds after print, so a 15-line order adds about 30 seconds.
			try {
				deviceP25.print(cadena);
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Prints one line of a partial order. primeraVez true prints the delivered part; false
		 * prints the pending part, cantidad minus cantidadEntregada. Both use the same layout as
		 * agregarDetallePedido but print no lots and no bulk formats.
		 */
		private void agregarDetallePedidoParcial(PedidoProductoMovil producto,
												 boolean primeraVez) {
		String cantidadTxt = "";
		double importeProducto;
		String cadena = "";
		if (primeraVez) {
			// On the first pass, the amount uses the printed quantity: the full quantity when
			// estatus is 1, and the delivered one otherwise.
			importeProducto = new BigDecimal(producto.getPrecioUnitario() * (producto.getEstatus() == 1 ? producto.getCantidad() : producto.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			double cantidad = 0;
			// Estatus 1 shows the full quantity ordered; otherwise only what was delivered so far.
			if (producto.getEstatus() == 1) {// Si ya fue entregado
				cantidad = producto.getCantidad();
			} else {// No se ha entregado
				cantidad = producto.getCantidadEntregada();
			}
			cantidadTxt = String.valueOf(cantidad);
			for (int i = cantidadTxt.length(); i < 6; i++) {
				cantidadTxt = " " + cantidadTxt;
			}

			// Agregar la marca al concepto si esta configurado en el sistema
			String marcaConcepto = "";
			if (noAgruparPorMarcas) {
				ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil concepto = conceptoBO.findByServerConcepto(producto.getIdServerConcepto());
				if (concepto != null) {
					if (StringManage.getValidString(concepto.getMarca()).length() > 0) {
						marcaConcepto = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
					}
				}
			}

			cadena = "  "
					+ StringManage.getExactString(
					StringManage.getValidString(StringManage
							.getValidString(producto.getDescripcion()).toUpperCase()
							+ " "
							+ StringManage.getValidString(producto.getIdentificacion()).toUpperCase()
							+ " " + marcaConcepto.toUpperCase()), 32, ' ', 2) + "\r\n";
			// The printed quantity matches the quantity used for importeProducto above.
			String importeUnitario = cantidad
					+ " x "
					+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());

			cadena += "  "
					+ StringManage.getExactString(importeUnitario, 18, ' ', 2)
					+ " "
					+ StringManage
					.getExactString(
							StringManage
									.getValidString(new PermisoAplicacionMovilBO(parent_activity)
											.getPermisosAplicacion()
											.getMonedaSimbolo()
											+ Converter
											.doubleToStringFormatMexico(importeProducto)),
							12, ' ', 1) + "\r\n";
			if (producto.getDescuentoPorcentaje() != 0) {
				// Agregar descuentos
				cadena += " Descuento: " + Converter.doubleToStringFormatMexico(producto.getDescuentoPorcentaje()) + "\r\n";
			} else if (producto.getDescuentoMonto() != 0) {
				cadena += " Descuento: "
						+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(producto.getDescuentoMonto()) + "\r\n";
			}
		} else {
			// Pending amount is the unit price times the pending units, rounded half up. Example:
			// 12.50 times (10 - 4) gives 75.00.
			importeProducto = new BigDecimal(producto.getPrecioUnitario() * (producto.getCantidad() - producto.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			cantidadTxt = String.valueOf(producto.getCantidad() - producto.getCantidadEntregada());
			for (int i = cantidadTxt.length(); i < 6; i++) {
				cantidadTxt = " " + cantidadTxt;
			}

			// Agregar la marca al concepto si esta configurado en el sistema
			String marcaConcepto = "";
			if (noAgruparPorMarcas) {
				ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil concepto = conceptoBO.findByServerConcepto(producto.getIdServerConcepto());
				if (concepto != null) {
					if (StringManage.getValidString(concepto.getMarca()).length() > 0) {
						marcaConcepto = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
					}
				}
			}

			// In the pending section the bracketed brand is not uppercased, and the name line ends
			// with a space before the line break.
			cadena = "  "
					+ StringManage.getExactString(
					StringManage.getValidString(StringManage
							.getValidString(producto.getDescripcion()).toUpperCase()
							+ " "
							+ StringManage.getValidString(
							producto.getIdentificacion()).toUpperCase()
							+ " " + marcaConcepto), 32, ' ', 2) + " \r\n";
			String importeUnitario = (producto.getCantidad() - producto.getCantidadEntregada())
					+ " x "
					+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());

			cadena = cadena + "  "
					+ StringManage.getExactString(importeUnitario, 18, ' ', 2)
					+ " "
					+ StringManage
					.getExactString(
							StringManage
									.getValidString(new PermisoAplicacionMovilBO(parent_activity)
											.getPermisosAplicacion().getMonedaSimbolo()
											+ Converter.doubleToStringFormatMexico(importeProducto)),
							12, ' ', 1) + "\r\n";
			if (producto.getDescuentoPorcentaje() != 0) {
				// Agregar descuentos
				cadena += " Descuento: "
						+ Converter.doubleToStringFormatMexico(producto.getDescuentoPorcentaje()) + "\r\n";
			} else if (producto.getDescuentoMonto() != 0) {
				cadena += " Descuento: "
						+ new PermisoAplicacionMovilBO(parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(producto.getDescuentoMonto()) + "\r\n";
			}
		}
		// Same 2-second pause per line as agregarDetallePedido.
		try {
			deviceP25.print(cadena);
			Thread.sleep(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Obtener la impresion para el comprobante de gasto
	 *
	 * @param empleado
	 *            Informacion del empledo que registro el gasto
	 * @param gasto
	 *            Informacion relacionada con el gasto
	 */
	public void printComprobanteGasto(EmpleadoMovilBO empleado,
									  GastoMovilBO gasto) {

		// Both parameters are required. The expense's concept, date, amount and comment come from
		// gasto, while the seller comes from the session, not from the empleado parameter.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		DatosSesion datosSesion = (DatosSesion) parent_activity
				.getApplicationContext();

		String pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

		// PRIMERO SE IMPRIME EL ENCABEZADO

		// Obtiene la informacion de los datos de la empresa para ser
		// impresos
		String datos = "";
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			datos = "  *********************\r\n" + "  "
					+ datosEmpresa.getRazonSocial() + "\r\n";
		} else {
			datos = "  *********************\r\n";
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			datos += "  " + datosEmpresa.getNombreComercial() + "\r\n";
		}
		datos += "  *********************\r\n";

		// Colocar el titulo del ticket
		datos += "  "+ "Comprobante de gasto\n".toUpperCase() +"\r\n";
		// The title includes "\n" before "\r\n", so a blank line follows it.
		datos += "  *********************\r\n";

		// Agregar el nombre del vendedor o promotor
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity,
				datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
		datos += "  "
				+ StringManage.getExactString(
				"VENDEDOR: " + ((empleadoMovil != null
						&& empleadoMovil.getNombre() != null
						&& empleadoMovil.getApellidoPaterno() != null
						&& empleadoMovil.getApellidoMaterno() != null) ? (empleadoMovil.getNombre()
						+ " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno())
						: "").toUpperCase() + "\n", 31, ' ', 2)
				+ "\r\n";

		// Agregar la informacion del concepto

		GastoMovilBO gastoBO = new GastoMovilBO(parent_activity);
		// The concept name is resolved by a new GastoMovilBO from the expense's concept id.
		String concepto = gastoBO.getNombreConceptoById(gasto.getGastoMovil().getIdConcepto());
		// multilineString wraps only texts longer than 31 characters. Continuation lines do not
		// get the two-space indent.
		datos += "  " + multilineString("CONCEPTO: " + concepto + " \r\n", 0);


		datos +=  "  " + multilineString("FECHA: " + DateManage.dateTimeToHumanReadableString(gasto.getGastoMovil().getFecha()), 0)
				+ "\r\n";

		datos +=  "  " + multilineString("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + " \n" , 0)
				+ "\r\n";

		// The amount prints without a currency symbol.
		datos += "  " + multilineString("MONTO: " + Converter.doubleToStringFormatMexico(gasto.getGastoMovil().getMonto()) + " \n", 0) + "\r\n";

        // The comment starts on its own line. A null comment prints as the text "null" through
        // string concatenation.
        datos += "  " + multilineString("COMENTARIOS: \n" + gasto.getGastoMovil().getComentario() + " \n", 0) + "\r\n";

		deviceP25.print(datos);
	}

	/**
	 * Prints the delivery voucher for the given id. Like the other vouchers, the connection check
	 * runs first.
	 */
	public void printEntregaMercancia(int idEntrega) {
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();

		String pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

		// PRIMERO SE IMPRIME EL ENCABEZADO

		// Obtiene la informacion de los datos de la empresa para ser
		// impresos
		String datos = "";
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			datos = "  *********************\r\n" + "  "
					+ datosEmpresa.getRazonSocial() + "\r\n";
		} else {
			datos = "  *********************\r\n";
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			datos += "  " + datosEmpresa.getNombreComercial() + "\r\n";
		}
		datos += "  *********************\r\n";

		// Colocar el titulo del ticket
		datos += "  "+ "Comprobante entrega\n".toUpperCase() +"\r\n";
		datos += "  *********************\r\n";

		// Agregar el nombre del vendedor o promotor
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity,
				datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
		datos += "  "
				+ StringManage.getExactString(
				"VENDEDOR: " + ((empleadoMovil != null
						&& empleadoMovil.getNombre() != null
						&& empleadoMovil.getApellidoPaterno() != null
						&& empleadoMovil.getApellidoMaterno() != null) ? (empleadoMovil.getNombre()
						+ " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno())
						: "").toUpperCase() + "\n", 31, ' ', 2)
				+ "\r\n";


		// Buscar la entrega y su cliente
		TkEntregaMercanciaMovil entrega = new TkEntregaMercanciaMovilDaoImpl(getParent_activity()).findByPrimaryKey(idEntrega);
		// When the delivery id is not found, only the header and seller are printed.
		if (entrega != null) {

			// The customer is reached through the delivery's order, which must exist because
			// getPedidoMovil is dereferenced.
			PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(getParent_activity(), entrega.getIdPedido());
			ClienteMovilBO clienteBO2 = new ClienteMovilBO(getParent_activity(), pedidoMovilBO.getPedidoMovil().getIdCliente());
			datos += "  CLIENTE: " + clienteBO2.getNombreRazonSocialCompuesto() + "\r\n";
			datos += "   " + StringManage.getValidString(clienteBO2.getClienteMovil().getNombreComercial()) + "\r\n";
			datos += "  ENTREGADO: " + DateManage.dateTimeToHumanReadableString(entrega.getFechaHrEntrega()) + "\r\n";
			datos += "  *********************\r\n";
			datos += "  CANT          ARTICULO\r\n";
			datos += "  *********************\r\n";

			List<TkDetalleEntregaMovil> listaDetalle = new TkDetalleEntregaMovilDaoImpl(getParent_activity()).getDetalleByEntrega(idEntrega);

			for (TkDetalleEntregaMovil detalle : listaDetalle) {
				// Each delivered item is quantity fitted to 8 characters, a space, and the
				// description fitted to 24.
				datos += "  " + StringManage.getExactString(Converter.doubleToStringFormatMexico(detalle.getCantidad()), 8, ' ', 2) +
						" " + StringManage.getExactString(detalle.getDescripcion(), 24, ' ', 2);
				datos += "\r\n";
			}
			datos += "  *********************\r\n";
		}
		deviceP25.print(datos);
	}

	/**
	 * Obtener la impresion para el comprobante de incidente
	 *
	 * @param empleado
	 *            Informacion del empledo
	 * @param incidente
	 *            Informacion relacionada con el incidente
	 */
	public void printComprobanteIncidente(EmpleadoMovilBO empleado,
										  PedidoIncidenteMovilBO incidente) {

		// Obtener la informacion del pedido que se realizo el incidente
		PedidoMovilBO pedidoBO = new PedidoMovilBO(parent_activity,
				incidente.getPedidoIncidenteMovil().getIdPedido());
		// Order and customer are loaded before the connection check. A missing customer stops with
		// a Toast, but the order must exist, because getIdCliente is called on it directly.
		PedidoMovil pedido = pedidoBO.getPedidoMovil();

		// Obtener la informacion sobre el cliente del pedido
		ClienteMovil cliente;
		ClienteMovilBO clienteBO = new ClienteMovilBO(parent_activity,
				pedido.getIdCliente());
		cliente = clienteBO.getClienteMovil();
		if (cliente == null) {
			Toast.makeText(parent_activity,
					"La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		DatosSesion datosSesion = (DatosSesion) parent_activity
				.getApplicationContext();

		String pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

		// PRIMERO SE IMPRIME EL ENCABEZADO

		// Obtiene la informacion de los datos de la empresa para ser
		// impresos
		String datos = "";
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			datos = "  *********************\r\n" + "  "
					+ datosEmpresa.getRazonSocial() + "\r\n";
		} else {
			datos = "  *********************\r\n";
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			datos += "  " + datosEmpresa.getNombreComercial() + "\r\n";
		}
		datos += "  *********************\r\n";

		// Colocar el titulo del ticket
		datos += "  "+ "Incidente\n".toUpperCase() +"\r\n";
		datos += "  *********************\r\n";
		// Agregar el nombre del vendedor o promotor
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity,
				datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
		datos += "  "
				+ StringManage
				.getExactString(
						"VENDEDOR: "
								+ ((empleadoMovil != null
								&& empleadoMovil.getNombre() != null
								&& empleadoMovil.getApellidoPaterno() != null
								&& empleadoMovil.getApellidoMaterno() != null) ? (empleadoMovil
								.getNombre()
								+ " "
								+ empleadoMovil.getApellidoPaterno()
								+ " " + empleadoMovil
								.getApellidoMaterno())
								: "").toUpperCase() + "\n", 31, ' ',
						2) + "\r\n";

		// The customer is reloaded into the shared field by its mobile id, from the object already
		// found above.
		clienteMovilBO = new ClienteMovilBO(parent_activity, cliente.getIdMovilCliente());

		String nombreCliente = "";
		AdministracionMovilDaoImpl administracionJdbcMovil = new AdministracionMovilDaoImpl(getParent_activity());
		int imprimirDatosClienteCT = administracionJdbcMovil.getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::-------:::::", "Permiso impresion " + imprimirDatosClienteCT);
		if (imprimirDatosClienteCT == 1) {
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		} else {
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreCliente = StringManage
					.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
					+ " "
					+ StringManage
					.getValidString(clienteMovilBO.getClienteMovil()
							.getApellidoPaternoCliente())
					+ " "
					+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());

		}

		// Para agregar el razon social del cliente
		datos += "  " + "CLIENTE: \n" + nombreCliente.toUpperCase() + "\r\n";

		// Agregar la informacion sobre el pedido
		datos += "  " + multilineString("PEDIDO: " + pedido.getFolioPedidoMovil() + " \r\n", 0);



		// Incident date and print date are not wrapped, unlike the folio and motive.
		datos += "  " + "FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(incidente.getPedidoIncidenteMovil().getFechaHora())
				+ "\r\n";

		datos += "  " + "FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date())
				+ "\r\n";

		datos += "  " + multilineString("INCIDENTE: " + incidente.getPedidoIncidenteMovil().getMotivoIncidente(), 0) + "\r\n";

		// The company's custom visit message is also printed on incident tickets, wrapped at 28
		// characters.
		datos += "  " + multilineString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita(), 0) + "\r\n";

		deviceP25.print(datos);
	}

    public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita) {
        // validar que existan datos
        if (datosCliente.getClienteMovil() == null) {
            // Only the customer passed in is checked. The customer actually printed is loaded from
            // the visit record below.
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // verificar conexion de la impresora
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosAplicacion = ((DatosSesion) parent_activity.getApplicationContext());
        datosAplicacion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = ((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa();

        StringBuilder report = new StringBuilder();
        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1)
            report.append("  *********************\r\n  " + datosEmpresa.getRazonSocial() + "\r\n");
        else
            report.append("  *********************\r\n");

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1)
            report.append("  " + datosEmpresa.getNombreComercial() + "\r\n");

        report.append("  *********************\r\n");

        String dato = "Visita al cliente";
        // Uppercasing the whole string also covers "\n"; a blank line follows the title.
        report.append(("  " + dato + "\n").toUpperCase() + "\r\n");
        report.append("  *********************\r\n");

        EmpleadoMovilBO datosVendedor;
        EmpleadoMovil empleadoMovilDto;
        int idEmpleado = datosAplicacion.getIdEmpleado();
        datosVendedor = new EmpleadoMovilBO(parent_activity, idEmpleado);
        empleadoMovilDto = datosVendedor.getEmpleadoMovil();
        String nombrePreventista = "";
        if (empleadoMovilDto != null && empleadoMovilDto.getNombre() != null && empleadoMovilDto.getApellidoPaterno() != null && empleadoMovilDto.getApellidoMaterno() != null)
            nombrePreventista = empleadoMovilDto.getNombre() + " " + empleadoMovilDto.getApellidoPaterno() + " " + empleadoMovilDto.getApellidoMaterno();
        report.append("  " + StringManage.getExactString("VENDEDOR: " + nombrePreventista.toUpperCase() + "\n", 31, ' ', 2) + "\r\n");

        // The printed customer comes from the visit's id, and getClienteMovil is dereferenced
        // without a null check.
        int idCliente = datosVisita.getRegistroVisita().getIdCliente();
        clienteMovilBO = new ClienteMovilBO(parent_activity, idCliente);

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        int permisoImpresion = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------:::::", "Permiso impresion " + String.valueOf(permisoImpresion));
        String cliente = "";
        if (permisoImpresion == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            dato = clienteMovilBO.getClienteMovil().getRazonSocial();
            dato = StringManage.getValidString(dato);
            cliente = dato;
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            dato = clienteMovilBO.getClienteMovil().getNombreCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato + " ";

            dato = clienteMovilBO.getClienteMovil().getApellidoPaternoCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato + " ";

            dato = clienteMovilBO.getClienteMovil().getApellidoMaternoCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato;
        }
        report.append("  " + "CLIENTE: " + "\n");
        report.append(cliente.toUpperCase() + "\r\n");
        dato = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
        report.append("   " + dato + "\r\n");

        String motivo = "";
        int idOpciones = datosVisita.getRegistroVisita().getIdOpcion();
        // Option ids 1 to 4 map to fixed reasons. Any other id leaves the reason empty after
        // "MOTIVO: ".
        switch (idOpciones) {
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

        dato = "MOTIVO: " + motivo + " \r\n";
        // The reason text already ends with "\r\n". If it is long enough to wrap, that break stays
        // at the end of the last piece.
        report.append("  " + multilineString(dato, 0));

        String fechaVisita = DateManage.dateTimeToHumanReadableString(datosVisita.getRegistroVisita().getFechaHoraDate());
        report.append("  " + "FECHA Y HORA: " + fechaVisita + "\r\n");

        Date fechaAct = new Date();
        String fechaHoraPrint = DateManage.dateTimeToHumanReadableString(fechaAct);
        report.append("  " + "FECHA IMP.: " + fechaHoraPrint + "\r\n");

        // Visit comments are wrapped like other free text. A null comment prints as "null".
        report.append("  " + multilineString("COMENTARIOS: " + datosVisita.getRegistroVisita().getComentarios(), 0) + "\r\n");
        dato = datosAplicacion.getDatosEmpresa().getMensajePersonalizadoVisita();
        report.append("  " + multilineString(dato, 0) + "\r\n");

        // The visit receipt is built in a StringBuilder and sent in one call.
        deviceP25.print(report.toString());

    }

    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto) {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // validar que existan datos
        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // verificar conexion de la impresora
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosAplicacion = ((DatosSesion) parent_activity.getApplicationContext());
        String deviceCodeNumber = datosAplicacion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = ((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa();

        StringBuilder report = new StringBuilder();
        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {
            report.append("  *********************\r\n  " + datosEmpresa.getRazonSocial() + "\r\n");
        } else
            report.append("  *********************" + "\r\n");

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {
            report.append("  " + datosEmpresa.getNombreComercial() + "\r\n");
        }

        report.append("  *********************\r\n");

        String dato;
        dato = getDireccionCompuesta(datosEmpresa.getUbicacionFiscal());
        report.append("  " + dato + " \r\n");

        // cobranzaInicialDto is dereferenced here, so the caller must pass it. Method code 10
        // prints DEVOLUCION DE EFECTIVO; any other code prints ABONO or ABONO CANCELADO.
        if (cobranzaInicialDto.getIdCobranzaMetodoPago() != 10) {
            if (!isCancelacion)
                report.append("  " + "Comprobante ABONO".toUpperCase() + "\r\n");
            else
                report.append("  " + "Comprobante ABONO CANCELADO".toUpperCase() + "\r\n");
        } else
            report.append("  " + "DEVOLUCION DE EFECTIVO" + "\r\n");

        // Orders without a customer (id 0 or less) print a generic customer built in memory by
        // ClienteBO.
        if (pedidoMovilBO.getPedidoMovil().getIdCliente() <= 0) {
            //Cargar Datos del cliente generico
            ClienteBO clienteBO = new ClienteBO();
            clienteBO.crearClienteGenerico();
            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
        } else {
            clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        }

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        int permisoImpresion = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::------:::::", "Permiso impresion " + String.valueOf(permisoImpresion));
        String cliente = "";
        if(permisoImpresion == 1){
            Log.d(":::::-----:::::", "Se imprime la razon social");
            dato = clienteMovilBO.getClienteMovil().getRazonSocial();
            dato = StringManage.getValidString(dato);
            cliente = dato;
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            dato = clienteMovilBO.getClienteMovil().getNombreCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato + " ";
            dato = clienteMovilBO.getClienteMovil().getApellidoPaternoCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato + " ";
            dato = clienteMovilBO.getClienteMovil().getApellidoMaternoCliente();
            dato = StringManage.getValidString(dato);
            cliente += dato;
        }
        report.append("  " + "CLIENTE: " + cliente.toUpperCase() + "\r\n");
        dato = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
        report.append("   " + dato + "\r\n");

        dato = deviceCodeNumber;
        // The terminal line is always printed here, even with a blank pin, unlike the sale
        // receipt.
        report.append("\n" + "  " + "Terminal [".toUpperCase() + dato + "]\r\n");

        dato = copyReceipt ? "COPIA CLIENTE" : "ORIGINAL";
        report.append("  " + dato + "\r\n");

        EmpleadoMovilBO datosVendedor;
        EmpleadoMovil empleadoMovilDto;
        int idEmpleado = datosAplicacion.getIdEmpleado();
        datosVendedor = new EmpleadoMovilBO(parent_activity, idEmpleado);
        empleadoMovilDto = datosVendedor.getEmpleadoMovil();
        String nombrePreventista = "";
        if (empleadoMovilDto != null && empleadoMovilDto.getNombre() != null && empleadoMovilDto.getApellidoPaterno() != null && empleadoMovilDto.getApellidoMaterno() != null)
            nombrePreventista = empleadoMovilDto.getNombre() + " " + empleadoMovilDto.getApellidoPaterno() + " " + empleadoMovilDto.getApellidoMaterno();
        report.append("  " + StringManage.getExactString("VENDEDOR: " + nombrePreventista.toUpperCase() + "\n", 31, ' ', 2) + "\r\n");

        Date fechaHora = new Date();
        if (cobranzaInicialDto.getFechaAbono() != null)
            fechaHora = cobranzaInicialDto.getFechaAbono();
        // The payment date, or the print time when absent, is uppercased and fitted to 31
        // characters.
        report.append("  " + StringManage.getExactString(("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(fechaHora).toUpperCase()), 31, ' ', 2) + "\r\n");
        fechaHora = new Date();
        report.append("  Fecha imp.: " + DateManage.dateTimeToHumanReadableString(fechaHora) + "\r\n");

        report.append("  " + ("Folio Movil: ").toUpperCase() + pedidoMovil.getFolioPedidoMovil() + "\r\n");

        if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals(""))
            report.append("  " + ("Folio Servidor: ").toUpperCase() + pedidoMovil.getFolioPedido() + "\r\n");


        // detalle de la venta
        report.append("\n  " + ("Metodo Pago: ").toUpperCase() + "\r\n");
        pedidoMovilBO.getDetallesByVenta();
        List<CobranzaAbonoMovil> abonosXVenta;
        // Method 10 reads the cash-refund records of the sale instead of its abonos. That list
        // drives both the fallback method and the running total below.
        if (cobranzaInicialDto.getIdCobranzaMetodoPago() != 10)
            abonosXVenta = pedidoMovilBO.getAbonosByVenta();
        else
            abonosXVenta = pedidoMovilBO.getDevolucionDineroByVenta();

        pedidoMovilBO.getImpuestosByVenta();
        int idMetodoPago = 0;
        CobranzaAbonoMovil cobranzaDto = null;

        // The abono passed in is used when present. The branch without it mirrors the sale
        // receipt: credit means 4, otherwise the first record.
        if (cobranzaInicialDto == null) {
            if (pedidoMovil.getVentaCredito() == 1) {
                idMetodoPago = 4;
            } else {
                if (abonosXVenta.size() > 0) {
                    cobranzaDto = abonosXVenta.get(0);
                }
            }
        } else {
            cobranzaDto = cobranzaInicialDto;
        }

        if (idMetodoPago <= 0) {
            idMetodoPago = cobranzaDto != null ? cobranzaDto.getIdCobranzaMetodoPago() : 0;
        }

        String metodoPago = "";
        // An unknown method code returns without printing anything, after all the header text has
        // been built.
        switch (idMetodoPago) {
            case 2:
                metodoPago = VentaBO.METODO_PAGO_EFECTIVO_STR;
                break;

            case 3:
                metodoPago = VentaBO.METODO_PAGO_DOCUMENTO_STR;
                break;

            case 1:
                metodoPago = VentaBO.METODO_PAGO_TDC_STR;
                break;

            case 4:
                metodoPago = VentaBO.METODO_PAGO_CREDITO_STR;
                break;

            case 10:
                metodoPago = VentaBO.METODO_PAGO_DEVOLUCION_STR;
                break;

            default:
                // metodo de pago desconocido: no se imprime el comprobante
                return;
        }

        switch (idMetodoPago) {
            case 2:
                report.append("  " + metodoPago + "\r\n");
                break;

            case 1:
                report.append("  " + metodoPago + "\r\n");
                break;

            case 10:
                report.append("  " + metodoPago + "\r\n");
                break;

            // Document payments print the identifier without adding a line break, so the next text
            // continues on the same line unless the identifier ends in one.
            case 3:
                report.append("  " + metodoPago + "\r\n");

                report.append("\n  No./Identificador Doc.:\r\n");
                dato = " \r\n";
                if (cobranzaDto != null)
                    dato = cobranzaDto.getIdentificadorOperacion();
                report.append("  " + dato);
                break;

            case 4:
                report.append("  " + metodoPago + "\r\n");

                report.append("\n  Fecha compromiso pago:\r\n");
                // Credit payments show the committed payment date without time.
                dato = DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago());
                report.append("  " + dato + "\r\n");
                break;
        }

        // Running sum of active (estatus 1) records dated at or before this payment. Equal and
        // earlier dates take the same path.
        double totalAbonosVenta = 0;
        for (CobranzaAbonoMovil cobranzaAbonosDto : abonosXVenta) {
            // Tomar en cuenta los abonos hasta la fecha del abono actual;
            try {
                // Both dates are formatted and reparsed with the same pattern, so only the fields
                // in that pattern take part in the comparison.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Date fechaAbono = simpleDateFormat.parse(simpleDateFormat.format(cobranzaInicialDto.getFechaAbono()));
                Date fechaAbonoVta = simpleDateFormat.parse(simpleDateFormat.format(cobranzaAbonosDto.getFechaAbono()));

                if (fechaAbono.before(fechaAbonoVta)) {
                    // abono posterior al actual: no se suma
                } else {
                    if (fechaAbono.compareTo(fechaAbonoVta) == 0) {
                        if (cobranzaAbonosDto.getIdEstatus() == 1) {
                            totalAbonosVenta += cobranzaAbonosDto.getMontoAbono();
                        }
                    } else {
                        if (cobranzaAbonosDto.getIdEstatus() == 1) {
                            totalAbonosVenta += cobranzaAbonosDto.getMontoAbono();
                        }
                    }
                }
            } catch (ParseException pe) {
                pe.printStackTrace();
                Log.d("Error de:" + getClass().toString(), pe.toString());
            }

        }


        // prueba que calcule el monto total
        double adeudo = pedidoMovilBO.getPedidoMovil().getTotal();
        // Balance before this payment. Example: total 1000, saldoPagado 600 and abono 200 give
        // adeudo 600 and TOTAL ADEUDADO 400.
        adeudo = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado() + cobranzaInicialDto.getMontoAbono();
        double importeAdeudado = adeudo - cobranzaInicialDto.getMontoAbono();
        if (cobranzaInicialDto.getIdEstatus() == 1)
            importeAdeudado = adeudo - cobranzaInicialDto.getMontoAbono();

        String cadena;
        if (cobranzaInicialDto.getIdCobranzaMetodoPago() != 10) {
            cadena = "ADEUDO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(adeudo);
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");

            cadena = "ABONO : " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono());
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");

            cadena = "TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importeAdeudado);
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");
        } else {
            // Devolucion
            double resultante = 0;
            double montoPagar = 0;
            DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(parent_activity);
            // Returns are read with the order's mobile id. Only those with diferenciaFavor equal
            // to 1 add to the totals.
            List<DevolucionMovil> listDevolucionMovil = devolucionMovilDaoImpl.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());

            for (DevolucionMovil devolucionMovil : listDevolucionMovil) {
                if (devolucionMovil.getDiferenciaFavor() == 1.0) {
                    resultante += devolucionMovil.getMontoResultant();
                    // Example: resultant 150 with 100 already returned in cash adds 50 to POR
                    // DEVOLVER.
                    montoPagar += devolucionMovil.getMontoResultant() - devolucionMovil.getDevolucionEfectivo();
                }
            }

            if (cobranzaInicialDto.getIdEstatus() == 1)
                importeAdeudado = adeudo - cobranzaInicialDto.getMontoAbono();

            cadena = "RESULTANTE DEV: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(resultante);
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");

            cadena = "TOTAL DEVUETO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono());
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");

            cadena = "POR DEVOLVER: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoPagar);
            report.append("  " + StringManage.getExactString(cadena, 32, ' ', 1) + "\r\n");
        }

        report.append("  " + ("FIRMA DEL CLIENTE").toUpperCase() + "\r\n");

        dato = parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
        report.append("  " + dato + "\r\n");

        deviceP25.print(report.toString());
    }


    public void printCFDI(ComprobanteFiscalMovilBO comprobanteFiscalMovilBO) {
        ComprobanteFiscalMovil comprobanteFiscalMovil = comprobanteFiscalMovilBO.getComprobanteFiscalMovil();
        // A null fiscal record shows a Toast and stops before the connection check.
        if (comprobanteFiscalMovil == null) {
            Toast.makeText(parent_activity,
                    "La informacion del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        String terminal_pin = ((DatosSesion) parent_activity.getApplicationContext()).getDispositivoEmpleado().getTerminal_pin();
        WSComprobanteFiscalDigital comprobanteFiscalDigital = comprobanteFiscalMovilBO.transformComprobanteFiscalDigital();
        WSTimbreFiscalDigital timbreFiscalDigital = comprobanteFiscalMovilBO.transformTimbreFiscalDigital();
        // Both the digital voucher and its stamp must convert. If either is null, a Toast asks the
        // user to check the server and nothing prints.
        if (comprobanteFiscalDigital == null || timbreFiscalDigital == null) {
            Toast.makeText(parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
            return;
        }

        WSComprobanteFiscalDigital.Emisor emisor = comprobanteFiscalDigital.getEmisor();
        WSComprobanteFiscalDigital.Receptor receptor = comprobanteFiscalDigital.getReceptor();

        // The issuer block prints name, address lines when a domicilio is present, RFC, terminal
        // and each tax regime.
        String ticket = "  " + StringManage.getValidString(emisor.getNombre()) + "\r\n";
        if (emisor.getDomicilioFiscal() != null) {
            ticket += "  " + StringManage.getValidString(emisor.getDomicilioFiscal().getCalle()) +
                            " No. " + StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior()) + "\r\n";
            ticket += "  Col. " + StringManage.getValidString(emisor.getDomicilioFiscal().getColonia()) + "\r\n";
            ticket += "  " + StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio()) +
                            " C.P. " + StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal()) + "\r\n";
        }
        ticket += "  " + StringManage.getValidString(emisor.getRfc()) + "\r\n";
        ticket += "  Terminal [" + terminal_pin + "]\r\n";
        ticket += "  Regimen Fiscal\r\n";
        for (WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimenFiscal: emisor.getRegimenFiscal()) {
            ticket += "  " + StringManage.getValidString(regimenFiscal.getRegimen()) + "\r\n";
        }
        ticket += "  Lugar de Expedicion\r\n";
        ticket += "  " + StringManage.getValidString(comprobanteFiscalDigital.getLugarExpedicion()) + "\r\n";
        ticket += "  Id del pedido\r\n";
        ticket += "  " + comprobanteFiscalMovil.getIdMovilPedido() + "\r\n";
        ticket += "  No. Certificado Emisor\r\n";
        ticket += "  " + comprobanteFiscalDigital.getNoCertificado() + "\r\n";
        ticket += "  No. Serie\r\n";
        ticket += "  " + comprobanteFiscalDigital.getSerie() + "\r\n";
        ticket += "  No. Folio\r\n";
        ticket += "  " + comprobanteFiscalDigital.getFolio() + "\r\n";
        ticket += "  UUID: " + StringManage.getValidString(timbreFiscalDigital.getUUID()) + "\r\n";
        ticket += "  **************************\r\n";
        ticket += "  ID FACTURA: " + comprobanteFiscalMovil.getIdComprobanteFiscal() + "\r\n";
        ticket += "  **************************\r\n";
        ticket += "  Fecha: " + timbreFiscalDigital.getFechaTimbrado() + "\r\n";
        ticket += "  " + comprobanteFiscalDigital.getFormaDePago() + "\r\n";
        ticket += "  " + comprobanteFiscalDigital.getMetodoDePago() + "\r\n";
        ticket += "\n  " + StringManage.getValidString(receptor.getNombre()) + "\r\n";
        if (receptor.getDomicilio() != null) {
            ticket += "\n  " + StringManage.getValidString(receptor.getDomicilio().getCalle()) +
                    " No. " + StringManage.getValidString(receptor.getDomicilio().getNoExterior()) + "\r\n";
            ticket += "  " + ((!StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("") )? ("Col. " + StringManage.getValidString(receptor.getDomicilio().getColonia())  + ", "): "") +
                            ((!StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals("") )? (StringManage.getValidString(receptor.getDomicilio().getMunicipio())  + ", "): "") +
                            ((!StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("") ) ? StringManage.getValidString(receptor.getDomicilio().getEstado()) : "") + "\r\n";

            // With a postal code, the "C.P." line has no line break, so "RFC:" follows on the same
            // line. Without one, only a line break is added.
            ticket += "  " + ((!StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("") )? ("C.P. " + StringManage.getValidString(receptor.getDomicilio().getCodigoPostal())) : "\r\n");
        }
        ticket += "  RFC: " + StringManage.getValidString(receptor.getRfc()) + "\r\n";
        ticket += "  CANT ARTICULO         IMPORTE\r\n";

        String cantidad = "";
        String descripcion = "";
        String importe = "";
        // Each concept prints quantity left-padded to 6, description plus identification fitted to
        // 16, and the importe string as given.
        for(WSComprobanteFiscalDigital.Conceptos.Concepto concepto: comprobanteFiscalDigital.getConceptos().getConcepto()){
            descripcion = StringManage.getValidString(concepto.getDescripcion()) + " " + StringManage.getValidString(concepto.getNoIdentificacion());
            descripcion = StringManage.getExactString(descripcion, 16, ' ', 2);
            cantidad = String.valueOf(concepto.getCantidad());
            importe = String.valueOf(concepto.getImporte());
            // right-align the quantity in 6 columns
            for (int i=cantidad.length(); i < 6; i++) {
                cantidad = " " + cantidad;
            }

            ticket += "  " +  cantidad + " " + descripcion + " " + importe + "\r\n";
        }
        ticket += "  SUBTOTAL:  " + comprobanteFiscalDigital.getSubTotal() + "\r\n";

        List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> traslados = new ArrayList<>();
        // A missing tax or transfer list throws inside the try. It is logged and the ticket
        // continues without those lines. Withholdings below follow the same rule.
        try {
            traslados = comprobanteFiscalDigital.getImpuestos().getTraslados().getTraslado();
            for(WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado: traslados){
                ticket += "  " + traslado.getImpuesto() + " " + traslado.getTasa() + "%:  " + traslado.getImporte() + "\r\n";
            }
        } catch (Exception e){
            Log.d(getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: " + e.toString());
        }

        List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retenciones = new ArrayList<>();
        try {
            retenciones = comprobanteFiscalDigital.getImpuestos().getRetenciones().getRetencion();
            for(WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion: retenciones){
                ticket += "  " + retencion.getImpuesto() + ":  " + retencion.getImporte() + "\r\n";
            }
        } catch (Exception e){
            Log.d(getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: " + e.toString());
        }
        ticket += "  TOTAL:  " + comprobanteFiscalDigital.getTotal() + "\r\n";

        ticket += "\n  --- SELLO DIGITAL CFDI---\r\n";
        ticket += "  " + StringManage.getValidString(timbreFiscalDigital.getSelloCFD()) +"\r\n";
        ticket += "\n  >>>> Timbre Fiscal Digital <<<<\r\n";
        ticket += "  Cert. PAC: " + StringManage.getValidString(timbreFiscalDigital.getNoCertificadoSAT()) + "\r\n";
        ticket += "  --- CADENA ORIGINAL SAT---\r\n";
        ticket += "  " + StringManage.getValidString(timbreFiscalDigital.getTimbreFiscalDigitalCadenaOriginal()) +"\r\n";
        ticket += "  --- SELLO DIGITAL SAT---\r\n";
        ticket += "  " + StringManage.getValidString(timbreFiscalDigital.getSelloSAT()) + "\r\n";
        ticket += "  ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI\r\n";

        // The text part is sent first, then the buffer is cleared and the thread waits 5 seconds
        // before the QR code.
        deviceP25.print(ticket);
        ticket = "";
        try {
            Thread.sleep(5000);
        } catch (InterruptedException ex) { }

        byte[] image = null;
        try {
            String rfcEmisor = emisor.getRfc();
            String rfcReceptor = receptor.getRfc();
            String totalCFDi = comprobanteFiscalDigital.getTotal();
            String uuid = timbreFiscalDigital.getUUID();
            // The QR code is built from issuer RFC, receiver RFC, total and UUID. Any failure is
            // logged and the ticket ends without the image.
            QRGenerator qrGenerator = new QRGenerator(rfcEmisor, rfcReceptor, totalCFDi, uuid);
            image = qrGenerator.getQRPrintableBytes();
        } catch (Exception e){
            Log.d(getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
            e.printStackTrace();
        }
        if (image != null) {
            GenericPrinter gormatPrinter = new GenericPrinter(image);
            deviceP25.append(gormatPrinter);
        }

        // Prints an empty string after the QR image has been appended to the device.
        deviceP25.print(ticket);
    }

    /**
     * Prints the cash cut by customer and product. Orders of the day, or of the business-day
     * window when a start hour is set, are grouped per customer and concept. Each customer gets a
     * subtotal, followed by a grand total.
     */
    public void printCorteCajaClienteXProducto(Date fechaFiltro) {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO= new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String ticket = "";
        // A null filter date means today. It drives only the LIKE condition, not the start-hour
        // window.
        Date fechaCorte = (fechaFiltro == null)? new Date(): fechaFiltro;
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity,
                datosSesion.getIdEmpleado()).getEmpleadoMovil();
        ticket = "  " + "Corte de Caja".toUpperCase() + "\r\n";
        ticket += "  " + "Cliente-Producto".toUpperCase() + "\r\n";
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            ticket +="  " + itemSucursal.getRazonSocial() + "\r\n";
        }
        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            ticket +="  " + itemSucursal.getNombreComercial() + "\r\n";
        }
        ticket += "  " + "Empleado:".toUpperCase() + "\r\n";
        empleadoMovil = new EmpleadoMovilBO(parent_activity,
                datosSesion.getIdEmpleado()).getEmpleadoMovil();
        String nombre_empleado = "";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            nombre_empleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        nombre_empleado = nombre_empleado.toUpperCase();
        nombre_empleado = StringManage.getExactString(nombre_empleado + "\n", 31, ' ', 2);
        ticket += "  " + nombre_empleado + "\r\n";
        ticket += "  " + "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaCorte) + "\r\n";
        ticket += "  " + "Fecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        if (!terminal_pin.trim().equals("")){
            ticket +="  " + "Terminal [" + terminal_pin + "]\r\n";
        }

        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(parent_activity);
        List<ClienteMovil> clienteMovilList = new ArrayList<>();
        PedidoProductoMovilDaoImpl ppmDao = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> productoMovilList = new ArrayList<>();
        String query = "";
        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(parent_activity);
        int hora_inicio = administracionMovilDao.getDatosAdministracion().getHoraInicio();
        // Without a start hour, this matches fecha_pedido values that begin with the formatted
        // date followed by a space, excluding status 3.
        String condicion_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaCorte) + " %'";
        // with a configured start hour, filter by the computed date-time range instead of the calendar day
        if (hora_inicio > 0){
            // Both window ends come from the current clock, not from fechaCorte, so a past filter
            // date does not move the window.
            Date fecha_inicio = getFechaInicio(hora_inicio);
            Date fecha_hasta = getFechaHasta(hora_inicio);
            String inferior = DateManage.dateToSQLDateTime(fecha_inicio);
            String superior = DateManage.dateToSQLDateTime(fecha_hasta);
            condicion_fecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + inferior + "' AND '" + superior + "')";
        }
        query = " id_movil_cliente in ( select id_cliente from pedido_movil where " + condicion_fecha + ")";
        try {
            // Customers with at least one matching order. On failure the list stays empty and only
            // the generic customer remains.
            clienteMovilList = clienteMovilDao.findByDynamicWhere(query, false);
        }catch (Exception ex){
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
            ex.printStackTrace();
        }
        ///Agregamos el cliente generico
        ClienteBO clienteBO =  new ClienteBO();
        clienteBO.crearClienteGenerico();
        clienteMovilList.add(clienteBO.getClienteSCT());

        double gran_total_cantidad = 0;
        double gran_total_importe = 0;

        for (ClienteMovil clienteMovil: clienteMovilList) {
            productoMovilList = new ArrayList<>();
            //lista pedidos del cliente
            try {
                query =  "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                        "nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', " +
                        "precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', " +
                        "estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, " +
                        "id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado, " +
                        "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                        "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condicion_fecha +
                        "\tAND id_cliente =  " + clienteMovil.getIdMovilCliente() + ") GROUP BY id_server_concepto";
                // Lines are grouped per server concept with summed cantidad, subtotal and
                // cantidad_peso. Customers with no rows are skipped without printing anything.
                productoMovilList = ppmDao.findByDynamicSelect(query);
            } catch (Exception ex){
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
            }
            if (productoMovilList.size() == 0){
                continue;
            }
            int nombre_razon_df = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + nombre_razon_df);
            String nombre_cliente= "";
            if (nombre_razon_df == 1){
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombre_cliente = StringManage.getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombre_cliente = StringManage.getValidString(clienteMovil.getNombreCliente()) + " " +
                        StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " " +
                        StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
            }
            // A non-blank nombre comercial replaces the name chosen from the admin setting. The
            // customer code goes in front when that permission is on.
            if (! StringManage.getValidString(clienteMovil.getNombreComercial()).trim().equals("") ){
                nombre_cliente = StringManage.getValidString(clienteMovil.getNombreComercial());
            }
            if (permisoAplicacionMovil.getMostrarClaveCliente() == 1){
                nombre_cliente = StringManage.getValidString(clienteMovil.getClave()) + " " + nombre_cliente;
            }
            ticket +="  " + "CLIENTE: " + nombre_cliente.toUpperCase()+ "\r\n";
            ticket +="  " + "ARTICULO                 IMPORTE" + "\r\n";
            double subtotal_cantidad = 0;
            double subtotal_importe = 0;
            for (PedidoProductoMovil pedidoProductoMovil: productoMovilList) {
                String cantidad = "";
                String descripcion = "";
                String importe = "";
                // The quantity is left-aligned in 8 characters, so "12.0" becomes "12.0    ". If
                // its text is 8 or more characters, cantidad stays empty.
                int longitud = String.valueOf(pedidoProductoMovil.getCantidad()).length();
                if (longitud < 8) {
                    cantidad = String.valueOf(pedidoProductoMovil.getCantidad());
                    for (int i = 0; i < (8 - longitud); i++) {
                        cantidad += " ";
                    }
                }
                descripcion = "";
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1){
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                    // When the code permission is on, the concept must exist, because getClave is
                    // called on the lookup result directly.
                    descripcion += StringManage.getValidString(conceptoMovilBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto()).getClave());
                }
                if (permisoAplicacionMovil.getMostrarDesProducto() == 1){
                    descripcion +=  " " + pedidoProductoMovil.getDescripcion();
                }
                descripcion = StringManage.getValidString(descripcion).toUpperCase();
                descripcion = StringManage.getExactString(descripcion, 32, ' ', 1);
                ticket +="  " + descripcion + "\r\n";
                String cantidadxprecio="";
                cantidadxprecio=cantidad+" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                        StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario())), 6, ' ', 2);
                importe =new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal()));
                importe = StringManage.getExactString(importe, 10, ' ', 1);
                ticket +="  " +  cantidadxprecio+" "+importe +"\r\n";
                // Per-customer sums feed both the TOTAL line and the grand total.
                subtotal_cantidad += pedidoProductoMovil.getCantidad();
                subtotal_importe += pedidoProductoMovil.getSubtotal();
            }
            gran_total_cantidad += subtotal_cantidad;
            gran_total_importe += subtotal_importe;
            // Total line is label in 14, quantity in 7 and amount with symbol in 8.
            String texto = StringManage.getExactString("TOTAL:", 14, ' ', 1);
            String txtCantidad = StringManage.getExactString(Converter.doubleToStringFormatMexico(subtotal_cantidad).trim(), 7, ' ', 2);
            String txtImporte = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(subtotal_importe).trim();
            txtImporte = StringManage.getExactString(txtImporte, 8, ' ', 1);
            ticket +="  " +  texto + " " + txtCantidad + " " + txtImporte  + "\r\n";
        }
        String texto = StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1);
        String txtCantidad = StringManage.getExactString(Converter.doubleToStringFormatMexico(gran_total_cantidad).trim(), 7, ' ', 2);
        String txtImporte = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gran_total_importe).trim();
        txtImporte = StringManage.getExactString(txtImporte, 8, ' ', 1);
        ticket +="  " +  texto + " " + txtCantidad + " " + txtImporte + "\r\n";
        deviceP25.print(ticket);
    }


    //P25 Zebra
    public void printCorteVisitaCliente(Date fechaFiltro){
        //Dispositivo encendido
        if( !isDeviceConnectionActive() ) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        if(fechaFiltro==null){
            fechaFiltro = new Date();
        }

        DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
        datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal itemEmpresa = datosSesion.getDatosEmpresa();
        int idEmpleado = datosSesion.getIdEmpleado();
        EmpleadoMovilBO empBO = new EmpleadoMovilBO( this.parent_activity, idEmpleado);
        EmpleadoMovil emp = empBO.getEmpleadoMovil();
        // The first 10 characters of the SQL date-time are used as the date, both in the query and
        // on the ticket.
        String fecha = DateManage.dateToSQLDateTime(fechaFiltro).substring(0,10);
        String query = "";
        RegistroVisitaClienteDaoImpl dao = new RegistroVisitaClienteDaoImpl(this.parent_activity);
        List<RegistroVisitaClienteMovil> datos = new ArrayList<RegistroVisitaClienteMovil>();

        //Formateo del nombre del empleado
        String nombreEmp = "";
        if(emp!=null && emp.getNombre()!=null && emp.getApellidoPaterno()!=null && emp.getApellidoMaterno()!=null){
            nombreEmp = emp.getNombre() + " " + emp.getApellidoPaterno() + " " + emp.getApellidoMaterno();
        }

        try {
            // Matches visits whose fecha_hora_visita contains that date anywhere.
            query = "SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + fecha + "%'";
            datos = dao.findByDynamicSelect(query);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            Toast.makeText(this.parent_activity, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        String texto = "";
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
            texto = texto + "  *********************\r\n";
            texto = texto + "  " + itemEmpresa.getRazonSocial() + "\r\n";
        }else{
            texto = texto + "  *********************\r\n";
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
            texto = texto + "  " + itemEmpresa.getNombreComercial() + "\r\n";
        }
        texto = texto + "  *********************\r\n";
        texto = texto + "  " + "Visita al cliente".toUpperCase() + "\r\n";
        texto = texto + "  *********************\r\n";
        // The employee name prints without a label and without uppercasing.
        texto = texto + "  " + nombreEmp + "\r\n";
        texto = texto + "  " + "Fecha: " + fecha + "\r\n";
        texto = texto + "  " + "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        texto = texto + "  " + "Visitas: " + datos.size() + "\r\n";
        texto = texto + "  *********************\r\n";
        for(RegistroVisitaClienteMovil reg: datos){           
            // Each visit loads its customer and re-reads the admin setting. The customer is
            // dereferenced without a null check.
            ClienteMovil clienteM = new ClienteMovilBO(this.parent_activity, reg.getIdCliente()).getClienteMovil();

            AdministracionMovilDaoImpl dao1 = new AdministracionMovilDaoImpl(this.getParent_activity());
            int impresionDatos = dao1.getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + impresionDatos);
            String datoImprimir;
            if(impresionDatos==1){
                datoImprimir = StringManage.getValidString((clienteM.getRazonSocial()));
                Log.d(":::::-----:::::","Se imprime la razon social");
            }else{
                datoImprimir = StringManage.getValidString((clienteM.getNombreCliente())) + " " + StringManage.getValidString((clienteM.getApellidoPaternoCliente())) + " " + StringManage.getValidString((clienteM.getApellidoMaternoCliente()));
                Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            }

            texto = texto + "  " + "Cliente: " + datoImprimir + "\r\n";
            texto = texto + "  " + "Fecha/Hora: " + reg.getFechaHora() + "\r\n";
            String motivo = "";
            // Same option-to-reason mapping as the single visit receipt. Unknown ids print an
            // empty reason.
            switch(reg.getIdOpcion()){
                case 1: {
                    motivo = "Local cerrado";
                }break;
                case 2: {
                    motivo = "Sin dinero";
                }break;
                case 3: {
                    motivo = "Aun cuenta con mercancia";
                }break;
                case 4: {
                    motivo = "Otro";
                }break;
            }
            // Reason and comments are wrapped with multilineString. A null comment prints as
            // "null".
            texto = texto + "  " + this.multilineString("MOTIVO: " + motivo + " \n", 0) + "\r\n";
            texto = texto + "  " + this.multilineString("Comentarios: " + reg.getComentarios(), 0) + "\r\n";
        }
        texto = texto + "  *********************\r\n";
        texto = texto + "  " + this.multilineString(itemEmpresa.getMensajePersonalizadoVisita(), 0) + "\r\n";
        texto = texto + "  *********************\r\n";
        this.deviceP25.print(texto);
    }

    /**
     * Parameters are amounts per denomination, not counts. Each line prints the count as amount
     * divided by face value. Example: billete500 = 1500 prints "500 x 3 = $1,500.00", with the
     * configured symbol before 500 and a literal "$" before the amount.
     */
    public void printCuentaDinero(double billete1000, double billete500, double billete200, double billete100,
                                  double billete50, double billete20, double moneda20, double moneda10,
                                  double moneda5, double moneda2, double moneda1, double moneda50Centavos,
                                  double moneda20Centavos, double moneda10Centavos){
        //Dispositivo encendido
        if( !isDeviceConnectionActive() ) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
        datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal itemEmpresa = datosSesion.getDatosEmpresa();
        int idEmpleado = datosSesion.getIdEmpleado();
        EmpleadoMovilBO empBO = new EmpleadoMovilBO( this.parent_activity, idEmpleado);
        EmpleadoMovil emp = empBO.getEmpleadoMovil();

        //Formateo del nombre del empleado
        String nombreEmp = "";
        if(emp!=null && emp.getNombre()!=null && emp.getApellidoPaterno()!=null && emp.getApellidoMaterno()!=null){
            nombreEmp = emp.getNombre() + " " + emp.getApellidoPaterno() + " " + emp.getApellidoMaterno();
        }

        String texto = "";
        texto = texto + "  " + "Cuenta dinero".toUpperCase() + "\r\n";
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
            texto = texto + "  " + itemEmpresa.getRazonSocial() + "\r\n";
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
            texto = texto + "  " + itemEmpresa.getNombreComercial() + "\r\n";
        }
        texto = texto + "  " + "Empleado:".toUpperCase() + "\r\n";
        texto = texto + "  " + StringManage.getExactString(nombreEmp.toUpperCase() + "\n", 31,' ', 2) + "\r\n";
        texto = texto + "  " + "Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        texto = texto + "  " + "Billetes" + "\r\n";

        // Counts are formatted with the rounding variant, so a value that is not a multiple of the
        // face value shows a rounded count.
        texto = texto + "  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000 x " + Converter.doubleToStringFormatMexicoRound(billete1000/1000) + " = $" + Converter.doubleToStringFormatMexico(billete1000) + "\r\n";
        texto = texto + "  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " + Converter.doubleToStringFormatMexicoRound(billete500/500) + " = $" + Converter.doubleToStringFormatMexico(billete500) + "\r\n";
        texto = texto + "  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " + Converter.doubleToStringFormatMexicoRound(billete200/200) + " = $" + Converter.doubleToStringFormatMexico(billete200) + "\r\n";
        texto = texto + "  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " + Converter.doubleToStringFormatMexicoRound(billete100/100) + " = $" + Converter.doubleToStringFormatMexico(billete100) + "\r\n";
        texto = texto + "   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " + Converter.doubleToStringFormatMexicoRound(billete50/50) + " = $" + Converter.doubleToStringFormatMexico(billete50) + "\r\n";
        texto = texto + "   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(billete20/20) + " = $" + Converter.doubleToStringFormatMexico(billete20) + "\r\n";
        texto = texto + "  " + "Monedas" + "\r\n";
        texto = texto + "   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(moneda20/20) + " = $" + Converter.doubleToStringFormatMexico(moneda20) + "\r\n";
        texto = texto + "   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "10 x " + Converter.doubleToStringFormatMexicoRound(moneda10/10) + " = $" + Converter.doubleToStringFormatMexico(moneda10) + "\r\n";
        texto = texto + "    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " + Converter.doubleToStringFormatMexicoRound(moneda5/5) + " = $" + Converter.doubleToStringFormatMexico(moneda5) + "\r\n";
        texto = texto + "    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " + Converter.doubleToStringFormatMexicoRound(moneda2/2) + " = $" + Converter.doubleToStringFormatMexico(moneda2) + "\r\n";
        // The one-peso line prints the amount itself as the count, since dividing by 1 changes
        // nothing.
        texto = texto + "    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " + Converter.doubleToStringFormatMexicoRound(moneda1) + " = $" + Converter.doubleToStringFormatMexico(moneda1) + "\r\n";
        texto = texto + " " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " + Converter.doubleToStringFormatMexicoRound(moneda50Centavos/.5) + " = $" + Converter.doubleToStringFormatMexico(moneda50Centavos) + "\r\n";
        texto = texto + " " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20 x " + Converter.doubleToStringFormatMexicoRound(moneda20Centavos/.2) + " = $" + Converter.doubleToStringFormatMexico(moneda20Centavos) + "\r\n";
        texto = texto + " " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " + Converter.doubleToStringFormatMexicoRound(moneda10Centavos/.1) + " = $" + Converter.doubleToStringFormatMexico(moneda10Centavos) + "\r\n";
        // The total is the sum of all fourteen amounts, printed with the configured currency
        // symbol.
        texto = texto + "  " + "Total: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(billete1000+billete500+billete200+billete100+billete50+billete20+moneda20+moneda10+moneda5+moneda2+moneda1+moneda50Centavos+moneda20Centavos+moneda10Centavos) + "\r\n";

        this.deviceP25.print(texto);
    }

    //print detalle comision por producto
    public void printDetalleComisionProducto(Date fechaFiltro){
        //Dispositivo encendido
        if( !isDeviceConnectionActive() ) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        if(fechaFiltro==null){
            fechaFiltro = new Date();
        }

        DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal itemEmpresa = datosSesion.getDatosEmpresa();
        int idEmpleado = datosSesion.getIdEmpleado();
        EmpleadoMovilBO empBO = new EmpleadoMovilBO( this.parent_activity, idEmpleado);
        EmpleadoMovil emp = empBO.getEmpleadoMovil();
        String query = "";
        String texto = "";
        PedidoProductoMovilDaoImpl dao = new PedidoProductoMovilDaoImpl(this.parent_activity);
        List<PedidoProductoMovil> datos = new ArrayList<PedidoProductoMovil>();

        //Formateo del nombre del empleado
        String nombreEmp = "";
        if(emp!=null && emp.getNombre()!=null && emp.getApellidoPaterno()!=null && emp.getApellidoMaterno()!=null){
            nombreEmp = emp.getNombre() + " " + emp.getApellidoPaterno() + " " + emp.getApellidoMaterno();
        }


        texto = texto + "  " + "Detalle Comision Por Producto".toUpperCase() + "\r\n";
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
            texto = texto + "  " + itemEmpresa.getRazonSocial() + "\r\n";
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
            texto = texto + "  " + itemEmpresa.getNombreComercial() + "\r\n";
        }
        texto = texto + "  " + "Empleado:".toUpperCase() + "\r\n";
        texto = texto + "  " + StringManage.getExactString(nombreEmp.toUpperCase() + "\n", 31,' ', 2) + "\r\n";
        // Both the filter date and the print date are printed without time.
        texto = texto + "  " + "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaFiltro) + "\r\n";
        texto = texto + "  " + "Fecha imp: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\r\n";
        if(!terminal_pin.trim().equals("")){
            texto = texto + "  " + "Terminal ["+terminal_pin+"]" + "\r\n";
        }

        texto = texto + "  -----------------------------------\r\n";

        texto = texto + " ARTICULO" + "\r\n";
        texto = texto + " VENTA     IMPORTE      " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % " + "\r\n";
        texto = texto + "  -----------------------------------\r\n";

        datosSesion.getPorcentajeComisionEmpleado();

        /////////SELECT///////////
        String query1 = "id_movil_pedido>0 \tAND id_estatus_pedido!= "+ 3 + " AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaFiltro) + " %'";
        // Lines of the day's non-cancelled orders are grouped per server concept with summed
        // cantidad and subtotal. This query does not sum cantidad_peso.
        query = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, " +
                "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, " +
                "id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, " +
                "es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                "pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
                " WHERE id_movil_pedido IN ( " + "\t\t" +
                "SELECT id_movil_pedido FROM pedido_movil WHERE " + query1 + ") GROUP BY id_server_concepto";
        try {
            datos = dao.findByDynamicSelect(query);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }

        double montoTotalGeneralVenta = 0;
        double porcentajeTotalVenta = 0;
        String datoLinea;
        String datoImporte;
        double montoComision = 0, porcentajeComision = 0;
        double sumaMontoVentaProdcuto = 0;
        for(PedidoProductoMovil reg: datos){
            ConceptoMovil concepto = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(reg.getIdServerConcepto());
            // A product with no concept gets zero fixed and zero percentage commission.
            if(concepto!=null){
                montoComision = concepto.getMontoComision();
                porcentajeComision = concepto.getPorcentajeComision();
            }else{
                // Producto sin concepto registrado: no genera comision
                montoComision = 0;
                porcentajeComision = 0;
            }


            datoLinea = StringManage.getValidString(reg.getDescripcion()).toUpperCase();
            // Each product prints quantity in 8, subtotal with symbol in 10, fixed commission
            // (quantity times amount) in 8, and percentage commission (subtotal times percent /
            // 100) in 8.
            datoImporte = " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(reg.getCantidad()), 8,' ', 1) +
                    StringManage.getExactString(new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(reg.getSubtotal()), 10,' ', 1) +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(reg.getCantidad() * montoComision), 8,' ', 1) +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(reg.getSubtotal() * porcentajeComision/100), 8,' ', 1) + " ";
            texto = texto + "  " + StringManage.getExactString(datoLinea, 32,' ', 2) + "\r\n";

            texto = texto + "  " + StringManage.getExactString(datoImporte, 32,' ', 1) + "\r\n";

            // Non-negative commissions go into the totals. Example: 10 units at 2.00 fixed add 20;
            // a subtotal of 500 at 3% adds 15. TOTAL prints 35.
            if(montoComision>=0){
                Log.d("ATENCION", "monto comision, " + reg.getDescripcion() + " producto cantidad " + reg.getCantidad() + " monto comision " + montoComision);

                sumaMontoVentaProdcuto = sumaMontoVentaProdcuto + (reg.getCantidad() * montoComision);
                montoTotalGeneralVenta = montoTotalGeneralVenta + (reg.getCantidad() * montoComision);
                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
            }
            if(porcentajeComision >= 0){
                Log.d("ATENCION", "porcentaje comision, " + reg.getDescripcion() + " producto subtotal " + reg.getSubtotal() + " porcentaje comision " + porcentajeComision);
                sumaMontoVentaProdcuto = sumaMontoVentaProdcuto + (reg.getSubtotal() * (porcentajeComision/100));
                porcentajeTotalVenta = porcentajeTotalVenta + (reg.getSubtotal() * (porcentajeComision/100));
                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
            }

        }

        // MONTO, PORCENTAJE and TOTAL print only the sums of the two commission kinds, without
        // currency symbols.
        texto = texto + "  -----------------------------------\r\n";

        texto = texto + "  " + StringManage.getExactString(StringManage.getValidString("MONTO:"), 23,' ',
                1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalGeneralVenta)), 8,' ',
                1)  + "\r\n";

        texto = texto + "  " + StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22,' ',
                1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeTotalVenta)), 8,' ',
                1)  + "\r\n";


        texto = texto + "" + "\r\n";

        texto = texto + "  " + StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22,' ',
                1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalGeneralVenta + porcentajeTotalVenta)), 8,' ',
                1)  + "\r\n";

        this.deviceP25.print(texto);
    }

	public void printCorteCajaGeneral(Date fechaSeleccion) {

		PermisoAplicacionMovilBO permisoAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionBO
				.getPermisosAplicacion();

		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		Date fechaActual;
		// A null date means today. It is used for the LIKE filters and the printed date only.
		if(fechaSeleccion==null){
			fechaActual = new Date();
		}else{
			fechaActual = fechaSeleccion;
		}
        //Obtenemos el ID del empleado actual y lo buscamos en la tabla de empleados para imprimir en el ticket.
		DatosSesion sesion = (DatosSesion) parent_activity
				.getApplicationContext();

		String pin = sesion.getDispositivoEmpleado().getTerminal_pin();

        //Obtenemos los datos de la empresa para el encabezado del ticket
        WsItemSucursal wsItemSucursal = sesion.getDatosEmpresa();

		EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();

        ConceptoMovilBO conceptoBO=null;
		ConceptoMovil conceptoMovil=null;
		PedidoProductoMovilDaoImpl pedidoProductoDAO = new PedidoProductoMovilDaoImpl(
				parent_activity);

		List<PedidoProductoMovil> listaProductos = new ArrayList<PedidoProductoMovil>();

		CobranzaAbonoMovilDaoImpl admonCobranza = new CobranzaAbonoMovilDaoImpl(
				parent_activity);

		PedidoMovilDaoImpl admonPedido = new PedidoMovilDaoImpl(parent_activity);

		List<PedidoMovil> listaPedido = new ArrayList<PedidoMovil>();

		String dataTicket="";

		dataTicket = dataTicket + "  Corte de Caja General".toUpperCase()+"\r\n";
		if(sesion.getDatosEmpresa().isPrintRazonSocial()==1)
			dataTicket = dataTicket + "  "+wsItemSucursal.getRazonSocial().toUpperCase()+"\r\n";
		if(sesion.getDatosEmpresa().isPrintNombreComercial()==1)
			dataTicket = dataTicket + "  "+wsItemSucursal.getNombreComercial().toUpperCase()+"\r\n";
		//Agregramos el nombre del empleado en la cabecera del ticket
		dataTicket=dataTicket+ "  " + StringManage.getExactString("VENDEDOR: "+((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)?empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():"").toUpperCase()+"\n" , 31, ' ', 2) + "\r\n";
		//Agregamos la fecha en el encabezado del ticket
        dataTicket=dataTicket+"\n  Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fechaActual)+"\r\n";

		dataTicket=dataTicket+"  Fecha imp: ".toUpperCase()+ DateManage.dateTimeToHumanReadableString(new Date())+"\r\n";

		if(!pin.trim().equals("")){
			dataTicket = dataTicket + "  Terminal ["+pin+"]\r\n";
		}
		dataTicket = dataTicket + "  -----------------------------------\r\n";
		dataTicket = dataTicket + "  ARTICULO            IMPORTE\r\n";
		dataTicket = dataTicket + "  -----------------------------------\r\n";

		//Identificamos si existe alguna comision asignada a un producto en cuyo caso mostraremos
		//el monto de la comision en el ticket
		int comisionAsignada=0;
		// When at least one concept has a commission, per-product commissions are summed.
		// Otherwise the employee percentage of the subtotal replaces them.
		comisionAsignada = new ConceptoMovilDaoImpl(parent_activity).getCountComisiones();
		//Obtenemos el porcentaje de comision de empleado para mostrarlo en el ticket en caso de que exista
		float porcentajeComisionEmpleado = sesion.getPorcentajeComisionEmpleado();
		double montoComisionEmpleado=0;

		//Este metodo usa la clausula de SQL LIKE para hacer la busqueda
		String whereTicket = "id_movil_pedido>0 " + "\tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
				+ DateManage.formatDateToSQL(fechaActual) + " %'";

        //Con hora de inicio configurada se busca por rango de fecha y hora
        int horaInicio= new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();
        // With a start hour, the orders, abonos, credit sales and expenses below all use the same
        // window from getFechaInicio to getFechaHasta, computed from the current time.
        if(horaInicio>0){
            whereTicket = "id_movil_pedido>0 " + "\tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"
                    + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))
                    + "')";


        }

		listaProductos = new ArrayList<PedidoProductoMovil>();

		Double comisionTotal=0.0;
		Double costoTotal=0.0;
		Double subTotal=0.0;

		try {
			// Same grouped product query as the other cuts: one row per server concept with summed
			// cantidad, subtotal and cantidad_peso.
			String query = "SELECT id_movil_pedido"+ ", "+"id_movil_concepto"+ ", "+"id_server_concepto"+ ", "+"nuevo"+ ", "+"modificado"+ ", "+"descripcion"+ ", "+"unidad"+ ", "+"identificacion"+ ", "+ "SUM(cantidad) as 'cantidad'" + ", " +"precio_unitario"+ ", "+"descuento_porcentaje"+ ", "+"descuento_monto"+ ", "+"SUM(subtotal) as 'subtotal'" + ", "+"estatus"+ ", "+"cantidad_entregada"+ ", "+"fecha_entrega"+ ", "+ "SUM(cantidad_peso) as 'cantidad_peso'" + ", "+"cantidad_entregada_peso"+ ", "+"id_inventario"+ ", "+"is_devolucion"+ ", "+"condicion_devolucion"+ ", "+"monto_comision_empleado"+ ", "+"id_ped_prod_server"+ ", "+"id_ped_prod_movil"+ ", "+"tipo"+ ", "+"pieza"+ ", "+"afecta_inventario"+ ", "+"monto_descontado_pre_esp"+ ", "+"costo_real"+ ", "+"precio_aplicado"+ ", "+"lectura_inicial"+ ", "+ "lectura_final" + " ," + "pronto_pago" + ", " + "porcentaje_pronto_pago"  + " "
					+ " FROM pedido_producto_movil "
					+ " WHERE id_movil_pedido IN ( " + "\t\tSELECT id_movil_pedido"+ " FROM pedido_movil "+ "WHERE " + whereTicket + ") " + "GROUP BY id_server_concepto";

			listaProductos = pedidoProductoDAO.findByDynamicSelect(query);
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
		}

		double porcentajeComisionProducto=0;
		double stock=0;


		//Obtenemos la informacion de los productos del pedido de la lista
		for (PedidoProductoMovil pedidoProductoMovil : listaProductos) {
            conceptoBO = new ConceptoMovilBO(parent_activity);
            conceptoMovil = conceptoBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());

			String mostrarDescripcionProducto="";
			// Cost is the concept's purchase price times the quantity sold. Products without a
			// concept add no cost and no commission but still add their subtotal.
			if(conceptoMovil!=null){
				stock = conceptoMovil.getStock();
				Double valor = conceptoMovil.getPrecioCompra() * pedidoProductoMovil.getCantidad();
				costoTotal = costoTotal+valor;
				//colocamos monto o porcentaje de la comision
				montoComisionEmpleado = conceptoMovil.getMontoComision();
				porcentajeComisionProducto = conceptoMovil.getPorcentajeComision();
				if(permisoAplicacionMovil.getMostrarClaveProducto()==  1)
					mostrarDescripcionProducto = mostrarDescripcionProducto+StringManage.getValidString(conceptoMovil.getClave());
			}else{
				montoComisionEmpleado = 0.0;
				porcentajeComisionProducto = 0.0;
			}

            subTotal = subTotal+pedidoProductoMovil.getSubtotal();

            if(conceptoMovil!=null && montoComisionEmpleado>=0){
            	Log.d("ATENCION","monto comision, "+pedidoProductoMovil.getDescripcion()+" producto cantidad "+pedidoProductoMovil.getCantidad()+" monto comision "+conceptoMovil.getMontoComision());
				// Fixed commission per unit times quantity. The percentage part below adds
				// subtotal times percent / 100.
				comisionTotal +=(pedidoProductoMovil.getCantidad())*(conceptoMovil.getMontoComision());
				Log.d("ATENCION","sumaMontoVentaProdcuto "+comisionTotal);
            }

            if(conceptoMovil!=null && porcentajeComisionProducto>=0){
            	Log.d("ATENCION","porcentaje comision, "+pedidoProductoMovil.getDescripcion()+" producto subtotal "+pedidoProductoMovil.getSubtotal()+" porcentaje comision "+conceptoMovil.getPorcentajeComision());

				comisionTotal +=(pedidoProductoMovil.getSubtotal())*((conceptoMovil.getPorcentajeComision())/100.0);
				Log.d("ATENCION","sumaMontoVentaProdcuto "+comisionTotal);
            }
			//comprobamos si es agregamos la descripcion del producto
			if(permisoAplicacionMovil.getMostrarDesProducto()==  1)
				mostrarDescripcionProducto = mostrarDescripcionProducto +" "+StringManage.getValidString(pedidoProductoMovil.getDescripcion());
			//Agregamos la descripcion del producto
			dataTicket=dataTicket + "  "
					+ StringManage.getExactString(StringManage.getValidString(mostrarDescripcionProducto).toUpperCase(), 32, ' ', 2)
					+ "\r\n";
			//Agregamos la cantidad y el subtotal del producto
			dataTicket=dataTicket + "  "
					+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getCantidad())), 6, ' ', 1)
					+ " "
					+ StringManage.getExactString(" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal())), 23, ' ', 1)
					+ "\r\n";
		}

		// The second section lists the same products again with each concept's current stock, or 0
		// when the concept is missing.
		dataTicket = dataTicket + "\r\n";

		//Calculamos el inventario mostramos el stock de los artículos
		dataTicket = dataTicket+"  INVENTARIO DESPUES DE VENTA"+"\r\n";
		dataTicket = dataTicket + "  -----------------------------------\r\n";

		dataTicket = dataTicket+ "  ARTICULO            STOCK     \r\n";
		dataTicket = dataTicket + "  -----------------------------------\r\n";
		//Obtenemos la informacion de los productos del pedido de la lista
		for (PedidoProductoMovil pedidoProductoMovil : listaProductos) {
            conceptoBO = new ConceptoMovilBO(parent_activity);
            conceptoMovil = conceptoBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
            stock=0;
            String mostrarDescripcionProducto="";
            if(conceptoMovil!=null){
            	stock = conceptoMovil.getStock();
                //Agregamos la clave del producto si es permitido
                if(permisoAplicacionMovil.getMostrarClaveProducto()==  1)
                	mostrarDescripcionProducto = mostrarDescripcionProducto+StringManage.getValidString(conceptoMovil.getClave());
            }
            //comprobamos si es agregamos la descripcion del producto
            if(permisoAplicacionMovil.getMostrarDesProducto()==  1)
                mostrarDescripcionProducto =mostrarDescripcionProducto +" "+StringManage.getValidString(pedidoProductoMovil.getDescripcion());
            //Agregamos la descripcion del producto
            dataTicket = dataTicket + "  "
                    + StringManage.getExactString(StringManage.getValidString(mostrarDescripcionProducto).toUpperCase(), 32, ' ', 2)
                    + "\r\n";
            //Agregamos el stock del producto
            dataTicket = dataTicket + " "
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)), 27, ' ', 1)
                    + "       \r\n";
		}
		//Obtenemos los abonos a cuenta referente a Cobranza
		//Este metodo usa la clausula de SQL LIKE para hacer la busqueda
		List<CobranzaAbonoMovil> listaAbonos = new ArrayList<CobranzaAbonoMovil>();

        String whereCobranza = "";

		//obtenemos los abonos del empleado
        try {

			// Abonos of the selected date are collected for the session employee and summed per
			// payment method and status, so each method and status pair returns one row.
			whereCobranza="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion "
					+ " FROM cobranza_abono_movil"
					+ " WHERE fecha_abono LIKE "
					+ "'" + DateManage.formatDateToSQL(fechaActual) + " %'"
					+ " AND id_empleado_cobro=" + sesion.getIdEmpleado()
					+ " GROUP BY id_cobranza_metodo_pago, id_estatus";

            //Con hora de inicio configurada se busca por rango de fecha y hora
            if(horaInicio>0){
				whereCobranza="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion "
						+ " FROM cobranza_abono_movil"
                        + " WHERE (fecha_abono BETWEEN "
                        + "'" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "'" +" AND "
                        + "'" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')" +
                        " AND id_empleado_cobro=" + sesion.getIdEmpleado()
						+ " GROUP BY id_cobranza_metodo_pago, id_estatus";


            }

            // A failure is printed and the abono list stays empty, so all payment amounts print as
            // 0.
            listaAbonos = admonCobranza.findByDynamicSelect(whereCobranza);

        }catch (Exception e){

            e.printStackTrace();
        }

		double monto_Tarjeta = 0.0;
		double monto_Cancelado = 0.0;
		double abonoCuenta = 0;
		double monto_Efectivo = 0.0;
		double monto_Documento = 0.0;
		double monto_Devuelto = 0.0;
		for (CobranzaAbonoMovil cobranzaAbonoMovil : listaAbonos) {
			// Because rows are already grouped, assignment gives each method's active total.
			// Cancelled rows (estatus 2) of methods 1 to 3 are added together. Method 10 counts
			// only as returned cash.
			switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()) {
			case 1:
				// tarjeta
				if (cobranzaAbonoMovil.getIdEstatus() == 1)
					monto_Tarjeta = cobranzaAbonoMovil.getMontoAbono();
				else if (cobranzaAbonoMovil.getIdEstatus() == 2)
					monto_Cancelado = monto_Cancelado
							+ cobranzaAbonoMovil.getMontoAbono();
				break;
			case 2:
				// Efectivo
				if (cobranzaAbonoMovil.getIdEstatus() == 1)
					monto_Efectivo = cobranzaAbonoMovil.getMontoAbono();
				else if (cobranzaAbonoMovil.getIdEstatus() == 2)
					monto_Cancelado = monto_Cancelado
							+ cobranzaAbonoMovil.getMontoAbono();
				break;
			case 3:
				// Documento (es cheque)
				if (cobranzaAbonoMovil.getIdEstatus() == 1)
					monto_Documento = cobranzaAbonoMovil.getMontoAbono();
				else if (cobranzaAbonoMovil.getIdEstatus() == 2)
					monto_Cancelado = monto_Cancelado
							+ cobranzaAbonoMovil.getMontoAbono();
				break;
			case 10:
				//cambio dado
				if (cobranzaAbonoMovil.getIdEstatus() == 1)
					monto_Devuelto = cobranzaAbonoMovil.getMontoAbono();
				break;
			}
			// abonoCuenta sums every active abono except cash refunds (method 10).
			if ((cobranzaAbonoMovil.getIdCobranzaMetodoPago() != 10)
					&& (cobranzaAbonoMovil.getIdEstatus() == 1)) {
				abonoCuenta = abonoCuenta + cobranzaAbonoMovil.getMontoAbono();
			}
		}
		// Credit sales: orders whose date differs from their committed payment date, not
		// cancelled, and with saldo_pagado plus monto_bonificacion at or below zero.
		whereTicket = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '"
				+ DateManage.formatDateToSQL(fechaActual)+" %' ";

        //Con hora de inicio configurada se busca por rango de fecha y hora
        if(horaInicio>0){
            whereTicket = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND (fecha_pedido BETWEEN "
                    + "'" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "'" +" AND "
                    + "'" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "') ";

        }

		listaPedido = admonPedido.findByDynamicWhere(whereTicket, false);
		double montoTotalVenta=0.0;
		for (PedidoMovil pedidoMovil : listaPedido) {
			montoTotalVenta = montoTotalVenta+ pedidoMovil.getTotal();
		}
		// Example: abonos 800, credit sales 300 and returned 50 give ventaTotal 1100 and
		// totalEntregas 1050.
		Double ventaTotal = abonoCuenta + montoTotalVenta;
		double totalEntregas = abonoCuenta
				+ (montoTotalVenta - monto_Devuelto);

		// Without product commissions, the commission is the employee percentage of the summed
		// subtotal. Example: 2000 at 5% gives 100.
		if(comisionAsignada<=0){
			montoComisionEmpleado = ((subTotal)*((double) porcentajeComisionEmpleado/100.0));
			comisionTotal=montoComisionEmpleado;
		}

		// Profit is ventaTotal minus purchase cost minus commissions. It prints only when the
		// UtilidadCorteCaja permission is 1.
		Double utilidad = ventaTotal - costoTotal - comisionTotal;
		// Mostramos el total de los abonos a cuenta segun el metodo de pago
		// tarjeta, efectivo, o documento (cheques).
		dataTicket = dataTicket + "\r\n";
		// Each amount line is label in 22 or 23 characters, a space and amount in 8, without
		// currency symbol.
		dataTicket = dataTicket + "  "
				+ StringManage.getExactString(StringManage.getValidString("EFECTIVO:"),23 , ' ', 1)
				+ " "
				+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(monto_Efectivo)), 8, ' ', 1)
				+ "\r\n";

		dataTicket = dataTicket + "  "
				+ StringManage.getExactString(StringManage.getValidString("TARJETA:"), 22, ' ', 1)
				+ " "
				+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(monto_Tarjeta)),8, ' ', 1)
				+ "\r\n";

		dataTicket = dataTicket + "  "
				+ StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1)
				+ " "
				+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(monto_Documento)),8, ' ', 1)
				+ "\r\n";

        //Agregamos el credito asignado en el total (A CREDITO)
        dataTicket = dataTicket + "  "
                + StringManage.getExactString(StringManage.getValidString("A CREDITO: "), 22, ' ', 1)
                + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalVenta)),8, ' ', 1)
                + "\r\n";


		dataTicket = dataTicket + "  "
				+ StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1)
				+ " "
				+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(monto_Cancelado)),8, ' ', 1)
				+ "\r\n";

        dataTicket = dataTicket + "  "
				+ StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1)
				+ " "
				+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(monto_Devuelto)),8, ' ', 1)
				+ "\r\n";

		//Mostramos el total
		dataTicket = dataTicket + "\r\n";
		// TOTAL shows totalEntregas, which already subtracts the returned cash.
		dataTicket = dataTicket + "  "
				+ StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1)
				+ " "
				+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(totalEntregas)),8, ' ', 1)
				+ "\r\n";

		//Mostramos el total de la comision por ventas (si es que existe algun porcentaje de comision asignado
		//a un producto especifico)
		dataTicket = dataTicket + "\r\n";

		// With product commissions, only the amount prints. Otherwise the employee percentage and
		// the derived amount are printed together.
		if(comisionAsignada>0){
			dataTicket = dataTicket + "  " + StringManage.getExactString(StringManage.getValidString("Comision: "), 12, ' ', 1)
					+ " "
					+ StringManage.getExactString("   " + Converter.doubleToStringFormatMexico(comisionTotal), 18, ' ', 1)
					+ "\r\n";
		}else{
			dataTicket = dataTicket + "  " + StringManage.getExactString(StringManage.getValidString("% Comision:"), 12, ' ', 1)
					+ " "
					+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeComisionEmpleado))+" % => "+Converter.doubleToStringFormatMexico(comisionTotal), 18, ' ', 1)
					+ "\r\n";
		}

		//##############################Contenido para capturar los GASTOS
        //Identificamos si se permite mostrar el monto de las utilidades
        if (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getUtilidadCorteCaja() == 1){
            dataTicket = dataTicket + "  " + StringManage.getExactString(StringManage.getValidString("UTILIDAD:"), 22, ' ', 1)
                    + " "
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad)),8, ' ', 1)
                    + "\r\n";
        }

		//Componemos la cabecera de la seccion de CONCEPTO DEL GASTO - MONTO
		dataTicket = dataTicket+ "  GASTOS\r\n";
		dataTicket = dataTicket+ "  "+StringManage.getExactString("CONCEPTO", 15, ' ', 2)
				+" "+StringManage.getExactString("MONTO", 15, ' ', 1)+"\r\n";
		//Obtenemos los gastos capturados para mostrarlos en el ticket
		double totalGastos = 0;

		String whereGastos="";

		String fechaGas = DateManage.formatDateToSQL(fechaActual);
		// Only active, validated expenses with a positive amount are listed. Without a start hour,
		// their date only needs to contain the formatted date.
		whereGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+fechaGas
                + "%'";

        if(horaInicio>0){

			whereGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN "
                    + "'" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "'"+" AND "
                    + "'" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')"
					;
        }

        GastoMovilBO gastoBO = null;
		List<GastoMovil> listGastos = new ArrayList<GastoMovil>();

        try {

            listGastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(whereGastos);

        }catch (Exception e){
            e.printStackTrace();

        }

		// Each expense prints its concept name and amount, 15 characters each, and adds to TOTAL
		// GASTOS.
		if(listGastos.size()>0){
			//Componemos la lista de conceptos del gasto y su monto
			for(GastoMovil gasto : listGastos){
				totalGastos = totalGastos+gasto.getMonto();
				gastoBO = new GastoMovilBO(parent_activity);
				dataTicket = dataTicket+ "  "+StringManage.getExactString(gastoBO.getNombreConceptoById(gasto.getIdConcepto()) , 15, ' ', 2)
						+" "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()) , 15, ' ', 1)
						+"\r\n";
			}
		}
		///TOTAL GASTOS
		dataTicket = dataTicket + "  TOTAL GASTOS "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalGastos) , 15, ' ', 1)+"\r\n";
		//Mostramos el gran total de la venta (entrega - gastos)
		dataTicket = dataTicket + "  GRAN TOTAL "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalEntregas-totalGastos) , 15, ' ', 1)+"\r\n";

        // GRAN TOTAL is totalEntregas minus totalGastos. Example: 1050 - 200 prints 850.00.
        deviceP25.print(dataTicket);
	}

    public void printReporteDevolucionesCambios(Date fechaFiltro) {
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        Date fechaReporte = fechaFiltro;
        if (fechaReporte == null) {
            fechaReporte = new Date();
        }

        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());

        String strTerminalPin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionDaoImpl = new DevolucionMovilDaoImpl(parent_activity);
        List<DevolucionMovil> listaDevoluciones = new ArrayList<DevolucionMovil>();
        List<DevolucionMovil> listaCambios = new ArrayList<DevolucionMovil>();
        // fechaReporte is non-null at this point, so the filter always uses the date branch.
        String sqlWhere = (fechaReporte != null) ? "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaReporte) + " %'" : "id_movil_devolucion>0 ";

        try {
            // Normal returns (type 1) and exchanges (type 2) are read separately. A failed query
            // shows a long Toast and leaves its list empty.
            String strWhere = sqlWhere + " AND id_tipo_devolucion=1";
            listaDevoluciones = devolucionDaoImpl.findByWhere(strWhere);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        try {
            String strWhere = sqlWhere + " AND id_tipo_devolucion=2";
            listaCambios = devolucionDaoImpl.findByWhere(strWhere);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


        String cadenaImpresa = "";
        // Encabezado
        cadenaImpresa += "  DEVOLUCIONES Y CAMBIOS\r\n";
        cadenaImpresa += "  DEL DIA\r\n";

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1)
            cadenaImpresa += "  " + datosEmpresa.getRazonSocial() + "\r\n";

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1)
            cadenaImpresa += "  " + datosEmpresa.getNombreComercial() + "\r\n";

        cadenaImpresa += "  Empleado:".toUpperCase() + "\r\n";

        // The seller label is fitted to 31 characters with an embedded "\n", like the other
        // reports.
        String nombreVendedor = "VENDEDOR: ";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null)
            nombreVendedor += empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        cadenaImpresa += "  " + StringManage.getExactString(nombreVendedor.toUpperCase() + "\n", 31, ' ', 2) + "\r\n";

        cadenaImpresa += "  Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaReporte) + "\r\n";
        cadenaImpresa += "  Fecha imp: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\r\n";
        cadenaImpresa += ((!strTerminalPin.trim().equals("")) ? "  Terminal [" + strTerminalPin + "]\r\n" : "");

        cadenaImpresa += "  DEVOLUCIONES\r\n";
        cadenaImpresa += "  CONCEPTO      APTO  NO  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "  DIF\r\n";

        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        for (DevolucionMovil devolucionMovil : listaDevoluciones) {
            String descripcionClasificacion = "";
            String strMarcaDiferencia;
            // diferenciaFavor is cast to int: 1 prints "+", 2 prints "-", anything else prints
            // "=".
            switch ((int) devolucionMovil.getDiferenciaFavor()) {
                case 1:
                    strMarcaDiferencia = "+";
                    break;
                case 2:
                    strMarcaDiferencia = "-";
                    break;
                default:
                    strMarcaDiferencia = "=";
                    break;
            }
            descripcionClasificacion = devolucionMovilBO.getDescripcionClasificacion(devolucionMovil);
            // Concept is looked up by server id and dereferenced without a null check. Each row
            // shows apto, noApto and the resultant amount, followed by the classification line.
            cadenaImpresa += "  " + StringManage.getExactString(StringManage.getValidString(conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto()).getDescripcion()).toUpperCase(), 13, ' ', 2)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getApto()), 3, ' ', 1)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()), 3, ' ', 1)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getMontoResultant()), 7, ' ', 1)
                    + StringManage.getExactString(StringManage.getValidString(strMarcaDiferencia), 2, ' ', 1)
                    + "\r\n";
            cadenaImpresa += "  " + StringManage.getExactString(" > " + StringManage.getValidString(descripcionClasificacion).toUpperCase(), 25, ' ', 2)
                    + "\r\n";
        }


        cadenaImpresa += "  CAMBIOS\r\n";
        cadenaImpresa += "  CONCEPTO      CANT   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "   DIF\r\n";
        for (DevolucionMovil cambioMovil : listaCambios) {
            // Exchanges without a handed-out product are not listed.
            if (cambioMovil.getIdConceptoEntregado() <= 0) continue;

            ConceptoMovil conceptoDevuelto = conceptoMovilBO.findByServerConcepto(cambioMovil.getIdConcepto());
            // The returned concept is found by server id; the handed-out one by mobile id.
            ConceptoMovil conceptoEntregado = conceptoMovilBO.findByMovilConcepto(cambioMovil.getIdConceptoEntregado());

            String strMarcaDiferencia;
            switch ((int) cambioMovil.getDiferenciaFavor()) {
                case 1:
                    strMarcaDiferencia = "+";
                    break;
                case 2:
                    strMarcaDiferencia = "-";
                    break;
                default:
                    strMarcaDiferencia = "=";
                    break;
            }
            // The exchange row prints the apto quantity under CANT. The indented line below shows
            // the handed-out product and cantidadDevuelta.
            cadenaImpresa += "  " + StringManage.getExactString(StringManage.getValidString(conceptoDevuelto.getDescripcion()).toUpperCase(), 13, ' ', 2)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getApto()), 3, ' ', 1)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getMontoResultant()), 7, ' ', 1)
                    + StringManage.getExactString(StringManage.getValidString(strMarcaDiferencia), 2, ' ', 1)
                    + "\r\n";
            cadenaImpresa += "  " + StringManage.getExactString("  > " + StringManage.getValidString(conceptoEntregado.getDescripcion()).toUpperCase(), 13, ' ', 2)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getCantidadDevuelta()), 3, ' ', 1)
                    + "\r\n";
        }


        // Only the first legend line has the two-space indent; the other two start at the margin.
        cadenaImpresa += "  + : A Favor de Cliente\n- : En Contra de Cliente\n= : En compensacion/empate\r\n";

        deviceP25.print(cadenaImpresa);
    }

    /**
     * Prints expenses from lastDate to today, for one concept or for concepts 1 to 6, grouped
     * under each concept name with their comments and an overall total. lastDate must be non-null,
     * because it is formatted and compared directly.
     */
    public void printReporteGastos(int idConcepto, Date lastDate) {
        String cadenaImpresa = "";
        cadenaImpresa += "  Reporte de egresos".toUpperCase() + "\r\n";

        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());

        datosSesion.getDispositivoEmpleado().getTerminal_pin();
        datosSesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

        String nombreVendedor = "";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null)
            nombreVendedor += empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        cadenaImpresa += "  VENDEDOR:\n" + StringManage.getExactString(nombreVendedor.toUpperCase() + "\n", 31, ' ', 2) + "\r\n";

        // The range header prints lastDate and today without times.
        cadenaImpresa += "  Del " + DateManage.dateToHumanReadableString(lastDate) + " Al " + DateManage.dateToHumanReadableString(new Date()) + "\r\n";
        cadenaImpresa += "  FECHA IMP: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        cadenaImpresa += "   FECHA/HORA         MONTO     \r\n";

        double montoTotal = 0;
        List<GastoMovil> listaGastos = new ArrayList<GastoMovil>();
        // A concept id above zero filters the query. Otherwise all active expenses are read and
        // filtered by date in memory.
        if (idConcepto > 0) {
            listaGastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto=" + idConcepto);
        } else {
            listaGastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1");
        }

        List<GastoMovil> list2 = new ArrayList<GastoMovil>();
        for (GastoMovil gasto : listaGastos) {
            SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
            String fechaNueva = formateador.format(new Date());
            String fechaL = formateador.format(lastDate);
            Log.d(":::::::::::::::::::::", "Valores, fecha: " + fechaL + "Hoy " + fechaNueva);
            // An expense is kept when it falls on lastDate's calendar day or any time after
            // lastDate. Example: lastDate on day D at 15:00 keeps one from D at 09:00 by the
            // same-day test and one from D+1 by the after test.
            if (formateador.format(gasto.getFecha()).equals(fechaL)) {
                Log.d("::::::", "fechas iguales, entra aqui");
                list2.add(gasto);
                montoTotal += gasto.getMonto();
            } else if (gasto.getFecha().after(lastDate)) {
                Log.d("::::::", "la fecha es posterior, entra aqui");
                list2.add(gasto);
                montoTotal += gasto.getMonto();
            }
        }

        // With no kept expenses, the report prints only its header and a total of 0.
        if (list2.size() > 0) {
            if (idConcepto > 0) {
                cadenaImpresa += "  ________________________________\r\n";
                cadenaImpresa += "  " + new GastoMovilBO(parent_activity).getNombreConceptoById(idConcepto) + "\r\n";
                for (GastoMovil gastoMovil : list2) {
                    cadenaImpresa += "  " + StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gastoMovil.getFecha()), 16, ' ', 1)
                            + " " + StringManage.getExactString(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + (Converter.doubleToStringFormatMexico(gastoMovil.getMonto())), 16, ' ', 2)
                            + "\r\n";
                    // multilineString needs a non-null comment, since it calls length on it.
                    cadenaImpresa += "  " + multilineString(gastoMovil.getComentario(), 0) + "\r\n";
                    cadenaImpresa += "  ---\r\n";
                }
            } else {
                // Conceptos de gasto 1 a 6
                for (int i = 1; i <= 6; i++) {
                    // Concepts 1 to 6 each get a header, even when empty. Expenses of other
                    // concept ids count in the total but are not listed.
                    cadenaImpresa += "  ________________________________\r\n";
                    cadenaImpresa += "  " + new GastoMovilBO(parent_activity).getNombreConceptoById(i) + "\r\n";
                    for (GastoMovil gastoMovil : list2) {
                        if (gastoMovil.getIdConcepto() == i) {
                            cadenaImpresa += "  " + StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gastoMovil.getFecha()), 16, ' ', 1)
                                    + " " + StringManage.getExactString(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + (Converter.doubleToStringFormatMexico(gastoMovil.getMonto())), 16, ' ', 2)
                                    + "\r\n";
                            cadenaImpresa += "  " + multilineString(gastoMovil.getComentario(), 0) + "\r\n";
                            cadenaImpresa += "  ---\r\n";
                        }
                    }
                }
            }

        }

        // The total covers every kept expense, including those not listed under concepts 1 to 6.
        cadenaImpresa += "  Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                + (Converter.doubleToStringFormatMexico(montoTotal)) + "\r\n";

        deviceP25.print(cadenaImpresa);
    }

    /**
     * Joins street, exterior number, optional interior number, colonia, municipality, state and
     * postal code with spaces. Every part except the postal code is uppercased with Locale.US. A
     * null location returns an empty string.
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacion) {
        StringBuffer sb = new StringBuffer();
        if (ubicacion != null) {
            sb.append(StringManage.getValidString(ubicacion.getCalle()).toUpperCase(Locale.US));
            sb.append(" ");
            sb.append(StringManage.getValidString(ubicacion.getNumExt()).toUpperCase(Locale.US));
            sb.append(" ");
            if (StringManage.getValidString(ubicacion.getNumInt()).length() > 0) {
                // Interior numbers add " int. " after the trailing space, so two spaces come
                // before it. The "int." label itself stays lowercase.
                sb.append(" int. " + StringManage.getValidString(ubicacion.getNumInt()).toUpperCase(Locale.US));
                sb.append(" ");
            }
            sb.append(StringManage.getValidString(ubicacion.getColonia()).toUpperCase(Locale.US));
            sb.append(" ");
            sb.append(StringManage.getValidString(ubicacion.getMunicipio()).toUpperCase(Locale.US));
            sb.append(" ");
            sb.append(StringManage.getValidString(ubicacion.getEstado()).toUpperCase(Locale.US));
            sb.append(" ");
            // The postal code is not uppercased and always closes the address.
            sb.append("C.P. " + StringManage.getValidString(ubicacion.getCodigoPostal()));
        }
        return sb.toString();
    }

    /**
     * Returns a new copy of the same fixed four-byte command each call, so callers may modify it
     * freely.
     */
    public static byte[] getP25TimePowerOff() {
        final byte command[] = {29, 124, 1, -1};
        return command;
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    /**
     * Must be set before printing. Replacing the device affects every later print on this
     * instance.
     */
    public void setDeviceP25(Device device_p25) {
        this.deviceP25 = device_p25;
    }

    public Context getParent_activity() {
        return parent_activity;
    }

    /**
     * Must be set before any print method: it supplies the Toast context, resources and the
     * DatosSesion application object.
     */
    public void setParent_activity(Context parentActivity) {
        this.parent_activity = parentActivity;
    }

    public boolean isCopyReceipt() {
        return copyReceipt;
    }

    public void setCopyReceipt(boolean copyReceipt) {
        this.copyReceipt = copyReceipt;
    }

    /**
     * Text of 31 characters or fewer is returned unchanged. Longer text is cut into 28-character
     * pieces, each ending in "\n", or in "-\n" when the 28th character of the piece is not
     * whitespace. The second parameter is not read. A null source throws on length.
     */
    public String multilineString(String source, int inicio) {
        String texto = source;
        String nuevotexto = "";
        // Corta el texto en renglones de 28 caracteres, con guion si se parte una palabra
        if (texto.length() > 31) {
            // Example: 40 characters. At i = 0, since 29 < 40, characters 0 to 27 plus "-\n" are
            // added. At i = 28, since 57 >= 40, the last 12 characters are added as they are.
            for (int i = 0; i < texto.length(); i += 28) {
                // The final piece can hold up to 29 characters, one more than the others, because
                // the test uses i + 29.
                if (i + 29 >= texto.length()) {
                    nuevotexto += texto.substring(i, texto.length());
                } else {
                    Log.d("Ultimo", "*" + texto.charAt(i + 27) + "*");
                    if (Character.isWhitespace(texto.charAt(i + 27)))
                        nuevotexto += texto.substring(i, i + 28) + "\n";
                    else
                        nuevotexto += texto.substring(i, i + 28) + "-\n";
                }

            }
            texto = nuevotexto;
        }

        return texto;
    }

    public boolean isCancelacion() {
        return isCancelacion;
    }

    public void setCancelacion(boolean isCancelacion) {
        this.isCancelacion = isCancelacion;
    }

    /**
     * Start of the business day. It is today at hourStart:00:00, or yesterday when the current
     * hour is still before hourStart. With hourStart 0 it is today at 00:00:00. Milliseconds keep
     * the current clock value, since they are not reset.
     */
    private Date getFechaInicio(int hourStart) {

        Date dt = new Date();

        try {
            Calendar cal = Calendar.getInstance();
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            if (hourStart > 0) {
                cal.set(Calendar.HOUR_OF_DAY, hourStart);
            }

            // Example: hourStart 6 at 03:00 gives 06:00:00 of the previous day; at 10:00 it gives
            // 06:00:00 today.
            if (currentHour < hourStart) {
                cal.add(Calendar.DATE, -1);
            }
            dt.setTime(cal.getTimeInMillis());
            Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(dt));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * End of the business day that matches getFechaInicio. With hourStart 0 it is 23:59:59 today.
     * Otherwise it is (hourStart-1):59:59, moved to tomorrow when the current hour is at or
     * after hourStart. Example with hourStart 6 at 10:00 on D: 05:59:59 on D+1. Exactly at 06:xx
     * the end also moves to D+1, matching the 06:00 start on D from getFechaInicio.
     */
    private Date getFechaHasta(int hourStart) {

        Date dt = new Date();

        try {
            Calendar cal = Calendar.getInstance();
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            // Milliseconds are not reset here either. With hourStart 1 the end is 00:59:59.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            if (hourStart > 0) {
                cal.set(Calendar.HOUR_OF_DAY, hourStart - 1);
                if (currentHour >= hourStart) {
                    cal.add(Calendar.DATE, 1);
                }
            }

            dt.setTime(cal.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dt;
    }

}
