/*
 * Holds the SQL statements for table pedido_producto_movil: the full CREATE for new databases,
 * single-column ALTERs that bring an older table up to the same columns, and a six-step rebuild,
 * V120_CUSTOM_1 to _6, that copies rows into a temporary backup, drops and recreates the table
 * with a new integer key, then copies them back. Column names come from the private nested class,
 * so outside code uses only these finished statements. The rebuild must run in order, on one
 * connection, against a table that has exactly the 26 columns of the backup.
 */
package com.alrerix.fensmovil.bo.qry;

public class PedidoProd
{	
	/**
	 * Literal table name; CUSTOM_2, CUSTOM_3 and CUSTOM_5 spell it out again instead of using this
	 * constant, so a rename here must be repeated there.
	 */
	public static final String TABLE_PEDIDO_PROD     = "pedido_producto_movil";
	/**
	 * Name of the temporary table used by the rebuild; CUSTOM_2, _5 and _6 also write it
	 * literally, so both spellings must stay equal.
	 */
	public static final String TABLE_PEDIDO_PROD_BACKUP ="pedido_producto_movil_backup";
	
	/**
	 * Schema for a new database, 38 columns. ID_PED_PROD_MOVIL is the row key, while ID is a plain
	 * INTEGER that may repeat across rows. In SQLite, FLOAT and DOUBLE both take REAL affinity,
	 * VARCHAR lengths are not enforced, and quoted defaults such as '0' become numbers through the
	 * column's affinity. Columns with no default, such as ESTATUS or COSTO_REAL, read NULL when an
	 * insert omits them.
	 */
	public static String cR_TABLE_PEDIDO_PROD         = "CREATE TABLE IF NOT EXISTS "+TABLE_PEDIDO_PROD+"("
			                                             +PedidoProdMov.ID_PED_PROD_MOVIL     +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			                                             +PedidoProdMov.ID_PED_PROD_SERVER    +" INTEGER DEFAULT '-1', "
			                                             +PedidoProdMov.ID                    +" INTEGER, "
			                                             +PedidoProdMov.IDCONCEPTO            +" INTEGER, "
			                                             +PedidoProdMov.IDSERVERCONCEPTO      +" INTEGER, "
			                                             +PedidoProdMov.NUEVO                 +" INTEGER, "
			                                             +PedidoProdMov.MODIFICADO            +" INTEGER,"
			                                             +PedidoProdMov.DESCRIPCION           +" TEXT,"
			                                             +PedidoProdMov.UNIDAD                +" TEXT,"
			                                             +PedidoProdMov.IDENTIFICACION        +" VARCHAR(50)," 
			                                             +PedidoProdMov.CANTIDAD              +" FLOAT," 
			                                             +PedidoProdMov.PRECIO_UNIT           +" FLOAT," 
			                                             +PedidoProdMov.DESC_PORCENTAJE       +" FLOAT," 
			                                             +PedidoProdMov.DESC_MONTO            +" FLOAT," 
			                                             +PedidoProdMov.SUBTOTAL              +" FLOAT,"
			                                             +PedidoProdMov.ESTATUS               +" INTEGER,"			                                             
			                                             +PedidoProdMov.CANTIDAD_ENTREGADA    +" FLOAT,"
			                                             +PedidoProdMov.FECHA_ENTREGA         +" VARCHAR(19), "
			                                             +PedidoProdMov.CANTIDAD_PESO         +" DOUBLE DEFAULT '0', "
			                                             +PedidoProdMov.CANTIDAD_ENTREGADA_PESO +" DOUBLE DEFAULT '0', "
			                                             +PedidoProdMov.ID_INVENTARIO         +" INTEGER DEFAULT '0', "
			                                             +PedidoProdMov.MONTO_COMISION_EMPLEADO +" DOUBLE DEFAULT '0', "
			                                             +PedidoProdMov.IS_DEVOLUCION           +" INTEGER DEFAULT '0', "
			                                             +PedidoProdMov.CONDICION_DEVOLUCION	+" INTEGER DEFAULT '0', "
			                                             +PedidoProdMov.CANTIDAD_RECOMPENSA		+" DOUBLE DEFAULT '0', "
			                                             +PedidoProdMov.CANTIDAD_A_ENTREGAR     +" DOUBLE DEFAULT '0', "
			                                             +PedidoProdMov.ES_OFERTA     			+" INTEGER DEFAULT '0', "
			                                             +PedidoProdMov.CANTIDAD_OFERTA     	+" DOUBLE DEFAULT '0', "
			                                             +PedidoProdMov.TIPO     				+" INTEGER DEFAULT '0', "
			                                             +PedidoProdMov.PIEZA     				+" DOUBLE DEFAULT '0', "
			                                             +PedidoProdMov.AFECTA_INVENTARIO	    +" INTEGER DEFAULT '1', "
			                                             +PedidoProdMov.MONTO_DESCONTADO_PRE_ESP	+" FLOAT, "
			                                             +PedidoProdMov.COSTO_REAL				+" FLOAT, "
			                                             +PedidoProdMov.PRECIO_APLICADO			+" DOUBLE DEFAULT '0',"
			                                             +PedidoProdMov.LECTURA_INICIAL			+" DOUBLE DEFAULT '0',"
			                                             +PedidoProdMov.LECTURA_FINAL			+" DOUBLE DEFAULT '0', "
			                                             +PedidoProdMov.PRONTO_PAGO				+" INTEGER DEFAULT '0', "
			                                             +PedidoProdMov.PORCENTAJE_PRONTO_PAGO	+" DOUBLE DEFAULT '0' "
			                                                                          
