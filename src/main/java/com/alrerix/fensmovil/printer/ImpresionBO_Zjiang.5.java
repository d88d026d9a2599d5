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
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Se encarga de realizar la impresion de todo lo necesario en la pda y manejar sus errores
 */
public class ImpresionBO_Zjiang {
	
	private ClienteMovilBO clienteMovilBO;
	private Device deviceP25 = null;

	private Context parent_activity = null;
	private Administracion administracion = Administracion.INSTANCE;

	/**
	 * Prints the day's client-visit report: a header with company data, the seller and the dates,
	 * one block per visit, and the custom closing message.
	 */
	public void printCorteVisitaCliente(Date fecha)
	{
        // Checked before any data is read, so a disconnected printer costs no queries and shows
        // only the toast.
        if ( !isDeviceConnectionActive() )
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

		// A null date means the report covers the current day.
		Date fechaCorte = fecha == null ? new Date() : fecha;

		DatosSesion appContext = (DatosSesion) parent_activity.getApplicationContext();
			
		WsItemSucursal datosEmpresa = appContext.getDatosEmpresa();

		EmpleadoMovilBO empleadoMovilBO =
				new EmpleadoMovilBO(this.parent_activity, appContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		
		// Keeps only the first ten characters of the SQL date-time text, so the LIKE below matches
		// every visit whose timestamp contains that day, whatever the time.
		String fechaStr = DateManage.dateToSQLDateTime(fechaCorte).substring(0, 10);
		RegistroVisitaClienteDaoImpl registroVisitaClienteDao = new  RegistroVisitaClienteDaoImpl(parent_activity);
		List<RegistroVisitaClienteMovil> visitas = new ArrayList<RegistroVisitaClienteMovil>();
		ClienteMovil cliente = null;
		// The seller name is printed only when all three name parts are present; if any is null
		// the line is left empty rather than showing "null".
		String vendedor = empleadoMovil != null &&
				empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ?
				empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";

		// If the query fails, the error is shown and the empty list is kept, so the ticket still
		// prints with "Visitas: 0" and no visit blocks.
		try {
			visitas =
					registroVisitaClienteDao.findByDynamicSelect("SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + fechaStr + "%'");
		} catch(Exception e) {
			Log.v(Datasource.class.getSimpleName(),"Error al consultar: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

		// Each printed element gets its own TextPrinter_Zjiang; the device keeps the appended
		// objects, so they are not reused between lines.
		TextPrinter_Zjiang textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);
				
		// Company data is printed only when its flag equals exactly 1.
		if (appContext.getDatosEmpresa().isPrintRazonSocial() == 1){

			textPrinter_ = new TextPrinter_Zjiang();
			textPrinter_.setAling((byte) 49);
			textPrinter_.setFont_type((byte) 0);
			textPrinter_.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textPrinter_);
		}
		if (appContext.getDatosEmpresa().isPrintNombreComercial() == 1){
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setFont_type((byte) 0);
		textPrinter_.setText(datosEmpresa.getNombreComercial() + "\n");
		deviceP25.append(textPrinter_);
		}		

		// The phone line needs both the branch flag set to 1 and a contact number other than the
		// empty string.
		if(appContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
			if(!"".equals(datosEmpresa.getContactoCelular())){
				
				textPrinter_ = new TextPrinter_Zjiang();
				textPrinter_.setAling((byte) 49);
				textPrinter_.setFont_type((byte) 1);
				textPrinter_.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
				deviceP25.append(textPrinter_);
				
			}
		}		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setFont_type((byte) 1);
		textPrinter_.setText(("Visita al cliente" + "\n").toUpperCase());
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText(vendedor + "\n");
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("Fecha: " + fechaStr + "\n");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("Visitas: " + visitas.size() + "\n");
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);

        // Each visit loads its client by id, so one lookup is made per visit.
        for(RegistroVisitaClienteMovil v : visitas) {
            cliente = new ClienteMovilBO(this.parent_activity, v.getIdCliente()).getClienteMovil();

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.createlineSeparator();
            deviceP25.append(textPrinter_);

            // The permission is read for every visit, so a change in the administration setting
            // applies from the next block on.
            int permisoImpresion = this.administracion.getImpresionDatosClienteTk();

            Log.d(":::::-------:::::","Permiso impresion " + permisoImpresion);

            String nombreCliente;
            // With permission 1 the business name is printed; any other value prints first name
            // and both surnames joined by spaces, each passed through getValidString.
            if(permisoImpresion == 1){
                Log.d(":::::-----:::::","Se imprime la razon social");
                nombreCliente = StringManage.getValidString(cliente.getRazonSocial());
            } else{
                Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
                nombreCliente =
                        StringManage.getValidString(cliente.getNombreCliente()) + " "
                                + StringManage.getValidString(cliente.getApellidoPaternoCliente()) + " "
                                + StringManage.getValidString(cliente.getApellidoMaternoCliente());
            }

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.setAling((byte) 49);
            textPrinter_.setText("Cliente: " + nombreCliente);
            deviceP25.append(textPrinter_);

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.setAling((byte) 49);
            textPrinter_.setText("Fecha/Hora: " + v.getFechaHora());
            deviceP25.append(textPrinter_);

            int idOpcion = v.getIdOpcion();
            String motivo = "";
            // An id outside 1 to 4 leaves the reason empty, so the line reads "MOTIVO:" followed
            // by nothing.
            switch(idOpcion){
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

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.setAling((byte) 49);
            textPrinter_.setText(multilineString("MOTIVO: " + motivo + " \n", 0));
            deviceP25.append(textPrinter_);

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.setAling((byte) 49);
            textPrinter_.setText(multilineString("Comentarios: " + v.getComentarios(), 0));
            deviceP25.append(textPrinter_);

            textPrinter_ = new TextPrinter_Zjiang();
            textPrinter_.createlineSeparator();
            deviceP25.append(textPrinter_);
        }

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);
				
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText(multilineString(datosEmpresa.getMensajePersonalizadoVisita(), 0));
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);
		
		// print sends everything appended so far; clearPrinters must follow so the next ticket
		// does not repeat this one's lines.
		deviceP25.print();
		deviceP25.clearPrinters();
	}
	
