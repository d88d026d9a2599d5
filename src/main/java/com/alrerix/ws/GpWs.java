/*
 * Declares the remote payment contract that client proxies implement: pay and cancel each send one
 * GpWsRequest and get back one GpWsResponse. For each call the wrapper annotations name the
 * classes that carry the argument in and the result out, Pay and PayResponse for pay and Cancel
 * and CancelResponse for cancel, while the Action values tag the matching input and output
 * messages.
 */
package com.alrerix.ws;

import org.jinouts.jws.WebMethod;
import org.jinouts.jws.WebParam;
import org.jinouts.jws.WebResult;
import org.jinouts.jws.WebService;
import org.jinouts.xml.bind.annotation.XmlSeeAlso;
import org.jinouts.xml.ws.Action;
import org.jinouts.xml.ws.RequestWrapper;
import org.jinouts.xml.ws.ResponseWrapper;

/**
 * The namespace here is the same one used by the wrapper annotations, ObjectFactory and
 * GpWs_Service, so it must be changed in all of them together.
 */
@WebService(name = "GpWs", targetNamespace = "http://ws.alrerix.com/")
@XmlSeeAlso({
    // Lists ObjectFactory so its element declarations for the four wrapper elements join the
    // binding.
    ObjectFactory.class
})
public interface GpWs {


    /**
     * 
     * @param gpWsRequest
     * @return
     *     returns com.alrerix.ws.GpWsResponse
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "pay", targetNamespace = "http://ws.alrerix.com/", className = "com.alrerix.ws.Pay")
    @ResponseWrapper(localName = "payResponse", targetNamespace = "http://ws.alrerix.com/", className = "com.alrerix.ws.PayResponse")
    @Action(input = "http://ws.alrerix.com/GpWs/payRequest", output = "http://ws.alrerix.com/GpWs/payResponse")
    public GpWsResponse pay(
        @WebParam(name = "gpWsRequest", targetNamespace = "")
        GpWsRequest gpWsRequest);

    /**
     * 
     * @param gpWsRequest
     * @return
     *     returns com.alrerix.ws.GpWsResponse
     */
    @WebMethod
    @WebResult(name = "return", targetNamespace = "")
    @RequestWrapper(localName = "cancel", targetNamespace = "http://ws.alrerix.com/", className = "com.alrerix.ws.Cancel")
    @ResponseWrapper(localName = "cancelResponse", targetNamespace = "http://ws.alrerix.com/", className = "com.alrerix.ws.CancelResponse")
    @Action(input = "http://ws.alrerix.com/GpWs/cancelRequest", output = "http://ws.alrerix.com/GpWs/cancelResponse")
    public GpWsResponse cancel(
        @WebParam(name = "gpWsRequest", targetNamespace = "")
        GpWsRequest gpWsRequest);

}
