package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Builds receipts and sends them to a Datamax printer.
 */
public class ImpresionBO_Datamax implements Runnable {

    // Clases EZ Datamax
    private DocumentLP docEZ;
    private ParametersLP paramEZ;

    private Context parent_activity = null;

    /**
     * Holds the rendered bytes for the printing thread; each print method resets it to a single
     * zero byte and then replaces it with the finished document just before starting the thread,
     * so the thread never sees a half-built document from the current call.
     */
    byte printData[] = {0};
    /**
     * Running vertical offset, advanced by 25 after every writeText; it is reset to 0 at the start
     * of each print method and only counts lines, because DocumentLP lays out text itself.
     */
    int row = 0;


    /**
     * Each argument is the money amount held in one denomination, not a piece count; the count
     * printed is amount divided by face value, e.g. mil = 3000 gives "1,000 x 3 = $3,000". The
     * total is the plain sum of all fourteen amounts.
     */
    public void printCuentaDinero(double mil, double quinientos, double doscientos, double cien, double cincuenta, double veinte,
                                  double veinteMon, double diez, double cinco, double dos, double un, double cincCent, double veintCent, double diezCent) {
        try {

            // Stops before any lookup or formatting when the printer is unreachable, so the user
            // gets a short toast instead of an exception toast. Only this method checks the
            // connection; the other two build and start the thread regardless.
            if (!isDeviceConnectionActive()) {
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }

            // The application context must be a DatosSesion; any other Application class throws
            // ClassCastException here, and the catch block turns that into an error toast.
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();

            WsItemSucursal empresa = datosSesion.getDatosEmpresa();
            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

            // Fresh document and parameters on every call so no text from a previous receipt
            // carries over; the "!" argument is passed to DocumentLP unchanged.
            printData = new byte[]{0};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            row = 0;


            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;


            docEZ.writeText("Cuenta dinero".toUpperCase());
            row += 25;


            // Company name lines are printed only when the flag equals exactly 1; any other value
            // skips them together with the blank spacer line.
            if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
                docEZ.writeText("" + empresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
                docEZ.writeText("" + empresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }


            // The phone line is skipped when the flag is not 1 or the number is an empty string; a
            // null number passes this test and then fails on toUpperCase, which sends control to
            // the catch block.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(empresa.getContactoCelular())) {
                docEZ.writeText("Tel: " + empresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("Empleado:".toUpperCase());
            row += 25;

            String empleadoText = "";
            // All three name parts must be non-null; if any is missing, or the employee is not
            // found, an empty name is printed rather than a partial one containing "null".
            if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                empleadoText = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
            }
            // Pads or cuts the name to the 31-character line width used by the separator rows; the
            // trailing newline is part of the padded string.
            docEZ.writeText(StringManage.getExactString(empleadoText.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;

            docEZ.writeText("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;



            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;

            //Datos
            docEZ.writeText("Billetes");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("-------------------------------");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            //Detalle
            docEZ.writeText(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"1,000 x " + Converter.doubleToStringFormatMexicoRound(mil/1000) + " = $" + Converter.doubleToStringFormatMexico(mil));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"500 x " + Converter.doubleToStringFormatMexicoRound((quinientos/500)) + " = $" + Converter.doubleToStringFormatMexico(quinientos));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"200 x " + Converter.doubleToStringFormatMexicoRound((doscientos/200)) + " = $" + Converter.doubleToStringFormatMexico(doscientos));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"100 x " + Converter.doubleToStringFormatMexicoRound((cien/100)) + " = $" + Converter.doubleToStringFormatMexico(cien));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"50 x " + Converter.doubleToStringFormatMexicoRound((cincuenta/50)) + " = $" + Converter.doubleToStringFormatMexico(cincuenta));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"20 x " + Converter.doubleToStringFormatMexicoRound((veinte/20)) + " = $" + Converter.doubleToStringFormatMexico(veinte));
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            //Datos
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText("Monedas");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("-------------------------------");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            //Detalle
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"20 x " + Converter.doubleToStringFormatMexicoRound((veinteMon/20)) + " = $" + Converter.doubleToStringFormatMexico(veinteMon));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"10 x " + Converter.doubleToStringFormatMexicoRound((diez/10)) + " = $" + Converter.doubleToStringFormatMexico(diez));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"5 x " + Converter.doubleToStringFormatMexicoRound((cinco/5)) + " = $" + Converter.doubleToStringFormatMexico(cinco));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"2 x " + Converter.doubleToStringFormatMexicoRound((dos/2)) + " = $" + Converter.doubleToStringFormatMexico(dos));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"1 x " + Converter.doubleToStringFormatMexicoRound((un/1)) + " = $" + Converter.doubleToStringFormatMexico(un));
            row += 25;
            // Fractional denominations divide by 0.5, 0.20 and 0.10, so floating-point amounts
            // such as 0.30 in twenty-cent coins give 1.4999..., which the rounding formatter turns
            // into a whole count.
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"0.50 x " + Converter.doubleToStringFormatMexicoRound((cincCent/0.5)) + " = $" + Converter.doubleToStringFormatMexico(cincCent));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"0.20 x " + Converter.doubleToStringFormatMexicoRound((veintCent/0.20)) + " = $" + Converter.doubleToStringFormatMexico(veintCent));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"0.10 x " + Converter.doubleToStringFormatMexicoRound(diezCent/0.10) + " = $" + Converter.doubleToStringFormatMexico(diezCent));
            row += 25;

            docEZ.writeText(" ");
            row += 25;


            //Datos
            docEZ.writeText("-------------------------------");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            //Detalle
            docEZ.writeText("Total: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(mil+quinientos+doscientos+cien+cincuenta+veinte+veinteMon+diez+cinco+dos+un+cincCent+veintCent+diezCent));
            row += 25;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;


            // The document is fully built on the calling thread; only the transfer runs on the
            // background "PrintingTask" thread through this object's run method.
            printData = docEZ.getDocumentData();
            // A new thread is started per receipt, and they share printData; starting a second
            // print before the first thread has read printData can replace the bytes it sends.
            Thread t = new Thread(this, "PrintingTask");
            t.start();

        } catch (Exception e) {
            // Any failure while building, including null data from the session or DAO lookups,
            // ends in this toast; nothing is sent to the printer in that case.
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Prints a delivery receipt for one delivery id. When no delivery is found, a header with
     * company and seller lines still prints, with no client or item section.
     */
    public void printEntregaMercancia(int idEntrega) {
        try {

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();

            WsItemSucursal empresa = datosSesion.getDatosEmpresa();


            printData = new byte[]{0};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();

            row = 0;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("*********************");
            row += 25;

            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + empresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
                docEZ.writeText("" + empresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(empresa.getContactoCelular())) {
                docEZ.writeText("Tel: " + empresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;

            }


            docEZ.writeText("*********************");
            row += 25;
            docEZ.writeText("Comprobante entrega".toUpperCase());
            row += 25;
            docEZ.writeText("*********************");
            row += 25;

            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String empleadoText = "";
            if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                empleadoText = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
            }
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + empleadoText.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;

            //Datos de la entrega
            TkEntregaMercanciaMovil entrega = new TkEntregaMercanciaMovilDaoImpl(getParent_activity()).findByPrimaryKey(idEntrega);

            if (entrega != null) {
                PedidoMovilBO pedido = new PedidoMovilBO(getParent_activity(), entrega.getIdPedido());
                // Assumes the delivery's order exists; a null order from getPedidoMovil throws
                // here and the whole receipt is abandoned through the catch block.
                ClienteMovilBO cliente = new ClienteMovilBO(getParent_activity(), pedido.getPedidoMovil().getIdCliente());

                docEZ.writeText("CLIENTE: " + cliente.getNombreRazonSocialCompuesto());
                row += 25;
                // The trade-name line is added only when the client record loads; the composed
                // client name above is printed either way.
                if (cliente.getClienteMovil() != null) {
                    docEZ.writeText(StringManage.getValidString(cliente.getClienteMovil().getNombreComercial()));
                    row += 25;
                }
                docEZ.writeText("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(entrega.getFechaHrEntrega()));
                row += 25;
                docEZ.writeText("*********************");
                row += 25;
                docEZ.writeText("CANT          ARTICULO");
                row += 25;
                docEZ.writeText("*********************");
                row += 25;

                List<TkDetalleEntregaMovil> detalleEntrega = new TkDetalleEntregaMovilDaoImpl(getParent_activity()).getDetalleByEntrega(idEntrega);
                for (TkDetalleEntregaMovil detalle : detalleEntrega) {
                    // Each item row is an 8-character quantity column, one space, and a
                    // 24-character description, 33 characters in total, a little wider than the
                    // 31-character separators.
                    docEZ.writeText(StringManage.getExactString(Converter.doubleToStringFormatMexico(detalle.getCantidad()), 8, ' ', 2) + " " + StringManage.getExactString(detalle.getDescripcion(), 24, ' ', 2));
                    row += 25;
                }

                docEZ.writeText("*********************");
                row += 25;
            }

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;


            printData = docEZ.getDocumentData();
            Thread t = new Thread(this, "PrintingTask");
            t.start();

        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Expense report from fechaInicio to now. An idConcepto above 0 limits it to that concept; 0
     * or less lists concepts 1 to 6 in that order.
     */
    public void printReporteGastos(int idConcepto, Date fechaInicio){
        try{

            printData = new byte[]{0};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            row = 0;

            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;

            docEZ.writeText(" ");
            row+=25;

            docEZ.writeText("Reporte de egresos".toUpperCase());
            row+=25;

            DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
            datosSesion.getDatosEmpresa();
            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

            String empleadoText = "";
            if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                empleadoText = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
            }
            docEZ.writeText("VENDEDOR:" + StringManage.getExactString(empleadoText.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;

            docEZ.writeText("Del "+DateManage.dateToHumanReadableString(fechaInicio)+" Al "+DateManage.dateToHumanReadableString(new Date()));
            row+=25;

            docEZ.writeText("FECHA IMP.: "+DateManage.dateTimeToHumanReadableString(new Date()));
            row+=25;

            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;

            docEZ.writeText("   FECHA/HORA         MONTO     ");
            row+=25;

            docEZ.writeText("-------------------------------");
            row+=25;

            double totalFinal = 0;

            List <GastoMovil> listaGastos = new ArrayList<>();
            if(idConcepto > 0){
                // The concept id is joined into the SQL text as an int, so only numeric values can
                // reach the query.
                listaGastos =  new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto="+idConcepto);
            }
            else{
                listaGastos =  new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1");
            }


            List <GastoMovil> listaGastosNew = new ArrayList<>();


            /*  Conservamos los gastos del dia de inicio o posteriores a el, y sumamos su monto*/

            for(GastoMovil gasto : listaGastos){

                // Dates are compared as dd/MM/yyyy text so any expense on the start day is kept
                // whatever its time; later expenses are kept by the after test below, and earlier
                // ones are dropped.
                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
                String hoy = f.format(new Date());
                String mifecha = f.format(fechaInicio);
                Log.d(":::::::::::::::::::::", "Valores, fecha: "+ mifecha + "Hoy "+ hoy);

                String fechaGasto = f.format(gasto.getFecha());

                if(fechaGasto.equals(mifecha))
                {
                    Log.d("::::::", "fechas iguales, entra aqui");
                    listaGastosNew.add(gasto);
                    // The total adds every kept expense, including those whose concept falls
                    // outside 1 to 6 when all concepts are listed, so it can exceed the sum of the
                    // printed rows.
                    totalFinal += gasto.getMonto();
                }
                else if(gasto.getFecha().after(fechaInicio)){
                    Log.d("::::::", "la fecha es posterior, entra aqui");
                    listaGastosNew.add(gasto);
                    totalFinal += gasto.getMonto();
                }
            }

            // With no matching expenses the section list is skipped but the total line still
            // prints, showing zero.
            if(listaGastosNew.size() > 0){

                //si se especifico generacmos el reporte para un solo concepto, de lo contrario se genera para todos
                if(idConcepto > 0){

                    //no tendra que hacerse el ciclo para cada concepto
                    docEZ.writeText("________________________________");
                    row+=25;
                    docEZ.writeText(new GastoMovilBO(parent_activity).getNombreConceptoById(idConcepto));
                    row+=25;
                    for(GastoMovil gasto:listaGastosNew){
                        // Each row is the date and time in a 16-character column, a space, then
                        // the amount in a 16-character column; the comment follows split over
                        // lines by multilineString.
                        docEZ.writeText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gasto.getFecha()),16,' ', 1)+" "+StringManage.getExactString(" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()), 16, ' ',2));
                        row+=25;
                        docEZ.writeText(multilineString(gasto.getComentario(), 0));
                        row+=25;
                        docEZ.writeText("---");
                        row+=25;
                    }

                }
                else{
                    // Concept ids 1 to 6 are hard-coded; each heading prints even when it has no
                    // expenses, and expenses with other ids are never listed here.
                    for(int i = 1; i<=6; i++){
                        docEZ.writeText("________________________________");
                        row+=25;
                        docEZ.writeText(new GastoMovilBO(parent_activity).getNombreConceptoById(i));
                        row+=25;

                        for(GastoMovil gasto:listaGastosNew){
                            if(gasto.getIdConcepto() == i){
                                docEZ.writeText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gasto.getFecha()),16,' ', 1)+" "+StringManage.getExactString(" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()), 16, ' ',2));
                                row+=25;
                                docEZ.writeText(multilineString(gasto.getComentario(), 0));
                                row+=25;
                                docEZ.writeText("---");
                                row+=25;
                            }
                        }

                    }

                }
            }


            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;

            docEZ.writeText("Total: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalFinal));
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText(" ");
            row+=25;


            printData = docEZ.getDocumentData();
            Thread t =  new Thread(this,"PrintingTask");
            t.start();

        }
        catch (Exception e){
            // Same error path as the other reports; the document is not sent when any step above
            // throws.
            Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
