/*
 * Holds one sales order for creation: client, dates, status, concept lines, taxes, discount, IEPS,
 * bonus, points, shipping, payment details, an initial payment and optional e-mails and image.
 * Every value is set by the caller and the class computes nothing, so subtotal, total, discount
 * and tax figures must already agree when set. Some fields also have getters so callers can read
 * the order back before sending; the rest are set-only and leave only through serialization.
 */
package com.alrerix.sgfens.ws.request;

import java.io.Serializable;
import java.util.List;

/**
 * Data the app sends as JSON to the sgfens web service (CrearPedidoRequest).
 */
public class CrearPedidoRequest implements Serializable {
    /**
     * abonoInicial and its folio text are independent; if neither setter is called the amount is
     * 0.0 and the folio null.
     */
    private double abonoInicial;
    private String abonoInicialFolioCobranzaMovil;
    /**
     * Null unless set, like the other object fields here.
     */
    private WsBancoOperacionRequest bancoOperacion;
    private double bonificacionDevolucion;
    private String clavePedido;
    private String comentarios;
    /**
     * comprobadoAlmacen, descontarInventarioAlmacen, entregado, flete, pedidoCalculado and
     * tipoHorario are int fields that default to 0; the class assigns no meaning to their values.
     */
    private int comprobadoAlmacen;
    private double costoEnvio;
    private int descontarInventarioAlmacen;
    /**
     * The discount is held both as an amount and as a rate with no link between them; setting
     * descuentoTasa does not change descuentoMonto or the reverse, so the caller keeps them in
     * step.
     */
    private double descuentoMonto;
    private String descuentoMotivo;
    private double descuentoTasa;
    private int entregado;
    /**
     * The two e-mail flags default to false; listaCorreosDestinatarios is a separate array that
     * stays null unless set.
     */
    private boolean enviarCorreoPedido;
    private boolean enviarCorreoReciboPago;
    /**
     * Order and delivery dates are text, already formatted by the caller.
     */
    private String fechaEntrega;
    private String fechaPedido;
    private int flete;
    private String folioMovilEmpleadoGenerado;
    private String folioPedidoMovil;
    private int idClienteReceptor;
    private int idEstatus;
    /**
     * idServidorFolioMovilEmpleado and folioMovilEmpleadoGenerado are set separately; nothing
     * checks that they refer to the same folio.
     */
    private int idServidorFolioMovilEmpleado;
    /**
     * iepsMonto and iepsPorcentaje are independent doubles, like the discount pair.
     */
    private double iepsMonto;
    private double iepsPorcentaje;
    /**
     * The image travels as one Base64 String inside the request, so its length adds directly to
     * the body; null when not set.
     */
    private String imagenBase64;
    private String[] listaCorreosDestinatarios;
    private WsItemImpuestoRequest[] listaImpuestos;
    /**
     * montoBonificacion and porcentajeBonificacion are ints, unlike the double discount fields, so
     * fractional values cannot be stored: a caller holding 12.5 must convert first, and a cast
     * gives 12.
     */
    private int montoBonificacion;
    private int pedidoCalculado;
    private int porcentajeBonificacion;
    /**
     * puntosUsados and bonificacionDevolucion are independent amounts; nothing subtracts either
     * from total.
     */
    private double puntosUsados;
    /**
     * The recoleccionUsados list is stored by reference and stays null if never set.
     */
    private List<RecoleccionUsado> recoleccionUsados;
    private int rutaEmpleado;
    /**
     * subtotal and total are stored exactly as set; nothing recomputes total from the concept
     * lines, taxes, discount, shipping cost or points.
     */
    private double subtotal;
    private int tipoHorario;
    private double total;
    private boolean ventaGenerica;
    /**
     * Payment-method details are a separate object, independent of bancoOperacion; either may be
     * null.
     */
    private WsDatosMetodoPagoRequest wsDatosMetodoPagoRequest;
    private WsItemConceptoRequest[] wsItemConceptoRequest;

    public void setAbonoInicial(double abonoInicial) {
        this.abonoInicial = abonoInicial;
    }

    public void setAbonoInicialFolioCobranzaMovil(String abonoInicialFolioCobranzaMovil) {
        this.abonoInicialFolioCobranzaMovil = abonoInicialFolioCobranzaMovil;
    }

    public void setBancoOperacion(WsBancoOperacionRequest bancoOperacion) {
        this.bancoOperacion = bancoOperacion;
    }

    public void setBonificacionDevolucion(double bonificacionDevolucion) {
        this.bonificacionDevolucion = bonificacionDevolucion;
    }

    public String getClavePedido() {
        return clavePedido;
    }

