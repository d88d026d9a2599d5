/*
 * Defines the consumo_datos_moviles table, in which each row records a process name, a byte count
 * and creation and modification stamps held as text.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * Esta clase define a la entidad/tabla de consumo de datos en movil
 */
public class ConsumoDatos {

    public static final String TABLE_CONSUMO_DATOS ="consumo_datos_moviles";

    /**
     * Private, so these column names are visible only inside ConsumoDatos.
     */
    private class ConsumoDatosMovil
    {
        public static final String ID = "id_movil_consumo_dato";
        public static final String NOMBRE_PROCESO = "proceso_utilizado";
        public static final String BYTES_USADOS = "bytes_usados";
        public static final String CREADO = "registro_creado";
        public static final String MODIFICADO = "registro_modificado";
    }

    /**
     * All four data columns are NOT NULL with no default, so each insert must supply them. The
     * stamps are VARCHAR(19) text, so comparing or ordering them works as string comparison.
     */
    public static String CR_TABLE_CONSUMO_DATOS = "CREATE TABLE IF NOT EXISTS "+ TABLE_CONSUMO_DATOS +"(" +
            ConsumoDatosMovil.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            ConsumoDatosMovil.NOMBRE_PROCESO + " VARCHAR(250) NOT NULL, " +
            ConsumoDatosMovil.BYTES_USADOS + " INT NOT NULL, " +
            ConsumoDatosMovil.CREADO + " VARCHAR(19) NOT NULL, " +
            ConsumoDatosMovil.MODIFICADO + " VARCHAR(19) NOT NULL" +
            ")";
}
