/*
 * Pulls supplier data from the remote web service on a background thread and merges it into the
 * device's local tables, keeping a byte count for a data-usage record. onPreExecute claims a
 * session-wide flag so only one background connection task runs at a time, then shows a blocking
 * progress dialog. doInBackground makes four calls in a fixed order: categories, suppliers,
 * concepts, then supplier-product links. Each response is parsed from JSON with Gson and upserted
 * by matching the server id against local rows. The link stage looks up local supplier and concept
 * ids written by the earlier stages, so that order matters. onPostExecute releases the flag, calls
 * back the supplier list screen and closes the dialog.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProveedorCategoriaMovilBO;
import com.alrerix.fensmovil.bo.ProveedorConceptoMovilBO;
import com.alrerix.fensmovil.bo.ProveedorConceptoServicioMovilBO;
import com.alrerix.fensmovil.bo.ProveedorMovilBO;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorConceptoServicioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ProveedorMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoServicioMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.fensmovil.vista.utilidades.proveedores.ProveedoresListActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaCategoriasProveedorResponse;
import com.alrerix.sgfens.ws.response.ConsultaConceptosServiciosResponse;
import com.alrerix.sgfens.ws.response.ConsultaProveedorConceptosServiciosResponse;
import com.alrerix.sgfens.ws.response.ConsultaProveedoresResponse;
import com.alrerix.sgfens.ws.response.WsItemCategoriaProveedor;
import com.alrerix.sgfens.ws.response.WsItemConceptoServicio;
import com.alrerix.sgfens.ws.response.WsItemProveedor;
import com.alrerix.sgfens.ws.response.WsItemProveedorConceptoServicio;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Takes no input and publishes no progress; the String result is always null and onPostExecute
 * ignores it.
 */
public class CallWsTask_GetProveedoresData extends AsyncTask<Void, Void, String> {
	
	/**
	 * Static, so every instance shares the session object last read in onPreExecute, which is the
	 * context's application object cast to DatosSesion.
	 */
	private static DatosSesion appSesion;
	private Context applicationContext;
	private int parent_activity_id = -1;
	
	private ProgressDialog dialog;
	private Gson gson = new Gson();	
	
	/**
	 * Process name under which this task's data usage is stored; the finally block uses it to look
	 * up and update a single usage row.
	 */
	public static final String PROCESO_CONSULTA_AGENDA = "Proceso: Consulta datos de proveedores";
	
