package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

/*
 * Builds sales receipts and sends them to a P25 thermal printer.
 */
public class ImpresionBO_Sewoo {

    /**
     * Printer device. It must already be connected, since isDeviceConnectionActive is checked
     * before any append.
     */
    private Device deviceP25 = null;
    private Context parent_activity = null;

    /**
     * When true, the ticket is labeled as the client copy instead of the original.
     */
    private boolean copyReceipt = false;
    /**
     * When true, the header says CANCELACION whatever the order status.
     */
    private boolean isCancelacion = false;

    private ClienteMovilBO clienteMovilBO;
    /**
     * Set from the ticket permission on each print. When true, products are listed without brand
     * headers.
     */
    private boolean noAgruparPorMarcas = false;

    /**
     * Queues and prints the full receipt for one order in three batches. cobranzaInicialDto may be
     * null, in which case the payment method comes from the order's payments or credit status.
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
    {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // Both checks return before anything is appended, so nothing is queued on the printer when
        // data is missing or the device is down.
        if(pedidoMovil == null){
            Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        //Verificar si la impresora esta activa
        if(! isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // The cast requires the application context to be DatosSesion.
        DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
        String terminal_pin = datosSesion.getDispositivoEmpleado().getTerminal_pin();
        WsItemSucursal empresaDto =  datosSesion.getDatosEmpresa();

        PermisoAplicacionMovil permisosAplicacion = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();

        //------------ Encabezado ------------------

        //Codigo para crear lineas
        TextPrinter_Zjiang tp4 = new TextPrinter_Zjiang();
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
        // Cancellation takes precedence over every status. Status 1 prints PEDIDO, statuses 5 and
        // 6 print CONSIGNACION, and anything else prints VENTA.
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
        // Overwrites the field on every call, so later lines read this order's client.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());
        
		String nombreCliente = "";
        AdministracionMovilDaoImpl admDao = new AdministracionMovilDaoImpl(getParent_activity());
        int impresionDatosClienteTk = admDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::------:::::","Permiso impresion "+impresionDatosClienteTk);
        // A flag of 1 prints the client's razon social. Any other value prints first name plus
        // both surnames. With no client record, both branches print " CLIENTE GENERICO".
        if(impresionDatosClienteTk==1){
            Log.d(":::::-----:::::","Se imprime la razon social");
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

        // The client's trade name, key, contact and address lines are printed only when the client
        // record exists.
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
                if (permisoAplicacionMovil.getDireccionClientePedido() == 1) {
                    if (clienteMovilBO.getClienteMovil() != null) {
                        // If building the address fails, the error is only logged and the rest of
                        // the ticket still prints.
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
        // copyReceipt picks the COPIA CLIENTE or ORIGINAL label.
        tp2.setText((copyReceipt ? "       COPIA CLIENTE" : "          ORIGINAL") + "\n");
        deviceP25.append(tp2);

        //Nombre del Vendedor
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 48);

        String nombre = "";
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
        // The seller name is printed only when all three parts are non-null; otherwise "VENDEDOR:"
        // is printed with an empty name.
        if(empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
            nombre = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        }

        // The line is fitted to exactly 31 characters after the leading space.
        tp2.setText(" " + StringManage.getExactString("VENDEDOR: " + nombre.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(tp2);

        //Fecha y hora del pedido
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 48);

        // When the order has no date, the current time is printed, which matches the print date
        // below.
        tp2.setText(" " + "Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido()!=null? pedidoMovil.getFechaPedido() : new Date()) + "");
        deviceP25.append(tp2);

        //fecha de impresion
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 48);
        tp2.setText(" Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(tp2);

        //Folio lote
        String lote = StringManage.getValidString(pedidoMovil.getNumeroLote());
        // The lot line is skipped when the lot is null or blank.
        if (!lote.trim().equals("")) {
            tp2 = new TextPrinter_Zjiang();
            tp2.setAling((byte) 48);
            tp2.setText(" LOTE: " + lote);
            deviceP25.append(tp2);
        }

        //Folio movil
        tp2 = new TextPrinter_Zjiang();
        tp2.setAling((byte) 48);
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
            // noAgruparPorMarcas is updated only when permissions load. Otherwise the value kept
            // in the field from an earlier call is used.
            noAgruparPorMarcas = (permisosAplicacion.getTkMovilPorMarca() == 1);
            //Mostrar zona
            if (permisosAplicacion.getTkMovilMostrarZona() == 1) {
                tp2 = new TextPrinter_Zjiang();
                tp2.setAling((byte) 48);
                // When no region name is set, the zone prints as "1". A missing internal folio
                // prints as "-".
                tp2.setText(" Ruta/Zona: " + ((StringManage.getValidString(permisosAplicacion.getRegionNombre()).length() > 0) ? StringManage.getValidString(permisosAplicacion.getRegionNombre()) : "1"));
                deviceP25.append(tp2);
            }

            //Mostrar folio interno
            if (permisosAplicacion.getTkMovilMostrarFolio() == 1) {
                tp2 = new TextPrinter_Zjiang();
                tp2.setAling((byte) 48);
                tp2.setText(" Folio Interno: " + ((StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0 ) ? StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()) : "-"));
                deviceP25.append(tp2);
            }

        }

        //Metodo de pago
        if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
            tp2 = new TextPrinter_Zjiang();
            tp2.setFont_type((byte) -127);
            tp2.setAling((byte) 48);
            tp2.setText("\n Metodo Pago: ".toUpperCase());
            deviceP25.append(tp2);

            List<CobranzaAbonoMovil> listacobranzaAbonoDtos = pedidoMovilBO.getAbonosByVenta();
            int idCobranzaMetodoPago = 0;
            //Si no se tiene cobranza
            if (cobranzaInicialDto == null) {
                if (pedidoMovil.getVentaCredito() == 1 || listacobranzaAbonoDtos.size() <= 0) {
                    idCobranzaMetodoPago = 4; //Credito
                } else {
                    cobranzaInicialDto = listacobranzaAbonoDtos.get(0);
                }
            }

            //Identificar metodo de pago
            if (idCobranzaMetodoPago <= 0) {
                idCobranzaMetodoPago = cobranzaInicialDto != null ? cobranzaInicialDto.getIdCobranzaMetodoPago() : 0;
            }

            //Switch metodo de pago ws
            switch (idCobranzaMetodoPago) {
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

        // First of three print batches: header and payment data go out here, and clearPrinters
        // empties the queue so the next batch does not reprint them. Every later append lands in
        // the next batch.
        deviceP25.print();
        deviceP25.clearPrinters();

        // One-second pause before the next batch is queued. The next print call depends on this
        // order: print, clear, sleep.
        try {
            Thread.sleep(1000);
        }catch (Exception e){
            e.printStackTrace();
        }

        //-------------- Detalle de la venta -----------------------
        List<PedidoProductoMovil> carritoDetalleDtos = pedidoMovilBO.getDetallesByVenta();
        List<PedidoImpuestoMovil> pedidoImpuestoMovils = pedidoMovilBO.getImpuestosByVenta();
        List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

        tp4 = new TextPrinter_Zjiang();
        tp4.createlineSeparator1();
        deviceP25.append(tp4);

        //Encabezado de productos solicitados
        TextPrinter_Zjiang tp = new TextPrinter_Zjiang();
        tp.setText("   ARTICULO              IMPORTE");
        deviceP25.append(tp);

        tp4 = new TextPrinter_Zjiang();
        tp4.createlineSeparator3();
        deviceP25.append(tp4);

        ConceptoMovilBO conceptoMovilBO = null;

        // For statuses 4 and 6, products are split into delivered and pending sections. Every
        // other status lists all products once.
        if(pedidoMovil.getIdEstatusPedido() != 4 && pedidoMovil.getIdEstatusPedido() != 6){
            //Revisar si se agrupara por marca(s)
            if(listaMarcas.size() > 0 && ! noAgruparPorMarcas){
                for(String marca: listaMarcas){
                    //Agregar cada marca como un encabezado
                    tp = new TextPrinter_Zjiang();
                    // Brand header. A blank brand prints as "[Sin marca]". Brands are compared
                    // trimmed and case-insensitively with the concept's brand, where null counts
                    // as empty.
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
                for (PedidoProductoMovil producto : carritoDetalleDtos) {
                    agregarDetallePedido(producto);
                }
            }
        }else{
            //Productos entregados
            tp = new TextPrinter_Zjiang();
            tp.setText(" " + StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " " + StringManage.getExactString( "", 9, ' ', 1));
            deviceP25.append(tp);
            // In the delivered section, the brand header is printed again before each matching
            // product, not once per brand.
            if(listaMarcas.size() > 0 && ! noAgruparPorMarcas){
                for(String marca: listaMarcas){
                    for(PedidoProductoMovil producto: carritoDetalleDtos){
                        conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoDto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());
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
            tp.setText(" " + StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString("PENDIENTE DE ENTREGA", 21, ' ', 2) + " " + StringManage.getExactString( "", 9, ' ', 1));
            deviceP25.append(tp);
            if(listaMarcas.size() > 0 && ! noAgruparPorMarcas){
                for(String marca: listaMarcas){
                    for(PedidoProductoMovil producto: carritoDetalleDtos){
                        conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        ConceptoMovil conceptoDto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());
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

        // Second batch: the product detail. It is cleared and followed by the same one-second
        // pause.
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
        TextPrinter_Zjiang tpy = new TextPrinter_Zjiang();
        tpy.setAling((byte) 50);
        tpy.setFont_type((byte) 1);
        String subtotalStr = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
        String totalStr = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
        // All amounts in the totals block are left-padded to one shared width so the figures line
        // up. If the formatted total is longer than 5 characters, the width is 10; otherwise it is
        // 5. Example: total "1,250.00" has 8 characters, so the width is 10, and subtotal
        // "1,077.59" gets 2 leading spaces.
        int larguraMaxima = totalStr.length() > 5 ? 10 : 5;
        // Pads the subtotal to larguraMaxima. A string already at or over that width is left as
        // is, because padding never truncates.
        for ( int subtotal = subtotalStr.length(); subtotal < larguraMaxima; subtotal++ ){
            subtotalStr = " " + subtotalStr;
        }
        // Each totals line is fitted to 32 characters. The currency symbol is read again from
        // permissions on every line.
        tpy.setText(StringManage.getExactString( "Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotalStr , 32, ' ', 1));
        deviceP25.append(tpy);

        TextPrinter_Zjiang tpyiva = new TextPrinter_Zjiang();
        tpyiva.setAling((byte) 50);
        tpyiva.setFont_type((byte) 1);

        //Se itera la lista de pedido impuestos movil y se ponen los importes en el ticket
        if(pedidoImpuestoMovils.size() == 0){
            //Si no hay impuestos se imprime 0
            String beforePercentageStr = "0.00";
            // The loop starts at 4 because "0.00" has 4 characters. With a width of 10, this
            // prepends 6 spaces.
            for (int diferencia = 4; diferencia < larguraMaxima; diferencia++)
            {
                beforePercentageStr = " " + beforePercentageStr;
            }
            tpyiva.setText(StringManage.getExactString("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + beforePercentageStr, 32, ' ', 1));
        }else{
            //Mostrar los impuestos encontrados de acuerdo al pedido en turno
            for (PedidoImpuestoMovil impuesto : pedidoImpuestoMovils){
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
            }
        }
        deviceP25.append(tpyiva);

        TextPrinter_Zjiang tpt = new TextPrinter_Zjiang();
        tpt.setAling((byte) 48);
        tpt.setFont_type((byte) 0);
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
        String cantidadPagadaStr = Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado());
        for ( int diferencia = cantidadPagadaStr.length(); diferencia < larguraMaxima; diferencia++ )
        {
            cantidadPagadaStr = " " + cantidadPagadaStr;
        }
        outputTicket5.setText(StringManage.getExactString("Pagado: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + cantidadPagadaStr, 32, ' ', 1));
        deviceP25.append(outputTicket5);

        //Adeudo
        if(! (pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6)){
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
        // Accents are stripped from the comments before they are printed.
        comentarios = StringManage.quitarAcentos(comentarios);
        if(! comentarios.trim().equals("")){
            TextPrinter_Zjiang tpComentarios = new TextPrinter_Zjiang();
            tpComentarios.setAling((byte) 49);
            tpComentarios.setFont_type((byte) 1);
            tpComentarios.setText(" Comentarios: ".toUpperCase() + "\n" + comentarios);
            deviceP25.append(tpComentarios);
        }

        // Only the first delivery evidence is printed: who received the order and the delivery
        // comments, each only if not blank.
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

        // Third batch: totals, comments, signature and footer. Clearing leaves the device queue
        // empty for the next receipt.
        deviceP25.print();
        deviceP25.clearPrinters();


    }
}
