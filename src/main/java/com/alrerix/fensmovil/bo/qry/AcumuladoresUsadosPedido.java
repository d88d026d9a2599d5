/*
 * Defines the schema of a table recording the amount of one used accumulator, given by its local
 * id, applied to an order given by its server id.
 */
package com.alrerix.fensmovil.bo.qry;

public class AcumuladoresUsadosPedido {
  public static final String TABLE_ACUMULADORES_USADOS_PEDIDO = "acumuladores_usados_pedido_movil";

  public class Fields{
    public static final String  ID = "id_acumulador_usado_pedido_movil";
    /**
     * Named like AcumuladoresUsados.Fields.ID, the local key of that table, whereas
     * AcumuladoresPedidoUsados stores the server-side accumulator id.
     */
    public static final String  ID_ACUMULADOR = "id_acumulador_usado_movil";
    public static final String  ID_PEDIDO_SERVER = "id_pedido_server";
    public static final String  MONTO_APLICADO = "monto_aplicado";
  }

  public static String CR_TABLE =
      "CREATE TABLE IF NOT EXISTS " + TABLE_ACUMULADORES_USADOS_PEDIDO + "(" +
          Fields.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
          Fields.ID_ACUMULADOR  + " INTEGER DEFAULT '-1' NOT NULL, " +
          Fields.ID_PEDIDO_SERVER  +  " INTEGER DEFAULT '-1' NOT NULL, " +
          Fields.MONTO_APLICADO + " DOUBLE DEFAULT '0' NOT NULL " +
      ")";
}
