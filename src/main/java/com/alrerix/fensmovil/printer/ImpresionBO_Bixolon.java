/*
 * Formats sale, quote, payment, return, expense, visit, incident and card-payment receipts, CFDI
 * invoices, inventory lists and daily cash and commission reports, and sends them line by line to
 * a Bluetooth Bixolon receipt printer. The print methods read their figures from the local DAO and
 * BO classes and take company, employee and device data from the DatosSesion object behind
 * parent_activity's application context. Output goes through the printText, printCenterText and
 * printSeparator1 helpers, which send long text in 47-character pieces. The usual order is
 * initPrinter, printLogo, the body, then lineFeed, cutPaper and disconnect. The static printer
 * field is shared by every instance and is created on the first initPrinter call. parent_activity
 * must be set before any print call, and the copyReceipt and isCancelacion flags stay set between
 * calls and change the headings of several receipts.
 */
package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AutoinventarioConceptosMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.AutoinventarioConceptosMovil;
import com.alrerix.fensmovil.dto.AutoinventarioMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.ws.GpWsResponse;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import java.math.BigDecimal;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.util.FacturaUtil;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

/*
 * Prints receipts on a Bixolon printer.
 */
/**
 * Builds one printed receipt for an order on a Bixolon printer. The print helpers it calls, and
 * the printer instance, must exist before printComprobanteVenta runs.
 */
// Prints receipts on a Bixolon printer.
// Prints receipts (incidents, visits and collections) on a Bixolon printer.
/**
 * Prints payment receipts and cash reports on a Bixolon printer.
 */
// Prints receipts and reports on a Bixolon printer.
// Prints store reports (merma, returns and exchanges, expenses) on a Bixolon receipt printer.
/**
 * Prints receipts and inventory lists on a Bixolon printer.
 */
public class ImpresionBO_Bixolon {
    /**
     * Custom message codes placed just below Integer.MAX_VALUE, far above the small codes from 1
     * to 12 that the handler's switch also handles, so the two sets stay apart; when one arrives
     * the handler only writes its name to the log.
     */
    static final int MESSAGE_START_WORK = Integer.MAX_VALUE - 2;
    static final int MESSAGE_END_WORK = Integer.MAX_VALUE - 3;
    private static final long PRINTING_SLEEP_TIME = 2200L;
    private static final long PRINTING_TIME = 2200L;

    /**
     * When true, receipts that show an ORIGINAL marker print COPIA CLIENTE instead. It is set
     * through setCopyReceipt and keeps its value across later print calls on the same instance
     * until it is set again.
     */
    private boolean copyReceipt = false ;
    /**
     * Read by printReceiptTDC, printComprobanteVenta, printComprobanteVentaDevolucion and
     * printComprobanteAbono to print cancellation titles; in printReceiptTDC it also drops the
     * signature line and the legal texts. Like copyReceipt it is not reset after a print, so a
     * later receipt on the same instance is also printed as a cancellation until
     * setCancelacion(false) is called.
     */
    private boolean isCancelacion = false ;
    /**
     * Set from the ticket-by-brand permission inside printComprobanteVenta before any item line is
     * written. When true, brand headings are skipped and agregarDetallePedido and
     * agregarDetallePedidoParcial add the brand in brackets to each item line instead. Those two
     * helpers therefore read whatever value the current or an earlier printComprobanteVenta call
     * left here.
     */
    private boolean noAgruparPorMarcas = false;

    /**
     * Only the getter and setter touch this field; initPrinter and the handler's reconnect case
     * take the printer's MAC address from the device stored in the DatosSesion session object
     * instead.
     */
    private Device deviceP25 = null;

	
	/**
	 * Must be set through setParent_activity before any print call: every print method casts this
	 * context's application object to DatosSesion, and an application of another class makes that
	 * cast throw ClassCastException, while a null context throws NullPointerException.
	 */
	private Context parent_activity = null;			// Este parametro es el 'apuntador' a la actividad que llamo esta clase como 'activity'


    /**
     * Widths that match the literals used in the code: 45 is the width most description and item
     * lines are fitted to, and 47 is the chunk size in the three-argument printText and the line
     * width assumed by printTextTwoColumns.
     */
    private final int LINE_CHARS = 45;
    private final int LINE_CHARS_TO_PRINT = 47;
    /**
     * Replaced with the client of the current document by the sale, quote, return, visit, incident
     * and payment receipts, while printComprobanteCobranzaGlobal stores the BO it receives. The
     * value stays in the field after the print ends.
     */
    private ClienteMovilBO clienteMovilBO;
    /**
     * Created anew by printComprobanteVentaDevolucion and by the two return reports before they
     * read return rows or ask for classification texts.
     */
    private DevolucionMovilBO devolucionMovilBO;


    /**
     * Builds an instance with no context; setParent_activity must follow before any print method,
     * because each one begins by reading the application context from parent_activity.
     */
    public ImpresionBO_Bixolon() {

    }





    /**
     * Prints a test page: connects, prints the logo, four centered test lines, a QR code for a
     * fixed address and a five-line feed, then disconnects without a paper cut.
     */
    public void sendPrintPrueba() {
        DatosSesion appInstance = (DatosSesion) this.getParent_activity().getApplicationContext();
        this.initPrinter();

        this.printLogo();

        // The three-argument printText sends the text as given with no newline of its own, so the
        // embedded pair of newlines ends each test line and leaves one blank line; alignment 1 is
        // the value printCenterText passes for centered text.
        this.printText("Prueba impresión 1 ok!\n\n", 1, 0);
        this.printText("Prueba impresión 2 ok!\n\n", 1, 0);
        this.printText("Prueba impresión 3 ok!\n\n", 1, 0);
        this.printText("Prueba impresión 4 ok!\n\n", 1, 0);

        bixolonPrinterApi.lineFeed(2, false);

        // Uses the printer's own QR command with the text as data, unlike printCFDI, which builds
        // a QR bitmap with QRGenerator and prints it as an image.
        bixolonPrinterApi.printQrCode("http://demo-qr.example/", 1, 50, 5, false);

        bixolonPrinterApi.lineFeed(5, false);

        bixolonPrinterApi.disconnect();
    }


    /**
     * Inventory date shared between the sections of printCorteInventario: set from the first
     * initial-inventory row and then used in the sales, returns, deliveries and merma queries.
     * When no inventory row exists it is not reassigned, so the merma query uses the value of an
     * earlier call on this instance, or null on the first one.
     */
    Date fechaInvIn;



