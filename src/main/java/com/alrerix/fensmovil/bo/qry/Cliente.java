/*
 * Keeps the SQLite schema of the cliente_movil table as SQL text. CR_TABLE_CLIENTE is a CREATE
 * TABLE IF NOT EXISTS statement that builds the table with all its columns in one step. The ALTER
 * TABLE ... ADD COLUMN statements each add one of those same columns to a table built earlier.
 * Column names in the CREATE statement come from the private nested class Climov, while the ALTER
 * statements spell out the column names and the table name literally. Nothing here runs SQL; the
 * code that executes these strings chooses which ones run and in what order.
 */
package com.alrerix.fensmovil.bo.qry;

/**
 * SQLite rejects ADD COLUMN for a name the table already has, and CR_TABLE_CLIENTE already lists
 * every column the ALTER statements add, so none of them may run against a table just built from
 * it. ADD COLUMN also appends at the end, so in an upgraded table the column order follows the
 * order the statements ran, not the order in CR_TABLE_CLIENTE; code should address columns by
 * name.
 */
public class Cliente {

	//VERSION DEL TABLE.
	public static String AL_TABLE_CLIENTE_V2 = "ALTER TABLE cliente_movil ADD COLUMN dias_visita VARCHAR(50) DEFAULT ''";
	/**
	 * The columns of CR_TABLE_CLIENTE that follow dias_visita and come before nombre_comercial (V17),
	 * added by the upgrade steps 6, 8 and 9, with the same definitions as in CR_TABLE_CLIENTE.
	 */
	public static String AL_TABLE_CLIENTE_V6 = "ALTER TABLE cliente_movil ADD COLUMN saldo_cliente FLOAT NOT NULL DEFAULT '0'";
	/**
	 * SQLite does not enforce VARCHAR lengths, so VARCHAR(19) stores longer text whole and the 19
	 * only records the declared size; rows already present get NULL here.
	 */
	public static String AL_TABLE_CLIENTE_V8_1 = "ALTER TABLE cliente_movil ADD COLUMN fecha_limite_reasignacion VARCHAR(19) DEFAULT NULL";
	/**
	 * SQLite accepts ADD COLUMN with NOT NULL only when a non-null default is given, so the
	 * DEFAULT must stay, and every existing row receives it; the quoted '0' is stored as the
	 * integer 0 through the column's numeric affinity.
	 */
	public static String AL_TABLE_CLIENTE_V9_1 = "ALTER TABLE cliente_movil ADD COLUMN cliente_compartido BOOLEAN DEFAULT '0' NOT NULL";
	/**
	 * The column is named status, matching Climov.ESTATUS; existing rows become 1, whereas
	 * cliente_compartido above starts them at 0.
	 */
	public static String AL_TABLE_CLIENTE_V9_2 = "ALTER TABLE cliente_movil ADD COLUMN status BOOLEAN DEFAULT '1' NOT NULL";
	/**
	 * Nullable, unlike the two columns above, so an explicit NULL can be stored later; rows that
	 * exist when this runs get 1.
	 */
	public static String AL_TABLE_CLIENTE_V9_3 = "ALTER TABLE cliente_movil ADD COLUMN periodicidad INTEGER DEFAULT '1'";
	public static String AL_TABLE_CLIENTE_V9_4 = "ALTER TABLE cliente_movil ADD COLUMN fecha_ultimavisita VARCHAR(19) DEFAULT NULL";
	
	public static String AL_TABLE_CLIENTE_V26_1 = "ALTER TABLE cliente_movil ADD COLUMN fecha_registro VARCHAR(19) DEFAULT NULL";
	
	/**
	 * Existing rows get 2, the same default that permiso_venta_credito uses.
	 */
	public static String AL_TABLE_CLIENTE_V28_1 = "ALTER TABLE cliente_movil ADD COLUMN venta_consigna INTEGER DEFAULT '2'";
	/**
	 * DOUBLE and the FLOAT columns both take SQLite REAL affinity, so the default '0' is stored as
	 * 0.0.
	 */
	public static String AL_TABLE_CLIENTE_V28_2 = "ALTER TABLE cliente_movil ADD COLUMN comision_consigna DOUBLE DEFAULT '0'";
	 
