/*
 * Stores, updates, deletes and reads the local cliente_cobranza_movil table, each row mapped to a
 * ClienteCobranzaMovil. Each method obtains its connection through the db getter and closes it
 * before returning, so the getter reopens it on the next call. insert writes the generated local
 * id back into the DTO, and update locates the row by that same id. The two date conversions
 * through DateManage, one in the writes and one in populateDto, have to stay matched so a stored
 * fecha_cobro can be read back.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.ClienteCobranzaMovil
import com.alrerix.fensmovil.util.DateManage

class ClienteCobranzaDaoImpl(val context: Context) {

    /**
     * Reopens through ResourceManager when the field is null or closed; this is needed because
     * every method below closes the connection in its finally block.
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
     * An exception while opening is only printed; the getter retries on first access.
     */
    init {
        try {
            db = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * fechaCobro is stored as the string produced by DateManage.dateToSQLDateTime, and populateDto
     * parses it back with DateManage.parseDateTimeSQL. Returns the row id from
     * SQLiteDatabase.insert, -1 on a failed insert, or 0 if an exception was caught first.
     */
    fun insert(dto: ClienteCobranzaMovil): Long {
        var id: Long = 0
        try {
            val values = ContentValues()
            values.put("id_server_cliente_cobranza", dto.idClienteCobranzaServer)
            values.put("nuevo", dto.nuevo)
            values.put("modificado", dto.modificado)
            values.put("id_cliente_server", dto.idClienteServer)
            values.put("fecha_cobro", DateManage.dateToSQLDateTime(dto.fechaCobro))
            values.put("monto_cobro", dto.montoCobro)
            values.put("id_cobranza_metodo_pago", dto.idMetodoDePago)
            values.put("identificador_operacion", dto.identificadorOperacion)
            values.put("latitud", dto.latitud)
            values.put("longitud", dto.longitud)
            values.put("folio_cobranza_movil", dto.folioCobranza)
            values.put("id_empleado_cobro", dto.idEmpleado)
            values.put("id_operacion_bancaria", dto.idOperacionBancaria)
            values.put("id_estatus", dto.idEstatus)
            values.put("referencia", dto.referencia)
            values.put("firma_cobro", dto.firmaCobro)
            values.put("nombre_imagen_firma", dto.nombreImagenFirma)
            values.put("evidencia_abono", dto.evidenciaAbono)

            if (db != null) {
                id = db!!.insert("cliente_cobranza_movil", null, values)
                // Copies the new id into the DTO so a later update on the same object targets this
                // row; after a failed insert it becomes -1, and update would then change nothing.
                dto.idClienteCobranzaMovil = id.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return id
    }

    /**
     * Overwrites all eighteen mapped columns of the row whose id_movil_cliente_cobranza equals
     * dto.idClienteCobranzaMovil. Returns the number of rows changed, 0 when the id matches
     * nothing or an exception was caught.
     */
    fun update(dto: ClienteCobranzaMovil): Int {
        var reg = 0
        try {
            val values = ContentValues()
            values.put("id_server_cliente_cobranza", dto.idClienteCobranzaServer)
            values.put("nuevo", dto.nuevo)
            values.put("modificado", dto.modificado)
            values.put("id_cliente_server", dto.idClienteServer)
            values.put("fecha_cobro", DateManage.dateToSQLDateTime(dto.fechaCobro))
            values.put("monto_cobro", dto.montoCobro)
            values.put("id_cobranza_metodo_pago", dto.idMetodoDePago)
            values.put("identificador_operacion", dto.identificadorOperacion)
            values.put("latitud", dto.latitud)
            values.put("longitud", dto.longitud)
            values.put("folio_cobranza_movil", dto.folioCobranza)
            values.put("id_empleado_cobro", dto.idEmpleado)
            values.put("id_operacion_bancaria", dto.idOperacionBancaria)
            values.put("id_estatus", dto.idEstatus)
            values.put("referencia", dto.referencia)
            values.put("firma_cobro", dto.firmaCobro)
            values.put("nombre_imagen_firma", dto.nombreImagenFirma)
            values.put("evidencia_abono", dto.evidenciaAbono)

            if (db != null) {
                reg = db!!.update(
                    "cliente_cobranza_movil",
                    values,
                    "id_movil_cliente_cobranza = ?",
                    arrayOf(dto.idClienteCobranzaMovil.toString())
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
     * Removes every row of the table. There is no try block here, so an exception from delete
     * reaches the caller and the close call after it does not run.
     */
    fun deleteAll() {
        // Reads the getter once so the delete and the close act on the same connection object.
        val db = this.db
        if (db != null) {
            db.delete("cliente_cobranza_movil", null, null)
            ResourceManager.close(db)
        }
    }

    /**
     * Looks up one row by its local id and returns null when it is absent or the query fails.
     */
    fun findByIdClienteCobranza(idClienteCobranza: Int): ClienteCobranzaMovil? {
        var dto: ClienteCobranzaMovil? = null
        var cursor: Cursor? = null
        try {
            val query = "SELECT * FROM cliente_cobranza_movil WHERE id_movil_cliente_cobranza=$idClienteCobranza"
            cursor = db!!.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                dto = ClienteCobranzaMovil()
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
     * Returns every row of the given server client whose id_estatus is 1; for client 12 the
     * condition is "id_cliente_server=12 AND id_estatus = 1". Returns an empty list when none
     * match.
     */
    fun findByIdClienteServerActive(idClienteServer: Int): List<ClienteCobranzaMovil> {
        val listDto = ArrayList<ClienteCobranzaMovil>()
        var dto: ClienteCobranzaMovil
        var cursor: Cursor? = null
        try {
            val query = "SELECT * FROM cliente_cobranza_movil WHERE id_cliente_server=" + idClienteServer + " AND id_estatus = 1"
            cursor = db!!.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dto = ClienteCobranzaMovil()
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
     * The caller's text follows WHERE unchanged and must be a full SQL condition; the result is an
     * empty list on no match or on a caught exception.
     */
    fun findDynamicWhere(where: String): List<ClienteCobranzaMovil> {
        val listDto = ArrayList<ClienteCobranzaMovil>()
        var dto: ClienteCobranzaMovil
        var cursor: Cursor? = null
        try {
            val query = "SELECT * FROM cliente_cobranza_movil WHERE $where"
            cursor = db!!.rawQuery(query, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dto = ClienteCobranzaMovil()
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
     * Reads columns by name. nuevo and modificado are read as Short, monto_cobro as Double, and
     * the coordinates as Float. fecha_cobro goes through DateManage.parseDateTimeSQL, which must
     * accept the format that insert and update write.
     */
    protected fun populateDto(dto: ClienteCobranzaMovil, cursor: Cursor) {
        dto.idClienteCobranzaMovil = cursor.getInt(cursor.getColumnIndex("id_movil_cliente_cobranza"))
        dto.idClienteCobranzaServer = cursor.getInt(cursor.getColumnIndex("id_server_cliente_cobranza"))
        dto.nuevo = cursor.getShort(cursor.getColumnIndex("nuevo"))
        dto.modificado = cursor.getShort(cursor.getColumnIndex("modificado"))
        dto.idClienteServer = cursor.getInt(cursor.getColumnIndex("id_cliente_server"))
        dto.fechaCobro = DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_cobro")))
        dto.montoCobro = cursor.getDouble(cursor.getColumnIndex("monto_cobro"))
        dto.idMetodoDePago = cursor.getInt(cursor.getColumnIndex("id_cobranza_metodo_pago"))
        dto.identificadorOperacion = cursor.getString(cursor.getColumnIndex("identificador_operacion"))
        dto.latitud = cursor.getFloat(cursor.getColumnIndex("latitud"))
        dto.longitud = cursor.getFloat(cursor.getColumnIndex("longitud"))
        dto.folioCobranza = cursor.getString(cursor.getColumnIndex("folio_cobranza_movil"))
        dto.idEmpleado = cursor.getInt(cursor.getColumnIndex("id_empleado_cobro"))
        dto.idOperacionBancaria = cursor.getInt(cursor.getColumnIndex("id_operacion_bancaria"))
        dto.idEstatus = cursor.getInt(cursor.getColumnIndex("id_estatus"))
        dto.referencia = cursor.getString(cursor.getColumnIndex("referencia"))
        dto.firmaCobro = cursor.getString(cursor.getColumnIndex("firma_cobro"))
        dto.nombreImagenFirma = cursor.getString(cursor.getColumnIndex("nombre_imagen_firma"))
        dto.evidenciaAbono = cursor.getString(cursor.getColumnIndex("evidencia_abono"))

    }

}
