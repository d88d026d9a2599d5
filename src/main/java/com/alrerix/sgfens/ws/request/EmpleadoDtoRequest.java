/*
 * Identifies an employee and a device, with credentials, IMEI, a push registration id and employee
 * and car ids. It also carries the latest position, heading, speed, distance travelled and battery
 * level. Only the credentials, IMEI, time, battery and coordinates have getters, so only those can
 * be read back from the object. Every other field is write-only.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;

/**
 * Data the app sends as JSON to the sgfens web service (EmpleadoDtoRequest).
 */
public class EmpleadoDtoRequest implements Serializable {
    /**
     * An unset double stays 0.0, which looks the same as a real reading of zero.
     */
    private double direccionAvance;
    private String dispositivoIMEI;
    private double distanciaRecorrida;
    /**
     * The getter returns this value exactly as set; nothing here changes it.
     */
    private String empleadoPassword;
    private String empleadoUsuario;
    private String fechaHora;
    private String googleGcmRegID;
    /**
     * An unset int id stays 0, so a missing id cannot be told apart from an id of 0.
     */
    private int idAuto;
    private int idEmpleado;
    /**
     * A float, so fractional readings such as 87.5 are kept. No range check is applied.
     */
    private float porcentajeBateria;
    /**
     * These coordinates are strings, while GastoDtoRequest and ProspectoDtoRequest hold
     * coordinates as doubles. Callers must format the numbers to text before setting them.
     */
    private String ubicacionLatitud;
    private String ubicacionLongitud;
    private double velocidadMetroXSegundo;

    public void setDireccionAvance(double direccionAvance) {
        this.direccionAvance = direccionAvance;
    }

    public String getDispositivoIMEI() {
        return dispositivoIMEI;
    }

    public void setDispositivoIMEI(String dispositivoIMEI) {
        this.dispositivoIMEI = dispositivoIMEI;
    }

    public void setDistanciaRecorrida(double distanciaRecorrida) {
        this.distanciaRecorrida = distanciaRecorrida;
    }

    public String getEmpleadoPassword() {
        return empleadoPassword;
    }

    public void setEmpleadoPassword(String empleadoPassword) {
        this.empleadoPassword = empleadoPassword;
    }

    public String getEmpleadoUsuario() {
        return empleadoUsuario;
    }

    public void setEmpleadoUsuario(String empleadoUsuario) {
        this.empleadoUsuario = empleadoUsuario;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
    }

    public void setGoogleGcmRegID(String googleGcmRegID) {
        this.googleGcmRegID = googleGcmRegID;
    }

    public void setIdAuto(int idAuto) {
        this.idAuto = idAuto;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    /**
     * Returns the stored float unchanged. It reads 0.0 if the setter was never called.
     */
    public float getPorcentajeBateria() {
        return porcentajeBateria;
    }

    public void setPorcentajeBateria(float porcentajeBateria) {
        this.porcentajeBateria = porcentajeBateria;
    }

    public String getUbicacionLatitud() {
        return ubicacionLatitud;
    }

    public void setUbicacionLatitud(String ubicacionLatitud) {
        this.ubicacionLatitud = ubicacionLatitud;
    }

    public String getUbicacionLongitud() {
        return ubicacionLongitud;
    }

    public void setUbicacionLongitud(String ubicacionLongitud) {
        this.ubicacionLongitud = ubicacionLongitud;
    }

    public void setVelocidadMetroXSegundo(double velocidadMetroXSegundo) {
        this.velocidadMetroXSegundo = velocidadMetroXSegundo;
    }
}
