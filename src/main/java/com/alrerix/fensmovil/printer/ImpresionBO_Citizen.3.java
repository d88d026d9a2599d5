package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.citizen.jpos.printer.ESCPOSPrinter;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Prints receipts and visit reports on a Citizen thermal printer.
public class ImpresionBO_Citizen {
	private ClienteMovilBO clienteMovilBO;
	private Context parent_activity = null;
	ESCPOSPrinter posPtr = new ESCPOSPrinter();

	public void printCorteVisitaCliente(Date fechaFiltro) throws UnsupportedEncodingException {
		// Checked before anything is sent, so a disconnected printer produces only the message and
		// no partial ticket.
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		Date fechaImprimir;
		// A null filter means today's visits are reported.
		if(fechaFiltro==null){
			fechaImprimir = new Date();
		}else{
			fechaImprimir = fechaFiltro;
		}

		DatosSesion applicationContext = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = applicationContext.getDatosEmpresa();
		EmpleadoMovilBO empleadoMovilBO= new EmpleadoMovilBO(parent_activity,applicationContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		String fecha;
		// Keeps only the first ten characters of the SQL datetime text, which is the date part
		// used to filter visits by day.
		fecha = DateManage.dateToSQLDateTime(fechaImprimir).substring(0,10);

		RegistroVisitaClienteDaoImpl registroVisitaClienteDaoImpl = new
		RegistroVisitaClienteDaoImpl(parent_activity);
		List<RegistroVisitaClienteMovil> registroVisitaClienteMovilList = new ArrayList<>();
		// The seller name is printed only when all three name parts are non-null; if any one is
		// missing, or there is no employee, an empty line is printed.
		String vendedor = (empleadoMovil!=null)?(empleadoMovil.getNombre()!=null&&empleadoMovil.getApellidoPaterno()!=null&&empleadoMovil.getApellidoMaterno()!=null)?empleadoMovil.getNombre()+ " "+empleadoMovil.getApellidoPaterno() + " "+ empleadoMovil.getApellidoMaterno():"":"";
		try {
			// LIKE with wildcards on both sides matches every visit whose stored timestamp text
			// contains the day string, so all visits of that day are listed whatever their time.
			String query = "SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%"+fecha+"%'";
			registroVisitaClienteMovilList = registroVisitaClienteDaoImpl.findByDynamicSelect(query);
		}catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "+e.toString());
			Toast.makeText(parent_activity, "Error al consultar: "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// separator opens and closes the whole ticket; com, with the same text, frames each visit
		// block and the closing message.
		String separator = "\n-------------------------------\n\n";
		posPtr.printText(separator, 1, 0, 0);
		String com = "\n-------------------------------\n\n";

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);
		if (applicationContext.getDatosEmpresa().isPrintRazonSocial() == 1) {
			posPtr
					.printText(
							datosEmpresa.getRazonSocial().toUpperCase() + "\n",
							1, 0,
							16);

		}

		if (applicationContext.getDatosEmpresa().isPrintNombreComercial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getNombreComercial().toUpperCase()
									+ "\n",
							1, 0,
							16);

		}

        if (applicationContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            // The phone line is skipped only for an exactly empty string; the flag must also be 1.
            if(!"".equals(datosEmpresa.getContactoCelular())) {
				posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n\n",
						1, 0, 0);
			}
        }

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		posPtr
				.printText(
						"Visita al cliente\n".toUpperCase() + "\n",
						1, 0,
						24);

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		posPtr
				.printText(
						vendedor+"\n\n",
						1, 0, 0);
		posPtr.printText("Fecha: " + fecha+"\n\n", 1, 0,
				0);

		posPtr.printText("Fecha imp.: "
						+ DateManage.dateTimeToHumanReadableString(new Date())+"\n\n",
				1, 0, 0);

		// The count is taken from the query result, so it always matches the number of blocks
		// printed below.
		posPtr.printText("Visitas: "
						+ registroVisitaClienteMovilList.size()+"\n\n",
				1, 0, 0);

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		String motivo="";
		for(RegistroVisitaClienteMovil registroVisitaClienteMovil:registroVisitaClienteMovilList) {
			// Each visit loads its own client by the id stored in the visit record.
			ClienteMovil clienteMovil = new ClienteMovilBO(parent_activity,registroVisitaClienteMovil.getIdCliente()).getClienteMovil();
			posPtr.printText(com, 1, 0, 0);

			// The administration settings are read again for every visit, so each block follows
			// the current client-data setting.
			AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());

			int impresionDatosCliente = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

			Log.d(":::::-------:::::", "Permiso impresion " + impresionDatosCliente);

			String nombreCliente="";

			// A setting of 1 prints the company name; any other value prints first name plus both
			// surnames, with StringManage.getValidString applied to each part.
			if (impresionDatosCliente == 1) {
				Log.d(":::::-----:::::", "Se imprime la razon social");
				nombreCliente = (StringManage.getValidString(clienteMovil.getRazonSocial()));
			} else {
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				nombreCliente = StringManage.getValidString(clienteMovil.getNombreCliente())+ " "+ StringManage.getValidString(clienteMovil.getApellidoPaternoCliente())+ " "+ StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
			}

