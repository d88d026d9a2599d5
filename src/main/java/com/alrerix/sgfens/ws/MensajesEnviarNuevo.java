/*
 * Request wrapper for mensajesEnviarNuevo, pairing the employee payload with a
 * sendMensajesMovilRequestJson payload as strings written in propOrder sequence.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensajesEnviarNuevo", propOrder = {"empleadoDtoRequestJson", "sendMensajesMovilRequestJson"})
public class MensajesEnviarNuevo {

    protected String empleadoDtoRequestJson;
    // Under FIELD access this field name becomes the element name, so it must keep the exact
    // spelling listed in propOrder.
    protected String sendMensajesMovilRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    public String getSendMensajesMovilRequestJson() {
        return sendMensajesMovilRequestJson;
    }

    public void setSendMensajesMovilRequestJson(String value) {
        this.sendMensajesMovilRequestJson = value;
    }

}