			                                            +")";
	
	/**
	 * Same 26 columns as the backup made by CUSTOM_1, in the same order: the CREATE's columns
	 * without the two key columns at the front and without the ten from TIPO onward. It has no IF
	 * NOT EXISTS, so running it while the backup still exists on the connection fails.
	 */
	public static String cR_TABLE_PEDIDO_PROD_BACKUP = "CREATE TEMPORARY TABLE "+TABLE_PEDIDO_PROD_BACKUP+"("			                                                  
            +PedidoProdMov.ID                    +" INTEGER, "
            +PedidoProdMov.IDCONCEPTO            +" INTEGER, "
            +PedidoProdMov.IDSERVERCONCEPTO      +" INTEGER, "
            +PedidoProdMov.NUEVO                 +" INTEGER, "
            +PedidoProdMov.MODIFICADO            +" INTEGER,"
            +PedidoProdMov.DESCRIPCION           +" TEXT,"
            +PedidoProdMov.UNIDAD                +" TEXT,"
            +PedidoProdMov.IDENTIFICACION        +" VARCHAR(50)," 
            +PedidoProdMov.CANTIDAD              +" FLOAT," 
            +PedidoProdMov.PRECIO_UNIT           +" FLOAT," 
            +PedidoProdMov.DESC_PORCENTAJE       +" FLOAT," 
            +PedidoProdMov.DESC_MONTO            +" FLOAT," 
            +PedidoProdMov.SUBTOTAL              +" FLOAT,"
            +PedidoProdMov.ESTATUS               +" INTEGER,"			                                             
            +PedidoProdMov.CANTIDAD_ENTREGADA    +" FLOAT,"
            +PedidoProdMov.FECHA_ENTREGA         +" VARCHAR(19), "
            +PedidoProdMov.CANTIDAD_PESO         +" DOUBLE DEFAULT '0', "
            +PedidoProdMov.CANTIDAD_ENTREGADA_PESO +" DOUBLE DEFAULT '0', "
            +PedidoProdMov.ID_INVENTARIO         +" INTEGER DEFAULT '0', "
            +PedidoProdMov.MONTO_COMISION_EMPLEADO +" DOUBLE DEFAULT '0', "
            +PedidoProdMov.IS_DEVOLUCION           +" INTEGER DEFAULT '0', "
            +PedidoProdMov.CONDICION_DEVOLUCION	+" INTEGER DEFAULT '0', "
            +PedidoProdMov.CANTIDAD_RECOMPENSA		+" DOUBLE DEFAULT '0', "
            +PedidoProdMov.CANTIDAD_A_ENTREGAR		+" DOUBLE DEFAULT '0', "
            +PedidoProdMov.ES_OFERTA     			+" INTEGER DEFAULT '0', "
            +PedidoProdMov.CANTIDAD_OFERTA     		+" DOUBLE DEFAULT '0'"                                                                         
            +")";
	
