package com.alrerix.sgfens.ws.response;

/**
 * Acumuladores usados al registrar la orden de recoleccion
 */

public class AcumuladoresUsadosResponse extends WSResponseInsert {

    /**
     * Folio de recoleccion creado
     */
    public String folioRecoleccionCreado;

    /**
     * Before the field is set, the folio is null rather than an empty string.
     */
    public AcumuladoresUsadosResponse() {
    }

    public void setFolioRecoleccionCreado(String folioRecoleccionCreado) {
        this.folioRecoleccionCreado = folioRecoleccionCreado;
    }

    public String getFolioRecoleccionCreado() {
        return folioRecoleccionCreado;
    }
}
