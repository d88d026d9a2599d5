/*
 * Part of the stand-in for the sgfens SOAP server (see SgfensServer): the operations the app calls,
 * each working on the in-memory data (DatosSgfens) and on the JSON the app sent, answering the JSON
 * the app parses (error/msgError, the lists and ids its code reads). Every request is checked
 * against the stored users: an unknown user, a wrong password or an unreadable request gets the
 * error answer (error=true with msgError).
 */
package com.alrerix.stub.sgfens;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

final class OperacionesSgfens {

    static final class OperacionDesconocida extends RuntimeException {
        OperacionDesconocida(String nombre) {
            super(nombre);
        }
    }

    /** The branch charges by prepaid credits (MainActivity: tipoCobro 1 counts the daily login). */
    static final int TIPO_CONSUMO_PREPAGO = 1;

    private final DatosSgfens datos;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Function<Argumentos, JsonElement>> operaciones = new HashMap<>();

    OperacionesSgfens(DatosSgfens datos) {
        this.datos = datos;
        registrar();
    }

    String ejecutar(String nombre, Argumentos a) {
        Function<Argumentos, JsonElement> op = operaciones.get(nombre);
        if (op == null) {
            throw new OperacionDesconocida(nombre);
        }
        synchronized (datos) {
            return gson.toJson(op.apply(a));
        }
    }

    // ------------------------------------------------------------------------------------------
    // registro

    private void registrar() {
        operaciones.put("loginByEmpleado", this::login);
        operaciones.put("reestablecerPassDemo", this::reestablecerPass);
        operaciones.put("getListaPurificadorasPorEmpresaPuriffic", this::configuracionesEnvio);

        // clientes
        operaciones.put("getCatalogoClientesByEmpleadoWithLimits", this::clientes);
        operaciones.put("getCatalogoClientesByEmpleado", this::clientes);
        operaciones.put("getTotalCatalogoClientesByEmpleado", a -> conEmpleado(a, e -> total(datos.coleccion("clientes").size())));
        operaciones.put("insertaClienteSCTByEmpleado", this::insertaCliente);
        operaciones.put("getClienteActualizadoById", this::clientePorId);

        // productos
        operaciones.put("getCatalogoConceptosByEmpleadoWithLimits", this::conceptos);
        operaciones.put("getCatalogoConceptosByEmpleado", this::conceptos);
        operaciones.put("getTotalCatalogoConceptosByEmpleado", a -> conEmpleado(a, e -> {
            JsonObject r = total(datos.coleccion("conceptos").size());
            r.add("wsItemInventarioInicialLoteResponses", datos.coleccion("lotes").deepCopy());
            return r;
        }));
        operaciones.put("getCatalogoPrecio", this::catalogoPrecio);
        operaciones.put("getTotalCatalogoPrecio", a -> conEmpleado(a, e -> total(datos.coleccion("catalogosPrecio").size())));
        operaciones.put("getPrecioEspecialWithLimits", this::preciosEspeciales);
        operaciones.put("getTotalPrecioEspecial", this::totalPreciosEspeciales);
        operaciones.put("getMediaByConcepto", this::mediaConcepto);

        // pedidos
        operaciones.put("creaPedidoByEmpleado", this::creaPedido);
        operaciones.put("getPedidosByEmpleadoWithLimits", this::pedidos);
        operaciones.put("getPedidosByEmpleado", this::pedidos);
        operaciones.put("getPedidosByEmpleadoPuriffic", this::pedidos);
        operaciones.put("getTotalPedidosByEmpleado", a -> conEmpleado(a, e -> total(pedidosDe(e).size())));
        operaciones.put("cancelarPedido", this::cancelarPedido);
        operaciones.put("getEstatusPedido", this::estatusPedido);
        operaciones.put("getCalculoPedido", this::calculoPedido);
        operaciones.put("cancelaCalculoPedido", this::cancelaCalculoPedido);
        operaciones.put("insertPedidosDevolucionesVentas", this::devolucion);

        // cobranza
        operaciones.put("registraAbonoPedido", this::registraAbono);
        operaciones.put("cancelaAbonoPedido", this::cancelaAbono);
        operaciones.put("getClienteCobranza", this::clienteCobranza);
        operaciones.put("crearAbonoClienteSaldo", this::abonoClienteSaldo);
        operaciones.put("cancelaAbonoClienteSaldo", this::cancelaAbonoClienteSaldo);
        operaciones.put("MontoEstadoCuentaCliente", this::montoEstadoCuentaCliente);

        // creditos de operacion: the server keeps the log, it never adds credits
        operaciones.put("creaRegistroBitacoraCreditosOperacion", this::registroBitacoraCreditos);
        lista("getBitacoraCreditosOperacionByEmpleado", "listaBitacora", "bitacoraCreditos");

        // catalogos que se descargan completos
        lista("getImpuestosByEmpleado", "listaImpuestos", "impuestos");
        lista("getInventarioInicialByEmpleado", "wsItemInventarioInicial", "inventarioInicial",
                "wsItemInventarioInicialLoteResponses", "lotes");
        lista("getAlmacenesByEmpleado", "listaAlmacenes", "almacenes");
        lista("getClienteCategoriaByEmpleado", "listaCategorias", "categoriasCliente");
        lista("getRutasByEmpleado", "wsItemRuta", "rutas", "wsItemRutaMarcador", "rutaMarcadores",
                "wsItemRutaPorcentaje", "rutaPorcentajes");
        lista("getGeocercasByEmpleado", "wsItemGeocerca", "geocercas");
        lista("getPuntosInteresByEmpleado", "listaPuntos", "puntosInteres");
        lista("getAutosByEmpleado", "wsItemAuto", "autos");
        lista("getCatalogoGastos", "wsItemCatalogoGastos", "catalogoGastos");
        lista("getGastosByEmpleado", "listaGastos", "gastos");
        lista("getAgendaByEmpleado", "wsItemAgenda", "agenda");
        lista("getCatalogoPaquetesByEmpleado", "wsItemPaquete", "paquetes", "wsItemPaqueteConcepto", "paqueteConceptos");
        lista("getCatUsoCfdi", "wsItemCatUsoCfdis", "usosCfdi");
        lista("getMetasVenta", "wsItemMetasVenta", "metasVenta", "wsItemMetasEmpleados", "metasEmpleados");
        lista("getCotizacionesByEmpleado", "wsItemCotizacion", "cotizaciones", "wsItemCotizacionConcepto", "cotizacionConceptos");
        operaciones.put("getScoreByEmpleado", a -> conEmpleado(a, e -> {
            // each score with its ranges (wsItemScore of the score) as ConsultaScoreResponse nests them
            JsonArray scores = new JsonArray();
            for (JsonElement sc : datos.coleccion("scores")) {
                JsonObject score = sc.getAsJsonObject().deepCopy();
                JsonArray detalles = new JsonArray();
                for (JsonElement d : datos.coleccion("scoresDetalle")) {
                    if (numero(d.getAsJsonObject(), "idScore") == numero(score, "idScore")) {
                        detalles.add(d.deepCopy());
                    }
                }
                score.add("wsItemScore", detalles);
                scores.add(score);
            }
            JsonObject r = ok();
            r.add("wsItemScore", scores);
            return r;
        }));
        operaciones.put("getGrupoValidacion", a -> conEmpleado(a, e -> {
            JsonObject r = ok();
            r.add("grupoFormulario", gruposAnidados(true));
            return r;
        }));
        operaciones.put("getFormularios", this::formularios);
        operaciones.put("getFormulariosByEmpleado", a -> conEmpleado(a, e -> formulariosAnidados(true)));
        operaciones.put("getFormularioDefinicionByEmpleado", a -> conEmpleado(a, e -> formulariosAnidados(false)));
        lista("getTipoCampo", "listTipoCampo", "tiposCampo");
        lista("getFormularioValidacion", "formularioValidacion", "formularioValidaciones");
        lista("getFormularioCampoAcc", "formularioCampoAcc", "formularioCamposAcc");
        // the answered surveys' download of the survey list: their count, then (in one part) the
        // surveys with their answers and requests
        operaciones.put("getNumeroEvento", a -> conEmpleado(a, e -> {
            JsonObject numero = new JsonObject();
            numero.addProperty("numeroEvento", eventosContestados().getAsJsonArray("formularioEvento").size());
            JsonArray lista = new JsonArray();
            lista.add(numero);
            JsonObject r = ok();
            r.add("wsItemNumeroEvento", lista);
            return r;
        }));
        operaciones.put("getFormulariosEvento", a -> conEmpleado(a, e -> {
            JsonArray lista = new JsonArray();
            lista.add(eventosContestados());
            JsonObject r = ok();
            r.add("formulariosEvento", lista);
            return r;
        }));
        lista("getDatosOfertasRegalo", "ofertas", "ofertas", "ofertasEmpleado", "ofertasEmpleado",
                "ofertasPendiente", "ofertasPendientes");
        lista("getRecompensaLealtadCliente", "recompensaLealtad", "recompensasLealtad");
        lista("getPedidoDevolucionCambio", "pedidoDevolucion", "devoluciones");
        lista("getConceptosStockAlmacen", "listConceptos", "inventarioInicial");
        lista("getCatalogoProveedoresByEmpleado", "listaProveedor", "proveedores");
        lista("getCategoriasProveedores", "listaCategorias", "categoriasProveedor");
        lista("getGruposUsadoRecoleccion", "grupoUsadoRecoleccions", "gruposUsadoRecoleccion");
        lista("getAcumuladoresUsadosRecolectadosByEmpleado", "wsItemAcumuladores", "acumuladoresUsados");
        operaciones.put("getEmpleadosByEmpleado", this::empleados);
        operaciones.put("mensajesConsultaRecibidos", this::mensajesRecibidos);

        // altas que el servidor guarda y a las que da un id
        alta("insertaActualizaCronometroByEmpleado", "cronometros", "cronometroDtoRequestJson");
        alta("insertRegistroVisitaCliente", "visitas", "registroVisitaDtoRequestJson");
        alta("insertaPorcentajeRuta", "rutaPorcentajes", "crearPorcentajeRutaRequestJSON");
        alta("insertaActualizaGastoByEmpleado", "gastos", "gastoDtoRequestJson");
        alta("insertaActualizaProspecto", "prospectos", "prospectoDtoRequestJson");
        alta("insertaActualizaPuntoInteres", "puntosInteres", "puntoInteresDtoRequestJson");
        alta("insertaActualizaAutoCargaCombustibleByEmpleado", "cargasCombustible", "autoCargaCombustibleRequestJson");
        alta("insertaActualizaAutoRegistroCheckByEmpleado", "autoChecks", "autoRegistroCheckRequestJson");
        alta("insertaAutoServicioInventarioByEmpleado", "autoServicioInventario", "autoServicioInventarioDtoRequestJson");
        alta("insertaCuentaDinero", "cuentasDinero", "cuentaDineroDtoRequestJson");
        alta("insertaMediaVisitaByEmpleado", "mediaVisitas", "insertaMediaVisitaRequestJson");
        alta("insertPedidoEvidencia", "evidenciasPedido", "pedidoEvidenciaRequestJSON");
        alta("insertPedidoIncidente", "incidentesPedido", "pedidoIncidenteRequestJSON");
        alta("insertProveedor", "proveedores", "registroProveedorDtoRequestJson");
        alta("insertProveedorProducto", "proveedorProductos", "registroProveedorProductoDtoRequestJson");
        alta("empleadoCheck", "checkInOut", "checkIncheckOutJSON");
        alta("insertaCrFormularioEvento", "formularioEventos", "crearCrFormularioEventoRequestJson");
        alta("insertaActualizaCambiosFisicosByEmpleado", "cambiosFisicos", "WsItemCambioFisico");
        alta("creaCotizacionByEmpleado", "cotizaciones", "crearCotizacionRequestJson");
        alta("updateAgendaEstatus", "agendaEstatus", "agendaDtoRequestJson");
        alta("insertaHistorial", "historial", "insertaHistorialDtoRequestJson");
        alta("mensajesEnviarNuevo", "mensajesEnviados", "sendMensajesMovilRequestJson");
        alta("mensajesEstatusEnviarNuevo", "mensajesEstatus", "sendEstatusMensajesMovilRequestJson");
        alta("insertaActualizaAcumuladoresUsadosByEmpleado", "acumuladoresUsados", "acumuladoresUsadosRequestJson");
        alta("actualizaUbicacionEmpleado", "ubicaciones", "actualizaUbicacionEmpleadoRequestJson");
        alta("creaPedidoAlmacen", "pedidosAlmacen", "creaPedidoAlmacenRequestJSON");
        operaciones.put("crearVentaProductoVirtualByEmpleado", this::ventaProductoVirtual);
        alta("reenviarCorreoPedidoFactura", "correosReenviados", "reenviaComprobantesRequestJson");
        alta("reenviarCorreoComprobanteAbonoBoucher", "correosReenviados", "reenviaComprobantesRequestJson");
        lista("getCatalogoConceptosServiciosProveedores", "listaConceptosServicios", "conceptosServicioProveedor");

        // parte pedidos: catalogo de productos virtuales y facturas de un pedido guardado
        lista("getProductosVirtualesByEmpleado", "wsItemProductosVirtuales", "productosVirtuales");
        operaciones.put("crearFactura33DePedido", this::facturaPedido33);
        operaciones.put("facturaPedidoHonduras", this::facturaPedidoHonduras);
        operaciones.put("crearFacturaDePedido", this::facturaPedido);
        operaciones.put("creaPedidoByEmpleado", this::creaPedidoEntregado);
        // quotations as the app reads them back (WsItemCotizacion with its products); these replace
        // the generic list and insert registered above for the same two operations
        operaciones.put("creaCotizacionByEmpleado", this::creaCotizacion);
        operaciones.put("getCotizacionesByEmpleado", this::cotizaciones);

        // altas que llegan sin datos de empleado
        altaSinEmpleado("enviarNotificacionPuriffic", "notificaciones", "creaPedidoByEmpleadoJson");
        altaSinEmpleado("insertaOfertasPendientes", "ofertasPendientes", "insertaOfertasPendientesJSON");
        altaSinEmpleado("insertaAcumulacionProducto", "acumulacionProducto", "listaAcumulacionDtoRequestJson");
        altaSinEmpleado("insertHistorialPromocionCliente", "historialPromociones", "historialPromocionClienteDtoRequestJson");

        // clienteslista: visitas, cronometro y acumuladores de usados del cliente (these replace the
        // generic inserts above: the app reads back the server id of each visit / stopwatch record)
        operaciones.put("insertRegistroVisitaCliente", this::visitasCliente);
        operaciones.put("insertaActualizaCronometroByEmpleado", this::cronometros);
        operaciones.put("getAcumuladoresUsadosClienteByEmpleado", this::acumuladoresCliente);
        // lealtad: the app reads one insert answer (wsInsertResponse) per record it sent
        operaciones.put("insertHistorialPromocionCliente",
                a -> altasLealtad(a, "historialPromociones", "historialPromocionClienteDtoRequestJson", "wsItemHistorialPromocion"));
        operaciones.put("insertaAcumulacionProducto",
                a -> altasLealtad(a, "acumulacionProducto", "listaAcumulacionDtoRequestJson", "acumulacionCompra"));

        // devoluciones, cambios fisicos y acumuladores usados (they replace the generic entries above)
        registrarDevoluciones();

        // rutas: rutas con sus puntos, ubicaciones GPS y pedidos asignados para entrega
        operaciones.put("getRutasByEmpleado", this::rutasConPuntos);
        operaciones.put("actualizaUbicacionEmpleado", this::actualizaUbicaciones);
        operaciones.put("getLocationManagerPurifficByEmpleado", a -> conEmpleado(a, e -> {
            JsonObject r = ok();
            r.add("wsItemLocationManager", datos.coleccion("locationManagers").deepCopy());
            return r;
        }));
        operaciones.put("getUsuarioPurifficById", this::usuarioPuriffic);

        // shell: cuentas nuevas con codigo SMS y etiquetas de internacionalizacion
        registrarShell();

        // utilidades de campo: gastos, agenda, proveedores, mensajes y estatus (they replace
        // the generic entries above: the app reads back the records in its own shape)
        registrarUtilidadesCampo();
        // puntos de interes: they replace the generic list and insert entries above
        operaciones.put("insertaActualizaPuntoInteres", this::puntoInteres);
        operaciones.put("getPuntosInteresByEmpleado", a -> conEmpleado(a, e -> {
            JsonArray mios = new JsonArray();
            for (JsonElement p : datos.coleccion("puntosInteres")) {
                if (p.getAsJsonObject().get("idEmpleado").getAsLong() == idEmpleado(e)) {
                    mios.add(p.deepCopy());
                }
            }
            JsonObject r = ok();
            r.add("listaPuntos", mios);
            return r;
        }));
        // venta: the warehouse check of an order's lines (replaces the generic list above)
        operaciones.put("getConceptosStockAlmacen", this::conceptosStockAlmacen);
    }

