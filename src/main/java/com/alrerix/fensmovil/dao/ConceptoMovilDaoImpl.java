/*
 * Reads and writes product rows of the local SQLite table concepto_movil, mapping each row to and
 * from a ConceptoMovil. Every operation gets the handle through getDb, runs one statement or
 * query, and in a finally block hands any cursor and the handle to ResourceManager.close. Reads
 * build objects through populateDto. The two price-list queries then lay client prices from
 * cliente_precio_concepto over the stored ones, and findLPByDynamicWhere also applies the client's
 * price catalog. Most methods catch errors and report them through the log and often a Toast,
 * returning -1, 0, null or a possibly partial list; the delete, bulk-update and table methods let
 * SQL errors reach the caller.
 */
package com.alrerix.fensmovil.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.qry.Concepto;
import com.alrerix.fensmovil.dto.CatalogoPreciosConceptoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored Context is used for every Toast and to build the client and catalog DAOs in
 * findLPByDynamicWhere, so it must stay valid for as long as this object is used.
 */
public class ConceptoMovilDaoImpl  {
    /**
     * Every method calls this instead of reading the field directly, and the finally blocks call
     * it again to get the handle they pass to ResourceManager.close. The isOpen check lets a call
     * that follows an earlier close get a new connection from ResourceManager instead of running
     * on a closed one.
     */
    public SQLiteDatabase getDb() {
        if (db == null)
            db = ResourceManager.getConnection();

        // Reached only when the field is non-null, because the first branch fills it; a null
        // return from getConnection would make this line throw.
        if (!db.isOpen())
            db = ResourceManager.getConnection();

        return db;
    }

    /**
     * Concatenated into every SQL string here. The ORDER_BY_CONCEPTO_SQL strings spell the table
     * name out literally, so a rename must change both.
     */
    private static final String TABLE_NAME = "concepto_movil";

    /**
     * Starts as whatever the constructor obtained, and may be null if that failed; getDb replaces
     * it whenever it is null or closed.
     */
    private SQLiteDatabase db;
    private Context context;

    /**
     * Ready-made ORDER BY clauses that callers pick by index. Each one sorts by favorito
     * descending first, so favorite products always come before the rest, and the second key
     * decides order within each group. Index 0 sorts by stock, 1 and 2 by case-folded name
     * ascending or descending, 3 by identificacion, and 4 by the server id.
     */
    public static final String[] ORDER_BY_CONCEPTO_SQL = new String[]{
            "concepto_movil.favorito DESC, concepto_movil.stock DESC",
            "concepto_movil.favorito DESC, upper(concepto_movil.nombre) ASC",
            "concepto_movil.favorito DESC, upper(concepto_movil.nombre) DESC",
            "concepto_movil.favorito DESC, concepto_movil.identificacion DESC",
            "concepto_movil.favorito DESC, concepto_movil.id_server_concepto DESC"};

    /**
     * Opening the connection here is only an early attempt. A failure is logged and leaves db
     * null, and getDb retries on first use, so constructing this object never throws.
     */
    public ConceptoMovilDaoImpl(Context context) {
        this.context = context;

        try {
            this.db = ResourceManager.getConnection();
        } catch (Exception e) {
            Log.i("ConceptoMovilDaoImpl", "Error al abrir o crear la base de datos" + e);
        }
    }

