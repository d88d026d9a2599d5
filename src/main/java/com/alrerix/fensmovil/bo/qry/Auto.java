/*
 * Defines the table name and the SQLite CREATE TABLE statement for a local auto table, with its
 * column names kept private in a nested class. There is no ALTER or INSERT for this table, so its
 * columns come only from this one statement.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Informacion de auto asignado al movil
 * <p/>
 */
public class Auto {

    /**
     * Column names for the table below. Only id_movil_auto, id_server_auto and modificado are NOT
     * NULL there, and every other column accepts NULL.
     */
    private class AutoQry {
        public static final String ID = "id_movil_auto";
        public static final String IDSERVER = "id_server_auto";
        public static final String MODIFICADO = "modificado";
        public static final String ALIAS = "alias";
        public static final String MARCA = "marca";
        public static final String MODELO = "modelo";
        public static final String ANIO = "anio";
        public static final String PLACAS = "placas";
        public static final String COLOR = "color";
        public static final String ODOMETRO = "odometro";
        public static final String LATITUD = "latitud";
        public static final String LONGITUD = "longitud";
        public static final String ID_TIPO_VEHICULO = "id_tipo_vehiculo";
        public static final String ESTATUS = "estatus";
        public static final String MEDIDA_USO = "medida_uso";
        public static final String MEDIDA_COMBUSTIBLE = "medida_combustible";
        public static final String VELOCIDAD_MAX_PERMITIDA = "velocidad_max_permitida";
    }

    public static final String TABLE_AUTO = "auto_movil";

    /**
     * Text columns default to NULL, so an insert may omit them, and the numeric ones default to 0
     * or 1. modificado is declared BOOLEAN, which SQLite treats with NUMERIC affinity, so its
     * quoted '1' default is stored as the integer 1. FLOAT columns get REAL affinity, so odometro,
     * latitud and longitud default to 0.0. id_server_auto stores -1 rather than NULL when omitted.
     */
    public static String CR_TABLE_AUTO = "CREATE TABLE IF NOT EXISTS " + TABLE_AUTO + "(" +
            AutoQry.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + AutoQry.IDSERVER + " INTEGER DEFAULT '-1' NOT NULL, " +
            AutoQry.MODIFICADO + " BOOLEAN DEFAULT '1' NOT NULL," +
            AutoQry.ALIAS + " VARCHAR(200) DEFAULT NULL," +
            AutoQry.MARCA + " VARCHAR(50) DEFAULT NULL," +
            AutoQry.MODELO + " VARCHAR(100) DEFAULT NULL," +
            AutoQry.ANIO + " VARCHAR(20) DEFAULT NULL," +
            AutoQry.PLACAS + " VARCHAR(20) DEFAULT NULL," +
            AutoQry.COLOR + " VARCHAR(20) DEFAULT NULL," +
            AutoQry.ODOMETRO + " FLOAT DEFAULT '0'," +
            AutoQry.LATITUD + " FLOAT DEFAULT '0', " + AutoQry.LONGITUD + " FLOAT DEFAULT '0', " +
            AutoQry.ID_TIPO_VEHICULO + " INTEGER DEFAULT '1', " + AutoQry.ESTATUS + " INTEGER DEFAULT '1',"+
            AutoQry.MEDIDA_USO + " INTEGER DEFAULT '1'," +
            AutoQry.MEDIDA_COMBUSTIBLE + " INTEGER DEFAULT '1'," +
            AutoQry.VELOCIDAD_MAX_PERMITIDA + " FLOAT DEFAULT '0')";
}
