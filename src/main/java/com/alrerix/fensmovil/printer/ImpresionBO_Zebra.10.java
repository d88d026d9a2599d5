package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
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
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class ImpresionBO_Zebra {
	private Device deviceP25 = null;
	private Context parent_activity=null;

	public void printCorteCajaGeneral(Date fechaSeleccion) {

		PermisoAplicacionMovilBO permisoAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionBO
				.getPermisosAplicacion();

		// Nothing is built or queried when the printer is not connected; the user only sees a
		// short toast.
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		Date fechaActual;
		// A null date means today's cut. Any other date selects that day's records.
		if(fechaSeleccion==null){
			fechaActual = new Date();
		}else{
			fechaActual = fechaSeleccion;
		}
        //Obtenemos el ID del empleado actual y lo buscamos en la tabla de empleados para imprimir en el ticket.
		DatosSesion sesion = (DatosSesion) parent_activity
				.getApplicationContext();

		// The terminal line is printed only when this pin is non-blank after trimming.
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
		// The company names are printed only when the company data flags them with 1.
		if(sesion.getDatosEmpresa().isPrintRazonSocial()==1)
			dataTicket = dataTicket + "  "+wsItemSucursal.getRazonSocial().toUpperCase()+"\r\n";
		if(sesion.getDatosEmpresa().isPrintNombreComercial()==1)
			dataTicket = dataTicket + "  "+wsItemSucursal.getNombreComercial().toUpperCase()+"\r\n";
		//Agregramos el nombre del empleado en la cabecera del ticket
		dataTicket=dataTicket+ "  " + StringManage.getExactString("VENDEDOR: "+((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)?empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():"").toUpperCase()+"\n" , 31, ' ', 2) + "\r\n";
		//Agregamos la fecha en el encabezado del ticket
        dataTicket=dataTicket+"\n  Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fechaActual)+"\r\n";

		dataTicket=dataTicket+"  Fecha imp: ".toUpperCase()+ DateManage.dateTimeToHumanReadableString(new Date())+"\r\n";

		// Blank pins are skipped so that no empty brackets appear on the ticket.
		if(!pin.trim().equals("")){
			dataTicket = dataTicket + "  Terminal ["+pin+"]\r\n";
		}
		dataTicket = dataTicket + "  -----------------------------------\r\n";
		dataTicket = dataTicket + "  ARTICULO            IMPORTE\r\n";
		dataTicket = dataTicket + "  -----------------------------------\r\n";

		//Identificamos si existe alguna comision asignada a un producto en cuyo caso mostraremos
		//el monto de la comision en el ticket
		int comisionAsignada=0;
		// Any concept with a commission assigned changes how comisionTotal is computed and which
		// commission line is printed at the end.
		comisionAsignada = new ConceptoMovilDaoImpl(parent_activity).getCountComisiones();
		//Obtenemos el porcentaje de comision de empleado para mostrarlo en el ticket en caso de que exista
		float porcentajeComisionEmpleado = sesion.getPorcentajeComisionEmpleado();
		double montoComisionEmpleado=0;

		//Este metodo usa la clausula de SQL LIKE para hacer la busqueda
		String whereTicket = "id_movil_pedido>0 " + "\tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
				+ DateManage.formatDateToSQL(fechaActual) + " %'";

        //Con hora de inicio configurada se busca por rango de fecha y hora
        int horaInicio= new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();
        // A configured start hour greater than zero switches every query in this method from a
        // same-day LIKE match to a BETWEEN range built from getFechaInicio and getFechaHasta. Zero
        // or less keeps the calendar-day match.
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
			// Lines are grouped by server concept, so each ticket row holds the summed quantity,
			// subtotal and weight for one product across all matching orders. The other columns
			// come from one row of the group.
			String query = "SELECT id_movil_pedido"+ ", "+"id_movil_concepto"+ ", "+"id_server_concepto"+ ", "+"nuevo"+ ", "+"modificado"+ ", "+"descripcion"+ ", "+"unidad"+ ", "+"identificacion"+ ", "+ "SUM(cantidad) as 'cantidad'" + ", " +"precio_unitario"+ ", "+"descuento_porcentaje"+ ", "+"descuento_monto"+ ", "+"SUM(subtotal) as 'subtotal'" + ", "+"estatus"+ ", "+"cantidad_entregada"+ ", "+"fecha_entrega"+ ", "+ "SUM(cantidad_peso) as 'cantidad_peso'" + ", "+"cantidad_entregada_peso"+ ", "+"id_inventario"+ ", "+"is_devolucion"+ ", "+"condicion_devolucion"+ ", "+"monto_comision_empleado"+ ", "+"id_ped_prod_server"+ ", "+"id_ped_prod_movil"+ ", "+"tipo"+ ", "+"pieza"+ ", "+"afecta_inventario"+ ", "+"monto_descontado_pre_esp"+ ", "+"costo_real"+ ", "+"precio_aplicado"+ ", "+"lectura_inicial"+ ", "+ "lectura_final" + " ," + "pronto_pago" + ", " + "porcentaje_pronto_pago"  + " "
					+ " FROM pedido_producto_movil "
					+ " WHERE id_movil_pedido IN ( " + "\t\tSELECT id_movil_pedido"+ " FROM pedido_movil "+ "WHERE " + whereTicket + ") " + "GROUP BY id_server_concepto";

			// If the query fails, the error is only logged and listaProductos stays empty. The
			// ticket is still printed with no product rows and zero product totals.
			listaProductos = pedidoProductoDAO.findByDynamicSelect(query);
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
		}

		double porcentajeComisionProducto=0;
		double stock=0;


		//Obtenemos la informacion de los productos del pedido de la lista
		for (PedidoProductoMovil pedidoProductoMovil : listaProductos) {
            // The concept is looked up again for each grouped line. When it is missing, the line
            // adds nothing to cost or commission, but its subtotal still counts.
            conceptoBO = new ConceptoMovilBO(parent_activity);
            conceptoMovil = conceptoBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());

			String mostrarDescripcionProducto="";
			if(conceptoMovil!=null){
				stock = conceptoMovil.getStock();
				Double valor = conceptoMovil.getPrecioCompra() * pedidoProductoMovil.getCantidad();
				costoTotal = costoTotal+valor;
				//colocamos monto o porcentaje de la comision
				montoComisionEmpleado = conceptoMovil.getMontoComision();
				porcentajeComisionProducto = conceptoMovil.getPorcentajeComision();
				// The product code prefix depends on the permission value 1. The description is
				// appended after it with a space.
				if(permisoAplicacionMovil.getMostrarClaveProducto()==  1)
					mostrarDescripcionProducto = mostrarDescripcionProducto+StringManage.getValidString(conceptoMovil.getClave());
			}else{
				montoComisionEmpleado = 0.0;
				porcentajeComisionProducto = 0.0;
			}

            subTotal = subTotal+pedidoProductoMovil.getSubtotal();

            // A concept can add both a fixed amount per unit and a percentage of the subtotal to
            // comisionTotal. Example: 4 units at 2.50 plus 10 % of a 200 subtotal add 10 + 20 =
            // 30.
            if(conceptoMovil!=null && montoComisionEmpleado>=0){
            	Log.d("ATENCION","monto comision, "+pedidoProductoMovil.getDescripcion()+" producto cantidad "+pedidoProductoMovil.getCantidad()+" monto comision "+conceptoMovil.getMontoComision());
				comisionTotal +=(pedidoProductoMovil.getCantidad())*(conceptoMovil.getMontoComision());
				Log.d("ATENCION","sumaMontoVentaProdcuto "+comisionTotal);
            }

            if(conceptoMovil!=null && porcentajeComisionProducto>=0){
            	Log.d("ATENCION","porcentaje comision, "+pedidoProductoMovil.getDescripcion()+" producto subtotal "+pedidoProductoMovil.getSubtotal()+" porcentaje comision "+conceptoMovil.getPorcentajeComision());

				// Porcentaje is stored as a whole number, so it is divided by 100.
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

		// The column widths in the layout that follows assume the two-space left margin used on
		// every line.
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

			// Abonos are limited to the signed-in employee as collector and grouped by method and
			// status, so the loop below sees at most one row per pair.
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

            // On failure the exception is only printed. listaAbonos stays empty and all payment
            // amounts print as zero.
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
		// Abonos arrive already grouped by payment method and status, so each row carries a SUM.
		// Status 1 rows feed the per-method amounts, and status 2 rows for methods 1 to 3 add to
		// monto_Cancelado. Any other method or status is ignored here.
		for (CobranzaAbonoMovil cobranzaAbonoMovil : listaAbonos) {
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
			// Every status 1 row except method 10 adds to abonoCuenta. Method 10 (change given) is
			// kept out so that it is only subtracted, through monto_Devuelto, in totalEntregas.
			if ((cobranzaAbonoMovil.getIdCobranzaMetodoPago() != 10)
					&& (cobranzaAbonoMovil.getIdEstatus() == 1)) {
				abonoCuenta = abonoCuenta + cobranzaAbonoMovil.getMontoAbono();
			}
		}
		// Credit sales: orders whose order date differs from the tentative payment date, not in
		// status 3, with paid balance plus bonus still zero or less. Their totals are summed into
		// montoTotalVenta, which is printed as A CREDITO and added to both ventaTotal and
		// totalEntregas.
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
		// ventaTotal leaves out monto_Devuelto, unlike totalEntregas. It is used only for the
		// profit figure.
		Double ventaTotal = abonoCuenta + montoTotalVenta;
		// Example: abonos 500, credit sales 300 and change given 20 give a total delivered of 500
		// + (300 - 20) = 780.
		double totalEntregas = abonoCuenta
				+ (montoTotalVenta - monto_Devuelto);

		// With no product-level commission configured, the per-product amounts gathered in the
		// loop are replaced by the employee percentage applied to the subtotal of all products.
		// Example: subtotal 1000 at 5 % gives a commission of 50.
		if(comisionAsignada<=0){
			montoComisionEmpleado = ((subTotal)*((double) porcentajeComisionEmpleado/100.0));
			comisionTotal=montoComisionEmpleado;
		}

		// Profit is sales minus the purchase cost of the sold quantities minus commission. Gastos
		// are not deducted here; they only reduce GRAN TOTAL.
		Double utilidad = ventaTotal - costoTotal - comisionTotal;
		// Mostramos el total de los abonos a cuenta segun el metodo de pago
		// tarjeta, efectivo, o documento (cheques).
		dataTicket = dataTicket + "\r\n";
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
		dataTicket = dataTicket + "  "
				+ StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1)
				+ " "
				+ StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(totalEntregas)),8, ' ', 1)
				+ "\r\n";

		//Mostramos el total de la comision por ventas (si es que existe algun porcentaje de comision asignado
		//a un producto especifico)
		dataTicket = dataTicket + "\r\n";

		// Which commission line is printed follows the same test as the recalculation above: a
		// fixed amount when product commissions exist, otherwise the employee percentage and its
		// result.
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
		// Gastos must have a positive amount, status 1 and validacion 1. This day match wraps the
		// date in % on both sides, unlike the order and abono queries.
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

            // A failed query leaves the list empty, so TOTAL GASTOS is 0 and GRAN TOTAL equals
            // totalEntregas.
            listGastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(whereGastos);

        }catch (Exception e){
            e.printStackTrace();

        }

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

        // The whole ticket is sent as one string in a single print call.
        deviceP25.print(dataTicket);
	}

}
