/*
 * Holds the SQL text for the local concepto_movil table as string constants. CR_TABLE_CONCEPTO
 * creates the table with its full column list. The numbered ALTER TABLE statements each add one
 * column to a table built from an older column list. DL_TABLE_CONCEPTO drops the table. Every
 * statement is assembled from TABLE_CONCEPTO and the column names in the private Concmov class, so
 * a renamed column changes in all of them together. Nothing here runs SQL, and the order of use
 * matters: CR_TABLE_CONCEPTO already creates every column the ALTERs add, so the ALTERs suit only
 * an existing table that lacks those columns.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * 
 * @what Entidad concepto_movil
 * 
 */
public class Concepto {

	/**
	 * Table name shared by every statement below. If it is changed, CREATE TABLE IF NOT EXISTS
	 * makes a new table under the new name and leaves any table with the old name untouched.
	 */
	public static final String TABLE_CONCEPTO ="concepto_movil";
	
	/**
	 * Column names live in a private nested class, so only code inside Concepto can refer to them.
	 * Because they are final compile-time strings, the concatenations below are built from their
	 * values.
	 */
	private class Concmov
	{		
		/**
		 * Local key assigned by AUTOINCREMENT. The server's id is kept apart in IDSERVER, which
		 * the CREATE statement sets to -1 when an insert leaves it out.
		 */
		public static final String ID = "id_movil_concepto";
		public static final String IDSERVER = "id_server_concepto";
		/**
		 * Declared BOOLEAN with default '0', so a row inserted without this column starts at 0.
		 */
		public static final String MODIFICADO = "modificado";
		public static final String DESCRIPCION = "descripcion";
		public static final String IDENTIFICACION = "identificacion";
		public static final String NOMBRE = "nombre";
		public static final String IDCATEGORIA = "id_categoria";
		public static final String PRECIO = "precio";
		public static final String STOCK = "stock";
		/**
		 * The constant name and the column text differ: SQL refers to this column as
		 * stock_almacen.
		 */
		public static final String STOCK_MIN = "stock_almacen";		
		
		/**
		 * From here down to GALON, each column is also added one at a time by an ALTER statement
		 * below, using the same name.
		 */
		public static final String MARCA             = "marca";
		public static final String PRECIO_COMPRA     = "precio_compra";
		public static final String MAXIMO_MENUDEO    = "maximo_menudeo";
		public static final String PRECIO_DOCENA     = "precio_docena";
		public static final String PRECIO_MEDIO_MAYOREO = "precio_medio_mayoreo";
		public static final String MINIMO_MEDIO_MAYOREO = "minimo_medio_mayoreo";
		public static final String MAXIMO_MEDIO_MAYOREO = "maximo_medio_mayoreo";
		public static final String PRECIO_MAYOREO     = "precio_mayoreo";
		public static final String MINIMO_MAYOREO     = "minimo_mayoreo";
		public static final String PRECIO_ESPECIAL    = "precio_especial";
		public static final String DESCUENTO_MONTO    = "descuento_monto";
		public static final String DESCUENTO_PORCENTAJE      = "descuento_porcentaje";
		public static final String PRECIO_MINIMO_VENTA       = "precio_minimo_venta";
		
		
		/**
		 * The only column in this list whose default is 1 rather than 0 or empty.
		 */
		public static final String ESTATUS = "estatus";
		
		/**
		 * These media columns are TEXT with no default, so they hold NULL until written.
		 */
		public static final String RUTA_IMAGEN = "ruta_imagen";
		public static final String RUTA_VIDEO  = "ruta_video";
		public static final String CARACTERISTICAS = "caracteristicas";
		public static final String COMPROBADO_MEDIA = "comprobado_media";
		
		public static final String MONTO_COMISION = "monto_comision";
		public static final String PORCENTAJE_COMISION = "porcentaje_comision";
		
		public static final String CLAVE = "clave";
		public static final String DESGLOSE_PIEZAS = "desglose_piezas";
		
		public static final String NUEVO = "nuevo";
		
		/**
		 * Granel prices and the two weight columns are declared DOUBLE with default 0 in the
		 * CREATE statement.
		 */
		public static final String PRECIO_UNITARIO_GRANEL = "precio_unitario_granel";
		public static final String PRECIO_MEDIO_GRANEL = "precio_medio_granel";
		public static final String PRECIO_MAYOREO_GRANEL = "precio_mayoreo_granel";
		public static final String PRECIO_ESPECIAL_GRANEL = "precio_especial_granel";
		public static final String PESO_PRODUCTO = "peso_producto";
		public static final String PESO_STOCK = "peso_stock";
		public static final String ID_INVENTARIO = "id_inventario";
		public static final String FAVORITO = "favorito";
		
