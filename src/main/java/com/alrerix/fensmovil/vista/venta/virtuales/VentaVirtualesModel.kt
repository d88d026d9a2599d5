/*
 * Builds the list of virtual products for a sale and records the sale. Scanned or picked products
 * are checked for duplicates, status and type, then copied with the caller's list into a new list.
 * The total is recomputed from every item's monto, and the result goes to the presenter with a
 * fresh adapter. guardarEnviarPedido saves the order and its details locally and marks type-1
 * products as sold. It then wraps the credentials and the sale as JSON in a SOAP envelope and
 * sends it asynchronously through Retrofit, and on a good reply it stores the ids the server
 * assigned. The presenter receives every outcome; the caller's list is never modified.
 */
package com.alrerix.fensmovil.vista.venta.virtuales

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.PedidoVirtualDetalleMovilBO
import com.alrerix.fensmovil.bo.PedidoVirtualMovilBO
import com.alrerix.fensmovil.bo.ProductoVirtualBO
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.PedidoVirtualDetalleMovil
import com.alrerix.fensmovil.dto.PedidoVirtualMovil
import com.alrerix.fensmovil.dto.ProductoVirtualMovil
import com.alrerix.fensmovil.listview.venta.virtuales.VentaVirtualesAdapter
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.CrearVentaProductoVirtualRequest
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual.SetPedidoVirtualBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual.SetPedidoVirtualData
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual.SetPedidoVirtualEnvelope
import com.alrerix.sgfens.ws.request.VentaDetallePVRequest
import com.alrerix.sgfens.ws.response.CrearVentaProductoVirtualResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetPedidoVirtual.SetPedidoVirtualBodyResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetPedidoVirtual.SetPedidoVirtualEnvelopeResponse
import com.alrerix.sgfens.ws.response.WsItemSucursal
import com.alrerix.sgfens.ws.response.WsItemVentaDetalleResponse

import java.net.URL
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * Clase model de VentaVirtuales
 * Contiene toda la lógica de negocio
 */
class VentaVirtualesModel(val presenter: VentaVirtuales.Presenter) : VentaVirtuales.Model {

    /**
     * Looks up a scanned product by its folio id and appends it to a copy of the current list.
     * Type-1 products must have idEstatus 1 and must not already be present. Any other type skips
     * the status check, and a repeat of it is handed to the presenter to decide.
     */
    override fun getProductoEscaneado(idProducto: Int, context: Context, lst: List<ProductoVirtualMovil>) {
        //obtener la información del producto
        if(idProducto <= 0)
            // A non-positive id ends the call silently, with no message to the presenter.
            return
        val productoVirtualBO  =  ProductoVirtualBO(context)
        // A null result means the id is not in the local database, which leads to the message in
        // the final else.
        val productoVirtualDto =  productoVirtualBO.findByIdProductoFoliado(idProducto)

        if (productoVirtualDto != null) {
            //encontramos el producto
            if(productoVirtualDto.tipo == 1){
                //solo se agrega si está disponible y no se encuentra ya en la lista

                if(productoVirtualDto.idEstatus == 1){

                    // Duplicates are detected only by idProdutoVirtualFoliado, so two list entries
                    // with the same folio id count as the same product.
                    val existe: Boolean = lst.any{ productoVirtual -> productoVirtual.idProdutoVirtualFoliado == productoVirtualDto.idProdutoVirtualFoliado}

                    if(existe)
                    {
                        presenter.showMsg("El producto ya ha sido agregado!!")
                        return
                    }

                    // A new list is built so that the list the presenter passed in is not changed;
                    // the presenter receives the new one through updateList.
                    val newListPv : MutableList<ProductoVirtualMovil> = ArrayList()
                    newListPv.addAll(lst)

                    //agrega el nuevo producto a la lista
                    newListPv.add(productoVirtualDto)

                    if (!newListPv.isEmpty()) {
                        var total: Double = 0.0
                        // The total is recomputed from scratch over the whole new list; for
                        // example, items with monto 50.0 and 20.0 give 70.0.
                        for (lstDto : ProductoVirtualMovil in newListPv) {
                            total += lstDto.monto
                        }
                        val listAdapter = VentaVirtualesAdapter(context, newListPv)
                        // The presenter receives the adapter, the list, its size as the item
                        // count, and the total, all derived from the same new list.
                        presenter.updateList(listAdapter, newListPv, newListPv.size, total)
                    }
                }else{
                    // Reached for type-1 products whose idEstatus is anything other than 1.
                    presenter.showMsg("El producto ya se ha vendido ó cancelado")
                }
            }else{
                //si el producto ya está en la lista se notifica al presenter para que decida
                val existe: Boolean = lst.any{ productoVirtual -> productoVirtual.idProdutoVirtualFoliado == productoVirtualDto.idProdutoVirtualFoliado}

                if(existe)
                {
                    // Unlike type 1, a repeated product of another type is not rejected here; the
                    // presenter receives the product through productoSFRepetido.
                    presenter.productoSFRepetido(productoVirtualDto)
                    return
                }

                // Same list building and totalling as the type-1 branch, but without checking
                // idEstatus.
                val newListPv : MutableList<ProductoVirtualMovil> = ArrayList()
                newListPv.addAll(lst)

                //agrega el nuevo producto a la lista
                newListPv.add(productoVirtualDto)

                if (!newListPv.isEmpty()) {
                    var total: Double = 0.0
                    for (lstDto : ProductoVirtualMovil in newListPv) {
                        total += lstDto.monto
                    }
                    val listAdapter = VentaVirtualesAdapter(context, newListPv)
                    presenter.updateList(listAdapter, newListPv, newListPv.size, total)
                }
            }

        }else{
            presenter.showMsg("Producto no encontrado en la base de datos actual")
        }
    }

