package com.alrerix.fensmovil.vista.venta;

import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.util.Date;
import java.util.List;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

	private Venta pedido;
	private DatosSesion appSesion;
	private boolean isPedido = false;

	private ClienteMovil clienteAccion;

	/**
	 * Adds the gift product of each still-active pending offer of the current client to the order
	 * in session. Each gift is capped by the employee's available gift quantity, and the remainder
	 * stays pending. Nothing happens without a client whose id is above 0.
	 */
	public void checkOfertasPendientes() {
		VentaBO pedidoBO = new VentaBO(appSesion.getPedidoActual());

		if (clienteAccion != null && clienteAccion.getIdCliente() > 0) {
			Log.v("OfertasItemProducto", clienteAccion.getIdCliente() + "");
			List<OfertaRegaloPendienteMovil> lu_ofertasPendientes;
			try {
				// Keeps only rows with something left to give whose offer's FECHA_FIN is today or
				// later, compared by date only.
				String cond_str = " CANTIDAD_PENDIENTE > 0 "
						+ " AND ID_CLIENTE="
						+ clienteAccion.getIdCliente()
						+ " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE("
						+ DateManage.dateToSQLDate(new Date()) + "))";

				lu_ofertasPendientes = (List<OfertaRegaloPendienteMovil>) new OfertaPendienteDaoImpl(
						this).findByDynamicWhere(cond_str);

			} catch (Exception ex) {
				Log.w("PendienteException", ex.toString());
				// A failed query is treated like an empty result, so no offer is processed.
				lu_ofertasPendientes = null;
			}
			if (lu_ofertasPendientes != null && lu_ofertasPendientes.size() > 0) {
				for (OfertaRegaloPendienteMovil item : lu_ofertasPendientes) {

					OfertaRegaloMovil ofert = new OfertaRegaloDaoImpl(this)
							.findByServerKey(item.getIdOfertaRegalo());
					if (ofert != null) {
						int afectarInventario = 0;

						// Any value other than 1 is stored as 0.
						if (ofert.getAfectarInventario() == 1) {
							afectarInventario = 1;
						} else {
							afectarInventario = 0;
						}

						OfertaRegaloEmpleadoMovil empleadoMovil = null;
						// If the query fails or returns no rows, get(0) throws and empleadoMovil
						// stays null, so this offer is skipped.
						try {
							empleadoMovil = (OfertaRegaloEmpleadoMovil) new OfertaRegaloEmpleadoDaoImpl(
									this)
									.findByDynamicWhere(
											" id_oferta_regalo="
													+ ofert.getIdOfertaRegalo()
													+ " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE("
													+ DateManage
															.dateToSQLDate(new Date())
													+ "))").get(0);
						} catch (Exception ex) {
							Log.w("EmpleadoException", ex.toString());
						}

						ConceptoMovil concepto = new ConceptoMovilDaoImpl(this)
								.findByPrimaryKeyServer(
										" id_server_concepto=",
										ofert.getIdProductoRegalo());

						// Offers with no employee row or a gift quantity of 0 leave the order and
						// the pending item unchanged.
						if (empleadoMovil != null) {
							if (empleadoMovil.getCantidadRegalo() > 0) {
								Log.d("CheckPendientes",
										"empleadoMovil.getCantidadRegalo()>0");
								// When the employee quantity covers the whole pending amount, all
								// of it is given and the pending amount becomes 0.
								if (empleadoMovil.getCantidadRegalo() >= item
										.getCantidadPendiente()) {
									Log.d("CheckPendientes",
											"cantDisponibles>=item.getCantidadPendiente()");
									double cantidadAsignar = item
											.getCantidadPendiente();
									VentaProductoDto productoExistente = null;
									List<VentaProductoDto> lu_ventaDtos = appSesion
											.getPedidoActual()
											.getProductosVenta();

									if (lu_ventaDtos != null
											&& lu_ventaDtos.size() > 0) {
										// The loop does not break, so if several lines share the
										// concept, the last one is used.
										for (VentaProductoDto ventaDto : lu_ventaDtos) {
											if (ventaDto.getProducto()
													.getIdConcepto() == concepto
													.getIdConcepto()) {
												productoExistente = ventaDto;
											}
										}
									}

									// A new gift line has an importe of 0 and a quantity equal to
									// the gift, already marked as delivered.
									if (productoExistente == null) {
										VentaProductoDto productoPedido = new VentaProductoDto();
										productoPedido.setProducto(concepto);
										productoPedido
												.setCantidad(cantidadAsignar);
										productoPedido
												.setCantidadRegaloOferta(cantidadAsignar);
										productoPedido
												.setCantidadEntregada(cantidadAsignar);
										productoPedido.setEstatus(1);
										productoPedido.setFechaEntrega(new Date());
										productoPedido.setImporte(0);
										productoPedido
												.setAfectarInventario(afectarInventario);
										Log.v("ProductoVenta",
												productoPedido.toString());
										String resultProducto = pedidoBO
												.addProducto(productoPedido,
														true);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									} else if (productoExistente
											.getCantidadRegaloOferta() == 0) {
										VentaProductoDto productoPedido = new VentaProductoDto();
										productoPedido.setProducto(concepto);
										productoPedido
												.setCantidad(cantidadAsignar);
										productoPedido
												.setCantidadRegaloOferta(cantidadAsignar);
										productoPedido
												.setCantidadEntregada(cantidadAsignar);
										productoPedido.setEstatus(1);
										productoPedido.setFechaEntrega(new Date());
										productoPedido.setImporte(0);
										productoPedido
												.setAfectarInventario(afectarInventario);
										Log.v("ProductoVenta",
												productoPedido.toString());
										String resultProducto = pedidoBO
												.addProducto(productoPedido,
														false);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									} else {

										// An existing gift line grows by the assigned amount,
										// while its gift quantity is replaced rather than summed.
										// For example, cantidad 4 plus 3 gives cantidad and
										// entregada 7, and cantidadRegalo becomes 3. Its importe
										// is not touched.
										double disponible = productoExistente
												.getCantidad() + cantidadAsignar;

										productoExistente
												.setCantidad(disponible);
										productoExistente
												.setCantidadRegaloOferta(cantidadAsignar);
										productoExistente
												.setCantidadEntregada(disponible);
										productoExistente.setEstatus(1);
										productoExistente.setFechaEntrega(new Date());
										productoExistente
												.setAfectarInventario(afectarInventario);
										Log.v("ProductoVenta",
												productoExistente.toString());

										String resultProducto = pedidoBO
												.addProducto(
														productoExistente,
														true);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);

									}

									// The item is appended with modificado 1, so the session list
									// records the new pending amount.
									if (appSesion != null) {
										item.setCantidadPendiente(0);
										item.setModificado(1);
										appSesion.getOfertasPendientes().add(
												item);
									}

								} else {
									// The employee has fewer gifts than pending, so only those are
									// given and the rest stays pending. For example, 5 pending and
									// 3 available gives 3 and leaves 2. The cast to int drops any
									// fraction.
									int disminuye = (int) (item
											.getCantidadPendiente() - empleadoMovil
											.getCantidadRegalo());

									double cantidadAsignar = empleadoMovil
											.getCantidadRegalo();
									VentaProductoDto productoExistente = null;
									// The steps below match the full-quantity branch above, with
									// cantidadAsignar being the employee quantity.
									List<VentaProductoDto> lu_ventaDtos = appSesion
											.getPedidoActual()
											.getProductosVenta();

									if (lu_ventaDtos != null
											&& lu_ventaDtos.size() > 0) {
										for (VentaProductoDto ventaDto : lu_ventaDtos) {
											if (ventaDto.getProducto()
													.getIdConcepto() == concepto
													.getIdConcepto()) {
												productoExistente = ventaDto;
											}
										}
									}

									if (productoExistente == null) {
										VentaProductoDto productoPedido = new VentaProductoDto();
										productoPedido.setProducto(concepto);
										productoPedido
												.setCantidad(cantidadAsignar);
										productoPedido
												.setCantidadRegaloOferta(cantidadAsignar);
										productoPedido
												.setCantidadEntregada(cantidadAsignar);
										productoPedido.setEstatus(1);
										productoPedido.setFechaEntrega(new Date());
										productoPedido.setImporte(0);
										productoPedido
												.setAfectarInventario(afectarInventario);

										String resultProducto = pedidoBO
												.addProducto(productoPedido,
														true);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									} else if (productoExistente
											.getCantidadRegaloOferta() == 0) {
										VentaProductoDto productoPedido = new VentaProductoDto();
										productoPedido.setProducto(concepto);
										productoPedido
												.setCantidad(cantidadAsignar);
										productoPedido
												.setCantidadRegaloOferta(cantidadAsignar);
										productoPedido
												.setCantidadEntregada(cantidadAsignar);
										productoPedido.setEstatus(1);
										productoPedido.setFechaEntrega(new Date());
										productoPedido.setImporte(0);
										productoPedido
												.setAfectarInventario(afectarInventario);

										String resultProducto = pedidoBO
												.addProducto(productoPedido,
														false);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									} else {

										double disponible = productoExistente
												.getCantidad() + cantidadAsignar;

										productoExistente.setCantidad(disponible);
										productoExistente
												.setCantidadRegaloOferta(cantidadAsignar);
										productoExistente
												.setCantidadEntregada(disponible);
										productoExistente.setEstatus(1);
										productoExistente.setFechaEntrega(new Date());
										productoExistente
												.setAfectarInventario(afectarInventario);
										String resultProducto = pedidoBO
												.addProducto(
														productoExistente, true);
										appSesion.setPedidoActual(pedidoBO
												.getVentaDto());
										Log.v("ResultadoProducto",
												resultProducto);
									}
									if (appSesion != null) {
										item.setCantidadPendiente(disminuye);
										item.setModificado(1);
										appSesion.getOfertasPendientes().add(
												item);
									}
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Marks the order as an order with status 1 and then asks the user for its delivery date.
	 */
	public void sinConexionValidaciones() {
		isPedido = true;
		pedido.setIdEstatus(1);

		LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),
				"opcionesAccionAceptar", "Levantar pedido", this);
		Toast.makeText(this, "Capturar la fecha de entrega del pedido",
				Toast.LENGTH_LONG).show();
		capturarFechaEntrega();
	}

	/**
	 * Returns true only for a client with id above 0 that has at least one reward whose
	 * FECHA_VENCIMIENTO is today or later.
	 */
	public boolean clienteTieneRecompensas() {
		if (clienteAccion != null && clienteAccion.getIdCliente() > 0) {
			Log.d(getClass().getSimpleName(),
					"Consultamos las promociones >>>>");
			Log.v("COBRANZA", "CLIENTE EXISTE: " + clienteAccion.getIdCliente());
			List lu_reward = new RecompensasDaoImpl(this)
					.findByDynamicWhere(" id_cliente="
							+ clienteAccion.getIdCliente()
							+ " AND DATE(FECHA_VENCIMIENTO) >= DATE("
							+ DateManage.dateToSQLDate(new Date())
							+ ") ORDER BY id_tipo ASC");
			// lu_reward.size() is called here before the null check below.
			Log.d(getClass().getSimpleName(), "lista recompensas: "
					+ lu_reward.size() + " >>>>");

			if (lu_reward != null && lu_reward.size() > 0) {
				return true;
			} else
				return false;
		} else
			return false;
	}

}
