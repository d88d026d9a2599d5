package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Prints a daily report of returns and exchanges to a Bluetooth printer through the static
 * BluetoothPrintDriver. The field parent_activity must be set to a Context before printing,
 * because it is read for the application context, the data objects and every toast.
 */
public class ImpresionBO_Rongta {
    public static String TAG = "RongtaPrinterTest";
    private DevolucionMovilBO devolucionMovilBO;
    private Context parent_activity = null;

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

}
