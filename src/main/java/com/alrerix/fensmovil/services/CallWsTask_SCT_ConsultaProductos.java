/*
 * Downloads the employee's product catalogue from the server in the background and mirrors it into
 * the local product table. The caller sets the context and the parent activity id, then executes
 * the task. A flag on the shared session object lets only one such task run at a time:
 * onPreExecute claims it, and onPostExecute or onCancelled releases it. doInBackground sends the
 * credentials and the device location, returns the raw JSON, and records the bytes used.
 * onPostExecute upserts each product and then refreshes whichever screen started the task.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaConceptosResponse;
import com.alrerix.sgfens.ws.response.WsItemConcepto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

public class CallWsTask_SCT_ConsultaProductos extends AsyncTask<Void, Void, String> {

    /**
     * One Gson instance serialises the request in doInBackground and parses the response in
     * onPostExecute.
     */
    private ProgressDialog dialog; private Gson gson = new Gson();
    /**
     * Static, so every instance of this task reads and writes the same session object; the busy
     * flag on it is what keeps concurrent runs apart.
     */
    private static DatosSesion appSesion;

    /**
     * Must be set before execute(), because onPreExecute uses it at once. The casts in
     * onPostExecute and onCancelled need it to be the calling activity itself, not the application
     * context.
     */
    private Context applicationContext;
    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Values for parent_activity_id. They choose what onPostExecute and onCancelled do after the
     * sync finishes.
     */
    public static final int PARENT_ACTIVITY_PRODUCTOS_LIST = 1;
    public static final int PARENT_ACTIVITY_CORTE_INV =2;

    /**
     * Key under which this download's data usage is stored, so repeated runs find and reuse the
     * same consumption record.
     */
    public static final  String PROCESO_CONSULTA_PRODUCTOS= "Proceso: Consulta productos";

    /**
     * Stays -1 unless the caller sets it, which sends onPostExecute to its default branch and its
     * "no actions defined" toast.
     */
    private int parent_activity_id = -1;
    /**
     * Stored and returned only through setWiFi and isWiFi; nothing in this task reads it.
     */
    private boolean isWiFi=false;
    /**
     * True only when this instance set the session's busy flag, so onCancelled clears a flag it
     * owns and never one held by another running task.
     */
    private boolean conexionPropia = false;

    @Override
    protected void onPreExecute()
    {
        // The application object is the session itself, so the cast gives the one shared session.
        appSesion = (DatosSesion)applicationContext.getApplicationContext();
        if(appSesion.isServicioBackgroundConexionActivo()) {
            //Si ya se esta ejecutando el servicio y volvio a ser llamado, cancelamos la tarea
            //para que no se repita mas de una vez
            this.cancel(true);
            // Calling onCancelled directly runs the cancel handling at once: the dialog is
            // dismissed and the inventory-cut screen is still filled from saved data. Because
            // conexionPropia is still false here, the other task's busy flag is left alone.
            onCancelled("");
        }else {
            appSesion.setServicioBackgroundConexionActivo(true);
            conexionPropia = true;
            // Indeterminate, non-cancelable dialog. onPostExecute or onCancelled dismisses it.
            dialog = ProgressDialog.show(applicationContext, "Espere", "Sincronizando Productos con servidor. \nEste proceso puede tardar varios minutos...", true);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        // Both counters stay 0 if the call throws, so a failed call records only the bytes that
        // were sent.
        String resp = null; long bytesEnviados = 0; long bytesRecibidos = 0;
        if (isCancelled()) return null; //si esta tarea asincronica fue solicitada de cancelarse
        // The endpoint URI and the timeout both come from session settings. The timeout value is
        // narrowed to int.
        WSConexionMovil ws = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(),
                (int) appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
        // The request is sent only when there is a logged-in user and a known latitude and
        // longitude. Otherwise resp stays null, and onPostExecute takes its empty-response branch.
        if(appSesion != null && appSesion.getUser_2() != null) {
            String dispositivo_latitud = appSesion.getDispositivo_latitud();
            String dispositivo_longitud = appSesion.getDispositivo_longitud();

            if(dispositivo_latitud != null && dispositivo_longitud != null) {
                EmpleadoDtoRequest dto = new EmpleadoDtoRequest();
                dto.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
                dto.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
                dto.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
                dto.setUbicacionLatitud(dispositivo_latitud);
                dto.setUbicacionLongitud(dispositivo_longitud);
                String data = gson.toJson(dto);

                try {
                    // Sizes use the platform default charset. For example, 200 bytes sent and
                    // 5,000 received are stored as 5,200.
                    bytesEnviados = data.getBytes().length;
                    resp = ws.getCatalogoConceptosByEmpleado(data);
                    bytesRecibidos = resp.getBytes().length;
                } catch (Exception e) {
                    Log.d(getClass().getSimpleName(), e.toString());
                }finally{
                    ConsumoDatosMovil consumo = new ConsumoDatosMovil();
                    ConsumoDatosDaoImpl dao = new ConsumoDatosDaoImpl(getApplicationContext());
                    ConsumoDatosBO bo = new ConsumoDatosBO(getApplicationContext());
                    Date d = new Date();
                    int id_consumo= dao.getIdProceso(PROCESO_CONSULTA_PRODUCTOS);
                    // No stored record for this process: id -1 plus a creation date asks
                    // updateOrCreate to insert. Otherwise the existing id is reused and its
                    // creation date is not set here.
                    if (id_consumo <=0){
                        consumo.setIdConsumoDatos(-1);
                        consumo.setCreado(d);
                    }else{ consumo.setIdConsumoDatos(id_consumo);}

                    consumo.setModificado(d);
                    consumo.setNombreProceso(PROCESO_CONSULTA_PRODUCTOS);

                    consumo.setBytesConsumidos( bytesEnviados+bytesRecibidos );
                    bo.updateOrCreate(consumo);
                    Log.d("Bytes en el login","Proceso:\n" + consumo.getNombreProceso() + "\nCreado:\n" + consumo.getCreado() + "\nModificado:\n" + consumo.getModificado() + "\nConsumidos:\n" + consumo.getBytesConsumidos());
                }
            }
        }
        return resp;
    }

    @Override
    protected void onPostExecute(String respJSON) {
        // Returns early on cancellation unless the parent is the inventory-cut screen. In every
        // path that continues, the busy flag is released first.
        if (isCancelled() && parent_activity_id != PARENT_ACTIVITY_CORTE_INV) {
            return; //si esta tarea asincronica fue solicitada de cancelarse
        }else{
            appSesion.setServicioBackgroundConexionActivo(false);
        }
        if(respJSON != null) {
            Log.d(getClass().getSimpleName(), "Respuesta WS: " + respJSON);

            // Trimmed first, so a reply made only of whitespace counts as empty and gets the
            // incomplete-response toast.
            respJSON = respJSON.trim();

            if (!respJSON.equals("")){
                // A null result means the JSON did not map to the expected response type, which
                // leads to the changed-format toast.
                ConsultaConceptosResponse response = gson.fromJson(respJSON, ConsultaConceptosResponse.class);
                if (response != null) {
                    ConceptoMovilDaoImpl dao = new ConceptoMovilDaoImpl(applicationContext);
                    // When the server sends a product list, every product is logically deleted
                    // first; items returned by the server are marked active again with
                    // setEstatus(1), so products missing from the response stay deleted.
                    if (response.getListaConceptos() != null) dao.deleteAllLogic();
                    ConceptoMovilBO bo = new ConceptoMovilBO(applicationContext);

                    String listado ="";
                    try {
                        List<WsItemConcepto> lista = response.getListaConceptos();
                        for (int i = 0; lista != null && i < lista.size(); i++) {
                            WsItemConcepto dto = lista.get(i);
                            listado += "Producto--- " + dto.getNombre() + "\n";
                            ConceptoMovil dao_mobil = new ConceptoMovil();
                            try {
                                // The lookup is by server id, so a product the server sends again
                                // updates its existing local row instead of adding a duplicate.
                                String where =" id_server_concepto = " + dto.getIdConcepto();

                                List<ConceptoMovil> existe = dao.findByDynamicWhere(where);
                                // Reusing the stored row keeps any local fields the loop does not
                                // overwrite. If the lookup fails, a fresh object is used and
                                // updateOrCreate will insert it.
                                if (existe.size() > 0) { dao_mobil = existe.get(0); }
                            } catch (Exception e) { e.printStackTrace(); }
                            dao_mobil.setDescripcion(dto.getDescripcion());
                            dao_mobil.setIdCategoria(dto.getIdCategoria());
                            dao_mobil.setIdConcepto(dto.getIdConcepto());
                            dao_mobil.setIdentificacion(dto.getIdentificacion());
                            dao_mobil.setNombre(dto.getNombre());
                            dao_mobil.setPrecio(dto.getPrecio());
                            dao_mobil.setStock(dto.getStock());
                            dao_mobil.setStockAlmacen(dto.getStockAlmacen());
                            dao_mobil.setMarca(dto.getMarca());
                            dao_mobil.setPrecioCompra(dto.getPrecioCompra());
                            dao_mobil.setMaxMenudeo(dto.getMaxMenudeo());
                            dao_mobil.setPrecioDocena(dto.getPrecioDocena());
                            dao_mobil.setPrecioMedioMayoreo(dto.getPrecioMedioMayoreo());
                            dao_mobil.setMinMedioMayoreo(dto.getMinMedioMayoreo());
                            dao_mobil.setMaxMedioMayoreo(dto.getMaxMedioMayoreo());
                            dao_mobil.setPrecioMayoreo(dto.getPrecioMayoreo());
                            dao_mobil.setMinMayoreo(dto.getMinMayoreo());
                            dao_mobil.setPrecioEspecial(dto.getPrecioEspecial());
                            dao_mobil.setDescuentoMonto(dto.getDescuentoMonto());
                            dao_mobil.setDescuentoPorcentaje(dto.getDescuentoPorcentaje());
                            dao_mobil.setPrecioMinimoVenta(dto.getPrecioMinimoVenta());
                            // A failure while saving the image, video or characteristics is only
                            // logged. The product is still marked active and saved below.
                            try{
                                Configuration config = new Configuration( applicationContext );
                                byte[] imagen_cats = dto.getImagen();
                                if(imagen_cats!=null) {
                                    dao_mobil.setImagen(imagen_cats);
                                    String ruta_carpeta = config.getRepositorioApp_imagenes() + File.separator;
                                    makedirs(ruta_carpeta);

                                    // Named with the current time in milliseconds, so each sync
                                    // writes a new image file for every product that has an image.
                                    File f = new File(ruta_carpeta + "concepto_" + new Date().getTime()+".png");
                                    f.createNewFile();

                                    FileOutputStream fos = new FileOutputStream(f);
                                    fos.write(dto.getImagen());
                                    fos.close();

                                    // The local row keeps both the image bytes and the path of the
                                    // file just written.
                                    dao_mobil.setRutaImagen(f.getPath());
                                }
                                byte[] video = dto.getVideo();
                                if(video!=null) {
                                    dao_mobil.setVideo(video);
                                }
                                String caracteristicas = dto.getCaracteristicas();
                                if(caracteristicas!=null) {
                                    dao_mobil.setCaracteristicas(caracteristicas);
                                }
                            }catch (Exception e){
                                Log.d("A T E N C I O N"," E R R O R:     ------  "+e.getMessage());
                            }
                            // Marks the product active again, which undoes the logical delete done
                            // before the loop.
                            dao_mobil.setEstatus(1);
                            if (dto.getPrecioMinimoVenta() > 0) {
                                Log.d("Precio minimo", "El precio minimo es: " + dto.getPrecioMinimoVenta());
                            }

                            dao_mobil.setMontoComision(dto.getMontoComision());
                            dao_mobil.setPorcentajeComision(dto.getPorcentajeComision());
                            dao_mobil.setClave(dto.getClave());
                            dao_mobil.setDesglose_piezas(dto.getDesglose_piezas());
                            dao_mobil.setPrecioUnitarioGranel(dto.getPrecioUnitarioGranel());
                            dao_mobil.setPrecioMedioGranel(dto.getPrecioMedioGranel());
                            dao_mobil.setPrecioMayoreoGranel(dto.getPrecioMayoreoGranel());
                            dao_mobil.setPrecioEspecialGranel(dto.getPrecioEspecialGranel());
                            dao_mobil.setPesoProducto(dto.getPesoProducto());
                            dao_mobil.setPesoStock(dto.getPesoStock());
                            // Upserts this one product. An exception in the loop stops it:
                            // products saved so far stay active, and the rest stay logically
                            // deleted.
                            bo.updateOrCreate(dao_mobil);
                        }
                    }catch(Exception e){
                        Toast.makeText(applicationContext,
                                "Error al descargar datos de Productos (conceptos)."+e.toString(),
                                Toast.LENGTH_LONG).show();
                        Log.d(getClass().getSimpleName(), e.toString());
                    }
                    System.out.println(listado);

                    // Runs after the loop even if the loop threw, as long as the response parsed.
                    switch(parent_activity_id){
                        case PARENT_ACTIVITY_PRODUCTOS_LIST: {
                            try {
                                // The cast throws if the context is not this activity. The catch
                                // turns that into the could-not-process toast.
                                ProductosListActivity ma = (ProductosListActivity) applicationContext;
                                // A success toast appears only when the server reported no error.
                                // The rows above are updated either way.
                                if(!response.isError()){
                                    Toast.makeText(applicationContext,"Información de la lista de productos actualizada correctamente.", Toast.LENGTH_LONG).show();
                                }
                            }catch(Exception e){
                                Toast.makeText(applicationContext, "No se pudo procesar la respuesta del Servidor.", Toast.LENGTH_LONG).show();
                                Log.d(getClass().getSimpleName(), e.toString());
                            }
                            break;
                        }
                        case PARENT_ACTIVITY_CORTE_INV: {
                            try {
                                ((CorteInventanrioInicialActivity) applicationContext).fillAllControlls();
                            }catch(Exception ex) {
                                LOG.e(getClass().getSimpleName(), "postExecute", "Error: " + ex.toString() + " " + ex.getLocalizedMessage(), getApplicationContext());
                            }
                            break;
                        }
                        default: Toast.makeText(applicationContext, "SIN ACCIONES Definidas en Servicio Background!!", Toast.LENGTH_LONG).show(); break;
                    }
                }else{
                    Toast.makeText(applicationContext, "El formato de la respuesta del servidor ha cambiado, " +
                            "avise a su proveedor.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(applicationContext, "Se recibio una respuesta incompleta del servidor. " +
                        "Intente de nuevo, si el problema persiste, avise a su proveedor.", Toast.LENGTH_LONG).show();
                Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
                // With an empty reply, the inventory-cut screen still fills from the products
                // already stored locally.
                if (parent_activity_id == PARENT_ACTIVITY_CORTE_INV) {
                    Toast.makeText(applicationContext, "Respuesta vacia del servidor, se usarán datos guardados", Toast.LENGTH_SHORT).show();
                    ((CorteInventanrioInicialActivity) applicationContext).fillAllControlls();
                }
            }
        }else{
            // Reached when doInBackground returned null: missing user or location, or a failed web
            // service call.
            Log.d(getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
            if (parent_activity_id == PARENT_ACTIVITY_CORTE_INV) {
                Toast.makeText(applicationContext, "Respuesta vacia del servidor, se usarán datos guardados", Toast.LENGTH_SHORT).show();
                ((CorteInventanrioInicialActivity) applicationContext).fillAllControlls();
            }
        }
        // Dismissed last, so the dialog stays up through the product upserts and the screen
        // refresh.
        if(dialog != null) dialog.cancel();
    }

    @Override
    protected void onCancelled(String respJSON) {
        // The dialog is null when onPreExecute cancelled, because another task held the flag.
        if(dialog!=null) dialog.cancel();//quitamos el dialogo, si es que NO fue nulo

        /*si estaba ejecutandose la actividad de corte de inventarios y se llamo antes a la
        * ejecución de la instancia de esta clase, se continua con la ejecución del corte de inicio
        * de inventarios, ya que la tarea asicronica continuo, entonces NO se utilizo el respJSON */
        if(parent_activity_id == PARENT_ACTIVITY_CORTE_INV) {
            try {
                ((CorteInventanrioInicialActivity) applicationContext).fillAllControlls();
            }catch(Exception ex) {
                LOG.e(getClass().getSimpleName(), "postExecute", "Error: " + ex.toString()
                        + " " + ex.getLocalizedMessage(), getApplicationContext());
            }
        }
        // Clears the flag only when this task set it; when onPreExecute cancelled because another
        // task was running, the flag stays with that task.
        if(conexionPropia && appSesion.isServicioBackgroundConexionActivo()){
            appSesion.setServicioBackgroundConexionActivo(false);
        }
    }

    /**
     * Read back what setParent_activity_id stored.
     */
    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Creates the folder and any missing parents. Returns whether the path is now a directory; the
     * caller in onPostExecute ignores that result.
     */
    private boolean makedirs(String ruta){
        File f_ruta = new File(ruta);
        if(!f_ruta.exists()){
            f_ruta.mkdirs();
        }
        f_ruta.isDirectory();
        return f_ruta.isDirectory();
    }

    /**
     * Must be one of the PARENT_ACTIVITY constants and set before execute(), since the
     * post-execution branches compare against it.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public boolean isWiFi() {
        return isWiFi;
    }

    /**
     * Only stores the value. This task never checks it before calling the server.
     */
    public void setWiFi(boolean WiFi) {
        isWiFi = WiFi;
    }

}
