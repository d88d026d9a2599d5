package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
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

public class ImpresionBO_Zjiang {

    private Device deviceP25 = null;
    private Context parent_activity = null;
    private Administracion administracion = Administracion.INSTANCE;


    /**
     * Prints the special cash-register cut, listing credit sales per client and cash sales per product
     * for the given date (today when null).
     */
    public void prinCorteCajaEspecial(Date date_corte) {


        // Permissions are read before the printer check, so they are loaded even when the method
        // returns without printing.
        PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion();

        // This returns before anything is appended, so the device buffer is left as it was when
        // the printer is unavailable.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }


        Date hoy = date_corte;

        // A null cut date means the current date and time.
        if (date_corte == null) {
            hoy = new Date();
        }

        DatosSesion sesion = (DatosSesion) this.parent_activity.getApplicationContext();
        WsItemSucursal sucursaSTR = sesion.getDatosEmpresa();
        EmpleadoMovil empleado = new EmpleadoMovilBO(this.parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();

        TextPrinter_Zjiang print_line;
        TextPrinter_Zjiang print_empresa;


        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setFont_type((byte) 0);
        print_empresa.setText("Corte de Caja".toUpperCase());
        deviceP25.append(print_empresa);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setFont_type((byte) 0);
        print_empresa.setText("Especial".toUpperCase());
        deviceP25.append(print_empresa);


        if (sesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 49);
            print_empresa.setFont_type((byte) 0);
            print_empresa.setText(sucursaSTR.getRazonSocial().toUpperCase() + "\n");
            deviceP25.append(print_empresa);
        }

        if (sesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 49);
            print_empresa.setFont_type((byte) 0);
            print_empresa.setText(sucursaSTR.getNombreComercial().toUpperCase() + "\n");
            deviceP25.append(print_empresa);
        }

