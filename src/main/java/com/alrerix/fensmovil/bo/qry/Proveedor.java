/*
 * Holds the CREATE TABLE statement for proveedor_movil, assembled from the column names in the
 * private ProvMov class. Besides the constraints described on the statement itself, the local id
 * autoincrements, and the server id (default -1) and modificado (default 0) are both NOT NULL. The
 * category and comprobado_media default to 0, and most contact and address fields are nullable
 * with no default.
 */
package com.alrerix.fensmovil.bo.qry;

public class Proveedor {
    /**
     * Table name used by the CREATE statement; it is public, so other classes can name the same
     * table.
     */
    public static final String TABLE_PROVEEDOR = "proveedor_movil";
    /**
     * ID_ESTATUS defaults to 1, so inserts that omit
     * it store 1. RFC_PROVEEDOR and RAZON_SOCIAL are NOT NULL with no default, so
     * they must be supplied on insert. LATITUD and LONGITUD are stored as text.
     */
    public static final String CR_TABLE_PROVEEDORES = "CREATE TABLE IF NOT EXISTS " +
            Proveedor.TABLE_PROVEEDOR +
            "(" +
            Proveedor.ProvMov.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            Proveedor.ProvMov.IDSERVER +
            " INTEGER DEFAULT '-1' NOT NULL, " +
            Proveedor.ProvMov.MODIFICADO +
            " INTEGER DEFAULT '0' NOT NULL, " +
            Proveedor.ProvMov.NUMERO_PROVEEDOR +
            " VARCHAR(15) DEFAULT NULL, " +
            Proveedor.ProvMov.RFC_PROVEEDOR +
            " VARCHAR(15) NOT NULL, " +
            Proveedor.ProvMov.RAZON_SOCIAL +
            " VARCHAR(500) NOT NULL, " +
            Proveedor.ProvMov.CALLE +
            " VARCHAR(100) DEFAULT NULL, " +
            Proveedor.ProvMov.NUMERO +
            " VARCHAR(30) DEFAULT NULL, " +
            Proveedor.ProvMov.NUM_INTERIOR +
            " VARCHAR(30) DEFAULT NULL, " +
            Proveedor.ProvMov.COLONIA +
            " VARCHAR(100) DEFAULT NULL, " +
            Proveedor.ProvMov.COD_POSTAL +
            " VARCHAR(10) DEFAULT NULL, " +
            Proveedor.ProvMov.PAIS +
            " VARCHAR(100) DEFAULT NULL, " +
            Proveedor.ProvMov.ESTADO +
            " VARCHAR(100) DEFAULT NULL, " +
            Proveedor.ProvMov.MUNICIPIO +
            " VARCHAR(100) DEFAULT NULL, " +
            Proveedor.ProvMov.LADA +
            " VARCHAR(8) DEFAULT NULL, " +
            Proveedor.ProvMov.TELEFONO +
            " VARCHAR(14) DEFAULT NULL, " +
            Proveedor.ProvMov.EXTENSION +
            " VARCHAR(5) DEFAULT NULL, " +
            Proveedor.ProvMov.CELULAR +
            " VARCHAR(14) DEFAULT NULL, " +
            Proveedor.ProvMov.CORREO +
            " VARCHAR(100) DEFAULT NULL, " +
            Proveedor.ProvMov.CONTACTO +
            " VARCHAR(10) DEFAULT NULL, " +
            Proveedor.ProvMov.ID_ESTATUS +
            " INTEGER DEFAULT '1', " +
            Proveedor.ProvMov.DESCRIPCION +
            " TEXT NOT NULL DEFAULT '', " +
            Proveedor.ProvMov.NOMBRE_EMPRESA +
            " VARCHAR(200) DEFAULT '', " +
            Proveedor.ProvMov.LATITUD +
            " VARCHAR(200) DEFAULT NULL, " +
            Proveedor.ProvMov.LONGITUD +
            " VARCHAR(200) DEFAULT NULL, " +
            Proveedor.ProvMov.ID_CATEGORIA_PROVEEDOR +
            " INTEGER DEFAULT '0', " +
            Proveedor.ProvMov.NOMBRE_IMAGEN_PROVEEDOR +
            " TEXT DEFAULT '', " +
            Proveedor.ProvMov.COMPROBADO_MEDIA +
            " INTEGER DEFAULT '0'" +
            ")";



    /**
     * Private, so these names exist only for building the DDL inside Proveedor. SQLite does not
     * enforce the declared VARCHAR lengths, such as 10 for CONTACTO or 15 for RFC_PROVEEDOR, so
     * longer strings are stored unchanged.
     */
    private class ProvMov {
        public static final String ID = "id_movil_proveedor";
        public static final String IDSERVER = "id_server_proveedor";
        public static final String MODIFICADO = "modificado";
        public static final String NUMERO_PROVEEDOR = "numero_proveedor";
        public static final String RFC_PROVEEDOR = "rfc_proveedor";
        public static final String RAZON_SOCIAL = "razon_social";
        public static final String CALLE = "calle";
        public static final String NUMERO = "numero";
        public static final String NUM_INTERIOR = "numero_interior";
        public static final String COLONIA = "colonia";
        public static final String COD_POSTAL = "codigo_postal";
        public static final String PAIS = "pais";
        public static final String ESTADO = "estado";
        public static final String MUNICIPIO = "municipio";
        public static final String LADA = "lada";
        public static final String TELEFONO = "telefono";
        public static final String EXTENSION = "extension";
        public static final String CELULAR = "celular";
        public static final String CORREO = "correo";
        public static final String CONTACTO = "contacto";
        public static final String ID_ESTATUS = "id_estatus";
        /**
         * DESCRIPCION is NOT NULL with an empty-string default, so omitting it stores '' but an
         * explicit NULL is rejected. NOMBRE_EMPRESA and NOMBRE_IMAGEN_PROVEEDOR also default to ''
         * yet accept NULL.
         */
        public static final String DESCRIPCION = "descripcion";
        public static final String NOMBRE_EMPRESA = "nombre_empresa";
        public static final String LATITUD = "latitud";
        public static final String LONGITUD = "longitud";
        /**
         * Defaults to 0 when omitted; no foreign key constraint is declared for this column, so
         * any integer is accepted.
         */
        public static final String ID_CATEGORIA_PROVEEDOR = "id_categoria_proveedor";
        public static final String NOMBRE_IMAGEN_PROVEEDOR = "nombre_imagen_proveedor";
        /**
         * Integer flag defaulting to 0; the same column name and default appear in
         * proveedor_producto_movil.
         */
        public static final String COMPROBADO_MEDIA = "comprobado_media";
    }
}
