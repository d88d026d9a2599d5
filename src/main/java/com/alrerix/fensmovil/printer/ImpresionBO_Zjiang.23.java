package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds P25 receipts by appending TextPrinter_Zjiang blocks to deviceP25 in the order they should
 * print, then printing and clearing the queue in one go.
 */
public class ImpresionBO_Zjiang {


    private Device deviceP25 = null;
    private Context parent_activity = null;


	/**
	 * Imprime el conteo de billetes y monedas con su total.
	 */
	public void printCuentaDinero(double valor1000, double valor500, double valor200,double valor100, double valor50,
			double valor20, double valor20Monedas,double valor10, double valor5, double valor2, double valor1, double valor050,
			double valor020, double valor010){
		if( !isDeviceConnectionActive() ){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		// The application context is cast to DatosSesion, so this only works when the app's
		// Application class is DatosSesion; any other type throws ClassCastException here.
		DatosSesion datosUsuarioActual = (DatosSesion) this.parent_activity.getApplicationContext();
		WsItemSucursal datosSucursal = datosUsuarioActual.getDatosEmpresa();
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity,datosUsuarioActual.getIdEmpleado()).getEmpleadoMovil();
		TextPrinter_Zjiang textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		TextPrinter_Zjiang textoTitulo = new TextPrinter_Zjiang();
		textoTitulo.setAling((byte) 49);
		textoTitulo.setFont_type((byte) 0);
		textoTitulo.setText("Cuenta dinero".toUpperCase()) ;
        deviceP25.append(textoTitulo);

		// A flag of exactly 1 enables the line; any other value skips it, so the header can shrink
		// to the title alone.
		if( datosUsuarioActual.getDatosEmpresa().isPrintRazonSocial() == 1 ){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 0);
			printTexto.setText( datosSucursal.getRazonSocial()+ "\n");
            deviceP25.append(printTexto);
		}

