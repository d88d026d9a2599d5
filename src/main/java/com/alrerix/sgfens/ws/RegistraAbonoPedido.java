/*
 * Request wrapper for registraAbonoPedido carrying the employee payload and a
 * registrarAbonoRequestJson payload as strings in propOrder sequence.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registraAbonoPedido", propOrder = {"empleadoDtoRequestJson", "registrarAbonoRequestJson"})
public class RegistraAbonoPedido {

    protected String empleadoDtoRequestJson;
    // The field is named registrarAbono rather than registraAbono; propOrder lists this exact
    // spelling, and the two must change together.
    protected String registrarAbonoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    public String getRegistrarAbonoRequestJson() {
        return registrarAbonoRequestJson;
    }

    public void setRegistrarAbonoRequestJson(String value) {
        this.registrarAbonoRequestJson = value;
    }

}
