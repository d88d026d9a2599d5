/*
 * Holds the state of one sale or order while it is built: customer, route, totals and taxes,
 * status code, delivery date, product and tax lines, payment data, mail recipients, discounts,
 * bonuses and shipping. It only stores values, and no method here derives one value from another.
 * VentaBO works on the list returned by getProductosVenta and adds or merges lines in it directly.
 * The getters create the product, tax and recipient lists on demand, while only the constructor
 * creates listaUsadosDescuento.
 */
package com.alrerix.fensmovil.sesion;

import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.DatosMetodoPagoRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Venta 
{
	/**
	 * Status codes for a sale; they run from 1 to 7 and then jump to 18, so code that validates a
	 * status cannot treat them as one contiguous range.
	 */
	public static final int  ID_ESTATUS_PEDIDO_SIN_SURTIR = 1;
	public static final int  ID_ESTATUS_PEDIDO_SURTIDO = 2;
	public static final int  ID_ESTATUS_CANCELADO = 3;
	public static final int  ID_ESTATUS_VENTA_PARCIAL = 4;
    public static final int  ID_ESTATUS_CONSIGNA = 5;
    public static final int  ID_ESTATUS_CONSIGNA_PARCIAL = 6;
    public static final int  ID_ESTATUS_EN_CAMINO = 7;	
    public static final int  ID_ESTATUS_PENDIENTE_AUTORIZAR = 18;
	
	/**
	 * Both ids start at -1 and keep that value until a setter stores another.
	 */
	private int idVenta = -1;
	private int idFactura = -1;
	private ClienteMovil cliente;
	private BancoOperacionMovil WsBancoOperacionRequest;
	private String nombreRuta = "";
	/**
	 * Empty string rather than null by default, as are nombreRuta, comentarios, descuentoMotivo,
	 * usoCFDI, formaPago and clavePedido; numeroLote, addenda and datosAddenda have no initializer
	 * and start null.
	 */
	private String imagenFirmaElectronicaBase64 = "";
	/**
	 * subtotal, impuestos and total are plain stored values; nothing here recomputes total from
	 * the product or tax lines, so each one must be set on its own.
	 */
	private double subtotal = 0;
	private double impuestos = 0;
	private double total = 0;
	private double abonoInicial = 0;
	/**
	 * A new Venta starts with idEstatus 2, which equals ID_ESTATUS_PEDIDO_SURTIDO, and
	 * estatusOriginal holds the same value; they are separate fields, so changing one through its
	 * setter leaves the other as it was.
	 */
	private int idEstatus = 2;
    private int estatusOriginal = 2;
	/**
	 * Set to the moment the object is constructed, so it is not null unless a caller stores null.
	 */
	private Date fechaEntrega = new Date();
	private List<VentaProductoDto> productosVenta;
	private List<VentaImpuestoSesion> impuestosVenta; 
	private boolean enviarCorreoPedido = false;
	private boolean enviarCorreoComprobantePago = false;
	private List<String> listaCorreosDestinatarios;
	/**
	 * Stored as a short, 0 by default; its getter isVenta_credito returns the number itself, so
	 * callers compare it numerically rather than as a boolean.
	 */
	private short venta_credito = 0;
	private boolean stock = true;
	private boolean ventaParcial = false;
	private String comentarios = "";
	private String numeroLote;
	private int descontarInventarioAlmacen = 0;
	/**
	 * iepsPorcentaje and iepsMonto have no initializer and so start at 0.0, like the other
	 * doubles.
	 */
	private double iepsPorcentaje;
	private double iepsMonto;
	private double pago = 0;
	private double puntos = 0d;
	private int pedidoComprobadoAlmacen =  0;
	/**
	 * Not null after construction, because the constructor fills it with an empty
	 * DatosMetodoPagoRequest, though setDatosMetodoPago accepts null.
	 */
	private DatosMetodoPagoRequest datosMetodoPago;
	private String addenda;
	private String datosAddenda;
	private double descuentoTasa = 0;
	private double descuentoMonto = 0;
	private String descuentoMotivo = "";
	private String usoCFDI = "";
	private String formaPago = "";
	
	private double montoBonificacion=0;
	private double porcentajeBonificacion=0;	
	private double costoEnvio=0;
	private boolean calculoPedido=false;
	private int idFlete =0;
	private String clavePedido="";
	
	/**
	 * Created only in the constructor; unlike the product, tax and recipient lists, its getter
	 * does not recreate it after setListaUsadosDescuento(null).
	 */
	private List<AcumuladoresUsadosMovil> listaUsadosDescuento;
	
	
	public Venta()
	{
		// Every list except listaCorreosDestinatarios is created here, so a fresh Venta returns
		// empty lists; the recipient list is created on the first getListaCorreosDestinatarios
		// call.
		this.productosVenta = new ArrayList<VentaProductoDto>();
		this.datosMetodoPago = new DatosMetodoPagoRequest();
		this.impuestosVenta = new ArrayList<VentaImpuestoSesion>();
		this.listaUsadosDescuento=new ArrayList<AcumuladoresUsadosMovil>();

	}

	public String getImagenFirmaElectronicaBase64()
	{
		return imagenFirmaElectronicaBase64;
	}
	public void setImagenFirmaElectronicaBase64(String imagenFirmaElectronicaBase64)
	{
		this.imagenFirmaElectronicaBase64 = imagenFirmaElectronicaBase64;
	}

	public double getSubtotal()
	{
		return subtotal;
	}
	public void setSubtotal(double subtotal)
	{
		this.subtotal = subtotal;
	}
	public double getImpuestos()
	{
		return impuestos;
	}
	public void setImpuestos(double impuestos)
	{
		this.impuestos = impuestos;
	}
	public double getAbonoInicial()
	{
		return abonoInicial;
	}
	public void setAbonoInicial(double abonoInicial)
	{
		this.abonoInicial = abonoInicial;
	}
	
	public DatosMetodoPagoRequest getDatosMetodoPago() {
		return datosMetodoPago;
	}
	
	public void setDatosMetodoPago(DatosMetodoPagoRequest datosMetodoPago) {
		this.datosMetodoPago = datosMetodoPago;
	}
	public double getTotal()
	{
		return total;
	}
	public void setTotal(double total)
	{
		this.total = total;
	}
	public int getIdVenta()
	{
		return idVenta;
	}
	public void setIdVenta(int idVenta)
	{
		this.idVenta = idVenta;
	}
	public List<VentaProductoDto> getProductosVenta()
	{
		// Recreates the list if a caller set it to null, so this getter never returns null; it
		// returns the live list, so the VentaBO add methods that append to it change this sale
		// directly.
		if(this.productosVenta == null)
			this.productosVenta = new ArrayList<VentaProductoDto>();
		return productosVenta;
	}
	public void setProductosVenta(List<VentaProductoDto> productosVenta)
	{
		// Stores the caller's list by reference, so later changes made through either reference
		// are shared.
		this.productosVenta = productosVenta;
	}
	public int getIdFactura() {
		return idFactura;
	}
	public void setIdFactura(int idFactura) {
		this.idFactura = idFactura;
	}
	public ClienteMovil getCliente()
	{
		return cliente;
	}
	public void setCliente(ClienteMovil cliente)
	{
		this.cliente = cliente;
	}
	public BancoOperacionMovil getWsBancoOperacionRequest()
	{
		return WsBancoOperacionRequest;
	}
	public void setWsBancoOperacionRequest(BancoOperacionMovil wsBancoOperacionRequest)
	{
		WsBancoOperacionRequest = wsBancoOperacionRequest;
	}
	public int getIdEstatus()
	{
		return idEstatus;
	}
	public void setIdEstatus(int idEstatus)
	{
		this.idEstatus = idEstatus;
	}
	public Date getFechaEntrega()
	{
		return fechaEntrega;
	}
	public void setFechaEntrega(Date fechaEntrega)
	{
		this.fechaEntrega = fechaEntrega;
	}
	
	public List<VentaImpuestoSesion> getImpuestosVenta()
	{
		// Same lazy creation as getProductosVenta: a null list is replaced by a new empty one and
		// kept.
		if(this.impuestosVenta == null)
			this.impuestosVenta = new ArrayList<VentaImpuestoSesion>();
		return impuestosVenta;
	}
	
	public void setImpuestosVenta(List<VentaImpuestoSesion> impuestosVenta)
	{
		this.impuestosVenta = impuestosVenta;
	}
	
	public List<String> getListaCorreosDestinatarios()
	{
		// Starts null because the field has no initializer; the first call creates an empty list
		// and keeps it.
		if(this.listaCorreosDestinatarios == null)
			this.listaCorreosDestinatarios = new ArrayList<String>();
		return listaCorreosDestinatarios;
	}
	
	public void setListaCorreosDestinatarios(List<String> listaCorreosDestinatarios)
	{
		this.listaCorreosDestinatarios = listaCorreosDestinatarios;
	}
	
	public boolean isEnviarCorreoPedido()
	{
		return enviarCorreoPedido;
	}
	
	public void setEnviarCorreoPedido(boolean enviarCorreoPedido)
	{
		this.enviarCorreoPedido = enviarCorreoPedido;
	}
	
	public boolean isEnviarCorreoComprobantePago()
	{
	    return enviarCorreoComprobantePago;
	}
	
	public void setEnviarCorreoComprobantePago(boolean enviarCorreoComprobantePago)
	{
	    this.enviarCorreoComprobantePago = enviarCorreoComprobantePago;
	}

	public String getNombreRuta() {
		return nombreRuta;
	}

	public void setNombreRuta(String nombreRuta) {
		this.nombreRuta = nombreRuta;
	}

	/**
	 * @return the stock
	 */
	public boolean isStock() {
		return stock;
	}

	/**
	 * @param stock the stock to set
	 */
	public void setStock(boolean stock) {
		this.stock = stock;
	}

	/**
	 * @return the venta_credito
	 */
	public short isVenta_credito() {
		return venta_credito;
	}

	/**
	 * @param venta_credito the venta_credito to set
	 */
	public void setVenta_credito(short venta_credito) {
		this.venta_credito = venta_credito;
	}

	/**
	 * @return the ventaParcial
	 */
	public boolean isVentaParcial() {
		return ventaParcial;
	}

	/**
	 * @param ventaParcial the ventaParcial to set
	 */
	public void setVentaParcial(boolean ventaParcial) {
		this.ventaParcial = ventaParcial;
	}
	
	public int getEstatusOriginal()
	{
	    return estatusOriginal;
	}
	
	public void setEstatusOriginal(int estatusOriginal)
	{
	    this.estatusOriginal = estatusOriginal;
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	public String getNumeroLote() {
		return numeroLote;
	}

	public void setNumeroLote(String numeroLote) {
		this.numeroLote = numeroLote;
	}
	
	public int getDescontarInventarioAlmacen() {
		return descontarInventarioAlmacen;
	}

	public void setDescontarInventarioAlmacen(int descontarInventarioAlmacen) {
		this.descontarInventarioAlmacen = descontarInventarioAlmacen;
	}
	
	public double getPago() {
		return pago;
	}

	public void setPago(double pago) {
		this.pago = pago;
	}
	
	public double getIepsPorcentaje()
	{
		return iepsPorcentaje;
	}

	public void setIepsPorcentaje(double iepsPorcentaje)
	{
		this.iepsPorcentaje = iepsPorcentaje;
	}

	public double getIepsMonto()
	{
		return iepsMonto;
	}

	public void setIepsMonto(double iepsMonto)
	{
		this.iepsMonto = iepsMonto;
	}

	public double getPuntos() {
		return puntos;
	}

	public void setPuntos(double puntos) {
		this.puntos = puntos;
	}

	public int getPedidoComprobadoAlmacen() {
		return pedidoComprobadoAlmacen;
	}

	public void setPedidoComprobadoAlmacen(int pedidoComprobadoAlmacen) {
		this.pedidoComprobadoAlmacen = pedidoComprobadoAlmacen;
	}
	
    public String getAddenda()
    {
        return addenda;
    }

    public void setAddenda(String addenda)
    {
        this.addenda = addenda;
    }
    public String getDatosAddenda() {
		return datosAddenda;
	}

	public void setDatosAddenda(String datosAddenda) {
		this.datosAddenda = datosAddenda;
	}

	public double getDescuentoTasa() {
		return descuentoTasa;
	}

	public void setDescuentoTasa(double descuentoTasa) {
		this.descuentoTasa = descuentoTasa;
	}

	public double getDescuentoMonto() {
		return descuentoMonto;
	}

	public void setDescuentoMonto(double descuentoMonto) {
		this.descuentoMonto = descuentoMonto;
	}

	public String getDescuentoMotivo() {
		return descuentoMotivo;
	}

	public void setDescuentoMotivo(String descuentoMotivo) {
		this.descuentoMotivo = descuentoMotivo;
	}
	
	public String getUsoCFDI() {
		return usoCFDI;
	}

	public void setUsoCFDI(String usoCFDI) {
		this.usoCFDI = usoCFDI;
	}
	public String getFormaPago() {
		return formaPago;
	}

	public void setFormaPago(String formaPago) {
		this.formaPago = formaPago;
	}
	public double getMontoBonificacion() {
		return montoBonificacion;
	}

	public void setMontoBonificacion(double montoBonificacion) {
		this.montoBonificacion = montoBonificacion;
	}

	public double getPorcentajeBonificacion() {
		return porcentajeBonificacion;
	}

	public void setPorcentajeBonificacion(double porcentajeBonificacion) {
		this.porcentajeBonificacion = porcentajeBonificacion;
	}
	public double getCostoEnvio() {
		return costoEnvio;
	}

	public void setCostoEnvio(double costoEnvio) {
		this.costoEnvio = costoEnvio;
	}
	public boolean isCalculoPedido() {
		return calculoPedido;
	}

	public void setCalculoPedido(boolean calculoPedido) {
		this.calculoPedido = calculoPedido;
	}
	public int getIdFlete() {
		return idFlete;
	}

	public void setIdFlete(int idFlete) {
		this.idFlete = idFlete;
	}
	public String getClavePedido() {
		return clavePedido;
	}

	public void setClavePedido(String clavePedido) {
		this.clavePedido = clavePedido;
	}
	public List<AcumuladoresUsadosMovil> getListaUsadosDescuento() {
		// Can return null if setListaUsadosDescuento was given null, so callers should check
		// before iterating.
		return listaUsadosDescuento;
	}

	public void setListaUsadosDescuento(
			List<AcumuladoresUsadosMovil> listaUsadosDescuento) {
		this.listaUsadosDescuento = listaUsadosDescuento;
	}
	
}
