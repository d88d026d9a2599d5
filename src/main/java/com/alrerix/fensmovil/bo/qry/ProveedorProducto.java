/*
 * Holds the CREATE TABLE statement for proveedor_producto_movil, which links a product id with a
 * supplier id and stores volume, two dates, a unit, three price columns with their min and max
 * bounds, a category and image data. The names come from the private PoveedorProdMov class. Only
 * the local id, the server id (default -1) and modificado (default 0) are NOT NULL, and every
 * numeric price or quantity column defaults to 0.
 */
package com.alrerix.fensmovil.bo.qry;

public class ProveedorProducto {
    public static final String TABLE_PROVEEDOR_PRODUCTO = "proveedor_producto_movil";
    /**
     * Columns are created in the order of this concatenation, so UNIDAD sits right after
     * FECHA_DISPONIBILIDAD even though its constant is declared after MIN_MAYOREO; reads by
     * position must follow this order. CADICIDAD and FECHA_DISPONIBILIDAD are VARCHAR(19) text
     * defaulting to NULL.
     */
    public static final String CR_TABLE_PROVEEDOR_PRODUCTO_REL = "CREATE TABLE IF NOT EXISTS " +
            ProveedorProducto.TABLE_PROVEEDOR_PRODUCTO +
            "(" +
            ProveedorProducto.PoveedorProdMov.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            ProveedorProducto.PoveedorProdMov.IDSERVER +
            " INTEGER DEFAULT '-1' NOT NULL, " +
            ProveedorProducto.PoveedorProdMov.MODIFICADO +
            " INTEGER DEFAULT '0' NOT NULL, " +
            ProveedorProducto.PoveedorProdMov.ID_PRODUCTO +
            " INTEGER DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.ID_PROVEEDOR +
            " INTEGER DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.VOLUMEN_DISPONIBLE +
            " DOUBLE DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.CADICIDAD +
            " VARCHAR(19) DEFAULT NULL, " +
            ProveedorProducto.PoveedorProdMov.FECHA_DISPONIBILIDAD +
            " VARCHAR(19) DEFAULT NULL, " +
            ProveedorProducto.PoveedorProdMov.UNIDAD +
            " VARCHAR(100) DEFAULT '', " +
            ProveedorProducto.PoveedorProdMov.PRECIO_MEDIO_MAYOREO +
            " DOUBLE DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.MIN_MEDIO_MAYOREO +
            " DOUBLE DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.MAX_MEDIO_MAYOREO +
            " DOUBLE DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.PRECIO_MENUDEO +
            " DOUBLE DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.MAX_MENUDEO +
            " DOUBLE DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.PRECIO_MAYOREO +
            " DOUBLE DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.MIN_MAYOREO +
            " DOUBLE DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.ID_CATEGORIA +
            " INTEGER DEFAULT '0', " +
            ProveedorProducto.PoveedorProdMov.NOMBRE_IMAGEN_PRODUCTO +
            " TEXT DEFAULT '', " +
            ProveedorProducto.PoveedorProdMov.COMPROBADO_MEDIA +
            " INTEGER DEFAULT '0'" +
            ")";



    /**
     * Private, so these names can be reached only inside ProveedorProducto.
     */
    private class PoveedorProdMov {
        public static final String ID = "id_movil_proveedor_producto";
        public static final String IDSERVER = "id_server_proveedor_producto";
        public static final String MODIFICADO = "modificado";
        public static final String ID_PRODUCTO = "id_movil_producto_proveedor";
        /**
         * Same column name as Proveedor's local id, id_movil_proveedor. The DDL declares no
         * foreign key, so the link is not enforced, and omitting the value stores 0.
         */
        public static final String ID_PROVEEDOR = "id_movil_proveedor";
        public static final String VOLUMEN_DISPONIBLE = "volumen_disponible";
        public static final String CADICIDAD = "caducidad";
        public static final String FECHA_DISPONIBILIDAD = "fecha_disponibilidad";
        public static final String PRECIO_MEDIO_MAYOREO = "precio_medio_mayoreo";
        public static final String MIN_MEDIO_MAYOREO = "min_medio_mayoreo";
        public static final String MAX_MEDIO_MAYOREO = "max_medio_mayoreo";
        public static final String PRECIO_MENUDEO = "precio_menudeo";
        public static final String MAX_MENUDEO = "max_menudeo";
        public static final String PRECIO_MAYOREO = "precio_mayoreo";
        public static final String MIN_MAYOREO = "min_mayoreo";
        public static final String UNIDAD = "unidad";
        /**
         * Maps to the camel-case column idCategoria, unlike the snake_case names around it; SQL
         * should use that spelling, though SQLite matches column names case-insensitively.
         */
        public static final String ID_CATEGORIA = "idCategoria";
        public static final String NOMBRE_IMAGEN_PRODUCTO = "nombre_imagen_producto";
        public static final String COMPROBADO_MEDIA = "comprobado_media";

    }

}
