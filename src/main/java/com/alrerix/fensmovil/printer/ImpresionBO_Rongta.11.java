package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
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
 * Prints tickets on a Bluetooth printer through the static BluetoothPrintDriver. Each text block
 * follows the same steps: set the alignment byte, call excute, print the string, call excute
 * again, then ClearData. Every method opens the printer at the MAC address stored in the session,
 * writes a header, a body and trailing line feeds, and reports failures with a Toast instead of
 * throwing.
 */
public class ImpresionBO_Rongta {

    /**
     * Every method dereferences this context, so it must be set before any print call.
     */
    private Context parent_activity = null;

    public static String TAG = "RongtaPrinterTest";
    private ClienteMovilBO clienteMovilBO;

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
}
