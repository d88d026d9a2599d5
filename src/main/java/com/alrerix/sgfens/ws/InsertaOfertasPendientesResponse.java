/*
 * Response wrapper for insertaOfertasPendientes exposing the one string the service returns.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlElement;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaOfertasPendientesResponse", propOrder = {"_return"})
public class InsertaOfertasPendientesResponse {

    // Maps the underscored field to the element return, which cannot be a Java field name because
    // it is a keyword.
    @XmlElement(name = "return")
    protected String _return;

    public String getReturn() {
        return _return;
    }

    public void setReturn(String value) {
        this._return = value;
    }

}