    /**
     * Prints a self-service inventory slip for one movement: company header, seller, movement
     * date, print date, the movement type and one line per item of the movement, then feeds, cuts
     * and disconnects. The Toast calls show the markers @ 5 to @ 10 on screen as the method passes
     * each stage.
     */
    public void printreciboAutoinv(AutoinventarioMovil autoinventarioMovil) {
        Toast.makeText(parent_activity, "@ 5", Toast.LENGTH_SHORT).show();
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        permisoAplicacionMovilBO.getPermisosAplicacion();

        DatosSesion appInstance = (DatosSesion) this.parent_activity.getApplicationContext();
        appInstance.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datos_sucursal = appInstance.getDatosEmpresa();

        Toast.makeText(parent_activity, "@ 6", Toast.LENGTH_SHORT).show();
        this.initPrinter();

        this.printLogo();

        this.printCenterText("==================================");
        // The company name lines print only when the matching company flag equals 1; both names
        // are uppercased here, so a null name from the company data would throw at toUpperCase.
        if (appInstance.getDatosEmpresa().isPrintRazonSocial() == 1) {
            this.printCenterText(datos_sucursal.getRazonSocial().toUpperCase() + "\n");
        }
        if (appInstance.getDatosEmpresa().isPrintNombreComercial() == 1) {
            this.printCenterText(datos_sucursal.getNombreComercial().toUpperCase() + "");
        }
        this.printCenterText("==================================\n");

        this.printCenterText("AUTOSERVICIO INVENTARIO\n".toUpperCase());

        Toast.makeText(parent_activity, "@ 7", Toast.LENGTH_SHORT).show();
        EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, appInstance.getIdEmpleado()).getEmpleadoMovil();
        String nombreVendedor = "";
        // The seller name prints only when the employee exists and all three name parts are
        // non-null; otherwise the VENDEDOR label prints with an empty name.
        if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
            nombreVendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }

        Toast.makeText(parent_activity, "@ 8", Toast.LENGTH_SHORT).show();

        this.printText("VENDEDOR: " + nombreVendedor);

        this.printText("Fecha: " + DateManage.dateTimeToHumanReadableString(autoinventarioMovil.getFechaHora()));

        this.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));

        String tipoMovimientoTexto = "";
        // Maps the movement type to its printed label: 0 gives CARGA, 1 DEVOLUCION and 2 MERMA.
        // Any other value leaves the label empty, so only the newline prints on that line.
        switch (autoinventarioMovil.getTipoMovimiento()) {
            case 0:
                tipoMovimientoTexto = "CARGA";
                break;
            case 1:
                tipoMovimientoTexto = "DEVOLUCION";
                break;
            case 2:
                tipoMovimientoTexto = "MERMA";
                break;

        }

        // By operator precedence toUpperCase applies only to the newline literal, not to the
        // label; the labels set above are already uppercase, so the printed text is the same
        // either way.
        this.printCenterText(tipoMovimientoTexto + "\n".toUpperCase());

        this.printCenterText("==============================================");

        // Column header for the item rows below, which are made of 33 description characters, one
        // space and a 9-character quantity.
        this.printText("Articulo                           Cantidad");
        this.printCenterText("==============================================");


        Toast.makeText(parent_activity, "@ 9", Toast.LENGTH_SHORT).show();

        List<AutoinventarioConceptosMovil> inventarioInicialVendedorList = new ArrayList<AutoinventarioConceptosMovil>();

        try {
            AutoinventarioConceptosMovilDaoImpl concDaoImplInventarioInicial = new AutoinventarioConceptosMovilDaoImpl(parent_activity);
            // The movement id is concatenated into the where clause, so only items linked through
            // id_movil_autoinventario to this movement are listed, in the order the DAO returns
            // them.
            inventarioInicialVendedorList = concDaoImplInventarioInicial.findByDynamicWhere(" id_movil_autoinventario=" + autoinventarioMovil.getIdAutoinventario());

            if (inventarioInicialVendedorList.size() > 0) {
                // Obtenemos los productos directo de los items
                for (AutoinventarioConceptosMovil item : inventarioInicialVendedorList) {


                    // Each row is the item description fitted to 33 characters, one space and the
                    // quantity formatted by Converter and fitted to 9: 43 characters, which with
                    // the newline printText adds stays under the 47-character cut and prints as
                    // one piece.
                    this.printText(StringManage.getExactString(item.getDescriocion(), 33, (char) 0x0020, 2) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getCantidad()), 9, (char) 0x0020, 1));
                }
            }
        } catch (Exception e) {
            // A failing query only logs the stack trace; the slip still gets its closing
            // separator, feeds and cut, just without item rows.
            e.printStackTrace();
        }


        this.printCenterText("==================================");

        bixolonPrinterApi.lineFeed(2, false);


        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);

        Toast.makeText(parent_activity, "@ 10", Toast.LENGTH_SHORT).show();

        // Procedemos a desconectar la impresora Bluetooth
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints the initial inventory handed to the seller: header, seller, inventory date, print
     * date, then for each initial-inventory row the product name (with its key when the permission
     * asks), quantity and description, followed by a signature line and an acceptance text for the
     * seller to sign.
     */
    public void printInventarioInicial() {
        PermisoAplicacionMovil permisosAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        DatosSesion appInstance = (DatosSesion) this.parent_activity.getApplicationContext();
        appInstance.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datos_sucursal = appInstance.getDatosEmpresa();

        this.initPrinter();

        this.printLogo();

        this.printCenterText("==================================");
        if (appInstance.getDatosEmpresa().isPrintRazonSocial() == 1) {
            this.printCenterText(datos_sucursal.getRazonSocial().toUpperCase() + "\n");
        }
        if (appInstance.getDatosEmpresa().isPrintNombreComercial() == 1) {
            this.printCenterText(datos_sucursal.getNombreComercial().toUpperCase() + "");
        }
        this.printCenterText("==================================\n");

        this.printCenterText("Inventario inicial\n".toUpperCase());

        EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, appInstance.getIdEmpleado()).getEmpleadoMovil();
        String nombreVendedor = "";
        if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
            nombreVendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }

        this.printText("VENDEDOR: " + nombreVendedor);
        // Holds the registration date of the first initial-inventory row, printed as the inventory
        // date; if the table is empty or the query throws, the date line is simply left out.
        Date fechaInvInicial = null;

        try {
            InventarioInicialMovilDaoImpl concDaoImplInventarioInicial = new InventarioInicialMovilDaoImpl(parent_activity);
            List<InventarioInicialVendedorMovil> inventarioInicialVendedorList = concDaoImplInventarioInicial.findAll();
            if (inventarioInicialVendedorList.size() > 0) {
                InventarioInicialVendedorMovil inventarioInicialVendedorMovil = inventarioInicialVendedorList.get(0);
                fechaInvInicial = inventarioInicialVendedorMovil.getFechaRegistro();
                this.printText("Fecha inv: " + DateManage.dateTimeToHumanReadableString(fechaInvInicial));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));

        this.printCenterText("==============================================");

        this.printText("Articulo                           Cantidad");
        this.printText("Descripcion");
        this.printCenterText("==============================================");

        try {
            ConceptoMovilDaoImpl concDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
            concDaoImpl.findByDynamicWhere(" stock>0 ");

            InventarioInicialMovilDaoImpl concDaoImplInventarioInicial = new InventarioInicialMovilDaoImpl(parent_activity);
            // Reads the initial inventory a second time for the item list; each row gives the
            // server concept id used for the catalog lookup and the quantity that was handed out.
            List<InventarioInicialVendedorMovil> inventarioInicialVendedorList = concDaoImplInventarioInicial.findAll();

            if (inventarioInicialVendedorList.size() > 0) {

                ConceptoMovilDaoImpl conceptoMovilDaoImpl = null;

                for (InventarioInicialVendedorMovil item : inventarioInicialVendedorList) {

                    conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                    // Looks up the catalog row by server concept id. When the row is missing,
                    // getNombre throws and the inner catch skips only that product, so the rest of
                    // the list still prints.
                    ConceptoMovil conceptoMovil = conceptoMovilDaoImpl.findByPrimaryKeyServer("id_server_concepto=", item.getIdConcepto());
                    String productoNombre = "";
                    try {
                        productoNombre = conceptoMovil.getNombre();
                        // With the show-product-key permission equal to 1 the key is put in front
                        // of the name, so key A12 and name Agua give A12 Agua before the result is
                        // fitted to 33 characters.
                        if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                            productoNombre = StringManage.getValidString(conceptoMovil.getClave()) + " " + productoNombre;

                        }
                        // First row: name fitted to 33 characters, one space and the quantity
                        // fitted to 9; second row: the catalog description fitted to 45
                        // characters.
                        this.printText(StringManage.getExactString(productoNombre, 33, (char) 0x0020, 2) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getCantidad()), 9, (char) 0x0020, 1));
                        this.printText(StringManage.getExactString(conceptoMovil.getDescripcion(), 45, (char) 0x0020, 2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        this.printCenterText("==================================");

        bixolonPrinterApi.lineFeed(2, false);


        this.printCenterText("_______________________________");
        this.printCenterText("FIRMA");

        // The three-argument printText adds no newline, and text longer than 47 characters is cut
        // into 47-character pieces at fixed positions, so words of this acceptance text can be
        // split between pieces.
        this.printText("Por medio de este comprobante acepto que el listado de productos, es el que se me ha sido otorgado por la empresa para su comercializacion", 1, 0);

        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);


        // Procedemos a desconectar la impresora Bluetooth
        bixolonPrinterApi.disconnect();
    }

    /**
     * A single printer object for the whole process, because the field is static: the first
     * initPrinter call creates it with that instance's context and handler, and later instances
     * reuse that same object instead of building their own.
     */
    private static BixolonPrinter bixolonPrinterApi = null;

    /**
     * Receives the printer library's callback messages. Built with the no-argument Handler
     * constructor, it binds to the Looper of the thread that constructs this object, so
     * construction has to happen on a thread with a Looper, such as the main thread; on a thread
     * without one the constructor throws.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // msg.what selects the kind of callback; most cases only log the label written next to
            // them, while the reconnect case and the two device-set cases also act.
            switch (msg.what) {
                case 1:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_STATE_CHANGE");
                    // For state-change messages arg1 carries the connection state; each known
                    // value logs its label and any other value is ignored.
                    switch (msg.arg1) {
                        case 2:
                            Log.i("Handler", "BixolonPrinter.STATE_CONNECTED");
                            break;
                        case 1:
                            Log.i("Handler", "BixolonPrinter.STATE_CONNECTING");
                            break;
                        case 0:
                            Log.i("Handler", "BixolonPrinter.STATE_NONE");
                            break;
                    }
                    break;
                case 2:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_READ");
                    break;
                case 4:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_DEVICE_NAME - " + msg.getData().getString("device_name"));
                    break;
                case 5:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_TOAST - " + msg.getData().getString("toast"));
                    break;
                case 9:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_COMPLETE_PROCESS_BITMAP");
                    break;
                // Reconnects when the message carries an object: finds the session, searches for
                // Bluetooth printers and connects to the MAC of the session's device. Any
                // exception logs its trace and then disconnects the printer.
                case 7: // Conectar con la impresora Bluetooth
                    if (msg.obj != null) {
                        try {

                            DatosSesion appInstance = (DatosSesion) parent_activity.getApplicationContext();
                            // If the cast result is null the session is rebuilt from saved
                            // preferences through DatosSesionBO before its device MAC is read.
                            if (appInstance == null) {
                                DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity.getApplicationContext(), null);
                                datosSesionBO.loadPreferences();
                                appInstance = datosSesionBO.getAppSesion();
                            }

                            bixolonPrinterApi.findBluetoothPrinters();
                            bixolonPrinterApi.connect(appInstance.getDeviceP25().getMac());

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            bixolonPrinterApi.disconnect();
                        }
                    }
                    break;
                case 8:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_PRINT_COMPLETE");
                    break;
                case 10:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_USB_DEVICE_SET");
                    // A device-set message with no object shows a short toast; with an object only
                    // the log line is written.
                    if (msg.obj == null) {
                        Toast.makeText(getParent_activity(), "No connected device", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 12:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_NETWORK_DEVICE_SET");
                    if (msg.obj == null) {
                        Toast.makeText(getParent_activity(), "No connectable device", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // For process-result messages arg1 identifies which printer process finished;
                    // each known value is logged and any other is ignored.
                    switch (msg.arg1) {
                        case 10:
                            Log.i("Handler", "BixolonPrinter.PROCESS_SET_SINGLE_BYTE_FONT");
                            break;
                        case 11:
                            Log.i("Handler", "BixolonPrinter.PROCESS_SET_DOUBLE_BYTE_FONT");
                            break;
                        case 21:
                            Log.i("Handler", "BixolonPrinter.PROCESS_UPDATE_FIRMWARE");
                            break;
                        case 19:
                            Log.i("Handler", "BixolonPrinter.PROCESS_DEFINE_NV_IMAGE");
                            break;
                        case 20:
                            Log.i("Handler", "BixolonPrinter.PROCESS_REMOVE_NV_IMAGE");
                            break;
                    }
                    break;
                case MESSAGE_START_WORK:
                    Log.i("Handler", "MESSAGE_START_WORK");
                    break;
                case MESSAGE_END_WORK:
                    Log.i("Handler", "MESSAGE_END_WORK");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Prints the inventory cut: for each initial-inventory product it works out sales, deliveries,
     * returns and exchanges since the inventory date and prints the resulting stock, then lists
     * returned unsellable goods (merma) with their value, and ends with sales and merma totals.
     * Every time window starts at the inventory date held in fechaInvIn.
     */
    public void printCorteInventario() {

        PermisoAplicacionMovil permisoAplicacionDto = new PermisoAplicacionMovilBO(parent_activity)
                .getPermisosAplicacion();

        DatosSesion sesion = ((DatosSesion) parent_activity.getApplicationContext());
        sesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();
        initPrinter();
        printLogo();
        printSeparator1();
        if (sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
        }
        if (sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText("" + datosEmpresa.getNombreComercial().toUpperCase());
        }
        printSeparator1();
        printCenterText(("\nCorte inventario\n").toUpperCase());
        printSeparator1();

        EmpleadoMovil empleadoDto = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();


        // The seller name prints only when the employee exists and all three name parts are
        // non-null; otherwise the label prints with an empty name.
        printText("\nVENDEDOR: " + ((empleadoDto != null && empleadoDto.getNombre() != null && empleadoDto.getApellidoPaterno() != null && empleadoDto.getApellidoMaterno() != null) ? empleadoDto.getNombre() + " " + empleadoDto.getApellidoPaterno() + " " + empleadoDto.getApellidoMaterno() : ""));

        try {
            List<InventarioInicialVendedorMovil> inventarios = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
            // Only the first initial-inventory row's registration date is printed; a query failure
            // just leaves out the date line.
            if (inventarios.size() > 0) {
                printText("Fecha inv: " + DateManage.dateTimeToHumanReadableString(inventarios.get(0).getFechaRegistro()));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");

        printSeparator1();
        printText("ARTICULO");
        // Header of the five 8-character quantity columns printed for each product: initial
        // inventory, delivered, sold, available and final inventory, joined by single spaces to 45
        // characters.
        printText((StringManage.getExactString("InvIn.", 8, ' ', 2)) + " " + (StringManage.getExactString("Ent.", 8, ' ', 2)) + " " + (StringManage.getExactString("Ven.", 8, ' ', 2)) + " " +
                (StringManage.getExactString("InvAp.", 8, ' ', 2)) + " " + (StringManage.getExactString("InvFin.", 8, ' ', 2)) + " ");

        printSeparator1();

        // Running totals over all products: vendidoTotalCantidad sums the sold quantity and
        // vendidoTotalMonto that quantity times the catalog price, both printed in the TOTALES
        // section.
        double vendidoTotalCantidad = 0, vendidoTotalMonto = 0;

        // When the initial inventory is empty the whole per-product section is skipped, fechaInvIn
        // is not updated and only the headers, the merma list and the totals print.
        List<InventarioInicialVendedorMovil> inventarios = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
        if (inventarios.size() > 0) {
            fechaInvIn = inventarios.get(0).getFechaRegistro();

            List<PedidoProductoMovil> pedidoProductos = new ArrayList<>();
            try {
                // Sums quantity, subtotal and offer quantity per server concept over the
                // non-return lines of orders dated on or after fechaInvIn with status 2 or 4 and
                // with original status 2 or status 4. The other selected columns are not
                // aggregated, so each takes the value of one row of the group, id_movil_pedido
                // included. A failing query leaves the list empty and every product shows zero
                // sales.
                pedidoProductos = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and " + "fecha_pedido >= '" + (DateManage.dateToSQLDateTime(fechaInvIn) + "' ") + ") AND is_devolucion=0 GROUP BY id_server_concepto");
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (InventarioInicialVendedorMovil inventarioIn : inventarios) {


                // Catalog lookup by the inventory row's server concept id; a product missing from
                // the catalog prints nothing and adds nothing to the totals.
                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(inventarioIn.getIdConcepto());

                if (conceptoMovil != null) {

                    String descripcionConcepto = "";

                    // The product label is the key and the description as the two permissions
                    // allow; with both off the row is a blank 45-character line.
                    if (permisoAplicacionDto.getMostrarClaveProducto() == 1) {
                        descripcionConcepto += "" + StringManage.getValidString(conceptoMovil.getClave());
                    }
                    if (permisoAplicacionDto.getMostrarDesProducto() == 1) {
                        descripcionConcepto += " " + StringManage.getValidString(conceptoMovil.getDescripcion());
                    }

                    printText(StringManage.getExactString(descripcionConcepto, 45, ' ', 2));


                    // Per-product return counters: cantidadDevuelta and cantidadDevueltaNoApta
                    // from plain returns, cantidadCambioMisma and cantidadCambioDif from
                    // exchanges, cantidadDevueltaApta for quantities handed out as replacements of
                    // this product, and cantidadNoAptaDeMi for this product's unsellable units.
                    double cantidadDevueltaNoApta = 0, cantidadDevueltaApta = 0, cantidadDevuelta = 0, cantidadCambioMisma = 0, cantidadCambioDif = 0, cantidadNoAptaDeMi = 0;

                    // Return rows dated on or after fechaInvIn that name this product either as
                    // the returned item (id_movil_concepto against the catalog row's idConcepto)
                    // or as the item delivered in an exchange (id_concepto_entregado against its
                    // idMovilConcepto).
                    List<DevolucionMovil> devoluciones = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= " + conceptoMovil.getIdConcepto() + " or id_concepto_entregado=" + conceptoMovil.getIdMovilConcepto() + ") and fecha_devolucion >= '" + (DateManage.dateToSQLDateTime(fechaInvIn) + "' "));

                    if (devoluciones.size() > 0) {

                        for (DevolucionMovil devolucion : devoluciones) {
                            if (devolucion != null) {

                                //no apto de virutal original
                                Log.d(":::::::::", "d " + devolucion.getIdConcepto() + " i " + inventarioIn.getIdConcepto());
                                // Unsellable units of rows whose returned concept equals the
                                // inventory row's concept id build up here; they are subtracted
                                // only in the available column, not in the final one.
                                if (inventarioIn.getIdConcepto() == devolucion.getIdConcepto()) {
                                    cantidadNoAptaDeMi += devolucion.getNoApto();
                                }

                                // Exchanges (type 2): when this product is both the returned and
                                // the delivered item, the delivered catalog row is loaded and
                                // compared with the returned concept; a same-product exchange adds
                                // apto plus noApto to cantidadCambioMisma, otherwise to
                                // cantidadCambioDif, and either way the exchanged quantity goes to
                                // cantidadDevueltaApta. The other branches apply the two tests
                                // separately. Example: the product returned and replaced by itself
                                // with apto 2, noApto 1 and quantity 3 adds 3 to
                                // cantidadCambioMisma and 3 to cantidadDevueltaApta.
                                if (devolucion.getIdTipoDevolucion() == 2) {//si es un cambio
                                    // si es de mi producto y yo lo entregue
                                    if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {

                                        if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {

                                            if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                                devolucion.getCantidadDevuelta();
                                            }
                                            ConceptoMovil conceptoEntregado = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(devolucion.getIdConceptoEntregado());

                                            //si estoy entregando el mismo
                                            if (devolucion.getIdConcepto() == conceptoEntregado.getIdConcepto()) {
                                                cantidadCambioMisma += devolucion.getApto() + devolucion.getNoApto();
                                                cantidadDevueltaApta += devolucion.getCantidadDevuelta();
                                            } else {

                                                if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                                    cantidadCambioDif += devolucion.getApto() + devolucion.getNoApto();
                                                }
                                                if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                                    cantidadDevueltaApta += devolucion.getCantidadDevuelta();
                                                }
                                            }

                                        } else {
                                            if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                                cantidadCambioDif += devolucion.getApto() + devolucion.getNoApto();
                                            }
                                            if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                                cantidadDevueltaApta += devolucion.getCantidadDevuelta();
                                            }
                                        }
                                    } else {
                                        if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                            cantidadCambioDif += devolucion.getApto() + devolucion.getNoApto();
                                        }
                                        if (devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                            cantidadDevueltaApta += devolucion.getCantidadDevuelta();
                                        }
                                    }
                                } else if (devolucion.getIdTipoDevolucion() == 1) {//si no es un cambio uno si tiene de mi
                                    // Plain returns (type 1) of this product add apto plus noApto
                                    // to both cantidadDevuelta and cantidadDevueltaNoApta, so apto
                                    // 2 and noApto 1 add 3 to each.
                                    if (devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                        cantidadDevuelta += devolucion.getApto() + devolucion.getNoApto();
                                        cantidadDevueltaNoApta += devolucion.getApto() + devolucion.getNoApto();
                                    }

                                }

                                //si es de cambio
                                if (devolucion.getIdConceptoEntregado() == inventarioIn.getIdConcepto()) {
                                    devolucion.getCantidadDevuelta();
                                }


                            }
                        }
                    }

                    double cantidadVendida = 0;

                    // Finds the grouped sales row of this product and loads the order whose id
                    // that row carries: status 2 takes the summed quantity, status 4 the delivered
                    // quantity of the row. The value is assigned rather than added, since the
                    // grouped query returns one row per server concept.
                    for (PedidoProductoMovil pp : pedidoProductos) {
                        Log.d(":::::::::::", "vend " + pp.getIdServerConcepto() + " act " + inventarioIn.getIdConcepto());
                        if (pp.getIdServerConcepto() == inventarioIn.getIdConcepto()) {
                            PedidoMovil ped = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pp.getIdMovilPedido());
                            Log.d(":::::::::::", "cantidad " + pp.getCantidad() + " entregada " + pp.getCantidadEntregada());

                            if (ped.getIdEstatusPedido() == 2)  {
                                cantidadVendida = pp.getCantidad();
                            }else if (ped.getIdEstatusPedido() == 4)  {
                                cantidadVendida = pp.getCantidadEntregada();
                            }
                        }
                    }

                    // porEntregar is a double, so each delivered quantity is added in full. For
                    // example, 2.5 adds 2.5.
                    double porEntregar = 0;
                    Log.d(":::::::", "Aquui");

                    // Lines of this product delivered on or after fechaInvIn; the inner select
                    // keeps only lines whose fecha_entrega is not null.
                    List<PedidoProductoMovil> pedidoProductosEntregados =  new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="+inventarioIn.getIdConcepto()+" and fecha_entrega >= '" + (DateManage.dateToSQLDateTime(fechaInvIn)+"';"));

                    for (PedidoProductoMovil pp : pedidoProductosEntregados ) {

                        // Only lines with status 1 whose order has status 2 count as delivered;
                        // the order is loaded once for each such line.
                        if (pp.getEstatus() == 1) {
                            PedidoMovil p = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(pp.getIdMovilPedido());

                            if (p.getIdEstatusPedido() == 2) {
                                porEntregar += pp.getCantidadEntregada();
                            }
                        }
                    }

                    Log.d(":::::::::::"," vendido: " + cantidadVendida + " total regresado "+ cantidadDevueltaApta);

                    // Sales for the cut are the sold quantity plus the quantity handed out as
                    // exchange replacements.
                    double vendido = cantidadVendida + cantidadDevueltaApta;

                    // Worked example: initial 20, sold 4 plus 1 handed out in exchanges (vendido
                    // 5), 2 delivered, 1 unit from plain returns and no exchanges received: 20 - 5
                    // - 2 + 1 + 0 + 0 = 14.
                    double existenciaActual = inventarioIn.getCantidad() - vendido - porEntregar+ cantidadDevueltaNoApta + cantidadCambioMisma + cantidadCambioDif;


                    // Columns in header order: initial quantity; vendido plus delivered; sold;
                    // existenciaActual minus this product's unsellable units; existenciaActual.
                    // With the example above and 1 unsellable unit the row reads 20, 7, 4, 13 and
                    // 14.
                    printText((StringManage.getExactString(Converter.doubleToStringFormatMexico(inventarioIn.getCantidad()), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(vendido + porEntregar), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadVendida), 8, ' ', 2)) + " " +
                            (StringManage.getExactString(Converter.doubleToStringFormatMexico(existenciaActual - cantidadNoAptaDeMi), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(existenciaActual), 8, ' ', 2)) + " ");


                    // A second pair of rows shows the plain-return, same-product exchange and
                    // different-product exchange counters under short labels, each fitted to 8
                    // characters.
                    printText((StringManage.getExactString("Dev", 8, ' ', 2)) + " " + (StringManage.getExactString("Camb M", 8, ' ', 2)) + " " + (StringManage.getExactString("Camb Dif", 8, ' ', 2)) + " ");

                    printText((StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadDevuelta), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadCambioMisma), 8, ' ', 2)) + " " + (StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadCambioDif), 8, ' ', 2)) + " ");

                    printCenterText("---------------------");

                    vendidoTotalCantidad += cantidadVendida;
                    // The money total uses the catalog's current price, not the price recorded on
                    // the orders.
                    vendidoTotalMonto += cantidadVendida * conceptoMovil.getPrecio();



                }

            }
        }

        printSeparator1();
        printCenterText("MERMA");
        printSeparator1();

        printText("ARTICULO");
        printText("Cantidad     Precio     Total");

        printSeparator1();

        double mermaTotalMonto = 0, mermaTotalProductos = 0;

        // Merma list: every return row with unsellable units dated on or after fechaInvIn, one
        // entry per row, so a product returned several times appears several times.
        List<DevolucionMovil> devoluciones = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '" + (DateManage.dateToSQLDateTime(fechaInvIn) + "' "));

        if (devoluciones.size() > 0) {

            for (DevolucionMovil devolucion : devoluciones) {
                if (devolucion != null) {

                    ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(devolucion.getIdConcepto());

                    String descripcionConcepto = "";

                    if (permisoAplicacionDto.getMostrarClaveProducto() == 1) {
                        descripcionConcepto += "" + StringManage.getValidString(conceptoMovil.getClave());
                    }
                    if (permisoAplicacionDto.getMostrarDesProducto() == 1) {
                        descripcionConcepto += " " + StringManage.getValidString(conceptoMovil.getDescripcion());
                    }

                    printText(StringManage.getExactString(descripcionConcepto, 45, ' ', 2));

                    // Each row adds its unsellable units and their value at the catalog price; 3
                    // units at 12.50 add 3 to the count and 37.50 to the amount.
                    mermaTotalProductos += devolucion.getNoApto();
                    mermaTotalMonto += devolucion.getNoApto() * conceptoMovil.getPrecio();

                    // Quantity, unit price and line total are each fitted to 10 characters; the
                    // currency symbol is read from the permissions row again for each field.
                    printText((StringManage.getExactString(Converter.doubleToStringFormatMexico(devolucion.getNoApto()), 10, ' ', 2)) + " " + (StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "" + Converter.doubleToStringFormatMexico(conceptoMovil.getPrecio()), 10, ' ', 2)) + " " + (StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "" + Converter.doubleToStringFormatMexico(devolucion.getNoApto() * conceptoMovil.getPrecio()), 10, ' ', 2)) + " ");

                }
            }
        }

        printSeparator1();
        printCenterText("TOTALES");
        printSeparator1();
        // The four totals use the rounding formatter, unlike the per-row figures above.
        printText("\nProductos vendidos: " + Converter.doubleToStringFormatMexicoRound(vendidoTotalCantidad));
        printText("Total vendido: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(vendidoTotalMonto));
        printText("Productos merma: " + Converter.doubleToStringFormatMexicoRound(mermaTotalProductos));
        printText("Total merma: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexicoRound(mermaTotalMonto));


        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints a card-payment voucher from the payment response and the stored bank operation:
     * header, address, terminal, copy marker, card number and issuing bank, then either the
     * approval data or the decline message, the amount and the bank date. Only an approved payment
     * that is not a cancellation gets the signature line, cardholder name and the promissory and
     * debit-card texts.
     */
    public void printReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto) {


        DatosSesion sesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminalPin = sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();
        initPrinter();
        printLogo();
        printSeparator1();
        if (sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
        }
        if (sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText("" + datosEmpresa.getNombreComercial().toUpperCase());
        }

        printSeparator1();
        printText("\nFecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()));
        printCenterText(isCancelacion ? "\nCANCELACION\n" : "\nVENTA\n");
        printCenterText("" + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()) + "\n");
        // Unlike most receipts, the terminal line here prints even when the pin is blank.
        printCenterText("\nTerminal [" + terminalPin + "]\n");
        printCenterText("" + (copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");

        // getPrintableCardNumber supplies the card number in the form it is printed; the issuing
        // bank and the operation type share the next line.
        printText("NUMERO DE TARJETA\n"+ bancoOperacionMovilDto.getPrintableCardNumber() + "\n");
        printText( bancoOperacionMovilDto.getBancoOperIssuingBank() + " " + StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType()) + "\n");




        // isAprobado decides the block: an approval prints authorization, order id and the chip
        // data fields; a decline prints the processor's message and the error code, or nothing
        // after the label when the code is null.
        if (resultadoPagoDto.isAprobado()) {
            printCenterText("\nAPROBADA \n");
            printText("AUT: " + bancoOperacionMovilDto.getBancoAuth());
            printText("OPER: " + bancoOperacionMovilDto.getBancoOrderId());
            printText("ARQC: " + StringManage.getValidString(bancoOperacionMovilDto.getDataArqc()));
            printText("AID: " + StringManage.getValidString(bancoOperacionMovilDto.getDataAid()));
            printText("TSI: " + StringManage.getValidString(bancoOperacionMovilDto.getDataTsi()));
            printText("REF: " + StringManage.getValidString(bancoOperacionMovilDto.getDataRef()) + "\n");


        } else {
            printCenterText("\nDECLINADA\n");
            printText("" + StringManage.getValidString(resultadoPagoDto.getProcReturnMsg()));
            printText("CcErrCode: " + (resultadoPagoDto.getCcErrCode() != null ? resultadoPagoDto.getCcErrCode() : ""));
        }


        // The amount is the operation's preformatted total string, prefixed with the currency
        // symbol from the permissions.
        printText("IMPORTE: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + bancoOperacionMovilDto.getTotal_stringVal() + "\n");
        printText(bancoOperacionMovilDto.getBancoOperFecha() + "\n");

        // The signature block and legal texts are skipped both for cancellations and for declined
        // payments.
        if (!isCancelacion && resultadoPagoDto.isAprobado()) {

            bixolonPrinterApi.lineFeed(3, false);

            printCenterText("\n\nFIRMA__________________\n");

            printCenterText(StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular()) + "\n");

            // Each legal paragraph goes through printCenterText, so paragraphs longer than 47
            // characters are sent in 47-character pieces.
            printCenterText("Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de crédito cuyo número aparece en este título, el importe del mismo,");
            printCenterText(" bajo los términos y condiciones establecidos en el contrato de apertura de crédito que tenga celebrado con la misma sociedad.\n\n");
            printCenterText("En caso de operaciones con tarjeta de débito expresamente reconozco y acepto que este recibo es el comprobante de la operación realizada, misma que se consigna en el anverso y ");
            printCenterText(" tendrá pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificación personal como firma electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.");
        }

        printSeparator1();
        // The footer text comes from the app's recibo_footer_link string resource.
        printCenterText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        printSeparator1();

        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }
	
	
	/**
	 * Prints a quote: header, address, title, client, terminal, copy marker, seller, quote and
	 * print dates, folios, items grouped by brand when the quote has brands, subtotal, a fixed IVA
	 * line, total, signature line and footer. A missing quote shows a toast and returns before the
	 * printer is touched.
	 */
	public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO)
	{
		
		CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();
		if(cotizacionMovil == null) {
			Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
		String terminalPin = sesion.getDispositivoEmpleado().getTerminal_pin();
		//Se obtienen los datos de la empresa de la sesion
		WsItemSucursal empresa = sesion.getDatosEmpresa();
		
		/*////////////////////////////////////////////////
		//            ENCABEZADO DEL RECIBO              //
		///////////////////////////////////////////////*/
		this.initPrinter();
		this.printLogo();
		this.printSeparator1();

		//Se recupera la razon social de la empresa
		if (((DatosSesion) parent_activity.getApplicationContext())
				.getDatosEmpresa().isPrintRazonSocial() == 1) {
			this.printCenterText("\n" + empresa.getRazonSocial()
					+ "\n");
		}

		//Se recupera el nombre comercial de la empresa
		if (((DatosSesion) parent_activity.getApplicationContext())
				.getDatosEmpresa().isPrintNombreComercial() == 1) {
			this.printCenterText(empresa.getNombreComercial()
					+ "\n");
		}

		this.printSeparator1();

		//-------------------------------------------------------------------------------//
		//                                DIRECCION                                      //
		//-------------------------------------------------------------------------------//
		String direccionCompuesta = getDireccionCompuesta(
				empresa.getUbicacionFiscal()).toUpperCase();
		this.printCenterText("" + direccionCompuesta);

		//-------------------------------------------------------------------------------//
		//                    ETIQUETA DE TIPO DE DOCUMENTO                              //
		//-------------------------------------------------------------------------------//
		this.printCenterText("Comprobante COTIZACION".toUpperCase());

		this.printSeparator1();

		/*////////////////////////////////////////////////
		//              DATOS DEL CLIENTE                //
		///////////////////////////////////////////////*/
		clienteMovilBO = new ClienteMovilBO(parent_activity,
				cotizacionMovilBO.getCotizacionMovil().getIdCliente());

		// se obtiene el dato de impresion de datos de cliente
		int  datosCliete =  new AdministracionMovilDaoImpl(
				getParent_activity()).getDatosAdministracion()
				.getImpresionDatosClienteTk();
		
		Log.d(":::::-------------:::::", "Permiso impresion " + datosCliete);
		
		String datosDelCliente = "";
		
		if(datosCliete == 1){
			Log.d(":::::-----:::::", "Se imprime la razon social");
			datosDelCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			datosDelCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
					+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
					+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}

		this.printText("CLIENTE: " + datosDelCliente.toUpperCase());

		//Si el dispositivo tiene asignado un PIN, se muestra en la impresion
		if(!StringManage.getValidString(terminalPin).trim().equals(""))
		{
			this.printCenterText("\nTerminal [".toUpperCase() + terminalPin + "]\n");
		}

		this.printCenterText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
		
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, ((DatosSesion) parent_activity
				.getApplicationContext()).getIdEmpleado()).getEmpleadoMovil();
	
		this.printText("VENDEDOR: "
				+ (empleado == null ? "" : ((empleado.getNombre() == null || 
						empleado.getApellidoPaterno() == null || 
						empleado.getApellidoMaterno() == null) ? "" :
					(empleado.getNombre() + " "+ 
					empleado.getApellidoPaterno() + " "+
					empleado.getApellidoMaterno()))));
		
		// Falls back to the current time when the quote has no date.
		this.printText("Fecha/Hora: ".toUpperCase()
				+ DateManage
						.dateTimeToHumanReadableString(cotizacionMovil.getFechaCotizacion() != null ? 
								cotizacionMovil.getFechaCotizacion() 
								: new Date()) + "");
		
		//Se imprime la fecha del dispositivo
		this.printText("Fecha imp." + DateManage.dateTimeToHumanReadableString(new Date()));
		
		this.printText("Folio Movil: ".toUpperCase()
				+ cotizacionMovil.getFolioMovilCotizacion());
		
		// The server folio prints only when the quote has one; a blank folio is skipped.
		if(cotizacionMovil.getFolioCotizacion() != null 
				&& !StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals("")){
			this.printText("Folio Servidor: ".toUpperCase()
					+ cotizacionMovil.getFolioCotizacion());
		}

		this.printSeparator1();

		//Se imprimen los titulos de las columnas
		String line = StringManage.getExactString("ARTICULO", 22, ' ', 2) + " "
				+ StringManage.getExactString("IMPORTE", 22, ' ', 1);
		
		this.printText(line);
		this.printSeparator1();

		
			List<String> lSTmarcas = cotizacionMovilBO
					.getListaMarcasByCotizacion();
			
			List<CotizacionProductoMovil> lSTcotizacionProductoMovil = cotizacionMovilBO.getDetallesByCotizacion();
			// With brands, each brand gets a heading followed by every item whose catalog brand
			// equals it, ignoring case, after trimming; items whose concept is not in the catalog
			// or whose brand is not in the list are not printed in this mode. Without brands every
			// item prints in list order.
			if (lSTmarcas.size() > 0) {
				for (String marca : lSTmarcas) {
					//Nombre de la marca
					line = StringManage.getExactString("\n", 7, ' ', 1);
					line += StringManage.getExactString(
							(StringManage.getValidString(marca).trim()
									.length() > 0 ? "[ " : "")
									+ (StringManage.getValidString(marca)
											.trim().length() > 0 ? marca
											.toUpperCase() : "[Sin marca]")
									+ (StringManage.getValidString(marca)
											.trim().length() > 0 ? " ]" : ""),
							14, ' ', 2);

					line += " " + StringManage.getExactString("", 9, ' ', 1);
					this.printText(line);
					// Detalles de venta de marca
					
					for (CotizacionProductoMovil cotizacionProductoMovil : lSTcotizacionProductoMovil) {
						
						// The catalog row is looked up once per item per brand, so a quote with 3
						// brands and 10 items makes 30 lookups.
						ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity)
										.findByServerConcepto(cotizacionProductoMovil.getIdServerConcepto());
						
						if (conceptoMovil!=null && 
								StringManage.getValidString(conceptoMovil
								.getMarca()).equalsIgnoreCase(
										StringManage.getValidString(marca)
										.trim())) {
							
							agregarDetalleCotizacion(cotizacionProductoMovil);
						} 
					}
					
				}
			} else {
				for (CotizacionProductoMovil cotizacionProductoMovil  : lSTcotizacionProductoMovil) {
					agregarDetalleCotizacion(cotizacionProductoMovil);
				}
			}
		

		this.printSeparator1();

		/*////////////////////////////////////////////////
		//                     FOOTER                    //
		///////////////////////////////////////////////*/
		//Imprime los totales del pedido
		String subtotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
		String total_pedido = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());

		// Column width for the totals: 10 when the formatted total is longer than 5 characters,
		// else 5. Subtotal and IVA are left-padded to that width and the total to 3 less. Example:
		// total 1,234.50 (8 characters) gives width 10, subtotal 1,064.22 gains two leading
		// spaces, 0.00 gains six and the total needs none.
		int longMax = StringManage.getValidString(total_pedido).length() > 5 ? 10	: 5;

		for(int i2 = StringManage.getValidString(subtotal).length(); i2 < longMax; i2++){
			subtotal = " " + subtotal;
		}
		//subtotal
		this.printText("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotal, 2);

		//iva
		String iva_full = "0.00";
		for(int i2 = StringManage.getValidString(iva_full).length(); i2 < longMax; i2++){
			iva_full = " " + iva_full;
		}
		
		// The IVA figure is the literal 0.00, whatever taxes the quote carries.
		this.printText("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva_full, 2);
		//total
		for(int i2 = StringManage.getValidString(total_pedido).length(); i2 < longMax - 3; i2++){
			total_pedido = " " + total_pedido;
		}
		// The two-argument printText appends a newline and passes alignment 2, the value the
		// code's own comments elsewhere call right-aligned.
		this.printText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +total_pedido.toUpperCase(), 2);

		//Linea separadora
		this.printSeparator1();
		
		//Se imprime la linea para firma
		this.bixolonPrinterApi.lineFeed(3, false);
		// The three-line feed before it leaves room above the client's signature line.
		this.printCenterText("___________________");
		this.printCenterText("FIRMA DEL CLIENTE");
		
		//Texto del pie de la etiqueta
		this.printSeparator1();
		
		
		//Mensaje de pie de pagina de comprobante
		this.printCenterText("" + parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
		this.printSeparator1();
		
		
		this.bixolonPrinterApi.lineFeed(5, false);

		bixolonPrinterApi.cutPaper(true);
		
		//Desconecta la impresora
		bixolonPrinterApi.disconnect();
	}
	
	
	/**
	 * Prints the two lines of one quote item: uppercase description plus identification fitted to
	 * 45 characters, then "quantity x price" fitted to 22 and the rounded subtotal fitted to 22.
	 */
	private void agregarDetalleCotizacion(CotizacionProductoMovil cotizacionProductoMovil) {

		
		// Rounds the stored subtotal half-up to 2 decimals through new BigDecimal(double), which
		// works on the exact binary value of the double, so a stored 2.675 (really 2.67499...)
		// prints as 2.67.
		double subtotal = new BigDecimal(cotizacionProductoMovil.getSubtotal())
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		String cantidad = String.valueOf(cotizacionProductoMovil.getCantidad());
		// Se rellena la cantidad con espacios a la izquierda
		for (int i = StringManage.getValidString(cantidad).length(); i < 6; i++) {
			cantidad = " " + cantidad;
		}
		String line = "";
		
		
		//**** Descripcion **//
		line += 	 StringManage
						.getExactString(
						StringManage
								.getValidString(StringManage
										.getValidString(cotizacionProductoMovil.getDescripcion()).toUpperCase() 
										+ " " 
										+ StringManage.getValidString(cotizacionProductoMovil.getIdentificacion()).toUpperCase())
										, 45, ' ', 2);
		
		this.printText(line);
		
		
		// The quantity is concatenated as a double, so 3 prints as 3.0; the currency symbol comes
		// from a fresh permissions read for each use.
		line = StringManage
				.getExactString(cotizacionProductoMovil.getCantidad()
						+ " x "
						+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+  
						Converter.doubleToStringFormatMexico(cotizacionProductoMovil
										.getPrecioUnitario()), 22, ' ', 2)
				+ " "
				+ StringManage
						.getExactString(
								StringManage
										.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter
												.doubleToStringFormatMexico(subtotal)),
								22, ' ', 1);
		
		this.printText(line);
	}

    /**
     * Prints the receipt of one order: header, title by status, client, terminal, seller, dates,
     * lot, folios, optional zone and internal folio, payment method, items (split into delivered
     * and pending for partial deliveries), subtotal, discount, taxes, IEPS, total, paid and owed
     * amounts, comments, delivery evidence, signature image and line, and footer.
     * cobranzaInicialDto, when given, decides the payment method shown.
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
    {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        // A missing order shows a toast and returns before initPrinter, so nothing is printed.
        if (pedidoMovil == null)
        {
            Toast.makeText(parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = ((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa();

        PermisoAplicacionMovilBO permisosBO_ = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisosAplicacion = permisosBO_.getPermisosAplicacion();

        initPrinter();
        printLogo();

        printSeparator1();

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1)
        {
            printCenterText("\n" + datosEmpresa.getRazonSocial() + "\n");
        }

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1)
        {
            printCenterText(datosEmpresa.getNombreComercial()+"\n");
        }

        printSeparator1();
        printCenterText(getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase());

        // Title: a cancellation overrides the status; otherwise status 1 prints PEDIDO, 4 VENTA
        // PARCIAL, 5 or 6 COMPROBANTE CONSIGNACION and any other status COMPROBANTE VENTA.
        if (isCancelacion)
        {
            printCenterText("Comprobante CANCELACION".toUpperCase());
        }
        else
        {
            if (pedidoMovil.getIdEstatusPedido()==1)
            {
                printCenterText("PEDIDO");
            }
            else if (pedidoMovil.getIdEstatusPedido()==4)
            {
                printCenterText("VENTA PARCIAL".toUpperCase());
            }
            else if (pedidoMovil.getIdEstatusPedido()==5||pedidoMovil.getIdEstatusPedido()==6)
            {
                printCenterText("Comprobante CONSIGNACION".toUpperCase());
            }
            else
            {
                printCenterText("Comprobante VENTA".toUpperCase());
            }
        }

        printSeparator1();

        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        AdministracionMovilDaoImpl administracion = new AdministracionMovilDaoImpl(getParent_activity());
        int impresionDatosClienteTk = administracion.getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion " + impresionDatosClienteTk);
        // Stays CLIENTE GENERICO when the order's client record is not found; otherwise the
        // administration setting chooses the business name (1) or the full name.
        String nombreCliente = "CLIENTE GENERICO";
        if(impresionDatosClienteTk == 1){
            Log.d(":::::-----:::::", "Se imprime la razon social");
            if(clienteMovilBO.getClienteMovil() != null){
                nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            }

        }else{
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            if(clienteMovilBO.getClienteMovil() != null){
                nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
                                StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
                                StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
        }




        printCenterText("CLIENTE: " + nombreCliente.toUpperCase());
        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {

            printCenterText(""+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
        }


        // The client address prints only when the address permission is 1 and the client exists;
        // the permissions row is read again here.
        if (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getDireccionClientePedido() == 1)
        {
            if (clienteMovilBO.getClienteMovil() != null)
            {
                printCenterText(""+ StringManage.getValidString(clienteMovilBO.getDireccionCompuesta()));
            }
        }

        if (!StringManage.getValidString(terminal_pin).trim().equals(""))
        {
            printCenterText("\nTerminal [".toUpperCase() + terminal_pin + "]\n");

        }


        printCenterText((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL")+"\n");

        EmpleadoMovilBO oEmpleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = oEmpleado.getEmpleadoMovil();
        String nombreEmpleado = (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) ?
                                           empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno()
                                                                                                                                                     : "";
        // Seller line, uppercased and fitted to 42 characters with its newline counted.
        printText(StringManage.getExactString("VENDEDOR: "+nombreEmpleado.toUpperCase()+"\n",42, ' ', 2));

        printText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date()) + "");
        printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));

        // The lot line prints only for a non-blank lot number.
        String numeroLote = StringManage.getValidString(pedidoMovil.getNumeroLote());
        if (!numeroLote.trim().equals(""))
        {
            printText("LOTE: " + numeroLote);
        }

        printText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());

        if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals(""))
        {
            printText("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
        }

        if (permisosAplicacion != null)
        {
            // noAgruparPorMarcas is set here, before the item loops below and the helpers that
            // read it. If the permissions row is null the flag keeps the value left by the
            // previous call on this instance.
            noAgruparPorMarcas = (permisosAplicacion.getTkMovilPorMarca() == 1) ? true : false;

            if (permisosAplicacion.getTkMovilMostrarZona() == 1)
            {
                // The zone line falls back to 1 when the region name is blank, and the internal
                // folio line below falls back to a dash.
                printText("Ruta/Zona: " + (StringManage.getValidString(permisosAplicacion.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisosAplicacion.getRegionNombre()) : "1"));
            }

            if (permisosAplicacion.getTkMovilMostrarFolio() == 1)
            {
                printText("Folio Interno: " + (StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"));
            }
        }

        // Consignments (status 5 or 6) print no payment method here and no amount owed further
        // down.
        if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6)
        {
            printText("\nMétodo Pago: ".toUpperCase());

            List<CobranzaAbonoMovil> listaCobranzaAbonoMovil = pedidoMovilBO.getAbonosByVenta();

            int idCobranzaMetodoPago = 0;
            CobranzaAbonoMovil cobranzaAbonoUtilizar = null;

            // Picks the payment record: a passed record wins; otherwise a credit sale or one with
            // no payments is forced to method 4, and any other uses the first payment of the
            // order. Example: no record passed, not a credit sale, first payment by method 2
            // prints the cash label.
            if (cobranzaInicialDto == null)
            {
                // Credit sale or no payments recorded: treat as credit
                if (pedidoMovil.getVentaCredito() == 1 || listaCobranzaAbonoMovil.size() <= 0)
                {
                    idCobranzaMetodoPago = 4;
                    cobranzaAbonoUtilizar = null;
                }
                else
                {
                    cobranzaAbonoUtilizar = listaCobranzaAbonoMovil.get(0);
                }
            }
            else
            {
                cobranzaAbonoUtilizar = cobranzaInicialDto;
            }

            // Method 4 set by the credit rule is kept; otherwise the method comes from the chosen
            // record, or 0 when there is none, which prints NO IDENTIFICADO.
            if (idCobranzaMetodoPago <= 0)
            {
                idCobranzaMetodoPago = (cobranzaAbonoUtilizar != null) ? cobranzaAbonoUtilizar.getIdCobranzaMetodoPago() : 0;
            }

            // Cash (2) prints its label, document (3) adds the document identifier, credit (4)
            // adds the promised payment date, and any other value prints NO IDENTIFICADO.
            switch (idCobranzaMetodoPago)
            {
                case 2:
                    printText(VentaBO.METODO_PAGO_EFECTIVO_STR);
                    break;
                case 3:
                    printText(VentaBO.METODO_PAGO_DOCUMENTO_STR);

                    printText("\nNo./Identificador Doc.:");

                    printText((cobranzaAbonoUtilizar != null) ? cobranzaAbonoUtilizar.getIdentificadorOperacion() : "");
                    break;
                case 4:
                    printText(VentaBO.METODO_PAGO_CREDITO_STR);
                    printText("\nFecha compromiso pago:");
                    printText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                    break;
                default:
                    printText("NO IDENTIFICADO");
                    break;
            }
        }

        List<PedidoProductoMovil> listaPedidoProductoMovil = pedidoMovilBO.getDetallesByVenta();
        List<PedidoImpuestoMovil> listaImpuestos = pedidoMovilBO.getImpuestosByVenta();
        List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

        // Amount still owed: total 500.00 with 200.00 paid leaves 300.00.
        double adeudo = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado();
        String subtotalString = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String totalString = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());

        // Width for the right-aligned figures: 10 when the formatted total exceeds 5 characters,
        // otherwise 5; subtotal, IVA and tax amounts are left-padded to it and the total to 3
        // less.
        int TAM_ALTO;
        if (StringManage.getValidString(totalString).length() > 5)
            TAM_ALTO = 10;
        else
            TAM_ALTO = 5;
        int longitudSubtotal = StringManage.getValidString(subtotalString).length();

        for (int c = longitudSubtotal; c < TAM_ALTO; c++)
        {
            subtotalString = " " + subtotalString;
        }

        printSeparator1();
        printText(StringManage.getExactString("ARTICULO", 22, ' ', 2) + " " + StringManage.getExactString("IMPORTE", 22, ' ', 1));
        printSeparator1();

        // Partial deliveries list delivered and pending items separately
        if (pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6)
        {
            // Statuses 4 and 6 list delivered items first and pending items after, each under a
            // section heading laid out like the brand headings.
            printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
            // In the partial layout the brand heading is printed again before every qualifying
            // item, not once per brand.
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas)
            {
                for (String tmpMarca : listaMarcas)
                {
                    for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                    {
                        ConceptoMovil tmpConceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(tmpDetalle.getIdServerConcepto());
                        if (tmpConceptoMovil == null)
                            continue;

                        if (StringManage.getValidString(tmpConceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(tmpMarca).trim()))
                        {
                            // An item counts as delivered when some quantity was delivered or its
                            // status is 1. Example: ordered 10, delivered 4, status 0 appears here
                            // with 4 and in the pending section with 6.
                            if (tmpDetalle.getCantidadEntregada() > 0 || tmpDetalle.getEstatus() == 1)
                            {
                                printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(StringManage.getValidString(tmpMarca).trim().length() > 0 ? "[ " + tmpMarca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                                agregarDetallePedidoParcial(tmpDetalle, true);
                            }
                        }
                    }
                }
            }
            else
            {
                for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                {
                    if (tmpDetalle.getCantidadEntregada() > 0 || tmpDetalle.getEstatus() == 1)
                        agregarDetallePedidoParcial(tmpDetalle, true);
                }
            }

            printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("PENDIENTE DE ENTREGA", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas)
            {
                for (String tmpMarca : listaMarcas)
                {
                    for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                    {
                        ConceptoMovil tmpConceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(tmpDetalle.getIdServerConcepto());
                        if (tmpConceptoMovil == null)
                            continue;

                        if (StringManage.getValidString(tmpConceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(tmpMarca).trim()))
                        {
                            // An item is pending while ordered minus delivered stays above zero.
                            if (tmpDetalle.getCantidad() - tmpDetalle.getCantidadEntregada() > 0)
                            {
                                printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(StringManage.getValidString(tmpMarca).trim().length() > 0 ? "[ " + tmpMarca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                                agregarDetallePedidoParcial(tmpDetalle, false);
                            }
                        }
                    }
                }
            }
            else
            {
                for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                {
                    if ((tmpDetalle.getCantidad() - tmpDetalle.getCantidadEntregada()) > 0)
                        agregarDetallePedidoParcial(tmpDetalle, false);
                }
            }
        }
        else
        {

            // Full layout: one heading per brand, then every item whose catalog brand matches;
            // items without a catalog row or whose brand is not listed are not printed in this
            // mode.
            if (listaMarcas.size() > 0 && !noAgruparPorMarcas)
            {
                for (String tmpMarca : listaMarcas)
                {
                    printText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(StringManage.getValidString(tmpMarca).trim().length() > 0 ? "[ " + tmpMarca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));

                    for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                    {
                        ConceptoMovil tmpConceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(tmpDetalle.getIdServerConcepto());
                        if (tmpConceptoMovil == null)
                            continue;

                        if (StringManage.getValidString(tmpConceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(tmpMarca).trim()))
                            agregarDetallePedido(tmpDetalle);
                    }
                }
            }
            else
            {
                // With no brands, or when the permission asks for no grouping, every item prints
                // in stored order.
                for (PedidoProductoMovil tmpDetalle : listaPedidoProductoMovil)
                {
                    agregarDetallePedido(tmpDetalle);
                }
            }
        }

        printSeparator1();

        String etiquetaImprimir = "Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase();

        etiquetaImprimir = etiquetaImprimir
                + subtotalString;
        printText(etiquetaImprimir,2);


        PermisoAplicacionMovilDaoImpl permisoAplicacionMovilDao_ = new PermisoAplicacionMovilDaoImpl(getParent_activity());
        // The discount line prints only when the permission's discount flag is 1; rate and amount
        // are concatenated raw, without the number formatter.
        boolean permisoDescuentoRelago = (permisoAplicacionMovilDao_.getPermisosAplicacion().getDescuentoRelago() == 1) ? true : false;

        if (permisoDescuentoRelago)
        {
            printText("Descuento " + pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: -" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto(),2);
        }

        String iva = "0.00";
        String totalIva = totalString;

        // With no tax rows a single IVA 0.00 line prints; otherwise one line per tax with its
        // name, rate, a tab, the currency symbol and the amount padded to TAM_ALTO.
        if (listaImpuestos.size() == 0)
        {
            int longitudIva = StringManage.getValidString(iva).length();

            for (int c = longitudIva; c < TAM_ALTO; c++)
            {
                iva = " " + iva;
            }

            printText("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva,2);
        }
        else
        {
            for (PedidoImpuestoMovil tmpImpuesto : listaImpuestos)
            {
                String importeImpuesto = Converter.doubleToStringFormatMexico(tmpImpuesto.getMonto());
                String leyendaImpuesto = tmpImpuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(tmpImpuesto.getPorcentaje()) + "%:\t" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                int longitudIva = StringManage.getValidString(importeImpuesto).length();

                for (int c = longitudIva; c < TAM_ALTO; c++)
                {
                    importeImpuesto = " " + importeImpuesto;
                }

                printText(leyendaImpuesto + importeImpuesto,2);
            }
        }


        // The IEPS line prints only when the order's IEPS amount is above zero.
        if(pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0){
            printText("IEPS " + pedidoMovilBO.getPedidoMovil().getIepsPorcentaje() + "%: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()),2);
        }

        int longitudtotalIva = StringManage.getValidString(totalIva).length();
        // The total is padded to TAM_ALTO - 3, so with width 10 a 6-character total gets one
        // leading space and an 8-character one none.
        for (int c = longitudtotalIva; c < (TAM_ALTO - 3); c++)
        {
            totalIva = " " + totalIva;
        }
        printText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + totalIva,2);

        printSeparator1();

        String saldoPagadoString = Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado());
        // The paid amount always prints; the owed amount below is skipped for consignments.
        printText("Pagado:\t" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + saldoPagadoString,2);

        if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6)
        {
            String adeudoString = Converter.doubleToStringFormatMexico(adeudo);
            printText("Adeudo:\t" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + adeudoString,2);
        }

        bixolonPrinterApi.lineFeed(2,false);

        String comentarios = StringManage.getValidString(pedidoMovil.getComentarios());
        if (!StringManage.getValidString(comentarios).trim().equals(""))
        {
            printCenterText("Comentarios:\t ".toUpperCase() + comentarios);
        }

        // Only the first delivery evidence record of the order is used, for the receiver's name
        // and the delivery comments, each printed only when non-blank.
        List<PedidoEvidenciaEntregaMovil> listaPedidoEvidenciaEntregaMovil = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
        if (listaPedidoEvidenciaEntregaMovil.size() > 0)
        {
            String personaRecibe = StringManage.getValidString(listaPedidoEvidenciaEntregaMovil.get(0).getPersonaRecibe());
            if (!personaRecibe.trim().equals(""))
            {
                printCenterText("Recibio:\t ".toUpperCase() + personaRecibe.toUpperCase());
            }

            String comentariosEntrega = StringManage.getValidString(listaPedidoEvidenciaEntregaMovil.get(0).getComentarios());
            if (!comentariosEntrega.trim().equals(""))
            {
                printCenterText("Comentarios entrega:\n ".toUpperCase() + comentariosEntrega);
            }
        }

        bixolonPrinterApi.lineFeed(2,false);

        // Prints the captured signature image when the order carries an image path, above the
        // printed signature line.
        printFirma(pedidoMovil);

        printCenterText("_____________________________");
        printCenterText("FIRMA DEL CLIENTE");

        printSeparator1();

        printCenterText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());

        printSeparator1();
        bixolonPrinterApi.lineFeed(5,false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }
	
	/**
	 * Agrega los datos de un producto de un pedido con entrega parcial: la cantidad entregada si entregados es true,
	 * o la cantidad pendiente de entregar en caso contrario
	 */
	private void agregarDetallePedidoParcial( PedidoProductoMovil producto, boolean entregados ){
		
		String cantidad_valor;
		double subtotal;
		String marca;
		
		// true prints the delivered part of the line and false the part still pending; both
		// branches print a description line, a quantity-price-amount line and an optional discount
		// line.
		if( entregados ){
			
			// Status 1 uses the full ordered quantity, any other status the delivered quantity;
			// the amount is price times that quantity rounded half-up to 2 decimals, so price
			// 12.50 with 3 delivered gives 37.50.
			subtotal = new BigDecimal(producto.getPrecioUnitario() * (producto.getEstatus()==1 ? producto.getCantidad() : producto.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			double cant = 0; 
			// For a product with status 1 the printed quantity is the full ordered quantity, and
			// the subtotal above uses it too.
			if(producto.getEstatus()==1){
				cant = producto.getCantidad();
			}else{
				cant = producto.getCantidadEntregada(); 
			}
			cantidad_valor = String.valueOf( cant );
			for( int i=StringManage.getValidString( cantidad_valor ).length(); i<6; i++ ){
				cantidad_valor = " "+cantidad_valor;
			}
			
			// The brand goes on the item line only when grouping is off, the case in which
			// printComprobanteVenta prints no brand headings. A product without a catalog row or
			// without a brand gets nothing appended.
			if( this.noAgruparPorMarcas ){
				ConceptoMovilBO cbo = new ConceptoMovilBO(this.parent_activity);
				com.alrerix.fensmovil.dto.ConceptoMovil concepto = cbo.findByServerConcepto( producto.getIdServerConcepto() );
				if( concepto != null && StringManage.getValidString(concepto.getMarca()).length() > 0 ){
					marca = "["+StringManage.getValidString(concepto.getMarca())+"]";
				}else{
					marca = "";
				}
			}else{
				marca = "";
			}		
			printText( 
						StringManage.getExactString( 
								StringManage.getValidString( StringManage.getValidString( producto.getDescripcion() ).toUpperCase()+" "+StringManage.getValidString(producto.getIdentificacion()).toUpperCase()+" "+marca.toUpperCase() )
								, 45, ' ', 2 )
					  );
			
			printText( 
					StringManage.getExactString(  
							cant+" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( producto.getPrecioUnitario() )
							,22, ' ', 2 ) +" "+ StringManage.getExactString( 
									  StringManage.getValidString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(subtotal )) 
									  ,22, ' ', 1 )
			  );
			// A percentage discount takes precedence over an amount discount; the percentage
			// prints without a % sign.
			if( producto.getDescuentoPorcentaje()!=0 ){				
				printText(" Descuento: "+ Converter.doubleToStringFormatMexico( producto.getDescuentoPorcentaje() ));
			}else if( producto.getDescuentoMonto()!=0 ){
				printText(" Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico( producto.getDescuentoMonto() ) );	
			}
		}else{
			
			// Pending amount: price times ordered minus delivered, rounded half-up; ordered 10,
			// delivered 4 and price 2.50 give 15.00.
			subtotal = new BigDecimal(producto.getPrecioUnitario() * ( producto.getCantidad()-producto.getCantidadEntregada() )).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();			
			
			cantidad_valor = String.valueOf( producto.getCantidad()-producto.getCantidadEntregada() );
			for( int i=StringManage.getValidString( cantidad_valor ).length(); i<6; i++ ){
				cantidad_valor = " "+cantidad_valor;
			}
			
			if( this.noAgruparPorMarcas ){
				ConceptoMovilBO cbo = new ConceptoMovilBO(this.parent_activity);
				com.alrerix.fensmovil.dto.ConceptoMovil concepto = cbo.findByServerConcepto( producto.getIdServerConcepto() );
				if( concepto != null && StringManage.getValidString(concepto.getMarca()).length() > 0 ){
					marca = "["+StringManage.getValidString( concepto.getMarca() )+"]";
				}else{
					marca = "";
				}
			}else{
				marca = "";
			}
			
			printText( 
						StringManage.getExactString( 
								StringManage.getValidString( StringManage.getValidString( producto.getDescripcion() ).toUpperCase()+" "+StringManage.getValidString(producto.getIdentificacion()).toUpperCase()+" "+marca )
								, 45, ' ',2 )
					  );
			
			printText( 
					StringManage.getExactString(  
							producto.getCantidad()-producto.getCantidadEntregada()+" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( producto.getPrecioUnitario() )
							,22, ' ', 2 ) +" "+ StringManage.getExactString( 
									  StringManage.getValidString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(subtotal )) 
									  ,22, ' ', 1 )
			  );
			
			if( producto.getDescuentoPorcentaje()!=0 ){
				printText(" Descuento: "+ Converter.doubleToStringFormatMexico( producto.getDescuentoPorcentaje() ));
			}else if( producto.getDescuentoMonto()!=0 ){
				printText(" Descuento: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico( producto.getDescuentoMonto() ) );
			}
		}
	}
	
	/**
	 * Agrega los datos de un producto durante el pedido, pero en el caso de que estuviera gestionado por lotes, la informacion no solo se toma
	 * de la obtenida directamente del producto, si no que se debe verificar y agregar informacion relacionada al lote utilizado
	 */
	private void agregarDetallePedido( PedidoProductoMovil producto ){
		
		// The amount comes from the stored line subtotal rounded to 2 decimals, not from quantity
		// times price.
		double subtotal = new BigDecimal(producto.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String cantidad_valor = String.valueOf( producto.getCantidad() );
		for( int i=StringManage.getValidString( cantidad_valor ).length(); i<6; i++ ){
			cantidad_valor = " "+cantidad_valor;
		}
		
		String marca;
		// The brand is appended only when grouping is off, as in the partial-delivery helper.
		if( noAgruparPorMarcas ){
			ConceptoMovilBO cbo = new ConceptoMovilBO(this.parent_activity);
			com.alrerix.fensmovil.dto.ConceptoMovil concepto = cbo.findByServerConcepto( producto.getIdServerConcepto() );
			if( concepto != null && StringManage.getValidString(concepto.getMarca()).length() > 0 ){
				marca = "["+StringManage.getValidString( concepto.getMarca() )+"]";
			}else{
				marca = "";
			}
		}else{
			marca = "";
		}		
		printText( 
					StringManage.getExactString( 
							StringManage.getValidString( StringManage.getValidString( producto.getDescripcion() ).toUpperCase()+" "+StringManage.getValidString(producto.getIdentificacion()).toUpperCase()+" "+marca.toUpperCase() )
							, 45, ' ', 2 )
				  );
		
		// Lot links are read for the whole order, and each link's lot is looked up; only lots
		// whose concept equals this line's server concept print. The first match prints " -Lote:"
		// and the lot on its own line, later matches print ", lot" lines. Example: lots L1 and L2
		// of this product print " -Lote:", " L1" and ", L2".
		List<PedidoExistenciaLote> exis_lote_producto = new PedidoExistenciaLoteDaoImpl( parent_activity ).findByDynamicWhere( " id_pedido_movil="+producto.getIdMovilPedido() );
		ExistenciaLoteEmpleadoDaoImpl ledao = new ExistenciaLoteEmpleadoDaoImpl( parent_activity );
		if( exis_lote_producto != null && exis_lote_producto.size() > 0 ){
			int c=0;
			for( PedidoExistenciaLote l: exis_lote_producto ){
				Log.v( "NombreProducto", producto.getDescripcion() );
				List<ExistenciaLoteEmpleado> lote = ledao.findByDynamicWhere( " id_lote="+l.getIdLote() );
				if( lote != null && lote.size() > 0 ){
					Log.v( "NombreProducto", lote.get(0).getLote() );
					if( c==0 ){
						if( lote.get(0).getConcepto() == producto.getIdServerConcepto() ){
							c++;
							printText( " -Lote:" );
							printText( " "+lote.get(0).getLote() );
						}
					}else{
						if( c>0 && lote.get(0).getConcepto() == producto.getIdServerConcepto() ){
							c++;
							printText( ", "+lote.get(0).getLote() );
						}
					}
				}
			}
		}

		// Default middle text is "quantity x symbol price". Bulk products sold in whole units show
		// quantity x weight Kg x price, using the catalog weight of the matching inventory row or
		// a dash when it is missing; other bulk products show weight Kg a price/Kg with no
		// currency symbol.
		String cantidad_precio = producto.getCantidad()+" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( producto.getPrecioUnitario() );
		PedidoProductoMovilBO bo = new PedidoProductoMovilBO( parent_activity );
		if( bo.esProductoVendidoGranel(producto) ){
			if(bo.esProductoVendidoGranelEntero(producto)){
				ConceptoMovilDaoImpl cdao = new ConceptoMovilDaoImpl( parent_activity );
				ConceptoMovil concepto = cdao.findByServerIdInventario( producto.getIdServerConcepto(), producto.getIdInventario() );
				String pesoConcepto = "-";
				if( concepto != null ){
					pesoConcepto = Converter.doubleToStringFormatTresDecimales( concepto.getPesoProducto() );
				}
				cantidad_precio = producto.getCantidad()+"x"+pesoConcepto+"Kgx"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( producto.getPrecioUnitario() );
			}else{
			cantidad_precio = Converter.doubleToStringFormatTresDecimales( producto.getCantidadPeso() )+"Kg"+" a "+ Converter.doubleToStringFormatMexico( producto.getPrecioUnitario())+"/Kg";
		}
		}
		
		// Both halves are fitted to 22 characters with a space between them, 45 characters in all.
		printText( 
				StringManage.getExactString( cantidad_precio ,22, ' ', 2 ) +" "+ StringManage.getExactString( StringManage.getValidString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(subtotal )) ,22, ' ', 1 )
	  );
		
		if( producto.getDescuentoPorcentaje()!=0 ){				
			printText(" Descuento: "+ Converter.doubleToStringFormatMexico( producto.getDescuentoPorcentaje() ));
		}else if( producto.getDescuentoMonto()!=0 ){
			printText(" Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico( producto.getDescuentoMonto() ) );	
		}
	}

    /**
     * Prints the return or exchange receipt of one order: header, address, title, client,
     * terminal, seller, order, return and print dates, folios, then for each return row the
     * original item, the returned quantity and, for exchanges, the replacement item, followed by
     * the return total, the balance for or against the client, any bonus or surcharge, cash
     * refunded, signature line and footer.
     */
    public void printComprobanteVentaDevolucion(int IdPedido) {
        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity,IdPedido);
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil() ;

        if(pedidoMovil == null){
            Toast.makeText(parent_activity,"La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion sesion=(DatosSesion)parent_activity.getApplicationContext();
        String terminal = sesion.getDispositivoEmpleado().getTerminal_pin();

        EmpleadoMovil empleadoMovil = null ;

        WsItemSucursal ws_sucursal = sesion.getDatosEmpresa() ;

        initPrinter();
        printLogo();
        printSeparator1();
        if(sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText("\n"+ws_sucursal.getRazonSocial()+"\n");
        }
        if(sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText(ws_sucursal.getNombreComercial()+"\n");
        }
        printSeparator1();

        printCenterText(getDireccionCompuesta(ws_sucursal.getUbicacionFiscal()).toUpperCase()+"\n");

        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        List<DevolucionMovil> lista = devolucionMovilBO.listAllByPedido(IdPedido) ;

        //OBTENER TIPO DEVOLUCION
        int tipoDevolucion = 1 ;
        // The receipt type comes from the last return row of the order; with no rows it stays 1
        // and prints as DEVOLUCION.
        for(DevolucionMovil dato : lista){
            tipoDevolucion = dato.getIdTipoDevolucion();
        }
        String tipoDevolucionStr ;
        if(tipoDevolucion == 2){
            tipoDevolucionStr = "CAMBIO" ;
        } else {
            tipoDevolucionStr = "DEVOLUCION" ;
        }

        if (isCancelacion){
            // For cancellations the two words are joined without a space, so an exchange prints
            // COMPROBANTE CANCELACIONCAMBIO.
            tipoDevolucionStr = "CANCELACION"+tipoDevolucionStr.toUpperCase() ;
        }

        printCenterText("COMPROBANTE "+tipoDevolucionStr.toUpperCase()+"\n");
        printSeparator1();

        this.clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());
        String clientName = "";

        //Permiso de impresion de datos del cliente
        int impresionDatosClienteTk = new AdministracionMovilDaoImpl (getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion "+impresionDatosClienteTk);
        // The client text is chosen by the administration setting, business name for 1 and full
        // name otherwise, as on the other receipts.
        if(impresionDatosClienteTk == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            clientName = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }
        else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            clientName = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        printCenterText("CLIENTE: "+ clientName.toUpperCase() );
        String clientAdress = "" ;
        if (clienteMovilBO != null) {
            if (clienteMovilBO.getClienteMovil() != null) {
                clientAdress = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
                printCenterText(clientAdress);
            }
        }

        if(!StringManage.getValidString(terminal).trim().equals("")){
            printCenterText("\nTerminal [".toUpperCase() +terminal+ "]\n");
        }

        printCenterText((copyReceipt?"COPIA CLIENTE":"ORIGINAL")+"\n");

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,sesion.getIdEmpleado());
        empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        String empleadoStr = "" ;
        if(empleadoMovil != null){
            if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
                empleadoStr = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno() ;
            }
        }

        // Seller line, uppercased and fitted to 31 characters.
        printText(StringManage.getExactString(("VENDEDOR: "+empleadoStr).toUpperCase()+"\n", 31, ' ', 2));

        printText(("Fecha/Hora P: ".toUpperCase())+ DateManage.dateTimeToHumanReadableString((pedidoMovil.getFechaPedido()!=null)?pedidoMovil.getFechaPedido():new Date())+""+"");
        printText(("Fecha/Hora D: ".toUpperCase())+ DateManage.dateTimeToHumanReadableString(lista.get((lista.size()-1)).getFecha()));
        printText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        printText("Folio Movil: ".toUpperCase()+pedidoMovil.getFolioPedidoMovil());
        printText("Folio Servidor: ".toUpperCase()+StringManage.getValidString(pedidoMovil.getFolioPedido()));

        String cantidadStr = "";

        double cantidad = 0;
        double precio = 0;
        double importe = 0;
        double cantidadDevuelta = 0;
        double importeDevuelto = 0;
        double totalNeto = 0 ;
        double saldo = 0.0 ;

        // Each return row repeats the column header and prints its blocks. Example: ordered 10 at
        // 5.00 with apto 2 and noApto 1 prints 10 x 5.00 = 50.00 for the original line and 3 x
        // 5.00 = 15.00 for the return, and adds 15.00 to both saldo and totalNeto.
        for(DevolucionMovil dato : lista){
            bixolonPrinterApi.lineFeed(1,false);
            printSeparator1();
            printText("DESCRIPCION                           IMPORTE");
            printSeparator1();
            try {
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                // The order line is found by the returned concept and the order id; its
                // description, quantity and unit price drive every figure of this block.
                PedidoProductoMovil pedidoProductoRef = new PedidoProductoMovilBO(parent_activity).findByProduct(dato.getIdConcepto(),dato.getIdMovilPedido());
                String descripcion = "";

                // Si falla una lectura, los valores que dependen de ella quedan en cero
                try{
                    // When the order line is not found, getDescripcion throws and the outer catch
                    // zeroes all figures, so the block prints a blank description and zero amounts
                    // and leaves saldo and totalNeto unchanged.
                    descripcion =pedidoProductoRef.getDescripcion();
                    cantidad = pedidoProductoRef.getCantidad() ;
                    try{
                        precio = pedidoProductoRef.getPrecioUnitario();
                        importe = precio*cantidad ;
                        try{
                            cantidadDevuelta = dato.getApto()+dato.getNoApto() ;
                            importeDevuelto = cantidadDevuelta * precio ;
                            saldo += importeDevuelto ;
                            totalNeto += importeDevuelto ;
                        } catch (Exception e){
                            cantidadDevuelta = 0 ;
                            importeDevuelto = 0 ;
                        }
                    } catch (Exception e){
                        precio = 0 ;
                        importe = 0 ;
                        cantidadDevuelta = 0 ;
                        importeDevuelto = 0 ;
                    }
                } catch (Exception e){
                    cantidad = 0 ;
                    precio = 0 ;
                    importe = 0 ;
                    cantidadDevuelta = 0 ;
                    importeDevuelto = 0 ;
                }

                try {
                    String sCantidad = String.valueOf(cantidad);
                    String sImporte = String.valueOf(importe);
                    String sCantidadDevuelta = String.valueOf(cantidadDevuelta);

                    String monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                    String sTotal = Converter.doubleToStringFormatMexico(importeDevuelto);
                } catch (Exception e) {
                    Log.d(getClass().getSimpleName(), e.toString());
                }

                String articulo = "ARTICULO:" ;
                printText(StringManage.getExactString(StringManage.getValidString(articulo), 45, ' ', 2));

                cantidadStr = String.valueOf(cantidad);

                for (int i = StringManage.getValidString(cantidadStr).length();i < 6 ; i++){
                    cantidadStr = " "+cantidadStr ;
                }
                String descripcionMayus = StringManage.getValidString(descripcion).toUpperCase() ;

                printText(StringManage.getExactString(StringManage.getValidString(descripcionMayus), 45, ' ', 2));

                // Quantity padded left to 6, " x ", the symbol, price fitted to 16, then symbol
                // and amount fitted to 18.
                printText( cantidadStr + " x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio)), 16, ' ', 2)+ " "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(importe), 18, ' ', 1) );

                printText(tipoDevolucionStr);
                String cantidadDevueltaStr = String.valueOf(cantidadDevuelta);
                for (int i = StringManage.getValidString(cantidadDevueltaStr).length();i < 6 ; i++){
                    cantidadDevueltaStr = " "+cantidadDevueltaStr ;
                }

                printText(StringManage.getExactString(StringManage.getValidString(descripcionMayus), 45, ' ', 2));

                printText( cantidadDevueltaStr + " x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio)), 16, ' ', 2)+ " "+StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(importeDevuelto)), 18, ' ', 1) );

                //SI SE CAMBIO MERCANCIA
                if(tipoDevolucion == 2){
                    // Exchange replacement: with a delivered concept id the catalog row by mobile
                    // id gives description and price and the quantity is the exchanged quantity;
                    // without one, a product classification (1) takes the original line's price.
                    // The replacement amount is taken off saldo, so 3 units at 6.00 give 18.00 and
                    // saldo 15.00 - 18.00 = -3.00.
                    if(dato.getIdConceptoEntregado() > 0){
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByMovilConcepto(dato.getIdConceptoEntregado());

                        descripcion = conceptoMovil.getDescripcion() ;
                        cantidad = dato.getCantidadDevuelta() ;
                        precio = conceptoMovil.getPrecio() ;
                        importe = precio*cantidad ;
                    }
                    else {
                        if(dato.getIdClasificacion() == 1){ //PRODUCTOS
                            cantidad = dato.getCantidadDevuelta() ;
                            precio = pedidoProductoRef.getPrecioUnitario() ;
                            importe = precio*cantidad ;
                        }
                    }
                    saldo -= importe ;

                    String sCantidad = String.valueOf(cantidad);
                    String monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String sImporte = String.valueOf(importe);

                    double difCambio = importeDevuelto - importe ;
                    if(difCambio < 0){
                        difCambio = difCambio*(-1) ;
                    }
                    monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String sDifCambio = String.valueOf(difCambio);

                    printText("INTERCAMBIO POR:" );

                    cantidadStr = String.valueOf(cantidad);
                    for (int i = StringManage.getValidString(cantidadStr).length();i < 6 ; i++){
                        cantidadStr = " "+cantidadStr ;
                    }

                    printText(StringManage.getExactString(StringManage.getValidString(descripcion), 45, ' ', 2));

                    // The replacement price uses the rounding formatter, while the amount uses the
                    // plain one.
                    printText( cantidadStr + " x "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(precio)), 16, ' ', 2)+ " "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 18, ' ', 1) );
                }

            }catch(Exception e){
                Log.d("Error: "+getClass().toString(),"msg: "+e.toString());
            }
        }
	    /* IMPRESION DE TOTAL A COBRAR*/
        printSeparator1();

        // Total line: label fitted to 23 and symbol plus amount fitted to 9, centered.
        int longitudTitulo=23 ,longitudStr=9;
        String tituloTotal=StringManage.getValidString("TOTAL "+ tipoDevolucionStr+":");
        String strTotal= StringManage.getExactString(tituloTotal, longitudTitulo, ' ', 1)+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalNeto), longitudStr, ' ', 1);

        printCenterText(strTotal);
        printSeparator1();

        // Balance label: above zero MONTO A FAVOR, exactly zero MONTO EN COMPENSACION with a
        // 6-character amount, below zero MONTO EN CONTRA with the sign removed, so a saldo of
        // -3.00 prints MONTO EN CONTRA with 3.00.
        longitudStr = 6 ;
        String saldoStr = "" ;
        if(saldo > 0){
            saldoStr = "MONTO A FAVOR" ;
            longitudTitulo = 20 ;
            longitudStr = 9 ;
        }
        else {
            saldoStr = "MONTO EN COMPENSACION";
        }
        if(saldo < 0){
            saldo = saldo*(-1) ;
            saldoStr = "MONTO EN CONTRA" ;
            longitudTitulo = 20 ;
            longitudStr = 9 ;
        }

        printText(StringManage.getExactString(StringManage.getValidString(saldoStr), longitudTitulo, ' ', 1)+": "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(saldo)), longitudStr, ' ', 1),2);

        // A non-zero bonus prints as Bonificación otorgada, a negative one as Recargo aplicado,
        // and the value keeps its sign.
        double bonificacionDevolucion = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion() ;
        if(bonificacionDevolucion != 0){
            saldoStr = "Bonificación otorgada" ;
            if(bonificacionDevolucion < 0){
                saldoStr = "Recargo aplicado" ;
            }
            printText(StringManage.getExactString(StringManage.getValidString(saldoStr), longitudTitulo, ' ', 1)+": "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(bonificacionDevolucion)), longitudStr, ' ', 1),2);
        }

        // Cash refunded is the sum over all return rows and prints only when the return total is
        // above zero.
        double devolucionEfectivo = 0 ;
        for(DevolucionMovil dA : lista){
            devolucionEfectivo += dA.getDevolucionEfectivo() ;
        }

        saldoStr = "Efectivo devuelto" ;
        if(totalNeto > 0){
            printText(StringManage.getExactString(StringManage.getValidString(saldoStr), longitudTitulo, ' ', 1)+": "+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(devolucionEfectivo)), longitudStr, ' ', 1),2);

            bixolonPrinterApi.lineFeed(1,false);
        }

        bixolonPrinterApi.lineFeed(1,false);
        //FIRMA DEL CLIENTE
        printCenterText("____________________________");
        printCenterText("FIRMA DEL CLIENTE");

        printSeparator1();

        //FOOTER PIE DE RECIBO

        printCenterText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        printSeparator1();

        //SKIP FIVE LINES
        bixolonPrinterApi.lineFeed(5,false);

        //CUT PAPER
        bixolonPrinterApi.cutPaper(true);

        //DISCONNECT PRINTER
        bixolonPrinterApi.disconnect();

    }

    /**
     * Prints an expense voucher: header, seller, the expense concept name, expense date, print
     * date, amount and comment, all centered, then cuts. The amount carries no currency symbol and
     * there is no signature or footer.
     */
    public void printComprobanteGasto(EmpleadoMovilBO datosEmpleado, GastoMovilBO gasto){
        DatosSesion sesion=(DatosSesion)parent_activity.getApplicationContext();
        String terminal = sesion.getDispositivoEmpleado().getTerminal_pin();

        EmpleadoMovil empleadoMovil = null ;

        WsItemSucursal ws_sucursal = sesion.getDatosEmpresa() ;

        initPrinter();
        printLogo();
        printSeparator1();

        if(sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText("\n"+ws_sucursal.getRazonSocial()+"\n");
        }
        if(sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText(ws_sucursal.getNombreComercial()+"\n");
        }
        printSeparator1();

        printCenterText("\nComprobante de gasto\n".toUpperCase());
        printSeparator1();

        EmpleadoMovilBO empleadoMovilBO_ = new EmpleadoMovilBO(parent_activity,sesion.getIdEmpleado());
        empleadoMovil = empleadoMovilBO_.getEmpleadoMovil();

        String empleadoStr = "" ;
        if(empleadoMovil != null){
            if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
                empleadoStr = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno() ;
            }
        }
        printCenterText("\nVENDEDOR: "+empleadoStr);
        printCenterText("CONCEPTO: "+new GastoMovilBO(parent_activity).getNombreConceptoById(gasto.getGastoMovil().getIdConcepto()));
        printCenterText("FECHA: "+DateManage.dateTimeToHumanReadableString(gasto.getGastoMovil().getFecha()));
        printCenterText("FECHA IMP.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        printCenterText("MONTO: "+Converter.doubleToStringFormatMexico(gasto.getGastoMovil().getMonto()));
        printCenterText("COMENTARIOS: "+"\n"+gasto.getGastoMovil().getComentario()+"\n");
        printSeparator1();

        //SKIP FIVE LINES
        bixolonPrinterApi.lineFeed(5,false);
        //CUT PAPER
        bixolonPrinterApi.cutPaper(true);
        //DISCONNECT PRINTER
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints a goods delivery voucher for one delivery id: header and seller, then, when the
     * delivery exists, the client of its order, the delivery time and one line per delivered item.
     * A missing delivery still prints the header and seller and cuts.
     */
    public void printEntregaMercancia(int idEntrega){
        DatosSesion sesion=(DatosSesion)parent_activity.getApplicationContext();
        String terminal = sesion.getDispositivoEmpleado().getTerminal_pin();

        EmpleadoMovil empleadoMovil = null ;

        WsItemSucursal ws_sucursal = sesion.getDatosEmpresa() ;

        initPrinter();
        printLogo();
        printSeparator1();

        if(sesion.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText("\n" + ws_sucursal.getRazonSocial() + "\n");
        }
        if(sesion.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText(ws_sucursal.getNombreComercial()+"\n");
        }
        printSeparator1();

        printCenterText("Comprobante entrega".toUpperCase());
        printSeparator1();

        EmpleadoMovilBO empleadoMovilBO_ = new EmpleadoMovilBO(parent_activity,sesion.getIdEmpleado());
        empleadoMovil = empleadoMovilBO_.getEmpleadoMovil();

        String empleadoStr = "" ;
        if(empleadoMovil != null){
            if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null){
                empleadoStr = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno() ;
            }
        }
        printText(StringManage.getExactString(("VENDEDOR: "+empleadoStr).toUpperCase(), 45, ' ', 2));

        TkEntregaMercanciaMovilDaoImpl entregaDao = new TkEntregaMercanciaMovilDaoImpl(getParent_activity()) ;
        TkEntregaMercanciaMovil entrega = entregaDao.findByPrimaryKey(idEntrega) ;
        if(entrega != null){
            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(getParent_activity(),entrega.getIdPedido()) ;
            ClienteMovilBO clienteMovilBO = new ClienteMovilBO(getParent_activity(),pedidoMovilBO.getPedidoMovil().getIdCliente()) ;
            printText("CLIENTE: "+clienteMovilBO.getNombreRazonSocialCompuesto());
            if(clienteMovilBO.getClienteMovil() != null){
                printText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            }
            printText("ENTREGADO: "+DateManage.dateTimeToHumanReadableString(entrega.getFechaHrEntrega())) ;

            printSeparator1();
            printText(StringManage.getExactString("CANTIDAD", 10, ' ', 2)+" "+StringManage.getExactString("ARTICULO", 24, ' ', 2));
            printSeparator1();
            TkDetalleEntregaMovilDaoImpl detalleDao = new TkDetalleEntregaMovilDaoImpl(getParent_activity()) ;
            for(TkDetalleEntregaMovil detalleMovil : detalleDao.getDetalleByEntrega(idEntrega)){
                // Item line: quantity fitted to 10, one space and description fitted to 24,
                // centered.
                printCenterText(StringManage.getExactString(Converter.doubleToStringFormatMexico(detalleMovil.getCantidad()), 10, ' ', 2)+" "+StringManage.getExactString(detalleMovil.getDescripcion(), 24, ' ', 2));
            }

            printSeparator1();
        }
        bixolonPrinterApi.lineFeed(5,false);
        //CUT PAPER
        bixolonPrinterApi.cutPaper(true);
        //DISCONNECT PRINTER
        bixolonPrinterApi.disconnect();
    }

    // //////////////////////////////////////////////////////////////
    // ********************** IMPRESION DETALLADA DE RECIBO - COMPROBANTE DE VISITA ***********************
    public void printComprobanteVisita(ClienteMovilBO clienteMovilBO, EmpleadoMovilBO empleadoMovilBO,
            RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO) {

        // Verificando si existen datos a imprimir...
        if (clienteMovilBO.getClienteMovil() == null) {
            // A visit whose client record is missing shows a toast and returns before the printer
            // is touched.
            Toast.makeText(
                    parent_activity,
                    "La información del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {

            // Prints a no-sale visit voucher: header, seller, the client of the visit record
            // (which replaces the clienteMovilBO field), reason, visit and print times, comments
            // and the company's visit message.
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            datosSesion.getDispositivoEmpleado().getTerminal_pin();

            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            // Configuracion inicial
            initPrinter();

            printLogo();
            printSeparator1();

            // Informacion y encabezado
            String razonSocial = "";
            String nombreComercial = "";
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
                printCenterText(razonSocial + datosEmpresa.getRazonSocial());
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
                printCenterText(nombreComercial + datosEmpresa.getNombreComercial());
            printSeparator1();
            printCenterText("Visita al cliente".toUpperCase());
            printSeparator1();

            int idEmpleadoVisita = datosSesion.getIdEmpleado();
            EmpleadoMovilBO empleadoMovilVisitaBO = new EmpleadoMovilBO(parent_activity, idEmpleadoVisita);
            EmpleadoMovil empleadoMovilVisita = empleadoMovilVisitaBO.getEmpleadoMovil();
            printText("VENDEDOR: "
                    + (empleadoMovilVisita != null && empleadoMovilVisita.getNombre() != null
                            && empleadoMovilVisita.getApellidoPaterno() != null
                            && empleadoMovilVisita.getApellidoMaterno() != null ? empleadoMovilVisita
                            .getNombre() + " " + empleadoMovilVisita.getApellidoPaterno() + " "
                            + empleadoMovilVisita.getApellidoMaterno() : "").toUpperCase());

            // ////////////// Datos del cliente //////////////
            this.clienteMovilBO = new ClienteMovilBO(parent_activity,
                    registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());
            // verificando si se imprime razon social

            String datosCliente = "";
            int impresionTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion()
                    .getImpresionDatosClienteTk();
            Log.d(":::::-------------:::::", "Permiso impresion " + impresionTk);
            if (impresionTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                datosCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                datosCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())
                        + " "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                        + " "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }

            printText("CLIENTE: "
                    + datosCliente.toUpperCase());
            if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null) {
                printText(" "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil()
                                .getNombreComercial()));
            }

            // Estableciendo el motivo por el que no compró.
            String motivo = "";
            int motivoNoVenta = registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion();

            // Reason codes 1 to 4 map to their printed texts; any other code prints an empty
            // reason.
            switch (motivoNoVenta) {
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
            }

            printCenterText("MOTIVO: " + motivo);
            printCenterText("FECHA Y HORA: "
                    + DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita()
                            .getFechaHoraDate()));
            printCenterText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");

            printCenterText("COMENTARIOS:");
            printCenterText(registroVisitaClienteMovilBO.getRegistroVisita().getComentarios());
            printSeparator1();

            // Mensaje final
            String mensajeVisita = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita();
            printCenterText(mensajeVisita);

            printSeparator1();
        }

        // Reached only after the else branch, since the missing-client branch returns first.
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);

        // Liberando el flujo de salida
        bixolonPrinterApi.disconnect();
    }

    //////////////////////////////////////////////////////////////
    //******************** IMPRESION DETALLADA DE INCIDENTE ***********************
    public void printComprobanteIncidente(EmpleadoMovilBO empleadoBO, PedidoIncidenteMovilBO pedidoIncidenteMovilBO) {

        // Obteniendo el pedido a partir del comprobante de incidente.
        int idPedido = pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getIdPedido();
        // Prints an incident voucher: loads the incident's order and its client, returns with a
        // toast when the client is missing, and otherwise prints header, seller, client, order
        // folio, incident time, print time, incident reason and the company's visit message.
        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity,idPedido);
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // Verificando si existen datos a imprimir...
        ClienteMovilBO clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovil.getIdCliente());
        if (clienteMovilBO.getClienteMovil() == null) {
            Toast.makeText(
                    parent_activity,
                    "La información del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            datosSesion.getDispositivoEmpleado().getTerminal_pin();

            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            // Configuracion inicial
            initPrinter();

            printLogo();
            printSeparator1();

            // Informacion y encabezado
            String razonSocial = "";
            String nombreComercial = "";
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
                printCenterText(razonSocial + datosEmpresa.getRazonSocial());
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
                printCenterText(nombreComercial + datosEmpresa.getNombreComercial());
            printSeparator1();
            printCenterText("Incidente".toUpperCase());
            printSeparator1();

            int idEmpleadoVisita = datosSesion.getIdEmpleado();
            EmpleadoMovilBO empleadoMovilVisitaBO = new EmpleadoMovilBO(parent_activity, idEmpleadoVisita);
            EmpleadoMovil empleadoMovilVisita = empleadoMovilVisitaBO.getEmpleadoMovil();

            printText("VENDEDOR: "
                    + (empleadoMovilVisita != null && empleadoMovilVisita.getNombre() != null
                            && empleadoMovilVisita.getApellidoPaterno() != null
                            && empleadoMovilVisita.getApellidoMaterno() != null ? empleadoMovilVisita
                            .getNombre() + " " + empleadoMovilVisita.getApellidoPaterno() + " "
                            + empleadoMovilVisita.getApellidoMaterno() : "").toUpperCase());

            // Datos del cliente
            this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());

            // verificando si se imprime razon social
            int impresionTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion()
                    .getImpresionDatosClienteTk();
            String datosCliente = "";
            Log.d(":::::-------------:::::", "Permiso impresion " + impresionTk);
            if (impresionTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                datosCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                datosCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())
                        + " "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                        + " "
                        + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
            printText("CLIENTE: "
                    + datosCliente.toUpperCase());


            printCenterText("\nPEDIDO: " + pedidoMovil.getFolioPedidoMovil());
            printCenterText("FECHA Y HORA: "
                    + DateManage.dateTimeToHumanReadableString(pedidoIncidenteMovilBO.getPedidoIncidenteMovil()
                            .getFechaHora()));
            printCenterText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            printCenterText("INCIDENTE: "
                    + pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getMotivoIncidente() + "\n");
            printSeparator1();

            // Mensaje final
            String mensajeIncidente = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita();
            // The closing text reuses the company's visit message.
            printCenterText(mensajeIncidente);
            printSeparator1();
        }

        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);

        // Liberando el flujo de salida
        bixolonPrinterApi.disconnect();
    }

    // //////////////////////////////////////////////////////////////
    // ********************** IMPRESION DETALLADA DE RECIBO - COMPROBANTE DE COBRANZA GLOBALIZADA ***********************
    public void printComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> listaCobranzaAbonoMovil, ClienteMovilBO clienteBO) {

        // Verificando si existen datos a imprimir...
        if (listaCobranzaAbonoMovil == null) {
            // The list is checked for null, then for emptiness, then the client for null; each
            // check shows the same toast and returns before printing.
            Toast.makeText(
                    parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (listaCobranzaAbonoMovil.size() <= 0) {
            Toast.makeText(
                    parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (clienteBO == null) {
            Toast.makeText(
                    parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The client BO passed in becomes the shared field used for the client line.
            this.clienteMovilBO = clienteBO;

            String cobranzaGlobal = "Cobranza global";

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            String machineId = datosSesion.getDispositivoEmpleado().getTerminal_pin();
            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            // Configuracion inicial
            initPrinter();

            printLogo();
            printSeparator1();

            String razonSocial = "";
            String nombreComercial = "";

            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
                printCenterText(razonSocial + datosEmpresa.getRazonSocial());
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
                printCenterText(nombreComercial + datosEmpresa.getNombreComercial());

            printSeparator1();
            printCenterText(cobranzaGlobal.toUpperCase());
            printSeparator1();

            // verificando si se imprime razon social
            int impresionTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion()
                    .getImpresionDatosClienteTk();
            String datosCliente = "";
            Log.d(":::::-------------:::::", "Permiso impresion " + impresionTk);
            if (impresionTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                datosCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                datosCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                        + " "
                        + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                        + " "
                        + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
            printCenterText("CLIENTE: "
                    + datosCliente.toUpperCase());

            // The terminal and copy markers print here even when the pin is blank.
            printCenterText("Terminal [".toUpperCase() + machineId + "]");
            printCenterText(copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");

            // //////////////////////////////////////////////////////////////
            // Establecer datos del vendedor:
            String nombreCompletoVendedor = "";
            int idEmpleadoNota = datosSesion.getIdEmpleado();
            EmpleadoMovilBO empleadoMovilNotaBO = new EmpleadoMovilBO(parent_activity, idEmpleadoNota);
            EmpleadoMovil empleadoMovilNota = empleadoMovilNotaBO.getEmpleadoMovil();
            if (empleadoMovilNota != null) {
                nombreCompletoVendedor = (empleadoMovilNota != null && empleadoMovilNota.getNombre() != null
                        && empleadoMovilNota.getApellidoPaterno() != null && empleadoMovilNota
                        .getApellidoMaterno() != null ? empleadoMovilNota.getNombre() + " "
                        + empleadoMovilNota.getApellidoPaterno() + " " + empleadoMovilNota.getApellidoMaterno() : "");
            }

            printText("VENDEDOR: " + nombreCompletoVendedor.toUpperCase());
            // //////////////////////////////////////////////////////////////

            double montoTotal = 0;
            // Utilizando primer abono de la lista...
            CobranzaAbonoMovil cobranzaVentaMovil = listaCobranzaAbonoMovil.get(0);

            // The first payment supplies the date, the payment method and the document identifier
            // for the whole receipt.
            String fecha = cobranzaVentaMovil.getFechaAbono() != null ? DateManage
                    .dateTimeToHumanReadableString(cobranzaVentaMovil.getFechaAbono())
                    : DateManage.dateTimeToHumanReadableString(new Date());
            printText(StringManage.getExactString(
                    "Fecha/Hora: ".toUpperCase() + fecha.toUpperCase(), 31, ' ',
                    2));
            printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            printText("Folios Moviles: ".toUpperCase());
            // Prints every mobile folio and sums the amounts, so payments of 100.00, 50.50 and
            // 20.00 give 170.50.
            for (CobranzaAbonoMovil cobranzaVenta : listaCobranzaAbonoMovil) {
                printText(cobranzaVenta.getFolioCobranzaMovil());
                montoTotal += cobranzaVenta.getMontoAbono();
            }

            String metodoCobranza = "";
            printText("\n" + "Método Pago: ".toUpperCase());

            // Verificando tipo de cobranza....
            switch (cobranzaVentaMovil.getIdCobranzaMetodoPago()) {
                // Cash (2), document (3) and return (10) continue the voucher; any other method of
                // the first payment ends it right after the method heading with feed, cut and
                // disconnect.
                case 2:
                    // Efectivo
                    metodoCobranza = VentaBO.METODO_PAGO_EFECTIVO_STR;
                    printText(metodoCobranza);
                    break;
                case 3:
                    // Documento
                    metodoCobranza = VentaBO.METODO_PAGO_DOCUMENTO_STR;
                    printText(metodoCobranza);
                    printText("\n" + "No./Identificador Doc.:");
                    String numDoc = cobranzaVentaMovil != null ? cobranzaVentaMovil.getIdentificadorOperacion() : "";
                    printText(numDoc);
                    break;
                case 10:
                    // Devolucion
                    metodoCobranza = VentaBO.METODO_PAGO_DEVOLUCION_STR;
                    printText(metodoCobranza);
                    break;
                default:
                    // Otro metodo de pago: no se imprime el resto del comprobante
                    bixolonPrinterApi.lineFeed(5, false);
                    bixolonPrinterApi.cutPaper(true);
                    bixolonPrinterApi.disconnect();
                    return;
            }

            printSeparator1();
            // One line per payment: the order's server folio, ">> $" and the amount, fitted to 32;
            // a payment whose order is missing prints nothing, and an exception only skips that
            // payment.
            for (CobranzaAbonoMovil cobranzaVenta : listaCobranzaAbonoMovil) {
                try {
                    int idPedido = cobranzaVenta.getIdMovilPedido();
                    PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, idPedido);
                    PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
                    if (pedidoMovil != null) {
                        // Existe el pedido.
                        printText(StringManage
                                .getExactString(
                                        pedidoMovil.getFolioPedido()
                                                + " >> $"
                                                + Converter.doubleToStringFormatMexico(cobranzaVenta
                                                        .getMontoAbono()), 32, ' ',
                                        1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String monedaCobranza = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
                    .getMonedaSimbolo();
            // The total uses the currency symbol from the permissions, unlike the per-order lines
            // above.
            printText(StringManage.getExactString(
                    "ABONO : " + monedaCobranza + Converter.doubleToStringFormatMexico(montoTotal), 32, ' ',
                    1));
            printSeparator1();

            bixolonPrinterApi.lineFeed(2, false);
            // Agregando el apartado de firma del cliente.
            printCenterText("_________________________");
            printCenterText("FIRMA DEL CLIENTE");

            // Mensaje final
            printSeparator1();

            String frase = parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
            printCenterText(frase);

            printSeparator1();
        }

        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);

        // Liberando el flujo de salida
        bixolonPrinterApi.disconnect();
    }


    /**
     * Prints a payment or cash-refund receipt for one order: header, address, title, client,
     * terminal, copy marker, seller, payment and print dates, folios, payment method, then either
     * the debt before, payment and debt after or, for refunds, the return results, refunded amount
     * and amount still to refund, followed by signature and footer.
     */
    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto) {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        if(pedidoMovil == null) {
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion ds = (DatosSesion)(parent_activity.getApplicationContext());

        String terminal_pin = ds.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosSistema = ds.getDatosEmpresa();

        initPrinter();
        printLogo();
        printSeparator1();

        int imprimirRS = ds.getDatosEmpresa().isPrintRazonSocial();
        if (imprimirRS == 1 ){
            printCenterText(""+datosSistema.getRazonSocial());
        }

        int imprimirNC = ds.getDatosEmpresa().isPrintNombreComercial();
        if (imprimirNC == 1 ){
            printCenterText(""+datosSistema.getNombreComercial());
        }

        printSeparator1();

        printCenterText(""+getDireccionCompuesta(datosSistema.getUbicacionFiscal()));

        // 10: refund of cash
        if (cobranzaInicialDto.getIdCobranzaMetodoPago() != 10)
            if(isCancelacion){
                // The inner if-else is complete, so the else below belongs to the test on method
                // 10: method 10 prints DEVOLUCION DE EFECTIVO, other methods the payment title,
                // cancelled or not.
                printCenterText("Comprobante ABONO CANCELADO".toUpperCase());
            }else{
                printCenterText("Comprobante ABONO".toUpperCase());
            }

        else
            printCenterText("DEVOLUCION DE EFECTIVO");

        printSeparator1();

        // An order with no client id gets a generic client built by ClienteBO and set on a new
        // ClienteMovilBO.
        if (pedidoMovilBO.getPedidoMovil().getIdCliente() <= 0) {
            ClienteBO clienteSCT = new ClienteBO();
            clienteSCT.crearClienteGenerico();
            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(clienteSCT.getClienteSCT());
        }else {
            clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());
        }

        String nombreImpreso="";
        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(getParent_activity());
        int permisoImpresionRS = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion "+permisoImpresionRS);
        if(permisoImpresionRS==1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombreImpreso = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        }else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombreImpreso = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        printCenterText("CLIENTE: "+ nombreImpreso.toUpperCase());

        if(clienteMovilBO!=null) {
            if(clienteMovilBO.getClienteMovil()!=null) {
                printCenterText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            }
        }

        printCenterText("Terminal [".toUpperCase() + terminal_pin + "]" );

        printCenterText((this.copyReceipt ? ("COPIA CLIENTE") : "ORIGINAL") + "\n");

        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado()).getEmpleadoMovil();

        String nombreVendedor = "";
        if(empleadoMovil==null || empleadoMovil.getNombre()==null ||
                empleadoMovil.getApellidoPaterno()==null || empleadoMovil.getApellidoMaterno()==null){
            nombreVendedor = "";
        }else {
            nombreVendedor = empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno()+" "+ empleadoMovil.getApellidoMaterno();
        }

        nombreVendedor = "VENDEDOR: "+nombreVendedor;

        printText( StringManage.getExactString(nombreVendedor.toUpperCase()+"\n",31 ,' ',2) );

        String fechaVentaStr = "";
        fechaVentaStr =  "Fecha/Hora: ";


        String fecha_abono = DateManage.dateTimeToHumanReadableString( (cobranzaInicialDto.getFechaAbono() != null ? cobranzaInicialDto.getFechaAbono() : new Date()) );

        printText(StringManage.getExactString(fechaVentaStr.toUpperCase()+fecha_abono.toUpperCase(), 31 ,' ',2) );

        String fecha_impresion = DateManage.dateTimeToHumanReadableString(new Date());
        printText("Fecha imp.: "+fecha_impresion);

        printText("Folio Movil: ".toUpperCase()+pedidoMovil.getFolioPedidoMovil());

        String folioNube = StringManage.getValidString(pedidoMovil.getFolioPedido());
        if(!folioNube.equals("")){
            printText("Folio Servidor: ".toUpperCase()+pedidoMovil.getFolioPedido());
        }

        printText("\nMétodo Pago: ".toUpperCase());

        pedidoMovilBO.getDetallesByVenta();

        CobranzaAbonoMovil cobranzaAbono1 = cobranzaInicialDto;
        List<CobranzaAbonoMovil> listaCobranzas;

        // Refund receipts (method 10) read the order's money refunds, others its payments.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10)
            listaCobranzas = pedidoMovilBO.getAbonosByVenta();
        else
            listaCobranzas = pedidoMovilBO.getDevolucionDineroByVenta();

        pedidoMovilBO.getImpuestosByVenta();

        // As on the sale receipt, a credit sale with no record passed gets method 4; otherwise the
        // passed record or the first listed one decides, and method 1 here prints the card label.
        int idMetPagoVenta = 0;
        if(cobranzaAbono1 == null){
            if(pedidoMovil.getVentaCredito() == 1){
                idMetPagoVenta = 4;

            }else {
                if (listaCobranzas.size() > 0){
                    cobranzaAbono1 = listaCobranzas.get(0);
                }
            }
        }

        if(idMetPagoVenta <= 0)
            idMetPagoVenta = (cobranzaAbono1 != null ? cobranzaAbono1.getIdCobranzaMetodoPago() : 0);

        switch (idMetPagoVenta){
            case 1:
                printText(VentaBO.METODO_PAGO_TDC_STR);
                break;
            case 3:
                printText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                printText("\nNo./Identificador Doc.:");
                printText((cobranzaAbono1 != null ? cobranzaAbono1.getIdentificadorOperacion() : ""));
                break;
            case 4:
                printText(VentaBO.METODO_PAGO_CREDITO_STR);
                printText("\nFecha compromiso pago:");
                printText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                break;
            case 2:
                printText(VentaBO.METODO_PAGO_EFECTIVO_STR);
                break;
            case 10:
                printText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                break;
            // An unknown or 0 method ends the receipt here after the feed, cut and disconnect, so
            // the totals, signature and separator steps do not run.
            default:
                bixolonPrinterApi.lineFeed(5, false);
                bixolonPrinterApi.cutPaper(true);
                bixolonPrinterApi.disconnect();
                return;
        }
        printSeparator1();


        CobranzaAbonoMovil cobranzaAnterior = cobranzaAbono1;
        String fechaAnteriorStr="";
        for (CobranzaAbonoMovil cobranza: listaCobranzas) {
            try {
                SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                String fechaString = formatoDelTexto.format(cobranzaAbono1.getFechaAbono());
                Date fechaComparar = formatoDelTexto.parse(fechaString);
                fechaAnteriorStr = formatoDelTexto.format(cobranza.getFechaAbono());
                Date fechaAnterior = formatoDelTexto.parse(fechaAnteriorStr);

                if (!fechaComparar.before(fechaAnterior)) {
                    if(fechaComparar.compareTo(fechaAnterior)==0){
                        if(cobranza.getIdEstatus()==1)
                            cobranza.getMontoAbono();

                    }else{
                        if(cobranza.getIdEstatus()==1)
                            cobranza.getMontoAbono();
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("Error de:"+getClass().toString(),e.toString());
            }

        }

        // Worked example: total 1,000.00 and saldo pagado 600.00 including this 200.00 payment
        // give a debt before of 1,000 - 600 + 200 = 600.00 and a debt after of 600 - 200 = 400.00.
        double totalPedido = pedidoMovilBO.getPedidoMovil().getTotal();

        double saldoAdeudadoAntesAbono = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado();
        saldoAdeudadoAntesAbono += cobranzaAnterior.getMontoAbono();
        double saldoPorPagar = saldoAdeudadoAntesAbono - cobranzaAnterior.getMontoAbono();

        if(cobranzaAnterior.getIdEstatus() == 1)
            saldoPorPagar = saldoAdeudadoAntesAbono - cobranzaAnterior.getMontoAbono();

        // Payment receipts print the debt before, the payment and the debt after, each fitted to
        // 32 characters.
        if(cobranzaAnterior.getIdCobranzaMetodoPago() != 10){
            String totalAdeudoStr="ADEUDO: ";
            String abonoTss = "ABONO : ";
            String saldoPorPagarStr = "TOTAL ADEUDADO: ";
            totalAdeudoStr=totalAdeudoStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico((saldoAdeudadoAntesAbono));
            printText(StringManage.getExactString(totalAdeudoStr,32,' ',1) );

            abonoTss=abonoTss+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico(cobranzaAnterior.getMontoAbono());
            printText(StringManage.getExactString(abonoTss,32,' ',1) );

            saldoPorPagarStr=saldoPorPagarStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico(saldoPorPagar);
            printText(StringManage.getExactString(saldoPorPagarStr,32,' ',1) );
        }else {
            double resultante=0;
            double resultanteEfectivo=0;

            // Refunds: the order's return rows are read and only those with diferenciaFavor 1
            // count; resultante sums their resulting amount and the to-refund figure sums
            // resulting amount minus cash already returned. Rows of 100.00 with 40.00 cash and
            // 50.00 with 50.00 cash give 150.00 and 60.00.
            DevolucionMovilDaoImpl impl=new DevolucionMovilDaoImpl(parent_activity);
            List<DevolucionMovil> listaDevoluciones=impl.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());
            for ( DevolucionMovil devolucionMovil1:listaDevoluciones) {
                if(devolucionMovil1.getDiferenciaFavor()==1){
                    resultante += devolucionMovil1.getMontoResultant();
                    resultanteEfectivo += (devolucionMovil1.getMontoResultant() - devolucionMovil1.getDevolucionEfectivo()) ;
                }

            }
            double devoluciontotal = cobranzaAnterior.getIdEstatus() ==1 ? cobranzaAnterior.getMontoAbono() : 0;
            String devolucionTotalStr="TOTAL DEVUETO: ";
            String resultantetStr="RESULTANTE DEV: ";
            String resultanteEfectivoStr = "POR DEVOLVER: ";


            resultantetStr=resultantetStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo())+Converter.doubleToStringFormatMexico(resultante);
            printText(StringManage.getExactString(resultantetStr,32,' ',1));

            // The refunded total printed is the amount of the payment record.
            devolucionTotalStr=devolucionTotalStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico(cobranzaAnterior.getMontoAbono());
            printText(StringManage.getExactString(devolucionTotalStr,32,' ',1) );

            resultanteEfectivoStr=resultanteEfectivoStr+(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo()+Converter.doubleToStringFormatMexico(resultanteEfectivo);
            printText(StringManage.getExactString(resultanteEfectivoStr,32,' ',1) );
        }

        printSeparator1();

        bixolonPrinterApi.lineFeed(2, false);

        printCenterText("____________________");

        printCenterText("FIRMA DEL CLIENTE");


        printSeparator1();

        printCenterText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());

        printSeparator1();

        bixolonPrinterApi.lineFeed(5, false);

        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints a day's sales per client: for each client with orders in the period (status other
     * than 3) the products bought with quantity, price and amount and a client total, then a grand
     * total. The generic client is added to the list so its orders are summarized too.
     */
    public void printCorteCajaClienteXProducto(Date fecha_impresion){
        List<ClienteMovil> clientesMovilList=new ArrayList<ClienteMovil>();

        PermisoAplicacionMovilBO permisoAplicacionBO=new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil=permisoAplicacionBO.getPermisosAplicacion();

        EmpleadoMovil empleadoMovil;
        Date fechaimpresion;

        if(fecha_impresion==null)
            fechaimpresion=new Date();
        else
            fechaimpresion=fecha_impresion;

        DatosSesion ds = (DatosSesion)(parent_activity.getApplicationContext());

        String terminal_pin = ds.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosSistema = ds.getDatosEmpresa();
        empleadoMovil = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado()).getEmpleadoMovil();

        initPrinter();
        printLogo();
        printSeparator1();
        printCenterText("Corte de Caja".toUpperCase());
        printCenterText("Cliente-Producto".toUpperCase());
        if (ds.getDatosEmpresa().isPrintRazonSocial() == 1 ){
            printCenterText(datosSistema.getRazonSocial());
        }

        if (ds.getDatosEmpresa().isPrintNombreComercial() == 1 ){
            printCenterText(datosSistema.getNombreComercial());
        }

        printCenterText("Empleado:".toUpperCase());

        empleadoMovil = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado()).getEmpleadoMovil();

        String nombreVendedor = "";
        if(empleadoMovil==null || empleadoMovil.getNombre()==null ||
                empleadoMovil.getApellidoPaterno()==null || empleadoMovil.getApellidoMaterno()==null){
            nombreVendedor = "";
        }else {
            nombreVendedor = empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno()+" "+ empleadoMovil.getApellidoMaterno();
        }

        printCenterText(nombreVendedor);
        printCenterText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fechaimpresion));
        printCenterText("Fecha imp. "+DateManage.dateTimeToHumanReadableString(new Date()));

        if(!StringManage.getValidString(terminal_pin).trim().equals(""))
            printCenterText("Terminal ["  + terminal_pin+"]");

        ClienteMovilDaoImpl clienteMovilDao=new ClienteMovilDaoImpl(parent_activity);



        PedidoProductoMovilDaoImpl pedidoProductoMovilDao=new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> listaProductosUtilizados=new ArrayList<PedidoProductoMovil>();
        int horaInicio =  new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();

        // excludes orders with status 3
        String datosVarios = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fechaimpresion)+" %'";

        // With a start hour configured, the period becomes the business day from getFechaInicio to
        // getFechaHasta, both computed from the current time, so the date argument then only
        // changes the printed date.
        if (horaInicio > 0) {

            Date fechaDesde = getFechaInicio(horaInicio);
            Date fechaHasta = getFechaHasta(horaInicio);

            datosVarios = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" +
                    (DateManage.dateToSQLDateTime(fechaDesde)) + "' AND '" +
                    (DateManage.dateToSQLDateTime(fechaHasta)) + "')";

        }
        try {

            // Clients whose id appears in any order of the period; a failing query leaves only the
            // generic client in the list.
            String sql=" id_movil_cliente in ( select id_cliente from pedido_movil where "+datosVarios+")";
            clientesMovilList=clienteMovilDao.findByDynamicWhere(sql , false);

        }catch(Exception e) {
            Log.v(this.getClass().getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        ClienteBO clienteSCT = new ClienteBO();
        clienteSCT.crearClienteGenerico();

        clientesMovilList.add(clienteSCT.getClienteSCT());
        double totalCantidadProductoGeneral = 0;
        double totalSubGeneral = 0;
        for (ClienteMovil clienteMovil1:clientesMovilList) {
            List<PedidoProductoMovil> productosUtilizados=new ArrayList<PedidoProductoMovil>();
            // This client's products in the period, quantity and subtotal summed per server
            // concept; a failing query leaves the list empty and the client is skipped.
            String consulta="SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  "+"FROM pedido_producto_movil "+" WHERE id_movil_pedido IN ( "+"\tSELECT id_movil_pedido FROM pedido_movil WHERE "+datosVarios+"\tAND id_cliente =  "+clienteMovil1.getIdMovilCliente()+") GROUP BY id_server_concepto";


            try {
                productosUtilizados=pedidoProductoMovilDao.findByDynamicSelect(consulta  );
            }catch(Exception e) {
                Log.v(this.getClass().getSimpleName(), "Error al consultar: " + e.toString());
            }

            if(productosUtilizados.size()==0){}
            else{

                double cantidadPorProducto = 0;
                double totalCantidadProducto = 0;

                double totalSub = 0;
                bixolonPrinterApi.lineFeed(1, false);

                String nombre="";

                int impresionRS=new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::-------------:::::", "Permiso impresion "+impresionRS);
                if(impresionRS==1) {
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                    nombre = StringManage.getValidString(clienteMovil1.getRazonSocial());
                }else {
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                    nombre = StringManage.getValidString(clienteMovil1.getNombreCliente()) + " " +
                            StringManage.getValidString(clienteMovil1.getApellidoPaternoCliente()) + " " +
                            StringManage.getValidString(clienteMovil1.getApellidoMaternoCliente());

                }

                try {
                    // A non-blank commercial name replaces the name picked by the administration
                    // setting, and the client key is put in front when its permission is 1.
                    if (!StringManage.getValidString(clienteMovil1.getNombreComercial()).trim().equals("")) {
                        nombre = StringManage.getValidString(clienteMovil1.getNombreComercial());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                if(permisoAplicacionMovil.getMostrarClaveCliente()==1){
                    nombre = StringManage.getValidString(clienteMovil1.getClave())+" "+nombre;
                }
                printText("CLIENTE: "+ nombre.toUpperCase());
                printSeparator1();
                printText("ARTICULO"+"                 "+"IMPORTE");
                printSeparator1();
                for (PedidoProductoMovil productoMovil:productosUtilizados) {

                    // quantities of 8 or more characters are left blank
                    String cantidad = "";
                    String   cadena = "";

                    // The quantity text is padded on the right to 8 characters, so 3.0 becomes 3.0
                    // followed by five spaces.
                    int tamano = StringManage.getValidString(String.valueOf(productoMovil.getCantidad())).length();

                    if(tamano < 8){
                        cadena = String.valueOf(productoMovil.getCantidad());
                        for (int j = 0; j < (8-tamano); j++) {
                            cadena = cadena + " ";
                        }

                        cantidad = cadena;
                    }

                    String cadenaMostrar="";
                    // The line label is the catalog key and the description as the permissions
                    // allow, uppercased and fitted to 32.
                    if(permisoAplicacionMovil.getMostrarClaveProducto()==1){
                        ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(parent_activity);
                        cadenaMostrar = cadenaMostrar+ StringManage.getValidString(conceptoMovilBO.findByServerConcepto(productoMovil.getIdServerConcepto()).getClave());
                    }
                    if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                        cadenaMostrar = cadenaMostrar+" "+productoMovil.getDescripcion();
                    }
                    String cadStr=StringManage.getValidString(cadenaMostrar).toUpperCase();

                    cadStr=StringManage.getExactString(cadStr,32,' ',1);
                    printText(cadStr);

                    // Quantity, " x ", the symbol, price fitted to 6, and symbol plus subtotal
                    // fitted to 10.
                    printText(cantidad+" x "+
                            new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                            StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(productoMovil.getPrecioUnitario())),6,' ',2)+" "+
                            StringManage.getExactString(
                                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                            StringManage.getValidString(Converter.doubleToStringFormatMexico(productoMovil.getSubtotal())),10,' ',1));

                    cantidadPorProducto=productoMovil.getCantidad();

                    totalCantidadProducto += cantidadPorProducto;
                    totalSub+=productoMovil.getSubtotal();
                }

                totalCantidadProductoGeneral += totalCantidadProducto;
                totalSubGeneral += totalSub;

                printText("_____________________________");

                // Client total: quantity fitted to 7 and amount fitted to 8, printed with
                // alignment 2; both figures also feed the grand totals.
                printText(StringManage.getExactString("TOTAL:",14,' ',1)+" "+

                                StringManage.getExactString(
                                        StringManage.getValidString(Converter.doubleToStringFormatMexico(totalCantidadProducto)).trim(),7,' ',2)+" "+
                                StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                StringManage.getValidString(Converter.doubleToStringFormatMexico(totalSub)).trim(),8,' ',1)

                        ,2);

            }
        }

        bixolonPrinterApi.lineFeed(1, false);
        printSeparator1();
        String cantidadStr = "", subtotalStr="";

        cantidadStr = StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(totalCantidadProductoGeneral)).trim(),7,' ',2);
        subtotalStr = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                StringManage.getValidString(Converter.doubleToStringFormatMexico(totalSubGeneral)).trim(),8,' ',1);

        // The grand total uses the three-argument printText with attribute 8 and carries its own
        // newline.
        printText(StringManage.getExactString("GRAN TOTAL:",14,' ',1)+" "+
                        cantidadStr+" "+subtotalStr+"\n",2,8);


        printSeparator1();

        bixolonPrinterApi.lineFeed(5, false);

        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();

    }

    /**
     * Prints the visits of one day (today when the date is null): header, seller, the day, print
     * date, visit count, then per visit the client, time, reason and comments, and the company's
     * visit message.
     */
    public void printCorteVisitaCliente(Date pFechaVisita) {
        Date fecha;
        if (pFechaVisita == null) {
            fecha = new Date();//obtiene la fecha del dia
        } else {
            fecha = pFechaVisita;
        }
        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
        sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresa = sesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = (new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado())).getEmpleadoMovil();

        String finalFecha = "";
        String resultFecha = DateManage.dateToSQLDateTime(fecha);
        // The day is the first ten characters of the SQL date-time text, matched anywhere in the
        // visit time through LIKE with wildcards on both sides.
        finalFecha = resultFecha.substring(0, 10);

        RegistroVisitaClienteDaoImpl visitaClienteDao = new RegistroVisitaClienteDaoImpl(parent_activity);
        List<RegistroVisitaClienteMovil> visitaClienteMovilList = new ArrayList<>();

        String emp_nombre_completo = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                emp_nombre_completo = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }


        try {
            visitaClienteMovilList = visitaClienteDao.findByDynamicSelect("SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + finalFecha + "%'");
        } catch (Exception exception) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + exception.toString());
            // A failing query shows a long toast and the report prints with zero visits.
            Toast.makeText(parent_activity, "Error al consultar: " + exception.getMessage(), Toast.LENGTH_LONG).show();
            exception.printStackTrace();
        }

        initPrinter();
        printLogo();

        //******SPACE
        printSeparator1();
        //******

        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            printCenterText(empresa.getRazonSocial());//Nombre de la empresa
        }

        if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            printCenterText(empresa.getNombreComercial());//Nombre comercial de la empresa
        }

        //******SPACE
        printSeparator1();
        //******

        printCenterText("Visita al cliente");//Titulo

        //******SPACE
        printSeparator1();
        //******

        printCenterText(emp_nombre_completo);
        printCenterText("Fecha: " + finalFecha);
        printCenterText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        printCenterText("Visitas: " + visitaClienteMovilList.size());

        //******SPACE
        printSeparator1();
        //******

        //******LINEAS DE DETALLE DE VISITAS
        for (RegistroVisitaClienteMovil visitaCliente : visitaClienteMovilList) {
            ClienteMovil clienteMovil = (new ClienteMovilBO(parent_activity, visitaCliente.getIdCliente())).getClienteMovil();

            //******SPACE
            printSeparator1();
            //******

            String _razonSocial;
            // The administration setting is read again for each visit.
            int idPermiso = (new AdministracionMovilDaoImpl(getParent_activity())).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::-------------:::::", "Permiso impresion " + idPermiso);
            if (idPermiso == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                _razonSocial = StringManage.getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                _razonSocial = StringManage.getValidString(clienteMovil.getNombreCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
            }

            printCenterText("Cliente: " + _razonSocial);//Cliente
            printCenterText("Fecha/Hora: " + DateManage.dateTimeToHumanReadableString(visitaCliente.getFechaHoraDate()));//Fecha/Hora
            String motivo = "";
            // Reason codes 1 to 4 map to texts; any other code prints an empty reason.
            switch (visitaCliente.getIdOpcion()) {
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
            }
            printCenterText("MOTIVO:\n" + motivo);//Motivo visita
            printCenterText("Comentarios:\n" + visitaCliente.getComentarios() + "");//Comentarios

            //******SPACE
            printSeparator1();
            //******
        }
        //******FIN DE LINEAS DE DETALLE DE VISITAS

        //******SEPARATOR
        printSeparator1();
        //******

        printCenterText(empresa.getMensajePersonalizadoVisita());

        //******SEPARATOR
        printSeparator1();
        //******

        //****** CORTA LA IMPRESION
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints a cash count. Each parameter is the total amount held in that denomination, not the
     * number of pieces; the count printed is amount divided by face value, rounded. Example: cien
     * 300.00 gives a count of 300 / 100 = 3, and veinteCentavos 1.00 gives 1.00 / 0.20 = 5. The
     * total is the sum of all amounts.
     */
    public void printCuentaDinero(double mil, double quinientos, double doscientos, double cien, double cincuenta,
                                  double veinte, double veinteMon, double diez, double cinco, double dos, double un,
                                  double cincuentaCentavos, double veinteCentavos, double diezCentavos) {
        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
        sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresa = sesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = (new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado())).getEmpleadoMovil();

        initPrinter();
        printLogo();

        //******SPACE
        printSeparator1();
        //******

        printCenterText(("Cuenta dinero").toUpperCase());

        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            printCenterText("" + empresa.getRazonSocial());//Nombre de la empresa
        }

        if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            printCenterText("" + empresa.getNombreComercial());//Nombre comercial de la empresa
        }

        String nombre = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                nombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        printCenterText(("Empleado:").toUpperCase());
        printCenterText(StringManage.getExactString((("" + nombre).toUpperCase() + "\n"), 31, ' ', 2));
        printCenterText(("Fecha imp.: ").toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");

        //******BILLETES
        printSeparator1();
        printCenterText("Billetes");
        printSeparator1();
        printCenterText(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000" + " x " + Converter.doubleToStringFormatMexicoRound(mil / 1000) + " = $" + Converter.doubleToStringFormatMexico(mil));
        printCenterText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500" + " x " + Converter.doubleToStringFormatMexicoRound(quinientos / 500) + " = $" + Converter.doubleToStringFormatMexico(quinientos));
        printCenterText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200" + " x " + Converter.doubleToStringFormatMexicoRound(doscientos / 200) + " = $" + Converter.doubleToStringFormatMexico(doscientos));
        printCenterText("  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100" + " x " + Converter.doubleToStringFormatMexicoRound(cien / 100) + " = $" + Converter.doubleToStringFormatMexico(cien));
        printCenterText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50" + " x " + Converter.doubleToStringFormatMexicoRound(cincuenta / 50) + " = $" + Converter.doubleToStringFormatMexico(cincuenta));
        printCenterText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20" + " x " + Converter.doubleToStringFormatMexicoRound(veinte / 20) + " = $" + Converter.doubleToStringFormatMexico(veinte));

        //******MONEDAS
        printSeparator1();
        printCenterText("Monedas");
        printSeparator1();
        printCenterText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20" + " x " + Converter.doubleToStringFormatMexicoRound(veinteMon / 20) + " = $" + Converter.doubleToStringFormatMexico(veinteMon));
        printCenterText("   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "10" + " x " + Converter.doubleToStringFormatMexicoRound(diez / 10) + " = $" + Converter.doubleToStringFormatMexico(diez));
        printCenterText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5" + " x " + Converter.doubleToStringFormatMexicoRound(cinco / 5) + " = $" + Converter.doubleToStringFormatMexico(cinco));
        printCenterText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2" + " x " + Converter.doubleToStringFormatMexicoRound(dos / 2) + " = $" + Converter.doubleToStringFormatMexico(dos));
        // One-unit coins need no division, so the amount itself is printed as the count.
        printCenterText("    " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1" + " x " + Converter.doubleToStringFormatMexicoRound(un) + " = $" + Converter.doubleToStringFormatMexico(un));
        printCenterText(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50" + " x " + Converter.doubleToStringFormatMexicoRound(cincuentaCentavos / 0.5) + " = $" + Converter.doubleToStringFormatMexico(cincuentaCentavos));
        printCenterText(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20" + " x " + Converter.doubleToStringFormatMexicoRound(veinteCentavos / 0.2) + " = $" + Converter.doubleToStringFormatMexico(veinteCentavos));
        printCenterText(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10" + " x " + Converter.doubleToStringFormatMexicoRound(diezCentavos / 0.10) + " = $" + Converter.doubleToStringFormatMexico(diezCentavos));

        //******PRINT TOTAL
        printSeparator1();
        double off = mil + quinientos + doscientos + cien + cincuenta + veinte + veinteMon + diez + cinco + dos + un + cincuentaCentavos + veinteCentavos + diezCentavos;
        printCenterText("Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(off));

        //****** CORTA LA IMPRESION
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

    /**
     * Prints commission per product for one day (today when null): for each product sold in orders
     * of that day with status other than 3, quantity, amount, fixed commission (per-unit amount
     * times quantity) and percentage commission (subtotal times rate / 100), then both totals and
     * their sum. Example: 4 units, subtotal 200.00, 2.50 per unit and 3 % give 10.00 and 6.00,
     * total 16.00.
     */
    public void printDetalleComisionProducto(Date pFechaVisita) {
        Date fecha;
        if (pFechaVisita == null) {
            fecha = new Date();//obtiene la fecha del dia
        } else {
            fecha = pFechaVisita;
        }
        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
        String TerminalName = sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresa = sesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = (new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado())).getEmpleadoMovil();

        PedidoProductoMovilDaoImpl pedidoproducto = new PedidoProductoMovilDaoImpl(parent_activity);

        List<PedidoProductoMovil> pedidoproducto_list = new ArrayList<>();

        String txtMonto;
        String txtPorcentaje;


        // Only the calendar day filters the orders here; the start-hour window used by the
        // cash-cut reports is not applied.
        String filtro = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";
        double montoTotalMonto = 0.0;
        double montoTotalPorcentaje = 0.0;
        double sumaMontoVenta = 0.0;

        initPrinter();

        printLogo();

        //******SPACE
        printSeparator1();
        //******

        printCenterText(("Detalle Comision Por Producto").toUpperCase());

        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            printCenterText(empresa.getRazonSocial());//Nombre de la empresa
        }

        if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            printCenterText(empresa.getNombreComercial());//Nombre comercial de la empresa
        }

        String nombre = "";
        if (empleadoMovil != null) {
            if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                nombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        printCenterText(("Empleado:").toUpperCase());
        printCenterText(("" + nombre).toUpperCase());

        printCenterText(("Fecha: ").toUpperCase() + DateManage.dateToHumanReadableString(fecha));
        printCenterText(("Fecha imp: ").toUpperCase() + DateManage.dateToHumanReadableString(new Date()));

        if (!StringManage.getValidString(TerminalName).trim().equals("")) {
            printCenterText("Terminal [" + TerminalName + "]\n");//NOMBRE DE LA TERMINAL
        }

        //******ENCABEZADO DE ITEM DE PEDIDO
        printSeparator1();
        printText(" ARTICULO");
        printText(" VENTA     IMPORTE      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % ");
        //**********************************
        //******SEPARATOR
        printSeparator1();
        //******

        sesion.getPorcentajeComisionEmpleado();

        try {
            pedidoproducto_list = pedidoproducto.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE "
                    + filtro + ") GROUP BY id_server_concepto");
        } catch (Exception exception) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + exception.toString());
        }

        //******LINEAS DE DETALLE DE ITEM DE PEDIDO
        for (PedidoProductoMovil pedidops : pedidoproducto_list) {
            ConceptoMovil producto = (new ConceptoMovilBO(parent_activity)).findByServerConcepto(pedidops.getIdServerConcepto());

            double montoComisionEmpleado = 0.0;
            double porcentajeComision = 0.0;

            // Products missing from the local catalog count with zero commission
            if (producto != null) {
                montoComisionEmpleado = producto.getMontoComision();
                porcentajeComision = producto.getPorcentajeComision();
            }

            // Negative commission values are left out of the totals, while the line below still
            // prints quantity or subtotal times them.
            if (montoComisionEmpleado >= 0) {
                Log.d("ATENCION", "monto comision, " + pedidops.getDescripcion() + " producto cantidad " + pedidops.getCantidad() + " monto comision " + montoComisionEmpleado);
                sumaMontoVenta = sumaMontoVenta + (pedidops.getCantidad() * montoComisionEmpleado);

                montoTotalMonto = montoTotalMonto + (pedidops.getCantidad() * montoComisionEmpleado);

                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVenta);
            }

            if (porcentajeComision >= 0) {
                Log.d("ATENCION", "porcentaje comision, " + pedidops.getDescripcion() + " producto subtotal " + pedidops.getSubtotal() + " porcentaje comision " + porcentajeComision);
                sumaMontoVenta = sumaMontoVenta + (pedidops.getSubtotal() * (porcentajeComision / 100));

                montoTotalPorcentaje = montoTotalPorcentaje + (pedidops.getSubtotal() * (porcentajeComision / 100));


                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVenta);
            }


            printText(StringManage.getExactString(StringManage.getValidString(pedidops.getDescripcion()).toUpperCase(), 32, ' ', 2));
            // Line: a space, quantity fitted to 8, symbol and subtotal fitted to 10, fixed
            // commission fitted to 8, percentage commission fitted to 8 and a space, all fitted to
            // 32.
            printText(StringManage.getExactString(" " +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidops.getCantidad()), 8, ' ', 1) +
                    StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidops.getSubtotal()), 10, ' ', 1) +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidops.getCantidad() * montoComisionEmpleado)+"", 8, ' ', 1) +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidops.getSubtotal() * (porcentajeComision / 100)), 8, ' ', 1) +
                    " "
                    , 32, ' ', 1));
        }
        //******SEPARATOR
        printSeparator1();

        txtMonto = StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1)+ " "
                +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalMonto)), 8, ' ', 1);

        txtPorcentaje = StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1) + " "
                +StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalPorcentaje)), 8, ' ', 1);

        printText(txtMonto, 2);//imprimir alineado derecha
        printText(txtPorcentaje, 2);//imprimir alineado derecha

        bixolonPrinterApi.lineFeed(1, false);

        printText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalMonto + montoTotalPorcentaje)), 8, ' ', 1), 2);//imprimir alineado derecha

        //****** CORTA LA IMPRESION
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }


    /**
     * Prints the general cash cut for one day (today when null): products sold, excluding weighed
     * lines, with counts and amounts, stock after sales, collections by payment method,
     * outstanding credit, cancelled payments, refunds, totals, commission, optional profit,
     * payments received for older orders, and expenses with the final totals.
     */
    public void printCorteCajaGeneral(Date fecha) {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO=new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil=permisoAplicacionMovilBO.getPermisosAplicacion();

        Date fechaCorte=fecha;

        if(fechaCorte==null){
            fechaCorte=new Date();
        }

        DatosSesion parentApplication = (DatosSesion) parent_activity.getApplicationContext();
        String terminal=parentApplication.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa=parentApplication.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, parentApplication.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);

        List<PedidoProductoMovil> pedidos = new ArrayList<PedidoProductoMovil>();

        CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDaoImpl = new CobranzaAbonoMovilDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(parent_activity);
        GastoMovilDaoImpl gastoMovilDaoImpl = new GastoMovilDaoImpl(parent_activity);

        List<CobranzaAbonoMovil> cobranzasAbono = new ArrayList<CobranzaAbonoMovil>();

        initPrinter();
        printLogo();
        printSeparator1();
        printCenterText("Corte de Caja General".toUpperCase());

        if(parentApplication.getDatosEmpresa().isPrintRazonSocial()==1){
            printCenterText(datosEmpresa.getRazonSocial());
        }

        if(parentApplication.getDatosEmpresa().isPrintNombreComercial()==1){
            printCenterText(datosEmpresa.getNombreComercial());
        }

        printCenterText("EMPLEADO" + ((empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ? (empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno()) : ""));
        printCenterText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fechaCorte));
        printCenterText("Fecha imp: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date()));
        if(!StringManage.getValidString(terminal).trim().equals("")) {
            printCenterText("Terminal [" + terminal + "]");
        }

        printSeparator1();
        printText("ARTICULO                         IMPORTE");
        printSeparator1();

        ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
        ConceptoMovilBO conceptoMovilBO = null;
        ConceptoMovil concepto = null;

        // When no product carries a commission, the commission becomes the employee's percentage
        // of all sales; otherwise it is the sum of the product commissions.
        int numConceptosComision = conceptoMovilDaoImpl.getCountComisiones();
        double porcentajeComisionEmpleado = parentApplication.getPorcentajeComisionEmpleado();

        String queryPedidos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaCorte) + " %'";

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(parent_activity);
        int horaInicio = administracionMovilDaoImpl.getDatosAdministracion().getHoraInicio();

        // With a start hour the orders, payments, pending orders and expenses use the business-day
        // window from the current time; the COBRANZA section below still uses only the calendar
        // day.
        if (horaInicio > 0) {
            queryPedidos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";
        }

        try {
            // Sales grouped per server concept, excluding weighed lines (cantidad_peso=0); a
            // failing query leaves the section empty.
            pedidos = pedidoProductoMovilDaoImpl.findByDynamicSelect(
                    "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                            " FROM pedido_producto_movil " +
                            " WHERE id_movil_pedido IN ( " +
                            "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + queryPedidos + ") AND cantidad_peso=0 GROUP BY id_server_concepto");
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }

        double totalGastos = 0;
        double ventasGenerales = 0;
        double sumaCosto = 0.0;
        double totalCobranzas = 0;
        double sumaMontoVentaProdcuto = 0.0;

        for (PedidoProductoMovil producto : pedidos) {

            conceptoMovilBO = new ConceptoMovilBO(parent_activity);
            concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

            String nombreConcepto = "";
            double precioCompra = 0;
            double cantidadX = 0;

            double montoComisionProducto = 0;
            double porcentajeComisionProducto=0;

            // Cost is the catalog purchase price times the summed quantity; products without a
            // catalog row add no cost.
            if (concepto != null) {
                concepto.getStock();
                precioCompra = concepto.getPrecioCompra();
                sumaCosto += precioCompra * producto.getCantidad();
                montoComisionProducto=concepto.getMontoComision();
                porcentajeComisionProducto=concepto.getPorcentajeComision();

                if(permisoAplicacionMovil.getMostrarClaveProducto()==1) {
                    nombreConcepto="" + StringManage.getValidString(concepto.getClave());
                }
            }

            try {
                // Recounts the product's lines: each adds its pieces when above zero, else its
                // quantity, and this count is what the row prints. A line of 2 units and a line
                // with 3 pieces give 5; an exception leaves 0.
                String criteriaWhere = " id_server_concepto = " + producto.getIdServerConcepto() +
                        " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE " + queryPedidos + ") AND cantidad_peso=0 ";
                List<PedidoProductoMovil> conceptos = pedidoProductoMovilDaoImpl.findByDynamicWhere(criteriaWhere);
                double counter = 0;
                for (PedidoProductoMovil con : conceptos) {
                    counter += ((con.getPieza() > 0) ? con.getPieza() : con.getCantidad());
                    cantidadX = counter;
                }

            } catch (Exception e) {
            }

            ventasGenerales += producto.getSubtotal();

            // Fixed-amount and percentage commissions are both added when defined
            try {
                // When the catalog row is missing, the first getter call throws and the catch
                // leaves this product without commission.
                if (montoComisionProducto >=0) {
                    Log.d("ATENCION","monto comision, "+producto.getDescripcion()+" producto cantidad "+cantidadX+" monto comision "+concepto.getMontoComision());
                    sumaMontoVentaProdcuto=sumaMontoVentaProdcuto+(producto.getCantidad()*concepto.getMontoComision());
                    Log.d("ATENCION","sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
                }
                if(porcentajeComisionProducto>=0){
                    Log.d("ATENCION","porcentaje comision, "+producto.getDescripcion()+" producto subtotal "+producto.getSubtotal()+" porcentaje comision "+concepto.getPorcentajeComision());
                    sumaMontoVentaProdcuto=sumaMontoVentaProdcuto+(producto.getSubtotal()*(concepto.getPorcentajeComision()/100));
                    Log.d("ATENCION","sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
                }
            }catch (Exception error){
                error.printStackTrace();
            }

            if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                nombreConcepto=nombreConcepto+" "+StringManage.getValidString(producto.getDescripcion());
            }

            printText(StringManage.getExactString(StringManage.getValidString(nombreConcepto).toUpperCase(), 45, ' ', 2));
            // Row: rounded count fitted to 8, then the subtotal with a leading space fitted to 32.
            printText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidadX)), 8, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(producto.getSubtotal())), 32, ' ', 1));

        }

        bixolonPrinterApi.lineFeed(1, false);
        printText("INVENTARIO DESPUES DE VENTA");
        printSeparator1();
        printSeparator1();
        printText("ARTICULO                          STOCK     ");
        printSeparator1();

        // Second pass over the same products printing the current catalog stock of each, 0 when
        // the product is not in the catalog.
        for (PedidoProductoMovil producto : pedidos) {

            conceptoMovilBO = new ConceptoMovilBO(parent_activity);
            concepto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

            String nombreConcepto="";
            double stock = 0;

            if (concepto != null) {
                stock = concepto.getStock();
                if(permisoAplicacionMovil.getMostrarClaveProducto()==1){
                    nombreConcepto=""+StringManage.getValidString(concepto.getClave());
                }
            }

            if(permisoAplicacionMovil.getMostrarDesProducto()==1){
                nombreConcepto=nombreConcepto+" "+StringManage.getValidString(producto.getDescripcion());
            }

            printText(StringManage.getExactString(StringManage.getValidString(nombreConcepto).toUpperCase(), 45, ' ', 2));
            printText(" " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)), 35, ' ', 1) + "       ");

        }

        try {
            // This employee's payments in the period, summed per method and status, so each
            // method-status pair comes back as one row.
            String queryCobranzas = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(fechaCorte) + " %' AND id_empleado_cobro=" + parentApplication.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";

            if (horaInicio > 0) {
                queryCobranzas = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')" + " AND id_empleado_cobro=" + parentApplication.getIdEmpleado() + " GROUP BY id_cobranza_metodo_pago, id_estatus";
            }

            cobranzasAbono = cobranzaAbonoMovilDaoImpl.findByDynamicSelect(queryCobranzas);

        } catch (Exception e) {
            e.printStackTrace();
        }

        double efectivo = 0;
        double tdcTotal = 0;

        double tarjeta = 0;
        double documento = 0;
        double devuelto = 0;

        // Status 1 rows set the per-method figure, a plain assignment being enough because of the
        // grouping; status 2 rows of methods 1 to 3 add to tdcTotal, printed as ABONOS CANCELADOS;
        // method 10 with status 1 sets the refunded amount.
        for (CobranzaAbonoMovil cobranza : cobranzasAbono) {
            switch (cobranza.getIdCobranzaMetodoPago()) {
                case 1:
                      /*Tarjeta*/
                    if (cobranza.getIdEstatus() == 1)
                        tarjeta = cobranza.getMontoAbono();

                    if (cobranza.getIdEstatus() == 2)
                        tdcTotal += cobranza.getMontoAbono();

                    break;
                case 2:
                      /*EFECTIVO*/
                    if (cobranza.getIdEstatus() == 1)
                        efectivo = cobranza.getMontoAbono();

                    if (cobranza.getIdEstatus() == 2)
                        tdcTotal += cobranza.getMontoAbono();

                    break;
                case 3:
                      /*Documento*/
                    if (cobranza.getIdEstatus() == 1)
                        documento = cobranza.getMontoAbono();

                    if (cobranza.getIdEstatus() == 2)
                        tdcTotal += cobranza.getMontoAbono();

                    break;

                case 10:
                      /*Devoluciones*/
                    if (cobranza.getIdEstatus() == 1)
                        devuelto = cobranza.getMontoAbono();
                    break;
                default:
                    break;
            }

            // totalCobranzas sums every status-1 row except refunds, including methods that have
            // no line of their own.
            if ((cobranza.getIdCobranzaMetodoPago() != 10)) {//SI NO ES COBRANZA X DEVOLUCION ENTONCES (VALIDAR QUE ESTATUS SEA PAGADO)

                if (cobranza.getIdEstatus() == 1) {
                    totalCobranzas += cobranza.getMontoAbono();
                }

            }
        }


        // Orders of the period (status other than 3) whose paid amount plus bonus is below the
        // total; the sum of total minus paid is printed as A CREDITO.
        String queryPendientes = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <total AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaCorte) + " %' ";

        if (horaInicio > 0) {
            queryPendientes = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <total  AND (fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "') ";
        }

        double abonosCanceladosHoy = 0;
        for (PedidoMovil p : pedidoMovilDaoImpl.findByDynamicWhere(queryPendientes, false)) {
            abonosCanceladosHoy += p.getTotal() - p.getSaldoPagado();
        }

        // Example: collections 1,000.00, credit 300.00 and refunds 50.00 give mTotal 1,300.00 and
        // gantotal 1,250.00; with cost 700.00 and commission 40.00 the profit is 560.00.
        double mTotal = totalCobranzas + abonosCanceladosHoy;
        double gantotal = totalCobranzas + (abonosCanceladosHoy - devuelto);

        if(numConceptosComision <=0 ){
            sumaMontoVentaProdcuto=(porcentajeComisionEmpleado/100)*ventasGenerales;
        }
        double utilidad = mTotal - sumaCosto - sumaMontoVentaProdcuto;

        printSeparator1();
        bixolonPrinterApi.lineFeed(1, false);

        printText(StringManage.getExactString(StringManage.getValidString("EFECTIVO:"), 23, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivo)), 8, ' ', 1), 2);
        printText(StringManage.getExactString(StringManage.getValidString("TARJETA:"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tarjeta)), 8, ' ', 1), 2);
        printText(StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(documento)), 8, ' ', 1), 2);
        printText(StringManage.getExactString(StringManage.getValidString("A CREDITO: "), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(abonosCanceladosHoy)), 8, ' ', 1), 2);

        printText(StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tdcTotal)), 8, ' ', 1), 2);

        printText(StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devuelto)), 8, ' ', 1), 2);

        bixolonPrinterApi.lineFeed(1, false);

        printText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " + StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(gantotal)), 8, ' ', 1), 2);
        bixolonPrinterApi.lineFeed(1, false);

        // With product commissions the amount alone is printed; otherwise the employee percentage
        // and the resulting amount.
        if (numConceptosComision > 0) {
            printText(StringManage.getExactString(StringManage.getValidString("Comisión: "), 12, ' ', 1) + " " + StringManage.getExactString("   $" + Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto), 18, ' ', 1), 2);
        } else {
            printText(StringManage.getExactString(StringManage.getValidString("% Comisión:"), 12, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeComisionEmpleado)) + " % => $" + Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto), 18, ' ', 1), 2);
        }

        PermisoAplicacionMovilBO pemisoPrintBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoPrint = null;
        permisoPrint = pemisoPrintBO.getPermisosAplicacion();

        // The profit line prints only when the cash-cut profit permission is 1.
        if (permisoPrint.getUtilidadCorteCaja() == 1) {
            printText(StringManage.getExactString(StringManage.getValidString("UTILIDAD:"), 22, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad)), 8, ' ', 1), 2);
        }

        printSeparator1();
        printCenterText("COBRANZA");

        // Payments received on this date for orders placed on other dates
        double totalAbonosAnteriores = 0;
        // Payments dated on the cut day for orders not dated that day; each line shows the method
        // label, blank for methods other than 1, 2, 3, 7 and 10, and the amount, and their sum is
        // totalAbonosAnteriores.
        String sqlQuery = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \"" + DateManage.formatDateToSQL(fechaCorte) + "%\" AND fecha_abono LIKE \"" + DateManage.formatDateToSQL(fechaCorte) + "%\"";
        List<CobranzaAbonoMovil> abonos = cobranzaAbonoMovilDaoImpl.findByDynamicSelect(sqlQuery);
        for (CobranzaAbonoMovil cobranza : abonos) {

            String tipo = "";
            switch (cobranza.getIdCobranzaMetodoPago()) {
                case 1:
                    tipo = "TDC";
                    break;

                case 2:
                    tipo = "EFECTIVO";
                    break;

                case 3:
                    tipo = "DOCUMENTO";
                    break;

                case 7:
                    tipo = "RECOMPENSA";
                    break;
                case 10:
                    tipo = "DEVOLUCION";
                    break;

            }

            totalAbonosAnteriores += cobranza.getMontoAbono();

            printText(StringManage.getExactString(tipo, 10, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString("$" + Converter.doubleToStringFormatMexico(cobranza.getMontoAbono())), 20, ' ', 1));

        }

        try {
            // Blocks the calling thread for 2.2 seconds before the expenses section is sent.
            Thread.sleep(2200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        printSeparator1();
        printCenterText("GASTOS");
        printSeparator1();

        printText(StringManage.getExactString("CONCEPTO", 15, ' ', 2) + " " + StringManage.getExactString("MONTO", 15, ' ', 1));
        printSeparator1();

        // Active, validated expenses above zero on the day or in the window; a failing query
        // leaves the list empty.
        String criteria = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%" + DateManage.formatDateToSQL(fechaCorte) + "%'";

        if (horaInicio > 0) {
            criteria = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + DateManage.dateToSQLDateTime(getFechaInicio(horaInicio)) + "' AND '" + DateManage.dateToSQLDateTime(getFechaHasta(horaInicio)) + "')";

        }

        List<GastoMovil> gastosList = new ArrayList<GastoMovil>();

        try {
            gastosList = gastoMovilDaoImpl.findByDynamicWhere(criteria);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (gastosList.size() > 0) {
            for (GastoMovil gasto : gastosList) {
                totalGastos += gasto.getMonto();
                printText(StringManage.getExactString(new GastoMovilBO(parent_activity).getNombreConceptoById(gasto.getIdConcepto()), 15, ' ', 2) + " " + StringManage.getExactString(""+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()), 15, ' ', 1));

            }
        }

        printSeparator1();
        // Example: gantotal 1,250.00, older-order payments 150.00 and expenses 100.00 print TOTAL
        // EN VENTAS 1,100.00, TOTAL COBRANZAS 150.00 and GRAN TOTAL 1,150.00.
        printText("TOTAL DE GASTOS " + StringManage.getExactString("" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalGastos), 15, ' ', 1), 2);

        printText("TOTAL EN VENTAS " + StringManage.getExactString("" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gantotal - totalAbonosAnteriores), 15, ' ', 1));
        printText("TOTAL COBRANZAS "+StringManage.getExactString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalAbonosAnteriores) ,15, ' ', 1));
        printSeparator1();
        printText("GRAN TOTAL " + StringManage.getExactString("" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gantotal - totalGastos), 15, ' ', 1), 2);
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);
        bixolonPrinterApi.disconnect();
    }

	//REPROTE DE PEDIDOS DE DEVOLUCION

	//merma
	public void printReporteMerma() {
		// Prints today's unsellable returns: one line per return row with unsellable units,
		// description fitted to 30 and the rounded count fitted to 8. A failing query shows a long
		// toast and the list prints empty.
		Date fecha = new Date();
		
		DatosSesion ds=(DatosSesion)parent_activity.getApplicationContext();
		String terminal_pin=ds.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal empresa=ds.getDatosEmpresa();
		
		EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(parent_activity,ds.getIdEmpleado());
		EmpleadoMovil empleadoMovil=empleadoMovilBO.getEmpleadoMovil();
		
		DevolucionMovilDaoImpl devolucionMovilDao=new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> devoluciones=new ArrayList<DevolucionMovil>();
		
		String where="id_movil_devolucion>0 ";
		if(fecha!=null){
			where+=" AND fecha_devolucion LIKE '"+DateManage.formatDateToSQL(fecha)+" %'";
		}
		
		
		//inician los articulos en merma
		try {
			where+=" AND no_apto_venta>0";
			devoluciones=devolucionMovilDao.findByWhere(where);
		} catch (Exception e1) {
			Log.v(Datasource.class.getSimpleName(),"Error al consultar Devoluciones: "+e1.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}


		initPrinter();
		printLogo();
		printSeparator1();
		printCenterText("ARTICULOS EN MERMA");
		printCenterText("DEL DÍA");
		if(ds.getDatosEmpresa().isPrintRazonSocial()==1) {
			printCenterText(empresa.getRazonSocial());
		}
		if(ds.getDatosEmpresa().isPrintNombreComercial()==1) {
			printCenterText(empresa.getNombreComercial());
		}
		printCenterText("Empleado:".toUpperCase());
		printCenterText((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)?
				empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():"");
		printCenterText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fecha));
		printCenterText("Fecha imp: ".toUpperCase()+DateManage.dateToHumanReadableString(new Date()));
		if(!StringManage.getValidString(terminal_pin).trim().equals("")) {
			printCenterText("Terminal ["+terminal_pin+"]");
		}
		printCenterText("MERMA");
		printSeparator1();
		printCenterText("CONCEPTO            CANTIDAD");/*En cada concepto el detalle se puede repetir por una venta diferente*/
		printSeparator1();
	
		ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(parent_activity);
		ConceptoMovil conceptoMovil;
		devolucionMovilBO=new DevolucionMovilBO(parent_activity);
		
		for(DevolucionMovil devolucionMovil:devoluciones) {
			conceptoMovil=conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto());
			printText(
				StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(),30,' ',2)+" "+
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()),8,' ',1)
			);
		}

		bixolonPrinterApi.lineFeed(5, false);
		bixolonPrinterApi.cutPaper(true);
		bixolonPrinterApi.disconnect();
	
	
	}

	/**
	 * Prints a day's returns (type 1) and exchanges (type 2), ending with a legend for the sign
	 * column.
	 */
	public void printReporteDevolucionesCambios(Date fecha) {
		//si no manda la fecha, usa la del dia
		if(fecha==null) {
			fecha = new Date();
		}
		DatosSesion ds=(DatosSesion)parent_activity.getApplicationContext();
		String terminal_pin=ds.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal empresa=ds.getDatosEmpresa();
		
		EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(parent_activity,ds.getIdEmpleado());
		EmpleadoMovil empleadoMovil=empleadoMovilBO.getEmpleadoMovil();
		
		DevolucionMovilDaoImpl devolucionMovilDao=new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> devoluciones=new ArrayList<DevolucionMovil>();
		List<DevolucionMovil> cambios=new ArrayList<DevolucionMovil>();
		
		String where="id_movil_devolucion>0 ";
		if(fecha!=null){
			where+=" AND fecha_devolucion LIKE '"+DateManage.formatDateToSQL(fecha)+" %'";
		}
		
		
		//inician las devoluciones
		try {
			where+=" AND id_tipo_devolucion="+1;
			devoluciones=devolucionMovilDao.findByWhere(where);
		} catch (Exception e1) {
			Log.v(Datasource.class.getSimpleName(),"Error al consultar Devoluciones: "+e1.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}
		
		//inician los cambios
		try {
			where=where.replace(" AND id_tipo_devolucion="+1, "");
			where+=" AND id_tipo_devolucion="+2;
			cambios=devolucionMovilDao.findByWhere(where);
		} catch (Exception e1) {
			Log.v(Datasource.class.getSimpleName(),"Error al consultar Devoluciones: "+e1.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}

		initPrinter();
		printLogo();
		printSeparator1();
		printCenterText("DEVOLUCIONES Y CAMBIOS DEL DIA");
		if(ds.getDatosEmpresa().isPrintRazonSocial()==1) {
			printCenterText(empresa.getRazonSocial());
		}
		if(ds.getDatosEmpresa().isPrintNombreComercial()==1) {
			printCenterText(empresa.getNombreComercial());
		}
		printCenterText("Empleado:".toUpperCase());
		printCenterText((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)?
				empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():"");
		printCenterText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fecha));
		printCenterText("Fecha imp: ".toUpperCase()+DateManage.dateToHumanReadableString(new Date()));
		if(!StringManage.getValidString(terminal_pin).trim().equals("")) {
			printCenterText("Terminal ["+terminal_pin+"]");
		}
		printSeparator1();
		printText("CONCEPTO      APTO  NO  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"  DIF");
		printSeparator1();
	
		ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(parent_activity);
		ConceptoMovil conceptoMovil;
		String signo;
		devolucionMovilBO=new DevolucionMovilBO(parent_activity);
		String descripcionClasificacion="";
		
		for(DevolucionMovil devolucionMovil:devoluciones) {
			// The sign comes from diferenciaFavor: 1 gives +, 2 gives -, and anything else =.
			switch ((int)devolucionMovil.getDiferenciaFavor()) {
			case 1:
				signo="+";
				break;
			case 2:
				signo="-";
				break;
			default:
				signo="=";
				break;
			}

			descripcionClasificacion=devolucionMovilBO.getDescripcionClasificacion(devolucionMovil);
			
			conceptoMovil=conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto());
			// Return row: description 13, sellable units 3, unsellable units 3, resulting amount 7
			// and sign 2; the next line shows the classification text.
			printText(
				StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(),13,' ',2)+" "+
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getApto()),3,' ',1)+" "+
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()),3,' ',1)+" "+
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getMontoResultant()),7,' ',1)+
					StringManage.getExactString(StringManage.getValidString(signo),2,' ',1)
			);
				printText(StringManage.getExactString(" > "+StringManage.getValidString(descripcionClasificacion).toUpperCase(),25,' ',2));
		}
		bixolonPrinterApi.lineFeed(1, false);
		//Cambios
		printCenterText("CAMBIOS");
		printSeparator1();
		printText("CONCEPTO      CANT"+"   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ "   DIF");
		printSeparator1();
	
		ConceptoMovil conceptoRecibido;
			for(DevolucionMovil devolución:cambios) {
				// Only exchanges with a delivered concept print: the returned product by server
				// concept id and the received one by mobile concept id, then the returned units,
				// amount and sign, and on the next line the received product and exchanged
				// quantity.
				if(devolución.getIdConceptoEntregado()>0) {
					conceptoMovil=conceptoMovilBO.findByServerConcepto(devolución.getIdConcepto());
					conceptoRecibido=conceptoMovilBO.findByMovilConcepto(devolución.getIdConceptoEntregado());

					switch ((int)devolución.getDiferenciaFavor()) {
					case 1:
						signo="+";
						break;
					case 2:
						signo="-";//es -,,,significa que el cliente pagara 
						break;
					default:
						signo="=";
						break;
					}
					
					printText(
						StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(),13,' ',2)+" "+
							StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolución.getApto()),3,' ',1)+" "+
							StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolución.getMontoResultant()),7,' ',1)+
							StringManage.getExactString(StringManage.getValidString(signo),2,' ',1)
					);
					
					printText(StringManage.getExactString("  > "+StringManage.getValidString(conceptoRecibido.getDescripcion()).toUpperCase(),13,' ',2)+" "+
							StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolución.getCantidadDevuelta()),3,' ',1));
				}
			}

			//comentario para el usuario
			bixolonPrinterApi.lineFeed(1, false);
			printText("+ : A Favor de Cliente"+"\n"+"- : En Contra de Cliente"+"\n"+"= : En compensacion/empate");

		bixolonPrinterApi.lineFeed(5, false);
		bixolonPrinterApi.cutPaper(true);
		bixolonPrinterApi.disconnect();
	}
