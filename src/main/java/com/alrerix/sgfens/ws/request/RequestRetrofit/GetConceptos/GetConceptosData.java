/*
 * Parameters of the getCatalogoConceptosByEmpleadoWithLimits call: the empleadoDtoRequestJson
 * string, the limMin and limMax bounds, and a concept id. Each is written as an unprefixed child
 * of the operation element.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetConceptos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getCatalogoConceptosByEmpleadoWithLimits", strict = false)
public class GetConceptosData {

    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * The ints are primitives, so they are always written, with 0 when unset, and a missing
     * element on read leaves 0.
     */
    @Element(name = "limMin", required = false)
    private int limMin;

    @Element(name = "limMax", required = false)
    private int limMax;

    /**
     * The written element name is idConcpeto, not the field name. Renaming the field leaves the
     * XML unchanged, while editing the annotation changes what is sent and read.
     */
    @Element(name = "idConcpeto", required = false)
    private int idConcepto;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public int getLimMin() {
        return limMin;
    }

    public void setLimMin(int limMin) {
        this.limMin = limMin;
    }

    public int getLimMax() {
        return limMax;
    }

    public void setLimMax(int limMax) {
        this.limMax = limMax;
    }

    /**
     * Shows only the string and the two bounds.
     */
    @Override
    public String toString() {
        return "GetConceptosData:{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", limMin:" + limMin +
                ", limMax:" + limMax +
                '}';
    }

    public int getIdConcepto() {
        return idConcepto;
    }

    public void setIdConcepto(int idConcepto) {
        this.idConcepto = idConcepto;
    }
}
