/*
 * Maps rows of configuracion_envios_purificadoras_moviles to and from
 * ConfiguracionEnviosPurificodorasMovil objects. Each row holds an empresa id, a costo_envio, a
 * tipo_asignacion, a radio_busqueda and two integer flags. Each public method gets its handle from
 * getDb, runs one statement and passes the handle to ResourceManager.close, usually in a finally
 * block. The next call therefore depends on getDb fetching a handle again. Failures are logged or
 * printed and then rethrown to the caller, and this includes a failure during construction.
 * Besides lookups by key and by free-form SQL, two queries choose rows by radio_busqueda: the
 * largest radius within a given distance, or every row tied at the largest radius.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil

class ConfiguracionEnviosPurificadorasDaoImpl {
    private val TABLE_NAME = "configuracion_envios_purificadoras_moviles"
    private var db: SQLiteDatabase? = null

    init {
        // A failure from ResourceManager.getConnection is rethrown, so construction fails rather
        // than leaving db unset.
        try {
            this.db = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    fun setDb(db: SQLiteDatabase?) {
        this.db = db
    }

    /**
     * Fetches a new handle from ResourceManager.getConnection when the held one is null or no
     * longer open. The !! on the second check assumes getConnection did not return null.
     */
    fun getDb(): SQLiteDatabase? {
        if (this.db == null) {
            this.db = ResourceManager.getConnection()
        }
        if (!this.db!!.isOpen) {
            this.db = ResourceManager.getConnection()
        }
        return this.db
    }

    fun insert(dto: ConfiguracionEnviosPurificodorasMovil): Long {
        var id: Long = -1
        try {
            val values = ContentValues()
            values.put("id_configuracion_purificadoras", dto.idConfiguracionPurificadoras)
            values.put("id_empresa", dto.idEmpresa)
            values.put("costo_envio", dto.costoEnvio)
            values.put("tipo_asignacion", dto.tipoAsignacion)
            values.put("radio_busqueda", dto.radioBusqueda)
            values.put("afectar_inventario", dto.afectarInventario)
            values.put("por_defecto", dto.porDefecto)
            // SQLiteDatabase.insert returns the new row ID, or -1 when it fails without throwing.
            // That value then overwrites idConfiguracionPurificadoras in the dto, replacing the
            // value just stored in values.
            id = this.getDb()!!.insert(this.TABLE_NAME, null, values)
            dto.idConfiguracionPurificadoras = id.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is rethrown after printing, so return id is reached only when insert
            // itself returned. It can still return -1.
            throw e
        } finally {
            ResourceManager.close(this.getDb())
        }
        return id
    }

    fun update(dto: ConfiguracionEnviosPurificodorasMovil): Int {
        try {
            val values = ContentValues()
            // Writes every field to the debug log, one line each, before building the values.
            Log.d("::::------::::", "Id Configuracion purificadoras " + dto.idConfiguracionPurificadoras)
            Log.d("::::------::::", "Id Empresa " + dto.idEmpresa)
            Log.d("::::------::::", "Costo de Envío " + dto.costoEnvio)
            Log.d("::::------::::", "Tipo de asignación " + dto.tipoAsignacion)
            Log.d("::::------::::", "Radio de búsqueda " + dto.radioBusqueda)
            Log.d("::::------::::", "Afectar inventario " + dto.afectarInventario)
            Log.d("::::------::::", "Por defecto " + dto.porDefecto)
            values.put("id_configuracion_purificadoras", dto.idConfiguracionPurificadoras)
            values.put("id_empresa", dto.idEmpresa)
            values.put("costo_envio", dto.costoEnvio)
            values.put("tipo_asignacion", dto.tipoAsignacion)
            values.put("radio_busqueda", dto.radioBusqueda)
            values.put("afectar_inventario", dto.afectarInventario)
            values.put("por_defecto", dto.porDefecto)

            // Matches on id_configuracion_purificadoras, the same key used by delete and
            // findByPrimaryKey.
            return this.getDb()!!.update(
                this.TABLE_NAME,
                values,
                "id_configuracion_purificadoras = ?",
                arrayOf(dto.idConfiguracionPurificadoras.toString())
            )
        } catch (ex: Exception) {
            // The count returned above is 0 when no row has that id. An exception is logged and
            // rethrown, and finally still passes the handle to ResourceManager.close.
            Log.d(this.javaClass.simpleName, "Error al actualizar la tabla configuración de envios a purificadoras")
            throw ex
        } finally {
            ResourceManager.close(this.getDb())
        }
    }

    fun delete(dto: ConfiguracionEnviosPurificodorasMovil) {
        // There is no try block here, so an exception from delete reaches the caller directly.
        this.getDb()!!.delete(
            "configuracion_envios_purificadoras_moviles",
            "id_configuracion_purificadoras = ?",
            arrayOf(dto.idConfiguracionPurificadoras.toString())
        )
        ResourceManager.close(this.getDb())
    }

    fun deleteAll() {
        // A null where clause removes every row in the table.
        this.getDb()!!.delete("configuracion_envios_purificadoras_moviles", null, null)
        ResourceManager.close(this.getDb())
    }

    fun getCount(): Int {
        var cursor: Cursor? = null
        try {
            val query = "SELECT  * FROM " + this.TABLE_NAME
            Log.d(this.javaClass.simpleName, "Query: $query")
            // Counts by loading every row and reading Cursor.count. Errors are logged and
            // rethrown, not turned into 0.
            cursor = this.getDb()!!.rawQuery(query, null)
            return cursor!!.count
        } catch (e: Exception) {
            Log.d(this.javaClass.simpleName, "Error al obtener el contador de filas")
            throw e
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.getDb())
        }
    }


    fun getConfiguracionEnviosPurificadoras(): ConfiguracionEnviosPurificodorasMovil? {
        var cursor: Cursor? = null
        var configuracionEnviosPurificodorasMovil: ConfiguracionEnviosPurificodorasMovil? = null
        try {
            // limit 1 with no ORDER BY takes whichever row SQLite yields first. The method returns
            // null when the table is empty.
            val query = "SELECT  * FROM $TABLE_NAME limit 1"
            Log.d(javaClass.simpleName, "CONSULTA: $query")
            cursor = this.getDb()!!.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                configuracionEnviosPurificodorasMovil = ConfiguracionEnviosPurificodorasMovil()
                this.populateDto(configuracionEnviosPurificodorasMovil, cursor)
            }
        } catch (e: Exception) {
            Log.d(
                javaClass.simpleName,
                "Error al obtener los datos de configuracion de envíos a purificadoras")
            e.printStackTrace()
            throw e
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.getDb())
        }
        return configuracionEnviosPurificodorasMovil
    }

    fun findByPrimaryKey(id: Int): ConfiguracionEnviosPurificodorasMovil? {
        var cursor: Cursor? = null
        var dto: ConfiguracionEnviosPurificodorasMovil? = null
        try {
            val sql =
                "SELECT * FROM $TABLE_NAME WHERE id_configuracion_purificadoras = $id"
            Log.d(ConfiguracionEnviosPurificadorasDaoImpl::class.java.simpleName, "CONSULTA: $sql")
            // The Int id is placed straight into the SQL text. The result is null when no row
            // matches, and exceptions are rethrown.
            cursor = this.getDb()!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                dto = ConfiguracionEnviosPurificodorasMovil()
                this.populateDto(dto, cursor)
            }
        } catch (e: Exception) {
            Log.d(ConsumoDatosDaoImpl::class.java.simpleName, "Error al consultar consumo de datos: $e")
            throw e
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.getDb())
        }
        return dto
    }

    fun findDynamicSelect(select: String): List<ConfiguracionEnviosPurificodorasMovil> {
        var cursor: Cursor? = null
        val list: MutableList<ConfiguracionEnviosPurificodorasMovil> = ArrayList()
        try {
            Log.d(
                ConfiguracionEnviosPurificadorasDaoImpl::class.java.simpleName, "CONSULTA: $select"
            )
            // Runs the caller's whole statement as given. populateDto looks columns up by name, so
            // the statement's result must include all seven columns.
            cursor = this.getDb()!!.rawQuery(select, null)
            if (cursor!!.moveToFirst()) {
                do {
                    val dto = ConfiguracionEnviosPurificodorasMovil()
                    this.populateDto(dto, cursor)
                    list.add(dto)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.getDb())
        }
        return list
    }

    fun findByDynamicWhere(where: String): List<ConfiguracionEnviosPurificodorasMovil> {
        var cursor: Cursor? = null
        val list: MutableList<ConfiguracionEnviosPurificodorasMovil> = ArrayList()
        try {
            // The caller's text is appended after WHERE unchanged. An empty result gives an empty
            // list.
            val sql = "SELECT * FROM $TABLE_NAME WHERE $where"
            Log.d(
                ConfiguracionEnviosPurificadorasDaoImpl::class.java.simpleName, "CONSULTA: $sql"
            )
            cursor = this.getDb()!!.rawQuery(sql, null)
            if (cursor!!.moveToFirst()) {
                do {
                    val dto = ConfiguracionEnviosPurificodorasMovil()
                    this.populateDto(dto, cursor)
                    list.add(dto)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d(
                ConfiguracionEnviosPurificadorasDaoImpl::class.java.simpleName, "Error al consultar configuraciones de envio: $e"
            )
            e.printStackTrace()
            throw e
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.getDb())
        }
        return list
    }

    fun findDataOrderByDistanceLarga(radio: Double): List<ConfiguracionEnviosPurificodorasMovil> {
        var cursor: Cursor? = null
        val list: MutableList<ConfiguracionEnviosPurificodorasMovil> = ArrayList()
        try {
            val query =
                "SELECT * FROM $TABLE_NAME WHERE radio_busqueda * 1000 < $radio OR radio_busqueda*1000 = $radio order by radio_busqueda desc limit 1"
            Log.d(
                ConfiguracionEnviosPurificadorasDaoImpl::class.java.simpleName, "CONSULTA: $query"
            )
            cursor = this.getDb()!!.rawQuery(query, null)
            if (cursor!!.moveToFirst()) {
                do {
                    val dto = ConfiguracionEnviosPurificodorasMovil()
                    this.populateDto(dto, cursor)
                    list.add(dto)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d(
                ConfiguracionEnviosPurificadorasDaoImpl::class.java.simpleName, "Error al consultar configuraciones de envio: $e"
            )
            e.printStackTrace()
            throw e
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.getDb())
        }

        return list
    }

    fun findDataOrderByDistanceDefecto(): List<ConfiguracionEnviosPurificodorasMovil> {
        var cursor: Cursor? = null
        val list: MutableList<ConfiguracionEnviosPurificodorasMovil> = ArrayList()
        try {
            // The subquery yields one value, the maximum radio_busqueda; its ORDER BY and LIMIT do
            // not change an aggregate's single row. Every row equal to that maximum is returned.
            // With values 2, 8 and 8, both rows with 8 come back. On an empty table MAX is NULL,
            // the equality matches nothing, and the list is empty.
            val query =
                "SELECT * FROM $TABLE_NAME WHERE radio_busqueda = (SELECT MAX(radio_busqueda) FROM $TABLE_NAME order by radio_busqueda desc limit 1)"
            Log.d(
                ConfiguracionEnviosPurificadorasDaoImpl::class.java.simpleName, "CONSULTA: $query"
            )
            cursor = this.getDb()!!.rawQuery(query, null)
            if (cursor!!.moveToFirst()) {
                do {
                    val dto = ConfiguracionEnviosPurificodorasMovil()
                    this.populateDto(dto, cursor)
                    list.add(dto)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.d(
                ConfiguracionEnviosPurificadorasDaoImpl::class.java.simpleName, "Error al consultar configuraciones de envio: $e"
            )
            e.printStackTrace()
            throw e
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.getDb())
        }
        return list
    }

    protected fun populateDto(dto: ConfiguracionEnviosPurificodorasMovil, cursor: Cursor) {
        // Copies all seven columns by name. radio_busqueda, tipo_asignacion and both flags are
        // read as Int, and costo_envio as Double.
        dto.idConfiguracionPurificadoras =
            cursor.getInt(cursor.getColumnIndex("id_configuracion_purificadoras"))
        dto.idEmpresa = cursor.getInt(cursor.getColumnIndex("id_empresa"))
        dto.costoEnvio = cursor.getDouble(cursor.getColumnIndex("costo_envio"))
        dto.tipoAsignacion = cursor.getInt(cursor.getColumnIndex("tipo_asignacion"))
        dto.radioBusqueda = cursor.getInt(cursor.getColumnIndex("radio_busqueda"))
        dto.afectarInventario = cursor.getInt(cursor.getColumnIndex("afectar_inventario"))
        dto.porDefecto = cursor.getInt(cursor.getColumnIndex("por_defecto"))
    }
}
