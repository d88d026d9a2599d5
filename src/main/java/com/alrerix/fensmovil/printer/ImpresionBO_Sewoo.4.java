package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/**
 * Builds receipts for deviceP25 by appending one TextPrinter_Zjiang block per line, then printing
 * and clearing. Blocks accumulate on the device until print(), so each print method must append
 * its whole receipt before printing.
 */
public class ImpresionBO_Sewoo {

	private ClienteMovilBO clienteMovilBO;
	private Device deviceP25 = null;
    private Context parent_activity = null;
	private boolean copyReceipt = false;

    /**
     * Prints the delivery receipt for idEntrega. The shop header and seller line always go to the
     * device, even if no delivery is found; in that case only those lines are printed.
     */
    public void printEntregaMercancia( int idEntrega )
    {
        DatosSesion ds = (DatosSesion) parent_activity.getApplicationContext();
        ds.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal sucursal = ds.getDatosEmpresa();
        TextPrinter_Zjiang text = new TextPrinter_Zjiang();

        //Separador de texto
        text.createlineSeparator();
        // Each block is a fresh TextPrinter_Zjiang, so alignment and font set on one line never
        // carry over to the next.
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
        // The seller name prints only when all three name parts are non-null. Otherwise
        // "VENDEDOR:" is printed with a blank name, never a partial one.
        if (empleadoInfo != null && empleadoInfo.getNombre() != null && empleadoInfo.getApellidoPaterno() != null && empleadoInfo.getApellidoMaterno() != null) {
            empleado = empleadoInfo.getNombre() + " " + empleadoInfo.getApellidoPaterno() + " " + empleadoInfo.getApellidoMaterno();
        }
        // Width 31 is applied to the label, name and newline together, so long names are fitted to
        // that width.
        text.setText(" " + StringManage.getExactString("VENDEDOR: " + empleado.toUpperCase() + "\n", 31, ' ', 2));
        this.deviceP25.append(text);

        TkEntregaMercanciaMovilDaoImpl entregaMercanciaMovilDaoImpl = new TkEntregaMercanciaMovilDaoImpl(this.getParent_activity());
        TkEntregaMercanciaMovil entrega = entregaMercanciaMovilDaoImpl.findByPrimaryKey(idEntrega);

        // Client, date and item lines depend on the delivery row, so they are all inside this
        // check.
        if ( entrega != null )
        {
            PedidoMovilBO pedido = new PedidoMovilBO(this.getParent_activity(), entrega.getIdPedido());
            ClienteMovilBO cliente = new ClienteMovilBO(this.getParent_activity(), pedido.getPedidoMovil().getIdCliente());

            //Datos del cliente
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 48);
            // The composed name line prints even when getClienteMovil() is null. Only the lines
            // below need the client record.
            text.setText(" CLIENTE: " + cliente.getNombreRazonSocialCompuesto());
            this.deviceP25.append(text);
            if (cliente.getClienteMovil() != null) {
                //Nombre comercial
                text = new TextPrinter_Zjiang();
                text.setAling((byte) 48);
                text.setText(" " + StringManage.getValidString(cliente.getClienteMovil().getNombreComercial()));
                this.deviceP25.append(text);

                // The key and contact lines are each controlled by their own company flag.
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
            text.setText(" CANT          ARTICULO");
            this.deviceP25.append(text);

            //Linea de separacion
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setText("*********************");
            this.deviceP25.append(text);

            TkDetalleEntregaMovilDaoImpl detalleEntregaMovilDaoImpl = new TkDetalleEntregaMovilDaoImpl(this.getParent_activity());
            List<TkDetalleEntregaMovil> detalleList = detalleEntregaMovilDaoImpl.getDetalleByEntrega(idEntrega);

            // Quantity is fitted to 8 columns and description to 24. With the leading and middle
            // spaces, that is 34 characters per item line. An empty detail list prints the headers
            // with no rows.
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

        // Clearing after print keeps these blocks from being printed again with the next receipt.
        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }


    /**
     * Prints a quotation receipt, with ORIGINAL or COPIA CLIENTE chosen by copyReceipt.
     */
    public void printComprobanteCotizacion(CotizacionMovilBO pedidoMovilBO) {

        CotizacionMovil pedidoMovil = pedidoMovilBO.getCotizacionMovil();

        // Both checks return before anything is appended, so a rejected call leaves the device
        // buffer untouched.
        if(pedidoMovil == null) {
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
        // This stores the client in the field rather than a local, so it stays set after the
        // method returns.
        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getCotizacionMovil().getIdCliente());
        String nombre_cliente = "";
        // A value of 1 prints the client's legal name. Any other value prints first name and both
        // surnames, each made empty-safe by getValidString, joined by single spaces.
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

        // The terminal line is added only when the pin is non-blank after trimming.
        if (!StringManage.getValidString(terminalPin).trim().equals("")) {
            //Terminal pin
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 49);
            text.setText("\n " + "Terminal [".toUpperCase() + terminalPin + "]\n");
            this.deviceP25.append(text);
        }

        //Original o copia
        text = new TextPrinter_Zjiang();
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
        // A quotation without a date prints the current time, so it matches the "Fecha imp." line
        // below.
        text.setText(" Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaCotizacion() != null ? pedidoMovil.getFechaCotizacion() : new Date()) + "");
        this.deviceP25.append(text);

        //Fecha de impresion
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 48);
        text.setText(" Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        this.deviceP25.append(text);

        //Folio Movil
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 48);
        text.setText(" Folio Movil: ".toUpperCase() + pedidoMovil.getFolioMovilCotizacion());
        this.deviceP25.append(text);

        //Folio Servidor
        if (pedidoMovil.getFolioCotizacion() != null && !StringManage.getValidString((pedidoMovil.getFolioCotizacion())).equals("")) {
            text = new TextPrinter_Zjiang();
            text.setAling((byte) 48);
            text.setText(" Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioCotizacion());
            this.deviceP25.append(text);
        }

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator1();
        this.deviceP25.append(text);

        //Encabezados
        text = new TextPrinter_Zjiang();
        text.setText(" ARTICULO              IMPORTE");
        this.deviceP25.append(text);

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator1();
        this.deviceP25.append(text);

        List<String> marcas = pedidoMovilBO.getListaMarcasByCotizacion();
        List<CotizacionProductoMovil> productosPedido = pedidoMovilBO.getDetallesByCotizacion();

        // When brands exist, products print grouped under each brand heading. A product appears
        // only if its concept is found and its brand equals a listed brand, ignoring case, with
        // the listed brand trimmed. Products without a matching concept are left out. A brand
        // listed twice prints its products twice.
        if (marcas.size() > 0) {
            for (String marca : marcas) {
                text = new TextPrinter_Zjiang();
                // A blank or whitespace-only brand prints as "[Sin marca]".
                text.setText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString((StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                this.deviceP25.append(text);

                for (CotizacionProductoMovil productoMovil : productosPedido) {
                    // The concept is looked up once per product for every brand, so lookups grow
                    // with brands times products.
                    ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(productoMovil.getIdServerConcepto());
                    if (concepto != null && StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())) agregarDetalleCotizacion(productoMovil);
                }
            }
        } else {
            // With no brands, every product prints in list order.
            for (CotizacionProductoMovil productoMovil : productosPedido) agregarDetalleCotizacion(productoMovil);
        }

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator();
        this.deviceP25.append(text);

        //Subtotal
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 50);
        text.setFont_type((byte) 1);

        String subtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String total = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
        // totalsSize sets the padded width of the amounts. For a total of "99.00" (5 chars), the
        // width stays 5. For "1,234.56" (8 chars), it becomes 10, so a subtotal of "1,234.56" gets
        // two leading spaces.
        int totalsSize = 5;
        if (StringManage.getValidString(total).length() > 5) totalsSize = 10;
        while (StringManage.getValidString(subtotal).length() < totalsSize) subtotal = " " + subtotal;
        text.setText(StringManage.getExactString("SUBTOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + subtotal, 32, ' ', 1));
        this.deviceP25.append(text);

        //IVA
        text = new TextPrinter_Zjiang();
        text.setAling((byte) 50);
        text.setFont_type((byte) 1);
        // With width 10, "0.00" is padded to "      0.00", so it lines up under the subtotal.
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
        text.createlineSeparator2();
        this.deviceP25.append(text);


        //Añadiendo un salto de linea
        text = new TextPrinter_Zjiang();
        // Two blank lines leave room above the signature line.
        text.saltoLinea();
        this.deviceP25.append(text);
        text = new TextPrinter_Zjiang();
        text.saltoLinea();
        this.deviceP25.append(text);
        text = new TextPrinter_Zjiang();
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
        text.setText(" " + parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        this.deviceP25.append(text);

        //Separador de texto
        text = new TextPrinter_Zjiang();
        text.createlineSeparator();
        this.deviceP25.append(text);

        // Clearing after print keeps the next receipt, including a copy run, from repeating this
        // one.
        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }

}
