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
import android.util.Log;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.ws.GpWsResponse;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import java.math.BigDecimal;
import java.math.RoundingMode;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.bo.ClienteBO;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the stock-cut ticket for a Bamboo P25 printer. Text is queued on deviceP25 with append
 * and sent in several batches rather than as one job.
 */
/**
 * Builds receipts for a Bamboo P25 printer. Each method queues text blocks on deviceP25 in print
 * order, sends them in one print() call, then clears the queue. Which of the two receipt kinds is
 * printed, and how, depends on the copyReceipt and isCancelacion flags.
 */
/**
 * Builds and prints receipts on a P25 device by appending TextPrinter blocks to deviceP25 and then
 * printing them together; deviceP25 and parent_activity are expected to be set before any print
 * method runs.
 */
/**
 * Formats order, quote and expense receipts as text rows and sends them to a Bamboo P25 printer.
 * Each row is a new TextPrinter that is appended to deviceP25. Nothing reaches paper until print()
 * is called.
 */
/**
 * Builds receipts for the P25 printer held in deviceP25. Each method queues one TextPrinter per
 * line with deviceP25.append, then sends the whole queue with a single print call. The Context
 * must be the activity whose application context is a DatosSesion, because every method casts to
 * that type.
 */
/**
 * Builds thermal tickets on a P25 printer by appending TextPrinter blocks to deviceP25 and sending
 * them in one print() call; deviceP25, parent_activity and copyReceipt must be set before
 * printing.
 */
/**
 * Builds and sends a payment receipt for the Bamboo P25 printer. Each block is a new TextPrinter
 * appended to deviceP25, so the receipt prints in the order the blocks are appended.
 */
/*
 * Prints fiscal receipts (CFDI) on a Fenrino P25 printer.
 */
/**
 * Impresion de reportes en la impresora Blue Bamboo P25.
 */
/*
 * Builds receipts (cash-count sheets, commission-by-product reports) and sends
 * them to the P25 printer.
 */
/**
 * Builds and sends the daily cash-close ticket to a Bamboo P25 printer; deviceP25 and
 * parent_activity must be set before any print call, since the methods use them without a null
 * check.
 */
/**
 * Prints reports on a Blue Bamboo P25 printer, among them the bulk-goods report
 * and the waste (merma) report for the day.
 */
/**
 * Prints receipts and reports on a Fenrino P25 printer.
 */
/*
 * Printing routines for the Blue Bamboo P25 printer: the connection check
 * and the receipt with the seller's starting inventory.
 */
public class ImpresionBO_Bamboo 
{
	private ClienteMovilBO 	clienteMovilBO;
	private DevolucionMovilBO devolucionMovilBO;
	Date fechaInvIn;


	/**
	 * The printer device and the activity must both be set before either print method is called,
	 * since both methods dereference them without a check.
	 */
	private Device deviceP25 = null;	
	/**
	 * Used for toasts, data-access helpers and the application context. Its application context
	 * must be a DatosSesion, or the casts in both report methods throw ClassCastException.
	 */
	private Context parent_activity = null;
    /**
     * When true the receipt is labelled "COPIA CLIENTE" instead of "ORIGINAL".
     */
    private boolean copyReceipt = false;
    /**
     * When true "CANCELACION" is put in front of the receipt type in the title and in every line
     * that reuses that type.
     */
    private boolean isCancelacion = false;
    /**
     * When true, each detail line gets the product's brand in brackets. The brand is looked up by
     * server concept and added only when it is non-empty.
     */
    private boolean noAgruparPorMarcas = false;
	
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
	
	/**
	 * Prints, in order: a header, one block per initial-inventory item, the waste (merma) section
	 * and the totals. Sales, returns and deliveries only count from the registration date of the
	 * first initial-inventory row onward.
	 */
	public void printCorteInventario(){
		PermisoAplicacionMovilBO permisoBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil permisosAplicacion = permisoBO.getPermisosAplicacion(); 
		
		// Returns before anything is queued, so a disconnected printer never leaves half a ticket
		// in the device buffer.
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}

		DatosSesion session = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal empresa = session.getDatosEmpresa();
		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		// The flags are ints, and only the value 1 prints the line.
		if(session.getDatosEmpresa().isPrintRazonSocial() == 1){
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(empresa.getRazonSocial().toUpperCase()+"\n");
			deviceP25.append(textPrinter);
		}
		if(session.getDatosEmpresa().isPrintNombreComercial() == 1){
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(empresa.getNombreComercial().toUpperCase()+"\n");
			deviceP25.append(textPrinter);
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
				
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("Corte inventario\n".toUpperCase());
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
					
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		EmpleadoMovilBO empleadosBo = new EmpleadoMovilBO(parent_activity, session.getIdEmpleado());
		EmpleadoMovil  emp = empleadosBo.getEmpleadoMovil();
		String vendedor = "";
		// If the employee or any of the three name parts is null, the seller name is printed empty
		// instead of partly filled.
		if(emp != null && emp.getNombre()!= null && emp.getApellidoPaterno() != null && emp.getApellidoMaterno() != null ){
			vendedor = emp.getNombre()+" "+emp.getApellidoPaterno()+" "+emp.getApellidoMaterno();
		}		
		// The line is fitted to 31 characters.
		textPrinter.setText(StringManage.getExactString("VENDEDOR: "+vendedor.toUpperCase()+"\n", 31, ' ', 2));
		deviceP25.append(textPrinter);
		
		List<InventarioInicialVendedorMovil> listaInventarioInicial;
		// If reading the inventory fails, only the inventory date line is lost and the header
		// still prints.
		try {
			InventarioInicialMovilDaoImpl inventarioInicialMovilDao =  new InventarioInicialMovilDaoImpl(parent_activity);
			listaInventarioInicial = inventarioInicialMovilDao.findAll();
			if(listaInventarioInicial.size()>0){
				textPrinter = new TextPrinter();
				textPrinter.setAling((byte) 49);			
				textPrinter.setText("Fecha inv.: "
						+DateManage.dateTimeToHumanReadableString(listaInventarioInicial.get(0).getFechaRegistro()));
				deviceP25.append(textPrinter);				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);	
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		textPrinter.setText("ARTICULO");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		textPrinter.setText("InvIn. Ent. Ven. InvAp. InvFin.\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************\n");
		deviceP25.append(textPrinter);
		
		// The header is sent on its own, and clearPrinters empties the queue so it is not printed
		// again. The 4-second pause gives the printer time before the next batch. An interrupt
		// only skips the rest of the pause.
		deviceP25.print2();
		deviceP25.clearPrinters();
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		double totalVendidoCantidad = 0;
		double totalVendido = 0;
		double totalMerma = 0;
				
		InventarioInicialMovilDaoImpl inventarioInicialMovilDao =  new InventarioInicialMovilDaoImpl(parent_activity);
		List<InventarioInicialVendedorMovil> listaInventario = inventarioInicialMovilDao.findAll();
		if(listaInventario.size() > 0){
			// This date is the lower bound for every date filter below, including the waste query
			// after the loop.
			fechaInvIn = listaInventario.get(0).getFechaRegistro();
			//for para escribir articulo
			
			List<PedidoProductoMovil> listPedProd = new ArrayList<PedidoProductoMovil>();
			try {
				PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
			    String whereFecha = "fecha_pedido >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";			    
				// The GROUP BY on id_server_concepto leaves one row per product, with cantidad,
				// subtotal and cantidad_oferta summed. Only orders with status 2 or 4 that are on
				// or after the inventory date are included, and rows that are returns are left
				// out.
				listPedProd =  pedidoProductoDao.findByDynamicSelect("SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, "
						+"descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, "
						+"SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, "
						+"id_inventario,is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, "
						+"SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar,id_ped_prod_server, id_ped_prod_movil, tipo, pieza, "
						+"afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,"
						+"pronto_pago, porcentaje_pronto_pago  "
						+"FROM pedido_producto_movil  "
						+"WHERE id_movil_pedido IN ( "
						+"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+whereFecha
						+") "
						+"AND is_devolucion=0 "
						+"GROUP BY id_server_concepto");
				
			} catch (Exception e) {
				// If this query fails, the list stays empty, so every product prints as sold 0
				// instead of stopping the ticket.
				e.printStackTrace();
			}
						
			for(InventarioInicialVendedorMovil inventario: listaInventario){
				double vendido = 0;
				ConceptoMovilBO cBo = new ConceptoMovilBO(parent_activity);
				ConceptoMovil concepto = cBo.findByServerConcepto(inventario.getIdConcepto());				
				
				// Inventory rows with no matching local product print nothing and add nothing to
				// the totals.
				if(concepto != null){
					String articulo = "";
					// Whether the code, the description or both appear depends on the app
					// permissions. With both flags off, the item line is blank.
					if(permisosAplicacion.getMostrarClaveProducto() == 1){
						articulo += ""+StringManage.getValidString(concepto.getClave());
					}
					if(permisosAplicacion.getMostrarDesProducto() == 1){
						articulo += " "+StringManage.getValidString(concepto.getDescripcion());
					}
					
					textPrinter = new TextPrinter();
					textPrinter.setAling((byte) 49);			
					textPrinter.setText(StringManage.getExactString(articulo, 32, ' ', 2));
					
					deviceP25.append(textPrinter);
					
					List<DevolucionMovil> listaDevoluciones;
					DevolucionMovilDaoImpl devDao = new DevolucionMovilDaoImpl(parent_activity);
					
					double cantidadRegresado = 0;
					double cantidadDevueltaEntregada = 0;
					double cantidadCambiosMismo = 0;
					double cantidadCambiosOtro = 0;
					double cantidadNoApto = 0;
					double totalRegresado = 0;
					
					// The product is matched either as the returned item or as the item handed
					// over in exchange. That is why one return can add to several of the counters
					// below.
					String whereDevolucion = " (id_movil_concepto= "+concepto.getIdConcepto() +" or id_concepto_entregado="+concepto.getIdMovilConcepto()+") "
											+"and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";	
					
					listaDevoluciones = devDao.findByWhere(whereDevolucion);
					
					double cantidadRegreado = 0;
					if(listaDevoluciones.size() > 0){			
							for(DevolucionMovil det: listaDevoluciones){
								if(det != null){
									
									Log.d(":::::::::", "d "+det.getIdConcepto()+" i "+inventario.getIdConcepto());
									// Unfit quantity is counted against the inventory item
									// whatever the return type. Later it is subtracted only for
									// the InvAp column.
									if(inventario.getIdConcepto() == det.getIdConcepto()){
										cantidadNoApto += det.getNoApto();
									}
									
									// Type 2 is an exchange. When the delivered product has the
									// same concept as the returned one, apto plus no-apto goes to
									// "Camb M". Otherwise it goes to "Camb Dif".
									if(det.getIdTipoDevolucion() == 2){			
										if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){
											if(det.getIdConcepto() == concepto.getIdConcepto()){
												if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){													
													det.getCantidadDevuelta();
												}
												
												ConceptoMovilDaoImpl cMovilDao = new ConceptoMovilDaoImpl(parent_activity);
												ConceptoMovil devConcepto = cMovilDao.findByPrimaryKey(det.getIdConceptoEntregado());
											
												if(det.getIdConcepto() == devConcepto.getIdConcepto()){
													cantidadCambiosMismo += det.getApto() + det.getNoApto();	
													cantidadRegreado = (det.getCantidadDevuelta());
													totalRegresado = totalRegresado + cantidadRegreado;
												}else{
													if(det.getIdConcepto() == concepto.getIdConcepto()){
														cantidadCambiosOtro += det.getApto() + det.getNoApto();			
													}
													if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){
														cantidadRegreado = (det.getCantidadDevuelta());
														totalRegresado = totalRegresado + cantidadRegreado;
													}
												}
											}else{
												if(det.getIdConcepto() == concepto.getIdConcepto()){
													cantidadCambiosOtro += det.getApto() + det.getNoApto();			
												}
												if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){
													cantidadRegreado = (det.getCantidadDevuelta());
													totalRegresado = totalRegresado + cantidadRegreado;
												}
											}									
										}else{
											if(det.getIdConcepto() == concepto.getIdConcepto()){
												cantidadCambiosOtro += det.getApto() + det.getNoApto();			
											}
											if(det.getIdConceptoEntregado() == concepto.getIdMovilConcepto()){
												cantidadRegreado = (det.getCantidadDevuelta());
												totalRegresado = totalRegresado + cantidadRegreado;
											}
										}
										
									}else if(det.getIdTipoDevolucion() == 1){
										if(det.getIdConcepto() == concepto.getIdConcepto()){
											cantidadRegresado = cantidadRegresado + det.getApto() + det.getNoApto();
											cantidadDevueltaEntregada += det.getApto() + det.getNoApto();											
										}											
									}
									
									if(det.getIdConceptoEntregado() ==  inventario.getIdConcepto()){
										det.getCantidadDevuelta();
									}
								}										
							}
					   }
						
						// Because the query groups by product, at most one row matches, so vendido
						// is assigned rather than summed. Status 2 takes the ordered quantity and
						// status 4 takes the delivered quantity.
						for(PedidoProductoMovil pedProd: listPedProd){
							Log.d(":::::::::::", "vend "+pedProd.getIdServerConcepto()+" act "+inventario.getIdConcepto());
							if(pedProd.getIdServerConcepto() == inventario.getIdConcepto()){
								PedidoMovilDaoImpl pedMovDao = new PedidoMovilDaoImpl(parent_activity);
								PedidoMovil pedidoMovil = pedMovDao.findByPrimaryKey(pedProd.getIdMovilPedido());
								Log.d(":::::::::::", "cantidad "+pedProd.getCantidad()+" entregada "+pedProd.getCantidadEntregada());
								if(pedidoMovil.getIdEstatusPedido() == 2){
									vendido = pedProd.getCantidad();
								}else if(pedidoMovil.getIdEstatusPedido() == 4){
									vendido = pedProd.getCantidadEntregada();
								}
							}
						}
						
						Log.d(":::::::", "Aquui");
						
						//productos entregados desde la fecha del inventario inicial
						double cantidadEntregada = 0;
						PedidoProductoMovilDaoImpl entregaDao = new PedidoProductoMovilDaoImpl(parent_activity);
						List<PedidoProductoMovil> listEntregados = entregaDao.findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="
								+inventario.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"';");
						for(PedidoProductoMovil entrega: listEntregados){
							// Counts only delivered lines with estatus 1 whose order has status 2.
							if(entrega.getEstatus() == 1 && new PedidoMovilDaoImpl(parent_activity).findByPrimaryKey(entrega.getIdMovilPedido()).getIdEstatusPedido() == 2){
								cantidadEntregada += entrega.getCantidadEntregada();
							}
						}
						
						Log.d(":::::::::::", " vendido: "+vendido+" total regresado "+totalRegresado);
						
						double totalVendidoCalculo = (vendido + totalRegresado);	
						// For example, with initial 100, sold 20, exchanged-out 3, delivered 5,
						// returned 2, Camb M 1 and Camb Dif 4: 100-23-5+2+1+4 = 79 (InvFin). With
						// 6 unfit, InvAp is 73, and the Ent column shows 23+5 = 28.
						double calculoDone = inventario.getCantidad() - totalVendidoCalculo - cantidadEntregada
								+ cantidadDevueltaEntregada + cantidadCambiosMismo + cantidadCambiosOtro;												                         
                        
