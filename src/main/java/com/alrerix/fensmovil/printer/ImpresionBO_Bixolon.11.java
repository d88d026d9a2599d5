package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.bixolon.printer.BixolonPrinter;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Prints store reports (merma, returns and exchanges, expenses) on a Bixolon receipt printer.
public class ImpresionBO_Bixolon {
	private Context parent_activity=null;
	private static BixolonPrinter bixolonPrinterApi;

    private DevolucionMovilBO devolucionMovilBO;

	//REPROTE DE PEDIDOS DE DEVOLUCION

	//merma
	public void printReporteMerma() {
		Date fecha = new Date();
		
		DatosSesion ds=(DatosSesion)parent_activity.getApplicationContext();
		String terminal_pin=ds.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal empresa=ds.getDatosEmpresa();
		
		EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(parent_activity,ds.getIdEmpleado());
		EmpleadoMovil empleadoMovil=empleadoMovilBO.getEmpleadoMovil();
		
		DevolucionMovilDaoImpl devolucionMovilDao=new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> devoluciones=new ArrayList<DevolucionMovil>();
		
		// The date filter matches rows whose fecha_devolucion text starts with the SQL date
		// followed by a space, so only rows stored as date plus time fall on that day.
		String where="id_movil_devolucion>0 ";
		// fecha is always set just above, so the date clause is always added.
		if(fecha!=null){
			where+=" AND fecha_devolucion LIKE '"+DateManage.formatDateToSQL(fecha)+" %'";
		}
		
		
		//inician los articulos en merma
		try {
			where+=" AND no_apto_venta>0";
			// On a query failure the error is logged and shown, and the report still prints with
			// an empty list.
			devoluciones=devolucionMovilDao.findByWhere(where);
		} catch (Exception e1) {
			Log.v(Datasource.class.getSimpleName(),"Error al consultar Devoluciones: "+e1.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}


		// Printing starts only after both the data and the session details are read; the printer
		// is connected, used and disconnected within this one call.
		initPrinter();
		printLogo();
		printSeparator1();
		printCenterText("ARTICULOS EN MERMA");
		printCenterText("DEL DÍA");
		if(ds.getDatosEmpresa().isPrintRazonSocial()==1) {
			printCenterText(empresa.getRazonSocial());
		}
		if(ds.getDatosEmpresa().isPrintNombreComercial()==1) {
			printCenterText(empresa.getNombreComercial());
		}
		printCenterText("Empleado:".toUpperCase());
		// The name prints only when all three name parts are present; otherwise a blank line is
		// printed.
		printCenterText((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)?
				empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():"");
		printCenterText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fecha));
		printCenterText("Fecha imp: ".toUpperCase()+DateManage.dateToHumanReadableString(new Date()));
		if(!StringManage.getValidString(terminal_pin).trim().equals("")) {
			printCenterText("Terminal ["+terminal_pin+"]");
		}
		printCenterText("MERMA");
		printSeparator1();
		printCenterText("CONCEPTO            CANTIDAD");/*En cada concepto el detalle se puede repetir por una venta diferente*/
		printSeparator1();
	
		ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(parent_activity);
		ConceptoMovil conceptoMovil;
		devolucionMovilBO=new DevolucionMovilBO(parent_activity);
		
