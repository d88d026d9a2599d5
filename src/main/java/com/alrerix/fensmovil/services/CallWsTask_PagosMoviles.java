package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.ws.GpWs;
import com.alrerix.ws.GpWsCard;
import com.alrerix.ws.GpWsRequest;
import com.alrerix.ws.GpWsResponse;
import com.alrerix.ws.GpWs_Service;

import java.util.Date;

/** 
 * Implementación de AsyncTask para atender las peticiones al Web Service de Pagos con Tarjeta.
 * En esta clase la información del pago o cancelación se debe enviar
 * a través del objeto de la clase PaymentCardDto. El tipo de transacción (Auth o Void)
 * se indica con setTransType.
 * 
*/
public class CallWsTask_PagosMoviles extends AsyncTask<Void, Void, GpWsResponse>{

	/*----------------------------------------------------------------------------
	 							ATRIBUTOS DE CLASE
	 ----------------------------------------------------------------------------*/
	/**
	 * PARENT_ACTIVITY_VENTA_RAPIDA
	 * Indica el código para identificar la actividad que ha iniciado 
	 * la petición de pago.
	 */
	public static final int PARENT_ACTIVITY_VENTA_RAPIDA=1;
	public static final int PARENT_ACTIVITY_PEDIDO_NUEVO=2;
	public static final int PARENT_ACTIVITY_COBROS_TODAY_LIST=3;
	public static final int PARENT_ACTIVITY_PEDIDO_ABONO_FORM=4;
	
	public static final String PROCESO_PAGOS_MOVILES="Proceso: Pagos m\u00f3viles";
	
	/**
	 * These are not final, so reassigning them changes how every instance compares TransType.
	 */
	public static String TRANSTYPE_AUTH="Auth";
	public static String TRANSTYPE_VOID="Void";
	
	private static DatosSesion appSesion;
	
	/*----------------------------------------------------------------------------
									ATRIBUTOS DE INSTANCIA
		Cada instancia representa una petición de consulta al WS.
		paymentCardDto es el valor a cargar al medio de pago, el id para 
		ubicar al activity que generó la petición y el tipo de  
		transacción (Auth o Void) para las peticiones de Pago y Cancelación respectivamente
		
	------------------------------------------------------------------------------*/
	/*Ubicación del contexto del activity que hizo la petición*/
	private Context applicationContext; 
	/*Objeto con información del pago dto*/
	private PaymentCardDto paymentCardDto;
	/*identificador para ubicar el activity que genera este pago*/
	private int parent_activity_id = -1;
	/**
	 * Defaults to Auth. Any value other than TRANSTYPE_AUTH or TRANSTYPE_VOID sends nothing,
	 * leaves the response null, and ends in the connection error message.
	 */
	private String TransType="Auth";	//atributo de transaction type para mandarlo al Web service
	private ProgressDialog dialog;
	
