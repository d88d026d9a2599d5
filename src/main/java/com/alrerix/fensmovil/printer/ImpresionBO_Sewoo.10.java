package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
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
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Sewoo {
	private Device deviceP25=null;
	private Context parent_activity=null;

	
	
	/**
	 * Imprime el corte de caja agrupado por cliente y producto
	 * @param fecha_filtro fecha del corte; si es null se usa la fecha actual
	 */
	public void printCorteCajaClienteXProducto( Date fecha_filtro){
		PermisoAplicacionMovil permiso = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
		// When no printer connection is active, nothing is queued and only a short toast is shown.
		if(isDeviceConnectionActive()){
			Date fecha_actual=(fecha_filtro==null)?new Date():fecha_filtro;
			DatosSesion dSession=(DatosSesion)parent_activity.getApplicationContext();
			String nombreTerminal=dSession.getDispositivoEmpleado().getTerminal_pin();
			WsItemSucursal sucursal=dSession.getDatosEmpresa();
			EmpleadoMovilBO empleadoMovilBO = null;
			EmpleadoMovil empleado = null;
			empleadoMovilBO = new EmpleadoMovilBO(parent_activity, dSession.getIdEmpleado());
			empleado = empleadoMovilBO.getEmpleadoMovil();
			
			//IR IMPRIMIENDO PRIMERO LA CABECERA --------------------------------------------------------
			TextPrinter_Zjiang txt_encabezado=new TextPrinter_Zjiang();
			
			txt_encabezado.createlineSeparator();
			deviceP25.append(txt_encabezado);
		     
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.setAling((byte) 49);
			txt_encabezado.setFont_type((byte) 0);
			txt_encabezado.setText(" Corte de Caja".toUpperCase());
			deviceP25.append(txt_encabezado);
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.setAling((byte) 49);
			txt_encabezado.setFont_type((byte) 0);
			txt_encabezado.setText(" Cliente-Producto".toUpperCase());		
			deviceP25.append(txt_encabezado);
			
			if(dSession.getDatosEmpresa().isPrintRazonSocial() == 1 ){
				 //Razon Social 
				TextPrinter_Zjiang txtRSocial=new TextPrinter_Zjiang();
				txtRSocial.setAling((byte) 49);
				txtRSocial.setFont_type((byte) 0);
				txtRSocial.setText(" "+sucursal.getRazonSocial().toUpperCase() + "\n");
				deviceP25.append(txtRSocial);
				
			}
		  
			
			if(dSession.getDatosEmpresa().isPrintNombreComercial() == 1 ){
				 //Nombre Comercial 
				TextPrinter_Zjiang txtNombreC=new TextPrinter_Zjiang();
				txtNombreC.setAling((byte) 49);
				txtNombreC.setFont_type((byte) 0);
				txtNombreC.setText(" "+sucursal.getNombreComercial().toUpperCase() + "\n");
		    	deviceP25.append(txtNombreC);
			}
		    	
				
						
			if(dSession.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 ){
				//Datos de la Sucursal
				if (!"".equals(sucursal.getContactoCelular())) {
					
					TextPrinter_Zjiang txtTel = new TextPrinter_Zjiang();
					txtTel.setAling((byte) 49);
					txtTel.setFont_type((byte) 1);
					txtTel.setText(" Tel: " +sucursal.getContactoCelular().toUpperCase() + "\n");
					deviceP25.append(txtTel);
				}
			}
					    		
			TextPrinter_Zjiang txtVendedor = new TextPrinter_Zjiang();
			txtVendedor.setAling((byte) 49);
			txtVendedor.setText(" Empleado:".toUpperCase());
			deviceP25.append(txtVendedor);
			
			txtVendedor = new TextPrinter_Zjiang();
			txtVendedor.setAling((byte) 48);
			// The seller name is printed only when the employee and all three name parts are
			// non-null; otherwise only "VENDEDOR:" is padded to 31 characters.
			txtVendedor.setText(" " + StringManage.getExactString("VENDEDOR: "
					+ (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null ? (empleado
							.getNombre()
							+ " "
							+ empleado.getApellidoPaterno()
							+ " " + empleado.getApellidoMaterno())
							: "").toUpperCase() + "\n", 31, ' ', 2));
			deviceP25.append(txtVendedor);
			//AQUI VA EL NOMBRE DEL VENDEDOR
			
			TextPrinter_Zjiang txt_fecha=new TextPrinter_Zjiang();	                 
			txt_fecha.setAling((byte) 49);
			txt_fecha.setText(" Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fecha_actual));
			deviceP25.append(txt_fecha);
			
			TextPrinter_Zjiang txt_fecha_impresion=new TextPrinter_Zjiang();	                 
			txt_fecha_impresion.setAling((byte) 48);
			txt_fecha_impresion.setText(" Fecha imp.: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date())+"\n");
			deviceP25.append(txt_fecha_impresion);	
			
			
			
			// The terminal line is printed only when the PIN is not blank after getValidString and
			// trim.
			if(!StringManage.getValidString(nombreTerminal).trim().equals("")){
				TextPrinter_Zjiang txt_terminal=new TextPrinter_Zjiang();	                 
				txt_terminal.setAling((byte) 49);
				txt_terminal.setText(" Terminal ["+nombreTerminal+"]\n");
				deviceP25.append(txt_terminal);	
			}
	
			//Buscar todos los clientes involucrados en el rango de fechas o dia
					
			ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(parent_activity);
			List<ClienteMovil> listClienteMovil = new ArrayList<ClienteMovil>();

			PedidoProductoMovilDaoImpl pedidoProdDao = new PedidoProductoMovilDaoImpl(parent_activity);
			double totalSubtotalCantidad = 0;
			double totalSubtotalImporte = 0;
			
			List<PedidoProductoMovil> listPPrdAgrupados = new ArrayList<PedidoProductoMovil>();
			
			//Filtro de pedidos
			
			String filtroDias = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
					+ DateManage.formatDateToSQL(fecha_actual) + " %'";
			
			
			
			String condicion = "";
			
			int horaInicio = new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();
			
			// A positive start hour switches from a calendar-day filter to a BETWEEN window built
			// by getFechaInicio and getFechaHasta; zero or less keeps the plain day filter on
			// fecha_actual.
			if(horaInicio > 0){
				//Filtrar los pedidos por la hora inicial
				Date fechaInicioHoraMinSeg = getFechaInicio(horaInicio);
				Date fechaHastaHoraMinSeg = getFechaHasta(horaInicio);
				
				String fechaInicioHoraMinSegStr = DateManage.dateToSQLDateTime(fechaInicioHoraMinSeg);
				String fechaHastaHoraMinSegStr = DateManage.dateToSQLDateTime(fechaHastaHoraMinSeg);
				
				// This filter ignores fecha_filtro, so a past date passed in prints the window
				// from getFechaInicio and getFechaHasta instead of that day.
				String filtroHora = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN " +
						"'" + fechaInicioHoraMinSegStr + "' AND '" + fechaHastaHoraMinSegStr + "')";
				
				condicion += filtroHora;
			}else{
				//Filtrar los pedidos por el dia actual
				condicion += filtroDias;
			}
	
			
			
		
		try {
			 
			// The client list comes from the same condicion used for the product query, so both
			// always cover the same set of orders; if this query throws, the list stays empty and
			// only the generic client is printed.
			String whereCto =" id_movil_cliente in ( select id_cliente from pedido_movil where "+condicion+")";
			
			listClienteMovil = clienteMovilDao.findByDynamicWhere(whereCto, false);
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "
					+ e.toString());
			e.printStackTrace();
		}
			
		ClienteBO clienteBO = new ClienteBO();
		clienteBO.crearClienteGenerico();
		// The generic client is appended after the query, so its section is always printed last,
		// even when it had no orders and shows a zero total.
		listClienteMovil.add(clienteBO.getClienteSCT());
			
			
			for (ClienteMovil cli : listClienteMovil) {
				
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.saltoLinea();	
				deviceP25.append(txt_encabezado);
				
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.setAling((byte) 48);	
				
				
				String nombrecliente = "";
				// The administration data is read again for every client, so a change to the
				// setting during printing can give mixed name formats on one ticket.
				int impresionDatosCliente = new AdministracionMovilDaoImpl(
						getParent_activity()).getDatosAdministracion()
						.getImpresionDatosClienteTk();
				Log.d(":::::-----:::::",
						"Permiso impresion " + impresionDatosCliente);
				if (impresionDatosCliente == 1) {
					Log.d(":::::-----:::::", "Se imprime la razon social");

					nombrecliente = StringManage.getValidString(cli.getRazonSocial());
				} else {
					Log.d(":::::-----:::::",
							"Se imprime el nombre compuesto del cliente");
					nombrecliente = StringManage.getValidString(cli.getNombreCliente()) + " "
							+ StringManage.getValidString(cli.getApellidoPaternoCliente()) + " "
							+ StringManage.getValidString(cli.getApellidoMaternoCliente());
				}

				// The null check comes after cli has already been dereferenced above, so it does
				// not stop a null client from failing there.
				if (cli != null) {
					// A non-blank commercial name replaces whichever name the administration
					// setting picked.
					if (!StringManage.getValidString(cli.getNombreComercial()).trim().equals("")) {
						nombrecliente = StringManage.getValidString(cli.getNombreComercial());
					}

					// The client key is put before the name, after the commercial-name override.
					if (permiso.getMostrarClaveCliente() == 1) {
						nombrecliente = StringManage.getValidString(cli.getClave()) + " "
								+ nombrecliente;
					}
				}

				txt_encabezado.setText(" " + StringManage.getExactString("CLIENTE: "
						+ nombrecliente.toUpperCase(), 30, ' ',
						2));
				deviceP25.append(txt_encabezado);
				//AQUI VA EL NOMBRE DEL CLIENTE
				
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.createlineSeparator2();	
				deviceP25.append(txt_encabezado);

				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.setText( " ARTICULO              IMPORTE");	
				deviceP25.append(txt_encabezado);
				
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.createlineSeparator2();	
				deviceP25.append(txt_encabezado);
				
				listPPrdAgrupados = new ArrayList<PedidoProductoMovil>();
				try {
	
					// Lines are grouped by id_server_concepto and only cantidad and subtotal are
					// summed; every other column comes from one row of the group, so per-line
					// fields such as precio_unitario may not match the summed totals.
					String sqlAgrupados = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, "
							+ "unidad, identificacion, "
							+ "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, "
							+ "descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, "
							+ "fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, "
							+ "is_devolucion, condicion_devolucion, cantidad_recompensa, "
							+ "monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, "
							+ "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, "
							+ "afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, "
							+ "lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  "
							+ "FROM pedido_producto_movil "
							+ " WHERE id_movil_pedido IN ("
							+ " \tSELECT id_movil_pedido FROM pedido_movil "
							+ "WHERE " + condicion +
							"\tAND id_cliente =  " + cli.getIdMovilCliente() + ") GROUP BY id_server_concepto";  	
					
					
					listPPrdAgrupados = pedidoProdDao.findByDynamicSelect(sqlAgrupados);
				} catch (Exception e) {
					Log.v(Datasource.class.getSimpleName(),
							"Error al consultar: " + e.toString());
				}
				
				double subtotalCantidad = 0;
				double subtotalImporte = 0;
				
				for (PedidoProductoMovil ppm : listPPrdAgrupados) {
						
					txt_encabezado=new TextPrinter_Zjiang();
					String spacesInicio = "";
					
					String cantidadprod = StringManage.getValidString(String.valueOf(ppm.getCantidad()));
					// Quantities of eight or more characters leave spacesInicio empty, so the
					// amount on that line shifts left. Shorter values are padded to 18 characters;
					// "2.0" gets 15 spaces.
					if (cantidadprod.length() < 8) {
						spacesInicio = String.valueOf(ppm.getCantidad());
						for (int i = 0; i < 18 - cantidadprod.length(); i++) {
							spacesInicio = spacesInicio + " ";
						}
					}
								
					String prod = "";
					// With both product flags off, prod stays empty and the line prints as blank
					// padding.
					if (permiso.getMostrarClaveProducto() == 1) {
						// A concept lookup runs for every product line when keys are shown.
						prod += StringManage.getValidString(new ConceptoMovilBO(parent_activity).findByServerConcepto(
								ppm.getIdServerConcepto()).getClave());
					}
					if (permiso.getMostrarDesProducto() == 1) {
						prod += " " + ppm.getDescripcion();
					}

					txt_encabezado.setAling((byte) 50);
					txt_encabezado.setText( " "
							+ StringManage.getExactString(StringManage.getValidString(prod).toUpperCase(), 32, ' ',
									2));
					// Linea POS impresion -------------------------------
					deviceP25.append(txt_encabezado);
				
					txt_encabezado=new TextPrinter_Zjiang();
					txt_encabezado.setText(
							" " + spacesInicio
							+ " "	+ StringManage.getExactString(" " + StringManage.getValidString(Converter
									.doubleToStringFormatMexico(ppm
											.getSubtotal())), 8, ' ',
									1));
					deviceP25.append(txt_encabezado);
						
					// Client subtotals add the grouped sums, so each client total equals the sum
					// of its printed lines.
					subtotalCantidad = subtotalCantidad + ppm.getCantidad();
					subtotalImporte = subtotalImporte + ppm.getSubtotal();
	
				}
				
				// The grand totals gather every client's subtotals, including the generic client
				// appended at the end.
				totalSubtotalCantidad = totalSubtotalCantidad + subtotalCantidad;
				totalSubtotalImporte = totalSubtotalImporte + subtotalImporte;
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.createlineFirma();
				txt_encabezado.setAling((byte) 48);	
				deviceP25.append(txt_encabezado);
				//AQUI SE CREA LA LINEA HORIZONTAL
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.setAling((byte) 50);	
				txt_encabezado.setText(" "
						+ StringManage.getExactString("TOTAL:", 14, ' ',
								1) 
								+ " "
						+ StringManage.getExactString(StringManage.getValidString(Converter
								.doubleToStringFormatMexico(subtotalCantidad)).trim(), 7, ' ',
								2)
						+ " "
						 + StringManage.getExactString(" " + StringManage.getValidString(Converter
								.doubleToStringFormatMexico(subtotalImporte)).trim(), 8, ' ',
								1)
						+ "  ");
				deviceP25.append(txt_encabezado);
			}
			
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.saltoLinea();	
			deviceP25.append(txt_encabezado);
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.createlineSeparator1();	
			deviceP25.append(txt_encabezado);
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.setAling((byte) 50);	
			// Only the grand total line sets this font type; the client totals use the default.
			txt_encabezado.setFont_type((byte) -127);
			txt_encabezado.setText(" "
					+ StringManage.getExactString("GRAN TOTAL:", 14, ' ',
							1) 
							+ " "
					+ StringManage.getExactString(StringManage.getValidString(Converter
							.doubleToStringFormatMexico(totalSubtotalCantidad)).trim(), 7, ' ',
							2)
					+ " "
					 + StringManage.getExactString(" " + StringManage.getValidString(Converter
							.doubleToStringFormatMexico(totalSubtotalImporte)).trim(), 8, ' ',
							1)
					+ "  ");
			deviceP25.append(txt_encabezado);	
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.createlineSeparator();	
			deviceP25.append(txt_encabezado);
			
			//Agregar saltos de linea para que se pueda cortar
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.saltoLinea();	
			deviceP25.append(txt_encabezado);
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.saltoLinea();	
			deviceP25.append(txt_encabezado);
			
			// Everything is queued with append and sent here in one print; clearPrinters then
			// empties the queue so the next ticket does not print these lines again.
			deviceP25.print();
			
			deviceP25.clearPrinters();
		}
		else
			Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
	}
	
}
