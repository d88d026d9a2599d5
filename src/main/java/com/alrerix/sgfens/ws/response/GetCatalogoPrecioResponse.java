package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (GetCatalogoPrecioResponse).
 */
public class GetCatalogoPrecioResponse implements Serializable {
}
