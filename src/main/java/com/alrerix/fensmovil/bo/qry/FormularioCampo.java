/*
 * Describes the formulario_campo_movil table: its name and a CREATE TABLE IF NOT EXISTS statement
 * whose column names come from the private FormCamp class. Other code sees only the table name and
 * the statement.
 */
package com.alrerix.fensmovil.bo.qry;

public class FormularioCampo {

    private class FormCamp{
        public static final String ID                       = "id_movil_formulario_campo";
        public static final String ID_SERVER                = "id_server_formulario_campo";
        /**
         * NOT NULL with default 0, so a row inserted without it gets 0. id_server_formulario_campo
         * instead defaults to -1.
         */
        public static final String ID_FORMULARIO            = "id_formulario";
        public static final String ID_TIPO_CAMPO            = "id_tipo_campo";
        public static final String ORDEN_FORMULARIO         = "orden_formulario";
        public static final String NO_SECCION               = "no_seccion";
        /**
         * etiqueta, descripcion, valor_defecto and valor_sugerencia are NOT NULL with an
         * empty-string default, so readers get '' rather than null when an insert skips them.
         */
        public static final String ETIQUETA                 = "etiqueta";
        public static final String DESCRIPCION              = "descripcion";
        public static final String VALOR_DEFECTO            = "valor_defecto";
        public static final String VALOR_SUGERENCIA         = "valor_sugerencia";
        /**
         * Declared TEXT with no length and no default, so it is NULL unless set.
         */
        public static final String OPCIONES                 = "opciones";

        /**
         * A nullable INTEGER without a default; an insert that omits it leaves NULL, not 0.
         */
        public static final String IS_REQUERIDO                 = "is_requerido";
        public static final String ID_FORMULARIO_VALIDACION     = "id_formulario_validacion";

        public static final String VARIABLE_FORMULA             = "variable_formula";


        public static final String ID_ESTATUS               = "id_estatus";
    }

    public static final String TABLE_FORM_CAMPO = "formulario_campo_movil";



    /**
     * The column order in this statement fixes the order SELECT * returns. The last column carries
     * no trailing comma.
     */
    public static final String CR_TABLE_FORM_CAMP= "CREATE TABLE IF NOT EXISTS " + TABLE_FORM_CAMPO+ "("+
            FormCamp.ID                        + " INTEGER "+  " NOT NULL PRIMARY KEY AUTOINCREMENT, "+
            FormCamp.ID_SERVER                 + " INTEGER "+ "NOT NULL DEFAULT '-1', "+
            FormCamp.ID_FORMULARIO             + " INTEGER "+ "NOT NULL DEFAULT '0', "+
            FormCamp.ID_TIPO_CAMPO             + " INTEGER "+ "NOT NULL DEFAULT '0', " +
            FormCamp.ORDEN_FORMULARIO          + " INTEGER, "+
            FormCamp.NO_SECCION                + " INTEGER, "+
            FormCamp.ETIQUETA                  + " VARCHAR(100) "+ "NOT NULL DEFAULT '', " +
            FormCamp.DESCRIPCION               + " VARCHAR(500) " + "NOT NULL DEFAULT '', "+
            FormCamp.VALOR_DEFECTO             + " VARCHAR(1000) "+ "NOT NULL DEFAULT '', "+
            FormCamp.VALOR_SUGERENCIA          +" VARCHAR(500) "+"NOT NULL DEFAULT '', "+
            FormCamp.OPCIONES                  +" TEXT, "+

            FormCamp.IS_REQUERIDO              +" INTEGER, "+
            FormCamp.ID_FORMULARIO_VALIDACION  +" INTEGER, " +

            FormCamp.VARIABLE_FORMULA          +" VARCHAR(25), "+
            FormCamp.ID_ESTATUS                + " INTEGER "+  "NOT NULL DEFAULT '1' "+
            ")";


}
