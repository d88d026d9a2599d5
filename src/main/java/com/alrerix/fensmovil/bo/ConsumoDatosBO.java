/*
 * Tracks data consumption records per process through ConsumoDatosDaoImpl. findConsumos returns
 * every stored row, and updateOrCreate inserts a new record or adds new bytes onto the stored
 * total of an existing one.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;

import java.util.ArrayList;
import java.util.List;

public class ConsumoDatosBO{

	private Context context=null;
	private ConsumoDatosMovil consumoMovil = null;
	
	public ConsumoDatosBO(Context context) {
		super();
		this.context = context;
	}
	
	public ConsumoDatosBO(Context context,int idConsumoMovil) {
		super();
		try{
			consumoMovil = new ConsumoDatosDaoImpl(context).findByPrimaryKey(idConsumoMovil);
		}catch(Exception ex){
			Log.e("PedidoMovilBO", ex.toString());
		}
	}
	
	
	public ConsumoDatosMovil getConsumoMovil() {
		return consumoMovil;
	}
	public void setConsumoMovil(ConsumoDatosMovil consumoMovil) {
		this.consumoMovil = consumoMovil;
	}	
	
	
	public List<ConsumoDatosMovil> findConsumos(){
		
		List<ConsumoDatosMovil> consumos = new ArrayList<ConsumoDatosMovil>();
		try {
			// An error leaves the empty list, so a failed read looks the same as having no
			// consumption records.
			consumos  = new ConsumoDatosDaoImpl(context).findAll();  			
		}catch(Exception ex){
			ex.printStackTrace();
		} 
		return consumos;
	}
	
	
	public boolean updateOrCreate(ConsumoDatosMovil consumoDatos){
		boolean result;
		if(consumoDatos!= null){
			
			ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(this.context);
			
			if(consumoDatos.getIdConsumoDatos() <= 0 ){
				// insert returns a long, which is narrowed to int when written back as the record
				// id.
				long id = consumoDatosDao.insert(consumoDatos);
				if( id > 0){
					consumoDatos.setIdConsumoDatos((int)id);
					result = true;
				}else{
					result = false;
				}
			}else{
				// Acumula los bytes ya registrados para el proceso
				long consumoActual = consumoDatosDao.getConsumoActualByProceso(consumoDatos.getIdConsumoDatos());
				// The DTO must carry only this session's bytes. If the stored total is 1000 and
				// the DTO holds 200, the row is updated to 1200, so passing a running total would
				// count it twice.
				consumoDatos.setBytesConsumidos(consumoActual+consumoDatos.getBytesConsumidos());
				if( consumoDatosDao.update(consumoDatos) > 0 ){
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
}
