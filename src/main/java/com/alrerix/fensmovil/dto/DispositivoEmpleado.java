/*
 * Holds a device identifier and terminal credentials for an employee. All getters return their
 * field directly except getTerminal_pin, which passes the stored pin through
 * StringManage.getValidString, so what it returns need not equal what was set.
 */
package com.alrerix.fensmovil.dto;

import com.alrerix.fensmovil.util.StringManage;

public class DispositivoEmpleado {
	/**
	 * IMEI and terminal_pin start as empty strings, while terminal_user and terminal_pass start as
	 * null.
	 */
	private String IMEI = "";
	private String terminal_user;
	private String terminal_pass;
	private String terminal_pin = "";

	public String getTerminal_user() {
		return terminal_user;
	}

	public void setTerminal_user(String terminal_user) {
		this.terminal_user = terminal_user;
	}

	public String getTerminal_pass() {
		return terminal_pass;
	}

	public void setTerminal_pass(String terminal_pass) {
		this.terminal_pass = terminal_pass;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public String getTerminal_pin() {
		return StringManage.getValidString(terminal_pin);
	}

	public void setTerminal_pin(String terminal_pin) {
		this.terminal_pin = terminal_pin;
	}

}
