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
 *         &lt;element name="listaAcumulacionDtoRequestJson" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertaAcumulacionProducto", propOrder = {
    "listaAcumulacionDtoRequestJson"
})
public class InsertaAcumulacionProducto {

    // A whole list travels as one JSON string in this single element. With field access, the field
    // name is the element name and must match propOrder.
    protected String listaAcumulacionDtoRequestJson;

    /**
     * Obtiene el valor de la propiedad listaAcumulacionDtoRequestJson.
     *
     * @return possible object is
     * {@link String }
     *
     */
    public String getListaAcumulacionDtoRequestJson() {
        // Returns null when the element was absent.
        return listaAcumulacionDtoRequestJson;
    }

    /**
     * Define el valor de la propiedad listaAcumulacionDtoRequestJson.
     *
     * @param value allowed object is
     * {@link String }
     *
     */
    public void setListaAcumulacionDtoRequestJson(String value) {
        // The string is stored as given, without parsing.
        this.listaAcumulacionDtoRequestJson = value;
    }

}
