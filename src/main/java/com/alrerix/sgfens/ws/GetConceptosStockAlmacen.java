/*
 * Request wrapper for getConceptosStockAlmacen carrying an employee JSON string and a second JSON
 * string for the validation request, both marshalled by field in propOrder order.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getConceptosStockAlmacen", propOrder = {
    "empleadoDtoRequestJSON",
    "validarConceptosStockAlmacenRequestJSON"
})
public class GetConceptosStockAlmacen 
{
    // Spelled with uppercase JSON, unlike the empleadoDtoRequestJson fields in the other wrappers,
    // so the XML element here is named empleadoDtoRequestJSON.
    protected String empleadoDtoRequestJSON;
    protected String validarConceptosStockAlmacenRequestJSON;

    public String getEmpleadoDtoRequestJSON() {
        return empleadoDtoRequestJSON;
    }

    public void setEmpleadoDtoRequestJSON(String empleadoDtoRequestJSON) {
        this.empleadoDtoRequestJSON = empleadoDtoRequestJSON;
    }

    public String getValidarConceptosStockAlmacenRequestJSON() {
        return validarConceptosStockAlmacenRequestJSON;
    }

    // Plain assignment with no parsing, used only by Java code that builds the request.
    public void setValidarConceptosStockAlmacenRequestJSON(String validarConceptosStockAlmacenRequestJSON) {
        this.validarConceptosStockAlmacenRequestJSON = validarConceptosStockAlmacenRequestJSON;
    }
}