	/**
	 * Prints the receipt for an order incident: company header, seller, client, order folio,
	 * incident and print times, the incident reason and the closing message.
	 */
	public void printComprobanteIncidente(EmpleadoMovilBO empleadoMovilBO,
			PedidoIncidenteMovilBO pMIBO) {
		PedidoMovilBO pedidoMovilBO =
				new PedidoMovilBO(parent_activity, pMIBO.getPedidoIncidenteMovil().getIdPedido());
		PedidoMovil pedidoEnProceso = pedidoMovilBO.getPedidoMovil();

		ClienteMovil cliente =
				new ClienteMovilBO(parent_activity, pedidoEnProceso.getIdCliente()).getClienteMovil();
		
		// Unlike the visit report, the client is checked before the printer, so a missing client
		// is reported even when the printer is also off.
		if( cliente == null ){
			
            Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", 
            		Toast.LENGTH_SHORT).show();
			
			return;
			
		}
		

		if ( !isDeviceConnectionActive() )
        {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
		
	
		DatosSesion appContext = (DatosSesion) parent_activity.getApplicationContext();

		WsItemSucursal datosEmpresa = appContext.getDatosEmpresa();
		
		TextPrinter_Zjiang textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);

		if (appContext.getDatosEmpresa().isPrintRazonSocial() == 1){
			textPrinter_ = new TextPrinter_Zjiang();
			textPrinter_.setAling((byte) 49);
			textPrinter_.setFont_type((byte) 0);
			// This receipt upper-cases the company names, while the visit report prints them as
			// stored.
			textPrinter_.setText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
			deviceP25.append(textPrinter_);
		}

		if (appContext.getDatosEmpresa().isPrintNombreComercial() == 1){

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setFont_type((byte) 0);
		textPrinter_.setText(datosEmpresa.getNombreComercial().toUpperCase() + "\n");
		deviceP25.append(textPrinter_);
	    }

		if(appContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1){
			if(!"".equals(datosEmpresa.getContactoCelular())){
				textPrinter_ = new TextPrinter_Zjiang();
				textPrinter_.setAling((byte) 49);
				textPrinter_.setFont_type((byte) 1);
				textPrinter_.setText(" Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n");
				deviceP25.append(textPrinter_);
				
			}
		}
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setFont_type((byte) 0);
		textPrinter_.setText(("Incidente" + "\n").toUpperCase());
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("*********************");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		// Alignment 48 is used only for the seller line; every other line in both tickets uses 49.
		textPrinter_.setAling((byte) 48);
		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(this.parent_activity, appContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoBO.getEmpleadoMovil();
		
		String vendedor = empleadoMovil != null &&
				empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ?
				empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "";
		
		// The seller text, already upper-cased and ending in a newline, goes through
		// getExactString with 31, a space and 2 before printing.
		String cuarentacol = StringManage.getExactString("VENDEDOR: " + vendedor.toUpperCase() + "\n",31,' ',2);
		textPrinter_.setText(cuarentacol);
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		// The field is replaced with a new lookup of the same client, and its getClienteMovil
		// result is used for the name below instead of the client checked above.
		clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoEnProceso.getIdCliente());
		
		int permisoImpresion = this.administracion.getImpresionDatosClienteTk();

        Log.d(getClass().getSimpleName(), "Permiso impresion " + permisoImpresion);

        String nombreCliente;
        // Same rule as in the visit report: 1 prints the business name, anything else the composed
        // personal name.
        if(permisoImpresion == 1){
            Log.d(":::::-----:::::","Se imprime la razon social");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else{
            Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            nombreCliente =
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                            + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

		textPrinter_.setText("CLIENTE: " + "\n" + nombreCliente.toUpperCase() + "\n");
		deviceP25.append(textPrinter_);
				
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		// The folio is wrapped by multilineString with the same second argument, 0, used for every
		// wrapped line in this class.
		textPrinter_.setText(multilineString("PEDIDO: " + pedidoEnProceso.getFolioPedidoMovil() + "\n", 0));
		deviceP25.append(textPrinter_);		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		// Two times are printed: when the incident was recorded and when the ticket is printed, so
		// reprints can be told apart.
		textPrinter_.setText("FECHA Y HORA: " + 
					DateManage.dateTimeToHumanReadableString(pMIBO.getPedidoIncidenteMovil().getFechaHora())
					+ "\n");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText("FECHA IMP.: " +
				DateManage.dateTimeToHumanReadableString(new Date())
				+ "\n");
		deviceP25.append(textPrinter_);

		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		textPrinter_.setText(multilineString("INCIDENTE: " + pMIBO.getPedidoIncidenteMovil().getMotivoIncidente(), 0));
		deviceP25.append(textPrinter_);		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);		
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.setAling((byte) 49);
		// Reuses the visit message from the company data as the closing text of the incident
		// receipt.
		textPrinter_.setText(multilineString(appContext.getDatosEmpresa().getMensajePersonalizadoVisita(), 0));
		deviceP25.append(textPrinter_);
		
		textPrinter_ = new TextPrinter_Zjiang();
		textPrinter_.createlineSeparator();
		deviceP25.append(textPrinter_);
		
		// As in the visit report, the buffer is cleared right after printing so the next job
		// starts empty.
		deviceP25.print();
		deviceP25.clearPrinters();
	}

}
