package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.alrerix.fensmovil.dto.AutoinventarioMovil
import com.alrerix.fensmovil.util.DateManage

/**
 * Data access for table autoinventario_movil. Each operation closes the connection, and the db
 * getter reopens it on the next call.
 */
class AutoinventarioMovilDaoImpl (private var context: Context) {


    private val TABLE_NAME = "autoinventario_movil"
    private var database: SQLiteDatabase? = null
    val db: SQLiteDatabase?
        get() {

            // Handles the case where opening the connection in init failed.
            if (database == null) {
                database = ResourceManager.getConnection()
            }

            // Earlier calls close the connection in their finally blocks, so the handle is checked
            // and reopened here.
            if (!database!!.isOpen) {
                database = ResourceManager.getConnection()
            }
            return database

        }

    init {

        try {
            // Errors are only logged; the getter opens the connection again later.
            database = ResourceManager.getConnection()
        } catch (e: Exception) {
            Log.i(javaClass.simpleName,"Error al abrir o crear la base de datos" + e)
        }

    }

    /**
     * Inserta un nuevo registro en la tabla AutoInventarioMovil.
     *
     * @param dto objeto AutoInventarioMovil a insertar en la tabla.
     * @return identificador del registro insertado, devuelve -1 si no se realizo el insert.
     */
    fun insert(dto: AutoinventarioMovil): Long {

        var result: Long = -1
        try {

            val values = ContentValues()
            // The date is stored as the text produced by DateManage.dateToSQLDateTime. populateDto
            // reads it back with parseDateTimeSQL, so both must use the same format.
            values.put("fecha_hora", DateManage.dateToSQLDateTime(dto.fechaHora))
            values.put("tipo_movimiento", dto.tipoMovimiento)
            result = db!!.insert(TABLE_NAME, null, values)
            // The new row id is copied into the dto and becomes -1 if the insert fails.
            dto.idAutoinventario = result.toInt()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }

        return result

    }

    /**
     * Actualiza un registro en la tabla AutoInventarioMovil por su pk.
     *
     * @param dto objeto AutoInventarioMovil que contiene el valor del PK.
     * @return numero de registros actualizados.
     */
    fun update(dto: AutoinventarioMovil): Int {

        var result = 0

        try {

            val values = ContentValues()
            values.put("fecha_hora", DateManage.dateToSQLDateTime(dto.fechaHora))
            values.put("tipo_movimiento", dto.tipoMovimiento)
            // Only the date and movement type change; the row is matched by idAutoinventario.
            // Returns 0 on an exception.
            result = db!!.update(TABLE_NAME, values, "id_movil_autoinventario = ?",
                    arrayOf(dto.idAutoinventario.toString()))

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }

        return result
    }

    /**
     * Elimina un objeto AutoInventarioMovil que corresponde con el PK que tiene el objeto.
     *
     *
     * @param dto objeto a eliminar
     */
    fun delete(dto: AutoinventarioMovil) {

        // Outside any try block, so an exception here skips the close.
        db!!.delete(TABLE_NAME, "id_movil_autoinventario = ?", arrayOf(dto.idAutoinventario.toString()))
        ResourceManager.close(db)

    }

    /**
     * Elimina todos los datos de la tabla AutoInventarioMovil.
     */
    fun deleteAll() {

        db!!.delete(TABLE_NAME, null, null)
        ResourceManager.close(db)

    }

    /**
     * Busca un objeto AutoInventarioMovil por su pk.
     *
     * @param idMovil id del movil usado en el inventario.
     * @return objeto AutoInventarioMovil, null si no lo encontro.
     */
    fun findByPrimaryKeyMovil(idMovil: Int): AutoinventarioMovil? {

        var dto: AutoinventarioMovil? = null
        var cursor: Cursor? = null
        try {

            // idMovil is an Int, so only a numeric literal is concatenated into the SQL.
            val QUERY = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_autoinventario = " + idMovil
            Log.d(javaClass.simpleName, "QUERY: " + QUERY)
            cursor = db!!.rawQuery(QUERY, null)
            if (cursor != null && cursor.moveToFirst()) {

                dto = AutoinventarioMovil()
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
     * Busca objetos AutoInventarioMovil que coincidan con el Query con un where dinamico.
     *
     * @param where condiciones a buscar.
     * @return lista con los objetos encontrados
     */
    fun findByDynamicWhere(where: String): List<AutoinventarioMovil> {

        var listDto: MutableList<AutoinventarioMovil> = ArrayList()
        var dto: AutoinventarioMovil
        var cursor: Cursor? = null
        try {

            // The caller's condition is used verbatim. An invalid or empty condition is printed,
            // and an empty list is returned.
            val QUERY = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where
            Log.d(javaClass.simpleName, "QUERY: " + QUERY)
            cursor = db!!.rawQuery(QUERY, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    dto = AutoinventarioMovil()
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
     *
     *
     * @param dto DTO de AutoInventarioMovil
     * @param cursor Cursor de la consulta a la base de datos.
     */
    protected fun populateDto(dto: AutoinventarioMovil, cursor: Cursor) {

        dto.idAutoinventario = cursor.getInt(cursor.getColumnIndex("id_movil_autoinventario"))
        // Depends on fecha_hora holding the format written by dateToSQLDateTime in insert and
        // update.
        dto.fechaHora = DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_hora")))
        dto.tipoMovimiento = cursor.getInt(cursor.getColumnIndex("tipo_movimiento"))

    }

}
