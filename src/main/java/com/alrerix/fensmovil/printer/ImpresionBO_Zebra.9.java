package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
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
 * Builds plain-text tickets for the P25 printer held in deviceP25, using parent_activity for the
 * session, database access and toasts. Every print method checks the connection first and sends
 * the whole ticket in one print call at the end.
 */
@Deprecated
public class ImpresionBO_Zebra {

    private Device deviceP25 = null;
    private Context parent_activity = null;


    //P25 Zebra
    public void printCorteVisitaCliente(Date fechaFiltro){
        //Dispositivo encendido
        if( !isDeviceConnectionActive() ) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null filter date means today's visits.
        if(fechaFiltro==null){
            fechaFiltro = new Date();
        }

        DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
        datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal itemEmpresa = datosSesion.getDatosEmpresa();
        int idEmpleado = datosSesion.getIdEmpleado();
        EmpleadoMovilBO empBO = new EmpleadoMovilBO( this.parent_activity, idEmpleado);
        EmpleadoMovil emp = empBO.getEmpleadoMovil();
        // Keeps the first ten characters of the SQL date-time text, which is the date part. The
        // query matches on it and the ticket prints it.
        String fecha = DateManage.dateToSQLDateTime(fechaFiltro).substring(0,10);
        String query = "";
        RegistroVisitaClienteDaoImpl dao = new RegistroVisitaClienteDaoImpl(this.parent_activity);
        List<RegistroVisitaClienteMovil> datos = new ArrayList<RegistroVisitaClienteMovil>();

        //Formateo del nombre del empleado
        String nombreEmp = "";
        // The name is printed only when all three parts are non-null. Otherwise the employee line
        // is left blank.
        if(emp!=null && emp.getNombre()!=null && emp.getApellidoPaterno()!=null && emp.getApellidoMaterno()!=null){
            nombreEmp = emp.getNombre() + " " + emp.getApellidoPaterno() + " " + emp.getApellidoMaterno();
        }

        // If the query fails, datos stays the empty list, so the ticket still prints with
        // "Visitas: 0" and no client entries.
        try {
            // The LIKE pattern with wildcards on both sides selects every visit whose timestamp
            // text contains the date, whatever the time of day.
            query = "SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + fecha + "%'";
            datos = dao.findByDynamicSelect(query);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            Toast.makeText(this.parent_activity, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        String texto = "";
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
            texto = texto + "  *********************\r\n";
            texto = texto + "  " + itemEmpresa.getRazonSocial() + "\r\n";
        }else{
            texto = texto + "  *********************\r\n";
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
            texto = texto + "  " + itemEmpresa.getNombreComercial() + "\r\n";
        }
        texto = texto + "  *********************\r\n";
        texto = texto + "  " + "Visita al cliente".toUpperCase() + "\r\n";
        texto = texto + "  *********************\r\n";
        texto = texto + "  " + nombreEmp + "\r\n";
        texto = texto + "  " + "Fecha: " + fecha + "\r\n";
        texto = texto + "  " + "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        texto = texto + "  " + "Visitas: " + datos.size() + "\r\n";
        texto = texto + "  *********************\r\n";
        // One block is printed per visit, in the order the query returns them. A client with
        // several visits appears several times.
        for(RegistroVisitaClienteMovil reg: datos){           
            ClienteMovil clienteM = (ClienteMovil) new ClienteMovilBO(this.parent_activity, reg.getIdCliente()).getClienteMovil();

            AdministracionMovilDaoImpl dao1 = new AdministracionMovilDaoImpl(this.getParent_activity());
            // The administration setting is read again for each visit. A value of 1 prints the
            // client's razon social; any other value prints the name built from its three parts.
            int impresionDatos = dao1.getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + impresionDatos);
            String datoImprimir;
            if(impresionDatos==1){
                datoImprimir = StringManage.getValidString((clienteM.getRazonSocial()));
                Log.d(":::::-----:::::","Se imprime la razon social");
            }else{
                datoImprimir = StringManage.getValidString((clienteM.getNombreCliente())) + " " + StringManage.getValidString((clienteM.getApellidoPaternoCliente())) + " " + StringManage.getValidString((clienteM.getApellidoMaternoCliente()));
                Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            }

            texto = texto + "  " + "Cliente: " + datoImprimir + "\r\n";
            texto = texto + "  " + "Fecha/Hora: " + reg.getFechaHora() + "\r\n";
            String motivo = "";
            // An option outside 1 to 4 leaves motivo empty, so the line reads "MOTIVO: " with
            // nothing after it.
            switch(reg.getIdOpcion()){
                case 1: {
                    motivo = "Local cerrado";
                }break;
                case 2: {
                    motivo = "Sin dinero";
                }break;
                case 3: {
                    motivo = "Aun cuenta con mercancia";
                }break;
                case 4: {
                    motivo = "Otro";
                }break;
            }
            texto = texto + "  " + this.multilineString("MOTIVO: " + motivo + " \n", 0) + "\r\n";
            texto = texto + "  " + this.multilineString("Comentarios: " + reg.getComentarios(), 0) + "\r\n";
        }
        texto = texto + "  *********************\r\n";
        // The closing custom message comes from the company data of the session and is printed
        // after all visits.
        texto = texto + "  " + this.multilineString(itemEmpresa.getMensajePersonalizadoVisita(), 0) + "\r\n";
        texto = texto + "  *********************\r\n";
        this.deviceP25.print(texto);
    }

