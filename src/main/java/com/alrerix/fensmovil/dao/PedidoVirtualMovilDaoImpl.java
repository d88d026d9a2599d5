/*
 * Persists virtual-order headers in the SQLite table pedido_virtuales. A header's mobile id,
 * id_movil_pedido_virtual, is the key that rows in pedido_virtuales_detalle refer to. getDb
 * refetches a connection from ResourceManager whenever the cached one is null or closed, and every
 * method closes it when done, so each call effectively works on a reopened connection. The order
 * date is stored as text through DateManage, written with dateToSQLDateTime and read back with
 * parseDateTimeSQL in populateDto.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.PedidoVirtualMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class PedidoVirtualMovilDaoImpl {
    private Context context;
    private SQLiteDatabase db;
    private final static String TAG = "PEDIDO_VIRTUAL_DAO";
    private static final String TABLE_NAME = "pedido_virtuales";

    public SQLiteDatabase getDb() {
        if(db==null){
            db = ResourceManager.getConnection();
        }
        if( !db.isOpen()){
            db = ResourceManager.getConnection();
        }
        return db;
    }

    public PedidoVirtualMovilDaoImpl(Context context) {

        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.d(TAG, "Error: " + e.getMessage());
        }

    }

    /**
     * Stores the generated row id in the DTO, so the same object can then be passed to update, to
     * delete, or to this DAO's detail counterpart. Returns -1 on rejection or when an exception is
     * caught.
     */
    public long insert(PedidoVirtualMovil dto) {
        long insertId = -1;
        try {
            ContentValues valores = new ContentValues();
            valores.put("id_servidor_pedido_virtual", dto.getIdPedidoVirtualServidor());
            valores.put("id_cliente", dto.getIdCliente());
            valores.put("folio_movil", dto.getFolioMovil());
            valores.put("fecha", DateManage.dateToSQLDateTime(dto.getFechaPedido()));
            valores.put("id_estatus", dto.getIdEstatus());

            insertId = this.getDb().insert(TABLE_NAME, null, valores);
            dto.setIdPedidoVirtualMovil((int) insertId);

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(this.getDb());
        }

        return insertId;

    }

    public int update(PedidoVirtualMovil dto) {
        int rowsUpdated = 0;
        try {
            ContentValues valores = new ContentValues();
            valores.put("id_servidor_pedido_virtual", dto.getIdPedidoVirtualServidor());
            valores.put("id_cliente", dto.getIdCliente());
            valores.put("folio_movil", dto.getFolioMovil());
            valores.put("fecha", DateManage.dateToSQLDateTime(dto.getFechaPedido()));
            valores.put("id_estatus", dto.getIdEstatus());

            // Rewrites the row whose id_movil_pedido_virtual equals the DTO's mobile id. Returns
            // the rows changed, which is 0 if none match or on error.
            rowsUpdated = this.getDb().update(TABLE_NAME, valores, "id_movil_pedido_virtual=?", new String[]{String.valueOf(dto.getIdPedidoVirtualMovil())});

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
     * Deletes only the header row. PedidoVirtualDetalleMovilDaoImpl.delete takes the same DTO to
     * remove that header's detail rows. Exceptions are not caught here.
     */
    public void delete(PedidoVirtualMovil dto){
        this.getDb().delete(TABLE_NAME," id_movil_pedido_virtual=? ", new String[]{String.valueOf(dto.getIdPedidoVirtualMovil())});
        ResourceManager.close(this.getDb());
    }

    /**
     * Counts headers with id_estatus=1 only. Any failure returns 0.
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
     * Appends a raw condition after WHERE, such as "id_cliente=3", with no bound parameters.
     * Returns an empty list when nothing matches or the query throws.
     */
    public List<PedidoVirtualMovil> findByDynamicWhere(String sql) {
        List<PedidoVirtualMovil> dtoList = new ArrayList<PedidoVirtualMovil>();
        Cursor c = null;
        try {
            final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
            Log.d(TAG, "query: " + query);
            c = this.getDb().rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    PedidoVirtualMovil dto = new PedidoVirtualMovil();
                    populateDto(dto, c);
                    dtoList.add(dto);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(this.getDb());
            ResourceManager.close(c);
        }
        return dtoList;
    }


    // Fills the DTO with the values of the cursor's current row
    protected void populateDto(PedidoVirtualMovil dto, Cursor c) {

        dto.setIdPedidoVirtualMovil(c.getInt(c.getColumnIndex("id_movil_pedido_virtual")));
        dto.setIdPedidoVirtualServidor(c.getInt(c.getColumnIndex("id_servidor_pedido_virtual")));
        dto.setIdCliente(c.getInt(c.getColumnIndex("id_cliente")));
        dto.setFolioMovil(c.getString(c.getColumnIndex("folio_movil")));
        dto.setFechaPedido(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha"))));
        dto.setIdEstatus(c.getInt(c.getColumnIndex("id_estatus")));

    }


}
