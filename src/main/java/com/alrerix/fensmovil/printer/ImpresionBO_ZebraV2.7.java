package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import com.fenrino.p25.prints.TextPrinterZebraV2;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImpresionBO_ZebraV2 {
	
	private Context parent_activity = null;
	
	/**
	 * Every printed line adds 30 to this offset before it is drawn, so the order of the += and the
	 * add call decides where each line lands.
	 */
	int withPrint=40;
	private String getCorteInventario(){
		
	//empresa
		PermisoAplicacionMovilBO permisos = new PermisoAplicacionMovilBO(parent_activity);
		permisos.getPermisosAplicacion();
		
		// withPrint is the running vertical position of the next line, not a width. It is reset to
		// 40 on every call because it is a field, and a second ticket would otherwise start where
		// the previous one ended.
		withPrint=40;
		DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
		if(datosSesion== null){
			DatosSesionBO datosSesionBO= new DatosSesionBO(parent_activity, null);
			datosSesionBO.loadPreferences();
			datosSesion=datosSesionBO.getAppSesion();
		}
		WsItemSucursal empresa = datosSesion.getDatosEmpresa();
        String data = "";
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        if(datosSesion.getDatosEmpresa().isPrintRazonSocial()==1){
        	withPrint+=30;
        	data += TextPrinterZebraV2.addTextCenter(empresa.getRazonSocial().toUpperCase(), withPrint);
        } 
        if(datosSesion.getDatosEmpresa().isPrintNombreComercial()==1){
        	withPrint+=30;
        	data += TextPrinterZebraV2.addTextCenter(empresa.getNombreComercial().toUpperCase(), withPrint);
        } 
        
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextCenter("Corte inventario".toUpperCase(), withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        
        EmpleadoMovilBO empleadoMovilBO=new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        String nombreVendedor="";
        
        // The seller name is printed only when all three name parts are present; otherwise
        // "VENDEDOR:" prints with an empty name.
        if(empleadoMovil!=null && empleadoMovil.getNombre()!=null && empleadoMovil.getApellidoPaterno()!=null && empleadoMovil.getApellidoMaterno()!=null)
        nombreVendedor = empleadoMovil.getNombre()+" "+empleadoMovil.getApellidoPaterno()+" "+empleadoMovil.getApellidoMaterno();
        
        withPrint+=30;
        // The text is padded or cut to exactly 31 characters to fit one printed line.
        data += TextPrinterZebraV2.addTextLeft(StringManage.getExactString("VENDEDOR: "+nombreVendedor.toUpperCase(), 31, ' ', 2),withPrint);
        
       
        // A failure reading the inventory date only drops that line from the ticket; the rest of
        // the report still prints.
        try{
			InventarioInicialMovilDaoImpl inventarioInicialMovilDao= new InventarioInicialMovilDaoImpl(parent_activity);
			List<InventarioInicialVendedorMovil> lista = inventarioInicialMovilDao.findAll();
			if(lista.size()>0){
				withPrint+=30;
		        // Only the first row's registration date is printed, so all rows are taken to
		        // share one inventory date.
		        data += TextPrinterZebraV2.addTextLeft("Fecha inv.: "+DateManage.dateTimeToHumanReadableString(lista.get(0).getFechaRegistro()), withPrint);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        
       
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()), withPrint);
        
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft("ARTICULO", withPrint);
        withPrint+=30;
        // The widths 6/6/6/6/7, joined by three spaces, line up with the value row printed for
        // each product.
        data += TextPrinterZebraV2.addTextLeft(
        		StringManage.getExactString("Inv In", 6, ' ', 2)+"   "+
        		StringManage.getExactString("Ent.", 6, ' ', 2)+"   "+
        		StringManage.getExactString("Ven.", 6, ' ', 2)+"   "+
        		StringManage.getExactString("Inv Ap", 6, ' ', 2)+"   "+
        		StringManage.getExactString("Inv Fin", 7, ' ', 2),withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        
        double totalProductosVendidos=0;
        double totalVendido=0;
        InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl= new InventarioInicialMovilDaoImpl(parent_activity);
        List<InventarioInicialVendedorMovil> listaInvInicial = inventarioInicialMovilDaoImpl.findAll();
        if(listaInvInicial.size()>0){
        	// fechaInvIn is set only when there is at least one initial inventory row. With an
        	// empty inventory it keeps the value from an earlier call, or stays null, and the
        	// merma query below still formats it.
        	fechaInvIn = listaInvInicial.get(0).getFechaRegistro();
        	List<PedidoProductoMovil> listaPedidosProductosMovil= new ArrayList<>();
        	String cadenaConsulta="";
        	try {    		
    			PedidoProductoMovilDaoImpl pedidoProductoDao = new PedidoProductoMovilDaoImpl(parent_activity);
    			// Sums quantity, subtotal and offer quantity per server concept for orders with
    			// status 2 or 4 placed since the inventory date, leaving out returns. Columns
    			// outside the aggregates come from an arbitrary row of each group.
    			cadenaConsulta="SELECT "+
    					" id_movil_pedido,"+
    					" id_movil_concepto,"+
    					" id_server_concepto,"+
    					" nuevo,"+
    					" modificado,"+
    					" descripcion,"+
    					" unidad,"+
    					" identificacion,"+
    					" SUM(cantidad) as 'cantidad',"+
    					" precio_unitario,"+
    					" descuento_porcentaje,"+
    					" descuento_monto,"+
    					" SUM(subtotal) as 'subtotal',"+
    					" estatus,"+
    					" cantidad_entregada,"+
    					" fecha_entrega,"+
    					" cantidad_peso,"+
    					" cantidad_entregada_peso,"+
    					" id_inventario,is_devolucion,condicion_devolucion,"+
    					"cantidad_recompensa,"+
    					" monto_comision_empleado,"+
    					" es_oferta,"+
    					" SUM(cantidad_oferta) as cantidad_oferta,"+
    			        " cantidad_a_entregar,"+
    			        " id_ped_prod_server,"+
    			        " id_ped_prod_movil,"+
    			        " tipo,"+
    			        " pieza,"+
    			        " afecta_inventario,"+
    			        " monto_descontado_pre_esp,"+
    			        " costo_real,"+
    			        " precio_aplicado, lectura_inicial, lectura_final"+
    			        " ,pronto_pago, porcentaje_pronto_pago "+
    			        " FROM pedido_producto_movil "+
    			        " WHERE id_movil_pedido IN ( "+
    					"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+
						"fecha_pedido >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' "+
    					") AND is_devolucion=0 GROUP BY id_server_concepto";
    			
    			listaPedidosProductosMovil = pedidoProductoDao.findByDynamicSelect(cadenaConsulta);
    			
        	}catch(Exception eo){
    			eo.printStackTrace();
    		}
        	
        	for (InventarioInicialVendedorMovil inventarioInicialMovil: listaInvInicial) {
        		ConceptoMovilBO conceptoMovilBO= new ConceptoMovilBO(parent_activity);
        		// Inventory rows with no matching concept are skipped entirely, and their
        		// quantities do not reach the totals.
        		ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(inventarioInicialMovil.getIdConcepto());
        		if(conceptoMovil!=null){
		        	String concepto ="";
		        	concepto+=StringManage.getValidString(conceptoMovil.getClave());
		        	concepto+=" "+StringManage.getValidString(conceptoMovil.getDescripcion());
		        	withPrint+=30;
			        data += TextPrinterZebraV2.addTextLeft(StringManage.getExactString(concepto, 31, ' ', 2),withPrint);
			        //devoluciones
			        double tipo1Nuevo=0;
			        double tipo1Total=0;
			        double tipo2Entregado=0;
			        double tipo2NuevoConcepto=0;
			        double cantidadDevueltaTotal=0;
			        double noAptoIgual=0;
			        // Returns are filtered by either the returned concept or the delivered
			        // concept, so one return can count toward two products.
			        String cadenaDev=" (id_movil_concepto= "+conceptoMovil.getIdConcepto()+" or id_concepto_entregado="+conceptoMovil.getIdMovilConcepto()+") and " +
							"fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
							
			        
			        DevolucionMovilDaoImpl devolucionMovilDao= new DevolucionMovilDaoImpl(parent_activity);
        			List<DevolucionMovil> listaDev = devolucionMovilDao.findByWhere(cadenaDev);
        			if(listaDev.size()>0){
				        for (DevolucionMovil devolucionMovil : listaDev) {
				        	if(devolucionMovil!=null){
				        		Log.d(":::::::::", "d "+devolucionMovil.getIdConcepto()+" i "+inventarioInicialMovil.getIdConcepto());
				        		// noAptoIgual collects unfit units for this exact concept and is
				        		// subtracted to give the "Inv Ap" column.
				        		if(inventarioInicialMovil.getIdConcepto() == devolucionMovil.getIdConcepto()){
				        			 noAptoIgual += devolucionMovil.getNoApto();
				        		}
					        	//tipo2: cambio
					        	if(devolucionMovil.getIdTipoDevolucion()==2){
					        		//igual entregado
					        		if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
					        			//igual concepto
					        			if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
					        				if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
					        					devolucionMovil.getCantidadDevuelta();
					        				}
					        				ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
					        				ConceptoMovil conceptoRemDev=conceptoMovilDaoImpl.findByPrimaryKey(devolucionMovil.getIdConceptoEntregado());
					        				//igual concepto
						        			if(devolucionMovil.getIdConcepto()==conceptoRemDev.getIdConcepto()){
									        	tipo2Entregado+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
								        		double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
								        		cantidadDevueltaTotal+=cantidadDevuelta;
							        		} else {
							        			if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
									        		tipo2NuevoConcepto+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
							        			}
							        			if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
										        	double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
										        	cantidadDevueltaTotal+=cantidadDevuelta;
							        			}
							        		}
							        	} else {
							        		if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
									        	tipo2NuevoConcepto+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
							        		}
							        		if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
							        			double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
							        			cantidadDevueltaTotal+=cantidadDevuelta;
							        		}
							        	}
					        		} else {
					        			//igual concepto
					        			if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
									        tipo2NuevoConcepto+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
								        }
					        			if(devolucionMovil.getIdConceptoEntregado()==conceptoMovil.getIdMovilConcepto()){
					        				double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
						        			cantidadDevueltaTotal+=cantidadDevuelta;
							        	}
					        		}
					        	} else if(devolucionMovil.getIdTipoDevolucion()==1){
					        		//igual concepto
	        	        			if(devolucionMovil.getIdConcepto()==conceptoMovil.getIdConcepto()){
	        	        				// Type 1 returns add apto plus no apto both to the printed
	        	        				// "Dev" column and back into the final stock.
	        	        				tipo1Total+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
	        	        				tipo1Nuevo+=devolucionMovil.getApto() + devolucionMovil.getNoApto();
	        	        			}
					        	}
					        	if(devolucionMovil.getIdConceptoEntregado()==inventarioInicialMovil.getIdConcepto()){
					        		double cantidadDevuelta = devolucionMovil.getCantidadDevuelta();
					        	}
				        	}//fin del if dev exist
		        		}	        			
					}
			        //fin dev
			        //ventas
			        double cantidadVendida=0;
			        // Each grouped row is matched by server concept. Assignment rather than
			        // accumulation keeps only the last match, which the GROUP BY makes the only
			        // one.
			        for (PedidoProductoMovil pedidoProductoMovil : listaPedidosProductosMovil) {
			        	Log.d(":::::::::::", "vend "+pedidoProductoMovil.getIdServerConcepto()+" act "+inventarioInicialMovil.getIdConcepto());
			        	if(pedidoProductoMovil.getIdServerConcepto() == inventarioInicialMovil.getIdConcepto()){
			        		PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(parent_activity);
			        		PedidoMovil pedidoMovil = pedidoMovilDaoImpl.findByPrimaryKey(pedidoProductoMovil.getIdMovilPedido());
			        		Log.d(":::::::::::", "cantidad "+pedidoProductoMovil.getCantidad()+" entregada "+pedidoProductoMovil.getCantidadEntregada());
			        		// Status 2 orders count the ordered quantity, and status 4 orders
			        		// count the delivered quantity. Any other status leaves the previous
			        		// value in place.
			        		if(pedidoMovil.getIdEstatusPedido()==2){
			        			cantidadVendida = pedidoProductoMovil.getCantidad();
			        		} else if(pedidoMovil.getIdEstatusPedido()==4){
			        			cantidadVendida = pedidoProductoMovil.getCantidadEntregada();
			        		} 
			        		
			        	}
			        }
			        //fin ventas
			        Log.d(":::::::", "Aquui");
			        
			      //entrega
			        int entregadasCantidad=0;
			        PedidoProductoMovilDaoImpl pedidoProductoMovilDaoImpl = new PedidoProductoMovilDaoImpl(parent_activity);
					// Delivered lines for this concept since the inventory date. Only lines with
					// estatus 1 whose order has status 2 add to entregadasCantidad.
					String cadena="select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="+inventarioInicialMovil.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"';";
					List<PedidoProductoMovil> listaDevPorIdInv=pedidoProductoMovilDaoImpl.findByDynamicSelect(cadena);
					
					
					
					List<PedidoProductoMovil> listaR=listaDevPorIdInv;
		        	for (PedidoProductoMovil lista : listaR) {
		        		if(lista.getEstatus()==1){
		        			PedidoMovilDaoImpl pedidoMovilDao= new PedidoMovilDaoImpl(parent_activity);
		        			PedidoMovil pedidoMovil= pedidoMovilDao.findByPrimaryKey(lista.getIdMovilPedido());
		        			if(pedidoMovil.getIdEstatusPedido()==2)
		        				entregadasCantidad = (int)(entregadasCantidad + lista.getCantidadEntregada());
	        			}
		        	}
					
					
			        //fin
			        Log.d(":::::::::::", " vendido: "+cantidadVendida+" total regresado "+cantidadDevueltaTotal);
			        double cantidadVendidaYDevuelta = cantidadDevueltaTotal + cantidadVendida;
			        // Final stock is initial stock minus sold, returned-out and delivered units,
			        // plus units coming back from returns and exchanges. Example: 100 - (10 + 2) -
			        // 5 + 1 + 3 + 0 = 87.
			        double invFinal=	//inicial
		        						( inventarioInicialMovil.getCantidad() - 
			        					//venta y devoluciones
			        					cantidadVendidaYDevuelta ) - 
			        					//entrega
			        					entregadasCantidad
			        					+ tipo1Nuevo
			        					+ tipo2Entregado
			        					+ tipo2NuevoConcepto
			        					;
		        	
			        withPrint+=30;
        			data += TextPrinterZebraV2.addTextLeft(
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico(inventarioInicialMovil.getCantidad()), 6, ' ', 2)+"   "+
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico((cantidadVendidaYDevuelta+entregadasCantidad)), 6, ' ', 2)+"   "+
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico(cantidadVendida), 6, ' ', 2)+"   "+
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal-noAptoIgual), 6, ' ', 2)+"   "+
	        										StringManage.getExactString(Converter.doubleToStringFormatMexico(invFinal), 6, ' ', 2),withPrint);
	        		withPrint+=30;
	        		data += TextPrinterZebraV2.addTextLeft(
												StringManage.getExactString("Dev", 8, ' ', 2)+"   "+
												StringManage.getExactString("Camb M", 7, ' ', 2)+"   "+
												StringManage.getExactString("Camb Dif", 8, ' ', 2),withPrint);
	        		withPrint+=30;
	        		data += TextPrinterZebraV2.addTextLeft(
	        							StringManage.getExactString(Converter.doubleToStringFormatMexico(tipo1Total), 8, ' ', 2)+"   "+
	        							StringManage.getExactString(Converter.doubleToStringFormatMexico(tipo2Entregado), 7, ' ', 2)+"   "+
										StringManage.getExactString(Converter.doubleToStringFormatMexico(tipo2NuevoConcepto), 8, ' ', 2),withPrint);
	        		 totalProductosVendidos+=cantidadVendida;
	  	        	 // The sale value uses the concept's current list price, not the price stored
	  	        	 // on the order lines.
	  	        	 totalVendido+=cantidadVendida*conceptoMovil.getPrecio(); 
	  	        	 withPrint+=30;
	        		data += TextPrinterZebraV2.addTextCenter("------------", withPrint);
			       
			        
        		}//concepto exist
			}
        }

        /*
         *  ---------- INICIA MERMA ----------
         */
        
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextCenter("MERMA", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft("ARTICULO", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextLeft("Cantidad     Precio     Total", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        
        double totalMerma=0;
        double totalImporteMerma=0;
        
        List<DevolucionMovil> listaDevolucionMovil= new ArrayList<>();
        // Merma lists every return since the inventory date that has unfit units. It is
        // independent of the per-product loop above.
        String cadenaDev=" no_apto_venta > 0 and "
						+"fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
			        
        DevolucionMovilDaoImpl devolucionMovilDao= new DevolucionMovilDaoImpl(parent_activity);
        listaDevolucionMovil = devolucionMovilDao.findByWhere(cadenaDev);
		        
			if(listaDevolucionMovil.size()>0){
		        DevolucionMovil devolucionMovil;
				for (int i = 0; i < listaDevolucionMovil.size(); i++) {
					devolucionMovil =listaDevolucionMovil.get(i);
					if(devolucionMovil!=null){
						 ConceptoMovilBO conceptoMovilBO= new ConceptoMovilBO(parent_activity);
						 // There is no null check here, unlike the inventory loop, so a return
						 // whose concept is missing throws.
						 ConceptoMovil conceptoMovil = conceptoMovilBO.findByServerConcepto(devolucionMovil.getIdConcepto());
						String merma ="";
			        	merma+=StringManage.getValidString(conceptoMovil.getClave());
			        	merma+=" "+StringManage.getValidString(conceptoMovil.getDescripcion());
			        	withPrint+=30;
			        	
			        	
			        	data += TextPrinterZebraV2.addTextLeft(StringManage.getExactString(merma, 31, ' ', 2),withPrint);
			        	
			        	totalMerma+=devolucionMovil.getNoApto();
			        	totalImporteMerma+=((devolucionMovil.getNoApto())*conceptoMovil.getPrecio());
			        	
			        	withPrint+=30;
			        	data += TextPrinterZebraV2.addTextLeft(
									        		StringManage.getExactString(Converter.doubleToStringFormatMexico(devolucionMovil.getNoApto()), 10, ' ', 2)+"   "+
									        		StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(conceptoMovil.getPrecio()), 10, ' ', 2)+"   "+
									        		StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico((devolucionMovil.getNoApto()*conceptoMovil.getPrecio())), 10, ' ', 2),withPrint);
					}
				}
        	}
        
        
        /*
         *  ---------- FIN MERMA ----------
         */
        
        /*
         *  ---------- INICIA TOTALES ----------
         */
        
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextCenter("TOTALES", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.createLineSeparator1(withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextRight("Productos vendidos: "+Converter.doubleToStringFormatMexicoRound(totalProductosVendidos)+" ", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextRight("Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(totalVendido)+" ", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextRight("Productos merma: "+Converter.doubleToStringFormatMexicoRound(totalMerma)+" ", withPrint);
        withPrint+=30;
        data += TextPrinterZebraV2.addTextRight("Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexicoRound(totalImporteMerma)+" ", withPrint);
        
        /*
         *  ---------- FIN TOTALES ----------
         */
        
        data += "PRINT\r\n";
		
        // The label header needs the total height, so it is prepended only after every line has
        // advanced withPrint; the extra 60 leaves room below the last line. Example: a ticket
        // whose last line sits at y=1000 gets a header height of 1060.
        String dataLabel = "! 0 200 200 "+(withPrint+60)+" 1\r\nENCODING UTF-8\r\n" + data;
        
        return dataLabel;
	}
	
	Date fechaInvIn;
	
}
