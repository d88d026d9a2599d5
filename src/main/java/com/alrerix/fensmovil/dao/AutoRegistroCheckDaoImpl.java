package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.AutoRegistroCheckMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class AutoRegistroCheckDaoImpl
{
    private static final String TABLE_NAME = "auto_registro_check_movil"; //nombre tabla
    private Context context;
    private SQLiteDatabase db;

    /**
     * Every public method closes the connection in its finally block, so this getter must hand out
     * a fresh connection whenever the cached one is null or already closed. Without the isOpen
     * check, the second call on the same instance would run against a closed database.
     */
    public SQLiteDatabase getDb() {
        if(db==null)
        {
            db = ResourceManager.getConnection();
        }
        if(!db.isOpen())
        {
            db = ResourceManager.getConnection();
        }
        return db;
    }

    /**
     * A failure to open the connection is only logged, which leaves db null. The first call to
     * getDb() then tries again, so the DAO can still be used after a failed constructor.
     */
    public AutoRegistroCheckDaoImpl(Context context)
    {
        this.context = context;

        try{
            // Opened eagerly so the first call finds a connection ready. getDb() still checks it
            // on every use.
            db = ResourceManager.getConnection();
        }catch(Exception ex)
        {
            Log.i("AutoRegistroCheck", "Error al abrir o crear la base de datos" + ex);
        }
    }

    /**
     * Insertamos el objeto auto registro check en su correspondiente tabla de la Base de datos
     * @param autoRegistroCheckMovil
     * @return id del registro insertado, o -1 si hubo error
     */
    public long insert(AutoRegistroCheckMovil autoRegistroCheckMovil)
    {
        // Each call opens (or reuses), writes and closes the connection, so no connection is kept
        // open between calls.
        try
        {
            ContentValues values = new ContentValues();
            values.put("id_server_auto_registro_check", autoRegistroCheckMovil.getIdAutoRegistroCheck());
            values.put("id_auto", autoRegistroCheckMovil.getIdAuto());
            // The date is stored as an SQL datetime string. populateDto reads it back with
            // DateManage.parseDateTimeSQL, so both helpers must keep the same format.
            values.put("fecha", DateManage.dateToSQLDateTime(autoRegistroCheckMovil.getFechaCheck()));
            values.put("tipo", autoRegistroCheckMovil.getTipo());
            values.put("latitud", autoRegistroCheckMovil.getLatitud());
            values.put("longitud", autoRegistroCheckMovil.getLongitud());
            // The row id comes from SQLite. SQLiteDatabase.insert itself returns -1 on a
            // constraint or write error, so -1 means failure whether or not an exception was
            // thrown.
            return getDb().insert(TABLE_NAME, null, values);
        }
        catch(Exception ex)
        {
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al insertar auto: " + ex.toString());
            Toast.makeText(context, "Error al insertar auto: " + ex.toString(), Toast.LENGTH_LONG).show();
            return -1;
        }
        finally {
            // getDb() reopens the connection if it was already closed before closing it. A closed
            // database therefore never reaches close().
            ResourceManager.close(getDb());
        }
    }

    /**Es necesario pasar el dto completo para poder modificar*/
    public int update(AutoRegistroCheckMovil autoRegistroCheckMovil)
    {
        // Stays 0 when no row matches the mobile id or when the update throws. Callers cannot tell
        // those two cases apart.
        int rows = 0;
        try
        {
            ContentValues values = new ContentValues();
            values.put("id_server_auto_registro_check", autoRegistroCheckMovil.getIdAutoRegistroCheck());
            values.put("id_auto", autoRegistroCheckMovil.getIdAuto());
            values.put("fecha", DateManage.dateToSQLDateTime(autoRegistroCheckMovil.getFechaCheck()));
            values.put("tipo", autoRegistroCheckMovil.getTipo());
            values.put("latitud", autoRegistroCheckMovil.getLatitud());
            values.put("longitud", autoRegistroCheckMovil.getLongitud());
            // Rows are matched by the local id_movil_auto_registro_check, not the server id. The
            // DTO must already carry the id of a stored row, and every other column is overwritten
            // with the DTO's values.
            rows = getDb().update(TABLE_NAME, values, "id_movil_auto_registro_check = ?", new String[]{String.valueOf(autoRegistroCheckMovil.getIdMovilAutoRegistroCheck())});
        }
        catch(Exception ex)
        {
            Log.d(AutoMovilDaoImpl.class.getSimpleName(), "Error al actualizar auto: " + ex.toString());
            Toast.makeText(context, "Error al actualizar auto: " + ex.toString(), Toast.LENGTH_LONG).show();
        }
        finally {
            ResourceManager.close(getDb());
        }

        return rows;
    }

    /** Eliminamos el registro de auto registro check de la Base de datos SQLite. */
    public void delete (AutoRegistroCheckMovil autoRegistroCheckMovil)
    {
        // There is no try/catch here, so a database error reaches the caller and the connection is
        // not closed. A missing id simply deletes 0 rows.
        getDb().delete(TABLE_NAME, " id_movil_auto_registro_check = ?", new String[]{String.valueOf(autoRegistroCheckMovil.getIdMovilAutoRegistroCheck())});
        ResourceManager.close(getDb());
    }

    /** Eliminamos todos los registros de auto registro check de la Base de datos SQLite. */
    public void deleteAll ()
    {
        // A null where clause deletes every row in the table but keeps the table itself.
        getDb().delete(TABLE_NAME, null,null);
        ResourceManager.close(getDb());
    }

    /**
     * Obtenemos el objeto auto registro check de la DB SQLite por su id movil, cargandolo con
     * <code> populateDto(autoRegistroCheckMovil, cursor)<code>
     * Si el cursor existe nos movemos al primer registro
     * Si no se encuentra el registro se regresa null.
     * @param key_id id movil del registro, llave primaria en la BD
     * @return el registro encontrado o null
     */
    public AutoRegistroCheckMovil findByPrimaryKeyMovil(int key_id)
    {
        Cursor cursor = null;
        AutoRegistroCheckMovil autoRegistroCheckMovil = null;
        try {
            // key_id is an int, so concatenating it cannot change the shape of the query.
            String query = "SELECT  * FROM "+ TABLE_NAME +
                    " WHERE id_movil_auto_registro_check = " + key_id;
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);
            // Only the first matching row is read. Null is returned when there is no match and
            // also when the query throws.
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    autoRegistroCheckMovil = new AutoRegistroCheckMovil();
                    populateDto(autoRegistroCheckMovil, cursor);
                }

        } catch (Exception ex) {
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar auto: " + ex.toString());
            Toast.makeText(context, "Error al consultar auto: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return autoRegistroCheckMovil;
    }

    /**
     * Obtenemos el objeto auto registro check de la DB SQLite por su id del servidor, cargandolo con
     * <code> populateDto(autoRegistroCheckMovil, cursor)<code>
     * Si el cursor existe nos movemos al primer registro
     * Si no se encuentra el registro se regresa null.
     * @param key_id id del registro en el servidor
     * @return el registro encontrado o null
     */
    public AutoRegistroCheckMovil findByPrimaryKeyServer(int key_id)
    {
        Cursor cursor = null;
        AutoRegistroCheckMovil autoRegistroCheckMovil = null;
        try {
            // Searches by the server id. If several local rows share a server id, only the first
            // one returned is used.
            String query = "SELECT  * FROM "+ TABLE_NAME +
                    " WHERE id_server_auto_registro_check = " + key_id;
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    autoRegistroCheckMovil = new AutoRegistroCheckMovil();
                    populateDto(autoRegistroCheckMovil, cursor);
                }

        } catch (Exception ex) {
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar auto: " + ex.toString());
            Toast.makeText(context, "Error al consultar auto: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return autoRegistroCheckMovil;
    }

    /**
     * Método para cuando se necesite hacer una consulta más personalizada con el método <code> findByDynamicWhere(whereClause)<code>
     * Hay que pasar por completo la condición para la consulta. Ej: id_empleado = 1 AND dato = 2
     * @param whereClause
     * @return
     */
    public List<AutoRegistroCheckMovil> findByDynamicWhere(String whereClause)
    {
        List<AutoRegistroCheckMovil> autoRegistroCheckMoviles = new ArrayList<AutoRegistroCheckMovil>();
        Cursor cursor = null;

        try {
            // whereClause is pasted verbatim after WHERE, so it must be a complete SQL condition,
            // for example "id_auto = 3 AND tipo = 1". An empty string produces invalid SQL, which
            // ends up in the catch block and returns an empty list.
            String query = "SELECT  * FROM "+ TABLE_NAME +
                    " WHERE " + whereClause;
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);
            cursor = getDb().rawQuery(query, null);

            // moveToFirst is false for an empty result, which leaves the list empty rather than
            // null.
            if (cursor.moveToFirst()) {
                do {
                    AutoRegistroCheckMovil autoRegistroCheckMovil = new AutoRegistroCheckMovil();
                    populateDto(autoRegistroCheckMovil, cursor);
                    autoRegistroCheckMoviles.add(autoRegistroCheckMovil);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            Log.d(EmpleadoMovilDaoImpl.class.getSimpleName(), "Error al consultar auto: " + ex.toString());
            Toast.makeText(context, "Error al consultar auto: " + ex.toString(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        // Always non-null: an empty list stands for both "no rows" and "query failed".
        return autoRegistroCheckMoviles;
    }

    /**
     * Ubicamos en que índices se rellenan cada uno de los campos de la base de datos SQLite al objeto que vamos a manejar
     * @param autoRegistroCheckMovil
     * @param cursor
     */
    protected void populateDto(AutoRegistroCheckMovil autoRegistroCheckMovil, Cursor cursor)
    {
        autoRegistroCheckMovil.setIdMovilAutoRegistroCheck(cursor.getInt(cursor.getColumnIndex("id_movil_auto_registro_check")));
        autoRegistroCheckMovil.setIdAutoRegistroCheck(cursor.getInt(cursor.getColumnIndex("id_server_auto_registro_check")));
        autoRegistroCheckMovil.setIdAuto(cursor.getInt(cursor.getColumnIndex("id_auto")));
        autoRegistroCheckMovil.setFechaCheck(DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha"))));
        // Latitude and longitude are read back as float, so values stored with more precision are
        // rounded on load.
        autoRegistroCheckMovil.setLatitud(cursor.getFloat(cursor.getColumnIndex("latitud")));
        autoRegistroCheckMovil.setLongitud(cursor.getFloat(cursor.getColumnIndex("longitud")));
        autoRegistroCheckMovil.setTipo(cursor.getInt(cursor.getColumnIndex("tipo")));
    }

}
