/*
 * Downloads an invoice PDF in the background and records its local path against an order. The base
 * URL is the session's web-service URL cut before "WSConexionMovil", and HttpPdfDescarga fetches
 * the receipt selected by idComprobante. If the returned file exists, onPostExecute updates or
 * inserts the FacturaPedidoMovil row for idPedido and, when the context is PedidosListActivityV2,
 * asks it to show the invoice; context and ids must be set before execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dao.FacturaPedidoDaoImpl;
import com.alrerix.fensmovil.dto.FacturaPedidoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.HttpPdfDescarga;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;

import java.io.File;
import java.util.Calendar;

public class CallWsTask_DescargaFacturaPedidoHttp extends AsyncTask<Void, Void, String> {

	/**
	 * With PARENT_ACTIVITY_BG or PARENT_ACTUALIZAR_TODO, no wait dialog is shown.
	 */
	public static final int PARENT_ACTIVITY_LISTA = 1;
	public static final int PARENT_ACTIVITY_BG = 2;
	public static final int PARENT_ACTIVITY_FACTURACION = 3;
	private final int PARENT_ACTUALIZAR_TODO = 100;

	private static DatosSesion appSesion;
	private Context applicationContext;
	
	private Gson gson;
	private ProgressDialog dialog;
	private boolean sincronizacionForzadaUsuario = false;

	private int parent_activity_id = -1;

	/**
	 * idComprobante selects the file to download; idPedido keys the local record and the screen
	 * callback.
	 */
	private int idComprobante, idPedido;

	public CallWsTask_DescargaFacturaPedidoHttp() {
		gson = new Gson();
	}

	@Override
	protected void onPreExecute() {

		// The application object must be a DatosSesion, or this cast throws.
		appSesion = (DatosSesion) this.applicationContext.getApplicationContext();
		getParent_activity_id();
		if(getParent_activity_id() != PARENT_ACTIVITY_BG && getParent_activity_id() != PARENT_ACTUALIZAR_TODO)
		{
			dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Descargando factura...", true);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		if (isCancelled()) return null;

		String respPath = null;

		String urlWS = appSesion.getUrlWS_SCTPOS();
		String BaseUrl = "";
		if( urlWS != null && !urlWS.equals("")){
			String[] base = urlWS.split("WSConexionMovil");
			if(base != null && base.length > 0){
				BaseUrl = base[0];
				Log.v("UrlBase", BaseUrl);
			}
		}

		// Exceptions are logged and leave respPath null, which onPostExecute reports with the
		// connection toast.
		try{
			HttpPdfDescarga descargaHttp = new HttpPdfDescarga(BaseUrl);
			respPath = descargaHttp.downloadFacturaByCotizacion(getIdComprobante(), getApplicationContext());
			Log.v("RutaFactura", respPath );
		}
		catch (Exception er)
		{
			Log.w("DescargaFactura", er.toString());
		}

		return respPath;
	}


	@Override
	protected void onPostExecute(String respRuta) {


		// Null and empty paths show the same toast; a non-empty path whose file is missing is only
		// logged.
		if(respRuta != null){
			if(!respRuta.equals("")){


				Log.d(getClass().getSimpleName(), "RESP: " + respRuta);
				Log.v("RutaFactura", "No es null ni igual a vacio");

				File archivoPdf = new File(respRuta);
				if( archivoPdf.exists() ){
					Log.v("RutaFactura", "Archivo existe");
					FacturaPedidoDaoImpl dao = new FacturaPedidoDaoImpl(getApplicationContext());
					// An existing row for the order gets the new path; otherwise a new row links
					// the receipt, the path and the order.
					FacturaPedidoMovil facturaMovil = dao.findByIdPedido(idPedido);
					if(facturaMovil != null){
						Log.v("RutaFactura", "Factura no es null");
						facturaMovil.setRutaFactura(respRuta);
						dao.update(facturaMovil);
					}else{
						facturaMovil = new FacturaPedidoMovil();
						facturaMovil.setIdComprobanteFiscal(getIdComprobante());
						facturaMovil.setRutaFactura(respRuta);
						facturaMovil.setIdPedidoMovil(getIdPedido());
						dao.insert(facturaMovil);
					}

					// Only this screen gets a callback; for other contexts the record is just
					// saved.
					if(getApplicationContext() instanceof PedidosListActivityV2){
						PedidosListActivityV2 pedidosListActivity = (PedidosListActivityV2) getApplicationContext();
						if(pedidosListActivity != null)	{
							pedidosListActivity.verFacturaPedido(getIdPedido());
						}
					}
				}else{
					Log.v("RutaFactura", "Archivo no existe");
				}

			}else{
				Toast.makeText(getApplicationContext(), "No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_LONG).show();

			}
		}else{
			Toast.makeText(getApplicationContext(),"No se recibió respuesta del servidor, verificque su conexión a Internet", Toast.LENGTH_LONG).show();

		}

		// Null for the background parent ids, which never opened a dialog.
		if(dialog != null)
			dialog.cancel();
	}
	
	

	public boolean isSincronizacionForzadaUsuario() {
		return sincronizacionForzadaUsuario;
	}

	public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
		this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}

	public int getIdComprobante() {
		return idComprobante;
	}

	public void setIdComprobante(int idComprobante) {
		this.idComprobante = idComprobante;
	}

	public int getIdPedido() {
		return idPedido;
	}

	public void setIdPedido(int idPedido) {
		this.idPedido = idPedido;
	}

	/**
	 * Concatenates fields without padding or separators; Calendar.MONTH is zero-based, so day 5 of
	 * March at 9:07:03 yields "5", "2", the year, "_", then "973".
	 */
	public String getCurrentDate(){
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		String date = day +""+ month +""+ year +"_";
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		date = date +""+ hourOfDay +""+ minute +""+ second;
		return date;
	}
}
