/*
 * Stores and reads quotation line items in the SQLite table cotizacion_producto_movil, mapping
 * each row to a CotizacionProductoMovil by column name. Each public method gets the database
 * through getDb and does one operation inside try. It logs any exception instead of throwing, and
 * hands the database to ResourceManager.close in finally. getDb asks ResourceManager for a new
 * connection whenever the cached one is null or closed, so these methods can be called one after
 * another. Rows are keyed by the pair id_movil_cotizacion and id_movil_concepto, and every query
 * method turns cursor rows into objects through populateDto.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class CotizacionProductoMovilDaoImpl {
	private static final String TABLE_NAME = "cotizacion_producto_movil";
	/**
	 * Cached connection; because every public method releases it in finally, it is usually closed
	 * between calls and getDb replaces it.
	 */
	private SQLiteDatabase db;
	private Context context;

	public SQLiteDatabase getDb() {
        // The second check replaces a handle that an earlier call has already closed, so a closed
        // connection is not returned from here.
        if (this.db == null) { this.db = ResourceManager.getConnection(); }
        if (!this.db.isOpen()) { this.db = ResourceManager.getConnection(); }
		return this.db;
	}
	
	public CotizacionProductoMovilDaoImpl(Context pContext){
		this.context = pContext;
		try {
			// A failure here is only logged and db may stay null, which getDb handles by asking
			// ResourceManager again.
			this.db = ResourceManager.getConnection();
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "Constructor", 
					"Error: " + e.getMessage(), this.context);
		}
	}
	
	/**
	 * Writes all thirteen columns from the dto and returns the row id from SQLiteDatabase.insert,
	 * which is -1 when the row is rejected; -1 is also returned when an exception is caught.
	 */
	public long insert( final CotizacionProductoMovil dto ) {
		long resultado = -1;
		try {
			final ContentValues valores = new ContentValues();
			valores.put( "id_movil_cotizacion"   , dto.getIdMovilCotizacion() );
			valores.put( "id_movil_concepto"   , dto.getIdMovilConcepto() );
			valores.put( "id_server_concepto"   , dto.getIdServerConcepto() );
			valores.put( "nuevo" , dto.getNuevo() );
			valores.put( "modificado"  , dto.getModificado() );
			valores.put( "descripcion"  , dto.getDescripcion() );
			valores.put( "unidad" , dto.getUnidad() );
			valores.put( "identificacion" , dto.getIdentificacion() );
			valores.put( "cantidad" , dto.getCantidad() );
			valores.put( "precio_unitario" , dto.getPrecioUnitario() );
			valores.put( "descuento_porcentaje" , dto.getDescuentoPorcentaje() );
			valores.put( "descuento_monto" , dto.getDescuentoMonto() );
			valores.put( "subtotal" , dto.getSubtotal() );
			resultado = getDb().insert( TABLE_NAME, null, valores );			
        } catch (Exception e) {
        	LOG.e(getClass().getSimpleName(), "insert",
					"Error: " + e.getMessage(), this.context);
		} finally {
			// Runs on both the success and the failure path, so the connection is released either
			// way; getDb here reopens first if the handle is already closed.
			ResourceManager.close( getDb() );
		}
		return resultado;
	}

	/**
	 * Rewrites every column of the rows matched by the key pair and returns how many rows changed,
	 * 0 if none match or an exception is caught. The key columns are written back with the same
	 * values used in the where clause, so the key is left unchanged.
	 */
	public int update( final CotizacionProductoMovil dto ){
		int resultado = 0;
		try {
			final ContentValues valores = new ContentValues();
			     valores.put( "id_movil_cotizacion"   , dto.getIdMovilCotizacion() );
			     valores.put( "id_movil_concepto"   , dto.getIdMovilConcepto() );
			     valores.put( "id_server_concepto"   , dto.getIdServerConcepto() );
			     valores.put( "nuevo" , dto.getNuevo() );
			     valores.put( "modificado"  , dto.getModificado() );
			     valores.put( "descripcion"  , dto.getDescripcion() );
			     valores.put( "unidad" , dto.getUnidad() );
			     valores.put( "identificacion" , dto.getIdentificacion() );
			     valores.put( "cantidad" , dto.getCantidad() );
			     valores.put( "precio_unitario" , dto.getPrecioUnitario() );
			     valores.put( "descuento_porcentaje" , dto.getDescuentoPorcentaje() );
			     valores.put( "descuento_monto" , dto.getDescuentoMonto() );
			     valores.put( "subtotal" , dto.getSubtotal() );
			// Key values are passed as string arguments; for example quotation 7 and concept 2
			// give {"7", "2"} for the two placeholders.
			resultado = getDb().update( TABLE_NAME, valores, "id_movil_cotizacion = ? AND id_movil_concepto = ?", new String[] { String.valueOf( dto.getIdMovilCotizacion() ), String.valueOf( dto.getIdMovilConcepto() ) } );
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "update",
					"Error: " + e.getMessage(), this.context);
		} finally {
			ResourceManager.close( getDb() );
		}
		return resultado;
	}
	
	/**
	 * Removes rows matching the dto's quotation and concept ids; only those two fields of the dto
	 * are read, and the deleted count is not returned.
	 */
	public void delete( final CotizacionProductoMovil dto ) {
		try {
			getDb().delete( TABLE_NAME, 
					"id_movil_cotizacion = ? AND id_movil_concepto = ?", new String[] { String.valueOf( dto.getIdMovilCotizacion() ), String.valueOf( dto.getIdMovilConcepto() ) } );
        } catch (Exception e) {
        	LOG.e(getClass().getSimpleName(), "delete",
					"Error: " + e.getMessage(), this.context);
		} finally {
			ResourceManager.close( getDb() );
		}
	}

	public void deleteAll() {
		try {
			// A null where clause deletes every row of the table.
			getDb().delete( TABLE_NAME, null, null);
        } catch (Exception e) {
        	LOG.e(getClass().getSimpleName(), "deleteAll",
					"Error: " + e.getMessage(), this.context);
		} finally {
			ResourceManager.close( getDb() );
		}
	}	

	/**
	 * Counts rows by loading the whole table into a cursor. The count is read before finally
	 * closes the cursor, and 0 is returned when the query fails.
	 */
	public int getCount(){
		Cursor cursor = null;
		try {
			String strSQL = "SELECT  * FROM " + TABLE_NAME;
			cursor = getDb().rawQuery(strSQL, null);
			return cursor.getCount();
        } catch (Exception e) {
        	LOG.e(PedidoProductoMovilDaoImpl.class.getSimpleName(), "getCount",
					"Error al consultar getCount: " + e.toString(), this.context);
		} finally {
			ResourceManager.close( cursor );
			ResourceManager.close( getDb() );
		}
		return 0;
	}
	
	/**
	 * Obtiene todos los conceptos de cotizacion.
	 * 
	 * @return conceptos
	 */
	public List<CotizacionProductoMovil> findAll(){
		// Returns every row as a new dto in cursor order. An empty table gives an empty list, and
		// a failure partway through returns the rows read so far, never null.
		final StringBuilder sql = new StringBuilder();
		sql.append("SELECT  * FROM ").append(TABLE_NAME);
		
		List<CotizacionProductoMovil> conceptos = new ArrayList<CotizacionProductoMovil>();
		Cursor cursor = null;
		
		try {
			LOG.g(getClass().getSimpleName(), "findAll",
					"Consulta: " + sql.toString(), this.context);
			
			cursor = getDb().rawQuery( sql.toString(), null);
			
			// moveToFirst is false on an empty result, which skips the do-while so no dto is built
			// from an empty cursor.
			if (cursor.moveToFirst()) {
				do {
					CotizacionProductoMovil concepto = new CotizacionProductoMovil();
					
					populateDto(concepto, cursor);
					conceptos.add(concepto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "findAll",
					"Error: " + e.getMessage(), this.context);
		} finally {
			ResourceManager.close( cursor );
			ResourceManager.close( getDb() );
		}
		return conceptos;
	}
	
	/**
	 * The caller's text is appended as is after WHERE, so it must be a complete SQL condition;
	 * "id_movil_cotizacion = 7" yields SELECT  * FROM cotizacion_producto_movil WHERE
	 * id_movil_cotizacion = 7.
	 */
	public List<CotizacionProductoMovil> findByDynamicWhere( final String where ) {
		final StringBuilder sql = new StringBuilder();
		sql.append("SELECT  * FROM ").append(TABLE_NAME).append(" WHERE ").append( where );
		
		final List<CotizacionProductoMovil> conceptos = new ArrayList<>();
		Cursor cursor = null;
		try {
			LOG.g(getClass().getSimpleName(), "findByDynamicWhere",
					"Consulta: " + sql.toString(), this.context);
			
			cursor = getDb().rawQuery( sql.toString(), null);
			
			if (cursor.moveToFirst()) {
				do {
					CotizacionProductoMovil concepto = new CotizacionProductoMovil();
					
					populateDto(concepto, cursor);
					conceptos.add(concepto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "findByDynamicWhere",
					"Error: " + e.getMessage(), this.context);
		} finally {
			ResourceManager.close( cursor );
			ResourceManager.close( getDb() );
		}
		return conceptos;
	}

	/**
	 * Runs the caller's full statement. Its result must contain every column populateDto looks up
	 * by name, for example a SELECT * on this table.
	 */
	public List<CotizacionProductoMovil> findByDynamicSelect( final String sql ) {
		final List<CotizacionProductoMovil> conceptos = new ArrayList<>();
		Cursor cursor = null;
		try {
			LOG.g(getClass().getSimpleName(), "findByDynamicSelect",
					"Consulta: " + sql, this.context);
			
			cursor = getDb().rawQuery( sql, null);
			
			if (cursor.moveToFirst()) {
				do {
					CotizacionProductoMovil concepto = new CotizacionProductoMovil();
					
					populateDto(concepto, cursor);
					conceptos.add(concepto);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "findByDynamicSelect",
					"Error: " + e.getMessage(), this.context);
		} finally {
			ResourceManager.close( cursor );
			ResourceManager.close( getDb() );
		}
		return conceptos;
	}	
	
	/**
	 * Matches on the server concept id and the mobile quotation id; remoteId 15 and movilId 3 give
	 * ... WHERE id_server_concepto = 15 AND id_movil_cotizacion = 3. Returns null when nothing
	 * matches or the query fails.
	 */
	public CotizacionProductoMovil findByProducto( final int remoteId, final int movilId ){
		Cursor cursor = null;
		CotizacionProductoMovil concepto = null;
		try {
			final StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM ").append( TABLE_NAME )
			   .append(" WHERE id_server_concepto = ") .append( remoteId )
			   .append(" AND id_movil_cotizacion = ") .append( movilId );
			
			LOG.g(getClass().getSimpleName(), "findByProducto", 
					"Consulta: " + sql.toString(), this.context);
			cursor = getDb().rawQuery(sql.toString(), null);
			
			if (cursor.moveToFirst()) {
				do {
					// Each pass replaces concepto, so when several rows match, the last row read
					// is the one returned.
					concepto = new CotizacionProductoMovil();
					populateDto(concepto, cursor);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LOG.e(getClass().getSimpleName(), "findByProducto",
					"Error: " + e.getMessage(), this.context);
		} finally{
			ResourceManager.close( cursor );
			ResourceManager.close( getDb() );
		}
		return concepto;
	}
	
	/**
	 * Copies the current cursor row into the dto; the cursor must already be on a row and hold all
	 * thirteen columns by name. Ids are read as ints, nuevo and modificado as shorts, and
	 * quantities, prices, discounts and subtotal as doubles.
	 */
	protected void populateDto( CotizacionProductoMovil dto, final Cursor cursor) {
		 dto.setIdMovilCotizacion( cursor.getInt( cursor.getColumnIndex( "id_movil_cotizacion" ) ) );
		 dto.setIdMovilConcepto( cursor.getInt( cursor.getColumnIndex( "id_movil_concepto" ) ) );
		 dto.setIdServerConcepto( cursor.getInt( cursor.getColumnIndex( "id_server_concepto" ) ) );
		 dto.setNuevo( cursor.getShort( cursor.getColumnIndex( "nuevo" ) ) );
		 dto.setModificado( cursor.getShort( cursor.getColumnIndex( "modificado" ) ) );
		 dto.setDescripcion( cursor.getString( cursor.getColumnIndex( "descripcion" ) ) );
		 dto.setUnidad( cursor.getString( cursor.getColumnIndex( "unidad" ) ) );
		 dto.setIdentificacion( cursor.getString( cursor.getColumnIndex( "identificacion" ) ) );
		 dto.setCantidad( cursor.getDouble( cursor.getColumnIndex( "cantidad" ) ) );
		 dto.setPrecioUnitario( cursor.getDouble( cursor.getColumnIndex( "precio_unitario" ) ) );
		 dto.setDescuentoPorcentaje( cursor.getDouble( cursor.getColumnIndex( "descuento_porcentaje" ) ) );
		 dto.setDescuentoMonto( cursor.getDouble( cursor.getColumnIndex( "descuento_monto" ) ) );
		 dto.setSubtotal( cursor.getDouble( cursor.getColumnIndex( "subtotal" ) ) );		
	}
}
