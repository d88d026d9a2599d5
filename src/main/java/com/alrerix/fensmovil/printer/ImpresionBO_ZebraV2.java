/*
 * Builds Zebra label jobs for sale receipts, a Honduras invoice layout, card vouchers, collection
 * and visit receipts and end-of-day reports, and sends them over Bluetooth. Each public print
 * method starts a thread with a Looper, connect() opens the link and reads the printer language,
 * and a send method writes the bytes from a get builder and always disconnects in finally.
 * Builders place every line at an absolute dot row held in withPrint or a local counter, adding
 * rows from espacios after wrapped text. The CPCL header carrying the label height is prepended
 * last.
 */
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
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.ws.GpWsResponse;
import java.math.BigDecimal;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import android.os.Looper;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.zebra.sdk.printer.PrinterLanguage;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the receipt text sent to the Zebra printer, one positioned text command per line. The
 * withPrint field carries the vertical position between the detail helpers, so one instance's
 * calls append to a single growing layout.
 */
// Builds Zebra printer command text for collection receipts and customer visit receipts.
/*
 * Builds the inventory, cash-cut and report ticket strings and sends them to
 * the Zebra printer.
 */
public class ImpresionBO_ZebraV2 {

	/**
	 * Printer-type code that isDeviceConnectionActive stamps on the Device each time it finds the
	 * connection active, so the Device records which kind of printer this class drives.
	 */
	public static final int TIPO_IMPRESORA_ZEBRA = 3;

    // Atributos para conexion zebra nueva.
    private Connection connection;
	/**
	 * Bluetooth device supplied through setDeviceP25; connect() reads its MAC without a null check
	 * and isDeviceConnectionActive asks it whether the link is active, so it must be set before
	 * any print method runs.
	 */
	private Device deviceP25 = null;
	/**
	 * Printer handle returned by connect(); each connection method stores it and only calls the
	 * send step when it is non-null, while the send step writes through the connection field
	 * rather than through this object.
	 */
	private ZebraPrinter printer;
    /**
     * Customer of the receipt being built; getComprobanteVenta, getComprobanteVentaHonduras,
     * getComprobanteCobranzaGlobal and getComprobanteVisita each assign it before reading it, so
     * each receipt prints the customer it loaded itself.
     */
    private ClienteMovilBO clienteMovilBO;
    private DevolucionMovilBO devolucionMovilBO;
	/**
	 * Date of the first initial-inventory row, set by getCorteInventario and used as the lower
	 * bound of its sales, delivery, return and MERMA queries; when the inventory list is empty it
	 * keeps its earlier value (null on a fresh instance) and the MERMA query still uses it.
	 */
	Date fechaInvIn;


    /**
     * Context for toasts, string resources and every DAO or BO built here; each builder casts its
     * application context to DatosSesion, so it must belong to an application of that type or the
     * cast throws ClassCastException.
     */
    private Context parent_activity = null;

	/**
	 * Chooses the "COPIA CLIENTE" caption instead of "ORIGINAL" on sale receipts and card
	 * vouchers; it only changes through setCopyReceipt, so it stays set for later prints on the
	 * same instance.
	 */
	private boolean copyReceipt = false;
	/**
	 * Cancellation flag: getComprobanteVenta prints "COMPROBANTE CANCELACION" as title unless a
	 * Honduras invoice applies, and getReceiptTDC prints CANCELACION and leaves out the signature
	 * and pagaré text.
	 */
	private boolean isCancelacion = false;

	/**
	 * When true, products are listed without brand headers and each product name carries its own
	 * "[BRAND]" suffix; only getComprobanteVenta assigns it, from getTkMovilPorMarca() == 1, and
	 * getComprobanteVentaHonduras reads whatever value the last sale receipt left (false on a new
	 * instance).
	 */
	private boolean noAgruparPorMarcas = false;
    /**
     * Current y position in dots; the receipt and report builders reset it to 40, most rows add 30
     * (25 or 60 in places), the detail helpers advance it for their own rows, and the final value
     * plus 60 becomes the label height.
     */
    int withPrint = 40;
	/**
	 * Line count left by the last multilineString call; a caller that already added 30 for the
	 * first line adds (espacios - 1) * 30 more, so a three-line block adds 60. Text short enough
	 * to stay on one line leaves it at 0, so no extra space is added.
	 */
	int espacios = 0;