	public static String AL_TABLE_CLIENTE_V38_1 = "ALTER TABLE cliente_movil ADD COLUMN credito_monto_max FLOAT DEFAULT '0'";
	public static String AL_TABLE_CLIENTE_V38_2 = "ALTER TABLE cliente_movil ADD COLUMN credito_dias_max INTEGER DEFAULT '0'";
	
	/**
	 * Declaration order in this class fixes no run order: the V17 and V18 statements sit below V38
	 * here, and V186 sits between V174 and V174_2.
	 */
	public static String AL_TABLE_CLIENTE_V17_1 = "ALTER TABLE cliente_movil ADD COLUMN nombre_comercial VARCHAR(500) DEFAULT ''";
	public static String AL_TABLE_CLIENTE_V17_2 = "ALTER TABLE cliente_movil ADD COLUMN permiso_venta_credito INTEGER DEFAULT '2'";
	
	
	public static String AL_TABLE_CLIENTE_V18_1 = "ALTER TABLE cliente_movil ADD COLUMN id_categoria INTEGER DEFAULT '0'";
	/**
	 * TEXT carries no length, and existing rows get an empty string rather than NULL.
	 */
	public static String AL_TABLE_CLIENTE_V18_2 = "ALTER TABLE cliente_movil ADD COLUMN categoria TEXT DEFAULT ''";
	
	/**
	 * No DEFAULT is given, so rows already in the table receive NULL in clave.
	 */
	public static final String AL_TABLE_CLIENTE_V72  = "ALTER TABLE cliente_movil ADD COLUMN clave VARCHAR(50) ";
	public static final String AL_TABLE_CLIENTE_V84_1  = "ALTER TABLE cliente_movil ADD COLUMN puntos_acumulables DOUBLE DEFAULT '0'";
	public static final String AL_TABLE_CLIENTE_V84_2  = "ALTER TABLE cliente_movil ADD COLUMN porcentaje_acumulables DOUBLE DEFAULT '0' ";
	
