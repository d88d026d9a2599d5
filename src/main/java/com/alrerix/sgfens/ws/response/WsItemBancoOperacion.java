package com.alrerix.sgfens.ws.response;

import java.io.Serializable;

/**
 * One item of a JSON answer of the sgfens web service (WsItemBancoOperacion): the card operation
 * of a payment of an order.
 */
public class WsItemBancoOperacion implements Serializable {
    private String bancoAuth;
    private String bancoOperFecha;
    private String bancoOperIssuingBank;
    private String bancoOperType;
    private String bancoOrderId;
    private String dataAid;
    private String dataArqc;
    private String dataExtra1;
    private String dataExtra2;
    private String dataRef;
    private String dataTsi;
    private int idEstatus;
    private int idOperacionBancaria;
    private double monto;
    private String noTarjeta;
    private String nombreTitular;

    public String getBancoAuth() {
        return bancoAuth;
    }

    public String getBancoOperFecha() {
        return bancoOperFecha;
    }

    public String getBancoOperIssuingBank() {
        return bancoOperIssuingBank;
    }

    public String getBancoOperType() {
        return bancoOperType;
    }

    public String getBancoOrderId() {
        return bancoOrderId;
    }

    public String getDataAid() {
        return dataAid;
    }

    public String getDataArqc() {
        return dataArqc;
    }

    public String getDataExtra1() {
        return dataExtra1;
    }

    public String getDataExtra2() {
        return dataExtra2;
    }

    public String getDataRef() {
        return dataRef;
    }

    public String getDataTsi() {
        return dataTsi;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public int getIdOperacionBancaria() {
        return idOperacionBancaria;
    }

    public double getMonto() {
        return monto;
    }

    public String getNoTarjeta() {
        return noTarjeta;
    }

    public String getNombreTitular() {
        return nombreTitular;
    }
}
