package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Genera y envia los trabajos de impresion para la impresora Datamax:
 * corte de visitas, comprobantes de incidente y comprobantes de visita.
 */
public class ImpresionBO_Datamax implements Runnable {

    private Context parent_activity = null;
    private ClienteMovilBO clienteMovilBO;

    int row = 0;
    private DocumentLP docEZ;
    private ParametersLP paramEZ;
    byte[] printData = new byte[]{(byte) 0};

    
    /* Imprimir Corte Visita Cliente */
    public void printCorteVisitaCliente(Date fecha_filtro) {
        try {
            if (isDeviceConnectionActive()) {

                // A null filter means today. The date is taken when the method runs, so the cut
                // covers the current day.
                if (fecha_filtro == null) {
                    fecha_filtro = new Date();
                }

                // The same instance is reused for every ticket, so the buffer, the document and
                // the line counter are rebuilt at the start of each job. Without this, text from a
                // previous ticket would carry over.
                printData = new byte[]{(byte) 0};
                docEZ = new DocumentLP("!");
                paramEZ = new ParametersLP();
                // row goes up by 25 for every writeText call. For example, the five opening lines
                // leave it at 125. Keep the two in step when adding or removing lines.
                row = 0;

                //Datos sesion
                DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
                //Datos empresa
                WsItemSucursal datosFiscales = datosSesion.getDatosEmpresa();
                //Datos de usuario en sesion
                EmpleadoMovil datosUsuario = (new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()))
                        .getEmpleadoMovil();


                // Keeps only the first ten characters of the SQL date-time text, the date part.
                // This drops the time so one query can cover the whole day, and the same text is
                // printed as "Fecha:".
                String fecha_consulta = DateManage.dateToSQLDateTime(fecha_filtro).substring(0, 10);
                RegistroVisitaClienteDaoImpl registroVisitaClienteDao = new RegistroVisitaClienteDaoImpl(parent_activity);
                List<RegistroVisitaClienteMovil> dataSource = new ArrayList<RegistroVisitaClienteMovil>();
                String nombre_completo = "";

                // The seller name is printed only when all three parts are non-null. If any part
                // is missing, or the employee is not found, an empty line is printed instead of a
                // partial name.
                if (datosUsuario != null) {
                    if (datosUsuario.getNombre() != null && datosUsuario.getApellidoPaterno() != null && datosUsuario.getApellidoMaterno() != null) {
                        nombre_completo = datosUsuario.getNombre() + " " + datosUsuario.getApellidoPaterno() + " " + datosUsuario.getApellidoMaterno();
                    }
                }


                try {
                    // The LIKE pattern puts '%' on both sides of the date, so it matches every
                    // visit whose fecha_hora_visita contains that day, at any hour. If the query
                    // throws, dataSource stays the empty list created above. The ticket still
                    // prints, with "Visitas: 0" and no visit blocks.
                    dataSource = registroVisitaClienteDao.findByDynamicSelect("SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + fecha_consulta + "%'");
                } catch (Exception e) {
                    Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                    Toast.makeText(parent_activity, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText(" ");
                row += 25;

                docEZ.writeText("-------------------------------");
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("*********************");
                row += 25;

                //Mostrar nombre razon social
                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    docEZ.writeText(datosFiscales.getRazonSocial().toUpperCase());
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                }

                //Mostrar nombre comercial
                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    docEZ.writeText(datosFiscales.getNombreComercial().toUpperCase());
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                }

                //Mostrar telefono sucursal
                if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
                    // The phone line is skipped when the number is exactly the empty string, even
                    // when the flag is on.
                    if (!"".equals(datosFiscales.getContactoCelular())) {
                        docEZ.writeText("Tel: " + datosFiscales.getContactoCelular().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }
                }

                docEZ.writeText("*********************");
                row += 25;
                docEZ.writeText("Visita al cliente".toUpperCase());
                row += 25;
                docEZ.writeText("*********************");
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText(nombre_completo);
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("Fecha: " + fecha_consulta);
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("Visitas: " + dataSource.size());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("*********************");
                row += 25;


                // Each visit starts a new client lookup and prints one block. The clave and
                // contacto lines inside the block depend on the same company flags as the other
                // tickets.
                for (RegistroVisitaClienteMovil visita : dataSource) {
                    ClienteMovilBO cliente = new ClienteMovilBO(parent_activity, visita.getIdCliente());
                    ClienteMovil clienteMovil = cliente.getClienteMovil();

                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    String cliente_nombre = "";
                    // The administration setting is read again for every visit. A value of 1
                    // prints the razon social. Any other value prints the name, paternal surname
                    // and maternal surname joined by spaces. getValidString is applied to each
                    // part.
                    int permiso_impresion_datos_cliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::-------:::::", "Permiso impresion " + permiso_impresion_datos_cliente);

                    if (permiso_impresion_datos_cliente == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente_nombre = StringManage.getValidString(clienteMovil.getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente_nombre = StringManage.getValidString(clienteMovil.getNombreCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
                    }

                    docEZ.writeText("Cliente: " + cliente_nombre);
                    row += 25;

                    //clave
                    if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                        docEZ.writeText("Clave: " + StringManage.getValidString(clienteMovil.getClave()));
                        row += 25;
                    }

                    //Contacto
                    if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                        docEZ.writeText("Contacto: " + StringManage.getValidString(clienteMovil.getContacto()));
                        row += 25;
                    }

                    docEZ.writeText("Fecha/Hora: " + visita.getFechaHora());
                    row += 25;

                    String motivo = "";
                    int respuestaNumerica = visita.getIdOpcion();
                    // Only option ids 1 to 4 have a reason text. Any other id leaves motivo empty,
                    // so the line prints as "MOTIVO: " with nothing after it.
                    switch (respuestaNumerica) {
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
                    }

                    docEZ.writeText(multilineString("MOTIVO: " + motivo + " \n", 0));
                    row += 25;
                    docEZ.writeText(multilineString("Comentarios: " + visita.getComentarios(), 0));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(multilineString("-------------------------------" + visita.getComentarios(), 0));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                }


                docEZ.writeText("*********************");
                row += 25;
                // The custom visit message closes the cut, between two star rules. It is wrapped
                // by multilineString like the other free text.
                docEZ.writeText(multilineString(datosFiscales.getMensajePersonalizadoVisita(), 0));
                row += 25;
                docEZ.writeText("*********************");
                row += 25;
                docEZ.writeText("-------------------------------");
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText(" ");
                row += 25;

                // The bytes are taken from the finished document before the thread starts. The
                // print method then returns right away and does not wait for the printer.
                printData = docEZ.getDocumentData();

                // The thread runs this same object, so the job it sends is the one in printData.
                new Thread(this, "PrintingTask").start();

            } else {
                // When the printer is not connected, nothing is queried or built. Only a short
                // toast is shown.
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

/* Imprimir comprobante de incidente */
    public void printComprobanteIncidente(EmpleadoMovilBO empleadoMovilBO, PedidoIncidenteMovilBO pedidoIncidenteMovilBO) {
        try {
            // The order is looked up from the incident's order id, and the client from that order.
            // A missing client stops the job with a retry message before the printer is checked.
            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getIdPedido());
            PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

            ClienteMovilBO clienteMovilBOConsulta = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());
            ClienteMovil cliente = clienteMovilBOConsulta.getClienteMovil();
            if (cliente != null) {
                // The printer check comes after the client check. A missing client therefore shows
                // the client message even if the printer is also disconnected.
                if (isDeviceConnectionActive()) {

                    //Datos sesion
                    DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
                    //Datos empresa
                    WsItemSucursal datosFiscales = datosSesion.getDatosEmpresa();

                    printData = new byte[]{(byte) 0};
                    docEZ = new DocumentLP("!");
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
                    docEZ.writeText("*********************");
                    row += 25;

                    // Condicional para imprimir la razon social
                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        docEZ.writeText(datosFiscales.getRazonSocial().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }

                    // Condicional para imprimir el nombre comercial
                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        docEZ.writeText(datosFiscales.getNombreComercial().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }

                    // Condicional para imprimir el telefono sucursal
                    if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
                        if (!"".equals(datosFiscales.getContactoCelular())) {
                            docEZ.writeText("Tel: " + datosFiscales.getContactoCelular().toUpperCase());
                            row += 25;
                            docEZ.writeText(" ");
                            row += 25;
                        }
                    }

                    docEZ.writeText("*********************");
                    row += 25;
                    docEZ.writeText("Incidente".toUpperCase());
                    row += 25;
                    docEZ.writeText("*********************");
                    row += 25;

                    // The seller printed here is the employee in session, not the empleadoMovilBO
                    // argument.
                    EmpleadoMovilBO empleadoMovilBOConsulta = new EmpleadoMovilBO(parent_activity, (
                            (DatosSesion) parent_activity.getApplicationContext()).getIdEmpleado());
                    EmpleadoMovil empleado = empleadoMovilBOConsulta.getEmpleadoMovil();
                    String nombre_completo = "";

                    if (empleado != null) {
                        if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                            nombre_completo = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
                        }
                    }

                    // getExactString fits the line to 31 characters, the same width as the dashed
                    // separator, so the seller line does not run past it.
                    docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombre_completo.toUpperCase() + "\n", 31, ' ', 2));
                    row += 25;
                    // The clienteMovilBO field is rebuilt from the order's client id. Every client
                    // field below is read from this new lookup.
                    clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());

