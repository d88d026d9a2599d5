/*
 * Holds the SQL text that creates the sales-goal table. Its column names sit in the public
 * MetaVentaMov class, so other code can build queries from the same constants the CREATE string
 * uses.
 */
package com.alrerix.fensmovil.bo.qry;

public class MetaVenta {

    public static final String TABLE_META_VENTA = "metas_venta_movil";

    public class MetaVentaMov {

        public static final String ID = "id_meta_venta_movil";
        public static final String ID_SERVER = "id_meta_venta_server";
        public static final String FECHA_CREACION = "fecha_creacion";
        public static final String NOMBRE_META = "nombre_meta";
        public static final String ID_COMPONENTE_META = "id_componente_meta";
        public static final String PERIODO = "periodo";
        public static final String DURACION = "duracion";
        public static final String ID_ESTATUS = "id_estatus";
    }

    /**
     * fecha_creacion is the only NOT NULL column without a default, so an insert must supply it
     * and may omit the rest. id_componente_meta, periodo and duracion default to 0, id_estatus to
     * 1 and nombre_meta to ''.
     */
    public static final String CR_TABLE_METAS_VENTA = "CREATE TABLE IF NOT EXISTS "
            + TABLE_META_VENTA + "("
            + MetaVentaMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + MetaVentaMov.ID_SERVER + " INTEGER NOT NULL DEFAULT '-1', "
            + MetaVentaMov.FECHA_CREACION + " VARCHAR(19)  NOT NULL, "
            + MetaVentaMov.NOMBRE_META + " VARCHAR(100) NOT NULL DEFAULT '', "
            + MetaVentaMov.ID_COMPONENTE_META + " INTEGER NOT NULL DEFAULT '0', "
            + MetaVentaMov.PERIODO + " INTEGER NOT NULL DEFAULT '0', "
            + MetaVentaMov.DURACION + " INTEGER NOT NULL DEFAULT '0', "
            + MetaVentaMov.ID_ESTATUS + " INTEGER NOT NULL DEFAULT '1'"
            + " )";
}
