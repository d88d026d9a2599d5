/*
 * Maps BancoOperacionMovil objects to rows of the SQLite table banco_operacion_movil and back. The
 * write methods (insert, update) copy the same twenty DTO fields into ContentValues keyed by
 * column name, and every read method builds objects through populateDto, so a new column must be
 * added in insert, update and populateDto together. Each public operation gets its connection from
 * getDb and passes it to ResourceManager.close when done, so no call depends on a connection left
 * by an earlier one. Read and write failures are logged and shown as a Toast, and the caller gets
 * a fallback value instead of an exception.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.Banco_operacion;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase para el manejo de la tabla banco_operacion_movil
 */

public class BancoOperacionMovilDaoImpl
{
    /**
     * Table name shared by every statement here; it must match the table built by
     * Banco_operacion.CR_TABLE_BANCO_OPERACION in createTable.
     */
    private static final String TABLE_NAME = "banco_operacion_movil";
    /**
     * Kept only so the error handlers can show Toast messages.
     */
    private Context context;
    /**
     * Cached connection; getDb replaces it whenever it is null or no longer open.
     */
    private SQLiteDatabase db;

    /**
     * Returns the cached connection or asks ResourceManager for a new one. Because each operation
     * closes the connection at its end, the next call normally takes the isOpen branch and
     * reconnects.
     */
    public SQLiteDatabase getDb() {
        if(db==null)
        {
            db = ResourceManager.getConnection();
        }
        // Runs after the null check, so a connection fetched just above is tested again before it
        // is returned.
        if(!db.isOpen())
        {
            db = ResourceManager.getConnection();
        }
        return db;
    }

    public BancoOperacionMovilDaoImpl(Context context)
    {
        this.context = context;

        // If opening fails, only a log line is written and db stays null; the first later call to
        // getDb tries to connect again.
        try{
            db = ResourceManager.getConnection();
        }catch(Exception ex)
        {
            Log.i("ConceptoMovilDaoImpl", "Error al abrir o crear la base de datos" + ex);
        }
    }

