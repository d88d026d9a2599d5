/*
 * Single-field request wrapper for getCatalogoGastos whose only content is the employee JSON
 * string, bound to XML through the field.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getCatalogoGastos", propOrder = {
   "empleadoDtoRequestJson"
})
public class GetCatalogoGastos
{
    
    // Stays null when the element is absent from the XML, because the accessors add no checks.
    private String empleadoDtoRequestJson;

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
    
    
}
