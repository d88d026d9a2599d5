/*
 * Defines the schema of the used-accumulators table: column names, the CREATE statement, and ALTER
 * statements that each add one later column to an existing table. The ALTER statements add, in
 * order, the folio, the seven group amounts, the application date, the application type and the
 * mobile folio. CR_TABLE declares those same columns last and in the same order, so a table built
 * by CR_TABLE and an older table brought up by the ALTERs end with the same column positions. Two
 * other tables point at this one, one through its local id and one through its server id.
 */
package com.alrerix.fensmovil.bo.qry;

public class AcumuladoresUsados {
  public static final String TABLE_ACUMULADORES_USADOS = "acumuladores_usados_movil";

  /**
   * Every constant here appears in CR_TABLE, so renaming one changes the created schema, and an
   * existing table keeps the old name.
   */
  public class Fields{
    public static final String  ID = "id_acumulador_usado_movil";
    /**
     * This is the column name that AcumuladoresPedidoUsados.Fields.ID_ACUMULADOR also uses, while
     * AcumuladoresUsadosPedido uses the local ID column name instead.
     */
    public static final String  ID_SERVIDOR = "id_acumulador_usado_server";
    public static final String  MODIFICADO  =  "modificado";
    public static final String  ID_CLIENTE = "id_cliente";
    /**
     * Declared NOT NULL with no default in CR_TABLE, so every insert must supply this value or
     * SQLite rejects the row.
     */
    public static final String  FECHA = "fecha";
    public static final String  GRUPO1 = "grupo1";
    public static final String  GRUPO2 = "grupo2";
    public static final String  GRUPO3 = "grupo3";
    public static final String  GRUPO4 = "grupo4";
    public static final String  GRUPO5 = "grupo5";
    public static final String  GRUPO6 = "grupo6";
    public static final String  GRUPO7 = "grupo7";
    public static final String  TOTAL_CONVERTIDO = "total_convertido";
    public static final String  PESO1 = "peso1";
    public static final String  PESO2 = "peso2";
    public static final String  PESO3 = "peso3";
    public static final String  PESO4 = "peso4";
    public static final String  PESO5 = "peso5";
    public static final String  PESO6 = "peso6";
    public static final String  PESO7 = "peso7";
    public static final String  ID_ESTATUS = "id_estatus";
    public static final String  REGISTRADO_ALMACEN = "registrado_almacen";
    public static final String  NOTA_CREDITO = "nota_credito";
    public static final String  CREADO_ADMIN = "creado_admin";
    public static final String  DERIVA_DE = "deriva_de";
    /**
     * Apart from FECHA_APLICACION, this is the only column CR_TABLE leaves nullable, so reads of
     * it must allow for null.
     */
    public static final String  FIRMA_STR = "firma_str";
    public static final String FOLIO_RECOLECTADO = "folio_recolectado";
    public static final String FOLIO_MOVIL = "folio_movil";
    public static final String  MONTO_GRUPO1 = "monto_grupo1";
    public static final String  MONTO_GRUPO2 = "monto_grupo2";
    public static final String  MONTO_GRUPO3 = "monto_grupo3";
    public static final String  MONTO_GRUPO4 = "monto_grupo4";
    public static final String  MONTO_GRUPO5 = "monto_grupo5";
    public static final String  MONTO_GRUPO6 = "monto_grupo6";
    public static final String  MONTO_GRUPO7 = "monto_grupo7";
    public static final String  FECHA_APLICACION = "fecha_aplicacion";
    public static final String  TIPO_APLICACION = "tipo_aplicacion";
  }

  /**
   * SQLite rejects ADD COLUMN with NOT NULL and no non-null default, so this statement and the
   * FOLIO_MOVIL statement below carry DEFAULT '' to apply on an existing table.
   */
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.FOLIO_RECOLECTADO + " VARCHAR(100) DEFAULT '' NOT NULL";

