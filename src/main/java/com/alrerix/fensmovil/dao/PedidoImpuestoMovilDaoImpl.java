/*
 * Data access for the pedido_impuesto_movil table, which holds per-order tax lines with name,
 * percentage and amount. Rows are identified by the pair id_movil_pedido and id_impuesto, not by a
 * single key, so update and delete act on every row matching that pair. Each public method obtains
 * the connection from getDb, runs one statement and passes the connection (and cursor) to
 * ResourceManager.close, and getDb reacquires a connection when the held one is null or not open.
 * Three query paths (findAll, findByDynamicWhere, findByDynamicSelect) share populateDto to build
 * DTOs, and caught errors are logged and shown as a Toast.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.PedidoImpuesto;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;

import java.util.ArrayList;
import java.util.List;

public class PedidoImpuestoMovilDaoImpl {

    /**
     * Replaced by getDb whenever it is null or reports not open, since each method passes it to
     * ResourceManager.close when done.
     */
    private SQLiteDatabase db;
    private Context context;

    private static final String TABLE_NAME = "pedido_impuesto_movil";

    /**
     * Covers both a null db, left by a failed constructor call, and one closed by an earlier
     * method.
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

    public PedidoImpuestoMovilDaoImpl(Context ctx) {
        this.context = ctx;
        try {
            db = ResourceManager.getConnection();
        }catch(Exception e) {
            Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * No key column is written here, so the returned long is the SQLite row id, or -1 if an
     * exception is caught.
     */
    public long insert(PedidoImpuestoMovil pedidoImpuestoMovil) {
            try{
                ContentValues initialValues = new ContentValues();
                initialValues.put("id_movil_pedido", pedidoImpuestoMovil.getIdMovilPedido());
                initialValues.put("id_concepto", pedidoImpuestoMovil.getIdConcepto());
                initialValues.put("id_impuesto", pedidoImpuestoMovil.getIdImpuesto());
                initialValues.put("nuevo", pedidoImpuestoMovil.getNuevo());
                initialValues.put("nombre", pedidoImpuestoMovil.getNombre());
                initialValues.put("porcentaje", pedidoImpuestoMovil.getPorcentaje());
                initialValues.put("monto", pedidoImpuestoMovil.getMonto());
                return getDb().insert(TABLE_NAME, null, initialValues);
        } catch (Exception e) {
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al insertar pedidoImpuesto: " + e.toString());
            Toast.makeText(context, "Error al insertar pedidoImpuesto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return -1;
    }

    /**
     * id_concepto is not in the WHERE, so every row with the same order id and tax id is
     * overwritten, including one with a different concepto. Returns the count of changed rows, or
     * 0 both when nothing matched and after a caught exception.
     */
    public int update(PedidoImpuestoMovil pedidoImpuestoMovil) {
        int returnValue = 0;
        try {
            ContentValues args = new ContentValues();
            args.put("id_movil_pedido", pedidoImpuestoMovil.getIdMovilPedido());
            args.put("id_impuesto", pedidoImpuestoMovil.getIdImpuesto());
            args.put("id_concepto", pedidoImpuestoMovil.getIdConcepto());
            args.put("nuevo", pedidoImpuestoMovil.getNuevo());
            args.put("nombre", pedidoImpuestoMovil.getNombre());
            args.put("porcentaje", pedidoImpuestoMovil.getPorcentaje());
            args.put("monto", pedidoImpuestoMovil.getMonto());
            // The same order id and tax id appear both in the new values and in the WHERE, so this
            // call cannot move a row to another order or tax.
            returnValue = getDb().update(TABLE_NAME, args,
                    "id_movil_pedido = ? AND id_impuesto = ?",
                    new String[]{String.valueOf(pedidoImpuestoMovil.getIdMovilPedido()),
                            String.valueOf(pedidoImpuestoMovil.getIdImpuesto())});
        } catch (Exception e) {
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al actualizar pedidoImpuesto: " + e.toString());
            Toast.makeText(context, "Error al actualizar pedidoImpuesto: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return returnValue;
    }

    /**
     * Uses the same order-plus-tax match as update; exceptions are not caught here and reach the
     * caller.
     */
    public void delete(PedidoImpuestoMovil pedidoImpuestoMovil) {
        String where = "id_movil_pedido = ? AND id_impuesto = ?";
        String[] whereArgs = new String[]{String.valueOf(pedidoImpuestoMovil.getIdMovilPedido()),
                String.valueOf(pedidoImpuestoMovil.getIdImpuesto())};
        getDb().delete(TABLE_NAME,where,whereArgs);
        ResourceManager.close(getDb());
    }

    public void deleteAll() {
        getDb().delete(TABLE_NAME,null,null);
        ResourceManager.close(getDb());
    }

    /**
     * The where text is appended as is and run with execSQL, so no count of deleted rows is
     * returned; for example "id_movil_pedido = 7" removes every tax line of that order.
     */
    public void deleteWhere(String where) {
        String qry ="delete from " + TABLE_NAME + " where " + where;
        Log.d(":::::::::::::::::::::::","qry: " + qry );
        getDb().execSQL(qry);
        ResourceManager.close(getDb());
    }

    /**
     * Reads every row to count them; a caught exception leaves the result at 0.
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


    public List<PedidoImpuestoMovil> findAll() {
        List<PedidoImpuestoMovil> pedidoImpuestoMovils = new ArrayList<PedidoImpuestoMovil>();
        Cursor cursor = null;
        try{
            String qry = "SELECT  * FROM " + TABLE_NAME;
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = getDb().rawQuery(qry, null);
            if(cursor.moveToFirst()) {
                do {
                    PedidoImpuestoMovil pedidoImpuestoMovil = new PedidoImpuestoMovil();
                    populateDto(pedidoImpuestoMovil, cursor);
                    pedidoImpuestoMovils.add(pedidoImpuestoMovil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidoImpuestos: " + e.toString());
            Toast.makeText(context, "Error al consultar pedidoImpuestos: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return pedidoImpuestoMovils;
    }

    /**
     * Runs a complete statement supplied by the caller, not just a WHERE clause. populateDto looks
     * up all seven columns by name, so the result must include each of them under its table name.
     * On error, the list holds whatever rows were mapped before the failure.
     */
    public List<PedidoImpuestoMovil> findByDynamicSelect(String sentence) {
        List<PedidoImpuestoMovil> pedidoImpuestoMovils = new ArrayList<PedidoImpuestoMovil>();
        Cursor cursor = null;
        try{
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sentence);
            cursor = getDb().rawQuery(sentence, null);
            if(cursor.moveToFirst()) {
                do {
                    PedidoImpuestoMovil pedidoImpuestoMovil = new PedidoImpuestoMovil();
                    populateDto(pedidoImpuestoMovil, cursor);
                    pedidoImpuestoMovils.add(pedidoImpuestoMovil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidoImpuestos: " + e.toString());
            Toast.makeText(context, "Error al consultar pedidoImpuestos: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return pedidoImpuestoMovils;
    }

    /**
     * The clause follows WHERE verbatim; for example "id_movil_pedido = 4 AND nuevo = 1" lists the
     * new tax lines of order 4.
     */
    public List<PedidoImpuestoMovil> findByDynamicWhere(String where) {
        List<PedidoImpuestoMovil> pedidoImpuestoMovils = new ArrayList<PedidoImpuestoMovil>();
        Cursor cursor = null;
        try{
            String qry = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + qry);
            cursor = getDb().rawQuery(qry, null);
            if(cursor.moveToFirst()) {
                do {
                    PedidoImpuestoMovil pedidoImpuestoMovil = new PedidoImpuestoMovil();
                    populateDto(pedidoImpuestoMovil, cursor);
                    pedidoImpuestoMovils.add(pedidoImpuestoMovil);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidoImpuestos: " + e.toString());
            Toast.makeText(context, "Error al consultar pedidoImpuestos: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return pedidoImpuestoMovils;
    }

    /**
     * Fails if the table is absent because there is no IF EXISTS, and the exception is not caught
     * here.
     */
    public void deleteTable(){
        String sentencia = "DROP TABLE "+ TABLE_NAME;
        getDb().execSQL(sentencia);
        ResourceManager.close(getDb());
    }

    public void createTable(){
        // The schema comes from the shared PedidoImpuesto.CR_TABLE_IMPUESTO statement, so column
        // changes made there must match the names used in insert, update and populateDto.
        getDb().execSQL(PedidoImpuesto.CR_TABLE_IMPUESTO);
        ResourceManager.close(getDb());
    }

    /**
     * Maps by column name, reading nuevo as short and porcentaje and monto as double.
     */
    protected void populateDto(PedidoImpuestoMovil pedidoImpuestoMovil, Cursor cursor) {
        pedidoImpuestoMovil.setIdMovilPedido(cursor.getInt(cursor.getColumnIndex("id_movil_pedido")));
        pedidoImpuestoMovil.setIdConcepto(cursor.getInt(cursor.getColumnIndex("id_concepto")));
        pedidoImpuestoMovil.setIdImpuesto(cursor.getInt(cursor.getColumnIndex("id_impuesto")));
        pedidoImpuestoMovil.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
        pedidoImpuestoMovil.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
        pedidoImpuestoMovil.setPorcentaje(cursor.getDouble(cursor.getColumnIndex("porcentaje")));
        pedidoImpuestoMovil.setMonto(cursor.getDouble(cursor.getColumnIndex("monto")));
    }
}
