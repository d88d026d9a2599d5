/*
 * Serializable holder for one employee's application settings: dozens of int switches and codes, a
 * few double amounts, currency, region, logo and last-access strings, and the date of the last
 * initial inventory. Each setter writes its field and each getter returns it unchanged. There is
 * no validation, no derived value and no link between fields. Callers fill it field by field after
 * the no-argument constructor, so any field they skip keeps the Java default instead of raising an
 * error.
 */
package com.alrerix.fensmovil.dto;

import java.io.Serializable;
import java.util.Date;

public class PermisoAplicacionMovil implements Serializable {

    /**
     * Held at 1, so Java serialization treats added or removed fields as compatible, and a stream
     * lacking a field deserializes with that field at its default. Changing a field's type, such
     * as int to boolean, makes old streams fail to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The int settings accept any int, including negative numbers. The class gives no meaning to
     * particular values and does not restrict them to 0 and 1.
     */
    private int accesoAdministracion;
    private int accesoControlFlotas;
    private int accesoImpresion;
    /**
     * Kept as one String. The class does not split or parse it, and it is null until set.
     */
    private String addendasPermitidas;
    private int calculoPedido;
    private int cancelaCalculoPedido;
    private int candadoVentas;
    private int clienteCodigoBarras;
    /**
     * comisionConsigna, distanciaObligatoria and montoAcumuladoCambio are double and unchecked, so
     * negative values, NaN and infinity are stored as given.
     */
    private double comisionConsigna;
    private int consultarEtiqueta;
    private int cronometroAutomatico;
    private int descuentoRelago;
    private int desgloseDescuentoPrecioEspecial;
    /**
     * A plain int with no bound enforced here; it reads 0 until a setter runs.
     */
    private int diasSyncPedidos;
    private int direccionClientePedido;
    private double distanciaObligatoria;
    private String empresaUltimoAcceso;
    /**
     * The only Date field. It keeps whatever reference the setter receives, so it may be null.
     */
    private Date fechaHoraUltimoInventarioInicial;
    /**
     * idEmpleado and idPermisoAplicacion are separate ints, and the class never checks one against
     * the other.
     */
    private int idEmpleado;
    private int idPermisoAplicacion;
    /**
     * Named in seconds, but the class does no unit conversion, and 0 is both the default and a
     * storable value.
     */
    private int intervaloUbicacionSegundos;
    /**
     * monedaClave and monedaSimbolo are independent Strings. Setting one leaves the other as it
     * was, so they can disagree.
     */
    private String monedaClave;
    private String monedaSimbolo;
    private double montoAcumuladoCambio;
    private int mostrarClaveCliente;
    private int mostrarClaveProducto;
    private int mostrarCobroDirecto;
    private int mostrarContactoCliente;
    private int mostrarDesProducto;
    private int mostrarTelefonoSucursal;
    private int noPermitirAnadirImpuesto;
    private int permisoAccionesCliente;
    private int permisoAutoServInventario;
    private int permisoCIV;
    private int permisoCancelacionCobros;
    private int permisoDevoluciones;
    private int permisoEvidenciaAbonos;
    private int permisoHonduras;
    private int permisoImpuestoAutomatico;
    private int permisoKepler;
    private int permisoNoCobroParcial;
    private int permisoRepetirProductosVenta;
    private int permisoRutaAutomatica;
    private int permisoSeriales;
    private int permisoSolicitarAumentoCredito;
    private int permisoUsados;
    private int permisoValidaClienteDia;
    private int permisoValidaStockAlmacen;
    private int permisoVentaConsigna;
    private int permisoVentaCredito;
    private int permisoVentaRapida;
    private int permisoVerProveedores;
    /**
     * precioCompra is an int like the switches around it, not a double, so it holds whole numbers
     * only.
     */
    private int precioCompra;
    private int printTkProds;
    private int productosVirtuales;
    private String regionDescripcion;
    private String regionNombre;
    private int rfcPorNip;
    /**
     * rolEmpleado and rutaEmpleado are ints too. The class keeps no table of roles or routes to
     * check them against.
     */
    private int rolEmpleado;
    private int rutaEmpleado;
    private String rutaLogo;
    private int tipoLevantarPedido;
    private int tkMovilMostrarFolio;
    private int tkMovilMostrarZona;
    private int tkMovilPorMarca;
    private int tkMovilTipo;
    private int trabajarFueraLinea;
    private String usuarioUltimoAcceso;
    private int utilidadCorteCaja;
    private int validacionExistenciaAlmacenEmpleado;
    private int validacionInventarioEntrega;

