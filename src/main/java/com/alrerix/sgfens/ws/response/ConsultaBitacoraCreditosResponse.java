/*
 * WSResponse extended with a list of credit log entries, set through setListaBitacoras.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaBitacoraCreditosResponse extends WSResponse {
    List<WsItemBitacoraCreditos> listaBitacora;

    public ConsultaBitacoraCreditosResponse() {
    }

    /**
     * Creates and stores an empty list when the field is null, so the result is never null.
     */
    public List<WsItemBitacoraCreditos> getListaBitacora() {
        if (listaBitacora == null) {
            listaBitacora = new ArrayList<>();
        }
        return listaBitacora;
    }

    /**
     * Passing null is allowed; the next getter call replaces it with an empty list.
     */
    public void setListaBitacoras(List<WsItemBitacoraCreditos> listaBitacora) {
        this.listaBitacora = listaBitacora;
    }
}