	public static final String  AL_TABLE_PEDIDOPRODUCTO_V120 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.ID_PED_PROD_MOVIL +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT";
	/**
	 * Adds the server key with the same -1 default as the CREATE. Run before CUSTOM_2, it gives
	 * the live table a 27th column, which CUSTOM_2's positional copy then rejects.
	 */
	public static final String  AL_TABLE_PEDIDOPRODUCTO_V120_2 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.ID_PED_PROD_SERVER+" INTEGER DEFAULT '-1'";
	/**
	 * Step 1 of the rebuild. A TEMPORARY table exists only for the connection that created it, so
	 * steps 1 to 6 must all run on one connection. Its column list fixes the order that CUSTOM_2
	 * fills by position and that CUSTOM_5 reads back through SELECT *.
	 */
	public static final String  AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_1 = "CREATE TEMPORARY TABLE "+TABLE_PEDIDO_PROD_BACKUP+"("			                                                  
            																																	   +PedidoProdMov.ID                    +" INTEGER, "
             																																   +PedidoProdMov.IDCONCEPTO            +" INTEGER, "
             																																   +PedidoProdMov.IDSERVERCONCEPTO      +" INTEGER, "
             																																   +PedidoProdMov.NUEVO                 +" INTEGER, "
             																																   +PedidoProdMov.MODIFICADO            +" INTEGER,"
             																																   +PedidoProdMov.DESCRIPCION           +" TEXT,"
             																																   +PedidoProdMov.UNIDAD                +" TEXT,"
             																																   +PedidoProdMov.IDENTIFICACION        +" VARCHAR(50)," 
             																																   +PedidoProdMov.CANTIDAD              +" FLOAT," 
             																																   +PedidoProdMov.PRECIO_UNIT           +" FLOAT," 
             																																   +PedidoProdMov.DESC_PORCENTAJE       +" FLOAT," 
             																																   +PedidoProdMov.DESC_MONTO            +" FLOAT," 
             																																   +PedidoProdMov.SUBTOTAL              +" FLOAT,"
             																																   +PedidoProdMov.ESTATUS               +" INTEGER,"			                                             
             																																   +PedidoProdMov.CANTIDAD_ENTREGADA    +" FLOAT,"
             																																   +PedidoProdMov.FECHA_ENTREGA         +" VARCHAR(19), "
             																																   +PedidoProdMov.CANTIDAD_PESO         +" DOUBLE DEFAULT '0', "
             																																   +PedidoProdMov.CANTIDAD_ENTREGADA_PESO +" DOUBLE DEFAULT '0', "
             																																   +PedidoProdMov.ID_INVENTARIO         +" INTEGER DEFAULT '0', "
             																																   +PedidoProdMov.MONTO_COMISION_EMPLEADO +" DOUBLE DEFAULT '0', "
             																																   +PedidoProdMov.IS_DEVOLUCION           +" INTEGER DEFAULT '0', "
             																																   +PedidoProdMov.CONDICION_DEVOLUCION	+" INTEGER DEFAULT '0', "
             																																   +PedidoProdMov.CANTIDAD_RECOMPENSA		+" DOUBLE DEFAULT '0', "
             																																   +PedidoProdMov.CANTIDAD_A_ENTREGAR		+" DOUBLE DEFAULT '0', "
             																                                                                   +PedidoProdMov.ES_OFERTA     			+" INTEGER DEFAULT '0', "
             																                                                                   +PedidoProdMov.CANTIDAD_OFERTA     		+" DOUBLE DEFAULT '0'"                                                                         
             																			            										+")";

