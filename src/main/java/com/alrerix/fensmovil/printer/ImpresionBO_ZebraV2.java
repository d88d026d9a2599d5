package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinterZebraV2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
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
import com.alrerix.fensmovil.util.FacturaUtil;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.ImpuestoHondurasResponse;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.printer.ZebraPrinter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds CPCL label text for a Zebra printer. withPrint is the running vertical position in dots:
 * each printed row adds 30 before it is written, so rows never overlap.
 */
public class ImpresionBO_ZebraV2 {

	/**
	 * Printer type code that isDeviceConnectionActive stamps onto the connected device.
	 */
	public static final int TIPO_IMPRESORA_ZEBRA = 3;
	private Connection connection;
	private Device deviceP25 = null;
	private ZebraPrinter printer;
    private ClienteMovilBO clienteMovilBO;
    private DevolucionMovilBO devolucionMovilBO;
	Date fechaInvIn;
	// Activity
	private Context parent_activity = null;

	private boolean copyReceipt = false;
	private boolean isCancelacion = false;

	private boolean noAgruparPorMarcas = false;
	/**
	 * Current Y position while building a receipt. It is reset to 40 at the start of every
	 * receipt, because the field outlives each call.
	 */
	int withPrint = 40;
	/**
	 * Number of lines in the last multiline block. Callers add (espacios - 1) * 30 after such a
	 * block so the next row starts below its last line.
	 */
	int espacios = 0;

	/**
	 * Returns true only when a device is set and reports an active connection. As a side effect,
	 * it marks that device as a Zebra printer, so this check must run before any printing that
	 * depends on the printer type.
	 */
	public boolean isDeviceConnectionActive() {
		boolean connected = false;
		if (this.getDeviceP25() != null && this.getDeviceP25().isConectionActive()) {
			connected = true;
			this.getDeviceP25().setTipoImpresora(ImpresionBO_ZebraV2.TIPO_IMPRESORA_ZEBRA);
		}
		return connected;
	}

