/*
 * Stores, updates, deletes and reads rows of the local SQLite table evento_solicitud_movil,
 * turning each row into an EventoSolicitudMovil and back. Every public operation gets its
 * connection through getDb, which asks ResourceManager for a new one whenever the held one is
 * missing or closed, and closes it again when the operation ends. So each call opens and closes
 * its own connection, and callers need no setup order beyond building the object. insert and
 * update write the same columns, and populateDto reads them back, plus the local key
 * id_movil_evento_solicitud.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.EventoSolicitudMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventoSolicitudMovilDaoImpl{
/**
 * Connection shared by all methods; may be null if the constructor failed, and is replaced by
 * getDb after ResourceManager closes it.
 */
private SQLiteDatabase db;
private static final String TABLE_NAME="evento_solicitud_movil";
private Context context;
/**
 * Returns an open connection, fetching a fresh one from ResourceManager when the field is null or
 * was closed by an earlier call's cleanup.
 */
public SQLiteDatabase getDb(){
		if(db==null){
			db=ResourceManager.getConnection();
		}
		if(!db.isOpen()){
			db=ResourceManager.getConnection();
		}
		
		return db;
	}
	/**
	* Constructor comun para EventoSolicitudMovilDaoImpl
	*/
	public EventoSolicitudMovilDaoImpl(Context context){
		this.context=context;
		// A failure here is only printed, leaving db null; getDb tries again on first use.
		try{
			db=ResourceManager.getConnection();
		}catch(Exception e){
			e.printStackTrace();
	    }
	}
	