    /**
     * Adds a product chosen from a list rather than scanned. A duplicate is reported and never
     * added; a new product is added only when its idEstatus is 1.
     */
    override fun addProducto(item: ProductoVirtualMovil, lst: List<ProductoVirtualMovil>, context: Context) {
        //se debe verificar que no sea un producto repetido
        val newListPv : MutableList <ProductoVirtualMovil> = ArrayList()

        //verificar que no este repetido
        val existe : Boolean = lst.any{ productoVirtualDto -> productoVirtualDto.idProdutoVirtualFoliado == item.idProdutoVirtualFoliado}

        // On a duplicate, the message depends on status and type, and the method always returns
        // without updating the list.
        if(existe){
            if(item.idEstatus  == 1) {
                // Only type-1 duplicates with status 1 are refused outright; other types go to the
                // presenter, as in getProductoEscaneado.
                if (item.tipo == 1)
                    presenter.showMsg("El producto seleccionado ya se encuentra en el listado")
                else
                    presenter.productoSFRepetido(item)
            }else{
                // A duplicate whose status is not 1, 2 or 3 produces no message at all.
                if (item.idEstatus == 2)
                    presenter.showMsg("El producto seleccionado ya se está vendido")
                else if (item.idEstatus == 3)
                    presenter.showMsg("El producto seleccionado ya se fue vendido y cancelado")
            }
            return
        }
        if(item.idEstatus == 1){
            // lst + item yields a new list with the item last, leaving lst unchanged.
            var pvList = lst + item
            var total: Double = 0.0

            // The total is the sum of monto over all items in pvList, the same calculation as in
            // getProductoEscaneado.
            if (!pvList.isEmpty()) {
                for (lstDto : ProductoVirtualMovil in pvList) {
                    total += lstDto.monto
                }
                val listAdapter = VentaVirtualesAdapter(context, pvList)
                presenter.updateList(listAdapter, pvList, pvList.size, total)
            }
        }else
            presenter.showMsg("El producto seleccionado ya se encuentra usado y/o cancelado")
    }

