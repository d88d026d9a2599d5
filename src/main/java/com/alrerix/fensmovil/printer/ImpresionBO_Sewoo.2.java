package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;

/**
 * Builds and sends receipts to the P25 printer held in deviceP25. Each text block is queued with
 * append() in the order it should come out, and nothing reaches paper until print().
 */
public class ImpresionBO_Sewoo {

    private ClienteMovilBO clienteMovilBO;
    private Device deviceP25 = null;
    /**
     * Its application context is cast to DatosSesion below, so it must be an activity of the
     * application that extends DatosSesion.
     */
    private Context parent_activity = null;

    /**
     * Imprime en la impresora P25 el comprobante de un incidente de pedido.
     * Alineacion: 48 = izquierda, 49 = centro.
     */
    public void printComprobanteIncidente(EmpleadoMovilBO datosEmpleado, PedidoIncidenteMovilBO incidente) {

        // Only the vendor line is cut to this width. The other lines go through multilineString or
        // print as they are.
        int MAX_CARACTERES_IMPRESION = 31;
        PedidoMovilBO pedidoBO = new PedidoMovilBO(parent_activity, incidente.getPedidoIncidenteMovil().getIdPedido());
        PedidoMovil pedido = pedidoBO.getPedidoMovil();

        ClienteMovilBO clienteBO = new ClienteMovilBO(parent_activity, pedido.getIdCliente());
        // Checked before anything is appended, so an early return leaves deviceP25 with no partial
        // receipt queued.
        if (clienteBO.getClienteMovil() == null) {
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Also checked before the first append, so a disconnected printer leaves nothing queued.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // Datos de sesion
        DatosSesion device = (DatosSesion) parent_activity.getApplicationContext();

        // PIN del dispositivo
        device.getDispositivoEmpleado().getTerminal_pin();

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

        // The flag is an int compared with 1 despite the "is" name. Any other value skips the
        // line.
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
            // Only an exactly empty string skips the phone line. A value of only spaces still
            // prints " Tel: ".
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
        TextPrinter_Zjiang tituloPedido = new TextPrinter_Zjiang();
        tituloPedido.setAling((byte) 49);
        tituloPedido.setFont_type((byte) 0);
        // Upper-casing the literal yields " INCIDENTE\n".
        tituloPedido.setText((" Incidente\n").toUpperCase());
        deviceP25.append(tituloPedido);
        // Encabezado "#3" - TITULO DE IMPRESION
        TextPrinter_Zjiang encabezado3 = new TextPrinter_Zjiang();
        encabezado3.setAling((byte) 49);
        encabezado3.setText("*********************");
        deviceP25.append(encabezado3);

        //Nombre del Vendedor
        EmpleadoMovilBO empleadoUsuarioBO = new EmpleadoMovilBO(parent_activity, device.getIdEmpleado());
        EmpleadoMovil empleadoUsuario = empleadoUsuarioBO.getEmpleadoMovil();
        // Nombre del empleado
        String nombreVendedor = "";
        // The name stays empty unless all three parts are non-null. The "VENDEDOR:" label is still
        // printed, with no name after it.
        if (empleadoUsuario != null) {
            if (empleadoUsuario.getNombre() != null && empleadoUsuario.getApellidoPaterno() != null && empleadoUsuario.getApellidoMaterno() != null) {
                nombreVendedor = empleadoUsuario.getNombre() + " " + empleadoUsuario.getApellidoPaterno() + " " + empleadoUsuario.getApellidoMaterno();
            }
        }
        // Vendedor
        TextPrinter_Zjiang nombreVendedorText = new TextPrinter_Zjiang();
        nombreVendedorText.setAling((byte) 48);
        // The trailing newline is inside the string given to getExactString, so it counts toward
        // the 31-character width.
        nombreVendedorText.setText(" " + StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", MAX_CARACTERES_IMPRESION, ' ', 2));
        deviceP25.append(nombreVendedorText);

        //Obtenemos el cliente
        TextPrinter_Zjiang nombreClienteIndicador = new TextPrinter_Zjiang();
        nombreClienteIndicador.setAling((byte) 49);
        // This looks up the same client id that passed the null check above. getClienteMovil() is
        // dereferenced below without its own check, so the two lookups must stay on the same id.
        clienteMovilBO = new ClienteMovilBO(parent_activity, pedido.getIdCliente());
        // Nombre del cliente
        String nombreCliente = "";
        // Datos de la configuracion de administracion
        AdministracionMovilDaoImpl daoAdminMovil = new AdministracionMovilDaoImpl(getParent_activity());
        // A value of 1 prints the company name (razon social). Any other value prints the first
        // name plus both surnames. Null parts become strings through getValidString, so a missing
        // surname leaves only an extra space.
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
        // The label and the name go on separate lines, so a long name does not share a line with
        // the label.
        nombreClienteIndicador.setText(" CLIENTE: \n" + nombreCliente.toUpperCase() + "\n");
        deviceP25.append(nombreClienteIndicador);

        //IMPRIMIR EL NUMERO DE PEDIDO
        TextPrinter_Zjiang textoPedido = new TextPrinter_Zjiang();
        textoPedido.setAling((byte) 49);
        textoPedido.setText(" " + multilineString("PEDIDO: " + pedido.getFolioPedidoMovil() + "\n", 0));
        deviceP25.append(textoPedido);

        //IMPRIMIR LA FECHA Y HORA DEL INCIDENTE
        TextPrinter_Zjiang textoFechaHora = new TextPrinter_Zjiang();
        textoFechaHora.setAling((byte) 49);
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
        // No newline is appended here, unlike the PEDIDO line. The separator that follows starts
        // the next block.
        textoMotivo.setText(" " + multilineString("INCIDENTE: " + incidente.getPedidoIncidenteMovil().getMotivoIncidente(), 0));
        deviceP25.append(textoMotivo);

        //Separador de datos #2
        TextPrinter_Zjiang lineaSeparadora2 = new TextPrinter_Zjiang();
        lineaSeparadora2.createlineSeparator();
        deviceP25.append(lineaSeparadora2);

        // Mensaje Personalizado
        TextPrinter_Zjiang textoMensajeVisitaPed = new TextPrinter_Zjiang();
        textoMensajeVisitaPed.setAling((byte) 49);
        // The custom visit message comes from the company data for every incidente receipt,
        // between separators #2 and #3.
        textoMensajeVisitaPed.setText(" " + multilineString(device.getDatosEmpresa().getMensajePersonalizadoVisita(), 0));
        deviceP25.append(textoMensajeVisitaPed);

        // Separador de datos #3
        TextPrinter_Zjiang lineaSeparadora3 = new TextPrinter_Zjiang();
        lineaSeparadora3.createlineSeparator();
        deviceP25.append(lineaSeparadora3);

        // Two blank blocks are added after the last separator, so the final printed line is
        // followed by empty paper.
        TextPrinter_Zjiang feeds1 = new TextPrinter_Zjiang();
        feeds1.setAling((byte) 49);
        feeds1.setText("\n");
        deviceP25.append(feeds1);

        TextPrinter_Zjiang feeds2 = new TextPrinter_Zjiang();
        feeds2.setAling((byte) 49);
        feeds2.setText("\n");
        deviceP25.append(feeds2);

        // print() must run before clearPrinters(). Clearing first would discard the queued blocks.
        deviceP25.print();   // Imprime los datos
        // Empties the queue so the next receipt does not print this one's blocks again.
        deviceP25.clearPrinters();
    }


}
