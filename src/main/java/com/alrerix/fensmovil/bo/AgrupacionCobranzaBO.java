/*
 * Groups collection payments and totals their amounts: callers fill the list returned by
 * getListaCobranzaMovil, then ask getSumaMonto for the sum.
 */
package com.alrerix.fensmovil.bo;

import android.util.Log;

import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class AgrupacionCobranzaBO {

	List<CobranzaAbonoMovil> listaCobranzaMovil = null;

	/**
	 * Created lazily, and the same list is returned on every call, so whatever callers add to it
	 * is what getSumaMonto later sums.
	 */
	public List<CobranzaAbonoMovil> getListaCobranzaMovil() {
		if(listaCobranzaMovil == null) {
			listaCobranzaMovil = new ArrayList<CobranzaAbonoMovil>();
		}
		return listaCobranzaMovil;
	}

	public BigDecimal getSumaMonto() {
		BigDecimal total = BigDecimal.ZERO;

		try {
			for(CobranzaAbonoMovil c : getListaCobranzaMovil()) {
				// Each amount is rounded to two decimals half-up before it is added; for example,
				// 2.125 and 0.5 give 2.13 + 0.50 = 2.63. An exception stops the loop and returns
				// the total reached so far.
				total =  total.add(new BigDecimal(c.getMontoAbono()).setScale(2,RoundingMode.HALF_UP)).setScale(2,RoundingMode.HALF_UP);
			}
		} catch(Exception e) {
			Log.e(getClass().getName(), "Error al obtener la suma de agrupación por folio " + e.toString());
		}

		return total;
	}
}
