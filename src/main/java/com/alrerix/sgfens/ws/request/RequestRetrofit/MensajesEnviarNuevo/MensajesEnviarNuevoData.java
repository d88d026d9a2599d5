/*
 * Carries empleadoDtoRequestJson and sendMensajesMovilRequestJson as element text under
 * mensajesEnviarNuevo. The caller fills both, nests this object in the body and envelope, and then
 * serializes the envelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.MensajesEnviarNuevo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:mensajesEnviarNuevo", strict = false)
public class MensajesEnviarNuevoData {

    /**
     * Both fields are public as well as settable. A null field is omitted from the output, and the
     * JSON text is escaped as XML content.
     */
    @Element(name = "empleadoDtoRequestJson", required = false)
    public String empleadoDtoRequestJson;

    @Element(name = "sendMensajesMovilRequestJson", required = false)
    public String sendMensajesMovilRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getSendMensajesMovilRequestJson() {
        return sendMensajesMovilRequestJson;
    }

    public void setSendMensajesMovilRequestJson(String sendMensajesMovilRequestJson) {
        this.sendMensajesMovilRequestJson = sendMensajesMovilRequestJson;
    }

    @Override
    public String toString() {
        return "MensajesEnviarNuevoData{" +
                "empleadoDtoRequestJson='" + empleadoDtoRequestJson + '\'' +
                ", sendMensajesMovilRequestJson='" + sendMensajesMovilRequestJson + '\'' +
                '}';
    }
}
