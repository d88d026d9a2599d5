/*
 * Builds sales receipts line by line and sends them to a Bluetooth receipt printer through the
 * static BluetoothPrintDriver API. It also has a static self test that prints four sample lines in
 * different fonts and sizes. Both paths close any earlier printer link, wake the printer and open
 * it by the MAC of the session's P25 device. They then send blocks that each set alignment or
 * style, queue text, call excute and ClearData before the next block. printComprobanteVenta
 * gathers order, client, seller, permission, lot and delivery data from business objects and DAOs,
 * then prints the header, order data, payment method, item rows through agregarDetallePedido or
 * agregarDetallePedidoParcial, totals, comments and a signature footer. State set through the
 * setters steers the receipt, and noAgruparPorMarcas is written by the main method and read by
 * both item helpers.
 */
package com.alrerix.fensmovil.util.test;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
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
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An instance needs parent_activity set, to a context whose application is a DatosSesion, before
 * printComprobanteVenta runs; the other setters tune the receipt and can stay at their false
 * defaults, while printTest is static and needs no instance.
 */
public class RongtaPrinterTest {

    public static String TAG = "RongtaPrinterTest";

    /**
     * Values handed to AddBold; receipt blocks pass FONT_NORMAL before their text.
     */
    private static final byte FONT_NORMAL = 0x00;
    private static final byte FONT_BOLD = 0x01;

    /**
     * Font selectors handed to SetCharacterFont; printTest steps through all four so each can be
     * compared on paper.
     */
    private static final byte FONT_DEFAULT = 0x30;
    private static final byte FONT_ANOTHER = 0x31;
    private static final byte FONT_ANOTHER_1 = 0x32;
    private static final byte FONT_ANOTHER_2 = 0x33;

    /**
     * Alignment codes handed to AddAlignMode before each block's text is queued.
     */
    private static final byte ALIGN_LEFT = 0x00;
    private static final byte ALIGN_CENTER = 0x01;
    private static final byte ALIGN_RIGHT = 0x02;

    /**
     * Zoom values handed to SetZoom; printTest prints one sample at the default size, one at
     * FONT_SIZE_DOUBLE and one at FONT_SIZE_TRIPLE.
     */
    private static final byte FONT_SIZE_DEFAULT = 0x00;
    private static final byte FONT_SIZE_DOUBLE = 0x11;
    private static final byte FONT_SIZE_TRIPLE = 0x22;

    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;

    public static BluetoothAdapter myBluetoothAdapter;
    public String SelectedBDAddress;

    /**
     * Rebuilt from the order's client id on every printComprobanteVenta call, so a value set
     * through the setter lasts only until the next receipt.
     */
    private ClienteMovilBO clienteMovilBO;

    private Device deviceP25 = null;
    /**
     * Context used for toasts, string resources and every business object and DAO built during
     * printing; its application context is cast to DatosSesion.
     */
    private Context parent_activity = null;

    /**
     * Chooses the banner text under the header: true prints COPIA CLIENTE, false prints ORIGINAL.
     */
    private boolean copyReceipt = false;
    /**
     * When true, the receipt title is the cancellation title whatever the order status is.
     */
    private boolean isCancelacion = false;

    /**
     * Shared between printComprobanteVenta, which may overwrite it from permissions, and the item
     * helpers, which append the brand to each item name when it is true.
     */
    private boolean noAgruparPorMarcas = false;

    /**
     * Writing captured characters to bluetooth printer
     */
    public static void printTest(Context context){
        // Casts the application context to DatosSesion; the null branch builds a session by
        // loading stored preferences through DatosSesionBO.
        DatosSesion aplicacion = (DatosSesion)context.getApplicationContext();
        if( aplicacion == null ) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(context.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            aplicacion = datosSesionBO.getAppSesion();
        }
        // The printer is addressed by the MAC of the session's P25 device, the same source the
        // receipt method uses.
        Log.d("RongtaPrinterTest", "printTest: "+aplicacion.getDeviceP25().getMac());
        Log.d(TAG, "printTest: 1");
        BluetoothPrintDriver.close();
        // The earlier link is closed just above, so the wake-up and OpenPrinter below start from a
        // new connection rather than reusing a stale one.
        BluetoothPrintDriver.WakeUpPritner();

        // If the open fails, or succeeds but IsNoConnection reports no link, the test returns
        // without printing anything and without telling the user.
        final boolean rst = BluetoothPrintDriver.OpenPrinter(aplicacion.getDeviceP25().getMac());
        if (rst) {
            Log.d(TAG, "printTest: 2");
            if(BluetoothPrintDriver.IsNoConnection()){
                Log.d(TAG, "printTest: 3");
                return;
            }
            Log.d(TAG, "printTest: 4");
            /** Init printer **/
            BluetoothPrintDriver.Begin();
            // Each sample sets zoom and font, queues its text, sends it with excute and clears the
            // buffer so the next sample starts empty: sample 1 uses the default size and font, 2
            // the default size with FONT_ANOTHER, 3 FONT_SIZE_DOUBLE with FONT_ANOTHER_1, and 4
            // FONT_SIZE_TRIPLE with FONT_ANOTHER_2.
            BluetoothPrintDriver.SetZoom( FONT_SIZE_DEFAULT);
            BluetoothPrintDriver.SetCharacterFont( FONT_DEFAULT);

            Log.d(TAG, "printTest: 5");

            /** Test **/
            BluetoothPrintDriver.printString("Prueba 1 Ok!!");

            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            BluetoothPrintDriver.SetZoom( FONT_SIZE_DEFAULT);
            BluetoothPrintDriver.SetCharacterFont( FONT_ANOTHER);

            Log.d(TAG, "printTest: 5");

            /** Test **/
            BluetoothPrintDriver.printString("Prueba 2 Ok!!");

            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            BluetoothPrintDriver.SetZoom( FONT_SIZE_DOUBLE);
            BluetoothPrintDriver.SetCharacterFont( FONT_ANOTHER_1);

            Log.d(TAG, "printTest: 5");

            /** Test **/
            BluetoothPrintDriver.printString("Prueba 3 Ok!!");

            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            BluetoothPrintDriver.SetZoom( FONT_SIZE_TRIPLE);
            BluetoothPrintDriver.SetCharacterFont( FONT_ANOTHER_2);

            Log.d(TAG, "printTest: 5");

            /** Test **/
            BluetoothPrintDriver.printString("Prueba 4 Ok!!");

            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
            /** Test End **/

            // Page end
            BluetoothPrintDriver.LF();
            // Two line feeds follow the last sample and are sent by their own excute, so the final
            // sample is not the last thing on the paper.
            BluetoothPrintDriver.LF();
            /** printing execution **/
            BluetoothPrintDriver.excute();
            Log.d(TAG, "printTest: 6");
            /** clears buffer area after printing **/
            BluetoothPrintDriver.ClearData();
        }
    }

