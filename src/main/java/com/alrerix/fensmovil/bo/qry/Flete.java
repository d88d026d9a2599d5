/*
 * Defines the flete_movil table: its name, a public Fields class of column names that other code
 * can reference, and the CREATE TABLE IF NOT EXISTS statement built from them.
 */
package com.alrerix.fensmovil.bo.qry;

public class Flete
{

    public class Fields
    {

        /** Identificador de la tabla */
        public final static String ID               = "id_flete_movil";
        /**
         * The column is NOT NULL with default -1, so a row inserted without it gets -1.
         */
        public final static String ID_SERVER        = "id_flete_server_movil";
        public final static String NOMBRE           = "nombre";
        public final static String NOMBRE_CATALOGO  = "nombre_catalogo";

    }


    /** Nombre de la tabla */
    public final static String TABLE_FLETE = "flete_movil" ;

    /** Cadena de creacion de la tabla de fletes */
    public static String CR_TABLE = "CREATE TABLE IF NOT EXISTS "+ TABLE_FLETE +"("
        + Fields.ID                + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
        + Fields.ID_SERVER         + " INTEGER NOT NULL DEFAULT '-1', "
        + Fields.NOMBRE            + " VARCHAR(256) DEFAULT '', "
        + Fields.NOMBRE_CATALOGO   + " VARCHAR(512) DEFAULT ''"
        + " )";

}
