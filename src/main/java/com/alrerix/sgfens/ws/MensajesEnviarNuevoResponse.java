/*
 * Holds the reply of mensajesEnviarNuevo. The single return element becomes _return, and the
 * service interface unwraps that string as the result of the send call.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlElement;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Response wrapper; the payload comes back as a single string element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mensajesEnviarNuevoResponse", propOrder = {
    "_return"
})
public class MensajesEnviarNuevoResponse {

    // A Java field cannot be named return, so the underscore field is mapped back to the element
    // name return.
    @XmlElement(name = "return")
    protected String _return;

    /**
     * Gets the value of the return property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getReturn() {
        // Returns the text as it arrived, with no parsing, or null when nothing was read into the
        // field.
        return _return;
    }

    /**
     * Sets the value of the return property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setReturn(String value) {
        // Only hand-built objects go through here. The binding writes the field directly because
        // of the FIELD access type.
        this._return = value;
    }

}
