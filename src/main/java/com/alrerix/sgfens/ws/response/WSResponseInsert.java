/*
 * Extends WSResponse with the server id of the created object and an error number that code may
 * overwrite.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of an insert or update operation: the id of the object created on the server.
 */
public class WSResponseInsert extends WSResponse implements Serializable {
    /**
     * A long, and 0 when the answer carries no id.
     */
    private long idObjetoCreado;
    private int numError;

    public long getIdObjetoCreado() {
        return idObjetoCreado;
    }

    public int getNumError() {
        return numError;
    }

    public void setNumError(int numError) {
        this.numError = numError;
    }
}
