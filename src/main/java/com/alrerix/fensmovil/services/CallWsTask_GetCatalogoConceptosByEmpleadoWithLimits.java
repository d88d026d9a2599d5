/*
 * Downloads one page of the product catalog from the web service, stores it in the local database
 * and tells the calling screen whether to ask for the next page or move on. onPreExecute claims
 * the shared session flags and shows a blocking dialog. doInBackground reads the saved download
 * progress to get the offset and page size, calls the service, records the bytes used, upserts
 * each product with its taxes and discounts, then advances the saved progress. onPostExecute bumps
 * the part counter, may reload lot stock, and calls back into the activity chosen by
 * parent_activity_id, so the context and parent id must be set before execute.
 */
package com.alrerix.fensmovil.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.ConsumoDatosBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoDescuentoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConsumoDatosDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoDescuentoMovil;
import com.alrerix.fensmovil.dto.ConceptoImpuestoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ConsumoDatosMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity;
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario;
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity;
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.sgfens.ws.WSConexionMovil;
import com.alrerix.sgfens.ws.WSConexionMovil_Service;
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest;
import com.alrerix.sgfens.ws.response.ConsultaConceptosResponse;
import com.alrerix.sgfens.ws.response.WsItemConcepto;
import com.alrerix.sgfens.ws.response.WsItemConceptoDescuentoPrecio;
import com.alrerix.sgfens.ws.response.WsItemImpuestoConcepto;
import com.alrerix.sgfens.ws.response.WsItemInventarioInicialLoteResponse;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * AsyncTask with no input or progress values. The String result is the raw JSON reply, or null
 * when the task was cancelled, the preconditions for the call were not met, or the call failed;
 * that value is handed to onPostExecute, which parses it again.
 */
public class CallWsTask_GetCatalogoConceptosByEmpleadoWithLimits extends AsyncTask<Void, Void, String> {
	
	/**
	 * Name under which the data-usage record is both looked up and saved, so changing this text
	 * makes the lookup miss the record already stored under the old name.
	 */
	public static final String PROCESO_CONSULTA_PRODUCTOS = "Proceso: Consulta productos";

	private Context applicationContext;
	private Gson gson = new Gson();
	/**
	 * Static, so it is shared by every instance of this task; it is reassigned in onPreExecute
	 * from the application object, which must be a DatosSesion for the cast to succeed.
	 */
	private static DatosSesion appSesion;
	/**
	 * Codes naming the activity that launched the task. onPostExecute casts applicationContext to
	 * the activity type matching the code, so the code and the context must agree.
	 * PARENT_ACTIVITY_BACKGROUND has no branch in onPostExecute, and PARENT_ACTIVITY_CORTE_INV is
	 * handled only on the blank or null reply paths.
	 */
	public static final int PARENT_ACTIVITY_PRODUCTOS_LIST 					= 1;
	public static final int PARENT_ACTIVITY_CORTE_INV 						= 2;
	public static final int PARENT_ACTIVITY_BACKGROUND 						= 3;
	public static final int PARENT_ACTIVITY_PRODUCTOS_LIST_PRO 				= 4;
	public static final int PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO 		= 5;
	public static final int PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS 		= 6;
	public static final int PARENT_ACTIVITY_INV_INIC 					= 7;
	public static final int PARENT_ACTIVITY_CORTE_INIC 					= 8;

	
	/**
	 * Shown in onPreExecute and cancelled at the end of onPostExecute; it stays null when
	 * onPreExecute cancels the task before showing it.
	 */
	private ProgressDialog dialog;
	
	/**
	 * The default -1 matches none of the codes, so with it onPostExecute only clears the
	 * background flag and closes the dialog.
	 */
	private int parent_activity_id = -1;
	/**
	 * Snapshot of the saved progress taken in doInBackground: totalDescargados is the offset and
	 * porDescargar the page size sent to the service, and after the loop their sum becomes the new
	 * saved offset.
	 */
	private int totalServidor = 0;
	private int totalDescargados = 0;
	private int porDescargar = 0;
	
	@Override
	protected void onPreExecute() {
		// Session must be fetched here first, because doInBackground and onPostExecute read it
		// without fetching it again.
		appSesion = (DatosSesion) applicationContext.getApplicationContext();
		
		
		// The initial-inventory screen runs even when another background connection is flagged as
		// active; every other parent cancels and returns before the dialog is created.
		if(parent_activity_id == PARENT_ACTIVITY_INV_INIC){
			
		}else{
			if (appSesion.isServicioBackgroundConexionActivo()) {
				cancel(true);
				return;
			}
		}
		// Both flags are raised before any work. The connection flag is cleared in onPostExecute;
		// the product-download flag is cleared only when a callback sees the download marked as
		// finished.
		appSesion.setServicioBackgroundConexionActivo(true);
		appSesion.setServicioDescargaProductos(true);
		
		ProgresoDescargaMovil progreso = new ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS).getProgresoDescarga();
		