	/**
	 * SQLite adds only one column per ALTER TABLE statement, so each of the four contact phone
	 * columns needs its own string.
	 */
	public static final String AL_TABLE_CLIENTE_V93_1  = "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_1 VARCHAR(20) DEFAULT ''";
	public static final String AL_TABLE_CLIENTE_V93_2  = "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_2 VARCHAR(20) DEFAULT ''";
	public static final String AL_TABLE_CLIENTE_V93_3  = "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_3 VARCHAR(20) DEFAULT ''";
	public static final String AL_TABLE_CLIENTE_V93_4  = "ALTER TABLE cliente_movil ADD COLUMN telefono_contacto_4 VARCHAR(20) DEFAULT ''";
	public static final String AL_TABLE_CLIENTE_V98  = "ALTER TABLE cliente_movil ADD COLUMN correo_area_interesada VARCHAR(100) DEFAULT ''";
	public static final String AL_TABLE_CLIENTE_V100  = "ALTER TABLE cliente_movil ADD COLUMN modificar_todos_campos INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CLIENTE_V105  = "ALTER TABLE cliente_movil ADD COLUMN candado_ventas INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CLIENTE_V111  = "ALTER TABLE cliente_movil ADD COLUMN cliente_pendiente_llenar INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CLIENTE_V136  = "ALTER TABLE cliente_movil ADD COLUMN id_cliente_ant INTEGER DEFAULT '0'";
	public static final String AL_TABLE_CLIENTE_V163 = "ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita VARCHAR(19) DEFAULT NULL";
	public static final String AL_TABLE_CLIENTE_V164 = "ALTER TABLE cliente_movil ADD COLUMN porcentaje_cambio_fisico DOUBLE DEFAULT '0'";
	/**
	 * With the next six statements this adds one column per suffix, dom through sab; each is
	 * nullable text of declared size 19 and holds NULL for existing rows.
	 */
	public static final String AL_TABLE_CLIENTE_V165 = "ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_dom VARCHAR(19) DEFAULT NULL";
	public static final String AL_TABLE_CLIENTE_V165_2 = "ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_lun VARCHAR(19) DEFAULT NULL";
	public static final String AL_TABLE_CLIENTE_V165_3 = "ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_mar VARCHAR(19) DEFAULT NULL";
	public static final String AL_TABLE_CLIENTE_V165_4 = "ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_mie VARCHAR(19) DEFAULT NULL";
	public static final String AL_TABLE_CLIENTE_V165_5 = "ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_jue VARCHAR(19) DEFAULT NULL";
	public static final String AL_TABLE_CLIENTE_V165_6 = "ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_vie VARCHAR(19) DEFAULT NULL";
	public static final String AL_TABLE_CLIENTE_V165_7 = "ALTER TABLE cliente_movil ADD COLUMN fecha_inicio_visita_sab VARCHAR(19) DEFAULT NULL";
	public static final String AL_TABLE_CLIENTE_V166 = "ALTER TABLE cliente_movil ADD COLUMN cobro_envio INTEGER DEFAULT '0' ";
	public static final String AL_TABLE_CLIENTE_V174 = "ALTER TABLE cliente_movil ADD COLUMN saldo_cobro_cliente DOUBLE DEFAULT '0' ";
    public static final String AL_TABLE_CLIENTE_V186 = "ALTER TABLE cliente_movil ADD COLUMN saldo_actual DOUBLE DEFAULT '0' ";
	public static final String AL_TABLE_CLIENTE_V174_2 = "ALTER TABLE cliente_movil ADD COLUMN saldo_pagado_cliente DOUBLE DEFAULT '0' ";
	public static final String AL_TABLE_CLIENTE_V190 = "ALTER TABLE cliente_movil ADD COLUMN id_catalogo_precio INTEGER DEFAULT '-1' ";
	
	
	/**
	 * CR_TABLE_CLIENTE builds its text from this name, but the ALTER statements above repeat
	 * cliente_movil literally, so renaming the table means editing them too.
	 */
	public final static String TABLE_CLIENTE = "cliente_movil";	

	/**
	 * IF NOT EXISTS makes this a no-op when cliente_movil is already present, even if that table
	 * lacks newer columns, so an existing table gains columns only through the ALTER statements.
	 * rfc_cliente and nombre_cliente are NOT NULL with no default, so every insert must supply
	 * both. AUTOINCREMENT keeps SQLite from reusing the id of a deleted row. The last column entry
	 * has no trailing comma before the closing parenthesis, so appending a column means adding a
	 * comma to the entry before it.
	 */
	public static String CR_TABLE_CLIENTE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CLIENTE
			+ "("
			+ Climov.ID
			+ " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ Climov.IDSERVER
			+ " INTEGER DEFAULT '-1' NOT NULL, "
			+ Climov.NUEVO
			+ " BOOLEAN DEFAULT '1' NOT NULL, "
			+ Climov.MODIFICADO
			+ " BOOLEAN DEFAULT '0' NOT NULL, "
			+ Climov.RFC_CLIENTE
			+ " VARCHAR(100) NOT NULL, "
			+ Climov.NOMBRE_CLIENTE
			+ " VARCHAR(100)  NOT NULL, "
			+ Climov.AP_PAT_Cl
			+ " VARCHAR(100)  NULL, "
			+ Climov.AP_MAT_Cl
			+ " VARCHAR(100)  NULL, "
			+ Climov.RAZON_SOCIAL
			+ " VARCHAR(500) DEFAULT NULL, "
			+ Climov.CALLE
			+ " VARCHAR(100) DEFAULT NULL, "
			+ Climov.NUMERO
			+ " VARCHAR(30) DEFAULT NULL, "
			+ Climov.NUM_INTERIOR
			+ " VARCHAR(30) DEFAULT NULL, "
			+ Climov.COLONIA
			+ " VARCHAR(100) DEFAULT NULL, "
			
