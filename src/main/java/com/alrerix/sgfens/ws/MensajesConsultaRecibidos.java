/*
 * Request wrapper for mensajesConsultaRecibidos with the same two string fields as
 * MensajesConsultaEnviados; only the XmlType name tells the two apart on the wire.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensajesConsultaRecibidos", propOrder = {"empleadoDtoRequestJson", "getMensajesMovilRequestJson"})
public class MensajesConsultaRecibidos {

    // Both fields are protected and bound by FIELD access, so classes in this package or
    // subclasses can write them directly without the setters.
    protected String empleadoDtoRequestJson;
    protected String getMensajesMovilRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    public String getGetMensajesMovilRequestJson() {
        return getMensajesMovilRequestJson;
    }

    public void setGetMensajesMovilRequestJson(String value) {
        this.getMensajesMovilRequestJson = value;
    }

}
