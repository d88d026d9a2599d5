/*
 * Holds the DDL for the local GPS position table: a CREATE TABLE with every column, plus three
 * ALTER TABLE statements that add the velocity, direction and distance columns to a table created
 * without them. The column names live in a private nested class, so outside code sees only the
 * finished SQL strings.
 */
package com.alrerix.fensmovil.bo.qry;

public class PosicionGPS {
    /*id,
    Nuevo esta nueva
    ya fue enviado al servidor
    fecha_hora
    latitud,
    longitud,
    observaciones*/
    public static final String TABLE_POSICION_GPS = "posicion_gps_movil";

    /**
     * Each ALTER adds one column that CR_TABLE_POSICION_GPS already creates, so these apply only
     * to an older table; SQLite rejects them as a duplicate column on a table built by the current
     * CREATE.
     */
    public static String AL_TABLE_POSICION_V47_1 = "ALTER TABLE " + PosicionGPS.TABLE_POSICION_GPS +
            " ADD COLUMN " + PosicionGPS.posicionGps.VELOCIDAD_DESPLAZAMIENTO + " FLOAT DEFAULT '0'";
    public static String AL_TABLE_POSICION_V47_2 = "ALTER TABLE " + PosicionGPS.TABLE_POSICION_GPS +
            " ADD COLUMN " + PosicionGPS.posicionGps.DIRECCION_DESPLAZAMIENTO + " FLOAT DEFAULT '0'";

    public static String AL_TABLE_POSICION_V74_2 = "ALTER TABLE " + PosicionGPS.TABLE_POSICION_GPS +
            " ADD COLUMN " + PosicionGPS.posicionGps.DISTANCIA_RECORRIDA + " FLOAT DEFAULT '0'";



    /**
     * NUEVO and ENVIADOSERVER are NOT NULL booleans defaulting to 0. FECHA_HORA is NOT NULL with
     * no default, so every insert must supply the timestamp. Coordinates and the three movement
     * values default to 0.
     */
    public static String CR_TABLE_POSICION_GPS = "CREATE TABLE IF NOT EXISTS " +
            PosicionGPS.TABLE_POSICION_GPS +
            "(" +
            PosicionGPS.posicionGps.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            PosicionGPS.posicionGps.NUEVO +
            " BOOLEAN DEFAULT '0' NOT NULL," +
            PosicionGPS.posicionGps.ENVIADOSERVER +
            " BOOLEAN DEFAULT '0' NOT NULL," +
            PosicionGPS.posicionGps.FECHA_HORA +
            " VARCHAR(19)  NOT NULL," +
            PosicionGPS.posicionGps.LATITUD +
            " FLOAT DEFAULT '0'," +
            PosicionGPS.posicionGps.LONGITUD +
            " FLOAT DEFAULT '0'," +
            PosicionGPS.posicionGps.OBSERVACIONES +
            " VARCHAR(100) DEFAULT NULL," +
            PosicionGPS.posicionGps.VELOCIDAD_DESPLAZAMIENTO +
            " FLOAT DEFAULT '0'," +
            PosicionGPS.posicionGps.DIRECCION_DESPLAZAMIENTO +
            " FLOAT DEFAULT '0'," +
            PosicionGPS.posicionGps.DISTANCIA_RECORRIDA +
            " FLOAT DEFAULT '0'" +
            ")";

    /**
     * Private, so these names can be reached only inside PosicionGPS.
     */
    private class posicionGps {
        public static final String ID = "id_movil_posicion_gps";
        public static final String NUEVO = "nuevo";
        public static final String ENVIADOSERVER = "enviadoServer";
        public static final String FECHA_HORA = "fecha_hora";
        public static final String LATITUD = "latitud";
        public static final String LONGITUD = "longitud";
        public static final String OBSERVACIONES = "observaciones";
        public static final String VELOCIDAD_DESPLAZAMIENTO = "velocidad_desp";
        public static final String DIRECCION_DESPLAZAMIENTO = "direccion_desp";
        public static final String DISTANCIA_RECORRIDA = "distancia_recorrida";
    }
}
