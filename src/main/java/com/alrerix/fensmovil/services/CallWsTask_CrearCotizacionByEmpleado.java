/*
 * Sends a quote made on the device to the server's web service as a background task, first saving
 * it to the local database when it is new. Before execute, callers set the context, the parent id,
 * and either a Venta for a new quote or a stored CotizacionMovil to resend. onPreExecute fills in
 * whichever of the two is missing and claims the busy flag that all instances share through the
 * session. doInBackground builds employee and quote JSON, calls creaCotizacionByEmpleado and
 * records the bytes used. onPostExecute saves the server id and folio locally, frees the flag and
 * reports to the calling activity or sync service, while onCancelled handles early stops.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.CotizacionImpuestoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.CotizacionProductoBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.CotizacionProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.CotizacionImpuestoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.CrearCotizacionRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.WsItemConceptoRequest;
import com.alrerix.sgfens.ws.request.WsItemImpuestoRequest;
import com.alrerix.sgfens.ws.response.CrearCotizacionResponse;
import com.alrerix.sgfens.ws.response.WsItemConcepto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Clase que crea una llamada asíncrona para el almacenamiento en el servidor
 * de los datos de una cotizacion efectuada por el empleado.
 */
public class CallWsTask_CrearCotizacionByEmpleado extends AsyncTask<Void, Void, String> {


    /**
     * Process name used as the lookup key for this task's row in the data consumption table, so
     * every run of this task updates or creates the same named record.
     */
    public static final String PROCESO_CREAR_COTIZACION = "Proceso: Crear cotizacion";

    private Gson gson = new Gson();
    private Context applicationContext;
    private Venta ventaDto;
    /**
     * Static, so all instances of this task share it. Each onPreExecute reassigns it from the
     * current context before any other method reads it.
     */
    private static DatosSesion appSesion;
    private ProgressDialog dialog;
    private Administracion administracion = Administracion.INSTANCE;
    /**
     * Starts at -1, which matches neither parent constant. With -1 a progress dialog is still
     * shown with the sync message, and onPostExecute's switch reports to no one.
     */
    private int parent_activity_id = -1;
    /**
     * A null value selects the create path in onPreExecute. A non-null value selects the resend
     * path, which rebuilds ventaDto from the stored rows.
     */
    private CotizacionMovil cotizacionMovilDto = null;
    /**
     * Only matters for PARENT_ACTIVITY_BACKGROUND. When true, syncAll is still called after the
     * server returns an error.
     */
    private boolean sincronizacionForzadaUsuario = false;
    public static final int PARENT_ACTIVITY_COTIZACION_NUEVA = 1;
    public static final int PARENT_ACTIVITY_BACKGROUND = 2;
    /**
     * Set when this task stopped because another call held the busy flag, or because the app works
     * offline. doInBackground and onPostExecute then do nothing, and onCancelled reports ConnBussy
     * instead of freeing the flag.
     */
    private boolean canceladoPorProcesoBGActivo = false;
    /**
     * Lets the body of onCancelled run only once. onPreExecute calls it directly, and the
     * framework may call it again after cancel(true).
     */
    private boolean onCanceledCall = false;
    /**
     * True only after this instance set the session's busy flag itself. onCancelled then clears
     * the flag only for the task that set it.
     */
    private boolean conexionPropia = false;

