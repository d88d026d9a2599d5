/*
 * Rebuilds the device's local sales data from the server in one background run. It drops and
 * recreates eight local tables, downloads the client catalog with its extra fields, special prices
 * and field contents, then pages through the product catalog. Only when both of those stages
 * finish does it page through orders with their details, payments, bank operations and taxes. Each
 * stage builds its own web-service port and sends the same employee JSON built from the session,
 * and paging state for products (type 1) and orders (type 2) is kept in stored progress records
 * that every pass reads, advances and writes back. The caller must set the context through
 * setApplicationContext before execute, because the session, the dialog, every DAO and BO, the
 * toasts and the final callback all come from it.
 */
package com.alrerix.fensmovil.vista.utilidades.diagnostico;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO;
import com.alrerix.fensmovil.bo.ClienteCampoContenidoMovilBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ClientePrecioConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.BancoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCampoAdicionalMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCampoContenidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil;
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Reversed;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.ConsultaPedidosRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaClientesResponse;
import com.alrerix.sgfens.ws.response.ConsultaConceptosResponse;
import com.alrerix.sgfens.ws.response.ConsultaPedidosResponse;
import com.alrerix.sgfens.ws.response.TotalCatalogoConceptosResponse;
import com.alrerix.sgfens.ws.response.WsItemCliente;
import com.alrerix.sgfens.ws.response.WsItemClienteCampoAdicional;
import com.alrerix.sgfens.ws.response.WsItemClienteCampoContenido;
import com.alrerix.sgfens.ws.response.WsItemConcepto;
import com.alrerix.sgfens.ws.response.WsItemPedido;
import com.alrerix.sgfens.ws.response.WsItemPedidoCobranzaAbono;
import com.alrerix.sgfens.ws.response.WsItemPedidoConcepto;
import com.alrerix.sgfens.ws.response.WsItemPedidoImpuesto;
import com.alrerix.sgfens.ws.response.WsItemPrecioCliente;

import java.util.Iterator;
import java.util.List;

/**
 * Background task with no input, String progress messages shown as toasts, and a String result
 * that is null on every path of doInBackground. The UI-thread hooks (onPreExecute,
 * onProgressUpdate, onPostExecute) and the worker method all read the same context field, so it
 * must be set before execute and must not change while the task runs.
 */
public class RestauracionTask extends AsyncTask<Void, String, String> {

    /**
     * Context used for the session lookup, the progress dialog, every DAO and BO, the toasts, and
     * the cast to DiagnosticoActivity in onPostExecute. It has no default and is filled only by
     * setApplicationContext, so a task executed without it fails in onPreExecute.
     */
    private Context applicationContext;
    /**
     * Session shared by every instance of this class because the field is static. Each
     * onPreExecute overwrites it with the application object, and doInBackground reads it in every
     * stage for the server URI, timeouts, user, device IMEI and coordinates.
     */
    private static DatosSesion appSesion;
    /**
     * Single Gson instance, made in the constructor, that turns every request object into JSON and
     * every web-service reply string back into a response object.
     */
    private Gson gson;
    /**
     * Indeterminate dialog shown in onPreExecute and dismissed in onPostExecute. It stays up for
     * the whole restore, including the paging loops and the two-second pauses.
     */
    private ProgressDialog dialog;
    /**
     * Set to true only after the client reply has been parsed without its error flag and both
     * lists have been processed. Together with productosDesc it decides whether orders are
     * downloaded at all.
     */
    private boolean clientesDesc = false;
    /**
     * Set to true only when the product paging loop reaches the server total. If paging stops
     * early for any reason it stays false, and the order download is skipped.
     */
    private boolean productosDesc = false;

    /**
     * The constructor only creates the Gson instance. The context must be supplied separately
     * through setApplicationContext before execute is called.
     */
    public RestauracionTask() {
        gson = new Gson();
    }


    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground. The application object behind the task
        // context is cast to DatosSesion, so the app's Application class must be that type or this
        // cast throws before any work starts.
        appSesion = (DatosSesion) getApplicationContext().getApplicationContext();