//------- REPORTE DE GASTOS
	public void printReporteGastos(int id_concepto, Date fecha){
	// Prints expenses from a date up to now; the printer is connected and the header printed
	// before the data is read. With a concept id above zero only that concept's active expenses
	// are read, otherwise all active expenses.
	initPrinter();
	printLogo();
	printSeparator1();
	printCenterText("Reporte de egresos".toUpperCase());
	//busca los datos de la empresa
	DatosSesion ds=(DatosSesion)parent_activity.getApplicationContext();
		String terminal_pin=ds.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal empresa=ds.getDatosEmpresa();

		EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(parent_activity,ds.getIdEmpleado());
		EmpleadoMovil empleadoMovil=empleadoMovilBO.getEmpleadoMovil();

	printCenterText("VENDEDOR: "+((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)?
			empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():""));

	printCenterText("Del "+ DateManage.dateToHumanReadableString(fecha)+" Al "+DateManage.dateToHumanReadableString(new Date()));
	printCenterText("FECHA IMP: "+DateManage.dateTimeToHumanReadableString(new Date()));

	printSeparator1();
	printText("   FECHA/HORA                      MONTO     ");
	printSeparator1();

		double total=0;
		double cantidad=0;
		List<GastoMovil> gastomovil=new ArrayList<GastoMovil>();

		if(id_concepto>0){
			gastomovil=new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus="+ 1+" AND id_concepto_gasto="+ id_concepto);
		}else{
			gastomovil=new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus="+ 1);
		}
		//filtrado de la fecha y el estatus
		List<GastoMovil> listanueva = new ArrayList<GastoMovil>();
		// Keeps expenses dated on the same day as fecha, compared as dd/MM/yyyy text, or later.
		// With fecha at 10 March 09:00 an expense at 08:00 that day and any from 11 March are kept
		// and one from 9 March is dropped; each kept amount adds to the total.
		for(GastoMovil item : gastomovil){
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			String today = format.format(new Date());
			String dateString = format.format(fecha);
			Log.d(":::::::::::::::::::::", "Valores, fecha: " + dateString + "Hoy " + today);
			if (format.format(item.getFecha()).equals(dateString)){
				Log.d("::::::", "fechas iguales, entra aqui");
				listanueva.add(item);
				cantidad=item.getMonto();
				total+=cantidad;
			} else if (item.getFecha().after(fecha)) {
				Log.d("::::::", "la fecha es posterior, entra aqui");
				listanueva.add(item);
				cantidad=item.getMonto();
				total+=cantidad;
			}
		}

	//inicio de bloque de impresion
		if(listanueva.size()>0) {
			// For one concept its name heads the list; for all concepts, ids 1 to 6 each get a
			// heading even with no expenses, and expenses of other ids count in the total without
			// being listed.
			if(id_concepto>0){
				printCenterText("________________________________");
				printCenterText(new GastoMovilBO(parent_activity).getNombreConceptoById(id_concepto));
			for (GastoMovil item: listanueva) {
				printCenterText(
						StringManage.getExactString(DateManage.dateTimeToHumanReadableString(item.getFecha()),16, ' ', 2)+" "+
								StringManage.getExactString(" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(item.getMonto()), 16, ' ', 1)
				);
				printCenterText(item.getComentario());
				printCenterText("---");
			}
			}else{//entonces es todos los conceptos
				for (int i=1; i<=6;i++ ) {//actualmente toda la informacion de los gastos de los tipos de conceptos
					printCenterText("________________________________");
					printCenterText(new GastoMovilBO(parent_activity).getNombreConceptoById(i));
					for (GastoMovil item: listanueva) {
						if(item.getIdConcepto() == i){
							printCenterText(
									StringManage.getExactString(DateManage.dateTimeToHumanReadableString(item.getFecha()),16, ' ', 2)+" "+
											StringManage.getExactString(" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(item.getMonto()), 16, ' ', 1)
							);
							printCenterText(item.getComentario());
							printCenterText("---");
						}
					}
				}
			}
		}

	printSeparator1();
	printText("Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total), 2);
	printSeparator1();
	bixolonPrinterApi.lineFeed(5, false);
	bixolonPrinterApi.cutPaper(true);
	bixolonPrinterApi.disconnect();
    }
	
	/**
	 * Imprime el Comprobante Fiscal Digital (CFDI) con su timbre y codigo QR.
	 * 
	 * @param comprobanteBO BO del comprobante fiscal a imprimir.
	 */	
	public void printCFDI(ComprobanteFiscalMovilBO comprobanteBO){
		
		// A missing DTO, or a comprobante or timbre that cannot be built, shows a toast and
		// returns before the printer is connected; otherwise the issuer, regimes, ids, UUID,
		// receiver, items, taxes, total in words, seals and QR code are printed.
		ComprobanteFiscalMovil comprobantefiscalDTO = comprobanteBO.getComprobanteFiscalMovil();

		if(comprobantefiscalDTO == null){
			Toast.makeText(getParent_activity(), "La información del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String terminalPIN = ((DatosSesion)getParent_activity().getApplicationContext()).getDispositivoEmpleado().getTerminal_pin();
		
		WSComprobanteFiscalDigital wsComprobante = comprobanteBO.transformComprobanteFiscalDigital();
		WSTimbreFiscalDigital wsTimbre = comprobanteBO.transformTimbreFiscalDigital();
		
		if(wsComprobante == null || wsTimbre == null){
			Toast.makeText(getParent_activity(), "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		WSComprobanteFiscalDigital.Emisor wsEmisor = wsComprobante.getEmisor();
		WSComprobanteFiscalDigital.Receptor wsReceptor = wsComprobante.getReceptor();		
		
			// Inicializar impresora
			initPrinter();
			printLogo();
			printSeparator1();
			
			printCenterText(StringManage.getValidString(wsEmisor.getNombre())+"");
			
			// The issuer's address lines print only when the fiscal address is present.
			if(wsEmisor.getDomicilioFiscal() != null){
				printCenterText(StringManage.getValidString(wsEmisor.getDomicilioFiscal().getCalle()) +" No. "+ StringManage.getValidString(wsEmisor.getDomicilioFiscal().getNoExterior()));
				printCenterText("Col. "+StringManage.getValidString(wsEmisor.getDomicilioFiscal().getColonia()));
				printCenterText(StringManage.getValidString(wsEmisor.getDomicilioFiscal().getMunicipio())+" C.P. "+StringManage.getValidString(wsEmisor.getDomicilioFiscal().getCodigoPostal()));
			}
			
			printCenterText("" + StringManage.getValidString(wsEmisor.getRfc()));
			printCenterText("Terminal ["+ terminalPIN +"]\n");
			printCenterText("Regimen Fiscal");
			Iterator iteratorRegimen = wsEmisor.getRegimenFiscal().iterator();
			while (iteratorRegimen.hasNext()) {
				WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimen = (WSComprobanteFiscalDigital.Emisor.RegimenFiscal) iteratorRegimen.next();
				printCenterText(StringManage.getValidString(regimen.getRegimen()) + "\n");
			}
			
			printCenterText("Lugar de Expedicion");
			printCenterText(""+StringManage.getValidString(wsComprobante.getLugarExpedicion()) + "\n");
			printCenterText("Id de pedido");
			printCenterText("" + comprobantefiscalDTO.getIdMovilPedido() + "\n");
			printCenterText("No. Certificado Emisor");
			printCenterText("" + wsComprobante.getNoCertificado() + "\n");
			printCenterText("No. Serie");
			printCenterText("" + wsComprobante.getSerie() + "\n");
			printCenterText("No. Folio");
			printCenterText("" + wsComprobante.getFolio() + "\n");
			
			printText("UUID: " + StringManage.getValidString(wsTimbre.getUUID()));
			
			printCenterText("**************************");

			// Builds the folio line from series and folio: A and 123 give "Folio: A 123", a folio
			// alone gives " 123" without the label, and both blank print nothing.
			String auxSerieFolio = "";
			try{
				if (!StringManage.getValidString(comprobantefiscalDTO.getSerie()).trim().equals("")) {
					auxSerieFolio = "Folio: " + comprobanteBO.getComprobanteFiscalMovil().getSerie();
				}
				if (!StringManage.getValidString(comprobantefiscalDTO.getFolio()).trim().equals("")) {
					auxSerieFolio += " " + comprobanteBO.getComprobanteFiscalMovil().getFolio();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			if (!StringManage.getValidString(auxSerieFolio).trim().equals("")) {
				printCenterText(auxSerieFolio);
			}
			
			printCenterText("ID FACTURA: " + comprobantefiscalDTO.getIdComprobanteFiscal());
			
			printCenterText("**************************");
			printCenterText("Fecha: " + wsTimbre.getFechaTimbrado());
			printCenterText(wsComprobante.getFormaDePago());
			printCenterText(getStrMetodoPago(wsComprobante.getMetodoDePago()));
			
			printText("" + StringManage.getValidString(wsReceptor.getNombre()));
			if(wsReceptor.getDomicilio() != null){
			printText(StringManage.getValidString(wsReceptor.getDomicilio().getCalle()) +" No. "+ StringManage.getValidString(wsReceptor.getDomicilio().getNoExterior()));
			printText(((!StringManage.getValidString(wsReceptor.getDomicilio().getColonia()).equals(""))? ("Col. "+StringManage.getValidString(wsReceptor.getDomicilio().getColonia()) + ", " +""):(""))+ 						
					((!StringManage.getValidString(wsReceptor.getDomicilio().getMunicipio()).equals(""))? (StringManage.getValidString(wsReceptor.getDomicilio().getMunicipio()) + ", " +""):(""))+
					((!StringManage.getValidString(wsReceptor.getDomicilio().getEstado()).equals(""))? ("" + StringManage.getValidString(wsReceptor.getDomicilio().getEstado())):("")));
			printText( ((!StringManage.getValidString(wsReceptor.getDomicilio().getCodigoPostal()).equals(""))? "C.P. "+StringManage.getValidString(wsReceptor.getDomicilio().getCodigoPostal()):"") );
			}
			printText("RFC: " + StringManage.getValidString(wsReceptor.getRfc()));
			
			// Parte para addenda 724
			if (StringManage.getValidString(comprobanteBO.getComprobanteFiscalMovil().getAddenda()).trim().toUpperCase().equals("REFERENCIA724")) {
				
				printText("Fecha de entrega 7/24: " + comprobanteBO.getComprobanteFiscalMovil().getFechaEntrega());
				printText("Referencia 7/24: " + comprobanteBO.getComprobanteFiscalMovil().getAddenda724());
			}	
			
			printCenterText(">>>>>>>>>>>>>>><<<<<<<<<<<<<<<");
			printSeparator1();
			
			double cantidadTotalArticulos = 0;
			
			printText("  CANT ARTICULO                    IMPORTE");
			printSeparator1();
			
			try {
				Thread.sleep(2200);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Obtener Datos de Conceptos de CFDI
			for (WSComprobanteFiscalDigital.Conceptos.Concepto conceptoItem : wsComprobante.getConceptos().getConcepto()) {
				
				cantidadTotalArticulos += conceptoItem.getCantidad();
				
				String strArticulo = StringManage.getValidString(conceptoItem.getDescripcion()) +" "+ StringManage.getValidString(conceptoItem.getNoIdentificacion());
				String strCantidad = String.valueOf(conceptoItem.getCantidad());
				String strImporte = String.valueOf(conceptoItem.getImporte());
				
				
				strArticulo = StringManage.getExactString(strArticulo, 30, ' ', 2);
				
				for (int i = StringManage.getValidString(strCantidad).length(); i < 6; i++) {
					strCantidad = " " + strCantidad;
				}

				String printLine = strCantidad +" "+ strArticulo +" "+ strImporte;
				printText(printLine);
			}
			
			// Obtener Datos de Impuestos de CFDI
			printSeparator1();
			printText("SUBTOTAL:  " + wsComprobante.getSubTotal(), 2);
			List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> listaTraslados = new ArrayList<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado>();
			
			// Missing tax or transfer parts throw inside the try and are only logged, so that
			// section is skipped.
			try {
				listaTraslados = wsComprobante.getImpuestos().getTraslados().getTraslado();
				for (WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado trasladoItem : listaTraslados) {
					printText(trasladoItem.getImpuesto() + " " + trasladoItem.getTasa() + "%:  " + trasladoItem.getImporte(), 2);
				}
			} catch (Exception e) {
				Log.d(getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: "+e.toString());
			}
			
			List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> listaRetenciones = new ArrayList<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion>();
			
			try {
				listaRetenciones = wsComprobante.getImpuestos().getRetenciones().getRetencion();
				for (WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencionItem : listaRetenciones) {
					printText(retencionItem.getImpuesto() + ":  " + retencionItem.getImporte(), 2);
				}
			} catch (Exception e) {
				Log.d(getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: "+e.toString());
			}
			
			
			printText("TOTAL:  " + wsComprobante.getTotal(), 2);
			
			// FacturaUtil.importeLetra turns the total into words for the MXN currency.
			printCenterText(FacturaUtil.importeLetra(wsComprobante.getTotal(), "MXN"));
			printCenterText("TOTAL DE ARTICULOS: " + Converter.doubleToStringFormatSimpleDecimal(cantidadTotalArticulos));
			
			try {
				Thread.sleep(2200);
			} catch (InterruptedException e) {
			}
			
			printCenterText("--- SELLO DIGITAL CFDI---");
			printText(StringManage.getValidString(wsTimbre.getSelloCFD()));
			
			printCenterText(">>>> Timbre Fiscal Digital <<<<");
			printCenterText("Cert. PAC: " + StringManage.getValidString(wsTimbre.getNoCertificadoSAT()));
			
			printCenterText("--- CADENA ORIGINAL SAT---");
			printText(StringManage.getValidString( wsTimbre.getTimbreFiscalDigitalCadenaOriginal() ));
			
			printCenterText("--- SELLO DIGITAL SAT---");
			printText(StringManage.getValidString(wsTimbre.getSelloSAT()));
			
			printCenterText("ESTE DOCUMENTO ES UNA REPRESENTACIÓN IMPRESA DE UN CFDI");
			
			try {
				Thread.sleep(2200);
			} catch (InterruptedException e1) {
			}
	                
			// QR GENERADOR
			Bitmap bitmapQr = null;
			byte[] bytesImgQr = null;
			
			try{
				// QR data from issuer RFC, receiver RFC, total and UUID; the printable bytes only
				// serve as the success check, while the 256-sized bitmap is what prints. Any
				// exception leaves the bytes null and a toast reports no QR data.
				QRGenerator qrGenerator = new QRGenerator(wsEmisor.getRfc(), wsReceptor.getRfc(), wsComprobante.getTotal(), wsTimbre.getUUID());
				bytesImgQr = qrGenerator.getQRPrintableBytes();
				
				qrGenerator.generateQRString();
				bitmapQr = qrGenerator.generateQR(256);
				
				
			}catch(Exception e){
				Log.d(getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
				e.printStackTrace();
			}
			
			if(bytesImgQr != null){
				bixolonPrinterApi.printBitmap(bitmapQr, 1, 300, 50, false);
			}else{
				Toast.makeText(getParent_activity(), "Sin datos para QR", Toast.LENGTH_SHORT).show();	
			}
			
			bixolonPrinterApi.lineFeed(5, false);
			bixolonPrinterApi.cutPaper(true);
			bixolonPrinterApi.disconnect();
	}
	
	/**
	 * Disconnects only when a printer object exists, so it does nothing before the first print.
	 */
	public void desconectarImpresora(){
		if(bixolonPrinterApi != null)
			bixolonPrinterApi.disconnect();
	}
	
	// Obtiene la fecha de inicio del dia a partir de la hora indicada
	
	private Date getFechaInicio(int hora){
		// Start of the business day at the given hour. Example with hora 6: at 03:00 it returns
		// yesterday 06:00:00, at 10:00 today 06:00:00; hora 0 gives today 00:00:00.
		Date fechora = new Date();
		
		try {
			Calendar fechaInicial = Calendar.getInstance();
			
			int diaHoy = fechaInicial.get(Calendar.HOUR_OF_DAY);
			
			fechaInicial.set(Calendar.HOUR_OF_DAY, 0); // Almaceno hora de inicio
			fechaInicial.set(Calendar.MINUTE, 0);
			fechaInicial.set(Calendar.SECOND, 0);

			if(hora > 0){
				fechaInicial.set(Calendar.HOUR_OF_DAY, hora); // Almaceno hora de inicio			
			}
			
			// diaHoy holds the current hour; before the start hour the period began the previous
			// day.
			if(diaHoy < hora){				
				fechaInicial.add(Calendar.DAY_OF_YEAR, -1);	
			}
			
			fechora.setTime(fechaInicial.getTimeInMillis());
	        
	        Log.d(":::::::::::::", "Fecha de inicio "+DateManage.dateTimeToHumanReadableString(fechora));
			
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		return fechora;
	}
	
	
	/**
	 * This returns the end of the business day, one second before the next start hour. With hora 6
	 * at 10:00 it gives tomorrow at 05:59:59. At exactly 06:00 it also gives tomorrow at 05:59:59. With
	 * hora 0 it gives today at 23:59:59.
	 */
	private Date getFechaHasta(int hora){
		Date fechora = new Date();
		
		try {
			Calendar fechaHoy = Calendar.getInstance();
			
			int diaHoy = fechaHoy.get(Calendar.HOUR_OF_DAY);
			
			fechaHoy.set(Calendar.HOUR_OF_DAY, 23); // Almaceno el final del dia
			fechaHoy.set(Calendar.MINUTE, 59);
			fechaHoy.set(Calendar.SECOND, 59);
			
			if(hora > 0){	
				// Ending at hora - 1 with 59 minutes and 59 seconds makes the period close one
				// second before the start getFechaInicio returns for the next day.
				fechaHoy.set(Calendar.HOUR_OF_DAY, hora-1); // Almaceno el final del dia			
				
				if(diaHoy >= hora){				
					fechaHoy.add(Calendar.DAY_OF_YEAR, 1);	
				}
			}
			
			fechora.setTime(fechaHoy.getTimeInMillis());
		}catch (Exception e) {
			e.printStackTrace();
		}
			
		return fechora;
	}
	
	private String getStrMetodoPago(String codigoMetodo){
		
		// Turns a payment-method code into code plus label; unknown codes are returned unchanged,
		// so 28 gives "28 - Tarjeta de Débito" and 30 stays 30, and a null code throws at equals.
		if(codigoMetodo.equals("01")){
			codigoMetodo = "01 - Efectivo";
		}else if(codigoMetodo.equals("02")){
			codigoMetodo = "02 - Cheque nominativo";
		}else if(codigoMetodo.equals("03")){
			codigoMetodo = "03 - Transferencia electronica de fondos";
		}else if(codigoMetodo.equals("04")){
			codigoMetodo = "04 - Tarjeta de crédito";
		}else if(codigoMetodo.equals("05")){
			codigoMetodo = "05 - Monedero electrónico";
		}else if(codigoMetodo.equals("06")){
			codigoMetodo = "06 - Dinero electrónico";
		}else if(codigoMetodo.equals("07")){
			codigoMetodo = "07 - Tarjetas digitales";
		}else if(codigoMetodo.equals("08")){
			codigoMetodo = "08 - Vales de despensa";
		}else if(codigoMetodo.equals("12")){
			codigoMetodo = "12 - Dación en pago";
		}else if(codigoMetodo.equals("13")){
			codigoMetodo = "13 - Pago por subrogación";
		}else if(codigoMetodo.equals("14")){
			codigoMetodo = "14 - Pago por consignación";
		}else if(codigoMetodo.equals("15")){
			codigoMetodo = "15 - Condonación";
		}else if(codigoMetodo.equals("17")){
			codigoMetodo = "17 - Compensación";
		}else if(codigoMetodo.equals("23")){
			codigoMetodo = "23 - Novación";			
		}else if(codigoMetodo.equals("24")){
			codigoMetodo = "24 - Confusión";
		}else if(codigoMetodo.equals("25")){
			codigoMetodo = "25 - Remisión de deuda";
		}else if(codigoMetodo.equals("26")){
			codigoMetodo = "26 -  Prescripción o caducidad";
		}else if(codigoMetodo.equals("27")){
			codigoMetodo = "27 - A satisfacción del acredor";
		}else if(codigoMetodo.equals("28")){
			codigoMetodo = "28 - Tarjeta de Débito";
		}else if(codigoMetodo.equals("29")){
			codigoMetodo = "29 - Tarjeta de servicio";
		}else if(codigoMetodo.equals("99")){
			codigoMetodo = "99 - Por definir";
		}
		
		return codigoMetodo;
	}
	
	private void printText(String str){
		// Left-aligned line: appends a newline and passes alignment 0 and attribute 0.
		printText(str+"\n", 0, 0);
	}
	
	private void printCenterText(String str){
		// Centered line: appends a newline and passes alignment 1.
		printText(str+"\n", 1, 0);
	}
	
	private void printSeparator1(){
		// 46 equals signs plus the newline make 47 characters, exactly one chunk.
		printText("==============================================\n", 1, 0);
	}
	
	private void initPrinter(){
		// Creates the shared printer on first use, then on every call searches Bluetooth printers
		// and connects to the MAC of the session's device, sets font 19 and print speed 2, and
		// feeds two lines. A session with no device makes getMac throw before anything prints.
		DatosSesion datos = (DatosSesion) getParent_activity().getApplicationContext();
		
		if(bixolonPrinterApi == null)
			bixolonPrinterApi = new BixolonPrinter(getParent_activity(), handler, null);
		
		bixolonPrinterApi.findBluetoothPrinters();

		bixolonPrinterApi.connect(datos.getDeviceP25().getMac());
		bixolonPrinterApi.setSingleByteFont(19);
		bixolonPrinterApi.setPrintSpeed(2);
		bixolonPrinterApi.lineFeed(2, false);
	}
	
	private void printLogo(){
		// The default logo is the logo_2 drawable, replaced by the file at the permissions' logo
		// path when set; a file that cannot be decoded makes BitmapFactory.decodeFile return null.
		// The two 2.2-second sleeps around the bitmap block the calling thread 4.4 seconds per
		// logo.
		Bitmap imgLogo = BitmapFactory.decodeResource(getParent_activity().getResources(), R.drawable.logo_2);
		
		try{
			// Permiso de Aplicacion Movil (Rutas de Imagenes)
			PermisoAplicacionMovilBO permisoBO = new PermisoAplicacionMovilBO(getParent_activity());
			PermisoAplicacionMovil permisoDTO = permisoBO.getPermisosAplicacion();
			
			if(permisoDTO != null && permisoDTO.getRutaLogo() != null && !permisoDTO.getRutaLogo().trim().equals(""))
				imgLogo = BitmapFactory.decodeFile( permisoDTO.getRutaLogo() );
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try {
			Thread.sleep(2200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		bixolonPrinterApi.printBitmap(imgLogo, 1, 280, 50, false);
		
		try {
			Thread.sleep(2200);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		bixolonPrinterApi.lineFeed(3, false);
	}
	
	// Imprimir la firma
	private void printFirma(PedidoMovil pedidoDTO){
		
		// Prints the signature image stored at the order's route path when the path is non-blank,
		// with the same 2.2-second pauses as the logo; any error is only logged.
		try{
			if (pedidoDTO.getNombreRuta() != null && !pedidoDTO.getNombreRuta().trim().equals("")){
				
				Bitmap imgFirma = BitmapFactory.decodeFile(pedidoDTO.getNombreRuta());
				
				try {
					Thread.sleep(2200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				bixolonPrinterApi.printBitmap(imgFirma, 1, 280, 50, false);
				
				try {
					Thread.sleep(2200);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				bixolonPrinterApi.lineFeed(3, false);
			
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	private void printText(String text, int alignment){
		// Two-argument form: appends a newline and uses the given alignment with attribute 0.
		printText(text+"\n", alignment, 0);
	}
	
	private void printText(String str, int alignment, int attribute){
		// Sends text in chunks of at most 47 characters, and the newline added by the wrappers
		// counts: 47 letters plus the newline go as 47 letters and then a lone newline, and 100
		// characters go as 47, 47 and 6. An exception shows a toast with its message and the rest
		// of the text is dropped.
		try {
			
			Log.i(getClass().getSimpleName(), "tP: "+StringManage.getValidString(str).length() + " LC 45");
			
			if (StringManage.getValidString(str).length() > 47) {
				String strPrintCut = "";
				
				// Se imprime en bloques de 47 caracteres
				while (StringManage.getValidString(str).length() > 47) {
					
					strPrintCut = str.substring(0, 47);
					bixolonPrinterApi.printText(strPrintCut, alignment, attribute, 0, false);
					str = str.substring(StringManage.getValidString(strPrintCut).length(), StringManage.getValidString(str).length());	
				}
				
				bixolonPrinterApi.printText(str, alignment, attribute, 0, false);
				
			} else {
				bixolonPrinterApi.printText(str, alignment, attribute, 0, false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getParent_activity(), "Error al imprimir la linea: "+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	
	// Imprime dos bloques de texto en una misma linea con el primero justificado a la izquierda y segundo a la derecha
	private void printTextTwoColumns(String value1, String value2){
		// Si el tamaño de la suma de los strings es mayor al del ancho de linea entonces
		// se imprime el primer texto a la izquierda y el segundo justificado a la derecha por separado
		if(value1.length() + value2.length() + 1 > 47){
			// When both texts plus a space exceed 47 characters they go as two sends, the first
			// with alignment 0 and the second with alignment 2; neither branch adds a newline.
			bixolonPrinterApi.printText(value1, 0, 0, 0, false);
			bixolonPrinterApi.printText(value2, 2, 0, 0, false);
		}
		else{
			// Padding starts from one space and adds sizeSpaces more: TOTAL: (6) and $100.00 (7)
			// give 34 + 1 spaces and a 48-character line.
			int sizeSpaces = 47 - value1.length() - value2.length();
			String space = " ";
			
			for(int i=0; i<sizeSpaces;i++)
				space = space.concat(" ");
			
			bixolonPrinterApi.printText(value1 + space + value2, 0, 0, 0, false);
		}
	}
	
	/**
	 * @return the deviceP25
	 */
	public Device getDeviceP25() {
		return deviceP25;
	}


	/**
	 * @param deviceP25 the deviceP25 to set
	 */
	public void setDeviceP25(Device deviceP25) {
		this.deviceP25 = deviceP25;
	}


	/**
	 * @return the parent_activity
	 */
	public Context getParent_activity() {
		return parent_activity;
	}


	/**
	 * @param parent_activity the parent_activity to set
	 */
	public void setParent_activity(Context parent_activity) {
		this.parent_activity = parent_activity;
	}


	/**
	 * @return the isCopyReceipt
	 */
	public boolean isCopyReceipt() {
		return copyReceipt;
	}


	/**
	 * @param isCopyReceipt the isCopyReceipt to set
	 */
	public void setCopyReceipt(boolean isCopyReceipt) {
		// The flag stays until set again, so an original printed after a copy needs
		// setCopyReceipt(false) first.
		this.copyReceipt = isCopyReceipt;
	}

	/**
	 * @return the isCancelacion
	 */
	public boolean isCancelacion() {
		return isCancelacion;
	}


	/**
	 * @param isCancelacion the isCancelacion to set
	 */
	public void setCancelacion(boolean isCancelacion) {
		// Stays set for every later print on this instance until setCancelacion(false) is called.
		this.isCancelacion = isCancelacion;
	}


	public String getDireccionCompuesta(WsItemUbicacionFiscal u){
		
		// Joins street, exterior number, optional interior number, neighbourhood, municipality,
		// state and "C.P. " plus postal code with spaces, uppercasing with Locale.US so case
		// mapping does not depend on the device language. A null location gives an empty string.
		// With interior 3 the text reads "REFORMA 10  int. 3 CENTRO ...", the int. prefix
		// lowercase and preceded by two spaces.
		StringBuffer sf = new StringBuffer();
		
		if(u != null){
			sf.append(StringManage.getValidString(u.getCalle()).toUpperCase(Locale.US));
			sf.append(" ");
			sf.append(StringManage.getValidString(u.getNumExt()).toUpperCase(Locale.US));
			sf.append(" ");
			 
			if(StringManage.getValidString(u.getNumInt()).length() > 0 ){
				sf.append(" int. "+StringManage.getValidString(u.getNumInt()).toUpperCase(Locale.US));
				sf.append(" ");
			}
			
			sf.append(StringManage.getValidString(u.getColonia()).toUpperCase(Locale.US));
			sf.append(" ");			
			sf.append(StringManage.getValidString(u.getMunicipio()).toUpperCase(Locale.US));
			sf.append(" ");
			sf.append(StringManage.getValidString(u.getEstado()).toUpperCase(Locale.US));
			sf.append(" ");
			sf.append("C.P. "+StringManage.getValidString(u.getCodigoPostal()));
			
		}
		
		return sf.toString();
	}

}