	/**
	 * Step 2 copies by position, not by name: the live table must have exactly these 26 columns in
	 * this order. A table with more columns, for example one already holding ID_PED_PROD_MOVIL and
	 * ID_PED_PROD_SERVER, is rejected for a value count mismatch, and one whose ALTERs appended
	 * columns in another sequence would copy values into the wrong columns.
	 */
	public static final String AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_2 = "INSERT INTO pedido_producto_movil_backup SELECT * FROM pedido_producto_movil";
	/**
	 * Step 3 must follow step 2, or the rows are gone. From here until step 5 the rows exist only
	 * in the temporary backup, which disappears when the connection closes.
	 */
	public static final String AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_3 = "DROP TABLE pedido_producto_movil";
	/**
	 * Step 4 recreates the table with the same 38 columns as cR_TABLE_PEDIDO_PROD. Because of IF
	 * NOT EXISTS it does nothing if step 3 did not run, and step 5 would then insert into the old
	 * table.
	 */
	public static final String AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_4 = "CREATE TABLE IF NOT EXISTS "+TABLE_PEDIDO_PROD+"("
            																						  +PedidoProdMov.ID_PED_PROD_MOVIL    +" INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
            																						  +PedidoProdMov.ID_PED_PROD_SERVER   +" INTEGER DEFAULT '-1', "
            																						  +PedidoProdMov.ID                   +" INTEGER, "
																			                          +PedidoProdMov.IDCONCEPTO           +" INTEGER, "
																			                          +PedidoProdMov.IDSERVERCONCEPTO     +" INTEGER, "
																			                          +PedidoProdMov.NUEVO                +" INTEGER, "
																			                          +PedidoProdMov.MODIFICADO           +" INTEGER,"
																			                          +PedidoProdMov.DESCRIPCION          +" TEXT,"
																			                          +PedidoProdMov.UNIDAD               +" TEXT,"
																			                          +PedidoProdMov.IDENTIFICACION       +" VARCHAR(50)," 
																			                          +PedidoProdMov.CANTIDAD             +" FLOAT," 
																			                          +PedidoProdMov.PRECIO_UNIT           +" FLOAT," 
																			                          +PedidoProdMov.DESC_PORCENTAJE       +" FLOAT," 
																			                          +PedidoProdMov.DESC_MONTO            +" FLOAT," 
																			                          +PedidoProdMov.SUBTOTAL              +" FLOAT,"
																			                          +PedidoProdMov.ESTATUS               +" INTEGER,"			                                             
																			                          +PedidoProdMov.CANTIDAD_ENTREGADA    +" FLOAT,"
																			                          +PedidoProdMov.FECHA_ENTREGA         +" VARCHAR(19), "
																			                          +PedidoProdMov.CANTIDAD_PESO           +" DOUBLE DEFAULT '0', "
																			                          +PedidoProdMov.CANTIDAD_ENTREGADA_PESO +" DOUBLE DEFAULT '0', "
																			                          +PedidoProdMov.ID_INVENTARIO         +" INTEGER DEFAULT '0', "
																			                          +PedidoProdMov.MONTO_COMISION_EMPLEADO +" DOUBLE DEFAULT '0', "
																			                          +PedidoProdMov.IS_DEVOLUCION           +" INTEGER DEFAULT '0', "
																			                          +PedidoProdMov.CONDICION_DEVOLUCION	+" INTEGER DEFAULT '0', "
																			                          +PedidoProdMov.CANTIDAD_RECOMPENSA		+" DOUBLE DEFAULT '0', "
																			                          +PedidoProdMov.CANTIDAD_A_ENTREGAR		+" DOUBLE DEFAULT '0', "
																			                          +PedidoProdMov.ES_OFERTA     			+" INTEGER DEFAULT '0', "
																			                          +PedidoProdMov.CANTIDAD_OFERTA     		+" DOUBLE DEFAULT '0', "
																			                          +PedidoProdMov.TIPO     				+" INTEGER DEFAULT '0', "
																			                          +PedidoProdMov.PIEZA     				+" DOUBLE DEFAULT '0', "
																			                          +PedidoProdMov.AFECTA_INVENTARIO	    +" INTEGER DEFAULT '1', "
																			                          +PedidoProdMov.MONTO_DESCONTADO_PRE_ESP	+" FLOAT, "
																			                          +PedidoProdMov.COSTO_REAL				+" FLOAT, "
																			                          +PedidoProdMov.PRECIO_APLICADO			+" DOUBLE DEFAULT '0',"
																			                          +PedidoProdMov.LECTURA_INICIAL			+" DOUBLE DEFAULT '0',"
																			                          +PedidoProdMov.LECTURA_FINAL			+" DOUBLE DEFAULT '0', "
																			                          +PedidoProdMov.PRONTO_PAGO				+" INTEGER DEFAULT '0', "
																			                          +PedidoProdMov.PORCENTAJE_PRONTO_PAGO	+" DOUBLE DEFAULT '0' "
																			                          
                                                                                                      +")";

