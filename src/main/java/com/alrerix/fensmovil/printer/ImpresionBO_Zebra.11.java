package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/*
 * Excerpt of the class ImpresionBO_Zebra. This part covers the printing of the
 * returns-and-exchanges and expenses reports, plus helpers that format addresses,
 * wrap long text and compute day boundaries. It uses the following member declared
 * elsewhere in the class:
 *
 * public boolean isDeviceConnectionActive()
 */
@Deprecated
public class ImpresionBO_Zebra {

    private DevolucionMovilBO devolucionMovilBO;
    private Device deviceP25 = null;
    private boolean copyReceipt = false;
    private boolean isCancelacion = false;
    private Context parent_activity = null;

    /**
     * Prints the day's returns (type 1) and exchanges (type 2) to the P25 device. A null date
     * means today. When the printer check fails, only a toast is shown and nothing is built. A
     * failed query for either list shows an error and prints that section empty.
     */
    public void printReporteDevolucionesCambios(Date fechaFiltro) {
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        Date fechaReporte = fechaFiltro;
        if (fechaReporte == null) {
            fechaReporte = new Date();
        }

        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());

        String strTerminalPin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionDaoImpl = new DevolucionMovilDaoImpl(parent_activity);
        List<DevolucionMovil> listaDevoluciones = new ArrayList<DevolucionMovil>();
        List<DevolucionMovil> listaCambios = new ArrayList<DevolucionMovil>();
        // Matches rows whose fecha_devolucion text begins with the SQL date followed by a space,
        // so one calendar day is selected. fechaReporte is never null here, so the other branch
        // does not run.
        String sqlWhere = (fechaReporte != null) ? "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaReporte) + " %'" : "id_movil_devolucion>0 ";

        try {
            String strWhere = sqlWhere + " AND id_tipo_devolucion=1";
            listaDevoluciones = devolucionDaoImpl.findByWhere(strWhere);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        try {
            String strWhere = sqlWhere + " AND id_tipo_devolucion=2";
            listaCambios = devolucionDaoImpl.findByWhere(strWhere);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


        String cadenaImpresa = "";
        // Encabezado
        cadenaImpresa += "  DEVOLUCIONES Y CAMBIOS\r\n";
        cadenaImpresa += "  DEL DIA\r\n";

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1)
            cadenaImpresa += "  " + datosEmpresa.getRazonSocial() + "\r\n";

        if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1)
            cadenaImpresa += "  " + datosEmpresa.getNombreComercial() + "\r\n";

        cadenaImpresa += "  Empleado:".toUpperCase() + "\r\n";

