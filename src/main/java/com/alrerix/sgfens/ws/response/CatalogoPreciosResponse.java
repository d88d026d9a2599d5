/*
 * Plain holder for one price catalog: an id, a key, a name and its list of concept entries; it
 * extends no response base class, so it carries no status fields.
 */
package com.alrerix.sgfens.ws.response;

import com.alrerix.sgfens.ws.response.RetrofitResponse.CatalogoPreciosConceptoResponse;

import java.util.ArrayList;
import java.util.List;

public class CatalogoPreciosResponse {

    /**
     * Zero until set, since an int field defaults to 0.
     */
    private int idCatalogoPrecio;

    private String clave;

    private String nombreCatalogo;

    private List<CatalogoPreciosConceptoResponse> conceptos;

    public CatalogoPreciosResponse(){

    }

    public int getIdCatalogoPrecio() {
        return idCatalogoPrecio;
    }

    public void setIdCatalogoPrecio(int idCatalogoPrecio) {
        this.idCatalogoPrecio = idCatalogoPrecio;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getNombreCatalogo() {
        return nombreCatalogo;
    }

    public void setNombreCatalogo(String nombreCatalogo) {
        this.nombreCatalogo = nombreCatalogo;
    }

    /**
     * While the field is null, a new empty list is created and kept, so callers can add concepts
     * and find them on the next call; after setConceptos(null), the next call yields a fresh empty
     * list.
     */
    public List<CatalogoPreciosConceptoResponse> getConceptos() {

        if (conceptos == null)
            conceptos = new ArrayList<>();

        return conceptos;
    }

    public void setConceptos(List<CatalogoPreciosConceptoResponse> conceptos) {
        this.conceptos = conceptos;
    }
}