  /**
   * Each statement adds one column, because SQLite's ADD COLUMN takes a single column definition.
   * Running one on a table that already has that column fails with a duplicate column error, so
   * these statements apply only to a table that lacks the column. Existing rows read the declared
   * default, for example 0 for each amount.
   */
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_1 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.MONTO_GRUPO1 + " DOUBLE DEFAULT '0' NOT NULL";
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_2 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.MONTO_GRUPO2 + " DOUBLE DEFAULT '0' NOT NULL";
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_3 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.MONTO_GRUPO3 + " DOUBLE DEFAULT '0' NOT NULL";
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_4 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.MONTO_GRUPO4 + " DOUBLE DEFAULT '0' NOT NULL";
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_5 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.MONTO_GRUPO5 + " DOUBLE DEFAULT '0' NOT NULL";
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_6 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.MONTO_GRUPO6 + " DOUBLE DEFAULT '0' NOT NULL";
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_7 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.MONTO_GRUPO7 + " DOUBLE DEFAULT '0' NOT NULL";
  /**
   * CR_TABLE declares this column DEFAULT NULL and this statement declares it the same way, so the
   * column matches between new and upgraded tables.
   */
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_8 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.FECHA_APLICACION + " VARCHAR(19)  DEFAULT NULL";
  /**
   * The default of 0 gives rows that existed before this column was added a type value of 0, the
   * same value CR_TABLE uses for new rows.
   */
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_9 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.TIPO_APLICACION + " INTEGER DEFAULT '0' NOT NULL";
  /**
   * The last ALTER, and FOLIO_MOVIL is also the last column in CR_TABLE; running the ALTERs in
   * suffix order keeps the appended columns in the order CR_TABLE declares them.
   */
  public static final String AL_TABLE_ACUMULADORES_USADOS_V179_10 = "ALTER TABLE "+ TABLE_ACUMULADORES_USADOS + " ADD COLUMN " + Fields.FOLIO_MOVIL + " VARCHAR(100) DEFAULT '' NOT NULL";

  /**
   * Here FOLIO_RECOLECTADO and FOLIO_MOVIL are NOT NULL with no default, unlike their ALTER forms
   * that default to an empty string. As a result, inserts into a freshly created table must supply
   * both folios, while an upgraded table fills them with an empty string when they are omitted.
   */
  public static String CR_TABLE =
      "CREATE TABLE IF NOT EXISTS " + TABLE_ACUMULADORES_USADOS + "(" +
          Fields.ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
          Fields.ID_SERVIDOR + " INTEGER DEFAULT '-1' NOT NULL, " +
          Fields.MODIFICADO + " INTEGER DEFAULT '0' NOT NULL, " +
          Fields.ID_CLIENTE  + " INTEGER DEFAULT '-1' NOT NULL, " +
          Fields.FECHA + "  VARCHAR(19)  NOT NULL, " +
          Fields.GRUPO1 + " INTEGER DEFAULT '0' NOT NULL, " +
          Fields.GRUPO2 + " INTEGER DEFAULT '0' NOT NULL, " +
          Fields.GRUPO3 + " INTEGER DEFAULT '0' NOT NULL, " +
          Fields.GRUPO4 + " INTEGER DEFAULT '0' NOT NULL, " +
          Fields.GRUPO5 + " INTEGER DEFAULT '0' NOT NULL, " +
          Fields.GRUPO6 + " INTEGER DEFAULT '0' NOT NULL, " +
          Fields.GRUPO7 + " INTEGER DEFAULT '0' NOT NULL, " +
          Fields.TOTAL_CONVERTIDO + " DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.PESO1 + " DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.PESO2 + " DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.PESO3 + " DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.PESO4 + " DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.PESO5 + " DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.PESO6 + " DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.PESO7 + " DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.ID_ESTATUS + " INTEGER DEFAULT '1' NOT NULL, " +
          Fields.REGISTRADO_ALMACEN + " INTEGER DEFAULT '1' NOT NULL, " +
          Fields.NOTA_CREDITO + " INTEGER DEFAULT '1' NOT NULL, " +
          Fields.CREADO_ADMIN + " INTEGER DEFAULT '1' NOT NULL, " +
          Fields.DERIVA_DE + " INTEGER DEFAULT '1' NOT NULL, " +
          Fields.FIRMA_STR + " TEXT, " +
          Fields.FOLIO_RECOLECTADO + " VARCHAR(100)  NOT NULL, " +
          Fields.MONTO_GRUPO1   + "  DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.MONTO_GRUPO2   + "  DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.MONTO_GRUPO3   + "  DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.MONTO_GRUPO4   + "  DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.MONTO_GRUPO5   + "  DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.MONTO_GRUPO6   + "  DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.MONTO_GRUPO7   + "  DOUBLE DEFAULT '0' NOT NULL, " +
          Fields.FECHA_APLICACION +   "  VARCHAR(19)  DEFAULT NULL, " +
          Fields.TIPO_APLICACION + "  INTEGER DEFAULT '0' NOT NULL, " +
          Fields.FOLIO_MOVIL + " VARCHAR(100)  NOT NULL " +
      ")";
}
