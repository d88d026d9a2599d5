/*
 * Defines the schema of a table that links a mobile order id to a used accumulator and records the
 * amount applied, with -1 and 0 as the defaults.
 */
package com.alrerix.fensmovil.bo.qry;

public class AcumuladoresPedidoUsados {
  public static final String TABLE_ACUMULADORES_PEDIDO_USADOS = "acumuladores_pedido_usados_movil";

  public class Fields{
    public static final String  ID = "id_acumuladores_pedido_usados_movil";
    public static final String  ID_PEDIDO_MOVIL = "id_pedido_movil";
    /**
     * Uses the same column name as AcumuladoresUsados.Fields.ID_SERVIDOR, whereas
     * AcumuladoresUsadosPedido keys its link on the local id column.
     */
    public static final String  ID_ACUMULADOR = "id_acumulador_usado_server";
    public static final String  MONTO_APLICADO = "monto_aplicado";
  }

  public static String CR_TABLE =
      "CREATE TABLE IF NOT EXISTS " + TABLE_ACUMULADORES_PEDIDO_USADOS + "(" +
          Fields.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
          Fields.ID_PEDIDO_MOVIL  + " INTEGER DEFAULT '-1' NOT NULL, " +
          Fields.ID_ACUMULADOR  +  " INTEGER DEFAULT '-1' NOT NULL, " +
          Fields.MONTO_APLICADO  + " DOUBLE DEFAULT '0' NOT NULL " +
      ")";
}
