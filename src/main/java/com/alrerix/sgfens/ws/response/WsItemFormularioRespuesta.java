/*
 * Holds one answer to one form field within one event, tying idFormulario, idFormularioCampo and
 * idFormularioEvento to the answered text. All properties have setters that store values
 * unchecked, so the object can be filled or edited freely. WsItemFormulario exposes a list of
 * these through getWsItemFormularioRespuesta.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormularioRespuesta).
 */
public class WsItemFormularioRespuesta implements Serializable {
    private String descripcion;
    private int idEmpresa;
    private int idEstatus;
    private int idFormulario;
    private int idFormularioCampo;
    private int idFormularioEvento;
    private int idFormularioRespuesta;
    /**
     * revisar is an int rather than a boolean, so any integer is kept; revisarComentario is a
     * separate String that the class never ties to it.
     */
    private int revisar;
    private String revisarComentario;
    /**
     * valor is a String, so a numeric or date answer is stored in text form, for example 12.5 as
     * "12.5", and callers convert it when needed.
     */
    private String valor;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public int getIdFormulario() {
        return idFormulario;
    }

    public void setIdFormulario(int idFormulario) {
        this.idFormulario = idFormulario;
    }

    public int getIdFormularioCampo() {
        return idFormularioCampo;
    }

    public void setIdFormularioCampo(int idFormularioCampo) {
        this.idFormularioCampo = idFormularioCampo;
    }

    public int getIdFormularioEvento() {
        return idFormularioEvento;
    }

    public void setIdFormularioEvento(int idFormularioEvento) {
        this.idFormularioEvento = idFormularioEvento;
    }

    public int getIdFormularioRespuesta() {
        return idFormularioRespuesta;
    }

    public void setIdFormularioRespuesta(int idFormularioRespuesta) {
        this.idFormularioRespuesta = idFormularioRespuesta;
    }

    public int getRevisar() {
        return revisar;
    }

    public void setRevisar(int revisar) {
        this.revisar = revisar;
    }

    public String getRevisarComentario() {
        return revisarComentario;
    }

    public void setRevisarComentario(String revisarComentario) {
        this.revisarComentario = revisarComentario;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
