/*
 * Holds the SQL text that creates the table of used collection groups. Its column names sit in the
 * public Fields class, so other code can build queries from the same constants the CREATE string
 * uses.
 */
package com.alrerix.fensmovil.bo.qry;

public class GrupoUsadoRecoleccion {

    public static final String TABLE_GRUPO_USADO_RECOLECCION = "grupo_usado_recoleccion";

    public class Fields {
        public static final String ID = "id_grupo_usado_recoleccion"; //PK
        /**
         * Holds the server-side id column, which is distinct from the local key in ID.
         */
        public static final String ID_GRUPO_USADO_RECOLECCION = "id_grupo_usado_recoleccion_server";
        public static final String NOMBRE = "nombre_grupo";
        public static final String DESCRIPCION = "descripcion_grupo";
        public static final String PRECIO = "precio";
        public static final String ORDEN_GRUPO = "orden_grupo";
    }

    /**
     * Every column is NOT NULL and, apart from the autoincrement key, has a default. An insert
     * that omits a column gets its default, but an explicit NULL is rejected.
     */
    public static String CR_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_GRUPO_USADO_RECOLECCION + "("
          + Fields.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
          + Fields.ID_GRUPO_USADO_RECOLECCION + " INTEGER DEFAULT '-1' NOT NULL, "
          + Fields.NOMBRE + " VARCHAR(200) DEFAULT '' NOT NULL, "
          + Fields.DESCRIPCION + " VARCHAR(400) DEFAULT '' NOT NULL, "
          + Fields.PRECIO + " DOUBLE DEFAULT '0' NOT NULL, "
          + Fields.ORDEN_GRUPO + " INTEGER DEFAULT '0' NOT NULL"
          + " )";
}
