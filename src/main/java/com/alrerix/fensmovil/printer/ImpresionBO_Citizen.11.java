package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

/*
 * Impresion de comprobantes en la impresora Citizen.
 */
public class ImpresionBO_Citizen {

	private Context parent_activity = null;

	private ClienteMovilBO	clienteMovilBO	= null;
	private boolean			copyReceipt		= false;

	// Bandera que indica que se debe imprimir el comprobante como cancelacion
	private boolean isCancelacion = false;

	/**
	 * Bandera que indica si la configuracion del usuario indica que
	 * no se deben agrupar los productos en Comprobantes por marcas.
	 * Si esta bandera esta en TRUE se debera imprimir una lista corrida
	 * de productos sin importar su marca.
	 */
	private boolean noAgruparPorMarcas = false;

	// Impresora Citizen
	ESCPOSPrinter posPtr = new ESCPOSPrinter();

	//----- Impresion comprobante de venta -----//
	public void printComprobanteVenta (PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
			throws UnsupportedEncodingException {

		// A missing order shows a toast and returns before any printer call.
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		if (pedidoMovil == null) {
			Toast.makeText(parent_activity,
					"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT).show();


			return;
		}

		// The connection is checked before the first printText call, so a disconnected printer
		// gets no partial ticket. A missing order is caught even earlier, before anything else is
		// read.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// This cast needs the application object to be a DatosSesion. Any other Application class
		// throws ClassCastException here.
		DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal empresa = sesion.getDatosEmpresa();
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

		posPtr.printText(getDireccionCompuesta(empresa.getUbicacionFiscal()).toUpperCase() + "\n", 1, 0, 0);
		// si la bandera esta en 1 mostrar telefono sucursal
		if (sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
			// A null contacto celular passes this check, since only the empty string is excluded.
			if (!"".equals(empresa.getContactoCelular())) {
				posPtr.printText("Tel: " + empresa.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
			}
		}


		// Cancellation takes priority over the order status. A cancelled order of status 5 or 6 is
		// still titled CANCELACION, not CONSIGNACION.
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
		// Without a client record, "CLIENTE GENERICO" is printed in both branches.
		String nombreCliente = "";
		int	   permisoImprimirRazonSocial = new AdministracionMovilDaoImpl(getParent_activity())
				.getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::------:::::", "Permiso impresion "+permisoImprimirRazonSocial);
		// Only the value 1 selects the company name (razon social). Any other value prints the
		// first name plus both surnames, with missing parts turned into empty strings by
		// getValidString.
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
		// If any of the three name parts is null, the whole seller name is blank rather than
		// partly printed.
		String nombreEmpleado = empleado != null
				&& empleado.getNombre() != null
				&& empleado.getApellidoPaterno() != null
				&& empleado.getApellidoMaterno() != null ?
				empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno() : "";

		// The width of 31 includes the trailing newline added inside the string. A second newline
		// is appended when printing.
		nombreEmpleado = StringManage.getExactString("VENDEDOR: " + nombreEmpleado.toUpperCase()+"\n", 31, ' ', 2);
		posPtr.printText(nombreEmpleado+"\n", 0, 0, 0);

		/*-------------------*/
		/*    FECHA / HORA  */
		/*   	 	         */
		/*-------------------*/

		Date fecha = pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date();

		posPtr.printText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(fecha) + "\n", 0, 0, 0);

		// Se estampa la fecha/hora de impresion
		posPtr.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 0, 0, 0);

		// Si el pedido esta asignado a un "numero de Embarque/lote" se imprime
		String loteAsignado = StringManage.getValidString(pedidoMovil.getNumeroLote());
		// A batch number that is empty or only spaces is not printed.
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

		if (permisoAplicacionDto != null) {
			// This flag must be set before the product section below, which reads it. If
			// permisoAplicacionDto is null, the field keeps whatever value an earlier call on this
			// instance left in it.
			noAgruparPorMarcas = permisoAplicacionDto.getTkMovilPorMarca() == 1;

			//region
			if (permisoAplicacionDto.getTkMovilMostrarZona() == 1) {
				String regionStr = StringManage.getValidString(permisoAplicacionDto.getRegionNombre());
				// An empty region name prints as "1". A non-empty name is printed as given.
				regionStr = regionStr.length() > 0 ? StringManage.getValidString(permisoAplicacionDto.getRegionNombre()) + "\n" :  "1\n";

				posPtr.printText("Ruta/Zona: " +regionStr, 0, 0, 0);

			}

			//folio movil
			if (permisoAplicacionDto.getTkMovilMostrarFolio() == 1) {
				String folioMovStr = StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado());
				// An empty internal folio prints as "-".
				folioMovStr = folioMovStr.length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado())+"\n" :   "-\n";
				posPtr.printText("Folio Interno: " + folioMovStr, 0, 0, 0);

			}

		}

