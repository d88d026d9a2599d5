package com.alrerix.fensmovil.printer;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import java.util.Date;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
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
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.List;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import java.math.BigDecimal;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import java.util.ArrayList;
import java.util.Iterator;
import static com.alrerix.fensmovil.util.Converter.doubleToStringFormatMexico;
import static com.alrerix.fensmovil.util.StringManage.getExactString;
import static com.alrerix.fensmovil.util.StringManage.getValidString;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import java.text.SimpleDateFormat;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import android.graphics.Bitmap;
import android.os.Environment;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import com.zj.btsdk.PrintPic;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Builds and sends receipts to a Bluetooth printer through the static BluetoothPrintDriver. The
 * flags below change what the next receipt looks like. noAgruparPorMarcas is also overwritten
 * while printing, so its value carries over from one call to the next.
 */
/**
 * Prints order lines on a Bluetooth printer through the static BluetoothPrintDriver, so every
 * block sends align and bold settings, runs them with excute() and then calls ClearData() to keep
 * one block's buffered bytes out of the next.
 */
/**
 * Prints the general cash-cut ticket on a Bluetooth printer driven by the static
 * BluetoothPrintDriver calls. It reads from the local DAOs and the session held in
 * parent_activity, and parent_activity must be set before any method here runs.
 */
/**
 * Prints a return, exchange or cancellation receipt for one order on a Bluetooth thermal printer,
 * using the session data in the application context.
 */
/**
 * Builds ticket output for a Rongta Bluetooth printer through the static BluetoothPrintDriver, so
 * all jobs share one driver state. parent_activity is never assigned in the shown code; every
 * method dereferences it, so it must be set before any print call.
 */
/**
 * Prints cash-count and visit receipts on a Bluetooth printer through the static
 * BluetoothPrintDriver. parent_activity must be set before either print method is called, and its
 * application context must be a DatosSesion. Every call reads that context and would fail with a
 * NullPointerException if it were missing.
 */
/**
 * Prints tickets on a Bluetooth printer through the static BluetoothPrintDriver. Each text block
 * follows the same steps: set the alignment byte, call excute, print the string, call excute
 * again, then ClearData. Every method opens the printer at the MAC address stored in the session,
 * writes a header, a body and trailing line feeds, and reports failures with a Toast instead of
 * throwing.
 */
/**
 * Prints report tickets on a Bluetooth printer through BluetoothPrintDriver. Each method takes its
 * session data by casting the application context of parent_activity to DatosSesion, so
 * parent_activity must be set before any print call.
 */
/**
 * The Class ImpresionBO_Rongta.
 */
/**
 * Prints a daily report of returns and exchanges to a Bluetooth printer through the static
 * BluetoothPrintDriver. The field parent_activity must be set to a Context before printing,
 * because it is read for the application context, the data objects and every toast.
 */
/**
 * Prints fiscal invoices (CFDI) and related images on a Rongta Bluetooth printer.
 */
/**
 * Builds and sends Rongta print jobs over Bluetooth; printTest needs no instance, so it touches
 * none of the per-receipt fields below.
 */
public class ImpresionBO_Rongta {
    private static final byte ALIGN_CENTER = 1;
    private static final byte ALIGN_LEFT = 0;
    private static final byte ALIGN_RIGHT = 2;
    public static final String DEVICE_NAME = "device_name";
    private static final byte FONT_ANOTHER = 49;
    private static final byte FONT_ANOTHER_1 = 50;
    private static final byte FONT_ANOTHER_2 = 51;
    private static final byte FONT_BOLD = 1;
    private static final byte FONT_DEFAULT = 48;
    private static final byte FONT_NORMAL = 0;
    private static final byte FONT_SIZE_DEFAULT = 0;
    private static final byte FONT_SIZE_DOUBLE = 17;
    private static final byte FONT_SIZE_TRIPLE = 34;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_WRITE = 3;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;


    //region Variable Definition

    public static String TAG = "RongtaPrinterTest";
    public static final String TOAST = "toast";
    public static BluetoothAdapter myBluetoothAdapter;
    public String SelectedBDAddress;
    private DevolucionMovilBO devolucionMovilBO;

    /**
     * Cliente de la cotizacion que se imprime
     */
    private ClienteMovilBO clienteMovilBO;

    /**
     * Start of the reporting window, taken from the first initial-inventory row. It is a field, so
     * it keeps its value between calls, and it is only reassigned when that table has rows.
     */
    Date fechaInvIn;
    private Device deviceP25 = null;

    /**
     * Must refer to a live Context before printCorteInventario runs; the method uses it for
     * toasts, the application session and every DAO and BO it creates.
     */
    private Context parent_activity = null;

    /**
     * If <code>true</code> the receipt is marked as "COPIA CLIENTE"
     * instead of "ORIGINAL".
     */
    private boolean copyReceipt = false;
	private boolean isCancelacion = false;			// Para saber si es una CANCELACION.
    private boolean noAgruparPorMarcas = false;

    /** Sends four sample lines in different fonts and sizes to the paired Rongta printer. */
    public static void printTest(Context context) {
        // The cast assumes the application object is a DatosSesion; any other Application class
        // makes this throw ClassCastException before the null fallback is reached.
        DatosSesion datosSesion = (DatosSesion) context.getApplicationContext();
        // Falls back to a session rebuilt from saved preferences so the printer MAC can still be
        // read.
        if (datosSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(context.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            datosSesion = datosSesionBO.getAppSesion();
        }
        Log.d("RongtaPrinterTest", "printTest: " + datosSesion.getDeviceP25().getMac());
        Log.d(TAG, "printTest: 1");
        // Closes any earlier link and wakes the printer before opening, so each test starts from a
        // fresh connection to the stored MAC.
        BluetoothPrintDriver.close();
        BluetoothPrintDriver.WakeUpPritner();
        if (BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac())) {
            Log.d(TAG, "printTest: 2");
            // A connection can drop right after opening; the test then ends silently without
            // printing or closing.
            if (BluetoothPrintDriver.IsNoConnection()) {
                Log.d(TAG, "printTest: 3");
                return;
            }
            Log.d(TAG, "printTest: 4");
            BluetoothPrintDriver.Begin();
            BluetoothPrintDriver.SetZoom(FONT_SIZE_DEFAULT);
            BluetoothPrintDriver.SetCharacterFont(FONT_DEFAULT);
            Log.d(TAG, "printTest: 5");
            BluetoothPrintDriver.printString("Prueba 1 Ok!!");
            // Each sample is sent and its buffer cleared on its own, so every line keeps only its
            // own zoom and font settings.
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            BluetoothPrintDriver.SetZoom(FONT_SIZE_DEFAULT);
            BluetoothPrintDriver.SetCharacterFont(FONT_ANOTHER);
            Log.d(TAG, "printTest: 5");
            BluetoothPrintDriver.printString("Prueba 2 Ok!!");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // 17 is 0x11, read here as one size step up in width and height; 34 (0x22) below is
            // two steps.
            BluetoothPrintDriver.SetZoom(FONT_SIZE_DOUBLE);
            BluetoothPrintDriver.SetCharacterFont(FONT_ANOTHER_1);
            Log.d(TAG, "printTest: 5");
            BluetoothPrintDriver.printString("Prueba 3 Ok!!");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.SetZoom(FONT_SIZE_TRIPLE);
            BluetoothPrintDriver.SetCharacterFont(FONT_ANOTHER_2);
            Log.d(TAG, "printTest: 5");
            BluetoothPrintDriver.printString("Prueba 4 Ok!!");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Two line feeds push the last sample past the tear bar.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.excute();
            Log.d(TAG, "printTest: 6");
            BluetoothPrintDriver.ClearData();
        }
    }

