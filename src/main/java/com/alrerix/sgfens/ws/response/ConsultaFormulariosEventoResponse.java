package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (ConsultaFormulariosEventoResponse).
 */
public class ConsultaFormulariosEventoResponse extends WSResponse implements Serializable {
    private String formulariosEvento;

    public String GetFormulariosEvento() {
        return formulariosEvento;
    }
}
