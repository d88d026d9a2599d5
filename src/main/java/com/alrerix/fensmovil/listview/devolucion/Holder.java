/*
 * Stores references to the views of one row of the returns list: text views for product name and
 * id, four sets of quantity, price and total, a price label, a product text view, an image and
 * five table rows. Each field has a plain getter and setter with no checks or other logic. A
 * getter returns null until its setter is called, and a setter only replaces the reference,
 * leaving the view itself untouched.
 */
package com.alrerix.fensmovil.listview.devolucion;

import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

public class Holder {
    private TextView txtNombreProducto;
    private TextView txtIdProducto;
    /**
     * Quantity, price and total views come in four independent sets: the plain one, then
     * Devolucion, Restante and Cambio, each read and written separately.
     */
    private TextView txtCantidad;
    private TextView txtPrecio;
    private TextView txtTotal;
    private TextView txtCantidadDevolucion;
    private TextView txtPrecioDevolucion;
    private TextView txtTotalDevolucion;
    private TextView txtCantidadRestante;
    private TextView txtPrecioRestante;
    private TextView txtTotalRestante;
    private TextView lblPrecio;
    private TextView txtProductoDevolucion;
    private TextView txtCantidadCambio;
    private TextView txtPrecioCambio;
    private TextView txtTotalCambio;
    /**
     * tableRow3 to tableRow6 plus trCambio make five TableRow references. Each has its own
     * accessors and none is linked to another.
     */
    private TableRow tableRow6;
    private TableRow tableRow5;
    private TableRow tableRow4;
    private TableRow tableRow3;
    private ImageView imageView1;
    private TableRow trCambio;


    /**
     * Returns the stored reference itself, or null before setTxtNombreProducto is called. The
     * other getters behave the same way.
     */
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

    public TextView getTxtCantidadDevolucion() {
        return txtCantidadDevolucion;
    }

    /**
     * The argument is stored in txtCantidadDevolucion and returned unchanged by
     * getTxtCantidadDevolucion.
     */
    public void setTxtCantidadDevolucion(TextView txtCantidadDev) {
        this.txtCantidadDevolucion = txtCantidadDev;
    }

    public TextView getTxtPrecioDevolucion() {
        return txtPrecioDevolucion;
    }

    public void setTxtPrecioDevolucion(TextView txtPrecioDevolucion) {
        this.txtPrecioDevolucion = txtPrecioDevolucion;
    }

    public TextView getTxtTotalDevolucion() {
        return txtTotalDevolucion;
    }

    /**
     * The argument is stored in txtTotalDevolucion, whatever its parameter name.
     */
    public void setTxtTotalDevolucion(TextView txtPrecioDev) {
        this.txtTotalDevolucion = txtPrecioDev;
    }

    public TextView getTxtCantidadRestante() {
        return txtCantidadRestante;
    }

    public void setTxtCantidadRestante(TextView txtCantidadRestante) {
        this.txtCantidadRestante = txtCantidadRestante;
    }

    public TextView getTxtPrecioRestante() {
        return txtPrecioRestante;
    }

    public void setTxtPrecioRestante(TextView txtPrecioRestante) {
        this.txtPrecioRestante = txtPrecioRestante;
    }

    public TextView getTxtTotalRestante() {
        return txtTotalRestante;
    }

    /**
     * The argument is stored in txtTotalRestante and read back by getTxtTotalRestante.
     */
    public void setTxtTotalRestante(TextView txtCantidadVenta) {
        this.txtTotalRestante = txtCantidadVenta;
    }

    public TextView getLblPrecio() {
        return lblPrecio;
    }

    public void setLblPrecio(TextView lblPrecio) {
        this.lblPrecio = lblPrecio;
    }

    public TableRow getTrCambio() {
        return trCambio;
    }

    /**
     * The given row becomes trCambio, replacing any earlier one.
     */
    public void setTrCambio(TableRow tr) {
        this.trCambio = tr;
    }

    public TextView getTxtProductoDevolucion() {
        return txtProductoDevolucion;
    }

    /**
     * The argument is stored in txtProductoDevolucion.
     */
    public void setTxtProductoDevolucion(TextView productoN) {
        this.txtProductoDevolucion = productoN;
    }

    public TableRow getTableRow6() {
        return tableRow6;
    }

    /**
     * The argument is stored in tableRow6, replacing any earlier reference.
     */
    public void setTableRow6(TableRow tr6) {
        this.tableRow6 = tr6;
    }

    public TextView getTxtCantidadCambio() {
        return txtCantidadCambio;
    }

    public void setTxtCantidadCambio(TextView txtCantidadCambio) {
        this.txtCantidadCambio = txtCantidadCambio;
    }

    public TextView getTxtPrecioCambio() {
        return txtPrecioCambio;
    }

    public void setTxtPrecioCambio(TextView txtPrecioCambio) {
        this.txtPrecioCambio = txtPrecioCambio;
    }

    public TextView getTxtTotalCambio() {
        return txtTotalCambio;
    }

    public void setTxtTotalCambio(TextView txtTotalCambio) {
        this.txtTotalCambio = txtTotalCambio;
    }

    public ImageView getImageView1() {
        return imageView1;
    }

    public void setImageView1(ImageView imageView1) {
        this.imageView1 = imageView1;
    }

    public TableRow getTableRow3() {
        return tableRow3;
    }

    public void setTableRow3(TableRow tableRow3) {
        this.tableRow3 = tableRow3;
    }

    public TableRow getTableRow4() {
        return tableRow4;
    }

    public void setTableRow4(TableRow tableRow4) {
        this.tableRow4 = tableRow4;
    }

    public TableRow getTableRow5() {
        return tableRow5;
    }

    public void setTableRow5(TableRow tableRow5) {
        this.tableRow5 = tableRow5;
    }
}