	/**
	 * Returns the full CPCL job for one sale, order, consignment or cancellation, with "copias" as
	 * the quantity in the header. On a missing order or an inactive printer it shows a toast and
	 * returns the literal "ERROR!" instead of label text, so callers must check for that value
	 * before sending anything.
	 */
	private String getComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto, int copias) {
		StringBuilder texto = new StringBuilder();

		// Start every receipt at the same top margin. Without this reset, a second print would
		// continue below the first one's height.
		this.withPrint = 40;

		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		if (pedidoMovil == null) {
			Toast.makeText(this.parent_activity,
					"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT).show();
			return "ERROR!";
		}

		// The connection check comes after the order check, so a missing order is reported even
		// when the printer is also off.
		if (!this.isDeviceConnectionActive()) { // Verificar Impresora
			String mensaje = "La impresora esta desconectada o no esta configurada correctamente";
			Log.d("::::::::::::::", "printComprobanteVenta: " + mensaje);
			Toast.makeText(this.parent_activity, mensaje, Toast.LENGTH_SHORT).show();
			return "ERROR!";
		}

		// Datos de compania que opera el movil
		DatosSesion appSesion = (DatosSesion) this.parent_activity.getApplicationContext();
		if (appSesion == null) {
			DatosSesionBO sesionBO = new DatosSesionBO(this.parent_activity, null);
			sesionBO.loadPreferences();
			appSesion = sesionBO.getAppSesion();
		}

		// Datos de la sucuersal.
		WsItemSucursal itemEmpresa = appSesion.getDatosEmpresa();

		Gson gson = null;

		// Datos del cliente.
		this.clienteMovilBO = new ClienteMovilBO(this.parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

		PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(this.parent_activity)
				.getPermisosAplicacion();

		// encabezado
		texto.append("CENTER" + "\r\n");
		texto.append("TEXT 0 0 20 " + withPrint + " " + "**********************************" + "\r\n");

		// isPrintRazonSocial and isPrintNombreComercial are compared to 1. Any other value hides
		// the line and keeps withPrint unchanged.
		if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			withPrint += 30;
			texto.append("CENTER" + "\r\n");
			texto.append("TEXT 0 0 20" + " " + (withPrint) + " " + itemEmpresa.getRazonSocial() + "\r\n");

		}
		if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			withPrint += 30;
			texto.append("CENTER" + "\r\n");
			texto.append("TEXT 0 0 20" + " " + (withPrint) + " " + itemEmpresa.getNombreComercial() + "\r\n");
		}

		// The Honduras invoice layout applies only when the permission is 1 and the order has a
		// non-empty CAI. The same test is repeated below for the title, the fiscal fields, the tax
		// block and the amount in words, so all of them must change together.
		if (permisoAplicacionMovil.getPermisoHonduras() == 1
				&& (pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals(""))) {

			withPrint += 30;
			texto.append("CENTER" + "\r\n");
			texto.append("TEXT 0 0 20" + " " + (withPrint) + " " + "RTN: " + clienteMovilBO.getClienteMovil()
					.getRfcCliente() + "\r\n");

		}

		withPrint += 30;
		texto.append("CENTER" + "\r\n");
		texto.append("TEXT 0 0 20" + " " + (withPrint) + " " + "**********************************" + "\r\n");

		withPrint += 30;
		// The address is wrapped at 42 characters. The block starts at the current withPrint, and
		// espacios then pushes withPrint down by the extra lines. Example: 3 lines at withPrint
		// 250 leave withPrint at 310, and the next += 30 writes at 340.
		String strNombreEmpresa = multilineString(
				this.getDireccionCompuesta(itemEmpresa.getUbicacionFiscal()).toUpperCase(), 42);
		texto.append(TextPrinterZebraV2.addMultilineText(strNombreEmpresa, withPrint, 30));
		if (espacios > 0) {
			withPrint = withPrint + ((espacios - 1) * 30);
		}

		// Tipo de la venta.
		if (permisoAplicacionMovil.getPermisoHonduras() == 1
				&& (pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")))
		{
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextCenter("FACTURACION".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0,TextPrinterZebraV2.SIZE_FONT_2, withPrint));
		}else {

			if (this.isCancelacion) {
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextCenter("Comprobante CANCELACION".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0,TextPrinterZebraV2.SIZE_FONT_2, withPrint));
			} else {
				// Title by status: 1 is PEDIDO, 4 is VENTA PARCIAL, 5 or 6 is CONSIGNACION, and
				// anything else is VENTA. Cancellation takes precedence over all of these.
				if (pedidoMovil.getIdEstatusPedido() == 1) {
					withPrint += 30;
					texto.append(TextPrinterZebraV2.addTextCenter("PEDIDO".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0,TextPrinterZebraV2.SIZE_FONT_2, withPrint));

				} else {
					if (pedidoMovil.getIdEstatusPedido() == 4) {
						withPrint += 30;
						texto.append(TextPrinterZebraV2.addTextCenter("VENTA PARCIAL".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0,TextPrinterZebraV2.SIZE_FONT_2, withPrint));

					} else {
						if (pedidoMovil.getIdEstatusPedido() == 5
								|| pedidoMovil.getIdEstatusPedido() == 6) {
							withPrint += 30;
							texto.append(TextPrinterZebraV2.addTextCenter("Comprobante CONSIGNACION".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0,TextPrinterZebraV2.SIZE_FONT_2, withPrint));

						} else {
							withPrint += 30;
							texto.append(TextPrinterZebraV2.addTextCenter("Comprobante VENTA".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0,TextPrinterZebraV2.SIZE_FONT_2, withPrint));

						}
					}
				}
			}
		}
		// Datos del cliente. //
		// *********************
		String strNombreCliente = " CLIENTE GENERICO";
		// With ticket client data enabled, the business name is printed. Otherwise the given name
		// and both surnames are printed. A missing client always prints the generic label.
		if (new AdministracionMovilDaoImpl(this.getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk() == 1) {
			if (this.clienteMovilBO.getClienteMovil() != null) {
				strNombreCliente = StringManage
						.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
			} else {
				strNombreCliente = " CLIENTE GENERICO";
			}
		} else {
			if (this.clienteMovilBO.getClienteMovil() != null) {
				strNombreCliente = " " + StringManage
						.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())
						+ " "
						+ StringManage.getValidString(
                        this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
						+ StringManage.getValidString(
                        this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
			} else {
				strNombreCliente = " CLIENTE GENERICO";
			}
		}

		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextLeft("CLIENTE: " + strNombreCliente.toUpperCase(), withPrint));

		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextLeft(this.clienteMovilBO.getClienteMovil() != null
				? StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial())
				: "", withPrint));

		if (new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
				.getDireccionClientePedido() == 1 && this.clienteMovilBO.getClienteMovil() != null) {
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft("" + StringManage.getValidString(this.clienteMovilBO.getDireccionCompuesta()),
					withPrint));
		}

		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextCenter(this.copyReceipt ? "COPIA CLIENTE" : "ORIGINAL", withPrint));



		// Datos del vendedor. //
		// *********************
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity,
                appSesion.getIdEmpleado());
		EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
		// The seller name stays empty unless the employee and all three name parts are non-null.
		// The "VENDEDOR" line is fixed to 31 characters.
		String strNombreEmpleado = "";
		if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null
				&& empleado.getApellidoMaterno() != null) {
			strNombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " "
					+ empleado.getApellidoMaterno();
		}

		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextLeft(
        		StringManage.getExactString("VENDEDOR: "
        		+ strNombreEmpleado.toUpperCase(), 31, ' ', 2), withPrint));

		if (permisoAplicacionMovil.getPermisoHonduras() == 1
				&& (pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")))
		{

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("Factura: ").toUpperCase() + pedidoMovil.getNumFactura(), withPrint));

			withPrint += 30;
			// This reads the client directly, with no null check, unlike the client lines above.
			texto.append(TextPrinterZebraV2.addTextLeft(("RTN: ").toUpperCase()
					+ this.clienteMovilBO.getClienteMovil().getRfcCliente(), withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("NO. O/C: "), withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("No. de Orden de Compra Exenta: "), withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("No. De Const De Reg. De Exonerado: "), withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("No. Registro SAG: "), withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("OBSERV. : "), withPrint));

		}


		withPrint += 30;
		// Falls back to the current time when the order has no date, so the line is never empty.
		texto.append(TextPrinterZebraV2.addTextLeft(("Fecha/Hora: ").toUpperCase() + DateManage.dateTimeToHumanReadableString(
				pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()), withPrint));

		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextLeft(("Fecha imp.: ") + DateManage.dateTimeToHumanReadableString(new Date()), withPrint));

		String strNumeroLote = StringManage.getValidString(pedidoMovil.getNumeroLote());

		if (!strNumeroLote.trim().equals("")) {
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft("LOTE: " + strNumeroLote, withPrint));
		}

		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextLeft(("Folio Movil: ").toUpperCase() + pedidoMovil.getFolioPedidoMovil(), withPrint));

		if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals(""))
		{
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(
					("Folio Servidor: ").toUpperCase() + pedidoMovil.getFolioPedido(), withPrint));
		}

		if (permisoAplicacionMovil != null) {

			// This call sets the grouping flag that the detail section reads. A permission value
			// of 1 prints the products ungrouped.
			this.noAgruparPorMarcas = permisoAplicacionMovil.getTkMovilPorMarca() == 1;

			if (permisoAplicacionMovil.getTkMovilMostrarZona() == 1)
			{
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft("Ruta/Zona: " + (StringManage
						.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0
						? StringManage.getValidString(permisoAplicacionMovil.getRegionNombre())
						: "1"), withPrint));
			}

			if (permisoAplicacionMovil.getTkMovilMostrarFolio() == 1)
			{
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft("Folio Interno: " + (StringManage.getValidString(
						pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0
								? StringManage.getValidString(
										pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado())
								: "-"), withPrint));
			}
		}

		// Forma de pago.
		if (pedidoMovil.getIdEstatusPedido() != 5
				&& pedidoMovil.getIdEstatusPedido() != 6) {
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("Metodo Pago: ").toUpperCase(), withPrint));
			List<CobranzaAbonoMovil> abonosVenta = pedidoMovilBO.getAbonosByVenta();

			int idPagoRelacionado = 0;

			// When no payment is passed in, a credit sale or a sale with no payments is treated as
			// credit (4). Otherwise the first recorded payment is used.
			if (cobranzaInicialDto == null) {
				// Sin abonos registrados se trata como venta a credito.
				if (pedidoMovil.getVentaCredito() == 1 || abonosVenta.size() <= 0) {
					cobranzaInicialDto = null;
					idPagoRelacionado = 4;

				} else {
					cobranzaInicialDto = abonosVenta.get(0);
					idPagoRelacionado = 0;
				}
			}

			// Takes the method from the chosen payment only when it was not already forced to
			// credit.
			if (idPagoRelacionado <= 0 && cobranzaInicialDto != null) {
				idPagoRelacionado = cobranzaInicialDto.getIdCobranzaMetodoPago();
			}
			// This is logging only. The exception is swallowed so that a null payment does not
			// stop the receipt.
			try
			{
				Log.d("::::::::::::::::","5 "+idPagoRelacionado + " - " + cobranzaInicialDto.getIdCobranzaMetodoPago());
			}catch(Exception ex){

			}

			// 2 is cash, 3 is a document with its identifier, and 4 is credit with the promised
			// payment date. Any other value prints NO IDENTIFICADO.
			switch (idPagoRelacionado) {
			case 2:
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft(VentaBO.METODO_PAGO_EFECTIVO_STR, withPrint));
				break;

			case 3:
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft(VentaBO.METODO_PAGO_DOCUMENTO_STR, withPrint));
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft("No./Identificador Doc.:", withPrint));
				withPrint += 30;

				texto.append(TextPrinterZebraV2.addTextLeft(
						cobranzaInicialDto != null ? cobranzaInicialDto.getIdentificadorOperacion() : " - ", withPrint));
				break;

			case 4:
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft(VentaBO.METODO_PAGO_CREDITO_STR, withPrint));
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft("Fecha compromiso pago:", withPrint));

				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft(
						DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()), withPrint));

				break;

			default:
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft("NO IDENTIFICADO", withPrint));
				break;

			}
		}

		if (permisoAplicacionMovil.getPermisoHonduras() == 1
				&& (pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")))
		{

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("=== FACTURACION ==="), withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft((pedidoMovilBO.getPedidoMovil().getCai() != null )?
					"Cai:" + pedidoMovilBO.getPedidoMovil().getCai():" - ", withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft((pedidoMovilBO.getPedidoMovil().getFolioInicio() != null )?
					"Folio inicial:" + pedidoMovilBO.getPedidoMovil().getFolioInicio():" - ", withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft((pedidoMovilBO.getPedidoMovil().getFolioFin() != null )?
					"Folio final:" + pedidoMovilBO.getPedidoMovil().getFolioFin():" - ", withPrint));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft((pedidoMovilBO.getPedidoMovil().getFechaGeneracion() != null )?
					"Fecha generación:" + pedidoMovilBO.getPedidoMovil().getFechaGeneracion():" - ", withPrint));

		}





		List<PedidoProductoMovil> listaPedidoProductos = pedidoMovilBO.getDetallesByVenta();
		List<PedidoImpuestoMovil> impuestosPedidoMovil = pedidoMovilBO.getImpuestosByVenta();
		List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

		// Escribir detalles

		withPrint += 30;
		texto.append(TextPrinterZebraV2.createLineSeparator2(withPrint));
		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextLeft((" ARTICULO              IMPORTE"), withPrint));
		withPrint += 30;
		texto.append(TextPrinterZebraV2.createLineSeparator2(withPrint));

		// Statuses 4 and 6 print two sections, delivered and pending. Every other status prints
		// every product once.
		if((pedidoMovil.getIdEstatusPedido() != 4) &&
				(pedidoMovil.getIdEstatusPedido() != 6)) {

			// In brand grouping, a product prints only when its concept's brand matches the
			// trimmed brand, ignoring case. Products without a concept, or whose brand is in no
			// list entry, are not printed at all.
			if (listaMarcas.size() > 0 && !this.noAgruparPorMarcas) {
				for (String marca : listaMarcas) {

					withPrint += 30;
					texto.append(TextPrinterZebraV2.addTextLeft(
							(StringManage.getExactString("\n", 7, ' ', 1)
									+ StringManage.getExactString((marca.trim().length() > 0)?
											"[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
											14, ' ', 2)
											+ " "
											+ StringManage.getExactString("", 9, ' ', 1)),
											withPrint));

					for (PedidoProductoMovil productoPedidoMovil : listaPedidoProductos) {

						ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(productoPedidoMovil.getIdServerConcepto());
						if (conceptoMovil != null && StringManage
								.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim())) {

							// Mostrar producto dentro de una marca.
							texto.append(this.agregarDetallePedido(productoPedidoMovil));
						}
					}
				}
			} else {

				for (PedidoProductoMovil productoMovil : listaPedidoProductos) {
					// Recorrer productos. //
					// ********************* //
					texto.append(this.agregarDetallePedido(productoMovil));
				}
			}
		}
		else
		{
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(
										(StringManage.getExactString("\n", 7, ' ', 1) +
												"  " + StringManage.getExactString("ENTREGADO", 14, ' ', 2)
												+ " "
										+ StringManage.getExactString("", 9, ' ', 1)),
														withPrint));


			if (listaMarcas.size() > 0 && !this.noAgruparPorMarcas) {
				for (String marca : listaMarcas) {
					for (PedidoProductoMovil productoPedidoMovil : listaPedidoProductos) {

						ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(productoPedidoMovil.getIdServerConcepto());
						if (conceptoMovil != null && StringManage
								.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim())) {

							// Mostrar producto dentro de una marca.
							if (productoPedidoMovil.getCantidadEntregada() > 0.0
									|| productoPedidoMovil.getEstatus() == 1)
							{
								withPrint += 30;
								texto.append(TextPrinterZebraV2.addTextLeft(
																(StringManage.getExactString("\n", 7, ' ', 1)
											+ StringManage.getExactString((marca.trim().length() > 0)?
																"[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
															14, ' ', 2)
											+ " "
											+ StringManage.getExactString("", 9, ' ', 1)),
																withPrint));

								// Mostrar producto dentro de una marca.
								texto.append(this.agregarDetallePedidoParcial(productoPedidoMovil, true));
							}
						}
					}
				}
			}
			else
			{
				for (PedidoProductoMovil productoMovil : listaPedidoProductos)
				{
					if(productoMovil.getCantidadEntregada() > 0.0
							|| productoMovil.getEstatus() == 1)
					{
						// Recorrer productos. //
						// ********************* //
						withPrint += 30;
						texto.append(this.agregarDetallePedidoParcial(productoMovil, true));
					}
				}
			}

			//PENDIENTE DE ENTREGA.
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(
					(StringManage.getExactString("\n", 7, ' ', 1)
							+ StringManage.getExactString("  PENDIENTE DE ENTREGA", 14, ' ', 2)
							+ " "
							+ StringManage.getExactString("", 9, ' ', 1)),
					withPrint));


			if (listaMarcas.size() > 0 && !this.noAgruparPorMarcas) {
				for (String marca : listaMarcas) {
					for (PedidoProductoMovil productoPedidoMovil : listaPedidoProductos) {

						ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(productoPedidoMovil.getIdServerConcepto());
						if (conceptoMovil != null && StringManage
								.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim())) {

							// Mostrar producto dentro de una marca.
							if ((productoPedidoMovil.getCantidad() - productoPedidoMovil.getCantidadEntregada()) > 0) {

								withPrint += 30;
								texto.append(TextPrinterZebraV2.addTextLeft(
										(StringManage.getExactString("\n", 7, ' ', 1)
												+ StringManage.getExactString((marca.trim().length() > 0) ?
																"[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
																		14, ' ', 2)
												+ " "
												+ StringManage.getExactString("", 9, ' ', 1)),
														withPrint));

								// Mostrar producto dentro de una marca.
								texto.append(this.agregarDetallePedidoParcial(productoPedidoMovil, false));
							}
						}
					}
				}
			}
			else
			{
				for (PedidoProductoMovil productoMovil : listaPedidoProductos)
				{
					if((productoMovil.getCantidad() - productoMovil.getCantidadEntregada()) > 0)
					{
						// Recorrer productos. //
						// ********************* //
						texto.append(this.agregarDetallePedidoParcial(productoMovil, false));

					}
				}
			}

		}
		withPrint += 30;
		texto.append(TextPrinterZebraV2.createLineSeparator2(withPrint));
		
		// The balance is computed as total minus paid. It can be negative if the paid amount
		// exceeds the total.
		double adeudo = (pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado());

		String strTotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());

		String strVenta = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
		// Column width for the amounts: 5, or 10 once the formatted total is longer than 5
		// characters. Example: a total of "1,234.56" (8 characters) sets the width to 10, and a
		// subtotal of "980.00" is left-padded with 4 spaces.
		int totalMax = 5;
		if (strVenta.length() > 5) {
			totalMax = 10;
		}
		
		for(int i=strTotal.length(); i < totalMax; i++ )
		{
			strTotal = " " + strTotal;
		}
        withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextRight(("Subtotal: ")
				+ new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
						.getMonedaSimbolo().toUpperCase() + strTotal, withPrint));
		if (permisoAplicacionMovil.getPermisoHonduras() == 1 && (pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")))
		{
			gson = new Gson();
			Type type = new TypeToken<ArrayList<ImpuestoHondurasResponse>>() {
			}.getType();

			// The Honduras taxes come from the order's JSON list and are printed with their own
			// name and formatted total. A null result from Gson would make this loop throw.
			List<ImpuestoHondurasResponse> listImpuestos = gson.fromJson(pedidoMovilBO.getPedidoMovil().getImpuestos(), type);

			for (ImpuestoHondurasResponse impuesto : listImpuestos)
			{
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextRight(
						(impuesto.getNombre())  +": " +  (impuesto.getTotalStr()), withPrint));
			}


		}else {
			
			// The discount line uses the permission read through the DAO. It prints the rate and
			// amount as stored, without amount formatting.
			if(new PermisoAplicacionMovilDaoImpl(this.getParent_activity()).getPermisosAplicacion().getDescuentoRelago() == 1)
			{
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextRight(("Descuento " + pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: -" +
						new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
								.getMonedaSimbolo() + " " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto()),
						withPrint));
			}


			// With no tax rows, a zero IVA line is printed. "0.00" already has 4 characters, which
			// is why padding starts at 4.
			if (impuestosPedidoMovil.size() == 0) {
				String str = "0.00";

				for (int i = 4; i < totalMax; i++) {
					str = " " + str;
				}

				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextRight(
						("IVA: ") + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
								.getMonedaSimbolo() + str, withPrint));
			} else {
				for (PedidoImpuestoMovil impuesto : impuestosPedidoMovil) {
					String strMonto = Converter.doubleToStringFormatMexico(impuesto.getMonto());

					for (int i = strMonto.length(); i < totalMax; i++) {
						strMonto = " " + strMonto;
					}

					withPrint += 30;
					texto.append(TextPrinterZebraV2.addTextRight((impuesto.getNombre()) + " "
							+ Converter.doubleToStringFormatSimpleDecimal(impuesto.getPorcentaje()) + "%" + ":"
							+ "\t" + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
									.getMonedaSimbolo()
							+ strMonto, withPrint));
				}
			}

			// IEPS is printed only when its amount is positive.
			if (pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0) {
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextRight("IEPS "
						+ Converter
								.doubleToStringFormatSimpleDecimal(pedidoMovilBO.getPedidoMovil().getIepsPorcentaje())
						+ "%" + ":" + "\t" + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
								.getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()), withPrint));
			}
		}
		// The total is padded to 3 fewer characters than the other amounts, for example to 7 when
		// the width is 10.
		for(int i=strVenta.length(); i < (totalMax-3); i++ )
		{
			strVenta = " " + strVenta;
		}
		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextRight(("TOTAL: ") + new PermisoAplicacionMovilBO(this.parent_activity)
				.getPermisosAplicacion().getMonedaSimbolo() + strVenta, withPrint));

		if (permisoAplicacionMovil.getPermisoHonduras() == 1
				&& (pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")))
		{
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextCenter(
					new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + strVenta,
					withPrint,
					TextPrinterZebraV2.SIZE_FONT_2));

			withPrint += 30;
			// Amount in words for the invoice, wrapped at 42 characters and adjusted by espacios
			// like the address.
			texto.append(TextPrinterZebraV2.addMultilineText(multilineString(
					FacturaUtil.importeLetra(pedidoMovil.getTotal(), new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo())
					, 42), withPrint, 20));
			if (espacios > 0) {
				withPrint = withPrint + ((espacios - 1) * 30);
			}

		}

		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextRight(("Pagado:") + "\t" + new PermisoAplicacionMovilBO(this.parent_activity)
				.getPermisosAplicacion().getMonedaSimbolo().toUpperCase()
				+ Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado()), withPrint));

		if (pedidoMovil.getIdEstatusPedido() != 5
				&& pedidoMovil.getIdEstatusPedido() != 6) {
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextRight(("Adeudo:") + "\t" + new PermisoAplicacionMovilBO(this.parent_activity)
					.getPermisosAplicacion().getMonedaSimbolo().toUpperCase()
					+ Converter.doubleToStringFormatMexico(adeudo), withPrint));
		}

		String comentarios = StringManage.getValidString(pedidoMovil.getComentarios());

		if (!comentarios.trim().equals("")) {

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addMultilineText(
					multilineString(("Comentarios:" + "\t ").toUpperCase() + comentarios, 42), withPrint,20));
			if (espacios > 0) {
				withPrint = withPrint + ((espacios - 1) * 30);
			}
		}

		PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(
				this.parent_activity);
		List<PedidoEvidenciaEntregaMovil> listaEvidenciaEntrega = pedidoEvidenciaEntregaMovilBO
				.findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());

		// Only the first delivery evidence is used for the receiver and the delivery comments.
		if (listaEvidenciaEntrega.size() > 0)
		{
			String strRecibio = StringManage
					.getValidString(listaEvidenciaEntrega.get(0).getPersonaRecibe());

			if (!strRecibio.trim().equals("")) {

				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft(
						("Recibio:" + "\t ").toUpperCase() + strRecibio.toUpperCase(), withPrint));
			}

			String comentariosEntrega = StringManage
					.getValidString(listaEvidenciaEntrega.get(0).getComentarios());

			if (!comentariosEntrega.trim().equals("")) {

				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft(
						("Comentarios entrega:" + "\t ").toUpperCase() + comentariosEntrega.toUpperCase(), withPrint));
			}
		}



		// The two steps leave a blank row above the signature caption. The 60-dot gaps that follow
		// leave room for the signature line and the footer.
		withPrint += 30;
		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextCenter("FIRMA DEL CLIENTE", withPrint));


		withPrint = withPrint + 60;
		texto.append(TextPrinterZebraV2.createLineSeparator2(withPrint));

		withPrint += 60;

		texto.append(TextPrinterZebraV2.addTextCenter(this.parent_activity.getResources()
				.getText(R.string.recibo_footer_link).toString(), withPrint));



		texto.append("PRINT" + "\r\n");
		// The label height is the last row plus 60 dots, so the footer row is not cut off.
		int alto = withPrint + 60;

		// The CPCL header is "! offset hres vres height quantity", followed by the UTF-8 encoding.
		// It must come before the commands, which is why it is prepended only after the body and
		// its height are known.
		return "! 0 200 200 " + alto + " " + copias + "\r\n" +
				"ENCODING UTF-8" + "\r\n" +
				texto;
	}

}
