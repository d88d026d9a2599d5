/*
 * Defines the SQLite schema for a local task table: a CREATE TABLE statement and one ALTER TABLE
 * that adds the id_cliente column to a table created without it. The column names stay in the
 * private nested class, so callers see only the table name and the two statements.
 */
package com.alrerix.fensmovil.bo.qry;

public class Agenda {

    private class Agenmov {
        public static final String ID = "id_movil_agenda";
        public static final String IDSERVER = "id_server_agenda";
        public static final String IDEMPLEADO = "id_empleado";
        public static final String IDESTATUS = "id_estatus";
        public static final String FECHACREACION = "fecha_creacion";
        public static final String FECHAPROGRAMADA = "fecha_programada";
        public static final String FECHAEJECUCION = "fecha_ejecucion";
        public static final String NOMBRETAREA = "nombre_tarea";
        public static final String DESCRIPCIONTAREA = "descripcion_tarea";
        public static final String MODIFICADO = "modificado";
        public static final String ID_CLIENTE = "id_cliente";
    }

    public static final String TABLE_AGENDA = "agenda_movil";

    /**
     * id_empleado, id_estatus, the three date strings, nombre_tarea and descripcion_tarea are NOT
     * NULL with no default, so an insert must supply each of them or SQLite rejects the row.
     * id_server_agenda falls back to -1, and modificado and id_cliente fall back to 0.
     */
    public static String CR_TABLE_AGENDA = "CREATE TABLE IF NOT EXISTS " + TABLE_AGENDA + "(" +
            Agenmov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " + Agenmov.IDSERVER + " INTEGER DEFAULT '-1' NOT NULL, " +
            Agenmov.IDEMPLEADO + " INTEGER NOT NULL, " + Agenmov.IDESTATUS + " INTEGER NOT NULL, " +
            Agenmov.FECHACREACION + " VARCHAR(19)  NOT NULL, " + Agenmov.FECHAPROGRAMADA + " VARCHAR(19)  NOT NULL, " +
            Agenmov.FECHAEJECUCION + " VARCHAR(19)  NOT NULL, " + Agenmov.NOMBRETAREA + " VARCHAR(100)  NOT NULL, " +
            Agenmov.DESCRIPCIONTAREA + " VARCHAR(650)  NOT NULL, " + Agenmov.MODIFICADO + " INTEGER DEFAULT '0', " +
            Agenmov.ID_CLIENTE + " INTEGER DEFAULT '0'" + ")";

    /**
     * Gives id_cliente the same INTEGER DEFAULT '0' as the CREATE, so rows already in the table
     * read 0; SQLite rejects it if the column already exists.
     */
    public static final String AL_TABLE_AGENDA_V8 = "ALTER TABLE " + TABLE_AGENDA + " ADD COLUMN " + Agenmov.ID_CLIENTE + " INTEGER DEFAULT '0'";
}
