/*
 * Request wrapper for registrarRutaMarcadoresVisitados that sends the employee payload, then
 * integer IDs written as repeated elements.
 */
package com.alrerix.sgfens.ws;

import java.util.ArrayList;
import java.util.List;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlElement;
import org.jinouts.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "registrarRutaMarcadoresVisitados", propOrder = {"empleadoDtoRequestJson", "rutaMarcadoresIDs"})
public class RegistrarRutaMarcadoresVisitados {

    protected String empleadoDtoRequestJson;
    // A null list entry is written as a nil element rather than dropped.
    @XmlElement(nillable = true)
    protected List<Integer> rutaMarcadoresIDs;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    // No setter exists: the list is created on the first call and returned live, so callers add
    // IDs to it directly.
    public List<Integer> getRutaMarcadoresIDs() {
        if (rutaMarcadoresIDs == null) {
            rutaMarcadoresIDs = new ArrayList<Integer>();
        }
        return this.rutaMarcadoresIDs;
    }

}
