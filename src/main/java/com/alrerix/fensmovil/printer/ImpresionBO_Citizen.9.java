package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// This file is one section of a larger class that prints store reports on a Citizen printer.
// This section holds the bulk-sales, waste, and returns/exchanges report routines.
// Members from the rest of the class used here:
//   public boolean isDeviceConnectionActive()
public class ImpresionBO_Citizen
{
    private Context parent_activity= null;
    ESCPOSPrinter posPtr = new ESCPOSPrinter();
    private DevolucionMovilBO devolucionMovilBO;
    
    /**
     * Prints today's bulk-sales report: products from today's orders grouped by concept, with
     * kilogram quantity and amount, then a grand total.
     */
    public void printReporteGranel() throws UnsupportedEncodingException 
    {		
        // Every report returns early with a toast when the printer is not connected, so nothing is
        // queried or printed.
        if(this.isDeviceConnectionActive() == false)
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Date fechaActual = new Date();

        // The application context is cast to DatosSesion, so these reports require the app's
        // Application class to be DatosSesion.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = (new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado())).getEmpleadoMovil();

        List<PedidoProductoMovil> pedidoProductoList = new ArrayList<PedidoProductoMovil>();
        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(this.parent_activity);

        // Today's orders, excluding those with status 3
        String filtros = "id_movil_pedido>0" + " \tAND id_estatus_pedido"+"!= 3 "+"AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaActual) + " %'";

        try
        {
            // Rows from all of today's orders are merged per server concept: cantidad and subtotal
            // are summed, while every other column comes from an arbitrary row of the group, so
            // per-row fields such as precio_unitario or cantidad_peso are not totals.
            String consulta="SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, " +
                    "descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, " +
                    "descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, " +
                    "cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, " +
                    "is_devolucion, condicion_devolucion, monto_comision_empleado, cantidad_recompensa, " +
                    "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp," +
                    " costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago," +
                    " porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( \t\t" +
                    "SELECT id_movil_pedido FROM pedido_movil " +
                    "WHERE " + filtros + ") " +
                    "GROUP BY id_server_concepto";

            // If the query throws, the list stays empty and the report still prints with a zero
            // total; the error is only logged, with no toast, unlike the returns reports.
            pedidoProductoList =pedidoProductoMovilDaoImpl.findByDynamicSelect(consulta);
        }
        catch (Exception e)
        {
            Log.d(Datasource.class.getSimpleName(), "Error al consultar: "+e.toString());
            e.printStackTrace();
        }

        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("REPORTE A GRANEL\n",1,0,30);
        this.posPtr.printText("DEL DiA\n\n",1,0,30);


        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
            this.posPtr.printText(itemSucursal.getRazonSocial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
            this.posPtr.printText(itemSucursal.getNombreComercial().toUpperCase()+"\n",1,0,16);
        // The phone line is skipped only for an empty string; a null contact number would fail on
        // toUpperCase.
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular()))
            this.posPtr.printText("Tel: "+itemSucursal.getContactoCelular().toUpperCase()+"\n",1,0,0);

