package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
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
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.zj.btsdk.PrintPic;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds and sends ticket-printer reports of returns, exchanges and shrinkage for the session's
 * branch. It needs deviceP25 and parent_activity set beforehand, and parent_activity's application
 * context must be a DatosSesion.
 */
public class ImpresionBO_Sewoo {

    /***
     * Atributo que contiene el objeto que da manejo al Dispositivo P25
     */
    private Device deviceP25 = null;

    /**
     * Atributo que contiene el contexto desde el que se imprime
     */
    private Context parent_activity = null;

    /***
     * Atributo que identifica si se imprime la copia del tiket
     */
    private boolean copyReceipt = false;

    /**
     * Atributo que da manejo al BO para el acceso a datos de las Devoluciones
     */
    private DevolucionMovilBO devolucionMovilBO;

    /**
     * Atributo que indica si se esta imprimiendo una cancelacion
     */
    private boolean isCancelacion = false;

    /**
     * Metodo que imprime el reporte de cambios y devoluciones hechas en la
     * fecha especificada (o en la fecha actual si no se especifica)
     */
    public void printReporteDevolucionesCambios(java.util.Date fechaFiltro) {
        // Checked first so that when the printer is unavailable nothing is queried or appended to
        // the device, and the user only gets a toast.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A null date means the report covers today. From here on fechaFiltro is never null, so
        // the date clause below is always added.
        if (fechaFiltro == null) {
            fechaFiltro = new java.util.Date();
        }
        DatosSesion session = (DatosSesion) parent_activity.getApplicationContext();
        String terminalID = session.getDispositivoEmpleado().getTerminal_pin();
        // Obtenemos los datos de la Empresa
        WsItemSucursal dataSuc = session.getDatosEmpresa();
        // Consultamos los datos del empleado de la sesion
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, session.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        // Obtenemos los registros que se mostraran en el reporte que se
        // imprimira
        DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(parent_activity);
        List<DevolucionMovil> listDevolucionCambio = new ArrayList<DevolucionMovil>();
        List<DevolucionMovil> listCambio = new ArrayList<DevolucionMovil>();
        // The always-true "id_movil_devolucion>0" base lets every later clause start with " AND".
        // The LIKE pattern is the SQL-formatted day followed by " %", so it matches any stored
        // value that begins with that day and a space, whatever time follows.
        String qWhere = "id_movil_devolucion>0 ";
            if (fechaFiltro != null) {
                qWhere = qWhere + " AND fecha_devolucion LIKE '"
                        + DateManage.formatDateToSQL(fechaFiltro) + " %'";
            }
        // A failed query leaves its list empty, so the report still prints, just with that section
        // blank. Each query has its own try so one failure does not hide the other section.
        try {
            // Consultamos los registros para las Devoluciones
            listDevolucionCambio = devolucionMovilDaoImpl.findByWhere(qWhere + " AND id_tipo_devolucion=1");

        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }
        try {
            // Consultamos los registros para los Cambios
            listCambio = devolucionMovilDaoImpl.findByWhere(qWhere + " AND id_tipo_devolucion=2");

        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }

        // Each printed segment is a fresh TextPrinter_Zjiang appended to the device. Segments go
        // out in append order, so the order of these blocks is the layout of the ticket.
        TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setFont_type((byte) 0);
        textPrinter.setText(" DEVOLUCIONES Y CAMBIOS");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setFont_type((byte) 0);
        textPrinter.setText(" DEL DiA" + "\n");
        deviceP25.append(textPrinter);

        if (session.getDatosEmpresa().isPrintRazonSocial() == 1) {
            // Imprimir Razon Social
            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 49);
            textPrinter.setFont_type((byte) 0);
            textPrinter.setText(" " + dataSuc.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(textPrinter);
        }

        if (session.getDatosEmpresa().isPrintNombreComercial() == 1) {
            // Imprimir nombre comercial
            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 49);
            textPrinter.setFont_type((byte) 0);
            textPrinter.setText(" " + dataSuc.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(textPrinter);
        }

        // The phone line needs both the company flag and a number that is not the empty string.
        if (session.getDatosEmpresa().getMostrarTelefonoSucursal() == 1
                && !"".equals(dataSuc.getContactoCelular())) {
            // Imprimir telefono
            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 49);
            textPrinter.setFont_type((byte) 1);
            textPrinter.setText(" Tel: " + dataSuc.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(textPrinter);
        }

        // Imprimir nombre del empleado
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setText(" Empleado:".toUpperCase());
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 48);
        // The seller name is printed only when the employee and all three name parts are non-null,
        // otherwise "VENDEDOR: " is printed with nothing after it. The text is upper-cased and
        // passed to getExactString with width 31.
        textPrinter.setText(" "
                + StringManage.getExactString("VENDEDOR: "
                + (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null
                && empleadoMovil.getApellidoMaterno() != null ? empleadoMovil.getNombre() + " "
                + empleadoMovil.getApellidoPaterno() + " "
                + empleadoMovil.getApellidoMaterno() : "").toUpperCase() + "\n", 31, ' ',
				2));
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setText(" Fecha: ".toUpperCase()
                + DateManage.dateToHumanReadableString(fechaFiltro) + "\n");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setText(" Fecha imp.: ".toUpperCase()
                + DateManage.dateToHumanReadableString(new java.util.Date()) + "\n");
        deviceP25.append(textPrinter);

