package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.TextPrinter_Zjiang;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.PedidoAlmacenProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoAlmacenMovil;
import com.alrerix.fensmovil.dto.PedidoAlmacenProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.Date;
import java.util.List;

public class ImpresionBO_Zjiang{

      private Device deviceP25  = null;
      private Context parent_activity = null;

    /*********************************** Impresion de pedidos *************************************/
    
    
    /**
     * Metodo principal que se encarga de la impresion de pedidos
     */
    public void printPedidoAlmacen(PedidoAlmacenMovil pedidoDto){
 
    	if(pedidoDto == null){
    		Toast.makeText(this.parent_activity,"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
    		return;
    	}

    	// Both guards return before anything is appended, so a missing order or a disconnected
    	// printer leaves the device buffer untouched and only shows a short toast.
    	if(!isDeviceConnectionActive()){
    		Toast.makeText(this.parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	
    	// The application context is cast to DatosSesion, so this class only works when the app's
    	// Application subclass is DatosSesion; company data and the employee id both come from it.
    	DatosSesion sesion			= (DatosSesion) parent_activity.getApplicationContext();
    	WsItemSucursal datosEmpresa	= sesion.getDatosEmpresa();

	    //Separador punteado
	    TextPrinter_Zjiang lineSeparator = new TextPrinter_Zjiang();
	    lineSeparator.createlineSeparator();
	    deviceP25.append(lineSeparator);
  
    	//Asignamos los datos de la cabezera de la impresion
    	TextPrinter_Zjiang p = new TextPrinter_Zjiang();
    	p.setAling((byte) 49);
    	p.setText("*********************");
    	this.deviceP25.append(p);
      
    	//Nombre del configurado del sistema
    	if(sesion.getDatosEmpresa().isPrintRazonSocial() == 1){
    		p = new TextPrinter_Zjiang();
    		p.setAling((byte) 49);
    		p.setFont_type((byte) 0);
    		p.setText(datosEmpresa.getRazonSocial() + "\n");
    		this.deviceP25.append(p);
    	}
    	
    	//Nombre del configurado del sistema
    	if(sesion.getDatosEmpresa().isPrintNombreComercial() == 1){
    		p = new TextPrinter_Zjiang();
    		p.setAling((byte) 49);
    		p.setFont_type((byte) 0);
    		p.setText(datosEmpresa.getNombreComercial()+"\n");
    		this.deviceP25.append(p);
    	}

    	//Telefono de la sucursal
    	if(sesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(datosEmpresa.getContactoCelular()) ){
    		p = new TextPrinter_Zjiang();
    		p.setAling((byte) 49);
    		p.setFont_type((byte) 1);
    		p.setText(" Tel: "+datosEmpresa.getContactoCelular().toUpperCase()+"\n");
    		this.deviceP25.append(p);
    	}
  
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 49);
    	p.setText("*********************");

    	//Direccion del negocio de empresa
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 49);
    	p.setText(""+this.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()).toUpperCase());
    	this.deviceP25.append(p);

		p = new TextPrinter_Zjiang();
		p.setAling((byte) 49);
		p.setFont_type((byte) 0);
		p.setText("pedido almacen".toUpperCase());
		this.deviceP25.append(p);
  
    	//Separador punteado
    	TextPrinter_Zjiang lineSeparator1 = new TextPrinter_Zjiang();
    	lineSeparator1.createlineSeparator1();
    	deviceP25.append(lineSeparator1);
  
    	//Terminal
    	String terminal = StringManage.getValidString("");
    	// getValidString("") always yields an empty terminal here, so the terminal line is never
    	// printed as written.
    	if(!terminal.trim().equals("")){
    		p = new TextPrinter_Zjiang();
    		p.setAling((byte) 49);
    		p.setText("\nTerminal [".toUpperCase() + terminal + "]\n" );
    		this.deviceP25.append(p);
    	}
  
    	EmpleadoMovil vendedorDto	= new EmpleadoMovilBO(this.parent_activity, sesion.getIdEmpleado()).getEmpleadoMovil();
    	String nombreVendedor	= "";
    	// The seller's name is printed only when all three name parts are present; otherwise the
    	// "VENDEDOR:" line is printed with no name.
    	if(vendedorDto != null && vendedorDto.getNombre() != null && vendedorDto.getApellidoPaterno() != null && vendedorDto.getApellidoMaterno() != null){
    		nombreVendedor 	= (vendedorDto.getNombre() + " ");
    		nombreVendedor	+= (vendedorDto.getApellidoPaterno() + " ");
    		nombreVendedor	+= vendedorDto.getApellidoMaterno(); 
    	}
    	
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 48);
    	p.setText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase() + "\n",31, ' ', 2));
    	this.deviceP25.append(p);

    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 48);
    	
    	// When the order has no timestamp, the current time is shown instead, so this line then
    	// matches the print-date line below it.
    	p.setText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(pedidoDto.getFechaHora()!=null?pedidoDto.getFechaHora():new Date()) + "" );
    	this.deviceP25.append(p);
  
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 48);
    	p.setText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()) );
    	this.deviceP25.append(p);
  
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 48);
    	p.setText( "Folio Movil: ".toUpperCase() + pedidoDto.getFolioMovil());
    	this.deviceP25.append(p);

    	//Separador punteado
    	TextPrinter_Zjiang lineSeparator2 = new TextPrinter_Zjiang();
    	lineSeparator2.createlineSeparator1();
    	deviceP25.append(lineSeparator2);
  
    	//Cabezera de la impresion
    	p = new TextPrinter_Zjiang();
    	p.setText(" ARTICULO                 CANT");
    	this.deviceP25.append(p);
  
    	//Separador punteado
    	TextPrinter_Zjiang lineSeparator3 = new TextPrinter_Zjiang();
    	lineSeparator3.createlineSeparator1();
    	deviceP25.append(lineSeparator3);
  
    	//Asignamos los datos de los articulos comprados y el precio pagado
    	double                  totalPrecio             = 0.0;
    	double                  totalPeso               = 0.0;
    	
    	//Iteramos cada uno de los articulos comprados
    	PedidoAlmacenProductoMovilDaoImpl productoDao= new PedidoAlmacenProductoMovilDaoImpl(this.parent_activity);
    	List<PedidoAlmacenProductoMovil> productoLt	= productoDao.findListByDynamicWhere(" id_pedido_almacen_movil=" + pedidoDto.getIdPedidoAlmacenMovil());
    	// If the query returns no rows the loop never runs, the totals stay at 0.0 and the ticket
    	// still prints with the header and totals block.
    	for(PedidoAlmacenProductoMovil productoDto:productoLt){
    		p = new TextPrinter_Zjiang();
    		String cantidadStr = String.valueOf(productoDto.getCantidad());
    		int totalChar = 6;
    		// Left-pads the quantity to at least 6 characters; longer values are left as they are.
    		// For example, "2.0" becomes "   2.0".
    		for(int i=StringManage.getValidString(cantidadStr).length(); i < totalChar;i++){
    			cantidadStr = " " + cantidadStr;
    		}
    		String concepto = StringManage.getValidString(productoDto.getNombreConcepto()).toUpperCase().toUpperCase();
    		String tipoMoneda = new PermisoAplicacionMovilBO(this.getParent_activity()).getPermisosAplicacion().getMonedaSimbolo();
    		// The per-line total is cantidad × precio, formatted with the app's currency symbol.
    		// For example, 3 × 12.5 gives 37.5 before formatting.
    		String complemento = " [Peso: " + productoDto.getPeso() + " Kg]" + "[Precio total: " +  tipoMoneda + Converter.doubleToStringFormatMexico(productoDto.getCantidad() * productoDto.getPrecio()) + "]";
    		concepto += complemento;
    		// Recomputed here rather than parsed back from the label so the running total keeps
    		// full double precision.
    		double precio = productoDto.getPrecio() * productoDto.getCantidad();

    		totalPrecio               += precio;
    		// Weight is summed per line as stored and is not multiplied by the quantity, unlike
    		// the price.
    		totalPeso                 += productoDto.getPeso();

    		int limite = 35;
    		// The description with its weight and price suffix is fitted to 35 characters, then
    		// the quantity to 10, so each row has a fixed width. Text past the limit depends on
    		// getExactString's mode argument.
    		p.setText(StringManage.getExactString(StringManage.getValidString(concepto),limite, ' ', 2) + " " + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(productoDto.getCantidad())),10, ' ', 1));
    		this.deviceP25.append(p);
    	}
  
        // The padding width depends on how long the plain double text of the price total is. Only
        // more than 5 characters switches it to 10, which gives a padded minimum of 7 characters.
        int longitud_caracteres = 5;
    	if(StringManage.getValidString(""+totalPrecio).length() > 5){
    		longitud_caracteres = 10;
    	}

    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 50);
    	p.setFont_type((byte) 0);
    	p.setText("TOTALES");
    	this.deviceP25.append(p);
  
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 50);
    	p.setFont_type((byte) 0);
    	String totalPrecioStr = totalPrecio + "";
    	// Pads to longitud_caracteres - 3 characters. For example, with width 10 the total 45.0
    	// becomes "   45.0". A total that is already long enough is not changed.
    	for(int i=StringManage.getValidString(totalPrecioStr).length(); i < (longitud_caracteres - 3);i++){
    		totalPrecioStr = " " + totalPrecioStr;
    	}
    	p.setText("Precio: " + new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + totalPrecioStr  );
    	this.deviceP25.append(p);
      
    	p = new TextPrinter_Zjiang();
    	p.setAling((byte) 50);
    	p.setFont_type((byte) 0);
    	String totalPesoStr = totalPeso + "";
    	// The weight uses the width chosen from the price total, not from its own length, so both
    	// totals line up with each other.
    	for(int i=StringManage.getValidString(totalPesoStr).length(); i < (longitud_caracteres - 3);i++){
    		totalPesoStr = " " + totalPesoStr;
    	}
    	p.setText("Peso: " + totalPesoStr + " Kg" );
    	this.deviceP25.append(p);
  
    	//Separador final
    	TextPrinter_Zjiang lastlineSeparator = new TextPrinter_Zjiang();
    	lastlineSeparator.createlineSeparator();
    	deviceP25.append(lastlineSeparator);
  
    	//Ejecutamos la impresion
  
    	this.deviceP25.print();
    	// The queue is cleared after printing so the next ticket does not print this one's lines
    	// again.
    	this.deviceP25.clearPrinters();
    	return;
    }

}
