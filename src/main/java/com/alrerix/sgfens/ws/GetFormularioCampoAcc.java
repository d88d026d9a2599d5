package com.alrerix.sgfens.ws;

/**
 * Carries no binding annotations, unlike its siblings, so the library's default mapping rules
 * apply to it.
 */
public class GetFormularioCampoAcc {

    /**
     * Employee data as a JSON string, stored and returned unchanged.
     */
    protected String empleadoDtoRequestJson;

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

}
