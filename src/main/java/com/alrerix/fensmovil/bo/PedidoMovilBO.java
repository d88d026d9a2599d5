/*
 * Business rules for mobile orders. The class saves an order through its DAO and reads the order's
 * lines, payments and taxes. It also moves product stock when an order is delivered from the route
 * seller's stock or from the warehouse, or when it is returned. Each stock method follows the same
 * path: fetch the order's lines by order id, then resolve each line's product by server concept
 * plus inventory id, or by server concept alone. An optional first pass throws before anything is
 * written if stock would go negative; a second pass writes the new stock, adjusts gift offers and
 * records a delivery ticket with its detail rows. The lot fields are shared between callers and
 * existenciaLote: a caller may preset a lot or a lot list before a delivery, and existenciaLote
 * appends every lot row it changes to loteEmpleadoList.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.services.servicesRetrofit.WsRegistraAbonoPedido;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every DAO and helper BO is built fresh from the stored context on each call. The only state an
 * instance keeps between calls is the loaded order, the lot selections and the concept ordering
 * index.
 */
public class PedidoMovilBO {
	/**
	 * Singleton that supplies the lot-control flag read by existenciaLote and the concept ordering
	 * index read by the detail queries.
	 */
	private Administracion administracion = Administracion.INSTANCE;
	private Context context = null;
	private PedidoMovil pedidoMovil = null;
	/**
	 * A single lot chosen by the caller. existenciaLote moves it to the front of the
	 * expiry-ordered list, but only when no loteListExist has been set and the list holds more
	 * than one lot.
	 */
	private ExistenciaLoteEmpleado loteExist = null;
	/**
	 * When this list is non-empty, existenciaLote uses it in place of the lots it loads from the
	 * database.
	 */
	private List<ExistenciaLoteEmpleado> loteListExist = null;
	/**
	 * Collects every lot row that existenciaLote updates. It is appended to on each call and never
	 * cleared in this class, so it keeps growing across several lines and orders handled by the
	 * same instance.
	 */
	public List<ExistenciaLoteEmpleado> loteEmpleadoList = null;

	/**
	 * Index into ConceptoMovilDaoImpl.ORDER_BY_CONCEPTO_SQL. It is refreshed from administracion
	 * each time a detail query runs.
	 */
	private int tipoOrdenamientoConceptos = 0;

	/**
	 * Leaves pedidoMovil null. Call setPedidoMovil before any method that reads the loaded order;
	 * otherwise the detail, payment and tax queries return empty lists and
	 * getAbonosSaldoPagadoByVenta dereferences null.
	 */
	public PedidoMovilBO(Context context) {
		this.context = context;
	}
	/**
	 * Loads the order by primary key. On any failure the order stays null, so callers must check
	 * getPedidoMovil() before use. The context is kept for the methods that use it.
	 */
	public PedidoMovilBO(Context context, int idPedidoMovil) {
		this.context = context;
		try
		{
			pedidoMovil = (new PedidoMovilDaoImpl(context)).findByPrimaryKey(idPedidoMovil);
		} catch (Exception ex )
		{
			pedidoMovil = null;
			Log.e("PedidoMovilBO", ex.toString());
		}
	}

	/**
	 * Created lazily, so this getter never returns null. Passing null to the setter gives a fresh
	 * empty list on the next get.
	 */
	public List<ExistenciaLoteEmpleado> getLoteListExist(){
		if (loteListExist == null) loteListExist = new ArrayList<>();
		return loteListExist;
	}

	public void setLoteListExist(List<ExistenciaLoteEmpleado> loteListExist) {
		this.loteListExist = loteListExist;
	}

	public ExistenciaLoteEmpleado getLoteExist() {
		return loteExist;
	}

	public void setLoteExist(ExistenciaLoteEmpleado loteExist) {
		this.loteExist = loteExist;
	}

	/**
	 * Same lazy rule as getLoteListExist: callers can add to the returned list directly without a
	 * null check.
	 */
	public List<ExistenciaLoteEmpleado> getLoteEmpleadoList() {
		if (loteEmpleadoList == null) loteEmpleadoList = new ArrayList<>();
		return loteEmpleadoList;
	}

	public void setLoteEmpleadoList(List<ExistenciaLoteEmpleado> loteEmpleadoList) {
		this.loteEmpleadoList = loteEmpleadoList;
	}

	public PedidoMovil getPedidoMovil() {
		return pedidoMovil;
	}

	public void setPedidoMovil(PedidoMovil pedidoMovil) {
		this.pedidoMovil = pedidoMovil;
	}

