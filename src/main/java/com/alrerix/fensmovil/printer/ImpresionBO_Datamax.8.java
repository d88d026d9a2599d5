package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ImpresionBO_Datamax implements Runnable {
	private Context parent_activity=null;
	private ParametersLP paramEZ; 
	private  DocumentLP docEZ;
	byte[] printData 	= {0};
	int row = 0;
	
	private ClienteMovilBO clienteMovilBO;    



/**
 * Prints a cash-cut report for one day: each client's products, summed per product, then a grand
 * total. Nothing is sent to the printer here; the document is built in memory and handed to a new
 * "PrintingTask" thread that runs this object's run(). A null fecha_filtro means today.
 */
public void printCorteCajaClienteXProducto(Date fecha_filtro) {
    try {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        
        // When the printer link is not active no query runs and only a short Toast is shown, so
        // callers get no return value or exception to tell the two outcomes apart.
        if (isDeviceConnectionActive()) {
            Date fecha;
            if (fecha_filtro == null) {
                fecha = new Date();
            } else {
                fecha = fecha_filtro;
            }

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
            
            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            // printData, docEZ, paramEZ and row are fields shared with the printing thread.
            // Starting a second print before the first thread has read printData can replace the
            // data under it.
            printData = new byte[] { 0x00 };

            docEZ = new DocumentLP( "!" );
            paramEZ = new ParametersLP();
            // row grows by 25 for every written line and is reset here, but nothing in these
            // methods reads it back; keep the pairs in step if anything starts using it as a line
            // position.
            row = 0;
            
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText("Corte de Caja".toUpperCase());
            row += 25;
            docEZ.writeText("Cliente-Producto".toUpperCase());
            row += 25;
            
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText(""+datosEmpresa.getRazonSocial().toUpperCase());
                row += 25;
            }
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText(""+datosEmpresa.getNombreComercial().toUpperCase());
                row += 25;
            }

                // The phone line is printed only when the branch allows it and the number is not
                // empty. A null number passes the empty check and then fails on toUpperCase, which
                // ends the whole report in the outer catch.
                if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().getMostrarTelefonoSucursal()==1
                && (!"".equals(datosEmpresa.getContactoCelular()))) {
                docEZ.writeText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("Empleado:".toUpperCase());
            row += 25;
            
            String nombre_empleado = "";
            if (empleadoMovil != null) {
                // All three name parts must be non-null; if any one is missing the seller prints
                // with an empty name instead of a partial one.
                if (empleadoMovil.getNombre()!=null&&empleadoMovil.getApellidoPaterno()!=null&&empleadoMovil.getApellidoMaterno()!=null) {
                    nombre_empleado = empleadoMovil.getNombre() + " "
                            + empleadoMovil.getApellidoPaterno() + " "
                            + empleadoMovil.getApellidoMaterno();
                }
            }
            // The trailing "\n" sits inside the 31-character field, so how it pads or cuts depends
            // on getExactString with mode 2.
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombre_empleado.toUpperCase()+"\n", 31, ' ', 2));
            row += 25;
            
            
            docEZ.writeText("Fecha: ".toUpperCase()
                    + DateManage.dateToHumanReadableString(fecha));
            row += 25;
            docEZ.writeText("Fecha imp.: ".toUpperCase() +
            DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;

            ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(parent_activity);
            List<ClienteMovil> lista_clientes = new ArrayList<ClienteMovil>();
            PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
            List<PedidoProductoMovil> lista_pedidos_productos = new ArrayList<PedidoProductoMovil>();
            
            // By default the report takes orders whose fecha_pedido begins with the SQL date and a
            // space, that is any time on that calendar day. Orders with status 3 are always left
            // out.
            String dynamicWhere ="id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(fecha) + " %'";
            // Si se seleccionó un proceso de venta por horario, se deberán recuperar los registros que esten dentro del rango de fecha establecido.
            AdministracionMovilDaoImpl administracionMovilDAO = new AdministracionMovilDaoImpl(parent_activity);
            int hora_inicio_autoventa = administracionMovilDAO.getDatosAdministracion().getHoraInicio();

            // With a positive start hour the filter becomes a datetime range from getFechaInicio
            // to getFechaHasta. That range comes only from the start hour, so the chosen fecha is
            // ignored in this branch.
            if(hora_inicio_autoventa>0){
                dynamicWhere ="id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio_autoventa)) + "' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio_autoventa))+"')";
            }

            // If the client query fails, the error is only logged and the list stays empty, so the
            // report still prints with just the generic client below.
            try {

                // The filter text is joined straight into SQL; it must stay a bare condition on
                // pedido_movil columns, because the same string is reused inside the per-client
                // product query.
                lista_clientes = clienteMovilDao.findByDynamicWhere(" id_movil_cliente in ( select id_cliente from pedido_movil"
                        + " where " + dynamicWhere + ")", false);

            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                e.printStackTrace();
            }

            ClienteBO clienteBO = new ClienteBO();
            clienteBO.crearClienteGenerico();

            ClienteMovil cliente_sct = clienteBO.getClienteSCT();
            // The generic client from ClienteBO is always added last, whether or not it had sales
            // that day. Its section prints even when it has no rows, with totals of zero.
            lista_clientes.add(cliente_sct);

            Iterator<ClienteMovil> itera_cliente = lista_clientes.iterator();
            
            double totalCantidadLargo = 0.0;
            double totalImporteLargo = 0.0;
            while (itera_cliente.hasNext()) {
            	
                ClienteMovil cliente = (ClienteMovil) itera_cliente.next();

                ////////DETALLE DE CLIENTE//////////////
                docEZ.writeText(" ");
                row += 25;
                
                String nombre_final = "";
                
                // The print setting is read again from the database for every client. 1 prints the
                // business name; any other value prints first name and both surnames.
                int tipoNombreCliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::-----:::::", "Permiso impresion " + tipoNombreCliente );
                
                if(tipoNombreCliente==1){
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                	nombre_final = StringManage.getValidString(cliente.getRazonSocial());
                }else{
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                	nombre_final = StringManage.getValidString(cliente.getNombreCliente()) + " "
                            + StringManage.getValidString(cliente.getApellidoPaternoCliente()) + " "
                            + StringManage.getValidString(cliente.getApellidoMaternoCliente());
                }

                // This null check comes after cliente was already read above, so a null entry
                // would have failed earlier. A non-blank trade name always replaces the name
                // chosen above, and the client code, when enabled, goes in front of it.
                if (cliente != null) {
                    if (!StringManage.getValidString(cliente.getNombreComercial()).trim().equals("")) {
                        nombre_final = StringManage.getValidString(cliente.getNombreComercial());
                    }
                    if (permisoAplicacionMovil.getMostrarClaveCliente() == 1) {
                        nombre_final = StringManage.getValidString(cliente.getClave()) + " " + nombre_final;
                    }
                }

                docEZ.writeText(StringManage.getExactString(
                        "CLIENTE: " + nombre_final.toUpperCase(), 30, ' ', 2));
                row += 25;
                
                // These CLAVE and CONTACTO lines read clienteMovilBO, not the client of this loop
                // pass, so they print the same data under every client.
                if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().getMostrar_clave_cliente() == 1){

                    docEZ.writeText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                    row += 25;

                }

                if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().getMostrarContactoCliente() == 1) {
                    docEZ.writeText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                    row += 25;
                }

                docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
                row += 25;
                
                docEZ.writeText("ARTICULO              IMPORTE");
                row += 25;
                docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
                row += 25;

                // The list is reset before each query so a failed query prints an empty product
                // block, not the previous client's rows.
                lista_pedidos_productos = new ArrayList<PedidoProductoMovil>();
                try {
                    // Rows are grouped by id_server_concepto, adding up cantidad and subtotal. The
                    // other columns come from whichever row SQLite picks for the group and are not
                    // meaningful per product.
                    lista_pedidos_productos = pedidoProductoMovilDao.findByDynamicSelect("SELECT "
                            + "id_movil_pedido, "
                            + "id_movil_concepto, "
                            + "id_server_concepto, "
                            + "nuevo, "
                            + "modificado, "
                            + "descripcion, "
                            + "unidad, "
                            + "identificacion, "
                            + "SUM(cantidad) as 'cantidad', "
                            + "precio_unitario, "
                            + "descuento_porcentaje, "
                            + "descuento_monto, "
                            + "SUM(subtotal) as 'subtotal', "
                            + "estatus, "
                            + "cantidad_entregada, "
                            + "fecha_entrega, "
                            + "cantidad_peso, "
                            + "cantidad_entregada_peso, "
                            + "id_inventario, "
                            + "is_devolucion, "
                            + "condicion_devolucion, "
                            + "cantidad_recompensa, "
                            + "monto_comision_empleado, "
                            + "es_oferta, "
                            + "cantidad_oferta, "
                            + "cantidad_a_entregar, "
                            + "id_ped_prod_server, "
                            + "id_ped_prod_movil, "
                            + "tipo, "
                            + "pieza, "
                            + "afecta_inventario, "
                            + "monto_descontado_pre_esp, "
                            + "costo_real, "
                            + "precio_aplicado, "
                            + "lectura_inicial, "
                            + "lectura_final ,"
                            + "pronto_pago, "
                            + "porcentaje_pronto_pago  "
                            + "FROM pedido_producto_movil  WHERE id_movil_pedido IN ( "
                            + "\tSELECT id_movil_pedido FROM pedido_movil WHERE "
                            + dynamicWhere
                            + "\tAND id_cliente =  " + cliente.getIdMovilCliente() + ") GROUP BY id_server_concepto");

                } catch (Exception e) {
                    Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                }

                Iterator<PedidoProductoMovil> itera_pedido_producto = lista_pedidos_productos.iterator();

                double totalCantidad =0, totalImporte = 0;
                int longitudCantidad=0;
                String cantidad="";
                
                while (itera_pedido_producto.hasNext()) {

                    PedidoProductoMovil producto = (PedidoProductoMovil) itera_pedido_producto.next();
                    
                    // The quantity column is padded to 18 characters. Text of 8 or more
                    // characters, such as "12345.75", is left out and the line starts with a bare
                    // space. For example 2.0 becomes "2.0" plus 15 spaces.
                    longitudCantidad = String.valueOf(producto.getCantidad()).length();
                    cantidad = "";
                    if(longitudCantidad < 8){
                    	cantidad = String.valueOf(producto.getCantidad());
                    	for(int i=0;i<(18-longitudCantidad);i++){
                    		cantidad+=" ";
                    	}
                    }
                    
                    String descPro = "";


                        // With product codes on, a concept missing from the local catalogue makes
                        // getClave fail, and that ends the whole report in the outer catch.
                        if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {

                            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                            ConceptoMovil conceptoMovilProducto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());
                            descPro = descPro + StringManage.getValidString(conceptoMovilProducto.getClave());

                        }
                        if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                            descPro = descPro + " " + producto.getDescripcion();
                        }

                        docEZ.writeText(StringManage.getExactString(
                            StringManage.getValidString(descPro).toUpperCase(), 32, ' ', 2));
                        row += 25;
                        
                        docEZ.writeText(cantidad
                                + " "
                                + StringManage.getExactString(" "
                                        + StringManage.getValidString(Converter
                                                .doubleToStringFormatMexico(producto.getSubtotal())),
                                        8, ' ', 1));
                        row += 25;

                        // Totals always add the full quantity, even when its column was left blank
                        // above.
                        totalCantidad += producto.getCantidad();
                        totalImporte += producto.getSubtotal();

                }
                
                totalCantidadLargo += totalCantidad;
                totalImporteLargo += totalImporte;
                
                docEZ.writeText("______________________________");
                row += 25;
                
                // Total line layout: a 14-character label, a 7-character quantity field and an
                // 8-character amount field, with the same widths as the grand total below.
                docEZ.writeText(StringManage.getExactString("TOTAL:", 14, ' ', 1)
                        + " "
                        + StringManage.getExactString(Converter
                                .doubleToStringFormatMexico(totalCantidad).trim(),
                                7, ' ', 2)
                        + " "
                        + StringManage.getExactString(" "
                                + Converter.doubleToStringFormatMexico(
                                        totalImporte).trim(), 8,
                                ' ', 1) + "  ");
                row += 25;

            }

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("--------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            docEZ.writeText(StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1)
                    + " "
                    + StringManage.getExactString(Converter
                            .doubleToStringFormatMexico(totalCantidadLargo).trim(),
                            7, ' ', 2)
                    + " "
                    + StringManage.getExactString(" "
                            + Converter.doubleToStringFormatMexico(
                                    totalImporteLargo).trim(), 8,
                            ' ', 1) + "  ");
            row += 25;
            
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("--------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            // The finished bytes replace printData before the thread starts, so run() always sees
            // this document.
            printData = docEZ.getDocumentData();
            new Thread(this, "PrintingTask").start();

        } else {
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }
    } 
    catch (Exception e) {
        Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    } 
    

}