        String nombreVendedor = "VENDEDOR: ";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null)
            nombreVendedor += empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        // Pads or cuts the seller line to 31 characters. The "\n" is added before cutting, so it
        // survives only when the name is short.
        cadenaImpresa += "  " + StringManage.getExactString(nombreVendedor.toUpperCase() + "\n", 31, ' ', 2) + "\r\n";

        cadenaImpresa += "  Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaReporte) + "\r\n";
        cadenaImpresa += "  Fecha imp: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\r\n";
        // A null terminal pin throws here. The Terminal line is left out only for a blank pin.
        cadenaImpresa += ((!strTerminalPin.trim().equals("")) ? "  Terminal [" + strTerminalPin + "]\r\n" : "");

        cadenaImpresa += "  DEVOLUCIONES\r\n";
        cadenaImpresa += "  CONCEPTO      APTO  NO  " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "  DIF\r\n";

        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        for (DevolucionMovil devolucionMovil : listaDevoluciones) {
            String descripcionClasificacion = "";
            String strMarcaDiferencia;
            // getDiferenciaFavor is truncated to int: 1 prints "+" (in the customer's favour), 2
            // prints "-", and anything else prints "=". This matches the legend printed at the
            // end.
            switch ((int) devolucionMovil.getDiferenciaFavor()) {
                case 1:
                    strMarcaDiferencia = "+";
                    break;
                case 2:
                    strMarcaDiferencia = "-";
                    break;
                default:
                    strMarcaDiferencia = "=";
                    break;
            }
            descripcionClasificacion = devolucionMovilBO.getDescripcionClasificacion(devolucionMovil);
            // The column widths 13/3/3/7/2 plus the separators line up under the header with the
            // APTO, NO, currency and DIF columns.
            cadenaImpresa += "  " + StringManage.getExactString(StringManage.getValidString(conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto()).getDescripcion()).toUpperCase(), 13, ' ', 2)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getApto()), 3, ' ', 1)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()), 3, ' ', 1)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getMontoResultant()), 7, ' ', 1)
                    + StringManage.getExactString(StringManage.getValidString(strMarcaDiferencia), 2, ' ', 1)
                    + "\r\n";
            cadenaImpresa += "  " + StringManage.getExactString(" > " + StringManage.getValidString(descripcionClasificacion).toUpperCase(), 25, ' ', 2)
                    + "\r\n";
        }


        cadenaImpresa += "  CAMBIOS\r\n";
        cadenaImpresa += "  CONCEPTO      CANT   " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "   DIF\r\n";
        for (DevolucionMovil cambioMovil : listaCambios) {
            // Exchanges with no delivered concept are skipped, so conceptoEntregado below is
            // looked up only for a positive id.
            if (cambioMovil.getIdConceptoEntregado() <= 0) continue;

            ConceptoMovil conceptoDevuelto = conceptoMovilBO.findByServerConcepto(cambioMovil.getIdConcepto());
            // The returned concept is looked up by server id and the delivered one by mobile id. A
            // missing concept returned as null would throw on getDescripcion.
            ConceptoMovil conceptoEntregado = conceptoMovilBO.findByMovilConcepto(cambioMovil.getIdConceptoEntregado());

            String strMarcaDiferencia;
            switch ((int) cambioMovil.getDiferenciaFavor()) {
                case 1:
                    strMarcaDiferencia = "+";
                    break;
                case 2:
                    strMarcaDiferencia = "-";
                    break;
                default:
                    strMarcaDiferencia = "=";
                    break;
            }
            cadenaImpresa += "  " + StringManage.getExactString(StringManage.getValidString(conceptoDevuelto.getDescripcion()).toUpperCase(), 13, ' ', 2)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getApto()), 3, ' ', 1)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getMontoResultant()), 7, ' ', 1)
                    + StringManage.getExactString(StringManage.getValidString(strMarcaDiferencia), 2, ' ', 1)
                    + "\r\n";
            cadenaImpresa += "  " + StringManage.getExactString("  > " + StringManage.getValidString(conceptoEntregado.getDescripcion()).toUpperCase(), 13, ' ', 2)
                    + " " + StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(cambioMovil.getCantidadDevuelta()), 3, ' ', 1)
                    + "\r\n";
        }


        cadenaImpresa += "  + : A Favor de Cliente\n- : En Contra de Cliente\n= : En compensacion/empate\r\n";

        deviceP25.print(cadenaImpresa);
    }

    /**
     * Prints active expenses (id_estatus=1) dated on lastDate's calendar day or later. When
     * idConcepto is positive, only that concept is listed. Otherwise the expenses are grouped
     * under concepts 1 to 6. lastDate must not be null.
     */
    public void printReporteGastos(int idConcepto, Date lastDate) {
        String cadenaImpresa = "";
        cadenaImpresa += "  Reporte de egresos".toUpperCase() + "\r\n";

        DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());

        datosSesion.getDispositivoEmpleado().getTerminal_pin();
        datosSesion.getDatosEmpresa();
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

        String nombreVendedor = "";
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null)
            nombreVendedor += empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        cadenaImpresa += "  VENDEDOR:\n" + StringManage.getExactString(nombreVendedor.toUpperCase() + "\n", 31, ' ', 2) + "\r\n";

        cadenaImpresa += "  Del " + DateManage.dateToHumanReadableString(lastDate) + " Al " + DateManage.dateToHumanReadableString(new Date()) + "\r\n";
        cadenaImpresa += "  FECHA IMP: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        cadenaImpresa += "   FECHA/HORA         MONTO     \r\n";

        double montoTotal = 0;
        List<GastoMovil> listaGastos = new ArrayList<GastoMovil>();
        if (idConcepto > 0) {
            // idConcepto is an int concatenated into the filter, so only a number can reach the
            // SQL.
            listaGastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto=" + idConcepto);
        } else {
            listaGastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1");
        }

        List<GastoMovil> list2 = new ArrayList<GastoMovil>();
        for (GastoMovil gasto : listaGastos) {
            SimpleDateFormat formateador = new SimpleDateFormat("dd/MM/yyyy");
            String fechaNueva = formateador.format(new Date());
            String fechaL = formateador.format(lastDate);
            Log.d(":::::::::::::::::::::", "Valores, fecha: " + fechaL + "Hoy " + fechaNueva);
            // Same-day expenses are compared as dd/MM/yyyy text, so one dated earlier on
            // lastDate's day is still included. Later instants are caught by after().
            if (formateador.format(gasto.getFecha()).equals(fechaL)) {
                Log.d("::::::", "fechas iguales, entra aqui");
                list2.add(gasto);
                montoTotal += gasto.getMonto();
            } else if (gasto.getFecha().after(lastDate)) {
                Log.d("::::::", "la fecha es posterior, entra aqui");
                list2.add(gasto);
                montoTotal += gasto.getMonto();
            }
        }

        if (list2.size() > 0) {
            if (idConcepto > 0) {
                cadenaImpresa += "  ________________________________\r\n";
                cadenaImpresa += "  " + new GastoMovilBO(parent_activity).getNombreConceptoById(idConcepto) + "\r\n";
                for (GastoMovil gastoMovil : list2) {
                    cadenaImpresa += "  " + StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gastoMovil.getFecha()), 16, ' ', 1)
                            + " " + StringManage.getExactString(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + (Converter.doubleToStringFormatMexico(gastoMovil.getMonto())), 16, ' ', 2)
                            + "\r\n";
                    cadenaImpresa += "  " + multilineString(gastoMovil.getComentario(), 0) + "\r\n";
                    cadenaImpresa += "  ---\r\n";
                }
            } else {
                // Conceptos de gasto 1 a 6
                for (int i = 1; i <= 6; i++) {
                    cadenaImpresa += "  ________________________________\r\n";
                    cadenaImpresa += "  " + new GastoMovilBO(parent_activity).getNombreConceptoById(i) + "\r\n";
                    for (GastoMovil gastoMovil : list2) {
                        if (gastoMovil.getIdConcepto() == i) {
                            cadenaImpresa += "  " + StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gastoMovil.getFecha()), 16, ' ', 1)
                                    + " " + StringManage.getExactString(" " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + (Converter.doubleToStringFormatMexico(gastoMovil.getMonto())), 16, ' ', 2)
                                    + "\r\n";
                            cadenaImpresa += "  " + multilineString(gastoMovil.getComentario(), 0) + "\r\n";
                            cadenaImpresa += "  ---\r\n";
                        }
                    }
                }
            }

        }

        // The total covers every selected expense and is printed even when the list is empty, then
        // as zero.
        cadenaImpresa += "  Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                + (Converter.doubleToStringFormatMexico(montoTotal)) + "\r\n";

        deviceP25.print(cadenaImpresa);
    }

    /**
     * Joins the fiscal address into one upper-cased line, with the interior number only when it is
     * present. A null location gives an empty string.
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacion) {
        StringBuffer sb = new StringBuffer();
        if (ubicacion != null) {
            sb.append(StringManage.getValidString(ubicacion.getCalle()).toUpperCase(Locale.US));
            sb.append(" ");
            sb.append(StringManage.getValidString(ubicacion.getNumExt()).toUpperCase(Locale.US));
            sb.append(" ");
            if (StringManage.getValidString(ubicacion.getNumInt()).length() > 0) {
                sb.append(" int. " + StringManage.getValidString(ubicacion.getNumInt()).toUpperCase(Locale.US));
                sb.append(" ");
            }
            sb.append(StringManage.getValidString(ubicacion.getColonia()).toUpperCase(Locale.US));
            sb.append(" ");
            sb.append(StringManage.getValidString(ubicacion.getMunicipio()).toUpperCase(Locale.US));
            sb.append(" ");
            sb.append(StringManage.getValidString(ubicacion.getEstado()).toUpperCase(Locale.US));
            sb.append(" ");
            sb.append("C.P. " + StringManage.getValidString(ubicacion.getCodigoPostal()));
        }
        return sb.toString();
    }

    public static byte[] getP25TimePowerOff() {
        // Fixed command bytes for the P25, returned as a new array on each call so callers may
        // change their copy.
        final byte command[] = {29, 124, 1, -1};
        return command;
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    public void setDeviceP25(Device device_p25) {
        this.deviceP25 = device_p25;
    }

    public Context getParent_activity() {
        return parent_activity;
    }

    public void setParent_activity(Context parentActivity) {
        this.parent_activity = parentActivity;
    }

    public boolean isCopyReceipt() {
        return copyReceipt;
    }

    public void setCopyReceipt(boolean copyReceipt) {
        this.copyReceipt = copyReceipt;
    }

    /**
     * Breaks text longer than 31 characters into 28-character lines. A line ends with "-" when the
     * character at the cut is not whitespace, and with only a newline when it is. The last piece,
     * reached once i + 29 is at least the length, is added as is. Shorter text is returned
     * unchanged. The argument inicio is not read, and a null source throws NullPointerException on
     * length().
     */
    public String multilineString(String source, int inicio) {
        String texto = source;
        String nuevotexto = "";
        // Corta el texto en renglones de 28 caracteres, con guion si se parte una palabra
        if (texto.length() > 31) {
            // Example with 60 characters: i = 0 gives chars 0-27 plus a break, i = 28 gives chars
            // 28-55 plus a break, and at i = 56 the rest (56-59) is taken whole because 56 + 29 >=
            // 60.
            for (int i = 0; i < texto.length(); i += 28) {
                if (i + 29 >= texto.length()) {
                    nuevotexto += texto.substring(i, texto.length());
                } else {
                    Log.d("Ultimo", "*" + texto.charAt(i + 27) + "*");
                    // Checks the last character kept on this line (index i + 27), not the first
                    // one carried over. A word that ends exactly at the cut can still get a hyphen
                    // when the next line starts mid-word.
                    if (Character.isWhitespace(texto.charAt(i + 27)))
                        nuevotexto += texto.substring(i, i + 28) + "\n";
                    else
                        nuevotexto += texto.substring(i, i + 28) + "-\n";
                }

            }
            texto = nuevotexto;
        }

        return texto;
    }

    public boolean isCancelacion() {
        return isCancelacion;
    }

    public void setCancelacion(boolean isCancelacion) {
        this.isCancelacion = isCancelacion;
    }

    /**
     * Start of the current business day when the day begins at hourStart. The time is set to
     * hourStart:00:00 today, moved back one day if the current hour is still before hourStart.
     * Example with hourStart 6 at 03:00 on day D: gives 06:00:00 on D-1. With hourStart 0 it gives
     * today's midnight. Milliseconds are kept from the current time.
     */
    private Date getFechaInicio(int hourStart) {

        Date dt = new Date();

        try {
            Calendar cal = Calendar.getInstance();
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            if (hourStart > 0) {
                cal.set(Calendar.HOUR_OF_DAY, hourStart);
            }

            // With hourStart 0 or negative this is never true, so the start stays on today.
            if (currentHour < hourStart) {
                cal.add(Calendar.DATE, -1);
            }
            dt.setTime(cal.getTimeInMillis());
            Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(dt));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * End of the business day that matches getFechaInicio. With hourStart 0 it is 23:59:59 today.
     * Otherwise it is (hourStart-1):59:59, moved to tomorrow only when the current hour is
     * strictly after hourStart. Example with hourStart 6 at 10:00 on D: 05:59:59 on D+1. Exactly
     * at 06:xx the end stays on D, earlier than now, while getFechaInicio already returns 06:00 on
     * D.
     */
    private Date getFechaHasta(int hourStart) {

        Date dt = new Date();

        try {
            Calendar cal = Calendar.getInstance();
            int currentHour = cal.get(Calendar.HOUR_OF_DAY);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            if (hourStart > 0) {
                cal.set(Calendar.HOUR_OF_DAY, hourStart - 1);
                if (currentHour > hourStart) {
                    cal.add(Calendar.DATE, 1);
                }
            }

            dt.setTime(cal.getTimeInMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dt;
    }

}