    /**
     * Appends the item with no duplicate or status check. An item already present appears twice,
     * and its monto is counted twice in the total.
     */
    override fun forceAddProducto(item: ProductoVirtualMovil, lst: List<ProductoVirtualMovil>, context: Context) {
        val newListPvOwn : MutableList<ProductoVirtualMovil> = ArrayList()

        var pvList = lst + item
        var total: Double = 0.0

        if (!pvList.isEmpty()) {
            for (lstDto : ProductoVirtualMovil in pvList) {
                total += lstDto.monto
            }
            val listAdapter = VentaVirtualesAdapter(context, pvList)
            presenter.updateList(listAdapter, pvList, pvList.size, total)
        }
    }

    /**
     * Validates the inputs, then saves the order locally before contacting the server. Local
     * records therefore exist whatever the network result, and the presenter always receives the
     * local order id in the final message.
     */
    override fun guardarEnviarPedido(context: Context, idCliente: Int, lst: List<ProductoVirtualMovil>) {
        //guarda en local y luego envía la petición con lo que necesita
        var errores = ""
        // All validation errors are collected before anything is shown; with idCliente 0 and an
        // empty list, both lines appear in one message.
        if(idCliente <= 0){
            errores += "\n* No se recibió información del cliente"
        }

        if(lst.isEmpty()){
            errores += "\n* No se han ingresado productos a la venta"
        }

        // Nothing is saved or sent unless both checks pass.
        if(errores.length > 0)
            presenter.showMsg(errores)
        else{
            //sino hay errores de guardar continua
            val dsesion: DatosSesion = context.applicationContext as DatosSesion

            // Three data-access objects are used: the order header, its details, and the products
            // whose status changes when sold.
            val pedidoVirtualBO = PedidoVirtualMovilBO(context)
            val pedidoVirtualDetalleBO = PedidoVirtualDetalleMovilBO(context)
            val productoVirtualBO = ProductoVirtualBO(context)

            val crearPedidoProductoVirtualRequest : CrearVentaProductoVirtualRequest  =  CrearVentaProductoVirtualRequest()

            val pedidoVirtual = PedidoVirtualMovil()
            pedidoVirtual.idPedidoVirtualMovil
            pedidoVirtual.idPedidoVirtualServidor
            pedidoVirtual.fechaPedido = Date()
            val wsEmpresa: WsItemSucursal  = dsesion.datosEmpresa
            // The folio is generated from the session's company id and employee id.
            pedidoVirtual.folioMovil = pedidoVirtualBO.generaFolio(wsEmpresa.idEmpresa, dsesion.idEmpleado)
            pedidoVirtual.idCliente = idCliente
            pedidoVirtual.idEstatus = 1
            // The header is saved before the detail loop, because each detail copies
            // pedidoVirtual.idPedidoVirtualMovil.
            pedidoVirtualBO.updateOrCreate(pedidoVirtual)
            Log.d("TRACE_CREATE", "Pedido creado: ${pedidoVirtual.idPedidoVirtualMovil}")

            // The client is loaded from local data by idCliente, and its own idCliente goes into
            // the request.
            val clienteToRequest: ClienteMovil = ClienteMovilBO(context, idCliente).clienteMovil

            crearPedidoProductoVirtualRequest.folioMovil = pedidoVirtual.folioMovil
            crearPedidoProductoVirtualRequest.fecha = DateManage.dateToWsString(pedidoVirtual.fechaPedido)
            crearPedidoProductoVirtualRequest.idCliente = clienteToRequest.idCliente

            var totalVenta: Double = 0.0
            // Each product is handled inside its own try. If one throws, the steps left for that
            // product are skipped, so it can be missing from the request details and from
            // totalVenta, while the loop goes on with the next product.
            for (productoVirtual in lst) {
                try {
                    val pedidoVirtualDetalle = PedidoVirtualDetalleMovil()
                    // Both ids start at -1 before saving; the local id is checked afterwards to
                    // decide whether the product can be marked sold.
                    pedidoVirtualDetalle.idPedidoVirtualDetalleMovil = -1
                    pedidoVirtualDetalle.idPedidoVirtualDetalleServidor = -1
                    pedidoVirtualDetalle.idPedidoVirtualMovil = pedidoVirtual.idPedidoVirtualMovil
                    pedidoVirtualDetalle.idProductoFoliado = productoVirtual.idProdutoVirtualFoliado
                    pedidoVirtualDetalle.monto = productoVirtual.monto
                    pedidoVirtualDetalle.idEstatus = 2
                    pedidoVirtualDetalle.tipo = productoVirtual.tipo
                    pedidoVirtualDetalleBO.updateOrCreate(pedidoVirtualDetalle)

                    //actualiza el estatus del producto a vendido, solo cuando el producto es de tipo 1
                    if(pedidoVirtualDetalle.idPedidoVirtualDetalleMovil > 0){
                        // Only type-1 products are marked as sold, with the current date and
                        // idEstatus 2; other types keep their status.
                        if(productoVirtual.tipo == 1){

                            productoVirtual.fechaVendida = Date();
                            productoVirtual.idEstatus = 2

                            productoVirtualBO.updateOrCreate(productoVirtual)
                        }
                    }

                    //preparamos la petición web
                    totalVenta += productoVirtual.monto

                    //añadir detalle al request principal
                    val pedidoVirtualDetalleMovil : VentaDetallePVRequest = VentaDetallePVRequest()
                    // The local detail id travels to the server as idMovilSolicitud, and the
                    // response callback uses it to find the same local detail again.
                    pedidoVirtualDetalleMovil.idMovilSolicitud = pedidoVirtualDetalle.idPedidoVirtualDetalleMovil
                    pedidoVirtualDetalleMovil.idProductoVirtual = productoVirtual.idProdutoVirtualFoliado
                    // Sends the product's status after the update above, so a saved type-1 product
                    // is sent with status 2.
                    pedidoVirtualDetalleMovil.estatus = productoVirtual.idEstatus
                    pedidoVirtualDetalleMovil.monto = productoVirtual.monto
                    pedidoVirtualDetalleMovil.tipo = productoVirtual.tipo

                    // Each addition builds a new list from the previous one plus the new detail.
                    crearPedidoProductoVirtualRequest.listDetalle = crearPedidoProductoVirtualRequest.listDetalle + pedidoVirtualDetalleMovil
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            // The total covers only products whose processing reached the totalVenta line.
            crearPedidoProductoVirtualRequest.total = totalVenta
            //preparamos el request
            val gson = Gson()
            //Se recuperan los datos de la sesión
            val username = dsesion.user_2.user_name
            val password = dsesion.user_2.user_pass
            val imei = dsesion.dispositivoEmpleado.imei
            //Obtiene la ubicación
            val lat = dsesion.dispositivo_latitud
            val lon = dsesion.dispositivo_longitud

            val datosAutenticacion =  EmpleadoDtoRequest()
            datosAutenticacion.empleadoUsuario = username
            datosAutenticacion.empleadoPassword = password
            datosAutenticacion.dispositivoIMEI = imei
            datosAutenticacion.ubicacionLatitud = lat
            datosAutenticacion.ubicacionLongitud = lon

            // Authentication data and sale data are serialized to separate JSON strings, each
            // placed in its own field of the SOAP data.
            val empleadoDtoRequestJSON = gson.toJson(datosAutenticacion)

            val crearPedidoProductoVirtualRequestJSON = gson.toJson(crearPedidoProductoVirtualRequest)
            //preparar la petición local y la llamada del servicio

            //preparamos la URL

            val httpsUrl = dsesion.urlWS_SCTPOS
            var url: URL? = null
            try {
                // If the configured URL does not parse, url stays null and scope stays empty.
                url = URL(httpsUrl)
            } catch (m: Exception) {
                m.printStackTrace()
            }

            var scope = ""

            // The base URL keeps protocol, host, optional port and only the first path segment.
            // For a path /a/b/c the split gives "", a, b, c, so index 1 is a, and scope ends with
            // /a/.
            if (url != null) {
                val urlConstruida = StringBuilder()
                urlConstruida.append(url.protocol)
                urlConstruida.append("://")
                urlConstruida.append(url.host)
                // URL.port is -1 when the address gives no explicit port, in which case the
                // default for the protocol applies.
                if (url.port != -1) {
                    urlConstruida.append(":")
                    urlConstruida.append(url.port)
                }
                urlConstruida.append("/")
                urlConstruida.append(url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1])
                urlConstruida.append("/")

                scope = urlConstruida.toString()
            }

            //llamada al servicio

            val loggingInterceptor =  HttpLoggingInterceptor()
            // sin cuerpo en el log: la petición lleva las credenciales del empleado
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

            // The XML body is handled by a Simple XML Persister with AnnotationStrategy, used by
            // the converter factory.
            val strategy: org.simpleframework.xml.strategy.Strategy = AnnotationStrategy()
            val serializer = Persister(strategy)

            // The session timeout is treated as milliseconds and used alike for connect, write and
            // read.
            val client = OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(dsesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                .writeTimeout(dsesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                .readTimeout(dsesion.tiempoEsperaServidor, TimeUnit.MILLISECONDS).build()

            val converterFactory = SimpleXmlConverterFactory.create(serializer)

            // Retrofit gets the scope computed above as its base URL, with the XML converter and
            // the configured client.
            val retrofit = Retrofit.Builder().addConverterFactory(converterFactory).baseUrl(scope)
                .client(client).build()

            //Creacion del Objeto Request
            val setPedidoVirtualData = SetPedidoVirtualData()

            // The two JSON strings go into the data element, which is nested in body and then
            // envelope to form the SOAP message.
            setPedidoVirtualData.empleadoDtoRequestJSON = empleadoDtoRequestJSON

            setPedidoVirtualData.crearVentaProductoVirtualRequestJSON = crearPedidoProductoVirtualRequestJSON

            val setPedidoVirtualBody = SetPedidoVirtualBody()
            setPedidoVirtualBody.data = setPedidoVirtualData

            val setGetPeticionEnvelope = SetPedidoVirtualEnvelope()
            setGetPeticionEnvelope.body = setPedidoVirtualBody

            //Instancia del objeto APISService
            val apiServiceMisVentas = retrofit.create(SoapRetrofitApi::class.java)

            // enqueue runs the call asynchronously; guardarEnviarPedido returns at once, and the
            // outcome reaches the presenter only through the callbacks below.
            val callMisVentas = apiServiceMisVentas.setPedidoVirtual(setGetPeticionEnvelope)
            callMisVentas.enqueue(object : Callback<SetPedidoVirtualEnvelopeResponse> {
                override fun onResponse(
                    call: Call<SetPedidoVirtualEnvelopeResponse>,
                    response: Response<SetPedidoVirtualEnvelopeResponse>
                ) {
                    // Every path that is not a fully processed success ends with the same fallback
                    // message and the local order id.
                    if (response != null) {
                        // Only HTTP 200 is treated as a reply to process; any other code gets the
                        // fallback message.
                        if (response.code() == 200) {
                            val setPedidoVirtualEnvelopeResponse: SetPedidoVirtualEnvelopeResponse = response.body()!!

                            val setPedidoVirtualBodyResponse: SetPedidoVirtualBodyResponse =
                                setPedidoVirtualEnvelopeResponse.getBody()

                            // The server's answer is a JSON string inside the XML body, parsed
                            // below with the same Gson instance.
                            val getGetPedidoMovilResponse: String? = setPedidoVirtualBodyResponse.data.responseJson
                            if (getGetPedidoMovilResponse != null) {
                                Log.d("TRACE_RESPONSE", "Respuesta WS: $getGetPedidoMovilResponse")
                                // A null or blank answer is treated as a failed send.
                                if(getGetPedidoMovilResponse.trim() != ""){
                                    val payLoadResponse =  gson.fromJson(getGetPedidoMovilResponse, CrearVentaProductoVirtualResponse::class.java)
                                    if(payLoadResponse != null){
                                        // isError true from the server also gets the fallback
                                        // message, although the local records stay as saved.
                                        if(!payLoadResponse.isError){

                                            try{
                                                // The server's sale id is stored on the local
                                                // header, linking the two records.
                                                pedidoVirtual.idPedidoVirtualServidor = payLoadResponse.idVenta
                                                pedidoVirtualBO.updateOrCreate(pedidoVirtual)

                                                Log.d("TRACE_RESPONSE", "Folio Movil: ${payLoadResponse.folioMovil}")
                                                //guarda en los detalles locales los ids asignados por el servidor
                                                val pedidoVirtualDetalleBO = PedidoVirtualDetalleMovilBO(context)

                                                // Each returned detail is matched to a local detail
                                                // by the idMovilSolicitud sent earlier, and the
                                                // server's detail id is stored on it.
                                                val iterator = payLoadResponse.listDetalle.iterator()

                                                while(iterator.hasNext()){
                                                    val detalleItem: WsItemVentaDetalleResponse = iterator.next()

                                                    val pedidoVirtualDetalleMovil: PedidoVirtualDetalleMovil? = pedidoVirtualDetalleBO.findByPrimaryKey(detalleItem.idMovilSolicitud)

                                                    // Returned ids with no local match are skipped
                                                    // without error.
                                                    if(pedidoVirtualDetalleMovil != null){
                                                        pedidoVirtualDetalleMovil.idPedidoVirtualDetalleServidor = detalleItem.idVentaDetalle
                                                        pedidoVirtualDetalleBO.updateOrCreate(pedidoVirtualDetalleMovil)
                                                    }
                                                }

                                                // Success is reported only after the header and all
                                                // matched details have been updated.
                                                presenter.showFinalMessage("El pedido ha sido registrádo y enviado al servidor exitosamente",
                                                    "Pedido Registrado", pedidoVirtual.idPedidoVirtualMovil)
                                            }catch (ez: Exception){
                                                // An exception while storing the server ids gets the
                                                // same fallback message, even though the server
                                                // accepted the sale.
                                                presenter.showFinalMessage("El pedido se ha creado en local, pero no se ha podido enviar al servidor, se enviará más tarde",
                                                    "¡Atención!", pedidoVirtual.idPedidoVirtualMovil)
                                            }
                                        }
                                        else{
                                            presenter.showFinalMessage("El pedido se ha creado en local, pero no se ha podido enviar al servidor, se enviará más tarde",
                                                "¡Atención!", pedidoVirtual.idPedidoVirtualMovil)
                                        }
                                    }else{
                                        presenter.showFinalMessage("El pedido se ha creado en local, pero no se ha podido enviar al servidor, se enviará más tarde",
                                            "¡Atención!", pedidoVirtual.idPedidoVirtualMovil)
                                    }
                                }else{
                                    presenter.showFinalMessage("El pedido se ha creado en local, pero no se ha podido enviar al servidor, se enviará más tarde",
                                        "¡Atención!", pedidoVirtual.idPedidoVirtualMovil)
                                }
                            } else {
                                presenter.showFinalMessage("El pedido se ha creado en local, pero no se ha podido enviar al servidor, se enviará más tarde",
                                    "¡Atención!", pedidoVirtual.idPedidoVirtualMovil)
                            }
                        } else {
                            presenter.showFinalMessage("El pedido se ha creado en local, pero no se ha podido enviar al servidor, se enviará más tarde",
                                "¡Atención!", pedidoVirtual.idPedidoVirtualMovil)
                        }
                    } else {
                        presenter.showFinalMessage("El pedido se ha creado en local, pero no se ha podido enviar al servidor, se enviará más tarde",
                            "¡Atención!", pedidoVirtual.idPedidoVirtualMovil)
                    }
                }

                // Network errors and timeouts end here with the fallback message; the locally
                // saved order and any status changes to products are not undone.
                override fun onFailure(call: Call<SetPedidoVirtualEnvelopeResponse>, t: Throwable) {
                    presenter.showFinalMessage("El pedido se ha creado en local, pero no se ha podido enviar al servidor, se enviará más tarde",
                        "¡Atención!", pedidoVirtual.idPedidoVirtualMovil)
                }
            })

        }
    }

}
