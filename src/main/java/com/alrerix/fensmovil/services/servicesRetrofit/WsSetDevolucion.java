/*
 * Saves product returns and exchanges locally and sends them to a SOAP server. For the return
 * form, execute() keeps only the entries that have a date. It turns each one into a local
 * DevolucionMovil record and a parallel request item, works out the money difference, saves the
 * record and applies stock changes. When launched from either return screen it stops after that.
 * Otherwise it takes the session's background-connection flag, builds JSON for the employee and
 * the return items, wraps them in a SOAP envelope and posts it asynchronously with Retrofit; the
 * callback releases the flag, stamps server ids onto local records matched by folio, and notifies
 * the caller that parent_activity_id selects.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.RegistroSincronizacionBO;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dao.RegistroSincronizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesActivity;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesLibreActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.CrearDevolucionesRequest;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetDevolucion.SetDevolucionBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetDevolucion.SetDevolucionData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.SetDevolucion.SetDevolucionEnvelope;
import com.alrerix.sgfens.ws.request.WsItemDevolucionProductosRequest;
import com.alrerix.sgfens.ws.request.WsItemInventarioLoteRequest;
import com.alrerix.sgfens.ws.response.CrearDevolucionResponse;
import com.alrerix.sgfens.ws.response.CrearLoteRequest;
import com.alrerix.sgfens.ws.response.RetrofitResponse.SetDevolucion.SetDevolucionResponseEnvelope;
import com.alrerix.sgfens.ws.response.WsItemPedidosDevoluciones;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * One instance handles one send. The built arrays, the dialog and idPedido are fields so the
 * asynchronous callback can still read them after execute() has returned.
 */
public class WsSetDevolucion{

    /**
     * Selects the branch taken in execute() and in the callbacks. Left at -1, no parent case
     * matches, so the callbacks fall through to the default branch, which only cancels the dialog.
     */
    private int parent_activity_id = -1;
    /**
     * Values for parent_activity_id. For the first two, the callbacks cast applicationContext to
     * SyncPedidosAndCobranzaService or to DevolucionesActivity, so the context passed in must be
     * of that type.
     */
    public static final int PARENT_BACKGROUND = 1;
    public static final int PARENT_ACTIVITY_DEVOLUCIONES_FORM = 2;
    public static final int PARENT_SOLO_GUARDAR = 3;
    public static final String PROCESO_CREAR_DEVOLUCION_EMPLEADO = "Proceso: Crear devolucion/cambio";
    /**
     * Key of the sync-registry row whose date is refreshed after a server reply without error.
     */
    public static final String PROCESO_DEVOLUCIONES = "Proceso: Sincroniza devoluciones";
    /**
     * Progress dialog shown while the data is saved and sent; the branch that ends the work
     * cancels or dismisses it.
     */
    private ProgressDialog dialog;
    /**
     * Besides giving access to the session and the DAOs, this object is cast to the caller type,
     * so its concrete class must match parent_activity_id.
     */
    private Context applicationContext;
    private PedidoMovil pedidoMovil = null;
    /**
     * Ends up holding the mobile order id of the last entry processed, which is what the
     * offline-registration callback receives.
     */
    private int idPedido = -1;
    /**
     * Only changes the dialog wording: 2 shows "cambio", and any other value shows "devolución".
     */
    private int tipoDev = 1; //1=devolucion, 2=cambio
    private Gson gson;
    /**
     * Static, so all instances share it; execute() reloads it from the context on every call.
     */
    private static DatosSesion appSesion;
    /**
     * Input entries. For the form parent only those with a non-null date are sent.
     */
    private List<DevolucionProductoMovil> data;
    /**
     * Local records, built in step with datos so that the same index refers to the same entry.
     */
    DevolucionMovil[] devolucionMovil;
    /**
     * Request items that are serialized to the server and later matched against the reply by
     * folio. The slot of an entry whose building threw stays null.
     */
    private WsItemDevolucionProductosRequest[] datos;
    /**
     * For the form parent this is the date-filtered copy of data; for other parents it is whatever
     * setEnvio supplied, used only for the lot lookup.
     */
    private List<DevolucionProductoMovil> envio;
    /**
     * When true, the background service resyncs even after the server reports an error.
     */
    private boolean sincronizacionForzadaUsuario = false;
    /**
     * Set when execute() finds the session's background-connection flag already raised; it then
     * leads to the offline notice instead of a send.
     */
    private boolean canceladoPorProcesoBGActivo = false;
    private DevolucionMovilBO devolucionBO;
    /**
     * Copied into the idUnicoLibre of every record built for the form.
     */
    private String idUnico = "";

