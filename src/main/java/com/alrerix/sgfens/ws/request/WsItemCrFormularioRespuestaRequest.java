/*
 * Write-only bean for one answer to a form field: the form and field ids, a string valor, an
 * imagen string, a descripcion, and a revisar flag with its comment. All seven fields have setters
 * and none has a getter.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (WsItemCrFormularioRespuestaRequest).
 */
public class WsItemCrFormularioRespuestaRequest implements Serializable {
    private String descripcion;
    private int idFormulario;
    private int idFormularioCampo;
    private String imagen;
    /**
     * revisar is an int, not a boolean, so any value is accepted; revisarComentario is stored
     * independently of it.
     */
    private int revisar;
    private String revisarComentario;
    private String valor;

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setIdFormulario(int idFormulario) {
        this.idFormulario = idFormulario;
    }

    public void setIdFormularioCampo(int idFormularioCampo) {
        this.idFormularioCampo = idFormularioCampo;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setRevisar(int revisar) {
        this.revisar = revisar;
    }

    public void setRevisarComentario(String revisarComentario) {
        this.revisarComentario = revisarComentario;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