	/**
	 * Returns true only when a Device is set and reports an active connection; as a side effect it
	 * tags that Device with printer type 3, so both sale receipts refresh the tag every time they
	 * check the printer.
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
	 * Renders a sale receipt as CPCL text: company header, address, title by order status,
	 * customer, seller, dates, folios, payment method, products, taxes and totals, paid and owed
	 * amounts, comments, delivery evidence and a signature line. It returns the literal "ERROR!"
	 * after a toast when the order is missing or the printer is not active. copias becomes the
	 * CPCL quantity, so the printer repeats the whole label that many times.
	 */
	private String getComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto, int copias) {
		StringBuilder texto = new StringBuilder();

		// Resets the row counter because withPrint keeps the last position left by any earlier
		// receipt or report built on this instance; without it the new label would start far down
		// the page.
		this.withPrint = 40;

		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		// Checked before the printer test so a missing order is reported first; everything below
		// dereferences pedidoMovil without further checks.
		if (pedidoMovil == null) {
			Toast.makeText(this.parent_activity,
					"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT).show();
			return "ERROR!";
		}

		// The printer check runs before any database work, so nothing is loaded when the Device is
		// absent or inactive.
		if (!this.isDeviceConnectionActive()) { // Verificar Impresora
			String mensaje = "La impresora esta desconectada o no esta configurada correctamente";
			Log.d("::::::::::::::", "printComprobanteVenta: " + mensaje);
			Toast.makeText(this.parent_activity, mensaje, Toast.LENGTH_SHORT).show();
			return "ERROR!";
		}

		// Datos de compania que opera el movil
		DatosSesion appSesion = (DatosSesion) this.parent_activity.getApplicationContext();
		// Falls back to a session rebuilt from saved preferences when the application context
		// yields null; company data, employee id and the rest of the receipt all come from this
		// session object.
		if (appSesion == null) {
			DatosSesionBO sesionBO = new DatosSesionBO(this.parent_activity, null);
			sesionBO.loadPreferences();
			appSesion = sesionBO.getAppSesion();
		}

		// Datos de la sucuersal.
		WsItemSucursal itemEmpresa = appSesion.getDatosEmpresa();

		// Only assigned in the Honduras tax branch, where the JSON tax list stored on the order is
		// parsed.
		Gson gson = null;

		// Datos del cliente.
		this.clienteMovilBO = new ClienteMovilBO(this.parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

		// Permissions are read once into this local and reused for the Honduras test, brand
		// grouping and the zone and folio flags; several later lines still build a new
		// PermisoAplicacionMovilBO just to read the currency symbol.
		PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(this.parent_activity)
				.getPermisosAplicacion();

		// encabezado
		texto.append("CENTER" + "\r\n");
		// CPCL TEXT command: font 0, size 0, x 20, then the y from withPrint; the CENTER line
		// before it makes the printer center the text. The opening banner sits at y 40.
		texto.append("TEXT 0 0 20 " + withPrint + " " + "**********************************" + "\r\n");

		// Legal name and trade name each take a row only when the company data enables them, so
		// every later row shifts down 30 dots per enabled line.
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

		// Honduras invoice test repeated through the receipt: the permission must be 1 and the
		// order must carry a non-empty CAI. Here it adds the customer's RTN to the header, reading
		// the customer record without a null check.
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
		// The fiscal address, uppercased, is wrapped at 42 columns; a 100-character address
		// becomes chunks of 40, 40 and 20 characters, espacios becomes 3, and the rows below move
		// 60 dots further down.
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
			// Title order: a Honduras invoice prints FACTURACION; otherwise the cancellation flag
			// wins; otherwise the order status picks the wording.
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextCenter("FACTURACION".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0,TextPrinterZebraV2.SIZE_FONT_2, withPrint));
		}else {

			if (this.isCancelacion) {
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextCenter("Comprobante CANCELACION".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0,TextPrinterZebraV2.SIZE_FONT_2, withPrint));
			} else {
				// Status 1 prints PEDIDO, 4 VENTA PARCIAL, 5 or 6 COMPROBANTE CONSIGNACION and any
				// other status COMPROBANTE VENTA; every branch advances one row, so the title
				// always takes exactly 30 dots.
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
		// The administration setting, read fresh from the database, picks the customer label: 1
		// prints the legal name, any other value joins first name and both surnames after a
		// leading space; with no customer record both branches print " CLIENTE GENERICO".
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
		// The chosen name is uppercased and prefixed with "CLIENTE: ".
		texto.append(TextPrinterZebraV2.addTextLeft("CLIENTE: " + strNombreCliente.toUpperCase(), withPrint));

		withPrint += 30;
		// The trade-name row is always emitted, as an empty text when no customer exists, so it
		// always consumes 30 dots.
		texto.append(TextPrinterZebraV2.addTextLeft(this.clienteMovilBO.getClienteMovil() != null
				? StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial())
				: "", withPrint));

		// Customer address only when the permission allows it and a customer exists; the
		// permission is read through a second PermisoAplicacionMovilBO instead of the earlier
		// local.
		if (new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
				.getDireccionClientePedido() == 1 && this.clienteMovilBO.getClienteMovil() != null) {
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft("" + StringManage.getValidString(this.clienteMovilBO.getDireccionCompuesta()),
					withPrint));
		}

		withPrint += 30;
		// Caption from copyReceipt; the same caption is printed on every CPCL copy requested
		// through copias.
		texto.append(TextPrinterZebraV2.addTextCenter(this.copyReceipt ? "COPIA CLIENTE" : "ORIGINAL", withPrint));



		// Datos del vendedor. //
		// *********************
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity,
                appSesion.getIdEmpleado());
		EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
		// The seller name is printed only when all three name parts are non-null; a missing
		// surname leaves just the "VENDEDOR: " label.
		String strNombreEmpleado = "";
		if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null
				&& empleado.getApellidoMaterno() != null) {
			strNombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " "
					+ empleado.getApellidoMaterno();
		}

		withPrint += 30;
		// StringManage.getExactString fits the seller text to a fixed 31-character field for this
		// row.
		texto.append(TextPrinterZebraV2.addTextLeft(
        		StringManage.getExactString("VENDEDOR: "
        		+ strNombreEmpleado.toUpperCase(), 31, ' ', 2), withPrint));

		// Honduras-only invoice fields: invoice number, customer RTN read without a null check on
		// the customer, then labels for purchase order, exemption, registration and observations
		// that carry no value in this layout.
		if (permisoAplicacionMovil.getPermisoHonduras() == 1
				&& (pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")))
		{

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("Factura: ").toUpperCase() + pedidoMovil.getNumFactura(), withPrint));

			withPrint += 30;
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
		// Uses the order date, or the current time when the order has none.
		texto.append(TextPrinterZebraV2.addTextLeft(("Fecha/Hora: ").toUpperCase() + DateManage.dateTimeToHumanReadableString(
				pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()), withPrint));

		withPrint += 30;
		// The print date is always the current time, so a reprint shows when the copy was made.
		texto.append(TextPrinterZebraV2.addTextLeft(("Fecha imp.: ") + DateManage.dateTimeToHumanReadableString(new Date()), withPrint));

		String strNumeroLote = StringManage.getValidString(pedidoMovil.getNumeroLote());

		// Lot row only when the order's lot number is not blank.
		if (!strNumeroLote.trim().equals("")) {
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft("LOTE: " + strNumeroLote, withPrint));
		}

		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextLeft(("Folio Movil: ").toUpperCase() + pedidoMovil.getFolioPedidoMovil(), withPrint));

		// The server folio row appears only once the order has a non-empty server folio.
		if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals(""))
		{
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(
					("Folio Servidor: ").toUpperCase() + pedidoMovil.getFolioPedido(), withPrint));
		}

		if (permisoAplicacionMovil != null) {

			// Sets the field that agregarDetallePedido and agregarDetallePedidoParcial read, which
			// is why it is assigned before the product loops below.
			this.noAgruparPorMarcas = permisoAplicacionMovil.getTkMovilPorMarca() == 1;

			// The zone row falls back to "1" when the region name is empty.
			if (permisoAplicacionMovil.getTkMovilMostrarZona() == 1)
			{
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft("Ruta/Zona: " + (StringManage
						.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0
						? StringManage.getValidString(permisoAplicacionMovil.getRegionNombre())
						: "1"), withPrint));
			}

			// The internal folio row prints "-" when the generated employee folio is empty.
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
			// Consignment orders (status 5 or 6) skip the whole payment-method block.
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(("Metodo Pago: ").toUpperCase(), withPrint));
			List<CobranzaAbonoMovil> abonosVenta = pedidoMovilBO.getAbonosByVenta();

			int idPagoRelacionado = 0;

			// With no payment passed in, a credit sale or an order with no payments prints as
			// credit (4); otherwise the first payment of the order is used. Example: ventaCredito
			// 0 and one cash payment with method 2 leave idPagoRelacionado at 0 here, the next
			// check sets it to 2 and EFECTIVO prints.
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

			// Takes the method from the payment whenever the credit path did not already set 4,
			// which also covers a payment passed in by the caller.
			if (idPagoRelacionado <= 0 && cobranzaInicialDto != null) {
				idPagoRelacionado = cobranzaInicialDto.getIdCobranzaMetodoPago();
			}
			// The log reads the payment's method, and on the credit path cobranzaInicialDto is
			// null, so the catch absorbs that NullPointerException.
			try
			{
				Log.d("::::::::::::::::","5 "+idPagoRelacionado + " - " + cobranzaInicialDto.getIdCobranzaMetodoPago());
			}catch(Exception ex){

			}

			// 2 is cash, 3 a document with its operation identifier, 4 credit with the promised
			// payment date; any other id prints NO IDENTIFICADO.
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

				// The identifier falls back to " - " when no payment object exists.
				texto.append(TextPrinterZebraV2.addTextLeft(
						cobranzaInicialDto != null ? cobranzaInicialDto.getIdentificadorOperacion() : " - ", withPrint));
				break;

			case 4:
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft(VentaBO.METODO_PAGO_CREDITO_STR, withPrint));
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft("Fecha compromiso pago:", withPrint));

				withPrint += 30;
				// The promised payment date comes from the order itself, not from a payment.
				texto.append(TextPrinterZebraV2.addTextLeft(
						DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()), withPrint));

				break;

			default:
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextLeft("NO IDENTIFICADO", withPrint));
				break;

			}
		}

		// Honduras invoice data block: CAI, first and last authorized folio and generation date,
		// each replaced by " - " when null.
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





		// Details, taxes and brand list for this order all come from the BO; the brand list drives
		// the grouped layouts below.
		List<PedidoProductoMovil> listaPedidoProductos = pedidoMovilBO.getDetallesByVenta();
		List<PedidoImpuestoMovil> impuestosPedidoMovil = pedidoMovilBO.getImpuestosByVenta();
		List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

		// Escribir detalles

		withPrint += 30;
		// Column header framed by two separators; the texts are spaced by hand to sit above the
		// name and amount fields of the detail rows.
		texto.append(TextPrinterZebraV2.createLineSeparator2(withPrint));
		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextLeft((" ARTICULO              IMPORTE"), withPrint));
		withPrint += 30;
		texto.append(TextPrinterZebraV2.createLineSeparator2(withPrint));

		// Statuses other than 4 and 6 list every product once; 4 and 6 split the list into a
		// delivered section and a pending section.
		if((pedidoMovil.getIdEstatusPedido() != 4) &&
				(pedidoMovil.getIdEstatusPedido() != 6)) {

			// Brand grouping: each brand in the list gets a header, then every product whose
			// concept's brand matches it ignoring case. In this mode a product prints only if its
			// concept is found and its brand is in the list; the flat branch below prints all
			// products. Each brand pass repeats a concept lookup for every product.
			if (listaMarcas.size() > 0 && !this.noAgruparPorMarcas) {
				for (String marca : listaMarcas) {

					withPrint += 30;
					// Header row: a 7-wide field built from a newline, the brand as "[ BRAND ]" or
					// "[Sin marca]" for a blank brand in a 14-wide field, then a 9-wide blank
					// field.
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

				// Flat listing: agregarDetallePedido advances withPrint itself for every row it
				// writes.
				for (PedidoProductoMovil productoMovil : listaPedidoProductos) {
					// Recorrer productos. //
					// ********************* //
					texto.append(this.agregarDetallePedido(productoMovil));
				}
			}
		}
		else
		{
			// The ENTREGADO heading opens the delivered section of a partial or status-6 order.
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextLeft(
										(StringManage.getExactString("\n", 7, ' ', 1) +
												"  " + StringManage.getExactString("ENTREGADO", 14, ' ', 2)
												+ " "
										+ StringManage.getExactString("", 9, ' ', 1)),
														withPrint));


			if (listaMarcas.size() > 0 && !this.noAgruparPorMarcas) {
				for (String marca : listaMarcas) {
					// In the delivered section a product counts when some quantity was handed over
					// or its status is 1; the brand header sits inside the product loop, so it
					// repeats above each delivered product of that brand rather than once per
					// brand.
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
					// Same delivered rule in flat mode; the extra 30 added before each call leaves
					// a blank row above each product, since the helper also advances before each
					// of its own rows.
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
			// The PENDIENTE DE ENTREGA heading opens the section of quantities not yet delivered.
			texto.append(TextPrinterZebraV2.addTextLeft(
					(StringManage.getExactString("\n", 7, ' ', 1)
							+ StringManage.getExactString("  PENDIENTE DE ENTREGA", 14, ' ', 2)
							+ " "
							+ StringManage.getExactString("", 9, ' ', 1)),
					withPrint));


			if (listaMarcas.size() > 0 && !this.noAgruparPorMarcas) {
				for (String marca : listaMarcas) {
					// A product is pending when ordered minus delivered is positive, e.g. 5
					// ordered and 3 delivered leaves 2 to print; the brand header again repeats
					// per product.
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
					// The flat pending listing uses the same difference without any concept
					// lookup.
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
		
		// Amount still owed: total minus paid, e.g. 150.00 - 100.00 = 50.00; it is printed later
		// except on consignments.
		double adeudo = (pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado());

		String strTotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());

		String strVenta = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
		// Amount width is 5 when the formatted total has at most 5 characters and 10 otherwise. If
		// Converter yields "1,250.00" (8 characters) the width is 10, so a subtotal of "862.07"
		// receives 4 leading spaces.
		int totalMax = 5;
		if (strVenta.length() > 5) {
			totalMax = 10;
		}
		
		for(int i=strTotal.length(); i < totalMax; i++ )
		{
			strTotal = " " + strTotal;
		}
        withPrint += 30;
		// Subtotal row with the currency symbol uppercased; the permission row is reloaded through
		// a new BO only to get the symbol.
		texto.append(TextPrinterZebraV2.addTextRight(("Subtotal: ")
				+ new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
						.getMonedaSimbolo().toUpperCase() + strTotal, withPrint));
		// Honduras invoices print the taxes stored as JSON on the order: Gson parses them with a
		// TypeToken into ImpuestoHondurasResponse items, and each prints its name and its
		// preformatted total; an empty JSON array prints no tax rows.
		if (permisoAplicacionMovil.getPermisoHonduras() == 1 && (pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")))
		{
			gson = new Gson();
			Type type = new TypeToken<ArrayList<ImpuestoHondurasResponse>>() {
			}.getType();

			List<ImpuestoHondurasResponse> listImpuestos = gson.fromJson(pedidoMovilBO.getPedidoMovil().getImpuestos(), type);

			for (ImpuestoHondurasResponse impuesto : listImpuestos)
			{
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextRight(
						(impuesto.getNombre())  +": " +  (impuesto.getTotalStr()), withPrint));
			}


		}else {
			
			// Discount row when the permission is 1, showing the order's rate and amount as their
			// raw values rather than through Converter.
			if(new PermisoAplicacionMovilDaoImpl(this.getParent_activity()).getPermisosAplicacion().getDescuentoRelago() == 1)
			{
				withPrint += 30;
				texto.append(TextPrinterZebraV2.addTextRight(("Descuento " + pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: -" +
						new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion()
								.getMonedaSimbolo() + " " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto()),
						withPrint));
			}


			// With no tax rows an IVA of 0.00 still prints; padding starts at 4 because "0.00" has
			// 4 characters, so a width of 10 adds 6 spaces.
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
				// One row per tax: name, percentage in simple decimal form, then a tab, the symbol
				// and the amount padded to the shared width.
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

			// The IEPS row appears only when the order's IEPS amount is positive.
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
		// Total padded to width minus 3: with width 10 a 6-character "100.00" gets one space; with
		// width 5 the target of 2 is never above the string length, so nothing is added.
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
			// Honduras invoices repeat the total centered in the larger size, then the amount in
			// words from FacturaUtil.importeLetra wrapped at 42 columns, with espacios extending
			// the rows.
			texto.append(TextPrinterZebraV2.addTextCenter(
					new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + strVenta,
					withPrint,
					TextPrinterZebraV2.SIZE_FONT_2));

			withPrint += 30;
			texto.append(TextPrinterZebraV2.addMultilineText(multilineString(
					FacturaUtil.importeLetra(pedidoMovil.getTotal(), new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo())
					, 42), withPrint, 20));
			if (espacios > 0) {
				withPrint = withPrint + ((espacios - 1) * 30);
			}

		}

		withPrint += 30;
		// The paid row uses the order's saldo pagado with the uppercased symbol.
		texto.append(TextPrinterZebraV2.addTextRight(("Pagado:") + "\t" + new PermisoAplicacionMovilBO(this.parent_activity)
				.getPermisosAplicacion().getMonedaSimbolo().toUpperCase()
				+ Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado()), withPrint));

		// The owed row is skipped for consignments, matching the skipped payment-method block.
		if (pedidoMovil.getIdEstatusPedido() != 5
				&& pedidoMovil.getIdEstatusPedido() != 6) {
			withPrint += 30;
			texto.append(TextPrinterZebraV2.addTextRight(("Adeudo:") + "\t" + new PermisoAplicacionMovilBO(this.parent_activity)
					.getPermisosAplicacion().getMonedaSimbolo().toUpperCase()
					+ Converter.doubleToStringFormatMexico(adeudo), withPrint));
		}

		String comentarios = StringManage.getValidString(pedidoMovil.getComentarios());

		// Order comments print only when non-blank, wrapped at 42 columns after the uppercase
		// label.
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

		// Only the first delivery evidence record is used: who received the goods and its delivery
		// comments, each printed only when non-blank.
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



		withPrint += 30;
		// Two rows of space above the signature caption, then 60 more dots for the separator the
		// customer signs over.
		withPrint += 30;
		texto.append(TextPrinterZebraV2.addTextCenter("FIRMA DEL CLIENTE", withPrint));


		withPrint = withPrint + 60;
		texto.append(TextPrinterZebraV2.createLineSeparator2(withPrint));

		// The footer text comes from the app's string resources, 60 dots below the signature line.
		withPrint += 60;

		texto.append(TextPrinterZebraV2.addTextCenter(this.parent_activity.getResources()
				.getText(R.string.recibo_footer_link).toString(), withPrint));



		// PRINT ends the CPCL job; the header is prepended only afterwards because it needs the
		// final height.
		texto.append("PRINT" + "\r\n");
		// Label height is the last row plus 60 so the footer is not clipped; a last row at 1540
		// with two copies gives "! 0 200 200 1600 2".
		int alto = withPrint + 60;

		return "! 0 200 200 " + alto + " " + copias + "\r\n" +
				"ENCODING UTF-8" + "\r\n" +
				texto;
	}

    /**
     * Honduras-format sale receipt: legal name in font 7, company RTN, address, CAI block, a fixed
     * credit-invoice caption, invoice and customer fields, products, totals, amount in words and a
     * payment table, ending with the same signature and footer. It shares the detail helpers,
     * withPrint and espacios with getComprobanteVenta and returns "ERROR!" on the same two
     * failures. It does not assign noAgruparPorMarcas.
     */
    private String getComprobanteVentaHonduras(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil abonoInicial, int iCantCopias) {
        // Restarts at 40 because withPrint persists between builds on the same instance.
        withPrint = 40;

        String printData = "";
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion." +
                    " Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return "ERROR!";
        }

        // Same printer check as the standard receipt, done before any lookup.
        boolean isPrinterActive = isDeviceConnectionActive();
        if (!isPrinterActive) {
            Log.d("::::::::::::::", "printComprobanteVenta: " + "La impresora esta desconectada o no esta configurada correctamente");

            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return "ERROR!";
        }

        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();

        if (sesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
            datosSesionBO.loadPreferences();
            sesion = datosSesionBO.getAppSesion();
        }

        WsItemSucursal item = sesion.getDatosEmpresa();

        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

        PermisoAplicacionMovil permisosAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();


        withPrint += 30;
        // The legal name is wrapped at 28 columns for the larger font 7; a name of up to 29
        // characters stays on one row.
        String nombreComercial = multilineString(item.getRazonSocial().toUpperCase(), 28);

        printData += TextPrinterZebraV2.addMultilineText(nombreComercial, withPrint, 30, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_1);
        // espacios holds the line count of the last multiline text
        withPrint += espacios > 0 ? (espacios - 1) * 30 : 0;
        // After the wrapped name, 60 more dots separate it from the company RTN row.
        withPrint += 60;

        printData += TextPrinterZebraV2.addTextCenter("RTN : " + sesion.getDatosEmpresa().getRfc() + "\r\n", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        withPrint += 30;
        // The address is wrapped at 42 columns; its extra rows are added right after through
        // espacios.
        nombreComercial = multilineString(getDireccionCompuesta(item.getUbicacionFiscal()).toUpperCase(), 42);
        printData += TextPrinterZebraV2.addMultilineText(nombreComercial, withPrint, 30);

        withPrint += espacios > 0 ? (espacios - 1) * 30 : 0;


        // CAI block in font 0 size 2, each value replaced by a dash when null.
        if (permisosAplicacion.getPermisoHonduras() == 1 && pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")) {
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(pedidoMovilBO.getPedidoMovil().getCai() != null ? "CAI : " + pedidoMovilBO.getPedidoMovil().getCai() : " - ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("RANGO FACTURAS AUTORIZADAS", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(pedidoMovilBO.getPedidoMovil().getFolioInicio() != null ? "Desde : " + pedidoMovilBO.getPedidoMovil().getFolioInicio() : "Desde : - ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(pedidoMovilBO.getPedidoMovil().getFolioFin() != null ? "Hasta : " + pedidoMovilBO.getPedidoMovil().getFolioFin() : "Hasta : - ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(pedidoMovilBO.getPedidoMovil().getFechaGeneracion() != null ? "LIMITE EMISION : " + pedidoMovilBO.getPedidoMovil().getFechaAutFin() : "LIMITE EMISION : - ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        }

        withPrint+=30;
        // This caption is printed on every receipt from this method, whatever the payment method.
        printData += TextPrinterZebraV2.addTextCenter("* -- FACTURA AL CREDITO -- *", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_1, withPrint);

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        String numEmpleado = "";

        // The employee number is taken only when all three name parts exist, the same test the
        // other receipts apply before printing a full name.
        if (empleadoMovil != null) {
            if (!(empleadoMovil.getNombre() == null || empleadoMovil.getApellidoPaterno() == null || empleadoMovil.getApellidoMaterno() == null)) {
                numEmpleado = empleadoMovil.getNumEmpleado();
            }
        }

        String nombreCliente;

        // Both settings print the legal name; the only difference is the leading space in the
        // second branch.
        if (new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk() == 1) {
            nombreCliente = clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : " CLIENTE GENERICO";
        } else {
            nombreCliente = clienteMovilBO.getClienteMovil() != null ? " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : " CLIENTE GENERICO";
        }

        if (permisosAplicacion.getPermisoHonduras() == 1 && pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")) {

            // Invoice header fields: number, date, due date, empty purchase-order label, employee
            // number with user name, customer key and RTN, exemption labels, name and
            // observations. The customer key and RTN are read without a null check on the
            // customer.
            withPrint+=60;
            printData += TextPrinterZebraV2.addTextLeft("FACTURA : ".toUpperCase() + pedidoMovil.getNumFactura(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("FECHA : ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("FECHA VENCE : ".toUpperCase() + (pedidoMovil.getFechaVence() != null ? pedidoMovil.getFechaVence() : "-"), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("NO. O/C : " , TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            // Seller and user are fitted to 31 characters; the user name comes from
            // sesion.getUser_2().
            printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VEND/USER: "+ numEmpleado.toUpperCase() + "/" + sesion.getUser_2().getUser_name(), 31, ' ', 2), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("CLIENTE: " + clienteMovilBO.getClienteMovil().getClave(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("RTN : ".toUpperCase() + clienteMovilBO.getClienteMovil().getRfcCliente(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("No. de Orden de Compra Exenta : " , TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("No. De Const De Reg. De Exonerado : ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("No. Registro SAG : ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("NOMBRE : " + nombreCliente, TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft("OBSERV. : ", TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);

        }

        withPrint+=40;
        // Forty dots above the ORIGINAL or COPIA caption in font 7.
        printData += TextPrinterZebraV2.addTextCenter((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL"), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_1, withPrint);

        withPrint+=50;
        // The detail heading carries the customer key, or nothing when no customer exists.
        printData += TextPrinterZebraV2.addTextCenter("[DETALLES DE PRODUCTO]: " + (clienteMovilBO.getClienteMovil() != null ? clienteMovilBO.getClienteMovil().getClave() : ""), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);


        List<PedidoProductoMovil> listaProductosPedido;
        List<PedidoImpuestoMovil> listaImpuestosPedido;
        List<String> listaMarcasDetalle;

        listaProductosPedido = pedidoMovilBO.getDetallesByVenta();
        listaImpuestosPedido = pedidoMovilBO.getImpuestosByVenta();
        listaMarcasDetalle = pedidoMovilBO.getListaMarcasByVenta();

        withPrint+=30;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint+=30;
        printData += TextPrinterZebraV2.addTextLeft(" ARTICULO              IMPORTE", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        withPrint+=30;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);


        // Unlike the standard receipt, statuses 4 and 6 are tested first here; they get delivered
        // and pending sections and every other status gets the full list.
        if (pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6) {
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + "  " + StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " " +
                    StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

            //Agrupar Productos para entrega
            if (listaMarcasDetalle.size() > 0 && !this.noAgruparPorMarcas) {
                for (String marca : listaMarcasDetalle) {
                    for (PedidoProductoMovil producto : listaProductosPedido) {

                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(producto.getIdServerConcepto());
                        // The concept must exist; then its brand must match and the product must
                        // be delivered (some quantity or status 1) before the brand header and
                        // product rows print.
                        if (conceptoMovil != null) {
                            if (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim()) &&
                                    (producto.getCantidadEntregada() > 0.0 || producto.getEstatus() == 1)) {

                                withPrint+=30;
                                printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
                                        14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                                printData += agregarDetallePedidoParcial(producto, true);
                            }
                        }
                    }
                }
            } else {
                for (PedidoProductoMovil producto : listaProductosPedido) {
                    if (producto.getCantidadEntregada() > 0.0 || producto.getEstatus() == 1) {
                        // An extra 30 before each delivered product, as in the standard receipt,
                        // leaves a blank row above it.
                        withPrint+=30;
                        printData += agregarDetallePedidoParcial(producto, true);
                    }
                }
            }

            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("  PENDIENTE DE ENTREGA", 14, ' ', 2) + " " +
                    StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

            if (listaMarcasDetalle.size() > 0 && !this.noAgruparPorMarcas) {
                for (String marca : listaMarcasDetalle) {
                    for (PedidoProductoMovil producto : listaProductosPedido) {

                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(producto.getIdServerConcepto());
                        if (conceptoMovil != null) {
                            // Pending products are those whose ordered minus delivered quantity is
                            // above zero.
                            if (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim()) &&
                                    (producto.getCantidad() - producto.getCantidadEntregada()) > 0.0) {

                                withPrint+=30;
                                printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
                                        14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                                printData += agregarDetallePedidoParcial(producto, false);
                            }
                        }
                    }
                }
            } else {
                for (PedidoProductoMovil producto : listaProductosPedido) {
                    if ((producto.getCantidad() - producto.getCantidadEntregada()) > 0.0) {
                        // Flat pending rows are written without an extra gap.
                        printData += agregarDetallePedidoParcial(producto, false);
                    }
                }
            }
        } else {

            // Full listing: one brand header per brand, then the products whose concept brand
            // matches it.
            if (listaMarcasDetalle.size() > 0 && !this.noAgruparPorMarcas) {
                for (String marca : listaMarcasDetalle) {
                    withPrint+=30;
                    printData += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
                            14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                    for (PedidoProductoMovil producto : listaProductosPedido) {
                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(producto.getIdServerConcepto());
                        if (conceptoMovil != null) {
                            if (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim())) {
                                printData += agregarDetallePedido(producto);
                            }
                        }
                    }
                }
            } else {

                for (PedidoProductoMovil producto : listaProductosPedido) {
                    printData += agregarDetallePedido(producto);
                }
            }
        }

        withPrint+=30;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);
        // Owed amount before formatting, printed only for non-consignment orders.
        double adeudoInicial = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado();

        String sSubtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String sTotal = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());

        // Same width rule as the standard receipt: 10 when the formatted total exceeds 5
        // characters, else 5; the while loop pads the subtotal up to it.
        int longLimit = 5;
        if(sTotal.length() > 5){
            longLimit = 10;
        }

        int iLongitud = sSubtotal.length();

        while (iLongitud < longLimit) {
            sSubtotal = " " + sSubtotal;
            iLongitud++;
        }

        withPrint+=30;

        printData += TextPrinterZebraV2.addTextRight("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity)
                                                                                    .getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + sSubtotal, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        // Honduras taxes come from the order's JSON, printed name by name as in
        // getComprobanteVenta.
        if (permisosAplicacion.getPermisoHonduras() == 1 && pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")) {
            Gson gson = new Gson();
            String jsonRequest = pedidoMovilBO.getPedidoMovil().getImpuestos();

            Type listaType = new TypeToken<ArrayList<ImpuestoHondurasResponse>>() {
            }.getType();
            List<ImpuestoHondurasResponse> listaImpuestos = gson.fromJson(jsonRequest, listaType);

            for (ImpuestoHondurasResponse impuesto : listaImpuestos ) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextRight(impuesto.getNombre() +": " + impuesto.getTotalStr(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            }

        } else {
            // The discount permission is read straight from the DAO rather than through the BO.
            PermisoAplicacionMovil permisos = new PermisoAplicacionMovilDaoImpl(getParent_activity()).getPermisosAplicacion();
            if (permisos.getDescuentoRelago() == 1) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextRight("Descuento "+ pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: " + "-" + new PermisoAplicacionMovilBO(parent_activity)
                        .getPermisosAplicacion().getMonedaSimbolo() +" " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            }

            // The zero IVA row is padded from 4 characters up to the width.
            if (listaImpuestosPedido.size() == 0) {
                String ivaZero = "0.00";

                for (int i = 4; i < longLimit; i++) {
                    ivaZero = " " + ivaZero;
                }
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextRight("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + ivaZero, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

            } else {
                for (PedidoImpuestoMovil impuesto : listaImpuestosPedido) {

                    // Each tax amount is padded to the shared width before printing.
                    String texto = Converter.doubleToStringFormatMexico(impuesto.getMonto());

                    iLongitud = texto.length();

                    while (iLongitud < longLimit) {
                        texto = " " + texto;
                        iLongitud++;
                    }

                    withPrint+=30;
                    printData += TextPrinterZebraV2.addTextRight(impuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(impuesto.getPorcentaje()) + "%:" + "\t" +
                                                                 new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + texto, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
                }
            }

            if (pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0.0) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextRight("IEPS " +
                                Converter.doubleToStringFormatSimpleDecimal(pedidoMovilBO.getPedidoMovil().getIepsPorcentaje()) + "%:" + "\t" +
                                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                                Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto())
                        , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            }
        }
        iLongitud = sTotal.length();

        // Total padded to width minus 3, so at most one space with width 10.
        while (iLongitud < (longLimit-3)) {
            sTotal = " " + sTotal;
            iLongitud++;
        }

        withPrint+=30;
        printData += TextPrinterZebraV2.addTextRight("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + sTotal, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        if (permisosAplicacion.getPermisoHonduras() == 1 && pedidoMovilBO.getPedidoMovil().getCai() != null && !pedidoMovilBO.getPedidoMovil().getCai().equals("")) {
            withPrint+=30;
            // Total centered in font 4 size 1; the next block starts 120 dots lower, where the
            // amount in words wraps at 32 columns in font 7.
            printData += TextPrinterZebraV2.addTextCenter("" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + sTotal, TextPrinterZebraV2.TYPE_FONT_4, TextPrinterZebraV2.SIZE_FONT_1, withPrint);
            withPrint+=120;
            printData += TextPrinterZebraV2.addMultilineText(multilineString(FacturaUtil.importeLetra(pedidoMovil.getTotal(), new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()), 32), withPrint, 20, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0);
            withPrint += espacios > 0 ? (espacios - 1) * 30 : 0;
            withPrint+=40;
            // Payment table: a header with the customer key, read without a null check, then one
            // row per payment of the order.
            printData += TextPrinterZebraV2.addTextCenter("[DETALLE PAGO]: " + clienteMovilBO.getClienteMovil().getClave(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.createLineSeparator2(withPrint);
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextLeft(" Forma Pago          Monto Pago", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

            withPrint+=30;
            printData += TextPrinterZebraV2.createLineSeparator2(withPrint);

            List<CobranzaAbonoMovil> listaAbonos = pedidoMovilBO.getAbonosByVenta();
            for(CobranzaAbonoMovil abono : listaAbonos){
                String formaPago;

                // Method 2 EFECTIVO, 3 DOCUMENTO, 4 CREDITO, anything else NO DEFINIDO; the label
                // is fitted to 20 here and again to 18 in the row, beside the amount with symbol
                // fitted to 12.
                switch(abono.getIdCobranzaMetodoPago()){
                    case 2: formaPago=StringManage.getExactString( "EFECTIVO", 20, ' ', 2 ); break;
                    case 3: formaPago=StringManage.getExactString( "DOCUMENTO", 20, ' ', 2 ); break;
                    case 4: formaPago=StringManage.getExactString( "CREDITO", 20, ' ', 2 ); break;
                    default: formaPago=StringManage.getExactString( "NO DEFINIDO", 20, ' ', 2 ); break;
                }
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextLeft(
                            StringManage.getExactString(formaPago, 18, ' ', 2) + " " +
                                    StringManage.getExactString( StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( abono.getMontoAbono() )),
                                            12, ' ', 1 ),TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
            }
        }

        // Closing separator below the totals or the payment table.
        withPrint+=30;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint+=30;

        printData += TextPrinterZebraV2.addTextRight("Pagado:" + "\t" + new PermisoAplicacionMovilBO(parent_activity)
                                    .getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado()),
                        TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        // The owed row is skipped for consignments.
        if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6) {
            withPrint+=30;
            printData += TextPrinterZebraV2.addTextRight("Adeudo:" + "\t" + new PermisoAplicacionMovilBO(parent_activity)
                    .getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + Converter.doubleToStringFormatMexico(adeudoInicial), TextPrinterZebraV2.TYPE_FONT_7,
                    TextPrinterZebraV2.SIZE_FONT_0, withPrint);
        }

        String comentariosPedido = StringManage.getValidString(pedidoMovil.getComentarios());
        if(!comentariosPedido.trim().equals("")){
            withPrint+=30;
            // Comments are wrapped at 42 columns; espacios then adds the extra rows.
            printData += TextPrinterZebraV2.addMultilineText(multilineString(("Comentarios:" +"\t ").toUpperCase() + comentariosPedido, 42), withPrint, 20);
            withPrint += espacios > 0 ? (espacios - 1) * 30 : 0;
        }

        PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(parent_activity);
        List<PedidoEvidenciaEntregaMovil> listaEvidencias = pedidoEvidenciaEntregaMovilBO.findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());

        // Only the first delivery evidence record is used, as in the standard receipt.
        if (listaEvidencias.size() > 0) {
            String nombreRecibe = StringManage.getValidString(listaEvidencias.get(0).getPersonaRecibe());
            if (!nombreRecibe.trim().equals("")) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextLeft(("Recibio:" +"\t ").toUpperCase() + nombreRecibe.toUpperCase(), withPrint);
            }

            String comentarios = StringManage.getValidString(listaEvidencias.get(0).getComentarios());
            if (!comentarios.trim().equals("")) {
                withPrint+=30;
                printData += TextPrinterZebraV2.addTextLeft(("Comentarios entrega:" +"\t ").toUpperCase() + comentarios.toUpperCase(), withPrint);
            }
        }
        // Signature caption, a separator 60 dots below as the signing line, then the footer 60
        // dots further down.
        withPrint+=60;
        printData += TextPrinterZebraV2.addTextCenter("FIRMA DEL CLIENTE", TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

        withPrint+=60;
        printData += TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint+=60;
        printData += TextPrinterZebraV2.addTextCenter(parent_activity.getResources().getText(R.string.recibo_footer_link).toString(), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
        printData +="PRINT\r\n";
        // Header with height last row + 60 and iCantCopias as the CPCL quantity, prepended to the
        // body.
        String pageLimit = "! 0 200 200 " + (withPrint + 60) + " " + iCantCopias + "\r\nENCODING UTF-8\r\n";
        return pageLimit +  printData;

    }

    /**
     * Writes one product of the full listing and advances withPrint for every row it adds: name
     * row, optional lot rows with a separator, quantity-times-price row with the line amount, and
     * an optional discount row. Both sale receipts call it inside their own loops, so its rows
     * land directly below whatever the caller placed last.
     */
    private String agregarDetallePedido(PedidoProductoMovil producto) {
        String receiptText = "";
        // The line amount is the stored subtotal rounded half-up to two decimals, e.g. 15.456
        // becomes 15.46.
        double tMonto = new BigDecimal(producto.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String nombreProducto = "";
        String cantidadProducto = "-";
        String marcaProducto = "";
        cantidadProducto = String.valueOf(producto.getCantidad());
        for (int i = cantidadProducto.length(); i < 6; i++) {
            cantidadProducto = " " + cantidadProducto;
        }
        // The brand suffix is added only in the flat layout, since the grouped layouts already
        // print a brand header above the product.
        if (noAgruparPorMarcas) {
            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(this.parent_activity);
            ConceptoMovil concepto = conceptoBO.findByServerConcepto(producto.getIdServerConcepto());
            if (concepto != null) {
                if (StringManage.getValidString(concepto.getMarca()).length() > 0) {
                    marcaProducto = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
                }
            }
        }
        // Description, identification and brand, uppercased and fitted to 32 characters for font 7
        // size 0.
        nombreProducto = StringManage.getValidString(producto.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(producto.getIdentificacion()).toUpperCase() + " " + marcaProducto.toUpperCase();
        withPrint = withPrint + 30;
        receiptText = receiptText + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(StringManage.getValidString(nombreProducto), 32, ' ', 2)  , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
        PedidoExistenciaLoteDaoImpl loteDaoimpl = new PedidoExistenciaLoteDaoImpl(this.parent_activity);
        // Lot rows are fetched by the order id, so they cover the whole order; each lot is then
        // matched to this product through the concept on the employee's lot record.
        String whereLote = " id_pedido_movil=" + producto.getIdMovilPedido();
        List<PedidoExistenciaLote> list = loteDaoimpl.findByDynamicWhere(whereLote);
        ExistenciaLoteEmpleadoDaoImpl loteEmpdaoimpl = new ExistenciaLoteEmpleadoDaoImpl(this.parent_activity);
        String whereLoteEmp = "";
        int numLotes = 0;
        if (list != null && list.size() > 0) {
            String loteDesc = "";
            for (PedidoExistenciaLote pel: list) {
                Log.v("NombreProducto", producto.getDescripcion());
                whereLoteEmp = " id_lote=" + pel.getIdLote();
                List<ExistenciaLoteEmpleado> listempLote = loteEmpdaoimpl.findByDynamicWhere(whereLoteEmp);
                if (listempLote != null) {
                    if (listempLote.size() > 0) {
                        Log.v("NombreProducto", listempLote.get(0).getLote());
                        // The first matching lot prints "-Lote:" and its name on two rows; each
                        // later match prints ", name" on one row. Lots of other products in the
                        // same order print nothing here.
                        if (numLotes == 0) {
                            if (listempLote.get(0).getConcepto() == producto.getIdServerConcepto() ) {
                                numLotes += 1;
                                loteDesc = "-Lote:";
                                withPrint = withPrint + 30;
                                receiptText = receiptText + TextPrinterZebraV2.addTextLeft(loteDesc, TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);
                                withPrint = withPrint + 30;
                                receiptText = receiptText + TextPrinterZebraV2.addTextLeft( " " + listempLote.get(0).getLote() , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                            }

                        } else {
                            if (numLotes > 0) {
                                if (listempLote.get(0).getConcepto() == producto.getIdServerConcepto() ) {
                                    numLotes += 1;
                                    withPrint = withPrint + 30;
                                    receiptText = receiptText + TextPrinterZebraV2.addTextLeft( ", " + listempLote.get(0).getLote() , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint);

                                }
                            }
                        }

                    }
                }

            }
            // A light separator follows whenever the order has any lot rows, even if none matched
            // this product.
            withPrint = withPrint + 30;
            receiptText = receiptText + TextPrinterZebraV2.createLineSeparator1(withPrint);
        }


        // Default price row: quantity x symbol and unit price.
        nombreProducto = producto.getCantidad() + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());
        PedidoProductoMovilBO ppBO = new PedidoProductoMovilBO(this.parent_activity);
        // Bulk products change the row: a non-whole bulk sale prints weight in kg at price per kg,
        // e.g. "1.250Kg a 80.00/Kg" if Converter formats that way; a whole-unit bulk sale prints
        // quantity x unit weight x price, with "-" as weight when no concept matches the server id
        // and inventory.
        if (ppBO.esProductoVendidoGranel(producto)) {
            if (!ppBO.esProductoVendidoGranelEntero(producto)) {
                nombreProducto = (Converter.doubleToStringFormatTresDecimales(producto.getCantidadPeso()) + "Kg a " + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario()) + "/Kg");
            } else {
                ConceptoMovilDaoImpl conceptoDaoImpl = new ConceptoMovilDaoImpl(this.parent_activity);
                ConceptoMovil concepto = conceptoDaoImpl.findByServerIdInventario(producto.getIdServerConcepto(), producto.getIdInventario());
                String peso = "-";
                if (concepto != null) {
                    peso = Converter.doubleToStringFormatTresDecimales(concepto.getPesoProducto());
                }
                nombreProducto = (producto.getCantidad() + "x" + peso + "Kgx" + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario()));
            }
        }
        withPrint = withPrint + 30;
        // The price text is fitted to 18 characters, then the amount with symbol fitted to 12 on
        // the same row.
        receiptText = receiptText + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(nombreProducto, 18, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(tMonto)), 12, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

        // A percentage discount takes precedence; the fixed-amount discount row appears only when
        // the percentage is 0.
        if (producto.getDescuentoPorcentaje() != 0) {
            withPrint = withPrint + 30;
            receiptText = receiptText + TextPrinterZebraV2.addTextLeft("Descuento: " + Converter.doubleToStringFormatMexico(producto.getDescuentoPorcentaje()), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

        }else if (producto.getDescuentoMonto() != 0) {
            withPrint = withPrint + 30;
            receiptText = receiptText + TextPrinterZebraV2.addTextLeft("Descuento: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getDescuentoMonto()), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
        }
        return receiptText;
    }

    /**
     * Writes one product of a delivered or pending section and advances withPrint per row.
     * esEntregado true uses the delivered quantity (the full quantity when status is 1); false
     * uses ordered minus delivered. Unlike agregarDetallePedido it prints no lot or bulk-weight
     * rows.
     */
    private String agregarDetallePedidoParcial(PedidoProductoMovil producto, boolean esEntregado) {
        String preferencesData = "";

        String nombreProducto = "";
        String cantidadProducto = "-";
        String marcaProducto = "";
        double tMonto = 0;
        if (esEntregado) {
            // The amount uses the quantity shown, which switches to the full ordered amount when
            // the status is 1.
            tMonto = new BigDecimal(producto.getPrecioUnitario() * (producto.getEstatus() == 1 ? producto.getCantidad() : producto.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            // Same quantity choice as the amount above, kept for the price row; with price 20,
            // quantity 5 and 3 delivered, the delivered row shows 3 x 20.00 and 60.00.
            double cant = producto.getCantidad();
            if (producto.getEstatus() == 1) {
                cant = producto.getCantidad();
            } else {
                cant = producto.getCantidadEntregada();
            }
            cantidadProducto = String.valueOf(cant);
            for (int i = cantidadProducto.length(); i < 6; i++) {
                cantidadProducto = " " + cantidadProducto;
            }
            if (noAgruparPorMarcas) {
                ConceptoMovilBO conceptoBO = new ConceptoMovilBO(this.parent_activity);
                ConceptoMovil concepto = conceptoBO.findByServerConcepto(producto.getIdServerConcepto());
                if (concepto != null) {
                    if (StringManage.getValidString(concepto.getMarca()).length() > 0) {
                        marcaProducto = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
                    }
                }
            }
            nombreProducto = StringManage.getValidString(producto.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(producto.getIdentificacion()).toUpperCase() + " " + marcaProducto.toUpperCase();
            withPrint = withPrint + 30;
            preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(StringManage.getValidString(nombreProducto), 32, ' ', 2)  , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            nombreProducto = cant + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());
            withPrint = withPrint + 30;
            preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(nombreProducto, 18, ' ',2 ) + " " + StringManage.getExactString(StringManage.getValidString(  new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(tMonto)), 12, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

            if (producto.getDescuentoPorcentaje() != 0) {
                withPrint = withPrint + 30;
                preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft("Descuento: " + Converter.doubleToStringFormatMexico(producto.getDescuentoPorcentaje()) , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

            }else if (producto.getDescuentoMonto() != 0) {
                withPrint = withPrint + 30;
                preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft("Descuento: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getDescuentoMonto()) , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            }

        }else {
            // Pending amount: price times the undelivered quantity, rounded half-up; the same
            // product leaves 2 pending for 40.00.
            tMonto = new BigDecimal(producto.getPrecioUnitario() * (producto.getCantidad() - producto.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            cantidadProducto = String.valueOf(producto.getCantidad() - producto.getCantidadEntregada());
            for (int i = cantidadProducto.length(); i < 6; i++) {
                cantidadProducto = " " + cantidadProducto;
            }
            if (noAgruparPorMarcas) {
                ConceptoMovilBO conceptoBO = new ConceptoMovilBO(this.parent_activity);
                ConceptoMovil concepto = conceptoBO.findByServerConcepto(producto.getIdServerConcepto());
                if (concepto != null) {
                    if (StringManage.getValidString(concepto.getMarca()).length() > 0) {
                        marcaProducto = "[" + StringManage.getValidString(concepto.getMarca()) + "]";
                    }
                }
            }
            // In the pending branch the brand suffix is appended without uppercasing, unlike the
            // delivered branch.
            nombreProducto = StringManage.getValidString(producto.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(producto.getIdentificacion()).toUpperCase() + " " + marcaProducto;
            withPrint = withPrint + 30;
            preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(StringManage.getValidString(nombreProducto), 32, ' ', 2)  , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            nombreProducto = (producto.getCantidad() - producto.getCantidadEntregada()) + " x " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getPrecioUnitario());
            withPrint = withPrint + 30;
            preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft(StringManage.getExactString( nombreProducto , 18, ' ',2) + " " + StringManage.getExactString(StringManage.getValidString(  new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(tMonto)), 12, ' ', 1), TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            if (producto.getDescuentoPorcentaje() != 0) {
                withPrint = withPrint + 30;
                preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft("Descuento: " + Converter.doubleToStringFormatMexico(producto.getDescuentoPorcentaje()) , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );

            }else if (producto.getDescuentoMonto() != 0) {
                withPrint = withPrint + 30;
                preferencesData = preferencesData + TextPrinterZebraV2.addTextLeft("Descuento: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(producto.getDescuentoMonto()) , TextPrinterZebraV2.TYPE_FONT_7, TextPrinterZebraV2.SIZE_FONT_0, withPrint );
            }

        }
        return preferencesData;
    }


    /**
     * Card-payment voucher: company banner, print date, VENTA or CANCELACION, address, terminal
     * and copy captions, card data, an approved or declined block, the amount, the bank date, the
     * signature and pagaré text for approved sales, and the footer. It uses its own counter withh
     * and never touches withPrint. width is passed as the x coordinate of every TEXT command.
     */
    private String getReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto) {
        String preferencesData = "";
        DatosSesion appSesion = (DatosSesion) this.parent_activity.getApplicationContext();
        if (appSesion == null) {
            DatosSesionBO datosSesion = new DatosSesionBO(parent_activity, null);
            datosSesion.loadPreferences();
            appSesion = datosSesion.getAppSesion();
        }
        WsItemSucursal datosEmpresa = appSesion.getDatosEmpresa();
        int withh = 40;
        int width = 20;
        preferencesData = preferencesData + "CENTER\r\n";
        // Opening banner at y 40; T in later lines is the short form of the same CPCL TEXT
        // command.
        preferencesData = preferencesData + "TEXT" + " " + "0" + " " + "0" + " " + width + " " + withh + " **********************************\r\n";

        if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "TEXT" + " " + "0" + " " + "0" + " " + width + " " + withh +  " " + datosEmpresa.getRazonSocial() + "\r\n";
        }
        if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "TEXT" + " " + "0" + " " + "0" + " " + width + " " + withh +  " " + datosEmpresa.getNombreComercial() + "\r\n";
        }
        withh = withh + 30;
        preferencesData = preferencesData + "CENTER\r\n";
        preferencesData = preferencesData + "TEXT" + " " + "0" + " " + "0" + " " + width + " " + withh + " **********************************\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "TEXT" + " 0 0 " + width + " " + withh + " Fecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        // This row reflects isCancelacion: CANCELACION or VENTA.
        preferencesData = preferencesData + "TEXT" + " 0 0 " + width + " " + withh + " " + (this.isCancelacion() ? "CANCELACION\r\n" : "VENTA\r\n");
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "TEXT" + " 0 0 " + width + " " + withh + " " + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()) + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "CENTER\r\n";
        // The terminal caption is printed as a literal with empty brackets.
        preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " Terminal []" + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "CENTER\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + "  " + withh +  " " + (this.isCopyReceipt() ? "COPIA CLIENTE" : "ORIGINAL") + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        // Card number as returned by getPrintableCardNumber, then the issuing bank and operation
        // type on the next row.
        preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " " +  " NUMERO DE TARJETA "+ bancoOperacionMovilDto.getPrintableCardNumber() + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + "  " + withh +  " " + bancoOperacionMovilDto.getBancoOperIssuingBank() + " " + StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType())+ "\r\n";

        // Approved: APROBADA in font 3 plus the authorization, order id and the ARQC, AID, TSI and
        // REF values, each blank when null. Declined: DECLINADA, the processor message and the
        // error code, blank when null.
        if (resultadoPagoDto.isAprobado()) {
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "T" + " 0 " + 3 + " " + width + " " + withh + " " +  " APROBADA "+ "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " " + " AUT: " + bancoOperacionMovilDto.getBancoAuth()+ "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " OPER: " + bancoOperacionMovilDto.getBancoOrderId() + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " ARQC: " + StringManage.getValidString(bancoOperacionMovilDto.getDataArqc()) + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " AID: " + StringManage.getValidString(bancoOperacionMovilDto.getDataAid()) + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " TSI: " + StringManage.getValidString(bancoOperacionMovilDto.getDataTsi()) + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " REF: " + StringManage.getValidString(bancoOperacionMovilDto.getDataRef()) + "\r\n";

        } else {
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 " + 3 + " " + width + " " + withh + " DECLINADA "+ "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " " + StringManage.getValidString(resultadoPagoDto.getProcReturnMsg())+ " \r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " CcErrCode: " + (resultadoPagoDto.getCcErrCode() != null ? resultadoPagoDto.getCcErrCode() : "") + " \r\n";
        }
        withh = withh + 30;
        preferencesData = preferencesData + "CENTER\r\n";
        // Amount in font 4 with the currency symbol and the DTO's preformatted total string.
        preferencesData = preferencesData + "T" + " 0 " + 4 + " " + width + " "+ withh + " IMPORTE: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  bancoOperacionMovilDto.getTotal_stringVal() + "\r\n";
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " " + bancoOperacionMovilDto.getBancoOperFecha() + "\r\n";
        // Signature line, cardholder name and the pagaré text appear only for an approved sale
        // that is not a cancellation.
        if (!this.isCancelacion && resultadoPagoDto.isAprobado()) {
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh + " " +   "FIRMA______________________" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "CENTER\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular()) + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "Por este pagare me obligo incondicionalmente a pagar a la" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "orden de la sociedad emisora de la tarjeta de credito cuyo" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "n\u00famero aparece en este titulo, el importe del mismo," + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "bajo los terminos y condiciones establecidos en el contrato de" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "apertura de credito que tenga celebrado con la misma sociedad." + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + " En caso de operaciones con tarjeta de debito expresamente" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "reconozco y acepto que este recibo es el comprobante de la" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "operacion realizada, misma que se consigna en el anverso y" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "tendra pleno valor probatorio y fuerza legal, en virtud de" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "lo que firme personalmente, y/o digite mi n\u00famero de identificacion personal como firma" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "electronica, el cual es exclusivo de mi responsabilidad manifestando plena" + "\r\n";
            withh = withh + 30;
            preferencesData = preferencesData + "LEFT\r\n";
            preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + "conformidad al respecto." + "\r\n";
        }
        withh = withh + 30;
        preferencesData = preferencesData + "LEFT\r\n";
        preferencesData = preferencesData + "T" + " 0 0 " + width + " " + withh +  " "  + this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString() + "\r\n";
        // The header built next requests one copy, so the voucher never uses a copy count.
        preferencesData = preferencesData + "PRINT\r\n";
        // Label header goes first; its height depends on the last line written
        preferencesData = "! 0 200 200 " + (withh + 60) + " 1\r\nENCODING UTF-8\r\n" + preferencesData;
        return preferencesData;

    };
	
	/**
	 * Receipt for several payments of one customer: each payment's folio, the method of the first
	 * payment, one row per found order with the amount paid, and the total. Returns an empty
	 * string after a toast when the list is null or empty or the BO is null. It keeps its own
	 * counter posicionY from 70 and leaves withPrint alone.
	 */
	private String getComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> list, ClienteMovilBO clienteMovilBO) {
		String cadena = "";

		if (list == null ) {
			Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show(); 
			return "";
		}else{
			if (list.size() <=0) {
				Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show(); 
				return "";
			}
		}
		
		if (clienteMovilBO == null ) {
			Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show(); 
			return "";
		}else
			this.clienteMovilBO =  clienteMovilBO;
		
		DatosSesion appSesionRef = ((DatosSesion) this.getParent_activity().getApplicationContext());
		if (appSesionRef == null) {
			DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
			datosSesionBO.loadPreferences();
			appSesionRef = datosSesionBO.getAppSesion();
		}
		
		WsItemSucursal datosEmpresa = appSesionRef.getDatosEmpresa();
		
		// Cada renglon avanza 30 puntos en Y
		int posicionY = 70;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		if (appSesionRef.getDatosEmpresa().isPrintRazonSocial() == 1) {
			// The legal name row is placed at an absolute 100, which equals 70 + 30 because it is
			// the first optional row.
			posicionY = 100;
			cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
			" " + datosEmpresa.getRazonSocial() + "\r\n";
		}
		
		if (appSesionRef.getDatosEmpresa().isPrintNombreComercial() == 1) {
			posicionY += 30;
			cadena += "CENTER"+"\r\n" + "TEXT 0 0 20 " + posicionY + 
			" " + datosEmpresa.getNombreComercial() + "\r\n";
		}
		
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		posicionY += 30;
		String tituloImp = "Cobranza global";

		cadena += "CENTER"+"\r\n" + "TEXT 0 0 20 " + posicionY + " " + tituloImp.toUpperCase()+ "\r\n";
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, appSesionRef.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		String nombreVendedor = "";
		if (empleadoMovil != null){
			if (empleadoMovil.getNombre() != null &&  empleadoMovil.getApellidoPaterno() != null &&  empleadoMovil.getApellidoMaterno() != null)
				nombreVendedor = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno()
				+ " " +  empleadoMovil.getApellidoMaterno();
		}
		// Seller text with a trailing newline, fitted to 31 characters.
		String textoImpresion  = StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2);
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 0 20 "+ posicionY + textoImpresion
		+"\r\n";
		textoImpresion = "";
		
		AdministracionMovilDaoImpl administracionMovilDAO = new AdministracionMovilDaoImpl(this.getParent_activity());
		
		String nombreCliente = "";
		
		// Legal name or full name by the administration setting, read from the passed customer
		// without a null check on its record.
		if (administracionMovilDAO.getDatosAdministracion().getImpresionDatosClienteTk()  == 1 ) {
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) ;
		}else {
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
			StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +  StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());	
		}
		
		
		textoImpresion = " CLIENTE: \n" + nombreCliente.toUpperCase();	
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 0 20 "+ posicionY + textoImpresion
		+"\r\n";
		textoImpresion = "";
		
		textoImpresion = " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
		posicionY += 30;
		cadena += "LEFT"+"\r"+"\n"+"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		/**
		 * Datos del comprobante.
		 */
		
		CobranzaAbonoMovil cobranzaAbonoMovil = list.get(0);
		//Fecha y hora.
		textoImpresion = " FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(cobranzaAbonoMovil.getFechaAbono());
		// The date row uses the first payment in the list, so the list order decides which
		// payment's date prints.
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		//Fecha de impresion
		Date fechaMovil = new Date();
		textoImpresion = " FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(fechaMovil);
		posicionY += 30;
		cadena += "LEFT"+"\r\n"+"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		//Folios moviles
		
		textoImpresion = " FOLIOS MOVILES:";
		posicionY += 30;
		cadena += "LEFT"+"\r\n"+"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		// Sums every payment amount for the ABONO row and prints each mobile folio on its own row.
		double abono = 0;
		for (CobranzaAbonoMovil cobranzaAbonoMovil2 : list) {
			abono += cobranzaAbonoMovil2.getMontoAbono();
			textoImpresion = " " + cobranzaAbonoMovil2.getFolioCobranzaMovil();
			posicionY += 30;
			cadena += "LEFT"+"\r\n"+"T 0 0 20 "+ posicionY + textoImpresion+"\r\n";
			textoImpresion = "";
		}

		//METODO DE PAGO
		
		 
		posicionY += 30;
		// Two increments leave a blank row before the method heading.
		posicionY += 30;
		
		textoImpresion = "METODO DE PAGO:";
		cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
		textoImpresion = "";
		
		String metodoPagoCobranza = ""; 
		// Method of the first payment only: 2 cash, 3 document with identifier, 10 return; any
		// other id prints just the heading.
		switch (cobranzaAbonoMovil.getIdCobranzaMetodoPago()) {
		case 2:
			posicionY += 30;
			metodoPagoCobranza = VentaBO.METODO_PAGO_EFECTIVO_STR;
			textoImpresion = metodoPagoCobranza;
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			break;
		case 3:
			posicionY += 30;
			metodoPagoCobranza = VentaBO.METODO_PAGO_DOCUMENTO_STR;
			textoImpresion = metodoPagoCobranza;
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			
			posicionY += 30;
			textoImpresion = "No./Identificador Doc.:";
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			
			posicionY += 30;
			textoImpresion = cobranzaAbonoMovil != null ? cobranzaAbonoMovil.getIdentificadorOperacion() : "";
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			
			break;
			
		case 10: //Devolucion
			posicionY += 30;
			metodoPagoCobranza = VentaBO.METODO_PAGO_DEVOLUCION_STR;
			textoImpresion = metodoPagoCobranza;
			cadena += TextPrinterZebraV2.addTextLeft(textoImpresion, posicionY);
			textoImpresion = "";
			break;
		}
		
		
	
		posicionY += 30;	    
		cadena +=   TextPrinterZebraV2.createLineSeparator1(posicionY);
		
		
		Double importePedido =0.0;
		String folioPedido = "";
		PedidoMovil pedidoMovil;
		// One row per payment whose order is found: server folio, ">> $" and the paid amount,
		// fitted right in 32 characters. Lookup errors are printed to the log and skip that row.
		for (CobranzaAbonoMovil cobranzaAbonoMovil2 : list){
			try{
				pedidoMovil= new PedidoMovilBO(parent_activity,cobranzaAbonoMovil2.getIdMovilPedido()).getPedidoMovil();
				if (pedidoMovil != null) {
					importePedido =  cobranzaAbonoMovil2.getMontoAbono();
					folioPedido = pedidoMovil.getFolioPedido();
					posicionY += 30;
					cadena += TextPrinterZebraV2.addTextRight(StringManage.getExactString((folioPedido +" >> $"+ Converter.doubleToStringFormatMexico(importePedido)), 32, ' ', 1), posicionY);
				}					
			}catch(Exception e){
				e.printStackTrace();
			}				
		}
		
		posicionY += 30;
		// The total is the raw double concatenated, so 150.5 prints as "150.5" rather than through
		// Converter.
		cadena += TextPrinterZebraV2.addTextRight(StringManage.getExactString(("ABONO: $" +  abono), 32, ' ', 1), posicionY);
	
		/**
		 * Fin Datos del comprobante.
		 */
		
		posicionY += 30;	    
		cadena +=   TextPrinterZebraV2.createLineSeparator1(posicionY);
		// Ninety dots of space for the signature before the signing line and its caption.
		posicionY += 90;
		cadena +=   TextPrinterZebraV2.createLineSeparator2(posicionY);
		posicionY += 30;
		cadena +=   TextPrinterZebraV2.addTextCenter("FIRMA CLIENTE", posicionY);
		posicionY += 30;
		cadena +=   TextPrinterZebraV2.createLineSeparator1(posicionY);
		
		cadena += "PRINT" +"\r\n";
		
		// Height adds 60 below the last separator; the header requests one copy.
		posicionY += 30 + 30; 
		cadena = "! 0 200 200 "+ (posicionY) + " 1"+ "\r\n"+
		"ENCODING UTF-8"+ "\r\n" + cadena;
		
		return cadena;
	}
	
	
	/**
	 * Visit receipt: banner, title, seller, customer, visit reason, visit and print dates,
	 * optional comments and the company's custom visit message. The customer printed is loaded
	 * from the visit record's id; datosCliente only decides whether printing goes ahead. Returns
	 * an empty string after a toast when that record is missing.
	 */
	private String getComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO){
		String cadena = "";

		if (datosCliente.getClienteMovil() == null ) {
			String msgTemp = "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.";
			
			Toast.makeText(this.getParent_activity(), msgTemp, Toast.LENGTH_SHORT).show(); 
			return "";
		}

		DatosSesion appSesionRef = ((DatosSesion) this.getParent_activity().getApplicationContext());

		if (appSesionRef == null) {
			DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
			datosSesionBO.loadPreferences();
			appSesionRef = datosSesionBO.getAppSesion();
		} 
		
		Log.e("ImpresoraZebra2", "imprimiendo");
		WsItemSucursal datosEmpresa = appSesionRef.getDatosEmpresa();

		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
		// The logo path is only written to the log; no image is added to the label.
		if (permisoAplicacionMovil.getRutaLogo() != null && !permisoAplicacionMovil.getRutaLogo().trim().equals("")) {
			Log.d("ruta del logo", " c "+permisoAplicacionMovil.getRutaLogo());
		} 
		
		// Cada renglon avanza 30 puntos en Y
		int posicionY = 70;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		if (appSesionRef.getDatosEmpresa().isPrintRazonSocial() == 1) {
			posicionY = 100;
			// Font 2 for the company names and font 3 for the title, unlike the font 0 used by the
			// collection receipt.
			cadena += "CENTER"+"\r\n" +"TEXT 0 2 20 " + posicionY +
			" " + datosEmpresa.getRazonSocial() + "\r\n";
		}
		
		if (appSesionRef.getDatosEmpresa().isPrintNombreComercial() == 1) {
			posicionY += 30;
			cadena += "CENTER"+"\r\n" + "TEXT 0 2 20 " + posicionY + 
			" " + datosEmpresa.getNombreComercial() + "\r\n";
		}
		
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		posicionY += 30;
		String tituloImp = "Visita al cliente";

		cadena += "CENTER"+"\r\n" + "TEXT 0 3 20 " + posicionY + " " + tituloImp.toUpperCase()+ "\r\n";
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, appSesionRef.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		String nombreVendedor = "";
		if (empleadoMovil != null){
			if (empleadoMovil.getNombre() != null &&  empleadoMovil.getApellidoPaterno() != null &&  empleadoMovil.getApellidoMaterno() != null)
				nombreVendedor = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno()
				+ " " +  empleadoMovil.getApellidoMaterno();
		}
		String textoImpresion  = " " + StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2);
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
	
		// The customer is reloaded from the visit record into the shared field; its record is read
		// below without a null check.
		clienteMovilBO = new ClienteMovilBO(parent_activity, registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());
		
		
		AdministracionMovilDaoImpl administracionMovilDAO = new AdministracionMovilDaoImpl(this.getParent_activity());
		
		String nombreCliente = "";
		
		
		if (administracionMovilDAO.getDatosAdministracion().getImpresionDatosClienteTk()  == 1 ) {
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) ;
		}else {
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
			StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +  StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());	
		}
		
		textoImpresion = " CLIENTE: \n" + nombreCliente.toUpperCase();	
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		textoImpresion = " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
		posicionY += 30;
		cadena += "LEFT"+"\r"+"\n"+"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		/**
		 * Datos del comprobante.
		 */
		
		//Motivo de la visita
		
		String motivo = "";
		int motivoId = registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion();
		// Reason ids 1 to 4 map to fixed Spanish texts; other ids print an empty reason.
		switch (motivoId) {
		case 1:
			motivo = "Local cerrado";
			break;
		case 2:
			motivo = "Sin dinero";
			break;
		case 3:
			motivo = "Aun cuenta con mercancia";
			break;
		case 4:
			motivo = "Otro";
			break;
		default:
			break;
		}

		textoImpresion = " MOTIVO: " + motivo + " ";
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		//Fecha y hora.
		textoImpresion = " FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita().getFechaHoraDate());
		posicionY += 30;
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		//Fecha de impresion
		Date fechaMovil = new Date();
		textoImpresion = " FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(fechaMovil);
		posicionY += 30;
		cadena += "LEFT"+"\r\n"+"T 0 2 20 "+ posicionY + textoImpresion+"\r\n";
		textoImpresion = "";
		
		String comentarioVisita = StringManage.getValidString(registroVisitaClienteMovilBO.getRegistroVisita().getComentarios());
		
		// Comments are wrapped at 42 columns; a 90-character text splits into three rows, espacios
		// is 3 and 60 extra dots follow.
		if (!comentarioVisita.trim().equals("") ){
			 
			posicionY += 30;

			textoImpresion = multilineString("Comentarios:\t ".toUpperCase() + comentarioVisita , 42);
			// multilineString deja en espacios el numero de renglones generados
			int espaciosMultilinea = espacios > 0?(espacios-1):0;
			
			
			
			cadena += TextPrinterZebraV2.addMultilineText(textoImpresion, posicionY, 20);
			
			posicionY += espaciosMultilinea * 30;
				 

			textoImpresion = "";
		}
		
		
		
		posicionY += 30;
		
		// Custom message configured on the company data, printed left aligned.
		textoImpresion = " " + StringManage.getValidString(appSesionRef.getDatosEmpresa().getMensajePersonalizadoVisita());
		
		cadena += "LEFT"+"\r\n" +"T 0 2 20 "+ posicionY + textoImpresion +"\r\n";
		textoImpresion = "";
	
		
		/**
		 * Fin Datos del comprobante.
		 */
		
		posicionY += 30;
		cadena += "CENTER"+"\r\n" +"TEXT 0 0 20 " + posicionY +
		" **********************************" +"\r\n";
		
		cadena += "PRINT" +"\r\n";
		
		posicionY += 30 + 30; 
		cadena = "! 0 200 200 "+ (posicionY) + " 1"+ "\r\n"+
		"ENCODING UTF-8"+ "\r\n" + cadena;
		
		// Logs the whole label text before returning it.
		Log.e("ImpresoraZebra2", "-----> " +cadena);
		return cadena;
	}

    /*
     * Builds the printable text of the general cash-register closing report: the header,
     * sales, inventory, collections, expenses and totals.
     */
    private String getCorteCajaGeneral(Date date){
        // Starts at 40 like the other withPrint builders.
        withPrint = 40;

        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // A null date means today; the formatted SQL date is matched with LIKE 'date %' against
        // stored timestamps.
        Date date1 = ( date == null ) ? new Date() : date;
        DatosSesion appSesion = (DatosSesion)parent_activity.getApplicationContext();
        String dates = DateManage.formatDateToSQL(date1);
        if( appSesion == null ){
            DatosSesionBO appSesionBO = new DatosSesionBO(parent_activity ,null);
            appSesionBO.loadPreferences();
            appSesion = appSesionBO.getAppSesion();
        }

        WsItemSucursal empresa = appSesion.getDatosEmpresa();
        EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity,appSesion.getIdEmpleado()).getEmpleadoMovil();

        PedidoProductoMovilDaoImpl ppmd = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> lpmd = new ArrayList<>();

        CobranzaAbonoMovilDaoImpl cobranzas = new CobranzaAbonoMovilDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedidos = new PedidoMovilDaoImpl(parent_activity);
        List<PedidoMovil> pmov = new ArrayList<>();

        // CABECERA
        String tipo = "";
        // Title drawn at y 40 in size 2 before any separator.
        tipo = TextPrinterZebraV2.addTextCenter("Corte de Caja General".toUpperCase(),
                TextPrinterZebraV2.TYPE_FONT_0,
                TextPrinterZebraV2.SIZE_FONT_2,
                withPrint);
        withPrint+= 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextCenter(empresa.getRazonSocial().toUpperCase(), withPrint);
        }

        if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextCenter(empresa.getNombreComercial().toUpperCase(), withPrint);
        }
        withPrint+= 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint+= 30;
        String vendedor = "";
        vendedor = empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null
                ? empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno() : "";
        // The two increments around this point leave a blank row above the seller row.
        withPrint+= 30;
        tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: "+vendedor.toUpperCase()+"\n",
                31,
                ' ', 2), withPrint);
        withPrint+= 30;

        tipo += TextPrinterZebraV2.addTextLeft("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(date1), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextLeft("Fecha imp: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date()), withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextLeft("  ARTICULO            IMPORTE", withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        String query;
        // Number of concepts carrying a commission; when positive, commissions come from each
        // concept, otherwise from the employee's percentage over sales.
        int cantidadComisiones = new ConceptoMovilDaoImpl(parent_activity).getCountComisiones();
        double comisionEmpleado = appSesion.getPorcentajeComisionEmpleado();
        // Default window: orders not in status 3 whose date starts with the report day.
        query = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+ dates+" %'";

        //filtro por si se registra hora de inicio para el corte general
        int horaInicioCorte = new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();
        // With a start hour configured the window becomes a shift from getFechaInicio to
        // getFechaHasta, which follow the current clock rather than the date argument. With hour 6
        // at 03:00 it runs from yesterday 06:00:00 to today 05:59:59.
        if(horaInicioCorte>0)
            query = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicioCorte)) + "' AND '"+ DateManage.dateToSQLDateTime(getFechaHasta(horaInicioCorte)) +"')";

        try {
            // Products of those orders grouped per server concept, summing quantity, subtotal and
            // offer quantity; bulk rows (cantidad_peso not 0) are left out. A failed query is
            // logged and the list stays empty.
            lpmd = ppmd.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + query + ") AND cantidad_peso=0 GROUP BY id_server_concepto");
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }
        double comisioncito=0;
        double sumaMontoVentaProdcuto =0;
        double stock = 0;
        double precioCompra=0;
        double sumaPrecioCompra=0;
        double montoComision = 0;
        double porcComision = 0;
        String cveDesc = "";

        // Each grouped concept yields a description row and a quantity and subtotal row, and feeds
        // the sales, cost and commission sums.
        for (PedidoProductoMovil ppm: lpmd) {
            cveDesc = "";
            ConceptoMovil cm = new ConceptoMovilBO(parent_activity).findByServerConcepto(ppm.getIdServerConcepto());
            double cantidadVendida =0;
            //SE OBTIENE LOS DETALLES DE CADA UNO DE LOS PRODUCTOS DE LA TABLA
            try {
                // Quantity sold counts pieces when a row has them, otherwise its quantity: rows
                // with quantity 3 and pieces 0 plus quantity 1 and pieces 12 give 15.
                for (PedidoProductoMovil ppm2 : ppmd.findByDynamicWhere(" id_server_concepto = " + ppm.getIdServerConcepto() + " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE " + query + ") AND cantidad_peso=0 ")) {
                    cantidadVendida += ppm2.getPieza() > 0 ? ppm2.getPieza() : ppm2.getCantidad();
                }
            } catch (Exception e) {
            }

            // Cost is purchase price times the grouped quantity; a missing concept adds no cost
            // and zero commission.
            if(cm!=null) {
                stock = cm.getStock();
                precioCompra = cm.getPrecioCompra();
                sumaPrecioCompra += precioCompra * ppm.getCantidad();
                montoComision = cm.getMontoComision();
                porcComision = cm.getPorcentajeComision();
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1)
                    cveDesc += "" + StringManage.getValidString( cm.getClave() );
            } else {
                montoComision = 0;
                porcComision = 0;
            }

            sumaMontoVentaProdcuto += ppm.getSubtotal();

            try {
                    // Adds a fixed commission per unit and a percentage of the subtotal; quantity
                    // 10 at 2.00 each plus 3% of 500.00 gives 35.00. When the concept is missing
                    // the getter call throws and the catch skips that row's commission.
                    if (montoComision >= 0) {
                        Log.d("ATENCION", "monto comision, " + ppm.getDescripcion() + " producto cantidad " + cantidadVendida + " monto comision " + cm.getMontoComision());
                        comisioncito += (ppm.getCantidad() * cm.getMontoComision());
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + comisioncito);
                    }
                    if (porcComision >= 0) {
                        Log.d("ATENCION", "porcentaje comision, " + ppm.getDescripcion() + " producto subtotal " + ppm.getSubtotal() + " porcentaje comision " + cm.getPorcentajeComision());
                        comisioncito += ppm.getSubtotal() * (cm.getPorcentajeComision() / 100);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + comisioncito);
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The row label joins key and description as the permissions allow, then the rounded
            // quantity and the subtotal fill the next row.
            if (permisoAplicacionMovil.getMostrarDesProducto() == 1)
                cveDesc += " " + StringManage.getValidString(ppm.getDescripcion());
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString( StringManage.getValidString(cveDesc).toUpperCase()
                    , 32, ' ', 2 ), withPrint);

            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidadVendida))
                    , 6, ' ', 1 )+" "+
                    StringManage.getExactString( " "+  StringManage.getValidString(Converter.doubleToStringFormatMexico(ppm.getSubtotal()))
                            , 23, ' ', 1 ), withPrint);
        }
        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextCenter("INVENTARIO DESPUES DE VENTA",
                TextPrinterZebraV2.TYPE_FONT_0,
                TextPrinterZebraV2.SIZE_FONT_2,
                withPrint);
        withPrint+= 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextLeft("  ARTICULO            STOCK     ", withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        // A second pass over the same grouped products prints each concept's current stock, 0 when
        // the concept is missing.
        for (PedidoProductoMovil ppm: lpmd) {
            cveDesc = "";
            ConceptoMovil cm = new ConceptoMovilBO(parent_activity).findByServerConcepto(ppm.getIdServerConcepto());

            if(cm!=null) {
                stock = cm.getStock();
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1)
                    cveDesc += "" + StringManage.getValidString( cm.getClave() );
            } else {
                stock = 0;
            }

            if (permisoAplicacionMovil.getMostrarDesProducto() == 1)
                cveDesc += " " + StringManage.getValidString(ppm.getDescripcion());

            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString( StringManage.getValidString(cveDesc).toUpperCase()
                    , 32, ' ', 2 ), withPrint);

            withPrint+= 30;
            tipo += TextPrinterZebraV2.addTextLeft(StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock))
                    , 27, ' ', 1 ), withPrint);
        }

        // Starts empty so a failed payment query leaves the totals at zero.
        List<CobranzaAbonoMovil> lca = new ArrayList<>();

        try {
            // Payments of the day by this employee, grouped by method and status with amounts
            // summed; the shift window replaces the day match when a start hour exists.
            query = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(date1) + " %' AND id_empleado_cobro="+appSesion.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";

            //filtro por si se registra hora de inicio para el corte general
            if(horaInicioCorte>0)
                query = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicioCorte)) + "' AND '"+ DateManage.dateToSQLDateTime(getFechaHasta(horaInicioCorte)) +"') AND id_empleado_cobro="+appSesion.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";
            lca = cobranzas.findByDynamicSelect(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Accumulators: dev, card, cash and document take grouped status-1 sums, cancelados
        // collects status-2 sums, and the rest are derived below.
        double dev = 0;
        double cancelados = 0;
        double totalVentas = 0;
        double sumaTarjeta = 0;
        double sumaEfectivo = 0;
        double sumaDocumento = 0;
        double totalCobranza = 0;
        double totPedMov = 0;
        double totVtaFinal = 0;
        double sumaComision = 0;
        double totalUtilidad = 0;

        for (CobranzaAbonoMovil cam : lca) {

            // Grouping gives one row per method and status, so assigning the status-1 sum is
            // enough; status-2 rows of card, cash and document add to the cancelled total, and
            // method 10 with status 1 is the returned amount.
            switch (cam.getIdCobranzaMetodoPago()) {
                case 1:
                    //TARJETA
                    if (cam.getIdEstatus() == 1)
                        sumaTarjeta = cam.getMontoAbono();
                    if (cam.getIdEstatus() == 2)
                        cancelados   += cam.getMontoAbono();
                    break;
                case 2:
                    //EFECTIVO
                    if (cam.getIdEstatus() == 1)
                        sumaEfectivo = cam.getMontoAbono();
                    if (cam.getIdEstatus() == 2)
                        cancelados   += cam.getMontoAbono();
                    break;
                case 3:
                    //DOCUMENTO
                    if (cam.getIdEstatus() == 1)
                        sumaDocumento = cam.getMontoAbono();
                    if (cam.getIdEstatus() == 2)
                        cancelados   += cam.getMontoAbono();
                    break;
                case 10:
                    //DEVOLUCION
                    if (cam.getIdEstatus() == 1)
                        dev = cam.getMontoAbono();
                    break;
            }
            // The collected total counts active payments of every method except returns.
            if(cam.getIdCobranzaMetodoPago() != 10 && cam.getIdEstatus() == 1){
                totalCobranza += cam.getMontoAbono();
            }
        }

        // Orders in the window that are not cancelled and have neither payment nor bonus, which
        // are the sales still on credit; their totals form A CREDITO.
        for (PedidoMovil pm : pedidos.findByDynamicWhere(((horaInicioCorte>0)?" id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND (fecha_pedido BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicioCorte)) + "' AND '"+ DateManage.dateToSQLDateTime(getFechaHasta(horaInicioCorte)) +"') ":" id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(date1) + " %' "),false)) {
            totPedMov += pm.getTotal();
        }

        // Example: cash 800, card 200 and credit 300 give totVtaFinal 1300; with returns of 50,
        // totalVentas is 1250.
        totVtaFinal += totalCobranza + totPedMov;

        totalVentas  = totalCobranza + (totPedMov - dev);

        /* Sumatoria de comisiones por concepto, o porcentaje del empleado sobre el subtotal vendido */
        if (cantidadComisiones > 0 )
            sumaComision = comisioncito;
        else
            sumaComision = (comisionEmpleado/100.00)*sumaMontoVentaProdcuto;

        /* Calculo de Utilidad = Venta total - costo total - comision empleado */
        totalUtilidad = totVtaFinal - sumaPrecioCompra - sumaComision;

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        // Method totals right aligned: label fitted to 22 or 23 characters and value to 8.
        tipo += TextPrinterZebraV2.addTextRight( StringManage.getExactString(StringManage.getValidString("EFECTIVO:")
                , 23, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaEfectivo))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("TARJETA:")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaTarjeta))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("DOCUMENTO:")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaDocumento))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("A CREDITO: ")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(totPedMov))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: ")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(cancelados))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("DEVUELTO: -")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(dev))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("TOTAL:")
                , 22, ' ', 1 )+" "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(totalVentas))
                        , 8, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        // The commission row shows the per-concept sum, or the employee percentage and the
        // resulting amount.
        if (cantidadComisiones > 0 ){
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("Comision: ")
                    , 12, ' ', 1 )+" "+
                    StringManage.getExactString( "   $"+Converter.doubleToStringFormatMexico(sumaComision)
                            , 18, ' ', 1 ), withPrint);
        } else {
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("% Comision:")
                    , 12, ' ', 1 )+" "+
                    StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(comisionEmpleado))+" % => $"+Converter.doubleToStringFormatMexico(sumaComision)
                            , 18, ' ', 1 ), withPrint);
        }

        // The profit row appears only with the permission.
        if (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getUtilidadCorteCaja() == 1) {
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextRight(  StringManage.getExactString(StringManage.getValidString("UTILIDAD:")
                    , 22, ' ', 1 )+" "+
                    StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico(totalUtilidad))
                            , 8, ' ', 1 ), withPrint);
        }

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextCenter("COBRANZA",
                TextPrinterZebraV2.TYPE_FONT_0,
                TextPrinterZebraV2.SIZE_FONT_2,
                withPrint);
        String des ="";
        double TOTAL_COBRANZA = 0;
        List<CobranzaAbonoMovil> lcam = new ArrayList<>();
        // COBRANZA lists today's payments on orders dated another day, labelled 1 TDC, 2 EFECTIVO,
        // 3 DOCUMENTO, 7 RECOMPENSA, 10 DEVOLUCION and blank otherwise; this query always uses the
        // calendar day, even with a shift start hour.
        lcam = cobranzas.findByDynamicSelect("SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \""
                +DateManage.formatDateToSQL(date1)+"%\" AND fecha_abono LIKE \""+DateManage.formatDateToSQL(date1)+"%\"");
        for (CobranzaAbonoMovil cm: lcam ) {
            switch (cm.getIdCobranzaMetodoPago()){
                case 1:
                    des = "TDC";
                    break;
                case 2:
                    des = "EFECTIVO";
                    break;
                case 3:
                    des = "DOCUMENTO";
                    break;
                case 7:
                    des = "RECOMPENSA";
                    break;
                case 10:
                    des = "DEVOLUCION";
                    break;
                default:
                    des = "";
                    break;
            }
            // Every listed payment, whatever its method, adds to TOTAL_COBRANZA.
            TOTAL_COBRANZA += cm.getMontoAbono();
            withPrint += 30;
            tipo += TextPrinterZebraV2.addTextLeft( StringManage.getExactString(des
                            , 10, ' ', 1 )+" "+
                            StringManage.getExactString( " "+StringManage.getValidString("$"+Converter.doubleToStringFormatMexico(cm.getMontoAbono()))
                                    , 20, ' ', 1 ), withPrint);
        }

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextCenter("GASTOS",
                TextPrinterZebraV2.TYPE_FONT_0,
                TextPrinterZebraV2.SIZE_FONT_2,
                withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextLeft( StringManage.getExactString( "CONCEPTO", 15, ' ', 2 )+" "+
                StringManage.getExactString( "MONTO", 15, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        double sumaGastos = 0.0;
        List<GastoMovil> gastos = new ArrayList<>();
        // Expenses with positive amount, active and validated, matched on the day or on the shift
        // window.
        String qw=" monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+DateManage.formatDateToSQL(date1)+"%'";
        if(horaInicioCorte>0){
            qw=" monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicioCorte)) + "' AND '"+ DateManage.dateToSQLDateTime(getFechaHasta(horaInicioCorte)) +"')";
        }
        try{
            gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(qw);
        }catch (Exception e){
            e.printStackTrace();
        }


        // Each expense row prints the concept name from GastoMovilBO and the amount with symbol;
        // the sum feeds the expense total.
        if(gastos.size()>0){
            for (GastoMovil gm: gastos ) {
                sumaGastos += gm.getMonto();
                withPrint += 30;
                tipo += TextPrinterZebraV2.addTextLeft( StringManage.getExactString( new GastoMovilBO(parent_activity).getNombreConceptoById(gm.getIdConcepto()), 15, ' ', 2 )+" "+
                        StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gm.getMonto()), 15, ' ', 1 ), withPrint);
            }
        }
        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight( "TOTAL DE GASTOS "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(sumaGastos), 15, ' ', 1 ), withPrint);

        withPrint += 30;
        // Sales total minus collections on older orders; with 1250 in sales and 200 of such
        // collections it prints 1050.
        tipo += TextPrinterZebraV2.addTextRight( "TOTAL EN VENTAS "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalVentas - TOTAL_COBRANZA), 15, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.addTextRight( "TOTAL COBRANZAS "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(TOTAL_COBRANZA), 15, ' ', 1 ), withPrint);

        withPrint += 30;
        tipo += TextPrinterZebraV2.createLineSeparator2(withPrint);

        withPrint += 30;
        // The grand total is sales minus expenses, e.g. 1250 - 100 = 1150.
        tipo += TextPrinterZebraV2.addTextRight( "GRAN TOTAL "+
                StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalVentas - sumaGastos), 5, ' ', 1 ), withPrint);

        tipo += "PRINT\r\n";
        // Header with height last row + 60 and one copy, prepended to the body.
        String detalleImpresion = "! 0 200 200 "+(withPrint+60)+" 1\r\nENCODING UTF-8\r\n"+tipo;

        return detalleImpresion;
    }

    /**
     * Report of today's products grouped per server concept, each with its description and the
     * cantidad_peso column in Kg, under the title "ARTICULOS MERMA DEL DIA". It uses withPrint
     * from 40 and fills the height placeholder <FLAG> of the header template at the end.
     */
    private String getReporteGranel() {
        Date hoy = new Date();

        PermisoAplicacionMovilBO paBO = new PermisoAplicacionMovilBO(parent_activity);
        paBO.getPermisosAplicacion();
        withPrint = 40;

        DatosSesion appSesion = (DatosSesion) parent_activity.getApplicationContext();

        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        WsItemSucursal datosEmpresa = appSesion.getDatosEmpresa();

        String mensaje = "" + TextPrinterZebraV2.createLineSeparator1(withPrint);
        if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint += 30;
            mensaje += TextPrinterZebraV2.addTextCenter(datosEmpresa.getRazonSocial().toUpperCase(), withPrint);
        }
        if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            withPrint += 30;
            mensaje += TextPrinterZebraV2.addTextCenter(datosEmpresa.getNombreComercial().toUpperCase(), withPrint);
        }
        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextCenter("ARTICULOS MERMA DEL DIA".toUpperCase(), withPrint);
        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);

        EmpleadoMovilBO emBO = new EmpleadoMovilBO(parent_activity, appSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = emBO.getEmpleadoMovil();
        String id_vendedor = "";

        if (empleadoMovil != null
                && empleadoMovil.getNombre() != null
                && empleadoMovil.getApellidoPaterno() != null
                && empleadoMovil.getApellidoMaterno() != null) {
            id_vendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno()
                    + " " + empleadoMovil.getApellidoMaterno();
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: " + id_vendedor.toUpperCase(), 31, ' ', 2), withPrint);

        List<PedidoProductoMovil> listPedProd = new ArrayList<PedidoProductoMovil>();
        PedidoProductoMovilDaoImpl ppDao = new PedidoProductoMovilDaoImpl(parent_activity);

        // Orders not in status 3 whose date starts with today; unlike the cash cut this query
        // keeps bulk rows.
        String where = "id_movil_pedido>0" +
                " \t" +
                "AND " +
                "id_estatus_pedido" + "!= 3" +
                " " +
                "AND " +
                "fecha_pedido" +
                " LIKE '" +
                DateManage.formatDateToSQL(hoy)
                + " %'";
        // Products of today's orders, summed per server concept
        String sql = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad" +
                ", identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus" +
                ", cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado" +
                ", cantidad_recompensa, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado" +
                ", lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                " FROM " + "pedido_producto_movil" +
                " " +
                " WHERE " + "id_movil_pedido" + " IN ( " +
                "\t\t" +
                "SELECT " + "id_movil_pedido" + " " +
                "FROM " + "pedido_movil" + " WHERE " + where + ")" +
                " GROUP BY " + "id_server_concepto";

        try {
            listPedProd = ppDao.findByDynamicSelect(sql);
        } catch (Exception e) {
            Log.d(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextCenter("ARTICULO                CANTIDAD", withPrint);
        //Imprimiendo el listado de Articulos
        if (listPedProd.size() > 0) {
            for (PedidoProductoMovil mp : listPedProd) {
                // Description fitted to 20 characters and the rounded weight with " Kg." fitted to
                // 10, centered as one row.
                String nombre_articulo = StringManage.getExactString(StringManage.getValidString(mp.getDescripcion()).toUpperCase(), 20, ' ', 2)
                        + " "
                        + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(mp.getCantidadPeso()) + " Kg.", 10, ' ', 1);
                withPrint += 30;
                mensaje += TextPrinterZebraV2.addTextCenter(nombre_articulo,
                        withPrint);
            }
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);
        mensaje += "PRINT\r\n";
        String TEMPLATE_TICKET =
                "! 0 200 200 <FLAG> 1\r\n" +
                        "ENCODING UTF-8" + "\r\n";

        // The placeholder is replaced with the last row + 60 before the body is appended.
        TEMPLATE_TICKET = TEMPLATE_TICKET.replace("<FLAG>", String.valueOf(withPrint + 60));
        TEMPLATE_TICKET += mensaje;
        return TEMPLATE_TICKET;
    }

    /**
     * Today's returns with a non-sellable quantity, one row each with the concept description and
     * that quantity; a failed query is logged and shown in a toast, and an empty list prints only
     * the headers.
     */
    private String getReporteMerma() {
        Date hoy = new Date();

        PermisoAplicacionMovilBO paBO = new PermisoAplicacionMovilBO(parent_activity);
        paBO.getPermisosAplicacion();
        withPrint = 40;

        DatosSesion appSesion = (DatosSesion) parent_activity.getApplicationContext();

        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity, null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        WsItemSucursal datosEmpresa = appSesion.getDatosEmpresa();

        String mensaje = "" + TextPrinterZebraV2.createLineSeparator1(withPrint);
        if (appSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint += 30;
            mensaje += TextPrinterZebraV2.addTextCenter(datosEmpresa.getRazonSocial().toUpperCase(), withPrint);
        }
        if (appSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            withPrint += 30;
            mensaje += TextPrinterZebraV2.addTextCenter(datosEmpresa.getNombreComercial().toUpperCase(), withPrint);
        }
        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextCenter("ARTICULOS MERMA DEL DIA".toUpperCase(), withPrint);
        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);

        EmpleadoMovilBO emBO = new EmpleadoMovilBO(parent_activity, appSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = emBO.getEmpleadoMovil();
        String id_vendedor = "";

        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null
                    && empleadoMovil.getApellidoPaterno() != null
                    && empleadoMovil.getApellidoMaterno() != null) {
                id_vendedor = empleadoMovil.getNombre()
                        + " " + empleadoMovil.getApellidoPaterno()
                        + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: " + id_vendedor.toUpperCase(), 31, ' ', 2), withPrint);

        DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(parent_activity);
        List<DevolucionMovil> listDevolucionesMovil = new ArrayList<>();

        String where = "id_movil_devolucion" + ">0 " +
                " AND " +
                "fecha_devolucion" +
                " LIKE '" +
                DateManage.formatDateToSQL(hoy)
                + " %'";

        try {
            // Only returns with a positive no_apto_venta are kept.
            listDevolucionesMovil = devolucionMovilDao.findByWhere(where + " AND " + "no_apto_venta" + ">0 ");
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.addTextCenter("ARTICULO            CANTIDAD", withPrint);

        // Imprimiendo listado
        ConceptoMovilBO cBO = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        for (DevolucionMovil devolucionMovil : listDevolucionesMovil) {
            withPrint += 30;
            // The description comes from the concept found by the return's concept id, read
            // without a null check.
            String nombre_articulo =
                    StringManage.getExactString(StringManage.getValidString(cBO.findByServerConcepto(devolucionMovil.getIdConcepto()).getDescripcion()).toUpperCase(), 20, ' ', 2) + " " +
                            StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()), 6, ' ', 1);
            mensaje += TextPrinterZebraV2.addTextCenter(nombre_articulo,
                    withPrint);
        }

        withPrint += 30;
        mensaje += TextPrinterZebraV2.createLineSeparator1(withPrint);
        mensaje += "PRINT\r\n";
        String TEMPLATE_TICKET =
                "! 0 200 200 <FLAG> 1\r\n" +
                        "ENCODING UTF-8" + "\r\n";

        TEMPLATE_TICKET = TEMPLATE_TICKET.replace("<FLAG>", String.valueOf(withPrint + 60));
        TEMPLATE_TICKET += mensaje;
        return TEMPLATE_TICKET;
    }
	/**
	 * Inventory cut since the initial inventory: for each initial item, sales, deliveries and
	 * returns since its date give a fit-for-sale and a final stock, followed by a MERMA list of
	 * non-sellable returns and the totals. All queries share fechaInvIn as their lower bound.
	 */
	private String getCorteInventario(){
		
	//empresa
		PermisoAplicacionMovilBO permisos = new PermisoAplicacionMovilBO(parent_activity);
		permisos.getPermisosAplicacion();
		
		withPrint=40;
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		if(datosSesion== null){
			DatosSesionBO datosSesionBO= new DatosSesionBO(parent_activity, null);
			datosSesionBO.loadPreferences();
			datosSesion=datosSesionBO.getAppSesion();
		}
		WsItemSucursal empresa = datosSesion.getDatosEmpresa();
        String data = "";
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
        	withPrint+=30;
        	data += TextPrinterZebraV2.addTextCenter(empresa.getRazonSocial().toUpperCase(), withPrint);
        } 
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
        	withPrint+=30;
        	data += TextPrinterZebraV2.addTextCenter(empresa.getNombreComercial().toUpperCase(), withPrint);
        } 
        
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextCenter("Corte inventario".toUpperCase(), withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        
        EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        String nombreVendedor="";
        
        if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)
        nombreVendedor = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
        
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase(), 31, ' ', 2),withPrint);
        
       
        try{
			InventarioInicialMovilDaoImpl inventarioInicialMovilDao= new InventarioInicialMovilDaoImpl(parent_activity);
			List<InventarioInicialVendedorMovil> lista = inventarioInicialMovilDao.findAll();
			// The inventory date comes from the first row; errors are printed and the row is left
			// out.
			if(lista.size()>0){
				withPrint+=30;
		        data += TextPrinterZebraV2.addTextLeft("Fecha inv.: "+DateManage.dateTimeToHumanReadableString(lista.get(0).getFechaRegistro()), withPrint);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        
       
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()), withPrint);
        
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft("ARTICULO", withPrint);
        withPrint+=30;
        // Column header: initial, outflow, sold, fit-for-sale and final inventory, each 6 or 7
        // wide.
        data += TextPrinterZebraV2.addTextLeft(
        		StringManage.getExactString("Inv In", 6, ' ', 2)+"   "+
        		StringManage.getExactString("Ent.", 6, ' ', 2)+"   "+
        		StringManage.getExactString("Ven.", 6, ' ', 2)+"   "+
        		StringManage.getExactString("Inv Ap", 6, ' ', 2)+"   "+
        		StringManage.getExactString("Inv Fin", 7, ' ', 2),withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        
        double totalProductosVendidos=0;
        double totalVendido=0;
        InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl= new InventarioInicialMovilDaoImpl(parent_activity);
        List<InventarioInicialVendedorMovil> listaInvInicial = inventarioInicialMovilDaoImpl.findAll();
        // The per-product section is skipped when there is no initial inventory, leaving
        // fechaInvIn unchanged for the MERMA query.
        if(listaInvInicial.size()>0){
        	fechaInvIn = listaInvInicial.get(0).getFechaRegistro();
        	List<PedidoProductoMovil> listaPedidosProductosMovil= new ArrayList<>();
        	String cadenaConsulta="";
        	try {    		
    			PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
    			// Sales since the inventory date: orders in status 2 with original status 2, or in
    			// status 4; non-return rows grouped per concept.
    			cadenaConsulta="SELECT "+
    					" id_movil_pedido,"+
    					" id_movil_concepto,"+
    					" id_server_concepto,"+
    					" nuevo,"+
    					" modificado,"+
    					" descripcion,"+
    					" unidad,"+
    					" identificacion,"+
    					" SUM(cantidad) as 'cantidad',"+
    					" precio_unitario,"+
    					" descuento_porcentaje,"+
    					" descuento_monto,"+
    					" SUM(subtotal) as 'subtotal',"+
    					" estatus,"+
    					" cantidad_entregada,"+
    					" fecha_entrega,"+
    					" cantidad_peso,"+
    					" cantidad_entregada_peso,"+
    					" id_inventario,is_devolucion,condicion_devolucion,"+
    					"cantidad_recompensa,"+
    					" monto_comision_empleado,"+
    					" es_oferta,"+
    					" SUM(cantidad_oferta) as cantidad_oferta,"+
    			        " cantidad_a_entregar,"+
    			        " id_ped_prod_server,"+
    			        " id_ped_prod_movil,"+
    			        " tipo,"+
    			        " pieza,"+
    			        " afecta_inventario,"+
    			        " monto_descontado_pre_esp,"+
    			        " costo_real,"+
    			        " precio_aplicado, lectura_inicial, lectura_final"+
    			        " ,pronto_pago, porcentaje_pronto_pago "+
    			        " FROM pedido_producto_movil "+
    			        " WHERE id_movil_pedido IN ( "+
    					"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+
						"fecha_pedido >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' "+
    					") AND is_devolucion=0 GROUP BY id_server_concepto";
    			
    			listaPedidosProductosMovil = pedidoProductoDao.findByDynamicSelect(cadenaConsulta);
    			
        	}catch(Exception eo){
    			eo.printStackTrace();
    		}
        	
        	for (InventarioInicialVendedorMovil inventarioInicialMovil: listaInvInicial) {
        		ConceptoMovilBO conceptoMovilBO= new ConceptoMovilBO(parent_activity);
        		// Concepts not found by server id are skipped entirely, including their returns
        		// and sales.
        		ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(inventarioInicialMovil.getIdConcepto());
        		if(conceptoMovil!=null){
		        	String concepto ="";
		        	concepto+=StringManage.getValidString(conceptoMovil.getClave());
		        	concepto+=" "+StringManage.getValidString(conceptoMovil.getDescripcion());
		        	withPrint+=30;
			        data += TextPrinterZebraV2.addTextLeft(StringManage.getExactString(concepto, 31, ' ', 2),withPrint);
			        //devoluciones
			        double tipo1Nuevo=0;
			        double tipo1Total=0;
			        double tipo2Entregado=0;
			        double tipo2NuevoConcepto=0;
			        double cantidadDevueltaTotal=0;
			        double noAptoIgual=0;
			        // Returns since the inventory date where this concept is the returned one or
			        // the one handed over in exchange.
			        String cadenaDev=" (id_movil_concepto= "+conceptoMovil.getIdConcepto()+" or id_concepto_entregado="+conceptoMovil.getIdMovilConcepto()+") and " +
							"fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
							
			        
			        DevolucionMovilDaoImpl devolucionMovilDao= new DevolucionMovilDaoImpl(parent_activity);
        			List<DevolucionMovil> listaDev = devolucionMovilDao.findByWhere(cadenaDev);
        			if(listaDev.size()>0){
				        for (DevolucionMovil devolucionMovil : listaDev) {
				        	if(devolucionMovil!=null){
				        		Log.d(":::::::::", "d "+devolucionMovil.getIdConcepto()+" i "+inventarioInicialMovil.getIdConcepto());
				        		if(inventarioInicialMovil.getIdConcepto() == devolucionMovil.getIdConcepto()){
				        			 // Non-sellable quantities of this concept, later subtracted
				        			 // from the final stock for the fit-for-sale column.
				        			 noAptoIgual += devolucionMovil.getNoApto();
				        		}
					        	//tipo2: cambio
					        	if(devolucionMovil.getIdTipoDevolucion()==2){
					        		//igual entregado
					        		if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
					        			//igual concepto
					        			if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
					        				if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
					        					devolucionMovil.getCantidadDevuelta();
					        				}
					        				ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
					        				// Type 2 exchanges handing over this concept: when the
					        				// handed-over concept equals the returned one, apto
					        				// plus no apto go to tipo2Entregado and the returned
					        				// quantity counts as outflow; otherwise the returned
					        				// concept adds to tipo2NuevoConcepto and the
					        				// handed-over one to the outflow.
					        				ConceptoMovil conceptoRemDev=conceptoMovilDaoImpl.findByPrimaryKey(devolucionMovil.getIdConceptoEntregado());
					        				//igual concepto
						        			if(devolucionMovil.getIdConcepto()==conceptoRemDev.getIdConcepto()){
									        	tipo2Entregado+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
								        		double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
								        		cantidadDevueltaTotal+=cantidadDevuelta;
							        		} else {
							        			if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
									        		tipo2NuevoConcepto+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
							        			}
							        			if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
										        	double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
										        	cantidadDevueltaTotal+=cantidadDevuelta;
							        			}
							        		}
							        	} else {
							        		if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
									        	tipo2NuevoConcepto+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
							        		}
							        		if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
							        			double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
							        			cantidadDevueltaTotal+=cantidadDevuelta;
							        		}
							        	}
					        		} else {
					        			//igual concepto
					        			if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
									        tipo2NuevoConcepto+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
								        }
					        			if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
					        				double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
						        			cantidadDevueltaTotal+=cantidadDevuelta;
							        	}
					        		}
					        	} else if(devolucionMovil.getIdTipoDevolucion()==1){
					        		//igual concepto
	        	        			if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
	        	        				// Type 1 plain returns of this concept add apto plus no
	        	        				// apto to both tipo1Total and tipo1Nuevo.
	        	        				tipo1Total+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
	        	        				tipo1Nuevo+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
	        	        			}
					        	}
					        	if(devolucionMovil.getIdConceptoEntregado()==inventarioInicialMovil.getIdConcepto()){
					        		double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
					        	}
				        	}//fin del if dev exist
		        		}	        			
					}
			        //fin dev
			        //ventas
			        double cantidadVendida=0;
			        for (PedidoProductoMovil pedidoProductoMovil : listaPedidosProductosMovil) {
			        	Log.d(":::::::::::", "vend "+pedidoProductoMovil.getIdServerConcepto()+" act "+inventarioInicialMovil.getIdConcepto());
			        	// Sold quantity from the grouped sales row: full quantity for status 2,
			        	// delivered quantity for status 4; the order is loaded by primary key to
			        	// tell them apart.
			        	if(pedidoProductoMovil.getIdServerConcepto() == inventarioInicialMovil.getIdConcepto()){
			        		PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(parent_activity);
			        		PedidoMovil pedidoMovil = pedidoMovilDaoImpl.findByPrimaryKey(pedidoProductoMovil.getIdMovilPedido());
			        		Log.d(":::::::::::", "cantidad "+pedidoProductoMovil.getCantidad()+" entregada "+pedidoProductoMovil.getCantidadEntregada());
			        		if(pedidoMovil.getIdEstatusPedido()==2){
			        			cantidadVendida = pedidoProductoMovil.getCantidad();
			        		} else if(pedidoMovil.getIdEstatusPedido()==4){
			        			cantidadVendida = pedidoProductoMovil.getCantidadEntregada();
			        		} 
			        		
			        	}
			        }
			        //fin ventas
			        Log.d(":::::::", "Aquui");
			        
			      //entrega
			        double entregadasCantidad=0;
			        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);
					// Deliveries since the inventory date for this concept; only rows with status
					// 1 on orders in status 2 add their delivered quantity.
					String cadena="select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="+inventarioInicialMovil.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"';";
					List<PedidoProductoMovil> listaDevPorIdInv=pedidoProductoMovilDaoImpl.findByDynamicSelect(cadena);
					
					
					
		        	for (PedidoProductoMovil lista : listaDevPorIdInv) {
		        		if(lista.getEstatus()==1){
		        			PedidoMovilDaoImpl pedidoMovilDao= new PedidoMovilDaoImpl(parent_activity);
		        			PedidoMovil pedidoMovil= pedidoMovilDao.findByPrimaryKey(lista.getIdMovilPedido());
		        			if(pedidoMovil.getIdEstatusPedido()==2)
		        				entregadasCantidad = entregadasCantidad + lista.getCantidadEntregada();
	        			}
		        	}
					
					
			        //fin
			        Log.d(":::::::::::", " vendido: "+cantidadVendida+" total regresado "+cantidadDevueltaTotal);
			        double cantidadVendidaYDevuelta = cantidadDevueltaTotal + cantidadVendida;
			        // Final stock = initial - (sold + handed out in exchange) - delivered + type-1
			        // returns + same-product exchanges + different-product exchanges. With 50
			        // initial, 10 sold, 2 handed out, 3 delivered, 4 returned and 2 exchanged for
			        // the same product: 50 - 12 - 3 + 4 + 2 = 41; with 1 non-sellable the fit
			        // column shows 40.
			        double invFinal=	//inicial
		        						( inventarioInicialMovil.getCantidad() - 
			        					//venta y devoluciones
			        					cantidadVendidaYDevuelta ) - 
			        					//entrega
			        					entregadasCantidad
			        					+ tipo1Nuevo
			        					+ tipo2Entregado
			        					+ tipo2NuevoConcepto
			        					;
		        	
			        withPrint+=30;
        			// The Ent. column shows sold plus handed out plus delivered, 15 in that
        			// example.
        			data += TextPrinterZebraV2.addTextLeft(
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico(inventarioInicialMovil.getCantidad()), 6, ' ', 2)+"   "+
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico((cantidadVendidaYDevuelta+entregadasCantidad)), 6, ' ', 2)+"   "+
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadVendida), 6, ' ', 2)+"   "+
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal-noAptoIgual), 6, ' ', 2)+"   "+
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal), 6, ' ', 2),withPrint);
	        		withPrint+=30;
	        		// Second row per product: returns, same-product exchanges and
	        		// different-product exchanges.
	        		data += TextPrinterZebraV2.addTextLeft(
												StringManage.getExactString("Dev", 8, ' ', 2)+"   "+
												StringManage.getExactString("Camb M", 7, ' ', 2)+"   "+
												StringManage.getExactString("Camb Dif", 8, ' ', 2),withPrint);
	        		withPrint+=30;
	        		data += TextPrinterZebraV2.addTextLeft(
	        							StringManage.getExactString(Converter.doubleToStringFormatMexico(tipo1Total), 8, ' ', 2)+"   "+
	        							StringManage.getExactString(Converter.doubleToStringFormatMexico(tipo2Entregado), 7, ' ', 2)+"   "+
										StringManage.getExactString(Converter.doubleToStringFormatMexico(tipo2NuevoConcepto), 8, ' ', 2),withPrint);
	        		 totalProductosVendidos+=cantidadVendida;
	  	        	 // The sold value uses the concept's list price, not the prices on the orders.
	  	        	 totalVendido+=cantidadVendida*conceptoMovil.getPrecio(); 
	  	        	 withPrint+=30;
	        		data += TextPrinterZebraV2.addTextCenter("------------", withPrint);
			       
			        
        		}//concepto exist
			}
        }

        /*
         *  ---------- INICIA MERMA ----------
         */
        
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextCenter("MERMA", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft("ARTICULO", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft("Cantidad     Precio     Total", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        
        double totalMerma=0;
        double totalImporteMerma=0;
        
        List<DevolucionMovil> listaDevolucionMovil= new ArrayList<>();
        // MERMA lists every return since the inventory date with a non-sellable quantity, with
        // quantity, price and their product, e.g. 3 at 12.50 gives 37.50.
        String cadenaDev=" no_apto_venta > 0 and "
						+"fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
			        
        DevolucionMovilDaoImpl devolucionMovilDao= new DevolucionMovilDaoImpl(parent_activity);
        listaDevolucionMovil = devolucionMovilDao.findByWhere(cadenaDev);
		        
			if(listaDevolucionMovil.size()>0){
		        DevolucionMovil devolucionMovil;
				for (int i = 0; i < listaDevolucionMovil.size(); i++) {
					devolucionMovil =listaDevolucionMovil.get(i);
					if(devolucionMovil!=null){
						 ConceptoMovilBO conceptoMovilBO= new ConceptoMovilBO(parent_activity);
						 // The concept lookup result is read without a null check.
						 ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto());
						String merma ="";
			        	merma+=StringManage.getValidString(conceptoMovil.getClave());
			        	merma+=" "+StringManage.getValidString(conceptoMovil.getDescripcion());
			        	withPrint+=30;
			        	
			        	
			        	data += TextPrinterZebraV2.addTextLeft(StringManage.getExactString(merma, 31, ' ', 2),withPrint);
			        	
			        	totalMerma+=devolucionMovil.getNoApto();
			        	totalImporteMerma+=((devolucionMovil.getNoApto())*conceptoMovil.getPrecio());
			        	
			        	withPrint+=30;
			        	data += TextPrinterZebraV2.addTextLeft(
									        		StringManage.getExactString(Converter.doubleToStringFormatMexico(devolucionMovil.getNoApto()), 10, ' ', 2)+"   "+
									        		StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoMovil.getPrecio()), 10, ' ', 2)+"   "+
									        		StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico((devolucionMovil.getNoApto()*conceptoMovil.getPrecio())), 10, ' ', 2),withPrint);
					}
				}
        	}
        
        
        /*
         *  ---------- FIN MERMA ----------
         */
        
        /*
         *  ---------- INICIA TOTALES ----------
         */
        
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextCenter("TOTALES", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        // Totals are printed through doubleToStringFormatMexicoRound.
        data += TextPrinterZebraV2.addTextRight("Productos vendidos: "+Converter.doubleToStringFormatMexicoRound(totalProductosVendidos)+" ", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextRight("Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(totalVendido)+" ", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextRight("Productos merma: "+Converter.doubleToStringFormatMexicoRound(totalMerma)+" ", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextRight("Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(totalImporteMerma)+" ", withPrint);
        
        /*
         *  ---------- FIN TOTALES ----------
         */
        
        data += "PRINT\r\n";
		
        // Header with height last row + 60 and one copy.
        String dataLabel = "! 0 200 200 "+(withPrint+60)+" 1\r\nENCODING UTF-8\r\n" + data;
        
        return dataLabel;
	}

    /**
     * Initial inventory sheet: banner, seller, inventory date, one row per initial-inventory item
     * with key, name and quantity, then a signature line and an acceptance text. It uses withPrint
     * from 40 and 25-dot product rows.
     */
    private String getInventarioInicial() {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        permisoAplicacionMovilBO.getPermisosAplicacion();
        DatosSesion Session = (DatosSesion) parent_activity.getApplicationContext();

        if(Session == null){
            DatosSesionBO datosSessionBo=new DatosSesionBO(parent_activity,null);
            datosSessionBo.loadPreferences();
            Session=datosSessionBo.getAppSesion();
        }

        WsItemSucursal datosEmpresa = Session.getDatosEmpresa();

        withPrint = 40;

        String text = "";
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator1(withPrint);
        if (Session.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextCenter(datosEmpresa.getRazonSocial().toUpperCase(), withPrint);
        }
        if (Session.getDatosEmpresa().isPrintNombreComercial() == 1) {

            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextCenter(datosEmpresa.getNombreComercial().toUpperCase(), withPrint);
        }
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextCenter("Inventario inicial".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator1(withPrint);

        String empleado = "";

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, Session.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                empleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: " + empleado.toUpperCase(), 31, ' ', 2), withPrint);

        try {
            InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(parent_activity);
            List<InventarioInicialVendedorMovil> listaInicial = inventarioInicialMovilDaoImpl.findAll();
            if (listaInicial.size() > 0) {
                withPrint += 30;
                // The inventory date comes from the first stored row.
                text = text + TextPrinterZebraV2.addTextLeft("Fecha inv: " + DateManage.dateTimeToHumanReadableString(listaInicial.get(0).getFechaRegistro()), withPrint);
            }

        } catch (Exception ee) {
            ee.printStackTrace();
        }

        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()), withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Articulo                Cantidad", withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);

        List<ConceptoMovil> listaConceptos = new ArrayList<>();
        try {
            listaConceptos = new ConceptoMovilDaoImpl(parent_activity).findByDynamicWhere(" stock>0 ");
            List<InventarioInicialVendedorMovil> listaInicial = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
            if (listaInicial.size() > 0) {
                for (InventarioInicialVendedorMovil dtos : listaInicial) {
                    // Concept looked up by server id through a column prefix; a failed lookup
                    // throws before withPrint moves, so that item leaves no row.
                    ConceptoMovil dto = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKeyServer("id_server_concepto=", dtos.getIdConcepto());
                    try {

                        String nombreProducto = dto.getNombre();
                        String clavePresentacion = StringManage.getValidString(dto.getClave());
                        String nombreCompletoProd = clavePresentacion + " " + nombreProducto;
                        withPrint += 25;
                        // Name field 22 wide after a leading space, quantity 6 wide.
                        text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(" " + nombreCompletoProd, 22, ' ', 2) + " " + StringManage.getExactString(String.valueOf(dtos.getCantidad()), 6, ' ', 1), withPrint);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator1(withPrint);
        // Ninety dots for the signature above the line.
        withPrint += 90;
        text = text + TextPrinterZebraV2.addTextCenter("__________________________", withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextCenter("Firma cliente", withPrint);

        String legal = "Por medio de este comprobante acepto que el listado de productos, es el que se me ha sido otorgado por la empresa para su comercializacion";
        // The 138-character legal text splits into four rows of 40, 40, 40 and 18 characters, so
        // espacios is 4 and withPrint gains 90 after the first row.
        legal = multilineString(legal, 42);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addMultilineText(legal, withPrint, 20);
        if (espacios > 0) {
            withPrint = withPrint + ((espacios - 1) * 30);
        }
        text += "PRINT\r\n";
        return "! 0 200 200 " + (withPrint + 60) + " 1\r\n"
                +"ENCODING UTF-8\r\n"
                + text;
    }

    /**
     * Cash cut by customer and product: for each customer with orders in the window, its products
     * grouped per concept with quantity, price and subtotal, a per-customer total, then a grand
     * total of quantities and amounts. A null date means today.
     */
    private String getCorteCajaClienteXProducto(Date fecha) {
        withPrint = 40;
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        permisoAplicacionMovilBO.getPermisosAplicacion();

        Date fechaActual = new Date();
        if (fecha == null) {
            fecha = fechaActual;
        }
        DatosSesion Session = (DatosSesion) parent_activity.getApplicationContext();
        if(Session == null){
            DatosSesionBO datosSessionBo=new DatosSesionBO(parent_activity,null);
            datosSessionBo.loadPreferences();
            Session=datosSessionBo.getAppSesion();
        }
        WsItemSucursal datosEmpresa = Session.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, Session.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        String text = "";
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextCenter("Corte de Caja".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextCenter("Cliente-Producto".toUpperCase(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        if (Session.getDatosEmpresa().isPrintRazonSocial() == 1) {
            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextCenter(datosEmpresa.getRazonSocial(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        }
        if (Session.getDatosEmpresa().isPrintNombreComercial() == 1) {

            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextCenter(datosEmpresa.getNombreComercial(), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);
        }
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Empleado:".toUpperCase(), withPrint);

        String empleado = "";

        empleadoMovil = new EmpleadoMovilBO(parent_activity, Session.getIdEmpleado()).getEmpleadoMovil();

        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                empleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }
        empleado = empleado.toUpperCase();
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(empleado, 31, ' ', 2), withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha), withPrint);
        withPrint += 30;
        text = text + TextPrinterZebraV2.addTextLeft("Fecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()), withPrint);

        // CLIENTES

        ClienteMovilDaoImpl clienteMovilDaoImpl = new ClienteMovilDaoImpl(parent_activity);
        List<ClienteMovil> listaClientes = new ArrayList<>();

        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> listaPedidosProductos = new ArrayList<>();
        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(parent_activity);
        int horaInicio = administracionMovilDaoImpl.getDatosAdministracion().getHoraInicio();

        // Day window by default; a configured start hour switches to the shift window, which
        // follows the current clock.
        String consultaFullDiaXProductos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";
        String consultaParcialXProductos = "";

        if (horaInicio > 0) {
            consultaParcialXProductos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";
        } else {
            consultaParcialXProductos = consultaFullDiaXProductos;
        }


        try {
            // Customers having a non-cancelled order in the window; a failure is logged and the
            // list stays empty.
            listaClientes = clienteMovilDaoImpl.findByDynamicWhere(" id_movil_cliente in ( select id_cliente from pedido_movil where " + consultaParcialXProductos + ")", false);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        ClienteBO clienteBO = new ClienteBO();
        // The generic customer from ClienteBO is appended so it gets its own section when it has
        // orders in the window.
        clienteBO.crearClienteGenerico();
        ClienteMovil clienteSct = clienteBO.getClienteSCT();
        listaClientes.add(clienteSct);

        double ctc = 0;
        double vtc = 0;
        for (ClienteMovil clienteMovil : listaClientes) {

            List<PedidoProductoMovil> listaProductos = new ArrayList<>();
            try {
                // Per-customer products grouped per concept; unlike the general cut, the offer
                // quantity is not summed here.
                String consultaGeneral="SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                        "pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + consultaParcialXProductos +
                        "\tAND id_cliente =  " + clienteMovil.getIdMovilCliente() + ")" +
                        " GROUP BY id_server_concepto";
                listaProductos = pedidoProductoMovilDaoImpl.findByDynamicSelect(consultaGeneral);

            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());

            }

            // Customers with no grouped products print nothing, not even a separator.
            if (listaProductos.size() == 0) {
                continue;
            }

            withPrint += 30;
            text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);


            String modoImpresion = "";
            int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + impresionDatosClienteTk);
            if (impresionDatosClienteTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");

                modoImpresion = StringManage.getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

                modoImpresion = StringManage.getValidString(clienteMovil.getNombreCliente());
                modoImpresion += " " + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente());
                modoImpresion += " " + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
            }

            String nombreCliente = StringManage.getValidString(clienteMovil.getNombreComercial());
            String clave = StringManage.getValidString(clienteMovil.getClave());
            String nombreCompletoCliente = clave + " " + nombreCliente;
            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextLeft("CLIENTE: " + nombreCompletoCliente.toUpperCase(), withPrint);
            withPrint += 30;
            text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
            withPrint += 30;
            text = text + TextPrinterZebraV2.addTextLeft("  ARTICULO                 IMPORTE", withPrint);
            withPrint += 30;
            text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);

            double tc = 0;
            double tt = 0;
            for (PedidoProductoMovil dto : listaProductos) {
                String cantidadFormateada = "";
                String lineaDescripcion = "";
                String preciounitario = "";
                int longitudVallida = 8;
                // The quantity is left aligned with trailing spaces to 8 characters, e.g. "2.0"
                // plus five spaces; at 8 or more characters it stays empty and the row shows only
                // the price part.
                int longitudStringActual = String.valueOf(dto.getCantidad()).length();

                // Pads the quantity with spaces up to the column width
                if (longitudStringActual < longitudVallida) {
                    cantidadFormateada = String.valueOf(dto.getCantidad());
                    int espacios = longitudVallida - longitudStringActual;
                    for (int i = 0; i < espacios; i++) {
                        cantidadFormateada = cantidadFormateada + " ";
                    }
                }


                String clavePresentacion = "";
                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(dto.getIdServerConcepto());
                clavePresentacion = StringManage.getValidString(conceptoMovil != null ? conceptoMovil.getClave() : "");
                clavePresentacion += " " + dto.getDescripcion();

                // Product rows use 25-dot steps: key and description fitted to 32, then quantity x
                // price and the subtotal.
                withPrint += 25;
                text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString(StringManage.getValidString(clavePresentacion).toUpperCase(), 32, ' ', 2), withPrint);
                withPrint += 25;
                preciounitario = StringManage.getValidString(Converter.doubleToStringFormatMexico(dto.getPrecioUnitario()));
                lineaDescripcion = cantidadFormateada + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(preciounitario, 6, ' ', 2);
                String preciosubtotal = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(dto.getSubtotal()));
                text = text + TextPrinterZebraV2.addTextLeft(lineaDescripcion + " " + StringManage.getExactString(preciosubtotal, 10, ' ', 1), withPrint);
                // tc accumulates quantities and tt amounts for this customer; vtc and ctc carry
                // them into the grand total.
                tc = tc + dto.getCantidad();
                tt = tt + dto.getSubtotal();
            }

            vtc = vtc + tc;
            ctc = ctc + tt;

            withPrint += 25;
            text = text + TextPrinterZebraV2.addTextLeft(StringManage.getExactString("TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(tc).trim(), 7, ' ', 2) + " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(tt).trim(), 8, ' ', 1), withPrint);
        }
        withPrint += 30;
        text = text + TextPrinterZebraV2.createLineSeparator2(withPrint);
        withPrint += 30;
        // Grand total in size 2: total quantity, then symbol and total amount.
        text = text + TextPrinterZebraV2.addTextRight(StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(vtc).trim(), 7, ' ', 2) + " " + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(ctc).trim(), 8, ' ', 1), TextPrinterZebraV2.TYPE_FONT_0, TextPrinterZebraV2.SIZE_FONT_2, withPrint);

        text = text + "PRINT\r\n";
        return "! 0 200 200 " + (withPrint + 60) + " 1\r\n"
                +"ENCODING UTF-8\r\n"
                + text;
    }

    /**
     * Renders the sale receipt and writes it in one call; getBytes uses the platform default
     * charset, UTF-8 on Android, matching the ENCODING line. Whatever string the builder returns,
     * including "ERROR!", is written. The finally closes the connection after success or a
     * ConnectionException.
     */
    private void sendPrintComprobanteVenta(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto, final int copias) {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getComprobanteVenta(pedidoMovilBO, cobranzaInicialDto, copias).getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            // On Bluetooth the device's friendly name is shown as a status toast, followed by a
            // further half-second pause.
            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }
        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * Same send sequence for the Honduras layout, with copias reaching the CPCL quantity.
     */
    private void sendPrintComprobanteVentaHonduras(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto, final int copias) {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getComprobanteVentaHonduras(pedidoMovilBO,cobranzaInicialDto,copias).getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }
        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * Catches any Exception, not only ConnectionException, so a query or formatting error also
     * ends in a status toast and disconnect.
     */
    private void sendReporteGranel() {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getReporteGranel().getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (Exception e) {
            e.printStackTrace();
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * Same broad catch as the bulk report.
     */
    private void sendReporteMerma() {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getReporteMerma().getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (Exception e) {
            e.printStackTrace();
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }


    /**
     * Only ConnectionException is caught here, so any other failure leaves the thread after the
     * finally has disconnected.
     */
    private void sendCorteInventario() {
        try {
            // Send the data to printer as a byte array.
            ZebraPrinterFactory.createLinkOsPrinter(this.printer);

            byte[] configLabel = getCorteInventario().getBytes();
            this.connection.write(configLabel);

            // Make sure the data got to the printer before closing the connection
            ZebraSleeper.sleep(1500);

            if (this.connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) this.connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * sends the initial inventory report to the printer
     */
    private void sendInventarioInicial(){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getInventarioInicial().getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * fechaFiltro reaches getCorteCajaGeneral, where null means today.
     */
    private void sendCorteCajaGeneral(Date fechaFiltro){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getCorteCajaGeneral(fechaFiltro).getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * print a card payment receipt
     * @param resultadoPagoDto data of GPWS Response from payment service
     * @param bancoOperacionMovilDto transaction data
     */
    private void sendPrintReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto).getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * Sends the customer-by-product cut for fechaFiltro, where null means today.
     */
    private void sendCorteCajaClienteXProducto(Date fechaFiltro){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getCorteCajaClienteXProducto(fechaFiltro).getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * An invalid list or customer makes the builder return an empty string, so an empty byte array
     * is written.
     */
    private void sendPrintComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO){
        try {
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            byte[] configLabel = getComprobanteCobranzaGlobal(cobranzas, clienteBO).getBytes();

            connection.write(configLabel);

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * Visit receipt send, with log lines at each step and an extra "Enviado a imprimir" status
     * right after the write.
     */
    private void sendPrintComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita){
        try {
            Log.e("ImpresoraZebra2", "sendPrintComprobanteVisita");
            ZebraPrinterFactory.createLinkOsPrinter(printer);
            Log.e("ImpresoraZebra2", "linkOsPrinter");
            byte[] configLabel = getComprobanteVisita(datosCliente, datosEmpleado, datosVisita).getBytes();
            connection.write(configLabel);
            Log.e("ImpresoraZebra2", "write");
            setStatus("Enviado a imprimir");

            ZebraSleeper.sleep(1500);

            if (connection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) connection).getFriendlyName();
                setStatus(friendlyName);
                ZebraSleeper.sleep(500);
            }

        } catch (ConnectionException e) {
            e.printStackTrace();
            setStatus(e.getMessage());
        } finally {
            disconnect();
        }
    }

    /**
     * connection to devices
     */
    private void connectionReporteMerma() {
        // A null printer means connect failed; disconnect then closes whatever connection object
        // exists.
        printer = connect();
        if (printer != null) {
            sendReporteMerma();
        } else {
            disconnect();
        }
    }

    private void connectionReporteGranel() {
        printer = connect();
        if (printer != null) {
            sendReporteGranel();
        } else {
            disconnect();
        }
    }

    private void conectionInventarioInicial() {
        printer = connect();
        if (printer != null) {
            sendInventarioInicial();
        } else {
            disconnect();
        }
    }

    private void conectionCorteCajaGeneral(Date fechaFiltro){
        printer = connect();
        if (printer != null) {
            sendCorteCajaGeneral(fechaFiltro);
        } else {
            disconnect();
        }
    }

    private void conectionCorteInventario(){
        printer = connect();
        if (printer != null) {
            sendCorteInventario();
        } else {
            disconnect();
        }
    }

    private void conectionComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto, int copias){
        // copias is passed through untouched and becomes the CPCL quantity of the sale receipt.
        printer = connect();
        if (printer != null) {
            sendPrintComprobanteVenta(pedidoMovilBO, cobranzaInicialDto, copias);
        } else {
            disconnect();
        }
    }

    private void conectionComprobanteVentaHonduras(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto, int copias){
        printer = connect();
        if (printer != null) {
            sendPrintComprobanteVentaHonduras(pedidoMovilBO, cobranzaInicialDto, copias);
        } else {
            disconnect();
        }
    }

    private void conectionReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto){
        printer = connect();
        if (printer != null) {
            sendPrintReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
        } else {
            disconnect();
        }
    }

    private void connectionCmprobanteCobranzaGlobal(List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO){
        printer = connect();
        if (printer != null) {
            sendPrintComprobanteCobranzaGlobal(cobranzas, clienteBO);
        } else {
            disconnect();
        }
    }

    /**
     * Prints the visit receipt through the same connect, send and disconnect sequence as the other
     * receipts.
     */
    private void doConnectionTest(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita) {
        printer = connect();
        if (printer != null) {
            sendPrintComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
        } else {
            disconnect();
        }
    }

    private void conectionCorteCajaClienteXProducto(Date fechaFiltro){
        printer = connect();
        if (printer != null) {
            sendCorteCajaClienteXProducto(fechaFiltro);
        } else {
            disconnect();
        }
    }

    /**
     * HILOS DE ENVIO
     */
    public void printReporteMerma() {

        // Runs on a new thread so Bluetooth and database work stay off the calling thread;
        // Looper.prepare lets the toasts from setStatus be created on it.
        new Thread(new Runnable() {
            public void run() {

                Looper.prepare();
                connectionReporteMerma();
                // quitSafely() before loop() lets it deliver the toasts already queued and then
                // return, so the thread ends after the print.
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }).start();
    }

    public void printReporteGranel() {

        // Same thread and Looper pattern as printReporteMerma.
        new Thread(new Runnable() {
            public void run() {

                Looper.prepare();
                connectionReporteGranel();
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }).start();
    }

    public void printCorteCajaGeneral(final Date fechaFiltro) {

        // fechaFiltro is final so the thread body can read it.
        new Thread(new Runnable() {
            public void run() {

                Looper.prepare();
                conectionCorteCajaGeneral(fechaFiltro);
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }).start();
    }

    public void printInventarioInicial(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionInventarioInicial();
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    public void printComprobanteVenta(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto, final int copias){
        // Returns at once while the receipt prints on the new thread; two overlapping calls on one
        // instance share withPrint, connection and printer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionComprobanteVenta(pedidoMovilBO,cobranzaInicialDto, copias);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    public void printComprobanteVentaHonduras(final PedidoMovilBO pedidoMovilBO, final CobranzaAbonoMovil cobranzaInicialDto, final int copias){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionComprobanteVentaHonduras(pedidoMovilBO,cobranzaInicialDto, copias);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    public void printCorteInventario(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                Looper.prepare();
                conectionCorteInventario();
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }).start();
    }

    /**
     * Payments and customer are final so the thread body can read them.
     */
    public void printComprobanteCobranzaGolbal(final List<CobranzaAbonoMovil> cobranzas, final ClienteMovilBO clienteBO){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                connectionCmprobanteCobranzaGlobal(cobranzas, clienteBO);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    public void printComprobanteVisita(final ClienteMovilBO datosCliente, final EmpleadoMovilBO datosEmpleado, final RegistroVisitaClienteMovilBO datosVisita){
        new Thread(new Runnable() {
            @Override
            public void run() {

                Looper.prepare();
                doConnectionTest(datosCliente, datosEmpleado, datosVisita);
                Looper.myLooper().quitSafely();
                Looper.loop();

            }
        }).start();
    }

    /**
     * Voucher data is captured as final parameters for the print thread.
     */
    public void printReceiptTDC(final GpWsResponse resultadoPagoDto, final BancoOperacionMovil bancoOperacionMovilDto){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    public void printCorteCajaClienteXProducto(final Date fechaFiltro){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                conectionCorteCajaClienteXProducto(fechaFiltro);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    /**
     * disconnect the devices
     */
    public void disconnect() {
        // Each setStatus pauses one second, so disconnect takes about two seconds even with
        // nothing to close.
        try {
            setStatus("Desconectando");
            if (connection != null) {
                connection.close();
            }
            setStatus("Desconectado");

        } catch (ConnectionException e) {
            setStatus("Error! Desconectado");
        }
    }

    /**
     * Opens a Bluetooth connection to the Device's MAC, stores that MAC through SettingsHelper,
     * then asks the Zebra SDK for a line-print printer on it and reads its control language.
     * Returns that printer only when both steps succeed; otherwise null after disconnecting. Each
     * status message adds a one-second pause.
     */
    public ZebraPrinter connect() {
        setStatus("Conectando...");
        connection = null;
        Log.d("Hola", "MAC " + getDeviceP25().getMac());
        // A new connection object replaces the field on every call.
        connection = new BluetoothConnection(getDeviceP25().getMac());
        SettingsHelper.saveBluetoothAddress(getParent_activity(), getDeviceP25().getMac());
        Log.e("Hola","saveBluetoothAddress");

        try {
            Log.e("Hola","antes de cliose");
            Log.e("Hola","antes de open");
            connection.open();
            Log.e("Hola","antes de Conectado");
            setStatus("Conectado");
        } catch (ConnectionException e1) {
            e1.printStackTrace();
            Log.e("Hola","error: " + e1.getMessage());
            setStatus("Error! Desconectando");
            ZebraSleeper.sleep(1000);
            disconnect();
        }

        ZebraPrinter printer = null;

        // Only a connected link goes on to language detection; otherwise null is returned.
        if (connection.isConnected()) {
            try {
                Log.e("Hola","isConnected");
                ZebraPrinter instance = ZebraPrinterFactory.getInstance(PrinterLanguage.LINE_PRINT, connection);
                Log.e("Hola","ZebraPrinterFactory");
                PrinterLanguage pl = instance.getPrinterControlLanguage();
                Log.e("Hola","getPrinterControlLanguage");
                setStatus("Determinando lenguaje de la impresora");
                Log.e("Hola","pl: " + pl.name());
                String pl_name = pl.toString();
                setStatus("Lenguaje " + pl_name);
                // Only handed out once the printer language could be read.
                printer = instance;

            } catch (ConnectionException e) {
                e.printStackTrace();
                Log.e("Hola","ZebraPrinterFactory error: " + e.getMessage());
                setStatus("Lenguaje de impresion desconocido");
                ZebraSleeper.sleep(1000);
                disconnect();
            }
        }
        return printer;
    }

    /**
     * Shows a short toast, then pauses the print thread one second, which paces the status
     * messages.
     */
    private void setStatus(final String statusMessage) {
        Toast toast = Toast.makeText(getParent_activity(), statusMessage, Toast.LENGTH_SHORT);
        toast.show();
        ZebraSleeper.sleep(1000);
    }

    /***************************************************/
    /********** REPORTE DE CORTE DE INVENTARIO *********/
    /**
     * obtiene la fecha de inicio del horario del dia para el reporte de corte de inventario
     * @param horaInicio hora de inicial para obtener el horario de
     * @return Fecha de inicio
     */
    private Date getFechaInicio(int horaInicio){
        // Start of the working day: today at horaInicio:00:00, or yesterday when the current hour
        // is still before horaInicio. With 6 at 03:00 it returns yesterday 06:00:00; with 0 it is
        // today at midnight.
        Date fechaInicio = new Date();

        try {
            Calendar calendar = Calendar.getInstance();
            int horaActual = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            if(horaInicio > 0){
                calendar.set(Calendar.HOUR_OF_DAY, horaInicio);
            }

            if(horaActual < horaInicio){
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            }

            fechaInicio.setTime(calendar.getTimeInMillis());

            Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fechaInicio));

        } catch (Exception e){
            e.printStackTrace();
        }

        return fechaInicio;
    }

    /**
     * obtiene la fecha que representa el final del horario de jornada para el reporte de corte de inventario
     * @param horaInicio hora de inicial para obtener el horario de
     * @return Fecha final
     */
    private Date getFechaHasta(int horaInicio){
        // End of the working day, one second before the next start. With 6 it is today 05:59:59 at
        // 03:00 and tomorrow 05:59:59 at 10:00; with 0 it is today 23:59:59.
        Date fechaInicio = new Date();

        try {
            Calendar calendar = Calendar.getInstance();
            int horaActual = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);

            if(horaInicio > 0){
                calendar.set(Calendar.HOUR_OF_DAY, horaInicio - 1);
                if(horaActual >= horaInicio){
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }
            }

            fechaInicio.setTime(calendar.getTimeInMillis());

        } catch (Exception e){
            e.printStackTrace();
        }

        return fechaInicio;
    }
    /***************************************************/

    /**
     * Permite utilizar una cadena para ser utilizada como cadena de varias filas
     * @param texto     Cadena de texto a que se convertira en una cadena de una o varias filas.
     * @param columns   Cantidad de columnas maximos a mostrar en el comprobante.
     * @return La cadena dividida en filas, o la original si cabe en una sola.
     */
    public String multilineString(String texto, int columns){
        // Splits text into rows of columns - 2 characters, adding "-" when a row ends mid-word,
        // and records the row count in espacios. Text up to columns + 1 characters returns
        // unchanged with espacios 0. With columns 42 a 100-character text gives rows of 40, 40 and
        // 20 and espacios 3; the last row can hold up to columns - 1 characters.
        String textoFinal = "";
        espacios = 0;
        if(texto.length() <=(columns + 1)){
            return texto;
        }
        else{
            String textoSub="";
            for(int i = 0; i < texto.length(); i += (columns-2)){

                if((i + (columns -1)) >= texto.length())
                {
                    espacios++;
                    textoSub = texto.substring(i, texto.length());
                    textoFinal += textoSub;
                }
                else
                {

                    int ultimo = i + (columns -3);
                    Log.d("Ultimo", "*"+ texto.charAt(ultimo) +"*");
                    // The last character of the chunk decides the hyphen: whitespace ends the row
                    // plainly, anything else gets "-".
                    if(Character.isWhitespace(texto.charAt(ultimo)) ){
                        textoSub = texto.substring(i, i + (columns-2)) + "\n";
                    }
                    else{
                        textoSub = texto.substring(i, i + (columns -2))+"-"+"\n";
                    }
                    espacios++;
                    textoFinal += textoSub;
                }

            }
            return textoFinal;
        }
    }

    /**
     * Fixed-width variant that ignores columns: text up to 31 characters returns as is; longer
     * text splits every 28 characters with the same hyphen rule, e.g. 60 characters give rows of
     * 28, 28 and 4. It leaves espacios untouched.
     */
    public String multilineString3(String texto, int columns){
        String textoFinal = "";

        if(texto.length() <=31){
            return texto;
        }
        else{
            String textoSub="";
            for(int i = 0; i < texto.length(); i += 28){

                if((i+29) >= texto.length())
                {
                    textoSub = texto.substring(i, texto.length());
                    textoFinal += textoSub;
                }
                else
                {

                    int ultimo = i+27;
                    Log.d("Ultimo", "*"+ texto.charAt(ultimo) +"*");
                    if(Character.isWhitespace(texto.charAt(ultimo)) ){
                        textoSub = texto.substring(i, i+28) + "\n";
                    }
                    else{
                        textoSub = texto.substring(i, i+28)+"-"+"\n";
                    }
                    textoFinal += textoSub;
                }

            }
            return textoFinal;
        }
    }

    /**
     * Joins street, outer number, optional " int. " inner number, neighborhood, municipality,
     * state and "C.P. " postal code, uppercased with Locale.US; a null location gives an empty
     * string.
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto){
        StringBuffer direccionCompuesta = new StringBuffer();

        if(ubicacionDto != null){
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            if(StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
                direccionCompuesta.append(" int. "+ StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
                direccionCompuesta.append(" ");
            }
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            direccionCompuesta.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
            direccionCompuesta.append(" ");
            direccionCompuesta.append("C.P. "+StringManage.getValidString(ubicacionDto.getCodigoPostal()));
        }

        return direccionCompuesta.toString();
    }

    public Context getParent_activity() {
        return parent_activity;
    }

    /**
     * Must be set before printing; toasts, resources and all data access use it.
     */
    public void setParent_activity(Context parent_activity) {
        this.parent_activity = parent_activity;
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    /**
     * Must be set before printing; connect reads its MAC.
     */
    public void setDeviceP25(Device deviceP25) {
        this.deviceP25 = deviceP25;
    }

    public boolean isCopyReceipt() {
        return copyReceipt;
    }

    /**
     * Stays in effect for later prints on this instance until changed again.
     */
    public void setCopyReceipt(boolean copyReceipt) {
        this.copyReceipt = copyReceipt;
    }

    public boolean isCancelacion() {
        return isCancelacion;
    }

    /**
     * Stays in effect for later sale receipts and vouchers on this instance until changed again.
     */
    public void setCancelacion(boolean cancelacion) {
        isCancelacion = cancelacion;
    }

}
