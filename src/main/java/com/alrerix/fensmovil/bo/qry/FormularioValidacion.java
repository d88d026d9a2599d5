/*
 * Holds the SQL text that creates the form-validation table from private column-name constants.
 * There is no ALTER statement here, so the CREATE string is the only schema this class defines.
 */
package com.alrerix.fensmovil.bo.qry;

public class FormularioValidacion {

    public static final String TABLE_FORMULARIO_VAL = "formulario_validacion_movil";

    private class FormVal {
        public static final String ID = "id_movil_formulario_validacion";
        public static final String ID_SERVER = "id_server_formulario_validacion";
        public static final String NOMBRE = "nombre";
        public static final String DESCRIPCION = "descripcion";
        public static final String REGEX_JAVA = "regex_java";
        public static final String REGEX_EXT = "regex_lenguaje_ext";
        public static final String IS_CREADO_SISTEMA = "is_creado_sistema";
        public static final String ID_ESTATUS = "id_estatus";
    }

    /**
     * The quoted default '-1' on an INTEGER column is stored by SQLite as the integer -1. Every
     * NOT NULL column either autoincrements or has a default, and the rest are nullable, so an
     * insert may omit every column.
     */
    public static final String CR_TABLE_FORM_VAL = "CREATE TABLE IF NOT EXISTS " + TABLE_FORMULARIO_VAL + "("
            + FormVal.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + FormVal.ID_SERVER + " INTEGER NOT NULL DEFAULT '-1', "
            + FormVal.NOMBRE + " VARCHAR(50) NOT NULL DEFAULT '', "
            + FormVal.DESCRIPCION + " VARCHAR(500), "
            + FormVal.REGEX_JAVA + " VARCHAR(500), "
            + FormVal.REGEX_EXT + " VARCHAR(500), "
            + FormVal.IS_CREADO_SISTEMA + " INTEGER, "
            + FormVal.ID_ESTATUS + " INTEGER NOT NULL DEFAULT '1'"
            + " )";
}
