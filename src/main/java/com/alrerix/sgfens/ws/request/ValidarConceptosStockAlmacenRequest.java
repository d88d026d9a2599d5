/*
 * Carries a list of WsItemConceptoValidarRequest entries, each an idConcepto with a cantidad;
 * callers fill it through the getter, which returns the list itself rather than a copy.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (ValidarConceptosStockAlmacenRequest): the
 * concepts and quantities whose warehouse stock is checked.
 */
public class ValidarConceptosStockAlmacenRequest implements Serializable {
    private List<WsItemConceptoValidarRequest> listConceptos = new ArrayList<WsItemConceptoValidarRequest>();

    public List<WsItemConceptoValidarRequest> getListConceptos() {
        return listConceptos;
    }
}
