/*
 * Defines the SQLite schema for the local field-type catalogue: the table name and a CREATE TABLE
 * IF NOT EXISTS statement built from the private column-name holder.
 */
package com.alrerix.fensmovil.bo.qry;

public class TipoCampo {
    public static final String TABLE_TIPO_CAMPO="tipo_campo_movil";
    /**
     * Name and description default to empty strings. The preview image and icon columns are
     * nullable text of up to 1000 characters. Both the status and is_creado_sistema columns
     * default to 1, so a row inserted without them gets 1 in each.
     */
    public static final String CR_TABLE_TIPO_CAMPO="CREATE TABLE IF NOT EXISTS "+TABLE_TIPO_CAMPO+"(" +
            TipoCamp.ID+" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            TipoCamp.ID_SERVER +" INTEGER NOT NULL DEFAULT '-1', " +
            TipoCamp.NOMBRE+" VARCHAR(50) NOT NULL DEFAULT '', " +
            TipoCamp.DESCRIPCION+" VARCHAR(500) NOT NULL DEFAULT'', " +
            TipoCamp.IMG_VISTA_PREVIA +" VARCHAR(1000), " +
            TipoCamp.ICONO_NOMBRE +" VARCHAR(1000), " +
            TipoCamp.ID_ESTATUS +" INTEGER NOT NULL DEFAULT '1', " +
            TipoCamp.IS_CREADO_SISTEMA +" INTEGER NOT NULL DEFAULT '1' "+
            ")";

    private class TipoCamp{
        public static final String ID="id_movil_tipo_campo";
        public static final String ID_SERVER ="id_server_tipo_campo";
        public static final String NOMBRE ="nombre";
        public static final String DESCRIPCION ="descripcion";
        public static final String IMG_VISTA_PREVIA ="img_vista_previa";
        public static final String ICONO_NOMBRE ="icono_nombre";
        public static final String ID_ESTATUS ="id_estatus";
        public static final String IS_CREADO_SISTEMA ="is_creado_sistema";
    }
}
