/*
 * Holds the CREATE TABLE statement for the detail rows of a virtual order, built from the
 * column-name constants in the nested class. The local id, server id, order id and folio-product
 * id are NOT NULL, and the last three default to -1. The amount defaults to 0, while status and
 * type default to 1 but still accept NULL.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoVirtualesDetalle {
    public static final String TABLE_NAME = "pedido_virtuales_detalle";

    public static String CR_TABLE_PEDIDO_VIRTUALES_DETALLE = "CREATE TABLE IF NOT EXISTS " +
            PedidoVirtualesDetalle.TABLE_NAME +
            "(" +
            PedidoVirtualesDetalle.PedidoVirtualesDetalleMov.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            PedidoVirtualesDetalle.PedidoVirtualesDetalleMov.ID_SERVIDOR +
            " INTEGER NOT NULL DEFAULT '-1', " +
            PedidoVirtualesDetalle.PedidoVirtualesDetalleMov.ID_PEDIDO +
            " INTEGER NOT NULL DEFAULT '-1', " +
            PedidoVirtualesDetalle.PedidoVirtualesDetalleMov.ID_PRODUCTO_VIRTUAL_FOLIADO +
            " INTEGER NOT NULL DEFAULT '-1', " +
            PedidoVirtualesDetalle.PedidoVirtualesDetalleMov.MONTO +
            " DOUBLE DEFAULT '0', " +
            PedidoVirtualesDetalle.PedidoVirtualesDetalleMov.ID_ESTATUS +
            " INTEGER DEFAULT '1', " +
            PedidoVirtualesDetalle.PedidoVirtualesDetalleMov.TIPO +
            " INTEGER DEFAULT '1' " +
            ")";
    public class PedidoVirtualesDetalleMov {
        public static final String ID = "id_movil_pedido_virtual_detalle";
        public static final String ID_SERVIDOR = "id_servidor_pedido_virtual_detalle";
        /**
         * Same column name as PedidoVirtuales.PedidoVirtualesMov.ID, so a detail row refers to its
         * order by that local id; the DDL declares no foreign key, so the link is not enforced.
         */
        public static final String ID_PEDIDO = "id_movil_pedido_virtual";
        public static final String ID_PRODUCTO_VIRTUAL_FOLIADO = "id_producto_virtual_foliado";
        public static final String MONTO = "monto";
        public static final String ID_ESTATUS = "id_estatus";
        public static final String TIPO = "tipo";
    }

}