		// Each returned row prints one line; a concept repeated across several sales appears once
		// per row rather than summed.
		for(DevolucionMovil devolucionMovil:devoluciones) {
			// findByServerConcepto is looked up by the server concept id; a null result would fail
			// on getDescripcion.
			conceptoMovil=conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto());
			printText(
				StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(),30,' ',2)+" "+
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()),8,' ',1)
			);
		}

		// Five line feeds move the last line past the cutter before the cut; the printer is
		// disconnected after each report.
		bixolonPrinterApi.lineFeed(5, false);
		bixolonPrinterApi.cutPaper(true);
		bixolonPrinterApi.disconnect();
	
	
	}

	public void printReporteDevolucionesCambios(Date fecha) {
		//si no manda la fecha, usa la del dia
		if(fecha==null) {
			fecha = new Date();
		}
		DatosSesion ds=(DatosSesion)parent_activity.getApplicationContext();
		String terminal_pin=ds.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal empresa=ds.getDatosEmpresa();
		
		EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(parent_activity,ds.getIdEmpleado());
		EmpleadoMovil empleadoMovil=empleadoMovilBO.getEmpleadoMovil();
		
		DevolucionMovilDaoImpl devolucionMovilDao=new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> devoluciones=new ArrayList<DevolucionMovil>();
		List<DevolucionMovil> cambios=new ArrayList<DevolucionMovil>();
		
		String where="id_movil_devolucion>0 ";
		if(fecha!=null){
			where+=" AND fecha_devolucion LIKE '"+DateManage.formatDateToSQL(fecha)+" %'";
		}
		
		
		//inician las devoluciones
		try {
			where+=" AND id_tipo_devolucion="+1;
			devoluciones=devolucionMovilDao.findByWhere(where);
		} catch (Exception e1) {
			Log.v(Datasource.class.getSimpleName(),"Error al consultar Devoluciones: "+e1.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}
		
		//inician los cambios
		try {
			where=where.replace(" AND id_tipo_devolucion="+1, "");
			where+=" AND id_tipo_devolucion="+2;
			cambios=devolucionMovilDao.findByWhere(where);
		} catch (Exception e1) {
			Log.v(Datasource.class.getSimpleName(),"Error al consultar Devoluciones: "+e1.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}

		initPrinter();
		printLogo();
		printSeparator1();
		printCenterText("DEVOLUCIONES Y CAMBIOS DEL DIA");
		if(ds.getDatosEmpresa().isPrintRazonSocial()==1) {
			printCenterText(empresa.getRazonSocial());
		}
		if(ds.getDatosEmpresa().isPrintNombreComercial()==1) {
			printCenterText(empresa.getNombreComercial());
		}
		printCenterText("Empleado:".toUpperCase());
		printCenterText((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)?
				empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():"");
		printCenterText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(fecha));
		printCenterText("Fecha imp: ".toUpperCase()+DateManage.dateToHumanReadableString(new Date()));
		if(!StringManage.getValidString(terminal_pin).trim().equals("")) {
			printCenterText("Terminal ["+terminal_pin+"]");
		}
		printSeparator1();
		printText("CONCEPTO      APTO  NO  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"  DIF");
		printSeparator1();
	
		ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(parent_activity);
		ConceptoMovil conceptoMovil;
		String signo;
		devolucionMovilBO=new DevolucionMovilBO(parent_activity);
		String descripcionClasificacion="";
		
		for(DevolucionMovil devolucionMovil:devoluciones) {
			// The favour code is truncated to int: 1 prints "+", 2 prints "-", anything else "=",
			// matching the legend printed at the end.
			switch ((int)devolucionMovil.getDiferenciaFavor()) {
			case 1:
				signo="+";
				break;
			case 2:
				signo="-";
				break;
			default:
				signo="=";
				break;
			}

			descripcionClasificacion=devolucionMovilBO.getDescripcionClasificacion(devolucionMovil);
			
			conceptoMovil=conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto());
			// Column widths 13, 3, 3, 7 and 2 plus separators keep a row inside the header
			// "CONCEPTO      APTO  NO  $  DIF"; values wider than a column are fitted by
			// getExactString.
			printText(
				StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(),13,' ',2)+" "+
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getApto()),3,' ',1)+" "+
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getNoApto()),3,' ',1)+" "+
					StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionMovil.getMontoResultant()),7,' ',1)+
					StringManage.getExactString(StringManage.getValidString(signo),2,' ',1)
			);
				printText(StringManage.getExactString(" > "+StringManage.getValidString(descripcionClasificacion).toUpperCase(),25,' ',2));
		}
		bixolonPrinterApi.lineFeed(1, false);
		//Cambios
		printCenterText("CAMBIOS");
		printSeparator1();
		printText("CONCEPTO      CANT"+"   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ "   DIF");
		printSeparator1();
	
		ConceptoMovil conceptoRecibido;
			for(DevolucionMovil devolución:cambios) {
				// Exchanges with no delivered concept are skipped entirely, so they print neither
				// the returned nor the delivered line.
				if(devolución.getIdConceptoEntregado()>0) {
					conceptoMovil=conceptoMovilBO.findByServerConcepto(devolución.getIdConcepto());
					// The delivered concept is looked up by its mobile id, while the returned one
					// uses the server id.
					conceptoRecibido=conceptoMovilBO.findByMovilConcepto(devolución.getIdConceptoEntregado());

					switch ((int)devolución.getDiferenciaFavor()) {
					case 1:
						signo="+";
						break;
					case 2:
						signo="-";//es -,,,significa que el cliente pagara 
						break;
					default:
						signo="=";
						break;
					}
					
					printText(
						StringManage.getExactString(StringManage.getValidString(conceptoMovil.getDescripcion()).toUpperCase(),13,' ',2)+" "+
							StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolución.getApto()),3,' ',1)+" "+
							StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolución.getMontoResultant()),7,' ',1)+
							StringManage.getExactString(StringManage.getValidString(signo),2,' ',1)
					);
					
					// Second line of an exchange: the item given to the customer and the quantity
					// returned.
					printText(StringManage.getExactString("  > "+StringManage.getValidString(conceptoRecibido.getDescripcion()).toUpperCase(),13,' ',2)+" "+
							StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolución.getCantidadDevuelta()),3,' ',1));
				}
			}

			//comentario para el usuario
			bixolonPrinterApi.lineFeed(1, false);
			printText("+ : A Favor de Cliente"+"\n"+"- : En Contra de Cliente"+"\n"+"= : En compensacion/empate");

		bixolonPrinterApi.lineFeed(5, false);
		bixolonPrinterApi.cutPaper(true);
		bixolonPrinterApi.disconnect();
	}
