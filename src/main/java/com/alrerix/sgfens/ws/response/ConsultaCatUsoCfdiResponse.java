/*
 * WSResponse extended with a list of CFDI use catalog items, read through a getter that never
 * yields null.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaCatUsoCfdiResponse extends WSResponse {

    private List<WsItemCatUsoCfdi> wsItemCatUsoCfdis;

    public ConsultaCatUsoCfdiResponse() {
    }

    /**
     * A null field, whether never set or set to null, becomes a stored empty list, so adds to the
     * result persist.
     */
    public List<WsItemCatUsoCfdi> getWsItemCatUsoCfdis() {
        if (wsItemCatUsoCfdis == null) {
            wsItemCatUsoCfdis = new ArrayList<>();
        }
        return wsItemCatUsoCfdis;
    }

    public void setWsItemCatUsoCfdis(List<WsItemCatUsoCfdi> wsItemCatUsoCfdis) {
        this.wsItemCatUsoCfdis = wsItemCatUsoCfdis;
    }
}
