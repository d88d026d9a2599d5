/*
 * Wraps the score-detail DAO: one constructor loads a record by primary key into a held field read
 * through getScoreDetalleDto, and updateOrCreate saves a DTO by inserting or updating it based on
 * its local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.ScoreDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dto.ScoreDetalleMovil;

public class ScoreDetalleMovilBO {

	private Context context = null;
	private ScoreDetalleMovil scoreDetalleDto = null;

	public ScoreDetalleMovilBO(Context context) {
		this.context = context;
	}

	public ScoreDetalleMovilBO(Context context, int idMovilScoreDetalle) {
		this.context = context;
		try {
			ScoreDetalleMovilDaoImpl scoreDetalleDao = new ScoreDetalleMovilDaoImpl(context);
			// A failed lookup is printed and leaves the held record null.
			scoreDetalleDto = scoreDetalleDao.findByPrimaryKey(idMovilScoreDetalle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean updateOrCreate(ScoreDetalleMovil dto){
		boolean res = false;
		
		if(dto !=null){
			
			ScoreDetalleMovilDaoImpl scoreDetalleDao = new ScoreDetalleMovilDaoImpl(context);
			int cant = 0;
			
			// Zero or below means new: an insert succeeds on a positive row id and an update on a
			// positive changed-row count, while a null DTO returns false without a DAO call. The
			// new id is not copied back to the DTO.
			if(dto.getIdMovilScoreDetalle() <= 0){
				
				res = ((scoreDetalleDao.insert(dto)) > 0 ) ? true : false;
				
			}else{
				
				cant = scoreDetalleDao.update(dto);
				res = (cant > 0) ? true : false;
				
			}
		}
		
		return res;
	}

	public ScoreDetalleMovil getScoreDetalleDto() {
		return scoreDetalleDto;
	}

	public void setScoreDetalleDto(ScoreDetalleMovil scoreDetalleDto) {
		this.scoreDetalleDto = scoreDetalleDto;
	}

}
