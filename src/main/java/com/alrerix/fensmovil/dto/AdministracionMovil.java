/*
 * Holds one set of settings as plain mutable values. Every field except fechaComprobacionOfertas
 * is an int, each with a getter that returns it and a setter that stores the argument exactly as
 * given, with no range check, conversion or link between fields. Nothing in the class reads one
 * setting to decide another, so the meaning of any value, such as which numbers count as enabled,
 * lives in the code that fills and reads the object. A new instance holds 0 in every int and null
 * in the String until setters run. Unlike most other classes in this package, it does not
 * implement Serializable.
 */
package com.alrerix.fensmovil.dto;

/**
 * Only the implicit no-argument constructor exists, so an instance is filled field by field
 * through its setters after creation.
 */
public class AdministracionMovil {
	/**
	 * Identifier of this settings record; no other member reads it, so changing it affects only
	 * what getIdAdministracion returns.
	 */
	private int idAdministracion;
	/**
	 * The permiso* values are ints rather than booleans, so any int can be stored, not only two
	 * states, and the class gives no value a special meaning.
	 */
	private int permisoFactura;
	private int permisoFirma;
	private int permisoCorreoVenta;
	private int permisoCorreoCotizacion;
	private int permisoFirmaEntrega;
	private int permisoCorreoCobranza;
	
	
	/**
	 * These two ints are not checked against each other or against the permiso* fields; any
	 * combination can be stored.
	 */
	private int trabajarFueraLinea;
	private int crearTareasClientes;
	
	/**
	 * A bare int with no unit or range set here, so a value such as 25 or -1 is kept unchanged.
	 */
	private int horaInicio;
	private int impresionDatosClienteTk;
	private int mostrarDireccionCliente;
	
	/**
	 * A single int for which the class defines no set of allowed values.
	 */
	private int ordenConceptos;
	/**
	 * No unit is fixed in this class, and 0 is both the default and a value a caller can set, so
	 * an unset field cannot be told from an explicit 0.
	 */
	private int tiempoAlmacenarPedidos;
	
	/**
	 * numeroLote, descontarPedidoAlmacen and controlLotesInventario are separate fields; setting
	 * one never updates the others.
	 */
	private int numeroLote;
	private int descontarPedidoAlmacen;
	private int controlLotesInventario;
	
	/**
	 * Like the other permiso* fields, these are stored independently of the delivery-related
	 * fields that follow.
	 */
	private int permisoComentarioVenta;
	private int permisoDevolucionVenta;
	private int mostrarClaveCliente;
	
	private int permisoEvidenciaEntrega;
	private int permisoComentarioEntrega;
	private int permisoPersonaRecibePedido;

	/**
	 * Another run of ints with the same store-as-given behaviour; none is derived from the fields
	 * above.
	 */
	private int permisoIepsPedido;
	private int permisoPaqueteSoloExistencia;
	private int filtroPedidoMayorIgualFecha;
	private int permisoAplicarDescuentosPedido;
	private int mostrarProductosCategorizados;
	private int mostrarTutorial;
	/**
	 * The only String field, so it has no date type and no format check; it stays null until
	 * setFechaComprobacionOfertas is called, and any parsing into a date is left to callers.
	 */
	private String fechaComprobacionOfertas;
	private int visitasProgramadas;
	private int reporteDevolucionFinal;
	private int generarInvInicAutoin;
	/**
	 * devLibre is not consulted when devLibreMonto is set, so an amount can be stored whatever
	 * devLibre holds.
	 */
	private int devLibre;
	/**
	 * Held as an int, so it carries no fractional part, unlike the double amounts in the
	 * CambioFisico classes of this package.
	 */
	private int devLibreMonto;
	
	/**
	 * folioServidor and descripcionPedido are plain ints that the class neither validates nor
	 * combines.
	 */
	private int folioServidor;
	private int descripcionPedido;
	/**
	 * Day counts are kept as plain ints; the setters do not check sign, so a negative count is
	 * stored as given.
	 */
	private int diasDefaultEntrega;
	private int diasDefaultPago;
	
	/**
	 * These four ints follow the same pattern: set and read independently, with no default other
	 * than 0.
	 */
	private int omitirAdvertenciaStock;
	private int omitirAbonosAutocanceladosExcedidos;
	private int verComentariosPedido;
	private int actualizacionAutCatalogoPrecios;
	
