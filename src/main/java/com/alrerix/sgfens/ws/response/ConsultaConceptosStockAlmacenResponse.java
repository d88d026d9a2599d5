/*
 * WSResponse extended with a list of validated concept entries, read through a getter that never
 * returns null.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaConceptosStockAlmacenResponse extends WSResponse {

    List<WsItemConceptosValidadosResponse> listConceptos;

    public ConsultaConceptosStockAlmacenResponse() {
    }

    /**
     * When the field is null, an empty list is stored and returned, so callers can add entries
     * that persist.
     */
    public List<WsItemConceptosValidadosResponse> getListConceptos() {

        if(listConceptos == null)
            listConceptos = new ArrayList<>();

        return listConceptos;
    }

    public void setListConceptos(List<WsItemConceptosValidadosResponse> listConceptos) {
        this.listConceptos = listConceptos;
    }
}
