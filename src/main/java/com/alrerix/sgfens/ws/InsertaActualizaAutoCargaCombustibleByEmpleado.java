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
 *         &lt;element name="autoCargaCombustibleRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaActualizaAutoCargaCombustibleByEmpleado", propOrder = {
    "empleadoDtoRequestJson",
    "autoCargaCombustibleRequestJson"
})
public class InsertaActualizaAutoCargaCombustibleByEmpleado {

    // The declaration order differs from propOrder, and propOrder wins, so empleadoDtoRequestJson
    // is written first. Each field name is its element name, so renaming a field breaks the
    // binding.
    private String autoCargaCombustibleRequestJson;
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

    /**
     * Obtiene el valor de la propiedad autoCargaCombustibleRequestJson.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getAutoCargaCombustibleRequestJson() {
        // Returns null when the element was absent.
        return autoCargaCombustibleRequestJson;
    }

    /**
     * Define el valor de la propiedad autoCargaCombustibleRequestJson.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setAutoCargaCombustibleRequestJson(String value) {
        // Null omits the optional element.
        this.autoCargaCombustibleRequestJson = value;
    }

}