    /** A download of whole collections: field name in the answer, then collection, in pairs. */
    private void lista(String operacion, String... camposYColecciones) {
        operaciones.put(operacion, a -> conEmpleado(a, e -> {
            JsonObject r = ok();
            for (int i = 0; i + 1 < camposYColecciones.length; i += 2) {
                r.add(camposYColecciones[i], datos.coleccion(camposYColecciones[i + 1]).deepCopy());
            }
            return r;
        }));
    }

    /** An insert: stores the request record (second argument) and answers its new server id. */
    private void alta(String operacion, String coleccion, String argumento) {
        operaciones.put(operacion, a -> conEmpleado(a, e -> {
            JsonElement registro = json(a.textoOPosicion(1, argumento));
            if (registro == null) {
                return error("Solicitud incompleta: falta " + argumento);
            }
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", guardar(coleccion, registro, e));
            return r;
        }));
    }

    /** Stores a record sent by an employee under the next idServidor of the collection; returns that id. */
    private long guardar(String coleccion, JsonElement registro, JsonObject empleado) {
        long id = datos.siguienteId(coleccion, "idServidor");
        JsonObject guardado = new JsonObject();
        guardado.addProperty("idServidor", id);
        guardado.addProperty("idEmpleado", idEmpleado(empleado));
        guardado.addProperty("fechaRegistro", ahora());
        guardado.add("datos", registro);
        datos.coleccion(coleccion).add(guardado);
        return id;
    }

    /** An insert whose only argument is the record itself (no employee credentials). */
    private void altaSinEmpleado(String operacion, String coleccion, String argumento) {
        operaciones.put(operacion, a -> {
            JsonElement registro = json(a.textoOPosicion(0, argumento));
            if (registro == null) {
                return error("Solicitud incompleta: falta " + argumento);
            }
            long id = datos.siguienteId(coleccion, "idServidor");
            JsonObject guardado = new JsonObject();
            guardado.addProperty("idServidor", id);
            guardado.addProperty("fechaRegistro", ahora());
            guardado.add("datos", registro);
            datos.coleccion(coleccion).add(guardado);
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", id);
            return r;
        });
    }

