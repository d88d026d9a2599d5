/*
 * Moves agenda tasks between AgendaMovil objects and the agenda_movil SQLite table. Each data
 * method gets a connection through getDb, runs one insert, update, delete or SELECT, and then
 * closes that connection (and any cursor) through ResourceManager, so the next call opens a fresh
 * one. Writes build ContentValues from the DTO's getters, and reads turn each row into a DTO
 * through populateDto. Most methods catch their own errors, log them and return a default value;
 * the find methods also show the error in a Toast on the stored context.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.AgendaMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AgendaMovilDaoImpl {

    /**
     * Used only for the LOG helper and for Toast messages when a query fails.
     */
    private Context context;
    private static final String TABLE_NAME = "agenda_movil";
    /**
     * Cached connection; every operation closes it when finished, so it is usually closed by the
     * time the next call arrives.
     */
    private SQLiteDatabase db;

    /**
     * Returns the cached connection, fetching a new one from ResourceManager when it is missing or
     * already closed.
     */
    public SQLiteDatabase getDb() {
        // The null check must come before isOpen, because the constructor leaves db null when
        // opening fails.
        if (db == null) {
            db = ResourceManager.getConnection();
        }
        if (db.isOpen() == false) {
            db = ResourceManager.getConnection();
        }
        return db;
    }

    /**
     * A failure to open is only logged; db stays null and getDb tries again on first use.
     */
    public AgendaMovilDaoImpl(Context context) {
        this.context = context;
        try {
            this.db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("ConceptoMovilDaoImpl", "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert (-1 when SQLite rejects the row or any
     * step throws), and also stores that id back into the DTO.
     */
    public long insert(AgendaMovil dto) {
        long idCreated = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_agenda", dto.getIdAgenda());
            values.put("id_empleado", dto.getIdEmpleado());
            values.put("id_estatus", dto.getIdEstatus());
            SimpleDateFormat sd = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
            String f = dto.getFechaCreacion();
            Date fd = sd.parse(f);
            // Dates arrive as text in the "MMM d, yyyy" pattern, parsed with English month names,
            // and are stored in the form DateManage produces. If parsing throws, the catch
            // logs it, no row is written and -1 is returned.
            values.put("fecha_creacion", DateManage.dateToSQLDateTime(sd.parse(dto.getFechaCreacion())));
            values.put("fecha_programada", DateManage.dateToSQLDateTime(sd.parse(dto.getFechaProgramada())));
            Log.d("Fecha limite", "x " + dto.getFechaProgramada());

            // For any status other than 3 the execution date is stamped with the current time; for
            // status 3 it is parsed from the DTO's own fecha_ejecucion text, which must then match
            // the same pattern.
            if (dto.getIdEstatus() != 3) {
                values.put("fecha_ejecucion", DateManage.dateToSQLDateTime(new Date()));//fecha actual
            } else {
                values.put("fecha_ejecucion", DateManage.dateToSQLDateTime(sd.parse(dto.getFechaEjecucion())));
            }
            values.put("nombre_tarea", dto.getNombreTarea());
            values.put("descripcion_tarea", dto.getDescripcionTarea());
            values.put("id_cliente", dto.getIdCliente());
            idCreated = this.getDb().insert(TABLE_NAME, null, values);
            // The cast to int keeps a -1 failure result as -1; if an earlier step throws, this
            // line is skipped and the DTO's id is left unchanged.
            dto.setIdMovilAgenda((int) idCreated);
        } catch (Exception e) {
            LOG.e(AgendaMovilDaoImpl.class.getSimpleName(), "insert", "Error al insertar la tarea a la agenda" + e.getMessage(), this.context);
        } finally {
            // Runs on success and failure, so the connection is closed after every insert.
            ResourceManager.close(this.getDb());
        }
        return idCreated;
    }

    /**
     * Same date handling as insert, but it updates the row whose id_movil_agenda matches the DTO
     * and also writes modificado. Returns the count of changed rows, which is 0 when nothing
     * matched or a date failed to parse.
     */
    public int update2(AgendaMovil dto) {
        int recordsAffected = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_agenda", dto.getIdAgenda());
            values.put("id_empleado", dto.getIdEmpleado());
            values.put("id_estatus", dto.getIdEstatus());
            SimpleDateFormat sd = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
            String f = dto.getFechaCreacion();
            Date fd = sd.parse(f);
            values.put("fecha_creacion", DateManage.dateToSQLDateTime(sd.parse(dto.getFechaCreacion())));

            values.put("fecha_programada", DateManage.dateToSQLDateTime(sd.parse(dto.getFechaProgramada())));
            values.put("fecha_ejecucion", dto.getFechaProgramada());
            Log.d("Fecha limite", "x " + dto.getFechaProgramada());
            if (dto.getIdEstatus() != 3) {
                values.put("fecha_ejecucion", DateManage.dateToSQLDateTime(new Date()));//fecha actual
            } else {
                values.put("fecha_ejecucion", DateManage.dateToSQLDateTime(sd.parse(dto.getFechaEjecucion())));
            }

            values.put("nombre_tarea", dto.getNombreTarea());
            values.put("descripcion_tarea", dto.getDescripcionTarea());
            values.put("modificado", dto.getModificado());
            values.put("id_cliente", dto.getIdCliente());
            // The local id is passed as a bound argument, so only that one row is affected.
            recordsAffected = this.getDb().update(TABLE_NAME, values, "id_movil_agenda = ?", new String[]{String.valueOf(dto.getIdMovilAgenda())});
        } catch (Exception e) {
            LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "update2", "Error al insertar la tarea a la agenda", this.context);
        } finally {
            ResourceManager.close(this.getDb());
        }
        return recordsAffected;
    }

    /**
     * Unlike update2, it writes the date fields exactly as the DTO holds them without parsing, so
     * they are stored in whatever text form the caller supplies.
     */
    public int update(AgendaMovil dto) {
        int recordsAffected = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("id_server_agenda", dto.getIdAgenda());
            values.put("id_empleado", dto.getIdEmpleado());
            values.put("id_estatus", dto.getIdEstatus());
            values.put("fecha_creacion", dto.getFechaCreacion());
            values.put("fecha_programada", dto.getFechaProgramada());
            values.put("fecha_ejecucion", dto.getFechaProgramada());
            values.put("nombre_tarea", dto.getNombreTarea());
            values.put("descripcion_tarea", dto.getDescripcionTarea());
            values.put("modificado", dto.getModificado());
            values.put("id_cliente", dto.getIdCliente());
            recordsAffected = this.getDb().update(TABLE_NAME, values, "id_movil_agenda = ?", new String[]{String.valueOf(dto.getIdMovilAgenda())});
        } catch (Exception e) {
            LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "update", "Error al insertar la tarea a la agenda", this.context);
            Log.d(AgendaMovilDaoImpl.class.getSimpleName(), "Error al insertar la tarea a la agenda");
        } finally {
            ResourceManager.close(this.getDb());
        }
        return recordsAffected;
    }

    /**
     * There is no catch here, so a SQLite exception reaches the caller.
     */
    public void delete(AgendaMovil dto) {
        this.getDb().delete(TABLE_NAME, " id_movil_agenda = ?", new String[]{String.valueOf(dto.getIdMovilAgenda())});
        ResourceManager.close(this.getDb());
    }

    public void deleteAll() {
        // A null where clause makes SQLite delete every row in the table.
        this.getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(this.getDb());
    }

    /**
     * Counts rows by running a full SELECT and reading the cursor's row count; returns 0 if the
     * query throws.
     */
    public int getCount() {
        int resultado = 0;
        Cursor c = null;
        String selectQuery = "SELECT  * FROM agenda_movil";
        try {
            c = this.getDb().rawQuery(selectQuery, null);
            resultado = c.getCount();
        } catch (Exception ex) {
            Log.d("Error: " + getClass().toString(), "msg: " + ex.toString());
            LOG.e(getClass().getSimpleName(), "getCount", "msg: " + ex.toString(), context);
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }
        return resultado;
    }

    public AgendaMovil findByPrimaryKey(int id) {
        AgendaMovil dto = null;
        Cursor c = null;
        try {
            // The id is an int, so concatenating it can only add digits to the statement.
            String sql = "SELECT  * FROM agenda_movil WHERE id_movil_agenda = " + id;
            Log.d(AgendaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            c = this.getDb().rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                dto = new AgendaMovil();
                populateDto(dto, c);
            }
        } catch (Exception e) {
            LOG.e(AgendaMovilDaoImpl.class.getSimpleName(), "findByPrimaryKey", "Error al consultar la tarea: " + e.toString(), this.context);
            Toast.makeText(context, "Error al consultar la tarea: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }
        return dto;
    }

    /**
     * Returns the first row that matches the caller's condition, or null when no row matches or
     * the query fails.
     */
    public AgendaMovil findByPrimaryKeyServer(String campo, int id) {
        AgendaMovil dto = null;
        Cursor c = null;
        try {
            // campo is inserted as written, followed by a space and the id, so it must contain
            // both the column and the operator: campo "id_server_agenda =" with id 7 gives "WHERE
            // id_server_agenda = 7".
            String sql = "SELECT  * FROM agenda_movil WHERE  " + campo + " " + id;
            Log.d(AgendaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            c = this.getDb().rawQuery(sql, null);
            if (c != null && c.moveToFirst()) {
                dto = new AgendaMovil();
                populateDto(dto, c);
            }
        } catch (Exception e) {
            LOG.e(AgendaMovilDaoImpl.class.getSimpleName(), "findByPrimaryKeyServer", "Error al consultar la tarea: " + e.toString(), this.context);
            Log.d(AgendaMovilDaoImpl.class.getSimpleName(), "Error al consultar la tarea: " + e.toString());
            Toast.makeText(context, "Error al consultar la tarea: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }
        return dto;
    }

    /**
     * The result is never null: an empty table or a failed query gives an empty list.
     */
    public List<AgendaMovil> findAll() {
        List<AgendaMovil> dtos = new ArrayList();
        Cursor c = null;
        try {
            String sql = "SELECT  * FROM agenda_movil";
            Log.d(AgendaMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            c = this.getDb().rawQuery(sql, null);
            // moveToFirst returns false on an empty result, which skips the do/while so it never
            // reads a row that does not exist.
            if (c.moveToFirst()) {
                do {
                    AgendaMovil dto = new AgendaMovil();
                    populateDto(dto, c);
                    dtos.add(dto);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            LOG.e(AgendaMovilDaoImpl.class.getSimpleName(), "findAll", "Error al consultar la tarea: " + e.toString(), this.context);
            Log.d(AgendaMovilDaoImpl.class.getSimpleName(), "Error al consultar las tareas: " + e.toString());
            Toast.makeText(context, "Error al consultar las tareas: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }
        return dtos;
    }

    /**
     * The caller's text becomes everything after WHERE, so an argument of "id_cliente = 5" selects
     * that client's tasks; the method returns the matching rows in cursor order.
     */
    public List<AgendaMovil> findByDynamicWhere(String sql) {
        List<AgendaMovil> dtos = new ArrayList();
        Cursor c = null;
        try {
            sql = "SELECT  * FROM agenda_movil WHERE " + sql;
            LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "findByDynamicWhere", "CONSULTA: " + sql, this.context);
            c = this.getDb().rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    AgendaMovil dto = new AgendaMovil();
                    populateDto(dto, c);
                    // Logs each task's name, description and status as it is read.
                    LOG.g(AgendaMovilDaoImpl.class.getSimpleName(), "findByDynamicWhere", "La tarea : " + dto.getNombreTarea() + " " + dto.getDescripcionTarea() + " " + dto.getIdEstatus(), this.context);
                    dtos.add(dto);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            LOG.e(AgendaMovilDaoImpl.class.getSimpleName(), "findByDynamicWhere", "Error al consultar la tarea: " + e.toString(), this.context);
            Log.d(AgendaMovilDaoImpl.class.getSimpleName(), "Error al consultar las tareas: " + e.toString());
            Toast.makeText(context, "Error al consultar las tareas: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(this.getDb());
        }
        return dtos;
    }

    // Uppercases the first character and returns the text
    public String cd(char[] tarea) {
        // Changes the caller's array in place as well as returning the new string; an empty array
        // throws ArrayIndexOutOfBoundsException.
        tarea[0] = Character.toUpperCase(tarea[0]);
        return new String(tarea);
    }

    /**
     * Reads columns by name, so it works whatever their order in SELECT *; the cursor must already
     * be positioned on a row.
     */
    protected void populateDto(AgendaMovil dto, Cursor c) {
        SimpleDateFormat sd = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
        dto.setIdMovilAgenda(c.getInt(c.getColumnIndex("id_movil_agenda")));
        dto.setIdAgenda(c.getInt(c.getColumnIndex("id_server_agenda")));
        dto.setIdEmpleado(c.getInt(c.getColumnIndex("id_empleado")));
        dto.setIdEstatus(c.getInt(c.getColumnIndex("id_estatus")));
        // Dates are returned as the text stored in the table, not as Date objects.
        dto.setFechaCreacion(c.getString(c.getColumnIndex("fecha_creacion")));
        dto.setFechaProgramada(c.getString(c.getColumnIndex("fecha_programada")));
        dto.setFechaEjecucion(c.getString(c.getColumnIndex("fecha_ejecucion")));
        dto.setNombreTarea(c.getString(c.getColumnIndex("nombre_tarea")));
        dto.setDescripcionTarea(c.getString(c.getColumnIndex("descripcion_tarea")));
        // modificado and the id columns are read as integers.
        dto.setModificado(c.getInt(c.getColumnIndex("modificado")));
        dto.setIdCliente(c.getInt(c.getColumnIndex("id_cliente")));
    }
}
