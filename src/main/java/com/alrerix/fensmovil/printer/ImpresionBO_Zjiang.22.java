package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Zjiang {
	
	private Device deviceP25 = null;
	private Context parent_activity = null;

	private DevolucionMovilBO devolucionMovilBO;
	
	/**
	 * Builds one ticket listing a day's returns (tipo 1) and exchanges (tipo 2) and sends it to
	 * the printer in a single job; nothing reaches paper until print() at the end.
	 */
	public void printReporteDevolucionesCambios(Date fecha) {
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// A null date means today; from here on fecha is never null, so the else branch that drops
		// the date filter below is never taken.
		if(fecha == null){
			fecha = new Date();
		}
		DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal dEmpresa = datosSesion.getDatosEmpresa();
		
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		
		DevolucionMovilDaoImpl devolucionDao = new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> listDevoluciones = new ArrayList<DevolucionMovil>();
		List<DevolucionMovil> listCambios = new ArrayList<DevolucionMovil>();
		
		String wherestring = "";
		if(fecha != null){
			// Matches every row whose fecha_devolucion text starts with the formatted day followed
			// by a space, so all times on that day are included.
			wherestring = "id_movil_devolucion>0  AND fecha_devolucion LIKE '"+DateManage.formatDateToSQL(fecha)+" %'";
		}else{
			wherestring = "id_movil_devolucion>0 ";
		}
		
		// A failed query only logs and shows a toast; the list stays empty and the ticket still
		// prints with no rows in that section.
		try {
			listDevoluciones = devolucionDao.findByWhere(wherestring+" AND id_tipo_devolucion=1");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(),
					"Error al consultar Devoluciones: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		try {
			listCambios = devolucionDao.findByWhere(wherestring+" AND id_tipo_devolucion=2");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(),
					"Error al consultar Devoluciones: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
		//print here
		
		TextPrinter_Zjiang lineSeparatorTop = new TextPrinter_Zjiang();
		// Lines are only queued on deviceP25 here; the order of append calls is the order they
		// come out on paper.
		lineSeparatorTop.createlineSeparator();
		deviceP25.append(lineSeparatorTop);
		
		TextPrinter_Zjiang tpTitulo = new TextPrinter_Zjiang();
		// Alignment is passed as an ASCII digit byte: 49 is '1' and 48 is '0', used for the
		// centered header lines and the left-aligned rows respectively.
		tpTitulo.setAling((byte) 49);
		tpTitulo.setFont_type((byte) 0);
		tpTitulo.setText("DEVOLUCIONES Y CAMBIOS");
		deviceP25.append(tpTitulo);
		
		tpTitulo = new TextPrinter_Zjiang();
		tpTitulo.setAling((byte) 49);
		tpTitulo.setFont_type((byte) 0);
		tpTitulo.setText("DEL DiA\n");
		deviceP25.append(tpTitulo);
		
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			TextPrinter_Zjiang txtRazon = new TextPrinter_Zjiang();
			txtRazon.setAling((byte) 49);
			txtRazon.setFont_type((byte) 0);
			txtRazon.setText(dEmpresa.getRazonSocial().toUpperCase() + "\n");
			deviceP25.append(txtRazon);
		}

		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			TextPrinter_Zjiang txtRazon = new TextPrinter_Zjiang();
			txtRazon.setAling((byte) 49);
			txtRazon.setFont_type((byte) 0);
			txtRazon.setText(dEmpresa.getNombreComercial().toUpperCase() + "\n");
			deviceP25.append(txtRazon);
		}
		
		// The phone line is skipped when the flag is off or the number is exactly empty; a null
		// number with the flag on would fail at toUpperCase.
		if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(dEmpresa.getContactoCelular())) {
			TextPrinter_Zjiang txtTelefono = new TextPrinter_Zjiang();
			txtTelefono.setAling((byte) 49);
			txtTelefono.setFont_type((byte) 1);
			txtTelefono.setText(" Tel: " + dEmpresa.getContactoCelular().toUpperCase() + "\n");
			deviceP25.append(txtTelefono);
		}
		
		//Empleado (vendedor)
		{
			TextPrinter_Zjiang txtEmpleado = new TextPrinter_Zjiang();
			txtEmpleado.setAling((byte) 49);
			txtEmpleado.setText("Empleado:".toUpperCase());
			deviceP25.append(txtEmpleado);
			
			txtEmpleado = new TextPrinter_Zjiang();
			txtEmpleado.setAling((byte) 48);
			// Prints an empty name unless the employee and all three name parts are present, so a
			// partial name never shows "null".
			String nombreEmpleado = "VENDEDOR: "+((empleadoMovil != null && empleadoMovil.getNombre() != null 
					&& empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) 
							? empleadoMovil.getNombre() +" "+ empleadoMovil.getApellidoPaterno() +" "+ empleadoMovil.getApellidoMaterno() : "");
			
			txtEmpleado.setText(StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
			deviceP25.append(txtEmpleado);
		}
		
		//print date and date_print (CUANDO SE IMPRIME)
		{
		TextPrinter_Zjiang txtFecha = new TextPrinter_Zjiang();
		txtFecha.setAling((byte) 49);
		txtFecha.setText("Fecha: ".toUpperCase()
				+ DateManage.dateToHumanReadableString(fecha)+ "\n");
		deviceP25.append(txtFecha);
		
		txtFecha = new TextPrinter_Zjiang();
		txtFecha.setAling((byte) 49);
		txtFecha.setText("Fecha imp.: ".toUpperCase()
				+ DateManage.dateToHumanReadableString(new Date())+ "\n");
		deviceP25.append(txtFecha);
		}
		
		//print terminal info
		{
			// localInfo is always empty here, so the terminal line is never printed.
			String localInfo = "";
			if(!StringManage.getValidString(localInfo).trim().equals("")){
				TextPrinter_Zjiang txtIdLocal = new TextPrinter_Zjiang();
				txtIdLocal.setAling((byte) 49);
				txtIdLocal.setText("Terminal ["+ localInfo +"]\n");
				deviceP25.append(txtIdLocal);			
			}
		}
		
		// Character width of one printed line, used to size the classification line below.
		final int WidthPrinter = 32;
		final char FillCharacter = ' ';
		TextPrinter_Zjiang tpCol = new TextPrinter_Zjiang();
		tpCol.setText("DEVOLUCIONES");
		deviceP25.append(tpCol);
		
		tpCol = new TextPrinter_Zjiang();
		tpCol.createlineSeparator1();
		deviceP25.append(tpCol);
		
		String col1 = "CONCEPTO";
		String col2 = "APTO";
		String col3 = "NO";
		String col4 = "";
		String col5 = "DIF";
		{
			tpCol = new TextPrinter_Zjiang();

			// The currency symbol heads the amount column; the trailing spaces keep "DIF" over the
			// sign column.
			col4 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +"  ";
			
			tpCol.setText(col1+"      "+col2+"  "+col3+"  "+col4+col5);
			deviceP25.append(tpCol);
		}
		{
			tpCol = new TextPrinter_Zjiang();
			tpCol.createlineSeparator1();
			deviceP25.append(tpCol);
		}
		
		ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
		devolucionMovilBO = new DevolucionMovilBO(parent_activity);
		// Each return prints two lines: concept, apto, no apto, amount and sign, then its
		// classification.
		for(DevolucionMovil dv : listDevoluciones){
			
			String diferencia = "-";
			// Sign legend printed at the end: 1 is in the customer's favor (+), 2 against (-),
			// anything else a tie (=).
			switch ((int)dv.getDiferenciaFavor()){
				case 1: diferencia = "+";
	                break;
				case 2: diferencia = "-";
					break;
				default: diferencia = "=";
				    break;
			}
			
			String clasificacion = devolucionMovilBO.getDescripcionClasificacion(dv);
			ConceptoMovil conceptoDevolucion = conceptoMovilBO.findByServerConcepto(dv.getIdConcepto());
			
			tpCol = new TextPrinter_Zjiang();
			tpCol.setAling((byte) 48);

			// Column widths 13+1+3+1+3+1+7+2 give 31 characters, one under the 32-character line;
			// the description is cut or padded to 13.
			col1 = StringManage.getExactString(StringManage.getValidString(conceptoDevolucion.getDescripcion()).toUpperCase(), 13, FillCharacter, 2);
			
			col2 = Converter.doubleToStringFormatMexicoRound(dv.getApto());
			col2 = StringManage.getExactString(col2, 3, FillCharacter, 1);
			
			col3 = Converter.doubleToStringFormatMexicoRound(dv.getNoApto());
			col3 = StringManage.getExactString(col3, 3, FillCharacter, 1);
			
			col4 = Converter.doubleToStringFormatMexicoRound(dv.getMontoResultant());
			col4 = StringManage.getExactString(col4, 7, FillCharacter, 1);
			
			col5 = StringManage.getExactString(StringManage.getValidString(diferencia), 2, FillCharacter, 1);

			tpCol.setText(col1+" "+col2+" "+col3+" "+col4+col5);
			deviceP25.append(tpCol);
			
			tpCol = new TextPrinter_Zjiang();
			tpCol.setAling((byte) 48);
			
			// Classification line is padded or cut to WidthPrinter-7, i.e. 25 characters.
			clasificacion = StringManage.getExactString(" > "+StringManage.getValidString(clasificacion).toUpperCase(), WidthPrinter-7, FillCharacter, 2);
			
			tpCol.setText(clasificacion);
			deviceP25.append(tpCol);
		}
		//line_separate
		{
			// salto de linea
			tpCol = new TextPrinter_Zjiang();
			tpCol.saltoLinea();
			deviceP25.append(tpCol);
		}
		//cabecera de cambios
		tpCol = new TextPrinter_Zjiang();
		tpCol.setText("CAMBIOS");
		deviceP25.append(tpCol);
		
		{
			// separador de linea media
			tpCol = new TextPrinter_Zjiang();
			tpCol.createlineSeparator1();
			deviceP25.append(tpCol);
		}
		
		col1 = "CONCEPTO";
		col2 = "CANT";
		col5 = "DIF";
		{
			tpCol = new TextPrinter_Zjiang();

			col4 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +"   ";
			
			tpCol.setText(col1+"      "+col2+"   "+col4+col5);
			deviceP25.append(tpCol);
		}
		{
			tpCol = new TextPrinter_Zjiang();
			tpCol.createlineSeparator1();
			deviceP25.append(tpCol);
		}
		
		// Exchanges without a delivered concept (id 0 or below) are left off the ticket entirely.
		for(DevolucionMovil dvc : listCambios){
			if(dvc.getIdConceptoEntregado() > 0){
				// The returned concept is looked up by its server id, the delivered one by its
				// local mobile id; the two ids come from different key spaces.
				ConceptoMovil conceptoCambio = conceptoMovilBO.findByServerConcepto(dvc.getIdConcepto());
				ConceptoMovil conceptoCambioEntregado = conceptoMovilBO.findByMovilConcepto(dvc.getIdConceptoEntregado());
				
				String diferencia ="";
				switch ((int)dvc.getDiferenciaFavor()){
					case 1: diferencia = "+";
		                break;
					case 2: diferencia = "-";
						break;
					default: diferencia = "=";
					    break;
				}
				
				tpCol = new TextPrinter_Zjiang();
				tpCol.setAling((byte) 48);
				col1 = StringManage.getExactString(StringManage.getValidString(conceptoCambio.getDescripcion()).toUpperCase(), 13, FillCharacter, 2);
				
				// In this section the CANT column shows getApto, while the returned quantity goes
				// on the second line under the delivered concept.
				col2 = Converter.doubleToStringFormatMexicoRound(dvc.getApto());
				col2 = StringManage.getExactString(col2, 3, FillCharacter, 1);
				
				col3 = Converter.doubleToStringFormatMexicoRound(dvc.getMontoResultant());
				col3 = StringManage.getExactString(col3, 7, FillCharacter, 1);
				
				col4 = StringManage.getExactString(StringManage.getValidString(diferencia), 2, FillCharacter, 1);
				// Exchange row widths 13+1+3+1+7+2 give 27 characters, since there is no "no apto"
				// column.
				tpCol.setText(col1+" "+col2+" "+col3+col4);
				deviceP25.append(tpCol);
				
				tpCol = new TextPrinter_Zjiang();
				tpCol.setAling((byte) 48);

				// Delivered concept is indented with "  >" inside the same 13-character width, so
				// it lines up under the CONCEPTO column.
				String concepto_entregado = StringManage.getExactString("  > "+StringManage.getValidString(conceptoCambioEntregado.getDescripcion()).toUpperCase(), 13, FillCharacter, 2);

				String cantDevuelta = Converter.doubleToStringFormatMexicoRound(dvc.getCantidadDevuelta());
				cantDevuelta = StringManage.getExactString(cantDevuelta, 3, FillCharacter, 1);

				tpCol.setText(concepto_entregado+" "+cantDevuelta);
				deviceP25.append(tpCol);
			}
		}
		//line_separate
		{
			// salto de linea
			tpCol = new TextPrinter_Zjiang();
			tpCol.saltoLinea();
			deviceP25.append(tpCol);
		}
		
		{
			// leyenda de diferencias
			tpCol = new TextPrinter_Zjiang();
			String diferencias = "+ : A Favor de Cliente\n";
			diferencias += "- : En Contra de Cliente\n";
			diferencias += "= : En compensacion/empate";
			tpCol.setText(diferencias);
			deviceP25.append(tpCol);
		}
		
		// inicia impresion
		deviceP25.print();
		deviceP25.clearPrinters();
	}
}
