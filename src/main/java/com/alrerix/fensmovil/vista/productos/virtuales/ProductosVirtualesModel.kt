/*
 * Keeps a local table of virtual products in step with a SOAP service and hands query results back
 * to the presenter as RecyclerView adapters. The three local queries read rows with id_estatus<>0
 * through ProductoVirtualMovilDaoImpl and report through presenter.updateRecicler.
 * descargarProductosVirtuales reads credentials and location from the application session, posts
 * them as a JSON string inside a SOAP envelope, and upserts each returned item by its folio id.
 * Every outcome of a download, success or failure, ends in exactly one presenter.finalDescargas
 * call. The download runs asynchronously, so finalDescargas arrives after the method has returned.
 */
package com.alrerix.fensmovil.vista.productos.virtuales

import android.content.Context

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.ProductoVirtualBO
import com.alrerix.fensmovil.dao.ProductoVirtualMovilDaoImpl
import com.alrerix.fensmovil.dto.DispositivoEmpleado
import com.alrerix.fensmovil.dto.ProductoVirtualMovil
import com.alrerix.fensmovil.listview.productos.virtuales.ProductosVirtualesAdapter
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.sesion.User
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetProductosVirtuales.GetProductosVirtualesBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetProductosVirtuales.GetProductosVirtualesData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetProductosVirtuales.GetProductosVirtualesEnvelope
import com.alrerix.sgfens.ws.response.ConsultaProductosVirtualesResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetProductosVirtuales.GetProductosVirtualesBodyResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetProductosVirtuales.GetProductosVirtualesEnvelopeResponse

import java.net.URL
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.Serializer
import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister
import org.simpleframework.xml.strategy.Strategy

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * Logica de negocio del modulo. El cliente Retrofit + Persister SimpleXml se arma
 * inline en descargarProductosVirtuales().
 * Cada producto recibido se actualiza o se crea localmente por su id foliado.
 */
class ProductosVirtualesModel(val presenter: ProductosVirtuales.Presenter):ProductosVirtuales.Model{

    /**
     * Builds a WHERE clause that matches the text anywhere in nombre or descripcion. An empty
     * buscar yields like '%%', which matches every active row whose nombre or descripcion is not
     * null.
     */
    override fun buscarProductosVirtuales(context : Context, buscar: String, select: Boolean) {
        val productoVirtualMovilDao = ProductoVirtualMovilDaoImpl(context)
        // Se escapan las comillas simples para que el texto no altere la consulta
        val buscarSeguro = buscar.replace("'", "''")
        // With buscar = o'x, the clause becomes nombre like '%o''x%', so the doubled quote is read
        // as a literal quote inside the SQL string.
        val listaProductosVirtualesMovil = productoVirtualMovilDao.findByDynamicWhere(" id_estatus<>0 and (nombre like '%$buscarSeguro%' or descripcion like '%$buscarSeguro%')")
        if (listaProductosVirtualesMovil.isNotEmpty()){
            val productosVirtualesAdapter = ProductosVirtualesAdapter(context, listaProductosVirtualesMovil, select)
            presenter.updateRecicler(productosVirtualesAdapter, true)
        }else{
            // When nothing matches, an adapter over an empty list is still sent, with exito false,
            // so the view can clear its list.
            val listaProductosVirtualesMovil = ArrayList<ProductoVirtualMovil>()
            val productosVirtualesAdapter = ProductosVirtualesAdapter(context, listaProductosVirtualesMovil, select)
            presenter.updateRecicler(productosVirtualesAdapter, false)
        }
    }

