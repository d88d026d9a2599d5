/*
 * Defines the progreso_descarga table, one row per tipo_descarga, and the fixed rows seeded into
 * it. Ten INS_ constants each insert a row whose id equals its tipo, covering ids 1 to 10. Every
 * seed starts with zero server records, zero downloaded and zero parts, and sets terminado to 1;
 * only cantidad_descarga differs, 250 for row 1 and 100 for the rest. The two UPDATEs rewrite row
 * 1's cantidad_descarga, so they act only after INS_TABLE has created that row.
 */
package com.alrerix.fensmovil.bo.qry;

public class ProgresoDescargas {

    public static final String TABLE_NAME = "progreso_descarga";
    /**
     * These defaults apply only to rows inserted without the values: terminado 0, descargados 0,
     * both part counters 0, and cantidad_descarga 1000, unlike the 250 or 100 that every seed row
     * sets explicitly. tipo_descarga and total_registros_servidor have no default and accept NULL.
     */
    public static final String CR_TABLE = "CREATE TABLE IF NOT EXISTS " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA +
            " INTEGER, " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR +
            " INTEGER, " +
            ProgresoDescargas.ProgressDescMov.TERMINADO +
            " INTEGER DEFAULT '0', " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS +
            " INTEGER DEFAULT '0', " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA +
            " INTEGER DEFAULT '1000', " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES +
            " INTEGER DEFAULT '0', " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL +
            " INTEGER DEFAULT '0' " +
            ")";
    /**
     * Seeds row 1, the only seed with cantidad_descarga 250. The values follow the column list in
     * order: id 1, tipo 1, total 0, terminado 1, descargados 0, cantidad 250, partes_totales 0,
     * parte_actual 0. A plain INSERT with a fixed id fails if row 1 already exists. Because the
     * key uses AUTOINCREMENT, a later insert that omits the id gets one above the largest ever
     * used, for example 11 once all ten seeds are in.
     */
    public static final String INS_TABLE = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (1, 1, 0, 1, 0, 250,0,0)";


    /**
     * Seeds row 9 (tipo 9) with cantidad_descarga 100; apart from the id and tipo it matches the
     * other seeds sized 100.
     */
    public static final String INS_TABLE_PRECIO_ESPECIAL = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (9, 9, 0, 1, 0, 100,0,0)";
    /**
     * Seeds row 10, the highest seeded id, with tipo 10 and cantidad_descarga 100.
     */
    public static final String INS_TABLE_CATALOGO_PRECIO = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (10, 10, 0, 1, 0, 100,0,0)";

    /**
     * Seeds row 8 with tipo 8; like every seed here it sets terminado to 1 and leaves the counters
     * at 0.
     */
    public static final String INS_TABLE_ClIENTES = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (8, 8, 0, 1, 0, 100,0,0)";

    /**
     * Seeds row 7 with tipo 7 and cantidad_descarga 100.
     */
    public static final String INS_TABLE_EVENTO = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (7, 7, 0, 1, 0, 100,0,0)";


    /**
     * Seeds row 5 with tipo 5; its id must stay distinct from the other seeds, or running both
     * fails on the primary key.
     */
    public static final String INS_TABLE_FORMULARIO_CAMPO = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (5, 5, 0, 1, 0, 100,0,0)";

    /**
     * Seeds row 4 with tipo 4 and cantidad_descarga 100.
     */
    public static final String INS_TABLE_FORMULARIO_VALIDACION = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (4, 4, 0, 1, 0, 100,0,0)";

    /**
     * Seeds row 3 with tipo 3 and cantidad_descarga 100.
     */
    public static final String INS_TABLE_GRUPO_FORMULARIO = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (3, 3, 0, 1, 0, 100,0,0)";

    /**
     * Seeds row 2 with tipo 2 and cantidad_descarga 100.
     */
    public static final String INS_TABLE_PEDIDOS = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (2, 2, 0, 1, 0, 100,0,0)";

    /**
     * Seeds row 6 with tipo 6, filling the gap between the rows from INS_TABLE_FORMULARIO_CAMPO
     * (5) and INS_TABLE_EVENTO (7).
     */
    public static final String INS_TABLE_TIPO_CAMPO = "INSERT INTO " +
            ProgresoDescargas.TABLE_NAME +
            "(" +
            ProgresoDescargas.ProgressDescMov.ID + ", " +
            ProgresoDescargas.ProgressDescMov.TIPO_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.TOTAL_REGISTROS_SERVIDOR + ", " +
            ProgresoDescargas.ProgressDescMov.TERMINADO + ", " +
            ProgresoDescargas.ProgressDescMov.DESCARGADOS + ", " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA + ", " +
            ProgresoDescargas.ProgressDescMov.PARTES_TOTALES + ", " +
            ProgresoDescargas.ProgressDescMov.PARTE_ACTUAL + ") " +
            "VALUES (6, 6, 0, 1, 0, 100,0,0)";

    /**
     * Sets row 1's cantidad_descarga to 250, the value INS_TABLE already seeds. If row 1 is
     * missing, the WHERE matches nothing and the statement changes no rows without raising an
     * error.
     */
    public static final String UPDATE_ITEM_PRODUCTOS = "UPDATE " +
            ProgresoDescargas.TABLE_NAME +
            " SET " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA +
            " = 250 WHERE " +
            ProgresoDescargas.ProgressDescMov.ID +
            " = 1";

    /**
     * Sets row 1's cantidad_descarga to 100. If this runs after UPDATE_ITEM_PRODUCTOS the value
     * ends at 100, and if it runs before, it ends at 250, so the order of the two decides row 1's
     * final value.
     */
    public static final String UPDATE_ITEM_PRODUCTOS_192 = "UPDATE " +
            ProgresoDescargas.TABLE_NAME +
            " SET " +
            ProgresoDescargas.ProgressDescMov.CANTIDAD_DESCARGA +
            " = 100 WHERE " +
            ProgresoDescargas.ProgressDescMov.ID +
            " = 1";

    /**
     * Private, so these column names are visible only inside ProgresoDescargas; other classes get
     * the finished SQL strings instead.
     */
    private class ProgressDescMov {
        public static final String ID = "id_progreso";
        public static final String TIPO_DESCARGA = "tipo_descarga";
        public static final String TOTAL_REGISTROS_SERVIDOR = "total_registros_servidor";
        public static final String TERMINADO = "terminado";
        public static final String DESCARGADOS = "descargados";
        public static final String CANTIDAD_DESCARGA = "cantidad_descarga";
        public static final String PARTES_TOTALES = "partes_totales";
        public static final String PARTE_ACTUAL = "parte_actual";

    }
}