//------- REPORTE DE GASTOS
	public void printReporteGastos(int id_concepto, Date fecha){
	// This report opens the printer before reading the session and expenses, so a failure in those
	// reads leaves the printer connected.
	initPrinter();
	printLogo();
	printSeparator1();
	printCenterText("Reporte de egresos".toUpperCase());
	//busca los datos de la empresa
	DatosSesion ds=(DatosSesion)parent_activity.getApplicationContext();
		String terminal_pin=ds.getDispositivoEmpleado().getTerminal_pin();
		WsItemSucursal empresa=ds.getDatosEmpresa();

		EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(parent_activity,ds.getIdEmpleado());
		EmpleadoMovil empleadoMovil=empleadoMovilBO.getEmpleadoMovil();

	printCenterText("VENDEDOR: "+((empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)?
			empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno():""));

	printCenterText("Del "+ DateManage.dateToHumanReadableString(fecha)+" Al "+DateManage.dateToHumanReadableString(new Date()));
	printCenterText("FECHA IMP: "+DateManage.dateTimeToHumanReadableString(new Date()));

	printSeparator1();
	printText("   FECHA/HORA                      MONTO     ");
	printSeparator1();

		double total=0;
		double cantidad=0;
		List<GastoMovil> gastomovil=new ArrayList<GastoMovil>();

		if(id_concepto>0){
			// Only expenses with id_estatus 1 are read; with id_concepto above zero the query is
			// further limited to that concept.
			gastomovil=new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus="+ 1+" AND id_concepto_gasto="+ id_concepto);
		}else{
			gastomovil=new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus="+ 1);
		}
		//filtrado de la fecha y el estatus
		List<GastoMovil> listanueva = new ArrayList<GastoMovil>();
		// fecha must be non-null here; format(fecha) and after(fecha) both dereference it, unlike
		// the other reports which default to today.
		for(GastoMovil item : gastomovil){
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
			String today = format.format(new Date());
			String dateString = format.format(fecha);
			Log.d(":::::::::::::::::::::", "Valores, fecha: " + dateString + "Hoy " + today);
			// An expense is kept when its calendar day equals fecha's day (compared as dd/MM/yyyy
			// text) or its timestamp is after fecha, so the report covers fecha through today and
			// beyond; entries earlier on the same day still match through the text comparison.
			if (format.format(item.getFecha()).equals(dateString)){
				Log.d("::::::", "fechas iguales, entra aqui");
				listanueva.add(item);
				// The running total includes every kept expense, whether or not it is later
				// printed under a concept section.
				cantidad=item.getMonto();
				total+=cantidad;
			} else if (item.getFecha().after(fecha)) {
				Log.d("::::::", "la fecha es posterior, entra aqui");
				listanueva.add(item);
				cantidad=item.getMonto();
				total+=cantidad;
			}
		}

	//inicio de bloque de impresion
		if(listanueva.size()>0) {
			if(id_concepto>0){
				printCenterText("________________________________");
				printCenterText(new GastoMovilBO(parent_activity).getNombreConceptoById(id_concepto));
			for (GastoMovil item: listanueva) {
				printCenterText(
						StringManage.getExactString(DateManage.dateTimeToHumanReadableString(item.getFecha()),16, ' ', 2)+" "+
								StringManage.getExactString(" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(item.getMonto()), 16, ' ', 1)
				);
				printCenterText(item.getComentario());
				printCenterText("---");
			}
			}else{//entonces es todos los conceptos
				// Without a concept filter, only concept ids 1 to 6 get a section; kept expenses
				// with any other concept id are still added to the total but never listed.
				for (int i=1; i<=6;i++ ) {//actualmente toda la informacion de los gastos de los tipos de conceptos
					printCenterText("________________________________");
					printCenterText(new GastoMovilBO(parent_activity).getNombreConceptoById(i));
					for (GastoMovil item: listanueva) {
						if(item.getIdConcepto() == i){
							printCenterText(
									StringManage.getExactString(DateManage.dateTimeToHumanReadableString(item.getFecha()),16, ' ', 2)+" "+
											StringManage.getExactString(" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(item.getMonto()), 16, ' ', 1)
							);
							printCenterText(item.getComentario());
							printCenterText("---");
						}
					}
				}
			}
		}

	printSeparator1();
	// The second argument to printText selects the alignment or style used for the total line.
	printText("Total: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total), 2);
	printSeparator1();
	bixolonPrinterApi.lineFeed(5, false);
	bixolonPrinterApi.cutPaper(true);
	bixolonPrinterApi.disconnect();
    }

}