        this.posPtr.printText("Empleado:".toUpperCase()+"\n",1,0,0);
        String nombreVendedor = "";
        // The seller name stays blank unless the employee and all three name parts are present,
        // which avoids printing "null" in the header.
        if(empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
            nombreVendedor = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();

        // The seller line is fixed at 31 columns to match the separator width; longer names are
        // cut to that width.
        this.posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);
        this.posPtr.printText("Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fechaActual)+"\n\n",1,0,0);
        this.posPtr.printText("Fecha imp.: ".toUpperCase()+ DateManage.dateToHumanReadableString(new Date())+"\n\n",1,0,0);

        this.posPtr.printText("PRODUCTOS\n",1,0,0);
        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("ARTICULO\n",0, 0, 0);
        this.posPtr.printText("CANTIDAD           TOTAL\n",0, 0, 0);
        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        double total=0;
        if(pedidoProductoList.size() > 0)
        {
            for(PedidoProductoMovil ppm : pedidoProductoList)
            {
                // The grand total adds the summed subtotals, so it equals the sum of every line
                // item of today's non-status-3 orders.
                total+=ppm.getSubtotal();
                this.posPtr.printText(StringManage.getExactString(StringManage.getValidString(ppm.getDescripcion()).toUpperCase(), 22, ' ', 2)+"\n", 0, 0, 0);
                // The quantity column shows getCantidadPeso in kilograms, not the summed cantidad,
                // and that field is not aggregated by the query; only the subtotal column reflects
                // the sum.
                this.posPtr.printText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(ppm.getCantidadPeso())+" Kg.", 12, ' ', 2)+" "+ StringManage.getExactString("$ "+Converter.doubleToStringFormatMexicoRound(ppm.getSubtotal()), 10, ' ', 1)+"\n", 0, 0, 0);
            }
        }

        this.posPtr.printText("\n",1,0,0);
        // The total uses the unrounded Mexico format while line amounts use the rounded one, so
        // printed lines may not add up exactly to the printed total.
        String totalTxt = StringManage.getExactString("TOTAL   $"+Converter.doubleToStringFormatMexico(total), 22, ' ', 2);
        this.posPtr.printText(totalTxt+"\n", 0, 0, 0);
        this.posPtr.printText("\n",1,0,0);
    }

    /**
     * Prints today's waste report: each return with a not-fit-for-sale quantity, listed by
     * concept.
     */
    public void printReporteMerma() throws UnsupportedEncodingException 
    {		
        if(this.isDeviceConnectionActive() == false)
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Date fechaActual = new Date();

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = (new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado())).getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(this.parent_activity);
        List<DevolucionMovil> devolucionMovilList = new ArrayList<DevolucionMovil>();
        List<DevolucionMovil> convMovilList = new ArrayList<DevolucionMovil>();

        // The LIKE pattern matches any timestamp whose text starts with the SQL-formatted date
        // followed by a space, i.e. the whole calendar day; a stored date with no time part would
        // not match.
        String filtro = "id_movil_devolucion>0 "+" AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaActual) + " %'";

        try
        {
            // Only returns with a positive no_apto_venta count as waste; on query failure the list
            // stays empty and an empty report is still printed after the toast.
            devolucionMovilList = devolucionMovilDaoImpl.findByWhere(filtro+ " AND no_apto_venta>0 ");
        }
        catch (Exception e)
        {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: "+e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("ARTICULOS EN MERMA\n",1,0,30);
        this.posPtr.printText("DEL DiA\n\n",1,0,30);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
            this.posPtr.printText(itemSucursal.getRazonSocial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
            this.posPtr.printText(itemSucursal.getNombreComercial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular()))
            this.posPtr.printText("Tel: "+itemSucursal.getContactoCelular().toUpperCase()+"\n",1,0,0);

        this.posPtr.printText("Empleado:".toUpperCase()+"\n",1,0,0);
        String nombreVendedor = "";
        if(empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
            nombreVendedor = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();

        this.posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);

        this.posPtr.printText("Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fechaActual)+"\n\n",1,0,0);
        this.posPtr.printText("Fecha imp.: ".toUpperCase()+ DateManage.dateToHumanReadableString(new Date())+"\n\n",1,0,0);

        this.posPtr.printText("MERMA\n",0, 0, 0);
        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("CONCEPTO        CANTIDAD\n",0, 0, 0);
        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

        ConceptoMovilBO cmObj = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        for(DevolucionMovil dm : devolucionMovilList)
        {
            ConceptoMovil concepto = cmObj.findByServerConcepto(dm.getIdConcepto());
            // The concept lookup result is dereferenced directly, so a return whose concept is not
            // found locally stops the report partway through.
            this.posPtr.printText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(), 16,' ',2)+" "+StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getNoApto()),6, ' ', 1)+"\n", 0, 0, 0);
        }

        this.posPtr.printText("\n",1,0,0);
    }

    /**
     * Prints the returns (type 1) and exchanges (type 2) report for one day; a null fechaFiltro
     * means today, so the date filter is always applied in practice.
     */
    public void printReporteDevolucionesCambios(Date fechaFiltro) throws UnsupportedEncodingException 
    {		
        if(this.isDeviceConnectionActive() == false)
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        
        Date fechaActual;
        if(fechaFiltro==null)
            fechaActual = new Date();
        else
            fechaActual = fechaFiltro;

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado = (new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado())).getEmpleadoMovil();

        DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(this.parent_activity);
        List<DevolucionMovil> devolucionMovilList = new ArrayList<DevolucionMovil>();
        List<DevolucionMovil> convMovilList = new ArrayList<DevolucionMovil>();

        // fechaActual is never null here, so the unfiltered branch is not reached; it only applies
        // if the null default above is removed.
        String filtro = fechaActual!=null?
                "id_movil_devolucion>0 "+" AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaActual) + " %'":
                "id_movil_devolucion>0 ";

        // The two queries run independently, so a failure in one still lets the other section
        // print.
        try
        {
            // Returns (type 1)
            devolucionMovilList = devolucionMovilDaoImpl.findByWhere(filtro+ " AND id_tipo_devolucion=1");
        }
        catch (Exception e)
        {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: "+e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        try
        {
            // Exchanges (type 2)
            convMovilList = devolucionMovilDaoImpl.findByWhere(filtro+ " AND id_tipo_devolucion=2");
        }
        catch (Exception e)
        {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: "+e.toString());
            Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("DEVOLUCIONES Y CAMBIOS\n",1,0,30);
        this.posPtr.printText("DEL DiA\n\n",1,0,30);

        if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1)
            this.posPtr.printText(itemSucursal.getRazonSocial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1)
            this.posPtr.printText(itemSucursal.getNombreComercial().toUpperCase()+"\n",1,0,16);
        if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(itemSucursal.getContactoCelular()))
            this.posPtr.printText("Tel: "+itemSucursal.getContactoCelular().toUpperCase()+"\n",1,0,0);

        this.posPtr.printText("Empleado:".toUpperCase()+"\n",1,0,0);
        String nombreVendedor = "";
        if(empleado != null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
            nombreVendedor = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();

        // Unlike the other reports, the seller line here uses the first printText mode argument of
        // 1 instead of 0.
        this.posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 1, 0, 0);

        this.posPtr.printText("Fecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fechaActual)+"\n\n",1,0,0);
        this.posPtr.printText("Fecha imp.: ".toUpperCase()+ DateManage.dateToHumanReadableString(new Date())+"\n\n",1,0,0);

        this.posPtr.printText("DEVOLUCIONES\n",1,0,0);
        this.posPtr.printText("-------------------------------\n\n", 1, 0, 0);
        // The currency symbol comes from the application permissions, so the header width depends
        // on that symbol's length.
        this.posPtr.printText("CONCEPTO      APTO  NO  "+(new PermisoAplicacionMovilBO(this.parent_activity)).getPermisosAplicacion().getMonedaSimbolo()+"  DIF\n",0, 0, 0);
        this.posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        // signo is reset inside each loop, so its starting value never reaches the printout.
        String signo = "-";
        ConceptoMovilBO cmObj = new ConceptoMovilBO(parent_activity);
        devolucionMovilBO = new DevolucionMovilBO(parent_activity);
        for(DevolucionMovil dm : devolucionMovilList)
        {
            // getDiferenciaFavor is truncated to int: 1 prints "+", 2 prints "-", and any other
            // value prints "=", matching the legend at the end of the report.
            switch((int)dm.getDiferenciaFavor())
            {
                case 1:
                    signo = "+";
                    break;
                case 2:
                    signo = "-";
                    break;
                default:
                    signo = "=";
                    break;
            }

            String tipoClasificacionDevolucion = devolucionMovilBO.getDescripcionClasificacion(dm);

            ConceptoMovil concepto = cmObj.findByServerConcepto(dm.getIdConcepto());

            String diferencia = signo;

            // Columns are 13+1+3+1+3+1+7+2 = 31 characters, the same width as the separator;
            // values too wide are cut by getExactString to keep alignment.
            this.posPtr.printText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(), 13,' ',2)  +" "+
                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getApto()), 3, ' ', 1)+" "+
                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getNoApto()), 3, ' ', 1)+" " +
                    StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getMontoResultant()), 7, ' ', 1) +
                    StringManage.getExactString(StringManage.getValidString(diferencia), 2, ' ', 1)+"\n", 0, 0, 0);

            this.posPtr.printText(StringManage.getExactString(" > "+StringManage.getValidString(tipoClasificacionDevolucion).toUpperCase(),25, ' ', 2)+"\n", 0, 0, 0);
        }

        this.posPtr.printText("\n" ,1,0,0);
        this.posPtr.printText("CAMBIOS\n",0,0,0);
        this.posPtr.printText("-------------------------------\n\n", 1, 0, 0);
        this.posPtr.printText("CONCEPTO      CANT   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"   DIF\n",0, 0, 0);
        this.posPtr.printText("-------------------------------\n\n", 1, 0, 0);

        for(DevolucionMovil dm : convMovilList)
        {
            // Only exchanges that have a delivered concept are listed
            if(dm.getIdConceptoEntregado() > 0)
            {
                ConceptoMovil concepto = cmObj.findByServerConcepto(dm.getIdConcepto());
                // The returned concept is looked up by server id while the delivered one uses the
                // mobile id, so the two ids come from different key spaces.
                ConceptoMovil conceptoEntregado = cmObj.findByMovilConcepto(dm.getIdConceptoEntregado());

                switch((int)dm.getDiferenciaFavor())
                {
                    case 1:
                        signo = "+";
                        break;
                    case 2:
                        signo = "-";
                        break;
                    default:
                        signo = "=";
                        break;
                }

                this.posPtr.printText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(), 13,' ',2)  +" "+
                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getApto()), 3, ' ', 1)+" "+
                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getMontoResultant()), 7,' ',1)+
                        StringManage.getExactString(StringManage.getValidString(signo), 2, ' ', 1)+"\n", 0, 0, 0);

                // The second line shows the delivered concept with the returned quantity, indented
                // under the original exchange line.
                this.posPtr.printText(StringManage.getExactString("  > "+StringManage.getValidString(conceptoEntregado.getDescripcion()).toUpperCase(),13, ' ', 2)+" "+
                        StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getCantidadDevuelta()), 3, ' ', 1)+"\n", 0, 0, 0);
            }
        }

        this.posPtr.printText("\n" ,1,0,0);

        // The legend explains the sign column used in both the returns and exchanges sections.
        this.posPtr.printText("+ : A Favor de Cliente\n- : En Contra de Cliente\n= : En compensacion/empate\n" ,0,0,0);
    }
}
