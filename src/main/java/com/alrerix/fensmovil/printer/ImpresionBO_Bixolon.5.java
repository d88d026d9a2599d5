package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.StringManage;

import java.math.BigDecimal;
import java.util.List;

public class ImpresionBO_Bixolon {
	
	private Context parent_activity = null;
	
	private boolean noAgruparPorMarcas = false;
	
	/**
	 * Agrega los datos de un producto de un pedido con entrega parcial: la cantidad entregada si entregados es true,
	 * o la cantidad pendiente de entregar en caso contrario
	 */
	private void agregarDetallePedidoParcial( PedidoProductoMovil producto, boolean entregados ){
		
		String cantidad_valor;
		double subtotal;
		String marca;
		
		if( entregados ){
			
			subtotal = new BigDecimal(producto.getPrecioUnitario() * producto.getCantidadEntregada()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			double cant = 0; 
			// For a product with status 1 the printed quantity is the full ordered quantity, but
			// the subtotal above still uses the delivered quantity, so the two can differ.
			if(producto.getEstatus()==1){
				cant = producto.getCantidad();
			}else{
				cant = producto.getCantidadEntregada(); 
			}
			cantidad_valor = String.valueOf( cant );
			// Left-pads the quantity to at least 6 characters, e.g. "2.0" becomes "   2.0"; longer
			// values are left as is. cantidad_valor is not printed afterwards.
			for( int i=StringManage.getValidString( cantidad_valor ).length(); i<6; i++ ){
				cantidad_valor = " "+cantidad_valor;
			}
			
			// The brand is shown in brackets after the description only when noAgruparPorMarcas is
			// set and the concept has a non-empty brand; otherwise nothing is added.
			if( this.noAgruparPorMarcas ){
				ConceptoMovilBO cbo = new ConceptoMovilBO(this.parent_activity);
				com.alrerix.fensmovil.dto.ConceptoMovil concepto = cbo.findByServerConcepto( producto.getIdServerConcepto() );
				if( concepto != null && StringManage.getValidString(concepto.getMarca()).length() > 0 ){
					marca = "["+StringManage.getValidString(concepto.getMarca())+"]";
				}else{
					marca = "";
				}
			}else{
				marca = "";
			}		
			// Description, identification and brand are joined with spaces and sized to exactly 45
			// characters for the ticket line.
			printText( 
						StringManage.getExactString( 
								StringManage.getValidString( StringManage.getValidString( producto.getDescripcion() ).toUpperCase()+" "+StringManage.getValidString(producto.getIdentificacion()).toUpperCase()+" "+marca.toUpperCase() )
								, 45, ' ', 2 )
					  );
			
			// Quantity x unit price and the subtotal are each sized to 22 characters with a space
			// between, giving one 45-character line; the last getExactString argument differs (2
			// vs 1) between the left and right column.
			printText( 
					StringManage.getExactString(  
							cant+" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( producto.getPrecioUnitario() )
							,22, ' ', 2 ) +" "+ StringManage.getExactString( 
									  StringManage.getValidString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(subtotal )) 
									  ,22, ' ', 1 )
			  );
			// A percentage discount takes precedence; the amount discount prints only when the
			// percentage is zero.
			if( producto.getDescuentoPorcentaje()!=0 ){				
				printText(" Descuento: "+ Converter.doubleToStringFormatMexico( producto.getDescuentoPorcentaje() ));
			}else if( producto.getDescuentoMonto()!=0 ){
				printText(" Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico( producto.getDescuentoMonto() ) );	
			}
		}else{
			
			// Pending amount is price times (ordered minus delivered), rounded half-up to 2
			// decimals; e.g. 12.5 x (10 - 4) = 75.00. If delivered exceeds ordered, the quantity
			// and subtotal come out negative.
			subtotal = new BigDecimal(producto.getPrecioUnitario() * ( producto.getCantidad()-producto.getCantidadEntregada() )).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();			
			
			cantidad_valor = String.valueOf( producto.getCantidad()-producto.getCantidadEntregada() );
			for( int i=StringManage.getValidString( cantidad_valor ).length(); i<6; i++ ){
				cantidad_valor = " "+cantidad_valor;
			}
			
			if( this.noAgruparPorMarcas ){
				ConceptoMovilBO cbo = new ConceptoMovilBO(this.parent_activity);
				com.alrerix.fensmovil.dto.ConceptoMovil concepto = cbo.findByServerConcepto( producto.getIdServerConcepto() );
				if( concepto != null && StringManage.getValidString(concepto.getMarca()).length() > 0 ){
					marca = "["+StringManage.getValidString( concepto.getMarca() )+"]";
				}else{
					marca = "";
				}
			}else{
				marca = "";
			}
			
			// Unlike the delivered branch, the brand is not upper-cased here.
			printText( 
						StringManage.getExactString( 
								StringManage.getValidString( StringManage.getValidString( producto.getDescripcion() ).toUpperCase()+" "+StringManage.getValidString(producto.getIdentificacion()).toUpperCase()+" "+marca )
								, 45, ' ',2 )
					  );
			
			printText( 
					StringManage.getExactString(  
							producto.getCantidad()-producto.getCantidadEntregada()+" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( producto.getPrecioUnitario() )
							,22, ' ', 2 ) +" "+ StringManage.getExactString( 
									  StringManage.getValidString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(subtotal )) 
									  ,22, ' ', 1 )
			  );
			
			if( producto.getDescuentoPorcentaje()!=0 ){
				printText(" Descuento: "+ Converter.doubleToStringFormatMexico( producto.getDescuentoPorcentaje() ));
			}else if( producto.getDescuentoMonto()!=0 ){
				printText(" Descuento: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico( producto.getDescuentoMonto() ) );
			}
		}
	}
	
	/**
	 * Agrega los datos de un producto durante el pedido, pero en el caso de que estuviera gestionado por lotes, la informacion no solo se toma
	 * de la obtenida directamente del producto, si no que se debe verificar y agregar informacion relacionada al lote utilizado
	 */
	private void agregarDetallePedido( PedidoProductoMovil producto ){
		
		// The subtotal is taken from the product as stored and only rounded to 2 decimals, so any
		// discount already applied there is not recomputed.
		double subtotal = new BigDecimal(producto.getSubtotal()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		String cantidad_valor = String.valueOf( producto.getCantidad() );
		for( int i=StringManage.getValidString( cantidad_valor ).length(); i<6; i++ ){
			cantidad_valor = " "+cantidad_valor;
		}
		
		String marca;
		if( noAgruparPorMarcas ){
			ConceptoMovilBO cbo = new ConceptoMovilBO(this.parent_activity);
			com.alrerix.fensmovil.dto.ConceptoMovil concepto = cbo.findByServerConcepto( producto.getIdServerConcepto() );
			if( concepto != null && StringManage.getValidString(concepto.getMarca()).length() > 0 ){
				marca = "["+StringManage.getValidString( concepto.getMarca() )+"]";
			}else{
				marca = "";
			}
		}else{
			marca = "";
		}		
		printText( 
					StringManage.getExactString( 
							StringManage.getValidString( StringManage.getValidString( producto.getDescripcion() ).toUpperCase()+" "+StringManage.getValidString(producto.getIdentificacion()).toUpperCase()+" "+marca.toUpperCase() )
							, 45, ' ', 2 )
				  );
		
		// Lots are looked up by the order id, not by this product, so the list can hold lots of
		// every product in the order; lines 164 and 170 keep only those whose concept matches this
		// product.
		List<PedidoExistenciaLote> exis_lote_producto = new PedidoExistenciaLoteDaoImpl( parent_activity ).findByDynamicWhere( " id_pedido_movil="+producto.getIdMovilPedido() );
		ExistenciaLoteEmpleadoDaoImpl ledao = new ExistenciaLoteEmpleadoDaoImpl( parent_activity );
		if( exis_lote_producto != null && exis_lote_producto.size() > 0 ){
			int c=0;
			for( PedidoExistenciaLote l: exis_lote_producto ){
				Log.v( "NombreProducto", producto.getDescripcion() );
				// Only the first row found for each lot id is used; other rows for the same id are
				// ignored.
				List<ExistenciaLoteEmpleado> lote = ledao.findByDynamicWhere( " id_lote="+l.getIdLote() );
				if( lote != null && lote.size() > 0 ){
					Log.v( "NombreProducto", lote.get(0).getLote() );
					// The first matching lot prints the " -Lote:" header and its name on their own
					// lines; every later match prints as ", name". Lots whose concept differs do
					// not advance c, so the header still appears once, before the first match.
					if( c==0 ){
						if( lote.get(0).getConcepto() == producto.getIdServerConcepto() ){
							c++;
							printText( " -Lote:" );
							printText( " "+lote.get(0).getLote() );
						}
					}else{
						if( c>0 && lote.get(0).getConcepto() == producto.getIdServerConcepto() ){
							c++;
							printText( ", "+lote.get(0).getLote() );
						}
					}
				}
			}
		}

		String cantidad_precio = producto.getCantidad()+" x "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( producto.getPrecioUnitario() );
		PedidoProductoMovilBO bo = new PedidoProductoMovilBO( parent_activity );
		// Bulk products replace the "quantity x price" text: whole-unit bulk shows quantity x unit
		// weight in Kg x price, and other bulk shows weight in Kg at price per Kg, without the
		// currency symbol.
		if( bo.esProductoVendidoGranel(producto) ){
			if(bo.esProductoVendidoGranelEntero(producto)){
				ConceptoMovilDaoImpl cdao = new ConceptoMovilDaoImpl( parent_activity );
				ConceptoMovil concepto = cdao.findByServerIdInventario( producto.getIdServerConcepto(), producto.getIdInventario() );
				// "-" stands in for the weight when no concept is found for this server concept
				// and inventory.
				String pesoConcepto = "-";
				if( concepto != null ){
					pesoConcepto = Converter.doubleToStringFormatTresDecimales( concepto.getPesoProducto() );
				}
				cantidad_precio = producto.getCantidad()+"x"+pesoConcepto+"Kgx"+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico( producto.getPrecioUnitario() );
			}else{
			cantidad_precio = Converter.doubleToStringFormatTresDecimales( producto.getCantidadPeso() )+"Kg"+" a "+ Converter.doubleToStringFormatMexico( producto.getPrecioUnitario())+"/Kg";
		}
		}
		
		printText( 
				StringManage.getExactString( cantidad_precio ,22, ' ', 2 ) +" "+ StringManage.getExactString( StringManage.getValidString( new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(subtotal )) ,22, ' ', 1 )
	  );
		
		if( producto.getDescuentoPorcentaje()!=0 ){				
			printText(" Descuento: "+ Converter.doubleToStringFormatMexico( producto.getDescuentoPorcentaje() ));
		}else if( producto.getDescuentoMonto()!=0 ){
			printText(" Descuento: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico( producto.getDescuentoMonto() ) );	
		}
	}

}