			posPtr.printText("Cliente: " + nombreCliente+"\n", 1, 0, 0);

			if (applicationContext.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
				posPtr.printText("Clave: " + StringManage.getValidString(clienteMovil.getClave())+"\n", 1, 0, 0);
			}
            if (applicationContext.getDatosEmpresa().getMostrarContactoCliente() == 1) {
				posPtr.printText("Contacto: " + StringManage.getValidString(clienteMovil.getContacto())+"\n", 1, 0, 0);
            }
					posPtr.printText("Fecha/Hora: "
							+ registroVisitaClienteMovil.getFechaHora()+"\n",
					1, 0, 0);

			int motivoS = registroVisitaClienteMovil.getIdOpcion();

			// The default branch matters because motivo is declared outside the loop; without it,
			// an unknown option id would reprint the previous visit's reason.
			switch (motivoS) {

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
					break;
			}

			// multilineString wraps long text for the paper width; the trailing space and newline
			// inside the argument are part of the wrapped text.
			posPtr.printText(multilineString("MOTIVO: "+motivo+" \n",0)+"\n", 1, 0, 0);
			posPtr.printText(multilineString("Comentarios: "+registroVisitaClienteMovil.getComentarios(),0)+"\n", 1, 0, 0);
			posPtr.printText(com, 1, 0, 0);
		}
		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);
		// The same per-branch custom message closes every visit-related ticket.
		posPtr.printText(multilineString(datosEmpresa.getMensajePersonalizadoVisita(),0)+"\n", 1, 0, 0);
		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);
		posPtr.printText(separator, 1, 0, 0);
	}

	public void printComprobanteIncidente(EmpleadoMovilBO empleadoMovilBO, PedidoIncidenteMovilBO pedidoIncidenteMovilBO) throws UnsupportedEncodingException {

		// The incident only holds the order id, so the order is loaded to get the client id and
		// the folio.
		PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getIdPedido());
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

		ClienteMovil clienteMovil = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente()).getClienteMovil();

		// The client check runs before the printer check, so a missing client is reported even
		// when the printer is also unavailable.
		if (clienteMovil == null) {
			Toast.makeText(
					parent_activity,
							"La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT
			).show();
			return;
		}

		// Nothing has been sent to the printer yet, so returning here leaves no partial ticket.
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		DatosSesion applicationContext = (DatosSesion) parent_activity
				.getApplicationContext();

		WsItemSucursal datosEmpresa = applicationContext.getDatosEmpresa();

		String separator = "\n-------------------------------\n\n";
		posPtr.printText(separator, 1, 0, 0);
		String com = "\n-------------------------------\n\n";


		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		if (applicationContext.getDatosEmpresa().isPrintRazonSocial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getRazonSocial().toUpperCase()
									+ "\n",
							1, 0,
							16);

		}

		if (applicationContext.getDatosEmpresa().isPrintNombreComercial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getNombreComercial().toUpperCase()
									+ "\n",
							1, 0,
							16);
		}
        if (applicationContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if(!"".equals(datosEmpresa.getContactoCelular())) {
				posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n\n",
						1, 0, 0);
			}
        }

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		posPtr
				.printText(
						"Incidente\n".toUpperCase() + "\n",
						1, 0,
						30);

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		EmpleadoMovilBO vendedor = new EmpleadoMovilBO(parent_activity, applicationContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = vendedor.getEmpleadoMovil();

		String nombreVendedor = (empleadoMovil != null) ? (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ? empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "" : "";

		// Fitted to 31 characters, the same width as the dashed separator lines, and sent with
		// style 0 instead of the 1 used elsewhere.
		posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);
		// Printed client data below comes from this field, which is rebuilt here from the order's
		// client and replaces whatever an earlier call left.
		this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());

		AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());

		int impresionDatosCliente = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

		Log.d(getClass().getSimpleName(), "Permiso impresion " + impresionDatosCliente);

		String nombreCliente="";

		if (impresionDatosCliente == 1) {
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreCliente = (StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()));
		} else {
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+ " "+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+ " "+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}

		// The label sits on its own line so a long name starts at the left margin.
		posPtr.printText("CLIENTE: \n"+nombreCliente.toUpperCase()+"\n", 1, 0, 0);

		if (applicationContext.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
			posPtr.printText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave())+"\n", 1, 0, 0);

		}

		if (applicationContext.getDatosEmpresa().getMostrarContactoCliente() == 1) {
			posPtr.printText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto())+"\n", 1, 0, 0);

		}

		posPtr.printText(multilineString("PEDIDO: "+(pedidoMovil.getFolioPedidoMovil()+"\n"),0)+"\n", 1, 0, 0);

		// The incident time is the recorded time; FECHA IMP. below is the moment of printing, so
		// reprints show a later print time.
		posPtr.printText("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getFechaHora())+"\n\n", 1, 0, 0);

		posPtr.printText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date())+"\n\n", 1, 0, 0);

		posPtr.printText(com, 1, 0, 0);


		// The incident ticket reuses the custom message configured for visits.
		posPtr.printText(multilineString(applicationContext.getDatosEmpresa().getMensajePersonalizadoVisita(),0)+"\n", 1, 0, 0);

		posPtr.printText(com, 1, 0, 0);
	}

	/**
	 * The null check applies to datosCliente, but the printed client is loaded again from the
	 * visit record's client id further down, so the two can refer to different clients.
	 */
	public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO empleadoMovilBO, RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO) throws UnsupportedEncodingException {

		if (datosCliente.getClienteMovil()==null) {
			Toast.makeText(
					parent_activity,
							"La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
					Toast.LENGTH_SHORT
			).show();
			return;
		}

		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		DatosSesion applicationContext = (DatosSesion) parent_activity
				.getApplicationContext();

		WsItemSucursal datosEmpresa = applicationContext.getDatosEmpresa();

		String separator = "\n-------------------------------\n\n";
		posPtr.printText(separator, 1, 0, 0);
		String com = "\n-------------------------------\n\n";


		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		if (applicationContext.getDatosEmpresa().isPrintRazonSocial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getRazonSocial().toUpperCase()
									+ "\n",
							1, 0,
							16);

		}

		if (applicationContext.getDatosEmpresa().isPrintNombreComercial() == 1) {

			posPtr
					.printText(
							datosEmpresa.getNombreComercial().toUpperCase()
									+ "\n",
							1, 0,
							16);
		}
        if (applicationContext.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
            if(!"".equals(datosEmpresa.getContactoCelular())) {
				posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n\n",
						1, 0, 0);
			}
        }

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		posPtr
				.printText(
						"Visita al cliente\n".toUpperCase() + "\n",
						1, 0,
						30);

		posPtr
				.printText(
						"*********************\n",
						1, 0, 0);

		EmpleadoMovilBO vendedor = new EmpleadoMovilBO(parent_activity, applicationContext.getIdEmpleado());
		EmpleadoMovil empleadoMovil = vendedor.getEmpleadoMovil();

		String nombreVendedor = (empleadoMovil != null) ? (empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ? empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno() : "" : "";

		// Same 31-character fit as the incident ticket, matching the separator width.
		posPtr.printText(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase()+"\n", 31, ' ', 2)+"\n", 0, 0, 0);
		// The client shown on this ticket comes from the visit record, not from the datosCliente
		// argument; this overwrites the field left by any earlier print call.
		this.clienteMovilBO = new ClienteMovilBO(parent_activity, registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());

		AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());

		int impresionDatosCliente = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

		Log.d(":::::------:::::", "Permiso impresion " + impresionDatosCliente);

		String nombreCliente="";

		if (impresionDatosCliente == 1) {
			Log.d(":::::-----:::::", "Se imprime la razon social");
			nombreCliente = (StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial()));
		} else {
			Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
			nombreCliente = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente())+ " "+ StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+ " "+ StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
		}

		posPtr.printText("CLIENTE: \n"+nombreCliente.toUpperCase()+"\n", 1, 0, 0);

		// The commercial name is printed under the client name regardless of the client-data
		// setting.
		if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null ) {
			posPtr.printText(" "+(StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()))+"\n\n", 1, 0, 0);
		}

		if (applicationContext.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
			posPtr.printText("CLAVE: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getClave())+"\n", 1, 0, 0);
		}

		if (applicationContext.getDatosEmpresa().getMostrarContactoCliente() == 1) {
			posPtr.printText("CONTACTO: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getContacto())+"\n", 1, 0, 0);

		}
		String motivo = "";

		int motivoS = registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion();

		// There is no default branch, so an option id outside 1..4 leaves motivo as the empty
		// string set just above and prints "MOTIVO: " alone.
		switch (motivoS) {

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


		posPtr.printText(multilineString("MOTIVO: "+ motivo +"\n",0)+"\n", 1, 0, 0);

		// The visit's stored date is printed in human-readable form, while the cut report prints
		// the raw stored timestamp.
		posPtr.printText("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita().getFechaHoraDate())+"\n\n", 1, 0, 0);

		posPtr.printText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date())+"\n\n", 1, 0, 0);

		posPtr.printText(multilineString("COMENTARIOS: "+registroVisitaClienteMovilBO.getRegistroVisita().getComentarios(),0)+"\n", 1, 0, 0);

		posPtr.printText(com, 1, 0, 0);

		posPtr.printText(multilineString(applicationContext.getDatosEmpresa().getMensajePersonalizadoVisita(),0)+"\n", 1, 0, 0);

		posPtr.printText(com, 1, 0, 0);
	}

}
