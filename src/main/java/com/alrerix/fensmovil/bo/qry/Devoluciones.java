/*
 * Keeps the schema for devolucion_movil. CR_TABLE_DEVOLUCION creates the table with all its
 * columns, and each AL_TABLE_DEVOLUCION_V statement adds one column to a table that lacks it.
 * CREATE TABLE IF NOT EXISTS never changes an existing table, so an older database gets the full
 * column set only by running each ALTER it is missing. Each ALTER adds an independent column, so
 * the order does not matter. A freshly created table must run none of them.
 */
package com.alrerix.fensmovil.bo.qry;

public class Devoluciones
{
	public static final String TABLE_DEVOLUCION = "devolucion_movil";

	/**
	 * The class is public, so queries elsewhere can use Devoluciones.devolucion.FECHA and the
	 * rest. FECHA maps to fecha_devolucion and ID_UNICO_LIBRE to id_grupo_devolucion_libre, not to
	 * their constant names.
	 */
	public class devolucion
	{
		public static final String ID = "id_movil_devolucion";
		public static final String IDSERVER = "id_server_devolucion";
		public static final String IDPEDIDO = "id_movil_pedido";
		public static final String IDEMPRESA = "id_empresa";
		public static final String IDEMPLEADO = "id_empleado";
		public static final String IDTIPODEVOLUCION = "id_tipo_devolucion";
		public static final String IDESTATUS = "id_estatus";
		public static final String IDCONCEPTO = "id_movil_concepto";
		public static final String IDCLASIFICACION = "id_clasificacion";
		public static final String DESCRIPCIONDEVOLUCION = "descripcion_devolucion";
		public static final String APTOVENTA = "apto_venta";
		public static final String NOAPTOVENTA = "no_apto_venta";
		public static final String IDCONCEPTOENTREGADO = "id_concepto_entregado";
		public static final String MONTORESULTANTE = "monto_resultante";
		public static final String DIFERENCIAFAVOR = "diferencia_favor";
		public static final String FECHA = "fecha_devolucion";
		public static final String CANTIDADEVUELTA = "cantidad_devuelta";
		public static final String FOLIOMOVIL = "folio_movil";
		public static final String NUEVO = "nuevo";
		public static final String MODIFICADO = "modificado";
		public static final String DEVOLUCION_EFECTIVO = "devolucion_efectivo";
		public static final String APLICO_BONIFICACION = "aplico_bonificacion";
		public static final String UNIDAD_DEVOLUCION = "unidad_devolucion";
		public static final String UNIDAD_CAMBIO = "unidad_cambio";
		public static final String ID_UNICO_LIBRE = "id_grupo_devolucion_libre";
	}

