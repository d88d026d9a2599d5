package com.alrerix.fensmovil.printer;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.citizen.jpos.printer.ESCPOSPrinter;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Citizen {
	private Context parent_activity = null;
	ESCPOSPrinter posPtr = new ESCPOSPrinter();

	public void printCuentaDinero(double mil, double quinientos, double doscientos, double cien, double cincuenta, double veinte, double veinteMon, double diez, double cinco, double dos, double un, double cincCent, double veintCent, double diezCent) throws UnsupportedEncodingException {
		// Nothing is printed while the printer connection is inactive; the user is only shown a
		// short toast.
		if (this.isDeviceConnectionActive() == false) {
			Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
		} else {
			DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
			WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

			EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity, datosSesion.getIdEmpleado());
			EmpleadoMovil vendedor = empleadoMovilBO.getEmpleadoMovil();

			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
			this.posPtr.printText("Cuenta dinero".toUpperCase() + "\n", 1, 0, 30);

			if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
				this.posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
			}

			if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
				this.posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
			}

			if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
				// The phone line is skipped when the cell contact is an empty string; only
				// emptiness is checked here, not null.
				if(!"".equals(datosEmpresa.getContactoCelular()))				
					this.posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
			}
			
			this.posPtr.printText("Empleado:".toUpperCase() + "\n", 1, 0, 0);

			String empleado = "";
			// If the employee or any of the three name parts is null, a blank name is printed
			// rather than a partial one.
			if(vendedor!=null && vendedor.getNombre()!=null && vendedor.getApellidoPaterno()!=null && vendedor.getApellidoMaterno()!=null)
				empleado = vendedor.getNombre() + " " + vendedor.getApellidoPaterno() + " " + vendedor.getApellidoMaterno();
			
			// The name is fitted to 31 columns before it is printed, so a long name is cut to the
			// paper width.
			this.posPtr.printText(StringManage.getExactString(empleado.toUpperCase()+"\n" , 31, ' ', 2) + "\n", 0,0,0);
			this.posPtr.printText("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1, 0, 0);

			
			
			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
			this.posPtr.printText("Billetes\n", 1, 0, 0);
			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

			// Each argument holds the money amount for one denomination and not a piece count, so
			// the count is recovered by division, e.g. 3000 / 1000 = 3 bills. A new permission
			// object is created on every line just to read the currency symbol.
			this.posPtr.printText(new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1,000 x " + Converter.doubleToStringFormatMexicoRound(mil / 1000) + " = $" + Converter.doubleToStringFormatMexico(mil) + "\n", 1, 0, 0);
			this.posPtr.printText("  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " + Converter.doubleToStringFormatMexicoRound(quinientos / 500) + " = $" + Converter.doubleToStringFormatMexico(quinientos) + "\n", 1, 0, 0);
			this.posPtr.printText("  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " + Converter.doubleToStringFormatMexicoRound(doscientos / 200) + " = $" + Converter.doubleToStringFormatMexico(doscientos) + "\n", 1, 0, 0);
			this.posPtr.printText("  " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " + Converter.doubleToStringFormatMexicoRound(cien / 100) + " = $" + Converter.doubleToStringFormatMexico(cien) + "\n", 1, 0, 0);
			this.posPtr.printText("   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " + Converter.doubleToStringFormatMexicoRound(cincuenta / 50) + " = $" + Converter.doubleToStringFormatMexico(cincuenta) + "\n", 1, 0, 0);
			this.posPtr.printText("   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(veinte / 20) + " = $" + Converter.doubleToStringFormatMexico(veinte) + "\n", 1, 0, 0);

			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
			this.posPtr.printText("Monedas\n", 1, 0, 0);
			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);

			this.posPtr.printText("   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(veinteMon / 20) + " = $" + Converter.doubleToStringFormatMexico(veinteMon) + "\n", 1, 0, 0);
			this.posPtr.printText("   " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "10 x " + Converter.doubleToStringFormatMexicoRound(diez / 10) + " = $" + Converter.doubleToStringFormatMexico(diez) + "\n", 1, 0, 0);
			this.posPtr.printText("    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " + Converter.doubleToStringFormatMexicoRound(cinco / 5) + " = $" + Converter.doubleToStringFormatMexico(cinco) + "\n", 1, 0, 0);
			this.posPtr.printText("    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " + Converter.doubleToStringFormatMexicoRound(dos / 2) + " = $" + Converter.doubleToStringFormatMexico(dos) + "\n", 1, 0, 0);
			// The one-peso line divides by 1, so the amount is printed directly as the piece
			// count.
			this.posPtr.printText("    " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " + Converter.doubleToStringFormatMexicoRound(un) + " = $" + Converter.doubleToStringFormatMexico(un) + "\n", 1, 0, 0);
			// For the coins below one, the count is the amount divided by the coin value, e.g.
			// 1.50 / 0.5 = 3 coins of 0.50; the rounding formatter keeps a result such as 2.9999
			// from showing up as a fraction.
			this.posPtr.printText(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " + Converter.doubleToStringFormatMexicoRound(cincCent / 0.5) + " = $" + Converter.doubleToStringFormatMexico(cincCent) + "\n", 1, 0, 0);
			this.posPtr.printText(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.20 x " + Converter.doubleToStringFormatMexicoRound(veintCent / 0.2) + " = $" + Converter.doubleToStringFormatMexico(veintCent) + "\n", 1, 0, 0);
			this.posPtr.printText(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " + Converter.doubleToStringFormatMexicoRound(diezCent / 0.1) + " = $" + Converter.doubleToStringFormatMexico(diezCent) + "\n", 1, 0, 0);

			this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
			// The grand total is the sum of the amounts passed in, not a sum of count times face
			// value, so it matches the amounts printed on the lines above.
			this.posPtr.printText("Total: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(mil + quinientos + doscientos + cien + cincuenta + veinte + veinteMon + diez + cinco + dos + un + cincCent + veintCent + diezCent) + "\n", 1, 0, 0);

		}
	}

	/**
	 * Unlike the cash count, this method does not check the printer connection before it starts
	 * printing.
	 */
	public void printEntregaMercancia(int idEntrega) throws UnsupportedEncodingException {
		DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		this.posPtr.printText("*********************\n", 1, 0, 0);

		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			this.posPtr.printText(datosEmpresa.getRazonSocial().toUpperCase() + "\n", 1, 0, 16);
		}

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			this.posPtr.printText(datosEmpresa.getNombreComercial().toUpperCase() + "\n", 1, 0, 16);
		}

		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
			if(!"".equals(datosEmpresa.getContactoCelular()))
				this.posPtr.printText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase() + "\n", 1, 0, 0);
		}

		this.posPtr.printText("*********************\n", 1, 0, 0);
		this.posPtr.printText("Comprobante entrega\n".toUpperCase() + "\n", 1, 0, 30);
		this.posPtr.printText("*********************\n", 1, 0, 0);

		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil vendedor = empleadoMovilBO.getEmpleadoMovil();

		String empleado = "";
		if(vendedor!=null && vendedor.getNombre()!=null && vendedor.getApellidoPaterno()!=null && vendedor.getApellidoMaterno()!=null)
			empleado = vendedor.getNombre() + " " + vendedor.getApellidoPaterno() + " " + vendedor.getApellidoMaterno();

		this.posPtr.printText(StringManage.getExactString("VENDEDOR: "+empleado.toUpperCase()+"\n", 31, ' ', 2) + "\n", 0,0,0);

		// aqui se obtiene la entrega para obtener la fecha y hora (fechaHrEntrega)
		TkEntregaMercanciaMovil entregaMercancia = new TkEntregaMercanciaMovilDaoImpl(this.getParent_activity()).findByPrimaryKey(idEntrega);
		// When no delivery matches the id, only the company header and the seller are printed,
		// with no client or item lines.
		if (entregaMercancia != null) {
			PedidoMovilBO pedidoBO = new PedidoMovilBO(this.getParent_activity(), entregaMercancia.getIdPedido());
			// The client is reached through the order that belongs to the delivery, so the order
			// has to exist locally for this lookup to work.
			ClienteMovilBO clienteBO = new ClienteMovilBO(this.getParent_activity(), pedidoBO.getPedidoMovil().getIdCliente());
			this.posPtr.printText("CLIENTE: " + clienteBO.getNombreRazonSocialCompuesto() + "\n", 0, 0, 0);
			// The trade name, key and contact lines are printed only when the client record
			// loaded; the composed client name above is printed in every case.
			if (clienteBO.getClienteMovil() != null) {
				this.posPtr.printText(StringManage.getValidString(clienteBO.getClienteMovil().getNombreComercial()) + "\n", 0, 0, 0);
				if(datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
					this.posPtr.printText("CLAVE: " + StringManage.getValidString(clienteBO.getClienteMovil().getClave()) + "\n", 1, 0, 0);
				}
				if(datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
					this.posPtr.printText("CONTACTO: " + StringManage.getValidString(clienteBO.getClienteMovil().getContacto()) + "\n", 1, 0, 0);
				}
			}
			this.posPtr.printText("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(entregaMercancia.getFechaHrEntrega()) + "\n", 0, 0, 0);

			this.posPtr.printText("*********************\n", 1, 0, 0);
			this.posPtr.printText("CANT          ARTICULO\n", 1, 0, 0);
			this.posPtr.printText("*********************\n", 1, 0, 0);

			TkDetalleEntregaMovilDaoImpl detalleEntregaMovil = new TkDetalleEntregaMovilDaoImpl(this.getParent_activity());
			List<TkDetalleEntregaMovil> detalleEntregaMovilList = detalleEntregaMovil.getDetalleByEntrega(idEntrega);
			
			for(TkDetalleEntregaMovil detalleEntrega : detalleEntregaMovilList) {
				// Each row is 8 columns for the quantity, a space, then 24 for the description,
				// which makes 33 characters for each line.
				this.posPtr.printText(StringManage.getExactString(Converter.doubleToStringFormatMexico(detalleEntrega.getCantidad()), 8, ' ', 2) +
						" " +
						StringManage.getExactString(detalleEntrega.getDescripcion(), 24, ' ', 2) +
						"\n",
						1,0,0);
			}
		
			this.posPtr.printText("*********************\n", 1, 0, 0);
		}
		
	}
	
	public void printReporteGastos(int idConcepto, Date fecha) throws UnsupportedEncodingException {
		//Inicia impresion
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		this.posPtr.printText("Reporte de egresos".toUpperCase() + "\n", 1, 0, 0);
		DatosSesion datosSesion = (DatosSesion) this.parent_activity.getApplicationContext();
		// This call's result is not kept; it has no effect on the output here.
		datosSesion.getDatosEmpresa();

		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this.parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil vendedor = empleadoMovilBO.getEmpleadoMovil();

		String nombreVendedor = "";
		if(vendedor!=null && vendedor.getNombre()!=null && vendedor.getApellidoPaterno()!=null && vendedor.getApellidoMaterno()!=null)
			nombreVendedor = vendedor.getNombre() + " " + vendedor.getApellidoPaterno() + " " + vendedor.getApellidoMaterno();
		
		this.posPtr.printText("VENDEDOR:\n" + StringManage.getExactString(nombreVendedor.toUpperCase()+"\n", 31, ' ', 2) + "\n", 1,0,0);
		// The range always ends today, while fecha only sets the start of the filter.
		this.posPtr.printText("Del " + DateManage.dateToHumanReadableString(fecha) + " Al " + DateManage.dateToHumanReadableString(new Date()) + "\n", 1, 0, 0);
		this.posPtr.printText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n", 1, 0, 0);
		
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		this.posPtr.printText("   FECHA/HORA         MONTO     \n", 1, 0, 0);
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		
		double total = 0;
		List<GastoMovil> gastosFiltrados = new ArrayList<>();
		
		List<GastoMovil> gastos = new ArrayList<>();

		//1. Primero se filtran los gastos (conceptos) y se mete a una list de gastos filtrados

		//Concepto SELECCIONADO
		if (idConcepto > 0) {
			// The concept id is joined into the where clause as an int, so only a numeric value
			// can reach the query; 0 or a negative id falls through to loading every active
			// expense.
			gastos = new GastoMovilDaoImpl(this.parent_activity).findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto=" + idConcepto);
		} else {
			//Todos los Gastos
			gastos = new GastoMovilDaoImpl(this.parent_activity).findByDynamicWhere(" id_estatus=1");
		}

		for(GastoMovil gasto :gastos) {
			// The date pattern has no time part, so two instants on the same calendar day compare
			// equal here even when the expense time is earlier than the time held in fecha.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			String diaHoy = simpleDateFormat.format(new Date());
			String fechaAux = simpleDateFormat.format(fecha);
			Log.d(":::::::::::::::::::::", "Valores, fecha: " + fechaAux + "Hoy " + diaHoy);
			if (simpleDateFormat.format(gasto.getFecha()).equals(fechaAux)) {
				Log.d("::::::", "fechas iguales, entra aqui");
				//Aqui se agrega al resultado de la busqueda porque la fecha seleccionada es igual a la fecha del gasto/ingreso
				gastosFiltrados.add(gasto);
				// The total only counts expenses that pass the date filter, so it matches the
				// printed list and not every active expense that was loaded.
				total = total + gasto.getMonto();

			} else if (gasto.getFecha().after(fecha)) {
				Log.d("::::::", "la fecha es posterior, entra aqui");
				//Aqui se agrega al resultado de la busqueda porque la fecha selecciona es posterior
				gastosFiltrados.add(gasto);
				total = total + gasto.getMonto();
			}
		}

		//2. Imprime el resultado
		if (gastosFiltrados.size() > 0 ) {
			if (idConcepto > 0) {
				this.posPtr.printText("________________________________\n", 1, 0, 0);
				this.posPtr.printText(new GastoMovilBO(this.parent_activity).getNombreConceptoById(idConcepto) + "\n", 1, 0, 0);
				for (GastoMovil g: gastosFiltrados) {
					// The date gets 16 columns with alignment mode 1 and the amount gets 16 with
					// mode 2, so each row of the list is 33 characters wide.
					this.posPtr.printText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(g.getFecha()), 16, ' ', 1) +
							" " +
							StringManage.getExactString(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(g.getMonto()), 16, ' ', 2) +
							"\n",
							1,0,0);
					// The comment goes through multilineString, so a long comment wraps across
					// several lines instead of being cut off at the paper edge.
					this.posPtr.printText(this.multilineString(g.getComentario(), 0) + "\n", 1, 0, 0);
					this.posPtr.printText("---\n", 1, 0, 0);
				}
			} else {
				//hasta acá ya filtre los Gastos e Ingresos por Fecha
					for(int x = 1 ; x <= 6; x++) {
						this.posPtr.printText("________________________________\n", 1, 0, 0);
						this.posPtr.printText(new GastoMovilBO(this.parent_activity).getNombreConceptoById(x) + "\n", 1, 0, 0);
						for (GastoMovil g: gastosFiltrados) {
							if (g.getIdConcepto() == x) {
								this.posPtr.printText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(g.getFecha()), 16, ' ', 1) +
										" " +
										StringManage.getExactString(" " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(g.getMonto()), 16, ' ', 2) +
										"\n",
										1,0,0);
								this.posPtr.printText(this.multilineString(g.getComentario(), 0) + "\n", 1, 0, 0);
								this.posPtr.printText("---\n", 1, 0, 0);
							}
						}
					}
			}

		}
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
		this.posPtr.printText("Total: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total) + "\n", 1, 0, 0);
		this.posPtr.printText("\n-------------------------------\n\n", 1, 0, 0);
	}
	
}
