/*
 * Stores and reads rows of acumuladores_pedido_usados_movil, each holding
 * id_acumulador_usado_server, id_pedido_movil and monto_aplicado, mapped to
 * AcumuladoresPedidoUsadosMovil by populateDto. Each method gets its connection from the db getter
 * and passes it to ResourceManager.close when done, leaving the getter to reconnect on the next
 * call. Insert, update, getCount and the queries catch and print exceptions; delete and deleteAll
 * do not.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.AcumuladoresPedidoUsadosMovil

class AcumuladoresPedidoUsadosDaoImpl(val context: Context) {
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

    init {
        try {
            db = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun insert(dto: AcumuladoresPedidoUsadosMovil): Long {
        // Starts at -1, the value SQLiteDatabase.insert returns on failure, so a caught exception
        // and a failed insert both give callers -1.
        var result = -1L
        try {
            val values = ContentValues()
            values.put("id_acumulador_usado_server", dto.idAcumuladoresUsadosServer)
            values.put("id_pedido_movil", dto.idPedidoMovil)
            values.put("monto_aplicado", dto.montoAplicado)

            result = db!!.insert("acumuladores_pedido_usados_movil", null, values)
            // Writes the new row id back into dto so later update or delete calls can match it;
            // when insert returns -1, the dto id becomes -1.
            dto.idAcumuladoresPedidoUsadosMovil = result.toInt()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return result

    }

    fun update(dto: AcumuladoresPedidoUsadosMovil): Int {
        var result = 0
        try {
            val values = ContentValues()
            values.put("id_acumulador_usado_server", dto.idAcumuladoresUsadosServer)
            values.put("id_pedido_movil", dto.idPedidoMovil)
            values.put("monto_aplicado", dto.montoAplicado)

            // Matches on the id filled in by insert or populateDto; returns 0 when no row matches
            // or an exception was caught.
            result = db!!.update("acumuladores_pedido_usados_movil", values, "id_acumuladores_pedido_usados_movil = ?", arrayOf(dto.idAcumuladoresPedidoUsadosMovil.toString()))

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return result

    }

    /**
     * There is no try block here, so any exception from delete reaches the caller.
     */
    fun delete(dto: AcumuladoresPedidoUsadosMovil) {
        db!!.delete("acumuladores_pedido_usados_movil",
                "id_acumuladores_pedido_usados_movil = ?",
                arrayOf(dto.idAcumuladoresPedidoUsadosMovil.toString()))

        ResourceManager.close(db)
    }

    fun deleteAll() {
        // A null where clause removes every row of the table.
        db!!.delete("acumuladores_pedido_usados_movil", null, null)
        ResourceManager.close(db)
    }


    fun findByPrimaryKey(idAcumuladoresPedidoMovil: Int): AcumuladoresPedidoUsadosMovil? {
        val sql = "SELECT * FROM acumuladores_pedido_usados_movil WHERE id_acumuladores_pedido_usados_movil = $idAcumuladoresPedidoMovil"
        var cursor: Cursor? = null
        var dto: AcumuladoresPedidoUsadosMovil? = null
        try {
            cursor = db!!.rawQuery(sql, null)
            // Returns null when no row has that key.
            if (cursor != null && cursor.moveToFirst()) {
                dto = AcumuladoresPedidoUsadosMovil()
                populateDto(dto!!, cursor)
            }
        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(db)
        }
        return dto
    }

    fun findDynamicWhere(where: String): List<AcumuladoresPedidoUsadosMovil> {
        // where goes in verbatim after WHERE and must be a full SQL condition, for example
        // id_pedido_movil = 3; a malformed one is caught and yields an empty list.
        val sql = "SELECT * FROM acumuladores_pedido_usados_movil WHERE $where"
        var cursor: Cursor? = null
        val list = ArrayList<AcumuladoresPedidoUsadosMovil>()
        try {
            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val dto = AcumuladoresPedidoUsadosMovil()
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


    fun getCount(): Int {
        var cursor: Cursor? = null
        try {
            // Counts by loading every row and reading the cursor's row count. The finally block
            // still closes the cursor and the connection after the return value is computed, and
            // an exception yields 0.
            cursor = db!!.rawQuery("SELECT * FROM acumuladores_pedido_usados_movil", null)
            return cursor!!.getCount()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(db)
        }
        return 0
    }

    protected fun populateDto(dto: AcumuladoresPedidoUsadosMovil, cursor: Cursor) {
        // monto_aplicado is read with getDouble and the rest as ints; each column must be in the
        // cursor, or getColumnIndex gives -1 and the read fails.
        dto.idAcumuladoresPedidoUsadosMovil = cursor.getInt(cursor.getColumnIndex("id_acumuladores_pedido_usados_movil"))
        dto.idAcumuladoresUsadosServer = cursor.getInt(cursor.getColumnIndex("id_acumulador_usado_server"))
        dto.idPedidoMovil = cursor.getInt(cursor.getColumnIndex("id_pedido_movil"))
        dto.montoAplicado = cursor.getDouble(cursor.getColumnIndex("monto_aplicado"))
    }

}
