package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ConsultaProductosVirtualesResponse).
 */
public class ConsultaProductosVirtualesResponse extends WSResponse implements Serializable {
}
