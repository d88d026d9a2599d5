/*
 * Request wrapper for updateAgendaEstatus holding the employee payload and an agendaDtoRequestJson
 * payload as private strings bound by FIELD access.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * propOrder places the employee payload before the agenda payload on the wire, and any added field
 * must have its name added there too.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAgendaEstatus", propOrder = {"empleadoDtoRequestJson", "agendaDtoRequestJson"})
public class UpdateAgendaEstatus {

    private String empleadoDtoRequestJson;

    private String agendaDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getAgendaDtoRequestJson() {
        return agendaDtoRequestJson;
    }

    public void setAgendaDtoRequestJson(String agendaDtoRequestJson) {
        this.agendaDtoRequestJson = agendaDtoRequestJson;
    }
}
