package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * <p>
 * Clase Java para anonymous complex type.
 *
 * <p>
 * El siguiente fragmento de esquema especifica el contenido que se espera que
 * haya en esta clase.
 *
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="empleadoDtoRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="crearCrFormularioEventoRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaCrFormularioEvento", propOrder = {
    "empleadoDtoRequestJson",
    "crearCrFormularioEventoRequestJson"
})
public class InsertaCrFormularioEvento {

    // The declaration order differs from propOrder, and propOrder wins, so empleadoDtoRequestJson
    // is written first. With field access, the field names are the element names.
    private String crearCrFormularioEventoRequestJson;
    private String empleadoDtoRequestJson;

    /**
     * Obtiene el valor de la propiedad empleadoDtoRequestJson.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getEmpleadoDtoRequestJson() {
        // Returns null when the element was absent.
        return empleadoDtoRequestJson;
    }

    /**
     * Define el valor de la propiedad empleadoDtoRequestJson.
     *
     * @param empleadoDtoRequestJson allowed object is
     * {@link String }
     *
     */
    public void setEmpleadoDtoRequestJson(String empleadoDtoRequestJson) {
        // The value is stored as given.
        this.empleadoDtoRequestJson = empleadoDtoRequestJson;
    }

    // Returns null when the element was absent.
    public String getCrearCrFormularioEventoRequestJson() {
        return crearCrFormularioEventoRequestJson;
    }

    // Null omits the optional element.
    public void setCrearCrFormularioEventoRequestJson(String crearCrFormularioEventoRequestJson) {
        this.crearCrFormularioEventoRequestJson = crearCrFormularioEventoRequestJson;
    }

}
