package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Prints reports on a Blue Bamboo P25 printer, among them the bulk-goods report
 * and the waste (merma) report for the day.
 */
public class ImpresionBO_Bamboo {

	/**
	 * The printer device and the activity must both be set before either print method is called,
	 * since both methods dereference them without a check.
	 */
	private Device deviceP25 = null;	

	private Context parent_activity = null;
	
	private DevolucionMovilBO devolucionMovilBO;
	
	/**
	 * Prints today's products, grouped by concept with summed kilos and amounts, from every order
	 * of the day not in status 3, followed by a grand total. If the printer is not connected, it
	 * only shows a toast.
	 */
	public void printReporteGranel(){		
		
		// Both the SQL day filter and the printed "FECHA" use this single timestamp, so the report
		// covers the day shown on the ticket. "FECHA IMP" takes a fresh Date at print time.
		Date ahoraFecha = new Date();	
		
		if( isDeviceConnectionActive() ){
			
			// The application context is cast to DatosSesion, so the app must run with DatosSesion
			// as its Application class, or this throws ClassCastException.
			DatosSesion datosSesion = (DatosSesion)(parent_activity.getApplicationContext());
			WsItemSucursal datosEmpresa;

			datosEmpresa = datosSesion.getDatosEmpresa();
			
			EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado());
			EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();			
			
			List<PedidoProductoMovil> listPedidoProductoMovil = new ArrayList<PedidoProductoMovil>();
			PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
			// Orders of today that are not in status 3
			String wherePedido = "id_movil_pedido>0 "+
								"\tAND id_estatus_pedido!= "+3+" "+
								"AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(ahoraFecha)+" %'";		
			// If the query throws, the error is only logged and the list stays empty. The report
			// still prints, with headers, no product lines and a total of 0.
			try {
				
				// One row per id_server_concepto: cantidad, subtotal and cantidad_peso are summed
				// across all of today's matching orders, so a product sold in three orders prints
				// once with its combined kilos and amount. The other selected columns are not
				// aggregated, so their values on a grouped row carry no per-order meaning.
				listPedidoProductoMovil = pedidoProductoDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado, cantidad_recompensa, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
						"pronto_pago, porcentaje_pronto_pago "+
						" FROM pedido_producto_movil "+
						" WHERE id_movil_pedido IN ( "+
						"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+wherePedido+") GROUP BY id_server_concepto");
			} catch (Exception sqle) {
				Log.d(Datasource.class.getSimpleName(), "Error al consultar: "+sqle.toString());
				sqle.printStackTrace();
			}
			
			TextPrinter printLinea = new TextPrinter();
			printLinea.createlineSeparator();
			deviceP25.append(printLinea);
			
			TextPrinter printTitulo = new TextPrinter();
			printTitulo.setAling((byte) 49);
			printTitulo.setFont_type((byte) 0);
			printTitulo.setText("REPORTE A GRANEL");			
			deviceP25.append(printTitulo);
			
			TextPrinter printDia = new TextPrinter();
			printDia.setAling((byte) 49);
			printDia.setFont_type((byte) 0);
			printDia.setText("DEL D\u00cdA\n");			
			deviceP25.append(printDia);