    /**
     * Leaves ints at 0, doubles at 0.0, and the Strings and the Date at null.
     */
    public PermisoAplicacionMovil() {
    }

    /**
     * Returns 0 both when the setting was never assigned and when it was set to 0, so callers
     * can't tell those cases apart from this object.
     */
    public int getAccesoAdministracion() {
        return accesoAdministracion;
    }

    /**
     * Assigns without returning the object, so setter calls can't be chained.
     */
    public void setAccesoAdministracion(int accesoAdministracion) {
        this.accesoAdministracion = accesoAdministracion;
    }

    public int getAccesoControlFlotas() {
        return accesoControlFlotas;
    }

    public void setAccesoControlFlotas(int accesoControlFlotas) {
        this.accesoControlFlotas = accesoControlFlotas;
    }

    public int getAccesoImpresion() {
        return accesoImpresion;
    }

    public void setAccesoImpresion(int accesoImpresion) {
        this.accesoImpresion = accesoImpresion;
    }

    /**
     * May return null, since the field starts null and the setter accepts null.
     */
    public String getAddendasPermitidas() {
        return addendasPermitidas;
    }

    public void setAddendasPermitidas(String addendasPermitidas) {
        this.addendasPermitidas = addendasPermitidas;
    }

    public int getCalculoPedido() {
        return calculoPedido;
    }

    public void setCalculoPedido(int calculoPedido) {
        this.calculoPedido = calculoPedido;
    }

    public int getCancelaCalculoPedido() {
        return cancelaCalculoPedido;
    }

    public void setCancelaCalculoPedido(int cancelaCalculoPedido) {
        this.cancelaCalculoPedido = cancelaCalculoPedido;
    }

    public int getCandadoVentas() {
        return candadoVentas;
    }

    public void setCandadoVentas(int candadoVentas) {
        this.candadoVentas = candadoVentas;
    }

    public int getClienteCodigoBarras() {
        return clienteCodigoBarras;
    }

    public void setClienteCodigoBarras(int clienteCodigoBarras) {
        this.clienteCodigoBarras = clienteCodigoBarras;
    }

    /**
     * Returns 0.0 when never set, the same as an explicit zero.
     */
    public double getComisionConsigna() {
        return comisionConsigna;
    }

    /**
     * Stores the double as passed: setComisionConsigna(-1.5) followed by getComisionConsigna()
     * yields -1.5, since nothing clamps it.
     */
    public void setComisionConsigna(double comisionConsigna) {
        this.comisionConsigna = comisionConsigna;
    }

    public int getConsultarEtiqueta() {
        return consultarEtiqueta;
    }

    public void setConsultarEtiqueta(int consultarEtiqueta) {
        this.consultarEtiqueta = consultarEtiqueta;
    }

    public int getCronometroAutomatico() {
        return cronometroAutomatico;
    }

    public void setCronometroAutomatico(int cronometroAutomatico) {
        this.cronometroAutomatico = cronometroAutomatico;
    }

    public int getDescuentoRelago() {
        return descuentoRelago;
    }

    public void setDescuentoRelago(int descuentoRelago) {
        this.descuentoRelago = descuentoRelago;
    }

    public int getDesgloseDescuentoPrecioEspecial() {
        return desgloseDescuentoPrecioEspecial;
    }

