/*
 * Stores warehouse records of the mobile app in the local SQLite table almacen, mapping
 * AlmacenMovil objects to rows and back. Each public operation gets the connection through getDb,
 * runs one SQL statement or query, then passes the connection to ResourceManager.close; the next
 * call's getDb asks ResourceManager for a new connection when the held one is null or not open.
 * Query methods turn cursor rows into objects through populateDto. Insert, update and the finders
 * catch errors, log them and show a Toast built from the context, returning -1, 0, null or an
 * empty list instead of throwing.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dto.AlmacenMovil;

import java.util.ArrayList;
import java.util.List;

public class AlmacenMovilDaoImpl {

    /**
     * ORDER BY fragments, chosen by index 0 to 4, over columns of almacen_movil and
     * concepto_movil; each puts favourites first, then sorts by stock, name ascending or
     * descending, identificacion or id_server_concepto.
     */
    public static final String[] ORDER_BY_ALMACEN_SQL = {
            "almacen_movil.favorito DESC, concepto_movil.stock DESC",
            "concepto_movil.favorito DESC, upper(concepto_movil.nombre) ASC",
            "concepto_movil.favorito DESC, upper(concepto_movil.nombre) DESC",
            "concepto_movil.favorito DESC, concepto_movil.identificacion DESC",
            "concepto_movil.favorito DESC, concepto_movil.id_server_concepto DESC" };

    /**
     * Shared by all methods; may be null when the constructor's connection attempt failed.
     */
    private SQLiteDatabase db;
    /**
     * Used only to show Toasts when an operation fails.
     */
    private Context context;
    private static final String TABLE_NAME = "almacen";

    /**
     * Reopens in two cases, a null field or a closed connection, so methods can run again after an
     * earlier call closed the connection in its finally block.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            db = ResourceManager.getConnection();
        }
        if (!db.isOpen()) {
            db = ResourceManager.getConnection();
        }
        return db;
    }

    public AlmacenMovilDaoImpl(Context context) {

        this.context = context;
        // A failure here is only logged and leaves db null; getDb retries later.
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("AlmacenMovilDaoImpl", "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * id_movil_almacen is not put into the values, so SQLite's AUTOINCREMENT assigns it; the
     * returned long is that new row id.
     */
    public long insert(AlmacenMovil vo) {

        try {

            ContentValues valores = new ContentValues();

            valores.put("id_almacen", vo.getIdAlmacen());
            valores.put("id_empresa", vo.getIdEmpresa());
            valores.put("id_estatus", vo.getIdEstatus());
            valores.put("nombre", vo.getNombre());
            valores.put("direccion", vo.getDireccion());
            valores.put("area_almacen", vo.getAreaAlmacen());
            valores.put("responsable", vo.getResponsable());
            valores.put("puesto", vo.getPuesto());
            valores.put("telefono", vo.getTelefono());
            valores.put("correo", vo.getCorreo());
            valores.put("isprincipal", vo.getEsPrincipal());
            valores.put("excluir_moviles", vo.getExcluirMoviles());

            // SQLiteDatabase.insert returns -1 itself when the row is rejected, for example when
            // nombre, direccion, responsable, puesto, telefono or correo is null, since the schema
            // declares them NOT NULL.
            return getDb().insert(TABLE_NAME, null, valores);

        } catch (Exception e) {

            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "Error al insertar concepto: " + e.toString());
            Toast.makeText(context, "Error al insertar concepto: " + e.toString(), Toast.LENGTH_LONG).show();

        } finally {

            ResourceManager.close(getDb());
        }

        // Reached only after an exception, so callers see the same -1 as for a rejected insert.
        return -1;

    }

    /**
     * Writes every column except the key; the row is picked by vo.getIdMovilAlmacen(), so
     * id_almacen itself can be changed. Returns the number of rows changed, 0 when none match or
     * on error.
     */
    public int update(AlmacenMovil vo) {

        try {

            ContentValues valores = new ContentValues();

            valores.put("id_almacen", vo.getIdAlmacen());
            valores.put("id_empresa", vo.getIdEmpresa());
            valores.put("id_estatus", vo.getIdEstatus());
            valores.put("nombre", vo.getNombre());
            valores.put("direccion", vo.getDireccion());
            valores.put("area_almacen", vo.getAreaAlmacen());
            valores.put("responsable", vo.getResponsable());
            valores.put("puesto", vo.getPuesto());
            valores.put("telefono", vo.getTelefono());
            valores.put("correo", vo.getCorreo());
            valores.put("isprincipal", vo.getEsPrincipal());
            valores.put("excluir_moviles", vo.getExcluirMoviles());

            return getDb().update(TABLE_NAME, valores, "id_movil_almacen = ?", new String[] { String.valueOf(vo.getIdMovilAlmacen()) });

        } catch (Exception e) {
            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "Error al actualizar concepto: " + e.toString());
            Toast.makeText(context, "Error al actualizar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {

            ResourceManager.close(getDb());
        }
        return 0;
    }

    /**
     * Deletes the rows whose id_movil_almacen equals almacenVo.getIdMovilAlmacen().
     */
    public void delete(AlmacenMovil almacenVo) {

        // There is no try block here, so an exception from the delete reaches the caller rather
        // than a Toast.
        getDb().delete(TABLE_NAME, " id_movil_almacen = ?", new String[] { String.valueOf(almacenVo.getIdMovilAlmacen()) });

        ResourceManager.close(getDb());
    }

    public void deleteAll() {

        // A null where clause removes every row; the AUTOINCREMENT counter is kept, so new rows do
        // not reuse old ids.
        getDb().delete(TABLE_NAME, null, null);

        ResourceManager.close(getDb());
    }

    /**
     * Sets id_estatus to 2 on every row instead of deleting rows.
     */
    public void deleteAllLogic() {

        // No WHERE clause, so rows already at status 2 are rewritten too.
        getDb().execSQL("UPDATE " + TABLE_NAME + " SET id_estatus=2");

        ResourceManager.close(getDb());

    }

    public int getCount() {
        Cursor cursor = null;
        try {

            // Counts by loading every row and asking the cursor for its size; an empty table gives
            // 0, as does any error.
            cursor = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);

            return cursor.getCount();

        } catch (Exception e) {
            Log.d("Error: " + getClass().toString(), "msg: " + e.toString());
            return 0;
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

    }

    public AlmacenMovil findByPrimaryKey(int idAlmacen) {

        Cursor cursor = null;
        AlmacenMovil vo = null;

        try {

            // The int is appended directly, e.g. idAlmacen 7 gives "SELECT  * FROM almacen WHERE
            // id_movil_almacen = 7"; the key is unique, so at most one row matches.
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_almacen = " + idAlmacen;

            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);

            if (cursor != null) {
                // moveToFirst is false on an empty result, leaving vo null for the caller.
                if (cursor.moveToFirst()) {
                    vo = new AlmacenMovil();
                    populateDto(vo, cursor);

                }
            }

        } catch (Exception e) {
            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "Error al consultar almacen: " + e.toString());
            Toast.makeText(context, "Error al consultar almacen: " + e.toString(), Toast.LENGTH_LONG).show();

        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return vo;
    }

    public AlmacenMovil findByServerIdInventario(int idAlmacen, int idInventario) {

        Cursor cursor = null;
        AlmacenMovil vo = null;

        try {

            // Only the first matching row is mapped; any further matches are ignored.
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE  id_server_almacen=" + idAlmacen + " AND id_inventario=" + idInventario;

            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    vo = new AlmacenMovil();
                    populateDto(vo, cursor);

                }
            }

        } catch (Exception e) {
            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "Error al consultar almacen: " + e.toString());
            Toast.makeText(context, "Error al consultar almacen: " + e.toString(), Toast.LENGTH_LONG).show();

        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return vo;
    }

    public AlmacenMovil findByPrimaryKeyServer(String keyId, int idAlmacen) {

        Cursor cursor = null;
        AlmacenMovil vo = null;

        try {

            // keyId must carry both the column and the comparison, since only a space separates it
            // from the number; e.g. keyId "id_almacen =" and idAlmacen 12 give "WHERE  id_almacen
            // = 12".
            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE  " + keyId + " " + idAlmacen;

            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    vo = new AlmacenMovil();
                    populateDto(vo, cursor);

                }
            }

        } catch (Exception e) {
            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "Error al consultar almacen: " + e.toString());
            Toast.makeText(context, "Error al consultar almacen: " + e.toString(), Toast.LENGTH_LONG).show();

        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return vo;
    }

    public List<AlmacenMovil> findAll() {

        Cursor cursor = null;
        List<AlmacenMovil> resultSet = new ArrayList<AlmacenMovil>();

        try {

            String query = "SELECT  * FROM " + TABLE_NAME;

            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);

            // An empty table leaves the list empty; the do-while maps the first row before
            // advancing.
            if (cursor.moveToFirst()) {
                do {

                    AlmacenMovil dto = new AlmacenMovil();
                    populateDto(dto, cursor);
                    resultSet.add(dto);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "Error al consultar almacens: " + e.toString());
            Toast.makeText(context, "Error al consultar almacens: " + e.toString(), Toast.LENGTH_LONG).show();

        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return resultSet;
    }

    /**
     * sql is the whole condition after WHERE, such as "id_estatus = 1"; it must be valid SQL or
     * the query fails and an empty list is returned.
     */
    public List<AlmacenMovil> findByDynamicWhere(String sql) {

        Cursor cursor = null;
        List<AlmacenMovil> resultSet = new ArrayList<AlmacenMovil>();

        try {

            String query = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;

            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + query);

            cursor = getDb().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {

                    AlmacenMovil vo = new AlmacenMovil();
                    populateDto(vo, cursor);
                    resultSet.add(vo);

                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.d(AlmacenMovilDaoImpl.class.getSimpleName(), "Error al consultar almacenes: " + e.toString());
            Toast.makeText(context, "Error al consultar almacenes: " + e.toString(), Toast.LENGTH_LONG).show();
            // Unlike the other finders, this one also prints the stack trace.
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }

        return resultSet;
    }

    public void deleteTable() {

        // Without IF EXISTS this throws when the table is missing; createTable must run again
        // before any other method can use the table.
        getDb().execSQL("DROP TABLE " + TABLE_NAME);

        ResourceManager.close(getDb());

    }

    public void createTable() {
        // IF NOT EXISTS makes repeated calls harmless and keeps existing rows; the DEFAULT values
        // apply only to columns left out of an insert, while insert and update here always supply
        // every column.
        getDb().execSQL("CREATE TABLE IF NOT EXISTS almacen(" +
                        "id_movil_almacen INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                        "id_almacen INTEGER DEFAULT '0', " +
                        "id_empresa INTEGER DEFAULT '0', " +
                        "id_estatus INTEGER DEFAULT '0', " +
                        "nombre VARCHAR(100) NOT NULL, " +
                        "direccion VARCHAR(400) NOT NULL, " +
                        "area_almacen INTEGER DEFAULT '0', " +
                        "responsable VARCHAR(150) NOT NULL, " +
                        "puesto VARCHAR(50) NOT NULL, " +
                        "telefono VARCHAR(25) NOT NULL, " +
                        "correo VARCHAR(100) NOT NULL, " +
                        "isprincipal INTEGER DEFAULT 0, " +
                        "excluir_moviles INTEGER DEFAULT '0' )");

        ResourceManager.close(getDb());
    }

    /**
     * Looks columns up by name, so column order in the query does not matter, but the cursor must
     * be on a row and contain every listed column; getColumnIndex returns -1 for a missing one and
     * the read then throws, which the calling finder catches.
     */
    protected void populateDto(AlmacenMovil vo, Cursor c) {

        vo.setIdMovilAlmacen(c.getInt(c.getColumnIndex("id_movil_almacen")));
        vo.setIdAlmacen(c.getInt(c.getColumnIndex("id_almacen")));
        vo.setIdEmpresa(c.getInt(c.getColumnIndex("id_empresa")));
        vo.setIdEstatus(c.getInt(c.getColumnIndex("id_estatus")));
        vo.setNombre(c.getString(c.getColumnIndex("nombre")));
        vo.setDireccion(c.getString(c.getColumnIndex("direccion")));
        vo.setAreaAlmacen(c.getInt(c.getColumnIndex("area_almacen")));
        vo.setResponsable(c.getString(c.getColumnIndex("responsable")));
        vo.setPuesto(c.getString(c.getColumnIndex("puesto")));
        vo.setTelefono(c.getString(c.getColumnIndex("telefono")));
        vo.setCorreo(c.getString(c.getColumnIndex("correo")));
        // The stored column is isprincipal while the object property is EsPrincipal; both insert
        // and update write the same column, so the values round-trip.
        vo.setEsPrincipal(c.getInt(c.getColumnIndex("isprincipal")));
        vo.setExcluirMoviles(c.getInt(c.getColumnIndex("excluir_moviles")));

    }

}
