package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.PaqueteProductoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table paquete_producto_movil. Every public method closes the shared connection via
 * ResourceManager when done, so each call reopens it through getDb().
 */
public class PaqueteRelProductoDaoImpl{

	private static final String TABLE_NAME = "paquete_producto_movil";

	private SQLiteDatabase db;
	
	private Context context;

	/**
	 * @return the db
	 */
	public SQLiteDatabase getDb() {
		// The field can be null when the constructor's getConnection call threw, and closed after
		// any earlier DAO call, so both checks are needed before use.
		if (db == null){
			db = ResourceManager.getConnection();
		}
		if(!db.isOpen()){
			db = ResourceManager.getConnection();
		}
		return db;
	}
	
	public PaqueteRelProductoDaoImpl(Context context){
		this.context = context;
		try {
			this.db = ResourceManager.getConnection();
		} catch (Exception e) {
			Log.i("PedidoProductoMovilDaoImpl", "Error al abrir o crear la base de datos" + e);
		}
	}
	
	/**
	 * Returns the new row id, or -1 when the insert fails or throws; id_movil_paquete_producto is
	 * not written here, so the table assigns it.
	 */
	public long insert(PaqueteProductoMovil dto){
		long id = -1;
		try{
			ContentValues values = new ContentValues();
			values.put("id_movil_paquete", dto.getIdMovilPaquete());
			values.put("id_server_paquete", dto.getIdPaquete());
			values.put("id_estatus_paquete_producto", dto.getIdEstatus());
			values.put("id_movil_concepto", dto.getIdMovilConcepto());
			values.put("id_server_concepto", dto.getIdConcepto());
			values.put("cantidad", dto.getCantidad());
			values.put("precio", dto.getPrecio());
			id = getDb().insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "Error al insertar pedidoProducto: " + e.toString());
			// Toast needs a Context that can show UI; a failure here also reaches the user, not
			// only the log.
			Toast.makeText(context, "Error al insertar pedidoProducto: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally{
			// getDb() reopens the connection if needed only to close it, so the finally block
			// still works when the try failed early.
			ResourceManager.close(getDb());
		}
		return id;
	}
	
