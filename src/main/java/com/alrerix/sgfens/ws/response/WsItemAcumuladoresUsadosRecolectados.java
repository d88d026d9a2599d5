package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemAcumuladoresUsadosRecolectados).
 */
public class WsItemAcumuladoresUsadosRecolectados implements Serializable {
}