    /**
     * A virtual-product sale: stored as an insert, each line given a server id (idVentaDetalle), and
     * answered as the app reads it (idVenta, folioMovil, listDetalle with idMovilSolicitud and idVentaDetalle).
     */
    private JsonElement ventaProductoVirtual(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject venta = objeto(a.textoOPosicion(1, "crearVentaProductoVirtualRequestJSON"));
            if (venta == null) {
                return error("Solicitud incompleta: falta crearVentaProductoVirtualRequestJSON");
            }
            JsonArray detalles = new JsonArray();
            for (JsonElement d : venta.getAsJsonArray("listDetalle")) {
                JsonObject detalle = new JsonObject();
                detalle.add("idMovilSolicitud", d.getAsJsonObject().get("idMovilSolicitud"));
                detalle.addProperty("idVentaDetalle", datos.siguienteId("ventasProductoVirtualDetalle", "idVentaDetalle"));
                d.getAsJsonObject().add("idVentaDetalle", detalle.get("idVentaDetalle"));
                detalles.add(detalle);
            }
            JsonObject r = ok();
            r.addProperty("idVenta", guardar("ventasProductoVirtual", venta, e));
            r.add("folioMovil", venta.get("folioMovil"));
            r.add("listDetalle", detalles);
            return r;
        });
    }

    /**
     * The whole form catalogue as one element of listFormularios (ConsultaGruposFormularioResponse):
     * groups, forms, fields, field actions, validations, field types, scores and score details.
     */
    private JsonElement formularios(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject catalogo = new JsonObject();
            catalogo.add("formulario", datos.coleccion("formularios").deepCopy());
            catalogo.add("formularioCampo", datos.coleccion("formularioCampos").deepCopy());
            catalogo.add("formularioCampoAcc", datos.coleccion("formularioCamposAcc").deepCopy());
            catalogo.add("formularioValidacion", datos.coleccion("formularioValidaciones").deepCopy());
            catalogo.add("grupoFormulario", datos.coleccion("gruposFormulario").deepCopy());
            catalogo.add("score", datos.coleccion("scores").deepCopy());
            catalogo.add("scoreDetalle", datos.coleccion("scoresDetalle").deepCopy());
            catalogo.add("tipoCampo", datos.coleccion("tiposCampo").deepCopy());
            JsonArray lista = new JsonArray();
            lista.add(catalogo);
            JsonObject r = ok();
            r.add("listFormularios", lista);
            return r;
        });
    }

    /**
     * The forms as ConsultaFormulariosResponse nests them: the field actions, validations and field
     * types at the top, and the groups of gruposAnidados.
     */
    private JsonObject formulariosAnidados(boolean conEventos) {
        JsonObject r = ok();
        r.add("wsItemFormularioCampoAcc", datos.coleccion("formularioCamposAcc").deepCopy());
        r.add("wsItemFormularioValidacion", datos.coleccion("formularioValidaciones").deepCopy());
        r.add("wsItemTipoCampo", datos.coleccion("tiposCampo").deepCopy());
        r.add("wsItemGrupoFormulario", gruposAnidados(conEventos));
        return r;
    }

    /**
     * Each group with its forms (each form with its fields) and, when conEventos, the surveys
     * answered in that group (wsItemFormularioEvento, with their request state) with their answers
     * under each form (wsItemFormularioRespuesta). The answered surveys are the ones received by
     * insertaCrFormularioEvento: the first record of a folio gives the event its id, and the answers
     * of later records of the same folio (the pictures sent on their own) join it.
     */
    /** The answered surveys of every group, their answers and their requests, as the survey list's download reads them. */
    private JsonObject eventosContestados() {
        JsonArray eventos = new JsonArray();
        JsonArray respuestas = new JsonArray();
        JsonArray solicitudes = new JsonArray();
        for (JsonElement g : gruposAnidados(true)) {
            for (JsonElement ev : g.getAsJsonObject().getAsJsonArray("wsItemFormularioEvento")) {
                eventos.add(ev);
                solicitudes.add(ev.getAsJsonObject().get("eventoSolicitud"));
            }
            for (JsonElement f : g.getAsJsonObject().getAsJsonArray("listaWsItemFormulario")) {
                respuestas.addAll(f.getAsJsonObject().getAsJsonArray("wsItemFormularioRespuesta"));
            }
        }
        JsonObject r = new JsonObject();
        r.add("formularioEvento", eventos);
        r.add("formularioRespuesta", respuestas);
        r.add("formularioSolicitud", solicitudes);
        return r;
    }

    private JsonArray gruposAnidados(boolean conEventos) {
        JsonObject eventos = new JsonObject();
        JsonArray respuestas = new JsonArray();
        if (conEventos) {
            for (JsonElement el : datos.coleccion("formularioEventos")) {
                JsonObject registro = el.getAsJsonObject();
                JsonObject d = registro.getAsJsonObject("datos");
                String folio = texto(d, "folioMovil");
                if (!eventos.has(folio)) {
                    JsonObject ev = new JsonObject();
                    ev.addProperty("idFormularioEvento", registro.get("idServidor").getAsLong());
                    ev.addProperty("idGrupoFormulario", (long) numero(d, "idGrupoFormulario"));
                    ev.addProperty("folioMovil", folio);
                    ev.addProperty("fechaHrCreacion", texto(d, "fechaHrCreacion"));
                    ev.addProperty("fechaHrEdicion", texto(registro, "fechaRegistro"));
                    ev.addProperty("idEntidadRespondio", (long) numero(d, "idEntidad"));
                    ev.addProperty("tipoEntidadRespondio", d.has("tipoEntidad") ? texto(d, "tipoEntidad") : "Aplicación manual");
                    ev.addProperty("idUsuarioCapturo", registro.has("idEmpleado") ? registro.get("idEmpleado").getAsLong() : 0);
                    ev.addProperty("latitud", numero(d, "latitud"));
                    ev.addProperty("longitud", numero(d, "longitud"));
                    ev.addProperty("idEstatus", 1);
                    JsonObject solicitud = new JsonObject();
                    solicitud.addProperty("idFrmEventoSolicitud", registro.get("idServidor").getAsLong());
                    solicitud.addProperty("idFormularioEvento", registro.get("idServidor").getAsLong());
                    solicitud.addProperty("fechaHrCreacion", texto(d, "fechaHrCreacion"));
                    JsonObject pedida = d.has("eventoSolicitud") && d.get("eventoSolicitud").isJsonObject() ? d.getAsJsonObject("eventoSolicitud") : null;
                    solicitud.addProperty("idEstadoSolicitud", pedida != null ? (long) numero(pedida, "idEstadoSolicitud") : 2);
                    ev.add("eventoSolicitud", solicitud);
                    eventos.add(folio, ev);
                }
                long idEvento = eventos.getAsJsonObject(folio).get("idFormularioEvento").getAsLong();
                if (d.has("listaCrFormularioRespuestaRequest")) {
                    for (JsonElement r : d.getAsJsonArray("listaCrFormularioRespuestaRequest")) {
                        JsonObject resp = r.getAsJsonObject().deepCopy();
                        resp.remove("imagen");
                        resp.addProperty("idFormularioRespuesta", respuestas.size() + 1);
                        resp.addProperty("idFormularioEvento", idEvento);
                        resp.addProperty("idEstatus", 1);
                        respuestas.add(resp);
                    }
                }
            }
        }
        JsonArray grupos = new JsonArray();
        for (JsonElement g : datos.coleccion("gruposFormulario")) {
            JsonObject grupo = g.getAsJsonObject().deepCopy();
            long idGrupo = (long) numero(grupo, "idGrupoFormulario");
            JsonArray formularios = new JsonArray();
            for (JsonElement f : datos.coleccion("formularios")) {
                JsonObject formulario = f.getAsJsonObject().deepCopy();
                if ((long) numero(formulario, "idGrupoFormulario") != idGrupo) {
                    continue;
                }
                long idFormulario = (long) numero(formulario, "idFormulario");
                JsonArray campos = new JsonArray();
                for (JsonElement c : datos.coleccion("formularioCampos")) {
                    if ((long) numero(c.getAsJsonObject(), "idFormulario") == idFormulario) {
                        campos.add(c.deepCopy());
                    }
                }
                JsonArray suyas = new JsonArray();
                for (JsonElement r : respuestas) {
                    if ((long) numero(r.getAsJsonObject(), "idFormulario") == idFormulario) {
                        suyas.add(r);
                    }
                }
                formulario.add("wsItemFormularioCampo", campos);
                formulario.add("wsItemFormularioRespuesta", suyas);
                formularios.add(formulario);
            }
            JsonArray suyos = new JsonArray();
            for (String folio : eventos.keySet()) {
                if ((long) numero(eventos.getAsJsonObject(folio), "idGrupoFormulario") == idGrupo) {
                    suyos.add(eventos.get(folio));
                }
            }
            grupo.add("listaWsItemFormulario", formularios);
            grupo.add("wsItemFormularioEvento", suyos);
            grupos.add(grupo);
        }
        return grupos;
    }

    // ------------------------------------------------------------------------------------------
    // login

    /**
     * Password reset: the user and the e-mail must match an account; the account gets a new
     * temporary password, kept as the mail sent to that address ("correosEnviados").
     */
    private JsonElement reestablecerPass(Argumentos a) {
        String usuario = a.textoOPosicion(0, "username");
        String correo = a.textoOPosicion(1, "email");
        JsonObject cuenta = usuario == null ? null : cuenta(usuario);
        if (cuenta == null || correo == null || !texto(cuenta, "correo").equalsIgnoreCase(correo.trim())) {
            return error("El usuario y el correo no corresponden a una cuenta");
        }
        String temporal = "tmp" + (100000 + new java.util.Random().nextInt(900000));
        cuenta.addProperty("password", temporal);
        JsonObject enviado = new JsonObject();
        enviado.addProperty("correo", correo.trim());
        enviado.addProperty("usuario", usuario);
        enviado.addProperty("password", temporal);
        datos.coleccion("correosEnviados").add(enviado);
        return ok();
    }

    private JsonElement login(Argumentos a) {
        JsonObject req = objeto(a.textoOPosicion(0, "empleadoDtoRequestJson"));
        if (req == null) {
            return error("Solicitud de acceso incompleta");
        }
        String usuario = texto(req, "empleadoUsuario");
        String password = texto(req, "empleadoPassword");
        String imei = texto(req, "dispositivoIMEI");
        JsonObject cuenta = cuenta(usuario);
        if (cuenta == null || !texto(cuenta, "password").equals(password)) {
            return error("Usuario o contrase\u00f1a incorrectos");
        }
        if (cuenta.has("activo") && !cuenta.get("activo").getAsBoolean()) {
            return error("El usuario esta inactivo");
        }
        if (imei.isEmpty()) {
            return error("No se recibio el identificador del dispositivo");
        }
        String registrado = texto(cuenta, "imei");
        if (registrado.isEmpty()) {
            // The first login binds the device to the employee.
            cuenta.addProperty("imei", imei);
        } else if (!registrado.equals(imei)) {
            return error("El dispositivo no esta registrado para el usuario " + usuario);
        }
        JsonObject r = ok();
        r.add("wsItemEmpleado", cuenta.getAsJsonObject("wsItemEmpleado").deepCopy());
        JsonObject sucursal = datos.objeto("sucursal").deepCopy();
        if (cuenta.has("sucursal")) {
            // the account's own branch settings (a second branch of the company) over the seeded ones
            for (Map.Entry<String, JsonElement> campo : cuenta.getAsJsonObject("sucursal").entrySet()) {
                sucursal.add(campo.getKey(), campo.getValue().deepCopy());
            }
        }
        r.add("wsItemSucursal", sucursal);
        r.add("wsItemTipoServicio", datos.objeto("tipoServicio").deepCopy());
        r.add("wsItemRegion", datos.objeto("region").deepCopy());
        r.add("wsItemHorarioDetalle", datos.coleccion("horarioDetalle").deepCopy());
        r.add("wsItemFoliosMovilEmpleado", cuenta.has("folios") ? cuenta.get("folios").deepCopy() : new JsonArray());
        r.add("fletes", datos.coleccion("fletes").deepCopy());
        JsonObject config = datos.objeto("configuracion");
        r.addProperty("tiempoEstatus", config.has("tiempoEstatus") ? config.get("tiempoEstatus").getAsInt() : 10);
        r.addProperty("tiempoRecordatorio", config.has("tiempoRecordatorio") ? config.get("tiempoRecordatorio").getAsInt() : 5);
        r.addProperty("fechaHoraUltimoInventarioInicial", texto(cuenta, "fechaHoraUltimoInventarioInicial"));
        return r;
    }

    private JsonElement configuracionesEnvio(Argumentos a) {
        JsonObject req = objeto(a.textoOPosicion(0, "configuracionRequestJson"));
        long empresa = req != null && req.has("idEmpresa") ? req.get("idEmpresa").getAsLong()
                : datos.objeto("sucursal").get("idEmpresa").getAsLong();
        JsonArray r = new JsonArray();
        for (JsonElement c : datos.coleccion("configuracionesEnvio")) {
            if (c.getAsJsonObject().get("idEmpresa").getAsLong() == empresa) {
                r.add(c.deepCopy());
            }
        }
        return r;
    }

    private JsonElement empleados(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray lista = new JsonArray();
            for (JsonElement c : datos.coleccion("empleados")) {
                lista.add(c.getAsJsonObject().get("wsItemEmpleado").deepCopy());
            }
            JsonObject r = ok();
            r.add("wsItemEmpleado", lista);
            return r;
        });
    }

    // ------------------------------------------------------------------------------------------
    // clientes

    private JsonElement clientes(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray todos = datos.coleccion("clientes");
            long idCliente = a.entero(3, -1, "idCliente");
            JsonArray lista;
            if (idCliente > 0) {
                lista = new JsonArray();
                JsonObject c = datos.buscar("clientes", "idCliente", idCliente);
                if (c != null) {
                    lista.add(c.deepCopy());
                }
            } else {
                lista = pagina(todos, a.entero(1, 0, "limMin"), a.entero(2, 0, "limMax"));
            }
            for (JsonElement c : lista) {
                JsonObject precios = new JsonObject();
                precios.add("lista", preciosDe(c.getAsJsonObject().get("idCliente").getAsLong()));
                c.getAsJsonObject().add("listaPreciosEspeciales", precios);
            }
            JsonObject r = ok();
            r.add("listaClientes", lista);
            r.add("listaCampos", datos.coleccion("camposAdicionalesCliente").deepCopy());
            r.addProperty("totalRegistros", todos.size());
            return r;
        });
    }

    private JsonElement insertaCliente(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "crearClienteRequestJson"));
            if (req == null || texto(req, "nombreCliente").isEmpty() && texto(req, "razonSocial").isEmpty()) {
                return error("El cliente no trae nombre ni razon social");
            }
            long idCliente = req.has("idCliente") ? req.get("idCliente").getAsLong() : 0;
            JsonObject cliente = idCliente > 0 ? datos.buscar("clientes", "idCliente", idCliente)
                    : clientePorFolioMovil(texto(req, "folioClienteMovil"));
            if (cliente == null) {
                idCliente = datos.siguienteId("clientes", "idCliente");
                cliente = new JsonObject();
                cliente.addProperty("idCliente", idCliente);
                cliente.addProperty("idEstatus", 1);
                cliente.addProperty("saldoActual", 0.0);
                cliente.addProperty("idEmpleadoCreo", idEmpleado(e));
                datos.coleccion("clientes").add(cliente);
            }
            for (Map.Entry<String, JsonElement> campo : req.entrySet()) {
                if (!campo.getKey().equals("idCliente") && !campo.getKey().equals("listaContenido")) {
                    cliente.add(campo.getKey(), campo.getValue().deepCopy());
                }
            }
            if (req.has("listaContenido")) {
                JsonObject contenido = new JsonObject();
                contenido.add("lista", req.get("listaContenido").deepCopy());
                cliente.add("listaCampoContenido", contenido);
            }
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", idCliente);
            return r;
        });
    }

    /**
     * The client registered before with this mobile folio (the app sends an edited client again
     * under its folio, without the server id), or null.
     */
    private JsonObject clientePorFolioMovil(String folio) {
        if (folio.isEmpty()) {
            return null;
        }
        for (JsonElement e : datos.coleccion("clientes")) {
            if (folio.equals(texto(e.getAsJsonObject(), "folioClienteMovil"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonElement clientePorId(Argumentos a) {
        long idCliente = a.entero(0, -1, "idCliente");
        JsonObject c = datos.buscar("clientes", "idCliente", idCliente);
        if (c == null) {
            return error("No existe el cliente " + idCliente);
        }
        JsonObject r = ok();
        r.add("Cliente", c.deepCopy());
        r.add("acumulacionCompra", new JsonArray());
        return r;
    }

    // ------------------------------------------------------------------------------------------
    // productos

    private JsonElement conceptos(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray todos = datos.coleccion("conceptos");
            long idConcepto = a.entero(3, -1, "idConcpeto", "idConcepto");
            JsonArray lista;
            if (idConcepto > 0) {
                lista = new JsonArray();
                JsonObject c = datos.buscar("conceptos", "idConcepto", idConcepto);
                if (c != null) {
                    lista.add(c.deepCopy());
                }
            } else {
                lista = pagina(todos, a.entero(1, 0, "limMin"), a.entero(2, 0, "limMax"));
            }
            JsonObject r = ok();
            r.add("listaConceptos", lista);
            r.addProperty("totalRegistros", todos.size());
            r.add("wsItemInventarioInicialLoteResponses", datos.coleccion("lotes").deepCopy());
            return r;
        });
    }

    private JsonElement catalogoPrecio(Argumentos a) {
        return conEmpleado(a, e -> {
            long id = a.entero(1, -1, "idCatalogoPrecio");
            JsonObject catalogo = datos.buscar("catalogosPrecio", "idCatalogoPrecio", id);
            if (catalogo == null) {
                JsonArray todos = datos.coleccion("catalogosPrecio");
                JsonArray pag = pagina(todos, a.entero(3, 0, "limMin"), a.entero(2, 0, "limMax"));
                catalogo = pag.size() > 0 ? pag.get(0).getAsJsonObject() : null;
            }
            if (catalogo == null) {
                return error("No existe el catalogo de precios " + id);
            }
            JsonObject r = ok();
            // catalogoPrecios is a list in GetCatalogoPrecioResponse: the catalog asked for, alone
            JsonArray catalogos = new JsonArray();
            catalogos.add(catalogo.deepCopy());
            r.add("catalogoPrecios", catalogos);
            return r;
        });
    }

    private JsonElement preciosEspeciales(Argumentos a) {
        return conEmpleado(a, e -> {
            long idCliente = a.entero(1, -1, "idCliente");
            JsonArray delCliente = preciosDe(idCliente);
            JsonObject r = ok();
            r.add("listaPreciosEspeciales", pagina(delCliente, a.entero(2, 0, "limMin"), a.entero(3, 0, "limMax")));
            return r;
        });
    }

    private JsonElement totalPreciosEspeciales(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject r = ok();
            r.addProperty("total", preciosDe(a.entero(1, -1, "idCliente")).size());
            return r;
        });
    }

    private JsonArray preciosDe(long idCliente) {
        JsonArray r = new JsonArray();
        for (JsonElement p : datos.coleccion("preciosEspeciales")) {
            if (idCliente <= 0 || p.getAsJsonObject().get("idCliente").getAsLong() == idCliente) {
                r.add(p.deepCopy());
            }
        }
        return r;
    }

    private JsonElement mediaConcepto(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "conceptoDtoRequestJson"));
            long id = req != null && req.has("idConcepto") ? req.get("idConcepto").getAsLong() : -1;
            JsonObject c = datos.buscar("conceptos", "idConcepto", id);
            if (c == null) {
                return error("No existe el producto " + id);
            }
            JsonArray lista = new JsonArray();
            lista.add(c.deepCopy());
            JsonObject r = ok();
            r.add("listaConceptos", lista);
            return r;
        });
    }

    // ------------------------------------------------------------------------------------------
    // pedidos

    private JsonElement creaPedido(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "crearPedidoRequestJson"));
            if (req == null) {
                return error("Solicitud de pedido incompleta");
            }
            JsonArray conceptos = req.has("wsItemConceptoRequest") && req.get("wsItemConceptoRequest").isJsonArray()
                    ? req.getAsJsonArray("wsItemConceptoRequest") : new JsonArray();
            if (conceptos.size() == 0) {
                JsonObject r = error("El pedido no trae productos");
                r.addProperty("numError", 1);
                return r;
            }
            String folioMovil = texto(req, "folioPedidoMovil");
            for (JsonElement p : datos.coleccion("pedidos")) {
                if (!folioMovil.isEmpty() && folioMovil.equals(texto(p.getAsJsonObject(), "folioPedidoMovil"))) {
                    return actualizaPedido(p.getAsJsonObject(), req, conceptos);
                }
            }
            long idPedido = datos.siguienteId("pedidos", "idPedido");
            long idCliente = req.has("idClienteReceptor") ? req.get("idClienteReceptor").getAsLong()
                    : req.has("idCliente") ? req.get("idCliente").getAsLong() : 0;
            String folio = "P-" + idPedido;
            JsonObject pedido = new JsonObject();
            pedido.addProperty("idPedido", idPedido);
            pedido.addProperty("folioPedido", folio);
            pedido.addProperty("consecutivoPedido", idPedido);
            pedido.addProperty("folioPedidoMovil", folioMovil);
            pedido.addProperty("idCliente", idCliente);
            pedido.addProperty("idEmpleadoCreo", idEmpleado(e));
            pedido.addProperty("idEmpresa", datos.objeto("sucursal").get("idEmpresa").getAsLong());
            pedido.addProperty("idEstatusPedido", req.has("idEstatus") ? req.get("idEstatus").getAsInt() : 1);
            pedido.addProperty("fechaPedido", texto(req, "fechaPedido").isEmpty() ? ahora() : texto(req, "fechaPedido"));
            pedido.addProperty("fechaEntrega", texto(req, "fechaEntrega"));
            pedido.addProperty("comentarios", texto(req, "comentarios"));
            pedido.addProperty("tipoMoneda", texto(e, "monedaClave"));
            // a credit sale carries its due date in the payment details; otherwise it is the order date
            JsonObject metodoPago = req.has("wsDatosMetodoPagoRequest") && req.get("wsDatosMetodoPagoRequest").isJsonObject()
                    ? req.getAsJsonObject("wsDatosMetodoPagoRequest") : null;
            pedido.addProperty("fechaTentativaPago", metodoPago != null && !texto(metodoPago, "metodoPagoCreditoFecha").isEmpty()
                    ? texto(metodoPago, "metodoPagoCreditoFecha") : pedido.get("fechaPedido").getAsString());
            pedido.addProperty("etiqueta", "NO FACTURADO");
            for (String campo : new String[]{"subtotal", "total", "descuentoMonto", "descuentoTasa", "iepsMonto",
                    "iepsPorcentaje", "costoEnvio"}) {
                pedido.addProperty(campo, numero(req, campo));
            }
            pedido.addProperty("descuentoMotivo", texto(req, "descuentoMotivo"));
            pedido.addProperty("folioMovilEmpleadoGenerado", texto(req, "folioMovilEmpleadoGenerado"));
            pedido.addProperty("idServidorFolioMovilEmpleado", numero(req, "idServidorFolioMovilEmpleado"));
            pedido.addProperty("descontarInventarioAlmacen", numero(req, "descontarInventarioAlmacen"));
            JsonArray detalle = new JsonArray();
            JsonArray productos = new JsonArray();
            for (JsonElement c : conceptos) {
                JsonObject item = c.getAsJsonObject().deepCopy();
                long idPedidoProducto = datos.siguienteId("pedidoConceptos", "idPedidoProducto");
                item.addProperty("idPedidoProducto", idPedidoProducto);
                item.addProperty("idPedido", idPedido);
                datos.coleccion("pedidoConceptos").add(item);
                detalle.add(item);
                descontarStock(item);
                productos.add(relacionLinea(item));
            }
            pedido.add("wsItemPedidoConcepto", detalle);
            pedido.add("wsItemPedidoImpuesto", req.has("listaImpuestos") ? req.get("listaImpuestos").deepCopy() : new JsonArray());
            pedido.add("wsItemCobranzaAbono", new JsonArray());
            pedido.addProperty("saldoPagado", 0.0);
            datos.coleccion("pedidos").add(pedido);

            JsonObject r = ok();
            r.addProperty("idObjetoCreado", idPedido);
            r.addProperty("folioPedidoCreado", folio);
            r.add("listPedidoProducto", productos);
            r.add("relacionConceptoAlmacen", new JsonArray());
            double abonoInicial = numero(req, "abonoInicial");
            if (abonoInicial > 0) {
                JsonObject abono = abonar(pedido, abonoInicial, texto(req, "abonoInicialFolioCobranzaMovil"),
                        req.get("bancoOperacion"), req.get("wsDatosMetodoPagoRequest"), e);
                r.addProperty("idAbonoCreado", abono.get("idCobranzaAbono").getAsLong());
                r.addProperty("idBancoOperacionCreado", abono.get("idBancoOperacion").getAsLong());
            }
            return r;
        });
    }

    /** A line's server id with the mobile id it came with, as listPedidoProducto gives them. */
    private static JsonObject relacionLinea(JsonObject item) {
        JsonObject relacion = new JsonObject();
        relacion.add("idPedidoProductoServer", item.get("idPedidoProducto"));
        relacion.add("idPedidoProductoMovil", item.get("idPedProdMovil"));
        relacion.add("idConcepto", item.get("idConcepto"));
        return relacion;
    }

    /**
     * An order sent again under a mobile folio already stored (e.g. marked as delivered later): the
     * stored order takes the delivered quantities sent and the status sent (0, from an order that came
     * down from the server, keeps the stored one); a delivery (entregado 2, 4, 5, 6) gives it the status
     * the device gives it: 4 while a line lacks delivered quantity, else 2 (5 and 6 as sent). The answer
     * is the one of a new order, with its id and lines.
     */
    private JsonObject actualizaPedido(JsonObject pedido, JsonObject req, JsonArray conceptos) {
        int estatus = (int) numero(req, "idEstatus");
        boolean parcial = false;
        JsonArray productos = new JsonArray();
        for (JsonElement c : conceptos) {
            JsonObject enviado = c.getAsJsonObject();
            for (JsonElement l : pedido.getAsJsonArray("wsItemPedidoConcepto")) {
                JsonObject linea = l.getAsJsonObject();
                if (numero(enviado, "idPedidoProducto") > 0 ? numero(linea, "idPedidoProducto") == numero(enviado, "idPedidoProducto")
                        : numero(linea, "idPedProdMovil") == numero(enviado, "idPedProdMovil")) {
                    linea.addProperty("cantidadEntregada", numero(enviado, "cantidadEntregada"));
                    linea.addProperty("idPedProdMovil", (long) numero(enviado, "idPedProdMovil"));
                    productos.add(relacionLinea(linea));
                }
            }
        }
        for (JsonElement l : pedido.getAsJsonArray("wsItemPedidoConcepto")) {
            parcial |= numero(l.getAsJsonObject(), "cantidadEntregada") < numero(l.getAsJsonObject(), "cantidad");
        }
        if (numero(req, "entregado") >= 2 && estatus != 3 && estatus != 7) {
            estatus = numero(req, "entregado") >= 5 ? (int) numero(req, "entregado") : parcial ? 4 : 2;
        }
        if (estatus != 0) {
            pedido.addProperty("idEstatusPedido", estatus);
        }
        JsonObject r = ok();
        r.addProperty("idObjetoCreado", pedido.get("idPedido").getAsLong());
        r.addProperty("folioPedidoCreado", texto(pedido, "folioPedido"));
        r.add("listPedidoProducto", productos);
        r.add("relacionConceptoAlmacen", new JsonArray());
        return r;
    }

    private void descontarStock(JsonObject item) {
        if (!item.has("idConcepto")) {
            return;
        }
        JsonObject concepto = datos.buscar("conceptos", "idConcepto", item.get("idConcepto").getAsLong());
        if (concepto != null && concepto.has("stock")) {
            concepto.addProperty("stock", concepto.get("stock").getAsDouble() - numero(item, "cantidad"));
        }
    }

    private JsonElement pedidos(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray mios = pedidosDe(e);
            long idPedido = a.entero(4, -1, "idPedido");
            JsonArray lista;
            if (idPedido > 0) {
                lista = new JsonArray();
                for (JsonElement p : mios) {
                    if (p.getAsJsonObject().get("idPedido").getAsLong() == idPedido) {
                        lista.add(p);
                    }
                }
            } else {
                lista = pagina(mios, a.entero(2, 0, "limMin"), a.entero(3, 0, "limMax"));
            }
            JsonObject r = ok();
            r.add("wsItemPedido", lista);
            r.addProperty("totalRegistros", mios.size());
            return r;
        });
    }

    private JsonArray pedidosDe(JsonObject empleado) {
        JsonArray r = new JsonArray();
        for (JsonElement p : datos.coleccion("pedidos")) {
            if (p.getAsJsonObject().get("idEmpleadoCreo").getAsLong() == idEmpleado(empleado)) {
                r.add(p.deepCopy());
            }
        }
        return r;
    }

    private JsonElement cancelarPedido(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "cancelarPedidoRequestJson"));
            long id = req != null && req.has("idServerPedido") ? req.get("idServerPedido").getAsLong() : -1;
            JsonObject pedido = datos.buscar("pedidos", "idPedido", id);
            if (pedido == null) {
                return error("No existe el pedido " + id);
            }
            if (pedido.get("idEstatusPedido").getAsInt() == PEDIDO_CANCELADO) {
                return error("El pedido " + texto(pedido, "folioPedido") + " ya estaba cancelado");
            }
            pedido.addProperty("idEstatusPedido", PEDIDO_CANCELADO);
            if (req.has("cancelarAbonosPedido") && req.get("cancelarAbonosPedido").getAsBoolean()) {
                for (JsonElement ab : pedido.getAsJsonArray("wsItemCobranzaAbono")) {
                    ab.getAsJsonObject().addProperty("idEstatus", ESTATUS_CANCELADO);
                }
                pedido.addProperty("saldoPagado", 0.0);
            }
            return ok();
        });
    }

    /**
     * The server's calculation of an order (getCalculoPedido): each line at the price it was sent
     * with (precioRealAplicado: a gift at 0, a client's special price) with its taxes from the
     * concept's taxes, the order's subtotal and total, and the key
     * (clavePedido) a later cancellation names. Under tipoGestion 0 (validate against stock) a line
     * asking more than the concept's stock is refused. The answer is the order the app sent with
     * these amounts (the app reads it back as its CrearPedidoRequest).
     */
    private JsonObject pedidoCalculado(JsonObject req, JsonObject calculo) {
        JsonObject r = req.deepCopy();
        boolean validarExistencia = "0".equals(texto(calculo, "tipoGestion"));
        double subtotal = 0;
        double impuestos = 0;
        JsonArray listaImpuestos = new JsonArray();
        for (JsonElement c : r.getAsJsonArray("wsItemConceptoRequest")) {
            JsonObject item = c.getAsJsonObject();
            JsonObject concepto = datos.buscar("conceptos", "idConcepto", (long) numero(item, "idConcepto"));
            if (concepto == null) {
                return error("No existe el producto " + (long) numero(item, "idConcepto"));
            }
            double cantidad = numero(item, "cantidad");
            if (validarExistencia && concepto.has("stock") && cantidad > numero(concepto, "stock")) {
                return error("No hay existencia suficiente de " + texto(concepto, "nombre") + ": se piden "
                        + cantidad + ", hay " + numero(concepto, "stock"));
            }
            double monto = Math.round(numero(item, "precioRealAplicado") * cantidad * 100) / 100.0;
            item.addProperty("monto", monto);
            subtotal += monto;
            JsonArray suyos = concepto.has("listImpuesto") ? concepto.getAsJsonArray("listImpuesto") : new JsonArray();
            for (JsonElement ci : suyos) {
                JsonObject impuesto = datos.buscar("impuestos", "idImpuesto", (long) numero(ci.getAsJsonObject(), "idImpuesto"));
                if (impuesto == null) {
                    continue;
                }
                double montoImpuesto = Math.round(monto * numero(impuesto, "porcentaje")) / 100.0;
                boolean trasladado = numero(impuesto, "trasladado") == 1;
                impuestos += trasladado ? montoImpuesto : -montoImpuesto;
                JsonObject linea = new JsonObject();
                linea.add("idImpuesto", impuesto.get("idImpuesto"));
                linea.addProperty("nombre", texto(impuesto, "nombre"));
                linea.addProperty("porcentaje", numero(impuesto, "porcentaje"));
                linea.addProperty("montoImpuesto", montoImpuesto);
                linea.addProperty("trasladado", trasladado);
                linea.add("idConcepto", concepto.get("idConcepto"));
                listaImpuestos.add(linea);
            }
        }
        String clave = texto(req, "clavePedido");
        if (clave.isEmpty()) {
            clave = "CP-" + (datos.coleccion("calculosPedido").size() + 1);
            calculo.addProperty("clavePedido", clave);
        }
        subtotal = Math.round(subtotal * 100) / 100.0;
        r.add("listaImpuestos", listaImpuestos);
        r.addProperty("subtotal", subtotal);
        r.addProperty("total", Math.round((subtotal + impuestos + numero(req, "costoEnvio") + numero(req, "iepsMonto")
                - numero(req, "descuentoMonto")) * 100) / 100.0);
        r.addProperty("pedidoCalculado", 1);
        r.addProperty("clavePedido", clave);
        return r;
    }

    /**
     * The warehouse check of an order's lines (getConceptosStockAlmacen): for each concept asked,
     * the warehouse stock, the quantity still to deliver in the employees' pending orders (status
     * 1), and whether the order may proceed (what is asked fits in what is left).
     */
    private JsonElement conceptosStockAlmacen(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "validarConceptosStockAlmacenRequestJSON"));
            if (req == null || !req.has("listConceptos")) {
                return error("Solicitud de validacion incompleta");
            }
            JsonArray lista = new JsonArray();
            for (JsonElement c : req.getAsJsonArray("listConceptos")) {
                long idConcepto = (long) numero(c.getAsJsonObject(), "idConcepto");
                double solicitada = numero(c.getAsJsonObject(), "cantidad");
                JsonObject concepto = datos.buscar("conceptos", "idConcepto", idConcepto);
                double enAlmacen = numero(concepto, "stockAlmacen");
                double enPedidos = 0;
                for (JsonElement p : datos.coleccion("pedidos")) {
                    JsonObject pedido = p.getAsJsonObject();
                    if (numero(pedido, "idEstatusPedido") != 1 || !pedido.has("wsItemPedidoConcepto")) {
                        continue;
                    }
                    for (JsonElement linea : pedido.getAsJsonArray("wsItemPedidoConcepto")) {
                        if ((long) numero(linea.getAsJsonObject(), "idConcepto") == idConcepto) {
                            enPedidos += numero(linea.getAsJsonObject(), "cantidad") - numero(linea.getAsJsonObject(), "cantidadEntregada");
                        }
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("idConcepto", idConcepto);
                item.addProperty("cantidadSolicitada", solicitada);
                item.addProperty("cantidadAlmac\u00e9n", enAlmacen);
                item.addProperty("cantidadEnPedidos", enPedidos);
                item.addProperty("procedePedido", concepto != null && solicitada <= enAlmacen - enPedidos ? 1 : 0);
                lista.add(item);
            }
            JsonObject r = ok();
            r.add("listConceptos", lista);
            return r;
        });
    }

    // ------------------------------------------------------------------------------------------
    // parte pedidos: facturas de pedidos

    /**
     * CFDI 3.3 invoice of a stored order: the order gets a fiscal voucher id, a series and a folio;
     * a cancelled or already invoiced order is refused.
     */
    private JsonElement facturaPedido33(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "crearFacturaPedido33RequestJSON"));
            long id = req != null && req.has("idServerPedido") ? req.get("idServerPedido").getAsLong() : -1;
            JsonObject pedido = datos.buscar("pedidos", "idPedido", id);
            if (pedido == null) {
                return error("No existe el pedido " + id);
            }
            if (pedido.get("idEstatusPedido").getAsInt() == PEDIDO_CANCELADO) {
                return error("El pedido " + texto(pedido, "folioPedido") + " esta cancelado");
            }
            if (pedido.has("idComprobanteFiscal")) {
                return error("El pedido " + texto(pedido, "folioPedido") + " ya esta facturado");
            }
            if (texto(req, "usoCFDI").isEmpty() || texto(req, "formaPago").isEmpty()) {
                return error("Falta el uso de CFDI o la forma de pago");
            }
            long idComprobante = datos.siguienteId("comprobantes", "idComprobanteFiscal");
            JsonObject comprobante = new JsonObject();
            comprobante.addProperty("idComprobanteFiscal", idComprobante);
            comprobante.addProperty("idPedido", id);
            comprobante.addProperty("serie", "F");
            comprobante.addProperty("folio", String.valueOf(idComprobante));
            comprobante.addProperty("usoCFDI", texto(req, "usoCFDI"));
            comprobante.addProperty("formaPago", texto(req, "formaPago"));
            // the addenda the client asked for goes into the voucher with its data
            comprobante.addProperty("addenda", texto(req, "addenda"));
            comprobante.addProperty("datosAddenda", texto(req, "datosAddenda"));
            comprobante.addProperty("fecha", ahora());
            datos.coleccion("comprobantes").add(comprobante);
            pedido.addProperty("idComprobanteFiscal", idComprobante);
            pedido.addProperty("etiqueta", "FACTURADO");
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", idComprobante);
            r.addProperty("serie", "F");
            r.addProperty("folio", String.valueOf(idComprobante));
            return r;
        });
    }

    /**
     * Honduras invoice of a stored order: an invoice number and the authorisation (CAI) with its
     * dates; a cancelled or already invoiced order is refused.
     */
    private JsonElement facturaPedidoHonduras(Argumentos a) {
        return conEmpleado(a, e -> {
            long id = a.entero(1, -1, "idPedido");
            JsonObject pedido = datos.buscar("pedidos", "idPedido", id);
            if (pedido == null) {
                return error("No existe el pedido " + id);
            }
            if (pedido.get("idEstatusPedido").getAsInt() == PEDIDO_CANCELADO) {
                return error("El pedido " + texto(pedido, "folioPedido") + " esta cancelado");
            }
            if (pedido.has("numFactura")) {
                return error("El pedido " + texto(pedido, "folioPedido") + " ya esta facturado");
            }
            long numero = datos.siguienteId("facturasHonduras", "numero");
            JsonObject factura = new JsonObject();
            factura.addProperty("numero", numero);
            factura.addProperty("idPedido", id);
            datos.coleccion("facturasHonduras").add(factura);
            String numFactura = String.format("000-001-01-%08d", numero);
            pedido.addProperty("numFactura", numFactura);
            pedido.addProperty("etiqueta", "FACTURADO");
            JsonObject r = ok();
            r.addProperty("num_factura", numFactura);
            r.addProperty("cai", "CAI-" + idEmpleado(e) + "-" + numero);
            r.addProperty("fechaGeneracion", ahora());
            r.addProperty("fechaAutInicio", ahora());
            r.addProperty("fechaAutFin", ahora());
            r.addProperty("fechaVence", ahora());
            r.addProperty("folioInicio", "000-001-01-00000001");
            r.addProperty("folioFin", "000-001-01-99999999");
            r.add("impuestos", new JsonArray());
            return r;
        });
    }

    /**
     * A quotation sent by the app: stored with its products, under a server id and folio; one
     * without products or with a mobile folio already stored is refused.
     */
    private JsonElement creaCotizacion(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "crearCotizacionRequestJson"));
            if (req == null) {
                return error("Solicitud de cotizacion incompleta");
            }
            JsonArray conceptos = req.has("wsItemConceptoRequest") && req.get("wsItemConceptoRequest").isJsonArray()
                    ? req.getAsJsonArray("wsItemConceptoRequest") : new JsonArray();
            if (conceptos.size() == 0) {
                return error("La cotizacion no trae productos");
            }
            String folioMovil = texto(req, "folioCotizacionMovil");
            for (JsonElement c : datos.coleccion("cotizaciones")) {
                if (!folioMovil.isEmpty() && folioMovil.equals(texto(c.getAsJsonObject(), "folioCotizacionMovil"))) {
                    JsonObject r = error("La cotizacion con folio movil " + folioMovil + " ya fue registrada");
                    r.addProperty("idObjetoCreado", c.getAsJsonObject().get("idCotizacion").getAsLong());
                    return r;
                }
            }
            long id = datos.siguienteId("cotizaciones", "idCotizacion");
            JsonObject cotizacion = new JsonObject();
            cotizacion.addProperty("idCotizacion", id);
            cotizacion.addProperty("folioCotizacion", "C-" + id);
            cotizacion.addProperty("consecutivoCotizacion", id);
            cotizacion.addProperty("folioCotizacionMovil", folioMovil);
            cotizacion.addProperty("fechaCotizacion", texto(req, "fechaCotizacion").isEmpty() ? ahora() : texto(req, "fechaCotizacion"));
            cotizacion.addProperty("idCliente", req.has("idClienteReceptor") ? req.get("idClienteReceptor").getAsLong() : 0);
            cotizacion.addProperty("idEmpresa", datos.objeto("sucursal").get("idEmpresa").getAsLong());
            cotizacion.addProperty("idEmpleado", idEmpleado(e));
            cotizacion.addProperty("idEstatusCotizacion", req.has("estatus") ? req.get("estatus").getAsInt() : 1);
            cotizacion.addProperty("subtotal", numero(req, "subtotal"));
            cotizacion.addProperty("total", numero(req, "total"));
            cotizacion.addProperty("comentarios", "");
            JsonArray detalle = new JsonArray();
            for (JsonElement c : conceptos) {
                JsonObject item = c.getAsJsonObject();
                JsonObject linea = new JsonObject();
                linea.add("idConcepto", item.get("idConcepto"));
                linea.addProperty("cantidad", numero(item, "cantidad"));
                linea.addProperty("precioUnitario", numero(item, "precioUnitario"));
                linea.addProperty("subtotal", numero(item, "cantidad") * numero(item, "precioUnitario"));
                linea.addProperty("descuentoMonto", numero(item, "montoDescuento"));
                linea.addProperty("descuentoPorcentaje", numero(item, "porcentajeDescuento"));
                linea.addProperty("unidad", texto(item, "unidad"));
                String descripcion = texto(item, "descripcionAlternativa");
                JsonObject concepto = item.has("idConcepto")
                        ? datos.buscar("conceptos", "idConcepto", item.get("idConcepto").getAsLong()) : null;
                if (descripcion.isEmpty() && concepto != null) {
                    descripcion = texto(concepto, "nombre");
                }
                linea.addProperty("descripcion", descripcion);
                detalle.add(linea);
            }
            cotizacion.add("wsItemCotizacionConcepto", detalle);
            // the server mails the quotation to these addresses when the app asks for it
            if (req.has("enviarCorreoCotizacion") && req.get("enviarCorreoCotizacion").getAsBoolean()) {
                cotizacion.add("correosEnviados", req.get("listaCorreosDestinatarios"));
            }
            datos.coleccion("cotizaciones").add(cotizacion);
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", id);
            r.addProperty("folioCotizacionCreado", "C-" + id);
            return r;
        });
    }

    /** The employee's quotations with their products. */
    private JsonElement cotizaciones(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray mias = new JsonArray();
            for (JsonElement c : datos.coleccion("cotizaciones")) {
                JsonObject cotizacion = c.getAsJsonObject();
                if (cotizacion.has("idEmpleado") && cotizacion.get("idEmpleado").getAsLong() == idEmpleado(e)) {
                    mias.add(cotizacion.deepCopy());
                }
            }
            JsonObject r = ok();
            r.add("wsItemCotizacion", mias);
            return r;
        });
    }

    /** Status the app's payments use for a cancelled record. */
    static final int ESTATUS_CANCELADO = 2;
    /** Status the app's orders use for a cancelled order (2 is delivered). */
    static final int PEDIDO_CANCELADO = 3;

    private JsonElement estatusPedido(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject r = new JsonObject();
            r.addProperty("error", false);
            JsonArray folios = new JsonArray();
            for (JsonElement p : pedidosDe(e)) {
                JsonObject pedido = p.getAsJsonObject();
                JsonObject f = new JsonObject();
                f.add("idPedido", pedido.get("idPedido"));
                f.addProperty("clavePedido", texto(pedido, "folioPedido"));
                f.addProperty("etiqueta", pedido.get("idEstatusPedido").getAsInt() == PEDIDO_CANCELADO ? "Cancelado" : "Activo");
                folios.add(f);
            }
            r.add("folio", folios);
            return r;
        });
    }

    private JsonElement calculoPedido(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "crearPedidoRequestJson"));
            if (req == null || !req.has("wsItemConceptoRequest")) {
                return error("Solicitud de calculo incompleta");
            }
            String clave = texto(req, "clavePedido");
            JsonObject calculo = new JsonObject();
            calculo.addProperty("clavePedido", clave);
            calculo.addProperty("idEmpleado", idEmpleado(e));
            calculo.addProperty("tipoGestion", a.textoOPosicion(2, "tipoGestion"));
            calculo.add("pedido", req.deepCopy());
            calculo.addProperty("cancelado", false);
            JsonObject calculado = pedidoCalculado(req, calculo);
            if (calculado.has("error")) {
                return calculado;
            }
            datos.coleccion("calculosPedido").add(calculo);
            return calculado;
        });
    }

    private JsonElement cancelaCalculoPedido(Argumentos a) {
        return conEmpleado(a, e -> {
            String clave = a.textoOPosicion(1, "clavePedido");
            for (JsonElement c : datos.coleccion("calculosPedido")) {
                JsonObject calculo = c.getAsJsonObject();
                if (texto(calculo, "clavePedido").equals(clave) && !calculo.get("cancelado").getAsBoolean()) {
                    calculo.addProperty("cancelado", true);
                    return ok();
                }
            }
            return error("No hay calculo de pedido con clave " + clave);
        });
    }

    private JsonElement devolucion(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonElement req = json(a.textoOPosicion(1, "devolucionesDtoRequestJson"));
            if (req == null) {
                return error("Solicitud de devolucion incompleta");
            }
            long id = datos.siguienteId("devoluciones", "idPedidoDevolucion");
            JsonObject dev = new JsonObject();
            dev.addProperty("idPedidoDevolucion", id);
            dev.addProperty("idEmpleado", idEmpleado(e));
            dev.add("datos", req);
            datos.coleccion("devoluciones").add(dev);
            JsonObject item = new JsonObject();
            item.addProperty("idPedidoDevolucion", id);
            JsonArray lista = new JsonArray();
            lista.add(item);
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", id);
            r.add("wsItemPedidoDevoluciones", lista);
            return r;
        });
    }

    /**
     * Legacy invoice of a stored order (crearFacturaDePedido): like the CFDI 3.3 one but without use
     * or payment form; the answer carries the voucher (issuer, receiver, totals) and its stamp, and
     * the printed copy goes to the addresses given when the request asks for it.
     */
    private JsonElement facturaPedido(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "crearFacturaDePedidoRequestJson"));
            long id = req != null && req.has("idServerPedido") ? req.get("idServerPedido").getAsLong() : -1;
            JsonObject pedido = datos.buscar("pedidos", "idPedido", id);
            if (pedido == null) {
                return error("No existe el pedido " + id);
            }
            if (pedido.get("idEstatusPedido").getAsInt() == PEDIDO_CANCELADO) {
                return error("El pedido " + texto(pedido, "folioPedido") + " esta cancelado");
            }
            if (pedido.has("idComprobanteFiscal")) {
                return error("El pedido " + texto(pedido, "folioPedido") + " ya esta facturado");
            }
            long idComprobante = datos.siguienteId("comprobantes", "idComprobanteFiscal");
            String uuid = java.util.UUID.nameUUIDFromBytes(("comprobante-" + idComprobante).getBytes()).toString().toUpperCase(Locale.ROOT);
            JsonObject comprobante = new JsonObject();
            comprobante.addProperty("idComprobanteFiscal", idComprobante);
            comprobante.addProperty("idPedido", id);
            comprobante.addProperty("serie", "F");
            comprobante.addProperty("folio", String.valueOf(idComprobante));
            comprobante.addProperty("uuid", uuid);
            comprobante.addProperty("fecha", ahora());
            datos.coleccion("comprobantes").add(comprobante);
            pedido.addProperty("idComprobanteFiscal", idComprobante);
            pedido.addProperty("etiqueta", "FACTURADO");
            if (req.has("enviarCorreoRepresentacionImpresa") && req.get("enviarCorreoRepresentacionImpresa").getAsBoolean()
                    && req.has("listaCorreosDestinatarios")) {
                JsonObject correo = new JsonObject();
                correo.addProperty("idComprobanteFiscal", idComprobante);
                correo.add("listaCorreosDestinatarios", req.get("listaCorreosDestinatarios").deepCopy());
                datos.coleccion("correosReenviados").add(correo);
            }
            JsonObject sucursal = datos.objeto("sucursal");
            JsonObject cliente = datos.buscar("clientes", "idCliente", pedido.get("idCliente").getAsLong());
            JsonObject emisor = new JsonObject();
            emisor.addProperty("rfc", texto(sucursal, "rfc"));
            emisor.addProperty("nombre", texto(sucursal, "razonSocial"));
            JsonObject receptor = new JsonObject();
            receptor.addProperty("rfc", cliente != null ? texto(cliente, "rfcCliente") : "XAXX010101000");
            receptor.addProperty("nombre", cliente != null ? texto(cliente, "razonSocial") : "Publico en general");
            JsonObject cfdi = new JsonObject();
            cfdi.addProperty("serie", "F");
            cfdi.addProperty("folio", String.valueOf(idComprobante));
            cfdi.add("emisor", emisor);
            cfdi.add("receptor", receptor);
            cfdi.addProperty("subTotal", numero(pedido, "subtotal"));
            cfdi.addProperty("total", String.valueOf(numero(pedido, "total")));
            JsonObject timbre = new JsonObject();
            timbre.addProperty("uUID", uuid);
            timbre.addProperty("fechaTimbrado", texto(comprobante, "fecha"));
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", idComprobante);
            r.addProperty("serie", "F");
            r.addProperty("folio", String.valueOf(idComprobante));
            r.add("comprobanteFiscalDigital", cfdi);
            r.add("timbreFiscalDigitalResponse", timbre);
            return r;
        });
    }

    /**
     * The printed copy of a stored invoice (GET DescargaFacturaPdf?idComprobante=N): a one-page PDF
     * built from the voucher and its order (issuer, receiver, products, total); null when there is
     * no such invoice.
     */
    byte[] pdfFactura(long idComprobante) {
        synchronized (datos) {
            JsonObject comprobante = datos.buscar("comprobantes", "idComprobanteFiscal", idComprobante);
            if (comprobante == null) {
                return null;
            }
            JsonObject pedido = datos.buscar("pedidos", "idPedido", comprobante.get("idPedido").getAsLong());
            JsonObject sucursal = datos.objeto("sucursal");
            java.util.List<String> lineas = new java.util.ArrayList<>();
            lineas.add("FACTURA " + texto(comprobante, "serie") + " " + texto(comprobante, "folio"));
            lineas.add("Emisor: " + texto(sucursal, "razonSocial") + " RFC " + texto(sucursal, "rfc"));
            if (pedido != null) {
                JsonObject cliente = datos.buscar("clientes", "idCliente", pedido.get("idCliente").getAsLong());
                if (cliente != null) {
                    lineas.add("Receptor: " + texto(cliente, "razonSocial") + " RFC " + texto(cliente, "rfcCliente"));
                }
                lineas.add("Pedido: " + texto(pedido, "folioPedido") + "  Fecha: " + texto(comprobante, "fecha"));
                if (pedido.has("wsItemPedidoConcepto")) {
                    for (JsonElement c : pedido.getAsJsonArray("wsItemPedidoConcepto")) {
                        JsonObject item = c.getAsJsonObject();
                        String descripcion = texto(item, "descripcion");
                        JsonObject concepto = item.has("idConcepto")
                                ? datos.buscar("conceptos", "idConcepto", item.get("idConcepto").getAsLong()) : null;
                        if (descripcion.isEmpty() && concepto != null) {
                            descripcion = texto(concepto, "nombre");
                        }
                        lineas.add(numero(item, "cantidad") + " x " + descripcion + "  "
                                + String.format(Locale.ROOT, "%.2f", numero(item, "cantidad") * numero(item, "precioUnitario")));
                    }
                }
                lineas.add(String.format(Locale.ROOT, "Total: %.2f", numero(pedido, "total")));
            }
            return pdf(lineas);
        }
    }

    /**
     * creaPedidoByEmpleado of an order sent as handed over (entregado 2, 4 partial, 5/6 consignment):
     * the order is stored as usual and the answer says the delivery was recorded ("entregado:ok" in
     * msgError), which the delivery screen waits for before it opens the delivery ticket.
     */
    private JsonElement creaPedidoEntregado(Argumentos a) {
        JsonElement r = creaPedido(a);
        JsonObject req = objeto(a.textoOPosicion(1, "crearPedidoRequestJson"));
        if (req != null && numero(req, "entregado") >= 2 && !r.getAsJsonObject().get("error").getAsBoolean()) {
            r.getAsJsonObject().addProperty("msgError", "entregado:ok");
        }
        return r;
    }

    /** A one-page PDF (Helvetica, letter size) with these lines of text. */
    private static byte[] pdf(java.util.List<String> lineas) {
        StringBuilder contenido = new StringBuilder("BT /F1 11 Tf 50 740 Td 14 TL\n");
        for (String linea : lineas) {
            contenido.append('(').append(linea.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        contenido.append("ET");
        byte[] flujo = contenido.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + flujo.length + " >>\nstream\n" + new String(flujo, java.nio.charset.StandardCharsets.ISO_8859_1) + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] posiciones = new int[objetos.length];
        for (int i = 0; i < objetos.length; i++) {
            posiciones[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int posicion : posiciones) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", posicion));
        }
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    // ------------------------------------------------------------------------------------------
    // cobranza

    private JsonElement registraAbono(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "registrarAbonoRequestJson"));
            long id = req != null && req.has("idServerPedido") ? req.get("idServerPedido").getAsLong() : -1;
            JsonObject pedido = datos.buscar("pedidos", "idPedido", id);
            if (pedido == null) {
                return error("No existe el pedido " + id);
            }
            if (pedido.get("idEstatusPedido").getAsInt() == PEDIDO_CANCELADO) {
                return error("El pedido esta cancelado");
            }
            JsonObject r;
            // A payment sent again with its mobile folio for the same order (e.g. grouped under a
            // bank reference) updates the stored one instead of paying the order twice; the folio
            // alone can repeat (one-second resolution) across the orders of a global collection.
            String folio = texto(req, "folioCobranzaMovil");
            for (JsonElement ab : datos.coleccion("abonos")) {
                JsonObject previo = ab.getAsJsonObject();
                if (!folio.isEmpty() && folio.equals(texto(previo, "folioCobranzaMovil"))
                        && previo.get("idPedido").getAsLong() == id) {
                    if (req.has("referencia")) {
                        previo.addProperty("referencia", texto(req, "referencia"));
                    }
                    r = ok();
                    r.addProperty("idObjetoCreado", previo.get("idCobranzaAbono").getAsLong());
                    r.addProperty("idBancoOperacionCreado", previo.get("idBancoOperacion").getAsLong());
                    r.addProperty("saldoPagadoPedido", numero(pedido, "saldoPagado"));
                    r.addProperty("abonoExcedido", false);
                    return r;
                }
            }
            double monto = numero(req, "montoAbono");
            if (monto <= 0) {
                return error("El monto del abono debe ser mayor a cero");
            }
            double saldo = numero(pedido, "total") - numero(pedido, "saldoPagado");
            if (monto > saldo + 0.005) {
                r = error("El abono excede el saldo del pedido (" + saldo + ")");
                r.addProperty("abonoExcedido", true);
                return r;
            }
            JsonObject abono = abonar(pedido, monto, texto(req, "folioCobranzaMovil"), req.get("bancoOperacion"), req.get("wsDatosMetodoPagoRequest"), e);
            if (req.has("referencia")) {
                abono.addProperty("referencia", texto(req, "referencia"));
            }
            r = ok();
            r.addProperty("idObjetoCreado", abono.get("idCobranzaAbono").getAsLong());
            r.addProperty("idBancoOperacionCreado", abono.get("idBancoOperacion").getAsLong());
            r.addProperty("saldoPagadoPedido", numero(pedido, "saldoPagado"));
            r.addProperty("abonoExcedido", false);
            return r;
        });
    }

    private JsonObject abonar(JsonObject pedido, double monto, String folioMovil, JsonElement bancoOperacion, JsonElement metodoPago, JsonObject empleado) {
        JsonObject abono = new JsonObject();
        abono.addProperty("idCobranzaAbono", datos.siguienteId("abonos", "idCobranzaAbono"));
        abono.addProperty("idBancoOperacion", datos.siguienteId("bancoOperaciones", "idBancoOperacion"));
        abono.add("idPedido", pedido.get("idPedido"));
        abono.add("idCliente", pedido.get("idCliente"));
        abono.addProperty("idEmpleado", idEmpleado(empleado));
        abono.addProperty("montoAbono", monto);
        abono.addProperty("idCobranzaMetodoPago", metodoPago != null && metodoPago.isJsonObject() ? (long) numero(metodoPago.getAsJsonObject(), "metodoPagoId") : 0);
        abono.addProperty("folioCobranzaMovil", folioMovil);
        abono.addProperty("fechaAbono", ahora());
        abono.addProperty("idEstatus", 1);
        if (bancoOperacion != null) {
            abono.add("bancoOperacion", bancoOperacion.deepCopy());
        }
        datos.coleccion("abonos").add(abono);
        JsonObject bo = new JsonObject();
        bo.add("idBancoOperacion", abono.get("idBancoOperacion"));
        bo.addProperty("monto", monto);
        datos.coleccion("bancoOperaciones").add(bo);
        pedido.getAsJsonArray("wsItemCobranzaAbono").add(abono.deepCopy());
        pedido.addProperty("saldoPagado", numero(pedido, "saldoPagado") + monto);
        return abono;
    }

    private JsonElement cancelaAbono(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "cancelarAbonoRequestJson"));
            long id = req != null && req.has("idServerCobranzaAbono") ? req.get("idServerCobranzaAbono").getAsLong() : -1;
            JsonObject abono = datos.buscar("abonos", "idCobranzaAbono", id);
            if (abono == null) {
                return error("No existe el abono " + id);
            }
            if (abono.get("idEstatus").getAsInt() == ESTATUS_CANCELADO) {
                return error("El abono ya estaba cancelado");
            }
            abono.addProperty("idEstatus", ESTATUS_CANCELADO);
            JsonObject pedido = datos.buscar("pedidos", "idPedido", abono.get("idPedido").getAsLong());
            JsonObject r = ok();
            if (pedido != null) {
                pedido.addProperty("saldoPagado", numero(pedido, "saldoPagado") - numero(abono, "montoAbono"));
                for (JsonElement ab : pedido.getAsJsonArray("wsItemCobranzaAbono")) {
                    if (ab.getAsJsonObject().get("idCobranzaAbono").getAsLong() == id) {
                        ab.getAsJsonObject().addProperty("idEstatus", ESTATUS_CANCELADO);
                    }
                }
                r.addProperty("saldoPagadoPedido", numero(pedido, "saldoPagado"));
            }
            return r;
        });
    }

    /**
     * The client's active collection records (cobros), as the client collection list stores them
     * (WsGetClienteCobranza: id, folio, date, amount, method, reference, employee, position).
     */
    private JsonElement clienteCobranza(Argumentos a) {
        return conEmpleado(a, e -> {
            long idCliente = a.entero(1, -1, "idCliente");
            JsonObject cliente = datos.buscar("clientes", "idCliente", idCliente);
            if (cliente == null) {
                return error("No existe el cliente " + idCliente);
            }
            JsonArray lista = new JsonArray();
            for (JsonElement ab : datos.coleccion("abonosCliente")) {
                JsonObject abono = ab.getAsJsonObject();
                if (abono.get("idCliente").getAsLong() == idCliente && abono.get("idEstatus").getAsInt() != ESTATUS_CANCELADO) {
                    JsonObject item = new JsonObject();
                    item.addProperty("idClienteCobranza", abono.get("idClienteAbono").getAsLong());
                    item.addProperty("folioCobranzaMovil", texto(abono, "folioCobranzaMovil"));
                    if (abono.has("fechaAbono")) {
                        item.addProperty("fechaAbono", texto(abono, "fechaAbono"));
                    }
                    item.addProperty("montoAbono", numero(abono, "monto"));
                    item.addProperty("idCobranzaMetodoPago", (long) numero(abono, "idCobranzaMetodoPago"));
                    item.addProperty("identificadorOperacion", texto(abono, "referencia"));
                    item.addProperty("idEmpleado", (long) numero(abono, "idEmpleado"));
                    item.addProperty("latitud", numero(abono, "latitud"));
                    item.addProperty("longitud", numero(abono, "longitud"));
                    lista.add(item);
                }
            }
            JsonObject r = ok();
            r.add("clienteCobranza", lista);
            return r;
        });
    }

    private JsonElement abonoClienteSaldo(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "registrarClienteAbonoRequestJson"));
            long idCliente = req != null && req.has("idCliente") ? req.get("idCliente").getAsLong() : -1;
            if (datos.buscar("clientes", "idCliente", idCliente) == null) {
                return error("No existe el cliente " + idCliente);
            }
            double monto = numero(req, "montoAbono");
            if (monto <= 0) {
                return error("El monto del abono debe ser mayor a cero");
            }
            JsonObject abono = new JsonObject();
            long id = datos.siguienteId("abonosCliente", "idClienteAbono");
            abono.addProperty("idClienteAbono", id);
            abono.addProperty("idBancoOperacion", datos.siguienteId("bancoOperaciones", "idBancoOperacion"));
            abono.addProperty("idCliente", idCliente);
            abono.addProperty("monto", monto);
            abono.addProperty("folioCobranzaMovil", texto(req, "folioCobranzaMovil"));
            abono.addProperty("referencia", texto(req, "referencia"));
            abono.addProperty("idEstatus", 1);
            // Kept for getClienteCobranza: when (ISO 8601, as the app's Gson reads dates), how and by whom.
            abono.addProperty("fechaAbono", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString());
            JsonObject metodo = req.has("wsDatosMetodoPagoRequest") && req.get("wsDatosMetodoPagoRequest").isJsonObject()
                    ? req.getAsJsonObject("wsDatosMetodoPagoRequest") : null;
            abono.addProperty("idCobranzaMetodoPago", metodo != null ? (long) numero(metodo, "metodoPagoId") : 0);
            abono.addProperty("idEmpleado", idEmpleado(e));
            abono.addProperty("latitud", numero(req, "latitud"));
            abono.addProperty("longitud", numero(req, "longitud"));
            datos.coleccion("abonosCliente").add(abono);
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", id);
            r.addProperty("idBancoOperacionCreado", abono.get("idBancoOperacion").getAsLong());
            return r;
        });
    }

    private JsonElement cancelaAbonoClienteSaldo(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "cancelaClienteAbonoRequestJson"));
            long id = -1;
            for (String campo : new String[]{"idServerClienteAbono", "idClienteAbono", "idServerCobranzaAbono"}) {
                if (req != null && req.has(campo)) {
                    id = req.get(campo).getAsLong();
                }
            }
            JsonObject abono = datos.buscar("abonosCliente", "idClienteAbono", id);
            if (abono == null) {
                return error("No existe el abono " + id);
            }
            abono.addProperty("idEstatus", ESTATUS_CANCELADO);
            double pagado = 0;
            for (JsonElement ab : datos.coleccion("abonosCliente")) {
                JsonObject o = ab.getAsJsonObject();
                if (o.get("idCliente").equals(abono.get("idCliente")) && o.get("idEstatus").getAsInt() != ESTATUS_CANCELADO) {
                    pagado += numero(o, "monto");
                }
            }
            JsonObject r = ok();
            r.addProperty("saldoPagado", pagado);
            return r;
        });
    }

    private JsonElement registroBitacoraCreditos(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "registroBCODataJSON"));
            if (req == null) {
                return error("Solicitud de bitacora incompleta");
            }
            if (numero(req, "tipo") == 1) {
                // Tipo 1 buys credits with the card through the gateway, which always declines; tipo 2 is a consumption.
                return error("Pago declinado por el banco");
            }
            long id = datos.siguienteId("bitacoraCreditos", "idBitacoraCreditosOperacion");
            JsonObject registro = req.deepCopy();
            registro.addProperty("idBitacoraCreditosOperacion", id);
            datos.coleccion("bitacoraCreditos").add(registro);
            // Consumption only lowers the branch's credits; nothing here adds any.
            JsonObject sucursal = datos.objeto("sucursal");
            double cantidad = Math.max(0, numero(req, "cantidad"));
            double disponibles = numero(sucursal, "creditosOperacionDisponibles");
            sucursal.addProperty("creditosOperacionDisponibles", Math.max(0, disponibles - cantidad));
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", id);
            r.addProperty("creditosOperacionDisponibles", (int) Math.max(0, disponibles - cantidad));
            return r;
        });
    }

    private JsonElement mensajesRecibidos(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray lista = new JsonArray();
            for (JsonElement m : datos.coleccion("mensajes")) {
                JsonObject o = m.getAsJsonObject();
                if (!o.has("idEmpleadoReceptor") || o.get("idEmpleadoReceptor").getAsLong() == idEmpleado(e)) {
                    lista.add(o.deepCopy());
                }
            }
            JsonObject r = ok();
            r.add("wsItemMovilMensajes", lista);
            return r;
        });
    }

    /**
     * MontoEstadoCuentaCliente (plain form POST, EstadoCuentaActivity): the client's current
     * balance, what its orders on the server still owe (total less paid), cancelled ones left out.
     */
    private JsonElement montoEstadoCuentaCliente(Argumentos a) {
        return conEmpleado(a, e -> {
            long idCliente = a.entero(1, -1, "idCliente");
            double saldo = 0;
            for (JsonElement p : datos.coleccion("pedidos")) {
                JsonObject pedido = p.getAsJsonObject();
                if (pedido.get("idCliente").getAsLong() == idCliente
                        && pedido.get("idEstatusPedido").getAsInt() != PEDIDO_CANCELADO) {
                    saldo += Math.max(0, numero(pedido, "total") - numero(pedido, "saldoPagado"));
                }
            }
            JsonObject r = ok();
            r.addProperty("saldoActual", saldo);
            return r;
        });
    }

    // ------------------------------------------------------------------------------------------
    // clienteslista

    /**
     * Stores each visit of wsItemRegistroVisita (registroVisitaDtoRequestJson) and answers, per
     * visit, the client it was for and the id the server gave it.
     */
    private JsonElement visitasCliente(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "registroVisitaDtoRequestJson"));
            if (req == null || !req.has("wsItemRegistroVisita") || !req.get("wsItemRegistroVisita").isJsonArray()) {
                return error("Solicitud incompleta: falta registroVisitaDtoRequestJson");
            }
            JsonArray registradas = new JsonArray();
            for (JsonElement v : req.getAsJsonArray("wsItemRegistroVisita")) {
                if (!v.isJsonObject()) {
                    continue;
                }
                long id = datos.siguienteId("visitas", "idServidor");
                JsonObject guardado = new JsonObject();
                guardado.addProperty("idServidor", id);
                guardado.addProperty("idEmpleado", idEmpleado(e));
                guardado.addProperty("fechaRegistro", ahora());
                guardado.add("datos", v.deepCopy());
                datos.coleccion("visitas").add(guardado);
                JsonObject item = new JsonObject();
                item.add("idCliente", v.getAsJsonObject().get("idCliente"));
                item.addProperty("idRegistroVisita", id);
                registradas.add(item);
            }
            JsonObject r = ok();
            r.add("wsItemRegistroVisita", registradas);
            return r;
        });
    }

    /**
     * Stores each loyalty record of the list field (promotion history or product accumulation; the
     * request carries no employee) and answers, in the same order, one insert result with its new
     * server id (wsInsertResponse).
     */
    private JsonElement altasLealtad(Argumentos a, String coleccion, String argumento, String lista) {
        JsonObject req = objeto(a.textoOPosicion(0, argumento));
        if (req == null || !req.has(lista) || !req.get(lista).isJsonArray()) {
            return error("Solicitud incompleta: falta " + argumento);
        }
        JsonArray respuestas = new JsonArray();
        for (JsonElement registro : req.getAsJsonArray(lista)) {
            long id = datos.siguienteId(coleccion, "idServidor");
            JsonObject guardado = new JsonObject();
            guardado.addProperty("idServidor", id);
            guardado.addProperty("fechaRegistro", ahora());
            guardado.add("datos", registro.deepCopy());
            datos.coleccion(coleccion).add(guardado);
            JsonObject insertado = ok();
            insertado.addProperty("idObjetoCreado", id);
            respuestas.add(insertado);
        }
        JsonObject r = ok();
        r.add("wsInsertResponse", respuestas);
        return r;
    }

    /**
     * Stores each stopwatch record of listCronometro (cronometroDtoRequestJson) and answers them
     * with the mobile id they came with and the server id they got.
     */
    private JsonElement cronometros(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "cronometroDtoRequestJson"));
            if (req == null || !req.has("listCronometro") || !req.get("listCronometro").isJsonArray()) {
                return error("Solicitud incompleta: falta cronometroDtoRequestJson");
            }
            JsonArray registrados = new JsonArray();
            for (JsonElement c : req.getAsJsonArray("listCronometro")) {
                long id = datos.siguienteId("cronometros", "idServidor");
                JsonObject guardado = new JsonObject();
                guardado.addProperty("idServidor", id);
                guardado.addProperty("idEmpleado", idEmpleado(e));
                guardado.addProperty("fechaRegistro", ahora());
                guardado.add("datos", c.deepCopy());
                datos.coleccion("cronometros").add(guardado);
                JsonObject item = c.getAsJsonObject().deepCopy();
                // the app sends its mobile id as idMovil and reads it back as idMovilCronometro
                if (item.has("idMovil")) {
                    item.add("idMovilCronometro", item.get("idMovil"));
                }
                item.addProperty("idServerCronometro", id);
                registrados.add(item);
            }
            JsonObject r = ok();
            r.add("listCronometro", registrados);
            return r;
        });
    }

    /** Totals per group (grupo1..grupo7) of the used batteries collected from the client. */
    private JsonElement acumuladoresCliente(Argumentos a) {
        return conEmpleado(a, e -> {
            long idCliente = a.entero(1, -1, "idCliente");
            long[] grupos = new long[7];
            for (JsonElement g : datos.coleccion("acumuladoresUsados")) {
                JsonElement d = g.getAsJsonObject().get("datos");
                if (d == null || !d.isJsonObject() || !d.getAsJsonObject().has("idCliente")
                        || d.getAsJsonObject().get("idCliente").getAsLong() != idCliente) {
                    continue;
                }
                for (int i = 0; i < 7; i++) {
                    JsonElement n = d.getAsJsonObject().get("grupo" + (i + 1));
                    grupos[i] += n != null && n.isJsonPrimitive() ? n.getAsLong() : 0;
                }
            }
            JsonObject r = ok();
            for (int i = 0; i < 7; i++) {
                r.addProperty("grupo" + (i + 1), grupos[i]);
            }
            return r;
        });
    }

    // ------------------------------------------------------------------------------------------
    // devoluciones, cambios fisicos y acumuladores usados

    private void registrarDevoluciones() {
        operaciones.put("insertPedidosDevolucionesVentas", this::devolucionesVentas);
        operaciones.put("insertaActualizaCambiosFisicosByEmpleado", this::cambioFisico);
        operaciones.put("insertaActualizaAcumuladoresUsadosByEmpleado", this::acumuladoresUsados);
    }

    /**
     * Stores each return/exchange line of the request (wsITemDevolucion) as getPedidoDevolucionCambio
     * answers it, with a new server id; answers that id with the line's mobile folio so the app can
     * match its records.
     */
    private JsonElement devolucionesVentas(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "devolucionesDtoRequestJson"));
            if (req == null || !req.has("wsITemDevolucion") || !req.get("wsITemDevolucion").isJsonArray()) {
                return error("Solicitud de devolucion incompleta");
            }
            JsonArray respuesta = new JsonArray();
            for (JsonElement el : req.getAsJsonArray("wsITemDevolucion")) {
                if (el == null || !el.isJsonObject()) {
                    continue;
                }
                JsonObject linea = el.getAsJsonObject();
                long id = datos.siguienteId("devoluciones", "idPedidoDevolucion");
                JsonObject dev = new JsonObject();
                dev.addProperty("idPedidoDevolucion", id);
                dev.addProperty("idEmpleado", idEmpleado(e));
                dev.addProperty("idPedido", (long) numero(linea, "idPedido"));
                dev.addProperty("idTipo", (long) numero(linea, "idTipo"));
                dev.addProperty("idConcepto", (long) numero(linea, "idConcepto"));
                dev.addProperty("idConceptoEntregado", (long) numero(linea, "idConceptoEntregado"));
                dev.addProperty("idClasificacion", (long) numero(linea, "idClasificacion"));
                dev.addProperty("descripcionClasificacion", texto(linea, "descripcionClasificacion"));
                dev.addProperty("aptoVenta", numero(linea, "aptoParaVenta"));
                dev.addProperty("noaptoVenta", numero(linea, "noAptoParaVenta"));
                dev.addProperty("cantidadDevuelta", numero(linea, "cantidadDevuelta"));
                dev.addProperty("montoResultante", numero(linea, "montoResultante"));
                dev.addProperty("diferenciaFavor", numero(linea, "diferenciaFavor"));
                dev.addProperty("devolucionEfectivo", numero(linea, "devolucionEfectivo"));
                dev.addProperty("fecha", texto(linea, "fecha").isEmpty() ? ahora() : texto(linea, "fecha"));
                dev.addProperty("folioMovil", texto(linea, "folioMovil"));
                datos.coleccion("devoluciones").add(dev);
                JsonObject item = new JsonObject();
                item.addProperty("idObjetoCreado", id);
                item.addProperty("idPedidoDevolucion", id);
                item.addProperty("folioMovil", texto(linea, "folioMovil"));
                respuesta.add(item);
            }
            if (respuesta.size() == 0) {
                return error("La solicitud no trae lineas de devolucion");
            }
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", respuesta.get(0).getAsJsonObject().get("idObjetoCreado").getAsLong());
            r.add("wsItemPedidoDevoluciones", respuesta);
            return r;
        });
    }

    /**
     * Stores a physical exchange (WsItemCambioFisico) with a new server id for it and for each of its
     * details; answers them with each detail's mobile id.
     */
    private JsonElement cambioFisico(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject cambio = objeto(a.textoOPosicion(1, "WsItemCambioFisico"));
            if (cambio == null) {
                return error("Solicitud incompleta: falta WsItemCambioFisico");
            }
            long id = datos.siguienteId("cambiosFisicos", "idCambioFisico");
            JsonObject guardado = cambio.deepCopy();
            guardado.addProperty("idCambioFisico", id);
            guardado.addProperty("idEmpleado", idEmpleado(e));
            JsonArray detallesRespuesta = new JsonArray();
            if (guardado.has("detalles") && guardado.get("detalles").isJsonArray()) {
                for (JsonElement d : guardado.getAsJsonArray("detalles")) {
                    JsonObject detalle = d.getAsJsonObject();
                    long idDetalle = datos.siguienteId("cambiosFisicosDetalle", "idCambioFisicoDetalle");
                    JsonObject registro = detalle.deepCopy();
                    registro.addProperty("idCambioFisicoDetalle", idDetalle);
                    registro.addProperty("idCambioFisico", id);
                    datos.coleccion("cambiosFisicosDetalle").add(registro);
                    JsonObject item = new JsonObject();
                    item.addProperty("idCambioFisicoDetalle", idDetalle);
                    item.addProperty("idCambioFisicoDetalleMovil", (long) numero(detalle, "idCambioFisicoDetalleMovil"));
                    detallesRespuesta.add(item);
                }
            }
            datos.coleccion("cambiosFisicos").add(guardado);
            JsonObject r = ok();
            r.addProperty("idCambioFisico", id);
            r.add("detalles", detallesRespuesta);
            return r;
        });
    }

    /**
     * Creates a used-battery collection (or updates the one with the request's server id, e.g. a
     * cancellation) in the form getAcumuladoresUsadosRecolectadosByEmpleado answers it; answers its
     * server id and collection folio.
     */
    private JsonElement acumuladoresUsados(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "acumuladoresUsadosRequestJson"));
            if (req == null) {
                return error("Solicitud incompleta: falta acumuladoresUsadosRequestJson");
            }
            long idServidor = (long) numero(req, "idAcumuladorUsadoRecolectado");
            JsonObject registro = idServidor > 0
                    ? datos.buscar("acumuladoresUsados", "idAcumuladorUsadoRecolectado", idServidor) : null;
            if (idServidor > 0 && registro == null) {
                return error("No existe el registro de usados " + idServidor);
            }
            if (registro == null) {
                long id = datos.siguienteId("acumuladoresUsados", "idAcumuladorUsadoRecolectado");
                registro = new JsonObject();
                registro.addProperty("idAcumuladorUsadoRecolectado", id);
                registro.addProperty("idEmpleado", idEmpleado(e));
                registro.addProperty("registradoAlmacen", 0);
                registro.addProperty("notaCredito", 0);
                registro.addProperty("creadoAdmin", 0);
                registro.addProperty("derivaDe", -1);
                registro.addProperty("folioMovilRecolectado", "REC-" + id);
                datos.coleccion("acumuladoresUsados").add(registro);
            }
            registro.addProperty("idCliente", (long) numero(req, "idCliente"));
            registro.addProperty("fecha", texto(req, "fecha"));
            registro.addProperty("idEstatus", (long) numero(req, "idEstatus"));
            for (int g = 1; g <= 7; g++) {
                registro.addProperty("grupo" + g, (long) numero(req, "grupo" + g));
                registro.addProperty("peso" + g, numero(req, "peso" + g));
                registro.addProperty("montoGrupo" + g, numero(req, "montoGrupo" + g));
            }
            registro.addProperty("tipoAplicacion", (long) numero(req, "tipoAplicacion"));
            registro.addProperty("folioMovil", texto(req, "folioMovil"));
            if (req.has("pedidos") && req.get("pedidos").isJsonArray()) {
                registro.add("pedidos", req.getAsJsonArray("pedidos").deepCopy());
            }
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", registro.get("idAcumuladorUsadoRecolectado").getAsLong());
            r.addProperty("folioRecoleccionCreado", texto(registro, "folioMovilRecolectado"));
            return r;
        });
    }

    // ------------------------------------------------------------------------------------------
    // rutas

    /** The employee's routes, each with its own points and progress records inside. */
    private JsonElement rutasConPuntos(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray rutas = new JsonArray();
            for (JsonElement re : datos.coleccion("rutas")) {
                JsonObject ruta = re.getAsJsonObject().deepCopy();
                if (ruta.has("idEmpleado") && ruta.get("idEmpleado").getAsLong() != idEmpleado(e)) {
                    continue;
                }
                if (!ruta.has("fhRegRuta")) {
                    // a route without a registration date counts as registered now
                    ruta.addProperty("fhRegRuta", ahora());
                }
                long idRuta = ruta.get("idRuta").getAsLong();
                ruta.add("wsItemRutaMarcador", deLaRuta("rutaMarcadores", idRuta));
                ruta.add("wsItemRutaPorcentaje", deLaRuta("rutaPorcentajes", idRuta));
                rutas.add(ruta);
            }
            JsonObject r = ok();
            r.add("wsItemRuta", rutas);
            return r;
        });
    }

    private JsonArray deLaRuta(String coleccion, long idRuta) {
        JsonArray r = new JsonArray();
        for (JsonElement x : datos.coleccion(coleccion)) {
            JsonObject o = x.getAsJsonObject();
            JsonObject d = o.has("datos") && o.get("datos").isJsonObject() ? o.getAsJsonObject("datos") : o;
            if (d.has("idRuta") && d.get("idRuta").getAsLong() == idRuta) {
                r.add(d.deepCopy());
            }
        }
        return r;
    }

    /** Stores the batch of GPS positions and answers the mobile id of each one it kept. */
    private JsonElement actualizaUbicaciones(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "actualizaUbicacionEmpleadoRequestJson"));
            if (req == null || !req.has("ubicaciones") || !req.get("ubicaciones").isJsonArray()) {
                return error("Solicitud incompleta: faltan las ubicaciones");
            }
            JsonArray recibidas = new JsonArray();
            for (JsonElement u : req.getAsJsonArray("ubicaciones")) {
                JsonObject guardada = new JsonObject();
                guardada.addProperty("idServidor", datos.siguienteId("ubicaciones", "idServidor"));
                guardada.addProperty("idEmpleado", idEmpleado(e));
                guardada.addProperty("fechaRegistro", ahora());
                guardada.add("datos", u.deepCopy());
                datos.coleccion("ubicaciones").add(guardada);
                JsonObject item = new JsonObject();
                item.addProperty("idMovilUbicacion", (long) numero(u.getAsJsonObject(), "idUbicacionMovil"));
                recibidas.add(item);
            }
            JsonObject r = ok();
            r.add("ubicacionesResponse", recibidas);
            return r;
        });
    }

    /**
     * Stores a point of interest of the employee: with the id of one of the employee's points it
     * updates that point, otherwise it creates one with a new id; answers the point's id.
     */
    private JsonElement puntoInteres(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "puntoInteresDtoRequestJson"));
            if (req == null) {
                return error("Solicitud incompleta: falta puntoInteresDtoRequestJson");
            }
            JsonObject punto = req.has("idPunto") ? datos.buscar("puntosInteres", "idPunto", req.get("idPunto").getAsLong()) : null;
            if (punto == null || punto.get("idEmpleado").getAsLong() != idEmpleado(e)) {
                punto = new JsonObject();
                punto.addProperty("idPunto", datos.siguienteId("puntosInteres", "idPunto"));
                punto.addProperty("idEmpleado", idEmpleado(e));
                datos.coleccion("puntosInteres").add(punto);
            }
            for (String campo : new String[]{"nombre", "descripcion", "direccion", "latitud", "longitud"}) {
                punto.addProperty(campo, texto(req, campo));
            }
            punto.addProperty("idTipoPunto", (long) numero(req, "idTipoPunto"));
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", punto.get("idPunto").getAsLong());
            return r;
        });
    }

    /** The customer user (Puriffic) with the given id; it comes without employee credentials. */
    private JsonElement usuarioPuriffic(Argumentos a) {
        String id = a.textoOPosicion(0, "idUsuarioPuriffic");
        for (JsonElement u : datos.coleccion("usuariosPuriffic")) {
            if (texto(u.getAsJsonObject(), "idUsuariosPuriffic").equals(id == null ? "" : id.trim())) {
                JsonObject r = u.getAsJsonObject().deepCopy();
                r.addProperty("error", false);
                r.addProperty("msgError", "");
                return r;
            }
        }
        return error("No existe el usuario " + id);
    }

    // ------------------------------------------------------------------------------------------
    // shell: self-registration. sendSMS / reenvioSMS "send" a code to the phone (kept in
    // smsEnviados, the user's inbox) and answer a reference; insertaNuevoUsuario creates the
    // account (an employee the login accepts) when the code typed matches the one sent to that
    // phone, or at once when no code is given (the older account form).

    private void registrarShell() {
        operaciones.put("sendSMS", a -> enviarSms(a, false));
        operaciones.put("reenvioSMS", a -> enviarSms(a, true));
        operaciones.put("insertaNuevoUsuario", this::nuevoUsuario);
        lista("getEtiquetasInternacional", "internacional", "etiquetasInternacional");
    }

    private JsonElement enviarSms(Argumentos a, boolean reenvio) {
        JsonObject req = objeto(a.textoOPosicion(0, "usuarioDtoRequestJson"));
        if (req == null || texto(req, "telefono").trim().isEmpty()) {
            return error("No se recibio el telefono");
        }
        if (correoRegistrado(texto(req, "eMail"))) {
            return error("El correo " + texto(req, "eMail") + " ya tiene una cuenta");
        }
        long idSms = datos.siguienteId("smsEnviados", "idSms");
        String referencia = reenvio ? texto(req, "referencia") : "REF" + idSms;
        JsonObject sms = new JsonObject();
        sms.addProperty("idSms", idSms);
        sms.addProperty("telefono", texto(req, "telefono").trim());
        sms.addProperty("extension", texto(req, "extension"));
        sms.addProperty("referencia", referencia);
        sms.addProperty("codigo", String.valueOf(100000 + new java.util.Random().nextInt(900000)));
        sms.addProperty("fecha", ahora());
        datos.coleccion("smsEnviados").add(sms);
        req.addProperty("referencia", referencia);
        req.addProperty("error", false);
        req.addProperty("msgError", "");
        return req;
    }

    private JsonElement nuevoUsuario(Argumentos a) {
        JsonObject req = objeto(a.textoOPosicion(0, "usuarioDtoRequestJson"));
        if (req == null) {
            return error("Solicitud de cuenta incompleta");
        }
        String correo = texto(req, "eMail").trim();
        if (correoRegistrado(correo)) {
            return error("El correo " + correo + " ya tiene una cuenta");
        }
        String codigo = texto(req, "token").trim();
        if (req.has("token") && !req.get("token").isJsonNull()) {
            boolean valido = false;
            for (JsonElement e : datos.coleccion("smsEnviados")) {
                JsonObject sms = e.getAsJsonObject();
                valido |= texto(sms, "telefono").equals(texto(req, "telefono").trim()) && texto(sms, "codigo").equals(codigo);
            }
            if (!valido) {
                return error("El codigo no corresponde al enviado por SMS");
            }
        }
        String base = correo.contains("@") ? correo.substring(0, correo.indexOf('@')) : correo;
        String usuario = base;
        for (int n = 2; cuenta(usuario) != null; n++) {
            usuario = base + n;
        }
        String password = texto(req, "passAcceso");
        if (password.isEmpty()) {
            password = String.valueOf(10000000 + new java.util.Random().nextInt(90000000));
        }
        long idEmpleado = 0;
        for (JsonElement c : datos.coleccion("empleados")) {
            idEmpleado = Math.max(idEmpleado, (long) numero(c.getAsJsonObject().getAsJsonObject("wsItemEmpleado"), "idEmpleado"));
        }
        JsonObject empleado = new JsonObject();
        empleado.addProperty("idEmpleado", idEmpleado + 1);
        empleado.addProperty("idEmpresa", 1);
        empleado.addProperty("nombre", texto(req, "nombre"));
        empleado.addProperty("apellidoPaterno", texto(req, "aPaterno"));
        empleado.addProperty("apellidoMaterno", texto(req, "aMaterno"));
        empleado.addProperty("usuario", usuario);
        empleado.addProperty("idMovilEmpleadoRol", 1);
        JsonObject cuenta = new JsonObject();
        cuenta.addProperty("usuario", usuario);
        cuenta.addProperty("password", password);
        cuenta.addProperty("correo", correo);
        cuenta.addProperty("imei", "");
        cuenta.addProperty("activo", true);
        cuenta.addProperty("empresa", texto(req, "nombreEmpresa"));
        cuenta.add("folios", new JsonArray());
        cuenta.add("wsItemEmpleado", empleado);
        datos.coleccion("empleados").add(cuenta);
        req.addProperty("userAcceso", usuario);
        req.addProperty("passAcceso", password);
        req.addProperty("error", false);
        req.addProperty("msgError", "");
        return req;
    }

    private boolean correoRegistrado(String correo) {
        for (JsonElement c : datos.coleccion("empleados")) {
            if (!correo.isEmpty() && texto(c.getAsJsonObject(), "correo").equalsIgnoreCase(correo)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // utilidades de campo

    private void registrarUtilidadesCampo() {
        operaciones.put("insertaActualizaGastoByEmpleado", this::registraGasto);
        operaciones.put("getGastosByEmpleado", this::gastosEmpleado);
        operaciones.put("updateAgendaEstatus", this::actualizaAgenda);
        operaciones.put("insertProveedor", a -> registraConId(a, "proveedores", "idProveedor",
                "registroProveedorDtoRequestJson"));
        operaciones.put("insertProveedorProducto", a -> registraConId(a, "proveedorProductos", "idProveedorProducto",
                "registroProveedorProductoDtoRequestJson"));
        lista("getCatalogoConceptosServiciosProveedoresByProveedor", "listaConceptosServicios", "proveedorProductos");
        operaciones.put("mensajesConsultaRecibidos", this::entregaMensajes);
        operaciones.put("mensajesEnviarNuevo", a -> recibeMensajes(a, "mensajesEnviados",
                "sendMensajesMovilRequestJson", "itemMensajeMovilRequest"));
        operaciones.put("mensajesEstatusEnviarNuevo", a -> {
            JsonElement r = recibeMensajes(a, "mensajesEstatus",
                    "sendEstatusMensajesMovilRequestJson", "itemEstatusMensajeMovilRequest");
            if (r.isJsonObject() && !r.getAsJsonObject().get("error").getAsBoolean()) {
                // the branch's status intervals, as the login gives them
                JsonObject config = datos.objeto("configuracion");
                r.getAsJsonObject().addProperty("parametroTiempoMinutosActualiza", (int) numero(config, "tiempoEstatus"));
                r.getAsJsonObject().addProperty("parametroTiempoMinutosRecordatorio", (int) numero(config, "tiempoRecordatorio"));
            }
            return r;
        });
    }

    /**
     * Stores the employee's expense (a new one when idGasto is 0 or less, else the one with that
     * id) as the expense list gives it back; a new expense waits for approval (validacion 0).
     */
    private JsonElement registraGasto(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "gastoDtoRequestJson"));
            if (req == null) {
                return error("Solicitud incompleta: falta gastoDtoRequestJson");
            }
            long idGasto = (long) numero(req, "idGasto");
            JsonObject gasto = idGasto > 0 ? datos.buscar("gastos", "idGastos", idGasto) : null;
            if (gasto == null) {
                gasto = new JsonObject();
                gasto.addProperty("idGastos", datos.siguienteId("gastos", "idGastos"));
                gasto.addProperty("idEmpleado", idEmpleado(e));
                gasto.addProperty("validacion", 0);
                datos.coleccion("gastos").add(gasto);
            }
            gasto.addProperty("idConcepto", (int) numero(req, "idConcepto"));
            gasto.addProperty("comentario", texto(req, "comentarios"));
            gasto.addProperty("fecha", texto(req, "fecha"));
            gasto.addProperty("idEstatus", (int) numero(req, "idEstatus"));
            gasto.addProperty("latitud", numero(req, "latitud"));
            gasto.addProperty("longitud", numero(req, "longitud"));
            gasto.addProperty("monto", numero(req, "monto"));
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", gasto.get("idGastos").getAsLong());
            return r;
        });
    }

    /** The expenses of the employee, with the approval the branch gave each one. */
    private JsonElement gastosEmpleado(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray lista = new JsonArray();
            for (JsonElement g : datos.coleccion("gastos")) {
                if ((long) numero(g.getAsJsonObject(), "idEmpleado") == idEmpleado(e)) {
                    lista.add(g.deepCopy());
                }
            }
            JsonObject r = ok();
            r.add("listaGastos", lista);
            return r;
        });
    }

    /**
     * Stores the record as the catalogue gives it back (a supplier, a supplier's product): a new
     * one when its id is 0 or less, else the one with that id; answers its id.
     */
    private JsonElement registraConId(Argumentos a, String coleccion, String campoId, String argumento) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, argumento));
            if (req == null) {
                return error("Solicitud incompleta: falta " + argumento);
            }
            long id = (long) numero(req, campoId);
            JsonObject registro = id > 0 ? datos.buscar(coleccion, campoId, id) : null;
            boolean nuevo = registro == null;
            if (nuevo) {
                id = datos.siguienteId(coleccion, campoId);
                registro = new JsonObject();
                datos.coleccion(coleccion).add(registro);
            }
            for (Map.Entry<String, JsonElement> campo : req.entrySet()) {
                registro.add(campo.getKey(), campo.getValue().deepCopy());
            }
            registro.addProperty(campoId, id);
            if (nuevo && coleccion.equals("proveedores")) {
                // a supplier the app creates (sent with status 0) is active on the server
                registro.addProperty("idEstatus", 1);
            }
            JsonObject r = ok();
            r.addProperty("idObjetoCreado", id);
            return r;
        });
    }

    /**
     * Stores each agenda task sent (a task the server does not know gets a new id) and answers,
     * per task, its server id with the mobile id it came with.
     */
    private JsonElement actualizaAgenda(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, "agendaDtoRequestJson"));
            if (req == null) {
                return error("Solicitud incompleta: falta agendaDtoRequestJson");
            }
            JsonArray respuesta = new JsonArray();
            JsonElement tareas = req.get("wsItemAgenda");
            if (tareas != null && tareas.isJsonArray()) {
                for (JsonElement t : tareas.getAsJsonArray()) {
                    JsonObject tarea = t.getAsJsonObject();
                    long idAgenda = (long) numero(tarea, "idAgenda");
                    JsonObject guardada = idAgenda > 0 ? datos.buscar("agenda", "idAgenda", idAgenda) : null;
                    if (guardada == null) {
                        guardada = new JsonObject();
                        guardada.addProperty("idAgenda", datos.siguienteId("agenda", "idAgenda"));
                        guardada.addProperty("idEmpleado", idEmpleado(e));
                        datos.coleccion("agenda").add(guardada);
                    }
                    for (String campo : new String[]{"nombreTarea", "descripcionTarea"}) {
                        if (tarea.has(campo) && !tarea.get(campo).isJsonNull()) {
                            guardada.add(campo, tarea.get(campo).deepCopy());
                        }
                    }
                    for (String campo : new String[]{"fechaCreacion", "fechaProgramada", "fechaEjecucion"}) {
                        if (!texto(tarea, campo).isEmpty()) {
                            guardada.addProperty(campo, fechaAgenda(texto(tarea, campo)));
                        }
                    }
                    guardada.addProperty("idEstatus", (int) numero(tarea, "idEstatus"));
                    guardada.addProperty("idCliente", (int) numero(tarea, "idCliente"));
                    JsonObject item = new JsonObject();
                    item.addProperty("idAgenda", guardada.get("idAgenda").getAsLong());
                    item.addProperty("idEmpleado", idEmpleado(e));
                    item.addProperty("idMovilAgenda", (int) numero(tarea, "idMovilAgenda"));
                    respuesta.add(item);
                }
            }
            JsonObject r = ok();
            r.add("wsItemUpdateAgenda", respuesta);
            return r;
        });
    }

    /**
     * The agenda's dates go out as the app's agenda table reads them ("Dec 1, 2026 9:00:00 AM");
     * they come in as "yyyy-MM-dd HH:mm:ss".
     */
    private static String fechaAgenda(String fechaWs) {
        try {
            Date fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(fechaWs);
            return new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).format(fecha);
        } catch (java.text.ParseException e) {
            return fechaWs;
        }
    }

    /**
     * The messages addressed to the employee that were not delivered yet; each one is delivered
     * once (marked "entregado").
     */
    private JsonElement entregaMensajes(Argumentos a) {
        return conEmpleado(a, e -> {
            JsonArray lista = new JsonArray();
            for (JsonElement m : datos.coleccion("mensajes")) {
                JsonObject o = m.getAsJsonObject();
                boolean paraEmpleado = !o.has("idEmpleadoReceptor") || o.get("idEmpleadoReceptor").getAsLong() == idEmpleado(e);
                if (paraEmpleado && !(o.has("entregado") && o.get("entregado").getAsBoolean())) {
                    o.addProperty("entregado", true);
                    lista.add(o.deepCopy());
                }
            }
            JsonObject r = ok();
            r.add("wsItemMovilMensajes", lista);
            return r;
        });
    }

    /**
     * Stores each message of the batch (sender: the employee) and answers, per message, the
     * tracking number it came with; a message without text is refused.
     */
    private JsonElement recibeMensajes(Argumentos a, String coleccion, String argumento, String campoLista) {
        return conEmpleado(a, e -> {
            JsonObject req = objeto(a.textoOPosicion(1, argumento));
            if (req == null) {
                return error("Solicitud incompleta: falta " + argumento);
            }
            JsonArray respuesta = new JsonArray();
            JsonElement items = req.get(campoLista);
            if (items != null && items.isJsonArray()) {
                for (JsonElement m : items.getAsJsonArray()) {
                    JsonObject mensaje = m.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("rastreadorMensaje", (int) numero(mensaje, "rastreadorMensaje"));
                    String campoTexto = mensaje.has("mensajeEstatus") ? "mensajeEstatus" : "mensaje";
                    if (texto(mensaje, campoTexto).trim().isEmpty()) {
                        item.addProperty("error", true);
                        item.addProperty("msgError", "El mensaje no tiene texto");
                    } else {
                        JsonObject guardado = mensaje.deepCopy();
                        guardado.addProperty("idServidor", datos.siguienteId(coleccion, "idServidor"));
                        guardado.addProperty("idEmpleadoEmisor", idEmpleado(e));
                        guardado.addProperty("fechaRegistro", ahora());
                        datos.coleccion(coleccion).add(guardado);
                        item.addProperty("error", false);
                        item.addProperty("msgError", "");
                    }
                    respuesta.add(item);
                }
            }
            JsonObject r = ok();
            r.add("wsItemSendMensajeResponse", respuesta);
            return r;
        });
    }

    // ------------------------------------------------------------------------------------------
    // ayudas

    /** Runs an operation for the employee whose credentials came in the first argument. */
    private JsonElement conEmpleado(Argumentos a, Function<JsonObject, JsonElement> cuerpo) {
        JsonObject req = objeto(a.textoOPosicion(0, "empleadoDtoRequestJson", "empleadoDtoRequestJSON"));
        if (req == null) {
            return error("Solicitud sin datos del empleado");
        }
        JsonObject cuenta = cuenta(texto(req, "empleadoUsuario"));
        if (cuenta == null || !texto(cuenta, "password").equals(texto(req, "empleadoPassword"))) {
            return error("Usuario o contrase\u00f1a incorrectos");
        }
        return cuerpo.apply(cuenta.getAsJsonObject("wsItemEmpleado"));
    }

    private JsonObject cuenta(String usuario) {
        for (JsonElement c : datos.coleccion("empleados")) {
            if (texto(c.getAsJsonObject(), "usuario").equalsIgnoreCase(usuario.trim())) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static long idEmpleado(JsonObject wsItemEmpleado) {
        return wsItemEmpleado.get("idEmpleado").getAsLong();
    }

    private static JsonArray pagina(JsonArray todos, int limMin, int limMax) {
        JsonArray r = new JsonArray();
        int desde = Math.max(0, limMin);
        int hasta = limMax <= 0 ? todos.size() : Math.min(todos.size(), desde + limMax);
        for (int i = desde; i < hasta; i++) {
            r.add(todos.get(i).deepCopy());
        }
        return r;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("error", false);
        r.addProperty("msgError", "");
        return r;
    }

    private static JsonObject error(String mensaje) {
        JsonObject r = new JsonObject();
        r.addProperty("error", true);
        r.addProperty("msgError", mensaje);
        return r;
    }

    private static JsonObject total(int n) {
        JsonObject r = ok();
        r.addProperty("totalRegistros", n);
        return r;
    }

    private static JsonElement json(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        try {
            return JsonParser.parseString(texto);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject objeto(String texto) {
        JsonElement e = json(texto);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String texto(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double numero(JsonObject o, String campo) {
        JsonElement e = o == null ? null : o.get(campo);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String ahora() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