	public static final int PARENT_ACTIVITY_PROVEEDORES_LIST 		= 1;
		
	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Must be called before execute. The context serves as progress-dialog owner, as source of the
	 * session and as the ProveedoresListActivity called back in onPostExecute, so it has to be
	 * that activity.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	@Override
	protected void onPreExecute() {	
		// The cast only works if the app's Application class is DatosSesion.
		appSesion = (DatosSesion)applicationContext.getApplicationContext();
		
		// If another background connection is already marked active, the task cancels itself.
		// doInBackground then returns at once, and under AsyncTask rules onPostExecute is not run,
		// so the flag owned by the other task stays set.
		if(appSesion.isServicioBackgroundConexionActivo()){
			this.cancel(true);
		}else{
			appSesion.setServicioBackgroundConexionActivo(true);
			// Indeterminate dialog; it is dismissed only in onPostExecute.
			dialog = ProgressDialog.show(applicationContext, "Espere", "Sincronizando datos de Proveedores con servidor. \nEste proceso puede tardar varios minutos...", true);	
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		// Set when onPreExecute cancelled the task because another sync was running.
		if(isCancelled()){
			return null;
		}		
		// Builds the web-service port from the URI and greeting timeout kept in the session; the
		// timeout is narrowed from long to int.
		WSConexionMovil appWscMovil = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor()).getWSConexionMovilPort();
		
		if(appSesion != null){
			String lat 					= appSesion.getDispositivo_latitud();
			String lon 					= appSesion.getDispositivo_longitud();		
					
			// Without a logged-in user or either coordinate, no request is sent and no usage row
			// is written.
			if(appSesion.getUser_2() != null && lat != null && lon != null){
				EmpleadoDtoRequest empleadoDtoRequest = new EmpleadoDtoRequest();
				empleadoDtoRequest.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleadoDtoRequest.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				empleadoDtoRequest.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empleadoDtoRequest.setUbicacionLatitud(lat);
				empleadoDtoRequest.setUbicacionLongitud(lon);
				// One JSON request body carrying the employee credentials, device IMEI and
				// location is reused for all four calls.
				String empleadoDtoRequestJSON = gson.toJson(empleadoDtoRequest);
								
				String responseJsonString = "";
				
				// bytesConsumidos adds the response size of each call that returns and feeds the
				// usage record written in the finally block.
				long bytesConsumidos 		= 0;
				long bytesEnviados 			= 0;
				long bytesRecibidos 		= 0;
				
				// Each stage has its own try, so a failed call or bad JSON in one stage is logged
				// through LOG.e and the following stages still run; the finally block writes the
				// usage record in every case.
				try{
					//Consulta las categorias de los proveedores
					try{					
						bytesEnviados			= empleadoDtoRequestJSON.getBytes().length;	
						
						//Consulta las categorias de los proveedores
						responseJsonString		= appWscMovil.getCategoriasProveedores(empleadoDtoRequestJSON);
						
						bytesRecibidos			= responseJsonString.getBytes().length;					
						bytesConsumidos 		+= bytesRecibidos;
						
						// A blank response skips the stage without touching local data.
						if ((responseJsonString != null) && !responseJsonString.trim().equals("")) {
							ConsultaCategoriasProveedorResponse respuestaObject = gson.fromJson(responseJsonString, ConsultaCategoriasProveedorResponse.class);
						
							if(respuestaObject != null){
								//1. Obtiene la relación de las categorias de los proveedores
								ProveedorCategoriaMovilDaoImpl daoImpl = new ProveedorCategoriaMovilDaoImpl(applicationContext);
								
								ProveedorCategoriaMovilBO bo = new ProveedorCategoriaMovilBO(applicationContext);
								
								try {
									// A null list makes the for-each throw; the catch below logs
									// it and no category is stored.
									for (WsItemCategoriaProveedor cat : respuestaObject.getListaCategorias()) {
										ProveedorCategoriaMovil categoria = new ProveedorCategoriaMovil();
										
										try {
											// Builds the where clause from the server id, e.g.
											// server category 7 gives " id_server_categoria=7".
											// The first matching local row is reused so
											// updateOrCreate updates it instead of inserting a
											// duplicate; a lookup error leaves the empty new
											// object, which is then inserted.
											List<ProveedorCategoriaMovil> catEncontradas = daoImpl.findByDynamicWhere(" id_server_categoria="+cat.getIdCategoria());
											if(catEncontradas.size() > 0){
												categoria = catEncontradas.get(0);
												Log.d("Categoria Proveedor existente", ": " + categoria.getIdCategoria());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										// Server values overwrite the local copy whether it was
										// found or new.
										categoria.setIdCategoria(cat.getIdCategoria());
										categoria.setIdEstatus(cat.getIdEstatus());
										categoria.setNombre(cat.getNombre());
										categoria.setDescripcion(cat.getDescripcion());
										
										bo.updateOrCreate(categoria);
									}
								} catch (Exception e) {
									Log.d(getClass().getSimpleName(), e.toString());
								}
							}
						}
					} catch (Exception e) {
						LOG.e(getClass().getSimpleName(), "Consultando categorias de proveedores", "Error al consultar las categorias de los proveedores "+e.getMessage(), applicationContext);
					}
					
					
					/**
					 * ACTUALIZA LOS PROVEEDORES
					 */
					//Consulta los proveedores del empleado
					try{
						bytesEnviados			= empleadoDtoRequestJSON.getBytes().length;	
						
						//Consulta el catalogo de proveedores
						responseJsonString		= appWscMovil.getCatalogoProveedoresByEmpleado(empleadoDtoRequestJSON);
						
						bytesRecibidos			= responseJsonString.getBytes().length;					
						bytesConsumidos 		+= bytesRecibidos;
					
						if ( (responseJsonString != null) && !responseJsonString.trim().equals("") ) {
							ConsultaProveedoresResponse respuestaObject = gson.fromJson(responseJsonString, ConsultaProveedoresResponse.class);
							if(respuestaObject != null){
								ProveedorMovilDaoImpl proveedorDaoImpl = new ProveedorMovilDaoImpl(applicationContext);
								ProveedorMovilBO bo = new ProveedorMovilBO(applicationContext);
								
								try {
									// Runs once before the loop, so whatever it writes is
									// overwritten for each supplier the server returns
									// (setIdEstatus below) and stays only on local suppliers
									// missing from the response.
									new ProveedorMovilDaoImpl(applicationContext).marcarTodosInactivos();
									 
									for (WsItemProveedor prov : respuestaObject.getListaProveedor()) {
										ProveedorMovil proveedor = new ProveedorMovil();
										
										try {
											// Same server-id match as for categories, e.g. server
											// supplier 12 gives " id_server_proveedor=12".
											List<ProveedorMovil> provEncontrados = proveedorDaoImpl.findByDynamicWhere(" id_server_proveedor="+prov.getIdProveedor());
											if(provEncontrados.size() > 0){
												proveedor = provEncontrados.get(0);
												Log.d("Proveedor existente", ": " + proveedor.getIdProveedor());
											}
										} catch (Exception e) {
											//Se conserva el registro nuevo
										}								
										
										
										proveedor.setIdProveedor(prov.getIdProveedor());
										proveedor.setNumeroProveedor(prov.getNumeroProveedor());
										proveedor.setRfcProveedor(prov.getRfcProveedor());
										proveedor.setRazonSocial(prov.getRazonSocial());
										proveedor.setCalle(prov.getCalle());
										proveedor.setNumero(prov.getNumero());
										proveedor.setNumeroInterior(prov.getNumeroInterior());
										proveedor.setColonia(prov.getColonia());
										proveedor.setCodigoPostal(prov.getCodigoPostal());
										proveedor.setPais(prov.getPais());
										proveedor.setEstado(prov.getEstado());
										proveedor.setMunicipio(prov.getMunicipio());
										proveedor.setLada(prov.getLada());
										proveedor.setTelefono(prov.getTelefono());
										proveedor.setExtension(prov.getExtension());
										proveedor.setCelular(prov.getCelular());
										proveedor.setCorreo(prov.getCorreo());
										proveedor.setContacto(prov.getContacto());
										proveedor.setIdEstatus(prov.getIdEstatus());
										proveedor.setDescripcion(prov.getDescripcion());
										proveedor.setNombreEmpresa(prov.getNombreEmpresa());
										proveedor.setLatitud(prov.getLatitud());
										proveedor.setLongitud(prov.getLongitud());
										// The category link holds the server category id as sent,
										// not a local row id.
										proveedor.setIdCategoriaProveedor(prov.getIdCategoriaProveedor());
										
										// If one supplier throws, the error is logged and the
										// loop goes on with the next supplier.
										try {
											bo.updateOrCreate(proveedor);
										} catch (Exception e) {
											Log.d(getClass().getSimpleName(), e.toString());
										}
									}
								} catch (Exception e) {
									//Un error detiene la actualizacion sin registrarse
								}
							}
						}
					} 
					catch (Exception e){
						LOG.e(getClass().getSimpleName(), "Consultando categorias de proveedores", "Error al consultar los proveedores "+e.getMessage(), applicationContext);
					}
					

					/**
					 * ACTUALIZA LOS CONCEPTOS QUE OFRECEN LOS PROVEEDORES
					 */
					//Consulta los conceptos de los proveedores
					try{					
						//Consulta conceptos de los proveedores
						responseJsonString		= appWscMovil.getCatalogoConceptosServiciosProveedores(empleadoDtoRequestJSON);	
						
						bytesEnviados			= empleadoDtoRequestJSON.getBytes().length;						
						bytesRecibidos			= responseJsonString.getBytes().length;					
						bytesConsumidos 		+= bytesRecibidos;
						
						if ((responseJsonString != null) && !responseJsonString.trim().equals("")) {
							ConsultaConceptosServiciosResponse respuestaObject = gson.fromJson(responseJsonString, ConsultaConceptosServiciosResponse.class);
							if(respuestaObject != null){
								ProveedorConceptoServicioMovilDaoImpl daoImpl = new ProveedorConceptoServicioMovilDaoImpl(applicationContext);
								
								ProveedorConceptoServicioMovilBO bo = new ProveedorConceptoServicioMovilBO(applicationContext);
								
								try {
									// Here updateOrCreate is not wrapped per item, so an exception
									// on one concept leaves the loop through the outer catch and
									// the concepts after it are not stored.
									for (WsItemConceptoServicio conceptoServ : respuestaObject.getListaConceptosServicios()) {
										ProveedorConceptoServicioMovil concepto = new ProveedorConceptoServicioMovil();
										
										try {
											// Matches on id_server_producto_proveedor using the
											// server product id.
											List<ProveedorConceptoServicioMovil> conceptosEncontrados = daoImpl.findByDynamicWhere(" id_server_producto_proveedor = "+conceptoServ.getIdProductoServicio());
											if(conceptosEncontrados.size() > 0){
												concepto = conceptosEncontrados.get(0);
												Log.d("Proveedor existente", ": " + concepto.getIdProductoServicio());
											}
										} catch (Exception e) {
											//Se conserva el registro nuevo
										}								
																										
										concepto.setIdProductoServicio(conceptoServ.getIdProductoServicio());
										// Every synced concept gets status 1, an empty image path
										// and comprobadoMedia 0, since the response supplies no
										// values for these.
										concepto.setIdEstatus(1);
										concepto.setNombre(conceptoServ.getNombre());
										concepto.setDescripcion(conceptoServ.getDescripcion());
										concepto.setUnidad(conceptoServ.getUnidad());
										concepto.setPrecioMedioMayoreo(conceptoServ.getPrecioMedioMayoreo());
										concepto.setMinMedioMayoreo(conceptoServ.getMinMedioMayoreo());
										concepto.setMaxMedioMayoreo(conceptoServ.getMaxMedioMayoreo());
										concepto.setPrecioMenudeo(conceptoServ.getPrecioMenudeo());
										concepto.setMaxMenudeo(conceptoServ.getMaxMenudeo());
										concepto.setPrecioMayoreo(conceptoServ.getPrecioMayoreo());
										concepto.setMinMayoreo(conceptoServ.getMinMayoreo());
										concepto.setRutaImagen("");
										concepto.setIdCategoria(conceptoServ.getIdCategoria());
										concepto.setComprobadoMedia(0);
										
										bo.updateOrCreate(concepto);
									}
								} catch (Exception e) {
									//Un error detiene la actualizacion sin registrarse
								}
							}
						}
					} catch (Exception e) {
						LOG.e(getClass().getSimpleName(), "Consultando conceptos sericios", "Error al consultar los conceptos sericios "+e.getMessage(), applicationContext);
					}
					
					
					
					/**
					 * ACTUALIZA LOS PRODUCTOS QUE OFRECEN LOS PROVEEDORES
					 */
					try{														
						//Consulta conceptos de los proveedores
						responseJsonString		= appWscMovil.getCatalogoConceptosServiciosProveedoresByProveedor(empleadoDtoRequestJSON);
						
						bytesEnviados			= empleadoDtoRequestJSON.getBytes().length;						
						bytesRecibidos			= responseJsonString.getBytes().length;					
						bytesConsumidos 		+= bytesRecibidos;
						
						if ((responseJsonString != null) && !responseJsonString.trim().equals("")) {
							ConsultaProveedorConceptosServiciosResponse respuestaObject = gson.fromJson(responseJsonString, ConsultaProveedorConceptosServiciosResponse.class);
							if(respuestaObject != null){
								ProveedorConceptoMovilDaoImpl daoImpl 		= new ProveedorConceptoMovilDaoImpl(applicationContext);							
								ProveedorConceptoMovilBO importProductoBO 	= new ProveedorConceptoMovilBO(applicationContext);
								
								try {
									// Links a supplier to a concept with stock, dates and prices;
									// items are matched on id_server_proveedor_producto.
									for(WsItemProveedorConceptoServicio itemConceptoServDto : respuestaObject.getListaConceptosServicios()){
																		
										ProveedorConceptoMovil importProducto = new ProveedorConceptoMovil();
										
										try {
											// Example: server link 40 gives "
											// id_server_proveedor_producto=40"; a found row is
											// updated in place.
											List<ProveedorConceptoMovil> importProductoList = daoImpl.findByDynamicWhere(" id_server_proveedor_producto="+itemConceptoServDto.getIdProveedorProducto());									
											if(importProductoList.size() > 0){
												importProducto = importProductoList.get(0);
												Log.d("Proveedor existente", ": " + importProducto.getIdProductoServicio());
											}
										} catch (Exception e) {
											e.printStackTrace();
										}									
										
										importProducto.setIdProveedorProducto(itemConceptoServDto.getIdProveedorProducto());
										
										//Obtiene proveedor movil
										int idMovilProveedor 						= 0;
										// Resolves the local supplier row from its server id. If
										// the supplier was not stored by the earlier stage, get(0)
										// throws, the empty catch swallows it and the link is
										// saved with supplier id 0. Example: server supplier 12
										// stored locally as row 3 gives 3.
										try {
											//Obtiene el proveedor en el que está el producto
											idMovilProveedor = new ProveedorMovilDaoImpl(applicationContext).findByDynamicWhere(" id_server_proveedor="+itemConceptoServDto.getIdProveedor()).get(0).getIdMovilProveedor();									
										} catch (Exception e) {									
										}
										importProducto.setIdMovilProveedor(idMovilProveedor);																
										
										//Obtiene el concepto asociado al producto
										int idMovilConcepto 							= 0;
										try {
											// Same lookup for the concept, using the column and
											// server product id the concept stage matched on; a
											// missing concept leaves idMovilConcepto at 0.
											idMovilConcepto = new ProveedorConceptoServicioMovilDaoImpl(applicationContext).findByDynamicWhere(" id_server_producto_proveedor="+itemConceptoServDto.getIdProductoServicio()).get(0).getIdMovilConceptoServicio();									
										} catch (Exception e) {									
										}
										importProducto.setIdMovilProducto(idMovilConcepto);

										
										importProducto.setVolumenDisponible(itemConceptoServDto.getVolumenDisponible());																
										
										// The pattern uses English month names, so a month
										// abbreviation like "Jan 5, 2020" parses whatever the
										// device locale is.
										SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
										
										// A null date or one not in the pattern throws here. That
										// exception leaves the loop through the outer catch, so
										// the links after it in the response are not stored.
										Date caducidadDate 							= simpleDateFormat.parse(itemConceptoServDto.getCaducidad()); 
										importProducto.setCaducidadDate(caducidadDate);
										
										// Parsed with the same formatter and the same failure rule
										// as the expiry date.
										Date disponibilidadDate 					= simpleDateFormat.parse(itemConceptoServDto.getFechaDisponibilidad());
										importProducto.setFechaDisponibilidadDate(disponibilidadDate);
										
										importProducto.setUnidad(itemConceptoServDto.getUnidad());
										importProducto.setPrecioMedioMayoreo(itemConceptoServDto.getPrecioMedioMayoreo());
										importProducto.setMinMedioMayoreo(itemConceptoServDto.getMinMedioMayoreo());
										importProducto.setMaxMedioMayoreo(itemConceptoServDto.getMaxMedioMayoreo());
										importProducto.setPrecioMenudeo(itemConceptoServDto.getPrecioMenudeo());
										importProducto.setMaxMenudeo(itemConceptoServDto.getMaxMenudeo());
										importProducto.setPrecioMayoreo(itemConceptoServDto.getPrecioMayoreo());
										importProducto.setMinMayoreo(itemConceptoServDto.getMinMayoreo());
										importProducto.setIdCategoria(itemConceptoServDto.getIdCategoria());
										// As with concepts, the image path is cleared and
										// comprobadoMedia reset on every sync.
										importProducto.setRutaImagen("");
										importProducto.setComprobadoMedia(0);				
										
										// Creates or updates the row depending on whether a local
										// match was found.
										importProductoBO.updateOrCreate(importProducto);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}														
					} 
					catch (Exception e) {
						LOG.e(getClass().getSimpleName(), "Consultando conceptos sericios", "Error al consultar proveedor conceptos sericios "+e.getMessage(), applicationContext);
						e.printStackTrace();
					}
				} catch (Exception e) {
					Log.d(getClass().getSimpleName(), e.toString());
				} finally {
					//Consume datos
					
					ConsumoDatosMovil consumoDatosMovil = new ConsumoDatosMovil();
					ConsumoDatosDaoImpl consumoDatosDao = new ConsumoDatosDaoImpl(getApplicationContext());
					ConsumoDatosBO consumoDatosBO 		= new ConsumoDatosBO(getApplicationContext());
					Date creado 						= new Date();
					
					// A result of zero or less means no usage row exists yet. Then id -1 plus a
					// creation date marks a new row; an existing id is sent with only the
					// modification time. Both times come from the same instant.
					int idConsumoDatos = consumoDatosDao.getIdProceso(PROCESO_CONSULTA_AGENDA);
					
					if(idConsumoDatos <= 0){
						consumoDatosMovil.setIdConsumoDatos(-1);
						consumoDatosMovil.setCreado(creado);
					}else{
						consumoDatosMovil.setIdConsumoDatos(idConsumoDatos);
					}
					
					consumoDatosMovil.setModificado(creado);
									
					consumoDatosMovil.setNombreProceso(PROCESO_CONSULTA_AGENDA);	
					
					consumoDatosMovil.setBytesConsumidos(bytesConsumidos + bytesConsumidos);
					
					// Runs even when a stage threw, so every call that reached the server is
					// counted.
					consumoDatosBO.updateOrCreate(consumoDatosMovil);
					Log.d("Bytes en el login", "Proceso:\n"+consumoDatosMovil.getNombreProceso()+"\n" 
							+ "Creado:\n" + consumoDatosMovil.getCreado()+"\n" +
							"Modificado:\n" + consumoDatosMovil.getModificado()+"\n" +
							"Consumidos:\n" + consumoDatosMovil.getBytesConsumidos());				
				}
			}
		}
		// Every path returns null; callers get their signal through onPostExecute instead.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		// Clears the flag set in onPreExecute so a later sync can start. The following line calls
		// initSync(false) on the context, which must be the ProveedoresListActivity that started
		// the task, before the dialog is closed.
		appSesion.setServicioBackgroundConexionActivo(false);
		
		((ProveedoresListActivity)getApplicationContext()).initSync(false);
	
		// Closes the dialog opened in onPreExecute once the callback has run.
		if(dialog != null){ dialog.dismiss(); }		
	}

}