    /**
     * Each argument is the money amount for one denomination, not a count of pieces. The count is
     * derived by dividing by the face value. For example, billete500 = 1500 prints "500 x 3 =
     * $1,500".
     */
    public void printCuentaDinero(double billete1000, double billete500, double billete200, double billete100,
                                  double billete50, double billete20, double moneda20, double moneda10,
                                  double moneda5, double moneda2, double moneda1, double moneda50Centavos,
                                  double moneda20Centavos, double moneda10Centavos){
        //Dispositivo encendido
        if( !isDeviceConnectionActive() ) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
        datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal itemEmpresa = datosSesion.getDatosEmpresa();
        int idEmpleado = datosSesion.getIdEmpleado();
        EmpleadoMovilBO empBO = new EmpleadoMovilBO( this.parent_activity, idEmpleado);
        EmpleadoMovil emp = empBO.getEmpleadoMovil();

        //Formateo del nombre del empleado
        String nombreEmp = "";
        if(emp!=null && emp.getNombre()!=null && emp.getApellidoPaterno()!=null && emp.getApellidoMaterno()!=null){
            nombreEmp = emp.getNombre() + " " + emp.getApellidoPaterno() + " " + emp.getApellidoMaterno();
        }

        String texto = "";
        // Unlike the visit ticket, the title is printed above the company name lines.
        texto = texto + "  " + "Cuenta dinero".toUpperCase() + "\r\n";
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
            texto = texto + "  " + itemEmpresa.getRazonSocial() + "\r\n";
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
            texto = texto + "  " + itemEmpresa.getNombreComercial() + "\r\n";
        }
        texto = texto + "  " + "Empleado:".toUpperCase() + "\r\n";
        // The employee name is fitted to 31 characters before printing.
        texto = texto + "  " + StringManage.getExactString(nombreEmp.toUpperCase() + "\n", 31,' ', 2) + "\r\n";
        texto = texto + "  " + "Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()) + "\r\n";
        texto = texto + "  " + "Billetes" + "\r\n";

