/*
 * Defines the SQLite table of check-in and check-out records. Each row holds a DIA value plus a
 * timestamp and coordinates for each of the two events. Private column constants feed the single
 * CREATE TABLE statement exposed with TABLE_NAME.
 */
package com.alrerix.fensmovil.bo.qry;

public class RegistroCheck {

	private class RegistroChk{
		public static final String ID = "id_registro"; 
		public static final String ID_SERVER = "id_server_registro";
		
		public static final String ID_EMPLEADO = "id_empleado";
		public static final String NUEVO = "nuevo";
		public static final String MODIFICADO = "modificado";
		public static final String DIA = "dia";
		
		public static final String FECHA_HORA_CHECKIN = "fecha_hora_checkin";
		public static final String LATITUD_CHECKIN = "latitud_checkin";
		public static final String LONGITUD_CHECKIN = "longitud_checkin";
		
		public static final String FECHA_HORA_CHECKOUT = "fecha_hora_checkout";
		public static final String LATITUD_CHECKOUT = "latitud_checkout";
		public static final String LONGITUD_CHECKOUT = "longitud_checkout";
		
	}	
	
	
	public final static String TABLE_NAME = "registro_checkin";		
			
			
	/**
	 * DIA is NOT NULL with no default, so each insert must supply it. Both timestamps may be NULL,
	 * which allows a row with a check-in while its check-out is still empty. Every coordinate
	 * column is NOT NULL and falls back to 0. BOOLEAN has numeric affinity in SQLite, so NUEVO
	 * starts as the integer 1 and MODIFICADO as 0.
	 */
	public final static String CR_TABLE = "CREATE TABLE IF NOT EXISTS registro_checkin("
				+ RegistroChk.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
				
				+ RegistroChk.ID_SERVER + " INTEGER DEFAULT '-1', "
				
				+ RegistroChk.ID_EMPLEADO + " INTEGER DEFAULT '-1', "
				+ RegistroChk.NUEVO	+ " BOOLEAN DEFAULT '1' NOT NULL, "
				+ RegistroChk.MODIFICADO + " BOOLEAN DEFAULT '0' NOT NULL,"
				+ RegistroChk.DIA + " VARCHAR(55) NOT NULL, "
				
				+ RegistroChk.FECHA_HORA_CHECKIN + " VARCHAR(19) NULL, "
				+ RegistroChk.LATITUD_CHECKIN + " FLOAT NOT NULL DEFAULT '0', "
				+ RegistroChk.LONGITUD_CHECKIN + " FLOAT NOT NULL DEFAULT '0', "
				
				+ RegistroChk.FECHA_HORA_CHECKOUT + " VARCHAR(19) NULL, "
				+ RegistroChk.LATITUD_CHECKOUT + " FLOAT NOT NULL DEFAULT '0', "
				+ RegistroChk.LONGITUD_CHECKOUT + " FLOAT NOT NULL DEFAULT '0' )";
	
}
