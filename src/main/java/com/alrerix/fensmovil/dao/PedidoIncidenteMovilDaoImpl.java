/*
 * Stores incident records tied to an order in the SQLite table pedido_incidente_entrega_movil and
 * reads them back as PedidoIncidenteMovil objects. Every operation goes through getDb, which
 * fetches a new connection from ResourceManager whenever the cached one is null or closed. Most
 * methods close that connection in their finally block, so the next call reopens it. Writes map
 * DTO fields to columns by hand with ContentValues, and populateDto maps the same columns back.
 * Most failures are caught and logged, so callers get -1, 0, an empty list or null instead of an
 * exception.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class PedidoIncidenteMovilDaoImpl {

    private Context context;
    private SQLiteDatabase db;
    private static final String TABLE_NAME = "pedido_incidente_entrega_movil";

    /**
     * Fetches a new connection if the constructor failed to get one or if an earlier call's
     * cleanup closed it.
     */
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
     * If opening throws, the error is only logged and db stays null, so getDb retries on first
     * use.
     */
    public PedidoIncidenteMovilDaoImpl(Context context) {

        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos"+e);
        }

    }

    /**
     * Returns the generated row id and copies it into the DTO. When SQLite's insert returns -1,
     * the DTO id becomes -1 too. If an exception is caught instead, the DTO is left unchanged and
     * -1 is returned. Unlike the query methods, this method leaves the connection open.
     */
    public long insert(PedidoIncidenteMovil dto) {
        long insertId = -1;
        try {
            ContentValues cv = new ContentValues();
            cv.put("id_server_incidente", dto.getIdServerIncidete());
            cv.put("id_pedido", dto.getIdPedido());
            cv.put("latitud", dto.getLatitud());
            cv.put("longitud", dto.getLongitud());
            // The date is stored as text, and populateDto parses it back with parseDateTimeSQL, so
            // both conversions must use the same format.
            cv.put("fecha_hora", DateManage.dateToSQLDateTime(dto.getFechaHora()));
            cv.put("motivo_incidente", dto.getMotivoIncidente());
            cv.put("modificado", dto.getModificado());
            cv.put("folio_movil", dto.getFolioMovil());

            insertId = this.getDb().insert(TABLE_NAME, null, cv);
            dto.setIdMovilIncidente((int)insertId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return insertId;

    }

    /**
     * Rewrites the row whose id_movil_incidente equals the DTO's mobile id, so that id must
     * already be set, for example by insert or populateDto. Returns the number of rows changed,
     * which is 0 if nothing matches or an exception is caught.
     */
    public int update(PedidoIncidenteMovil dto) {
        int rowsUpdated = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("id_server_incidente", dto.getIdServerIncidete());
            cv.put("id_pedido", dto.getIdPedido());
            cv.put("latitud", dto.getLatitud());
            cv.put("longitud", dto.getLongitud());
            cv.put("fecha_hora", DateManage.dateToSQLDateTime(dto.getFechaHora()));
            cv.put("motivo_incidente", dto.getMotivoIncidente());
            cv.put("modificado", dto.getModificado());
            cv.put("folio_movil", dto.getFolioMovil());

            rowsUpdated = this.getDb().update(TABLE_NAME, cv, " id_movil_incidente = ?", new String[]{String.valueOf(dto.getIdMovilIncidente())});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    /**
     * The null where clause matches every row. Exceptions are not caught and reach the caller.
     */
    public void deleteAll() {
        this.getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(this.getDb());
    }

    /**
     * Counts rows by loading SELECT * and reading the cursor's size. The finally block runs after
     * the count is taken, so closing the cursor does not alter the returned value. Any exception
     * yields 0.
     */
    public int getCount() {
        Cursor c = null;
        try {
            String query = "SELECT  * FROM " + TABLE_NAME;
            c = this.getDb().rawQuery(query, null);
            return c.getCount();
        } catch (Exception e) {
            Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
        }finally {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }
        return 0;
    }

    // Fills the DTO with the values of the cursor's current row
    protected void populateDto(PedidoIncidenteMovil dto, Cursor c) {

        dto.setIdMovilIncidente(c.getInt(c.getColumnIndex("id_movil_incidente")));
        dto.setIdServerIncidete(c.getInt(c.getColumnIndex("id_server_incidente")));
        dto.setIdPedido(c.getInt(c.getColumnIndex("id_pedido")));
        dto.setLatitud(c.getDouble(c.getColumnIndex("latitud")));
        dto.setLongitud(c.getDouble(c.getColumnIndex("longitud")));
        dto.setFechaHora(DateManage.parseDateTimeSQL(c.getString(c.getColumnIndex("fecha_hora"))));
        dto.setMotivoIncidente(c.getString(c.getColumnIndex("motivo_incidente")));
        dto.setModificado(c.getInt(c.getColumnIndex("modificado")));
        dto.setFolioMovil((c.getString(c.getColumnIndex("folio_movil"))));
    }

    /**
     * An empty table gives an empty list because moveToFirst returns false. If an exception is
     * caught mid-loop, the rows read so far are still returned.
     */
    public List<PedidoIncidenteMovil> findAll() {
        List<PedidoIncidenteMovil> dtoList = new ArrayList<PedidoIncidenteMovil>();
        Cursor c = null;
        try {
            final String query = "SELECT  * FROM " + TABLE_NAME;
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            c = this.getDb().rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                do {
                    PedidoIncidenteMovil dto = new PedidoIncidenteMovil();
                    populateDto(dto, c);
                    dtoList.add(dto);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            ResourceManager.close(this.getDb());
            ResourceManager.close(c);
        }
        return dtoList;
    }

    /**
     * The argument is appended after WHERE as raw SQL, for example "id_pedido=5", with values
     * already inlined and no bound parameters.
     */
    public List<PedidoIncidenteMovil> findByDynamicWhere(String where) {
        List<PedidoIncidenteMovil> dtoList = new ArrayList<PedidoIncidenteMovil>();
        Cursor c = null;
        try {
            final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            c = this.getDb().rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                do {
                    PedidoIncidenteMovil dto = new PedidoIncidenteMovil();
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

    /**
     * The int is concatenated into the SQL, so 7 gives WHERE id_movil_incidente=7. Returns null
     * when no row matches or the query fails.
     */
    public PedidoIncidenteMovil findByPrimaryKey(int idMovil) {
        Cursor c = null;
        PedidoIncidenteMovil dto = null;
        try {
            final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_incidente=" + idMovil;
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            c = this.getDb().rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                dto = new PedidoIncidenteMovil();
                populateDto(dto, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(this.getDb());
            ResourceManager.close(c);
        }
        return dto;
    }

    /**
     * Looks up by the server-assigned id instead of the mobile id. If several rows share it, only
     * the first row from the cursor is used.
     */
    public PedidoIncidenteMovil findByServerKey(int idMovilServer) {
        Cursor c = null;
        PedidoIncidenteMovil dto = null;
        try {
            final String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_server_incidente=" + idMovilServer;
            Log.d(PedidoImpuestoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            c = this.getDb().rawQuery(query, null);
            if (c != null && c.moveToFirst()) {
                dto = new PedidoIncidenteMovil();
                populateDto(dto, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(this.getDb());
            ResourceManager.close(c);
        }
        return dto;
    }
}