        // The currency symbol is read again on every line, so all lines show the same symbol as
        // long as the setting does not change while the ticket is built.
        texto = texto + "  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000 x " + Converter.doubleToStringFormatMexicoRound(billete1000/1000) + " = $" + Converter.doubleToStringFormatMexico(billete1000) + "\r\n";
        texto = texto + "  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " + Converter.doubleToStringFormatMexicoRound(billete500/500) + " = $" + Converter.doubleToStringFormatMexico(billete500) + "\r\n";
        texto = texto + "  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " + Converter.doubleToStringFormatMexicoRound(billete200/200) + " = $" + Converter.doubleToStringFormatMexico(billete200) + "\r\n";
        texto = texto + "  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " + Converter.doubleToStringFormatMexicoRound(billete100/100) + " = $" + Converter.doubleToStringFormatMexico(billete100) + "\r\n";
        // The extra leading spaces on lower denominations make the shorter face values line up
        // with the wider ones above.
        texto = texto + "   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " + Converter.doubleToStringFormatMexicoRound(billete50/50) + " = $" + Converter.doubleToStringFormatMexico(billete50) + "\r\n";
        texto = texto + "   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(billete20/20) + " = $" + Converter.doubleToStringFormatMexico(billete20) + "\r\n";
        texto = texto + "  " + "Monedas" + "\r\n";
        texto = texto + "   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(moneda20/20) + " = $" + Converter.doubleToStringFormatMexico(moneda20) + "\r\n";
        texto = texto + "   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "10 x " + Converter.doubleToStringFormatMexicoRound(moneda10/10) + " = $" + Converter.doubleToStringFormatMexico(moneda10) + "\r\n";
        texto = texto + "    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " + Converter.doubleToStringFormatMexicoRound(moneda5/5) + " = $" + Converter.doubleToStringFormatMexico(moneda5) + "\r\n";
        texto = texto + "    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " + Converter.doubleToStringFormatMexicoRound(moneda2/2) + " = $" + Converter.doubleToStringFormatMexico(moneda2) + "\r\n";
        // The face value is 1, so the amount is printed directly as the count.
        texto = texto + "    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " + Converter.doubleToStringFormatMexicoRound(moneda1) + " = $" + Converter.doubleToStringFormatMexico(moneda1) + "\r\n";
        // Fractional coins are divided by their decimal value, and the rounded formatter absorbs
        // binary error. For example, 0.3 / 0.1 gives 2.9999999999999996, which must print as 3.
        texto = texto + " " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " + Converter.doubleToStringFormatMexicoRound(moneda50Centavos/.5) + " = $" + Converter.doubleToStringFormatMexico(moneda50Centavos) + "\r\n";
        texto = texto + " " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20 x " + Converter.doubleToStringFormatMexicoRound(moneda20Centavos/.2) + " = $" + Converter.doubleToStringFormatMexico(moneda20Centavos) + "\r\n";
        texto = texto + " " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " + Converter.doubleToStringFormatMexicoRound(moneda10Centavos/.1) + " = $" + Converter.doubleToStringFormatMexico(moneda10Centavos) + "\r\n";
        // The total adds the money amounts, not the counts. For example, 1500 in 500 notes plus
        // 2.5 in 0.50 coins prints 1,502.50.
        texto = texto + "  " + "Total: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(billete1000+billete500+billete200+billete100+billete50+billete20+moneda20+moneda10+moneda5+moneda2+moneda1+moneda50Centavos+moneda20Centavos+moneda10Centavos) + "\r\n";

