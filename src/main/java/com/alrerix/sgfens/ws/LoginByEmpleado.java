/*
 * Request wrapper for loginByEmpleado carrying only the employee payload as a string.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "loginByEmpleado", propOrder = {"empleadoDtoRequestJson"})
public class LoginByEmpleado {

    // The field is bound directly through FIELD access, so the getter and setter below play no
    // part in serialization.
    protected String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

}
