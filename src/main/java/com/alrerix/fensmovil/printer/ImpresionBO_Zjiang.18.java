package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds a ticket by appending TextPrinter_Zjiang blocks to deviceP25 in print order, then sends
 * the whole job with print() at the end. Nothing is printed until every block has been appended.
 */
public class ImpresionBO_Zjiang {

    private Device deviceP25 = null;
    private Context parent_activity = null;
    private Administracion administracion = Administracion.INSTANCE;

    // Imprime el corte de caja agrupado por cliente y producto
    public void printCorteCajaClienteXProducto(Date fechaSeleccionada)
    {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisosAplicacion = permisoAplicacionMovilBO.getPermisosAplicacion();

        // The connection is checked before any block is appended, so an inactive printer leaves
        // deviceP25 untouched and only shows a toast.
        if( ! isDeviceConnectionActive())
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null date falls back to the current day. Every later step uses the final copy, fecha.
        if(fechaSeleccionada == null)
        {
            fechaSeleccionada = new Date();
        }

        final Date fecha = fechaSeleccionada;
        DatosSesion datosSesion = ((DatosSesion)parent_activity.getApplicationContext());
        WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

        final EmpleadoMovilBO mEmpleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil mEmpleadoMovil = mEmpleadoMovilBO.getEmpleadoMovil();

        TextPrinter_Zjiang sp = new TextPrinter_Zjiang();
        sp.createlineSeparator();
        deviceP25.append(sp);
        // region  Titulo
        TextPrinter_Zjiang titulo = new TextPrinter_Zjiang();
        //region Corte de caja
        titulo.setAling((byte) 0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
        // 0=Pequena 1(mediana) 8(grande)
        titulo.setFont_type((byte) 0);
        titulo.setText("Corte de Caja".toUpperCase());//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);
        //endregion
        //region cliente producto
        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte) 0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
        // 0=Pequena 1(mediana) 8(grande)
        titulo.setFont_type((byte) 0);
        titulo.setText("Cliente-Producto".toUpperCase());//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);
        //endregion
        // region Datos empresa
        //region razon social
        if ( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1   ) {
            titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte)0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
            // 0=Pequena 1(mediana) 8(grande)
            titulo.setFont_type((byte)0);
            titulo.setText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(titulo);
        }
        //endregion
        //region nombre comercial
        if ( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1   ) {
            titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte)0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
            // 0=Pequena 1(mediana) 8(grande)
            titulo.setFont_type((byte)0);
            titulo.setText(datosEmpresa.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(titulo);
        }
        //endregion
        //region Telefono Sucursal
        if (  (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 ) &&
                !"".equals(datosEmpresa.getContactoCelular())) {

            titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte)0x31); // alineamiento 0x30(izquierda) 0x31(centrado)
            // 0=Pequena 1(mediana) 8(grande)
            titulo.setFont_type((byte)1);
            titulo.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase()+ "\n");
            deviceP25.append(titulo);
        }
        //endregion
        //endregion
        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte)0x31);
        titulo.setText("Empleado:".toUpperCase());//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);
        String nombre = "";
        // The seller name stays empty unless the employee record and all three name parts are
        // present. A partial name is never printed.
        if( mEmpleadoMovil != null && mEmpleadoMovil.getNombre() != null && mEmpleadoMovil.getApellidoPaterno() != null && mEmpleadoMovil.getApellidoMaterno() != null )
        {
            nombre = mEmpleadoMovil.getNombre() + " " + mEmpleadoMovil.getApellidoPaterno() + " " + mEmpleadoMovil.getApellidoMaterno();
        }
        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte) 0x30);
        StringBuilder EMPLEADO = new StringBuilder("VENDEDOR: ").
                append( nombre ).
                append("\n");
        // The seller line is fitted to 31 characters, while the client line uses 30 and the
        // product description uses 32.
        titulo.setText(StringManage.getExactString
                (EMPLEADO.toString().toUpperCase(),31, ' ', 2));//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);
        //region Fecha

        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte)0x31);
        titulo.setText("Fecha: ".toUpperCase()+
                DateManage.dateToHumanReadableString(fecha));//TODO: pasar como parametro de metodo
        deviceP25.append(titulo);

        //region Fecha impresión
        titulo = new TextPrinter_Zjiang();
        titulo.setAling((byte) 0x30);
        titulo.setText("Fecha imp.: ".toUpperCase()+
                DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
        deviceP25.append(titulo);

        //endregion
        //endregion
        //region Teminal
        final String NOT_DEFINED = "";
        if( ! StringManage.getValidString(NOT_DEFINED).trim().equals(""))
        {
            titulo = new TextPrinter_Zjiang();
            titulo.setAling((byte) 0x31);
            titulo.setText("Terminal [" +
                    NOT_DEFINED +
                    "]\n");
            deviceP25.append(titulo);
        }
        //endregion
        //region Lista de clientes
        //region CABECERA
        ClienteMovilDaoImpl clienteMovilDaoImpl = new ClienteMovilDaoImpl(parent_activity);
        List<ClienteMovil> listaClientes = new ArrayList<ClienteMovil>();
        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> listaPedidoProdMovil = new ArrayList<PedidoProductoMovil>();

        // Default filter: orders with id_movil_pedido above zero and id_estatus_pedido other than
        // 3, whose fecha_pedido starts with the SQL date followed by a space. This matches any
        // time on that day.
        String where = "id_movil_pedido>0 \t" +
                "AND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fecha)+" %'";
        int horaInicio = administracion.getHoraInicio();

        // When a start hour is configured, the filter becomes a BETWEEN range built from
        // getFechaInicio and getFechaHasta. That range depends only on horaInicio, not on the
        // selected date. The same where string is reused below in the product query, so clients
        // and products always use the same window.
        if (horaInicio > 0) {

            final Date fechaInicio = getFechaInicio(horaInicio);
            final Date fechaHasta = getFechaHasta(horaInicio);

            where = "id_movil_pedido>0 \t" +
                    "AND id_estatus_pedido!= 3 " +
                    "AND (fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(fechaInicio)+
                    "' AND '"+DateManage.dateToSQLDateTime(fechaHasta)+"')";
        }

        try {


            // Only clients with at least one matching order are listed. If the query throws,
            // listaClientes stays empty and only the generic client below gets printed.
            listaClientes = clienteMovilDaoImpl.findByDynamicWhere(
                    " id_movil_cliente in ( select id_cliente from pedido_movil where " + where +")", false);


        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        //region Clientes
        double cantidadProductos = 0.0D;
        double importeProductos = 0.0D;

        ClienteBO nc = new ClienteBO();
        nc.crearClienteGenerico();
        // The generic client is added after the query results, so it is always the last section,
        // even when no orders match.
        listaClientes.add(nc.getClienteSCT());

        // Each client section is a blank line, the client name, a header framed by separators, one
        // line pair per product, a signature line and the client totals.
        for(ClienteMovil mCliente : listaClientes)
        {
            //region Separador
            sp = new TextPrinter_Zjiang();
            sp.saltoLinea();
            //endregion
            deviceP25.append(sp);

            //region  Nombre del cliente
            TextPrinter_Zjiang cliente = new TextPrinter_Zjiang();
            cliente.setAling((byte) 0x30);// 0x30(left), 0x31(center), 0x32(right)

            String tmpNombreCliente;
            // Manejo de razon social

            int impresionDatosClienteTk = administracion.getImpresionDatosClienteTk();
            Log.d(":::::-----:::::", "Permiso impresion "+impresionDatosClienteTk);
            if(  1 == impresionDatosClienteTk){
                Log.d(":::::-----:::::", "Se imprime la razon social");
                tmpNombreCliente = StringManage.getValidString(mCliente.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                tmpNombreCliente = StringManage.getValidString(mCliente.getNombreCliente()) + " " +
                        StringManage.getValidString(mCliente.getApellidoPaternoCliente())+" "+
                        StringManage.getValidString(mCliente.getApellidoMaternoCliente());
            }

            if( mCliente != null )
            {
                // Si el cliente tiene nombre comercial, aplica como nombre del cliente en la impresion
                if(! StringManage.getValidString(mCliente.getNombreComercial()).trim().equals("") )
                {
                    tmpNombreCliente = StringManage.getValidString(mCliente.getNombreComercial());
                }

                // Se verifica si la clave del cliente se tiene que mostrar en la impresion
                if(permisosAplicacion.getMostrarClaveCliente()== 1 )
                {
                    String clave = StringManage.getValidString(mCliente.getClave());
                    tmpNombreCliente = clave + " " + tmpNombreCliente;
                }
            }
            StringBuilder stb = new StringBuilder("").append("CLIENTE: ").
                    append(tmpNombreCliente.toUpperCase());
            cliente.setText(StringManage.getExactString
                    (stb.toString(),
                            30, ' ', 2));

            deviceP25.append(cliente);
            //endregion
            //region Separador
            sp = new TextPrinter_Zjiang();
            sp.createlineSeparator2();
            //endregion
            deviceP25.append(sp);
            //region  Producto total
            TextPrinter_Zjiang cantidad_importe = new TextPrinter_Zjiang();
            // The spacing in this header lines up with the quantity padding and the 8-character
            // amount used in the product lines.
            cantidad_importe.setText("ARTICULO              IMPORTE");
            deviceP25.append(cantidad_importe);
            //endregion
            //region Separador
            sp = new TextPrinter_Zjiang();
            sp.createlineSeparator2();
            //endregion
            deviceP25.append(sp);
            //region DETALLES
            listaPedidoProdMovil = new ArrayList<PedidoProductoMovil>();
            try
            {
                // Rows are grouped by id_server_concepto, with cantidad and subtotal summed. The
                // result is one line per product per client, across all of that client's orders in
                // the window. If the query fails, the list stays empty and the client prints with
                // zero totals.
                listaPedidoProdMovil = pedidoProductoMovilDaoImpl.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                        "nuevo, modificado, descripcion, unidad, identificacion, " +
                        "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                        "SUM(subtotal) as 'subtotal', estatus, " +
                        "cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, " +
                        "is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, " +
                        "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, " +
                        "afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                        "pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + where +
                        "\t\t\t\tAND id_cliente =  " + mCliente.getIdMovilCliente() +
                        ") GROUP BY id_server_concepto");
            }
            catch (Exception e)
            {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }
            double cantidadProducto = 0.0D;
            double importe = 0.0D;

            for (PedidoProductoMovil pedidoProductoMovil: listaPedidoProdMovil) {
                //region Producto
                TextPrinter_Zjiang tpProductos = new TextPrinter_Zjiang();
                // Cantidad seguida de espacios de relleno
                int tabuladorCantidad = StringManage.getValidString(String.valueOf(pedidoProductoMovil.getCantidad())).length();
                String tabulador = "";
                if(tabuladorCantidad < 8){
                    tabulador = String.valueOf(pedidoProductoMovil.getCantidad());
                    for (int i = 0; i < (18 - tabuladorCantidad); i++) {
                        tabulador += " ";
                    }

                }else{
                    tabulador = "";
                }

                // Se obtiene la descripcion del producto
                String des = "";
                // The product key and the description are each optional. If both options are off,
                // the description line prints blank.
                if(permisosAplicacion.getMostrarClaveProducto() == 1){
                    ConceptoMovilBO productoMovil = new ConceptoMovilBO(parent_activity);
                    des = des + StringManage.getValidString(productoMovil.findByServerConcepto(pedidoProductoMovil.getIdServerConcepto()).getClave());
                }

                if(permisosAplicacion.getMostrarDesProducto() == 1){ des = des +" "+pedidoProductoMovil.getDescripcion(); }

                tpProductos.setAling((byte) 0x32);
                tpProductos.setText(StringManage.getExactString
                        (StringManage.getValidString(des).toUpperCase(), 32, ' ', 2));
                deviceP25.append(tpProductos);

                TextPrinter_Zjiang tpProductos2 = new TextPrinter_Zjiang();
                // Second line of each product: the padded quantity, then the subtotal in Mexican
                // number format, fitted to 8 characters.
                tpProductos2.setText(tabulador + " " + StringManage.getExactString
                        (" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(
                                pedidoProductoMovil.getSubtotal())),
                                8, ' ', 1));

                deviceP25.append(tpProductos2);

                //endregion
                cantidadProducto += pedidoProductoMovil.getCantidad();
                importe += pedidoProductoMovil.getSubtotal();
            }
            // Client totals are added into the grand total only after the product loop finishes.
            cantidadProductos += cantidadProducto;
            importeProductos += importe;
            //endregion
            //region Firma
            TextPrinter_Zjiang textPrinter = new TextPrinter_Zjiang();
            textPrinter.createlineFirma();
            textPrinter.setAling((byte) 0x30);
            deviceP25.append(textPrinter);

            textPrinter = new TextPrinter_Zjiang();
            textPrinter.setAling((byte) 0x32);

            stb = new StringBuilder("").append("TOTAL:");
            // Total line layout: label in 14, a space, quantity in 7, a space, amount in 8, then
            // two spaces, for 33 characters in all. The grand total below uses the same widths so
            // the columns stay aligned.
            textPrinter.setText(StringManage.getExactString
                    (stb.toString(),14, ' ', 1)+" "+
                    StringManage.getExactString
                    (StringManage.getValidString(Converter.doubleToStringFormatMexico(cantidadProducto)).trim(),7, ' ', 2)
                    +" "+StringManage.getExactString
                    (" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)).trim(),8, ' ', 1)
                    +"  "
            );

            deviceP25.append(textPrinter);
            //endregion
        }   //for Clientes
        //endregion
        //endregion
        //region Salto de linea
        sp = new TextPrinter_Zjiang();
        sp.saltoLinea();
        //endregion
        deviceP25.append(sp);
        // region Gran total
        sp = new TextPrinter_Zjiang();
        sp.createlineSeparator1();
        //endregion
        deviceP25.append(sp);

        //region  Total general
        TextPrinter_Zjiang totalGeneral = new TextPrinter_Zjiang();
        totalGeneral.setAling((byte) 0x32);
        // resaltamos el gran total
        totalGeneral.setFont_type((byte) 0x81);

        StringBuilder stb = new StringBuilder("").append("GRAN TOTAL:");


        // Same column layout as each client's TOTAL line, but it carries the sums over all
        // clients.
        totalGeneral.setText(StringManage.getExactString
                (stb.toString(),
                        14, ' ', 1)+" "+
                StringManage.getExactString
                (StringManage.getValidString(Converter.doubleToStringFormatMexico(cantidadProductos)).trim(),7, ' ', 2)
                +" "+StringManage.getExactString
                (" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(importeProductos)).trim(),8, ' ', 1)
                +"  "
        );

        deviceP25.append(totalGeneral);
        //endregion
        //region Separador
        sp = new TextPrinter_Zjiang();
        sp.createlineSeparator();
        //endregion
        deviceP25.append(sp);

        // END CUSTOMER & PRODUCT
        deviceP25.print();
        deviceP25.clearPrinters();
    }
}