		// Parts are shown one-based: a saved parteActual of 0 with partesTotales 3 reads "Parte 1
		// de 3".
		String mensaje = "Sincronizando Productos Parte "+(progreso.getParteActual()+1)+" de "+progreso.getPartesTotales()+" con servidor. \n"+
				"Este proceso puede tardar varios minutos...";
		dialog = ProgressDialog.show(applicationContext, "Espere", mensaje, true);
		
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// A task cancelled in onPreExecute does no network or database work and yields null.
		if(isCancelled()){
			return null;
        }
		
		String respWS = null;
		
		// Endpoint address and timeout both come from the session, so changing the server settings
		// there affects this call.
		WSConexionMovil_Service service = new WSConexionMovil_Service(appSesion.transformUriWsSctPos(), (int)appSesion.getTiempoSaludoServidor());
		WSConexionMovil wsConexionMovil = service.getWSConexionMovilPort();
		long bytesEnviados = 0;
		long bytesRecibidos = 0;
		
		if (appSesion != null) {
		
			String latitud = appSesion.getDispositivo_latitud();
			String longitud = appSesion.getDispositivo_longitud();
			
			// The call happens only with a logged user and both coordinates; otherwise respWS
			// stays null and onPostExecute takes the null path, which asks the parent to start the
			// download again.
			if (appSesion.getUser_2() != null && latitud != null && longitud != null) {
				
				EmpleadoDtoRequest empleadoDto = new EmpleadoDtoRequest();
				empleadoDto.setEmpleadoUsuario(appSesion.getUser_2().getUser_name());
				empleadoDto.setEmpleadoPassword(appSesion.getUser_2().getUser_pass());
				empleadoDto.setDispositivoIMEI(appSesion.getDispositivoEmpleado().getIMEI());
				empleadoDto.setUbicacionLatitud(latitud);
				empleadoDto.setUbicacionLongitud(longitud);
				
				// Credentials, device IMEI and location are serialized with Gson as the request
				// body.
				String request = gson.toJson(empleadoDto);
				ProgresoDescargaMovil progresoDescargaMovil = new ProgresoDescargaMovil();
				ProgresoDescargaMovilBO progresoDescargaMovilBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
				// Progress is read from storage here, so the offset and page size reflect whatever
				// the previous page saved.
				progresoDescargaMovil = progresoDescargaMovilBO.getProgresoDescarga();
				totalServidor = progresoDescargaMovil.getTotalRegistrosServidor();
				totalDescargados = progresoDescargaMovil.getDescargados();
				porDescargar = progresoDescargaMovil.getCantidadDescarga();
				
				try {
					bytesEnviados = request.getBytes().length;
					// The JSON request goes with the offset and page size; the reply is a JSON
					// string parsed below.
					respWS = wsConexionMovil.getCatalogoConceptosByEmpleadoWithLimits(request, totalDescargados,porDescargar);
					bytesRecibidos = respWS.getBytes().length;
				} catch (Exception e1) {
					// Any failure of the call, including a null reply reaching getBytes, lands
					// here, so bytesRecibidos stays 0 and respWS may still be null.
					Log.d(this.getClass().getSimpleName(), e1.toString());
				}finally{
					
					// Runs whether or not the call succeeded, so usage is recorded even for failed
					// attempts.
					ConsumoDatosMovil consumoDatos = new ConsumoDatosMovil();
					ConsumoDatosDaoImpl consumoDatosDaoImpl = new ConsumoDatosDaoImpl(getApplicationContext());
					ConsumoDatosBO consumoDatosBO = new ConsumoDatosBO(getApplicationContext());
					
					Date hoy = new Date();
					int idProceso = consumoDatosDaoImpl.getIdProceso(PROCESO_CONSULTA_PRODUCTOS);
					
					// No record for this process yet: id -1 and a creation date are set; otherwise
					// the found id is reused so updateOrCreate overwrites that record.
					if(idProceso <=0){
						
						consumoDatos.setIdConsumoDatos(-1);
						consumoDatos.setCreado(hoy);
						
					}else{
						consumoDatos.setIdConsumoDatos(idProceso);
					}
					
					consumoDatos.setModificado(hoy);
					consumoDatos.setNombreProceso(PROCESO_CONSULTA_PRODUCTOS);
					// The stored value is this call's total, not a running sum: 300 bytes sent
					// plus 12000 received saves 12300.
					long total = bytesEnviados + bytesRecibidos;
					consumoDatos.setBytesConsumidos(total);
					consumoDatosBO.updateOrCreate(consumoDatos);
					
					Log.d("Bytes en el login", "Proceso:\n"+consumoDatos.getNombreProceso()+"\n"+
												"Creado:\n"+consumoDatos.getCreado()+"\n"+
												"Modificado:\n"+consumoDatos.getModificado()+"\n"+
												"Consumidos:\n"+consumoDatos.getBytesConsumidos());
				}
			}
		}
		
		
		
		
		// Blank or null replies skip all database work, leaving the saved progress unchanged so
		// the same page is requested again.
		if (respWS != null && !respWS.trim().equals("")) {
			
			ConsultaConceptosResponse conceptosResponse = gson.fromJson(respWS, ConsultaConceptosResponse.class);
			
			// A reply flagged as error also leaves both products and progress untouched.
			if (conceptosResponse != null && !conceptosResponse.isError()) {
				ConceptoMovilDaoImpl conceptoDaoImpl = new ConceptoMovilDaoImpl(applicationContext);
				//Primera toma de datos se elimina la tabla y todo su contenido
				if(totalDescargados == 0){
					conceptoDaoImpl.deleteAllLogic();
				}
				// Mandar a guardar un conceto por cada uno de la lista
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(applicationContext);
				// Asignación de valores a objeto de acceso a BD
				try {
					ConceptoMovil conceptoMovil;
					for (WsItemConcepto wsItemConcepto: conceptosResponse.getListaConceptos()) {
						Log.d("::::::::::::::::","idServer "+wsItemConcepto.getIdConcepto());
						conceptoMovil = new ConceptoMovil();
						
						try {
							//Inserta o actualiza un concepto
							if(wsItemConcepto.getIdInventarioEmpleado() > 0){
								conceptoMovil = conceptoDaoImpl.findByServerIdInventario(wsItemConcepto.getIdConcepto(), wsItemConcepto.getIdInventarioEmpleado());
							}else{
								conceptoMovil = conceptoDaoImpl.findByPrimaryKeyServer2("id_server_concepto=", wsItemConcepto.getIdConcepto());
							}
							
							if (conceptoMovil == null) {
								conceptoMovil = new ConceptoMovil();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Un error en un concepto no detiene la carga de los demas
						try {
							conceptoMovil.setDescripcion(wsItemConcepto.getDescripcion());
							conceptoMovil.setIdCategoria(wsItemConcepto.getIdCategoria());
							conceptoMovil.setIdConcepto(wsItemConcepto.getIdConcepto());
							if(wsItemConcepto.getIdConcepto() == 186188){
								
								Log.v("NombreConcepto", wsItemConcepto.getNombre());
							}
							if(wsItemConcepto.getIdConcepto() == 186192){
								
								Log.v("NombreConcepto", wsItemConcepto.getNombre());
							}
							conceptoMovil.setIdentificacion(wsItemConcepto.getIdentificacion());
							conceptoMovil.setNombre(wsItemConcepto.getNombre());
							conceptoMovil.setPrecio(wsItemConcepto.getPrecio());
							// Kept separately because the weight rule below depends on the
							// incoming stock.
							double stockAgregar = wsItemConcepto.getStock();
							conceptoMovil.setStock(wsItemConcepto.getStock());
							conceptoMovil.setStockAlmacen(wsItemConcepto.getStockAlmacen());
							conceptoMovil.setMarca(wsItemConcepto.getMarca());
							// Each category is made non-null by StringManage and trimmed; if the
							// result is empty it is saved as "SIN CATEGORIA", so blank categories
							// group under that label.
							conceptoMovil.setCategoria1(!StringManage.getValidString(wsItemConcepto.getCategoria1()).trim().equals("")? StringManage.getValidString(wsItemConcepto.getCategoria1()).trim():"SIN CATEGORIA");
							conceptoMovil.setCategoria2(!StringManage.getValidString(wsItemConcepto.getCategoria2()).trim().equals("")? StringManage.getValidString(wsItemConcepto.getCategoria2()).trim():"SIN CATEGORIA");
							conceptoMovil.setCategoria3(!StringManage.getValidString(wsItemConcepto.getCategoria3()).trim().equals("")? StringManage.getValidString(wsItemConcepto.getCategoria3()).trim():"SIN CATEGORIA");
							conceptoMovil.setCategoria4(!StringManage.getValidString(wsItemConcepto.getCategoria4()).trim().equals("")? StringManage.getValidString(wsItemConcepto.getCategoria4()).trim():"SIN CATEGORIA");
							conceptoMovil.setCategoria5(!StringManage.getValidString(wsItemConcepto.getCategoria5()).trim().equals("")? StringManage.getValidString(wsItemConcepto.getCategoria5()):"SIN CATEGORIA");
							conceptoMovil.setVentaCajaPieza(wsItemConcepto.getVentaCajaPieza());
							conceptoMovil.setPrecioPieza(wsItemConcepto.getPrecioPieza());
							conceptoMovil.setPrecioCompra(wsItemConcepto.getPrecioCompra());
							
							conceptoMovil.setMaxMenudeo(wsItemConcepto.getMaxMenudeo());
							conceptoMovil.setPrecioDocena(wsItemConcepto.getPrecioDocena());
							conceptoMovil.setPrecioMedioMayoreo(wsItemConcepto.getPrecioMedioMayoreo());
							conceptoMovil.setMinMedioMayoreo(wsItemConcepto.getMinMedioMayoreo());
							conceptoMovil.setMaxMedioMayoreo(wsItemConcepto.getMaxMedioMayoreo());
							conceptoMovil.setPrecioMayoreo(wsItemConcepto.getPrecioMayoreo());
							conceptoMovil.setMinMayoreo(wsItemConcepto.getMinMayoreo());
							conceptoMovil.setPrecioEspecial(wsItemConcepto.getPrecioEspecial());
							conceptoMovil.setDescuentoMonto(wsItemConcepto.getDescuentoMonto());
							conceptoMovil.setDescuentoPorcentaje(wsItemConcepto.getDescuentoPorcentaje());
							conceptoMovil.setPrecioMinimoVenta(wsItemConcepto.getPrecioMinimoVenta());
							// Characteristics are copied only when present, so an existing value
							// on a found record is kept when the server sends null.
							try {
									if(wsItemConcepto.getCaracteristicas() != null){
										conceptoMovil.setCaracteristicas(wsItemConcepto.getCaracteristicas());
									}
							} catch (Exception e1) {
								Log.d("A T E N C I O N", " E R R O R:     ------  "+e1.getMessage());
							}
							
							// Every stored concept is marked with estatus 1, whether it was found
							// or created.
							conceptoMovil.setEstatus(1);
							if(wsItemConcepto.getPrecioMinimoVenta() > 0d){
								
								Log.d("Precio minimo", "El precio minimo es: "+wsItemConcepto.getPrecioMinimoVenta());
							}
							
							conceptoMovil.setMontoComision(wsItemConcepto.getMontoComision());
							conceptoMovil.setPorcentajeComision(wsItemConcepto.getPorcentajeComision());
							conceptoMovil.setClave(wsItemConcepto.getClave());
							conceptoMovil.setDesglose_piezas(wsItemConcepto.getDesglose_piezas());
							
							conceptoMovil.setPrecioUnitarioGranel(wsItemConcepto.getPrecioUnitarioGranel());
							conceptoMovil.setPrecioMedioGranel(wsItemConcepto.getPrecioMedioGranel());
							conceptoMovil.setPrecioMayoreoGranel(wsItemConcepto.getPrecioMayoreoGranel());
							conceptoMovil.setPrecioEspecialGranel(wsItemConcepto.getPrecioEspecialGranel());
							
							conceptoMovil.setClaveProducto(wsItemConcepto.getClaveProducto());
							conceptoMovil.setClaveUnidad(wsItemConcepto.getClaveUnidad());
							
							conceptoMovil.setPrecioPromocion(wsItemConcepto.getPrecioPromocion());
							// Promotion start and end dates are converted from the server text by
							// DateManage before being stored.
							conceptoMovil.setFechaInicioPromo(DateManage.parseDateSQL(wsItemConcepto.getFechaInicio()));
							conceptoMovil.setFechaFinPromo(DateManage.parseDateSQL(wsItemConcepto.getFechaFin()));
							conceptoMovil.setCantidadMinimaPromo(wsItemConcepto.getCantidadMinimaPromo());
							conceptoMovil.setCantidadMaximaPromo(wsItemConcepto.getCantidadMaximaPromo());
							
							Log.d(getClass().getSimpleName(), "doInBackground: cP:"+wsItemConcepto.getClaveProducto()+" cU: "+wsItemConcepto.getClaveUnidad());
							
							// Product weight is taken from the server only when both pesoStock and
							// stock are positive; in every other case it is stored as 0.
							if(wsItemConcepto.getPesoStock() > 0){
								if(stockAgregar > 0){
									//Si peso stock es mayor que 0
									try {
										conceptoMovil.setPesoProducto(wsItemConcepto.getPesoProducto());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}else{
									conceptoMovil.setPesoProducto(0d);
								}
							}else{
								conceptoMovil.setPesoProducto(0d);
							}
							
							
							conceptoMovil.setPesoStock(wsItemConcepto.getPesoStock());
							conceptoMovil.setIdInventarioEmpleado(wsItemConcepto.getIdInventarioEmpleado());
							
							// Concept must be saved before its tax links are rebuilt, since the
							// links use conceptoMovil.getIdConcepto().
							conceptoMovilBO.updateOrCreate(conceptoMovil);		
							if(wsItemConcepto.getListImpuesto() != null ){
								if(wsItemConcepto.getListImpuesto().size()>0){
									Log.v("ListaImpuestos", "Impuestos no esta vacio");
								}else{
									Log.v("ListaImpuestos", "Impuestos esta vacio");
								}
								
							}else{
								Log.v("ListaImpuestos", "Impuestos es null");
							}
							
							ConceptoImpuestoMovilDaoImpl conceptoImpuestoMovilDaoImpl = new ConceptoImpuestoMovilDaoImpl(applicationContext);
							// Existing tax links for this concept are removed first, so the
							// inserts below replace them; a null tax list leaves the concept with
							// no links.
							conceptoImpuestoMovilDaoImpl.delete(conceptoMovil);
							
							//Eliminar relaciones ConceptoImpuestoMovil
							
							if(wsItemConcepto.getListImpuesto() != null){
							Log.d(this.getClass().getSimpleName(), "Impuestos: " + wsItemConcepto.getListImpuesto().size());
							for(WsItemImpuestoConcepto wsItemImpuestoConcepto : wsItemConcepto.getListImpuesto() ){
								//Insertar relaciones ConceptoImpuestoMovil
								ConceptoImpuestoMovil conceptoImpuestoMovil = new ConceptoImpuestoMovil();
						        // One link per tax item, each with id -1 and estatus 1; a fresh
						        // DAO is built for every insert.
						        conceptoImpuestoMovil.setIdMovilConceptoImpuesto(-1);
						        conceptoImpuestoMovil.setIdConcepto(conceptoMovil.getIdConcepto());
						        conceptoImpuestoMovil.setIdImpuesto(wsItemImpuestoConcepto.getIdImpuesto());
						        conceptoImpuestoMovil.setIdEstatus(1);
						        conceptoImpuestoMovilDaoImpl = new ConceptoImpuestoMovilDaoImpl(applicationContext);
						        conceptoImpuestoMovilDaoImpl.insert(conceptoImpuestoMovil);
							}
							}
							
							try {
							  // Discounts are inserted one by one without clearing earlier rows; a
							  // failure here is logged and does not undo the concept and taxes
							  // already saved.
							  if(wsItemConcepto.getListDescuentos() != null){
								  if(wsItemConcepto.getListDescuentos().size() > 0){
									  Iterator<WsItemConceptoDescuentoPrecio> descuento = wsItemConcepto.getListDescuentos().iterator();
									  ConceptoDescuentoMovil conceptoDescuentoMovil = null;
									  while (descuento.hasNext()) {
										  WsItemConceptoDescuentoPrecio conceptoDesc =  descuento.next();
										  conceptoDescuentoMovil = new ConceptoDescuentoMovil();
										  conceptoDescuentoMovil.setIdConceptoDescuentoServer(conceptoDesc.getIdConceptoDescuentoPrecio());
										  conceptoDescuentoMovil.setIdConceptoServer(conceptoDesc.getIdConcepto());
										  conceptoDescuentoMovil.setCantidadMinima(conceptoDesc.getCantidadMinima());
										  conceptoDescuentoMovil.setCantidadMaxima(conceptoDesc.getCantidadMaxima());
										  conceptoDescuentoMovil.setPorcentajeDescuento(conceptoDesc.getPorcentajeDescuento());
										  conceptoDescuentoMovil.setCantidadRegalo(conceptoDesc.getCantidadRegalo());
										  conceptoDescuentoMovil.setIdConceptoRegaloServer(conceptoDesc.getIdConceptoRegalo());
										  
										  
										  
											long id_desc = new ConceptoDescuentoMovilDaoImpl(applicationContext).insert(conceptoDescuentoMovil);
											Log.d("ID_DESC:::::", "Movil: "+id_desc);
										  
									  }
								  }
							  }
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}// ForEach
					// Runs only after the whole list was processed; an exception escaping the loop
					// skips this and the same page is fetched again.
					ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
					ProgresoDescargaMovilBO progresoDescargaBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
					
					progresoDescarga = progresoDescargaBO.getProgresoDescarga();
					
					if (progresoDescarga != null ) {
						
						// New offset is old offset plus page size: with 250 on the server, offset
						// 200 and page 100, 300 ≥ 250 marks the download finished and resets the
						// counter to 0; with offset 0 it becomes 100 and stays unfinished.
						progresoDescarga.setDescargados(totalDescargados + porDescargar);
						if (progresoDescarga.getTotalRegistrosServidor() <= progresoDescarga.getDescargados()) {
							progresoDescarga.setTerminado(ProgresoDescargaMovilBO.TERMINADO);
							progresoDescarga.setDescargados(0);
						}
						progresoDescargaBO.updateOrCreate(progresoDescarga);
					}
					
				} catch (Exception e) {
					Log.d(this.getClass().getSimpleName(), e.toString());					
				}
			}
		}
		
		return respWS;
	}
	
	
	
	@Override
	protected void onPostExecute(String respJSON) {
		
		// Cancelled tasks return here without touching the dialog or flags, except for
		// PARENT_ACTIVITY_CORTE_INV, which goes on.
		if(isCancelled()){
			if(parent_activity_id != PARENT_ACTIVITY_CORTE_INV){
				return;
			}
		}
		
		// Connection flag is released before any callback, so the parent can start the next page
		// task from inside the callbacks below.
		appSesion.setServicioBackgroundConexionActivo(false);
		ConsultaConceptosResponse conceptoResponse = null;
		
		if (respJSON != null) {
			Log.d(this.getClass().getSimpleName(), "Respuesta WS: " + respJSON);
			if (!respJSON.trim().equals("")) {
				// The reply is parsed again here because doInBackground keeps no parsed object for
				// this method.
				conceptoResponse = gson.fromJson(respJSON, ConsultaConceptosResponse.class);
			
				if (conceptoResponse != null) {
					// Each screen case follows the same pattern: on a non-error reply, add 1 to
					// parteActual and save, then request the next page while the download is not
					// finished, or clear the product flag and move on. An error reply does
					// nothing, so the screen gets no callback.
					switch (parent_activity_id) {
					case PARENT_ACTIVITY_PRODUCTOS_LIST:
						try {
							ProductosListActivity productosListActivity = (ProductosListActivity) applicationContext;
							if (!conceptoResponse.isError()) {
								ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
								ProgresoDescargaMovilBO progresoDescargaBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
								progresoDescarga = progresoDescargaBO.getProgresoDescarga();
								progresoDescarga.setParteActual(progresoDescarga.getParteActual()+1);
								progresoDescargaBO.updateOrCreate(progresoDescarga);
								// getTerminado was set in doInBackground, so this branch sees the
								// state after the page just stored.
								if (progresoDescarga.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
									productosListActivity.descargarProductos();									
								}else{
									appSesion.setServicioDescargaProductos(false);
									productosListActivity.descargarPaquetes();
								}
							}
							
						} catch (Exception e) {
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_PRODUCTOS_LIST_PRO:
						try {
							ProductosListProActivity productosListProActivity = (ProductosListProActivity) applicationContext;
							if (!conceptoResponse.isError()) {
								ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
								ProgresoDescargaMovilBO progresoDescargaBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
								progresoDescarga = progresoDescargaBO.getProgresoDescarga();
								progresoDescarga.setParteActual(progresoDescarga.getParteActual()+1);
								progresoDescargaBO.updateOrCreate(progresoDescarga);
								
								ExistenciaLoteEmpleadoDaoImpl existenciaLote = new ExistenciaLoteEmpleadoDaoImpl(getApplicationContext());
								
								// Either branch hands the DAO the same object that
								// applicationContext holds.
								AdministracionMovilDaoImpl datos = new AdministracionMovilDaoImpl(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO? productosListProActivity:applicationContext);
								// Lot stock is reloaded only when lot control equals 1; a
								// non-empty lot list first deletes all stored lots, so each reply
								// replaces them entirely, while an empty list keeps the old ones.
								if(datos.getDatosAdministracion().getControlLotesInventario() == 1){
									if(conceptoResponse.getwsItemInventarioInicialLoteResponses().size() > 0){
										Log.v("ExistenciaLoteRespuesta", "No es NULL");
										existenciaLote.deleteAll();
									}
									
									for(WsItemInventarioInicialLoteResponse wsItemInvLote: conceptoResponse.getwsItemInventarioInicialLoteResponses()){
										// Both dates go through parseStringToDate, which yields
										// null when the text does not match its format.
										Date fechaRegistro = parseStringToDate( wsItemInvLote.getFechaRegistro()); 
										Date fechaCaducidad = parseStringToDate( wsItemInvLote.getFechaCaducidad());
										
										ExistenciaLoteEmpleado existencia = new ExistenciaLoteEmpleado();
										
										// Only lots with positive existence are stored; the rest
										// are only logged.
										if(wsItemInvLote.getExistenciaLote()> 0){
											
											existencia.setIdLote(wsItemInvLote.getIdLote());
											existencia.setIdEmpleado(wsItemInvLote.getIdEmpleado());
											existencia.setConcepto(wsItemInvLote.getIdConcepto());
											existencia.setCantidad(wsItemInvLote.getCantidad());
											existencia.setLote(wsItemInvLote.getLote());
											existencia.setFechaRegistro(fechaRegistro);
											existencia.setFechaCaducidad(fechaCaducidad);
											existencia.setExistenciaLote(wsItemInvLote.getExistenciaLote());
											existenciaLote.insert(existencia);
										}
										Log.v("Lotes", wsItemInvLote.getLote());
									}
								}
								
								// Lots are handled before this check, so they are reloaded with
								// every page of the download, not only the last.
								if (progresoDescarga.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
									productosListProActivity.descargarProductos();									
								}else{
									appSesion.setServicioDescargaProductos(false);
									productosListProActivity.descargarPaquetes();
								}
							}
							
						} catch (Exception e) {
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
						break;
					// This screen's finishing callback is finDescargarProductos, called before the
					// product flag is cleared.
					case PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO:	
						try {
							AutoServicioInventarioActivity invActivity = (AutoServicioInventarioActivity) applicationContext;
							if (!conceptoResponse.isError()) {
								ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
								ProgresoDescargaMovilBO progresoDescargaBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
								progresoDescarga = progresoDescargaBO.getProgresoDescarga();
								progresoDescarga.setParteActual(progresoDescarga.getParteActual()+1);
								progresoDescargaBO.updateOrCreate(progresoDescarga);
								if (progresoDescarga.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
									invActivity.descargarProductos();									
								}else{
									invActivity.finDescargarProductos();
									appSesion.setServicioDescargaProductos(false);
								}
							}
							
						} catch (Exception e) {
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
						break;
					case PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS:
						try {
							ProductosCategorizadosList productosListProActivity = (ProductosCategorizadosList) applicationContext;
							if (!conceptoResponse.isError()) {
								ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
								ProgresoDescargaMovilBO progresoDescargaBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
								progresoDescarga = progresoDescargaBO.getProgresoDescarga();
								progresoDescarga.setParteActual(progresoDescarga.getParteActual()+1);
								progresoDescargaBO.updateOrCreate(progresoDescarga);
								
								ExistenciaLoteEmpleadoDaoImpl existenciaLote = new ExistenciaLoteEmpleadoDaoImpl(getApplicationContext());
								
								// In this case the condition is false, so the DAO receives
								// applicationContext, the same object as the cast above.
								AdministracionMovilDaoImpl datos = new AdministracionMovilDaoImpl(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO? productosListProActivity:applicationContext);
								if(datos.getDatosAdministracion().getControlLotesInventario() == 1){
									if(conceptoResponse.getwsItemInventarioInicialLoteResponses().size() > 0){
										Log.v("ExistenciaLoteRespuesta", "No es NULL");
										existenciaLote.deleteAll();
									}
									
									for(WsItemInventarioInicialLoteResponse wsItemInvLote: conceptoResponse.getwsItemInventarioInicialLoteResponses()){
										Date fechaRegistro = parseStringToDate( wsItemInvLote.getFechaRegistro()); 
										Date fechaCaducidad = parseStringToDate( wsItemInvLote.getFechaCaducidad());
										
										ExistenciaLoteEmpleado existencia = new ExistenciaLoteEmpleado();
										
										if(wsItemInvLote.getExistenciaLote()> 0){
											
											existencia.setIdLote(wsItemInvLote.getIdLote());
											existencia.setIdEmpleado(wsItemInvLote.getIdEmpleado());
											existencia.setConcepto(wsItemInvLote.getIdConcepto());
											existencia.setCantidad(wsItemInvLote.getCantidad());
											existencia.setLote(wsItemInvLote.getLote());
											existencia.setFechaRegistro(fechaRegistro);
											existencia.setFechaCaducidad(fechaCaducidad);
											existencia.setExistenciaLote(wsItemInvLote.getExistenciaLote());
											existenciaLote.insert(existencia);
										}
										Log.v("Lotes", wsItemInvLote.getLote());
									}
								}
								
								if (progresoDescarga.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
									productosListProActivity.descargarProductos();									
								}else{
									appSesion.setServicioDescargaProductos(false);
									productosListProActivity.descargarPaquetes();
								}
							}
							
						} catch (Exception e) {
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
						break;
					// Same pattern as the product list, calling descargarPaquetes once finished.
					case PARENT_ACTIVITY_INV_INIC:
						try {
							CorteInventanrioInicialActivity invActivity = (CorteInventanrioInicialActivity) applicationContext;
							if (!conceptoResponse.isError()) {
								ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
								ProgresoDescargaMovilBO progresoDescargaBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
								progresoDescarga = progresoDescargaBO.getProgresoDescarga();
								progresoDescarga.setParteActual(progresoDescarga.getParteActual()+1);
								progresoDescargaBO.updateOrCreate(progresoDescarga);
								if (progresoDescarga.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
									invActivity.descargarProductos();									
								}else{
									appSesion.setServicioDescargaProductos(false);
									invActivity.descargarPaquetes();
								}
							}
							
						} catch (Exception e) {
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
						break;
					// Same pattern for the cash-closing screen.
					case PARENT_ACTIVITY_CORTE_INIC:
						try {
							CorteCajaInventario corteActivity = (CorteCajaInventario) applicationContext;
							if (!conceptoResponse.isError()) {
								ProgresoDescargaMovil progresoDescarga = new ProgresoDescargaMovil();
								ProgresoDescargaMovilBO progresoDescargaBO = new ProgresoDescargaMovilBO(getApplicationContext(), ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS);
								progresoDescarga = progresoDescargaBO.getProgresoDescarga();
								progresoDescarga.setParteActual(progresoDescarga.getParteActual()+1);
								progresoDescargaBO.updateOrCreate(progresoDescarga);
								if (progresoDescarga.getTerminado() == ProgresoDescargaMovilBO.NO_TERMINADO) {
									corteActivity.descargarProductos();									
								}else{
									appSesion.setServicioDescargaProductos(false);
									corteActivity.descargarPaquetes();
								}
							}
							
						} catch (Exception e) {
							Log.d(this.getClass().getSimpleName(), e.toString());
						}
						break;
					default:
						break;
					}
				}else {
					if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST){
						ProductosListActivity productosListActivity = (ProductosListActivity) applicationContext;
						productosListActivity.descargarProductos();
					}
					if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO){
						ProductosListProActivity productosListProActivity = (ProductosListProActivity) applicationContext;
						productosListProActivity.descargarProductos();
					}
					if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS){
						ProductosCategorizadosList productosListProActivity = (ProductosCategorizadosList) applicationContext;
						productosListProActivity.descargarProductos();
					}
					if(parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO){
						AutoServicioInventarioActivity invActivity = (AutoServicioInventarioActivity) applicationContext;
						invActivity.descargarProductos();
						
					}
					if(parent_activity_id == PARENT_ACTIVITY_INV_INIC){
						CorteInventanrioInicialActivity invActivity = (CorteInventanrioInicialActivity) applicationContext;
						invActivity.descargarProductos();
						
					}
					if(parent_activity_id == PARENT_ACTIVITY_CORTE_INIC){
						CorteCajaInventario invActivity = (CorteCajaInventario) applicationContext;
						invActivity.descargarProductos();
						
					}
				}
			}else {
				Log.d(this.getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
				
				if(parent_activity_id == PARENT_ACTIVITY_CORTE_INV){
					CorteInventanrioInicialActivity corteInventarioActivity = (CorteInventanrioInicialActivity) applicationContext;
					corteInventarioActivity.fillAllControlls();
				}
				if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST){
					ProductosListActivity productosListActivity = (ProductosListActivity) applicationContext;
					productosListActivity.descargarProductos();
				}
				if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO){
					ProductosListProActivity productosListProActivity = (ProductosListProActivity) applicationContext;
					productosListProActivity.descargarProductos();
				}
				if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS){
					ProductosCategorizadosList productosListProActivity = (ProductosCategorizadosList) applicationContext;
					productosListProActivity.descargarProductos();
				}
				if(parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO){
					AutoServicioInventarioActivity invActivity = (AutoServicioInventarioActivity) applicationContext;
					invActivity.descargarProductos();
					
				}
				if(parent_activity_id == PARENT_ACTIVITY_INV_INIC){
					CorteInventanrioInicialActivity invActivity = (CorteInventanrioInicialActivity) applicationContext;
					invActivity.descargarProductos();
					
				}
				//Corte de caja
				if(parent_activity_id == PARENT_ACTIVITY_CORTE_INIC){
					CorteCajaInventario invActivity = (CorteCajaInventario) applicationContext;
					invActivity.descargarProductos();
					
				}
			}
		}else {
			Log.d(this.getClass().getSimpleName(), "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO");
			
			if(parent_activity_id == PARENT_ACTIVITY_CORTE_INV){
				CorteInventanrioInicialActivity corteInventarioActivity = (CorteInventanrioInicialActivity) applicationContext;
				corteInventarioActivity.fillAllControlls();
			}
			if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST){
				ProductosListActivity productosListActivity = (ProductosListActivity) applicationContext;
				productosListActivity.descargarProductos();
			}
			if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO){
				ProductosListProActivity productosListProActivity = (ProductosListProActivity) applicationContext;
				productosListProActivity.descargarProductos();
			}
			if(parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS){
				ProductosCategorizadosList productosListProActivity = (ProductosCategorizadosList) applicationContext;
				productosListProActivity.descargarProductos();
			}
			if(parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO){
				AutoServicioInventarioActivity invActivity = (AutoServicioInventarioActivity) applicationContext;
				invActivity.descargarProductos();
				
			}
			if(parent_activity_id == PARENT_ACTIVITY_INV_INIC){
				CorteInventanrioInicialActivity invActivity = (CorteInventanrioInicialActivity) applicationContext;
				invActivity.descargarProductos();
			}
			if(parent_activity_id == PARENT_ACTIVITY_CORTE_INIC){
				CorteCajaInventario invActivity = (CorteCajaInventario) applicationContext;
				invActivity.descargarProductos();
			}
		}

		// Dialog is closed last, after every callback has run.
		if (dialog != null) {
			dialog.cancel();
		}
		
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Must be set before execute with the launching activity itself, since onPreExecute shows a
	 * dialog on it and onPostExecute casts it to the activity type named by parent_activity_id.
	 */
	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public int getParent_activity_id() {
		return parent_activity_id;
	}

	/**
	 * Should be one of the PARENT_ACTIVITY_ codes; it picks both the cancel rule in onPreExecute
	 * and the callbacks in onPostExecute.
	 */
	public void setParent_activity_id(int parent_activity_id) {
		this.parent_activity_id = parent_activity_id;
	}
	
	/**
	 * Creates the directory and any missing parents, then reports whether the path is a directory;
	 * it returns false when creation fails or the path names an existing file.
	 */
	private boolean makedirs(String _tempDir){
		boolean isDir = false; 
		File tempDir = new File(_tempDir);
		if (!tempDir.exists()) {
		  tempDir.mkdirs();
		}
		isDir = tempDir.isDirectory();
		return isDir;
	}
	
	/**
	 * The text is expected as a month abbreviation, a space, the day with a comma, a space, and
	 * the year, matching "MMM dd, yyyy". The first letter is uppercased so a lowercase month can
	 * be parsed by MMM with English month names. Text without a space throws when parts[1] is read. A parse failure is
	 * logged and returns null.
	 */
	public Date parseStringToDate(String itemFecha){
		String[] parts = itemFecha.split(" ");
		parts[1] = parts[1].split(",")[0];
		// Only the first character is uppercased; the rest of the text is passed to the parser as
		// it came.
		String fechaString = itemFecha.substring(0, 1).toUpperCase()+itemFecha.substring(1);
		
		Log.v("fechaString", fechaString);
		// Locale.ENGLISH makes MMM accept English month abbreviations regardless of the device
		// locale.
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		Date fecha = null;
		try {
		       fecha = formatoDelTexto.parse(fechaString);
		       Log.v("fecha", fecha.toString());
		} catch (ParseException ex) {
		       // On failure the null fecha is returned and callers store it as the lot date.
		       ex.printStackTrace();
		       Log.v("fecha", "Error: "+ex.toString());
		}
		
		return fecha;
		
	}
}