			+ Climov.COD_POSTAL
			+ " VARCHAR(10) DEFAULT NULL, "
			+ Climov.PAIS
			+ " VARCHAR(100) DEFAULT NULL, "
			+ Climov.ESTADO
			+ " VARCHAR(100) DEFAULT NULL, "
			+ Climov.MUNICIPIO
			+ " VARCHAR(100) DEFAULT NULL, "
			
			+ Climov.LADA
			+ " VARCHAR(8) DEFAULT NULL, "
			+ Climov.TELEFONO
			+ " VARCHAR(14) DEFAULT NULL, "
			+ Climov.EXTENSION
			+ " VARCHAR(5) DEFAULT NULL, "
			+ Climov.CELULAR
			+ " VARCHAR(14) DEFAULT NULL, "
			+ Climov.CORREO
			+ " VARCHAR(100) DEFAULT NULL, "
			+ Climov.CONTACTO
			+ " VARCHAR(10) DEFAULT NULL, "
			+ Climov.LATITUD
			+ " VARCHAR(200) DEFAULT NULL, "
			+ Climov.LONGITUD
			+ " VARCHAR(200) DEFAULT NULL, "
			
			+ Climov.FL_CLIENTEM
			+ " VARCHAR(30) DEFAULT NULL, "
			+ Climov.DIAS_VISITA
			+ " VARCHAR(50) DEFAULT '', "
			+ Climov.SALDO_CLIENTE
			+ " FLOAT NOT NULL DEFAULT '0', "
			
			+ Climov.FECHA_LIMITE_REASIGNACION
			+ " VARCHAR(19) DEFAULT NULL, "
					
			+ Climov.CLIENTE_COMPARTIDO
			+ " BOOLEAN DEFAULT '0' NOT NULL, "
			
			+ Climov.ESTATUS
			+ " BOOLEAN DEFAULT '1' NOT NULL, "		
			+ Climov.PERIODICIDAD				
			+ " INTEGER DEFAULT '1', "
				
