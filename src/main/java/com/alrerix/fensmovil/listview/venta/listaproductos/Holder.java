/*
 * Holds references to the widgets of one product row so that getView can reach them through named
 * getters after inflating a layout. Each layout fills only the fields it has. The fractional
 * weight layout sets no price, weight, gift/discount or background view, and only the plain layout
 * sets the last two, so any getter may return null for a given row.
 */
package com.alrerix.fensmovil.listview.venta.listaproductos;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Holder {
	// venta
	private TextView txtNombreProducto;
	private TextView txtIdProducto;
	private TextView txtCantidad;
	private TextView txtPrecio;
	private TextView txtTotal;
	/**
	 * Set only for the whole-units weight layout, and callers check it for null before writing.
	 */
	private TextView txtPeso;
	private ImageView Recompensa;
	/**
	 * Shows the combined gift and discount text, and only the plain layout sets it.
	 */
	private TextView txtCantidadRegaloDescuento;
	private RelativeLayout fondo;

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

	public TextView getTxtPrecio() {
		return txtPrecio;
	}

	public void setTxtPrecio(TextView txtPrecio) {
		this.txtPrecio = txtPrecio;
	}

	public TextView getTxtTotal() {
		return txtTotal;
	}

	public void setTxtTotal(TextView txtTotal) {
		this.txtTotal = txtTotal;
	}

	public TextView getTxtPeso() {
		return txtPeso;
	}

	public void setTxtPeso(TextView txtPeso) {
		this.txtPeso = txtPeso;
	}

	public ImageView getRecompensa() {
		return Recompensa;
	}

	public void setRecompensa(ImageView recompensa) {
		Recompensa = recompensa;
	}
	public TextView getTxtCantidadRegaloDescuento() {
		return txtCantidadRegaloDescuento;
	}

	public void setTxtCantidadRegaloDescuento(TextView txtCantidadRegaloDescuento) {
		this.txtCantidadRegaloDescuento = txtCantidadRegaloDescuento;
	}

	public RelativeLayout getFondo() {
		return fondo;
	}

	public void setFondo(RelativeLayout fondo) {
		this.fondo = fondo;
	}
}
