/*
 * Defines the SQLite schema for a local users table: the table name, a CREATE TABLE IF NOT EXISTS
 * statement, and a public nested class holding the column names. Unlike the other schema holders
 * here, the names class is public, so other code can write
 * UsuariosPuriffic.UsuariosPurifficMov.CORREO when building queries or reading cursors.
 */
package com.alrerix.fensmovil.bo.qry;

public class UsuariosPuriffic {
    public static final String TABLE_USUARIOS_PURIFFIC="usuarios_puriffic";
    /**
     * No column except the key is NOT NULL. Defaults of -1 or an empty string apply only when a
     * column is left out of an insert, so an explicit null is still stored. The registration and
     * last-connection columns have no default.
     */
    public static final String CR_TABLE="CREATE TABLE IF NOT EXISTS "+TABLE_USUARIOS_PURIFFIC+"(" +
            UsuariosPurifficMov.ID+" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
            UsuariosPurifficMov.ID_SERVER_USUARIO +" INTEGER DEFAULT '-1', " +
            UsuariosPurifficMov.ID_EMPRESA+" INTEGER DEFAULT '-1', " +
            UsuariosPurifficMov.NOMBRE+" VARCHAR(50) DEFAULT '', " +
            UsuariosPurifficMov.APELLIDO_MAT+" VARCHAR(50) DEFAULT '', " +
            UsuariosPurifficMov.APELLIDO_PAT +" VARCHAR(50) DEFAULT '', " +
            UsuariosPurifficMov.TELEFONO +" VARCHAR(50) DEFAULT '', "+
            UsuariosPurifficMov.CORREO +" VARCHAR(100) DEFAULT '', "+
            UsuariosPurifficMov.USUARIO +" VARCHAR(100) DEFAULT '', "+
            UsuariosPurifficMov.FECHA_REGISTRO +" VARCHAR(100), "+
            UsuariosPurifficMov.ULTIMA_CONEXION +" VARCHAR(100)"+
            ")";


    /**
     * Its members are compile-time constants, so they can be read without an instance of the outer
     * class even though this class is not static.
     */
    public class UsuariosPurifficMov {
        public static final String ID = "id_usuario_puriffic";
        public static final String ID_SERVER_USUARIO = "id_server_usuario_puriffic";
        public static final String ID_EMPRESA = "id_empresa";
        public static final String NOMBRE = "nombre";
        public static final String APELLIDO_MAT = "apellido_mat";
        public static final String APELLIDO_PAT = "apellido_pat";
        public static final String TELEFONO = "telefono";
        public static final String CORREO = "correo";
        public static final String USUARIO = "usuario";
        public static final String FECHA_REGISTRO = "fecha_registro";
        public static final String ULTIMA_CONEXION = "ultima_conexion";
    }
}