		/**
		 * Category columns default to the empty string, not NULL, so a row without categories
		 * reads '' in all five.
		 */
		public static final String CATEGORIA_1 = "categoria_1";
		public static final String CATEGORIA_2 = "categoria_2";
		public static final String CATEGORIA_3 = "categoria_3";
		public static final String CATEGORIA_4 = "categoria_4";
		public static final String CATEGORIA_5 = "categoria_5";
		
		public static final String VENTA_CAJA_PIEZA = "venta_caja_pieza";
		public static final String PRECIO_CAJA = "precio_caja";
		
		/**
		 * Declared VARCHAR(9) and VARCHAR(4), but SQLite does not enforce VARCHAR lengths, so
		 * longer text is stored unchanged.
		 */
		public static final String CLAVE_PRODUCTO = "clave_producto";
		public static final String CLAVE_UNIDAD = "clave_unidad";
		
		public static final String PRECIO_PROMOCION = "precio_promocion";
		/**
		 * Promotion dates have no default, so rows read NULL for both until a value is set.
		 */
		public static final String FECHA_INICIO_PROMO = "fecha_inicio_promo";
		public static final String FECHA_FIN_PROMO = "fecha_fin_promo";
		public static final String CANTIDAD_MINIMA_PROMO = "cantidad_minima_promo";
		public static final String CANTIDAD_MAXIMA_PROMO = "cantidad_maxima_promo";

		public static final String PESO_ADICIONAL = "peso_adicional";

		/**
		 * Four tipo_pedido flags plus embolsado, all INTEGER with default 0.
		 */
		public static final String TIPO_PEDIDO_1 ="tipo_pedido_1";
		public static final String TIPO_PEDIDO_2 ="tipo_pedido_2";
		public static final String TIPO_PEDIDO_3 ="tipo_pedido_3";
		public static final String TIPO_PEDIDO_4 ="tipo_pedido_4";
		public static final String EMBOLSADO ="embolsado";
		/**
		 * Last column in the CREATE statement, the one entry written without a trailing comma.
		 */
		public static final String GALON = "galon";
	}
	
