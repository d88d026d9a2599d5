/*
 * Defines the table name and SQLite CREATE TABLE statement for records that each carry an auto id,
 * two date strings, a reference, a quantity, a cost, an odometer reading, coordinates and a photo
 * path. The column names stay in the private nested class, so callers use only the two public
 * constants.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Recagas de auto
 * <p/>
 */
public class AutoCargaCombustible {

    private class AutoCargaComsubutibleQry {
        public static final String ID = "id_movil_auto_carga_combustible";
        public static final String IDSERVER = "id_server_auto_carga_combustible";
        public static final String ID_AUTO = "id_auto";
        public static final String FECHA = "fechaHora";
        public static final String FECHA_REGISTRO = "fecha_registro";
        public static final String REFERENCIA = "referencia";
        public static final String CANTIDAD = "cantidad";
        public static final String COSTO = "costo";
        public static final String ODOMETRO = "odometro";
        public static final String LATITUD = "latitud";
        public static final String LONGITUD = "longitud";
        public static final String RUTA_FOTO = "ruta_foto_evidencia";
    }

    /**
     * Named TABLE_AUTO like the constants in Auto and AutoRegistroCheck, but it holds a different
     * table name, so callers must qualify it with this class to reach this table.
     */
    public static final String TABLE_AUTO = "auto_carga_combustible_movil";

    /**
     * FECHA maps to the camelCase column fechaHora, while FECHA_REGISTRO is fecha_registro; both,
     * along with referencia, are NOT NULL without a default and must be supplied. id_auto defaults
     * to -1 and has no REFERENCES clause, so SQLite does not check it against auto_movil.
     * ruta_foto_evidencia is TEXT with no default, so an omitted photo path is stored as NULL.
     */
    public static String CR_TABLE_AUTO_COMBUSTIBLE = "CREATE TABLE IF NOT EXISTS " + TABLE_AUTO + "(" +
            AutoCargaComsubutibleQry.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            AutoCargaComsubutibleQry.IDSERVER + " INTEGER DEFAULT '-1' NOT NULL, " +
            AutoCargaComsubutibleQry.ID_AUTO + " INTEGER DEFAULT '-1' NOT NULL, " +
            AutoCargaComsubutibleQry.FECHA + " VARCHAR(19)  NOT NULL," +
            AutoCargaComsubutibleQry.FECHA_REGISTRO + " VARCHAR(19)  NOT NULL," +
            AutoCargaComsubutibleQry.REFERENCIA + " VARCHAR(100)  NOT NULL," +
            AutoCargaComsubutibleQry.CANTIDAD + " FLOAT DEFAULT '0'," +
            AutoCargaComsubutibleQry.COSTO + " FLOAT DEFAULT '0'," +
            AutoCargaComsubutibleQry.ODOMETRO + " FLOAT DEFAULT '0'," +
            AutoCargaComsubutibleQry.LATITUD + " FLOAT DEFAULT '0', " +
            AutoCargaComsubutibleQry.LONGITUD + " FLOAT DEFAULT '0'," +
            AutoCargaComsubutibleQry.RUTA_FOTO + " TEXT " +
            ")";
}
