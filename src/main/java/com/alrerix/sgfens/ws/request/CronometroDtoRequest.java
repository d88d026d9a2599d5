/*
 * Each instance's whole payload is one list field, which is created empty along with the instance.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (CronometroDtoRequest): the stopwatch
 * records to register, which the sender adds to the list one by one.
 */
public class CronometroDtoRequest implements Serializable {
    /**
     * This list is never null. It starts empty and no setter replaces it, so a request nobody
     * fills still goes out with an empty list.
     */
    private List<WsItemCronometroDtoRequest> listCronometro = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so whatever the caller adds here is what gets
     * sent.
     */
    public List<WsItemCronometroDtoRequest> getListCronometro() {
        return listCronometro;
    }
}
