package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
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
 * Builds ticket output for a Rongta Bluetooth printer through the static BluetoothPrintDriver, so
 * all jobs share one driver state. parent_activity is never assigned in the shown code; every
 * method dereferences it, so it must be set before any print call.
 */
public class ImpresionBO_Rongta {

    public static String TAG = "RongtaPrinterTest";
    private Context parent_activity = null;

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
    }}
