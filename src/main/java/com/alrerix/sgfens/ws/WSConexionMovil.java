/*
 * Defines the client-side contract for a wrapped SOAP endpoint. A proxy built from this interface
 * turns each method call into one request element in the service namespace, with unqualified
 * children named by each @WebParam. It then unwraps the reply's unqualified return element into
 * the String the method returns. Calls share no state and need no particular order, though most
 * take the employee JSON text as their first argument. Element names are matched case-sensitively,
 * so a name's exact spelling, such as Json versus JSON, is part of the contract.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.jws.WebMethod;
import org.jinouts.jws.WebParam;
import org.jinouts.jws.WebResult;
import org.jinouts.jws.WebService;
import org.jinouts.xml.bind.annotation.XmlSeeAlso;
import org.jinouts.xml.ws.RequestWrapper;
import org.jinouts.xml.ws.ResponseWrapper;

/**
 * Port of the sgfens WSConexionMovil SOAP service. Every operation takes the JSON texts (and the
 * numbers) the app sends and returns the JSON text of the answer; the request element is named as
 * the operation and its children as the parameters, in the order of the wrapper class propOrder.
 */
@WebService(name = "WSConexionMovil", targetNamespace = "http://ws.sgfens.alrerix.com/")
@XmlSeeAlso({
    // Makes the binding context also load the types that ObjectFactory registers, so the wrapper
    // classes named in className attributes can be resolved when the proxy is created.
    ObjectFactory.class
})
public interface WSConexionMovil {

