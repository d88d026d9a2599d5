/*
 * Defines the pendientes_actualizar_movil table, where each row holds an id_objeto plus a type and
 * a status that both default to 1. id_objeto is NOT NULL with no default, so every insert must
 * give it.
 */
package com.alrerix.fensmovil.bo.qry;

public class PendientesActualizar {

    public static final String TABLE_PENDIENTES_ACTUALIZAR = "pendientes_actualizar_movil";
    /**
     * The key is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite fills it from the rowid when
     * it is omitted and may reuse the id of a deleted last row.
     */
    public static final String CR_TABLE_PENDIENTES =
            "CREATE TABLE IF NOT EXISTS " +
                    PendientesActualizar.TABLE_PENDIENTES_ACTUALIZAR +
                    "(" +
                    PendientesActualizar.PendienteActMov.ID +
                    " INTEGER  NOT NULL PRIMARY KEY, " +
                    PendientesActualizar.PendienteActMov.ID_OBJETO +
                    " INTEGER NOT NULL, " +
                    PendientesActualizar.PendienteActMov.ID_TIPO +
                    " INTEGER NOT NULL DEFAULT '1', " +
                    PendientesActualizar.PendienteActMov.ID_ESTATUS +
                    " INTEGER NOT NULL DEFAULT '1')";


    public class PendienteActMov {
        public static final String ID = "id_pendiente_actualizar";
        public static final String ID_OBJETO = "id_objeto";
        public static final String ID_TIPO = "id_tipo";
        public static final String ID_ESTATUS = "id_estatus";
    }

}
