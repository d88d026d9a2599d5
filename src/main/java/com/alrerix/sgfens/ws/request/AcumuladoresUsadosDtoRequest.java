package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (AcumuladoresUsadosDtoRequest).
 */
public class AcumuladoresUsadosDtoRequest implements Serializable {
}
