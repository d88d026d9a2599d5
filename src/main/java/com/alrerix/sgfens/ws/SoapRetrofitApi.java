/*
 * Declares the typed client for one SOAP-style web service. Each method is a Retrofit POST to the
 * same relative path, WSConexionMovil?wsdl, with a text/xml content type. It takes one request
 * envelope object as the body and returns a Call typed to the matching response envelope. Path,
 * verb and headers are the same for every method, so the only part of the HTTP request that
 * differs between operations is the serialized envelope, and the envelope class passed in decides
 * which remote operation is asked for. Retrofit generates the implementation, and the converter
 * set up on that Retrofit instance must be able to write each request envelope and read each
 * response envelope type. The methods share no state, and nothing in this interface forces one
 * call to come before another.
 */
package com.alrerix.sgfens.ws;

import com.alrerix.sgfens.ws.request.RequestRetrofit.ActualizarUbicacion.ActualizaUbicacionEmpleadoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CancelaAbono.CancelaAbonoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranza.GetClienteCobranzaEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCancela.ClienteCobranzaCancelaEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.ClienteCobranzaCobro.ClienteCobranzaCobroEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CreaPedido.CreaPedidoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CrearFactura33.CrearFactura33Envelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.CrearPedidoAlmacen.CrearPedidoAlmacenEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.FacturaPedidoHonduras.FacturaPedidoHondurasEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetAlmacenes.GetAlmacenesEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetCatalogoPrecio.GetCatalogoPrecioEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClienteId.GetClienteIdEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetClientesWithLimits.GetClientesWithLimitsEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetConceptos.GetConceptosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetEmpleados.GetEmpleadosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetEstatusPedido.GetEstatusPedidoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetImpuestos.GetImpuestosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetInvInicial.GetInvInicialEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetListaConfiguracionesEnviosPuriffic.GetListaConfiguracionEnviosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetMediaConcepto.GetMediaConceptoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetOfertas.GetOfertasEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPaquetes.GetPaquetesEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPedidosWithLimits.GetPedidosWithLimitsEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetPrecioEspecialWithLimits.GetPrecioEspecialWithLimitsEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetProductosVirtuales.GetProductosVirtualesEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalCatalogoPrecio.GetTotalCatalogoPrecioEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalConceptos.GetTotalConceptosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPedidos.GetTotalPedidosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetTotalPrecioEspecial.GetTotalPrecioEspecialEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetUsoCfdi.GetUsoCfdiEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesConsultaRecibidos.MensajesConsultaRecibidosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEnviarNuevo.MensajesEnviarNuevoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEstatusEnviarNuevo.MensajesEstatusEnviarNuevoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.MetasVentas.MetasVentasEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetCliente.SetClienteEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetCronometro.SetCronometroEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetDevolucion.SetDevolucionEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPedidoVirtual.SetPedidoVirtualEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetPorcentaje.SetPorcentajeEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetVisitaCliente.SetVisitaClienteEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.TotalClientes.TotalClientesEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.calculoPedido.CalculoPedidoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.cancelaCalculoPedido.CancelaCalculoPedidoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresCliente.GetAcumuladoresClienteEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.getAcumuladoresUsados.GetAcumuladoresUsadosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.getFormularios.GetFormulariosEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.getGrupoUsadosRecoleccion.GetGrupoUsadosRecoleccionEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.loginWS.LoginWSEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.registrarAbonos.RegistraAbonoEnvelope;
import com.alrerix.sgfens.ws.request.RequestRetrofit.setAcumuladoresUsados.SetAcumuladoresUsadosEnvelope;
import com.alrerix.sgfens.ws.response.ClienteCobranza.GetClienteCobranzaResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.ActualizarUbicacionResponse.ActualizaUbicacionEmpleadoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CancelaAbonoResponse.CancelaAbonoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CancelaCalculoPedidoResponse.CancelaCalculoPedidoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.ClienteCobranzaCancelaResponse.ClienteCobranzaCancelaResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.ClienteCobranzaCobroResponse.ClienteCobranzaCobroResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CreaPedidoResponse.CreaPedidoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CrearFactura33.CrearFactura33EnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.CrearPedidoAlmacen.CrearPedidoAlmacenEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.FacturaPedidoHondurasResponse.FacturaPedidoHondurasResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetAlmacenes.GetAlmacenesEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetCatalogoPreciosConceptoResponse.GetCatalogoPreciosConceptoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetClienteId.GetClienteIdResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetClientesWithLimitsResponse.GetClientesWithLimitsEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetConceptos.GetConceptosResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetEmpleados.GetEmpleadoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetEstatusPedido.GetEstatusPedidoEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetImpuestos.GetImpuestosResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetInvInicial.GetInvInicialResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio.GetListaConfiguracionesEnvioEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetMediaConcepto.GetMediaConceptoEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetOfertas.GetOfertasEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetPaquetes.GetPaquetesResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetPedidosWithLimits.GetPedidosWithLimitsEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetPrecioEspecialWithLimitsResponse.GetPrecioEspecialWithLimitsEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetProductosVirtuales.GetProductosVirtualesEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalCatalogoPrecioResponse.GetTotalCatalogoPrecioResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalConceptos.GetTotalConceptosResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPedidos.GetTotalPedidosEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetTotalPrecioEspecial.GetTotalPrecioEspecialEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetUsoCfdi.GetUsoCfdiResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.LoginWSResponse.LoginWSResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesConsultaRecibidos.MensajesConsultaRecibidosResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesEnviarNuevo.MensajesEnviarNuevoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.MensajesEstatusEnviarNuevoResponse.MensajesEstatusEnviarNuevoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.MetasVenta.MetasVentaResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetCliente.SetClienteResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetCronometro.SetCronometroResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetDevolucion.SetDevolucionResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetPedidoVirtual.SetPedidoVirtualEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetPorcentaje.SetPorcentajeResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetVisitaCliente.SetVisitaClienteResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.TotalClientesResponse.TotalClientesResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.calculoPedidoResponse.CalculoPedidoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.getAcumuladoresCliente.GetAcumuladoresClienteEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.getAcumuladoresUsados.GetAcumuladoresUsadosEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.getFormularios.GetFormularioResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.getGruposUsadoRecoleccion.GetGruposUsadoRecoleccionEnvelopeResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.registraAbonoResponse.RegistraAbonoResponseEnvelope;
import com.alrerix.sgfens.ws.response.RetrofitResponse.setAcumuladoresUsadosResponse.SetAcumuladoresUsadosResponseEnvelope;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SoapRetrofitApi {

    //     LOGIN
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<LoginWSResponseEnvelope> loginByEmpleado(@Body LoginWSEnvelope loginWSEnvelope);


//    get catalogo conceptos para el empleado
        @Headers("Content-Type: text/xml"+"")
        @POST("WSConexionMovil?wsdl")
        Call<GetConceptosResponseEnvelope> getCatalogoConceptosByEmpleadoWithLimits(@Body GetConceptosEnvelope getConceptosEnvelope);

    //    get total de conceptos para el empleado
        @Headers("Content-Type: text/xml"+"")
        @POST("WSConexionMovil?wsdl")
        Call<GetTotalConceptosResponseEnvelope> getTotalCatalogoConceptosByEmpleado(@Body GetTotalConceptosEnvelope getTotalConceptosEnvelope);


    /* GET CATALOGO PRECIOS */
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetCatalogoPreciosConceptoResponseEnvelope> getCatalogoPrecio(@Body GetCatalogoPrecioEnvelope getCatalogoPrecioEnvelope);


    /**
     * Posts to the same path as getCatalogoPrecio, but expects a separate total response envelope,
     * so the two differ only in the envelope written and the type parsed back. A non-2xx HTTP
     * status does not throw: the Response comes back with body() null and the server's reply in
     * errorBody(). A network failure, or a reply the converter cannot parse into
     * GetTotalCatalogoPrecioResponseEnvelope, goes to onFailure for enqueue() or is thrown by
     * execute().
     */
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetTotalCatalogoPrecioResponseEnvelope> getTotalCatalogoPrecio(@Body GetTotalCatalogoPrecioEnvelope getTotalCatalogoPrecioEnvelope);

    /**
     * Has a matching list call, getPrecioEspecialWithLimits, declared further down. The total and
     * the list are two separate requests, and nothing in this interface ties them together. A
     * caller that reads a total and then fetches entries gets two independent server replies.
     */
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetTotalPrecioEspecialEnvelopeResponse> getTotalPrecioEspecial(@Body GetTotalPrecioEspecialEnvelope getTotalPrecioEspecialEnvelope);

//    get catalogo clientes byempleado
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetClientesWithLimitsEnvelopeResponse> getCatalogoClientesByEmpleadoWithLimits(@Body GetClientesWithLimitsEnvelope getClientesEnvelope);


//    get total catalogo clientes byempleado
@POST("WSConexionMovil?wsdl")
@Headers("Content-Type: text/xml"+"")
Call<TotalClientesResponseEnvelope> getTotalCatalogoClientesByEmpleado(@Body TotalClientesEnvelope totalClientesEnvelope);


//    Get calculo de pedido
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<CalculoPedidoResponseEnvelope> getCalculoPedido(@Body CalculoPedidoEnvelope calculoPedidoEnvelope);



//   set nuevo Cliente
@POST("WSConexionMovil?wsdl")
@Headers("Content-Type: text/xml"+"")
Call<SetClienteResponseEnvelope> insertaClienteSCTByEmpleado(@Body SetClienteEnvelope setClienteEnvelope);

    /* GET FORMULARIOS SERVICE */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetFormularioResponseEnvelope> getFormularios(@Body GetFormulariosEnvelope getFormulariosEnvelope);


    /*GET ALMACENES SERVICE */
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetAlmacenesEnvelopeResponse> getAlmacenesByEmpleado(@Body GetAlmacenesEnvelope getAlmacenesEnvelope);

    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetInvInicialResponseEnvelope> getInventarioInicialByEmpleado(@Body GetInvInicialEnvelope getInvInicialEnvelope);


/* GET EMPLEADOS POR EMPLEADO*/
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetEmpleadoResponseEnvelope> getEmpleadosByEmpleado(@Body GetEmpleadosEnvelope getEmpleadosEnvelope);


    /* GET MEDIA CONCEPTOS POR EMPLEADO*/
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetMediaConceptoEnvelopeResponse> getMediaByConcepto(@Body GetMediaConceptoEnvelope getMediaConceptoEnvelope);

/* GET IMPUESTOS POR EMPLEADO*/

    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetImpuestosResponseEnvelope> getImpuestosByEmpleado(@Body GetImpuestosEnvelope getImpuestosEnvelope);

    /* CRONOMETROS SERVICE*/
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<SetCronometroResponseEnvelope> insertaActualizaCronometroByEmpleado(@Body SetCronometroEnvelope setCronometroEnvelope);

    /**
     * A write operation, and Retrofit neither deduplicates nor retries it at this layer. Each call
     * to this method builds a new Call. Running a clone of a Call that already executed sends the
     * same envelope again, so calling it twice with one visit envelope produces two separate POST
     * requests.
     */
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<SetVisitaClienteResponseEnvelope> insertRegistroVisitaCliente(@Body SetVisitaClienteEnvelope setVisitaClienteEnvelope);



    //    get Cliente Actualizado byId
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetClienteIdResponseEnvelope> getClienteActualizadoById(@Body GetClienteIdEnvelope getClienteIdEnvelope);


    /* GET PEDIDOS CON LIMITES POR EMPLEADO*/
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetPedidosWithLimitsEnvelopeResponse> getPedidosByEmpleadoWithLimits(@Body GetPedidosWithLimitsEnvelope getPedidosWithLimitsEnvelope);

//    INSERT PORCENTAJE RUTA
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<SetPorcentajeResponseEnvelope> insertaPorcentajeRuta(@Body SetPorcentajeEnvelope setPorcentajeEnvelope);

    /* GET CATALOGO PAQUETES*/
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetPaquetesResponseEnvelope> getCatalogoPaquetesByEmpleado(@Body GetPaquetesEnvelope getPaquetesEnvelope);

    /* GET PRODUCTOS VIRTUALES*/
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetProductosVirtualesEnvelopeResponse> getProductosVirutalesByEmpleado(@Body GetProductosVirtualesEnvelope getProductosVirtualesEnvelope);

    /**
     * Has a matching read call, getProductosVirutalesByEmpleado, declared above under its own
     * envelope pair. The generic type in Call sets the class the converter must build from the
     * reply. If this were changed to another response envelope, the same server reply would be
     * parsed into a different shape, and this would fail at runtime, not at compile time.
     */
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<SetPedidoVirtualEnvelopeResponse> setPedidoVirtual(@Body SetPedidoVirtualEnvelope setPedidoVirtualEnvelope);

    /*GET ESTATUS PEDIDO DE PEDIDOS REALIZADOS POR EL EMPLEADO */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetEstatusPedidoEnvelopeResponse> getEstatusPedido(@Body GetEstatusPedidoEnvelope getEstatusPedidoEnvelope);

    /**
     * Has a matching list call, getPedidosByEmpleadoWithLimits, declared above. Like the other
     * total calls, it sends its own envelope to the shared path and is parsed into its own
     * response type, so counts and lists can be fetched in any order or at the same time as
     * separate Calls.
     */
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<GetTotalPedidosEnvelopeResponse> getTotalPedidosByEmpleado(@Body GetTotalPedidosEnvelope getTotalPedidosEnvelope);

    /**
     * This interface keeps order creation apart from getCalculoPedido and cancelaCalculoPedido,
     * and no shown code links them. Any order a caller keeps, such as calculating before creating
     * or cancelling a calculation that is abandoned, lives outside this interface. Each runs as
     * its own POST with its own envelope and response type.
     */
    @Headers("Content-Type: text/xml"+"")
    @POST("WSConexionMovil?wsdl")
    Call<CreaPedidoResponseEnvelope> creaPedidoByEmpleado(@Body CreaPedidoEnvelope creaPedidoEnvelope);

    /* INSERTA DEVOLUCIONES DE PEDIDOS */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<SetDevolucionResponseEnvelope> insertPedidosDevolucionesVentas(@Body SetDevolucionEnvelope setDevolucionEnvelope);

    /* CANCELA CALCULO DE PEDIDO */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<CancelaCalculoPedidoResponseEnvelope> cancelaCalculoPedido(@Body CancelaCalculoPedidoEnvelope cancelaCalculoPedidoEnvelope);

    /* Setea acumuladores por conceptos  */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<SetAcumuladoresUsadosResponseEnvelope> setAcumuladoresUsados(@Body SetAcumuladoresUsadosEnvelope setAcumuladoresUsadosEnvelope);

    /* Get acumuladores por conceptos */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetAcumuladoresClienteEnvelopeResponse> getAcumuladoresCliente(@Body GetAcumuladoresClienteEnvelope getAcumuladoresClienteEnvelope);

    /* Get IMPORTE SALDO CLIENTE*/
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetClienteCobranzaResponseEnvelope> getClienteCobranza(@Body GetClienteCobranzaEnvelope getClienteCobranzaEnvelope);

    /* POST CREA ABONO*/
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<ClienteCobranzaCobroResponseEnvelope> crearAbonoClienteSaldo(@Body ClienteCobranzaCobroEnvelope clienteCobranzaCobroEnvelope);

    /* POST CANCELA ABONO*/
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<ClienteCobranzaCancelaResponseEnvelope> cancelaAbonoClienteSaldo(@Body ClienteCobranzaCancelaEnvelope clienteCobranzaCancelaEnvelope);

    /* POST CANCELA ABONO DE PEDIDO*/
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<CancelaAbonoResponseEnvelope> cancelaAbonoPedido(@Body CancelaAbonoEnvelope cancelaAbonoEnvelope);

    /* POST FACTURA PEDIDO MEXICO*/
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<CrearFactura33EnvelopeResponse> crearFactura33DePedido(@Body CrearFactura33Envelope crearFactura33Envelope);

    /*Post Registra abono */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<RegistraAbonoResponseEnvelope> registraAbonoPedido(@Body RegistraAbonoEnvelope registraAbonoEnvelope);


//  GET USO CFDI
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetUsoCfdiResponseEnvelope> getCatUsoCfdi(@Body GetUsoCfdiEnvelope getUsoCfdiEnvelope);

//  ACTUALIZA UBICACION DEL EMPLEADO
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<ActualizaUbicacionEmpleadoResponseEnvelope> actualizaUbicacionEmpleado(@Body ActualizaUbicacionEmpleadoEnvelope actualizaUbicacionEmpleadoEnvelope);

    /* POST FACTURA PEDIDO HONDURAS*/
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<FacturaPedidoHondurasResponseEnvelope> facturaPedidoHonduras(@Body FacturaPedidoHondurasEnvelope facturaPedidoHondurasEnvelope);

        /* Get acumuladores usados por conceptos  */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetAcumuladoresUsadosEnvelopeResponse> getAcumuladoresUsados(@Body GetAcumuladoresUsadosEnvelope getAcumuladoresUsadosEnvelope);


//  GET PRECIO ESPECIAL
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetPrecioEspecialWithLimitsEnvelopeResponse> getPrecioEspecialWithLimits(@Body GetPrecioEspecialWithLimitsEnvelope getPrecioEspecialWithLimitsEnvelope);

    /* Get DatosOferta */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetOfertasEnvelopeResponse> getDatosOfertasRegalo(@Body GetOfertasEnvelope getOfertasEnvelope);

//    get lista de purificadoras por empresa
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetListaConfiguracionesEnvioEnvelopeResponse> getListaPurificadorasPorEmpresaPuriffic(@Body GetListaConfiguracionEnviosEnvelope getListaPurificadorasPorEmpresaPurifficEnvelope);

    /* MENSAJERIA SERVICES */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<MensajesEnviarNuevoResponseEnvelope> mensajesEnviarNuevo(@Body MensajesEnviarNuevoEnvelope mensajesEnviarNuevoEnvelope);

    /**
     * One of three messaging operations: sending a new message, reading received messages and
     * sending a status. All three share the path and header. They differ only in the envelope
     * class, so the message request and status request types are not interchangeable between these
     * methods.
     */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<MensajesConsultaRecibidosResponseEnvelope> mensajesConsultaRecibidos(@Body MensajesConsultaRecibidosEnvelope mensajesConsultaRecibidosEnvelope);

    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<MensajesEstatusEnviarNuevoResponseEnvelope> mensajesEstatusEnviarNuevo(@Body MensajesEstatusEnviarNuevoEnvelope mensajesEstatusEnviarNuevoEnvelope);

    /* METAS DE VENTA */
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<MetasVentaResponseEnvelope> getMetasVenta(@Body MetasVentasEnvelope metasVentasEnvelope);


//    GET DATOS DE GRUPOS USADOS POR RECOLECCION
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<GetGruposUsadoRecoleccionEnvelopeResponse> getGruposUsadoRecoleccion(@Body GetGrupoUsadosRecoleccionEnvelope getGruposUsadosRecoleccionEnvelope);

//    CREA PEDIDO DE ALMACEN
    @POST("WSConexionMovil?wsdl")
    @Headers("Content-Type: text/xml"+"")
    Call<CrearPedidoAlmacenEnvelopeResponse> creaPedidoAlmacen(@Body CrearPedidoAlmacenEnvelope crearPedidoAlmacenEnvelope);

}
