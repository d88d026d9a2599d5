/*
 * Carries one supplier-product record as a plain bean: local ids, server-side ids, availability
 * and expiry, price tiers and an image. It extends nothing and holds no logic, so every value is
 * exactly what the last setter stored. Dates and the image each appear in two forms that the class
 * never converts between. Whatever code fills the bean must keep the two forms consistent.
 */
package com.alrerix.fensmovil.dto;

import java.util.Date;

public class ProveedorConceptoMovil {

	/**
	 * The idMovil* ids sit beside the plain ids declared further down. The class keeps both sets
	 * separately, never copies one into the other, and each starts at 0.
	 */
	private int idMovilProveedorProducto;
	private int idMovilProveedor;
	private int idMovilProducto;

	private String rutaImagen;
	/**
	 * comprobadoMedia and modificado are ints, not booleans, so they accept any value and start at
	 * 0.
	 */
	private int comprobadoMedia;
	private int modificado;

	private int idProveedorProducto;
	private int idProductoServicio;
	private int idProveedor;
	private int idCategoria;
	private double volumenDisponible;
	/**
	 * caducidad and fechaDisponibilidad are held here as text and again as Date in caducidadDate
	 * and fechaDisponibilidadDate. Setting one form leaves the other unchanged, so a reader may
	 * find null or a stale value in the form nobody set.
	 */
	private String caducidad;
	private String fechaDisponibilidad;
	private Date caducidadDate;
	private Date fechaDisponibilidadDate;
	private String unidad;
	/**
	 * Holds three price tiers with their quantity bounds, all doubles that start at 0.0. No setter
	 * checks that a min is below its max or that a price is positive.
	 */
	private double precioMedioMayoreo;
	private double minMedioMayoreo;
	private double maxMedioMayoreo;
	private double precioMenudeo;
	private double maxMenudeo;
	private double precioMayoreo;
	private double minMayoreo;
	/**
	 * The raw image bytes and the Base64 text are independent fields. setImagen keeps the caller's
	 * array reference, so later writes to that array show through getImagen and through any other
	 * holder of the same array.
	 */
	private byte[] imagen;
	private String imagenProveedorProductoBytesBase64;

	public int getIdMovilProveedorProducto() {
		return idMovilProveedorProducto;
	}

	public void setIdMovilProveedorProducto(int idMovilProveedorProducto) {
		this.idMovilProveedorProducto = idMovilProveedorProducto;
	}

	public int getIdMovilProveedor() {
		return idMovilProveedor;
	}

	public void setIdMovilProveedor(int idMovilProveedor) {
		this.idMovilProveedor = idMovilProveedor;
	}

	public int getIdMovilProducto() {
		return idMovilProducto;
	}

	public void setIdMovilProducto(int idMovilProducto) {
		this.idMovilProducto = idMovilProducto;
	}

	public String getRutaImagen() {
		return rutaImagen;
	}

	public void setRutaImagen(String rutaImagen) {
		this.rutaImagen = rutaImagen;
	}

	public int getComprobadoMedia() {
		return comprobadoMedia;
	}

	public void setComprobadoMedia(int comprobadoMedia) {
		this.comprobadoMedia = comprobadoMedia;
	}

	public int getModificado() {
		return modificado;
	}

	public void setModificado(int modificado) {
		this.modificado = modificado;
	}

	public double getVolumenDisponible() {
		return volumenDisponible;
	}

	public void setVolumenDisponible(double volumenDisponible) {
		this.volumenDisponible = volumenDisponible;
	}

	public String getCaducidad() {
		return caducidad;
	}

	public void setCaducidad(String caducidad) {
		this.caducidad = caducidad;
	}

	public String getFechaDisponibilidad() {
		return fechaDisponibilidad;
	}

	public void setFechaDisponibilidad(String fechaDisponibilidad) {
		this.fechaDisponibilidad = fechaDisponibilidad;
	}

	public String getUnidad() {
		return unidad;
	}

	public void setUnidad(String unidad) {
		this.unidad = unidad;
	}

	public double getPrecioMedioMayoreo() {
		return precioMedioMayoreo;
	}

	public void setPrecioMedioMayoreo(double precioMedioMayoreo) {
		this.precioMedioMayoreo = precioMedioMayoreo;
	}

	public double getMinMedioMayoreo() {
		return minMedioMayoreo;
	}

	public void setMinMedioMayoreo(double minMedioMayoreo) {
		this.minMedioMayoreo = minMedioMayoreo;
	}

	public double getMaxMedioMayoreo() {
		return maxMedioMayoreo;
	}

	public void setMaxMedioMayoreo(double maxMedioMayoreo) {
		this.maxMedioMayoreo = maxMedioMayoreo;
	}

	public double getPrecioMenudeo() {
		return precioMenudeo;
	}

	public void setPrecioMenudeo(double precioMenudeo) {
		this.precioMenudeo = precioMenudeo;
	}

	public double getMaxMenudeo() {
		return maxMenudeo;
	}

	public void setMaxMenudeo(double maxMenudeo) {
		this.maxMenudeo = maxMenudeo;
	}

	public double getPrecioMayoreo() {
		return precioMayoreo;
	}

	public void setPrecioMayoreo(double precioMayoreo) {
		this.precioMayoreo = precioMayoreo;
	}

	public double getMinMayoreo() {
		return minMayoreo;
	}

	public void setMinMayoreo(double minMayoreo) {
		this.minMayoreo = minMayoreo;
	}

	public byte[] getImagen() {
		return imagen;
	}

	public void setImagen(byte[] imagen) {
		this.imagen = imagen;
	}

	public int getIdProveedorProducto() {
		return idProveedorProducto;
	}

	public void setIdProveedorProducto(int idProveedorProducto) {
		this.idProveedorProducto = idProveedorProducto;
	}

	public int getIdProductoServicio() {
		return idProductoServicio;
	}

	public void setIdProductoServicio(int idProductoServicio) {
		this.idProductoServicio = idProductoServicio;
	}

	public int getIdProveedor() {
		return idProveedor;
	}

	public void setIdProveedor(int idProveedor) {
		this.idProveedor = idProveedor;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getImagenProveedorProductoBytesBase64() {
		return imagenProveedorProductoBytesBase64;
	}

	public void setImagenProveedorProductoBytesBase64(
			String imagenProveedorProductoBytesBase64) {
		this.imagenProveedorProductoBytesBase64 = imagenProveedorProductoBytesBase64;
	}

	/**
	 * Returns the stored Date object itself, so calling setTime on it changes this bean's value
	 * too. setCaducidadDate likewise keeps the caller's reference rather than a copy.
	 */
	public Date getCaducidadDate() {
		return caducidadDate;
	}

	public void setCaducidadDate(Date caducidadDate) {
		this.caducidadDate = caducidadDate;
	}

	public Date getFechaDisponibilidadDate() {
		return fechaDisponibilidadDate;
	}

	public void setFechaDisponibilidadDate(Date fechaDisponibilidadDate) {
		this.fechaDisponibilidadDate = fechaDisponibilidadDate;
	}

}