    /**
     * Looks up active rows whose id_producto_virtual_foliado equals idFoliado. The Int is placed
     * straight into the clause and needs no quoting.
     */
    override fun getProductoEscaneado(context : Context, idFoliado : Int, select: Boolean) {
        val productoVirtualMovilDao = ProductoVirtualMovilDaoImpl(context)
        val listaProductosVirtualesMovil = productoVirtualMovilDao.findByDynamicWhere(" id_estatus<>0 and id_producto_virtual_foliado=$idFoliado")
        if (listaProductosVirtualesMovil.isNotEmpty()){
            val productosVirtualesAdapter = ProductosVirtualesAdapter(context, listaProductosVirtualesMovil, select)
            presenter.updateRecicler(productosVirtualesAdapter, true)
        }else{
            // A miss produces an empty adapter and exito false, the same as an empty search.
            val listaProductosVirtualesMovil = ArrayList<ProductoVirtualMovil>()
            val productosVirtualesAdapter = ProductosVirtualesAdapter(context, listaProductosVirtualesMovil, select)
            presenter.updateRecicler(productosVirtualesAdapter, false)
        }
    }

    /**
     * Only starts the request when a session, its user_2 and both of that user's credentials are
     * present. Otherwise it reports the same session error from one of three else branches.
     */
    override fun descargarProductosVirtuales(context : Context) {
        val gson = Gson()
        var appSesion : DatosSesion?  = context.applicationContext as DatosSesion

        var user: User?
        var dispositivoEmpleado: DispositivoEmpleado?

        if (appSesion == null){
            // Falls back to the session values stored in preferences when the application object
            // gives none.
            val bo = DatosSesionBO(context, null)
            bo.loadPreferences()
            appSesion = bo.appSesion
        }

        if (appSesion != null) {
            if (appSesion.user_2 != null) {
                user = appSesion.user_2
                // Both user_name and user_pass must be non-null, because the request sends both of
                // them as credentials.
                if (user.user_name != null && user.user_pass != null) {

                    val dispositivo_latitud  =  appSesion.dispositivo_latitud
                    val dispositivo_longitud =  appSesion.dispositivo_longitud

                    val empleadoDtoRequest = EmpleadoDtoRequest()
                    empleadoDtoRequest.empleadoUsuario = user.user_name
                    empleadoDtoRequest.empleadoPassword = user.user_pass

                    dispositivoEmpleado = appSesion.dispositivoEmpleado

                    empleadoDtoRequest.dispositivoIMEI = dispositivoEmpleado.imei
                    empleadoDtoRequest.ubicacionLatitud = dispositivo_latitud
                    empleadoDtoRequest.ubicacionLongitud = dispositivo_longitud

                    // The employee data is serialized to a single JSON string. That string is the
                    // only payload field set in the SOAP envelope below.
                    val empleadoDtoRequestJson = gson.toJson(empleadoDtoRequest)
                    val url = appSesion.getUrlWS_SCTPOS()
                    // If the URL cannot be parsed, an error is reported and the download
                    // does not start.
                    var urlSelect: URL? = null
                    try {
                        urlSelect = URL(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Returns before any client is built, so an unparseable URL never reaches
                        // Retrofit.
                        presenter.finalDescargas(false, "No se pudo obtener la URL del servicio")
                        return
                    }
                    var baseUrl = ""
                    if (urlSelect != null) {
                        val segmento = urlSelect.path.split(Regex("/")).dropLastWhile { it.isEmpty() }.getOrNull(1)
                        baseUrl = urlSelect.protocol + "://" + urlSelect.host + (if (urlSelect.port != -1) ":" + urlSelect.port else "") + "/" + (if (segmento != null) segmento + "/" else "")
                    }

                    val logging = HttpLoggingInterceptor()
                    // El cuerpo de la peticion lleva la contrasena del empleado, por eso no se registra
                    logging.level = HttpLoggingInterceptor.Level.BASIC

                    // AnnotationStrategy makes the Simple XML Persister honour converter
                    // annotations declared on the request and response classes.
                    val strategy: Strategy = AnnotationStrategy()
                    val serializer: Serializer = Persister(strategy)

                    // tiempoEsperaServidor is treated as milliseconds and applied to the connect,
                    // write and read timeouts alike.
                    val client = OkHttpClient.Builder()
                            .addInterceptor(logging)
                            .connectTimeout(appSesion.tiempoEsperaServidor.toLong(), TimeUnit.MILLISECONDS)
                            .writeTimeout(appSesion.tiempoEsperaServidor.toLong(), TimeUnit.MILLISECONDS)
                            .readTimeout(appSesion.tiempoEsperaServidor.toLong(), TimeUnit.MILLISECONDS)
                            .build()

                    val retrofit = Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl(baseUrl)
                            .client(client)
                            .build()

                    // The envelope nests as Envelope, then Body, then Data, and the JSON goes into
                    // the innermost Data object.
                    val getProductosVirtualesData = GetProductosVirtualesData()
                    val getProductosVirtualesBody = GetProductosVirtualesBody()
                    val getProductosVirtualesEnvelope = GetProductosVirtualesEnvelope()

                    getProductosVirtualesData.empleadoDtoRequestJson = empleadoDtoRequestJson

                    getProductosVirtualesBody.data = getProductosVirtualesData
                    getProductosVirtualesEnvelope.body = getProductosVirtualesBody

                    val soapRetrofitApi = retrofit.create(SoapRetrofitApi::class.java)

                    //Se manda a llamar la api
                    val call = soapRetrofitApi.getProductosVirutalesByEmpleado(getProductosVirtualesEnvelope)
                    // The request runs asynchronously. Each path through onResponse or onFailure
                    // ends in exactly one finalDescargas call.
                    call.enqueue(object : Callback<GetProductosVirtualesEnvelopeResponse> {
                        override fun onResponse(
                            call: Call<GetProductosVirtualesEnvelopeResponse>?,
                            response: Response<GetProductosVirtualesEnvelopeResponse>?
                        ) {
                            if (response != null) {
                                // Only status 200 is processed. Any other code, including other
                                // 2xx codes, is reported along with its number.
                                if (response.code() == 200) {
                                    val responseDataC = response.body()
                                    val body: GetProductosVirtualesBodyResponse = responseDataC!!.bodyResponse
                                    val responseJson = body.dataResponse.responseJson
                                    if (responseJson != null) {
                                        // A responseJson that holds only whitespace is treated the
                                        // same as no response at all.
                                        if (responseJson.trim() != "") {
                                            val consultaProductosVirtualesResponse = gson.fromJson(responseJson, ConsultaProductosVirtualesResponse::class.java)

                                            if (consultaProductosVirtualesResponse != null) {
                                                // isError comes from the service itself, which can
                                                // report a failure inside an HTTP 200 response.
                                                if (!consultaProductosVirtualesResponse.isError) {
                                                    try {
                                                        //Procesa los productos virtuales recibidos

                                                        val productoVirtualBO = ProductoVirtualBO(context)
                                                        // Runs once, before any received item is written.
                                                        // Local rows absent from the response keep whatever
                                                        // state this call leaves them in, while each
                                                        // received row takes its idEstatus from the server.
                                                        productoVirtualBO.deshabilitarProductos()
                                                        for (item in consultaProductosVirtualesResponse.getwsItemProductosVirtuales()){
                                                            // The folio id is the key for the upsert. An
                                                            // existing local row is reused so that its local
                                                            // identity is kept, and otherwise a new one is
                                                            // created.
                                                            var productoVirtualMovil = productoVirtualBO.findByIdProductoFoliado(item.idProductoVirtualFoliado)
                                                            if (productoVirtualMovil == null){
                                                                productoVirtualMovil = ProductoVirtualMovil()
                                                            }
                                                            // The server's idProductoVirtual is stored as
                                                            // idProductoVirtualServer, separate from the local
                                                            // row's own id.
                                                            productoVirtualMovil.idProductoVirtualServer = item.idProductoVirtual
                                                            productoVirtualMovil.idProdutoVirtualFoliado = item.idProductoVirtualFoliado
                                                            productoVirtualMovil.idEmpresa = item.idEmpresa
                                                            productoVirtualMovil.nombre = item.nombre
                                                            productoVirtualMovil.descripcion = item.descripcion
                                                            productoVirtualMovil.monto = item.monto
                                                            productoVirtualMovil.serie = item.serie
                                                            productoVirtualMovil.folio = item.folio
                                                            // codQR is reset to empty on every download and is
                                                            // not taken from the server item.
                                                            productoVirtualMovil.codQR = ""
                                                            productoVirtualMovil.idEstatus = item.idEstatus
                                                            // Both dates in the service's format are converted
                                                            // through DateManage.parseDateWs before they are
                                                            // stored.
                                                            productoVirtualMovil.fechaCreacion = DateManage.parseDateWs(item.fechaCreacion)
                                                            productoVirtualMovil.fechaVendida = DateManage.parseDateWs(item.fechaVendida)
                                                            productoVirtualMovil.tipo = item.tipo

                                                            // Each item is written separately as the loop runs.
                                                            // An exception on a later item leaves the earlier
                                                            // writes in place and sends the failure message from
                                                            // the catch block.
                                                            productoVirtualBO.updateOrCreate(productoVirtualMovil)
                                                        }
                                                        // The success message is sent only after every item
                                                        // has been written.
                                                        presenter.finalDescargas(true, "Productos descargados exitosamente")

                                                    } catch (ex: Exception) {
                                                        // Only the failure message is sent when processing
                                                        // stops here.
                                                        presenter.finalDescargas(false, "Error inesperado al procesar la respuesta")
                                                    }
                                                } else {
                                                    // Passes the service's own msgError on to the view,
                                                    // appended to the prefix.
                                                    presenter.finalDescargas(false, "Error al descargar los productos virtuales: " + consultaProductosVirtualesResponse.msgError)
                                                }
                                            } else {
                                                presenter.finalDescargas(false, "No se obtuvo respuesda del servidor")
                                            }
                                        } else {
                                            presenter.finalDescargas(false, "No se obtuvo respuesda del servidor")
                                        }
                                    } else {
                                        presenter.finalDescargas(false, "No se obtuvo respuesda del servidor")
                                    }
                                } else {
                                    // response.code() is appended, so a 500 status gives the
                                    // message ending in CODE:500.
                                    presenter.finalDescargas(false, "Error en la respuesta del servidor CODE:" + response.code())
                                }
                            } else {
                                presenter.finalDescargas(false, "No se obtuvo respuesda del servidor")
                            }
                        }

                        override fun onFailure(call: Call<GetProductosVirtualesEnvelopeResponse>?, t: Throwable?) {
                            // Retrofit calls onFailure when no usable HTTP response is obtained,
                            // for example on connection errors, timeouts or XML conversion
                            // failures.
                            presenter.finalDescargas(false, "Error al descargar los productos: " + t!!.message)
                        }
                    })
                } else {
                    presenter.finalDescargas(false, "No se pudo obtener los datos de sesión, reinicie la app")
                }
            } else {
                presenter.finalDescargas(false, "No se pudo obtener los datos de sesión, reinicie la app")
            }
        } else {
            presenter.finalDescargas(false, "No se pudo obtener los datos de sesión, reinicie la app")
        }
    }

    /**
     * Lists every active row. Unlike the search and scan lookups, an empty result sends a null
     * adapter rather than an empty one, so View.updateRecicler must handle null together with
     * exito false.
     */
    override fun getProductosVirtuales(context : Context, select: Boolean) {
        val productoVirtualMovilDao = ProductoVirtualMovilDaoImpl(context)
        val listaProductosVirtualesMovil = productoVirtualMovilDao.findByDynamicWhere(" id_estatus<>0")
        if (listaProductosVirtualesMovil.isNotEmpty()){
            val productosVirtualesAdapter = ProductosVirtualesAdapter(context, listaProductosVirtualesMovil, select)
            presenter.updateRecicler(productosVirtualesAdapter, true)
        }else{
            presenter.updateRecicler(null, false)
        }
    }


}