    /**
     * Prints one sale, order, consignment, delivery or cancellation receipt for the given order.
     * cobranzaInicialDto is the payment made at the moment of sale; it may be null. When it is
     * null, the payment method comes from the order's stored payments. Every failure is reported
     * to the user with a Toast and never thrown, so the caller cannot tell whether anything
     * printed.
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto) {
        PedidoMovil pedidomovil = pedidoMovilBO.getPedidoMovil();
        // Checked before any printer work, so a missing order never opens the Bluetooth
        // connection.
        if (pedidomovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Assumes the application context is the DatosSesion application class. Any other context
        // fails this cast before the try block, so the exception reaches the caller instead of
        // becoming a Toast.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminalPin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal ws_sucursal = datosSesion.getDatosEmpresa();
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        // Any previous connection is closed and the printer is woken up before opening, so each
        // receipt starts on a fresh connection to the configured MAC address.
        BluetoothPrintDriver.close();
        BluetoothPrintDriver.WakeUpPritner();
        try {
            boolean printerConnected = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());
            if (printerConnected) {
                // OpenPrinter returning true is not trusted on its own. The connection state is
                // checked again before the first byte is sent.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }

                // From here on, every block follows the same pattern: set the mode, add text, send
                // with excute, then ClearData. Clearing after each send keeps the driver buffer
                // from sending the same text again in the next block. Alignment, bold and inverse
                // are set again in most blocks instead of relying on what the previous block left.
                BluetoothPrintDriver.Begin();
                printSeparator1();
                printSeparator2();

                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.printString("" + ws_sucursal.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.printString("" + ws_sucursal.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.printString("" + getDireccionCompuesta(ws_sucursal.getUbicacionFiscal()).toUpperCase());
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // isCancelacion takes priority over the order status. After that, status 1 prints
                // as an order, statuses 5 and 6 print as consignment, and every other status
                // prints as a sale.
                String titulo_comprobante = isCancelacion ? "Comprobante CANCELACION".toUpperCase() :
                        pedidomovil.getIdEstatusPedido() == 1 ? "PEDIDO" :
                                pedidomovil.getIdEstatusPedido() == 5 || pedidomovil.getIdEstatusPedido() == 6 ? "Comprobante CONSIGNACION".toUpperCase() :
                                        "Comprobante VENTA".toUpperCase();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.printString(titulo_comprobante);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();
                /* Cargando datos del cliente*/
                clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
                // A value of 1 prints the client's legal name. Any other value prints first name
                // plus both surnames. If the client record is missing, both paths keep "CLIENTE
                // GENERICO".
                int permisoImpresion = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::------:::::", "Permiso impresion " + permisoImpresion);
                String nombreCliente = "CLIENTE GENERICO";
                if (permisoImpresion == 1) {
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                    nombreCliente = clienteMovilBO.getClienteMovil() != null ?
                            StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : nombreCliente;
                } else {
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                    nombreCliente = clienteMovilBO.getClienteMovil() != null ?
                            StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()) : nombreCliente;
                }
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                // excute is called before the text so the left alignment is sent on its own ahead
                // of the client line.
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("CLIENTE: " + nombreCliente.toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The trade name line appears only when the client record exists. A blank trade
                // name still prints an empty line.
                if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()).toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                PermisoAplicacionMovilBO permisoAplicacionMovilBO1 = new PermisoAplicacionMovilBO(parent_activity);
                // The client address prints only when this permission equals 1 and the client
                // record was found.
                if (permisoAplicacionMovilBO1.getPermisosAplicacion().getDireccionClientePedido() == 1) {
                    if (clienteMovilBO.getClienteMovil() != null) {
                        String direccionDomicilioEntrega = clienteMovilBO.getDireccionCompuesta();
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.printString("Direccion cliente: " + StringManage.getValidString(direccionDomicilioEntrega));
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }

                // The terminal line is skipped when the PIN is null, empty or only spaces.
                if (!StringManage.getValidString(terminalPin).trim().equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [".toUpperCase() + terminalPin + "]");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                // Inverse printing is turned on for the ORIGINAL / COPIA CLIENTE marker. The
                // salesperson block that follows sends a different inverse value before printing.
                BluetoothPrintDriver.AddInverse((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
                EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

                // If the employee or any of the three name parts is null, the salesperson prints
                // blank. A partial name is never printed.
                String vendedor_data = empleadoMovil != null &&
                        empleadoMovil.getNombre() != null &&
                        empleadoMovil.getApellidoPaterno() != null &&
                        empleadoMovil.getApellidoMaterno() != null ?
                        empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.AddInverse((byte) 0b110000);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("VENDEDOR: " + vendedor_data.toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                // When the order has no date, the current time is printed, so this line then
                // matches the print time below.
                BluetoothPrintDriver.printString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidomovil.getFechaPedido() != null ? pedidomovil.getFechaPedido() : new Date()) + "");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                String lote = StringManage.getValidString(pedidomovil.getNumeroLote());
                if (!lote.trim().equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString("LOTE: " + lote);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.printString("Folio Movil: ".toUpperCase() + pedidomovil.getFolioPedidoMovil());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                if (!StringManage.getValidString(pedidomovil.getFolioPedido()).equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString("Folio Servidor: ".toUpperCase() + pedidomovil.getFolioPedido());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                if (permisoAplicacionMovil != null) {
                    // Read only when permissions exist. Otherwise the value left by the previous
                    // receipt is used for brand grouping.
                    noAgruparPorMarcas = permisoAplicacionMovil.getTkMovilPorMarca() == 1;
                    /* Region */
                    if (permisoAplicacionMovil.getTkMovilMostrarZona() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        // When no region name is set, "1" is printed instead of leaving the field
                        // blank.
                        BluetoothPrintDriver.printString("Ruta/Zona: " + (StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()) : "1"));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    if (permisoAplicacionMovil.getTkMovilMostrarFolio() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        // "-" is printed when the generated internal folio is empty.
                        BluetoothPrintDriver.printString("Folio Interno: " + (StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }
                // Consignments (statuses 5 and 6) print no payment method.
                if (pedidomovil.getIdEstatusPedido() != 5 && pedidomovil.getIdEstatusPedido() != 6) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString("Metodo Pago: ".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    List<CobranzaAbonoMovil> abonos = pedidoMovilBO.getAbonosByVenta();
                    int id_cobranza_metodo_pago = 0;
                    CobranzaAbonoMovil abonoDto = cobranzaInicialDto;

                    // Method selection works in this order. A payment passed by the caller always
                    // wins. Without one, a credit sale or an order with no payments is treated as
                    // method 4. Otherwise the first stored payment is used. Example: no initial
                    // payment, ventaCredito 0, and two stored payments gives the method of the
                    // first payment. A null first payment ends as 0 and prints "NO IDENTIFICADO".
                    if (cobranzaInicialDto == null) {
                        if (pedidomovil.getVentaCredito() == 1 || abonos.size() <= 0) {/*La venta es completamente a credito*/
                            id_cobranza_metodo_pago = 4;
                        } else {
                            abonoDto = abonos.get(0);
                        }
                    }

                    // Reached with 0 whenever method 4 was not forced, including when the caller
                    // passed a payment.
                    if (id_cobranza_metodo_pago <= 0) {
                        id_cobranza_metodo_pago = abonoDto != null ? abonoDto.getIdCobranzaMetodoPago() : 0;
                    }

                    switch (id_cobranza_metodo_pago) {
                        case 2:
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_EFECTIVO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 3:
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString("No./Identificador Doc.:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            // When the method was forced to 4 there is no payment, so the document
                            // case guards against a null payment here.
                            String NoDocto = abonoDto != null ? abonoDto.getIdentificadorOperacion() : "";
                            BluetoothPrintDriver.printString(NoDocto);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 4:
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_CREDITO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString("Fecha compromiso pago:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            // The agreed payment date is printed as stored. The credit case does
                            // not check it.
                            BluetoothPrintDriver.printString(DateManage.dateToHumanReadableString(pedidomovil.getFechaTentativaPago()));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        default:
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.printString("NO IDENTIFICADO");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                    }
                }

                /*CUERPO DEL RECIBO */
                List<PedidoProductoMovil> detalles = pedidoMovilBO.getDetallesByVenta();
                List<PedidoImpuestoMovil> impuestos = pedidoMovilBO.getImpuestosByVenta();
                List<String> marcas = pedidoMovilBO.getListaMarcasByVenta();

                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.printString("   ARTICULO                                            IMPORTE");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                // Statuses 4 and 6 print a delivery receipt split into delivered and pending
                // items. All other statuses list every item once.
                if (pedidomovil.getIdEstatusPedido() != 4 && pedidomovil.getIdEstatusPedido() != 6) {

                    // With grouping on, only items whose product brand matches one of the order's
                    // brands (ignoring case and trimmed) are printed. Items whose product is not
                    // found locally, or whose brand is not in the list, are left off the receipt.
                    // The product is looked up again for every item under every brand.
                    if (marcas.size() > 0 && !noAgruparPorMarcas) {/*imprimir agrupado por marcas*/
                        for (String marca : marcas) {
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            // The brand header is padded to fixed widths. A blank brand prints as
                            // "[Sin marca]".
                            BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(((StringManage.getValidString(marca).trim().length() > 0) ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            for (PedidoProductoMovil detalleDto : detalles) {
                                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalleDto.getIdServerConcepto());
                                if (conceptoMovil != null && (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))) {
                                    agregarDetallePedido(detalleDto);
                                }
                            }
                        }
                    } else {
                        for (PedidoProductoMovil detallePedido : detalles) {
                            agregarDetallePedido(detallePedido);
                        }
                    }
                } else {/*Comprobante de entregas*/

                    /*IMPRIMIENDO ARTICULOS ENTREGADOS*/
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    if (marcas.size() > 0 && !noAgruparPorMarcas) {/*imprimir agrupado por marcas*/
                        for (String marca : marcas) {
                            for (PedidoProductoMovil detalleDto : detalles) {
                                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalleDto.getIdServerConcepto());
                                if (conceptoMovil != null && (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))) {
                                    // An item counts as delivered when some quantity was delivered
                                    // or its status is 1. The brand header is printed again before
                                    // every matching item, not once per brand.
                                    if (detalleDto.getCantidadEntregada() > 0 || detalleDto.getEstatus() == 1) {
                                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                                        BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(((StringManage.getValidString(marca).trim().length() > 0) ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                                        BluetoothPrintDriver.excute();
                                        BluetoothPrintDriver.ClearData();
                                        agregarDetallePedidoParcial(detalleDto, true);
                                    }
                                }
                            }
                        }
                    } else {
                        // Without grouping, the same delivered test as the grouped branch applies.
                        for (PedidoProductoMovil detallePedido : detalles) {
                            if (detallePedido.getCantidadEntregada() > 0 || detallePedido.getEstatus() == 1) {
                                agregarDetallePedidoParcial(detallePedido, true);
                            }
                        }
                    }
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("PENDIENTE DE ENTREGA", 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    /*IMPRIMIENDO ARTICULOS NO ENTREGADOS*/
                    if (marcas.size() > 0 && !noAgruparPorMarcas) {/*imprimir agrupado por marcas*/
                        for (String marca : marcas) {
                            for (PedidoProductoMovil detalleDto : detalles) {
                                ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(detalleDto.getIdServerConcepto());
                                if (conceptoMovil != null && (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))) {
                                    // An item is pending while the ordered quantity exceeds the
                                    // delivered quantity. Example: 10 ordered and 7 delivered
                                    // leaves 3 pending, so it prints. 10 and 10 does not print.
                                    if ((detalleDto.getCantidad() - detalleDto.getCantidadEntregada()) > 0) {
                                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                                        BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(((StringManage.getValidString(marca).trim().length() > 0) ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                                        BluetoothPrintDriver.excute();
                                        BluetoothPrintDriver.ClearData();
                                        agregarDetallePedidoParcial(detalleDto, false);
                                    }
                                }
                            }
                        }
                    } else {
                        for (PedidoProductoMovil detallePedido : detalles) {
                            if ((detallePedido.getCantidad() - detallePedido.getCantidadEntregada()) > 0) {
                                agregarDetallePedidoParcial(detallePedido, false);
                            }
                        }
                    }
                }
                //Calculando adeudo restante
                double adeudo = pedidomovil.getTotal() - pedidomovil.getSaldoPagado();

                /*Presentando totales */
                printSeparator1();

                String subTotalStr = Converter.doubleToStringFormatMexico(pedidomovil.getSubtotal());
                String impuestoMontoStr = "";
                String totalStr = Converter.doubleToStringFormatMexico(pedidomovil.getTotal());

                // The amount column width depends on the length of the formatted total. Five
                // characters or fewer pads every amount to 5; longer pads to 10. Example: a total
                // formatted as 8 characters pads subtotal, taxes, total, paid and balance to 10 so
                // they line up.
                int cifrasSignificativas = StringManage.getValidString(totalStr).length();
                int decimalesEnTexto = 5;
                if (cifrasSignificativas > 5) decimalesEnTexto = 10;

                // Left-pads with spaces until the width is reached. Strings already at or over the
                // width are left as they are.
                for (int i = StringManage.getValidString(subTotalStr).length(); i < decimalesEnTexto; i++) subTotalStr = " " + subTotalStr;
                BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                BluetoothPrintDriver.excute();
                // Each totals line is fixed to 32 characters to match the paper width used by the
                // separators.
                BluetoothPrintDriver.printString(StringManage.getExactString("Subtotal: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()).toUpperCase() + subTotalStr, 32, ' ', 1));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                PermisoAplicacionMovilDaoImpl permisoAplicacionMovilDao = new PermisoAplicacionMovilDaoImpl(getParent_activity());
                PermisoAplicacionMovil permisoAplicacionMovil2 = permisoAplicacionMovilDao.getPermisosAplicacion();
                // Permissions are read again through the DAO here. Unlike the earlier read, the
                // result is not null-checked.
                boolean descuentoRalargo = permisoAplicacionMovil2.getDescuentoRelago() == 1;
                if (descuentoRalargo) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                    BluetoothPrintDriver.AddBold((byte) 0b00000000);
                    BluetoothPrintDriver.printString("Descuento " + pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: -" + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + " " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                // With no tax rows, a single IVA line of 0.00 is printed so the receipt always
                // shows a tax line.
                if (impuestos.size() == 0) {
                    impuestoMontoStr = "0.00";
                    for (int i = StringManage.getValidString(impuestoMontoStr).length(); i < decimalesEnTexto; i++) impuestoMontoStr = " " + impuestoMontoStr;
                    BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                    BluetoothPrintDriver.AddBold((byte) 0b00000000);
                    BluetoothPrintDriver.printString(StringManage.getExactString("IVA: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + impuestoMontoStr, 32, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                } else {
                    // One line per tax row, showing its name, its rate and its amount.
                    for (PedidoImpuestoMovil impuesto : impuestos) {
                        impuestoMontoStr = Converter.doubleToStringFormatMexico(impuesto.getMonto());
                        for (int i = StringManage.getValidString(impuestoMontoStr).length(); i < decimalesEnTexto; i++) impuestoMontoStr = " " + impuestoMontoStr;
                        BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                        BluetoothPrintDriver.AddBold((byte) 0b00000000);
                        BluetoothPrintDriver.printString(StringManage.getExactString(impuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(impuesto.getPorcentaje()) + "%: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + " " + impuestoMontoStr, 32, ' ', 1));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }

                // IEPS appears only when its amount is positive. It uses its own formatting, not
                // the padded column width.
                if (pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0) {/*Mostrando ieps*/
                    BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                    BluetoothPrintDriver.AddBold((byte) 0b00000000);
                    BluetoothPrintDriver.printString(StringManage.getExactString("IEPS " + Converter.doubleToStringFormatSimpleDecimal(pedidoMovilBO.getPedidoMovil().getIepsPorcentaje()) + "%: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + "  " + Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()), 32, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                for (int i = StringManage.getValidString(totalStr).length(); i < decimalesEnTexto; i++) totalStr = " " + totalStr;
                BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                // Inverse stays on for the TOTAL, Pagado and Adeudo lines and is only turned off
                // again by the comments block.
                BluetoothPrintDriver.AddInverse((byte) 0b00000001);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString("TOTAL: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + totalStr, 32, ' ', 1));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator2();

                String pagadoStr = Converter.doubleToStringFormatMexico(pedidomovil.getSaldoPagado());
                for (int i = StringManage.getValidString(pagadoStr).length(); i < decimalesEnTexto; i++) pagadoStr = " " + pagadoStr;
                BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                BluetoothPrintDriver.AddInverse((byte) 0b00000001);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString("Pagado: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()).toUpperCase() + pagadoStr, 32, ' ', 1));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // No balance line is printed for consignments (statuses 5 and 6).
                if (!(pedidomovil.getIdEstatusPedido() == 6 || pedidomovil.getIdEstatusPedido() == 5)) {
                    String adeudoStr = Converter.doubleToStringFormatMexico(adeudo);
                    for (int i = StringManage.getValidString(adeudoStr).length(); i < decimalesEnTexto; i++) adeudoStr = " " + adeudoStr;
                    BluetoothPrintDriver.AddAlignMode((byte) 0b00000010);
                    BluetoothPrintDriver.AddBold((byte) 0b00000000);
                    BluetoothPrintDriver.AddInverse((byte) 0b00000001);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(StringManage.getExactString("Adeudo: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()).toUpperCase() + adeudoStr, 32, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                BluetoothPrintDriver.LF();

                /*imprimiendo comentarios*/
                String comentarios = StringManage.quitarAcentos(StringManage.getValidString(pedidomovil.getComentarios()));
                // Accents are removed from the comments before printing. The block is skipped when
                // nothing but spaces is left.
                if (!StringManage.getValidString(comentarios).trim().equals("")) {
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Comentarios: ".toUpperCase() + comentarios);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                PedidoEvidenciaEntregaMovilBO evidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(parent_activity);
                List<PedidoEvidenciaEntregaMovil> evidencias = evidenciaEntregaMovilBO.findEvidenciasByPedido(pedidomovil.getIdMovilPedido());

                // Only the first delivery evidence is used, even when the order has several.
                if (evidencias.size() > 0) {
                    String personaRecibe = StringManage.getValidString(evidencias.get(0).getPersonaRecibe());
                    if (!personaRecibe.trim().equals("")) {
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.AddBold((byte) 0b00000000);
                        BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                        BluetoothPrintDriver.printString("Persona recibe: ".toUpperCase() + personaRecibe.toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    String comentariosEntrega = StringManage.getValidString(evidencias.get(0).getComentarios());
                    if (!comentariosEntrega.trim().equals("")) {
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.AddBold((byte) 0b00000000);
                        BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                        BluetoothPrintDriver.printString("Comentarios entrega:\n ".toUpperCase() + comentariosEntrega);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }

                //Espacio para firma de cliente
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                printLineaFirma();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                BluetoothPrintDriver.printString("FIRMA DEL CLIENTE");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.AddBold((byte) 0b00000000);
                BluetoothPrintDriver.AddInverse((byte) 0b00000000);
                // The footer text comes from app resources, so changing it does not touch this
                // code.
                BluetoothPrintDriver.printString(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                // The trailing blank lines let the last text clear the printer before the paper is
                // torn off.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            } else {
                // Shown when OpenPrinter returns false.
                Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exceptData) {
            exceptData.printStackTrace();
            Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Prints one product of a full order: the description line, the lot numbers, the quantity by
     * price and amount line, and an optional discount line. The brand is looked up only when
     * noAgruparPorMarcas is true.
     */
    private void agregarDetallePedido(PedidoProductoMovil movil) {
        // The subtotal is rounded half up to two decimals before printing, so 12.345 prints as
        // 12.35.
        BigDecimal bcimporte = new BigDecimal(movil.getSubtotal());
        bcimporte = bcimporte.setScale(2, BigDecimal.ROUND_HALF_UP);
        double importeFinal = bcimporte.doubleValue();
        String cantidad = String.valueOf(movil.getCantidad());
        // Pads the quantity on the left to six characters, so "2.0" becomes "   2.0". The padded
        // value is not used in any printed line.
        for (int tamanioCadena = StringManage.getValidString(cantidad).length(); tamanioCadena < 6; tamanioCadena++) {
            cantidad = " " + cantidad;
        }
        String tmp_marca = "";
        // The brand is added in brackets only when the product's concept has a non-empty brand, so
        // an empty brand adds no "[]".
        if (noAgruparPorMarcas == true) {
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(movil.getIdServerConcepto());
            tmp_marca = "";
            if (conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).length() > 0)
                tmp_marca = "[" + StringManage.getValidString(conceptoMovil.getMarca()) + "]";
        }
        // getDescripcion() is not passed through getValidString here, unlike in the partial
        // method, so a null description throws before anything is printed.
        String tmp_descripcion = movil.getDescripcion().toUpperCase() + " " + StringManage.getValidString(movil.getIdentificacion()).toUpperCase() + " " + tmp_marca.toUpperCase();
        BluetoothPrintDriver.AddAlignMode((byte) 0);
        BluetoothPrintDriver.AddBold((byte) 0);
        BluetoothPrintDriver.excute();

        // Counts the lots printed for this product. The first printed lot is preceded by " " and
        // each later one by ", ", which keeps them on one comma-separated line.
        int contadorLotes = 0;
        BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(tmp_descripcion), 45, ' ', 2));
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();

        // Lotes del producto: el primero con " " y los siguientes con ", "
        PedidoExistenciaLoteDaoImpl pedidoExistenciaLoteDaoImpl = new PedidoExistenciaLoteDaoImpl(parent_activity);
        // Lots are looked up by the order's id_pedido_movil, so they can belong to any product of
        // the order. The concept check below keeps only this product's lots.
        List<PedidoExistenciaLote> pedidoExistenciaLotes = pedidoExistenciaLoteDaoImpl.findByDynamicWhere(" id_pedido_movil=" + movil.getIdMovilPedido() + "");
        ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDaoImpl = new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
        if (pedidoExistenciaLotes != null && pedidoExistenciaLotes.size() > 0) {
            for (PedidoExistenciaLote pedidoExistenciaLote : pedidoExistenciaLotes) {
                Log.v("NombreProducto", movil.getDescripcion());
                // Only the first stock row for each lot id is used. A lot with no stock rows is
                // skipped, and contadorLotes stays unchanged.
                List<ExistenciaLoteEmpleado> existenciaLoteEmpleados = existenciaLoteEmpleadoDaoImpl.findByDynamicWhere(" id_lote=" + pedidoExistenciaLote.getIdLote());
                if (existenciaLoteEmpleados != null && existenciaLoteEmpleados.size() > 0) {
                    Log.v("NombreProducto", existenciaLoteEmpleados.get(0).getLote());
                    if (contadorLotes == 0) {
                        // The concept is compared with ==. A lot whose concept differs is skipped
                        // without counting, so the next matching lot still gets the " " prefix.
                        if (existenciaLoteEmpleados.get(0).getConcepto() == movil.getIdServerConcepto()) {
                            contadorLotes++;
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.AddBold((byte) 0);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(" " + existenciaLoteEmpleados.get(0).getLote());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    } else if (contadorLotes > 0) {
                        if (existenciaLoteEmpleados.get(0).getConcepto() == movil.getIdServerConcepto()) {
                            contadorLotes++;
                            BluetoothPrintDriver.AddAlignMode((byte) 0);
                            BluetoothPrintDriver.AddBold((byte) 0);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(", " + existenciaLoteEmpleados.get(0).getLote());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    }
                }
            }
        }
        // This is the default price text, for example "3 x  45.00", and it keeps the double space.
        String tmp_precios = movil.getCantidad() + " x  " + Converter.doubleToStringFormatMexico(movil.getPrecioUnitario());
        PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(parent_activity);
        // For bulk products the text changes. A fractional weight prints as "1.250Kg a 45.00/Kg".
        // A whole-unit bulk product prints the count times the unit weight times the price, for
        // example "3x0.500Kgx$45.00". The weight shows "-" when the concept is not found for that
        // inventory.
        if (pedidoProductoMovilBO.esProductoVendidoGranel(movil)) {
            if (!pedidoProductoMovilBO.esProductoVendidoGranelEntero(movil)) {
                tmp_precios = Converter.doubleToStringFormatTresDecimales(movil.getCantidadPeso()) + "Kg a " + Converter.doubleToStringFormatMexico(movil.getPrecioUnitario()) + "/Kg";
            } else {
                ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(parent_activity);
                ConceptoMovil conceptoMovil = conceptoMovilDao.findByServerIdInventario(movil.getIdServerConcepto(), movil.getIdInventario());
                String tmpPesoProducto = "-";
                if (conceptoMovil != null) {
                    tmpPesoProducto = Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
                }
                tmp_precios = movil.getCantidad() + "x" + tmpPesoProducto + "Kgx" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(movil.getPrecioUnitario());
            }
        }
        BluetoothPrintDriver.AddAlignMode((byte) 0);
        BluetoothPrintDriver.AddBold((byte) 0);
        BluetoothPrintDriver.excute();
        // Both parts of this line are fit to 30 characters each, left part first and right-aligned
        // amount second, plus one space between them.
        BluetoothPrintDriver.printString( //Esta es la linea  de la Cantidad x Precio_Unitario
                StringManage.getExactString(tmp_precios, 30, ' ',
                        2)
                        + " " + //Esta es la linea del Importe
                        StringManage.getExactString(" " +
                                        StringManage
                                                .getValidString(Converter
                                                        .doubleToStringFormatMexico(
                                                                importeFinal)),
                                30, ' ', 1)
        );
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();
        // A percentage discount takes precedence. The amount discount prints only when the
        // percentage is exactly 0. The percentage is printed without a % sign.
        if (movil.getDescuentoPorcentaje() != 0) {
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(" Descuento: " + Converter
                    .doubleToStringFormatMexico(movil
                            .getDescuentoPorcentaje()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
        } else {
            if (movil.getDescuentoMonto() != 0) {
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.AddBold((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver
                        .printString(
                                " Descuento: " + new PermisoAplicacionMovilBO(
                                        parent_activity)
                                        .getPermisosAplicacion()
                                        .getMonedaSimbolo()
                                        + Converter
                                        .doubleToStringFormatMexico(movil
                                                .getDescuentoMonto()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }
        }
    }
    /**
     * Imprime el detalle de un producto en una entrega parcial: nombre del
     * producto, cantidad, precio e importe.
     *
     * @param pedidoProductoMovil producto a agregar al ticket
     * @param cantidad_entregada  true para imprimir la cantidad entregada, false para la cantidad pendiente
     */
    private void agregarDetallePedidoParcial(PedidoProductoMovil pedidoProductoMovil, boolean cantidad_entregada) {
        BigDecimal bcimporte;
        double importeFinal;
        String cantidadAVender;
        if (cantidad_entregada) {
            // The delivered amount is the unit price times the quantity shown below, rounded half
            // up to two decimals, for example 10.5 × 3 = 31.50.
            bcimporte = new BigDecimal(
                    pedidoProductoMovil.getPrecioUnitario()
                            * (pedidoProductoMovil.getEstatus() == 1 ? pedidoProductoMovil.getCantidad() : pedidoProductoMovil.getCantidadEntregada()));
            bcimporte = bcimporte.setScale(2, BigDecimal.ROUND_HALF_UP);
            importeFinal = bcimporte.doubleValue();

            double tmpCantidadAVender = 0;
            // With estatus 1 the full ordered quantity is shown, and the amount above uses it too.
            if (pedidoProductoMovil.getEstatus() == 1) {
                tmpCantidadAVender = pedidoProductoMovil.getCantidad();
            } else {
                tmpCantidadAVender = pedidoProductoMovil.getCantidadEntregada();
            }
            cantidadAVender = String.valueOf(tmpCantidadAVender);
            // The padded cantidadAVender is not printed, and neither is the padded string in the
            // pending branch.
            for (int tamanioCadena = StringManage.getValidString(
                    cantidadAVender).length(); tamanioCadena < 6; tamanioCadena++) {
                cantidadAVender = " " + cantidadAVender;
            }
            String tmp_marca = "";
            if (noAgruparPorMarcas == true) {
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
                tmp_marca = "";
                if (conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).length() > 0)
                    tmp_marca = "[" + StringManage.getValidString(conceptoMovil.getMarca()) + "]";
            }
            String tmp_descripcion = StringManage.getValidString(pedidoProductoMovil.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(pedidoProductoMovil.getIdentificacion()).toUpperCase() + " " + tmp_marca.toUpperCase();
            // In this method no excute() runs between the format settings and printString; the
            // settings and the text go out together in a single excute().
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(tmp_descripcion), 32, ' ', 2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            // Price text with the currency symbol, for example "3.0 x $45.00". The quantity is a
            // double, so it always shows a decimal.
            String tmp_precios = tmpCantidadAVender + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            BluetoothPrintDriver.printString(StringManage.getExactString(tmp_precios, 18, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importeFinal)), 12, ' ', 1));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.AddBold((byte) 0);
                BluetoothPrintDriver.printString(" Descuento: " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getDescuentoPorcentaje()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                if (pedidoProductoMovil.getDescuentoMonto() != 0) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.AddBold((byte) 0);
                    BluetoothPrintDriver.printString(" Descuento: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getDescuentoMonto()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
            }
        } else {
            // The pending amount is the price times (ordered minus delivered), for example 45.00 ×
            // (5 − 2) = 135.00. If more was delivered than ordered, this goes negative and is
            // printed as it is.
            bcimporte = new BigDecimal(pedidoProductoMovil.getPrecioUnitario() * (pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada()));
            bcimporte = bcimporte.setScale(2, BigDecimal.ROUND_HALF_UP);
            importeFinal = bcimporte.doubleValue();
            cantidadAVender = String.valueOf(pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada());
            for (int tamanioCadena = StringManage.getValidString(
                    cantidadAVender).length(); tamanioCadena < 6; tamanioCadena++) {
                cantidadAVender = " " + cantidadAVender;
            }
            String tmp_marca = "";
            if (noAgruparPorMarcas == true) {
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
                tmp_marca = "";
                if (conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).length() > 0)
                    tmp_marca = "[" + StringManage.getValidString(conceptoMovil.getMarca()) + "]";
            }

            // In this branch the brand is not converted to upper case, unlike the description and
            // the identification.
            String tmp_descripcion = StringManage.getValidString(pedidoProductoMovil.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(pedidoProductoMovil.getIdentificacion()).toUpperCase() + " " + tmp_marca;
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(tmp_descripcion), 32, ' ', 2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            // Because of operator precedence, the subtraction is done before joining the strings,
            // so 5.0 − 2.0 prints as "3.0 x  45.00".
            String tmp_precios = pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada() + " x  " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddBold((byte) 0);
            // Here the amount text has a space before and after the currency symbol, for example "
            // $ 135.00", all of it right-aligned in 12 characters.
            BluetoothPrintDriver.printString(StringManage.getExactString(tmp_precios, 18, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(importeFinal)), 12, ' ', 1));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.AddBold((byte) 0);
                BluetoothPrintDriver.printString(" Descuento: " + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getDescuentoPorcentaje()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                if (pedidoProductoMovil.getDescuentoMonto() != 0) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.AddBold((byte) 0);
                    BluetoothPrintDriver.printString(" Descuento: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getDescuentoMonto()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
            }
        }
    }

    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranza) {
        DatosSesion datosSesion;
        WsItemSucursal infoEmpresa;
        EmpleadoMovil empleadoMovil;
        String nombreVendedor = "";
        String terminalPIN = "";
        String nombreEmpresa = "";
        String nombreSucursal = "";
        String tituloComprobante = "";

        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        // Without an order nothing can be printed, so the user is asked to retry before any
        // printer connection is opened.
        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context must be the DatosSesion instance, because the terminal PIN,
        // company data and printer MAC address all come from it.
        datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        terminalPIN = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        infoEmpresa = datosSesion.getDatosEmpresa();

        initializePrinter();
        try{
            String macAddress = datosSesion.getDeviceP25().getMac();
            if (BluetoothPrintDriver.OpenPrinter(macAddress)) {
                //Revisar conexion
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(this.parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                } else {
                    // Each block below follows the same order: set the alignment or style, excute,
                    // printString, excute, then ClearData. This sends the mode before the text and
                    // empties the driver buffer, so nothing is sent twice.
                    BluetoothPrintDriver.Begin();

                    printSeparator1();
                    printSeparator2();
//                  Impresion de razon social.
                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
//                      Agregando el modo de alineación centrado
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        nombreEmpresa = infoEmpresa.getRazonSocial();
                        BluetoothPrintDriver.printString("" + nombreEmpresa.toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
//                  Impresion de nombre comercial.
                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
//                      Agregando el modo de alineación centrado
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        nombreSucursal = infoEmpresa.getNombreComercial();
                        BluetoothPrintDriver.printString("" + nombreSucursal.toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    printSeparator2();
                    //Impresion de la direccion compuesta
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + getDireccionCompuesta(infoEmpresa.getUbicacionFiscal()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    // The title depends on both the payment method and isCancelacion. Method 10
                    // always prints the refund title, even when isCancelacion is set. Every other
                    // method prints the plain or cancelled abono title.
                    if(cobranza.getIdCobranzaMetodoPago()!=10){
                        if(isCancelacion){
                            tituloComprobante = "Comprobante ABONO CANCELADO".toUpperCase();
                        }else{
                    tituloComprobante = "Comprobante ABONO".toUpperCase();
                    }
                    }else{
                        tituloComprobante = "DEVOLUCION DE EFECTIVO".toUpperCase();
                    }
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.SetZoom((byte) (17));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(tituloComprobante);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator2();
                    //Impresion del nombre del cliente.
                    String nombreCliente = "";
                    // An id of zero or less means the order has no stored customer, so a generic
                    // customer is built in memory and no lookup is made. A positive id loads that
                    // customer through ClienteMovilBO.
                    if (pedidoMovilBO.getPedidoMovil().getIdCliente() <= 0) {
                        ClienteBO clienteBO = new ClienteBO();
                        clienteBO.crearClienteGenerico();
                        clienteMovilBO = new ClienteMovilBO(parent_activity);
                        clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
                    } else {
                        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
                    }
                    AdministracionMovilDaoImpl admonDao = new AdministracionMovilDaoImpl(getParent_activity());
                    // This administration setting decides how the customer name is printed. A
                    // value of 1 prints the business name (razon social). Any other value joins
                    // the first name and both surnames with single spaces.
                    int permisoImpresionRazonSocial = admonDao.getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::-------:::::", "Permiso impresion " + permisoImpresionRazonSocial);
                    if (permisoImpresionRazonSocial == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        // getValidString is applied to each part before joining, so the composed
                        // name keeps its separating spaces even when a part is missing.
                        nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente());
                        nombreCliente += " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente());
                        nombreCliente += " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 1);//0 left //1 center
                    // The zoom is set back to 0 here because the title above was printed enlarged.
                    BluetoothPrintDriver.SetZoom((byte) 0);
                    BluetoothPrintDriver.excute();

                    BluetoothPrintDriver.printString("CLIENTE: " + nombreCliente.toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [".toUpperCase() + terminalPIN + "]");
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);//0 left //1 center
                    // Inverse printing is switched on only for the ORIGINAL / COPIA CLIENTE
                    // banner. It is switched off again right after, before the seller line.
                    // Removing that reset would print the rest of the receipt inverted.
                    BluetoothPrintDriver.AddInverse((byte) 1);//normal //inverse
                    BluetoothPrintDriver.excute();
                    // copyReceipt selects the banner, so one call prints either the customer copy
                    // or the original.
                    BluetoothPrintDriver.printString((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL"));
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.AddInverse((byte) 0);//normal //inverse
                    BluetoothPrintDriver.excute();
                    EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
                    empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
                    nombreVendedor = "";
                    if (empleadoMovil != null) {
                        // The seller's name is printed only when the first name and both surnames
                        // are all non-null. If any part is missing, the line shows "VENDEDOR:"
                        // with nothing after it.
                        if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                            nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();

                        }
                    }
                    // The line is fitted to 31 characters, and the newline is counted inside that
                    // width.
                    BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(StringManage.getExactString("Fecha/Hora: ".toUpperCase()
                            + DateManage.dateTimeToHumanReadableString(cobranza.getFechaAbono() != null ? cobranza.getFechaAbono() : new Date()).toUpperCase(), 30, ' ', 2) + "");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    // The server folio line is printed only when the order has a non-empty server
                    // folio.
                    if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();

                    BluetoothPrintDriver.printString("Metodo Pago: ".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    double saldoPagado = 0.0d, totalVenta = 0.0d, restante = 0.0d;
                    // The details and taxes are loaded for the sale here even though this receipt
                    // prints neither of them.
                    pedidoMovilBO.getDetallesByVenta();
                    List<CobranzaAbonoMovil> abonosVentaMovil;
                    // Method 10 is treated as a cash refund throughout this receipt. It selects
                    // the refund list instead of the payment list here, the title above, and the
                    // refund totals block below. All three checks must agree on the same code.
                    if(cobranza.getIdCobranzaMetodoPago()!=10){
                        abonosVentaMovil = pedidoMovilBO.getAbonosByVenta();
                    }else {
                        abonosVentaMovil = pedidoMovilBO.getDevolucionDineroByVenta();
                    }
                    pedidoMovilBO.getImpuestosByVenta();
                    int idMetodoPago = 0;

//                  Dependiendo del metodo de pago se configuran los campos para imprimir.
                    if (cobranza == null) {
                        if (pedidoMovil.getVentaCredito() == 1) {
                            idMetodoPago = 4;
                        } else {
                            if (abonosVentaMovil.size() > 0) {
                                cobranza = abonosVentaMovil.get(0);
                            }
                        }
                    }
                    // A method forced by the null-cobranza branch is kept. Otherwise the method
                    // comes from the payment, with 0 when there is none.
                    if (idMetodoPago <= 0) {
                        idMetodoPago = cobranza != null ? cobranza.getIdCobranzaMetodoPago() : 0;
                    }
                    switch (idMetodoPago) { //switch pagos
                        case 2: // efectivo
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_EFECTIVO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 3: // documento
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("No./Identificador Doc.:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(cobranza != null ? cobranza.getIdentificadorOperacion() : "");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 4: // credito
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_CREDITO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("Fecha compromiso pago:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 1: // tarjeta de credito
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_TDC_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 10: // devolucion
                            BluetoothPrintDriver.AddAlignMode((byte) 0);//0 left //1 center
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        // Any code outside 1, 2, 3, 4 and 10 ends the receipt after the "METODO
                        // PAGO:" heading. No totals, signature line or footer are printed, and the
                        // printer is left as it is.
                        default:
                            // Metodo de pago desconocido: no se imprime el resto del comprobante
                            return;
                    }
                    printSeparator1();

                    totalVenta = pedidoMovilBO.getPedidoMovil().getTotal();
                    saldoPagado = pedidoMovilBO.getPedidoMovil().getSaldoPagado();
                    // restante starts as the sale total minus what the order records as already
                    // paid. The next line adds this payment back so ADEUDO shows the balance
                    // before this abono.
                    restante = totalVenta - saldoPagado;
                    restante = restante + cobranza.getMontoAbono();
                    // With total 1000.00, saldoPagado 600.00 and an abono of 100.00, restante is
                    // 1000 - 600 + 100 = 500.00 (printed as ADEUDO) and totalAdeudado is 500 - 100
                    // = 400.00 (printed as TOTAL ADEUDADO). The two printed balances therefore
                    // always differ by exactly the abono amount, and TOTAL ADEUDADO equals total
                    // minus saldoPagado.
                    double totalAdeudado = restante - cobranza.getMontoAbono();
                    if (cobranza.getIdEstatus() == 1) {
                        totalAdeudado = restante - cobranza.getMontoAbono();
                    }

                    if(cobranza.getIdCobranzaMetodoPago()!=10){
//                      Impresion del desglose de lo adeudado.
                        String linea = "";
                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "ADEUDO: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(restante);
                        // Each total line is fitted to 40 characters with spaces before it is
                        // sent.
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "ABONO : "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(cobranza.getMontoAbono());
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "TOTAL ADEUDADO: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + Converter.doubleToStringFormatMexico(totalAdeudado);
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }else{
                        String linea = "";
//                    Obteniendo los totales de las devoluciones a favor
                        DevolucionMovilDaoImpl daoDevolucion = new DevolucionMovilDaoImpl(parent_activity);
                        double resultante = 0.0, porevolver = 0.0;
                        // Only rows with diferenciaFavor == 1 count. resultante adds up their
                        // resulting amounts. porevolver adds up what is still owed on each row,
                        // its resulting amount minus the cash already returned. Example: rows
                        // (300, returned 100) and (200, returned 200) give resultante 500 and
                        // porevolver 200.
                        for (DevolucionMovil items : daoDevolucion.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido())) {
                            if (items.getDiferenciaFavor() == 1) {
                                resultante += items.getMontoResultant();
                                porevolver += (items.getMontoResultant() - items.getDevolucionEfectivo());
                            }
                        }
                        if (cobranza.getIdEstatus() == 1) {
                            cobranza.getMontoAbono();
                        }
                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "RESULTANTE DEV: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + " " + Converter.doubleToStringFormatMexico(resultante);//Resultante devolucion
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        // The amount shown as returned is this payment's montoAbono, not a sum
                        // over the refund rows.
                        linea = "TOTAL DEVUETO: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + " " + Converter.doubleToStringFormatMexico(cobranza.getMontoAbono());
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0);// 0 left //1 center
                        BluetoothPrintDriver.excute();
                        linea = "POR DEVOLVER: "
                                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                + " " + Converter.doubleToStringFormatMexico(porevolver);
                        linea = StringManage.getExactString(linea, 40, ' ', 1);
                        BluetoothPrintDriver.printString(linea);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    printSeparator1();
                    //Impresion de la firma.
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printLineaFirma();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);// 0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("FIRMA DEL CLIENTE");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);// 0 left //1 center
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("** puntodeventa.example **");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
            } else {
                Toast.makeText(this.parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this.parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
        }
    }

    //Imprime el corte de caja general: ventas, inventario, cobranzas, gastos y totales
    public void printCorteCajaGeneral(Date fecha_filtro){

        // Permissions are read once here and decide whether product keys and descriptions are
        // printed. The totals section reads them again on each line, so a change made while
        // printing can mix both settings on one ticket.
        PermisoAplicacionMovil mPermisoAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // A null filter date means the cut is for today. Every query below that matches on the
        // date alone uses fecha_corte.
        Date fecha_corte = fecha_filtro;
        if(fecha_filtro==null){
            fecha_corte = new Date();
        }

        // The application context is cast to DatosSesion, so this only works while the app's
        // Application class is DatosSesion.
        DatosSesion mDatosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminal_pin = mDatosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa= mDatosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = new EmpleadoMovilBO( parent_activity, mDatosSesion.getIdEmpleado() ).getEmpleadoMovil();
        PedidoProductoMovilDaoImpl mPedidoProductoMovilDaoImpl=new PedidoProductoMovilDaoImpl( parent_activity );
        List <PedidoProductoMovil> listaPedidoProducto = new ArrayList<PedidoProductoMovil>();
        CobranzaAbonoMovilDaoImpl  mCobranzaAbonoMovilDaoImpl = new CobranzaAbonoMovilDaoImpl( parent_activity );
        PedidoMovilDaoImpl     mPedidoMovilDaoImpl     = new PedidoMovilDaoImpl( parent_activity );
        List <PedidoMovil> jsonPedidoMovil=new ArrayList<PedidoMovil>();

        // The driver is initialized before the connection is opened. Every later static driver
        // call depends on that state.
        initializePrinter();
        try {
            // OpenPrinter is given the MAC address of the device stored in the session. A false
            // result stops the method here with a message, and nothing is printed.
            boolean printerConnected = BluetoothPrintDriver.OpenPrinter(mDatosSesion.getDeviceP25().getMac());
            if(!printerConnected){
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }

            // A port that opened can still show no connection, so the link is checked a second
            // time before any data is sent.
            if(BluetoothPrintDriver.IsNoConnection()) {
                Log.d(TAG, "printTest: 3");
                Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                return;
            }

            // Each block follows the same order: set the alignment, call excute, print the text,
            // call excute, then ClearData. ClearData empties the driver buffer, so the next block
            // does not send the previous text again.
            BluetoothPrintDriver.Begin();
            printSeparator1();
            printSeparator2();

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Corte de Caja General".toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // isPrintRazonSocial returns a number, and only the value 1 turns the line on. The
            // empresa data is read again from the application context, which is the same session
            // object as mDatosSesion.
            if( ( ( (DatosSesion) parent_activity.getApplicationContext() ).getDatosEmpresa().isPrintRazonSocial() )==1 ) {
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            if( ( ( (DatosSesion) parent_activity.getApplicationContext() ).getDatosEmpresa().isPrintNombreComercial() )==1 ) {
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }
            printSeparator2();

            String nombreVendedor = "";

            // The seller's name is printed only when all three parts are present. If any part is
            // null, the line shows "VENDEDOR: " with nothing after it.
            if ( (empleado!=null) && (empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null) ){
                nombreVendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
            }

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            // getExactString is called here with a width of 31. That is narrower than the
            // 45-column product lines further down.
            BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase() + "\n", 31, ' ', 2) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fecha_corte) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase()+ DateManage.dateTimeToHumanReadableString( new Date()) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // The terminal line is skipped when the PIN is null, empty or only spaces.
            // getValidString is applied before trim, and that order avoids a null dereference.
            if( !StringManage.getValidString(terminal_pin).trim().equals("") ){
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Terminal ["+terminal_pin+"]\n");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            printSeparator1();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            // This header's spacing lines up with the 15- and 33-column fields printed on each
            // product's second line.
            BluetoothPrintDriver.printString("  ARTICULO                           IMPORTE");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            String sqlWhere;

            ConceptoMovilDaoImpl mConceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
            // The number of commission concepts chooses the commission mode. If it is greater than
            // 0, commission comes from each product's amount and percentage. If it is 0, the
            // employee's flat percentage is applied to the whole subtotal.
            int count_comisiones = mConceptoMovilDaoImpl.getCountComisiones();

            float porcentaje_comision_empleado = mDatosSesion.getPorcentajeComisionEmpleado();
            AdministracionMovilDaoImpl mAdministracionMovilDaoImpl = new AdministracionMovilDaoImpl( parent_activity );
            // Status 3 is excluded from both the product list and the credit query below. The LIKE
            // pattern "yyyy-mm-dd %" matches any time on the cut date.
            sqlWhere =  "id_movil_pedido>0 \tAND id_estatus_pedido!= 3" ;
            sqlWhere += " AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %'";
            // A positive start hour replaces the calendar-day filter with a window from
            // getFechaInicio to getFechaHasta. The same window is used for sales, payments and
            // expenses. The section headed "cobranza anticipada" is the exception and always uses
            // the calendar day.
            int has_hora_inicio = mAdministracionMovilDaoImpl.getDatosAdministracion().getHoraInicio();
            if(has_hora_inicio>0){
                Date fecha_inicio = getFechaInicio(has_hora_inicio);
                Date fecha_hasta = getFechaHasta(has_hora_inicio);
                String str_fecha_inicio = DateManage.dateToSQLDateTime(fecha_inicio);
                String str_fecha_fin = DateManage.dateToSQLDateTime(fecha_hasta);
                sqlWhere =  "id_movil_pedido>0 \tAND id_estatus_pedido!= 3" ;
                sqlWhere += " AND (fecha_pedido BETWEEN '"+str_fecha_inicio+"' AND '"+str_fecha_fin+"')";
            }
            // If the query fails, the list stays empty. The sales and inventory sections then
            // print headers and no rows, and the ticket still comes out.
            List <PedidoProductoMovil>  pedidos=new ArrayList<PedidoProductoMovil>(); 
            try{ 
            // Lines are grouped by id_server_concepto, so each product appears once with its
            // cantidad, subtotal and cantidad_oferta summed. The columns that are not aggregated
            // come from one arbitrary row of the group. Lines sold by weight (cantidad_peso
            // non-zero) are left out.
            String sql = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+ sqlWhere
                        +") AND cantidad_peso=0 GROUP BY id_server_concepto";
                pedidos = mPedidoProductoMovilDaoImpl.findByDynamicSelect(sql);
            }catch( Exception e ){
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }

            Iterator<PedidoProductoMovil> itProducto=pedidos.iterator();
            ConceptoMovil concepto;
            PedidoProductoMovil pp;

            double suma_monto_venta_producto = 0;
            double suma_costo = 0;
            double total_costo = 0;
            double suma_subtotal=0;
            double monto_comision = 0;
            double porcentaje_comision = 0;
            double cantidad_producto = 0;
            double subtotal = 0;
            String str_aux = "";

            while(itProducto.hasNext()){

                pp=itProducto.next();
                concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(pp.getIdServerConcepto());
                cantidad_producto = 0;
                try{
                    // The printed quantity is recounted from the individual lines. A line adds its
                    // pieza when pieza is positive, otherwise its cantidad. For example, lines
                    // with pieza 4 and pieza 0/cantidad 2 print 6, while the grouped cantidad
                    // would be the sum of the cantidades. If this query fails, the quantity
                    // silently prints as 0.
                    String whereProducto = " id_server_concepto = "+pp.getIdServerConcepto()+" AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+ sqlWhere +") AND cantidad_peso=0 ";
                    List<PedidoProductoMovil> lista = mPedidoProductoMovilDaoImpl.findByDynamicWhere(whereProducto);
                    Iterator<PedidoProductoMovil> iterator = lista.iterator();

                    while (iterator.hasNext()){
                        PedidoProductoMovil obj = iterator.next();
                        cantidad_producto += (obj.getPieza() > 0 ? obj.getPieza(): obj.getCantidad());
                    }
                }catch ( Exception e ){
                }

                if(concepto!=null){
                    double stock = concepto.getStock();
                    // Cost uses the grouped cantidad, not the recounted cantidad_producto. For
                    // example, a purchase price of 10 and a summed cantidad of 3 add 30 to
                    // suma_costo.
                    total_costo = concepto.getPrecioCompra() * pp.getCantidad();
                    suma_costo += total_costo;
                    monto_comision = concepto.getMontoComision();
                    porcentaje_comision = concepto.getPorcentajeComision();
                    str_aux = mPermisoAplicacion.getMostrarClaveProducto() == 1 ? ("" + StringManage.getValidString(concepto.getClave())) : "";
                }else{
                    str_aux = "";
                    monto_comision = 0;
                    porcentaje_comision = 0;
                }
                // suma_subtotal includes every grouped line, even one with no concept. It is the
                // base for the flat-percentage commission.
                subtotal = pp.getSubtotal();
                suma_subtotal+=subtotal;

                try{
                    // Both the fixed amount and the percentage are added when they are zero or
                    // more. For example, cantidad 3 × amount 5 plus a subtotal of 200 × 10% gives
                    // 15 + 20 = 35. When concepto is null these calls throw, the catch below
                    // swallows it, and the product adds no commission.
                    if(monto_comision>=0){

                        Log.d("ATENCION", "monto comision, "+pp.getDescripcion() + " producto cantidad " + cantidad_producto + " monto comision " + concepto.getMontoComision());
                        suma_monto_venta_producto += pp.getCantidad()*concepto.getMontoComision();
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + suma_monto_venta_producto);
                    }
                    if(porcentaje_comision >= 0){
                        Log.d("ATENCION", "porcentaje comision, "+pp.getDescripcion()+" producto subtotal "+pp.getSubtotal()+" porcentaje comision "+concepto.getPorcentajeComision());
                        suma_monto_venta_producto += pp.getSubtotal()*(concepto.getPorcentajeComision()/100);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto "+suma_monto_venta_producto);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // The description is appended after the key, with a space before it. If the key is
                // hidden, the line begins with that space.
                if(mPermisoAplicacion.getMostrarDesProducto()==1){
                    str_aux = str_aux + " " + StringManage.getValidString(pp.getDescripcion());
                }
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                // The first line of a product is the key and/or description, fitted to 45 columns.
                // The second line is the quantity in 15 columns and the subtotal in 33.
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( str_aux ).toUpperCase(), 45, ' ', 2 ) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString( StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexicoRound(cantidad_producto) ), 15, ' ', 1 ) + " " + StringManage.getExactString( " "+StringManage.getValidString( Converter.doubleToStringFormatMexico(subtotal) ), 33, ' ', 1 ) ) ;
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            }

            //Inventario restante de los productos vendidos
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            // This feed leaves a blank line between the sales list and the inventory header.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.printString("INVENTARIO DESPUES DE VENTA");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            printSeparator2();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("  ARTICULO                           STOCK     ");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator2();

            // The inventory list goes over the same grouped products as the sales list, in the
            // same order. Stock is the concept's current stock at print time, not a figure for the
            // cut date. An unknown concept prints stock 0.
            for (PedidoProductoMovil pedidoProducto : pedidos){
                ConceptoMovil conceptoInventario = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProducto.getIdServerConcepto());
                double stock_inventario;
                String str_inventario;
                if(conceptoInventario!=null){
                    stock_inventario = conceptoInventario.getStock();
                    str_inventario = mPermisoAplicacion.getMostrarClaveProducto() == 1 ? ("" + StringManage.getValidString(conceptoInventario.getClave())) : "";
                }else{
                    str_inventario = "";
                    stock_inventario = 0;
                }
                if(mPermisoAplicacion.getMostrarDesProducto()==1){
                    str_inventario = str_inventario + " " + pedidoProducto.getDescripcion();
                }
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( str_inventario ).toUpperCase(), 45, ' ', 2 ) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString( " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexicoRound(stock_inventario) ), 39, ' ', 1 ) + "       " );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            //Solo se consideran las cobranzas realizadas por el empleado que hace el corte
            List<CobranzaAbonoMovil> jsonCobranza = new ArrayList< CobranzaAbonoMovil >() ;
            try{
                // Payments are grouped by method and status. Each row's monto_abono is already the
                // total for that pair, so the status-1 cases below assign the value instead of
                // adding it.
                String sql = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE fecha_abono LIKE '"+ DateManage.formatDateToSQL(fecha_corte) + " %' AND id_empleado_cobro="+mDatosSesion.getIdEmpleado()+" GROUP BY id_cobranza_metodo_pago, id_estatus";
                if( has_hora_inicio >0 ){
                    // This is the same query with the start-hour window in place of the calendar
                    // day.
                    sql = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro, msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '"+ DateManage.dateToSQLDateTime( getFechaInicio(has_hora_inicio) ) + "' AND '"+ DateManage.dateToSQLDateTime( getFechaHasta(has_hora_inicio)) + "') AND id_empleado_cobro="+mDatosSesion.getIdEmpleado()+" GROUP BY id_cobranza_metodo_pago, id_estatus";
                }
                jsonCobranza = mCobranzaAbonoMovilDaoImpl.findByDynamicSelect(sql);
            }catch (Exception e){
                e.printStackTrace();
            }

            Iterator itCobranzas = jsonCobranza.iterator();
            double totalEfectivo = 0;
            double totalDocumento = 0;
            double totalTarjeta = 0;
            double totalCobranzaCancelado = 0;
            double totalDevolucion = 0;
            double monto_venta = 0;
            double monto_total = 0;
            double monto_neto = 0;
            while (itCobranzas.hasNext()){
                CobranzaAbonoMovil obj = (CobranzaAbonoMovil)itCobranzas.next();
                // Methods: 1 card, 2 cash, 3 document, 10 return. Status 1 counts as received and
                // status 2 as cancelled. Returns keep their total whatever the status. If the
                // grouping puts more than one status-10 row through, the last one wins.
                switch (obj.getIdCobranzaMetodoPago()){
                    case 1://tarjeta
                        if (obj.getIdEstatus() == 1){
                            totalTarjeta = obj.getMontoAbono();
                        }
                        if (obj.getIdEstatus() == 2){
                            totalCobranzaCancelado += obj.getMontoAbono();
                        }
                        break;
                    case 2://efectivo
                        if (obj.getIdEstatus() == 1){
                            totalEfectivo = obj.getMontoAbono();
                        }
                        if (obj.getIdEstatus() == 2){
                            totalCobranzaCancelado += obj.getMontoAbono();
                        }
                        break;
                    case 3://DOCUMENTO
                        if (obj.getIdEstatus() == 1){
                            totalDocumento = obj.getMontoAbono();
                        }
                        if (obj.getIdEstatus() == 2){
                            totalCobranzaCancelado += obj.getMontoAbono();
                        }
                        break;
                    case 10://devolucion
                        totalDevolucion = obj.getMontoAbono();
                        break;
                }
                // Only received payments (status 1) that are not returns add to monto_total. Other
                // methods, such as 7, count here but do not get their own line.
                if(obj.getIdCobranzaMetodoPago() != 10 &&  obj.getIdEstatus()==1 ){
                    monto_total+=obj.getMontoAbono();
                }
            }

            //Pedidos no cancelados y sin pagar (a credito) del periodo del corte
            sqlWhere = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_corte) + " %' ";
            if (has_hora_inicio > 0) {
                Date fecha_inicio = getFechaInicio(has_hora_inicio);
                Date fecha_hasta = getFechaHasta(has_hora_inicio);
                String str_fecha_inicio = DateManage.dateToSQLDateTime(fecha_inicio);
                String str_fecha_fin = DateManage.dateToSQLDateTime(fecha_hasta);

                sqlWhere = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND (fecha_pedido BETWEEN '"+str_fecha_inicio+"' AND '"+str_fecha_fin+"') ";
            }
            // This call is not inside an inner try. If it throws, the outer catch shows the
            // printer-off message even though the printer is connected, and the ticket is cut off.
            jsonPedidoMovil = mPedidoMovilDaoImpl.findByDynamicWhere(sqlWhere,false);

            Iterator<PedidoMovil> iterator = jsonPedidoMovil.iterator();
            while(iterator.hasNext()){
                PedidoMovil pedidoMovil = iterator.next();
                monto_venta+=pedidoMovil.getTotal();
            }

            // For example, received 500, credit 300 and returns 50 give monto_venta_total 800 and
            // monto_neto 750. Utilidad is based on 800, so it ignores the returns.
            double monto_venta_total = monto_total+monto_venta;
            monto_neto = monto_total+(monto_venta-totalDevolucion);

            double utilidad = 0;

            if(count_comisiones>0) {
                utilidad = monto_venta_total - suma_costo - suma_monto_venta_producto;
            }else{
                // With no commission concepts, the per-product sum is thrown away and replaced by
                // the flat rate. For example, 5% of a subtotal of 1000 is 50.
                suma_monto_venta_producto = porcentaje_comision_empleado/100.0*suma_subtotal;
                utilidad = monto_venta_total - suma_costo - suma_monto_venta_producto;
            }

            printSeparator1();
            // Alignment 2 right-aligns the totals. The label widths (23 for cash, 22 for the rest)
            // and the 8-column amounts keep the numbers in one column.
            BluetoothPrintDriver.AddAlignMode( (byte) 2 );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.printString( StringManage.getExactString( StringManage.getValidString( "EFECTIVO:" ), 23, ' ', 1 ) + " " + StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(totalEfectivo) ), 8, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "TARJETA:" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(totalTarjeta)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "DOCUMENTO:" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(totalDocumento)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "A CREDITO:" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(monto_venta)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "ABONOS CANCELADOS: " ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(totalCobranzaCancelado)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            // The "-" is part of the label only. The return amount itself prints as a positive
            // number.
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "DEVUELTO: -" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(totalDevolucion)), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            // Inverse print turns on for the TOTAL line. It stays on until the commission block
            // below sets it back to 0.
            BluetoothPrintDriver.AddInverse((byte)1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "TOTAL:" ), 22, ' ', 1 )+" "+StringManage.getExactString( (new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion()).getMonedaSimbolo()+(StringManage.getValidString( Converter.doubleToStringFormatMexico(monto_neto)) ), 8, ' ', 1) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            if(count_comisiones > 0) {
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.AddInverse((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "Comision: " ), 12, ' ', 1 )+" "+StringManage.getExactString( "   $"+Converter.doubleToStringFormatMexico(suma_monto_venta_producto), 18, ' ', 1) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }else {
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.AddInverse((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "% Comision:" ), 12, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(porcentaje_comision_empleado) )+" % => $"+Converter.doubleToStringFormatMexico(suma_monto_venta_producto), 18, ' ', 1) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            // The profit line is printed only when the utilidad permission is 1, but utilidad is
            // always computed.
            if( ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion() ).getUtilidadCorteCaja() ==1 ){
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.AddInverse((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString( StringManage.getValidString( "UTILIDAD:" ), 22, ' ', 1 )+" "+StringManage.getExactString(StringManage.getValidString( Converter.doubleToStringFormatMexico(utilidad)), 8, ' ', 1) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte)0);
            BluetoothPrintDriver.AddInverse((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("COBRANZA");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //Abonos del dia del corte hechos a pedidos de otra fecha (cobranza anticipada)
            List<CobranzaAbonoMovil> cobranzasAnticipadas = new ArrayList<>();
            // This query is not in a try of its own. It matches payments dated on the cut day
            // against orders with a different date, and always by calendar day, even when a
            // start-hour window is set.
            cobranzasAnticipadas = mCobranzaAbonoMovilDaoImpl.findByDynamicSelect( "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \"" + DateManage.formatDateToSQL( fecha_corte )+ "%\"" + " AND fecha_abono LIKE \"" + DateManage.formatDateToSQL( fecha_corte )+ "%\"" );
            double totalCobranza = 0;
            itCobranzas=cobranzasAnticipadas.iterator();
            while ( itCobranzas.hasNext() ){
                CobranzaAbonoMovil obj = (CobranzaAbonoMovil)itCobranzas.next();
                String str = "";
                // Method 7 is shown here but is not counted above. Any other method prints a blank
                // label, and its amount is still added to totalCobranza.
                switch (obj.getIdCobranzaMetodoPago()){
                    case 1:
                        str = "TDC";
                        break;
                    case 2:
                        str = "EFECTIVO";
                        break;
                    case 3:
                        str = "DOCUMENTO";
                        break;
                    case 10:
                        str = "DEVOLUCION";
                        break;
                    case 7:
                        str = "RECOMPENSA";
                        break;
                }
                totalCobranza+=obj.getMontoAbono();
                BluetoothPrintDriver.AddAlignMode((byte)0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString(str, 15, ' ', 1 )+" "+StringManage.getExactString( " "+StringManage.getValidString( "$" + Converter.doubleToStringFormatMexico(obj.getMontoAbono()) ), 33, ' ', 1) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte)0);
            BluetoothPrintDriver.AddInverse((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("GASTOS" );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte)0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString( StringManage.getExactString( "CONCEPTO",  15, ' ', 2 )+" "+StringManage.getExactString( "MONTO",  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            List<GastoMovil> gastos = new ArrayList<>();
            String where = " monto > 0 AND id_estatus=1 AND validacion=1" ;
            if( has_hora_inicio  >0 ) {
                Date fecha_inicio = getFechaInicio(has_hora_inicio);
                Date fecha_hasta = getFechaHasta(has_hora_inicio);
                String str_fecha_inicio = DateManage.dateToSQLDateTime(fecha_inicio);
                String str_fecha_hasta = DateManage.dateToSQLDateTime(fecha_hasta);
                where += " AND (fecha BETWEEN '" + str_fecha_inicio + "' AND '" + str_fecha_hasta + "')";
            }else{
                where += " AND fecha LIKE '%" + DateManage.formatDateToSQL(fecha_corte) + "%'";
            }
            try {
                gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(where);
            }catch (Exception e){
                e.printStackTrace();
            }
            double totalGasto = 0;
            if(gastos.size() > 0){
                for (GastoMovil gastoMovil : gastos){
                    GastoMovilBO mGastoMovilBO=new GastoMovilBO( parent_activity );
                    totalGasto+=gastoMovil.getMonto();
                    BluetoothPrintDriver.AddAlignMode((byte)0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString( StringManage.getExactString( mGastoMovilBO.getNombreConceptoById(gastoMovil.getIdConcepto()), 15, ' ', 2 )+" "+StringManage.getExactString( ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico(gastoMovil.getMonto()),  15, ' ', 1 ) );
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
            }

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString( "TOTAL DE GASTOS "+ StringManage.getExactString( ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico(  totalGasto ),  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            // Sales total = monto_neto minus advance collections. For example, 750 − 100 = 650.
            BluetoothPrintDriver.printString( "TOTAL EN VENTAS "+StringManage.getExactString(  ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico( (monto_neto-totalCobranza) ),  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString( "TOTAL COBRANZAS "+StringManage.getExactString(  ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico( (totalCobranza) ),  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.AddInverse((byte) 1);
            // The zoom byte packs two values into one, one in the high nibble and one in the low
            // nibble. Both are 1 here, and the value is not reset after the grand total.
            BluetoothPrintDriver.SetZoom((byte)((1 << 4) + 1));
            BluetoothPrintDriver.excute();
            // The grand total subtracts expenses from monto_neto, not from the sales total. So
            // advance collections stay included. For example, 750 − 80 = 670.
            BluetoothPrintDriver.printString( "GRAN TOTAL "+ StringManage.getExactString( ( new PermisoAplicacionMovilBO(parent_activity ).getPermisosAplicacion().getMonedaSimbolo() )+Converter.doubleToStringFormatMexico( (monto_neto-totalGasto) ),  15, ' ', 1 ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.AddInverse((byte) 0);
            BluetoothPrintDriver.excute();

            printSeparator1();
            // The extra line feeds push the ticket past the printer's tear edge before excute
            // sends it.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Imprime el corte de caja agrupado por cliente y producto
     */
    public void printCorteCajaClienteXProducto(Date fecha) {
        // Permissions are read once and reused for every line. They control whether the client
        // key, the product key and the product description are shown.
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacion = permisoAplicacionMovilBO.getPermisosAplicacion();
        // A null date means today. The date still goes through the start-hour check below.
        Date fechaCorte = (fecha == null)?new Date():fecha;
        Date fechaHasta;

        DatosSesion app = (DatosSesion) parent_activity
                .getApplicationContext();
        // When the application context is not a DatosSesion, the cast above throws before this
        // line runs, so this fallback only covers a null value.
        if (app == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(
                    parent_activity.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            app = datosSesionBO.getAppSesion();
        }
        String clavePos = app.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal infoEmpresa = app.getDatosEmpresa();

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, app.getIdEmpleado());
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();

        // The printer is initialised before the connection is opened. Every failure after this
        // point, including database errors that escape, ends in a toast rather than a crash.
        initializePrinter();
        try {

            if (BluetoothPrintDriver.OpenPrinter(app.getDeviceP25().getMac())) {
                // SE IMPRIME TICKET

                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Most blocks follow the same pattern: set alignment, execute, print, execute,
                // then clear. ClearData stops a later execute from sending the same buffer again.
                BluetoothPrintDriver.Begin();

                printSeparator1();
                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Corte de Caja Cliente-Producto".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // Obtener datos de la empresa
                if (app.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + infoEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                if (app.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + infoEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                printSeparator2();


                // AGREGAR NOMBRE DEL VENDEDOR
                String nombreEmpleado = "";
                if (empleado != null
                        && empleado.getNombre() != null
                        && empleado.getApellidoPaterno() != null
                        && empleado.getApellidoMaterno() != null) {

                    nombreEmpleado = empleado.getNombre()
                            + " "
                            + empleado.getApellidoPaterno()
                            + " "
                            + empleado.getApellidoMaterno();
                }
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                // The line is fitted to 31 characters and includes the newline, so a long seller
                // name is cut to that width.
                BluetoothPrintDriver.printString(getExactString(
                        "VENDEDOR: "
                                + nombreEmpleado.toUpperCase() + "\n", 31, ' ',
                        2));

                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha: ".toUpperCase()
                        + DateManage
                        .dateToHumanReadableString(fechaCorte));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase()
                        + DateManage
                        .dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The terminal line is printed only when the PIN is not blank after trimming.
                if (!getValidString(clavePos).trim().equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [" + clavePos
                            + "]\n");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(
                        parent_activity);
                List<ClienteMovil> listaClientes = new ArrayList<>();

                PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
                List<PedidoProductoMovil> pedidosProductoMovil = new ArrayList<>();

                // Status 3 is excluded and only rows with a positive id_movil_pedido count. The
                // LIKE matches any timestamp that starts with the day's SQL date followed by a
                // space, so the whole calendar day is covered.
                String filtroFecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
                        + DateManage.formatDateToSQL(fechaCorte) + " %'";
                int horaInicio = new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion()
                        .getHoraInicio();
                // Con hora de inicio configurada se filtra por el rango de la jornada
                if (horaInicio > 0) {
                    fechaCorte = getFechaInicio(horaInicio);
                    fechaHasta = getFechaHasta(horaInicio);
                    filtroFecha = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND " +
                            "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(fechaCorte) + "' AND '" + DateManage.dateToSQLDateTime(fechaHasta) + "')";
                }

                try {

                    listaClientes = clienteMovilDao
                            .findByDynamicWhere(
                                    " id_movil_cliente in ( select id_cliente from pedido_movil where "
                                            + filtroFecha + ")",
                                    false);
                } catch (Exception e) {
                    Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                    e.printStackTrace();
                }

                ClienteBO clienteBO = new ClienteBO();
                clienteBO.crearClienteGenerico();
                ClienteMovil clienteGenericoMovil = clienteBO.getClienteSCT();
                // The generic client is always appended, even when it is already in the list or
                // has no orders that day. The ticket therefore always ends with one block for it,
                // which can be empty.
                listaClientes.add(clienteGenericoMovil);

                Iterator<ClienteMovil> itClientes = listaClientes.iterator();
                double dGranTotalCantidad = 0;
                double dGranTotalImporte = 0;

                while (itClientes.hasNext()) {
                    ClienteMovil clienteActual = itClientes.next();


                    // The flag is read again from the database for every client. A value of 1
                    // prints the company name, and any other value builds the name from the three
                    // name parts.
                    int permisoCliente = new AdministracionMovilDaoImpl(getParent_activity()).
                            getDatosAdministracion().getImpresionDatosClienteTk();
                    String nombreCliente = "";
                    Log.d(":::::-----:::::", "Permiso impresion " + permisoCliente);
                    if (permisoCliente == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        nombreCliente = getValidString(clienteActual.getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        nombreCliente = getValidString(clienteActual.getNombreCliente())
                                + " "
                                + getValidString(clienteActual
                                .getApellidoPaternoCliente())
                                + " "
                                + getValidString(clienteActual
                                .getApellidoMaternoCliente());
                    }
                    // This check comes after clienteActual has already been dereferenced above. A
                    // non-blank commercial name replaces whatever the permission branch chose, and
                    // the client key, when enabled, is put in front of the final name.
                    if (clienteActual != null) {

                        if (!getValidString(clienteActual.getNombreComercial())
                                .trim().equals("")) {
                            nombreCliente = getValidString(clienteActual
                                    .getNombreComercial());
                        }

                        if(permisoAplicacion.getMostrarClaveCliente() == 1){
                            nombreCliente = getValidString(clienteActual.getClave())
                                    + " "
                                    +nombreCliente;
                        }

                    }
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    // The client header is fitted to 50 characters.
                    BluetoothPrintDriver.printString(getExactString(
                            "CLIENTE: " + nombreCliente.toUpperCase(),
                            50, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator2();


                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(
                            "   ARTICULO                             " + "IMPORTE");

                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator2();

                    // The list is reset for each client, so a failed query leaves this client with
                    // no lines instead of repeating the previous client's items.
                    pedidosProductoMovil = new ArrayList<>();

                    try {

                        // obtener productos de los pedidos del cliente, agrupados por concepto
                        String inner;

                         // Rows are grouped by id_server_concepto, and only cantidad and subtotal
                         // are summed. Every other column comes from whichever row SQLite picks in
                         // the group. The filter and the client id are concatenated into the SQL
                         // text, so their values become part of the statement.
                         inner = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                                    "nuevo, modificado, descripcion, unidad, " +
                                    "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, " +
                                    "descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', " +
                                    "estatus, cantidad_entregada, fecha_entrega, cantidad_peso, " +
                                    "cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, "
                                    + "cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, "
                                    + "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil tipo, pieza, afecta_inventario, "
                                    + "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,"
                                    + "pronto_pago, porcentaje_pronto_pago " +
                                    " FROM pedido_producto_movil " +
                                    " WHERE id_movil_pedido IN ( " +
                                    "\tSELECT id_movil_pedido FROM pedido_movil WHERE "
                                    + filtroFecha + "\tAND id_cliente =  "
                                    + clienteActual.getIdMovilCliente() + ") " +
                                    "GROUP BY id_server_concepto";

                        pedidosProductoMovil = pedidoProductoDao
                                .findByDynamicSelect(inner);

                    } catch (Exception e) {
                        Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                    }

                    Iterator<PedidoProductoMovil> it = pedidosProductoMovil
                            .iterator();
                    double dTotalCantidad = 0;
                    double dTotalImporte = 0;
                    while (it.hasNext()) {

                        PedidoProductoMovil pedidoProductoMovil = it.next();

                        String cantidad = getValidString(String
                                .valueOf(pedidoProductoMovil.getCantidad()));

                        int iCantidadLength = cantidad.length();
                        // con menos de 8 caracteres se rellena con espacios, si no se omite
                        if (iCantidadLength < 8) {
                            cantidad = String.valueOf(pedidoProductoMovil.getCantidad());
                            for (int i = 0; i < 18 - iCantidadLength; i++) {
                                cantidad += " ";
                            }
                        } else {
                            cantidad = "";
                        }

                        // obtener descripcion
                        String descripcion = "";
                        //Mostrar clave producto
                        if(permisoAplicacion.getMostrarClaveProducto() == 1){
                            // findByServerConcepto is dereferenced with no null check. A concept
                            // that cannot be found locally throws here, and the outer catch then
                            // shows the printer-not-connected toast.
                            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                            descripcion += getValidString(conceptoMovilBO.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto()).getClave());
                        }

                        //Mostrar descripcion producto
                        if(permisoAplicacion.getMostrarDesProducto() == 1){
                            descripcion += (" " + pedidoProductoMovil.getDescripcion());
                        }

                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        // The description is fitted to 45 characters. When both display flags are
                        // off, an empty line is printed.
                        BluetoothPrintDriver.printString(getExactString(
                                getValidString(descripcion).toUpperCase(),
                                45, ' ', 2));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 2);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(
                                cantidad
                                        + " "
                                        + getExactString(
                                        " "
                                                + getValidString(doubleToStringFormatMexico(pedidoProductoMovil
                                                .getSubtotal())), 15, ' ', 1) + "    ");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        // These running sums use the raw doubles, not the formatted strings, so a
                        // line whose quantity printed as blank still counts. The client totals
                        // feed the grand total after the loop.
                        dTotalCantidad += pedidoProductoMovil.getCantidad();
                        dTotalImporte += pedidoProductoMovil.getSubtotal();

                    }

                    dGranTotalCantidad += dTotalCantidad;
                    dGranTotalImporte += dTotalImporte;

                    printLineaFirma();
                    BluetoothPrintDriver.AddAlignMode((byte) 2);
                    BluetoothPrintDriver.excute();
                    // The widths 14, 7 and 8 line the totals up under the detail columns. The
                    // values are trimmed before being fitted, and getExactString decides what
                    // happens to a figure longer than its width.
                    BluetoothPrintDriver.printString(getExactString("TOTAL:",
                            14, ' ', 1)
                            + " "
                            + getExactString(
                            getValidString(
                                    doubleToStringFormatMexico(dTotalCantidad)).trim(),
                            7, ' ', 2)
                            + " "
                            + getExactString(
                            " "
                                    + getValidString(
                                    doubleToStringFormatMexico(dTotalImporte)).trim(),
                            8, ' ', 1) + "  ");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                }

                //Totales globales
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                // Inverse and bold are turned on here and are never turned off in this method.
                BluetoothPrintDriver.AddInverse((byte) 1);
                BluetoothPrintDriver.AddBold((byte) 1);

                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(getExactString("GRAN TOTAL:",
                        14, ' ', 1)
                        + " "
                        + getExactString(
                        getValidString(
                                doubleToStringFormatMexico(dGranTotalCantidad)).trim(),
                        7, ' ', 2)
                        + " "
                        + getExactString(
                        " "
                                + getValidString(
                                doubleToStringFormatMexico(dGranTotalImporte)).trim(),
                        8, ' ', 1) + "  ");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();

                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();

            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();


        }
    }


    /**
     * Prints the inventory cut ticket. It prints a header, then one block per initial-inventory
     * product, then the shrinkage (merma) section, then the totals. Every count covers only
     * records dated on or after the initial-inventory registration date. It returns early, after a
     * toast, when the printer cannot be opened or reports no connection.
     */
    public void printCorteInventario(){
        List<PedidoProductoMovil> listado_pedido_producto_movil_vendidos_deuda = new ArrayList<>();
        PermisoAplicacionMovil permiso_general_p = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        // The application context is cast to the session class. When that yields null, the session
        // is rebuilt from saved preferences so the reads below still have data.
        DatosSesion appSesionDatosSesion = (DatosSesion) parent_activity.getApplicationContext();
        if(appSesionDatosSesion==null){
            DatosSesionBO datosSesionBO = new DatosSesionBO(parent_activity.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            appSesionDatosSesion = datosSesionBO.getAppSesion();
        }

        // Character width of a ticket line. Product names are padded to this width plus one, which
        // gives 32.
        int ancho_impresora = 31;

        appSesionDatosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosEmpresa=appSesionDatosSesion.getDatosEmpresa();

        // Runs before the Bluetooth connection is opened, so the driver is set up before
        // OpenPrinter is called.
        initializePrinter();

        try {
            String conector_mac_impresora = appSesionDatosSesion.getDeviceP25().getMac();
            // Two separate failure paths. OpenPrinter returning false means the printer could not
            // be reached at all. An open printer that still reports no connection gets its own
            // message. Both paths end without printing anything.
            boolean isOpenPrinter = BluetoothPrintDriver.OpenPrinter(conector_mac_impresora);
            if(isOpenPrinter){
                if(BluetoothPrintDriver.IsNoConnection()){
                    Log.d(TAG, "printTest: 3");

                    Toast.makeText(parent_activity,"No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
            }else{
                Toast.makeText(parent_activity,"La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Every printed block follows the same order: set the alignment code, execute, print
            // the text, execute, then ClearData so the next block starts with an empty buffer.
            BluetoothPrintDriver.Begin();

            printSeparator1();
            printSeparator2();
            BluetoothPrintDriver.AddAlignMode((byte)1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Corte inventario".toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            if(appSesionDatosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            if(appSesionDatosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            printSeparator2();

            String nombre_vendedor = "";
            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, appSesionDatosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            // The seller name is printed only when all three name parts are present. Otherwise the
            // line shows "VENDEDOR: " with nothing after it.
            if(empleadoMovil!=null){
                if(empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null){
                    nombre_vendedor = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
                }

            }

            // Imprimir vendedor
            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString(("VENDEDOR: "+nombre_vendedor.toUpperCase()),ancho_impresora,' ',2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Obtener fecha de inventario inicial
            try {
                // Only the first row's registration date is printed. A failure while reading it is
                // logged and skipped, so the ticket keeps printing without this line.
                List<InventarioInicialVendedorMovil> listado_inventario_inicial = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
                if (listado_inventario_inicial.size() > 0) {

                    StringBuilder sb_hr = new StringBuilder();
                    sb_hr.append("Fecha inv.: ");
                    sb_hr.append(DateManage.dateTimeToHumanReadableString(listado_inventario_inicial.get(0).getFechaRegistro()));

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString((sb_hr.toString()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            // Imprimir fecha de impresión
            StringBuilder sb_hr_inv_final = new StringBuilder();
            sb_hr_inv_final.append("Fecha imp.: ");
            sb_hr_inv_final.append(DateManage.dateTimeToHumanReadableString(new Date()));

            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((sb_hr_inv_final.toString()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            String encabezado_cortes_inventario = "   ARTICULO"; //ENCABEZADO FIJO

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(encabezado_cortes_inventario);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            // Column headers are five fields of 10 characters, each followed by a space. They use
            // the same widths as the detail rows printed for each product.
            BluetoothPrintDriver.printString(StringManage.getExactString("InvIn.",10,' ',2)+" "
                    +StringManage.getExactString("Ent.",10,' ',2)+" "
                    +StringManage.getExactString("Ven.",10,' ',2)+" "
                    +StringManage.getExactString("InvAp.",10,' ',2)+" "
                    +StringManage.getExactString("InvFin.",10,' ',2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();


            // The same table is read again. This read sets the report window used by every query
            // below.
            List<InventarioInicialVendedorMovil> listado_inventario_inicial_vendedor =  new InventarioInicialMovilDaoImpl(parent_activity).findAll();

            double total_productos_vendidos_general = 0;
            double total_ventas_general = 0;
            if (listado_inventario_inicial_vendedor.size() > 0) {

                // Every date filter in the report, including the shrinkage query at the end,
                // compares against this value.
                fechaInvIn = listado_inventario_inicial_vendedor.get(0).getFechaRegistro();
                listado_pedido_producto_movil_vendidos_deuda = new ArrayList<PedidoProductoMovil>();

                try {
                    // This is a string comparison in SQL date-time format, so records registered
                    // at exactly the inventory time are included.
                    String tag_condicion_fechas_compras="fecha_pedido >= '"+ DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
                    // Returns one row per server concept, grouped by id_server_concept. cantidad,
                    // subtotal and cantidad_oferta are summed. Only orders with status 2 or 4 are
                    // counted, and return lines (is_devolucion=1) are left out. If this query
                    // fails the list stays empty, and every product then shows zero sold.
                    listado_pedido_producto_movil_vendidos_deuda = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect(
                            "SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', " +
                                    "precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada," +
                                    " fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario," +
                                    "is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server," +
                                    " id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
                                    " WHERE id_movil_pedido IN ( \t\t" +
                                    "SELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+tag_condicion_fechas_compras+") AND is_devolucion=0 GROUP BY id_server_concepto");
                }catch (Exception e) {
                    e.printStackTrace();
                }

                // One block per initial-inventory row. Rows whose concept is not found locally
                // print nothing and add nothing to the totals.
                for (InventarioInicialVendedorMovil item : listado_inventario_inicial_vendedor) {
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(item.getIdConcepto());
                    if (conceptoMovil != null) {
                        double cantidad_devuelta = 0;

                        String concepto_nombre = "";


                        // The printed name depends on the app permissions. It can be the code, the
                        // description, or both. The description is preceded by a space, so a
                        // description without a code starts with a blank.
                        if (permiso_general_p.getMostrarClaveProducto() == 1) {
                            concepto_nombre = concepto_nombre+(StringManage.getValidString(conceptoMovil.getClave()));
                        }

                        if (permiso_general_p.getMostrarDesProducto() == 1) {
                            concepto_nombre = concepto_nombre +" "+(StringManage.getValidString(conceptoMovil.getDescripcion()));
                        }



                        //PRODUCTO
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        String concepto_nombre_des = StringManage.getExactString(concepto_nombre, (ancho_impresora+1), ' ', 2);
                        BluetoothPrintDriver.printString((concepto_nombre_des));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();


                        // Obteniendo devoluciones
                        List<DevolucionMovil> listado_devoluciones_movil = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= "+conceptoMovil.getIdConcepto()+" or id_concepto_entregado="+conceptoMovil.getIdMovilConcepto()+") " +
                                "and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn) +"' "
                        );

                        double camb_m = 0;

                        double dev=0,camb_m_perdido=0;

                        double camb_m_perdido_principal=0, cantidad_dev_principal=0, cantidad_dev=0;

                        double no_apto=0;

                        if (listado_devoluciones_movil.size() > 0) {
                            for (DevolucionMovil item_devolucion : listado_devoluciones_movil) {
                                //Calcular aptos y no aptos
                                if (item_devolucion != null) {

                                    Log.d(":::::::::", "d " + item_devolucion.getIdConcepto() + " i " + item.getIdConcepto());
                                    // Units not fit for sale (no_apto) are counted only when the
                                    // returned concept is this row's server concept, whatever the
                                    // return type is.
                                    if (item.getIdConcepto() == item_devolucion.getIdConcepto()) {
                                        no_apto += item_devolucion.getNoApto();
                                    }

                                    // Type 2 returns are exchanges. Lost exchanged units and the
                                    // quantity handed back are split between the "principal"
                                    // counters and the ordinary ones. The split depends on whether
                                    // the delivered concept resolves to the same concept as the
                                    // returned one.
                                    if (item_devolucion.getIdTipoDevolucion() == 2) {
                                        if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {

                                            if (item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()) {

                                                if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto()) {
                                                    cantidad_dev_principal = item_devolucion.getCantidadDevuelta();
                                                }

                                                // Looks up the delivered concept by its local key,
                                                // so its concept id can be compared with the
                                                // returned one.
                                                ConceptoMovil conceptoMovil_aux = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(item_devolucion.getIdConceptoEntregado());
                                                if (item_devolucion.getIdConcepto() == conceptoMovil_aux.getIdConcepto()) {
                                                    camb_m_perdido_principal += item_devolucion.getApto() + item_devolucion.getNoApto();
                                                    cantidad_dev += item_devolucion.getCantidadDevuelta();
                                                } else {

                                                    if (item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto())
                                                        camb_m_perdido += item_devolucion.getApto() + item_devolucion.getNoApto();

                                                    if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto())
                                                        cantidad_dev += item_devolucion.getCantidadDevuelta();
                                                }


                                            } else {


                                                if (item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto())
                                                    camb_m_perdido += item_devolucion.getApto() + item_devolucion.getNoApto();

                                                if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto())
                                                    cantidad_dev += item_devolucion.getCantidadDevuelta();

                                            }
                                        } else {

                                            if (item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto())
                                                camb_m_perdido += item_devolucion.getApto() + item_devolucion.getNoApto();

                                            if (item_devolucion.getIdConceptoEntregado() == conceptoMovil.getIdMovilConcepto())
                                                cantidad_dev += item_devolucion.getCantidadDevuelta();

                                        }

                                    } else {
                                        // Type 1 returns add the same apt plus not-apt quantity to
                                        // both dev and camb_m.
                                        if (item_devolucion.getIdTipoDevolucion() == 1) {

                                            if(item_devolucion.getIdConcepto() == conceptoMovil.getIdConcepto()){
                                                dev += item_devolucion.getApto() + item_devolucion.getNoApto();
                                                camb_m += item_devolucion.getApto() + item_devolucion.getNoApto();
                                            }

                                        }
                                    }


                                    if (item_devolucion.getIdConceptoEntregado() == item.getIdConcepto()) {
                                        cantidad_devuelta += item_devolucion.getCantidadDevuelta();
                                    }
                                }

                            }
                        }


                        double vend = 0;
                        // Each matching row replaces vend rather than adding to it. This works
                        // because the grouped query yields at most one row per concept. For status
                        // 2 orders the ordered quantity counts as sold; for status 4 orders only
                        // the delivered quantity counts.
                        for (PedidoProductoMovil item_vendidos : listado_pedido_producto_movil_vendidos_deuda) {
                            Log.d(":::::::::::", "vend "+item_vendidos.getIdServerConcepto()+" act "+item.getIdConcepto());
                            if (item_vendidos.getIdServerConcepto() == item.getIdConcepto()) {
                                PedidoMovil pedidoMovil = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(item_vendidos.getIdMovilPedido());
                                Log.d(":::::::::::","cantidad "+item_vendidos.getCantidad() + " entregada "+item_vendidos.getCantidadEntregada());
                                if (pedidoMovil.getIdEstatusPedido() == 2) {
                                    vend = item_vendidos.getCantidad();
                                } else {
                                    if (pedidoMovil.getIdEstatusPedido() == 4) {
                                        vend = item_vendidos.getCantidadEntregada();
                                    }

                                }
                            }
                        }

                        // Cantidades entregadas de pedidos con fecha de entrega posterior al inventario inicial
                        double cantidad_pedidos_regresados_no_completamnete_entregados=0;
                        Log.d(":::::::", "Aquui");
                        String consulta_query_regresados_no_completamente_entregados="SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null";
                        // Order lines for this concept delivered within the window. Only lines
                        // with status 1 on orders with status 2 are counted.
                        List<PedidoProductoMovil> listado_pedido_producto_movil_vendidos_aux = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("select * from ("+consulta_query_regresados_no_completamente_entregados+") where id_server_concepto="+item.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn) +"';");
                        for (PedidoProductoMovil item_vendidos_regresado : listado_pedido_producto_movil_vendidos_aux) {
                            if(item_vendidos_regresado.getEstatus()==1) {
                                PedidoMovil pedidoMovil = new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(item_vendidos_regresado.getIdMovilPedido());
                                if (pedidoMovil.getIdEstatusPedido() == 2) {
                                    // The total is an int, so the compound assignment drops any
                                    // fractional part of each delivered quantity as it is added.
                                    cantidad_pedidos_regresados_no_completamnete_entregados += item_vendidos_regresado.getCantidadEntregada();
                                }
                            }

                        }

                        Log.d(":::::::::::", " vendido: " + vend + " total regresado " + cantidad_dev);

                        // Cantidad vendida más la devuelta en cambios
                        double vend_mas_devuelto = cantidad_dev + vend;
                        // Worked example. Initial 100, sold 30, exchanged out 5 gives 65. With 10
                        // delivered, camb_m 2, camb_m_perdido 1 and principal 0, resta_camb_m is
                        // 65 - 10 + 2 + 1 + 0 = 58. With 3 not apt, the approximate inventory is
                        // 55.
                        double cantidad_pedido_movil = item.getCantidad() - vend_mas_devuelto;

                        double cantidad_pedido_entregado = cantidad_pedidos_regresados_no_completamnete_entregados;

                        //cantidad vendida
                        double cantidad_vendida_pedido = vend;
                        //RESTA
                        double resta_camb_m = cantidad_pedido_movil - cantidad_pedido_entregado + camb_m + camb_m_perdido + camb_m_perdido_principal;

                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();

                        // Five 10-character fields plus four separating spaces make a 54-character
                        // row, which is wider than the 31-character line width used for names.
                        StringBuilder sb_linea_det = new StringBuilder();

                        //INV.INI
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getCantidad()),10,' ',2)+" ");
                        //ENT.
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(vend_mas_devuelto + cantidad_pedido_entregado),10,' ',2)+" ");
                        //VEN.
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidad_vendida_pedido),10,' ',2)+" ");
                        //INV.APROX
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(resta_camb_m - no_apto),10,' ',2)+" ");
                        //INV.FIN
                        sb_linea_det.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(resta_camb_m),10,' ',2));

                        BluetoothPrintDriver.printString(sb_linea_det.toString());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("Dev    Camb M    Camb Dif");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        // Sub-row field widths are 8, 7 and 8. "Camb M" shows the principal lost
                        // exchange count and "Camb Dif" shows the ordinary one.
                        BluetoothPrintDriver.printString((StringManage.getExactString(Converter.doubleToStringFormatMexico(dev),8,' ',2))+" "
                                +(StringManage.getExactString(Converter.doubleToStringFormatMexico(camb_m_perdido_principal),7,' ',2))+" "
                                +(StringManage.getExactString(Converter.doubleToStringFormatMexico(camb_m_perdido),8,' ',2))+" ");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        printSeparator1();

                        // Totals use the unit price from the local concept table, not the order's
                        // unit price or subtotal.
                        total_productos_vendidos_general += vend;
                        total_ventas_general += vend * conceptoMovil.getPrecio();
                    }

                }
            }

            //Merma
            printSeparator2();
            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("MERMA");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator2();

            String encabezado_cortes_inventario_merma = "ARTICULO"; //ENCABEZADO FIJO

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(encabezado_cortes_inventario_merma);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 0);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Cantidad     Precio     Total");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            // Shrinkage is every return in the window with units not fit for sale, listed per
            // return record. The same product can therefore appear more than once.
            List<DevolucionMovil> listado_pedido_producto_movil_devueltos_dev = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '"+ DateManage.dateToSQLDateTime(fechaInvIn)+"' ");

            double total_productos_regresado_cantidad = 0;
            double total_productos_regresados_monto = 0;
            if(listado_pedido_producto_movil_devueltos_dev.size() > 0) {
                for (DevolucionMovil item : listado_pedido_producto_movil_devueltos_dev) {
                    if(item!=null){
                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(item.getIdConcepto());
                        String concepto_nombre_dv = "";
                        if (permiso_general_p.getMostrarClaveProducto() == 1) {
                            concepto_nombre_dv = concepto_nombre_dv+(StringManage.getValidString(conceptoMovil.getClave()));
                        }

                        if (permiso_general_p.getMostrarDesProducto() == 1) {
                            concepto_nombre_dv = concepto_nombre_dv +" "+(StringManage.getValidString(conceptoMovil.getDescripcion()));
                        }
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        String concepto_nombre_des = StringManage.getExactString((concepto_nombre_dv), (ancho_impresora+1), ' ', 2);
                        BluetoothPrintDriver.printString((concepto_nombre_des));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        // The shrinkage amount is not-apt units times the current concept price.
                        // For example, 4 units at 12.50 gives 50.00.
                        total_productos_regresado_cantidad+=item.getNoApto();
                        total_productos_regresados_monto+=(item.getNoApto()*conceptoMovil.getPrecio());
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        StringBuilder sb_linea_det_merma = new StringBuilder();
                        sb_linea_det_merma.append(StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getNoApto()),10,' ',2)+" ");
                        // The currency symbol is prefixed before padding, so it counts toward the
                        // 10-character field width.
                        String merma_precio = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(conceptoMovil.getPrecio()), 10, ' ', 2);
                        sb_linea_det_merma.append(merma_precio+" ");
                        String merma_total = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(item.getNoApto()*conceptoMovil.getPrecio()), 10, ' ', 2);
                        sb_linea_det_merma.append(merma_total+" ");
                        BluetoothPrintDriver.printString(sb_linea_det_merma.toString());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                }

            }

            printSeparator2();
            BluetoothPrintDriver.AddAlignMode((byte) 1);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("TOTALES");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator2();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            // Totals use the rounding formatter, while the detail rows use the plain one, so a
            // total can differ from the sum of the printed rows.
            String cant_total_p = "Productos vendidos: "+Converter.doubleToStringFormatMexicoRound(total_productos_vendidos_general);
            BluetoothPrintDriver.printString((cant_total_p));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            String total_ventas_total_prints = "Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(total_ventas_general);
            BluetoothPrintDriver.printString((total_ventas_total_prints));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //Merma
            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            String cant_prod_me = "Productos merma: "+Converter.doubleToStringFormatMexicoRound(total_productos_regresado_cantidad);
            BluetoothPrintDriver.printString((cant_prod_me));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            BluetoothPrintDriver.AddAlignMode((byte) 2);
            BluetoothPrintDriver.excute();
            String total_merma_lines = "Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(total_productos_regresados_monto);
            BluetoothPrintDriver.printString((total_merma_lines));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();


            // Two line feeds advance the paper past the last line so it can be torn off.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.excute();

        }catch(Exception e){
            e.printStackTrace();

            Toast.makeText(parent_activity,"La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();


        }

    }

	/**
	 * Every section below repeats the same cycle: set the alignment (0 left, 1 centre, 2 right),
	 * run excute(), print the text, run excute() again, then ClearData() so the next section does
	 * not resend what is still buffered.
	 */
	public void printComprobanteVentaDevolucion(int idPedido){
		Context context = this.parent_activity;
		PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(context,idPedido);
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		// Stops before opening the printer, so nothing is printed for an order that cannot be
		// loaded.
		if (pedidoMovil==null) {
			Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Assumes the application object is a DatosSesion; any other application class fails this
		// cast before the try block.
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		
		String pin =  datosSesion.getDispositivoEmpleado().getTerminal_pin();
		
		WsItemSucursal sucursal = datosSesion.getDatosEmpresa();
		
		// Runs outside the try block, so an exception here reaches the caller and no message is
		// shown.
		initializePrinter();
		try {
			// Valida encendido de la impresora
			if (!BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac())) {
				Toast.makeText(parent_activity, "La impresora no est\u00e1 encendida, no se pudo conectar o no est\u00e1 configurad" +
											"a!!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(BluetoothPrintDriver.IsNoConnection())
			{				
				Log.d(TAG, "printTest: 3");
				Toast.makeText(parent_activity, "No se tuvo conexi\u00f3n con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
				return;
			}				
			else {
				BluetoothPrintDriver.Begin();
				printSeparator1();
				printSeparator2();

				// Aqui va el nombre de la empresa
				if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
					BluetoothPrintDriver.AddAlignMode((byte)1);
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.printString(""+sucursal.getRazonSocial().toUpperCase());
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.ClearData();
				}
				if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
					BluetoothPrintDriver.AddAlignMode((byte)1);
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.printString(""+sucursal.getNombreComercial().toUpperCase());
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.ClearData();
				}

				printSeparator2();
				
				BluetoothPrintDriver.AddAlignMode((byte)1);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.printString(""+getDireccionCompuesta(sucursal.getUbicacionFiscal()).toUpperCase());
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				devolucionMovilBO = new DevolucionMovilBO(parent_activity); 
				// Starts as a return; after the loop it holds the type of the last return listed
				// for the order, so one exchange row at the end turns the whole receipt into an
				// exchange receipt.
				int tipodev= 1;
				List<DevolucionMovil> listDevuciones= devolucionMovilBO.listAllByPedido(idPedido);
				for (DevolucionMovil devolucion : listDevuciones) {
					tipodev=devolucion.getIdTipoDevolucion();
				}
				
				String tipmov="DEVOLUCION";
				// Type 2 is printed as an exchange; any other type is printed as a return.
				if(tipodev==2){
					tipmov="CAMBIO";
				}
				
				// The cancellation prefix is joined with no space, giving for example
				// "CANCELACIONDEVOLUCION".
				if(isCancelacion){
					tipmov="CANCELACION"+tipmov.toUpperCase();
				}
				
				
				BluetoothPrintDriver.AddAlignMode((byte)1);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.printString(("COMPROBANTE "+tipmov).toUpperCase());
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				printSeparator1();
				
				// The client is loaded from the order's client id; if the client record is
				// missing, building the client line below throws, and the outer catch ends the
				// print.
				this.clienteMovilBO = new ClienteMovilBO(parent_activity,  pedidoMovilBO.getPedidoMovil().getIdCliente());
				
				AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());// Para impresion de comprobante
				int impresionDatosClienteTk = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
				Log.d(":::::-------:::::", "Permiso impresion "+impresionDatosClienteTk);
				String cliAux = "";
				// A value of 1 prints the company name; any other value prints first name and both
				// surnames joined by single spaces.
				if(impresionDatosClienteTk == 1){
					Log.d(":::::-----:::::", "Se imprime la razon social");
					cliAux = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
				}else{
					Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
					cliAux = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
							 StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
							 StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
				}
				
				BluetoothPrintDriver.AddAlignMode((byte)1);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.printString(("CLIENTE: "+ cliAux).toUpperCase());
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				// This null check comes after the client was already dereferenced above, so it
				// only skips the trade-name line.
				if(this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null)
				{
					 BluetoothPrintDriver.AddAlignMode((byte)1);
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.printString(StringManage
								.getValidString(this.clienteMovilBO
										.getClienteMovil().getNombreComercial()));
						
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
				}
				// The terminal line is printed only when the PIN is neither blank nor whitespace.
				if(!StringManage.getValidString(pin).trim().equals(""))
				{
				 BluetoothPrintDriver.AddAlignMode((byte)1);
				 BluetoothPrintDriver.excute();
				 BluetoothPrintDriver.printString(("Terminal [").toUpperCase()+pin+"]");
				 BluetoothPrintDriver.excute();
				 BluetoothPrintDriver.ClearData();
				}
				BluetoothPrintDriver.AddAlignMode((byte)1);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.printString((copyReceipt?"COPIA CLIENTE":"ORIGINAL")+"\n");
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				Context context2 = this.parent_activity;
				int idEmpleado = datosSesion.getIdEmpleado();
				EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(context2, idEmpleado);
				EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
				
				String vendedor="";
				
				// The seller name stays empty unless all three name parts exist, so a partial name
				// is never printed.
				if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
					vendedor	= empleadoMovil.getNombre()+" "+ empleadoMovil.getApellidoPaterno()+" " + empleadoMovil.getApellidoMaterno();
				}
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();

				BluetoothPrintDriver.printString(StringManage
						.getExactString(("VENDEDOR: " + vendedor.toUpperCase()+"\n"), 50,' ', 2));
				
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				String buffer = "Fecha/Hora P: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido()!=null?pedidoMovil.getFechaPedido():new Date());						
				buffer += "";
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				// Uses the last return's date. An empty return list throws here, and the outer
				// catch then shows the printer-off message even though the printer is connected.
				buffer = "Fecha/Hora D: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(listDevuciones.get(listDevuciones.size()-1).getFecha());						
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				buffer = "Fecha imp.: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date());						
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				buffer = "Folio Movil: ".toUpperCase()+pedidoMovil.getFolioPedidoMovil();
				buffer += "";
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				
				
				BluetoothPrintDriver.AddAlignMode((byte)0);
				BluetoothPrintDriver.excute();
				buffer = "Folio Servidor: ".toUpperCase()+StringManage.getValidString(pedidoMovil.getFolioPedido());
				buffer += "";
				BluetoothPrintDriver.printString(buffer);
				BluetoothPrintDriver.excute();
				BluetoothPrintDriver.ClearData();
				
				// Running balance: each returned line adds quantity times unit price, and each
				// exchanged item takes away its own price. Example: returning 3 at 10.0 adds 30.0,
				// and exchanging for 2 at 12.0 takes away 24.0, leaving 6.0 in the customer's
				// favour.
				double totalCompensacion =0;
				
				
				// The heading and separators are printed again for every return row, not once for
				// the whole receipt.
				for (DevolucionMovil devolucion : listDevuciones) {
					
					printSeparator1();
					/* Encabezados */
					
					BluetoothPrintDriver.AddAlignMode((byte)0);
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.printString("    CANT     DESCRIPCION              IMPORTE");
					BluetoothPrintDriver.excute();
					BluetoothPrintDriver.ClearData();
					printSeparator1();

					/* Impresion de productos */
					try {
						String cMonedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
						String cMonedaSimboloAux = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
						
						PedidoProductoMovilBO	pedidoProductoMovilBO=new PedidoProductoMovilBO(parent_activity);
						PedidoProductoMovil pedidoProductoMovil= pedidoProductoMovilBO.findByProduct	(devolucion.getIdConcepto(), devolucion.getIdMovilPedido());
						String producto =""; 
						double cant=0;
						double pu=0;
						double precio=0;
						double canttotal=0;
						double importettal=0;
						
						try {
							producto = pedidoProductoMovil.getDescripcion();
							cant= pedidoProductoMovil.getCantidad();
							pu=pedidoProductoMovil.getPrecioUnitario();
							
							// This is the original ordered amount, quantity times unit price,
							// while importettal values only the returned quantity (fit plus not
							// fit).
							precio=cant*pu;
							
							canttotal=devolucion.getApto()+devolucion.getNoApto();
							
							importettal=(canttotal*pu);
							totalCompensacion+=importettal;
						} catch (Exception e) {
							// Si no se obtiene el producto del pedido, los importes restantes quedan en cero
						}
						
						// These strings are built but never printed; only the formatting calls on
						// the lines below reach the printer.
						try {
							String cantS = String.valueOf(cant);
							String puS = String.valueOf(precio);
							String canttotalS = String.valueOf(canttotal);
							String importeS = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(importettal);
						} catch (Exception e) {
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString("ARTICULO:"),
																32,' ',2));
						
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();

						// Pads the quantity on the left to at least 6 characters, so "3.0" becomes
						// "   3.0". Longer values are left as they are.
						String cantAux = String.valueOf(cant);
						int c = StringManage.getValidString(cantAux).length();
						while(c < 6) {
							cantAux = " "+cantAux;
							c++;
						}
						String productoAux = StringManage.getValidString(producto).toUpperCase();
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						//Aqui va DESCRIPCION DEL PRODUCTO
						BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(productoAux),
																									50,' ',2));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
	
						 BluetoothPrintDriver.AddAlignMode((byte)0);
						 BluetoothPrintDriver.excute();

						 BluetoothPrintDriver.printString(StringManage
									.getExactString(cantAux+
											" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())),
													15,' ',1)+
											" "+
											StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio)), 
																					30,' ',1));
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.ClearData();
						 
						 BluetoothPrintDriver.AddAlignMode((byte)0);
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.printString(tipmov);
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.ClearData();
						 
						 String canttotalS = String.valueOf(canttotal);
						 int vacio = StringManage.getValidString(canttotalS).length();
						 while(vacio < 6) {
							canttotalS = " "+canttotalS;
							vacio++;
						 }
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage
															.getExactString(StringManage.getValidString(productoAux), 
																			50,' ',2));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();

						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage
																.getExactString(canttotalS+
																		" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())),
																				15,' ',1)+
																		" "+
																		StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(importettal)), 
																								30,' ',1));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
						
						// Solo los cambios llevan producto de intercambio
						if(tipodev!=2){
							continue;
						}
						
						// A delivered concept id above 0 takes its description and price from that
						// concept. Otherwise, classification 1 reuses the returned product's own
						// price. Any other classification leaves cant, pu and precio from the
						// returned line, so the original ordered amount is subtracted.
						if(devolucion.getIdConceptoEntregado()>0){
							ConceptoMovilBO conceptoMovilBO= new ConceptoMovilBO(parent_activity);
							ConceptoMovil conceptoMovil= conceptoMovilBO.findByMovilConcepto(devolucion.getIdConceptoEntregado());
							producto=conceptoMovil.getDescripcion();
							cant= devolucion.getCantidadDevuelta();
							pu=conceptoMovil.getPrecio();
							precio=cant*pu;
						}
						else{
							if(devolucion.getIdClasificacion() == 1){
								cant= devolucion.getCantidadDevuelta();
								pu=pedidoProductoMovil.getPrecioUnitario();
								precio=cant*pu;
							}
						}
						
						totalCompensacion-=precio;
						
						String cantIntercambioS = String.valueOf(cant);
						String cMonedaSimboloI = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
						String preI = String.valueOf(precio);
						// Computed but not printed; only the delivered item's own amount appears
						// on the receipt.
						double importeDiferencia = importettal-precio;
						if(importeDiferencia<0){
							importeDiferencia=importeDiferencia*-1;
						}
						String importeCambioS = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+String.valueOf(importeDiferencia);
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString("INTERCAMBIO POR:");
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
						String cantI = String.valueOf(cant);
						int c1 = StringManage.getValidString(cantI).length();
						while(c1 < 6) {
							cantI = " "+cantI;
							c1++;
						}
						
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage
															.getExactString(StringManage.getValidString(producto), 
																			50,' ',2));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
						
						BluetoothPrintDriver.AddAlignMode((byte)0);
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.printString(StringManage
																.getExactString(cantI+
																		" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(pu)),
																				15,' ',2)+
																		" "+
																		StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio)), 
																								30,' ',1));
						BluetoothPrintDriver.excute();
						BluetoothPrintDriver.ClearData();
						
					} catch (Exception e) {
						Log.d("Error: "+this.getClass().toString(), "msg: "+e.toString());
					}
				}
				
				printSeparator1();
					
					// The label shows the sign of the balance: above 0 is an amount in favour,
					// below 0 an amount against printed as a positive value, and exactly 0 keeps
					// the compensation label.
					String etiqueta="MONTO EN COMPENSACION";
					// These widths line up the colon and amount for the right-aligned total lines.
					// The bonus and cash lines below reuse the same widths so all the totals line
					// up in one column.
					int justifyLabelAux = 23;
					int justifyValueAux =9;
					double text = totalCompensacion;
					if(totalCompensacion>0){
						etiqueta="MONTO A FAVOR";
						justifyLabelAux = 20;
						justifyValueAux =9;
					}else{
						justifyValueAux =6;
					}
					
					if(totalCompensacion<0){
						etiqueta="MONTO EN CONTRA";
						text=text*-1;
						justifyLabelAux = 20;
						justifyValueAux =9;
					}
					  
					 BluetoothPrintDriver.AddAlignMode((byte)2);
					 BluetoothPrintDriver.excute();
					 String label = StringManage.getExactString(
							 StringManage.getValidString(etiqueta)
								,justifyLabelAux,' ',1); 
					 BluetoothPrintDriver.printString(label
								+": "+
								new PermisoAplicacionMovilBO(parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo() +
								StringManage.getExactString(StringManage
								.getValidString(Converter.doubleToStringFormatMexico(text)), justifyValueAux,' ',1)
							  );
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
					 
					 /* Imprimir bonificacion */

					 double bonificacionDevolucion = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion();
				     // The adjustment is printed only when it is not zero; a negative value is
				     // labelled as a surcharge but printed with its minus sign.
				     if(bonificacionDevolucion != 0){
							
							String labelBonif = "Bonificacion otorgada";
							if(bonificacionDevolucion > 0){
								labelBonif = "Bonificacion otorgada";
							}else if(bonificacionDevolucion < 0){
								labelBonif = "Recargo aplicado";
							}
								
						 BluetoothPrintDriver.AddAlignMode((byte)2);
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(labelBonif)
									,justifyLabelAux,' ',1)
								+": "+
								new PermisoAplicacionMovilBO(parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo() +
								StringManage.getExactString(StringManage
								.getValidString(Converter.doubleToStringFormatMexico( bonificacionDevolucion)), justifyValueAux,' ',1)
						 );
						 BluetoothPrintDriver.LF();
						 BluetoothPrintDriver.excute();
						 BluetoothPrintDriver.ClearData();
						}
				     
				    /* Impresion de efectivo devuelto */
					
					double devef =0;
					
					// Adds the cash refunded on every return of the order; the line is printed
					// only when that sum is positive.
					for(DevolucionMovil devolucionMovil :listDevuciones)
					{
						devef+=devolucionMovil.getDevolucionEfectivo();
					}
				    
				    if(devef> 0){
					    
					    String labelBonificacion = "Efectivo devuelto";
							
					 BluetoothPrintDriver.AddAlignMode((byte)2);
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.printString(
							 StringManage.getExactString(StringManage.getValidString(labelBonificacion)
									,justifyLabelAux,' ',1)
								+": "+
						new PermisoAplicacionMovilBO(parent_activity).
						getPermisosAplicacion().getMonedaSimbolo() +
						StringManage.getExactString(StringManage
						.getValidString(Converter.doubleToStringFormatMexico( devef)), justifyValueAux,' ',1)
					 );
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
					}
				     
				     
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
					 printLineaFirma();
					 
					 BluetoothPrintDriver.AddAlignMode((byte)1);
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.printString("FIRMA DEL CLIENTE");
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
					 
					 // Three line feeds move the signature and text past the tear bar before the
					 // paper is cut.
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.LF();
					 BluetoothPrintDriver.excute();
					 BluetoothPrintDriver.ClearData();
		}
		} 
		catch(Exception ex) {
				Toast.makeText(parent_activity, "La impresora no est\u00e1 encendida, no se pudo conectar o no est\u00e1 configurad" +
	                   			"a!!", Toast.LENGTH_SHORT).show();
				ex.printStackTrace();
		}
	}

    /***impresion de inventario inicial**/
    public void printInventarioInicial(){
        // Read once up front; the per-item loop uses getMostrarClaveProducto() to decide whether
        // each product key is prefixed to its name.
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

        // Casting the application context assumes the app's Application class is DatosSesion; any
        // other context throws ClassCastException here, before the try block, so it escapes this
        // method.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal itemEmpresa = datosSesion.getDatosEmpresa();

        // Runs before OpenPrinter on every job; the OpenPrinter call that follows depends on it
        // having run.
        initializePrinter();

        try {
            // A false return means no connection; the else branch shows a toast and nothing is
            // printed.
            if (BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac())) {

                // OpenPrinter can succeed while the link is still reported down; returning here
                // avoids sending a job into a dead connection.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts the job; every block below follows the same cycle: set alignment, excute,
                // printString, excute, ClearData. Skipping ClearData would let queued bytes from
                // one block be sent again with the next.
                BluetoothPrintDriver.Begin();
                //datos de la empresa
                printSeparator1();
                printSeparator2();
                // The flag is an int, and only the value 1 prints the line. A null razon social
                // would throw inside the outer try and abort the ticket with the "printer off"
                // toast.
                if(datosSesion.getDatosEmpresa().isPrintRazonSocial() ==1) {
                    // Alignment 1 centers the header lines; 0 is used further down for
                    // left-aligned detail rows.
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + itemEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + itemEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                //imprimo un encabezado para identificar el tipo de documento
                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(("Inventario inicial\n").toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                //datos generales
                String nombre_vendedor = "";
                EmpleadoMovil empleado_movil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
                // Any null name part leaves the seller blank rather than printing "null".
                if (empleado_movil != null && empleado_movil.getNombre() != null && empleado_movil.getApellidoPaterno() != null && empleado_movil.getApellidoMaterno() != null) {
                    nombre_vendedor = empleado_movil.getNombre() + " " + empleado_movil.getApellidoPaterno() + " " + empleado_movil.getApellidoMaterno();
                }

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                // Pads or cuts the line to exactly 50 characters, so a long name is truncated
                // instead of wrapping.
                BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: "+nombre_vendedor.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // This is guarded separately so a failing inventory query only drops the inventory
                // date and the rest of the ticket still prints.
                try{
                    InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(parent_activity);
                    List<InventarioInicialVendedorMovil> inventarioInicialVendedorMovil_list = inventarioInicialMovilDaoImpl.findAll();
                    if(inventarioInicialVendedorMovil_list.size()>0){
                        //fecha del inventario registrado
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        // The date comes from the first record only; this assumes all
                        // initial-inventory rows were registered together.
                        BluetoothPrintDriver.printString(("Fecha inv.: "+ DateManage.dateTimeToHumanReadableString(inventarioInicialVendedorMovil_list.get(0).getFechaRegistro())));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //fecha de impresión
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(("Fecha imp.: "+ DateManage.dateTimeToHumanReadableString(new Date())));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                // The column header spacing matches the 30-char name plus 1 space plus 15-char
                // quantity used in each row.
                BluetoothPrintDriver.printString(("Articulo                               Cantidad"));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                List<ConceptoMovil> conceptoMovil_list = new ArrayList<>();
                try{
                    ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                    // This result is not used below. The printed rows come from the
                    // initial-inventory records, not from current stock.
                    conceptoMovil_list = conceptoMovilDaoImpl.findByDynamicWhere(" stock>0");

                    //mostrar los conceptos que tienen inventario inicial registrado
                    InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(parent_activity);
                    List<InventarioInicialVendedorMovil> inventarioInicialVendedorMovil_list = inventarioInicialMovilDaoImpl.findAll();
                    if(inventarioInicialVendedorMovil_list.size()>0){
                        for(InventarioInicialVendedorMovil obj_inventarioInicialVendedor: inventarioInicialVendedorMovil_list){
                            // Each row looks up its concept by server id. A missing concept makes
                            // obj_concepto null, and the inner catch then skips only that row.
                            ConceptoMovil obj_concepto = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKeyServer("id_server_concepto=", obj_inventarioInicialVendedor.getIdConcepto());
                            try {
                                String nombre_concepto = obj_concepto.getNombre();
                                int mostrar_clave = permisoAplicacionMovil.getMostrarClaveProducto();
                                if (mostrar_clave == 1) {
                                    // getValidString guards the key; a null key must not print
                                    // "null" in front of the name.
                                    String clave_prod = StringManage.getValidString(obj_concepto.getClave());
                                    nombre_concepto = clave_prod + " " + nombre_concepto;
                                }

                                //para imprimir articulo y cantidad
                                BluetoothPrintDriver.AddAlignMode((byte) 0);
                                BluetoothPrintDriver.excute();
                                // Name is left-aligned in 30 characters and quantity right-aligned
                                // in 15. For example, "Agua 1L" becomes "Agua 1L" followed by 23
                                // spaces, a space, then "5" padded to 15 with 14 leading spaces,
                                // 46 characters in all.
                                BluetoothPrintDriver.printString((StringManage.getExactString(nombre_concepto,
                                        30, ' ', 2) + " " +
                                        StringManage.getExactString(String.valueOf(obj_inventarioInicialVendedor.getCantidad()),
                                                15, ' ', 1)));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                printSeparator2();
                // Three blank lines leave room to sign above the signature rule.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printLineaFirma();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("FIRMA DEL CLIENTE");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                // This legal text is sent as one string, so the printer itself wraps it.
                BluetoothPrintDriver.printString("Por medio de este comprobante acepto que el listado de productos, es el que se me ha sido otorgado por la empresa para su comercializacion");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                //LINEAS EN BLANCO AL FINAL PARA QUE EL TICKET NO QUEDE TAN JUSTO
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            // Any runtime error, including nulls from session data, is reported as the printer
            // being off, so the toast does not identify the real cause.
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    //print comprobante de gasto
    public void printComprobanteGasto(EmpleadoMovilBO datos_empleado, GastoMovilBO datos_gasto){
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal itemEmpresa = datosSesion.getDatosEmpresa();

        initializePrinter();

        try {
            // This repeats the connection protocol of printInventarioInicial; keep the two in step
            // if the open/check order changes.
            if (BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac())) {

                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                BluetoothPrintDriver.Begin();
                //datos de la empresa
                printSeparator1();
                printSeparator2();
                if(datosSesion.getDatosEmpresa().isPrintRazonSocial() ==1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + itemEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                if(datosSesion.getDatosEmpresa().isPrintNombreComercial() ==1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + itemEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                //imprimo un encabezado para identificar el tipo de documento
                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(("Comprobante de gasto").toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                //datos generales
                printSeparator1();
                String nombre_vendedor = "";
                EmpleadoMovil empleado_movil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
                if (empleado_movil != null && empleado_movil.getNombre() != null && empleado_movil.getApellidoPaterno() != null && empleado_movil.getApellidoMaterno() != null) {
                    nombre_vendedor = empleado_movil.getNombre() + " " + empleado_movil.getApellidoPaterno() + " " + empleado_movil.getApellidoMaterno();
                }

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: "+nombre_vendedor.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The concept name is resolved by id at print time, so a renamed concept prints
                // its current name rather than the one it had when the expense was recorded.
                String nombre_concepto = new GastoMovilBO(parent_activity).getNombreConceptoById(datos_gasto.getGastoMovil().getIdConcepto());
                //imprimes los datos del concepto, la fecha, comentario y monto del gasto
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(("CONCEPTO: "+nombre_concepto));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(("FECHA: " + DateManage.dateTimeToHumanReadableString(datos_gasto.getGastoMovil().getFecha())));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date())));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                // The amount is formatted with Mexican number conventions through Converter.
                BluetoothPrintDriver.printString(("MONTO: "+ Converter.doubleToStringFormatMexico(datos_gasto.getGastoMovil().getMonto())));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                // A newline puts the comment on its own line; a null comment prints as "null".
                BluetoothPrintDriver.printString(("COMENTARIOS: \n"+ datos_gasto.getGastoMovil().getComentario()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();

                //LINEAS EN BLANCO AL FINAL PARA QUE EL TICKET NO QUEDE TAN JUSTO
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Each argument is the money amount counted for one denomination, not the number of pieces.
     * The count printed on each line is the amount divided by the face value, so mil = 3000 prints
     * a count of 3. The total is the sum of the amounts as given.
     */
    public void printCuentaDinero(double mil, double quinientos, double doscientos, double cien, double cincuenta, double veinte,
                                  double veinteMon, double diez, double cinco, double dos, double un, double cincCent, double veintCent,
                                  double diezCent) {


        // These session lookups run before the try block. A failure here reaches the caller
        // instead of ending in the printer toast.
        DatosSesion m_DatosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminal_pin = ((DatosSesion) this.parent_activity.getApplicationContext()).getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = m_DatosSesion.getDatosEmpresa();
        EmpleadoMovil datosEmpleado = new EmpleadoMovilBO(parent_activity, m_DatosSesion.getIdEmpleado()).getEmpleadoMovil();

        initializePrinter();

        // Check if the printer is on
        try {
            // When the printer cannot be opened, the method shows a toast and returns before
            // anything is sent.
            if (!BluetoothPrintDriver.OpenPrinter(((DatosSesion) this.parent_activity.getApplicationContext()).getDeviceP25().getMac())) {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }

            // This is a second check after a successful open. A dead link also stops the method
            // before Begin, so no partial receipt is printed.
            if (BluetoothPrintDriver.IsNoConnection()) {
                Log.d(TAG, "printTest: 3");
                Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                return;
            }

            // Begin must come before any alignment or text command. Every block below relies on
            // the session it starts.
            BluetoothPrintDriver.Begin();

            printSeparator1();
            printSeparator2();

            byte alignment = (byte) 1;
            // Each block below follows the same order: set alignment, execute, queue text,
            // execute, then ClearData. Clearing at the end means the next block starts from an
            // empty buffer, so earlier text is not sent again. Moving printString before
            // AddAlignMode would print that line with the previous block's alignment.
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Cuenta dinero".toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Only a flag equal to 1 prints this line. Any other value skips it. With the flag on,
            // a null razón social would throw and fall into the catch below.
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {//SE IMPRIME LA RAZON SOCIAL DE LA EMPRESA
                alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {//SE IMPRIME EL NOMBRE COMERCIAL DE LA EMPRESA
                alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            String nombreEmpleado = "";

            // If the employee record or any of the three name parts is null, the name prints as an
            // empty line instead of throwing.
            if (datosEmpleado == null || datosEmpleado.getNombre() == null || datosEmpleado.getApellidoPaterno() == null || datosEmpleado.getApellidoMaterno() == null) {
                nombreEmpleado = "";//PARA EL CASO EN EL QUE NO SE PUEDA OBTENER EL NOMBRE DEL EMPLEADO
            } else {
                nombreEmpleado = datosEmpleado.getNombre() + " " + datosEmpleado.getApellidoPaterno() + " " + datosEmpleado.getApellidoMaterno();
            }

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Empleado:".toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION DE NOMBRE DEL EMPLEADO
            alignment = (byte) 0;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // The name is fitted to 50 characters, padded with spaces.
            BluetoothPrintDriver.printString(StringManage.getExactString(nombreEmpleado.toUpperCase(), 50, ' ', 2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 0;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(("Fecha imp.: ").toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(("Billetes"));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator1();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // The currency symbol is looked up again for every line. If it is null, string
            // concatenation prints "null" in front of the denomination.
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000 x " +
                    Converter.doubleToStringFormatMexicoRound(mil / 1000) + " = $" + Converter.doubleToStringFormatMexico(mil)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " +
                    Converter.doubleToStringFormatMexicoRound(quinientos / 500) + " = $" + Converter.doubleToStringFormatMexico(quinientos)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " +
                    Converter.doubleToStringFormatMexicoRound(doscientos / 200) + " = $" + Converter.doubleToStringFormatMexico(doscientos)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " +
                    Converter.doubleToStringFormatMexicoRound(cien / 100) + " = $" + Converter.doubleToStringFormatMexico(cien)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " +
                    Converter.doubleToStringFormatMexicoRound(cincuenta / 50) + " = $" + Converter.doubleToStringFormatMexico(cincuenta)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " +
                    Converter.doubleToStringFormatMexicoRound(veinte / 20) + " = $" + Converter.doubleToStringFormatMexico(veinte)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("Monedas");
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator1();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " +
                    Converter.doubleToStringFormatMexicoRound(veinteMon / 20) + " = $" + Converter.doubleToStringFormatMexico(veinteMon)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                    "10 x " + Converter.doubleToStringFormatMexicoRound(diez / 10) + " = $" + Converter.doubleToStringFormatMexico(diez)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " +
                    Converter.doubleToStringFormatMexicoRound(cinco / 5) + " = $" + Converter.doubleToStringFormatMexico(cinco)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " +
                    Converter.doubleToStringFormatMexicoRound(dos / 2) + " = $" + Converter.doubleToStringFormatMexico(dos)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " +
                    Converter.doubleToStringFormatMexicoRound(un) + " = $" + Converter.doubleToStringFormatMexico(un)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // Coin lines divide by fractional face values, so the count passes through a rounding
            // formatter. In double arithmetic 0.3 / 0.1 gives 2.9999999999999996, not 3.
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " +
                    Converter.doubleToStringFormatMexicoRound(cincCent / 0.5) + " = $" + Converter.doubleToStringFormatMexico(cincCent)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20 x " +
                    Converter.doubleToStringFormatMexicoRound(veintCent / 0.2) + " = $" + Converter.doubleToStringFormatMexico(veintCent)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " +
                    Converter.doubleToStringFormatMexicoRound(diezCent / 0.1) + " = $" + Converter.doubleToStringFormatMexico(diezCent)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();
            // The total adds the fourteen amounts, not the counts. For example, 3000 in thousands
            // plus 1.5 in fifty-cent coins gives 3001.5.
            double total = mil + quinientos + doscientos + cien + cincuenta + veinte + veinteMon + diez + cinco + dos + un + cincCent + veintCent + diezCent;
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(("Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
                    Converter.doubleToStringFormatMexico(total)));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Three line feeds push the last printed line past the tear edge. The final execute
            // and ClearData send them and leave the buffer empty for the next print job.
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();

            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * datosCliente must be non-null. Only its client record is checked, and a missing record
     * returns with a toast before the printer is touched. The client actually printed is loaded
     * later from the visit record's client id, not from this argument.
     */
    public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita) {

        if (datosCliente.getClienteMovil() == null) {
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion m_DatosSesion = ((DatosSesion) parent_activity.getApplicationContext());
        String terminal_pin = ((DatosSesion) this.parent_activity.getApplicationContext()).getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = m_DatosSesion.getDatosEmpresa();

        initializePrinter();

        // Check if the printer is on
        try {
            if (!BluetoothPrintDriver.OpenPrinter(((DatosSesion) this.parent_activity.getApplicationContext()).getDeviceP25().getMac())) {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (BluetoothPrintDriver.IsNoConnection()) {
                Log.d(TAG, "printTest: 3");
                Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                return;
            }

            BluetoothPrintDriver.Begin();

            printSeparator1();
            printSeparator2();

            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {//SE IMPRIME LA RAZON SOCIAL DE LA EMPRESA
                byte alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {//SE IMPRIME EL NOMBRE COMERCIAL DE LA EMPRESA
                byte alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            // The visit receipt puts a second separator after the company header, so the title is
            // framed differently from the cash-count receipt.
            printSeparator2();
            String leyenda = "Visita al cliente";
            byte alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(leyenda.toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            printSeparator1();

            // The employee is loaded again from the session id. The datosEmpleado argument is not
            // read, so the seller on the receipt is always the logged-in employee.
            EmpleadoMovil datosEmpleado2 = new EmpleadoMovilBO(parent_activity, m_DatosSesion.getIdEmpleado()).getEmpleadoMovil();

            String nombreVendedor = "";
            if (datosEmpleado2 == null || datosEmpleado2.getNombre() == null || datosEmpleado2.getApellidoPaterno() == null || datosEmpleado2.getApellidoMaterno() == null) {
                nombreVendedor = "";//PARA EL CASO EN EL QUE NO SE PUEDA OBTENER EL NOMBRE DEL EMPLEADO
            } else {

                nombreVendedor = datosEmpleado2.getNombre() + " " + datosEmpleado2.getApellidoPaterno() + " " + datosEmpleado2.getApellidoMaterno();
            }

            //IMPRESION DE NOMBRE DEL EMPLEADO
            alignment = (byte) 0;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase(), 50, ' ', 2));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // This replaces the field with the client from datosVisita. The lines below read this
            // object, not datosCliente. If it has no client record, getClienteMovil() returns
            // null, the name lookup throws, and the catch block runs.
            clienteMovilBO = new ClienteMovilBO(parent_activity, datosVisita.getRegistroVisita().getIdCliente());

            String nombreDatosCliente = "";

            // A setting of 1 prints the client's razón social. Any other value prints the name
            // built from first name and both surnames, each passed through getValidString.
            int permiso_impresion = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + permiso_impresion);

            if (permiso_impresion == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombreDatosCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombreDatosCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }

            //IMPRESION DE NOMBRE O RAZON SOCIAL DEL CLIENTE
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("CLIENTE: " + nombreDatosCliente.toUpperCase());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION DE NOMBRE COMERCIAL DEL CLIENTE
            if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
                alignment = (byte) 1;
                BluetoothPrintDriver.AddAlignMode(alignment);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }

            String motivoObtenido = "";

            // Option ids 1 to 4 map to fixed reasons. Any other id leaves motivoObtenido empty,
            // and the line prints "MOTIVO: " with nothing after it.
            switch (datosVisita.getRegistroVisita().getIdOpcion()) {
                case 1:
                    motivoObtenido = "Local cerrado";
                    break;

                case 2:
                    motivoObtenido = "Sin dinero";
                    break;

                case 3:
                    motivoObtenido = "Aun cuenta con mercancia";
                    break;

                case 4:
                    motivoObtenido = "Otro";
                    break;
            }

            //IMPRESION DEL MOTIVO DE LA VISITA
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("MOTIVO: " + motivoObtenido);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION DE FECHA Y HORA DE REGISTRO DE LA VISITA
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // This date is when the visit was recorded. The next line prints the current time, so
            // the two can differ when a receipt is reprinted.
            BluetoothPrintDriver.printString("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(datosVisita.getRegistroVisita().getFechaHoraDate()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION HORA Y FECHA DE IMPRESION
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //IMPRESION DE COMENTARIOS SOBRE LA VISITA
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // Comments are concatenated as they are. A null value prints the word "null".
            BluetoothPrintDriver.printString("COMENTARIOS: " + datosVisita.getRegistroVisita().getComentarios());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            //MENSAJE PERSONALIZADO (DE LA EMPRESA)
            alignment = (byte) 1;
            BluetoothPrintDriver.AddAlignMode(alignment);
            BluetoothPrintDriver.excute();
            // The company's custom message is sent as it is. It is printed in its own block so its
            // alignment is set independently of the lines around it.
            BluetoothPrintDriver.printString(m_DatosSesion.getDatosEmpresa().getMensajePersonalizadoVisita());
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            printSeparator1();

            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();
            BluetoothPrintDriver.LF();

            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Prints an incident receipt for the order linked to the incident. The client is loaded once
     * to check it exists, and again later to print its data.
     */
    public void printComprobanteIncidente(EmpleadoMovilBO datosEmpleado, PedidoIncidenteMovilBO incidente) {

        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, incidente.getPedidoIncidenteMovil().getIdPedido());
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // This check runs before the printer is opened, so a missing client shows a Toast and
        // nothing is printed.
        if (new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente()).getClienteMovil() == null) {
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo " +
                    "de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();

        datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        initializePrinter();

        boolean status;
        try {
            // A false return goes to the "printer off" Toast. A true return can still have no
            // connection, and that case is checked next.
            status = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());
            if (status) {
                // Leaves without calling Begin, so a connection that opened but is not live prints
                // nothing.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                BluetoothPrintDriver.Begin();
                printSeparator1();
                printSeparator2();

                // Only the value 1 prints the company's legal name. Any other value skips that
                // line.
                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Incidente".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();

                EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
                EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

                String vendedorInfo = "";
                // If the employee or any of the three name parts is null, the line prints
                // "VENDEDOR: " with no name.
                if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                    vendedorInfo = "" + empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
                }

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The text is fitted to exactly 50 characters, using a space as the fill
                // character.
                BluetoothPrintDriver.printString(StringManage.getExactString("" + "VENDEDOR: " + vendedorInfo.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                String nombreLechero = "";

                String razonSocial = "";

                clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());

                AdministracionMovilDaoImpl ad = new AdministracionMovilDaoImpl(getParent_activity());

                // A value of 1 prints the client's razón social. Any other value prints the first
                // name and both surnames, each passed through getValidString and joined by single
                // spaces.
                int permisoImpresion = ad.getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(getClass().getSimpleName(), "Permiso impresion " + permisoImpresion);
                if (permisoImpresion == 1) {
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                    razonSocial = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                } else {
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                    nombreLechero = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                            + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                            + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                }

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // Only one of the two strings was filled above, so the same permisoImpresion test
                // picks it again.
                BluetoothPrintDriver.printString("CLIENTE:" + (permisoImpresion == 1 ? razonSocial.toUpperCase() : nombreLechero.toUpperCase()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("PEDIDO: " + pedidoMovil.getFolioPedidoMovil());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(incidente.getPedidoIncidenteMovil().getFechaHora()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("INCIDENTE: " + incidente.getPedidoIncidenteMovil().getMotivoIncidente());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();

                // Three line feeds push the last printed line out of the printer. The other two
                // tickets use four.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();

                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * Prints a delivery receipt for one delivery record, with one line per delivered item.
     */
    public void printEntregaMercancia(int idTkEntregaMercanciaMovil) {
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();

        datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        initializePrinter();

        boolean status;
        try {
            status = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());
            if (status) {
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                BluetoothPrintDriver.Begin();
                printSeparator1();
                printSeparator2();

                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Comprobante de entrega".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();

                EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
                EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

                String vendedorInfo = "";
                if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                    vendedorInfo = "" + empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
                }

                // This ticket's body uses alignment byte 0x00. Its headers and item lines use
                // 0x01.
                BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString("" + "VENDEDOR: " + vendedorInfo.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                TkEntregaMercanciaMovilDaoImpl tkEntregaMercanciaMovilDao = new TkEntregaMercanciaMovilDaoImpl(getParent_activity());
                TkEntregaMercanciaMovil tkEntregaMercanciaMovil = tkEntregaMercanciaMovilDao.findByPrimaryKey(idTkEntregaMercanciaMovil);

                // If no delivery matches the id, the header and seller line still print, followed
                // only by the line feeds.
                if (tkEntregaMercanciaMovil != null) {

                    PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(getParent_activity(), tkEntregaMercanciaMovil.getIdPedido());
                    PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

                    ClienteMovilBO clienteMovilBO = new ClienteMovilBO(getParent_activity(), pedidoMovil.getIdCliente());

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("CLIENTE: " + clienteMovilBO.getNombreRazonSocialCompuesto());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    // The client line above prints even when no client record exists. The
                    // trade-name line prints only when one does.
                    if (clienteMovilBO.getClienteMovil() != null) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(tkEntregaMercanciaMovil.getFechaHrEntrega()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    // This column header is laid out to sit over the item lines built below.
                    BluetoothPrintDriver.printString("CANT                  ARTICULO");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    printSeparator1();

                    TkDetalleEntregaMovilDaoImpl tkDetalleEntregaMovilDao = new TkDetalleEntregaMovilDaoImpl(getParent_activity());
                    List<TkDetalleEntregaMovil> tkDetalleEntregaMovilList = tkDetalleEntregaMovilDao.getDetalleByEntrega(idTkEntregaMercanciaMovil);

                    for(final TkDetalleEntregaMovil tkDetalleEntregaMovil : tkDetalleEntregaMovilList){
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        // The quantity is formatted with Converter.doubleToStringFormatMexico and
                        // fitted to 8 characters. The description is fitted to 24. With one space
                        // between them, each item line is exactly 33 characters (8 + 1 + 24).
                        BluetoothPrintDriver.printString(StringManage.getExactString(Converter.doubleToStringFormatMexico(tkDetalleEntregaMovil.getCantidad()), 8, ' ', 2) + " " + StringManage.getExactString(tkDetalleEntregaMovil.getDescripcion(), 24, ' ', 2));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    printSeparator1();
                }

                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Prints the visit summary for one calendar day. A null date means the current day.
     */
    public void printCorteVisitaCliente(Date date) {
        if (date == null)
            date = new Date();

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();

        datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        // The first 10 characters of the SQL datetime string are its yyyy-MM-dd date part. Only
        // that part is used to match visits and to print the "FECHA" line.
        String cadena = DateManage.dateToSQLDateTime(date);
        cadena = cadena.substring(0, 10);

        RegistroVisitaClienteDaoImpl registroVisitaClienteDao = new RegistroVisitaClienteDaoImpl(parent_activity);
        List<RegistroVisitaClienteMovil> registroVisitaClienteMovilList = new ArrayList<RegistroVisitaClienteMovil>();

        String vendedorInfo = "";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            vendedorInfo = "" + empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }

        try {
            // Matches any visit whose timestamp contains that date text. If the query fails, the
            // list stays empty and the ticket still prints, showing zero visits.
            registroVisitaClienteMovilList = registroVisitaClienteDao.findByDynamicSelect("SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + cadena + "%'");
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        // Data is loaded before the printer is opened, so a query error shows its own Toast first.
        initializePrinter();

        boolean status;
        try {
            status = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());
            if (status) {
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                BluetoothPrintDriver.Begin();
                printSeparator1();
                printSeparator2();

                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Visitas a clientes".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The seller's name prints with no label and may be an empty string.
                BluetoothPrintDriver.printString(vendedorInfo);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha: ".toUpperCase() + cadena);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Visitas: ".toUpperCase() + registroVisitaClienteMovilList.size());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // The count printed above is the list size, so it always matches the number of
                // blocks printed below.
                printSeparator2();

                ClienteMovilBO clienteMovilBO;
                for (final RegistroVisitaClienteMovil r : registroVisitaClienteMovilList) {
                    clienteMovilBO = new ClienteMovilBO(parent_activity, r.getIdCliente());
                    ClienteMovil cliente = clienteMovilBO.getClienteMovil();

                    printSeparator1();

                    String razonSocial = "";
                    String nombreLechero = "";

                    // The administration settings are read again for every visit, so each client
                    // line follows the current value.
                    AdministracionMovilDaoImpl ad = new AdministracionMovilDaoImpl(getParent_activity());

                    int permisoImpresion = ad.getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::-------:::::", "Permiso impresion " + permisoImpresion);
                    if (permisoImpresion == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        // Unlike the incident ticket, this client name is not upper-cased.
                        razonSocial = StringManage.getValidString(cliente.getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        nombreLechero = StringManage.getValidString(cliente.getNombreCliente())
                                + " "
                                + StringManage.getValidString(cliente.getApellidoPaternoCliente())
                                + " "
                                + StringManage.getValidString(cliente.getApellidoMaternoCliente());
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Cliente: ".toUpperCase() + (permisoImpresion == 1 ? razonSocial : nombreLechero));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    // The raw stored timestamp is printed without DateManage formatting.
                    BluetoothPrintDriver.printString("Fecha/Hora: ".toUpperCase() + r.getFechaHora());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    String descripcionMotivo = "";
                    // Ids 1 to 4 map to fixed reasons. Any other id prints an empty MOTIVO.
                    switch (r.getIdOpcion()) {
                        case 1: descripcionMotivo = "Local cerrado"; break;
                        case 2: descripcionMotivo = "Sin dinero"; break;
                        case 3: descripcionMotivo = "Aun cuenta con mercancia"; break;
                        case 4: descripcionMotivo = "Otro"; break;
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("MOTIVO: " + descripcionMotivo);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Comentarios: " + r.getComentarios());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();
                }

                printSeparator2();
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(datosEmpresa.getMensajePersonalizadoVisita());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator2();
                printSeparator1();

                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void printDetalleComisionProducto (Date fecha_filtro_texto) {
        Date fecha_filtro = fecha_filtro_texto;

        // When no date is given, the report uses today.
        if (fecha_filtro == null) {
            fecha_filtro = new Date();
        }

        // These session lookups run before the try block, so a failure here is not caught by this
        // method.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal	datosEmpresa		=	datosSesion.getDatosEmpresa		();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
        String nombre_empleado = "";

        PedidoProductoMovilDaoImpl pedidoProductoDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> pedidoProductoMovilList = new ArrayList<PedidoProductoMovil>();


        initializePrinter();

        try {
            boolean openPort = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());

            if (openPort) {
                // The port opened but the driver reports no connection. The user is told to
                // reconfigure the printer, and the method returns before anything is sent.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each block below follows the same sequence: set the alignment, send, print the
                // text, send, then ClearData. Clearing the data buffer ensures the next block
                // starts without the previous content.
                BluetoothPrintDriver.Begin();
                printSeparator1();
                printSeparator2();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Detalle Comision Por Producto".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                // The full name prints only when the employee and all three name parts are
                // non-null. Otherwise only the label prints.
                nombre_empleado = empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null ?
                        empleado.getNombre() + " " + empleado.getApellidoPaterno()+ " " + empleado.getApellidoMaterno() :
                        "";
                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The label and the name are fit together to 50 columns.
                BluetoothPrintDriver.printString(StringManage.getExactString("Empleado: ".toUpperCase() + nombre_empleado.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha_filtro));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The terminal line prints only when the PIN is not blank after trimming.
                if ( ! StringManage.getValidString(terminal_pin).trim().equals("") ){
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [" + terminal_pin + "]");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                printSeparator2();

                BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("   ARTICULO");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                BluetoothPrintDriver.excute();
                // The currency symbol comes from the application permissions and is read again at
                // every place it is printed.
                BluetoothPrintDriver.printString(" VENTA     IMPORTE      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % ");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();
                datosSesion.getPorcentajeComisionEmpleado();
                double sumaMontoVentaProdcuto = 0;
                // Orders with id_estatus_pedido 3 are left out, and only orders from the filter
                // day are kept. The LIKE pattern is the SQL date followed by " %", so it matches
                // any time of that day by prefix. Values are joined into the text, not bound as
                // parameters.
                String filtrado = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha_filtro) + " %'";

                // If the query fails, the error is logged and the list stays empty. The ticket
                // still prints its headers, no product lines, and zero totals.
                try {
                    // Rows are grouped by id_server_concepto, so each product appears once with
                    // cantidad and subtotal summed across all matching orders. The other selected
                    // columns are not aggregated, so within a group they are taken from one of the
                    // grouped rows.
                    pedidoProductoMovilList = pedidoProductoDaoImpl.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtrado + ") GROUP BY id_server_concepto");
                } catch (Exception E) {
                    Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + E.toString());
                }

                double sumaComisiones = 0;
                double sumaPorcentaje = 0;

                // A concept lookup runs once per grouped product row. When no concept is found,
                // the local amounts stay 0.
                for (PedidoProductoMovil pedidoProducto : pedidoProductoMovilList ) {
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this.parent_activity);
                    ConceptoMovil conceptoMovilProducto = conceptoMovilBO.findByServerConcepto(pedidoProducto.getIdServerConcepto());
                    double precio_compra = 0;
                    double montoComision = 0;
                    double porcentaje = 0;
                    if (conceptoMovilProducto != null) {
                        precio_compra = conceptoMovilProducto.getPrecioCompra();
                        montoComision = conceptoMovilProducto.getMontoComision();
                        porcentaje = conceptoMovilProducto.getPorcentajeComision();
                    }
                    double monto_venta = pedidoProducto.getSubtotal();
                    // Two kinds of commission are added together for each product. The fixed one
                    // is quantity times the per-unit amount. The percentage one is subtotal times
                    // percentage / 100. For example, cantidad 3 at 2.5 each adds 7.5, and a 200
                    // subtotal at 10 adds 20, so sumaComisiones grows by 27.5.
                    if(montoComision >=0){
                        Log.d("ATENCION", "monto comision, "+ pedidoProducto.getDescripcion() + " producto cantidad " + pedidoProducto.getCantidad()+ " monto comision " + conceptoMovilProducto.getMontoComision());
                        sumaComisiones += pedidoProducto.getCantidad() * conceptoMovilProducto.getMontoComision();
                        // sumaMontoVentaProdcuto holds only the fixed per-unit part, not the sale
                        // amount. It is what prints as MONTO.
                        sumaMontoVentaProdcuto += pedidoProducto.getCantidad() * conceptoMovilProducto.getMontoComision();
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaComisiones);
                    }if(porcentaje >=0){
                        Log.d("ATENCION", "porcentaje comision, "+ pedidoProducto.getDescripcion() + " producto subtotal " + pedidoProducto.getSubtotal()+ " porcentaje comision " + conceptoMovilProducto.getPorcentajeComision());
                        sumaComisiones += pedidoProducto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision()/100);
                        // sumaPorcentaje holds only the percentage part. It prints as PORCENTAJE.
                        sumaPorcentaje+= pedidoProducto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision()/100);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaComisiones);
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // The description is printed on its own 32-column line above the figures.
                    // getValidString is applied before upper-casing it.
                    BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(pedidoProducto.getDescripcion()).toUpperCase(), 32, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // Quantity, subtotal, fixed commission and percentage commission are padded to
                    // 8, 10, 8 and 8 columns, and the whole line is then fit to 32. The columns
                    // follow the order of the VENTA / IMPORTE / currency / % header.
                    BluetoothPrintDriver.printString(StringManage.getExactString(" "+StringManage.getExactString( Converter.doubleToStringFormatMexico(pedidoProducto.getCantidad()) , 8, ' ', 1)
                            + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" " + Converter.doubleToStringFormatMexico(pedidoProducto.getSubtotal() ) , 10, ' ', 1)
                            + StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidoProducto.getCantidad() * conceptoMovilProducto.getMontoComision()), 8, ' ', 1)
                            +StringManage.getExactString(Converter.doubleToStringFormatMexico((pedidoProducto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision()/100))), 8, ' ', 1)
                            + " " , 32, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x02);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(
                        StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1)
                                + " "  + StringManage.getExactString( StringManage.getValidString(Converter.doubleToStringFormatMexico( sumaMontoVentaProdcuto  )),  8, ' ', 1)
                );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x02);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(
                        StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1)
                                + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico((sumaPorcentaje))), 8, ' ', 1)
                );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x02);
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                // TOTAL is MONTO plus PORCENTAJE, which equals sumaComisiones. In the example
                // above that is 7.5 + 20 = 27.5.
                BluetoothPrintDriver.printString(
                        StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1)
                                + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico((sumaMontoVentaProdcuto+sumaPorcentaje))), 8, ' ', 1)
                );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // Four line feeds advance the paper after the totals.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            }
        } catch(Exception e){
            // Any failure after initialization is only printed to the stack trace; the user sees
            // no message from this method.
            e.printStackTrace();
        }
    }


    /**
     * Prints the active expenses (id_estatus=1) from the filter day up to now. A positive
     * id_concepto_gasto limits the report to that concept; zero or negative lists all concepts.
     */
    public void printReporteGastos( int id_concepto_gasto, Date fecha_filtro ) {
        // These session lookups run before the try block, so a failure here is not caught by the
        // toast handler below.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal	datosEmpresa		=	datosSesion.getDatosEmpresa		();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
        String nombre_empleado = "";

        initializePrinter();

        try {
            boolean openPort = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());
            if (openPort) {
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                BluetoothPrintDriver.Begin();
                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Reporte de egresos".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                nombre_empleado = empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null ?
                        empleado.getNombre() + " " + empleado.getApellidoPaterno()+ " " + empleado.getApellidoMaterno() :
                        "";

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("VENDEDOR:"+ StringManage.getExactString(nombre_empleado.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The range runs from the filter date to the print date, matching the filter
                // applied to the expenses.
                BluetoothPrintDriver.printString("Del "+DateManage.dateToHumanReadableString(fecha_filtro)+" Al "+DateManage.dateToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The print stamp includes the time, unlike the date-only range line above.
                BluetoothPrintDriver.printString("FECHA IMP.: "+ DateManage.dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("   FECHA/HORA                   MONTO     ");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();


                double total_reporte = 0;
                List<GastoMovil> gastoMovils = new ArrayList<GastoMovil>();
                // The concept id is joined into the where clause as an int, so only a number can
                // reach the query text.
                if ( id_concepto_gasto > 0 ) {
                    gastoMovils = (new GastoMovilDaoImpl( this.parent_activity )).findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto=" + id_concepto_gasto );
                } else {

                    gastoMovils = (new GastoMovilDaoImpl( this.parent_activity )).findByDynamicWhere(" id_estatus=1" );
                }

                // Keeps expenses from the filter day onwards
                List<GastoMovil> gastoMovilsOrdenado = new ArrayList<>();
                // The filter compares days as dd/MM/yyyy strings, so an expense earlier on the
                // filter day is kept even if fecha_filtro carries a later time. Expenses after
                // fecha_filtro are kept as well, and anything before that day is dropped. A null
                // fecha_filtro throws here and ends in the catch below.
                for ( GastoMovil gastoMovilTmp : gastoMovils ) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String fecha_hoy = sdf.format(new Date());
                    String filtro_fecha = sdf.format(fecha_filtro);
                    Log.d(":::::::::::::::::::::", "Valores, fecha: " + filtro_fecha + "Hoy " + fecha_hoy);
                    if ( sdf.format(gastoMovilTmp.getFecha()).equals(filtro_fecha) ) {
                        Log.d("::::::", "fechas iguales, entra aqui");
                        gastoMovilsOrdenado.add(gastoMovilTmp);
                        // The total counts every kept expense, whatever its concept. In the
                        // grouped view, expenses with concept ids outside 1 to 6 are added to the
                        // total but never listed.
                        total_reporte += gastoMovilTmp.getMonto();
                    } else if ( gastoMovilTmp.getFecha().after(fecha_filtro) ){
                        Log.d("::::::", "la fecha es posterior, entra aqui");
                        gastoMovilsOrdenado.add(gastoMovilTmp);
                        total_reporte += gastoMovilTmp.getMonto();
                    }
                }

                // With no kept expenses, no sections are printed and the ticket shows only a total
                // of 0.
                if ( gastoMovilsOrdenado.size() > 0 ) {
                    // A single concept prints one titled section containing all kept expenses.
                    if ( id_concepto_gasto > 0 ) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("________________________________");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString((new GastoMovilBO(this.parent_activity)).getNombreConceptoById(id_concepto_gasto));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        for (GastoMovil gastoMovilTmp : gastoMovilsOrdenado) {
                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(
                                    StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gastoMovilTmp.getFecha()), 16, ' ', 2) + " " +
                                            StringManage.getExactString(" " + new PermisoAplicacionMovilBO( this.parent_activity ).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gastoMovilTmp.getMonto()), 16, ' ', 1)
                            );
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(gastoMovilTmp.getComentario());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("---");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    } else {
                        // Groups the expenses under the concept ids 1 to 6
                        for (int frijol = 1; frijol <= 6; frijol++) {
                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("________________________________");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString((new GastoMovilBO(this.parent_activity)).getNombreConceptoById(frijol));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            for (GastoMovil gastoMovilTmp : gastoMovilsOrdenado) {
                                if (gastoMovilTmp.getIdConcepto() == frijol) {
                                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.printString(
                                            StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gastoMovilTmp.getFecha()), 16, ' ', 2) + " " +
                                                    StringManage.getExactString(" " + new PermisoAplicacionMovilBO( this.parent_activity ).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gastoMovilTmp.getMonto()), 16, ' ', 1)
                                    );
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.ClearData();

                                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.printString(gastoMovilTmp.getComentario());
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.ClearData();

                                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.printString("---");
                                    BluetoothPrintDriver.excute();
                                    BluetoothPrintDriver.ClearData();
                                }
                            }
                        }
                    }
                }



                printSeparator1();

                BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                BluetoothPrintDriver.excute();
                // The total is printed once, below all sections, from the sum built in the filter
                // loop.
                BluetoothPrintDriver.printString("Total: " + new PermisoAplicacionMovilBO( this.parent_activity ).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total_reporte));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                printSeparator1();


                // Four line feeds advance the paper after the closing separator.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                // The same message is shown whether the port could not be opened or an exception
                // occurred below.
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e){
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Imprimir comprobante cotizacion
     */
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO) {
        CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();
        // Stops before any printer work so no partial ticket is started without quotation data.
        if (cotizacionMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context is cast to DatosSesion, so parent_activity must belong to an app
        // whose Application is DatosSesion.
        DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal = sesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();
        // initializePrinter runs before the connection attempt on every call, even if the printer
        // later fails to open.
        initializePrinter();
        String txt;
        int x;
        try {
            // Every print step must stay inside this branch. Commands are only buffered and sent
            // after OpenPrinter succeeds and IsNoConnection reports a live link.
            if (BluetoothPrintDriver.OpenPrinter(sesion.getDeviceP25().getMac())) {
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                BluetoothPrintDriver.Begin();
                printSeparator1();
                printSeparator2();
                /*****************************************/
                /** Print HEADER
                 * (RAZON SOCIAL )
                 * (NOMBRE COMERCIAL )
                 * (DOMICILIO COMPUESTO)
                 * (COMPROBANTE COTIZACION)
                 *-----------------------------------------*/
                //PRINT RAZON SOCIAL
                if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    // Each block follows the same order: set the alignment, excute, print, excute,
                    // ClearData. ClearData clears the buffer so the alignment and text are not
                    // sent again with the next block.
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                //PRINT NOMBRE COMERCIAL
                if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                printSeparator2();
                //PRINT DOMICILIO COMPUESTO
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                //PRINT COMPROBANTE COTIZACION
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Comprobante COTIZACION".toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                /*****************************************/
                clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacionMovilBO.getCotizacionMovil().getIdCliente());
                String nombreCliente = "";
                // If the ticket permission is 1, the client's razon social is printed. Otherwise
                // the given name and both surnames are joined with spaces, and a missing part is
                // replaced by getValidString.
                int impresion_datosCliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::------:::::", "Permiso impresion " + impresion_datosCliente);
                if (impresion_datosCliente == 1) {
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                    nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                } else {
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                    nombreCliente += StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente());
                    nombreCliente += " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente());
                    nombreCliente += " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                }
                /*****************************************/
                /** Print SUBHEADER
                 * (NOMBRE CLIENTE )
                 * (TERMINAL PIN)
                 * (COPIA CLIENTE / ORIGINAL)
                 * (DATOS EMPLEADO -> NOMBRE)
                 * (DATOS FOLIO CREADO E IMPRESO)
                 *-----------------------------------------*/
                //PRINT NOMBRE CLIENTE
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("CLIENTE: " + nombreCliente.toUpperCase());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                //PRINT TERMINAL PIN
                if (!StringManage.getValidString(terminal).trim().equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [".toUpperCase() + terminal + "]");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                //PRINT INFO RECEIPT COPY
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                // Prints ORIGINAL unless copyReceipt is set. The trailing newline adds a blank
                // line before the employee data.
                BluetoothPrintDriver.printString((copyReceipt ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                //PRINT INFORMACION DEL EMPLEADO
                EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();
                String nombreEmpleado = "";
                if (empleadoMovil != null) {
                    // The employee name is printed only if all three parts are non-null. Otherwise
                    // "VENDEDOR:" is printed with an empty name.
                    if (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                        nombreEmpleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
                    }
                }
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreEmpleado.toUpperCase(), 50, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                //PRINT FECHA/HORA DE LA COTIZACION
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                // If the quotation has no date, the current time is printed, so the value can
                // match the print date.
                BluetoothPrintDriver.printString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(cotizacionMovil.getFechaCotizacion() != null ? cotizacionMovil.getFechaCotizacion() : new Date()) + "");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                //PRINT FECHA DE IMPRESION
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                //PRINT FOLIO MOVIL CREADO
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Folio Movil: ".toUpperCase() + cotizacionMovil.getFolioMovilCotizacion());
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The server folio appears only after the quotation has one. A locally created
                // quotation shows only the mobile folio.
                if (cotizacionMovil.getFolioCotizacion() != null && !StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals(""))   /**PRINT FOLIO SERVIDOR CREADO**/ {
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Folio Servidor: ".toUpperCase() + cotizacionMovil.getFolioCotizacion());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                /****************************************/
                /** : PRINT CABECERA DATOS PRODUCTO
                 * PRINT LINESEPARATOR
                 * PRINT CABECERA
                 * PRINT LINESEPARATOR
                 ******************************************/
                printSeparator1();
                txt = " ARTICULO                             IMPORTE";
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(txt);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();

                List<String> marcas = cotizacionMovilBO.getListaMarcasByCotizacion();
                List<CotizacionProductoMovil> listadoDetalles = cotizacionMovilBO.getDetallesByCotizacion();
                // When the quotation has brands, products are grouped under a brand heading. A
                // product is printed under every brand whose name matches its concept's brand,
                // ignoring case. Products whose concept is not found, or whose brand matches no
                // listed brand, are not printed at all. With no brands, every detail is printed in
                // list order.
                if (marcas.size() > 0) {
                    for (String marca : marcas) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        // The heading is a newline padded to 7 characters, the brand label fitted
                        // to 14, a space and 9 padding characters. A blank brand is shown as "[Sin
                        // marca]".
                        BluetoothPrintDriver.printString(StringManage.getExactString("\n", 7, ' ', 1)
                                + StringManage.getExactString((StringManage.getValidString(marca).trim().length() > 0) ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2)
                                + " "
                                + StringManage.getExactString("", 9, ' ', 1));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        for (CotizacionProductoMovil cproducto : listadoDetalles) {
                            // A ConceptoMovilBO lookup runs for every detail inside every brand.
                            // The cost is brands × details lookups.
                            ConceptoMovil cm = new ConceptoMovilBO(parent_activity).findByServerConcepto(cproducto.getIdServerConcepto());
                            if (cm != null) {
                                if (StringManage.getValidString(cm.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())) {
                                    agregarDetalleCotizacion(cproducto);
                                }
                            }
                        }
                    }
                } else {
                    for (CotizacionProductoMovil cproducto : listadoDetalles) {
                        agregarDetalleCotizacion(cproducto);
                    }
                }
                printSeparator1();
                String subtotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
                String total = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
                /**  PRINT TOTALES*/
                int lengsTotal = StringManage.getValidString(total).length();
                // Sets the minimum width for the padded totals. It is 5, or 10 once the formatted
                // total is longer than 5 characters, so subtotal and IVA line up with a wide
                // total.
                int number = 5;
                if (lengsTotal > 5) {
                    number = 10;
                }

                // Left-pads the subtotal to the chosen width, e.g. "150.00" with width 10 gets
                // four leading spaces.
                for (x = StringManage.getValidString(subtotal).length(); x < number; ++x) {
                    subtotal = " " + subtotal;
                }
                /**  print totales*/
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotal);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // IVA is always printed as a fixed 0.00. No tax value is read from the quotation.
                String iva = "0.00";
                for (x = StringManage.getValidString(iva).length(); x < number; ++x) {
                    iva = " " + iva;
                }
                /**  print totales*/
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // The total is padded to three fewer characters than subtotal and IVA because it
                // is printed with zoom 0x11. That zoom widens each character, so fewer characters
                // cover about the same width.
                for (x = StringManage.getValidString(total).length(); x < number - 3; ++x) {
                    total = " " + total;
                }
                /**  print totales*/
                BluetoothPrintDriver.AddAlignMode((byte) 2);
                // Inverse and zoom are added only for the TOTAL line. printSeparator1 and later
                // calls run after ClearData, and nothing shown resets these modes explicitly.
                BluetoothPrintDriver.AddInverse((byte) 1);
                BluetoothPrintDriver.SetZoom((byte) 0x11);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + total);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                // REGISTRO DE FIRMA DE CLIENTE
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printLineaFirma();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("FIRMA CLIENTE");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                // These trailing feeds move the paper past the tear edge after the signature
                // caption.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Agrega al ticket el detalle de un producto de la cotizacion
     */
    private void agregarDetalleCotizacion(CotizacionProductoMovil dp) {
        int x;
        String addCantidad;
        // Rounds the line subtotal half-up to two decimals before formatting, e.g. 12.345 becomes
        // 12.35. Building the BigDecimal from the double keeps its binary value, so a subtotal
        // stored as just under a half cent may still round down.
        double d = new BigDecimal(dp.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        addCantidad = String.valueOf(dp.getCantidad());
        // Left-pads the quantity to six characters, e.g. "3" becomes five spaces plus "3". A
        // longer quantity is left as is. The padded value is not printed below; the price line
        // uses getCantidad() directly.
        for (x = StringManage.getValidString(addCantidad).length(); x < 6; ++x) {
            addCantidad = " " + addCantidad;
        }
        String articulo = StringManage.getValidString(dp.getDescripcion()).toUpperCase() + " " + StringManage.getValidString(dp.getIdentificacion()).toUpperCase();
        BluetoothPrintDriver.AddAlignMode((byte) 0);
        BluetoothPrintDriver.excute();
        // The description plus identification is fitted to exactly 50 characters, so long names
        // are cut or short ones padded to a fixed width on the ticket.
        BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(articulo), 50, ' ', 2));
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();
        String pu = dp.getCantidad() + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(dp.getPrecioUnitario());
        String importes = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(d);

        BluetoothPrintDriver.AddAlignMode((byte) 0);
        BluetoothPrintDriver.excute();
        // The price line is 18 + 1 + 27 = 46 characters: "qty x price" fitted to 18, then the
        // amount fitted to 27. The direction argument 1 here and 2 for the description differ, so
        // the two fields are aligned to opposite sides.
        BluetoothPrintDriver.printString(StringManage.getExactString(pu, 18, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(importes), 27, ' ', 1));
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();
    }

    /**
     * Prints one global collection receipt for several payments from the same client. A null list,
     * an empty list or a null client only shows a toast and prints nothing. The copyReceipt field
     * decides whether the ticket is labelled "COPIA CLIENTE" or "ORIGINAL".
     */
    public void printComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO){
        if(cobranzas == null) {
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return;
        }
        if(cobranzas.size() <= 0){
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return;
        }
        if(clienteBO == null){
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return;
        }
        this.clienteMovilBO = clienteBO;

        // The application context is cast to DatosSesion, so this only works when the app's
        // Application class is DatosSesion. parent_activity must be set before this method is
        // called.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String numeroTerminal = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        // The printer is initialized before OpenPrinter. Any exception from opening or printing
        // falls into the catch at the end, which shows the "not turned on" toast.
        initializePrinter();

        try {
            boolean openPrinter = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());

            if (openPrinter) {
                // OpenPrinter returning true is not enough on its own, so the link is checked
                // again before Begin. The else branch shows a different toast from the one for a
                // failed open.
                if(!BluetoothPrintDriver.IsNoConnection()) {
                    // empezar a crear la impresion
                    BluetoothPrintDriver.Begin();

                    printSeparator1();
                    printSeparator2();
                    // A flag value of 1 turns on printing of the legal name. Any other value skips
                    // it. The same rule applies to the commercial name below.
                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        // Each text block follows the same pattern: set the alignment (0x01
                        // centers it), execute, print, execute, then ClearData so the next block
                        // starts with an empty buffer.
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    printSeparator2();

                    //DIRECCION DE LA EMPRESA
                    String direccion = getDireccionCompuesta(datosEmpresa.getUbicacionFiscal());
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + direccion );
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Encabezado
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Cobranza global".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    printSeparator1();

                    //DATOS DE CLIENTE
                    AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(getParent_activity());

                    String cliente = "";
                    // A value of 1 prints the client's legal name. Any other value prints the
                    // first name and both last names joined by spaces. getValidString is applied
                    // to each part before they are joined.
                    int permisoImpresionCliente = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::-------------:::::", "Permiso impresion " + permisoImpresionCliente);
                    if(permisoImpresionCliente == 1){
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                    }else{
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                    }
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("CLIENTE: " + cliente.toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //TERMINAL QUE GENERO LA IMPRESION DE COBRANZA
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [".toUpperCase() + numeroTerminal + "]");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //IDENTIFICADOR DE IMPRESION SI ES DE ORIGINAL O COPIA CLIENTE
                    String TAG_COPIA_CLIENTE = "COPIA CLIENTE";
                    String TAG_COPIA_ORIGINAL = "ORIGINAL";
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(copyReceipt? TAG_COPIA_CLIENTE : TAG_COPIA_ORIGINAL);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Obteniendo el vendedor
                    String nombreVendedor;
                    EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
                    EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

                    // If the employee or any part of the name is null, the seller name prints
                    // empty instead of as a partial name.
                    if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null) {
                        nombreVendedor = empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno() +" "+ empleadoMovil.getApellidoMaterno();
                    }else{
                        nombreVendedor = "";
                    }
                    //Impresion de datos del vendedor
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // The seller line is padded or cut to exactly 50 characters, with mode 2.
                    BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase(), 50, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Fecha del primer abono, o la actual si no tiene
                    CobranzaAbonoMovil abonoFecha = cobranzas.get(0);
                    // If the first payment has no date, the current time is printed in its place.
                    Date fecha = abonoFecha.getFechaAbono()!=null? abonoFecha.getFechaAbono(): new Date();
                    BluetoothPrintDriver.AddAlignMode((byte) 0);                                                        //Alineación a la izquierda
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(StringManage.getExactString(("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(fecha).toUpperCase()), 45, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Fecha de impresion
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Folios de cobranza
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Folios Moviles: ".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    // The total is summed in the same loop that prints the folios, so it covers
                    // every payment, including those whose order is not found later and therefore
                    // gets no line of its own.
                    double abonoAcumulado = 0;
                    for (CobranzaAbonoMovil abonoMovil : cobranzas) {
                        //Folio de cada abono
                        BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(abonoMovil.getFolioCobranzaMovil());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        abonoAcumulado+=abonoMovil.getMontoAbono();
                    }

                    //Metodo de pago, si es efectivivo o no identificador de documento
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Método Pago: ".toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    // Only three method ids print a label: 2 prints the cash label, 3 prints the
                    // document label plus its identifier, and 10 prints the return label.
                    switch (abonoFecha.getIdCobranzaMetodoPago()){
                        case 2:
                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_EFECTIVO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 3:
                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString("No./Identificador Doc.:");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            // abonoFecha was already used by the switch above, so it cannot be
                            // null at this point.
                            BluetoothPrintDriver.printString(abonoFecha!=null? abonoFecha.getIdentificadorOperacion():"");
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        case 10:
                            BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                            break;
                        // Any payment method other than 2, 3 or 10 returns here, so the ticket
                        // stops after "MÉTODO PAGO:" with no order lines, no total and no
                        // signature lines.
                        default:
                            return;
                    }
                    printSeparator1();

                    // Each payment gets its own try block, so a failed order lookup only drops
                    // that payment's line. A null order is skipped silently, but its amount is
                    // still part of the total printed below.
                    for (CobranzaAbonoMovil abonoMovil : cobranzas) {
                        try {
                            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, abonoMovil.getIdMovilPedido());
                            PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

                            if(pedidoMovil!=null) {
                                //FOLIO DEL PEDIDO Y MONTO ABONADO
                                BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                                BluetoothPrintDriver.excute();
                                // The folio and amount are padded or cut to exactly 45 characters,
                                // with mode 1. For example, a folio "P-12" with 150.5 gives "P-12
                                // >> $" followed by the amount formatted by
                                // doubleToStringFormatMexico.
                                BluetoothPrintDriver.printString(StringManage.getExactString(pedidoMovil.getFolioPedido() + " >> $" + Converter.doubleToStringFormatMexico(abonoMovil.getMontoAbono()), 45, ' ', 1));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // The currency symbol here comes from the app permissions, while the order
                    // lines above always use a literal "$".
                    BluetoothPrintDriver.printString(StringManage.getExactString("ABONO : " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(abonoAcumulado), 45, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    // Four line feeds leave blank space before the signature line.
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printLineaFirma();
                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("FIRMA CLIENTE");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printLineaFirma();
                } else {
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente" , Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Prints today's shrinkage report: returns dated today that have an unfit-for-sale amount. If
     * the query fails, a toast is shown but printing still goes ahead with an empty list, so only
     * the headers print.
     */
    public void printReporteMerma(){
        Date currentDate = new Date();
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String numeroTerminal = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(this.parent_activity);
        List<DevolucionMovil> devoluciones = new ArrayList<>();
        // devolucionesDetalles is never filled or read in this method.
        List<DevolucionMovil> devolucionesDetalles = new ArrayList<>();
        String clausulaWhere = "id_movil_devolucion>0 ";
        // The match is by date prefix. The SQL date plus " %" matches any time on the current day.
        // The value is built by concatenation from formatDateToSQL, not from user input.
        clausulaWhere += " AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(currentDate) + " %'";
        try{
            // Only rows with no_apto_venta greater than 0 are included, so returns with nothing
            // unfit for sale do not appear.
            devoluciones = devolucionMovilDao.findByWhere(clausulaWhere + " AND no_apto_venta>0 " );

        }
        catch(Exception e){
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


        initializePrinter();

        try {
            boolean openPrinter = BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac());

            if (openPrinter) {
                if(!BluetoothPrintDriver.IsNoConnection()) {
                    // empezar a crear la impresion
                    BluetoothPrintDriver.Begin();

                    printSeparator1();
                    printSeparator2();
                    //Encabezado
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("ARTICULOS EN MERMA DEL DIA");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + datosEmpresa.getRazonSocial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + datosEmpresa.getNombreComercial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    //Nombre vendedor
                    String nombreVendedor;
                    if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null){
                        nombreVendedor = empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno() +" "+ empleadoMovil.getApellidoMaterno();
                    }else{
                        nombreVendedor = "";
                    }
                    //Impresion de datos del vendedor
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase(), 45, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Fecha
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    // Both dates are printed from "now". currentDate is the same moment used to
                    // build the query, so the report date matches the rows that were selected.
                    BluetoothPrintDriver.printString("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(currentDate));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //Fecha de impresion
                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //SE IMPRIME LA TERMINAL SOLO SI TIENE VALOR
                    if(!StringManage.getValidString(numeroTerminal).trim().equals("")){
                        BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("Terminal [" + numeroTerminal + "]");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    BluetoothPrintDriver.AddAlignMode((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("MERMA");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();

                    BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                    BluetoothPrintDriver.excute();
                    // The header spacing matches the 16-character description column, a space, and
                    // the 6-character quantity column in the loop below.
                    BluetoothPrintDriver.printString("CONCEPTO        CANTIDAD");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    printSeparator1();
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                    // This assignment stores the BO in a field, but nothing in this method reads
                    // it.
                    devolucionMovilBO = new DevolucionMovilBO(parent_activity);

                    for(DevolucionMovil devoluciondetalle: devoluciones) {
                        // The concept is looked up by its server id. A null result would throw
                        // here and abort the rest of the printout through the outer catch.
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(devoluciondetalle.getIdConcepto());
                        //CONCEPTO Y CANTIDAD
                        BluetoothPrintDriver.AddAlignMode((byte) 0x00);
                        BluetoothPrintDriver.excute();
                        // Each row is the uppercased description fixed to 16 characters (mode 2),
                        // then a space, then the rounded unfit quantity fixed to 6 characters
                        // (mode 1), for 23 characters in total.
                        BluetoothPrintDriver.printString(StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(), 16, ' ', 2) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devoluciondetalle.getNoApto()), 6, ' ', 1));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                } else {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente" , Toast.LENGTH_SHORT).show();

                }
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!" , Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    // Prints the day's returns and exchanges report
    public void printReporteDevolucionesCambios(Date fechaSelected) {
        // A null date falls back to the current day. Because of this, fechaSelected is never null
        // after this line, so the else branch below that queries every day is never taken.
        fechaSelected = (fechaSelected == null) ? new Date() : fechaSelected;
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal ws_sucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(parent_activity);
        List<DevolucionMovil> devoluciones = new ArrayList<>();
        List<DevolucionMovil> cambios = new ArrayList<>();

        String whereInDay = "";
        if (fechaSelected != null) {
            // Matches rows whose fecha_devolucion text starts with the SQL-formatted day followed
            // by a space. The date is concatenated straight into the WHERE text, so the format
            // that formatDateToSQL produces decides what matches.
            whereInDay = "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaSelected) + " %'";
        } else {
            whereInDay = "id_movil_devolucion>0 ";
        }

        // Each query fails on its own terms. On an error the list stays empty and that section
        // prints with only its header, so the report still goes out even though one of the lists
        // is missing.
        try {
            // id_tipo_devolucion 1 selects returns and 2 selects exchanges. Both queries reuse the
            // same day filter.
            devoluciones = devolucionMovilDao.findByWhere(whereInDay + " AND id_tipo_devolucion=1");
        } catch (Exception ex) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + ex.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

        try {
            cambios = devolucionMovilDao.findByWhere(whereInDay + " AND id_tipo_devolucion=2");
        } catch (Exception ex) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + ex.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

        initializePrinter();

        try {
            // OpenPrinter is given the MAC of the configured device. Any exception in the whole
            // print job, including a null device or a null concept lookup, lands in the catch
            // below and shows the "printer not on" toast.
            if (BluetoothPrintDriver.OpenPrinter(datosSesion.getDeviceP25().getMac())) {
                // The port can open even when there is no real link. This check aborts before
                // Begin, so nothing is sent to the printer.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }
                BluetoothPrintDriver.Begin();

                printSeparator1();
                printSeparator2();
                // Each printed line follows the same cycle: set the alignment (1 is centered, 0 is
                // left), excute, printString, excute, then ClearData. Dropping ClearData could
                // carry buffered bytes into the next line.
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("DEVOLUCIONES Y CAMBIOS DEL DIA");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // The flags are compared with the int 1, not a boolean, so any other value skips
                // the line.
                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(ws_sucursal.getRazonSocial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(ws_sucursal.getNombreComercial().toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                // The name is printed only when all three name parts are present. Otherwise the
                // line shows "VENDEDOR: " with nothing after it.
                String nombreEmpleado =
                        (empleadoMovil != null) && (empleadoMovil.getNombre() != null) && (empleadoMovil.getApellidoPaterno() != null) && (empleadoMovil.getApellidoMaterno() != null) ?
                                empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getExactString("VENDEDOR: " + nombreEmpleado.toUpperCase(), 45, ' ', 2));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaSelected));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                if (!StringManage.getValidString(terminal_pin).trim().equals("")) {
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("Terminal [" + terminal_pin + "]");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                //Titulo REPORTE DE DEVOLUCIONES
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("DEVOLUCIONES");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                // The column header has to line up with the row widths below it: a concept of 13
                // characters, apto of 3, no apto of 3, amount of 7 and the sign of 2, with single
                // spaces between them.
                BluetoothPrintDriver.printString("CONCEPTO      APTO  NO  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "  DIF");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                devolucionMovilBO = new DevolucionMovilBO(parent_activity);

                String diferenciaString;
                ConceptoMovil conceptoMovil;
                for (DevolucionMovil devolucionMovil : devoluciones) {
                    // DiferenciaFavor is truncated to an int before the switch. The value 1 prints
                    // "+", 2 prints "-", and every other value prints "=", which matches the
                    // legend printed at the end. For example, 1.9 becomes 1 and prints "+".
                    switch ((int) devolucionMovil.getDiferenciaFavor()) {
                        case 1:
                            diferenciaString = "+";
                            break;
                        case 2:
                            diferenciaString = "-";
                            break;
                        default:
                            diferenciaString = "=";
                            break;
                    }
                    String simbolo_clasificacion = devolucionMovilBO.getDescripcionClasificacion(devolucionMovil);
                    // Returns look up their concept by its server id. A null result would make
                    // getDescripcion throw, which aborts the rest of the printout.
                    conceptoMovil = conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto());
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(
                            StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(), 13, ' ', 2) + " " +
                                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getApto()), 3, ' ', 1) + " " +
                                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()), 3, ' ', 1) + " " +
                                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getMontoResultant()), 7, ' ', 1) +
                                    StringManage.getExactString(StringManage.getValidString(diferenciaString), 2, ' ', 1));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    // A second line under each return shows its classification description, cut to
                    // 25 characters.
                    BluetoothPrintDriver.printString(StringManage.getExactString(" > " + StringManage.getValidString(simbolo_clasificacion).toUpperCase(), 25, ' ', 2));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }

                //Encabezado CAMBIOS
                BluetoothPrintDriver.AddAlignMode((byte) 1);
                // LF adds a blank line before the exchanges section, which is the only place the
                // header gets one.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("CAMBIOS");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("CONCEPTO      CANT   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "   DIF");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                printSeparator1();
                for (DevolucionMovil cambioMovil : cambios) {
                    // Exchanges with no delivered concept, where the id is 0 or less, are left out
                    // of the printout.
                    if (cambioMovil.getIdConceptoEntregado() > 0) {
                        // The returned concept is looked up by its server id, but the delivered
                        // concept is looked up by its mobile id. The two lookups are not
                        // interchangeable.
                        ConceptoMovil conceptoDevuelto = conceptoMovilBO.findByServerConcepto(cambioMovil.getIdConcepto());
                        ConceptoMovil conceptoEntregado = conceptoMovilBO.findByMovilConcepto(cambioMovil.getIdConceptoEntregado());
                        switch ((int) cambioMovil.getDiferenciaFavor()) {
                            case 1:
                                diferenciaString = "+";
                                break;
                            case 2:
                                diferenciaString = "-";
                                break;
                            default:
                                diferenciaString = "=";
                                break;
                        }
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        // This row has no "no apto" column, so it matches the shorter CANT header.
                        // The second line that follows shows the delivered concept and the
                        // returned quantity.
                        BluetoothPrintDriver.printString(
                                StringManage.getExactString(StringManage.getValidString(conceptoDevuelto.getDescripcion()).toUpperCase(), 13, ' ', 2) + " " +
                                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getApto()), 3, ' ', 1) + " " +
                                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getMontoResultant()), 7, ' ', 1) +
                                        StringManage.getExactString(StringManage.getValidString(diferenciaString), 2, ' ', 1));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(
                                StringManage.getExactString("  > " + StringManage.getValidString(conceptoEntregado.getDescripcion()).toUpperCase(), 13, ' ', 2) + " " +
                                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getCantidadDevuelta()), 3, ' ', 1));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                }
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("+ : A Favor de Cliente\n- : En Contra de Cliente\n= : En compensacion/empate");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // The extra line feeds push the last printed line past the tear bar.
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            } else {
                Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    //endregion

    //region Printer Section

    //region Print CFDI

    /**
     * printCFDI Print a CFDI with ESCPOS command
     *
     * */
    public void printCFDI(ComprobanteFiscalMovilBO cfdiInfo)
    {
        ComprobanteFiscalMovil comprobanteFiscalMovil = cfdiInfo.getComprobanteFiscalMovil();

        if (comprobanteFiscalMovil == null) {
            Toast.makeText(this.parent_activity, "La informacion del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion sesion = (DatosSesion) this.parent_activity.getApplicationContext();

        sesion.getDispositivoEmpleado().getTerminal_pin();

        WSComprobanteFiscalDigital comprobanteFiscalDigital = cfdiInfo.transformComprobanteFiscalDigital();
        WSTimbreFiscalDigital timbreFiscalDigital = cfdiInfo.transformTimbreFiscalDigital();

        if (comprobanteFiscalDigital == null || timbreFiscalDigital ==null) {
            Toast.makeText(this.parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
            return ;
        }

        WSComprobanteFiscalDigital.Emisor emisor = comprobanteFiscalDigital.getEmisor();
        WSComprobanteFiscalDigital.Receptor receptor = comprobanteFiscalDigital.getReceptor();

        WSComprobanteFiscalDigital.Conceptos conceptos = comprobanteFiscalDigital.getConceptos();

        String str = "";

        initializePrinter();

        try
        {
            boolean result = BluetoothPrintDriver.OpenPrinter(sesion.getDeviceP25().getMac());

            if (result) {

                if (BluetoothPrintDriver.IsNoConnection())
                {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(this.parent_activity, "No se tuvo conexión con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }

                BluetoothPrintDriver.Begin();

                //region Printing Emitter details

                printSeparator1();

                    //region Company Name
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(emisor.getNombre()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Emitter Address
                    if (emisor.getDomicilioFiscal() != null)
                    {
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(emisor.getDomicilioFiscal().getCalle()) + "" + StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        //region Emitter Address (Line 2)
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("Col. " + StringManage.getValidString(emisor.getDomicilioFiscal().getColonia()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion

                        //region Emitter Address (Line 3)
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio()) + "" + StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion
                    }
                    //endregion

                    //region Emitter Rfc
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(emisor.getRfc()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Emitter Tax Regime
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "Regimen Fiscal");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    List<WSComprobanteFiscalDigital.Emisor.RegimenFiscal> listaRegimenfiscal = emisor.getRegimenFiscal();
                    for (WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimenfiscal : listaRegimenfiscal) {
                        BluetoothPrintDriver.AddAlignMode((byte) 1);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(regimenfiscal.getRegimen()));
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    //endregion

                    //region Expedition place
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "Lugar de Expedicion");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(comprobanteFiscalDigital.getLugarExpedicion()));
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Service ID
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "Id del pedido");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(String.valueOf(comprobanteFiscalMovil.getIdMovilPedido()));
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                //endregion

                //Emitter´s invoice details
                    //region Emitter certificate number
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "No. Certificado Emisor");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getNoCertificado());
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Emitter serial number
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "No. Serie");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getSerie());
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Folio number
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "No. Folio");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getFolio());
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region UUID
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "UUID: " + StringManage.getValidString(timbreFiscalDigital.getUUID()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                printSeparator2();
                //endregion

                //region Details of the service

                    //region Service
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.SetZoom((byte) (1 + 16));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "ID FACTURA: " + comprobanteFiscalMovil.getIdComprobanteFiscal());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    printSeparator2();

                    //region Timed
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "Fecha: " + timbreFiscalDigital.getFechaTimbrado());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Form of payment
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getFormaDePago());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Payment Method
                    BluetoothPrintDriver.AddAlignMode((byte) 1);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(comprobanteFiscalDigital.getMetodoDePago());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                //endregion

                //Receiver´s details
                    //region Customer Name
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(receptor.getNombre()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                    //region Customer Address
                    if (receptor.getDomicilio() != null) {

                        //region Customer Address (Line 0)
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(StringManage.getValidString(receptor.getDomicilio().getCalle()) + "" + StringManage.getValidString(receptor.getDomicilio().getNoExterior()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion

                        //region Customer Address (Line 1)
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();

                        str = "";

                        str += !StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("") ? "Col. " + StringManage.getValidString(receptor.getDomicilio().getColonia()) + ", " : "";
                        str += !StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals("") ? StringManage.getValidString(receptor.getDomicilio().getMunicipio()) + ", " : "";
                        str += !StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("") ? "" + StringManage.getValidString(receptor.getDomicilio().getEstado()) : "";

                        BluetoothPrintDriver.printString(str);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion

                        //region Customer Address (Line 2)
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();

                        str = !StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("") ? "" + StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()) : "";

                        BluetoothPrintDriver.printString(str);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //endregion
                    }
                    //endregion

                    //region Customer Rfc
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + StringManage.getValidString(receptor.getRfc()));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                printSeparator2();

                printSeparator1();
                //endregion

                //region Products

                    //region Labels
                    BluetoothPrintDriver.AddAlignMode((byte) 0);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("" + "  CANT ARTICULO         IMPORTE");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //endregion

                printSeparator1();

                    //region List of products
                    List<WSComprobanteFiscalDigital.Conceptos.Concepto> lista_conceptos = conceptos.getConcepto();

                    String cantidad_prod = "";
                    for (WSComprobanteFiscalDigital.Conceptos.Concepto concepto : lista_conceptos)
                    {
                        str = StringManage.getValidString(concepto.getDescripcion()) +  " " + StringManage.getValidString(concepto.getNoIdentificacion());
                        str = StringManage.getExactString( str, 16, ' ', 2);

                        cantidad_prod =  String.valueOf(concepto.getCantidad());
                        str +=  " " + String.valueOf(concepto.getImporte());

                        // Left-pad the quantity to 6 characters
                        for (int count_pad = StringManage.getValidString(cantidad_prod).length(); count_pad < 6 ; count_pad++) {
                            cantidad_prod = " " +cantidad_prod;
                        }

                        str = cantidad_prod + " " + str;
                        BluetoothPrintDriver.AddAlignMode((byte) 0);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(str);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    //endregion

                printSeparator1();

                //endregion

                //region Subtotal

                BluetoothPrintDriver.AddAlignMode((byte) 2);
                BluetoothPrintDriver.excute();
                str = "SUBTOTAL: " + " " + comprobanteFiscalDigital.getSubTotal();
                BluetoothPrintDriver.printString(str);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                //endregion

                //region Taxes

                    //region Transferred taxes
                    WSComprobanteFiscalDigital.Impuestos.Traslados traslados;
                    List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> listTraslados = new ArrayList<>();
                        try {
                            traslados = comprobanteFiscalDigital.getImpuestos().getTraslados();
                            listTraslados = traslados.getTraslado();

                            for (WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado : listTraslados)
                            {
                                str =  traslado.getImpuesto() + " " + traslado.getTasa() +"%: " + " " + traslado.getImporte();
                                BluetoothPrintDriver.AddAlignMode((byte) 2);
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.printString(str);
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                            }

                        } catch (Exception ex) {
                            Log.d(this.getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: "+ex.toString());
                        }
                    //endregion

                    //region Withholdings
                    WSComprobanteFiscalDigital.Impuestos.Retenciones re;
                    List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> relist = new ArrayList<>();
                        try {
                            re = comprobanteFiscalDigital.getImpuestos().getRetenciones();
                            relist = re.getRetencion();

                        for (WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion : relist) {
                                str =  retencion.getImpuesto() + ": " + " " + retencion.getImporte();
                                BluetoothPrintDriver.AddAlignMode((byte) 2);
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.printString(str);
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                            }
                        }catch (Exception ex){
                            Log.d(this.getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: "+ex.toString());
                        }
                    //endregion

                    //Total
                    BluetoothPrintDriver.AddAlignMode((byte) 2);
                    BluetoothPrintDriver.SetZoom((byte) (1 + 16));
                    BluetoothPrintDriver.excute();
                    str = "TOTAL: " + " " + comprobanteFiscalDigital.getTotal();
                    BluetoothPrintDriver.printString(str);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                //endregion

                //region Digital Seal

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.SetZoom((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("--- SELLO DIGITAL CFDI---");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getValidString(timbreFiscalDigital.getSelloCFD()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                // endregion

                //region Digital Stamp
                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(">>>> Timbre Fiscal Digital <<<<");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("" + StringManage.getValidString(timbreFiscalDigital.getNoCertificadoSAT()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("--- CADENA ORIGINAL SAT---");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getValidString(timbreFiscalDigital.getTimbreFiscalDigitalCadenaOriginal()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("--- SELLO DIGITAL SAT---");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString(StringManage.getValidString(timbreFiscalDigital.getSelloSAT()));
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
                //endregion

                //region CBB QR Code

                BluetoothPrintDriver.AddAlignMode((byte) 0);
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.printString("ESTE DOCUMENTO ES UNA REPRESENTACION IMPRESA DE UN CFDI");
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

                Bitmap qr_cbb = null;
                try {

                        QRGenerator ticketQR = new QRGenerator(emisor.getRfc(),
                            receptor.getRfc(),
                            comprobanteFiscalDigital.getTotal(),
                            timbreFiscalDigital.getUUID());

                    qr_cbb = ticketQR.generateQR(128);

                }catch (Exception ex){
                    Log.d(this.getClass().getSimpleName(), "No se pudo añadir el codigo CBB al comprobante.");
                    ex.printStackTrace();
                }

                if (qr_cbb != null)
                {
                    byte[] bitmapdata1 = {};
                    BluetoothPrintDriver.ImportData(bitmapdata1, 0x0d);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    byte[] bitmapdata = getReadBitMapBytes(qr_cbb);
                    BluetoothPrintDriver.ImportData(bitmapdata, bitmapdata.length);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    byte[] bitmapdata2 = {};
                    BluetoothPrintDriver.ImportData(bitmapdata2, 0x04);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                }
                //endregion

                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();

            }else {
                Toast.makeText(this.parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            }
        }catch(Exception ex) {
            Toast.makeText(this.parent_activity, "La impresora no está encendida, no se pudo conectar o no está configurada!!", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    //endregion

    //region QRCode Image Functions

    public void creaQRImagen(Bitmap qr) {
        File picFile = new File(Environment.getExternalStorageDirectory(),
                "qr.jpg");

        if (picFile.exists()) {
            picFile.delete();
        }

        try {

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(qr, 370, 370, true);

            FileOutputStream pictureFile = new FileOutputStream(picFile.getPath());

            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, pictureFile);
            pictureFile.flush();
            pictureFile.close();

        } catch (IOException e) {
            Log.e("PictureCBB", "Exception in Image", e);

        }
    }

    private byte[] printImage() {

        Log.d("imprimiendo", "imagen");

        PrintPic pg = new PrintPic();

        pg.initCanvas(800);
        pg.initPaint();

        pg.drawImage(0, 0, "/mnt/sdcard/qr.jpg");

        byte[] temp = null;
        temp = pg.printDraw();

        return temp;
    }

    //endregion

    //region Time functions

    private Date getFechaInicio(int hora_inicio){
        Date fecha = new Date();

        try {
            Calendar cal = Calendar.getInstance();

            //Hora actual
            int hora = cal.get(Calendar.HOUR_OF_DAY);

            //Default Time
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            if (hora_inicio > 0)
                cal.set(Calendar.HOUR_OF_DAY, hora_inicio);

            if (hora < hora_inicio)
                cal.add(Calendar.DAY_OF_YEAR, -1);

            fecha.setTime(cal.getTimeInMillis());
            Log.d(":::::::::::::", "Fecha de inicio "+ DateManage.dateTimeToHumanReadableString(fecha));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fecha;
    }

    //endregion


	/**
	 * Determina la fecha limite para consultar el total de dia
	 * 
	 * @return date (fecha de corte)
	 */
	private Date getFechaHasta(int hourForDay) {
		Date date = new Date();
		try {
			Calendar calendar = Calendar.getInstance();
			int cHour = calendar.get(Calendar.HOUR_OF_DAY);
			
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			
			if (hourForDay>0) {
				calendar.set(Calendar.HOUR_OF_DAY, hourForDay -1);
				if (cHour>=hourForDay) {
					// Si ya pasa de la hora de corte solo enviar el siguiente día
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				}
			}

			date.setTime(calendar.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	private void initializePrinter()
	{
		// Closing first means every call starts from a new connection state before the printer is
		// woken.
		BluetoothPrintDriver.close();
		BluetoothPrintDriver.WakeUpPritner();
	}						

	/**
	 * Imprime una línea separadora
	 */
	private void printSeparator1() {
		int align_center = 1;
		int inverse_mode = 48;
		int zoom_level = 0;
		BluetoothPrintDriver.AddAlignMode((byte) align_center);
		BluetoothPrintDriver.AddInverse((byte) inverse_mode);
		BluetoothPrintDriver.SetZoom((byte) zoom_level);
		BluetoothPrintDriver.excute();
		BluetoothPrintDriver.printString("-------------------------------------------------------");			
		BluetoothPrintDriver.excute();	
		BluetoothPrintDriver.ClearData();
	}
	

private void printSeparator2() {
		int align_center = 1;
		int inverse_mode = 48;
		int zoom_level = 0;
		BluetoothPrintDriver.AddAlignMode((byte) align_center);
		BluetoothPrintDriver.AddInverse((byte) inverse_mode);
		BluetoothPrintDriver.SetZoom((byte) zoom_level);
		BluetoothPrintDriver.excute();
		BluetoothPrintDriver.printString(":::::::::::::::::::::::::::::::::::::::::::::::::::::");			
		BluetoothPrintDriver.excute();	
		BluetoothPrintDriver.ClearData();
	}					

	private void printLineaFirma() {
		int align_center = 1;
		int inverse_mode = 48;
		int zoom_level = 0;
		BluetoothPrintDriver.AddAlignMode((byte) align_center);
		BluetoothPrintDriver.AddInverse((byte) inverse_mode);
		BluetoothPrintDriver.SetZoom((byte) zoom_level);
		BluetoothPrintDriver.excute();
		BluetoothPrintDriver.printString("______________________________");			
		BluetoothPrintDriver.excute();	
		BluetoothPrintDriver.ClearData();
	}

   /**
     * 将bitmap转换成打印机可以使用的字节流
    */
    public static byte[] getReadBitMapBytes(Bitmap bitmap) {
        int bufferSize;
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        System.out.println("width=" + mWidth + ", height=" + mHeight);
        // Each output byte holds a vertical strip of 8 pixel rows for one column, so a height of
        // 20 needs (20-1)/8+1 = 3 bands and a width of 384 needs 384*3 = 1152 bytes.
        ByteBuffer imageBuffer = ByteBuffer.allocate(bufferSize = mWidth * ((mHeight - 1) / 8 + 1));
        int[] pixels = new int[mWidth * mHeight];
        int pixel = 0;
        bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        for (int j = 0; j < mHeight; ++j) {
            for (int i = 0; i < mWidth; ++i) {
                int grey = pixels[mWidth * j + i];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                // Only pure white pixels stay blank; any other color, even very light, sets a dot.
                if (!(red == 255 && green == 255 && blue == 255)) {
                    int n8=j/8;
                    // The top row of each 8-row band goes in the high bit: row j=10 is band 1, bit
                    // 7-2, so the mask is 0x20.
                    int temp= (byte) (1 << (7-(byte)(j-n8*8)));
                    int pos=n8*mWidth+i;
                    imageBuffer.put(pos,(byte) (imageBuffer.get(pos) | temp));
                }
            }
        }
        int k = 0;
        int packageMaxSize = 322;
        byte[] inBuffer_L = new byte[packageMaxSize];
        ByteArrayOutputStream baos_L = new ByteArrayOutputStream();
        // The buffer is cut into blocks of 322 bytes; a final block shorter than that is never
        // written, so trailing image data is dropped unless the buffer size is a multiple of 322.
        for (int i = 0; i < imageBuffer.array().length; i++) {
            inBuffer_L[k++] = imageBuffer.array()[i];
            if (k == packageMaxSize) {
                // At most 40 blocks are emitted; anything after them is read but discarded.
                if (pixel < 40) {
                    pixel++;
                    // Each block is wrapped as 5 header bytes, 322 data bytes and a closing CR LF,
                    // which gives 329 bytes, so the data ends at index 326 and the CR LF sits at
                    // 327 and 328.
                    byte[] data = new byte[7 + packageMaxSize];
                    data[0] = 27;
                    data[1] = 42;
                    data[2] = 1;
                    data[3] = ((byte) 66);
                    data[4] = 1;
                    System.arraycopy(inBuffer_L, 0, data, 5, packageMaxSize);
                    data[327] = 13;
                    data[328] = 10;
                    baos_L.write(data, 0, data.length);
                    try {
                        baos_L.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                k = 0;
  
           }
        }
        byte[] src = baos_L.toByteArray();
        return src;
    }	

	/**
	 * A null argument gives an empty string. The interior number appears only when it is not
	 * empty, preceded by " int. ". The postal code is always added, so an empty code still prints
	 * "C.P. ".
	 */
	public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {
		StringBuffer retorno = new StringBuffer();
		if(ubicacionDto != null) {
			// CALLE
			retorno.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
			retorno.append(" ");

			// NO. EXTERIOR
			retorno.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
			retorno.append(" ");

			// NO. INTERIOR
			if(StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
				retorno.append(" int. " + StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
				retorno.append(" ");
			}

			// COLONIA
			retorno.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
			retorno.append(" ");

			// MUNICIPIO
			retorno.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
			retorno.append(" ");

			// ESTADO
			retorno.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
			retorno.append(" ");

			// CODIGO POSTAL
			retorno.append("C.P. " + StringManage.getValidString(ubicacionDto.getCodigoPostal()));
		}
		return retorno.toString();
	}

	public Device getDeviceP25() {
		return deviceP25;
	}


	public void setDeviceP25(Device deviceP25) {
		this.deviceP25 = deviceP25;
	}


	public Context getParent_activity() {
		return parent_activity;
	}


	public void setParent_activity(Context parent_activity) {
		this.parent_activity = parent_activity;
	}


	public boolean isCopyReceipt() {
		return copyReceipt;
	}

	public void setCopyReceipt(boolean copyReceipt) {
		this.copyReceipt = copyReceipt;
	}

	public boolean isCancelacion() {
		return isCancelacion;
	}

	public void setCancelacion(boolean isCancelacion) {
		this.isCancelacion = isCancelacion;
	}

	public ClienteMovilBO getClienteMovilBO() {
		return clienteMovilBO;
	}

	public void setClienteMovilBO(ClienteMovilBO clienteMovilBO) {
		this.clienteMovilBO = clienteMovilBO;
	}

	public boolean isNoAgruparPorMarcas() {
		return noAgruparPorMarcas;
	}

	public void setNoAgruparPorMarcas(boolean noAgruparPorMarcas) {
		this.noAgruparPorMarcas = noAgruparPorMarcas;
	}
}
