/*
 * Stores quotes in the SQLite table cotizacion_movil, converting between CotizacionMovil objects
 * and rows. The quote date is written as text by DateManage.dateToSQLDateTime and read back with
 * DateManage.parseDateTimeSQL. Connections follow the same pattern as the tax-line DAO: getDb()
 * reconnects through ResourceManager when the cached handle is null or closed, and each method
 * ends by passing it to ResourceManager.close. Insert and update never write id_movil_cotizacion;
 * that column is only read back and used in the WHERE clauses of update, delete and
 * findByPrimaryKey. Quotes can also be looked up by id_server_cotizacion, which holds the DTO's
 * idCotizacion.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.List;

public class CotizacionMovilDaoImpl {
    /** The Constant TABLE_NAME. */
    private static final String TABLE_NAME = "cotizacion_movil";
    /** The context. */
    private Context context;
	/** The data base. */
    private SQLiteDatabase db;
	/**
	 * The null check must come before isOpen(), which is called on the field. A handle that has
	 * been closed by an earlier method is replaced here.
	 */
	public SQLiteDatabase getDb() {
		if((CotizacionMovilDaoImpl.this.db==null))
			CotizacionMovilDaoImpl.this.db = ResourceManager.getConnection();
			
        if(!CotizacionMovilDaoImpl.this.db.isOpen()){
            CotizacionMovilDaoImpl.this.db = ResourceManager.getConnection();
        }
        return CotizacionMovilDaoImpl.this.db;
	}

    /**
     * Instantiates a new cotizacion movil dao impl.
     * @param context the context
     */
    public CotizacionMovilDaoImpl(Context context) {
        this.context = context;
        // The success message is logged only if getConnection returns without throwing. On failure
        // db stays null until getDb() tries again.
        try {
			db = ResourceManager.getConnection();
            LOG.g(getClass().getSimpleName(), "consturctor", "Se establece la conexi\u00f3n", context);
        } catch (Exception ex) {
            LOG.e(getClass().getSimpleName(), "constructor", "Error: " + ex.getMessage(), context);
        }
    }

    /**
     * Insert.
     * @param cotizacionMovil the cotizacion movil
     * @return the long
     */
    public long insert(CotizacionMovil cotizacionMovil) {
        // The returned row id comes straight from SQLiteDatabase.insert. The -1 further down
        // covers the case where an exception is thrown before it returns.
        try {
            ContentValues initialValues = new ContentValues();

            // The DTO's idCotizacion is stored as id_server_cotizacion; populateDto maps it back,
            // and findByIdServerCotizacion searches on it.
            initialValues.put("id_server_cotizacion", cotizacionMovil.getIdCotizacion());
            initialValues.put("nuevo",cotizacionMovil.getNuevo());
            initialValues.put("modificado",cotizacionMovil.getModificado());
            initialValues.put("id_empresa", cotizacionMovil.getIdEmpresa());
            initialValues.put("id_cliente", cotizacionMovil.getIdCliente());
            initialValues.put("id_prospecto", cotizacionMovil.getIdProspecto());
            initialValues.put("consecutivo_cotizacion", cotizacionMovil.getConsecutivoCotizacion());
            initialValues.put("folio_cotizacion", cotizacionMovil.getFolioCotizacion());
            // The date is stored as the text DateManage produces. populateDto parses it with
            // parseDateTimeSQL, so the two conversions must use matching formats.
            initialValues.put("fecha_cotizacion", DateManage.dateToSQLDateTime(cotizacionMovil.getFechaCotizacion()));
            initialValues.put("folio_cotizacion_movil", cotizacionMovil.getFolioMovilCotizacion());
            initialValues.put("tipo_moneda", cotizacionMovil.getTipoMoneda());
            initialValues.put("comentarios", cotizacionMovil.getComentarios());
            initialValues.put("descuento_tasa", cotizacionMovil.getDescuentoTasa());
            initialValues.put("descuento_monto", cotizacionMovil.getDescuentoMonto());
            initialValues.put("subtotal", cotizacionMovil.getSubtotal());
            initialValues.put("total", cotizacionMovil.getTotal());
            initialValues.put("descuento_motivo", cotizacionMovil.getDescuentoMotivo());
            initialValues.put("estatus", cotizacionMovil.getEstatus());
            return getDb().insert(CotizacionMovilDaoImpl.TABLE_NAME, null,
                    initialValues);
        } catch (Exception e) {

            LOG.e(getClass().getSimpleName(), "insert", "Error: " + e.getMessage(), context);

        } finally {

            ResourceManager.close(getDb());
        }
        return -1;
    }

    /**
     * update a register in the table
     * @param cotizacionMovil The CotizacionMovil to update
     * @return the number of register updates
     */
    public int update(CotizacionMovil cotizacionMovil) {
        // Declared outside the try so that 0 is still returned after an exception. The catch block
        // is empty, so a failure looks the same to callers as no matching row.
        int filasActualizadas = 0;
        try {
            ContentValues initialValues = new ContentValues();
            initialValues.put("id_server_cotizacion", cotizacionMovil.getIdCotizacion());
            initialValues.put("nuevo",cotizacionMovil.getNuevo());
            initialValues.put("modificado",cotizacionMovil.getModificado());
            initialValues.put("id_empresa", cotizacionMovil.getIdEmpresa());
            initialValues.put("id_cliente", cotizacionMovil.getIdCliente());
            initialValues.put("id_prospecto", cotizacionMovil.getIdProspecto());
            initialValues.put("consecutivo_cotizacion", cotizacionMovil.getConsecutivoCotizacion());
            initialValues.put("folio_cotizacion", cotizacionMovil.getFolioCotizacion());
            initialValues.put("fecha_cotizacion", DateManage.dateToSQLDateTime(cotizacionMovil.getFechaCotizacion()));
            initialValues.put("folio_cotizacion_movil", cotizacionMovil.getFolioMovilCotizacion());
            initialValues.put("tipo_moneda", cotizacionMovil.getTipoMoneda());
            initialValues.put("comentarios", cotizacionMovil.getComentarios());
            initialValues.put("descuento_tasa", cotizacionMovil.getDescuentoTasa());
            initialValues.put("descuento_monto", cotizacionMovil.getDescuentoMonto());
            initialValues.put("subtotal", cotizacionMovil.getSubtotal());
            initialValues.put("total", cotizacionMovil.getTotal());
            initialValues.put("descuento_motivo", cotizacionMovil.getDescuentoMotivo());
            initialValues.put("estatus", cotizacionMovil.getEstatus());
         // where

            String where = " id_movil_cotizacion=? ";
            filasActualizadas = getDb().update(CotizacionMovilDaoImpl.TABLE_NAME,
                    initialValues, where, new String[] { String
                            .valueOf(cotizacionMovil.getIdMovilCotizacion()) });

        } catch (Exception e) {

        } finally {

            ResourceManager.close(getDb());
        }
        return filasActualizadas;
    }

    /**
     * delete a register in the table
     * @param cotizacionMovil The cotizacion movil to delete
     */
    public void delete(CotizacionMovil cotizacionMovil) {
        // No try/catch, so an exception reaches the caller and the close below does not run.
        getDb().delete(CotizacionMovilDaoImpl.TABLE_NAME,
                " id_movil_cotizacion = ?",
                new String[]{String.valueOf(cotizacionMovil.getIdMovilCotizacion())});

        ResourceManager.close(getDb());
    }

    /**
     * Delete all the registers from the table
     */
    public void deleteAll() {
        // A null where clause removes every row from cotizacion_movil.
        getDb().delete(CotizacionMovilDaoImpl.TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * get the number of register in the table
     * @return the number of register
     */
    public int getCount() {
        // Counts by selecting every row and reading Cursor.getCount. It returns 0 both for an
        // empty table and after any exception.
        int cuenta = 0;
        Cursor cursor =null;
        try {
            String selectQuery = "SELECT  * FROM " + CotizacionMovilDaoImpl.TABLE_NAME;
            cursor = getDb().rawQuery(selectQuery, null);
            cuenta = cursor.getCount();

        } catch (Exception e) {

        } finally {
            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return cuenta;
    }

    /**
     * Find by primary key
     * @param idMovilCotizacion ID
     * @return The cotizacion movil
     */
    public CotizacionMovil findByPrimaryKey(int idMovilCotizacion) {
        // Returns null when no row matches or the query fails, so callers must check for null.
        CotizacionMovil cotizacionMovil = null;
        Cursor cursor = null;

        try {

            // The int is concatenated directly into the SQL, so 7 gives SELECT * FROM
            // cotizacion_movil WHERE id_movil_cotizacion = 7.
            String selectQuery = "SELECT  * FROM " + CotizacionMovilDaoImpl.TABLE_NAME
                    + " WHERE id_movil_cotizacion = " + idMovilCotizacion ;

            LOG.g(getClass().getSimpleName(), "findByPrimaryKey", "Consulta: " + selectQuery, context);
            cursor = getDb().rawQuery(selectQuery, null);

            // Only the first row of the result is turned into a DTO.
            if (cursor != null && cursor.moveToFirst()) {

                cotizacionMovil = new CotizacionMovil();
                populateDto(cotizacionMovil, cursor);
            }
        } catch (Exception e) {

            LOG.e(getClass().getSimpleName(), "findByPrimaryKey", "Error: " + e.getMessage(), context);
        } finally {

            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return cotizacionMovil;
    }

    /**
     * Find by the server id of the cotizacion
     * @param idCotizacion ID
     * @return The cotizacion movil
     */
    public CotizacionMovil findByIdServerCotizacion(int idCotizacion) {
        // Works like findByPrimaryKey but on id_server_cotizacion. If several rows share a server
        // id, only the first returned row is used; if none match, the result is null.
        CotizacionMovil cotizacionMovil = null;
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT  * FROM " + CotizacionMovilDaoImpl.TABLE_NAME
                    + " WHERE id_server_cotizacion = " + idCotizacion ;

            LOG.g(getClass().getSimpleName(), "findByIdServerCotizacion", "Consulta: " + selectQuery, context);
            cursor = getDb().rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                cotizacionMovil = new CotizacionMovil();
                populateDto(cotizacionMovil, cursor);
            }
        } catch (Exception e) {

            LOG.e(getClass().getSimpleName(), "findByIdServerCotizacion", "Error: " + e.getMessage(), context);
        } finally {

            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return cotizacionMovil;
    }

    /**
     * Find by a dynamic where clause
     * @param whereStatement The query
     * @return the list of CotizacionMovil
     */
    public List<CotizacionMovil> findByDynamicWhere(String whereStatement) {
        List<CotizacionMovil> listCotizacionMoviles = new ArrayList<>();
        Cursor cursor = null;
        
        try {
            // whereStatement must be a complete condition without the WHERE keyword, and it is
            // inserted as given with no bind arguments. For example, "estatus = 1" selects the
            // rows whose estatus is 1. Errors are logged and give an empty list.
            String selectQuery = "SELECT  * FROM " + CotizacionMovilDaoImpl.TABLE_NAME
                    + " WHERE " + whereStatement;


            LOG.g(getClass().getSimpleName(), "findByDynamicWhere", "Consulta: " + selectQuery, context);
            cursor = getDb().rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    CotizacionMovil dto = new CotizacionMovil();
                    populateDto(dto, cursor);
                    listCotizacionMoviles.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {

                LOG.e(getClass().getSimpleName(), "findByDynamicWhere", "Error: " + e.getMessage(), context);
        } finally {

            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return listCotizacionMoviles;
    }

    /**
     * find all the registers from the table
     * @return List of all the CotizacionMovil in the table
     */
    public List<CotizacionMovil> findAll() {
        // Returns every row, or an empty list when the table is empty or the query throws.
        List<CotizacionMovil> listCotizacionMovil = new ArrayList<>();
        Cursor cursor=null;
        String selectQuery = "SELECT  * FROM " + CotizacionMovilDaoImpl.TABLE_NAME ;
       
       
        try {


            LOG.g(getClass().getSimpleName(), "findAll", "Consulta: " + selectQuery, context);
            cursor = getDb().rawQuery(selectQuery, null);

            // moveToFirst both checks for an empty result and places the cursor on the first row,
            // which is why the loop reads before it advances.
            if (cursor.moveToFirst()) {
                do {
                    CotizacionMovil dto = new CotizacionMovil();
                    populateDto(dto, cursor);
                    listCotizacionMovil.add(dto);
                } while (cursor.moveToNext());
            }
        } catch (Exception e)  {

                LOG.e(getClass().getSimpleName(), "findAll", "Error: " + e.getMessage(), context);
        } finally {

            ResourceManager.close(cursor);
            ResourceManager.close(getDb());
        }
        return listCotizacionMovil;
    }

    /**
     * populate the cotizacion movil
     * @param cotizacionMovil The CotizacionMovil
     * @param cursor the cursor
     */
    protected void populateDto(CotizacionMovil cotizacionMovil, Cursor cursor) {
        // Reads only the current cursor row and finds columns by name, so the row must come from a
        // SELECT * on this table.
        cotizacionMovil.setIdMovilCotizacion(cursor.getInt(cursor.getColumnIndex("id_movil_cotizacion")));
        cotizacionMovil.setIdCotizacion(cursor.getInt(cursor.getColumnIndex("id_server_cotizacion")));
        // nuevo and modificado are read as shorts, matching the short setters on the DTO.
        cotizacionMovil.setNuevo(cursor.getShort(cursor.getColumnIndex("nuevo")));
        cotizacionMovil.setModificado(cursor.getShort(cursor.getColumnIndex("modificado")));
        cotizacionMovil.setIdEmpresa(cursor.getInt(cursor.getColumnIndex("id_empresa")));
        cotizacionMovil.setIdCliente(cursor.getInt(cursor.getColumnIndex("id_cliente")));
        cotizacionMovil.setIdProspecto(cursor.getInt(cursor.getColumnIndex("id_prospecto")));
        cotizacionMovil.setConsecutivoCotizacion(cursor.getInt(cursor.getColumnIndex("consecutivo_cotizacion")));
        cotizacionMovil.setFolioCotizacion(cursor.getString(cursor.getColumnIndex("folio_cotizacion")));
        // The stored text is turned back into a date with DateManage, reversing the conversion
        // done in insert and update.
        cotizacionMovil.setFechaCotizacion(DateManage.parseDateTimeSQL(
                cursor.getString(cursor.getColumnIndex("fecha_cotizacion"))
        ));
        cotizacionMovil.setFolioMovilCotizacion(cursor.getString(cursor.getColumnIndex("folio_cotizacion_movil")));
        cotizacionMovil.setTipoMoneda(cursor.getString(cursor.getColumnIndex("tipo_moneda")));
        cotizacionMovil.setComentarios(cursor.getString(cursor.getColumnIndex("comentarios")));
        cotizacionMovil.setDescuentoTasa(cursor.getDouble(cursor.getColumnIndex("descuento_tasa")));
        cotizacionMovil.setDescuentoMonto(cursor.getDouble(cursor.getColumnIndex("descuento_monto")));
        cotizacionMovil.setSubtotal(cursor.getDouble(cursor.getColumnIndex("subtotal")));
        cotizacionMovil.setTotal(cursor.getDouble(cursor.getColumnIndex("total")));
        cotizacionMovil.setDescuentoMotivo(cursor.getString(cursor.getColumnIndex("descuento_motivo")));
        cotizacionMovil.setEstatus(cursor.getInt(cursor.getColumnIndex("estatus")));
    }
}
