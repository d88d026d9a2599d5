/*
 * Asks the server, on a background thread, how many catalogue records the signed-in employee has,
 * then prepares the local product download so it can fetch them in parts. onPreExecute cancels the
 * task while the session marks another background connection active, except for the two inventory
 * screens. It then sets that flag and shows a wait dialog. doInBackground sends the employee's
 * credentials, device IMEI and location as JSON and records the bytes used; onPostExecute clears
 * the flag, resets download progress, clears tax and discount rows, optionally reloads lot stock,
 * and calls back into the launching activity. The caller must set the context and parent id before
 * execute, because onPostExecute casts the context according to that id.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoDescuentoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.TotalCatalogoConceptosResponse;
import com.alrerix.sgfens.ws.response.WsItemInventarioInicialLoteResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
@Deprecated
public class CallWsTask_GetTotalCatalogoConceptosByEmpleado extends AsyncTask<Void, Void, String> {

    /**
     * Each id picks the activity class that applicationContext is cast to in onPostExecute, so the
     * context given to the task must be an instance of the matching class or the cast throws
     * ClassCastException.
     */
    public static final int PARENT_ACTIVITY_PRODUCTOS=1;
    public static final int PARENT_ACTIVITy_PRODUCTOS_PRO=2;
    public static final int PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO=3;
    public static final int PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS=4;
    public static final int PARENT_ACTIVITY_INVENTARIO_INICIAL=5;
    public static final int PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL=6;

    /**
     * Serves as a plain Context for the dialog and DAOs and, in onPostExecute, as the launching
     * activity itself.
     */
    private Context applicationContext;
    /**
     * Stays -1 unless set; with -1 no dialog is shown and no activity callback runs, though the
     * busy check and flag still apply.
     */
    private int parent_activity_id=-1;
    /**
     * Static, so every instance shares it and it holds the session from whichever task ran
     * onPreExecute last.
     */
    private static DatosSesion appSesion;


    private ProgressDialog dialog;
    private Gson gson=new Gson();

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    protected void onPreExecute() {
        // The session is the Application object reached through the given context, so the
        // application class must be DatosSesion.
        appSesion = (DatosSesion)getApplicationContext().getApplicationContext();
        // The two inventory screens skip the busy check and may start even while another
        // connection is marked active.
        if((getParent_activity_id()==PARENT_ACTIVITY_INVENTARIO_INICIAL)  || (getParent_activity_id()==PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL)) {

        }else {
            if ( appSesion.isServicioBackgroundConexionActivo() )
            {
                // Cancelling here leaves the busy flag as it is, since it belongs to the
                // connection already running; AsyncTask then calls onCancelled instead of
                // onPostExecute.
                cancel(true);
                return;
            }
        }
        // While this flag is set, later tasks of this kind for other parents cancel themselves,
        // until onPostExecute clears it.
        appSesion.setServicioBackgroundConexionActivo(true);
        // Only the six known parent ids get the indeterminate dialog; it is dismissed at the end
        // of onPostExecute.
        if((getParent_activity_id()==PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL) ||(getParent_activity_id()==PARENT_ACTIVITY_INVENTARIO_INICIAL) || (getParent_activity_id()==PARENT_ACTIVITY_PRODUCTOS)|| (getParent_activity_id()==PARENT_ACTIVITy_PRODUCTOS_PRO) ||(getParent_activity_id()==PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) ||(getParent_activity_id()==PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS)) {
            dialog = ProgressDialog.show(getApplicationContext(),"Espere", "Consultando la informaci\u00f3n de los productos. \nEste proceso puede tardar varios minutos...",true);
        }
    }



    @Override
    protected String doInBackground(Void... arg0)
    {
        // Stops a task cancelled in onPreExecute before any network setup is done.
        if ( isCancelled() )
        {
            return null;
        }
        String respJSON = null;

        // The endpoint URI and the timeout come from the session; the long timeout is cast to int
        // for the service constructor.
        WSConexionMovil_Service wsConexionMovilService = new WSConexionMovil_Service( appSesion.transformUriWsSctPos(), (int) appSesion.getTiempoSaludoServidor() );
        WSConexionMovil wsConexionMovilPort = wsConexionMovilService.getWSConexionMovilPort();

        if(appSesion != null)
        {
            String latitud = appSesion.getDispositivo_latitud();
            String longitud = appSesion.getDispositivo_longitud();
            // Without a logged-in user or a known location no request is sent and null is
            // returned, which onPostExecute handles like a failed call.
            if(appSesion.getUser_2() != null && latitud != null && longitud != null)
            {
                EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
                empleadoDtoRequest.setEmpleadoUsuario( appSesion.getUser_2().getUser_name() );
                empleadoDtoRequest.setEmpleadoPassword( appSesion.getUser_2().getUser_pass() );
                empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI() );
                empleadoDtoRequest.setUbicacionLatitud(latitud);
                empleadoDtoRequest.setUbicacionLongitud(longitud);

                String request = gson.toJson(empleadoDtoRequest);

                int bytes_peticion=0;
                int bytes_respuesta=0;
                long total_bytes=0;

                try
                {
                    // Sizes are measured as UTF-8 bytes of the JSON strings, feeding the
                    // data-usage record written in the finally block.
                    bytes_peticion=request.getBytes("UTF-8").length;
                    respJSON = wsConexionMovilPort.getTotalCatalogoConceptosByEmpleado(request);
                    bytes_respuesta=respJSON.getBytes("UTF-8").length;

                }
                catch(Exception e)
                {
                    // If the call throws, respJSON stays null; if it returns null, reading its
                    // length throws, so the response byte count stays 0 in both cases.
                    Log.d(getClass().getSimpleName(), e.toString());
                }
                finally {
                    // Runs whether or not the call succeeded, so the request size is always
                    // counted; for example a 300-byte request and a 5,000-byte reply give 5,300
                    // bytes for this run.
                    total_bytes+=(bytes_peticion+bytes_respuesta);
                    ConsumoDatosMovil consumoDatosMovil=new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl consumoDatosDao=new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO consumoDatosBO=new ConsumoDatosBO(getApplicationContext());
                    Date actual=new Date();
                    // The usage record is keyed by process name; an id of 0 or less means none
                    // exists yet, so -1 plus a creation date asks updateOrCreate for a new row.
                    int id_proceso=consumoDatosDao.getIdProceso(PROCESO_CONSULTA_PRODUCTOS);
                    if(id_proceso<=0)
                    {
                        consumoDatosMovil.setIdConsumoDatos(-1);
                        consumoDatosMovil.setCreado(actual);
                    }
                    else
                    {
                        consumoDatosMovil.setIdConsumoDatos(id_proceso);
                    }
                    consumoDatosMovil.setModificado(actual);
                    consumoDatosMovil.setNombreProceso(PROCESO_CONSULTA_PRODUCTOS);
                    consumoDatosMovil.setBytesConsumidos(total_bytes);
                    consumoDatosBO.updateOrCreate(consumoDatosMovil);
                    Log.d("Bytes en el login","Proceso:\n"+consumoDatosMovil.getNombreProceso()+"\nCreado:\n"+consumoDatosMovil.getCreado()+"\nModificado:\n"+consumoDatosMovil.getModificado()+"\nConsumidos:\n"+consumoDatosMovil.getBytesConsumidos());
                }
            }
        }
        // Null when the task was cancelled, when user or location is missing, or when the call
        // threw.
        return (respJSON);
    }

    @Override
    protected void onPostExecute(String respJSON) {
        if ( isCancelled() )
        {
            return;
        }
        // Cleared before any parsing, so later tasks are no longer blocked even if the code below
        // throws.
        appSesion.setServicioBackgroundConexionActivo(false);
        if ( respJSON != null )
        {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);
        }
        // A null or blank response goes to the final else, which only refreshes the two inventory
        // screens.
        if ( respJSON != null && !respJSON.trim().equals("") )
        {
            TotalCatalogoConceptosResponse totalCatalogoConceptosResponse = gson.fromJson(respJSON, TotalCatalogoConceptosResponse.class );
            if(totalCatalogoConceptosResponse!=null){
                if(!totalCatalogoConceptosResponse.isError())
                {
                    ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
                    ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
                    // The stored progress row for product downloads; if none exists nothing
                    // further runs, including the tax, discount and lot resets and the activity
                    // callback.
                    progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
                    if (progresoDescargaMovil != null)
                    {
                        progresoDescargaMovil.setTerminado(ProgresoDescargaMovilBO.NO_TERMINADO);
                        progresoDescargaMovil.setTipoDescarga(ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
                        progresoDescargaMovil.setTotalRegistrosServidor(totalCatalogoConceptosResponse.getTotalRegistros());
                        progresoDescargaMovil.setDescargados(0);

                        // Parts are the ceiling of total over per-part size: 250 records at 100
                        // per part gives 2 with remainder 50, so 3 parts, while 200 gives exactly
                        // 2. The per-part size must be positive, as integer division by zero
                        // throws.
                        int cantidadTotalDescarga = totalCatalogoConceptosResponse.getTotalRegistros();
                        int cantidadDescarga = progresoDescargaMovil.getCantidadDescarga();
                        int partes = cantidadTotalDescarga / cantidadDescarga;
                        Log.d("ATENCION", "partes descarga: " + partes);
                        double restante = cantidadTotalDescarga % cantidadDescarga;
                        Log.d("ATENCION", "restante " + restante);
                        if (restante > 0)
                        {
                            partes ++;
                        }
                        Log.d("ATENCION", "nuevo numero de partes " + partes);
                        progresoDescargaMovil.setPartesTotales(partes);
                        // The download restarts at part 0 with 0 records fetched, so the
                        // activity's descargarProductos begins from the first part.
                        progresoDescargaMovil.setParteActual(0);

                        //Eliminamos todos los contenidos de ConceptoImpuestoMovil y ConceptoDescuentoMovil
                        ConceptoImpuestoMovilDaoImpl conceptoImpuestoMovilDao = new ConceptoImpuestoMovilDaoImpl(applicationContext);
                        conceptoImpuestoMovilDao.deleteAll();
                        ConceptoDescuentoMovilDaoImpl conceptoDescuentoMovilDao = new ConceptoDescuentoMovilDaoImpl(applicationContext);
                        conceptoDescuentoMovilDao.deleteAll();

                        // Saved before the callback, so the reset counts and part total are stored
                        // when the activity's descargarProductos runs.
                        progresoDescargaMovilBO.updateOrCreate(progresoDescargaMovil);

                        ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(getApplicationContext());

                        // DECIDIMOS SI GUARDAMOS O NO LOS LOTES.
                        AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(applicationContext);

                        //Guardamos el catalogo de lotes
                        if (administracionMovilDao.getDatosAdministracion().getControlLotesInventario() == 1)
                        {
                            // Existing lots are cleared only when the response brings at least
                            // one; an empty list leaves the old lot stock in place. The list must
                            // not be null.
                            if(totalCatalogoConceptosResponse.getwsItemInventarioInicialLoteResponses().size()>0)
                            {
                                Log.v("ExistenciaLoteRespuesta", "No es NULL");
                                existenciaLoteEmpleadoDao.deleteAll();
                            }


                            // Only lots whose stock is above zero are inserted; every lot,
                            // inserted or not, is logged by its lot name.
                            for(WsItemInventarioInicialLoteResponse wsItemInventarioInicialLoteResponse : totalCatalogoConceptosResponse.getwsItemInventarioInicialLoteResponses()){

                                // A date that fails to parse comes back null and is stored as null
                                // on the lot.
                                Date fechaRegistro = parseStringToDate(wsItemInventarioInicialLoteResponse.getFechaRegistro());
                                Date fechaCaducidad = parseStringToDate(wsItemInventarioInicialLoteResponse.getFechaCaducidad());
                                ExistenciaLoteEmpleado itemExistenciaLoteEmpleado = new ExistenciaLoteEmpleado();
                                if(wsItemInventarioInicialLoteResponse.getExistenciaLote() > 0){
                                    itemExistenciaLoteEmpleado.setIdLote(wsItemInventarioInicialLoteResponse.getIdLote());
                                    itemExistenciaLoteEmpleado.setIdEmpleado(wsItemInventarioInicialLoteResponse.getIdEmpleado());
                                    itemExistenciaLoteEmpleado.setConcepto(wsItemInventarioInicialLoteResponse.getIdConcepto());
                                    itemExistenciaLoteEmpleado.setCantidad(wsItemInventarioInicialLoteResponse.getCantidad());
                                    itemExistenciaLoteEmpleado.setLote(wsItemInventarioInicialLoteResponse.getLote());
                                    itemExistenciaLoteEmpleado.setFechaRegistro(fechaRegistro);
                                    itemExistenciaLoteEmpleado.setFechaCaducidad(fechaCaducidad);
                                    itemExistenciaLoteEmpleado.setExistenciaLote(wsItemInventarioInicialLoteResponse.getExistenciaLote());
                                    existenciaLoteEmpleadoDao.insert(itemExistenciaLoteEmpleado);
                                }
                                Log.v("Lotes", wsItemInventarioInicialLoteResponse.getLote());
                            }
                        }
                        // Hands control to the launching activity to continue the download; an id
                        // outside the six does nothing here.
                        switch(parent_activity_id)
                        {
                            case PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL:
                                ((CorteCajaInventario)applicationContext).descargarProductos();
                                break;
                            case PARENT_ACTIVITY_INVENTARIO_INICIAL:
                                ((CorteInventanrioInicialActivity)applicationContext).descargarProductos();
                                break;
                            case PARENT_ACTIVITY_PRODUCTOS:
                                ((ProductosListActivity)applicationContext).descargarProductos();
                                break;
                            case PARENT_ACTIVITy_PRODUCTOS_PRO:
                                ((ProductosListProActivity)applicationContext).descargarProductos();
                                break;
                            case PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO:
                                ((AutoServicioInventarioActivity)applicationContext).descargarProductos();
                                break;
                            case PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS:
                                ((ProductosCategorizadosList)applicationContext).descargarProductos();
                                break;
                            default:break;
                        }
                    }
                }
                else
                {
                    // When the server reports an error, only the two inventory screens are
                    // refreshed; other parents get no callback, and the dialog still closes below.
                    switch(parent_activity_id)
                    {
                        case PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL:
                            ((CorteCajaInventario)applicationContext).fillAllControls();
                            break;
                        case PARENT_ACTIVITY_INVENTARIO_INICIAL:
                            ((CorteInventanrioInicialActivity)applicationContext).fillAllControlls();
                            break;
                    }
                }
            }
            else
            {
                // The same refresh applies when Gson yields no object from a non-blank response.
                switch(parent_activity_id)
                {
                    case PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL:
                        ((CorteCajaInventario)applicationContext).fillAllControls();
                        break;
                    case PARENT_ACTIVITY_INVENTARIO_INICIAL:
                        ((CorteInventanrioInicialActivity)applicationContext).fillAllControlls();
                        break;
                }
            }
        }
        else
        {
            // The same refresh applies when the response is null or blank.
            switch(parent_activity_id)
            {
                case PARENT_ACTIVITY_CORTE_INVENTARIO_INICIAL:
                    ((CorteCajaInventario)applicationContext).fillAllControls();
                    break;
                case PARENT_ACTIVITY_INVENTARIO_INICIAL:
                    ((CorteInventanrioInicialActivity)applicationContext).fillAllControlls();
                    break;
            }
        }
        // dialog is null when onPreExecute showed none, that is, for a parent id outside the six
        // known ones.
        if(dialog!=null) {
            dialog.dismiss();
        }
    }

    /**
     * Expects text such as "jan 05, 2020 ...". The first letter is capitalised and the result is
     * parsed with English month names. Text after the year is ignored by parse. Returns null if
     * parsing fails.
     */
    public Date parseStringToDate(String itemFecha){
        Date fechaDate = null;
        // The input must be non-null and contain at least one space; otherwise the indexing on the
        // next line throws before any parse.
        String[] fechaParts = itemFecha.split(" ");
        fechaParts[1] = fechaParts[1].split(",")[0];
        // For example "jan 05, 2020 10:00" becomes "Jan 05, 2020 10:00", and the pattern then
        // reads only "Jan 05, 2020".
        String fechaString = itemFecha.substring(0,1).toUpperCase() + itemFecha.substring(1);
        Log.v("fechaString", fechaString);
        // Month names are English, whatever the device's language.
        SimpleDateFormat fechaFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        try {
            fechaDate = fechaFormat.parse(fechaString);
            Log.v("fecha", fechaDate.toString());
        } catch (ParseException e) {
            e.printStackTrace();
            Log.v("fecha", "Error: " + e.toString());
        }

        return fechaDate;
    }

    /**
     * Both looks up and names the data-usage record, so once that row exists every run of this
     * task updates the same one.
     */
    public static final String PROCESO_CONSULTA_PRODUCTOS="Proceso: Consulta total productos";
}
