package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * Printing routines for the Blue Bamboo P25 printer: the connection check
 * and the receipt with the seller's starting inventory.
 */
public class ImpresionBO_Bamboo 
{
	private ClienteMovilBO 	clienteMovilBO;
	private DevolucionMovilBO devolucionMovilBO;
	Date fechaInvIn;
	
	private Device deviceP25 	= null;
	private Context parent_activity = null;
	
	private boolean 		copyReceipt 	= false;
	private boolean 		isCancelacion 	= false;
	private boolean 		noAgruparPorMarcas = false;
	
	public static final int TIPO_IMPRESORA_ZJIANG 			= 2;
	public static final int	TIPO_IMPRESORA_BLUE_BAMBOO 		= 1;
	
	
	/**
	 * Returns true only when a device is set and its connection is active. As a side effect it
	 * marks the device as the Blue Bamboo printer type, which the print calls below rely on.
	 */
	public boolean isDeviceConnectionActive(){
		if(deviceP25!=null && deviceP25.isConectionActive()){
			deviceP25.setTipoImpresora(TIPO_IMPRESORA_BLUE_BAMBOO);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Prints the seller's starting-inventory receipt in three kinds of batches: the header, then
	 * one batch per inventory row, then the signature block. If the printer is not connected, it
	 * shows a toast and prints nothing.
	 */
	public void printInventarioInicial(){
		PermisoAplicacionMovilBO permisoBo = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisosAplicacion = permisoBo.getPermisosAplicacion();
		
		// The permissions are read before the connection check, so they are loaded even when
		// nothing gets printed.
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		
		DatosSesion ds = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = ds.getDatosEmpresa();
		
		
		///////// INICIO ENCABEZADO ///////////
		TextPrinter alineaDerechaSeparador = new TextPrinter();
		alineaDerechaSeparador.createlineSeparator();
		deviceP25.append(alineaDerechaSeparador);
        
        alineaDerechaSeparador = new TextPrinter();
        alineaDerechaSeparador.setAling((byte) 49);
        alineaDerechaSeparador.setText("*********************");
        deviceP25.append(alineaDerechaSeparador);
		
        if( ((DatosSesion)parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1 )
        {
    		TextPrinter encabezado = new TextPrinter();
    		encabezado.setAling((byte) 49);
    		encabezado.setFont_type((byte) 0);
    		encabezado.setText(datosEmpresa.getRazonSocial().toUpperCase() + "\n");
    		deviceP25.append(encabezado);
        }
        
        if( ((DatosSesion)parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1 )
        {
		    TextPrinter razonSocial = new TextPrinter() ;
		    razonSocial.setAling((byte) 49);
		    razonSocial.setFont_type((byte) 0);
		    razonSocial.setText(datosEmpresa.getNombreComercial().toUpperCase() + "\n");
		    deviceP25.append(razonSocial);
        }
		
		alineaDerechaSeparador = new TextPrinter() ;
		alineaDerechaSeparador.setAling((byte) 49);
		alineaDerechaSeparador.setText("*********************");
		deviceP25.append(alineaDerechaSeparador);
		
		// Sends the company header and clears the buffer before adding more, then waits one
		// second. An interrupt only logs its stack trace and printing goes on.
		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(1000);
		}
		catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		
		TextPrinter encabezado = new TextPrinter();
		encabezado.setAling((byte) 49);
		encabezado.setFont_type((byte) 0);
		encabezado.setText("Inventario inicial\n".toUpperCase());
		deviceP25.append(encabezado);
		
		
		final StringBuilder vendedor = new StringBuilder();
		TextPrinter tp_descripcion = new TextPrinter();
		tp_descripcion.setAling((byte) 48);
		final EmpleadoMovilBO empleadoMovilBO = new  EmpleadoMovilBO(parent_activity, ((DatosSesion)parent_activity.getApplicationContext()).getIdEmpleado());
		EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
		
		vendedor.append("VENDEDOR: ");
		if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null){
			vendedor.append(empleadoMovil.getNombre())
					.append(" ")
					.append(empleadoMovil.getApellidoPaterno())
					.append(" ")
					.append(empleadoMovil.getApellidoMaterno());
		}

		// The seller line is fitted to 31 characters, the newline included. An employee missing
		// any of the three name parts prints just "VENDEDOR: ".
		String descripcionExacta = StringManage.getExactString( vendedor.toString().toUpperCase() + "\n" , 31 , ' ' , 2);
		tp_descripcion.setText(descripcionExacta);
		deviceP25.append(tp_descripcion);
		
		try {
			InventarioInicialMovilDaoImpl inventarioInicialMovilDao = new  InventarioInicialMovilDaoImpl(parent_activity);
			List<InventarioInicialVendedorMovil> listaInvI = inventarioInicialMovilDao.findAll();
			
			// The inventory date comes from the first row only, so all rows are taken to share one
			// registration date. Any failure here is swallowed, and the receipt is printed without
			// that line.
			if( listaInvI.size()>0 ){
				TextPrinter alineaDerecha = new TextPrinter();
				alineaDerecha.setAling((byte) 49);
				alineaDerecha.setText("Fecha inv: " + DateManage.dateTimeToHumanReadableString(listaInvI.get(0).getFechaRegistro()));
				deviceP25.append(alineaDerecha);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		TextPrinter alineaDerecha = new TextPrinter();
		alineaDerecha.setAling((byte) 49);
		alineaDerecha.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString( new Date()) );
		deviceP25.append(alineaDerecha);
		
		alineaDerecha = new TextPrinter();
		alineaDerecha.setAling((byte) 49);
		alineaDerecha.setText("*********************");
		deviceP25.append(alineaDerecha);
		
		
		alineaDerecha = new TextPrinter();
		alineaDerecha.setAling((byte) 48);
		// The spaces line "Cantidad" up with the quantity column of the rows: 25 characters of
		// name, one space, then 6 characters of quantity.
		alineaDerecha.setText("Articulo                Cantidad");
		deviceP25.append(alineaDerecha);
		
		alineaDerecha = new TextPrinter();
		alineaDerecha.setAling((byte) 48);
		alineaDerecha.setText("Descripcion");
		deviceP25.append(alineaDerecha);
		
		alineaDerecha = new TextPrinter();
		alineaDerecha.setAling((byte) 49);
		alineaDerecha.setText("*********************");
		deviceP25.append(alineaDerecha);

			// The header is flushed before the rows and followed by a two-second pause.
			try {
				deviceP25.print2();
				deviceP25.clearPrinters();
				Thread.sleep(2000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}

		///////// FIN ENCABEZADO ///////////
		new ArrayList<>();
		try{
			ConceptoMovilDaoImpl dao = new ConceptoMovilDaoImpl(parent_activity);
			dao.findByDynamicWhere(" stock>0 "); //Todo revisar esto no hace nada
			
			//LISTADO DE INVENTARIO INICIAL
			InventarioInicialMovilDaoImpl invIni = new  InventarioInicialMovilDaoImpl(parent_activity);
			// The inventory is read again instead of reusing the earlier list, because that list
			// only lived inside the other try block.
			List<InventarioInicialVendedorMovil> listaInvI = invIni.findAll();
			
			// An empty inventory skips straight to the closing separator and the signature block.
			if( listaInvI.size()>0 ){
				
				for (InventarioInicialVendedorMovil invI : listaInvI) {
					
					// Each row's product is looked up by its server id. If the product is not
					// found, a null result makes the next lines throw. The outer catch logs that
					// and ends the listing, so later rows are not printed.
					ConceptoMovil conceptoMovilPedido = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKeyServer("id_server_concepto=", invI.getIdConcepto() );
					
					
					try {
						String descripcion = conceptoMovilPedido.getNombre();
						// When the permission flag is 1, the product key is put in front of the
						// name. getValidString is used so that a missing key does not break the
						// line.
						if(permisosAplicacion.getMostrarClaveProducto()==1){
							descripcion = StringManage.getValidString(conceptoMovilPedido.getClave())+" "+descripcion;
						}

						
						alineaDerecha = new TextPrinter();
						alineaDerecha.setAling((byte) 48);

						
						// Name column, 25 characters, padded with mode 2. The quantity uses mode 1
						// in a 6-character column, so the row comes to 25 + 1 + 6 = 32 characters,
						// the full line width.
						descripcionExacta = StringManage.getExactString( descripcion , 25 , ' ' , 2);
						String cantidadExacta = StringManage.getExactString( String.valueOf(invI.getCantidad()) , 6 , ' ' , 1);
					
						alineaDerecha.setText( descripcionExacta + " " + cantidadExacta );
						deviceP25.append(alineaDerecha);
						
						alineaDerecha = new TextPrinter();
						alineaDerecha.setAling((byte) 48);
						
						// The second line of each row carries the long description over the full
						// 32-character width.
						descripcionExacta = StringManage.getExactString( conceptoMovilPedido.getDescripcion(), 32 , ' ' , 2);
						alineaDerecha.setText( descripcionExacta );
						deviceP25.append(alineaDerecha);
						// Each row is flushed as soon as it is built, with a three-second pause,
						// so the device buffer only ever holds one row. A list of n rows therefore
						// takes at least 3n seconds to print.
						deviceP25.print2();
						deviceP25.clearPrinters();
						Thread.sleep(3000);
					}
					catch (InterruptedException e2) {e2.printStackTrace();}
				}
			}
		}catch(Exception e){
			// A failure stops the listing but not the receipt: the separator and signature block
			// below are still printed.
			String error = "Error: " +e.toString()+ " " + e.getLocalizedMessage();
			LOG.e(getClass().getSimpleName(), "printInventarioInicial" , error , parent_activity);
		}
		
		alineaDerecha = new TextPrinter();
		alineaDerecha.setAling((byte) 49);
		alineaDerecha.setText("*********************");
		deviceP25.append(alineaDerecha);
		
		///////// FIN LISTADO ///////////
		

		///////// INICIO FIRMA ///////////
		TextPrinter finLinea = new TextPrinter();
		// Two blank lines leave room above the signature line.
		finLinea.saltoLinea();
		deviceP25.append(finLinea);
		
		finLinea = new TextPrinter();
		finLinea.saltoLinea();
		deviceP25.append(finLinea);
		
		
		TextPrinter lineaFirma = new TextPrinter();
		lineaFirma.createlineFirma();
		deviceP25.append(lineaFirma);
		
		encabezado = new TextPrinter();
		encabezado.setAling((byte) 49);
		encabezado.setFont_type((byte) 1);
		encabezado.setText("FIRMA DEL CLIENTE");
		deviceP25.append(encabezado);
		
		TextPrinter textoLegal = new TextPrinter();
		textoLegal.setAling((byte) 49);
		textoLegal.setText("Por medio de este comprobante");
		deviceP25.append(textoLegal);
		
		textoLegal = new TextPrinter();
		textoLegal.setAling((byte) 49);
		textoLegal.setText("acepto que el listado de");
		deviceP25.append(textoLegal);
		
		textoLegal = new TextPrinter();
		textoLegal.setAling((byte) 49);
		textoLegal.setText("productos, es el que se");
		deviceP25.append(textoLegal);
		
		textoLegal = new TextPrinter();
		textoLegal.setAling((byte) 49);
		textoLegal.setText("me ha sido otorgado por");
		deviceP25.append(textoLegal);
		
		textoLegal = new TextPrinter();
		textoLegal.setAling((byte) 49);
		textoLegal.setText("la empresa para su");
		deviceP25.append(textoLegal);
		
		textoLegal = new TextPrinter();
		textoLegal.setAling((byte) 49);
		textoLegal.setText("comercializacion");
		deviceP25.append(textoLegal);

		// The last batch uses print() rather than print2(), and the buffer is cleared afterwards
		// so the next receipt starts empty.
		deviceP25.print();
		deviceP25.clearPrinters();
	}
	
	
	
}