                        textPrinter = new TextPrinter();
                		textPrinter.setAling((byte) 49);        					
                		// The column order is InvIn, Ent, Ven, InvAp, InvFin, matching the header
                		// printed earlier. Each value is padded to 6 characters.
                		textPrinter.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(inventario.getCantidad()), 6, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(totalVendidoCalculo + cantidadEntregada), 6, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(vendido), 6, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(calculoDone - cantidadNoApto), 6, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(calculoDone), 6, ' ', 2)+" ");
        				deviceP25.append(textPrinter);    
        				
        				textPrinter = new TextPrinter();
                		textPrinter.setAling((byte) 49);
                		textPrinter.setText("Dev    Camb M    Camb Dif");
						deviceP25.append(textPrinter);
        				
        				textPrinter = new TextPrinter();
                		textPrinter.setAling((byte) 49);        					
                		// The widths 8, 7 and 8 line the values up under the "Dev    Camb M
                		// Camb Dif" heading.
                		textPrinter.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadRegresado), 8, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadCambiosMismo), 7, ' ', 2)+" "
                				+StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadCambiosOtro), 8, ' ', 2)+" ");
        				deviceP25.append(textPrinter);
        				
        				textPrinter = new TextPrinter();
                		textPrinter.setAling((byte) 49);        					
                		textPrinter.setText("----------");
        				deviceP25.append(textPrinter);
						
						totalVendidoCantidad += vendido;
						// The amount sold uses the product's current price, not the price stored
						// on the order.
						totalVendido += vendido * concepto.getPrecio();

						try {
							// Each product is sent as its own batch with a 2-second pause, so the
							// device queue holds only one item at a time.
							deviceP25.print2();
							deviceP25.clearPrinters();
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					
				}		
			}			
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);	
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("MERMA");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************\n");
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		textPrinter.setText("ARTICULO");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);			
		textPrinter.setText("Cantidad     Precio     Total");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************\n");
		deviceP25.append(textPrinter);
		
		try {
			deviceP25.print2();
			deviceP25.clearPrinters();
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	
		
		DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(parent_activity);
		// Lists every return since the inventory date that has unfit units. A product returned
		// several times appears once per return.
		List<DevolucionMovil> listDevNoApto = devolucionMovilDao.findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");		
		
		double totalMermaMonto = 0;
		if(listDevNoApto.size() > 0){
			for(DevolucionMovil dev:listDevNoApto){
				if(dev != null){						
					ConceptoMovil conMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(dev.getIdConcepto());
					String articulo = "";
					if(permisosAplicacion.getMostrarClaveProducto() == 1){
						articulo += ""+StringManage.getValidString(conMovil.getClave());
					}
					if(permisosAplicacion.getMostrarDesProducto() == 1){
						articulo += " "+StringManage.getValidString(conMovil.getDescripcion());
					}
					
					textPrinter = new TextPrinter();
					textPrinter.setAling((byte) 48);
					textPrinter.setText(StringManage.getExactString(articulo, 32, ' ', 2));
					deviceP25.append(textPrinter);
					
					// Quantity times the current product price. For example, 3 unfit at 12.50 adds
					// 37.50 to the waste amount.
					totalMerma += dev.getNoApto();
					totalMermaMonto += dev.getNoApto() * conMovil.getPrecio();
					
					textPrinter = new TextPrinter();
					textPrinter.setAling((byte) 49);			
					textPrinter.setText(StringManage.getExactString(Converter.doubleToStringFormatMexico(dev.getNoApto()), 10, ' ', 2)+" "
					+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conMovil.getPrecio()), 10, ' ', 2)+" "
					+StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(dev.getNoApto() * conMovil.getPrecio()), 10, ' ', 2)+" ");
					deviceP25.append(textPrinter);
					try {
						deviceP25.print2();
						deviceP25.clearPrinters();
						// Each waste line is printed and cleared on its own, followed by a
						// 4-second pause.
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);	
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("TOTALES");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);			
		textPrinter.setText("*********************\n\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);			
		// These totals use the rounded format, while the lines above use the plain format.
		textPrinter.setText("Productos vendidos: "+Converter.doubleToStringFormatMexicoRound(totalVendidoCantidad));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);			
		textPrinter.setText("Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(totalVendido));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);			
		textPrinter.setText("Productos merma: "+Converter.doubleToStringFormatMexicoRound(totalMerma));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);			
		textPrinter.setText("Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(totalMermaMonto));
		deviceP25.append(textPrinter);		
		
		// The last batch uses print rather than print2, and it is the only place that call is
		// used.
		deviceP25.print();
		deviceP25.clearPrinters();
	}

    /**
     * Prints the card payment receipt. Approved and declined results print different detail
     * blocks, and only an approved sale that is not a cancellation gets the signature and
     * promissory text.
     */
    public void printReceiptTDC(GpWsResponse resultadoDto, BancoOperacionMovil bancoOperacionMovil) {
        // Checked before any block is appended, so a disconnected printer leaves nothing queued
        // for a later job.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        // The application context must be a DatosSesion instance, or this cast throws
        // ClassCastException.
        DatosSesion globalApp = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal data = globalApp.getDatosEmpresa();
        TextPrinter textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("*********************");
        deviceP25.append(textHeader);

        if (globalApp.getDatosEmpresa().isPrintRazonSocial() == 1) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) 0);
            textHeader.setText(data.getRazonSocial() + "\n");
            deviceP25.append(textHeader);
        }

        if (globalApp.getDatosEmpresa().isPrintNombreComercial() == 1) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) 0);
            textHeader.setText(data.getNombreComercial() + "\n");
            deviceP25.append(textHeader);
        }

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("*********************");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("Fecha imp. " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 5);
        textHeader.setFont_type((byte) 0);
        String operType = isCancelacion ? "CANCELACION" : "VENTA";
        textHeader.setText(operType);

        deviceP25.append(textHeader);

        String direccionFisca = getDireccionCompuesta(data.getUbicacionFiscal());
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText(direccionFisca + "\n");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        String terminal = "\nTerminal []\n";
        textHeader.setText(terminal);
        deviceP25.append(textHeader);

        // The same layout serves both copies; only this label tells the customer copy from the
        // merchant original.
        String printCopy = copyReceipt ? "COPIA CLIENTE" : "ORIGINAL";

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 5);
        textHeader.setFont_type((byte) -128);
        textHeader.setText(printCopy + "\n");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setText("NUMERO DE TARJETA\n" + bancoOperacionMovil.getPrintableCardNumber() + "\n");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setText(bancoOperacionMovil.getBancoOperIssuingBank() + " " + StringManage.getValidString(bancoOperacionMovil.getBancoOperType()) + "\n");
        deviceP25.append(textHeader);

        // An approved result shows authorization, order id and chip data. A declined result shows
        // the processor message and error code instead.
        if (resultadoDto.isAprobado()) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) -79);
            textHeader.setText("APROBADA \n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setFont_type((byte) 1);
            textHeader.setText("AUT: " + bancoOperacionMovil.getBancoAuth());
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setFont_type((byte) 1);
            textHeader.setText("OPER: " + bancoOperacionMovil.getBancoOrderId() + "\n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("ARQC: " + StringManage.getValidString(bancoOperacionMovil.getDataArqc()));
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("AID: " + StringManage.getValidString(bancoOperacionMovil.getDataAid()));
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("TSI: " + StringManage.getValidString(bancoOperacionMovil.getDataTsi()));
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("REF: " + StringManage.getValidString(bancoOperacionMovil.getDataRef()) + "\n");
            deviceP25.append(textHeader);
        } else {
            textHeader = new TextPrinter();
            textHeader.setFont_type((byte) -79);
            textHeader.setText("DECLINADA \n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setText("" + StringManage.getValidString(resultadoDto.getProcReturnMsg()));
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            // A null error code prints as an empty value rather than the text "null".
            textHeader.setText("CcErrCode: " + (resultadoDto.getCcErrCode() != null ? resultadoDto.getCcErrCode() : "") + "");
            deviceP25.append(textHeader);
        }

        String currency = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 5);
        textHeader.setFont_type((byte) -128);
        textHeader.setText("IMPORTE: " + currency + bancoOperacionMovil.getTotal_stringVal() + "\n");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setText(bancoOperacionMovil.getBancoOperFecha() + "\n");
        deviceP25.append(textHeader);

        // The signature line, cardholder name and legal text appear only on an approved sale.
        // Cancellations and declines never print them.
        if (!isCancelacion && resultadoDto.isAprobado()) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 5);
            textHeader.setText("\n\nFIRMA__________________\n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setText(StringManage.getValidString(bancoOperacionMovil.getNombreTitular()) + "\n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setFont_type((byte) 1);
            textHeader.setText("Por este pagare me obligo incondicionalmente a pagar a la orden de " +
                    "la sociedad emisora de la tarjeta de crédito cuyo número aparece en este título," +
                    " el importe del mismo,");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setFont_type((byte) 1);
            textHeader.setText(" bajo los términos y condiciones establecidos en el contrato " +
                    "de apertura de crédito que tenga celebrado con la misma sociedad.\n\n");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setFont_type((byte) 1);
            textHeader.setText("En caso de operaciones con tarjeta de débito expresamente " +
                    "reconozco y acepto que este recibo es el comprobante de la operación realizada," +
                    " misma que se consigna en el anverso y ");
            deviceP25.append(textHeader);

            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setFont_type((byte) 1);
            textHeader.setText(" tendrá pleno valor probatorio y fuerza legal, en virtud de lo que" +
                    " firme personalmente, y/o digite mi número de identificación personal como firma" +
                    " electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.");
            deviceP25.append(textHeader);
        }

        textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setFont_type((byte) 1);
        textHeader.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
	    /* End of the line*/
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        // The queue is cleared after printing so these blocks are not sent again with the next
        // receipt.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /**
     * Prints a quotation voucher. It needs the quotation inside cotizacionSeleccionada and shows a
     * message without printing when that is missing.
     */
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionSeleccionada) {
        CotizacionMovil cotizacionMovil = cotizacionSeleccionada.getCotizacionMovil();
        // Checked before the connection test and before anything is queued, so a missing quotation
        // prints nothing.
        if (cotizacionMovil == null) {
            Toast.makeText(parent_activity,
                    "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion globalApp = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal data = globalApp.getDatosEmpresa();
        TextPrinter textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("*********************");
        deviceP25.append(textHeader);

        if (globalApp.getDatosEmpresa().isPrintRazonSocial() == 1) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) 0);
            textHeader.setText(data.getRazonSocial() + "\n");
            deviceP25.append(textHeader);
        }

        if (globalApp.getDatosEmpresa().isPrintNombreComercial() == 1) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            textHeader.setFont_type((byte) 0);
            textHeader.setText(data.getNombreComercial() + "\n");
            deviceP25.append(textHeader);
        }

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("*********************");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setText("" + getDireccionCompuesta(data.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setFont_type((byte) 0);
        textHeader.setText("Comprobante COTIZACION".toUpperCase());
        deviceP25.append(textHeader);
        //Separador Doble
        textHeader = new TextPrinter();
        textHeader.createlineSeparator1();
        deviceP25.append(textHeader);

        //Cliente
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacionSeleccionada.getCotizacionMovil().getIdCliente());
        int permisoImpresionClienteBD = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion " + permisoImpresionClienteBD);
        String cliente = "";
        // A setting value of 1 prints the client's business name. Any other value prints the first
        // name followed by both surnames.
        if (permisoImpresionClienteBD == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())
                    + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
                    + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }
        textHeader.setText("CLIENTE: " + cliente.toUpperCase());
        deviceP25.append(textHeader);

        if (!(StringManage.getValidString("").trim().equals(""))) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 49);
            String terminal = "\nTerminal []\n";
            textHeader.setText(terminal);
            deviceP25.append(textHeader);
        }

        String printCopy = copyReceipt ? "COPIA CLIENTE" : "ORIGINAL";

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 5);
        textHeader.setFont_type((byte) -128);
        textHeader.setText(printCopy + "\n");
        deviceP25.append(textHeader);

        //Vendedor
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 48);
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, globalApp.getIdEmpleado());
        EmpleadoMovil vendedor = empleadoMovilBO.getEmpleadoMovil();
        String nombreVendedor = "";

        // The seller name is printed only when all three name parts are non-null. Otherwise the
        // label is followed by an empty name.
        if (vendedor != null && vendedor.getNombre() != null && vendedor.getApellidoPaterno() != null && vendedor.getApellidoMaterno() != null) {
            nombreVendedor = vendedor.getNombre() + " " + vendedor.getApellidoPaterno() + " " + vendedor.getApellidoMaterno();
        }
        // The seller line is forced to a fixed width of 31 characters, filled with spaces.
        textHeader.setText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n", 31, ' ', 2));
        deviceP25.append(textHeader);


        //Fecha de Operacion
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 48);
        // If the quotation has no date, the current time is printed as the operation date.
        textHeader.setText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(cotizacionMovil.getFechaCotizacion() != null ? cotizacionMovil.getFechaCotizacion() : new Date()) + "");
        deviceP25.append(textHeader);

        //Fecha de Impresion
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 48);
        textHeader.setText("Fecha imp." + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(textHeader);

        //Folio Movil
        textHeader = new TextPrinter();
        textHeader.setAling((byte) 48);
        textHeader.setText("Folio Movil: ".toUpperCase() + cotizacionMovil.getFolioMovilCotizacion());
        deviceP25.append(textHeader);
        //Folio Servidor
        if (cotizacionMovil.getFolioCotizacion() != null && !StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals("")) {
            textHeader = new TextPrinter();
            textHeader.setAling((byte) 48);
            textHeader.setText("Folio Servidor: ".toUpperCase() + cotizacionMovil.getFolioCotizacion());
            deviceP25.append(textHeader);
        }

        //Separador Doble
        textHeader = new TextPrinter();
        textHeader.createlineSeparator1();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setText(" ARTICULO              IMPORTE");
        deviceP25.append(textHeader);

        //Separador
        textHeader = new TextPrinter();
        textHeader.createlineSeparator1();
        deviceP25.append(textHeader);

        List<String> listaMarcas = cotizacionSeleccionada.getListaMarcasByCotizacion();
        List<CotizacionProductoMovil> listaProductos = cotizacionSeleccionada.getDetallesByCotizacion();
        // With no brands, every product is printed as one ungrouped list.
        if (listaMarcas.size() > 0) {
            // Products are grouped under a heading for each brand
            for (String marca : listaMarcas) {
                textHeader = new TextPrinter();
                String filaMarca = StringManage.getExactString("\n", 7, ' ', 1);
                // A blank brand gets the heading "[Sin marca]". Otherwise the brand is shown in
                // upper case inside brackets, fitted to 14 characters.
                String columnaMarca = StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]", 14, ' ', 2);
                String colCantidad = StringManage.getExactString("", 9, ' ', 1);
                textHeader.setText(filaMarca + columnaMarca + ' ' + colCantidad);
                deviceP25.append(textHeader);
                for (CotizacionProductoMovil item : listaProductos) {
                    ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto(item.getIdServerConcepto());
                    // Brand matching ignores case and surrounding spaces on the heading. In this
                    // branch, a product is printed only under headings its concept's brand
                    // matches. A product whose concept is not found, or whose brand matches no
                    // heading, is not printed here.
                    if (conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())) {
                        agregarDetalleCotizacion(item);
                    }
                }
            }
        } else {
            for (CotizacionProductoMovil item : listaProductos) {
                agregarDetalleCotizacion(item);
            }
        }
        //Separador
        textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 50);
        textHeader.setFont_type((byte) 1);
        // Width used to right-align the amounts. It is 5 by default and grows to 10 when the
        // formatted total is longer than 5 characters. For example, an 8-character total sets the
        // width to 10, so an 8-character subtotal gets 2 leading spaces.
        int maxColLengthReq = 5;
        String subtotalFinal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
        String totalFinal = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
        if (StringManage.getValidString(totalFinal).length() > 5) {
            maxColLengthReq = 10;
        }
        for (int i = StringManage.getValidString(subtotalFinal).length(); i < maxColLengthReq; i++) {
            subtotalFinal = " " + subtotalFinal;
        }
        textHeader.setText("Subtotal: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase() + subtotalFinal);
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 50);
        textHeader.setFont_type((byte) 1);
        String ivaTotal = "0.00";
        // "0.00" is 4 characters long. It gets one leading space at width 5 and six at width 10.
        for (int i = StringManage.getValidString(ivaTotal).length(); i < maxColLengthReq; i++) {
            ivaTotal = " " + ivaTotal;
        }
        textHeader.setText("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + ivaTotal);
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 50);
        textHeader.setFont_type((byte) 0);
        // The total is padded to 3 characters less than the other amounts. At width 10, an
        // 8-character total gets no padding; at width 5, padding applies only below 2 characters.
        for (int i = StringManage.getValidString(totalFinal).length(); i < (maxColLengthReq - 3); i++) {
            totalFinal = " " + totalFinal;
        }

        textHeader.setText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + totalFinal);
        deviceP25.append(textHeader);

        //Separador Doble
        textHeader = new TextPrinter();
        textHeader.createlineSeparator2();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.saltoLinea();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.saltoLinea();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.createlineFirma();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setFont_type((byte) 1);
        textHeader.setText("FIRMA DEL CLIENTE");
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
        textHeader.setAling((byte) 49);
        textHeader.setFont_type((byte) 1);
        textHeader.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(textHeader);

        textHeader = new TextPrinter();
	    /* End of the line*/
        textHeader.createlineSeparator();
        deviceP25.append(textHeader);


        // The queue is cleared after printing so the voucher blocks do not carry into the next
        // job.
        deviceP25.print();
        deviceP25.clearPrinters();
    }
	
	
	/**
	 * Builds and prints the full sale ticket on the P25 device. The layout runs in this order:
	 * header, client, seller and dates, payment method, product lines, totals, comments, signature
	 * and footer. The ticket is sent as two print jobs, split before the product lines.
	 */
	public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){
		PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
		if(pedidoMovil == null){
			Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Nothing is queued when the printer is not connected; the user sees a toast and the
		// method returns.
		if(!isDeviceConnectionActive()){
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		// The application context is assumed to be a DatosSesion; the cast fails for any other
		// Application class.
		DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal dto = datosSesion.getDatosEmpresa();
		PermisoAplicacionMovil permisoAplicacionMovil = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
		
		//Encabezado del ticket, nombre de la empresa.********************************
		TextPrinter tp_0 = new TextPrinter();
		tp_0.createlineSeparator();
		deviceP25.append(tp_0);
		
		
		TextPrinter tp_tipo2 = new TextPrinter();
		tp_tipo2.setAling((byte) 49);
		tp_tipo2.setText("*********************");
		deviceP25.append(tp_tipo2);
		
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			TextPrinter tp = new TextPrinter();
			tp.setAling((byte) 49);
			tp.setFont_type((byte) 0);
			tp.setText(dto.getRazonSocial() + "\n");
			deviceP25.append(tp);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			TextPrinter tp = new TextPrinter();
			tp.setAling((byte) 49);
			tp.setFont_type((byte) 0);
			tp.setText(dto.getNombreComercial() + "\n");
			deviceP25.append(tp);
		}
		
		TextPrinter tp_tipo = new TextPrinter();
		tp_tipo.setAling((byte) 49);
		tp_tipo.setText("*********************");
		deviceP25.append(tp_tipo);
		final String dir = getDireccionCompuesta(dto.getUbicacionFiscal()).toUpperCase();
		TextPrinter tp = new TextPrinter();
		tp.setAling((byte) 49);
		tp.setText("" + dir);
		deviceP25.append(tp);
		TextPrinter tp_1 = new TextPrinter();
		tp_1.setAling((byte) 49);
		tp_1.setFont_type((byte) 0);
		// Menejo de impresiones de Pedidos y Ventas
		if (isCancelacion) {
			tp_1.setText("Comprobante CANCELACION".toUpperCase());
		} else if(pedidoMovil.getIdEstatusPedido() == 1) {
			tp_1.setText("PEDIDO");
		} else if(pedidoMovil.getIdEstatusPedido() == 4) {
			tp_1.setText(("VENTA PARCIAL").toUpperCase());
		} else if(pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6) {
			tp_1.setText("Comprobante CONSIGNACION".toUpperCase());
		}else {
			tp_1.setText("Comprobante VENTA".toUpperCase());
		}
				
		deviceP25.append(tp_1);
		
		TextPrinter tp1 = new TextPrinter();
		tp1.createlineSeparator1();
		deviceP25.append(tp1);
		
		//Nombre del Cliente
		TextPrinter tp2 = new TextPrinter();
		tp2.setAling((byte) 49);
		clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());
		
		int permisoImprimirDatosCliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
		String datosCliente;
		Log.d(":::::-------------:::::" , "Permiso impresion " + permisoImprimirDatosCliente);
		// Setting 1 prints the client's legal name. Any other value prints the first name and both
		// surnames. If no client is found for the order's id, "CLIENTE GENERICO" is printed in
		// both cases.
		if(permisoImprimirDatosCliente == 1){
			Log.d(":::::-----:::::" , "Se imprime la razon social");
			datosCliente = clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial()) : "CLIENTE GENERICO";
		} else {
			Log.d(":::::-----:::::" , "Se imprime el nombre compuesto del cliente");
			datosCliente = clienteMovilBO.getClienteMovil() != null ? StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente()) : "CLIENTE GENERICO";
		}

		tp2.setText("CLIENTE: " + datosCliente.toUpperCase());
		deviceP25.append(tp2);
		
		//Nombre comercial del cliente
		if(clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null){
			TextPrinter tp2a = new TextPrinter();
			tp2a.setAling((byte) 49);
			tp2a.setText("" + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
			deviceP25.append(tp2a);
		}
		
		//Direccion del Cliente
		if(
				new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getDireccionClientePedido() == 1 &&
				clienteMovilBO.getClienteMovil() != null){
			TextPrinter tp2b = new TextPrinter();
			tp2b.setAling((byte) 49);
			tp2b.setText("" + multilineString(StringManage.getValidString(clienteMovilBO.getDireccionCompuesta()), 0));
			deviceP25.append(tp2b);
		}
		
		if(!StringManage.getValidString("").trim().equals("")){
			TextPrinter tp2b = new TextPrinter();
			tp2b.setAling((byte) 49);
			tp2b.setText("\nTerminal []\n");
			deviceP25.append(tp2b);
		}
		
		TextPrinter tp3 = new TextPrinter();
		tp3.setAling((byte) 5);
		tp3.setFont_type((byte) -128);
		tp3.setText((copyReceipt? "COPIA CLIENTE" : "ORIGINAL") + "\n");
		deviceP25.append(tp3);
		
		TextPrinter tp4 = new TextPrinter();
		tp4.setAling((byte) 48);
		
		//Formato Vendedor, obtiene datos del EmpleadoMovil con el id de empleado
		EmpleadoMovil  empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
		// If the employee or any part of the name is missing, the seller name prints empty. This
		// avoids text like "null" on the ticket.
		final String nombreEmpleado =
				empleadoMovil == null || empleadoMovil.getNombre() == null || empleadoMovil.getApellidoPaterno() == null || empleadoMovil.getApellidoMaterno() == null?
				"" : empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
		String vendedor = "VENDEDOR: "+nombreEmpleado;
		
		// The seller line is fitted to 31 characters with space padding before it is printed.
		String str = StringManage.getExactString(vendedor.toUpperCase()+"\n", 31, ' ', 2);
		tp4.setText(str);
		deviceP25.append(tp4);
		
		TextPrinter tp6 = new TextPrinter();
		tp6.setAling((byte) 48);
		// Orders without a saved date print the current time as the sale date. The print time on
		// the next line always uses the current time.
		Date fechaVenta = (pedidoMovil.getFechaPedido() != null)?pedidoMovil.getFechaPedido():new Date();
		String fechaActual = DateManage.dateTimeToHumanReadableString(fechaVenta);
		tp6.setText(("Fecha/Hora: ").toUpperCase() + fechaActual + "");
		deviceP25.append(tp6);
		TextPrinter tp17 = new TextPrinter();
		tp17.setAling((byte) 48);
		String fechaActualImpresion = DateManage.dateTimeToHumanReadableString(new Date());
		tp17.setText(("Fecha imp.: ") + fechaActualImpresion);
		deviceP25.append(tp17);
		
		String loteNumero = StringManage.getValidString(pedidoMovil.getNumeroLote());
		if(!loteNumero.trim().equals("")){
			TextPrinter tpLote = new TextPrinter();
			tpLote.setAling((byte) 48);
			tpLote.setText("LOTE: "+loteNumero);
			deviceP25.append(tpLote);
		}
		
		TextPrinter tpFolio = new TextPrinter();
		tpFolio.setAling((byte) 48);
		tpFolio.setText(("Folio Movil: ").toUpperCase() + pedidoMovil.getFolioPedidoMovil());
		deviceP25.append(tpFolio);
		
		if(!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")){
			TextPrinter tpFolio2 = new TextPrinter();
			tpFolio2.setAling((byte) 48);
			tpFolio2.setText(("Folio Servidor: ").toUpperCase() + pedidoMovil.getFolioPedido());
			deviceP25.append(tpFolio2);
		}
		
		if(permisoAplicacionMovil != null){
			noAgruparPorMarcas = permisoAplicacionMovil.getTkMovilPorMarca() == 1;
			if(permisoAplicacionMovil.getTkMovilMostrarZona() == 1){
				TextPrinter tpZona = new TextPrinter();
				tpZona.setAling((byte) 48);
				// With no region name, the zone prints as "1". With no generated internal folio,
				// the folio prints as "-".
				tpZona.setText("Ruta/Zona: "+(StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()).length() > 0?StringManage.getValidString(permisoAplicacionMovil.getRegionNombre()):"1"));
				deviceP25.append(tpZona);
			}
			
			if(permisoAplicacionMovil.getTkMovilMostrarFolio() == 1){
				TextPrinter tpFolioMovil = new TextPrinter();
				tpFolioMovil.setAling((byte) 48);
				tpFolioMovil.setText("Folio Interno: "+(StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()).length() > 0?StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado()):"-"));
				deviceP25.append(tpFolioMovil);
			}
		}
		
		//No imprime metodo de pago para las consignaciones
		if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
			TextPrinter tp8 = new TextPrinter();
			tp8.setFont_type((byte) -127);
			tp8.setAling((byte) 48);
			tp8.setText("\nMétodo Pago: ".toUpperCase());
			deviceP25.append(tp8);
			
			
			List<CobranzaAbonoMovil> listaAbonos = pedidoMovilBO.getAbonosByVenta();
				int idMetodoPago = 0;
				CobranzaAbonoMovil abono = cobranzaInicialDto;
				
				// Payment method selection. cobranzaInicialDto takes priority. Without it, a
				// non-credit order with recorded payments uses the first payment's method. A
				// credit order, or one with no payments, is treated as method 4 (credit).
				if(idMetodoPago <= 0){
					if(abono == null){
						if(pedidoMovil.getVentaCredito() != 1 && listaAbonos.size() > 0){
							abono = listaAbonos.get(0);//Se trabaja con el primer abono
						} else
							idMetodoPago = 4;
					}
				}
				if (idMetodoPago <= 0){
					if(abono != null ){
						idMetodoPago = abono.getIdCobranzaMetodoPago(); 
					}
				}
				// abono can still be null here; the catch keeps this debug log from stopping the
				// print.
				try {
					Log.d("::::::::::::::::" ,"5 " +idMetodoPago + " - " + abono.getIdCobranzaMetodoPago() );
				} catch (Exception e) {
				}
				switch(idMetodoPago){
					case 2:{
						TextPrinter tpMetPago2 = new TextPrinter();
						tpMetPago2.setAling((byte) 48);
						tpMetPago2.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);
						deviceP25.append(tpMetPago2);
					}
					break;
					case 3:{
						TextPrinter tpMetPago3 = new TextPrinter();
						tpMetPago3.setAling((byte) 48);
						tpMetPago3.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
						deviceP25.append(tpMetPago3);
						
						TextPrinter tpMetPago3a = new TextPrinter();
						tpMetPago3a.setFont_type((byte) -127);
						tpMetPago3a.setAling((byte) 48);
						tpMetPago3a.setText("\nNo./Identificador Doc.:");
						deviceP25.append(tpMetPago3a);
						
						TextPrinter tpMetPago3b = new TextPrinter();
						tpMetPago3b.setAling((byte) 48);
						// When the method came from the credit fallback there is no payment, so an
						// empty identifier is printed.
						tpMetPago3b.setText(abono != null?abono.getIdentificadorOperacion():"");
						deviceP25.append(tpMetPago3b);
						
					}
					break;
					case 4:{
						TextPrinter tpMetPago4 = new TextPrinter();
						tpMetPago4.setAling((byte) 48);
						tpMetPago4.setText(VentaBO.METODO_PAGO_CREDITO_STR);
						deviceP25.append(tpMetPago4);
						
						TextPrinter tpMetPago4a = new TextPrinter();
						tpMetPago4a.setFont_type((byte) -127);
						tpMetPago4a.setAling((byte) 48);
						tpMetPago4a.setText("\nFecha compromiso pago:");
						deviceP25.append(tpMetPago4a);
						
						TextPrinter tpMetPago4b = new TextPrinter();
						tpMetPago4b.setAling((byte) 48);
						tpMetPago4b.setText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
						deviceP25.append(tpMetPago4b);
						
					}
					break;
					// Any method id other than 2, 3 or 4, including 0 from a payment without one,
					// prints "NO IDENTIFICADO".
					default:{
						TextPrinter tpMetPagoNI = new TextPrinter();
						tpMetPagoNI.setAling((byte) 48);
						tpMetPagoNI.setText("NO IDENTIFICADO");
						deviceP25.append(tpMetPagoNI);
						
					}
				}
		}
	
		//Productos
		List<PedidoProductoMovil> listaDetallePedidoMovil = pedidoMovilBO.getDetallesByVenta();
		//Extraemos listado de impuestos para los detalles del pedido.
		List<PedidoImpuestoMovil> listaImpuestosPedido = pedidoMovilBO.getImpuestosByVenta();
		List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();
		
		TextPrinter tp9 = new TextPrinter();
		tp9.createlineSeparator1();
		deviceP25.append(tp9);
		
		TextPrinter tp10 = new TextPrinter();
		tp10.setText(" ARTICULO              IMPORTE");
		deviceP25.append(tp10);
		
		TextPrinter tp11 = new TextPrinter();
		tp11.createlineSeparator1();
		deviceP25.append(tp11);
		
		//Se imprime el encabezado antes de agregar el detalle
		try {
			// Everything appended so far is sent to the printer here, before the product lines are
			// built, and the buffer is emptied so the detail section starts from a clean queue.
			// The one-second pause comes between sending and clearing; an exception is only
			// logged, so the ticket still continues.
			deviceP25.print2();
			Thread.sleep(1000);
			deviceP25.clearPrinters();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Statuses 4 and 6 print the lines split into an "ENTREGADO" block and a "PENDIENTE DE
		// ENTREGA" block. Any other status prints every line once with agregarDetallePedido.
		if(pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6){
			/*Entregados*/
			TextPrinter tpEntregados = new TextPrinter();
			tpEntregados.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
					StringManage.getExactString("ENTREGADO", 14, ' ', 2)+" "+
					StringManage.getExactString("", 9, ' ', 1));
			deviceP25.append(tpEntregados);
			
			// Brand grouping is used only when the order has brands and noAgruparPorMarcas is
			// false. That flag is set further up, and only when permisoAplicacionMovil is not
			// null; otherwise it keeps its earlier value.
			if(listaMarcas.size() > 0 && !noAgruparPorMarcas){
				for(String marca : listaMarcas){
					for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
						ConceptoMovil conceptoMovil= new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
						if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())){
							// A line counts as delivered if some quantity was delivered or its
							// estatus is 1. In the brand loop, the brand header is printed again
							// for each matching line, not once per brand.
							if( 0 < pedidoProductoMovil.getCantidadEntregada() || pedidoProductoMovil.getEstatus()==1 ){	
								TextPrinter tpMarca = new TextPrinter();
								tpMarca.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
										StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0?"[ "+marca.toUpperCase()+" ]":"[Sin marca]", 14, ' ', 2)+" "+
										StringManage.getExactString("", 9, ' ', 1));
								deviceP25.append(tpMarca);
								
								agregarDetallePedidoParcial(pedidoProductoMovil, true);/*Entregados*/
							}
						}
					}
				}
			} else {
				for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
					if( 0 < pedidoProductoMovil.getCantidadEntregada() || pedidoProductoMovil.getEstatus()==1 )
						agregarDetallePedidoParcial(pedidoProductoMovil, true);//Entregados
				}
			}
			/*Pendientes*/
			TextPrinter tpPendientes = new TextPrinter();
			tpPendientes.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
					StringManage.getExactString("PENDIENTE DE ENTREGA", 14, ' ', 2)+" "+
					StringManage.getExactString("", 9, ' ', 1));
			deviceP25.append(tpPendientes);
			
			if(listaMarcas.size() > 0 && !noAgruparPorMarcas){
				for(String marca : listaMarcas){
					for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
						ConceptoMovil conceptoMovil= new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
						if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim())){
							// A line is pending when the ordered quantity minus the delivered
							// quantity is above zero. For example, 10 ordered and 4 delivered
							// leaves 6, so the line is printed here; 10 ordered and 10 delivered
							// leaves 0, so it is skipped. A line can therefore show up in both
							// blocks.
							if( (pedidoProductoMovil.getCantidad()-pedidoProductoMovil.getCantidadEntregada())>0d ){
								
								TextPrinter tpMarca2 = new TextPrinter();
								tpMarca2.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
										StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0?"[ "+marca.toUpperCase()+" ]":"[Sin marca]", 14, ' ', 2)+" "+
										StringManage.getExactString("", 9, ' ', 1));
								deviceP25.append(tpMarca2);
								
								agregarDetallePedidoParcial(pedidoProductoMovil, false);/*Pendientes*/
							}
						}
					}
				}
			} else {
				for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
					if( (pedidoProductoMovil.getCantidad()-pedidoProductoMovil.getCantidadEntregada())>0d ){
						agregarDetallePedidoParcial(pedidoProductoMovil, false);//Pendientes
					}
				}
			}
		} else {
			if(listaMarcas.size() > 0  && !noAgruparPorMarcas){
				for(String marca : listaMarcas){
					TextPrinter tpMarca = new TextPrinter();
					tpMarca.setText(""+StringManage.getExactString("\n", 7, ' ', 1)+
							StringManage.getExactString(StringManage.getValidString(marca).trim().length() > 0?"[ "+marca.toUpperCase()+" ]":"[Sin marca]", 14, ' ', 2)+" "+
							StringManage.getExactString("", 9, ' ', 1));
					deviceP25.append(tpMarca);
					for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
						// A concept is looked up again for every line under every brand. A line
						// whose concept is not found, or whose brand matches none in listaMarcas,
						// is not printed in grouped mode.
						ConceptoMovil conceptoMovil= new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
						if(conceptoMovil != null && StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(StringManage.getValidString(marca).trim()))
							agregarDetallePedido(pedidoProductoMovil);
					}
				}
			} else {
				for (PedidoProductoMovil pedidoProductoMovil: listaDetallePedidoMovil) {
					agregarDetallePedido(pedidoProductoMovil);
				}
			}
		}
		//Separador Final
		tp11 = new TextPrinter();
		tp11.createlineSeparator();
		deviceP25.append(tp11);
		
		// The debt is the total minus what has been paid. For example, a total of 1500.00 with
		// 500.00 paid prints a debt of 1000.00.
		double importe = pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado() ;
				
		//Subtotal
		TextPrinter tp12 = new TextPrinter();
		tp12.setAling((byte) 50);
		tp12.setFont_type((byte) 1);
		String subtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
		String total = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());  
		// Padding width for the amounts. It becomes 10 once the formatted total is longer than 5
		// characters. For example, "1,500.00" (8 characters) sets the width to 10, and a subtotal
		// "1,200.00" gets two leading spaces. Amounts already at or over the width are not cut.
		int longitud = 5;
		if(StringManage.getValidString(total).length() > 5){
			longitud = 10;
		}
		for(int i = StringManage.getValidString(subtotal).length(); i < longitud; i++)
			subtotal = " " + subtotal;
		tp12.setText("Subtotal: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+subtotal);
		deviceP25.append(tp12);
		
		PermisoAplicacionMovilDaoImpl permisosDao = new PermisoAplicacionMovilDaoImpl(getParent_activity()); 
		// The discount line depends on a permission read from the DAO, while the other permission
		// checks in this method go through PermisoAplicacionMovilBO.
		if(permisosDao.getPermisosAplicacion().getDescuentoRelago() == 1){
			TextPrinter tpDesc = new TextPrinter();
			tpDesc.setAling((byte) 50);
			tpDesc.setFont_type((byte) 1);
			tpDesc.setText("Descuento "+ pedidoMovilBO.getPedidoMovil().getDescuentoTasa() +"%: -" + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +  " "+ pedidoMovilBO.getPedidoMovil().getDescuentoMonto());
			deviceP25.append(tpDesc);
		}
		
		
		
		//IVA
		final String iva = "0.00";
		
		// With no taxes recorded, a single IVA line is printed with the fixed value "0.00".
		// Otherwise one line is printed per tax, with its name and rate.
		if(listaImpuestosPedido.size() == 0 ) {
			String ivaV = iva;
			for(int i = StringManage.getValidString(iva).length(); i < longitud; i++)
				ivaV = " " + ivaV;
			TextPrinter tp13 = new TextPrinter();
			tp13.setAling((byte) 50);
			tp13.setFont_type((byte) 1);
			tp13.setText("IVA: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ivaV);
			deviceP25.append(tp13);
		}else{
			for(PedidoImpuestoMovil pedidoImpuestoMovil : listaImpuestosPedido){
				String ivaV = Converter.doubleToStringFormatMexico(pedidoImpuestoMovil.getMonto());
				
				for(int i = StringManage.getValidString(ivaV).length(); i < longitud; i++)
					ivaV = " " + ivaV;
				TextPrinter tp13 = new TextPrinter();
				tp13.setAling((byte) 50);
				tp13.setFont_type((byte) 1);
				tp13.setText(pedidoImpuestoMovil.getNombre()+" "+Converter.doubleToStringFormatSimpleDecimal(pedidoImpuestoMovil.getPorcentaje())+"%:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ivaV);
				deviceP25.append(tp13);
			}
		}
		
		// Si existe impuesto IEPS, se imprime en el ticket
		if( pedidoMovilBO.getPedidoMovil().getIepsMonto() >	0 )
		{
			TextPrinter tpIepsMain = new TextPrinter();
			tpIepsMain.setAling((byte) 50);
			tpIepsMain.setFont_type((byte) 1);
			tpIepsMain.setText(("IEPS ") 
								+ pedidoMovilBO.getPedidoMovil().getIepsPorcentaje() +"%: "
									+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
										+Converter.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()));

			deviceP25.append(tpIepsMain);
		}
		
		//TOTAL
		String totalV = total;
		TextPrinter tp14 = new TextPrinter();
		tp14.setAling((byte) 50);
		tp14.setFont_type((byte) 0);
		// The total is padded to the width minus 3, so it lines up with the larger font set just
		// above. With a width of 10, "1,500.00" gets no extra padding (8 is not less than 7).
		for(int i = StringManage.getValidString(total).length(); i < longitud-3; i++)
			totalV = " " + totalV;
		tp14.setText(("TOTAL: ")+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+totalV);
		deviceP25.append(tp14);
		
		//Separador
		TextPrinter tp14a = new TextPrinter();
		tp14a.createlineSeparator2();
		deviceP25.append(tp14a);
		
		//Datos complementarios
		TextPrinter tpB = new TextPrinter();
		tpB.setAling((byte) 50);
		tpB.setFont_type((byte) 0);
		tpB.setText("Pagado:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado()));
		deviceP25.append(tpB);
		
		if(pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6){
			TextPrinter tpC = new TextPrinter();
			tpC.setAling((byte) 50);
			tpC.setFont_type((byte) -128);
			tpC.setText("Adeudo:\t"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo().toUpperCase()+Converter.doubleToStringFormatMexico(importe));
			deviceP25.append(tpC);
		}


		TextPrinter tpS = new TextPrinter();
		tpS.saltoLinea();
		deviceP25.append(tpS);
		
		//Termina impresion detalle, inicia impresion de datos del pedido
		
		//Comentarios
		String comentarios = StringManage.getValidString(pedidoMovil.getComentarios());
		
		if(!StringManage.getValidString(comentarios).trim().equals("")){
			TextPrinter tp22a= new TextPrinter();
			tp22a.setAling((byte) 49);
			tp22a.setFont_type((byte) 1);
			tp22a.setText(("Comentarios:\t ").toUpperCase()+""+ comentarios);
			deviceP25.append(tp22a);
		}
		List<PedidoEvidenciaEntregaMovil> listaEvidenciasEntrega = new PedidoEvidenciaEntregaMovilBO(parent_activity).findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());
		// Only the first delivery evidence for the order is printed. Empty recipient names and
		// empty comments are skipped.
		if(listaEvidenciasEntrega.size() > 0){
			String recibio = StringManage.getValidString(listaEvidenciasEntrega.get(0).getPersonaRecibe());

			if(!recibio.trim().equals("")){
				TextPrinter tp23a= new TextPrinter();
				tp23a.setAling((byte) 49);
				tp23a.setFont_type((byte) 1);
				tp23a.setText(("Recibio:\t ").toUpperCase()+""+ recibio.toUpperCase());
				deviceP25.append(tp23a);
			}
			String comentariosEntrega = StringManage.getValidString(listaEvidenciasEntrega.get(0).getComentarios());

			if(!comentariosEntrega.trim().equals("")){
				TextPrinter tp23b= new TextPrinter();
				tp23b.setAling((byte) 49);
				tp23b.setFont_type((byte) 1);
				tp23b.setText(("Comentarios entrega:\n ").toUpperCase()+""+ comentariosEntrega);
				deviceP25.append(tp23b);
			}
		}
		
		//Espacios para firma del cliente
		TextPrinter tp23 = new TextPrinter();
		tp23.setAling((byte) 49);
		tp23.setFont_type((byte) 1);
		
		TextPrinter s1 = new TextPrinter();
		s1.saltoLinea();
		deviceP25.append(s1);
		TextPrinter s2 = new TextPrinter();
		s2.saltoLinea();
		deviceP25.append(s2);
		
		TextPrinter tpFirma = new TextPrinter();
		tpFirma.createlineFirma();
		deviceP25.append(tpFirma);
		
		TextPrinter tp24 = new TextPrinter();
		tp24.setAling((byte) 49);
		tp24.setFont_type((byte) 1);
		tp24.setText("FIRMA DEL CLIENTE");
		deviceP25.append(tp24);
		
		/*LINEA*/
		TextPrinter tpFinal = new TextPrinter();
		tpFinal.createlineSeparator();
		deviceP25.append(tpFinal);
		
		//Mensaje final
		TextPrinter tp25 = new TextPrinter();
		tp25.setAling((byte) 49);
		tp25.setFont_type((byte) 1);
		tp25.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
		deviceP25.append(tp25);
		
		
		TextPrinter tpFinal2 = new TextPrinter();
		tpFinal2.createlineSeparator();
		deviceP25.append(tpFinal2);
		// The footer is printed as a second job, then the queue is cleared so the next ticket does
		// not repeat these lines.
		deviceP25.print();
		deviceP25.clearPrinters();
	}

    /*
     * Prints the receipt for a return or exchange of an order: it lays out the company header,
     * the customer, the seller, the dates, the returned lines with their amounts and the totals,
     * then sends the result to the device.
     */
    public void printComprobanteVentaDevolucion(int idPedido) {
        // Labels for the closing balance and total lines, assigned near the end of the method.
        String txtDevol_MontoFavor, txtDevol_MontoEnContra, txtDevol_MontoCompensacion, txtDevol_ConceptoImporte;
        PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, idPedido);
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        // A missing order ends the method before anything is appended to the device, so no
        // half-built receipt is left queued.
        if (pedidoMovil == null) {
            Toast.makeText(parent_activity, "La información del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The connection is checked before the first append; past this point every block goes into
        // the device buffer and is only released by print() and clearPrinters() at the end.
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // The application context is cast to DatosSesion, so the application class must be
        // DatosSesion or a subclass, otherwise this throws ClassCastException.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();

        TextPrinter textPrinter = new TextPrinter();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);


        TextPrinter encInit = new TextPrinter();
        encInit.setAling((byte) 49);
        String enc = "*********************";
        encInit.setText(enc);
        deviceP25.append(encInit);


        // The flag is compared with 1, so any other value, including 0, leaves the company name
        // off the receipt.
        if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
            TextPrinter txtPrintRazonSocial = new TextPrinter();

            txtPrintRazonSocial.setAling((byte) 49);
            txtPrintRazonSocial.setFont_type((byte) 0);
            txtPrintRazonSocial.setText(wsItemSucursal.getRazonSocial() + "\n");
            deviceP25.append(txtPrintRazonSocial);
        }

        if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
            TextPrinter txtPrintNombreComercial = new TextPrinter();
            txtPrintNombreComercial.setAling((byte) 49);
            txtPrintNombreComercial.setFont_type((byte) 0);
            txtPrintNombreComercial.setText(wsItemSucursal.getNombreComercial() + "\n");
            deviceP25.append(txtPrintNombreComercial);
        }

        TextPrinter encInit2 = new TextPrinter();
        encInit2.setAling((byte) 49);
        String enc2 = "*********************";
        encInit2.setText(enc2);
        deviceP25.append(encInit2);

        TextPrinter encCalle = new TextPrinter();
        encCalle.setAling((byte) 49);
        // The fiscal address is printed in upper case under the company header.
        encCalle.setText("" + getDireccionCompuesta(wsItemSucursal.getUbicacionFiscal()).toUpperCase());
        deviceP25.append(encCalle);

        TextPrinter encLine2 = new TextPrinter();
        encLine2.saltoLinea();
        encLine2.setFont_type((byte) 0);
        deviceP25.append(encLine2);


        TextPrinter tituloTicket = new TextPrinter();
        tituloTicket.setAling((byte) 49);
        tituloTicket.setFont_type((byte) 0);

        devolucionMovilBO = new DevolucionMovilBO(parent_activity);

        List<DevolucionMovil> devolucionesPedido = devolucionMovilBO.listAllByPedido(idPedido);

        // Defaults to 1 (return) when the order has no returns; with several returns the type of
        // the last one in the list wins.
        int idTipoDevolucion = 1;

        for (DevolucionMovil objD : devolucionesPedido) {
            idTipoDevolucion = objD.getIdTipoDevolucion();
        }
        String txtTipoDevolucion = "DEVOLUCION";
        // Only type 2 is printed as an exchange; every other value is printed as a return.
        if (idTipoDevolucion == 2)//Intercambio
            txtTipoDevolucion = "CAMBIO";

        // No space is added, so a cancelled return prints as "CANCELACIONDEVOLUCION".
        if (isCancelacion)
            txtTipoDevolucion = "CANCELACION" + txtTipoDevolucion.toUpperCase();

        tituloTicket.setText("COMPROBANTE " + txtTipoDevolucion.toUpperCase());

        deviceP25.append(tituloTicket);

        //Linea Separadora
        TextPrinter sepInicio = new TextPrinter();
        sepInicio.createlineSeparator1();
        deviceP25.append(sepInicio);

        clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(getParent_activity());
        // A value of 1 prints the customer's business name; any other value prints first name and
        // both surnames joined with spaces.
        int tipoImpresion = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion " + tipoImpresion);

        String txtNombreCliente = "";
        if (tipoImpresion == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            // getClienteMovil() is dereferenced here before the null check a few lines below, so a
            // customer that is not found throws at this point.
            txtNombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            txtNombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        TextPrinter txtCliente = new TextPrinter();
        txtCliente.setAling((byte) 49);
        txtCliente.setText("CLIENTE: " + txtNombreCliente.toUpperCase());
        deviceP25.append(txtCliente);

        // Checked after the name has been printed, so it only guards the trade name line.
        if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
            TextPrinter txtNombreComercialCliente = new TextPrinter();
            txtNombreComercialCliente.setAling((byte) 49);
            txtNombreComercialCliente.setText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(txtNombreComercialCliente);
        }

        // The value is built from a fixed empty literal, so the terminal block below is not
        // reached.
        String nombreLargoTerminal = StringManage.getValidString("");
        if (!nombreLargoTerminal.trim().equals("")) {
            TextPrinter txtTerminal = new TextPrinter();
            txtTerminal.setAling((byte) 49);
            txtTerminal.setText("\nTerminal []\n");
            deviceP25.append(txtTerminal);
        }


        TextPrinter txtTipoImpresion = new TextPrinter();
        txtTipoImpresion.setAling((byte) 5);
        txtTipoImpresion.setFont_type((byte) -128);
        // Alignment 5 and font -128 are passed to the library unchanged, to mark the copy or
        // original label.
        String tipoImpresion2 = (copyReceipt == true) ? "COPIA CLIENTE" : "ORIGINAL";
        txtTipoImpresion.setText(tipoImpresion2 + "\n");
        deviceP25.append(txtTipoImpresion);


        TextPrinter txtVendedor = new TextPrinter();
        txtVendedor.setAling((byte) 48);//ALIGN_LEFT
        EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();
        String empleadoNombreImprimir = "";
        // The full name is printed only when all three parts are non-null; otherwise the line
        // reads just "VENDEDOR: ".
        if (empleado != null)
            if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null)
                empleadoNombreImprimir = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
        // Fitted to 31 columns with spaces (char 32), while the detail lines use 32.
        String vendedor = StringManage.getExactString("VENDEDOR: " + empleadoNombreImprimir.toUpperCase() + "\n", 31, (char) (32), 2);
        txtVendedor.setText(vendedor);
        deviceP25.append(txtVendedor);

        TextPrinter txtFechaHoraP = new TextPrinter();
        txtFechaHoraP.setAling((byte) 48);//ALIGN_LEFT
        // An order with no date shows the current time, so the printed date may be the time of
        // printing.
        String fechaHoraPedido = "Fecha/Hora P: ".toUpperCase() + DateManage.dateTimeToHumanReadableString((pedidoMovil.getFechaPedido() != null) ? pedidoMovil.getFechaPedido() : new Date()) + "";
        txtFechaHoraP.setText(fechaHoraPedido);
        deviceP25.append(txtFechaHoraP);

        TextPrinter txtFechaHoraD = new TextPrinter();
        txtFechaHoraD.setAling((byte) 48);
        // Takes the date of the last return in the list; an empty list throws
        // IndexOutOfBoundsException here, after the header has already been appended to the
        // device.
        String fechaHoraDevolucion = "Fecha/Hora D: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(devolucionesPedido.get(devolucionesPedido.size() - 1).getFecha()) + "";
        txtFechaHoraD.setText(fechaHoraDevolucion);
        deviceP25.append(txtFechaHoraD);

        TextPrinter txtFechaImpresion = new TextPrinter();
        txtFechaImpresion.setAling((byte) 48);
        String fechaImpresion = "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "";
        txtFechaImpresion.setText(fechaImpresion);
        deviceP25.append(txtFechaImpresion);

        TextPrinter txtFolioPedido = new TextPrinter();
        txtFolioPedido.setAling((byte) 48);
        String idPedidoI = "Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil() + "";
        txtFolioPedido.setText(idPedidoI);
        deviceP25.append(txtFolioPedido);

        TextPrinter txtFolioMovil = new TextPrinter();
        txtFolioMovil.setAling((byte) 48);
        String idFolioMovil = "Folio Servidor: ".toUpperCase() + StringManage.getValidString(pedidoMovil.getFolioPedido()) + "";
        txtFolioMovil.setText(idFolioMovil);
        deviceP25.append(txtFolioMovil);


        // totalDevolucion adds up every returned amount; totalBalance starts the same but each
        // exchange subtracts the value given to the customer, so its sign picks the closing label.
        double totalDevolucion = 0;
        double totalBalance = 0;


        // Width used for description lines on the 32-column receipt.
        int default_lettersNumber = 32;
        // Each return is printed as its own block, opened by a blank line and a header between two
        // separators.
        for (DevolucionMovil devolucion : devolucionesPedido) {
            TextPrinter fin = new TextPrinter();
            fin.saltoLinea();
            deviceP25.append(fin);

            //Linea Separadora
            TextPrinter sepInicio1 = new TextPrinter();
            sepInicio1.createlineSeparator1();
            deviceP25.append(sepInicio1);

            TextPrinter textPrinterImporte = new TextPrinter();
            textPrinterImporte.setText("  DESCRIPCION          IMPORTE");
            deviceP25.append(textPrinterImporte);

            TextPrinter sepInicio2 = new TextPrinter();
            sepInicio2.createlineSeparator1();
            deviceP25.append(sepInicio2);

            // An error inside one return is logged and that return's remaining lines are skipped;
            // the loop moves on, so the receipt still prints with a partial block.
            try {
                double cantidad = 0, precio_unitario = 0, subtotal = 0;
                double cantidadTotal = 0, importeDevolucion = 0;
                String descripcion = "";
                String signo_moneda = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                String monedaSimbolo = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();


                PedidoProductoMovilBO ppBo = new PedidoProductoMovilBO(parent_activity);
                PedidoProductoMovil ppm = ppBo.findByProduct(devolucion.getIdConcepto(), devolucion.getIdMovilPedido());


                // If the order line is not found, ppm is null and every value stays at 0, so the
                // return adds nothing to the totals and its lines print with zeros.
                try {
                    descripcion = ppm.getDescripcion();
                    cantidad = ppm.getCantidad();
                    precio_unitario = ppm.getPrecioUnitario();
                    subtotal = precio_unitario * cantidad;
                    // Fit and unfit units are both counted; for example 2 fit and 1 unfit at 50.0
                    // gives 3 × 50.0 = 150.0.
                    cantidadTotal = devolucion.getApto() + devolucion.getNoApto();
                    importeDevolucion = cantidadTotal * precio_unitario;
                    totalBalance += importeDevolucion;
                    totalDevolucion += importeDevolucion;
                } catch (Exception ex) {
                    // values that could not be read stay at zero
                }


                // The strings built here are not used for printing; only the logged exception has
                // an effect.
                try {
                    String cantProducto = String.valueOf(cantidad),
                            precio = String.valueOf(subtotal),
                            cantDescripcion = String.valueOf(cantidadTotal);

                    String signo_moneda2 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                    String resumenEntregasSubtotal = Converter.doubleToStringFormatMexico(importeDevolucion);
                } catch (Exception ex) {
                    Log.d(this.getClass().getSimpleName(), ex.toString());
                }


                TextPrinter textPrinterProducto = new TextPrinter();
                String valCad = StringManage.getValidString("ARTICULO:");
                valCad = StringManage.getExactString(valCad, default_lettersNumber, (char) (32), 2);
                textPrinterProducto.setText(valCad);
                deviceP25.append(textPrinterProducto);

                //linea 1
                textPrinterProducto = new TextPrinter();
                String cant = String.valueOf(cantidad);
                int long_de_cadena = StringManage.getValidString(cant).length();
                // Pads the quantity on the left to at least 6 characters, so "2.0" becomes "
                // 2.0"; longer values are kept as they are.
                for (int i = long_de_cadena; i < 6; i++) {
                    cant = " " + cant;
                }


                valCad = StringManage.getValidString(descripcion);
                valCad = valCad.toUpperCase();
                valCad = StringManage.getValidString(valCad);
                valCad = StringManage.getExactString(valCad, default_lettersNumber, (char) (32), 2);
                textPrinterProducto.setText(valCad);
                deviceP25.append(textPrinterProducto);


                //linea donde se imprime la cantidad y precio del PRODUCTO
                textPrinterProducto = new TextPrinter();

                String impresionD = cant + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                // This prints the unit price of the order line in the slot that follows the
                // currency symbol.
                impresionD += StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio_unitario)), 6, (char) 32, 2);
                impresionD += " ";
                String importeEstoProducto = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(subtotal);
                // Amount fitted to 13 columns with the last argument set to 1, unlike the
                // description lines which use 2.
                impresionD += StringManage.getExactString(importeEstoProducto, 13, (char) (32), 1);
                textPrinterProducto.setText(impresionD);
                deviceP25.append(textPrinterProducto);


                textPrinterProducto = new TextPrinter();
                String tipoDevol = txtTipoDevolucion + "";
                textPrinterProducto.setText(tipoDevol);
                deviceP25.append(textPrinterProducto);

                textPrinterProducto = new TextPrinter();
                // The second block shows the returned units (fit + unfit) and their amount next to
                // the ordered line above.
                cant = String.valueOf(cantidadTotal);
                long_de_cadena = StringManage.getValidString(cant).length();
                for (int i = long_de_cadena; i < 6; i++) {
                    cant = " " + cant;
                }
                valCad = StringManage.getValidString(descripcion).toUpperCase();
                valCad = StringManage.getValidString(valCad);
                valCad = StringManage.getExactString(valCad, default_lettersNumber, (char) (32), 2);
                textPrinterProducto.setText(valCad);

                deviceP25.append(textPrinterProducto);

                textPrinterProducto = new TextPrinter();

                String impresionD2 = cant + " x ";
                impresionD2 += new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                impresionD2 += StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(precio_unitario)), 6, (char) 32, 2);
                impresionD2 += " ";
                String importeEstoProducto2 = StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importeDevolucion));
                impresionD2 += StringManage.getExactString(importeEstoProducto2, 13, (char) (32), 1);
                textPrinterProducto.setText(impresionD2);
                deviceP25.append(textPrinterProducto);

                // Decided by the type of the last return in the list, not by this return, so in a
                // mixed list every entry follows that last type.
                if (idTipoDevolucion == 2) {

                    // without a delivered concept the values of the returned product are kept
                    double cantidadEntregaInt = cantidad;
                    String descripcionConceptoIntercambio = descripcion;
                    double importe = subtotal;

                    if (devolucion.getIdConceptoEntregado() > 0) {
                        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                        // A concept that is not found makes the next line throw, and the outer
                        // catch skips the rest of this return.
                        ConceptoMovil conceptoMovil = conceptoMovilBO.findByMovilConcepto(devolucion.getIdConceptoEntregado());

                        descripcionConceptoIntercambio = conceptoMovil.getDescripcion();
                        cantidadEntregaInt = devolucion.getCantidadDevuelta();
                        // Overwrites the loop's precio_unitario; it is only read again inside this
                        // branch.
                        precio_unitario = conceptoMovil.getPrecio();
                        importe = precio_unitario * cantidadEntregaInt;
                    } else {
                        if (devolucion.getIdClasificacion() == 1) {
                            cantidadEntregaInt = devolucion.getCantidadDevuelta();
                            precio_unitario = ppm.getPrecioUnitario();
                            importe = precio_unitario * cantidadEntregaInt;
                        }
                    }
                    // Only the balance is reduced; totalDevolucion keeps the full returned amount.
                    totalBalance = totalBalance - importe;

                    String cantProducto = String.valueOf(cantidadEntregaInt),
                            precio = String.valueOf(importe);


                    String signo_moneda2 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    String monedaSimbolo2 = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();

                    double totalImporteInt = 0;
                    // The absolute difference between returned and delivered value, for example
                    // |150.0 - 200.0| = 50.0; it is not printed.
                    totalImporteInt = importeDevolucion - importe;


                    if (totalImporteInt < 0) {
                        totalImporteInt = totalImporteInt * -1.0;
                    }


                    String resumenEntregasSubtotal = String.valueOf(totalImporteInt);


                    textPrinterProducto = new TextPrinter();
                    textPrinterProducto.setText("INTERCAMBIO POR:");
                    deviceP25.append(textPrinterProducto);

                    textPrinterProducto = new TextPrinter();
                    cant = String.valueOf(cantidadEntregaInt);
                    long_de_cadena = StringManage.getValidString(cant).length();
                    for (int i = long_de_cadena; i < 6; i++) {
                        cant = " " + cant;
                    }
                    valCad = StringManage.getValidString(descripcionConceptoIntercambio);
                    valCad = StringManage.getExactString(valCad, default_lettersNumber, (char) (32), 2);
                    textPrinterProducto.setText(valCad);
                    deviceP25.append(textPrinterProducto);

                    textPrinterProducto = new TextPrinter();

                    String impresion = cant + " x ";
                    impresion += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(precio_unitario)), 6, (char) 32, 2);
                    impresion += " ";
                    importeEstoProducto = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 13, (char) (32), 1);
                    impresion += importeEstoProducto;
                    // This line is built but never appended to the device, so the delivered
                    // quantity and amount do not appear.
                    textPrinterProducto.setText(impresion);

                }
            } catch (Exception ex) {
                Log.d("Error: " + getClass().toString(), "msg: " + ex.toString());
            }
        }

        //Linea Separadora
        TextPrinter separadorComprobante = new TextPrinter();
        separadorComprobante.createlineSeparator1();
        deviceP25.append(separadorComprobante);

        //TOTAL DEL COMPROBANTE
        TextPrinter totalTP = new TextPrinter();
        txtDevol_ConceptoImporte = "TOTAL " + txtTipoDevolucion + ":";
        String dsms = (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo();
        String strTotalDevolucion = dsms + Converter.doubleToStringFormatMexico(totalDevolucion);

        // Label fitted to 23 columns and amount to 9, giving the 32-column width.
        txtDevol_ConceptoImporte = StringManage.getExactString(StringManage.getValidString(txtDevol_ConceptoImporte), 23, (char) (32), 1);
        int numeroLetras = 9;
        strTotalDevolucion = StringManage.getExactString(strTotalDevolucion, numeroLetras, ' ', 1);
        totalTP.setText(txtDevol_ConceptoImporte + strTotalDevolucion);
        deviceP25.append(totalTP);


        //Linea Separadora
        separadorComprobante = new TextPrinter();
        separadorComprobante.createlineSeparator();
        deviceP25.append(separadorComprobante);

        TextPrinter balanceComprobante = new TextPrinter();
        // Alignment 50 and font 1 are used for all balance, bonus and cash lines below.
        balanceComprobante.setAling((byte) 50);
        balanceComprobante.setFont_type((byte) 1);

        txtDevol_MontoFavor = "MONTO A FAVOR";
        txtDevol_MontoEnContra = "MONTO EN CONTRA";
        txtDevol_MontoCompensacion = "MONTO EN COMPENSACION";

        String montoCompensacion = "", realizarImpresion = "";
        // widths of the concept and of the amount, also used by the lines below
        int numeroLetrasConcepto = 20;
        numeroLetras = 9;
        // A balance of exactly 0 takes the compensation label with widths 23 + 6; a positive
        // balance is in the customer's favour, a negative one against.
        if (totalBalance > 0) {
            montoCompensacion = txtDevol_MontoFavor;
        } else {
            montoCompensacion = txtDevol_MontoCompensacion;
            numeroLetrasConcepto = 23;
            numeroLetras = 6;
        }

        // Negative balances are turned positive for printing; the label alone shows the direction.
        if (totalBalance < 0) {
            totalBalance = totalBalance * -1;
            montoCompensacion = txtDevol_MontoEnContra;
            numeroLetrasConcepto = 20;
            numeroLetras = 9;
        }

        // The width chosen above is reused by the bonus and cash lines, so they line up with the
        // balance line.
        montoCompensacion = StringManage.getExactString(StringManage.getValidString(montoCompensacion), numeroLetrasConcepto, (char) (32), 1);

        String montoDinero = (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(totalBalance));
        montoDinero = StringManage.getExactString(montoDinero, numeroLetras, ' ', 1);
        // Concept + ": " + amount: 20 + 2 + 9 = 31 columns, or 23 + 2 + 6 = 31 for the
        // compensation case.
        realizarImpresion = montoCompensacion + ": " + montoDinero;


        balanceComprobante.setText(realizarImpresion);
        deviceP25.append(balanceComprobante);

        TextPrinter lineaVacia;

        lineaVacia = new TextPrinter();
        lineaVacia.saltoLinea();
        deviceP25.append(lineaVacia);


        double bonificacionDev = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion();

        // A positive value is printed as a bonus and a negative one as a surcharge, with its sign
        // kept in the amount.
        if (bonificacionDev != 0) {
            String tituloTerminoPedido = bonificacionDev > 0 ? "Bonificación otorgada" : "Recargo aplicado";

            TextPrinter bonificacionTexto = new TextPrinter();
            bonificacionTexto.setAling((byte) 50);
            bonificacionTexto.setFont_type((byte) 1);

            montoCompensacion = StringManage.getExactString(StringManage.getValidString(tituloTerminoPedido), numeroLetrasConcepto, (char) (32), 1);
            montoDinero = (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(bonificacionDev));
            montoDinero = StringManage.getExactString(montoDinero, numeroLetras, ' ', 1);
            realizarImpresion = montoCompensacion + ": " + montoDinero;
            bonificacionTexto.setText(realizarImpresion);
            deviceP25.append(bonificacionTexto);

            TextPrinter lineaVacia2 = new TextPrinter();
            lineaVacia2.saltoLinea();
            deviceP25.append(lineaVacia2);
        }

        // Sums the cash given back across all returns of the order.
        double efectivoDevuelto = 0;
        for (DevolucionMovil devolucion : devolucionesPedido) {
            efectivoDevuelto += devolucion.getDevolucionEfectivo();
        }

        // Cash is shown whenever anything was returned, even when the sum is 0.
        if (totalDevolucion > 0) {
            TextPrinter efectivoTexto = new TextPrinter();
            efectivoTexto.setAling((byte) 50);
            efectivoTexto.setFont_type((byte) 1);

            montoCompensacion = StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"), numeroLetrasConcepto, (char) (32), 1);
            montoDinero = (new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion()).getMonedaSimbolo() + StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivoDevuelto));
            montoDinero = StringManage.getExactString(montoDinero, numeroLetras, ' ', 1);
            realizarImpresion = montoCompensacion + ": " + montoDinero;
            efectivoTexto.setText(realizarImpresion);
            deviceP25.append(efectivoTexto);

            TextPrinter lineaVacia2 = new TextPrinter();
            lineaVacia2.saltoLinea();
            deviceP25.append(lineaVacia2);
        }


        lineaVacia = new TextPrinter();
        lineaVacia.saltoLinea();
        deviceP25.append(lineaVacia);


        TextPrinter lineaFirma = new TextPrinter();
        lineaFirma.createlineFirma();
        deviceP25.append(lineaFirma);

        TextPrinter txtFirmaCliente = new TextPrinter();
        txtFirmaCliente.setAling((byte) 49);
        txtFirmaCliente.setFont_type((byte) 1);
        txtFirmaCliente.setText("FIRMA DEL CLIENTE");
        deviceP25.append(txtFirmaCliente);

        //Linea Separadora
        TextPrinter separador = new TextPrinter();
        separador.createlineSeparator();
        deviceP25.append(separador);

        TextPrinter textPrinterFooter = new TextPrinter();
        textPrinterFooter.setAling((byte) 49);
        textPrinterFooter.setFont_type((byte) 1);

        // Footer text comes from the string resource recibo_footer_link.
        textPrinterFooter.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(textPrinterFooter);

        //Linea Separadora
        TextPrinter separadorF = new TextPrinter();
        separadorF.createlineSeparator();
        deviceP25.append(separadorF);

        // Printing happens only here; clearPrinters() then empties the queue so the next receipt
        // does not repeat these blocks. An exception before this point leaves the blocks queued.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

    /**
     * Adds one quote line: the product name padded to 32 characters, then a row with the quantity
     * and price on the left and the rounded amount on the right.
     */
    private void agregarDetalleCotizacion(CotizacionProductoMovil pi_detalle){
        TextPrinter colum=new TextPrinter();
        //El monto se redondea a dos decimales
        BigDecimal bigDecimal=new BigDecimal(pi_detalle.getSubtotal());
        // Rounds half-up to two places before formatting, so the printed amount is the rounded
        // value. For example, 3 x 4.125 = 12.375 prints as 12.38.
        bigDecimal=bigDecimal.setScale(2, RoundingMode.HALF_UP);
        double arb_monto=bigDecimal.doubleValue();
        //Alineando la cantidad
        String cantidad=String.valueOf(pi_detalle.getCantidad());
        for (int i = StringManage.getValidString(cantidad).length() ; i < 6 ;i++){
            cantidad=" "+cantidad;
        }
        //Imprimir nombre del producto
        colum.setText(
                StringManage.getExactString(
                        StringManage.getValidString(
                                StringManage.getValidString(pi_detalle.getDescripcion()).toUpperCase()+" "+
                                        StringManage.getValidString(pi_detalle.getIdentificacion()).toUpperCase()
                        ),32,' ',2));
        deviceP25.append(colum);
        //Imprimir la cantidad a la izquerda y el monto a la derecha
        String arg_Cantidad=pi_detalle.getCantidad()+" x "+
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario()
                );
        colum=new TextPrinter();
        // The left part is 18 wide, plus one space, plus a right part 12 wide, giving 31
        // characters per row. Longer text is fitted to those widths by getExactString.
        colum.setText(StringManage.getExactString(arg_Cantidad,18,(char)32,2)+
                " "+
                StringManage.getExactString(
                        StringManage.getValidString(
                                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                        Converter.doubleToStringFormatMexico(arb_monto)
                        ),12,(char)32,1));
        deviceP25.append(colum);
    }

    /**
     * Adds one order line: name, optional brand, lot numbers, quantity and amount row, and an
     * optional discount row. Bulk products print weight in place of the plain quantity.
     */
    private void agregarDetallePedido(PedidoProductoMovil pi_detalle){
        TextPrinter colum=new TextPrinter();
        //El monto se redondea a dos decimales
        BigDecimal bigDecimal=new BigDecimal(pi_detalle.getSubtotal());
        bigDecimal=bigDecimal.setScale(2, RoundingMode.HALF_UP);
        double arb_monto=bigDecimal.doubleValue();
        //Alineando la cantidad
        String cantidad=String.valueOf(pi_detalle.getCantidad());
        for (int i = StringManage.getValidString(cantidad).length() ; i < 6 ;i++){
            cantidad=" "+cantidad;
        }
        //Imprimir nombre del producto
        String strNombreMarca="";
        if(noAgruparPorMarcas){
            // Runs a lookup per detail line only when brands are shown. If the concept is missing
            // or has no brand, the name prints without brackets.
            ConceptoMovil conceptoMovil=new ConceptoMovilBO(parent_activity).findByServerConcepto(pi_detalle.getIdServerConcepto());
            if(conceptoMovil!=null){
                if(StringManage.getValidString(conceptoMovil.getMarca()).length() > 0){
                    strNombreMarca="["+StringManage.getValidString(conceptoMovil.getMarca()) +"]";
                }
            }
        }

        colum.setText(
                StringManage.getExactString(
                        StringManage.getValidString(
                                StringManage.getValidString(pi_detalle.getDescripcion()).toUpperCase()+" "+
                                        StringManage.getValidString(pi_detalle.getIdentificacion()).toUpperCase()+" "+
                                        strNombreMarca.toUpperCase()
                        ),32,' ',2));
        deviceP25.append(colum);


        //Consultando los items de Lote de Existencia
        List<PedidoExistenciaLote> listLotes=new PedidoExistenciaLoteDaoImpl(parent_activity).findByDynamicWhere(" id_pedido_movil="+pi_detalle.getIdMovilPedido());

        ExistenciaLoteEmpleadoDaoImpl existencia
                =new ExistenciaLoteEmpleadoDaoImpl(parent_activity);
        // Only the first record returned per id_lote is examined. It counts only when its concept
        // equals this detail's server concept, so lots belonging to other products in the same
        // order are skipped.
        if(listLotes!=null && listLotes.size()>0){
            colum=new TextPrinter();
            int cnt=0;
            String textoLote="";
            for(PedidoExistenciaLote pedidoExistenciaLote:listLotes){
                Log.v("NombreProducto",pi_detalle.getDescripcion());
                List<ExistenciaLoteEmpleado> lotes=existencia
                        .findByDynamicWhere(" id_lote="+pedidoExistenciaLote.getIdLote());

                if(lotes!=null && lotes.size()>0){
                    Log.v("NombreProducto",lotes.get(0).getLote());
                    // The first matching lot writes the " -Lote:" label and its number. cnt then
                    // stays above zero, so every later match is prefixed with ", ".
                    if(cnt==0){
                        if(lotes.get(0).getConcepto()==pi_detalle.getIdServerConcepto()){
                            cnt++;
                            textoLote+=" -Lote:";
                            textoLote+=" "+lotes.get(0).getLote();
                        }
                    }else{
                        if(cnt>0){
                            if(lotes.get(0).getConcepto()==pi_detalle.getIdServerConcepto()){
                                cnt++;
                                textoLote+=", "+lotes.get(0).getLote();
                            }
                        }
                    }
                }
            }
            colum.setText(textoLote);
            deviceP25.append(colum);
        }



        //Imprimir la cantidad a la izquerda y el monto a la derecha
        String arg_Cantidad=pi_detalle.getCantidad()+" x "+
                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario()
                );

        PedidoProductoMovilBO pedido=new PedidoProductoMovilBO(parent_activity);
        // Bulk products replace the default "qty x price" text. Whole-unit bulk shows quantity x
        // unit weight in Kg x price. Otherwise it shows the weighed Kg at price per Kg, without
        // the currency symbol.
        if(pedido.esProductoVendidoGranel(pi_detalle)){
            if(pedido.esProductoVendidoGranelEntero(pi_detalle)){
                ConceptoMovilDaoImpl conceptoD=new ConceptoMovilDaoImpl(parent_activity);
                ConceptoMovil conceptoMovil=conceptoD.findByServerIdInventario(pi_detalle.getIdServerConcepto(),pi_detalle.getIdInventario());
                // "-" is printed when no concept matches both the server concept and the inventory
                // id, so the row still has a weight slot.
                String strPeso="-";
                if(conceptoMovil!=null){
                    // The weight is formatted with three decimals, matching the Kg figure in the
                    // weighed branch.
                    strPeso=Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
                }
                arg_Cantidad=pi_detalle.getCantidad()+"x"+
                        strPeso+"Kgx"+
                        new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                        Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario());

            }else{
                arg_Cantidad=Converter.doubleToStringFormatTresDecimales(pi_detalle.getCantidadPeso())+
                        "Kg a "+
                        Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario())+
                        "/Kg";
            }
        }

        colum=new TextPrinter();
        colum.setText(StringManage.getExactString(arg_Cantidad,18,(char)32,2)+
                " "+
                StringManage.getExactString(
                        StringManage.getValidString(
                                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                        Converter.doubleToStringFormatMexico(arb_monto)
                        ),12,(char)32,1));
        deviceP25.append(colum);

        //start imprimir descuento
        if(pi_detalle.getDescuentoPorcentaje()!=0){
            TextPrinter col=new TextPrinter();
            String arg_descuento=" Descuento: "+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoPorcentaje());
            col.setText(arg_descuento);
            deviceP25.append(col);
        }else if(pi_detalle.getDescuentoMonto()!=0){
            TextPrinter col=new TextPrinter();
            String arg_descuento=" Descuento: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoMonto());
            col.setText(arg_descuento);
            deviceP25.append(col);
        }
        //end imprimir descuento

    }


    /**
     * Prints one line of a partial order. With isEntregado, it prints the delivered part;
     * otherwise it prints the part still pending, which is quantity minus delivered. The same
     * name, amount and discount layout is used in both cases.
     */
    private void agregarDetallePedidoParcial(PedidoProductoMovil pi_detalle,boolean isEntregado){
        String strNombreMarca="";
        if(isEntregado){
            TextPrinter colum=new TextPrinter();
            //El monto se redondea a dos decimales
            BigDecimal bigDecimal=new BigDecimal(pi_detalle.getPrecioUnitario()*(pi_detalle.getEstatus()==1?pi_detalle.getCantidad():pi_detalle.getCantidadEntregada()));
            bigDecimal=bigDecimal.setScale(2, RoundingMode.HALF_UP);
            double arb_monto=bigDecimal.doubleValue();
            //Alineando la cantidad
            double cntEntregada=pi_detalle.getEstatus()==1?pi_detalle.getCantidad():pi_detalle.getCantidadEntregada();
            String cantidad=String.valueOf(cntEntregada );
            for (int i = StringManage.getValidString(cantidad).length() ; i < 6 ;i++){
                cantidad=" "+cantidad;
            }

            //Obteniendo marca del concepto (Presentacion)
            if(noAgruparPorMarcas){
                ConceptoMovil conceptoMovil=new ConceptoMovilBO(parent_activity).findByServerConcepto(pi_detalle.getIdServerConcepto());
                if(conceptoMovil!=null){
                    if(StringManage.getValidString(conceptoMovil.getMarca()).length() > 0){
                        strNombreMarca="["+StringManage.getValidString(conceptoMovil.getMarca()) +"]";
                    }
                }
            }

            //Imprimir nombre del producto
            colum.setText(
                    StringManage.getExactString(
                            StringManage.getValidString(
                                    StringManage.getValidString(pi_detalle.getDescripcion()).toUpperCase()+" "+
                                            StringManage.getValidString(pi_detalle.getIdentificacion()).toUpperCase()+" "+
                                            strNombreMarca.toUpperCase()
                            ),32,' ',2));
            deviceP25.append(colum);
            //Imprimir la cantidad a la izquerda y el monto a la derecha
            String arg_Cantidad=cntEntregada+" x "+
                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                    Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario()
                    );
            colum=new TextPrinter();
            colum.setText(StringManage.getExactString(arg_Cantidad,18,(char)32,2)+
                    " "+
                    StringManage.getExactString(
                            StringManage.getValidString(
                                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                            Converter.doubleToStringFormatMexico(arb_monto)
                            ),12,(char)32,1));
            deviceP25.append(colum);

            //start imprimir descuento
            if(pi_detalle.getDescuentoPorcentaje()!=0){
                TextPrinter col=new TextPrinter();
                String arg_descuento=" Descuento: "+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoPorcentaje());
                col.setText(arg_descuento);
                deviceP25.append(col);
            }else if(pi_detalle.getDescuentoMonto()!=0){
                TextPrinter col=new TextPrinter();
                String arg_descuento=" Descuento: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoMonto());
                col.setText(arg_descuento);
                deviceP25.append(col);
            }
            //end imprimir descuento

        }else{
            TextPrinter colum=new TextPrinter();
            //El monto se redondea a dos decimales
            BigDecimal bigDecimal=new BigDecimal(pi_detalle.getPrecioUnitario()*(pi_detalle.getCantidad()-pi_detalle.getCantidadEntregada()));
            bigDecimal=bigDecimal.setScale(2, RoundingMode.HALF_UP);
            double arb_monto=bigDecimal.doubleValue();
            //Alineando la cantidad
            String cantidad=String.valueOf(pi_detalle.getCantidad()-pi_detalle.getCantidadEntregada() );
            for (int i = StringManage.getValidString(cantidad).length() ; i < 6 ;i++){
                cantidad=" "+cantidad;
            }

            //Obteniendo marca del concepto (Presentacion)
            if(noAgruparPorMarcas){
                ConceptoMovil conceptoMovil=new ConceptoMovilBO(parent_activity).findByServerConcepto(pi_detalle.getIdServerConcepto());
                if(conceptoMovil!=null){
                    if(StringManage.getValidString(conceptoMovil.getMarca()).length() > 0){
                        strNombreMarca="["+StringManage.getValidString(conceptoMovil.getMarca()) +"]";
                    }
                }
            }

            //Imprimir nombre del producto
            colum.setText(
                    StringManage.getExactString(
                            StringManage.getValidString(
                                    StringManage.getValidString(pi_detalle.getDescripcion()).toUpperCase()+" "+
                                            StringManage.getValidString(pi_detalle.getIdentificacion()).toUpperCase()+" "+
                                            strNombreMarca
                            ),32,' ',2));
            deviceP25.append(colum);
            //Imprimir la cantidad a la izquerda y el monto a la derecha
            String arg_Cantidad=pi_detalle.getCantidad()-pi_detalle.getCantidadEntregada()+" x "+
                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                    Converter.doubleToStringFormatMexico(pi_detalle.getPrecioUnitario()
                    );
            colum=new TextPrinter();
            colum.setText(StringManage.getExactString(arg_Cantidad,18,(char)32,2)+
                    " "+
                    StringManage.getExactString(
                            StringManage.getValidString(
                                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                            Converter.doubleToStringFormatMexico(arb_monto)
                            ),12,(char)32,1));
            deviceP25.append(colum);

            //start imprimir descuento
            if(pi_detalle.getDescuentoPorcentaje()!=0){
                TextPrinter col=new TextPrinter();
                String arg_descuento=" Descuento: "+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoPorcentaje());
                col.setText(arg_descuento);
                deviceP25.append(col);
            }else if(pi_detalle.getDescuentoMonto()!=0){
                TextPrinter col=new TextPrinter();
                String arg_descuento=" Descuento: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(pi_detalle.getDescuentoMonto());
                col.setText(arg_descuento);
                deviceP25.append(col);
            }
            //end imprimir descuento

        }




    }

    /**
     * Prints an expense voucher: a header with company names, the seller, the concept, the expense
     * and print dates, the amount and comments. It returns after a toast, without printing, when
     * the printer connection is not active.
     */
    public void printComprobanteGasto(EmpleadoMovilBO arg_dtEmpleado, GastoMovilBO arg_dtGastoMenviBO){

        if(!isDeviceConnectionActive()){
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        // Assumes the application object is DatosSesion; otherwise this cast throws.
        DatosSesion applicationContext = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal emisor = applicationContext.getDatosEmpresa();

        TextPrinter colum = new TextPrinter();
        colum.createlineSeparator();
        deviceP25.append(colum);


        // Este bloque es para el encabezado

        colum = new TextPrinter();
        colum.setAling((byte) 49);

        colum.setText("*********************");
        deviceP25.append(colum);

        // Each company name prints only when its flag is exactly 1, so the header can contain just
        // the asterisk rows.
        if (applicationContext.getDatosEmpresa().isPrintRazonSocial() == 1) {
            colum = new TextPrinter();
            colum.setAling((byte) 49);
            colum.setFont_type((byte) 0);
            colum.setText(emisor.getRazonSocial() + "\n");
            deviceP25.append(colum);

        }
        if (applicationContext.getDatosEmpresa().isPrintNombreComercial() == 1) {
            colum = new TextPrinter();
            colum.setAling((byte) 49);
            colum.setFont_type((byte) 0);
            colum.setText(emisor.getNombreComercial() + "\n");
            deviceP25.append(colum);
        }
        colum = new TextPrinter();
        colum.setAling((byte) 49);
        colum.setText("*********************");
        deviceP25.append(colum);

        colum = new TextPrinter();
        colum.setAling((byte) 49);
        colum.setFont_type((byte) 0);
        colum.setText(("Comprobante de gasto"+"\n").toUpperCase());
        deviceP25.append(colum);

        colum = new TextPrinter();
        colum.setAling((byte) 49);
        colum.setText("*********************");
        deviceP25.append(colum);


        colum  = new TextPrinter();
        colum.setAling((byte) 48);
        EmpleadoMovil empleadoActual=new EmpleadoMovilBO(parent_activity,applicationContext.getIdEmpleado()).getEmpleadoMovil();
        String text_vendedor = "";
        // The seller's name is printed only when all three name parts are non-null. Otherwise the
        // row shows "VENDEDOR: " with nothing after it.
        if (empleadoActual != null
                && !(empleadoActual.getNombre() == null || empleadoActual.getApellidoPaterno() == null || empleadoActual.getApellidoMaterno() == null)) {
            text_vendedor = empleadoActual.getNombre() + " " + empleadoActual.getApellidoPaterno() + " " + empleadoActual.getApellidoMaterno();
        }
        text_vendedor=text_vendedor.toUpperCase();
        // The seller row is fitted to 31 characters, the same width as the detail rows.
        colum.setText(StringManage.getExactString("VENDEDOR: "+text_vendedor+"\n", 31, (char) 32, 2));
        deviceP25.append(colum);



        String strConcepto =new GastoMovilBO(parent_activity).getNombreConceptoById(arg_dtGastoMenviBO.getGastoMovil().getIdConcepto());


        TextPrinter rowConcepto = new TextPrinter();
        rowConcepto.setAling((byte) 49);
        rowConcepto.setText(multilineString("CONCEPTO: "+strConcepto+" "+"\n", 0));
        deviceP25.append(rowConcepto);

        TextPrinter rowFecha= new TextPrinter();
        rowFecha.setAling((byte) 49);
        rowFecha.setText(multilineString("FECHA: "+ DateManage.dateTimeToHumanReadableString(arg_dtGastoMenviBO.getGastoMovil().getFecha()),0));
        deviceP25.append(rowFecha);

        TextPrinter rowFecaImp = new TextPrinter();
        rowFecaImp.setAling((byte) 49);
        // The print timestamp is taken when the voucher is built, separate from the stored expense
        // date above.
        rowFecaImp.setText(multilineString("FECHA IMP.: "+ DateManage.dateTimeToHumanReadableString(new Date())+" "+"\n", 0));
        deviceP25.append(rowFecaImp);

        TextPrinter rowMonto = new TextPrinter();
        rowMonto.setAling((byte) 49);
        rowMonto.setText(multilineString("MONTO: "+ Converter.doubleToStringFormatMexico( arg_dtGastoMenviBO.getGastoMovil().getMonto())+" "+"\n", 0));
        deviceP25.append(rowMonto);



        TextPrinter rowComentario = new TextPrinter();
        rowComentario.setAling((byte) 49);
        rowComentario.setText(multilineString("COMENTARIOS: "+"\n"+arg_dtGastoMenviBO .getGastoMovil().getComentario()+" "+"\n", 0));
        deviceP25.append(rowComentario);

        colum = new TextPrinter();
        colum.createlineSeparator();
        deviceP25.append(colum);
        // print() sends every appended row. clearPrinters() then empties the queue, so the next
        // receipt does not repeat these rows.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

    /**
     * Prints a delivery receipt for the given id. The header always prints. The client, date and
     * item table are added only when the delivery row exists. If the id is not found, a receipt
     * with only the header still goes to the printer.
     */
    public void printEntregaMercancia(int idTkEntregaMercancia) {
        if (!isDeviceConnectionActive()) {
            Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = datosSesion.getDatosEmpresa();

        TextPrinter line_coon = new TextPrinter();
        line_coon.createlineSeparator();
        this.deviceP25.append(line_coon);
        
        // Banner lines use alignment 0x31, while the seller and client lines use 0x30. Keep the
        // same byte values when adding lines so the layout matches.
        TextPrinter linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        // The company name prints only when this flag equals exactly 1. Any other value skips the
        // line. The trade-name flag below follows the same rule.
        int imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
        if(imprimirRazonSocial == 1){
            TextPrinter empresa = new TextPrinter();
            empresa.setAling((byte) 0x31);
            empresa.setFont_type((byte) 0);
            empresa.setText(sucursal.getRazonSocial() + "\n");
            this.deviceP25.append(empresa);

        }

        int imprimirNombreComercial = datosSesion.getDatosEmpresa().isPrintNombreComercial();
        if(imprimirNombreComercial == 1){
            TextPrinter sucursalNombre = new TextPrinter();
            sucursalNombre.setAling((byte) 0x31);
            sucursalNombre.setFont_type((byte) 0);
            sucursalNombre.setText(sucursal.getNombreComercial()+ "\n");
            this.deviceP25.append(sucursalNombre);

        }
        
        linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);
        
        TextPrinter data_12 = new TextPrinter();
        data_12.setAling((byte) 0x31);
        data_12.setFont_type((byte) 0);
        // Upper-cased at runtime, so the printed title is "COMPROBANTE ENTREGA". The incident and
        // visit titles follow the same pattern.
        data_12.setText(("Comprobante entrega\n").toUpperCase());
        this.deviceP25.append(data_12);

        TextPrinter infoEmpleado_12 = new TextPrinter();
        infoEmpleado_12.setAling((byte) 0x31);
        infoEmpleado_12.setText("*********************");
        this.deviceP25.append(infoEmpleado_12);

        // Stays empty unless all four name parts are non-null, so a partly filled employee prints
        // only "VENDEDOR: ".
        String vendedorForImpresion = "";
        TextPrinter vendedor_printer_info = new TextPrinter();
        vendedor_printer_info.setAling((byte) 0x30);
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            vendedorForImpresion = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        // Fits the seller line to 31 characters with ' ' padding, using mode 2 of getExactString.
        // The newline is added before the call, so it counts within those 31.
        vendedor_printer_info.setText(StringManage.getExactString(("VENDEDOR: " + vendedorForImpresion).toUpperCase()+ "\n",31,' ',2));
        this.deviceP25.append(vendedor_printer_info);

        TkEntregaMercanciaMovil entrega = null;
        TkEntregaMercanciaMovilDaoImpl entregaDao = new TkEntregaMercanciaMovilDaoImpl(getParent_activity());
        entrega = entregaDao.findByPrimaryKey(idTkEntregaMercancia);

        if (entrega != null) {
            PedidoMovilBO PedidoBO = null;
            ClienteMovilBO ClientBO = null;
            PedidoBO = new PedidoMovilBO(getParent_activity(), entrega.getIdPedido());
            // The client is found through the order linked to the delivery, not through the
            // delivery itself.
            ClientBO = new ClienteMovilBO(getParent_activity(), PedidoBO.getPedidoMovil().getIdCliente());

            TextPrinter datos_cliente = new TextPrinter();
            datos_cliente.setAling((byte) 0x30);
            datos_cliente.setText("CLIENTE: " + ClientBO.getNombreRazonSocialCompuesto());
            this.deviceP25.append(datos_cliente);
       
            // The trade name prints as its own line only when the client record loaded. The
            // CLIENTE line above prints either way.
            if(ClientBO.getClienteMovil() != null) {
            	TextPrinter nombreComercial = new TextPrinter();
            	nombreComercial.setAling((byte) 0x30);
            	nombreComercial.setText(StringManage.getValidString(ClientBO.getClienteMovil().getNombreComercial()));
            	this.deviceP25.append(nombreComercial);
            }

            TextPrinter fechahora_cliente = new TextPrinter();
            fechahora_cliente.setAling((byte) 0x30);
            // The delivery time is read from the delivery row, not from the time of printing.
            fechahora_cliente.setText("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(entrega.getFechaHrEntrega()));
            this.deviceP25.append(fechahora_cliente);

            linea_12 = new TextPrinter();
            linea_12.setAling((byte) 0x31);
            linea_12.setText("*********************");
            this.deviceP25.append(linea_12);

            TextPrinter infoentrega_12 = new TextPrinter();
            infoentrega_12.setAling((byte) 0x31);
            infoentrega_12.setText("CANT          ARTICULO");
            this.deviceP25.append(infoentrega_12);
            linea_12 = new TextPrinter();
            linea_12.setAling((byte) 0x31);
            linea_12.setText("*********************");
            this.deviceP25.append(linea_12);

            TkDetalleEntregaMovilDaoImpl detalle_list_dao = null;
            detalle_list_dao = new TkDetalleEntregaMovilDaoImpl(getParent_activity());

            // Prints one row per detail line of this delivery. With no details, the two star lines
            // print with nothing between them.
            for (TkDetalleEntregaMovil detalle : detalle_list_dao.getDetalleByEntrega(idTkEntregaMercancia)) {
              TextPrinter textPrinter_14 = new TextPrinter();
              textPrinter_14.setAling((byte) 0x31);
              // Each row is the formatted quantity fixed to 8 characters, one space, then the
              // description fixed to 24 characters, for 33 in total. This keeps quantities in one
              // column under the CANT heading.
              textPrinter_14.setText((StringManage.getExactString((Converter.doubleToStringFormatMexico(detalle.getCantidad())),8,' ',2))+" " +StringManage.getExactString(detalle.getDescripcion(),24,' ',2));
              this.deviceP25.append(textPrinter_14);

            }

            linea_12 = new TextPrinter();
            linea_12.setAling((byte) 0x31);
            linea_12.setText("*********************");
            this.deviceP25.append(linea_12);
        }

        // Only this call sends the queued lines to the printer. Everything appended above is sent
        // in the same order, so the line order in this method is the order on paper.
        this.deviceP25.print();
        // Empties the queue after printing. Without this, the next receipt would print again every
        // line of this one ahead of its own lines.
        this.deviceP25.clearPrinters();
    }

    /**
     * Prints an incident receipt for the order linked to the incident. It returns with only a
     * Toast, and appends nothing, when the client does not load or the printer is not connected.
     * The queue is therefore untouched on those paths.
     */
    public void printComprobanteIncidente(EmpleadoMovilBO empleadoMovilBO, PedidoIncidenteMovilBO incidenteBO) {
        PedidoMovilBO pedidoBO = new PedidoMovilBO(parent_activity, incidenteBO.getPedidoIncidenteMovil().getIdPedido());
        PedidoMovil pedido = pedidoBO.getPedidoMovil();
        ClienteMovilBO clienteBO = new ClienteMovilBO(parent_activity, pedido.getIdCliente());
        // Checked before the connection test, so a missing client is reported even when the
        // printer is off.
        if(clienteBO.getClienteMovil() == null){
            Toast.makeText(this.parent_activity,"La información del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
            return;
        }

        // Both early returns happen before the first append. Moving any append above them would
        // leave lines in the queue that the next successful print would send.
        if(!this.isDeviceConnectionActive()){
            Toast.makeText(this.parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = datosSesion.getDatosEmpresa();

        TextPrinter line_coon = new TextPrinter();
        line_coon.createlineSeparator();
        this.deviceP25.append(line_coon);

        TextPrinter linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        int imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
        if(imprimirRazonSocial == 1){
            TextPrinter empresa = new TextPrinter();
            empresa.setAling((byte) 0x31);
            empresa.setFont_type((byte) 0);
            empresa.setText(sucursal.getRazonSocial() + "\n");
            this.deviceP25.append(empresa);

        }

        int imprimirNombreComercial = datosSesion.getDatosEmpresa().isPrintNombreComercial();
        if(imprimirNombreComercial == 1){
            TextPrinter sucursalNombre = new TextPrinter();
            sucursalNombre.setAling((byte) 0x31);
            sucursalNombre.setFont_type((byte) 0);
            sucursalNombre.setText(sucursal.getNombreComercial()+ "\n");
            this.deviceP25.append(sucursalNombre);

        }

        linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        TextPrinter data_12 = new TextPrinter();
        data_12.setAling((byte) 0x31);
        data_12.setFont_type((byte) 0);
        data_12.setText(("Incidente\n").toUpperCase());
        this.deviceP25.append(data_12);

        TextPrinter infoEmpleado_12 = new TextPrinter();
        infoEmpleado_12.setAling((byte) 0x31);
        infoEmpleado_12.setText("*********************");
        this.deviceP25.append(infoEmpleado_12);

        String vendedorForImpresion = "";
        TextPrinter vendedor_printer_info = new TextPrinter();
        vendedor_printer_info.setAling((byte) 0x30);
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            vendedorForImpresion = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        vendedor_printer_info.setText(StringManage.getExactString(("VENDEDOR: " + vendedorForImpresion).toUpperCase()+ "\n",31,' ',2));
        this.deviceP25.append(vendedor_printer_info);

        TextPrinter datos_cliente = new TextPrinter();
        datos_cliente.setAling((byte) 0x31);

        // Replaces the shared clienteMovilBO field. Later reads in this method go through this
        // field, not through clienteBO checked above.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity, pedido.getIdCliente());

        String nombreImprimir = "";

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        // When this administration setting is 1, the client is printed by business name. Any other
        // value prints first name and both surnames joined by spaces, each part passed through
        // getValidString.
        int numeroParaNombreImprimir = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion " + numeroParaNombreImprimir);
        if (numeroParaNombreImprimir == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            //Impresion con razon social
            nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
           //Impresion con nombre compuesto;
            nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        // The label sits on its own line, and the name is upper-cased on the next.
        datos_cliente.setText("CLIENTE: \n" + nombreImprimir.toUpperCase() + "\n");
        this.deviceP25.append(datos_cliente);

        //Datos pedido
        TextPrinter datos_pedido = new TextPrinter();
        datos_pedido.setAling((byte) 0x31);
        String folioPedido = pedido.getFolioPedidoMovil();
        // multilineString is called with 0 for the order folio, the incident text and the company
        // message alike.
        datos_pedido.setText(multilineString("PEDIDO: " + folioPedido + " \n", 0));
        this.deviceP25.append(datos_pedido);


        //FECHA HORA
        TextPrinter datos_fecha_hora = new TextPrinter();
        datos_fecha_hora.setAling((byte) 0x31);

        // The incident's own recorded time. The line after it shows the moment of printing, taken
        // from new Date(), so the two can differ.
        String fechaHora = DateManage.dateTimeToHumanReadableString(incidenteBO.getPedidoIncidenteMovil().getFechaHora());
        datos_fecha_hora.setText("FECHA Y HORA: " + fechaHora);
        this.deviceP25.append(datos_fecha_hora);

        //Fecha impresion
        TextPrinter datos_fecha_impresion_hora = new TextPrinter();
        datos_fecha_impresion_hora.setAling((byte) 0x31);

        String fechaHoraActual = DateManage.dateTimeToHumanReadableString(new Date());
        datos_fecha_impresion_hora.setText("FECHA IMP.: " + fechaHoraActual + "\n");
        this.deviceP25.append(datos_fecha_impresion_hora);

        //incidente
        TextPrinter datos_incidente = new TextPrinter();
        datos_incidente.setAling((byte) 0x31);

        String incidente = incidenteBO.getPedidoIncidenteMovil().getMotivoIncidente();
        datos_incidente.setText(multilineString("INCIDENTE: " + incidente, 0));
        this.deviceP25.append(datos_incidente);

        TextPrinter line = new TextPrinter();
        line.createlineSeparator();
        this.deviceP25.append(line);

        //Mensaje personalizado(empresa)
        String mensajeImpresionVenta = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita();

        TextPrinter mensajePersonalizado = new TextPrinter();
        mensajePersonalizado.setAling((byte) 0x31);
        mensajePersonalizado.setText(multilineString(mensajeImpresionVenta, 0));
        this.deviceP25.append(mensajePersonalizado);

        line = new TextPrinter();
        line.createlineSeparator();
        this.deviceP25.append(line);



        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }

    //Impresion de visitas
    public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO empleado, RegistroVisitaClienteMovilBO datosVisita) {
        if (datosCliente.getClienteMovil() == null) {
            Toast.makeText(this.parent_activity, "La información del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        if(!this.isDeviceConnectionActive()){
            Toast.makeText(this.parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
            return;
        }

        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursal = datosSesion.getDatosEmpresa();

        TextPrinter line_coon = new TextPrinter();
        line_coon.createlineSeparator();
        this.deviceP25.append(line_coon);

        TextPrinter linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        int imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
        if(imprimirRazonSocial == 1){
            TextPrinter empresa = new TextPrinter();
            empresa.setAling((byte) 0x31);
            empresa.setFont_type((byte) 0);
            empresa.setText(sucursal.getRazonSocial() + "\n");
            this.deviceP25.append(empresa);
        }

        int imprimirNombreComercial = datosSesion.getDatosEmpresa().isPrintNombreComercial();
        if(imprimirNombreComercial == 1){
            TextPrinter sucursalNombre = new TextPrinter();
            sucursalNombre.setAling((byte) 0x31);
            sucursalNombre.setFont_type((byte) 0);
            sucursalNombre.setText(sucursal.getNombreComercial()+ "\n");
            this.deviceP25.append(sucursalNombre);
        }

        linea_12 = new TextPrinter();
        linea_12.setAling((byte) 0x31);
        linea_12.setText("*********************");
        this.deviceP25.append(linea_12);

        TextPrinter data_12 = new TextPrinter();
        data_12.setAling((byte) 0x31);
        data_12.setFont_type((byte) 0);
        data_12.setText(("Visita al cliente\n").toUpperCase());
        this.deviceP25.append(data_12);

        TextPrinter infoEmpleado_12 = new TextPrinter();
        infoEmpleado_12.setAling((byte) 0x31);
        infoEmpleado_12.setText("*********************");
        this.deviceP25.append(infoEmpleado_12);

        String vendedorForImpresion = "";
        TextPrinter vendedor_printer_info = new TextPrinter();
        vendedor_printer_info.setAling((byte) 0x30);
        EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
            vendedorForImpresion = empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
        }
        vendedor_printer_info.setText(StringManage.getExactString(("VENDEDOR: " + vendedorForImpresion).toUpperCase()+ "\n",31,' ',2));
        this.deviceP25.append(vendedor_printer_info);

        TextPrinter datos_cliente = new TextPrinter();
        datos_cliente.setAling((byte) 0x31);

        // The printed client comes from the visit record's client id, not from the datosCliente
        // argument checked at the start.
        this.clienteMovilBO = new ClienteMovilBO(parent_activity, datosVisita.getRegistroVisita().getIdCliente());

        String nombreImprimir = "";

        AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(getParent_activity());
        int numeroParaNombreImprimir = administracionMovilDaoImpl.getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion " + numeroParaNombreImprimir);
        if (numeroParaNombreImprimir == 1) {
            Log.d(":::::-----:::::", "Se imprime la razon social");
            //Impresion con razon social
            nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
        } else {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            //Impresion con nombre compuesto
            nombreImprimir = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                    + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        // Unlike the incident receipt, no newline follows the name here. The trade-name line below
        // starts with a space and ends the block with its own newline.
        datos_cliente.setText("CLIENTE: \n" + nombreImprimir.toUpperCase());
        this.deviceP25.append(datos_cliente);

        //Nombre_comercial
        if (this.clienteMovilBO != null) {
                if (this.clienteMovilBO.getClienteMovil() != null) {
                    TextPrinter nombre_comercial = new TextPrinter();
                    nombre_comercial.setAling((byte) 0x31);
                    nombre_comercial.setText(" " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()) + "\n");
                    this.deviceP25.append(nombre_comercial);
                }
        }

        //Motivo
        TextPrinter datos_pedido = new TextPrinter();
        datos_pedido.setAling((byte) 0x31);
        // Maps the visit option id to a fixed reason: 1 is "Local cerrado", 2 is "Sin dinero", 3
        // is "Aun cuenta con mercancia", and 4 is "Otro". Any other id gives an empty reason, so
        // the line reads "MOTIVO: " with nothing after it.
        int opcion = datosVisita.getRegistroVisita().getIdOpcion();
        String motivo = null;
        switch (opcion) {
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
        }

        datos_pedido.setText(multilineString("MOTIVO: " + motivo + " \n", 0));
        this.deviceP25.append(datos_pedido);




        //FECHA HORA
        TextPrinter datos_fecha_hora = new TextPrinter();
        datos_fecha_hora.setAling((byte) 0x31);

        // The visit's recorded time. The next line is the print time from new Date().
        String fechaHora = DateManage.dateTimeToHumanReadableString(datosVisita.getRegistroVisita().getFechaHoraDate());
        datos_fecha_hora.setText("FECHA Y HORA: " + fechaHora);
        this.deviceP25.append(datos_fecha_hora);

        //Fecha impresion
        TextPrinter datos_fecha_impresion_hora = new TextPrinter();
        datos_fecha_impresion_hora.setAling((byte) 0x31);

        String fechaHoraActual = DateManage.dateTimeToHumanReadableString(new Date());
        datos_fecha_impresion_hora.setText("FECHA IMP.: " + fechaHoraActual + "\n");
        this.deviceP25.append(datos_fecha_impresion_hora);

        //COMENTARIOS
        TextPrinter datos_comentarios = new TextPrinter();
        datos_comentarios.setAling((byte) 0x31);

        String comentarios = datosVisita.getRegistroVisita().getComentarios();
        // The comment text is concatenated as it comes from the visit record and then wrapped by
        // multilineString.
        datos_comentarios.setText(multilineString("COMENTARIOS: " + comentarios, 0));
        this.deviceP25.append(datos_comentarios);

        TextPrinter line = new TextPrinter();
        line.createlineSeparator();
        this.deviceP25.append(line);

        //Mensaje personalizado(empresa)
        String mensajeImpresionVenta = datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita();

        TextPrinter mensajePersonalizado = new TextPrinter();
        mensajePersonalizado.setAling((byte) 0x31);
        mensajePersonalizado.setText(multilineString(mensajeImpresionVenta, 0));
        this.deviceP25.append(mensajePersonalizado);

        line = new TextPrinter();
        line.createlineSeparator();
        this.deviceP25.append(line);

        this.deviceP25.print();
        this.deviceP25.clearPrinters();
    }




    /**
     * Funcion para imprimir un ticket de cobranza relacionado a multiples pedidos que
     * se liquidaron con una sola cobranza.
     */
    public void printComprobanteCobranzaGlobal( List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO ){

        TextPrinter textPrinter;

        String str = "";

        if( cobranzas == null ){

            Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente " +
                    "en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();

            return ;

        }

        if( cobranzas.size() <= 0 ){

            Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente " +
                    "en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();

            return ;

        }

        if( clienteBO == null ){

            Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente " +
                    "en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();

            return ;

        }

        // Kept in a field for the client name lookup further down.
        clienteMovilBO = clienteBO;

        if(!isDeviceConnectionActive()){

            Toast.makeText( parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT ).show();

            return ;

        }

        // Assumes the application context is the DatosSesion application class; any other type
        // throws ClassCastException here.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();




        WsItemSucursal itemSucursal = datosSesion.getDatosEmpresa();



        TextPrinter separadorSuperior = new TextPrinter();
        separadorSuperior.createlineSeparator();
        deviceP25.append(separadorSuperior);



        // Se imprime el ticket.
        TextPrinter nombreEmpresaLinea1 = new TextPrinter();
        nombreEmpresaLinea1.setAling((byte) 49);
        nombreEmpresaLinea1.setText("*********************");
        deviceP25.append(nombreEmpresaLinea1);

        if( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1 ){
            TextPrinter tinprelementoImpresoraTexto = new TextPrinter();
            tinprelementoImpresoraTexto.setAling((byte) 49);
            tinprelementoImpresoraTexto.setFont_type((byte) 0);
            tinprelementoImpresoraTexto.setText(itemSucursal.getRazonSocial() +"\n");
            deviceP25.append(tinprelementoImpresoraTexto);
        }

        if( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1 ){
            TextPrinter nombreComercial = new TextPrinter();
            nombreComercial.setAling((byte) 49);
            nombreComercial.setFont_type((byte) 0);
            nombreComercial.setText(itemSucursal.getNombreComercial()+"\n");
            deviceP25.append(nombreComercial);
        }


        TextPrinter nombreEmpresaLinea3 = new TextPrinter();
        nombreEmpresaLinea3.setAling((byte) 49);
        nombreEmpresaLinea3.setText("*********************");
        deviceP25.append(nombreEmpresaLinea3);


        TextPrinter direccionEmpresa = new TextPrinter();
        direccionEmpresa.setAling((byte) 49);
        direccionEmpresa.setText("" + getDireccionCompuesta(itemSucursal.getUbicacionFiscal()));
        deviceP25.append(direccionEmpresa);

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 49);
        textPrinter.setFont_type((byte) 0);
        textPrinter.setText( "Cobranza global");
        deviceP25.append( textPrinter );

        TextPrinter separadorTextoDocumento = new TextPrinter();
        separadorTextoDocumento.createlineSeparator1();
        deviceP25.append(separadorTextoDocumento);

        // Se muestra el cliente (ya sea la razon social o el nombre compuesto).
        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 49);

        // A value of 1 prints the client's razon social; any other value prints the name plus both
        // surnames.
        int imprimirRazonSocial = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------------:::::", "Permiso impresion " + imprimirRazonSocial);

        // Se consulta la informacion del cliente.
        String cliente = "";
        String clienteFull = "";

        if( imprimirRazonSocial == 1 ){

            Log.d(":::::-----:::::", "Se imprime la razon social");

            cliente = StringManage.getValidString( clienteMovilBO.getClienteMovil().getRazonSocial() );

        } else {

            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

            cliente = StringManage.getValidString( clienteMovilBO.getClienteMovil().getNombreCliente() );

            // Null parts become valid strings through getValidString, so a missing surname leaves
            // extra spaces but no "null" text.
            clienteFull =  StringManage.getValidString( clienteMovilBO.getClienteMovil().getApellidoPaternoCliente() ) + " " +
                    StringManage.getValidString( clienteMovilBO.getClienteMovil().getApellidoMaternoCliente() );

            cliente += " " + clienteFull;

        }

        cliente = "CLIENTE: " + cliente.toUpperCase();

        textPrinter.setText( cliente );
        deviceP25.append( textPrinter );

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 49);
        textPrinter.setText("\nTerminal []\n");
        deviceP25.append( textPrinter );

        // Se muestra si es el recibo del cliente.
        textPrinter = new TextPrinter();

        // Alignment 5 and font -128 are used only for the copy/original label.
        textPrinter.setAling((byte) 5);
        textPrinter.setFont_type((byte) -128);
        textPrinter.setText(copyReceipt ? "COPIA CLIENTE" + '\n' : "ORIGINAL" + '\n'  );
        deviceP25.append( textPrinter );

        // Se muestra el vendedor.
        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);

        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO( parent_activity, datosSesion.getIdEmpleado() );
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        String nombre = "";

        // Se genera el nombre compuesto del vendedor.
        if( empleadoMovil != null ){
            // The seller name is printed only when all three parts are non-null; otherwise the
            // line reads just "VENDEDOR: ".
            if( empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null ){
                nombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }
        }

        nombre = "VENDEDOR: " + nombre.toUpperCase() + "\n";

        // Fits the line to 31 characters padded with spaces; the trailing "\n" counts toward that
        // width.
        str = StringManage.getExactString(
                nombre,
                31,
                ' ',
                2);

        textPrinter.setText( str );
        deviceP25.append( textPrinter );

        // Se obtiene referencia de la primera cobranza.
        CobranzaAbonoMovil cobranza = cobranzas.get( 0 );

        // The header date comes from the first cobranza only and falls back to the current time
        // when it has no abono date.
        Date fechaImpresion = cobranza.getFechaAbono() != null ? cobranza.getFechaAbono() : new Date();

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);
        textPrinter.setText( StringManage.getExactString( "Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString( fechaImpresion ).toUpperCase(), 31, ' ', 2 ) );
        deviceP25.append( textPrinter );

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);
        textPrinter.setText( "Fecha imp.: " + DateManage.dateTimeToHumanReadableString( new Date() ) );
        deviceP25.append( textPrinter );

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);
        textPrinter.setText( "Folios Moviles: ".toUpperCase() );
        deviceP25.append( textPrinter );

        // Summed while the folios are listed so the total below covers every cobranza, including
        // those whose pedido is not found later.
        double montoAbonoTotal = 0;

        for(CobranzaAbonoMovil cobranzaAux : cobranzas ){

            textPrinter = new TextPrinter();
            textPrinter.setAling((byte) 48);
            textPrinter.setText( cobranzaAux.getFolioCobranzaMovil() );
            deviceP25.append( textPrinter );

            montoAbonoTotal += cobranzaAux.getMontoAbono();

        }

        // Se muestra el metodo de pago.
        textPrinter = new TextPrinter();
        textPrinter.setFont_type((byte) -127);
        textPrinter.setAling((byte) 48);
        textPrinter.setText( "\nM\u00e9todo Pago: ".toUpperCase() );
        deviceP25.append( textPrinter );

        // The payment method is taken from the first cobranza and printed once for all of them.
        switch( cobranza.getIdCobranzaMetodoPago() ){
            case 2:{

                textPrinter = new TextPrinter();
                textPrinter.setAling((byte) 48);
                textPrinter.setText( VentaBO.METODO_PAGO_EFECTIVO_STR );
                deviceP25.append( textPrinter );

                break;

            }
            case 3:{

                textPrinter = new TextPrinter();
                textPrinter.setAling((byte) 48);
                textPrinter.setText( VentaBO.METODO_PAGO_DOCUMENTO_STR );
                deviceP25.append( textPrinter );

                // Se muestra la informacion adicional del cheque o numero de operacion.
                textPrinter = new TextPrinter();
                // Se agrega linea adicional en blanco.
                textPrinter.setFont_type((byte) -127);
                textPrinter.setAling((byte) 48);
                textPrinter.setText( "\nNo./Identificador Doc.:" );
                deviceP25.append( textPrinter );

                textPrinter = new TextPrinter();
                textPrinter.setAling((byte) 48);
                // The null check never fails here because cobranza was already dereferenced above.
                textPrinter.setText( cobranza != null ? cobranza.getIdentificadorOperacion() :
                        "" );
                deviceP25.append( textPrinter );

                break;

            }
            case 10:{

                textPrinter = new TextPrinter();
                textPrinter.setAling((byte) 48);
                textPrinter.setText( VentaBO.METODO_PAGO_DEVOLUCION_STR );
                deviceP25.append( textPrinter );

                break;

            }
            // Clears the header and folios already appended before returning, so nothing stays
            // queued in deviceP25 for the next ticket printed.
            default:
                // Metodo de pago no soportado: no se imprime el ticket.
                deviceP25.clearPrinters();
                return ;
        }

        // Separador.
        textPrinter = new TextPrinter();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        // Debe de aparecer cuaquiera de los siguientes formatos de texto:
        //
        // SCG-1000001526 >> $192.89
        // ABONO          : $307.43
        //
        // Se recorre la coleccion de cobranzas para hacer impresion de datos.
        for(CobranzaAbonoMovil cobranzaAux : cobranzas){

            // A failure loading one pedido only skips its line; the remaining cobranzas still
            // print.
            try {

                // Se obtiene el pedido relacionado a la cobranza.
                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO( parent_activity, cobranzaAux.getIdMovilPedido() );
                PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

                // Se verifica que exista registro en objeto relacionado a pedido.
                if( pedidoMovil != null ){
                    textPrinter = new TextPrinter();
                    textPrinter.setAling((byte) 48);
                    textPrinter.setFont_type((byte) 1);
                    // Line width here is 32, one more than the header lines, for the "FOLIO >>
                    // $AMOUNT" format shown above.
                    textPrinter.setText( StringManage.getExactString(
                                    pedidoMovil.getFolioPedido() + " >> $" + Converter.doubleToStringFormatMexico( cobranzaAux.getMontoAbono() ),
                                    32,
                                    ' ',
                                    1 ) );
                    deviceP25.append( textPrinter );
                }

            }catch( Exception ex ){
                ex.printStackTrace();
            }

        }

        // Se muestra el abono total.
        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 48);
        textPrinter.setFont_type((byte) 1);
        // This uses the configured currency symbol while the per-pedido lines always print "$".
        textPrinter.setText( StringManage.getExactString(
                                "ABONO : " +
                                new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo() +
                                Converter.doubleToStringFormatMexico( montoAbonoTotal ) ,
                                32,
                                ' ',
                                1 ) );
        deviceP25.append( textPrinter );

        // Separador.
        textPrinter = new TextPrinter();
        textPrinter.createlineSeparator1();
        deviceP25.append(textPrinter);

        TextPrinter saltoLinea = new TextPrinter();
        saltoLinea.saltoLinea();
        deviceP25.append( saltoLinea );

        saltoLinea = new TextPrinter();
        saltoLinea.saltoLinea();
        deviceP25.append( saltoLinea );

        textPrinter = new TextPrinter();
        textPrinter.createlineFirma();
        deviceP25.append(textPrinter);

        textPrinter = new TextPrinter();
        textPrinter.setAling((byte) 49);
        textPrinter.setFont_type((byte) 1);
        textPrinter.setText("FIRMA DEL CLIENTE");
        deviceP25.append( textPrinter );

        textPrinter = new TextPrinter();
        textPrinter.createlineSeparator();
        deviceP25.append(textPrinter);



        TextPrinter tinprelementoImpresoraTexto2 = new TextPrinter();
        tinprelementoImpresoraTexto2.setAling((byte) 49);
        tinprelementoImpresoraTexto2.setFont_type((byte) 1);
        tinprelementoImpresoraTexto2.setText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
        deviceP25.append(tinprelementoImpresoraTexto2);



        TextPrinter separador_bajo = new TextPrinter();
        separador_bajo.createlineSeparator();
        deviceP25.append(separador_bajo);

        // Sends every appended block at once; clearPrinters() then empties the queue so the next
        // ticket starts clean.
        deviceP25.print();
        deviceP25.clearPrinters();

    }

    /**
     * Prints the receipt for one payment, or for a cash refund when the payment method id is 10.
     * It returns early with a Toast if the order is missing or the printer is not connected.
     */
    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto)
    {
        PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

        if (pedidoMovil==null)
        {
            Toast.makeText(parent_activity, "La informaci\u00f3n del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // This check comes before anything is appended, so an early exit never leaves part of a
        // receipt in the device buffer.
        if(!isDeviceConnectionActive())
        {
            Toast.makeText(parent_activity,
                    "La impresora esta desconectada o no esta configurada correctamente",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The cast works only if the application class is DatosSesion. Otherwise it throws
        // ClassCastException.
        DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
        WsItemSucursal sucursalDto = datosSesion.getDatosEmpresa();

        //Encabezado - Datos de la empresa
        TextPrinter printText = new TextPrinter();
        printText.createlineSeparator();
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setText("*********************");
        deviceP25.append(printText);

        // The flag is an int, and only the value 1 prints the line. The same rule applies to the
        // trade name below.
        int imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintRazonSocial();
        if (imprimirRazonSocial == 1)
        {
            printText = new TextPrinter();
            printText.setAling((byte)0x31);
            printText.setFont_type((byte)0x00);
            printText.setText(sucursalDto.getRazonSocial() + "\n");
            deviceP25.append(printText);
        }

        imprimirRazonSocial = datosSesion.getDatosEmpresa().isPrintNombreComercial();
        if (imprimirRazonSocial == 1)
        {
            printText = new TextPrinter();
            printText.setAling((byte)0x31);
            printText.setFont_type((byte)0x00);
            printText.setText(sucursalDto.getNombreComercial() + "\n");
            deviceP25.append(printText);

        }

        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setText("*********************");
        deviceP25.append(printText);

        //Direccion de la empresa
        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setText("" + getDireccionCompuesta(sucursalDto.getUbicacionFiscal()));
        deviceP25.append(printText);

        //Titulo del recibo
        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setFont_type((byte)0x00);
        // Method id 10 marks a cash refund. It changes the title here, the list of payments loaded
        // below and the totals section at the end.
        if (cobranzaInicialDto.getIdCobranzaMetodoPago()!=10)
        {
            if (isCancelacion)
            {
                printText.setText("Comprobante ABONO CANCELADO".toUpperCase());
            }
            else
            {
                printText.setText("Comprobante ABONO".toUpperCase());
            }
        }
        else
        {
            printText.setText("DEVOLUCION DE EFECTIVO");
        }
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.createlineSeparator1();
        deviceP25.append(printText);


        printText= new TextPrinter();
        printText.setAling((byte)0x31);

        String nombreCliente = "";
        // A client id of zero or less means the order has no registered client, so a generic
        // client is built in its place.
        if (pedidoMovilBO.getPedidoMovil().getIdCliente()<=0)
        {
            ClienteBO clienteBO = new ClienteBO();
            clienteBO.crearClienteGenerico();

            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
        }
        else
        {
            clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());
        }

        //Configuracion de tipo de impresion de los datos del cliente en el ticket
        int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
        Log.d(":::::-------------:::::", "Permiso impresion "+impresionDatosClienteTk);

        // Obtengo los datos para imprimirlos
        if (impresionDatosClienteTk == 1)
        {
            Log.d(":::::-----:::::", "Se imprime la razon social");

            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());

        } else
        {
            Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                    StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
        }

        printText.setText("CLIENTE: " + nombreCliente.toUpperCase());
        deviceP25.append(printText);

        if (clienteMovilBO!=null && clienteMovilBO.getClienteMovil()!=null)
        {
            // Nombre comercial del cliente
            printText= new TextPrinter();
            printText.setAling((byte)0x31);
            printText.setText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
            deviceP25.append(printText);
        }


        printText= new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setText("\nTerminal []\n");
        deviceP25.append(printText);


        printText= new TextPrinter();
        printText.setAling((byte)0x05);
        printText.setFont_type((byte)0x80);
        // copyReceipt picks the label. The same data is printed for both the original and the
        // client copy.
        printText.setText("" + ((copyReceipt) ? "COPIA CLIENTE" : "ORIGINAL") + "\n");
        deviceP25.append(printText);

        printText= new TextPrinter();
        printText.setAling((byte)0x30);
         // Obtenemos datos del vendedor para imprimirlos
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

        String dato = "VENDEDOR: ";
        // The seller's name is printed only when all three parts are present. Otherwise the line
        // reads just "VENDEDOR: ".
        if (empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)
        {
            dato = dato + empleadoMovil.getNombre() + " " +  empleadoMovil.getApellidoPaterno() + " " +  empleadoMovil.getApellidoMaterno();
        }
        dato = dato.toUpperCase();
        dato = dato + "\n";
        // The seller and date lines are fitted to 31 characters. The amount lines further down use
        // 32.
        printText.setText(StringManage.getExactString(dato, 31, ' ', 2));
        deviceP25.append(printText);

        printText= new TextPrinter();
        printText.setAling((byte)0x30);
        dato = "Fecha/Hora: ";
        dato = dato.toUpperCase();
        Date fechaHora;
        // If the payment has no stored date, the current time is used. In that case this line
        // matches the print date below.
        if (cobranzaInicialDto.getFechaAbono() != null)
            fechaHora = cobranzaInicialDto.getFechaAbono();
        else
            fechaHora = new Date();
        dato = dato + DateManage.dateTimeToHumanReadableString(fechaHora);
        dato = dato.toUpperCase();
        printText.setText(StringManage.getExactString(dato, 31, ' ', 2));
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.setAling((byte)0x30);
        // This is the print time, which is always now. It can differ from the payment date above
        // when a receipt is reprinted.
        printText.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
        deviceP25.append(printText);

        printText= new TextPrinter();
        printText.setAling((byte)0x30);
        dato = "Folio Movil: ";
        dato = dato.toUpperCase();
        printText.setText(dato + pedidoMovil.getFolioPedidoMovil());
        deviceP25.append(printText);


        String folioPedido = StringManage.getValidString(pedidoMovil.getFolioPedido());
        // The server folio is printed only when the order already has one, meaning it is not empty
        // after getValidString.
        if (!folioPedido.equals(""))
        {
            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            dato = "Folio Servidor: ";
            dato = dato.toUpperCase();
            printText.setText(dato + pedidoMovil.getFolioPedido());
            deviceP25.append(printText);
        }

        printText= new TextPrinter();
        printText.setFont_type((byte)0x81);
        printText.setAling((byte)0x30);
        printText.setText("\nM\u00e9todo Pago: ".toUpperCase());
        deviceP25.append(printText);

        pedidoMovilBO.getDetallesByVenta();
        List<CobranzaAbonoMovil> abonos;

        // 10 = devolucion de efectivo
        if (cobranzaInicialDto.getIdCobranzaMetodoPago()!=10)
        {
            abonos = pedidoMovilBO.getAbonosByVenta();
        }
        else
        {
            abonos = pedidoMovilBO.getDevolucionDineroByVenta();
        }


        pedidoMovilBO.getImpuestosByVenta();

        // The method id is resolved in this order. With no payment given, a credit sale forces id
        // 4, and a cash sale takes its first recorded payment. After that, the payment's own
        // method id is used.
        int idMetodoPago = 0;
        if (cobranzaInicialDto==null)
        {
            if (pedidoMovil.getVentaCredito()==1)   /// Credito
            {
                idMetodoPago = 4;
            }
            else
            {
                if (abonos.size()>0)
                {
                    cobranzaInicialDto = abonos.get(0);
                }
            }
        }

        if (idMetodoPago <= 0 && cobranzaInicialDto!=null)
        {
            idMetodoPago = cobranzaInicialDto.getIdCobranzaMetodoPago();
        }
        // Each known id prints its own label. Credit also prints the promised payment date, and
        // document payments print the operation identifier.
        switch (idMetodoPago)
        {
            case 4: // Es a Credito
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_CREDITO_STR);
                deviceP25.append(printText);

			    printText= new TextPrinter();
			    printText.setFont_type((byte)0x81);
			    printText.setAling((byte)0x30);
			    printText.setText("\nFecha compromiso pago:");
			    deviceP25.append(printText);

			    printText= new TextPrinter();
			    printText.setAling((byte)0x30);
			    printText.setText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
			    deviceP25.append(printText);

                break;
            }
            case 2:  // Es de contado en efectivo
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_EFECTIVO_STR);
                deviceP25.append(printText);

                break;
            }
            case 10: // Es devolucion de efectivo
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
                deviceP25.append(printText);

                break;
            }
            case 3: // Es con documento
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
                deviceP25.append(printText);

                printText= new TextPrinter();
                printText.setFont_type((byte)0x81);
                printText.setAling((byte)0x30);
                printText.setText("\nNo./Identificador Doc.:");
                deviceP25.append(printText);

                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                if (cobranzaInicialDto!=null)
                {
                    printText.setText(cobranzaInicialDto.getIdentificadorOperacion());
                }
                else
                {
                    printText.setText("");
                }
                deviceP25.append(printText);

                break;
            }
            case 1: // es con tdc
            {
                printText= new TextPrinter();
                printText.setAling((byte)0x30);
                printText.setText(VentaBO.METODO_PAGO_TDC_STR);
                deviceP25.append(printText);
                break;
            }
            // For any other id, the queued lines are cleared and print() is never called.
            default: // Metodo de pago desconocido: no se imprime el resto
                deviceP25.clearPrinters();
                return;
        }


        printText= new TextPrinter();
        printText.createlineSeparator1();
        deviceP25.append(printText);


        CobranzaAbonoMovil abonoMovil;

        double devolucionEfectivo = 0d;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        for (int x = 0;x < abonos.size();x++)
        {
            abonoMovil = abonos.get(x);
            try
            {
                sdf.parse(sdf.format(cobranzaInicialDto.getFechaAbono()));
                sdf.parse(sdf.format(abonoMovil.getFechaAbono()));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                Log.d("Error de:" + this.getClass().toString(), e.toString());
            }
        }

        // Example: total 1000 and saldoPagado 600 give adeudo 400. Adding a payment of 150 makes
        // adeudo 550. totalAdeudo then subtracts the 150 again and gives 400. So ADEUDO is the
        // balance before this payment and TOTAL ADEUDADO is the balance after it, when saldoPagado
        // already includes the payment.
        double monto = pedidoMovilBO.getPedidoMovil().getTotal(); // Obtencion del monto del Adeudo del pedido/descarga
        double saldoPagado = pedidoMovilBO.getPedidoMovil().getSaldoPagado(); // Saldo pagado
        double adeudo = monto - saldoPagado; // Adeudo total de la venta
        adeudo = adeudo + cobranzaInicialDto.getMontoAbono();

        double totalAdeudo = adeudo-cobranzaInicialDto.getMontoAbono();
        // When idEstatus is 1, this gives the same value as the assignment just above.
        if (cobranzaInicialDto.getIdEstatus()==1)
        {
            totalAdeudo = adeudo-cobranzaInicialDto.getMontoAbono();
        }
        // resultanteFavor and devolucionEfectivo are filled only on the refund path. They stay at
        // zero for normal payments.
        double resultanteFavor = 0d;


        if (cobranzaInicialDto.getIdCobranzaMetodoPago()!=10)
        {
            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("ADEUDO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(adeudo), 32, ' ', 1));
            deviceP25.append(printText);

            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("ABONO : " +new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()), 32, ' ', 1));
            deviceP25.append(printText);

            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(totalAdeudo), 32, ' ', 1));
            deviceP25.append(printText);
        }
        else
        {
            // This loads every return record for the mobile order id.
            List<DevolucionMovil> listDevolucion = (new DevolucionMovilDaoImpl(parent_activity)).findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());
            DevolucionMovil devolucionMovil;

            for (int x = 0;x < listDevolucion.size();x++)
            {
                devolucionMovil = listDevolucion.get(x);
                // Only returns flagged diferenciaFavor == 1 are counted. Those are the ones that
                // left an amount in the client's favour.
                if (devolucionMovil.getDiferenciaFavor()==1)
                {
                    resultanteFavor = resultanteFavor + devolucionMovil.getMontoResultant();
                    // Example: resultant 300 with 100 already returned in cash adds 200 to POR
                    // DEVOLVER and 300 to RESULTANTE DEV.
                    devolucionEfectivo = devolucionEfectivo + (devolucionMovil.getMontoResultant() - devolucionMovil.getDevolucionEfectivo());
                }
            }
            // On the refund path, the payment amount is the cash returned in this operation.
            double totalDevuelto = cobranzaInicialDto.getMontoAbono();

            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            // The currency symbol comes from the app permissions on each line, so all amounts show
            // the same configured symbol.
            printText.setText(StringManage.getExactString("RESULTANTE DEV: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(resultanteFavor), 32, ' ', 1));
            deviceP25.append(printText);

            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("TOTAL DEVUETO: " +new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(totalDevuelto), 32, ' ', 1));
            deviceP25.append(printText);


            printText= new TextPrinter();
            printText.setAling((byte)0x30);
            printText.setFont_type((byte)0x01);
            printText.setText(StringManage.getExactString("POR DEVOLVER: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(devolucionEfectivo), 32, ' ', 1));
            deviceP25.append(printText);
        }

        printText = new TextPrinter();
        printText.createlineSeparator1();
        deviceP25.append(printText);

        //PRINT FIRMA LINE
        printText = new TextPrinter();
        // The two blank lines leave room to sign above the signature line.
        printText.saltoLinea();
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.saltoLinea();
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.createlineFirma();
        deviceP25.append(printText);

        printText = new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setFont_type((byte)0x01);
        printText.setText("FIRMA DEL CLIENTE");
        deviceP25.append(printText);
        //PRINT FIRMA LINE



        printText = new TextPrinter();
        printText.createlineSeparator();
        deviceP25.append(printText);


        printText= new TextPrinter();
        printText.setAling((byte)0x31);
        printText.setFont_type((byte)0x01);
        // The footer text comes from string resources, so it can be changed without touching this
        // code.
        printText.setText((parent_activity.getResources().getText(R.string.recibo_footer_link)).toString());
        deviceP25.append(printText);


        printText = new TextPrinter();
        printText.createlineSeparator();
        deviceP25.append(printText);


        // The receipt is sent in one call, and then the buffer is cleared so the next receipt does
        // not repeat these lines.
        deviceP25.print();
        deviceP25.clearPrinters();
    }

   /**
    * Genera el comprobante impreso a partir de su Transfer Object pasado como parametro
    * @param comprobanteFiscal comprobante a imprimir
    */
   public void printCFDI(ComprobanteFiscalMovilBO comprobanteFiscal){
      ComprobanteFiscalMovil comprobantefiscalmovil = comprobanteFiscal.getComprobanteFiscalMovil();
      // The receipt DTO is also read later for the order id and invoice id, so a null here must
      // stop the method before any output.
      if(comprobantefiscalmovil == null){
         Toast.makeText(parent_activity, "La informaci\u00f3n del Comprobante Fiscal no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
         return ;
      }
      // Checked before anything is appended, so a disconnected printer never gets a partial
      // buffer.
      if(!isDeviceConnectionActive()){
         Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
         return ;
      }
      // This cast assumes the application context is a DatosSesion and throws ClassCastException
      // otherwise. The value is not used afterwards in this method.
      DatosSesion sessionData = (DatosSesion) parent_activity.getApplicationContext();

      WSComprobanteFiscalDigital comprobante = comprobanteFiscal.transformComprobanteFiscalDigital();
      WSTimbreFiscalDigital timbre_fiscal_digital = comprobanteFiscal.transformTimbreFiscalDigital();

      // Both the comprobante and its timbre are required. If either transform returns null,
      // nothing is sent to the printer and only the toast is shown.
      if(comprobante != null && timbre_fiscal_digital != null){

         WSComprobanteFiscalDigital.Emisor emisor = comprobante.getEmisor();
         WSComprobanteFiscalDigital.Receptor receptor = comprobante.getReceptor();

         TextPrinter linea1  = new TextPrinter();
         linea1 .createlineSeparator();
         deviceP25.append(linea1);

         TextPrinter alineado1  = new TextPrinter();
         // Alignment code 0x31 is used for the header block. The totals block uses 0x32, and lines
         // that don't set it keep the TextPrinter default.
         alineado1.setAling((byte) 0x31);
         alineado1.setText(StringManage.getValidString(emisor.getNombre()));
         deviceP25.append(alineado1);

         // The emisor address lines are printed only when a domicilio fiscal is present. The name
         // and RFC print either way.
         if(emisor.getDomicilioFiscal() != null){
            alineado1  = new TextPrinter();
            alineado1.setAling((byte) 0x31);
            alineado1.setText(StringManage.getValidString(emisor.getDomicilioFiscal().getCalle())
                           + " No. " + StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior()));
            deviceP25.append(alineado1);
            alineado1  = new TextPrinter();
            alineado1.setAling((byte) 0x31);
            alineado1.setText("Col. " + StringManage.getValidString(emisor.getDomicilioFiscal().getColonia()));
            deviceP25.append(alineado1);
            alineado1  = new TextPrinter();
            alineado1.setAling((byte) 0x31);
            alineado1.setText(StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio())
                           + " C.P. " + StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal()));
            deviceP25.append(alineado1);
         }
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("" + StringManage.getValidString(emisor.getRfc()));
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Terminal []\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Regimen Fiscal");
         deviceP25.append(alineado1);
         // This loop throws if getRegimenFiscal returns null, because no guard surrounds it,
         // unlike the tax lists.
         for(WSComprobanteFiscalDigital.Emisor.RegimenFiscal regimen : emisor.getRegimenFiscal()){
            alineado1  = new TextPrinter();
            alineado1.setAling((byte) 0x31);
            alineado1.setText(StringManage.getValidString(regimen.getRegimen()) + "\n");
            deviceP25.append(alineado1);
         }

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Lugar de Expedicion");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(StringManage.getValidString(comprobante.getLugarExpedicion()) + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Id del pedido");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         // This value is concatenated directly without getValidString, so a null prints as "null".
         // The same applies to certificado, serie, folio, fecha, forma and metodo de pago.
         alineado1.setText(comprobantefiscalmovil.getIdMovilPedido() + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("No. Certificado Emisor");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getNoCertificado() + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("No. Serie");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getSerie() + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("No. Folio");
         deviceP25.append(alineado1);
         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getFolio() + "\n");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setText("UUID: " + StringManage.getValidString(timbre_fiscal_digital.getUUID()));
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("**************************");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         // Font type 0x00 is set only on the invoice id and the totals lines. The other lines keep
         // whatever font TextPrinter starts with.
         alineado1.setFont_type((byte) 0x00);
         alineado1.setText("ID FACTURA: "+comprobantefiscalmovil.getIdComprobanteFiscal());

         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("**************************");
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText("Fecha: " + timbre_fiscal_digital.getFechaTimbrado());
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getFormaDePago());
         deviceP25.append(alineado1);

         alineado1  = new TextPrinter();
         alineado1.setAling((byte) 0x31);
         alineado1.setText(comprobante.getMetodoDePago());
         deviceP25.append(alineado1);

         linea1  = new TextPrinter();
         linea1.setText("\n"+StringManage.getValidString(receptor.getNombre()));
         deviceP25.append(linea1);

         if(receptor.getDomicilio() != null){
            linea1  = new TextPrinter();
            linea1.setText("\n"+StringManage.getValidString(receptor.getDomicilio().getCalle())
                  + " No. " + StringManage.getValidString(receptor.getDomicilio().getNoExterior()));
            deviceP25.append(linea1);
            linea1  = new TextPrinter();
            String colonia = "", municipio = "", estado = "";
            // Each address part adds its own separator only when it is non-empty. Missing colonia
            // or municipio then leave no stray ", " in the line.
            colonia = !StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("")
                  ? "Col. "+StringManage.getValidString(receptor.getDomicilio().getColonia())+", "
                  : "";
            if(!StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals(""))
               municipio = StringManage.getValidString(receptor.getDomicilio().getMunicipio())+", ";
            estado = !StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("")
                  ? ""+StringManage.getValidString(receptor.getDomicilio().getEstado())
                  :"";
            linea1 .setText(""+colonia + municipio + estado );
            deviceP25.append(linea1);

            linea1 = new TextPrinter();
            String cp = !StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("")
                        ? "C.P. "+StringManage.getValidString(receptor.getDomicilio().getCodigoPostal())
                        :"";
            linea1.setText(cp);
            deviceP25.append(linea1);
         }

         linea1  = new TextPrinter();
         linea1.setText("RFC: " +StringManage.getValidString(receptor.getRfc()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.createlineSeparator2();
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.createlineSeparator1();
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("  CANT ARTICULO         IMPORTE");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.createlineSeparator1();
         deviceP25.append(linea1);

         // Unlike the tax sections, a null Conceptos here throws out of the method before anything
         // is printed, since print is called only later.
         for(WSComprobanteFiscalDigital.Conceptos.Concepto concepto : comprobante.getConceptos().getConcepto()){
            linea1 = new TextPrinter();
            String descripcion = StringManage.getValidString(concepto.getDescripcion())
                  + " " + StringManage.getValidString(concepto.getNoIdentificacion());
            // The description is forced to 16 characters so the quantity, description and amount
            // line up under the "CANT ARTICULO IMPORTE" header.
            descripcion = StringManage.getExactString(descripcion,16,' ',2);
            String cantidad = String.valueOf(concepto.getCantidad());
            String total = String.valueOf(concepto.getImporte());
            // Quantities are left-padded with spaces to a width of 6, so "2.0" becomes "   2.0".
            // Values already 6 characters or longer are left as they are, which can shift that
            // row.
            if(StringManage.getValidString(cantidad).length() < 6){
               for(int i = StringManage.getValidString(cantidad).length(); i < 6 ; i++){
                  cantidad = " " + cantidad;
               }
            }
            linea1.setText(cantidad + " " + descripcion + " " + total);
            deviceP25.append(linea1);
         }

         linea1  = new TextPrinter();
         linea1.createlineSeparator();
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setAling((byte) 0x32);
         linea1.setFont_type((byte) 0x00);
         linea1.setText("SUBTOTAL:  " + comprobante.getSubTotal());
         deviceP25.append(linea1);

         ArrayList <WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> trasladosList = new ArrayList<>();
         // A null Impuestos, Traslados or list ends up in this catch, so a receipt without
         // transferred taxes still prints subtotal and total. If the failure happens partway
         // through, the tax lines appended before it stay in the buffer.
         try {
            for(WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado traslado : comprobante.getImpuestos().getTraslados().getTraslado()){
               linea1  = new TextPrinter();
               linea1.setAling((byte) 0x32);
               linea1.setFont_type((byte) 0x00);
               linea1.setText(traslado.getImpuesto() + " " + traslado.getTasa() + "%:  " + traslado.getImporte());
               deviceP25.append(linea1);
            }
         }
         catch (Exception e){
            Log.d( this.getClass().getSimpleName() , "La lista de traslados es nula u ocurrio un error al procesarla: " + e.toString() );
         }

         ArrayList <WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> retencionesList = new ArrayList<>();
         // Same rule as for traslados: a missing retenciones block is logged, and printing goes
         // on.
         try {
            for(WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion retencion : comprobante.getImpuestos().getRetenciones().getRetencion()){
               linea1  = new TextPrinter();
               linea1.setAling((byte) 0x32);
               linea1.setFont_type((byte) 0x00);
               linea1.setText(retencion.getImpuesto() + ":  " + retencion.getImporte());
               deviceP25.append(linea1);
            }
         }
         catch (Exception e){
            Log.d( this.getClass().getSimpleName() , "La lista de retenciones es nula u ocurrio un error al procesarla: " + e.toString() );
         }

         linea1  = new TextPrinter();
         linea1.setAling((byte) 0x32);
         linea1.setFont_type((byte) 0x00);
         linea1.setText("TOTAL:  " + comprobante.getTotal());
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("\n--- SELLO DIGITAL CFDI---");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText(StringManage.getValidString(timbre_fiscal_digital.getSelloCFD()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("\n>>>> Timbre Fiscal Digital <<<<");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("Cert. PAC: "+StringManage.getValidString(timbre_fiscal_digital.getNoCertificadoSAT()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("--- CADENA ORIGINAL SAT---");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText(StringManage.getValidString(timbre_fiscal_digital.getTimbreFiscalDigitalCadenaOriginal()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("--- SELLO DIGITAL SAT---");
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText(StringManage.getValidString(timbre_fiscal_digital.getSelloSAT()));
         deviceP25.append(linea1);

         linea1  = new TextPrinter();
         linea1.setText("ESTE DOCUMENTO ES UNA REPRESENTACI\u00d3N IMPRESA DE UN CFDI");
         deviceP25.append(linea1);

         // Text is printed and the buffer cleared before the QR code is built. clearPrinters keeps
         // lines already sent from going out a second time with the image in the second print
         // call.
         deviceP25.print();
         deviceP25.clearPrinters();

         try{
            // The fixed 5000 ms pause separates the text job from the QR job, presumably so the
            // first print has time to come out before the image is sent. A failed interrupt is
            // swallowed, so printing carries on either way.
            Thread.sleep(5000);
         }catch (InterruptedException e)
         {}

         // Hay que anadir el codigo CBB al final
         byte[] pixelBytes=null;
         try{
            // Any failure here is logged and ignored. The receipt is then printed without a QR
            // code rather than aborted.
            QRGenerator qrGenerator = new QRGenerator(emisor.getRfc(),receptor.getRfc(),comprobante.getTotal(),timbre_fiscal_digital.getUUID());
            pixelBytes = qrGenerator.getQRPrintableBytes();
         }
         catch (Exception e){
            Log.d( this.getClass().getSimpleName() , "No se pudo a\u00f1adir el codigo CBB al comprobante." );
            e.printStackTrace();
         }

         // If the QR bytes could not be generated, the second print call still runs with an empty
         // buffer, so the text receipt stands alone without the CBB code.
         if(pixelBytes!=null)
         {
            GenericPrinter QRText = new GenericPrinter(pixelBytes);
            deviceP25.append(QRText);
         }

         deviceP25.print();
         deviceP25.clearPrinters();

      } else {
         Toast.makeText(parent_activity, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, " +
                        "verifique en Servidor.",Toast.LENGTH_SHORT).show();
         return ;
      }

   }
	/**
	 * Imprime corte de caja por cliente / producto
	 */
	public void printCorteCajaClienteXProducto(Date fecha) {

		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
		PermisoAplicacionMovil p = permisoAplicacionMovilBO.getPermisosAplicacion();
		
		TextPrinter textPrinter3;
		// The check runs before anything is appended, so a disconnected printer leaves the buffer
		// untouched and only a toast is shown.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		Date fecha_filtro = fecha;	
		
		// si me mando nulo el filtro de fecha imprime por default el corte del dia en curso.
		if(fecha_filtro == null) {
			fecha_filtro = new Date();
		}

		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleadoSesionMovil = empleadoMovilBO.getEmpleadoMovil();
		// Inicio Encabezado
		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("Corte de Caja".toUpperCase());
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 0);
		textPrinter.setText("Cliente-Producto".toUpperCase());
		deviceP25.append(textPrinter);
		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(textPrinter);
		}
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Empleado:".toUpperCase());
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);
		String nombre_empleado = "";

		// The employee name is printed only when the employee and all three name parts are
		// non-null. Otherwise an empty name is printed.
		empleadoSesionMovil = new EmpleadoMovilBO(parent_activity,
				datosSesion.getIdEmpleado()).getEmpleadoMovil();
		if (empleadoSesionMovil != null && empleadoSesionMovil.getNombre() != null
				&& empleadoSesionMovil.getApellidoPaterno() != null
				&& empleadoSesionMovil.getApellidoMaterno() != null) {
			nombre_empleado = empleadoSesionMovil.getNombre() + " "
					+ empleadoSesionMovil.getApellidoPaterno() + " "
					+ empleadoSesionMovil.getApellidoMaterno();
		}
		// The name is fitted to 31 characters with spaces. The trailing newline counts toward that
		// width.
		textPrinter.setText(StringManage.getExactString(
				nombre_empleado.toUpperCase() + "\n", 31, ' ',
				2));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Fecha: ".toUpperCase() + DateManage
				.dateToHumanReadableString(fecha_filtro));
		deviceP25.append(textPrinter);

		// fecha y hora de impresion
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 48);
		textPrinter.setText("Fecha imp. "
				+ DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textPrinter);

		// With an empty string as input, terminal is blank here, so the terminal line is not
		// printed.
		String terminal = StringManage.getValidString("");
		if (!terminal.trim().equals("")) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Terminal []\n");
			deviceP25.append(textPrinter);
		}

		ClienteMovilDaoImpl clienteDao = new ClienteMovilDaoImpl(
				parent_activity);
		List<ClienteMovil> lista = new ArrayList<ClienteMovil>();
		PedidoProductoMovilDaoImpl pedidoProductoDaoImpl = new PedidoProductoMovilDaoImpl(
				parent_activity);
		List<PedidoProductoMovil> lista_productos = new ArrayList<PedidoProductoMovil>();
		AdministracionMovilDaoImpl adiministracionMovilDaoImpl = new AdministracionMovilDaoImpl(
				parent_activity);
		int hora_inicio = adiministracionMovilDaoImpl
				.getDatosAdministracion().getHoraInicio();
		// Orders with id_estatus_pedido 3 are left out. Without a start hour, the date match is a
		// LIKE on the SQL date followed by a space, so any time on that calendar day matches.
		String filtro = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
				+ DateManage.formatDateToSQL(fecha_filtro) + " %'";
		// When a start hour is set, the calendar-day filter is replaced by a BETWEEN range whose
		// bounds come from getFechaInicio and getFechaHasta for that hour.
		if (hora_inicio > 0) {
			filtro = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"
					+ DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio))
					+ "' AND '"
					+ DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio))
					+ "')";
		}

		try {

			// If this query fails, the error is only logged and lista stays empty, so the report
			// still prints with just the generic client below.
			lista = clienteDao
					.findByDynamicWhere(
							" id_movil_cliente in ( select id_cliente from pedido_movil where "
									+ filtro + ")", false);

		} catch (Exception ex) {
			Log.v(Datasource.class.getSimpleName(),
					"Error al consultar: " + ex.toString());
			ex.printStackTrace();
		}

		ClienteBO clienteBO = new ClienteBO();
		clienteBO.crearClienteGenerico();
		// The generic client is added after the query in every case, so it is always the last
		// client processed, whether or not the query found it.
		lista.add(clienteBO.getClienteSCT());

		double gran_total_cantidad = 0;
		double gran_total = 0;
		// recorremos la lista de clientes (cantidad de clientes visitados)
		for (ClienteMovil cl : lista) {
			// Products are grouped by id_server_concepto across every order of this client that
			// passes the filter, so cantidad and subtotal are day totals per product, while the
			// other columns such as precio_unitario come from one row of each group.
			lista_productos = new ArrayList<PedidoProductoMovil>();
			String query = "SELECT id_movil_pedido, "
					+ "id_movil_concepto, id_server_concepto, nuevo, modificado, "
					+ "descripcion, unidad, identificacion, "
					+ "SUM(cantidad) as 'cantidad', "
					+ "precio_unitario, descuento_porcentaje, descuento_monto, "
					+ "SUM(subtotal) as 'subtotal', "
					+ "estatus, cantidad_entregada, fecha_entrega, cantidad_peso, "
					+ "cantidad_entregada_peso, id_inventario, "
					+ "is_devolucion, condicion_devolucion, "
					+ "cantidad_recompensa, monto_comision_empleado, "
					+ "es_oferta, cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, "
					+ "tipo, pieza, afecta_inventario, "
					+ "monto_descontado_pre_esp, costo_real, precio_aplicado, "
					+ "lectura_inicial, lectura_final ," +
					"pronto_pago, porcentaje_pronto_pago "
					+ " FROM pedido_producto_movil  WHERE "
					+ "id_movil_pedido IN ( \tSELECT "
					+ "id_movil_pedido FROM pedido_movil WHERE " + filtro
					+ "\tAND id_cliente =  " + cl.getIdMovilCliente()
					+ ") GROUP BY id_server_concepto";

			try {
				// se consulta en la base de datos los productos.
				lista_productos = pedidoProductoDaoImpl.findByDynamicSelect(query);

			} catch (Exception ex) {
				Log.v(Datasource.class.getSimpleName(),
						"Error al consultar: " + ex.toString());

			}

			// Clients with no grouped products print nothing at all, not even their name or the
			// column headers.
			if (lista_productos.size() != 0) {
				textPrinter = new TextPrinter();
				textPrinter.saltoLinea();
				deviceP25.append(textPrinter);


				AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(
						getParent_activity());
				int imprime_razon_social = administracionMovilDaoImpl
						.getDatosAdministracion().getImpresionDatosClienteTk();
				// The client data setting is read again for each client that has products. A value
				// of 1 selects the razon social, and any other value selects the composed name.
				Log.d(":::::-------------:::::", "Permiso impresion " + imprime_razon_social);
				String nombre = "";
				if (imprime_razon_social == 1) {
					Log.d(":::::-----:::::", "Se imprime la razon social");
					nombre = StringManage.getValidString(cl.getRazonSocial());

				} else {
					Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
					nombre = 	StringManage.getValidString(cl.getNombreCliente()) + " " +
							StringManage.getValidString(cl.getApellidoPaternoCliente()) + " " +
							StringManage.getValidString(cl.getApellidoMaternoCliente());
				}

				try {
					// A non-blank nombre comercial replaces both the razon social and the composed
					// name, whichever one was chosen above.
					if(!StringManage.getValidString(cl.getNombreComercial()).trim().equals("")) {
						nombre= StringManage.getValidString(cl.getNombreComercial());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// The client key is added after that choice, so it appears in front of whichever
				// name is kept.
				if (p.getMostrarClaveCliente() == 1) {
					nombre = StringManage.getValidString(cl.getClave()) + " " + nombre;
				}

				textPrinter = new TextPrinter();
				textPrinter.setAling((byte) 48);
				textPrinter.setText("CLIENTE: " + nombre.toUpperCase());
				deviceP25.append(textPrinter);


				textPrinter = new TextPrinter();
				textPrinter.createlineSeparator2();
				deviceP25.append(textPrinter);
				textPrinter = new TextPrinter();
				textPrinter.setText("ARTICULO                 IMPORTE");

				deviceP25.append(textPrinter);
				textPrinter = new TextPrinter();
				textPrinter.createlineSeparator2();
				deviceP25.append(textPrinter);

				double total_cantidad = 0;
				double total = 0;
				// Ciclo que recorre la lista de productos del cliente
				for (PedidoProductoMovil pp : lista_productos) {
					textPrinter3 = new TextPrinter();
					// The quantity is padded with spaces to 8 characters so the " x " column lines
					// up. For example, "12.5" has length 4 and gets 4 spaces.
					int aux_cantidad = StringManage.getValidString(String.valueOf(pp.getCantidad())).length();
					String agrega_espacios_cantidad = "";

					// cantidades de 8 o mas caracteres no se imprimen
					if (aux_cantidad < 8) {
						agrega_espacios_cantidad = String.valueOf(pp.getCantidad());
						for (int i = 0; i < 8 - aux_cantidad; i++) {
							agrega_espacios_cantidad += " ";
						}
					}

					String clave_desc="";

					if (p.getMostrarClaveProducto() == 1) {


						// The product key comes from a lookup by server concept id for each line.
						// The result of findByServerConcepto is used directly.
						clave_desc += StringManage.getValidString(new ConceptoMovilBO(parent_activity).findByServerConcepto(pp.getIdServerConcepto()).getClave());

					}

					if (p.getMostrarDesProducto() == 1) {
						clave_desc +=
								" " + pp.getDescripcion();
					}



					// The key and description are fitted to 32 characters, one full printed line,
					// before the amounts line.
					textPrinter3.setText(
					StringManage.getExactString(StringManage.getValidString(clave_desc).toUpperCase(), 32, ' ', 1));
					deviceP25.append(textPrinter3);


					textPrinter3 = new TextPrinter();
					// The unit price is fitted to 6 characters and the subtotal, with the currency
					// symbol, to 10 characters, so the line lays out as quantity, " x ", symbol
					// plus price, and subtotal.
					textPrinter3.setText(
							agrega_espacios_cantidad + " x " +
									new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +
									StringManage.getExactString(StringManage
											.getValidString(Converter.doubleToStringFormatMexico(pp.getPrecioUnitario())), 6, ' ',
											2) + " " +
									StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + StringManage
											.getValidString(Converter.doubleToStringFormatMexico(pp.getSubtotal())), 10, ' ', 1));

                    deviceP25.append(textPrinter3);

					total_cantidad += pp.getCantidad();
					total += pp.getSubtotal();

				}// Termina ciclo

				// Client totals are added to the grand totals only for clients that printed
				// products, since this runs inside the size check.
				gran_total_cantidad = gran_total_cantidad + total_cantidad;
				gran_total += total;
				textPrinter = new TextPrinter();
				textPrinter.createlineFirma();
				textPrinter.setAling((byte) 48);
				deviceP25.append(textPrinter);
				
				textPrinter = new TextPrinter();
				textPrinter.setAling((byte) 50);
				// The label, quantity and amount are fitted to 14, 7 and 8 characters, with one
				// space between each. The grand total line below uses the same widths so the two
				// lines align.
				textPrinter.setText(
						StringManage.getExactString("TOTAL:", 14, ' ', 1) + " " +
								StringManage.getExactString(Converter.doubleToStringFormatMexico(total_cantidad).trim(), 7, ' ', 2) + " " +
								StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total).trim(), 8, ' ', 1) 
						);

                deviceP25.append(textPrinter);
            }

		}

		textPrinter = new TextPrinter();
		textPrinter.saltoLinea();
		deviceP25.append(textPrinter);
		
		
		textPrinter = new TextPrinter();
		textPrinter.createlineSeparator1();
		deviceP25.append(textPrinter);
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 50);
		textPrinter.setFont_type((byte) -127);
		textPrinter.setText(
				StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1) + " " +
						StringManage.getExactString(Converter.doubleToStringFormatMexico(gran_total_cantidad).trim(), 7, ' ', 2) + " " +
						StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(gran_total).trim(), 8, ' ', 1) 
				);
		
		deviceP25.append(textPrinter);

		textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		// Every segment appended above is sent to the printer in the order it was appended.
		// clearPrinters then empties the buffer so the next report does not reprint these lines.
		deviceP25.print();
		deviceP25.clearPrinters();
	}	
	/**
	 * Imprime corte de visitas a clientes
	 */
	public void printCorteVisitaCliente(Date fecha) {
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity,
					"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Date fecha_filtro = fecha;

		if (fecha_filtro == null) {
			fecha_filtro = new Date();
		}
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		EmpleadoMovil empleadoSesionMovil = null;

		empleadoSesionMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

		List<RegistroVisitaClienteMovil> lista_registros_visitas = new ArrayList<RegistroVisitaClienteMovil>();
		RegistroVisitaClienteDaoImpl registroVisitaClienteDaoImpl = new RegistroVisitaClienteDaoImpl(parent_activity);
		// Only the first 10 characters of the SQL date-time are kept. This date part is both the
		// LIKE pattern for the visits and the date shown in the header.
		String fecha_filtro_str = DateManage.dateToSQLDateTime(fecha_filtro).substring(0, 10);
		try {

			// Visits are matched by text containment on fecha_hora_visita. When the query fails, a
			// toast is shown and the report still prints with zero visits.
			lista_registros_visitas = registroVisitaClienteDaoImpl.findByDynamicSelect(
					"SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + fecha_filtro_str
							+ "%'");

		} catch (Exception ex) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
			Toast.makeText(parent_activity, "Error al consultar: " + ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}

		//////////////////////////////////////////////////////////
		// Inicio Impresion

		// Inicio Encabezado

		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);

		if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textPrinter);
		}
		if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setFont_type((byte) 0);
			textPrinter.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(textPrinter);
		}
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setFont_type((byte) 1);
		textPrinter.setText("Visita al cliente\n".toUpperCase());
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
     
		String nombre_empleado = "";

		if (empleadoSesionMovil != null && empleadoSesionMovil.getNombre() != null
				&& empleadoSesionMovil.getApellidoPaterno() != null
				&& empleadoSesionMovil.getApellidoMaterno() != null) {
			nombre_empleado = empleadoSesionMovil.getNombre() + " " + empleadoSesionMovil.getApellidoPaterno() + " "
					+ empleadoSesionMovil.getApellidoMaterno();
		}
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText(nombre_empleado + "\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Fecha: " + fecha_filtro_str);
		deviceP25.append(textPrinter);
		
		
		// fecha y hora de impresion
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		// The visit count is taken from the query result before the loop, so it matches the number
		// of blocks printed below.
		textPrinter.setText("Visitas: " + lista_registros_visitas.size() + "\n");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		// Fin Encabezado

		// Inicio Lista Visita

		ClienteMovilBO clienteMovilBO = null;
		ClienteMovil cliente = null;
		String opcion = "";
		for (RegistroVisitaClienteMovil rvc_aux : lista_registros_visitas) {

			// The client of each visit is loaded by its id. Its name fields are read directly
			// below.
			clienteMovilBO = new ClienteMovilBO(parent_activity, rvc_aux.getIdCliente());
			cliente = clienteMovilBO.getClienteMovil();
			textPrinter = new TextPrinter();
			textPrinter.createlineSeparator();
			deviceP25.append(textPrinter);
			
			AdministracionMovilDaoImpl administracionMovilDaoImpl = new AdministracionMovilDaoImpl(
					getParent_activity());
			int imprime_razon_social = administracionMovilDaoImpl
					.getDatosAdministracion().getImpresionDatosClienteTk();
			Log.d(":::::-------------:::::", "Permiso impresion " + imprime_razon_social);
			String nombre = "";
			// The same setting as in the cash report chooses between the razon social and the
			// composed client name. Here nombre comercial and client key are not applied.
			if (imprime_razon_social == 1) {
				Log.d(":::::-----:::::", "Se imprime la razon social");
				nombre = StringManage.getValidString(cliente.getRazonSocial());

			} else {
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				nombre = 	StringManage.getValidString(cliente.getNombreCliente()) + " " +
						StringManage.getValidString(cliente.getApellidoPaternoCliente()) + " " +
						StringManage.getValidString(cliente.getApellidoMaternoCliente());
			}
			
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Cliente: " + nombre);
			deviceP25.append(textPrinter);
			
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setText("Fecha/Hora: " + rvc_aux.getFechaHora());
			deviceP25.append(textPrinter);

			opcion = "";
			// Option codes 1 to 4 map to fixed reasons. Any other code prints an empty reason.
			switch (rvc_aux.getIdOpcion()) {
			case 1:
				opcion = "Local cerrado";
				break;
			case 2:
				opcion = "Sin dinero";
				break;
			case 3:
				opcion = "Aun cuenta con mercancia";
				break;
			case 4:
				opcion = "Otro";
				break;
			default:
				opcion = "";
				break;
			}
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			// The reason and the comments are wrapped with multilineString, using 0 as its second
			// argument, before printing.
			textPrinter.setText(multilineString("MOTIVO: " + opcion +" \n",0));
			deviceP25.append(textPrinter);
			
			textPrinter = new TextPrinter();
			textPrinter.setAling((byte) 49);
			textPrinter.setText(multilineString("Comentarios: " + rvc_aux.getComentarios(),0));
			deviceP25.append(textPrinter);
			
			textPrinter = new TextPrinter();
			textPrinter.createlineSeparator();
			deviceP25.append(textPrinter);
		}
		// Fin Lista Visita

		//////////////////////////////////////////////////////////

		// Inicio Fin Impresion
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		// The custom visit message from the company data is printed between two star lines,
		// wrapped the same way as the comments.
		String mensaje_personalizado_visita = datosEmpresa.getMensajePersonalizadoVisita();
		textPrinter.setText(multilineString(mensaje_personalizado_visita, 0));
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.setAling((byte) 49);
		textPrinter.setText("*********************");
		deviceP25.append(textPrinter);
		
		textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		// The buffer is printed and cleared once, after all visits, so the whole report goes out
		// as one job.
		deviceP25.print();
		deviceP25.clearPrinters();
	}
	
	/**
	 * Each argument is the money total for one denomination, not a piece count. The count shown is
	 * derived by division: monto500 = 1500 prints "500 x 3 = $1,500". The grand total adds the
	 * amounts directly.
	 */
	public void printCuentaDinero(double monto1000, double monto500, double monto200,double monto100,double monto50,double monto20,double monto20Mon,double monto10,double monto5,double monto2,double monto1,double monto05,double monto02,double monto01) {
		// Returns before anything is appended, so a disconnected printer leaves the shared buffer
		// untouched and nothing partial is printed later.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		 
		DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
		 
		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		TextPrinter textoEncabezado = new TextPrinter();
		textoEncabezado.setAling((byte) 49);
		textoEncabezado.setFont_type((byte) 0);
		textoEncabezado.setText("Cuenta dinero".toUpperCase());
		deviceP25.append(textoEncabezado);
 
		/****************** Muestra el Nombre de la Empresa ********/
		if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
			TextPrinter textoNombreEmpresa = new TextPrinter();
			textoNombreEmpresa.setAling((byte) 49);
			textoNombreEmpresa.setFont_type((byte) 0);
			textoNombreEmpresa.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textoNombreEmpresa);
		}
		
		if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
			TextPrinter textoNombreEmpresa = new TextPrinter();
			textoNombreEmpresa.setAling((byte) 49);
			textoNombreEmpresa.setFont_type((byte) 0);
			textoNombreEmpresa.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(textoNombreEmpresa);
		}
		
		
		TextPrinter textoEmpleado = new TextPrinter();
		textoEmpleado.setAling((byte) 49);
		textoEmpleado.setText("Empleado:".toUpperCase());
		deviceP25.append(textoEmpleado);
		
		// The full name is printed only if all three name parts are non-null. Otherwise an empty
		// name line is still printed, so the layout stays the same.
		String nombreEmpleado = "";
		if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
			nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno(); 
		}
		
		TextPrinter textoDatosEmpleado = new TextPrinter();
		textoDatosEmpleado.setAling((byte) 48);
		textoDatosEmpleado.setText(StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
		deviceP25.append(textoDatosEmpleado);
		
		TextPrinter textoFecha = new TextPrinter();
		textoFecha.setAling((byte) 49);
		textoFecha.setText(("Fecha imp.: ").toUpperCase()+ DateManage.dateTimeToHumanReadableString(new Date())+"\n");
		deviceP25.append(textoFecha);
		 
		TextPrinter textoLinea = new TextPrinter();
		textoLinea.createlineSeparator();
		deviceP25.append(textoLinea);
		
		TextPrinter linea = new TextPrinter();
		linea.setAling((byte) 49);
		linea.setText("Billetes");
		deviceP25.append(linea);
		
		textoLinea = new TextPrinter();
		textoLinea.createlineSeparator();
		deviceP25.append(textoLinea);
		
		TextPrinter billete1000 = new TextPrinter();
		billete1000.setAling((byte) 49);
		double total1000 = monto1000;
		billete1000.setText( new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() +"1,000 x " + Converter.doubleToStringFormatMexicoRound(monto1000 / 1000.00)+ " = $"+Converter.doubleToStringFormatMexico(total1000));
		deviceP25.append(billete1000);
		
		
		
		TextPrinter billete500 = new TextPrinter();
		billete500.setAling((byte) 49);
		double total500 =  monto500;
		// The leading spaces differ by denomination width so that the " x " columns line up under
		// the four-digit "1,000" line.
		billete500.setText("  "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "500 x " + Converter.doubleToStringFormatMexicoRound(monto500/500.00)+ " = $"+Converter.doubleToStringFormatMexico(total500));
		deviceP25.append(billete500);
		
		
		TextPrinter billete200 = new TextPrinter();
		billete200.setAling((byte) 49);
		double total200 = monto200;
		billete200.setText("  "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "200 x " + Converter.doubleToStringFormatMexicoRound(monto200/200.00)+ " = $"+Converter.doubleToStringFormatMexico(total200));
		deviceP25.append(billete200);
		
		
		TextPrinter billete100 = new TextPrinter();
		billete100.setAling((byte) 49);
		double total100 =  monto100;
		billete100.setText("  "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "100 x " + Converter.doubleToStringFormatMexicoRound(monto100/100.00)+ " = $"+Converter.doubleToStringFormatMexico(total100));
		deviceP25.append(billete100);
		
		
		TextPrinter billete50 = new TextPrinter();
		billete50.setAling((byte) 49);
		double total50 =  monto50;
		billete50.setText("   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "50 x " + Converter.doubleToStringFormatMexicoRound( monto50/50.00)+ " = $"+Converter.doubleToStringFormatMexico(total50));
		deviceP25.append(billete50);
		
		
		TextPrinter billete20 = new TextPrinter();
		billete20.setAling((byte) 49);
		double total20 =  monto20;
		billete20.setText("   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(monto20 / 20.00)+ " = $"+Converter.doubleToStringFormatMexico(total20));
		deviceP25.append(billete20);
		
		
		TextPrinter textoLinea20 = new TextPrinter();
		textoLinea20.createlineSeparator();
		deviceP25.append(textoLinea20);
		
		
		TextPrinter textoMonedas = new TextPrinter();
		textoMonedas.setAling((byte) 49);
		textoMonedas.setText("Monedas");
		deviceP25.append(textoMonedas);
		
		TextPrinter textoLinea30 = new TextPrinter();
		textoLinea30.createlineSeparator();
		deviceP25.append(textoLinea30);
		
		TextPrinter moneda20 = new TextPrinter();
		moneda20.setAling((byte) 49);
		double totalMoneda20 =  monto20Mon;
		moneda20.setText("   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "20 x " + Converter.doubleToStringFormatMexicoRound(monto20Mon / 20.00)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda20));
		deviceP25.append(moneda20);
		
		 
		TextPrinter moneda10 = new TextPrinter();
		moneda10.setAling((byte) 49);
		double totalMoneda10 = monto10;
		moneda10.setText("   "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "10 x " + Converter.doubleToStringFormatMexicoRound(monto10 / 10.00)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda10));
		deviceP25.append(moneda10);
		
		
		TextPrinter moneda5 = new TextPrinter();
		moneda5.setAling((byte) 49);
		double totalMoneda5 = monto5;
		moneda5.setText("    "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "5 x " + Converter.doubleToStringFormatMexicoRound(monto5 / 5.00)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda5));
		deviceP25.append(moneda5);
		
		
		TextPrinter moneda2 = new TextPrinter();
		moneda2.setAling((byte) 49);
		double totalMoneda2 = monto2;
		moneda2.setText("    "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "2 x " + Converter.doubleToStringFormatMexicoRound(monto2 / 2.00)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda2));
		deviceP25.append(moneda2);
		
		
		TextPrinter moneda1 = new TextPrinter();
		moneda1.setAling((byte) 49);
		double totalMoneda1 = monto1;
		// The one-unit count is the amount itself, since dividing by 1 changes nothing.
		moneda1.setText("    "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "1 x " + Converter.doubleToStringFormatMexicoRound(monto1)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda1));
		deviceP25.append(moneda1);
		
		TextPrinter moneda50 = new TextPrinter();
		moneda50.setAling((byte) 49);
		double totalMoneda50 = monto05;
		// Fractional denominations use one leading space because their labels are the widest. For
		// example, monto05 = 2.5 prints a count of 5.
		moneda50.setText(" "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.50 x " + Converter.doubleToStringFormatMexicoRound(monto05 / 0.5)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda50));
		deviceP25.append(moneda50);
		 
		
		TextPrinter moneda20c = new TextPrinter();
		moneda20c.setAling((byte) 49);
		double totalMoneda20c = monto02;
		moneda20c.setText(" "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ "0.20 x " + Converter.doubleToStringFormatMexicoRound(monto02 / 0.2)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda20c));
		deviceP25.append(moneda20c);
		
		
		TextPrinter moneda10c = new TextPrinter();
		moneda10c.setAling((byte) 49);
		double totalMoneda10c =  monto01;
		moneda10c.setText(" "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "0.10 x " + Converter.doubleToStringFormatMexicoRound(monto01/0.1)+ " = $"+Converter.doubleToStringFormatMexico(totalMoneda10c));
		deviceP25.append(moneda10c);
		
		textoLinea30 = new TextPrinter();
		textoLinea30.createlineSeparator();
		deviceP25.append(textoLinea30);
		
		TextPrinter total = new TextPrinter();
		total.setAling((byte) 49);
		// Sums all fourteen amounts as given, with no rounding. The printed figure depends only on
		// Converter's formatting.
		double total_final = monto1000+monto500+monto200+monto100+monto50+monto20+ monto20Mon+ monto10+ monto5+  monto2+ monto1+ monto05+ monto02 + monto01;
		total.setText("Total: "+new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(total_final));
		deviceP25.append(total);

		
		// clearPrinters must follow print(). If it did not, the blocks of this report would be
		// sent again with the next one printed through the same Device.
		deviceP25.print();
		deviceP25.clearPrinters();
	}
	
	/**
	 * A null date means today. The date selects which day's orders are summed, while "Fecha imp"
	 * always shows the print date.
	 */
	public void printDetalleComisionProducto(Date FechaFiltro) {
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			return;
		}
		
		Date fecha =null;
		if(FechaFiltro==null){
			fecha=new Date();
		}else{
			fecha=FechaFiltro;
		}
		 
		DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
		WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
		EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
		PedidoProductoMovilDaoImpl pedidoProductoMovilDAO = new PedidoProductoMovilDaoImpl(parent_activity);
		List<PedidoProductoMovil> productosPorPedido = new ArrayList<PedidoProductoMovil>();
		
		TextPrinter textPrinter = new TextPrinter();
		textPrinter.createlineSeparator();
		deviceP25.append(textPrinter);
		
		TextPrinter textoEncabezado = new TextPrinter();
		textoEncabezado.setAling((byte) 49);
		textoEncabezado.setFont_type((byte) 0);
		textoEncabezado.setText("Detalle Comision Por Producto".toUpperCase());
		deviceP25.append(textoEncabezado);
		
		if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
			TextPrinter textoNombreEmpresa = new TextPrinter();
			textoNombreEmpresa.setAling((byte) 49);
			textoNombreEmpresa.setFont_type((byte) 0);
			textoNombreEmpresa.setText(datosEmpresa.getRazonSocial() + "\n");
			deviceP25.append(textoNombreEmpresa);
		}
		
		if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
			TextPrinter textoNombreEmpresa = new TextPrinter();
			textoNombreEmpresa.setAling((byte) 49);
			textoNombreEmpresa.setFont_type((byte) 0);
			textoNombreEmpresa.setText(datosEmpresa.getNombreComercial() + "\n");
			deviceP25.append(textoNombreEmpresa);
		}
		
		
		TextPrinter textoEmpleado = new TextPrinter();
		textoEmpleado.setAling((byte) 49);
		textoEmpleado.setText("Empleado:".toUpperCase());
		deviceP25.append(textoEmpleado);
		
		String nombreEmpleado = "";
		if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
			nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno(); 
		}
		
		TextPrinter textoDatosEmpleado = new TextPrinter();
		textoDatosEmpleado.setAling((byte) 48);
		textoDatosEmpleado.setText(StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
		deviceP25.append(textoDatosEmpleado);
		
		TextPrinter textoFecha = new TextPrinter();
		textoFecha.setAling((byte) 49);
		textoFecha.setText(("Fecha: ").toUpperCase()+ DateManage.dateToHumanReadableString(fecha));
		deviceP25.append(textoFecha);
		
		
		textoFecha = new TextPrinter();
		textoFecha.setAling((byte) 49);
		textoFecha.setText(("Fecha imp: ").toUpperCase() + DateManage.dateToHumanReadableString(new Date())+"\n");
		deviceP25.append(textoFecha);
		
		/*Imprime leyenda De Terminal*/
		String mensajeTerminal = "";
		// The legend prints only when mensajeTerminal holds non-blank text.
		if (!StringManage.getValidString(mensajeTerminal).trim().equals("")) {
			TextPrinter impTerminal = new TextPrinter();
			impTerminal.setAling((byte) 49);
			impTerminal.setText("Terminal []\n");
			deviceP25.append(impTerminal);
		}
		
		TextPrinter linea = new TextPrinter();
		linea.createlineSeparator2();
		deviceP25.append(linea);
		
		TextPrinter encabezadoArticulo = new TextPrinter();
		encabezadoArticulo.setText(" ARTICULO");
		encabezadoArticulo.setAling((byte) 48);
		deviceP25.append(encabezadoArticulo);
		
		TextPrinter encabezadoColumnas = new TextPrinter();
		encabezadoColumnas.setText(" VENTA     IMPORTE      " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "      % ");
		encabezadoColumnas.setAling((byte) 48);
		deviceP25.append(encabezadoColumnas);
		
		linea = new TextPrinter();
		linea.createlineSeparator2();
		deviceP25.append(linea);
		
		// SUM on cantidad and subtotal together with GROUP BY id_server_concepto makes one row per
		// product for the whole day. The other columns then come from a single row of that group,
		// so per-line values such as precio_unitario are not meaningful here.
		String maximos = "SELECT " + 
		 		"id_movil_pedido, " + 
		 		"id_movil_concepto, " + 
				"id_server_concepto, " + 
		 		"nuevo, " + 
				"modificado, " + 
		 		"descripcion, " + 
		 		"unidad, " + 
		 		"identificacion, " + 
		 		"SUM(cantidad) as 'cantidad', " + 
		 		"precio_unitario, " + 
				"descuento_porcentaje, " + 
		 		"descuento_monto, " + 
		 		"SUM(subtotal) as 'subtotal', " + 
		 		"estatus, " + 
		 		"cantidad_entregada, " + 
		 		"fecha_entrega, " + 
				"cantidad_peso, " + 
		 		"cantidad_entregada_peso, " + 
		 		"id_inventario, " + 
		 		"monto_comision_empleado, " + 
				"is_devolucion, " + 
				"condicion_devolucion, " + 
				"cantidad_recompensa, " + 
		 		"cantidad_a_entregar, " + 
		 		"es_oferta, " + 
				"cantidad_oferta, " + 
		 		"id_ped_prod_server, " + 
		 		"id_ped_prod_movil, " + 
		 		"tipo, " + 
				"pieza, " + 
		 		"afecta_inventario, " + 
		 		"monto_descontado_pre_esp, " + 
		 		"costo_real, " + 
		 		"precio_aplicado, " + 
				"lectura_inicial, " + 
				"lectura_final ," +
				"pronto_pago, " + 
				"porcentaje_pronto_pago " ;
		
		// The LIKE pattern "<date> %" matches every time of day on that date. This assumes
		// fecha_pedido is stored as text that begins with the SQL date followed by a space.
		String dateFilter = DateManage.formatDateToSQL(fecha);
		// Orders with id_estatus_pedido 3 are excluded from the day's totals.
		String where = "id_movil_pedido>0 "
				+ "\tAND id_estatus_pedido!= 3"
				+ " AND fecha_pedido LIKE '" + dateFilter + " %'";
		
		

		// This value is read from the session but is not used in the calculations below.
		double porcentajeFee = datosSesion.getPorcentajeComisionEmpleado();
		
		List<PedidoProductoMovil> listPedidoProductosMovil = new ArrayList<PedidoProductoMovil>();
		// If the query fails, the error is only logged. The list stays empty, so the report still
		// prints its headers with zero totals.
		try {
			listPedidoProductosMovil = pedidoProductoMovilDAO.findByDynamicSelect(maximos + " FROM " + "pedido_producto_movil " + " WHERE " + 
			"id_movil_pedido" + " IN ( " +
					"\t\tSELECT " + "id_movil_pedido" + " FROM " + "pedido_movil" + " WHERE " + where + ")" +
					" GROUP BY " + "id_server_concepto");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
		}

		double sumaMontoVentaProdcuto = 0.0;
		

		double sumaComisionProducto = 0.0;
		double sumaPorcentajeProducto = 0.0;

		// Every product can add both a fixed per-unit commission and a percentage commission to
		// the totals.
		for(PedidoProductoMovil pedidoProductoMovil :listPedidoProductosMovil){
			
			// One catalogue lookup is made per grouped product. If the product is not found, both
			// commission rates stay 0.
			ConceptoMovil prod = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
				
			double montoProducto = 0.0;
			double montoComision = 0.0;
			double porcentajeComision = 0.0;
			
			if(prod!=null){
				montoProducto = prod.getPrecioCompra() * pedidoProductoMovil.getCantidad();
	
				montoComision = prod.getMontoComision();
				porcentajeComision = prod.getPorcentajeComision();
			}

			// The grouped sales subtotal replaces the purchase-price product computed above.
			// Neither value feeds the totals that are printed.
			montoProducto = pedidoProductoMovil.getSubtotal();
			
			
			//calculando comision por producto
			
			if(montoComision>=0){
				Log.d("ATENCION", "monto comision, "+pedidoProductoMovil.getDescripcion()+" producto cantidad "+pedidoProductoMovil.getCantidad()+" monto comision "+montoComision);
				// sumaMontoVentaProdcuto collects both kinds of commission, but it is only logged.
				// The printed TOTAL is computed from the two separate sums instead.
				sumaMontoVentaProdcuto += pedidoProductoMovil.getCantidad()  * montoComision;
				sumaComisionProducto += pedidoProductoMovil.getCantidad()  * montoComision;
				Log.d("ATENCION", "sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
			}
			//calculando comision
			
			if(porcentajeComision>=0){
				Log.d("ATENCION", "porcentaje comision, "+pedidoProductoMovil.getDescripcion()+" producto subtotal "+pedidoProductoMovil.getSubtotal()+" porcentaje comision "+porcentajeComision);
				// The percentage is applied to the grouped subtotal. For example, a subtotal of
				// 200 at 5 percent adds 10.
				sumaMontoVentaProdcuto += pedidoProductoMovil.getSubtotal()  * (porcentajeComision / 100.00);
				sumaPorcentajeProducto += pedidoProductoMovil.getSubtotal()  * (porcentajeComision / 100.00);
				Log.d("ATENCION", "sumaMontoVentaProdcuto "+sumaMontoVentaProdcuto);
			}
			
			
			TextPrinter impArticulos = new TextPrinter();
			String nombre = StringManage.getValidString(pedidoProductoMovil.getDescripcion());
			
			nombre = nombre.toUpperCase();
			
			// The description is forced to 32 characters so that each product name fills exactly
			// one printed line.
			impArticulos.setText(StringManage.getExactString(nombre, 32, ' ', 2));
			deviceP25.append(impArticulos);
				
			impArticulos = new TextPrinter();
			
			// The column widths are 8 for quantity, 10 for subtotal, 8 for fixed commission and 8
			// for percentage commission. With the leading space this makes 35 characters, which is
			// then forced to 32, so the final characters of the last column can be cut off.
			String cantidadStr = StringManage.getExactString(Converter.doubleToStringFormatMexico(pedidoProductoMovil.getCantidad()), 8, ' ', 1);
			String precioStr = StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getSubtotal()), 10, ' ', 1);
			
			// This is the same per-unit product that was added to sumaComisionProducto, so the
			// lines and the MONTO total agree.
			String MontoFEE = Converter.doubleToStringFormatMexico(pedidoProductoMovil.getCantidad() * montoComision);
			String MontoFEEStr = StringManage.getExactString( MontoFEE, 8, ' ', 1);
			
			double MontoSubtotalFEE = pedidoProductoMovil.getSubtotal() *(porcentajeComision / 100.00);
			String  MontoSubtotalFEEStr = StringManage.getExactString( Converter.doubleToStringFormatMexico(MontoSubtotalFEE), 8, ' ', 1);
			
			impArticulos.setText(StringManage.getExactString(" " + cantidadStr + precioStr+MontoFEEStr+MontoSubtotalFEEStr+" ", 32, ' ', 1));
			deviceP25.append(impArticulos);
	
		}
		
		linea = new TextPrinter();
		linea.createlineSeparator2();
		deviceP25.append(linea);
		
		TextPrinter impTotal = new TextPrinter();
		impTotal.setAling((byte) 50);
		// The labels are padded to different widths (23 for MONTO, 22 for the other two) so that
		// the amounts line up in the right-hand column.
		impTotal.setText(StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1) + " " +
				StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaComisionProducto)), 8, ' ', 1));
		deviceP25.append(impTotal);
		
		
		
		TextPrinter imTotal = new TextPrinter();
		imTotal.setAling((byte) 50);
		imTotal.setText(StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1) + " " +
				StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaPorcentajeProducto)), 8, ' ', 1));
		deviceP25.append(imTotal);
		
		TextPrinter saltoLinea = new TextPrinter();
		saltoLinea.setText("\n");
		deviceP25.append(saltoLinea);
		
		TextPrinter montoTotal = new TextPrinter();
		montoTotal.setAling((byte) 50);
		// The TOTAL line is MONTO plus PORCENTAJE. Using the example rows above, 7.5 + 10 prints
		// 17.50.
		montoTotal.setText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1) + " " +
				StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaComisionProducto + sumaPorcentajeProducto)), 8, ' ', 1));
		deviceP25.append(montoTotal);
				 

		deviceP25.print();
		deviceP25.clearPrinters();	
	}


    //Imprime el corte de caja general: productos vendidos, inventario, cobranza, gastos y totales
    public void printCorteCajaGeneral(Date fecha)
    {
        // Permissions are read once up front for the show-code and show-description switches;
        // later sections reload them for the currency symbol and the profit flag.
        PermisoAplicacionMovil permiso = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
        //revisar si estamos conectados con la impreora
        if(!isDeviceConnectionActive())
        {
            // Nothing has been queued yet, so returning here leaves the device buffer untouched.
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            return;
        }
        //si la fecha es nula la fecha será la de hoy
        if(fecha == null)
        {
            // The date only picks which day's orders, payments and expenses are included; the
            // "Fecha imp" line always shows the current time.
            fecha = new Date();
        }
        // Stays empty unless the employee exists and all three name parts are non-null, so the
        // VENDEDOR line then prints with no name.
        String usuario = "";


        //Inicializar objetos para usarlos en la impresion
        DatosSesion datosSesion                 = (DatosSesion)parent_activity.getApplicationContext();
        WsItemSucursal sucursalData             = datosSesion.getDatosEmpresa();
        EmpleadoMovil empleado                  = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
        PedidoProductoMovilDaoImpl ppDAO        = new PedidoProductoMovilDaoImpl(parent_activity);
        List<PedidoProductoMovil> listaProductos= new ArrayList<PedidoProductoMovil>();
        List<PedidoMovil> pedidos               = new ArrayList<PedidoMovil>();
        CobranzaAbonoMovilDaoImpl cobranzaDAO   = new CobranzaAbonoMovilDaoImpl(parent_activity);
        PedidoMovilDaoImpl pedidoDAO            = new PedidoMovilDaoImpl(parent_activity);
        List<CobranzaAbonoMovil> listaCobranzas = new ArrayList<CobranzaAbonoMovil>();


        // Order of append calls is the order on paper; every section below relies on being
        // appended in sequence to the same device buffer.
        TextPrinter linea = new TextPrinter();
        linea.createlineSeparator();
        deviceP25.append(linea);
        //Inicia configuracion de impresion


        TextPrinter tipoVenta = new TextPrinter();
        // Alignment codes used throughout are the ASCII digits '0', '1' and '2' (48, 49, 50); this
        // header uses 49 like the other centered header lines.
        tipoVenta.setAling((byte) 49);
        tipoVenta.setFont_type((byte) 0);

        tipoVenta.setText("Corte de Caja General".toUpperCase());

        // Enviando los datos de impresion..
        deviceP25.append(tipoVenta);

        // The flags are ints compared to 1, not booleans; any other value suppresses the line.
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1)
        {
            TextPrinter header = new TextPrinter();
            header.setAling((byte) 49);
            header.setFont_type((byte) 0);
            // getRazonSocial() is uppercased without a null check, so a null business name throws
            // here once the flag is 1.
            header.setText(sucursalData.getRazonSocial().toUpperCase()+"\n");
            deviceP25.append(header);
        }

        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1)
        {
            TextPrinter header = new TextPrinter();
            header.setAling((byte) 49);
            header.setFont_type((byte) 0);
            header.setText(sucursalData.getNombreComercial().toUpperCase()+"\n");
            deviceP25.append(header);
        }

        if(empleado!=null)
        {
            if(empleado.getNombre()!=null && empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null)
            {
                usuario=empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
            }
        }

        String vendedor=usuario.toUpperCase();

        TextPrinter titulo2= new TextPrinter();
        titulo2.setAling((byte) 48);
        // Pads or cuts the seller line to 31 characters so it fits one printer line.
        titulo2.setText(StringManage.getExactString("VENDEDOR: "+vendedor+"\n",31,' ', 2));
        deviceP25.append(titulo2);


        TextPrinter fechaImpresion = new TextPrinter();
        fechaImpresion.setAling((byte) 49);
        fechaImpresion.setText("\nFecha: ".toUpperCase()+ DateManage.dateToHumanReadableString(fecha)+"\n");
        deviceP25.append(fechaImpresion);


        TextPrinter fechaImpresPedido = new TextPrinter();
        fechaImpresPedido.setAling((byte) 49);
        fechaImpresPedido.setText("Fecha imp: ".toUpperCase()+DateManage.dateTimeToHumanReadableString(new Date())+"\n");
        deviceP25.append(fechaImpresPedido);

        // Always empty, so the terminal block below never prints as written.
        String terminal = "";

        if(StringManage.getValidString(terminal).trim().equals("")==false)
        {
            TextPrinter terminalT = new TextPrinter();
            terminalT.setAling((byte) 49);
            terminalT.setText("Terminal ["+terminal+"]\n");
            deviceP25.append(terminalT);
        }

        TextPrinter linea2 = new TextPrinter();
        linea2.createlineSeparator2();
        deviceP25.append(linea2);

        TextPrinter campos = new TextPrinter();
        campos.setText("  ARTICULO            IMPORTE");
        campos.setAling((byte) 48);
        deviceP25.append(campos);

        TextPrinter linea3 = new TextPrinter();
        linea3.createlineSeparator2();
        deviceP25.append(linea3);


        ConceptoMovilDaoImpl conceptoDAO=new ConceptoMovilDaoImpl(parent_activity);
        //mayor a cero la comisión es por producto
        //cero la comisión es global
        int comisionProducto=conceptoDAO.getCountComisiones();
        float comisionEmpleadoGlobal=datosSesion.getPorcentajeComisionEmpleado();

        //where por fecha
        String wherePorFecha="id_movil_pedido>0 " +
                "\tAND id_estatus_pedido!= 3 " +
                "AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fecha)+" %'";
        AdministracionMovilDaoImpl adminDAO = new AdministracionMovilDaoImpl(parent_activity);
        // A start hour above zero switches every query in this report from calendar day to a shift
        // window built by getFechaInicio/getFechaHasta.
        int horaInicio = adminDAO.getDatosAdministracion().getHoraInicio();
        String whereFecha = "";
        //con hora de inicio configurada se filtra por el rango del turno
        if(horaInicio > 0)
        {
            // Shift mode uses BETWEEN on full datetimes, so both window ends are inclusive and the
            // window can cross midnight.
            whereFecha  = "id_movil_pedido>0 " +
                    "\tAND id_estatus_pedido!= 3 " +
                    "AND (fecha_pedido BETWEEN '"+ DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(this.getFechaHasta(horaInicio))+"')";
        }
        else
        {
            whereFecha = wherePorFecha;
        }



        // Unit products (cantidad_peso=0): one row per server concept with summed quantity,
        // subtotal and offer quantity; the other columns come from any one row in the group, as
        // SQLite allows.
        List<PedidoProductoMovil> listaPedidosNoPeso = new ArrayList<PedidoProductoMovil>();
        // On a query error the list stays empty and the section prints no rows instead of ending
        // the ticket.
        try {
            listaPedidosNoPeso = ppDAO.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                    "nuevo, modificado, descripcion, unidad, identificacion, " +
                    "SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, " +
                    "descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, " +
                    "fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, " +
                    "is_devolucion, condicion_devolucion, cantidad_recompensa, " +
                    "monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, " +
                    "id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                    "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, " +
                    "lectura_final ,pronto_pago, porcentaje_pronto_pago " +
                    " FROM pedido_producto_movil  WHERE id_movil_pedido IN ( " +
                    "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+whereFecha+") AND cantidad_peso=0 " +
                    "GROUP BY id_server_concepto");
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
        }



        // Weighed products (cantidad_peso>0) are grouped the same way, and the weight is also
        // summed so the KG column shows the total.
        List<PedidoProductoMovil> listaPedidoPeso = new ArrayList<PedidoProductoMovil>();
        try {
            listaPedidoPeso = ppDAO.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, " +
                    "nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', " +
                    "precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', " +
                    "estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', " +
                    "cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, " +
                    "cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta," +
                    " cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, " +
                    "monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
                    "pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
                    " WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido " +
                    "FROM pedido_movil WHERE "+whereFecha+") AND cantidad_peso>0 GROUP BY id_server_concepto");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // total holds only the last line's purchase cost; conpuestoTotal keeps the running cost
        // sum used for profit.
        double total=0.0;
        double conpuestoTotal=0.0;
        double sumaMontoVentas= 0.0;
        // sumaMonto adds up sales subtotals and is the base for the global commission;
        // sumaMontoVentas collects per-product commission.
        double sumaMonto=0.0;

        for(PedidoProductoMovil p:listaPedidosNoPeso)
        {
            double cantidad=0.0;
            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto( p.getIdServerConcepto());


            try {

                // Quantity is counted again per concept because a line counts its pieces when
                // pieza>0 and otherwise its cantidad, e.g. lines (pieza 2) and (pieza 0, cantidad
                // 3) give 5.
                List<PedidoProductoMovil> listaP = ppDAO.findByDynamicWhere(" id_server_concepto = " + p.getIdServerConcepto() + " AND  id_movil_pedido IN ( " +
                        "SELECT id_movil_pedido FROM pedido_movil WHERE " + whereFecha + ") AND cantidad_peso=0 ");
                for (PedidoProductoMovil p2 : listaP) {
                    // The same shift or day filter is reused so this count matches the grouped row
                    // it belongs to.
                    cantidad += p2.getPieza() > 0 ? p2.getPieza() : p2.getCantidad();
                }
            }catch(Exception e)
            {

            }
            double montoComision=0.0;
            double porcentajeComision=0.0;
            String clave = "";

            // A concept missing from the local catalog adds no cost and no code, and both
            // commission values stay 0.0.
            if(conceptoMovil!=null)
            {
                double stock = conceptoMovil.getStock();
                // Cost uses the summed sale quantity times purchase price, e.g. 4 units at 12.50
                // add 50.00 to conpuestoTotal.
                total = p.getCantidad()*conceptoMovil.getPrecioCompra();
                conpuestoTotal+= total;
                montoComision     = conceptoMovil.getMontoComision();
                porcentajeComision= conceptoMovil.getPorcentajeComision();
                if(permiso.getMostrarClaveProducto()==1)
                {
                    clave = "" + StringManage.getValidString(conceptoMovil.getClave());
                }

            }



            //comisión
            sumaMonto=sumaMonto + p.getSubtotal();
            try {

                //cuando es por producto
                if(montoComision >=0) {
                    Log.d("ATENCION", "monto comision, " + p.getDescripcion() + " producto cantidad " + cantidad + " monto comision " + conceptoMovil.getMontoComision());
                    // With a null concept the values stay 0.0, both branches run, and
                    // getMontoComision() throws; the catch skips that product's commission but the
                    // line still prints.
                    sumaMontoVentas += (p.getCantidad() * conceptoMovil.getMontoComision());
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentas);
                }

                if(porcentajeComision >=0)
                {
                    Log.d("ATENCION", "porcentaje comision, " + p.getDescripcion() + " producto subtotal " + p.getSubtotal() + " porcentaje comision " + conceptoMovil.getPorcentajeComision());
                    // Percentage is stored as a whole number, e.g. subtotal 200 at 5 gives 10.
                    sumaMontoVentas +=   (p.getSubtotal()*(conceptoMovil.getPorcentajeComision()/100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentas);

                }




            }catch(Exception e)
            {
                e.printStackTrace();
            }

            //fin comision


            if(permiso.getMostrarDesProducto()==1) {
                clave+=" "+StringManage.getValidString(p.getDescripcion());
            }
            TextPrinter txtProducto = new TextPrinter();
            // Product code and/or description padded or cut to 32 characters to fill a full
            // printer line.
            txtProducto.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(),32,' ', 2));
            deviceP25.append(txtProducto);


            TextPrinter txtImporte = new TextPrinter();
            // Quantity column 6 wide, then amount column 23 wide, so the second line also sums to
            // 30 characters plus a space.
            txtImporte.setText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(cantidad)),6,' ', 1)+" "+StringManage.getExactString(" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(p.getSubtotal())),23,' ', 1));
            deviceP25.append(txtImporte);
        }

        // Same commission and cost rules as the unit loop, but p.getCantidad() from the grouped
        // row is used directly, with no per-piece recount.
        for(PedidoProductoMovil p:listaPedidoPeso)
        {
            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto( p.getIdServerConcepto());
            double montoComision=0.0;
            double porcentajeComision=0.0;
            String clave = "";

            if(conceptoMovil!=null)
            {
                // Weighed stock comes from getPesoStock, not getStock; unit products use getStock.
                double stock = conceptoMovil.getPesoStock();
                total = p.getCantidad()*conceptoMovil.getPrecioCompra();
                conpuestoTotal+= total;
                montoComision     = conceptoMovil.getMontoComision();
                porcentajeComision= conceptoMovil.getPorcentajeComision();

                if(permiso.getMostrarClaveProducto()==1)
                {
                    clave = "" + StringManage.getValidString(conceptoMovil.getClave());
                }

            }

            //comisión
            sumaMonto=sumaMonto + p.getSubtotal();
            try {

                //cuando es por producto
                if(montoComision >=0) {
                    Log.d("ATENCION", "monto comision, " + p.getDescripcion() + " producto cantidad " + p.getCantidad() + " monto comision " + conceptoMovil.getMontoComision());
                    sumaMontoVentas += (p.getCantidad() * conceptoMovil.getMontoComision());
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentas);
                }

                if(porcentajeComision >=0)
                {
                    Log.d("ATENCION", "porcentaje comision, " + p.getDescripcion() + " producto subtotal " + p.getSubtotal() + " porcentaje comision " + conceptoMovil.getPorcentajeComision());
                    sumaMontoVentas +=   (p.getSubtotal()*(conceptoMovil.getPorcentajeComision()/100));
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentas);

                }



            }catch(Exception e)
            {
                e.printStackTrace();
            }

            //fin comision
            if(permiso.getMostrarDesProducto()==1) {
                clave+=" "+StringManage.getValidString(p.getDescripcion());
            }
            TextPrinter txtProducto = new TextPrinter();
            txtProducto.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(),32,' ', 2));
            deviceP25.append(txtProducto);


            TextPrinter txtImporte = new TextPrinter();
            // Weight shows with a " KG" suffix in a 10-character column, so the amount column
            // shrinks to 19 to keep the line width.
            txtImporte.setText(StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(p.getCantidadPeso()))+" KG",10,' ', 1)+" "+StringManage.getExactString(" "+StringManage.getValidString(Converter.doubleToStringFormatMexico(p.getSubtotal())),19,' ', 1));
            deviceP25.append(txtImporte);
        }

        TextPrinter espacio = new TextPrinter();
        espacio.setText("\n");
        deviceP25.append(espacio);

        TextPrinter titulo = new TextPrinter();
        titulo.setText("INVENTARIO DESPUES DE VENTA");
        titulo.setAling((byte) 48);
        deviceP25.append(titulo);

        TextPrinter linea4 = new TextPrinter();
        linea4.createlineSeparator1();
        deviceP25.append(linea4);

        TextPrinter linea5 = new TextPrinter();
        linea5.createlineSeparator2();
        deviceP25.append(linea5);

        TextPrinter productoCampos = new TextPrinter();
        productoCampos.setText("  ARTICULO            STOCK     ");
        productoCampos.setAling((byte) 48);
        deviceP25.append(productoCampos);

        TextPrinter linea6 = new TextPrinter();
        linea6.createlineSeparator2();
        deviceP25.append(linea6);

        // The inventory section walks the same grouped lists, so only products sold in the period
        // are listed, each with its current catalog stock.
        for(PedidoProductoMovil p:listaPedidosNoPeso)
        {

            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto( p.getIdServerConcepto());


            String clave = "";
            double stock = 0.0;
            if(conceptoMovil!=null)
            {
                // Missing concept prints a stock of 0 instead of skipping the row.
                stock = conceptoMovil.getStock();
                if(permiso.getMostrarClaveProducto()==1)
                {
                    clave = "" + StringManage.getValidString(conceptoMovil.getClave());
                }
            }


            if(permiso.getMostrarDesProducto()==1) {
                clave+=" "+StringManage.getValidString(p.getDescripcion());
            }
            TextPrinter txtProducto = new TextPrinter();
            txtProducto.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(),32,' ', 2));
            txtProducto.setAling((byte) 48);
            deviceP25.append(txtProducto);


            TextPrinter txtImporte = new TextPrinter();
            txtImporte.setText(" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock)),27,' ', 1)+"       ");
            deviceP25.append(txtImporte);
        }

        for(PedidoProductoMovil p:listaPedidoPeso)
        {

            ConceptoMovilBO conceptoBO = new ConceptoMovilBO(parent_activity);
            ConceptoMovil conceptoMovil = conceptoBO.findByServerConcepto( p.getIdServerConcepto());


            String clave = "";
            double stock = 0.0;
            if(conceptoMovil!=null)
            {
                stock = conceptoMovil.getPesoStock();
                if(permiso.getMostrarClaveProducto()==1)
                {
                    clave = "" + StringManage.getValidString(conceptoMovil.getClave());
                }
            }


            if(permiso.getMostrarDesProducto()==1) {
                clave+=" "+StringManage.getValidString(p.getDescripcion());
            }
            TextPrinter txtProducto = new TextPrinter();
            txtProducto.setText(StringManage.getExactString(StringManage.getValidString(clave).toUpperCase(),32,' ', 2));
            txtProducto.setAling((byte) 48);
            deviceP25.append(txtProducto);


            TextPrinter txtImporte = new TextPrinter();
            txtImporte.setText(" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexicoRound(stock))+" KG",27,' ', 1)+"       ");
            deviceP25.append(txtImporte);
        }


        listaCobranzas = new ArrayList<CobranzaAbonoMovil>();


        try {
            // Payments are summed per payment method and status for the logged-in employee only,
            // unlike the order queries, which take in every seller.
            String queryCobranzas = "SELECT id_movil_cobranza_abono, " +
                    "id_server_cobranza_abono, nuevo, modificado, " +
                    "id_empresa, id_movil_pedido, id_usuario_vendedor, " +
                    "id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', " +
                    "id_estatus, id_cobranza_metodo_pago, identificador_operacion, " +
                    "comentarios, id_operacion_bancaria, latitud, " +
                    "longitud, nombre_imagen_firma, folio_cobranza_movil, " +
                    "referencia, error_consola, id_empleado_cobro, " +
                    "msg_error_consola, firma_abono, evidencia_abono, " +
                    "tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil " +
                    "WHERE fecha_abono LIKE '"+ DateManage.formatDateToSQL(fecha)+" %' AND id_empleado_cobro="+datosSesion.getIdEmpleado()+" GROUP BY id_cobranza_metodo_pago, id_estatus";
            if(horaInicio > 0) {
                queryCobranzas = "SELECT id_movil_cobranza_abono, " +
                        "id_server_cobranza_abono, nuevo, modificado, " +
                        "id_empresa, id_movil_pedido, id_usuario_vendedor, " +
                        "id_cliente, fecha_abono, SUM(monto_abono) as 'monto_abono', " +
                        "id_estatus, id_cobranza_metodo_pago, identificador_operacion, " +
                        "comentarios, id_operacion_bancaria, latitud, " +
                        "longitud, nombre_imagen_firma, folio_cobranza_movil, " +
                        "referencia, error_consola, id_empleado_cobro, " +
                        "msg_error_consola, firma_abono, evidencia_abono, " +
                        "tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion  FROM cobranza_abono_movil " +
                        "WHERE (fecha_abono BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(this.getFechaHasta(horaInicio))+"') AND id_empleado_cobro="+datosSesion.getIdEmpleado()+" GROUP BY id_cobranza_metodo_pago, id_estatus";
            }
            listaCobranzas = cobranzaDAO.findByDynamicSelect(queryCobranzas);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // ventasCredito and ventasContado are assigned before they are read, so they need no
        // initial value.
        double tarjeta = 0,documento = 0,credito = 0, efectivo = 0,devolucion=0,totalVentas=0,ventasCredito,ventasContado,totalCobranzas=0,cancelados = 0;

        for(CobranzaAbonoMovil c:listaCobranzas)
        {
            // Method codes: 1 card, 2 cash, 3 document, 10 return; status 1 is counted and status
            // 2 goes to cancelled. Grouping gives one row per method and status, so plain
            // assignment does not drop amounts.
            switch (c.getIdCobranzaMetodoPago()) {
                case 1:
                    if(c.getIdEstatus() == 1)
                    {
                        tarjeta = c.getMontoAbono();
                    }
                    else if(c.getIdEstatus()==2)
                    {
                        cancelados+=c.getMontoAbono();
                    }
                    break;

                case 2:
                    //EFECTIVO
                    if(c.getIdEstatus() == 1)
                    {
                        efectivo = c.getMontoAbono();
                    }
                    else if(c.getIdEstatus()==2)
                    {
                        cancelados+=c.getMontoAbono();
                    }
                    break;
                case 3:
                    if(c.getIdEstatus() == 1)
                    {
                        documento = c.getMontoAbono();

                    }
                    else if(c.getIdEstatus()==2)
                    {
                        cancelados+=c.getMontoAbono();
                    }
                    break;
                case 10:
                    if(c.getIdEstatus() == 1)
                    {
                        // Returns only count when active; cancelled returns add nothing to
                        // cancelados.
                        devolucion = c.getMontoAbono();
                    }
                    break;
                default:
                    break;

            }
            // Returns never go into sales; every other active method, including codes with no case
            // such as 7, does.
            if(c.getIdCobranzaMetodoPago()!=10)
            {
                if(c.getIdEstatus()==1)
                    totalVentas+=c.getMontoAbono();
            }

        }



        // Credit is the open balance of period orders still not fully covered by paid amount plus
        // bonus.
        String queryPedidosVentas = " id_estatus_pedido != 3 AND (saldo_pagado + monto_bonificacion)<total AND fecha_pedido LIKE '"+ DateManage.formatDateToSQL(fecha)+" %' ";

        if(horaInicio > 0) {
            queryPedidosVentas = " id_estatus_pedido != 3 AND (saldo_pagado + monto_bonificacion)<total  AND (fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(this.getFechaHasta(horaInicio))+"') ";
        }
        pedidos = pedidoDAO.findByDynamicWhere(queryPedidosVentas,false);

        double crediTemp = 0.0;

        for(PedidoMovil pedido:pedidos)
        {
            // The open balance leaves out monto_bonificacion even though the filter includes it,
            // e.g. total 100, paid 60, bonus 40 is left out, while total 100, paid 60, bonus 10
            // adds 40.
            double cred = pedido.getTotal() - pedido.getSaldoPagado();
            crediTemp+=cred;
        }

        credito = crediTemp;
        ventasCredito = credito;
        ventasContado = totalVentas;

        // Printed total = paid-in sales + open credit − returns, e.g. 1000 + 300 − 50 = 1250.
        totalVentas = totalVentas + (credito - devolucion);


        // Global mode drops the per-product commission and uses the employee percentage on all
        // subtotals, e.g. 5 % of 2000 = 100.
        if(comisionProducto<=0)
            sumaMontoVentas=(((double)comisionEmpleadoGlobal)/100)*sumaMonto;

        // Profit leaves out returns and expenses: (paid sales + credit) − purchase cost −
        // commission.
        double utilidad = ((ventasContado+ventasCredito)-conpuestoTotal)-sumaMontoVentas;

        TextPrinter lineaMotoTotal = new TextPrinter();
        lineaMotoTotal.createlineSeparator1();
        deviceP25.append(lineaMotoTotal);

        TextPrinter linea12 = new TextPrinter();
        linea12.setText("\n");
        deviceP25.append(linea12);

        TextPrinter txtMotoTotal = new TextPrinter();
        txtMotoTotal.setAling((byte) 50);
        // The label width is 23 here and 22 on the other total lines, so cash lines up one column
        // differently.
        txtMotoTotal.setText(StringManage.getExactString(StringManage.getValidString("EFECTIVO:"),23,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivo)),8,' ', 1));
        deviceP25.append(txtMotoTotal);


        TextPrinter txtMotoTotalTDC = new TextPrinter();
        txtMotoTotalTDC.setAling((byte) 50);
        txtMotoTotalTDC.setText(StringManage.getExactString(StringManage.getValidString("TARJETA:"),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(tarjeta)),8,' ', 1));
        deviceP25.append(txtMotoTotalTDC);


        TextPrinter txtMontoTotalDoc = new TextPrinter();
        txtMontoTotalDoc.setAling((byte) 50);
        txtMontoTotalDoc.setText(StringManage.getExactString(StringManage.getValidString("DOCUMENTO:"),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(documento)),8,' ', 1));
        deviceP25.append(txtMontoTotalDoc);

        TextPrinter txtMontoTotalCredito = new TextPrinter();
        txtMontoTotalCredito.setAling((byte) 50);
        txtMontoTotalCredito.setText(StringManage.getExactString(StringManage.getValidString("A CREDITO: "),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(credito)),8,' ', 1));
        deviceP25.append(txtMontoTotalCredito);


        TextPrinter txtCancelados = new TextPrinter();
        txtCancelados.setAling((byte) 50);
        txtCancelados.setText(StringManage.getExactString(StringManage.getValidString("ABONOS CANCELADOS: "),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(cancelados)),8,' ', 1));
        deviceP25.append(txtCancelados);


        TextPrinter txtDevoluciones = new TextPrinter();
        txtDevoluciones.setAling((byte) 50);
        txtDevoluciones.setText(StringManage.getExactString(StringManage.getValidString("DEVUELTO: -"),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(devolucion)),8,' ', 1));
        deviceP25.append(txtDevoluciones);

        TextPrinter lineaEspacio = new TextPrinter();
        lineaEspacio.setText("\n");
        deviceP25.append(lineaEspacio);

        TextPrinter txtTotalTitle = new TextPrinter();
        txtTotalTitle.setAling((byte) 50);
        // TOTAL is the only line in this block with the currency symbol in front.
        txtTotalTitle.setText(StringManage.getExactString(StringManage.getValidString("TOTAL:"),22,' ', 1)+" "+StringManage.getExactString(new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString(Converter.doubleToStringFormatMexico(totalVentas)),8,' ', 1));
        deviceP25.append(txtTotalTitle);

        TextPrinter lineaEspacio2 = new TextPrinter();
        lineaEspacio2.setText("\n");
        deviceP25.append(lineaEspacio2);




        if(comisionProducto > 0 )
        {
            TextPrinter comisionTotalTitle = new TextPrinter();
            comisionTotalTitle.setAling((byte) 50);
            comisionTotalTitle.setText(StringManage.getExactString(StringManage.getValidString("Comisi\u00f3n: "),12,' ', 1)+" "+StringManage.getExactString("   $" + Converter.doubleToStringFormatMexico(sumaMontoVentas),18,' ', 1));
            deviceP25.append(comisionTotalTitle);
        }else{
            TextPrinter comisionTotalTitle = new TextPrinter();
            comisionTotalTitle.setAling((byte) 50);
            comisionTotalTitle.setText(StringManage.getExactString(StringManage.getValidString("% Comisi\u00f3n:"),12,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(comisionEmpleadoGlobal)) +" % => $"+Converter.doubleToStringFormatMexico(sumaMontoVentas),18,' ', 1));
            deviceP25.append(comisionTotalTitle);
        }

        if(new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getUtilidadCorteCaja()==1)
        {
            TextPrinter txtGastosT = new TextPrinter();
            txtGastosT.setAling((byte) 50);
            txtGastosT.setText(StringManage.getExactString(StringManage.getValidString("UTILIDAD:"),22,' ', 1)+" "+StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(utilidad)),8,' ', 1));
            deviceP25.append(txtGastosT);
        }

        //cobranza



        TextPrinter lineaCobranza1 = new TextPrinter();
        lineaCobranza1.createlineSeparator();
        deviceP25.append(lineaCobranza1);

        TextPrinter txtCobranza = new TextPrinter();
        txtCobranza.setAling((byte) 48);
        txtCobranza.setText("COBRANZA");
        deviceP25.append(txtCobranza);

        String forma = "";

        List<CobranzaAbonoMovil> listaCobranzasN = new ArrayList<CobranzaAbonoMovil>();

        // Lists payments taken on the date for orders placed on other days; it always filters by
        // calendar date, even in shift mode, and does not filter by employee.
        String queryCobranza = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \""+DateManage.formatDateToSQL(fecha)+"%\" AND fecha_abono LIKE \""+DateManage.formatDateToSQL(fecha)+"%\"";
        // Sits outside a try, so a query error here stops the ticket before print() and
        // clearPrinters() run.
        listaCobranzasN = cobranzaDAO.findByDynamicSelect(queryCobranza);

        for(CobranzaAbonoMovil c: listaCobranzasN)
        {
            switch (c.getIdCobranzaMetodoPago()){
                case 1:
                    forma = "TDC";
                    break;
                case 2:
                    forma = "EFECTIVO";
                    break;
                case 3:
                    forma = "DOCUMENTO";
                    break;
                case 7:
                    forma = "RECOMPENSA";
                    break;
                case 10:
                    forma = "DEVOLUCION";
                    break;
                default:
                    forma = "";
                    break;
            }
            // Every listed payment, including returns and rewards, adds to totalCobranzas.
            totalCobranzas+= c.getMontoAbono();
            TextPrinter txtCobranzaInfo = new TextPrinter();
            txtCobranzaInfo.setText(StringManage.getExactString(forma,10,' ', 1)+" "+StringManage.getExactString(" "+StringManage.getValidString("$" + Converter.doubleToStringFormatMexico(c.getMontoAbono())),20,' ', 1));
            deviceP25.append(txtCobranzaInfo);
        }


        TextPrinter lineaCobranza2 = new TextPrinter();
        lineaCobranza2.createlineSeparator();
        deviceP25.append(lineaCobranza2);

        TextPrinter txtCobranzaFinal = new TextPrinter();
        txtCobranzaFinal.setAling((byte) 48);
        txtCobranzaFinal.setText("GASTOS");
        deviceP25.append(txtCobranzaFinal);


        //Gastos
        TextPrinter lineaGastos1 = new TextPrinter();
        lineaGastos1.createlineSeparator();
        deviceP25.append(lineaGastos1);

        TextPrinter txtGastosCon = new TextPrinter();
        txtGastosCon.setAling((byte) 48);
        txtGastosCon.setText(StringManage.getExactString("CONCEPTO",15,' ', 2)+" "+StringManage.getExactString("MONTO",15,' ', 1));
        deviceP25.append(txtGastosCon);

        TextPrinter lineaTotalGatos = new TextPrinter();
        lineaTotalGatos.createlineSeparator();
        deviceP25.append(lineaTotalGatos);


        double totalGastos = 0;
        // The LIKE has wildcards on both sides, so the date matches anywhere in the fecha text,
        // not just as a prefix.
        String queryGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+ DateManage.formatDateToSQL(fecha)+"%'";

        if(horaInicio > 0) {
            queryGastos = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(horaInicio))+"' AND '"+DateManage.dateToSQLDateTime(this.getFechaHasta(horaInicio))+"')";
        }

        List<GastoMovil> listagastos = new ArrayList<GastoMovil>();



        try {
            listagastos = (new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(queryGastos));
        } catch (Exception e) {
            e.printStackTrace();
        }


        if(listagastos.size() > 0 )
        {
            for(GastoMovil g:listagastos)
            {
                totalGastos+=g.getMonto();
                TextPrinter txtGastos = new TextPrinter();
                txtGastos.setAling((byte) 48);
                txtGastos.setText(StringManage.getExactString(new GastoMovilBO(parent_activity).getNombreConceptoById(g.getIdConcepto()),15,' ', 2)+" "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(g.getMonto()))),15,' ', 1));
                deviceP25.append(txtGastos);
            }



        }

        TextPrinter lineaCobranza3 = new TextPrinter();
        lineaCobranza3.createlineSeparator1();
        deviceP25.append(lineaCobranza3);

        TextPrinter txtGastosT = new TextPrinter();
        txtGastosT.setAling((byte) 48);
        txtGastosT.setText("TOTAL DE GASTOS "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalGastos))),15,' ', 1));
        deviceP25.append(txtGastosT);



        TextPrinter txtGastosV = new TextPrinter();
        txtGastosV.setAling((byte) 48);
        // Subtracts collections from the sales total for this line.
        txtGastosV.setText("TOTAL EN VENTAS "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalVentas-totalCobranzas))),15,' ', 1));
        deviceP25.append(txtGastosV);

        TextPrinter txtGastosC = new TextPrinter();
        txtGastosC.setAling((byte) 48);
        txtGastosC.setText("TOTAL COBRANZAS "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalCobranzas))),15,' ', 1));
        deviceP25.append(txtGastosC);


        TextPrinter lineaCobranza4 = new TextPrinter();
        lineaCobranza4.createlineSeparator1();
        deviceP25.append(lineaCobranza4);

        TextPrinter txtEfectivoTotal = new TextPrinter();
        txtEfectivoTotal.setAling((byte) 48);
        // Subtracts only expenses, not collections as the line above does.
        txtEfectivoTotal.setText("GRAN TOTAL "+StringManage.getExactString(((new PermisoAplicacionMovilBO( parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalVentas-totalGastos))),15,' ', 1));
        deviceP25.append(txtEfectivoTotal);



        //Termina la impresion y la manda




        deviceP25.print();
        // Clearing after printing keeps the next ticket from printing this one's lines again.
        deviceP25.clearPrinters();


    }
	
	/**
	 * Prints today's products, grouped by concept with summed kilos and amounts, from every order
	 * of the day not in status 3, followed by a grand total. If the printer is not connected, it
	 * only shows a toast.
	 */
	public void printReporteGranel(){		
		
		// Both the SQL day filter and the printed "FECHA" use this single timestamp, so the report
		// covers the day shown on the ticket. "FECHA IMP" takes a fresh Date at print time.
		Date ahoraFecha = new Date();	
		
		if( isDeviceConnectionActive() ){
			
			// The application context is cast to DatosSesion, so the app must run with DatosSesion
			// as its Application class, or this throws ClassCastException.
			DatosSesion datosSesion = (DatosSesion)(parent_activity.getApplicationContext());
			WsItemSucursal datosEmpresa;

			datosEmpresa = datosSesion.getDatosEmpresa();
			
			EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado());
			EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();			
			
			List<PedidoProductoMovil> listPedidoProductoMovil = new ArrayList<PedidoProductoMovil>();
			PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
			// Orders of today that are not in status 3
			String wherePedido = "id_movil_pedido>0 "+
								"\tAND id_estatus_pedido!= "+3+" "+
								"AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(ahoraFecha)+" %'";		
			// If the query throws, the error is only logged and the list stays empty. The report
			// still prints, with headers, no product lines and a total of 0.
			try {
				
				// One row per id_server_concepto: cantidad, subtotal and cantidad_peso are summed
				// across all of today's matching orders, so a product sold in three orders prints
				// once with its combined kilos and amount. The other selected columns are not
				// aggregated, so their values on a grouped row carry no per-order meaning.
				listPedidoProductoMovil = pedidoProductoDao.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, SUM(cantidad_peso) as 'cantidad_peso', cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado, cantidad_recompensa, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ," +
						"pronto_pago, porcentaje_pronto_pago "+
						" FROM pedido_producto_movil "+
						" WHERE id_movil_pedido IN ( "+
						"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+wherePedido+") GROUP BY id_server_concepto");
			} catch (Exception sqle) {
				Log.d(Datasource.class.getSimpleName(), "Error al consultar: "+sqle.toString());
				sqle.printStackTrace();
			}
			
			TextPrinter printLinea = new TextPrinter();
			printLinea.createlineSeparator();
			deviceP25.append(printLinea);
			
			TextPrinter printTitulo = new TextPrinter();
			printTitulo.setAling((byte) 49);
			printTitulo.setFont_type((byte) 0);
			printTitulo.setText("REPORTE A GRANEL");			
			deviceP25.append(printTitulo);
			
			TextPrinter printDia = new TextPrinter();
			printDia.setAling((byte) 49);
			printDia.setFont_type((byte) 0);
			printDia.setText("DEL D\u00cdA\n");			
			deviceP25.append(printDia);

			// Razon social y nombre comercial, si estan configurados para imprimirse
			if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
				TextPrinter printRazonS = new TextPrinter();
				printRazonS.setAling((byte) 49);
				printRazonS.setFont_type((byte) 0);
				printRazonS.setText(datosEmpresa.getRazonSocial() + "\n");			
				deviceP25.append(printRazonS);			
			}
			if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {					
				TextPrinter printNombreComercial = new TextPrinter();
				printNombreComercial.setAling((byte) 49);
				printNombreComercial.setFont_type((byte) 0);
				printNombreComercial.setText(datosEmpresa.getNombreComercial() + "\n");			
				deviceP25.append(printNombreComercial);											
			}
			
			//Titulo del encabezado 
			TextPrinter printTitEncabezado = new TextPrinter();
			printTitEncabezado.setAling((byte) 49);
			printTitEncabezado.setText("Empleado:".toUpperCase());			
			deviceP25.append(printTitEncabezado);
						
			//Formato que contendrá los datos del empleado
			TextPrinter printDatos = new TextPrinter();			
			printDatos.setAling((byte) 48);
			
			String vendedorInfo = "";
			// The full name is printed only when the employee and all three name parts are
			// present. Otherwise "VENDEDOR: " is printed with an empty name.
			if(empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
				vendedorInfo = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
			}
			
			// The vendor line is forced to exactly 31 characters, including the trailing newline.
			// Longer names are cut to that width.
			printDatos.setText(StringManage.getExactString("VENDEDOR: "+vendedorInfo.toUpperCase()+"\n", 31, ' ', 2));
			deviceP25.append(printDatos);
			
			TextPrinter printFechaTitulo = new TextPrinter();			
			printFechaTitulo.setAling((byte) 49);
			printFechaTitulo.setText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(ahoraFecha)+"\n");			
			deviceP25.append(printFechaTitulo);
			
			TextPrinter printFechaImpTitulo = new TextPrinter();			
			printFechaImpTitulo.setAling((byte) 49);
			printFechaImpTitulo.setText("Fecha imp: ".toUpperCase()+DateManage.dateToHumanReadableString(new Date())+"\n");			
			deviceP25.append(printFechaImpTitulo);
			
			String terminal = "";
			if( !StringManage.getValidString(terminal).trim().equals("")  ){
				TextPrinter printTerminalTitulo = new TextPrinter();			
				printTerminalTitulo.setAling((byte) 49);
				printTerminalTitulo.setText("Terminal []\n");			
				deviceP25.append(printTerminalTitulo);
			}	
			
			// Impresion de los articulos del pedido
			TextPrinter printProduct = new TextPrinter();			
			printProduct.setText("PRODUCTOS");
			deviceP25.append(printProduct);
			
			TextPrinter printLineaSeparadora1 = new TextPrinter();
			printLineaSeparadora1.createlineSeparator1();
			deviceP25.append(printLineaSeparadora1);
			
			TextPrinter printTitProd = new TextPrinter();			
			printTitProd.setText("ARTICULO");
			deviceP25.append(printTitProd);
			TextPrinter printTitCantidad = new TextPrinter();			
			printTitCantidad.setText("CANTIDAD               TOTAL");
			deviceP25.append(printTitCantidad);
			
			TextPrinter printLineaSeparadora12 = new TextPrinter();
			printLineaSeparadora12.createlineSeparator1();
			deviceP25.append(printLineaSeparadora12);

			
			
			double granTotal = 0.0;
			// With an empty list no product lines are printed, but the headers and a zero total
			// still are.
			if(listPedidoProductoMovil.size()>0 ){
				
				for( PedidoProductoMovil producto : listPedidoProductoMovil ){
					
					// The grand total is the sum of the grouped subtotals, so it equals the sum of
					// every matching line's subtotal for the day.
					granTotal = granTotal + producto.getSubtotal();
					
					//===========================DESCRIPCION DEL PRODUCTO=====================//
					TextPrinter printDescripProducto = new TextPrinter();
					printDescripProducto.setAling((byte) 48);					
					printDescripProducto.setText(StringManage.getExactString(StringManage.getValidString(producto.getDescripcion()).toUpperCase(), 27, ' ', 2));				
					deviceP25.append(printDescripProducto);
					//====================================================================//
						
					//======================== Total de kg =====================================//
						TextPrinter printTotalLinea = new TextPrinter();
						printTotalLinea.setAling((byte) 48);
						// The weight column is 16 wide, then a space, then the amount column is 10
						// wide, for 27 columns in all. Both widths must stay in step with the
						// "CANTIDAD               TOTAL" heading.
						printTotalLinea.setText(StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(producto.getCantidadPeso())+" Kg.", 16, ' ', 2)+" "
								+StringManage.getExactString("$ "+Converter.doubleToStringFormatMexico(producto.getSubtotal()), 10, ' ', 1)); 
						deviceP25.append(printTotalLinea);
					//====================================================================//
					
				}
				
			}
			
			TextPrinter printLineaSaltoLinea = new TextPrinter();
			printLineaSaltoLinea.saltoLinea();
			deviceP25.append(printLineaSaltoLinea);			
			//===========================GRAN TOTAL=====================//
			TextPrinter printGranTotal = new TextPrinter();
			printGranTotal.setAling((byte) 48);
			// This uses the same 16 + 1 + 10 layout as the product lines, so the total sits under
			// their amounts.
			printGranTotal.setText(StringManage.getExactString("TOTAL    ", 16, ' ', 1)+" "+StringManage.getExactString("$ "+Converter.doubleToStringFormatMexico(granTotal), 10, ' ', 1));
			deviceP25.append(printGranTotal);

			// Everything appended above is buffered on the device and sent in this single print
			// call.
			deviceP25.print();
			// Clearing after printing keeps this report's lines out of the next report sent to the
			// same device.
			deviceP25.clearPrinters();
				
		}else{
			// Nothing is queried or buffered on this path, so the device's pending lines are not
			// changed.
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
		}	
	
	}
	
	/**
	 * Prints today's devolutions that have non-sellable quantities, one line per devolution with
	 * its concept description and the no_apto amount. If the printer is not connected, it only
	 * shows a toast.
	 */
	public void printReporteMerma(){
		
		Date ahoraFecha = new Date();	
		
		if( isDeviceConnectionActive() ){
			
			DatosSesion datosSesion = (DatosSesion)(parent_activity.getApplicationContext());
			WsItemSucursal datosEmpresa;

			datosEmpresa = datosSesion.getDatosEmpresa();
			
			EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosSesion.getIdEmpleado());
			EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();
			
			DevolucionMovilDaoImpl devolucionMovilImpl = new DevolucionMovilDaoImpl(parent_activity);
			List<DevolucionMovil> listProductosDevolucion = new ArrayList<DevolucionMovil>();
			// Matching on the formatted date followed by " %" selects every devolution stamped on
			// today's date, at any time of day.
			String whereDevolucion = "id_movil_devolucion>0 "
					+ " AND fecha_devolucion LIKE '"+DateManage.formatDateToSQL(ahoraFecha)+" %'";
			try {			
				// Only devolutions with a positive no_apto_venta are merma. Rows whose every item
				// was fit for sale are left out.
				listProductosDevolucion = devolucionMovilImpl.findByWhere( whereDevolucion+" AND no_apto_venta>0" );
			} catch (Exception sqle) {
				// Unlike the granel report, a query failure is also shown to the user. Printing
				// then continues with an empty list, so only the headers come out.
				Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: "+sqle.toString());
				Toast.makeText(parent_activity, "Error al consultar Devoluciones: "+sqle.getMessage(), Toast.LENGTH_LONG).show();
				sqle.printStackTrace();
			}		
			
			TextPrinter printLinea = new TextPrinter();
			printLinea.createlineSeparator();
			deviceP25.append(printLinea);
			
			TextPrinter printTitulo = new TextPrinter();
			printTitulo.setAling((byte) 49);
			printTitulo.setFont_type((byte) 0);
			printTitulo.setText("ARTICULOS EN MERMA");			
			deviceP25.append(printTitulo);
			
			TextPrinter printDia = new TextPrinter();
			printDia.setAling((byte) 49);
			printDia.setFont_type((byte) 0);
			printDia.setText("DEL D\u00cdA\n");			
			deviceP25.append(printDia);

			// Razon social y nombre comercial, si estan configurados para imprimirse
			if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
				TextPrinter printRazonS = new TextPrinter();
				printRazonS.setAling((byte) 49);
				printRazonS.setFont_type((byte) 0);
				printRazonS.setText(datosEmpresa.getRazonSocial() + "\n");			
				deviceP25.append(printRazonS);			
			}
			if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {					
				TextPrinter printNombreComercial = new TextPrinter();
				printNombreComercial.setAling((byte) 49);
				printNombreComercial.setFont_type((byte) 0);
				printNombreComercial.setText(datosEmpresa.getNombreComercial() + "\n");			
				deviceP25.append(printNombreComercial);											
			}
			
			//Titulo del encabezado 
			TextPrinter printTitEncabezado = new TextPrinter();
			printTitEncabezado.setAling((byte) 49);
			printTitEncabezado.setText("Empleado:".toUpperCase());			
			deviceP25.append(printTitEncabezado);
						
			//Formato que contendrá los datos del empleado
			TextPrinter printDatos = new TextPrinter();			
			printDatos.setAling((byte) 48);
			
			String vendedorInfo = "";
			if(empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null){
				vendedorInfo = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
			}
			
			printDatos.setText(StringManage.getExactString("VENDEDOR: "+vendedorInfo.toUpperCase()+"\n", 31, ' ', 2));
			deviceP25.append(printDatos);
			
			TextPrinter printFechaTitulo = new TextPrinter();			
			printFechaTitulo.setAling((byte) 49);
			printFechaTitulo.setText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(ahoraFecha)+"\n");			
			deviceP25.append(printFechaTitulo);
			
			TextPrinter printFechaImpTitulo = new TextPrinter();			
			printFechaImpTitulo.setAling((byte) 49);
			printFechaImpTitulo.setText("Fecha imp: ".toUpperCase()+DateManage.dateToHumanReadableString(new Date())+"\n");			
			deviceP25.append(printFechaImpTitulo);
			
			String terminal = "";
			if( !StringManage.getValidString(terminal).trim().equals("")  ){
				TextPrinter printTerminalTitulo = new TextPrinter();			
				printTerminalTitulo.setAling((byte) 49);
				printTerminalTitulo.setText("Terminal []\n");			
				deviceP25.append(printTerminalTitulo);
			}	
			
			// Impresion de los articulos en merma
			TextPrinter printProduct = new TextPrinter();			
			printProduct.setText("MERMA");
			deviceP25.append(printProduct);
			
			TextPrinter printLineaSeparadora1 = new TextPrinter();
			printLineaSeparadora1.createlineSeparator1();
			deviceP25.append(printLineaSeparadora1);
			
			TextPrinter printTitProd = new TextPrinter();			
			printTitProd.setText("CONCEPTO            CANTIDAD");
			deviceP25.append(printTitProd);
			
			
			TextPrinter printLineaSeparadora11 = new TextPrinter();
			printLineaSeparadora11.createlineSeparator1();
			deviceP25.append(printLineaSeparadora11);
			
			
			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
			// The BO is stored in the field instead of a local, so it outlives this call.
			devolucionMovilBO = new DevolucionMovilBO(parent_activity);	
				
			for( DevolucionMovil noApto : listProductosDevolucion ){
				
				// The devolution stores the server concept id, so the description is looked up
				// through findByServerConcepto. The result is used without a null check.
				ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(noApto.getIdConcepto());
				
				//===========================DESCRIPCION DEL PRODUCTO=====================//
				TextPrinter printDescripProducto = new TextPrinter();
				printDescripProducto.setAling((byte) 48);
				// The description is cut or padded to 20 columns, then a space, then the quantity
				// takes 6, for 27 in all. This lines the values up under "CONCEPTO
				// CANTIDAD".
				printDescripProducto.setText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(), 20, ' ', 2)+" "
								+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(noApto.getNoApto()), 6, ' ', 1) );				
				deviceP25.append(printDescripProducto);
					
					//====================================================================//
					
			}
			
			TextPrinter printLineaSaltoLinea = new TextPrinter();
			printLineaSaltoLinea.saltoLinea();
			deviceP25.append(printLineaSaltoLinea);					

			deviceP25.print();
			deviceP25.clearPrinters();				
			
		}else{
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * Metodo que imprime un reporte de devoluciones y cambios del dia indicado
	 * (o del dia actual si no se indica fecha)
	 */
	public void printReporteDevolucionesCambios(Date fecha_filtro) {
		// The connection check runs before any query or append, so a disconnected printer leaves
		// nothing queued on deviceP25.
		if (!isDeviceConnectionActive()) {
			Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Date fechaSelect = fecha_filtro;
		// A null filter means today's report, so fechaSelect is never null below.
		if (fechaSelect == null) {
			fechaSelect = new Date();
		}
		DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
		WsItemSucursal datosSucursal = datosSesion.getDatosEmpresa();

		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();

		DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(parent_activity);
		List<DevolucionMovil> listaDevolucionesCliente = new ArrayList<DevolucionMovil>();
		List<DevolucionMovil> listaDevolucionesEmpresa = new ArrayList<DevolucionMovil>();

		String where = null;
		// The LIKE pattern matches any fecha_devolucion stored as the SQL date followed by a space
		// and a time, which selects every row from that calendar day.
		if (fechaSelect != null) {
			where = "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaSelect)
					+ " %'";
		} else {
			where = "id_movil_devolucion>0 ";
		}

		// A failed query only logs and shows a toast; the list stays empty and the report still
		// prints with that section blank.
		try {
			// Type 1 rows are listed under DEVOLUCIONES and type 2 rows under CAMBIOS.
			listaDevolucionesCliente = devolucionMovilDao.findByWhere(where + " AND id_tipo_devolucion=1");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

		try {
			listaDevolucionesEmpresa = devolucionMovilDao.findByWhere(where + " AND id_tipo_devolucion=2");
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
			Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

		TextPrinter separadorSimple = new TextPrinter();
		separadorSimple.createlineSeparator();
		deviceP25.append(separadorSimple);

		TextPrinter headerTitulo = new TextPrinter();
		headerTitulo.setAling((byte) 49);
		headerTitulo.setFont_type((byte) 0);
		headerTitulo.setText("DEVOLUCIONES Y CAMBIOS");
		deviceP25.append(headerTitulo);

		headerTitulo = new TextPrinter();
		headerTitulo.setAling((byte) 49);
		headerTitulo.setFont_type((byte) 0);
		headerTitulo.setText("DEL DÍA\n");
		deviceP25.append(headerTitulo);

		if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {
			headerTitulo = new TextPrinter();
			headerTitulo.setAling((byte) 49);
			headerTitulo.setFont_type((byte) 0);
			headerTitulo.setText(datosSucursal.getRazonSocial() + "\n");
			deviceP25.append(headerTitulo);
		}

		if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {
			headerTitulo = new TextPrinter();
			headerTitulo.setAling((byte) 49);
			headerTitulo.setFont_type((byte) 0);
			headerTitulo.setText(datosSucursal.getNombreComercial() + "\n");
			deviceP25.append(headerTitulo);
		}

		TextPrinter datoAdicional = new TextPrinter();
		datoAdicional.setAling((byte) 49);
		datoAdicional.setText("Empleado:".toUpperCase());
		deviceP25.append(datoAdicional);

		TextPrinter datoAdicional1 = new TextPrinter();
		datoAdicional1.setAling((byte) 48);

		String nombreVendedor = "";

		if (empleado != null) {
			if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null
					&& empleado.getApellidoMaterno() != null) {
				nombreVendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " "
						+ empleado.getApellidoMaterno();
			}
		}

		// The name is padded or cut to 31 characters, the width used for every full line on this
		// report.
		datoAdicional1.setText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n",
				31, ' ', 2));

		deviceP25.append(datoAdicional1);

		TextPrinter textFecha = new TextPrinter();
		textFecha.setAling((byte) 49);
		textFecha.setText("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaSelect) + "\n");
		deviceP25.append(textFecha);

		TextPrinter textFecha1 = new TextPrinter();
		textFecha1.setAling((byte) 49);
		textFecha1.setText("Fecha imp: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()) + "\n");
		deviceP25.append(textFecha1);

		String no_terminal = "";
		// no_terminal is always empty here, so the terminal line never prints.
		if (!StringManage.getValidString(no_terminal).trim().equals("")) {
			TextPrinter textNoTerminal = new TextPrinter();
			textNoTerminal.setAling((byte) 49);
			textNoTerminal.setText("Terminal [" + no_terminal + "]\n");
			deviceP25.append(textNoTerminal);
		}

		TextPrinter subTituloDevoluciones = new TextPrinter();
		subTituloDevoluciones.setText("DEVOLUCIONES");
		deviceP25.append(subTituloDevoluciones);

		TextPrinter separadorSimple1 = new TextPrinter();
		separadorSimple1.createlineSeparator1();
		deviceP25.append(separadorSimple1);

		TextPrinter datoPedidoTitulo = new TextPrinter();
		// The header spacing lines up with the row widths below: 13 for the concept, 3 for APTO, 3
		// for NO and 7 for the amount, with single spaces between them and 2 for the sign, which
		// totals 31.
		datoPedidoTitulo.setText("CONCEPTO      APTO  NO  "
				+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "  DIF");
		deviceP25.append(datoPedidoTitulo);

		TextPrinter separadorSimple2 = new TextPrinter();
		separadorSimple2.createlineSeparator1();
		deviceP25.append(separadorSimple2);

		// Both lookups are built once and reused for every row of both lists.
		ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
		devolucionMovilBO = new DevolucionMovilBO(this.parent_activity);

		for (DevolucionMovil devolucionDto : listaDevolucionesCliente) {
			String signoDiferencia = "";
			// The sign follows diferenciaFavor: 1 prints "+", 2 prints "-", and any other value
			// prints "=", matching the legend at the end.
			switch ((int) devolucionDto.getDiferenciaFavor()) {
			default:
				signoDiferencia = "=";
				break;
			case 1:
				signoDiferencia = "+";
				break;
			case 2:
				signoDiferencia = "-";
				break;
			}
			String descripcionClasificacion = devolucionMovilBO.getDescripcionClasificacion(devolucionDto);

			// Returned items are looked up by server concept id, while the delivered item in
			// CAMBIOS is looked up by its mobile concept id.
			ConceptoMovil conceptoDto = conceptoMovilBO.findByServerConcepto(devolucionDto.getIdConcepto());
			TextPrinter datoDevolucion = new TextPrinter();

			datoDevolucion.setAling((byte) 48);
			// Text columns use mode 2 and numeric columns use mode 1 of getExactString, so each
			// field keeps a fixed width whatever its length.
			datoDevolucion.setText(StringManage.getExactString(
					StringManage.getValidString(conceptoDto.getDescripcion()).toUpperCase(),
					13, ' ', 2) + " "

					+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionDto.getApto()),
							3, ' ', 1)
					+ " "
					+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(devolucionDto.getNoApto()),
							3, ' ', 1)
					+ " "
					+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(
							devolucionDto.getMontoResultant()), 7, ' ', 1)
					+ StringManage.getExactString(StringManage.getValidString(signoDiferencia), 2, ' ', 1));
			deviceP25.append(datoDevolucion);

			datoDevolucion = new TextPrinter();
			datoDevolucion.setAling((byte) 48);
			// The classification line is indented with " > " and cut to 25 characters.
			datoDevolucion.setText(StringManage
					.getExactString(" > " + StringManage.getValidString(descripcionClasificacion).toUpperCase(), 25,
							' ', 2));
			deviceP25.append(datoDevolucion);

		}

		TextPrinter saltoCambios = new TextPrinter();
		saltoCambios.saltoLinea();
		deviceP25.append(saltoCambios);

		TextPrinter subTituloCambios = new TextPrinter();
		subTituloCambios.setText("CAMBIOS");
		deviceP25.append(subTituloCambios);

		TextPrinter separadorSimple3 = new TextPrinter();
		separadorSimple3.createlineSeparator1();
		deviceP25.append(separadorSimple3);
		TextPrinter datoPedidoTitulo1 = new TextPrinter();
		datoPedidoTitulo1.setText("CONCEPTO      CANT   "
				+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + "   DIF");
		deviceP25.append(datoPedidoTitulo1);

		TextPrinter separadorSimple4 = new TextPrinter();
		separadorSimple4.createlineSeparator1();
		deviceP25.append(separadorSimple4);

		for (DevolucionMovil devolucionDto : listaDevolucionesEmpresa) {
			// Exchanges with no delivered concept are skipped entirely and do not appear in
			// CAMBIOS.
			if (devolucionDto.getIdConceptoEntregado() > 0) {
				ConceptoMovil concepto = conceptoMovilBO.findByServerConcepto(devolucionDto.getIdConcepto());
				ConceptoMovil conceptoEntregado = conceptoMovilBO
						.findByMovilConcepto(devolucionDto.getIdConceptoEntregado());

				String signoDiferencia = "";
				switch ((int) devolucionDto.getDiferenciaFavor()) {
				case 1:
					signoDiferencia = "+";
					break;
				case 2:
					signoDiferencia = "-";
					break;
				default:
					signoDiferencia = "=";
					break;
				}

				TextPrinter datoDevolucion = new TextPrinter();
				datoDevolucion.setAling((byte) 48);
				datoDevolucion.setText(
						StringManage
								.getExactString(StringManage.getValidString(concepto.getDescripcion()).toUpperCase(),
										13, ' ', 2)
								+ " "
								+ StringManage.getExactString(
										Converter.doubleToStringFormatMexicoRound(devolucionDto.getApto()), 3, ' ', 1)
								+ " "
								+ StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(
										devolucionDto.getMontoResultant()), 7, ' ', 1)
								+ StringManage.getExactString(StringManage.getValidString(signoDiferencia), 2, ' ',
										1));
				deviceP25.append(datoDevolucion);

				datoDevolucion = new TextPrinter();
				datoDevolucion.setAling((byte) 48);
				// The delivered concept goes on its own line, indented with "  > " and followed by
				// the quantity returned.
				datoDevolucion.setText(StringManage.getExactString(
						"  > " + StringManage.getValidString(conceptoEntregado.getDescripcion()).toUpperCase(),
						13, ' ', 2) + " "
						+ StringManage.getExactString(
								Converter.doubleToStringFormatMexicoRound(devolucionDto.getCantidadDevuelta()), 3, ' ',
								1));
				deviceP25.append(datoDevolucion);

			}

		}

		TextPrinter saltoFinal = new TextPrinter();
		saltoFinal.saltoLinea();
		deviceP25.append(saltoFinal);

		TextPrinter textSignoDiferencia = new TextPrinter();
		textSignoDiferencia
				.setText("+ : A Favor de Cliente\n- : En Contra de Cliente\n= : En compensacion/empate");
		deviceP25.append(textSignoDiferencia);

		// Printing and then clearing empties the queue, so the next report does not print these
		// lines again.
		deviceP25.print();
		deviceP25.clearPrinters();
	}

	/**
	 * Metodo que imprime el reporte de gastos desde la fecha indicada, de un
	 * concepto o de todos los conceptos
	 */
	public void printReporteGastos(int idConcepto, Date FechaSelect) {

		// Unlike the returns report, this method does not check the connection before queueing
		// lines.
		TextPrinter separadorSimple = new TextPrinter();
		separadorSimple.createlineSeparator();
		deviceP25.append(separadorSimple);

		// Imprimir el titulo para el reporte
		TextPrinter textTitulo = new TextPrinter();
		textTitulo.setAling((byte) 49);
		textTitulo.setText("Reporte de egresos".toUpperCase());
		deviceP25.append(textTitulo);

		DatosSesion datosSesion = ((DatosSesion) parent_activity.getApplicationContext());
		datosSesion.getDatosEmpresa();

		EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
		EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();

		String nombreEmpleado = "";
		if (empleado != null) {
			if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null
					&& empleado.getApellidoMaterno() != null) {
				nombreEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " "
						+ empleado.getApellidoMaterno();
			}
		}

		TextPrinter textNoPedido1 = new TextPrinter();
		textNoPedido1.setAling((byte) 48);
		textNoPedido1.setText("VENDEDOR:\n" + StringManage.getExactString(nombreEmpleado.toUpperCase() + "\n",
				31, ' ', 2));
		deviceP25.append(textNoPedido1);

		TextPrinter texFecha = new TextPrinter();
		texFecha.setAling((byte) 49);
		texFecha.setText("Del " + DateManage.dateToHumanReadableString(FechaSelect) + " Al "
				+ DateManage.dateToHumanReadableString(new Date()));
		deviceP25.append(texFecha);

		TextPrinter textFecha = new TextPrinter();
		textFecha.setAling((byte) 49);
		textFecha.setText("FECHA IMP: " + DateManage.dateTimeToHumanReadableString(new Date()));
		deviceP25.append(textFecha);

		TextPrinter separadorSimple1 = new TextPrinter();
		separadorSimple1.createlineSeparator();

		deviceP25.append(separadorSimple1);

		TextPrinter headerProductos = new TextPrinter();
		headerProductos.setAling((byte) 49);
		headerProductos.setText("   FECHA/HORA         MONTO     ");
		deviceP25.append(headerProductos);

		TextPrinter separadorSimple2 = new TextPrinter();
		separadorSimple2.createlineSeparator();
		deviceP25.append(separadorSimple2);

		double totalGastos = 0;
		List<GastoMovil> gastos = new ArrayList<>();
		// A positive idConcepto limits the query to that concept; zero or a negative value fetches
		// every expense with id_estatus=1.
		if (idConcepto > 0) {
			gastos = new GastoMovilDaoImpl(parent_activity)
					.findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto=" + idConcepto);
		} else {
			gastos = new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1");
		}

		List<GastoMovil> listGastos = new ArrayList<>();

		// Se toman los gastos del dia elegido y los posteriores
		for (GastoMovil gasto : gastos) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String fecha_hoy = sdf.format(new Date());
			String fecha_elegida = sdf.format(FechaSelect);
			Log.d(":::::::::::::::::::::", "Valores, fecha: " + fecha_elegida + "Hoy " + fecha_hoy);
			if (sdf.format(gasto.getFecha()).equals(fecha_elegida)) {
				Log.d("::::::", "fechas iguales, entra aqui");
				listGastos.add(gasto);
				// The total covers only the kept expenses, whichever section they print under.
				totalGastos = totalGastos + gasto.getMonto();
			} else if (gasto.getFecha().after(FechaSelect)) {
				Log.d("::::::", "la fecha es posterior, entra aqui");
				listGastos.add(gasto);
				totalGastos = totalGastos + gasto.getMonto();
			}
		}

		// When nothing matches, no section headers print; only the separators and a zero total
		// appear.
		if (listGastos.size() > 0) {

			if (idConcepto > 0) {
				TextPrinter thick = new TextPrinter();
				thick.setAling((byte) 49);
				thick.setText("________________________________");
				deviceP25.append(thick);

				TextPrinter headerProveedor = new TextPrinter();
				headerProveedor.setAling((byte) 49);
				headerProveedor.setText(new GastoMovilBO(parent_activity).getNombreConceptoById(idConcepto));
				deviceP25.append(headerProveedor);
				for (GastoMovil gasto : listGastos) {
					TextPrinter texto = new TextPrinter();
					texto.setAling((byte) 49);
					// Each row has a 16-character date column, a space and a 16-character amount
					// column, for 33 characters in all.
					texto.setText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gasto.getFecha()),
							16, ' ', 1) + " "
							+ StringManage
									.getExactString(
											" "
													+ new PermisoAplicacionMovilBO(parent_activity)
															.getPermisosAplicacion().getMonedaSimbolo()
													+ Converter.doubleToStringFormatMexico(gasto.getMonto()),
											16, ' ', 2));
					deviceP25.append(texto);

					TextPrinter textProducto = new TextPrinter();
					textProducto.setAling((byte) 49);
					// Comments wider than 31 characters are split into short lines by
					// multilineString.
					textProducto.setText(multilineString(gasto.getComentario(), 0));
					deviceP25.append(textProducto);

					TextPrinter texto1 = new TextPrinter();
					texto1.setAling((byte) 49);
					texto1.setText("---");
					deviceP25.append(texto1);
				}
			} else {

				// Se imprimen los gastos agrupados por cada concepto (1 a 6)
				for (int i = 1; i <= 6; i++) {

					TextPrinter thick = new TextPrinter();
					thick.setAling((byte) 49);
					thick.setText("________________________________");
					deviceP25.append(thick);

					TextPrinter headerProveedor = new TextPrinter();
					headerProveedor.setAling((byte) 49);
					headerProveedor.setText(new GastoMovilBO(parent_activity).getNombreConceptoById(i));
					deviceP25.append(headerProveedor);

					for (GastoMovil gasto : listGastos) {
						if (gasto.getIdConcepto() == i) {

							TextPrinter texto = new TextPrinter();
							texto.setAling((byte) 49);
							texto.setText(
									StringManage.getExactString(
											DateManage.dateTimeToHumanReadableString(gasto.getFecha()),
											16, ' ', 1)
											+ " "
											+ StringManage.getExactString(" "
													+ new PermisoAplicacionMovilBO(parent_activity)
															.getPermisosAplicacion().getMonedaSimbolo()
													+ Converter.doubleToStringFormatMexico(gasto.getMonto()),
													16, ' ', 2));
							deviceP25.append(texto);

							TextPrinter textProducto = new TextPrinter();
							textProducto.setAling((byte) 49);
							textProducto.setText(multilineString(gasto.getComentario(), 0));
							deviceP25.append(textProducto);

							TextPrinter texto1 = new TextPrinter();
							texto1.setAling((byte) 49);
							texto1.setText("---");
							deviceP25.append(texto1);
						}
					}
				}
			}

		}
		separadorSimple2 = new TextPrinter();
		separadorSimple2.createlineSeparator();
		deviceP25.append(separadorSimple2);

		// Impresion del total
		TextPrinter textEfectivoACobrar = new TextPrinter();
		// Alignment code 50 is used only for the total line. The other lines use 48 or 49.
		textEfectivoACobrar.setAling((byte) 50);
		textEfectivoACobrar.setText("Total: "
				+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
				+ Converter.doubleToStringFormatMexico(totalGastos));
		deviceP25.append(textEfectivoACobrar);

		TextPrinter separadorSimple3 = new TextPrinter();
		separadorSimple3.createlineSeparator();
		deviceP25.append(separadorSimple3);
		// Clearing after print keeps these lines from being printed again with the next report.
		deviceP25.print();

		deviceP25.clearPrinters();

	}

	public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {
		// A null ubicacionDto gives an empty string.
		StringBuffer dato = new StringBuffer();

		if (ubicacionDto != null) {
			// Si no hay ubicacion no se pondra la direccion
			dato.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
			dato.append(" ");
			dato.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
			dato.append(" ");

			// The interior number and its " int. " label are added only when the value is not
			// empty.
			if (StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
				dato.append(" int. " + StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
				dato.append(" ");
			}
			dato.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
			dato.append(" ");
			dato.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
			dato.append(" ");
			dato.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
			dato.append(" ");
			// The postal code is appended as it stands, without uppercasing.
			dato.append("C.P. " + StringManage.getValidString(ubicacionDto.getCodigoPostal()));
		}
		return dato.toString();
	}

	// Comando de la P25 para el tiempo de apagado
	public static byte[] getP25TimePowerOff() {
		byte b1 = (byte) 0x1D;
		byte b2 = (byte) 0x7C;

		int NN = 0xFF;
		// Casting 0xFF to byte gives -1, whose bit pattern is still 0xFF when it is sent.
		byte NN_byte = (byte) NN;

		byte[] bytes = new byte[4];
		bytes[0] = b1;
		bytes[1] = b2;
		bytes[2] = 1;
		bytes[3] = NN_byte;

		return bytes;
	}

	public Device getDeviceP25() {
		return deviceP25;
	}

	/**
	 * A device must be set before any print method runs, because they all append to it directly.
	 */
	public void setDeviceP25(Device deviceP25) {
		this.deviceP25 = deviceP25;
	}

	public Context getParent_activity() {
		return parent_activity;
	}

	/**
	 * A context must be set before printing; it supplies the DatosSesion application object and
	 * the data access objects.
	 */
	public void setParent_activity(Context parent_activity) {
		this.parent_activity = parent_activity;
	}

	public boolean isCopyReceipt() {
		return copyReceipt;
	}

	public void setCopyReceipt(boolean copyReceipt) {
		this.copyReceipt = copyReceipt;
	}

	// This method adds \n in a text that overflows the width

	public String multilineString(String texto, int column) {
		String output = "";
		String txt = StringManage.getValidString(texto);

		if (txt.length() > 31) {
			// Ancho de cada linea partida, menor al de la impresora para evitar clipping
			int COLUMNS_LINE_PRINT_P25_MIN = 28;

			for (int i = 0; i < txt.length(); i += COLUMNS_LINE_PRINT_P25_MIN) {
				// The rest goes out whole once 29 or fewer characters remain, so the last line can
				// be one character wider than the others.
				if ((i + COLUMNS_LINE_PRINT_P25_MIN + 1) >= txt.length()) {
					output += txt.substring(i, txt.length());
				} else {
					int ultimo = i + COLUMNS_LINE_PRINT_P25_MIN - 1;
					Log.d("Ultimo", "*" + txt.charAt(ultimo) + "*");

					// Si la linea se corta a mitad de palabra se agrega un guion
					if (Character.isWhitespace(txt.charAt(ultimo))) {
						output += txt.substring(i, (i + COLUMNS_LINE_PRINT_P25_MIN)) + "\n";
					} else {
						output += txt.substring(i, (i + COLUMNS_LINE_PRINT_P25_MIN)) + "-\n";
					}
				}
			}
		} else {
			output = txt;
		}

		return output;
	}

	public boolean isCancelacion() {
		return isCancelacion;
	}

	public void setCancelacion(boolean isCancelacion) {
		this.isCancelacion = isCancelacion;
	}

	/**
	 * This returns the start of the current route day. With horaRuta 6, at 03:00 it returns
	 * yesterday at 06:00:00, and at 09:00 it returns today at 06:00:00. With horaRuta 0 it returns
	 * today at 00:00:00. Milliseconds keep their current value.
	 */
	private Date getFechaInicio(int horaRuta) {
		Date today = new Date();

		try {
			Calendar c = Calendar.getInstance();
			int auxHoraDeViaje = c.get(Calendar.HOUR_OF_DAY);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);

			// Si no tiene una hora de ruta asignada, se implementa el default de 00:00:00
			// horas
			if (horaRuta > 0) {
				// tiene hora de dia definida, le ponemos la hora establecida
				c.set(Calendar.HOUR_OF_DAY, horaRuta);
			}

			// The comparison uses the hour captured before the calendar fields were changed.
			if (auxHoraDeViaje < horaRuta) {// Si la hora actual es menor a la hora de inicio de
											// ruta, se pone como fecha de
											// inicio el dia anterior

				c.add(Calendar.DAY_OF_YEAR, -1);
			}

			today.setTime(c.getTimeInMillis());
			Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(today));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return today;
	}

	/**
	 * This returns the end of the route day. With horaRuta 6 the end is 05:59:59. It moves to
	 * tomorrow when the current hour is 6 or later, so at 06:xx it ends tomorrow. With
	 * horaRuta 0 it is today at 23:59:59.
	 */
	private Date getFechaHasta(int horaRuta) {
		Date today = new Date();

		try {
			Calendar c = Calendar.getInstance();
			int auxHoraDeViaje = c.get(Calendar.HOUR_OF_DAY);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);

			// Si no tiene una hora de ruta asignada, se implementa el default de 23:59:59
			// horas
			if (horaRuta > 0) {
				// tiene hora de dia definida, le ponemos la hora establecida
				c.set(Calendar.HOUR_OF_DAY, horaRuta - 1);

				if (auxHoraDeViaje >= horaRuta) {// Si la hora actual es mayor o igual a la hora de inicio de
												// ruta, se pone como fecha
												// final el dia siguiente
					c.add(Calendar.DAY_OF_YEAR, 1);
				}
			}

			today.setTime(c.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return today;
	}
	
	
	
}
