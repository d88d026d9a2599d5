package com.alrerix.sgfens.ws.response.GetDirecciones;

import java.io.Serializable;

/**
 * JSON answer of the sgfens web service (AddressDetail).
 */
public class AddressDetail implements Serializable {
    private String address;
    private String display_name;

    public String getAddress() {
        return address;
    }

    public String getDisplay_name() {
        return display_name;
    }
}
