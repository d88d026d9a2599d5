/*
 * Holds one user record as a serializable bean: names, contact text, login name, registration and
 * last-connection dates, and ids. Each field sits behind a getter and setter that pass the value
 * through unchanged. Strings are neither trimmed nor validated; they default to null, and numbers
 * default to 0.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class UsuarioPurifficMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    private String apellidoMat;
    private String apellidoPat;
    private String correo;
    private Date fechaRegistro;
    /**
     * id and idServerUsuariosPuriffic are separate ints, and neither setter touches the other.
     */
    private int id;
    /**
     * idEmpresa is a short, with range -32768 to 32767. An int must be cast before it can be
     * passed to setIdEmpresa, and the cast wraps out-of-range values: (short) 40000 gives -25536.
     */
    private short idEmpresa;
    private int idServerUsuariosPuriffic;
    private String nombre;
    private String telefono;
    /**
     * Both Date fields keep the caller's reference, so later changes to that object show through
     * this user.
     */
    private Date ultimaConexion;
    private String usuario;

    public UsuarioPurifficMovil() {
    }

    public String getApellidoMat() {
        return apellidoMat;
    }

    public void setApellidoMat(String apellidoMat) {
        this.apellidoMat = apellidoMat;
    }

    public String getApellidoPat() {
        return apellidoPat;
    }

    public void setApellidoPat(String apellidoPat) {
        this.apellidoPat = apellidoPat;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public Date getFechaRegistro() {
        return fechaRegistro;
    }

    public void setFechaRegistro(Date fechaRegistro) {
        this.fechaRegistro = fechaRegistro;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(short idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdServerUsuariosPuriffic() {
        return idServerUsuariosPuriffic;
    }

    public void setIdServerUsuariosPuriffic(int idServerUsuariosPuriffic) {
        this.idServerUsuariosPuriffic = idServerUsuariosPuriffic;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public Date getUltimaConexion() {
        return ultimaConexion;
    }

    public void setUltimaConexion(Date ultimaConexion) {
        this.ultimaConexion = ultimaConexion;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }
}
