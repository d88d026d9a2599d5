/*
 * Stores and reads virtual product records (ProductoVirtualMovil) in the local SQLite table
 * producto_virtual_movil. Each public method gets a connection through getDb, runs one statement
 * and passes the database to ResourceManager.close. insert and update write the column set that
 * populateDto reads back, with both dates written by DateManage.dateToSQLDateTime and parsed by
 * parseDateTimeSQL. getCount counts only rows whose id_estatus is 1, while deleteLogic sets
 * id_estatus to 0 on every row, so after it getCount returns 0. Errors are logged with a stack
 * trace instead of being shown to the user.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.ProductoVirtualMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class ProductoVirtualMovilDaoImpl {
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "producto_virtual_movil";
	private static final String TAG = "PRODUCTO_VIRTUAL_DAO";
	private Context context;

	/**
	 * Fetches a new connection when the field is null after a failed constructor or closed by an
	 * earlier method; the null test runs first so isOpen never sees null.
	 */
	public SQLiteDatabase getDb() {
		if (this.db == null) {
			this.db = ResourceManager.getConnection();
		}

		if (!this.db.isOpen()) {
			this.db = ResourceManager.getConnection();
		}

		return this.db;
	}

	public ProductoVirtualMovilDaoImpl(Context context) {
		this.context = context;
		try {

			this.db = ResourceManager.getConnection();

		} catch (Exception e) {
			Log.d(TAG, "Error: " + e.getMessage());
		}
	}

	/**
	 * Writes every mapped column except id_producto_virtual_movil, which update and delete use as
	 * the key, and returns the new row id or -1 on failure.
	 */
	public long insert(ProductoVirtualMovil dto) {
		long id = -1;

		try {
			ContentValues cv = new ContentValues();

			cv.put("id_producto_virtual_foliado",dto.getIdProdutoVirtualFoliado());
			cv.put("id_producto_virtual_servidor",dto.getIdProductoVirtualServer());
			cv.put("id_Empresa",dto.getIdEmpresa());
			cv.put("nombre",dto.getNombre());
			cv.put("descripcion",dto.getDescripcion());
			cv.put("monto",dto.getMonto());
			cv.put("serie",dto.getSerie());
			cv.put("folio",dto.getFolio());
			cv.put("codigo_qr",dto.getCodQR());
			cv.put("id_estatus",dto.getIdEstatus());
			// Both dates are stored as SQL datetime text, the format populateDto parses back with
			// parseDateTimeSQL.
			cv.put("fecha_creacion",DateManage.dateToSQLDateTime(dto.getFechaCreacion()));
			cv.put("fecha_venta",DateManage.dateToSQLDateTime(dto.getFechaVendida()));
            cv.put("tipo",dto.getTipo());

			id = getDb().insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			Log.d(TAG, "Error al insertar: " + e.getMessage());
			e.printStackTrace();
		} finally {
			ResourceManager.close(getDb());
		}

		return id;
	}

	/**
	 * Matches the row by id_producto_virtual_movil and returns the number of rows changed, 0 when
	 * none match or an exception was caught.
	 */
	public int update(ProductoVirtualMovil dto) {
		int numRowsAffected = 0;

		try {
			ContentValues cv = new ContentValues();

            cv.put("id_producto_virtual_foliado",dto.getIdProdutoVirtualFoliado());
            cv.put("id_producto_virtual_servidor",dto.getIdProductoVirtualServer());
            cv.put("id_Empresa",dto.getIdEmpresa());
            cv.put("nombre",dto.getNombre());
            cv.put("descripcion",dto.getDescripcion());
            cv.put("monto",dto.getMonto());
            cv.put("serie",dto.getSerie());
            cv.put("folio",dto.getFolio());
            cv.put("codigo_qr",dto.getCodQR());
            cv.put("id_estatus",dto.getIdEstatus());
            cv.put("fecha_creacion",DateManage.dateToSQLDateTime(dto.getFechaCreacion()));
            cv.put("fecha_venta",DateManage.dateToSQLDateTime(dto.getFechaVendida()));
            cv.put("tipo",dto.getTipo());

            numRowsAffected = getDb().update(TABLE_NAME, cv,
                    " id_producto_virtual_movil=? ",
                    new String[] { String.valueOf(dto.getIdProductoVirtualMovil()) });
        } catch (Exception e) {
            Log.d(TAG, "Error al actualizar registro: " + e.getMessage());
            e.printStackTrace();
        } finally {
            ResourceManager.close(getDb());
        }

        return numRowsAffected;
	}

	 /**
	  * With no WHERE clause this sets id_estatus to 0 on every row; the rows stay in the table but
	  * no longer count in getCount.
	  */
	 public void deleteLogic() {
	        getDb().execSQL(
	                "UPDATE " + TABLE_NAME +
                            " SET " +
                            "id_estatus=0");
	        ResourceManager.close(getDb());
	    }

	public void deleteAll() {		
		getDb().delete(TABLE_NAME, null, null);
		ResourceManager.close(getDb());
	}

	/**
	 * Removes the row whose id_producto_virtual_movil equals the dto's; with no try block, errors
	 * reach the caller.
	 */
	public void delete(ProductoVirtualMovil dto) {	
		getDb().delete(TABLE_NAME, " id_producto_virtual_movil=? ", 
				new String[] {String.valueOf(dto.getIdProductoVirtualMovil())});
		ResourceManager.close(getDb());
	}
	
	 /**
	  * Sizes a SELECT * cursor limited to id_estatus exactly 1; finally closes cursor and database
	  * before the value returns, and any error gives 0.
	  */
	 public int getCount() {
	        Cursor cursor = null;
			try {
				
				cursor = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE id_estatus=1", null);
	            int count = cursor.getCount();

	            return count;
	        } catch (Exception e) {
	            // on error the count falls back to 0
	        } finally {
				ResourceManager.close(cursor);
				ResourceManager.close(getDb());
	        }

	        return 0;
	    }

    /**
     * where is the bare condition placed after WHERE, e.g. "id_estatus = 1"; an empty or invalid
     * condition is logged and an empty list is returned.
     */
    public List<ProductoVirtualMovil> findByDynamicWhere(String where) {
        List<ProductoVirtualMovil> dtos = new ArrayList<ProductoVirtualMovil>();
        Cursor cursor = null;

        try {

            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE ";
            Log.d(TAG, "query: " + query + where);
            cursor = getDb().rawQuery(query + where, null);

            if (cursor.moveToFirst()) {
                do {
                    ProductoVirtualMovil dto = new ProductoVirtualMovil();
                    populateDto(dto, cursor);
                    dtos.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(TAG, "Error al consultar los registros: " + e.getMessage());
            e.printStackTrace();
        } finally {
            ResourceManager.close(getDb());
            ResourceManager.close(cursor);
        }

        return dtos;
    }

	/**
	 * Reads the current row by column name, so the cursor must include all of these columns and
	 * already sit on a row; folio and tipo are read as ints and monto as a double.
	 */
	protected void populateDto(ProductoVirtualMovil dto, Cursor cursor) {
        dto.setIdProductoVirtualMovil(cursor.getInt(cursor.getColumnIndex("id_producto_virtual_movil")));
        dto.setIdProdutoVirtualFoliado(cursor.getInt(cursor.getColumnIndex("id_producto_virtual_foliado")));
        dto.setIdProductoVirtualServer(cursor.getInt(cursor.getColumnIndex("id_producto_virtual_servidor")));
        dto.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_Empresa")));
        dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
        dto.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
        dto.setMonto(cursor.getDouble(cursor.getColumnIndex("monto")));
        dto.setSerie(cursor.getString(cursor.getColumnIndex("serie")));
        dto.setFolio(cursor.getInt(cursor.getColumnIndex("folio")));
        dto.setCodQR(cursor.getString(cursor.getColumnIndex("codigo_qr")));
        dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
		dto.setFechaCreacion(
				DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_creacion"))));
		dto.setFechaVendida(
				DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_venta"))));
        dto.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
	}
}
