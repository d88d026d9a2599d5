package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (CreaCronometroResponse).
 */
public class CreaCronometroResponse extends WSResponse implements Serializable {
    private String listCronometro;

    public String getListCronometro() {
        return listCronometro;
    }
}
