/*
 * Stores reward records (RecompensasMovil) in the SQLite table recompensa_movil, mapping each DTO
 * field to a column for insert and update and mapping the columns back in populateDto for every
 * read. Each public operation gets the database through getDb and then closes it through
 * ResourceManager, so no connection stays open between calls and the next call reopens one. Most
 * operations catch their errors, log them, show a long Toast with the stored Context, and return a
 * default value (-1, 0, null or an empty list) instead of throwing. Dates are converted with
 * DateManage in both directions.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class RecompensasDaoImpl {
        
    /**
     * Table name shared by every statement below, including the raw SQL strings built by
     * concatenation.
     */
    private static final String TABLE_NAME = "recompensa_movil";
    /**
     * Cached connection; it stays null if the constructor's open failed, and getDb replaces it
     * whenever it is null or closed.
     */
    private SQLiteDatabase db;
    /**
     * Used only to show Toast messages when an operation fails.
     */
    private Context context;
    
    // Work with the db bean and open a new connection if its closed
    public SQLiteDatabase getDb() {
        // Covers the case where the constructor could not open the database and left this field
        // null.
        if (db == null) {
            db = ResourceManager.getConnection();
        }

        // Needed because every operation closes the connection when it finishes, so the next call
        // on the same instance finds it closed and must reopen it here.
        if (!db.isOpen()) {
            db = ResourceManager.getConnection();
        }
        
        
        return db;
    }

    
    /**
     * Opens the connection right away, but a failure is only logged; later calls recover through
     * getDb.
     */
    public RecompensasDaoImpl(Context context) {
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        }
        catch (Exception e) {
            Log.i("RecompensasDaoImpl", "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Insertar registro en la base de datos
     */
    public long insert(RecompensasMovil dto) {
        // Stays -1 if building the values or the insert throws; SQLiteDatabase.insert itself also
        // returns -1 when the row cannot be inserted.
        long idRecompensa = -1;
        try {
            ContentValues val = new ContentValues();                       
            //nombre
            val.put("nombre", dto.getNombre());
            //codigo
            val.put("codigo", dto.getCodigo());
            //id_tipo
            val.put("id_tipo", dto.getIdTipo());
            //fecha_inicio
            val.put("fecha_inicio", DateManage.dateToSQLDate(dto.getFechaInicio()));
            //fecha_vencimiento
            val.put("fecha_vencimiento", DateManage.dateToSQLDate(dto.getFechaVencimiento()));
            //id_concepto_compra
            val.put("id_concepto_compra", dto.getIdConceptoCompra());
            //id_concepto_regalo
            val.put("id_concepto_regalo", dto.getIdConceptoRegalo());
            //precio_compra
            val.put("precio_compra", dto.getPrecioCompra());
            //cantidad_compra
            val.put("cantidad_compra", dto.getCantidadCompra());
            //cantidad_regalo
            val.put("cantidad_regalo", dto.getCantidadRegalo());
            //puntos_compra
            val.put("puntos_compra", dto.getPuntosCompra());
            //porcentaje_compra
            val.put("porcentaje_compra", dto.getPorcentajeCompra());
            //id_server_recompensa
            val.put("id_server_recompensa", dto.getIdServerRecompensa());
            //id_cliente
            val.put("id_cliente", dto.getIdCliente());
            
            // Every column except id_recompensa is written, so the database assigns the key; the
            // returned row id is the new key.
            idRecompensa = getDb().insert(TABLE_NAME, null, val);
            
            // Writes the new key back into the caller's DTO, narrowed to int, so the same object
            // can then be passed to update or delete; a -1 result is stored as -1.
            dto.setId((int)idRecompensa);
            
        } catch (Exception ex) {
            Log.d(this.getClass().getSimpleName(), "Error al insertar Recompensas: " + ex.toString());            
            Toast.makeText(context, "Error al insertar Recompensas: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {            
            // getDb returns the same open connection used above, so this closes it; the next
            // operation reopens one.
            ResourceManager.close(getDb());
        }
        return idRecompensa;
    }

    /**
     * Overwrites every column of the row whose id_recompensa equals the DTO's id and returns the
     * number of rows changed, which is 0 when no row matches or when an error is caught.
     */
    public int update(RecompensasMovil dto) {
        int filtered = 0;
        try {
            ContentValues val = new ContentValues();
            //PROPIEDAD: nombre
            val.put("nombre", dto.getNombre());
            //PROPIEDAD: codigo
            val.put("codigo", dto.getCodigo());
            //PROPIEDAD: id_tipo
            val.put("id_tipo", dto.getIdTipo());
            //PROPIEDAD: fecha_inicio
            val.put("fecha_inicio", DateManage.dateToSQLDate(dto.getFechaInicio()));
            //PROPIEDAD: fecha_vencimiento
            val.put("fecha_vencimiento", DateManage.dateToSQLDate(dto.getFechaVencimiento()));
            //PROPIEDAD: id_concepto_compra
            val.put("id_concepto_compra", dto.getIdConceptoCompra());
            //PROPIEDAD: id_concepto_regalo
            val.put("id_concepto_regalo", dto.getIdConceptoRegalo());
            //PROPIEDAD: precio_compra
            val.put("precio_compra", dto.getPrecioCompra());
            //PROPIEDAD: cantidad_compra
            val.put("cantidad_compra", dto.getCantidadCompra());
            //PROPIEDAD: cantidad_regalo
            val.put("cantidad_regalo", dto.getCantidadRegalo());
            //PROPIEDAD: puntos_compra
            val.put("puntos_compra", dto.getPuntosCompra());
            //PROPIEDAD: porcentaje_compra
            val.put("porcentaje_compra", dto.getPorcentajeCompra());
            //PROPIEDAD: id_server_recompensa
            val.put("id_server_recompensa", dto.getIdServerRecompensa());
            //PROPIEDAD: id_cliente
            val.put("id_cliente", dto.getIdCliente());
            
            // The id is bound as a parameter instead of concatenated into the SQL, unlike the find
            // methods.
            filtered = getDb().update(TABLE_NAME, val, "id_recompensa = ?", new String[]{String.valueOf(dto.getId())});
        } catch (Exception ex) {
            Log.d(RecompensasDaoImpl.class.getSimpleName(), "Error al actualizar Recompensas: " + ex.toString());
            Toast.makeText(context, "Error al actualizar Recompensas: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return filtered;
    }

    /**
     * Deletes by the DTO's id; unlike insert and update, nothing is caught here, so an exception
     * reaches the caller before the close call runs.
     */
    public void delete(RecompensasMovil dto) {
        getDb().delete(TABLE_NAME, " id_recompensa = ?", new String[]{String.valueOf(dto.getId())});
        ResourceManager.close(getDb());
    }

    /**
     * A null where clause removes every row in the table.
     */
    public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Gets the count by running a full SELECT and asking the cursor for its row count; a failure
     * is only logged, with no Toast, and the method then returns 0.
     */
    public int getCount() {
        int size = 0;
        Cursor cursor = null;        
        try {
            String sql = "SELECT  * FROM " + TABLE_NAME;
            SQLiteDatabase dbQuery = getDb();
            cursor = dbQuery.rawQuery(sql, null);
            size = cursor.getCount();            
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            // The cursor is closed before the database it reads from.
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return size;
    }
    
    /**
     * Consultar por id_recompensa
     */
    public RecompensasMovil findByPrimaryKey(int id) {
        RecompensasMovil recompensa = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_recompensa = " + id;
            Log.d(RecompensasDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            SQLiteDatabase dbQuery = getDb();            
            cursor = dbQuery.rawQuery(sql, null);
            
            // moveToFirst returns false on an empty result, which leaves the result null.
            if (cursor != null && cursor.moveToFirst()) {
                recompensa = new RecompensasMovil();
                populateDto(recompensa, cursor);
            }
        } catch (Exception e) {
            Log.d(RecompensasDaoImpl.class.getSimpleName(), "Error al consultar Recompensas: " + e.toString());
            Toast.makeText(context, "Error al consultar Recompensas: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return recompensa;
    }
    
    /**
     * Consultar por id_server_recompensa
     */
    public RecompensasMovil findByServerKey(int id) {
        RecompensasMovil recompensa = null;
        Cursor cursor = null;
        try {
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_recompensa = " + id;
            Log.d(RecompensasDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            SQLiteDatabase dbQuery = getDb();            
            cursor = dbQuery.rawQuery(sql, null);
            
            if (cursor != null && cursor.moveToFirst()) {
                recompensa = new RecompensasMovil();
                populateDto(recompensa, cursor);
            }
        } catch (Exception e) {
            Log.d(RecompensasDaoImpl.class.getSimpleName(), "Error al consultar Recompensas: " + e.toString());
            Toast.makeText(context, "Error al consultar Recompensas: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return recompensa;
    }

    /**
     * Returns every row as a new DTO; an empty table gives an empty list, never null.
     */
    public List<RecompensasMovil> findAll() {
        List<RecompensasMovil> plist = new ArrayList<RecompensasMovil>();
        Cursor cursor = null;  
        try {
            String sql = "SELECT  * FROM " + TABLE_NAME;
            Log.d(getClass().getSimpleName(), "CONSULTA: " + sql);
            SQLiteDatabase dbQuery = getDb();
            cursor = dbQuery.rawQuery(sql, null);

            // The do-while maps the row moveToFirst positioned on before advancing, so the first
            // row is not skipped; if mapping fails partway, the list keeps the rows already added.
            if (cursor.moveToFirst()) {
                do {
                     RecompensasMovil dto = new RecompensasMovil();
                     populateDto(dto, cursor);
                     plist.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), "Error al consultar Recompensass: " + e.toString());
            Toast.makeText(context, "Error al consultar Recompensass: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return plist;
    }

     /**
      * The argument is raw SQL placed after WHERE, for example "id_cliente = 5" becomes "SELECT  *
      * FROM recompensa_movil WHERE id_cliente = 5"; nothing is bound or escaped, and a clause that
      * fails to parse is caught, leaving an empty list.
      */
     public List<RecompensasMovil> findByDynamicWhere(String sql) {
        List<RecompensasMovil> plist = new ArrayList<RecompensasMovil>();
        Cursor cursor = null;
        try {
            // Reassigns the parameter, so the full statement that is logged and run is the one
            // built here.
            sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
            Log.d(RecompensasDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            SQLiteDatabase dbQuery = getDb();
            cursor = dbQuery.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                do {
                    RecompensasMovil dto = new RecompensasMovil();
                    populateDto(dto, cursor);
                    plist.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(RecompensasDaoImpl.class.getSimpleName(), "Error al consultar Recompensass: " + e.toString());
            Toast.makeText(context, "Error al consultar Recompensass: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return plist;
    }
    
    /**
     * Reads each column by name rather than by position, so it works with any SELECT that returns
     * these columns in any order; the cursor must already be on a row, and callers move it there
     * with moveToFirst or moveToNext. The id_recompensa read here is the key that update and
     * delete use, so a DTO from a find method can be passed straight to them.
     */
    protected void populateDto(RecompensasMovil dto, Cursor cursor) {
        //PROPIEDAD: id
        dto.setId(cursor.getInt(cursor.getColumnIndex("id_recompensa")));
        //PROPIEDAD: nombre
        dto.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
        //PROPIEDAD: codigo
        dto.setCodigo(cursor.getString(cursor.getColumnIndex("codigo")));
        //PROPIEDAD: id_tipo
        dto.setIdTipo(cursor.getInt(cursor.getColumnIndex("id_tipo")));
        //PROPIEDAD: fecha_inicio
        dto.setFechaInicio((DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("fecha_inicio")))));
        //PROPIEDAD: fecha_vencimiento
        dto.setFechaVencimiento((DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("fecha_vencimiento")))));
        //PROPIEDAD: id_concepto_compra
        dto.setIdConceptoCompra(cursor.getInt(cursor.getColumnIndex("id_concepto_compra")));
        //PROPIEDAD: id_concepto_regalo
        dto.setIdConceptoRegalo(cursor.getInt(cursor.getColumnIndex("id_concepto_regalo")));
        //PROPIEDAD: precio_compra
        dto.setPrecioCompra(cursor.getDouble(cursor.getColumnIndex("precio_compra")));
        //PROPIEDAD: cantidad_compra
        dto.setCantidadCompra(cursor.getDouble(cursor.getColumnIndex("cantidad_compra")));
        //PROPIEDAD: cantidad_regalo
        dto.setCantidadRegalo(cursor.getDouble(cursor.getColumnIndex("cantidad_regalo")));
        //PROPIEDAD: puntos_compra
        dto.setPuntosCompra(cursor.getInt(cursor.getColumnIndex("puntos_compra")));
        //PROPIEDAD: porcentaje_compra
        dto.setPorcentajeCompra(cursor.getDouble(cursor.getColumnIndex("porcentaje_compra")));
        //PROPIEDAD: id_server_recompensa
        dto.setIdServerRecompensa(cursor.getInt(cursor.getColumnIndex("id_server_recompensa")));
        //PROPIEDAD: cliente
        dto.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
    }
}
