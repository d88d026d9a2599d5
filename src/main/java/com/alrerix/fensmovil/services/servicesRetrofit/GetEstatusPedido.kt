/*
 * Asks the server for the status labels of one customer's order and copies them onto the matching
 * orders stored locally. execute reads the credentials, device location and service address from
 * the session object. It builds an XML SOAP envelope whose payload carries the employee data as a
 * JSON string, and sends it asynchronously with Retrofit. The reply's JSON string is parsed into
 * folios, and each folio's label is written to the local order with the same server id. Only a
 * list-screen caller gets a progress dialog, error toasts and a success notification.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.PedidoMovilBO
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetEstatusPedido.GetEstatusPedidoBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetEstatusPedido.GetEstatusPedidoData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetEstatusPedido.GetEstatusPedidoEnvelope
import com.alrerix.sgfens.ws.response.ConsultaEstatusPedido
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetEstatusPedido.GetEstatusPedidoEnvelopeResponse

import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

	/**
	 * When parent_activity_id equals PARENT_ACTIVITY_PEDIDO_LIST, applicationContext must be the
	 * PedidosListActivityV2 instance, because it hosts the dialog and is cast to that activity on
	 * success; in every case its application context must be a DatosSesion.
	 */
	class GetEstatusPedido( val applicationContext: Context, val parent_activity_id: Int, val idClienteServidor: Int, val idPedidoServidor: Int) {
	private val appSesion: DatosSesion = applicationContext.applicationContext as DatosSesion
	private val gson = Gson()
	/**
	 * Stays null unless the list screen made the call, so every dialog?.cancel() below does
	 * nothing for other callers.
	 */
	private var dialog: ProgressDialog?= null

	//Asincronamente ejecuta el servicio que regresa el folio de las ordenes de servicio.
	//Se actualiza la informacion de las ordenes obtenidad.
	fun execute() {
		Log.e("GetEstatusPedido::", "Calling")
		if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_LIST) {
			dialog = ProgressDialog.show(applicationContext, "Espere", "Actualizando información...", true)
		}

		val empleadoSesion = appSesion.user_2
		if (empleadoSesion != null) {
			val url = try {    URL(appSesion.urlWS_SCTPOS) } catch ( e: Exception) { e.printStackTrace(); null }
			// Keeps the scheme, the host, the port (or the scheme's default when none is given)
			// and only the first path segment, then adds a trailing slash. For example, the path
			// "/app/ws/Service" splits into "", "app", "ws", "Service", and index 1 gives "app".
			// An address that fails to parse leaves the base empty.
			val BASE_URL = if (url != null) "${url.protocol}://${url.host}:${if (url.port != -1) url.port else url.defaultPort}/${url.path.split("/").dropLastWhile { it.isEmpty() }[1]}/" else ""

			// The request body carries the employee's password, so only headers are logged
			val loggin = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.HEADERS }

			val strategy = AnnotationStrategy()
			val serializer: Serializer = Persister(strategy)

			// The connect timeout is fixed at 10 seconds, while read and write use the session's
			// server wait time, taken as milliseconds.
			val okHttpClient = OkHttpClient.Builder()
				.addInterceptor(loggin)
				.connectTimeout(10, TimeUnit.SECONDS)
				.writeTimeout(appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
				.readTimeout(appSesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
				.build()

			val retrofit = Retrofit.Builder()
				.addConverterFactory(SimpleXmlConverterFactory.create(serializer))
				.baseUrl(BASE_URL)
				.client(okHttpClient)
				.build()


			val latitud = appSesion.dispositivo_latitud
			val longitud = appSesion.dispositivo_longitud
			if (latitud == null || longitud == null) {
				dialog?.cancel()
				if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_LIST) {
					Toast.makeText(applicationContext, "Error al actualizados los datos", Toast.LENGTH_SHORT).show()
				}
				return
			}

			val empleadoDtoRequest =
				EmpleadoDtoRequest().apply {

					empleadoUsuario = appSesion.user_2.user_name
					empleadoPassword = appSesion.user_2.user_pass
					dispositivoIMEI = appSesion.dispositivoEmpleado.imei
					// The location was checked above; without it no request is sent and the
					// dialog is closed.
					ubicacionLatitud = latitud
					ubicacionLongitud  = longitud
				}

			//load data body for soap
			var getEstatusPedidoData = GetEstatusPedidoData()
			var getEstatusPedidoBody = GetEstatusPedidoBody()
			var part = GetEstatusPedidoEnvelope()


			getEstatusPedidoData.apply {
				// The employee credentials and location travel as a JSON string inside the XML
				// data element, next to the server ids of the customer and the order.
				empleadoDtoRequestJson = gson.toJson(empleadoDtoRequest)
				idCliente = idClienteServidor
				idPedido = idPedidoServidor
			}
			getEstatusPedidoBody.apply {
				data = getEstatusPedidoData
			}
			part.body = getEstatusPedidoBody



			val ws = retrofit.create(SoapRetrofitApi::class.java)
			val webService = ws.getEstatusPedido(part)
			val pedidoBO = PedidoMovilBO(applicationContext)
			val pedidoDao = PedidoMovilDaoImpl(applicationContext)


			// enqueue returns at once, so execute ends before any handling below runs; the dialog
			// stays open until one of the callbacks cancels it.
			webService.enqueue(object : Callback<GetEstatusPedidoEnvelopeResponse> {

				override fun onResponse(call: Call<GetEstatusPedidoEnvelopeResponse>, response: Response<GetEstatusPedidoEnvelopeResponse>) {
					if (response.isSuccessful) {
						val newEstatusPedido = response.body()?.bodyResponse?.dataResponse?.responseJson
						// A successful HTTP reply whose JSON string is null or blank is handled
						// like a failure.
						if(!newEstatusPedido.isNullOrBlank()) {
							val objectEstatus = gson.fromJson(newEstatusPedido, ConsultaEstatusPedido::class.java)
							if (objectEstatus == null || objectEstatus.error) {
								dialog?.cancel()
								Log.e("GetEstatusPedido::", "TODO ${parent_activity_id}")
								if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_LIST) {
									Toast.makeText(applicationContext, "Error al actualizados los datos", Toast.LENGTH_SHORT).show()
								}
							} else {
								for ( folio in objectEstatus.folio) {
									// A folio without an order id searches for server id -1.
									// Folios with no matching local order are only logged, never
									// created.
									val ped = pedidoDao.findByIdServerPedido(folio.idPedido?:-1)
									if(ped!=null)
									{
										ped.etiqueta = folio.etiqueta
										// Only the label changes on the stored order before it is
										// saved back through the business object.
										pedidoBO.updateOrCreate(ped)
									}

									Log.e("GetEstatusPedido::", "${folio.idPedido} - ${folio.etiqueta}")
								}
								Log.e("GetEstatusPedido::", parent_activity_id.toString() )
								if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_LIST) {
									(applicationContext as PedidosListActivityV2).succesUpdateLabel()
									Log.e("GetEstatusPedido::", "todo OK pedidosV2" )
								}

								dialog?.cancel()
							}
						}else {
							dialog?.cancel()
							if(parent_activity_id == PARENT_ACTIVITY_PEDIDO_LIST) {
								Toast.makeText(applicationContext, "Error al actualizados los datos", Toast.LENGTH_SHORT).show()
								Log.e("GetEstatusPedido::", "vacio pedidosV2" )
							}
						}
					} else {
						dialog?.cancel()
						if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_LIST) {
							Toast.makeText(applicationContext, "Error al actualizados los datos", Toast.LENGTH_SHORT).show()
							Log.e("GetEstatusPedido::", "no fue success pedidosV2" )
						}
					}
				}

				// Transport errors and response-conversion errors arrive here and get the same
				// handling as a non-success reply.
				override fun onFailure(call: Call<GetEstatusPedidoEnvelopeResponse>, t: Throwable) {
					dialog?.cancel()
					if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_LIST) {
						Toast.makeText(applicationContext, "Error al actualizados los datos", Toast.LENGTH_SHORT).show()
						Log.e("GetEstatusPedido::", "failure pedidosV2" )
					}
				}
			})

		} else {
			// No employee is in the session, so nothing is sent.
			dialog?.cancel()
			if (parent_activity_id == PARENT_ACTIVITY_PEDIDO_LIST) {
				Toast.makeText(applicationContext, "Error al actualizados los datos", Toast.LENGTH_SHORT).show()
				Log.e("GetEstatusPedido::", "no hay session de empleado pedidosV2" )
			}
		}
	}
}
