/*
 * WSResponse extended with a list of vehicle items that starts out empty.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;
import java.util.List;

public class ConsultaAutosResponse extends WSResponse  {
    public ConsultaAutosResponse() {}

    List<WsItemAuto> wsItemAuto = new ArrayList<>();

    public void setWsItemAuto(List<WsItemAuto> wsItemAuto) {
        this.wsItemAuto = wsItemAuto;
    }

    /**
     * There is no null guard, so after setWsItemAuto(null) this returns null.
     */
    public List<WsItemAuto> getWsItemAuto() {
        return wsItemAuto;
    }
}
