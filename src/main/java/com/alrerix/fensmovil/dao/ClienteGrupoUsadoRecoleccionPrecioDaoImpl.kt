/*
 * Reads and writes rows of the cliente_grupo_recoleccion_usado_precio SQLite table and maps them
 * to and from ClienteGrupoUsadoRecoleccionPrecioMovil objects. Each row pairs a client id and a
 * grupo id with a precio. Every public method gets its handle through getDb, runs one statement,
 * and then passes the handle to ResourceManager.close. A later call therefore relies on getDb
 * asking ResourceManager.getConnection again. The read methods share populateDto, which copies the
 * four columns into a new object. Insert, update, getCount and the finders print and swallow
 * failures and return a default of -1, 0, null or an empty list.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.ClienteGrupoUsadoRecoleccionPrecioMovil

class ClienteGrupoUsadoRecoleccionPrecioDaoImpl(val context: Context) {

    /**
     * Filled in init. It stays null if getConnection throws there, and getDb then tries again on
     * first use.
     */
    private var db: SQLiteDatabase? = null

    init {
        try {
            db = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDb(db: SQLiteDatabase?) {
        this.db = db
    }

    /**
     * Replaces the held handle with a new one from ResourceManager.getConnection when it is null
     * or no longer open. The !! on the next check assumes getConnection did not return null.
     */
    fun getDb(): SQLiteDatabase? {
        if (db == null) {
            db = ResourceManager.getConnection()
        }
        if (!db!!.isOpen) {
            db = ResourceManager.getConnection()
        }
        return db
    }

    fun insert(dto: ClienteGrupoUsadoRecoleccionPrecioMovil): Long {
        var id: Long = -1
        try {
            val values = ContentValues()
            values.put("id_grupo_usado_recoleccion_server", dto.idGrupoUsadoRecoleccion)
            values.put("id_cliente", dto.idCliente)
            values.put("precio", dto.precio)
            // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails without
            // throwing. The value is written back into the dto, so a failed insert leaves -1 in
            // its id.
            id = getDb()!!.insert("cliente_grupo_recoleccion_usado_precio", null, values)
            dto.idClienteGrupoUsadoRecoleccionPrecio = id.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Calls getDb again, so the handle passed to close is whichever one getDb returns now,
            // fetched anew if the held one is null or closed.
            ResourceManager.close(getDb())
        }
        return id
    }

    fun update(dto: ClienteGrupoUsadoRecoleccionPrecioMovil): Int {
        var id = 0
        try {
            val values = ContentValues()
            values.put("id_grupo_usado_recoleccion_server", dto.idGrupoUsadoRecoleccion)
            values.put("id_cliente", dto.idCliente)
            values.put("precio", dto.precio)
            // Holds the number of rows whose movil id matches. It stays 0 when none match or when
            // the update throws.
            id = getDb()!!.update(
                "cliente_grupo_recoleccion_usado_precio", values,
                "id_cliente_grupo_recoleccion_usado_precio_movil = ?",
                arrayOf(dto.idClienteGrupoUsadoRecoleccionPrecio.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(getDb())
        }
        return id
    }

    fun delete(dto: ClienteGrupoUsadoRecoleccionPrecioMovil) {
        // There is no try block here, so an exception from delete reaches the caller.
        getDb()!!.delete(
            "cliente_grupo_recoleccion_usado_precio",
            "id_cliente_grupo_recoleccion_usado_precio_movil = ?",
            arrayOf(dto.idClienteGrupoUsadoRecoleccionPrecio.toString())
        )
        ResourceManager.close(getDb())
    }

    fun deleteAll() {
        getDb()!!.delete("cliente_grupo_recoleccion_usado_precio", null, null)
        ResourceManager.close(getDb())
    }

    fun findByPrimaryKey(idClienteGrupoUsadoRecoleccionMovil: Int): ClienteGrupoUsadoRecoleccionPrecioMovil? {
        var dto: ClienteGrupoUsadoRecoleccionPrecioMovil? = null
        var cursor: Cursor? = null
        try {
            val query =
                "SELECT * FROM cliente_grupo_recoleccion_usado_precio WHERE id_cliente_grupo_recoleccion_usado_precio_movil = " +
                        idClienteGrupoUsadoRecoleccionMovil
            cursor = getDb()!!.rawQuery(query, null)
            // A missing row and a caught exception both leave dto null.
            if (cursor != null && cursor.moveToFirst()) {
                dto = ClienteGrupoUsadoRecoleccionPrecioMovil()
                populateDto(dto, cursor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(getDb())
        }
        return dto
    }

    fun findDynamicWhere(where: String): List<ClienteGrupoUsadoRecoleccionPrecioMovil> {
        val list = ArrayList<ClienteGrupoUsadoRecoleccionPrecioMovil>()
        var cursor: Cursor? = null
        try {
            val query = "SELECT * FROM cliente_grupo_recoleccion_usado_precio WHERE $where"
            cursor = getDb()!!.rawQuery(query, null)
            // Each row becomes a new object, and an empty result gives an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val dto = ClienteGrupoUsadoRecoleccionPrecioMovil()
                    populateDto(dto, cursor)
                    list.add(dto)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(getDb())
            ResourceManager.close(cursor)
        }
        return list
    }

    fun getCount(): Int {
        var cursor: Cursor? = null
        try {
            // Counts by loading every row and reading Cursor.count. The method returns 0 when an
            // exception is caught.
            cursor = getDb()?.rawQuery("SELECT * FROM cliente_grupo_recoleccion_usado_precio", null)
            return cursor!!.count
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(getDb())
        }
        return 0
    }

    protected fun populateDto(dto: ClienteGrupoUsadoRecoleccionPrecioMovil, cursor: Cursor) {
        // Columns are looked up by name, so the cursor's result must contain all four. The ids are
        // read as Int and precio as Double.
        dto.idClienteGrupoUsadoRecoleccionPrecio =
            cursor.getInt(cursor.getColumnIndex("id_cliente_grupo_recoleccion_usado_precio_movil"))
        dto.idGrupoUsadoRecoleccion =
            cursor.getInt(cursor.getColumnIndex("id_grupo_usado_recoleccion_server"))
        dto.idCliente = cursor.getInt(cursor.getColumnIndex("id_cliente"))
        dto.precio = cursor.getDouble(cursor.getColumnIndex("precio"))
    }
}
