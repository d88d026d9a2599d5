/*
 * WSResponse extended with a list of warehouses; the getter never returns null.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaAlmacenesResponse extends WSResponse {

    private List<WsItemAlmacen> listaAlmacenes = null;

    public ConsultaAlmacenesResponse() {
    }

    /**
     * On the first call with a null field, it creates an empty list and stores it, so later adds
     * stay in this response.
     */
    public List<WsItemAlmacen> getListaAlmacenes() {
        if(listaAlmacenes == null)
            listaAlmacenes = new ArrayList<>();
        return listaAlmacenes;
    }

    public void setListaAlmacenes(List<WsItemAlmacen> listaAlmacenes) {
        this.listaAlmacenes = listaAlmacenes;
    }
}