		    + Climov.FECHA_ULTIMA_VISITA
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.NOMBRE_COMERCIAL
			+ " VARCHAR(500) DEFAULT NULL, "				
			+ Climov.PERMISO_VENTA_CREDITO
			+ " INTEGER DEFAULT '2', "
			+ Climov.ID_CATEGORIA
			+ " INTEGER DEFAULT '0', "
			+ Climov.CATEGORIA
			+ " TEXT DEFAULT '', "			
			+ Climov.FECHA_REGISTRO
			+ " VARCHAR(19) DEFAULT NULL, "			
			+ Climov.VENTA_CONSIGNA
			+ " INTEGER DEFAULT '2', "
			+ Climov.COMISION_CONSIGNA
			+ " DOUBLE DEFAULT '0', "
			+ Climov.CREDITO_MONTO_MAX
			+ " FLOAT DEFAULT '0', "
			+ Climov.CREDITO_DIAS_MAX
			+ " INTEGER DEFAULT '0', "
			+ Climov.CLAVE
			+ " VARCHAR(50) DEFAULT '', "	
			+ Climov.PUNTOS_ACUMULABLES
			+ " DOUBLE DEFAULT '0', "
			+ Climov.PORCENTAJE_ACUMULABLE
			+ " DOUBLE DEFAULT '0', "
			+ Climov.TELEFONO_CONTACTO_1
			+ " VARCHAR(20) DEFAULT '', "	
			+ Climov.TELEFONO_CONTACTO_2
			+ " VARCHAR(20) DEFAULT '', "
			+ Climov.TELEFONO_CONTACTO_3
			+ " VARCHAR(20) DEFAULT '', "
			+ Climov.TELEFONO_CONTACTO_4
			+ " VARCHAR(20) DEFAULT '', "
			+ Climov.CORREO_AREA_INTERESADA
			+ " VARCHAR(100) DEFAULT '', "
			+ Climov.MODIFICAR_TODOS_CAMPOS
			+ " INTEGER DEFAULT '0', "
			+ Climov.CANDADO_VENTAS
			+ " INTEGER DEFAULT '0', "			
			+ Climov.CLIENTE_PENDIENTE_LLENAR
			+ " INTEGER DEFAULT '0', "
			+ Climov.ID_CLIENTE_ANT
			+ " INTEGER DEFAULT '0', "
			+ Climov.FECHA_INICIO_VISITA
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.PORCENTAJE_CAMBIO_FISICO
			+ " DOUBLE DEFAULT '0', "
			+ Climov.FECHA_INICIO_VISITA_DOM
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.FECHA_INICIO_VISITA_LUN
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.FECHA_INICIO_VISITA_MAR
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.FECHA_INICIO_VISITA_MIE
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.FECHA_INICIO_VISITA_JUE
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.FECHA_INICIO_VISITA_VIE
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.FECHA_INICIO_VISITA_SAB
			+ " VARCHAR(19) DEFAULT NULL, "
			+ Climov.COBRO_ENVIO
			+ " INTEGER DEFAULT '0', "
			+ Climov.SALDO_COBRO_CLIENTE
			+ " DOUBLE DEFAULT '0', "
			+ Climov.SALDO_PAGADO_CLIENTE
			+ " DOUBLE DEFAULT '0', "
			+ Climov.SALDO_ACTUAL
            + " DOUBLE DEFAULT '0', "
			+ Climov.ID_CATALOGO_PRECIO
			+ " INTEGER DEFAULT '-1' "
			
			
			+ ")";
	
	/**
	 * Each field is a compile-time constant, so the compiler inlines it into CR_TABLE_CLIENTE;
	 * because the class is private, these names are reachable only inside Cliente.
	 */
	private class Climov{
		/**
		 * Primary key; SQLite assigns it on insert when no value is given.
		 */
		public static final String ID= "id_movil_cliente";
		/**
		 * Defaults to -1 and is NOT NULL, so a row inserted without it holds -1, never NULL.
		 */
		public static final String IDSERVER="id_server_cliente";
		/**
		 * A row inserted without explicit values gets nuevo 1 and modificado 0.
		 */
		public static final String NUEVO="nuevo";
		public static final String MODIFICADO="modificado";
		public static final String RFC_CLIENTE="rfc_cliente";
		public static final String NOMBRE_CLIENTE="nombre_cliente";
		public static final String AP_PAT_Cl="apellido_paterno_cliente";
		public static final String AP_MAT_Cl="apellido_materno_cliente";
		public static final String RAZON_SOCIAL="razon_social";
		public static final String CALLE="calle";
		public static final String NUMERO="numero";
		public static final String NUM_INTERIOR="numero_interior";
		public static final String COLONIA="colonia";
		public static final String COD_POSTAL= "codigo_postal";
		public static final String PAIS="pais";
		public static final String ESTADO="estado";
		public static final String MUNICIPIO="municipio";
		public static final String LADA="lada";
		public static final String TELEFONO="telefono";
		public static final String EXTENSION="extension";
		public static final String CELULAR="celular";
		public static final String CORREO="correo";
		public static final String CONTACTO="contacto";
		/**
		 * Latitude and longitude are declared VARCHAR(200), which gives TEXT affinity, so SQLite
		 * stores coordinates as text and numeric comparisons need a CAST.
		 */
		public static final String LATITUD="latitud";
		public static final String LONGITUD="longitud";
		
