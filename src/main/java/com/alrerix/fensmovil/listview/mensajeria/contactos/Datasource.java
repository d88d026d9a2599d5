/*
 * Loads the messaging contact list into memory once, at construction, and serves it in pages and
 * by name search. The constructor queries EmpleadoMovilDaoImpl with the caller's where clause and
 * first adds a synthetic CONSOLA entry with id 0, whose last name holds the company trade name
 * from the session. getData slices pages from that list, getSize reports its length and search
 * filters it by name prefix.
 */
package com.alrerix.fensmovil.listview.mensajeria.contactos;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.EmpleadoMovilDaoImpl;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.ArrayList;
import java.util.List;

public class Datasource {  
	private Context applicationContext;
	private List<EmpleadoMovil> data = null;  
	/**
	 * The count is saved after loading; getSize falls back to it only when data is null.
	 */
	private int SIZE = 0;  
	/**
	 * Holds the latest instance built by getInstance.
	 */
	private static Datasource datasource;

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public Datasource(Context context, String where) {
		this.applicationContext = context;
		data = new ArrayList<EmpleadoMovil>();
		EmpleadoMovilDaoImpl empleadoDao 	= new EmpleadoMovilDaoImpl(context);
		List<EmpleadoMovil> empleadosList 	= new ArrayList<EmpleadoMovil>();
		try {
			// where is appended after id_movil_empleado>0, so it must be empty or start with a
			// connector such as AND.
			empleadosList = empleadoDao.findByDynamicWhere(" id_movil_empleado>0 "+where);
		} catch (Exception e) {
			Log.v(Datasource.class.getSimpleName(), "Error al consultar: "+e.toString());
			Toast.makeText(context, "Error al consultar: "+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		// The application object is cast to DatosSesion to read the company data; a null result
		// leaves the name empty.
		WsItemSucursal datosEmpresa = ((DatosSesion)this.applicationContext.getApplicationContext()).getDatosEmpresa();
		String nombreEmpresa = "";
		if(datosEmpresa != null){
			try {
				nombreEmpresa = StringManage.getValidString(datosEmpresa.getNombreComercial());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Synthetic first entry with id 0, shown as CONSOLA Suc. followed by the trade name.
		EmpleadoMovil e2 = new EmpleadoMovil();
		e2.setIdEmpleado(0);
		e2.setNombre("CONSOLA");
		e2.setApellidoPaterno("Suc.");
		e2.setApellidoMaterno(nombreEmpresa);
		data.add(e2);

		for(EmpleadoMovil e : empleadosList) {
			data.add(e);
		}
		SIZE = data.size();
	}    

	/**
	 * Builds a new instance on every call, so the data always matches the context and where
	 * passed.
	 */
	public static Datasource getInstance(Context context, String where) {
		datasource = new Datasource(context, where);
		return datasource; 
	}   

	public void setSIZE(int size) {
		SIZE = size; 
	}  
	public int getSize() {    
		// data is created in the constructor, so the list size is what is normally returned.
		if(data != null) {
			return data.size();
		}else {
			return SIZE;
		}

	}

	public List<EmpleadoMovil> getData(int offset, int pageSize) {    
		List<EmpleadoMovil> sublist = new ArrayList<EmpleadoMovil>(pageSize);   
		// The end is clamped to the list size: with 150 entries, offset 100 and pageSize 100 give
		// entries 100 to 149. offset must not exceed the size.
		int to = pageSize+offset > data.size() ? data.size() : pageSize+offset; 
		sublist.addAll(data.subList(offset, to)); 
		return sublist; 
	}  

	public List<EmpleadoMovil> search(CharSequence constraint) {  
		List<EmpleadoMovil> results = new ArrayList<EmpleadoMovil>();  
		// Null or empty text returns the first 100 entries, the same as the first page.
		if((constraint == null) || (constraint.length() == 0)) {    
			return getData(0, 100);  
		}  
		else {    
			constraint = constraint.toString().toLowerCase();
			EmpleadoMovil employee;    
			String buscarEn;
			String[] split;
			int indice = 0;
			int total = data.size();
			while(indice < total) {        
				employee = data.get(indice);  
				buscarEn = employee.getNombre() + " " + employee.getApellidoPaterno() + " " + employee.getApellidoMaterno();
				buscarEn = buscarEn.toLowerCase();
				// An entry matches when the lowercased full name starts with the text, or any
				// space-separated word does; e.g. lop matches Ana Lopez Ruiz through its second
				// word. break adds each entry at most once.
				if (!buscarEn.startsWith(constraint.toString())) { 
					// match any word of the full name
					split = buscarEn.split(" ");
					for(String s : split){
						if(s.startsWith(constraint.toString())){
							results.add(employee);
							break;
						}
					}
				}
				else{
					results.add(employee); 
				}
				indice++; 
			}  
		} 

		return new ArrayList<EmpleadoMovil>(results);
	} 
}
