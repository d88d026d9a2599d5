package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * The Class ImpresionBO_Rongta.
 */
public class ImpresionBO_Rongta {
    public static String TAG = "RongtaPrinterTest";

    /**
     * Reference to the activity that uses this class
     */
    private Context parent_activity = null;

    /**
     * If <code>true</code> the receipt is marked as "COPIA CLIENTE"
     * instead of "ORIGINAL".
     */
    private boolean copyReceipt = false;

    /**
     * Cliente de la cotizacion que se imprime
     */
    private ClienteMovilBO clienteMovilBO;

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
}
