package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Builds plain-text tickets and sends them to a P25 printer. Each line starts with two spaces and
 * ends with "\r\n". The device, context and brand flag are fields, so they must be set before any
 * print method runs.
 */
@Deprecated
public class ImpresionBO_Zebra {

	private ClienteMovilBO clienteMovilBO;

	private Device deviceP25 = null;
	private Context parent_activity = null;
	private boolean noAgruparPorMarcas = false;

	private void agregarDetallePedido(PedidoProductoMovil producto) {
			// Para agregar los detalles del pedido
			double importeProducto = new BigDecimal(producto
					.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			String cantidadTxt = String.valueOf(producto.getCantidad());
			// This left-pads the quantity text to 6 characters, so "2.0" becomes "   2.0".
			for (int i = cantidadTxt.length(); i < 6; i++) {
				cantidadTxt = " " + cantidadTxt;
			}

			// Agregar la marca al concepto si esta configurado en el
			// sistema
			String marcaConcepto = "";
			// A brand lookup runs only when noAgruparPorMarcas is true. A missing concept or an
			// empty brand leaves marcaConcepto empty.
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

			// Description, identification and brand are fitted into exactly 32 characters after
			// the two-space indent.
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
			PedidoExistenciaLoteDaoImpl apartadoProductoDAO = new PedidoExistenciaLoteDaoImpl(
					parent_activity);
			ExistenciaLoteEmpleadoDaoImpl lotes = new ExistenciaLoteEmpleadoDaoImpl(
					parent_activity);
			// This query returns every lot reservation of the order, not just this product's. The
			// concept comparison below keeps only the lots that belong to this product.
			apartados = apartadoProductoDAO.findByDynamicWhere(" id_pedido_movil="
					+ producto.getIdMovilPedido());
			// Se recibe la lista de apartados de lotes
			if (apartados != null && apartados.size() > 0) {
				// se hace el foreach para tomar uno a uno las apartados
				// recibidos
				int cont = 0;
				for (PedidoExistenciaLote apartado : apartados) {
					Log.v("NombreProducto", producto.getDescripcion());
					List lote = lotes.findByDynamicWhere(" id_lote="
							+ apartado.getIdLote());
					if (lote != null && lote.size() > 0) {
						Log.v("NombreProducto",
								((ExistenciaLoteEmpleado) (lote.get(0)))
										.getLote());
						// The first lot that matches the product's concept adds " -Lote: X". Each
						// later match adds ", Y". Lots of another concept are skipped and do not
						// advance cont. For example, lots A (match), B (no match) and C (match)
						// print " -Lote: A, C".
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

				// This newline is added whenever the order has any reservation, even when no lot
				// matched this product. In that case an empty line follows the description.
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
			// For bulk items with a fractional quantity, the weight prints with three decimals
			// plus the price per kilo, for example "1.250Kg a 45.00/Kg". Whole-unit bulk items
			// print count x unit weight x price.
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
					// "-" stands in for the weight when no concept matches both the server concept
					// id and the inventory id.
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
			// The price line is 2 + 18 + 1 + 12 = 33 columns. The unit text gets 18 columns and
			// the currency amount gets 12.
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
			// A percentage discount takes precedence. The amount discount prints only when the
			// percentage is zero.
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
			// Each product is printed separately, followed by a 2-second pause on the calling
			// thread. Print failures are only logged, so the remaining lines still go out.
			try {
				deviceP25.print(cadena);
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void agregarDetallePedidoParcial(PedidoProductoMovil producto,
												 boolean primeraVez) {
		String cantidadTxt = "";
		double importeProducto;
		String cadena = "";
		if (primeraVez) {
			// On the first pass, the amount uses the delivered quantity. The printed quantity is
			// the full quantity when estatus is 1, and the delivered one otherwise.
			importeProducto = new BigDecimal(producto.getPrecioUnitario() * producto.getCantidadEntregada()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			double cantidad = 0;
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
			// On later passes, the line covers what is still pending. Quantity 10 with 4 delivered
			// prints 6 units and a price of 6 x unit price.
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

			// In this branch the brand is not uppercased, and the line ends with " \r\n".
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
		// This uses the same per-product print and 2-second pause as agregarDetallePedido.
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

		// The method returns with a short notice before touching the session when the printer
		// connection is not active.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The application context must be a DatosSesion, or this cast throws ClassCastException.
		DatosSesion datosSesion = (DatosSesion) parent_activity
				.getApplicationContext();

		String pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

		// PRIMERO SE IMPRIME EL ENCABEZADO

		// Obtiene la informacion de los datos de la empresa para ser
		// impresos
		String datos = "";
		// The header flags are compared to 1. Any other value omits the business name or the trade
		// name.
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
		datos += "  *********************\r\n";

		// Agregar el nombre del vendedor o promotor
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity,
				datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
		// The seller's name prints only when the record and all three name parts are non-null.
		// Otherwise only "VENDEDOR: " is printed, fitted to 31 characters.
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
		// The concept name is looked up from the expense's concept id.
		String concepto = gastoBO.getNombreConceptoById(gasto.getGastoMovil().getIdConcepto());
		datos += "  " + multilineString("CONCEPTO: " + concepto + " \r\n", 0);


		datos +=  "  " + multilineString("FECHA: " + DateManage.dateTimeToHumanReadableString(gasto.getGastoMovil().getFecha()), 0)
				+ "\r\n";

		datos +=  "  " + multilineString("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + " \n" , 0)
				+ "\r\n";

		datos += "  " + multilineString("MONTO: " + Converter.doubleToStringFormatMexico(gasto.getGastoMovil().getMonto()) + " \n", 0) + "\r\n";

        datos += "  " + multilineString("COMENTARIOS: \n" + gasto.getGastoMovil().getComentario() + " \n", 0) + "\r\n";

		// The whole voucher is sent in one print call, with no pause afterwards.
		deviceP25.print(datos);
	}

	/**
	 * Prints the delivery voucher for the given id. Unlike the other vouchers, no connection check
	 * runs first.
	 */
	public void printEntregaMercancia(int idEntrega) {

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
		// When no delivery matches the id, only the header and seller line are printed.
		if (entrega != null) {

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
				// Each detail line uses 8 columns for the quantity and 24 for the description,
				// separated by one space.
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
		PedidoMovil pedido = pedidoBO.getPedidoMovil();

		// Obtener la informacion sobre el cliente del pedido
		ClienteMovil cliente;
		ClienteMovilBO clienteBO = new ClienteMovilBO(parent_activity,
				pedido.getIdCliente());
		cliente = clienteBO.getClienteMovil();
		// The client is checked before the printer, so a missing client is reported even when the
		// printer is also disconnected.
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

		// The field is replaced on every incident print. Its client data is what the name below is
		// read from.
		clienteMovilBO = new ClienteMovilBO(parent_activity, cliente.getIdMovilCliente());

		String nombreCliente = "";
		AdministracionMovilDaoImpl administracionJdbcMovil = new AdministracionMovilDaoImpl(getParent_activity());
		int imprimirDatosClienteCT = administracionJdbcMovil.getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::-------:::::", "Permiso impresion " + imprimirDatosClienteCT);
		// A value of 1 prints the business name. Any other value prints first name plus both
		// surnames, with missing parts as empty text.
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



		datos += "  " + "FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(incidente.getPedidoIncidenteMovil().getFechaHora())
				+ "\r\n";

		datos += "  " + "FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date())
				+ "\r\n";

		datos += "  " + multilineString("INCIDENTE: " + incidente.getPedidoIncidenteMovil().getMotivoIncidente(), 0) + "\r\n";

		// The custom visit message from the company data closes the incident ticket.
		datos += "  " + multilineString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita(), 0) + "\r\n";

		deviceP25.print(datos);
	}

}
