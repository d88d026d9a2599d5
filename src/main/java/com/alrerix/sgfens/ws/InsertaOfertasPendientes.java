/*
 * Request wrapper for insertaOfertasPendientes with a single string payload bound directly from
 * its field.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaOfertasPendientes", propOrder = {"insertaOfertasPendientesJSON"})
public class InsertaOfertasPendientes {

    // The field is protected rather than private, but FIELD access binds it either way, and its
    // name is also the element name.
    protected String insertaOfertasPendientesJSON;

    public String getInsertaOfertasPendientesJSON() {
        return insertaOfertasPendientesJSON;
    }

    public void setInsertaOfertasPendientesJSON(String value) {
        this.insertaOfertasPendientesJSON = value;
    }

}