/**
 * Prints the commission for one day per product for all clients: a fixed amount per unit plus a
 * percentage of the subtotal. Unlike the cash cut, this always filters by calendar day and ignores
 * the sales start hour.
 */
public void printDetalleComisionProducto (Date fecha_filtro) {

    try {
        if (isDeviceConnectionActive()) {
            Date fecha;
            if (fecha_filtro == null) {
                fecha = new Date();
            } else {
                fecha = fecha_filtro;
            }

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
            
            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
            List<PedidoProductoMovil> lista_pedidos_productos = new ArrayList<PedidoProductoMovil>();

            // Same shared-field rule as the cash cut: printData and the document are swapped on
            // this object before the print thread starts.
            docEZ = new DocumentLP( "!" );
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
            
            docEZ.writeText("Detalle Comision Por Producto".toUpperCase());
            row += 25;
            
            
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText(""+datosEmpresa.getRazonSocial());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText(""+datosEmpresa.getNombreComercial());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
             
            }

                if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().getMostrarTelefonoSucursal()==1
                && (!"".equals(datosEmpresa.getContactoCelular()))) {
                docEZ.writeText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("Empleado:".toUpperCase());
            row += 25;
            
            String nombre_empleado = "";
            if (empleadoMovil != null) {
                if (empleadoMovil.getNombre()!=null&&empleadoMovil.getApellidoPaterno()!=null&&empleadoMovil.getApellidoMaterno()!=null) {
                    nombre_empleado = empleadoMovil.getNombre() + " "
                            + empleadoMovil.getApellidoPaterno() + " "
                            + empleadoMovil.getApellidoMaterno();
                }
            }
            // The name is printed without the "VENDEDOR:" prefix used in the cash-cut report.
            docEZ.writeText(StringManage.getExactString(nombre_empleado.toUpperCase()+"\n", 31, ' ', 2));
            row += 25;

            docEZ.writeText("Fecha: ".toUpperCase()
                    + DateManage.dateToHumanReadableString(fecha));
            row += 25;
            // Print time shows the date only here, while the cash cut prints date and time.
            docEZ.writeText("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
            row += 25;

            docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
            row += 25;
            
            docEZ.writeText("ARTICULO");
            row += 25;

            docEZ.writeText(" VENTA     IMPORTE      ");
            row += 25;

            docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
            row += 25;

            ((DatosSesion) parent_activity.getApplicationContext()).getPorcentajeComisionEmpleado();
            // Orders with status 3 are always left out; every order of the day counts, with no
            // client filter.
            String dynamicWhere ="id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(fecha) + " %'";
            List<PedidoProductoMovil> lista_pedidos_productos_resumen = new ArrayList<PedidoProductoMovil>();

            try {
                // Grouped by id_server_concepto with summed cantidad and subtotal, so each product
                // prints once for the whole day.
                lista_pedidos_productos_resumen = pedidoProductoMovilDao.findByDynamicSelect("SELECT "
                        + "id_movil_pedido, "
                        + "id_movil_concepto, "
                        + "id_server_concepto, "
                        + "nuevo, "
                        + "modificado, "
                        + "descripcion, "
                        + "unidad, "
                        + "identificacion, "
                        + "SUM(cantidad) as 'cantidad', "
                        + "precio_unitario, "
                        + "descuento_porcentaje, "
                        + "descuento_monto, "
                        + "SUM(subtotal) as 'subtotal', "
                        + "estatus, "
                        + "cantidad_entregada, "
                        + "fecha_entrega, "
                        + "cantidad_peso, "
                        + "cantidad_entregada_peso, "
                        + "id_inventario, "
                        + "monto_comision_empleado, "
                        + "is_devolucion, "
                        + "condicion_devolucion, "
                        + "cantidad_recompensa, "
                        + "cantidad_a_entregar, "
                        + "es_oferta, "
                        + "cantidad_oferta, "
                        + "id_ped_prod_server, "
                        + "id_ped_prod_movil, "
                        + "tipo, "
                        + "pieza, "
                        + "afecta_inventario, "
                        + "monto_descontado_pre_esp, "
                        + "costo_real, "
                        + "precio_aplicado, "
                        + "lectura_inicial, "
                        + "lectura_final ,"
                        + "pronto_pago, "
                        + "porcentaje_pronto_pago  "
                        + "FROM pedido_producto_movil  WHERE id_movil_pedido " +
                        "IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + dynamicWhere + ")" +
                        " GROUP BY id_server_concepto");

            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }

            Iterator<PedidoProductoMovil> itera_pedido_producto = lista_pedidos_productos_resumen.iterator();

            double sumaPorcentajeComision = 0.0,
                    sumaMontoComision = 0.0,
                    sumaMontoVentaProdcuto = 0.0;

            while (itera_pedido_producto.hasNext()) {

                PedidoProductoMovil producto = (PedidoProductoMovil) itera_pedido_producto.next();

                double montoComision = 0;
                double porcentajeComision = 0;

                    // The catalogue is looked up again for every product. A missing concept keeps
                    // both rates at 0, but the lines below still read conceptoMovilProducto and
                    // would then fail, ending the report in the outer catch.
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil conceptoMovilProducto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

                    if(conceptoMovilProducto != null){
                        montoComision = conceptoMovilProducto.getMontoComision();
                        porcentajeComision = conceptoMovilProducto.getPorcentajeComision();
                    }

                    // Both checks also pass for zero, so every product with a concept adds to both
                    // parts. Example: 3 units at 2.00 per unit gives 6.00; a subtotal of 150.00 at
                    // 4% gives 6.00.
                    if (montoComision >= 0) {
                        Log.d("ATENCION", "monto comision, " + producto.getDescripcion() + " producto cantidad " + producto.getCantidad() + " monto comision "+ conceptoMovilProducto.getMontoComision());
                        // sumaMontoVentaProdcuto collects both parts but is only logged; the
                        // printed totals come from sumaMontoComision and sumaPorcentajeComision.
                        sumaMontoVentaProdcuto = sumaMontoVentaProdcuto + (producto.getCantidad() * conceptoMovilProducto.getMontoComision()) ;
                        sumaMontoComision = sumaMontoComision + (producto.getCantidad() * conceptoMovilProducto.getMontoComision());
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                    }
                    if (porcentajeComision >= 0) {
                        Log.d("ATENCION", "porcentaje comision, " + producto.getDescripcion() + " producto subtotal " + producto.getSubtotal() + " porcentaje comision "+ conceptoMovilProducto.getPorcentajeComision());
                        sumaMontoVentaProdcuto = sumaMontoVentaProdcuto + (producto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision() / 100)) ;
                        sumaPorcentajeComision = sumaPorcentajeComision + (producto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision() / 100));
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                        }


                        docEZ.writeText(StringManage.getExactString(
                            StringManage.getValidString(producto.getDescripcion())
                                    .toUpperCase(), 32, ' ', 2));
                    row += 25;
 
                            // Columns are quantity (8), symbol with subtotal (10), unit commission
                            // (8) and percentage commission (8), all cut to 32 characters in
                            // total. The money symbol is read from the database again for every
                            // row.
                            docEZ.writeText(StringManage.getExactString(" "
                                            + StringManage.getExactString(
                                                    Converter.doubleToStringFormatMexico(
                                                            producto.getCantidad()), 8, ' ', 1)

                                                   + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ " " + Converter.doubleToStringFormatMexico(
                                                                    producto.getSubtotal()), 10, ' ', 1)
                                            + StringManage.getExactString(Converter.doubleToStringFormatMexico(
                                                            producto.getCantidad() * conceptoMovilProducto.getMontoComision()), 8, ' ', 1)
                                            + StringManage.getExactString(Converter.doubleToStringFormatMexico(
                            producto.getSubtotal() * (conceptoMovilProducto.getPorcentajeComision()/100)), 8, ' ', 1)
                                            + " "
                                        , 32, ' ', 1));

                    row += 25;

            }

                            docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
                            row += 25;

                            // The MONTO label field is 23 characters, while PORCENTAJE and TOTAL
                            // use 22, so the amount columns do not line up exactly.
                            docEZ.writeText(StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1)
                                    + " "
                                   + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaMontoComision)), 8, ' ', 1));
                            row += 25;
                            docEZ.writeText(StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1)
                                    + " "
                                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaPorcentajeComision)), 8, ' ', 1));

                            row += 25;

            docEZ.writeText(" ");
            row += 25;

                            // The total is the sum of both commission parts, for example 6.00 +
                            // 6.00 = 12.00.
                            docEZ.writeText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1)
                                    + " "
                                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico
                                    (sumaMontoComision + sumaPorcentajeComision)), 8, ' ', 1));
                            row += 25;
                            
                            docEZ.writeText(" ");
                            row += 25;
                            docEZ.writeText(" ");
                            row += 25;
                            docEZ.writeText(" ");
                            row += 25;


            printData = docEZ.getDocumentData();
            new Thread(this, "PrintingTask").start();

        } else {
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }
    } catch (Exception e) {
        Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }

}

}
