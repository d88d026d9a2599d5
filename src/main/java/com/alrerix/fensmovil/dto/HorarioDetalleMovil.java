/*
 * Stores one horario detalle as a serializable bean: entry and exit times, comida times, the dia,
 * diaDescanso and tolerancia, plus the ids idDetalleHorario, idHorario and idMovil. It only stores
 * values. Nothing here compares entry with exit or checks that the comida times fall between them.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class HorarioDetalleMovil implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each of the four Date fields is returned as the stored object, not a copy, so editing a
     * returned Date in place changes this detalle.
     */
    private Date comidaEntrada;
    private Date comidaSalida;
    private String dia;
    /**
     * Held as an int, so an unset detalle reads 0, and nothing here limits the value to 0 or 1.
     */
    private int diaDescanso;
    private Date horaEntrada;
    private Date horaSalida;
    private int idDetalleHorario;
    private int idHorario;
    private int idMovil;
    /**
     * modificado and nuevo are short, so their setters need a short argument: setModificado(1)
     * does not compile and needs a (short) cast.
     */
    private short modificado;
    private short nuevo;
    private int periodoComida;
    /**
     * tolerancia is a bare int with no unit stored alongside it, and it defaults to 0.
     */
    private int tolerancia;

    public HorarioDetalleMovil() {
    }

    public Date getComidaEntrada() {
        return comidaEntrada;
    }

    public void setComidaEntrada(Date comidaEntrada) {
        this.comidaEntrada = comidaEntrada;
    }

    public Date getComidaSalida() {
        return comidaSalida;
    }

    public void setComidaSalida(Date comidaSalida) {
        this.comidaSalida = comidaSalida;
    }

    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public int getDiaDescanso() {
        return diaDescanso;
    }

    public void setDiaDescanso(int diaDescanso) {
        this.diaDescanso = diaDescanso;
    }

    public Date getHoraEntrada() {
        return horaEntrada;
    }

    public void setHoraEntrada(Date horaEntrada) {
        this.horaEntrada = horaEntrada;
    }

    public Date getHoraSalida() {
        return horaSalida;
    }

    public void setHoraSalida(Date horaSalida) {
        this.horaSalida = horaSalida;
    }

    public int getIdDetalleHorario() {
        return idDetalleHorario;
    }

    public void setIdDetalleHorario(int idDetalleHorario) {
        this.idDetalleHorario = idDetalleHorario;
    }

    public int getIdHorario() {
        return idHorario;
    }

    public void setIdHorario(int idHorario) {
        this.idHorario = idHorario;
    }

    public int getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(int idMovil) {
        this.idMovil = idMovil;
    }

    public short getModificado() {
        return modificado;
    }

    public void setModificado(short modificado) {
        this.modificado = modificado;
    }

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public int getPeriodoComida() {
        return periodoComida;
    }

    public void setPeriodoComida(int periodoComida) {
        this.periodoComida = periodoComida;
    }

    public int getTolerancia() {
        return tolerancia;
    }

    public void setTolerancia(int tolerancia) {
        this.tolerancia = tolerancia;
    }
}