	/**
	 * Builds the whole table in one statement. IF NOT EXISTS turns it into a no-op when the table
	 * already exists, even if that table has fewer columns, so it never adds columns to an
	 * existing table. Every entry ends in a comma except GALON. A new column therefore needs a
	 * comma after GALON, its own entry, and a matching ALTER constant. In SQLite, quoted defaults
	 * such as '0' are stored as numbers in columns whose declared type gives numeric affinity.
	 */
	public static String CR_TABLE_CONCEPTO = "CREATE TABLE IF NOT EXISTS "+TABLE_CONCEPTO+"("+
	Concmov.ID +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "+
	Concmov.IDSERVER +" INTEGER DEFAULT '-1' NOT NULL, "+
	Concmov.MODIFICADO +" BOOLEAN DEFAULT '0' NOT NULL,"+
	Concmov.DESCRIPCION +" VARCHAR(200) DEFAULT NULL,"+
	Concmov.IDENTIFICACION +" VARCHAR(200) DEFAULT NULL,"+
	Concmov.NOMBRE +" VARCHAR(200) DEFAULT NULL,"+
	Concmov.IDCATEGORIA +" INTEGER DEFAULT '0' NOT NULL,"+
	Concmov.PRECIO +" FLOAT DEFAULT '0' NOT NULL,"+
	Concmov.STOCK +" FLOAT DEFAULT '0' NOT NULL,"+
	Concmov.STOCK_MIN +" FLOAT DEFAULT '0' NOT NULL,"+
	Concmov.MARCA +" VARCHAR(50) DEFAULT NULL, "+
	Concmov.PRECIO_COMPRA  +" FLOAT DEFAULT '0', "+
	Concmov.MAXIMO_MENUDEO +" FLOAT DEFAULT '0', "+
	Concmov.PRECIO_DOCENA +" FLOAT DEFAULT '0', "+
	Concmov.PRECIO_MEDIO_MAYOREO +" FLOAT DEFAULT '0', "+
	Concmov.MINIMO_MEDIO_MAYOREO +" FLOAT DEFAULT '0', "+
	Concmov.MAXIMO_MEDIO_MAYOREO +" FLOAT DEFAULT '0', "+
	Concmov.PRECIO_MAYOREO +" FLOAT DEFAULT '0', "+
	Concmov.MINIMO_MAYOREO +" FLOAT DEFAULT '0', "+
	Concmov.PRECIO_ESPECIAL +" FLOAT DEFAULT '0', "+
	Concmov.DESCUENTO_MONTO +" FLOAT DEFAULT '0', "+
	Concmov.DESCUENTO_PORCENTAJE +" FLOAT DEFAULT '0', "+
	Concmov.PRECIO_MINIMO_VENTA +" FLOAT DEFAULT '0', "+
	Concmov.ESTATUS +" INTEGER DEFAULT '1', "+
	Concmov.RUTA_IMAGEN +" TEXT, "+
	Concmov.RUTA_VIDEO +" TEXT, "+
	Concmov.CARACTERISTICAS +" TEXT, "+
	Concmov.COMPROBADO_MEDIA +" INTEGER DEFAULT '0', "+
	Concmov.MONTO_COMISION +" FLOAT DEFAULT '0', "+
	Concmov.PORCENTAJE_COMISION +" FLOAT DEFAULT '0', "+
	Concmov.CLAVE +" VARCHAR(50) DEFAULT '', "+
	Concmov.DESGLOSE_PIEZAS +" DOUBLE DEFAULT '0', "+
	Concmov.NUEVO +" INTEGER DEFAULT '0', "+
	Concmov.PRECIO_UNITARIO_GRANEL +" DOUBLE DEFAULT '0', "+
	Concmov.PRECIO_MEDIO_GRANEL +" DOUBLE DEFAULT '0', "+
	Concmov.PRECIO_MAYOREO_GRANEL +" DOUBLE DEFAULT '0', "+
	Concmov.PRECIO_ESPECIAL_GRANEL +" DOUBLE DEFAULT '0', "+
	Concmov.PESO_PRODUCTO +" DOUBLE DEFAULT '0', "+
	Concmov.PESO_STOCK +" DOUBLE DEFAULT '0', "+
	Concmov.ID_INVENTARIO +" INTEGER DEFAULT '0', "+
	Concmov.FAVORITO +" INTEGER DEFAULT '0', "+
	Concmov.CATEGORIA_1 +" TEXT DEFAULT '', "+
	Concmov.CATEGORIA_2 +" TEXT DEFAULT '', "+
	Concmov.CATEGORIA_3 +" TEXT DEFAULT '', "+
	Concmov.CATEGORIA_4 +" TEXT DEFAULT '', "+
	Concmov.CATEGORIA_5 +" TEXT DEFAULT '', "+
	Concmov.VENTA_CAJA_PIEZA +" INTEGER DEFAULT '0', "+
	Concmov.PRECIO_CAJA +" DOUBLE DEFAULT '0', "+
	Concmov.CLAVE_PRODUCTO +" VARCHAR(9) DEFAULT '', "+
	Concmov.CLAVE_UNIDAD +" VARCHAR(4) DEFAULT '', "+
	Concmov.PRECIO_PROMOCION +" DOUBLE DEFAULT '0', "+
	Concmov.FECHA_INICIO_PROMO +" DATE  NULL, "+
	Concmov.FECHA_FIN_PROMO +" DATE  NULL, "+
	Concmov.CANTIDAD_MINIMA_PROMO +" INTEGER DEFAULT '0', "+
	Concmov.CANTIDAD_MAXIMA_PROMO +" INTEGER DEFAULT '0', "+
	Concmov.PESO_ADICIONAL +" DOUBLE DEFAULT '0', "+

	Concmov.TIPO_PEDIDO_1 +" INTEGER DEFAULT '0', "+
	Concmov.TIPO_PEDIDO_2 +" INTEGER DEFAULT '0', "+
	Concmov.TIPO_PEDIDO_3 +" INTEGER DEFAULT '0', "+
	Concmov.TIPO_PEDIDO_4 +" INTEGER DEFAULT '0', "+
	Concmov.EMBOLSADO +" INTEGER DEFAULT '0', "+
	Concmov.GALON +" INTEGER DEFAULT '0' "+
	");";
	
	/**
	 * Each ALTER adds one column. SQLite rejects ADD COLUMN for a name the table already has, so
	 * running one after CR_TABLE_CONCEPTO on a fresh table fails. Rows present at upgrade time
	 * take the declared default, here NULL for marca.
	 */
	public static String AL_TABLE_CONCEPTO_V2_1 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.MARCA+" VARCHAR(50) DEFAULT NULL";
	