    /**
     * One Gson instance serves both for serializing the requests and for parsing the server's JSON
     * reply.
     */
    public WsSetDevolucion(){
        this.gson = new Gson();
    }

    /**
     * Callers must set the context and parent id first, and for the form parent also data. Local
     * saving runs synchronously, while the server's answer arrives later through the Retrofit
     * callback.
     */
    public void execute() {
        // The application object behind the stored context is cast to DatosSesion, so the app's
        // Application class must be DatosSesion.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();
        if(appSesion == null){
            //hubo un error al recuperar la sesion si viene null la clase
            DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }

        // Entries without a date are dropped for the form parent. data must not be null here
        // because its size is read before any null check.
        if(this.getParent_activity_id() == PARENT_ACTIVITY_DEVOLUCIONES_FORM) {
            envio =  new ArrayList<DevolucionProductoMovil>();
            Log.e("DataSize:::", data.size() + "");
            for (DevolucionProductoMovil dev: data ) {
                Log.e("DataSize:::", "for");
                if(dev.getFecha() != null){
                    Log.e("DataSize:::", "fecha");
                    envio.add(dev);
                }
            }
        }

        // Any dialog still open is cancelled before a new one is shown, so repeated calls leave
        // only one on screen.
        if(data != null) {
            if (dialog == null) {
                String tipoTexto = (tipoDev == 2 ? "cambio" : "devolución");
                dialog = ProgressDialog.show(this.applicationContext, "Envío de " + tipoTexto,
                        "Conectando a servidor para enviar " + tipoTexto + ". Espere...", true);
            } else {
                dialog.cancel();
                String tipoTexto = (tipoDev == 2 ? "cambio" : "devolución");
                dialog = ProgressDialog.show(this.applicationContext, "Envío de " + tipoTexto,
                        "Conectando a servidor para enviar " + tipoTexto + ". Espere...", true);
            }
        }
        devolucionBO = new DevolucionMovilBO(this.getApplicationContext());
        Log.e("InsertDevU::::", "1");
        if (this.getParent_activity_id() == PARENT_ACTIVITY_DEVOLUCIONES_FORM) {
                // Sized from envio, so slots for entries that fail below remain null and are still
                // serialized.
                datos = new WsItemDevolucionProductosRequest[envio.size()];
                Log.e("InsertDevU::::", "1.1");
            // Without a session nothing is built, and datos holds only nulls.
            if (appSesion != null) {
                Log.e("InsertDevU::::", "2, Size: " + envio.size());
                devolucionMovil = new DevolucionMovil[envio.size()];
                int i = 0;
                for ( DevolucionProductoMovil dato : envio ){
                    try {
                        Log.e("InsertDevU::::", "for:::");
                        datos[i] = new WsItemDevolucionProductosRequest ();
                        datos[i].setIdPedido(dato.getIdServerPedido());

                        devolucionMovil[i] = new DevolucionMovil();
                        // nuevo=1 marks the record as not yet acknowledged; the callback resets it
                        // to 0 once the server returns an id.
                        devolucionMovil[i].setNuevo((short) 1);
                        devolucionMovil[i].setIdMovilPedido(dato.getIdMovilPedido());
                        devolucionMovil[i].setIdConcepto(dato.getIdServerConcepto());
                        devolucionMovil[i].setIdEstatus(dato.getIdEstatus());
                        devolucionMovil[i].setIdTipoDevolucion(dato.getIdTipoDevolucion());
                        devolucionMovil[i].setIdClasificacion(dato.getIdClasificacion());
                        devolucionMovil[i].setDescripcion(dato.getDescripcion());
                        devolucionMovil[i].setApto(dato.getApto());
                        devolucionMovil[i].setNoApto(dato.getNoApto());
                        devolucionMovil[i].setFecha(dato.getFecha());
                        Log.e("InsertDevU::::", "3");
                        devolucionMovil[i].setIdEmpleado(appSesion.getIdEmpleado());
                        devolucionMovil[i].setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                        devolucionMovil[i].setIdConceptoEntregado(dato.getIdConceptoEntregado());
                        devolucionMovil[i].setCantidadDevuelta(dato.getCantidadDevuelta());
                        devolucionMovil[i].setUnidadDevolucion(dato.getUnidad());
                        devolucionMovil[i].setUnidadCambio(dato.getUnidadCambio());
                        devolucionMovil[i].setFolioMovil(dato.getFolioMovil());
                        devolucionMovil[i].setDevolucionEfectivo(dato.getDevolucionEfectivo());
                        devolucionMovil[i].setIdUnicoLibre(getIdUnico());
                        // A missing folio is generated from the company and employee ids and
                        // written back to both the entry and the record. The server reply is
                        // matched on this folio, so every sent item needs one.
                        if(StringManage.getValidString(devolucionMovil[i].getFolioMovil()).length() <= 0){
                            dato.setFolioMovil(DevolucionMovilBO.generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(),appSesion.getIdEmpleado()));
                            devolucionMovil[i].setFolioMovil(dato.getFolioMovil());
                        }
                        Log.e("InsertDevU::::", "InsertandoFirst");
                        // The first save gives the record its local id, taken from the BO's last
                        // row. The record is saved again below once the amounts are known.
                        if(devolucionBO.updateOrcreate(devolucionMovil[i])){
                            devolucionMovil[i].setIdMovilDevolucion((int) devolucionBO.row());
                        }

                        // Overwritten on each pass, so after the loop it holds the order of the
                        // last entry.
                        idPedido = dato.getIdMovilPedido();
                        datos[i].setIdPedidoDevolucionCambio(dato.getIdServerDevolucion());
                        datos[i].setIdConcepto(dato.getIdServerConcepto());
                        datos[i].setIdEstatus(dato.getIdEstatus());
                        datos[i].setIdTipo(dato.getIdTipoDevolucion());
                        datos[i].setIdClasificacion(dato.getIdClasificacion());
                        datos[i].setDescripcionClasificacion(dato.getDescripcion());
                        datos[i].setAptoParaVenta(dato.getApto());
                        Log.v("DevolucionApto",String.valueOf(dato.getApto()));
                        datos[i].setNoAptoParaVenta(dato.getNoApto());
                        datos[i].setDevolucionEfectivo(dato.getDevolucionEfectivo());
                        // The entry holds the local id of the product handed out, but the server
                        // expects its server id, so it is looked up. Values of zero or less are
                        // sent as they are.
                        if(dato.getIdConceptoEntregado() > 0){
                            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this.applicationContext);
                            ConceptoMovil conceptoMovil = conceptoMovilBO.findByMovilConcepto(dato.getIdConceptoEntregado());
                            datos[i].setIdConceptoEntregado(conceptoMovil.getIdConcepto());
                        }else{
                            datos[i].setIdConceptoEntregado(dato.getIdConceptoEntregado());
                        }
                        datos[i].setCantidadDevuelta(dato.getCantidadDevuelta());
                        datos[i].setUnidadDevolucion(dato.getUnidad());
                        datos[i].setUnidadCambio(dato.getUnidadCambio());
                        try{
                            // A failing date conversion is only logged, and the item is then sent
                            // without a date.
                            if(dato.getFecha().toString() != null){
                                datos[i].setFecha(DateManage.dateToWsString(dato.getFecha()));
                            }
                        }catch(Exception ex){
                            Log.d("Error","fecha="+ex.toString());
                        }
                        datos[i].setFolioMovil(dato.getFolioMovil());

                        double montoResultanteBase = 0;

                        double diferencia;
                        double montoResultante;
                        double precio = dato.getPrecio();
                        // montoResultante values all returned units, apto plus noApto, at the
                        // entry's price. For example, apto 3, noApto 1 and precio 10 give 40.
                        double total = dato.getApto() + dato.getNoApto();
                        montoResultante = total * precio;

                        // When a product is handed out, the base counts only the apto units. With
                        // the numbers above it becomes 3 × 10 = 30; without a product handed out
                        // it stays 4 × 10 = 40.
                        montoResultanteBase = (dato.getApto() + dato.getNoApto());
                        if(dato.getIdConceptoEntregado() > 0){
                            montoResultanteBase = dato.getApto();
                        }
                        montoResultanteBase = montoResultanteBase * dato.getPrecio();
                        // For an exchange with a product handed out, the value given (that
                        // product's price × cantidadDevuelta) is subtracted from the returned
                        // value. Example: 40 − 12 × 4 = −8, so diferencia becomes 8 and favor
                        // becomes 2. A positive difference gives favor 1, and exactly zero gives
                        // favor 0.
                        if(dato.getIdConceptoEntregado() > 0 && dato.getIdTipoDevolucion() == DevolucionMovilBO.ID_TIPO_CAMBIO){
                            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this.applicationContext);
                            ConceptoMovil conceptoMovil = conceptoMovilBO.findByMovilConcepto(dato.getIdConceptoEntregado());
                            double cantidadDevuelta = dato.getCantidadDevuelta();

                            diferencia = montoResultante - (conceptoMovil.getPrecio() * cantidadDevuelta);
                            int favor = diferencia>0 ? 1 : 0;
                            if(diferencia<0){
                                diferencia = diferencia * (-1);
                                favor = 2;
                            }
                            // Exchanging for the same server concept clears both favor and amount,
                            // whatever the prices are.
                            if(dato.getIdServerConcepto() == conceptoMovil.getIdConcepto()){
                                favor = 0;
                                montoResultante = 0;
                            }else{
                                montoResultante = diferencia;
                            }
                            datos[i].setDiferenciaFavor(favor);
                            datos[i].setMontoResultante(montoResultante);
                        }else{
                            datos[i].setDiferenciaFavor(1);
                            datos[i].setMontoResultante(montoResultanteBase);
                        }
                        // The amounts go into the record, which is saved a second time before
                        // stock changes are applied. A failure here is only printed, so the
                        // request item is still sent.
                        try {
                            Log.e("InsertDevU::::", "Se comienza a insertar");
                            devolucionMovil[i].setDiferenciaFavor(datos[i].getDiferenciaFavor());
                            devolucionMovil[i].setMontoResultant(datos[i].getMontoResultante());
                            devolucionBO.updateOrcreate(devolucionMovil[i]);
                            Log.e("InsertDevU::::", "Se insertó");
                            devolucionBO.aplicaCambiosStock(devolucionMovil[i]);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }catch(Exception  ex){
                        // Any other failure while building nulls this entry's request item,
                        // although its local record may already have been saved above.
                        Log.d("Error",":"+ex.toString());
                        datos[i] = null;
                    }
                    // The index advances even after a failure, so the datos and devolucionMovil
                    // slots stay aligned with the order of envio.
                    i++;
                }
            }
            // From either return screen the work ends once the data is saved locally, and only
            // DevolucionesActivity is told the return was stored. The network send below runs only
            // for other contexts.
            if (applicationContext instanceof DevolucionesActivity) {
                ((DevolucionesActivity)this.applicationContext).devolucionAlmacenada();
                if(dialog != null) {
                    dialog.dismiss();
                }
                return;
            } else {
                if (applicationContext instanceof DevolucionesLibreActivity) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                    return;
                }
            }
        }
		/*
		 * Envio por webService
		 */

		boolean nowOut = appSesion.isServicioBackgroundConexionActivo();
		// The session flag acts as a lock so that only one background connection talks to the
		// server at a time. If another holder has it, this call is marked cancelled and skips the
		// send.
		if(nowOut){
			canceladoPorProcesoBGActivo = true;
		}
		// The flag is raised even when another holder already had it. The callbacks and the
		// no-user branch lower it again.
		appSesion.setServicioBackgroundConexionActivo(true);
		if(!nowOut) {
            // Credentials and the device IMEI come from the logged-in user; without one, no
            // request is made.
            if (appSesion != null && appSesion.getUser_2() != null) {
                // Construir objeto para empleado para el web method
                String latitudeGPS = appSesion.getDispositivo_latitud();
                String longitudeGPS = appSesion.getDispositivo_longitud();
                EmpleadoDtoRequest empleadoDto = new EmpleadoDtoRequest();
                empleadoDto.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                empleadoDto.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                empleadoDto.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                empleadoDto.setUbicacionLatitud(latitudeGPS);
                empleadoDto.setUbicacionLongitud(longitudeGPS);
                Date current = new Date();
                // The request timestamp is taken from the device clock, in the web-service date
                // format.
                empleadoDto.setFechaHora(DateManage.dateToWsString(current));

                String empleadoDtoJson = this.gson.toJson(empleadoDto);

                //Crear el objeto a serializar al json que representa detalle de Devoluciones Pedidos
                CrearDevolucionesRequest crearDevoluciones = new CrearDevolucionesRequest();
                // All items in datos, null slots included, are serialized as the return list.
                crearDevoluciones.setWsITemDevolucion(datos);
                String devolucionesDtoJson = this.gson.toJson(crearDevoluciones);


                //Generar Inventario de lotes
                List<WsItemInventarioLoteRequest> t = new ArrayList<>();

                CrearLoteRequest crearLoteRequest = new CrearLoteRequest();
                if(envio != null){
                    ExistenciaLoteEmpleadoDaoImpl existencia = new ExistenciaLoteEmpleadoDaoImpl(this.applicationContext);
                    PedidoExistenciaLoteDaoImpl pedidosLotes = new PedidoExistenciaLoteDaoImpl(this.applicationContext);
                    for( DevolucionProductoMovil dato : envio ){
                        Log.v("DevolucionPedido",String.valueOf(dato.getIdMovilPedido()));
                        // The order id is concatenated straight into the where clause passed to
                        // the DAO.
                        List<PedidoExistenciaLote> lotes = pedidosLotes.findByDynamicWhere(" id_pedido_movil=" +" "+ dato.getIdMovilPedido());
                        Log.v("PedidosLotesSize",String.valueOf(lotes.size()));
                        if(lotes != null && lotes.size() > 0){
                            for (PedidoExistenciaLote pedidosLote : lotes){
                                List<ExistenciaLoteEmpleado> dataLotes = existencia.findByDynamicWhere(" id_lote="+" "+pedidosLote.getIdLote());
                                if(dataLotes != null){
                                    Log.v("ListaLotesSize",String.valueOf(dataLotes.size()));
                                    if(dataLotes.size() > 0){
                                        for(int k = 0; k < dataLotes.size() ; k++){
                                            WsItemInventarioLoteRequest itemInventarioLote = new WsItemInventarioLoteRequest();
                                            itemInventarioLote.setIdLote(dataLotes.get(k).getIdLote());
                                            itemInventarioLote.setIdPedido(dataLotes.get(k).getIdPedido());
                                            itemInventarioLote.setIdConcepto(dataLotes.get(k).getConcepto());

                                            if(dato.getApto()!=0){
                                                itemInventarioLote.setExistenciaLote(dato.getApto());
                                            }else{
                                                itemInventarioLote.setExistenciaLote(0);
                                            }
                                            t.add(itemInventarioLote);
                                        }
                                        // Stops at the first lot of this order that has stock
                                        // rows, so later lots of the same order are never read.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Items are copied into a fresh array. When none were found an empty array is set,
                // so the lot list is never null.
                if(t.size() > 0){
                    WsItemInventarioLoteRequest[] itemesListaNota = new WsItemInventarioLoteRequest[t.size()];
                    for(int i = 0; i < t.size() ; i++){
                        WsItemInventarioLoteRequest itemInventarioLote = new WsItemInventarioLoteRequest();
                        itemInventarioLote.setIdLote(t.get(i).getIdLote());
                        itemInventarioLote.setIdPedido(t.get(i).getIdPedido());
                        itemInventarioLote.setIdConcepto(t.get(i).getIdConcepto());
                        itemInventarioLote.setExistenciaLote(t.get(i).getExistenciaLote());
                        itemesListaNota[i] = itemInventarioLote;
                    }
                    crearLoteRequest.setLoteEmpleado(itemesListaNota);
                }else{
                    WsItemInventarioLoteRequest[] itemesListaNota = new WsItemInventarioLoteRequest[0];
                    crearLoteRequest.setLoteEmpleado(itemesListaNota);
                }

                String lotesJson = this.gson.toJson(crearLoteRequest);
                // Construir objeto request retrofit


                String urlString = appSesion.getUrlWS_SCTPOS();
                URL url = null;
                try {
                    url = new URL(urlString);
                } catch (Exception matu) {
                    matu.printStackTrace();
                }
                String baseUrl = "";
                if (url != null) {
                    String[] pathParts = url.getPath().split("/");
                    baseUrl = (url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + "/" + (pathParts.length > 1 ? pathParts[1] + "/" : ""));
                }
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                // Sin cuerpo en el log: la petición lleva la contraseña del empleado
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
                AnnotationStrategy strategy = new AnnotationStrategy();
                org.simpleframework.xml.Serializer serializer = new Persister(strategy);
                // The connection attempt waits 10 seconds. Reads and writes use the session's
                // server wait time, read as milliseconds.
                OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS).readTimeout(appSesion.getTiempoEsperaServidor(), TimeUnit.MILLISECONDS).build();
                // Simple XML with AnnotationStrategy converts the SOAP envelope; the JSON strings
                // travel as plain text inside it.
                Retrofit retrofit = new Retrofit.Builder().addConverterFactory(SimpleXmlConverterFactory.create(serializer)).baseUrl(baseUrl).client(client).build();
                SoapRetrofitApi soapApi = retrofit.create(SoapRetrofitApi.class);
                // The envelope carries two JSON strings: the return items and the employee with
                // credentials.
                SetDevolucionData data = new SetDevolucionData();
                SetDevolucionBody body = new SetDevolucionBody();
                SetDevolucionEnvelope envelope = new SetDevolucionEnvelope();
                data.setDevolucionesDtoRequestJson(devolucionesDtoJson);
                data.setEmpleadoDtoRequestJson(empleadoDtoJson);
                body.setData(data);
                envelope.setBody(body);


                // enqueue returns at once and runs the call in the background. On Android,
                // Retrofit delivers the callbacks on the main thread, which lets them touch the
                // dialog and the activities.
                Call<SetDevolucionResponseEnvelope> call = soapApi.insertPedidosDevolucionesVentas(envelope);
                call.enqueue(new Callback<SetDevolucionResponseEnvelope>() {
                    @Override
                    public void onResponse(Call<SetDevolucionResponseEnvelope> call, Response<SetDevolucionResponseEnvelope> response) {
                        // The flag is released before any parsing, so a failure later in this
                        // method does not leave it held.
                        appSesion.setServicioBackgroundConexionActivo(false);
                        if (response.code() == 200) {
                            // Logica petición exitosa
                            String datosResponse = response.body().getBody().getData().getResponseJson();
                            if (datosResponse != null) {
                                datosResponse = datosResponse.trim();
                                if (!datosResponse.equals("")) {
                                    CrearDevolucionResponse crearDevolucionResponse = null;
                                    crearDevolucionResponse = gson.fromJson(datosResponse, CrearDevolucionResponse.class);


                                    if (crearDevolucionResponse != null) {
                                        // Alterar registros localmente en base a la respuesta del servidor.
                                        if (crearDevolucionResponse.isError() != Boolean.TRUE) {

                                            for (WsItemPedidosDevoluciones crearResponse : crearDevolucionResponse.getWsItemPedidoDevoluciones()) {

                                                // Each server item is compared with every sent item.
                                                // On a folio match, the local record gets the server
                                                // id and is marked neither new nor modified.
                                                for (WsItemDevolucionProductosRequest devPedMovil : datos) {

                                                    // A reply with an empty folio never matches, even if
                                                    // a sent item also had an empty folio.
                                                    if (devPedMovil.getFolioMovil().equals(crearResponse.getFolioMovil()) && StringManage.getValidString(crearResponse.getFolioMovil()).length() > 0) {

                                                        DevolucionMovil devPedido = devolucionBO.findByFolioMovil(devPedMovil.getFolioMovil());

                                                        if (devPedido != null) {
                                                            devPedido.setIdServerDevolucion(crearResponse.getIdObjetoCreado());
                                                            devPedido.setNuevo((short) 0);
                                                            devPedido.setModificado((short) 0);
                                                            devolucionBO.updateOrcreate(devPedido);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        //Ejecutar método especifico segun quien es el padre del web service
                                        switch (getParent_activity_id()) {
                                            // The background service resyncs on success. On error
                                            // it resyncs only when the user forced the sync, and
                                            // then passes along the server's error text.
                                            case PARENT_BACKGROUND:
                                                try {
                                                    SyncPedidosAndCobranzaService service = (SyncPedidosAndCobranzaService) applicationContext;
                                                    String mensaje = crearDevolucionResponse.isError() ? "Error al insertar el registro de devolución " + crearDevolucionResponse.getMsgError() + "\n" : "";
                                                    if(!crearDevolucionResponse.isError()){
                                                        service.syncAll(sincronizacionForzadaUsuario, mensaje);
                                                    } else{
                                                        if(sincronizacionForzadaUsuario){
                                                            service.syncAll(sincronizacionForzadaUsuario, mensaje);
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // Reached if the context is not the sync service or
                                                    // if syncAll throws; the user is shown a toast.
                                                    Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.",Toast.LENGTH_LONG).show();
                                                    android.util.Log.d(this.getClass().getSimpleName(), e.toString());
                                                }
                                                break;
                                            // The form receives the parsed response through its
                                            // success or error callback.
                                            case PARENT_ACTIVITY_DEVOLUCIONES_FORM:
                                                DevolucionesActivity activity = (DevolucionesActivity) applicationContext;
                                                if (!crearDevolucionResponse.isError()) {
                                                    activity.registroDevolucionServidor_Exito(crearDevolucionResponse);
                                                } else {
                                                    activity.registroDevolucionServidor_Error(crearDevolucionResponse);
                                                }
                                                break;
                                        }
                                        // On success, the registry row for PROCESO_DEVOLUCIONES is
                                        // created if it is missing, and its date is set to now.
                                        if (!crearDevolucionResponse.isError()) {
                                            RegistroSincronizacionMovil regSinc = new RegistroSincronizacionMovilDaoImpl(getApplicationContext()).findProcess(PROCESO_DEVOLUCIONES);
                                            if(regSinc == null){
                                                regSinc = new RegistroSincronizacionMovil();
                                                regSinc.setProceso(PROCESO_DEVOLUCIONES);
                                            }
                                            regSinc.setFecha(DateManage.dateTimeToHumanReadableString(new Date()));
                                            regSinc.setTipoSincronizacion(RegistroSincronizacionBO.SINCRONIZACION_DEVOLUCIONES);
                                            RegistroSincronizacionBO regBO = new RegistroSincronizacionBO(getApplicationContext());
                                            regBO.updateOrCreate(regSinc);
                                        }
                                        if (dialog != null) {
                                            dialog.cancel();
                                        }
                                        // Returning here skips the fallback handling for unusable
                                        // replies below.
                                        return;
                                    }
                                }
                            }
                            //respuesta nula, vacía o no interpretable
                            //Ejecutar método especifico segun quien es el padre del web service
                            switch (getParent_activity_id()) {
                                case PARENT_BACKGROUND:
                                    return;
                                case PARENT_ACTIVITY_DEVOLUCIONES_FORM:
                                    try {
                                        ((DevolucionesActivity) applicationContext).registroVentaServidor_SinConexion(idPedido);
                                    } catch (Exception e) {
                                        android.util.Log.d(this.getClass().getSimpleName(), e.toString());
                                    }
                                    break;
                                case PARENT_SOLO_GUARDAR:
                                default:
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                            }
                        } else {
                            //Ocurrio un error en la comunicación con el servidor.
                            //Ejecutar método especifico segun quien es el padre del web service
                            appSesion.setServicioBackgroundConexionActivo(false);
                            // A non-200 status is handled exactly like an unusable reply.
                            switch (getParent_activity_id()) {
                                case PARENT_BACKGROUND:
                                    return;
                                case PARENT_ACTIVITY_DEVOLUCIONES_FORM:
                                    try {
                                        ((DevolucionesActivity) applicationContext).registroVentaServidor_SinConexion(idPedido);
                                    } catch (Exception e) {
                                        android.util.Log.d(this.getClass().getSimpleName(), e.toString());
                                    }
                                    break;
                                case PARENT_SOLO_GUARDAR:
                                default:
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<SetDevolucionResponseEnvelope> call, Throwable t) {
                        //En caso de que la llamada falle, notificar según el padre del web service.
                        appSesion.setServicioBackgroundConexionActivo(false);
                        // Network errors, timeouts and envelope conversion errors arrive here and
                        // get the same handling as an unusable reply.
                        switch (getParent_activity_id()) {
                            case PARENT_BACKGROUND:
                                return;
                            case PARENT_ACTIVITY_DEVOLUCIONES_FORM:
                                try {
                                    ((DevolucionesActivity) applicationContext).registroVentaServidor_SinConexion(idPedido);
                                } catch (Exception e) {
                                    android.util.Log.d(this.getClass().getSimpleName(), e.toString());
                                }
                                break;
                            case PARENT_SOLO_GUARDAR:
                            default:
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                        }
                    }
                });
            } else {
                // Without a logged-in user the dialog is closed. The form gets the offline notice
                // only if this instance was marked cancelled.
                if (dialog != null) {
                    dialog.cancel();
                }
                if (canceladoPorProcesoBGActivo) {
                    if (getParent_activity_id() == PARENT_ACTIVITY_DEVOLUCIONES_FORM) {
                        try {
                            ((DevolucionesActivity) applicationContext).registroVentaServidor_SinConexion(idPedido);
                        } catch (Exception ex) {
                            LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: " + GenericMethods.exceptionStackTraceToString(ex), applicationContext);
                        }
                    }
                } else if (appSesion.isServicioBackgroundConexionActivo()) {
                    // Releases the flag raised at the lock step, since no request is left that
                    // would clear it.
                    appSesion.setServicioBackgroundConexionActivo(false);
                }
            }
        }else{
            // Another connection held the flag, so nothing is sent. The dialog closes, the form
            // parent is told the record stays offline, and the flag is left to its holder.
            if (dialog != null) {
                dialog.cancel();
            }
            if (canceladoPorProcesoBGActivo) {
                if (getParent_activity_id() == PARENT_ACTIVITY_DEVOLUCIONES_FORM) {
                    try {
                        ((DevolucionesActivity) applicationContext).registroVentaServidor_SinConexion(idPedido);
                    } catch (Exception ex) {
                        LOG.e(getClass().getSimpleName(), "onCancelled", "Error al intentar mostrar mensaje de registro off-line debido a proceso bg activo: " + GenericMethods.exceptionStackTraceToString(ex), applicationContext);
                    }
                }
            } else if (appSesion.isServicioBackgroundConexionActivo()) {
                appSesion.setServicioBackgroundConexionActivo(false);
            }
        }


    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be set before execute(). It supplies the session and the DAOs, and its concrete type
     * decides whether the send happens at all and which callbacks run.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Expects one of the PARENT_ constants; any other value only gets the dialog closed in the
     * callbacks.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public int getTipoDev() {
        return tipoDev;
    }

    /**
     * Only affects the dialog text.
     */
    public void setTipoDev(int tipoDev) {
        this.tipoDev = tipoDev;
    }

    public PedidoMovil getPedidoMovil() {
        return pedidoMovil;
    }

    public void setPedidoMovil(PedidoMovil pedidoMovil) {
        this.pedidoMovil = pedidoMovil;
    }

    public List<DevolucionProductoMovil> getData() {
        return data;
    }

    /**
     * For the form parent this list must be non-null before execute(). Entries without a folio get
     * one written into them.
     */
    public void setData(List<DevolucionProductoMovil> data) {
        this.data = data;
    }

    public List<DevolucionProductoMovil> getEnvio() {
        return envio;
    }

    /**
     * Ignored for the form parent, which rebuilds it from data; other parents use it only for the
     * lot lookup.
     */
    public void setEnvio(List<DevolucionProductoMovil> envio) {
        this.envio = envio;
    }

    public WsItemDevolucionProductosRequest[] getDatos() {
        return datos;
    }

    /**
     * For parents other than the form, execute() does not build datos, so the array set here is
     * what gets sent and what the reply is matched against by folio.
     */
    public void setDatos(WsItemDevolucionProductosRequest[] datos) {
        this.datos = datos;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    /**
     * Read by the background callback to decide whether to resync after a server error.
     */
    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public String getIdUnico() {
        return idUnico;
    }

    /**
     * Stamped onto every record saved by the form branch.
     */
    public void setIdUnico(String idUnico) {
        this.idUnico = idUnico;
    }
}
