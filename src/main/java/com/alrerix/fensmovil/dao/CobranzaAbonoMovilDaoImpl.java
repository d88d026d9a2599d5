/*
 * Stores, reads and deletes abono records in the cobranza_abono_movil SQLite table, converting
 * each row to and from a CobranzaAbonoMovil object. Each data method gets the connection through
 * getDb(), which reopens it from ResourceManager when it is null or closed, and closes it with
 * ResourceManager once its statement is done, so callers need no separate open or close step.
 * insert and update write the same column set, and populateDto reads those columns back plus the
 * row key, so a new column has to be added in all three places. insert, update and the finders
 * catch exceptions, log them (most also show a Toast) and return -1, 0, null or an empty list; the
 * delete, drop and create methods let exceptions reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.Cobranza;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class CobranzaAbonoMovilDaoImpl {

    
    /**
     * Table name concatenated into each SQL string built in this class.
     */
    private static final String TABLE_NAME = "cobranza_abono_movil";
    /**
     * Cached connection; it stays null if the constructor's open failed, and getDb() replaces it
     * whenever it is null or closed.
     */
    private SQLiteDatabase db;
    /**
     * Used only to show Toast error messages.
     */
    private Context context;

    /**
     * Returns an open connection: the cached one if it is still open, otherwise a new one from
     * ResourceManager, which is stored back into db. The null check comes first because isOpen()
     * cannot be called on a null reference.
     */
    public SQLiteDatabase getDb() {
        if (db == null) db = ResourceManager.getConnection();
        if(!db.isOpen()) db = ResourceManager.getConnection();
        return db;
    }

    //constructor
    public CobranzaAbonoMovilDaoImpl(Context context) {
        this.context = context;
        // Opening here is best effort: a failure is only logged and leaves db null, and getDb()
        // tries again on first use.
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos" + e);
        }
    }

    //insert
    public int insert(CobranzaAbonoMovil dto) {
        // Stays -1 if an exception is thrown before the insert returns; SQLiteDatabase.insert
        // itself also returns -1 when the row cannot be inserted.
        int id = -1;
        try {
            // id_movil_cobranza_abono is not put here; the ID returned by insert is written to the
            // dto as that key at the end.
            ContentValues values = new ContentValues();
            values.put("id_server_cobranza_abono", dto.getIdServerCobranzaAbono());
            values.put("nuevo", dto.getNuevo());
            values.put("modificado", dto.getModificado());
            values.put("id_empresa", dto.getIdEmpresa());
            values.put("id_movil_pedido", dto.getIdMovilPedido());
            values.put("id_usuario_vendedor", dto.getIdUsuarioVendedor());
            values.put("id_cliente", dto.getIdCliente());
            // Dates are stored as SQL datetime text through DateManage; populateDto parses them
            // back with parseDateTimeSQL, so the two formats must match.
            values.put("fecha_abono", DateManage.dateToSQLDateTime(dto.getFechaAbono()));
            values.put("monto_abono", dto.getMontoAbono());
            values.put("id_estatus", dto.getIdEstatus());
            values.put("id_cobranza_metodo_pago", dto.getIdCobranzaMetodoPago());
            values.put("identificador_operacion", dto.getIdentificadorOperacion());
            values.put("comentarios", dto.getComentarios());
            values.put("id_operacion_bancaria", dto.getIdOperacionBancaria());
            values.put("latitud", dto.getLatitud());
            values.put("longitud", dto.getLongitud());
            values.put("nombre_imagen_firma", dto.getNombreImagenFirma());
            values.put("folio_cobranza_movil", dto.getFolioCobranzaMovil());
            values.put("referencia", dto.getReferencia());
            values.put("error_consola", dto.getErrorConsola());
            values.put("id_empleado_cobro", dto.getIdEmpleadoCobro());
            values.put("msg_error_consola", dto.getMsgErrorConsola());
            values.put("firma_abono", dto.getFirmaAbono());
            values.put("evidencia_abono", dto.getEvidenciaAbono());
            values.put("tipo_pago", dto.getTipoPago());
            values.put("correos", dto.getCorreos());
            values.put("envio_correos", dto.getEnvioCorreos());
            values.put("porcentaje_bonificacion", dto.getPorcentajeBonificacion());
            values.put("monto_bonificacion", dto.getMontoBonificacion());
            // SQLiteDatabase.insert returns a long row ID, which is narrowed to int to fit the dto
            // field and the return type.
            id = (int) getDb().insert(TABLE_NAME, null, values);
            // Writes the new ID back into the caller's dto so the same object can be passed to
            // update or delete; when insert returns -1, the dto receives -1 as well.
            dto.setIdMovilCobranzaAbono(id);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "Error al insertar cobranzaAbono: "+e.toString());
            Toast.makeText(context, "Error al insertar cobranzaAbono: "+e.toString(), Toast.LENGTH_LONG).show();
        }finally {
            // The connection is closed whether or not the insert succeeded; the next call reopens
            // it through getDb().
            ResourceManager.close(getDb());
        }
        return id;
    }

    //update
    public int update(CobranzaAbonoMovil dto) {
        // Number of rows changed; stays 0 on an exception or when no row has the dto's key.
        int result = 0;
        try {
            // Same columns as insert; keep the two lists in step.
            ContentValues values = new ContentValues();
            values.put("id_server_cobranza_abono", dto.getIdServerCobranzaAbono());
            values.put("nuevo", dto.getNuevo());
            values.put("modificado", dto.getModificado());
            values.put("id_empresa", dto.getIdEmpresa());
            values.put("id_movil_pedido", dto.getIdMovilPedido());
            values.put("id_usuario_vendedor", dto.getIdUsuarioVendedor());
            values.put("id_cliente", dto.getIdCliente());
            values.put("fecha_abono", DateManage.dateToSQLDateTime(dto.getFechaAbono()));
            values.put("monto_abono", dto.getMontoAbono());
            values.put("id_estatus", dto.getIdEstatus());
            values.put("id_cobranza_metodo_pago", dto.getIdCobranzaMetodoPago());
            values.put("identificador_operacion", dto.getIdentificadorOperacion());
            values.put("comentarios", dto.getComentarios());
            values.put("id_operacion_bancaria", dto.getIdOperacionBancaria());
            values.put("latitud", dto.getLatitud());
            values.put("longitud", dto.getLongitud());
            values.put("nombre_imagen_firma", dto.getNombreImagenFirma());
            values.put("folio_cobranza_movil", dto.getFolioCobranzaMovil());
            values.put("referencia", dto.getReferencia());
            values.put("error_consola", dto.getErrorConsola());
            values.put("id_empleado_cobro", dto.getIdEmpleadoCobro());
            values.put("msg_error_consola", dto.getMsgErrorConsola());
            values.put("firma_abono", dto.getFirmaAbono());
            values.put("evidencia_abono", dto.getEvidenciaAbono());
            values.put("tipo_pago", dto.getTipoPago());
            values.put("correos", dto.getCorreos());
            values.put("envio_correos", dto.getEnvioCorreos());
            values.put("porcentaje_bonificacion", dto.getPorcentajeBonificacion());
            values.put("monto_bonificacion", dto.getMontoBonificacion());
            // Matches the row by the dto's id_movil_cobranza_abono, which insert or a finder must
            // have set, with the ID bound as a selection argument.
            result = getDb().update(TABLE_NAME, values, "id_movil_cobranza_abono = ?", new String[] { String.valueOf(dto.getIdMovilCobranzaAbono()) });
        } catch (Exception e) {
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "Error al actualizar cobranzaAbono: "+e.toString());
            Toast.makeText(context, "Error al actualizar cobranzaAbono: "+e.toString(), Toast.LENGTH_LONG).show();
        }finally {
            ResourceManager.close(getDb());
        }
        return result;
    }


    //Resets the console error flag on every row
    public void quitarErroresConsola() {
        // Has no WHERE clause, so every row gets error_consola=0; exceptions are not caught here
        // and reach the caller.
        getDb().execSQL("UPDATE "+TABLE_NAME+" SET error_consola=0");
        ResourceManager.close(getDb());
    }

    //delete
    public void delete(CobranzaAbonoMovil dto) {
        // Deletes only the row whose key equals the dto's ID; finding no matching row is not an
        // error.
        getDb().delete(TABLE_NAME, " id_movil_cobranza_abono = ?", 
                new String[] { String.valueOf(dto.getIdMovilCobranzaAbono()) });
        ResourceManager.close(getDb());
    }

    //delete All
    public void deleteAll() {
        // A null where clause makes delete remove all rows while keeping the table.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    //delete Where
    public void deleteWhere(String where) {
        // where is appended unchanged, so it must be a complete SQL condition with any text values
        // already quoted; for example "id_movil_pedido = 5" gives DELETE FROM cobranza_abono_movil
        // where id_movil_pedido = 5.
        String query = "DELETE FROM "+ TABLE_NAME+" where "+where;
        Log.d(":::::::::::::","qry: "+ query);
        getDb().execSQL(query);
        ResourceManager.close(getDb());

    }
    
    //findAll Count
    public int getCount() {
        Cursor cursor = null;
        try {
            // Counts by loading the full result set and asking the cursor for its size; any
            // exception is reported as 0.
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cursor = getDb().rawQuery(selectQuery, null);
            return cursor.getCount();
        } catch (Exception e) {
            return 0;
        }finally {
            ResourceManager.close(getDb());
            ResourceManager.close(cursor);
        }
    }

    //find by primary key
    public CobranzaAbonoMovil findByPrimaryKey(int idMovilCobranzaAbono) {
        CobranzaAbonoMovil dto = null;
        Cursor cursor = null;
        try {
            // The int key is concatenated into the SQL text; because it is an int, it can only
            // produce a numeric comparison.
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "
                    + "id_movil_cobranza_abono = " + idMovilCobranzaAbono;
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            // Only the first row is read; null is returned when no row matches or an exception
            // occurs.
            if (cursor != null && cursor.moveToFirst()) {
                dto = new CobranzaAbonoMovil();
                populateDto(dto, cursor);
            }
        } catch (Exception e) {
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "Error al consultar cobranzaAbono: "+e.toString());
            Toast.makeText(context, "Error al consultar cobranzaAbono: "+e.toString(), Toast.LENGTH_LONG).show();
        }finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return dto;
    }

    //findAll
    public List<CobranzaAbonoMovil> findAll() {
        List<CobranzaAbonoMovil> dtos = new ArrayList<CobranzaAbonoMovil>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            // moveToFirst is false for an empty table, which leaves the list empty; otherwise the
            // do-while loop reads every row, including the first.
            if (cursor.moveToFirst()) {
                do {
                    CobranzaAbonoMovil dto =  new CobranzaAbonoMovil();
                    populateDto(dto, cursor);
                    dtos.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "Error al consultar cobranzaAbonos: "+e.toString());
            Toast.makeText(context, "Error al consultar cobranzaAbonos: "+e.toString(),Toast.LENGTH_LONG).show();
        }finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return dtos;
    }
    
    //find by dynamic where clause
    public List<CobranzaAbonoMovil> findByDynamicWhere(String where) {
        List<CobranzaAbonoMovil> dtos = new ArrayList<CobranzaAbonoMovil>();
        Cursor cursor = null;
        try {
            // where is placed after WHERE without change, the same rule as deleteWhere; on an
            // error the list is empty or holds only the rows read before the failure.
            String selectQuery = "SELECT  * FROM "+TABLE_NAME+" WHERE " + where;
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    CobranzaAbonoMovil dto =  new CobranzaAbonoMovil();
                    populateDto(dto, cursor);
                    dtos.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "Error al consultar cobranzaAbonos: "+e.toString());
            Toast.makeText(context, "Error al consultar cobranzaAbonos: "+e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return dtos;
    }

    /**
     * The parameter is compared with id_movil_pedido, so the method returns every abono linked to
     * that mobile order ID.
     */
    public List<CobranzaAbonoMovil> findByCobranza(int idPedidoMovil) {
        List<CobranzaAbonoMovil> dtos = new ArrayList<CobranzaAbonoMovil>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM "+TABLE_NAME+" WHERE id_movil_pedido=" + idPedidoMovil;
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+selectQuery);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    CobranzaAbonoMovil dto =  new CobranzaAbonoMovil();
                    populateDto(dto, cursor);
                    dtos.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "Error al consultar cobranzaAbonos: "+e.toString());
            Toast.makeText(context, "Error al consultar cobranza: "+e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return dtos;
    }


    //find by a full select statement
    public List<CobranzaAbonoMovil> findByDynamicSelect(String sql) {
        // sql runs exactly as given. Because populateDto reads columns by name, the select must
        // return every column it reads, as SELECT * FROM cobranza_abono_movil ORDER BY fecha_abono
        // does. Unlike the other finders, this one only logs errors and shows no Toast.
        List<CobranzaAbonoMovil> dtos = new ArrayList<CobranzaAbonoMovil>();
        Cursor cursor = null;
        try {
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+sql);
            cursor = getDb().rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    CobranzaAbonoMovil dto =  new CobranzaAbonoMovil();
                    populateDto(dto, cursor);
                    dtos.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.d(CobranzaAbonoMovilDaoImpl.class.getSimpleName(), "Error al consultar cobranzaAbonos: "+e.toString());
            e.printStackTrace();
        }finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return dtos;
    }

    //drop table
    public void deleteTable() {
        // A plain DROP TABLE, so calling it when the table does not exist throws an
        // SQLiteException, which is not caught here.
        getDb().execSQL("DROP TABLE " + TABLE_NAME);
        ResourceManager.close(getDb());
    }

    //create table
    public void createTable() {
        // Runs the SQL text held in Cobranza.CR_TABLE_COBRANZA; its exceptions also reach the
        // caller.
        getDb().execSQL(Cobranza.CR_TABLE_COBRANZA);
        ResourceManager.close(getDb());
    }



    //populateDto
    protected void populateDto(CobranzaAbonoMovil dto, Cursor cursor) {
        // Copies the cursor's current row into dto without moving the cursor, so the caller must
        // first position it with moveToFirst or moveToNext. Columns are looked up by name, so
        // their order in the query does not matter.
        dto.setIdMovilCobranzaAbono(cursor.getInt(cursor.getColumnIndex("id_movil_cobranza_abono")));
        dto.setIdServerCobranzaAbono(cursor.getInt(cursor.getColumnIndex("id_server_cobranza_abono")));
        // nuevo and modificado are read as shorts to match the dto's setters.
        dto.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
        dto.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
        dto.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
        dto.setIdMovilPedido(cursor.getInt(cursor.getColumnIndex("id_movil_pedido")));
        dto.setIdUsuarioVendedor(cursor.getInt(cursor.getColumnIndex("id_usuario_vendedor")));
        dto.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
        // Reverses the dateToSQLDateTime formatting that insert and update apply.
        dto.setFechaAbono(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_abono"))));
        dto.setMontoAbono(cursor.getDouble(cursor.getColumnIndex("monto_abono")));
        dto.setIdEstatus(cursor.getInt(cursor.getColumnIndex("id_estatus")));
        dto.setIdCobranzaMetodoPago(cursor.getInt(cursor.getColumnIndex("id_cobranza_metodo_pago")));
        dto.setIdentificadorOperacion(cursor.getString(cursor.getColumnIndex("identificador_operacion")));
        dto.setComentarios(cursor.getString(cursor.getColumnIndex("comentarios")));
        dto.setIdOperacionBancaria(cursor.getInt(cursor.getColumnIndex("id_operacion_bancaria")));
        dto.setLatitud(cursor.getDouble(cursor.getColumnIndex("latitud")));
        dto.setLongitud(cursor.getDouble(cursor.getColumnIndex("longitud")));
        dto.setNombreImagenFirma(cursor.getString(cursor.getColumnIndex("nombre_imagen_firma")));
        dto.setFolioCobranzaMovil(cursor.getString(cursor.getColumnIndex("folio_cobranza_movil")));
        dto.setReferencia(cursor.getString(cursor.getColumnIndex("referencia")));
        dto.setErrorConsola(cursor.getInt(cursor.getColumnIndex("error_consola")));
        dto.setIdEmpleadoCobro(cursor.getInt(cursor.getColumnIndex("id_empleado_cobro")));
        dto.setMsgErrorConsola(cursor.getString(cursor.getColumnIndex("msg_error_consola")));
        dto.setFirmaAbono(cursor.getString(cursor.getColumnIndex("firma_abono")));
        dto.setEvidenciaAbono(cursor.getString(cursor.getColumnIndex("evidencia_abono")));
        dto.setTipoPago(cursor.getInt(cursor.getColumnIndex("tipo_pago")));
        dto.setCorreos(cursor.getString(cursor.getColumnIndex("correos")));
        dto.setEnvioCorreos(cursor.getInt(cursor.getColumnIndex("envio_correos")));
        dto.setPorcentajeBonificacion(cursor.getDouble(cursor.getColumnIndex("porcentaje_bonificacion")));
        dto.setMontoBonificacion(cursor.getDouble(cursor.getColumnIndex("monto_bonificacion")));
    }

}
