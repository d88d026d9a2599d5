/*
 * Builds the printed tickets of a mobile sales app and sends them to the Device held in deviceP25:
 * receipts for sales, payments, quotes, visits, incidents, deliveries and returns, plus daily
 * cash, inventory, return and waste reports. Each public print method checks
 * isDeviceConnectionActive, reads company and employee data from the application context cast to
 * DatosSesion, and loads its records through the BO and DAO classes. It then appends one
 * TextPrinter_Zjiang block per printed line and finishes with print() and clearPrinters().
 * setDeviceP25 and setParent_activity must be called before any print method, and copyReceipt and
 * isCancelacion change receipt titles until they are reset. Long reports send their output in
 * several chunks separated by Thread.sleep, which blocks the calling thread, and multilineString,
 * getDireccionCompuesta, getFechaInicio and getFechaHasta are helpers shared by the print methods.
 */
package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.zj.btsdk.PrintPic;
import java.util.Locale;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/*
 * Builds sales receipts and sends them to a P25 thermal printer.
 */
/*
 * Printer business class for the Sewoo printer.
 */
/*
 * Helpers for the Sewoo printer: saving QR and logo images to external
 * storage, wrapping long text into printable lines, loading a bitmap from
 * assets, and computing the start and end dates of a working day from an hour.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class ImpresionBO_Sewoo {

    /**
     * Output device that every print method writes to. It stays null until setDeviceP25 is called.
     * isDeviceConnectionActive reports false while it is null, so a print method called too early
     * only shows a toast.
     */
    private Device deviceP25 = null;

    /**
     * When true, the receipts that print an original/copy marker (sale, return, quote, payment and
     * global collection receipts) show "COPIA CLIENTE" instead of "ORIGINAL". It is set through
     * setCopyReceipt and keeps its value for later calls until it is changed.
     */
    private boolean copyReceipt = false;


    //+ ---------------------------------------------------- +
    // Variables globales que se utilizan dentro de la clase |
    //+ ---------------------------------------------------- +
    private Context parent_activity = null;
    /**
     * Set through setCancelacion. While it is true, printComprobanteVenta titles the ticket as a
     * cancellation, printComprobanteAbono prints "ABONO CANCELADO" and
     * printComprobanteVentaDevolucion puts "CANCELACION" in front of the return type. Like
     * copyReceipt, it persists across calls.
     */
    private boolean isCancelacion = false;
    /**
     * Written by printComprobanteVenta before the detail lines are built; it is true when the
     * TkMovilPorMarca permission equals 1. When true, details are listed without brand headers,
     * and agregarDetallePedido and agregarDetallePedidoParcial append each product's brand in
     * brackets to its name instead. The field keeps the last value set.
     */
    private boolean noAgruparPorMarcas = false;

    /**
     * Client of the ticket being printed. Every method that reads it first replaces it with a
     * fresh ClienteMovilBO, so a value left by an earlier call is not relied upon.
     */
    private ClienteMovilBO clienteMovilBO;

    /**
     * Atributo que da manejo al BO para el acceso a datos de las Devoluciones
     */
    private DevolucionMovilBO devolucionMovilBO;
    /**
     * Start date of the inventory period. printCorteInventario takes it from the first
     * initial-inventory record, and that report's sales, delivery, return and waste queries count
     * only rows on or after it. When no initial inventory exists it is left unchanged, and the
     * waste query then uses whatever value it held before.
     */
    Date fechaInvIn;


    /**
     * Printer-type code passed to deviceP25.setTipoImpresora on every successful connection check.
     */
    public final static int TIPO_IMPRESORA_SEWOO = 5;

    /**
     * Returns true only when deviceP25 is set and reports an active connection. Every print method
     * calls it before appending anything. A true result also configures the printer type, so the
     * type is applied before each ticket is built.
     */
    public boolean isDeviceConnectionActive() {
        boolean validDeviceConnectionStatus = false;

        if(deviceP25!=null)
            if(deviceP25.isConectionActive()) {
                validDeviceConnectionStatus = true;
                deviceP25.setTipoImpresora(TIPO_IMPRESORA_SEWOO);
            }

        return validDeviceConnectionStatus;
    }

    /**
     * Prints a summary of every client visit registered on one day: company header, seller, cut
     * date, print date and number of visits. Then, for each visit, it prints the client, time,
     * reason and comments, and it ends with the company's custom visit message. A null fecha means
     * today.
     */
    public void printCorteVisitaCliente(Date fecha) {
        if(!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        } else {
            Date fechaCorte = fecha==null ? new Date() : fecha;
            // The application object must be a DatosSesion; any other Application class makes this
            // cast throw ClassCastException. The same cast opens every print method.
            DatosSesion datosSesion  = (DatosSesion)parent_activity.getApplicationContext();
            datosSesion.getDispositivoEmpleado().getTerminal_pin();

            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String filtro = "";
            // Keeps the first ten characters of the SQL date-time text of the cut date. The LIKE
            // query below matches that text anywhere inside fecha_hora_visita, and the same text
            // is printed on the Fecha line.
            filtro = DateManage.dateToSQLDateTime(fechaCorte).substring(0, 10);
            RegistroVisitaClienteDaoImpl registroVisitaClienteDaoImpl =new RegistroVisitaClienteDaoImpl(parent_activity);
            List<RegistroVisitaClienteMovil> registroVisitaClienteMovilList= new ArrayList<RegistroVisitaClienteMovil>();

            try{
                // A failing query is logged and shown as a toast, but the method goes on with the
                // empty list. The ticket is still printed, with its header and "Visitas: 0".
                String consulta ="SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%".concat(filtro).concat("%'");
                registroVisitaClienteMovilList=registroVisitaClienteDaoImpl.findByDynamicSelect(consulta);

            }catch(Exception ex){
                Log.v(Datasource.class.getSimpleName(),"Error al consultar: "+ex.toString());
                Toast.makeText(parent_activity, "Error al consultar: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();

            }

            //Crea la impresión

            TextPrinter_Zjiang separadorRazonSocial;

            // Most tickets share this header: a separator and an asterisk row, then the company's
            // legal name, trade name and phone. Each of those three lines prints only when its
            // DatosSesion flag equals 1.
            separadorRazonSocial = new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            TextPrinter_Zjiang saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
                TextPrinter_Zjiang EncabezadoImprimir = new TextPrinter_Zjiang();
                EncabezadoImprimir.setAling((byte) 49);
                EncabezadoImprimir.setFont_type((byte) 0);
                EncabezadoImprimir.setText(" " + datosEmpresa.getRazonSocial() + "\n");
                deviceP25.append(EncabezadoImprimir);
            }

            if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
                TextPrinter_Zjiang nombreCEmpresaP25 = new TextPrinter_Zjiang();
                nombreCEmpresaP25.setAling((byte) 49);
                nombreCEmpresaP25.setFont_type((byte) 0);
                nombreCEmpresaP25.setText(" " + datosEmpresa.getNombreComercial()+ "\n");
                deviceP25.append(nombreCEmpresaP25);
            }

            if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() ==1){
                TextPrinter_Zjiang telEmpresaImprimir = new TextPrinter_Zjiang();
                telEmpresaImprimir.setAling((byte) 49);
                telEmpresaImprimir.setFont_type((byte) 1);
                // The phone line is appended only when contactoCelular is not the empty string.
                // With the flag at 1 and an empty phone, nothing is printed for it.
                if(!"".equals(datosEmpresa.getContactoCelular())) {
                    telEmpresaImprimir.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                    deviceP25.append(telEmpresaImprimir);
                }
            }


            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang saldoCxC = new TextPrinter_Zjiang();
            saldoCxC.setAling((byte) 49);
            saldoCxC.setFont_type((byte) 1);
            saldoCxC.setText(" Visita al cliente\n".toUpperCase());
            deviceP25.append(saldoCxC);

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang empleadoP25 = new TextPrinter_Zjiang();
            empleadoP25.setAling((byte) 49);
            // The employee name is used only when the record exists and its first name and both
            // surnames are all non-null; otherwise the line reads "Empleado: " with nothing after
            // it. Every ticket builds the seller name with this same all-parts rule.
            String empleadonNomenclatura =empleado!=null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null?empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno():"";
            empleadoP25.setText(" Empleado: " + empleadonNomenclatura + "\n");
            deviceP25.append(empleadoP25);

            TextPrinter_Zjiang fechaP25 = new TextPrinter_Zjiang();
            fechaP25.setAling((byte) 49);
            fechaP25.setText(" Fecha: " + filtro + "\n");
            deviceP25.append(fechaP25);

            TextPrinter_Zjiang fechaImpP25 = new TextPrinter_Zjiang();
            fechaImpP25.setAling((byte) 49);
            // The print time always comes from the current clock, separate from the cut date
            // above, so a reprint of an earlier day shows both dates.
            fechaImpP25.setText(" Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
            deviceP25.append(fechaImpP25);

            TextPrinter_Zjiang visitasP25 = new TextPrinter_Zjiang();
            visitasP25.setAling((byte) 49);
            // The count is the number of rows the query returned, or 0 when the query failed.
            visitasP25.setText(" Visitas: " + registroVisitaClienteMovilList.size() + "\n");
            deviceP25.append(visitasP25);

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);
            //Construir una visita al cliente
            for(RegistroVisitaClienteMovil visita:registroVisitaClienteMovilList){
               // Each visit reloads its client by id. How the name is built depends on the
               // administration setting read just below.
               ClienteMovil cliente=new ClienteMovilBO(parent_activity,visita.getIdCliente()).getClienteMovil();

                separadorRazonSocial=new TextPrinter_Zjiang();
                separadorRazonSocial.createlineSeparator();
                deviceP25.append(separadorRazonSocial);

                String nombreCliente="";
                // Administration setting read from the administration table for each visit. A
                // value of 1 prints the client's legal name; any other value prints the first name
                // and both surnames joined by spaces, each passed through
                // StringManage.getValidString.
                int valor = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

                Log.d(":::::-------:::::","Permiso impresion "+valor);

                if(valor==1){
                    Log.d(":::::-----:::::","Se imprime la razon social");

                    nombreCliente=StringManage.getValidString(
                            cliente.getRazonSocial()
                    );

                }else{
                    Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");

                    nombreCliente=StringManage.getValidString(
                            cliente.getNombreCliente()
                    )+" "+StringManage.getValidString(
                            cliente.getApellidoPaternoCliente()
                    )+" "+StringManage.getValidString(
                            cliente.getApellidoMaternoCliente()
                    );

                }
                TextPrinter_Zjiang clienteP25 = new TextPrinter_Zjiang();
                clienteP25.setAling((byte) 49);
                clienteP25.setText(" Cliente: " + nombreCliente + "\n");
                deviceP25.append(clienteP25);

                TextPrinter_Zjiang fechaHoraP25 = new TextPrinter_Zjiang();
                fechaHoraP25.setAling((byte) 49);
                // The visit time is printed as SQL date-time text, unlike the human-readable
                // format used for the print time.
                fechaHoraP25.setText(" Fecha/Hora: " + DateManage.dateToSQLDateTime(visita.getFechaHoraDate()) + "\n");
                deviceP25.append(fechaHoraP25);

                String motivo="";
                // Maps the visit option id to a reason text: 1 "Local cerrado", 2 "Sin dinero", 3
                // "Aun cuenta con mercancia", 4 "Otro". Any other id leaves motivo empty, and the
                // line then prints just the label.
                switch (visita.getIdOpcion()){
                    case 1:
                        motivo=" Local cerrado";
                        break;
                    case 2:
                        motivo=" Sin dinero";
                        break;
                    case 3:
                        motivo=" Aun cuenta con mercancia";
                        break;
                    case 4:
                        motivo=" Otro";
                        break;
                }

                TextPrinter_Zjiang motivoP25 = new TextPrinter_Zjiang();
                motivoP25.setAling((byte) 49);
                // multilineString breaks text longer than 31 characters into 28-character pieces.
                // The reason line with its label can exceed that width.
                motivoP25.setText(multilineString(" MOTIVO: " + motivo + " \n", 0));
                deviceP25.append(motivoP25);

                TextPrinter_Zjiang comentarioP25 = new TextPrinter_Zjiang();
                comentarioP25.setAling((byte) 49);
                // Comments are wrapped the same way. A null comment is concatenated as the text
                // "null", because the label is joined to it before wrapping.
                comentarioP25.setText(multilineString(" Comentarios: " + visita.getComentarios() , 0));
                deviceP25.append(comentarioP25);

                separadorRazonSocial=new TextPrinter_Zjiang();
                separadorRazonSocial.createlineSeparator();
                deviceP25.append(separadorRazonSocial);
            }
            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang mensajeVisitaimprimir = new TextPrinter_Zjiang();
            mensajeVisitaimprimir.setAling((byte) 49);
            // The custom message goes straight to multilineString, which calls length() on it, so
            // the company data must hold a non-null message.
            mensajeVisitaimprimir.setText(multilineString(datosEmpresa.getMensajePersonalizadoVisita(),0));
            deviceP25.append(mensajeVisitaimprimir);

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            separadorRazonSocial = new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            // print() sends all appended blocks. clearPrinters() follows at once so the next
            // ticket built on the same device does not repeat this one.
            deviceP25.print();
            deviceP25.clearPrinters();
        }



    }

    /**
     * Prints the receipt of a single visit. The cliente argument is only checked for a loaded
     * record; the client actually printed is reloaded from the visit's own idCliente into the
     * clienteMovilBO field.
     */
    public void printComprobanteVisita(ClienteMovilBO cliente, EmpleadoMovilBO empleado, RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO){
        // Verificar si se recibió la información del cliente
        if(cliente.getClienteMovil() == null){
            // Returns before the connection check, so a missing client shows this toast even when
            // the printer is off.
            Toast.makeText(parent_activity,"La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }


        // Verificar si la impresora está conectada
        if(!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        } else {
            // Same header as the daily visit summary, except that the company names are
            // upper-cased here.
            DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
            datosSesion.getDispositivoEmpleado().getTerminal_pin();

            String tipoDocumento="Visita al cliente";

            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
            // Construye la impresión
            TextPrinter_Zjiang separadorRazonSocial = new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            TextPrinter_Zjiang saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText("  *********************");
            deviceP25.append(saltoLineas8Mm);

            if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
                // Imprime la razon Social
                TextPrinter_Zjiang EncabezadoImprimir = new TextPrinter_Zjiang();
                EncabezadoImprimir.setAling((byte) 49);
                EncabezadoImprimir.setFont_type((byte) 0);
                EncabezadoImprimir.setText(" " + datosEmpresa.getRazonSocial().toUpperCase() + "\n");
                deviceP25.append(EncabezadoImprimir);
            }

            if(datosSesion.getDatosEmpresa().isPrintNombreComercial() ==1){
                // Imprime el nombre comercial
                TextPrinter_Zjiang nombreCEmpresaP25 = new TextPrinter_Zjiang();
                nombreCEmpresaP25.setAling((byte) 49);
                nombreCEmpresaP25.setFont_type((byte) 0);
                nombreCEmpresaP25.setText(" " + datosEmpresa.getNombreComercial().toUpperCase() + "\n");
                deviceP25.append(nombreCEmpresaP25);
            }

            if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
                // Imprime el telefono de la empresa, si tiene alguno
                TextPrinter_Zjiang telEmpresaImprimir = new TextPrinter_Zjiang();
                telEmpresaImprimir.setAling((byte) 49);
                telEmpresaImprimir.setFont_type((byte) 1);
                if(!"".equals(datosEmpresa.getContactoCelular())) {
                    telEmpresaImprimir.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                    deviceP25.append(telEmpresaImprimir);
                }
            }

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText("  *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang saldoCxC = new TextPrinter_Zjiang();
            saldoCxC.setAling((byte) 49);
            saldoCxC.setFont_type((byte) 0);
            saldoCxC.setText(("  " + tipoDocumento + "\n").toUpperCase());
            deviceP25.append(saldoCxC);

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText("  *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang folioP25 = new TextPrinter_Zjiang();
            folioP25.setAling((byte) 48);

            // Imprime el vendedor
            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String vendedor = " VENDEDOR: ";
            // The seller name follows the same all-parts-non-null rule. Label and name are
            // upper-cased together on the next line.
            vendedor+= empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null? empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():"";

            // The seller line goes through StringManage.getExactString with width 31 and mode 2,
            // the same formatting every receipt uses for it.
            folioP25.setText(" "+StringManage.getExactString(vendedor.toUpperCase()+"\n", 31, ' ', 2));
            deviceP25.append(folioP25);

            // Imprime el nombre del cliente
            TextPrinter_Zjiang clienteP25 = new TextPrinter_Zjiang();
            clienteP25.setAling((byte) 49);

            String nombreCliente="";

            // Stores the visit's client in the shared field before the name branch below reads it.
            this.clienteMovilBO = new ClienteMovilBO(parent_activity,registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());

            // A value of 1 prints the legal name; anything else prints the composed first name and
            // surnames.
            int valor = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

            Log.d(":::::------:::::","Permiso impresion "+valor);

            if(valor==1){
                Log.d(":::::-----:::::","Se imprime la razon social");

                nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());

            }else{
                Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");

                nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }

            // The client name goes on its own line under the "CLIENTE:" label, and it is
            // upper-cased.
            clienteP25.setText( "\nCLIENTE: \n"+  nombreCliente.toUpperCase());
            deviceP25.append(clienteP25);

            // Trade name, key and contact lines follow only for a loaded client. The key and
            // contact lines are each gated by their own company flag equal to 1.
            if(this.clienteMovilBO!=null && this.clienteMovilBO.getClienteMovil()!=null){
                clienteP25 = new TextPrinter_Zjiang();
                clienteP25.setAling((byte) 49);
                clienteP25.setText("  "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial())+"\n" );
                deviceP25.append(clienteP25);

                if(datosSesion.getDatosEmpresa().getMostrar_clave_cliente() ==1){
                    clienteP25 = new TextPrinter_Zjiang();clienteP25.setAling((byte) 49);
                    clienteP25.setText( " CLAVE: "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getClave())+"\n");
                    deviceP25.append(clienteP25);
                }

                if(datosSesion.getDatosEmpresa().getMostrarContactoCliente() ==1){
                    clienteP25 = new TextPrinter_Zjiang();clienteP25.setAling((byte) 49);
                    clienteP25.setText( " CONTACTO: "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getContacto())+"\n");
                    deviceP25.append(clienteP25);
                }
            }


            String motivo="";
            // Same option-to-reason mapping as the daily summary, without the leading space.
            // Unknown ids print an empty reason.
            switch (registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion()){
                case 1:
                    motivo="Local cerrado";
                    break;
                case 2:
                    motivo="Sin dinero";
                    break;
                case 3:
                    motivo="Aun cuenta con mercancia";
                    break;
                case 4:
                    motivo="Otro";
                    break;
            }

            TextPrinter_Zjiang motivoP25 = new TextPrinter_Zjiang();
            motivoP25.setAling((byte) 49);
            motivoP25.setText(multilineString(" MOTIVO: "+motivo +"\n",0));
            deviceP25.append(motivoP25);

            TextPrinter_Zjiang fechahoraP25 = new TextPrinter_Zjiang();
            fechahoraP25.setAling((byte) 49);
            // Date and time of the visit itself, followed by the time of printing taken from the
            // clock.
            fechahoraP25.setText(" FECHA Y HORA: "+DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita().getFechaHoraDate())+"\n");
            deviceP25.append(fechahoraP25);

            fechahoraP25 = new TextPrinter_Zjiang();
            fechahoraP25.setAling((byte) 49);
            fechahoraP25.setText(" FECHA IMP.: "+DateManage.dateTimeToHumanReadableString(new Date())+"\n");
            deviceP25.append(fechahoraP25);

            motivoP25 = new TextPrinter_Zjiang();
            motivoP25.setAling((byte) 49);
            // A null comment prints as "null", because the label is concatenated to it before
            // wrapping.
            motivoP25.setText(multilineString(" COMENTARIOS: "+registroVisitaClienteMovilBO.getRegistroVisita().getComentarios(),0));
            deviceP25.append(motivoP25);

            motivoP25 = new TextPrinter_Zjiang();
            motivoP25.setAling((byte) 49);
            motivoP25.setText("\n");
            deviceP25.append(motivoP25);

            // Linea separadora
            separadorRazonSocial=new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            // Mensaje personalizado de la visita
            TextPrinter_Zjiang total = new TextPrinter_Zjiang();
            total.setAling((byte) 49);
            // The custom visit message from the company data is wrapped to the printer width. The
            // leading space is added outside the wrap, so it indents only the first line.
            total.setText(" "+multilineString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita(),0));
            deviceP25.append(total);

            // Linea separadora
            separadorRazonSocial=new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            // Saltos de linea finales
            TextPrinter_Zjiang cambio= new TextPrinter_Zjiang();
            // Three blocks holding only a newline feed the paper past the last printed text before
            // sending.
            cambio.setAling((byte) 49);
            cambio.setText("\n");
            deviceP25.append(cambio);
            cambio= new TextPrinter_Zjiang();
            cambio.setAling((byte) 49);
            cambio.setText("\n");
            deviceP25.append(cambio);
            cambio= new TextPrinter_Zjiang();
            cambio.setAling((byte) 49);
            cambio.setText("\n");
            deviceP25.append(cambio);

            // Imprime el recibo
            deviceP25.print();

            // Limpia los datos del recibo
            deviceP25.clearPrinters();

        }
    }

    /**
     * Imprime en la impresora P25 el comprobante de un incidente de pedido.
     * Alineacion: 48 = izquierda, 49 = centro.
     */
    public void printComprobanteIncidente(EmpleadoMovilBO datosEmpleado, PedidoIncidenteMovilBO incidente) {

        // Width passed to getExactString for the seller line, the same 31 the other receipts use.
        int MAX_CARACTERES_IMPRESION = 31;
        // The incident carries only the order id. The order supplies the client and folio printed
        // below.
        PedidoMovilBO pedidoBO = new PedidoMovilBO(parent_activity, incidente.getPedidoIncidenteMovil().getIdPedido());
        PedidoMovil pedido = pedidoBO.getPedidoMovil();

        // Checks that the order's client exists before the printer check. A missing client returns
        // with a toast without touching the device.
        ClienteMovilBO clienteBO = new ClienteMovilBO(parent_activity, pedido.getIdCliente());
        if (clienteBO.getClienteMovil() == null) {
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // Datos de sesion
        DatosSesion device = (DatosSesion) parent_activity.getApplicationContext();

        // PIN del dispositivo
        device.getDispositivoEmpleado().getTerminal_pin();

        // Branch data from the session supplies the header. All names are upper-cased on this
        // ticket.
        WsItemSucursal sucursal = device.getDatosEmpresa();

        // Separador de datos #1
        TextPrinter_Zjiang lineaSeparadora = new TextPrinter_Zjiang();
        lineaSeparadora.createlineSeparator();
        deviceP25.append(lineaSeparadora);

        // Encabezado "#1" - TITULO DE IMPRESION
        TextPrinter_Zjiang encabezado1 = new TextPrinter_Zjiang();
        encabezado1.setAling((byte) 49);
        encabezado1.setText("*********************");
        deviceP25.append(encabezado1);

        if (device.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang textoRazonSocial = new TextPrinter_Zjiang();
            textoRazonSocial.setAling((byte) 49);
            textoRazonSocial.setFont_type((byte) 0);
            textoRazonSocial.setText(" " + sucursal.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(textoRazonSocial);
        }

        if (device.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter_Zjiang textoNombreComercial = new TextPrinter_Zjiang();
            textoNombreComercial.setAling((byte) 49);
            textoNombreComercial.setFont_type((byte) 0);
            textoNombreComercial.setText(" " + sucursal.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(textoNombreComercial);
        }

        //imprimir telefono?
        if(device.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
            // The phone prints only when the flag is 1 and the phone text is not empty.
            if(!"".equals(sucursal.getContactoCelular())) {
                TextPrinter_Zjiang textoFolio = new TextPrinter_Zjiang();
                textoFolio.setAling((byte) 49);
                textoFolio.setFont_type((byte) 1);
                textoFolio.setText(" Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(textoFolio);
            }
        }

        // Encabezado "#2" - TITULO DE IMPRESION
        TextPrinter_Zjiang encabezado2 = new TextPrinter_Zjiang();
        encabezado2.setAling((byte) 49);
        encabezado2.setText("*********************");
        deviceP25.append(encabezado2);
        // Title block placed between two asterisk rows.
        TextPrinter_Zjiang tituloPedido = new TextPrinter_Zjiang();
        tituloPedido.setAling((byte) 49);
        tituloPedido.setFont_type((byte) 0);
        tituloPedido.setText((" Incidente\n").toUpperCase());
        deviceP25.append(tituloPedido);
        // Encabezado "#3" - TITULO DE IMPRESION
        TextPrinter_Zjiang encabezado3 = new TextPrinter_Zjiang();
        encabezado3.setAling((byte) 49);
        encabezado3.setText("*********************");
        deviceP25.append(encabezado3);

        //Nombre del Vendedor
        EmpleadoMovilBO empleadoUsuarioBO = new EmpleadoMovilBO(parent_activity, device.getIdEmpleado());
        // The seller printed is the session employee loaded here, not the datosEmpleado argument.
        EmpleadoMovil empleadoUsuario = empleadoUsuarioBO.getEmpleadoMovil();
        // Nombre del empleado
        String nombreVendedor = "";
        if (empleadoUsuario != null) {
            if (empleadoUsuario.getNombre() != null && empleadoUsuario.getApellidoPaterno() != null && empleadoUsuario.getApellidoMaterno() != null) {
                nombreVendedor = empleadoUsuario.getNombre() + " " + empleadoUsuario.getApellidoPaterno() + " " + empleadoUsuario.getApellidoMaterno();
            }
        }
        // Vendedor
        TextPrinter_Zjiang nombreVendedorText = new TextPrinter_Zjiang();
        nombreVendedorText.setAling((byte) 48);
        nombreVendedorText.setText(" " + StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", MAX_CARACTERES_IMPRESION, ' ', 2));
        deviceP25.append(nombreVendedorText);

        //Obtenemos el cliente
        TextPrinter_Zjiang nombreClienteIndicador = new TextPrinter_Zjiang();
        nombreClienteIndicador.setAling((byte) 49);
        // Reloads the order's client into the shared field. The name then follows the
        // ImpresionDatosClienteTk rule: 1 prints the legal name, otherwise the composed name.
        clienteMovilBO = new ClienteMovilBO(parent_activity, pedido.getIdCliente());
        // Nombre del cliente
        String nombreCliente = "";
        // Datos de la configuracion de administracion
        AdministracionMovilDaoImpl daoAdminMovil = new AdministracionMovilDaoImpl(getParent_activity());
        int permisoImpresionTicket = daoAdminMovil.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(this.getClass().getSimpleName(), "Permiso impresion " + permisoImpresionTicket);
        // Si esta bandera esta en 1 se imprime la razon social, si no el nombre compuesto del cliente
        if (permisoImpresionTicket == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        nombreClienteIndicador.setText(" CLIENTE: \n" + nombreCliente.toUpperCase() + "\n");
        deviceP25.append(nombreClienteIndicador);

        //IMPRIMIR EL NUMERO DE PEDIDO
        TextPrinter_Zjiang textoPedido = new TextPrinter_Zjiang();
        textoPedido.setAling((byte) 49);
        // The order folio is wrapped with multilineString in case it pushes the line past 31
        // characters.
        textoPedido.setText(" " + multilineString("PEDIDO: " + pedido.getFolioPedidoMovil() + "\n", 0));
        deviceP25.append(textoPedido);

        //IMPRIMIR LA FECHA Y HORA DEL INCIDENTE
        TextPrinter_Zjiang textoFechaHora = new TextPrinter_Zjiang();
        textoFechaHora.setAling((byte) 49);
        // Incident time comes from the incident record; the next block adds the print time from
        // the clock.
        textoFechaHora.setText(" FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(incidente.getPedidoIncidenteMovil().getFechaHora()) + "\n");
        deviceP25.append(textoFechaHora);

        //IMPRIMIR FECHA Y HORA DE IMPRESION
        TextPrinter_Zjiang textoFechaHoraImp = new TextPrinter_Zjiang();
        textoFechaHoraImp.setAling((byte) 49);
        textoFechaHoraImp.setText(" FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
        deviceP25.append(textoFechaHoraImp);

        //MOTIVO
        TextPrinter_Zjiang textoMotivo = new TextPrinter_Zjiang();
        textoMotivo.setAling((byte) 49);
        // The incident reason is wrapped, and a space is added before the result, so only the
        // first wrapped line is indented.
        textoMotivo.setText(" " + multilineString("INCIDENTE: " + incidente.getPedidoIncidenteMovil().getMotivoIncidente(), 0));
        deviceP25.append(textoMotivo);

        //Separador de datos #2
        TextPrinter_Zjiang lineaSeparadora2 = new TextPrinter_Zjiang();
        lineaSeparadora2.createlineSeparator();
        deviceP25.append(lineaSeparadora2);

        // Mensaje Personalizado
        TextPrinter_Zjiang textoMensajeVisitaPed = new TextPrinter_Zjiang();
        textoMensajeVisitaPed.setAling((byte) 49);
        // The custom visit message from the company data is reused on incident receipts.
        textoMensajeVisitaPed.setText(" " + multilineString(device.getDatosEmpresa().getMensajePersonalizadoVisita(), 0));
        deviceP25.append(textoMensajeVisitaPed);

        // Separador de datos #3
        TextPrinter_Zjiang lineaSeparadora3 = new TextPrinter_Zjiang();
        lineaSeparadora3.createlineSeparator();
        deviceP25.append(lineaSeparadora3);

        // Two newline blocks feed the paper after the last separator.
        TextPrinter_Zjiang feeds1 = new TextPrinter_Zjiang();
        feeds1.setAling((byte) 49);
        feeds1.setText("\n");
        deviceP25.append(feeds1);

        TextPrinter_Zjiang feeds2 = new TextPrinter_Zjiang();
        feeds2.setAling((byte) 49);
        feeds2.setText("\n");
        deviceP25.append(feeds2);

        deviceP25.print();   // Imprime los datos
        deviceP25.clearPrinters();
    }


    /**
     * Imprime el comprobante de devolucion o cambio del pedido enviado como parametro
     *
     * @param idPedido
     */
    public void printComprobanteVentaDevolucion(int idPedido) {

        // Prints the return or exchange receipt of an order. The ticket has a header and address,
        // a title chosen from the return records, and client and order data. It then prints one
        // block per return (original, returned and exchanged quantities), followed by totals, the
        // balance direction, any bonus or surcharge, cash handed back and a signature line.
        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, idPedido);
        PedidoMovil pedidoMovilSelected = pedidoMovilBO.getPedidoMovil();

        // A missing order returns with a toast before any printing.
        if (pedidoMovilSelected == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }


        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosAplicacion = (DatosSesion) this.parent_activity.getApplicationContext();

        // Terminal PIN, printed further down when it is not blank.
        String pin_device = datosAplicacion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresaDTO = datosAplicacion.getDatosEmpresa();

        /**
         * CABECERA EMPRESA **************
         */
        String printData = "";
        TextPrinter_Zjiang textPrinter2 = new TextPrinter_Zjiang();
        textPrinter2.createlineSeparator();

        deviceP25.append(textPrinter2);
        TextPrinter_Zjiang line = new TextPrinter_Zjiang();

        // 0x31 is the same byte value as the 49 used by the other tickets, written in hex.
        line.setAling((byte) 0x31);
        line.setText("*********************");
        deviceP25.append(line);

        if(datosAplicacion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter_Zjiang line1 = new TextPrinter_Zjiang();
            line1.setAling((byte) 0x31);
            line1.setFont_type((byte) 0x00);
            line1.setText(" " + empresaDTO.getRazonSocial().toUpperCase()+"\n");
            deviceP25.append(line1);
        }

        //nombre comercial
        if(datosAplicacion.getDatosEmpresa().isPrintNombreComercial() == 1) {

            TextPrinter_Zjiang line2 = new TextPrinter_Zjiang();
            line2.setAling((byte) 0x31);
            line2.setFont_type((byte) 0x00);
            line2.setText(" " + empresaDTO.getNombreComercial().toUpperCase()+"\n");
            deviceP25.append(line2);

        }
        // The phone prints only with the flag at 1 and a non-empty phone.
        if(datosAplicacion.getDatosEmpresa().getMostrarTelefonoSucursal()==1 && !"".equals(empresaDTO.getContactoCelular())){
            TextPrinter_Zjiang line6 = new TextPrinter_Zjiang();
            line6.setAling((byte) 0x31);
            line6.setFont_type((byte) 0x01);
            line6.setText(" Tel: " + empresaDTO.getContactoCelular().toUpperCase() + "\n");
            deviceP25.append(line6);
        }

        TextPrinter_Zjiang line3 = new TextPrinter_Zjiang();
        line3.setAling((byte) 0x31);
        line3.setText("*********************");
        deviceP25.append(line3);


        TextPrinter_Zjiang line4 = new TextPrinter_Zjiang();
        line4.setAling((byte) 0x31);
        // Branch fiscal address composed by getDireccionCompuesta, upper-cased before printing.
        line4.setText(" " + getDireccionCompuesta(empresaDTO.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(line4);

        TextPrinter_Zjiang textPrinter3 = new TextPrinter_Zjiang();
        textPrinter3.saltoLinea();
        textPrinter3.setFont_type((byte) 0x00);
        deviceP25.append(textPrinter3);


        //TITULO DE RECIBO
        TextPrinter_Zjiang textPrintertitulo = new TextPrinter_Zjiang();
        textPrintertitulo.setAling((byte) 0x31);
        textPrintertitulo.setFont_type((byte) 0x00);


        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        List<DevolucionMovil> devoluciones = devolucionMovilBO.listAllByPedido(idPedido);
        // The return type defaults to 1. The loop keeps the type of the last return in the list,
        // so an order whose returns mix types is titled by its last one.
        int tRegreso = 1;

        for (DevolucionMovil devolucionMovil : devoluciones) {
            tRegreso = devolucionMovil.getIdTipoDevolucion();
        }

        // Type 2 titles the ticket "CAMBIO"; any other type, or an empty list, gives "DEVOLUCION".
        String tipoCancel = (tRegreso == 2) ? "CAMBIO" : "DEVOLUCION";

        // With isCancelacion set, the title word becomes "CANCELACION" joined directly to the
        // type, for example "CANCELACIONCAMBIO". infoExtra is reused as the subtitle of each
        // returned line and in the total label.
        String infoExtra = (isCancelacion) ? "CANCELACION"+tipoCancel.toUpperCase() : tipoCancel;

        textPrintertitulo.setText(" COMPROBANTE " + infoExtra.toUpperCase());

        deviceP25.append(textPrintertitulo);

        TextPrinter_Zjiang textPrinterOrdinario = new TextPrinter_Zjiang();
        textPrinterOrdinario.createlineSeparator1();

        deviceP25.append(textPrinterOrdinario);


        //Cliente de la venta
        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

        String nombreCliente = "";
        // Same ImpresionDatosClienteTk rule as the other receipts: 1 prints the legal name,
        // anything else the composed name.
        int showRazonSocial = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------:::::", "Permiso impresion " + showRazonSocial);
        if (showRazonSocial == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        TextPrinter_Zjiang textPrinterCliente = new TextPrinter_Zjiang();
        textPrinterCliente.setAling((byte) 0x31);
        textPrinterCliente.setText(" CLIENTE: " + nombreCliente.toUpperCase());
        deviceP25.append(textPrinterCliente);

        // Trade name, key and contact print only for a loaded client, each gated by its own
        // company flag.
        if(clienteMovilBO!=null&&clienteMovilBO.getClienteMovil()!=null) {
            TextPrinter_Zjiang textPrinterClienteNC = new TextPrinter_Zjiang();
            textPrinterClienteNC.setAling((byte) 0x31);
            textPrinterClienteNC.setText(" " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(textPrinterClienteNC);

            if(datosAplicacion.getDatosEmpresa().getMostrar_clave_cliente()==1){
                TextPrinter_Zjiang lineClave = new TextPrinter_Zjiang();
                lineClave.setAling((byte) 0x31);
                lineClave.setText(" CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                deviceP25.append(lineClave);
            }
            if(datosAplicacion.getDatosEmpresa().getMostrarContactoCliente()==1){
                TextPrinter_Zjiang lineContacto = new TextPrinter_Zjiang();
                lineContacto.setAling((byte) 0x31);
                lineContacto.setText(" CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                deviceP25.append(lineContacto);

            }


        }


        // The terminal line is skipped when the PIN is blank after trimming.
        if (!pin_device.trim().equals("")) {
            TextPrinter_Zjiang textPrinterPin = new TextPrinter_Zjiang();
            textPrinterPin.setAling((byte) 0x31);
            textPrinterPin.setText("\n Terminal [".toUpperCase() + pin_device + "]\n");
            deviceP25.append(textPrinterPin);
        }

        TextPrinter_Zjiang salto = new TextPrinter_Zjiang();
        salto.setAling((byte)0X31);
        salto.setText("\n");
        deviceP25.append(salto);

        TextPrinter_Zjiang textPrinterCopia = new TextPrinter_Zjiang();
        // Original or copy marker chosen by copyReceipt, with its own alignment and font bytes.
        textPrinterCopia.setAling((byte)0x05);
        textPrinterCopia.setFont_type((byte)0x80);
        textPrinterCopia.setText((copyReceipt ? "       COPIA CLIENTE" : "          ORIGINAL")+"\n");
        deviceP25.append(textPrinterCopia);


        TextPrinter_Zjiang textPrinterVendedor = new TextPrinter_Zjiang();
        textPrinterVendedor.setAling((byte)0x30);
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosAplicacion.getIdEmpleado()).getEmpleadoMovil();
        // Seller line: the name appears only when all its parts are non-null; it is upper-cased
        // and formatted at width 31.
        String nombreVendedor=" "+StringManage.getExactString("VENDEDOR: " + ((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null) ? empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno() : "").toUpperCase()+"\n",31,' ',2);
        textPrinterVendedor.setText(nombreVendedor);
        deviceP25.append(textPrinterVendedor);

        TextPrinter_Zjiang textPrinterfechaHorapedido = new TextPrinter_Zjiang();
        textPrinterfechaHorapedido.setAling((byte)0x30);
        // The order date falls back to the current time when the order has none.
        Date fechaPedido = new Date();
        if (!(pedidoMovilSelected.getFechaPedido() == null)) {
            fechaPedido = pedidoMovilSelected.getFechaPedido();
        }
        printData = " Fecha/Hora P: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(fechaPedido) + "";

        textPrinterfechaHorapedido.setText(printData);
        deviceP25.append(textPrinterfechaHorapedido);

        TextPrinter_Zjiang textPrinterdatosRegreso = new TextPrinter_Zjiang();
        textPrinterdatosRegreso.setAling((byte)0x30);

        // The list must hold at least one return at this point, because its last element supplies
        // the return date printed next.
        DevolucionMovil devolucionMovil = devoluciones.get(devoluciones.size() - 1);


        printData = " Fecha/Hora D: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(devolucionMovil.getFecha());
        textPrinterdatosRegreso.setText(printData);
        deviceP25.append(textPrinterdatosRegreso);

        TextPrinter_Zjiang textPrinterdatosRegresoII = new TextPrinter_Zjiang();
        textPrinterdatosRegresoII.setAling((byte)0x30);

        printData = " Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date());
        textPrinterdatosRegresoII.setText(printData);
        deviceP25.append(textPrinterdatosRegresoII);


        TextPrinter_Zjiang textPrinterdatosRegresoIII = new TextPrinter_Zjiang();
        textPrinterdatosRegresoIII.setAling((byte)0x30);

        // Mobile folio, then the server folio passed through getValidString.
        printData = " Folio Movil: ".toUpperCase() + pedidoMovilSelected.getFolioPedidoMovil();
        textPrinterdatosRegresoIII.setText(printData);
        deviceP25.append(textPrinterdatosRegresoIII);


        TextPrinter_Zjiang textPrinterdatosRegresoIV = new TextPrinter_Zjiang();
        textPrinterdatosRegresoIV.setAling((byte)0x30);

        printData = " Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedidoMovilSelected.getFolioPedido());
        textPrinterdatosRegresoIV.setText(printData);
        deviceP25.append(textPrinterdatosRegresoIV);

        // montoTotal sums the value of everything returned. montoRegresoFinal starts from the same
        // sums and then loses the value of whatever was handed back in exchange, so its sign says
        // in which direction the balance goes.
        double montoTotal = 0;
        double montoRegresoFinal = 0.0;


        // Each return record gets its own block: a column header, the original order line, the
        // returned quantity and, for exchanges, what was given back.
        for (DevolucionMovil devolucion : devoluciones) {


            TextPrinter_Zjiang textPrinterSalto = new TextPrinter_Zjiang();
            textPrinterSalto.saltoLinea();
            deviceP25.append(textPrinterSalto);

            TextPrinter_Zjiang textPrinterLinea = new TextPrinter_Zjiang();
            textPrinterLinea.createlineSeparator1();
            deviceP25.append(textPrinterLinea);


            TextPrinter_Zjiang textPrinterEncabezado = new TextPrinter_Zjiang();
            textPrinterEncabezado.setText("  CANT DESCRIPCION      IMPORTE");
            deviceP25.append(textPrinterEncabezado);

            TextPrinter_Zjiang textPrinterLinea1 = new TextPrinter_Zjiang();
            textPrinterLinea1.createlineSeparator1();
            deviceP25.append(textPrinterLinea1);

            try {

                // Currency symbol from the application permissions, used in the price columns of
                // this block.
                String monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                PedidoProductoMovilBO productoMovilBO = new PedidoProductoMovilBO(parent_activity);
                // Original order line of the returned product, found by concept id and mobile
                // order id. The price of the returned items comes from it.
                PedidoProductoMovil prodPedidoItem = productoMovilBO.findByProduct(devolucion.getIdConcepto(), devolucion.getIdMovilPedido());


                String nombre = "";
                double cantidad = 0;
                double puv = 0;
                double importe = 0;

                double cantidad2 = 0;
                double importe2 = 0;


                try {

                    // If the order line is missing, the first call throws. The catch then leaves
                    // every value at zero, and the totals gain nothing for this return.
                    nombre = prodPedidoItem.getDescripcion();
                    cantidad = prodPedidoItem.getCantidad();
                    puv = prodPedidoItem.getPrecioUnitario();
                    importe = cantidad * puv;

                    // The returned quantity is fit plus unfit units. Example: price 12.50 with
                    // apto 2 and no apto 1 gives 3 units and 37.50, which is added to both running
                    // totals.
                    cantidad2 = devolucion.getApto() + devolucion.getNoApto();
                    importe2 = cantidad2 * puv;

                    montoTotal += importe2;
                    montoRegresoFinal += importe2;
                } catch (Exception e2) {
                    // los valores no obtenidos quedan en cero
                }


                String descripcion = nombre;

                try {
                    String.valueOf(cantidad);
                    String.valueOf(importe);
                    String.valueOf(cantidad2);
                    new PermisoAplicacionMovilBO(parent_activity)
                            .getPermisosAplicacion().getMonedaSimbolo();
                    Converter.doubleToStringFormatMexico(importe2);

                } catch (Exception ex) {
                    Log.d(getClass().getSimpleName(), ex.toString());
                }


                TextPrinter_Zjiang textPrinterArticulo = new TextPrinter_Zjiang();
                textPrinterArticulo.setText(" " + StringManage.getExactString(StringManage.getValidString("ARTICULO:"), 32, ' ', 2));
                deviceP25.append(textPrinterArticulo);

                TextPrinter_Zjiang textPrinterNombre = new TextPrinter_Zjiang();
                // The quantity text is left-padded with spaces to six characters; for example, 2.0
                // becomes "   2.0".
                String cantidadTexto = String.valueOf(cantidad);
                int tc = cantidadTexto.length();


                for (; tc < 6; tc++)
                    cantidadTexto = " " + cantidadTexto;

                // The description is cleaned by getValidString and upper-cased. It is printed
                // twice: above the ordered quantity and above the returned quantity.
                descripcion = StringManage.getValidString(descripcion);
                descripcion = descripcion.toUpperCase();

                textPrinterNombre.setText(" " + StringManage.getExactString(StringManage.getValidString(descripcion), 32, ' ', 2));
                deviceP25.append(textPrinterNombre);

                TextPrinter_Zjiang textPrinterNombre1 = new TextPrinter_Zjiang();


                // Ordered line: quantity, price and the original line amount cantidad × precio,
                // not the returned amount.
                textPrinterNombre1.setText(cantidadTexto
                        + " x "
                        + monedaSimbolo + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(prodPedidoItem.getPrecioUnitario())), 8, ' ', 1)
                        + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 12, ' ', 1)
                );
                deviceP25.append(textPrinterNombre1);


                //linea total regresado

                TextPrinter_Zjiang textPrinterTitulo = new TextPrinter_Zjiang();
                // Subtitle with the title word, followed by the returned quantity line that
                // carries importe2.
                textPrinterTitulo.setText(" " + infoExtra);
                deviceP25.append(textPrinterTitulo);

                TextPrinter_Zjiang textPrinterNombre2 = new TextPrinter_Zjiang();
                String cantidadDevueltaTexto = String.valueOf(cantidad2);

                tc = cantidadDevueltaTexto.length();


                for (; tc < 6; tc++) {
                    cantidadDevueltaTexto = " " + cantidadDevueltaTexto;
                }

                textPrinterNombre2.setText(" " + StringManage.getExactString(StringManage.getValidString(descripcion), 32, ' ', 2));
                deviceP25.append(textPrinterNombre2);

                TextPrinter_Zjiang textPrinterNombre3 = new TextPrinter_Zjiang();

                textPrinterNombre3.setText(cantidadDevueltaTexto
                        + " x "
                        + monedaSimbolo + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(prodPedidoItem.getPrecioUnitario())), 8, ' ', 1)
                        + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(importe2)), 12, ' ', 1)
                );
                deviceP25.append(textPrinterNombre3);


                //linea de intercambio
                if (tRegreso == 2) {

                    // For exchanges, the handed-back item is either another concept, priced from
                    // ConceptoMovil times the returned quantity, or, with clasificacion 1, the
                    // same product at the order price. If neither applies, cantidad and importe
                    // keep the values of the original order line.
                    if (devolucion.getIdConceptoEntregado() > 0) {
                        ConceptoMovilBO cmovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoMovil = cmovilBO.findByMovilConcepto(devolucion.getIdConceptoEntregado());
                        nombre = conceptoMovil.getDescripcion();
                        cantidad = devolucion.getCantidadDevuelta();
                        puv = conceptoMovil.getPrecio();
                        importe = puv * cantidad;

                    } else if (devolucion.getIdClasificacion() == 1) {
                        cantidad = devolucion.getCantidadDevuelta();
                        puv = prodPedidoItem.getPrecioUnitario();
                        importe = puv * cantidad;
                    }

                    // Subtracts the value handed back. Example: 37.50 returned against 2 units at
                    // 15.00 handed back leaves 7.50, which later prints as "MONTO A FAVOR".
                    montoRegresoFinal -= importe;

                    String.valueOf(cantidad);
                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String.valueOf(importe);

                    double diferencia = importe2 - importe;
                    if (diferencia < 0.0D) {
                        diferencia *= -1.0D;
                    }

                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String.valueOf(diferencia);

                    // Lists the handed-back item with its quantity padded to six characters, its
                    // price and its amount.
                    TextPrinter_Zjiang textPrinterIntercambio = new TextPrinter_Zjiang();
                    textPrinterIntercambio.setText(" INTERCAMBIO POR:");
                    deviceP25.append(textPrinterIntercambio);

                    TextPrinter_Zjiang textPrinterNombre4 = new TextPrinter_Zjiang();
                    String cantidadIntercambioTexto = String.valueOf(cantidad);

                    tc = cantidadIntercambioTexto.length();


                    for (; tc < 6; tc++) {
                        cantidadIntercambioTexto = " " + cantidadIntercambioTexto;
                    }

                    textPrinterNombre4.setText(" " + StringManage.getExactString(StringManage.getValidString(nombre), 32, ' ', 2));
                    deviceP25.append(textPrinterNombre4);

                    TextPrinter_Zjiang textPrinterNombre5 = new TextPrinter_Zjiang();

                    textPrinterNombre5.setText(cantidadIntercambioTexto
                            + " x "
                            + monedaSimbolo + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(puv)), 8, ' ', 2)
                            + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 12, ' ', 1)
                    );
                    deviceP25.append(textPrinterNombre5);


                }
            } catch (Exception e) {
                // Any failure inside one return is logged, and the loop continues with the next
                // return. The totals keep whatever was added before the failure.
                Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
            }


        }

        // Closing separator of the item blocks, followed by the totals.
        TextPrinter_Zjiang textPrinterLineaFinal = new TextPrinter_Zjiang();
        textPrinterLineaFinal.createlineSeparator1();
        deviceP25.append(textPrinterLineaFinal);


        TextPrinter_Zjiang subtotal = new TextPrinter_Zjiang();
        // Total label formatted at width 23, then the currency symbol and amount at width 9.
        String importeTotalVenta = " " + StringManage.getExactString(StringManage.getValidString("TOTAL " + infoExtra + ":"), 23, ' ', 1);
        importeTotalVenta = importeTotalVenta + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity)
                .getPermisosAplicacion().getMonedaSimbolo()+" "+Converter.doubleToStringFormatMexico(montoTotal), 9, ' ', 1);
        subtotal.setText(importeTotalVenta);
        deviceP25.append(subtotal);

        subtotal = new TextPrinter_Zjiang();
        subtotal.createlineSeparator();
        deviceP25.append(subtotal);

        TextPrinter_Zjiang textPrinterimporteSaldo = new TextPrinter_Zjiang();
        textPrinterimporteSaldo.setAling((byte)0X32);
        textPrinterimporteSaldo.setFont_type((byte)0x01);
        String afavor;
        int nf;
        int nv;
        // A positive balance prints "MONTO A FAVOR", a negative one "MONTO EN CONTRA" and zero
        // "MONTO EN COMPENSACION". nf and nv add up to 29 in every case (20 + 9 or 23 + 6), so the
        // longer label takes room from the amount.
        if (montoRegresoFinal > 0.0D) {
            afavor = "MONTO A FAVOR";
            nf = 20;
            nv = 9;
        } else if (montoRegresoFinal < 0.0D) {
            // The sign is dropped so the amount prints positive; the label already says which way
            // the balance goes.
            montoRegresoFinal *= -1.0D;
            afavor = "MONTO EN CONTRA";
            nf = 20;
            nv = 9;
        } else {
            afavor = "MONTO EN COMPENSACION";
            nf = 23;
            nv = 6;
        }
        // Balance line: label at width nf, then ": ", the currency symbol and the amount at width
        // nv.
        importeTotalVenta = " " + StringManage.getExactString(StringManage.getValidString(afavor), nf, ' ', 1) + ": ";
        importeTotalVenta = importeTotalVenta + new PermisoAplicacionMovilBO(parent_activity)
                .getPermisosAplicacion().getMonedaSimbolo() + StringManage.getExactString(StringManage
                .getValidString(Converter.doubleToStringFormatMexico(montoRegresoFinal)), nv, ' ', 1);

        textPrinterimporteSaldo.setText(importeTotalVenta);
        deviceP25.append(textPrinterimporteSaldo);


        TextPrinter_Zjiang textPrinterSaltomontoRegresoFinal = new TextPrinter_Zjiang();
        textPrinterSaltomontoRegresoFinal.saltoLinea();
        deviceP25.append(textPrinterSaltomontoRegresoFinal);

        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
        // Bonus or surcharge stored on the order; a value of exactly zero prints nothing.
        double bonifDev = pedidoMovil.getBonificacionDevolucion();


        // A positive value prints "Bonificacion otorgada" and a negative one "Recargo aplicado".
        // The amount keeps its sign and uses the same widths as the balance line.
        if (bonifDev != 0.0D) {

            boolean isBonif = true;
            if (bonifDev > 0.0D) {
                isBonif = true;
            } else {
                isBonif = false;
            }


            String importeBonifDev = "";
            importeBonifDev = (isBonif) ? "Bonificacion otorgada" : "Recargo aplicado";


            TextPrinter_Zjiang textPrinterimporteBonifDev = new TextPrinter_Zjiang();
            textPrinterimporteBonifDev.setAling((byte)0X32);
            textPrinterimporteBonifDev.setFont_type((byte)0x01);

            String bonifTotal = " ";
            bonifTotal = bonifTotal + StringManage.getExactString(StringManage.getValidString(importeBonifDev), nf, ' ', 1) + ": ";
            bonifTotal = bonifTotal + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(bonifDev)), nv, ' ', 1);
            textPrinterimporteBonifDev.setText(bonifTotal);
            deviceP25.append(textPrinterimporteBonifDev);


            TextPrinter_Zjiang textPrinterSaltoimporteBonifDev = new TextPrinter_Zjiang();
            textPrinterSaltoimporteBonifDev.saltoLinea();
            deviceP25.append(textPrinterSaltoimporteBonifDev);
        }

        double calcularEfectivoEntregado = 0.0;


        // Adds up the cash handed back over every return of the order. The line appears only when
        // the sum is above zero.
        for (DevolucionMovil dev : devoluciones) {
            Double puv3 = Double.valueOf(dev.getDevolucionEfectivo());

            calcularEfectivoEntregado += puv3;
        }


        if (calcularEfectivoEntregado > 0.0D) {



            TextPrinter_Zjiang textPrinterEfectivo = new TextPrinter_Zjiang();
            textPrinterEfectivo.setAling((byte)0X32);
            textPrinterEfectivo.setFont_type((byte)0x01);



            String entrada = " ";
            entrada = entrada + StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"), nf, ' ', 1) + ": ";
            entrada = entrada + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(calcularEfectivoEntregado)), nv, ' ', 1);
            textPrinterEfectivo.setText(entrada);
            deviceP25.append(textPrinterEfectivo);


            TextPrinter_Zjiang textPrinterSaltocalcularEfectivoEntregado = new TextPrinter_Zjiang();
            textPrinterSaltocalcularEfectivoEntregado.saltoLinea();
            deviceP25.append(textPrinterSaltocalcularEfectivoEntregado);
        }




        TextPrinter_Zjiang textPrinterSaltotextPrinterEfectivo = new TextPrinter_Zjiang();
        textPrinterSaltotextPrinterEfectivo.saltoLinea();
        deviceP25.append(textPrinterSaltotextPrinterEfectivo);




        TextPrinter_Zjiang textPrinterFooter2 = new TextPrinter_Zjiang();
        // The signature line, its caption, the footer text, separators and two feeds close the
        // ticket.
        textPrinterFooter2.createlineFirma();
        deviceP25.append(textPrinterFooter2);


        TextPrinter_Zjiang textPrinterFIRMA = new TextPrinter_Zjiang();
        textPrinterFIRMA.setAling((byte)0X31);
        textPrinterFIRMA.setFont_type((byte)0x01);
        textPrinterFIRMA.setText("      FIRMA DEL CLIENTE");
        deviceP25.append(textPrinterFIRMA);

        TextPrinter_Zjiang textPrinterZjiang = new TextPrinter_Zjiang();
        textPrinterZjiang.createlineSeparator();
        deviceP25.append(textPrinterZjiang);

        TextPrinter_Zjiang textPrinterZjiagfooter = new TextPrinter_Zjiang();
        textPrinterZjiagfooter.setAling((byte)0X31);
        textPrinterZjiagfooter.setFont_type((byte)0x01);
        // Footer text from the recibo_footer_link string resource, indented by four spaces.
        textPrinterZjiagfooter.setText("    "+this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(textPrinterZjiagfooter);


        TextPrinter_Zjiang textPrinterZjiagfooterII = new TextPrinter_Zjiang();
        textPrinterZjiagfooterII.createlineSeparator();
        deviceP25.append(textPrinterZjiagfooterII);

        TextPrinter_Zjiang textPrinterSalto1 = new TextPrinter_Zjiang();
        textPrinterSalto1.setAling((byte)0X31);
        textPrinterSalto1.setText("\n");
        deviceP25.append(textPrinterSalto1);


        TextPrinter_Zjiang textPrinterSalto2 = new TextPrinter_Zjiang();
        textPrinterSalto2.setAling((byte)0X31);
        textPrinterSalto2.setText("\n");
        deviceP25.append(textPrinterSalto2);

        // Everything built above goes to the printer in one print() call; clearPrinters() follows
        // so the next ticket starts empty.
        deviceP25.print();

        deviceP25.clearPrinters();


    }

    /**
     * Prints a merchandise delivery receipt for one delivery id: header and seller, then the
     * client, the delivery time and one line per delivered item.
     */
    public void printEntregaMercancia( int idEntrega )
    {
        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        DatosSesion ds = (DatosSesion) parent_activity.getApplicationContext();
        ds.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal sucursal = ds.getDatosEmpresa();
        TextPrinter_Zjiang text = new TextPrinter_Zjiang();

        //Separador de texto
        text.createlineSeparator();
        this.deviceP25.append(text);

        //Añadiendo ***************
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setText("*********************");
        this.deviceP25.append(text);

        //Razon social
        if ( ds.getDatosEmpresa().isPrintRazonSocial() == 1 )
        {
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            //Establecemos el font
            text.setFont_type((byte) 0);
            text.setText(" " + sucursal.getRazonSocial() + "\n");
            this.deviceP25.append(text);
        }

        //Nombre comercial
        if (ds.getDatosEmpresa().isPrintNombreComercial() == 1) {
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            //Establecemos el font
            text.setFont_type((byte) 0);
            text.setText(" " + sucursal.getNombreComercial() + "\n");
            this.deviceP25.append(text);
        }

        //Teléfono
        if (ds.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(sucursal.getContactoCelular())) {
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            //Establecemos el font
            text.setFont_type((byte) 1);
            text.setText(" Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n");
            this.deviceP25.append(text);
        }

        //Añadiendo ***************
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setText("*********************");
        this.deviceP25.append(text);

        //Comprobante de entrega
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        //Establecemos el font
        text.setFont_type((byte) 0);
        text.setText(" Comprobante entrega\n".toUpperCase());
        this.deviceP25.append(text);

        //Añadiendo ***************
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setText("*********************");
        this.deviceP25.append(text);

        //Nombre del vendedor
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado());
        EmpleadoMovil empleadoInfo = empleadoMovilBO.getEmpleadoMovil();
        String empleado = "";
        if (empleadoInfo != null && empleadoInfo.getNombre() != null && empleadoInfo.getApellidoPaterno() != null && empleadoInfo.getApellidoMaterno() != null) {
            empleado = empleadoInfo.getNombre() + " " + empleadoInfo.getApellidoPaterno() + " " + empleadoInfo.getApellidoMaterno();
        }
        // Seller line at width 31. A missing employee, or one with any null name part, prints an
        // empty name.
        text.setText(" " + StringManage.getExactString("VENDEDOR: " + empleado.toUpperCase() + "\n", 31, ' ', 2));
        this.deviceP25.append(text);

        TkEntregaMercanciaMovilDaoImpl entregaMercanciaMovilDaoImpl = new TkEntregaMercanciaMovilDaoImpl(this.getParent_activity());
        // The delivery is read directly through its DAO. When it is not found, only the header and
        // seller are printed and sent.
        TkEntregaMercanciaMovil entrega = entregaMercanciaMovilDaoImpl.findByPrimaryKey(idEntrega);

        if ( entrega != null )
        {
            PedidoMovilBO pedido = new PedidoMovilBO(this.getParent_activity(), entrega.getIdPedido());
            // The delivery's order supplies the client.
            ClienteMovilBO cliente = new ClienteMovilBO(this.getParent_activity(), pedido.getPedidoMovil().getIdCliente());

            //Datos del cliente
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 48);
            // The client name here comes from ClienteMovilBO.getNombreRazonSocialCompuesto, not
            // from the ImpresionDatosClienteTk rule used by the other receipts.
            text.setText(" CLIENTE: " + cliente.getNombreRazonSocialCompuesto());
            this.deviceP25.append(text);
            // Trade name, key and contact print only for a loaded client; key and contact each
            // need their company flag equal to 1.
            if (cliente.getClienteMovil() != null) {
                //Nombre comercial
                text = new TextPrinter_Zjiang();
                text.setAling((byte) 48);
                text.setText(" " + StringManage.getValidString(cliente.getClienteMovil().getNombreComercial()));
                this.deviceP25.append(text);

                if (ds.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                    //Clave
                    text = new TextPrinter_Zjiang();
                    text.setAling((byte) 49);
                    text.setText(" CLAVE: " + StringManage.getValidString(cliente.getClienteMovil().getClave()));
                    this.deviceP25.append(text);
                }

                if (ds.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                    //Persona de contacto cliente
                    text = new TextPrinter_Zjiang();
                    text.setAling((byte) 49);
                    text.setText(" CONTACTO: " + StringManage.getValidString(cliente.getClienteMovil().getContacto()));
                    this.deviceP25.append(text);
                }
            }

            //Fecha de entrega
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 48);
            text.setText(" ENTREGADO: " + DateManage.dateTimeToHumanReadableString(entrega.getFechaHrEntrega()));
            this.deviceP25.append(text);

            //Linea de separacion
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setText("*********************");
            this.deviceP25.append(text);

            //Encabezado de descripcion de articulos
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            // Column header of the item list, placed between two asterisk rows.
            text.setText(" CANT          ARTICULO");
            this.deviceP25.append(text);

            //Linea de separacion
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setText("*********************");
            this.deviceP25.append(text);

            TkDetalleEntregaMovilDaoImpl detalleEntregaMovilDaoImpl = new TkDetalleEntregaMovilDaoImpl(this.getParent_activity());
            // Delivery details for the delivery id. Each prints the quantity at width 8 and the
            // description at width 24.
            List<TkDetalleEntregaMovil> detalleList = detalleEntregaMovilDaoImpl.getDetalleByEntrega(idEntrega);

            for ( TkDetalleEntregaMovil detalle : detalleList ) {

                text = new TextPrinter_Zjiang();
                text.setAling((byte) 49);
                text.setText(" " + StringManage.getExactString(Converter.doubleToStringFormatMexico(detalle.getCantidad()), 8, ' ', 2) + " " + StringManage.getExactString(detalle.getDescripcion(), 24, ' ', 2));
                this.deviceP25.append(text);
            }

            //Linea de separacion
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setText("*********************");
            this.deviceP25.append(text);

            //Añadiendo un salto de linea
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setText("\n");
            this.deviceP25.append(text);

            //Añadiendo un salto de linea
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setText("\n");
            this.deviceP25.append(text);
        }

        // Printing happens even when the delivery was not found, so the header and seller still
        // come out.
        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }


    /**
     * Prints a quote. The ticket has a header, fiscal address, client, terminal, copy marker,
     * seller, dates and folios. Then come the quoted items, grouped by brand when the quote has
     * brands, and finally subtotal, IVA and total.
     */
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO) {

        CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();

        // A quote BO without a loaded quote returns with a toast; the message text is the same one
        // used for orders.
        if(cotizacionMovil == null) {
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion ds = (DatosSesion) parent_activity.getApplicationContext();
        String terminalPin = ds.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal sucursal = ds.getDatosEmpresa();
        TextPrinter_Zjiang text = new TextPrinter_Zjiang();

        //Separador de texto
        text.createlineSeparator();
        this.deviceP25.append(text);

        //Añadiendo ***************
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setText("*********************");
        this.deviceP25.append(text);

        //Razon social
        if ( ds.getDatosEmpresa().isPrintRazonSocial() == 1 )
        {
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            //Establecemos el font
            text.setFont_type((byte) 0);
            text.setText(" " + sucursal.getRazonSocial() + "\n");
            this.deviceP25.append(text);
        }

        //Nombre comercial
        if (ds.getDatosEmpresa().isPrintNombreComercial() == 1) {
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setFont_type((byte) 0);
            text.setText(" " + sucursal.getNombreComercial() + "\n");
            this.deviceP25.append(text);
        }

        //Teléfono
        if (ds.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setFont_type((byte) 0);
            text.setText(" Tel: " + sucursal.getContactoCelular().toUpperCase() + "\n");
            this.deviceP25.append(text);
        }

        //Añadiendo ***************
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setText("*********************");
        this.deviceP25.append(text);

        // Branch fiscal address, composed once and upper-cased when printed.
        String direccionCompuesta = getDireccionCompuesta(sucursal.getUbicacionFiscal());

        //Dirección exacta
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setText(" " + direccionCompuesta.toUpperCase());
        this.deviceP25.append(text);

        //Comprobante de cotizacion
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setFont_type((byte) 0);
        text.setText(" Comprobante COTIZACION".toUpperCase());
        this.deviceP25.append(text);

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator1();
        this.deviceP25.append(text);

        //Nombre del cliente
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        // The quote's client is loaded into the shared field. Its name is chosen by the
        // ImpresionDatosClienteTk setting.
        clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacionMovilBO.getCotizacionMovil().getIdCliente());
        String nombre_cliente = "";
        int imprimir_datos_cliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::------:::::", "Permiso impresion " + imprimir_datos_cliente);
        if (imprimir_datos_cliente == 1) { // Imprime la razon social
            Log.d(":::::-----:::::", "Se imprime la razon social");
            nombre_cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            nombre_cliente += StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente());
            nombre_cliente += " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente());
            nombre_cliente += " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        text.setText(" CLIENTE: " + nombre_cliente.toUpperCase());
        this.deviceP25.append(text);

        // Terminal line only when the PIN is non-blank after getValidString.
        if (!StringManage.getValidString(terminalPin).trim().equals("")) {
            //Terminal pin
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setText("\n " + "Terminal [".toUpperCase() + terminalPin + "]\n");
            this.deviceP25.append(text);
        }

        //Original o copia
        text = new TextPrinter_Zjiang();
        // Original or copy marker chosen by copyReceipt.
        text.setAling((byte) 5);
        text.setFont_type((byte) -128);
        text.setText((copyReceipt ? "  COPIA CLIENTE" : "  ORIGINAL") + "\n");
        this.deviceP25.append(text);

        //Nombre del vendedor
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado());
        EmpleadoMovil empleadoInfo = empleadoMovilBO.getEmpleadoMovil();
        String empleado = "";
        if (empleadoInfo != null && empleadoInfo.getNombre() != null && empleadoInfo.getApellidoPaterno() != null && empleadoInfo.getApellidoMaterno() != null) {
            empleado = empleadoInfo.getNombre() + " " + empleadoInfo.getApellidoPaterno() + " " + empleadoInfo.getApellidoMaterno();
        }
        text.setText(" " + StringManage.getExactString("VENDEDOR: " + empleado.toUpperCase() + "\n", 31, ' ', 2));
        this.deviceP25.append(text);

        //Fecha y hora
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 48);
        // Quote date, or the current time when the quote has none.
        text.setText(" Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(cotizacionMovil.getFechaCotizacion() != null ? cotizacionMovil.getFechaCotizacion() : new Date()) + "");
        this.deviceP25.append(text);

        //Fecha de impresion
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 48);
        text.setText(" Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        this.deviceP25.append(text);

        //Folio Movil
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 48);
        // The mobile folio always prints; the server folio below only when present.
        text.setText(" Folio Movil: ".toUpperCase() + cotizacionMovil.getFolioMovilCotizacion());
        this.deviceP25.append(text);

        //Folio Servidor
        if (cotizacionMovil.getFolioCotizacion() != null && !StringManage.getValidString((cotizacionMovil.getFolioCotizacion())).equals("")) {
            // The server folio prints only when the quote has one and it is not empty.
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 48);
            text.setText(" Folio Servidor: ".toUpperCase() + cotizacionMovil.getFolioCotizacion());
            this.deviceP25.append(text);
        }

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator1();
        this.deviceP25.append(text);

        //Encabezados
        text = new TextPrinter_Zjiang();
        // Column header for the item lines that follow.
        text.setText(" ARTICULO              IMPORTE");
        this.deviceP25.append(text);

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator1();
        this.deviceP25.append(text);

        // The quote's brand names and its items drive the listing below.
        List<String> marcas = cotizacionMovilBO.getListaMarcasByCotizacion();
        List<CotizacionProductoMovil> productosCotizacion = cotizacionMovilBO.getDetallesByCotizacion();

        // With brands, each brand gets a header followed by every item whose concept brand equals
        // it, ignoring case and the brand's surrounding spaces. Items whose concept is not found,
        // or whose brand is not in the list, are not printed. With no brands, every item is
        // printed once.
        if (marcas.size() > 0) {
            for (String marca : marcas) {
                text = new TextPrinter_Zjiang();
                // The header text is "[ BRAND ]" in upper case, or "[Sin marca]" for a blank brand
                // name.
                text.setText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString((StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                this.deviceP25.append(text);

                for (CotizacionProductoMovil productoMovil : productosCotizacion) {
                    ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(productoMovil.getIdServerConcepto());
                    // The concept is looked up by server id for every item under every brand, so
                    // the lookups repeat once per brand.
                    if (concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())) agregarDetalleCotizacion(productoMovil);
                }
            }
        } else {
            for (CotizacionProductoMovil productoMovil : productosCotizacion) agregarDetalleCotizacion(productoMovil);
        }

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator();
        this.deviceP25.append(text);

        //Subtotal
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 50);
        text.setFont_type((byte) 1);

        String subtotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
        String total = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
        // Amount column width is 5 when the total text has at most five characters, otherwise 10.
        // Example: a total text of 8 characters gives width 10, so a 6-character subtotal gets
        // four leading spaces.
        int totalsSize = 5;
        if (StringManage.getValidString(total).length() > 5) totalsSize = 10;
        while (StringManage.getValidString(subtotal).length() < totalsSize) subtotal = " " + subtotal;
        // Subtotal line with the currency symbol, formatted at width 32.
        text.setText(StringManage.getExactString("SUBTOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + subtotal, 32, ' ', 1));
        this.deviceP25.append(text);

        //IVA
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 50);
        text.setFont_type((byte) 1);
        // IVA always prints 0.00 on quotes, padded to the same column width as the other amounts.
        String iva = "0.00";
        while (StringManage.getValidString(iva).length() < totalsSize) iva = " " + iva;
        text.setText(StringManage.getExactString("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + iva, 32, ' ', 1));
        this.deviceP25.append(text);

        //Total de la nota
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 50);
        text.setFont_type((byte) 0);
        while (StringManage.getValidString(total).length() < (totalsSize - 3)) total = " " + total;
        text.setText(StringManage.getExactString("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + total, 32, ' ', 1));
        this.deviceP25.append(text);

        //Separador de texto
        text = new TextPrinter_Zjiang();
        // A double separator, two feeds and a signature line close the amounts section.
        text.createlineSeparator2();
        this.deviceP25.append(text);


        //Añadiendo un salto de linea
        text = new TextPrinter_Zjiang();
        text.saltoLinea();
        this.deviceP25.append(text);
        text = new TextPrinter_Zjiang();
        text.saltoLinea();
        this.deviceP25.append(text);
        text = new TextPrinter_Zjiang();
        // Signature underline followed by its caption.
        text.createlineFirma();
        this.deviceP25.append(text);

        //Añadiendo la firma del cliente
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        //Establecemos el font
        text.setFont_type((byte) 1);
        text.setText("      FIRMA DEL CLIENTE");
        this.deviceP25.append(text);

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator();
        this.deviceP25.append(text);

        //Pie del recibo
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 49);
        text.setFont_type((byte) 1);
        // Footer text from the recibo_footer_link string resource.
        text.setText(" " + parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        this.deviceP25.append(text);

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator();
        this.deviceP25.append(text);

        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }

	/**
	 * Prints the receipt of one payment, or of a cash refund when the payment method is 10. The
	 * ticket has a header, address, client, terminal, seller, payment date and folios, and the
	 * payment method. It then shows either the debt before and after the payment or the refund
	 * balances, and ends with a signature line.
	 */
	public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){

		int idMetodoPago = 0;
		String direccionSucursal = "";
		
		// A pedido BO without a loaded order returns with a toast before the printer check.
		PedidoMovil masterDataMovil = pedidoMovilBO.getPedidoMovil();
		if(masterDataMovil==null){
			Toast.makeText(this.parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();;
			return;
		}

		if(!this.isDeviceConnectionActive()){
			Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		WsItemSucursal datosSucursal = null;
		
		

		DatosSesion sessionObject = (DatosSesion)parent_activity.getApplicationContext();

		// The terminal PIN is always printed on this ticket, even when it is blank.
		String terminalPIN = sessionObject.getDispositivoEmpleado().getTerminal_pin();
		datosSucursal = sessionObject.getDatosEmpresa();
		
		ClienteBO clienteBO = null;

		/******** Se prepara el documento de texto que se va a imprimir ****************/
		TextPrinter_Zjiang lineSeparator = new TextPrinter_Zjiang();
		lineSeparator.createlineSeparator();
		deviceP25.append(lineSeparator);

		TextPrinter_Zjiang asterisco = new TextPrinter_Zjiang();
		asterisco.setAling((byte) 0x31);
		asterisco.setText("*********************");
		deviceP25.append(asterisco);

		// Legal name, trade name and phone print when their flags equal 1.
		if(sessionObject.getDatosEmpresa().isPrintRazonSocial()==1){
			TextPrinter_Zjiang mensaje = new TextPrinter_Zjiang();
			mensaje.setAling((byte) 0x31);
			mensaje.setFont_type((byte) 0);
			mensaje.setText(" "+datosSucursal.getRazonSocial().toUpperCase()+"\n");
			deviceP25.append(mensaje);
		}

		if(sessionObject.getDatosEmpresa().isPrintNombreComercial()==1){
			TextPrinter_Zjiang mensaje = new TextPrinter_Zjiang();
			mensaje.setAling((byte) 0x31);
			mensaje.setFont_type((byte) 0);
			mensaje.setText(" "+datosSucursal.getNombreComercial().toUpperCase()+"\n");
			deviceP25.append(mensaje);

		}
		// The phone prints whenever this flag is 1.
		if(sessionObject.getDatosEmpresa().getMostrarTelefonoSucursal()==1){
			TextPrinter_Zjiang mensaje = new TextPrinter_Zjiang();
			mensaje.setAling((byte) 0x31);
			mensaje.setFont_type((byte) 0);
			mensaje.setText(" Tel: "+datosSucursal.getContactoCelular().toUpperCase()+"\n");
			deviceP25.append(mensaje);


		}
		TextPrinter_Zjiang asterisco2 = new TextPrinter_Zjiang();
		asterisco2.setAling((byte) 0x31);
		asterisco2.setText("*********************");
		deviceP25.append(asterisco2);

		direccionSucursal = this.getDireccionCompuesta(datosSucursal.getUbicacionFiscal());

		TextPrinter_Zjiang mensaje = new TextPrinter_Zjiang();
		mensaje.setAling((byte) 0x31);
		mensaje.setText(" "+direccionSucursal);
		deviceP25.append(mensaje);

		TextPrinter_Zjiang mensaje1 = new TextPrinter_Zjiang();
		mensaje1.setAling((byte) 0x31);
		mensaje1.setFont_type((byte) 0);

		// cobranzaInicialDto must be non-null from here on. Method 10 titles the ticket
		// "DEVOLUCION DE EFECTIVO"; other methods print "ABONO", or "ABONO CANCELADO" while
		// isCancelacion is set.
		if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10) {
			if(this.isCancelacion){
				mensaje1.setText(" Comprobante ABONO CANCELADO".toUpperCase());
			}else{
				mensaje1.setText(" Comprobante ABONO".toUpperCase());
			}
		}else{
			mensaje1.setText(" DEVOLUCION DE EFECTIVO".toUpperCase());
		}

		deviceP25.append(mensaje1);

		TextPrinter_Zjiang lineSeparator2 = new TextPrinter_Zjiang();
		lineSeparator2.createlineSeparator1();
		deviceP25.append(lineSeparator2);

		/************* informacion del cliente ********************/
		TextPrinter_Zjiang mensaje7 = new TextPrinter_Zjiang();
		mensaje7.setAling((byte) 0x31);

		// An order with no client id (zero or negative) prints the generic client built by
		// ClienteBO.crearClienteGenerico; otherwise the order's client is loaded into the shared
		// field.
		if(pedidoMovilBO.getPedidoMovil().getIdCliente()<=0){
			clienteBO = new ClienteBO();
			clienteBO.crearClienteGenerico();
			this.clienteMovilBO = new ClienteMovilBO(parent_activity);
			this.clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
		}else{
			this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
		}
		//mostrar u ocultar datos del cliente
		int impDatos = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
		Log.d(":::::-------:::::", "Permiso impresion "+impDatos );
		String clienteName = "";
		// A setting of 1 prints the legal name; anything else prints the composed name.
		if(impDatos == 1){
			Log.d(":::::-----:::::", "Se imprime la razon social" );
			clienteName = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
		}else{
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente" );
			clienteName = (StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()));
		}
		mensaje7.setText(" CLIENTE: "+clienteName.toUpperCase());
		deviceP25.append(mensaje7);
		// Trade name line only for a loaded client.
		if(clienteMovilBO!=null&&clienteMovilBO.getClienteMovil()!=null){
			TextPrinter_Zjiang mensaje8 = new TextPrinter_Zjiang();
			mensaje8.setAling((byte) 0x31);
			mensaje8.setText(" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()));
			deviceP25.append(mensaje8);
		}

		TextPrinter_Zjiang mensaje2 = new TextPrinter_Zjiang();
		mensaje2.setAling((byte) 0x31);
		mensaje2.setText("\n Terminal [".toUpperCase()+terminalPIN+"]\n");
		deviceP25.append(mensaje2);

		TextPrinter_Zjiang mensaje13 = new TextPrinter_Zjiang();
		mensaje13.setAling((byte) 0x05);
		mensaje13.setFont_type((byte) -128);
		mensaje13.setText(((this.copyReceipt)?" COPIA CLIENTE":" ORIGINAL")+"\n");
		deviceP25.append(mensaje13);

		String asesorNombreCompleto = "";
		TextPrinter_Zjiang mensaje14 = new TextPrinter_Zjiang();
		mensaje14.setAling((byte)0x30);
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(this.parent_activity, sessionObject.getIdEmpleado());
		EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
		if(empleado!=null){
			if(empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
				asesorNombreCompleto = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
			}
		}
		String atendidoPor = " VENDEDOR: "+asesorNombreCompleto.toUpperCase()+"\n";

		// Seller line at width 31, with an empty name when any name part is missing.
		mensaje14.setText(" "+StringManage.getExactString(atendidoPor, 31, ' ', 2));

		deviceP25.append(mensaje14);


		TextPrinter_Zjiang mensaje3 = new TextPrinter_Zjiang();
		mensaje3.setAling((byte)0x30);
		// Payment date, or the current time when the payment has none, upper-cased and formatted
		// at width 30.
		mensaje3.setText(" "+StringManage.getExactString(" Fecha/Hora: ".toUpperCase()+((cobranzaInicialDto.getFechaAbono()!=null)?DateManage.dateTimeToHumanReadableString(cobranzaInicialDto.getFechaAbono()):(DateManage.dateTimeToHumanReadableString(new Date()))).toUpperCase(), 30, ' ', 2)+(""));
		deviceP25.append(mensaje3);

		TextPrinter_Zjiang mensajeFechaImpresion = new TextPrinter_Zjiang();
		mensajeFechaImpresion.setAling((byte)0x30);
		mensajeFechaImpresion.setText(" Fecha imp.: "+(DateManage.dateTimeToHumanReadableString(new Date())));
		deviceP25.append(mensajeFechaImpresion);

		TextPrinter_Zjiang mensaje4 = new TextPrinter_Zjiang();
		mensaje4.setAling((byte)0x30);
		mensaje4.setText(" "+"Folio Movil: ".toUpperCase()+(masterDataMovil.getFolioPedidoMovil()));
		deviceP25.append(mensaje4);
		// The server folio prints only when it is not empty.
		if(!StringManage.getValidString(masterDataMovil.getFolioPedido()).equals("")){
			TextPrinter_Zjiang mensaje5 = new TextPrinter_Zjiang();
			mensaje5.setAling((byte)0x30);
			mensaje5.setText(" "+"Folio Servidor: ".toUpperCase()+(masterDataMovil.getFolioPedido()));
			deviceP25.append(mensaje5);
		}

		TextPrinter_Zjiang mensajeMetodoPago = new TextPrinter_Zjiang();
		// Label for the payment method, printed with its own font byte.
		mensajeMetodoPago.setFont_type((byte) -127);
		mensajeMetodoPago.setAling((byte)0x30);
		mensajeMetodoPago.setText("\n Metodo Pago: ".toUpperCase());
		deviceP25.append(mensajeMetodoPago);

		pedidoMovilBO.getDetallesByVenta();
		List<CobranzaAbonoMovil> abonosByVenta;

		// Method 10 lists the order's cash-refund records; any other method lists the order's
		// payments.
		if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10) {
			abonosByVenta = pedidoMovilBO.getAbonosByVenta();
		}else {
			abonosByVenta = pedidoMovilBO.getDevolucionDineroByVenta();
		}

		pedidoMovilBO.getImpuestosByVenta();

		if(cobranzaInicialDto == null){

			if(masterDataMovil.getVentaCredito()==1){

				idMetodoPago = 4;
			}else{

				if(abonosByVenta.size()>0)
					cobranzaInicialDto = abonosByVenta.get(0);
			}

		}

		// The method id is taken from cobranzaInicialDto.
		if(idMetodoPago <= 0)
			idMetodoPago = (cobranzaInicialDto!=null)?cobranzaInicialDto.getIdCobranzaMetodoPago():0;

		// Method ids: 4 credit (followed by the promised payment date), 2 cash, 1 card, 3 document
		// (followed by its identifier), 10 refund.
		switch(idMetodoPago){

		case 4:
			TextPrinter_Zjiang mensajeMetodoPago1 = new TextPrinter_Zjiang();
			mensajeMetodoPago1.setAling((byte)0x30);
			mensajeMetodoPago1.setText(" "+VentaBO.METODO_PAGO_CREDITO_STR);
			deviceP25.append(mensajeMetodoPago1);

			TextPrinter_Zjiang mensajeETQFechaComprPago = new TextPrinter_Zjiang();
			mensajeETQFechaComprPago.setFont_type((byte) -127);
			mensajeETQFechaComprPago.setAling((byte)0x30);
			mensajeETQFechaComprPago.setText("\n Fecha compromiso pago:");
			deviceP25.append(mensajeETQFechaComprPago);

			TextPrinter_Zjiang mensajeFechaComprPago = new TextPrinter_Zjiang();
			mensajeFechaComprPago.setAling((byte)0x30);
			// Promised payment date of the order, printed without time.
			mensajeFechaComprPago.setText(DateManage.dateToHumanReadableString(masterDataMovil.getFechaTentativaPago()));
			deviceP25.append(mensajeFechaComprPago);

			break;


		case 2:
			TextPrinter_Zjiang mensajeMetodoPago2 = new TextPrinter_Zjiang();
			mensajeMetodoPago2.setAling((byte)0x30);
			mensajeMetodoPago2.setText(" "+VentaBO.METODO_PAGO_EFECTIVO_STR);
			deviceP25.append(mensajeMetodoPago2);
			break;

		case 1:
			TextPrinter_Zjiang mensajeMetodoPago3 = new TextPrinter_Zjiang();
			mensajeMetodoPago3.setAling((byte)0x30);
			mensajeMetodoPago3.setText(" "+VentaBO.METODO_PAGO_TDC_STR);
			deviceP25.append(mensajeMetodoPago3);
			break;

		case 3:

			TextPrinter_Zjiang mensajeMetodoPago4 = new TextPrinter_Zjiang();
			mensajeMetodoPago4.setAling((byte)0x30);
			mensajeMetodoPago4.setText(" "+VentaBO.METODO_PAGO_DOCUMENTO_STR);
			deviceP25.append(mensajeMetodoPago4);

			TextPrinter_Zjiang mensajeETQNoOperacion4 = new TextPrinter_Zjiang();
			mensajeETQNoOperacion4.setFont_type((byte) -127);
			mensajeETQNoOperacion4.setAling((byte)0x30);
			mensajeETQNoOperacion4.setText("\n No./Identificador Doc.:");
			deviceP25.append(mensajeETQNoOperacion4);

			TextPrinter_Zjiang mensajeNoOperacion4 = new TextPrinter_Zjiang();
			mensajeNoOperacion4.setAling((byte)0x30);
			// Identifier of the document recorded on the payment.
			mensajeNoOperacion4.setText((cobranzaInicialDto!=null)?cobranzaInicialDto.getIdentificadorOperacion():"");
			deviceP25.append(mensajeNoOperacion4);

			break;

		case 10:
			TextPrinter_Zjiang mensajeMetodoPago10 = new TextPrinter_Zjiang();
			mensajeMetodoPago10.setAling((byte)0x30);
			mensajeMetodoPago10.setText(" "+VentaBO.METODO_PAGO_DEVOLUCION_STR);
			deviceP25.append(mensajeMetodoPago10);
			break;

		// For an unrecognized method id the method returns without printing. The blocks already
		// appended are removed from deviceP25 with clearPrinters before returning.
		default:
			// metodo de pago desconocido: no se imprime el comprobante
			deviceP25.clearPrinters();
			return;
		}

		// Separator before the amount lines.
		TextPrinter_Zjiang lineSeparator1 = new TextPrinter_Zjiang();
		lineSeparator1.createlineSeparator1();
		deviceP25.append(lineSeparator1);

		for(CobranzaAbonoMovil pago:abonosByVenta){

			try{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss"); 

				Date fechaCobranza = dateFormat.parse(dateFormat.format(cobranzaInicialDto.getFechaAbono()));
				Date fechaAbono = dateFormat.parse(dateFormat.format(pago.getFechaAbono()));
				if(fechaCobranza.before(fechaAbono)){
					continue;
				}else if(fechaCobranza.compareTo(fechaAbono)==0){

					if(pago.getIdEstatus()==1){
						double nuevoAdeudo = pago.getMontoAbono();
					}

					continue;
				}else{

					if(pago.getIdEstatus()==1){
						double nuevoAdeudo = pago.getMontoAbono();
					}
				}
			}catch(ParseException e){
				e.printStackTrace();
				Log.d("Error de:"+this.getClass().toString(), e.toString());
			}

		}
		double saldoInicial = pedidoMovilBO.getPedidoMovil().getTotal();
		// saldoActual adds this payment back onto the current balance, giving the debt before it;
		// saldoNuevo takes it off again. Example: total 1000 with 600 paid, this 200 payment
		// included, prints ADEUDO 600, ABONO 200 and TOTAL ADEUDADO 400.
		double saldoActual = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado();
		saldoActual += cobranzaInicialDto.getMontoAbono();
		double saldoNuevo = saldoActual - cobranzaInicialDto.getMontoAbono();
		if(cobranzaInicialDto.getIdEstatus() == 1){
			saldoNuevo = saldoActual - (cobranzaInicialDto.getMontoAbono());
		}

		// Payments print the three debt lines; refunds, method 10, print the refund balances
		// instead.
		if(cobranzaInicialDto.getIdCobranzaMetodoPago()!=10) {
			TextPrinter_Zjiang adeudoLine = new TextPrinter_Zjiang();
			adeudoLine.setAling((byte)0x30);
			adeudoLine.setFont_type((byte) 1);
			// Each amount line carries the currency symbol and is formatted at width 32.
			adeudoLine.setText(StringManage.getExactString("ADEUDO: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(saldoActual), 32, ' ', 1));
			deviceP25.append(adeudoLine);

			TextPrinter_Zjiang magLine = new TextPrinter_Zjiang();
			magLine.setAling((byte)0x30);
			magLine.setFont_type((byte) 1);
			magLine.setText(StringManage.getExactString("ABONO : " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()) ,32,' ',1));
			deviceP25.append(magLine);

			TextPrinter_Zjiang saldoLine = new TextPrinter_Zjiang();
			saldoLine.setAling((byte)0x30);
			saldoLine.setFont_type((byte) 1);
			saldoLine.setText(StringManage.getExactString("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(saldoNuevo) ,32,' ',1));
			deviceP25.append(saldoLine);
		}else {
			DevolucionMovilDaoImpl devolucionDAO = new DevolucionMovilDaoImpl(this.parent_activity);

			double devolucionesPendientes = 0;
			double devolucionesTotales = 0;
			// Sums the order's return records that have diferenciaFavor 1. RESULTANTE DEV is the
			// total of montoResultant, and POR DEVOLVER is what remains after the cash already
			// handed back. Example: records of 100 with 40 handed back and 50 with 50 handed back
			// give 150 and 60.
			for(DevolucionMovil devolucion:devolucionDAO.findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido())){
				if(devolucion.getDiferenciaFavor() == 1){
					devolucionesPendientes += (devolucion.getMontoResultant() - devolucion.getDevolucionEfectivo());
					devolucionesTotales += devolucion.getMontoResultant();
				}
			}

			if(cobranzaInicialDto.getIdEstatus() == 1){
				cobranzaInicialDto.getMontoAbono();
			}

			TextPrinter_Zjiang  devolucionPendiente = new TextPrinter_Zjiang();
			devolucionPendiente.setAling((byte)0x30);
			devolucionPendiente.setFont_type((byte) 1);
			devolucionPendiente.setText(StringManage.getExactString("RESULTANTE DEV: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico((devolucionesTotales)), 32, ' ', 1));
			deviceP25.append(devolucionPendiente);

			// TOTAL DEVUELTO is the amount of this refund record alone.
			TextPrinter_Zjiang magLine = new TextPrinter_Zjiang();
			magLine.setAling((byte)0x30);
			magLine.setFont_type((byte) 1);
			magLine.setText(StringManage.getExactString("TOTAL DEVUELTO: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()) ,32,' ',1));
			deviceP25.append(magLine);

			TextPrinter_Zjiang pendienteDevolverLine = new TextPrinter_Zjiang();
			pendienteDevolverLine.setAling((byte)0x30);
			pendienteDevolverLine.setFont_type((byte) 1);
			pendienteDevolverLine.setText(StringManage.getExactString("POR DEVOLVER: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(devolucionesPendientes) ,32,' ',1));
			deviceP25.append(pendienteDevolverLine);
		}

		TextPrinter_Zjiang lineSeparator4 = new TextPrinter_Zjiang();
		lineSeparator4.createlineSeparator1();
		deviceP25.append(lineSeparator4);

		TextPrinter_Zjiang msgNullFirma1 = new TextPrinter_Zjiang();

		msgNullFirma1.saltoLinea();
		deviceP25.append(msgNullFirma1);

		TextPrinter_Zjiang msgNullFirma2 = new TextPrinter_Zjiang();
		msgNullFirma2.saltoLinea();
		deviceP25.append(msgNullFirma2);

		TextPrinter_Zjiang lineSeparatorFirma = new TextPrinter_Zjiang();
		// The signature line, caption, footer and separators close the ticket.
		lineSeparatorFirma.createlineFirma();
		deviceP25.append(lineSeparatorFirma);

		TextPrinter_Zjiang msgFirma = new TextPrinter_Zjiang();
		msgFirma.setAling((byte)0x31);
		msgFirma.setFont_type((byte) 1);
		msgFirma.setText("      FIRMA DEL CLIENTE");
		deviceP25.append(msgFirma);

		TextPrinter_Zjiang lineSeparatorFirma3 = new TextPrinter_Zjiang();
		lineSeparatorFirma3.createlineSeparator();
		deviceP25.append(lineSeparatorFirma3);

		TextPrinter_Zjiang mensaje9 = new TextPrinter_Zjiang();
		mensaje9.setAling((byte)0x31);
		mensaje9.setFont_type((byte) 1);
		mensaje9.setText(" "+this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
		deviceP25.append(mensaje9);

		TextPrinter_Zjiang lineSeparator5 = new TextPrinter_Zjiang();
		lineSeparator5.createlineSeparator();
		deviceP25.append(lineSeparator5);

		deviceP25.print();
		this.deviceP25.clearPrinters();
	}
	/**
	 * Appends the two lines of one quote item. The first line is description and identification,
	 * upper-cased, at width 32. The second is "cantidad x $precio" at width 18 followed by the
	 * rounded subtotal with its symbol at width 12.
	 */
	private void agregarDetalleCotizacion(CotizacionProductoMovil cotizacionProductoMovil){
		double ImporteFinal = 0d;
		BigDecimal tmpDecimalSubtotalItem = null;
		ImporteFinal = cotizacionProductoMovil.getSubtotal();
		// Rounds the item subtotal half-up to two decimals through BigDecimal; for example, 37.456
		// becomes 37.46. The printed total is the rounded value.
		tmpDecimalSubtotalItem= new BigDecimal(ImporteFinal).setScale(2,BigDecimal.ROUND_HALF_UP);
		ImporteFinal = tmpDecimalSubtotalItem.doubleValue();
		TextPrinter_Zjiang lineSpace2=new TextPrinter_Zjiang();
		String cadena = ""+cotizacionProductoMovil.getCantidad();
		for(int m=cadena.length();m<6;m++){
			cadena = " "+cadena;
		}
		lineSpace2.setText(" "+StringManage.getExactString(StringManage.getValidString(StringManage.getValidString(cotizacionProductoMovil.getDescripcion()).toUpperCase()+" "+StringManage.getValidString(cotizacionProductoMovil.getIdentificacion()).toUpperCase()),32,' ',2));
		deviceP25.append(lineSpace2);
		String stringImporte = cotizacionProductoMovil.getCantidad()+" x "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo()+(Converter.doubleToStringFormatMexico(cotizacionProductoMovil.getPrecioUnitario()));
		TextPrinter_Zjiang lineCantidadPrecio = new TextPrinter_Zjiang();
		// Quantity-price text and item total on one line, separated by a space.
		lineCantidadPrecio.setText(" "+StringManage.getExactString(stringImporte,18,' ',2)+" "+StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+(Converter.doubleToStringFormatMexico(tmpDecimalSubtotalItem.doubleValue()))),12,' ',1));
		deviceP25.append(lineCantidadPrecio);
	}

    /**
     * Prints a sale, order, consignment or cancellation receipt in three chunks: header and
     * payment method; product details; then totals, comments, delivery evidence and signature.
     * Each chunk is sent with print() and cleared, and the first two are followed by a one-second
     * Thread.sleep on the calling thread.
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
    {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // A BO with no loaded order returns with a toast before the printer check.
        if(pedidoMovil == null){
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        //Verificar si la impresora esta activa
        if(! isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresaDto =  datosSesion.getDatosEmpresa();

        // Permissions read once here. They decide the brand grouping and the zone, internal-folio
        // and client-address lines below; the currency-symbol lines reload them each time.
        PermisoAplicacionMovil permisosAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        //------------ Encabezado ------------------

        //Codigo para crear lineas
        TextPrinter_Zjiang tp4 = new TextPrinter_Zjiang();
        // Header: separator, asterisk rows, and the legal and trade names when their flags are 1.
        tp4.createlineSeparator();
        deviceP25.append(tp4);

        TextPrinter_Zjiang tpRazonSocial = new TextPrinter_Zjiang();
        tpRazonSocial.setAling((byte) 49);
        tpRazonSocial.setText("  *********************");
        deviceP25.append(tpRazonSocial);

        //Imprimir nombre al inicio
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            tpRazonSocial = new TextPrinter_Zjiang();
            tpRazonSocial.setAling((byte) 49);
            tpRazonSocial.setFont_type((byte) 0);
            tpRazonSocial.setText(" " + empresaDto.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(tpRazonSocial);
        }

        // nombre comercial
        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            tpRazonSocial = new TextPrinter_Zjiang();
            tpRazonSocial.setAling((byte) 49);
            tpRazonSocial.setFont_type((byte) 0);
            tpRazonSocial.setText(" " + empresaDto.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(tpRazonSocial);
        }

        tpRazonSocial = new TextPrinter_Zjiang();
        tpRazonSocial.setAling((byte) 49);
        tpRazonSocial.setText("  *********************");
        deviceP25.append(tpRazonSocial);

        //Direccion Sucursal
        TextPrinter_Zjiang tpDireccionSucursal = new TextPrinter_Zjiang();
        tpDireccionSucursal.setAling((byte) 49);
        // Branch fiscal address, printed before the phone on this ticket.
        tpDireccionSucursal.setText(" " + getDireccionCompuesta(empresaDto.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(tpDireccionSucursal);

        if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if (!"".equals(empresaDto.getContactoCelular())) {
                tpDireccionSucursal = new TextPrinter_Zjiang();
                tpDireccionSucursal.setAling((byte) 49);
                tpDireccionSucursal.setFont_type((byte) 1);
                tpDireccionSucursal.setText(" Tel: " + empresaDto.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(tpDireccionSucursal);
            }
        }

        tpDireccionSucursal = new TextPrinter_Zjiang();
        tpDireccionSucursal.setAling((byte) 49);
        tpDireccionSucursal.setText("\n");
        deviceP25.append(tpDireccionSucursal);

        tpDireccionSucursal = new TextPrinter_Zjiang();
        tpDireccionSucursal.setAling((byte) 49);
        tpDireccionSucursal.setFont_type((byte) 0);
        // Title chosen in this order: the cancellation flag first, then status 1 prints "PEDIDO",
        // status 5 or 6 "CONSIGNACION", and anything else "VENTA".
        if (isCancelacion) {
            tpDireccionSucursal.setText("    Comprobante CANCELACION".toUpperCase());
        } else if (pedidoMovil.getIdEstatusPedido() == 1) {
            tpDireccionSucursal.setText("       PEDIDO");
        } else if (pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6){
            tpDireccionSucursal.setText("    Comprobante CONSIGNACION".toUpperCase());
        }else{
            tpDireccionSucursal.setText("    Comprobante VENTA".toUpperCase());
        }
        deviceP25.append(tpDireccionSucursal);

        //Codigo para crear lineas
        tp4 = new TextPrinter_Zjiang();
        tp4.createlineSeparator1();
        deviceP25.append(tp4);

        //Nombre de cliente
        TextPrinter_Zjiang tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 49);
        // The order's client is loaded into the shared field.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        
		String nombreCliente = "";
        AdministracionMovilDaoImpl admDao = new AdministracionMovilDaoImpl(getParent_activity());
        int impresionDatosClienteTk = admDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::------:::::","Permiso impresion "+impresionDatosClienteTk);
        if(impresionDatosClienteTk==1){
            Log.d(":::::-----:::::","Se imprime la razon social");
            // With no client record the ticket prints " CLIENTE GENERICO"; otherwise the
            // ImpresionDatosClienteTk setting picks the legal or the composed name.
            nombreCliente = (clienteMovilBO.getClienteMovil() != null)?(StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial())):" CLIENTE GENERICO";
        }else{
            Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            nombreCliente = (clienteMovilBO.getClienteMovil() != null)?(
                    (" " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente())
                    )
            ):" CLIENTE GENERICO";
        }
        tp2.setText(" CLIENTE: " + nombreCliente.toUpperCase());
        deviceP25.append(tp2);

        if (clienteMovilBO != null) {
            //Nombre comercial del cliente
            if (clienteMovilBO.getClienteMovil() != null) {
                tp2 = new TextPrinter_Zjiang();
                tp2.setAling((byte) 49);
                tp2.setText(" " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
                deviceP25.append(tp2);

                //Clave de cliente
                if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                    tp2 = new TextPrinter_Zjiang();
                    tp2.setAling((byte) 49);
                    tp2.setText(" CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                    deviceP25.append(tp2);
                }

                //Contacto del cliente
                if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                    tp2 = new TextPrinter_Zjiang();
                    tp2.setAling((byte) 49);
                    tp2.setText(" CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                    deviceP25.append(tp2);
                }

                //Direccion
                PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
                // The client address prints only when the DireccionClientePedido permission equals
                // 1. A failure while composing it goes to the stack trace, and the ticket
                // continues without the address.
                if (permisoAplicacionMovil.getDireccionClientePedido() == 1) {
                    if (clienteMovilBO.getClienteMovil() != null) {
                        try {
                            tp2 = new TextPrinter_Zjiang();
                            tp2.setAling((byte) 49);
                            tp2.setText(multilineString(" Direccion cliente: "+StringManage.getValidString(clienteMovilBO.getDireccionCompuesta()), 0));
                            deviceP25.append(tp2);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        //Terminal
        if (!terminal_pin.trim().equals("")) {
            // Terminal line only when the PIN is non-blank after trimming.
            tp2 = new TextPrinter_Zjiang();
            tp2.setAling((byte) 49);
            tp2.setText("\n Terminal [".toUpperCase() + terminal_pin + "]\n");
            deviceP25.append(tp2);
        }

        //Salto de linea
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 49);
        tp2.setText("\n");
        deviceP25.append(tp2);

        //Linea tipo de ticket
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 5);
        tp2.setFont_type((byte) -128);
        // Original or copy marker chosen by copyReceipt.
        tp2.setText((copyReceipt ? "       COPIA CLIENTE" : "          ORIGINAL") + "\n");
        deviceP25.append(tp2);

        //Nombre del Vendedor
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 48);

        String nombre = "";
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
        if(empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
            nombre = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }

        // Seller line at width 31, with an empty name when any part is missing.
        tp2.setText(" " + StringManage.getExactString("VENDEDOR: " + nombre.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(tp2);

        //Fecha y hora del pedido
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 48);

        // Order date, or the current time when the order has none; the print time follows.
        tp2.setText(" " + "Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido()!=null? pedidoMovil.getFechaPedido() : new Date()) + "");
        deviceP25.append(tp2);

        //fecha de impresion
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 48);
        tp2.setText(" Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(tp2);

        //Folio lote
        String lote = StringManage.getValidString(pedidoMovil.getNumeroLote());
        // Batch-number line only when the order has a non-blank batch number.
        if (!lote.trim().equals("")) {
            tp2 = new TextPrinter_Zjiang();
            tp2.setAling((byte) 48);
            tp2.setText(" LOTE: " + lote);
            deviceP25.append(tp2);
        }

        //Folio movil
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 48);
        // The mobile folio always prints; the server folio only when it is not empty.
        tp2.setText(" Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
        deviceP25.append(tp2);

        //Folio servidor
        if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")) {
            tp2 = new TextPrinter_Zjiang();
            tp2.setAling((byte) 48);
            tp2.setText(" Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
            deviceP25.append(tp2);
        }

        if(permisosAplicacion != null){
            // Must be set here, before the detail chunk, because both the grouping branches and
            // the detail helpers read this field.
            noAgruparPorMarcas = (permisosAplicacion.getTkMovilPorMarca() == 1);
            //Mostrar zona
            if (permisosAplicacion.getTkMovilMostrarZona() == 1) {
                tp2 = new TextPrinter_Zjiang();
                tp2.setAling((byte) 48);
                // The zone line shows the permission's region name, or "1" when the name is blank.
                tp2.setText(" Ruta/Zona: " + ((StringManage.getValidString(permisosAplicacion.getRegionNombre()).length() > 0) ? StringManage.getValidString(permisosAplicacion.getRegionNombre()) : "1"));
                deviceP25.append(tp2);
            }

            //Mostrar folio interno
            if (permisosAplicacion.getTkMovilMostrarFolio() == 1) {
                tp2 = new TextPrinter_Zjiang();
                tp2.setAling((byte) 48);
                // Internal employee folio, or "-" when the order has none.
                tp2.setText(" Folio Interno: " + ((StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ) ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"));
                deviceP25.append(tp2);
            }

        }

        //Metodo de pago
        if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
            // Payment-method section, skipped for orders with status 5 or 6.
            tp2 = new TextPrinter_Zjiang();
            tp2.setFont_type((byte) -127);
            tp2.setAling((byte) 48);
            tp2.setText("\n Metodo Pago: ".toUpperCase());
            deviceP25.append(tp2);

            List<CobranzaAbonoMovil> listacobranzaAbonoDtos = pedidoMovilBO.getAbonosByVenta();
            int idCobranzaMetodoPago = 0;
            //Si no se tiene cobranza
            if (cobranzaInicialDto == null) {
                // Without a payment passed in, a credit order or an order with no payments counts
                // as credit (4); otherwise the order's first payment is used.
                if (pedidoMovil.getVentaCredito() == 1 || listacobranzaAbonoDtos.size() <= 0) {
                    idCobranzaMetodoPago = 4; //Credito
                } else {
                    cobranzaInicialDto = listacobranzaAbonoDtos.get(0);
                }
            }

            //Identificar metodo de pago
            if (idCobranzaMetodoPago <= 0) {
                // The payment passed in, or the one picked above, supplies the method id.
                idCobranzaMetodoPago = cobranzaInicialDto != null ? cobranzaInicialDto.getIdCobranzaMetodoPago() : 0;
            }

            //Switch metodo de pago ws
            switch (idCobranzaMetodoPago) {
                // Only ids 2, 3 and 4 have a case here. Any other id, 1 included, prints " NO
                // IDENTIFICADO".
                case 2: //Efectivo
                    tp2 = new TextPrinter_Zjiang();
                    tp2.setAling((byte) 48);

                    tp2.setText(" " + VentaBO.METODO_PAGO_EFECTIVO_STR);
                    deviceP25.append(tp2);
                    break;
                case 3: //Documento

                    tp2 = new TextPrinter_Zjiang();
                    tp2.setAling((byte) 48);

                    tp2.setText(" " + VentaBO.METODO_PAGO_DOCUMENTO_STR);
                    deviceP25.append(tp2);

                    tp2 = new TextPrinter_Zjiang();
                    tp2.setFont_type((byte) -127);
                    tp2.setAling((byte) 48);
                    tp2.setText("\n No./Identificador Doc.:");
                    deviceP25.append(tp2);

                    tp2 = new TextPrinter_Zjiang();
                    tp2.setAling((byte) 48);
                    tp2.setText(" " +
                            (cobranzaInicialDto != null ? cobranzaInicialDto.getIdentificadorOperacion() : ""));
                    deviceP25.append(tp2);

                    break;

                case 4: //Credito

                    tp2 = new TextPrinter_Zjiang();
                    tp2.setAling((byte) 48);

                    tp2.setText(" " + VentaBO.METODO_PAGO_CREDITO_STR);
                    deviceP25.append(tp2);

                    tp2 = new TextPrinter_Zjiang();
                    tp2.setFont_type((byte) -127);
                    tp2.setAling((byte) 48);
                    tp2.setText("\nFecha compromiso pago:");
                    deviceP25.append(tp2);
                    tp2 = new TextPrinter_Zjiang();
                    tp2.setAling((byte) 48);
                    tp2.setText(" " + DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
                    deviceP25.append(tp2);

                    break;

                default:
                    tp2 = new TextPrinter_Zjiang();
                    tp2.setAling((byte) 48);
                    tp2.setText(" NO IDENTIFICADO");
                    deviceP25.append(tp2);
            }
        }

        // The header chunk is sent and cleared here. The sleep then pauses the calling thread for
        // one second before the details are built.
        deviceP25.print();
        deviceP25.clearPrinters();

        try {
            Thread.sleep(1000);
        }catch (Exception e){
            e.printStackTrace();
        }

        //-------------- Detalle de la venta -----------------------
        List<PedidoProductoMovil> carritoDetalleDtos = pedidoMovilBO.getDetallesByVenta();
        // Details, taxes and brand list of the order are read after the header has been sent.
        List<PedidoImpuestoMovil> pedidoImpuestoMovils = pedidoMovilBO.getImpuestosByVenta();
        List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

        tp4 = new TextPrinter_Zjiang();
        tp4.createlineSeparator1();
        deviceP25.append(tp4);

        //Encabezado de productos solicitados
        TextPrinter_Zjiang tp = new TextPrinter_Zjiang();
        // Column header of the detail section, between separators.
        tp.setText("   ARTICULO              IMPORTE");
        deviceP25.append(tp);

        tp4 = new TextPrinter_Zjiang();
        tp4.createlineSeparator3();
        deviceP25.append(tp4);

        ConceptoMovilBO conceptoMovilBO = null;

        // Orders with a status other than 4 and 6 list all their details at once. Status 4 and 6
        // split them into delivered items and items pending delivery.
        if(pedidoMovil.getIdEstatusPedido() != 4 && pedidoMovil.getIdEstatusPedido() != 6){
            //Revisar si se agrupara por marca(s)
            if(listaMarcas.size() > 0 && ! noAgruparPorMarcas){
                // Grouped mode: one header per brand, then each detail whose concept brand matches
                // it, ignoring case. Details whose concept is not found are skipped.
                for(String marca: listaMarcas){
                    //Agregar cada marca como un encabezado
                    tp = new TextPrinter_Zjiang();
                    tp.setText(" " + StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length()>0?"[ " + marca.toUpperCase() + " ]":"[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString( "", 9, ' ', 1));
                    deviceP25.append(tp);
                    //Recorrer la lista de productos y agregar los de la respectiva marca
                    for(PedidoProductoMovil producto: carritoDetalleDtos){
                        //Obtener la marca del producto en turno
                        conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoDto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());
                        if(conceptoDto != null){
                            //Si existe marca verificar si coincide con el que se esta procesando actualmente
                            if(StringManage.getValidString(conceptoDto.getMarca()).equalsIgnoreCase(marca.trim())){
                                //Agregar el producto
                                agregarDetallePedido(producto);
                            }
                        }
                    }
                }
            }else{ //El comportamiento es sin marcas
                // Ungrouped mode, or an order without brands: every detail is printed once, in
                // list order.
                for (PedidoProductoMovil producto : carritoDetalleDtos) {
                    agregarDetallePedido(producto);
                }
            }
        }else{
            //Productos entregados
            tp = new TextPrinter_Zjiang();
            // Section header for delivered items.
            tp.setText(" " + StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " " + StringManage.getExactString( "", 9, ' ', 1));
            deviceP25.append(tp);
            if(listaMarcas.size() > 0 && ! noAgruparPorMarcas){
                for(String marca: listaMarcas){
                    for(PedidoProductoMovil producto: carritoDetalleDtos){
                        conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoDto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());
                        // A detail counts as delivered when some quantity was delivered or its
                        // status is 1. In grouped mode the brand header is printed again before
                        // each matching detail, not once per brand.
                        if(conceptoDto != null && StringManage.getValidString(conceptoDto.getMarca()).equalsIgnoreCase(marca.trim())
                                && (producto.getCantidadEntregada() > 0.0 || producto.getEstatus() == 1)){
                            tp = new TextPrinter_Zjiang();
                            tp.setText(" " + StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length()>0?"[ " + marca.toUpperCase() + " ]":"[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString( "", 9, ' ', 1));
                            deviceP25.append(tp);
                            agregarDetallePedidoParcial(producto, true);
                        }
                    }
                }
            }else{
                for (PedidoProductoMovil producto : carritoDetalleDtos) {
                    if (producto.getCantidadEntregada() > 0.0 || producto.getEstatus() == 1) {
                        agregarDetallePedidoParcial(producto, true);
                    }
                }
            }

            //Productos pendientes de entrega
            tp = new TextPrinter_Zjiang();
            // Header of the pending section, formatted at width 21 to fit the longer label.
            tp.setText(" " + StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("PENDIENTE DE ENTREGA", 21, ' ', 2) + " " + StringManage.getExactString( "", 9, ' ', 1));
            deviceP25.append(tp);
            if(listaMarcas.size() > 0 && ! noAgruparPorMarcas){
                for(String marca: listaMarcas){
                    for(PedidoProductoMovil producto: carritoDetalleDtos){
                        conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoDto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());
                        // A detail is pending when the ordered quantity minus the delivered
                        // quantity is above zero. It is printed with that pending quantity.
                        if(conceptoDto != null && StringManage.getValidString(conceptoDto.getMarca()).equalsIgnoreCase(marca.trim())
                                && producto.getCantidad() - producto.getCantidadEntregada() > 0.0){
                            tp = new TextPrinter_Zjiang();
                            tp.setText(" " + StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString(marca.trim().length()>0?"[ " + marca.toUpperCase() + " ]":"[Sin marca]", 14, ' ', 2) + " " + StringManage.getExactString( "", 9, ' ', 1));
                            deviceP25.append(tp);
                            agregarDetallePedidoParcial(producto, false);
                        }
                    }
                }
            }else{
                for (PedidoProductoMovil producto : carritoDetalleDtos) {
                    if (producto.getCantidad() - producto.getCantidadEntregada() > 0.0) {
                        agregarDetallePedidoParcial(producto, false);
                    }
                }
            }
        }

        // The details chunk is sent and cleared, then followed by another one-second pause.
        deviceP25.print();
        deviceP25.clearPrinters();

        try {
            Thread.sleep(1000);
        }catch (Exception e){
            e.printStackTrace();
        }

        //Totales
        TextPrinter_Zjiang tpyyy = new TextPrinter_Zjiang();
        tpyyy.createlineSeparator();
        deviceP25.append(tpyyy);

        //TOTALES
        double adeudo = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado();
        // Totals block; the debt computed just above is the order total minus the paid amount.
        TextPrinter_Zjiang tpy = new TextPrinter_Zjiang();
        tpy.setAling((byte) 50);
        tpy.setFont_type((byte) 1);
        String subtotalStr = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String totalStr = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
        // The amount width is 10 when the total text is longer than five characters, else 5.
        // Subtotal, taxes, total, paid amount and debt are all left-padded to it so their amounts
        // line up.
        int larguraMaxima = totalStr.length() > 5 ? 10 : 5;
        for ( int subtotal = subtotalStr.length(); subtotal < larguraMaxima; subtotal++ ){
            subtotalStr = " " + subtotalStr;
        }
        // Subtotal line with the upper-cased currency symbol, formatted at width 32.
        tpy.setText(StringManage.getExactString( "Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotalStr , 32, ' ', 1));
        deviceP25.append(tpy);

        TextPrinter_Zjiang tpyiva = new TextPrinter_Zjiang();
        tpyiva.setAling((byte) 50);
        tpyiva.setFont_type((byte) 1);

        //Se itera la lista de pedido impuestos movil y se ponen los importes en el ticket
        if(pedidoImpuestoMovils.size() == 0){
            //Si no hay impuestos se imprime 0
            String beforePercentageStr = "0.00";
            // Starts from 4 because "0.00" already has four characters. Example: with width 10 it
            // adds six spaces.
            for (int diferencia = 4; diferencia < larguraMaxima; diferencia++)
            {
                beforePercentageStr = " " + beforePercentageStr;
            }
            tpyiva.setText(StringManage.getExactString("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + beforePercentageStr, 32, ' ', 1));
            deviceP25.append(tpyiva);
        }else{
            //Mostrar los impuestos encontrados de acuerdo al pedido en turno
            for (PedidoImpuestoMovil impuesto : pedidoImpuestoMovils){
                // When the order has taxes, each one gets its own line: name, percentage, "%: ",
                // the symbol and the padded amount.
                tpyiva = new TextPrinter_Zjiang();
                tpyiva.setAling((byte) 50);
                tpyiva.setFont_type((byte) 1);
                String montoStr = Converter.doubleToStringFormatMexico(impuesto.getMonto());
                for ( int diferencia = montoStr.length(); diferencia < larguraMaxima; diferencia++ )
                {
                    montoStr = " " + montoStr;
                }
                tpyiva.setText(
                        StringManage.getExactString(
                                impuesto.getNombre() + " " + Converter.doubleToStringFormatSimpleDecimal(impuesto.getPorcentaje()) + "%: "
                                        + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + montoStr,
                                32,
                                ' ',
                                1
                        )
                );
                deviceP25.append(tpyiva);
            }
        }

        TextPrinter_Zjiang tpt = new TextPrinter_Zjiang();
        tpt.setAling((byte) 48);
        tpt.setFont_type((byte) 0);
        // The total is left-padded to the same width as the other amounts.
        for ( int diferencia = totalStr.length(); diferencia < larguraMaxima; diferencia++ )
        {
            totalStr = " " + totalStr;
        }
        tpt.setText(StringManage.getExactString("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + totalStr, 32, ' ', 1));
        deviceP25.append(tpt);

        //Codigo para crear lineas
        tp4 = new TextPrinter_Zjiang();
        tp4.createlineSeparator2();
        deviceP25.append(tp4);

        //Pagado
        TextPrinter_Zjiang outputTicket5 = new TextPrinter_Zjiang();
        outputTicket5.setAling((byte) 48);
        outputTicket5.setFont_type((byte) 0);
        // Paid-amount line, padded like the others.
        String cantidadPagadaStr = Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado());
        for ( int diferencia = cantidadPagadaStr.length(); diferencia < larguraMaxima; diferencia++ )
        {
            cantidadPagadaStr = " " + cantidadPagadaStr;
        }
        outputTicket5.setText(StringManage.getExactString("Pagado: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + cantidadPagadaStr, 32, ' ', 1));
        deviceP25.append(outputTicket5);

        //Adeudo
        if(! (pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6)){
            // The debt line is omitted for consignment statuses 5 and 6.
            TextPrinter_Zjiang outputTicket6 = new TextPrinter_Zjiang();
            outputTicket6.setAling((byte) 48);
            outputTicket6.setFont_type((byte) -128);
            String adeudoStr = Converter.doubleToStringFormatMexico(adeudo);
            for ( int diferencia = adeudoStr.length(); diferencia < larguraMaxima; diferencia++ ) {
                adeudoStr = " " + adeudoStr;
            }
            outputTicket6.setText(StringManage.getExactString("Adeudo: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + adeudoStr, 32, ' ', 1));
            deviceP25.append(outputTicket6);
        }

        //Salto de linea
        TextPrinter_Zjiang controlA1 = new TextPrinter_Zjiang();
        controlA1.saltoLinea();
        deviceP25.append(controlA1);

        //Comentarios del pedido
        String comentarios = StringManage.getValidString(pedidoMovil.getComentarios());
        // Accents are stripped from the comments, and the block prints only when the comments are
        // not blank.
        comentarios = StringManage.quitarAcentos(comentarios);
        if(! comentarios.trim().equals("")){
            TextPrinter_Zjiang tpComentarios = new TextPrinter_Zjiang();
            tpComentarios.setAling((byte) 49);
            tpComentarios.setFont_type((byte) 1);
            tpComentarios.setText(" Comentarios: ".toUpperCase() + "\n" + comentarios);
            deviceP25.append(tpComentarios);
        }

        // Only the first delivery evidence of the order is printed: who received the goods and the
        // delivery comments, each only when it is not blank.
        List<PedidoEvidenciaEntregaMovil> evidenciaEntregaMovils = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
        if(evidenciaEntregaMovils.size() > 0){
            String personaRecibe = StringManage.getValidString(evidenciaEntregaMovils.get(0).getPersonaRecibe());
            if(! personaRecibe.trim().equals("")){
                TextPrinter_Zjiang tpComentarios = new TextPrinter_Zjiang();
                tpComentarios.setAling((byte) 49);
                tpComentarios.setFont_type((byte) 1);
                tpComentarios.setText(" Persona recibe:\t ".toUpperCase() + personaRecibe.toUpperCase());
                deviceP25.append(tpComentarios);
            }

            String comentariosEntrega = StringManage.getValidString(evidenciaEntregaMovils.get(0).getComentarios());
            if(! comentariosEntrega.trim().equals("")){
                TextPrinter_Zjiang tpComentarios = new TextPrinter_Zjiang();
                tpComentarios.setAling((byte) 49);
                tpComentarios.setFont_type((byte) 1);
                tpComentarios.setText(" Comentarios entrega:\n ".toUpperCase() + comentariosEntrega);
                deviceP25.append(tpComentarios);
            }
        }


        //Salto de linea
        TextPrinter_Zjiang controlA2 = new TextPrinter_Zjiang();
        controlA2.saltoLinea();
        deviceP25.append(controlA2);

        // Salto de linea
        TextPrinter_Zjiang controlA = new TextPrinter_Zjiang();
        controlA.saltoLinea();
        deviceP25.append(controlA);

        controlA = new TextPrinter_Zjiang();
        // Underline for the customer's signature.
        controlA.setText("  ______________________________\n");
        deviceP25.append(controlA);

        controlA = new TextPrinter_Zjiang();
        controlA.setAling((byte) 49);
        controlA.setFont_type((byte) 1);
        controlA.setText( "      FIRMA DEL CLIENTE" );
        deviceP25.append(controlA);

        //Codigo para crear lineas
        tp4 = new TextPrinter_Zjiang();
        tp4.createlineSeparator();
        deviceP25.append(tp4);

        //Codigo Footer
        TextPrinter_Zjiang tpfooter = new TextPrinter_Zjiang();
        tpfooter.setAling((byte) 49);
        tpfooter.setFont_type((byte) 1);
        // Footer text from the recibo_footer_link string resource.
        tpfooter.setText ("    "+ parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(tpfooter);

        //Codigo para crear lineas
        tp4 = new TextPrinter_Zjiang();
        tp4.createlineSeparator();
        deviceP25.append(tp4);

        //saltos de linea
        controlA=new TextPrinter_Zjiang();
        controlA.setAling((byte) 49);
        controlA.setText("\n");
        deviceP25.append(controlA);

        controlA=new TextPrinter_Zjiang();
        controlA.setAling((byte) 49);
        controlA.setText("\n");
        deviceP25.append(controlA);

        // Last chunk of the receipt sent and cleared.
        deviceP25.print();
        deviceP25.clearPrinters();


    }

	/**
	 * Appends one detail of a partly delivered order. The true branch prints the delivered side
	 * and the false branch the pending side. Both print the name, the quantity × price with the
	 * line total, and any discount.
	 */
	private void agregarDetallePedidoParcial(PedidoProductoMovil detalle, boolean isPedidoParcial) {
		if(isPedidoParcial){
			TextPrinter_Zjiang text_productonombre = new TextPrinter_Zjiang();

			// The total is price times the quantity shown below, rounded half-up to 2 decimals;
			// e.g. 12.5 x 3 = 37.50.
			double dTotalCantidadEntregada = new BigDecimal(detalle.getPrecioUnitario()*((detalle.getEstatus()==1)?detalle.getCantidad():detalle.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Estatus 1 prints the ordered quantity instead of the delivered one, so a detail with
			// estatus 1 and 0 delivered still shows its full quantity and total.
			double cantidadEntregada = (detalle.getEstatus()==1)?detalle.getCantidad():detalle.getCantidadEntregada();
			String cantStr = String.valueOf(cantidadEntregada);

			for (int i = cantStr.length()+1; i <= 6; i++) {
				cantStr =" " + cantStr;
			}

			String text_marca = "";
			// With brand grouping off, the concept's brand is appended to the product name in
			// brackets.
			if(noAgruparPorMarcas){
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(detalle.getIdServerConcepto());
				if(conceptoMovil!=null) {
					if (StringManage.getValidString(conceptoMovil.getMarca()).length() > 0) {
						text_marca = "["+ StringManage.getValidString(conceptoMovil.getMarca()) +"]";
					}
				}
			}

			// Description, identification and bracketed brand, upper-cased and formatted at width
			// 32.
			String productName= StringManage.getExactString(StringManage.getValidString(StringManage.getValidString(detalle.getDescripcion()).toUpperCase()+" "
					+StringManage.getValidString(detalle.getIdentificacion()).toUpperCase()+" "+
					text_marca.toUpperCase()),32,' ',2);
			text_productonombre.setText(" "+productName);

			deviceP25.append(text_productonombre);

			TextPrinter_Zjiang text_producto_cantidad = new TextPrinter_Zjiang();
			String labelCantidadProducto = cantidadEntregada + " x " +
										   new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

			String productPrecio= StringManage.getExactString(labelCantidadProducto, 18, ' ', 2);
			String productCantidad= StringManage.getExactString(StringManage.getValidString(
					new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dTotalCantidadEntregada)),12,' ',1);
			// Quantity-price text at width 18, then the symbol and total at width 12.
			text_producto_cantidad.setText("  "+productPrecio+" "+productCantidad);

			deviceP25.append(text_producto_cantidad);

			// A percentage discount takes precedence; a fixed-amount discount prints only when
			// there is no percentage.
			if(detalle.getDescuentoPorcentaje()!=0){
				TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
				String detalleDescuento = " Descuento: "+Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje());
				text_productoDescuento.setText(detalleDescuento);
				deviceP25.append(text_productoDescuento);
			}else if(detalle.getDescuentoMonto()!=0){
				TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
				String detalleDescuento = " Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
						+Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto());
				text_productoDescuento.setText(detalleDescuento);
				deviceP25.append(text_productoDescuento);
			}

		}else{
			TextPrinter_Zjiang text_productonombre = new TextPrinter_Zjiang();

			// The pending quantity is ordered minus delivered. Example: 5 ordered and 2 delivered
			// at 10.00 gives 3.0 and a total of 30.00, rounded half-up to two decimals.
			double dTotalCantidadEntregada = new BigDecimal(detalle.getPrecioUnitario()*(detalle.getCantidad()-detalle.getCantidadEntregada())).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String productName = null;
			String cantStr = String.valueOf(detalle.getCantidad()-detalle.getCantidadEntregada());
			for (int i = cantStr.length() + 1; i <= 6; i++) {
				cantStr = " " + cantStr;
			}

			String text_marca = "";
			if(noAgruparPorMarcas){
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(detalle.getIdServerConcepto());
				if(conceptoMovil!=null) {
					if (StringManage.getValidString(conceptoMovil.getMarca()).length() > 0) {
						text_marca = "["+ StringManage.getValidString(conceptoMovil.getMarca()) +"]";
					}
				}
			}

			// Same name composition as the delivered side; here the brand is not upper-cased
			// separately.
			productName = StringManage.getExactString(
					StringManage.getValidString(StringManage.getValidString(detalle.getDescripcion()).toUpperCase() + " " +
							StringManage.getValidString(detalle.getIdentificacion()).toUpperCase() + " "+
							text_marca), 32, ' ', 2);
			text_productonombre.setText(" " + productName);

			deviceP25.append(text_productonombre);

			TextPrinter_Zjiang text_producto_cantidad = new TextPrinter_Zjiang();
			// The pending line shows the price without the currency symbol, which appears only
			// next to the total.
			String labelCantidadProducto = (detalle.getCantidad()-detalle.getCantidadEntregada()) + " x  " + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

			String productPrecio = StringManage.getExactString(labelCantidadProducto, 18, ' ', 2);
			String productCantidad = StringManage.getExactString(StringManage.getValidString(
					" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" " +Converter.doubleToStringFormatMexico(dTotalCantidadEntregada)), 12, ' ', 1);
			text_producto_cantidad.setText("  " + productPrecio + " " + productCantidad);

			deviceP25.append(text_producto_cantidad);

			if(detalle.getDescuentoPorcentaje()!=0){
				TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
				String detalleDescuento = " Descuento: "+Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje());
				text_productoDescuento.setText(detalleDescuento);
				deviceP25.append(text_productoDescuento);
			}else if(detalle.getDescuentoMonto()!=0){
				TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
				String detalleDescuento = " Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto());
				text_productoDescuento.setText(detalleDescuento);
				deviceP25.append(text_productoDescuento);
			}
		}
	}

	/**
	 * Appends one detail of a normal sale: the name with identification and optional brand, the
	 * lot numbers when any match, the quantity-price text with the rounded subtotal, and any
	 * discount.
	 */
	private void agregarDetallePedido(PedidoProductoMovil detalle){
	
		TextPrinter_Zjiang text_productonombre = new TextPrinter_Zjiang();

		// The subtotal is rounded half-up to two decimals before printing.
		double subtotal = new BigDecimal(detalle.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String precioStr = String.valueOf(detalle.getCantidad());
		for (int i = precioStr.length()+1; i <= 6; i++) {
			precioStr =" " + precioStr;
		}

		String text_marca = "";
		if(noAgruparPorMarcas){
			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
			ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(detalle.getIdServerConcepto());
			if(conceptoMovil!=null) {
				if (StringManage.getValidString(conceptoMovil.getMarca()).length() > 0) {
					text_marca = "["+ StringManage.getValidString(conceptoMovil.getMarca()) +"]";
				}
			}
		}

		// getDescripcion is upper-cased before getValidString, so every detail must have a
		// description.
		String productName = StringManage.getExactString(StringManage.getValidString(detalle.getDescripcion().toUpperCase()+" "
						+StringManage.getValidString(detalle.getIdentificacion()).toUpperCase()+" "+
						text_marca.toUpperCase()), 32, ' ', 2);
		text_productonombre.setText(" "+productName);

		deviceP25.append(text_productonombre);

		//lote
		List<PedidoExistenciaLote> lsPedidoExistenciaLote = new PedidoExistenciaLoteDaoImpl(parent_activity).findByDynamicWhere(" id_pedido_movil="+detalle.getIdMovilPedido());
		// Lots are read by the detail's mobile order id, so every lot record of the order is
		// examined, and only those belonging to this product are kept.
		ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
		if(lsPedidoExistenciaLote!=null && lsPedidoExistenciaLote.size()>0){
			TextPrinter text_printer_items_boletos = new TextPrinter();
			String textoLotes = "";
			
			int countBoletos = 0;
			for(PedidoExistenciaLote pedidoExistenciaLote:lsPedidoExistenciaLote){
				Log.v("NombreProducto",detalle.getDescripcion());
				// For each lot of the order, the employee lot records with that lot id are loaded;
				// only the first record's concept and lot text are checked.
				List<ExistenciaLoteEmpleado> lsBoletos = existenciaLoteEmpleadoDao.findByDynamicWhere(" id_lote="+pedidoExistenciaLote.getIdLote());
				if(lsBoletos != null && lsBoletos.size()>0){
					Log.v("NombreProducto",lsBoletos.get(0).getLote());
					// The first matching lot starts the " -Lote:" text and later ones are joined
					// with ", ". Example with two matches: " -Lote: A1, B2".
					if(countBoletos==0){
						if(lsBoletos.get(0).getConcepto()==detalle.getIdServerConcepto()){
							countBoletos++;
							// The prefix and lot numbers are collected in textoLotes and set on
							// the printer block once after the loop.
							textoLotes += " -Lote:";
	                            textoLotes += " "+lsBoletos.get(0).getLote();
						}
					}else if(countBoletos>0){
						if(lsBoletos.get(0).getConcepto()==detalle.getIdServerConcepto()) {
							countBoletos++;
							textoLotes += ", " + lsBoletos.get(0).getLote();
						}
					}
				}
			}
			// The text is set only when at least one lot matched. The block is appended whenever
			// the order has lot records, so with no match an empty block is added.
			if(countBoletos>0)
				text_printer_items_boletos.setText(textoLotes);
			deviceP25.append(text_printer_items_boletos);
		}

		TextPrinter_Zjiang text_producto_cantidad = new TextPrinter_Zjiang();
		// The default text is "cantidad x  precio".
		String detalleVenta = detalle.getCantidad() + " x  " + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

		// Solo aplica en caso de los conceptos vendidos a granel
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(parent_activity);
		// Bulk products replace the default text. A non-whole bulk sale prints the weight with
		// three decimals as "peso Kg a precio/Kg". A whole bulk sale prints "cantidad x peso Kg x
		// $precio", taking the weight from the concept's inventory record, or "-" when no record
		// is found.
		if(pedidoProductoMovilBO.esProductoVendidoGranel(detalle)){

			if(!pedidoProductoMovilBO.esProductoVendidoGranelEntero(detalle)) {
				detalleVenta = Converter.doubleToStringFormatTresDecimales(detalle.getCantidadPeso()) + "Kg a " + Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario()) + "/Kg";
			}else{

				ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilDao.findByServerIdInventario(detalle.getIdServerConcepto(), detalle.getIdInventario());
				String pesoProducto = "-";

				if(conceptoMovil!=null){
					pesoProducto = Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
				}

				// The weight comes from the concept matched by server id and inventory id.
				detalleVenta = detalle.getCantidad()+"x"+pesoProducto+"Kg"+"x"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(detalle.getPrecioUnitario());

			}

		}
		// Quantity-price text at width 18 and the subtotal at width 12.
		String productPrecio = StringManage.getExactString(detalleVenta, 18, ' ', 1);
		String productCantidad = StringManage.getExactString(" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(subtotal)), 12, ' ', 1);
		text_producto_cantidad.setText(productPrecio + " " + productCantidad);

		deviceP25.append(text_producto_cantidad);

		// A percentage discount takes precedence over a fixed-amount discount.
		if(detalle.getDescuentoPorcentaje()!=0){
			TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
			String detalleDescuento = " Descuento: "+Converter.doubleToStringFormatMexico(detalle.getDescuentoPorcentaje());
			text_productoDescuento.setText(detalleDescuento);
			deviceP25.append(text_productoDescuento);
		}else if(detalle.getDescuentoMonto()!=0){
			TextPrinter_Zjiang text_productoDescuento = new TextPrinter_Zjiang();
			String detalleDescuento = " Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(detalle.getDescuentoMonto());
			text_productoDescuento.setText(detalleDescuento);
			deviceP25.append(text_productoDescuento);
		}
	}

	/**
	 * Prints the seller's initial inventory: header, seller, inventory and print dates, one entry
	 * per inventory record (name, quantity, description), then a signature and an acceptance text.
	 * The output goes out in several chunks through print2, with pauses of one, two and three
	 * seconds.
	 */
	public void printInventarioInicial(){

        // Permissions are loaded before the printer check; they decide whether the product key
        // comes before each name.
        PermisoAplicacionMovil permiso = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

		if (isDeviceConnectionActive() == false) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
					Toast.LENGTH_SHORT).show();
			
			return;
		}

		DatosSesion datos = (DatosSesion) parent_activity.getApplicationContext();

		datos.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal itemSucursal = datos.getDatosEmpresa();

		TextPrinter_Zjiang linesSeparator = new TextPrinter_Zjiang();
		linesSeparator.createlineSeparator();
		deviceP25.append(linesSeparator);

		TextPrinter_Zjiang lineSeparatorUp = new TextPrinter_Zjiang();
		lineSeparatorUp.setAling((byte) 49);
		lineSeparatorUp.setText(" *********************");
		deviceP25.append(lineSeparatorUp);
		/*****************************************************************/
		if(datos.getDatosEmpresa().isPrintRazonSocial()==1){

			TextPrinter_Zjiang header = new TextPrinter_Zjiang();
			header.setAling((byte) 49);
			header.setFont_type((byte) 0);

			final String lineHeader = " "+itemSucursal.getRazonSocial().toUpperCase()+"\n";
			header.setText(lineHeader);
			deviceP25.append(header);
		}

		if(datos.getDatosEmpresa().isPrintNombreComercial()==1){
			TextPrinter_Zjiang header = new TextPrinter_Zjiang();
			header.setAling((byte) 49);
			header.setFont_type((byte) 0);

			final String lineHeader = " "+itemSucursal.getNombreComercial().toUpperCase()+"\n";
			header.setText(lineHeader);
			deviceP25.append(header);
		}

		if(datos.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular())) {
			TextPrinter_Zjiang header = new TextPrinter_Zjiang();
			header.setAling((byte) 49);
			header.setFont_type((byte) 1);
			final String lineHeader = " Tel: " +itemSucursal.getContactoCelular().toUpperCase()+"\n";
			header.setText(lineHeader);
			deviceP25.append(header);
		}

		TextPrinter_Zjiang header01 = new TextPrinter_Zjiang();
		header01.setAling((byte) 49);
		final String lineHeader01 = " *********************";
		header01.setText(lineHeader01);
		deviceP25.append(header01);
		/*****************************************************************/

		try {
			// The header chunk is sent with print2 and cleared, then the one-second sleep pauses
			// the calling thread. An interrupted sleep is only logged.
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		/*****************************************************************/
		TextPrinter_Zjiang subheaderTitle_order = new TextPrinter_Zjiang();
		subheaderTitle_order.setAling((byte) 49);
		subheaderTitle_order.setFont_type((byte) 0);
		final String lineHeader_order = " Inventario inicial\n".toUpperCase();
		subheaderTitle_order.setText(lineHeader_order);

		deviceP25.append(subheaderTitle_order);

		TextPrinter_Zjiang subheader_vendedor = new TextPrinter_Zjiang();
		subheader_vendedor.setAling((byte) 48);
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datos.getIdEmpleado());
		EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
		// Seller line at width 31, with an empty name when any part is missing.
		final String lineVendedor = " "+StringManage.getExactString(
				"VENDEDOR: "+((empleado!=null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null)?
						empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+ empleado.getApellidoMaterno():"").toUpperCase()
				+ "\n",31,' ',2);
		subheader_vendedor.setText(lineVendedor);
		deviceP25.append(subheader_vendedor);


		// The inventory date comes from the first inventory record; if the lookup fails, the line
		// is left out.
		try{
			InventarioInicialMovilDaoImpl inventarioInicialDao = new InventarioInicialMovilDaoImpl(parent_activity);
			List<InventarioInicialVendedorMovil> inventarioInicial = inventarioInicialDao.findAll();

			if(inventarioInicial.size()>0){
				TextPrinter_Zjiang subheader_estatus_pedido = new TextPrinter_Zjiang();
				subheader_estatus_pedido.setAling((byte) 49);
				// Registration date of the first inventory record.
				subheader_estatus_pedido.setText(" Fecha inv.: "+DateManage.dateTimeToHumanReadableString(inventarioInicial.get(0).getFechaRegistro()));
				deviceP25.append(subheader_estatus_pedido);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		TextPrinter_Zjiang subheader_fecha_entrega = new TextPrinter_Zjiang();
		subheader_fecha_entrega.setAling((byte) 49);
		subheader_fecha_entrega.setText(" Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
		deviceP25.append(subheader_fecha_entrega);
		/*****************************************************************/
		TextPrinter_Zjiang lineSeparatorMiddle = new TextPrinter_Zjiang();
		lineSeparatorMiddle.setAling((byte) 49);
		lineSeparatorMiddle.setText(" *********************");
		deviceP25.append(lineSeparatorMiddle);

		//***************************** COLUMNAS
		TextPrinter_Zjiang columnasDetalle1 = new TextPrinter_Zjiang();
		columnasDetalle1.setAling((byte) 48);
		// Two-row column header: article and quantity, then the description.
		columnasDetalle1.setText(" Articulo                Cantidad");
		deviceP25.append(columnasDetalle1);

		TextPrinter_Zjiang columnasDetalle2 = new TextPrinter_Zjiang();
		columnasDetalle2.setAling((byte) 48);
		columnasDetalle2.setText(" Descripcion");
		deviceP25.append(columnasDetalle2);

		TextPrinter_Zjiang columnasSeparatorMiddle = new TextPrinter_Zjiang();
		columnasSeparatorMiddle.setAling((byte) 49);
		columnasSeparatorMiddle.setText(" *********************");
		deviceP25.append(columnasSeparatorMiddle);
		//******************************

		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			// Two-second pause after the column headers.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		/*****************************************************************/
		/*Imprime todos los conceptos del inventario inicial*/
		List<ConceptoMovil> lsConceptos = new ArrayList<>();
		try{

			ConceptoMovilDaoImpl conceptoDAO= new ConceptoMovilDaoImpl(parent_activity);

			String whereLeft = " stock>0";
			lsConceptos = conceptoDAO.findByDynamicWhere(whereLeft);

			InventarioInicialMovilDaoImpl inventarioInicialDao = new InventarioInicialMovilDaoImpl(parent_activity);
			List<InventarioInicialVendedorMovil> inventarioInicial = inventarioInicialDao.findAll();

			if(inventarioInicial.size()>0){
				for(InventarioInicialVendedorMovil detalleInventario:inventarioInicial){
					// The concept of each inventory record is found by its server id.
					ConceptoMovil conceptoEncontrado = conceptoDAO.findByPrimaryKeyServer("id_server_concepto=",detalleInventario.getIdConcepto());

					try {

						TextPrinter_Zjiang columnasDet1 = new TextPrinter_Zjiang();
						columnasDet1.setAling((byte) 48);

						/*Leyenda de concepto*/
						String leyenda = conceptoEncontrado.getNombre();
						// The key is put in front of the name when the MostrarClaveProducto
						// permission equals 1.
						if(permiso.getMostrarClaveProducto() == 1)
							leyenda=StringManage.getValidString(conceptoEncontrado.getClave())+" "+leyenda;
						// Name at width 24 and quantity at width 6; the description follows on the
						// next line at width 28.
						String nombreConcepto= StringManage.getExactString(
								leyenda,24,' ',2);

						String unidad= StringManage.getExactString(
								String.valueOf(detalleInventario.getCantidad()),6,' ',1);

						columnasDet1.setText(" "+nombreConcepto+" "+unidad);
						deviceP25.append(columnasDet1);

						TextPrinter_Zjiang columnasDet2 = new TextPrinter_Zjiang();
						columnasDet2.setAling((byte) 48);

						String descripcionConcepto= StringManage.getExactString(
								conceptoEncontrado.getDescripcion(),28,' ',2);
						columnasDet2.setText(" "+descripcionConcepto);
						deviceP25.append(columnasDet2);

						// Each item is sent on its own and followed by a three-second pause, so a
						// long inventory takes at least three seconds per item.
						deviceP25.print2();
						deviceP25.clearPrinters();
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}


		}catch (Exception e){
			// Any other exception, for example from a concept that was not found, ends the item
			// loop. It is logged through LOG.e, and the footer below is still printed.
			LOG.e(this.getClass().getSimpleName(),"printInventarioInicial","Error: "+e.toString()+" "+e.getLocalizedMessage(),parent_activity);
		}
		/*****************************************************************/

		TextPrinter_Zjiang lineSeparatorDown = new TextPrinter_Zjiang();
		lineSeparatorDown.setAling((byte) 49);
		lineSeparatorDown.setText(" *********************");
		deviceP25.append(lineSeparatorDown);

		//inicio legales
		TextPrinter_Zjiang saltoLinea = new TextPrinter_Zjiang();
		saltoLinea.saltoLinea();
		deviceP25.append(saltoLinea);

		TextPrinter_Zjiang saltoLinea2 = new TextPrinter_Zjiang();
		saltoLinea2.saltoLinea();
		deviceP25.append(saltoLinea2);

		// Signature underline and caption, followed by the acceptance text.
		TextPrinter_Zjiang bFirmaCliente = new TextPrinter_Zjiang();
		StringBuffer sb = new StringBuffer();
		sb.append("  ______________________________\n");
		bFirmaCliente.setText(sb.toString());
		deviceP25.append(bFirmaCliente);

		TextPrinter_Zjiang bFirmaCliente02 = new TextPrinter_Zjiang();
		bFirmaCliente02.setAling((byte) 49);
		bFirmaCliente02.setFont_type((byte) 1);
		bFirmaCliente02.setText("      FIRMA DEL CLIENTE");
		deviceP25.append(bFirmaCliente02);

		// The acceptance text is split into short centred lines, one block each.
		TextPrinter_Zjiang leyendaLegal01 = new TextPrinter_Zjiang();
		leyendaLegal01.setAling((byte) 49);
		String lineLeyendaLegal01 = " Por medio de este comprobante";
		leyendaLegal01.setText(lineLeyendaLegal01);
		deviceP25.append(leyendaLegal01);

		TextPrinter_Zjiang leyendaLegal02 = new TextPrinter_Zjiang();
		leyendaLegal02.setAling((byte) 49);
		String lineLeyendaLegal02 = " acepto que el listado de";
		leyendaLegal02.setText(lineLeyendaLegal02);
		deviceP25.append(leyendaLegal02);

		TextPrinter_Zjiang leyendaLegal03 = new TextPrinter_Zjiang();
		leyendaLegal03.setAling((byte) 49);
		String lineLeyendaLegal03 = " productos, es el que se";
		leyendaLegal03.setText(lineLeyendaLegal03);
		deviceP25.append(leyendaLegal03);

		TextPrinter_Zjiang leyendaLegal04 = new TextPrinter_Zjiang();
		leyendaLegal04.setAling((byte) 49);
		String lineLeyendaLegal04 = " me ha sido otorgado por";
		leyendaLegal04.setText(lineLeyendaLegal04);
		deviceP25.append(leyendaLegal04);

		TextPrinter_Zjiang leyendaLegal05 = new TextPrinter_Zjiang();
		leyendaLegal05.setAling((byte) 49);
		String lineLeyendaLegal05 = " la empresa para su";
		leyendaLegal05.setText(lineLeyendaLegal05);
		deviceP25.append(leyendaLegal05);

		TextPrinter_Zjiang leyendaLegal06 = new TextPrinter_Zjiang();
		leyendaLegal06.setAling((byte) 49);
		String lineLeyendaLegal06 = " comercializacion";
		leyendaLegal06.setText(lineLeyendaLegal06);
		deviceP25.append(leyendaLegal06);
		//fin legales

		TextPrinter_Zjiang saltoLinea04 = new TextPrinter_Zjiang();
		saltoLinea04.saltoLinea();
		deviceP25.append(saltoLinea04);

		TextPrinter_Zjiang saltoLinea05 = new TextPrinter_Zjiang();
		saltoLinea05.saltoLinea();
		deviceP25.append(saltoLinea05);

		// Footer sent with print and cleared.
		deviceP25.print();
		deviceP25.clearPrinters();
    }

    /*
     * Prints the inventory cut report: the header with company data,
     * the seller and dates, the sold and returned articles per concept, and the
     * waste (merma) totals.
     */
    public void printCorteInventario(){

        // Permissions decide whether the key and the description make up each article label.
        PermisoAplicacionMovilBO permisosBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisosApp = permisosBO.getPermisosAplicacion();

        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        TextPrinter_Zjiang zjiang = new TextPrinter_Zjiang();
        zjiang.createlineSeparator();
        deviceP25.append(zjiang);



        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {

            zjiang = new TextPrinter_Zjiang();
            zjiang.setAling((byte) 49);
            zjiang.setFont_type((byte) 0);
            zjiang.setText(" " + datosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(zjiang);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            zjiang = new TextPrinter_Zjiang();
            zjiang.setAling((byte) 49);
            zjiang.setFont_type((byte) 0);
            zjiang.setText(" " + datosEmpresa.getNombreComercial().toUpperCase() +
                    "\n");
            deviceP25.append(zjiang);
        }
        /*Mostrar telefono de la empresa*/
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal()==1){
            if(!"".equals(datosEmpresa.getContactoCelular())) {
                zjiang = new TextPrinter_Zjiang();
                zjiang.setAling((byte) 49);
                zjiang.setFont_type((byte) 1);
                zjiang.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() +
                        "\n");
                deviceP25.append(zjiang);
            }
        }
        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);



        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setFont_type((byte) 0);
        zjiang.setText(" Corte inventario\n".toUpperCase());
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);

        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();

        // Seller line at width 31. A missing employee, or any null name part, leaves the name
        // empty.
        zjiang.setText(" " + StringManage.getExactString("VENDEDOR: " + ((empleadoMovil == null || empleadoMovil.getNombre() == null|| empleadoMovil.getApellidoPaterno()==null || empleadoMovil.getApellidoMaterno()==null)? "" : empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno()).toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(zjiang);

        try {
            //Obtenemos el inventario inicial la fecha del inventario inicial
            List<InventarioInicialVendedorMovil> inventarios = new InventarioInicialMovilDaoImpl(parent_activity).findAll();
            // Inventory date from the first initial-inventory record, when one exists.
            if(inventarios.size()>0){
                zjiang = new TextPrinter_Zjiang();
                zjiang.setAling((byte) 49);
                zjiang.setText(" Fecha inv.: "+DateManage.dateTimeToHumanReadableString(inventarios.get(0).getFechaRegistro()));
                deviceP25.append(zjiang);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        //Ponemos la fecha de impresion
        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);
        zjiang.setText(" ARTICULO");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);
        // Column header. Each article then prints, in order: initial quantity, outgoing total,
        // sold, final minus unfit, and final.
        zjiang.setText(" InvIn. Ent. Ven. InvAp. InvFin.\n");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************\n");
        deviceP25.append(zjiang);

        // The header chunk is sent with print2, then followed by a four-second pause.
        deviceP25.print2();
        deviceP25.clearPrinters();

        try {
            Thread.sleep(4000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        List<InventarioInicialVendedorMovil> inventarios = new InventarioInicialMovilDaoImpl(parent_activity).findAll();

        double totalProductosVendidos = 0.0;
        double totalVendidoMonto = 0.0;


        int sizeInv = inventarios.size();
        // With no initial inventory, the per-article section is skipped and only the waste and
        // totals sections follow.
        if (sizeInv > 0) {
            fechaInvIn = inventarios.get(0).getFechaRegistro();

            List<PedidoProductoMovil> pedidoProductos = new ArrayList<PedidoProductoMovil>();
            try {
                PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
                // Sold quantities: order lines of orders with status 2 or 4 since the inventory
                // date, excluding return lines. cantidad is summed, giving one row per server
                // concept.
                String filtroFecha = "fecha_pedido >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ";
                String sqlQuery = "SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( \t\t" +
                        "SELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and " + filtroFecha + ")" +
                        " AND is_devolucion=0 GROUP BY id_server_concepto";
                // On failure the list stays empty, and every article shows zero sold.
                pedidoProductos = pedidoProductoDao.findByDynamicSelect(sqlQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String linea = "";
            for (InventarioInicialVendedorMovil inventario : inventarios) {
                // Articles whose concept is not found print nothing.
                ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(inventario.getIdConcepto());

                if (concepto != null) {

                    // Label built from the key and the description, each according to its
                    // permission.
                    linea = "";
                    if (permisosApp.getMostrarClaveProducto() == 1)
                        linea += (StringManage.getValidString(concepto.getClave()));

                    if (permisosApp.getMostrarDesProducto() == 1)
                        linea += (" " + StringManage.getValidString(concepto.getDescripcion()));



                    double noApto = 0, resultadoFinal = 0;

                    double devolucionTipo1 = 0;
                    double devolucionTipo2Suma = 0;
                    double cambiosTipo1 = 0;
                    double regresadoTotal = 0;

                    double devoluciones = 0;

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    zjiang.setText(" " + StringManage.getExactString(linea, 32, ' ', 2));
                    deviceP25.append(zjiang);

                    // Returns and exchanges since the inventory date in which this article is
                    // either the returned concept or the concept handed back.
                    List<DevolucionMovil> devoluciones2 = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" (id_movil_concepto= " + concepto.getIdConcepto() + " or id_concepto_entregado=" + concepto.getIdMovilConcepto() + ") and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ");

                    // Tally returns and exchanges that touch this product
                    if (devoluciones2.size() > 0) {
                        for (DevolucionMovil v : devoluciones2) {
                            if (v != null) {
                                Log.d(":::::::::", "d " + v.getIdConcepto() + " i " + inventario.getIdConcepto());
                                // Unfit units of returns of this article; they are subtracted
                                // later for the fourth column.
                                if (inventario.getIdConcepto() == v.getIdConcepto())
                                    noApto += v.getNoApto();

                                // Exchanges (type 2). When this article is both the one handed
                                // back and the one returned, the fit plus unfit units count as a
                                // same-product exchange, and the handed-back quantity goes to
                                // regresadoTotal. Otherwise, units returned of this article add to
                                // cambiosTipo1, and units handed back of this article add to
                                // regresadoTotal.
                                if (v.getIdTipoDevolucion() == 2) {
                                    if (v.getIdConceptoEntregado() == concepto.getIdMovilConcepto()) {
                                        if (v.getIdConcepto() == concepto.getIdConcepto()) {

                                            ConceptoMovilDaoImpl c = new ConceptoMovilDaoImpl(parent_activity);
                                            ConceptoMovil concep = c.findByPrimaryKey(v.getIdConceptoEntregado());

                                            if (v.getIdConcepto() == concep.getIdConcepto()) {
                                                devolucionTipo2Suma += (v.getApto() + v.getNoApto());
                                                regresadoTotal += v.getCantidadDevuelta();
                                            } else {

                                                if (v.getIdConcepto() == concepto.getIdConcepto())
                                                    cambiosTipo1 += v.getApto() + v.getNoApto();

                                                if (v.getIdConceptoEntregado() == concepto.getIdMovilConcepto())
                                                    regresadoTotal += v.getCantidadDevuelta();
                                            }
                                        } else {

                                            if (v.getIdConcepto() == concepto.getIdConcepto())
                                                cambiosTipo1 += v.getApto() + v.getNoApto();

                                            if (v.getIdConceptoEntregado() == concepto.getIdMovilConcepto())
                                                regresadoTotal += v.getCantidadDevuelta();


                                        }
                                    } else {

                                        if (v.getIdConcepto() == concepto.getIdConcepto()) {
                                            cambiosTipo1 += v.getApto() + v.getNoApto();
                                        }

                                        if (v.getIdConceptoEntregado() == concepto.getIdMovilConcepto())
                                            regresadoTotal += v.getCantidadDevuelta();
                                    }
                                } else if (v.getIdTipoDevolucion() == 1) {

                                    // Returns (type 1) of this article add their fit plus unfit
                                    // units to both the printed return count and the amount put
                                    // back into stock.
                                    if (v.getIdConcepto() == concepto
                                            .getIdConcepto()) {
                                        devoluciones += v
                                                .getApto() + v
                                                .getNoApto();
                                        devolucionTipo1 += v.getApto() + v.getNoApto();

                                    }
                                }
                            }
                        }
                    }

                    double vendido = 0;
                    double entregadas = 0;
                    // Takes the quantity from this article's summed row: the ordered quantity when
                    // the row's order has status 2, the delivered quantity when it has status 4.
                    for (PedidoProductoMovil p : pedidoProductos) {
                        Log.d(":::::::::::", "vend " + p.getIdServerConcepto() + " act " + inventario.getIdConcepto());
                        if (p.getIdServerConcepto() == inventario.getIdConcepto()) {

                            PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);
                            PedidoMovil pedidoMovil = pedidoMovilDao.findByPrimaryKey(p.getIdMovilPedido());
                            Log.d(":::::::::::", "cantidad " + p.getCantidad() + " entregada " + p.getCantidadEntregada());
                            if (pedidoMovil.getIdEstatusPedido() == 2)
                                vendido = p.getCantidad();
                            else if (pedidoMovil.getIdEstatusPedido() == 4)
                                vendido = p.getCantidadEntregada();
                        }
                    }
                    Log.d(":::::::", "Aquui");
                    // Deliveries since the inventory date for this article. Only status 1 lines of
                    // status 2 orders add their delivered quantity.
                    List<PedidoProductoMovil> entregas = new PedidoProductoMovilDaoImpl(parent_activity).findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto=" + inventario.getIdConcepto() + " and fecha_entrega >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "';");
                    for (PedidoProductoMovil p3 : entregas) {
                        if (p3.getEstatus() == 1) {
                            PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(parent_activity);
                            PedidoMovil pedidoMovil = pedidoMovilDao.findByPrimaryKey(p3.getIdMovilPedido());
                            if (pedidoMovil.getIdEstatusPedido() == 2)
                                entregadas = entregadas + p3.getCantidadEntregada();
                        }
                    }


                    Log.d(":::::::::::", " vendido: " + vendido + " total regresado " + regresadoTotal);
                    double totalSalida = regresadoTotal + vendido;


                    // Final stock = initial − (handed back + sold) − delivered + returns +
                    // same-product exchanges + other exchanges. Example: 50 initial, 10 sold, 2
                    // handed back, 3 delivered and 4 returned gives 39.
                    resultadoFinal = inventario.getCantidad() - totalSalida - entregadas;

                    resultadoFinal = resultadoFinal + devolucionTipo1 + devolucionTipo2Suma + cambiosTipo1;

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    String strInvIn = Converter.doubleToStringFormatMexico(inventario.getCantidad());
                    strInvIn = StringManage.getExactString(strInvIn, 6, ' ', 2);

                    String strVen = Converter.doubleToStringFormatMexico(vendido);
                    strVen = StringManage.getExactString(strVen, 6, ' ', 2);

                    // The outgoing column is handed back + sold + delivered, which is 15 in the
                    // example above.
                    String strInvAp = Converter.doubleToStringFormatMexico(totalSalida + entregadas);
                    strInvAp = StringManage.getExactString(strInvAp, 6, ' ', 2);

                    // The fourth column subtracts the unfit units: with 1 unfit unit, the example
                    // prints 38 here and 39 in the last column.
                    String strInvFin = Converter.doubleToStringFormatMexico(resultadoFinal - noApto);
                    strInvFin = StringManage.getExactString(strInvFin, 6, ' ', 2);

                    String strNoApto = Converter.doubleToStringFormatMexico(resultadoFinal);
                    strNoApto = StringManage.getExactString(strNoApto, 6, ' ', 2);

                    // Five columns, each formatted at width 6.
                    linea = " " + strInvIn + " " + strInvAp + " " + strVen + " " + strInvFin + " " + strNoApto;
                    zjiang.setText(linea);
                    deviceP25.append(zjiang);

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    // Labels of the second row: returns, same-product exchanges and other
                    // exchanges.
                    linea = " Dev    Camb M    Camb Dif";
                    zjiang.setText(linea);
                    deviceP25.append(zjiang);

                    // Second-row values at widths 8, 7 and 8.
                    String strDevolucionTipo1 = Converter.doubleToStringFormatMexico(devoluciones);
                    strDevolucionTipo1 = StringManage.getExactString(strDevolucionTipo1, 8, ' ', 2);

                    String strDevolucionTipo2 = Converter.doubleToStringFormatMexico(devolucionTipo2Suma);
                    strDevolucionTipo2 = StringManage.getExactString(strDevolucionTipo2, 7, ' ', 2);

                    String strDevolucionTipo3 = Converter.doubleToStringFormatMexico(cambiosTipo1);
                    strDevolucionTipo3 = StringManage.getExactString(strDevolucionTipo3, 8, ' ', 2);

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    linea = " " + strDevolucionTipo1 + " " + strDevolucionTipo2 + " " + strDevolucionTipo3 + " ";
                    zjiang.setText(linea);
                    deviceP25.append(zjiang);

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    linea = " ----------";
                    zjiang.setText(linea);
                    deviceP25.append(zjiang);

                    // Report totals: units sold and their value at the concept's list price.
                    totalProductosVendidos += vendido;
                    totalVendidoMonto += (vendido * concepto.getPrecio());

                    // Each article is sent on its own, followed by a two-second pause.
                    try {
                        deviceP25.print2();
                        deviceP25.clearPrinters();
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" MERMA");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************\n");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);
        zjiang.setText(" ARTICULO");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 48);
        zjiang.setText(" Cantidad     Precio     Total");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************\n");
        deviceP25.append(zjiang);

        // The waste header chunk is sent, followed by a four-second pause.
        try {
            deviceP25.print2();
            deviceP25.clearPrinters();
            Thread.sleep(4000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        double totalMerma = 0, totalMermaMonto = 0;

        // Waste lines: returns since the inventory date with unfit units above zero.
        List<DevolucionMovil> devoluciones3 = new DevolucionMovilDaoImpl(parent_activity).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '" + DateManage.dateToSQLDateTime(fechaInvIn) + "' ");
        if (devoluciones3.size() > 0) {
            for (DevolucionMovil v : devoluciones3) {
                if (v != null) {
                    ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
                    // The concept of each waste record is found by server id; its price gives the
                    // value of the waste.
                    ConceptoMovil concepto = conceptoBO.findByServerConcepto(v.getIdConcepto());

                    String desConcepto = "";
                    if (permisosApp.getMostrarClaveProducto() == 1)
                        desConcepto += (StringManage.getValidString(concepto.getClave()));

                    if (permisosApp.getMostrarDesProducto() == 1)
                        desConcepto += (" " + StringManage.getValidString(concepto.getDescripcion()));

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 48);
                    zjiang.setText(" " + StringManage.getExactString(desConcepto, 32, ' ', 2));
                    deviceP25.append(zjiang);

                    // Waste totals: unfit units and their value at the concept price.
                    totalMerma += v.getNoApto();
                    totalMermaMonto += (v.getNoApto() * concepto.getPrecio());

                    zjiang = new TextPrinter_Zjiang();
                    zjiang.setAling((byte) 49);
                    // Quantity, unit price and value at width 10 each. Each waste record is sent
                    // on its own, with a four-second pause.
                    zjiang.setText(" " + StringManage.getExactString(Converter.doubleToStringFormatMexico(v.getNoApto()), 10, ' ', 2) + " " + StringManage.getExactString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(concepto.getPrecio())), 10, ' ', 2) + " " + StringManage.getExactString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(v.getNoApto() * concepto.getPrecio())), 10, ' ', 2) + " ");
                    deviceP25.append(zjiang);

                    try {
                        deviceP25.print2();
                        deviceP25.clearPrinters();
                        Thread.sleep(4000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" TOTALES");
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 49);
        zjiang.setText(" *********************\n\n");
        deviceP25.append(zjiang);


        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 50);
        // Totals are printed through doubleToStringFormatMexicoRound.
        zjiang.setText(" Productos vendidos: " + Converter.doubleToStringFormatMexicoRound(totalProductosVendidos));
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 50);
        // Total sold value with the configured currency symbol.
        zjiang.setText(" Total vendido: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + Converter.doubleToStringFormatMexicoRound(totalVendidoMonto));
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 50);
        zjiang.setText(" Productos merma: " + Converter.doubleToStringFormatMexicoRound(totalMerma));
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.setAling((byte) 50);
        zjiang.setText(" Total merma: " + (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()) + Converter.doubleToStringFormatMexicoRound(totalMermaMonto));
        deviceP25.append(zjiang);


        zjiang = new TextPrinter_Zjiang();
        zjiang.saltoLinea();
        deviceP25.append(zjiang);

        zjiang = new TextPrinter_Zjiang();
        zjiang.saltoLinea();
        deviceP25.append(zjiang);

        deviceP25.print();
        deviceP25.clearPrinters();

    }

    /**
     * <p>Método público de la clase que imprime recibo.</p>
     */
    public void printComprobanteCobranzaGlobal(List<CobranzaAbonoMovil> cobranzasListGlobal,
                                               ClienteMovilBO clienteMovilBO){

        // The list must be non-null and non-empty and the client BO non-null. Each failed check
        // shows the same toast and returns.
        if(cobranzasListGlobal==null)
        {
            Toast.makeText(this.parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return ;
        }
        if(cobranzasListGlobal.size()<=0)
        {
            Toast.makeText(this.parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return ;
        }
        if(clienteMovilBO==null)
        {
            Toast.makeText(this.parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo." , Toast.LENGTH_SHORT).show();
            return ;
        }

        // The client is stored in the shared field before the printer check.
        this.clienteMovilBO= clienteMovilBO;
        if(!this.isDeviceConnectionActive())
        {
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente" , Toast.LENGTH_SHORT).show();
            return ;
        }

        DatosSesion datosSesion = (DatosSesion)this.parent_activity.getApplicationContext();
        // The terminal line is always printed on this ticket, even with a blank PIN.
        String TERMINAL = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal datosEmpresaDto = datosSesion.getDatosEmpresa();

        TextPrinter_Zjiang separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator();
        this.deviceP25.append(separator_1);

        TextPrinter_Zjiang prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setText(" *********************");
        this.deviceP25.append(prnText);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            prnText = new TextPrinter_Zjiang();
            prnText.setAling((byte) 49);
            prnText.setFont_type((byte) 0);
            prnText.setText(" " + datosEmpresaDto.getRazonSocial() + "\n");
            this.deviceP25.append(prnText);
        }

        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            prnText = new TextPrinter_Zjiang();
            prnText.setAling((byte) 49);
            prnText.setFont_type((byte) 0);
            prnText.setText(" " + datosEmpresaDto.getNombreComercial() + "\n");
            this.deviceP25.append(prnText);
        }

        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if (!"".equals(datosEmpresaDto.getContactoCelular())) {
                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 49);
                prnText.setFont_type((byte) 1);
                prnText.setText(" Tel: " + datosEmpresaDto.getContactoCelular().toUpperCase() + "\n");
                this.deviceP25.append(prnText);
            }
        }

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setText(" *********************");
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        // Branch fiscal address as returned by getDireccionCompuesta.
        prnText.setText(" "+ getDireccionCompuesta(datosEmpresaDto.getUbicacionFiscal()));
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setFont_type((byte) 0);
        prnText.setText(" Cobranza global");
        this.deviceP25.append(prnText);

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator1();
        this.deviceP25.append(separator_1);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        String cliente = "";
        // A setting of 1 prints the legal name; anything else prints the composed name.
        int imprimirRazonSocialClienteTicket = new AdministracionMovilDaoImpl(this.getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion "+imprimirRazonSocialClienteTicket);
        if(imprimirRazonSocialClienteTicket == 1)
        {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            cliente = clienteMovilBO.getClienteMovil().getRazonSocial();
            cliente = StringManage.getValidString(cliente);
        }
        else
        {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            cliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                    + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                    + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        prnText.setText(" CLIENTE: " + cliente.toUpperCase());
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        // The terminal line is added without a blank check.
        prnText.setText("\n Terminal [".toUpperCase() + TERMINAL + "]\n");
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 5);
        prnText.setFont_type((byte) -128);

        // Original or copy marker chosen by copyReceipt.
        String fragmento = this.copyReceipt?" COPIA CLIENTE":" ORIGINAL";
        prnText.setText(fragmento+"\n");
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity , datosSesion.getIdEmpleado());

        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
        cliente = "";
        // The seller's name parts are upper-cased; the variable cliente is reused here to hold the
        // seller name.
        if( empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null &&
                empleado.getApellidoMaterno() != null)
            cliente = empleado.getNombre().toUpperCase() + " " + empleado.getApellidoPaterno().toUpperCase() + " " + empleado.getApellidoMaterno().toUpperCase();

        prnText.setText(" " +
                StringManage.getExactString("VENDEDOR: ".toUpperCase()+cliente.toUpperCase()+ "\n", 31, ' ', 2));
        this.deviceP25.append(prnText);

        // The first payment supplies the date and the payment method printed for the whole ticket.
        CobranzaAbonoMovil cobranza = cobranzasListGlobal.get(0);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        // Date of the first payment, or now, formatted at width 31.
        prnText.setText(" " +
                StringManage.getExactString(("Fecha/Hora: ").toUpperCase()+ DateManage.dateTimeToHumanReadableString(cobranza.getFechaAbono() != null ? cobranza.getFechaAbono() : new Date()).toUpperCase(), 31, ' ', 2)
        );
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        prnText.setText(" "+"Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        prnText.setText(" "+"Folios Moviles: ".toUpperCase());
        this.deviceP25.append(prnText);

        double montoTotalAbonos = 0.0;

        // Lists every mobile payment folio and adds up their amounts for the ABONO line.
        for(CobranzaAbonoMovil cobranzaAbonoMovil : cobranzasListGlobal)
        {
            prnText = new TextPrinter_Zjiang();
            prnText.setAling((byte) 48);
            prnText.setText(" " + cobranzaAbonoMovil.getFolioCobranzaMovil());
            this.deviceP25.append(prnText);

            montoTotalAbonos += cobranzaAbonoMovil.getMontoAbono();
        }

        prnText = new TextPrinter_Zjiang();
        prnText.setFont_type((byte) -127);
        prnText.setAling((byte) 48);
        // The label contains an accented é written as a Unicode escape.
        prnText.setText("\n M\u00e9todo Pago: ".toUpperCase());
        this.deviceP25.append(prnText);

        switch(cobranza.getIdCobranzaMetodoPago())
        {
            // Only methods 2, 3 and 10 have a case here.
            case 2:
                // Efectivo
                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 48);
                prnText.setText(" "+ VentaBO.METODO_PAGO_EFECTIVO_STR);
                this.deviceP25.append(prnText);

                break;

            case 3:
                // Con documento bancario
                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 48);
                prnText.setText(" "+ VentaBO.METODO_PAGO_DOCUMENTO_STR);
                this.deviceP25.append(prnText);

                prnText = new TextPrinter_Zjiang();
                prnText.setFont_type((byte) -127);
                prnText.setAling((byte) 48);
                prnText.setText("\n No./Identificador Doc.:");
                this.deviceP25.append(prnText);

                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 48);
                // Identifier of the first payment's document.
                prnText.setText(cobranza != null ? " "+String.valueOf(cobranza.getIdentificadorOperacion()): "");
                this.deviceP25.append(prnText);

                break;

            case 10:
                // Devolucion venta
                prnText = new TextPrinter_Zjiang();
                prnText.setAling((byte) 48);
                prnText.setText(" "+VentaBO.METODO_PAGO_DEVOLUCION_STR);
                this.deviceP25.append(prnText);
                break;

            // Returning here without print() clears everything appended so far from deviceP25, so
            // the next receipt sent to the same device starts empty.
            default:
                // Otro metodo de pago: no se imprime el comprobante
                this.deviceP25.clearPrinters();
                return;
        }

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator1();
        this.deviceP25.append(separator_1);

        // One line per payment with the order's server folio and the amount. Payments whose order
        // is not found are left out, and exceptions are printed without stopping the loop.
        for(CobranzaAbonoMovil cobranzaAbonoMovil : cobranzasListGlobal)
        {
            try
            {
                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this.parent_activity, cobranzaAbonoMovil.getIdMovilPedido());
                PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
                if(pedidoMovil != null)
                {
                    prnText = new TextPrinter_Zjiang();
                    prnText.setAling((byte) 48);
                    prnText.setFont_type((byte) 1);

                    // A literal "$" is used here, while the ABONO total below uses the configured
                    // currency symbol.
                    String pedidoFolioMloviL = pedidoMovil.getFolioPedido() + " >> $" + Converter.doubleToStringFormatMexico(cobranzaAbonoMovil.getMontoAbono());

                    prnText.setText(" " +
                            StringManage.getExactString(pedidoFolioMloviL, 32, ' ', 1)
                    );
                    this.deviceP25.append(prnText);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 48);
        prnText.setFont_type((byte) 1);

        // Currency symbol and the summed amount of all payments.
        String monedaSimboloString = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo();
        String abono = "ABONO : "+monedaSimboloString+Converter.doubleToStringFormatMexico(montoTotalAbonos);

        prnText.setText(" " +
                StringManage.getExactString(abono, 32, ' ', 1)
        );
        this.deviceP25.append(prnText);

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator1();
        this.deviceP25.append(separator_1);

        prnText = new TextPrinter_Zjiang();
        prnText.saltoLinea();
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.saltoLinea();
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setText("  ______________________________\n");
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setFont_type((byte) 1);
        prnText.setText(" FIRMA DEL CLIENTE");
        this.deviceP25.append(prnText);

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator();
        this.deviceP25.append(separator_1);

        prnText = new TextPrinter_Zjiang();
        prnText.setAling((byte) 49);
        prnText.setFont_type((byte) 1);
        prnText.setText(" "+this.parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        this.deviceP25.append(prnText);

        separator_1 = new TextPrinter_Zjiang();
        separator_1.createlineSeparator();
        this.deviceP25.append(separator_1);

        prnText = new TextPrinter_Zjiang();
        prnText.saltoLinea();
        this.deviceP25.append(prnText);

        prnText = new TextPrinter_Zjiang();
        prnText.saltoLinea();
        this.deviceP25.append(prnText);

        // Clearing right after print keeps the next ticket on this device from carrying these
        // blocks.
        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }///printComprobanteCobranzaGlobal

	
	
	/**
	 * Imprime el corte de caja agrupado por cliente y producto
	 * @param fecha_filtro fecha del corte; si es null se usa la fecha actual
	 */
	public void printCorteCajaClienteXProducto( Date fecha_filtro){
		// Prints the cash cut grouped by client. For each client with orders in the period, it
		// lists the products sold, summed per concept with quantity and amount, and a client
		// total; a grand total follows. Orders with status 3 are left out.
		PermisoAplicacionMovil permiso = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
		// Everything is built only when the printer is connected; otherwise the else branch shows
		// the toast.
		if(isDeviceConnectionActive()){
			// Cut date, today when null. It is used for the date line and for the day filter.
			Date fecha_actual=(fecha_filtro==null)?new Date():fecha_filtro;
			DatosSesion dSession=(DatosSesion)parent_activity.getApplicationContext();
			// Terminal PIN, printed when not blank.
			String nombreTerminal=dSession.getDispositivoEmpleado().getTerminal_pin();
			WsItemSucursal sucursal=dSession.getDatosEmpresa();
			EmpleadoMovilBO empleadoMovilBO = null;
			EmpleadoMovil empleado = null;
			empleadoMovilBO = new EmpleadoMovilBO(parent_activity, dSession.getIdEmpleado());
			empleado = empleadoMovilBO.getEmpleadoMovil();
			
			//IR IMPRIMIENDO PRIMERO LA CABECERA --------------------------------------------------------
			TextPrinter_Zjiang txt_encabezado=new TextPrinter_Zjiang();
			
			txt_encabezado.createlineSeparator();
			deviceP25.append(txt_encabezado);
		     
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.setAling((byte) 49);
			txt_encabezado.setFont_type((byte) 0);
			txt_encabezado.setText(" Corte de Caja".toUpperCase());
			deviceP25.append(txt_encabezado);
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.setAling((byte) 49);
			txt_encabezado.setFont_type((byte) 0);
			txt_encabezado.setText(" Cliente-Producto".toUpperCase());		
			deviceP25.append(txt_encabezado);
			
			if(dSession.getDatosEmpresa().isPrintRazonSocial() == 1 ){
				 //Razon Social 
				TextPrinter_Zjiang txtRSocial=new TextPrinter_Zjiang();
				txtRSocial.setAling((byte) 49);
				txtRSocial.setFont_type((byte) 0);
				txtRSocial.setText(" "+sucursal.getRazonSocial().toUpperCase() + "\n");
				deviceP25.append(txtRSocial);
				
			}
		  
			
			if(dSession.getDatosEmpresa().isPrintNombreComercial() == 1 ){
				 //Nombre Comercial 
				TextPrinter_Zjiang txtNombreC=new TextPrinter_Zjiang();
				txtNombreC.setAling((byte) 49);
				txtNombreC.setFont_type((byte) 0);
				txtNombreC.setText(" "+sucursal.getNombreComercial().toUpperCase() + "\n");
		    	deviceP25.append(txtNombreC);
			}
		    	
				
						
			if(dSession.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 ){
				//Datos de la Sucursal
				if (!"".equals(sucursal.getContactoCelular())) {
					
					TextPrinter_Zjiang txtTel = new TextPrinter_Zjiang();
					txtTel.setAling((byte) 49);
					txtTel.setFont_type((byte) 1);
					txtTel.setText(" Tel: " +sucursal.getContactoCelular().toUpperCase() + "\n");
					deviceP25.append(txtTel);
				}
			}
					    		
			TextPrinter_Zjiang txtVendedor = new TextPrinter_Zjiang();
			txtVendedor.setAling((byte) 49);
			txtVendedor.setText(" Empleado:".toUpperCase());
			deviceP25.append(txtVendedor);
			
			txtVendedor = new TextPrinter_Zjiang();
			txtVendedor.setAling((byte) 48);
			txtVendedor.setText(" " + StringManage.getExactString("VENDEDOR: "
					+ (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null ? (empleado
							.getNombre()
							+ " "
							+ empleado.getApellidoPaterno()
							+ " " + empleado.getApellidoMaterno())
							: "").toUpperCase() + "\n", 31, ' ', 2));
			deviceP25.append(txtVendedor);
			//AQUI VA EL NOMBRE DEL VENDEDOR
			
			TextPrinter_Zjiang txt_fecha=new TextPrinter_Zjiang();	                 
			txt_fecha.setAling((byte) 49);
			// The cut date prints without time, and the print time with it.
			txt_fecha.setText(" Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fecha_actual));
			deviceP25.append(txt_fecha);
			
			TextPrinter_Zjiang txt_fecha_impresion=new TextPrinter_Zjiang();	                 
			txt_fecha_impresion.setAling((byte) 48);
			txt_fecha_impresion.setText(" Fecha imp.: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date())+"\n");
			deviceP25.append(txt_fecha_impresion);	
			
			
			
			// Terminal line only when the PIN is non-blank.
			if(!StringManage.getValidString(nombreTerminal).trim().equals("")){
				TextPrinter_Zjiang txt_terminal=new TextPrinter_Zjiang();	                 
				txt_terminal.setAling((byte) 49);
				txt_terminal.setText(" Terminal ["+nombreTerminal+"]\n");
				deviceP25.append(txt_terminal);	
			}
	
			//Buscar todos los clientes involucrados en el rango de fechas o dia
					
			ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(parent_activity);
			List<ClienteMovil> listClienteMovil = new ArrayList<ClienteMovil>();

			PedidoProductoMovilDaoImpl pedidoProdDao = new PedidoProductoMovilDaoImpl(parent_activity);
			double totalSubtotalCantidad = 0;
			double totalSubtotalImporte = 0;
			
			List<PedidoProductoMovil> listPPrdAgrupados = new ArrayList<PedidoProductoMovil>();
			
			//Filtro de pedidos
			
			String filtroDias = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
					+ DateManage.formatDateToSQL(fecha_actual) + " %'";
			
			
			
			// With horaInicio above zero, orders come from the shift window
			// getFechaInicio..getFechaHasta, computed from the current clock, not from
			// fecha_filtro. Otherwise orders are those whose date starts with the SQL date of
			// fecha_filtro.
			String condicion = "";
			
			int horaInicio = new AdministracionMovilDaoImpl(parent_activity).getDatosAdministracion().getHoraInicio();
			
			if(horaInicio > 0){
				//Filtrar los pedidos por la hora inicial
				Date fechaInicioHoraMinSeg = getFechaInicio(horaInicio);
				Date fechaHastaHoraMinSeg = getFechaHasta(horaInicio);
				
				String fechaInicioHoraMinSegStr = DateManage.dateToSQLDateTime(fechaInicioHoraMinSeg);
				String fechaHastaHoraMinSegStr = DateManage.dateToSQLDateTime(fechaHastaHoraMinSeg);
				
				String filtroHora = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN " +
						"'" + fechaInicioHoraMinSegStr + "' AND '" + fechaHastaHoraMinSegStr + "')";
				
				condicion += filtroHora;
			}else{
				//Filtrar los pedidos por el dia actual
				condicion += filtroDias;
			}
	
			
			
		
		try {
			 
			// Clients with at least one order that matches the condition.
			String whereCto =" id_movil_cliente in ( select id_cliente from pedido_movil where "+condicion+")";
			
			// A failing query leaves the list empty; the generic client is still added below.
			listClienteMovil = clienteMovilDao.findByDynamicWhere(whereCto, false);
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "
					+ e.toString());
			e.printStackTrace();
		}
			
		// The generic client from ClienteBO.crearClienteGenerico is appended last, so orders whose
		// client id equals its id get their own section.
		ClienteBO clienteBO = new ClienteBO();
		clienteBO.crearClienteGenerico();
		listClienteMovil.add(clienteBO.getClienteSCT());
			
			
			for (ClienteMovil cli : listClienteMovil) {
				
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.saltoLinea();	
				deviceP25.append(txt_encabezado);
				
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.setAling((byte) 48);	
				
				
				String nombrecliente = "";
				// The setting is re-read for every client: 1 prints the legal name, anything else
				// the composed name.
				int impresionDatosCliente = new AdministracionMovilDaoImpl(
						getParent_activity()).getDatosAdministracion()
						.getImpresionDatosClienteTk();
				Log.d(":::::-----:::::",
						"Permiso impresion " + impresionDatosCliente);
				if (impresionDatosCliente == 1) {
					Log.d(":::::-----:::::", "Se imprime la razon social");

					nombrecliente = StringManage.getValidString(cli.getRazonSocial());
				} else {
					Log.d(":::::-----:::::",
							"Se imprime el nombre compuesto del cliente");
					nombrecliente = StringManage.getValidString(cli.getNombreCliente()) + " "
							+ StringManage.getValidString(cli.getApellidoPaternoCliente()) + " "
							+ StringManage.getValidString(cli.getApellidoMaternoCliente());
				}

				// A non-blank trade name replaces the chosen name, and the client key is put in
				// front when MostrarClaveCliente equals 1.
				if (cli != null) {
					if (!StringManage.getValidString(cli.getNombreComercial()).trim().equals("")) {
						nombrecliente = StringManage.getValidString(cli.getNombreComercial());
					}

					if (permiso.getMostrarClaveCliente() == 1) {
						nombrecliente = StringManage.getValidString(cli.getClave()) + " "
								+ nombrecliente;
					}
				}

				// Client line at width 30.
				txt_encabezado.setText(" " + StringManage.getExactString("CLIENTE: "
						+ nombrecliente.toUpperCase(), 30, ' ',
						2));
				deviceP25.append(txt_encabezado);
				//AQUI VA EL NOMBRE DEL CLIENTE
				
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.createlineSeparator2();	
				deviceP25.append(txt_encabezado);

				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.setText( " ARTICULO              IMPORTE");	
				deviceP25.append(txt_encabezado);
				
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.createlineSeparator2();	
				deviceP25.append(txt_encabezado);
				
				listPPrdAgrupados = new ArrayList<PedidoProductoMovil>();
				try {
	
					// This client's products, summed by server concept over its matching orders.
					String sqlAgrupados = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, "
							+ "unidad, identificacion, "
							+ "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, "
							+ "descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, "
							+ "fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, "
							+ "is_devolucion, condicion_devolucion, cantidad_recompensa, "
							+ "monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, "
							+ "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, "
							+ "afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, "
							+ "lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  "
							+ "FROM pedido_producto_movil "
							+ " WHERE id_movil_pedido IN ("
							+ " \tSELECT id_movil_pedido FROM pedido_movil "
							+ "WHERE " + condicion +
							"\tAND id_cliente =  " + cli.getIdMovilCliente() + ") GROUP BY id_server_concepto";  	
					
					
					listPPrdAgrupados = pedidoProdDao.findByDynamicSelect(sqlAgrupados);
				} catch (Exception e) {
					Log.v(Datasource.class.getSimpleName(),
							"Error al consultar: " + e.toString());
				}
				
				double subtotalCantidad = 0;
				double subtotalImporte = 0;
				
				for (PedidoProductoMovil ppm : listPPrdAgrupados) {
						
					txt_encabezado=new TextPrinter_Zjiang();
					String spacesInicio = "";
					
					// The quantity text is right-padded with spaces to 18 characters when it is
					// shorter than 8; for example, "3.0" gets 15 spaces. A longer text leaves
					// spacesInicio empty, and the quantity is not shown.
					String cantidadprod = StringManage.getValidString(String.valueOf(ppm.getCantidad()));
					if (cantidadprod.length() < 8) {
						spacesInicio = String.valueOf(ppm.getCantidad());
						for (int i = 0; i < 18 - cantidadprod.length(); i++) {
							spacesInicio = spacesInicio + " ";
						}
					}
								
					String prod = "";
					// The key is looked up by server concept when MostrarClaveProducto is 1; the
					// description is appended when MostrarDesProducto is 1.
					if (permiso.getMostrarClaveProducto() == 1) {
						prod += StringManage.getValidString(new ConceptoMovilBO(parent_activity).findByServerConcepto(
								ppm.getIdServerConcepto()).getClave());
					}
					if (permiso.getMostrarDesProducto() == 1) {
						prod += " " + ppm.getDescripcion();
					}

					txt_encabezado.setAling((byte) 50);
					txt_encabezado.setText( " "
							+ StringManage.getExactString(StringManage.getValidString(prod).toUpperCase(), 32, ' ',
									2));
					// Linea POS impresion -------------------------------
					deviceP25.append(txt_encabezado);
				
					txt_encabezado=new TextPrinter_Zjiang();
					// Second line: the padded quantity, then the summed subtotal at width 8.
					txt_encabezado.setText(
							" " + spacesInicio
							+ " "	+ StringManage.getExactString(" " + StringManage.getValidString(Converter
									.doubleToStringFormatMexico(ppm
											.getSubtotal())), 8, ' ',
									1));
					deviceP25.append(txt_encabezado);
						
					// Client subtotals; after the loop they are added to the grand totals.
					subtotalCantidad = subtotalCantidad + ppm.getCantidad();
					subtotalImporte = subtotalImporte + ppm.getSubtotal();
	
				}
				
				totalSubtotalCantidad = totalSubtotalCantidad + subtotalCantidad;
				totalSubtotalImporte = totalSubtotalImporte + subtotalImporte;
				txt_encabezado=new TextPrinter_Zjiang();
				// Horizontal rule above the client total.
				txt_encabezado.createlineFirma();
				txt_encabezado.setAling((byte) 48);	
				deviceP25.append(txt_encabezado);
				//AQUI SE CREA LA LINEA HORIZONTAL
				txt_encabezado=new TextPrinter_Zjiang();
				txt_encabezado.setAling((byte) 50);	
				// Client total: label at width 14, quantity at width 7, amount at width 8.
				txt_encabezado.setText(" "
						+ StringManage.getExactString("TOTAL:", 14, ' ',
								1) 
								+ " "
						+ StringManage.getExactString(StringManage.getValidString(Converter
								.doubleToStringFormatMexico(subtotalCantidad)).trim(), 7, ' ',
								2)
						+ " "
						 + StringManage.getExactString(" " + StringManage.getValidString(Converter
								.doubleToStringFormatMexico(subtotalImporte)).trim(), 8, ' ',
								1)
						+ "  ");
				deviceP25.append(txt_encabezado);
			}
			
			
			// Grand total with the same widths, between a feed and separators.
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.saltoLinea();	
			deviceP25.append(txt_encabezado);
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.createlineSeparator1();	
			deviceP25.append(txt_encabezado);
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.setAling((byte) 50);	
			txt_encabezado.setFont_type((byte) -127);
			// The grand total uses its own font byte.
			txt_encabezado.setText(" "
					+ StringManage.getExactString("GRAN TOTAL:", 14, ' ',
							1) 
							+ " "
					+ StringManage.getExactString(StringManage.getValidString(Converter
							.doubleToStringFormatMexico(totalSubtotalCantidad)).trim(), 7, ' ',
							2)
					+ " "
					 + StringManage.getExactString(" " + StringManage.getValidString(Converter
							.doubleToStringFormatMexico(totalSubtotalImporte)).trim(), 8, ' ',
							1)
					+ "  ");
			deviceP25.append(txt_encabezado);	
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.createlineSeparator();	
			deviceP25.append(txt_encabezado);
			
			//Agregar saltos de linea para que se pueda cortar
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.saltoLinea();	
			deviceP25.append(txt_encabezado);
			
			txt_encabezado=new TextPrinter_Zjiang();
			txt_encabezado.saltoLinea();	
			deviceP25.append(txt_encabezado);
			
			deviceP25.print();
			
			deviceP25.clearPrinters();
		}
		else
			Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
	}

    /**
     * CORTE DE CAJA
     */
    public void printCorteCajaGeneral(Date fechaFiltro) {

        // Prints the general cash cut. It lists products sold without and with weight and the
        // stock after sales. Then it shows amounts by payment method, credit sales, cancelled and
        // refunded payments, commission and optional profit. It ends with earlier orders collected
        // today, expenses and the final totals.
        PermisoAplicacionMovil permisosAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // Fecha del corte: la recibida o la de hoy
        Date fecha;
        // Cut date, today when null. The shift window replaces it in the queries when horaInicio
        // is set.
        if (fechaFiltro == null) {
            //hoy
            fecha = new Date();
        } else {
            fecha = fechaFiltro;
        }
        

        // Session data supplies the company header, the terminal and the employee whose
        // collections are counted.
        final DatosSesion sesion = ((DatosSesion) parent_activity.getApplicationContext());

        String terminal_pin = sesion.getDispositivoEmpleado().getTerminal_pin();
        //Datos de la empresa
        final WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();
        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(this.parent_activity, sesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
        final PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(this.parent_activity);
        List<PedidoProductoMovil> pedidos = new ArrayList<>();
        List<PedidoProductoMovil> productos = new ArrayList<>();
        CobranzaAbonoMovilDaoImpl cobranzaDao = new CobranzaAbonoMovilDaoImpl(this.parent_activity);
        PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(this.parent_activity);
        List<CobranzaAbonoMovil> cobranzas = new ArrayList<>();
        TextPrinter_Zjiang linea;

        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        // Impresion de informacion del encabezado
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 49);
        linea.setFont_type((byte) 0);
        linea.setText(" Corte de Caja General".toUpperCase());
        deviceP25.append(linea);

        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1){
            // Razon Social de la Empresa
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setFont_type((byte) 0);
            linea.setText(" " + datosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(linea);

        }

        if(sesion.getDatosEmpresa().isPrintNombreComercial() == 1){
            // Nombre Comercial de la Empresa
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 49);
            linea.setFont_type((byte) 0);
            linea.setText(" " + datosEmpresa.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(linea);
        }


        if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
            if (!"".equals(datosEmpresa.getContactoCelular())){
                // Numero telefonico de contacto
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setFont_type((byte) 1);
                linea.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(linea);
            }
        }

        // Nombre del usuario
        String nombre="";

        if(empleadoMovil != null){
            if(empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                nombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        // Seller line at width 31.
        linea.setText(" "+StringManage.getExactString("VENDEDOR: "+nombre.toUpperCase()+"\n",31,' ',2));
        deviceP25.append(linea);


        // Fecha de Corte
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 49);
        linea.setText("\n Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fecha)+"\n");
        deviceP25.append(linea);

         // Fecha de Impresion
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 49);
        linea.setText(" Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(linea);

        // Terminal line only when the PIN is non-blank.
        if(!StringManage.getValidString(terminal_pin).trim().equals("")){

                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 49);
                linea.setText(" Terminal ["+terminal_pin+"]\n");
                deviceP25.append(linea);
        }

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator2();
        deviceP25.append(linea);

        // VENTAS
        linea = new TextPrinter_Zjiang();
        linea.setText("   ARTICULO            IMPORTE");
        linea.setAling((byte) 48);
        deviceP25.append(linea);

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator2();
        deviceP25.append(linea);

        //Consulto comisiones del empleado
        ConceptoMovilDaoImpl conceptoDao = new ConceptoMovilDaoImpl(parent_activity);
        // countComisiones decides how commission is computed: per-concept amounts and percentages
        // when it is positive, otherwise the employee's percentage of all sales.
        int countComisiones = conceptoDao.getCountComisiones();
        double porcentajeEmpleado = sesion.getPorcentajeComisionEmpleado();

        // Aqui pido los pedidos de acuerdo a la fecha filtro
        String filtroFecha = "id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fecha) + " %'";

        AdministracionMovilDaoImpl administracionDao = new AdministracionMovilDaoImpl(parent_activity);
        // A horaInicio above zero switches the order, payment and expense filters to the shift
        // window from getFechaInicio and getFechaHasta.
        int horaInicio = administracionDao.getDatosAdministracion().getHoraInicio();

        if(horaInicio>0){
            filtroFecha="id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND " +
                    "(fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))+"')";
        }

        List<PedidoProductoMovil> productosConPeso;
        List<PedidoProductoMovil> productosSinPeso=new ArrayList<>();
        try{
            // Products without weight (cantidad_peso = 0), summed per server concept. On failure
            // the list stays empty.
            productosSinPeso = pedidoProductoDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, " +
                    "descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                    "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, " +
                    "is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, " +
                    "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, " +
                    "precio_aplicado, lectura_inicial, lectura_final ," +
                    "pronto_pago, porcentaje_pronto_pago  " +
                    "FROM pedido_producto_movil  " +
                    "WHERE id_movil_pedido IN ( \t" +
                    "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtroFecha + ") AND cantidad_peso=0 " +
                    "GROUP BY id_server_concepto");
        }
        catch (Exception e){
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }

            productosConPeso= new ArrayList<>();
            try {
                // Products sold by weight (cantidad_peso > 0), with weight and amounts summed per
                // concept.
                productosConPeso = pedidoProductoDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, " +
                        "descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                        "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, " +
                        "is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, " +
                        "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, " +
                        "precio_aplicado, lectura_inicial, lectura_final ," +
                        "pronto_pago, porcentaje_pronto_pago  " +
                        "FROM pedido_producto_movil  " +
                        "WHERE id_movil_pedido IN ( \t" +
                        "\tSELECT id_movil_pedido FROM pedido_movil WHERE " + filtroFecha + ") AND cantidad_peso>0 " +
                        "GROUP BY id_server_concepto");
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Running totals for the whole cut: montoVentas2 for sale amounts, sumaMontoVentaProdcuto
        // for commission, costoCompra for purchase cost and totalGastos for expenses.
        double cantidadVendida = 0.0, montoVentas2 = 0.0, sumaMontoVentaProdcuto = 0, porcentajeComision = 0.0, montoComision = 0.0
                , costoCompra = 0, totalGastos = 0;
        String clave = "";


            for (PedidoProductoMovil p : productosSinPeso) {
                ConceptoMovil c = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(p.getIdServerConcepto());
                // Re-reads the individual lines of this concept, counting pieces when a line has
                // any and its quantity otherwise. Example: a line of 3 with 0 pieces and a line of
                // 1 with 2 pieces give 5.
                cantidadVendida = 0.0;
                List<PedidoProductoMovil> productosDba = new ArrayList<>();
                try {
                    productosDba = pedidoProductoDao.findByDynamicWhere(" id_server_concepto = "+p.getIdServerConcepto()+" AND  id_movil_pedido IN ( " +
                            "SELECT id_movil_pedido FROM pedido_movil WHERE "+filtroFecha+") AND cantidad_peso=0 ");


                    for (PedidoProductoMovil pedido : productosDba){
                        if(pedido.getPieza() > 0){
                            cantidadVendida += pedido.getPieza();
                        }else{
                            cantidadVendida += pedido.getCantidad();
                        }
                    }

                } catch (Exception e){

                }
                if (c!=null) {
                    double stock = c.getStock();
                    // Purchase cost uses the summed quantity of the grouped row, and the
                    // commission values come from the concept. A missing concept resets them to
                    // zero.
                    costoCompra += c.getPrecioCompra() * p.getCantidad();
                    montoComision = c.getMontoComision();
                    porcentajeComision = c.getPorcentajeComision();
                    //clave del producto
                    clave = "";
                    if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                        clave += StringManage.getValidString(c.getClave());
                    }
                }else {
                    clave = "";
                    montoComision = 0.0;
                    porcentajeComision = 0.0;
                }
                montoVentas2 += p.getSubtotal();


                try{

                    // Adds quantity × per-unit commission, plus subtotal × percentage / 100.
                    // Example: 4 units at 2.50 and a subtotal of 200 at 5% add 10 + 10 = 20. With
                    // a missing concept the calls on it throw, and the catch leaves the sum
                    // unchanged.
                    if(montoComision >= 0) {
                        Log.d("ATENCION", "monto comision, " + p.getDescripcion() + " producto cantidad " + cantidadVendida + " monto comision " + c.getMontoComision());
                        sumaMontoVentaProdcuto += p.getCantidad() * c.getMontoComision();
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                    }

                    if(porcentajeComision >= 0) {
                        Log.d("ATENCION", "porcentaje comision, " + p.getDescripcion() + " producto subtotal " + p.getSubtotal() + " porcentaje comision " + c.getPorcentajeComision());
                        // The percentage is divided by 100.0, so a concept value of 5 means five
                        // percent.
                        sumaMontoVentaProdcuto += p.getSubtotal() * (c.getPorcentajeComision() / 100.0);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }

                if (permisosAplicacion.getMostrarDesProducto() == 1) {
                    clave += " "+StringManage.getValidString(p.getDescripcion());
                }

                linea = new TextPrinter_Zjiang();
                linea.setText(" "+StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
                deviceP25.append(linea);

                linea = new TextPrinter_Zjiang();
                // Quantity at width 6 and subtotal at width 23.
                linea.setText(" "
                        + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidadVendida)), 6, ' ',
                        1) + " "
                        + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(p.getSubtotal()))
                        , 23, ' ', 1));
                deviceP25.append(linea);
            }



        // Weighted products follow the same cost and commission rules; their quantity column shows
        // the summed weight followed by " KG".
        for (PedidoProductoMovil p : productosConPeso){
            ConceptoMovil c = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(p.getIdServerConcepto());
            if (c!=null) {
                double stock = c.getStock();
                costoCompra += c.getPrecioCompra() * p.getCantidad();
                montoComision = c.getMontoComision();
                porcentajeComision = c.getPorcentajeComision();
                //clave del producto
                clave = "";
                if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                    clave += StringManage.getValidString(c.getClave());
                }
            }else {
                clave = "";
                montoComision = 0.0;
                porcentajeComision = 0.0;
            }
            montoVentas2 += p.getSubtotal();


            try{

                if(montoComision >= 0) {
                    Log.d("ATENCION", "monto comision, " + p.getDescripcion() + " producto cantidad " + p.getCantidad() + " monto comision " + c.getMontoComision());
                    sumaMontoVentaProdcuto += p.getCantidad() * c.getMontoComision();
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                }

                if(porcentajeComision >= 0) {
                    Log.d("ATENCION", "porcentaje comision, " + p.getDescripcion() + " producto subtotal " + p.getSubtotal() + " porcentaje comision " + c.getPorcentajeComision());
                    sumaMontoVentaProdcuto += p.getSubtotal() * (c.getPorcentajeComision() / 100.0);
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            if (permisosAplicacion.getMostrarDesProducto() == 1) {
                clave += " "+StringManage.getValidString(p.getDescripcion());
            }

            linea = new TextPrinter_Zjiang();
            linea.setText(" "+StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            deviceP25.append(linea);

            linea = new TextPrinter_Zjiang();
            // Weight with " KG" at width 10 and subtotal at width 19.
            linea.setText(" "
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(p.getCantidadPeso()))+ " KG", 10, ' ',
                    1) + " "
                    + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(p.getSubtotal()))
                    , 19, ' ', 1));
            deviceP25.append(linea);


        }

        //INVENTARIO DESPUES DE VENTA
        linea = new TextPrinter_Zjiang();
        // Stock after sales: the concept stock for unit products and the weight stock for weighted
        // ones, or 0 when the concept is missing.
        linea.setText("\n");
        deviceP25.append(linea);
        linea = new TextPrinter_Zjiang();
        linea.setText(" INVENTARIO DESPUES DE VENTA");
        linea.setAling((byte) 48);
        deviceP25.append(linea);

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator1();
        deviceP25.append(linea);

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator2();
        deviceP25.append(linea);

        // STOCK
        linea = new TextPrinter_Zjiang();
        linea.setText("   ARTICULO            STOCK     ");
        linea.setAling((byte) 48);
        deviceP25.append(linea);


        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator2();
        deviceP25.append(linea);

        for (PedidoProductoMovil p : productosSinPeso) {
            ConceptoMovil c = new ConceptoMovilBO(this.parent_activity)
                    .findByServerConcepto(p.getIdServerConcepto());
            double stock = 0;
            clave = "";
            if (c!=null) {
                stock = c.getStock();
                if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                    clave += StringManage.getValidString(c.getClave());
                }
            }
            if (permisosAplicacion.getMostrarDesProducto() == 1) {
                clave += " " +p.getDescripcion() ;
            }

            linea = new TextPrinter_Zjiang();
            linea.setText(" "+ StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            linea.setAling((byte) 48);
            deviceP25.append(linea);

            linea = new TextPrinter_Zjiang();
            // Stock value at width 27, followed by padding spaces.
            linea.setText(" "
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)),
                    27, ' ', 1) + "       ");
            deviceP25.append(linea);

        }

        for (PedidoProductoMovil p : productosConPeso) {
            ConceptoMovil c = new ConceptoMovilBO(this.parent_activity)
                    .findByServerConcepto(p.getIdServerConcepto());
            double stock = 0;
            clave = "";
            if (c!=null) {
                stock = c.getPesoStock();
                if (permisosAplicacion.getMostrarClaveProducto() == 1) {
                    clave += StringManage.getValidString(c.getClave());
                }
            }
            if (permisosAplicacion.getMostrarDesProducto() == 1) {
                clave += " " +p.getDescripcion() ;
            }

            linea = new TextPrinter_Zjiang();
            linea.setText(" "+ StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(), 32, ' ', 2));
            linea.setAling((byte) 48);
            deviceP25.append(linea);

            linea = new TextPrinter_Zjiang();
            // Weight stock followed by " KG".
            linea.setText(" "
                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)) + " KG",
                    27, ' ', 1) + "       ");
            deviceP25.append(linea);

        }

        double ingresosCobranza = 0;
        double efectivo = 0;
        double tarjeta = 0;
        double documento = 0;
        double devuelto = 0;
        List<CobranzaAbonoMovil> abonos = new ArrayList<>();
        double abonosCancelados = 0;
        try {

            // Collections by the session employee on the cut date, summed per payment method and
            // status. The shift window replaces the date match when horaInicio is set.
            String sql="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, " +
                    "id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, " +
                    "comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro," +
                    " msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, " +
                    "monto_bonificacion " +
                    " FROM cobranza_abono_movil" +
                    " WHERE fecha_abono LIKE '" + DateManage.formatDateToSQL(fecha) + " %'" +
                            " AND id_empleado_cobro="+sesion.getIdEmpleado()+
                            " GROUP BY id_cobranza_metodo_pago, id_estatus";

            if(horaInicio>0){
                sql="SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, id_empresa, id_movil_pedido, " +
                        "id_usuario_vendedor, id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, identificador_operacion, " +
                        "comentarios, id_operacion_bancaria, latitud, longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, id_empleado_cobro," +
                        " msg_error_consola, firma_abono, evidencia_abono, tipo_pago, correos, envio_correos, porcentaje_bonificacion, " +
                        "monto_bonificacion  " +
                        "FROM cobranza_abono_movil " +
                        "WHERE (fecha_abono BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))+"') " +
                        "AND id_empleado_cobro="+sesion.getIdEmpleado()+
                        " GROUP BY id_cobranza_metodo_pago, id_estatus";
            }

           abonos = cobranzaDao.findByDynamicSelect(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }

        for (CobranzaAbonoMovil ca : abonos) {
            // Metodos de pago: 1 tarjeta, 2 efectivo, 3 documento, 10 devolucion
            switch (ca.getIdCobranzaMetodoPago()) {
                // Each row is the sum for one method and status. Status 1 sets the cash, document
                // or card amount, status 2 adds to cancelled payments, and method 10 sets the
                // refunded amount whatever its status.
                case 2:
                    if (ca.getIdEstatus() == 1) {
                        efectivo = ca.getMontoAbono();
                    }
                    if (ca.getIdEstatus() == 2) {
                        abonosCancelados += ca.getMontoAbono();
                    }
                    break;
                case 3:
                    if (ca.getIdEstatus() == 1) {
                        documento = ca.getMontoAbono();
                    }
                    if (ca.getIdEstatus() == 2) {
                        abonosCancelados += ca.getMontoAbono();
                    }
                    break;
                case 1:
                    if (ca.getIdEstatus() == 1) {
                        tarjeta = ca.getMontoAbono();
                    }
                    if (ca.getIdEstatus() == 2) {
                        abonosCancelados += ca.getMontoAbono();
                    }
                    break;
                case 10:
                    devuelto = ca.getMontoAbono();

                    break;
            }

            // Income counts every status 1 row except refunds.
            if(ca.getIdCobranzaMetodoPago()!=10) {
                if(ca.getIdEstatus() == 1){
                    ingresosCobranza += ca.getMontoAbono();
                }
            }
        }

        // A credito
        double aCredito = 0;
        List<PedidoMovil> pedidos3 = new ArrayList<>();
        // Credit sales: orders not in status 3 whose paid amount plus bonus is zero or less,
        // summed by their totals.
        String filtro = " id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND fecha_pedido LIKE '" +
                DateManage.formatDateToSQL(fecha) + " %' " ;

        if(horaInicio>0) {
            filtro=" id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0  AND " +
                    "(fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))+"') ";
        }
        // The same shift window applies here when horaInicio is set.
        pedidos3 = pedidoDao.findByDynamicWhere(filtro,false);
        for (PedidoMovil p : pedidos3) {
            aCredito += p.getTotal();
        }

        // Example: 500 collected, 300 on credit and 50 refunded give totalCobrado 800 and
        // totalVentas 750.
        double totalCobrado = ingresosCobranza + aCredito;
        double totalVentas = ingresosCobranza + (aCredito - devuelto);

        // Without per-concept commissions, the commission is the employee's percentage of all
        // sales. Example: 5% of 1000 gives 50.
        if (countComisiones<=0){
            sumaMontoVentaProdcuto = ((porcentajeEmpleado/100.00) * montoVentas2);
        }
        
        // Profit is the total collected minus the purchase cost minus the commission.
        double utilidad = totalCobrado - costoCompra - sumaMontoVentaProdcuto;

        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator1();
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        // Method amounts at width 8, after labels at width 22 or 23.
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("EFECTIVO:"), 23, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivo)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("TARJETA:"), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tarjeta)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(documento)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("A CREDITO:"), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(aCredito)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(abonosCancelados)), 8, ' ', 1));
        deviceP25.append(linea);


        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        // The refunded amount prints with the minus sign inside its label.
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1) + " "
                + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devuelto)), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 50);
        // TOTAL is totalVentas with the currency symbol.
        linea.setText(" " + StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " +
                StringManage.getExactString((new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ StringManage.getValidString(Converter.doubleToStringFormatMexico(totalVentas))), 8, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setText("\n");
        deviceP25.append(linea);


        // With per-concept commissions, the amount alone is printed; otherwise the percentage and
        // the resulting amount.
        if(countComisiones> 0) {
            // COMISION
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            // Commission amount with a literal "$", formatted at width 18.
            linea.setText(" " + StringManage.getExactString(StringManage.getValidString("Comision: "), 12, ' ',
                    1) + " " + StringManage.getExactString(   "   $" + Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto), 18, ' ',1));
            deviceP25.append(linea);
        } else {

            // COMISION
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText(" " + StringManage.getExactString(StringManage.getValidString("% Comision:"), 12, ' ',
                    1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeEmpleado)) +
                    " % => " + "$" +Converter.doubleToStringFormatMexico(sumaMontoVentaProdcuto),18, ' ',1));
            deviceP25.append(linea);

        }
        // UTILIDAD
        PermisoAplicacionMovil permisoAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        // The profit line prints only when the UtilidadCorteCaja permission equals 1.
        if (permisoAplicacion.getUtilidadCorteCaja() == 1) {
            linea = new TextPrinter_Zjiang();
            linea.setAling((byte) 50);
            linea.setText(" " + StringManage.getExactString(StringManage.getValidString("UTILIDAD:"), 22, ' ', 1) + " " +
                    StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad)), 8, ' ', 1));

            deviceP25.append(linea);
        }
        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);
        
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        // Section listing collections for orders from earlier days.
        linea.setText("COBRANZA");
        deviceP25.append(linea);
        
        List<CobranzaAbonoMovil> listaCobranza = new ArrayList<>();
        
        // Payments made on the cut date for orders dated on another day, matched by calendar date
        // even when a shift hour is set.
        String sqlAbonosAnticipados = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE" +
                " fecha_pedido NOT LIKE \""+DateManage.formatDateToSQL(fecha)+"%\"" +
                " AND fecha_abono LIKE \""+DateManage.formatDateToSQL(fecha)+"%\"";
        
        listaCobranza = cobranzaDao.findByDynamicSelect(sqlAbonosAnticipados);
        
        double totalCobranzas = 0.0;
        for(CobranzaAbonoMovil cobranza: listaCobranza){
            
            String tipoPago = "";
            // Method labels: 2 EFECTIVO, 3 DOCUMENTO, 1 TDC, 7 RECOMPENSA, 10 DEVOLUCION; any
            // other method gets a blank label.
            switch (cobranza.getIdCobranzaMetodoPago()){
                
                case 2:
                    
                    tipoPago = "EFECTIVO";
                    break;
                    
                case 3:
                    
                    tipoPago = "DOCUMENTO";
                    break;
                    
                case 1:
                    
                    tipoPago = "TDC";
                    break;
                    
                case 7:
                    
                    tipoPago = "RECOMPENSA";
                    break;
                    
                case 10:
                    
                    tipoPago = "DEVOLUCION";
                    break;
                default:
                    tipoPago = "";
                    break;
            } 
            // Every listed payment adds to totalCobranzas, refunds included.
            totalCobranzas+= cobranza.getMontoAbono();
            linea = new TextPrinter_Zjiang();
            linea.setText(StringManage.getExactString(tipoPago,10, ' ',
                    1) + " " + StringManage.getExactString(" " + StringManage.getValidString("$"+Converter.doubleToStringFormatMexico(cobranza.getMontoAbono())), 20, ' ',
                    1));
            deviceP25.append(linea);
        }
        
        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        // TOTAL EN VENTAS is totalVentas minus these collections of earlier orders.
        double total = totalVentas - totalCobranzas;

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText(" GASTOS");
        deviceP25.append(linea);

        //Separador
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText(" "+StringManage.getExactString("CONCEPTO", 15, ' ', 2) + " "
                + StringManage.getExactString("MONTO", 15, ' ', 1));
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator();
        deviceP25.append(linea);

        // Active, validated expenses above zero on the cut date or within the shift window.
        String filtroGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+DateManage.formatDateToSQL(fecha)+"%'";
        if(horaInicio>0){
            filtroGastos=" monto > 0 AND id_estatus=1 AND validacion=1 AND " +
                    "(fecha BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(horaInicio))+"')";
        }

        List<GastoMovil> gastos = new ArrayList<>();
        try {
            gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(filtroGastos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(gastos.size()>0) {
            for (GastoMovil g : gastos) {
                // Each expense adds to totalGastos.
                totalGastos += g.getMonto();
                //Concepto y monto del gasto
                linea = new TextPrinter_Zjiang();
                linea.setAling((byte) 48);
                // Concept name at width 15, then the symbol and amount at width 15.
                linea.setText(" "+StringManage.getExactString(new GastoMovilBO(this.parent_activity).getNombreConceptoById(g.getIdConcepto()), 15, ' ', 2) + " "
                        + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(g.getMonto()), 15, ' ', 1));
                deviceP25.append(linea);
            }
        }
        //SEGUNDO SEPARADOR
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator4();
        deviceP25.append(linea);

        //TOTAL DE GASTOS
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        // Expense total, then the sales and collection totals.
        linea.setText("TOTAL DE GASTOS "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(totalGastos), 15, ' ', 1));
        deviceP25.append(linea);

        //TOTAL EN VENTAS DIRECTAS
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText("TOTAL EN VENTAS "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(total), 15, ' ', 1));
        deviceP25.append(linea);
        
        //TOTAL COBRANZAS
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText("TOTAL COBRANZAS "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(totalCobranzas), 15, ' ', 1));
        deviceP25.append(linea);

        //TERCER SEPARADOR
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator1();
        deviceP25.append(linea);


        //GRAN TOTAL
        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        // The grand total is totalVentas minus expenses. Example: 750 − 120 = 630.
        linea.setText(" GRAN TOTAL "+ StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexico(totalVentas - totalGastos), 15, ' ', 1));
        deviceP25.append(linea);

        //CUARTO SEPARADOR
        linea = new TextPrinter_Zjiang();
        linea.createlineSeparator1();
        deviceP25.append(linea);


        linea = new TextPrinter_Zjiang();
        linea.setAling((byte) 48);
        linea.setText("\n");
        deviceP25.append(linea);
        
        linea = new TextPrinter_Zjiang();
        linea.saltoLinea();
        deviceP25.append(linea);

        linea = new TextPrinter_Zjiang();
        linea.saltoLinea();
        deviceP25.append(linea);

        // The whole cut goes out in one print call.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /**
     * Metodo que imprime el reporte de cambios y devoluciones hechas en la
     * fecha especificada (o en la fecha actual si no se especifica)
     */
    public void printReporteDevolucionesCambios(java.util.Date fechaFiltro) {
        // Prints the day's returns and exchanges: header, seller and dates; the returns with fit
        // and unfit units, amount and balance sign; the exchanges with the item handed back; and a
        // legend for the signs.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A null date means today.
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
        String qWhere = "id_movil_devolucion>0 ";
            if (fechaFiltro != null) {
                qWhere = qWhere + " AND fecha_devolucion LIKE '"
                        + DateManage.formatDateToSQL(fechaFiltro) + " %'";
            }
        // Returns are type 1 and exchanges type 2. Each query failure shows a toast and leaves its
        // list empty.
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
        // Seller line at width 31.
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
        // The column header carries the currency symbol from the permissions.
        textPrinter.setText(" CONCEPTO      APTO  NO  "
                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
                .getMonedaSimbolo() + "  DIF");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        String simbolo = "";
        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        // Imprimir los conceptos de las Devoluciones
        for (DevolucionMovil devolucion : listDevolucionCambio) {
            // Sign from diferenciaFavor: 1 gives "+", 2 gives "-", anything else "=". The legend
            // at the end explains them.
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

            // Classification text, printed on the line below each return.
            String descClasificacion = devolucionMovilBO.getDescripcionClasificacion(devolucion);

            // Se consulta el concepto devuelto
            ConceptoMovil conceptoMovil = conceptoMovilBO
                    .findByServerConcepto(devolucion.getIdConcepto());

            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 48);
            // Description at width 13, fit and unfit at width 3, amount at width 7 and sign at
            // width 2.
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
            // Classification line with "> " in front, at width 25.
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
        // Exchange column header with the currency symbol.
        textPrinter.setText(" CONCEPTO      CANT   "
                + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()
                .getMonedaSimbolo() + "   DIF");
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter_Zjiang();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        // Imprimir los conceptos de los Cambios
        for (DevolucionMovil devolucion : listCambio) {
            // Only exchanges with a concept handed back are printed. The returned concept is found
            // by server id and the handed-back one by mobile id.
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
                // Returned concept: description, fit units, amount and sign.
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
                // Handed-back concept, marked with "  > ", and its quantity.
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

        // Legend for the three balance signs.
        textPrinter = new TextPrinter_Zjiang();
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

        // The whole report goes out in one print call.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    public void printReporteMerma() {
        // Prints today's waste: every return dated today with unfit units above zero, one line per
        // record with the description and the unfit quantity.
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
            // The date is always today; this report takes no date argument.
            qWhere = qWhere + " AND fecha_devolucion LIKE '"
                    + DateManage.formatDateToSQL(fechaHoy) + " %'";

        // A failing query shows a toast and prints the report with no lines.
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
        // Column header between two separators.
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
            // Description at width 16, quantity at width 6.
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

        // Three feeds precede the single print call.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /***
     * Metodo que regresa la cadena completa de los datos de la direccion
     */
    public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {

        // Joins the fiscal address into one line: street, outside number, inside number when
        // present, neighbourhood, municipality, state, and "C.P. " plus the postal code, separated
        // by spaces. A null address gives "".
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
                // The "int." label stays lowercase; only the number is upper-cased, and the extra
                // space makes two spaces before it. Example: "CALLE 10  int. B COLONIA".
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
        // The result is always a string, empty for a null address, so callers can upper-case it
        // directly.
        return buff.toString();
    }

    public static byte[] getP25TimePowerOff() {
        // Returns a new four-byte command array on each call, so a caller may change its copy
        // freely.
        return new byte[]{0x1D, 0x7C, 0x01, (byte) 0xFF};
    }

    /**********
     * METODOS GET Y SET DE LOS ATRIBUTOS GLOBALES DE LA CLASE
     *******/
    public Device getDeviceP25() {
        return deviceP25;
    }

    /**
     * Must be set before printing; every print method writes to this device.
     */
    public void setDeviceP25(Device deviceP25) {
        this.deviceP25 = deviceP25;
    }

    public Context getParent_activity() {
        return parent_activity;
    }

    /**
     * Must be a context whose application is a DatosSesion. Print methods use it for toasts,
     * resources, DAOs and the session cast.
     */
    public void setParent_activity(Context parent_activity) {
        this.parent_activity = parent_activity;
    }

    public boolean isCopyReceipt() {
        return copyReceipt;
    }

    /**
     * The value persists for later tickets until it is changed.
     */
    public void setCopyReceipt(boolean copyReceipt) {
        this.copyReceipt = copyReceipt;
    }

    public boolean isCancelacion() {
        return isCancelacion;
    }

    /**
     * The value persists for later tickets until it is changed.
     */
    public void setCancelacion(boolean isCancelacion) {
        this.isCancelacion = isCancelacion;
    }

 
    /**
     * imprimir imagen
     */
    private byte[] printImage() {
        // Draws the image stored at a fixed path onto an 800-wide canvas and returns the bytes
        // produced by PrintPic.printDraw.
        Log.d("imprimiendo", "imagen");
        PrintPic pg = new PrintPic();
        pg.initCanvas(800);
        pg.initPaint();

        pg.drawImage(0, 0, "/mnt/sdcard/qr.jpg");
        return pg.printDraw();
    }
	

	
	/**
	 * Replaces qr.jpg in the external storage root with the bitmap, scaled to 370 × 370 and saved
	 * as JPEG at quality 100. I/O errors are logged.
	 */
	public void creaQRImagen(Bitmap bmp){
		File filer = new File(Environment.getExternalStorageDirectory(),
				"qr.jpg");
		// Any earlier file is deleted before the new one is written.
		if (filer.exists())
			filer.delete();
		try {
			bmp = Bitmap.createScaledBitmap(bmp,370,370,true);

			FileOutputStream fos = new FileOutputStream(filer.getPath());
			// The scaled copy, not the bitmap passed in, is what gets compressed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (IOException e) {
			Log.e("PictureCBB", "Exception in Image", e);
		}
	}
	
	/**
	 * Same as creaQRImagen, but writes logo.jpg scaled to 50 × 25.
	 */
	public void crearLogo(Bitmap bmp){
		
		
		File filer = new File(Environment.getExternalStorageDirectory(),
				"logo.jpg");
		if (filer.exists())
			filer.delete();
		try {
			bmp = Bitmap.createScaledBitmap(bmp,50,25,true);

			FileOutputStream fos = new FileOutputStream(filer.getPath());
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (IOException e) {
			Log.e("PictureCBB", "Exception in Image", e);
		}
		
	}
	
	/**
	 * Strings of 31 characters or fewer are returned unchanged; longer ones are cut into
	 * 28-character pieces. A piece whose last character is whitespace ends with "\n", otherwise
	 * with "-\n". The tail is taken whole once i + 29 reaches the length, so it can hold up to 29
	 * characters. Example: 40 characters give 28 + "-\n" + 12. cadena must not be null.
	 */
	public String multilineString(String cadena, int  tamano){
		int limite = 28;
		if(cadena.length()>31){
			String cadenaNueva = "";
			
			for(int i=0;i< cadena.length();i= i+limite){
				
				if((i+limite+1)>= cadena.length()){
					cadenaNueva += cadena.substring(i,cadena.length());
				}else{
					Log.d("Ultimo","*"+cadena.charAt((i+limite-1))+"*");
					if(Character.isWhitespace(cadena.charAt((i+limite-1)))){
						cadenaNueva += cadena.substring(i,(i+limite)) + "\n";
					}else {
						cadenaNueva += cadena.substring(i,(i+limite)) + "-\n";
					}
				}
			}
			
			return cadenaNueva;
		}else return cadena;
	 
	}
	
	
	/**
	 * Load an image from assets folder and return as a Bitmap object
	 * @param strName : relative path of the asset file
	 * @return Bitmap
	 * @throws IOException
	 */
	private Bitmap getBitmapFromAsset(String strName)
            throws IOException
    {
        // Opens the asset, decodes it and closes the stream. An IOException from open propagates
        // to the caller.
        AssetManager assetManager = parent_activity.getAssets();
        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        
        istr.close();
		return bitmap;
	}
	
	
	/**
	 * Start of the working day for a start hour: today at hora:00:00, or yesterday when the
	 * current hour is earlier than hora. Example: hora 6 gives yesterday 06:00:00 at 03:00, and
	 * today 06:00:00 at 10:00. Milliseconds keep the current clock value.
	 */
	private Date getFechaInicio(int hora) {
		Date fecha = new Date();
		try {
			Calendar c = Calendar.getInstance();

			int horaActual = c.get(Calendar.HOUR_OF_DAY);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);

			if (hora > 0) {
				c.set(Calendar.HOUR_OF_DAY, hora);
			}

			// For hora 0 or less this never moves back a day, so the start stays today at
			// midnight.
			if (horaActual < hora) {
				c.add(Calendar.DAY_OF_YEAR, -1);
			}

			fecha.setTime(c.getTimeInMillis());

			Log.d(":::::::::::::", "Fecha de inicio "
					+ DateManage.dateTimeToHumanReadableString(fecha));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fecha;
	}

	/**
	 * End of the working day; for hora 0 or less it is today 23:59:59. Paired with getFechaInicio
	 * at 10:00 with hora 6, the window runs from today 06:00:00 to tomorrow 05:59:59.
	 */
	private Date getFechaHasta(int hora) {
		Date fecha = new Date();
		try {
			Calendar c = Calendar.getInstance();

			int horaActual = c.get(Calendar.HOUR_OF_DAY);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);

			if (hora > 0) {
				// The day ends at 59:59 of the hour before hora. Example: hora 6 ends at 05:59:59,
				// moved to tomorrow once the current hour reaches 6.
				c.set(Calendar.HOUR_OF_DAY, hora - 1);
				if (horaActual >= hora) {
					c.add(Calendar.DAY_OF_YEAR, 1);
				}
			}

			fecha.setTime(c.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fecha;
	}
}
