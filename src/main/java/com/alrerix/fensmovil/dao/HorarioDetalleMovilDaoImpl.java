/*
 * Reads and writes the horario_detalle_movil SQLite table, one HorarioDetalleMovil per schedule
 * detail row. Each public method gets the connection from getDb, runs one statement or query, then
 * passes the connection to ResourceManager.close, so the next call may need getDb to fetch a new
 * one. Time columns are written with DateManage.timeToSQLDateTime and read back with
 * DateManage.parseTimeSQL inside populateDto, which all finders share. Failures in insert, update
 * and the finders are logged and also shown as a long Toast built from the constructor's context.
 * getCount only logs, and delete and deleteAll let exceptions reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.HorarioDetalleMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase implementacion del acceso a datos de la tabla horario_detalle_movil
 */
public class HorarioDetalleMovilDaoImpl {

	private static final String TABLE_NAME = "horario_detalle_movil";
        private SQLiteDatabase db;

  /**
   * Fetches a new connection from ResourceManager when none is cached or the cached one is closed,
   * which is the usual state after any earlier method finished.
   */
  public SQLiteDatabase getDb() {
    if (db == null) {
      db = ResourceManager.getConnection();
    }
    if (! db.isOpen()) {
      db = ResourceManager.getConnection();
    }
    return db;
  }
	/**
	 * Needed by the Toast error messages in insert, update and the finders.
	 */
	private Context context;


	public HorarioDetalleMovilDaoImpl (Context context)
	{
		super();
		this.context = context;
		try {
			// A failure is only logged; db stays null and getDb retries later.
			db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("HorarioDetalleMovilDaoImpl", "Error al abrir o crear la base de datos" + e);
		}
	}