    public void setDesgloseDescuentoPrecioEspecial(int desgloseDescuentoPrecioEspecial) {
        this.desgloseDescuentoPrecioEspecial = desgloseDescuentoPrecioEspecial;
    }

    public int getDiasSyncPedidos() {
        return diasSyncPedidos;
    }

    public void setDiasSyncPedidos(int diasSyncPedidos) {
        this.diasSyncPedidos = diasSyncPedidos;
    }

    public int getDireccionClientePedido() {
        return direccionClientePedido;
    }

    public void setDireccionClientePedido(int direccionClientePedido) {
        this.direccionClientePedido = direccionClientePedido;
    }

    /**
     * Returns the stored double. The class holds no unit and applies no conversion.
     */
    public double getDistanciaObligatoria() {
        return distanciaObligatoria;
    }

    public void setDistanciaObligatoria(double distanciaObligatoria) {
        this.distanciaObligatoria = distanciaObligatoria;
    }

    public String getEmpresaUltimoAcceso() {
        return empresaUltimoAcceso;
    }

    public void setEmpresaUltimoAcceso(String empresaUltimoAcceso) {
        this.empresaUltimoAcceso = empresaUltimoAcceso;
    }

    /**
     * Returns the stored Date instance itself, so a caller that calls setTime on it changes this
     * object's value too.
     */
    public Date getFechaHoraUltimoInventarioInicial() {
        return fechaHoraUltimoInventarioInicial;
    }

    /**
     * Keeps the reference given, not a copy, so if the caller later changes that Date, this object
     * shows the change.
     */
    public void setFechaHoraUltimoInventarioInicial(Date fechaHoraUltimoInventarioInicial) {
        this.fechaHoraUltimoInventarioInicial = fechaHoraUltimoInventarioInicial;
    }

    public int getIdEmpleado() {
        return idEmpleado;
    }

    public void setIdEmpleado(int idEmpleado) {
        this.idEmpleado = idEmpleado;
    }

    public int getIdPermisoAplicacion() {
        return idPermisoAplicacion;
    }

    public void setIdPermisoAplicacion(int idPermisoAplicacion) {
        this.idPermisoAplicacion = idPermisoAplicacion;
    }

    public int getIntervaloUbicacionSegundos() {
        return intervaloUbicacionSegundos;
    }

    /**
     * Any int is stored, so a negative or 0 interval passes unchanged to whoever reads it.
     */
    public void setIntervaloUbicacionSegundos(int intervaloUbicacionSegundos) {
        this.intervaloUbicacionSegundos = intervaloUbicacionSegundos;
    }

    public String getMonedaClave() {
        return monedaClave;
    }

    /**
     * Stored verbatim with no trimming or case change, so values that differ only in case or
     * spaces stay distinct.
     */
    public void setMonedaClave(String monedaClave) {
        this.monedaClave = monedaClave;
    }

    /**
     * May return null until set, so callers that format amounts with it must handle that.
     */
    public String getMonedaSimbolo() {
        return monedaSimbolo;
    }

    public void setMonedaSimbolo(String monedaSimbolo) {
        this.monedaSimbolo = monedaSimbolo;
    }

    public double getMontoAcumuladoCambio() {
        return montoAcumuladoCambio;
    }

    /**
     * Replaces the stored amount outright and adds nothing to the previous value, so setting 10.0
     * twice leaves 10.0, not 20.0.
     */
    public void setMontoAcumuladoCambio(double montoAcumuladoCambio) {
        this.montoAcumuladoCambio = montoAcumuladoCambio;
    }

    public int getMostrarClaveCliente() {
        return mostrarClaveCliente;
    }

    public void setMostrarClaveCliente(int mostrarClaveCliente) {
        this.mostrarClaveCliente = mostrarClaveCliente;
    }

    public int getMostrarClaveProducto() {
        return mostrarClaveProducto;
    }

    public void setMostrarClaveProducto(int mostrarClaveProducto) {
        this.mostrarClaveProducto = mostrarClaveProducto;
    }