        if (sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if (!"".equals(sucursaSTR.getContactoCelular())) {
                print_empresa = new TextPrinter_Zjiang();
                print_empresa.setAling((byte) 49);
                print_empresa.setFont_type((byte) 1);
                print_empresa.setText(" Tel: " + sucursaSTR.getContactoCelular().toUpperCase() + "\n");
                deviceP25.append(print_empresa);
            }
        }

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setText(("Empleado:").toUpperCase());
        deviceP25.append(print_empresa);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 48);
        String nombre_empleado = "";
        // The seller name is printed only when all three name parts are non-null; otherwise the
        // line shows just "VENDEDOR: ".
        if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
            nombre_empleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }
        print_empresa.setText(StringManage.getExactString("VENDEDOR: " + nombre_empleado.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(print_empresa);


        //Fecha
        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setText(("Fecha: ".toUpperCase()) + DateManage.dateToHumanReadableString(hoy));
        deviceP25.append(print_empresa);

        //Fecha hora impresion
        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 48);
        print_empresa.setText(("Fecha imp.: ".toUpperCase()) + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
        deviceP25.append(print_empresa);


        String terminal = StringManage.getValidString("");
        if (!terminal.trim().equals("")) {
            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 49);
            print_empresa.setText("Terminal [" + "" + "]" + "\n");
            deviceP25.append(print_empresa);
        }

        //SEPARADOR DE VENTAS A CREDITO
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setText("VENTAS A CREDITO");
        deviceP25.append(print_empresa);


        //SEPARADOR
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);

        double granTotalCantidad = 0;
        double granTotalImporte = 0;


        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(this.parent_activity);
        List<ClienteMovil> listClientes = new ArrayList<>();

        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(this.parent_activity);
        List<PedidoProductoMovil> listPedidoProductos = new ArrayList<>();

        // Orders not fully paid and not cancelled (status 3)
        String WHEREPP = "id_movil_pedido>0 AND " +
                "saldo_pagado + monto_bonificacion <total" +
                "\tAND id_estatus_pedido!= 3 AND " +
                "fecha_pedido LIKE '" + DateManage.formatDateToSQL(hoy) + " %'";

        int hora_inicio_movil = this.administracion.getHoraInicio();

        // With a start hour above zero, the day match is replaced by a BETWEEN range built only
        // from that hour, so date_corte does not take part in this filter.
        if (hora_inicio_movil > 0) {
            Date fecha_consulta_inicio = getFechaInicio(hora_inicio_movil);
            Date fecha_consulta_hasta = getFechaHasta(hora_inicio_movil);
            WHEREPP = "id_movil_pedido>0 AND " +
                    "saldo_pagado + monto_bonificacion <total" +
                    "\tAND id_estatus_pedido!= 3 AND " +
                    "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(fecha_consulta_inicio) + "' AND '" + DateManage.dateToSQLDateTime(fecha_consulta_hasta) + "')";
        }

        try {
            // When the query throws, listClientes stays the empty list created above. The credit
            // section then lists no clients and its grand total prints as zero.
            listClientes = clienteMovilDao.findByDynamicWhere(" id_movil_cliente in ( select id_cliente from pedido_movil where " + WHEREPP + ")", false);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            e.printStackTrace();
        }

        // Each client gets its own block: the name, a table header, one line per product, and a
        // subtotal line.
        for (ClienteMovil cliente : listClientes) {


            print_empresa = new TextPrinter_Zjiang();
            print_empresa.saltoLinea();
            deviceP25.append(print_empresa);


            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 48);
            String nombre_cliente = "";
            // This setting is read again for every client, so a change made while printing would
            // apply to the clients printed after it.
            int MOSTRAR_RAZON_SOCIAL_CLIENTE_TICKET = this.administracion.getImpresionDatosClienteTk();

            Log.d(":::::-----:::::", "Permiso impresion " + MOSTRAR_RAZON_SOCIAL_CLIENTE_TICKET);

            if (MOSTRAR_RAZON_SOCIAL_CLIENTE_TICKET == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombre_cliente = StringManage.getValidString(cliente.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombre_cliente = StringManage.getValidString(cliente.getNombreCliente()) + " " + StringManage.getValidString(cliente.getApellidoPaternoCliente()) + " " + StringManage.getValidString(cliente.getApellidoMaternoCliente());
            }
            // A non-blank commercial name replaces the name chosen above. The client key is added
            // in front afterwards, so it prefixes whichever name is kept.
            if (cliente != null) {
                if (!StringManage.getValidString(cliente.getNombreComercial()).trim().equals("")) {
                    nombre_cliente = StringManage.getValidString(cliente.getNombreComercial());
                }
                if (permisoAplicacionMovil.getMostrarClaveCliente() == 1) {
                    nombre_cliente = StringManage.getValidString(cliente.getClave()) + " " + nombre_cliente;
                }
            }
            print_empresa.setText(StringManage.getExactString("CLIENTE: " + nombre_cliente.toUpperCase(), 30, ' ', 2));
            deviceP25.append(print_empresa);

            print_line = new TextPrinter_Zjiang();
            print_line.createlineSeparator2();
            deviceP25.append(print_line);

            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setText("ARTICULO              IMPORTE");
            deviceP25.append(print_empresa);


            print_line = new TextPrinter_Zjiang();
            print_line.createlineSeparator2();
            deviceP25.append(print_line);

            listPedidoProductos = new ArrayList<>();

            // Rows are grouped per id_server_concepto, so cantidad and subtotal are summed over
            // all of this client's matching orders. The other columns that are not aggregated take
            // their value from one row of each group, as SQLite does for GROUP BY.
            String QUERY = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                    "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                    "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
                    "cantidad_recompensa, monto_comision_empleado, es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final" +
                    " ,pronto_pago, porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " +
                    WHEREPP +
                    "\t\t\t\tAND id_cliente =  " + cliente.getIdMovilCliente() + ") " +
                    "GROUP BY id_server_concepto";

            try {
                // If this query throws, the client still prints with its header and a total of
                // zero.
                listPedidoProductos = pedidoProductoMovilDao.findByDynamicSelect(QUERY);
            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }


            double granTotalClienteCantidad = 0;
            double granTotalClienteImporte = 0;


            for (PedidoProductoMovil pedidoProductoMovil : listPedidoProductos) {

                print_empresa = new TextPrinter_Zjiang();

                String lineaTabla2CANTIDAD = "";

                // The quantity is padded to 18 characters only when its text is shorter than 8.
                // For example, "2.0" has length 3 and gets 15 spaces. Longer text leaves the
                // quantity column empty on the line.
                int cantidadARestar = StringManage.getValidString(String.valueOf(pedidoProductoMovil.getCantidad())).length();

                if (cantidadARestar < 8) {
                    lineaTabla2CANTIDAD = String.valueOf(pedidoProductoMovil.getCantidad());

                    for (int i = 0; i < (18 - cantidadARestar); i++) {
                        lineaTabla2CANTIDAD += " ";
                    }

                }

                String descripcionCompleta = "";
                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {

                    ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
                    descripcionCompleta += "" + StringManage.getValidString(conceptoMovil.getClave());
                }

                if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                    descripcionCompleta += " " + pedidoProductoMovil.getDescripcion();
                }

                print_empresa.setAling((byte) 50);
                print_empresa.setText(StringManage.getExactString(StringManage.getValidString(descripcionCompleta).toUpperCase(), 32, ' ', 2));
                deviceP25.append(print_empresa);

                print_empresa = new TextPrinter_Zjiang();
                // The amount is placed in an 8-character field after the padded quantity.
                print_empresa.setText(lineaTabla2CANTIDAD + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal())), 8, ' ', 1));
                deviceP25.append(print_empresa);

                // These are the client totals. They are added to the credit grand totals once the
                // client's products are done.
                granTotalClienteCantidad = granTotalClienteCantidad + pedidoProductoMovil.getCantidad();
                granTotalClienteImporte = granTotalClienteImporte + pedidoProductoMovil.getSubtotal();
            }

            granTotalCantidad = granTotalCantidad + granTotalClienteCantidad;
            granTotalImporte = granTotalImporte + granTotalClienteImporte;

            print_line = new TextPrinter_Zjiang();
            print_line.createlineFirma();
            print_line.setAling((byte) 48);
            deviceP25.append(print_line);


            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setAling((byte) 50);
            // The field widths are 14 for the label, 7 for the quantity and 8 for the amount. With
            // the separators and the two trailing spaces, the line is 33 characters long.
            print_empresa.setText(StringManage.getExactString("TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalClienteCantidad)).trim(), 7, ' ', 2) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalClienteImporte)).trim(), 8, ' ', 1) + "  ");
            deviceP25.append(print_empresa);


        }

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.saltoLinea();
        deviceP25.append(print_empresa);

        //SEPARADOR DE TIPO
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator1();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 50);
        print_empresa.setFont_type((byte) -127);
        // Both credit grand totals sum the client totals, so they cover every client printed in
        // this section.
        print_empresa.setText(StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalCantidad)).trim(), 7, ' ', 2) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalImporte)).trim(), 8, ' ', 1) + "  ");
        deviceP25.append(print_empresa);


        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator();
        deviceP25.append(print_line);


        //-------------------------------------------------------------------------------------------------------------------
        //ventas de contado:

        //SEPARADOR DE VENTAS A CONTADO
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 49);
        print_empresa.setText("VENTAS DE CONTADO");
        deviceP25.append(print_empresa);

        //SEPARADOR DE TABLA 1
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);


        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);


        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setText("  ARTICULO            IMPORTE");
        print_empresa.setAling((byte) 48);
        deviceP25.append(print_empresa);

        //SEPARADOR

        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator2();
        deviceP25.append(print_line);

        listPedidoProductos = new ArrayList<>();

        // Orders fully paid and not cancelled (status 3)
        String WHEREPPC = "id_movil_pedido>0 " +
                " AND saldo_pagado + monto_bonificacion >=total " +
                "\tAND id_estatus_pedido!= 3 AND " +
                "fecha_pedido LIKE '" + DateManage.formatDateToSQL(hoy) + " %'";

        // The start hour is read again here, so both sections use the same rule to choose between
        // the day match and the hour range.
        hora_inicio_movil = this.administracion.getHoraInicio();

        //cuando la hora de inicio no es cero
        if (hora_inicio_movil > 0) {
            Date fecha_consulta_inicio = getFechaInicio(hora_inicio_movil);
            Date fecha_consulta_hasta = getFechaHasta(hora_inicio_movil);
            WHEREPPC = "id_movil_pedido>0 " +
                    " AND saldo_pagado + monto_bonificacion >=total " +
                    "\tAND id_estatus_pedido!= 3 AND " +
                    "(fecha_pedido BETWEEN '" + DateManage.dateToSQLDateTime(fecha_consulta_inicio) + "' AND '" + DateManage.dateToSQLDateTime(fecha_consulta_hasta) + "')";
        }


        listPedidoProductos = new ArrayList<>();

        // This works like the per-client query, but it covers all paid orders. It also sums
        // cantidad_oferta for each product.
        String QUERYPC = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, " +
                "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, " +
                "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
                "cantidad_recompensa, monto_comision_empleado, es_oferta, " +
                "SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final" +
                " ,pronto_pago, porcentaje_pronto_pago " +
                " FROM pedido_producto_movil " +
                " WHERE id_movil_pedido IN ( " +
                "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " +
                WHEREPPC +
                ") " +
                "GROUP BY id_server_concepto";

        try {
            // When the query fails, the cash section prints only its headers and a grand total of
            // zero.
            listPedidoProductos = pedidoProductoMovilDao.findByDynamicSelect(QUERYPC);
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }


        double granTotalContadoCantidad = 0;
        double granTotalContadoImporte = 0;

        for (PedidoProductoMovil pedidoProductoMovil : listPedidoProductos) {

            // totalPiezas counts pieces for this product across the paid orders. Each row adds
            // pieza when it is greater than zero, and cantidad otherwise.
            double totalPiezas = 0;
            ConceptoMovil conceptoMovil = new ConceptoMovilBO(this.parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());

            try {

                // Pieces sold of this product, counting pieces when present and quantity otherwise
                String WHERE = " id_server_concepto = " + pedidoProductoMovil.getIdServerConcepto() + " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE " + WHEREPPC + ") AND cantidad_peso=0 ";
                List<PedidoProductoMovil> listPPM = pedidoProductoMovilDao.findByDynamicWhere(WHERE);

                for (PedidoProductoMovil ppm : listPPM) {
                    totalPiezas += (ppm.getPieza() > 0) ? ppm.getPieza() : ppm.getCantidad();
                }

            } catch (Exception e) {
            }


            if (conceptoMovil != null) {
                conceptoMovil.getStock();
                conceptoMovil.getMontoComision();
                conceptoMovil.getPorcentajeComision();
            }

            String linea3 = "";

            // The product key is added only when the concept is found and the permission allows
            // it. The description does not depend on the concept.
            if (conceptoMovil != null) {

                if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                    linea3 += "" + StringManage.getValidString(conceptoMovil.getClave());
                }

            }
            // The cash quantity total adds up piece counts, while the credit total adds up
            // SUM(cantidad). The two grand totals can therefore count different units.
            granTotalContadoCantidad += totalPiezas;
            granTotalContadoImporte += pedidoProductoMovil.getSubtotal();

            if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                linea3 += " " + StringManage.getValidString(pedidoProductoMovil.getDescripcion());
            }

            print_empresa = new TextPrinter_Zjiang();
            print_empresa.setText(StringManage.getExactString(StringManage.getValidString(linea3).toUpperCase(), 32, ' ', 2));
            deviceP25.append(print_empresa);

            print_empresa = new TextPrinter_Zjiang();
            // This line uses a rounded piece count in a 6-character field and the amount in a
            // 23-character field. The credit lines use 18 and 8 characters instead.
            print_empresa.setText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(totalPiezas)), 6, ' ', 1) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal())), 23, ' ', 1));
            deviceP25.append(print_empresa);

        }


        print_empresa = new TextPrinter_Zjiang();
        print_empresa.saltoLinea();
        deviceP25.append(print_empresa);

        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator();
        deviceP25.append(print_line);

        print_empresa = new TextPrinter_Zjiang();
        print_empresa.setAling((byte) 50);
        print_empresa.setFont_type((byte) -127);
        print_empresa.setText(StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalContadoCantidad)).trim(), 7, ' ', 2) + " " + StringManage.getExactString(" " + StringManage.getValidString(Converter.doubleToStringFormatMexico(granTotalContadoImporte)).trim(), 8, ' ', 1) + "  ");
        deviceP25.append(print_empresa);


        //SEPARADOR
        print_line = new TextPrinter_Zjiang();
        print_line.createlineSeparator();
        deviceP25.append(print_line);

        //-------------------------------------------------------------------------------------------------------------------

        deviceP25.print();
        deviceP25.clearPrinters();
    }


}
