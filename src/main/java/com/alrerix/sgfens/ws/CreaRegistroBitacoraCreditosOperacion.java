/*
 * Request wrapper for creaRegistroBitacoraCreditosOperacion. Two JSON strings travel as XML
 * elements in the order propOrder gives, and with FIELD access the binding reads and writes the
 * fields directly rather than going through the accessors.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "creaRegistroBitacoraCreditosOperacion", propOrder = {
    "empleadoDtoRequestJson",
    "registroBCODataJSON"
})
public class CreaRegistroBitacoraCreditosOperacion 
{
    // The element name comes from the field name, so renaming this field also means changing its
    // propOrder entry.
    protected String empleadoDtoRequestJson;
    // Raw JSON text that nothing here parses or checks, so null or malformed input passes through
    // unchanged.
    protected String registroBCODataJSON;

    /**
     * @return the empleadoDtoRequestJson
     */
    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    /**
     * @param empleadoDtoRequestJson the empleadoDtoRequestJson to set
     */
    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    /**
     * @return the registroBCODataJSON
     */
    public String getRegistroBCODataJSON() {
        return registroBCODataJSON;
    }

    /**
     * @param registroBCODataJSON the registroBCODataJSON to set
     */
    public void setRegistroBCODataJSON(String registroBCODataJSON) {
        this.registroBCODataJSON = registroBCODataJSON;
    }
}