	/**
	 * Adds precio_compra with the same FLOAT DEFAULT '0' as in the CREATE statement, so rows
	 * already present read 0 afterwards.
	 */
	public static String AL_TABLE_CONCEPTO_V2_2 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.PRECIO_COMPRA +" FLOAT DEFAULT '0'";
	
	/**
	 * The V3 group adds eight columns, from maximo_menudeo to precio_especial, in the same order
	 * as the CREATE statement, each FLOAT DEFAULT '0'.
	 */
	public static String AL_TABLE_CONCEPTO_V3_1 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.MAXIMO_MENUDEO +"  FLOAT DEFAULT '0';";
	public static String AL_TABLE_CONCEPTO_V3_2 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.PRECIO_DOCENA +"  FLOAT DEFAULT '0';";
	public static String AL_TABLE_CONCEPTO_V3_3 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.PRECIO_MEDIO_MAYOREO +"  FLOAT DEFAULT '0';";
	public static String AL_TABLE_CONCEPTO_V3_4 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.MINIMO_MEDIO_MAYOREO +"  FLOAT DEFAULT '0';";
	public static String AL_TABLE_CONCEPTO_V3_5 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.MAXIMO_MEDIO_MAYOREO +"  FLOAT DEFAULT '0';";
	public static String AL_TABLE_CONCEPTO_V3_6 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.PRECIO_MAYOREO +"  FLOAT DEFAULT '0';";
	public static String AL_TABLE_CONCEPTO_V3_7 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.MINIMO_MAYOREO +"  FLOAT DEFAULT '0';";
	public static String AL_TABLE_CONCEPTO_V3_8 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.PRECIO_ESPECIAL +"  FLOAT DEFAULT '0';";
	
	/**
	 * Adds both discount columns. An upgraded row reads 0 amount and 0 percentage until updated.
	 */
	public static String AL_TABLE_CONCEPTO_V5_1 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.DESCUENTO_MONTO +" FLOAT DEFAULT '0';";
	public static String AL_TABLE_CONCEPTO_V5_2 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+ Concmov.DESCUENTO_PORCENTAJE +" FLOAT DEFAULT '0';";
	
	/**
	 * Adds precio_minimo_venta with default 0, matching the CREATE definition.
	 */
	public static String AL_TABLE_CONCEPTO_V7   = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PRECIO_MINIMO_VENTA+" FLOAT DEFAULT '0';";
	
	/**
	 * This column defaults to 1, so every row present at upgrade time gets estatus 1, the same
	 * value a fresh insert gets without it.
	 */
	public static String AL_TABLE_CONCEPTO_V9   = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.ESTATUS+" INTEGER DEFAULT '1';";
	
	/**
	 * The V11 group adds three TEXT columns with no default, so every existing row reads NULL in
	 * each.
	 */
	public static String AL_TABLE_CONCEPTO_V11_1   = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.RUTA_IMAGEN+" TEXT";
	public static String AL_TABLE_CONCEPTO_V11_2   = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.RUTA_VIDEO+" TEXT";
	public static String AL_TABLE_CONCEPTO_V11_3  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CARACTERISTICAS+" TEXT";
	
	/**
	 * Adds comprobado_media with default 0, so existing rows start at 0.
	 */
	public static String AL_TABLE_CONCEPTO_V12   = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.COMPROBADO_MEDIA+" INTEGER DEFAULT '0'";
	
	/**
	 * Adds the two commission columns with default 0, matching the CREATE statement.
	 */
	public static String AL_TABLE_CONCEPTO_V13_1 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.MONTO_COMISION+" FLOAT DEFAULT '0'";
	public static String AL_TABLE_CONCEPTO_V13_2 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PORCENTAJE_COMISION+" FLOAT DEFAULT '0'";
	
	/**
	 * Adds clave with an empty-string default and desglose_piezas with 0. Existing rows read ''
	 * and 0.
	 */
	public static String AL_TABLE_CONCEPTO_V15_1  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CLAVE+" VARCHAR(50) DEFAULT ''";
	public static String AL_TABLE_CONCEPTO_V15_2 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.DESGLOSE_PIEZAS+" DOUBLE DEFAULT '0'";
	
	/**
	 * Adds nuevo with default 0. Rows already present at upgrade read 0, the same as a fresh
	 * insert that omits it.
	 */
	public static String AL_TABLE_CONCEPTO_V16  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.NUEVO+" INTEGER DEFAULT '0'";
	
