/*
 * Request wrapper for mensajesEstatusEnviarNuevo that carries the employee payload plus a
 * sendEstatusMensajesMovilRequestJson payload, both bound straight from fields.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensajesEstatusEnviarNuevo", propOrder = {"empleadoDtoRequestJson", "sendEstatusMensajesMovilRequestJson"})
public class MensajesEstatusEnviarNuevo {

    // Element order on the wire follows propOrder, with the employee payload first, regardless of
    // the order in which these declarations appear.
    protected String empleadoDtoRequestJson;
    protected String sendEstatusMensajesMovilRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    public String getSendEstatusMensajesMovilRequestJson() {
        return sendEstatusMensajesMovilRequestJson;
    }

    public void setSendEstatusMensajesMovilRequestJson(String value) {
        this.sendEstatusMensajesMovilRequestJson = value;
    }

}