    public void setClavePedido(String clavePedido) {
        this.clavePedido = clavePedido;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public int getComprobadoAlmacen() {
        return comprobadoAlmacen;
    }

    public void setComprobadoAlmacen(int comprobadoAlmacen) {
        this.comprobadoAlmacen = comprobadoAlmacen;
    }

    public void setCostoEnvio(double costoEnvio) {
        this.costoEnvio = costoEnvio;
    }

    public int getDescontarInventarioAlmacen() {
        return descontarInventarioAlmacen;
    }

    public void setDescontarInventarioAlmacen(int descontarInventarioAlmacen) {
        this.descontarInventarioAlmacen = descontarInventarioAlmacen;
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

    public double getDescuentoTasa() {
        return descuentoTasa;
    }

    public void setDescuentoTasa(double descuentoTasa) {
        this.descuentoTasa = descuentoTasa;
    }

    public void setEntregado(int entregado) {
        this.entregado = entregado;
    }

    public void setEnviarCorreoPedido(boolean enviarCorreoPedido) {
        this.enviarCorreoPedido = enviarCorreoPedido;
    }

    public void setEnviarCorreoReciboPago(boolean enviarCorreoReciboPago) {
        this.enviarCorreoReciboPago = enviarCorreoReciboPago;
    }

    public void setFechaEntrega(String fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public void setFechaPedido(String fechaPedido) {
        this.fechaPedido = fechaPedido;
    }

    public void setFlete(int flete) {
        this.flete = flete;
    }

    public void setFolioMovilEmpleadoGenerado(String folioMovilEmpleadoGenerado) {
        this.folioMovilEmpleadoGenerado = folioMovilEmpleadoGenerado;
    }

    public void setFolioPedidoMovil(String folioPedidoMovil) {
        this.folioPedidoMovil = folioPedidoMovil;
    }

    public int getIdClienteReceptor() {
        return idClienteReceptor;
    }

    public void setIdClienteReceptor(int idClienteReceptor) {
        this.idClienteReceptor = idClienteReceptor;
    }

    public int getIdEstatus() {
        return idEstatus;
    }

    public void setIdEstatus(int idEstatus) {
        this.idEstatus = idEstatus;
    }

    public void setIdServidorFolioMovilEmpleado(int idServidorFolioMovilEmpleado) {
        this.idServidorFolioMovilEmpleado = idServidorFolioMovilEmpleado;
    }

    public double getIepsMonto() {
        return iepsMonto;
    }

    public void setIepsMonto(double iepsMonto) {
        this.iepsMonto = iepsMonto;
    }

    public double getIepsPorcentaje() {
        return iepsPorcentaje;
    }

    public void setIepsPorcentaje(double iepsPorcentaje) {
        this.iepsPorcentaje = iepsPorcentaje;
    }

    public void setImagenBase64(String imagenBase64) {
        this.imagenBase64 = imagenBase64;
    }

    public void setListaCorreosDestinatarios(String[] listaCorreosDestinatarios) {
        this.listaCorreosDestinatarios = listaCorreosDestinatarios;
    }

    /**
     * Returns the stored array itself, so changing an element through it changes what will be
     * sent.
     */
    public WsItemImpuestoRequest[] getListaImpuestos() {
        return listaImpuestos;
    }

    public void setListaImpuestos(WsItemImpuestoRequest[] listaImpuestos) {
        this.listaImpuestos = listaImpuestos;
    }

    public void setMontoBonificacion(int montoBonificacion) {
        this.montoBonificacion = montoBonificacion;
    }

    public void setPedidoCalculado(int pedidoCalculado) {
        this.pedidoCalculado = pedidoCalculado;
    }

    public void setPorcentajeBonificacion(int porcentajeBonificacion) {
        this.porcentajeBonificacion = porcentajeBonificacion;
    }

    public void setPuntosUsados(double puntosUsados) {
        this.puntosUsados = puntosUsados;
    }

    public void setRecoleccionUsados(List<RecoleccionUsado> recoleccionUsados) {
        this.recoleccionUsados = recoleccionUsados;
    }

    public void setRutaEmpleado(int rutaEmpleado) {
        this.rutaEmpleado = rutaEmpleado;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public void setTipoHorario(int tipoHorario) {
        this.tipoHorario = tipoHorario;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setVentaGenerica(boolean ventaGenerica) {
        this.ventaGenerica = ventaGenerica;
    }

    public void setWsDatosMetodoPagoRequest(WsDatosMetodoPagoRequest wsDatosMetodoPagoRequest) {
        this.wsDatosMetodoPagoRequest = wsDatosMetodoPagoRequest;
    }

    /**
     * Same for the concept array: the returned array is the one that will be serialized.
     */
    public WsItemConceptoRequest[] getWsItemConceptoRequest() {
        return wsItemConceptoRequest;
    }

    public void setWsItemConceptoRequest(WsItemConceptoRequest[] wsItemConceptoRequest) {
        this.wsItemConceptoRequest = wsItemConceptoRequest;
    }
}
