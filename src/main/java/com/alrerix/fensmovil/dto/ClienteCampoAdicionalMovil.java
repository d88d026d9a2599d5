/*
 * Extends the inherited web-service item with a local key, so one object carries both the
 * inherited fields and its local id.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.sgfens.ws.response.WsItemClienteCampoAdicional;

import java.io.Serializable;

public class ClienteCampoAdicionalMovil extends WsItemClienteCampoAdicional implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -157448287625288321L;

    /**
     * PK local del cliente campo adicional
     */
    private int idMovilClienteCampo;

    public int getIdMovilClienteCampo() {
        return this.idMovilClienteCampo;
    }

    public void setIdMovilClienteCampo(int idMovilClienteCampo) {
        this.idMovilClienteCampo = idMovilClienteCampo;
    }
}
