package com.alrerix.fensmovil.dao

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.alrerix.fensmovil.dto.AcumuladoresUsadosPedidoMovil

/**
 * Data access for table acumuladores_usados_pedido_movil. Every public method closes the
 * connection when it finishes, so each call reopens it through the db getter.
 */
class AcumuladoresUsadosPedidoDaoImpl (val context: Context){


    var db: SQLiteDatabase? = null
        get() {

            // The connection may be missing if opening it in init failed; it is fetched again
            // here.
            if (field == null) {
                field = ResourceManager.getConnection()
            }

            // Earlier calls close the connection in their finally blocks, so a closed one is
            // replaced before use.
            if (!field!!.isOpen) {
                field = ResourceManager.getConnection()
            }
            return field

        }

    init {

        try {
            // A failure here is only printed; later calls retry through the db getter.
            db = ResourceManager.getConnection()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun insert(dto : AcumuladoresUsadosPedidoMovil): Long {

        // Stays -1 if an exception is thrown before the insert returns.
        var result: Long = -1

        try {

            val values = ContentValues()
            values.put("id_acumulador_usado_movil",dto.idAcumuladoresUsadosMovil)
            values.put("id_pedido_server",dto.idPedido)
            values.put("monto_aplicado",dto.montoAplicado)
            result = db!!.insert("acumuladores_usados_pedido_movil", null, values)
            // Writes the new row id back into the dto. On failure SQLiteDatabase.insert returns
            // -1, so the dto then holds -1.
            dto.idAcumuladoresUsadosPedidoMovil = result.toInt()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after errors as well, so the connection is closed whether or not the insert
            // succeeded.
            ResourceManager.close(db)
        }

        return result
    }

    fun update(dto :AcumuladoresUsadosPedidoMovil):Int{
        // Stays 0 when the update throws, which looks the same as no matching row.
        var result: Int = 0
        try {

            val values = ContentValues()
            values.put("id_acumulador_usado_movil",dto.idAcumuladoresUsadosMovil)
            values.put("id_pedido_server",dto.idPedido)
            values.put("monto_aplicado",dto.montoAplicado)

            // Matches on the dto's own key, which is not among the updated columns, so the key
            // never changes.
            result = db!!.update("acumuladores_usados_pedido_movil",values,"id_acumulador_usado_pedido_movil = ?", arrayOf(dto.idAcumuladoresUsadosPedidoMovil.toString()))

        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            ResourceManager.close(db)
        }
        return result
    }

    /**
     * Elimina un objeto AcumuladoresUsadosPedidoMovil que corresponde con el PK que tiene el objeto.
     *
     *
     * @param dto objeto a eliminar
     */
    fun delete(dto: AcumuladoresUsadosPedidoMovil) {

        // With no try block, an exception here skips the close on the next line.
        db!!.delete("acumuladores_usados_pedido_movil", "id_acumulador_usado_pedido_movil = ?",
                arrayOf(dto.idAcumuladoresUsadosPedidoMovil.toString()))
        ResourceManager.close(db)

    }

    /**
     * Elimina todos los datos de la tabla acumuladores_usados_pedido_movil
     */
    fun deleteAll() {

        db!!.delete("acumuladores_usados_pedido_movil", null, null)
        ResourceManager.close(db)

    }

    /**
     * Busca un objeto AcumuladoresUsadosPedidoMovil por su pk.
     *
     * @param idAcumuladoresPedidoMovil pk del objeto AcumuladoresUsadosPedidoMovil.
     * @return objeto AcumuladoresUsadosPedidoMovil, return null si no lo encontro.
     */
    fun findByPrimaryKey(idAcumuladoresPedidoMovil: Int): AcumuladoresUsadosPedidoMovil? {

        var dto: AcumuladoresUsadosPedidoMovil? = null
        var cursor: Cursor? = null
        try {

            // The key is an Int, so concatenating it produces only a numeric literal.
            val SQL_QUERY = "SELECT * FROM acumuladores_usados_pedido_movil WHERE id_acumulador_usado_pedido_movil = " + idAcumuladoresPedidoMovil
            cursor = db!!.rawQuery(SQL_QUERY, null)
            // An empty result leaves dto as null, which callers read as not found.
            if (cursor != null && cursor.moveToFirst()) {

                dto = AcumuladoresUsadosPedidoMovil()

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
     * Busca objetos que coincidan con el Query con un where dinamico.
     *
     * @param where condiciones a buscar.
     * @return lista con los objetos encontrados
     */
    fun findDynamicWhere(where: String): List<AcumuladoresUsadosPedidoMovil> {

        val list: MutableList<AcumuladoresUsadosPedidoMovil> = ArrayList()
        var cursor: Cursor? = null
        var dto: AcumuladoresUsadosPedidoMovil
        try {

            // The where text is inserted verbatim after WHERE, so it must be a complete SQL
            // condition. An empty string makes the query invalid; the exception is printed and an
            // empty list is returned.
            val SQL_QUERY = "SELECT * FROM acumuladores_usados_pedido_movil WHERE $where"

            cursor = db!!.rawQuery(SQL_QUERY, null)
            // moveToFirst returns false on an empty result, so the do/while never runs on an empty
            // cursor.
            if (cursor != null && cursor.moveToFirst()) {
                do {

                    dto = AcumuladoresUsadosPedidoMovil()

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
     * Cuenta todos los registros de la tabla.
     *
     * @return cantidad de registros, 0 si ocurre un error.
     */
    fun getCount(): Int {

        var cantidad = 0
        var cursor: Cursor? = null

        try {

            // Counts by loading every row. Returns 0 on an error as well as for an empty table.
            val SQL_QUERY = "SELECT * FROM acumuladores_usados_pedido_movil"
            cursor = db!!.rawQuery(SQL_QUERY, null)

            cantidad = cursor!!.count

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            ResourceManager.close(cursor)
            ResourceManager.close(db)
        }

        return cantidad
    }

    /**
     * Método usado por los métodos findBy para completar los datos faltantes del objeto dto.
     *
     *
     *
     * @param dto DTO de AcumuladoresUsadosPedidoMovil
     * @param cursor Cursor de la consulta a la base de datos.
     */
    protected fun populateDto(dto: AcumuladoresUsadosPedidoMovil, cursor: Cursor) {

        // getColumnIndex returns -1 when a column is missing from the result, and reading index -1
        // throws. Callers must therefore select all these columns.
        dto.idAcumuladoresUsadosPedidoMovil = cursor.getInt(cursor.getColumnIndex("id_acumulador_usado_pedido_movil"))
        dto.idAcumuladoresUsadosMovil = cursor.getInt(cursor.getColumnIndex("id_acumulador_usado_movil"))
        dto.idPedido = cursor.getInt(cursor.getColumnIndex("id_pedido_server"))
        dto.montoAplicado = cursor.getDouble(cursor.getColumnIndex("monto_aplicado"))
    }

}
