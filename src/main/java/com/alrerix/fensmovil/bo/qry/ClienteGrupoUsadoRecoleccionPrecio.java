/*
 * Holds the SQLite CREATE TABLE IF NOT EXISTS statement for
 * cliente_grupo_recoleccion_usado_precio, with column names in the public nested class Fields.
 * Each row holds a price together with a group id and a client id, and no UNIQUE constraint stops
 * two rows from sharing the same pair.
 */
package com.alrerix.fensmovil.bo.qry;

public class ClienteGrupoUsadoRecoleccionPrecio {


    public static String CR_TABLE = "CREATE TABLE IF NOT EXISTS "
            + ClienteGrupoUsadoRecoleccionPrecio.TABLE_GRUPO_USADO_CLIENTE
            + "("
            + Fields.ID
            + " INTEGER NOT NULL "
            + "PRIMARY KEY AUTOINCREMENT, "
            + Fields.ID_GRUPO_USADO_RECOLECCION
            + " INTEGER DEFAULT '-1' NOT NULL, "
            + Fields.ID_CLIENTE
            + " INTEGER DEFAULT '-1' NOT NULL, "
            + Fields.PRECIO
            + " DOUBLE DEFAULT '0' NOT NULL "
            + ")";

    /**
     * A compile-time constant, so CR_TABLE, which is initialized before it, gets this text rather
     * than null.
     */
    public final static String TABLE_GRUPO_USADO_CLIENTE =
            "cliente_grupo_recoleccion_usado_precio";

    public class Fields {
        public static final String ID =
                "id_cliente_grupo_recoleccion_usado_precio_movil";
        public static final String ID_GRUPO_USADO_RECOLECCION =
                "id_grupo_usado_recoleccion_server";
        public static final String ID_CLIENTE =
                "id_cliente";
        public static final String PRECIO =
                "precio";
    }
}