        // The terminal line is left out when the pin is blank after trimming.
        if (!StringManage.getValidString(terminalID).trim().equals("")) {
            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 49);
            textPrinter.setText(" " + "Terminal [" + terminalID + "]\n");
            deviceP25.append(textPrinter);
        }

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setText(" DEVOLUCIONES");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        // Imprimir Encabezados del listado de los productos
        textPrinter = new TextPrinter_Zjiang();
        // These header labels are spaced to sit over the row columns built below.
        textPrinter.setText(" CONCEPTO      APTO  NO  "
                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
                .getMonedaSimbolo() + "  DIF");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        // simbolo is shared by both loops but is reassigned on every row before it is used, so no
        // value carries over between rows.
        String simbolo = "";
        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        // Imprimir los conceptos de las Devoluciones
        for (DevolucionMovil devolucion : listDevolucionCambio) {
            // The cast to int drops any fraction. 1 prints "+", 2 prints "-", and any other value,
            // including 0, prints "=" (see the legend at the end of the ticket).
            switch ((int) devolucion.getDiferenciaFavor()) {
                case 1:
                    simbolo = "+";
                    break;
                case 2:
                    simbolo = "-";
                    break;
                default: {
                    simbolo = "=";
                    break;
                }
            }

            String descClasificacion = devolucionMovilBO.getDescripcionClasificacion(devolucion);

            // Se consulta el concepto devuelto
            ConceptoMovil conceptoMovil = conceptoMovilBO
                    .findByServerConcepto(devolucion.getIdConcepto());

            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 48);
            // Each row is built from fixed widths: 1 space + 13 description + 1 + 3 apto + 1 + 3
            // no apto + 1 + 7 amount + 2 symbol, which gives 32 characters per row.
            textPrinter.setText(
                    " "
                            + StringManage.getExactString(StringManage.getValidString(
                                    conceptoMovil.getDescripcion()).toUpperCase(), 13,
                            ' ', 2) + " "
                            + StringManage.getExactString(
                                    Converter.doubleToStringFormatMexicoRound(devolucion
                                            .getApto()), 3, ' ', 1)
                            + " "
                            + StringManage.getExactString(
                                    Converter.doubleToStringFormatMexicoRound(devolucion
                                            .getNoApto()), 3, ' ', 1)
                            + " "
                            + StringManage.getExactString(
                                    Converter.doubleToStringFormatMexicoRound(devolucion
                                            .getMontoResultant()), 7, ' ', 1)
                            + StringManage.getExactString(
                            StringManage.getValidString(simbolo), 2, ' ',
                            1));
            deviceP25.append(textPrinter);

            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 48);
            // The classification goes on its own second line, prefixed with " > ", with width 25.
            textPrinter.setText(" "
                    + StringManage.getExactString(
                    " > " + StringManage.getValidString(descClasificacion).toUpperCase(), 25, ' ',
                    2));
            deviceP25.append(textPrinter);
        }
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.saltoLinea();
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setText(" CAMBIOS");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        // Imprimir Encabezados del listado de los productos
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setText(" CONCEPTO      CANT   "
                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
                .getMonedaSimbolo() + "   DIF");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        // Imprimir los conceptos de los Cambios
        for (DevolucionMovil devolucion : listCambio) {
            // Exchanges with no delivered concept (id 0 or less) are left out of the report
            // entirely.
            if (devolucion.getIdConceptoEntregado() > 0) {
                // Se consulta el concepto devuelto
                ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(devolucion
                        .getIdConcepto());

                // Se consulta el concepto que se entrego
                ConceptoMovil conceptoMovil2 = conceptoMovilBO
                        .findByMovilConcepto(devolucion.getIdConceptoEntregado());

                // Se obtiene el simbolo de la diferencia
                switch ((int) devolucion.getDiferenciaFavor()) {
                    case 1:
                        // In this section the symbols already carry their leading space, so they
                        // fill the 2-character field exactly.
                        simbolo = " +";
                        break;
                    case 2:
                        simbolo = " -";
                        break;
                    default: {
                        simbolo = " =";
                        break;
                    }
                }

                // Imprimir el concepto devuelto
                textPrinter = new TextPrinter_Zjiang();
                textPrinter.setAling((byte) 48);
                // The exchange row drops the "no apto" column: 1 + 13 + 1 + 3 + 1 + 7 + 2 gives 28
                // characters.
                textPrinter.setText(" "
                        + StringManage.getExactString(StringManage.getValidString(
                                conceptoMovil.getDescripcion()).toUpperCase(), 13, ' ',
                                2) + " "
                                + StringManage.getExactString(
                                Converter.doubleToStringFormatMexicoRound(devolucion
                                        .getApto()), 3, ' ', 1)
                        + " "
                        + StringManage.getExactString(
                                Converter.doubleToStringFormatMexicoRound(devolucion
                                        .getMontoResultant()), 7, ' ', 1)
                        + StringManage.getExactString(
                                StringManage.getValidString(simbolo), 2, ' ',
                                1));
                deviceP25.append(textPrinter);

                // Imprimir el concepto entregado
                textPrinter = new TextPrinter_Zjiang();
                textPrinter.setAling((byte) 48);
                textPrinter
                        .setText(" "
                                + StringManage.getExactString(
                                "  > "
                                        + StringManage.getValidString(
                                                conceptoMovil2.getDescripcion()).toUpperCase(), 13,
                                                ' ', 2)
                                + " "
                                + StringManage.getExactString(
                                        Converter.doubleToStringFormatMexicoRound(devolucion
                                                .getCantidadDevuelta()), 3, ' ',
                                        1));
                deviceP25.append(textPrinter);
            }
        }
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.saltoLinea();
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        // This legend explains the symbols printed in the last column of both sections.
        textPrinter
                .setText(" + : A Favor de Cliente" + "\n" +
                        " - : En Contra de Cliente" + "\n" +
                        " = : En compensacion/empate");
        deviceP25.append(textPrinter);
        //Saltos de lineas
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.saltoLinea();
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.saltoLinea();
        deviceP25.append(textPrinter);

        // The device is cleared after printing so that the next report does not resend these
        // segments.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /**
     * Prints today's shrinkage report, listing the concepts returned as not fit for sale. It keeps
     * the same early exit when the printer is unavailable and the same header layout as the
     * returns report.
     */
    public void printReporteMerma() {
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        java.util.Date fechaHoy = new java.util.Date();
        DatosSesion session = (DatosSesion) parent_activity.getApplicationContext();
        String terminalID = session.getDispositivoEmpleado().getTerminal_pin();
        // Obtenemos los datos de la Empresa
        WsItemSucursal dataSuc = session.getDatosEmpresa();
        // Consultamos los datos del empleado de la sesion
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, session.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        // Obtenemos los registros que se mostraran en el reporte que se
        // imprimira
        DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(parent_activity);
        List<DevolucionMovil> listDevolucionMerma = new ArrayList<DevolucionMovil>();
        List<DevolucionMovil> listCambio = new ArrayList<DevolucionMovil>();
        String qWhere = "id_movil_devolucion>0 ";
            // There is no date parameter here, so the report always covers the day the method
            // runs.
            qWhere = qWhere + " AND fecha_devolucion LIKE '"
                    + DateManage.formatDateToSQL(fechaHoy) + " %'";

        try {
            // Consultamos los registros para las Devoluciones
            listDevolucionMerma = devolucionMovilDaoImpl.findByWhere(qWhere + " AND no_apto_venta>0 ");

        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG)
                    .show();
            e.printStackTrace();
        }

        TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setFont_type((byte) 0);
        textPrinter.setText(" ARTICULOS EN MERMA");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setFont_type((byte) 0);
        textPrinter.setText(" DEL DiA" + "\n");
        deviceP25.append(textPrinter);

        if (session.getDatosEmpresa().isPrintRazonSocial() == 1) {
            // Imprimir Razon Social
            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 49);
            textPrinter.setFont_type((byte) 0);
            textPrinter.setText(" " + dataSuc.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(textPrinter);
        }

        if (session.getDatosEmpresa().isPrintNombreComercial() == 1) {
            // Imprimir nombre comercial
            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 49);
            textPrinter.setFont_type((byte) 0);
            textPrinter.setText(" " + dataSuc.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(textPrinter);
        }

        if (session.getDatosEmpresa().getMostrarTelefonoSucursal() == 1
                && !"".equals(dataSuc.getContactoCelular())) {
            // Imprimir telefono
            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 49);
            textPrinter.setFont_type((byte) 1);
            textPrinter.setText(" Tel: " + dataSuc.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(textPrinter);
        }

        // Imprimir nombre del empleado
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setText(" Empleado:".toUpperCase());
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 48);
        textPrinter.setText(" "
                + StringManage.getExactString("VENDEDOR: "
                + (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null
                && empleadoMovil.getApellidoMaterno() != null ? empleadoMovil.getNombre() + " "
                + empleadoMovil.getApellidoPaterno() + " "
                + empleadoMovil.getApellidoMaterno() : "").toUpperCase() + "\n", 31, ' ',
				2));
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setText(" Fecha: ".toUpperCase()
                + DateManage.dateToHumanReadableString(fechaHoy) + "\n");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setAling((byte) 49);
        textPrinter.setText(" Fecha imp.: ".toUpperCase()
                + DateManage.dateToHumanReadableString(new java.util.Date()) + "\n");
        deviceP25.append(textPrinter);

        if (!StringManage.getValidString(terminalID).trim().equals("")) {
            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 49);
            textPrinter.setText(" " + "Terminal [" + terminalID + "]\n");
            deviceP25.append(textPrinter);
        }

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setText(" MERMA");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);

        // Imprimir Encabezados del listado de los productos
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.setText(" CONCEPTO        CANTIDAD");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);

        // Imprimir el reporte de las devoluciones por articulos en Merma

        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);

        for (DevolucionMovil devolucion : listDevolucionMerma) {
            // Se consulta el concepto devuelto
            ConceptoMovil conceptoMovil = conceptoMovilBO
                    .findByServerConcepto(devolucion.getIdConcepto());

            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 48);
            // Merma rows use 1 + 16 description + 1 + 6 quantity, which gives 24 characters, to
            // match the " CONCEPTO        CANTIDAD" header.
            textPrinter.setText(
                    " "
                            + StringManage.getExactString(StringManage.getValidString(
                                    conceptoMovil.getDescripcion()).toUpperCase(), 16,
                            ' ', 2) + " "
                            + StringManage.getExactString(
                                    Converter.doubleToStringFormatMexicoRound(devolucion
                                            .getNoApto()), 6, ' ', 1));
            deviceP25.append(textPrinter);

        }
        textPrinter = new TextPrinter_Zjiang();
        textPrinter.saltoLinea();
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.saltoLinea();
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.saltoLinea();
        deviceP25.append(textPrinter);

        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /***
     * Metodo que regresa la cadena completa de los datos de la direccion
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {

        // Returns an empty string for a null location. Otherwise each part is upper-cased with
        // Locale.US, so the result does not depend on the device's language settings.
        StringBuffer buff = new StringBuffer();

        if (ubicacionDto != null) {
            // Anexar calle
            buff.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));

            buff.append(" ");
            // Anexar Numero Exterior
            buff.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));

            buff.append(" ");
            // Anexar Numero Interior
            if (StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
                buff.append(" int. "
                        + StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
                buff.append(" ");
            }
            // Anexar colonia
            buff.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));

            buff.append(" ");
            // Anexar municipio
            buff.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));

            buff.append(" ");
            // Anexar estado
            buff.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));

            buff.append(" ");
            // Anexar codigo postal
            buff.append("C.P. "
                    + StringManage.getValidString(ubicacionDto.getCodigoPostal()));

        }
        return buff.toString();
    }

    /**
     * A new array is built on every call, so callers can change the returned bytes without
     * affecting later calls.
     */
    public static byte[] getP25TimePowerOff() {
        return new byte[]{0x1D, 0x7C, 0x01, (byte) 0xFF};
    }

    /**********
     * METODOS GET Y SET DE LOS ATRIBUTOS GLOBALES DE LA CLASE
     *******/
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

 
    /**
     * imprimir imagen
     */
    private byte[] printImage() {
        Log.d("imprimiendo", "imagen");
        PrintPic pg = new PrintPic();
        // The canvas is set up 800 wide before the paint is created and the image is drawn at the
        // origin.
        pg.initCanvas(800);
        pg.initPaint();

        pg.drawImage(0, 0, "/mnt/sdcard/qr.jpg");
        // Returns the drawn canvas as bytes for the printer, and does not send them itself.
        return pg.printDraw();
    }

}
