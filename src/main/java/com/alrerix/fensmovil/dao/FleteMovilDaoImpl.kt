/*
 * Stores and reads rows of the flete_movil SQLite table as FleteMovil objects. Every method reads
 * the db property, whose getter gets a new connection from ResourceManager when the stored one is
 * null or not open, and then passes db to ResourceManager.close when it is done. Both finders fill
 * objects through populateDto. Insert, update and the finders print exceptions and return a
 * default value; the deletes let them propagate.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.FleteMovil

class FleteMovilDaoImpl(val context: Context) {


    /**
     * The null check comes before the isOpen check, so a connection that an earlier method passed
     * to ResourceManager.close and that is no longer open is replaced before the next use.
     */
    var db: SQLiteDatabase? = null
        get() {
            if (field == null) field = ResourceManager.getConnection()
            if (!field!!.isOpen) field = ResourceManager.getConnection()
            return field
        }

    /**
     * The constructor's first connection attempt only prints its exception and leaves db null, and
     * the getter tries again on the next read.
     */
    init {
        try {
            db = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 if the insert fails, and keeps 0
     * when db is null or an exception is thrown; id_flete_movil is not put into the values.
     */
    fun insert(dto: FleteMovil): Long {
        var id: Long = 0
        try {
            val values = ContentValues()
            values.put("id_flete_server_movil", dto.idFleteServer)
            values.put("nombre", dto.nombre)
            values.put("nombre_catalogo", dto.nombreCatalogo)

            db?.let { id = it.insert("flete_movil", null, values) }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return id
    }

    fun update(dto: FleteMovil): Int {
        var id = 0
        try {
            val values = ContentValues()
            values.put("id_flete_server_movil", dto.idFleteServer)
            values.put("nombre", dto.nombre)
            values.put("nombre_catalogo", dto.nombreCatalogo)

            // Matches on the local key id_flete_movil rather than the server id and returns the
            // count of changed rows, so 0 covers no match, a null db and a caught exception.
            db?.let { id = it.update("flete_movil", values, "id_flete_movil = ?", arrayOf(dto.idFleteMovil.toString())) }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return id
    }

    /**
     * Has no try/finally, so an exception from delete skips the close call and reaches the caller.
     */
    fun delete(dto: FleteMovil) {
        db?.delete("flete_movil", " id_flete_movil = ?", arrayOf(dto.idFleteMovil.toString()))
        ResourceManager.close(db)
    }

    fun deleteAll() {
        db?.delete("flete_movil", null, null)
        ResourceManager.close(db)
    }

    // find methods
    fun findByIdCliente(idFleteServer: Int): FleteMovil? {
        // Matches on id_flete_server_movil. For idFleteServer 7 the query is "SELECT * FROM
        // flete_movil WHERE id_flete_server_movil=7". Only the first row is mapped, and null means
        // no match or a failed query.
        var dto: FleteMovil? = null
        var cursor: Cursor? = null
        try {
            val sql = "SELECT * FROM flete_movil WHERE id_flete_server_movil=$idFleteServer"

            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                dto = FleteMovil()
                populateDto(dto, cursor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
            ResourceManager.close(cursor)
        }
        return dto
    }

    fun findDynamicWhere(where: String): List<FleteMovil> {
        val fleteList = ArrayList<FleteMovil>()
        var cursor: Cursor? = null

        try {
            // The where text goes in verbatim after WHERE, e.g. "nombre = 'x'"; an empty list
            // means either no rows or a caught exception.
            val sql = "SELECT * FROM flete_movil WHERE " + where
            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val dto = FleteMovil()
                    populateDto(dto, cursor)
                    fleteList.add(dto)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
            ResourceManager.close(cursor)
        }
        return fleteList
    }

    /**
     * Columns are looked up by name, so the column order of SELECT * does not matter, but the
     * cursor must already be positioned on a row.
     */
    protected fun populateDto(dto: FleteMovil, cursor: Cursor) {
        dto.idFleteMovil = cursor.getInt(cursor.getColumnIndex("id_flete_movil"))
        dto.idFleteServer = cursor.getInt(cursor.getColumnIndex("id_flete_server_movil"))
        dto.nombre = cursor.getString(cursor.getColumnIndex("nombre"))
        dto.nombreCatalogo = cursor.getString(cursor.getColumnIndex("nombre_catalogo"))
    }

}
