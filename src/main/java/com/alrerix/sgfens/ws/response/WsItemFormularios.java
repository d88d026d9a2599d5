/*
 * Bundles eight lists of form-related records into one object, one list per record kind, read
 * through getters named with a capital Get. Each getter returns the stored ArrayList itself, so a
 * caller that adds or removes items changes this object's contents. A list that was never filled
 * is null rather than empty, so callers must check it before iterating.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a JSON answer of the sgfens web service (WsItemFormularios).
 */
public class WsItemFormularios implements Serializable {
    /**
     * Java serialization writes every list together with its elements, so each element type must
     * implement Serializable or writeObject throws NotSerializableException.
     */
    private ArrayList<WsItemFormulario_v2> formulario;
    private ArrayList<WsItemFormularioCampo> formularioCampo;
    private ArrayList<WsItemFormularioCampoAcc> formularioCampoAcc;
    private ArrayList<WsItemFormularioValidacion> formularioValidacion;
    private ArrayList<WsItemGrupoFormulario_v2> grupoFormulario;
    private ArrayList<WsItemScore_v2> score;
    private ArrayList<WsItemScoreDetalle> scoreDetalle;
    private ArrayList<WsItemTipoCampo> tipoCampo;

    public ArrayList<WsItemFormulario_v2> GetFormulario() {
        return formulario;
    }

    public ArrayList<WsItemFormularioCampo> GetFormularioCampo() {
        return formularioCampo;
    }

    public ArrayList<WsItemFormularioCampoAcc> GetFormularioCampoAcc() {
        return formularioCampoAcc;
    }

    public ArrayList<WsItemFormularioValidacion> GetFormularioValidacion() {
        return formularioValidacion;
    }

    public ArrayList<WsItemGrupoFormulario_v2> GetGrupoFormulario() {
        return grupoFormulario;
    }

    public ArrayList<WsItemScore_v2> GetScore() {
        return score;
    }

    public ArrayList<WsItemScoreDetalle> GetScoreDetalle() {
        return scoreDetalle;
    }

    public ArrayList<WsItemTipoCampo> GetTipoCampo() {
        return tipoCampo;
    }
}