		/* ETIQUETA MÉTODO PAGO */
		if (pedidoMovil.getIdEstatusPedido() != 5
				&& pedidoMovil.getIdEstatusPedido() != 6) {
			posPtr.printText("\nMetodo Pago: ".toUpperCase() + "\n", 0, 0, 24);

			// La informacion del metodo de pago puede venir directamente de un objeto DTO de Cobranza,
			// u obtener el listado de abonos que pueda tener el pedido en este momento
			List<CobranzaAbonoMovil> listaAbonosPedido = pedidoMovilBO.getAbonosByVenta();
			// Precedence for the payment type: a cobranzaInicialDto passed in always decides it.
			// Without one, a credit order becomes 4. Otherwise the first abono of the order is
			// used, and if there are no abonos the type stays 0 and prints "NO IDENTIFICADO".
			int idTipoPago = 0;
			CobranzaAbonoMovil aplicacionPagoDto = cobranzaInicialDto;

			if (cobranzaInicialDto == null) {
				if (pedidoMovil.getVentaCredito() == 1) {
					// Credito
					idTipoPago = 4;
				} else if (listaAbonosPedido.size() > 0) {
					aplicacionPagoDto = listaAbonosPedido.get(0);
				}
			}

			// This is only skipped when the credit branch above already chose 4. With a non-null
			// cobranzaInicialDto, the credit flag of the order is never consulted.
			if (idTipoPago <= 0) {
				idTipoPago =  aplicacionPagoDto != null ? aplicacionPagoDto.getIdCobranzaMetodoPago() : 0;
			}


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



			descripcion = StringManage.getExactString("ENTREGADO", 14, ' ', 2);
			posPtr.printText(cantidad + descripcion + " " + precio + "\n", 1, 0, 0);

			// With brand grouping, a product is printed only if its concept is found and its brand
			// equals one of listaMarcas, ignoring case and surrounding spaces. Products with no
			// concept or an unlisted brand are left off the ticket.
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

						// A product counts as delivered when some quantity was delivered or its
						// estatus is 1. The estatus check lets a line with zero delivered still
						// appear.
						if (pedidoProducto.getCantidadEntregada() > 0 || pedidoProducto.getEstatus() == 1) {
							// In the partial format, the brand header is printed before each
							// matching product rather than once per brand. A brand with three
							// delivered products shows its header three times.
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

						// The pending quantity is ordered minus delivered, for example 10 - 4 = 6.
						// Lines with zero or a negative difference are not listed as pending.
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
			if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
				// Se agrupan los productos por su respectiva marca
				for (String marca : listaMarcas) {
					// In the normal format, the header is printed once per brand, even when no
					// product matches that brand.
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
		String totalVenta = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
		// Si el total tiene mas de 5 caracteres los montos se alinean a 10,
		// de lo contrario se mantiene en 5.

		int total = totalVenta.length() > 5 ? 10 : 5;
		for (int i = subTotal.length(); i < total; i++) {
			subTotal = " " + subTotal;
		}
		// Each footer line is fixed to 32 characters by getExactString before being printed.
		posPtr.printText(StringManage.getExactString("Subtotal: " +
				new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subTotal, 32, ' ', 1) + "\n", 2, 0, 0);



		// An order with no tax rows still shows an IVA line of 0.00, so the footer always carries
		// a tax line.
		if (listImpPedido.size() == 0) {   // Si no trae impuestos agregados se imprime el iva en cero
			String iva = "0.00";
			// The loop starts at 4 because "0.00" already has 4 characters. With width 10 it
			// receives 6 spaces, like any other padded amount.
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


		// IEPS is printed only when its amount is positive. It is not padded to the common width.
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
		posPtr.printText(StringManage.getExactString("Pagado: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + pagadoVenta, 32, ' ', 1) + "\n",  2, 0, 0);


		// As with the payment method, consignment orders (status 5 or 6) print no Adeudo line.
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
		if (!comentario.trim().equals("")) {
			posPtr.printText("Comentarios: ".toUpperCase() + "\n" + comentario + "\n", 1, 0, 0);
		}
		// Se imprimen los datos de la evidencia de entrega: persona que recibe y comentarios de entrega
		List<PedidoEvidenciaEntregaMovil> pedidoEvidenciaEntregaMovilList = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
		// Only the first delivery evidence record is used, even if several exist for the order.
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
		posPtr.printText("FIRMA DEL CLIENTE" , 1, 0, 0);

		posPtr.printText("\n-------------------------------\n\n" , 1, 0, 0);


		posPtr.printText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString() + "\n" , 1, 0, 0);

		posPtr.printText("\n-------------------------------\n\n" , 1, 0, 0);

		posPtr.printText("\n" , 1, 0, 24);

	}

	

}
