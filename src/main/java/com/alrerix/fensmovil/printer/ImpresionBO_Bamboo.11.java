package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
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
 * Impresion de reportes en la impresora Blue Bamboo P25.
 */
public class ImpresionBO_Bamboo {
	private Context parent_activity = null;
	private Device deviceP25 = null;
	/**
	 * Imprime corte de caja por cliente / producto
	 */
	public void printCorteCajaClienteXProducto(Date fecha) {

		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil p = permisoAplicacionMovilBO.getPermisosAplicacion();
		
		TextPrinter textPrinter3;
		// The check runs before anything is appended, so a disconnected printer leaves the buffer
		// untouched and only a toast is shown.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Date fecha_filtro = fecha;	
		
		// si me mando nulo el filtro de fecha imprime por default el corte del dia en curso.
		if(fecha_filtro == null) {
			fecha_filtro = new Date();
		}

		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoSesionMovil = empleadoMovilBO.getEmpleadoMovil();
		// Inicio Encabezado
		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("Corte de Caja".toUpperCase());
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("Cliente-Producto".toUpperCase());
		deviceP25.append(textPrinter);
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(textPrinter);
		}
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Empleado:".toUpperCase());
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);
		String nombre_empleado = "";

		// The employee name is printed only when the employee and all three name parts are
		// non-null. Otherwise an empty name is printed.
		empleadoSesionMovil = new EmpleadoMovilBO(parent_activity,
				datosSesion.getIdEmpleado()).getEmpleadoMovil();
		if (empleadoSesionMovil != null && empleadoSesionMovil.getNombre() != null
				&& empleadoSesionMovil.getApellidoPaterno() != null
				&& empleadoSesionMovil.getApellidoMaterno() != null) {
			nombre_empleado = empleadoSesionMovil.getNombre() + " "
					+ empleadoSesionMovil.getApellidoPaterno() + " "
					+ empleadoSesionMovil.getApellidoMaterno();
		}
		// The name is fitted to 31 characters with spaces. The trailing newline counts toward that
		// width.
		textPrinter.setText(StringManage.getExactString(
				nombre_empleado.toUpperCase() + "\n", 31, ' ',
				2));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Fecha: ".toUpperCase() + DateManage
				.dateToHumanReadableString(fecha_filtro));
		deviceP25.append(textPrinter);

		// fecha y hora de impresion
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);
		textPrinter.setText("Fecha imp. "
				+ DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textPrinter);

		// With an empty string as input, terminal is blank here, so the terminal line is not
		// printed.
		String terminal = StringManage.getValidString("");
		if (!terminal.trim().equals("")) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Terminal []\n");
			deviceP25.append(textPrinter);
		}

		ClienteMovilDaoImpl clienteDao = new ClienteMovilDaoImpl(
				parent_activity);
		List<ClienteMovil> lista = new ArrayList<ClienteMovil>();
		PedidoProductoMovilDaoImpl pedidoProductoDaoImpl = new PedidoProductoMovilDaoImpl(
				parent_activity);
		List<PedidoProductoMovil> lista_productos = new ArrayList<PedidoProductoMovil>();
		AdministracionMovilDaoImpl adiministracionMovilDaoImpl = new AdministracionMovilDaoImpl(
				parent_activity);
		int hora_inicio = adiministracionMovilDaoImpl
				.getDatosAdministracion().getHoraInicio();
		// Orders with id_estatus_pedido 3 are left out. Without a start hour, the date match is a
		// LIKE on the SQL date followed by a space, so any time on that calendar day matches.
		String filtro = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
				+ DateManage.formatDateToSQL(fecha_filtro) + " %'";
		// When a start hour is set, the calendar-day filter is replaced by a BETWEEN range whose
		// bounds come from getFechaInicio and getFechaHasta for that hour.
		if (hora_inicio > 0) {
			filtro = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"
					+ DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio))
					+ "' AND '"
					+ DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio))
					+ "')";
		}

		try {

			// If this query fails, the error is only logged and lista stays empty, so the report
			// still prints with just the generic client below.
			lista = clienteDao
					.findByDynamicWhere(
							" id_movil_cliente in ( select id_cliente from pedido_movil where "
									+ filtro + ")", false);

		} catch (Exception ex) {
			Log.v(Datasource.class.getSimpleName(),
					"Error al consultar: " + ex.toString());
			ex.printStackTrace();
		}

		ClienteBO clienteBO = new ClienteBO();
		clienteBO.crearClienteGenerico();
		// The generic client is added after the query in every case, so it is always the last
		// client processed, whether or not the query found it.
		lista.add(clienteBO.getClienteSCT());

		double gran_total_cantidad = 0;
		double gran_total = 0;
		// recorremos la lista de clientes (cantidad de clientes visitados)
		for (ClienteMovil cl : lista) {
			// Products are grouped by id_server_concepto across every order of this client that
			// passes the filter, so cantidad and subtotal are day totals per product, while the
			// other columns such as precio_unitario come from one row of each group.
			lista_productos = new ArrayList<PedidoProductoMovil>();
			String query = "SELECT id_movil_pedido, "
					+ "id_movil_concepto, id_server_concepto, nuevo, modificado, "
					+ "descripcion, unidad, identificacion, "
					+ "SUM(cantidad) as 'cantidad', "
					+ "precio_unitario, descuento_porcentaje, descuento_monto, "
					+ "SUM(subtotal) as 'subtotal', "
					+ "estatus, cantidad_entregada, fecha_entrega, cantidad_peso, "
					+ "cantidad_entregada_peso, id_inventario, "
					+ "is_devolucion, condicion_devolucion, "
					+ "cantidad_recompensa, monto_comision_empleado, "
					+ "es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, "
					+ "tipo, pieza, afecta_inventario, "
					+ "monto_descontado_pre_esp, costo_real, precio_aplicado, "
					+ "lectura_inicial, lectura_final ," +
					"pronto_pago, porcentaje_pronto_pago "
					+ " FROM pedido_producto_movil  WHERE "
					+ "id_movil_pedido IN ( \tSELECT "
					+ "id_movil_pedido FROM pedido_movil WHERE " + filtro
					+ "\tAND id_cliente =  " + cl.getIdMovilCliente()
					+ ") GROUP BY id_server_concepto";

			try {
				// se consulta en la base de datos los productos.
				lista_productos = pedidoProductoDaoImpl.findByDynamicSelect(query);

			} catch (Exception ex) {
				Log.v(Datasource.class.getSimpleName(),
						"Error al consultar: " + ex.toString());

			}

			// Clients with no grouped products print nothing at all, not even their name or the
			// column headers.
			if (lista_productos.size() != 0) {
				textPrinter = new TextPrinter();
				textPrinter.saltoLinea();
				deviceP25.append(textPrinter);


				AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(
						getParent_activity());
				int imprime_razon_social = administracionMovilDaoImpl
						.getDatosAdministracion().getImpresionDatosClienteTk();
				// The client data setting is read again for each client that has products. A value
				// of 1 selects the razon social, and any other value selects the composed name.
				Log.d(":::::-------------:::::", "Permiso impresion " + imprime_razon_social);
				String nombre = "";
				if (imprime_razon_social == 1) {
					Log.d(":::::-----:::::", "Se imprime la razon social");
					nombre = StringManage.getValidString(cl.getRazonSocial());

				} else {
					Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
					nombre = 	StringManage.getValidString(cl.getNombreCliente()) + " " +
							StringManage.getValidString(cl.getApellidoPaternoCliente()) + " " +
							StringManage.getValidString(cl.getApellidoMaternoCliente());
				}

				try {
					// A non-blank nombre comercial replaces both the razon social and the composed
					// name, whichever one was chosen above.
					if(!StringManage.getValidString(cl.getNombreComercial()).trim().equals("")) {
						nombre= StringManage.getValidString(cl.getNombreComercial());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// The client key is added after that choice, so it appears in front of whichever
				// name is kept.
				if (p.getMostrarClaveCliente() == 1) {
					nombre = StringManage.getValidString(cl.getClave()) + " " + nombre;
				}

				textPrinter = new TextPrinter();
				textPrinter.setAling((byte) 48);
				textPrinter.setText("CLIENTE: " + nombre.toUpperCase());
				deviceP25.append(textPrinter);


				textPrinter = new TextPrinter();
				textPrinter.createlineSeparator2();
				deviceP25.append(textPrinter);
				textPrinter = new TextPrinter();
				textPrinter.setText("ARTICULO                 IMPORTE");

				deviceP25.append(textPrinter);
				textPrinter = new TextPrinter();
				textPrinter.createlineSeparator2();
				deviceP25.append(textPrinter);

				double total_cantidad = 0;
				double total = 0;
				// Ciclo que recorre la lista de productos del cliente
				for (PedidoProductoMovil pp : lista_productos) {
					textPrinter3 = new TextPrinter();
					// The quantity is padded with spaces to 8 characters so the " x " column lines
					// up. For example, "12.5" has length 4 and gets 4 spaces.
					int aux_cantidad = StringManage.getValidString(String.valueOf(pp.getCantidad())).length();
					String agrega_espacios_cantidad = "";

					// cantidades de 8 o mas caracteres no se imprimen
					if (aux_cantidad < 8) {
						agrega_espacios_cantidad = String.valueOf(pp.getCantidad());
						for (int i = 0; i < 8 - aux_cantidad; i++) {
							agrega_espacios_cantidad += " ";
						}
					}

					String clave_desc="";

					if (p.getMostrarClaveProducto() == 1) {


						// The product key comes from a lookup by server concept id for each line.
						// The result of findByServerConcepto is used directly.
						clave_desc += StringManage.getValidString(new ConceptoMovilBO(parent_activity).findByServerConcepto(pp.getIdServerConcepto()).getClave());

					}

					if (p.getMostrarDesProducto() == 1) {
						clave_desc +=
								" " + pp.getDescripcion();
					}



					// The key and description are fitted to 32 characters, one full printed line,
					// before the amounts line.
					textPrinter3.setText(
					StringManage.getExactString(StringManage.getValidString(clave_desc).toUpperCase(), 32, ' ', 1));
					deviceP25.append(textPrinter3);


					textPrinter3 = new TextPrinter();
					// The unit price is fitted to 6 characters and the subtotal, with the currency
					// symbol, to 10 characters, so the line lays out as quantity, " x ", symbol
					// plus price, and subtotal.
					textPrinter3.setText(
							agrega_espacios_cantidad + " x " +
									new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
									StringManage.getExactString(StringManage
											.getValidString(Converter.doubleToStringFormatMexico(pp.getPrecioUnitario())), 6, ' ',
											2) + " " +
									StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage
											.getValidString(Converter.doubleToStringFormatMexico(pp.getSubtotal())), 10, ' ', 1));

                    deviceP25.append(textPrinter3);

					total_cantidad += pp.getCantidad();
					total += pp.getSubtotal();

				}// Termina ciclo

				// Client totals are added to the grand totals only for clients that printed
				// products, since this runs inside the size check.
				gran_total_cantidad = gran_total_cantidad + total_cantidad;
				gran_total += total;
				textPrinter = new TextPrinter();
				textPrinter.createlineFirma();
				textPrinter.setAling((byte) 48);
				deviceP25.append(textPrinter);
				
				textPrinter = new TextPrinter();
				textPrinter.setAling((byte) 50);
				// The label, quantity and amount are fitted to 14, 7 and 8 characters, with one
				// space between each. The grand total line below uses the same widths so the two
				// lines align.
				textPrinter.setText(
						StringManage.getExactString("TOTAL:", 14, ' ', 1) + " " +
								StringManage.getExactString(Converter.doubleToStringFormatMexico(total_cantidad).trim(), 7, ' ', 2) + " " +
								StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total).trim(), 8, ' ', 1) 
						);

                deviceP25.append(textPrinter);
            }

		}

		textPrinter = new TextPrinter();
		textPrinter.saltoLinea();
		deviceP25.append(textPrinter);
		
		
		textPrinter = new TextPrinter();
		textPrinter.createlineSeparator1();
		deviceP25.append(textPrinter);
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);
		textPrinter.setFont_type((byte) -127);
		textPrinter.setText(
				StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " +
						StringManage.getExactString(Converter.doubleToStringFormatMexico(gran_total_cantidad).trim(), 7, ' ', 2) + " " +
						StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gran_total).trim(), 8, ' ', 1) 
				);
		
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		// Every segment appended above is sent to the printer in the order it was appended.
		// clearPrinters then empties the buffer so the next report does not reprint these lines.
		deviceP25.print();
		deviceP25.clearPrinters();
	}	
	/**
	 * Imprime corte de visitas a clientes
	 */
	public void printCorteVisitaCliente(Date fecha) {
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Date fecha_filtro = fecha;

		if (fecha_filtro == null) {
			fecha_filtro = new Date();
		}
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		EmpleadoMovil empleadoSesionMovil = null;

		empleadoSesionMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

		List<RegistroVisitaClienteMovil> lista_registros_visitas = new ArrayList<RegistroVisitaClienteMovil>();
		RegistroVisitaClienteDaoImpl registroVisitaClienteDaoImpl = new RegistroVisitaClienteDaoImpl(parent_activity);
		// Only the first 10 characters of the SQL date-time are kept. This date part is both the
		// LIKE pattern for the visits and the date shown in the header.
		String fecha_filtro_str = DateManage.dateToSQLDateTime(fecha_filtro).substring(0, 10);
		try {

			// Visits are matched by text containment on fecha_hora_visita. When the query fails, a
			// toast is shown and the report still prints with zero visits.
			lista_registros_visitas = registroVisitaClienteDaoImpl.findByDynamicSelect(
					"SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + fecha_filtro_str
							+ "%'");

		} catch (Exception ex) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
			Toast.makeText(parent_activity, "Error al consultar: " + ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}

		//////////////////////////////////////////////////////////
		// Inicio Impresion

		// Inicio Encabezado

		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);

		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(textPrinter);
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 1);
		textPrinter.setText("Visita al cliente\n".toUpperCase());
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
     
		String nombre_empleado = "";

		if (empleadoSesionMovil != null && empleadoSesionMovil.getNombre() != null
				&& empleadoSesionMovil.getApellidoPaterno() != null
				&& empleadoSesionMovil.getApellidoMaterno() != null) {
			nombre_empleado = empleadoSesionMovil.getNombre() + " " + empleadoSesionMovil.getApellidoPaterno() + " "
					+ empleadoSesionMovil.getApellidoMaterno();
		}
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText(nombre_empleado + "\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Fecha: " + fecha_filtro_str);
		deviceP25.append(textPrinter);
		
		
		// fecha y hora de impresion
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		// The visit count is taken from the query result before the loop, so it matches the number
		// of blocks printed below.
		textPrinter.setText("Visitas: " + lista_registros_visitas.size() + "\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		// Fin Encabezado

		// Inicio Lista Visita

		ClienteMovilBO clienteMovilBO = null;
		ClienteMovil cliente = null;
		String opcion = "";
		for (RegistroVisitaClienteMovil rvc_aux : lista_registros_visitas) {

			// The client of each visit is loaded by its id. Its name fields are read directly
			// below.
			clienteMovilBO = new ClienteMovilBO(parent_activity, rvc_aux.getIdCliente());
			cliente = clienteMovilBO.getClienteMovil();
			textPrinter = new TextPrinter();
			textPrinter.createlineSeparator();
			deviceP25.append(textPrinter);
			
			AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(
					getParent_activity());
			int imprime_razon_social = administracionMovilDaoImpl
					.getDatosAdministracion().getImpresionDatosClienteTk();
			Log.d(":::::-------------:::::", "Permiso impresion " + imprime_razon_social);
			String nombre = "";
			// The same setting as in the cash report chooses between the razon social and the
			// composed client name. Here nombre comercial and client key are not applied.
			if (imprime_razon_social == 1) {
				Log.d(":::::-----:::::", "Se imprime la razon social");
				nombre = StringManage.getValidString(cliente.getRazonSocial());

			} else {
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				nombre = 	StringManage.getValidString(cliente.getNombreCliente()) + " " +
						StringManage.getValidString(cliente.getApellidoPaternoCliente()) + " " +
						StringManage.getValidString(cliente.getApellidoMaternoCliente());
			}
			
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Cliente: " + nombre);
			deviceP25.append(textPrinter);
			
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Fecha/Hora: " + rvc_aux.getFechaHora());
			deviceP25.append(textPrinter);

			opcion = "";
			// Option codes 1 to 4 map to fixed reasons. Any other code prints an empty reason.
			switch (rvc_aux.getIdOpcion()) {
			case 1:
				opcion = "Local cerrado";
				break;
			case 2:
				opcion = "Sin dinero";
				break;
			case 3:
				opcion = "Aun cuenta con mercancia";
				break;
			case 4:
				opcion = "Otro";
				break;
			default:
				opcion = "";
				break;
			}
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			// The reason and the comments are wrapped with multilineString, using 0 as its second
			// argument, before printing.
			textPrinter.setText(multilineString("MOTIVO: " + opcion +" \n",0));
			deviceP25.append(textPrinter);
			
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setText(multilineString("Comentarios: " + rvc_aux.getComentarios(),0));
			deviceP25.append(textPrinter);
			
			textPrinter = new TextPrinter();
			textPrinter.createlineSeparator();
			deviceP25.append(textPrinter);
		}
		// Fin Lista Visita

		//////////////////////////////////////////////////////////

		// Inicio Fin Impresion
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		// The custom visit message from the company data is printed between two star lines,
		// wrapped the same way as the comments.
		String mensaje_personalizado_visita = datosEmpresa.getMensajePersonalizadoVisita();
		textPrinter.setText(multilineString(mensaje_personalizado_visita, 0));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		// The buffer is printed and cleared once, after all visits, so the whole report goes out
		// as one job.
		deviceP25.print();
		deviceP25.clearPrinters();
	}



}
