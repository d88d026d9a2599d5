/*
 * Handles collection payments (abonos) for the mobile app. It builds reference and folio strings
 * from company and employee ids plus a timestamp, queries abono rows through
 * CobranzaAbonoMovilDaoImpl with SQL WHERE fragments, and inserts or updates a record depending on
 * its id. Each query method builds a fresh DAO from the stored context, catches any exception and
 * falls back to an empty list or null. The id constructor loads one record into
 * cobranzaAbonoMovil, which the getter and setter expose. The tipo referencia constants map codes
 * 1 and 2 to display labels, and the items array lists those labels with cash first.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

import java.util.ArrayList;
import java.util.List;

public class CobranzaAbonoMovilBO {

	private Context context=null;
	private CobranzaAbonoMovil cobranzaAbonoMovil = null;
	public static final int TIPO_REFERENCIA_EFECTIVO = 1;
	public static final int TIPO_REFERENCIA_DOCUMENTO = 2;
	
	public static final String TIPO_REFERENCIA_EFECTIVO_STR = "Efectivo";
	public static final String TIPO_REFERENCIA_DOCUMENTO_STR = "Depósito Bancario (Boucher)";
	public static final CharSequence[] items_tipo_referencia_descripcion = new CharSequence[]{TIPO_REFERENCIA_EFECTIVO_STR,TIPO_REFERENCIA_DOCUMENTO_STR};
	
	
	public String generarReferencia(int idEmpresa, int idEmpleado){
		// getExactString gets width 3 for the company id and width 4 for the employee id, with '0'
		// as the fill character. A compact date-hour stamp from DateManage is appended, and the
		// three parts are joined by hyphens.
		String referencia=StringManage.getExactString(idEmpresa+"",3,'0',1)+
				 "-"+StringManage.getExactString(idEmpleado+"",4,'0',1)+
				 "-"+DateManage.getDateHourStringTiny();
		return referencia;
	}
	
	/**
	 * The context argument is stored in the context field, and every DAO in this class is built
	 * with it.
	 */
	public CobranzaAbonoMovilBO(Context context) {
		super();
		this.context = context;
	}
	
	public CobranzaAbonoMovilBO(Context context,int idCobranzaAbonoMovil) {
		super();
		try{
			// A failed primary-key lookup is only logged, and cobranzaAbonoMovil stays null.
			cobranzaAbonoMovil = new CobranzaAbonoMovilDaoImpl(context).findByPrimaryKey(idCobranzaAbonoMovil);
		}catch(Exception ex){
			Log.e("CobranzaAbonoMovilBO", ex.toString());
		}
	}
	public CobranzaAbonoMovil getCobranzaAbonoMovil() {
		return cobranzaAbonoMovil;
	}
	public void setCobranzaAbonoMovil(CobranzaAbonoMovil cobranzaAbonoMovil) {
		this.cobranzaAbonoMovil = cobranzaAbonoMovil;
	}
	
	/**
	 * Encuentra todas las cobranzaAbonos registradas, con el filtro adicional dado
	 * @param filtroBusqueda condicion adicional para la consulta
	 * @return lista de abonos encontrados
	 */	
	public List<CobranzaAbonoMovil> findCobranzaAbonos(String filtroBusqueda){
		
		List<CobranzaAbonoMovil> cobranzaAbonos = new ArrayList<CobranzaAbonoMovil>();
		try {
			// A non-blank filter is appended right after the base condition, so the caller must
			// start it with a connector such as AND. A null filter throws on trim, is caught, and
			// the method returns the empty list.
			if (!filtroBusqueda.trim().equals("")){
				filtroBusqueda = " id_movil_cobranza_abono>0 " + filtroBusqueda;
			}else{
				filtroBusqueda = " id_movil_cobranza_abono>0 ";
			}
			// Any DAO failure leaves cobranzaAbonos as the empty list created above, so callers
			// cannot tell an error from no matches.
			cobranzaAbonos  = new CobranzaAbonoMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda);  			
		}catch(Exception ex){
			ex.printStackTrace();
		} 
		return cobranzaAbonos;
	}	
	
	/**
	 * Obtiene el primer abono activo con bonificacion de un pedido
	 * @param idMovilPedido id del pedido
	 * @return el abono encontrado o null
	 */	
	public CobranzaAbonoMovil findCobranzaBonificacion(int idMovilPedido){
		
		List<CobranzaAbonoMovil> cobranzaAbonos = new ArrayList<CobranzaAbonoMovil>();
		CobranzaAbonoMovil cobranzaAbonoMovil = null;
		String filtroBusqueda = "";
		
		try {
			// Matches active rows (id_estatus=1) of the order, excluding payment method 10, that
			// have a positive bonus percentage. Only the first row the DAO returns is kept.
			filtroBusqueda = " id_movil_pedido = "+idMovilPedido+" AND id_estatus=1 AND id_cobranza_metodo_pago!=10 AND porcentaje_bonificacion > 0";	
			cobranzaAbonos  = new CobranzaAbonoMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda);  			
			if( !cobranzaAbonos.isEmpty() ){
				cobranzaAbonoMovil = cobranzaAbonos.get(0);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}	
		
		return cobranzaAbonoMovil;
		
	}
	
	/**
	 * Obtiene los abonos activos de un pedido
	 * @param idMovilPedido id del pedido
	 * @return lista de abonos encontrados
	 */	
	public List<CobranzaAbonoMovil> findLisCobranzaBonificacion(int idMovilPedido){
		
		List<CobranzaAbonoMovil> cobranzaAbonos = new ArrayList<CobranzaAbonoMovil>();
		String filtroBusqueda = "";
		
		try {
			// Uses the same filter as findCobranzaBonificacion without the bonus-percentage
			// condition. It therefore returns every active abono of the order outside payment
			// method 10, with or without a bonus.
			filtroBusqueda = " id_movil_pedido = "+idMovilPedido+" AND id_estatus=1 AND id_cobranza_metodo_pago!=10";	
			cobranzaAbonos  = new CobranzaAbonoMovilDaoImpl(context).findByDynamicWhere(filtroBusqueda);  			
		}catch(Exception ex){
			ex.printStackTrace();
		}	
		
		return cobranzaAbonos;
		
	}
	
	public boolean updateOrCreate(CobranzaAbonoMovil cobranzaAbonoMovilDto){
		boolean result;
		if(cobranzaAbonoMovilDto!= null){
			CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDao = new CobranzaAbonoMovilDaoImpl(this.context);
			// An id of zero or below marks a new record. The id returned by insert is written back
			// into the DTO so the caller holds the stored id, and a non-positive insert result
			// reports false.
			if(cobranzaAbonoMovilDto.getIdMovilCobranzaAbono() <= 0 ){
				int id = cobranzaAbonoMovilDao.insert(cobranzaAbonoMovilDto);
				if( id > 0){
					cobranzaAbonoMovilDto.setIdMovilCobranzaAbono(id);
					result = true;
				}else{
					result = false;
				}
			}else{
				// For an existing id, success means the DAO reported a positive update count.
				if( cobranzaAbonoMovilDao.update(cobranzaAbonoMovilDto) > 0 ){
					result = true;
				}else{
					result = false;
				}
			}
		}else{
			result = false;
		}
		return result;
	}
	
	
	public String generaFolio(int idEmpresa, int idEmpleado){
		
		// Has the same layout as generarReferencia, but is prefixed with "C" and uses
		// DateManage.getDateHourString instead of the tiny variant.
		String folio = "C"+StringManage.getExactString(idEmpresa+"",3,'0',1)+
				 "-"+StringManage.getExactString(idEmpleado+"",4,'0',1)+
				 "-"+DateManage.getDateHourString();
		
		return folio;
	}
	
	public static String getTipoReferenciaDescripcion( int idTipo ){
		// Any code other than TIPO_REFERENCIA_EFECTIVO or TIPO_REFERENCIA_DOCUMENTO returns this
		// fallback label.
		String cadena="Tipo de Referencia Desconocido";
		switch (idTipo) {
		case TIPO_REFERENCIA_EFECTIVO:
			cadena = TIPO_REFERENCIA_EFECTIVO_STR;
			break;
		case TIPO_REFERENCIA_DOCUMENTO:
			cadena = TIPO_REFERENCIA_DOCUMENTO_STR;
			break;
		default:
			break;
		}
		return cadena;
	}
	
}
