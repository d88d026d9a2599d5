/*
 * Reads and writes rows of acumuladores_cliente_movil, mapping each one to an
 * AcumuladoresClienteMovil through populateDto. Every public method takes its connection from the
 * db getter. In a finally block it passes that connection and any cursor to ResourceManager.close,
 * so the next call relies on the getter to reconnect. Exceptions are caught and printed, so
 * callers get 0, null or an empty list instead.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.AcumuladoresClienteMovil

class AcumuladoresClienteDaoImpl(val context: Context) {

    // Reopens the connection when it is missing or has been closed
    var db: SQLiteDatabase? = null
        get() {
            if (field == null) {
                field = ResourceManager.getConnection()
            }
            if (!(field!!.isOpen)) {
                field = ResourceManager.getConnection()
            }
            return field
        }

    /**
     * If getConnection throws here, the error is only printed and the field stays null for the
     * getter to retry on first use.
     */
    init {
        try {
            db = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun insert(dto: AcumuladoresClienteMovil): Long {
        // Stays 0 when db is null or an exception is caught; otherwise it is the row id from
        // SQLiteDatabase.insert, which is -1 if that insert fails.
        var result = 0.toLong()
        try {
            val values = ContentValues()
            // The primary key column is not set, and the returned row id is not copied back into
            // dto.
            values.put("id_cliente", dto.idCliente)
            values.put("grupo_1", dto.grupo1)
            values.put("grupo_2", dto.grupo2)
            values.put("grupo_3", dto.grupo3)
            values.put("grupo_4", dto.grupo4)
            values.put("grupo_5", dto.grupo5)
            values.put("grupo_6", dto.grupo6)
            values.put("grupo_7", dto.grupo7)

            val database = db
            if (database != null) {
                result = database.insert("acumuladores_cliente_movil", null, values)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return result
    }

    fun update(dto: AcumuladoresClienteMovil): Int {
        var result = 0
        try {
            val values = ContentValues()
            // id_cliente is rewritten too, but rows are matched on id_acumulador_cliente_movil, so
            // dto must carry that key, as populateDto fills it.
            values.put("id_cliente", dto.idCliente)
            values.put("grupo_1", dto.grupo1)
            values.put("grupo_2", dto.grupo2)
            values.put("grupo_3", dto.grupo3)
            values.put("grupo_4", dto.grupo4)
            values.put("grupo_5", dto.grupo5)
            values.put("grupo_6", dto.grupo6)
            values.put("grupo_7", dto.grupo7)

            val database = db
            if (database != null) {
                result = database.update("acumuladores_cliente_movil",
                        values,
                        "id_acumulador_cliente_movil = ?",
                        arrayOf(dto.idAcumuladorClienteMovil.toString())
                )
            }


        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(this.db)
        }
        return result
    }

    fun findByIdCliente(idCliente: Int): AcumuladoresClienteMovil? {
        val sql = "SELECT * FROM acumuladores_cliente_movil WHERE id_cliente=$idCliente"
        var dto: AcumuladoresClienteMovil? = null
        var cursor: Cursor? = null
        try {
            cursor = db!!.rawQuery(sql, null)

            // Only the first row is mapped, even if several rows share the id_cliente; when there
            // are no rows, dto stays null.
            if (cursor != null && cursor.moveToFirst()) {
                dto = AcumuladoresClienteMovil()
                populateDto(dto!!, cursor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            ResourceManager.close(this.db)
            ResourceManager.close(cursor)
        }
        return dto
    }

    fun findDynamicWhere(where: String): List<AcumuladoresClienteMovil> {
        // where is appended verbatim, so it must be a whole SQL condition such as id_cliente > 10;
        // a malformed one is caught and yields an empty list.
        val sql = "SELECT * FROM acumuladores_cliente_movil WHERE $where"
        var cursor: Cursor? = null
        val list = ArrayList<AcumuladoresClienteMovil>()
        try {
            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val dto = AcumuladoresClienteMovil()
                    populateDto(dto, cursor)
                    list.add(dto)
                } while (cursor.moveToNext())
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
            ResourceManager.close(cursor)
        }
        return list
    }

    /**
     * Each named column must be in the cursor: getColumnIndex returns -1 for a missing one and the
     * read fails, which the callers' catch turns into null or a partial list.
     */
    protected fun populateDto(dto: AcumuladoresClienteMovil, cursor: Cursor) {

        dto.idAcumuladorClienteMovil = cursor.getInt(cursor.getColumnIndex("id_acumulador_cliente_movil"))
        dto.idCliente = cursor.getInt(cursor.getColumnIndex("id_cliente"))
        dto.grupo1 = cursor.getInt(cursor.getColumnIndex("grupo_1"))
        dto.grupo2 = cursor.getInt(cursor.getColumnIndex("grupo_2"))
        dto.grupo3 = cursor.getInt(cursor.getColumnIndex("grupo_3"))
        dto.grupo4 = cursor.getInt(cursor.getColumnIndex("grupo_4"))
        dto.grupo5 = cursor.getInt(cursor.getColumnIndex("grupo_5"))
        dto.grupo6 = cursor.getInt(cursor.getColumnIndex("grupo_6"))
        dto.grupo7 = cursor.getInt(cursor.getColumnIndex("grupo_7"))

    }

}
