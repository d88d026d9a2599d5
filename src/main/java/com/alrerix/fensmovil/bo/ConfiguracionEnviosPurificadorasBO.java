/*
 * Reads and writes purificadora shipping configurations through
 * ConfiguracionEnviosPurificadorasDaoImpl, which is built without a context. Searches pass the
 * caller's filter almost verbatim as the WHERE text, while the default and by-id lookups build
 * their own conditions. Each query catches its exceptions, prints them, builds a Toast with the
 * stored context, and returns an empty list or null. The id constructor stores the record it finds
 * in configuracionEnvios. The context can be supplied afterwards through setContext.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.ConfiguracionEnviosPurificadorasDaoImpl;
import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil;

import java.util.ArrayList;
import java.util.List;

public class ConfiguracionEnviosPurificadorasBO {

	private Context context=null;	
	private ConfiguracionEnviosPurificodorasMovil configuracionEnvios = null;
	
	public ConfiguracionEnviosPurificadorasBO(Context context) {
		super();
	}
	
	public ConfiguracionEnviosPurificadorasBO(Context context,int idConfiguracionEnvios) {
		super();
		try{
			setConfiguracionEnvios(new ConfiguracionEnviosPurificadorasDaoImpl().findByPrimaryKey(idConfiguracionEnvios));
		}catch(Exception ex){
			Log.e("ConceptoMovilBO", ex.toString());
			Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Encuentra todas las purificadoras registradas, con el filtro dado
	 * @param filtroBusqueda condicion para la consulta
	 * @return lista de configuraciones encontradas
	 */	
	public List<ConfiguracionEnviosPurificodorasMovil> findPurificadorasList(String filtroBusqueda){
		
		List<ConfiguracionEnviosPurificodorasMovil> purificadoras = new ArrayList<ConfiguracionEnviosPurificodorasMovil>();
		
		try{
			if (!filtroBusqueda.trim().equals("")){
				// The filter is only prefixed with a space and forms the whole condition, so
				// unlike the other BOs it must not start with AND. A blank filter becomes a single
				// space.
				filtroBusqueda = " "+filtroBusqueda;
			}else{
				filtroBusqueda = " ";
			}
			purificadoras  = new ConfiguracionEnviosPurificadorasDaoImpl().findByDynamicWhere(filtroBusqueda);
		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT);
		}		
		
		return purificadoras;
	}	
	
	public boolean updateOrCreate(ConfiguracionEnviosPurificodorasMovil configuracionEnviosca){
		boolean result;
		if(configuracionEnviosca!= null){
			ConfiguracionEnviosPurificadorasDaoImpl configuracionEnviosDao = new ConfiguracionEnviosPurificadorasDaoImpl();
			
			// Ids of zero or below are inserted and the rest are updated. The result is true only
			// when the DAO returns a positive value.
			if( configuracionEnviosca.getIdConfiguracionPurificadoras() <= 0){
				if( configuracionEnviosDao.insert(configuracionEnviosca) > 0){
					result = true;
				}else{
					result = false;
				}
			}else{
				if( configuracionEnviosDao.update(configuracionEnviosca) > 0 ){
					result = true;
				}else{
					result = false;
				}
			}
		}else{
			result = false;
		}
		return result;
	}	
	
	public List<ConfiguracionEnviosPurificodorasMovil> getConfiguracionDefecto(){
		List<ConfiguracionEnviosPurificodorasMovil> configuracionEnviosca = new ArrayList<ConfiguracionEnviosPurificodorasMovil>(); 
		try{
			// Selects rows flagged por_defecto=1; the list may hold several entries or none.
			configuracionEnviosca  = new ConfiguracionEnviosPurificadorasDaoImpl().findByDynamicWhere(" por_defecto=1 ");
		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT);
		}		
		return configuracionEnviosca;
	}
	
	public ConfiguracionEnviosPurificodorasMovil getConfiguracionEnvioPorId(int idConfiguracionEnvio){
		
		ConfiguracionEnviosPurificodorasMovil configuracionEnviosca = null;
		List<ConfiguracionEnviosPurificodorasMovil> configuracion = new ArrayList<ConfiguracionEnviosPurificodorasMovil>();
		
		try{
			String filtroBusqueda = " id_configuracion_purificadoras="+idConfiguracionEnvio;
			configuracion  = new ConfiguracionEnviosPurificadorasDaoImpl().findByDynamicWhere(filtroBusqueda);
		}catch(Exception ex){
			ex.printStackTrace();
			Toast.makeText(context, ex.toString(), Toast.LENGTH_SHORT);
		}		
		// This check sits outside the try because configuracion stays an empty list on failure.
		// The first row is returned, or null if there is none.
		if(configuracion.size() > 0){
			configuracionEnviosca = configuracion.get(0);
		}
		
		return configuracionEnviosca;
	}
	
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}

	public ConfiguracionEnviosPurificodorasMovil getConfiguracionEnvios() {
		return configuracionEnvios;
	}

	public void setConfiguracionEnvios(
			ConfiguracionEnviosPurificodorasMovil configuracionEnvios) {
		this.configuracionEnvios = configuracionEnvios;
	}
}
