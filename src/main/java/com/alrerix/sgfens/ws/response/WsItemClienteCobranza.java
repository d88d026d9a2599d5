package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemClienteCobranza).
 */
public class WsItemClienteCobranza implements Serializable {
}
