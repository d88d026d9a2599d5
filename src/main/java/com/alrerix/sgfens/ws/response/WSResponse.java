/*
 * Shared base of the JSON answers: callers test isError, then read msgError for the text.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * Base of the JSON answers of the sgfens web service: error flag and its message.
 */
public class WSResponse implements Serializable {
    /**
     * Has no setter, so it stays false unless deserialization writes true.
     */
    private boolean error;
    private String msgError;

    public boolean isError() {
        return error;
    }

    public String getMsgError() {
        return msgError;
    }

    public void setMsgError(String msgError) {
        this.msgError = msgError;
    }
}