        // The last argument true makes the dialog indeterminate. It is shown on the same context
        // that onPostExecute later casts to DiagnosticoActivity, so the dialog belongs to that
        // activity.
        dialog = ProgressDialog.show(getApplicationContext(), "Espere", "Se está restaurando la base de datos \n" +
                "Este proceso puede tardar varios minutos...", true);


    }

    /**
     * Worker-thread body that runs its stages strictly in order: a pause, table rebuild, client
     * download, product total, product paging, and then order total and order paging only if both
     * earlier stages finished. Each stage catches its own exceptions, so a failed stage does not
     * stop the ones after it. The one exception is the order loop, whose catch returns at once.
     */
    @Override
    protected String doInBackground(Void... params) {

        // Each publishProgress call becomes one short toast through onProgressUpdate on the UI
        // thread.
        publishProgress("Verificando datos por sincronizar");
        try {
            // Two-second pause before the tables are touched. An interrupt or any other exception
            // is only printed, and the run continues.
            Thread.sleep(2000);

        } catch (Exception e) {
            e.printStackTrace();
        }

        //elimino la base de datos
        publishProgress("Eliminando la base de datos");
        // One DAO for each of the eight tables that are rebuilt. All of them are built on the task
        // context, so they point at the same local database that the later stages write into.
        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(getApplicationContext());
        PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(getApplicationContext());
        PedidoImpuestoMovilDaoImpl pedidoImpuestoMovilDao = new PedidoImpuestoMovilDaoImpl(getApplicationContext());
        BancoOperacionMovilDaoImpl bancoOperacionMovilDao = new BancoOperacionMovilDaoImpl(getApplicationContext());
        CobranzaAbonoMovilDaoImpl cobranzaAbonoMovilDao = new CobranzaAbonoMovilDaoImpl(getApplicationContext());
        RegistroVisitaClienteDaoImpl registroVisitaClienteDao = new RegistroVisitaClienteDaoImpl(getApplicationContext());
        ConceptoMovilDaoImpl conceptoDao = new ConceptoMovilDaoImpl(getApplicationContext());
        ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(getApplicationContext());

        // All eight deleteTable calls run before any createTable call, and both passes use the
        // same table order. The later stages only ever write into these recreated tables.
        pedidoMovilDao.deleteTable();
        pedidoProductoMovilDao.deleteTable();
        pedidoImpuestoMovilDao.deleteTable();
        bancoOperacionMovilDao.deleteTable();
        cobranzaAbonoMovilDao.deleteTable();
        registroVisitaClienteDao.deleteTable();
        conceptoDao.deleteTable();
        clienteMovilDao.deleteTable();

        try {
            // A second two-second pause between dropping and recreating the tables. As with the
            // first pause, an exception here is printed and ignored.
            Thread.sleep(2000);

        } catch (Exception e) {
            e.printStackTrace();
        }


        publishProgress("Creando las tablas nuevamente");
         // Tables for extra client fields, field contents, special prices and download progress
         // are not in this list. Their rows survive the rebuild, and the stages below look those
         // rows up before writing to them.
         pedidoMovilDao.createTable();
         pedidoProductoMovilDao.createTable();
         pedidoImpuestoMovilDao.createTable();
         bancoOperacionMovilDao.createTable();
         cobranzaAbonoMovilDao.createTable();
         registroVisitaClienteDao.createTable();
         conceptoDao.createTable();
         clienteMovilDao.createTable();

        try {
            Thread.sleep(2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //descargo los clientes
        publishProgress("Descargando clientes");
        try {
            // A new port is built for this stage from the session's web-service URI and its
            // greeting timeout narrowed to int. Any exception from here down to the end of the
            // client stage lands in the catch at the end of the stage.
            WSConexionMovil wsMovil = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
            String jsonEmpleado = "";
            if (appSesion != null) {

                String latitud = appSesion.getDispositivo_latitud();
                String longitud = appSesion.getDispositivo_longitud();

                // The client stage needs a logged-in user and both device coordinates. When any of
                // them is null the stage does nothing and clientesDesc stays false, which later
                // also blocks the order download.
                if (appSesion.getUser_2() != null && latitud != null && longitud != null) {
                    EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                    empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                    empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                    empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                    empleadoDtoRequest.setUbicacionLatitud(latitud);
                    empleadoDtoRequest.setUbicacionLongitud(longitud);
                    // The same employee request (user name, password, device IMEI, latitude,
                    // longitude) is rebuilt in this same way by every later stage and sent as the
                    // first argument of each web-service call.
                    jsonEmpleado = gson.toJson(empleadoDtoRequest);


                    // A single call returns the whole client catalog for the employee as one JSON
                    // string. Extra-field definitions and client records arrive together in this
                    // reply.
                    String cadenaClientes = wsMovil.getCatalogoClientesByEmpleado(jsonEmpleado);


                    if (cadenaClientes != null) {

                        // A null or blank reply skips the stage without error, and clientesDesc
                        // stays false.
                        if (!cadenaClientes.trim().equals("")) {
                            // Gson parses the reply. Malformed JSON throws, which goes to the
                            // stage's outer catch, and clientesDesc stays false.
                            ConsultaClientesResponse clientesResponse = gson.fromJson(cadenaClientes, ConsultaClientesResponse.class);

                            if (clientesResponse != null) {
                                // A reply carrying its error flag is ignored as a whole. Nothing
                                // is written, and clientesDesc stays false.
                                if (!clientesResponse.isError()) {

                                    List<WsItemClienteCampoAdicional> listaCampos = clientesResponse.getListaCampos();
                                    if (listaCampos != null) {
                                        ClienteCampoAdicionalMovilDaoImpl contAdicionalDao = new ClienteCampoAdicionalMovilDaoImpl(getApplicationContext());
                                        // Existing extra-field definitions go through deleteAll
                                        // and then marcarInactivos before the loop. Each
                                        // definition from the server is then looked up by its
                                        // server id and either reused or created new.
                                        contAdicionalDao.deleteAll();
                                        contAdicionalDao.marcarInactivos();

                                        ClienteCampoAdicionalMovilBO contAdicionalBo = new ClienteCampoAdicionalMovilBO(getApplicationContext());

                                        List<ClienteCampoAdicionalMovil> listaAdicionalMovil = null;
                                        for (WsItemClienteCampoAdicional campoAdicional : listaCampos) {
                                            Log.d(":::::::::::::::::", "Campo adicional " + campoAdicional.getLabelNombre());
                                            ClienteCampoAdicionalMovil nuevoCampoAdicional = new ClienteCampoAdicionalMovil();

                                            try {
                                                // The server id is numeric and is concatenated
                                                // straight into the where clause. If the query
                                                // throws, the error is printed and the new empty
                                                // object is kept, so updateOrCreate then treats the
                                                // definition as new.
                                                listaAdicionalMovil = contAdicionalDao.findByDynamicWhere(" id_server_cliente_campo_adicional = " + campoAdicional.getIdClienteCampo());
                                                // Only the first matching row is reused. Any further
                                                // rows with the same server id are left as they are.
                                                if (listaAdicionalMovil.size() > 0) {
                                                    nuevoCampoAdicional = listaAdicionalMovil.get(0);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            nuevoCampoAdicional.setIdClienteCampo(campoAdicional.getIdClienteCampo());
                                            nuevoCampoAdicional.setIdEstatus(campoAdicional.getIdEstatus());
                                            nuevoCampoAdicional.setLabelNombre(campoAdicional.getLabelNombre());
                                            nuevoCampoAdicional.setLabelTipo(campoAdicional.getLabelTipo());
                                            contAdicionalBo.updateOrCreate(nuevoCampoAdicional);

                                        }
                                    }


                                    List<WsItemCliente> listaClientes = clientesResponse.getListaClientes();
                                    if (listaClientes != null) {
                                        ClienteMovilDaoImpl clienteDao = new ClienteMovilDaoImpl(getApplicationContext());
                                        // Every client row goes through marcarTodosInactivos
                                        // before the loop. Each client in the reply is then saved
                                        // with estatus 1 once its mapping is done.
                                        clienteDao.marcarTodosInactivos();

                                        ClienteMovilBO clienteMovilBo = new ClienteMovilBO(getApplicationContext());
                                        List<ClienteMovil> listaClientesMovil = null;
                                        for (WsItemCliente clienteWs : listaClientes) {
                                            ClienteMovil nuevoCliente = new ClienteMovil();

                                            try {
                                                // Local clients are matched by their mobile folio.
                                                // sqlEscapeString wraps the folio in quotes and
                                                // escapes it, so a folio that contains quotes still
                                                // forms a valid SQL literal.
                                                listaClientesMovil = clienteDao.findByDynamicWhere(" folio_cliente_movil = " + DatabaseUtils.sqlEscapeString(String.valueOf(clienteWs.getFolioClienteMovil())), false);
                                                if (listaClientesMovil.size() > 0) {
                                                    // When a match exists, its local row is reused, so
                                                    // its mobile id is kept and the server id is
                                                    // overwritten. The server id is set again below for
                                                    // both new and reused rows.
                                                    nuevoCliente = listaClientesMovil.get(0); //si existe en movil usaré sus datos y actualizaré el id server
                                                    nuevoCliente.setIdCliente(clienteWs.getIdCliente());
                                                    Log.d("Clave del cliente", "La clave es: " + nuevoCliente.getIdMovilCliente());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            nuevoCliente.setApellidoMaternoCliente(clienteWs.getApellidoMaternoCliente());
                                            nuevoCliente.setApellidoPaternoCliente(clienteWs.getApellidoPaternoCliente());
                                            nuevoCliente.setCalle(clienteWs.getCalle());
                                            nuevoCliente.setCelular(clienteWs.getCelular());
                                            nuevoCliente.setCodigoPostal(clienteWs.getCodigoPostal());
                                            nuevoCliente.setColonia(clienteWs.getColonia());
                                            nuevoCliente.setContacto(clienteWs.getContacto());
                                            nuevoCliente.setCorreo(clienteWs.getCorreo());
                                            nuevoCliente.setEstado(clienteWs.getEstado());
                                            nuevoCliente.setExtension(clienteWs.getExtension());
                                            nuevoCliente.setLada(clienteWs.getLada());
                                            nuevoCliente.setLatitud(clienteWs.getLatitud());
                                            nuevoCliente.setLongitud(clienteWs.getLongitud());
                                            nuevoCliente.setMunicipio(clienteWs.getMunicipio());
                                            nuevoCliente.setNombreCliente(clienteWs.getNombreCliente());
                                            nuevoCliente.setNumero(clienteWs.getNumero());
                                            nuevoCliente.setNumeroInterior(clienteWs.getNumeroInterior());
                                            nuevoCliente.setPais(clienteWs.getPais());
                                            nuevoCliente.setRazonSocial(clienteWs.getRazonSocial());
                                            nuevoCliente.setRfcCliente(clienteWs.getRfcCliente());
                                            nuevoCliente.setTelefono(clienteWs.getTelefono());
                                            nuevoCliente.setIdCliente(clienteWs.getIdCliente());
                                            nuevoCliente.setFolioClienteMovil(clienteWs.getFolioClienteMovil());
                                            nuevoCliente.setDiasVisita(clienteWs.getDiasVisita());
                                            nuevoCliente.setSaldoCliente(clienteWs.getSaldoCliente());
                                            // The shared flag is set to 1 only when the server
                                            // sends a reassignment deadline. Without a deadline, a
                                            // reused row keeps its earlier flag and a new row
                                            // keeps the object's default.
                                            if (clienteWs.getFechaLimiteReasignacion() != null) {
                                                nuevoCliente.setFechaLimiteReasignacion(DateManage.parseDateWs(clienteWs.getFechaLimiteReasignacion()));
                                                nuevoCliente.setClienteCompartido((short) 1);
                                            }
                                            nuevoCliente.setFechaUltimaVisita(DateManage.parseDateWs(clienteWs.getFechaUltimaVisita()));
                                            nuevoCliente.setPerioricidad(clienteWs.getPerioricidad());
                                            nuevoCliente.setNombreComercial(clienteWs.getNombreComercial());
                                            nuevoCliente.setPermisoVentaCredito(clienteWs.getPermisoVentaCredito());
                                            nuevoCliente.setEstatus((short) 1);
                                            nuevoCliente.setIdCategoria(clienteWs.getIdCategoria());
                                            nuevoCliente.setCategoria(clienteWs.getCategoria());
                                            nuevoCliente.setFechaRegistro(DateManage.parseDateWs(clienteWs.getFechaRegistro()));
                                            nuevoCliente.setVentaConsigna(clienteWs.getVentaConsigna());
                                            nuevoCliente.setComisionConsigna(clienteWs.getComisionConsigna());
                                            nuevoCliente.setCreditoMontoMax(clienteWs.getCreditoMontoMax());
                                            nuevoCliente.setCreditoDiasMax(clienteWs.getCreditoDiasMax());
                                            nuevoCliente.setSaldoActual(clienteWs.getSaldoActual());

                                            // updateOrCreate saves the client before its prices
                                            // and contents are written. The contents loop below
                                            // reads the mobile client id back from this same
                                            // object.
                                            clienteMovilBo.updateOrCreate(nuevoCliente);

                                            ClientePrecioConceptoMovilBO clientePrecioBo = new ClientePrecioConceptoMovilBO(getApplicationContext());
                                            // The special-price list is dereferenced without a
                                            // null check. A null list or wrapper throws to the
                                            // stage's outer catch, which stops processing the
                                            // remaining clients and leaves clientesDesc false.
                                            for (WsItemPrecioCliente listaPrecio : clienteWs.getListaPreciosEspeciales().getLista()) {
                                                ClientePrecioConceptoMovil clientePrecioConceptoMovil = null;
                                                try {
                                                    // Looks up the special price by server client id and
                                                    // concept id. When there is no match, get(0) on the
                                                    // empty list throws an IndexOutOfBoundsException,
                                                    // which the empty catch swallows, leaving the
                                                    // variable null.
                                                    clientePrecioConceptoMovil = new ClientePrecioConceptoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_cliente=" + clienteWs.getIdCliente() + " AND id_concepto=" + listaPrecio.getIdConcepto()).get(0);
                                                } catch (Exception e) {
                                                    // sin precio especial previo, se crea uno nuevo abajo
                                                }

                                                // Client and concept ids are set only on a new
                                                // record. A record that was found already holds
                                                // them, and every price field below is overwritten
                                                // in both cases.
                                                if (clientePrecioConceptoMovil == null) {
                                                    clientePrecioConceptoMovil = new ClientePrecioConceptoMovil();
                                                    clientePrecioConceptoMovil.setIdCliente(clienteWs.getIdCliente());
                                                    clientePrecioConceptoMovil.setIdConcepto(listaPrecio.getIdConcepto());
                                                }
                                                clientePrecioConceptoMovil.setIdEstatus(listaPrecio.getEstatus());
                                                clientePrecioConceptoMovil.setPrecioClienteDocena(listaPrecio.getPrecioClienteDocena());
                                                clientePrecioConceptoMovil.setPrecioClienteEspecial(listaPrecio.getPrecioClienteEspecial());
                                                clientePrecioConceptoMovil.setPrecioClienteMayoreo(listaPrecio.getPrecioClienteMayoreo());
                                                clientePrecioConceptoMovil.setPrecioClienteMedio(listaPrecio.getPrecioClienteMedio());
                                                clientePrecioConceptoMovil.setPrecioClienteUnitario(listaPrecio.getPrecioClienteUnitario());
                                                clientePrecioConceptoMovil.setPrecioUnitarioGranelCliente(listaPrecio.getPrecioUnitarioGranelCliente());
                                                clientePrecioConceptoMovil.setPrecioMedioGranelCliente(listaPrecio.getPrecioMedioGranelCliente());
                                                clientePrecioConceptoMovil.setPrecioMayoreoGranelCliente(listaPrecio.getPrecioMayoreoGranelCliente());
                                                clientePrecioConceptoMovil.setPrecioEspecialGranelCliente(listaPrecio.getPrecioEspecialGranelCliente());
                                                clientePrecioBo.updateOrCreate(clientePrecioConceptoMovil);
                                            }

                                            ClienteCampoContenidoMovilBO clienteCampoBo = new ClienteCampoContenidoMovilBO(getApplicationContext());
                                            // Field contents are iterated in the same unchecked
                                            // way as the prices, so a null list also ends the
                                            // stage through the outer catch.
                                            for (WsItemClienteCampoContenido contenido : clienteWs.getListaCampoContenido().getLista()) {

                                                ClienteCampoContenidoMovil contenidoMovil = null;

                                                try {
                                                    // Contents are matched by their server content id.
                                                    // On an empty result the get(0) exception is
                                                    // printed, and a new object is created just below.
                                                    contenidoMovil = new ClienteCampoContenidoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_cliente_campo_contenido = " + contenido.getIdContenido()).get(0);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                if (contenidoMovil == null) {
                                                    contenidoMovil = new ClienteCampoContenidoMovil();
                                                }
                                                contenidoMovil.setIdContenido(contenido.getIdContenido());
                                                contenidoMovil.setIdClienteCampo(contenido.getIdClienteCampo());
                                                contenidoMovil.setIdCliente(contenido.getIdCliente());
                                                // Links the content to the mobile id of the client
                                                // saved above, whether that client was reused or
                                                // newly created.
                                                contenidoMovil.setIdMovilCliente(nuevoCliente.getIdMovilCliente());
                                                contenidoMovil.setLabelValor(contenido.getLabelValor());
                                                // modificado is reset to 0 for every downloaded
                                                // value, whether the record existed before or was
                                                // created here.
                                                contenidoMovil.setModificado(0);

                                                clienteCampoBo.updateOrCreate(contenidoMovil);
                                            }

                                        }
                                    }
                                    Log.d(getClass().getSimpleName(), "Datos de clientes descargados.");

                                    // Reached after both lists were handled, including when either
                                    // list was null. So a reply without the error flag marks
                                    // clients as downloaded even if it carried no clients.
                                    clientesDesc = true;
                                }
                            }

                        }
                    }


                }
            }
        } catch (Exception e) {
            // Any exception from port creation down to here is only printed. The run moves on to
            // products, and clientesDesc keeps whatever value it had.
            e.printStackTrace();
        }


        //descargo los productos
        publishProgress("Descargando conceptos");
        try {
            // Product total stage. It only prepares the type-1 progress record; the actual paging
            // happens in the loop that follows.
            WSConexionMovil wsMovil = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
            String jsonEmpleado = "";
            if (appSesion != null) {

                String latitud = appSesion.getDispositivo_latitud();
                String longitud = appSesion.getDispositivo_longitud();

                if (appSesion.getUser_2() != null && latitud != null && longitud != null) {
                    EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                    empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                    empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                    empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                    empleadoDtoRequest.setUbicacionLatitud(latitud);
                    empleadoDtoRequest.setUbicacionLongitud(longitud);
                    jsonEmpleado = gson.toJson(empleadoDtoRequest);

                    // Asks the server only for the number of products the employee can see. The
                    // products themselves come page by page in the loop below.
                    String cadenaTotalConceptos = wsMovil.getTotalCatalogoConceptosByEmpleado(jsonEmpleado);
                    if (cadenaTotalConceptos != null) {

                        if (!cadenaTotalConceptos.trim().equals("")) {

                            TotalCatalogoConceptosResponse totalResponse = gson.fromJson(cadenaTotalConceptos, TotalCatalogoConceptosResponse.class);
                            if (totalResponse != null) {
                                if (!totalResponse.isError()) {

                                    ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();

                                    // The BO is tied to download type 1, which is products.
                                    // getProgresoDescarga returns the stored record, and its page
                                    // size (cantidadDescarga) comes from that stored record rather
                                    // than from the server.
                                    ProgresoDescargaMovilBO progresoBo = new ProgresoDescargaMovilBO(getApplicationContext(), 1);
                                    progresoDescargaMovil = progresoBo.getProgresoDescarga();

                                    // If no progress record is returned, nothing is reset, and the
                                    // paging loop runs with whatever values are already stored.
                                    if (progresoDescargaMovil != null) {
                                        progresoDescargaMovil.setTerminado(0);
                                        progresoDescargaMovil.setTipoDescarga(1);
                                        progresoDescargaMovil.setTotalRegistrosServidor(totalResponse.getTotalRegistros());
                                        progresoDescargaMovil.setDescargados(0);
                                        int totalDescarga = totalResponse.getTotalRegistros();
                                        int cantidadDescarga = progresoDescargaMovil.getCantidadDescarga();
                                        // Number of pages, rounded up. Example: total 250 and page
                                        // size 100 give 250/100 = 2 with remainder 50, so 3 pages.
                                        // A total of 200 gives 2 with remainder 0 and stays at 2.
                                        // A page size of 0 makes the integer division throw, which
                                        // the stage's catch prints.
                                        int partesDescarga = totalDescarga / cantidadDescarga;
                                        Log.d("ATENCION", "partes descarga: " + partesDescarga);
                                        // The remainder is stored in a double and is only compared
                                        // with zero.
                                        double restante = totalDescarga % cantidadDescarga;
                                        Log.d("ATENCION", "restante " + restante);

                                        if (restante > 0) {
                                            partesDescarga += 1;
                                        }

                                        Log.d("ATENCION", "nuevo numero de partes " + partesDescarga);
                                        publishProgress("Partes por descargar: " + partesDescarga);
                                        // The record is saved with parteActual 0, descargados 0
                                        // and terminado 0, so the paging loop starts at offset 0.
                                        progresoDescargaMovil.setPartesTotales(partesDescarga);
                                        progresoDescargaMovil.setParteActual(0);
                                        progresoBo.updateOrCreate(progresoDescargaMovil);
                                    }
                                }


                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //se tienen que consultar los conceptos de cada usuario
        boolean finalConceptos = false;
        // Paging loop for concepts. It leaves when the stored downloaded count reaches the
        // server total, when an exception breaks it, or when a pass stores no progress. If the
        // session lacks a user or coordinates, or the reply is null, blank or unparsed, nothing
        // changes and the loop ends.
        while (finalConceptos == false) {
            // Reset on every pass. It becomes true only after a page's new count has been saved,
            // and a pass that leaves it false ends the loop.
            boolean paginaLeida = false;

            try {
                // A fresh port and request are built on every pass, with the same greeting timeout
                // as the earlier stages.
                WSConexionMovil wsMovil = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
                String jsonEmpleado = "";
                if (appSesion != null) {

                    String latitud = appSesion.getDispositivo_latitud();
                    String longitud = appSesion.getDispositivo_longitud();

                    if (appSesion.getUser_2() != null && latitud != null && longitud != null) {
                        EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                        empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                        empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                        empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                        empleadoDtoRequest.setUbicacionLatitud(latitud);
                        empleadoDtoRequest.setUbicacionLongitud(longitud);
                        jsonEmpleado = gson.toJson(empleadoDtoRequest);

                        ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                        ProgresoDescargaMovilBO progresoBo;
                        progresoBo = new ProgresoDescargaMovilBO(getApplicationContext(), 1);

                        // The progress record is read again on each pass so the offset comes from
                        // storage. If it is null, the dereference that follows throws to the catch
                        // at the end of the loop, which breaks out.
                        progresoDescargaMovil = progresoBo.getProgresoDescarga();
                        publishProgress("Parte actual " + (progresoDescargaMovil.getParteActual() + 1));

                        String cadenaConceptos = "";
                        int tope;
                        int totalRegistros = progresoDescargaMovil.getTotalRegistrosServidor();
                        int descargados = progresoDescargaMovil.getDescargados();
                        // The offset sent to the server is descargados; inicio is used only to
                        // decide the first page.
                        int inicio = descargados;
                        // tope is the stored page size. It is sent as the row limit and also added
                        // to the count once the page has been written.
                        tope = progresoDescargaMovil.getCantidadDescarga();

                        // After the first page inicio is one past the stored count. Example with
                        // page size 100: first pass offset 0, stored afterwards 100; second pass
                        // offset 100, stored 200; third pass offset 200, stored 300.
                        if (inicio > 0) {
                            inicio += 1;
                        }

                        // The server gets the stored count as the offset and the page size as the
                        // limit.
                        cadenaConceptos = wsMovil.getCatalogoConceptosByEmpleadoWithLimits(jsonEmpleado, descargados, tope);

                        if (cadenaConceptos != null) {

                            if (!cadenaConceptos.trim().equals("")) {

                                ConsultaConceptosResponse conceptosResponse = gson.fromJson(cadenaConceptos, ConsultaConceptosResponse.class);
                                if (conceptosResponse != null) {

                                    ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(getApplicationContext());
                                    // Only the pass with offset 0 calls deleteAllLogic on the
                                    // products. Later pages must not call it again, or they would
                                    // undo the rows written by earlier pages of the same run.
                                    if (inicio == 0) {
                                        conceptoMovilDao.deleteAllLogic();
                                    }


                                    ConceptoMovilBO conceptoBo = new ConceptoMovilBO(getApplicationContext());
                                    try {
                                        // A null concept list throws here and is logged by the
                                        // catch at the end of the page, which also skips the
                                        // progress update, so the loop ends.
                                        for (WsItemConcepto concepto : conceptosResponse.getListaConceptos()) {
                                            Log.d("::::::::::::::::", "idServer " + concepto.getIdConcepto());
                                            try {
                                                ConceptoMovil conceptoMovil = new ConceptoMovil();
                                                try {
                                                    // Items that carry an employee inventory id are
                                                    // matched on both the server concept id and that
                                                    // inventory id. All other items are matched on the
                                                    // server concept id alone, so several inventory rows
                                                    // can exist for one concept.
                                                    if (concepto.getIdInventarioEmpleado() > 0) {
                                                        conceptoMovil = conceptoMovilDao.findByServerIdInventario(concepto.getIdConcepto(), concepto.getIdInventarioEmpleado());
                                                    } else {
                                                        conceptoMovil = conceptoMovilDao.findByPrimaryKeyServer("id_server_concepto=", concepto.getIdConcepto());
                                                    }

                                                    // With no match, a new object is saved. If the
                                                    // lookup throws, the error is printed and the fresh
                                                    // object created before the lookup is used.
                                                    if (conceptoMovil == null) {
                                                        conceptoMovil = new ConceptoMovil();
                                                    }      //pongo una condicion de igualdad contra el identificador del inventario , si el registro existe actualizo el regsitro existente
                                                                                                                //sino entonces tengo que agregar un registro nuevo
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                conceptoMovil.setDescripcion(concepto.getDescripcion());
                                                conceptoMovil.setIdCategoria(concepto.getIdCategoria());
                                                conceptoMovil.setIdConcepto(concepto.getIdConcepto());
                                                conceptoMovil.setIdentificacion(concepto.getIdentificacion());
                                                conceptoMovil.setNombre(concepto.getNombre());
                                                conceptoMovil.setPrecio(concepto.getPrecio());
                                                // The employee stock is kept here for the weight
                                                // rule below.
                                                double stockEmpleado = concepto.getStock();
                                                conceptoMovil.setStock(concepto.getStock());
                                                conceptoMovil.setStockAlmacen(concepto.getStockAlmacen());
                                                conceptoMovil.setMarca(concepto.getMarca());
                                                conceptoMovil.setPrecioCompra(concepto.getPrecioCompra());
                                                conceptoMovil.setMaxMenudeo(concepto.getMaxMenudeo());
                                                conceptoMovil.setPrecioDocena(concepto.getPrecioDocena());
                                                conceptoMovil.setPrecioMedioMayoreo(concepto.getPrecioMedioMayoreo());
                                                conceptoMovil.setMinMedioMayoreo(concepto.getMinMedioMayoreo());
                                                conceptoMovil.setMaxMedioMayoreo(concepto.getMaxMedioMayoreo());
                                                conceptoMovil.setPrecioMayoreo(concepto.getPrecioMayoreo());
                                                conceptoMovil.setMinMayoreo(concepto.getMinMayoreo());
                                                conceptoMovil.setPrecioEspecial(concepto.getPrecioEspecial());
                                                conceptoMovil.setDescuentoMonto(concepto.getDescuentoMonto());
                                                conceptoMovil.setDescuentoPorcentaje(concepto.getDescuentoPorcentaje());
                                                conceptoMovil.setPrecioMinimoVenta(concepto.getPrecioMinimoVenta());
                                                // Every downloaded product is saved with estatus 1,
                                                // including rows that existed before.
                                                conceptoMovil.setEstatus(1);
                                                if (concepto.getPrecioMinimoVenta() > 0) {
                                                    Log.d("Precio minimo", "El precio minimo es: " + concepto.getPrecioMinimoVenta());
                                                }
                                                conceptoMovil.setMontoComision(concepto.getMontoComision());
                                                conceptoMovil.setPorcentajeComision(concepto.getPorcentajeComision());
                                                conceptoMovil.setClave(concepto.getClave());
                                                conceptoMovil.setDesglose_piezas(concepto.getDesglose_piezas());

                                                conceptoMovil.setPrecioUnitarioGranel(concepto.getPrecioUnitarioGranel());
                                                conceptoMovil.setPrecioMedioGranel(concepto.getPrecioMedioGranel());
                                                conceptoMovil.setPrecioMayoreoGranel(concepto.getPrecioMayoreoGranel());
                                                conceptoMovil.setPrecioEspecialGranel(concepto.getPrecioEspecialGranel());
                                                // The product weight is copied only when both
                                                // pesoStock and the employee stock are above zero,
                                                // and is 0 otherwise. Example: pesoStock 5 with
                                                // stock 0 stores weight 0, while pesoStock 5 with
                                                // stock 3 keeps the server weight.
                                                if (concepto.getPesoStock() > 0) {
                                                    if (stockEmpleado > 0) {
                                                        try {
                                                            conceptoMovil.setPesoProducto(concepto.getPesoProducto());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        conceptoMovil.setPesoProducto(0);
                                                    }
                                                } else {
                                                    conceptoMovil.setPesoProducto(0);
                                                }

                                                conceptoMovil.setPesoStock(concepto.getPesoStock());

                                                conceptoMovil.setIdInventarioEmpleado(concepto.getIdInventarioEmpleado());
                                                // Each product is saved inside its own try, so an
                                                // exception on one item is printed and the rest of
                                                // the page still gets written.
                                                conceptoBo.updateOrCreate(conceptoMovil);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        ProgresoDescargaMovil progresoConceptos = new ProgresoDescargaMovil();
                                        ProgresoDescargaMovilBO progresoConceptosBo;
                                        progresoConceptosBo = new ProgresoDescargaMovilBO(getApplicationContext(), 1);

                                        // The record is read again after the items are written. If
                                        // it comes back null, the count is not advanced,
                                        // paginaLeida stays false, and the loop ends after this
                                        // pass.
                                        progresoConceptos = progresoConceptosBo.getProgresoDescarga();
                                        if (progresoConceptos != null) {
                                            // Next stored count is descargados plus page size, the
                                            // values shown in the example above.
                                            progresoConceptos.setDescargados(descargados + tope);
                                            paginaLeida = true;

                                            // Finished once the stored count is at least the
                                            // server total. Example: total 250, size 100: stored
                                            // 100, then 200, then 300, which ends the loop on the
                                            // third page. The count is then reset to 0 for the
                                            // next run.
                                            if (progresoConceptos.getTotalRegistrosServidor() <= progresoConceptos.getDescargados()) {
                                                progresoConceptos.setTerminado(1);
                                                finalConceptos = true;
                                                progresoConceptos.setDescargados(0);
                                            }
                                            // The new count is saved, together with the finished
                                            // flag and the count reset when this was the last
                                            // page.
                                            progresoConceptosBo.updateOrCreate(progresoConceptos);
                                        }
                                    } catch (Exception e) {

                                        // Only the exception's text is logged. Progress was not
                                        // advanced, so the loop ends after this pass.
                                        Log.d(this.getClass().getSimpleName(), e.toString());
                                    }

                                    // parteActual is bumped for every reply without the error
                                    // flag, separately from the count above. The record is read
                                    // once more, and a null read throws to the outer catch, which
                                    // breaks the loop.
                                    if (!conceptosResponse.isError()) {
                                        ProgresoDescargaMovil progreso = new ProgresoDescargaMovil();
                                        ProgresoDescargaMovilBO progresoBo2;
                                        progresoBo2 = new ProgresoDescargaMovilBO(getApplicationContext(), 1);

                                        progreso = progresoBo2.getProgresoDescarga();
                                        // parteActual is only read to build the "Parte actual"
                                        // toast at the start of each pass.
                                        progreso.setParteActual(progreso.getParteActual() + 1);
                                        progresoBo2.updateOrCreate(progreso);
                                    }

                                }

                            }
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception while building the request or handling a page stops the product
                // paging. productosDesc stays false, so orders are not downloaded.
                e.printStackTrace();
                break;
            }

            // Reaching the server total is the only way productosDesc becomes true.
            if (finalConceptos) {
                productosDesc = true;
                break;
            }
            // A pass that saved no new count ends the loop, so a null, blank or unparsed reply is
            // not retried.
            if (!paginaLeida) {
                break;
            }
        }


        //si ya se descargaron clientes y productos
        if (clientesDesc && productosDesc) {
            //consularé también las ventas

            publishProgress("Se descargarán los pedidos");


            try {
                // Unlike the other stages, this port is built from the URI alone, with no timeout
                // argument.
                WSConexionMovil wsMovil = new WSConexionMovil_Service(appSesion.transformUriWsSctPos()).getWSConexionMovilPort();
                String jsonEmpleado = "";
                if (appSesion != null) {

                    String latitud = appSesion.getDispositivo_latitud();
                    String longitud = appSesion.getDispositivo_longitud();

                    if (appSesion.getUser_2() != null && latitud != null && longitud != null) {
                        EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                        empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                        empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                        empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                        empleadoDtoRequest.setUbicacionLatitud(latitud);
                        empleadoDtoRequest.setUbicacionLongitud(longitud);
                        jsonEmpleado = gson.toJson(empleadoDtoRequest);

                        ConsultaPedidosRequest consultaPedidosRequest = new ConsultaPedidosRequest();
                        // The same filter value, false, goes into both the order total request and
                        // every page request, so the count and the pages describe the same set of
                        // orders.
                        consultaPedidosRequest.setFiltroModificadoConsola(false);

                        String jsonConsultaPedidos = gson.toJson(consultaPedidosRequest);

                        // Asks for the number of orders only, with the employee JSON and the
                        // filter JSON as the two arguments.
                        String cadenaTotalPedidos = wsMovil.getTotalPedidosByEmpleado(jsonEmpleado, jsonConsultaPedidos);


                        if (cadenaTotalPedidos != null) {
                            if (!cadenaTotalPedidos.trim().equals("")) {
                                ConsultaPedidosResponse totalCatalogoPedidosResponse = gson.fromJson(cadenaTotalPedidos, ConsultaPedidosResponse.class);

                                if (totalCatalogoPedidosResponse != null) {
                                    if (!totalCatalogoPedidosResponse.isError()) {
                                        //prepara la descarga de pedidos desde el puntero 0
                                        ProgresoDescargaMovil progreso = new ProgresoDescargaMovil();

                                        // The BO is tied to download type 2, which is orders. This
                                        // keeps order paging state in a separate record from the
                                        // product record.
                                        ProgresoDescargaMovilBO progresoBo = new ProgresoDescargaMovilBO(getApplicationContext(), 2);

                                        progreso = progresoBo.getProgresoDescarga();

                                        if (progreso != null) {
                                            progreso.setTerminado(0);
                                            progreso.setTipoDescarga(2);
                                            progreso.setTotalRegistrosServidor(totalCatalogoPedidosResponse.getTotalRegistros());
                                            progreso.setDescargados(0);
                                            // Same rounding-up as for products. Example: 45 orders
                                            // with page size 20 give 2 pages with remainder 5, so
                                            // 3 pages. A page size of 0 throws to the catch below.
                                            int partesDescarga = totalCatalogoPedidosResponse.getTotalRegistros() / progreso.getCantidadDescarga();
                                            Log.d("ATENCION", "partes descarga: " + partesDescarga);
                                            double restante = totalCatalogoPedidosResponse.getTotalRegistros() % progreso.getCantidadDescarga();
                                            Log.d("ATENCION", "restante " + restante);

                                            if (restante > 0) {
                                                partesDescarga += 1;
                                            }

                                            Log.d("ATENCION", "nuevo numero de partes " + partesDescarga);
                                            publishProgress("Partes por descargar: " + partesDescarga);
                                            progreso.setPartesTotales(partesDescarga);
                                            progreso.setParteActual(0);
                                            progresoBo.updateOrCreate(progreso);
                                        }
                                    }
                                }

                            }
                        }
                    }

                }

            } catch (Exception e) {
                // A failure here is only printed. The paging loop still runs with whatever values
                // the type-2 record already holds.
                e.printStackTrace();

            }


            //nota no mover de ubicacion, quedará aqui hasta que se descarguen los pedidos
            boolean descargaTerminada = false;
            // Paging loop for orders. It leaves when the stored count reaches the total, through
            // the return in the catch, or when a pass stores no progress; if no request can be
            // sent or the reply is null, blank or flagged as error, nothing advances and the loop
            // ends.
            while (true) {
                // Reset on every pass and set only when the new count has been saved. A false
                // value ends the loop after the pass.
                boolean paginaLeida = false;

                try {
                    // The order pages use the session's wait timeout, unlike the greeting timeout
                    // used elsewhere.
                    WSConexionMovil wsMovil = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoEsperaServidor()).getWSConexionMovilPort();
                    String jsonEmpleado = "";
                    if (appSesion != null) {

                        String latitud = appSesion.getDispositivo_latitud();
                        String longitud = appSesion.getDispositivo_longitud();

                        if (appSesion.getUser_2() != null && latitud != null && longitud != null) {
                            EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                            empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                            empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                            empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                            empleadoDtoRequest.setUbicacionLatitud(latitud);
                            empleadoDtoRequest.setUbicacionLongitud(longitud);
                            jsonEmpleado = gson.toJson(empleadoDtoRequest);

                            ConsultaPedidosRequest consultaPedidosRequest = new ConsultaPedidosRequest();
                            consultaPedidosRequest.setFiltroModificadoConsola(false);

                            String jsonConsultaPedidos = gson.toJson(consultaPedidosRequest);


                            String cadenaPedidos = "";

                            int tope;

                            ProgresoDescargaMovil progreso = new ProgresoDescargaMovil();
                            ProgresoDescargaMovilBO progresoBo;
                            progresoBo = new ProgresoDescargaMovilBO(getApplicationContext(), 2);
                            // The stored type-2 record gives the offset and the page size. A null
                            // record throws to the catch at the end of the loop, which returns
                            // from doInBackground.
                            progreso = progresoBo.getProgresoDescarga();
                            publishProgress("Parte actual " + (progreso.getParteActual() + 1));

                            int totalRegistros = progreso.getTotalRegistrosServidor();
                            int descargados = progreso.getDescargados();
                            // Same offset rule as for concepts: descargados is sent to the server,
                            // inicio is one past it after the first page and only tells whether
                            // this is the first page.
                            int inicio = descargados;
                            tope = progreso.getCantidadDescarga();

                            if (inicio > 0) {
                                inicio += 1;
                            }

                            // The server gets the employee JSON, the filter JSON, the stored count
                            // as the offset and the page size as the limit.
                            cadenaPedidos = wsMovil.getPedidosByEmpleadoWithLimits(jsonEmpleado, jsonConsultaPedidos, descargados, tope);

                            if (cadenaPedidos != null) {
                                if (!cadenaPedidos.trim().equals("")) {

                                    ConsultaPedidosResponse pedidosResponse = gson.fromJson(cadenaPedidos, ConsultaPedidosResponse.class);

                                    if (pedidosResponse != null) {
                                        // Everything below, including the progress update, needs a
                                        // reply without the error flag.
                                        if (!pedidosResponse.isError()) {


                                            Log.d(":::::::::::::::::::", "Total: " + pedidosResponse.getTotalRegistros());

                                            PedidoMovilBO pedidoBo = new PedidoMovilBO(getApplicationContext());

                                            // Only the first page marks every local order
                                            // inactive. Each order that is saved from the reply
                                            // below is set back to activo 1.
                                            if (inicio == 0) {
                                                Log.d("A T E N C I O n", "Se marcarán todos los pedidos como inactivos");
                                                new PedidoMovilDaoImpl(getApplicationContext()).marcarTodosInactivos();
                                            }

                                            ClienteMovilBO clienteMovilBo = new ClienteMovilBO(getApplicationContext());
                                            ConceptoMovilBO conceptoBo = new ConceptoMovilBO(getApplicationContext());
                                            BancoOperacionMovilBO bancoOperacionBo = new BancoOperacionMovilBO(getApplicationContext());
                                            List<WsItemPedido> listaPedidos = Reversed.reversed(pedidosResponse.getWsItemPedido());


                                            for (WsItemPedido pedido : listaPedidos) {
                                                PedidoMovil pedidoMovil = null;

                                                // When getValidString gives a non-empty mobile
                                                // folio, the local order is matched by server id or
                                                // by that folio, and the first row found is used.
                                                // Otherwise it is matched by server id alone.
                                                if (!StringManage.getValidString(pedido.getFolioPedidoMovil()).equals("")) {
                                                    // The numeric server id is concatenated directly,
                                                    // while the folio is quoted and escaped with
                                                    // sqlEscapeString.
                                                    String condicionPedido = " id_server_pedido=" + pedido.getIdPedido() + " OR " + "folio_pedido_movil=" + DatabaseUtils.sqlEscapeString(pedido.getFolioPedidoMovil());

                                                    List<PedidoMovil> listaPedidoLocal = new PedidoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(condicionPedido, false);

                                                    if (listaPedidoLocal.size() > 0) {
                                                        pedidoMovil = listaPedidoLocal.get(0);
                                                    }
                                                } else {
                                                    PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(getApplicationContext());
                                                    pedidoMovil = pedidoDao.findByIdServerPedido(pedido.getIdPedido());
                                                }

                                                if (pedidoMovil != null) { //si existe local
                                                    // A local order with modificado 1 keeps its local
                                                    // state. No header field, detail or payment from the
                                                    // server is applied to it.
                                                    if (pedidoMovil.getModificado() == 1) {
                                                    } else {
                                                        // The header is overwritten from the server, but the
                                                        // local client and company ids are not. An existing
                                                        // order therefore keeps its local links.
                                                        pedidoMovil.setAdelanto(pedido.getAdelanto());
                                                        pedidoMovil.setComentarios(pedido.getComentarios());
                                                        pedidoMovil.setConsecutivoPedido(pedido.getConsecutivoPedido());
                                                        pedidoMovil.setDescuentoMonto(pedido.getDescuentoMonto());
                                                        pedidoMovil.setDescuentoMotivo(pedido.getDescuentoMotivo());
                                                        pedidoMovil.setDescuentoTasa(pedido.getDescuentoTasa());

                                                        pedidoMovil.setFechaEntrega(DateManage.parseDateWs(pedido.getFechaEntrega()));
                                                        pedidoMovil.setFechaPedido(DateManage.parseDateWs(pedido.getFechaPedido()));
                                                        pedidoMovil.setFechaTentativaPago(DateManage.parseDateWs(pedido.getFechaTentativaPago()));
                                                        pedidoMovil.setFolioPedido(pedido.getFolioPedido());
                                                        pedidoMovil.setFolioPedidoMovil(pedido.getFolioPedidoMovil());

                                                        pedidoMovil.setIdEstatusPedido(pedido.getIdEstatusPedido());
                                                        pedidoMovil.setIdServerPedido(pedido.getIdPedido());
                                                        pedidoMovil.setLatitud(pedido.getLatitud());
                                                        pedidoMovil.setLongitud(pedido.getLongitud());
                                                        pedidoMovil.setSaldoPagado(pedido.getSaldoPagado());
                                                        pedidoMovil.setSubtotal(pedido.getSubtotal());
                                                        pedidoMovil.setTiempoEntregaDias(pedido.getTiempoEntregaDias());
                                                        pedidoMovil.setTipoMoneda(pedido.getTipoMoneda());
                                                        pedidoMovil.setTotal(pedido.getTotal());
                                                        pedidoMovil.setActivo((short) 1);


                                                        pedidoMovil.setIdServerFolioMovilEmpleado(pedido.getIdServidorFolioMovilEmpleado());
                                                        pedidoMovil.setFolioMovilEmpleadoGenerado(pedido.getFolioMovilEmpleadoGenerado());

                                                        // The order is saved first and then handed to the
                                                        // BO, because getDetallesByVenta and
                                                        // getAbonosByVenta take no arguments and work on the
                                                        // BO's current order.
                                                        pedidoBo.updateOrCreate(pedidoMovil);
                                                        pedidoBo.setPedidoMovil(pedidoMovil);

                                                        // The local details are read once before the loop.
                                                        // Details inserted during the loop are not added to
                                                        // this list, so they are never matched by later
                                                        // server details.
                                                        List<PedidoProductoMovil> listaProductos = pedidoBo.getDetallesByVenta();
                                                        boolean conceptoSinId = false;
                                                        // For each server detail the local list is scanned
                                                        // in order. Example with local details [A server 7,
                                                        // B both ids negative] and server detail 9: A does
                                                        // not match, B sets conceptoSinId, and the outer
                                                        // loop then stops before writing detail 9 or any
                                                        // detail after it.
                                                        for (WsItemPedidoConcepto concepto : pedido.getWsItemPedidoConcepto()) {
                                                            boolean nuevoConcepto = true;
                                                            PedidoProductoMovil pedidoProductoMovil = null;
                                                            for (PedidoProductoMovil pedidoProducto : listaProductos) {
                                                                if (pedidoProducto.getIdMovilConcepto() < 0 && pedidoProducto.getIdServerConcepto() < 0) {  //si ambos IDs son negativos, este concepto no se ha sincronizado con el servidor
                                                                    nuevoConcepto = true;
                                                                    conceptoSinId = true;
                                                                    break;
                                                                }

                                                                // A local detail matches when its server concept id
                                                                // equals the server detail's concept id, and the
                                                                // first match wins. A local detail with negative ids
                                                                // that sits before the match in the list still stops
                                                                // the loop first.
                                                                if (concepto.getIdConcepto() == pedidoProducto.getIdServerConcepto()) {
                                                                    pedidoProductoMovil = pedidoProducto;

                                                                    nuevoConcepto = false;
                                                                    break;
                                                                }
                                                            }
                                                            // un detalle local sin sincronizar detiene la actualización de los detalles restantes
                                                            if (conceptoSinId) {
                                                                // This break leaves only the detail loop. The
                                                                // payments below are still merged for the same
                                                                // order.
                                                                break;
                                                            }
                                                            //si el concepto que viene del ws es null, quiere decir que no existia en la base de datos movil ( lista que obtuve al inicio)
                                                            if (pedidoProductoMovil == null) //entonces creo un nuevo PedidoProductoMovil
                                                            {
                                                                pedidoProductoMovil = new PedidoProductoMovil();
                                                            }


                                                            // These fields are copied for matched and new
                                                            // details alike, and modificado and nuevo are both
                                                            // reset to 0.
                                                            pedidoProductoMovil.setCantidad(concepto.getCantidad());                               //de lo contrario lo actualizo
                                                            pedidoProductoMovil.setDescripcion(concepto.getDescripcion());
                                                            pedidoProductoMovil.setDescuentoMonto(concepto.getDescuentoMonto());
                                                            pedidoProductoMovil.setDescuentoPorcentaje(concepto.getDescuentoPorcentaje());
                                                            pedidoProductoMovil.setIdentificacion(concepto.getIdentificacion());
                                                            pedidoProductoMovil.setIdServerConcepto(concepto.getIdConcepto());
                                                            pedidoProductoMovil.setPrecioUnitario(concepto.getPrecioUnitario());
                                                            pedidoProductoMovil.setSubtotal(concepto.getSubtotal());
                                                            pedidoProductoMovil.setUnidad(concepto.getUnidad());
                                                            pedidoProductoMovil.setModificado((short) 0);
                                                            pedidoProductoMovil.setNuevo((short) 0);

                                                            if (nuevoConcepto) {
                                                                // For details added here the mobile concept id is
                                                                // looked up from the server concept id, as for new
                                                                // orders below.
                                                                ConceptoMovil conceptoLocal = conceptoBo.findByServerConcepto(concepto.getIdConcepto());
                                                                // When no local product has this server concept id,
                                                                // the mobile concept id is left unset and the detail
                                                                // is still inserted.
                                                                if (conceptoLocal != null)
                                                                    pedidoProductoMovil.setIdMovilConcepto(conceptoLocal.getIdMovilConcepto());
                                                                pedidoProductoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());
                                                                new PedidoProductoMovilDaoImpl(getApplicationContext()).insert(pedidoProductoMovil);
                                                            } else {
                                                                // A matched detail is updated through its primary
                                                                // key, so it keeps its existing mobile ids.
                                                                new PedidoProductoMovilDaoImpl(getApplicationContext()).updateByPrimaryKey(pedidoProductoMovil);
                                                            }
                                                        }

                                                        // The local payments are read once and matched
                                                        // against the server payments below. Payments
                                                        // inserted during the loop are not added to this
                                                        // list.
                                                        List<CobranzaAbonoMovil> listaAbonos = pedidoBo.getAbonosByVenta();
                                                        for (WsItemPedidoCobranzaAbono abono : pedido.getWsItemCobranzaAbono()) {
                                                            boolean esNuevo = true;
                                                            CobranzaAbonoMovil abonoMovil = null;
                                                            for (CobranzaAbonoMovil abonoExistente : listaAbonos) {
                                                                // A local payment matches when the server's mobile
                                                                // folio is non-null and equal to the local one, or
                                                                // when the server payment id equals the local server
                                                                // id. The first match wins.
                                                                if ((abono.getFolioCobranzaMovil() != null && abono.getFolioCobranzaMovil().equals(abonoExistente.getFolioCobranzaMovil())) || abono.getIdCobranzaAbono() == abonoExistente.getIdServerCobranzaAbono()) {
                                                                    abonoMovil = abonoExistente;
                                                                    esNuevo = false;
                                                                    break;
                                                                }
                                                            }
                                                            if (abonoMovil == null) {
                                                                abonoMovil = new CobranzaAbonoMovil();
                                                            }

                                                            abonoMovil.setComentarios(abono.getComentarios());
                                                            abonoMovil.setFechaAbono(DateManage.parseDateWs(abono.getFechaAbono()));
                                                            // The client id is always taken from the local
                                                            // order, for updated and new payments alike.
                                                            abonoMovil.setIdCliente(pedidoMovil.getIdCliente());
                                                            abonoMovil.setFolioCobranzaMovil(abono.getFolioCobranzaMovil());
                                                            abonoMovil.setIdCobranzaMetodoPago(abono.getIdCobranzaMetodoPago());
                                                            abonoMovil.setIdentificadorOperacion(abono.getIdentificadorOperacion());
                                                            abonoMovil.setIdEstatus(abono.getIdEstatus());
                                                            abonoMovil.setIdServerCobranzaAbono(abono.getIdCobranzaAbono());
                                                            abonoMovil.setLatitud(abono.getLatitud());
                                                            abonoMovil.setLongitud(abono.getLongitud());
                                                            abonoMovil.setMontoAbono(abono.getMontoAbono());
                                                            abonoMovil.setModificado((short) 0);
                                                            abonoMovil.setNuevo((short) 0);

                                                            // Only new payments are linked to the order and
                                                            // company. An updated payment keeps its existing
                                                            // links and its existing bank operation.
                                                            if (esNuevo) {
                                                                abonoMovil.setIdCliente(pedidoMovil.getIdCliente());
                                                                abonoMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                                                abonoMovil.setIdMovilPedido(pedidoMovil.getIdMovilPedido());


                                                                // A bank operation is created only for a new payment
                                                                // that carries one. It is saved before the payment
                                                                // so that its mobile id can be stored on the
                                                                // payment.
                                                                if (abono.getWsItemBancoOperacion() != null) {
                                                                    BancoOperacionMovil bancoOperacionMovil = new BancoOperacionMovil();
                                                                    bancoOperacionMovil.setBancoAuth(abono.getWsItemBancoOperacion().getBancoAuth());
                                                                    bancoOperacionMovil.setBancoOperFecha(abono.getWsItemBancoOperacion().getBancoOperFecha());
                                                                    bancoOperacionMovil.setBancoOperIssuingBank(abono.getWsItemBancoOperacion().getBancoOperIssuingBank());
                                                                    bancoOperacionMovil.setBancoOperType(abono.getWsItemBancoOperacion().getBancoOperType());
                                                                    bancoOperacionMovil.setBancoOrderId(abono.getWsItemBancoOperacion().getBancoOrderId());
                                                                    bancoOperacionMovil.setIdEmpresa(pedidoMovil.getIdEmpresa());
                                                                    bancoOperacionMovil.setIdEstatus(abono.getWsItemBancoOperacion().getIdEstatus());
                                                                    bancoOperacionMovil.setIdServerOperacionBancaria(abono.getWsItemBancoOperacion().getIdOperacionBancaria());
                                                                    bancoOperacionMovil.setModificado((short) 0);
                                                                    bancoOperacionMovil.setMonto(abono.getWsItemBancoOperacion().getMonto());
                                                                    bancoOperacionMovil.setNombreTitular(abono.getWsItemBancoOperacion().getNombreTitular());
                                                                    bancoOperacionMovil.setNoTarjeta(abono.getWsItemBancoOperacion().getNoTarjeta());
                                                                    bancoOperacionMovil.setDataArqc(abono.getWsItemBancoOperacion().getDataArqc());
                                                                    bancoOperacionMovil.setDataAid(abono.getWsItemBancoOperacion().getDataAid());
                                                                    bancoOperacionMovil.setDataTsi(abono.getWsItemBancoOperacion().getDataTsi());
                                                                    bancoOperacionMovil.setDataRef(abono.getWsItemBancoOperacion().getDataRef());
                                                                    bancoOperacionMovil.setDataExtra1(abono.getWsItemBancoOperacion().getDataExtra1());
                                                                    bancoOperacionMovil.setDataExtra2(abono.getWsItemBancoOperacion().getDataExtra2());

                                                                    bancoOperacionMovil.setNuevo((short) 0);
                                                                    bancoOperacionBo.updateOrCreate(bancoOperacionMovil);

                                                                    // The operation's mobile id is copied only when it
                                                                    // is above zero after the save, so a payment whose
                                                                    // operation was not stored is inserted without that
                                                                    // link.
                                                                    if (bancoOperacionMovil.getIdMovilOperacionBancaria() > 0) {
                                                                        abonoMovil.setIdOperacionBancaria(bancoOperacionMovil.getIdMovilOperacionBancaria());
                                                                    }
                                                                }

                                                                // New payments are inserted, and matched payments
                                                                // are updated in place.
                                                                new CobranzaAbonoMovilDaoImpl(getApplicationContext()).insert(abonoMovil);
                                                            } else {
                                                                new CobranzaAbonoMovilDaoImpl(getApplicationContext()).update(abonoMovil);
                                                            }
                                                        }

                                                    }
                                                    //------------------------------------------------------------------------------------
                                                } else //no existe el pedido en el telefono local
                                                {
                                                    PedidoMovil pedidoMovilNuevo = new PedidoMovil();
                                                    // A new order is kept only if its client already
                                                    // exists locally, looked up by the server client id.
                                                    // Otherwise continue skips just this order and moves
                                                    // on to the next one in the page.
                                                    ClienteMovil cliente = clienteMovilBo.findByIDServer(pedido.getIdCliente());

                                                    if(cliente==null)
                                                    {
                                                        //salto al siguiente pedido
                                                        continue;
                                                    }


                                                    pedidoMovilNuevo.setAdelanto(pedido.getAdelanto());
                                                    pedidoMovilNuevo.setComentarios(pedido.getComentarios());
                                                    pedidoMovilNuevo.setConsecutivoPedido(pedido.getConsecutivoPedido());
                                                    pedidoMovilNuevo.setDescuentoMonto(pedido.getDescuentoMonto());
                                                    pedidoMovilNuevo.setDescuentoMotivo(pedido.getDescuentoMotivo());
                                                    pedidoMovilNuevo.setDescuentoTasa(pedido.getDescuentoTasa());
                                                    pedidoMovilNuevo.setFechaEntrega(DateManage.parseDateWs(pedido.getFechaEntrega()));
                                                    pedidoMovilNuevo.setFechaPedido(DateManage.parseDateWs(pedido.getFechaPedido()));
                                                    pedidoMovilNuevo.setFechaTentativaPago(DateManage.parseDateWs(pedido.getFechaTentativaPago()));
                                                    pedidoMovilNuevo.setFolioPedido(pedido.getFolioPedido());
                                                    pedidoMovilNuevo.setFolioPedidoMovil(pedido.getFolioPedidoMovil());

                                                    // The order points at the mobile client id, not the
                                                    // server one. It is saved as activo 1 with
                                                    // modificado and nuevo set to 0.
                                                    pedidoMovilNuevo.setIdCliente(cliente.getIdMovilCliente());
                                                    pedidoMovilNuevo.setIdEmpresa(pedido.getIdEmpresa());
                                                    pedidoMovilNuevo.setIdEstatusPedido(pedido.getIdEstatusPedido());
                                                    pedidoMovilNuevo.setIdServerPedido(pedido.getIdPedido());
                                                    pedidoMovilNuevo.setLatitud(pedido.getLatitud());
                                                    pedidoMovilNuevo.setLongitud(pedido.getLongitud());
                                                    pedidoMovilNuevo.setModificado((short) 0);
                                                    pedidoMovilNuevo.setNuevo((short) 0);
                                                    pedidoMovilNuevo.setSaldoPagado(pedido.getSaldoPagado());
                                                    pedidoMovilNuevo.setSubtotal(pedido.getSubtotal());
                                                    pedidoMovilNuevo.setTiempoEntregaDias(pedido.getTiempoEntregaDias());
                                                    pedidoMovilNuevo.setTipoMoneda(pedido.getTipoMoneda());
                                                    pedidoMovilNuevo.setTotal(pedido.getTotal());
                                                    pedidoMovilNuevo.setActivo((short) 1);


                                                    pedidoMovilNuevo.setIdServerFolioMovilEmpleado(pedido.getIdServidorFolioMovilEmpleado());
                                                    pedidoMovilNuevo.setFolioMovilEmpleadoGenerado(pedido.getFolioMovilEmpleadoGenerado());

                                                    pedidoBo.updateOrCreate(pedidoMovilNuevo);


                                                    // Details, payments and taxes are written only when
                                                    // the save gave the order a positive mobile id.
                                                    // Otherwise they are dropped for this order.
                                                    if(pedidoMovilNuevo.getIdMovilPedido()>0)
                                                    {
                                                        //solo si se guardó en el movil procederé a crear los detalles, abonos e impuestos
                                                        for (WsItemPedidoConcepto nuevoPedidoConcepto : pedido.getWsItemPedidoConcepto()) {
                                                            PedidoProductoMovil productoMovil = new PedidoProductoMovil();

                                                            // Details whose product is not found locally by
                                                            // server concept id are skipped entirely, so a new
                                                            // order can end up with fewer details than the
                                                            // server sent.
                                                            ConceptoMovil conceptoMovil = conceptoBo.findByServerConcepto(nuevoPedidoConcepto.getIdConcepto());
                                                            if (conceptoMovil != null) {

                                                                productoMovil.setIdMovilConcepto(conceptoMovil.getIdMovilConcepto());
                                                                productoMovil.setIdMovilPedido(pedidoMovilNuevo.getIdMovilPedido());
                                                                productoMovil.setCantidad(nuevoPedidoConcepto.getCantidad());
                                                                productoMovil.setDescripcion(nuevoPedidoConcepto.getDescripcion());
                                                                productoMovil.setDescuentoMonto(nuevoPedidoConcepto.getDescuentoMonto());
                                                                productoMovil.setDescuentoPorcentaje(nuevoPedidoConcepto.getDescuentoPorcentaje());
                                                                productoMovil.setIdentificacion(nuevoPedidoConcepto.getIdentificacion());
                                                                productoMovil.setIdServerConcepto(nuevoPedidoConcepto.getIdConcepto());
                                                                productoMovil.setPrecioUnitario(nuevoPedidoConcepto.getPrecioUnitario());
                                                                productoMovil.setSubtotal(nuevoPedidoConcepto.getSubtotal());
                                                                productoMovil.setUnidad(nuevoPedidoConcepto.getUnidad());
                                                                productoMovil.setModificado((short) 0);
                                                                productoMovil.setNuevo((short) 0);

                                                                new PedidoProductoMovilDaoImpl(getApplicationContext()).insert(productoMovil); //inserto el detalle, ya que no existia
                                                            }
                                                        }

                                                        for (WsItemPedidoCobranzaAbono nuevoAbono : pedido.getWsItemCobranzaAbono()) {
                                                            CobranzaAbonoMovil abonoMovil = new CobranzaAbonoMovil();

                                                            abonoMovil.setComentarios(nuevoAbono.getComentarios());
                                                            abonoMovil.setFechaAbono(DateManage.parseDateWs(nuevoAbono.getFechaAbono()));
                                                            abonoMovil.setFolioCobranzaMovil(nuevoAbono.getFolioCobranzaMovil());
                                                            abonoMovil.setIdCliente(cliente.getIdMovilCliente());
                                                            abonoMovil.setIdCobranzaMetodoPago(nuevoAbono.getIdCobranzaMetodoPago());
                                                            abonoMovil.setIdEmpresa(pedidoMovilNuevo.getIdEmpresa());
                                                            abonoMovil.setIdentificadorOperacion(nuevoAbono.getIdentificadorOperacion());
                                                            abonoMovil.setIdEstatus(nuevoAbono.getIdEstatus());
                                                            abonoMovil.setIdMovilPedido(pedidoMovilNuevo.getIdMovilPedido());
                                                            abonoMovil.setIdServerCobranzaAbono(nuevoAbono.getIdCobranzaAbono());
                                                            // Payments created with a new order get vendor id 0
                                                            // and the mobile client id of the order's client.
                                                            abonoMovil.setIdUsuarioVendedor(0);
                                                            abonoMovil.setLatitud(nuevoAbono.getLatitud());
                                                            abonoMovil.setLongitud(nuevoAbono.getLongitud());
                                                            abonoMovil.setMontoAbono(nuevoAbono.getMontoAbono());
                                                            abonoMovil.setModificado((short) 0);
                                                            abonoMovil.setNuevo((short) 0);

                                                            // As for updated orders, the bank operation is saved
                                                            // first, and its mobile id is linked only when it is
                                                            // above zero.
                                                            if (nuevoAbono.getWsItemBancoOperacion() != null) {
                                                                BancoOperacionMovil bancoOperacionMovil = new BancoOperacionMovil();
                                                                bancoOperacionMovil.setBancoAuth(nuevoAbono.getWsItemBancoOperacion().getBancoAuth());
                                                                bancoOperacionMovil.setBancoOperFecha(nuevoAbono.getWsItemBancoOperacion().getBancoOperFecha());
                                                                bancoOperacionMovil.setBancoOperIssuingBank(nuevoAbono.getWsItemBancoOperacion().getBancoOperIssuingBank());
                                                                bancoOperacionMovil.setBancoOperType(nuevoAbono.getWsItemBancoOperacion().getBancoOperType());
                                                                bancoOperacionMovil.setBancoOrderId(nuevoAbono.getWsItemBancoOperacion().getBancoOrderId());
                                                                bancoOperacionMovil.setIdEmpresa(pedidoMovilNuevo.getIdEmpresa());
                                                                bancoOperacionMovil.setIdEstatus(nuevoAbono.getWsItemBancoOperacion().getIdEstatus());
                                                                bancoOperacionMovil.setIdServerOperacionBancaria(nuevoAbono.getWsItemBancoOperacion().getIdOperacionBancaria());
                                                                bancoOperacionMovil.setModificado((short) 0);
                                                                bancoOperacionMovil.setMonto(nuevoAbono.getWsItemBancoOperacion().getMonto());
                                                                bancoOperacionMovil.setNombreTitular(nuevoAbono.getWsItemBancoOperacion().getNombreTitular());
                                                                bancoOperacionMovil.setNoTarjeta(nuevoAbono.getWsItemBancoOperacion().getNoTarjeta());
                                                                bancoOperacionMovil.setNuevo((short) 0);
                                                                bancoOperacionBo.updateOrCreate(bancoOperacionMovil);

                                                                if (bancoOperacionMovil.getIdMovilOperacionBancaria() > 0) {
                                                                    abonoMovil.setIdOperacionBancaria(bancoOperacionMovil.getIdMovilOperacionBancaria());
                                                                }
                                                            }

                                                            new CobranzaAbonoMovilDaoImpl(getApplicationContext()).insert(abonoMovil);
                                                        }


                                                        // Taxes are written only for orders created in this
                                                        // run. Orders that already existed locally keep
                                                        // their existing tax rows.
                                                        for (WsItemPedidoImpuesto impuestoVenta : pedido.getWsItemPedidoImpuesto())
                                                        {
                                                            PedidoImpuestoMovil impuestoMovil = new PedidoImpuestoMovil();
                                                            impuestoMovil.setIdMovilPedido(pedidoMovilNuevo.getIdMovilPedido());
                                                            impuestoMovil.setIdImpuesto(impuestoVenta.getIdImpuesto());
                                                            impuestoMovil.setNombre(impuestoVenta.getNombre());
                                                            impuestoMovil.setPorcentaje(impuestoVenta.getPorcentaje());
                                                            impuestoMovil.setNuevo((short)0);

                                                            // The amount is recomputed from the local subtotal
                                                            // and the tax percentage. Example: subtotal 200 with
                                                            // 16 percent gives 200 × 0.16 = 32.
                                                            double montoCalculado = pedidoMovilNuevo.getSubtotal() * (impuestoVenta.getPorcentaje() / 100.0);
                                                            impuestoMovil.setMonto(montoCalculado);

                                                            new PedidoImpuestoMovilDaoImpl(getApplicationContext()).insert(impuestoMovil);
                                                        }
                                                    }


                                                }
                                            }


                                            // This part only runs for replies without the error
                                            // flag, so an error reply ends the loop.
                                            ProgresoDescargaMovil progresoPedidos = new ProgresoDescargaMovil();
                                            ProgresoDescargaMovilBO progresoBo2;
                                            progresoBo2 = new ProgresoDescargaMovilBO(getApplicationContext(), 2);

                                            // The record is read again after the page is written.
                                            // If it is null, nothing advances, paginaLeida stays
                                            // false, and the loop ends after this pass.
                                            progresoPedidos = progresoBo2.getProgresoDescarga();
                                            if (progresoPedidos != null) {
                                                // Next stored count is descargados plus page size,
                                                // the same sequence as for concepts.
                                                progresoPedidos.setDescargados(descargados + tope);
                                                paginaLeida = true;

                                                // Finished once the stored count reaches the server
                                                // total. Example: 45 orders with page size 20 store
                                                // 20, 40 and then 60, which ends the loop on the
                                                // third page and resets the count to 0.
                                                if (progresoPedidos.getTotalRegistrosServidor() <= progresoPedidos.getDescargados()) {
                                                    progresoPedidos.setTerminado(1);
                                                    progresoPedidos.setDescargados(0);
                                                    descargaTerminada = true;
                                                }
                                                progresoBo2.updateOrCreate(progresoPedidos);
                                            }


                                            //Al terminar la descarga de la parte
                                            ProgresoDescargaMovil progresoParte = new ProgresoDescargaMovil();
                                            ProgresoDescargaMovilBO progresoParteBo;
                                            progresoParteBo = new ProgresoDescargaMovilBO(getApplicationContext(), 2);

                                            // parteActual is bumped for every page whose reply has
                                            // no error flag, and it only feeds the "Parte actual"
                                            // toast.
                                            progresoParte = progresoParteBo.getProgresoDescarga();
                                            progresoParte.setParteActual(progresoParte.getParteActual() + 1);
                                            progresoParteBo.updateOrCreate(progresoParte);

                                        }
                                    }


                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in an order pass ends doInBackground at once with a null
                    // result. onPostExecute still runs afterwards and dismisses the dialog.
                    return null;
                }

                // The loop stops when the total is reached or when a pass saved no new count, so
                // an empty or error reply is not retried.
                if (descargaTerminada) break;
                if (!paginaLeida) break;
            }


        } else {
            // Shown when either the clients or the products did not finish. In that case no order
            // request is made at all.
            publishProgress("No se pudieron descargar los pedidos, realice el proceso manualmente desde la sección PEDIDOS, verifique tener productos y clientes");
        }


        // The result is always null, and onPostExecute does not read it.
        return null;
    }

    @Override
    protected void onPostExecute(String aVoid) {
        // Runs on the UI thread after doInBackground returns, including after the early return in
        // the order loop. The null check covers a run where the dialog was never created.
        if (dialog != null) {
            dialog.dismiss();
        }

        // The task context must be a DiagnosticoActivity, or this cast throws. resultRest is the
        // only callback to the screen that started the restore.
        DiagnosticoActivity da = (DiagnosticoActivity) getApplicationContext();
        da.resultRest();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first message of each update is shown, and each publishProgress call gives one
        // short toast on the task context.
        Toast.makeText(getApplicationContext(), values[0], Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the context set by the caller rather than the platform's application context, and it
     * is null until setApplicationContext is called.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute with the activity that starts the restore, since onPreExecute
     * and onPostExecute both depend on it.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