	/**
	 * The filter is appended as-is after " id_movil_pedido>0 ", so it must start with a connector
	 * such as " AND ...". A null filter makes trim() throw inside the try, and the method then
	 * returns the empty list it started with. Any DAO failure also yields an empty list rather
	 * than an exception.
	 */
	public List<PedidoMovil> findPedidos(String filtroBusqueda) {
		List<PedidoMovil> pedidoMovilList = new ArrayList<PedidoMovil>();
		try {
			String where = " id_movil_pedido>0 ";
			if (!filtroBusqueda.trim().equals("")) {
				where += filtroBusqueda;
			}
			PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(context);
			pedidoMovilList = pedidoMovilDaoImpl.findByDynamicWhere(where, false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return pedidoMovilList;
	}


	/**
	 * An id of zero or less means a new row. A null DTO returns false. The result is true only
	 * when the insert returns a positive value or the update reports at least one affected row.
	 */
	public boolean updateOrCreate(PedidoMovil pedidoMovilDto) {
		boolean completed = false;
		if (pedidoMovilDto != null) {
			PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(context);
			Log.d("ATENCION","activo: "+pedidoMovilDto.getActivo());

			if (pedidoMovilDto.getIdMovilPedido() <= 0) {
				long count = pedidoMovilDaoImpl.insert(pedidoMovilDto);
				Log.e("updateOrCreate::::", "Inserto: "+count);
				if (count > 0) {
					// The value returned by insert is written back into the DTO as its id. A
					// second call with the same object therefore updates that row instead of
					// inserting it again.
					pedidoMovilDto.setIdMovilPedido((int)count);
					completed = true;
				}
			} else {
				int count = pedidoMovilDaoImpl.update(pedidoMovilDto);
				Log.e("updateOrCreate::::", "Update: "+count);
				if (count > 0) {
					completed = true;
				}
			}
		}

		return completed;
	}

	/**
	 * Does nothing when devolverSaldo is zero or less, or when the order's client cannot be
	 * loaded. Otherwise it lowers the client's balance, records and sends a payment for the
	 * amount, and adds the amount to the order's paid balance.
	 */
	public void aplicarDevolucionPedido(PedidoMovil pedidoMovilDto, double devolverSaldo){
		Log.e("aplicarDevolucionPed:","aplicarDevolucionPedido: "+devolverSaldo);
		if(devolverSaldo > 0){
			ClienteMovilBO clientLBO = new ClienteMovilBO(context, pedidoMovilDto.getIdCliente());
			Log.e("aplicarDevolucionPed:","1:::: "+pedidoMovilDto.getIdCliente());
			if(clientLBO.getClienteMovil() != null){
				double oldSC = clientLBO.getClienteMovil().getSaldoCliente();
				// Example: a client balance of 500 with 200 to return becomes 300. With a balance
				// of 150, the client is left untouched, but the payment below is still created and
				// the order's saldoPagado is still raised by 200.
				if(oldSC > 0 && oldSC >= devolverSaldo){
					clientLBO.getClienteMovil().setSaldoCliente(oldSC - devolverSaldo);
					clientLBO.updateOrCreate(clientLBO.getClienteMovil());
				}

				// Session data comes from the application object. It is rebuilt from stored
				// preferences only if that object is null.
				DatosSesion appState = ((DatosSesion)context.getApplicationContext());
				if (appState == null){
					DatosSesionBO app = new DatosSesionBO(context,null);
					app.loadPreferences();

					appState  = app.getAppSesion();
				}
				int idEmpresa = 0, idEmpleado = 0;
				double latitud = 0, longitud = 0;
				// The values are read in order, so a failure while parsing latitude keeps the
				// company and employee ids already read. Latitude and longitude then stay at 0.
				try {
					idEmpresa = appState.getDatosEmpresa().getIdEmpresa();
					idEmpleado = appState.getIdEmpleado();
					latitud  = Double.parseDouble(appState.getDispositivo_latitud());
					longitud = Double.parseDouble(appState.getDispositivo_longitud());
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				Log.e("aplicarDevolucionPed:","2:::: Antes de crear abono");
				CobranzaAbonoMovilBO cobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(context);
				CobranzaAbonoMovil cobranzaAbonoMovilDto = new CobranzaAbonoMovil();
				cobranzaAbonoMovilDto.setFechaAbono(new Date());
				cobranzaAbonoMovilDto.setIdEstatus(1);
				cobranzaAbonoMovilDto.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
				// Status 1 and payment method 6 are fixed here. Because getAbonosByVenta keeps
				// status 1 and excludes only method 10, this payment appears among the order's
				// payments.
				cobranzaAbonoMovilDto.setIdCobranzaMetodoPago(6);
				cobranzaAbonoMovilDto.setIdentificadorOperacion("");
				cobranzaAbonoMovilDto.setMontoAbono(devolverSaldo);
				cobranzaAbonoMovilDto.setNuevo((short) 1);
				cobranzaAbonoMovilDto.setComentarios("Bonificaci\ufffdn auto asignada por devoluci\ufffdn");
				cobranzaAbonoMovilDto.setLatitud(latitud);
				cobranzaAbonoMovilDto.setLongitud(longitud);

				// If folio generation fails, it is only logged, and the payment is saved and sent
				// without a folio.
				try {
					cobranzaAbonoMovilDto.setFolioCobranzaMovil(cobranzaAbonoMovilBO.generaFolio(idEmpresa, idEmpleado));
				} catch (Exception e) {
					Log.d(getClass().getSimpleName(), "Error al generar Folio para Cobranza. " + e.toString());
				}

				// The payment is stored locally first. The same DTO instance is then handed to
				// WsRegistraAbonoPedido.
				cobranzaAbonoMovilBO.updateOrCreate(cobranzaAbonoMovilDto);
				Log.e("aplicarDevolucionPed:","3:::: se creo el abono "+cobranzaAbonoMovilDto.getComentarios());
				WsRegistraAbonoPedido wsRegistraAbonoPedido = new WsRegistraAbonoPedido();
				wsRegistraAbonoPedido.setApplicationContext(context);
				wsRegistraAbonoPedido.setParent_activity_id(1);
				wsRegistraAbonoPedido.setCobranzaAbonoMovilDto(cobranzaAbonoMovilDto);
				wsRegistraAbonoPedido.setSincronizacionForzadaUsuario(false);
				// Nothing here checks the outcome of execute(). The order update below runs either
				// way.
				wsRegistraAbonoPedido.execute();
				Log.e("aplicarDevolucionPed:","4::::Saldo actual: "+pedidoMovilDto.getSaldoPagado());
				// Example: saldoPagado of 300 plus 200 returned gives 500. The modificado and
				// activo flags are both set to 1 before saving.
				pedidoMovilDto.setSaldoPagado(pedidoMovilDto.getSaldoPagado() + devolverSaldo);
				pedidoMovilDto.setModificado((short) 1);
				pedidoMovilDto.setActivo((short)1);
				updateOrCreate(pedidoMovilDto);
				Log.e("aplicarDevolucionPed:","5::::SAplicadp: "+pedidoMovilDto.getSaldoPagado());
			}			
		}
	}

	public void aplicarBonificacionDevolucion(PedidoMovil pedidoMovilDto, double devolverSaldo) {

		if (devolverSaldo > 0) {

			ClienteMovilBO clientLBO = new ClienteMovilBO(context, pedidoMovilDto.getIdCliente());

			if (clientLBO.getClienteMovil() != null) {

				double oldSC = clientLBO.getClienteMovil().getSaldoCliente();
				
				if (pedidoMovilDto.getBonificacionDevolucion() > 0) {
					oldSC = oldSC - pedidoMovilDto.getBonificacionDevolucion();
				} else if (pedidoMovilDto.getBonificacionDevolucion() < 0) {
					oldSC = oldSC + pedidoMovilDto.getBonificacionDevolucion();
				}
				
				clientLBO.getClienteMovil().setSaldoCliente(oldSC + devolverSaldo);
				clientLBO.updateOrCreate(clientLBO.getClienteMovil());
			}
		}

		// This runs even when devolverSaldo is zero or negative, or the client was not found. In
		// those cases the client balance is untouched, but the order's bonus is still overwritten
		// and saved.
		pedidoMovilDto.setBonificacionDevolucion(devolverSaldo);
		Log.e("MontoBonificaci::::", "" +devolverSaldo);

		pedidoMovilDto.setModificado((short) 1);
		updateOrCreate(pedidoMovilDto);
		Log.e("UpdateDevPed::::", "monto: "+pedidoMovilDto.getBonificacionDevolucion());
	}

	/**
	 * Consignment-close deduction. When verificarExistencia is true, the first pass checks every
	 * line, offer lines included, against stock using cantidadEntregada and throws before any
	 * write. The second pass either consumes a gift offer or subtracts cantidadEntregada from the
	 * product's stock. No ticket is recorded.
	 */
	public void descontarProductosCierreCondigna
			( PedidoMovil pedidoMovilDto, boolean verificarExistencia )
			throws Exception {
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);
		if (pedidoMovilDto != null && pedidoMovilDto.getIdMovilPedido() > 0) {
			// findPedidoProductos receives a fragment that starts with " AND ", which it joins to
			// its own condition. Every stock method loads lines this way.
			pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
			if (pedidoMovilProductoList.size() > 0) {
				ConceptoMovil cm;
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);
				if (verificarExistencia) {
					for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
						cm = null;
						
						// Lines with an inventory id are resolved by server concept plus inventory
						// id; the rest are resolved by server concept alone. A null result skips
						// that line in both passes.
						if (ppm.getIdInventario() > 0) {
							cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());							
						} else {
							cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
						}
						
						if (cm != null) {
							// Example: stock 10 with 12 delivered gives -2, which throws. The
							// message names the product and shows the 10 available.
							if (cm.getStock() - ppm.getCantidadEntregada() < 0) {
								throw new Exception("No cuentas con stock suficiente como repartidor, del producto '" + cm.getNombre() + "'. Disponibles: " + cm.getStock());
							}
						}
					}
				}

				for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
					cm = null;

					if (ppm.getIdInventario() > 0) {
						cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
					} else {
						cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
					}

					// Offer lines do not touch product stock. The query looks for an employee
					// offer whose gift product is this concept and whose end date is today or
					// later, and only the first row is used. No row (get(0) throws) or a null
					// product (NPE inside the try) is logged and the line is skipped.
					if(ppm.getEsOferta() == 1){//Oferta descontar de almacen;
						Log.e("OfertaDescontar", "DESCONTANDO ALMACEN");
						OfertaRegaloEmpleadoMovil oferta = null;
						try{
							String where = " ID_OFERTA_REGALO IN ";
							where += "(SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE ID_PRODUCTO_REGALO="+cm.getIdConcepto()+" AND DATE(FECHA_FIN) >= DATE('"+DateManage.dateToSQLDate(new Date())+"') )";

							oferta = (new OfertaRegaloEmpleadoDaoImpl(context)).findByDynamicWhere(where).get(0);
						}catch (Exception e){Log.w("OfertaException", e.toString());}

						if(oferta != null){
							Log.e("OfertaDescontar", "OFERTA NO ES NULL");
							// Example: cantidadRegalo 10, usado 2, line quantity 3 gives 7 and 5.
							oferta.setCantidadRegalo(oferta.getCantidadRegalo() - ppm.getCantidad());
							oferta.setCantidadRegaloUsado(oferta.getCantidadRegaloUsado() + ppm.getCantidad());
							(new OfertaRegaloEmpleadoDaoImpl(context)).update(oferta);
						}
					}else{
						if (cm != null) {
							Log.v("ExistenciaLotes","CierresCondigna");
							cm.setStock(cm.getStock() - ppm.getCantidadEntregada());
							conceptoMovilBO.updateOrCreate(cm);
						}
					}
				}
			}
		}
	}



	public void descontarProductosDescontados(PedidoMovil pedidoMovilDto){
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);

		if (pedidoMovilDto != null && pedidoMovilDto.getIdMovilPedido() > 0) {
			pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
			if (pedidoMovilProductoList.size() > 0) {
				ConceptoMovil cm;
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);

				List<ConceptoMovil> gYD = new ArrayList<ConceptoMovil>();
				for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
					cm = null;

					if (ppm.getIdInventario() > 0) {
						cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
					} else {
						cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
					}
				}
			}
		}
	}

	/**
	 * Returns true when every line's cantidadAEntregar covers its pending amount. The result is
	 * true by default for a null order or an order with no lines. Only lines with estatus 2 are
	 * checked for stock or given a stock adjustment. Return lines are skipped for stock but still
	 * count toward the result.
	 */
	public boolean descontarProductoRepartidor
			( PedidoMovil pedidoMovil, boolean verificarExistencia )
			throws Exception {

		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);
		boolean tclEntregado =  true;

		if (pedidoMovil != null && pedidoMovil.getIdMovilPedido() > 0) {
			pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovil.getIdMovilPedido());

			if (pedidoMovilProductoList.size() > 0) {
				ConceptoMovil cm;
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);

				if (verificarExistencia) {
					for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
						if(ppm.getIsDevolucion() == 1) continue;

						cm = null;

						if (ppm.getIdInventario() > 0) {
							cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
						} else {
							cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
						}

						// Example: stock 5 with cantidadAEntregar 6 throws. Lines with any status
						// other than 2 are never checked.
						if (cm != null && ppm.getEstatus() == 2) {
							if (cm.getStock() - ppm.getCantidadAEntregar() < 0) {
								throw new Exception("No cuentas con stock suficiente como repartidor, del producto '" + cm.getNombre() + "'. Disponibles: " + cm.getStock());
							}
						}

					}
				}

				tclEntregado = true;

				List<String> lotes = new ArrayList<>();
				for (PedidoProductoMovil ppm : pedidoMovilProductoList) {

					// The pending amount is cantidad minus what has already been delivered.
					// Example: 10 - 4 = 6; an amount to deliver of 5 is less than 6, so the result
					// becomes false. This check runs before the return-line skip on purpose, so
					// return lines count too.
					double  ctdEntregada = ppm.getCantidad() - ppm.getCantidadEntregada();
					if(ppm.getCantidadAEntregar() < ctdEntregada){
						tclEntregado = false;
					}

					if(ppm.getIsDevolucion() == 1) continue;

					cm = null;

					if(ppm.getEstatus() == 2){
						if (ppm.getIdInventario() > 0) {
							cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
						} else {
							cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
						}

						if (cm != null && ppm.getCantidadAEntregar() > 0) {
							cm.setStock(cm.getStock() - ppm.getCantidadAEntregar());
						}

					}
				}
			}
		}

		return tclEntregado;
	}

	/**
	 * Route-seller delivery with two modes. On the first delivery, lines with estatus 2 use their
	 * delivered quantity and all other lines use their full cantidad. On a later delivery, only
	 * estatus 2 lines are handled, using the remainder cantidad - cantidadEntregada; they are
	 * marked estatus 1 and saved, while other lines have their delivered amounts reset to 0.
	 */
	public void descontarProductosRepartidorVP
			( PedidoMovil pedidoMovilDto, boolean verificarExistencia,
			  boolean primeraEntrega )
			throws Exception {
		Log.d("A T E N C I O N", "Los datos ingresados, estatus pedido: " + pedidoMovilDto.getIdEstatusPedido()
							  +	" verificar existencia: " + verificarExistencia + " primera entrega: " + primeraEntrega);

		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);

		if (pedidoMovilDto != null && pedidoMovilDto.getIdMovilPedido() > 0) {
			pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
			if (pedidoMovilProductoList.size() > 0) {
				ConceptoMovil cm;
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);

				if (verificarExistencia) {
					for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
						// The check pass skips lines that do not affect inventory, and skips
						// return lines. For bulk products the comparison uses pesoStock and weight
						// quantities instead of units, but the message still reports unit stock.
						if(	ppm.getAfectaInventario() == 1 &&
							ppm.getIsDevolucion() != 1){
							cm = null;

							if (ppm.getIdInventario() > 0) {
								cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
							} else {
								cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
							}

							if (cm != null) {
								if (primeraEntrega)
								{
									if( ppm.getEstatus() == 2 )
									{
										double newStock = cm.getStock() - ppm.getCantidadEntregada();

										if(pedidoProductoMovilBO.esProductoVendidoGranel(ppm))
											newStock = cm.getPesoStock() - ppm.getCantidadEntregadaPeso();
										if (newStock < 0) {
											throw new Exception("No cuentas con stock suficiente como repartidor, del producto '" + cm.getNombre() + "'. Disponibles: " + cm.getStock());
										}
									} else
									{
										double newStock = cm.getStock() - ppm.getCantidad();
										if(pedidoProductoMovilBO.esProductoVendidoGranel(ppm))
											newStock = cm.getPesoStock() - ppm.getCantidadPeso();
										if (newStock < 0) {
											throw new Exception("No cuentas con stock suficiente como repartidor, del producto '" + cm.getNombre() + "'. Disponibles: " + cm.getStock());
										}
									}

								} else
									if( ppm.getEstatus() == 2 )
									{
										// Example: cantidad 10, already delivered 4, stock 5 gives
										// 5 - 6 = -1, which throws.
										double newStock = cm.getStock() - (ppm.getCantidad() - ppm.getCantidadEntregada());
										if(pedidoProductoMovilBO.esProductoVendidoGranel(ppm))
											newStock = cm.getPesoStock() - (ppm.getCantidadPeso() - ppm.getCantidadEntregadaPeso());
										if (newStock < 0) {
											throw new Exception("No cuentas con stock suficiente como repartidor, del producto '" + cm.getNombre() + "'. Disponibles: " + cm.getStock());
										}
									}
							}
						}
					}
				}

				// Ticket detail rows are gathered here and written after the loop, under one
				// header, only if at least one was collected.
				List<TkDetalleEntregaMovil> tkDetalleEntregaMovilList = new ArrayList<>();
				for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
					if( ppm.getIsDevolucion() != 1){
						cm = null;

						if (ppm.getIdInventario() > 0) {
							cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
						} else {
							cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
						}

						if (cm != null) {
							if(ppm.getEsOferta() == 1){//Oferta descontar de almacen;
								Log.e("OfertaDescontar", "DESCONTANDO ALMACEN");
								OfertaRegaloEmpleadoMovil oferta = null;
								try{
									String where = " ID_OFERTA_REGALO IN ";
									where += "(SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE ID_PRODUCTO_REGALO="+cm.getIdConcepto()+" AND DATE(FECHA_FIN) >= DATE('"+DateManage.dateToSQLDate(new Date())+"') )";

									oferta = (new OfertaRegaloEmpleadoDaoImpl(context)).findByDynamicWhere(where).get(0);
								}catch (Exception e){Log.w("OfertaException", e.toString());}

								if(oferta != null){
									Log.e("OfertaDescontar", "OFERTA NO ES NULL");
									oferta.setCantidadRegalo(oferta.getCantidadRegalo() - ppm.getCantidad());
									oferta.setCantidadRegaloUsado(oferta.getCantidadRegaloUsado() + ppm.getCantidad());
									(new OfertaRegaloEmpleadoDaoImpl(context)).update(oferta);
								}
							}else{
								if( primeraEntrega ){
									if( ppm.getEstatus() == 2 ){
										Log.v("ExistenciaLotes","ProductoRepartidorVP");
										// Stock and weight are subtracted from the fetched product
										// in every case. They are saved only when the line affects
										// inventory, yet a ticket row is added either way.
										cm.setStock(cm.getStock() - ppm.getCantidadEntregada());

										// Weight stock changes only when the line carries a
										// delivered weight above 0.
										if(ppm.getCantidadEntregadaPeso() > 0){
											Log.d("::::", "1");
											double nuevoInvPeso = cm.getPesoStock() - ppm.getCantidadEntregadaPeso();
											Log.d("::::","peso nuevo "+nuevoInvPeso);
											cm.setPesoStock(nuevoInvPeso);
											Log.d("::::", "2");
										}

										if(ppm.getAfectaInventario() == 1)
											conceptoMovilBO.updateOrCreate(cm);

										TkDetalleEntregaMovil tkDetalleEntregaMovil = new TkDetalleEntregaMovil();
										tkDetalleEntregaMovil.setIdProducto(cm.getIdConcepto());
										tkDetalleEntregaMovil.setCantidad(ppm.getCantidadEntregada());
										tkDetalleEntregaMovil.setDescripcion(cm.getNombre());

										tkDetalleEntregaMovilList.add(tkDetalleEntregaMovil);
									}else{
										Log.v("ExistenciaLotes","ProductoRepartidorVP2");
										cm.setStock(cm.getStock() - ppm.getCantidad());

										if(ppm.getCantidadPeso() > 0){
											Log.d("::::", "1");
											double nuevoInvPeso = cm.getPesoStock() - ppm.getCantidadPeso();
											Log.d("::::","peso nuevo "+nuevoInvPeso);
											cm.setPesoStock(nuevoInvPeso);
											Log.d("::::", "2");
										}

										if(ppm.getAfectaInventario() == 1)
											conceptoMovilBO.updateOrCreate(cm);

										TkDetalleEntregaMovil tkDetalleEntregaMovil = new TkDetalleEntregaMovil();
										tkDetalleEntregaMovil.setIdProducto(cm.getIdConcepto());
										tkDetalleEntregaMovil.setCantidad(ppm.getCantidad());
										tkDetalleEntregaMovil.setDescripcion(cm.getNombre());

										tkDetalleEntregaMovilList.add(tkDetalleEntregaMovil);
									}
								} else{
									LOG.g(getClass().getSimpleName(), "Estatus pepdido prod: "+ ppm.getEstatus(), "Entra", context);
									if(ppm.getEstatus() == 2 ){
										LOG.g(getClass().getSimpleName(), "descontarProductosRepartidorVP", "Entra", context);
										Log.v("ExistenciaLotes","ProductoRepartidorVP3");
										// Example: stock 20, cantidad 10, already delivered 4
										// gives new stock 14 and a ticket row of 6. The line's
										// cantidadEntregada then becomes 6, the amount of this
										// delivery, rather than the cumulative 10.
										double newStock = cm.getStock() - (ppm.getCantidad() - ppm.getCantidadEntregada());
										LOG.g(getClass().getSimpleName(), "descontarProductosRepartidorVP", "Nuevo stock: "+newStock, context);

										cm.setStock(newStock);

										if(ppm.getCantidadPeso() > 0){
											Log.d("::::", "1");
											double nuevoInvPeso = cm.getPesoStock() - (ppm.getCantidadPeso() - ppm.getCantidadEntregadaPeso());
											Log.d("::::","peso nuevo "+nuevoInvPeso);
											cm.setPesoStock(nuevoInvPeso);
											Log.d("::::", "2");
										}

										if(ppm.getAfectaInventario() == 1)
											conceptoMovilBO.updateOrCreate(cm);

										TkDetalleEntregaMovil tkDetalleEntregaMovil = new TkDetalleEntregaMovil();
										tkDetalleEntregaMovil.setIdProducto(cm.getIdConcepto());
										tkDetalleEntregaMovil.setCantidad(ppm.getCantidad() - ppm.getCantidadEntregada());
										tkDetalleEntregaMovil.setDescripcion(cm.getNombre());

										tkDetalleEntregaMovilList.add(tkDetalleEntregaMovil);
										ppm.setEstatus(1);
										ppm.setCantidadEntregadaPeso(ppm.getCantidadPeso() - ppm.getCantidadEntregadaPeso());
										ppm.setCantidadEntregada(ppm.getCantidad() - ppm.getCantidadEntregada());
										// The delivery date is stamped only when the order's
										// status is not 2. The line is saved in both cases.
										if(pedidoMovilDto.getIdEstatusPedido() != 2) ppm.setFechaEntrega(new Date());
										(new PedidoProductoMovilDaoImpl(context)).updateByPrimaryKey(ppm);


									} else{
										// On a later delivery, lines with a status other than 2
										// keep their stock. Their delivered unit and weight
										// amounts are zeroed and saved.
										ppm.setCantidadEntregada(0);
										ppm.setCantidadEntregadaPeso(0);
										(new PedidoProductoMovilDaoImpl(context)).updateByPrimaryKey(ppm);
									}

								}

							}
						}
					}
					else{
						// On a first delivery, return lines with condicionDevolucion 1 subtract
						// their full cantidad, and weight when present, from route stock. They add
						// no ticket row.
						if(primeraEntrega && ppm.getCondicionDevolucion() == 1){
							cm = null;
							if (ppm.getIdInventario() > 0) {
								cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
							} else {
								cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
							}
							if (cm != null) {
								double newStock = cm.getStock() - ppm.getCantidad();
								if (ppm.getCantidadPeso() > 0)
									cm.setPesoStock(cm.getPesoStock() - ppm.getCantidadPeso());
								cm.setStock(newStock);
								if(pedidoMovilDto.getIdEstatusPedido() != 2) {
									Log.d("::::::", "Si entro :( "+pedidoMovilDto.getIdEstatusPedido());
									ppm.setFechaEntrega(new Date());
									ppm.setCantidadEntregada(ppm.getCantidad());
									ppm.setCantidadEntregadaPeso(ppm.getCantidadPeso());
									new PedidoProductoMovilDaoImpl(context).updateByPrimaryKey(ppm);
								}

								if(ppm.getAfectaInventario() == 1)
									conceptoMovilBO.updateOrCreate(cm);
							}
						}
					}

				}

				// The header is inserted first. Each detail row then takes the header's
				// getIdTkEntrega(), read after that insert, so the details link to this delivery.
				if(tkDetalleEntregaMovilList.size() > 0){
					TkEntregaMercanciaMovil tkEntregaMercanciaMovil = new TkEntregaMercanciaMovil();
					tkEntregaMercanciaMovil.setFechaHrEntrega(new Date());
					tkEntregaMercanciaMovil.setIdPedido(pedidoMovilDto.getIdMovilPedido());
					(new TkEntregaMercanciaMovilDaoImpl(context)).insert(tkEntregaMercanciaMovil);

					for(TkDetalleEntregaMovil tkD : tkDetalleEntregaMovilList){
						tkD.setIdEntrega(tkEntregaMercanciaMovil.getIdTkEntrega());

						(new TkDetalleEntregaMovilDaoImpl(context)).insert(tkD);
					}
				}
			}
		}
	}

	/**
	 * Warehouse delivery working on stockAlmacen. The check uses the full cantidad and skips
	 * return lines and lines that do not affect inventory. Each non-offer line is passed through
	 * existenciaLote, its warehouse stock is reduced, and it is marked fully delivered with a
	 * ticket row.
	 */
	public void descontarProductosAlmacen(PedidoMovil pedidoMovilDto,  boolean verificarExistencia)
			throws Exception  {
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);

		if (pedidoMovilDto != null && pedidoMovilDto.getIdMovilPedido() > 0) {
			pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
			if (pedidoMovilProductoList.size() > 0) {
				ConceptoMovil cm;
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);

				if (verificarExistencia) {
					for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
						if(	ppm.getAfectaInventario() == 1 &&
							ppm.getIsDevolucion() != 1){
							cm = null;
							if (ppm.getIdInventario() > 0) {
								cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
							} else {
								cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
							}
							if (cm != null) {
								// Example: stockAlmacen 3 with cantidad 4 throws and reports the 3
								// available. No line has been changed yet at that point.
								if (cm.getStockAlmacen() - ppm.getCantidad() < 0) {
									throw new Exception("No cuentas con stock suficiente como repartidor, del producto '" + cm.getNombre() + "'. Disponibles: " + cm.getStockAlmacen());
								}
							}
						}
					}
				}

				List<TkDetalleEntregaMovil> tkDetalleEntregaMovilList = new ArrayList<>();
				for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
					if( ppm.getIsDevolucion() != 1){
						cm = null;
						
						if (ppm.getIdInventario() > 0) {
							cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
						} else {
							cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
						}
						if (cm != null) {

							if(ppm.getEsOferta() == 1){//Oferta descontar de almacen;
								Log.e("OfertaDescontar", "DESCONTANDO ALMACEN");
								OfertaRegaloEmpleadoMovil oferta = null;
								try{
									String where = " ID_OFERTA_REGALO IN ";
									where += "(SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE ID_PRODUCTO_REGALO="+cm.getIdConcepto()+" AND DATE(FECHA_FIN) >= DATE('"+DateManage.dateToSQLDate(new Date())+"') )";

									oferta = (new OfertaRegaloEmpleadoDaoImpl(context)).findByDynamicWhere(where).get(0);
								}catch (Exception e){Log.w("OfertaException", e.toString());}

								if(oferta != null){
									Log.e("OfertaDescontar", "OFERTA NO ES NULL");
									oferta.setCantidadRegalo(oferta.getCantidadRegalo() - ppm.getCantidad());
									oferta.setCantidadRegaloUsado(oferta.getCantidadRegaloUsado() + ppm.getCantidad());
									(new OfertaRegaloEmpleadoDaoImpl(context)).update(oferta);
								}
							}else{
								Log.v("ExistenciaLotes","Almacen");
								// Lots are drawn down before the warehouse stock changes.
								// existenciaLote writes lot rows on its own and does not touch cm.
								existenciaLote(ppm,cm);

								// Units come off stockAlmacen, while weight comes off the same
								// pesoStock that route deliveries use.
								double newStockAlmacen = cm.getStockAlmacen() - ppm.getCantidad();

								if(ppm.getCantidadPeso() > 0){
									cm.setPesoStock(cm.getPesoStock() - ppm.getCantidadPeso());

								}
								cm.setStockAlmacen(newStockAlmacen);

								// The line is recorded as fully delivered and saved even when
								// afectaInventario is 0. Only the product save depends on that
								// flag.
								ppm.setFechaEntrega(new Date());
								ppm.setCantidadEntregada(ppm.getCantidad());
								ppm.setCantidadEntregadaPeso(ppm.getCantidadPeso());
								(new PedidoProductoMovilDaoImpl(context)).updateByPrimaryKey(ppm);

								if (ppm.getAfectaInventario() == 1)
									conceptoMovilBO.updateOrCreate(cm);

								TkDetalleEntregaMovil tkDetalleEntregaMovil = new TkDetalleEntregaMovil();
								tkDetalleEntregaMovil.setIdProducto(cm.getIdConcepto());
								tkDetalleEntregaMovil.setCantidad(ppm.getCantidad());
								tkDetalleEntregaMovil.setDescripcion(cm.getNombre());

								tkDetalleEntregaMovilList.add(tkDetalleEntregaMovil);
							}

						}
					}
					else{//Si es Devolucion se descuenta del almacen
						cm=null;
						if (ppm.getIdInventario() > 0) {
							cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
						} else {
							cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
						}
						// Return lines need condicionDevolucion 1 to reduce warehouse stock and be
						// marked delivered. They get no ticket row and do not pass through
						// existenciaLote.
						if (cm != null && ppm.getCondicionDevolucion() == 1 ) {
							double newStockAlmacen = cm.getStockAlmacen() - ppm.getCantidad();

							if(ppm.getCantidadPeso() > 0){
								cm.setPesoStock(cm.getPesoStock() - ppm.getCantidadPeso());
							}
							cm.setStockAlmacen(newStockAlmacen);

							ppm.setFechaEntrega(new Date());
							ppm.setCantidadEntregada(ppm.getCantidad());
							ppm.setCantidadEntregadaPeso(ppm.getCantidadPeso());
							(new PedidoProductoMovilDaoImpl(context)).updateByPrimaryKey(ppm);
							if(ppm.getAfectaInventario() == 1)
							{
								conceptoMovilBO.updateOrCreate(cm);
							}
						}
					}
				}

				if(tkDetalleEntregaMovilList.size() > 0){
					TkEntregaMercanciaMovil tkEntregaMercanciaMovil = new TkEntregaMercanciaMovil();
					tkEntregaMercanciaMovil.setFechaHrEntrega(new Date());
					tkEntregaMercanciaMovil.setIdPedido(pedidoMovilDto.getIdMovilPedido());
					(new TkEntregaMercanciaMovilDaoImpl(context)).insert(tkEntregaMercanciaMovil);

					for(TkDetalleEntregaMovil tkD : tkDetalleEntregaMovilList){
						tkD.setIdEntrega(tkEntregaMercanciaMovil.getIdTkEntrega());

						(new TkDetalleEntregaMovilDaoImpl(context)).insert(tkD);
					}
				}
			}
		}
	}

	/**
	 * Runs only when lot control is switched on (value 1). It spreads the line's quantity over
	 * lots ordered by earliest expiry, using pieza when tipo is 1 and cantidad otherwise. Only
	 * lots with no order id and a positive balance are used. For each lot drawn from, it inserts
	 * an order-lot row, updates the lot, shows a Toast and adds the lot to loteEmpleadoList.
	 */
	public void existenciaLote(PedidoProductoMovil ppm, ConceptoMovil cp){
		int x = 0;
		ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao;
		existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(context);


		if(administracion.getControlLotesInventario() == 1){ //1 si 0 No
			List<ExistenciaLoteEmpleado> el;
			// This query always runs, even when a preset loteListExist will replace its result
			// below.
			el = existenciaLoteEmpleadoDao.findByDynamicWhere(" id_concepto = " + cp.getIdConcepto()+" ORDER BY fecha_caducidad ASC");
			if(getLoteListExist().size() > 0){
				el = getLoteListExist();
				Log.v("LISTALOTENueva", String.valueOf(el.size()));
			}else{
				if(getLoteExist() != null) {
					ExistenciaLoteEmpleado ex = getLoteExist();
					Log.v("LISTALOTE", String.valueOf(el.size()));

					// Moves the chosen lot to position 0 so it is drawn from first. remove and
					// indexOf rely on the DTO's equals. With a list of one lot or none, the list
					// is left as loaded and the chosen lot is not added.
					if(el.size() > 1){
						int index = el.indexOf(ex);
						el.remove(ex);
						el.add(0, ex);
					}
				}
			}
			// An empty or null lot list allocates nothing, and the caller's stock update still
			// runs.
			if (el != null && el.size() > 0) {
				// -1 indica que ya no queda cantidad por asignar a lotes
				double cantidadRestante = -1;
				for (ExistenciaLoteEmpleado existenciaLoteList : el) {
					if (existenciaLoteList.getIdPedido() == 0)
					{
						double nuevaExistencia = 0;
						if(existenciaLoteList.getExistenciaLote() > 0)
						{
							double cantidadLote;
							// Before any lot has been drawn from, the line's own quantity is used;
							// after that, the remainder is used. Example: quantity 12 over lots of
							// 5 and 10. The first lot gives 5, ending at 0 with a remainder of 7.
							// The second lot gives 7, ending at 3, and the remainder is reset to
							// -1.
							if(cantidadRestante > 0)
							{
								// A lot that exactly covers the remainder (existence 7, remainder
								// 7) takes all of it and reaches 0.
								if((existenciaLoteList.getExistenciaLote() - cantidadRestante) >= 0)
								{
									nuevaExistencia = existenciaLoteList.getExistenciaLote() - cantidadRestante;
									Log.v("ExistenciaLote1", String.valueOf(existenciaLoteList.getExistenciaLote())+" - "+ String.valueOf(cantidadRestante));
									cantidadLote = cantidadRestante;
									cantidadRestante = -1;
								}else{
									cantidadRestante = cantidadRestante - existenciaLoteList.getExistenciaLote();
									cantidadLote = existenciaLoteList.getExistenciaLote();
									Log.v("ExistenciaLote2", String.valueOf(existenciaLoteList.getExistenciaLote())+" - "+ String.valueOf(ppm.getCantidad()));
								}
							}
							else {
								if(ppm.getTipo() == 1){
									if((existenciaLoteList.getExistenciaLote() - ppm.getPieza()) >= 0)
									{
										nuevaExistencia = existenciaLoteList.getExistenciaLote() - ppm.getPieza();
										cantidadLote = ppm.getPieza();
										cantidadRestante = -1;
									}
									else{
										cantidadRestante = ppm.getPieza() - existenciaLoteList.getExistenciaLote();
										cantidadLote = existenciaLoteList.getExistenciaLote();
									}
								}else{
									if((existenciaLoteList.getExistenciaLote() - ppm.getCantidad()) >= 0)
									{
										nuevaExistencia = existenciaLoteList.getExistenciaLote() - ppm.getCantidad();
										Log.v("ExistenciaLote3", String.valueOf(existenciaLoteList.getExistenciaLote())+" - "+ String.valueOf(ppm.getCantidad()));
										cantidadLote = ppm.getCantidad();
										cantidadRestante = -1;
									}else{
										cantidadRestante = ppm.getCantidad() - existenciaLoteList.getExistenciaLote();
										cantidadLote = existenciaLoteList.getExistenciaLote();
										Log.v("ExistenciaLote4", String.valueOf(existenciaLoteList.getExistenciaLote())+" - "+ String.valueOf(cantidadRestante));

									}
								}
							}

							// Each lot touched gets its own order-lot row recording how much of
							// this line came from that lot.
							PedidoExistenciaLoteDaoImpl pedidoExistenciaLoteDao = new PedidoExistenciaLoteDaoImpl(context);
							PedidoExistenciaLote pedidoExistenciaLote = new PedidoExistenciaLote();

							pedidoExistenciaLote.setIdPedido(ppm.getIdMovilPedido());
							pedidoExistenciaLote.setIdLote(existenciaLoteList.getIdLote());
							Log.v("LoteActual",existenciaLoteList.getLote());
							Log.v("Remaining", String.valueOf(cantidadRestante));

							// The DTO is changed in place. If it came from loteListExist, the
							// caller's list sees the new existence and quantity.
							existenciaLoteList.setCantidad(cantidadLote);
							pedidoExistenciaLote.setCantidad(cantidadLote);

							existenciaLoteList.setExistenciaLote(nuevaExistencia);
							x++;
							Log.v("ExistenciaLoteContador", String.valueOf(x));
							Log.v("ExistenciaLoteEmpleado", String.valueOf(-1.0));
							Log.v("ExistenciaLoteEmpleado", String.valueOf(nuevaExistencia));

							pedidoExistenciaLoteDao.insert(pedidoExistenciaLote);

							ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleado = new ExistenciaLoteEmpleadoDaoImpl(context);

							int lote = existenciaLoteEmpleado.update(existenciaLoteList, existenciaLoteList.getId());
							// Toast.makeText(...).show() needs a thread with a Looper. This
							// method, and the delivery methods that call it, must therefore be
							// called from the UI thread.
							Toast.makeText(context, "Existencia Lote Empleado Actualizado Fila:" + String.valueOf(lote), Toast.LENGTH_SHORT).show();

							this.getLoteEmpleadoList().add(existenciaLoteList);

							// Stops once the full quantity is placed. If all usable lots run out
							// first, the loop just ends; the unplaced remainder raises no error.
							if(cantidadRestante == -1) break;
						}
					}
				}
			}
		}
	}

	/**
	 * Marks each line with a resolvable product as estatus 1 and sets its delivered unit and
	 * weight amounts to the pending remainder, then saves it. Stock is not changed. Example:
	 * cantidad 10, already delivered 4 sets cantidadEntregada to 6. Lines whose product is not
	 * found are left as they are.
	 */
	public void entregaInventario(PedidoMovil pedidoMovilDto) {
		Log.d(":::::::::","Entra desc ? 1");
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);

		if (pedidoMovilDto != null) {
			Log.d(":::::::::","Entra desc ? 2");
			if (pedidoMovilDto.getIdMovilPedido() > 0) {
				Log.d(":::::::::","Entra desc ? 3");
				pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
				if (pedidoMovilProductoList.size() > 0) {
					Log.d(":::::::::","Entra desc ? 4");
					ConceptoMovil cm;
					ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);
					for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
						Log.d(":::::::::","Entra desc ? 5");
						cm = null;

						if (ppm.getIdInventario() > 0) {
							Log.d(":::::::::","Entra desc ? 6");
							cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
						} else {
							Log.d(":::::::::","Entra desc ? 7");
							cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
						}

						if (cm != null) {
							Log.d(":::::::::","Entra desc ? 8");
							ppm.setEstatus(1);
							ppm.setCantidadEntregadaPeso(ppm.getCantidadPeso() - ppm.getCantidadEntregadaPeso());
							ppm.setCantidadEntregada(ppm.getCantidad() - ppm.getCantidadEntregada());

							int count = (new PedidoProductoMovilDaoImpl(context)).updateByPrimaryKey(ppm);
							Log.d("::::::::", "count= " +count);
						}
					}
				}
			}
		}
	}

	/**
	 * Route-seller delivery for a whole order. The check pass skips return lines and lines that do
	 * not affect inventory. The second pass runs lot allocation, reduces stock, marks the line
	 * delivered unless the order status is 2, and adds a ticket row. Return lines with
	 * condicionDevolucion 1 also reduce stock.
	 */
	public void descontarProductosRepartidor ( PedidoMovil pedidoMovilDto, boolean verificarExistencia )
			throws Exception {
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);
		if (pedidoMovilDto != null && pedidoMovilDto.getIdMovilPedido() > 0) {
			pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
			if (pedidoMovilProductoList.size() > 0) {
				Log.d(":::::::::::::", "1");
				ConceptoMovil cm;
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);
				Log.d(":::::::::::::", "2");
				if (verificarExistencia) {
					Log.d(":::::::::::::", "3");
					for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
						if(	ppm.getAfectaInventario() == 1 &&
							ppm.getIsDevolucion() != 1){
							Log.d(":::::::::::::", "4");
							cm = null;

							if (ppm.getIdInventario() > 0) {
								Log.d(":::::::::::::", "5");
								cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
							} else {
								Log.d(":::::::::::::", "6");
								cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
							}

							if (cm != null) {
								Log.d(":::::::::::::", "7");
								// The checks override each other in order: cantidad, then pieza
								// for tipo 1, then weight for bulk products. Example: a bulk tipo
								// 1 line is checked as pesoStock minus cantidadPeso.
								double newStock = cm.getStock() - ppm.getCantidad();
								if (ppm.getTipo() == 1) // TIPO 1 = Pieza
									newStock = cm.getStock() - ppm.getPieza();
								if(pedidoProductoMovilBO.esProductoVendidoGranel(ppm))
									newStock = cm.getPesoStock() - ppm.getCantidadPeso();
								if (newStock < 0) {
									throw new Exception("No cuentas con stock suficiente como repartidor, del producto '" + cm.getNombre() + "'. Disponibles: " + cm.getStock());
								}
							}
						}
					}
				}

				List<TkDetalleEntregaMovil> tkDetalleEntregaMovilList = new ArrayList<>();
				for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
					if(ppm.getIsDevolucion() != 1){
						cm = null;

						if (ppm.getIdInventario() > 0) {
							cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
						} else {
							cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
						}

						if (cm != null){
							if(ppm.getEsOferta() == 1){//Oferta descontar de almacen;
								Log.e("OfertaDescontar", "DESCONTANDO ALMACEN");
								OfertaRegaloEmpleadoMovil oferta = null;
								try{
									String where = " ID_OFERTA_REGALO IN ";
									where += "(SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE ID_PRODUCTO_REGALO="+cm.getIdConcepto()+" AND DATE(FECHA_FIN) >= DATE('"+DateManage.dateToSQLDate(new Date())+"') )";

									oferta = (new OfertaRegaloEmpleadoDaoImpl(context)).findByDynamicWhere(where).get(0);
								}catch (Exception e){Log.w("OfertaException", e.toString());}

								if(oferta != null){
									Log.e("OfertaDescontar", "OFERTA NO ES NULL");
									oferta.setCantidadRegalo(oferta.getCantidadRegalo() - ppm.getCantidad());
									oferta.setCantidadRegaloUsado(oferta.getCantidadRegaloUsado() + ppm.getCantidad());
									(new OfertaRegaloEmpleadoDaoImpl(context)).update(oferta);
								}
							}else{
								Log.v("ExistenciaLotes","ProductoRepartidor");
								existenciaLote(ppm,cm);
								Log.d("::::","Si encontro concepto");
								// The deduction uses pieza for tipo 1 lines and cantidad for all
								// others, with no bulk override. Weight is reduced separately
								// whenever cantidadPeso is above 0.
								double newStock = cm.getStock() - ppm.getCantidad();
								if (ppm.getTipo() == 1) // TIPO 1 = Pieza
									newStock = cm.getStock() - ppm.getPieza();
								Log.d("::::","Nuevo inventario "+newStock);
								if(ppm.getCantidadPeso() > 0){
									cm.setPesoStock(cm.getPesoStock() - ppm.getCantidadPeso());
								}
								cm.setStock(newStock);
								// When the order's status is 2, the line is not stamped or saved,
								// though stock still changes.
								if(pedidoMovilDto.getIdEstatusPedido() != 2) {
									Log.d("::::::", "Si entro :( "+pedidoMovilDto.getIdEstatusPedido());
									ppm.setFechaEntrega(new Date());
									ppm.setCantidadEntregada(ppm.getCantidad());
									ppm.setCantidadEntregadaPeso(ppm.getCantidadPeso());
									new PedidoProductoMovilDaoImpl(context).updateByPrimaryKey(ppm);
								}

								if(ppm.getAfectaInventario() == 1)
									conceptoMovilBO.updateOrCreate(cm);

								TkDetalleEntregaMovil tkDetalleEntregaMovil = new TkDetalleEntregaMovil();
								tkDetalleEntregaMovil.setIdProducto(cm.getIdConcepto());
								// The ticket row records cantidad, even for tipo 1 lines whose
								// stock was reduced by pieza.
								tkDetalleEntregaMovil.setCantidad(ppm.getCantidad());
								tkDetalleEntregaMovil.setDescripcion(cm.getNombre());

								tkDetalleEntregaMovilList.add(tkDetalleEntregaMovil);
							}
						}

					} else{
						Log.d(getClass().getSimpleName(), "Condicion " + ppm.getCondicionDevolucion());
						// Return lines in good condition (condicionDevolucion 1) are subtracted
						// from stock the same way as sales lines. They add no ticket row and skip
						// lot allocation.
						if (ppm.getCondicionDevolucion() == 1) {
							Log.d(getClass().getSimpleName(), "Entro :(");
							cm = null;

							if (ppm.getIdInventario() > 0) {
								cm = new ConceptoMovilDaoImpl(context).findByServerIdInventario(ppm.getIdServerConcepto(), ppm.getIdInventario());
							} else {
								cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
							}

							if (cm != null) {
								double newStock = cm.getStock() - ppm.getCantidad();
								if (ppm.getTipo() == 1) // TIPO 1 = Pieza
									newStock = cm.getStock() - ppm.getPieza();
								if(ppm.getCantidadPeso() > 0){
									cm.setPesoStock(cm.getPesoStock() - ppm.getCantidadPeso());
								}
								cm.setStock(newStock);
								if(pedidoMovilDto.getIdEstatusPedido() != 2) {
									Log.d("::::::", "Si entro :( "+pedidoMovilDto.getIdEstatusPedido());
									ppm.setFechaEntrega(new Date());
									ppm.setCantidadEntregada(ppm.getCantidad());
									ppm.setCantidadEntregadaPeso(ppm.getCantidadPeso());
									new PedidoProductoMovilDaoImpl(context).updateByPrimaryKey(ppm);
								}

								if(ppm.getAfectaInventario() == 1)
									conceptoMovilBO.updateOrCreate(cm);
							}
						}
					}
				}

				if(tkDetalleEntregaMovilList.size() > 0){
					TkEntregaMercanciaMovil tkEntregaMercanciaMovil = new TkEntregaMercanciaMovil();
					tkEntregaMercanciaMovil.setFechaHrEntrega(new Date());
					tkEntregaMercanciaMovil.setIdPedido(pedidoMovilDto.getIdMovilPedido());
					(new TkEntregaMercanciaMovilDaoImpl(context)).insert(tkEntregaMercanciaMovil);

					for(TkDetalleEntregaMovil tkD : tkDetalleEntregaMovilList){
						tkD.setIdEntrega(tkEntregaMercanciaMovil.getIdTkEntrega());

						(new TkDetalleEntregaMovilDaoImpl(context)).insert(tkD);
					}
				}
			}
			Log.d(":::::::::::::", "8");
		}
	}

	/**
	 * Adds each line back into stockAlmacen. When weight is present, it is added back to
	 * pesoStock. The product is looked up by server concept only and ignores idInventario.
	 */
	public void regresarProductoAlmacen(PedidoMovil pedidoMovilDto) {
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);
		if (pedidoMovilDto != null && pedidoMovilDto.getIdMovilPedido() > 0) {
			pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
			if (pedidoMovilProductoList.size() > 0) {
				ConceptoMovil cm;
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);
				for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
					cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
					if (cm != null) {
						double aumentaInventario = 0;
                        if(ppm.getCantidadPeso() > 0) {
                            // Both branches add cantidad to stockAlmacen; the branch only decides
                            // whether weight is returned as well. Example: stockAlmacen 5 plus 3
                            // gives 8, and pesoStock 2.5 plus 1.5 gives 4.0.
                            aumentaInventario = cm.getStockAlmacen() + ppm.getCantidad();
                            cm.setPesoStock(cm.getPesoStock() + ppm.getCantidadPeso());
                        } else
                            aumentaInventario = cm.getStockAlmacen() + ppm.getCantidad();

						cm.setStockAlmacen(aumentaInventario);
						conceptoMovilBO.updateOrCreate(cm);
					}
				}
			}
		}
	}

	/**
	 * Adds every line back into route stock, return lines included, with no status or
	 * afectaInventario check. The product is found by server concept only, ignoring idInventario.
	 */
	public void regresarProductosRepartidor(PedidoMovil pedidoMovilDto) {
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(context);
		if (pedidoMovilDto != null && pedidoMovilDto.getIdMovilPedido() > 0) {
			pedidoMovilProductoList = pedidoProductoMovilBO.findPedidoProductos(" AND id_movil_pedido=" + pedidoMovilDto.getIdMovilPedido());
			if (pedidoMovilProductoList.size() > 0) {
				ConceptoMovil cm;
				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);
				for (PedidoProductoMovil ppm : pedidoMovilProductoList) {
					cm = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
					if (cm != null) {
                        double aumentaInventario = 0;
                        double volverAlInv = 0;

                        if(ppm.getCantidadPeso() > 0){
							// Example: stock 4 plus cantidad 6 gives 10, and pesoStock 1.2 plus
							// line weight 0.8 gives 2.0.
							aumentaInventario = cm.getStock() + ppm.getCantidad();
							volverAlInv = cm.getPesoStock() + ppm.getCantidadPeso();
                        }else
							aumentaInventario = cm.getStock() + ppm.getCantidad();

						cm.setStock(aumentaInventario);
						cm.setPesoStock(volverAlInv);

						conceptoMovilBO.updateOrCreate(cm);
					}
				}
			}
		}
	}

	/**
	 * Needs a loaded order with a positive id; otherwise it returns an empty list. Lines whose
	 * product has estatus 2 are excluded. The ordering index from administracion must be within
	 * the bounds of ORDER_BY_CONCEPTO_SQL, or the array access throws.
	 */
	public List<PedidoProductoMovil> getDetallesByVenta() {
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoMovilProductoBO = new PedidoProductoMovilBO(context);
		if (pedidoMovil != null && pedidoMovil.getIdMovilPedido()>0) {

			tipoOrdenamientoConceptos = administracion.getOrdenConceptos();
			String orderByConcepto = ConceptoMovilDaoImpl.ORDER_BY_CONCEPTO_SQL[tipoOrdenamientoConceptos];
			pedidoMovilProductoList = pedidoMovilProductoBO.findPedidoProducto
					("AND concepto_movil.estatus!=2 AND id_movil_pedido=" + pedidoMovil.getIdMovilPedido()+
							" ORDER BY " + orderByConcepto	);
		}

		return pedidoMovilProductoList;
	}

	public List<PedidoProductoMovil> getDetallesByVentaEntrega() {
		List<PedidoProductoMovil> pedidoMovilProductoList = new ArrayList<PedidoProductoMovil>();
		PedidoProductoMovilBO pedidoMovilProductoBO = new PedidoProductoMovilBO(context);
		if (pedidoMovil != null && pedidoMovil.getIdMovilPedido()>0) {

			tipoOrdenamientoConceptos = administracion.getOrdenConceptos();
			String orderByConcepto = ConceptoMovilDaoImpl.ORDER_BY_CONCEPTO_SQL[tipoOrdenamientoConceptos];
			// Same query as getDetallesByVenta, but it keeps only lines still pending, where
			// cantidad is greater than cantidad_entregada. Example: a line with 10 ordered and 10
			// delivered is dropped.
			pedidoMovilProductoList = pedidoMovilProductoBO.findPedidoProducto
					("AND concepto_movil.estatus!=2 AND cantidad>cantidad_entregada AND id_movil_pedido=" + pedidoMovil.getIdMovilPedido()+
							" ORDER BY " + orderByConcepto	);
		}

		return pedidoMovilProductoList;
	}

	/**
	 * Collects each distinct non-empty brand in the order of the lines, after normalizing it with
	 * StringManage.getValidString. Lines whose product is not found by server concept are skipped.
	 */
	public List<String> getListaMarcasByVenta() {
		List<String> listaMarcas = new ArrayList<String>();
		String strMarca = "";
		ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(context);
		ConceptoMovil conceptoMovil = null;
		for (PedidoProductoMovil ppm : getDetallesByVenta()) {
			Log.d(getClass().getSimpleName(), "ID de Producto en Pedido: " + ppm.getIdMovilConcepto() + " | " + ppm.getIdServerConcepto());
			conceptoMovil = conceptoMovilBO.findByServerConcepto(ppm.getIdServerConcepto());
			if (conceptoMovil != null) {
				Log.d(getClass().getSimpleName(), "Concepto encontrado: " + conceptoMovil.getNombre());
				strMarca = StringManage.getValidString(conceptoMovil.getMarca());
				if (!strMarca.equals("")) {
					if (!listaMarcas.contains(strMarca)) {
						listaMarcas.add(strMarca);
					}
				}
			}
		}
		if (listaMarcas.size() > 0) {
			listaMarcas.add(""); // Se añade un registro vacio al final de las marcas
		}

		return listaMarcas;
	}

	/**
	 * Payments with status 1 for the loaded order, excluding payment method 10, which
	 * getDevolucionDineroByVenta returns instead.
	 */
	public List<CobranzaAbonoMovil> getAbonosByVenta() {
		List<CobranzaAbonoMovil> cobranzaAbonoMovilList = new ArrayList<CobranzaAbonoMovil>();
		CobranzaAbonoMovilBO cobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(context);
		if (pedidoMovil != null && pedidoMovil.getIdMovilPedido() > 0) {
			cobranzaAbonoMovilList = cobranzaAbonoMovilBO.findCobranzaAbonos
					(" AND id_estatus=1 AND id_cobranza_metodo_pago!=10 AND id_movil_pedido=" + pedidoMovil.getIdMovilPedido());
		}
		return cobranzaAbonoMovilList;
	}

	/**
	 * Reads the stored paid balance straight from the loaded order, with no query and no null
	 * check. pedidoMovil must therefore be set.
	 */
	public double getAbonosSaldoPagadoByVenta() {
		return pedidoMovil.getSaldoPagado();
	}

	/**
	 * Only method 10 entries for the loaded order, with no status filter. These rows are the
	 * complement of getAbonosByVenta, apart from status.
	 */
	public List<CobranzaAbonoMovil> getDevolucionDineroByVenta() {
		List<CobranzaAbonoMovil> cobranzaAbonoMovilList = new ArrayList<CobranzaAbonoMovil>();
		CobranzaAbonoMovilBO cobranzaAbonoMovilBO = new CobranzaAbonoMovilBO(context);
		if (pedidoMovil != null && pedidoMovil.getIdMovilPedido() > 0) {
			cobranzaAbonoMovilList = cobranzaAbonoMovilBO.findCobranzaAbonos
					(" AND id_cobranza_metodo_pago=10 AND id_movil_pedido=" + pedidoMovil.getIdMovilPedido());
		}
		
		return cobranzaAbonoMovilList;
	}

	/**
	 * Tax rows of the loaded order. Returns an empty list when no order with a positive id is
	 * loaded.
	 */
	public List<PedidoImpuestoMovil> getImpuestosByVenta() {
		List<PedidoImpuestoMovil> pedidoImpuestoMovilList = new ArrayList<PedidoImpuestoMovil>();
		PedidoImpuestoMovilBO pedidoImpuestoMovilBO = new PedidoImpuestoMovilBO(context);
		if (pedidoMovil != null && pedidoMovil.getIdMovilPedido() > 0) {
			pedidoImpuestoMovilList = pedidoImpuestoMovilBO.findPedidoImpuestos
					(" AND id_movil_pedido=" + pedidoMovil.getIdMovilPedido());
		}
		return pedidoImpuestoMovilList;
	}

	/**
	 * Builds the folio as "P", the company id, "-", the employee id, "-" and DateManage's
	 * date-hour string. The ids pass through StringManage.getExactString with widths 3 and 4 and
	 * '0' as fill.
	 */
	public String generaFolio (int idEmpresa, int idEmpleado) {
		String folioDevolucion = "";
		folioDevolucion += "P" + StringManage.getExactString("" + idEmpresa, 3, '0', 1);
		folioDevolucion += "-" + StringManage.getExactString("" + idEmpleado, 4, '0', 1);
		folioDevolucion += "-" + DateManage.getDateHourString();
		return folioDevolucion;
	}

	public Date getFechaPedidoAdeudoMasAntiguo(int idCliente) {
		Date fechaAntigua = null;

		try {
			// Skips orders with status 3, 5 or 6. It keeps orders whose rounded total exceeds the
			// rounded sum of paid balance and bonus, sorts by order date and takes one row.
			// Example: total 100.00 against 99.99 paid with no bonus leaves 0.01 outstanding, so
			// the order counts.
			String where = " id_estatus_pedido NOT IN (3,5,6) AND (round(total,2) - round(saldo_pagado + monto_bonificacion,2))>0 AND id_cliente="+idCliente+" ORDER BY date(FECHA_PEDIDO) ASC LIMIT 1";
			List<PedidoMovil> pedidoMovilList = new ArrayList<>();
			PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(context);
			pedidoMovilList = pedidoMovilDaoImpl.findByDynamicWhere(where, false);
			if (pedidoMovilList.size() > 0) {
				return pedidoMovilList.get(0).getFechaPedido();
			}
		} catch (Exception e) {
			Log.e("PedidoMovilBO", e.toString());
		}

		// Stays null when the client has no order with a balance, or when the query throws.
		return fechaAntigua;
	}
}
