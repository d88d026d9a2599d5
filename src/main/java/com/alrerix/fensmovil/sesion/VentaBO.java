/*
 * Wraps one Venta, adds product lines to its list while rejecting or merging duplicates, and maps
 * payment-method codes to upper-case labels. The add methods need a Venta set through the
 * constructor or setVentaDto first; without one they change nothing and return their default "not
 * added" message. Each add method reports its outcome as Spanish text instead of throwing.
 * Ordinary lines and return lines are checked separately: addProducto compares only against lines
 * with isDevolucion 0, and addProductoDevolucion only against lines with isDevolucion 1.
 */
package com.alrerix.fensmovil.sesion;

import java.util.ArrayList;

public class VentaBO 
{
	/**
	 * Starts null; every add method checks it and returns its default message when none has been
	 * set.
	 */
	private Venta ventaDto = null;
	/**
	 * Independent of the wrapped Venta's own stock flag; setting one does not change the other.
	 */
	private boolean stock = true;
	
	/**
	 * Payment-method codes matched by getMetodoPagoDescripcion; the values are not consecutive, so
	 * a code with no constant here, such as 5, gets the default text.
	 */
	public static final int METODO_PAGO_TDC = 1,
	METODO_PAGO_EFECTIVO = 2,
    METODO_PAGO_DOCUMENTO = 3,
    METODO_PAGO_CREDITO = 4,
    METODO_PAGO_BONIFICACION = 6,
    METODO_PAGO_RECOMPENSA = 7,
    METODO_PAGO_DEVOLUCION_DINERO = 10,
    METODO_PAGO_DESCUENTO_RECOLECCION = 12
    ;
    
    /**
     * The labels are upper-cased once, when the class is initialized, using the JVM default
     * locale.
     */
    public static final String METODO_PAGO_TDC_STR = "Tarjeta de Crédito/Débito".toUpperCase(),
    METODO_PAGO_EFECTIVO_STR = "Efectivo".toUpperCase(),
    METODO_PAGO_DOCUMENTO_STR = "Documento (Cheque/Vale)".toUpperCase(),
    METODO_PAGO_CREDITO_STR = "Credito".toUpperCase(),
    METODO_PAGO_BONIFICACION_STR = "Bonificacion".toUpperCase(),
    METODO_PAGO_DEVOLUCION_STR = "Devolucion de efectivo".toUpperCase(),
    METODO_PAGO_RECOMPENSA_STR = "Recompensa".toUpperCase()
    ,METODO_PAGO_DESCUENTO_RECOLECCION_STR = "Descuento recolección".toUpperCase()
    ;
    
    /**
     * Label arrays in a fixed order; a position is not a METODO_PAGO code. The _stc array starts
     * at EFECTIVO and the _sin_credito one skips CREDITO, so the same index names different
     * methods across arrays, and a chosen entry must be mapped back by its label.
     */
    public static final CharSequence[] items_metodo_pago_descripcion = new CharSequence[]
	{
		METODO_PAGO_TDC_STR,
	    METODO_PAGO_EFECTIVO_STR,
	    METODO_PAGO_DOCUMENTO_STR,
	    METODO_PAGO_CREDITO_STR,
	    METODO_PAGO_BONIFICACION_STR
	};

    public static final CharSequence[] items_metodo_pago_descripcion_stc = new CharSequence[]
	{
	    METODO_PAGO_EFECTIVO_STR,
	    METODO_PAGO_DOCUMENTO_STR,
	    METODO_PAGO_CREDITO_STR,
	    METODO_PAGO_BONIFICACION_STR
	};

    public static final CharSequence[] items_metodo_pago_descripcion_sin_credito = new CharSequence[]
	{
		METODO_PAGO_TDC_STR,
	    METODO_PAGO_EFECTIVO_STR,
	    METODO_PAGO_DOCUMENTO_STR,
	    METODO_PAGO_BONIFICACION_STR
	};