	/*----------------------------------------------------------------------------
									GETTERS Y SETTERS
	------------------------------------------------------------------------------*/
	public Context getApplicationContext() {
		return applicationContext;
	}
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	public PaymentCardDto getPaymentCardDto() {
		return paymentCardDto;
	}
	public void setPaymentCardDto(PaymentCardDto paymentCardDto) {
		this.paymentCardDto = paymentCardDto;
	}
	public int getParent_activffity_id() {
		return parent_activity_id;
	}
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}
	public String getTransType() {
		return TransType;
	}
	public void setTransType(String transType) {
		TransType = transType;
	}
	/*----------------------------------------------------------------------------
									CONSTRUCTORES
	------------------------------------------------------------------------------*/
	public CallWsTask_PagosMoviles( PaymentCardDto _paymentCardDto){
		this.paymentCardDto = _paymentCardDto;
	}
	
	/*
	 * Se ejecuta antes de iniciar la transferencia al WS.
	 * Se verifica que haya datos suficientes para hacer la transferencia.
	 * Se configura e inicia el diálogo de progreso.
	 */
	@Override
	protected void onPreExecute() {
		
		// appSesion is static and shared by every instance, and is taken from the application
		// context, so the Application object must be a DatosSesion or this cast throws.
		appSesion=(DatosSesion)applicationContext.getApplicationContext();
		
		// Only one payment call may run at a time. cancel(true) here routes the task to
		// onCancelled instead of onPostExecute, with no dialog shown.
		if(appSesion.isServicioBackgroundConexionActivo()){
			cancel(true);
			return;
		}
		
		/*Se obtienen los datos de acceso del terminal para la autorización
		 de la consulta al web service*/
		String terminalUser=appSesion.getDispositivoEmpleado().getTerminal_user();
		String terminalPass=appSesion.getDispositivoEmpleado().getTerminal_pass();
		String terminalPin=appSesion.getDispositivoEmpleado().getTerminal_pin();
		
		// All three terminal credentials must be non-blank, otherwise the call is refused before
		// the busy flag is set.
		if(terminalUser.trim().length()<=0||terminalPass.trim().length()<=0||terminalPin.trim().length()<=0){					
			MessageBox.infoBox(applicationContext,"Configuraci\u00f3n Pagos","La configuraci\u00f3n del Gateway para pagos, no esta completa. Configure e intente de nuevo.",1).show();
			cancel(true);
			return;
		}
		
		/*Si hay información en los datos de acceso entonces se arranca el dialogo de progreso y el proceso de consulta.*/
		appSesion.setServicioBackgroundConexionActivo(true);
		String statusMessage="";
		if (TransType.equals(TRANSTYPE_AUTH)) {
			statusMessage="Procesando Pago...";	
		}
		
		if (TransType.equals(TRANSTYPE_VOID)) {
			statusMessage="Procesando Cancelaci\u00f3n...";	
		}
		
		
		// The dialog exists only once validation passes, which is why onPostExecute and
		// onCancelled check it for null.
		dialog = ProgressDialog.show(applicationContext, "Espere",statusMessage, true);	
		
		
	}

	/*
	 *  Se ejecuta durante el proceso de transferencia al WS de Pagos.
	 *  Aquí se arman los argumentos para invocar el WS con éste objeto.
	 *  
	 */
	@Override
	protected GpWsResponse doInBackground(Void... params) {
		
		// cancel() called in onPreExecute does not stop doInBackground from being scheduled, so
		// this check keeps a rejected request from reaching the payment service.
		if(isCancelled())
			return null;
		
		GpWs gpWs=null;
		GpWsResponse response=null;
		
		/* Se obtiene el stub del WS … */
		GpWs_Service gpWs_service=new GpWs_Service(20*1000);
		// 20*1000 gives 20000, which is passed to the service constructor.
		gpWs=gpWs_service.getGpWsPort();
		
		/*Se obtienen los datos de acceso del terminal para la autorización
		 de la consulta al web service*/
		String terminalUser=appSesion.getDispositivoEmpleado().getTerminal_user();
		String terminalPass=appSesion.getDispositivoEmpleado().getTerminal_pass();
		String terminalPin=appSesion.getDispositivoEmpleado().getTerminal_pin();
		
		/*Se arma el GpWsRequest conteniendo la información de la transferencia*/
		GpWsRequest gpWsRequest=new GpWsRequest();
		GpWsCard card=new GpWsCard();
		card.setCvv2Val(paymentCardDto.getCvv());
		// Month and year are joined with a slash exactly as stored, with no padding added. For
		// example, 3 and 2027 give "3/2027".
		card.setExpires(paymentCardDto.getCard().getExpiration_month()+"/"+paymentCardDto.getCard().getExpiration_year());
		card.setNumber(paymentCardDto.getCard().getNumber());
		card.setTotal(paymentCardDto.getTotal_stringVal());
		card.setOrderId(paymentCardDto.getOrderID());
		
		gpWsRequest.setGpWsCard(card);
		gpWsRequest.setUser(terminalUser);
		gpWsRequest.setPassword(terminalPass);
		gpWsRequest.setPin(terminalPin);
		
		/*Bytes consumidos; se queda en 0 si la comunicación falla*/
		long bytesConsumidos = 0;
		try {
			/*Calcula el número de bytes enviados*/
			long bytesenviados = 0;
			// This is an estimate taken from the request's toString in the default charset, not
			// the bytes actually sent over the network.
			bytesenviados = gpWsRequest.toString().getBytes().length;
				
			/*Se envían los datos del pago*/
			if (TransType.equals(TRANSTYPE_AUTH)) {
				response=gpWs.pay(gpWsRequest); //pide al servidor que procese el pago
			}
			else if (TransType.equals(TRANSTYPE_VOID)) {
				response=gpWs.cancel(gpWsRequest); //pide al servidor que procese la cancelación
			}
			
			/*Cálculo de bytes recibidos*/
			long bytesRecibidos = 0;
			// If the service threw or no branch ran, the response is null or unreached. The
			// exception is caught, and bytesConsumidos stays 0.
			bytesRecibidos = response.toString().getBytes().length;
			
			// For example, 300 bytes sent plus 500 received records 800.
			bytesConsumidos = bytesenviados+bytesRecibidos;
		}  catch (Exception e) {
			e.printStackTrace();
		}finally{
			
			/*Actualiza la información de bytes consumidos en la tabla consumo de datos*/
			ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
			ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
			ConsumoDatosBO consumoDatosBO =  new ConsumoDatosBO(getApplicationContext());
			
			Date ahora = new Date();
			int idConsumoDatosMovil = consumoDatosDaoImpl.getIdProceso(PROCESO_PAGOS_MOVILES);

			// An id of zero or less means the process has no row yet. -1 together with a creation
			// date lets updateOrCreate insert a new row instead of updating.
			if(idConsumoDatosMovil <= 0){
				consumoDatos.setIdConsumoDatos(-1);
				consumoDatos.setCreado(ahora);
			}else{
				consumoDatos.setIdConsumoDatos(idConsumoDatosMovil);
			}

			consumoDatos.setModificado(ahora);
			consumoDatos.setNombreProceso(PROCESO_PAGOS_MOVILES);
			consumoDatos.setBytesConsumidos(bytesConsumidos);
			consumoDatosBO.updateOrCreate(consumoDatos);

			Log.d("Bytes en el login","Proceso:\n" + consumoDatos.getNombreProceso() + 
					"\nCreado:\n" + consumoDatos.getCreado() + 
					"\nModificado:\n" + consumoDatos.getModificado() + 
					"\nConsumidos:\n" + consumoDatos.getBytesConsumidos());
		}
		return response;
		
		
	}
	
	
	/*
	 * Proceso a ejecutar después de terminar la comunicación con el WS
	 * Se hace el envío de la respuesta hacia la activity que hizo la petición
	 * de pago o cancelación
	 */
	@Override
	protected void onPostExecute(GpWsResponse resp) {
		
		String statusMessage="";
		
		if(isCancelled()){
			return;
		}
		
		/*Indica en app que ya no hay procesos en background para liberarlo*/
		appSesion.setServicioBackgroundConexionActivo(false);
		
		if(resp!=null){
			
			Log.i("AndroidWSAppActivity ","Respuesta WS Pagos: "+resp.getText()); 
			
			Log.i("Resultado WsPagos","");
			
			// Processed only means the gateway handled the request. Approval is checked
			// separately, and only an approved result reaches the activity.
			if(resp.isProcesado()){
				
				statusMessage="PAGO PROCESADO";
				Toast.makeText(this.applicationContext, statusMessage, Toast.LENGTH_LONG).show();
				
				if(resp.isAprobado()){
					
					/*Envío de la respuesta hacia la actividad según el parent_activity_id*/
					switch (parent_activity_id) {
						case PARENT_ACTIVITY_VENTA_RAPIDA:
							try{
								VentaRapidaActivity ventaRapida = (VentaRapidaActivity) this.applicationContext;
								ventaRapida.setGpWsResponse(resp);
								ventaRapida.postPago();
							}catch(Exception e){
								e.printStackTrace();
							}
						break;
						case PARENT_ACTIVITY_PEDIDO_NUEVO:
							try{
								PedidoNuevoActivity pedidoNuevo = (PedidoNuevoActivity) this.applicationContext;
								pedidoNuevo.setGpWsResponse(resp);
								pedidoNuevo.postPago();
							}catch(Exception e){
								e.printStackTrace();
							}
						break;
						case PARENT_ACTIVITY_COBROS_TODAY_LIST:
							try{
								CobrosDelDiaActivity cobrosDelDia = (CobrosDelDiaActivity) this.applicationContext;
								cobrosDelDia.setGpWsResponse(resp);
								cobrosDelDia.postPago();
							}catch(Exception e){
								e.printStackTrace();
							}
						break;
						case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
							try{
								PedidoAbonoFormActivity pedidoAbonoFormActivity = (PedidoAbonoFormActivity) this.applicationContext;
								// This activity receives the result through setResultadoPagoDto,
								// unlike the others.
								pedidoAbonoFormActivity.setResultadoPagoDto(resp);
								pedidoAbonoFormActivity.postPago();
							}catch(Exception e){
								e.printStackTrace();
							}
						break;
					}//fin switch
				}//fin if aprobado
				else{
					/*Mensaje de no aprobado viene del servidor*/
					statusMessage="El pago no fue aprobado: \n" + resp.getText(); 
					// The rejection text comes from the server as is.
					MessageBox.infoBox(this.applicationContext, "Rechazado", statusMessage, 1).show();
				}
				
			}
			else {
				/*Mensaje de no procesado viene del servidor*/
				statusMessage="El pago no fue procesado: \n" + resp.getText();
				MessageBox.infoBox(this.applicationContext, "No Procesado", statusMessage, 1).show();				
			}
		}
		else {
			/* Si no hay respuesta es porque no hay conexión disponible al servidor
			 * o hubo un error en el servicio de pagos.
			 * MessageBox con mensaje de error
			 */
			statusMessage = "La conexi\u00f3n con el servidor de pagos no se ha completado. \n Intente de nuevo.";
			MessageBox.infoBox(this.applicationContext, "No Procesado", statusMessage, 1).show();
			
			Log.e("InvocaSCTwsErrorGetProductos", "****ERROR:  LA RESPUESTA ESTA VAC\u00cdA (NULL)");
		}
		
		// The dialog is closed last, after any message box or callback has been shown.
		if(dialog != null)
			dialog.cancel();
		
	}
	
	

	@Override
	protected void onCancelled(GpWsResponse result) {
		
		if(dialog != null)
			dialog.cancel();
		
		/*
		 * Libera el servicio si esta tarea lo ocupó (dialogo creado) y se cancela
		 */
		if(dialog != null && appSesion.isServicioBackgroundConexionActivo())
			appSesion.setServicioBackgroundConexionActivo(false);

		
	}
	
	
	
	

}
