/*
 * Describes one field of a form: its label, type, validation, section, order, options, and default
 * and suggested values. Every property has a getter and a setter that read or overwrite the
 * private field with no checks, so the object is a mutable bean. Unset ints read 0 and unset
 * Strings read null.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormularioCampo).
 */
public class WsItemFormularioCampo implements Serializable {
    private String descripcion;
    private String etiqueta;
    private int idEmpresa;
    private int idEstatus;
    private int idFormulario;
    /**
     * idFormulario and idFormularioCampo are plain ints that the class does not check against
     * anything.
     */
    private int idFormularioCampo;
    private int idFormularioValidacion;
    private int idTipoCampo;
    /**
     * isRequerido is an int rather than a boolean, so the getter is getIsRequerido and any integer
     * passed to setIsRequerido is kept, not just 0 or 1.
     */
    private int isRequerido;
    private int noSeccion;
    /**
     * opciones is a single String; any list structure inside it is neither split nor parsed by
     * this class.
     */
    private String opciones;
    private int ordenFormulario;
    /**
     * valorDefecto and valorSugerencia are separate Strings; setting one never changes the other.
     */
    private String valorDefecto;
    private String valorSugerencia;
    /**
     * variableFormula is stored as plain text and never evaluated here.
     */
    private String variableFormula;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        this.etiqueta = etiqueta;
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

    public int getIdFormularioValidacion() {
        return idFormularioValidacion;
    }

    public void setIdFormularioValidacion(int idFormularioValidacion) {
        this.idFormularioValidacion = idFormularioValidacion;
    }

    public int getIdTipoCampo() {
        return idTipoCampo;
    }

    public void setIdTipoCampo(int idTipoCampo) {
        this.idTipoCampo = idTipoCampo;
    }

    public int getIsRequerido() {
        return isRequerido;
    }

    public void setIsRequerido(int isRequerido) {
        this.isRequerido = isRequerido;
    }

    public int getNoSeccion() {
        return noSeccion;
    }

    public void setNoSeccion(int noSeccion) {
        this.noSeccion = noSeccion;
    }

    public String getOpciones() {
        return opciones;
    }

    public void setOpciones(String opciones) {
        this.opciones = opciones;
    }

    public int getOrdenFormulario() {
        return ordenFormulario;
    }

    public void setOrdenFormulario(int ordenFormulario) {
        this.ordenFormulario = ordenFormulario;
    }

    public String getValorDefecto() {
        return valorDefecto;
    }

    public void setValorDefecto(String valorDefecto) {
        this.valorDefecto = valorDefecto;
    }

    public String getValorSugerencia() {
        return valorSugerencia;
    }

    public void setValorSugerencia(String valorSugerencia) {
        this.valorSugerencia = valorSugerencia;
    }

    public String getVariableFormula() {
        return variableFormula;
    }

    public void setVariableFormula(String variableFormula) {
        this.variableFormula = variableFormula;
    }
}
