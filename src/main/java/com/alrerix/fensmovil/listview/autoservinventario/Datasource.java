package com.alrerix.fensmovil.listview.autoservinventario;

import android.content.Context;

import com.alrerix.fensmovil.sesion.VentaProductoDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Product list held in memory; a single shared instance is used through getInstance.
 */
public class Datasource {

	private static Datasource datasource;
	
	private List<VentaProductoDto> data = null;
	private int SIZE = 0;
	private Context applicationContext;
	
	public Datasource(Context appContext) 
	{
		// Assign the applicationContext 
		this.applicationContext = appContext;

		// Generate the new list object..
		data = new ArrayList<VentaProductoDto>();
		SIZE = data.size();

	}

	public Context getApplicationContext() 
	{
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) 
	{
		this.applicationContext = applicationContext;
	}

	// Devuelve la instancia unica, creandola la primera vez
	public static Datasource getInstance(Context appContext) 
	{
		// The context is used only on the first call; later calls return the same instance.
		if (datasource == null)
			datasource = new Datasource(appContext);

		return datasource;
	}

	public void setSIZE(int SIZE)
	{
		this.SIZE = SIZE;
	}

	public int getSize() 
	{
		if(data != null) return data.size(); 
		return SIZE;
	}

	public List<VentaProductoDto> getData(int offset, int length) 
	{
		// The result is a new list, so changing it does not change data.
		List<VentaProductoDto> dummy = new ArrayList<VentaProductoDto>(length);

		int end = offset + length;

		if (end > data.size())
			end = data.size();

		dummy.addAll(data.subList(offset, end));

		return dummy;
	}
	
	public List<VentaProductoDto> getData() 
	{
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<VentaProductoDto> data) 
	{
		// Null is replaced by an empty list so other methods can iterate without a null check.
		this.data = data;
		if(this.data == null)
			this.data = new ArrayList<VentaProductoDto>();
		
		SIZE = this.data.size();
	}
	
	/**
	 * Agrega un solo producto a la lista de productos.
	 * 
	 * @param productoDto
	 * @return Mensaje indicando el estatus de la acción.
	 */
	public String add(VentaProductoDto productoDto, boolean validate){
		
		String msg 			= "El Elemento NO fue agregado.";
		boolean isAdd 		= true;
		
		// Se valida que exista Arreglo de productos.
		if(data == null) data = new ArrayList<VentaProductoDto>();
		
		// With validate on, any product with the same idConcepto is rejected; with it off,
		// duplicates are allowed.
		if(validate){
			for(VentaProductoDto producto : data){
				if(producto.getProducto().getIdConcepto() == productoDto.getProducto().getIdConcepto()){
					isAdd = false;
					msg = "El elemento ya existe en el listado, modifique o elimine previamente.";
				}
			}
		}
		
		// Agrega el elemento en el arreglo final.
		if(isAdd && data.add(productoDto))
			msg = "Elemento agregado.";
			
		SIZE = data.size();
		
		return msg;
	}
	
	/**
	 * Obtiene la posicion exacta del producto en la coleccion.
	 * 
	 * @param productoDto
	 * @return
	 */
	public int getPositionProducto(VentaProductoDto productoDto){
		// If there is no match, or the list is empty, the result is the list size or 0, not -1, so
		// a miss looks like a valid index.
		int positionProduct = 0;
		
		if(data != null && data.size() > 0){
			// Recorre el arreglo de productos para buscar el indice del procuto seleccionado.
			Iterator<VentaProductoDto> iterator = data.iterator();
			while(iterator.hasNext()){
				VentaProductoDto prodTemp = iterator.next();
				if(prodTemp.getProducto().getIdConcepto() == productoDto.getProducto().getIdConcepto()){
					break;
				}
				positionProduct ++;
			}
		}
		
		return positionProduct;
	}
	
	public String remove(int i, VentaProductoDto productoDto){
		String msg = "";
		
		if(data != null){
			if(data.size() > 0){
				// i only bounds-checks; the item removed is chosen by matching idConcepto.
				if(i < data.size()){
					// Recorre el arreglo de productos para buscar el indice del procuto seleccionado.
					int position = 0;
					for(VentaProductoDto prodTemp : data){
						if(prodTemp.getProducto().getIdConcepto() == productoDto.getProducto().getIdConcepto()){
							// The loop breaks right after removing, so the iterator is not
							// advanced over the changed list.
							data.remove(position);
							msg = "Elemento eliminado del listado.";
							break;
						}
						position ++;
					}
					
				}
				else{
					msg = "El \u00edndice espec\u00edficado excede el tama\u00f1o del listado.";
				}
			}
			else{
				msg = "Listado vac\u00edo. No se puede eliminar el elemento.";
			}
			
			SIZE = data.size();
		}
		else{
			msg = "Listado no existente. No se puede eliminar el elemento";
		}
			
		return msg;
	}
	
	public String replace(int i, VentaProductoDto productoDto){
		String msg = "";
		
		if(data != null){
			if(data.size() > 0){
				// i only bounds-checks; the first item with the same idConcepto is replaced.
				if(i < data.size()){
					// Recorre el arreglo de productos para buscar el indice del procuto seleccionado.
					int position = 0;
					for(VentaProductoDto prodTemp : data){
						if(prodTemp.getProducto().getIdConcepto() == productoDto.getProducto().getIdConcepto()){
							data.set(position, productoDto);
							msg = "Elemento modificado exitosamente.";
							break;
						}
						position ++;
					}
					
				}
				else{
					msg = "El \u00edndice espec\u00edficado excede el tama\u00f1o del listado.";
				}
			}
			else{
				msg = "Listado vac\u00edo. No se puede modificar el elemento.";
			}
			
			SIZE = data.size();
		}
		else{
			msg = "Listado no existente. No se puede modificar el elemento";
		}
			
		return msg;
	}
	
	/**
	 * Option 0 matches idConcepto as text; any other option gives an empty list.
	 */
	public List<VentaProductoDto> search(int searchOption, String value){
		
		List<VentaProductoDto> response = new ArrayList<VentaProductoDto>();
		
		switch (searchOption) {
		case 0:
			for(VentaProductoDto producto : data){
				if((producto.getProducto().getIdConcepto()+"").equals(value)){
					response.add(producto);
				}
			}
			break;

		default:
			break;
		}
		
		return response;
	}
}