    /**
     * Nine columns are NOT NULL without a default, and an insert fails unless it supplies each
     * one: id_movil_pedido through id_estatus, id_movil_concepto, descripcion_devolucion,
     * id_concepto_entregado and fecha_devolucion. New rows otherwise start with nuevo 1,
     * modificado 0, id_server_devolucion -1 and unidad_devolucion 'PIEZA'.
     */
    public static String CR_TABLE_DEVOLUCION = "CREATE TABLE IF NOT EXISTS "+ TABLE_DEVOLUCION + "("
            + devolucion.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + devolucion.IDSERVER + " INTEGER DEFAULT '-1' NOT NULL, "
            + devolucion.IDPEDIDO + " INTEGER NOT NULL, "
            + devolucion.IDEMPRESA + " INTEGER NOT NULL, "
            + devolucion.IDEMPLEADO + " INTEGER NOT NULL, "
            + devolucion.IDTIPODEVOLUCION + " INTEGER NOT NULL, "
            + devolucion.IDESTATUS + " INTEGER NOT NULL, "
            + devolucion.IDCONCEPTO+ " INTEGER NOT NULL, "
            + devolucion.IDCLASIFICACION+ " INTEGER DEFAULT '0' NOT NULL, "
            + devolucion.DESCRIPCIONDEVOLUCION+ " VARCHAR(200) NOT NULL, "
            + devolucion.APTOVENTA+ " FLOAT DEFAULT '0' NOT NULL, "
            + devolucion.NOAPTOVENTA+ " FLOAT DEFAULT '0' NOT NULL, "
            + devolucion.IDCONCEPTOENTREGADO + " INTEGER NOT NULL, "
            + devolucion.MONTORESULTANTE + " FLOAT DEFAULT '0' NOT NULL, "
            + devolucion.DIFERENCIAFAVOR + " INTEGER DEFAULT '0' NOT NULL, "
            + devolucion.FECHA + " VARCHAR(19)  NOT NULL,"
            + devolucion.CANTIDADEVUELTA + " FLOAT DEFAULT '0' NOT NULL,"
            + devolucion.FOLIOMOVIL + " VARCHAR(50),"
            + devolucion.NUEVO + " BOOLEAN DEFAULT '1' NOT NULL,"
            + devolucion.MODIFICADO + " BOOLEAN DEFAULT '0' NOT NULL,"
            + devolucion.DEVOLUCION_EFECTIVO + " DOUBLE DEFAULT '0',"
            + devolucion.APLICO_BONIFICACION + " INTEGER DEFAULT '0',"
            + devolucion.UNIDAD_DEVOLUCION + " VARCHAR(10) DEFAULT 'PIEZA',"
            + devolucion.UNIDAD_CAMBIO + " VARCHAR(10) DEFAULT '',"
            + devolucion.ID_UNICO_LIBRE + " VARCHAR(50) DEFAULT ''" // agrupa los productos de una devolucion libre
            + ")";

	/**
	 * Adds cantidad_devuelta to a table created before it. ADD COLUMN fills rows that already
	 * exist with the default, so they read 0.
	 */
	public static String AL_TABLE_DEVOLUCION_V2 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.CANTIDADEVUELTA +" FLOAT DEFAULT '0'";

	/**
	 * The three V4 statements add folio_movil, nuevo and modificado. They are separate statements
	 * because ADD COLUMN takes one column at a time.
	 */
	public static String AL_TABLE_DEVOLUCION_V4_1 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.FOLIOMOVIL +" VARCHAR(50)";
	/**
	 * A NOT NULL column can be added to a table that already has rows only because it has a
	 * non-NULL default. Existing rows read nuevo 1 afterwards.
	 */
	public static String AL_TABLE_DEVOLUCION_V4_2 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.NUEVO +" BOOLEAN DEFAULT '1' NOT NULL";
	public static String AL_TABLE_DEVOLUCION_V4_3 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.MODIFICADO +" BOOLEAN DEFAULT '0' NOT NULL";

	/**
	 * devolucion_efectivo and aplico_bonificacion both default to 0, so rows that existed before
	 * these ALTERs read 0 in both.
	 */
	public static String AL_TABLE_DEVOLUCION_V34 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.DEVOLUCION_EFECTIVO +" DOUBLE DEFAULT '0'";
	public static String AL_TABLE_DEVOLUCION_V34_2 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.APLICO_BONIFICACION +" INTEGER DEFAULT '0'";

	/**
	 * Existing rows are filled with 'PIEZA', the same default the CREATE statement uses for
	 * unidad_devolucion.
	 */
	public static String AL_TABLE_DEVOLUCION_V126 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.UNIDAD_DEVOLUCION +" VARCHAR(10) DEFAULT 'PIEZA'";
	public static String AL_TABLE_DEVOLUCION_V127 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.UNIDAD_CAMBIO +" VARCHAR(10) DEFAULT ''";
	/**
	 * Adds id_grupo_devolucion_libre, the last column of the CREATE statement, with a matching
	 * definition.
	 */
	public static String AL_TABLE_DEVOLUCION_V150 = "ALTER TABLE "+ TABLE_DEVOLUCION +" ADD COLUMN "+ devolucion.ID_UNICO_LIBRE +" VARCHAR(50) DEFAULT ''";
}
