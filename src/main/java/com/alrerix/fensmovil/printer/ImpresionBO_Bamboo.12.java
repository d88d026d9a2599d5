package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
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

/*
 * Builds receipts (cash-count sheets, commission-by-product reports) and sends
 * them to the P25 printer.
 */
public class ImpresionBO_Bamboo
{
	/**
	 * Receives every TextPrinter block a report appends and sends them all to the printer in one
	 * print() call.
	 */
	private Device deviceP25 = null;
	/**
	 * Used for toasts, data-access helpers and the application context. Its application context
	 * must be a DatosSesion, or the casts in both report methods throw ClassCastException.
	 */
	private Context parent_activity = null;
	
	/**
	 * Each argument is the money total for one denomination, not a piece count. The count shown is
	 * derived by division: monto500 = 1500 prints "500 x 3 = $1,500". The grand total adds the
	 * amounts directly.
	 */
	public void printCuentaDinero(double monto1000, double monto500, double monto200,double monto100,double monto50,double monto20,double monto20Mon,double monto10,double monto5,double monto2,double monto1,double monto05,double monto02,double monto01) {
		// Returns before anything is appended, so a disconnected printer leaves the shared buffer
		// untouched and nothing partial is printed later.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		 
		DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
		 
		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		TextPrinter textoEncabezado = new TextPrinter();
		textoEncabezado.setAling((byte) 49);
		textoEncabezado.setFont_type((byte) 0);
		textoEncabezado.setText("Cuenta dinero".toUpperCase());
		deviceP25.append(textoEncabezado);
 
		/****************** Muestra el Nombre de la Empresa ********/
		if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
			TextPrinter textoNombreEmpresa = new TextPrinter();
			textoNombreEmpresa.setAling((byte) 49);
			textoNombreEmpresa.setFont_type((byte) 0);
			textoNombreEmpresa.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textoNombreEmpresa);
		}
		
		if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
			TextPrinter textoNombreEmpresa = new TextPrinter();
			textoNombreEmpresa.setAling((byte) 49);
			textoNombreEmpresa.setFont_type((byte) 0);
			textoNombreEmpresa.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(textoNombreEmpresa);
		}
		
		
		TextPrinter textoEmpleado = new TextPrinter();
		textoEmpleado.setAling((byte) 49);
		textoEmpleado.setText("Empleado:".toUpperCase());
		deviceP25.append(textoEmpleado);
		
		// The full name is printed only if all three name parts are non-null. Otherwise an empty
		// name line is still printed, so the layout stays the same.
		String nombreEmpleado = "";
		if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
			nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno(); 
		}
		
		TextPrinter textoDatosEmpleado = new TextPrinter();
		textoDatosEmpleado.setAling((byte) 48);
		textoDatosEmpleado.setText(StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
		deviceP25.append(textoDatosEmpleado);
		
		TextPrinter textoFecha = new TextPrinter();
		textoFecha.setAling((byte) 49);
		textoFecha.setText(("Fecha imp.: ").toUpperCase()+ DateManage.dateTimeToHumanReadableString(new Date())+"\n");
		deviceP25.append(textoFecha);
		 
		TextPrinter textoLinea = new TextPrinter();
		textoLinea.createlineSeparator();
		deviceP25.append(textoLinea);
		
		TextPrinter linea = new TextPrinter();
		linea.setAling((byte) 49);
		linea.setText("Billetes");
		deviceP25.append(linea);
		
		textoLinea = new TextPrinter();
		textoLinea.createlineSeparator();
		deviceP25.append(textoLinea);
		
		TextPrinter billete1000 = new TextPrinter();
		billete1000.setAling((byte) 49);
		double total1000 = monto1000;
		billete1000.setText( new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() +"1,000 x " + Converter.doubleToStringFormatMexicoRound(monto1000 / 1000.00)+ " = $"+Converter.doubleToStringFormatMexico(total1000));
		deviceP25.append(billete1000);
		
		
		
		TextPrinter billete500 = new TextPrinter();
		billete500.setAling((byte) 49);
		double total500 =  monto500;
		// The leading spaces differ by denomination width so that the " x " columns line up under
		// the four-digit "1,000" line.
		billete500.setText("  "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " + Converter.doubleToStringFormatMexicoRound(monto500/500.00)+ " = $"+Converter.doubleToStringFormatMexico(total500));
		deviceP25.append(billete500);
		
		
		TextPrinter billete200 = new TextPrinter();
		billete200.setAling((byte) 49);
		double total200 = monto200;
		billete200.setText("  "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " + Converter.doubleToStringFormatMexicoRound(monto200/200.00)+ " = $"+Converter.doubleToStringFormatMexico(total200));
		deviceP25.append(billete200);
		
		
		TextPrinter billete100 = new TextPrinter();
		billete100.setAling((byte) 49);
		double total100 =  monto100;
		billete100.setText("  "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " + Converter.doubleToStringFormatMexicoRound(monto100/100.00)+ " = $"+Converter.doubleToStringFormatMexico(total100));
		deviceP25.append(billete100);
		
		
		TextPrinter billete50 = new TextPrinter();
		billete50.setAling((byte) 49);
		double total50 =  monto50;
		billete50.setText("   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " + Converter.doubleToStringFormatMexicoRound( monto50/50.00)+ " = $"+Converter.doubleToStringFormatMexico(total50));
		deviceP25.append(billete50);
		
		
		TextPrinter billete20 = new TextPrinter();
		billete20.setAling((byte) 49);
		double total20 =  monto20;
		billete20.setText("   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(monto20 / 20.00)+ " = $"+Converter.doubleToStringFormatMexico(total20));
		deviceP25.append(billete20);
		
		
		TextPrinter textoLinea20 = new TextPrinter();
		textoLinea20.createlineSeparator();
		deviceP25.append(textoLinea20);
		
		
		TextPrinter textoMonedas = new TextPrinter();
		textoMonedas.setAling((byte) 49);
		textoMonedas.setText("Monedas");
		deviceP25.append(textoMonedas);
		
		TextPrinter textoLinea30 = new TextPrinter();
		textoLinea30.createlineSeparator();
		deviceP25.append(textoLinea30);
		
		TextPrinter moneda20 = new TextPrinter();
		moneda20.setAling((byte) 49);
		double totalMoneda20 =  monto20Mon;
		moneda20.setText("   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(monto20Mon / 10.00)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda20));
		deviceP25.append(moneda20);
		
		 
		TextPrinter moneda10 = new TextPrinter();
		moneda10.setAling((byte) 49);
		double totalMoneda10 = monto10;
		moneda10.setText("   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "10 x " + Converter.doubleToStringFormatMexicoRound(monto10 / 10.00)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda10));
		deviceP25.append(moneda10);
		
		
		TextPrinter moneda5 = new TextPrinter();
		moneda5.setAling((byte) 49);
		double totalMoneda5 = monto5;
		moneda5.setText("    "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " + Converter.doubleToStringFormatMexicoRound(monto5 / 5.00)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda5));
		deviceP25.append(moneda5);
		
		
		TextPrinter moneda2 = new TextPrinter();
		moneda2.setAling((byte) 49);
		double totalMoneda2 = monto2;
		moneda2.setText("    "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " + Converter.doubleToStringFormatMexicoRound(monto2 / 2.00)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda2));
		deviceP25.append(moneda2);
		
		
		TextPrinter moneda1 = new TextPrinter();
		moneda1.setAling((byte) 49);
		double totalMoneda1 = monto1;
		// The one-unit count is the amount itself, since dividing by 1 changes nothing.
		moneda1.setText("    "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " + Converter.doubleToStringFormatMexicoRound(monto1)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda1));
		deviceP25.append(moneda1);
		
		TextPrinter moneda50 = new TextPrinter();
		moneda50.setAling((byte) 49);
		double totalMoneda50 = monto05;
		// Fractional denominations use one leading space because their labels are the widest. For
		// example, monto05 = 2.5 prints a count of 5.
		moneda50.setText(" "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " + Converter.doubleToStringFormatMexicoRound(monto05 / 0.5)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda50));
		deviceP25.append(moneda50);
		 
		
		TextPrinter moneda20c = new TextPrinter();
		moneda20c.setAling((byte) 49);
		double totalMoneda20c = monto02;
		moneda20c.setText(" "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ "0.20 x " + Converter.doubleToStringFormatMexicoRound(monto02 / 0.2)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda20c));
		deviceP25.append(moneda20c);
		
		
		TextPrinter moneda10c = new TextPrinter();
		moneda10c.setAling((byte) 49);
		double totalMoneda10c =  monto01;
		moneda10c.setText(" "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " + Converter.doubleToStringFormatMexicoRound(monto01/0.1)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda10c));
		deviceP25.append(moneda10c);
		
		textoLinea30 = new TextPrinter();
		textoLinea30.createlineSeparator();
		deviceP25.append(textoLinea30);
		
		TextPrinter total = new TextPrinter();
		total.setAling((byte) 49);
		// Sums all fourteen amounts as given, with no rounding. The printed figure depends only on
		// Converter's formatting.
		double total_final = monto1000+monto500+monto200+monto100+monto50+monto20+ monto20Mon+ monto10+ monto5+  monto2+ monto1+ monto05+ monto02 + monto01;
		total.setText("Total: "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total_final));
		deviceP25.append(total);

		
		// clearPrinters must follow print(). If it did not, the blocks of this report would be
		// sent again with the next one printed through the same Device.
		deviceP25.print();
		deviceP25.clearPrinters();
	}
	
	/**
	 * A null date means today. The date selects which day's orders are summed, while "Fecha imp"
	 * always shows the print date.
	 */
	public void printDetalleComisionProducto(Date FechaFiltro) {
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Date fecha =null;
		if(FechaFiltro==null){
			fecha=new Date();
		}else{
			fecha=FechaFiltro;
		}
		 
		DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
		PedidoProductoMovilDaoImpl pedidoProductoMovilDAO = new PedidoProductoMovilDaoImpl(parent_activity);
		List<PedidoProductoMovil> productosPorPedido = new ArrayList<PedidoProductoMovil>();
		
		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		TextPrinter textoEncabezado = new TextPrinter();
		textoEncabezado.setAling((byte) 49);
		textoEncabezado.setFont_type((byte) 0);
		textoEncabezado.setText("Detalle Comision Por Producto".toUpperCase());
		deviceP25.append(textoEncabezado);
		
		if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
			TextPrinter textoNombreEmpresa = new TextPrinter();
			textoNombreEmpresa.setAling((byte) 49);
			textoNombreEmpresa.setFont_type((byte) 0);
			textoNombreEmpresa.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textoNombreEmpresa);
		}
		
		if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
			TextPrinter textoNombreEmpresa = new TextPrinter();
			textoNombreEmpresa.setAling((byte) 49);
			textoNombreEmpresa.setFont_type((byte) 0);
			textoNombreEmpresa.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(textoNombreEmpresa);
		}
		
		
		TextPrinter textoEmpleado = new TextPrinter();
		textoEmpleado.setAling((byte) 49);
		textoEmpleado.setText("Empleado:".toUpperCase());
		deviceP25.append(textoEmpleado);
		
		String nombreEmpleado = "";
		if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
			nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno(); 
		}
		
		TextPrinter textoDatosEmpleado = new TextPrinter();
		textoDatosEmpleado.setAling((byte) 48);
		textoDatosEmpleado.setText(StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
		deviceP25.append(textoDatosEmpleado);
		
		TextPrinter textoFecha = new TextPrinter();
		textoFecha.setAling((byte) 49);
		textoFecha.setText(("Fecha: ").toUpperCase()+ DateManage.dateToHumanReadableString(fecha));
		deviceP25.append(textoFecha);
		
		
		textoFecha = new TextPrinter();
		textoFecha.setAling((byte) 49);
		textoFecha.setText(("Fecha imp: ").toUpperCase() + DateManage.dateToHumanReadableString(new Date())+"\n");
		deviceP25.append(textoFecha);
		
		/*Imprime leyenda De Terminal*/
		String mensajeTerminal = "";
		// The legend prints only when mensajeTerminal holds non-blank text.
		if (!StringManage.getValidString(mensajeTerminal).trim().equals("")) {
			TextPrinter impTerminal = new TextPrinter();
			impTerminal.setAling((byte) 49);
			impTerminal.setText("Terminal []\n");
			deviceP25.append(impTerminal);
		}
		
		TextPrinter linea = new TextPrinter();
		linea.createlineSeparator2();
		deviceP25.append(linea);
		
		TextPrinter encabezadoArticulo = new TextPrinter();
		encabezadoArticulo.setText(" ARTICULO");
		encabezadoArticulo.setAling((byte) 48);
		deviceP25.append(encabezadoArticulo);
		
		TextPrinter encabezadoColumnas = new TextPrinter();
		encabezadoColumnas.setText(" VENTA     IMPORTE      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % ");
		encabezadoColumnas.setAling((byte) 48);
		deviceP25.append(encabezadoColumnas);
		
		linea = new TextPrinter();
		linea.createlineSeparator2();
		deviceP25.append(linea);
		
		// SUM on cantidad and subtotal together with GROUP BY id_server_concepto makes one row per
		// product for the whole day. The other columns then come from a single row of that group,
		// so per-line values such as precio_unitario are not meaningful here.
		String maximos = "SELECT " + 
		 		"id_movil_pedido, " + 
		 		"id_movil_concepto, " + 
				"id_server_concepto, " + 
		 		"nuevo, " + 
				"modificado, " + 
		 		"descripcion, " + 
		 		"unidad, " + 
		 		"identificacion, " + 
		 		"SUM(cantidad) as 'cantidad', " + 
		 		"precio_unitario, " + 
				"descuento_porcentaje, " + 
		 		"descuento_monto, " + 
		 		"SUM(subtotal) as 'subtotal', " + 
		 		"estatus, " + 
		 		"cantidad_entregada, " + 
		 		"fecha_entrega, " + 
				"cantidad_peso, " + 
		 		"cantidad_entregada_peso, " + 
		 		"id_inventario, " + 
		 		"monto_comision_empleado, " + 
				"is_devolucion, " + 
				"condicion_devolucion, " + 
				"cantidad_recompensa, " + 
		 		"cantidad_a_entregar, " + 
		 		"es_oferta, " + 
				"cantidad_oferta, " + 
		 		"id_ped_prod_server, " + 
		 		"id_ped_prod_movil, " + 
		 		"tipo, " + 
				"pieza, " + 
		 		"afecta_inventario, " + 
		 		"monto_descontado_pre_esp, " + 
		 		"costo_real, " + 
		 		"precio_aplicado, " + 
				"lectura_inicial, " + 
				"lectura_final ," +
				"pronto_pago, " + 
				"porcentaje_pronto_pago " ;
		
		// The LIKE pattern "<date> %" matches every time of day on that date. This assumes
		// fecha_pedido is stored as text that begins with the SQL date followed by a space.
		String dateFilter = DateManage.formatDateToSQL(fecha);
		// Orders with id_estatus_pedido 3 are excluded from the day's totals.
		String where = "id_movil_pedido>0 "
				+ "\tAND id_estatus_pedido!= 3"
				+ " AND fecha_pedido LIKE '" + dateFilter + " %'";
		
		

		// This value is read from the session but is not used in the calculations below.
		double porcentajeFee = datosSesion.getPorcentajeComisionEmpleado();
		
		List<PedidoProductoMovil> listPedidoProductosMovil = new ArrayList<PedidoProductoMovil>();
		// If the query fails, the error is only logged. The list stays empty, so the report still
		// prints its headers with zero totals.
		try {
			listPedidoProductosMovil = pedidoProductoMovilDAO.findByDynamicSelect(maximos + " FROM " + "pedido_producto_movil " + " WHERE " + 
			"id_movil_pedido" + " IN ( " +
					"\t\tSELECT " + "id_movil_pedido" + " FROM " + "pedido_movil" + " WHERE " + where + ")" +
					" GROUP BY " + "id_server_concepto");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
		}

		double sumaMontoVentaProdcuto = 0.0;
		

		double sumaComisionProducto = 0.0;
		double sumaPorcentajeProducto = 0.0;

		// Every product can add both a fixed per-unit commission and a percentage commission to
		// the totals.
		for(PedidoProductoMovil pedidoProductoMovil :listPedidoProductosMovil){
			
			// One catalogue lookup is made per grouped product. If the product is not found, both
			// commission rates stay 0.
			ConceptoMovil prod = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
				
			double montoProducto = 0.0;
			double montoComision = 0.0;
			double porcentajeComision = 0.0;
			
			if(prod!=null){
				montoProducto = prod.getPrecioCompra() * pedidoProductoMovil.getCantidad();
	
				montoComision = prod.getMontoComision();
				porcentajeComision = prod.getPorcentajeComision();
			}

			// The grouped sales subtotal replaces the purchase-price product computed above.
			// Neither value feeds the totals that are printed.
			montoProducto = pedidoProductoMovil.getSubtotal();
			
			
			//calculando comision por producto
			
			if(montoComision>=0){
				Log.d("ATENCION", "monto comision, "+pedidoProductoMovil.getDescripcion()+" producto cantidad "+pedidoProductoMovil.getCantidad()+" monto comision "+montoComision);
				// sumaMontoVentaProdcuto collects both kinds of commission, but it is only logged.
				// The printed TOTAL is computed from the two separate sums instead.
				sumaMontoVentaProdcuto += pedidoProductoMovil.getCantidad()  * montoComision;
				sumaComisionProducto += pedidoProductoMovil.getCantidad()  * montoComision;
				Log.d("ATENCION", "sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
			}
			//calculando comision
			
			if(porcentajeComision>=0){
				Log.d("ATENCION", "porcentaje comision, "+pedidoProductoMovil.getDescripcion()+" producto subtotal "+pedidoProductoMovil.getSubtotal()+" porcentaje comision "+porcentajeComision);
				// The percentage is applied to the grouped subtotal. For example, a subtotal of
				// 200 at 5 percent adds 10.
				sumaMontoVentaProdcuto += pedidoProductoMovil.getSubtotal()  * (porcentajeComision / 100.00);
				sumaPorcentajeProducto += pedidoProductoMovil.getSubtotal()  * (porcentajeComision / 100.00);
				Log.d("ATENCION", "sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
			}
			
			
			TextPrinter impArticulos = new TextPrinter();
			String nombre = StringManage.getValidString(pedidoProductoMovil.getDescripcion());
			
			nombre = nombre.toUpperCase();
			
			// The description is forced to 32 characters so that each product name fills exactly
			// one printed line.
			impArticulos.setText(StringManage.getExactString(nombre, 32, ' ', 2));
			deviceP25.append(impArticulos);
				
			impArticulos = new TextPrinter();
			
			// The column widths are 8 for quantity, 10 for subtotal, 8 for fixed commission and 8
			// for percentage commission. With the leading space this makes 35 characters, which is
			// then forced to 32, so the final characters of the last column can be cut off.
			String cantidadStr = StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getCantidad()), 8, ' ', 1);
			String precioStr = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal()), 10, ' ', 1);
			
			// This is the same per-unit product that was added to sumaComisionProducto, so the
			// lines and the MONTO total agree.
			String MontoFEE = Converter.doubleToStringFormatMexico(pedidoProductoMovil.getCantidad() * montoComision);
			String MontoFEEStr = StringManage.getExactString( MontoFEE, 8, ' ', 1);
			
			double MontoSubtotalFEE = pedidoProductoMovil.getSubtotal() *(porcentajeComision / 100.00);
			String  MontoSubtotalFEEStr = StringManage.getExactString( Converter.doubleToStringFormatMexico(MontoSubtotalFEE), 8, ' ', 1);
			
			impArticulos.setText(StringManage.getExactString(" " + cantidadStr + precioStr+MontoFEEStr+MontoSubtotalFEEStr+" ", 32, ' ', 1));
			deviceP25.append(impArticulos);
	
		}
		
		linea = new TextPrinter();
		linea.createlineSeparator2();
		deviceP25.append(linea);
		
		TextPrinter impTotal = new TextPrinter();
		impTotal.setAling((byte) 50);
		// The labels are padded to different widths (23 for MONTO, 22 for the other two) so that
		// the amounts line up in the right-hand column.
		impTotal.setText(StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1) + " " +
				StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaComisionProducto)), 8, ' ', 1));
		deviceP25.append(impTotal);
		
		
		
		TextPrinter imTotal = new TextPrinter();
		imTotal.setAling((byte) 50);
		imTotal.setText(StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1) + " " +
				StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaPorcentajeProducto)), 8, ' ', 1));
		deviceP25.append(imTotal);
		
		TextPrinter saltoLinea = new TextPrinter();
		saltoLinea.setText("\n");
		deviceP25.append(saltoLinea);
		
		TextPrinter montoTotal = new TextPrinter();
		montoTotal.setAling((byte) 50);
		// The TOTAL line is MONTO plus PORCENTAJE. Using the example rows above, 7.5 + 10 prints
		// 17.50.
		montoTotal.setText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " +
				StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaComisionProducto + sumaPorcentajeProducto)), 8, ' ', 1));
		deviceP25.append(montoTotal);
				 

		deviceP25.print();
		deviceP25.clearPrinters();	
	}
	
}
