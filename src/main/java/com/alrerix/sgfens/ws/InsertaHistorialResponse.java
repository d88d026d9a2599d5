/*
 * Response wrapper for insertaHistorial whose single string result is read from the element named
 * return.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlElement;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaHistorialResponse", propOrder = {"_return"})
public class InsertaHistorialResponse {

    // A field cannot be called return because that is a Java keyword, so this maps the underscored
    // field to that element name.
    @XmlElement(name = "return")
    private String _return;

    public String getReturn() {
        return _return;
    }

    public void setReturn(String value) {
        this._return = value;
    }

}
