/*
 * Maps order-line rows of the SQLite table pedido_producto_movil to and from PedidoProductoMovil
 * objects. Writes copy each DTO field into ContentValues, and every read runs a query whose cursor
 * rows pass through populateDto. All methods share one SQLiteDatabase handle that getDb obtains
 * lazily from ResourceManager. Every method closes that handle when it finishes, so each call
 * relies on getDb fetching a fresh connection once the handle is closed. Failures in insert, the
 * updates and the finders are logged, shown as a long Toast on the stored Context and turned into
 * a fallback result (-1, 0, an empty list or null); the delete and DDL methods let exceptions
 * reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.PedidoProd;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

public class PedidoProductoMovilDaoImpl {

    /**
     * Table every statement here reads or writes; it is also spliced into the raw SQL strings and
     * into the DROP in deleteTable.
     */
    private static final String TABLE_NAME = "pedido_producto_movil";

    /**
     * Shared handle for all methods. It is closed at the end of every public operation, so code
     * should reach it through getDb rather than reading the field directly.
     */
    private SQLiteDatabase db;

    /**
     * Used only to show Toast messages when an operation fails, so a catch block needs it to be a
     * valid Context.
     */
    private Context context;
    
    /**
     * Returns a usable connection, replacing the handle when it was never obtained or was closed
     * by an earlier operation. The null test comes first because calling isOpen on a null handle
     * would throw.
     */
    public SQLiteDatabase getDb() {
        if(db == null) {
            db = ResourceManager.getConnection();
        }
        if (!db.isOpen()) {
            db = ResourceManager.getConnection();
        }
        return db;
    }

    public PedidoProductoMovilDaoImpl(Context context){
        this.context = context;
        try {
            db = ResourceManager.getConnection();
        } catch (Exception e) {
            // A failed connection is only logged and leaves db null; getDb asks ResourceManager
            // again on first use.
            Log.i(getClass().getSimpleName(), "Error al abrir o crear la base de datos"+e);
        }
    }

    /**
     * Copies every writable column from the DTO and inserts one row, returning what
     * SQLiteDatabase.insert returns: the new row id, or -1 when the row is rejected.
     * id_ped_prod_movil is never put into the values, so whatever the table stores for it is what
     * populateDto later reads back.
     */
    public long insert(PedidoProductoMovil dto) {
        try {
            ContentValues values = new ContentValues();
            values.put("id_movil_pedido", dto.getIdMovilPedido());
            values.put("id_movil_concepto", dto.getIdMovilConcepto());
            values.put("id_server_concepto", dto.getIdServerConcepto());
            values.put("nuevo", dto.getNuevo());
            values.put("modificado", dto.getModificado());
            values.put("descripcion", dto.getDescripcion());
            values.put("unidad", dto.getUnidad());
            values.put("identificacion", dto.getIdentificacion());
            values.put("cantidad", dto.getCantidad());
            values.put("precio_unitario", dto.getPrecioUnitario());
            values.put("descuento_porcentaje", dto.getDescuentoPorcentaje());
            values.put("descuento_monto", dto.getDescuentoMonto());
            values.put("subtotal", dto.getSubtotal());
            values.put("estatus", dto.getEstatus());
            values.put("cantidad_entregada", dto.getCantidadEntregada());
            // Dates are stored as text produced by DateManage.dateToSQLDateTime, and populateDto
            // reverses this with DateManage.parseDateTimeSQL, so both sides must change together.
            values.put("fecha_entrega",DateManage.dateToSQLDateTime(dto.getFechaEntrega()));
            values.put("cantidad_peso", dto.getCantidadPeso());
            values.put("cantidad_entregada_peso", dto.getCantidadEntregadaPeso());
            values.put("id_inventario", dto.getIdInventario());
            values.put("monto_comision_empleado", dto.getMontoComisionEmpleado());
            values.put("is_devolucion", dto.getIsDevolucion());
            values.put("condicion_devolucion", dto.getCondicionDevolucion());
            values.put("cantidad_recompensa", dto.getCantidadRecompensa());
            values.put("es_oferta", dto.getEsOferta());
            values.put("cantidad_oferta", dto.getCantidadOferta());
            values.put("cantidad_a_entregar", dto.getCantidadAEntregar());
            values.put("id_ped_prod_server", dto.getIdPedidProductoServer());
            values.put("tipo", dto.getTipo());
            values.put("pieza", dto.getPieza());
            values.put("afecta_inventario", dto.getAfectaInventario());
            values.put("monto_descontado_pre_esp", dto.getMontoDescontadoPreEsp());
            values.put("costo_real", dto.getCostoReal());
            values.put("precio_aplicado", dto.getPrecioAplicado());
            values.put("lectura_inicial", dto.getLecturaInicial());
            values.put("lectura_final", dto.getLecturaFinal());
            values.put("pronto_pago", dto.getProntoPago());
            values.put("porcentaje_pronto_pago", dto.getPorcentajeProntoPago());

            // The row id is computed before the finally block closes the connection, so closing
            // does not alter the returned value.
            return getDb().insert(TABLE_NAME, null, values);
        } catch (Exception ex) {
            // On any exception the method falls through to -1, the same value insert itself
            // reports for a rejected row, so callers only need to test one sentinel.
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(), "Error al insertar pedidoProducto: " + ex.toString());
            Toast.makeText(context, "Error al insertar pedidoProducto: " + ex.toString(),
            Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return -1;
    }

    /**
     * Rewrites all writable columns of the rows matching the pair (id_movil_pedido,
     * id_movil_concepto) and returns how many rows changed. The two key columns are also in the
     * values, so they are rewritten with the same numbers they were matched on. A result of 0
     * means either that no row matched or that an exception occurred; the two cases look the same
     * to the caller.
     */
    public int update(PedidoProductoMovil dto) {
        try {
            ContentValues values = new ContentValues();
            values.put("id_movil_pedido", dto.getIdMovilPedido());
            values.put("id_movil_concepto", dto.getIdMovilConcepto());
            values.put("id_server_concepto", dto.getIdServerConcepto());
            values.put("nuevo", dto.getNuevo());
            values.put("modificado", dto.getModificado());
            values.put("descripcion", dto.getDescripcion());
            values.put("unidad", dto.getUnidad());
            values.put("identificacion", dto.getIdentificacion());
            values.put("cantidad", dto.getCantidad());
            values.put("precio_unitario", dto.getPrecioUnitario());
            values.put("descuento_porcentaje", dto.getDescuentoPorcentaje());
            values.put("descuento_monto", dto.getDescuentoMonto());
            values.put("subtotal", dto.getSubtotal());
            values.put("estatus", dto.getEstatus());
            values.put("cantidad_entregada", dto.getCantidadEntregada());
            values.put("fecha_entrega",DateManage.dateToSQLDateTime(dto.getFechaEntrega()));
            values.put("cantidad_peso", dto.getCantidadPeso());
            values.put("cantidad_entregada_peso", dto.getCantidadEntregadaPeso());
            values.put("id_inventario", dto.getIdInventario());
            values.put("monto_comision_empleado", dto.getMontoComisionEmpleado());
            values.put("is_devolucion", dto.getIsDevolucion());
            values.put("condicion_devolucion", dto.getCondicionDevolucion());
            values.put("cantidad_recompensa", dto.getCantidadRecompensa());
            values.put("cantidad_a_entregar", dto.getCantidadAEntregar());
            values.put("es_oferta", dto.getEsOferta());
            values.put("cantidad_oferta", dto.getCantidadOferta());
            values.put("id_ped_prod_server", dto.getIdPedidProductoServer());
            values.put("tipo", dto.getTipo());
            values.put("pieza", dto.getPieza());
            values.put("afecta_inventario", dto.getAfectaInventario());
            values.put("monto_descontado_pre_esp", dto.getMontoDescontadoPreEsp());
            values.put("costo_real", dto.getCostoReal());
            values.put("precio_aplicado", dto.getPrecioAplicado());
            values.put("lectura_inicial", dto.getLecturaInicial());
            values.put("lectura_final", dto.getLecturaFinal());
            values.put("pronto_pago", dto.getProntoPago());
            values.put("porcentaje_pronto_pago", dto.getPorcentajeProntoPago());

            // updating row
            return getDb().update(TABLE_NAME, values, "id_movil_pedido = ? AND id_movil_concepto = ?", new String[] { String.valueOf(dto.getIdMovilPedido()), String.valueOf(dto.getIdMovilConcepto()) });
        } catch (Exception ex) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(), "Error al actualizar pedidoProducto: " + ex.toString());
            Toast.makeText(context, "Error al actualizar pedidoProducto: " + ex.toString(),  Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        return 0;
    }

    /**
     * Writes the same column set as update but selects the row by id_ped_prod_movil instead of the
     * pedido/concepto pair. This makes it the form to use when id_movil_pedido or
     * id_movil_concepto themselves must change, since both are written from the DTO.
     * id_ped_prod_movil appears only in the WHERE clause, so it is never modified. Returns the
     * number of rows changed, or 0 on no match or on error.
     */
    public int updateByPrimaryKey(PedidoProductoMovil dto) {
        try {
            ContentValues values = new ContentValues();
            values.put("id_movil_pedido", dto.getIdMovilPedido());
            values.put("id_movil_concepto", dto.getIdMovilConcepto());
            values.put("id_server_concepto", dto.getIdServerConcepto());
            values.put("nuevo", dto.getNuevo());
            values.put("modificado", dto.getModificado());
            values.put("descripcion", dto.getDescripcion());
            values.put("unidad", dto.getUnidad());
            values.put("identificacion", dto.getIdentificacion());
            values.put("cantidad", dto.getCantidad());
            values.put("precio_unitario", dto.getPrecioUnitario());
            values.put("descuento_porcentaje", dto.getDescuentoPorcentaje());
            values.put("descuento_monto", dto.getDescuentoMonto());
            values.put("subtotal", dto.getSubtotal());
            values.put("estatus", dto.getEstatus());
            values.put("cantidad_entregada", dto.getCantidadEntregada());
            values.put("fecha_entrega",DateManage.dateToSQLDateTime(dto.getFechaEntrega()));
            values.put("cantidad_peso", dto.getCantidadPeso());
            values.put("cantidad_entregada_peso", dto.getCantidadEntregadaPeso());
            values.put("id_inventario", dto.getIdInventario());
            values.put("monto_comision_empleado", dto.getMontoComisionEmpleado());
            values.put("is_devolucion", dto.getIsDevolucion());
            values.put("condicion_devolucion", dto.getCondicionDevolucion());
            values.put("cantidad_recompensa", dto.getCantidadRecompensa());
            values.put("cantidad_a_entregar", dto.getCantidadAEntregar());
            values.put("es_oferta", dto.getEsOferta());
            values.put("cantidad_oferta", dto.getCantidadOferta());
            values.put("id_ped_prod_server", dto.getIdPedidProductoServer());
            values.put("tipo", dto.getTipo());
            values.put("pieza", dto.getPieza());
            values.put("afecta_inventario", dto.getAfectaInventario());
            values.put("monto_descontado_pre_esp", dto.getMontoDescontadoPreEsp());
            values.put("costo_real", dto.getCostoReal());
            values.put("precio_aplicado", dto.getPrecioAplicado());
            values.put("lectura_inicial", dto.getLecturaInicial());
            values.put("lectura_final", dto.getLecturaFinal());
            values.put("pronto_pago", dto.getProntoPago());
            values.put("porcentaje_pronto_pago", dto.getPorcentajeProntoPago());

            // updating row
            return  getDb().update(TABLE_NAME, values, "id_ped_prod_movil = ? ", new String[] { String.valueOf(dto.getIdPedidProductoMovil()) });
        } catch (Exception ex) {
        Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(), "Error al actualizar pedidoProducto: " + ex.toString());
        Toast.makeText(context, "Error al actualizar pedidoProducto: " + ex.toString(),  Toast.LENGTH_LONG).show();
        } finally {
        ResourceManager.close(getDb());
        }
        return 0;
    }

    /**
     * Deletes every row whose id_movil_pedido and id_movil_concepto equal the DTO's. There is no
     * try block, so a database exception reaches the caller and the close that follows is skipped.
     */
    public void delete(PedidoProductoMovil dto) {
        getDb().delete(TABLE_NAME, "id_movil_pedido = ? AND id_movil_concepto = ?", new String[] { String.valueOf(dto.getIdMovilPedido()), String.valueOf(dto.getIdMovilConcepto()) });
        ResourceManager.close(getDb());
    }

    /**
     * A null where clause removes every row but keeps the table itself, unlike deleteTable.
     */
    public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * sqlQueryCriteria is appended after WHERE verbatim and run with execSQL, so it must be a
     * complete SQL condition with any literals already quoted. For example, "id_movil_pedido = 5"
     * deletes all lines of that order, while an empty string produces invalid SQL and an exception
     * for the caller.
     */
    public void deleteWhere(String sqlQueryCriteria) {
        String qry = "delete from "+ TABLE_NAME+" where "+sqlQueryCriteria;
        Log.d(":::::::::::::::", "qry: " + qry);
        getDb().execSQL(qry);
        ResourceManager.close(getDb());
    }

    /**
     * Counts rows by running SELECT * and reading the cursor's row count, so the whole result is
     * materialised rather than computed with COUNT(*). Returns 0 both for an empty table and when
     * the query fails.
     */
    public int getCount() {
        Cursor cdc = null;
        try{
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            cdc = getDb().rawQuery(selectQuery, null);
            return cdc.getCount();
        }catch (Exception e) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(), "Error al consultar getCount: " + e.toString());
        }finally {
            // The cursor is closed before the connection. cdc is still null here when getDb or
            // rawQuery threw, and it is passed to close as is.
            ResourceManager.close(cdc);
            ResourceManager.close(getDb());
        }
        return 0;
    }

    /**
     * Loads every row into a new DTO via populateDto. On an empty table moveToFirst returns false,
     * the loop is skipped and an empty list comes back. If populateDto throws partway through, the
     * rows already read stay in the returned list.
     */
    public List<PedidoProductoMovil> findAll() {
        List<PedidoProductoMovil> list = new ArrayList<PedidoProductoMovil>();
        Cursor cdc = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME;
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cdc = getDb().rawQuery(selectQuery, null);
            if (cdc.moveToFirst()) {
                do {
                    PedidoProductoMovil dto = new PedidoProductoMovil();
                    populateDto(dto, cdc);
                    list.add(dto);
                } while (cdc.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(), "Error al consultar pedidoProductos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cdc);
            ResourceManager.close(getDb());
        }
        return list;
    }

    /**
     * Appends sqlQueryCriteria after WHERE verbatim, so the caller supplies a complete condition,
     * e.g. "id_movil_pedido = 12 AND estatus <> 3". Errors are reported, and whatever was read so
     * far is returned, which may be empty or partial.
     */
    public List<PedidoProductoMovil> findByDynamicWhere(String sqlQueryCriteria){

        List<PedidoProductoMovil> list = new ArrayList<PedidoProductoMovil>();
        Cursor cdc = null;
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_NAME + " WHERE "  + sqlQueryCriteria;
            Log.d (PedidoProductoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cdc = getDb().rawQuery(selectQuery, null);
            if (cdc.moveToFirst()) {
                do {
                    PedidoProductoMovil dto = new PedidoProductoMovil();
                    populateDto(dto, cdc);
                    list.add(dto);
                } while (cdc.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(),"Error al consultar pedidoProductos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(),
            Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cdc);
            ResourceManager.close(getDb());
        }
        return list;
    }

    /**
     * Runs the caller's SQL text unchanged. Its result must include every column that populateDto
     * reads without a guard; otherwise the first row throws and an empty list comes back. A SELECT
     * * on this table satisfies that requirement.
     */
    public List<PedidoProductoMovil> findByDynamicSelect(String sql){
        List<PedidoProductoMovil> list = new ArrayList<PedidoProductoMovil>();
        Cursor cdc = null;
        try {
            Log.d (PedidoProductoMovilDaoImpl.class.getSimpleName(), "CONSULTA: "+sql);
            cdc = getDb().rawQuery(sql, null);
            if (cdc.moveToFirst()) {
                do {
                    PedidoProductoMovil dto = new PedidoProductoMovil();
                    populateDto(dto, cdc);
                    list.add(dto);
                } while (cdc.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(),"Error al consultar pedidoProductos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(),
            Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cdc);
            ResourceManager.close(getDb());
        }
        return list;
    }

    /**
     * Returns the first row whose id_server_concepto equals idProducto within order idPedidoMovil,
     * or null when none matches or the query fails. With no ORDER BY, SQLite decides which row
     * comes first when several match; findByProductos returns them all.
     */
    public PedidoProductoMovil findByProducto(int idProducto,int idPedidoMovil){
        PedidoProductoMovil dto = null;
        Cursor cdc = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "  + "id_server_concepto = "+idProducto+" AND id_movil_pedido = "+idPedidoMovil;
            Log.d (PedidoProductoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cdc = getDb().rawQuery(selectQuery, null);
            if (cdc.moveToFirst()) {
                dto = new PedidoProductoMovil();
                populateDto(dto, cdc);
            }
        } catch (Exception ex) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(),"Error al consultar pedidoProductos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(),
            Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cdc);
            ResourceManager.close(getDb());
        }
        return dto;
    }

    /**
     * Looks up the row with the given id_ped_prod_movil. The int is concatenated directly into the
     * SQL, so no quoting is involved. Returns null when no row matches or the query fails.
     */
    public PedidoProductoMovil findByPrimaryKey(int idPedidoMovilProducto){
        PedidoProductoMovil dto = null;
        Cursor cdc = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE id_ped_prod_movil = " + idPedidoMovilProducto;
            Log.d (PedidoProductoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cdc = getDb().rawQuery(selectQuery, null);
            if (cdc.moveToFirst()) {
                dto = new PedidoProductoMovil();
                populateDto(dto, cdc);
            }
        } catch (Exception ex) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(),"Error al consultar pedidoProductos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(),
            Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cdc);
            ResourceManager.close(getDb());
        }
        return dto;
    }

    /**
     * Uses the same filter as findByProducto but collects every matching row. For example, two
     * rows sharing id_server_concepto 40 in order 7 yield a two-element list.
     */
    public List<PedidoProductoMovil> findByProductos(int idProducto,int idPedidoMovil){
        List<PedidoProductoMovil> list = new ArrayList<PedidoProductoMovil>();
        Cursor cdc = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE "  + "id_server_concepto = "+idProducto+" AND id_movil_pedido = "+idPedidoMovil;
            Log.d (PedidoProductoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cdc = getDb().rawQuery(selectQuery, null);
            if (cdc.moveToFirst()) {
                do {
                    PedidoProductoMovil dto = new PedidoProductoMovil();
                    populateDto(dto, cdc);
                    list.add(dto);
                } while (cdc.moveToNext());
            }
        } catch (Exception ex) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(),"Error al consultar pedidoProductos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(),
            Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cdc);
            ResourceManager.close(getDb());
        }
        return list;
    }

    /**
     * Works in two steps. The inner query joins this table to pedido_movil, keeps rows with
     * estatus and id_estatus_pedido not 3 that idUsuario created, and sorts them newest
     * fecha_pedido first; as a scalar subquery it yields only its first lectura_final. The outer
     * query, which is not limited to idUsuario, returns among rows with estatus not 3 and that
     * lectura_final the one with the highest id_server_concepto. Example: inner values 120, 95, 80
     * select 120. An empty inner query yields NULL, the equality then matches nothing, and the
     * method returns null.
     */
    public PedidoProductoMovil findLastPedidoLectura(int idUsuario){
        PedidoProductoMovil dto = null;
        Cursor cdc = null;
        try {
            String selectQuery = "SELECT * FROM " + TABLE_NAME + " WHERE estatus <> 3 and lectura_final = " +
            "(Select lectura_final from "+TABLE_NAME+" left outer join pedido_movil on pedido_movil"+
            ".id_movil_pedido = "+TABLE_NAME+".id_movil_pedido WHERE estatus <> 3 and id_estatus_pedido <> 3 and id_empleado_creo = "+idUsuario+" order by fecha_pedido desc)" +
            " order by id_server_concepto DESC limit 1";
            Log.d (PedidoProductoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + selectQuery);
            cdc = getDb().rawQuery(selectQuery, null);
            if (cdc.moveToFirst()) {
                dto = new PedidoProductoMovil();
                populateDto(dto, cdc);
            }
        } catch (Exception ex) {
            Log.d(PedidoProductoMovilDaoImpl.class.getSimpleName(),"Error al consultar pedidoProductos: " + ex.toString());
            Toast.makeText(context, "Error al consultar pedidoProductos: " + ex.toString(),
            Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        } finally {
            ResourceManager.close(cdc);
            ResourceManager.close(getDb());
        }
        return dto;
    }

    /**
     * Drops the table without IF EXISTS, so calling it when the table is absent throws to the
     * caller. Calling deleteTable and then createTable rebuilds the table and discards all its
     * rows.
     */
    public void deleteTable() {
        getDb().execSQL("DROP TABLE " + TABLE_NAME);
        ResourceManager.close(getDb());
    }

    /**
     * Runs the DDL text stored in PedidoProd.cR_TABLE_PEDIDO_PROD, and like deleteTable lets any
     * failure reach the caller.
     */
    public void createTable(){
        getDb().execSQL(PedidoProd.cR_TABLE_PEDIDO_PROD);
        ResourceManager.close(getDb());
    }

    /**
     * Copies the cursor's current row into dto by column name, so the cursor must already be
     * positioned on a row. getColumnIndex gives -1 for an absent column and the getter then
     * throws. For the unguarded columns this propagates to the calling finder and ends its loop.
     */
    protected void populateDto(PedidoProductoMovil dto, Cursor cdc) {
        dto.setIdMovilPedido(cdc.getInt(cdc.getColumnIndex("id_movil_pedido")));
        dto.setIdMovilConcepto(cdc.getInt(cdc.getColumnIndex("id_movil_concepto")));
        dto.setIdServerConcepto(cdc.getInt(cdc.getColumnIndex("id_server_concepto")));
        dto.setNuevo(cdc.getShort(cdc.getColumnIndex("nuevo")));
        dto.setModificado(cdc.getShort(cdc.getColumnIndex("modificado")));
        dto.setDescripcion(cdc.getString(cdc.getColumnIndex("descripcion")));
        dto.setUnidad(cdc.getString(cdc.getColumnIndex("unidad")));
        dto.setIdentificacion(cdc.getString(cdc.getColumnIndex("identificacion")));
        dto.setCantidad(cdc.getDouble(cdc.getColumnIndex("cantidad")));
        dto.setPrecioUnitario(cdc.getDouble(cdc.getColumnIndex("precio_unitario")));
        dto.setDescuentoPorcentaje(cdc.getDouble(cdc.getColumnIndex("descuento_porcentaje")));
        dto.setDescuentoMonto(cdc.getDouble(cdc.getColumnIndex("descuento_monto")));
        dto.setSubtotal(cdc.getDouble(cdc.getColumnIndex("subtotal")));
        // These reads share one try, so a failure on estatus also skips cantidad_entregada, the
        // two peso columns and id_inventario. Those fields stay unset while the rest of the row is
        // still read.
        try {
            dto.setEstatus(cdc.getInt(cdc.getColumnIndex("estatus")));
            dto.setCantidadEntregada(cdc.getDouble(cdc.getColumnIndex("cantidad_entregada")));
            dto.setCantidadPeso(cdc.getDouble(cdc.getColumnIndex("cantidad_peso")));
            dto.setCantidadEntregadaPeso(cdc.getDouble(cdc.getColumnIndex("cantidad_entregada_peso")));
            dto.setIdInventario(cdc.getInt(cdc.getColumnIndex("id_inventario")));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // A fecha_entrega value that is absent or cannot be parsed leaves the date unset
            // instead of discarding the row.
            dto.setFechaEntrega(DateManage.parseDateTimeSQL(cdc.getString(cdc.getColumnIndex("fecha_entrega"))));
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Guarded on its own, so a missing monto_comision_empleado column does not affect the
            // columns read before or after it.
            dto.setMontoComisionEmpleado(cdc.getDouble(cdc.getColumnIndex("monto_comision_empleado")));
        }catch (Exception e){
            e.printStackTrace();
        }
        // From here on the reads are unguarded, so every one of these columns must be present in
        // any query passed to findByDynamicSelect.
        dto.setIsDevolucion(cdc.getInt(cdc.getColumnIndex("is_devolucion")));
        dto.setCondicionDevolucion(cdc.getInt(cdc.getColumnIndex("condicion_devolucion")));
        dto.setCantidadRecompensa(cdc.getDouble(cdc.getColumnIndex("cantidad_recompensa")));
        dto.setCantidadAEntregar(cdc.getDouble(cdc.getColumnIndex("cantidad_a_entregar")));
        dto.setEsOferta(cdc.getInt(cdc.getColumnIndex("es_oferta")));
        dto.setCantidadOferta(cdc.getDouble(cdc.getColumnIndex("cantidad_oferta")));
        // id_ped_prod_movil is read here although insert and both updates never write it. It is
        // the key that updateByPrimaryKey and findByPrimaryKey use.
        dto.setIdPedidProductoMovil(cdc.getInt(cdc.getColumnIndex("id_ped_prod_movil")));
        dto.setIdPedidProductoServer(cdc.getInt(cdc.getColumnIndex("id_ped_prod_server")));
        dto.setTipo(cdc.getInt(cdc.getColumnIndex("tipo")));
        dto.setPieza(cdc.getDouble(cdc.getColumnIndex("pieza")));
        dto.setAfectaInventario(cdc.getInt(cdc.getColumnIndex("afecta_inventario")));
        dto.setMontoDescontadoPreEsp(cdc.getDouble(cdc.getColumnIndex("monto_descontado_pre_esp")));
        dto.setCostoReal(cdc.getDouble(cdc.getColumnIndex("costo_real")));
        dto.setPrecioAplicado(cdc.getDouble(cdc.getColumnIndex("precio_aplicado")));
        dto.setLecturaInicial(cdc.getDouble(cdc.getColumnIndex("lectura_inicial")));
        dto.setLecturaFinal(cdc.getDouble(cdc.getColumnIndex("lectura_final")));
        dto.setProntoPago(cdc.getInt(cdc.getColumnIndex("pronto_pago")));
        dto.setPorcentajeProntoPago(cdc.getDouble(cdc.getColumnIndex("porcentaje_pronto_pago")));
    }

}