    public static final CharSequence[] items_metodo_pago_descripcion_only_cred_efec = new CharSequence[]
    		{
    		    METODO_PAGO_EFECTIVO_STR,
    		    METODO_PAGO_CREDITO_STR
    		};

 
  //METODO PAGO para los metodos de pago para mostrar como cadena
    public static String getMetodoPagoDescripcion(int metodoPago) 
    {
        // Default for codes with no case; it keeps mixed case and accents, unlike the upper-cased
        // labels. For example, 7 gives RECOMPENSA and 5 gives this text.
        String cad = "Método de Pago Desconocido";

        switch (metodoPago) {
            case VentaBO.METODO_PAGO_TDC:
                cad = VentaBO.METODO_PAGO_TDC_STR;
                break;
            case VentaBO.METODO_PAGO_EFECTIVO:
                cad = VentaBO.METODO_PAGO_EFECTIVO_STR;
                break;
            case VentaBO.METODO_PAGO_DOCUMENTO:
                cad = VentaBO.METODO_PAGO_DOCUMENTO_STR;
                break;
            case VentaBO.METODO_PAGO_CREDITO:
                cad = VentaBO.METODO_PAGO_CREDITO_STR;
                break;
            case VentaBO.METODO_PAGO_BONIFICACION:
                cad = VentaBO.METODO_PAGO_BONIFICACION_STR;
                break;
            case VentaBO.METODO_PAGO_RECOMPENSA:
                cad = VentaBO.METODO_PAGO_RECOMPENSA_STR;
                break;
            case VentaBO.METODO_PAGO_DEVOLUCION_DINERO:
                cad = VentaBO.METODO_PAGO_DEVOLUCION_STR;
                break;
            case VentaBO.METODO_PAGO_DESCUENTO_RECOLECCION:
                cad = VentaBO.METODO_PAGO_DESCUENTO_RECOLECCION_STR;
                break;                      
        }
        return cad;
    }

	public VentaBO() 
	{
		
	}
	
	public VentaBO(Venta ventaDto) 
	{
		this.ventaDto = ventaDto;
	}
	
	public Venta getVentaDto()
	{
		return ventaDto;
	}
	
