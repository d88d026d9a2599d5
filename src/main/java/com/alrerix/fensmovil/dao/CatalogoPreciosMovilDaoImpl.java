package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.dto.CatalogoPreciosMovil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Este objeto se conecta a la base de datos y realiza las operaciones necesarias para el control
 * de las tablas: Catalogo de precios
 * <p/>
 * Proyecto: FENSMOVIL
 * <p/>
 */
public class CatalogoPreciosMovilDaoImpl {
    private static final String TABLE_NAME = "catalogoPrecios";

    private SQLiteDatabase db;
    private Context context;

    /**
     * Obtiene la conexión a la base de datos, volviendo a abrirla si es nula o está cerrada
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getDb() {
        // Two separate checks are needed: a null field (constructor failed) and a handle closed by
        // a previous operation both lead to a fresh connection.
        if(db == null) db = ResourceManager.getConnection();
        if(!db.isOpen()) db = ResourceManager.getConnection();
        return db;
    }

    /**
     * Constructor de clase
     * @param context Contexto del dispositivo
     */
    public CatalogoPreciosMovilDaoImpl(Context context) {
        this.context = context;
        try {
            // A failure here is only logged, leaving db null; getDb() retries later, so
            // construction never throws.
            db = ResourceManager.getConnection(); // Abrir o crear base de datos, recomendable al inicializar la clase
        } catch (Exception e) {
            Log.i(getClass().getSimpleName(), "Error " + e.getMessage());
        }
    }

    /**
     * Returns the SQLite row id, or -1 if the insert fails or throws; the dto gets the same value
     * as its mobile id.
     */
    public long insert(CatalogoPreciosMovil dto) {
        long rowId = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("idCatalogoPrecioServer", dto.getIdCatalogoPrecioServer());
            values.put("clave",dto.getClave());
            values.put("nombreCatalogo",dto.getNombre());
            rowId = getDb().insert(TABLE_NAME, null, values);
            // The long row id is narrowed to int, so an id above Integer.MAX_VALUE would wrap; a
            // failed insert stores -1 in the dto.
            dto.setIdCatalogoPrecioMovil((int) rowId);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // getDb() here may open a new connection just to close it, when the insert never
            // obtained one.
            ResourceManager.close(getDb());
        }
        return rowId;
    }

    /**
     * Matches by the local column idCatalogoPrecio against the dto's mobile id; returns the number
     * of rows changed, 0 on no match or on error.
     */
    public int update(CatalogoPreciosMovil dto) {
        int returnVal = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("idCatalogoPrecioServer", dto.getIdCatalogoPrecioServer());
            values.put("clave",dto.getClave());
            values.put("nombreCatalogo",dto.getNombre());
            returnVal = getDb().update(TABLE_NAME, values, "idCatalogoPrecio = ?", new String[]{String.valueOf(dto.getIdCatalogoPrecioMovil())});
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            ResourceManager.close(getDb());
        }
        return returnVal;
    }

    /**
     * Borrado de datos de la tabla catalogo de precios
     */
    public void deleteAll() {
        // Runs outside try/finally, so an exception skips the close and propagates to the caller.
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Obtenemos el número de registros en la tabla catalogo de precios
     * @return int
     */
    public int getCount() {
        Cursor cursor = null;
        try {
            // Counts by loading every row into a cursor instead of using COUNT(*); an error
            // returns 0, the same as an empty table.
            String sql = "SELECT  * FROM " + TABLE_NAME;
            Log.d(getClass().getSimpleName(), "Query: " + sql);
            cursor = getDb().rawQuery(sql, null);
            return cursor.getCount();
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error al obtener el contador de filas");
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return 0;
    }



    /**
     * Metodo que nos permite obtener un registro Buscado por el ID
     * @param idCatalogoPreciosServer  Parametro utilizado para buscar un  registro por el idCatalogoPrecio
     * @return CatalogoPreciosMovil
     */
    public CatalogoPreciosMovil findByIdServer(int idCatalogoPreciosServer){
        CatalogoPreciosMovil catalogoPrecios = null;
        Cursor cursor = null;
        try {
            // The int is concatenated into the SQL; being a number it cannot change the
            // statement's shape.
            String sql = "SELECT  * FROM " + TABLE_NAME + " WHERE idCatalogoPrecioServer = " + idCatalogoPreciosServer;
            Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    catalogoPrecios = new CatalogoPreciosMovil();
                    this.populateDto(catalogoPrecios, cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return catalogoPrecios;
    }

    /**
     * Meotodo que busca registros bajo criterios definidos en la lista
     * @param sql String con columnas y valor
     * @return Una lista con el resultado de los datos obtenidos en la consulta
     */
    public List<CatalogoPreciosMovil> findByDynamicWhere(String sql){
        List<CatalogoPreciosMovil> returnList = new ArrayList<CatalogoPreciosMovil>();
        Cursor cursor = null;
        try {
            sql = "SELECT  * FROM " + TABLE_NAME + " WHERE " + sql;
            Log.d(ClienteMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            cursor = getDb().rawQuery(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        CatalogoPreciosMovil movil = new CatalogoPreciosMovil();
                        populateDto(movil, cursor);
                        returnList.add(movil);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return returnList;
    }



    /**
     * Método de utilizamos para obtener los datos de un registro de CatalogoPreciosMovil
     *
     * @param catalogoPreciosMovil Objeto CatalogoPreciosMovil
     * @param cursor               Cursor devuelto de una consulta de base de datos
     */
    protected void populateDto(CatalogoPreciosMovil catalogoPreciosMovil, Cursor cursor) {
        // getColumnIndex returns -1 for a missing column, which makes getInt/getString throw; the
        // callers catch that and return what was built so far.
        catalogoPreciosMovil.setIdCatalogoPrecioMovil(cursor.getInt(cursor.getColumnIndex("idCatalogoPrecio")));
        catalogoPreciosMovil.setIdCatalogoPrecioServer(cursor.getInt(cursor.getColumnIndex("idCatalogoPrecioServer")));
        catalogoPreciosMovil.setClave(cursor.getString(cursor.getColumnIndex("clave")));
        catalogoPreciosMovil.setNombre(cursor.getString(cursor.getColumnIndex("nombreCatalogo")));
    }


}
