/*
 * Defines the SQLite table name, its column names and its CREATE statement for a per-client table
 * holding seven integer group counters; the CREATE statement is built from the Fields constants,
 * so queries that use the same constants match the schema.
 */
package com.alrerix.fensmovil.bo.qry;

public class AcumuladoresCliente {
  public static final String TABLE_ACUMULADORES_CLIENTE = "acumuladores_cliente_movil";

  public class Fields {
    public static final String ID = "id_acumulador_cliente_movil";
    public static final String ID_CLIENTE = "id_cliente";
    public static final String GRUPO_1 = "grupo_1";
    public static final String GRUPO_2 = "grupo_2";
    public static final String GRUPO_3 = "grupo_3";
    public static final String GRUPO_4 = "grupo_4";
    public static final String GRUPO_5 = "grupo_5";
    public static final String GRUPO_6 = "grupo_6";
    public static final String GRUPO_7 = "grupo_7";
  }

  /**
   * IF NOT EXISTS makes this a no-op when the table already exists, so it never adds columns to an
   * existing table. Under INTEGER affinity the quoted defaults are stored as numbers, so a row
   * inserted with no values gets id_cliente -1 and 0 in all seven groups.
   */
  public static String CR_TABLE =
        "CREATE TABLE IF NOT EXISTS "+ TABLE_ACUMULADORES_CLIENTE + "(" +
        Fields.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
        Fields.ID_CLIENTE + " INTEGER NOT NULL DEFAULT '-1', " +
        Fields.GRUPO_1 + " INTEGER NOT NULL DEFAULT '0', " +
        Fields.GRUPO_2 + " INTEGER NOT NULL DEFAULT '0', " +
        Fields.GRUPO_3 + " INTEGER NOT NULL DEFAULT '0', " +
        Fields.GRUPO_4 + " INTEGER NOT NULL DEFAULT '0', " +
        Fields.GRUPO_5 + " INTEGER NOT NULL DEFAULT '0', " +
        Fields.GRUPO_6 + " INTEGER NOT NULL DEFAULT '0', " +
        Fields.GRUPO_7 + " INTEGER NOT NULL DEFAULT '0' " +
        ")";
}
