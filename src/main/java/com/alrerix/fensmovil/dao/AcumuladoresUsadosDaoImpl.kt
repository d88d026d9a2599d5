/*
 * Stores and reads rows of the SQLite table acumuladores_usados_movil, turning each row into an
 * AcumuladoresUsadosMovil object and back, and also builds grouped sums and mobile folio strings.
 * Every call reads the connection through the db property, which asks ResourceManager for a new
 * connection whenever the cached one is null or no longer open. Each data method then hands that
 * connection to ResourceManager.close when it ends, so calls stand alone and need no set order.
 * Insert and update write the same column set, with dates turned into SQL datetime text by
 * DateManage, while every query maps rows back through populateDto. The data methods catch and
 * print exceptions and return a default value instead, except delete and deleteAll.
 */
package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.StringManage

import java.util.ArrayList

class AcumuladoresUsadosDaoImpl(val context: Context) {

    /**
     * Cached handle behind db; methods read it through db so that a handle closed by an earlier
     * call is replaced before it is used.
     */
    private var connection: SQLiteDatabase? = null

    // Reopens the connection when it is missing or has been closed
    var db: SQLiteDatabase?
        get() {
            if (connection == null)
                connection = ResourceManager.getConnection()
            if (!connection!!.isOpen)
                connection = ResourceManager.getConnection()
            return connection
        }
        set(db) {
            // Replaces the cached handle directly; on the next read the getter still swaps it out
            // if it is null or not open.
            this.connection = db
        }

