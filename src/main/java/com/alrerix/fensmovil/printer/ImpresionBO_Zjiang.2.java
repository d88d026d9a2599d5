package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Zjiang {
	
	private Device deviceP25	= null;
	private Context parent_activity = null;


	/**
	 * Prints the report of used items still pending inventory: company header, seller, print date,
	 * the seven group counters and the total. It returns early when the printer is not connected.
	 * The permissions are loaded here, but their result is not used in this method.
	 */
	public void printReporteUsados(){
        /**************** seccion para preparar datos para impresion **********************************************************************************************/
        PermisoAplicacionMovilBO permisoAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
		permisoAplicacionBO.getPermisosAplicacion();

		// The connection is checked after the permissions are loaded but before anything is
		// appended. When there is no printer, nothing is queued and only a message is shown.
		if(!isDeviceConnectionActive()){
			Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		/************* datos de la empresa y sucursal ********************************/
		DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();

		TextPrinter_Zjiang text8;
		
        /********************  preparar impresora *********************************************/
		
		TextPrinter_Zjiang texto100 = new TextPrinter_Zjiang();
		
		/*********** linea separadora **************************************************/
		texto100.createlineSeparator();
		
		deviceP25.append(texto100);
		
		/******************    Encabezado de sesion de impresion ***********************/
		texto100 = new TextPrinter_Zjiang();
        texto100.setAling((byte) 49);
        texto100.setText("*********************");
        deviceP25.append(texto100);

        /********** datos de la empresa *************************************************/
        if(sesion.getDatosEmpresa().isPrintRazonSocial() == 1){
        	text8 = new TextPrinter_Zjiang();
        	text8.setAling((byte) 49);
        	text8.setFont_type((byte) 0);
        	text8.setText(datosEmpresa.getRazonSocial().toUpperCase()+"\n");
            deviceP25.append(text8);
        }
        
        if(sesion.getDatosEmpresa().isPrintNombreComercial() == 1){
        	text8 = new TextPrinter_Zjiang();
        	text8.setAling((byte) 49);
        	text8.setFont_type((byte) 0);
        	text8.setText(datosEmpresa.getNombreComercial().toUpperCase()+"\n");
            deviceP25.append(text8);
        }
        
        // The phone line is skipped when the contact number is the empty string. A null number
        // passes this check and then fails at toUpperCase.
        if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular())){
        	text8    = new TextPrinter_Zjiang();
            text8.setAling((byte) 49);
            text8.setFont_type((byte) 1);
            text8.setText(" Tel: "+datosEmpresa.getContactoCelular().toUpperCase()+"\n");
            
            deviceP25.append(text8);
        }
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        
        deviceP25.append(text8);
		
		// The header is printed and the buffer cleared before the next block is appended, so every
		// print2 call sends only the lines appended since the last clear. The one second pause
		// gives the printer time before more data is sent. An interrupt is only logged and
		// printing goes on.
		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setFont_type((byte) 0);
        text8.setText("usados pendientes de inventario\n".toUpperCase());
        deviceP25.append(text8);
		
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado());
        String nombreEmpleado = "";
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        // The seller name is used only when the employee and all three name parts are non-null.
        // Otherwise the line prints "VENDEDOR: " with nothing after it.
        if( empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ){
        	nombreEmpleado = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
        }
        // Left-aligned (48) and fitted to 31 characters with getExactString mode 2. The trailing
        // newline counts toward those 31 characters.
        text8.setText(StringManage.getExactString(("VENDEDOR: "+nombreEmpleado).toUpperCase()+"\n", 31, ' ', 2));
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(text8);
        
        /****************** imprimir encabezado ********************************************/
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        deviceP25.append(text8);
        
        try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		AcumuladoresUsadosDaoImpl acumuladoresUsadosDAO = new AcumuladoresUsadosDaoImpl(parent_activity);
		// The seven group counters and the total all come from one query, read once, and each
		// value is printed on its own centered line.
		AcumuladoresUsadosDaoImpl.CorteCajaResumen corteResumen = acumuladoresUsadosDAO.findCorteCajaInfo();

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 1: "+ corteResumen.getGrupo1() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 2: "+ corteResumen.getGrupo2() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 3: "+ corteResumen.getGrupo3() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 4: "+ corteResumen.getGrupo4() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 5: "+ corteResumen.getGrupo5() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 6: "+ corteResumen.getGrupo6() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText("GRUPO 7: "+ corteResumen.getGrupo7() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText( "*********************" );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText( "TOTA: " + corteResumen.getTotal() );
		deviceP25.append(text8);

		text8 = new TextPrinter_Zjiang();
		text8.setAling((byte) 49);
		text8.setText( "*********************" );
		deviceP25.append(text8);

		// The final block goes out through print instead of print2, and the buffer is cleared so
		// the next report starts empty.
		deviceP25.print();
		deviceP25.clearPrinters();
	}

	/**
	 * Prints the final return report: the same header as the used-items report, then one row per
	 * article with stock and its quantity, then a seller signature line. The result of the
	 * permission lookup decides whether each article's key is printed in front of its name.
	 */
	public void printReporteDevolucionFinal(){
        /**************** seccion para preparar datos para impresion **********************************************************************************************/
        PermisoAplicacionMovilBO permisoAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionBO.getPermisosAplicacion();

		if(!isDeviceConnectionActive()){
			Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		/************* datos de la empresa y sucursal ********************************/
		DatosSesion sesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = sesion.getDatosEmpresa();

		TextPrinter_Zjiang text8;
		
        /********************  preparar impresora *********************************************/
		
		TextPrinter_Zjiang texto100 = new TextPrinter_Zjiang();
		
		/*********** linea separadora **************************************************/
		texto100.createlineSeparator();
		
		deviceP25.append(texto100);
		
		/******************    Encabezado de sesion de impresion ***********************/
		texto100 = new TextPrinter_Zjiang();
        texto100.setAling((byte) 49);
        texto100.setText("*********************");
        deviceP25.append(texto100);

        /********** datos de la empresa *************************************************/
        if(sesion.getDatosEmpresa().isPrintRazonSocial() == 1){
        	text8 = new TextPrinter_Zjiang();
        	text8.setAling((byte) 49);
        	text8.setFont_type((byte) 0);
        	text8.setText(datosEmpresa.getRazonSocial().toUpperCase()+"\n");
            deviceP25.append(text8);
        }
        
        if(sesion.getDatosEmpresa().isPrintNombreComercial() == 1){
        	text8 = new TextPrinter_Zjiang();
        	text8.setAling((byte) 49);
        	text8.setFont_type((byte) 0);
        	text8.setText(datosEmpresa.getNombreComercial().toUpperCase()+"\n");
            deviceP25.append(text8);
        }
        
        if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular())){
        	text8    = new TextPrinter_Zjiang();
            text8.setAling((byte) 49);
            text8.setFont_type((byte) 1);
            text8.setText(" Tel: "+datosEmpresa.getContactoCelular().toUpperCase()+"\n");
            
            deviceP25.append(text8);
        }
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        
        deviceP25.append(text8);
		
		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setFont_type((byte) 0);
        text8.setText("Devolucion final\n".toUpperCase());
        deviceP25.append(text8);
		
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, sesion.getIdEmpleado());
        String nombreEmpleado = "";
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        if( empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ){
        	nombreEmpleado = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
        }
        text8.setText(StringManage.getExactString(("VENDEDOR: "+nombreEmpleado).toUpperCase()+"\n", 31, ' ', 2));
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(text8);
        
        /****************** imprimir encabezado ********************************************/
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 48);
        text8.setText("Articulo                Cantidad");
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        deviceP25.append(text8);
        
        // This pause is two seconds, longer than the one after the company header, before the
        // article rows start.
        try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        /*********** seccion de articulos con existencia ***************************************/
        List<ConceptoMovil> articulosDisponibles = new ArrayList<ConceptoMovil>();
        
        // If the query throws, the exception is only logged and the list stays empty, so the
        // report still prints with just the headers and the signature block.
        try {
			ConceptoMovilDaoImpl conceptoBO = new ConceptoMovilDaoImpl(parent_activity);
			// Only articles with stock above zero and estatus 1 are listed.
			articulosDisponibles = conceptoBO.findByDynamicWhere(" stock>0 and estatus=1 ");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
        // Each article is sent to the printer and the buffer cleared on its own, with a 3 second
        // pause after it, so a long list takes at least three seconds per article to print. An
        // exception on one article is caught inside the loop, so that article is skipped and the
        // rest still print.
        if( articulosDisponibles.size() > 0 ){
        	for( ConceptoMovil articulo : articulosDisponibles ){
        		try{
	        		String valoreCodigoArticulo = articulo.getNombre();
	        		
	        		 // The key goes through getValidString before it is joined to the name. This
	        		 // line is reached only if getPermisosAplicacion returned a non-null result. A
	        		 // null result throws inside the try, so every article row is skipped.
	        		 if( permisoAplicacionMovil.getMostrarClaveProducto() == 1  ){
	        			 valoreCodigoArticulo = StringManage.getValidString(articulo.getClave())+" "+valoreCodigoArticulo;
	        		}
	        		 
	        		text8 = new TextPrinter_Zjiang();
	        		text8.setAling((byte) 48);
	        		// The article name, with the key in front when that permission is on, is
	        		// fitted to 24 characters with getExactString mode 2. The stock is fitted to 6
	        		// characters with mode 1. With the single space between them the row is 31
	        		// characters, which matches the width of the "Articulo Cantidad" header.
	        		text8.setText(  
	        				StringManage.getExactString(valoreCodigoArticulo , 24, ' ', 2 )+
							" "+
							StringManage.getExactString(String.valueOf(articulo.getStock()),6,' ',1));
	        		
	                deviceP25.append(text8);
	                
	                deviceP25.print2();
					deviceP25.clearPrinters();
					Thread.sleep(3000);
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        	}
        }
        
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setText("*********************");
        deviceP25.append(text8);
        
        // Two line feeds come before the signature line and two after the label, leaving room to
        // sign and to tear off the paper.
        text8 = new TextPrinter_Zjiang();
        text8.saltoLinea();
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.saltoLinea();
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.createlineFirma();
        deviceP25.append(text8);
		
        text8 = new TextPrinter_Zjiang();
        text8.setAling((byte) 49);
        text8.setFont_type((byte) 1);
        text8.setText("FIRMA DEL VENDEDOR");
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.saltoLinea();
        deviceP25.append(text8);
        
        text8 = new TextPrinter_Zjiang();
        text8.saltoLinea();
        deviceP25.append(text8);
        
        deviceP25.print();
		deviceP25.clearPrinters();
	}
}
