package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.alrerix.fensmovil.dto.AutoinventarioConceptosMovil

/**
 * Data access for table autoinventario_conceptos_movil. Every method closes the connection
 * afterwards, and the db getter reopens it as needed.
 */
class AutoinventarioConceptosMovilDaoImpl (private var context: Context){


    private val TABLE_NAME = "autoinventario_conceptos_movil"
    private var database: SQLiteDatabase? = null
    val db: SQLiteDatabase?
        get() {

            // Covers a failed open in init.
            if (database == null) {
                database = ResourceManager.getConnection()
            }

            // Earlier calls close the connection, so a closed handle is replaced before it is
            // used.
            if (!database!!.isOpen) {
                database = ResourceManager.getConnection()
            }
            return database

        }

    init {

        try {
            // A failure here is only logged; the db getter retries on the next access.
            database = ResourceManager.getConnection()
        } catch (e: Exception) {
            Log.i(javaClass.simpleName,"Error al abrir o crear la base de datos" + e)
        }

    }

    /**
     * Inserta un nuevo registro en la tabla autoinventario_conceptos_movil.
     *
     * @param dto objeto AutoinventarioConceptosMovil a insertar en la tabla.
     * @return identificador del registro insertado, devuelve -1 si no se realizo el insert.
     */
    fun insert(dto: AutoinventarioConceptosMovil): Long {

        // Returns -1 on an exception or when the insert fails. Unlike the other DAOs, the
        // generated id is not copied back into the dto.
        var result: Long = -1
        try {

            val values = ContentValues()
            values.put("id_movil_autoinventario", dto.idAutoInventario)
            values.put("id_concepto", dto.idConcepto)
            values.put("descripcion", dto.descriocion)
            values.put("cantidad", dto.cantidad)

            result = db!!.insert(TABLE_NAME, null, values)

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }

        return result

    }

    /**
     * Actualiza un registro en la tabla autoinventario_conceptos_movil por su pk.
     *
     * @param dto objeto AutoinventarioConceptosMovil que contiene el valor del PK.
     * @return numero de registros actualizados.
     */
    fun update(dto: AutoinventarioConceptosMovil): Int {

        var result = 0
        try {

            val values = ContentValues()

            values.put("id_movil_autoinventario", dto.idAutoInventario)
            values.put("id_concepto", dto.idConcepto)
            values.put("descripcion", dto.descriocion)
            values.put("cantidad", dto.cantidad)

            // The key id_movil_autoinventario_concepto is not among the written columns, so
            // updating never changes the row's identity. Returns 0 if an exception is thrown.
            result = db!!.update("autoinventario_conceptos_movil", values,
                "id_movil_autoinventario_concepto = ?",
                arrayOf(dto.idAutoInventarioConceptoMovil.toString()))

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }

        return result
    }

    /**
     * Elimina un objeto AutoinventarioConceptosMovil que corresponde con el PK que tiene el objeto.
     *
     *
     * @param dto objeto a eliminar
     */
    fun delete(dto: AutoinventarioConceptosMovil) {

        // Not wrapped in try, so an exception propagates and the close on the next line is
        // skipped.
        db!!.delete(TABLE_NAME, "id_movil_autoinventario_concepto = ?",
                arrayOf(dto.idAutoInventarioConceptoMovil.toString()))
        ResourceManager.close(db)

    }

    /**
     * Elimina todos los datos de la tabla autoinventario_conceptos_movil.
     */
    fun deleteAll() {

        db!!.delete(TABLE_NAME, null, null)
        ResourceManager.close(db)

    }

    /**
     * Busca un objeto AutoinventarioConceptosMovil por su pk.
     *
     * @param id pk del concepto de autoinventario.
     * @return objeto AutoinventarioConceptosMovil, null si no lo encontro.
     */
    fun findByPrimaryKeyMovil(id: Int): AutoinventarioConceptosMovil? {

        var dto: AutoinventarioConceptosMovil? = null
        var cursor: Cursor? = null
        try {

            // The id is an Int, so concatenation can only add a number to the query.
            val QUERY = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_autoinventario_concepto = " + id
            Log.d(javaClass.simpleName, "QUERY: " + QUERY)
            cursor = db!!.rawQuery(QUERY, null)
            if (cursor != null && cursor.moveToFirst()) {

                dto = AutoinventarioConceptosMovil()
                populateDto(dto, cursor)

            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(db)
        }

        return dto

    }

    /**
     * Busca objetos AutoinventarioConceptosMovil que coincidan con el Query con un where dinamico.
     *
     * @param where condiciones a buscar.
     * @return lista con los objetos encontrados
     */
    fun findByDynamicWhere(where: String): List<AutoinventarioConceptosMovil> {

        var listDto: MutableList<AutoinventarioConceptosMovil> = ArrayList()
        var dto: AutoinventarioConceptosMovil
        var cursor: Cursor? = null
        try {

            // where is appended after WHERE unchanged, so it must be a full condition. With an
            // empty or malformed condition the error is printed and the list comes back empty.
            val QUERY = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where
            Log.d(javaClass.simpleName, "QUERY: " + QUERY)
            cursor = db!!.rawQuery(QUERY, null)
            // An empty result gives an empty list, because moveToFirst is false.
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    dto = AutoinventarioConceptosMovil()
                    populateDto(dto, cursor)
                    listDto.add(dto)

                } while (cursor.moveToNext())
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(db)
        }

        return listDto
    }

    /**
     * Método usado por los métodos findBy para completar los datos faltantes del objeto dto.
     *
     * @param dto DTO de AutoinventarioConceptosMovil
     * @param cursor Cursor de la consulta a la base de datos.
     */
    protected fun populateDto(dto: AutoinventarioConceptosMovil, cursor: Cursor) {

        // A missing column yields index -1 and the read throws. The query therefore has to include
        // every column listed here.
        dto.idAutoInventarioConceptoMovil = cursor.getInt(cursor.getColumnIndex("id_movil_autoinventario_concepto"))
        dto.idAutoInventario = cursor.getInt(cursor.getColumnIndex("id_movil_autoinventario"))
        dto.idConcepto = cursor.getInt(cursor.getColumnIndex("id_concepto"))
        // getString may return null when the column value is NULL.
        dto.descriocion = cursor.getString(cursor.getColumnIndex("descripcion"))
        dto.cantidad = cursor.getDouble(cursor.getColumnIndex("cantidad"))

    }

}
