package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Clase POJO para envolver los elementos requeridos para invocar el servicio getCotizacionesByEmpleado
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getCotizacionesByEmpleado", propOrder = {
    "empleadoDtoRequestJson",
    "consultaCotizacionesRequestJson"
})
public class GetCotizacionesByEmpleado {

    // Field order here is free; the wire order of the two elements comes from propOrder, which
    // must name both fields exactly as spelled.
    protected String empleadoDtoRequestJson;
    // Carries the query filter as a JSON string; this class passes it through without parsing, so
    // malformed JSON reaches the service unchanged.
    protected String consultaCotizacionesRequestJson;

    /**
     * Gets the value of the empleadoDtoRequestJson property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    /**
     * Sets the value of the empleadoDtoRequestJson property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEmpleadoDtoRequestJson(String value) {
        this.empleadoDtoRequestJson = value;
    }

    /**
     * Gets the value of the consultaCotizacionesRequestJson property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getConsultaCotizacionesRequestJson() {
        return consultaCotizacionesRequestJson;
    }

    /**
     * Sets the value of the consultaCotizacionesRequestJson property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setConsultaCotizacionesRequestJson(String value) {
        this.consultaCotizacionesRequestJson = value;
    }

}