    /**
     * Gets a connection up front; a failure is only printed, which leaves connection null so the
     * db getter tries again on first use.
     */
    init {
        try {
            connection = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns the new row id that SQLiteDatabase.insert gives, or -1 when the insert fails or an
     * exception is caught before it finishes.
     */
    fun insert(dto: AcumuladoresUsadosMovil): Long {
        var result: Long = -1
        try {

            val values = ContentValues()
            // The local key id_acumulador_usado_movil is not put here; its value comes back from
            // insert below.
            values.put("id_acumulador_usado_server", dto.idAcumuladorUsadoServer)
            values.put("modificado", dto.modificado)
            values.put("id_cliente", dto.idCliente)
            // populateDto parses this text back with DateManage.parseDateTimeSQL, so the two
            // DateManage calls must agree on one format.
            values.put("fecha", DateManage.dateToSQLDateTime(dto.fecha))
            values.put("grupo1", dto.grupo1)
            values.put("grupo2", dto.grupo2)
            values.put("grupo3", dto.grupo3)
            values.put("grupo4", dto.grupo4)
            values.put("grupo5", dto.grupo5)
            values.put("grupo6", dto.grupo6)
            values.put("grupo7", dto.grupo7)
            values.put("total_convertido", dto.totalConvertido)
            values.put("peso1", dto.peso1)
            values.put("peso2", dto.peso2)
            values.put("peso3", dto.peso3)
            values.put("peso4", dto.peso4)
            values.put("peso5", dto.peso5)
            values.put("peso6", dto.peso6)
            values.put("peso7", dto.peso7)
            values.put("id_estatus", dto.idEstatus)
            values.put("registrado_almacen", dto.registradoAlmacen)
            values.put("nota_credito", dto.notaCredito)
            values.put("creado_admin", dto.creadoAdmin)
            values.put("deriva_de", dto.derviaDe)
            values.put("firma_str", dto.firmaStr)
            values.put("folio_recolectado", dto.folioMovilRecolectado)
            values.put("monto_grupo1", dto.montoGrupo1)
            values.put("monto_grupo2", dto.montoGrupo2)
            values.put("monto_grupo3", dto.montoGrupo3)
            values.put("monto_grupo4", dto.montoGrupo4)
            values.put("monto_grupo5", dto.montoGrupo5)
            values.put("monto_grupo6", dto.montoGrupo6)
            values.put("monto_grupo7", dto.montoGrupo7)
            values.put("fecha_aplicacion", DateManage.dateToSQLDateTime(dto.fechaAplicacion))
            values.put("tipo_aplicacion", dto.tipoAplicacion)
            values.put("folio_movil", dto.folioMovil)

            result = db!!.insert("acumuladores_usados_movil", null, values)

            // Writes the new id back into the object so that a later update or delete on it
            // targets this row; a failed insert stores -1, and toInt drops the high bits of any id
            // above the Int range.
            dto.idAcumuladorUsadoMovil = result.toInt()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return result
    }

    /**
     * Rewrites every column except the local key on the row whose id_acumulador_usado_movil equals
     * the object's id; returns the number of rows changed, which is 0 when nothing matches or an
     * exception is caught.
     */
    fun update(dto: AcumuladoresUsadosMovil): Int {
        var result = 0
        try {

            val values = ContentValues()
            values.put("id_acumulador_usado_server", dto.idAcumuladorUsadoServer)
            values.put("modificado", dto.modificado)
            values.put("id_cliente", dto.idCliente)
            values.put("fecha", DateManage.dateToSQLDateTime(dto.fecha))
            values.put("grupo1", dto.grupo1)
            values.put("grupo2", dto.grupo2)
            values.put("grupo3", dto.grupo3)
            values.put("grupo4", dto.grupo4)
            values.put("grupo5", dto.grupo5)
            values.put("grupo6", dto.grupo6)
            values.put("grupo7", dto.grupo7)
            values.put("total_convertido", dto.totalConvertido)
            values.put("peso1", dto.peso1)
            values.put("peso2", dto.peso2)
            values.put("peso3", dto.peso3)
            values.put("peso4", dto.peso4)
            values.put("peso5", dto.peso5)
            values.put("peso6", dto.peso6)
            values.put("peso7", dto.peso7)
            values.put("id_estatus", dto.idEstatus)
            values.put("registrado_almacen", dto.registradoAlmacen)
            values.put("nota_credito", dto.notaCredito)
            values.put("creado_admin", dto.creadoAdmin)
            values.put("deriva_de", dto.derviaDe)
            values.put("firma_str", dto.firmaStr)
            values.put("folio_recolectado", dto.folioMovilRecolectado)
            values.put("monto_grupo1", dto.montoGrupo1)
            values.put("monto_grupo2", dto.montoGrupo2)
            values.put("monto_grupo3", dto.montoGrupo3)
            values.put("monto_grupo4", dto.montoGrupo4)
            values.put("monto_grupo5", dto.montoGrupo5)
            values.put("monto_grupo6", dto.montoGrupo6)
            values.put("monto_grupo7", dto.montoGrupo7)
            values.put("fecha_aplicacion", DateManage.dateToSQLDateTime(dto.fechaAplicacion))
            values.put("tipo_aplicacion", dto.tipoAplicacion)
            values.put("folio_movil", dto.folioMovil)

            // The key goes in as a bound "?" argument rather than as text inside the SQL.
            result = db!!.update("acumuladores_usados_movil", values, "id_acumulador_usado_movil = ?", arrayOf(dto.idAcumuladorUsadoMovil.toString() + ""))

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
        return result
    }

    /**
     * Sets id_estatus to 0 only on rows that carry a server id above 0 and have modificado equal
     * to 0, so rows made on the device or edited locally keep their status; findCorteCajaInfo
     * counts only id_estatus=1, so the rows changed here drop out of its sums.
     */
    fun desactivarAcumuladores() {
        try {
            val sql = "UPDATE acumuladores_usados_movil SET id_estatus=0 WHERE id_acumulador_usado_server>0 AND modificado=0"
            db?.execSQL(sql)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
        }
    }

    /**
     * Removes the row that has the object's local key; with no try block here, any SQLite
     * exception reaches the caller.
     */
    fun delete(dto: AcumuladoresUsadosMovil) {
        db!!.delete("acumuladores_usados_movil", "id_acumulador_usado_movil = ?", arrayOf(dto.idAcumuladorUsadoMovil.toString() + ""))
        ResourceManager.close(db)
    }

    fun deleteAll() {
        // A null where clause makes SQLite delete every row in the table.
        db!!.delete("acumuladores_usados_movil", null, null)
        ResourceManager.close(db)
    }

    /**
     * Counts rows by loading the whole table into a cursor and reading its count; returns 0 if an
     * exception is caught.
     */
    fun getCount(): Int {
        var cursor: Cursor? = null
        try {
            val sql = "SELECT * FROM acumuladores_usados_movil"
            cursor = db!!.rawQuery(sql, null)
            // The finally block still runs after this return, so the cursor and connection are
            // handed to ResourceManager.close before the count reaches the caller.
            return cursor!!.count
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            ResourceManager.close(cursor)
            ResourceManager.close(db)
        }
        return 0
    }

    /**
     * Returns null when no row has this local id; the id is an Int, so only a number is placed
     * into the SQL text.
     */
    fun findByPrimaryKey(idMovil: Int): AcumuladoresUsadosMovil? {
        var dto: AcumuladoresUsadosMovil? = null
        var cursor: Cursor? = null
        try {
            val sql = "SELECT * FROM acumuladores_usados_movil WHERE id_acumulador_usado_movil = $idMovil"
            cursor = db!!.rawQuery(sql, null)
            // Only the first row is read; any more matches are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                dto = AcumuladoresUsadosMovil()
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
     * Looks up by the server-side id; if several rows share it, only the first one SQLite returns
     * is used, and null comes back when none match.
     */
    fun findByServerKey(idServer: Int): AcumuladoresUsadosMovil? {
        var dto: AcumuladoresUsadosMovil? = null
        var cursor: Cursor? = null
        try {
            val sql = "SELECT * FROM acumuladores_usados_movil WHERE id_acumulador_usado_server = $idServer"
            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                dto = AcumuladoresUsadosMovil()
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
     * Returns every row as a new object, or an empty list when the table is empty; if an exception
     * is caught partway through, the rows read before it stay in the list.
     */
    fun findAll(): List<AcumuladoresUsadosMovil> {
        val lista = ArrayList<AcumuladoresUsadosMovil>()
        var cursor: Cursor? = null
        try {
            val sql = "SELECT * FROM acumuladores_usados_movil"
            cursor = db!!.rawQuery(sql, null)
            var dto: AcumuladoresUsadosMovil
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dto = AcumuladoresUsadosMovil()
                    populateDto(dto, cursor)
                    lista.add(dto)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
            ResourceManager.close(cursor)
        }
        return lista
    }

    /**
     * The where text is placed verbatim after WHERE, so the caller must pass a complete SQL
     * condition on this table's columns, such as "modificado=1"; SQL that does not parse is caught
     * and gives an empty list.
     */
    fun findDynamicWhere(where: String): List<AcumuladoresUsadosMovil> {
        val lista = ArrayList<AcumuladoresUsadosMovil>()
        var cursor: Cursor? = null
        try {
            val sql = "SELECT * FROM acumuladores_usados_movil WHERE $where"
            cursor = db!!.rawQuery(sql, null)
            var dto: AcumuladoresUsadosMovil
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dto = AcumuladoresUsadosMovil()
                    populateDto(dto, cursor)
                    lista.add(dto)
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(db)
            ResourceManager.close(cursor)
        }
        return lista
    }

    /**
     * Sums grupo1 to grupo7 over active rows (id_estatus=1) not yet registered in the warehouse
     * (registrado_almacen=0); an aggregate query returns one row even when no rows match, so
     * moveToFirst succeeds in that case too.
     */
    fun findCorteCajaInfo(): CorteCajaResumen {
        val dto = CorteCajaResumen()
        var cursor: Cursor? = null
        try {
            // The aliases give the sum columns the same names as the table columns, which lets
            // populateResume read them by name.
            val sql = "SELECT  sum(grupo1) as 'grupo1', sum(grupo2) as 'grupo2', sum(grupo3) as 'grupo3', sum(grupo4) as 'grupo4', sum(grupo5) as 'grupo5', sum(grupo6) as 'grupo6', sum(grupo7) as 'grupo7' FROM acumuladores_usados_movil WHERE id_estatus=1 AND registrado_almacen=0"
            cursor = db!!.rawQuery(sql, null)
            if (cursor != null && cursor.moveToFirst()) {
                populateResume(dto, cursor)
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
     * Holds one sum per group; every field defaults to 0, so a query that fails or is caught
     * returns a summary of all zeros.
     */
    data class CorteCajaResumen(
        var grupo1: Int = 0,
        var grupo2: Int = 0,
        var grupo3: Int = 0,
        var grupo4: Int = 0,
        var grupo5: Int = 0,
        var grupo6: Int = 0,
        var grupo7: Int = 0
    ) {
        /**
         * Computed again on every read rather than stored, so it follows any later change to the
         * fields; for sums 3,0,2,0,0,0,1 it gives 6.
         */
        val total: Int
            get() = grupo1 + grupo2 + grupo3 + grupo4 + grupo5 + grupo6 + grupo7
    }

    /**
     * Reads each field by column name through getColumnIndex, so the column order of SELECT * does
     * not matter, but every named column must be present in the cursor; it reads only the row the
     * cursor is on now and does not move it.
     */
    protected fun populateDto(dto: AcumuladoresUsadosMovil, cursor: Cursor) {
        dto.idAcumuladorUsadoMovil = cursor.getInt(cursor.getColumnIndex("id_acumulador_usado_movil"))
        dto.idAcumuladorUsadoServer = cursor.getInt(cursor.getColumnIndex("id_acumulador_usado_server"))
        dto.modificado = cursor.getInt(cursor.getColumnIndex("modificado"))
        dto.idCliente = cursor.getInt(cursor.getColumnIndex("id_cliente"))
        // Reverses the DateManage.dateToSQLDateTime conversion that insert and update use for this
        // column.
        dto.fecha = DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha")))
        dto.grupo1 = cursor.getInt(cursor.getColumnIndex("grupo1"))
        dto.grupo2 = cursor.getInt(cursor.getColumnIndex("grupo2"))
        dto.grupo3 = cursor.getInt(cursor.getColumnIndex("grupo3"))
        dto.grupo4 = cursor.getInt(cursor.getColumnIndex("grupo4"))
        dto.grupo5 = cursor.getInt(cursor.getColumnIndex("grupo5"))
        dto.grupo6 = cursor.getInt(cursor.getColumnIndex("grupo6"))
        dto.grupo7 = cursor.getInt(cursor.getColumnIndex("grupo7"))
        dto.totalConvertido = cursor.getDouble(cursor.getColumnIndex("total_convertido"))
        dto.peso1 = cursor.getDouble(cursor.getColumnIndex("peso1"))
        dto.peso2 = cursor.getDouble(cursor.getColumnIndex("peso2"))
        dto.peso3 = cursor.getDouble(cursor.getColumnIndex("peso3"))
        dto.peso4 = cursor.getDouble(cursor.getColumnIndex("peso4"))
        dto.peso5 = cursor.getDouble(cursor.getColumnIndex("peso5"))
        dto.peso6 = cursor.getDouble(cursor.getColumnIndex("peso6"))
        dto.peso7 = cursor.getDouble(cursor.getColumnIndex("peso7"))
        dto.idEstatus = cursor.getInt(cursor.getColumnIndex("id_estatus"))
        dto.registradoAlmacen = cursor.getInt(cursor.getColumnIndex("registrado_almacen"))
        dto.notaCredito = cursor.getInt(cursor.getColumnIndex("nota_credito"))
        dto.creadoAdmin = cursor.getInt(cursor.getColumnIndex("creado_admin"))
        dto.derviaDe = cursor.getInt(cursor.getColumnIndex("deriva_de"))
        dto.firmaStr = cursor.getString(cursor.getColumnIndex("firma_str"))
        dto.folioMovilRecolectado = cursor.getString(cursor.getColumnIndex("folio_recolectado"))
        dto.montoGrupo1 = cursor.getDouble(cursor.getColumnIndex("monto_grupo1"))
        dto.montoGrupo2 = cursor.getDouble(cursor.getColumnIndex("monto_grupo2"))
        dto.montoGrupo3 = cursor.getDouble(cursor.getColumnIndex("monto_grupo3"))
        dto.montoGrupo4 = cursor.getDouble(cursor.getColumnIndex("monto_grupo4"))
        dto.montoGrupo5 = cursor.getDouble(cursor.getColumnIndex("monto_grupo5"))
        dto.montoGrupo6 = cursor.getDouble(cursor.getColumnIndex("monto_grupo6"))
        dto.montoGrupo7 = cursor.getDouble(cursor.getColumnIndex("monto_grupo7"))
        dto.fechaAplicacion = DateManage.parseDateTimeSQL(cursor.getString(cursor.getColumnIndex("fecha_aplicacion")))
        dto.tipoAplicacion = cursor.getInt(cursor.getColumnIndex("tipo_aplicacion"))
        dto.folioMovil = cursor.getString(cursor.getColumnIndex("folio_movil"))

    }

    /**
     * Reads the seven aliased sums from the single row of the summary query into the given object.
     */
    protected fun populateResume(dto: CorteCajaResumen, cursor: Cursor) {
        dto.grupo1 = cursor.getInt(cursor.getColumnIndex("grupo1"))
        dto.grupo2 = cursor.getInt(cursor.getColumnIndex("grupo2"))
        dto.grupo3 = cursor.getInt(cursor.getColumnIndex("grupo3"))
        dto.grupo4 = cursor.getInt(cursor.getColumnIndex("grupo4"))
        dto.grupo5 = cursor.getInt(cursor.getColumnIndex("grupo5"))
        dto.grupo6 = cursor.getInt(cursor.getColumnIndex("grupo6"))
        dto.grupo7 = cursor.getInt(cursor.getColumnIndex("grupo7"))
    }

    /**
     * Builds a folio out of the letter U, the company id, a dash, the employee id, a dash and a
     * DateManage date-hour string; nothing is written to the database.
     */
    fun generateFolioMovil(idEmpresa: Int, idEmpleado: Int): String {
        val sb = StringBuilder("U")

        // Each id is passed to StringManage.getExactString with a width (3 for the company, 4 for
        // the employee) and '0' as the fill character, so the folio keeps the same layout for
        // different ids.
        sb.append(StringManage.getExactString("$idEmpresa", 3, '0', 1)).append("-")
        sb.append(StringManage.getExactString("$idEmpleado", 4, '0', 1)).append("-")
        sb.append(DateManage.getDateHourString())
        return sb.toString()
    }
}
