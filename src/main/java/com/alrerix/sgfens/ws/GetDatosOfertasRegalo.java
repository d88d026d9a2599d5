package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Field access means the element name is taken from the field, so renaming the field renames the
 * XML element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDatosOfertasRegalo", propOrder = {
    "empleadoDtoRequestJSON"
})
public class GetDatosOfertasRegalo {

    // Spelled with upper-case JSON, unlike the sibling wrappers; propOrder and the element name
    // both depend on this exact spelling.
    protected String empleadoDtoRequestJSON;

    /**
     * Gets the value of the empleadoDtoRequestJSON property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEmpleadoDtoRequestJSON() {
        return empleadoDtoRequestJSON;
    }

    /**
     * Sets the value of the empleadoDtoRequestJSON property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEmpleadoDtoRequestJSON(String value) {
        this.empleadoDtoRequestJSON = value;
    }

}
