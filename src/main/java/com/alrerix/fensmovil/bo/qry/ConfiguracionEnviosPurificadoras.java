/*
 * Defines the configuracion_envios_purificadoras_moviles table and its CREATE TABLE statement,
 * with column names in the public nested Fields class.
 */
package com.alrerix.fensmovil.bo.qry;

public class ConfiguracionEnviosPurificadoras {
    public static final String TABLE_CONFIGURACION_ENVIOS_PURFICADORAS = "configuracion_envios_purificadoras_moviles";

    public class Fields {
        public static final String ID = "id_configuracion_purificadoras";
        public static final String idEmpresa = "id_empresa";
        public static final String costoEnvio = "costo_envio";
        public static final String tipoAsignacion = "tipo_asignacion";
        public static final String radioBusqueda = "radio_busqueda";
        public static final String afectarInventario = "afectar_inventario";
        public static final String porDefecto = "por_defecto";
    }

    /**
     * The key is INTEGER PRIMARY KEY without AUTOINCREMENT, so in SQLite it aliases the rowid and
     * is taken from the insert or assigned when omitted. Every other column is NOT NULL with no
     * default, so an insert missing any of them fails.
     */
    public static String CR_TABLE_CONFIGURACION_ENVIOS_PURIFICADORAS_DATOS =
            "CREATE TABLE IF NOT EXISTS " + TABLE_CONFIGURACION_ENVIOS_PURFICADORAS + "(" +
            Fields.ID + " INTEGER NOT NULL PRIMARY KEY, " +
            Fields.idEmpresa + " INT NOT NULL, " +
            Fields.costoEnvio + " FLOAT NOT NULL, " +
            Fields.tipoAsignacion + " INT NOT NULL,  " +
            Fields.radioBusqueda + " FLOAT NOT NULL,  " +
            Fields.afectarInventario + " INT NOT NULL,  " +
            Fields.porDefecto + " INT NOT NULL  )";
}
