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

/**
 * Prints receipts and inventory lists on a Bixolon printer.
 */
public class ImpresionBO_Bixolon {
    /**
     * Custom handler codes sit near Integer.MAX_VALUE so they cannot collide with the small
     * printer codes (0 to 12) that the handler switches on.
     */
    static final int MESSAGE_START_WORK = Integer.MAX_VALUE - 2;
    static final int MESSAGE_END_WORK = Integer.MAX_VALUE - 3;
    private static final long PRINTING_SLEEP_TIME = 2200L;
    private static final long PRINTING_TIME = 2200L;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
    private boolean noAgruparPorMarcas = false;

    private Device deviceP25 = null;
    private Context parent_activity = null;


    /**
     * Matches the 45-column width used for the description line in printInventarioInicial.
     */
    private final int LINE_CHARS = 45;
    private final int LINE_CHARS_TO_PRINT = 47;
    private ClienteMovilBO clienteMovilBO;
    private DevolucionMovilBO devolucionMovilBO;


    public ImpresionBO_Bixolon() {

    }





    /**
     * Test print that exercises text, line feeds and a QR code, then disconnects without cutting
     * paper.
     */
    public void sendPrintPrueba() {
        DatosSesion appInstance = (DatosSesion) this.getParent_activity().getApplicationContext();
        this.initPrinter();

        this.printLogo();

        this.printText("Prueba impresión 1 ok!\n\n", 1, 0);
        this.printText("Prueba impresión 2 ok!\n\n", 1, 0);
        this.printText("Prueba impresión 3 ok!\n\n", 1, 0);
        this.printText("Prueba impresión 4 ok!\n\n", 1, 0);

        bixolonPrinterApi.lineFeed(2, false);

        bixolonPrinterApi.printQrCode("http://demo-qr.example/", 1, 50, 5, false);

        bixolonPrinterApi.lineFeed(5, false);

        bixolonPrinterApi.disconnect();
    }


    Date fechaInvIn;



