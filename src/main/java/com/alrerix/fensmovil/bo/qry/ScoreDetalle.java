/*
 * Defines the SQLite schema for score detail rows. Each row points to a score through id_score and
 * holds an exact text value, a double min and max, and integer points. The private nested holder
 * supplies the column names. The table name and the CREATE TABLE IF NOT EXISTS string are
 * compile-time constants built from those names.
 */
package com.alrerix.fensmovil.bo.qry;

public class ScoreDetalle {

    private class ScoreDet{
        public static final String ID="id_movil_score_detalle";
        public static final String ID_SERVER ="id_server_score_detalle";
        public static final String ID_FORM_CAMP="id_formulario_campo";
        public static final String ID_SCORE ="id_score";
        public static final String VALOR_EXACTO="valor_exacto";
        public static final String RANGO_MIN="rango_min";
        public static final String RANGO_MAX="rango_max";
        public static final String PUNTOS_SCORE="puntos_score";
        public static final String ID_EMPRESA="id_empresa";
        public static final String ID_ESTATUS ="id_estatus";


    }
    public static final String TABLE_SCORE_DETALLE="score_detalle_movil";
    /**
     * id_score is NOT NULL with no default, so an insert that omits it fails. The exact value and
     * both range bounds are nullable. Points and the field id default to 0, and status defaults to
     * 1.
     */
    public static final String CR_TABLE_SCORE_DETALLE="CREATE TABLE IF NOT EXISTS "+TABLE_SCORE_DETALLE+"(" +
            ScoreDet.ID+" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            ScoreDet.ID_SERVER +" INTEGER NOT NULL DEFAULT '-1', " +
            ScoreDet.ID_FORM_CAMP +" INTEGER NOT NULL DEFAULT '0', " +
            ScoreDet.ID_SCORE +" INTEGER NOT NULL, " +
            ScoreDet.VALOR_EXACTO+" VARCHAR(500), " +
            ScoreDet.RANGO_MIN +" DOUBLE, " +
            ScoreDet.RANGO_MAX +" DOUBLE, "+
            ScoreDet.PUNTOS_SCORE +" INTEGER NOT NULL DEFAULT '0', "+
            ScoreDet.ID_EMPRESA+" INTEGER NOT NULL DEFAULT '0', "+
            ScoreDet.ID_ESTATUS +" INTEGER NOT NULL DEFAULT '1' "+ ")";
}
