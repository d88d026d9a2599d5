/*
 * Carries the list of price catalogs from a service answer; the fields every answer shares come
 * from WSResponse, which this class extends.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (GetCatalogoPrecioResponse): the price catalogs asked
 * for, each with the prices of its concepts.
 */
public class GetCatalogoPrecioResponse extends WSResponse implements Serializable {
    private List<CatalogoPreciosResponse> catalogoPrecios;

    public List<CatalogoPreciosResponse> getCatalogoPrecios() {
        return catalogoPrecios;
    }
}
