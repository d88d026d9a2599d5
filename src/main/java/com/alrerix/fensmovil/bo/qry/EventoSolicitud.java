/*
 * Holds only the table name and CREATE statement for evento_solicitud_movil, with the column names
 * kept in a private class. There is no ALTER or DROP statement here, so this schema takes effect
 * only when the table does not yet exist. Outside code must spell the column names itself when it
 * reads or writes rows.
 */
package com.alrerix.fensmovil.bo.qry;

public class EventoSolicitud
{
	public static final String EVENTO_SOLICITUD = "evento_solicitud_movil";

	private class EventoSol
	{
		public static final String ID = "id_movil_evento_solicitud";
		public static final String ID_SERVER = "id_server_evento_solicitud";
		public static final String ID_FORMULARIO_EVENTO = "id_formulario_evento";
		public static final String ID_PRODUCTO_CREDITO = "id_producto_credito";
		public static final String FECHA_HR_CREACION = "fecha_hr_creacion";
		public static final String ID_USUARIO_EDICION = "id_usuario_edicion";
		public static final String ID_ESTADO_SOLICITUD = "id_estado_solicitud";
		public static final String ID_USUARIO_VERIFICADOR = "id_usuario_verificador";
		public static final String SAP_BP = "sap_bp";
		public static final String SAP_NO_CONTRATO = "sap_no_contrato";
		public static final String SAP_FECHA_APERTURA = "sap_fecha_apertura";
		public static final String SAP_FECHA_AMORTIZACION = "sap_fecha_amortizacion";
		public static final String SAP_INF_PLAZO_CONTRATO = "sap_inf_plazo_contrato";
		public static final String SAP_INF_FECHA_CORTE = "sap_inf_fecha_corte";
		public static final String SAP_INF_FECHA_PAGO = "sap_inf_fecha_pago";
		/**
		 * SAP_TABLA_AMORTIZACION maps to sap_inf_tabla_amortizacion, which includes an inf_ part
		 * that the constant name leaves out.
		 */
		public static final String SAP_TABLA_AMORTIZACION="sap_inf_tabla_amortizacion";
	}

	/**
	 * Every column without the sap_ prefix is NOT NULL with a default, so an insert may omit all
	 * of them. In that case id_server_evento_solicitud becomes -1 and the other id columns become
	 * 0. The eight sap_ columns accept NULL and default to it. sap_inf_tabla_amortizacion is TEXT
	 * with no declared length, unlike the other seven.
	 */
	public static final String CR_TABLE_EVENTO_SOL   = "CREATE TABLE IF NOT EXISTS "+ EVENTO_SOLICITUD + "("
			 + EventoSol.ID + " INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT, "
			 + EventoSol.ID_SERVER + " INTEGER NOT NULL DEFAULT '-1', "
			 + EventoSol.ID_FORMULARIO_EVENTO + " INTEGER NOT NULL DEFAULT '0', "
			 + EventoSol.ID_PRODUCTO_CREDITO + " INTEGER NOT NULL DEFAULT '0', "
			 + EventoSol.FECHA_HR_CREACION + " VARCHAR(19) NOT NULL DEFAULT '', "
			 + EventoSol.ID_USUARIO_EDICION + " INTEGER NOT NULL DEFAULT '0', "
			 + EventoSol.ID_ESTADO_SOLICITUD + " INTEGER NOT NULL DEFAULT '0', "
			 + EventoSol.ID_USUARIO_VERIFICADOR + " INTEGER NOT NULL DEFAULT '0', "
			 + EventoSol.SAP_BP + " VARCHAR(100) DEFAULT NULL, "
			 + EventoSol.SAP_NO_CONTRATO + " VARCHAR(100) DEFAULT NULL, "
			 + EventoSol.SAP_FECHA_APERTURA + " VARCHAR(19) DEFAULT NULL, "
			 + EventoSol.SAP_FECHA_AMORTIZACION + " VARCHAR(19) DEFAULT NULL, "
			 + EventoSol.SAP_INF_PLAZO_CONTRATO + " VARCHAR(150) DEFAULT NULL, "
			 + EventoSol.SAP_INF_FECHA_CORTE + " VARCHAR(150) DEFAULT NULL, "
			 + EventoSol.SAP_INF_FECHA_PAGO + " VARCHAR(150) DEFAULT NULL, "
			 + EventoSol.SAP_TABLA_AMORTIZACION + " TEXT DEFAULT NULL "
			 +")";

}
