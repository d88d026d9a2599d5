/*
 * Parameters of the getCatalogoPrecio call: the empleadoDtoRequestJson string, the limMin and
 * limMax bounds, and idCatalogoPrecio. Each is written as an unprefixed child of the
 * ws:getCatalogoPrecio element that GetCatalogoPrecioBody places inside the envelope.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.GetCatalogoPrecio;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:getCatalogoPrecio", strict = false)
public class GetCatalogoPrecioData {
    @Element(name = "empleadoDtoRequestJson", required = false)
    private String empleadoDtoRequestJson;

    /**
     * The int fields are primitives, so they are never null and are always written, with 0 when
     * not set. A missing element on read also leaves 0, so an unset bound and an explicit 0 look
     * the same.
     */
    @Element(name = "limMin", required = false)
    private int limMin;

    @Element(name = "limMax", required = false)
    private int limMax;

    @Element(name = "idCatalogoPrecio", required = false)
    private int idCatalogoPrecio;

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

    public int getIdCatalogoPrecio() {
        return idCatalogoPrecio;
    }

    public void setIdCatalogoPrecio(int idCatalogoPrecio) {
        this.idCatalogoPrecio = idCatalogoPrecio;
    }

    /**
     * The labels limitMin and limitMax here differ from the XML element names limMin and limMax,
     * so log text and payload use different words.
     */
    @Override
    public String toString() {
        return "GetCatalogoPrecioData{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ",limitMin:" + limMin +
                ",limitMax:" + limMax +
                '}';
    }
}
