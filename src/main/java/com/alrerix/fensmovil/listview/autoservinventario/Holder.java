/*
 * Keeps the TextViews of one product row so an adapter can tag a row view with it and fill the row
 * again without calling findViewById.
 */
package com.alrerix.fensmovil.listview.autoservinventario;

import android.widget.TextView;

public class Holder 
{
	private TextView txtNombreProducto;
	private TextView txtIdProducto;
	private TextView txtCantidad;
	/**
	 * The product adapter sets the name, ID, quantity and code views but never this one, so it
	 * stays null there.
	 */
	private TextView txtPeso;
	private TextView txtCodigo;


	public TextView getTxtNombreProducto() {
		return txtNombreProducto;
	}

	public void setTxtNombreProducto(TextView txtNombreProducto) {
		this.txtNombreProducto = txtNombreProducto;
	}

	public TextView getTxtIdProducto() {
		return txtIdProducto;
	}

	public void setTxtIdProducto(TextView txtIdProducto) {
		this.txtIdProducto = txtIdProducto;
	}

	public TextView getTxtCantidad() {
		return txtCantidad;
	}

	public void setTxtCantidad(TextView txtCantidad) {
		this.txtCantidad = txtCantidad;
	}

	public TextView getTxtPeso() {
		return txtPeso;
	}

	public void setTxtPeso(TextView txtPeso) {
		this.txtPeso = txtPeso;
	}

	public TextView getTxtCodigo() {
		return txtCodigo;
	}

	public void setTxtCodigo(TextView txtCodigo) {
		this.txtCodigo = txtCodigo;
	}
}
