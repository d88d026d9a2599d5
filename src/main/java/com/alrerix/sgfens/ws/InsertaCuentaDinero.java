/*
 * Request wrapper for the insertaCuentaDinero operation, carrying two string payloads that the
 * binding layer writes as child elements in the order fixed by propOrder.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the private fields themselves, so renaming a field changes its element name
 * and must be matched in propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaCuentaDinero", propOrder = {"empleadoDtoRequestJson", "cuentaDineroDtoRequestJson"})
public class InsertaCuentaDinero {

    private String empleadoDtoRequestJson;

    private String cuentaDineroDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    public String getCuentaDineroDtoRequestJson() {
        return cuentaDineroDtoRequestJson;
    }

    public void setCuentaDineroDtoRequestJson(String value) {
        this.cuentaDineroDtoRequestJson = value;
    }

}
