/*
 * Reads and saves expense records through GastoMovilDaoImpl, and resolves concept names through
 * GastoConceptoMovilDaoImpl. Lookups go by local key, by server key or by a SQL filter. Every
 * query method catches its own exceptions and returns a fallback: "Otro", an empty list or null.
 * The id constructor preloads one expense into gastoMovil, which the getter exposes.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.GastoConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class GastoMovilBO {

	private Context context = null;
	private GastoMovil gastoMovil = null;

	/**
	 * Both constructors keep the given context, which the methods use to open a DAO.
	 */
	public GastoMovilBO(Context applicationContext) {
		this.context = applicationContext;
	}

	/**
	 * Loads the expense by local primary key. A failure is logged through LOG with the context,
	 * and gastoMovil stays null.
	 */
	public GastoMovilBO(Context applicationContext,int idGasto) {
		this.context = applicationContext;
		try {
			GastoMovilDaoImpl daoImpl = new GastoMovilDaoImpl(applicationContext);			
			setGastoMovil(daoImpl.findByPrimaryKey(idGasto));
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(),"Constructor", "Error al consultar el gastp", applicationContext);
		}
	}

	/**
	 * Any exception during the lookup leaves the default "Otro". That includes the
	 * NullPointerException thrown when the DAO returns null and getNombre is called on it.
	 */
	public String getNombreConceptoById(int idServerConceptoGasto){
		String nombre = "Otro";
		try{
			GastoConceptoMovilDaoImpl conceptoDao = new GastoConceptoMovilDaoImpl(context);
			nombre = conceptoDao.findByPrimaryKey(idServerConceptoGasto).getNombre();
		} catch(Exception ex){}

		return nombre;
	}

	public List<GastoMovil> findGastos(String filtroBusqueda) {
		List<GastoMovil> listaGasto = new ArrayList<GastoMovil>();
		try {
			String where = "";
			// The filter is appended directly after the base condition, so a non-empty filter must
			// start with a connector, for example " AND id_gasto_servidor = 5". A null filter
			// throws on trim, is caught and logged, and the method returns an empty list.
			if (!filtroBusqueda.trim().equals("")) {
				where = " id_gastos_movil>0 ";
				where += filtroBusqueda;
			} else {
				where = " id_gastos_movil>0 ";
			}

			GastoMovilDaoImpl daoImpl = new GastoMovilDaoImpl(context);
			listaGasto = daoImpl.findByDynamicWhere(where);

		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(),"findGastos", "Error al consultar los gastos " + e.getMessage(), context);
			e.printStackTrace();
		}
		return listaGasto;
	}
	
	public boolean updateOrCreate(GastoMovil gastoDto) {
		boolean resultado = true;

		if (gastoDto != null) {
			GastoMovilDaoImpl daoImpl = new GastoMovilDaoImpl(
					context);
			// Zero or negative local ids are inserted and positive ones updated. True means a DAO
			// count above zero, and a null expense gives false.
			if (gastoDto.getIdMovilGasto() <= 0) {
				resultado = daoImpl.insert(gastoDto) > 0;
			} else {
				resultado = daoImpl.update(gastoDto) > 0;
			}
		} else {
			resultado = false;
		}
		
		return resultado;
	}
	
	/**
	 * Returns null both when the DAO finds nothing and when the query throws; the exception is
	 * logged.
	 */
	public GastoMovil findByMovilKey(int idMovil) {
		GastoMovil gastoMovil = null;
		try {
			GastoMovilDaoImpl gastoMovilDaoImpl = new GastoMovilDaoImpl(
					context);
			gastoMovil = gastoMovilDaoImpl.findByPrimaryKey(idMovil);
			
		}
		catch(Exception ex){
			LOG.e(getClass().getSimpleName(),	"findByMovilKey", "Error al consultar el gasto " + ex.getMessage(), context);
			ex.printStackTrace();
		}
		return gastoMovil;
	}
	
	public GastoMovil findByServerKey(int idServerGasto) {
		GastoMovil gastoMovil = null;
		try {
			GastoMovilDaoImpl gastoMovilDaoImpl = new GastoMovilDaoImpl(
					context);
			// Matches on the id_gasto_servidor column. When several rows share that value, only
			// the first one in the DAO's order is returned.
			List<GastoMovil> listaGastoMovil = gastoMovilDaoImpl.findByDynamicWhere(" id_gasto_servidor = " + idServerGasto);
			
			if(listaGastoMovil.size() > 0){
				gastoMovil = listaGastoMovil.get(0);
			}
		}
		catch(Exception ex){
			LOG.e(getClass().getSimpleName(),"findByServerKey", "Error al consultar el gasto " + ex.getMessage(), context);
			ex.printStackTrace();
		}
		return gastoMovil;
	}

	public GastoMovil getGastoMovil() {
		return gastoMovil;
	}

	public void setGastoMovil(GastoMovil gastoMovil) {
		this.gastoMovil = gastoMovil;
	}
	
}
