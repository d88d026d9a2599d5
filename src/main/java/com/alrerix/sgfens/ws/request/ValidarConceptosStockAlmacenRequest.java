package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (ValidarConceptosStockAlmacenRequest).
 */
public class ValidarConceptosStockAlmacenRequest implements Serializable {
    private String listConceptos;

    public String getListConceptos() {
        return listConceptos;
    }
}
