package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds receipt text for the printer held in deviceP25 and prints it. Each printing method
 * appends text blocks to the device in order, prints, then clears them, so blocks from one receipt
 * never carry over into the next.
 */
public class ImpresionBO_Sewoo {
    private Device deviceP25 = null;
    private boolean copyReceipt = false;
    private Context parent_activity = null;
    private boolean isCancelacion = false;
    private boolean noAgruparPorMarcas = false;

    private ClienteMovilBO clienteMovilBO;
    private DevolucionMovilBO devolucionMovilBO;
    Date fechaInvIn;


    public final static int TIPO_IMPRESORA_SEWOO = 5;

    /**
     * Returns true only if deviceP25 is set and reports an active connection. It also sets the
     * printer type to TIPO_IMPRESORA_SEWOO, so every print path that checks the connection here
     * fixes the printer type before anything is appended.
     */
    public boolean isDeviceConnectionActive() {
        boolean validDeviceConnectionStatus = false;

        if(deviceP25!=null)
            if(deviceP25.isConectionActive()) {
                validDeviceConnectionStatus = true;
                deviceP25.setTipoImpresora(TIPO_IMPRESORA_SEWOO);
            }

        return validDeviceConnectionStatus;
    }

    /**
     * Prints a summary of all visits recorded on the day of fecha, or on today if fecha is null.
     * If the printer is not connected it only shows a toast and queries nothing.
     */
    public void printCorteVisitaCliente(Date fecha) {
        if(!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        } else {
            Date fechaCorte = fecha==null ? new Date() : fecha;
            DatosSesion datosSesion  = (DatosSesion)parent_activity.getApplicationContext();
            // The result is discarded. The call stays only for its side effects, and it fails if
            // the session has no employee device.
            datosSesion.getDispositivoEmpleado().getTerminal_pin();

            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String filtro = "";
            // Keeps the first 10 characters of the SQL date-time, the date part. For example
            // "2020-03-05 14:22:10" becomes "2020-03-05", which is used both as the LIKE filter
            // and as the printed date.
            filtro = DateManage.dateToSQLDateTime(fechaCorte).substring(0, 10);
            RegistroVisitaClienteDaoImpl registroVisitaClienteDaoImpl =new RegistroVisitaClienteDaoImpl(parent_activity);
            List<RegistroVisitaClienteMovil> registroVisitaClienteMovilList= new ArrayList<RegistroVisitaClienteMovil>();

            try{
                // The date is matched as a substring of fecha_hora_visita, so every visit whose
                // stored value contains that date is returned, whatever its time.
                String consulta ="SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%".concat(filtro).concat("%'");
                registroVisitaClienteMovilList=registroVisitaClienteDaoImpl.findByDynamicSelect(consulta);

            }catch(Exception ex){
                Log.v(Datasource.class.getSimpleName(),"Error al consultar: "+ex.toString());
                Toast.makeText(parent_activity, "Error al consultar: "+ex.getMessage(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();

            }

            //Crea la impresión

            TextPrinter_Zjiang separadorRazonSocial;

            separadorRazonSocial = new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            TextPrinter_Zjiang saltoLineas8Mm = new TextPrinter_Zjiang();
            // Byte 49 is passed as the alignment for most blocks in this class. The voucher's
            // seller line uses 48 instead.
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
                TextPrinter_Zjiang EncabezadoImprimir = new TextPrinter_Zjiang();
                EncabezadoImprimir.setAling((byte) 49);
                EncabezadoImprimir.setFont_type((byte) 0);
                EncabezadoImprimir.setText(" " + datosEmpresa.getRazonSocial() + "\n");
                deviceP25.append(EncabezadoImprimir);
            }

            if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
                TextPrinter_Zjiang nombreCEmpresaP25 = new TextPrinter_Zjiang();
                nombreCEmpresaP25.setAling((byte) 49);
                nombreCEmpresaP25.setFont_type((byte) 0);
                nombreCEmpresaP25.setText(" " + datosEmpresa.getNombreComercial()+ "\n");
                deviceP25.append(nombreCEmpresaP25);
            }

            if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() ==1){
                TextPrinter_Zjiang telEmpresaImprimir = new TextPrinter_Zjiang();
                telEmpresaImprimir.setAling((byte) 49);
                telEmpresaImprimir.setFont_type((byte) 1);
                // Skips the phone line when the contact is an empty string. A null contact passes
                // this check and then fails on toUpperCase.
                if(!"".equals(datosEmpresa.getContactoCelular())) {
                    telEmpresaImprimir.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                    deviceP25.append(telEmpresaImprimir);
                }
            }


            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang saldoCxC = new TextPrinter_Zjiang();
            saldoCxC.setAling((byte) 49);
            saldoCxC.setFont_type((byte) 1);
            saldoCxC.setText(" Visita al cliente\n".toUpperCase());
            deviceP25.append(saldoCxC);

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang empleadoP25 = new TextPrinter_Zjiang();
            empleadoP25.setAling((byte) 49);
            // The name is printed only when all three parts are present. If any part is null, or
            // the employee is not found, the name prints as blank.
            String empleadonNomenclatura =empleado!=null && empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null?empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno():"";
            empleadoP25.setText(" Empleado: " + empleadonNomenclatura + "\n");
            deviceP25.append(empleadoP25);

            TextPrinter_Zjiang fechaP25 = new TextPrinter_Zjiang();
            fechaP25.setAling((byte) 49);
            fechaP25.setText(" Fecha: " + filtro + "\n");
            deviceP25.append(fechaP25);

            TextPrinter_Zjiang fechaImpP25 = new TextPrinter_Zjiang();
            fechaImpP25.setAling((byte) 49);
            fechaImpP25.setText(" Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
            deviceP25.append(fechaImpP25);

            TextPrinter_Zjiang visitasP25 = new TextPrinter_Zjiang();
            visitasP25.setAling((byte) 49);
            visitasP25.setText(" Visitas: " + registroVisitaClienteMovilList.size() + "\n");
            deviceP25.append(visitasP25);

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);
            //Construir una visita al cliente
            for(RegistroVisitaClienteMovil visita:registroVisitaClienteMovilList){
               // The client is looked up for each visit. If no client is found, cliente is null
               // and the name lookup below throws.
               ClienteMovil cliente=new ClienteMovilBO(parent_activity,visita.getIdCliente()).getClienteMovil();

                separadorRazonSocial=new TextPrinter_Zjiang();
                separadorRazonSocial.createlineSeparator();
                deviceP25.append(separadorRazonSocial);

                String nombreCliente="";
                // The administration setting is read again on every pass of the loop. A value of 1
                // prints the razon social, and any other value prints the composed personal name.
                int valor = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

                Log.d(":::::-------:::::","Permiso impresion "+valor);

                if(valor==1){
                    Log.d(":::::-----:::::","Se imprime la razon social");

                    nombreCliente=StringManage.getValidString(
                            cliente.getRazonSocial()
                    );

                }else{
                    Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");

                    nombreCliente=StringManage.getValidString(
                            cliente.getNombreCliente()
                    )+" "+StringManage.getValidString(
                            cliente.getApellidoPaternoCliente()
                    )+" "+StringManage.getValidString(
                            cliente.getApellidoMaternoCliente()
                    );

                }
                TextPrinter_Zjiang clienteP25 = new TextPrinter_Zjiang();
                clienteP25.setAling((byte) 49);
                clienteP25.setText(" Cliente: " + nombreCliente + "\n");
                deviceP25.append(clienteP25);

                TextPrinter_Zjiang fechaHoraP25 = new TextPrinter_Zjiang();
                fechaHoraP25.setAling((byte) 49);
                fechaHoraP25.setText(" Fecha/Hora: " + DateManage.dateToSQLDateTime(visita.getFechaHoraDate()) + "\n");
                deviceP25.append(fechaHoraP25);

                String motivo="";
                // Ids outside 1 to 4 leave motivo empty, so the line prints as " MOTIVO: " with
                // nothing after it.
                switch (visita.getIdOpcion()){
                    case 1:
                        motivo=" Local cerrado";
                        break;
                    case 2:
                        motivo=" Sin dinero";
                        break;
                    case 3:
                        motivo=" Aun cuenta con mercancia";
                        break;
                    case 4:
                        motivo=" Otro";
                        break;
                }

                TextPrinter_Zjiang motivoP25 = new TextPrinter_Zjiang();
                motivoP25.setAling((byte) 49);
                motivoP25.setText(multilineString(" MOTIVO: " + motivo + " \n", 0));
                deviceP25.append(motivoP25);

                TextPrinter_Zjiang comentarioP25 = new TextPrinter_Zjiang();
                comentarioP25.setAling((byte) 49);
                // The comment is wrapped by multilineString with the same argument 0 that the
                // motive line uses.
                comentarioP25.setText(multilineString(" Comentarios: " + visita.getComentarios() , 0));
                deviceP25.append(comentarioP25);

                separadorRazonSocial=new TextPrinter_Zjiang();
                separadorRazonSocial.createlineSeparator();
                deviceP25.append(separadorRazonSocial);
            }
            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang mensajeVisitaimprimir = new TextPrinter_Zjiang();
            mensajeVisitaimprimir.setAling((byte) 49);
            mensajeVisitaimprimir.setText(multilineString(datosEmpresa.getMensajePersonalizadoVisita(),0));
            deviceP25.append(mensajeVisitaimprimir);

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText(" *********************");
            deviceP25.append(saltoLineas8Mm);

            separadorRazonSocial = new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            // print sends everything appended above as one job. clearPrinters then empties the
            // buffer so the next receipt starts with nothing queued.
            deviceP25.print();
            deviceP25.clearPrinters();
        }



    }

    /**
     * Prints a voucher for a single visit. The client argument is used only for the null check
     * below. The printed client data is reloaded from the visit's idCliente, and the employee
     * argument is not used at all; the seller is loaded from the session instead.
     */
    public void printComprobanteVisita(ClienteMovilBO cliente, EmpleadoMovilBO empleado, RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO){
        // Verificar si se recibió la información del cliente
        if(cliente.getClienteMovil() == null){
            Toast.makeText(parent_activity,"La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }


        // Verificar si la impresora está conectada
        if(!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        } else {
            DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
            datosSesion.getDispositivoEmpleado().getTerminal_pin();

            String tipoDocumento="Visita al cliente";

            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
            // Construye la impresión
            TextPrinter_Zjiang separadorRazonSocial = new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            TextPrinter_Zjiang saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText("  *********************");
            deviceP25.append(saltoLineas8Mm);

            if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
                // Imprime la razon Social
                TextPrinter_Zjiang EncabezadoImprimir = new TextPrinter_Zjiang();
                EncabezadoImprimir.setAling((byte) 49);
                EncabezadoImprimir.setFont_type((byte) 0);
                // Unlike the daily summary, the company names are upper-cased here, so a null
                // razon social or nombre comercial throws instead of printing "null".
                EncabezadoImprimir.setText(" " + datosEmpresa.getRazonSocial().toUpperCase() + "\n");
                deviceP25.append(EncabezadoImprimir);
            }

            if(datosSesion.getDatosEmpresa().isPrintNombreComercial() ==1){
                // Imprime el nombre comercial
                TextPrinter_Zjiang nombreCEmpresaP25 = new TextPrinter_Zjiang();
                nombreCEmpresaP25.setAling((byte) 49);
                nombreCEmpresaP25.setFont_type((byte) 0);
                nombreCEmpresaP25.setText(" " + datosEmpresa.getNombreComercial().toUpperCase() + "\n");
                deviceP25.append(nombreCEmpresaP25);
            }

            if(datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
                // Imprime el telefono de la empresa, si tiene alguno
                TextPrinter_Zjiang telEmpresaImprimir = new TextPrinter_Zjiang();
                telEmpresaImprimir.setAling((byte) 49);
                telEmpresaImprimir.setFont_type((byte) 1);
                if(!"".equals(datosEmpresa.getContactoCelular())) {
                    telEmpresaImprimir.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
                    deviceP25.append(telEmpresaImprimir);
                }
            }

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText("  *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang saldoCxC = new TextPrinter_Zjiang();
            saldoCxC.setAling((byte) 49);
            saldoCxC.setFont_type((byte) 0);
            saldoCxC.setText(("  " + tipoDocumento + "\n").toUpperCase());
            deviceP25.append(saldoCxC);

            saltoLineas8Mm = new TextPrinter_Zjiang();
            saltoLineas8Mm.setAling((byte) 49);
            saltoLineas8Mm.setText("  *********************");
            deviceP25.append(saltoLineas8Mm);

            TextPrinter_Zjiang folioP25 = new TextPrinter_Zjiang();
            // Byte 48 is a different alignment value from the 49 used elsewhere. It applies only
            // to the seller line.
            folioP25.setAling((byte) 48);

            // Imprime el vendedor
            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String vendedor = " VENDEDOR: ";
            vendedor+= empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null? empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():"";

            // The seller text, newline included, is passed through getExactString with 31, a space
            // and 2. A leading space is then added in front of the result.
            folioP25.setText(" "+StringManage.getExactString(vendedor.toUpperCase()+"\n", 31, ' ', 2));
            deviceP25.append(folioP25);

            // Imprime el nombre del cliente
            TextPrinter_Zjiang clienteP25 = new TextPrinter_Zjiang();
            clienteP25.setAling((byte) 49);

            String nombreCliente="";

            // The BO is stored in a field, so it stays on the instance after printing. The client
            // printed is the one from the visit record, not the cliente argument.
            this.clienteMovilBO = new ClienteMovilBO(parent_activity,registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());

            int valor = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

            Log.d(":::::------:::::","Permiso impresion "+valor);

            if(valor==1){
                Log.d(":::::-----:::::","Se imprime la razon social");

                // The client model is dereferenced here without a null check. A missing client
                // throws here before the guarded block below is reached.
                nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());

            }else{
                Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");

                nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }

            // The leading newline and the one after the label put the client name on its own line,
            // with no trailing newline. The next block's text starts right after the name.
            clienteP25.setText( "\nCLIENTE: \n"+  nombreCliente.toUpperCase());
            deviceP25.append(clienteP25);

            // Optional client lines are added only when the client loaded. Clave and contacto also
            // depend on the company flags.
            if(this.clienteMovilBO!=null && this.clienteMovilBO.getClienteMovil()!=null){
                clienteP25 = new TextPrinter_Zjiang();
                clienteP25.setAling((byte) 49);
                clienteP25.setText("  "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial())+"\n" );
                deviceP25.append(clienteP25);

                if(datosSesion.getDatosEmpresa().getMostrar_clave_cliente() ==1){
                    clienteP25 = new TextPrinter_Zjiang();clienteP25.setAling((byte) 49);
                    clienteP25.setText( " CLAVE: "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getClave())+"\n");
                    deviceP25.append(clienteP25);
                }

                if(datosSesion.getDatosEmpresa().getMostrarContactoCliente() ==1){
                    clienteP25 = new TextPrinter_Zjiang();clienteP25.setAling((byte) 49);
                    clienteP25.setText( " CONTACTO: "+StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getContacto())+"\n");
                    deviceP25.append(clienteP25);
                }
            }


            String motivo="";
            // Same motive ids as the daily summary, but without the leading space. The label
            // already supplies it.
            switch (registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion()){
                case 1:
                    motivo="Local cerrado";
                    break;
                case 2:
                    motivo="Sin dinero";
                    break;
                case 3:
                    motivo="Aun cuenta con mercancia";
                    break;
                case 4:
                    motivo="Otro";
                    break;
            }

            TextPrinter_Zjiang motivoP25 = new TextPrinter_Zjiang();
            motivoP25.setAling((byte) 49);
            motivoP25.setText(multilineString(" MOTIVO: "+motivo +"\n",0));
            deviceP25.append(motivoP25);

            TextPrinter_Zjiang fechahoraP25 = new TextPrinter_Zjiang();
            fechahoraP25.setAling((byte) 49);
            fechahoraP25.setText(" FECHA Y HORA: "+DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita().getFechaHoraDate())+"\n");
            deviceP25.append(fechahoraP25);

            fechahoraP25 = new TextPrinter_Zjiang();
            fechahoraP25.setAling((byte) 49);
            fechahoraP25.setText(" FECHA IMP.: "+DateManage.dateTimeToHumanReadableString(new Date())+"\n");
            deviceP25.append(fechahoraP25);

            motivoP25 = new TextPrinter_Zjiang();
            motivoP25.setAling((byte) 49);
            motivoP25.setText(multilineString(" COMENTARIOS: "+registroVisitaClienteMovilBO.getRegistroVisita().getComentarios(),0));
            deviceP25.append(motivoP25);

            motivoP25 = new TextPrinter_Zjiang();
            motivoP25.setAling((byte) 49);
            motivoP25.setText("\n");
            deviceP25.append(motivoP25);

            // Linea separadora
            separadorRazonSocial=new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            // Mensaje personalizado de la visita
            TextPrinter_Zjiang total = new TextPrinter_Zjiang();
            total.setAling((byte) 49);
            // A space is added in front of the whole wrapped message, so only its first line gets
            // the indent.
            total.setText(" "+multilineString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita(),0));
            deviceP25.append(total);

            // Linea separadora
            separadorRazonSocial=new TextPrinter_Zjiang();
            separadorRazonSocial.createlineSeparator();
            deviceP25.append(separadorRazonSocial);

            // Saltos de linea finales
            TextPrinter_Zjiang cambio= new TextPrinter_Zjiang();
            cambio.setAling((byte) 49);
            cambio.setText("\n");
            deviceP25.append(cambio);
            cambio= new TextPrinter_Zjiang();
            cambio.setAling((byte) 49);
            cambio.setText("\n");
            deviceP25.append(cambio);
            cambio= new TextPrinter_Zjiang();
            cambio.setAling((byte) 49);
            cambio.setText("\n");
            deviceP25.append(cambio);

            // Imprime el recibo
            deviceP25.print();

            // Limpia los datos del recibo
            deviceP25.clearPrinters();

        }
    }
}