    /**
     * Prints one full receipt for the order held by pedidoMovilBO. When cobranzaInicialDto is not
     * null it is the payment shown in the payment method section; otherwise the credit flag or the
     * sale's first payment decides it. Shows a toast and prints nothing when the order DTO is
     * missing or the printer cannot be opened or reports no connection.
     */
    public void printComprobanteVenta( PedidoMovilBO pedidoMovilBO,  CobranzaAbonoMovil cobranzaInicialDto ){


            // Checked before anything touches the printer; parent_activity must already be set
            // because the toast and the cast below both use it.
            PedidoMovil pedidoMovilDto = pedidoMovilBO.getPedidoMovil();
            if( pedidoMovilDto == null ){
                Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The session object supplies the terminal pin, company data, the employee id and the
            // P25 device whose MAC is opened below.
            DatosSesion aplicacion = (DatosSesion)parent_activity.getApplicationContext();
            String terminal_pin = aplicacion.getDispositivoEmpleado().getTerminal_pin();
            WsItemSucursal datosFacturacion = aplicacion.getDatosEmpresa();

            // Permissions read once here later decide brand grouping, the zone line and the
            // internal folio line.
            PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO( parent_activity );
            PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

            /**
             * Writing captured characters to bluetooth printer
             */
            BluetoothPrintDriver.close();
            // The close call just above comes before the wake-up, so each receipt opens a fresh
            // link to the session device's MAC.
            BluetoothPrintDriver.WakeUpPritner();
            // A false rst skips the whole receipt and goes to the else branch at the end, which
            // only shows a toast.
            final boolean rst = BluetoothPrintDriver.OpenPrinter(aplicacion.getDeviceP25().getMac());
            if (rst) {
                // An open that succeeds but leaves no connection is reported to the user and ends
                // the method before any text is queued.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Log.d(TAG, "printTest: 3");
                    Toast.makeText(parent_activity, "No se tuvo conexi\u00f3n con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
                    return;
                }

                    // Begin starts the job; every later block follows the pattern of setting
                    // style, queuing text, excute, then ClearData, so the settings and text of one
                    // block are not sent again with the next.
                    BluetoothPrintDriver.Begin();
                    this.printSeparator1();
                    this.printSeparator2();
                    // The company legal name and the trade name each print only when their flag in
                    // the company data equals 1, centred and upper-cased.
                    if( aplicacion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                        BluetoothPrintDriver.printString("" + datosFacturacion.getRazonSocial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    if( aplicacion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                        BluetoothPrintDriver.printString("" + datosFacturacion.getNombreComercial().toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }


                    this.printSeparator2();
                    BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                    // getDireccionCompuesta returns an empty string for a null fiscal location, so
                    // the line then prints blank; upper-casing the whole address here also turns
                    // its lowercase int. marker into INT.
                    BluetoothPrintDriver.printString("" + this.getDireccionCompuesta(datosFacturacion.getUbicacionFiscal()).toUpperCase());
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    // The title is chosen in a fixed order: a cancellation wins over any status,
                    // then status 1 gives PEDIDO, then status 5 or 6 gives the consignment title,
                    // and any other status keeps the sale title. Example: isCancelacion true with
                    // status 5 still prints the cancellation title.
                    String tituloComprobante = "Comprobante VENTA".toUpperCase();

                    if (this.isCancelacion()) {
                        tituloComprobante = "Comprobante CANCELACION".toUpperCase();
                    }
                    else if (pedidoMovilDto.getIdEstatusPedido() == 1) {
                        tituloComprobante = "PEDIDO";
                    }
                    else if (pedidoMovilDto.getIdEstatusPedido() == 5 || pedidoMovilDto.getIdEstatusPedido() == 6) {
                        tituloComprobante = "Comprobante CONSIGNACION".toUpperCase();
                    }

                    BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                    BluetoothPrintDriver.printString("" + tituloComprobante);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();


                    printSeparator1();

                    //Cliente
                    this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

                    // The client business object built just above replaces any set through
                    // setClienteMovilBO, so the printed client always comes from the order's
                    // client id; the administration flag read here picks which client name is
                    // shown.
                    AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
                    int permisoImpresionDatos = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::------:::::", "Permiso impresion "+permisoImpresionDatos);

                    // Stays as the printed name in either branch when the client record is
                    // missing.
                    String tituloNombreCliente = "CLIENTE GENERICO";

                    // Flag 1 prints the client's legal name; any other value joins first name and
                    // both surnames with single spaces, each part passed through
                    // StringManage.getValidString first.
                    if (permisoImpresionDatos == 1) {

                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        //Obtenemos Razon Social:
                        if (this.clienteMovilBO.getClienteMovil() != null) {
                            tituloNombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
                        }
                    }
                    else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        if (this.clienteMovilBO.getClienteMovil() != null) {
                            tituloNombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                        }
                    }

                    // Left alignment is sent by its own excute before the client text is queued,
                    // then the text goes in a second send.
                    BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString("CLIENTE: " + tituloNombreCliente.toUpperCase());
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();


                    // The client's trade name prints on its own line under the client name only
                    // when a client record was found.
                    if( this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null ) {
                        //Linea 2 - Nombre Comercial del Cliente
                        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                        BluetoothPrintDriver.printString("" + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()).toUpperCase());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    //Direccion:
                    PermisoAplicacionMovilBO permisoAplicacionMovilBO2 = new PermisoAplicacionMovilBO( parent_activity ) ;
                    // A second permission read supplies the client address flag; the address
                    // prints only when that flag is 1 and the client exists, with a line feed
                    // before and after.
                    PermisoAplicacionMovil permisoAplicacion = permisoAplicacionMovilBO2.getPermisosAplicacion();

                    int permisoDireccionPedido = permisoAplicacion.getDireccionClientePedido();
                    if (permisoDireccionPedido == 1 && clienteMovilBO.getClienteMovil() != null) {
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                        BluetoothPrintDriver.printString("" + "Direccion cliente: " + StringManage.getValidString(clienteMovilBO.getDireccionCompuesta()));
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    //Terminal

                    if( !StringManage.getValidString(terminal_pin).trim().equals("") ) {
                        // The terminal line appears only when the session's terminal pin is
                        // non-blank after trimming.
                        BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString("" + "Terminal [".toUpperCase() + terminal_pin + "]");
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    //Copia cliente u original
                    BluetoothPrintDriver.LF();
                    // Inverse mode is requested for the copy or original banner, whose text
                    // depends only on copyReceipt.
                    BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                    BluetoothPrintDriver.AddInverse((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(( this.isCopyReceipt() ? "COPIA CLIENTE" : "ORIGINAL" ) );
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();


                    // The seller comes from the session's employee id; if the record or any of the
                    // three name parts is null the seller name is left empty rather than printed
                    // partly.
                    EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO( parent_activity , aplicacion.getIdEmpleado() );
                    EmpleadoMovil empleadoMovilDto = empleadoMovilBO.getEmpleadoMovil();


                    String vendedor = (
                            ( empleadoMovilDto == null || empleadoMovilDto.getNombre() == null || empleadoMovilDto.getApellidoPaterno() == null || empleadoMovilDto.getApellidoMaterno() == null )  ?
                                    "" :
                                    empleadoMovilDto.getNombre() + " " + empleadoMovilDto.getApellidoPaterno() + " " + empleadoMovilDto.getApellidoMaterno()
                    );
                    //Agregar Vendedor
                    BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                    // The seller block passes 0x30 to AddInverse, the same value the separator
                    // helpers send, before its text is queued.
                    BluetoothPrintDriver.AddInverse((byte) 0x30);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString( ("VENDEDOR: ".toUpperCase() + vendedor.toUpperCase()) );
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();



                    BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                    // The order date falls back to the current time when the order has none; the
                    // print date in the next block is always the current time.
                    BluetoothPrintDriver.printString(( "Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString( pedidoMovilDto.getFechaPedido() != null ? pedidoMovilDto.getFechaPedido() : new Date() ) + "" ));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                    BluetoothPrintDriver.printString(( "Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString( new Date() ) ));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();


                    // The lot line appears only when the order carries a non-blank lot number
                    // after trimming.
                    String numeroLote = StringManage.getValidString( pedidoMovilDto.getNumeroLote() );
                    if( numeroLote.trim().equals("") == false ){
                        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                        BluetoothPrintDriver.printString(( "LOTE: " + numeroLote ));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                    // The mobile folio always prints; the server folio just below prints only when
                    // the order has a non-empty one.
                    BluetoothPrintDriver.printString(( "Folio Movil: ".toUpperCase() + pedidoMovilDto.getFolioPedidoMovil() ));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();


                    if( !StringManage.getValidString(pedidoMovilDto.getFolioPedido()).equals("") ) {
                        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                        BluetoothPrintDriver.printString(("Folio Servidor: ".toUpperCase() + pedidoMovilDto.getFolioPedido()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }



                    // Brand grouping is decided here: TkMovilPorMarca equal to 1 sets
                    // noAgruparPorMarcas, which turns off the per-brand sections and makes each
                    // item name carry its brand in brackets. When the permissions object is null
                    // the field keeps its value from the setter or from an earlier receipt.
                    if (permisoAplicacionMovil != null) {
                        this.noAgruparPorMarcas = permisoAplicacionMovil.getTkMovilPorMarca() == 1;

                        if( permisoAplicacionMovil.getTkMovilMostrarZona() == 1 ) {
                            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                            // An empty region name prints as 1.
                            BluetoothPrintDriver.printString(("Ruta/Zona: " + ( StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0 ? StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()) : "1"  )  ));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                        }

                        if( permisoAplicacionMovil.getTkMovilMostrarFolio() == 1 ) {
                            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                            // A missing generated internal folio prints as a dash.
                            BluetoothPrintDriver.printString(("Folio Interno: " + ( StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"  )  ));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();

                        }
                    }

                    //Metodo de Pago
                    if( pedidoMovilDto.getIdEstatusPedido() != 5 && pedidoMovilDto.getIdEstatusPedido() != 6 ){
                        // The payment method section is skipped for statuses 5 and 6, the same
                        // statuses that get the consignment title.
                        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                        BluetoothPrintDriver.printString(("Metodo Pago: ".toUpperCase()));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        // The sale's payments are always fetched, but they are only consulted when
                        // no starting payment was passed in.
                        List<CobranzaAbonoMovil> abonos = pedidoMovilBO.getAbonosByVenta();
                        int idCobranzaMetodoPago = 0;
                        CobranzaAbonoMovil cobranzaAbonoMovilDto = cobranzaInicialDto;

                        // The passed payment wins; without it a credit sale, or a sale with no
                        // payments, forces method 4, and otherwise the first payment in the list
                        // is used. Example: no passed payment, ventaCredito 0 and two payments
                        // gives the method of the first one.
                        if( cobranzaAbonoMovilDto == null ) {
                            if( pedidoMovilDto.getVentaCredito() == 1 || abonos.size() <= 0 ){
                                idCobranzaMetodoPago = 4; //Pedido a credito o sin pagos
                            }
                            else {
                                cobranzaAbonoMovilDto = abonos.get(0);
                            }
                        }

                        // A value still at 0 means no credit was forced; the chosen payment's
                        // method id is used, and with no payment the id stays 0 and falls to the
                        // NO IDENTIFICADO branch.
                        if( idCobranzaMetodoPago <= 0 ) { //Si no se ha descubierto el metodo
                            if (cobranzaAbonoMovilDto != null) {
                                idCobranzaMetodoPago = cobranzaAbonoMovilDto.getIdCobranzaMetodoPago();
                            } else {
                                idCobranzaMetodoPago = 0;
                            }
                        }

                        // Cases 2, 3 and 4 print the matching VentaBO labels; 3 also prints the
                        // payment's operation identifier, 4 the order's tentative payment date,
                        // and every other id prints NO IDENTIFICADO.
                        switch( idCobranzaMetodoPago ){
                            case 2 : //Efectivo:
                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                BluetoothPrintDriver.printString(( VentaBO.METODO_PAGO_EFECTIVO_STR ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                                break;
                            case 3 : //Documento
                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                BluetoothPrintDriver.printString(( VentaBO.METODO_PAGO_DOCUMENTO_STR ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();

                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                BluetoothPrintDriver.printString(( "No./Identificador Doc.:" ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();



                                // Reads the operation identifier from the payment chosen above,
                                // falling back to an empty line when there is none.
                                String identificadorDocumento = cobranzaAbonoMovilDto != null ? cobranzaAbonoMovilDto.getIdentificadorOperacion() : "";

                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                BluetoothPrintDriver.printString(( identificadorDocumento ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                                break;
                            case 4 : //Credito:

                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                BluetoothPrintDriver.printString(( VentaBO.METODO_PAGO_CREDITO_STR ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();

                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                BluetoothPrintDriver.printString(( "Fecha compromiso pago:" ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();

                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                BluetoothPrintDriver.printString(( DateManage.dateToHumanReadableString( pedidoMovilDto.getFechaTentativaPago() ) ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                                break;
                            default:
                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                BluetoothPrintDriver.printString(( "NO IDENTIFICADO" ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();
                                break;
                        }

                    }

                    // Items, taxes and the brand list come from the business object; the brand
                    // list drives the grouped layout below.
                    List<PedidoProductoMovil> detallesPedido = pedidoMovilBO.getDetallesByVenta();
                    List<PedidoImpuestoMovil> impuestos = pedidoMovilBO.getImpuestosByVenta();
                    List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

                    // The balance owed is total minus amount paid, for example 500.00 total and
                    // 200.00 paid gives 300.00; it is printed later, and only outside statuses 5
                    // and 6.
                    double adeudo = pedidoMovilDto.getTotal() - pedidoMovilDto.getSaldoPagado();




                    //---

                    this.printSeparator1();
                    BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                    // Column heading for the item block, framed above and below by dashed
                    // separators.
                    BluetoothPrintDriver.printString("   ARTICULO                                            IMPORTE");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    this.printSeparator1();

                    //--
                    if( pedidoMovilDto.getIdEstatusPedido() != 4 && pedidoMovilDto.getIdEstatusPedido() != 6 ){

                        // Statuses other than 4 and 6 print every item once. With brands present
                        // and grouping on, each brand gets a header and then only items whose
                        // catalogue concept matches that brand, ignoring case and the brand's
                        // surrounding spaces; an item whose concept is not found, or whose brand
                        // is not in the list, does not print in this layout.
                        if ( listaMarcas.size() > 0 && noAgruparPorMarcas == false ) {
                            for( String nombreMarca : listaMarcas ){
                                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                // A blank brand name prints as [Sin marca]; otherwise the brand is
                                // upper-cased between brackets, and the line is built from
                                // getExactString pieces of widths 7, 14 and 9.
                                BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( "\n" , 7, ' ' , 1 ) + StringManage.getExactString( StringManage.getValidString(nombreMarca).trim().length() > 0 ?  "[ " + nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ' , 2 ) + " " + StringManage.getExactString( "" , 9, ' ' , 1 ) ));
                                BluetoothPrintDriver.excute();
                                BluetoothPrintDriver.ClearData();

                                for (PedidoProductoMovil detallePedidoProductoDto: detallesPedido) {
                                    // The catalogue lookup runs once per item for every brand, so
                                    // 3 brands and 10 items make 30 lookups.
                                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO( parent_activity );
                                    ConceptoMovil conceptoMovilDto = conceptoMovilBO.findByServerConcepto( detallePedidoProductoDto.getIdServerConcepto() );

                                    if (conceptoMovilDto != null && StringManage.getValidString(conceptoMovilDto.getMarca()).equalsIgnoreCase(StringManage.getValidString(nombreMarca).trim()) ) {
                                        //--
                                        this.agregarDetallePedido(detallePedidoProductoDto);
                                    }
                                }
                            }
                        }
                        else {
                            // Without brands, or with grouping off, items print in the order the
                            // business object returns them, and agregarDetallePedido puts the
                            // brand into the name only when noAgruparPorMarcas is true.
                            for (PedidoProductoMovil detallePedidoProductoDto: detallesPedido) {
                                this.agregarDetallePedido(detallePedidoProductoDto);
                            }
                        }
                    }
                    else{

                        //ENTREGADO
                        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                        // Statuses 4 and 6 split the items into a delivered section and a pending
                        // section, each under its own heading.
                        BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( "\n" , 7, ' ' , 1 ) + StringManage.getExactString( "ENTREGADO" , 14, ' ' , 2 ) + " " + StringManage.getExactString( "" , 9, ' ' , 1 ) ));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        if ( listaMarcas.size() > 0 && noAgruparPorMarcas == false) {

                            for( String nombreMarca : listaMarcas ){
                                for (PedidoProductoMovil detallePedidoProductoDto: detallesPedido) {
                                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO( parent_activity );
                                    ConceptoMovil conceptoMovilDto = conceptoMovilBO.findByServerConcepto( detallePedidoProductoDto.getIdServerConcepto() );

                                    // Delivered rows are items with a delivered quantity above 0
                                    // or item status 1; in grouped mode the brand header repeats
                                    // before each matching item instead of once per brand.
                                    if (conceptoMovilDto != null && StringManage.getValidString(conceptoMovilDto.getMarca()).equalsIgnoreCase(StringManage.getValidString(nombreMarca).trim()) && (detallePedidoProductoDto.getCantidadEntregada() > 0 || detallePedidoProductoDto.getEstatus() == 1) ) {
                                        //--Articulos entregados

                                        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                        BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( "\n" , 7, ' ' , 1 ) + StringManage.getExactString( StringManage.getValidString(nombreMarca).trim().length() > 0 ?  "[ " + nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ' , 2 ) + " " + StringManage.getExactString( "" , 9, ' ' , 1 ) ));
                                        BluetoothPrintDriver.excute();
                                        BluetoothPrintDriver.ClearData();

                                        this.agregarDetallePedidoParcial( detallePedidoProductoDto , true);
                                    }
                                }
                            }
                        }
                        else {
                            for (PedidoProductoMovil detallePedidoProductoDto: detallesPedido) {
                                // The delivered rule without grouping: delivered quantity above 0
                                // or item status 1.
                                if (detallePedidoProductoDto.getCantidadEntregada() > 0 || detallePedidoProductoDto.getEstatus() == 1)
                                this.agregarDetallePedidoParcial( detallePedidoProductoDto , true);
                            }
                        }


                        //PENDIENTE DE ENTREGAR
                        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                        // An item can show in both sections when part of it was delivered, for
                        // example 5 ordered and 3 delivered prints 3 above and 2 under this
                        // heading.
                        BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( "\n" , 7, ' ' , 1 ) + StringManage.getExactString( "PENDIENTE DE ENTREGA" , 14, ' ' , 2 ) + " " + StringManage.getExactString( "" , 9, ' ' , 1 ) ));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                        if ( listaMarcas.size() > 0 && noAgruparPorMarcas == false) {
                            for( String nombreMarca : listaMarcas ){
                                for (PedidoProductoMovil detallePedidoProductoDto: detallesPedido) {
                                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO( parent_activity );
                                    ConceptoMovil conceptoMovilDto = conceptoMovilBO.findByServerConcepto( detallePedidoProductoDto.getIdServerConcepto() );

                                    // Pending rows need ordered minus delivered above 0.0, and, as
                                    // above, print a brand header before each matching item.
                                    if (conceptoMovilDto != null && StringManage.getValidString(conceptoMovilDto.getMarca()).equalsIgnoreCase(StringManage.getValidString(nombreMarca).trim()) && (detallePedidoProductoDto.getCantidad() - detallePedidoProductoDto.getCantidadEntregada()) > 0.0 ) {

                                        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                                        BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( "\n" , 7, ' ' , 1 ) + StringManage.getExactString( StringManage.getValidString(nombreMarca).trim().length() > 0 ? "[ " + nombreMarca.toUpperCase() + " ]" : "[Sin marca]" , 14, ' ' , 2 ) + " " + StringManage.getExactString( "" , 9, ' ' , 1 ) ));
                                        BluetoothPrintDriver.excute();
                                        BluetoothPrintDriver.ClearData();

                                        this.agregarDetallePedidoParcial( detallePedidoProductoDto , false);
                                    }
                                }
                            }
                        }
                        else {
                            for (PedidoProductoMovil detallePedidoProductoDto: detallesPedido) {
                                // The pending rule without grouping: ordered minus delivered above
                                // 0.0.
                                if ((detallePedidoProductoDto.getCantidad() - detallePedidoProductoDto.getCantidadEntregada()) > 0.0)
                                this.agregarDetallePedidoParcial( detallePedidoProductoDto , false);
                            }
                        }

                    }

                    //---

                    this.printSeparator1();

                    //-----------------------SUBTOTAL
                    String subtotalStr = Converter.doubleToStringFormatMexico( pedidoMovilDto.getSubtotal() );
                    // Money values are padded on the left to a common width so the amounts line
                    // up: 5 characters, or 10 when the formatted total is longer than 5. Example:
                    // a total formatted to 8 characters sets width 10, and a 6-character subtotal
                    // gets 4 leading spaces.
                    String totalStr = Converter.doubleToStringFormatMexico( pedidoMovilDto.getTotal() );

                    int espaciosCuadricula = 5;
                    if( StringManage.getValidString(totalStr).length() > 5 ){
                        espaciosCuadricula = 10;
                    }

                    // Prepends one space per pass until the width is reached; a string already at
                    // or over the width is left unchanged.
                    for( int e = StringManage.getValidString( subtotalStr ).length() ; e < espaciosCuadricula ; e++ ){
                        subtotalStr = " " + subtotalStr;
                    }

                    BluetoothPrintDriver.AddAlignMode(ALIGN_RIGHT);
                    BluetoothPrintDriver.AddBold(FONT_NORMAL);
                    BluetoothPrintDriver.excute();
                    // Each totals line reads the currency symbol through a new
                    // PermisoAplicacionMovilBO and passes the label, symbol and padded amount
                    // through getExactString at width 32.
                    BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( "Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotalStr , 32, ' ' , 1 ) ));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();

                    //--Parte de envio de ticket cuando aplica Descuento
                    PermisoAplicacionMovilDaoImpl permisoAplicacionMovilDaoImpl = new PermisoAplicacionMovilDaoImpl( getParent_activity() ) ;

                    // A discount line prints only when DescuentoRelago equals 1, showing the
                    // order's discount rate and amount as stored, without the money formatter.
                    int descuentoRelago = permisoAplicacionMovilDaoImpl.getPermisosAplicacion().getDescuentoRelago();

                    if (descuentoRelago == 1) {
                        BluetoothPrintDriver.AddAlignMode(ALIGN_RIGHT);
                        BluetoothPrintDriver.AddBold(FONT_NORMAL);
                        BluetoothPrintDriver.printString("" + "Descuento " + pedidoMovilBO.getPedidoMovil().getDescuentoTasa() + "%: -" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + pedidoMovilBO.getPedidoMovil().getDescuentoMonto());
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }


                    //-----------------------IVA
                    subtotalStr = "0.00";

                    // With no tax records a single IVA line shows 0.00 padded to the grid width;
                    // otherwise each tax prints its name, percent, currency symbol and padded
                    // amount.
                    if( impuestos.size() == 0 ){
                        for( int e = StringManage.getValidString( "0.00" ).length() ; e < espaciosCuadricula ; e++ ){
                            subtotalStr = " " + subtotalStr;
                        }

                        BluetoothPrintDriver.AddAlignMode(ALIGN_RIGHT);
                        BluetoothPrintDriver.AddBold(FONT_NORMAL);
                        BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( "IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + subtotalStr , 32, ' ' , 1 ) ));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }
                    else{

                        for( PedidoImpuestoMovil impuestoMovilDto : impuestos ){
                            subtotalStr = Converter.doubleToStringFormatMexico( impuestoMovilDto.getMonto() );
                            for( int e = StringManage.getValidString( subtotalStr ).length() ; e < espaciosCuadricula ; e++ ){
                                subtotalStr = " " + subtotalStr;
                            }
                            BluetoothPrintDriver.AddAlignMode(ALIGN_RIGHT);
                            BluetoothPrintDriver.AddBold(FONT_NORMAL);
                            BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( ( impuestoMovilDto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal( impuestoMovilDto.getPorcentaje() ) + "%: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + subtotalStr  ) , 32, ' ' , 1 ) ));
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    }

                    // IEPS prints only when the order's IEPS amount is above 0, with percent and
                    // amount formatted but not padded to the grid width.
                    double montoIEPS = pedidoMovilBO.getPedidoMovil().getIepsMonto();

                    /* ************************************************************************************************************
                        Envio IEPS
                    * ************************************************************************************************************ */

                    if( montoIEPS > 0 ){

                        // Obtenemos el porcentaje del IEPS
                        double porcentajeIEPS = pedidoMovilBO.getPedidoMovil().getIepsPorcentaje();


                        BluetoothPrintDriver.AddAlignMode(ALIGN_RIGHT);
                        BluetoothPrintDriver.AddBold(FONT_NORMAL);
                        BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( ( "IEPS " + Converter.doubleToStringFormatSimpleDecimal( porcentajeIEPS ) + "%: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "  " + Converter.doubleToStringFormatMexico( montoIEPS )  ) , 32, ' ' , 1 ) ));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();

                    }

                    //-----------------------**TOTAL**
                    subtotalStr = totalStr;
                    // TOTAL reuses the total formatted before the items and pads it the same way,
                    // with inverse requested.
                    for( int e = StringManage.getValidString( subtotalStr ).length() ; e < espaciosCuadricula ; e++ ){
                        subtotalStr = " " + subtotalStr;
                    }
                    BluetoothPrintDriver.AddAlignMode(ALIGN_RIGHT);
                    BluetoothPrintDriver.AddBold(FONT_NORMAL);
                    BluetoothPrintDriver.AddInverse((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString(( "" + StringManage.getExactString( "TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + subtotalStr , 32, ' ' , 1 ) ));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    //-----------------------

                    this.printSeparator2();

                    //**Pagado
                    subtotalStr = Converter.doubleToStringFormatMexico( pedidoMovilDto.getSaldoPagado() );
                    // The paid amount is padded like the other totals and printed with inverse
                    // requested again.
                    for( int e = StringManage.getValidString( subtotalStr ).length() ; e < espaciosCuadricula ; e++ ){
                        subtotalStr = " " + subtotalStr;
                    }

                    BluetoothPrintDriver.AddAlignMode(ALIGN_RIGHT);
                    BluetoothPrintDriver.AddBold(FONT_NORMAL);
                    BluetoothPrintDriver.AddInverse((byte) 0x01);
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.printString( ( "" + StringManage.getExactString( "Pagado: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotalStr , 32, ' ' , 1 ) ));
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();


                    //**Adeudo

                    if( pedidoMovilDto.getIdEstatusPedido() != 5 && pedidoMovilDto.getIdEstatusPedido() != 6 ) {
                        // The balance owed uses the value computed before the items and, like the
                        // payment section, is skipped for statuses 5 and 6.
                        subtotalStr = Converter.doubleToStringFormatMexico(adeudo);
                        for (int e = StringManage.getValidString(subtotalStr).length(); e < espaciosCuadricula; e++) {
                            subtotalStr = " " + subtotalStr;
                        }
                        BluetoothPrintDriver.AddAlignMode(ALIGN_RIGHT);
                        BluetoothPrintDriver.AddBold(FONT_NORMAL);
                        BluetoothPrintDriver.AddInverse((byte) 0x01);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(("" + StringManage.getExactString("Adeudo: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotalStr, 32, ' ', 1)));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                        //-----------------------
                    }


                    //Comentarios:
                    BluetoothPrintDriver.LF();
                    // Order comments print only when non-blank, after StringManage.quitarAcentos
                    // and getValidString, centred with 0x00 sent to AddInverse.
                    String comentariosPedido = StringManage.quitarAcentos( StringManage.getValidString(pedidoMovilDto.getComentarios()) );
                    if( StringManage.getValidString(comentariosPedido).trim().equals("") == false ) {
                        BluetoothPrintDriver.LF();
                        BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                        BluetoothPrintDriver.AddInverse((byte) 0x00);
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.printString(( "Comentarios: ".toUpperCase() + comentariosPedido ));
                        BluetoothPrintDriver.excute();
                        BluetoothPrintDriver.ClearData();
                    }

                    // Only the first delivery evidence of the order is used; its receiver name and
                    // its delivery comments each print only when non-blank.
                    PedidoEvidenciaEntregaMovilBO evidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(parent_activity);
                    List<PedidoEvidenciaEntregaMovil> evidencias = evidenciaEntregaMovilBO.findEvidenciasByPedido( pedidoMovilDto.getIdMovilPedido() );

                    if( evidencias.size() > 0 ){
                        //Mostramos la informacion de la evidencia entrega
                        PedidoEvidenciaEntregaMovil evidencia = evidencias.get(0);

                        String personaRecibeMercancia = StringManage.getValidString( evidencia.getPersonaRecibe() );

                        if( personaRecibeMercancia.trim().equals("") == false ){
                            BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                            BluetoothPrintDriver.AddBold(FONT_NORMAL);
                            BluetoothPrintDriver.AddInverse((byte) 0x00);
                            BluetoothPrintDriver.printString("Persona recibe: ".toUpperCase() + personaRecibeMercancia.toUpperCase());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }

                        String comentariosEntrega = StringManage.getValidString( evidencia.getComentarios() );

                        if( comentariosEntrega.trim().equals("") == false ){
                            BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                            BluetoothPrintDriver.AddBold(FONT_NORMAL);
                            BluetoothPrintDriver.AddInverse((byte) 0x00);
                            // The label ends in a newline and a space, so the delivery comments
                            // start on the next line; only the label is upper-cased.
                            BluetoothPrintDriver.printString("Comentarios entrega:\n ".toUpperCase() + comentariosEntrega );
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    }

                    // Two line feeds leave room above the signature rule, which is followed by its
                    // caption and a separator.
                    BluetoothPrintDriver.LF();
                    BluetoothPrintDriver.LF();
                    this.printLineaFirma();
                    BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                    BluetoothPrintDriver.AddBold(FONT_NORMAL);
                    BluetoothPrintDriver.AddInverse((byte) 0x00);
                    BluetoothPrintDriver.printString("FIRMA DEL CLIENTE");
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    this.printSeparator1();

                    BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
                    BluetoothPrintDriver.AddBold(FONT_NORMAL);
                    BluetoothPrintDriver.AddInverse((byte) 0x00);
                    // The footer text comes from the recibo_footer_link string resource, so it
                    // changes with the app resources rather than with this code.
                    BluetoothPrintDriver.printString( parent_activity.getResources().getText(R.string.recibo_footer_link).toString() );
                    BluetoothPrintDriver.excute();
                    BluetoothPrintDriver.ClearData();
                    this.printSeparator1();

            } else {
                // Reached when OpenPrinter returns false; the user sees the same message as in the
                // no-connection case.
                Toast.makeText(parent_activity, "No se tuvo conexi\u00f3n con la impresora, intente configurarla nuevamente", Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Prints one full item row: the name line, the lot numbers tied to the order for this item's
     * concept, the quantity and price line with the rounded line subtotal, and a discount line
     * when one applies. Reads the shared noAgruparPorMarcas field to decide whether the brand
     * joins the name.
     */
    private void agregarDetallePedido(PedidoProductoMovil detallePedidoProductoDto) {
        // The line subtotal is rounded half-up to 2 decimals through BigDecimal, for example
        // 10.125 becomes 10.13.
        double subtotal = new BigDecimal( detallePedidoProductoDto.getSubtotal() ).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        // Obtenemos la cantidad y la normalizamos
        String cantidadStr = String.valueOf( detallePedidoProductoDto.getCantidad() );

        for( int e = StringManage.getValidString( cantidadStr ).length() ; e < 6 ; e++ ){
            cantidadStr = " " + cantidadStr;
        }

        String nombreMarca = "";
        // With grouping off the brand is looked up for this item and wrapped in brackets; a
        // missing concept or a blank brand leaves it empty.
        if( noAgruparPorMarcas == true ){
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO( parent_activity );
            ConceptoMovil conceptoMovilDto = conceptoMovilBO.findByServerConcepto( detallePedidoProductoDto.getIdServerConcepto() );

            if (conceptoMovilDto != null && StringManage.getValidString(conceptoMovilDto.getMarca()).length() > 0 ) {
                nombreMarca = "[" + StringManage.getValidString(conceptoMovilDto.getMarca()) + "]";
            }
        }

        //--
        String nombreArticuloConcepto = detallePedidoProductoDto.getDescripcion().toUpperCase();
        // The name line joins description, identification and brand with single spaces,
        // upper-cased, and passes the result through getExactString at width 45.
        String nombreDescripcionConcepto = StringManage.getValidString( detallePedidoProductoDto.getIdentificacion() ).toUpperCase();


        String textoNombre = "" + nombreArticuloConcepto + " " + nombreDescripcionConcepto + " " + nombreMarca.toUpperCase();
        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
        BluetoothPrintDriver.AddBold(FONT_NORMAL);
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.printString(( StringManage.getExactString( StringManage.getValidString(textoNombre) , 45, ' ' , 2 ) ));
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();

        //Agregamos los lotes del pedido
        PedidoExistenciaLoteDaoImpl pedidoExistenciaLoteDaoImpl = new PedidoExistenciaLoteDaoImpl( parent_activity ) ;
        // Lot records are found by the order's mobile id in a where clause built from that numeric
        // id, and each lot is then matched to the employee lot table by id_lote.
        List<PedidoExistenciaLote> existenciasPedido = pedidoExistenciaLoteDaoImpl.findByDynamicWhere( " id_pedido_movil=" + detallePedidoProductoDto.getIdMovilPedido() );
        ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDaoImpl = new ExistenciaLoteEmpleadoDaoImpl( parent_activity );

        if( existenciasPedido != null && existenciasPedido.size() > 0 ) {
            // contador counts lots printed for this item: the first is prefixed with a space and
            // later ones with a comma and a space, and only lots whose first employee lot row has
            // the item's server concept are printed and counted.
            int contador = 0;
            for (PedidoExistenciaLote existenciaLote : existenciasPedido) {
                Log.v("NombreProducto",detallePedidoProductoDto.getDescripcion());


                List<ExistenciaLoteEmpleado> existenciasLoteEmpleado = existenciaLoteEmpleadoDaoImpl.findByDynamicWhere(" id_lote="+existenciaLote.getIdLote());
                if (existenciasLoteEmpleado != null && existenciasLoteEmpleado.size() > 0) {
                    Log.v("NombreProducto",existenciasLoteEmpleado.get(0).getLote());
                    if (contador==0){
                        if (existenciasLoteEmpleado.get(0).getConcepto()==detallePedidoProductoDto.getIdServerConcepto()) {
                            contador++;
                            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                            BluetoothPrintDriver.AddBold(FONT_NORMAL);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(" " + existenciasLoteEmpleado.get(0).getLote());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    }else if(contador>0){
                        if (existenciasLoteEmpleado.get(0).getConcepto()==detallePedidoProductoDto.getIdServerConcepto()) {
                            contador++;
                            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                            BluetoothPrintDriver.AddBold(FONT_NORMAL);
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.printString(", " + existenciasLoteEmpleado.get(0).getLote());
                            BluetoothPrintDriver.excute();
                            BluetoothPrintDriver.ClearData();
                        }
                    }
                }
            }
        }
        //--
        String textoDetalles = detallePedidoProductoDto.getCantidad() + " x  " + Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getPrecioUnitario() );
        // The default detail text is quantity x unit price; bulk items replace it just below.
        PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO( parent_activity );

        // Bulk items sold in whole units show quantity x weight per unit in Kg x symbol and price,
        // with weight shown as a dash when the concept is not found by server concept and
        // inventory id; other bulk items show weight in Kg at the price per Kg.
        if( pedidoProductoMovilBO.esProductoVendidoGranel( detallePedidoProductoDto ) ){
            if( pedidoProductoMovilBO.esProductoVendidoGranelEntero( detallePedidoProductoDto ) ){

                ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl( parent_activity );
                ConceptoMovil conceptoMovilDto = conceptoMovilDaoImpl.findByServerIdInventario( detallePedidoProductoDto.getIdServerConcepto() , detallePedidoProductoDto.getIdInventario() );

                String pesoProductoStr = conceptoMovilDto != null ? Converter.doubleToStringFormatTresDecimales( conceptoMovilDto.getPesoProducto() ) : "-";

                textoDetalles = detallePedidoProductoDto.getCantidad() + "x" + pesoProductoStr + "Kgx" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getPrecioUnitario() );

            }
            else {
                textoDetalles = Converter.doubleToStringFormatTresDecimales( detallePedidoProductoDto.getCantidadPeso() ) + "Kg a " + Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getPrecioUnitario() ) + "/Kg";
            }
        }

        //--
        BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
        BluetoothPrintDriver.AddBold(FONT_NORMAL);
        BluetoothPrintDriver.excute();
        // Detail text and subtotal go out as one queued string, the detail through getExactString
        // at width 30 with mode 2 and the subtotal, with a leading space, at width 30 with mode 1.
        BluetoothPrintDriver.printString(( StringManage.getExactString( textoDetalles , 30, ' ' , 2 ) + " " + StringManage.getExactString( " " + StringManage.getValidString( Converter.doubleToStringFormatMexico( subtotal ) ) , 30, ' ' , 1 ) ));
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();

        // A percent discount takes precedence and prints through the money formatter without a
        // percent sign; the amount discount prints only when the percent is 0.
        if( detallePedidoProductoDto.getDescuentoPorcentaje() != 0 ){
            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
            BluetoothPrintDriver.AddBold(FONT_NORMAL);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString( ( " Descuento: " + Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getDescuentoPorcentaje() ) ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
        }
        else if(detallePedidoProductoDto.getDescuentoMonto() != 0 ){
            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
            BluetoothPrintDriver.AddBold(FONT_NORMAL);
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.printString( ( " Descuento: " +  new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getDescuentoMonto() ) ) );
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();
        }

    }

    /**
     * Prints one item row for the delivered or pending section of a status 4 or 6 receipt:
     * esEntregado true prices the delivered quantity, false the quantity still pending. It uses
     * narrower columns than agregarDetallePedido and lists no lot numbers.
     */
    private void agregarDetallePedidoParcial( PedidoProductoMovil detallePedidoProductoDto , boolean esEntregado ) {
        String nombreArticuloConcepto ;
        String nombreDescripcionConcepto;

        String textoNombre;

        if( esEntregado == true ){
            // The delivered quantity is the full ordered quantity for item status 1 and the
            // delivered quantity otherwise; the subtotal is price times that, rounded half-up to 2
            // decimals. Example: price 12.50, status 0 and 3 delivered give 37.50.
            double subtotal = new BigDecimal( detallePedidoProductoDto.getPrecioUnitario() * ( detallePedidoProductoDto.getEstatus() == 1 ? detallePedidoProductoDto.getCantidad() : detallePedidoProductoDto.getCantidadEntregada() ) ).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // Obtenemos la cantidad y la normalizamos
            double cantidadEntregada = detallePedidoProductoDto.getEstatus() == 1 ? detallePedidoProductoDto.getCantidad() : detallePedidoProductoDto.getCantidadEntregada();
            String cantidadStr = String.valueOf( cantidadEntregada );

            for( int e = StringManage.getValidString( cantidadStr ).length() ; e < 6 ; e++ ){
                cantidadStr = " " + cantidadStr;
            }

            String nombreMarca = "";
            // Same brand rule as the full item row: appended in brackets only when grouping is off
            // and the concept has a brand.
            if( noAgruparPorMarcas == true ){
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO( parent_activity );
                ConceptoMovil conceptoMovilDto = conceptoMovilBO.findByServerConcepto( detallePedidoProductoDto.getIdServerConcepto() );

                if (conceptoMovilDto != null && StringManage.getValidString(conceptoMovilDto.getMarca()).length() > 0 ) {
                    nombreMarca = "[" + StringManage.getValidString(conceptoMovilDto.getMarca()) + "]";
                }
            }

            //--
            nombreArticuloConcepto = StringManage.getValidString( detallePedidoProductoDto.getDescripcion() ).toUpperCase();
            nombreDescripcionConcepto = StringManage.getValidString( detallePedidoProductoDto.getIdentificacion() ).toUpperCase();


            textoNombre = "" + nombreArticuloConcepto + " " + nombreDescripcionConcepto + " " + nombreMarca.toUpperCase();
            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
            BluetoothPrintDriver.AddBold(FONT_NORMAL);

            // Name line at width 32; no excute separates the style settings from the text, so both
            // go out in one send.
            BluetoothPrintDriver.printString(( StringManage.getExactString( StringManage.getValidString(textoNombre) , 32, ' ' , 2 ) ));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();


            //--
            String textoDetalles = cantidadEntregada + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getPrecioUnitario() );

            // The detail shows the delivered quantity, symbol and unit price at width 18, followed
            // by the symbol and subtotal at width 12.
            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
            BluetoothPrintDriver.AddBold(FONT_NORMAL);
            BluetoothPrintDriver.printString(( StringManage.getExactString( textoDetalles , 18, ' ' , 2 ) + " " + StringManage.getExactString( StringManage.getValidString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico( subtotal ) ) , 12, ' ' , 1 ) ));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Percent discount first; the amount discount prints only when the percent is 0.
            if( detallePedidoProductoDto.getDescuentoPorcentaje() != 0 ){
                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                BluetoothPrintDriver.AddBold(FONT_NORMAL);

                BluetoothPrintDriver.printString( ( " Descuento: " + Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getDescuentoPorcentaje() ) ) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }
            else if(detallePedidoProductoDto.getDescuentoMonto() != 0 ){
                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                BluetoothPrintDriver.AddBold(FONT_NORMAL);

                BluetoothPrintDriver.printString( ( " Descuento: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getDescuentoMonto() ) ) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }
        }
        else {
            // The pending quantity is ordered minus delivered; for example 5 ordered and 3
            // delivered at 12.50 gives 2 and a subtotal of 25.00.
            double subtotal = new BigDecimal( detallePedidoProductoDto.getPrecioUnitario() * ( detallePedidoProductoDto.getCantidad() - detallePedidoProductoDto.getCantidadEntregada() ) ).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            // Obtenemos la cantidad y la normalizamos
            String cantidadStr = String.valueOf( (detallePedidoProductoDto.getCantidad() - detallePedidoProductoDto.getCantidadEntregada()) );

            for( int e = StringManage.getValidString( cantidadStr ).length() ; e < 6 ; e++ ){
                cantidadStr = " " + cantidadStr;
            }

            String nombreMarca = "";
            if( noAgruparPorMarcas == true ){
                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO( parent_activity );
                ConceptoMovil conceptoMovilDto = conceptoMovilBO.findByServerConcepto( detallePedidoProductoDto.getIdServerConcepto() );

                if (conceptoMovilDto != null && StringManage.getValidString(conceptoMovilDto.getMarca()).length() > 0 ) {
                    nombreMarca = "[" + StringManage.getValidString(conceptoMovilDto.getMarca()) + "]";
                }
            }

            //--
            nombreArticuloConcepto = StringManage.getValidString( detallePedidoProductoDto.getDescripcion() ).toUpperCase();
            nombreDescripcionConcepto = StringManage.getValidString( detallePedidoProductoDto.getIdentificacion() ).toUpperCase();


            // Here the brand text is appended as found, while description and identification are
            // upper-cased, unlike the delivered branch, which upper-cases the brand too.
            textoNombre = "" + nombreArticuloConcepto + " " + nombreDescripcionConcepto + " " + nombreMarca;
            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
            BluetoothPrintDriver.AddBold(FONT_NORMAL);
            BluetoothPrintDriver.printString(( StringManage.getExactString( StringManage.getValidString(textoNombre) , 32, ' ' , 2 ) ));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            //--
            String textoDetalles = (detallePedidoProductoDto.getCantidad() - detallePedidoProductoDto.getCantidadEntregada()) + " x  " + Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getPrecioUnitario() );

            BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
            BluetoothPrintDriver.AddBold(FONT_NORMAL);
            // The subtotal column puts a space before the symbol and another between symbol and
            // amount, unlike the delivered branch.
            BluetoothPrintDriver.printString(( StringManage.getExactString( textoDetalles , 18, ' ' , 2 ) + " " + StringManage.getExactString( StringManage.getValidString( " " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico( subtotal ) ) , 12, ' ' , 1 ) ));
            BluetoothPrintDriver.excute();
            BluetoothPrintDriver.ClearData();

            // Same discount precedence as the delivered branch: percent first, then amount only
            // when the percent is 0.
            if( detallePedidoProductoDto.getDescuentoPorcentaje() != 0 ){
                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                BluetoothPrintDriver.AddBold(FONT_NORMAL);
                BluetoothPrintDriver.printString( ( " Descuento: " + Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getDescuentoPorcentaje() ) ) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }
            else if(detallePedidoProductoDto.getDescuentoMonto() != 0 ){
                BluetoothPrintDriver.AddAlignMode(ALIGN_LEFT);
                BluetoothPrintDriver.AddBold(FONT_NORMAL);
                BluetoothPrintDriver.printString( ( " Descuento: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  Converter.doubleToStringFormatMexico( detallePedidoProductoDto.getDescuentoMonto() ) ) );
                BluetoothPrintDriver.excute();
                BluetoothPrintDriver.ClearData();
            }
        }
    }

    /**
     * Dashed rule, centred, with 0x30 sent to AddInverse first; it is sent and cleared at once so
     * its settings do not carry text into later blocks.
     */
    private void printSeparator1() {
        BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
        BluetoothPrintDriver.AddInverse((byte)0x30);
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.printString( ( "-------------------------------------------------------" ) );
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();
    }

    /**
     * Colon rule used around the company header and between the total and the paid amount.
     */
    private void printSeparator2() {
        BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
        BluetoothPrintDriver.AddInverse((byte)0x30);
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.printString( ( ":::::::::::::::::::::::::::::::::::::::::::::::::::::" ) );
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();
    }

    /**
     * Signature rule printed just above the FIRMA DEL CLIENTE caption.
     */
    private void printLineaFirma() {
        BluetoothPrintDriver.AddAlignMode(ALIGN_CENTER);
        BluetoothPrintDriver.AddInverse((byte)0x30);
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.printString( ( "______________________________" ) );
        BluetoothPrintDriver.excute();
        BluetoothPrintDriver.ClearData();
    }

    /**
     * Builds the company fiscal address as street, exterior number, optional interior number,
     * colonia, municipality, state and postal code, separated by spaces and upper-cased with
     * Locale.US so the device locale cannot alter letters. A null location gives an empty string.
     * Example: with interior number B the text reads 10  int. B with two spaces, since a space
     * already follows the exterior number.
     */
    public String getDireccionCompuesta( WsItemUbicacionFiscal ubicacionDto ) {

        StringBuffer direccionStrBuffer = new StringBuffer();

        if( ubicacionDto != null  ) {
            direccionStrBuffer.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
            direccionStrBuffer.append(" ");
            direccionStrBuffer.append( StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US) );
            direccionStrBuffer.append(" ");
            if( StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0 ){
                direccionStrBuffer.append( " int. " +  StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US) );
                direccionStrBuffer.append(" ");
            }
            direccionStrBuffer.append( StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US) );
            direccionStrBuffer.append(" ");
            direccionStrBuffer.append( StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US) );
            direccionStrBuffer.append(" ");
            direccionStrBuffer.append( StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US) );
            direccionStrBuffer.append(" ");
            // The postal code is not upper-cased and always follows C.P., even when empty.
            direccionStrBuffer.append( "C.P. " + StringManage.getValidString(ubicacionDto.getCodigoPostal()) );
        }

        return direccionStrBuffer.toString();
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

    /**
     * Must be called before printComprobanteVenta; the context is used for toasts, resources and
     * every business object and DAO, and its application context must be a DatosSesion.
     */
    public void setParent_activity(Context parent_activity) {
        this.parent_activity = parent_activity;
    }

    public boolean isCopyReceipt() {
        return copyReceipt;
    }

    /**
     * The value persists across receipts on this instance until changed, so a copy print needs it
     * reset afterwards for the next original.
     */
    public void setCopyReceipt(boolean copyReceipt) {
        this.copyReceipt = copyReceipt;
    }

    public boolean isCancelacion() {
        return isCancelacion;
    }

    /**
     * true forces the cancellation title regardless of order status; it also persists until
     * changed.
     */
    public void setCancelacion(boolean cancelacion) {
        isCancelacion = cancelacion;
    }

    public ClienteMovilBO getClienteMovilBO() {
        return clienteMovilBO;
    }

    /**
     * A business object set here is replaced at the next printComprobanteVenta call, which builds
     * one from the order's client id.
     */
    public void setClienteMovilBO(ClienteMovilBO clienteMovilBO) {
        this.clienteMovilBO = clienteMovilBO;
    }

    public boolean isNoAgruparPorMarcas() {
        return noAgruparPorMarcas;
    }

    /**
     * Only takes effect when the permissions object is null during printing; otherwise
     * printComprobanteVenta overwrites it from TkMovilPorMarca.
     */
    public void setNoAgruparPorMarcas(boolean noAgruparPorMarcas) {
        this.noAgruparPorMarcas = noAgruparPorMarcas;
    }
}