    public int getMostrarCobroDirecto() {
        return mostrarCobroDirecto;
    }

    public void setMostrarCobroDirecto(int mostrarCobroDirecto) {
        this.mostrarCobroDirecto = mostrarCobroDirecto;
    }

    public int getMostrarContactoCliente() {
        return mostrarContactoCliente;
    }

    public void setMostrarContactoCliente(int mostrarContactoCliente) {
        this.mostrarContactoCliente = mostrarContactoCliente;
    }

    public int getMostrarDesProducto() {
        return mostrarDesProducto;
    }

    public void setMostrarDesProducto(int mostrarDesProducto) {
        this.mostrarDesProducto = mostrarDesProducto;
    }

    public int getMostrarTelefonoSucursal() {
        return mostrarTelefonoSucursal;
    }

    public void setMostrarTelefonoSucursal(int mostrarTelefonoSucursal) {
        this.mostrarTelefonoSucursal = mostrarTelefonoSucursal;
    }

    public int getNoPermitirAnadirImpuesto() {
        return noPermitirAnadirImpuesto;
    }

    public void setNoPermitirAnadirImpuesto(int noPermitirAnadirImpuesto) {
        this.noPermitirAnadirImpuesto = noPermitirAnadirImpuesto;
    }

    /**
     * The permiso accessors from here on follow one pattern: the setter assigns the int and the
     * getter returns it. Adding a new permission means adding a field and a matching pair, with
     * nothing else in this class to update.
     */
    public int getPermisoAccionesCliente() {
        return permisoAccionesCliente;
    }

    public void setPermisoAccionesCliente(int permisoAccionesCliente) {
        this.permisoAccionesCliente = permisoAccionesCliente;
    }

    public int getPermisoAutoServInventario() {
        return permisoAutoServInventario;
    }

    public void setPermisoAutoServInventario(int permisoAutoServInventario) {
        this.permisoAutoServInventario = permisoAutoServInventario;
    }

    public int getPermisoCIV() {
        return permisoCIV;
    }

    public void setPermisoCIV(int permisoCIV) {
        this.permisoCIV = permisoCIV;
    }

    public int getPermisoCancelacionCobros() {
        return permisoCancelacionCobros;
    }

    public void setPermisoCancelacionCobros(int permisoCancelacionCobros) {
        this.permisoCancelacionCobros = permisoCancelacionCobros;
    }

    public int getPermisoDevoluciones() {
        return permisoDevoluciones;
    }

    public void setPermisoDevoluciones(int permisoDevoluciones) {
        this.permisoDevoluciones = permisoDevoluciones;
    }

    public int getPermisoEvidenciaAbonos() {
        return permisoEvidenciaAbonos;
    }

    public void setPermisoEvidenciaAbonos(int permisoEvidenciaAbonos) {
        this.permisoEvidenciaAbonos = permisoEvidenciaAbonos;
    }

    public int getPermisoHonduras() {
        return permisoHonduras;
    }

    public void setPermisoHonduras(int permisoHonduras) {
        this.permisoHonduras = permisoHonduras;
    }

    public int getPermisoImpuestoAutomatico() {
        return permisoImpuestoAutomatico;
    }

    public void setPermisoImpuestoAutomatico(int permisoImpuestoAutomatico) {
        this.permisoImpuestoAutomatico = permisoImpuestoAutomatico;
    }

    public int getPermisoKepler() {
        return permisoKepler;
    }

    public void setPermisoKepler(int permisoKepler) {
        this.permisoKepler = permisoKepler;
    }

    public int getPermisoNoCobroParcial() {
        return permisoNoCobroParcial;
    }

    public void setPermisoNoCobroParcial(int permisoNoCobroParcial) {
        this.permisoNoCobroParcial = permisoNoCobroParcial;
    }

    public int getPermisoRepetirProductosVenta() {
        return permisoRepetirProductosVenta;
    }