	/**
	 * Crea un nuevo registro de HorarioDetalleMovil.
	 */
	public long insert(HorarioDetalleMovil dto) {
		// Stays -1 when the insert throws; SQLiteDatabase.insert also returns -1 on its own
		// failure.
		long key = -1;
		try {
			ContentValues values = new ContentValues();
			// Field and column names differ here: getIdDetalleHorario fills id_server_horario_det
			// and getIdHorario fills id_horario_padre; the local id column is left out so SQLite
			// assigns it.
			values.put("id_server_horario_det", dto.getIdDetalleHorario());
			values.put("nuevo", dto.getNuevo());
			values.put("modificado", dto.getModificado());
			values.put("id_horario_padre", dto.getIdHorario());
			values.put("dia", dto.getDia());
			values.put("hora_entrada", DateManage.timeToSQLDateTime(dto.getHoraEntrada()));
			values.put("hora_salida",DateManage.timeToSQLDateTime(dto.getHoraSalida()));
			values.put("dia_descanso", dto.getDiaDescanso());
			values.put("comida_salida", DateManage.timeToSQLDateTime(dto.getComidaSalida()));
			values.put("comida_entrada", DateManage.timeToSQLDateTime(dto.getComidaEntrada()));
			values.put("periodo_comida", dto.getPeriodoComida());
			values.put("tolerancia", dto.getTolerancia());

			key = getDb().insert (TABLE_NAME, null, values);
			// Stores the new row ID in the DTO as its local id, narrowed to int; a -1 result is
			// stored as well.
			dto.setIdMovil((int) key);
		} catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "Error al insertar horarioDetalle: " + e.toString());
            // The message appears to the user in addition to the log, and -1 is returned.
            Toast.makeText(context, "Error al insertar horarioDetalle: " + e.toString(),Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close (getDb());
		}
		return key;
	}

	/**
	 * Actualiza la información de un detalle de horario
	 */
	public int update(HorarioDetalleMovil dto) {
		int count = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("id_server_horario_det", dto.getIdDetalleHorario());
			values.put("nuevo", dto.getNuevo());
			values.put("modificado", dto.getModificado());
			values.put("id_horario_padre", dto.getIdHorario());
			values.put("dia", dto.getDia());
			values.put("hora_entrada", DateManage.timeToSQLDateTime(dto.getHoraEntrada()));
			values.put("hora_salida",DateManage.timeToSQLDateTime(dto.getHoraSalida()));
			values.put("dia_descanso", dto.getDiaDescanso());
			values.put("comida_salida", DateManage.timeToSQLDateTime(dto.getComidaSalida()));
			values.put("comida_entrada", DateManage.timeToSQLDateTime(dto.getComidaEntrada()));
			values.put("periodo_comida", dto.getPeriodoComida());
			values.put("tolerancia", dto.getTolerancia());

			// Changes only the row whose id_movil_horario_det equals dto.getIdMovil() and returns
			// how many rows changed; the result is 0 for no match or a failure.
			count = getDb().update (
					TABLE_NAME,
					values,
					"id_movil_horario_det = ?",
					new String [] { String.valueOf (dto.getIdMovil ())});
		} catch (Exception e) {
            Log.d(HorarioDetalleMovilDaoImpl.class.getSimpleName(), "Error al actualizar horarioDetalle: " + e.toString());
            Toast.makeText(context, "Error al actualizar horarioDetalle: " + e.toString(),Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close (getDb());
		}
		return count;
	}

	/**
	 * Removes the row whose local id matches dto.getIdMovil(); with no try block, an exception
	 * reaches the caller before the close runs.
	 */
	public void delete(HorarioDetalleMovil dto) {
		getDb().delete (
				TABLE_NAME,
				" id_movil_horario_det = ?", 
				new String [] 
				         {
						 String.valueOf (dto.getIdMovil())});
		ResourceManager.close (getDb());
	}

    /**
     * Eliminar todos los detalles de horario
     */
    public void deleteAll (){
        // A null where clause deletes every row; exceptions are not caught here.
        getDb().delete (TABLE_NAME, null, null);
        ResourceManager.close (getDb());
    }

    /**
     * Obtener cantidad de registros de detalles de horario.
     * @return cantidad de registros de la tabla horario_detalle_movil
     */
    public int getCount (){
        int count = 0;
        Cursor cur = null;
        try {
            // Counts by loading every row and reading the cursor's row count; the count is 0 on
            // failure.
            cur = getDb().rawQuery( "SELECT  * FROM "+ TABLE_NAME, null);
            count = cur.getCount();
        } catch (Exception e) {
            Log.d ("Error: " + this.getClass ().toString (), "msg: " + e.toString ());
        }
        finally {
            ResourceManager.close (cur);
            ResourceManager.close (getDb());
        }
        return count;
    }

	/**
	 * Consulta los detalle de un horario por su llave primaria
	 * @param idDetalleHorarioLocal Id de la base de datos local
	 * @return objeto HorarioDetalleMovil con la información de llave primaria idDetalleHorarioLocal
	 */
	public HorarioDetalleMovil findByPrimaryKey(int idDetalleHorarioLocal) {
		// Stays null when no row has this id or when the query fails.
		HorarioDetalleMovil dto = null;
		Cursor cur = null;

		try {
			// The int id is concatenated into the SQL, and only the first matching row is mapped.
			String query = "SELECT  * FROM "+ TABLE_NAME
					+ " WHERE id_movil_horario_det = " + idDetalleHorarioLocal;

			Log.d (HorarioDetalleMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
			cur = getDb().rawQuery(query, null);
			if (cur != null && cur.moveToFirst())
			{
				dto = new HorarioDetalleMovil ();
				populateDto (dto, cur);
			}
		} catch (Exception e) {
            Log.d (HorarioDetalleMovilDaoImpl.class.getSimpleName(), "Error al consultar horarioDetalle: "+e.toString());
            Toast.makeText(context, "Error al consultar horarioDetalle: "+e.toString(),Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close (cur);
			ResourceManager.close (getDb());
		}
		return dto;
	}

	/**
	 * Consulta los detalle de los horarios
	 *
	 * @return lista de objetos con HorarioDetalleMovil con la información de todos los registros de la tabla
	 */
	public List<HorarioDetalleMovil> findAll() {

		List<HorarioDetalleMovil> rows = new ArrayList<HorarioDetalleMovil> ();
		Cursor cur = null;
		try {
			// Selects every row without ordering, so the list follows the order SQLite returns.
			String query = "SELECT  * FROM "+ TABLE_NAME;
			Log.d (this.getClass ().getSimpleName (), "CONSULTA: " + query);
			cur = getDb().rawQuery(query, null);
			// An empty table skips the loop and returns an empty list; if a row fails to map, the
			// catch returns the rows added before it.
			if (cur.moveToFirst ()) {
				do {
					HorarioDetalleMovil dto= new HorarioDetalleMovil ();
					populateDto (dto, cur);
					rows.add (dto);
				} while (cur.moveToNext ());
			}
		} catch (Exception e) {
            Log.d (this.getClass ().getSimpleName (), "Error al consultar horarioDetalles: "+e.toString());
            Toast.makeText(context, "Error al consultar horarioDetalles: "+e.toString(),Toast.LENGTH_LONG).show();
		} finally {
			ResourceManager.close (cur);
			ResourceManager.close (getDb());
		}
		return rows;
	}

	/**
	 * Realiza la consulta con la condicion where que se le pasa como parametro
	 */
	public List<HorarioDetalleMovil> findByDynamicWhere (String where){
		List<HorarioDetalleMovil> rows = new ArrayList<HorarioDetalleMovil> ();

		Cursor cur = null;
		try {
			// The where text is appended as given and must be a complete SQL condition, for
			// example id_horario_padre = 3.
			String query = "SELECT  * FROM "+ TABLE_NAME
					+ " WHERE " + where;
			Log.d (HorarioDetalleMovilDaoImpl.class.getSimpleName (), "CONSULTA: " + query);
			cur = getDb().rawQuery(query, null);
			if (cur.moveToFirst ()) {
				do {
					HorarioDetalleMovil dto= new HorarioDetalleMovil ();
					populateDto (dto, cur);
					rows.add (dto);
				} while (cur.moveToNext ());
			}
		} catch (Exception e) {
            Log.d (HorarioDetalleMovilDaoImpl.class.getSimpleName (), "Error al consultar horarioDetalles: "+e.toString());
            Toast.makeText(context, "Error al consultar horarioDetalles: "+e.toString(),Toast.LENGTH_LONG).show();
			e.printStackTrace();
		} finally {
			ResourceManager.close (cur);
			ResourceManager.close (getDb());
		}

		return rows;
	}

	/**
	 * Meto los datos de un cursor al dto
	 * @param dto (Salida) datos extraidos del cursor
	 * @param cur (Entrada) cursor de una consulta
	 */
	protected void populateDto(HorarioDetalleMovil dto, Cursor cur) {
		// Reads columns by name, so the cursor must include all of them, as SELECT * does; nuevo
		// and modificado are read as short, and the four time columns go through
		// DateManage.parseTimeSQL.
		dto.setIdMovil(cur.getInt (cur.getColumnIndex("id_movil_horario_det")));
		dto.setIdDetalleHorario(cur.getInt (cur.getColumnIndex("id_server_horario_det")));
		dto.setNuevo(cur.getShort (cur.getColumnIndex("nuevo")));
		dto.setModificado(cur.getShort (cur.getColumnIndex("modificado")));
		dto.setIdHorario(cur.getInt (cur.getColumnIndex("id_horario_padre")));
		dto.setDia(cur.getString (cur.getColumnIndex("dia")));
		dto.setHoraEntrada(DateManage.parseTimeSQL(cur.getString (cur.getColumnIndex("hora_entrada"))));
		dto.setHoraSalida(DateManage.parseTimeSQL(cur.getString (cur.getColumnIndex("hora_salida"))));
		dto.setDiaDescanso(cur.getInt (cur.getColumnIndex("dia_descanso")));
		dto.setComidaEntrada(DateManage.parseTimeSQL(cur.getString (cur.getColumnIndex("comida_entrada"))));
		dto.setComidaSalida(DateManage.parseTimeSQL(cur.getString (cur.getColumnIndex("comida_salida"))));
		dto.setPeriodoComida(cur.getInt (cur.getColumnIndex("periodo_comida")));
		dto.setTolerancia(cur.getInt (cur.getColumnIndex("tolerancia")));
	}
}
