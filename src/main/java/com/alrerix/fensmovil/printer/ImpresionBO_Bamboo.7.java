package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;

/**
 * Builds receipts for the P25 printer held in deviceP25. Each method queues one TextPrinter per
 * line with deviceP25.append, then sends the whole queue with a single print call. The Context
 * must be the activity whose application context is a DatosSesion, because every method casts to
 * that type.
 */
public class ImpresionBO_Bamboo {

    private ClienteMovilBO clienteMovilBO;

    private Device deviceP25 = null;
    private Context parent_activity = null;

    /**
     * Prints a delivery receipt for the given id. The header always prints. The client, date and
     * item table are added only when the delivery row exists. If the id is not found, a receipt
     * with only the header still goes to the printer.
     */
    public void printEntregaMercancia(int idTkEntregaMercancia) {
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = datosSesion.getDatosEmpresa();

        TextPrinter line_coon = new TextPrinter();
        line_coon.createlineSeparator();
        this.deviceP25.append(line_coon);
        
        // Banner lines use alignment 0x31, while the seller and client lines use 0x30. Keep the
        // same byte values when adding lines so the layout matches.
        TextPrinter linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        // The company name prints only when this flag equals exactly 1. Any other value skips the
        // line. The trade-name flag below follows the same rule.
        int imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
        if(imprimirRazonSocial == 1){
            TextPrinter empresa = new TextPrinter();
            empresa.setAling((byte) 0x31);
            empresa.setFont_type((byte) 0);
            empresa.setText(sucursal.getRazonSocial() + "\n");
            this.deviceP25.append(empresa);

        }

        int imprimirNombreComercial = datosSesion.getDatosEmpresa().isPrintNombreComercial();
        if(imprimirNombreComercial == 1){
            TextPrinter sucursalNombre = new TextPrinter();
            sucursalNombre.setAling((byte) 0x31);
            sucursalNombre.setFont_type((byte) 0);
            sucursalNombre.setText(sucursal.getNombreComercial()+ "\n");
            this.deviceP25.append(sucursalNombre);

        }
        
        linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);
        
        TextPrinter data_12 = new TextPrinter();
        data_12.setAling((byte) 0x31);
        data_12.setFont_type((byte) 0);
        // Upper-cased at runtime, so the printed title is "COMPROBANTE ENTREGA". The incident and
        // visit titles follow the same pattern.
        data_12.setText(("Comprobante entrega\n").toUpperCase());
        this.deviceP25.append(data_12);

        TextPrinter infoEmpleado_12 = new TextPrinter();
        infoEmpleado_12.setAling((byte) 0x31);
        infoEmpleado_12.setText("*********************");
        this.deviceP25.append(infoEmpleado_12);

        // Stays empty unless all four name parts are non-null, so a partly filled employee prints
        // only "VENDEDOR: ".
        String vendedorForImpresion = "";
        TextPrinter vendedor_printer_info = new TextPrinter();
        vendedor_printer_info.setAling((byte) 0x30);
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            vendedorForImpresion = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        // Fits the seller line to 31 characters with ' ' padding, using mode 2 of getExactString.
        // The newline is added before the call, so it counts within those 31.
        vendedor_printer_info.setText(StringManage.getExactString(("VENDEDOR: " + vendedorForImpresion).toUpperCase()+ "\n",31,' ',2));
        this.deviceP25.append(vendedor_printer_info);

        TkEntregaMercanciaMovil entrega = null;
        TkEntregaMercanciaMovilDaoImpl entregaDao = new TkEntregaMercanciaMovilDaoImpl(getParent_activity());
        entrega = entregaDao.findByPrimaryKey(idTkEntregaMercancia);

