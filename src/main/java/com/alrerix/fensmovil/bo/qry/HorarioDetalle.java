/*
 * Holds the SQL text that creates the schedule-detail table. The CREATE string spells out its
 * column names as literals and does not use the public HorarioDetalleMov constants. Renaming a
 * constant therefore leaves the table unchanged, so the constants and the string must be kept in
 * step by hand.
 */
package com.alrerix.fensmovil.bo.qry;

public class HorarioDetalle {

	public static final String TABLE_HORARIO_DETALLE = "horario_detalle_movil";

	public class HorarioDetalleMov {
		public static final String ID = "id_movil_horario_det";
		public static final String ID_SERVER = "id_server_horario_det";
		public static final String NUEVO = "nuevo";
		public static final String MODIFICADO = "modificado";
		public static final String ID_HORARIO_PADRE = "id_horario_padre";
		public static final String DIA = "dia";
		public static final String HORA_ENTRADA = "hora_entrada";
		public static final String HORA_SALIDA = "hora_salida";
		public static final String DIA_DESCANSO = "dia_descanso";
		public static final String COMIDA_SALIDA = "comida_salida";
		public static final String COMIDA_ENTRADA = "comida_entrada";
		public static final String PERIODO_COMIDA = "periodo_comida";
		public static final String TOLERANCIA = "tolerancia";
	}

	/**
	 * nuevo and modificado are declared BOOLEAN with quoted defaults, which SQLite stores as the
	 * numbers 1 and 0. A row inserted without them therefore starts with nuevo 1 and modificado 0.
	 * The VARCHAR(8) hour columns are not length-checked by SQLite.
	 */
	public static String CR_TABLE_HORARIO_DETALLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_HORARIO_DETALLE
			+ "("
			+ "id_movil_horario_det INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "id_server_horario_det INTEGER DEFAULT '-1' NOT NULL, "
			+ "nuevo BOOLEAN DEFAULT '1' NOT NULL, "
			+ "modificado BOOLEAN DEFAULT '0' NOT NULL, "
			+ "id_horario_padre INTEGER DEFAULT '0', "
			+ // PK FORANEA
			"dia VARCHAR(15) NULL, "
			+ "hora_entrada VARCHAR(8) NULL, "
			+ "hora_salida VARCHAR(8) NULL, "
			+ "dia_descanso INT DEFAULT '0', "
			+ "comida_salida VARCHAR(8) NULL, "
			+ "comida_entrada VARCHAR(8) NULL, "
			+ "periodo_comida INT DEFAULT '0', "
			+ "tolerancia INT DEFAULT '0' " + ")";

}
