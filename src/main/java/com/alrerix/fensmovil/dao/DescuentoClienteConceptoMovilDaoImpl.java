/*
 * Stores and reads discount rows, keyed by client and concept, in a local SQLite table, mapping
 * each row to and from a DescuentoClienteConceptoMovil object. Each data method gets its handle
 * through getDb, which fetches a new connection from ResourceManager when the held one is null or
 * closed, and closes it again once its work is done. Writes copy the DTO fields into
 * ContentValues, while reads run raw SELECT statements and fill new objects through populateDto.
 * In insert, update and the find methods, failures are logged (and in most of them also shown as a
 * long Toast) instead of thrown, and the method returns its default: -1, 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.DescuentoClienteConceptoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class DescuentoClienteConceptoMovilDaoImpl {
    
    /**
     * Table named by every statement in this class, including the WHERE clauses built by the find
     * methods.
     */
    private final static String TABLE_NAME="descuento_cliente_concepto_movil";
    /**
     * Current connection; stays null if the constructor failed to open it, and getDb replaces it
     * whenever it is null or closed.
     */
    private SQLiteDatabase db;
    /**
     * Used only to show Toast messages when an operation fails.
     */
    private Context context;

    /**
     * Opens the connection eagerly, but a failure is only logged, so the first getDb call retries
     * the open.
     */
    public DescuentoClienteConceptoMovilDaoImpl(Context context){
        this.context=context; 
        try{
            db = ResourceManager.getConnection();
        }catch(Exception e){
            Log.i("DescCliConMovilDaoImpl","Error al abrir o crear la base de datos"+e);
        }
        
        
    }
    
    /**
     * Returns the row id given by SQLiteDatabase.insert, which is -1 when the insert fails; -1 is
     * also returned if an exception is caught before the insert runs.
     */
    public long insert(DescuentoClienteConceptoMovil dto){
        long id_dato=-1;
        
        try{

            ContentValues initialValues=new ContentValues();
            initialValues.put("id_descuento_cliente_concepto_server", dto.getIdDescuentoConceptoClienteServer());
            initialValues.put("id_concepto_server", dto.getIdConcepto());
            initialValues.put("id_cliente_server", dto.getIdCliente());
            // A missing date is written as an empty string. On read, populateDto sets the date to
            // null whenever parsing throws.
            if(dto.getFechaVigencia() != null){
                initialValues.put("fecha_vigencia", DateManage.dateToSQLDate(dto.getFechaVigencia()));
            }else{
                initialValues.put("fecha_vigencia", "");
            }
            
            initialValues.put("cantidad_minima", dto.getCantidadMinima());
            initialValues.put("cantidad_maxima", dto.getCantidadMaxima());
            initialValues.put("porcentaje_descuento", dto.getPorcentajeDescuento());
            initialValues.put("pronto_pago", dto.getProntoPago());
            
            id_dato=getDb().insert(TABLE_NAME, null, initialValues);
             // Writes the generated local id back into the DTO as an int, so callers can later
             // update or delete this object by that id.
             dto.setIdDescuentoConceptoClienteMovil((int)id_dato);
        }catch(Exception e){
            Log.d(this.getClass().getSimpleName(), "Error al insertar Desc cli con: "+e.toString());
            Toast.makeText(context, "Error al insertar Desc cli con: "+e.toString(), Toast.LENGTH_LONG).show();            
        }finally{
            // The connection is closed even after a failure; the next call reopens it through
            // getDb.
            ResourceManager.close(getDb());
        }
        
        return id_dato;
    }

    /**
     * Matches the row by its local mobile id and returns the number of rows changed: 0 when no row
     * has that id or when an exception is caught.
     */
    public int update(DescuentoClienteConceptoMovil dto){
        int regresar = 0;
        
        try{
            
            ContentValues initialValues=new ContentValues();
            initialValues.put("id_descuento_cliente_concepto_server", dto.getIdDescuentoConceptoClienteServer());
            initialValues.put("id_concepto_server", dto.getIdConcepto());
            initialValues.put("id_cliente_server", dto.getIdCliente());
            initialValues.put("fecha_vigencia", DateManage.dateToSQLDate(dto.getFechaVigencia()));
            initialValues.put("cantidad_minima", dto.getCantidadMinima());
            initialValues.put("cantidad_maxima", dto.getCantidadMaxima());
            initialValues.put("porcentaje_descuento", dto.getPorcentajeDescuento());
            initialValues.put("pronto_pago", dto.getProntoPago());
            
            // The id is passed as a bound argument rather than concatenated into the clause.
            regresar = getDb().update(TABLE_NAME, initialValues, "id_descuento_cliente_concepto_movil = ?",
                    new String[] { String.valueOf(dto.getIdDescuentoConceptoClienteMovil()) });
            
        }catch(Exception e){
            Log.d(RecompensasDaoImpl.class.getSimpleName(), "Error al actualizar  Desc cli con: "+e.toString());
            Toast.makeText(context, "Error al actualizar  Desc cli con: "+e.toString(), Toast.LENGTH_LONG).show();
            
        }finally{
            ResourceManager.close(getDb());
        }
        return regresar;
    }

    /**
     * Deletes by local mobile id. There is no try block here, so an exception reaches the caller
     * and the close call below is skipped.
     */
    public void delete(DescuentoClienteConceptoMovil dto){
         getDb().delete(TABLE_NAME, "id_descuento_cliente_concepto_movil = ?",
                    new String[] { String.valueOf(dto.getIdDescuentoConceptoClienteMovil()) });
         ResourceManager.close(getDb());
    }

    public void deleteAll(){
        // A null where clause makes SQLite remove every row in the table.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }
    
    /**
     * Counts rows by selecting all of them and reading the cursor's row count; returns 0 if the
     * query throws.
     */
    public int getCount(){
        Cursor cursor = null;
        try {

            String SQL = "SELECT  * FROM " +TABLE_NAME;
            cursor = getDb().rawQuery(SQL, null);

            // The count is computed before the finally block runs, so closing the cursor and the
            // database does not affect the returned value.
            return cursor.getCount();
        } catch (Exception s) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + s.toString());
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return 0;
    }
    
    /**
     * Returns the row whose local id equals id, or null when none matches or the query fails.
     */
    public DescuentoClienteConceptoMovil findByPrimaryKey(int id){
        Cursor cursor = null;
        DescuentoClienteConceptoMovil dto = null;
        try {

            // The int id is appended straight into the SQL text; for id 7 the clause reads
            // id_descuento_cliente_concepto_movil = 7.
            String SQL = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                    + "id_descuento_cliente_concepto_movil = "+id;

            Log.d( RecompensasDaoImpl.class.getSimpleName(), "CONSULTA: " + SQL );
            cursor = getDb().rawQuery(SQL, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    dto=new DescuentoClienteConceptoMovil();
                    populateDto(dto, cursor);
                }
            }
        } catch (Exception s) {
            Log.d( RecompensasDaoImpl.class.getSimpleName(), "Error al consultar desc cli con: "+s.toString());
            Toast.makeText(context, "Error al consultar desc cli con: "+s.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
    return dto;
    }
    
    /**
     * Same lookup as findByPrimaryKey, but on the server id; if several rows share that id, only
     * the first one the cursor returns is used.
     */
    public DescuentoClienteConceptoMovil findByServerKey(int id){
        Cursor cursor = null;
        DescuentoClienteConceptoMovil dto = null;
        try {

            String SQL = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                    + "id_descuento_cliente_concepto_server = "+id;

            Log.d( RecompensasDaoImpl.class.getSimpleName(), "CONSULTA: " + SQL );
            cursor = getDb().rawQuery(SQL, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    dto=new DescuentoClienteConceptoMovil();
                    populateDto(dto, cursor);
                }
            }
        } catch (Exception s) {
            Log.d( RecompensasDaoImpl.class.getSimpleName(), "Error al consultar desc cli con: "+s.toString());
            Toast.makeText(context, "Error al consultar desc cli con: "+s.toString(), Toast.LENGTH_LONG).show();
            
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return dto;
    }
    
    
    /**
     * Returns an empty list when the table is empty. If an exception is raised partway through the
     * loop, the rows already added are still returned.
     */
    public List<DescuentoClienteConceptoMovil> findAll(){
        List<DescuentoClienteConceptoMovil> resultado = new ArrayList<DescuentoClienteConceptoMovil>();
        Cursor cursor = null;
        try {

            String SQL = "SELECT  * FROM " +TABLE_NAME;
            Log.d(this.getClass().getSimpleName(), "CONSULTA: " + SQL);
            cursor =getDb().rawQuery(SQL, null);

            // moveToFirst is false for an empty result, which skips the do-while loop that would
            // otherwise read from an invalid position.
            if (cursor.moveToFirst()) {
                do {
                    DescuentoClienteConceptoMovil dto = new DescuentoClienteConceptoMovil();
                    populateDto(dto, cursor);
                    resultado.add(dto);

                } while (cursor.moveToNext());
            }

        } catch (Exception s) {
             Log.d(this.getClass().getSimpleName(), "Error al consultar desc cli con: "+s.toString());
             Toast.makeText(context, "Error al consultar desc cli con: "+s.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return resultado;
    }
    /**
     * The argument is placed after WHERE exactly as given; for example "id_cliente_server = 5"
     * gives SELECT * FROM descuento_cliente_concepto_movil WHERE id_cliente_server = 5. The caller
     * must pass a complete, valid condition.
     */
    public List<DescuentoClienteConceptoMovil> findByDynamicWhere(String sql) {
        List<DescuentoClienteConceptoMovil> regresar = new ArrayList<DescuentoClienteConceptoMovil>();
        Cursor cursor =null;
        try {
            String SQL = "SELECT  * FROM " +TABLE_NAME+" WHERE "+sql;
            
            Log.d( RecompensasDaoImpl.class.getSimpleName(), "CONSULTA: " + SQL );
            cursor = getDb().rawQuery(SQL, null);

            if (cursor.moveToFirst()) {
                do {
                    DescuentoClienteConceptoMovil dto = new DescuentoClienteConceptoMovil();
                    populateDto(dto, cursor);
                    regresar.add(dto);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
           
            Log.d( RecompensasDaoImpl.class.getSimpleName(), "Error al consultar desc cli con: "+e.toString());
            Toast.makeText(context, "Error al consultar desc cli con: "+e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return regresar;
    }
    
     /**
      * Reads every column by name, so column order in the table does not matter. The cursor must
      * already be positioned on a row.
      */
     protected void populateDto(final DescuentoClienteConceptoMovil dto, final Cursor cursor) {
                    dto.setIdDescuentoConceptoClienteMovil(cursor.getInt(cursor.getColumnIndex("id_descuento_cliente_concepto_movil")));
        dto.setIdDescuentoConceptoClienteServer(cursor.getInt(cursor.getColumnIndex("id_descuento_cliente_concepto_server")));
        dto.setIdConcepto(cursor.getInt(cursor.getColumnIndex("id_concepto_server")));
        dto.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente_server")));
        
        // A date that cannot be parsed leaves the field null instead of aborting the whole row,
        // which also lets findAll keep loading the remaining rows.
        try{
            dto.setFechaVigencia(DateManage.parseDateSQL(cursor.getString(cursor.getColumnIndex("fecha_vigencia"))));
        }catch(Exception e){
            dto.setFechaVigencia(null);
        }
        
        dto.setCantidadMinima(cursor.getDouble(cursor.getColumnIndex("cantidad_minima")));
        dto.setCantidadMaxima(cursor.getDouble(cursor.getColumnIndex("cantidad_maxima")));
        dto.setPorcentajeDescuento(cursor.getDouble(cursor.getColumnIndex("porcentaje_descuento")));
        // pronto_pago is stored and read as an integer column, matching the value put in insert
        // and update.
        dto.setProntoPago(cursor.getInt(cursor.getColumnIndex("pronto_pago")));
        
     }

    /**
     * Because almost every method closes the connection when it finishes, nearly every call passes
     * through one of the reopen branches here.
     */
    public SQLiteDatabase getDb() {
        if(db == null){
            db=ResourceManager.getConnection();
        }
        
        // Reached only when db is non-null, so isOpen is always called on an existing handle.
        if(!db.isOpen()){
            db=ResourceManager.getConnection();
        }
        
        return db;
    }
     
}