    /**
     * Insertamos el objeto banco operación en su correspondiente tabla de la Base de datos
     * y le asignamos el id movil generado.
     * @param bancoOperacionMovil
     * @return id del registro insertado, o -1 si hubo error
     */
    public long insert(BancoOperacionMovil bancoOperacionMovil)
    {
        // Stays -1 if an exception is thrown before the insert returns, which is what the caller
        // sees on failure.
        long id = -1;
        try
        {
            ContentValues values = new ContentValues();
            values.put("id_server_operacion_bancaria", bancoOperacionMovil.getIdServerOperacionBancaria());
            values.put("nuevo", bancoOperacionMovil.getNuevo());
            values.put("modificado", bancoOperacionMovil.getModificado());
            values.put("no_tarjeta", bancoOperacionMovil.getNoTarjeta());
            values.put("nombre_titular", bancoOperacionMovil.getNombreTitular());
            values.put("monto", bancoOperacionMovil.getMonto());
            values.put("banco_auth", bancoOperacionMovil.getBancoAuth());
            values.put("banco_order_id", bancoOperacionMovil.getBancoOrderId());
            values.put("banco_oper_fecha", bancoOperacionMovil.getBancoOperFecha());
            values.put("banco_oper_type", bancoOperacionMovil.getBancoOperType());
            values.put("banco_oper_issuing_bank", bancoOperacionMovil.getBancoOperIssuingBank());
            values.put("id_estatus", bancoOperacionMovil.getIdEstatus());
            values.put("nombre_imagen_ife_movil", bancoOperacionMovil.getNombreImagenIFEmovil());
            values.put("nombre_imagen_tdc_movil", bancoOperacionMovil.getNombreImagenTDCmovil());
            values.put("data_arqc", bancoOperacionMovil.getDataArqc());
            values.put("data_aid", bancoOperacionMovil.getDataAid());
            values.put("data_tsi", bancoOperacionMovil.getDataTsi());
            values.put("data_ref", bancoOperacionMovil.getDataRef());
            values.put("data_extra1", bancoOperacionMovil.getDataExtra1());
            values.put("data_extra2", bancoOperacionMovil.getDataExtra2());

            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // inserted, in which case -1 is also written into the DTO.
            id = getDb().insert(TABLE_NAME, null, values);
            // Writes the generated id back into the caller's object, so a later update or delete
            // of the same object targets the new row. The long is narrowed to int to fit the DTO.
            bancoOperacionMovil.setIdMovilOperacionBancaria((int)id);
        }
        catch(Exception ex)
        {
            Log.d(BancoOperacionMovilDaoImpl.class.getSimpleName(), "Error al insertar venta Detalle: " + ex.toString());
            Toast.makeText(context, "Error al insertar ventaDetalle: " + ex.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            // getDb is called again here, so if the connection was closed during the insert a
            // fresh one is obtained and passed to close.
            ResourceManager.close(getDb());
        }
        return id;
    }

    /**Es necesario pasar el dto completo para poder modificar*/
    public int update(BancoOperacionMovil bancoOperacionMovil)
    {
        int rows = 0;
        try
        {
            // Writes every column, not just the changed ones: a DTO built with only some fields
            // set would overwrite the others with its defaults.
            ContentValues values = new ContentValues();
            values.put("id_server_operacion_bancaria", bancoOperacionMovil.getIdServerOperacionBancaria());
            values.put("nuevo", bancoOperacionMovil.getNuevo());
            values.put("modificado", bancoOperacionMovil.getModificado());
            values.put("no_tarjeta", bancoOperacionMovil.getNoTarjeta());
            values.put("nombre_titular", bancoOperacionMovil.getNombreTitular());
            values.put("monto", bancoOperacionMovil.getMonto());
            values.put("banco_auth", bancoOperacionMovil.getBancoAuth());
            values.put("banco_order_id", bancoOperacionMovil.getBancoOrderId());
            values.put("banco_oper_fecha", bancoOperacionMovil.getBancoOperFecha());
            values.put("banco_oper_type", bancoOperacionMovil.getBancoOperType());
            values.put("banco_oper_issuing_bank", bancoOperacionMovil.getBancoOperIssuingBank());
            values.put("id_estatus", bancoOperacionMovil.getIdEstatus());
            values.put("nombre_imagen_ife_movil", bancoOperacionMovil.getNombreImagenIFEmovil());
            values.put("nombre_imagen_tdc_movil", bancoOperacionMovil.getNombreImagenTDCmovil());
            values.put("data_arqc", bancoOperacionMovil.getDataArqc());
            values.put("data_aid", bancoOperacionMovil.getDataAid());
            values.put("data_tsi", bancoOperacionMovil.getDataTsi());
            values.put("data_ref", bancoOperacionMovil.getDataRef());
            values.put("data_extra1", bancoOperacionMovil.getDataExtra1());
            values.put("data_extra2", bancoOperacionMovil.getDataExtra2());
            // Matches on the mobile id bound as a string argument; for an object whose mobile id
            // is 5 the argument array is {"5"}. The return value is the number of rows changed, so
            // 0 means no row had that id or an exception occurred.
            rows = getDb().update(TABLE_NAME, values, "id_movil_operacion_bancaria = ?", new String[]{String.valueOf(bancoOperacionMovil.getIdMovilOperacionBancaria())});
        }
        catch(Exception ex)
        {
            Log.d(BancoOperacionMovilDaoImpl.class.getSimpleName(), "Error al actualizar ventaDetalle: " + ex.toString());
            Toast.makeText(context, "Error al actualizar ventaDetalle: " + ex.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            ResourceManager.close(getDb());
        }

        return rows;
    }

    /** Eliminamos el registro de banco operación de la Base de datos SQLite. */
    public void delete (BancoOperacionMovil bancoOperacionMovil)
    {
        // Only the mobile id of the DTO is read. This and the other delete and table methods have
        // no try block, so a database error propagates to the caller and the close on the next
        // line is skipped.
        getDb().delete(TABLE_NAME, " id_movil_operacion_bancaria = ?", new String[]{String.valueOf(bancoOperacionMovil.getIdMovilOperacionBancaria())});
        ResourceManager.close(getDb());
    }

    /** Eliminamos todos los registros de banco operación de la Base de datos SQLite. */
    public void deleteAll ()
    {
        // A null where clause removes every row but keeps the table and its structure.
        getDb().delete(TABLE_NAME, null,null);
        ResourceManager.close(getDb());
    }

    /** Obtenemos el # de registros en la tabla
     * @return número de registros, o 0 si hubo error
     */
    public int getCount()
    {
        int total = 0;
        Cursor cursor = null;
        try
        {
            // Loads every row just to count them; the count comes from the cursor, so the cost
            // grows with the table.
            String query = "SELECT  * FROM "+ TABLE_NAME;

            cursor = getDb().rawQuery(query, null);
            total = cursor.getCount();
        }
        catch(Exception ex){
            // Any failure, including a missing table, is reported as an empty table with no log or
            // Toast.
            total = 0;
        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return total;
    }

    /**
     * Obtenemos el objeto banco operación de la DB SQLite por su id movil, cargandolo con
     * <code> populateDto(bancoOperacionMovil, cursor)<code>
     * Si el cursor existe nos movemos al primer registro
     * Si no se encuentra el registro se regresa null.
     * @param id_movil_operacion_bancaria id movil de la operación, llave primaria en la BD
     * @return el registro encontrado o null
     */
    public BancoOperacionMovil findByPrimaryKey(int id_movil_operacion_bancaria)
    {
        Cursor cursor = null;
        BancoOperacionMovil bancoOperacionMovil = null;
        try {
            // The int id is concatenated into the SQL; since it is an int, the text can only be a
            // number.
            String query = "SELECT  * FROM "+ TABLE_NAME +
                    " WHERE id_movil_operacion_bancaria = " + id_movil_operacion_bancaria;
            Log.d(BancoOperacionMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);
            // Only the first matching row is used; with no match moveToFirst is false and the
            // method returns null, the same value it returns after an exception.
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    bancoOperacionMovil = new BancoOperacionMovil();
                    populateDto(bancoOperacionMovil, cursor);
                }

        } catch (Exception ex) {
            Log.d(BancoOperacionMovilDaoImpl.class.getSimpleName(), "Error al consultar Banco Operación: " + ex.toString());
            Toast.makeText(context, "Error al consultar Banco Operación: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return bancoOperacionMovil;
    }

    /**
     * Obtenemos todos los objetos banco operación almacenados en la BD SQLite en una lista.
     * @return lista de registros, vacía si no hay o hubo error
     */
    public List<BancoOperacionMovil> findAll()
    {
        // Created before the query, so the caller always gets a list: empty when the table has no
        // rows.
        List<BancoOperacionMovil> bancoOperacionMoviles = new ArrayList<BancoOperacionMovil>();
        Cursor cursor = null;

        String query = "SELECT  * FROM "+ TABLE_NAME;
        try
        {
            Log.d(BancoOperacionMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);

            // moveToFirst is false on an empty result, which skips the do-while that would
            // otherwise read a row that does not exist.
            if (cursor.moveToFirst()) {
                do {
                    BancoOperacionMovil bancoOperacionMovil = new BancoOperacionMovil();
                    populateDto(bancoOperacionMovil, cursor);
                    bancoOperacionMoviles.add(bancoOperacionMovil);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex) {
            // If a row fails midway, the rows already added stay in the returned list, so a
            // non-empty result does not prove the whole table was read.
            Log.d(BancoOperacionMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + ex.toString());
            Toast.makeText(context, "Error al consultar conceptos: " + ex.toString(), Toast.LENGTH_LONG).show();

        }
        finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return bancoOperacionMoviles;
    }

    /**
     * Método para cuando se necesite hacer una consulta más personalizada con el método <code> findByDynamicWhere(whereClause)<code>
     * Hay que pasar por completo la condición para la consulta. Ej: id_empleado = 1 AND dato = 2
     * @param whereClause
     * @return
     */
    public List<BancoOperacionMovil> findByDynamicWhere(String whereClause)
    {
        List<BancoOperacionMovil> bancoOperacionMoviles = new ArrayList<BancoOperacionMovil>();
        Cursor cursor = null;

        try {
            // The where clause is appended exactly as given, with no parameters bound; the caller
            // writes the full condition, for example "id_estatus = 1 AND nuevo = 1", including
            // quoting of text values.
            String query = "SELECT  * FROM "+ TABLE_NAME +
                    " WHERE " + whereClause;
            Log.d(BancoOperacionMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            // Unlike findByPrimaryKey there is no null check on the cursor; any exception,
            // including an invalid where clause, lands in the catch below and returns the rows
            // gathered so far.
            cursor = getDb().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    BancoOperacionMovil bancoOperacionMovil = new BancoOperacionMovil();
                    populateDto(bancoOperacionMovil, cursor);
                    bancoOperacionMoviles.add(bancoOperacionMovil);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.d(BancoOperacionMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + ex.toString());
            Toast.makeText(context, "Error al consultar conceptos: " + ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return bancoOperacionMoviles;
    }

    /** Eliminamos la tabla de banco operación de la Base de datos SQLite. */
    public void deleteTable ()
    {
        // Removes the table and all its rows; any later insert or query fails until createTable
        // runs again.
        getDb().execSQL("DROP TABLE " + TABLE_NAME);
        ResourceManager.close(getDb());
    }

    /** Creamos toda la estructura de la tabla banco operación en la base de datos SQLite*/
    public void createTable ()
    {
        // Rebuilds the table from the DDL held in Banco_operacion, the usual step after
        // deleteTable.
        getDb().execSQL(Banco_operacion.CR_TABLE_BANCO_OPERACION);
        ResourceManager.close(getDb());
    }

    /**
     * Ubicamos en que índices se rellenan cada uno de los campos de la base de datos SQLite al objeto que vamos a manejar
     * @param bancoOperacionMovil
     * @param cursor
     */
    protected void populateDto(BancoOperacionMovil bancoOperacionMovil, Cursor cursor)
    {
        // Columns are looked up by name, so the order of columns in the table does not matter, but
        // each name must exist in the row the cursor is on.
        bancoOperacionMovil.setIdMovilOperacionBancaria(cursor.getInt(cursor.getColumnIndex("id_movil_operacion_bancaria")));
        bancoOperacionMovil.setIdServerOperacionBancaria(cursor.getInt(cursor.getColumnIndex("id_server_operacion_bancaria")));
        // nuevo, modificado and id_estatus are read as shorts, so the DTO setters expect short
        // values for them.
        bancoOperacionMovil.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
        bancoOperacionMovil.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
        bancoOperacionMovil.setNoTarjeta(cursor.getString(cursor.getColumnIndex("no_tarjeta")));
        bancoOperacionMovil.setNombreTitular(cursor.getString(cursor.getColumnIndex("nombre_titular")));
        // monto is read as a double, matching the numeric value stored by insert and update.
        bancoOperacionMovil.setMonto(cursor.getDouble(cursor.getColumnIndex("monto")));
        bancoOperacionMovil.setBancoAuth(cursor.getString(cursor.getColumnIndex("banco_auth")));
        bancoOperacionMovil.setBancoOrderId(cursor.getString(cursor.getColumnIndex("banco_order_id")));
        bancoOperacionMovil.setBancoOperFecha(cursor.getString(cursor.getColumnIndex("banco_oper_fecha")));
        bancoOperacionMovil.setBancoOperType(cursor.getString(cursor.getColumnIndex("banco_oper_type")));
        bancoOperacionMovil.setBancoOperIssuingBank(cursor.getString(cursor.getColumnIndex("banco_oper_issuing_bank")));
        bancoOperacionMovil.setIdEstatus(cursor.getShort(cursor.getColumnIndex("id_estatus")));
        bancoOperacionMovil.setNombreImagenIFEmovil(cursor.getString(cursor.getColumnIndex("nombre_imagen_ife_movil")));
        bancoOperacionMovil.setNombreImagenTDCmovil(cursor.getString(cursor.getColumnIndex("nombre_imagen_tdc_movil")));
        bancoOperacionMovil.setDataArqc(cursor.getString(cursor.getColumnIndex("data_arqc")));
        bancoOperacionMovil.setDataAid(cursor.getString(cursor.getColumnIndex("data_aid")));
        bancoOperacionMovil.setDataTsi(cursor.getString(cursor.getColumnIndex("data_tsi")));
        bancoOperacionMovil.setDataRef(cursor.getString(cursor.getColumnIndex("data_ref")));
        bancoOperacionMovil.setDataExtra1(cursor.getString(cursor.getColumnIndex("data_extra1")));
        bancoOperacionMovil.setDataExtra2(cursor.getString(cursor.getColumnIndex("data_extra2")));
    }
}
