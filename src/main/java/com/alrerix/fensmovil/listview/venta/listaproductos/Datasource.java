package com.alrerix.fensmovil.listview.venta.listaproductos;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase con la finalidad de generar una lista de productos permitiendo agregar, quitar,
 * modificar elementos de articulos seleccionados por el usuario ademas de dar la posibilidad
 * de paginador la lista generada.
 */
public class Datasource {

	/**
	 * Shared instance returned by getInstance. The constructor is public, so other instances can
	 * still exist.
	 */
	private static Datasource datasource;
	private Context applicationContext;
	private List<VentaProductoDto> data = null;
	/**
	 * Every shown mutator resets this to data.size(). getSize() returns it only when data is null.
	 */
	private int SIZE = 0;
	
	
	/**
	 * Constructor de clase donde se le especifica en que contexto sera 
	 * implementada la lista de articulos.
	 * @param applicationContext contexto donde se modificara la lista.
	 */
	public Datasource(Context applicationContext) {
		this.applicationContext = applicationContext;
		data = new ArrayList<VentaProductoDto>();
		this.SIZE = data.size();
	}
	/**
	 * Metodo para obtener el contexto en el cual se implemente la clase.
	 * @return contexto del objeto.
	 */
	public Context getApplicationContext() {
		return applicationContext;
	}
	/**
	 * Metodo para establecer el contexto donde sera implementado.
	 * @param applicationContext contexto de la aplicacion.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	/**
	 * Metodo para instanciar al objeto solo en caso de no haberse instanciado previamente.
	 * @param applicationContext contexto donde sera impleentado este objeto.
	 * @return objeto instanciado para su uso.
	 */
	public static Datasource getInstance(Context applicationContext) {
		// Only the context of the first call is kept. Later calls ignore their argument.
		if(datasource == null)
			datasource = new Datasource(applicationContext);
		return datasource;
	}
	
	/**
	 * Metodo para establecer la cantidad de articulos que posee la lista.
	 * @param sIZE cantidad de elementos de la lista.
	 */
	public void setSIZE(int sIZE) {
		SIZE = sIZE;
	}
	
	/**
	 * Metodo que regresa la cantidad de productos obtenidos.
	 * @return numero de elementos dentro de la lista.
	 */
	public int getSize() {
		if(data != null)
			return data.size();
		return SIZE;
	}

	/**
	 * Metodo para obtener un subconjunto de items de la lista
	 * @param index posicion inicial para obtener datos.
	 * @param pageSize numero de items a devolver.
	 * @return sublista con el numero de datos a devolver.
	 */
	public List<VentaProductoDto> getData(int index, int pageSize) {
		// index must be between 0 and the list size. The end is clamped. For example, index 100,
		// pageSize 50 and size 120 give items 100 to 119, and index 120 gives an empty list.
		List<VentaProductoDto> result = new ArrayList<VentaProductoDto>(pageSize);
		
		int to = index + pageSize;
		if(to>data.size())
			to = data.size();
		// The result is a new list, so later changes to data do not change a page already
		// returned.
		result.addAll(data.subList(index, to));
		return result;
	}
	
	/**
	 * Metodo para obtener totalidad de elementos de la lista.
	 * @return lista de productos agregados.
	 */
	public List<VentaProductoDto> getData() {
		// Returns the live list itself, so changes to it bypass the SIZE updates.
		return data;
	}
	/**
	 * Metodo para establecer el listado de datos.
	 * @param data Lista a la cual se sobreescribira la existente.
	 */
	public void setData(List<VentaProductoDto> data) {
		this.data = data;
		
		// A null list is replaced with an empty one, so data is never null after this call.
		if(data==null)
			this.data = new ArrayList<VentaProductoDto>();
		
		SIZE = this.data.size();
	}
	
	
	
	
	/**
	 * Metodo para agregar un nuevo item a la lista de productos
	 * @param producto Elemento a agregar.
	 * @param isExclusive dato para agregar un nuevo elemento en caso unicamente si no se presenta en el listado del mismo.
	 * @return mensaje de de exito o fracaso en el proceso.
	 */
	public String add(VentaProductoDto producto, boolean isExclusive){
		if(data==null)
			data = new ArrayList<VentaProductoDto>();
		
		boolean result = true;
		String message = "El Elemento NO fue agregado.";
		// With isExclusive, an item whose idConcepto is already present is not added. Without it,
		// duplicates are allowed.
		if(isExclusive){
			for(VentaProductoDto pp:data){
				if(pp.getProducto().getIdConcepto()==producto.getProducto().getIdConcepto()){
					result = false;
					message = "El elemento ya existe en el listado, modifique o elimine previamente.";
				}
			}
		}
		
		if(result)
			if(data.add(producto))
				message = "Elemento agregado.";
			
		SIZE = data.size();
		return message;
	}
	