	/**
	 * Step 5 fills all 38 columns by position: null lets SQLite assign a fresh AUTOINCREMENT key,
	 * -1 fills ID_PED_PROD_SERVER, * brings the backup's 26 columns, and the ten trailing values
	 * go to TIPO 0, PIEZA 0, AFECTA_INVENTARIO 1, MONTO_DESCONTADO_PRE_ESP 0, COSTO_REAL 0,
	 * PRECIO_APLICADO 0, LECTURA_INICIAL 0, LECTURA_FINAL 0, PRONTO_PAGO 0 and
	 * PORCENTAJE_PRONTO_PAGO 0. Adding a column to CUSTOM_4 without adding a value here breaks the
	 * count.
	 */
	public static final String AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_5 = "INSERT INTO pedido_producto_movil SELECT null,-1,*,0,0,1,0,0,0,0,0,0,0 FROM pedido_producto_movil_backup";
	/**
	 * Step 6 removes the backup, which also lets cR_TABLE_PEDIDO_PROD_BACKUP or CUSTOM_1 run again
	 * on the same connection.
	 */
	public static final String AL_TABLE_PEDIDOPRODUCTO_V120_CUSTOM_6 = "DROP TABLE pedido_producto_movil_backup";  
	
    /**
     * The three V10 statements add ESTATUS, CANTIDAD_ENTREGADA and FECHA_ENTREGA with no default,
     * so rows already present read NULL in them, matching the CREATE, which gives them no default
     * either.
     */
    public static final String AL_TABLE_PEDIDOPRODUCTO_V10_1 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.ESTATUS+" INTEGER ;";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V10_2 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.CANTIDAD_ENTREGADA+" FLOAT ;";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V10_3 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.FECHA_ENTREGA+" VARCHAR(19) ;";
    /**
     * Each ALTER from here on adds one column the CREATE already has, so it applies only to a
     * table made before that column existed; SQLite rejects adding a column that is already there,
     * and rows already present take the stated default. ALTER appends at the end, so an upgraded
     * table's column order follows the order these run, not the CREATE's order, which matters for
     * CUSTOM_2's positional copy.
     */
    public static final String AL_TABLE_PEDIDOPRODUCTO_V102 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.CANTIDAD_A_ENTREGAR+" DOUBLE DEFAULT '0'";
    public static final String AL_TABLE_PEDIDOPRODUCTO_V114_1 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.ES_OFERTA+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V114_2 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.CANTIDAD_OFERTA+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V51_1 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.MONTO_COMISION_EMPLEADO+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V63_1 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.IS_DEVOLUCION+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V63_2 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.CONDICION_DEVOLUCION+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V88  = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.CANTIDAD_RECOMPENSA+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V121_1 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.TIPO+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V121_2 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.PIEZA+" DOUBLE DEFAULT '0'";
	/**
	 * AFECTA_INVENTARIO is the one column defaulting to 1, here, in the CREATE and in CUSTOM_5's
	 * value, so rows already present read 1.
	 */
	public static final String AL_TABLE_PEDIDOPRODUCTO_V122 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.AFECTA_INVENTARIO+" INTEGER DEFAULT '1'";
	/**
	 * These two add FLOAT columns with no default, so rows already present read NULL, whereas rows
	 * copied back by CUSTOM_5 get 0.
	 */
	public static final String AL_TABLE_PEDIDOPRODUCTO_V139_1 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.MONTO_DESCONTADO_PRE_ESP +" FLOAT ";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V139_2 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.COSTO_REAL+" FLOAT ";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V161 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.PRECIO_APLICADO+"  DOUBLE DEFAULT '0' ";
	/**
	 * CANTIDAD_PESO, CANTIDAD_ENTREGADA_PESO and ID_INVENTARIO are among the backup's 26 columns,
	 * so a table still lacking them cannot pass CUSTOM_2's positional copy.
	 */
	public static final String AL_TABLE_PEDIDOPRODUCTO_V19_1 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.CANTIDAD_PESO+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V19_2 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.CANTIDAD_ENTREGADA_PESO+" DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V19_3 = "ALTER TABLE "+TABLE_PEDIDO_PROD+" ADD COLUMN "+PedidoProdMov.ID_INVENTARIO+" INTEGER DEFAULT '0'";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V169 = "ALTER TABLE " + TABLE_PEDIDO_PROD + " ADD COLUMN " + PedidoProdMov.LECTURA_INICIAL + "  DOUBLE DEFAULT '0' ";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V169_2 = "ALTER TABLE " + TABLE_PEDIDO_PROD + " ADD COLUMN " + PedidoProdMov.LECTURA_FINAL + "  DOUBLE DEFAULT '0' ";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V178   = "ALTER TABLE " + TABLE_PEDIDO_PROD + " ADD COLUMN " + PedidoProdMov.PRONTO_PAGO + "  INTEGER DEFAULT '0' ";
	public static final String AL_TABLE_PEDIDOPRODUCTO_V178_2 = "ALTER TABLE " + TABLE_PEDIDO_PROD + " ADD COLUMN " + PedidoProdMov.PORCENTAJE_PRONTO_PAGO + "  DOUBLE DEFAULT '0' ";


