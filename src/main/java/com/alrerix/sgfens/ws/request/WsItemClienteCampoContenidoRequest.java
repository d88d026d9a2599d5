package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemClienteCampoContenidoRequest).
 */
public class WsItemClienteCampoContenidoRequest implements Serializable {
    private int idCliente;
    private int idClienteCampo;
    private int idContenido;
    private int idMovilContenido;
    private String labelValor;

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public void setIdClienteCampo(int idClienteCampo) {
        this.idClienteCampo = idClienteCampo;
    }

    public void setIdContenido(int idContenido) {
        this.idContenido = idContenido;
    }

    public void setIdMovilContenido(int idMovilContenido) {
        this.idMovilContenido = idMovilContenido;
    }

    public void setLabelValor(String labelValor) {
        this.labelValor = labelValor;
    }
}
