/*
 * Bundles four form lists in one answer on top of WSResponse: field access entries, validations,
 * form groups and field types.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.List;

/**
 * JSON answer of the sgfens web service (ConsultaFormulariosResponse).
 */
public class ConsultaFormulariosResponse extends WSResponse implements Serializable {
    private List<WsItemFormularioCampoAcc> wsItemFormularioCampoAcc;
    private List<WsItemFormularioValidacion> wsItemFormularioValidacion;
    private List<WsItemGrupoFormulario> wsItemGrupoFormulario;
    private List<WsItemTipoCampo> wsItemTipoCampo;

    /**
     * Each getter returns its own list as stored, and each list can be null on its own, so callers
     * must check all four separately rather than assume they arrive together.
     */
    public List<WsItemFormularioCampoAcc> getWsItemFormularioCampoAcc() {
        return wsItemFormularioCampoAcc;
    }

    public List<WsItemFormularioValidacion> getWsItemFormularioValidacion() {
        return wsItemFormularioValidacion;
    }

    public List<WsItemGrupoFormulario> getWsItemGrupoFormulario() {
        return wsItemGrupoFormulario;
    }

    public List<WsItemTipoCampo> getWsItemTipoCampo() {
        return wsItemTipoCampo;
    }
}
