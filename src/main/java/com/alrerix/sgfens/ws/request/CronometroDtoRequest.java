package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (CronometroDtoRequest).
 */
public class CronometroDtoRequest implements Serializable {
    private String listCronometro;

    public String getListCronometro() {
        return listCronometro;
    }
}
