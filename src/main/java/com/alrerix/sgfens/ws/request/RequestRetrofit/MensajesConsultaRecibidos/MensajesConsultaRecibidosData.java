/*
 * Carries two JSON strings as child elements of the mensajesConsultaRecibidos element. The caller
 * sets them, wraps this object in the body and envelope, and then serializes the envelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesConsultaRecibidos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:mensajesConsultaRecibidos", strict = false)
public class MensajesConsultaRecibidosData {

    /**
     * The fields are public and also have setters, and either path sets what gets written. A null
     * field is left out of the XML.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    public String empleadoDtoRequestJson;

    /**
     * Each element name is written exactly as given, so a change of spelling or case alters the
     * XML that is sent.
     */
    @Element(name = "getMensajesMovilRequestJson", required = false)
    public String getMensajesMovilRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getGetMensajesMovilRequestJson() {
        return getMensajesMovilRequestJson;
    }

    public void setGetMensajesMovilRequestJson(String getMensajesMovilRequestJson) {
        this.getMensajesMovilRequestJson = getMensajesMovilRequestJson;
    }

    @Override
    public String toString() {
        return "MensajesEstatusEnviarNuevoData{" +
                "empleadoDtoRequestJson='" + empleadoDtoRequestJson + '\'' +
                ", sendEstatusMensajesMovilRequestJSON='" + getMensajesMovilRequestJson + '\'' +
                '}';
    }
}
