/*
 * Holds the CREATE TABLE statement for proveedor_categoria_movil, built from the private
 * ProvCatMov column names. It has an autoincrement local id, a NOT NULL server id defaulting to
 * -1, a status defaulting to 1, and nullable name and description columns with no default.
 */
package com.alrerix.fensmovil.bo.qry;

public class ProveedorCategoria {

    public static final String TABLE_PROVEEDOR_CATEGORIA = "proveedor_categoria_movil";
    public static final String CR_TABLE_PROVEEDOR_CATEGORIA = "CREATE TABLE IF NOT EXISTS " +
            ProveedorCategoria.TABLE_PROVEEDOR_CATEGORIA +
            "(" +
            ProveedorCategoria.ProvCatMov.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            ProveedorCategoria.ProvCatMov.IDSERVER +
            " INTEGER DEFAULT '-1' NOT NULL, " +
            ProveedorCategoria.ProvCatMov.IDESTATUS +
            " INTEGER DEFAULT '1', " +
            ProveedorCategoria.ProvCatMov.NOMBRE +
            " VARCHAR(100), " +
            ProveedorCategoria.ProvCatMov.DESCRIPCION +
            " VARCHAR(250)" +
            ")";



    /**
     * Private, so the column names can be reached only inside ProveedorCategoria.
     */
    private class ProvCatMov {
        public static final String ID = "id_movil_categoria";
        public static final String IDSERVER = "id_server_categoria";
        public static final String IDESTATUS = "id_estatus";
        public static final String NOMBRE = "nombre";
        public static final String DESCRIPCION = "descripcion";


    }
}
