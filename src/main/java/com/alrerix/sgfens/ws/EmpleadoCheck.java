/*
 * Holds the two JSON strings of an empleadoCheck request, bound to XML by field in propOrder
 * order; the accessors serve only Java callers.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "empleadoCheck", propOrder = {
    "empleadoDtoRequestJson",
    "checkIncheckOutJSON"
})
public class EmpleadoCheck
{
    
    // Private fields are still bound under FIELD access, and their names, which must match
    // propOrder, become the element names.
    private String empleadoDtoRequestJson;
    private String checkIncheckOutJSON;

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
     * @return the checkIncheckOutJSON
     */
    public String getcheckIncheckOutJSON() {
        // These accessors keep a lowercase "check" after get and set, so Java callers must spell
        // them this way.
        return checkIncheckOutJSON;
    }

    /**
     * @param checkIncheckOutJSON the checkIncheckOutJSON to set
     */
    public void setcheckIncheckOutJSON(String checkIncheckOutJSON) {
        this.checkIncheckOutJSON = checkIncheckOutJSON;
    }
    
    
}