	/**
	 * Position of the first item with the same idConcepto. If there is none, the list size is
	 * returned, and 0 for an empty or null list.
	 */
	public int getPositionProducto(VentaProductoDto producto){
		int index = 0;
		if(data != null && data.size()>0){
			for(VentaProductoDto pp:data){
				if(pp.getProducto().getIdConcepto()==producto.getProducto().getIdConcepto()){
					break;
				}
				index++;
			}
		}
		return index;
		
	}
	
	
	/**
	 * Metidp para eliminar un elemento del listado.
	 * @param index posicion del elemento en el listado.
	 * @param producto Elemento a eliminar.
	 * @return mensaje de exito o fracaso del proceso.
	 */
	public String remove(int index, VentaProductoDto producto){
		String returnMessage = "";
		
		if(data!=null){
			if(data.size()>0){
				if(index < data.size())
					data.remove(index);
				else
					returnMessage = "El \u00edndice espec\u00edficado excede el tama\u00f1o del listado.";
			}
			else
				returnMessage = "Listado vac\u00edo. No se puede eliminar el elemento.";
			
			SIZE = data.size();
		}
		else
			returnMessage = "Listado no existente. No se puede eliminar el elemento";

		return returnMessage;
	}
	
	/**
	 * Metodo para modificar un elemento del listado.
	 * @param index posicion del elemento en el listado.
	 * @param producto elemento modificado para sobreescribir.
	 * @return mensaje de exito o fracaso del proceso.
	 */
	public String replace(int index, VentaProductoDto producto){
		String returnMessage = "";
		
		if(data!=null){
			if(data.size()>0){
				if(index < data.size())
					data.set(index, producto);
				else
					returnMessage = "El \u00edndice espec\u00edficado excede el tama\u00f1o del listado.";
			}
			else
				returnMessage = "Listado vac\u00edo. No se puede modificar el elemento.";
			
			SIZE = data.size();
		}
		else
			returnMessage = "Listado no existente. No se puede modificar el elemento";

		return returnMessage;
	}
	
	/**
	 * Metodo para realiza una bsuqueda de un elemento dentro del listado
	 * @param searchBy numero de atributo de datos en el cual se realizar la busqueda.
	 * @param str dato a buscar.
	 * @return lista con los elemtentos que coincidieron en sus atributos con la variable a buscar.
	 */
	public List<VentaProductoDto> search(int searchBy, String str){
		List<VentaProductoDto> result = new ArrayList<VentaProductoDto>();
		
		if(searchBy == 0){
			for(VentaProductoDto p:data){
				// Only searchBy 0, an exact idConcepto text match, is handled. Any other value
				// returns an empty list.
				if((""+p.getProducto().getIdConcepto()).equals(str))
					result.add(p);
			}
		}
		
		return result;
	}
	
	/**
	 * Metodo que devuelve la suma de los importes 
	 * @return suma de todos los importes.
	 */
	public double calculaTotal(){
		double total = 0D;
		double i=0;
		for(VentaProductoDto pp : data){
			// An item whose reads throw adds 0 to the total instead of stopping the sum.
			try{
				pp.getCantidad();
				pp.getProducto().getPrecio();
				pp.getCantidadRecompensa();
				pp.getProducto().getPrecio();
			i = pp.getImporte();
			Log.e("calculaTotal::::", i+"");
			}catch(Exception ex){
				i=0;
			}
			
			total += i;
		}
		// The sum is rounded to 2 decimals only once, after all amounts are added.
		total = Converter.roundDouble(total, 2);
		Log.e("calculaTotal::::", "total: s"+total);
		return total;
	}
}
