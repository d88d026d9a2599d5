/*
 * Payload of getMediaByConcepto, carrying two string children, one named for the concept and one
 * for the employee. Each is optional, so either may be null and is then left out of the written
 * XML, or read back as null when absent.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetMediaConcepto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getMediaByConcepto", strict = false)
public class GetMediaConceptoData {

    @Element(name = "conceptoDtoRequestJson",required = false)
    private String conceptoDtoRequestJson;
    @Element(name = "empleadoDtoRequestJson",required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getConceptoDtoRequestJson() {
        return conceptoDtoRequestJson;
    }

    public void setConceptoDtoRequestJson(String conceptoDtoRequestJson) {
        this.conceptoDtoRequestJson = conceptoDtoRequestJson;
    }

    @Override
    public String toString() {
        // Prints the employee value before the concept value, for example
        // GetMediaConceptoData:{empleadoDtoRequestJson:null, conceptoDtoRequestJson:null} when
        // both are unset.
        return "GetMediaConceptoData:{" +
                "empleadoDtoRequestJson:" +empleadoDtoRequestJson +
                ", conceptoDtoRequestJson:" +conceptoDtoRequestJson +
                '}';
    }
}
