/*
 * Holds the two string parameters of the crearFactura33DePedido request, each written as an
 * optional child element of ws:crearFactura33DePedido and omitted when null.
 */
package com.alrerix.sgfens.ws.request.RequestRetrofit.CrearFactura33;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ws:crearFactura33DePedido", strict = false)
public class CrearFactura33Data {

    /**
     * Simple XML needs a no-argument constructor to instantiate the class when reading.
     */
    public CrearFactura33Data(){ }

    /**
     * Element names are taken verbatim from these annotations, so the different casing of the JSON
     * and Json suffixes is exactly what appears in the XML.
     */
    @Element(name = "crearFacturaPedido33RequestJSON",required = false)
    private String crearFacturaPedido33RequestJSON;
    @Element(name = "empleadoDtoRequestJson",required = false)
    private String empleadoDtoRequestJson;

    public String getEmpleadoDtoRequestJson() {
        return empleadoDtoRequestJson;
    }

    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    public String getCrearFacturaPedido33RequestJSON() {
        return crearFacturaPedido33RequestJSON;
    }

    public void setCrearFacturaPedido33RequestJSON(String crearFacturaPedido33RequestJSON) {
        this.crearFacturaPedido33RequestJSON = crearFacturaPedido33RequestJSON;
    }

    @Override
    public String toString() {
        return "CrearFactura33Data{" +
                "empleadoDtoRequestJson:" + empleadoDtoRequestJson +
                ", crearFacturaPedido33RequestJSON:" + crearFacturaPedido33RequestJSON  +
                '}';
    }
}