        this.deviceP25.print(texto);
    }

    //print detalle comision por producto
    public void printDetalleComisionProducto(Date fechaFiltro){
        //Dispositivo encendido
        if( !isDeviceConnectionActive() ) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null filter date means today's sales.
        if(fechaFiltro==null){
            fechaFiltro = new Date();
        }

        DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();

        WsItemSucursal itemEmpresa = datosSesion.getDatosEmpresa();
        int idEmpleado = datosSesion.getIdEmpleado();
        EmpleadoMovilBO empBO = new EmpleadoMovilBO( this.parent_activity, idEmpleado);
        EmpleadoMovil emp = empBO.getEmpleadoMovil();
        String query = "";
        String texto = "";
        PedidoProductoMovilDaoImpl dao = new PedidoProductoMovilDaoImpl(this.parent_activity);
        List<PedidoProductoMovil> datos = new ArrayList<PedidoProductoMovil>();

        //Formateo del nombre del empleado
        String nombreEmp = "";
        if(emp!=null && emp.getNombre()!=null && emp.getApellidoPaterno()!=null && emp.getApellidoMaterno()!=null){
            nombreEmp = emp.getNombre() + " " + emp.getApellidoPaterno() + " " + emp.getApellidoMaterno();
        }


        texto = texto + "  " + "Detalle Comision Por Producto".toUpperCase() + "\r\n";
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
            texto = texto + "  " + itemEmpresa.getRazonSocial() + "\r\n";
        }
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
            texto = texto + "  " + itemEmpresa.getNombreComercial() + "\r\n";
        }
        texto = texto + "  " + "Empleado:".toUpperCase() + "\r\n";
        texto = texto + "  " + StringManage.getExactString(nombreEmp.toUpperCase() + "\n", 31,' ', 2) + "\r\n";
        texto = texto + "  " + "Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaFiltro) + "\r\n";
        texto = texto + "  " + "Fecha imp: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\r\n";
        // The terminal line appears only when the pin is not blank.
        if(!terminal_pin.trim().equals("")){
            texto = texto + "  " + "Terminal ["+terminal_pin+"]" + "\r\n";
        }

        texto = texto + "  -----------------------------------\r\n";

        texto = texto + " ARTICULO" + "\r\n";
        texto = texto + " VENTA     IMPORTE      " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % " + "\r\n";
        texto = texto + "  -----------------------------------\r\n";

        datosSesion.getPorcentajeComisionEmpleado();

        /////////SELECT///////////
        String query1 = "id_movil_pedido>0 \tAND id_estatus_pedido!= "+ 3 + " AND fecha_pedido LIKE '" + DateManage.formatDateToSQL(fechaFiltro) + " %'";
        // Rows are grouped per server concept. Only cantidad and subtotal are summed, so each
        // printed product line holds that concept's day totals. The other columns are not
        // aggregated and do not represent the group.
        query = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, " +
                "identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, " +
                "id_inventario, monto_comision_empleado, is_devolucion, condicion_devolucion, cantidad_recompensa, cantidad_a_entregar, " +
                "es_oferta, cantidad_oferta, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                "pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
                " WHERE id_movil_pedido IN ( " + "\t\t" +
                "SELECT id_movil_pedido FROM pedido_movil WHERE " + query1 + ") GROUP BY id_server_concepto";
        // If the query fails, the ticket still prints headers and zero totals.
        try {
            datos = dao.findByDynamicSelect(query);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }

        double montoTotalGeneralVenta = 0;
        double porcentajeTotalVenta = 0;
        String datoLinea;
        String datoImporte;
        double montoComision = 0, porcentajeComision = 0;
        double sumaMontoVentaProdcuto = 0;
        for(PedidoProductoMovil reg: datos){
            ConceptoMovil concepto = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(reg.getIdServerConcepto());
            // A product with no registered concept earns no commission, but it is still listed
            // with its sale quantity and amount.
            if(concepto!=null){
                montoComision = concepto.getMontoComision();
                porcentajeComision = concepto.getPorcentajeComision();
            }else{
                // Producto sin concepto registrado: no genera comision
                montoComision = 0;
                porcentajeComision = 0;
            }


            datoLinea = StringManage.getValidString(reg.getDescripcion()).toUpperCase();
            // The second line packs four columns into fixed widths of 8, 10, 8 and 8: quantity,
            // amount with symbol, fixed commission (quantity x monto) and percentage commission
            // (subtotal x % / 100). For example, 4 units at a monto of 2.5 give 10, and a 200
            // subtotal at 5% gives 10.
            datoImporte = " " + StringManage.getExactString(Converter.doubleToStringFormatMexico(reg.getCantidad()), 8,' ', 1) +
                    StringManage.getExactString(new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(reg.getSubtotal()), 10,' ', 1) +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(reg.getCantidad() * montoComision), 8,' ', 1) +
                    StringManage.getExactString(Converter.doubleToStringFormatMexico(reg.getSubtotal() * porcentajeComision/100), 8,' ', 1) + " ";
            // The description and the figures line are each fitted to 32 characters to match the
            // ticket width.
            texto = texto + "  " + StringManage.getExactString(datoLinea, 32,' ', 2) + "\r\n";

            texto = texto + "  " + StringManage.getExactString(datoImporte, 32,' ', 1) + "\r\n";

            // Zero passes this check and adds nothing. Only a negative commission is kept out of
            // the totals.
            if(montoComision>=0){
                Log.d("ATENCION", "monto comision, " + reg.getDescripcion() + " producto cantidad " + reg.getCantidad() + " monto comision " + montoComision);

                sumaMontoVentaProdcuto = sumaMontoVentaProdcuto + (reg.getCantidad() * montoComision);
                // The fixed-amount commission is totalled apart from the percentage commission, so
                // MONTO and PORCENTAJE can be shown separately.
                montoTotalGeneralVenta = montoTotalGeneralVenta + (reg.getCantidad() * montoComision);
                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
            }
            if(porcentajeComision >= 0){
                Log.d("ATENCION", "porcentaje comision, " + reg.getDescripcion() + " producto subtotal " + reg.getSubtotal() + " porcentaje comision " + porcentajeComision);
                // sumaMontoVentaProdcuto gathers both kinds of commission into one running sum.
                sumaMontoVentaProdcuto = sumaMontoVentaProdcuto + (reg.getSubtotal() * (porcentajeComision/100));
                porcentajeTotalVenta = porcentajeTotalVenta + (reg.getSubtotal() * (porcentajeComision/100));
                Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
            }

        }

        texto = texto + "  -----------------------------------\r\n";

        // The label is padded so the figure sits in an 8-character column at the right edge.
        texto = texto + "  " + StringManage.getExactString(StringManage.getValidString("MONTO:"), 23,' ',
                1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalGeneralVenta)), 8,' ',
                1)  + "\r\n";

        texto = texto + "  " + StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22,' ',
                1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(porcentajeTotalVenta)), 8,' ',
                1)  + "\r\n";


        texto = texto + "" + "\r\n";

        // The grand total is the fixed and percentage commissions added together. With the example
        // above, 10 + 10 prints 20.
        texto = texto + "  " + StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22,' ',
                1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(montoTotalGeneralVenta + porcentajeTotalVenta)), 8,' ',
                1)  + "\r\n";

        this.deviceP25.print(texto);
    }
}