    @Override
    protected void onPreExecute() {
        // The application object behind the context must be a DatosSesion, or this cast throws
        // before anything else happens.
        appSesion = (DatosSesion) getApplicationContext()
                .getApplicationContext();

        // When no session object is available, it is rebuilt from saved preferences so that later
        // steps still have company, employee and server data.
        if (appSesion == null) {
            DatosSesionBO datosBO = new DatosSesionBO(getApplicationContext(), null);
            datosBO.loadPreferences();
            appSesion = datosBO.getAppSesion();
        }

        String mensajeDialogoProgreso;
        // A new quote gets a short storing message. Any other parent id, including the default -1,
        // gets the longer sync message.
        if (getParent_activity_id() == PARENT_ACTIVITY_COTIZACION_NUEVA)
            mensajeDialogoProgreso = "Almacenando datos de la cotización en servidor...";
        else
            mensajeDialogoProgreso = "Sincronizando información con servidor. \n" +
                    "Este proceso puede tardar varios minutos...";

        // Background runs never open a dialog, so dialog stays null and the later cancel calls
        // skip it.
        if (getParent_activity_id() != PARENT_ACTIVITY_BACKGROUND)
            dialog = ProgressDialog.show(this.getApplicationContext(), "Espere", mensajeDialogoProgreso, true);

        if (getCotizacionMovilDto() == null) {

            try {
                // Create path: the caller's Venta becomes a new local quote with its product and
                // tax rows. This happens before the busy check, so the quote is stored on the
                // device even if sending is refused.
                CotizacionMovilBO cotizacionMovilBO = new CotizacionMovilBO(applicationContext);
                setCotizacionMovilDto(new CotizacionMovil());
                int idUsuarioApp = 0, idEmpresa = 0;

                // Without a session the company and employee ids stay 0 and are passed to
                // generaFolio and the quote as 0.
                if (appSesion != null) {
                    idEmpresa = appSesion.getDatosEmpresa().getIdEmpresa();
                    idUsuarioApp = appSesion.getIdEmpleado();
                }//if

                String latitud = "no hay datos";
                String longitud = "no hay datos";

                try {
                    if (appSesion != null) {
                        latitud = appSesion.getDispositivo_latitud();
                        longitud = appSesion.getDispositivo_longitud();

                        Double.parseDouble(latitud);
                        Double.parseDouble(longitud);
                    }
                } catch (Exception e) {
                    LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                }

                // getVentaDto() must already hold a Venta with a client, or this line throws and
                // the outer catch cancels the task.
                getCotizacionMovilDto().setIdCliente(getVentaDto().getCliente().getIdMovilCliente());
                getCotizacionMovilDto().setComentarios("Registrado desde app movil. " + new Date());
                getCotizacionMovilDto().setDescuentoMonto(0d);
                getCotizacionMovilDto().setDescuentoMotivo("");
                getCotizacionMovilDto().setDescuentoTasa(0d);
                getCotizacionMovilDto().setFechaCotizacion(new Date());
                getCotizacionMovilDto().setIdEmpresa(idEmpresa);
                // nuevo=1 and modificado=0 keep the record flagged as not yet sent. onPostExecute
                // clears nuevo only after the server returns an id above 0.
                getCotizacionMovilDto().setNuevo((short) 1);
                getCotizacionMovilDto().setModificado((short) 0);
                getCotizacionMovilDto().setTipoMoneda("MXN");
                getCotizacionMovilDto().setSubtotal(ventaDto.getSubtotal());
                getCotizacionMovilDto().setTotal(ventaDto.getTotal());

                // If folio generation fails, the error is only logged and the quote is still
                // stored with no mobile folio.
                try {
                    String foliofolioGenerado = cotizacionMovilBO.generaFolio(idEmpresa, idUsuarioApp);
                    getCotizacionMovilDto().setFolioMovilCotizacion(foliofolioGenerado);
                } catch (Exception e) {
                    LOG.e(this.getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage(), getApplicationContext());
                }//catch

                // The product and tax rows below read getIdMovilCotizacion() from this same object
                // after this call, so they link to whatever id it holds once stored.
                cotizacionMovilBO.updateOrCreate(getCotizacionMovilDto());

                //Guardar los productos de la venta como productos de la cotizacion
                if (ventaDto.getProductosVenta().size() > 0) {
                    CotizacionProductoMovilDaoImpl cotizacionProductoDao = new CotizacionProductoMovilDaoImpl(applicationContext);

                    for (VentaProductoDto productoResultado : ventaDto.getProductosVenta()) {
                        try {
                            CotizacionProductoMovil cotizacionProductoDto = new CotizacionProductoMovil();

                            cotizacionProductoDto.setCantidad(productoResultado.getCantidad());
                            cotizacionProductoDto.setDescripcion(productoResultado.getProducto().getDescripcion());
                            cotizacionProductoDto.setIdentificacion(productoResultado.getProducto().getIdentificacion());
                            // The product's concept id goes into both the mobile and the server
                            // concept field. The resend path later uses the server field to look
                            // the concept up again.
                            cotizacionProductoDto.setIdMovilConcepto(productoResultado.getProducto().getIdConcepto());
                            cotizacionProductoDto.setIdMovilCotizacion(getCotizacionMovilDto().getIdMovilCotizacion());
                            cotizacionProductoDto.setIdServerConcepto(productoResultado.getProducto().getIdConcepto());
                            cotizacionProductoDto.setModificado((short) 0);
                            cotizacionProductoDto.setNuevo((short) 0);
                            cotizacionProductoDto.setPrecioUnitario(productoResultado.getProducto().getPrecio());
                            cotizacionProductoDto.setSubtotal(productoResultado.getImporte());
                            cotizacionProductoDto.setUnidad(productoResultado.getUnidad());

                            cotizacionProductoDao.insert(cotizacionProductoDto);

                        } catch (Exception e) {
                            LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage() + " - " + e.getLocalizedMessage(), applicationContext);
                        }

                    }//for

                }//if

                //Guardar los impuestos de la venta como impuestos de la cotizacion
                if (ventaDto.getImpuestosVenta() != null && ventaDto.getImpuestosVenta().size() > 0) {
                    CotizacionImpuestoMovilDaoImpl cotizacionImpuestoMovilDaoImpl = new CotizacionImpuestoMovilDaoImpl(applicationContext);

                    for (PedidoImpuestoMovil ventaImpuesto : ventaDto.getImpuestosVenta()) {

                        try {
                            CotizacionImpuestoMovil cotizacionImpuestoDto = new CotizacionImpuestoMovil();

                            cotizacionImpuestoDto.setIdImpuesto(ventaImpuesto.getIdImpuesto());
                            cotizacionImpuestoDto.setIdMovilCotizacion(getCotizacionMovilDto().getIdMovilCotizacion());
                            cotizacionImpuestoDto.setMonto(ventaImpuesto.getMonto());
                            cotizacionImpuestoDto.setNombre(ventaImpuesto.getNombre());
                            cotizacionImpuestoDto.setNuevo((short) 0);
                            cotizacionImpuestoDto.setPorcentaje(ventaImpuesto.getPorcentaje());

                            cotizacionImpuestoMovilDaoImpl.insert(cotizacionImpuestoDto);
                        } catch (Exception e) {
                            LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + e.getMessage() + " - " + e.getLocalizedMessage(), applicationContext);
                        }//try

                    }//for
                }//if

                // The busy check comes after the local writes. If this call is refused, the quote
                // stays on the device and is not sent.
                if (appSesion != null) {
                    // Two things stop sending here: the session flag showing another web service
                    // call in progress, or offline mode, where getTrabajarFueraLinea() returns 1.
                    if (appSesion.isServicioBackgroundConexionActivo() || administracion.getTrabajarFueraLinea() == 1) {
                        //Si hay otra llamada al WS en curso o se trabaja fuera de linea, se cancela esta peticion
                        canceladoPorProcesoBGActivo = true;
                        cancel(true);
                        // Calling onCancelled here reports to the activity at once. Its
                        // onCanceledCall guard keeps a second call by the framework from reporting
                        // again.
                        onCancelled("");
                        return;
                    } else {
                        // Claiming the flag here makes any other task started before this one
                        // finishes cancel itself.
                        appSesion.setServicioBackgroundConexionActivo(true);
                        conexionPropia = true;
                    }
                }//if
            } catch (Exception exWrite) {
                LOG.e(getClass().getSimpleName(), "onPreExecute", "Error: " + exWrite.getMessage(), getApplicationContext());
                // Shown on any failure while storing the quote locally, including a missing client
                // on the Venta.
                Toast.makeText(getApplicationContext(), "No se pudo almacenar la cotización en el dispositivo." + exWrite.toString(), Toast.LENGTH_LONG).show();
                exWrite.printStackTrace();
                // canceladoPorProcesoBGActivo is false here, so onCancelled takes the branch that
                // clears the busy flag if this task set it.
                cancel(true);
                return;
            }//catch

        } else {

            // Resend path: only the busy flag is checked here, not offline mode. The flag is
            // claimed before the stored rows are read.
            if (appSesion != null) {

                //Si hay otra llamada al WS en curso, se cancela esta peticion
                if (appSesion.isServicioBackgroundConexionActivo()) {
                    // Marked as a busy cancel, so onCancelled leaves the flag as the other call
                    // set it.
                    canceladoPorProcesoBGActivo = true;
                    cancel(true);
                    return;
                } else {
                    appSesion.setServicioBackgroundConexionActivo(true);
                    conexionPropia = true;
                }

            }//if

            // Any Venta set by the caller is replaced here. The sale is rebuilt entirely from the
            // stored quote, its taxes and its products.
            ventaDto = new Venta();

            // A stored client id above 0 loads that client from the device. Otherwise an empty
            // ClienteMovil is used, and doInBackground's client check decides whether it is sent.
            if (getCotizacionMovilDto().getIdCliente() > 0) {
                ClienteMovilBO cliente = new ClienteMovilBO(applicationContext, getCotizacionMovilDto().getIdCliente());
                ClienteMovil dtoCliente = cliente.getClienteMovil();

                ventaDto.setCliente(dtoCliente);
            } else
                ventaDto.setCliente(new ClienteMovil());

            ventaDto.setEnviarCorreoComprobantePago(false);
            ventaDto.setEnviarCorreoPedido(false);
            ventaDto.setFechaEntrega(getCotizacionMovilDto().getFechaCotizacion());
            ventaDto.setIdEstatus(getCotizacionMovilDto().getEstatus());
            ventaDto.setIdVenta(getCotizacionMovilDto().getIdCotizacion());

            CotizacionImpuestoMovilBO impuestoCotizacioBO = new CotizacionImpuestoMovilBO(applicationContext);
            // The filter is built by joining the int mobile quote id to the condition text. For
            // example, id 15 gives " AND id_movil_cotizacion=15".
            List<CotizacionImpuestoMovil> impuestosCotizacion = impuestoCotizacioBO.findCotizacionImpuestos(" AND id_movil_cotizacion=" + getCotizacionMovilDto().getIdMovilCotizacion());
            List<VentaImpuestoSesion> impuestosVenta = new ArrayList<VentaImpuestoSesion>();

            VentaImpuestoSesion impuestoVentaSesionDto;

            for (CotizacionImpuestoMovil cotizacionImpuesto : impuestosCotizacion) {
                impuestoVentaSesionDto = new VentaImpuestoSesion();
                impuestoVentaSesionDto.setIdImpuesto(cotizacionImpuesto.getIdImpuesto());
                impuestoVentaSesionDto.setIdMovilPedido(cotizacionImpuesto.getIdMovilCotizacion());
                impuestoVentaSesionDto.setMonto(cotizacionImpuesto.getMonto());
                impuestoVentaSesionDto.setNombre(cotizacionImpuesto.getNombre());
                impuestoVentaSesionDto.setNuevo(cotizacionImpuesto.getNuevo());
                impuestoVentaSesionDto.setPorcentaje(cotizacionImpuesto.getPorcentaje());

                impuestosVenta.add(impuestoVentaSesionDto);
            }//for

            ventaDto.setImpuestosVenta(impuestosVenta);
            ventaDto.setListaCorreosDestinatarios(null);

            CotizacionProductoBO cotizacionProductoBO = new CotizacionProductoBO(applicationContext);
            List<CotizacionProductoMovil> lstCotizacionProducto = cotizacionProductoBO.findPedidoProductos(" AND id_movil_cotizacion=" + getCotizacionMovilDto().getIdMovilCotizacion());
            List<VentaProductoDto> productosVenta = new ArrayList<VentaProductoDto>();

            VentaProductoDto productoVenta;
            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);

            for (CotizacionProductoMovil cotizacionProducto : lstCotizacionProducto) {
                productoVenta = new VentaProductoDto();

                productoVenta.setCantidad(cotizacionProducto.getCantidad());
                productoVenta.setImporte(cotizacionProducto.getSubtotal());
                productoVenta.setUnidad(cotizacionProducto.getUnidad());

                WsItemConcepto producto = new WsItemConcepto();
                ConceptoMovil conceptoRegistrado;

                // A server concept id above 0 brings the full concept from the local catalog.
                // Otherwise only the description, identificacion and price stored in the quote row
                // are rebuilt, and the other fields keep their defaults.
                if (cotizacionProducto.getIdServerConcepto() > 0) {
                    conceptoRegistrado = conceptoMovilBO.findByServerConcepto(cotizacionProducto.getIdServerConcepto());
                } else {
                    conceptoRegistrado = new ConceptoMovil();
                    conceptoRegistrado.setDescripcion(cotizacionProducto.getDescripcion());
                    conceptoRegistrado.setIdentificacion(cotizacionProducto.getIdentificacion());
                    conceptoRegistrado.setPrecio(cotizacionProducto.getPrecioUnitario());
                }//if-else

                producto.setDescripcion(conceptoRegistrado.getDescripcion());
                producto.setIdAlmacen(conceptoRegistrado.getIdAlmacen());
                producto.setIdCategoria(conceptoRegistrado.getIdCategoria());
                producto.setIdConcepto(conceptoRegistrado.getIdConcepto());
                producto.setIdentificacion(conceptoRegistrado.getIdentificacion());
                producto.setNombre(conceptoRegistrado.getNombre());
                producto.setPrecio(conceptoRegistrado.getPrecio());
                producto.setStock(conceptoRegistrado.getStock());

                productoVenta.setProducto(producto);

                productosVenta.add(productoVenta);
            }//for

            ventaDto.setProductosVenta(productosVenta);
            ventaDto.setSubtotal(getCotizacionMovilDto().getSubtotal());
            ventaDto.setTotal(getCotizacionMovilDto().getTotal());
            ventaDto.setWsBancoOperacionRequest(null);
            // Overrides the status copied from the stored quote earlier, so every resent quote is
            // built with status 1.
            ventaDto.setIdEstatus(1);
        }//if-else

    }//onPreExecute

    /**
     * Returns the raw server reply as a string. It returns null when the task was cancelled, when
     * the client is not eligible, when there is no session or logged-in user, or when the call
     * throws. onPostExecute treats every null as a connection error.
     */
    @Override
    /**
     * Metodo propio de AsyncTask en el cual se ejecuta en un hilo secundario
     * la operacion computacional mas compleja que se pueda llevar a cabo como una
     * conexion a internet.
     */
    protected String doInBackground(Void... arg0) {

        // Both checks are needed: the busy cancel sets canceladoPorProcesoBGActivo, and
        // cancel(true) sets isCancelled.
        if (!isCancelled() && !canceladoPorProcesoBGActivo) {

            // Sends when the client has a server id, or has no mobile id at all. A client created
            // on the device but not yet on the server is held back. For example, idCliente 0 and
            // idMovilCliente 7 fails both tests, so null is returned.
            if (ventaDto.getCliente().getIdCliente() > 0 || ventaDto.getCliente().getIdMovilCliente() <= 0) {
                if (appSesion != null) {
                    // The endpoint comes from the session's transformed URI, and the timeout comes
                    // from the session's greeting time, cast to int.
                    WSConexionMovil_Service wsCM_Service =
                            new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor());
                    WSConexionMovil wsCM = wsCM_Service.getWSConexionMovilPort();
                    EmpleadoDtoRequest empleadoDtoRequest;
                    String latitud = appSesion.getDispositivo_latitud();
                    String longitud = appSesion.getDispositivo_longitud();

                    empleadoDtoRequest = new EmpleadoDtoRequest();
                    // Without a logged-in user the credentials stay unset and nothing is sent.
                    if (appSesion.getUser_2() != null) {
                        empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                        empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                    }
                    empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                    empleadoDtoRequest.setUbicacionLatitud(latitud);
                    empleadoDtoRequest.setUbicacionLongitud(longitud);
                    empleadoDtoRequest.setFechaHora(DateManage.dateToWsString(getCotizacionMovilDto().getFechaCotizacion()));

                    // Without a logged-in user nothing is built or sent. The request above is
                    // thrown away, and the method returns null.
                    if (appSesion.getUser_2() != null) {

                        String empleadoServerJSON = gson.toJson(empleadoDtoRequest);

                        CrearCotizacionRequest cotizacionRequestDto = new CrearCotizacionRequest();
                        // The item array has exactly one slot per product, filled in list order by
                        // idx.
                        WsItemConceptoRequest[] items = new WsItemConceptoRequest[ventaDto.getProductosVenta().size()];
                        int idx = 0;

                        for (VentaProductoDto productoVenta : ventaDto.getProductosVenta()) {
                            WsItemConceptoRequest item = new WsItemConceptoRequest();

                            item.setIdConcepto(productoVenta.getProducto().getIdConcepto());
                            item.setDescripcionAlternativa(productoVenta.getProducto().getDescripcion());
                            item.setCantidad(productoVenta.getCantidad());
                            item.setUnidad(productoVenta.getUnidad());
                            item.setPrecioUnitario(Converter.roundDouble(productoVenta.getProducto().getPrecio()));
                            item.setMonto(productoVenta.getImporte());

                            items[idx] = item;
                            idx++;
                        }//for

                        cotizacionRequestDto.setWsItemConceptoRequest(items);

                        // The tax list is left unset when there are no taxes. idx is reused from 0
                        // for the tax array.
                        if (ventaDto.getImpuestosVenta().size() > 0) {
                            WsItemImpuestoRequest wsItemImpuestoRequest[] = new WsItemImpuestoRequest[ventaDto.getImpuestosVenta().size()];
                            idx = 0;

                            for (VentaImpuestoSesion itemDto : ventaDto.getImpuestosVenta()) {
                                WsItemImpuestoRequest impuesto = new WsItemImpuestoRequest();

                                impuesto.setDescripcion(itemDto.getNombre());
                                impuesto.setNombre(itemDto.getNombre());
                                impuesto.setPorcentaje(itemDto.getPorcentaje());
                                impuesto.setIdImpuesto(itemDto.getIdImpuesto());

                                wsItemImpuestoRequest[idx] = impuesto;
                                idx++;
                            }//for

                            cotizacionRequestDto.setListaImpuestos(wsItemImpuestoRequest);
                        }//if

                        cotizacionRequestDto.setSubtotal(ventaDto.getSubtotal());
                        cotizacionRequestDto.setTotal(ventaDto.getTotal());
                        cotizacionRequestDto.setIdClienteReceptor(ventaDto.getCliente().getIdCliente());
                        cotizacionRequestDto.setEstatus(1);

                        // Background resends of a quote with no local client id send receptor 0,
                        // replacing the client id set just above.
                        if (getParent_activity_id() == PARENT_ACTIVITY_BACKGROUND && getCotizacionMovilDto().getIdCliente() <= 0)
                            cotizacionRequestDto.setIdClienteReceptor(0);

                        cotizacionRequestDto.setFechaCotizacion(DateManage.dateToWsString(getCotizacionMovilDto().getFechaCotizacion()));

                        // The resend path sets this list to null, so only the create path can ask
                        // the server to email the quote. Both the email flag and the array are
                        // sent only when the list has at least one address.
                        if (ventaDto.getListaCorreosDestinatarios() != null) {
                            String[] correosDestinatariosArray = new String[ventaDto.getListaCorreosDestinatarios().size()];
                            int nCorreo = 0;

                            for (String correo : ventaDto.getListaCorreosDestinatarios()) {
                                correosDestinatariosArray[nCorreo] = correo;
                                nCorreo++;
                            }//for

                            if (ventaDto.getListaCorreosDestinatarios().size() > 0) {
                                cotizacionRequestDto.setEnviarCorreoCotizacion(ventaDto.isEnviarCorreoPedido());
                                cotizacionRequestDto.setListaCorreosDestinatarios(correosDestinatariosArray);
                            }//if

                        }//if

                        // Sends the folio made on the device, so the server's reply can be matched
                        // to the local quote.
                        cotizacionRequestDto.setFolioCotizacionMovil(cotizacionMovilDto.getFolioMovilCotizacion());

                        String ventaServerJSON = gson.toJson(cotizacionRequestDto);

                        LOG.g(this.getClass().getSimpleName(), "doInBackground", "JSON: " + ventaServerJSON, applicationContext);

                        //*******creacion de registro a tabla de consumo de datos
                        ConsumoDatosMovil datosConsumoMovil;
                        // Bytes are counted in the default charset. With a 120-byte employee JSON,
                        // an 880-byte quote JSON and a 200-byte reply, 1200 is recorded. If the
                        // call throws, only the 1000 request bytes are recorded.
                        long bytesConsumidos = 0;
                        try {
                            bytesConsumidos = empleadoServerJSON.getBytes().length + ventaServerJSON.getBytes().length;
                            String strRetorno = wsCM.creaCotizacionByEmpleado(empleadoServerJSON, ventaServerJSON);
                            bytesConsumidos += strRetorno.getBytes().length;
                            // The finally block still runs before this value is returned, so usage
                            // is recorded on success as well as on failure.
                            return strRetorno;

                        } catch (Exception exg) {
                            LOG.e(this.getClass().getSimpleName(), "doInBackground", "Error: " + exg.getMessage() + " - " + exg.getLocalizedMessage(), applicationContext);
                        } finally {
                            datosConsumoMovil = new ConsumoDatosMovil();

                            ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
                            ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
                            Date hoy = new Date();

                            // No row found by process name gives id -1 plus a creation date. A
                            // found row keeps its id, and updateOrCreate gets either form.
                            int idProceso = consumoDatosDaoImpl.getIdProceso(PROCESO_CREAR_COTIZACION);

                            if (idProceso <= 0) {
                                datosConsumoMovil.setIdConsumoDatos(-1);
                                datosConsumoMovil.setCreado(hoy);
                            } else
                                datosConsumoMovil.setIdConsumoDatos(idProceso);

                            datosConsumoMovil.setModificado(hoy);
                            datosConsumoMovil.setNombreProceso(PROCESO_CREAR_COTIZACION);
                            datosConsumoMovil.setBytesConsumidos(bytesConsumidos);

                            consumoDatosBO.updateOrCreate(datosConsumoMovil);

                            Log.d("Bytes en el login", "Proceso:\n" + datosConsumoMovil.getNombreProceso()
                                    + "\nCreado:\n" + datosConsumoMovil.getCreado() + "\nModificado:\n" + datosConsumoMovil.getModificado()
                                    + "\nConsumidos:\n" + datosConsumoMovil.getBytesConsumidos());

                        }//finally

                    }//if

                }//if

            }//if

        }//if

        return null;
    }//doInBackground

    @Override
    protected void onPostExecute(String respJSON) {
        boolean errorConexionWS = false;

        // A cancelled task does nothing here. Its dialog and busy flag are handled in onCancelled.
        if (!isCancelled() && !canceladoPorProcesoBGActivo) {

            // Clears the flag even when this instance did not set it, for example when there is no
            // session.
            if (appSesion != null)
                appSesion.setServicioBackgroundConexionActivo(false);

            if (respJSON != null) {
                LOG.g(this.getClass().getSimpleName(), "onPostExecute", "Respuesta WS: " + respJSON, this.applicationContext);

                // A reply made only of whitespace counts as empty, the same as a connection error.
                if (!respJSON.trim().equals("")) {
                    CrearCotizacionResponse autorizarPagoResponse = gson.fromJson(respJSON, CrearCotizacionResponse.class);

                    if (autorizarPagoResponse != null) {
                        //Si se registro correctamente se agregan los datos a la cotizacion en la base local
                        if (!autorizarPagoResponse.isError() && autorizarPagoResponse.getIdObjetoCreado() > 0) {
                            LOG.g(this.getClass().getSimpleName(), "postExecute", "FolioCotizacion " + autorizarPagoResponse.getFolioCotizacionCreado(), applicationContext);
                            LOG.g(this.getClass().getSimpleName(), "postExecute", "IdCotizacion " + autorizarPagoResponse.getIdObjetoCreado(), applicationContext);

                            getCotizacionMovilDto().setIdCotizacion((int) autorizarPagoResponse.getIdObjetoCreado());
                            getCotizacionMovilDto().setFolioCotizacion(autorizarPagoResponse.getFolioCotizacionCreado());
                            getCotizacionMovilDto().setNuevo((short) 0);
                            getCotizacionMovilDto().setModificado((short) 0);

                            CotizacionMovilBO bo = new CotizacionMovilBO(applicationContext);
                            bo.updateOrCreate(getCotizacionMovilDto());
                        }//if

                        // The context must match the parent id, because it is cast to the activity
                        // or the service here. The default -1 matches no case, so no one is
                        // notified.
                        switch (getParent_activity_id()) {

                            case PARENT_ACTIVITY_COTIZACION_NUEVA:
                                PedidoNuevoProActivity cotizacionActivity = (PedidoNuevoProActivity) applicationContext;

                                // The success callback runs whenever isError is false, even if no
                                // id above 0 came back and the local record was not updated.
                                if (!autorizarPagoResponse.isError())
                                    cotizacionActivity.registroCotizacionServidor_Exito(autorizarPagoResponse, cotizacionMovilDto);
                                else
                                    cotizacionActivity.registroCotizacionServidor_Error(autorizarPagoResponse);

                                break;

                            case PARENT_ACTIVITY_BACKGROUND:
                                SyncPedidosAndCobranzaService syncService = (SyncPedidosAndCobranzaService) applicationContext;
                                String msjErrorRegPedido = "";

                                if (autorizarPagoResponse.isError())
                                    msjErrorRegPedido = "Error al enviar cotizacion " + autorizarPagoResponse.getMsgError() + "\n";

                                // After a successful send the background service always runs
                                // syncAll. After an error it does so only when the user forced the
                                // sync, passing the error text built above.
                                if (!autorizarPagoResponse.isError()) {

                                    syncService.syncAll(isSincronizacionForzadaUsuario(), msjErrorRegPedido);

                                } else {
                                    if (isSincronizacionForzadaUsuario()) {
                                        syncService.syncAll(isSincronizacionForzadaUsuario(), msjErrorRegPedido);
                                    }//if
                                }

                                break;

                        }//switch

                    } else {
                        //Si hubo una respuesta pero no se pudo deserializar el objeto JSON
                        errorConexionWS = true;
                    }//if-else

                } else {
                    //Si hubo una respuesta pero vino vacia
                    errorConexionWS = true;
                }//if-else

            } else {
                //si hubo problemas con la respuesta (ya sea time-outs de la conexion o servidor caido)
                errorConexionWS = true;
            }//if-else

            // A null reply, an empty reply or an unparseable reply all land here. Only the
            // new-quote activity is told, through the no-connection callback. The background
            // service gets nothing.
            if (errorConexionWS) {
                //Si no se pudo registrar la cotizacion debido a problemas de conexion, se muestra
                //mensaje al usuario indicandoselo

                if (getParent_activity_id() == PARENT_ACTIVITY_COTIZACION_NUEVA) {
                    final PedidoNuevoProActivity cotizacionActivity = (PedidoNuevoProActivity) applicationContext;
                    cotizacionActivity.registroCotizacionServidor_SinConexion(cotizacionMovilDto);
                }

            }//if

            // Closed only on this completion path. Cancelled runs close the dialog in onCancelled.
            if (dialog != null)
                dialog.cancel();

        }//if

    }//onPostExecute

    /**
     * Runs its body at most once. A busy cancel tells the new-quote activity through ConnBussy.
     * Any other cancel frees the session flag only if this task set it.
     */
    @Override
    protected void onCancelled(String string) {

        if (!onCanceledCall) {
            if (dialog != null)
                dialog.cancel();

            //Si se ejecuta este evento porque otra instancia del proceso esta en ejecucion
            //o se trabaja fuera de linea y fue necesario detenerlo
            if (canceladoPorProcesoBGActivo) {

                // A cast failure or callback error is logged with its stack trace instead of being
                // thrown.
                if (getParent_activity_id() == PARENT_ACTIVITY_COTIZACION_NUEVA) {
                    try {
                        PedidoNuevoProActivity pedidoActivity = (PedidoNuevoProActivity) applicationContext;
                        pedidoActivity.registroCotizacionServidor_ConnBussy(cotizacionMovilDto);

                    } catch (Exception exb) {
                        LOG.e(this.getClass().getSimpleName(), "onCancelled",
                                "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: "
                                        + GenericMethods.exceptionStackTraceToString(exb), applicationContext);

                    }//try

                }

            } else {
                // Frees the flag for the next call, on cancels that were not caused by another
                // running call, if this task set it.
                if (conexionPropia && appSesion.isServicioBackgroundConexionActivo())
                    appSesion.setServicioBackgroundConexionActivo(false);

            }//if-else

            // Set after handling, so that a later framework call after cancel(true) does nothing.
            onCanceledCall = true;
        }//if

    }//onCancelled

    //region Gets & Sets

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Also sets the callback target: the context must be a PedidoNuevoProActivity for
     * PARENT_ACTIVITY_COTIZACION_NUEVA and a SyncPedidosAndCobranzaService for
     * PARENT_ACTIVITY_BACKGROUND. Its application object must be a DatosSesion.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public Venta getVentaDto() {
        return ventaDto;
    }

    /**
     * Needed before execute on the create path. On the resend path it is replaced by the Venta
     * rebuilt in onPreExecute.
     */
    public void setVentaDto(Venta ventaDto) {
        this.ventaDto = ventaDto;
    }

    public CotizacionMovil getCotizacionMovilDto() {
        return cotizacionMovilDto;
    }

    /**
     * Leaving it null makes onPreExecute create and store a new quote from ventaDto. Setting a
     * stored quote makes it resend that quote.
     */
    public void setCotizacionMovilDto(CotizacionMovil cotizacionMovilDto) {
        this.cotizacionMovilDto = cotizacionMovilDto;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Choose PARENT_ACTIVITY_COTIZACION_NUEVA or PARENT_ACTIVITY_BACKGROUND. The value decides the
     * dialog, the callback target and the client receptor rule.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    //endregion

}//CallWsTask_CrearCotizacionByEmpleado
