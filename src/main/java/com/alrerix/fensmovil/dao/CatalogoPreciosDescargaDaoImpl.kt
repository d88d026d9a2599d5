/*
 * Stores and reads rows of the catalogo_precios_descarga_movil table in the local SQLite database,
 * each mapped to a CatalogoPreciosDescargaMovil. Every method gets its connection through the db
 * getter and closes it with ResourceManager in a finally block. Each call therefore works on a
 * connection it reopens and then releases. The three single-row lookups only see rows whose
 * estatus is 0 and return just the first match. findDynamicWhere returns every row for a condition
 * the caller supplies, and populateDto is the one place a cursor row becomes a DTO.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.CatalogoPreciosDescargaMovil

class CatalogoPreciosDescargaDaoImpl(var context: Context) {

    /**
     * Every method closes this connection when it finishes, so the getter asks ResourceManager for
     * a new one whenever the held one is null or no longer open; without that, the second call on
     * the same instance would use a closed database.
     */
    var db: SQLiteDatabase? = null
        get() {
            if (field == null) {
                field = ResourceManager.getConnection()
            }
            if (!field!!.isOpen) {
                field = ResourceManager.getConnection()
            }
            return field
        }

    /**
     * A failure to open here is only printed; the db getter tries again on first use.
     */
    init {
        try {
            db = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Writes the four mapped columns; the row's own id column is not set here and is left to the
     * table definition. Returns the row id from SQLiteDatabase.insert, which is -1 when the insert
     * fails, or 0 when an exception is caught before or during the call.
     */
    fun insert(dto: CatalogoPreciosDescargaMovil): Long {
        var id: Long = 0
        try {
            val values = ContentValues()
            values.put("id_cliente", dto.idCliente)
            values.put("id_catalogo", dto.idCatalogoPrecios)
            values.put("tipo_proceso", dto.tipoProceso)
            values.put("estatus", dto.estatus)

            if (db != null) {
                id = db!!.insert("catalogo_precios_descarga_movil", null, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return id
    }

    /**
     * Rewrites all four columns of the row whose id_catalogo_precios_descarga_movil equals
     * dto.idCatalogoPreciosDescargaMovil. Returns the number of rows changed, which is 0 when no
     * row matches or an exception was caught.
     */
    fun update(dto: CatalogoPreciosDescargaMovil): Int {
        var reg = 0
        try {
            val values = ContentValues()
            values.put("id_cliente", dto.idCliente)
            values.put("id_catalogo", dto.idCatalogoPrecios)
            values.put("tipo_proceso", dto.tipoProceso)
            values.put("estatus", dto.estatus)

            if (db != null) {
                reg = db!!.update(
                    "catalogo_precios_descarga_movil",
                    values,
                    "id_catalogo_precios_descarga_movil = ?",
                    arrayOf(dto.idCatalogoPreciosDescargaMovil.toString())
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return reg
    }

    /**
     * Returns only the first row for the client whose estatus is 0, or null when there is none or
     * the query fails; for idCliente 7 the condition reads "id_cliente=7 and estatus = 0".
     */
    fun findByIdCliente(idCliente: Int): CatalogoPreciosDescargaMovil? {
        var dto: CatalogoPreciosDescargaMovil? = null
        var cursor: Cursor? = null
        try {
            val query = "SELECT * FROM catalogo_precios_descarga_movil WHERE id_cliente=" + idCliente + " and estatus = 0"
            cursor = db!!.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                dto = CatalogoPreciosDescargaMovil()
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

    /**
     * Same rule as findByIdCliente, keyed on the id_catalogo column, with null when no row has
     * estatus 0.
     */
    fun findByIdCatalogoPrecio(idCatalogoPrecio: Int): CatalogoPreciosDescargaMovil? {
        var dto: CatalogoPreciosDescargaMovil? = null
        var cursor: Cursor? = null
        try {
            val query = "SELECT * FROM catalogo_precios_descarga_movil WHERE id_catalogo=" + idCatalogoPrecio + " and estatus = 0"
            cursor = db!!.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                dto = CatalogoPreciosDescargaMovil()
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

    /**
     * Picks any row that has a catalog id above 0 and estatus 0. There is no ORDER BY, so which
     * row comes first when several match is up to SQLite.
     */
    fun findPendingIdCatalogoPrecio(): CatalogoPreciosDescargaMovil? {
        var dto: CatalogoPreciosDescargaMovil? = null
        var cursor: Cursor? = null
        val query = "SELECT * FROM catalogo_precios_descarga_movil WHERE id_catalogo > 0 and estatus = 0"
        try {
            cursor = db!!.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                dto = CatalogoPreciosDescargaMovil()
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

    /**
     * The where text is placed after WHERE exactly as given, so it must be a complete SQL
     * condition such as "estatus = 1". Returns an empty list when nothing matches or the query
     * throws.
     */
    fun findDynamicWhere(where: String): List<CatalogoPreciosDescargaMovil> {
        val listDto = ArrayList<CatalogoPreciosDescargaMovil>()
        var dto: CatalogoPreciosDescargaMovil
        var cursor: Cursor? = null
        try {
            val query = "SELECT * FROM catalogo_precios_descarga_movil WHERE $where"
            cursor = db!!.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dto = CatalogoPreciosDescargaMovil()
                    populateDto(dto, cursor)
                    listDto.add(dto)
                } while (cursor.moveToNext())
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
            ResourceManager.close(cursor)
        }
        return listDto
    }

    /**
     * Reads each column by name rather than position, so the order of columns in the table does
     * not matter; every value is read as an Int.
     */
    protected fun populateDto(dto: CatalogoPreciosDescargaMovil, cursor: Cursor) {

        dto.idCatalogoPreciosDescargaMovil = cursor.getInt(cursor.getColumnIndex("id_catalogo_precios_descarga_movil"))
        dto.idCliente = cursor.getInt(cursor.getColumnIndex("id_cliente"))
        dto.idCatalogoPrecios = cursor.getInt(cursor.getColumnIndex("id_catalogo"))
        dto.tipoProceso = cursor.getInt(cursor.getColumnIndex("tipo_proceso"))
        dto.estatus = cursor.getInt(cursor.getColumnIndex("estatus"))

    }

}
