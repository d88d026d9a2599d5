/*
 * Stores and reads rows of the grupo_usado_recoleccion SQLite table as GrupoUsadoRecoleccionMovil
 * objects. Each row has two keys: the local id_grupo_usado_recoleccion, which is copied into
 * dto.id, and the server key id_grupo_usado_recoleccion_server. The db getter gets a new
 * connection from ResourceManager whenever the stored one is null or not open. Every method passes
 * db to ResourceManager.close after use, so each call depends on that reconnect. Writes and
 * finders print exceptions and return a default value, while delete and deleteAll throw to the
 * caller.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.GrupoUsadoRecoleccionMovil

class GrupoUsadoRecoleccionDaoImpl(val context: Context) {

    /**
     * Same reconnect rule as the other DAOs: null is checked first, then isOpen, so a closed
     * connection is replaced before any query.
     */
    var db: SQLiteDatabase? = null
        get() {
            if(field == null){
                field = ResourceManager.getConnection()
            }
            if(!field!!.isOpen){
                field = ResourceManager.getConnection()
            }

            return field
        }

    /**
     * A failure here is only printed, and db stays null until the getter runs.
     */
    init {
        try{
            db = ResourceManager.getConnection()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Starts at -1, so a caught exception returns the same value as a failed
     * SQLiteDatabase.insert. The local key is not written, and the id returned for the row is
     * copied into dto.id.
     */
    fun insert(dto: GrupoUsadoRecoleccionMovil): Long{
        var id: Long = -1
        try {
            val values = ContentValues()
            values.put("id_grupo_usado_recoleccion_server",dto.idGrupoUsadoRecoleccion)
            values.put("nombre_grupo",dto.nombre)
            values.put("descripcion_grupo",dto.descripcion)
            values.put("precio",dto.precio)
            values.put("orden_grupo",dto.orderGrupo)

            id = db!!.insert("grupo_usado_recoleccion", null, values)
            // On success dto now holds its local key, so a later update or delete on the same
            // object will match this row.
            dto.id = id.toInt()
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }finally {
            ResourceManager.close(this.db)
        }

        return id
    }

    /**
     * Returns the number of rows changed. It is 0 when dto.id matches no row or an exception was
     * caught, so an object that was never inserted updates nothing.
     */
    fun update(dto: GrupoUsadoRecoleccionMovil): Int{
        var id = 0
        try {
            val values = ContentValues()
            values.put("id_grupo_usado_recoleccion_server",dto.idGrupoUsadoRecoleccion)
            values.put("nombre_grupo",dto.nombre)
            values.put("descripcion_grupo",dto.descripcion)
            values.put("precio",dto.precio)
            values.put("orden_grupo",dto.orderGrupo)

            id = db!!.update("grupo_usado_recoleccion", values,"id_grupo_usado_recoleccion = ?", arrayOf(dto.id.toString()))
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }finally {
            ResourceManager.close(this.db)
        }

        return id
    }

    /**
     * Has no try/finally, so an exception from delete, or a null db, goes to the caller and the
     * close call is skipped.
     */
    fun delete(dto: GrupoUsadoRecoleccionMovil) {
        db!!.delete("grupo_usado_recoleccion", "id_grupo_usado_recoleccion = ?", arrayOf(dto.id.toString()))
        ResourceManager.close(this.db)
    }

    fun deleteAll() {
        db!!.delete("grupo_usado_recoleccion", null, null)
        ResourceManager.close(this.db)
    }

    /**
     * Looks up by the local key. For 12 the query ends "id_grupo_usado_recoleccion = 12". Only the
     * first row is mapped, and null means no match or a failed query.
     */
    fun findByPrimaryKey(idGrupoUsadoRecoleccionMovil: Int): GrupoUsadoRecoleccionMovil?{
        var grupoUsadoRecoleccion: GrupoUsadoRecoleccionMovil? = null
        var cursor: Cursor? = null
        try {
            var sql = "SELECT * FROM grupo_usado_recoleccion WHERE id_grupo_usado_recoleccion = ${idGrupoUsadoRecoleccionMovil}"

            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()){
                grupoUsadoRecoleccion = GrupoUsadoRecoleccionMovil()
                populateDto(grupoUsadoRecoleccion, cursor)
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.db)
        }

        return grupoUsadoRecoleccion
    }

    /**
     * Same as findByPrimaryKey but matches the server key, which lets callers check whether a
     * server record is already stored locally.
     */
    fun findByServerKey(idServer: Int): GrupoUsadoRecoleccionMovil?{
        var grupoUsadoRecoleccion: GrupoUsadoRecoleccionMovil? = null
        var cursor: Cursor? = null
        try {
            var sql = "SELECT * FROM grupo_usado_recoleccion WHERE id_grupo_usado_recoleccion_server = ${idServer}"

            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()){
                grupoUsadoRecoleccion = GrupoUsadoRecoleccionMovil()
                populateDto(grupoUsadoRecoleccion, cursor)
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.db)
        }

        return grupoUsadoRecoleccion
    }

    fun findDynamicWhere(where: String): List<GrupoUsadoRecoleccionMovil>{
        var gruposUsadoRecoleccionList = ArrayList<GrupoUsadoRecoleccionMovil>()
        var cursor: Cursor? = null

        try {
            // where is placed verbatim after WHERE, e.g. "orden_grupo > 2"; one object is added
            // for each row until moveToNext returns false.
            val sql = "SELECT * FROM grupo_usado_recoleccion WHERE ${where}"
            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()){
                do {
                    val dto = GrupoUsadoRecoleccionMovil()
                    populateDto(dto, cursor)
                    gruposUsadoRecoleccionList.add(dto)
                }while (cursor.moveToNext())
            }
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }finally {
            ResourceManager.close(this.db)
            ResourceManager.close(cursor)
        }

        return gruposUsadoRecoleccionList
    }

    /**
     * Counts rows by loading every row into a cursor and reading its count. The finally block
     * closes the cursor and db after that count has been read but before the method returns.
     */
    fun getCount(): Int{
        var cursor: Cursor? = null
        try {
            cursor = db!!.rawQuery("SELECT * FROM grupo_usado_recoleccion",null)
            return cursor!!.count
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }finally {
            ResourceManager.close(cursor)
            ResourceManager.close(this.db)
        }
        // Only reached when the query throws, so 0 stands for both an empty table and a failed
        // count.
        return 0
    }

    /**
     * Reads columns by name, and precio is read as a double. The cursor must already be on a row.
     */
    protected fun populateDto(dto: GrupoUsadoRecoleccionMovil, cursor: Cursor){
        dto.id = cursor.getInt(cursor.getColumnIndex("id_grupo_usado_recoleccion"))
        dto.idGrupoUsadoRecoleccion = cursor.getInt(cursor.getColumnIndex("id_grupo_usado_recoleccion_server"))
        dto.nombre = cursor.getString(cursor.getColumnIndex("nombre_grupo"))
        dto.descripcion = cursor.getString(cursor.getColumnIndex("descripcion_grupo"))
        dto.precio = cursor.getDouble(cursor.getColumnIndex("precio"))
        dto.orderGrupo = cursor.getInt(cursor.getColumnIndex("orden_grupo"))
    }

}
