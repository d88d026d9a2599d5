/*
 * Wraps the agenda-task DAO: the key constructor preloads one task, findConceptos runs a filtered
 * query, the two find-by methods return the first task matching a local or a server id, and the
 * updateOrCreate variants insert or update depending on the task's local id. Every method creates
 * a fresh AgendaMovilDaoImpl from the stored context, and most steps are traced through LOG.g.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.AgendaMovilDaoImpl;
import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class AgendaMovilBO {
	private Context context = null;
	private AgendaMovil agendaMovil = null;

	public AgendaMovilBO(Context context) {
		this.context = context;
	}

	public AgendaMovilBO(Context context, int idAgendaMovil) {
		this.context = context;
		LOG.g(AgendaMovilBO.class.getSimpleName(), "Constructor",
				"Entra al constructor, se obtiene el contexto y el id de la agenda", context);
		// If the lookup throws, the error goes to both LOG.e and the Android log, and agendaMovil
		// stays null.
		try {
			agendaMovil = new AgendaMovilDaoImpl(context).findByPrimaryKey(idAgendaMovil);
			LOG.g(AgendaMovilBO.class.getSimpleName(), "Se consulta la tarea de la agenda",
					"Se ha realizado la consulta de la tarea con id: " + idAgendaMovil, context);
		} catch (Exception ex) {
			LOG.e(AgendaMovilBO.class.getSimpleName(), "Error en el constructor",
					"Ha ocurrido el siguiente error: " + ex.toString(), context);
			Log.e("AgendaMovilBO", ex.toString());
		}
	}

	public List<AgendaMovil> findConceptos(String filtroBusqueda) {
		LOG.g(AgendaMovilBO.class.getSimpleName(), "findConceptos",
				"Entra a findConceptos, se obtiene el filtro de la busqueda: " + filtroBusqueda, context);
		List<AgendaMovil> list = new ArrayList<AgendaMovil>();
		try {
			// The filter is appended after this always-true key condition, so it must carry its
			// own connective; for example " AND <condition>" yields " id_movil_agenda>0  AND
			// <condition>".
			String whereFilter = " id_movil_agenda>0 ";
			LOG.g(AgendaMovilBO.class.getSimpleName(), "findConceptos",
					"Se inicializa la variable whereFilter: " + whereFilter, context);
			// A null filter throws here; that exception, like any DAO failure, is logged and the
			// empty list created above is returned.
			if (!filtroBusqueda.trim().equals("")) {
				whereFilter += filtroBusqueda;
				LOG.g(AgendaMovilBO.class.getSimpleName(), "findConceptos",
						"Se concatena el filtro con la la variable whereFilter: " + whereFilter, context);
			}
			AgendaMovilDaoImpl aud = new AgendaMovilDaoImpl(context);
			list = aud.findByDynamicWhere(whereFilter);
			LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "findConceptos",
					"Se optienen las tareas con el filtro indicado", context);
		} catch (Exception ex) {
			LOG.e(AgendaMovilDaoImpl.class.getSimpleName(), "findConceptos", "Error: " + ex.toString(), context);
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * A local id of zero or less marks an unsaved task, which is inserted and counts as success
	 * only when the DAO returns a positive key; otherwise the task is updated and succeeds only if
	 * at least one row changed. The new key is not written back into the dto, and a null dto gives
	 * false.
	 */
	public boolean updateOrCreate(AgendaMovil agendaMovilDto) {
		LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "updateOrCreate", "Ingresa al metodo", context);
		boolean result = true;
		if (agendaMovilDto != null) {
			LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "updateOrCreate",
					"La tarea de la agenda no es nula",context);
			AgendaMovilDaoImpl aud = new AgendaMovilDaoImpl(context);
			if (agendaMovilDto.getIdMovilAgenda() <= 0) {
				LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "updateOrCreate",
						"Se insertará la tarea: " + agendaMovilDto.getNombreTarea(),context);
				long pk = aud.insert(agendaMovilDto);
				LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "updateOrCreate",
						"El id de la tarea registrada es: " + pk, context);
				result = pk > 0;
				if(result)
					LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "updateOrCreate",
							"La tarea se inserto correctamente en la agenda",context);
			} else {
				LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "updateOrCreate",
						"Se actualizará la tarea: " + agendaMovilDto.getNombreTarea(),context);
				int cnt = aud.update(agendaMovilDto);
				LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "updateOrCreate",
						"Se actualizaron " + cnt + " registros",context);

				result = cnt > 0;
				if(result)
					LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "updateOrCreate",
							"La tarea se actualizo correctamente en la agenda",context);
			}
		} else
			result = false;
		return result;
	}

	/**
	 * Makes the same insert-or-update decision without any logging, but the update path calls
	 * update2 instead of update.
	 */
	public boolean updateOrCreate2(AgendaMovil agendaMovilDto) {
		boolean result = true;
		if (agendaMovilDto != null) {
			AgendaMovilDaoImpl aud = new AgendaMovilDaoImpl(context);
			if (agendaMovilDto.getIdMovilAgenda() <= 0) {
				long pk = aud.insert(agendaMovilDto);
				result = pk > 0;
			} else {
				int cnt = aud.update2(agendaMovilDto);
				result = cnt > 0;
			}
		} else
			result = false;
		return result;
	}

	public AgendaMovil findByMovilConcepto(int idAgendaMovil) {
		AgendaMovil agenda = null;
		try {
			AgendaMovilDaoImpl aud = new AgendaMovilDaoImpl(context);
			// Only the first matching row is used; no match or an exception gives null.
			List<AgendaMovil> list = aud.findByDynamicWhere(" id_movil_agenda=" + idAgendaMovil);
			if (list.size() > 0)
				agenda = list.get(0);
		} catch (Exception ex) {
			Log.e("AgendaMovil", ex.toString());
		}
		return agenda;
	}

	public AgendaMovil findByServerConcepto(int idAgendaMovil) {
		AgendaMovil agenda = null;
		try {
			AgendaMovilDaoImpl aud = new AgendaMovilDaoImpl(context);
			// The argument is compared with the server-side id column, not the local one, so this
			// finds a task by the id it has on the server.
			List<AgendaMovil> list = aud.findByDynamicWhere(" id_server_agenda=" + idAgendaMovil);
			if (list.size() > 0)
				agenda = list.get(0);
		} catch (Exception ex) {
			Log.e("AgendaMovilBO", ex.toString());
		}
		return agenda;
	}

	public AgendaMovil getAgendaMovil() {
		return agendaMovil;
	}

	public void setAgendaMovil(AgendaMovil agendaMovil) {
		this.agendaMovil = agendaMovil;
	}
}