		if( datosUsuarioActual.getDatosEmpresa().isPrintNombreComercial() == 1 ){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 0);
			printTexto.setText( datosSucursal.getNombreComercial()+ "\n");
            deviceP25.append(printTexto);
		}

		// Only the empty string is excluded here; a null phone number passes this check and then
		// fails on toUpperCase().
		if( datosUsuarioActual.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosSucursal.getContactoCelular())){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 1);
			printTexto.setText( " Tel: " + datosSucursal.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(printTexto);
		}
		TextPrinter_Zjiang labelEmpleado = new TextPrinter_Zjiang();
		labelEmpleado.setAling((byte) 49);
		labelEmpleado.setText("Empleado:".toUpperCase());
        deviceP25.append(labelEmpleado);

		TextPrinter_Zjiang valorEmpleado = new TextPrinter_Zjiang();
		valorEmpleado.setAling( (byte) 48 );
		String nombreEmpleado = "";
		// The name is printed only when all three parts are present; if any is null the employee
		// line is left blank rather than printing "null".
		if( empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
			nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
		}
		// The text is fitted to 31 characters, and the appended newline counts toward that width.
		valorEmpleado.setText( StringManage.getExactString((nombreEmpleado.toUpperCase() + "\n"), 31, ' ', 2));
        deviceP25.append(valorEmpleado);


		TextPrinter_Zjiang labelFechaImpresion = new TextPrinter_Zjiang();
		labelFechaImpresion.setAling( (byte) 49 );
		// This is the moment of printing, not of the count, so reprinting the same count shows a
		// new time.
		labelFechaImpresion.setText( "Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(labelFechaImpresion);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);


		TextPrinter_Zjiang labelBilletes = new TextPrinter_Zjiang();
		labelBilletes.setAling( (byte) 49 );
		labelBilletes.setText("Billetes");
        deviceP25.append(labelBilletes);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		// Each denomination line prints the unit count as amount divided by face value. For
		// example, 3000 in the 1,000 field prints "1,000 x 3 = $3,000.00". Leading spaces pad
		// shorter face values so the "x" columns line up.
		TextPrinter_Zjiang linea1 = new TextPrinter_Zjiang();
		linea1.setAling( (byte) 49 );
		// The symbol in front of the face value comes from app permissions, while the "= $" part
		// is a fixed dollar sign.
		linea1.setText(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000 x " + Converter.doubleToStringFormatMexicoRound(valor1000/1000) + " = $" + Converter.doubleToStringFormatMexico(valor1000));
        deviceP25.append(linea1);

		TextPrinter_Zjiang  linea2 = new TextPrinter_Zjiang();
		linea2.setAling( (byte) 49 );
		linea2.setText("  " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " + Converter.doubleToStringFormatMexicoRound(valor500/500) + " = $" + Converter.doubleToStringFormatMexico(valor500));
        deviceP25.append(linea2);

		TextPrinter_Zjiang  linea3 = new TextPrinter_Zjiang();
		linea3.setAling( (byte) 49 );
		linea3.setText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " + Converter.doubleToStringFormatMexicoRound(valor200/200) + " = $" + Converter.doubleToStringFormatMexico(valor200));
        deviceP25.append(linea3);

		TextPrinter_Zjiang  linea4 = new TextPrinter_Zjiang();
		linea4.setAling( (byte) 49 );
		linea4.setText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " + Converter.doubleToStringFormatMexicoRound(valor100/100)  + " = $" + Converter.doubleToStringFormatMexico(valor100));
        deviceP25.append(linea4);

		TextPrinter_Zjiang  linea5 = new TextPrinter_Zjiang();
		linea5.setAling( (byte) 49 );
		linea5.setText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " + Converter.doubleToStringFormatMexicoRound(valor50/50) + " = $" + Converter.doubleToStringFormatMexico(valor50));
        deviceP25.append(linea5);

		TextPrinter_Zjiang  linea6 = new TextPrinter_Zjiang();
		linea6.setAling( (byte) 49 );
		linea6.setText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(valor20/20) + " = $" + Converter.doubleToStringFormatMexico(valor20));
        deviceP25.append(linea6);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);


		TextPrinter_Zjiang labelMonedas = new TextPrinter_Zjiang();
		labelMonedas.setAling( (byte) 49 );
		labelMonedas.setText("Monedas");
        deviceP25.append(labelMonedas);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		// Twenty-peso coins are a separate argument from twenty-peso bills, so both can be counted
		// and added to the total on their own.
		TextPrinter_Zjiang  linea7 = new TextPrinter_Zjiang();
		linea7.setAling( (byte) 49 );
		linea7.setText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(valor20Monedas/20)  + " = $" + Converter.doubleToStringFormatMexico(valor20Monedas));
        deviceP25.append(linea7);

		TextPrinter_Zjiang  linea8 = new TextPrinter_Zjiang();
		linea8.setAling( (byte) 49 );
		linea8.setText("   " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  "10 x " + Converter.doubleToStringFormatMexicoRound(valor10/10) + " = $" + Converter.doubleToStringFormatMexico(valor10));
        deviceP25.append(linea8);

		TextPrinter_Zjiang  linea9 = new TextPrinter_Zjiang();
		linea9.setAling( (byte) 49 );
		linea9.setText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " + Converter.doubleToStringFormatMexicoRound(valor5/5) + " = $" + Converter.doubleToStringFormatMexico(valor5));
        deviceP25.append(linea9);

		TextPrinter_Zjiang  linea10 = new TextPrinter_Zjiang();
		linea10.setAling( (byte) 49 );
		linea10.setText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " + Converter.doubleToStringFormatMexicoRound(valor2/2) + " = $" + Converter.doubleToStringFormatMexico(valor2));
        deviceP25.append(linea10);

		TextPrinter_Zjiang  linea11 = new TextPrinter_Zjiang();
		linea11.setAling( (byte) 49 );
		// The face value is 1, so the amount itself is the count and no division is needed.
		linea11.setText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " + Converter.doubleToStringFormatMexicoRound(valor1) + " = $" + Converter.doubleToStringFormatMexico(valor1));
        deviceP25.append(linea11);

		TextPrinter_Zjiang  linea12 = new TextPrinter_Zjiang();
		linea12.setAling( (byte) 49 );
		// Fractional face values are divided as doubles. For example, 1.5 / 0.5 gives 3, but
		// binary rounding can leave results like 2.9999…, so the count is formatted with the
		// rounding variant.
		linea12.setText(" " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " + Converter.doubleToStringFormatMexicoRound(valor050/0.5) + " = $" + Converter.doubleToStringFormatMexico(valor050));
        deviceP25.append(linea12);

		TextPrinter_Zjiang  linea13 = new TextPrinter_Zjiang();
		linea13.setAling( (byte) 49 );
		linea13.setText(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20 x " + Converter.doubleToStringFormatMexicoRound(valor020/0.2) + " = $" + Converter.doubleToStringFormatMexico(valor020));
        deviceP25.append(linea13);

		TextPrinter_Zjiang  linea14 = new TextPrinter_Zjiang();
		linea14.setAling( (byte) 49 );
		linea14.setText(" " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " + Converter.doubleToStringFormatMexicoRound(valor010/0.1) + " = $" + Converter.doubleToStringFormatMexico(valor010));
        deviceP25.append(linea14);

		textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		TextPrinter_Zjiang  linea15 = new TextPrinter_Zjiang();
		linea15.setAling( (byte) 49 );
		// The total is the sum of the amounts passed in, not of the rounded counts times face
		// value, so a typed amount that isn't a multiple of its denomination still adds in full.
		double total = valor1000 + valor500 + valor200 + valor100 + valor50 + valor20 + valor20Monedas + valor10 + valor5 + valor2 + valor1 + valor050 + valor020 + valor010;
		linea15.setText("Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total));
        deviceP25.append(linea15);

        // imprimir
		deviceP25.print();
        // Clearing the queue after printing keeps these blocks from being printed again with the
        // next receipt on the same device.
        deviceP25.clearPrinters();

	}

	/**
	 * Prints a delivery receipt for the given delivery id. Unlike printCuentaDinero, it does not
	 * check the printer connection first.
	 */
	public void printEntregaMercancia( int idTkEntregaMercancia ){
		DatosSesion datosUsuarioActual = (DatosSesion) this.parent_activity.getApplicationContext();
		WsItemSucursal datosSucursal = datosUsuarioActual.getDatosEmpresa();

		TextPrinter_Zjiang textoSeparador = new TextPrinter_Zjiang();
		textoSeparador.createlineSeparator();
        deviceP25.append(textoSeparador);

		TextPrinter_Zjiang textoSeparador1 = new TextPrinter_Zjiang();
		textoSeparador1.setAling( (byte) 49 );
		textoSeparador1.setText("*********************");
        deviceP25.append(textoSeparador1);

		if( datosUsuarioActual.getDatosEmpresa().isPrintRazonSocial() == 1 ){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 0);
			printTexto.setText( datosSucursal.getRazonSocial()+ "\n");
            deviceP25.append(printTexto);
		}

		if( datosUsuarioActual.getDatosEmpresa().isPrintNombreComercial() == 1 ){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 0);
			printTexto.setText( datosSucursal.getNombreComercial()+ "\n");
            deviceP25.append(printTexto);
		}

		if( datosUsuarioActual.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosSucursal.getContactoCelular())){
			TextPrinter_Zjiang printTexto = new TextPrinter_Zjiang();
			printTexto.setAling( (byte) 49 );
			printTexto.setFont_type((byte) 1);
			printTexto.setText( " Tel: " + datosSucursal.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(printTexto);
		}


		TextPrinter_Zjiang textoSeparador2 = new TextPrinter_Zjiang();
		textoSeparador2.setAling( (byte) 49 );
		textoSeparador2.setText("*********************");
        deviceP25.append(textoSeparador2);

		TextPrinter_Zjiang textoTitulo = new TextPrinter_Zjiang();
		textoTitulo.setAling((byte) 49);
		textoTitulo.setFont_type((byte) 0);
		textoTitulo.setText("Comprobante entrega\n".toUpperCase()) ;
        deviceP25.append(textoTitulo);

		textoSeparador2 = new TextPrinter_Zjiang();
		textoSeparador2.setAling( (byte) 49 );
		textoSeparador2.setText("*********************");
        deviceP25.append(textoSeparador2);

		TextPrinter_Zjiang linea4 = new TextPrinter_Zjiang();
		linea4.setAling( (byte) 48 );
		// The employee is looked up only to print the seller's name. A missing employee or any
		// null name part prints "VENDEDOR: " with nothing after it.
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity,datosUsuarioActual.getIdEmpleado()).getEmpleadoMovil();
		String nombreEmpleado = "";
		if( empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
			nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
		}
		linea4.setText(StringManage.getExactString(("VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n"), 31, ' ', 2));
		deviceP25.append(linea4);

		TkEntregaMercanciaMovilDaoImpl entregaMercancia = new TkEntregaMercanciaMovilDaoImpl(this.getParent_activity());
		TkEntregaMercanciaMovil enrega = entregaMercancia.findByPrimaryKey(idTkEntregaMercancia);
		// When no delivery has this id, only the header and seller are printed and then sent; no
		// client, date or item lines appear.
		if( enrega != null ){
			PedidoMovilBO objPedidoBO = new PedidoMovilBO(this.getParent_activity(),enrega.getIdPedido());
			// The order's client id is read without a null check on getPedidoMovil(), so the
			// delivery must point to an order that exists.
			ClienteMovilBO objClienteBO = new ClienteMovilBO(this.getParent_activity(), objPedidoBO.getPedidoMovil().getIdCliente());

			TextPrinter_Zjiang linea5 = new TextPrinter_Zjiang();
			linea5.setAling( (byte) 48 );
			linea5.setText("CLIENTE: " + objClienteBO.getNombreRazonSocialCompuesto());
			deviceP25.append(linea5);

			// The trade name line is added only when the client record loaded; the composite name
			// above prints either way.
			if( objClienteBO.getClienteMovil() != null ){
				TextPrinter_Zjiang linea5Bis = new TextPrinter_Zjiang();
				linea5Bis.setAling( (byte) 48 );
				linea5Bis.setText(StringManage.getValidString(objClienteBO.getClienteMovil().getNombreComercial()));
				deviceP25.append(linea5Bis);
			}

			TextPrinter_Zjiang linea6 = new TextPrinter_Zjiang();
			linea6.setAling( (byte) 48 );
			linea6.setText("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(enrega.getFechaHrEntrega()));
			deviceP25.append(linea6);

			textoSeparador2 = new TextPrinter_Zjiang();
			textoSeparador2.setAling( (byte) 49 );
			textoSeparador2.setText("*********************");
			deviceP25.append(textoSeparador2);

			TextPrinter_Zjiang linea7 = new TextPrinter_Zjiang();
			linea7.setAling( (byte) 49 );
			// This heading matches the item rows below: an 8-character quantity, a space, then a
			// 24-character description, 33 characters in all.
			linea7.setText("CANT          ARTICULO");
			deviceP25.append(linea7);

			textoSeparador2 = new TextPrinter_Zjiang();
			textoSeparador2.setAling( (byte) 49 );
			textoSeparador2.setText("*********************");
			deviceP25.append(textoSeparador2);

			TkDetalleEntregaMovilDaoImpl detalleMercancia = new TkDetalleEntregaMovilDaoImpl(this.getParent_activity());
			// The details are fetched by the same id as the delivery header. An empty list prints
			// the item headings with no rows between the separators.
			List<TkDetalleEntregaMovil> detalles = detalleMercancia.getDetalleByEntrega(idTkEntregaMercancia);
			for( TkDetalleEntregaMovil item : detalles ){
				TextPrinter_Zjiang lineaProducto = new TextPrinter_Zjiang();
				lineaProducto.setAling( (byte) 49 );
				// Quantities and descriptions are cut or padded to a fixed width, so long
				// descriptions are shortened to 24 characters and never wrap.
				lineaProducto.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getCantidad()), 8, ' ', 2 ) + " " + StringManage.getExactString(item.getDescripcion(), 24, ' ', 2));
				deviceP25.append(lineaProducto);
			}

			textoSeparador2 = new TextPrinter_Zjiang();
			textoSeparador2.setAling( (byte) 49 );
			textoSeparador2.setText("*********************");
			deviceP25.append(textoSeparador2);

		}

		// Realizando la impresion.
            deviceP25.print();
            deviceP25.clearPrinters();
	}


}
