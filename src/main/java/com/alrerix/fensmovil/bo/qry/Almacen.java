/*
 * Supplies the SQLite CREATE TABLE statement for the local almacen table, built from column names
 * held in a private nested class. Other code sees only the table name and the finished statement;
 * there is no ALTER or INSERT for this table here.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Patron para el objeto Almacen
 * <p/>
 */
public class Almacen {

    /**
     * id_almacen is a plain column separate from the autoincrement key id_movil_almacen, and no
     * UNIQUE constraint is declared on it, so nothing stops two rows from sharing one id_almacen
     * value.
     */
    private class AlmacenMov {
        public static final String ID = "id_movil_almacen";
        public static final String ID_ALMACEN = "id_almacen";
        public static final String ID_EMPRESA = "id_empresa";
        public static final String ID_ESTATUS = "id_estatus";
        public static final String NOMBRE = "nombre";
        public static final String DIRECCION = "direccion";
        public static final String AREA_ALMACEN = "area_almacen";
        public static final String RESPONSABLE = "responsable";
        public static final String PUESTO = "puesto";
        public static final String TELEFONO = "telefono";
        public static final String CORREO = "correo";
        public static final String IS_PRINCIPAL = "isprincipal";
        public static final String EXCLUIR_MOVILES = "excluir_moviles";
    }

    public static final String TABLE_ALMACEN = "almacen";

    /**
     * Six text columns (nombre, direccion, responsable, puesto, telefono, correo) are NOT NULL
     * with no default, so every insert must give each a value or SQLite rejects the row. The
     * integer columns fall back to 0 when omitted. isprincipal's default is an unquoted 0 while
     * the others are a quoted '0', and SQLite stores both as the integer 0.
     */
    public static final String CR_TABLE_ALMACEN = "CREATE TABLE IF NOT EXISTS " + TABLE_ALMACEN + "(" +
            AlmacenMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " + AlmacenMov.ID_ALMACEN + " INTEGER DEFAULT '0', " +
            AlmacenMov.ID_EMPRESA + " INTEGER DEFAULT '0', " + AlmacenMov.ID_ESTATUS + " INTEGER DEFAULT '0', " +
            AlmacenMov.NOMBRE + " VARCHAR(100) NOT NULL, " + AlmacenMov.DIRECCION + " VARCHAR(400) NOT NULL, " +
            AlmacenMov.AREA_ALMACEN + " INTEGER DEFAULT '0', " + AlmacenMov.RESPONSABLE + " VARCHAR(150) NOT NULL, " +
            AlmacenMov.PUESTO + " VARCHAR(50) NOT NULL, " + AlmacenMov.TELEFONO + " VARCHAR(25) NOT NULL, " +
            AlmacenMov.CORREO + " VARCHAR(100) NOT NULL, " + AlmacenMov.IS_PRINCIPAL + " INTEGER DEFAULT 0, " +
            AlmacenMov.EXCLUIR_MOVILES + " INTEGER DEFAULT '0' " + ")";
}