        if (entrega != null) {
            PedidoMovilBO PedidoBO = null;
            ClienteMovilBO ClientBO = null;
            PedidoBO = new PedidoMovilBO(getParent_activity(), entrega.getIdPedido());
            // The client is found through the order linked to the delivery, not through the
            // delivery itself.
            ClientBO = new ClienteMovilBO(getParent_activity(), PedidoBO.getPedidoMovil().getIdCliente());

            TextPrinter datos_cliente = new TextPrinter();
            datos_cliente.setAling((byte) 0x30);
            datos_cliente.setText("CLIENTE: " + ClientBO.getNombreRazonSocialCompuesto());
            this.deviceP25.append(datos_cliente);
       
            // The trade name prints as its own line only when the client record loaded. The
            // CLIENTE line above prints either way.
            if(ClientBO.getClienteMovil() != null) {
            	TextPrinter nombreComercial = new TextPrinter();
            	nombreComercial.setAling((byte) 0x30);
            	nombreComercial.setText(StringManage.getValidString(ClientBO.getClienteMovil().getNombreComercial()));
            	this.deviceP25.append(nombreComercial);
            }

            TextPrinter fechahora_cliente = new TextPrinter();
            fechahora_cliente.setAling((byte) 0x30);
            // The delivery time is read from the delivery row, not from the time of printing.
            fechahora_cliente.setText("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(entrega.getFechaHrEntrega()));
            this.deviceP25.append(fechahora_cliente);

            linea_12 = new TextPrinter();
            linea_12.setAling((byte) 0x31);
            linea_12.setText("*********************");
            this.deviceP25.append(linea_12);

            TextPrinter infoentrega_12 = new TextPrinter();
            infoentrega_12.setAling((byte) 0x31);
            infoentrega_12.setText("CANT          ARTICULO");
            this.deviceP25.append(infoentrega_12);
            linea_12 = new TextPrinter();
            linea_12.setAling((byte) 0x31);
            linea_12.setText("*********************");
            this.deviceP25.append(linea_12);

            TkDetalleEntregaMovilDaoImpl detalle_list_dao = null;
            detalle_list_dao = new TkDetalleEntregaMovilDaoImpl(getParent_activity());

            // Prints one row per detail line of this delivery. With no details, the two star lines
            // print with nothing between them.
            for (TkDetalleEntregaMovil detalle : detalle_list_dao.getDetalleByEntrega(idTkEntregaMercancia)) {
              TextPrinter textPrinter_14 = new TextPrinter();
              textPrinter_14.setAling((byte) 0x31);
              // Each row is the formatted quantity fixed to 8 characters, one space, then the
              // description fixed to 24 characters, for 33 in total. This keeps quantities in one
              // column under the CANT heading.
              textPrinter_14.setText((StringManage.getExactString((Converter.doubleToStringFormatMexico(detalle.getCantidad())),8,' ',2))+" " +StringManage.getExactString(detalle.getDescripcion(),24,' ',2));
              this.deviceP25.append(textPrinter_14);

            }

            linea_12 = new TextPrinter();
            linea_12.setAling((byte) 0x31);
            linea_12.setText("*********************");
            this.deviceP25.append(linea_12);
        }

        // Only this call sends the queued lines to the printer. Everything appended above is sent
        // in the same order, so the line order in this method is the order on paper.
        this.deviceP25.print();
        // Empties the queue after printing. Without this, the next receipt would print again every
        // line of this one ahead of its own lines.
        this.deviceP25.clearPrinters();
    }

