/*
 * Holds the SQL text for the form-answer table: its name, a CREATE TABLE statement built from the
 * private column-name constants, and one ALTER TABLE that adds por_enviar. The CREATE string
 * already includes por_enviar, so a table made from it needs no ALTER.
 */
package com.alrerix.fensmovil.bo.qry;

public class FormularioRespuesta {

    public static final String TABLE_FORMULARIO_RESPUESTA = "formulario_respuesta_movil";
    /**
     * Apply this only to a table that lacks por_enviar; on a table built from CR_TABLE_FORM_RESP,
     * ADD COLUMN fails because the column already exists. The default '0' matches the CREATE
     * string, so both paths give the same value.
     */
    public static final String AL_TABLE_V17 =" ALTER TABLE formulario_respuesta_movil ADD COLUMN por_enviar INTEGER DEFAULT '0'";

    /**
     * Private, so only code inside this class can use these names; callers must write the column
     * names themselves.
     */
    private class FormResp {
        public static final String ID = "id_movil_formulario_respuesta";
        public static final String ID_SERVER = "id_server_formulario_respuesta";
        public static final String ID_FORM_EVE = "id_formulario_evento";
        public static final String ID_FORMULARIO = "id_formulario";
        public static final String ID_FORMULARIO_CAMPO = "id_formulario_campo";
        public static final String VALOR = "valor";
        public static final String DESCRIPCION = "descripcion";
        public static final String ID_ESTATUS = "id_estatus";
        public static final String REVISAR = "revisar";
        public static final String REVISAR_COMENTARIO = "revisar_comentario";
        public static final String POR_ENVIAR = "por_enviar";
    }

    /**
     * id_formulario_evento, id_formulario and id_formulario_campo are NOT NULL with no default, so
     * every insert must supply all three.
     */
    public static final String CR_TABLE_FORM_RESP = "CREATE TABLE IF NOT EXISTS " + TABLE_FORMULARIO_RESPUESTA + "("
            + FormResp.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + FormResp.ID_SERVER + " INTEGER NOT NULL DEFAULT '-1', "
            + FormResp.ID_FORM_EVE + " INTEGER NOT NULL,"
            + FormResp.ID_FORMULARIO + " INTEGER NOT NULL, "
            + FormResp.ID_FORMULARIO_CAMPO + " INTEGER NOT NULL, "
            + FormResp.VALOR + " VARCHAR(1000), "
            + FormResp.DESCRIPCION + " VARCHAR(1000), "
            + FormResp.ID_ESTATUS + " INTEGER NOT NULL DEFAULT '1', "
            + FormResp.REVISAR + " INTEGER DEFAULT '0', "
            + FormResp.REVISAR_COMENTARIO + " VARCHAR(200) DEFAULT '', "
            + FormResp.POR_ENVIAR + " INTEGER DEFAULT '0' )";
}
