package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Field access binds idUsuarioPuriffic directly. Its name must stay equal to the propOrder entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUsuarioPurifficById", propOrder = {
    "idUsuarioPuriffic"
})
public class GetUsuarioPurifficById {

    // A primitive int cannot be null, so a missing element reads as 0.
    protected int idUsuarioPuriffic;

    /**
     * Obtiene el valor de la propiedad idUsuarioPuriffic.
     *
     */
    public int getIdUsuarioPuriffic() {
        // Returns 0 when the element was absent.
        return idUsuarioPuriffic;
    }

    /**
     * Define el valor de la propiedad idUsuarioPuriffic.
     *
     */
    public void setIdUsuarioPuriffic(int value) {
        // Any int is accepted, including 0 and negative values.
        this.idUsuarioPuriffic = value;
    }

}
