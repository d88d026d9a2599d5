/*
 * Wraps the score DAO: one constructor loads a score by primary key into a held field read through
 * getScoreDto, and updateOrCreate inserts or updates a DTO depending on its local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.ScoreMovilDaoImpl;
import com.alrerix.fensmovil.dto.ScoreMovil;

public class ScoreMovilBO {

	private Context context = null;
	private ScoreMovil scoreDto = null;

	public ScoreMovilBO(Context context) {
		this.context = context;
	}

	public ScoreMovilBO(Context context, int idMovilScore) {

		this.context = context;

		try {
			ScoreMovilDaoImpl scoreMovilDao = new ScoreMovilDaoImpl(context);
			// A failed lookup is printed and leaves the held score null.
			scoreDto = scoreMovilDao.findByPrimaryKey(idMovilScore);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean updateOrCreate(ScoreMovil dto) {
		boolean res = false;

		if (dto != null) {

			ScoreMovilDaoImpl scoreMovilDao = new ScoreMovilDaoImpl(context);
			int cant = 0;

			// Zero or below means insert, which succeeds on a positive row id; otherwise success
			// needs a positive changed-row count. A null DTO returns false.
			if (dto.getIdMovilScore() <= 0) {

				res = ((scoreMovilDao.insert(dto)) > 0 ? true : false);

			} else {

				cant = scoreMovilDao.update(dto);
				res = (cant > 0 ? true : false);

			}
		}

		return res;
	}

	public ScoreMovil getScoreDto() {
		return scoreDto;
	}

	public void setScoreDto(ScoreMovil scoreDto) {
		this.scoreDto = scoreDto;
	}

}
