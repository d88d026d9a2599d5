package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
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
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.Date;
import java.util.List;

/**
 * Builds a receipt in the printer's line-print format and hands the bytes to a background thread;
 * run() on that thread sends printData to the printer.
 */
public class ImpresionBO_Datamax implements Runnable {

	private Context parent_activity = null;

	private boolean copyReceipt = false;

	private DocumentLP docEZ;
	private ParametersLP paramEZ;
	private ClienteMovilBO clienteMovilBO;

	private boolean isCancelacion = false;
	private boolean noAgruparPorMarcas = false;
	/**
	 * Holds the finished document bytes shared with run(); it is reset at the start of each print
	 * and replaced only once the whole document has been built.
	 */
	byte[] printData = { (byte) 0x00 };
	/**
	 * Running vertical position, 25 per printed line; every writeText is followed by row += 25 so
	 * the count stays equal to 25 times the lines written.
	 */
	int row = 0;

	public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaAbonoMovil) {
		try {
			// Per-call state is reset here so a second receipt printed with the same instance does
			// not carry over bytes or row count from the previous one.
			printData = new byte[] { (byte) 0x00 };
			docEZ = new DocumentLP("!");
			paramEZ = new ParametersLP();
			row = 0;

			PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
			// Nothing is written when the order is missing; the method returns before any printer
			// check or document building.
			if (pedidoMovil == null) {
				Toast.makeText(parent_activity,
						"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Checked before any content is built so a disconnected printer costs no database
			// lookups and shows one message.
			if (!isDeviceConnectionActive()) {
				Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The application context must be the DatosSesion application class; any other context
			// makes this cast throw, which the outer catch turns into an error toast.
			DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
			WsItemSucursal ultraSucursalDTO = datosSesion.getDatosEmpresa();
			PermisoAplicacionMovil permisoAplicacion = (new PermisoAplicacionMovilBO(parent_activity))
					.getPermisosAplicacion();

			// saltos
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			// Lineas de separacion
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("*********************");
			row += 25;

			// RAZON SOCIAL
			if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
				docEZ.writeText("" + ultraSucursalDTO.getRazonSocial().toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			}
			// NOMBRE COMERCIAL
			if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
				docEZ.writeText("" + ultraSucursalDTO.getNombreComercial().toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			}

			// Lineas de separacion
			docEZ.writeText("*********************");
			row += 25;

			// UBICACION FISCAL
			docEZ.writeText("" + getDireccionCompuesta(ultraSucursalDTO.getUbicacionFiscal()).toUpperCase());
			row += 25;

			// contacto
			if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
				if (!"".equals(ultraSucursalDTO.getContactoCelular())) {
					docEZ.writeText("Tel: " + ultraSucursalDTO.getContactoCelular().toUpperCase());
					row += 25;
					docEZ.writeText(" ");
					row += 25;
				}
			}

			// Comprobante venta
			if (isCancelacion) {
				docEZ.writeText("Comprobante CANCELACION".toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			} else if (pedidoMovil.getIdEstatusPedido() == 1) {
				docEZ.writeText("PEDIDO");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			} else if (pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6) {
				docEZ.writeText("Comprobante CONSIGNACION".toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			} else {
				docEZ.writeText("Comprobante VENTA".toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			}

			// Lineas de separacion
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			// Datos del cliente

			clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

			String lbl_tkImpresionMostrarRazonSocial = "CLIENTE GENERICO";
			int impresionDatosClienteTk = (new AdministracionMovilDaoImpl(getParent_activity()))
					.getDatosAdministracion().getImpresionDatosClienteTk();
			Log.d(":::::------:::::", "Permiso impresion " + impresionDatosClienteTk);

			// With the setting at 1 the business name is printed; otherwise the name and both
			// surnames are printed. If the client is not found, the generic client label stays in
			// both cases.
			if (impresionDatosClienteTk == 1) {
				Log.d(":::::-----:::::", "Se imprime la razon social");
				lbl_tkImpresionMostrarRazonSocial = "CLIENTE GENERICO";
				if (clienteMovilBO.getClienteMovil() != null) {
					lbl_tkImpresionMostrarRazonSocial = StringManage
							.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
				}
			} else {
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				if (clienteMovilBO.getClienteMovil() != null) {
					lbl_tkImpresionMostrarRazonSocial = StringManage
							.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
							+ " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
				}
			}

			docEZ.writeText("" + "CLIENTE: " + lbl_tkImpresionMostrarRazonSocial.toUpperCase());
			row += 25;

			if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
				docEZ.writeText(
						"" + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
				row += 25;
				if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
					docEZ.writeText(
							"CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
					row += 25;
				}

				if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
					docEZ.writeText(
							"CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
					row += 25;
				}
			}

			// Leyenda "copia"
			if (copyReceipt) {
				docEZ.writeText("COPIA CLIENTE");
				row += 25;
			} else {
				docEZ.writeText("ORIGINAL");
				row += 25;
			}

			// Datos del empleado
			EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
			EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
			String nombreEmpleado = "";
			if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null
					&& empleadoMovil.getApellidoMaterno() != null) {
				nombreEmpleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " "
						+ empleadoMovil.getApellidoMaterno();
			}

			// The seller line is fixed to 31 characters, the separator width, so a long name is
			// cut to one line instead of wrapping. The name is left empty unless the name and both
			// surnames are all present.
			docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2)
			);
			row += 25;

			// Estableciendo fecha y hora
			Date fechaHoraVenta = pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date();
			docEZ.writeText("Fecha/Hora: ".toUpperCase()
					+ DateManage.dateTimeToHumanReadableString(fechaHoraVenta));
			row += 25;

			// Fecha/hora de la impresion del ticket
			docEZ.writeText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
			row += 25;

			String folioLoteStr = StringManage.getValidString(pedidoMovil.getNumeroLote());
			if (!folioLoteStr.trim().equals("")) {
				docEZ.writeText("LOTE: " + folioLoteStr);
				row += 25;
			}
			
			// Folios del pedido
			docEZ.writeText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
			row += 25;
			if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")) {
				docEZ.writeText("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
				row += 25;
			}
			// Impresion (configuracion) modificadad por la configuracion de permisos de la aplicacion
			if (permisoAplicacion != null) {
				// Set only when permissions exist; otherwise the value from a previous print on
				// this instance stays in effect.
				noAgruparPorMarcas = (permisoAplicacion.getTkMovilPorMarca() == 1);

				if (permisoAplicacion.getTkMovilMostrarZona() == 1) {
					docEZ.writeText("Ruta/Zona: "
							+ (StringManage.getValidString(permisoAplicacion.getRegionNombre()).length() > 0
									? StringManage.getValidString(permisoAplicacion.getRegionNombre()) + "\n" : "1\n"));
					row += 25;
				}
				if (permisoAplicacion.getTkMovilMostrarFolio() == 1) {
					docEZ.writeText("Folio Interno: "
							+ (StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado())
									.length() > 0
											? StringManage.getValidString(
													pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado())
													+ "\n"
											: "-\n"));
					row += 25;
				}
			}

			// Consignment statuses 5 and 6 print no payment method section; the same statuses also
			// skip the debt line further down.
			if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6) {
				// TIPO DE VENTA
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("Metodo Pago: ".toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;

				int metodoPagoVenta = 0;
				List<CobranzaAbonoMovil> listaAbonosVenta = pedidoMovilBO.getAbonosByVenta();
				// An explicitly passed payment wins. Without one, a credit sale forces method 4;
				// otherwise the first payment recorded for the sale is used. With no payments at
				// all the method stays 0 and prints as not identified.
				if (cobranzaAbonoMovil == null) {
					if (pedidoMovil.getVentaCredito() == 1) {
						metodoPagoVenta = 4;
					} else if (listaAbonosVenta.size() > 0) {
						cobranzaAbonoMovil = listaAbonosVenta.get(0);
					}
				}
				if (metodoPagoVenta <= 0) {
					metodoPagoVenta = (cobranzaAbonoMovil != null ? cobranzaAbonoMovil.getIdCobranzaMetodoPago() : 0);
				}
				switch (metodoPagoVenta) {
				case 2:
					docEZ.writeText(VentaBO.METODO_PAGO_EFECTIVO_STR);
					row += 25;
					break;
				case 3:
					docEZ.writeText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
					row += 25;
					docEZ.writeText(" ");
					row += 25;

					docEZ.writeText("No./Identificador Doc.:");
					row += 25;
					docEZ.writeText(" ");
					row += 25;
					docEZ.writeText(cobranzaAbonoMovil != null ? cobranzaAbonoMovil.getIdentificadorOperacion() : "");
					row += 25;
					break;
				case 4:
					docEZ.writeText(VentaBO.METODO_PAGO_CREDITO_STR);
					row += 25;

					docEZ.writeText(" ");
					row += 25;
					docEZ.writeText("Fecha compromiso pago:");
					row += 25;
					docEZ.writeText(" ");
					row += 25;

					docEZ.writeText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
					row += 25;
					break;
				default:
					docEZ.writeText("NO IDENTIFICADO");
					row += 25;
					break;
				}
			}

			List<PedidoProductoMovil> listaDetalles = pedidoMovilBO.getDetallesByVenta();
			List<PedidoImpuestoMovil> listaImpuestosByVenta = pedidoMovilBO.getImpuestosByVenta();
			List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

			// línea de separación
			docEZ.writeText("-------------------------------");
			row += 25;

			// Headers
			docEZ.writeText("   ARTICULO              IMPORTE");
			row += 25;

			// línea de separación
			docEZ.writeText("-------------------------------");
			row += 25;

			// Statuses 4 and 6 print the items in two sections: delivered and pending delivery. A
			// line with part delivered can appear in both.
			if (pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6) {
				docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
						+ StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " "
						+ StringManage.getExactString("", 9, ' ', 1));
				row += 25;

				// Grouping by brand is used only when the sale has brands and the permission does
				// not turn it off. Each brand looks up every detail's concept, so lookups grow as
				// brands times items.
				if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
					// existen marcas
					for (String marca : listaMarcas) {
						for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
							ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
							if (concepto == null ||
									!StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
								continue;
							}
							if (pedidoProductoMovil.getCantidadEntregada() > 0 ||
									pedidoProductoMovil.getEstatus() == 1) {
								// Unlike the single-section layout, the brand header is repeated
								// before every matching item here, not printed once per brand.
								docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
												+ StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
																14, ' ', 2) + " "
												+ StringManage.getExactString("", 9, ' ', 1)
										);
								row += 25;

								// agregar informacion por cada marca
								agregarDetallePedidoParcial(pedidoProductoMovil, true);
							}
						}
					}
				} else {
					// no existen marcas
					for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
						if (pedidoProductoMovil.getCantidadEntregada() > 0 ||
								pedidoProductoMovil.getEstatus() == 1) {
							agregarDetallePedidoParcial(pedidoProductoMovil, true);
						}
					}
				}

				docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
						+ StringManage.getExactString("PENDIENTE DE ENTREGA", 21, ' ', 2) + " "
						+ StringManage.getExactString("", 9, ' ', 1)
				);
				row += 25;

				if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
					// existen marcas
					for (String marca : listaMarcas) {
						for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
							ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
							if (concepto == null ||
									!StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
								continue;
							}
							// Pending quantity is ordered minus delivered; a fully delivered or
							// over-delivered line (0 or less) is left out of the pending section.
							double pendienteEntregar = pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada();
							if (pendienteEntregar > 0) {
								docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
												+ StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
															14, ' ', 2) + " "
												+ StringManage.getExactString("", 9, ' ', 1)
										);
								row += 25;

								// agregar informacion por cada marca
								agregarDetallePedidoParcial(pedidoProductoMovil, false);
							}
						}
					}
				} else {
					// no existen marcas
					for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
						double pendienteEntregar = pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada();
						if (pendienteEntregar > 0) {
							agregarDetallePedidoParcial(pedidoProductoMovil, false);
						}
					}
				}
			} else {
				if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
					// existen marcas

					for (String marca : listaMarcas) {
						// In the single-section layout the brand header is printed even when no
						// item of that brand follows, because the header is written before the
						// items are matched.
						docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
										+ StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
														14, ' ', 2) + " "
										+ StringManage.getExactString("", 9, ' ', 1)
								);
						row += 25;
						for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
							// Items whose concept cannot be found or whose brand matches no listed
							// brand are never printed when grouping by brand.
							ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
							if (concepto == null ||
									!StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
								continue;
							}

							// agregar informacion por cada marca
							agregarDetallePedido(pedidoProductoMovil);
						}
					}
				} else {
					// no existen marcas
					for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
						agregarDetallePedido(pedidoProductoMovil);
					}
				}
			}

			// Totales
			docEZ.writeText(" ");
			row += 25;
			// línea de separación
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			// subtotal
			double adeudo = (pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado());

			String strSubtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
			String strTotal = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
			// The amount column is left-padded to 5 characters, or to 10 when the formatted total
			// is longer than 5. For example "1,250.00" (8 characters) gives width 10, so a
			// subtotal "980.00" gets four leading spaces. Longer amounts are not padded or cut.
			int paddingTotales = 5;

			if (strTotal.length() > 5) {
				paddingTotales = 10;
			}

			for (int i = strSubtotal.length(); i < paddingTotales; i++) {
				strSubtotal = " " + strSubtotal;
			}
			docEZ.writeText(StringManage.getExactString(
					"Subtotal: "
							+ (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo()
									.toUpperCase() + strSubtotal,
					32, ' ', 1)
			);
			row += 25;

			String strImpuestos = "0.00";
			// With no tax rows a zero IVA line still prints. The loop starts at 4, the length of
			// "0.00", so it pads to the same width as the other amounts.
			if (listaImpuestosByVenta.size() == 0) {
				for (int i = 4; i < paddingTotales; i++) {
					strImpuestos = " " + strImpuestos;
				}
				docEZ.writeText(StringManage.getExactString(
						"IVA: " + (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion()
								.getMonedaSimbolo() + strImpuestos,
						32, ' ', 1)
				);
				row += 25;
			} else {
				for (PedidoImpuestoMovil pedidoImpuestoMovil : listaImpuestosByVenta) {
					String aux = Converter.doubleToStringFormatMexico(pedidoImpuestoMovil.getMonto());
					for (int i = aux.length(); i < paddingTotales; i++) {
						aux = " " + aux;
					}
					// Each tax line is fixed to 32 characters, so a long tax name or large amount
					// is cut rather than wrapped.
					docEZ.writeText(StringManage.getExactString(pedidoImpuestoMovil.getNombre() + " "
							+ Converter.doubleToStringFormatSimpleDecimal(pedidoImpuestoMovil.getPorcentaje()) + "%: "
							+ (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo()
							+ " " + aux, 32, ' ', 1)
					);
					row += 25;
				}
			}

			// IEPS de la venta generado en venta
			if (pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0) {
				docEZ.writeText(StringManage.getExactString("IEPS "
						+ Converter
								.doubleToStringFormatSimpleDecimal(pedidoMovilBO.getPedidoMovil().getIepsPorcentaje())
						+ "%: " + (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion()
								.getMonedaSimbolo()
						+ " " + Converter
								.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()),
						32, ' ', 1)
				);
				row += 25;
			}

			// totales
			for (int i = strTotal.length(); i < paddingTotales; i++) {
				strTotal = " " + strTotal;
			}

			docEZ.writeText(
					StringManage.getExactString("TOTAL: "
							+ (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo()
							+ strTotal, 32, ' ', 1)
			);
			row += 25;
			// línea de separación
			docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
			row += 25;

			// Saldo pagado
			String strSaldoPagado = Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado());
			for (int i = strSaldoPagado.length(); i < paddingTotales; i++) {
				strSaldoPagado = " " + strSaldoPagado;
			}
			docEZ.writeText(StringManage.getExactString(
					"Pagado: " + (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion()
							.getMonedaSimbolo().toUpperCase() + strSaldoPagado,
					32, ' ', 1)
			);
			row += 25;

			// Adeudo
			if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6) {

				String strAdeudo = Converter.doubleToStringFormatMexico(adeudo);

				for (int i = strAdeudo.length(); i < paddingTotales; i++) {
					strAdeudo = " " + strAdeudo;
				}
				docEZ.writeText(
						StringManage.getExactString("Adeudo: "
								+ (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo()
										.toUpperCase() + strAdeudo,
								32, ' ', 1)
				);
				row += 25;
			}

			// saltos
			docEZ.writeText("");
			row += 25;

			// Comentario de la compra
			String comentarioCompra = StringManage.getValidString(pedidoMovil.getComentarios());
			// Accents are stripped from the free-text comment before printing; the other customer
			// text fields are printed without this step.
			comentarioCompra = StringManage.quitarAcentos(comentarioCompra);

			if (!comentarioCompra.trim().equals("")) {
				docEZ.writeText("Comentarios: ".toUpperCase() + "\n" + comentarioCompra);
				row += 25;
			}

			// mostrando datos de entrega
			PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(
					parent_activity);
			List<PedidoEvidenciaEntregaMovil> listaEvidenciasEntrega = pedidoEvidenciaEntregaMovilBO
					.findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());

			// Only the first delivery evidence is printed, even when the order has several.
			if (listaEvidenciasEntrega.size() > 0) {
				// solo se muestra la primera evidencia de la lista
				String nombreRecibe = StringManage.getValidString(listaEvidenciasEntrega.get(0).getPersonaRecibe());
				if (!nombreRecibe.trim().equals("")) {
					docEZ.writeText("Persona recibe:\t ".toUpperCase() + "\n" + nombreRecibe.toUpperCase());
					row += 25;
				}
				String comentarioEntrega = StringManage.getValidString(listaEvidenciasEntrega.get(0).getComentarios());
				if (!comentarioEntrega.trim().equals("")) {
					docEZ.writeText("Comentarios entrega:\n ".toUpperCase() + "\n" + comentarioEntrega);
					row += 25;
				}
			}

			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("______________________________");
			row += 25;
			docEZ.writeText("FIRMA DEL CLIENTE");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			docEZ.writeText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			// The document is finished before the thread starts, so run() reads a complete
			// printData and never a partly built one.
			printData = docEZ.getDocumentData();

			// Sending to the printer is done on a separate thread so the caller does not block on
			// the printer I/O. Each call starts a new thread sharing this instance's fields, so
			// back-to-back calls can replace printData before an earlier thread reads it.
			Thread tPrint = new Thread(this, "PrintingTask");
			tPrint.start();
		} catch (Exception e) {
			Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

	}

}
