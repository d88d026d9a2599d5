/*
 * Holds the formulario_evento_movil table name, its CREATE TABLE IF NOT EXISTS statement, and an
 * ALTER TABLE statement that adds descargado_usuario, all built from column names in the private
 * FormEve class. The CREATE statement already includes descargado_usuario, so the ALTER applies
 * only to tables created without it, since SQLite rejects adding a column that already exists.
 */
package com.alrerix.fensmovil.bo.qry;

public class FormularioEvento {




    private class FormEve{

        public static final String ID                          = "id_movil_formulario_evento";
        public static final String ID_SERVER                   = "id_server_formulario_evento";

        public static final String ID_GRUPO_FORMULARIO         = "id_grupo_formulario";
        public static final String FECHA_HR_CREACION           = "fecha_hr_creacion";
        public static final String FECHA_HR_EDICION            = "fecha_hr_edicion";

        public static final String ID_USUARIO_CAPTURO          = "id_usuario_capturo";
        public static final String TIPO_ENTIDAD_RESPONDIO      = "tipo_entidad_respondio";
        public static final String ID_ENTIDAD_RESPONDIO        = "id_entidad_respondio";
        /**
         * The stored column name is the string on the right. SQL assembled in this class should
         * use this constant rather than retyping the name.
         */
        public static final String ID_ESTATUS                  = "id_esatus";
        /**
         * modificado and descargado_usuario default to 0, and id_esatus defaults to 1 under NOT
         * NULL.
         */
        public static final String MODIFICADO                  = "modificado";
        /**
         * Nullable DOUBLE columns with no default, so an event saved without coordinates has NULL
         * here rather than 0.
         */
        public static final String LATITUD                     = "latitud";
        public static final String LONGITUD                    = "longitud";
        public static final String FOLIO_MOVIL                 = "folio_movil";
        public static final String DESCARGADO_USUARIO          = "descargado_usuario";


    }

    public static final String TABLE_FORM_EVENTO = "formulario_evento_movil";



    /**
     * Apart from the primary key, only id_server_formulario_evento and id_esatus are NOT NULL. Of
     * the other columns, only modificado and descargado_usuario get a non-null default; the rest
     * stay NULL when omitted.
     */
    public static final String CR_TABLE_FORM_EVENTO= "CREATE TABLE IF NOT EXISTS " + TABLE_FORM_EVENTO+ "("+
            FormEve.ID                        + " INTEGER "+  " NOT NULL PRIMARY KEY AUTOINCREMENT, "+
            FormEve.ID_SERVER                 + " INTEGER "+ "NOT NULL DEFAULT '-1', "+
            FormEve.ID_GRUPO_FORMULARIO       + " INTEGER, "+
            FormEve.FECHA_HR_CREACION         + " VARCHAR(19), "+
            FormEve.FECHA_HR_EDICION          + " VARCHAR(19), "+
            FormEve.ID_USUARIO_CAPTURO        + " INTEGER, "+
            FormEve.TIPO_ENTIDAD_RESPONDIO    + " VARCHAR(30), "+
            FormEve.ID_ENTIDAD_RESPONDIO      + " INTEGER, "+
            FormEve.ID_ESTATUS                + " INTEGER "+  "NOT NULL DEFAULT '1', "+
            FormEve.MODIFICADO                + " INTEGER "+"DEFAULT '0', "+
            FormEve.LATITUD                   + " DOUBLE NULL, "+
            FormEve.LONGITUD                  + " DOUBLE NULL, "+
            FormEve.FOLIO_MOVIL               + " VARCHAR(50) DEFAULT NULL, "+
            FormEve.DESCARGADO_USUARIO        + " INTEGER "+"DEFAULT '0' "+
            ")";

    //v4
    public static final String AL_TABLE_V4 = "ALTER TABLE " + TABLE_FORM_EVENTO + " ADD COLUMN "+
            FormEve.DESCARGADO_USUARIO + " INTEGER DEFAULT '0'";


}
