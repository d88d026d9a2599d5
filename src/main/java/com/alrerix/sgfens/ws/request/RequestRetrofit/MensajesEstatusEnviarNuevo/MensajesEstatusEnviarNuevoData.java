/*
 * Carries empleadoDtoRequestJson and sendEstatusMensajesMovilRequestJSON as element text under
 * mensajesEstatusEnviarNuevo. The caller sets both, nests this object in the body and envelope,
 * and then serializes the envelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEstatusEnviarNuevo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:mensajesEstatusEnviarNuevo", strict = false)
public class MensajesEstatusEnviarNuevoData {

    /**
     * This field is public and also settable, and a null value leaves the element out.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    public String empleadoDtoRequestJson;

    /**
     * This element name ends in uppercase JSON, while the other ends in Json. Names are written
     * exactly as given, so changing the case changes the XML that is sent.
     */
    @Element(name = "sendEstatusMensajesMovilRequestJSON", required = false)
    public String sendEstatusMensajesMovilRequestJSON;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getSendEstatusMensajesMovilRequestJSON() {
        return sendEstatusMensajesMovilRequestJSON;
    }

    public void setSendEstatusMensajesMovilRequestJSON(String sendEstatusMensajesMovilRequestJSON) {
        this.sendEstatusMensajesMovilRequestJSON = sendEstatusMensajesMovilRequestJSON;
    }

    @Override
    public String toString() {
        return "MensajesEstatusEnviarNuevoData{" +
                "empleadoDtoRequestJson='" + empleadoDtoRequestJson + '\'' +
                ", sendEstatusMensajesMovilRequestJSON='" + sendEstatusMensajesMovilRequestJSON + '\'' +
                '}';
    }
}