	/**
	 * Rows are matched by the pair id_movil_paquete plus id_movil_concepto, not by
	 * id_movil_paquete_producto; every matching row gets all columns overwritten. Returns 0 on
	 * error.
	 */
	public int update(PaqueteProductoMovil dto){
		int registrosAfectados = 0;
		try{
			ContentValues values = new ContentValues();
			values.put("id_movil_paquete_producto", dto.getIdMovilPaqueteProducto());
			values.put("id_movil_paquete", dto.getIdMovilPaquete());
			values.put("id_server_paquete", dto.getIdPaquete());
			values.put("id_estatus_paquete_producto", dto.getIdEstatus());
			values.put("id_movil_concepto", dto.getIdMovilConcepto());
			values.put("id_server_concepto", dto.getIdConcepto());
			values.put("cantidad", dto.getCantidad());
			values.put("precio", dto.getPrecio());
			registrosAfectados = getDb().update(TABLE_NAME, values, "id_movil_paquete = ? AND id_movil_concepto = ?", new String[]{String.valueOf(dto.getIdMovilPaquete()),String.valueOf(dto.getIdMovilConcepto())});
		} catch (Exception e) {
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "Error al actualizar pedidoProducto: " + e.toString());
			Toast.makeText(context, "Error al actualizar pedidoProducto: " + e.toString(), Toast.LENGTH_LONG).show();
		} finally{
			ResourceManager.close(getDb());
		}
		return registrosAfectados;
	}

	/**
	 * Takes a PedidoProductoMovil and uses its getIdMovilPedido() value as id_movil_paquete. No
	 * try/finally, so an exception from delete skips the close.
	 */
	public void delete(PedidoProductoMovil dto){
		getDb().delete(TABLE_NAME, "id_movil_paquete = ? AND id_movil_concepto = ?", new String[] { String.valueOf(dto.getIdMovilPedido()), String.valueOf(dto.getIdMovilConcepto()) });
		ResourceManager.close(getDb());
	}
	
	/**
	 * Removes every row of the table without a condition.
	 */
	public void deleteAll(){
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}
	
	/**
	 * Counts by loading all rows into a cursor; returns 0 when the query throws.
	 */
	public int getCount(){
		int count = 0;
		Cursor mCursor = null;
		try {

			String selectQuery = "SELECT  * FROM " + TABLE_NAME;

			mCursor = getDb().rawQuery(selectQuery, null);
			
			count = mCursor.getCount();
			
		} catch (Exception e) {
			Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(), "Error al consultar getCount: " + e.toString());
		} finally {
			ResourceManager.close(mCursor);
			ResourceManager.close(getDb());
		}
		
		return count;
	}
	
	/**
	 * Returns every row; the list is empty when the table is empty or the query throws.
	 */
	public List<PaqueteProductoMovil> findAll()
	{
		// array de dtos vacío
		List<PaqueteProductoMovil> dtos = new ArrayList<PaqueteProductoMovil>();
		Cursor mCursor = null;
		try
		{
			String sql = "SELECT  * FROM " + TABLE_NAME;
			Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			// ejecutar la sentencia sql
			mCursor = getDb().rawQuery(sql, null);
			// nos aseguramos que haya al menos un registro. Nos paramos al principio del resultset
			if (mCursor.moveToFirst())
			{
				// mientras existan registros en el resultset, realizamos un
				// bucle. Devuelve falso cuando ya no exista ninguno mas.
				do
				{
					// crear un objeto PaqueteProductoMovil vacío
					PaqueteProductoMovil pedido = new PaqueteProductoMovil();
					// población del objeto con los datos obtenidos del
					// resultset
					populateDto(pedido, mCursor);
					// añade el objeto recién integrado al array
					dtos.add(pedido);
				} while (mCursor.moveToNext()); // más registros
			}
		}
		catch (Exception ex)
		{
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "Error al consultar pedidoProductos: " + ex.toString());
			Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(), Toast.LENGTH_LONG).show();
		}
		finally {
			ResourceManager.close(mCursor);
			ResourceManager.close(getDb());
		}
		// devuelve el array final
		return dtos;
	}
	
	/**
	 * Devuelve una lista de objetos.
	 * 
	 * @param where condición que se agrega a la consulta
	 * @return la lista de objetos, vacía si ocurre un error al consultar
	 */
	public List<PaqueteProductoMovil> findByDynamicWhere(String where)
	{
		// array de dtos vacío
		List<PaqueteProductoMovil> dtos = new ArrayList<PaqueteProductoMovil>();
		Cursor mCursor = null;
		try
		{
			// where is concatenated as is, so it must be valid SQL and carry its own quoting; a
			// null where produces the text "WHERE null".
			String sql = "SELECT " + " * FROM " + TABLE_NAME + " WHERE " + where;
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			mCursor = getDb().rawQuery(sql, null);
			if (mCursor.moveToFirst())
			{
				do
				{
					PaqueteProductoMovil pedido = new PaqueteProductoMovil();
					populateDto(pedido, mCursor);
					dtos.add(pedido);
				} while (mCursor.moveToNext());
			}

		}
		catch (Exception ex)
		{
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "Error al consultar pedidoProductos: " + ex.toString());
			Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
		finally
		{
			ResourceManager.close(mCursor);
			ResourceManager.close(getDb());
		}
		return dtos;
	}
	
	/**
	 * Devuelve una lista de objetos.
	 * 
	 * @param selectQuery consulta completa a ejecutar
	 * @return la lista de objetos, vacía si ocurre un error al consultar
	 */
	public List<PaqueteProductoMovil> findByDynamicSelect(String selectQuery)
	{
		// array de dtos vacío
		List<PaqueteProductoMovil> dtos = new ArrayList<PaqueteProductoMovil>();
		Cursor mCursor = null;
		try
		{
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
			// selectQuery must return the columns read by populateDto, or getColumnIndex gives -1
			// and the read throws, ending in an empty list.
			mCursor = getDb().rawQuery(selectQuery, null);
			if (mCursor.moveToFirst())
			{
				do
				{
					PaqueteProductoMovil pedido = new PaqueteProductoMovil();
					populateDto(pedido, mCursor);
					dtos.add(pedido);
				} while (mCursor.moveToNext());
			}

		}
		catch (Exception ex)
		{
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "Error al consultar pedidoProductos: " + ex.toString());
			Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
		finally
		{
			ResourceManager.close(mCursor);
			ResourceManager.close(getDb());
		}
		return dtos;
	}
	
	/**
	 * Devuelve un objeto de esta clase
	 * 
	 * @param idConcepto
	 *            : id del concepto en el servidor
	 * @param idPedido
	 *            : id móvil del pedido
	 * @return : el último objeto que cumpla con la consulta
	 */
	public PaqueteProductoMovil findByPaquete(int idConcepto, int idPedido)
	{
		// variable a devolver
		PaqueteProductoMovil pedido = null;
		Cursor mCursor = null;
		try
		{
			// Both ids are ints, so the concatenation cannot break the SQL text.
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE id_server_concepto = " + idConcepto + " AND id_movil_paquete = " + idPedido;
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
			mCursor = getDb().rawQuery(sql, null);
			// aseguramos que exista al menos un registro
			if (mCursor.moveToFirst())
			{
				// recorre el mCursor hasta que no haya más registros
				do
				{
					// A new object is built per row and the previous one dropped, so with several
					// matches the last row wins; null when none match or on error.
					pedido = new PaqueteProductoMovil();
					/*
					 * llama al método populateDto, pasandole el objeto y el mCursor. El objeto
					 * quedará con las propiedades obtenidas del mCursor.
					 */
					populateDto(pedido, mCursor);
				} while (mCursor.moveToNext());
			}
		}
		catch (Exception ex)
		{
			Log.d(PaqueteRelProductoDaoImpl.class.getSimpleName(), "Error al consultar pedidoProductos: " + ex.toString());
			Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
		finally
		{
			ResourceManager.close(mCursor);
			ResourceManager.close(getDb());
		}
		return pedido; // devolvemos el objeto relleno, con
						// los datos desde el mCursor
	}

	/** Cargamos un dto con los datos del resultset obtenidos de la consulta */
	protected void populateDto(PaqueteProductoMovil dto,Cursor mCursor)
	{
		// Columns are looked up by name, so the query may return them in any order but must
		// include all eight.
		dto.setIdMovilPaqueteProducto(mCursor.getInt(mCursor.getColumnIndex("id_movil_paquete_producto")));
		
		dto.setIdMovilPaquete(mCursor.getInt(mCursor.getColumnIndex("id_movil_paquete")));
		
		dto.setIdPaquete(mCursor.getInt(mCursor.getColumnIndex("id_server_paquete")));
		
		dto.setIdEstatus(mCursor.getInt(mCursor.getColumnIndex("id_estatus_paquete_producto")));
		
		dto.setIdMovilConcepto(mCursor.getInt(mCursor.getColumnIndex("id_movil_concepto")));
		
		dto.setIdConcepto(mCursor.getInt(mCursor.getColumnIndex("id_server_concepto")));
		
		// cantidad and precio are read as double, matching the values put on insert and update.
		dto.setCantidad(mCursor.getDouble(mCursor.getColumnIndex("cantidad")));
		
		dto.setPrecio(mCursor.getDouble(mCursor.getColumnIndex("precio")));
	}

}