	public void setVentaDto(Venta ventaDto)
	{
		this.ventaDto = ventaDto;
	}
	
	
	public String addProductoDevolucion(VentaProductoDto item, boolean insertarValidarProductoExiste)
	{
		// Returned unchanged when ventaDto is null.
		String mensaje = "El Elemento NO fue agregado.";
		if(this.ventaDto != null)
		{
			if(this.ventaDto.getProductosVenta() == null)
				this.ventaDto.setProductosVenta(new ArrayList<VentaProductoDto>());
			
			boolean agregar = true;
			
			if(insertarValidarProductoExiste)
			{
				// Compares the new item only against existing return lines, so an ordinary line
				// with the same concept does not block it.
				for(VentaProductoDto vp: this.ventaDto.getProductosVenta())
				{
					if(vp.getIsDevolucion()==1)
					{
						if(vp.getProducto().getIdConcepto() == item.getProducto().getIdConcepto())
						{
							// An existing line with a positive idInventarioEmpleado blocks only an
							// item from the same inventory, while a line with 0 or less blocks any
							// item of that concept. For example, an existing return of concept 7
							// from inventory 3 rejects concept 7 from inventory 3 but accepts it
							// from inventory 5.
							if (vp.getProducto().getIdInventarioEmpleado()>0)
							{
								if(vp.getProducto().getIdInventarioEmpleado() == item.getProducto().getIdInventarioEmpleado())
								{
									mensaje = "El elemento ya existe en el listado, modifique o elimine previamente.";
									agregar = false;
								}
							}
							else
							{
								mensaje = "El elemento ya existe en el listado, modifique o elimine previamente.";
								agregar = false;
							}
						}
					}
				}
			}
			
			// The item is appended only when no duplicate was found or the check was skipped; if
			// add returns false, the not-added text stays.
			if(agregar && this.ventaDto.getProductosVenta().add(item))
				mensaje = "Elemento agregado.";
			
		}
		return mensaje;
	}
	
	
	/**
	 * Merges package lines that share a concept. When the prices are equal, the quantities add and
	 * importe is recomputed. For example, 2 + 3 at 10.0 gives 5 and 50.0. When the prices differ,
	 * the item is added as a line of its own.
	 */
	public String addProductoPaquete(VentaProductoDto item, boolean insertarValidarProductoExiste)
	{
		String mensaje = "El Elemento NO fue agregado.";
		if(this.ventaDto != null)
		{
			if(this.ventaDto.getProductosVenta() == null)
				this.ventaDto.setProductosVenta(new ArrayList<VentaProductoDto>());
			
			// agregar and modificado are never both true, because a merge clears agregar; the
			// result is therefore the added text, the modified text or the default.
			boolean agregar = true,modificado=false;
			
			if(insertarValidarProductoExiste)
			{
				for(VentaProductoDto vp: this.ventaDto.getProductosVenta())
				{
					// A merge needs both lines marked as packages, the same concept and the same
					// price; with no match the item is appended as a new line.
					if (vp.isPaquete() && item.isPaquete())
					{
						if(vp.getProducto().getIdConcepto() == item.getProducto().getIdConcepto())
						{
							if(vp.getProducto().getPrecio() == item.getProducto().getPrecio())
							{
								double cantidad=vp.getCantidad()+item.getCantidad();
								vp.setCantidad(cantidad);
								vp.setImporte(cantidad*vp.getProducto().getPrecio());
								agregar = false;
								modificado = true;
							}
						}
					}
					else
					{
						if(vp.getIsDevolucion()==1)
						{
					}
						
					}
				}
			}
			
			if(agregar && this.ventaDto.getProductosVenta().add(item))
				mensaje = "Elemento agregado.";
			if (modificado)
				mensaje = "Elemento modificado";
			
		}
		return mensaje;
	}
	
	
	public String addProducto(VentaProductoDto item, boolean insertarValidarProductoExiste)
	{
		// The numeric prefixes tell the outcomes apart: 1 means no Venta or add returned false, 2
		// means rejected by a matching inventory, 3 means rejected by concept alone, 4 means
		// appended.
		String mensaje = "1)El Elemento NO fue agregado.";
		if(this.ventaDto != null)
		{
			boolean agregar = true;
			if(this.ventaDto.getProductosVenta() == null)
				this.ventaDto.setProductosVenta(new ArrayList<VentaProductoDto>());
			if(insertarValidarProductoExiste)
			{
				for(VentaProductoDto vp: this.ventaDto.getProductosVenta())
				{
					// Only ordinary lines, with isDevolucion 0, are compared; the inventory rule
					// that follows is the same as in addProductoDevolucion.
					if(vp.getIsDevolucion()==0)
					{
						if(vp.getProducto().getIdConcepto() == item.getProducto().getIdConcepto())
						{
							if (vp.getProducto().getIdInventarioEmpleado()>0)
							{
								if(vp.getProducto().getIdInventarioEmpleado() == item.getProducto().getIdInventarioEmpleado())
								{
									mensaje = "2)El elemento ya existe en el listado, modifique o elimine previamente.";
									agregar = false;
								}
							}
							else
							{
								mensaje = "3)El elemento ya existe en el listado, modifique o elimine previamente.";
								agregar = false;
							}
						}
					}
				}
				
			}
			
			if(agregar && this.ventaDto.getProductosVenta().add(item))
				mensaje = "4)Elemento agregado.";
			
			
		}
		return mensaje;
	}
	
	/**
	 * @return the stock
	 */
	public boolean isStock() {
		return stock;
	}

	/**
	 * @param stock the stock to set
	 */
	public void setStock(boolean stock) {
		this.stock = stock;
	}
	
}
