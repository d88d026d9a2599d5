/*
 * Adds the server's operation id to the card fields inherited from WsBancoOperacionRequest.
 */
package com.alrerix.sgfens.ws.response;

import com.alrerix.sgfens.ws.request.WsBancoOperacionRequest;

import java.io.Serializable;

/**
 * Bank operation (card charge) of an item of a JSON answer of the sgfens web service: the card
 * data plus the server id of the operation.
 */
public class WsItemBancoOperacion extends WsBancoOperacionRequest implements Serializable {
    /**
     * No setter, so it stays 0 until deserialization writes it.
     */
    private int idOperacionBancaria;

    public int getIdOperacionBancaria() {
        return idOperacionBancaria;
    }
}
