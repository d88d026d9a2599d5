/*
 * Adds a list of stopwatch records to WSResponse, and its getter never returns null.
 */
package com.alrerix.sgfens.ws.response;

import com.alrerix.sgfens.ws.request.WsItemCronometroDtoRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON answer of the sgfens web service (CreaCronometroResponse): the stopwatch records it stored,
 * each with the mobile id it was sent with and the server id it got.
 */
public class CreaCronometroResponse extends WSResponse implements Serializable {
    private List<WsItemCronometroDtoRequest> listCronometro;

    /**
     * On the first call with no list set, creates and stores an empty list. Every later call
     * returns that same list, so anything added to it stays in this object.
     */
    public List<WsItemCronometroDtoRequest> getListCronometro() {
        if (listCronometro == null) {
            listCronometro = new ArrayList<>();
        }
        return listCronometro;
    }
}
