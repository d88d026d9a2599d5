/*
 * Persists virtual-order line items in the SQLite table pedido_virtuales_detalle, each row
 * pointing to its header through id_movil_pedido_virtual. getDb refetches a connection from
 * ResourceManager whenever the cached one is null or closed. Every method depends on this, because
 * each closes the connection in its finally block or right after its statement. Writes map DTO
 * fields to columns by hand, and populateDto maps them back for findByDynamicWhere. Insert,
 * update, getCount and the query catch their errors, while deleteAll and delete let exceptions
 * reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.PedidoVirtualDetalleMovil;
import com.alrerix.fensmovil.dto.PedidoVirtualMovil;

import java.util.ArrayList;
import java.util.List;

public class PedidoVirtualDetalleMovilDaoImpl {
    private Context context;
    private SQLiteDatabase db;
    private final static String TAG = "PEDIDO_VIRTUAL_DET_DAO";
    private static final String TABLE_NAME = "pedido_virtuales_detalle";

    public SQLiteDatabase getDb() {
        if(db==null){
            db = ResourceManager.getConnection();
        }
        if( !db.isOpen()){
            db = ResourceManager.getConnection();
        }
        return db;
    }

    /**
     * If getting the connection throws, only the message is logged and getDb retries later.
     */
    public PedidoVirtualDetalleMovilDaoImpl(Context context) {

        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }

    }

    /**
     * Copies the generated row id into the DTO. Returns -1 if SQLite rejects the row or an
     * exception is caught.
     */
    public long insert(PedidoVirtualDetalleMovil dto) {
        long insertId = -1;
        try {
            ContentValues valores = new ContentValues();
            valores.put("id_servidor_pedido_virtual_detalle", dto.getIdPedidoVirtualDetalleServidor());
            valores.put("id_movil_pedido_virtual", dto.getIdPedidoVirtualMovil());
            valores.put("id_producto_virtual_foliado", dto.getIdProductoFoliado());
            valores.put("monto", dto.getMonto());
            valores.put("id_estatus", dto.getIdEstatus());
            valores.put("tipo", dto.getTipo());
            insertId = this.getDb().insert(TABLE_NAME, null, valores);
            dto.setIdPedidoVirtualDetalleMovil((int) insertId);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(this.getDb());
        }

        return insertId;

    }

    public int update(PedidoVirtualDetalleMovil dto) {
        int rowsUpdated = 0;
        try {
            ContentValues valores = new ContentValues();
            valores.put("id_servidor_pedido_virtual_detalle", dto.getIdPedidoVirtualDetalleServidor());
            valores.put("id_movil_pedido_virtual", dto.getIdPedidoVirtualMovil());
            valores.put("id_producto_virtual_foliado", dto.getIdProductoFoliado());
            valores.put("monto", dto.getMonto());
            valores.put("id_estatus", dto.getIdEstatus());
            valores.put("tipo", dto.getTipo());

            // Matches on the line item's own mobile id, not the header id, so only that one line
            // is rewritten. Returns 0 when nothing matches or on error.
            rowsUpdated = this.getDb().update(TABLE_NAME, valores, "id_movil_pedido_virtual_detalle=?", new String[]{String.valueOf(dto.getIdPedidoVirtualDetalleMovil())});

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(this.getDb());
        }
        return rowsUpdated;
    }

    public void deleteAll() {
        this.getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(this.getDb());
    }


    /**
     * Takes the header DTO and removes every detail row whose id_movil_pedido_virtual equals that
     * header's mobile id, which is all lines of that order.
     */
    public void delete(PedidoVirtualMovil dto){
        this.getDb().delete(TABLE_NAME," id_movil_pedido_virtual=? ", new String[]{String.valueOf(dto.getIdPedidoVirtualMovil())});
        ResourceManager.close(this.getDb());
    }

    /**
     * Counts only rows with id_estatus=1, not the whole table. Any failure yields 0.
     */
    public int getCount() {
        int total = 0;
        Cursor c = null;
        try {
            final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_estatus=1";
            c = this.getDb().rawQuery(query, null);
            total = c.getCount();

        } catch (Exception e) {
            total = 0;
        }finally {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }
        return total;
    }


    /**
     * The caller passes only the condition that follows WHERE, as raw SQL with no bound
     * parameters. Returns an empty list when nothing matches or the query throws.
     */
    public List<PedidoVirtualDetalleMovil> findByDynamicWhere(String sql) {
        List<PedidoVirtualDetalleMovil> dtoList = new ArrayList<PedidoVirtualDetalleMovil>();
        Cursor c = null;
        try {
            final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
            Log.d(TAG, "query: " + query);


            c = this.getDb().rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    PedidoVirtualDetalleMovil dto = new PedidoVirtualDetalleMovil();
                    populateDto(dto, c);
                    dtoList.add(dto);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }
        return dtoList;
    }


    // Fills the DTO with the values of the cursor's current row
    protected void populateDto(PedidoVirtualDetalleMovil dto, Cursor c) {

        // Column names must match those written by insert and update, since each index is looked
        // up by name on every row.
        dto.setIdPedidoVirtualDetalleMovil(c.getInt(c.getColumnIndex("id_movil_pedido_virtual_detalle")));
        dto.setIdPedidoVirtualDetalleServidor(c.getInt(c.getColumnIndex("id_servidor_pedido_virtual_detalle")));
        dto.setIdPedidoVirtualMovil(c.getInt(c.getColumnIndex("id_movil_pedido_virtual")));
        dto.setIdProductoFoliado(c.getInt(c.getColumnIndex("id_producto_virtual_foliado")));
        dto.setMonto(c.getDouble(c.getColumnIndex("monto")));
        dto.setIdEstatus(c.getInt(c.getColumnIndex("id_estatus")));
        dto.setTipo(c.getInt(c.getColumnIndex("tipo")));

    }


}
