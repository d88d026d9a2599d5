package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Zjiang {

	private ClienteMovilBO clienteMovilBO;
	private Device deviceP25 = null;
	private Context parent_activity = null;
	private Administracion administracion = Administracion.INSTANCE;
	private boolean copyReceipt = false;


	/**
	 * Imprime el comprobante de la cotizacion.
	 */
	public void printComprobanteCotizacion(CotizacionMovilBO pedidoMovilBO) {
		CotizacionMovil cotizacionMovil = pedidoMovilBO.getCotizacionMovil();

		// A null quotation aborts before anything is queued on the printer, so no partial ticket
		// is left in the device buffer.
		if (cotizacionMovil == null) {
			Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de " +
							"impresion. Intente de nuevo.", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Checked before any append so an offline printer leaves the buffer empty; the method
		// returns without printing.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The application context must be a DatosSesion; any other Application class makes this
		// cast throw.
		final DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		TextPrinter_Zjiang comandof8 = new TextPrinter_Zjiang();
		comandof8.createlineSeparator();
		// Commands are only queued here; nothing reaches the printer until print() at the end, so
		// append order is the printed order.
		deviceP25.append(comandof8);

		TextPrinter_Zjiang command1nueva = new TextPrinter_Zjiang();
		command1nueva.setAling((byte)49);
		command1nueva.setText("*********************");
		deviceP25.append(command1nueva);

		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			TextPrinter_Zjiang command1 = new TextPrinter_Zjiang();
			command1.setAling((byte)49);
			command1.setFont_type((byte)0);
			command1.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(command1);
		}

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			TextPrinter_Zjiang command1_5 = new TextPrinter_Zjiang();
			command1_5.setAling((byte)49);
			command1_5.setFont_type((byte)0);
			command1_5.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(command1_5);
		}

		// The phone is printed only when enabled and not the empty string; a null number passes
		// this check and then fails on toUpperCase().
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular())) {
			TextPrinter_Zjiang command2 = new TextPrinter_Zjiang();
			command2.setAling((byte)49);
			command2.setFont_type((byte)1);
			command2.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
			deviceP25.append(command2);
		}

		TextPrinter_Zjiang command1nueva2 = new TextPrinter_Zjiang();
		command1nueva2.setAling((byte)49);
		command1nueva2.setText("*********************");
		deviceP25.append(command1nueva2);

		TextPrinter_Zjiang command3 = new TextPrinter_Zjiang();
		command3.setAling((byte)49);
		command3.setText("" + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase());
		deviceP25.append(command3);

		TextPrinter_Zjiang command4 = new TextPrinter_Zjiang();
		command4.setAling((byte)49);
		command4.setFont_type((byte)0);
		command4.setText("Comprobante COTIZACION".toUpperCase());
		deviceP25.append(command4);

		TextPrinter_Zjiang command5 = new TextPrinter_Zjiang();
		command5.createlineSeparator1();
		deviceP25.append(command5);

		TextPrinter_Zjiang clientPrint = new TextPrinter_Zjiang();
		clientPrint.setAling((byte)49);

		clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getCotizacionMovil().getIdCliente());
		String nombreCliente = "";
		// A value of 1 prints the client's business name; any other value prints first name plus
		// both surnames, each null turned into text by getValidString.
		int permisoImpresionDatosCliente = administracion.getImpresionDatosClienteTk();
		Log.d(":::::------:::::", "Permiso impresion "+permisoImpresionDatosCliente);
		if (permisoImpresionDatosCliente == 1) {
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		} else {
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) +" "+
					StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
					+" "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}
		clientPrint.setText("CLIENTE: " + nombreCliente.toUpperCase());
		deviceP25.append(clientPrint);

		// The terminal string is always empty here, so this block never runs.
		String terminal = StringManage.getValidString("");
		if (!terminal.trim().equals("")) {
			TextPrinter_Zjiang clientPrint3 = new TextPrinter_Zjiang();
			clientPrint3.setAling((byte)49);
			clientPrint3.setText("\nTerminal [".toUpperCase() + "]\n");
			deviceP25.append(clientPrint3);
		}

		TextPrinter_Zjiang clientPrint2 = new TextPrinter_Zjiang();
		// This line uses alignment 5 and font -128, unlike the 48/49/50 codes used elsewhere.
		clientPrint2.setAling((byte)5);
		clientPrint2.setFont_type((byte)-128);
		clientPrint2.setText(((copyReceipt == true) ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
		deviceP25.append(clientPrint2);

		TextPrinter_Zjiang command22 = new TextPrinter_Zjiang();
		command22.setAling((byte)48);

		EmpleadoMovilBO empleamovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadomovil = empleamovilBO.getEmpleadoMovil();
		String vendedor = "";
		if (empleadomovil != null) {
			// The seller name is printed only when all three name parts are non-null; otherwise
			// only the label is printed.
			if (empleadomovil.getNombre()!=null && empleadomovil.getApellidoPaterno()!=null
					&& empleadomovil.getApellidoMaterno()!=null)
				vendedor = empleadomovil.getNombre()+" "
					+empleadomovil.getApellidoPaterno()+" "+empleadomovil.getApellidoMaterno();
		}
		command22.setText(StringManage.getExactString("VENDEDOR: "+(vendedor.toUpperCase()+"\n"),
				31,' ',2));
		deviceP25.append(command22);

		TextPrinter_Zjiang command24 = new TextPrinter_Zjiang();
		command24.setAling((byte)48);
		command24.setText(("Fecha/Hora: ".toUpperCase())+
				DateManage.dateTimeToHumanReadableString((cotizacionMovil.getFechaCotizacion() != null)?cotizacionMovil.getFechaCotizacion():new Date())+"");
		deviceP25.append(command24);

		TextPrinter_Zjiang command25 = new TextPrinter_Zjiang();
		command25.setAling((byte)48);
		command25.setText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
		deviceP25.append(command25);

		TextPrinter_Zjiang command26 = new TextPrinter_Zjiang();
		command26.setAling((byte)48);
        command26.setText(("Folio Movil: ".toUpperCase())+cotizacionMovil.getFolioMovilCotizacion());
		deviceP25.append(command26);

		// The server folio is printed only once the quotation carries a non-empty folio, so a
		// ticket printed before syncing shows only the mobile folio.
		if (cotizacionMovil.getFolioCotizacion() != null
				&& (!StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals(""))) {
			TextPrinter_Zjiang folioServidor = new TextPrinter_Zjiang();
			folioServidor.setAling((byte)48);
			folioServidor.setText(("Folio Servidor: ".toUpperCase())+cotizacionMovil.getFolioCotizacion());
			deviceP25.append(folioServidor);
		}

		TextPrinter_Zjiang command27 = new TextPrinter_Zjiang();
		command27.createlineSeparator1();
		deviceP25.append(command27);

		TextPrinter_Zjiang textoLista = new TextPrinter_Zjiang();
		textoLista.setText(" ARTICULO              IMPORTE");
		deviceP25.append(textoLista);

		TextPrinter_Zjiang command28 = new TextPrinter_Zjiang();
		command28.createlineSeparator1();
		deviceP25.append(command28);

		List<String> listaMarcas = pedidoMovilBO.getListaMarcasByCotizacion();
		List<CotizacionProductoMovil> detallesCotizacion = pedidoMovilBO.getDetallesByCotizacion();

		// With brands present, each brand header is followed by the details whose concept brand
		// matches it, ignoring case; a detail whose concept is not found or whose brand is not
		// listed is not printed at all.
		if (listaMarcas.size() > 0) {
			// Detalles agrupados por marca
			for (String marca : listaMarcas) {
				TextPrinter_Zjiang command22_2 = new TextPrinter_Zjiang();
				String linea = StringManage.getExactString("\n",7,' ',1);
				linea+= StringManage.getExactString(((StringManage.getValidString(marca).trim().length() > 0)?("[ "+marca.toUpperCase())+" ]":"[Sin marca]"),14,' ',2);
				linea+=" "+ StringManage.getExactString("",9,' ',1);
				command22_2.setText(linea);
				deviceP25.append(command22_2);

				for (CotizacionProductoMovil cotDetalle : detallesCotizacion) {
					// The concept is looked up again for every detail on every brand pass, so
					// lookups grow as brands times details.
					ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
					ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(cotDetalle.getIdServerConcepto());
					if (conceptoMovil!=null && (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))) {
						agregarDetalleCotizacion(cotDetalle);
					}
				}
			}
		} else {
			for (CotizacionProductoMovil cotDetalle : detallesCotizacion) {
				agregarDetalleCotizacion(cotDetalle);
			}
		}

		TextPrinter_Zjiang command38 = new TextPrinter_Zjiang();
		command38.createlineSeparator();
		deviceP25.append(command38);

		TextPrinter_Zjiang command39 = new TextPrinter_Zjiang();
		command39.setAling((byte)50);
		command39.setFont_type((byte)1);
		String subtotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
		String total = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
		// Ancho de relleno a la izquierda para alinear los importes
		int maxCaract = 5;
		// Left padding target for the amounts: 5 characters, or 10 when the formatted total is
		// longer than 5. For example a total of "1,250.00" (8 chars) gives 10, so a subtotal of
		// "1,250.00" gets 2 leading spaces.
		int espacios = 5;
		if (StringManage.getValidString(total).length() > maxCaract){
			espacios = 10;
		}
		for (int i = StringManage.getValidString(subtotal).length(); i < espacios; i++){
			subtotal = " "+subtotal;
		}
		command39.setText("Subtotal: "+
				(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()).toUpperCase()
				+subtotal);
		deviceP25.append(command39);

		TextPrinter_Zjiang command39_5 = new TextPrinter_Zjiang();
		command39_5.setAling((byte)50);
		command39_5.setFont_type((byte)1);
		String iva = "0.00";
		// Tax is always printed as 0.00, padded to the same width as the subtotal.
		for (int i = StringManage.getValidString("0.00").length(); i < espacios; i++){
			iva = " "+iva;
		}
		command39_5.setText("IVA: "+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().
				getMonedaSimbolo())+iva);
		deviceP25.append(command39_5);

		TextPrinter_Zjiang command39_6 = new TextPrinter_Zjiang();
		command39_6.setAling((byte)50);
		command39_6.setFont_type((byte)0);
		// Total is padded to 3 fewer characters than the subtotal, which lines it up after the
		// label "TOTAL: " that is 3 characters shorter than "Subtotal: ".
		for (int i = StringManage.getValidString(total).length(); i < (espacios-3); i++){
			total = " "+total;
		}
		command39_6.setText("TOTAL: "+
		(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo())+total);
		deviceP25.append(command39_6);

		TextPrinter_Zjiang command39_7 = new TextPrinter_Zjiang();
		command39_7.createlineSeparator2();
		deviceP25.append(command39_7);

		TextPrinter_Zjiang command43 = new TextPrinter_Zjiang();
		// Two blank lines leave room above the signature line for the client to sign.
		command43.saltoLinea();
		deviceP25.append(command43);

		TextPrinter_Zjiang command44 = new TextPrinter_Zjiang();
		command44.saltoLinea();
		deviceP25.append(command44);

		TextPrinter_Zjiang command45 = new TextPrinter_Zjiang();
		command45.createlineFirma();
		deviceP25.append(command45);

		TextPrinter_Zjiang command46 = new TextPrinter_Zjiang();
		command46.setAling((byte)49);
		command46.setFont_type((byte)1);
		command46.setText("FIRMA DEL CLIENTE");
		deviceP25.append(command46);

		TextPrinter_Zjiang command47 = new TextPrinter_Zjiang();
		command47.createlineSeparator();
		deviceP25.append(command47);

		TextPrinter_Zjiang command48 = new TextPrinter_Zjiang();
		command48.setAling((byte)49);
		command48.setFont_type((byte)1);
		command48.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
		deviceP25.append(command48);

		TextPrinter_Zjiang command49 = new TextPrinter_Zjiang();
		command49.createlineSeparator();
		deviceP25.append(command49);

		//Imprimir
		deviceP25.print();
		// Clearing after printing keeps the next ticket from re-printing these commands, since the
		// device keeps appended commands.
		deviceP25.clearPrinters();
	}

}
