/*
 * Supplies the name and the CREATE TABLE IF NOT EXISTS statement for folios_movil_empleado. The
 * column names sit in a private nested class, so only the table name and the statement are visible
 * outside. The statement is a public non-final static string built once when the class
 * initialises.
 */
package com.alrerix.fensmovil.bo.qry;

public class FoliosMovilEmpleado
{

    private class FoliosEmpleadoMov
    {

        public final static String ID                   = "id_movil_folios";
        public final static String IDSERVER             = "id_server_folios";
        /**
         * nuevo and modificado are declared BOOLEAN, which SQLite stores as numbers. A new row
         * gets nuevo 1 and modificado 0 unless the insert sets them.
         */
        public final static String NUEVO                = "nuevo";
        public final static String MODIFICADO           = "modificado";
        /**
         * The columns from here to ultimo_folio are declared NULL with default 0. An insert that
         * omits them stores 0, but an explicit null is still accepted.
         */
        public final static String ID_EMPRESA           = "id_empresa";
        public final static String FOLIO_DESDE          = "folio_desde";
        public final static String FOLIO_HASTA          = "folio_hasta";
        public final static String ULTIMO_FOLIO         = "ultimo_folio";
        public final static String SERIE                = "serie";
        public final static String ID_ESTATUS           = "id_estatus";
        /**
         * Defaults to NULL and is declared 19 characters long, though SQLite does not enforce
         * VARCHAR lengths.
         */
        public final static String FECHA_GENERACION     = "fecha_generacion";
        public final static String TIPO_FOLIO_MOVIL     = "tipo_folio_movil";

    }

    /** Estructura de la tabla de folios_movil_empleado */
    public final static String TABLE_FOLIOS_MOVIL_EMPLEADO = "folios_movil_empleado" ;

    /** Cadena de creacion de tabla de folios */
    public static String CR_TABLE_FOLIOS_MOVIL_EMPLEADO = "CREATE TABLE IF NOT EXISTS "+ TABLE_FOLIOS_MOVIL_EMPLEADO +"("
            + FoliosEmpleadoMov.ID                 + " INTEGER "+ " NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + FoliosEmpleadoMov.IDSERVER           + " INTEGER "+ "DEFAULT '-1' NOT NULL, "
            + FoliosEmpleadoMov.NUEVO              + " BOOLEAN "+ "DEFAULT '1' NOT NULL, "
            + FoliosEmpleadoMov.MODIFICADO         + " BOOLEAN "+ "DEFAULT '0' NOT NULL, "
            + FoliosEmpleadoMov.ID_EMPRESA         + " INTEGER "+ "DEFAULT '0' NULL, "
            + FoliosEmpleadoMov.FOLIO_DESDE        + " INTEGER "+ "DEFAULT '0' NULL, "
            + FoliosEmpleadoMov.FOLIO_HASTA        + " INTEGER "+ "DEFAULT '0' NULL, "
            + FoliosEmpleadoMov.ULTIMO_FOLIO       + " INTEGER "+ "DEFAULT '0' NULL, "
            + FoliosEmpleadoMov.SERIE              + " VARCHAR(20) "+ "DEFAULT '', "
            + FoliosEmpleadoMov.ID_ESTATUS         + " INTEGER "+ "DEFAULT '1' NULL, "
            + FoliosEmpleadoMov.FECHA_GENERACION   + " VARCHAR(19) "+ "DEFAULT NULL, "
            + FoliosEmpleadoMov.TIPO_FOLIO_MOVIL   + " INTEGER "+ "DEFAULT '0' NULL "
            +")";
}
