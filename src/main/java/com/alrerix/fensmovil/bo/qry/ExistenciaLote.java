/*
 * Supplies the name of the existencia_lote table, which is also the name of one of its integer
 * columns, and the statement that creates it. The table keeps a local autoincrement id next to a
 * separate id_existencia_lote column.
 */
package com.alrerix.fensmovil.bo.qry;

public class ExistenciaLote
{
	public static final String TABLE_EXISTENCIA_LOTE = "existencia_lote";

	private class ExistenciaLoteMov
	{
		public static final String ID = "id_existencia_lote_movil";
		public static final String ID_EXISTENCIA_LOTE = "id_existencia_lote";
		public static final String ID_ALMACEN = "id_almacen";
		public static final String CONCEPTO = "id_concepto";
		public static final String LOTE = "lote";
		public static final String FECHA_REGISTRO = "fecha_registro";
		public static final String FECHA_CADUCIDAD = "fecha_caducidad";
		public static final String EXISTENCIA_LOTE = "existencia_lote";
	}

    /**
     * lote, fecha_registro and fecha_caducidad are required. id_almacen and id_concepto default to
     * 1 and the existencia_lote column to 0, so a row given only lote and the two dates is stored
     * with almacen 1, concepto 1 and a quantity of 0.
     */
    public static final String CR_TABLE_EXISTENCIA_LOTE = "CREATE TABLE IF NOT EXISTS " + TABLE_EXISTENCIA_LOTE + "(" // existencias por lote
            + ExistenciaLoteMov.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
            + ExistenciaLoteMov.ID_EXISTENCIA_LOTE + " INTEGER DEFAULT '0', "
            + ExistenciaLoteMov.ID_ALMACEN + " INTEGER DEFAULT '1', "
            + ExistenciaLoteMov.CONCEPTO + " INTEGER DEFAULT '1', "
            + ExistenciaLoteMov.LOTE + " VARCHAR(45) NOT NULL, "
            + ExistenciaLoteMov.FECHA_REGISTRO + " VARCHAR(19) NOT NULL, "
            + ExistenciaLoteMov.FECHA_CADUCIDAD + " VARCHAR(19) NOT NULL, "
            + ExistenciaLoteMov.EXISTENCIA_LOTE + " INTEGER DEFAULT '0' "
            + ")";
}