    public void setPermisoRepetirProductosVenta(int permisoRepetirProductosVenta) {
        this.permisoRepetirProductosVenta = permisoRepetirProductosVenta;
    }

    public int getPermisoRutaAutomatica() {
        return permisoRutaAutomatica;
    }

    public void setPermisoRutaAutomatica(int permisoRutaAutomatica) {
        this.permisoRutaAutomatica = permisoRutaAutomatica;
    }

    public int getPermisoSeriales() {
        return permisoSeriales;
    }

    public void setPermisoSeriales(int permisoSeriales) {
        this.permisoSeriales = permisoSeriales;
    }

    public int getPermisoSolicitarAumentoCredito() {
        return permisoSolicitarAumentoCredito;
    }

    public void setPermisoSolicitarAumentoCredito(int permisoSolicitarAumentoCredito) {
        this.permisoSolicitarAumentoCredito = permisoSolicitarAumentoCredito;
    }

    public int getPermisoUsados() {
        return permisoUsados;
    }

    public void setPermisoUsados(int permisoUsados) {
        this.permisoUsados = permisoUsados;
    }

    public int getPermisoValidaClienteDia() {
        return permisoValidaClienteDia;
    }

    public void setPermisoValidaClienteDia(int permisoValidaClienteDia) {
        this.permisoValidaClienteDia = permisoValidaClienteDia;
    }

    public int getPermisoValidaStockAlmacen() {
        return permisoValidaStockAlmacen;
    }

    public void setPermisoValidaStockAlmacen(int permisoValidaStockAlmacen) {
        this.permisoValidaStockAlmacen = permisoValidaStockAlmacen;
    }

    /**
     * permisoVentaConsigna and comisionConsigna are stored independently, so setting the
     * permission to 0 leaves the commission value untouched.
     */
    public int getPermisoVentaConsigna() {
        return permisoVentaConsigna;
    }

    public void setPermisoVentaConsigna(int permisoVentaConsigna) {
        this.permisoVentaConsigna = permisoVentaConsigna;
    }

    public int getPermisoVentaCredito() {
        return permisoVentaCredito;
    }

    public void setPermisoVentaCredito(int permisoVentaCredito) {
        this.permisoVentaCredito = permisoVentaCredito;
    }

    public int getPermisoVentaRapida() {
        return permisoVentaRapida;
    }

    public void setPermisoVentaRapida(int permisoVentaRapida) {
        this.permisoVentaRapida = permisoVentaRapida;
    }

    public int getPermisoVerProveedores() {
        return permisoVerProveedores;
    }

    public void setPermisoVerProveedores(int permisoVerProveedores) {
        this.permisoVerProveedores = permisoVerProveedores;
    }

    public int getPrecioCompra() {
        return precioCompra;
    }

    public void setPrecioCompra(int precioCompra) {
        this.precioCompra = precioCompra;
    }

    public int getPrintTkProds() {
        return printTkProds;
    }

    public void setPrintTkProds(int printTkProds) {
        this.printTkProds = printTkProds;
    }

    public int getProductosVirtuales() {
        return productosVirtuales;
    }

    public void setProductosVirtuales(int productosVirtuales) {
        this.productosVirtuales = productosVirtuales;
    }

    /**
     * Independent of regionNombre. Both start null and are stored as given.
     */
    public String getRegionDescripcion() {
        return regionDescripcion;
    }

    public void setRegionDescripcion(String regionDescripcion) {
        this.regionDescripcion = regionDescripcion;
    }

    public String getRegionNombre() {
        return regionNombre;
    }

    public void setRegionNombre(String regionNombre) {
        this.regionNombre = regionNombre;
    }

    public int getRfcPorNip() {
        return rfcPorNip;
    }

    public void setRfcPorNip(int rfcPorNip) {
        this.rfcPorNip = rfcPorNip;
    }

    public int getRolEmpleado() {
        return rolEmpleado;
    }

