/*
 * A serializable holder for the login user's id, name, password and remember flag. It only stores
 * values: no getter or setter validates anything, and the fields stay null, zero or false until
 * set.
 */
package com.alrerix.fensmovil.sesion;

import java.io.Serializable;

/**
 * Credenciales del usuario que inicia sesion; viajan en cada peticion al servidor.
 */
public class User implements Serializable {

    /**
     * A fixed UID keeps stored copies readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private int idUser;
    private String user_name;
    private String user_pass;
    private boolean rememberUser;

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_pass() {
        return user_pass;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    public boolean isRememberUser() {
        return rememberUser;
    }

    public void setRememberUser(boolean rememberUser) {
        this.rememberUser = rememberUser;
    }
}
