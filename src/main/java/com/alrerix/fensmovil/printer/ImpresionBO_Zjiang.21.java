package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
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

// Builds and prints the bulk ("granel") report and the waste ("merma") report on the P25 device.
public class ImpresionBO_Zjiang
{

	private Device deviceP25= null;
	private Context parent_activity= null;
	private DevolucionMovilBO devolucionMovilBO;

	public void printReporteGranel()
	{
		// Both reports stop here with a short notice when the printer is unreachable, so nothing
		// is queued on the device.
		if (!this.isDeviceConnectionActive())
		{
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		Date fecha= new Date();
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosSucursal= datosSesion.getDatosEmpresa();
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

		List<PedidoProductoMovil> listProductos = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
		// Matches orders whose fecha_pedido starts with today's SQL date followed by a space, so
		// only the calendar day of the print is included.
		String whereFecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(fecha)+" %'";

		try
		{
			// One row per id_server_concepto, so each product appears once with cantidad, subtotal
			// and cantidad_oferta summed over the day's orders; the other columns come from an
			// arbitrary row of the group. Orders with id_estatus_pedido 3 are left out of the sum.
			listProductos = pedidoProductoMovilDao.findByDynamicSelect(
					"SELECT " +
							"id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, " +
							"unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, " +
							"descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, " +
							"cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
							"monto_comision_empleado, cantidad_recompensa, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, " +
							"id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, " +
							"costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
							" FROM pedido_producto_movil " +
							" WHERE id_movil_pedido IN ( " +
							"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+whereFecha+") " +
							"GROUP BY id_server_concepto");
		}
		catch (Exception e1)
		{
			// On a query failure the report still prints with headers and a zero total, because
			// listProductos keeps its empty list.
			Log.d(Datasource.class.getSimpleName(),"Error al consultar: " + e1.toString());
			e1.printStackTrace();
		}
		double subTotal = 0;

		// ** Empieza a imprimir Texto **

		TextPrinter_Zjiang textPrinter= new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("REPORTE A GRANEL");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("DEL DiA\n");
		deviceP25.append(textPrinter);


		if( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1 ){
			textPrinter= new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosSucursal.getRazonSocial().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1 ){
			textPrinter= new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosSucursal.getNombreComercial().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}
		// The phone is skipped when the setting is off or when the number is exactly empty; a null
		// number passes this check.
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1  && !"".equals(datosSucursal.getContactoCelular())){
			textPrinter= new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 1);
			textPrinter.setText(" Tel: "+datosSucursal.getContactoCelular().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Empleado:".toUpperCase());
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 48);
		// The name prints only when nombre and both surnames are non-null; otherwise only
		// "VENDEDOR: " appears. The text, newline included, is padded or cut to 31 characters.
		textPrinter.setText(StringManage.getExactString("VENDEDOR: " + (((empleadoMovil != null && empleadoMovil.getNombre() != null &&
				empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ?
				empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "")).toUpperCase() +
				"\n", 31, ' ', 2));
		deviceP25.append(textPrinter);


		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		// Both dates come from the moment of printing; fecha is captured at the start and "Fecha
		// imp." just here, so they differ only by the build time.
		textPrinter.setText(("Fecha: ").toUpperCase() + DateManage.dateToHumanReadableString(fecha)+"\n");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText(("Fecha imp.: ").toUpperCase() + DateManage.dateToHumanReadableString(new Date())+"\n");
		deviceP25.append(textPrinter);

		// terminal is always empty here, so the Terminal line never prints.
		String terminal= "";
		terminal = StringManage.getValidString(terminal);
		if (!terminal.trim().equals("")) {
			textPrinter= new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Terminal [" + terminal + "]\n");
			deviceP25.append(textPrinter);
		}

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setText("PRODUCTOS");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setText("ARTICULO");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setText("CANTIDAD           TOTAL");
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		if( listProductos.size() > 0){
			for (PedidoProductoMovil pedidoProductoMovil : listProductos)
			{
				// The printed TOTAL is the sum of the grouped subtotals, so it equals the day's
				// sum over all included order lines.
				subTotal += pedidoProductoMovil.getSubtotal();

				textPrinter= new TextPrinter_Zjiang();
				textPrinter.setAling((byte) 48);
				textPrinter.setText(StringManage.getExactString(StringManage.getValidString(pedidoProductoMovil.getDescripcion()).toUpperCase(), 22, ' ', 2));
				deviceP25.append(textPrinter);

				textPrinter= new TextPrinter_Zjiang();
				textPrinter.setAling((byte) 48);
				// Weight line: quantity is padded or cut to 12 characters and the amount to 10,
				// and with the space between them this gives 23 characters. The weight comes from
				// cantidad_peso of one grouped row, not from the summed cantidad.
				textPrinter.setText(
						StringManage.getExactString(Converter.doubleToStringFormatMexicoRound
								(pedidoProductoMovil.getCantidadPeso())+ " Kg." , 12, ' ', 2)
								+ " " + StringManage.getExactString("$ " + Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getSubtotal()), 10, ' ', 1));
				deviceP25.append(textPrinter);
			}
		}

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.saltoLinea();
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 48);
		// Unlike the per-line amounts, the total uses the non-rounding formatter, so it can show
		// more decimals than the rows above it.
		textPrinter.setText(StringManage.getExactString("TOTAL   $"+Converter.doubleToStringFormatMexico(subTotal), 22, ' ', 2));
		deviceP25.append(textPrinter);

		textPrinter= new TextPrinter_Zjiang();
		textPrinter.saltoLinea();
		deviceP25.append(textPrinter);

		// Everything appended so far is sent in one job. clearPrinters afterwards empties the
		// queue so the next report does not reprint these lines.
		deviceP25.print();

		deviceP25.clearPrinters();
	}

	public void printReporteMerma()
	{
		if (!this.isDeviceConnectionActive())
		{
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		Date fecha = new Date();
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosSucursal = datosSesion.getDatosEmpresa();
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> listDevoluciones = new ArrayList<DevolucionMovil>();
		List<PedidoProductoMovil> listPedidoProductoMovils = new ArrayList<PedidoProductoMovil>();
		String whereFecha = "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";

		try
		{
			// Only today's returns with a positive no_apto_venta count as waste; the date filter
			// works the same way as in the bulk report.
			listDevoluciones = devolucionMovilDao.findByWhere(whereFecha + " AND no_apto_venta>0 ");
		}
		catch (Exception e1)
		{
			Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e1.toString());
			// On failure the user is told, yet an empty waste report is still printed after the
			// message.
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}

		// ** Empieza a imprimir Texto **

		TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("ARTICULOS EN MERMA");
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("DEL DiA\n");
		deviceP25.append(textPrinter);

		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
		{
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosSucursal.getRazonSocial().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
		{
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosSucursal.getNombreComercial().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosSucursal.getContactoCelular()))
		{
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 1);
			textPrinter.setText(" Tel: " + datosSucursal.getContactoCelular().toUpperCase() + "\n");
			deviceP25.append(textPrinter);
		}

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Empleado:".toUpperCase());
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 48);
		textPrinter.setText(StringManage.getExactString("VENDEDOR: " + (((empleadoMovil != null && empleadoMovil.getNombre() != null &&
				empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ?
				empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "")).toUpperCase() +
				"\n", 31, ' ', 2));
		deviceP25.append(textPrinter);


		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText(("Fecha: ").toUpperCase() + DateManage.dateToHumanReadableString(fecha) + "\n");
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setAling((byte) 49);
		textPrinter.setText(("Fecha imp.: ").toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textPrinter);

		String terminal = "";
		terminal = StringManage.getValidString(terminal);
		if (!terminal.trim().equals(""))
		{
			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Terminal [" + terminal + "]\n");
			deviceP25.append(textPrinter);
		}

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setText("MERMA");
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.setText("CONCEPTO        CANTIDAD");
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
		// This assignment replaces any DevolucionMovilBO kept from an earlier print.
		devolucionMovilBO = new DevolucionMovilBO(parent_activity);
		for (DevolucionMovil devolucionMovil : listDevoluciones)
		{
			// Each return's idConcepto is looked up as a server concept id; the description read
			// on the next line assumes the lookup finds a product.
			ConceptoMovil producto = conceptoBO.findByServerConcepto(devolucionMovil.getIdConcepto());

			textPrinter = new TextPrinter_Zjiang();
			textPrinter.setAling((byte) 48);
			// Row layout: description fits 16 characters, then a space, then the unfit quantity in
			// 6 characters, for 23 characters in total, the same as the column header.
			textPrinter.setText(StringManage.getExactString(StringManage.getValidString(producto.getDescripcion()).toUpperCase(), 16, ' ', 2) + " " +
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()), 6, ' ', 1));
			deviceP25.append(textPrinter);
		}

		textPrinter = new TextPrinter_Zjiang();
		textPrinter.saltoLinea();
		deviceP25.append(textPrinter);

		deviceP25.print();

		deviceP25.clearPrinters();
	}

}