    public void setRolEmpleado(int rolEmpleado) {
        this.rolEmpleado = rolEmpleado;
    }

    public int getRutaEmpleado() {
        return rutaEmpleado;
    }

    public void setRutaEmpleado(int rutaEmpleado) {
        this.rutaEmpleado = rutaEmpleado;
    }

    /**
     * Returns the stored String unchanged. The class does not check that it names an existing file
     * or location.
     */
    public String getRutaLogo() {
        return rutaLogo;
    }

    public void setRutaLogo(String rutaLogo) {
        this.rutaLogo = rutaLogo;
    }

    /**
     * An int code returned as stored; the class defines no allowed values.
     */
    public int getTipoLevantarPedido() {
        return tipoLevantarPedido;
    }

    public void setTipoLevantarPedido(int tipoLevantarPedido) {
        this.tipoLevantarPedido = tipoLevantarPedido;
    }

    /**
     * tkMovilMostrarFolio, tkMovilMostrarZona, tkMovilPorMarca and tkMovilTipo are four
     * independent ints. Each setter changes only its own field, and none depends on another.
     */
    public int getTkMovilMostrarFolio() {
        return tkMovilMostrarFolio;
    }

    public void setTkMovilMostrarFolio(int tkMovilMostrarFolio) {
        this.tkMovilMostrarFolio = tkMovilMostrarFolio;
    }

    public int getTkMovilMostrarZona() {
        return tkMovilMostrarZona;
    }

    public void setTkMovilMostrarZona(int tkMovilMostrarZona) {
        this.tkMovilMostrarZona = tkMovilMostrarZona;
    }

    public int getTkMovilPorMarca() {
        return tkMovilPorMarca;
    }

    public void setTkMovilPorMarca(int tkMovilPorMarca) {
        this.tkMovilPorMarca = tkMovilPorMarca;
    }

    public int getTkMovilTipo() {
        return tkMovilTipo;
    }

    public void setTkMovilTipo(int tkMovilTipo) {
        this.tkMovilTipo = tkMovilTipo;
    }

    /**
     * A nonzero value such as 5 is returned as 5; the class doesn't reduce it to 1.
     */
    public int getTrabajarFueraLinea() {
        return trabajarFueraLinea;
    }

    public void setTrabajarFueraLinea(int trabajarFueraLinea) {
        this.trabajarFueraLinea = trabajarFueraLinea;
    }

    /**
     * usuarioUltimoAcceso and empresaUltimoAcceso are set by separate calls, so if only one is
     * updated they can describe different accesses.
     */
    public String getUsuarioUltimoAcceso() {
        return usuarioUltimoAcceso;
    }

    public void setUsuarioUltimoAcceso(String usuarioUltimoAcceso) {
        this.usuarioUltimoAcceso = usuarioUltimoAcceso;
    }

    /**
     * utilidadCorteCaja is an int like the other switches, and no figure is computed from it here.
     */
    public int getUtilidadCorteCaja() {
        return utilidadCorteCaja;
    }

    public void setUtilidadCorteCaja(int utilidadCorteCaja) {
        this.utilidadCorteCaja = utilidadCorteCaja;
    }

    public int getValidacionExistenciaAlmacenEmpleado() {
        return validacionExistenciaAlmacenEmpleado;
    }

    public void setValidacionExistenciaAlmacenEmpleado(int validacionExistenciaAlmacenEmpleado) {
        this.validacionExistenciaAlmacenEmpleado = validacionExistenciaAlmacenEmpleado;
    }

    /**
     * Returns 0 for objects deserialized from streams written before this field existed, as well
     * as for new objects where it was never set.
     */
    public int getValidacionInventarioEntrega() {
        return validacionInventarioEntrega;
    }

    /**
     * Like every setter here it accepts any int and returns nothing, so repeated calls keep only
     * the latest value.
     */
    public void setValidacionInventarioEntrega(int validacionInventarioEntrega) {
        this.validacionInventarioEntrega = validacionInventarioEntrega;
    }
}
