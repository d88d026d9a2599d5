/*
 * Holds the SQL text for the customer promotion history table: its name, a CREATE TABLE statement
 * built from the public constants in HistorialPromoCliM, and two ALTER TABLE statements. The two
 * ALTERs add tipo_movs and id_movil_abono, and both columns are already part of CR_TABLE, so a
 * table made from CR_TABLE needs neither ALTER.
 */
package com.alrerix.fensmovil.bo.qry;

public class HistorialPromocionClienteQry {

    public static final String TABLE_NAME = "historial_promocion_cliente_movil";
    /**
     * Apply this only to a table without tipo_movs; otherwise ADD COLUMN fails on the existing
     * column. The default '' matches CR_TABLE, so altered and freshly created tables hold the same
     * value.
     */
    public static final String AL_TABLE_HISTORIAL_PROMOCION_V87_1 = "ALTER TABLE historial_promocion_cliente_movil ADD COLUMN tipo_movs VARCHAR(100) DEFAULT ''";
    /**
     * The same rule applies to id_movil_abono, whose default '0' also matches CR_TABLE. This ALTER
     * does not depend on the one above, so the two can run in either order.
     */
    public static final String AL_TABLE_HISTORIAL_PROMOCION_V91_1 = "ALTER TABLE historial_promocion_cliente_movil ADD COLUMN id_movil_abono INTEGER DEFAULT '0'";

    /**
     * The class is public, so callers can use these names instead of repeating literal column
     * names.
     */
    public class HistorialPromoCliM {

        public static final String ID = "id_movil_historial_promo_cliente";
        public static final String ID_SERVER = "id_server_historial_promo_cliente";
        public static final String ID_TIPO = "id_tipo";
        public static final String FECHA_INICIO = "fecha_inicio";
        public static final String FECHA_VENCIMIENTO = "fecha_vencimiento";
        public static final String ID_CONCEPTO_COMPRA = "id_concepto_compra";
        public static final String ID_CONCEPTO_REGALO = "id_concepto_regalo";
        public static final String PRECIO_COMPRA = "precio_compra";
        public static final String CANTIDAD_COMPRA = "cantidad_compra";
        public static final String CANTIDAD_REGALO = "cantidad_regalo";
        public static final String PUNTOS_COMPRA = "puntos_compra";
        public static final String PORCENTAJE_COMPRA = "porcentaje_compra";
        public static final String DINERO_ELECTRONICO = "dinero_electronico";
        public static final String FECHA_ENTREGA = "fecha_entrega";
        public static final String ID_USUARIO_VENDEDOR = "id_usuario_vendedor";
        public static final String ID_CLIENTE = "id_cliente";
        public static final String ID_PROMOCION = "id_promocion";
        public static final String ID_EMPRESA = "id_empresa";
        public static final String TIPO_MOVS = "tipo_movs";
        public static final String ID_MOVIL_ABONO = "id_movil_abono";
    }
    /**
     * The key is an INTEGER PRIMARY KEY without AUTOINCREMENT, so an insert that omits it normally
     * gets one more than the largest existing id. The key is the only NOT NULL column; every other
     * column has a default or is a nullable date. Prices, quantities, percentage and electronic
     * money are DOUBLE, while puntos_compra is INTEGER.
     */
    public static final String CR_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + HistorialPromoCliM.ID + " INTEGER  NOT NULL PRIMARY KEY, "
            + HistorialPromoCliM.ID_SERVER + " INTEGER DEFAULT '-1', "
            + HistorialPromoCliM.ID_TIPO + " INTEGER DEFAULT '0', "
            + HistorialPromoCliM.FECHA_INICIO + " VARCHAR(19), "
            + HistorialPromoCliM.FECHA_VENCIMIENTO + " VARCHAR(19), "
            + HistorialPromoCliM.ID_CONCEPTO_COMPRA + " INTEGER DEFAULT '0', "
            + HistorialPromoCliM.ID_CONCEPTO_REGALO + " INTEGER DEFAULT '0', "
            + HistorialPromoCliM.PRECIO_COMPRA + " DOUBLE DEFAULT '0', "
            + HistorialPromoCliM.CANTIDAD_COMPRA + " DOUBLE DEFAULT '0', "
            + HistorialPromoCliM.CANTIDAD_REGALO + " DOUBLE DEFAULT '0', "
            + HistorialPromoCliM.PUNTOS_COMPRA + " INTEGER DEFAULT '0', "
            + HistorialPromoCliM.PORCENTAJE_COMPRA + " DOUBLE DEFAULT '0', "
            + HistorialPromoCliM.DINERO_ELECTRONICO + " DOUBLE DEFAULT '0', "
            + HistorialPromoCliM.FECHA_ENTREGA + " VARCHAR(19), "
            + HistorialPromoCliM.ID_USUARIO_VENDEDOR + " INTEGER DEFAULT '0', "
            + HistorialPromoCliM.ID_CLIENTE + " INTEGER DEFAULT '0', "
            + HistorialPromoCliM.ID_PROMOCION + " INTEGER DEFAULT '0', "
            + HistorialPromoCliM.ID_EMPRESA + " INTEGER DEFAULT '0', "
            + HistorialPromoCliM.TIPO_MOVS + " VARCHAR(100) DEFAULT '', "
            + HistorialPromoCliM.ID_MOVIL_ABONO + " INTEGER DEFAULT '0'"
            + " )";
}
