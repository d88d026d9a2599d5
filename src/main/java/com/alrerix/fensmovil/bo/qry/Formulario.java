/*
 * Defines the formulario_movil table name and its CREATE TABLE IF NOT EXISTS statement, built from
 * column names in the private Form class. Only those two constants are usable outside.
 */
package com.alrerix.fensmovil.bo.qry;

public class Formulario {

    private class Form{

        public static final String ID                       = "id_movil_formulario";
        public static final String ID_SERVER                = "id_server_formulario";
        public static final String ID_GRUPO                 = "id_grupo_formulario";
        public static final String ORDEN_GRUPO              = "orden_grupo";
        public static final String NOMBRE                   = "nombre";
        public static final String DESCRIPCION              = "descripcion";
        public static final String FECHA_HR_CREACION        = "fecha_hr_creacion";
        /**
         * The stored column name is the string on the right, so any SQL written by hand must use
         * that exact spelling.
         */
        public static final String FECHA_HR_ULTIMA_EDICION  = "fecha_hr_utima_edicion";
        public static final String ID_USUARIO_EDICION       = "id_usuario_edicion";
        public static final String ID_ESTATUS               = "id_estatus";

    }

    public static final String TABLE_FORMULARIO = "formulario_movil";



    /**
     * id_server_formulario and id_grupo_formulario are NOT NULL with default -1, nombre defaults
     * to an empty string and id_estatus to 1. The remaining columns have no default and stay NULL
     * when an insert omits them.
     */
    public static final String CR_TABLE_FORMULARIO = "CREATE TABLE IF NOT EXISTS "+ TABLE_FORMULARIO+ "("+
            Form.ID                        + " INTEGER "+  " NOT NULL PRIMARY KEY AUTOINCREMENT, "+
            Form.ID_SERVER                 + " INTEGER NOT NULL DEFAULT '-1', "+
            Form.ID_GRUPO                  + " INTEGER NOT NULL DEFAULT '-1', "+
            Form.ORDEN_GRUPO               + " INTEGER, "+
            Form.NOMBRE                    + " VARCHAR(50) NOT NULL DEFAULT '', " +
            Form.DESCRIPCION               + " VARCHAR(500), "+
            Form.FECHA_HR_CREACION         + " VARCHAR(19), " +
            Form.FECHA_HR_ULTIMA_EDICION   + " VARCHAR(19), "+
            Form.ID_USUARIO_EDICION        + " INTEGER, "+
            Form.ID_ESTATUS                + " INTEGER "+  "NOT NULL DEFAULT '1' "+
            ")";




}