/**
	* 01 Inserta informacion en la tabla evento_solicitud_movil.
	*/
	public long insert(EventoSolicitudMovil dto){
		SQLiteDatabase connRead=null;
		long rows=-1;
		try{
			ContentValues data = new ContentValues();
			data.put("id_server_evento_solicitud",dto.getIdFrmEventoSolicitud());
			data.put("id_formulario_evento",dto.getIdFormularioEvento());
			data.put("id_producto_credito",dto.getIdProductoCredito());
			// A missing creation time defaults to now and is also set on the caller's dto, so the
			// caller sees the stored value.
			if(dto.getFechaHrCreacion()==null){
				dto.setFechaHrCreacion(new Date());
			}
			// The dto's IdFrmEventoSolicitud value goes to column id_server_evento_solicitud
			// above; populateDto uses the same pairing when reading.
			data.put("fecha_hr_creacion",DateManage.dateToSQLDateTime(dto.getFechaHrCreacion()));
			data.put("id_usuario_edicion",dto.getIdUsuarioEdicion());
			data.put("id_estado_solicitud",dto.getIdEstadoSolicitud());
			data.put("id_usuario_verificador",dto.getIdUsuarioVerificador());
			
			//SAP
			data.put("sap_bp",dto.getSapBp());
			data.put("sap_no_contrato",dto.getSapNoContrato());
			data.put("sap_fecha_apertura",dto.getSapFechaApertura());
			data.put("sap_fecha_amortizacion",dto.getSapFechaAmortizacion());
			data.put("sap_inf_plazo_contrato",dto.getSapInfPlazoContrato());
			data.put("sap_inf_fecha_corte",dto.getSapInfFechaCorte());
			data.put("sap_inf_fecha_pago",dto.getSapInfFechaPago());
			data.put("sap_inf_tabla_amortizacion",dto.getSapTablaAmortizacion());
			
			connRead = getDb();
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
			rows = connRead.insert(TABLE_NAME, null, data);
			// The row id, narrowed to int, becomes the dto's local key; it is -1 if the insert
			// failed.
			dto.setIdMovilEventoSolicitud((int)rows);
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			// getDb is called again here, so a closed connection is reopened only to be handed to
			// close.
			ResourceManager.close(getDb());
		}
		// Stays -1 when an exception is thrown before the insert, so callers cannot tell that case
		// from a failed insert.
		return rows;
	}

	/**
	 * 02 actualiza la informacion de evento_solicitud_movil.
	 */
	public int update(EventoSolicitudMovil dto){
		SQLiteDatabase connRead=null;
		int result=-1;
		try {
			ContentValues data = new ContentValues();
			data.put("id_server_evento_solicitud",dto.getIdFrmEventoSolicitud());
			data.put("id_formulario_evento",dto.getIdFormularioEvento());
			data.put("id_producto_credito",dto.getIdProductoCredito());
			// Unlike insert, no default time is filled in here; the dto's current value is passed
			// straight to DateManage.
			data.put("fecha_hr_creacion",DateManage.dateToSQLDateTime(dto.getFechaHrCreacion()));
			data.put("id_usuario_edicion",dto.getIdUsuarioEdicion());
			data.put("id_estado_solicitud",dto.getIdEstadoSolicitud());
			data.put("id_usuario_verificador",dto.getIdUsuarioVerificador());
			data.put("sap_bp",dto.getSapBp());
			data.put("sap_no_contrato",dto.getSapNoContrato());
			data.put("sap_fecha_apertura",dto.getSapFechaApertura());
			data.put("sap_fecha_amortizacion",dto.getSapFechaAmortizacion());
			data.put("sap_inf_plazo_contrato",dto.getSapInfPlazoContrato());
			data.put("sap_inf_fecha_corte",dto.getSapInfFechaCorte());
			data.put("sap_inf_fecha_pago",dto.getSapInfFechaPago());
			data.put("sap_inf_tabla_amortizacion",dto.getSapTablaAmortizacion());
			connRead=getDb();
			// Matches only on the local key, so the dto must have been inserted or loaded first;
			// returns the number of rows changed, 0 when no row has that key.
			result = connRead.update(TABLE_NAME, data," id_movil_evento_solicitud = ?",new String[]{String.valueOf(dto.getIdMovilEventoSolicitud())});
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(getDb());
		}
		// -1 means an exception was caught, as distinct from 0 rows matched.
		return result;
	}

	/**
	* 03 Elimina informacion de la tabla evento_solicitud_movil.
	*/
	public void deleteAll(){
		// No try block: any exception reaches the caller and the close below is skipped.
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	public void delete(EventoSolicitudMovil dto){
		// Removes the row whose local key equals the dto's id; the key is bound as a parameter,
		// not concatenated.
		getDb().delete(TABLE_NAME," id_movil_evento_solicitud = ? ", new String[]{String.valueOf(dto.getIdMovilEventoSolicitud())});
		ResourceManager.close(getDb());
	}

	public int getCount(){
		Cursor cursor=null;
		try{
			StringBuilder builder = new StringBuilder("SELECT  * FROM "+TABLE_NAME+"");
			Log.d(getClass().getSimpleName(),"Query: "+builder.toString());
			cursor=getDb().rawQuery(builder.toString(), null);
			// Counts by reading all rows into a cursor; the finally block still closes the cursor
			// and connection before this value is returned.
			return cursor.getCount();		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		// Reached only after an exception, so a failure reports a count of 0.
		return 0;
	}
	
	public EventoSolicitudMovil findByPrimaryKey(int id_movil_evento_solicitud){
		EventoSolicitudMovil dto = null;
		Cursor cursor = null;
		try{
			// The int key is joined straight into the SQL text, so only numeric values can reach
			// the query.
			StringBuilder builder = new StringBuilder("SELECT  * FROM "+TABLE_NAME+" WHERE id_movil_evento_solicitud="+id_movil_evento_solicitud);
			Log.d(getClass().getSimpleName(),"Query: "+builder.toString());
			cursor = getDb().rawQuery(builder.toString(), null);
			if(cursor != null){
				// Only the first row is read; null is returned when no row matches or an error
				// occurs.
				if (cursor.moveToFirst()) {
					dto = new EventoSolicitudMovil();
					populateDto(dto, cursor);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;	
	}

	
	/**
	* Metodo que busca en la tabla evento_solicitud_movil apartir de la clave foranea
	*/
	public EventoSolicitudMovil findByFormularioEvento(int id_formulario_evento){
		EventoSolicitudMovil dto = null;
		Cursor cursor = null;
		try{
		// More than one row can share this value; only the first row returned by SQLite is used.
		StringBuilder builder = new StringBuilder("SELECT  * FROM "+TABLE_NAME+" WHERE id_formulario_evento="+id_formulario_evento);
			Log.d("EVENTO_SOL","Query: "+builder.toString());
			cursor = getDb().rawQuery(builder.toString(), null);
			if(cursor != null){
				if (cursor.moveToFirst()) {
					dto = new EventoSolicitudMovil();
					populateDto(dto, cursor);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;	
	}
	
	/**
	* Metodo que busca la llave del servidor
	*/
	public EventoSolicitudMovil findByServerKey(int id_server_evento_solicitud){
		EventoSolicitudMovil dto = null;
		Cursor cursor = null;
		try{
			// Looks up by the key the dto keeps as IdFrmEventoSolicitud, stored in column
			// id_server_evento_solicitud.
			StringBuilder builder = new StringBuilder("SELECT  * FROM "+TABLE_NAME+" WHERE id_server_evento_solicitud="+id_server_evento_solicitud);
			Log.d(getClass().getSimpleName(),"Query: "+builder.toString());
			cursor = getDb().rawQuery(builder.toString(), null);
			if(cursor != null) {
				if (cursor.moveToFirst()) {
					dto = new EventoSolicitudMovil();
					populateDto(dto, cursor);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return dto;	
	}

	public List<EventoSolicitudMovil> findAll(){
		EventoSolicitudMovil dto = null;
		// Returned empty when the table has no rows or the query fails; rows read before an
		// exception stay in the list.
		List<EventoSolicitudMovil> list = new ArrayList<EventoSolicitudMovil>();
		Cursor cursor = null;
		try{
			StringBuilder builder = new StringBuilder("SELECT  * FROM "+TABLE_NAME+"");
			Log.d(getClass().getSimpleName(),"Query: "+builder.toString());
			cursor = getDb().rawQuery(builder.toString(), null);
			if(cursor != null) {
				if (cursor.moveToFirst()) {
					// do/while is used because moveToFirst has already placed the cursor on the
					// first row.
					do{
						dto = new EventoSolicitudMovil();
						populateDto(dto, cursor);
						list.add(dto);
					}while(cursor.moveToNext());
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		return list;
	}


public List<EventoSolicitudMovil> findByDynamicWhere(String sql){
		EventoSolicitudMovil dto = null;
		List<EventoSolicitudMovil> list = new ArrayList<EventoSolicitudMovil>();
		Cursor cursor = null;
		try{
			// The caller's text is appended verbatim after WHERE with no bound arguments, so it
			// must be a complete SQLite condition, for example id_estado_solicitud=2.
			StringBuilder builder = new StringBuilder("SELECT  * FROM "+TABLE_NAME+" WHERE ");
			builder.append( sql );
			Log.d(getClass().getSimpleName(),"Query: "+builder.toString());
			cursor = getDb().rawQuery(builder.toString(), null);
			if(cursor != null) {
				if (cursor.moveToFirst()) {
					do{
						dto = new EventoSolicitudMovil();
						populateDto(dto, cursor);
						list.add(dto);
					}while(cursor.moveToNext());
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally{
			ResourceManager.close(cursor);
			ResourceManager.close(getDb());
		}
		// Errors in the condition are caught and printed, giving an empty list.
		return list;
	}

	/**
	 * Reads columns by name via getColumnIndex, so column order in the table does not matter; a
	 * missing column name makes the lookup fail and the caller's catch returns null or an empty
	 * list.
	 */
	protected void populateDto(EventoSolicitudMovil dto, Cursor cursor){
		dto.setIdMovilEventoSolicitud(cursor.getInt(cursor.getColumnIndex("id_movil_evento_solicitud")));
		dto.setIdFrmEventoSolicitud(cursor.getInt(cursor.getColumnIndex("id_server_evento_solicitud")));
		dto.setIdFormularioEvento(cursor.getInt(cursor.getColumnIndex("id_formulario_evento")));
		dto.setIdProductoCredito(cursor.getInt(cursor.getColumnIndex("id_producto_credito")));
		// The stored text is turned back into a Date by DateManage, the reverse of the conversion
		// used in insert and update.
		dto.setFechaHrCreacion(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_hr_creacion"))));
		dto.setIdUsuarioEdicion(cursor.getInt(cursor.getColumnIndex("id_usuario_edicion")));
		dto.setIdEstadoSolicitud(cursor.getInt(cursor.getColumnIndex("id_estado_solicitud")));
		dto.setIdUsuarioVerificador(cursor.getInt(cursor.getColumnIndex("id_usuario_verificador")));

		//Informacion de SAP
		dto.setSapBp(cursor.getString(cursor.getColumnIndex("sap_bp")));
		dto.setSapNoContrato(cursor.getString(cursor.getColumnIndex("sap_no_contrato")));
		dto.setSapFechaApertura(cursor.getString(cursor.getColumnIndex("sap_fecha_apertura")));
		dto.setSapFechaAmortizacion(cursor.getString(cursor.getColumnIndex("sap_fecha_amortizacion")));
		dto.setSapInfPlazoContrato(cursor.getString(cursor.getColumnIndex("sap_inf_plazo_contrato")));
		dto.setSapInfFechaCorte(cursor.getString(cursor.getColumnIndex("sap_inf_fecha_corte")));
		dto.setSapInfFechaPago(cursor.getString(cursor.getColumnIndex("sap_inf_fecha_pago")));
		dto.setSapTablaAmortizacion(cursor.getString(cursor.getColumnIndex("sap_inf_tabla_amortizacion")));
	}
}