    /**
     * Prints an incident receipt for the order linked to the incident. It returns with only a
     * Toast, and appends nothing, when the client does not load or the printer is not connected.
     * The queue is therefore untouched on those paths.
     */
    public void printComprobanteIncidente(EmpleadoMovilBO empleadoMovilBO, PedidoIncidenteMovilBO incidenteBO) {
        PedidoMovilBO pedidoBO = new PedidoMovilBO(parent_activity, incidenteBO.getPedidoIncidenteMovil().getIdPedido());
        PedidoMovil pedido = pedidoBO.getPedidoMovil();
        ClienteMovilBO clienteBO = new ClienteMovilBO(parent_activity, pedido.getIdCliente());
        // Checked before the connection test, so a missing client is reported even when the
        // printer is off.
        if(clienteBO.getClienteMovil() == null){
            Toast.makeText(this.parent_activity,"La información del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }

        // Both early returns happen before the first append. Moving any append above them would
        // leave lines in the queue that the next successful print would send.
        if(!this.isDeviceConnectionActive()){
            Toast.makeText(this.parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = datosSesion.getDatosEmpresa();

        TextPrinter line_coon = new TextPrinter();
        line_coon.createlineSeparator();
        this.deviceP25.append(line_coon);

        TextPrinter linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        int imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
        if(imprimirRazonSocial == 1){
            TextPrinter empresa = new TextPrinter();
            empresa.setAling((byte) 0x31);
            empresa.setFont_type((byte) 0);
            empresa.setText(sucursal.getRazonSocial() + "\n");
            this.deviceP25.append(empresa);

        }

        int imprimirNombreComercial = datosSesion.getDatosEmpresa().isPrintNombreComercial();
        if(imprimirNombreComercial == 1){
            TextPrinter sucursalNombre = new TextPrinter();
            sucursalNombre.setAling((byte) 0x31);
            sucursalNombre.setFont_type((byte) 0);
            sucursalNombre.setText(sucursal.getNombreComercial()+ "\n");
            this.deviceP25.append(sucursalNombre);

        }

        linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        TextPrinter data_12 = new TextPrinter();
        data_12.setAling((byte) 0x31);
        data_12.setFont_type((byte) 0);
        data_12.setText(("Incidente\n").toUpperCase());
        this.deviceP25.append(data_12);

        TextPrinter infoEmpleado_12 = new TextPrinter();
        infoEmpleado_12.setAling((byte) 0x31);
        infoEmpleado_12.setText("*********************");
        this.deviceP25.append(infoEmpleado_12);

        String vendedorForImpresion = "";
        TextPrinter vendedor_printer_info = new TextPrinter();
        vendedor_printer_info.setAling((byte) 0x30);
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            vendedorForImpresion = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        vendedor_printer_info.setText(StringManage.getExactString(("VENDEDOR: " + vendedorForImpresion).toUpperCase()+ "\n",31,' ',2));
        this.deviceP25.append(vendedor_printer_info);

        TextPrinter datos_cliente = new TextPrinter();
        datos_cliente.setAling((byte) 0x31);

        // Replaces the shared clienteMovilBO field. Later reads in this method go through this
        // field, not through clienteBO checked above.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedido.getIdCliente());

        String nombreImprimir = "";

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        // When this administration setting is 1, the client is printed by business name. Any other
        // value prints first name and both surnames joined by spaces, each part passed through
        // getValidString.
        int numeroParaNombreImprimir = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion " + numeroParaNombreImprimir);
        if (numeroParaNombreImprimir == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            //Impresion con razon social
            nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
           //Impresion con nombre compuesto;
            nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        // The label sits on its own line, and the name is upper-cased on the next.
        datos_cliente.setText("CLIENTE: \n" + nombreImprimir.toUpperCase() + "\n");
        this.deviceP25.append(datos_cliente);

        //Datos pedido
        TextPrinter datos_pedido = new TextPrinter();
        datos_pedido.setAling((byte) 0x31);
        String folioPedido = pedido.getFolioPedidoMovil();
        // multilineString is called with 0 for the order folio, the incident text and the company
        // message alike.
        datos_pedido.setText(multilineString("PEDIDO: " + folioPedido + " \n", 0));
        this.deviceP25.append(datos_pedido);


        //FECHA HORA
        TextPrinter datos_fecha_hora = new TextPrinter();
        datos_fecha_hora.setAling((byte) 0x31);

        // The incident's own recorded time. The line after it shows the moment of printing, taken
        // from new Date(), so the two can differ.
        String fechaHora = DateManage.dateTimeToHumanReadableString(incidenteBO.getPedidoIncidenteMovil().getFechaHora());
        datos_fecha_hora.setText("FECHA Y HORA: " + fechaHora);
        this.deviceP25.append(datos_fecha_hora);

        //Fecha impresion
        TextPrinter datos_fecha_impresion_hora = new TextPrinter();
        datos_fecha_impresion_hora.setAling((byte) 0x31);

        String fechaHoraActual = DateManage.dateTimeToHumanReadableString(new Date());
        datos_fecha_impresion_hora.setText("FECHA IMP.: " + fechaHoraActual + "\n");
        this.deviceP25.append(datos_fecha_impresion_hora);

        //incidente
        TextPrinter datos_incidente = new TextPrinter();
        datos_incidente.setAling((byte) 0x31);

        String incidente = incidenteBO.getPedidoIncidenteMovil().getMotivoIncidente();
        datos_incidente.setText(multilineString("INCIDENTE: " + incidente, 0));
        this.deviceP25.append(datos_incidente);

        TextPrinter line = new TextPrinter();
        line.createlineSeparator();
        this.deviceP25.append(line);

        //Mensaje personalizado(empresa)
        String mensajeImpresionVenta = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita();

        TextPrinter mensajePersonalizado = new TextPrinter();
        mensajePersonalizado.setAling((byte) 0x31);
        mensajePersonalizado.setText(multilineString(mensajeImpresionVenta, 0));
        this.deviceP25.append(mensajePersonalizado);

        line = new TextPrinter();
        line.createlineSeparator();
        this.deviceP25.append(line);



        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }

    //Impresion de visitas
    public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO empleado, RegistroVisitaClienteMovilBO datosVisita) {
        if (datosCliente.getClienteMovil() == null) {
            Toast.makeText(this.parent_activity, "La información del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!this.isDeviceConnectionActive()){
            Toast.makeText(this.parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = datosSesion.getDatosEmpresa();

        TextPrinter line_coon = new TextPrinter();
        line_coon.createlineSeparator();
        this.deviceP25.append(line_coon);

        TextPrinter linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        int imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
        if(imprimirRazonSocial == 1){
            TextPrinter empresa = new TextPrinter();
            empresa.setAling((byte) 0x31);
            empresa.setFont_type((byte) 0);
            empresa.setText(sucursal.getRazonSocial() + "\n");
            this.deviceP25.append(empresa);
        }

        int imprimirNombreComercial = datosSesion.getDatosEmpresa().isPrintNombreComercial();
        if(imprimirNombreComercial == 1){
            TextPrinter sucursalNombre = new TextPrinter();
            sucursalNombre.setAling((byte) 0x31);
            sucursalNombre.setFont_type((byte) 0);
            sucursalNombre.setText(sucursal.getNombreComercial()+ "\n");
            this.deviceP25.append(sucursalNombre);
        }

        linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        TextPrinter data_12 = new TextPrinter();
        data_12.setAling((byte) 0x31);
        data_12.setFont_type((byte) 0);
        data_12.setText(("Visita al cliente\n").toUpperCase());
        this.deviceP25.append(data_12);

        TextPrinter infoEmpleado_12 = new TextPrinter();
        infoEmpleado_12.setAling((byte) 0x31);
        infoEmpleado_12.setText("*********************");
        this.deviceP25.append(infoEmpleado_12);

        String vendedorForImpresion = "";
        TextPrinter vendedor_printer_info = new TextPrinter();
        vendedor_printer_info.setAling((byte) 0x30);
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            vendedorForImpresion = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        vendedor_printer_info.setText(StringManage.getExactString(("VENDEDOR: " + vendedorForImpresion).toUpperCase()+ "\n",31,' ',2));
        this.deviceP25.append(vendedor_printer_info);

        TextPrinter datos_cliente = new TextPrinter();
        datos_cliente.setAling((byte) 0x31);

        // The printed client comes from the visit record's client id, not from the datosCliente
        // argument checked at the start.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity, datosVisita.getRegistroVisita().getIdCliente());

        String nombreImprimir = "";

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        int numeroParaNombreImprimir = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion " + numeroParaNombreImprimir);
        if (numeroParaNombreImprimir == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            //Impresion con razon social
            nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            //Impresion con nombre compuesto
            nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        // Unlike the incident receipt, no newline follows the name here. The trade-name line below
        // starts with a space and ends the block with its own newline.
        datos_cliente.setText("CLIENTE: \n" + nombreImprimir.toUpperCase());
        this.deviceP25.append(datos_cliente);

        //Nombre_comercial
        if (this.clienteMovilBO != null) {
                if (this.clienteMovilBO.getClienteMovil() != null) {
                    TextPrinter nombre_comercial = new TextPrinter();
                    nombre_comercial.setAling((byte) 0x31);
                    nombre_comercial.setText(" " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()) + "\n");
                    this.deviceP25.append(nombre_comercial);
                }
        }

        //Motivo
        TextPrinter datos_pedido = new TextPrinter();
        datos_pedido.setAling((byte) 0x31);
        // Maps the visit option id to a fixed reason: 1 is "Local cerrado", 2 is "Sin dinero", 3
        // is "Aun cuenta con mercancia", and 4 is "Otro". Any other id gives an empty reason, so
        // the line reads "MOTIVO: " with nothing after it.
        int opcion = datosVisita.getRegistroVisita().getIdOpcion();
        String motivo = null;
        switch (opcion) {
            case 1:
                motivo = "Local cerrado";
                break;
            case 2:
                motivo = "Sin dinero";
                break;
            case 3:
                motivo = "Aun cuenta con mercancia";
                break;
            case 4:
                motivo = "Otro";
                break;
            default:
                motivo = "";
        }

        datos_pedido.setText(multilineString("MOTIVO: " + motivo + " \n", 0));
        this.deviceP25.append(datos_pedido);




        //FECHA HORA
        TextPrinter datos_fecha_hora = new TextPrinter();
        datos_fecha_hora.setAling((byte) 0x31);

        // The visit's recorded time. The next line is the print time from new Date().
        String fechaHora = DateManage.dateTimeToHumanReadableString(datosVisita.getRegistroVisita().getFechaHoraDate());
        datos_fecha_hora.setText("FECHA Y HORA: " + fechaHora);
        this.deviceP25.append(datos_fecha_hora);

        //Fecha impresion
        TextPrinter datos_fecha_impresion_hora = new TextPrinter();
        datos_fecha_impresion_hora.setAling((byte) 0x31);

        String fechaHoraActual = DateManage.dateTimeToHumanReadableString(new Date());
        datos_fecha_impresion_hora.setText("FECHA IMP.: " + fechaHoraActual + "\n");
        this.deviceP25.append(datos_fecha_impresion_hora);

        //COMENTARIOS
        TextPrinter datos_comentarios = new TextPrinter();
        datos_comentarios.setAling((byte) 0x31);

        String comentarios = datosVisita.getRegistroVisita().getComentarios();
        // The comment text is concatenated as it comes from the visit record and then wrapped by
        // multilineString.
        datos_comentarios.setText(multilineString("COMENTARIOS: " + comentarios, 0));
        this.deviceP25.append(datos_comentarios);

        TextPrinter line = new TextPrinter();
        line.createlineSeparator();
        this.deviceP25.append(line);

        //Mensaje personalizado(empresa)
        String mensajeImpresionVenta = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita();

        TextPrinter mensajePersonalizado = new TextPrinter();
        mensajePersonalizado.setAling((byte) 0x31);
        mensajePersonalizado.setText(multilineString(mensajeImpresionVenta, 0));
        this.deviceP25.append(mensajePersonalizado);

        line = new TextPrinter();
        line.createlineSeparator();
        this.deviceP25.append(line);

        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }
}