	/**
	 * The V19 group adds seven columns: the four granel prices, peso_producto, peso_stock and
	 * id_inventario, each with default '0'.
	 */
	public static final String AL_TABLE_CONCEPTO_V19_1  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PRECIO_UNITARIO_GRANEL+" DUOBLE DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V19_2  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PRECIO_MEDIO_GRANEL+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V19_3  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PRECIO_MAYOREO_GRANEL+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V19_4  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PRECIO_ESPECIAL_GRANEL+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V19_5  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PESO_PRODUCTO+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V19_6  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PESO_STOCK+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V19_7  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.ID_INVENTARIO+" INTEGER DEFAULT '0'";
	
	/**
	 * Adds favorito with default 0, so no existing row is marked afterwards.
	 */
	public static final String AL_TABLE_CONCEPTO_V46  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.FAVORITO+" INTEGER DEFAULT '0'";
	
	/**
	 * The V102 group adds the five category columns with an empty-string default. Upgraded rows
	 * read '' rather than NULL, as fresh rows do.
	 */
	public static final String AL_TABLE_CONCEPTO_V102_1  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CATEGORIA_1+" TEXT DEFAULT ''";
	public static final String AL_TABLE_CONCEPTO_V102_2  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CATEGORIA_2+" TEXT DEFAULT ''";
	public static final String AL_TABLE_CONCEPTO_V102_3  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CATEGORIA_3+" TEXT DEFAULT ''";
	public static final String AL_TABLE_CONCEPTO_V102_4  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CATEGORIA_4+" TEXT DEFAULT ''";
	public static final String AL_TABLE_CONCEPTO_V102_5  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CATEGORIA_5+" TEXT DEFAULT ''";
	
	/**
	 * Adds venta_caja_pieza and precio_caja, both defaulting to 0.
	 */
	public static final String AL_TABLE_CONCEPTO_V121_1  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.VENTA_CAJA_PIEZA+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V121_2  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PRECIO_CAJA+" DOUBLE DEFAULT '0'";
	
	/**
	 * Adds the two code columns with the same VARCHAR lengths and '' default as in the CREATE
	 * statement.
	 */
	public static final String AL_TABLE_CONCEPTO_V128_1  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CLAVE_PRODUCTO+" VARCHAR(9) DEFAULT ''";
	public static final String AL_TABLE_CONCEPTO_V128_2  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CLAVE_UNIDAD+" VARCHAR(4) DEFAULT ''";
	
	/**
	 * The V135 group adds promotion price and quantity limits with default 0, and two date columns
	 * that stay NULL on existing rows.
	 */
	public static final String AL_TABLE_CONCEPTO_V135_1  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PRECIO_PROMOCION+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V135_2  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.FECHA_INICIO_PROMO+" DATE  NULL";
	public static final String AL_TABLE_CONCEPTO_V135_3  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.FECHA_FIN_PROMO+" DATE  NULL";
	public static final String AL_TABLE_CONCEPTO_V135_4  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CANTIDAD_MINIMA_PROMO+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V135_5  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.CANTIDAD_MAXIMA_PROMO+" INTEGER DEFAULT '0'";
	
	/**
	 * Adds peso_adicional with default 0.
	 */
	public static final String AL_TABLE_CONCEPTO_V149  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.PESO_ADICIONAL+" DOUBLE DEFAULT '0'";
	
	/**
	 * The V164 group adds the four tipo_pedido flags and embolsado, each INTEGER with default 0.
	 */
	public static final String AL_TABLE_CONCEPTO_V164_1  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.TIPO_PEDIDO_1+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V164_2  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.TIPO_PEDIDO_2+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V164_3  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.TIPO_PEDIDO_3+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V164_4  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.TIPO_PEDIDO_4+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CONCEPTO_V164_5  = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.EMBOLSADO+" INTEGER DEFAULT '0'";

	/**
	 * Adds galon, the last column of CR_TABLE_CONCEPTO. A column added after it needs both a new
	 * ALTER constant and an entry in the CREATE text.
	 */
	public static final String AL_TABLE_CONCEPTO_V169 = "ALTER TABLE "+TABLE_CONCEPTO+" ADD COLUMN "+Concmov.GALON+" INTEGER DEFAULT '0'";

	/**
	 * IF EXISTS lets this run without error when the table is absent. Running CR_TABLE_CONCEPTO
	 * after it yields the full current column list with no ALTER needed, but every stored row is
	 * lost.
	 */
	public static String DL_TABLE_CONCEPTO = "DROP TABLE IF EXISTS "+TABLE_CONCEPTO;
}
