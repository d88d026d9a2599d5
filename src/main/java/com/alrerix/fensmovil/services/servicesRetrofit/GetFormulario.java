/*
 * Downloads form definitions from a SOAP web service and mirrors them into the local database.
 * execute reads the credentials, device IMEI and location from the DatosSesion application object
 * and wraps them as a JSON string inside an XML SOAP envelope. It then derives a Retrofit base URL
 * from the session's service URL and queues the call asynchronously. On an HTTP 200 reply the
 * callback parses the JSON carried in the SOAP body and, for each returned form set, upserts rows
 * into eight local tables in a fixed order, replacing what the previous sync stored. The caller
 * sets the context, and optionally the form group id, before calling execute, and gets nothing
 * back from it.
 */
package com.alrerix.fensmovil.services.servicesRetrofit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.FormularioCampoAccMovilBO;
import com.alrerix.fensmovil.bo.FormularioCampoMovilBO;
import com.alrerix.fensmovil.bo.FormularioMovilBO;
import com.alrerix.fensmovil.bo.FormularioValidacionMovilBO;
import com.alrerix.fensmovil.bo.GrupoFormularioMovilBO;
import com.alrerix.fensmovil.bo.ScoreDetalleMovilBO;
import com.alrerix.fensmovil.bo.ScoreMovilBO;
import com.alrerix.fensmovil.bo.TipoCampoMovilBO;
import com.alrerix.fensmovil.dao.FormularioCampoAccMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioCampoMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.FormularioValidacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ScoreDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dao.ScoreMovilDaoImpl;
import com.alrerix.fensmovil.dao.TipoCampoMovilDaoImpl;
import com.alrerix.fensmovil.dto.FormularioCampoAccMovil;
import com.alrerix.fensmovil.dto.FormularioCampoMovil;
import com.alrerix.fensmovil.dto.FormularioMovil;
import com.alrerix.fensmovil.dto.FormularioValidacionMovil;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.ScoreDetalleMovil;
import com.alrerix.fensmovil.dto.ScoreMovil;
import com.alrerix.fensmovil.dto.TipoCampoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.sgfens.ws.SoapRetrofitApi;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.request.RequestRetrofit.getFormularios.GetFormulariosBody;
import com.alrerix.sgfens.ws.request.RequestRetrofit.getFormularios.GetFormulariosData;
import com.alrerix.sgfens.ws.request.RequestRetrofit.getFormularios.GetFormulariosEnvelope;
import com.alrerix.sgfens.ws.response.ConsultaGruposFormularioResponse;
import com.alrerix.sgfens.ws.response.RetrofitResponse.getFormularios.GetFormularioResponseEnvelope;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampo;
import com.alrerix.sgfens.ws.response.WsItemFormularioCampoAcc;
import com.alrerix.sgfens.ws.response.WsItemFormularioValidacion;
import com.alrerix.sgfens.ws.response.WsItemFormulario_v2;
import com.alrerix.sgfens.ws.response.WsItemFormularios;
import com.alrerix.sgfens.ws.response.WsItemGrupoFormulario_v2;
import com.alrerix.sgfens.ws.response.WsItemScoreDetalle;
import com.alrerix.sgfens.ws.response.WsItemScore_v2;
import com.alrerix.sgfens.ws.response.WsItemTipoCampo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Holds the context and the request parameter between the setter calls and execute. The callback
 * reads the context again later through getApplicationContext(), so replacing it after execute
 * changes which context the database writes use.
 */
public class GetFormulario {


    /**
     * Set through setApplicationContext and read by execute and by every DAO and BO built in the
     * callback. It must be non-null before execute.
     */
    private Context applicationContext;
    /**
     * Filled inside execute by casting the application object. The cast only succeeds when the
     * app's Application class is DatosSesion; otherwise the ClassCastException ends in execute's
     * outer catch.
     */
    private DatosSesion appSesion;
    /**
     * One Gson instance works in both directions: it turns the credential request into the JSON
     * string sent inside the envelope, and it turns the JSON string in the reply into
     * ConsultaGruposFormularioResponse.
     */
    private Gson gson = new Gson();
    /**
     * Sent to the service as the form group id. It stays -1 unless setIdFormulario is called
     * first, and -1 is then sent as is.
     */
    private int idFormulario=-1;
    private int parent_activity_id =-1;
    private int valor_unica_descarga=-1;
    public static final int PARENT_ACTIVITY_FCM = 1;

