/*
 * Defines the SQLite table name and CREATE TABLE statement for dated records tied to an auto id,
 * each with a type code and coordinates.
 */
package com.alrerix.fensmovil.bo.qry;

public class AutoRegistroCheck {

    private class AutoRegistroCheckQry {
        public static final String ID = "id_movil_auto_registro_check";
        public static final String IDSERVER = "id_server_auto_registro_check";
        public static final String ID_AUTO = "id_auto";
        public static final String FECHA = "fecha";
        public static final String TIPO = "tipo";
        public static final String LATITUD = "latitud";
        public static final String LONGITUD = "longitud";
    }

    /**
     * Same field name TABLE_AUTO as in Auto, but a different table, so it must be qualified with
     * this class.
     */
    public static final String TABLE_AUTO = "auto_registro_check_movil";

    /**
     * Only fecha must be given on insert; tipo defaults to 1, the coordinates to 0 and both ids to
     * -1. id_auto has no REFERENCES clause, so nothing ties it to rows of auto_movil.
     */
    public static String CR_TABLE_REGISTRO_CHECK = "CREATE TABLE IF NOT EXISTS " + TABLE_AUTO + "(" +
            AutoRegistroCheckQry.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            AutoRegistroCheckQry.IDSERVER + " INTEGER DEFAULT '-1' NOT NULL, " +
            AutoRegistroCheckQry.ID_AUTO + " INTEGER DEFAULT '-1' NOT NULL, " +
            AutoRegistroCheckQry.FECHA + " VARCHAR(19)  NOT NULL," +
            AutoRegistroCheckQry.TIPO + " INTEGER DEFAULT '1'," +
            AutoRegistroCheckQry.LATITUD + " FLOAT DEFAULT '0', " +
            AutoRegistroCheckQry.LONGITUD + " FLOAT DEFAULT '0'" +
            ")";
}
