/*
 * Defines the SQLite schema for delivery records: an autoincrement key, an order id and a delivery
 * date-time stored as text.
 */
package com.alrerix.fensmovil.bo.qry;

public class TkEntregaMercancia {
    public static final String TABLE_TK_ENTREGA_MERCANCIA="tk_entrega_mercancia";
    /**
     * Only the order id has a default, of -1. The 19-character date column may be null.
     */
    public static final String CR_TABLE= "CREATE TABLE IF NOT EXISTS "+TABLE_TK_ENTREGA_MERCANCIA+"(" +
            TkEntMov.ID+" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT," +
            TkEntMov.ID_PEDIDO+" INTEGER DEFAULT '-1', " +
            TkEntMov.FECHA_HR_ENTREGA+" VARCHAR(19)"+
            ")";

    private class TkEntMov{
        public static final String ID="id_entrega_mercancia";
        public static final String ID_PEDIDO="id_pedido";
        public static final String FECHA_HR_ENTREGA="fecha_hr_entrega";

    }
}
