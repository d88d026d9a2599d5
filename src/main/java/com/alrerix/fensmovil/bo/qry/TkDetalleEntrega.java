/*
 * Defines the SQLite schema for delivery line items, each holding a delivery id, a product id, a
 * text description and a double quantity.
 */
package com.alrerix.fensmovil.bo.qry;

public class TkDetalleEntrega {
    public static final String TABLE_TK_DETALLE_ENTREGA="tk_detalle_entrega";

    private class TkDetalle{
        public static final String ID_ENTREGA="id_entrega";
        public static final String ID_PRODUCTO="id_producto";
        public static final String DESCRIPCION="descripcion";
        public static final String CANTIDAD="cantidad";
    }

    /**
     * No primary key is declared, so duplicate lines are accepted. The delivery id defaults to -1,
     * the product id to -1 and the quantity to 0.
     */
    public static final String CR_TABLE= "CREATE TABLE IF NOT EXISTS "+TABLE_TK_DETALLE_ENTREGA+"(" +
            TkDetalle.ID_ENTREGA+" INTEGER NOT NULL DEFAULT '-1', " +
            TkDetalle.ID_PRODUCTO+" INTEGER DEFAULT '-1', " +
            TkDetalle.DESCRIPCION+" TEXT, " +
            TkDetalle.CANTIDAD+" DOUBLE DEFAULT '0' "+
            ")";


}
