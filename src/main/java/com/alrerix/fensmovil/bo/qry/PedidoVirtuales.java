/*
 * Holds the SQL that creates the local pedido_virtuales table from the column-name constants in
 * the nested class, joined into one CREATE TABLE IF NOT EXISTS statement. Every column except
 * FOLIO_MOVIL is NOT NULL. The server and client ids default to -1 and the status to 1, so FECHA
 * is the only column an insert must supply.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoVirtuales {
    public static final String TABLE_NAME = "pedido_virtuales";

    public static String CR_TABLE_PEDIDO_VIRTUALES = "CREATE TABLE IF NOT EXISTS " +
            PedidoVirtuales.TABLE_NAME +
            "(" +
            PedidoVirtuales.PedidoVirtualesMov.ID +
            " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, " +
            PedidoVirtuales.PedidoVirtualesMov.ID_SERVER +
            " INTEGER NOT NULL DEFAULT '-1', " +
            PedidoVirtuales.PedidoVirtualesMov.ID_CLIENTE +
            " INTEGER NOT NULL DEFAULT '-1', " +
            PedidoVirtuales.PedidoVirtualesMov.FOLIO_MOVIL +
            " VARCHAR(30) DEFAULT NULL," +
            PedidoVirtuales.PedidoVirtualesMov.FECHA +
            " VARCHAR(19) NOT NULL," +
            PedidoVirtuales.PedidoVirtualesMov.ID_ESTATUS +
            " INTEGER NOT NULL DEFAULT '1' " +
            ")";
    /**
     * Inner class that holds the column names; its String fields can be static in a non-static
     * inner class because they are compile-time constants.
     */
    public class PedidoVirtualesMov {
        public static final String ID = "id_movil_pedido_virtual";
        public static final String ID_SERVER = "id_servidor_pedido_virtual";
        public static final String ID_CLIENTE = "id_cliente";
        public static final String FOLIO_MOVIL = "folio_movil";
        public static final String FECHA = "fecha";
        public static final String ID_ESTATUS = "id_estatus";
    }
}
