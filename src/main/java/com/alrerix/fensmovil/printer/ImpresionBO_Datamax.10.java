package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds Datamax line-printer reports for the current session. Each print method fills docEZ,
 * copies its bytes into printData, then starts a thread on this same object to send them.
 */
public class ImpresionBO_Datamax implements Runnable {
	
	private Context parent_activity = null;
    private ParametersLP paramEZ;
	byte[] printData = {0x00};
	int row = 0;
	private DocumentLP docEZ;
	
	private DevolucionMovilBO devolucionMovilBO;
		
	
	/*Funcion para mostrar reporte a granel*/
	public void printReporteGranel() {
		try {

			if (isDeviceConnectionActive()) {
				/*Recuperamos informacion inicial para mostarla en la impresion*/
				Date fechaActual = new Date();
				DatosSesion ds = (DatosSesion) parent_activity.getApplicationContext();
				WsItemSucursal wis = ds.getDatosEmpresa();
				
				EmpleadoMovilBO eBO = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado());
				EmpleadoMovil empleadoMovil = eBO.getEmpleadoMovil();
				
				/*Obtenemos los productos de los pedidos del dia*/
				List<PedidoProductoMovil> listaProductosPedidos = new ArrayList<>();
				PedidoProductoMovilDaoImpl pedidoProductoServiceImpl = new PedidoProductoMovilDaoImpl(parent_activity);
				// The LIKE pattern is the SQL date followed by a space and %, so it matches every
				// timestamp on that calendar day. Orders with id_estatus_pedido 3 are left out of
				// the totals.
				String condicion = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"
						+ DateManage.formatDateToSQL(fechaActual) + " %'";
				try {
					// Grouping by id_server_concepto with SUM(cantidad) and SUM(subtotal) gives
					// one line per concept with the day's totals. The other columns come from
					// whichever row the database picks in each group. If the query throws, the
					// list stays empty and the report still prints with a total of 0.
					listaProductosPedidos = pedidoProductoServiceImpl.findByDynamicSelect("SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, monto_comision_empleado, cantidad_recompensa, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil  WHERE id_movil_pedido IN ( \t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + condicion +
							") GROUP BY id_server_concepto");
				}
				catch (Exception e) {
					Log.d(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
					e.printStackTrace();
				}				
				
				/*Inicializamos el documento de impresion*/
				printData = new byte[]{0x00};
				docEZ = new DocumentLP("!");
				paramEZ = new ParametersLP();
								
				// row advances 25 for each written line and is reset for every new document.
				row = 0;
				docEZ.writeText(" ");
				row += 25;		

				docEZ.writeText(" ");
				row += 25;
				
				/*Mostramos la informacion generica del reporte*/
				docEZ.writeText("-------------------------------");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText("REPORTE A GRANEL");
				row += 25;
				
				docEZ.writeText("DEL DiAL");
				row += 25;
				
				/*mostrar razon social */
				if (ds.getDatosEmpresa().isPrintRazonSocial() == 1) {
					// Uppercasing here assumes the branch data returns a razon social whenever the
					// flag is 1.
					docEZ.writeText("" + wis.getRazonSocial().toUpperCase());
					row += 25;

					docEZ.writeText(" ");
					row += 25;
				}

				/*mostrar nombre comercial*/
				if (ds.getDatosEmpresa().isPrintNombreComercial() == 1) {
					docEZ.writeText("" + wis.getNombreComercial().toUpperCase());
					row += 25;
					
					docEZ.writeText(" ");
					row += 25;
				}

				// The phone line prints only when the branch flag is 1 and the mobile contact is
				// not an empty string.
				if (ds.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(wis.getContactoCelular())) {
					docEZ.writeText("Tel: " + wis.getContactoCelular().toUpperCase());
					row += 25;
					
					docEZ.writeText(" ");
					row += 25;
				}
				
				docEZ.writeText("Empleado:".toUpperCase());
				row += 25;
				
				String vendedor = "";
				
				// The seller name is printed only when all three parts are present; otherwise the
				// line shows just "VENDEDOR: ".
				if(empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
					vendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
				}
				
				// getExactString fits the text to 31 characters, and the embedded "\n" counts
				// toward those 31. Long names are therefore cut before the line break.
				docEZ.writeText(StringManage.getExactString("VENDEDOR: " + vendedor.toUpperCase() + "\n", 31, ' ', 2));
				row += 25;

				docEZ.writeText("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaActual));
				row += 25;
				
				docEZ.writeText("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
				row += 25;

/*==================LISTA DE PRODUCTOS==================*/	
				/* Mostrar productos vendidos a granel del dia */
				/*Informacion por cada producto o articulo vendido*/
				docEZ.writeText("PRODUCTOS");
				row += 25;
				
				docEZ.writeText("-------------------------------");
				row += 25;
				
				docEZ.writeText("ARTICULO");
				row += 25;
				
				docEZ.writeText("CANTIDAD           TOTAL");
				row += 25;
				
				docEZ.writeText("-------------------------------");
				row += 25;
				
				double total = 0;
				
				/*Procedemos a mostrar los itemes del reporte*/
				if(listaProductosPedidos.size() > 0) {

					for (PedidoProductoMovil ppm : listaProductosPedidos) {										
						/*Añadimos al total*/
						total += ppm.getSubtotal();
						
						/*Descripcion del producto*/
						docEZ.writeText(StringManage.getExactString(StringManage.getValidString(ppm.getDescripcion()).toUpperCase(), 22, ' ', 2));
						row += 25;
						
						/*Cantidad vendida del producto*/
						docEZ.writeText(
								StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(ppm.getCantidadPeso()) + " Kg.", 12, ' ', 2) +
								" " +
								StringManage.getExactString("$ " + Converter.doubleToStringFormatMexicoRound(ppm.getSubtotal()), 10, ' ', 1)
								);
						row += 25;
						
					}
					
				}
				
				docEZ.writeText(" ");
				row += 25;
				
				/*Total de la venta*/
				docEZ.writeText(StringManage.getExactString("TOTAL   $" + Converter.doubleToStringFormatMexico(total), 22, ' ', 2));
				
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				
				/*Establecemos la informacion en el hilo y el buffer*/
				printData = docEZ.getDocumentData();

				// run() reads printData on the new thread, so printData must be assigned from the
				// finished document before start(). Starting earlier would send the one-byte
				// placeholder.
				new Thread(this, "PrintingTask").start();
								
			}
			else {
				// When the printer check fails, no queries run and no document is built; only this
				// notice is shown.
				Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			}
			
		}
		catch (Exception e) {
			// Any exception while building the document lands here. The print thread is then never
			// started, so nothing partial is printed.
			Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	
	

/*==========MERMA=======*/
	public void printReporteMerma() {
		try {

			if (isDeviceConnectionActive()) {
				/*Recuperamos informacion inicial para mostarla en la impresion*/
				Date fechaActual = new Date();
				DatosSesion ds = (DatosSesion) parent_activity.getApplicationContext();
				WsItemSucursal wis = ds.getDatosEmpresa();
				
				EmpleadoMovilBO eBO = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado());
				EmpleadoMovil empleadoMovil = eBO.getEmpleadoMovil();
				
				/*Obtenemos las devoluciones*/
				DevolucionMovilDaoImpl devolucionMovilServiceImpl = new DevolucionMovilDaoImpl(parent_activity);
				
				List<DevolucionMovil> listaDevoluciones = new ArrayList<>();
				List<DevolucionMovil> listaCambios = new ArrayList<>();
				
				String condicionBase = "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaActual) + " %'";
				
				/*Obtenemos listado de devoluciones*/
				try {
					// Merma covers only the day's devoluciones with a positive no_apto_venta
					// quantity.
					listaDevoluciones = devolucionMovilServiceImpl.findByWhere(condicionBase + " AND no_apto_venta>0 ");
				} catch (Exception e) {
					Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
					Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage() , Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}	
				
				
				/*Inicializamos el documento de impresion*/
				printData = new byte[]{0x00};
				docEZ = new DocumentLP("!");
				paramEZ = new ParametersLP();
								
				row = 0;
				docEZ.writeText(" ");
				row += 25;		

				docEZ.writeText(" ");
				row += 25;
				
				/*Mostramos la informacion generica del reporte*/
				docEZ.writeText("-------------------------------");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText("ARTICULOS EN MERMA");
				row += 25;
				
				docEZ.writeText("DEL DiA");
				row += 25;
				
				/*mostrar razon social */
				if (ds.getDatosEmpresa().isPrintRazonSocial() == 1) {
					docEZ.writeText("" + wis.getRazonSocial().toUpperCase());
					row += 25;

					docEZ.writeText(" ");
					row += 25;
				}

				/*mostrar nombre comercial*/
				if (ds.getDatosEmpresa().isPrintNombreComercial() == 1) {
					docEZ.writeText("" + wis.getNombreComercial().toUpperCase());
					row += 25;
					
					docEZ.writeText(" ");
					row += 25;
				}


				if (ds.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(wis.getContactoCelular())) {
					docEZ.writeText("Tel: " + wis.getContactoCelular().toUpperCase());
					row += 25;
					
					docEZ.writeText(" ");
					row += 25;
				}
				
				docEZ.writeText("Empleado:".toUpperCase());
				row += 25;
				
				String vendedor = "";
				
				if(empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
					vendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
				}
				
				docEZ.writeText(StringManage.getExactString("VENDEDOR: " + vendedor.toUpperCase() + "\n", 31, ' ', 2));
				row += 25;

				docEZ.writeText("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaActual));
				row += 25;
				
				docEZ.writeText("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
				row += 25;

/*==================LISTA DE PRODUCTOS==================*/	
				docEZ.writeText("MERMA");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				/*Mostrar las devoluciones no aptas para venta de cada producto o articulo
				 * en el dia actual*/
				docEZ.writeText("-------------------------------");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				
				docEZ.writeText("CONCEPTO        CANTIDAD");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText("-------------------------------");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				ConceptoMovilBO cMovilBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil cONcepto = null;
				
				devolucionMovilBO = new DevolucionMovilBO(parent_activity);
				
				/*Procedemos a mostrar los itemes no aptos del reporte*/
				if(listaDevoluciones.size() > 0) {
					
					for (DevolucionMovil dm : listaDevoluciones) {
						// Returned items are looked up by server concept id, in the same way as
						// the devoluciones table.
						cONcepto = cMovilBO.findByServerConcepto(dm.getIdConcepto());
						
						/*Descripcion del producto*/
						docEZ.writeText(StringManage.getExactString(StringManage.getValidString(cONcepto.getDescripcion()).toUpperCase(), 16, ' ', 2) +
								" " +
								StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getNoApto()), 6, ' ', 1));
						row += 25;						
					}			
				}

				docEZ.writeText(" ");
				row += 25;
								
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				/*Establecemos la informacion en el hilo y el buffer*/
				printData = docEZ.getDocumentData();

				new Thread(this, "PrintingTask").start();
								
			}
			else {
				Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			}
			
		}
		catch (Exception e) {
			Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}
	
/*===============Devoluciones y cambios===============*/	
	public void printReporteDevolucionesCambios(Date fechaFiltro) {
		try {

			if (isDeviceConnectionActive()) {
				/*Determinamos si fecha filtro es nulaa entonces ponemos la fecha actual*/
				Date fechaActual = fechaFiltro == null ? new Date() : fechaFiltro;
				
				DatosSesion ds = (DatosSesion) parent_activity.getApplicationContext();
				WsItemSucursal wis = ds.getDatosEmpresa();
				
				EmpleadoMovilBO eBO = new EmpleadoMovilBO(parent_activity, ds.getIdEmpleado());
				EmpleadoMovil empleadoMovil = eBO.getEmpleadoMovil();
				
				/*Obtenemos las devoluciones*/
				DevolucionMovilDaoImpl devolucionMovilServiceImpl = new DevolucionMovilDaoImpl(parent_activity);
				
				List<DevolucionMovil> listaDevoluciones = new ArrayList<>();
				List<DevolucionMovil> listaCambios = new ArrayList<>();
				
				String condicionBase = fechaActual != null ?
												  "id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaActual) + " %'" :
												  "id_movil_devolucion>0 ";
				
				/*Obtenemos listado de devoluciones*/
				try {
					// Tipo 1 rows are devoluciones and tipo 2 rows are cambios; the same date
					// condition is used for both queries.
					listaDevoluciones = devolucionMovilServiceImpl.findByWhere(condicionBase + " AND id_tipo_devolucion=1");
				} catch (Exception e) {
					Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
					// On a failed query the user is told and the list stays empty, so that section
					// prints only its headers.
					Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage() , Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				
				/*Obtenemos listado de cambiso*/
				try {
					listaCambios = devolucionMovilServiceImpl.findByWhere(condicionBase + " AND id_tipo_devolucion=2");
				} catch (Exception e) {
					Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
					Toast.makeText(parent_activity, "Error al consultar Devoluciones: " + e.getMessage() , Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				
				
				/*Inicializamos el documento de impresion*/
				printData = new byte[]{0x00};
				docEZ = new DocumentLP("!");
				paramEZ = new ParametersLP();
								
				row = 0;
				
				docEZ.writeText(" ");
				row += 25;
				
				/*Mostramos la informacion generica del reporte*/
				docEZ.writeText("-------------------------------");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText("DEVOLUCIONES Y CAMBIOS");
				row += 25;
				
				docEZ.writeText("DEL DiA");
				row += 25;
				
				/*mostrar razon social */
				if (ds.getDatosEmpresa().isPrintRazonSocial() == 1) {
					docEZ.writeText("" + wis.getRazonSocial().toUpperCase());
					row += 25;

					docEZ.writeText(" ");
					row += 25;
				}

				/*mostrar nombre comercial*/
				if (ds.getDatosEmpresa().isPrintNombreComercial() == 1) {
					docEZ.writeText("" + wis.getNombreComercial().toUpperCase());
					row += 25;
					
					docEZ.writeText(" ");
					row += 25;
				}

				if (ds.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(wis.getContactoCelular())) {
					docEZ.writeText("Tel: " + wis.getContactoCelular().toUpperCase());
					row += 25;
					
					docEZ.writeText(" ");
					row += 25;
				}
				
				docEZ.writeText("Empleado:".toUpperCase());
				row += 25;
				
				String vendedor = "";
				
				if(empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
					vendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
				}
				
				docEZ.writeText(StringManage.getExactString("VENDEDOR: " + vendedor.toUpperCase() + "\n", 31, ' ', 2));
				row += 25;

				docEZ.writeText("Fecha: ".toUpperCase() + DateManage.dateToHumanReadableString(fechaActual));
				row += 25;
				
				docEZ.writeText("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
				row += 25;

/*==================LISTA DE PRODUCTOS==================*/	
				docEZ.writeText("DEVOLUCIONES");
				row += 25;
				/*Mostrar devoluciones del dia*/
				/*Mostrar cada una de las devoluciones que tuvo por cada producto o articulo
				 * en el dia actual*/
				docEZ.writeText("-------------------------------");
				row += 25;
				
				// The currency symbol in the header comes from the application permissions, so the
				// header width depends on how long that symbol is.
				docEZ.writeText("CONCEPTO      APTO  NO  "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +"  DIF");
				row += 25;
				
				docEZ.writeText("-------------------------------");
				row += 25;
				
				ConceptoMovilBO cMovilBO = new ConceptoMovilBO(parent_activity);
				ConceptoMovil cONcepto = null;
				
				devolucionMovilBO = new DevolucionMovilBO(parent_activity);
				
				int condicion;
				
				/*Procedemos a mostrar las devoluciones del reporte*/
				if(listaDevoluciones.size() > 0) {
					
					for (DevolucionMovil dm : listaDevoluciones) {
						// The cast to int truncates the value, so 1.9 counts as 1. Only exactly 1
						// prints "+" and 2 prints "-"; every other value, including 0, prints "=".
						condicion = (int) dm.getDiferenciaFavor();
						String accion = "";
						
						/*1: a favor del cliente, 2: en contra, otro: compensacion*/
						switch (condicion) {
							case 1:
								accion = "+";
								break;
							case 2:
								accion = "-";
								break;
							default:
								accion = "=";
						}

						String clasificacion = devolucionMovilBO.getDescripcionClasificacion(dm);
						cONcepto = cMovilBO.findByServerConcepto(dm.getIdConcepto());
						
						/*Descripcion del producto*/
						docEZ.writeText(
								StringManage.getExactString(StringManage.getValidString(cONcepto.getDescripcion()).toUpperCase(), 13, ' ', 2) +
								" " +
								StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getApto()), 3, ' ', 1) +
								" " +
								StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getNoApto()), 3, ' ', 1) +
								" " +
								StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getMontoResultant()), 7, ' ', 1)+
								StringManage.getExactString(StringManage.getValidString(accion), 2, ' ', 1));
						row += 25;
						
						docEZ.writeText(StringManage.getExactString(" > " + StringManage.getValidString(clasificacion).toUpperCase(), 25, ' ', 2));
						row += 25;
					}			
				}
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText("CAMBIOS");
				row += 25;
				
				docEZ.writeText("-------------------------------");
				row += 25;
				
				docEZ.writeText("CONCEPTO      CANT   "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +"   DIF");
				row += 25;
				
				docEZ.writeText("-------------------------------");
				row += 25;
				
				/*Procedemos a mostrar los itemes de cambios realizados*/
				if(listaCambios.size() > 0) {
					
					for (DevolucionMovil dm : listaCambios) {
						
						/*Si la devolucion tuvo un cambio en el inventario entonces mostrar este apartado*/
						if(dm.getIdConceptoEntregado() > 0) {
							
							// The returned item is looked up by its server concept id, but the
							// delivered item is looked up by its mobile concept id. Keep the two
							// lookups distinct.
							ConceptoMovil devuelto = cMovilBO.findByServerConcepto(dm.getIdConcepto());
							ConceptoMovil entregado = cMovilBO.findByMovilConcepto(dm.getIdConceptoEntregado());
							String accion = "";
							
							condicion = (int) dm.getDiferenciaFavor();
							
							switch (condicion) {
								case 1:
									accion = "+";
									break;
								case 2:
									accion = "-";
									break;
								default:
									accion = "=";
							}
							
							/*Descripcion del producto devuelto*/
							docEZ.writeText(
									StringManage.getExactString(StringManage.getValidString(devuelto.getDescripcion()).toUpperCase(), 13, ' ', 2) +
									" " +
									StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getApto()), 3, ' ', 1) +
									" " +
									StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getMontoResultant()), 7, ' ', 1) +
									StringManage.getExactString(StringManage.getValidString(accion), 2, ' ', 1));
							row += 25;
							
							/*Descripcion del producto entregado*/
							docEZ.writeText(
									StringManage.getExactString( "  > " + StringManage.getValidString(entregado.getDescripcion()).toUpperCase(), 13, ' ', 2) +
									" " +
									StringManage.getExactString(Converter.doubleToStringFormatMexicoRound(dm.getCantidadDevuelta()), 3, ' ', 1));
							row += 25;
							
						}						
					}		
				}
				
				docEZ.writeText(" ");
				row += 25;
				
				// This legend must stay in step with the symbols chosen in the switch statements
				// above.
				docEZ.writeText("+ : A Favor de Cliente\n" +
									"- : En Contra de Cliente\n" +
									"= : En compensacion/empate");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				docEZ.writeText(" ");
				row += 25;
				
				/*Establecemos la informacion en el hilo y el buffer*/
				printData = docEZ.getDocumentData();

				new Thread(this, "PrintingTask").start();
								
			}
			else {
				Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			}
			
		}
		catch (Exception e) {
			Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}		
	}

}
