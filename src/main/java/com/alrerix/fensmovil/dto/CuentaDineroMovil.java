/*
 * Holds one cash count as a plain mutable bean: a date, a device-side id, a server-side id and one
 * int count for each bill and coin field. Every setter stores its argument as given and every
 * getter returns the field unchanged. Nothing rejects negative counts, and no total is kept, so
 * any sum across the denominations has to be computed by whoever reads the object. Ints that were
 * never set read as 0, and the date reads as null.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class CuentaDineroMovil {
	/**
	 * The device-side and server-side ids are separate fields, and both start at 0 because neither
	 * has an initializer, so a 0 cannot be told apart from an id that was never set.
	 */
	private int idMovilCuentaDinero;
	private int idServerCuentaDinero;
	/**
	 * The getter hands back the same java.util.Date reference that was set, so changing that Date
	 * elsewhere also changes this record.
	 */
	private Date fecha;
	/**
	 * Each bill and coin field is an independent int with no range check; setting one never
	 * adjusts another.
	 */
	private int billete1000;
	private int billete500;
	private int billete200;
	private int billete100;
	private int billete50;
	private int billete20;
	private int moneda20;
	private int moneda10;
	private int moneda5;
	private int moneda2;
	private int moneda1;
	private int moneda05; 
	private int moneda02; 
	private int moneda01; 	
	
	public int getIdMovilCuentaDinero() {
		return idMovilCuentaDinero;
	}
	public void setIdMovilCuentaDinero(int idMovilCuentaDinero) {
		this.idMovilCuentaDinero = idMovilCuentaDinero;
	}
	public int getIdServerCuentaDinero() {
		return idServerCuentaDinero;
	}
	public void setIdServerCuentaDinero(int idServerCuentaDinero) {
		this.idServerCuentaDinero = idServerCuentaDinero;
	}
	
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public int getBillete1000() {
		return billete1000;
	}
	public void setBillete1000(int billete1000) {
		this.billete1000 = billete1000;
	}
	public int getBillete500() {
		return billete500;
	}
	public void setBillete500(int billete500) {
		this.billete500 = billete500;
	}
	public int getBillete200() {
		return billete200;
	}
	public void setBillete200(int billete200) {
		this.billete200 = billete200;
	}
	public int getBillete100() {
		return billete100;
	}
	public void setBillete100(int billete100) {
		this.billete100 = billete100;
	}
	public int getBillete50() {
		return billete50;
	}
	public void setBillete50(int billete50) {
		this.billete50 = billete50;
	}
	public int getBillete20() {
		return billete20;
	}
	public void setBillete20(int billete20) {
		this.billete20 = billete20;
	}
	public int getMoneda20() {
		return moneda20;
	}
	public void setMoneda20(int moneda20) {
		this.moneda20 = moneda20;
	}
	public int getMoneda10() {
		return moneda10;
	}
	public void setMoneda10(int moneda10) {
		this.moneda10 = moneda10;
	}
	public int getMoneda5() {
		return moneda5;
	}
	public void setMoneda5(int moneda5) {
		this.moneda5 = moneda5;
	}
	public int getMoneda2() {
		return moneda2;
	}
	public void setMoneda2(int moneda2) {
		this.moneda2 = moneda2;
	}
	public int getMoneda1() {
		return moneda1;
	}
	public void setMoneda1(int moneda1) {
		this.moneda1 = moneda1;
	}
	public int getMoneda05() {
		return moneda05;
	}
	public void setMoneda05(int moneda05) {
		this.moneda05 = moneda05;
	}
	public int getMoneda02() {
		return moneda02;
	}
	public void setMoneda02(int moneda02) {
		this.moneda02 = moneda02;
	}
	public int getMoneda01() {
		return moneda01;
	}
	public void setMoneda01(int moneda01) {
		this.moneda01 = moneda01;
	}

}
