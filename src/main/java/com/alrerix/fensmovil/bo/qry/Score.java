/*
 * Defines the SQLite schema for the local score table: the table name, plus a CREATE TABLE
 * statement whose column names come from a private nested holder of constants. Because the
 * statement uses IF NOT EXISTS, running it on every database open leaves an existing table and its
 * rows unchanged.
 */
package com.alrerix.fensmovil.bo.qry;

public class Score {
    public static final String TABLE_SCORE="score_movil";
    /**
     * SQLite assigns the local key itself. The server id column defaults to -1 and the company id
     * to 0, so rows inserted without them keep those values. Both date columns are nullable
     * 19-character text.
     */
    public static final String CR_TABLE_SCORE="CREATE TABLE IF NOT EXISTS "+TABLE_SCORE+"(" +
            ScoreMov.ID+" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            ScoreMov.ID_SERVER +" INTEGER NOT NULL DEFAULT '-1', " +
            ScoreMov.NOMBRE+" VARCHAR(50) NOT NULL DEFAULT '', " +
            ScoreMov.DESCRIPCION+" VARCHAR(500) NOT NULL DEFAULT '', " +
            ScoreMov.FECHA_HR_CREACION +" VARCHAR(19), " +
            ScoreMov.FECHA_HR_ULTIMA_EDICION +" VARCHAR(19), "+
            ScoreMov.ID_USUARIO_EDICION+" INTEGER NOT NULL DEFAULT '-1', " +
            ScoreMov.ID_EMPRESA+" INTEGER NOT NULL DEFAULT '0', "+
            ScoreMov.ID_ESTATUS+" INTEGER NOT NULL DEFAULT '1' "+
            ")";

    /**
     * These are column names only. The holder is private, so only this class can refer to them.
     */
    private class ScoreMov{
        public static final String ID="id_movil_score";
        public static final String ID_SERVER ="id_server_score";
        public static final String NOMBRE ="nombre";
        public static final String DESCRIPCION ="descripcion";
        public static final String FECHA_HR_CREACION ="fecha_hr_creacion";
        public static final String FECHA_HR_ULTIMA_EDICION ="fecha_hr_ultima_edicion";
        public static final String ID_USUARIO_EDICION ="id_usuario_edicion";
        public static final String ID_EMPRESA ="id_empresa";
        public static final String ID_ESTATUS ="id_estatus";

    }
}