    /**
     * Prints one self-service inventory movement and its items, then cuts the paper and
     * disconnects. The "@ n" toasts only report how far the method has got.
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
        // The print flags are ints, and only the value 1 prints the line.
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
        // A name prints only when all three parts are non-null. If any part is missing, the
        // VENDEDOR line is left blank.
        if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
            nombreVendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }

        Toast.makeText(parent_activity, "@ 8", Toast.LENGTH_SHORT).show();

        this.printText("VENDEDOR: " + nombreVendedor);

        this.printText("Fecha: " + DateManage.dateTimeToHumanReadableString(autoinventarioMovil.getFechaHora()));

        this.printText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));

        String tipoMovimientoTexto = "";
        // A movement type other than 0, 1 or 2 leaves the text empty, so a blank centred line is
        // printed.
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

        // toUpperCase applies only to the newline here. The labels above are already uppercase.
        this.printCenterText(tipoMovimientoTexto + "\n".toUpperCase());

        this.printCenterText("==============================================");

        this.printText("Articulo                           Cantidad");
        this.printCenterText("==============================================");


        Toast.makeText(parent_activity, "@ 9", Toast.LENGTH_SHORT).show();

        List<AutoinventarioConceptosMovil> inventarioInicialVendedorList = new ArrayList<AutoinventarioConceptosMovil>();

        // Any lookup or print error here is logged and swallowed, so the closing rule, paper cut
        // and disconnect still run.
        try {
            AutoinventarioConceptosMovilDaoImpl concDaoImplInventarioInicial = new AutoinventarioConceptosMovilDaoImpl(parent_activity);
            // The autoinventory id is concatenated straight into the where clause.
            inventarioInicialVendedorList = concDaoImplInventarioInicial.findByDynamicWhere(" id_movil_autoinventario=" + autoinventarioMovil.getIdAutoinventario());

            // With no items, only the header and closing rule are printed.
            if (inventarioInicialVendedorList.size() > 0) {
                // Obtenemos los productos directo de los items
                for (AutoinventarioConceptosMovil item : inventarioInicialVendedorList) {


                    // Row layout is 33 columns for the description, 1 space and 9 columns for the
                    // quantity, 43 characters in all. For example, a quantity that formats to
                    // "12.00" is padded out to fill its 9 columns.
                    this.printText(StringManage.getExactString(item.getDescriocion(), 33, (char) 0x0020, 2) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getCantidad()), 9, (char) 0x0020, 1));
                }
            }
        } catch (Exception e) {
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
     * Prints the seller's initial inventory with a signature block, then cuts the paper and
     * disconnects.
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
        Date fechaInvInicial = null;

        try {
            InventarioInicialMovilDaoImpl concDaoImplInventarioInicial = new InventarioInicialMovilDaoImpl(parent_activity);
            List<InventarioInicialVendedorMovil> inventarioInicialVendedorList = concDaoImplInventarioInicial.findAll();
            // Only the first stored record supplies the inventory date. If none exists or the read
            // fails, the "Fecha inv" line is omitted.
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
            // The result of this query is discarded and does not affect the printed list.
            concDaoImpl.findByDynamicWhere(" stock>0 ");

            InventarioInicialMovilDaoImpl concDaoImplInventarioInicial = new InventarioInicialMovilDaoImpl(parent_activity);
            List<InventarioInicialVendedorMovil> inventarioInicialVendedorList = concDaoImplInventarioInicial.findAll();

            if (inventarioInicialVendedorList.size() > 0) {

                ConceptoMovilDaoImpl conceptoMovilDaoImpl = null;

                // Each item is resolved to its product by server id, so the list costs one query
                // per row.
                for (InventarioInicialVendedorMovil item : inventarioInicialVendedorList) {

                    conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                    ConceptoMovil conceptoMovil = conceptoMovilDaoImpl.findByPrimaryKeyServer("id_server_concepto=", item.getIdConcepto());
                    String productoNombre = "";
                    // If a product is missing or its fields fail, this inner catch skips just that
                    // item and the loop moves on to the next.
                    try {
                        productoNombre = conceptoMovil.getNombre();
                        // When enabled, the product key is prefixed to the name and shares the
                        // same 33 columns, so long names are cut shorter.
                        if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                            productoNombre = StringManage.getValidString(conceptoMovil.getClave()) + " " + productoNombre;

                        }
                        this.printText(StringManage.getExactString(productoNombre, 33, (char) 0x0020, 2) + " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(item.getCantidad()), 9, (char) 0x0020, 1));
                        // The second line of each item holds the description across the full
                        // 45-column width.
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

        // Acceptance text printed under the signature. The arguments 1, 0 match those of the test
        // prints.
        this.printText("Por medio de este comprobante acepto que el listado de productos, es el que se me ha sido otorgado por la empresa para su comercializacion", 1, 0);

        // Five feeds advance the printed content past the cutter before the cut.
        bixolonPrinterApi.lineFeed(5, false);
        bixolonPrinterApi.cutPaper(true);


        // Procedemos a desconectar la impresora Bluetooth
        bixolonPrinterApi.disconnect();
    }



    /**
     * Static, so one printer connection is shared by every instance of this class.
     */
    private static BixolonPrinter bixolonPrinterApi;

    /**
     * Most codes are only logged. Only code 7 connects, and codes 10 and 12 warn when no device
     * was set.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    Log.i("Handler", "BixolonPrinter.MESSAGE_STATE_CHANGE");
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
                // Code 7 connects only when the message carries an object, using the MAC of the
                // device stored in the session.
                case 7: // Conectar con la impresora Bluetooth
                    if (msg.obj != null) {
                        try {

                            DatosSesion appInstance = (DatosSesion) parent_activity.getApplicationContext();
                            // Falls back to the session rebuilt from saved preferences when no
                            // application session is available.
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
                    // Process sub-codes come in arg1 and are only logged.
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

}