		/**
		 * Declared VARCHAR(30), so values compare and sort as text: "10" sorts before "9".
		 */
		public static final String FL_CLIENTEM="folio_cliente_movil";
		public static final String DIAS_VISITA="dias_visita";
		public static final String SALDO_CLIENTE="saldo_cliente";
		
		public static final String FECHA_LIMITE_REASIGNACION = "fecha_limite_reasignacion";
		
		public static final String CLIENTE_COMPARTIDO="cliente_compartido";
		/**
		 * The constant name differs from its column, status.
		 */
		public static final String ESTATUS = "status";
		public static final String PERIODICIDAD = "periodicidad";
		
		public static final String FECHA_ULTIMA_VISITA = "fecha_ultimavisita";
		
		public static final String NOMBRE_COMERCIAL = "nombre_comercial";
		
		public static final String PERMISO_VENTA_CREDITO = "permiso_venta_credito";
		
		public static final String ID_CATEGORIA = "id_categoria";
		public static final String CATEGORIA = "categoria";
		
		public static final String FECHA_REGISTRO = "fecha_registro";			
		
		public static final String VENTA_CONSIGNA = "venta_consigna";
		public static final String COMISION_CONSIGNA = "comision_consigna";
		
		public static final String CREDITO_MONTO_MAX = "credito_monto_max";
		public static final String CREDITO_DIAS_MAX = "credito_dias_max";	
		
		public static final String CLAVE = "clave";
		public static final String PUNTOS_ACUMULABLES = "puntos_acumulables";
		/**
		 * The column string is porcentaje_acumulables, plural, unlike the constant name.
		 */
		public static final String PORCENTAJE_ACUMULABLE = "porcentaje_acumulables";	
		
		public static final String TELEFONO_CONTACTO_1 = "telefono_contacto_1";
		public static final String TELEFONO_CONTACTO_2 = "telefono_contacto_2";
		public static final String TELEFONO_CONTACTO_3 = "telefono_contacto_3";
		public static final String TELEFONO_CONTACTO_4 = "telefono_contacto_4";
		public static final String CORREO_AREA_INTERESADA = "correo_area_interesada";	
		public static final String MODIFICAR_TODOS_CAMPOS = "modificar_todos_campos";
		public static final String CANDADO_VENTAS = "candado_ventas";
		public static final String CLIENTE_PENDIENTE_LLENAR = "cliente_pendiente_llenar";
		public static final String ID_CLIENTE_ANT = "id_cliente_ant";	
		public static final String FECHA_INICIO_VISITA = "fecha_inicio_visita";
		public static final String PORCENTAJE_CAMBIO_FISICO = "porcentaje_cambio_fisico";
		public static final String FECHA_INICIO_VISITA_DOM = "fecha_inicio_visita_dom";
		public static final String FECHA_INICIO_VISITA_LUN = "fecha_inicio_visita_lun";
		public static final String FECHA_INICIO_VISITA_MAR = "fecha_inicio_visita_mar";
		public static final String FECHA_INICIO_VISITA_MIE = "fecha_inicio_visita_mie";
		public static final String FECHA_INICIO_VISITA_JUE = "fecha_inicio_visita_jue";
        public static final String FECHA_INICIO_VISITA_VIE = "fecha_inicio_visita_vie";
        public static final String FECHA_INICIO_VISITA_SAB = "fecha_inicio_visita_sab";
        public static final String COBRO_ENVIO = "cobro_envio";
        public static final String SALDO_COBRO_CLIENTE = "saldo_cobro_cliente";
        public static final String SALDO_PAGADO_CLIENTE = "saldo_pagado_cliente";
        public static final String ID_CATALOGO_PRECIO = "id_catalogo_precio";
        /**
         * Declared after ID_CATALOGO_PRECIO here, but saldo_actual comes before id_catalogo_precio
         * in CR_TABLE_CLIENTE; the order inside Climov has no effect on the table.
         */
        public static final String SALDO_ACTUAL = "saldo_actual";
	}
}
