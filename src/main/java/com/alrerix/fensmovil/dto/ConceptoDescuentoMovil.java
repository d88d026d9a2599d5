/*
 * Serializable bean holding, for one server item id, a minimum and maximum quantity, a percentage,
 * a gift quantity and the gift item's server id. It only stores these values; deciding which entry
 * matches a given quantity is left to callers.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;

public class ConceptoDescuentoMovil implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading of instances serialized earlier.
     */
    private static final long serialVersionUID = 4964083291037812347L;
    /**
     * Fields are package-private rather than private, so classes in this package can read and
     * write them directly without going through the accessors.
     */
    int idConceptoDescuentoMovil;
    int idConceptoDescuentoServer;
    int idConceptoServer;
    /**
     * Nothing enforces cantidadMinima <= cantidadMaxima; both default to 0.0, so an unset range is
     * just the single point 0.0.
     */
    double cantidadMinima;
    double cantidadMaxima;
    /**
     * Stored as given with no range check, so negative values or values above 100 are kept
     * unchanged.
     */
    double porcentajeDescuento;
    double cantidadRegalo;
    /**
     * The gift item id defaults to 0 and cantidadRegalo to 0.0 when no gift has been set.
     */
    int idConceptoRegaloServer;

    public ConceptoDescuentoMovil() {
    }

    public int getIdConceptoDescuentoMovil() {
        return idConceptoDescuentoMovil;
    }

    public void setIdConceptoDescuentoMovil(int idConceptoDescuentoMovil) {
        this.idConceptoDescuentoMovil = idConceptoDescuentoMovil;
    }

    public int getIdConceptoDescuentoServer() {
        return idConceptoDescuentoServer;
    }

    public void setIdConceptoDescuentoServer(int idConceptoDescuentoServer) {
        this.idConceptoDescuentoServer = idConceptoDescuentoServer;
    }

    public int getIdConceptoServer() {
        return idConceptoServer;
    }

    public void setIdConceptoServer(int idConceptoServer) {
        this.idConceptoServer = idConceptoServer;
    }

    public double getCantidadMinima() {
        return cantidadMinima;
    }

    public void setCantidadMinima(double cantidadMinima) {
        this.cantidadMinima = cantidadMinima;
    }

    public double getCantidadMaxima() {
        return cantidadMaxima;
    }

    public void setCantidadMaxima(double cantidadMaxima) {
        this.cantidadMaxima = cantidadMaxima;
    }

    public double getPorcentajeDescuento() {
        return porcentajeDescuento;
    }

    public void setPorcentajeDescuento(double porcentajeDescuento) {
        this.porcentajeDescuento = porcentajeDescuento;
    }

    public double getCantidadRegalo() {
        return cantidadRegalo;
    }

    public void setCantidadRegalo(double cantidadRegalo) {
        this.cantidadRegalo = cantidadRegalo;
    }

    public int getIdConceptoRegaloServer() {
        return idConceptoRegaloServer;
    }

    public void setIdConceptoRegaloServer(int idConceptoRegaloServer) {
        this.idConceptoRegaloServer = idConceptoRegaloServer;
    }
}
