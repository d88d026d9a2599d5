/*
 * Supplies the XML binding layer with factories for the request and response beans of a set of
 * remote service operations, and declares the qualified element name each bean travels under.
 * Every operation has a request type and a matching type whose name ends in Response, and every
 * type gets two factories: one with no arguments that returns a new empty bean, and one taking a
 * bean that wraps it in a JAXBElement tagged with a static QName. The runtime reads the
 * XmlElementDecl annotations to map element names in incoming XML back to these types. A caller
 * sending a request builds a bean, fills it, and passes it through the wrapping factory before
 * marshalling. The only shared state is the set of immutable QName constants, so no call order is
 * needed.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.JAXBElement;
import org.jinouts.xml.bind.annotation.XmlElementDecl;
import org.jinouts.xml.bind.annotation.XmlRegistry;
import org.jinouts.xml.namespace.QName;

/**
 * In the JAXB model, a binding context built from a package name loads the class named
 * ObjectFactory in that package and scans it for element declarations, so renaming or moving this
 * class can stop the element names declared below from being recognised.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Each constant joins the service namespace with one element's local name and is built once,
     * when the class loads. Its local part has to equal the name in the XmlElementDecl on the
     * method that uses it. The annotation is what the runtime matches when reading XML, while this
     * QName is the tag written on output, so a mismatch would write elements that the same mapping
     * cannot read back. Example: loginByEmpleado appears both here and on
     * createLoginByEmpleado(value), which keeps the two directions aligned.
     */
    private static final QName _InsertaActualizaProspectoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "insertaActualizaProspectoResponse");
    private static final QName _MensajesConsultaRecibidosResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "mensajesConsultaRecibidosResponse");
    private static final QName _GetGeocercasByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getGeocercasByEmpleadoResponse");
    /**
     * Field order carries no meaning: request and response constants are interleaved, and each is
     * reached only by its field name from the matching wrapping method.
     */
    private static final QName _GetEmpleadosByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getEmpleadosByEmpleado");
    private static final QName _MensajesEnviarNuevoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "mensajesEnviarNuevoResponse");
    private static final QName _CancelarPedidoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "cancelarPedidoResponse");
    private static final QName _GetPedidosByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getPedidosByEmpleadoResponse");
    private static final QName _ModificaPedido_QNAME = new QName("http://ws.sgfens.alrerix.com/", "modificaPedido");
    private static final QName _ModificaPedidoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "modificaPedidoResponse");
    private static final QName _LoginByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "loginByEmpleado");
    private static final QName _GetGeocercasByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getGeocercasByEmpleado");
    private static final QName _ActualizarUbicacionEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "actualizarUbicacionEmpleado");
    private static final QName _InsertaClienteSCTByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "insertaClienteSCTByEmpleado");
    private static final QName _MensajesConsultaRecibidos_QNAME = new QName("http://ws.sgfens.alrerix.com/", "mensajesConsultaRecibidos");
    private static final QName _GetEmpleadosByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getEmpleadosByEmpleadoResponse");
    private static final QName _ReenviarCorreoPedidoFacturaResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "reenviarCorreoPedidoFacturaResponse");
    private static final QName _RegistraAbonoPedido_QNAME = new QName("http://ws.sgfens.alrerix.com/", "registraAbonoPedido");
    private static final QName _GetCatalogoConceptosByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getCatalogoConceptosByEmpleado");
    private static final QName _MensajesEstatusEnviarNuevoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "mensajesEstatusEnviarNuevoResponse");
    private static final QName _MensajesEnviarNuevo_QNAME = new QName("http://ws.sgfens.alrerix.com/", "mensajesEnviarNuevo");
    private static final QName _CrearFacturaDePedidoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "crearFacturaDePedidoResponse");
    private static final QName _GetCatalogoClientesByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getCatalogoClientesByEmpleado");
    private static final QName _CrearFacturaDePedido_QNAME = new QName("http://ws.sgfens.alrerix.com/", "crearFacturaDePedido");
    private static final QName _ReenviarCorreoComprobanteAbonoBoucher_QNAME = new QName("http://ws.sgfens.alrerix.com/", "reenviarCorreoComprobanteAbonoBoucher");
    private static final QName _InsertaClienteSCTByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "insertaClienteSCTByEmpleadoResponse");
    private static final QName _CreaPedidoByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "creaPedidoByEmpleado");
    private static final QName _CreaPedidoByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "creaPedidoByEmpleadoResponse");
    private static final QName _MensajesConsultaEnviadosResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "mensajesConsultaEnviadosResponse");
    private static final QName _CancelarPedido_QNAME = new QName("http://ws.sgfens.alrerix.com/", "cancelarPedido");
    private static final QName _GetCatalogoClientesByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getCatalogoClientesByEmpleadoResponse");
    private static final QName _LoginByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "loginByEmpleadoResponse");
    private static final QName _InsertaActualizaProspecto_QNAME = new QName("http://ws.sgfens.alrerix.com/", "insertaActualizaProspecto");
    private static final QName _GetRutasByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getRutasByEmpleado");
    private static final QName _GetPedidosByEmpleado_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getPedidosByEmpleado");
    private static final QName _RegistraAbonoPedidoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "registraAbonoPedidoResponse");
    private static final QName _ActualizarUbicacionEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "actualizarUbicacionEmpleadoResponse");
    private static final QName _CancelaAbonoPedido_QNAME = new QName("http://ws.sgfens.alrerix.com/", "cancelaAbonoPedido");
    private static final QName _CancelaAbonoPedidoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "cancelaAbonoPedidoResponse");
    private static final QName _RegistrarRutaMarcadoresVisitados_QNAME = new QName("http://ws.sgfens.alrerix.com/", "registrarRutaMarcadoresVisitados");
    private static final QName _GetCatalogoConceptosByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getCatalogoConceptosByEmpleadoResponse");
    private static final QName _ReenviarCorreoComprobanteAbonoBoucherResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "reenviarCorreoComprobanteAbonoBoucherResponse");
    private static final QName _ReenviarCorreoPedidoFactura_QNAME = new QName("http://ws.sgfens.alrerix.com/", "reenviarCorreoPedidoFactura");
    /**
     * These two constants start in lowercase like the bean classes they name, and they are used by
     * crearDevolucion and crearDevolucionRespo rather than by methods with a create prefix, so a
     * search for create-named factories will not find their users.
     */
    private static final QName _insertPedidosDevolucionesVentas_QNAME = new QName("http://ws.sgfens.alrerix.com/", "insertPedidosDevolucionesVentas");
    private static final QName _insertPedidosDevolucionesVentasResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "insertPedidosDevolucionesVentasResponse");
    private static final QName _RegistrarRutaMarcadoresVisitadosResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "registrarRutaMarcadoresVisitadosResponse");
    private static final QName _MensajesConsultaEnviados_QNAME = new QName("http://ws.sgfens.alrerix.com/", "mensajesConsultaEnviados");
    private static final QName _GetRutasByEmpleadoResponse_QNAME = new QName("http://ws.sgfens.alrerix.com/", "getRutasByEmpleadoResponse");
    private static final QName _MensajesEstatusEnviarNuevo_QNAME = new QName("http://ws.sgfens.alrerix.com/", "mensajesEstatusEnviarNuevo");

    /**
     * Holds no fields, so the runtime or any caller may create as many instances as it likes; each
     * method's result depends only on its argument.
     */
    public ObjectFactory() {
    }

    /**
     * Returns a new, empty bean on every call, never a shared one, so a caller can fill it without
     * affecting any other request or reply. Each bean type also has a one-argument overload of the
     * same name further down that wraps the bean for marshalling; this no-argument group only
     * constructs.
     */
    public ModificaPedidoResponse createModificaPedidoResponse() {
        return new ModificaPedidoResponse();
    }

    /**
     * Request side of actualizarUbicacionEmpleado; its reply bean comes from
     * createActualizarUbicacionEmpleadoResponse, and both are wrapped by the one-argument
     * overloads of the same names.
     */
    public ActualizarUbicacionEmpleado createActualizarUbicacionEmpleado() {
        return new ActualizarUbicacionEmpleado();
    }

    public GetGeocercasByEmpleado createGetGeocercasByEmpleado() {
        return new GetGeocercasByEmpleado();
    }

    public MensajesConsultaRecibidos createMensajesConsultaRecibidos() {
        return new MensajesConsultaRecibidos();
    }

    public InsertaClienteSCTByEmpleado createInsertaClienteSCTByEmpleado() {
        return new InsertaClienteSCTByEmpleado();
    }

    /**
     * A caller building a login request fills this bean and then passes it to
     * createLoginByEmpleado(value), so that it is written out as a loginByEmpleado element in the
     * service namespace.
     */
    public LoginByEmpleado createLoginByEmpleado() {
        return new LoginByEmpleado();
    }

    public GetGeocercasByEmpleadoResponse createGetGeocercasByEmpleadoResponse() {
        return new GetGeocercasByEmpleadoResponse();
    }

    public GetEmpleadosByEmpleado createGetEmpleadosByEmpleado() {
        return new GetEmpleadosByEmpleado();
    }

    public MensajesConsultaRecibidosResponse createMensajesConsultaRecibidosResponse() {
        return new MensajesConsultaRecibidosResponse();
    }

    public InsertaActualizaProspectoResponse createInsertaActualizaProspectoResponse() {
        return new InsertaActualizaProspectoResponse();
    }

    /**
     * Builds the request bean that createModificaPedido(value) later wraps; the reply side is
     * built by createModificaPedidoResponse at the top of this group, since these factories are
     * not grouped by operation.
     */
    public ModificaPedido createModificaPedido() {
        return new ModificaPedido();
    }

    public GetPedidosByEmpleadoResponse createGetPedidosByEmpleadoResponse() {
        return new GetPedidosByEmpleadoResponse();
    }

    public MensajesEnviarNuevoResponse createMensajesEnviarNuevoResponse() {
        return new MensajesEnviarNuevoResponse();
    }

    public CancelarPedidoResponse createCancelarPedidoResponse() {
        return new CancelarPedidoResponse();
    }

    public MensajesEstatusEnviarNuevoResponse createMensajesEstatusEnviarNuevoResponse() {
        return new MensajesEstatusEnviarNuevoResponse();
    }

    public MensajesEnviarNuevo createMensajesEnviarNuevo() {
        return new MensajesEnviarNuevo();
    }

    public CrearFacturaDePedidoResponse createCrearFacturaDePedidoResponse() {
        return new CrearFacturaDePedidoResponse();
    }

    public ReenviarCorreoPedidoFacturaResponse createReenviarCorreoPedidoFacturaResponse() {
        return new ReenviarCorreoPedidoFacturaResponse();
    }

    /**
     * Nothing is set on the bean here; its field values are whatever the bean's own constructor
     * leaves, until the caller assigns them before wrapping with createRegistraAbonoPedido(value).
     */
    public RegistraAbonoPedido createRegistraAbonoPedido() {
        return new RegistraAbonoPedido();
    }

    public GetEmpleadosByEmpleadoResponse createGetEmpleadosByEmpleadoResponse() {
        return new GetEmpleadosByEmpleadoResponse();
    }

    public GetCatalogoConceptosByEmpleado createGetCatalogoConceptosByEmpleado() {
        return new GetCatalogoConceptosByEmpleado();
    }

    public LoginByEmpleadoResponse createLoginByEmpleadoResponse() {
        return new LoginByEmpleadoResponse();
    }

    public MensajesConsultaEnviadosResponse createMensajesConsultaEnviadosResponse() {
        return new MensajesConsultaEnviadosResponse();
    }

    public GetCatalogoClientesByEmpleadoResponse createGetCatalogoClientesByEmpleadoResponse() {
        return new GetCatalogoClientesByEmpleadoResponse();
    }

    /**
     * Request bean for cancelarPedido; the matching reply bean is created separately by
     * createCancelarPedidoResponse, and no factory here links a reply object to its request
     * object.
     */
    public CancelarPedido createCancelarPedido() {
        return new CancelarPedido();
    }

    public GetRutasByEmpleado createGetRutasByEmpleado() {
        return new GetRutasByEmpleado();
    }

    public GetPedidosByEmpleado createGetPedidosByEmpleado() {
        return new GetPedidosByEmpleado();
    }

    public InsertaActualizaProspecto createInsertaActualizaProspecto() {
        return new InsertaActualizaProspecto();
    }

    public GetCatalogoClientesByEmpleado createGetCatalogoClientesByEmpleado() {
        return new GetCatalogoClientesByEmpleado();
    }

    public CreaPedidoByEmpleadoResponse createCreaPedidoByEmpleadoResponse() {
        return new CreaPedidoByEmpleadoResponse();
    }

    /**
     * Request bean for creaPedidoByEmpleado; its reply factory createCreaPedidoByEmpleadoResponse
     * sits just above, which shows that request and reply factories may appear in either order.
     */
    public CreaPedidoByEmpleado createCreaPedidoByEmpleado() {
        return new CreaPedidoByEmpleado();
    }

    public ReenviarCorreoComprobanteAbonoBoucher createReenviarCorreoComprobanteAbonoBoucher() {
        return new ReenviarCorreoComprobanteAbonoBoucher();
    }

    public CrearFacturaDePedido createCrearFacturaDePedido() {
        return new CrearFacturaDePedido();
    }

    public InsertaClienteSCTByEmpleadoResponse createInsertaClienteSCTByEmpleadoResponse() {
        return new InsertaClienteSCTByEmpleadoResponse();
    }

    public RegistrarRutaMarcadoresVisitadosResponse createRegistrarRutaMarcadoresVisitadosResponse() {
        return new RegistrarRutaMarcadoresVisitadosResponse();
    }

    public ReenviarCorreoPedidoFactura createReenviarCorreoPedidoFactura() {
        return new ReenviarCorreoPedidoFactura();
    }

    public ReenviarCorreoComprobanteAbonoBoucherResponse createReenviarCorreoComprobanteAbonoBoucherResponse() {
        return new ReenviarCorreoComprobanteAbonoBoucherResponse();
    }

    public GetCatalogoConceptosByEmpleadoResponse createGetCatalogoConceptosByEmpleadoResponse() {
        return new GetCatalogoConceptosByEmpleadoResponse();
    }

    /**
     * Request bean for mensajesEstatusEnviarNuevo; it is wrapped by the one-argument overload near
     * the end of the declaration group, under the mensajesEstatusEnviarNuevo element name.
     */
    public MensajesEstatusEnviarNuevo createMensajesEstatusEnviarNuevo() {
        return new MensajesEstatusEnviarNuevo();
    }

    public GetRutasByEmpleadoResponse createGetRutasByEmpleadoResponse() {
        return new GetRutasByEmpleadoResponse();
    }

    public MensajesConsultaEnviados createMensajesConsultaEnviados() {
        return new MensajesConsultaEnviados();
    }

    public ActualizarUbicacionEmpleadoResponse createActualizarUbicacionEmpleadoResponse() {
        return new ActualizarUbicacionEmpleadoResponse();
    }

    public RegistraAbonoPedidoResponse createRegistraAbonoPedidoResponse() {
        return new RegistraAbonoPedidoResponse();
    }

    /**
     * Request bean for registrarRutaMarcadoresVisitados; its reply bean comes from
     * createRegistrarRutaMarcadoresVisitadosResponse, and both have matching element declarations
     * below.
     */
    public RegistrarRutaMarcadoresVisitados createRegistrarRutaMarcadoresVisitados() {
        return new RegistrarRutaMarcadoresVisitados();
    }

    public CancelaAbonoPedido createCancelaAbonoPedido() {
        return new CancelaAbonoPedido();
    }

    /**
     * Last of the create-named no-argument factories; the two devolution bean factories follow at
     * the end of the class under the crearDevolucion names instead.
     */
    public CancelaAbonoPedidoResponse createCancelaAbonoPedidoResponse() {
        return new CancelaAbonoPedidoResponse();
    }

    /**
     * Wraps an already-filled bean so that it can be marshalled as a root element. The JAXBElement
     * gets the QName constant as its tag, the bean class as the declared type, and a null scope,
     * which in the JAXB model marks the declaration as global rather than local to an enclosing
     * type. Nothing here checks the value for null, so how a null value is written is left to the
     * runtime. Example: passing a reply bean yields an insertaActualizaProspectoResponse element.
     */
    @XmlElementDecl(  name = "insertaActualizaProspectoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<InsertaActualizaProspectoResponse> createInsertaActualizaProspectoResponse(InsertaActualizaProspectoResponse value) {
        // The diamond lets the compiler infer the element type from the return type, so the
        // declared class argument is what actually records the type for the runtime.
        return new JAXBElement<>(_InsertaActualizaProspectoResponse_QNAME, InsertaActualizaProspectoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "mensajesConsultaRecibidosResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<MensajesConsultaRecibidosResponse> createMensajesConsultaRecibidosResponse(MensajesConsultaRecibidosResponse value) {
        return new JAXBElement<>(_MensajesConsultaRecibidosResponse_QNAME, MensajesConsultaRecibidosResponse.class, null, value);
    }

    @XmlElementDecl(  name = "getGeocercasByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetGeocercasByEmpleadoResponse> createGetGeocercasByEmpleadoResponse(GetGeocercasByEmpleadoResponse value) {
        return new JAXBElement<>(_GetGeocercasByEmpleadoResponse_QNAME, GetGeocercasByEmpleadoResponse.class, null, value);
    }

    /**
     * Wraps a getEmpleadosByEmpleado request; the annotation name and
     * _GetEmpleadosByEmpleado_QNAME both use getEmpleadosByEmpleado, and changing only one of them
     * would split reading from writing.
     */
    @XmlElementDecl(  name = "getEmpleadosByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetEmpleadosByEmpleado> createGetEmpleadosByEmpleado(GetEmpleadosByEmpleado value) {
        return new JAXBElement<>(_GetEmpleadosByEmpleado_QNAME, GetEmpleadosByEmpleado.class, null, value);
    }

    @XmlElementDecl(  name = "mensajesEnviarNuevoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<MensajesEnviarNuevoResponse> createMensajesEnviarNuevoResponse(MensajesEnviarNuevoResponse value) {
        return new JAXBElement<>(_MensajesEnviarNuevoResponse_QNAME, MensajesEnviarNuevoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "cancelarPedidoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<CancelarPedidoResponse> createCancelarPedidoResponse(CancelarPedidoResponse value) {
        return new JAXBElement<>(_CancelarPedidoResponse_QNAME, CancelarPedidoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "getPedidosByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetPedidosByEmpleadoResponse> createGetPedidosByEmpleadoResponse(GetPedidosByEmpleadoResponse value) {
        return new JAXBElement<>(_GetPedidosByEmpleadoResponse_QNAME, GetPedidosByEmpleadoResponse.class, null, value);
    }

    /**
     * Wraps a modificaPedido request; the element written on output is taken from
     * _ModificaPedido_QNAME, while an incoming modificaPedido element is bound back to
     * ModificaPedido through this annotation.
     */
    @XmlElementDecl(  name = "modificaPedido", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<ModificaPedido> createModificaPedido(ModificaPedido value) {
        return new JAXBElement<>(_ModificaPedido_QNAME, ModificaPedido.class, null, value);
    }

    @XmlElementDecl(  name = "modificaPedidoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<ModificaPedidoResponse> createModificaPedidoResponse(ModificaPedidoResponse value) {
        return new JAXBElement<>(_ModificaPedidoResponse_QNAME, ModificaPedidoResponse.class, null, value);
    }

    /**
     * Used after filling a bean from createLoginByEmpleado(); the returned wrapper, not the bare
     * bean, is what gets marshalled with the loginByEmpleado root tag.
     */
    @XmlElementDecl(  name = "loginByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<LoginByEmpleado> createLoginByEmpleado(LoginByEmpleado value) {
        return new JAXBElement<>(_LoginByEmpleado_QNAME, LoginByEmpleado.class, null, value);
    }

    @XmlElementDecl(  name = "getGeocercasByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetGeocercasByEmpleado> createGetGeocercasByEmpleado(GetGeocercasByEmpleado value) {
        return new JAXBElement<>(_GetGeocercasByEmpleado_QNAME, GetGeocercasByEmpleado.class, null, value);
    }

    @XmlElementDecl(  name = "actualizarUbicacionEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<ActualizarUbicacionEmpleado> createActualizarUbicacionEmpleado(ActualizarUbicacionEmpleado value) {
        return new JAXBElement<>(_ActualizarUbicacionEmpleado_QNAME, ActualizarUbicacionEmpleado.class, null, value);
    }

    @XmlElementDecl(  name = "insertaClienteSCTByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<InsertaClienteSCTByEmpleado> createInsertaClienteSCTByEmpleado(InsertaClienteSCTByEmpleado value) {
        return new JAXBElement<>(_InsertaClienteSCTByEmpleado_QNAME, InsertaClienteSCTByEmpleado.class, null, value);
    }

    @XmlElementDecl(  name = "mensajesConsultaRecibidos", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<MensajesConsultaRecibidos> createMensajesConsultaRecibidos(MensajesConsultaRecibidos value) {
        return new JAXBElement<>(_MensajesConsultaRecibidos_QNAME, MensajesConsultaRecibidos.class, null, value);
    }

    @XmlElementDecl(  name = "getEmpleadosByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetEmpleadosByEmpleadoResponse> createGetEmpleadosByEmpleadoResponse(GetEmpleadosByEmpleadoResponse value) {
        return new JAXBElement<>(_GetEmpleadosByEmpleadoResponse_QNAME, GetEmpleadosByEmpleadoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "reenviarCorreoPedidoFacturaResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<ReenviarCorreoPedidoFacturaResponse> createReenviarCorreoPedidoFacturaResponse(ReenviarCorreoPedidoFacturaResponse value) {
        return new JAXBElement<>(_ReenviarCorreoPedidoFacturaResponse_QNAME, ReenviarCorreoPedidoFacturaResponse.class, null, value);
    }

    /**
     * Wraps a registraAbonoPedido request; like every wrapper here it stores the given bean itself
     * inside the element, so later changes to the bean are still visible through the wrapper.
     */
    @XmlElementDecl(  name = "registraAbonoPedido", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<RegistraAbonoPedido> createRegistraAbonoPedido(RegistraAbonoPedido value) {
        return new JAXBElement<>(_RegistraAbonoPedido_QNAME, RegistraAbonoPedido.class, null, value);
    }

    @XmlElementDecl(  name = "getCatalogoConceptosByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetCatalogoConceptosByEmpleado> createGetCatalogoConceptosByEmpleado(GetCatalogoConceptosByEmpleado value) {
        return new JAXBElement<>(_GetCatalogoConceptosByEmpleado_QNAME, GetCatalogoConceptosByEmpleado.class, null, value);
    }

    @XmlElementDecl(  name = "mensajesEstatusEnviarNuevoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<MensajesEstatusEnviarNuevoResponse> createMensajesEstatusEnviarNuevoResponse(MensajesEstatusEnviarNuevoResponse value) {
        return new JAXBElement<>(_MensajesEstatusEnviarNuevoResponse_QNAME, MensajesEstatusEnviarNuevoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "mensajesEnviarNuevo", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<MensajesEnviarNuevo> createMensajesEnviarNuevo(MensajesEnviarNuevo value) {
        return new JAXBElement<>(_MensajesEnviarNuevo_QNAME, MensajesEnviarNuevo.class, null, value);
    }

    @XmlElementDecl(  name = "crearFacturaDePedidoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<CrearFacturaDePedidoResponse> createCrearFacturaDePedidoResponse(CrearFacturaDePedidoResponse value) {
        return new JAXBElement<>(_CrearFacturaDePedidoResponse_QNAME, CrearFacturaDePedidoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "getCatalogoClientesByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetCatalogoClientesByEmpleado> createGetCatalogoClientesByEmpleado(GetCatalogoClientesByEmpleado value) {
        return new JAXBElement<>(_GetCatalogoClientesByEmpleado_QNAME, GetCatalogoClientesByEmpleado.class, null, value);
    }

    /**
     * Wraps a crearFacturaDePedido request; its reply is declared separately as
     * crearFacturaDePedidoResponse, and the two declarations share only the namespace.
     */
    @XmlElementDecl(  name = "crearFacturaDePedido", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<CrearFacturaDePedido> createCrearFacturaDePedido(CrearFacturaDePedido value) {
        return new JAXBElement<>(_CrearFacturaDePedido_QNAME, CrearFacturaDePedido.class, null, value);
    }

    @XmlElementDecl(  name = "reenviarCorreoComprobanteAbonoBoucher", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<ReenviarCorreoComprobanteAbonoBoucher> createReenviarCorreoComprobanteAbonoBoucher(ReenviarCorreoComprobanteAbonoBoucher value) {
        return new JAXBElement<>(_ReenviarCorreoComprobanteAbonoBoucher_QNAME, ReenviarCorreoComprobanteAbonoBoucher.class, null, value);
    }

    @XmlElementDecl(  name = "insertaClienteSCTByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<InsertaClienteSCTByEmpleadoResponse> createInsertaClienteSCTByEmpleadoResponse(InsertaClienteSCTByEmpleadoResponse value) {
        return new JAXBElement<>(_InsertaClienteSCTByEmpleadoResponse_QNAME, InsertaClienteSCTByEmpleadoResponse.class, null, value);
    }

    /**
     * Wraps a creaPedidoByEmpleado request; the class literal CreaPedidoByEmpleado.class tells the
     * runtime which bean type to use for this element.
     */
    @XmlElementDecl(  name = "creaPedidoByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<CreaPedidoByEmpleado> createCreaPedidoByEmpleado(CreaPedidoByEmpleado value) {
        return new JAXBElement<>(_CreaPedidoByEmpleado_QNAME, CreaPedidoByEmpleado.class, null, value);
    }

    @XmlElementDecl(  name = "creaPedidoByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<CreaPedidoByEmpleadoResponse> createCreaPedidoByEmpleadoResponse(CreaPedidoByEmpleadoResponse value) {
        return new JAXBElement<>(_CreaPedidoByEmpleadoResponse_QNAME, CreaPedidoByEmpleadoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "mensajesConsultaEnviadosResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<MensajesConsultaEnviadosResponse> createMensajesConsultaEnviadosResponse(MensajesConsultaEnviadosResponse value) {
        return new JAXBElement<>(_MensajesConsultaEnviadosResponse_QNAME, MensajesConsultaEnviadosResponse.class, null, value);
    }

    @XmlElementDecl(  name = "cancelarPedido", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<CancelarPedido> createCancelarPedido(CancelarPedido value) {
        return new JAXBElement<>(_CancelarPedido_QNAME, CancelarPedido.class, null, value);
    }

    @XmlElementDecl(  name = "getCatalogoClientesByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetCatalogoClientesByEmpleadoResponse> createGetCatalogoClientesByEmpleadoResponse(GetCatalogoClientesByEmpleadoResponse value) {
        return new JAXBElement<>(_GetCatalogoClientesByEmpleadoResponse_QNAME, GetCatalogoClientesByEmpleadoResponse.class, null, value);
    }

    /**
     * When a reply is read, the runtime matches a loginByEmpleadoResponse element against this
     * declaration and binds its content to LoginByEmpleadoResponse.
     */
    @XmlElementDecl(  name = "loginByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<LoginByEmpleadoResponse> createLoginByEmpleadoResponse(LoginByEmpleadoResponse value) {
        return new JAXBElement<>(_LoginByEmpleadoResponse_QNAME, LoginByEmpleadoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "insertaActualizaProspecto", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<InsertaActualizaProspecto> createInsertaActualizaProspecto(InsertaActualizaProspecto value) {
        return new JAXBElement<>(_InsertaActualizaProspecto_QNAME, InsertaActualizaProspecto.class, null, value);
    }

    @XmlElementDecl(  name = "getRutasByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetRutasByEmpleado> createGetRutasByEmpleado(GetRutasByEmpleado value) {
        return new JAXBElement<>(_GetRutasByEmpleado_QNAME, GetRutasByEmpleado.class, null, value);
    }

    @XmlElementDecl(  name = "getPedidosByEmpleado", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetPedidosByEmpleado> createGetPedidosByEmpleado(GetPedidosByEmpleado value) {
        return new JAXBElement<>(_GetPedidosByEmpleado_QNAME, GetPedidosByEmpleado.class, null, value);
    }

    /**
     * Reply declaration for registraAbonoPedido; its name must end in Response exactly as in
     * _RegistraAbonoPedidoResponse_QNAME, because that constant is the tag this method writes.
     */
    @XmlElementDecl(  name = "registraAbonoPedidoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<RegistraAbonoPedidoResponse> createRegistraAbonoPedidoResponse(RegistraAbonoPedidoResponse value) {
        return new JAXBElement<>(_RegistraAbonoPedidoResponse_QNAME, RegistraAbonoPedidoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "actualizarUbicacionEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<ActualizarUbicacionEmpleadoResponse> createActualizarUbicacionEmpleadoResponse(ActualizarUbicacionEmpleadoResponse value) {
        return new JAXBElement<>(_ActualizarUbicacionEmpleadoResponse_QNAME, ActualizarUbicacionEmpleadoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "cancelaAbonoPedido", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<CancelaAbonoPedido> createCancelaAbonoPedido(CancelaAbonoPedido value) {
        return new JAXBElement<>(_CancelaAbonoPedido_QNAME, CancelaAbonoPedido.class, null, value);
    }

    @XmlElementDecl(  name = "cancelaAbonoPedidoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<CancelaAbonoPedidoResponse> createCancelaAbonoPedidoResponse(CancelaAbonoPedidoResponse value) {
        return new JAXBElement<>(_CancelaAbonoPedidoResponse_QNAME, CancelaAbonoPedidoResponse.class, null, value);
    }

    /**
     * Wraps a registrarRutaMarcadoresVisitados request under the element of the same name; its
     * reply declaration appears further down, after the reenviar declarations.
     */
    @XmlElementDecl(  name = "registrarRutaMarcadoresVisitados", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<RegistrarRutaMarcadoresVisitados> createRegistrarRutaMarcadoresVisitados(RegistrarRutaMarcadoresVisitados value) {
        return new JAXBElement<>(_RegistrarRutaMarcadoresVisitados_QNAME, RegistrarRutaMarcadoresVisitados.class, null, value);
    }

    @XmlElementDecl(  name = "getCatalogoConceptosByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetCatalogoConceptosByEmpleadoResponse> createGetCatalogoConceptosByEmpleadoResponse(GetCatalogoConceptosByEmpleadoResponse value) {
        return new JAXBElement<>(_GetCatalogoConceptosByEmpleadoResponse_QNAME, GetCatalogoConceptosByEmpleadoResponse.class, null, value);
    }

    @XmlElementDecl(  name = "reenviarCorreoComprobanteAbonoBoucherResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<ReenviarCorreoComprobanteAbonoBoucherResponse> createReenviarCorreoComprobanteAbonoBoucherResponse(ReenviarCorreoComprobanteAbonoBoucherResponse value) {
        return new JAXBElement<>(_ReenviarCorreoComprobanteAbonoBoucherResponse_QNAME, ReenviarCorreoComprobanteAbonoBoucherResponse.class, null, value);
    }

    @XmlElementDecl(  name = "reenviarCorreoPedidoFactura", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<ReenviarCorreoPedidoFactura> createReenviarCorreoPedidoFactura(ReenviarCorreoPedidoFactura value) {
        return new JAXBElement<>(_ReenviarCorreoPedidoFactura_QNAME, ReenviarCorreoPedidoFactura.class, null, value);
    }

    @XmlElementDecl(  name = "registrarRutaMarcadoresVisitadosResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<RegistrarRutaMarcadoresVisitadosResponse> createRegistrarRutaMarcadoresVisitadosResponse(RegistrarRutaMarcadoresVisitadosResponse value) {
        return new JAXBElement<>(_RegistrarRutaMarcadoresVisitadosResponse_QNAME, RegistrarRutaMarcadoresVisitadosResponse.class, null, value);
    }

    /**
     * Wraps a mensajesConsultaEnviados request; its reply counterpart is declared earlier with the
     * suffix Response.
     */
    @XmlElementDecl(  name = "mensajesConsultaEnviados", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<MensajesConsultaEnviados> createMensajesConsultaEnviados(MensajesConsultaEnviados value) {
        return new JAXBElement<>(_MensajesConsultaEnviados_QNAME, MensajesConsultaEnviados.class, null, value);
    }

    @XmlElementDecl(  name = "getRutasByEmpleadoResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<GetRutasByEmpleadoResponse> createGetRutasByEmpleadoResponse(GetRutasByEmpleadoResponse value) {
        return new JAXBElement<>(_GetRutasByEmpleadoResponse_QNAME, GetRutasByEmpleadoResponse.class, null, value);
    }

    /**
     * Last of the create-named wrappers; the wrapping factory for
     * mensajesEstatusEnviarNuevoResponse appears much earlier in this group.
     */
    @XmlElementDecl(  name = "mensajesEstatusEnviarNuevo", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<MensajesEstatusEnviarNuevo> createMensajesEstatusEnviarNuevo(MensajesEstatusEnviarNuevo value) {
        return new JAXBElement<>(_MensajesEstatusEnviarNuevo_QNAME, MensajesEstatusEnviarNuevo.class, null, value);
    }
    
    /**
     * Wrapping factory for the insertPedidosDevolucionesVentas request element. It follows the
     * same pattern as the create-named wrappers, null scope included, but callers must look for it
     * under the name crearDevolucion.
     */
    @XmlElementDecl(  name = "insertPedidosDevolucionesVentas", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<insertPedidosDevolucionesVentas> crearDevolucion(insertPedidosDevolucionesVentas value) {
        return new JAXBElement<>(_insertPedidosDevolucionesVentas_QNAME, insertPedidosDevolucionesVentas.class, null, value);
    }
    
    /**
     * No-argument overload of crearDevolucion returning a new empty request bean; a caller fills
     * it and then passes it to the one-argument crearDevolucion above.
     */
    public insertPedidosDevolucionesVentas crearDevolucion() {
        return new insertPedidosDevolucionesVentas();
    }
    
    /**
     * Reply wrapper for the devolution operation; its name crearDevolucionRespo differs from the
     * no-argument crearDevolucionResponse below, so the two are not overloads and each has to be
     * called by its own name.
     */
    @XmlElementDecl(  name = "insertPedidosDevolucionesVentasResponse", namespace = "http://ws.sgfens.alrerix.com/"  )
    public JAXBElement<insertPedidosDevolucionesVentasResponse> crearDevolucionRespo(insertPedidosDevolucionesVentasResponse value) {
        return new JAXBElement<>(_insertPedidosDevolucionesVentasResponse_QNAME, insertPedidosDevolucionesVentasResponse.class, null, value);
    }
    
    /**
     * Returns a new empty reply bean for insertPedidosDevolucionesVentas, filled later by whoever
     * reads the reply.
     */
    public insertPedidosDevolucionesVentasResponse crearDevolucionResponse() {
        return new insertPedidosDevolucionesVentasResponse();
    }
    
}
