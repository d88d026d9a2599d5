/*
 * Data access for the pedido_existencia_lote SQLite table, which records how much quantity an
 * order took from each lot. Every public method gets the connection through getDb, runs a single
 * statement, and hands the connection (and any cursor) to ResourceManager.close before returning.
 * Because getDb fetches a new connection whenever the held one is null or reports not open,
 * methods can be called one after another on the same instance. Read methods build DTOs through
 * populateDto, and most failures are logged and shown as a Toast instead of being thrown.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.PedidoExistenciaLote;

import java.util.ArrayList;
import java.util.List;

public class PedidoExistenciaLoteDaoImpl {

    /**
     * Held connection, replaced by getDb whenever it is null or reports not open, so it is never
     * assumed to stay valid between calls.
     */
    private SQLiteDatabase db;
    /**
     * Used only to show error Toasts from the catch blocks.
     */
    private Context context;

    private static final String TABLE_NAME = "pedido_existencia_lote";

    /**
     * Two separate checks because the constructor may leave db null if getConnection threw, and a
     * previous method's close may leave it non-null but not open.
     */
    public SQLiteDatabase getDb() {
        if(db ==null) {
            db = ResourceManager.getConnection();
        }
        if(!db.isOpen()) {
            db = ResourceManager.getConnection();
        }
        return db;
    }

    /**
     * A failure to get the connection here is only logged; the next getDb call tries again.
     */
    public PedidoExistenciaLoteDaoImpl(Context ctx) {
        this.context = ctx;
        try {
            db = ResourceManager.getConnection();
        }catch(Exception e) {
            Log.i("PedidoExistenciaLote", "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * The primary key column is not set, so SQLite assigns it through AUTOINCREMENT and the
     * returned long is that new row id. The value of the return expression is computed before the
     * finally close runs. Any exception yields -1, the same value SQLiteDatabase.insert uses for a
     * failed insert.
     */
    public long insert(PedidoExistenciaLote pedidoExistenciaLote) {
            try{
                ContentValues initialValues = new ContentValues();
                initialValues.put("id_pedido_movil", pedidoExistenciaLote.getIdPedido());
                initialValues.put("cantidad_descontada", pedidoExistenciaLote.getCantidad());
                initialValues.put("id_lote", pedidoExistenciaLote.getIdLote());
                return getDb().insert(TABLE_NAME, null, initialValues);
        } catch (Exception e) {
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "Error al insertar pedido lote: " + e.toString());
            Toast.makeText(context, "Error al insertar pedido lote: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return -1;
    }

    /**
     * Matches the row by getId against id_pedido_existencia_lote_movil and overwrites the other
     * three columns. It returns the number of rows changed (0 if the id is absent), or -1 if an
     * exception was caught.
     */
    public int update(PedidoExistenciaLote pedidoExistenciaLote) {
           try{
                ContentValues args = new ContentValues();
                args.put("id_pedido_movil", pedidoExistenciaLote.getIdPedido());
                args.put("cantidad_descontada", pedidoExistenciaLote.getCantidad());
                args.put("id_lote", pedidoExistenciaLote.getIdLote());
                return getDb().update(TABLE_NAME, args, "id_pedido_existencia_lote_movil = ?", new String[]{String.valueOf(pedidoExistenciaLote.getId())});
           }catch (Exception e) {
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "Error al actualizar concepto: " + e.toString());
            Toast.makeText(context, "Error al actualizar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return -1;
    }

    /**
     * Deletes only the row whose key equals getId; with no try block, an SQLite exception reaches
     * the caller.
     */
    public void delete(PedidoExistenciaLote pedidoExistenciaLote) {
        getDb().delete(TABLE_NAME," id_pedido_existencia_lote_movil = ?",new String[]{String.valueOf(pedidoExistenciaLote.getId())});
        ResourceManager.close(getDb());
    }

    public void deleteAll() {
        getDb().delete(TABLE_NAME,null,null);
        ResourceManager.close(getDb());
    }

    /**
     * Counts by loading every row into a cursor and reading its size; returns 0 both for an empty
     * table and after a caught exception.
     */
    public int getCount() {
        Cursor cursor = null;
        int count = 0;
        try{
            String qry = "SELECT  * FROM " + TABLE_NAME;
            cursor = getDb().rawQuery(qry, null);
            count = cursor.getCount();
        } catch(Exception e) {
            Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return count;
    }

    /**
     * Returns null when no row has this id or when the query fails, so callers must check for
     * null.
     */
    public PedidoExistenciaLote findByPrimaryKey(int id) {
        PedidoExistenciaLote almacen = null;
        Cursor cursor = null;
        try{
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE id_pedido_existencia_lote_movil = " + id ;
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = getDb().rawQuery(qry, null);
            if (cursor != null && cursor.moveToFirst()) {
                 almacen =new PedidoExistenciaLote();
                 populateDto(almacen,cursor);
            }
        } catch (Exception e) {
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "Error al consultar existencia de lote: " + e.toString());
            Toast.makeText(context, "Error al consultar existencia de lote: " + e.toString(),Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return almacen;
    }

    /**
     * The WHERE clause is elherano followed by a space and the id, so elherano must carry the
     * column and operator; for example "id_lote =" with 5 gives "WHERE id_lote = 5". Only the
     * first matching row is mapped.
     */
    public PedidoExistenciaLote findByPrimaryKeyServer(String elherano,int id) {
        PedidoExistenciaLote almacen = null;
        Cursor cursor = null;
        try{
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE  " + elherano + " " + id ;
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = getDb().rawQuery(qry, null);
            if (cursor != null && cursor.moveToFirst()) {
                almacen =new PedidoExistenciaLote();
                populateDto(almacen,cursor);
            }
        } catch (Exception e) {
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "Error al consultar almacen: " + e.toString());
            Toast.makeText(context, "Error al consultar almacen: " + e.toString(),Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return almacen;
    }

    /**
     * Returns an empty list both for an empty table and when the query fails.
     */
    public List<PedidoExistenciaLote> findAll() {
        List<PedidoExistenciaLote> almacens = new ArrayList<PedidoExistenciaLote>();
        Cursor cursor = null;
        try{
            String qry = "SELECT  * FROM " + TABLE_NAME;
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = getDb().rawQuery(qry, null);
            if(cursor.moveToFirst()) {
                do {
                    PedidoExistenciaLote concepto = new PedidoExistenciaLote();
                    populateDto(concepto, cursor);
                    almacens.add(concepto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "Error al consultar almacens: " + e.toString());
            Toast.makeText(context, "Error al consultar almacens: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return almacens;
    }

    /**
     * The where text is appended after WHERE exactly as given; for example "id_pedido_movil = 3"
     * returns every lot row of that order. A malformed clause is caught, and the list collected so
     * far (empty) is returned.
     */
    public List<PedidoExistenciaLote> findByDynamicWhere (String where) {
        List<PedidoExistenciaLote> conceptos = new ArrayList<PedidoExistenciaLote>();
        Cursor cursor = null;
        try{
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = getDb().rawQuery(qry, null);
            if(cursor.moveToFirst()) {
                do {
                    PedidoExistenciaLote concepto = new PedidoExistenciaLote();
                    populateDto(concepto, cursor);
                    conceptos.add(concepto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(PedidoExistenciaLoteDaoImpl.class.getSimpleName(), "Error al consultar existencia lote: " + e.toString());
            Toast.makeText(context, "Error al consultar existencia lote: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return conceptos;
    }

    /**
     * DROP TABLE without IF EXISTS fails when the table is missing; no try block, so the exception
     * reaches the caller.
     */
    public void deleteTable(){
        String sentencia = "DROP TABLE "+ TABLE_NAME;
        getDb().execSQL(sentencia);
        ResourceManager.close(getDb());
    }

    public void createTable(){
        // The key is an autoincrement integer, and the other three columns default to 0 when an
        // insert omits them; IF NOT EXISTS makes repeated calls harmless.
        String sentencia = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(id_pedido_existencia_lote_movil INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, id_pedido_movil INTEGER DEFAULT '0', cantidad_descontada REAL DEFAULT '0', id_lote INTEGER DEFAULT '0' )";
        getDb().execSQL(sentencia);
        ResourceManager.close(getDb());
    }

    /**
     * Looks up each column by name, so it works for any cursor from SELECT * on this table
     * regardless of column order; cantidad_descontada is read as double to match its REAL type.
     */
    protected void populateDto(PedidoExistenciaLote almacen, Cursor cursor) {
        almacen.setId(cursor.getInt(cursor.getColumnIndex("id_pedido_existencia_lote_movil")));
        almacen.setIdPedido(cursor.getInt(cursor.getColumnIndex("id_pedido_movil")));
        almacen.setCantidad(cursor.getDouble(cursor.getColumnIndex("cantidad_descontada")));
        almacen.setIdLote(cursor.getInt(cursor.getColumnIndex("id_lote")));
    }
}
