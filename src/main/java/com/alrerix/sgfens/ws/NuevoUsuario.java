/*
 * Request wrapper for one string payload whose schema type is named insertaNuevoUsuario rather
 * than after the class.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaNuevoUsuario", propOrder = {"usuarioDtoRequestJson"})
public class NuevoUsuario {

    // The field name doubles as the element name because of FIELD access.
    protected String usuarioDtoRequestJson;

    public String getUsuarioDtoRequestJson() {
        return usuarioDtoRequestJson;
    }

    public void setUsuarioDtoRequestJson(String value) {
        this.usuarioDtoRequestJson = value;
    }

}
