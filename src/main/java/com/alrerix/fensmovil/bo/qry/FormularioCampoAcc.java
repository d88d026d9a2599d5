/*
 * Defines the formulario_campo_acc_movil table, whose rows carry a field id, an action type, a
 * destination type and id, text and numeric rule values, a status and a score. It also defines an
 * ALTER TABLE statement that adds puntos_score. The column names live in the private
 * FormCampoAccMov class, so outside code uses only the three public constants.
 */
package com.alrerix.fensmovil.bo.qry;

public class FormularioCampoAcc {

    private class FormCampoAccMov{
        public static final String ID                          = "id_movil_formulario_campo_acc";
        public static final String ID_SERVER                   = "id_server_formulario_campo_acc";

        public static final String ID_FORMULARIO_CAMPO         = "id_formulario_campo";
        /**
         * tipo_accion defaults to 'OCULTAR' and tipo_objeto_dest to 'CAMPO'. The rows
         * FormularioCamposAccDefault inserts use OCULTAR or COPIAR_HACIA, with CAMPO or
         * FORMULARIO.
         */
        public static final String TIPO_ACCION                 = "tipo_accion";
        public static final String TIPO_OBJETO_DEST            = "tipo_objeto_dest";

        public static final String ID_OBJETO_DEST              = "id_objeto_dest";
        public static final String REGLA_TXT_IGUAL             = "regla_txt_igual";
        public static final String REGLA_TXT_DIFERENTE         = "regla_txt_diferente";

        public static final String REGLA_TXT_PARECIDO          = "regla_txt_parecido";
        /**
         * Declared DOUBLE with default -1. SQLite gives DOUBLE columns REAL affinity, so a text
         * value such as "12999" is stored as 12999.0.
         */
        public static final String REGLA_NUM_MAYOR_IGUAL       = "regla_num_mayor_igual";
        public static final String REGLA_NUM_MENOR_IGUAL       = "regla_num_menor_igual";
        public static final String ID_ESTATUS                  = "id_estatus";
        public static final String PUNTOS_SCORE                = "puntos_score";

    }

    public static final String TABLE_FORMULARIO_CAMPO_ACC = "formulario_campo_acc_movil";



    public static final String CR_TABLE_FORMULARIO_CAMPO_ACC= "CREATE TABLE IF NOT EXISTS " + TABLE_FORMULARIO_CAMPO_ACC+ "("+
            FormCampoAccMov.ID                        + " INTEGER "+  " NOT NULL PRIMARY KEY AUTOINCREMENT, "+
            FormCampoAccMov.ID_SERVER                 + " INTEGER "+ "NOT NULL DEFAULT '-1', "+
            FormCampoAccMov.ID_FORMULARIO_CAMPO       + " INTEGER "+ "NOT NULL DEFAULT '-1', "+
            FormCampoAccMov.TIPO_ACCION               + " VARCHAR(25) "+ "DEFAULT 'OCULTAR', " +
            FormCampoAccMov.TIPO_OBJETO_DEST          + " VARCHAR(25) " + "DEFAULT 'CAMPO', "+
            FormCampoAccMov.ID_OBJETO_DEST            + " INTEGER "+ "DEFAULT '-1', "+

            FormCampoAccMov.REGLA_TXT_IGUAL           +" VARCHAR(500) "+"DEFAULT '', "+
            FormCampoAccMov.REGLA_TXT_DIFERENTE       +" VARCHAR(500) "+"DEFAULT '', "+
            FormCampoAccMov.REGLA_TXT_PARECIDO          +" VARCHAR(500) "+"DEFAULT '', "+


            FormCampoAccMov.REGLA_NUM_MAYOR_IGUAL     +" DOUBLE "+"DEFAULT '-1', "+
            FormCampoAccMov.REGLA_NUM_MENOR_IGUAL     +" DOUBLE "+"DEFAULT '-1', " +
            FormCampoAccMov.ID_ESTATUS                + " INTEGER " + "DEFAULT '1', "+
            FormCampoAccMov.PUNTOS_SCORE              + " INTEGER " + "DEFAULT '0'" +
            ")";


    /**
     * Adds puntos_score with the same type and default as the CREATE statement. It applies only to
     * a table created before that column existed, because SQLite rejects ADD COLUMN for a name
     * already present.
     */
    public static final String AL_TABLE_FORMULARIO_CAMPO_ACC_V22 = "ALTER TABLE " + TABLE_FORMULARIO_CAMPO_ACC + " ADD COLUMN "+
            FormCampoAccMov.PUNTOS_SCORE + " INTEGER DEFAULT '0'";



}
