/*
 * Holds one pedido as a single serializable bean: customer and company ids, mobile and server
 * keys, folios, dates, money amounts, discount, tax and bonificacion values, delivery settings and
 * flags. It is a pure holder. The no-argument constructor sets nothing, every setter stores its
 * argument unchanged, and no field is derived from another. As a result, subtotal, total,
 * discounts, taxes and payments agree only if callers keep them in step. There is no equals or
 * hashCode, so two instances with the same values are still unequal, and lists and sets compare
 * them by identity.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class PedidoMovil implements Serializable {

    /**
     * Fixed at 1, so adding a field still lets earlier serialized pedidos load, with the new field
     * at its default. Changing a field's type, such as short to int, makes Java serialization
     * reject those older forms.
     */
    private static final long serialVersionUID = 1L;

    /**
     * activo and the other short flags (compartido, modificado, nuevo, ventaCredito) default to 0.
     * Their setters take a short, so a literal needs a cast: setActivo((short) 1).
     */
    private short activo;
    /**
     * addenda and datosAddenda are two separate Strings, and nothing checks that one is set when
     * the other is.
     */
    private String addenda;
    /**
     * adelanto, costoEnvio, subtotal, total and the other amounts are doubles that are never
     * rounded here, so a sum like 0.1 + 0.2 becomes 0.30000000000000004 unless a caller rounds it.
     */
    private double adelanto;
    private double bonificacionDevolucion;
    /**
     * cai is stored exactly as given, and this class does not check its format or length.
     */
    private String cai;
    /**
     * clavePedido and the other String fields start as null, not empty, so code that reads them
     * before setting them must handle null.
     */
    private String clavePedido;
    private String comentarios;
    private short compartido;
    private int consecutivoPedido;
    /**
     * correos is a single String, and this class does not decide how several addresses are
     * separated within it. envioCorreos is stored apart from it and is not tied to it.
     */
    private String correos;
    private double costoEnvio;
    private String datosAddenda;
    /**
     * Unlike the short flags, descontarPedidoAlmacen, envioCorreos, errorConsola and several other
     * fields are ints, so a value copied from one of these into a short field needs a cast.
     */
    private int descontarPedidoAlmacen;
    /**
     * descuentoMonto, descuentoMotivo and descuentoTasa are set independently. Nothing here
     * computes the monto from the tasa and subtotal, so they can disagree unless a caller keeps
     * them in step.
     */
    private double descuentoMonto;
    private String descuentoMotivo;
    private double descuentoTasa;
    private int envioCorreos;
    private int errorConsola;
    private int estatusOriginal;
    private String etiqueta;
    /**
     * fechaAutFin, fechaAutInicio, fechaGeneracion and fechaVence are plain Strings, unlike the
     * Date fields. Their format is whatever the caller sets, and nothing here parses or checks it.
     */
    private String fechaAutFin;
    private String fechaAutInicio;
    /**
     * The Date fields (fechaEntrega, fechaLimite, fechaPedido, fechaTentativaPago) are stored and
     * returned as the same object, so changing a returned Date in place alters this pedido.
     */
    private Date fechaEntrega;
    private String fechaGeneracion;
    private Date fechaLimite;
    private Date fechaPedido;
    private Date fechaTentativaPago;
    private String fechaVence;
    /**
     * folioInicio and folioFin are separate Strings with no check that one comes before the other,
     * and every folio field may be null.
     */
    private String folioFin;
    private String folioInicio;
    private String folioMovilEmpleadoGenerado;
    private String folioPedido;
    private String folioPedidoMovil;
    /**
     * Id fields are ints that default to 0, so an id that was never set reads the same as an id of
     * 0.
     */
    private int idCliente;
    private int idComprobanteFiscal;
    private int idEmpleadoCreo;
    private int idEmpresa;
    private int idEstatusPedido;
    private int idFlete;
    /**
     * idMovilPedido and idServerPedido are two separate keys, as are idServerFolioMovilEmpleado
     * and folioMovilEmpleadoGenerado, and nothing here keeps either pair in step.
     */
    private int idMovilPedido;
    private int idServerFolioMovilEmpleado;
    private int idServerPedido;
    /**
     * iepsMonto and iepsPorcentaje are both stored, and neither is derived from the other or from
     * subtotal. impuestos, just below, is a free String whose contents this class never reads.
     */
    private double iepsMonto;
    private double iepsPorcentaje;
    private String impuestos;
    /**
     * latitud and longitud default to 0.0, which cannot be told apart from a real position at 0,
     * 0.
     */
    private double latitud;
    private double longitud;
    /**
     * Kept as one String, so any list format inside it is up to the code that writes and reads it.
     */
    private String lotesSeleccionados;
    private short modificado;
    /**
     * montoBonificacion, porcentajeBonificacion, bonificacionDevolucion and the boolean bonificado
     * are independent fields, so setting one changes none of the others.
     */
    private double montoBonificacion;
    /**
     * nombreRuta, etiqueta and comentarios are free text with no length limit enforced here.
     */
    private String nombreRuta;
    private short nuevo;
    private String numFactura;
    private String numeroLote;
    /**
     * pagoTotal and saldoPagado sit beside total with no link, so a payment above the total or a
     * negative saldo is stored as given.
     */
    private double pagoTotal;
    private int pedidoCalculado;
    private int pedidoComprobadoAlmacen;
    /**
     * pedidoTipoEntrega and tipoHorario are bare int codes with no range check, and this class
     * attaches no meaning to their values.
     */
    private int pedidoTipoEntrega;
    private double porcentajeBonificacion;
    /**
     * A double, so fractional puntos are allowed, and it defaults to 0.0.
     */
    private double puntosUsados;
    private double saldoPagado;
    private double subtotal;
    /**
     * tiempoEntregaDias is an int with no range check, so negative values are stored as given.
     */
    private int tiempoEntregaDias;
    private int tipoHorario;
    /**
     * tipoMoneda is a free String, and nothing here ties it to how total is formatted or rounded.
     */
    private String tipoMoneda;
    private double total;
    private short ventaCredito;
    /**
     * The only boolean field. Its getter is getBonificado rather than isBonificado, and bean tools
     * accept either prefix for a primitive boolean.
     */
    private boolean bonificado;
    /**
     * porDevolver defaults to 0.0 and is not computed from bonificacionDevolucion or total.
     */
    private double porDevolver;

    /**
     * Leaves every field at its Java default: 0, 0.0, false or null.
     */
    public PedidoMovil() {
    }

    public short getActivo() {
        return activo;
    }

    public void setActivo(short activo) {
        this.activo = activo;
    }

    public String getAddenda() {
        return addenda;
    }

    public void setAddenda(String addenda) {
        this.addenda = addenda;
    }

    public double getAdelanto() {
        return adelanto;
    }

    public void setAdelanto(double adelanto) {
        this.adelanto = adelanto;
    }

    public double getBonificacionDevolucion() {
        return bonificacionDevolucion;
    }

    public void setBonificacionDevolucion(double bonificacionDevolucion) {
        this.bonificacionDevolucion = bonificacionDevolucion;
    }

    public String getCai() {
        return cai;
    }

    public void setCai(String cai) {
        this.cai = cai;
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

    public short getCompartido() {
        return compartido;
    }

    public void setCompartido(short compartido) {
        this.compartido = compartido;
    }

    public int getConsecutivoPedido() {
        return consecutivoPedido;
    }

    public void setConsecutivoPedido(int consecutivoPedido) {
        this.consecutivoPedido = consecutivoPedido;
    }

    public String getCorreos() {
        return correos;
    }

    public void setCorreos(String correos) {
        this.correos = correos;
    }

    public double getCostoEnvio() {
        return costoEnvio;
    }

    public void setCostoEnvio(double costoEnvio) {
        this.costoEnvio = costoEnvio;
    }

    public String getDatosAddenda() {
        return datosAddenda;
    }

    public void setDatosAddenda(String datosAddenda) {
        this.datosAddenda = datosAddenda;
    }

    public int getDescontarPedidoAlmacen() {
        return descontarPedidoAlmacen;
    }

    public void setDescontarPedidoAlmacen(int descontarPedidoAlmacen) {
        this.descontarPedidoAlmacen = descontarPedidoAlmacen;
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

    public int getEnvioCorreos() {
        return envioCorreos;
    }

    public void setEnvioCorreos(int envioCorreos) {
        this.envioCorreos = envioCorreos;
    }

    public int getErrorConsola() {
        return errorConsola;
    }

    public void setErrorConsola(int errorConsola) {
        this.errorConsola = errorConsola;
    }

    public int getEstatusOriginal() {
        return estatusOriginal;
    }

    public void setEstatusOriginal(int estatusOriginal) {
        this.estatusOriginal = estatusOriginal;
    }

    public String getEtiqueta() {
        return etiqueta;
    }

    public void setEtiqueta(String etiqueta) {
        this.etiqueta = etiqueta;
    }

    public String getFechaAutFin() {
        return fechaAutFin;
    }

    public void setFechaAutFin(String fechaAutFin) {
        this.fechaAutFin = fechaAutFin;
    }

    public String getFechaAutInicio() {
        return fechaAutInicio;
    }

    public void setFechaAutInicio(String fechaAutInicio) {
        this.fechaAutInicio = fechaAutInicio;
    }

    public Date getFechaEntrega() {
        return fechaEntrega;
    }

    public void setFechaEntrega(Date fechaEntrega) {
        this.fechaEntrega = fechaEntrega;
    }

    public String getFechaGeneracion() {
        return fechaGeneracion;
    }

    public void setFechaGeneracion(String fechaGeneracion) {
        this.fechaGeneracion = fechaGeneracion;
    }

    public Date getFechaLimite() {
        return fechaLimite;
    }

    public void setFechaLimite(Date fechaLimite) {
        this.fechaLimite = fechaLimite;
    }

    public Date getFechaPedido() {
        return fechaPedido;
    }

    public void setFechaPedido(Date fechaPedido) {
        this.fechaPedido = fechaPedido;
    }

    public Date getFechaTentativaPago() {
        return fechaTentativaPago;
    }

    public void setFechaTentativaPago(Date fechaTentativaPago) {
        this.fechaTentativaPago = fechaTentativaPago;
    }

    public String getFechaVence() {
        return fechaVence;
    }

    public void setFechaVence(String fechaVence) {
        this.fechaVence = fechaVence;
    }

    public String getFolioFin() {
        return folioFin;
    }

    public void setFolioFin(String folioFin) {
        this.folioFin = folioFin;
    }

    public String getFolioInicio() {
        return folioInicio;
    }

    public void setFolioInicio(String folioInicio) {
        this.folioInicio = folioInicio;
    }

    public String getFolioMovilEmpleadoGenerado() {
        return folioMovilEmpleadoGenerado;
    }

    public void setFolioMovilEmpleadoGenerado(String folioMovilEmpleadoGenerado) {
        this.folioMovilEmpleadoGenerado = folioMovilEmpleadoGenerado;
    }

    public String getFolioPedido() {
        return folioPedido;
    }

    public void setFolioPedido(String folioPedido) {
        this.folioPedido = folioPedido;
    }

    public String getFolioPedidoMovil() {
        return folioPedidoMovil;
    }

    public void setFolioPedidoMovil(String folioPedidoMovil) {
        this.folioPedidoMovil = folioPedidoMovil;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdComprobanteFiscal() {
        return idComprobanteFiscal;
    }

    public void setIdComprobanteFiscal(int idComprobanteFiscal) {
        this.idComprobanteFiscal = idComprobanteFiscal;
    }

    public int getIdEmpleadoCreo() {
        return idEmpleadoCreo;
    }

    public void setIdEmpleadoCreo(int idEmpleadoCreo) {
        this.idEmpleadoCreo = idEmpleadoCreo;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdEstatusPedido() {
        return idEstatusPedido;
    }

    public void setIdEstatusPedido(int idEstatusPedido) {
        this.idEstatusPedido = idEstatusPedido;
    }

    public int getIdFlete() {
        return idFlete;
    }

    public void setIdFlete(int idFlete) {
        this.idFlete = idFlete;
    }

    public int getIdMovilPedido() {
        return idMovilPedido;
    }

    public void setIdMovilPedido(int idMovilPedido) {
        this.idMovilPedido = idMovilPedido;
    }

    public int getIdServerFolioMovilEmpleado() {
        return idServerFolioMovilEmpleado;
    }

    public void setIdServerFolioMovilEmpleado(int idServerFolioMovilEmpleado) {
        this.idServerFolioMovilEmpleado = idServerFolioMovilEmpleado;
    }

    public int getIdServerPedido() {
        return idServerPedido;
    }

    public void setIdServerPedido(int idServerPedido) {
        this.idServerPedido = idServerPedido;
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

    public String getImpuestos() {
        return impuestos;
    }

    public void setImpuestos(String impuestos) {
        this.impuestos = impuestos;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getLotesSeleccionados() {
        return lotesSeleccionados;
    }

    public void setLotesSeleccionados(String lotesSeleccionados) {
        this.lotesSeleccionados = lotesSeleccionados;
    }

    public short getModificado() {
        return modificado;
    }

    public void setModificado(short modificado) {
        this.modificado = modificado;
    }

    public double getMontoBonificacion() {
        return montoBonificacion;
    }

    public void setMontoBonificacion(double montoBonificacion) {
        this.montoBonificacion = montoBonificacion;
    }

    public String getNombreRuta() {
        return nombreRuta;
    }

    public void setNombreRuta(String nombreRuta) {
        this.nombreRuta = nombreRuta;
    }

    public short getNuevo() {
        return nuevo;
    }

    public void setNuevo(short nuevo) {
        this.nuevo = nuevo;
    }

    public String getNumFactura() {
        return numFactura;
    }

    public void setNumFactura(String numFactura) {
        this.numFactura = numFactura;
    }

    public String getNumeroLote() {
        return numeroLote;
    }

    public void setNumeroLote(String numeroLote) {
        this.numeroLote = numeroLote;
    }

    public double getPagoTotal() {
        return pagoTotal;
    }

    public void setPagoTotal(double pagoTotal) {
        this.pagoTotal = pagoTotal;
    }

    public int getPedidoCalculado() {
        return pedidoCalculado;
    }

    public void setPedidoCalculado(int pedidoCalculado) {
        this.pedidoCalculado = pedidoCalculado;
    }

    public int getPedidoComprobadoAlmacen() {
        return pedidoComprobadoAlmacen;
    }

    public void setPedidoComprobadoAlmacen(int pedidoComprobadoAlmacen) {
        this.pedidoComprobadoAlmacen = pedidoComprobadoAlmacen;
    }

    public int getPedidoTipoEntrega() {
        return pedidoTipoEntrega;
    }

    public void setPedidoTipoEntrega(int pedidoTipoEntrega) {
        this.pedidoTipoEntrega = pedidoTipoEntrega;
    }

    public double getPorcentajeBonificacion() {
        return porcentajeBonificacion;
    }

    public void setPorcentajeBonificacion(double porcentajeBonificacion) {
        this.porcentajeBonificacion = porcentajeBonificacion;
    }

    public double getPuntosUsados() {
        return puntosUsados;
    }

    public void setPuntosUsados(double puntosUsados) {
        this.puntosUsados = puntosUsados;
    }

    public double getSaldoPagado() {
        return saldoPagado;
    }

    public void setSaldoPagado(double saldoPagado) {
        this.saldoPagado = saldoPagado;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public int getTiempoEntregaDias() {
        return tiempoEntregaDias;
    }

    public void setTiempoEntregaDias(int tiempoEntregaDias) {
        this.tiempoEntregaDias = tiempoEntregaDias;
    }

    public int getTipoHorario() {
        return tipoHorario;
    }

    public void setTipoHorario(int tipoHorario) {
        this.tipoHorario = tipoHorario;
    }

    public String getTipoMoneda() {
        return tipoMoneda;
    }

    public void setTipoMoneda(String tipoMoneda) {
        this.tipoMoneda = tipoMoneda;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public short getVentaCredito() {
        return ventaCredito;
    }

    public void setVentaCredito(short ventaCredito) {
        this.ventaCredito = ventaCredito;
    }

    public boolean getBonificado() {
        return bonificado;
    }

    public void setBonificado(boolean bonificado) {
        this.bonificado = bonificado;
    }

    public double getPorDevolver() {
        return porDevolver;
    }

    public void setPorDevolver(double porDevolver) {
        this.porDevolver = porDevolver;
    }
}