    /**
     * Returns as soon as the request is queued; parsing and database writes happen later in the
     * Retrofit callback. Any exception while building the request is caught at the end and only
     * logged, so the caller gets no signal of failure. This includes a missing context, a failed
     * cast, or a URL without a path segment.
     */
    public void execute() {

        // The first getApplicationContext() is this class's own getter and the second is the
        // Android Context method. With no context set this throws NullPointerException, which the
        // outer catch handles.
        appSesion = (DatosSesion) this.getApplicationContext().getApplicationContext();

        try {


            // The request is only built when the session exists and both user name and password
            // are non-null; otherwise execute does nothing. A null getUser_2() throws and goes to
            // the outer catch.
            if(appSesion!=null){
                //Creando solicitud de info a WS
                if(appSesion.getUser_2().getUser_name()!=null && appSesion.getUser_2().getUser_pass()!=null){

                    // IMEI and latitude/longitude are read from the session as they stand when
                    // execute runs, so the server receives that snapshot.
                    final EmpleadoDtoRequest params1 = new EmpleadoDtoRequest();
                    params1.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                    params1.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                    params1.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                    params1.setUbicacionLatitud(appSesion.getDispositivo_latitud());
                    params1.setUbicacionLongitud(appSesion.getDispositivo_longitud());

                    // The service takes the employee request as a JSON string field rather than as
                    // XML elements, so the object is serialized here and nested inside the XML
                    // envelope built next.
                    String jsonBodyParams = gson.toJson(params1);

                    // The three objects nest in this order: data carries the JSON and the group
                    // id, the body wraps the data, and the envelope wraps the body. Only the
                    // envelope is passed to the API.
                    final GetFormulariosData getFormulariosData = new GetFormulariosData();
                    final GetFormulariosBody getFormulariosBody = new GetFormulariosBody();
                    final GetFormulariosEnvelope getFormulariosEnvelope = new GetFormulariosEnvelope();
                    getFormulariosData.setEmpleadoDtoRequestJson(jsonBodyParams);
                    getFormulariosData.setIdGrupoFormulario(idFormulario);

                    getFormulariosBody.setData(getFormulariosData);
                    getFormulariosEnvelope.setBody(getFormulariosBody);



                    // Stays null if the session URL is null or malformed. In that case the
                    // exception is printed and execution goes on with an empty base URL.
                    URL urlWs_ = null;

                    String urlWS_SCTPOS = appSesion.getUrlWS_SCTPOS();

                    try {
                        urlWs_ = new URL(urlWS_SCTPOS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Retrofit needs a base URL ending in "/", built here from the protocol, host,
                    // port and first path segment only. If parsing failed the string stays empty,
                    // and Retrofit's baseUrl rejects it with IllegalArgumentException. The outer
                    // catch takes that, so no request is sent.
                    String url_retrofit="";
                    if(urlWs_!=null){
                        String protocol = urlWs_.getProtocol();
                        String host = urlWs_.getHost();
                        // An explicit port is kept. Otherwise URL.getPort() returns -1 and the
                        // protocol's default is used, so an https URL without a port gets 443 and
                        // an http one gets 80.
                        int puerto = urlWs_.getPort() != -1 ? urlWs_.getPort() : urlWs_.getDefaultPort();

                        // The path starts with "/", so element 0 of the split is empty and element
                        // 1 is the first segment. For path /app/Service, arrPath is ["", "app",
                        // "Service"] and an https base URL ends in ":443/app/". An empty path
                        // yields [""], and arrPath[1] then throws, ending execute through the
                        // outer catch.
                        String []arrPath = urlWs_.getPath().split("/");//Separando
                        url_retrofit = protocol+"://"+host+ ":"+ puerto + "/"+ arrPath[1]+"/";
                    }


                    // OkHttp's BASIC level logs only the request line, the response status and the
                    // sizes, never headers or bodies.
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    // El cuerpo de la solicitud lleva la contraseña, no se registra
                    logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

                    // AnnotationStrategy makes the Simple XML Persister honor @Convert annotations
                    // on the envelope classes. This one persister handles both the request and the
                    // response.
                    AnnotationStrategy annotationStrategy = new AnnotationStrategy();
                    Persister persister = new Persister(annotationStrategy);

                    // The connection must open within 8 seconds, while writing the request and
                    // reading the reply may each take up to 2 minutes. A call that exceeds any of
                    // these ends in onFailure.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(logging)
                            .connectTimeout(8, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.MINUTES)
                            .readTimeout(2, TimeUnit.MINUTES)
                            .build();



                    // Every request and response body of this Retrofit instance goes through
                    // Simple XML via the persister above.
                    Converter.Factory factory = SimpleXmlConverterFactory.create(persister);
                    // A new OkHttp client and Retrofit instance are built on each execute call;
                    // nothing is cached between calls.
                    Retrofit retrofit = new Retrofit.Builder()
                            .addConverterFactory(factory)// <-- convertidor Simple XML
                            .baseUrl(url_retrofit)
                            .client(client)
                            .build();
                    SoapRetrofitApi MyApiService = retrofit.create(SoapRetrofitApi.class);


                            // enqueue runs the call off the calling thread. On Android, Retrofit
                            // delivers onResponse and onFailure on the main thread, so all the
                            // database work below runs there.
                            MyApiService.getFormularios(getFormulariosEnvelope).enqueue(new Callback<GetFormularioResponseEnvelope>() {
                                @Override
                                public void onResponse(Call<GetFormularioResponseEnvelope> call1, final Response<GetFormularioResponseEnvelope> response1) {



                                    // Only HTTP 200 is processed. Any other status, such as the
                                    // 500 a SOAP fault comes with, is dropped without logging, and
                                    // onFailure is not called for it.
                                    if (response1.code() == 200) {


                                        try{

                                            // The SOAP body carries a JSON string, which Gson
                                            // turns into the response object. A missing body or
                                            // missing inner field throws here, and the catch below
                                            // logs it.
                                            ConsultaGruposFormularioResponse arrayGruposFormItemResponse = gson.fromJson(response1.body().getBodyResponse().getDataResponse().responseJson,ConsultaGruposFormularioResponse.class);

                                            // A null parse result or isError() true skips every
                                            // write and leaves the local tables as they were. Gson
                                            // returns null for a null or empty JSON string.
                                            if(arrayGruposFormItemResponse!=null && arrayGruposFormItemResponse.isError()==false){

                                                //Extraer todas las listas de los diferentes WS
                                                ArrayList<WsItemFormularios> arrayListWsItemFormularios = arrayGruposFormItemResponse.GetListFormularios();

                                                //Ciclo interno
                                                boolean primerItem = true;
                                                // Each element is one form set holding eight lists.
                                                // primerItem is true only for the first set, so the
                                                // deletes run once per response, and later sets add
                                                // to or update rows the earlier sets wrote. An empty
                                                // list of sets leaves every table untouched, while a
                                                // null list makes this loop throw into the catch
                                                // below.
                                                for(WsItemFormularios item: arrayListWsItemFormularios){

                                                    //PRIMERO LOS N REGISTROS DE LA TABLA FormularioCampoAcc
                                                    //BORRANDO TODOS LOS REGISTROS
                                                    if(primerItem) new FormularioCampoAccMovilDaoImpl(getApplicationContext()).deleteAll();


                                                    // The actions come first, as the original step
                                                    // comments number them. Each table is cleared only
                                                    // for the first form set, right before its own rows
                                                    // are written.
                                                    ArrayList<WsItemFormularioCampoAcc> FormularioCampoAcc = item.GetFormularioCampoAcc();

                                                    // Each child list is iterated directly, so a set
                                                    // whose list is null throws here. That ends
                                                    // processing for the rest of the response, and the
                                                    // rows already written are kept.
                                                    for(WsItemFormularioCampoAcc itemx: FormularioCampoAcc){

                                                        FormularioCampoAccMovil objFormularioCampoAccMovil = null;

                                                        // Unlike the other tables, this lookup uses
                                                        // findByServerKey and has no try of its own. An
                                                        // exception from it stops the whole response at the
                                                        // catch below instead of being treated as no match.
                                                        objFormularioCampoAccMovil = new FormularioCampoAccMovilDaoImpl(getApplicationContext()).findByServerKey(itemx.getIdFormularioCampoAcc());

                                                        // With no local row for this server id, a new object
                                                        // with local id -1 is built. In the first set the
                                                        // table was just cleared, so every row takes this
                                                        // branch unless the same server id came earlier in
                                                        // the same list. In later sets a row written by an
                                                        // earlier set is found and reused, so a server id
                                                        // repeated across sets ends as one row holding the
                                                        // later values.
                                                        if (objFormularioCampoAccMovil==null){
                                                            objFormularioCampoAccMovil = new FormularioCampoAccMovil();
                                                            objFormularioCampoAccMovil.setIdMovilFormularioCampoAcc(-1);
                                                        }

                                                        // Every field is overwritten from the server item,
                                                        // so a reused row keeps only its local id.
                                                        objFormularioCampoAccMovil.setIdFormularioCampoAcc(itemx.getIdFormularioCampoAcc());
                                                        objFormularioCampoAccMovil.setIdFormularioCampo(itemx.getIdFormularioCampo());
                                                        objFormularioCampoAccMovil.setTipoAccion(itemx.getTipoAccion());
                                                        objFormularioCampoAccMovil.setTipoObjetoDest(itemx.getTipoObjetoDest());
                                                        objFormularioCampoAccMovil.setIdObjetoDestino(itemx.getIdObjetoDestino());
                                                        objFormularioCampoAccMovil.setReglaTxtIgual(itemx.getReglaTxtIgual());
                                                        objFormularioCampoAccMovil.setReglaTxtDiferente(itemx.getReglaTxtDiferente());
                                                        objFormularioCampoAccMovil.setReglaTxtParecido(itemx.getReglaTxtParecido());
                                                        objFormularioCampoAccMovil.setReglaNumMayorIgual(itemx.getReglaNumMayorIgual());
                                                        objFormularioCampoAccMovil.setReglaNumMenorIgual(itemx.getReglaNumMenorIgual());
                                                        objFormularioCampoAccMovil.setIdEstatus(itemx.getIdEstatus());
                                                        objFormularioCampoAccMovil.setPuntosScore(itemx.getPuntosScore());

                                                        // updateOrCreate receives either a loaded object
                                                        // with its local id or a new one with -1. A fresh BO
                                                        // is built for each row, using the stored context.
                                                        new FormularioCampoAccMovilBO(getApplicationContext()).updateOrCreate(objFormularioCampoAccMovil);
                                                    }



                                                    //BORRANDO TODOS LOS REGISTROS
                                                    if(primerItem) new TipoCampoMovilDaoImpl(getApplicationContext()).deleteAll();

                                                    //SEGUNDO LOS N REGISTROS DE LA TABLA TipoCampo
                                                    ArrayList<WsItemTipoCampo> TipoCampo = item.GetTipoCampo();

                                                    // The tables are written in the same order for every
                                                    // set: actions, field types, validations, groups,
                                                    // forms, fields, scores, score details.
                                                    for(WsItemTipoCampo itemx: TipoCampo){

                                                        TipoCampoMovil objTipoCampoMovil = null;
                                                        List<TipoCampoMovil> list = null;
                                                        // An empty result makes list.get(0) throw
                                                        // IndexOutOfBoundsException, which is caught,
                                                        // printed and treated as no match. When several rows
                                                        // share the server id, only the first is reused.
                                                        try{
                                                            list = new TipoCampoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_tipo_campo="+itemx.getIdTipoCampo());
                                                            objTipoCampoMovil = list.get(0);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            objTipoCampoMovil = null;
                                                        }

                                                        // Same rule as for actions: no match means a new
                                                        // object whose local id is -1.
                                                        if (objTipoCampoMovil==null){
                                                            objTipoCampoMovil = new TipoCampoMovil();
                                                            objTipoCampoMovil.setIdMovilTipoCampo(-1);
                                                        }

                                                        objTipoCampoMovil.setDescripcion(itemx.getDescripcion());
                                                        // Icon name and preview image are set to null on
                                                        // every sync, so a reused row's stored values for
                                                        // them are replaced with null.
                                                        objTipoCampoMovil.setIconoNombre(null);
                                                        objTipoCampoMovil.setIdEmpresa(itemx.getIdEmpresa());
                                                        objTipoCampoMovil.setIdEstatus(itemx.getIdEstatus());
                                                        objTipoCampoMovil.setIdTipoCampo(itemx.getIdTipoCampo());
                                                        objTipoCampoMovil.setImgVistaPrevia(null);
                                                        objTipoCampoMovil.setIsCreadoSistema(itemx.getIsCreadoSistema());
                                                        objTipoCampoMovil.setNombre(itemx.getNombre());


                                                        // Field types, forms and form fields are saved with
                                                        // createOrUpdate, and the other five tables with
                                                        // updateOrCreate. Both receive the same kind of
                                                        // object, either loaded or with local id -1.
                                                        new TipoCampoMovilBO(getApplicationContext()).createOrUpdate(objTipoCampoMovil);
                                                    }

                                                    //BORRANDO TODOS LOS REGISTROS
                                                    if(primerItem) new FormularioValidacionMovilDaoImpl(getApplicationContext()).deleteAll();

                                                    //TERCERO LOS N REGISTROS DE LA TABLA FormularioValidacion
                                                    ArrayList<WsItemFormularioValidacion> FormularioValidacion = item.GetFormularioValidacion();

                                                    for(WsItemFormularioValidacion itemx: FormularioValidacion){

                                                        FormularioValidacionMovil objFormularioValidacionMovil = null;

                                                        List<FormularioValidacionMovil> list = null;

                                                        try{
                                                            // The lookup uses the server id column
                                                            // id_server_formulario_validacion, and its failures
                                                            // are handled the same way as for field types.
                                                            list = new FormularioValidacionMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario_validacion="+itemx.getIdFormularioValidacion());
                                                            objFormularioValidacionMovil = list.get(0);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            objFormularioValidacionMovil = null;
                                                        }

                                                        if (objFormularioValidacionMovil==null){
                                                            objFormularioValidacionMovil = new FormularioValidacionMovil();
                                                            objFormularioValidacionMovil.setIdMovilFormularioValidacion(-1);
                                                        }

                                                        objFormularioValidacionMovil.setDescripcion(itemx.getDescripcion());
                                                        objFormularioValidacionMovil.setIdEmpresa(itemx.getIdEmpresa());
                                                        objFormularioValidacionMovil.setIdEstatus(itemx.getIdEstatus());
                                                        objFormularioValidacionMovil.setIdFormularioValidacion(itemx.getIdFormularioValidacion());
                                                        objFormularioValidacionMovil.setIsCreadoSistema(itemx.getIsCreadoSistema());
                                                        objFormularioValidacionMovil.setNombre(itemx.getNombre());
                                                        // Both regex fields are stored exactly as received,
                                                        // with no compilation or check here.
                                                        objFormularioValidacionMovil.setRegexJava(itemx.getRegexJava());
                                                        objFormularioValidacionMovil.setRegexLenguajeExt(itemx.getRegexLenguajeExt());


                                                        new FormularioValidacionMovilBO(getApplicationContext()).updateOrCreate(objFormularioValidacionMovil);
                                                    }


                                                    //BORRANDO TODOS LOS REGISTROS
                                                    if(primerItem) new GrupoFormularioMovilDaoImpl(getApplicationContext()).deleteAll();

                                                    //CUARTO LOS N REGISTROS DE LA TABLA GrupoFormulario
                                                    ArrayList<WsItemGrupoFormulario_v2> GrupoFormulario = item.GetGrupoFormulario();


                                                    for(WsItemGrupoFormulario_v2 itemx: GrupoFormulario){

                                                        GrupoFormularioMovil objGrupoFormularioMovil = null;

                                                        List<GrupoFormularioMovil> list = null;

                                                        try{
                                                            // Groups are matched on id_server_grupo_formulario,
                                                            // the server id written back in setIdGrupoFormulario
                                                            // below.
                                                            list = new GrupoFormularioMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_grupo_formulario="+itemx.getIdGrupoFormulario());
                                                            objGrupoFormularioMovil = list.get(0);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            objGrupoFormularioMovil = null;
                                                        }

                                                        if (objGrupoFormularioMovil==null){
                                                            objGrupoFormularioMovil = new GrupoFormularioMovil();
                                                            objGrupoFormularioMovil.setIdMovilGrupoFormulario(-1);
                                                        }

                                                        objGrupoFormularioMovil.setDescripcion(itemx.getDescripcion());
                                                        objGrupoFormularioMovil.setFechaHrCreacion(itemx.getFechaHrCreacion());
                                                        objGrupoFormularioMovil.setIdEmpresa(itemx.getIdEmpresa());
                                                        objGrupoFormularioMovil.setIdEstatus(itemx.getIdEstatus());
                                                        objGrupoFormularioMovil.setIdGrupoFormulario(itemx.getIdGrupoFormulario());
                                                        objGrupoFormularioMovil.setNombre(itemx.getNombre());
                                                        objGrupoFormularioMovil.setTipoFormulario(itemx.getTipoFormulario());
                                                        objGrupoFormularioMovil.setEjecutarFormulario(itemx.getEjecutarFormulario());


                                                        // The group row saved here holds the server group id
                                                        // that the form rows in the next loop refer to.
                                                        new GrupoFormularioMovilBO(getApplicationContext()).updateOrCreate(objGrupoFormularioMovil);
                                                    }


                                                    //BORRANDO TODOS LOS REGISTROS
                                                    if(primerItem) new FormularioMovilDaoImpl(getApplicationContext()).deleteAll();


                                                    //QUINTO LOS N REGISTROS DE LA TABLA Formulario
                                                    ArrayList<WsItemFormulario_v2> Formulario = item.GetFormulario();


                                                    // Each form stores the server group id in
                                                    // idGrupoFormulario, not the local id of the group
                                                    // row, together with its ordenGrupo position.
                                                    for(WsItemFormulario_v2 itemx: Formulario){

                                                        FormularioMovil objFormularioMovil = null;

                                                        List<FormularioMovil> list = null;

                                                        try{
                                                            list = new FormularioMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario ="+itemx.getIdFormulario());
                                                            objFormularioMovil = list.get(0);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            objFormularioMovil = null;
                                                        }

                                                        if(objFormularioMovil==null){
                                                            objFormularioMovil = new FormularioMovil();
                                                            objFormularioMovil.setIdMovilFormulario(-1);
                                                        }


                                                        // Creation and last-edit dates are copied as
                                                        // received, while the score loop converts its dates
                                                        // with DateManage.parseDateWs.
                                                        objFormularioMovil.setDescripcion(itemx.getDescripcion());
                                                        objFormularioMovil.setFechaHrCreacion(itemx.getFechaHrCreacion());
                                                        objFormularioMovil.setFechaHrUltimaEdicion(itemx.getFechaHrUltimaEdicion());
                                                        objFormularioMovil.setIdEmpresa(itemx.getIdEmpresa());
                                                        objFormularioMovil.setIdEstatus(itemx.getIdEstatus());
                                                        objFormularioMovil.setIdFormulario(itemx.getIdFormulario());
                                                        objFormularioMovil.setIdGrupoFormulario(itemx.getIdGrupoFormulario());
                                                        objFormularioMovil.setNombre(itemx.getNombre());
                                                        objFormularioMovil.setOrdenGrupo(itemx.getOrdenGrupo());


                                                        new FormularioMovilBO(getApplicationContext()).createOrUpdate(objFormularioMovil);

                                                    }


                                                    //BORRANDO TODOS LOS REGISTROS
                                                    if(primerItem) new FormularioCampoMovilDaoImpl(getApplicationContext()).deleteAll();

                                                    //SEXTO LOS N REGISTROS DE LA TABLA FormularioCampo
                                                    ArrayList<WsItemFormularioCampo> FormularioCampo = item.GetFormularioCampo();

                                                    for(WsItemFormularioCampo itemx: FormularioCampo){

                                                        FormularioCampoMovil objFormularioCampoMovil = null;

                                                        List<FormularioCampoMovil> list = null;

                                                        try{
                                                            // Fields are matched on id_server_formulario_campo;
                                                            // an empty or failed lookup again falls through to a
                                                            // new object.
                                                            list = new FormularioCampoMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_formulario_campo="+itemx.getIdFormularioCampo());
                                                            objFormularioCampoMovil = list.get(0);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            objFormularioCampoMovil = null;
                                                        }

                                                        if(objFormularioCampoMovil==null){
                                                            objFormularioCampoMovil = new FormularioCampoMovil();
                                                            objFormularioCampoMovil.setIdMovilFormularioCampo(-1);
                                                        }

                                                        objFormularioCampoMovil.setDescripcion(itemx.getDescripcion());
                                                        objFormularioCampoMovil.setEtiqueta(itemx.getEtiqueta());
                                                        objFormularioCampoMovil.setIdEmpresa(itemx.getIdEmpresa());
                                                        objFormularioCampoMovil.setIdEstatus(itemx.getIdEstatus());
                                                        objFormularioCampoMovil.setIdFormulario(itemx.getIdFormulario());
                                                        objFormularioCampoMovil.setIdFormularioCampo(itemx.getIdFormularioCampo());
                                                        // A field stores the server ids of its form,
                                                        // validation and field type, the same ids written by
                                                        // the earlier loops of this set or earlier sets.
                                                        objFormularioCampoMovil.setIdFormularioValidacion(itemx.getIdFormularioValidacion());
                                                        objFormularioCampoMovil.setIdTipoCampo(itemx.getIdTipoCampo());
                                                        objFormularioCampoMovil.setIsRequerido(itemx.getIsRequerido());
                                                        objFormularioCampoMovil.setNoSeccion(itemx.getNoSeccion());
                                                        objFormularioCampoMovil.setOpciones(itemx.getOpciones());
                                                        objFormularioCampoMovil.setOrdenFormulario(itemx.getOrdenFormulario());
                                                        objFormularioCampoMovil.setValorDefecto(itemx.getValorDefecto());
                                                        objFormularioCampoMovil.setValorSugerencia(itemx.getValorSugerencia());
                                                        objFormularioCampoMovil.setVariableFormula(itemx.getVariableFormula());

                                                        // After this call the set's form structure is
                                                        // complete; the two score tables follow.
                                                        new FormularioCampoMovilBO(getApplicationContext()).createOrUpdate(objFormularioCampoMovil);
                                                    }

                                                    //BORRANDO TODOS LOS REGISTROS
                                                    if(primerItem) new ScoreMovilDaoImpl(getApplicationContext()).deleteAll();

                                                    //SEPTIMO LOS N REGISTROS DE LA TABLA ScoreMovil
                                                    ArrayList<WsItemScore_v2> Score = item.GetScore();

                                                    for(WsItemScore_v2 itemx: Score){

                                                        ScoreMovil objScoreMovil = null;

                                                        List<ScoreMovil> list = null;

                                                        try{
                                                            // Scores are matched on id_server_score, with the
                                                            // same first-match and empty-result handling as
                                                            // above.
                                                            list = new ScoreMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_score="+itemx.getIdScore());
                                                            objScoreMovil = list.get(0);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            objScoreMovil = null;
                                                        }

                                                        if(objScoreMovil==null){
                                                            objScoreMovil = new ScoreMovil();
                                                            objScoreMovil.setIdMovilScore(-1);
                                                        }

                                                        objScoreMovil.setIdScore(itemx.getIdScore());
                                                        objScoreMovil.setNombre(itemx.getNombre());
                                                        objScoreMovil.setDescripcion(itemx.getDescripcion());
                                                        // Both score dates go through DateManage.parseDateWs
                                                        // before storing, unlike the form and group dates,
                                                        // which are copied unchanged.
                                                        objScoreMovil.setFechaHrCreacion(DateManage.parseDateWs(itemx.getFechaHrCreacion()));
                                                        objScoreMovil.setFechaHrUltimaEdicion(DateManage.parseDateWs(itemx.getFechaHrUltimaEdicion()));
                                                        objScoreMovil.setIdUsuarioEdicion(itemx.getIdUsuarioEdicion());
                                                        objScoreMovil.setIdEmpresa(itemx.getIdEmpresa());
                                                        objScoreMovil.setIdEstatus(itemx.getIdEstatus());


                                                        // Detail rows in the next loop refer to this score
                                                        // through its server id, idScore.
                                                        new ScoreMovilBO(getApplicationContext()).updateOrCreate(objScoreMovil);
                                                    }

                                                    //BORRANDO TODOS LOS REGISTROS
                                                    if(primerItem) new ScoreDetalleMovilDaoImpl(getApplicationContext()).deleteAll();
                                                    // Cleared after the ScoreDetalle delete and before
                                                    // its loop, so all eight deletes still run during
                                                    // the first set and none run in later sets.
                                                    primerItem = false;

                                                    //OCTAVO LOS N REGISTROS DE LA TABLA ScoreDetalleMovil
                                                    ArrayList<WsItemScoreDetalle> ScoreDetalle = item.GetScoreDetalle();

                                                    for(WsItemScoreDetalle itemx: ScoreDetalle){

                                                        ScoreDetalleMovil objScoreDetalleMovil = null;

                                                        List<ScoreDetalleMovil> list = null;

                                                        try{
                                                            // Score details are matched on
                                                            // id_server_score_detalle, with the same handling of
                                                            // empty results.
                                                            list = new ScoreDetalleMovilDaoImpl(getApplicationContext()).findByDynamicWhere(" id_server_score_detalle="+itemx.getIdScoreDetalle());
                                                            objScoreDetalleMovil = list.get(0);
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                            objScoreDetalleMovil = null;
                                                        }

                                                        if(objScoreDetalleMovil==null){
                                                            objScoreDetalleMovil = new ScoreDetalleMovil();
                                                            objScoreDetalleMovil.setIdMovilScoreDetalle(-1);
                                                        }

                                                        // Each detail links a field and a score by server
                                                        // ids and holds an exact value, a min and max range,
                                                        // and the points. All are copied unchanged.
                                                        objScoreDetalleMovil.setIdScoreDetalle(itemx.getIdScoreDetalle());
                                                        objScoreDetalleMovil.setIdFormularioCampo(itemx.getIdFormularioCampo());
                                                        objScoreDetalleMovil.setIdScore(itemx.getIdScore());
                                                        objScoreDetalleMovil.setValorExacto(itemx.getValorExacto());
                                                        objScoreDetalleMovil.setRangoMin(itemx.getRangoMin());
                                                        objScoreDetalleMovil.setRangoMax(itemx.getRangoMax());
                                                        objScoreDetalleMovil.setPuntosScore(itemx.getPuntosScore());
                                                        objScoreDetalleMovil.setIdEmpresa(itemx.getIdEmpresa());
                                                        objScoreDetalleMovil.setIdEstatus(itemx.getIdEstatus());


                                                        // This is the last write for a set; the outer loop
                                                        // then moves to the next form set with primerItem
                                                        // false.
                                                        new ScoreDetalleMovilBO(getApplicationContext()).updateOrCreate(objScoreDetalleMovil);
                                                    }

                                                }


                                            }



                                        }
                                        catch(Exception e){
                                            // Any exception while processing ends the loop here.
                                            // Rows written before it stay, and tables cleared
                                            // during the first set may be left holding only part
                                            // of the reply.
                                            Log.e("GET_FORM", "Error al procesar la respuesta", e);
                                        }


                                    }

                                }

                                // Called for network errors, timeouts and failures converting the
                                // XML reply. It only logs, and the local data is left as it was.
                                @Override
                                public void onFailure(Call<GetFormularioResponseEnvelope> call1, Throwable t1) {

                                    Log.e("RespuestaSoap", "Error: " + t1.toString());

                                }
                            });

                }



            }

        } catch (Exception xx) {
            // Only a fixed message is logged, at debug level; the caught exception itself is not
            // passed to the log.
            Log.d("GET_FORM", "Error inesperado");
        }


    }

    /**
     * Returns the context stored by the setter, which may be any Context; execute takes the
     * application object from it.
     */
    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Must be called before execute with a context whose getApplicationContext() returns the
     * DatosSesion application.
     */
    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getIdFormulario() {
        return idFormulario;
    }

    /**
     * Sets the group id used by the next execute. The request is built inside execute, so changing
     * the id afterwards does not affect a call already queued.
     */
    public void setIdFormulario(int idFormulario) {
        this.idFormulario = idFormulario;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
