/*
 * Holds the SQL text that creates the label-translation table from private column-name constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class Internacionalizacion {

    public static final String TABLE_INTERNACIONALIZACION = "internacionalizacion_movil";

    private class InternacionalizacionMov {
        public static final String ID = "id_internacionalizacion_movil";
        public static final String ID_SERVER = "id_internacionalizacion_server";
        public static final String FORMULARIO = "formulario";
        public static final String CAMPO = "campo";
        public static final String ETIQUETA = "etiqueta";
        public static final String ETIQUETA_DEFAULT = "etiqueta_default";
    }

    /**
     * Every column except the key has a default: formulario is 0, while campo, etiqueta and
     * etiqueta_default are ''. No unique constraint covers formulario and campo, so the table can
     * hold several labels for the same field.
     */
    public static final String CR_TABLE_INTERNACIONALIZACION = "CREATE TABLE IF NOT EXISTS "+
            TABLE_INTERNACIONALIZACION+ "("
            + InternacionalizacionMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + InternacionalizacionMov.ID_SERVER + " INTEGER DEFAULT '-1', "
            + InternacionalizacionMov.FORMULARIO + " INTEGER DEFAULT '0', "
            + InternacionalizacionMov.CAMPO + " TEXT DEFAULT '', "
            + InternacionalizacionMov.ETIQUETA + " TEXT DEFAULT '', "
            + InternacionalizacionMov.ETIQUETA_DEFAULT + " TEXT DEFAULT ''"
            + " )";
}
