/*
 * Turns invoice payment-form and payment-method codes into labels made of the code, a dash and a
 * description. Both methods are static and keep no state.
 */
package com.alrerix.fensmovil.bo;

/**
 * Para manejar la lógica de negocio de la información de facturas
 *
 */
public class FacturaBO {

	/***
	 * Regresa la cadena de la forma de pago en base al código
	 * @param codigo
	 * @return
	 */
	public static String getFormaPago (String codigo){

		// Matching is an exact string comparison, so codes must be two-digit text. A value like 1
		// instead of 01, or an unlisted code such as 07, falls to the 99 label. A null code throws
		// NullPointerException from the string switch.
		String cadena;

		switch (codigo){

			case "01":
				cadena = "01 - Efectivo";
				break;
			case "02":
				cadena = "02 - Cheque nominativo";
				break;
			case "03":
				cadena = "03 - Transferencia electr\u00f3nica de fondos";
				break;
			case "04":
				cadena = "04 - Tarjeta de Cr\u00e9dito";
				break;
			case "05":
				cadena = "05 - Monedero electr\u00f3nico";
				break;
			case "06":
				cadena = "06 - Dinero electr\u00f3nico";
				break;
			case "08":
				cadena = "08 - Vales de despensa";
				break;
			case "12":
				cadena = "12 - Daci\u00f3n en pago";
				break;
			case "13":
				cadena = "13 -  Pago por subrogaci\u00f3n";
				break;
			case "14":
				cadena = "14 - Pago por consignaci\u00f3n";
				break;
			case "15":
				cadena = "15 - Condonaci\u00f3n";
				break;
			case "17":
				cadena = "17 - Compensaci\u00f3n";
				break;
			case "23":
				cadena = "23 - Novaci\u00f3n";
				break;
			case "24":
				cadena = "24 - Confusi\u00f3n";
				break;
			case "25":
				cadena = "25 - Remisi\u00f3n de deuda";
				break;
			case "26":
				cadena = "26 - Prescripci\u00f3n o caducidad";
				break;
			case "27":
				cadena = "27 - A satisfacci\u00f3n del acreedor";
				break;
			case "28":
				cadena = "28 - Tarjeta de D\u00e9bito";
				break;
			case "29":
				cadena = "29 - Tarjeta de Servicio";
				break;
			default:
				cadena = "99 - Por definir";
				break;
		}
		return cadena;
	}

	public static String getMetodoPago(String codigo){

		String cadena="";

		// Unknown codes return the PUE label, so the result cannot show that a code was not
		// recognized. A null code throws NullPointerException.
		switch (codigo){
			case "PUE":
				cadena = "PUE - Pago en una sola exhibici\u00f3n";
				break;
			case "PIP":
				cadena = "PIP - Pago inicial y parcialidades";
				break;
			case "PPD":
				cadena = "PPD - Pago en parcialidades o diferido";
				break;
			default:
				cadena = "PUE - Pago en una sola exhibici\u00f3n";
		}

		return cadena;
	}
}