    // The children go out in parameter order: the employee JSON first, then
    // cancelarAbonoRequestJson. The reply is read through CancelaAbonoPedidoResponse, and only its
    // return text reaches the caller.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "cancelaAbonoPedido", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CancelaAbonoPedido")
    @ResponseWrapper(localName = "cancelaAbonoPedidoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CancelaAbonoPedidoResponse")
    String cancelaAbonoPedido(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "cancelarAbonoRequestJson", targetNamespace = "")
        String cancelarAbonoRequestJson);

    // Sends three string children. loteByEmpleado is a plain element name, not one ending in Json,
    // and like the others it goes unqualified because its targetNamespace is empty. The reply is
    // unwrapped from CancelarPedidoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "cancelarPedido", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CancelarPedido")
    @ResponseWrapper(localName = "cancelarPedidoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CancelarPedidoResponse")
    String cancelarPedido(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "cancelarPedidoRequestJson", targetNamespace = "")
        String cancelarPedidoRequestJson,
        @WebParam(name = "loteByEmpleado", targetNamespace = "")
        String loteByEmpleado);

    // Only localName decides the element on the wire, creaCotizacionByEmpleado, while the bound
    // class is CrearCotizacionByEmpleado. The class can be renamed as long as className follows
    // it. No response class is named, so the runtime uses its default wrapper naming.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "creaCotizacionByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CrearCotizacionByEmpleado")
    @ResponseWrapper(localName = "creaCotizacionByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String creaCotizacionByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "crearCotizacionRequestJson", targetNamespace = "")
        String crearCotizacionRequestJson);

    // Same three-child shape as cancelarPedido: the employee JSON, then crearPedidoRequestJson,
    // then loteByEmpleado. The reply comes back through CreaPedidoByEmpleadoResponse as a single
    // string.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "creaPedidoByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CreaPedidoByEmpleado")
    @ResponseWrapper(localName = "creaPedidoByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CreaPedidoByEmpleadoResponse")
    String creaPedidoByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "crearPedidoRequestJson", targetNamespace = "")
        String crearPedidoRequestJson,
        @WebParam(name = "loteByEmpleado", targetNamespace = "")
        String loteByEmpleado);

    // The second child is spelled registroBCODataJSON with this exact casing. Because XML names
    // are case-sensitive, the parameter name must match what the server expects letter for letter.
    // The response wrapper falls back to its default class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "creaRegistroBitacoraCreditosOperacion", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CreaRegistroBitacoraCreditosOperacion")
    @ResponseWrapper(localName = "creaRegistroBitacoraCreditosOperacionResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String creaRegistroBitacoraCreditosOperacion(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "registroBCODataJSON", targetNamespace = "")
        String registroBCODataJSON);

    // Sends the employee JSON and crearFacturaDePedidoRequestJson. Both wrappers are named
    // explicitly, and the reply is unwrapped from CrearFacturaDePedidoResponse into its return
    // string.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "crearFacturaDePedido", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CrearFacturaDePedido")
    @ResponseWrapper(localName = "crearFacturaDePedidoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.CrearFacturaDePedidoResponse")
    String crearFacturaDePedido(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "crearFacturaDePedidoRequestJson", targetNamespace = "")
        String crearFacturaDePedidoRequestJson);

    // The second element is checkIncheckOutJSON, with mixed casing that must be kept as written.
    // The reply wrapper has no className, so the default derived from the method name applies.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "empleadoCheck", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.EmpleadoCheck")
    @ResponseWrapper(localName = "empleadoCheckResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String empleadoCheck(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "checkIncheckOutJSON", targetNamespace = "")
        String checkIncheckOutJSON);

    // One of the operations that sends no employee JSON. Its only child is
    // creaPedidoByEmpleadoJson, whose name echoes the creaPedidoByEmpleado operation.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "enviarNotificacionPuriffic", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.EnviarNotificacionPuriffic")
    @ResponseWrapper(localName = "enviarNotificacionPurifficResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String enviarNotificacionPuriffic(
        @WebParam(name = "creaPedidoByEmpleadoJson", targetNamespace = "")
        String creaPedidoByEmpleadoJson);

    // Takes a primitive int, so the proxy always sends an idCliente element and cannot express a
    // missing id. Neither wrapper names a class, so both use default names derived from the
    // method.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getAcumulacionProductoByCliente", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getAcumulacionProductoByClienteResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getAcumulacionProductoByCliente(
        @WebParam(name = "idCliente", targetNamespace = "")
        int idCliente);

    // A single-input read. Whatever the server needs to select data must travel inside the one
    // employee JSON text.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getAgendaByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetAgendaByEmpleado")
    @ResponseWrapper(localName = "getAgendaByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getAgendaByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Same single-input shape as getAgendaByEmpleado. Only the request wrapper names a class, and
    // the reply uses the default wrapper.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getAlmacenesByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetAlmacenesByEmpleado")
    @ResponseWrapper(localName = "getAlmacenesByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getAlmacenesByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Sends only the employee JSON and returns the reply's return text. The response wrapper has
    // no explicit class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getAutosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetAutosByEmpleado")
    @ResponseWrapper(localName = "getAutosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getAutosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The wire element is getBitacoraCreditosOperacionByEmpleado, but the bound class is
    // GetBitacoraCreditosByEmpleado. Only localName reaches the wire, so className must keep
    // pointing at whatever that class is called.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getBitacoraCreditosOperacionByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetBitacoraCreditosByEmpleado")
    @ResponseWrapper(localName = "getBitacoraCreditosOperacionByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getBitacoraCreditosOperacionByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The employee JSON is the only input. Both wrappers are explicit, and the reply is unwrapped
    // from GetCatalogoClientesByEmpleadoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCatalogoClientesByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetCatalogoClientesByEmpleado")
    @ResponseWrapper(localName = "getCatalogoClientesByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetCatalogoClientesByEmpleadoResponse")
    String getCatalogoClientesByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Same shape as the client catalogue call: one employee JSON in, and one string back through
    // GetCatalogoConceptosByEmpleadoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCatalogoConceptosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetCatalogoConceptosByEmpleado")
    @ResponseWrapper(localName = "getCatalogoConceptosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetCatalogoConceptosByEmpleadoResponse")
    String getCatalogoConceptosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // limMin and limMax go out as two int children after the employee JSON. Nothing here checks
    // them, so 0 and 50 are sent as given, and an inverted pair such as 50 and 0 is sent unchanged
    // too.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCatalogoConceptosByEmpleadoWithLimits", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getCatalogoConceptosByEmpleadoWithLimitsResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getCatalogoConceptosByEmpleadoWithLimits(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "limMin", targetNamespace = "")
        int limMin,
        @WebParam(name = "limMax", targetNamespace = "")
        int limMax);

    // Employee JSON only. Neither wrapper names a class, so default wrapper classes derived from
    // the method name are used.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCatalogoConceptosServiciosProveedores", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getCatalogoConceptosServiciosProveedoresResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getCatalogoConceptosServiciosProveedores(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Despite the ByProveedor suffix, the request carries only the employee JSON. It has no
    // separate supplier element, so any supplier selection must be inside that text.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCatalogoConceptosServiciosProveedoresByProveedor", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getCatalogoConceptosServiciosProveedoresByProveedorResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getCatalogoConceptosServiciosProveedoresByProveedor(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Sends the employee JSON and returns the single return string. Only the request side names a
    // wrapper class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCatalogoGastos", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetCatalogoGastos")
    @ResponseWrapper(localName = "getCatalogoGastosResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getCatalogoGastos(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Employee JSON only. Both wrappers rely on default class names because no className is given.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCatalogoPaquetesByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getCatalogoPaquetesByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getCatalogoPaquetesByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The single employee JSON input is bound through GetCatalogoProveedoresByEmpleado, and the
    // reply uses the default wrapper.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCatalogoProveedoresByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetCatalogoProveedoresByEmpleado")
    @ResponseWrapper(localName = "getCatalogoProveedoresByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getCatalogoProveedoresByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Sends just the employee JSON. Unlike most reads here, the operation name has no ByEmpleado
    // suffix, yet the input is the same.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCategoriasProveedores", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetCategoriasProveedores")
    @ResponseWrapper(localName = "getCategoriasProveedoresResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getCategoriasProveedores(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Takes a primitive int idCliente, so an element is always sent. There is no employee JSON, so
    // the request identifies only the client.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getClienteActualizadoById", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetClienteActualizadoById")
    @ResponseWrapper(localName = "getClienteActualizadoByIdResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getClienteActualizadoById(
        @WebParam(name = "idCliente", targetNamespace = "")
        int idCliente);

    // The wire element is getClienteCategoriaByEmpleado, while the bound class is
    // GetClienteCategoria. Only localName fixes the element that is sent.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getClienteCategoriaByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetClienteCategoria")
    @ResponseWrapper(localName = "getClienteCategoriaByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getClienteCategoriaByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Both children use the JSON casing, empleadoDtoRequestJSON and
    // validarConceptosStockAlmacenRequestJSON. Sending them as Json would produce different
    // element names.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getConceptosStockAlmacen", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetConceptosStockAlmacen")
    @ResponseWrapper(localName = "getConceptosStockAlmacenResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getConceptosStockAlmacen(
        @WebParam(name = "empleadoDtoRequestJSON", targetNamespace = "")
        String empleadoDtoRequestJSON,
        @WebParam(name = "validarConceptosStockAlmacenRequestJSON", targetNamespace = "")
        String validarConceptosStockAlmacenRequestJSON);

    // The employee JSON comes first, then consultaCotizacionesRequestJson. The reply is the single
    // return string under the default response wrapper.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getCotizacionesByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetCotizacionesByEmpleado")
    @ResponseWrapper(localName = "getCotizacionesByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getCotizacionesByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "consultaCotizacionesRequestJson", targetNamespace = "")
        String consultaCotizacionesRequestJson);

    // Takes only empleadoDtoRequestJSON, with the JSON casing. Both wrappers are named, the reply
    // through GetDatosOfertasRegaloResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getDatosOfertasRegalo", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetDatosOfertasRegalo")
    @ResponseWrapper(localName = "getDatosOfertasRegaloResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetDatosOfertasRegaloResponse")
    String getDatosOfertasRegalo(
        @WebParam(name = "empleadoDtoRequestJSON", targetNamespace = "")
        String empleadoDtoRequestJSON);

    // Sends the employee JSON and returns the text unwrapped from GetEmpleadosByEmpleadoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getEmpleadosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetEmpleadosByEmpleado")
    @ResponseWrapper(localName = "getEmpleadosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetEmpleadosByEmpleadoResponse")
    String getEmpleadosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Employee JSON only. The request class is explicit, and the reply uses the default wrapper.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getEtiquetasInternacional", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetEtiquetasInternacional")
    @ResponseWrapper(localName = "getEtiquetasInternacionalResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getEtiquetasInternacional(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Shares its input shape with getCatalogoConceptosByEmpleadoWithLimits: the employee JSON,
    // then limMin and limMax as int children, in that order, with no check between them.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getFormularioCampoAcc", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getFormularioCampoAccResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getFormularioCampoAcc(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "limMin", targetNamespace = "")
        int limMin,
        @WebParam(name = "limMax", targetNamespace = "")
        int limMax);

    // A single employee JSON input. The request is bound through
    // GetFormularioDefinicionByEmpleado.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getFormularioDefinicionByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetFormularioDefinicionByEmpleado")
    @ResponseWrapper(localName = "getFormularioDefinicionByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getFormularioDefinicionByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The same employee JSON plus limMin and limMax shape as the other limit operations. Neither
    // wrapper names a class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getFormularioValidacion", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getFormularioValidacionResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getFormularioValidacion(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "limMin", targetNamespace = "")
        int limMin,
        @WebParam(name = "limMax", targetNamespace = "")
        int limMax);

    // Sends the employee JSON only. Compare getFormulariosByEmpleado, which takes the identical
    // input under a different element name.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getFormularios", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetFormularios")
    @ResponseWrapper(localName = "getFormulariosResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getFormularios(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Same single input as getFormularios. Only the operation element name differs on the wire.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getFormulariosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetFormulariosByEmpleado")
    @ResponseWrapper(localName = "getFormulariosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getFormulariosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The employee JSON is followed by the limMin and limMax ints, in declared order. Both values
    // are always present because they are primitives.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getFormulariosEvento", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetFormulariosEvento")
    @ResponseWrapper(localName = "getFormulariosEventoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getFormulariosEvento(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "limMin", targetNamespace = "")
        int limMin,
        @WebParam(name = "limMax", targetNamespace = "")
        int limMax);

    // Employee JSON in, return string out. The reply uses the default wrapper class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getGastosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetGastosByEmpleado")
    @ResponseWrapper(localName = "getGastosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getGastosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Sends the employee JSON and returns the text unwrapped from GetGeocercasByEmpleadoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getGeocercasByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetGeocercasByEmpleado")
    @ResponseWrapper(localName = "getGeocercasByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetGeocercasByEmpleadoResponse")
    String getGeocercasByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The employee JSON plus the limMin and limMax pair, as in the other limit operations.
    // Defaults apply to both wrapper classes.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getGrupoValidacion", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getGrupoValidacionResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getGrupoValidacion(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "limMin", targetNamespace = "")
        int limMin,
        @WebParam(name = "limMax", targetNamespace = "")
        int limMax);

    // Single employee JSON input. Only the request wrapper is bound to a named class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getImpuestosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetImpuestosByEmpleado")
    @ResponseWrapper(localName = "getImpuestosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getImpuestosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Employee JSON only, with no className on either wrapper, so default names derived from the
    // method apply.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getInventarioInicialByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getInventarioInicialByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getInventarioInicialByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Takes the employee JSON only. Both wrappers fall back to default classes because no
    // className is given.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getLocationManagerPurifficByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getLocationManagerPurifficByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getLocationManagerPurifficByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Sends the employee JSON, then conceptoDtoRequestJson, which carries the second input as its
    // own JSON text.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getMediaByConcepto", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetMediaByConcepto")
    @ResponseWrapper(localName = "getMediaByConceptoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getMediaByConcepto(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "conceptoDtoRequestJson", targetNamespace = "")
        String conceptoDtoRequestJson);

    // Employee JSON only. The reply is the single return string under the default response
    // wrapper.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getNumeroEvento", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetNumeroEvento")
    @ResponseWrapper(localName = "getNumeroEventoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getNumeroEvento(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // A single employee JSON input, bound through GetPedidoDevolucionCambio.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getPedidoDevolucionCambio", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetPedidoDevolucionCambio")
    @ResponseWrapper(localName = "getPedidoDevolucionCambioResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getPedidoDevolucionCambio(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The employee JSON is followed by consultaPedidosRequestJson. The reply is unwrapped from
    // GetPedidosByEmpleadoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getPedidosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetPedidosByEmpleado")
    @ResponseWrapper(localName = "getPedidosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetPedidosByEmpleadoResponse")
    String getPedidosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "consultaPedidosRequestJson", targetNamespace = "")
        String consultaPedidosRequestJson);

    // Takes the same two inputs, with the same names, as getPedidosByEmpleado. Only the operation
    // element differs, and the reply uses the default wrapper.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getPedidosByEmpleadoPuriffic", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetPedidosByEmpleadoPuriffic")
    @ResponseWrapper(localName = "getPedidosByEmpleadoPurifficResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getPedidosByEmpleadoPuriffic(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "consultaPedidosRequestJson", targetNamespace = "")
        String consultaPedidosRequestJson);

    // Sends four children in order: the employee JSON, consultaPedidosRequestJson, then limMin and
    // limMax as ints. Reordering the parameters changes the propOrder the wrapper must match.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getPedidosByEmpleadoWithLimits", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetPedidosByEmpleadoWithLimits")
    @ResponseWrapper(localName = "getPedidosByEmpleadoWithLimitsResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getPedidosByEmpleadoWithLimits(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "consultaPedidosRequestJson", targetNamespace = "")
        String consultaPedidosRequestJson,
        @WebParam(name = "limMin", targetNamespace = "")
        int limMin,
        @WebParam(name = "limMax", targetNamespace = "")
        int limMax);

    // Employee JSON only. The request is bound through GetPuntosInteresByEmpleado.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getPuntosInteresByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetPuntosInteresByEmpleado")
    @ResponseWrapper(localName = "getPuntosInteresByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getPuntosInteresByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // A single employee JSON input, even though the name points to a client. No separate client id
    // element exists.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getRecompensaLealtadCliente", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetRecompensaLealtadCliente")
    @ResponseWrapper(localName = "getRecompensaLealtadClienteResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getRecompensaLealtadCliente(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Sends the employee JSON and returns the text unwrapped from GetRutasByEmpleadoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getRutasByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetRutasByEmpleado")
    @ResponseWrapper(localName = "getRutasByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetRutasByEmpleadoResponse")
    String getRutasByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Employee JSON in, one string out, through the default response wrapper.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getScoreByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetScoreByEmpleado")
    @ResponseWrapper(localName = "getScoreByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getScoreByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The employee JSON plus the limMin and limMax ints, like the other limit operations. Neither
    // wrapper is named.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getTipoCampo", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "getTipoCampoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getTipoCampo(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "limMin", targetNamespace = "")
        int limMin,
        @WebParam(name = "limMax", targetNamespace = "")
        int limMax);

    // Single employee JSON input. It sends the same argument as getCatalogoClientesByEmpleado
    // under a different operation element.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getTotalCatalogoClientesByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetTotalCatalogoClientesByEmpleado")
    @ResponseWrapper(localName = "getTotalCatalogoClientesByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getTotalCatalogoClientesByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The wire element is getTotalCatalogoConceptosByEmpleado, while the bound class is
    // GetTotalCatalogoConceptos. Only localName shapes the request that is sent.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getTotalCatalogoConceptosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetTotalCatalogoConceptos")
    @ResponseWrapper(localName = "getTotalCatalogoConceptosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getTotalCatalogoConceptosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // Takes the same two inputs as getPedidosByEmpleado, the employee JSON and
    // consultaPedidosRequestJson, under its own operation element.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getTotalPedidosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetTotalPedidosByEmpleado")
    @ResponseWrapper(localName = "getTotalPedidosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getTotalPedidosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "consultaPedidosRequestJson", targetNamespace = "")
        String consultaPedidosRequestJson);

    // Takes a single primitive int id and no employee JSON. The id element is always sent, even
    // when it is 0.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "getUsuarioPurifficById", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.GetUsuarioPurifficById")
    @ResponseWrapper(localName = "getUsuarioPurifficByIdResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String getUsuarioPurifficById(
        @WebParam(name = "idUsuarioPuriffic", targetNamespace = "")
        int idUsuarioPuriffic);

    // Sends no employee JSON. The single child carries historialPromocionClienteDtoRequestJson.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertHistorialPromocionCliente", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertHistorialPromocionCliente")
    @ResponseWrapper(localName = "insertHistorialPromocionClienteResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertHistorialPromocionCliente(
        @WebParam(name = "historialPromocionClienteDtoRequestJson", targetNamespace = "")
        String historialPromocionClienteDtoRequestJson);

    // The employee JSON comes first, then pedidoEvidenciaRequestJSON with the JSON casing. Both
    // wrappers are explicit.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertPedidoEvidencia", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertPedidoEvidencia")
    @ResponseWrapper(localName = "insertPedidoEvidenciaResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertPedidoEvidenciaResponse")
    String insertPedidoEvidencia(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "pedidoEvidenciaRequestJSON", targetNamespace = "")
        String pedidoEvidenciaRequestJSON);

    // Same shape as insertPedidoEvidencia, with pedidoIncidenteRequestJSON as the second child.
    // The reply goes through InsertPedidoIncidenteResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertPedidoIncidente", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertPedidoIncidente")
    @ResponseWrapper(localName = "insertPedidoIncidenteResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertPedidoIncidenteResponse")
    String insertPedidoIncidente(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "pedidoIncidenteRequestJSON", targetNamespace = "")
        String pedidoIncidenteRequestJSON);

    // Three JSON children in order: employee, devolucionesDtoRequestJson, then
    // lotesDtoRequestJson. Both className values begin with a lowercase letter, so they must match
    // the class names exactly as written.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertPedidosDevolucionesVentas", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.insertPedidosDevolucionesVentas")
    @ResponseWrapper(localName = "insertPedidosDevolucionesVentasResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.insertPedidosDevolucionesVentasResponse")
    String insertPedidosDevolucionesVentas(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "devolucionesDtoRequestJson", targetNamespace = "")
        String devolucionesDtoRequestJson,
        @WebParam(name = "lotesDtoRequestJson", targetNamespace = "")
        String lotesDtoRequestJson);

    // The employee JSON is followed by registroProveedorDtoRequestJson. The reply uses the default
    // wrapper.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertProveedor", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertProveedor")
    @ResponseWrapper(localName = "insertProveedorResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertProveedor(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "registroProveedorDtoRequestJson", targetNamespace = "")
        String registroProveedorDtoRequestJson);

    // Same two-input shape as insertProveedor, with registroProveedorProductoDtoRequestJson as the
    // second element.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertProveedorProducto", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertProveedorProducto")
    @ResponseWrapper(localName = "insertProveedorProductoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertProveedorProducto(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "registroProveedorProductoDtoRequestJson", targetNamespace = "")
        String registroProveedorProductoDtoRequestJson);

    // The employee JSON plus registroVisitaDtoRequestJson. Neither wrapper names a class, so
    // defaults apply.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertRegistroVisitaCliente", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "insertRegistroVisitaClienteResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertRegistroVisitaCliente(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "registroVisitaDtoRequestJson", targetNamespace = "")
        String registroVisitaDtoRequestJson);

    // The employee JSON, then autoCargaCombustibleRequestJson. Only the request side names its
    // wrapper class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaActualizaAutoCargaCombustibleByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaActualizaAutoCargaCombustibleByEmpleado")
    @ResponseWrapper(localName = "insertaActualizaAutoCargaCombustibleByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaActualizaAutoCargaCombustibleByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "autoCargaCombustibleRequestJson", targetNamespace = "")
        String autoCargaCombustibleRequestJson);

    // Same shape as the fuel-load call, with autoRegistroCheckRequestJson as the second child.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaActualizaAutoRegistroCheckByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaActualizaAutoRegistroCheckByEmpleado")
    @ResponseWrapper(localName = "insertaActualizaAutoRegistroCheckByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaActualizaAutoRegistroCheckByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "autoRegistroCheckRequestJson", targetNamespace = "")
        String autoRegistroCheckRequestJson);

    // The second element name, WsItemCambioFisico, starts with an uppercase letter. Because XML
    // names are case-sensitive, it must keep that exact form.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaActualizaCambiosFisicosByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaActualizaCambiosFisicosByEmpleado")
    @ResponseWrapper(localName = "insertaActualizaCambiosFisicosByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaActualizaCambiosFisicosByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "WsItemCambioFisico", targetNamespace = "")
        String WsItemCambioFisico);

    // The employee JSON, then cronometroDtoRequestJson, sent as two unqualified string children.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaActualizaCronometroByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaActualizaCronometroByEmpleado")
    @ResponseWrapper(localName = "insertaActualizaCronometroByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaActualizaCronometroByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "cronometroDtoRequestJson", targetNamespace = "")
        String cronometroDtoRequestJson);

    // The employee JSON followed by gastoDtoRequestJson. The reply is the single return string.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaActualizaGastoByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaActualizaGastoByEmpleado")
    @ResponseWrapper(localName = "insertaActualizaGastoByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaActualizaGastoByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "gastoDtoRequestJson", targetNamespace = "")
        String gastoDtoRequestJson);

    // The employee JSON plus prospectoDtoRequestJson. The reply is unwrapped from
    // InsertaActualizaProspectoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaActualizaProspecto", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaActualizaProspecto")
    @ResponseWrapper(localName = "insertaActualizaProspectoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaActualizaProspectoResponse")
    String insertaActualizaProspecto(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "prospectoDtoRequestJson", targetNamespace = "")
        String prospectoDtoRequestJson);

    // The employee JSON followed by puntoInteresDtoRequestJson. The response wrapper is the
    // default one.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaActualizaPuntoInteres", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaActualizaPuntoInteres")
    @ResponseWrapper(localName = "insertaActualizaPuntoInteresResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaActualizaPuntoInteres(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "puntoInteresDtoRequestJson", targetNamespace = "")
        String puntoInteresDtoRequestJson);

    // Sends no employee JSON. The single child listaAcumulacionDtoRequestJson carries the whole
    // input.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaAcumulacionProducto", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaAcumulacionProducto")
    @ResponseWrapper(localName = "insertaAcumulacionProductoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaAcumulacionProducto(
        @WebParam(name = "listaAcumulacionDtoRequestJson", targetNamespace = "")
        String listaAcumulacionDtoRequestJson);

    // The employee JSON, then autoServicioInventarioDtoRequestJson, in that order.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaAutoServicioInventarioByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaAutoServicioInventarioByEmpleado")
    @ResponseWrapper(localName = "insertaAutoServicioInventarioByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaAutoServicioInventarioByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "autoServicioInventarioDtoRequestJson", targetNamespace = "")
        String autoServicioInventarioDtoRequestJson);

    // The employee JSON plus crearCrFormularioEventoRequestJson. Only the request wrapper is
    // named.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaCrFormularioEvento", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaCrFormularioEvento")
    @ResponseWrapper(localName = "insertaCrFormularioEventoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaCrFormularioEvento(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "crearCrFormularioEventoRequestJson", targetNamespace = "")
        String crearCrFormularioEventoRequestJson);

    // The employee JSON, then cuentaDineroDtoRequestJson. The reply uses the default wrapper
    // class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaCuentaDinero", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaCuentaDinero")
    @ResponseWrapper(localName = "insertaCuentaDineroResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaCuentaDinero(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "cuentaDineroDtoRequestJson", targetNamespace = "")
        String cuentaDineroDtoRequestJson);

    // The employee JSON plus insertaHistorialDtoRequestJson. Both wrappers are explicit, the reply
    // through InsertaHistorialResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaHistorial", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaHistorial")
    @ResponseWrapper(localName = "insertaHistorialResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaHistorialResponse")
    String insertaHistorial(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "insertaHistorialDtoRequestJson", targetNamespace = "")
        String insertaHistorialDtoRequestJson);

    // The first child is empleadoDtoRequestJSON with the JSON casing, unlike most operations. It
    // is followed by insertaMediaVisitaRequestJson.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaMediaVisitaByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaMediaVisitaByEmpleado")
    @ResponseWrapper(localName = "insertaMediaVisitaByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaMediaVisitaByEmpleado(
        @WebParam(name = "empleadoDtoRequestJSON", targetNamespace = "")
        String empleadoDtoRequestJSON,
        @WebParam(name = "insertaMediaVisitaRequestJson", targetNamespace = "")
        String insertaMediaVisitaRequestJson);

    // The wire element is insertaNuevoUsuario, bound through the class NuevoUsuario. The only
    // input is usuarioDtoRequestJson rather than employee JSON.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaNuevoUsuario", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.NuevoUsuario")
    @ResponseWrapper(localName = "insertaNuevoUsuarioResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaNuevoUsuario(
        @WebParam(name = "usuarioDtoRequestJson", targetNamespace = "")
        String usuarioDtoRequestJson);

    // Sends no employee JSON. The single child is insertaOfertasPendientesJSON, and the reply goes
    // through InsertaOfertasPendientesResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaOfertasPendientes", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaOfertasPendientes")
    @ResponseWrapper(localName = "insertaOfertasPendientesResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaOfertasPendientesResponse")
    String insertaOfertasPendientes(
        @WebParam(name = "insertaOfertasPendientesJSON", targetNamespace = "")
        String insertaOfertasPendientesJSON);

    // The employee JSON, then crearPorcentajeRutaRequestJSON with the JSON casing.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "insertaPorcentajeRuta", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.InsertaPorcentajeRuta")
    @ResponseWrapper(localName = "insertaPorcentajeRutaResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String insertaPorcentajeRuta(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "crearPorcentajeRutaRequestJSON", targetNamespace = "")
        String crearPorcentajeRutaRequestJSON);

    // The employee JSON is the only input. The reply is unwrapped from LoginByEmpleadoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "loginByEmpleado", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.LoginByEmpleado")
    @ResponseWrapper(localName = "loginByEmpleadoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.LoginByEmpleadoResponse")
    String loginByEmpleado(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson);

    // The employee JSON followed by getMensajesMovilRequestJson. Both wrappers are explicit.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "mensajesConsultaRecibidos", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.MensajesConsultaRecibidos")
    @ResponseWrapper(localName = "mensajesConsultaRecibidosResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.MensajesConsultaRecibidosResponse")
    String mensajesConsultaRecibidos(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "getMensajesMovilRequestJson", targetNamespace = "")
        String getMensajesMovilRequestJson);

    // The employee JSON, then sendMensajesMovilRequestJson. The reply goes through
    // MensajesEnviarNuevoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "mensajesEnviarNuevo", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.MensajesEnviarNuevo")
    @ResponseWrapper(localName = "mensajesEnviarNuevoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.MensajesEnviarNuevoResponse")
    String mensajesEnviarNuevo(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "sendMensajesMovilRequestJson", targetNamespace = "")
        String sendMensajesMovilRequestJson);

    // The employee JSON plus sendEstatusMensajesMovilRequestJson. The reply is unwrapped from
    // MensajesEstatusEnviarNuevoResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "mensajesEstatusEnviarNuevo", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.MensajesEstatusEnviarNuevo")
    @ResponseWrapper(localName = "mensajesEstatusEnviarNuevoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.MensajesEstatusEnviarNuevoResponse")
    String mensajesEstatusEnviarNuevo(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "sendEstatusMensajesMovilRequestJson", targetNamespace = "")
        String sendEstatusMensajesMovilRequestJson);

    // The second child is reenviaComprobantesRequestJson, the same element name used by
    // reenviarCorreoPedidoFactura. Only the operation element tells the two requests apart.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "reenviarCorreoComprobanteAbonoBoucher", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.ReenviarCorreoComprobanteAbonoBoucher")
    @ResponseWrapper(localName = "reenviarCorreoComprobanteAbonoBoucherResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.ReenviarCorreoComprobanteAbonoBoucherResponse")
    String reenviarCorreoComprobanteAbonoBoucher(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "reenviaComprobantesRequestJson", targetNamespace = "")
        String reenviaComprobantesRequestJson);

    // Takes exactly the same two inputs as reenviarCorreoComprobanteAbonoBoucher. The reply goes
    // through ReenviarCorreoPedidoFacturaResponse.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "reenviarCorreoPedidoFactura", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.ReenviarCorreoPedidoFactura")
    @ResponseWrapper(localName = "reenviarCorreoPedidoFacturaResponse", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.ReenviarCorreoPedidoFacturaResponse")
    String reenviarCorreoPedidoFactura(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "reenviaComprobantesRequestJson", targetNamespace = "")
        String reenviaComprobantesRequestJson);

    // The only input is usuarioDtoRequestJson. Neither wrapper names a class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "reenvioSMS", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "reenvioSMSResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String reenvioSMS(
        @WebParam(name = "usuarioDtoRequestJson", targetNamespace = "")
        String usuarioDtoRequestJson);

    // Sends two plain string children, username then email, rather than JSON texts. Both wrappers
    // use default classes.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "reestablecerPassDemo", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "reestablecerPassDemoResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String reestablecerPassDemo(
        @WebParam(name = "username", targetNamespace = "")
        String username,
        @WebParam(name = "email", targetNamespace = "")
        String email);

    // Takes the same single usuarioDtoRequestJson input as reenvioSMS, under its own operation
    // element.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "sendSMS", targetNamespace = "http://ws.sgfens.alrerix.com/")
    @ResponseWrapper(localName = "sendSMSResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String sendSMS(
        @WebParam(name = "usuarioDtoRequestJson", targetNamespace = "")
        String usuarioDtoRequestJson);

    // The employee JSON followed by agendaDtoRequestJson. Only the request wrapper is bound to a
    // named class.
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "updateAgendaEstatus", targetNamespace = "http://ws.sgfens.alrerix.com/", className = "com.alrerix.sgfens.ws.UpdateAgendaEstatus")
    @ResponseWrapper(localName = "updateAgendaEstatusResponse", targetNamespace = "http://ws.sgfens.alrerix.com/")
    String updateAgendaEstatus(
        @WebParam(name = "empleadoDtoRequestJson", targetNamespace = "")
        String empleadoDtoRequestJson,
        @WebParam(name = "agendaDtoRequestJson", targetNamespace = "")
        String agendaDtoRequestJson);
}