	/**
	 * Each accessor pair below reads or writes only its own field, with no side effects, so the
	 * order of setter calls never changes the result.
	 */
	public int getIdAdministracion() {
		return idAdministracion;
	}
	public void setIdAdministracion(int idAdministracion) {
		this.idAdministracion = idAdministracion;
	}
	public int getPermisoFactura() {
		return permisoFactura;
	}
	public void setPermisoFactura(int permisoFactura) {
		this.permisoFactura = permisoFactura;
	}
	public int getPermisoFirma() {
		return permisoFirma;
	}
	public void setPermisoFirma(int permisoFirma) {
		this.permisoFirma = permisoFirma;
	}
	public int getPermisoCorreoVenta() {
		return permisoCorreoVenta;
	}
	public void setPermisoCorreoVenta(int permisoCorreoVenta) {
		this.permisoCorreoVenta = permisoCorreoVenta;
	}
	public int getPermisoCorreoCotizacion() {
		return permisoCorreoCotizacion;
	}
	public void setPermisoCorreoCotizacion(int permisoCorreoCotizacion) {
		this.permisoCorreoCotizacion = permisoCorreoCotizacion;
	}
	public int getPermisoFirmaEntrega() {
		return permisoFirmaEntrega;
	}
	public void setPermisoFirmaEntrega(int permisoFirmaEntrega) {
		this.permisoFirmaEntrega = permisoFirmaEntrega;
	}
	public int getPermisoCorreoCobranza() {
		return permisoCorreoCobranza;
	}
	public void setPermisoCorreoCobranza(int permisoCorreoCobranza) {
		this.permisoCorreoCobranza = permisoCorreoCobranza;
	}	
	public int getTrabajarFueraLinea() {
		return trabajarFueraLinea;
	}
	public void setTrabajarFueraLinea(int trabajarFueraLinea) {
		this.trabajarFueraLinea = trabajarFueraLinea;
	}	
	public int getCrearTareasClientes() {
		return crearTareasClientes;
	}
	public void setCrearTareasClientes(int crearTareasClientes) {
		this.crearTareasClientes = crearTareasClientes;
	}
	public int getHoraInicio() {
		return horaInicio;
	}
	public void setHoraInicio(int horaInicio) {
		this.horaInicio = horaInicio;
	}
	public int getImpresionDatosClienteTk() {
		return impresionDatosClienteTk;
	}
	public void setImpresionDatosClienteTk(int impresionDatosClienteTk) {
		this.impresionDatosClienteTk = impresionDatosClienteTk;
	}
	public int getMostrarDireccionCliente() {
		return mostrarDireccionCliente;
	}
	public void setMostrarDireccionCliente(int mostrarDireccionCliente) {
		this.mostrarDireccionCliente = mostrarDireccionCliente;
	}
	public int getOrdenConceptos() {
		return ordenConceptos;
	}
	public void setOrdenConceptos(int ordenConceptos) {
		this.ordenConceptos = ordenConceptos;
	}
	public int getTiempoAlmacenarPedidos() {
		return tiempoAlmacenarPedidos;
	}
	public void setTiempoAlmacenarPedidos(int tiempoAlmacenarPedidos) {
		this.tiempoAlmacenarPedidos = tiempoAlmacenarPedidos;
	}
	public int getNumeroLote() {
		return numeroLote;
	}
	public void setNumeroLote(int numeroLote) {
		this.numeroLote = numeroLote;
	}	
	public int getDescontarPedidoAlmacen() {
		return descontarPedidoAlmacen;
	}
	public void setDescontarPedidoAlmacen(int descontarPedidoAlmacen) {
		this.descontarPedidoAlmacen = descontarPedidoAlmacen;
	}
	public int getControlLotesInventario() {
		return controlLotesInventario;
	}
	public void setControlLotesInventario(int controlLotesInventario) {
		this.controlLotesInventario = controlLotesInventario;
	}
	public int getPermisoComentarioVenta() {
		return permisoComentarioVenta;
	}
	public void setPermisoComentarioVenta(int permisoComentarioVenta) {
		this.permisoComentarioVenta = permisoComentarioVenta;
	}
	public int getPermisoDevolucionVenta() {
		return permisoDevolucionVenta;
	}
	public void setPermisoDevolucionVenta(int permisoDevolucionVenta) {
		this.permisoDevolucionVenta = permisoDevolucionVenta;
	}
	public int getMostrarClaveCliente() {
		return mostrarClaveCliente;
	}
	public void setMostrarClaveCliente(int mostrarClaveCliente) {
		this.mostrarClaveCliente = mostrarClaveCliente;
	}
	public int getPermisoEvidenciaEntrega() {
		return permisoEvidenciaEntrega;
	}
	public void setPermisoEvidenciaEntrega(int permisoEvidenciaEntrega) {
		this.permisoEvidenciaEntrega = permisoEvidenciaEntrega;
	}
	public int getPermisoComentarioEntrega() {
		return permisoComentarioEntrega;
	}
	public void setPermisoComentarioEntrega(int permisoComentarioEntrega) {
		this.permisoComentarioEntrega = permisoComentarioEntrega;
	}
	public int getPermisoPersonaRecibePedido() {
		return permisoPersonaRecibePedido;
	}
	public void setPermisoPersonaRecibePedido(int permisoPersonaRecibePedido) {
		this.permisoPersonaRecibePedido = permisoPersonaRecibePedido;
	}
	public int getPermisoIepsPedido() {
		return permisoIepsPedido;
	}
	public void setPermisoIepsPedido(int permisoIepsPedido) {
		this.permisoIepsPedido = permisoIepsPedido;
	}
	public int getPermisoPaqueteSoloExistencia() {
		return permisoPaqueteSoloExistencia;
	}
	public void setPermisoPaqueteSoloExistencia(int permisoPaqueteSoloExistencia) {
		this.permisoPaqueteSoloExistencia = permisoPaqueteSoloExistencia;
	}
	public int getFiltroPedidoMayorIgualFecha() {
		return filtroPedidoMayorIgualFecha;
	}
	public void setFiltroPedidoMayorIgualFecha(int filtroPedidoMayorIgualFecha) {
		this.filtroPedidoMayorIgualFecha = filtroPedidoMayorIgualFecha;
	}
	public int getPermisoAplicarDescuentosPedido() {
		return permisoAplicarDescuentosPedido;
	}
	public void setPermisoAplicarDescuentosPedido(int permisoAplicarDescuentosPedido) {
		this.permisoAplicarDescuentosPedido = permisoAplicarDescuentosPedido;
	}
	public int getMostrarProductosCategorizados() {
		return mostrarProductosCategorizados;
	}
	public void setMostrarProductosCategorizados(int mostrarProductosCategorizados) {
		this.mostrarProductosCategorizados = mostrarProductosCategorizados;
	}
	public int getMostrarTutorial() {
		return mostrarTutorial;
	}
	public void setMostrarTutorial(int mostrarTutorial) {
		this.mostrarTutorial = mostrarTutorial;
	}
	public String getFechaComprobacionOfertas() {
		return fechaComprobacionOfertas;
	}
	/**
	 * Stores the reference as passed, null included.
	 */
	public void setFechaComprobacionOfertas(String fechaComprobacionOfertas) {
		this.fechaComprobacionOfertas = fechaComprobacionOfertas;
	}
	public int getVisitasProgramadas() {
		return visitasProgramadas;
	}
	public void setVisitasProgramadas(int visitasProgramadas) {
		this.visitasProgramadas = visitasProgramadas;
	}
	public int getReporteDevolucionFinal() {
		return reporteDevolucionFinal;
	}
	public void setReporteDevolucionFinal(int reporteDevolucionFinal) {
		this.reporteDevolucionFinal = reporteDevolucionFinal;
	}
	public int getGenerarInvInicAutoin() {
		return generarInvInicAutoin;
	}
	public void setGenerarInvInicAutoin(int generarInvInicAutoin) {
		this.generarInvInicAutoin = generarInvInicAutoin;
	}
	public int getDevLibre() {
		return devLibre;
	}
	public void setDevLibre(int devLibre) {
		this.devLibre = devLibre;
	}	
	public int getDevLibreMonto() {
		return devLibreMonto;
	}
	public void setDevLibreMonto(int devLibreMonto) {
		this.devLibreMonto = devLibreMonto;
	}
	public int getFolioServidor() {
		return folioServidor;
	}
	public void setFolioServidor(int folioServidor) {
		this.folioServidor = folioServidor;
	}
	public int getDescripcionPedido() {
		return descripcionPedido;
	}
	public void setDescripcionPedido(int descripcionPedido) {
		this.descripcionPedido = descripcionPedido;
	}
	public int getDiasDefaultEntrega() {
		return diasDefaultEntrega;
	}
	public void setDiasDefaultEntrega(int diasDefaultEntrega) {
		this.diasDefaultEntrega = diasDefaultEntrega;
	}
	public int getDiasDefaultPago() {
		return diasDefaultPago;
	}
	public void setDiasDefaultPago(int diasDefaultPago) {
		this.diasDefaultPago = diasDefaultPago;
	}
	public int getOmitirAdvertenciaStock() {
		return omitirAdvertenciaStock;
	}
	public void setOmitirAdvertenciaStock(int omitirAdvertenciaStock) {
		this.omitirAdvertenciaStock = omitirAdvertenciaStock;
	}
	public int getOmitirAbonosAutocanceladosExcedidos() {
		return omitirAbonosAutocanceladosExcedidos;
	}
	public void setOmitirAbonosAutocanceladosExcedidos(
			int omitirAbonosAutocanceladosExcedidos) {
		this.omitirAbonosAutocanceladosExcedidos = omitirAbonosAutocanceladosExcedidos;
	}
	public int getVerComentariosPedido() {
		return verComentariosPedido;
	}
	public void setVerComentariosPedido(int verComentariosPedido) {
		this.verComentariosPedido = verComentariosPedido;
	}
	public int getActualizacionAutCatalogoPrecios() {
		return actualizacionAutCatalogoPrecios;
	}
	public void setActualizacionAutCatalogoPrecios(
			int actualizacionAutCatalogoPrecios) {
		this.actualizacionAutCatalogoPrecios = actualizacionAutCatalogoPrecios;
	}
}
