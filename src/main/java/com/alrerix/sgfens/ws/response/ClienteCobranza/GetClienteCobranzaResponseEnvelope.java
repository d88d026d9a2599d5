package com.alrerix.sgfens.ws.response.ClienteCobranza;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (GetClienteCobranzaResponseEnvelope).
 */
public class GetClienteCobranzaResponseEnvelope implements Serializable {
}
