/*
 * Adds a user record to the WSResponse error fields: names, contact data, ids and two timestamps.
 * Nothing here sets the fields, so they hold what deserialization wrote, or null and 0 for missing
 * values.
 */
package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (UsuarioPurifficResponse).
 */
public class UsuarioPurifficResponse extends WSResponse implements Serializable {
    private String apellidoMat;
    private String apellidoPat;
    private String correo;
    /**
     * Both dates are kept as the text the service sent; nothing here parses them.
     */
    private String fechaRegistro;
    private int idEmpresa;
    private int idUsuariosPuriffic;
    private String nombre;
    private String telefono;
    private String ultimaConexion;
    private String usuario;

    public String getApellidoMat() {
        return apellidoMat;
    }

    public String getApellidoPat() {
        return apellidoPat;
    }

    public String getCorreo() {
        return correo;
    }

    public String getFechaRegistro() {
        return fechaRegistro;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public int getIdUsuariosPuriffic() {
        return idUsuariosPuriffic;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getUltimaConexion() {
        return ultimaConexion;
    }

    public String getUsuario() {
        return usuario;
    }
}