                    String cliente_nombre = "";

                    int permiso_impresion_datos_cliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(getClass().getSimpleName(), "Permiso impresion " + permiso_impresion_datos_cliente);

                    if (permiso_impresion_datos_cliente == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente_nombre = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente_nombre = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                    }

                    // The label and the name go on separate lines. The name is upper-cased like
                    // the rest of the ticket.
                    docEZ.writeText("CLIENTE: " + "\n" + cliente_nombre.toUpperCase());
                    row += 25;

                    // Condicional para imprimir la clave del cliente
                    if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                        docEZ.writeText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                        row += 25;
                    }
                    // Condicional para imprimir el contacto del cliente
                    if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                        docEZ.writeText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                        row += 25;
                    }

                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    // The order folio goes through multilineString so that a long folio wraps.
                    docEZ.writeText(multilineString("PEDIDO: " + pedidoMovil.getFolioPedidoMovil() + "\n", 0));
                    row += 25;

                    docEZ.writeText(" ");
                    row += 25;
                    // This is the time stored on the incident. The next line shows when the ticket
                    // was printed.
                    docEZ.writeText("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getFechaHora()));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;


                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    docEZ.writeText(multilineString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita(), 0));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText("-------------------------------");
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
                    Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

/* Imprimir comprobante de visita */
    public void printComprobanteVisita(ClienteMovilBO clienteMovilBO, EmpleadoMovilBO empleadoMovilBO, RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO) {
        try {
            // Only the client object passed in is checked here. The data printed below comes from
            // a new lookup by the visit's client id.
            if (clienteMovilBO.getClienteMovil() != null) {
                if (isDeviceConnectionActive()) {

                    //Datos sesion
                    DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
                    //Datos empresa
                    WsItemSucursal datosFiscales = datosSesion.getDatosEmpresa();

                    // Each comprobante resets the shared buffer, document and counter, the same as
                    // the visit cut.
                    printData = new byte[]{(byte) 0};
                    docEZ = new DocumentLP("!");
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
                    docEZ.writeText("*********************");
                    row += 25;

                    // Condicional para imprimir la razon social
                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        docEZ.writeText(datosFiscales.getRazonSocial().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }

                    // Condicional para imprimir el nombre comercial
                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        docEZ.writeText(datosFiscales.getNombreComercial().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }

                    // Condicional para imprimir el telefono sucursal
                    if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
                        if (!"".equals(datosFiscales.getContactoCelular())) {
                            docEZ.writeText("Tel: " + datosFiscales.getContactoCelular().toUpperCase());
                            row += 25;
                            docEZ.writeText(" ");
                            row += 25;
                        }
                    }

                    docEZ.writeText("*********************");
                    row += 25;
                    docEZ.writeText("Visita al cliente".toUpperCase());
                    row += 25;
                    docEZ.writeText("*********************");
                    row += 25;



                    EmpleadoMovilBO empleadoMovilBOConsulta = new EmpleadoMovilBO(parent_activity, (
                            (DatosSesion) parent_activity.getApplicationContext()).getIdEmpleado());
                    EmpleadoMovil empleado = empleadoMovilBOConsulta.getEmpleadoMovil();
                    String nombre_completo = "";

                    if (empleado != null) {
                        if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                            nombre_completo = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
                        }
                    }

                    docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombre_completo.toUpperCase() + "\n", 31, ' ', 2));
                    row += 25;


                    // The field is replaced with the client from the visit record, so the printed
                    // client follows the visit, not the argument.
                    this.clienteMovilBO = new ClienteMovilBO(parent_activity, registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());

                    String cliente_nombre = "";

                    int permiso_impresion_datos_cliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::------:::::", "Permiso impresion " + permiso_impresion_datos_cliente);

                    if (permiso_impresion_datos_cliente == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente_nombre = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente_nombre = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                    }

                    docEZ.writeText("CLIENTE: " + "\n" + cliente_nombre.toUpperCase());
                    row += 25;

                /* Impresion de nombre comercial, clave y contacto */
                    if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null) {
                        docEZ.writeText(" " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()));
                        row += 25;

                        // Condicional para imprimir la clave del cliente
                        if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                            docEZ.writeText("CLAVE: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getClave()));
                            row += 25;
                        }
                        // Condicional para imprimir el contacto del cliente
                        if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                            docEZ.writeText("CONTACTO: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getContacto()));
                            row += 25;
                        }
                        docEZ.writeText(" ");
                        row += 25;
                    }


                    String motivo = "";
                    // These are the same option ids and texts as in the visit cut. An unknown id
                    // prints an empty reason.
                    int respuestaNumerica = registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion();
                    switch (respuestaNumerica) {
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
                    }

                    docEZ.writeText(multilineString("MOTIVO: " + motivo + "\n", 0));
                    row += 25;

                    // The visit's stored date is printed first, then the print time.
                    docEZ.writeText("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita().getFechaHoraDate()));
                    row += 25;
                    docEZ.writeText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
                    row += 25;

                    // The comments are wrapped by multilineString. They are printed after both
                    // dates and before the separator.
                    docEZ.writeText(multilineString("COMENTARIOS: " + registroVisitaClienteMovilBO.getRegistroVisita().getComentarios(), 0));
                    row += 25;
                    docEZ.writeText("-------------------------------");
                    row += 25;

                    // The same custom company message used by the other tickets closes the
                    // comprobante.
                    docEZ.writeText(multilineString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita(), 0));
                    row += 25;
                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    // The document is completed before it is handed to the printing thread.
                    printData = docEZ.getDocumentData();

                    new Thread(this, "PrintingTask").start();

                } else {
                    Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
