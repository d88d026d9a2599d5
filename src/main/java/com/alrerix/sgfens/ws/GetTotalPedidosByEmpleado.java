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
 *         &lt;element name="consultaPedidosRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getTotalPedidosByEmpleado", propOrder = {
    "empleadoDtoRequestJson",
    "consultaPedidosRequestJson"
})
public class GetTotalPedidosByEmpleado {

    // The declaration order of these fields does not set the element order. propOrder does, so
    // empleadoDtoRequestJson is written first. With field access, renaming either field breaks the
    // propOrder entry and the element name.
    private String consultaPedidosRequestJson;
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
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setEmpleadoDtoRequestJson(String value) {
        // The value is stored as given.
        this.empleadoDtoRequestJson = value;
    }

    // Returns null when the consultaPedidosRequestJson element was absent.
    public String getConsultaPedidosRequestJson() {
        return consultaPedidosRequestJson;
    }

    // Null leaves the optional element out when the message is written.
    public void setConsultaPedidosRequestJson(String consultaPedidosRequestJson) {
        this.consultaPedidosRequestJson = consultaPedidosRequestJson;
    }

}