    /**
     * Builds one ContentValues with every mapped column except id_movil_concepto, which is left
     * for the database to assign. Returns the value of SQLiteDatabase.insert, which is the new row
     * id or -1 on a constraint failure, and also returns -1 when an exception is caught. The
     * column list here must stay in step with update and populateDto, or fields will silently stop
     * round-tripping.
     */
    public long insert(ConceptoMovil dto) {
        try {
// the Content Values which contains each column-name and its value

            ContentValues values = new ContentValues();

            values.put("id_server_concepto", dto.getIdConcepto());
            values.put("modificado", dto.getModificado());
            values.put("descripcion", dto.getDescripcion());
            values.put("identificacion", dto.getIdentificacion());
            values.put("nombre", dto.getNombre());
            values.put("id_categoria", dto.getIdCategoria());
            values.put("precio", dto.getPrecio());
            values.put("stock", dto.getStock());
            values.put("stock_almacen", dto.getStockAlmacen());
            values.put("marca", dto.getMarca());
            values.put("precio_compra", dto.getPrecioCompra());
            values.put("maximo_menudeo", dto.getMaxMenudeo());
            values.put("precio_docena", dto.getPrecioDocena());
            values.put("precio_medio_mayoreo", dto.getPrecioMedioMayoreo());
            values.put("minimo_medio_mayoreo", dto.getMinMedioMayoreo());
            values.put("maximo_medio_mayoreo", dto.getMaxMedioMayoreo());
            values.put("precio_mayoreo", dto.getPrecioMayoreo());
            values.put("minimo_mayoreo", dto.getMinMayoreo());
            values.put("precio_especial", dto.getPrecioEspecial());
            values.put("descuento_monto", dto.getDescuentoMonto());
            values.put("descuento_porcentaje", dto.getDescuentoPorcentaje());
            values.put("precio_minimo_venta", dto.getPrecioMinimoVenta());
            values.put("estatus", dto.getEstatus());
            // The three text columns are put only when non-null, so a null value leaves them out
            // of the insert and the table's own default applies instead of an explicit NULL.
            if (dto.getRutaImagen() != null)
                values.put("ruta_imagen", dto.getRutaImagen());
            if (dto.getRutaVideo() != null)
                values.put("ruta_video", dto.getRutaVideo());
            if (dto.getCaracteristicas() != null)
                values.put("caracteristicas", dto.getCaracteristicas());

            values.put("comprobado_media", dto.getComprobadoMedia());

            values.put("monto_comision", dto.getMontoComision());
            values.put("porcentaje_comision", dto.getPorcentajeComision());
            values.put("clave", dto.getClave());
            values.put("desglose_piezas", dto.getDesglose_piezas());
            values.put("nuevo", dto.getNuevo());


            values.put("precio_unitario_granel", dto.getPrecioUnitarioGranel());
            values.put("precio_medio_granel", dto.getPrecioMedioGranel());
            values.put("precio_mayoreo_granel", dto.getPrecioMayoreoGranel());
            values.put("precio_especial_granel", dto.getPrecioEspecialGranel());

            values.put("peso_producto", dto.getPesoProducto());
            values.put("peso_stock", dto.getPesoStock());
            // Column id_inventario is filled from getIdInventarioEmpleado, and populateDto reads
            // it back with setIdInventarioEmpleado; findByServerIdInventario filters on this
            // column.
            values.put("id_inventario", dto.getIdInventarioEmpleado());
            values.put("favorito", dto.getFavorito());

            values.put("categoria_1", dto.getCategoria1());
            values.put("categoria_2", dto.getCategoria2());
            values.put("categoria_3", dto.getCategoria3());
            values.put("categoria_4", dto.getCategoria4());
            values.put("categoria_5", dto.getCategoria5());

            values.put("venta_caja_pieza", dto.getVentaCajaPieza());
            // Column precio_caja is written from getPrecioPieza, and populateDto reads it back
            // into setPrecioPieza, so the pair must change together.
            values.put("precio_caja", dto.getPrecioPieza());
            values.put("clave_producto", dto.getClaveProducto());
            values.put("clave_unidad", dto.getClaveUnidad());

            values.put("precio_promocion", dto.getPrecioPromocion());
            // Promotion dates are stored as the text DateManage.dateToSQLDate produces.
            // populateDto reads them back with DateManage.parseDateSQL and falls back to null for
            // both when parsing fails.
            values.put("fecha_inicio_promo", DateManage.dateToSQLDate(dto.getFechaInicioPromo()));
            values.put("fecha_fin_promo", DateManage.dateToSQLDate(dto.getFechaFinPromo()));
            values.put("cantidad_minima_promo", dto.getCantidadMinimaPromo());
            values.put("cantidad_maxima_promo", dto.getCantidadMaximaPromo());

            values.put("peso_adicional", dto.getPesoAdicional());

            values.put("tipo_pedido_1", dto.getTipoPedido1());
            values.put("tipo_pedido_2", dto.getTipoPedido2());
            values.put("tipo_pedido_3", dto.getTipoPedido3());
            values.put("tipo_pedido_4", dto.getTipoPedido4());

            values.put("embolsado", dto.getEmbolsado());
            values.put("galon", dto.getGalon());

// insert row

            return getDb().insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            // On failure the error is both logged and shown to the user through a Toast on the
            // stored context, and the method falls through to return -1.
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al insertar concepto: " + e.toString());
            Toast.makeText(context, "Error al insertar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // The return expression inside try is evaluated before this finally runs, so the
            // insert completes and its row id is kept even though the handle is then handed to
            // ResourceManager.close.
            ResourceManager.close(getDb());
        }
        // Reached only after an exception, so callers can treat -1 as failure whether it came from
        // SQLite or from the catch.
        return -1;
    }

    /**
     * Writes the same columns as insert onto the row whose id_movil_concepto equals
     * dto.getIdMovilConcepto(), and returns the number of rows changed. The result is 0 when no
     * row has that local id, for example an unsaved object whose id is still 0, and also when an
     * exception is caught. id_movil_concepto itself is not in the values, so the local key never
     * changes.
     */
    public int update(ConceptoMovil dto) {
        int numRows = 0;
        try {

// the Content Values which contains each column-name and its value
            ContentValues values = new ContentValues();

            values.put("id_server_concepto", dto.getIdConcepto());
            values.put("modificado", dto.getModificado());
            values.put("descripcion", dto.getDescripcion());
            values.put("identificacion", dto.getIdentificacion());
            values.put("nombre", dto.getNombre());
            values.put("id_categoria", dto.getIdCategoria());
            values.put("precio", dto.getPrecio());
            values.put("stock", dto.getStock());
            values.put("stock_almacen", dto.getStockAlmacen());
            values.put("marca", dto.getMarca());
            values.put("precio_compra", dto.getPrecioCompra());
            values.put("maximo_menudeo", dto.getMaxMenudeo());
            values.put("precio_docena", dto.getPrecioDocena());
            values.put("precio_medio_mayoreo", dto.getPrecioMedioMayoreo());
            values.put("minimo_medio_mayoreo", dto.getMinMedioMayoreo());
            values.put("maximo_medio_mayoreo", dto.getMaxMedioMayoreo());
            values.put("precio_mayoreo", dto.getPrecioMayoreo());
            values.put("minimo_mayoreo", dto.getMinMayoreo());
            values.put("precio_especial", dto.getPrecioEspecial());
            values.put("descuento_monto", dto.getDescuentoMonto());
            values.put("descuento_porcentaje", dto.getDescuentoPorcentaje());
            values.put("precio_minimo_venta", dto.getPrecioMinimoVenta());
            values.put("estatus", dto.getEstatus());
            // Skipping nulls here means a DTO with no image, video or caracteristicas keeps the
            // values already stored in the row instead of clearing them.
            if (dto.getRutaImagen() != null)
                values.put("ruta_imagen", dto.getRutaImagen());
            if (dto.getRutaVideo() != null)
                values.put("ruta_video", dto.getRutaVideo());
            if (dto.getCaracteristicas() != null)
                values.put("caracteristicas", dto.getCaracteristicas());
            values.put("comprobado_media", dto.getComprobadoMedia());
            values.put("monto_comision", dto.getMontoComision());
            values.put("porcentaje_comision", dto.getPorcentajeComision());
            values.put("clave", dto.getClave());
            values.put("desglose_piezas", dto.getDesglose_piezas());

            values.put("nuevo", dto.getNuevo());

            values.put("precio_unitario_granel", dto.getPrecioUnitarioGranel());
            values.put("precio_medio_granel", dto.getPrecioMedioGranel());
            values.put("precio_mayoreo_granel", dto.getPrecioMayoreoGranel());
            values.put("precio_especial_granel", dto.getPrecioEspecialGranel());

            values.put("peso_producto", dto.getPesoProducto());
            values.put("peso_stock", dto.getPesoStock());
            values.put("id_inventario", dto.getIdInventarioEmpleado());
            values.put("favorito", dto.getFavorito());

            values.put("categoria_1", dto.getCategoria1());
            values.put("categoria_2", dto.getCategoria2());
            values.put("categoria_3", dto.getCategoria3());
            values.put("categoria_4", dto.getCategoria4());
            values.put("categoria_5", dto.getCategoria5());

            values.put("venta_caja_pieza", dto.getVentaCajaPieza());
            values.put("precio_caja", dto.getPrecioPieza());
            values.put("clave_producto", dto.getClaveProducto());
            values.put("clave_unidad", dto.getClaveUnidad());

            values.put("precio_promocion", dto.getPrecioPromocion());
            values.put("fecha_inicio_promo", DateManage.dateToSQLDate(dto.getFechaInicioPromo()));
            values.put("fecha_fin_promo", DateManage.dateToSQLDate(dto.getFechaFinPromo()));
            values.put("cantidad_minima_promo", dto.getCantidadMinimaPromo());
            values.put("cantidad_maxima_promo", dto.getCantidadMaximaPromo());

            values.put("peso_adicional", dto.getPesoAdicional());

            values.put("tipo_pedido_1", dto.getTipoPedido1());
            values.put("tipo_pedido_2", dto.getTipoPedido2());
            values.put("tipo_pedido_3", dto.getTipoPedido3());
            values.put("tipo_pedido_4", dto.getTipoPedido4());

            values.put("embolsado", dto.getEmbolsado());
            values.put("galon", dto.getGalon());

// updating row

            numRows = getDb().update(TABLE_NAME, values,
                    "id_movil_concepto = ?",
                    new String[]{String.valueOf(dto.getIdMovilConcepto())});
        } catch (Exception e) {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al actualizar concepto: " + e.toString());
            Toast.makeText(context, "Error al actualizar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(getDb());
        }
        // numRows stays 0 if the update threw, so 0 means either no match or failure.
        return numRows;
    }

    /**
     * Deletes by local id only, and has no try block, so an SQL error propagates to the caller and
     * the close below is then skipped.
     */
    public void delete(ConceptoMovil dto) {
        getDb().delete(TABLE_NAME,
                " id_movil_concepto = ?",
                new String[]{String.valueOf(dto.getIdMovilConcepto())});
        ResourceManager.close(getDb());
    }

    /**
     * Physically removes every row, unlike deleteAllLogic, which keeps the rows and only changes
     * their status.
     */
    public void deleteAll() {
        getDb().delete(TABLE_NAME, null, null);
        ResourceManager.close(getDb());
    }

    /**
     * Logical delete: every row gets estatus=2. findByPrimaryKeyServer only matches estatus=1, so
     * it no longer finds these rows, while findByPrimaryKeyServer2, findAll and the other finders
     * still return them.
     */
    public void deleteAllLogic() {
        getDb().execSQL("UPDATE " + TABLE_NAME + " SET estatus=2");
        ResourceManager.close(getDb());
    }

    /**
     * Counts the rows whose comprobado_media is 1 by running a full SELECT and taking the cursor's
     * row count. Returns 0 when the query fails.
     */
    public int getCountComprobados() {
        int count = 0;
        Cursor cur = null;

        try {
            cur = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE comprobado_media=1", null);

            count = cur.getCount();
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(cur);
            ResourceManager.close(getDb());
        }

        return count;
    }

    /**
     * Counts products that carry any commission, meaning either a positive fixed amount or a
     * positive percentage. A row with both is counted once.
     */
    public int getCountComisiones() {
        int count = 0;
        Cursor cur = null;

        try {
            cur = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME + " WHERE monto_comision > 0 or porcentaje_comision > 0", null);

            count = cur.getCount();
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(cur);
            ResourceManager.close(getDb());
        }

        return count;
    }

    /**
     * Resets comprobado_media to 0 on every row, after which getCountComprobados returns 0 until
     * rows are marked again through insert or update.
     */
    public void marcarPorComprobar() {
        getDb().execSQL("UPDATE " + TABLE_NAME + " SET comprobado_media=0");
        ResourceManager.close(getDb());
    }

    /**
     * Total row count, including rows logically deleted with estatus=2.
     */
    public int getCount() {
        int count = 0;
        Cursor cur = null;

        try {
            cur = getDb().rawQuery("SELECT  * FROM " + TABLE_NAME, null);

            count = cur.getCount();
        } catch (Exception e) {
            Log.d("Error: " + this.getClass().toString(), "msg: " + e.toString());
        } finally {
            ResourceManager.close(cur);
            ResourceManager.close(getDb());
        }

        return count;
    }

    /**
     * Looks up by the local id_movil_concepto and returns null when no row matches or the query
     * fails.
     */
    public ConceptoMovil findByPrimaryKey(int idConcepto) {
        Cursor cur = null;
        ConceptoMovil concepto = null;
        String consulta;
        try {


            // The int is concatenated straight into the SQL, so no bind arguments are needed.
            consulta = "SELECT  * FROM " + TABLE_NAME + " WHERE id_movil_concepto = " + idConcepto;
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            cur = getDb().rawQuery(consulta, null);

            // Only the first row is mapped; id_movil_concepto is the key that update and delete
            // use, so one row is expected.
            if (cur != null && cur.moveToFirst()) {
                concepto = new ConceptoMovil();
                populateDto(concepto, cur);
            }

        } catch (Exception e) {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al consultar concepto: " + e.toString());
            Toast.makeText(context, "Error al consultar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cur);
            ResourceManager.close(getDb());
        }

        return concepto;
    }

    /**
     * Matches identificacion exactly, which is the same column that the third sort order in
     * ORDER_BY_CONCEPTO_SQL uses. Returns the first match only, or null.
     */
    public ConceptoMovil findByBarcode(String barcode) {
        Cursor cur = null;
        ConceptoMovil concepto = null;
        String consulta;
        try {


            consulta = "SELECT * FROM " + TABLE_NAME + " WHERE identificacion = ?";
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            // The barcode is passed as a bind argument. String.valueOf turns a null barcode into
            // the text "null", which is then searched for literally.
            cur = getDb().rawQuery(consulta, new String[]{String.valueOf(barcode)});

            if (cur != null && cur.moveToFirst()) {
                concepto = new ConceptoMovil();
                populateDto(concepto, cur);
            }

        } catch (Exception e) {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al consultar concepto: " + e.toString());
            Toast.makeText(context, "Error al consultar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cur);
            ResourceManager.close(getDb());
        }

        return concepto;
    }

    /**
     * Finds the first row with the given server product id and id_inventario, so the same server
     * product can exist once per inventory.
     */
    public ConceptoMovil findByServerIdInventario(int idConcepto, int idInventario) {
        Cursor cur = null;
        ConceptoMovil concepto = null;
        String consulta;
        try {


            // Example: idConcepto 15 and idInventario 3 give the condition id_server_concepto=15
            // AND id_inventario=3.
            consulta = "SELECT  * FROM " + TABLE_NAME + " WHERE  id_server_concepto=" + idConcepto + " AND id_inventario=" + idInventario;
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            cur = getDb().rawQuery(consulta, null);

            if (cur != null && cur.moveToFirst()) {
                concepto = new ConceptoMovil();
                populateDto(concepto, cur);
            }

        } catch (Exception e) {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al consultar concepto: " + e.toString());
            Toast.makeText(context, "Error al consultar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cur);
            ResourceManager.close(getDb());
        }

        return concepto;
    }

    /**
     * Obtiene el registro del concepto de la base de datos mediante su pk del server
     *
     * @param column
     * @param idRemoteConcepto
     * @return Concepto
     */
    public ConceptoMovil findByPrimaryKeyServer2(String column, int idRemoteConcepto) {
        // column is concatenated directly in front of the number, so it must include the operator.
        // For example, "id_server_concepto=" with 42 gives WHERE  id_server_concepto=42. Unlike
        // findByPrimaryKeyServer, this version ignores estatus, so rows marked with estatus=2 are
        // found too.
        Cursor cur = null;
        ConceptoMovil concepto = null;
        String consulta;
        try {


            consulta = "SELECT  * FROM " + TABLE_NAME + " WHERE  " + column + idRemoteConcepto;
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            cur = getDb().rawQuery(consulta, null);

            if (cur != null && cur.moveToFirst()) {
                concepto = new ConceptoMovil();
                populateDto(concepto, cur);
            }

        } catch (Exception e) {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al consultar concepto: " + e.toString());
            Toast.makeText(context, "Error al consultar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cur);
            ResourceManager.close(getDb());
        }

        return concepto;
    }

    /**
     * Obtiene el registro del concepto de la base de datos mediante su pk del server
     *
     * @param column
     * @param idRemoteConcepto
     * @return Concepto
     */
    public ConceptoMovil findByPrimaryKeyServer(String column, int idRemoteConcepto) {
        // Same contract as findByPrimaryKeyServer2: column must carry its own operator, such as
        // "id_server_concepto=".
        Cursor cur = null;
        ConceptoMovil concepto = null;
        String consulta;
        try {


            // The extra estatus=1 condition hides rows that deleteAllLogic marked with estatus=2,
            // so after that call this returns null until the row is saved again with status 1.
            consulta = "SELECT  * FROM " + TABLE_NAME + " WHERE  " + column + idRemoteConcepto + " AND estatus=1";
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            cur = getDb().rawQuery(consulta, null);

            if (cur != null && cur.moveToFirst()) {
                concepto = new ConceptoMovil();
                populateDto(concepto, cur);
            }

        } catch (Exception e) {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al consultar concepto: " + e.toString());
            Toast.makeText(context, "Error al consultar concepto: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(cur);
            ResourceManager.close(getDb());
        }

        return concepto;
    }

    /**
     * Runs a complete SQL statement from the caller. Its result set must contain every column
     * populateDto reads, which in practice means selecting all columns of concepto_movil.
     */
    public List<ConceptoMovil> findDynamicSelect(String sql) {
        List<ConceptoMovil> conceptos = new ArrayList<ConceptoMovil>();
        Cursor c = null;
        try {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + sql);
            c = getDb().rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    ConceptoMovil concepto = new ConceptoMovil();
                    populateDto(concepto, c);
                    conceptos.add(concepto);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // Errors are only printed, so the caller gets whatever rows were mapped before the
            // failure, possibly an empty list, with no Toast.
            e.printStackTrace();
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }
        return conceptos;
    }

    /**
     * Obtiene todos los registros de la tabla conceptos
     *
     * @return una lista de tipo Concepto con todos los registros obtenidos
     */
    public List<ConceptoMovil> findAll() {

        // Returns every row regardless of estatus or comprobado_media, in the order SQLite returns
        // them, with no ORDER BY.
        List<ConceptoMovil> conceptos = new ArrayList<ConceptoMovil>();
        String consulta;
        Cursor c = null;
        try {

            consulta = "SELECT  * FROM " + TABLE_NAME;
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            c = getDb().rawQuery(consulta, null);
            if (c.moveToFirst()) {
                do {
                    ConceptoMovil concepto = new ConceptoMovil();
                    populateDto(concepto, c);
                    conceptos.add(concepto);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + e.toString());
            Toast.makeText(context, "Error al consultar conceptos: " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }

        return conceptos;
    }

    /**
     * Obtiene todos los registros de la tabla conceptos con dinamico select
     *
     * @return una lista de tipo Concepto con todos los registros obtenidos
     */
    public List<ConceptoMovil> findDynamicSelect(String sql, int idUser) {

        // Like the one-argument overload, except that each mapped row can have its prices replaced
        // with the client's own prices when idUser is positive.
        List<ConceptoMovil> conceptos = new ArrayList<ConceptoMovil>();
        String consulta;
        Cursor c = null;
        try {

            consulta = sql;
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            c = getDb().rawQuery(consulta, null);
            if (c.moveToFirst()) {
                do {
                    ConceptoMovil concepto = new ConceptoMovil();
                    populateDto(concepto, c);
                    // With idUser 0 or negative, no client lookup happens and the stored prices
                    // are returned unchanged.
                    if (idUser > 0) {
                        Cursor cPrecios = null;
                        try {
                            // Matches on the product's server id (id_server_concepto, read into
                            // getIdConcepto), not the local id.
                            String sqlPrecio = "select * from cliente_precio_concepto where id_cliente =" + idUser + " and id_concepto=" + concepto.getIdConcepto();
                            cPrecios = getDb().rawQuery(sqlPrecio, null);
                            // Only the first client-price row for the pair is used. Each price
                            // below overrides the stored one only when it is positive, so a 0 in
                            // the client table keeps the product's own price.
                            if (cPrecios != null && cPrecios.moveToFirst()) {
                                double precio = cPrecios.getDouble(cPrecios.getColumnIndex("precio"));
                                // Example: stored precio 10.0 and client precio 8.0 set
                                // precioCliente, precio and precioMenudeo all to 8.0. A client
                                // precio of 0 leaves all three at 10.0, and precioCliente keeps
                                // whatever it had.
                                if (precio > 0) {
                                    concepto.setPrecioCliente(precio);
                                    concepto.setPrecio(concepto.getPrecioCliente());
                                    concepto.setPrecioMenudeo(concepto.getPrecio());
                                }
                                // Despite the variable name, this reads precio_docena_cliente and
                                // replaces precioDocena.
                                double precioMenudeo = cPrecios.getDouble(cPrecios.getColumnIndex("precio_docena_cliente"));
                                if (precioMenudeo > 0) {
                                    concepto.setPrecioDocena(precioMenudeo);
                                }
                                double precioEspecial = cPrecios.getDouble(cPrecios.getColumnIndex("precio_especial_cliente"));
                                if (precioEspecial > 0) {
                                    concepto.setPrecioEspecial(precioEspecial);
                                }
                                double precioMayoreo = cPrecios.getDouble(cPrecios.getColumnIndex("precio_mayoreo_cliente"));
                                if (precioMayoreo > 0) {
                                    concepto.setPrecioMayoreo(precioMayoreo);
                                }
                                double precioMedio = cPrecios.getDouble(cPrecios.getColumnIndex("precio_medio_cliente"));
                                if (precioMedio > 0) {
                                    concepto.setPrecioMedioMayoreo(precioMedio);
                                }
                                double precioUnitarioGranel_cliente = cPrecios.getDouble(cPrecios.getColumnIndex("precio_unitario_granel_cliente"));
                                if (precioUnitarioGranel_cliente > 0) {
                                    concepto.setPrecioUnitarioGranel(precioUnitarioGranel_cliente);
                                }
                                double precioMedioGranel_cliente = cPrecios.getDouble(cPrecios.getColumnIndex("precio_medio_granel_cliente"));
                                if (precioMedioGranel_cliente > 0) {
                                    concepto.setPrecioMedioGranel(precioMedioGranel_cliente);
                                }
                                double precioMayoreoGranel_cliente = cPrecios.getDouble(cPrecios.getColumnIndex("precio_mayoreo_granel_cliente"));
                                if (precioMayoreoGranel_cliente > 0) {
                                    concepto.setPrecioMayoreoGranel(precioMayoreoGranel_cliente);
                                }
                                double precioEspecialGranel_cliente = cPrecios.getDouble(cPrecios.getColumnIndex("precio_especial_granel_cliente"));
                                if (precioEspecialGranel_cliente > 0) {
                                    concepto.setPrecioEspecialGranel(precioEspecialGranel_cliente);
                                }
                            }
                        } catch (Exception e) {
                            // A failure during the client lookup is only printed. The row is still
                            // added with whatever overrides were applied before the error.
                            e.printStackTrace();
                        } finally {
                            ResourceManager.close(cPrecios);
                        }
                    }
                    // Every row from the main query is added, whether or not a client price was
                    // found.
                    conceptos.add(concepto);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }

        return conceptos;
    }

    /**
     * Obtiene todos los registros con filtro where con
     *
     * @param where el filtro con el cual obtener los registros
     * @return una lista de conceptos que contiene todos los registros obtenidos
     */
    public List<ConceptoMovil> findLPByDynamicWhere(String where, int idUser) {
        // Selects rows matching the caller's where text, which is inserted verbatim after WHERE
        // and must be a complete SQL condition. For each row it applies client prices from
        // cliente_precio_concepto and then the client's price catalog, so a catalog price wins
        // over a client price. Unlike findDynamicSelect, the lookups run even when idUser is 0.
        String consulta;
        List<ConceptoMovil> conceptos = new ArrayList<ConceptoMovil>();
        Cursor c = null;
        // One cursor variable is reused for every row's price query and closed in the inner
        // finally, so each iteration opens and closes its own cursor.
        Cursor cPrecios = null;
        String sqlPrecio;

        try {

            consulta = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            c = getDb().rawQuery(consulta, null);
            if (c.moveToFirst()) {
                do {
                    ConceptoMovil concepto = new ConceptoMovil();
                    populateDto(concepto, c);
                    /*consultar si existe precio especial*/
                    try {
                        // The lookup runs for every idUser, including 0; it then simply finds no
                        // rows unless the table holds that client id.
                        sqlPrecio = "select * from cliente_precio_concepto where id_cliente =" + idUser
                                + " and id_concepto=" + concepto.getIdConcepto();
                        Log.e("PrecioCliente", "" + sqlPrecio);
                        cPrecios = getDb().rawQuery(sqlPrecio, null);
                        if (cPrecios != null && cPrecios.moveToFirst()) {
                            double precio = cPrecios.getDouble(cPrecios.getColumnIndex("precio"));
                            if (precio > 0) {
                                concepto.setPrecioCliente(precio);
                                concepto.setPrecio(concepto.getPrecioCliente());
                                concepto.setPrecioMenudeo(concepto.getPrecio());
                            }
                            double precioMenudeo = cPrecios.getDouble(cPrecios.getColumnIndex("precio_docena_cliente"));
                            if (precioMenudeo > 0) {
                                concepto.setPrecioDocena(precioMenudeo);
                            }
                            double precioEspecial = cPrecios.getDouble(cPrecios.getColumnIndex("precio_especial_cliente"));
                            if (precioEspecial > 0) {
                                concepto.setPrecioEspecial(precioEspecial);
                            }
                            double precioMayoreo = cPrecios.getDouble(cPrecios.getColumnIndex("precio_mayoreo_cliente"));
                            if (precioMayoreo > 0) {
                                concepto.setPrecioMayoreo(precioMayoreo);
                            }
                            double precioMedio = cPrecios.getDouble(cPrecios.getColumnIndex("precio_medio_cliente"));
                            if (precioMedio > 0) {
                                concepto.setPrecioMedioMayoreo(precioMedio);
                            }
                            double precioUnitarioGranel_cliente = cPrecios.getDouble(cPrecios.getColumnIndex("precio_unitario_granel_cliente"));
                            if (precioUnitarioGranel_cliente > 0) {
                                concepto.setPrecioUnitarioGranel(precioUnitarioGranel_cliente);
                            }
                            double precioMedioGranel_cliente = cPrecios.getDouble(cPrecios.getColumnIndex("precio_medio_granel_cliente"));
                            if (precioMedioGranel_cliente > 0) {
                                concepto.setPrecioMedioGranel(precioMedioGranel_cliente);
                            }
                            double precioMayoreoGranel_cliente = cPrecios.getDouble(cPrecios.getColumnIndex("precio_mayoreo_granel_cliente"));
                            if (precioMayoreoGranel_cliente > 0) {
                                concepto.setPrecioMayoreoGranel(precioMayoreoGranel_cliente);
                            }
                            double precioEspecialGranel_cliente = cPrecios.getDouble(cPrecios.getColumnIndex("precio_especial_granel_cliente"));
                            if (precioEspecialGranel_cliente > 0) {
                                concepto.setPrecioEspecialGranel(precioEspecialGranel_cliente);
                                // Fallback: when there is no positive general client price but
                                // there is a special bulk price, that price also becomes the base
                                // price. Example: precio 0 and precio_especial_granel_cliente 5.5
                                // set precio, precioCliente and precioMenudeo to 5.5.
                                if (precio == 0) {
                                    concepto.setPrecioCliente(precioEspecialGranel_cliente);
                                    concepto.setPrecio(precioEspecialGranel_cliente);
                                    concepto.setPrecioMenudeo(precioEspecialGranel_cliente);

                                }
                            }
                        }

                        // This runs after the client-price block, so any catalog entry overwrites
                        // the prices set above.
                        List<CatalogoPreciosConceptoMovil> listCatalogoPrecioConceptos = new ArrayList<>();
                        // The client is looked up again for every row by its server key, idUser. A
                        // null result, or a catalog id of 0 or less, skips the catalog step.
                        ClienteMovil currentCliente = new ClienteMovilDaoImpl(context).findByServerKey(idUser);
                        if (currentCliente != null) {
                            if (currentCliente.getIdCatalogoPrecio() > 0) {
                                listCatalogoPrecioConceptos = new CatalogoPreciosConceptoMovilDaoImpl(context).findByCatalogoAndConcepto(currentCliente.getIdCatalogoPrecio(), concepto.getIdConcepto());
                                // Each entry overwrites the same three prices, so when several
                                // entries match the concept, the last one in the list wins.
                                for (CatalogoPreciosConceptoMovil catPrecioConcepto : listCatalogoPrecioConceptos) {
                                    Log.e("CatPrecio", "se encontro el precio: " + catPrecioConcepto.getPrecio());
                                    concepto.setPrecioCliente(catPrecioConcepto.getPrecio());
                                    concepto.setPrecio(catPrecioConcepto.getPrecio());
                                    concepto.setPrecioMenudeo(catPrecioConcepto.getPrecio());
                                    // The box price replaces precioPieza, the value stored in
                                    // column precio_caja, only when the entry is flagged with
                                    // isPrecioCaja 1 and has a positive box price.
                                    if (catPrecioConcepto.getIsPrecioCaja() == 1 && catPrecioConcepto.getPrecioCaja() > 0) {
                                        concepto.setPrecioPieza(catPrecioConcepto.getPrecioCaja());
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // An exception in the client or catalog step is printed and skips only the
                        // rest of that step for this row, which is still added below.
                        e.printStackTrace();
                    } finally {
                        ResourceManager.close(cPrecios);
                    }
                    // Each row is added after both price steps, so the list always has one entry
                    // per row matched by the where condition.
                    conceptos.add(concepto);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();

            // An outer failure is logged and the partial list is returned without a Toast, unlike
            // findByDynamicWhere.
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos con precio especial: " + e.toString());
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }

        return conceptos;
    }

    /**
     * Obtiene los registros donde se cumpla where
     *
     * @param where el filtro sql
     * @return una lista de tipo Concepto con todos los registros obtenidos de este tipo
     */
    public List<ConceptoMovil> findByDynamicWhere(String where) {
        // Same verbatim-where contract as findLPByDynamicWhere, but without any client pricing.
        // Failures show a Toast and return the rows mapped so far.
        String consulta;
        List<ConceptoMovil> conceptos = new ArrayList<ConceptoMovil>();
        Cursor c = null;
        try {

            consulta = "SELECT  * FROM " + TABLE_NAME + " WHERE " + where;
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "CONSULTA: " + consulta);
            c = getDb().rawQuery(consulta, null);
            if (c.moveToFirst()) {
                do {
                    ConceptoMovil concepto = new ConceptoMovil();
                    populateDto(concepto, c);
                    conceptos.add(concepto);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.d(ConceptoMovilDaoImpl.class.getSimpleName(), "Error al consultar conceptos: " + e.toString());
            Toast.makeText(context, "Error al consultar conceptos: " + e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } finally {
            ResourceManager.close(c);
            ResourceManager.close(getDb());
        }

        return conceptos;
    }

    /**
     * DROP TABLE without IF EXISTS throws if the table is missing, and since there is no try block
     * the error reaches the caller. Pair it with createTable to rebuild an empty table.
     */
    public void deleteTable() {
        getDb().execSQL("DROP TABLE " + TABLE_NAME);
        ResourceManager.close(getDb());
    }

    /**
     * Runs the DDL held in Concepto.CR_TABLE_CONCEPTO. The column names used throughout this class
     * must exist in that definition.
     */
    public void createTable() {
        getDb().execSQL(Concepto.CR_TABLE_CONCEPTO);
        ResourceManager.close(getDb());
    }

    /**
     * Copies one cursor row into the given object, reading columns by name, so the query only
     * needs to include them and their order does not matter. Most fields are read inside a try
     * that reports failures with a Toast and leaves the remaining fields unset. The last six
     * fields are read outside it, so a failure there reaches the caller's own catch.
     */
    protected void populateDto(ConceptoMovil concepto, Cursor cur) {

        try {
            concepto.setIdMovilConcepto(cur.getInt(cur.getColumnIndex("id_movil_concepto")));
            concepto.setIdConcepto(cur.getInt(cur.getColumnIndex("id_server_concepto")));
            concepto.setModificado(cur.getShort(cur.getColumnIndex("modificado")));
            concepto.setDescripcion(cur.getString(cur.getColumnIndex("descripcion")));
            concepto.setIdentificacion(cur.getString(cur.getColumnIndex("identificacion")));
            concepto.setNombre((cur.getString(cur.getColumnIndex("nombre"))));
            concepto.setIdCategoria(cur.getInt(cur.getColumnIndex("id_categoria")));
            concepto.setPrecio((cur.getDouble(cur.getColumnIndex("precio"))));
            concepto.setStock((cur.getDouble(cur.getColumnIndex("stock"))));
            concepto.setStockAlmacen((cur.getDouble(cur.getColumnIndex("stock_almacen"))));
            concepto.setMarca((cur.getString(cur.getColumnIndex("marca"))));
            concepto.setPrecioCompra((cur.getDouble(cur.getColumnIndex("precio_compra"))));
            // precio is read a second time so precioMenudeo starts equal to the base price. The
            // client-price overrides in the list methods later change both together.
            concepto.setPrecioMenudeo((cur.getDouble(cur.getColumnIndex("precio"))));
            concepto.setMaxMenudeo((cur.getDouble(cur.getColumnIndex("maximo_menudeo"))));
            concepto.setPrecioDocena((cur.getDouble(cur.getColumnIndex("precio_docena"))));
            concepto.setPrecioMedioMayoreo((cur.getDouble(cur.getColumnIndex("precio_medio_mayoreo"))));
            concepto.setMinMedioMayoreo((cur.getDouble(cur.getColumnIndex("minimo_medio_mayoreo"))));
            concepto.setMaxMedioMayoreo((cur.getDouble(cur.getColumnIndex("maximo_medio_mayoreo"))));
            concepto.setPrecioMayoreo((cur.getDouble(cur.getColumnIndex("precio_mayoreo"))));
            concepto.setMinMayoreo((cur.getDouble(cur.getColumnIndex("minimo_mayoreo"))));
            concepto.setPrecioEspecial((cur.getDouble(cur.getColumnIndex("precio_especial"))));
            concepto.setDescuentoMonto((cur.getDouble(cur.getColumnIndex("descuento_monto"))));
            concepto.setDescuentoPorcentaje((cur.getDouble(cur.getColumnIndex("descuento_porcentaje"))));
            concepto.setPrecioMinimoVenta((cur.getDouble(cur.getColumnIndex("precio_minimo_venta"))));
            concepto.setEstatus(cur.getInt(cur.getColumnIndex("estatus")));
            concepto.setRutaImagen((cur.getString(cur.getColumnIndex("ruta_imagen"))));
            concepto.setRutaVideo((cur.getString(cur.getColumnIndex("ruta_video"))));
            concepto.setCaracteristicas((cur.getString(cur.getColumnIndex("caracteristicas"))));
            concepto.setComprobadoMedia((cur.getInt(cur.getColumnIndex("comprobado_media"))));
            concepto.setMontoComision((cur.getDouble(cur.getColumnIndex("monto_comision"))));
            concepto.setPorcentajeComision((cur.getDouble(cur.getColumnIndex("porcentaje_comision"))));
            concepto.setClave((cur.getString(cur.getColumnIndex("clave"))));
            concepto.setDesglose_piezas((cur.getDouble(cur.getColumnIndex("desglose_piezas"))));
            concepto.setNuevo(cur.getInt(cur.getColumnIndex("nuevo")));


            concepto.setPrecioUnitarioGranel((cur.getDouble(cur.getColumnIndex("precio_unitario_granel"))));
            concepto.setPrecioMedioGranel((cur.getDouble(cur.getColumnIndex("precio_medio_granel"))));
            concepto.setPrecioMayoreoGranel((cur.getDouble(cur.getColumnIndex("precio_mayoreo_granel"))));
            concepto.setPrecioEspecialGranel((cur.getDouble(cur.getColumnIndex("precio_especial_granel"))));

            concepto.setPesoProducto((cur.getDouble(cur.getColumnIndex("peso_producto"))));
            concepto.setPesoStock((cur.getDouble(cur.getColumnIndex("peso_stock"))));
            concepto.setIdInventarioEmpleado((cur.getInt(cur.getColumnIndex("id_inventario"))));
            concepto.setFavorito((cur.getInt(cur.getColumnIndex("favorito"))));

            concepto.setCategoria1((cur.getString(cur.getColumnIndex("categoria_1"))));
            concepto.setCategoria2((cur.getString(cur.getColumnIndex("categoria_2"))));
            concepto.setCategoria3((cur.getString(cur.getColumnIndex("categoria_3"))));
            concepto.setCategoria4((cur.getString(cur.getColumnIndex("categoria_4"))));
            concepto.setCategoria5((cur.getString(cur.getColumnIndex("categoria_5"))));

            concepto.setVentaCajaPieza((cur.getInt(cur.getColumnIndex("venta_caja_pieza"))));
            // Column precio_caja fills precioPieza, mirroring how insert and update write it.
            concepto.setPrecioPieza((cur.getDouble(cur.getColumnIndex("precio_caja"))));
            concepto.setClaveProducto((cur.getString(cur.getColumnIndex("clave_producto"))));
            concepto.setClaveUnidad((cur.getString(cur.getColumnIndex("clave_unidad"))));

            concepto.setPrecioPromocion((cur.getDouble(cur.getColumnIndex("precio_promocion"))));

            // A separate try makes a bad or missing promotion date clear both dates instead of
            // aborting the whole mapping.
            try {
                concepto.setFechaInicioPromo(DateManage.parseDateSQL(cur.getString(cur.getColumnIndex("fecha_inicio_promo"))));
                concepto.setFechaFinPromo(DateManage.parseDateSQL(cur.getString(cur.getColumnIndex("fecha_fin_promo"))));
            } catch (Exception ex) {
                concepto.setFechaInicioPromo(null);
                concepto.setFechaFinPromo(null);
            }

            concepto.setCantidadMinimaPromo((cur.getInt(cur.getColumnIndex("cantidad_minima_promo"))));
            concepto.setCantidadMaximaPromo((cur.getInt(cur.getColumnIndex("cantidad_maxima_promo"))));

            concepto.setPesoAdicional((cur.getDouble(cur.getColumnIndex("peso_adicional"))));

        } catch (Exception e) {
            // Reaching this skips every field after the failing one, so the returned object can be
            // partly filled.
            e.printStackTrace();
            Toast.makeText(context, "EEEEEEEEE: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        // These reads happen even after the block above failed, and any exception from them goes
        // to the calling finder's catch.
        concepto.setTipoPedido1((cur.getInt(cur.getColumnIndex("tipo_pedido_1"))));
        concepto.setTipoPedido2((cur.getInt(cur.getColumnIndex("tipo_pedido_2"))));
        concepto.setTipoPedido3((cur.getInt(cur.getColumnIndex("tipo_pedido_3"))));
        concepto.setTipoPedido4((cur.getInt(cur.getColumnIndex("tipo_pedido_4"))));

        concepto.setEmbolsado(cur.getInt(cur.getColumnIndex("embolsado")));
        concepto.setGalon(cur.getInt(cur.getColumnIndex("galon")));

    }
}
