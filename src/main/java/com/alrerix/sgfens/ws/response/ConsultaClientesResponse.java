/*
 * WSResponse for a client query, carrying a list of clients, a list of extra client fields and a
 * separate record count.
 */
package com.alrerix.sgfens.ws.response;

import java.util.ArrayList;

/**
 * Respuesta de consulta de clientes
 */

public class ConsultaClientesResponse extends WSResponse {

    /**
     * Typed as ArrayList, so setters need that concrete class and getters return it.
     */
    private ArrayList<WsItemCliente> listaClientes;
    private ArrayList<WsItemClienteCampoAdicional> listaCampos;
    /**
     * Stored as given and not derived from listaClientes, so it can differ from
     * getListaClientes().size(); 0 until set.
     */
    private int totalRegistros;

    public ConsultaClientesResponse() {
    }

    /**
     * Each list getter creates and keeps an empty ArrayList while its field is null, so neither
     * returns null.
     */
    public ArrayList<WsItemCliente> getListaClientes() {
        if (listaClientes == null)
            listaClientes = new ArrayList<>();
        return listaClientes;
    }

    public void setListaClientes(ArrayList<WsItemCliente> listaClientes) {
        this.listaClientes = listaClientes;
    }

    public ArrayList<WsItemClienteCampoAdicional> getListaCampos() {
        if (listaCampos == null)
            listaCampos = new ArrayList<>();
        return listaCampos;
    }

    public void setListaCampos(ArrayList<WsItemClienteCampoAdicional> listaCampos) {
        this.listaCampos = listaCampos;
    }

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public void setTotalRegistros(int totalRegistros) {
        this.totalRegistros = totalRegistros;
    }
}
