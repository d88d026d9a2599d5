/*
 * Holds the CREATE TABLE statement for prospecto_movil, built from the column names in the private
 * ProspectoMov class. New rows default to server id -1, nuevo 1, modificado 0, status 1 and
 * coordinates 0, all NOT NULL. razon_social, fecha_registro and direccion are NOT NULL with no
 * default, so every insert must supply them. The phone, contact, image and address-detail fields
 * may be left NULL.
 */
package com.alrerix.fensmovil.bo.qry;

public class Prospecto {

    public static final String TABLE_PROSPECTO = "prospecto_movil";
    /**
     * Column positions follow this concatenation, not the order of the constants in ProspectoMov.
     * Here FECHA_REGISTRO comes before LATITUD and NUMERO_EXT before NUMERO_INT, the reverse of
     * how the constants are declared, which matters to code that reads columns by position.
     */
    public static String CR_TABLE_PROSPECTO = "CREATE TABLE IF NOT EXISTS " +
            Prospecto.TABLE_PROSPECTO +
            "(" +
            Prospecto.ProspectoMov.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            Prospecto.ProspectoMov.IDSERVER +
            " INTEGER DEFAULT '-1' NOT NULL, " +
            Prospecto.ProspectoMov.NUEVO +
            " BOOLEAN DEFAULT '1' NOT NULL, " +
            Prospecto.ProspectoMov.MODIFICADO +
            " BOOLEAN DEFAULT '0' NOT NULL," +
            Prospecto.ProspectoMov.ID_STATUS +
            " INTEGER DEFAULT '1' NOT NULL," +
            Prospecto.ProspectoMov.RAZON_SOCIAL +
            " VARCHAR(500)  NOT NULL," +
            Prospecto.ProspectoMov.LADA +
            " VARCHAR(8)  NULL," +
            Prospecto.ProspectoMov.TELEFONO +
            " VARCHAR(20)  NULL," +
            Prospecto.ProspectoMov.CELULAR +
            " VARCHAR(14)  NULL," +
            Prospecto.ProspectoMov.CORREO +
            " VARCHAR(100)  NULL," +
            Prospecto.ProspectoMov.CONTACTO +
            " VARCHAR(100)  NULL," +
            Prospecto.ProspectoMov.DESCRIPCION +
            " VARCHAR(500)  NULL, " +
            Prospecto.ProspectoMov.FECHA_REGISTRO +
            " VARCHAR(19)  NOT NULL, " +
            Prospecto.ProspectoMov.LATITUD +
            " FLOAT DEFAULT '0' NOT NULL, " +
            Prospecto.ProspectoMov.LONGITUD +
            " FLOAT DEFAULT '0' NOT NULL, " +
            Prospecto.ProspectoMov.DIRECCION +
            " VARCHAR(500)  NOT NULL, " +
            Prospecto.ProspectoMov.IMAGEN_PROSPECTO +
            " VARCHAR(200)  NULL, " +
            Prospecto.ProspectoMov.NUMERO_EXT +
            " VARCHAR(50) DEFAULT NULL, " +
            Prospecto.ProspectoMov.NUMERO_INT +
            " VARCHAR(50) DEFAULT NULL, " +
            Prospecto.ProspectoMov.CODIGO_POSTAL +
            " VARCHAR(8) DEFAULT NULL, " +
            Prospecto.ProspectoMov.COLONIA +
            " VARCHAR(100) DEFAULT NULL" +
            ")";

    /**
     * Private, so outside code cannot reference these names. LATITUD and LONGITUD are FLOAT NOT
     * NULL, so omitting them stores 0 but an explicit NULL is rejected.
     */
    private class ProspectoMov {
        public static final String ID = "id_movil_prospecto";
        public static final String IDSERVER = "id_server_prospecto";
        public static final String NUEVO = "nuevo";
        public static final String MODIFICADO = "modificado";
        public static final String ID_STATUS = "id_estatus";
        public static final String RAZON_SOCIAL = "razon_social";
        public static final String LADA = "lada";
        public static final String TELEFONO = "telefono";
        public static final String CELULAR = "celular";
        public static final String CORREO = "correo";
        public static final String CONTACTO = "contacto";
        public static final String DESCRIPCION = "descripcion";
        public static final String LATITUD = "latitud";
        public static final String LONGITUD = "longitud";
        public static final String FECHA_REGISTRO = "fecha_registro";
        public static final String DIRECCION = "direccion";
        /**
         * The column is named nombre_imagen_prospecto although the constant is IMAGEN_PROSPECTO;
         * SQL must use the string value.
         */
        public static final String IMAGEN_PROSPECTO = "nombre_imagen_prospecto";
        public static final String NUMERO_INT = "dir_numero_interior";
        public static final String NUMERO_EXT = "dir_numero_exterior";
        public static final String CODIGO_POSTAL = "dir_codigo_postal";
        public static final String COLONIA = "dir_colonia";
    }
}