	/**
	 * Non-static inner class that may still hold these static fields because each is a
	 * compile-time String constant. Being private, its names are reachable only inside PedidoProd.
	 */
	private class PedidoProdMov
	{
		/**
		 * Not the row key: a plain INTEGER without UNIQUE, so many rows can share one value; the
		 * key is ID_PED_PROD_MOVIL.
		 */
		public static final String ID                      = "id_movil_pedido";
		/**
		 * Row key; it is absent from the backup table, so CUSTOM_5 passes null for it and SQLite
		 * assigns a new value.
		 */
		public static final String ID_PED_PROD_MOVIL       = "id_ped_prod_movil";
		/**
		 * Defaults to -1 in the CREATE and in V120_2, and CUSTOM_5 writes -1 for every row it
		 * copies back.
		 */
		public static final String ID_PED_PROD_SERVER      = "id_ped_prod_server";		
		/**
		 * Listed here in the opposite order to the tables, where IDCONCEPTO comes first;
		 * positional copies follow the table order, not this listing.
		 */
		public static final String IDSERVERCONCEPTO        = "id_server_concepto";
		public static final String IDCONCEPTO              = "id_movil_concepto";
		public static final String NUEVO       			   = "nuevo";
		public static final String MODIFICADO              = "modificado";
		public static final String DESCRIPCION             = "descripcion";
		public static final String UNIDAD                  = "unidad";
		public static final String IDENTIFICACION          = "identificacion";
		public static final String CANTIDAD                = "cantidad";
		public static final String PRECIO_UNIT             = "precio_unitario";	
		public static final String DESC_PORCENTAJE         = "descuento_porcentaje";
		public static final String DESC_MONTO              = "descuento_monto";	
		public static final String SUBTOTAL                = "subtotal";
		/**
		 * Declared with no default everywhere it appears, so an insert that omits it stores NULL.
		 */
		public static final String ESTATUS                 = "estatus";
		public static final String CANTIDAD_ENTREGADA      = "cantidad_entregada";
		public static final String CANTIDAD_ORIGINAL_CONSIGNA      = "cantidad_original_consigna";
		public static final String FECHA_ENTREGA           = "fecha_entrega";
		/**
		 * CANTIDAD_PESO through CANTIDAD_OFERTA all default to 0 and are part of the backup's
		 * columns, so their values pass through the rebuild unchanged.
		 */
		public static final String CANTIDAD_PESO           = "cantidad_peso";
		public static final String CANTIDAD_ENTREGADA_PESO = "cantidad_entregada_peso";
		public static final String ID_INVENTARIO           = "id_inventario";  
		public static final String MONTO_COMISION_EMPLEADO = "monto_comision_empleado";
		public static final String IS_DEVOLUCION           = "is_devolucion";
		public static final String CONDICION_DEVOLUCION    = "condicion_devolucion";
		public static final String CANTIDAD_RECOMPENSA     = "cantidad_recompensa";
		public static final String CANTIDAD_A_ENTREGAR     = "cantidad_a_entregar";
		public static final String ES_OFERTA               = "es_oferta";
		public static final String CANTIDAD_OFERTA         = "cantidad_oferta";
		/**
		 * TIPO through PORCENTAJE_PRONTO_PAGO are the ten columns missing from the backup; after
		 * the rebuild they hold the constants CUSTOM_5 supplies.
		 */
		public static final String TIPO         		   = "tipo";
		public static final String PIEZA        		   = "pieza";
		public static final String AFECTA_INVENTARIO  	   = "afecta_inventario";
		public static final String MONTO_DESCONTADO_PRE_ESP= "monto_descontado_pre_esp";
		public static final String COSTO_REAL              = "costo_real";
		public static final String PRECIO_APLICADO         = "precio_aplicado";
		public static final String LECTURA_INICIAL         = "lectura_inicial";
		public static final String LECTURA_FINAL           = "lectura_final";
		public static final String PRONTO_PAGO             = "pronto_pago";
		public static final String PORCENTAJE_PRONTO_PAGO = "porcentaje_pronto_pago";



	}

}