			// Razon social y nombre comercial, si estan configurados para imprimirse
			if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
				TextPrinter printRazonS = new TextPrinter();
				printRazonS.setAling((byte) 49);
				printRazonS.setFont_type((byte) 0);
				printRazonS.setText(datosEmpresa.getRazonSocial() + "\n");			
				deviceP25.append(printRazonS);			
			}
			if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {					
				TextPrinter printNombreComercial = new TextPrinter();
				printNombreComercial.setAling((byte) 49);
				printNombreComercial.setFont_type((byte) 0);
				printNombreComercial.setText(datosEmpresa.getNombreComercial() + "\n");			
				deviceP25.append(printNombreComercial);											
			}
			
			//Titulo del encabezado 
			TextPrinter printTitEncabezado = new TextPrinter();
			printTitEncabezado.setAling((byte) 49);
			printTitEncabezado.setText("Empleado:".toUpperCase());			
			deviceP25.append(printTitEncabezado);
						
			//Formato que contendrá los datos del empleado
			TextPrinter printDatos = new TextPrinter();			
			printDatos.setAling((byte) 48);
			
			String vendedorInfo = "";
			// The full name is printed only when the employee and all three name parts are
			// present. Otherwise "VENDEDOR: " is printed with an empty name.
			if(empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
				vendedorInfo = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
			}
			
			// The vendor line is forced to exactly 31 characters, including the trailing newline.
			// Longer names are cut to that width.
			printDatos.setText(StringManage.getExactString("VENDEDOR: "+vendedorInfo.toUpperCase()+"\n", 31, ' ', 2));
			deviceP25.append(printDatos);
			
			TextPrinter printFechaTitulo = new TextPrinter();			
			printFechaTitulo.setAling((byte) 49);
			printFechaTitulo.setText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(ahoraFecha)+"\n");			
			deviceP25.append(printFechaTitulo);
			
			TextPrinter printFechaImpTitulo = new TextPrinter();			
			printFechaImpTitulo.setAling((byte) 49);
			printFechaImpTitulo.setText("Fecha imp: ".toUpperCase()+DateManage.dateToHumanReadableString(new Date())+"\n");			
			deviceP25.append(printFechaImpTitulo);
			
			String terminal = "";
			if( !StringManage.getValidString(terminal).trim().equals("")  ){
				TextPrinter printTerminalTitulo = new TextPrinter();			
				printTerminalTitulo.setAling((byte) 49);
				printTerminalTitulo.setText("Terminal []\n");			
				deviceP25.append(printTerminalTitulo);
			}	
			
			// Impresion de los articulos del pedido
			TextPrinter printProduct = new TextPrinter();			
			printProduct.setText("PRODUCTOS");
			deviceP25.append(printProduct);
			
			TextPrinter printLineaSeparadora1 = new TextPrinter();
			printLineaSeparadora1.createlineSeparator1();
			deviceP25.append(printLineaSeparadora1);
			
			TextPrinter printTitProd = new TextPrinter();			
			printTitProd.setText("ARTICULO");
			deviceP25.append(printTitProd);
			TextPrinter printTitCantidad = new TextPrinter();			
			printTitCantidad.setText("CANTIDAD               TOTAL");
			deviceP25.append(printTitCantidad);
			
			TextPrinter printLineaSeparadora12 = new TextPrinter();
			printLineaSeparadora12.createlineSeparator1();
			deviceP25.append(printLineaSeparadora12);

			
			
			double granTotal = 0.0;
			// With an empty list no product lines are printed, but the headers and a zero total
			// still are.
			if(listPedidoProductoMovil.size()>0 ){
				
				for( PedidoProductoMovil producto : listPedidoProductoMovil ){
					
					// The grand total is the sum of the grouped subtotals, so it equals the sum of
					// every matching line's subtotal for the day.
					granTotal = granTotal + producto.getSubtotal();
					
					//===========================DESCRIPCION DEL PRODUCTO=====================//
					TextPrinter printDescripProducto = new TextPrinter();
					printDescripProducto.setAling((byte) 48);					
					printDescripProducto.setText(StringManage.getExactString(StringManage.getValidString(producto.getDescripcion()).toUpperCase(), 27, ' ', 2));				
					deviceP25.append(printDescripProducto);
					//====================================================================//
						
					//======================== Total de kg =====================================//
						TextPrinter printTotalLinea = new TextPrinter();
						printTotalLinea.setAling((byte) 48);
						// The weight column is 16 wide, then a space, then the amount column is 10
						// wide, for 27 columns in all. Both widths must stay in step with the
						// "CANTIDAD               TOTAL" heading.
						printTotalLinea.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(producto.getCantidadPeso())+" Kg.", 16, ' ', 2)+" "
								+StringManage.getExactString("$ "+Converter.doubleToStringFormatMexico(producto.getSubtotal()), 10, ' ', 1)); 
						deviceP25.append(printTotalLinea);
					//====================================================================//
					
				}
				
			}
			
			TextPrinter printLineaSaltoLinea = new TextPrinter();
			printLineaSaltoLinea.saltoLinea();
			deviceP25.append(printLineaSaltoLinea);			
			//===========================GRAN TOTAL=====================//
			TextPrinter printGranTotal = new TextPrinter();
			printGranTotal.setAling((byte) 48);
			// This uses the same 16 + 1 + 10 layout as the product lines, so the total sits under
			// their amounts.
			printGranTotal.setText(StringManage.getExactString("TOTAL    ", 16, ' ', 1)+" "+StringManage.getExactString("$ "+Converter.doubleToStringFormatMexico(granTotal), 10, ' ', 1));
			deviceP25.append(printGranTotal);

			// Everything appended above is buffered on the device and sent in this single print
			// call.
			deviceP25.print();
			// Clearing after printing keeps this report's lines out of the next report sent to the
			// same device.
			deviceP25.clearPrinters();
				
		}else{
			// Nothing is queried or buffered on this path, so the device's pending lines are not
			// changed.
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
		}	
	
	}
	
	/**
	 * Prints today's devolutions that have non-sellable quantities, one line per devolution with
	 * its concept description and the no_apto amount. If the printer is not connected, it only
	 * shows a toast.
	 */
	public void printReporteMerma(){
		
		Date ahoraFecha = new Date();	
		
		if( isDeviceConnectionActive() ){
			
			DatosSesion datosSesion = (DatosSesion)(parent_activity.getApplicationContext());
			WsItemSucursal datosEmpresa;

			datosEmpresa = datosSesion.getDatosEmpresa();
			
			EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado());
			EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
			
			DevolucionMovilDaoImpl devolucionMovilImpl = new DevolucionMovilDaoImpl(parent_activity);
			List<DevolucionMovil> listProductosDevolucion = new ArrayList<DevolucionMovil>();
			// Matching on the formatted date followed by " %" selects every devolution stamped on
			// today's date, at any time of day.
			String whereDevolucion = "id_movil_devolucion>0 "
					+ " AND fecha_devolucion LIKE '"+DateManage.formatDateToSQL(ahoraFecha)+" %'";
			try {			
				// Only devolutions with a positive no_apto_venta are merma. Rows whose every item
				// was fit for sale are left out.
				listProductosDevolucion = devolucionMovilImpl.findByWhere( whereDevolucion+" AND no_apto_venta>0" );
			} catch (Exception sqle) {
				// Unlike the granel report, a query failure is also shown to the user. Printing
				// then continues with an empty list, so only the headers come out.
				Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: "+sqle.toString());
				Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+sqle.getMessage(), Toast.LENGTH_LONG).show();
				sqle.printStackTrace();
			}		
			
			TextPrinter printLinea = new TextPrinter();
			printLinea.createlineSeparator();
			deviceP25.append(printLinea);
			
			TextPrinter printTitulo = new TextPrinter();
			printTitulo.setAling((byte) 49);
			printTitulo.setFont_type((byte) 0);
			printTitulo.setText("ARTICULOS EN MERMA");			
			deviceP25.append(printTitulo);
			
			TextPrinter printDia = new TextPrinter();
			printDia.setAling((byte) 49);
			printDia.setFont_type((byte) 0);
			printDia.setText("DEL D\u00cdA\n");			
			deviceP25.append(printDia);

			// Razon social y nombre comercial, si estan configurados para imprimirse
			if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
				TextPrinter printRazonS = new TextPrinter();
				printRazonS.setAling((byte) 49);
				printRazonS.setFont_type((byte) 0);
				printRazonS.setText(datosEmpresa.getRazonSocial() + "\n");			
				deviceP25.append(printRazonS);			
			}
			if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {					
				TextPrinter printNombreComercial = new TextPrinter();
				printNombreComercial.setAling((byte) 49);
				printNombreComercial.setFont_type((byte) 0);
				printNombreComercial.setText(datosEmpresa.getNombreComercial() + "\n");			
				deviceP25.append(printNombreComercial);											
			}
			
			//Titulo del encabezado 
			TextPrinter printTitEncabezado = new TextPrinter();
			printTitEncabezado.setAling((byte) 49);
			printTitEncabezado.setText("Empleado:".toUpperCase());			
			deviceP25.append(printTitEncabezado);
						
			//Formato que contendrá los datos del empleado
			TextPrinter printDatos = new TextPrinter();			
			printDatos.setAling((byte) 48);
			
			String vendedorInfo = "";
			if(empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
				vendedorInfo = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
			}
			
			printDatos.setText(StringManage.getExactString("VENDEDOR: "+vendedorInfo.toUpperCase()+"\n", 31, ' ', 2));
			deviceP25.append(printDatos);
			
			TextPrinter printFechaTitulo = new TextPrinter();			
			printFechaTitulo.setAling((byte) 49);
			printFechaTitulo.setText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(ahoraFecha)+"\n");			
			deviceP25.append(printFechaTitulo);
			
			TextPrinter printFechaImpTitulo = new TextPrinter();			
			printFechaImpTitulo.setAling((byte) 49);
			printFechaImpTitulo.setText("Fecha imp: ".toUpperCase()+DateManage.dateToHumanReadableString(new Date())+"\n");			
			deviceP25.append(printFechaImpTitulo);
			
			String terminal = "";
			if( !StringManage.getValidString(terminal).trim().equals("")  ){
				TextPrinter printTerminalTitulo = new TextPrinter();			
				printTerminalTitulo.setAling((byte) 49);
				printTerminalTitulo.setText("Terminal []\n");			
				deviceP25.append(printTerminalTitulo);
			}	
			
			// Impresion de los articulos en merma
			TextPrinter printProduct = new TextPrinter();			
			printProduct.setText("MERMA");
			deviceP25.append(printProduct);
			
			TextPrinter printLineaSeparadora1 = new TextPrinter();
			printLineaSeparadora1.createlineSeparator1();
			deviceP25.append(printLineaSeparadora1);
			
			TextPrinter printTitProd = new TextPrinter();			
			printTitProd.setText("CONCEPTO            CANTIDAD");
			deviceP25.append(printTitProd);
			
			
			TextPrinter printLineaSeparadora11 = new TextPrinter();
			printLineaSeparadora11.createlineSeparator1();
			deviceP25.append(printLineaSeparadora11);
			
			
			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
			// The BO is stored in the field instead of a local, so it outlives this call.
			devolucionMovilBO = new DevolucionMovilBO(parent_activity);	
				
			for( DevolucionMovil noApto : listProductosDevolucion ){
				
				// The devolution stores the server concept id, so the description is looked up
				// through findByServerConcepto. The result is used without a null check.
				ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(noApto.getIdConcepto());
				
				//===========================DESCRIPCION DEL PRODUCTO=====================//
				TextPrinter printDescripProducto = new TextPrinter();
				printDescripProducto.setAling((byte) 48);
				// The description is cut or padded to 20 columns, then a space, then the quantity
				// takes 6, for 27 in all. This lines the values up under "CONCEPTO
				// CANTIDAD".
				printDescripProducto.setText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(), 20, ' ', 2)+" "
								+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(noApto.getNoApto()), 6, ' ', 1) );				
				deviceP25.append(printDescripProducto);
					
					//====================================================================//
					
			}
			
			TextPrinter printLineaSaltoLinea = new TextPrinter();
			printLineaSaltoLinea.saltoLinea();
			deviceP25.append(printLineaSaltoLinea);					

			deviceP25.print();
			deviceP25.clearPrinters();				
			
		}else{
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
