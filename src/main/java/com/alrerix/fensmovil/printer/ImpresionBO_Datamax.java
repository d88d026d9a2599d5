package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import datamaxoneil.connection.ConnectionBase;
import datamaxoneil.printer.DocumentLP;
import datamaxoneil.printer.ParametersLP;
import java.util.Date;
import java.util.List;
import android.util.Log;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;
import java.util.ArrayList;
import java.util.Iterator;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.ws.GpWsResponse;
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.alrerix.fensmovil.bo.PedidoProductoMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.CotizacionProductoMovil;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.CobranzaAbonoMovilDaoImpl;
import com.alrerix.fensmovil.dao.GastoMovilDaoImpl;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.bo.PedidoEvidenciaEntregaMovilBO;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;
import android.os.Looper;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import datamaxoneil.connection.Connection_Bluetooth;
import java.util.Calendar;
import java.util.Locale;

/**
 * Impresion en impresoras Datamax
 */
/*
 * Genera y envia los trabajos de impresion para la impresora Datamax:
 * corte de visitas, comprobantes de incidente y comprobantes de visita.
 */
/*
 * Builds and prints a card payment receipt on a Datamax printer.
 */
/**
 * Builds a receipt for one payment or cash refund as a Datamax line-printer document. It then
 * hands the bytes to a "PrintingTask" thread that runs this object's run().
 */
/**
 * Builds a Datamax line-printer receipt for a return or exchange on one order and hands the bytes
 * to a background thread. One instance holds its document, parameters and row counter, so
 * concurrent calls on the same instance would overwrite each other's receipt.
 */
/**
 * This builds Datamax line-printer receipts with DocumentLP. Each print method renders the whole
 * document into printData on the calling thread, then starts a "PrintingTask" thread with this
 * object as its Runnable to send it.
 */
/**
 * Builds a cash-close ticket into a Datamax line-print document, then runs itself on a separate
 * thread to send it.
 */
/**
 * Builds Datamax line-printer reports for the current session. Each print method fills docEZ,
 * copies its bytes into printData, then starts a thread on this same object to send them.
 */
/*
 * Builds receipts and sends them to a Datamax printer.
 */
/**
 * Builds a receipt in the printer's line-print format and hands the bytes to a background thread;
 * run() on that thread sends printData to the printer.
 */
// Arma los renglones del ticket para impresoras Datamax y envia la impresion por Bluetooth.
/**
 * Builds line-printer documents for the Datamax printer; the thread that sends printData is
 * started from this object through Runnable, so printData must hold the finished document before
 * start().
 */
public class ImpresionBO_Datamax implements Runnable {

    public final static int TIPO_IMPRESORA_DATAMAX = 6;
    private Device deviceP25 = null;
    private Context parent_activity = null;
    private ClienteMovilBO clienteMovilBO;
    private DevolucionMovilBO devolucionMovilBO;
	
	/**
	 * Selects the "COPIA CLIENTE" legend instead of "ORIGINAL" on the printed receipt.
	 */
	private boolean copyReceipt = false;

	/**
	 * When true, the receipt title becomes "CANCELACION" followed by the return type, with no
	 * space between them.
	 */
	private boolean isCancelacion=false;
    private boolean noAgruparPorMarcas = false;

    ConnectionBase conn = null;

    /**
     * Holds the rendered bytes for the printing thread; each print method resets it to a single
     * zero byte and then replaces it with the finished document just before starting the thread,
     * so the thread never sees a half-built document from the current call.
     */
    byte printData[] = {0};
    /**
     * Running vertical offset, advanced by 25 after every writeText; it is reset to 0 at the start
     * of each print method and only counts lines, because DocumentLP lays out text itself.
     */
    int row = 0;


    /**
     * Recreated on every print call, so content from an earlier ticket never carries over.
     */
    private DocumentLP docEZ;
    private ParametersLP paramEZ;
	
	/** Fecha de registro del inventario inicial; limite inferior de las consultas del corte */
	Date fechaInvIn;


    /**
     * Besides checking the link, this tags the device with printer type 6 every time it is found
     * active, so callers must go through here before sending data.
     */
    public boolean isDeviceConnectionActive() {
        boolean isDeviceConectionActive = false;
        if (getDeviceP25() != null && getDeviceP25().isConectionActive()) {
            isDeviceConectionActive = true;
            getDeviceP25().setTipoImpresora(TIPO_IMPRESORA_DATAMAX);
        } else {
            isDeviceConectionActive = false;
        }
        return isDeviceConectionActive;
    }

    public void printInventarioInicial() {
        try {

            PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
            PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

            // Every buffer and counter is reset first so repeated prints on the same instance
            // never append to the previous document.
            printData = new byte[]{0x00};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            row = 0;

            // The document is only built after the device answers; if it is disconnected the user
            // gets a toast and nothing is queued.
            if (!isDeviceConnectionActive()) {
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();

            docEZ.writeText(" ");
            // row only tallies 25 per written line and is never passed to the printer, so it has
            // no effect on the output.
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;


            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + datosEmpresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText("" + datosEmpresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            // Before the phone line is built, an empty contact number is skipped so no bare "Tel:
            // " line is printed; a null number is not filtered here.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && ! "".equals(datosEmpresa.getContactoCelular())) {
                docEZ.writeText( "Tel: " + datosEmpresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("*********************");
            row += 25;

            docEZ.writeText("Inventario inicial");
            row += 25;


            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String nombreVendedor = "";

            // The seller name is used only when all three name parts are present; otherwise the
            // line prints as "VENDEDOR: " followed by padding.
            if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) {
                nombreVendedor = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }


            // Padded or cut to 31 characters to match the separator width, e.g. a 40-character
            // name line is cut to 31.
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombreVendedor.toUpperCase(), 31, ' ', 2));
            row += 25;

            // The inventory date comes from the first stored record, and a failure here only drops
            // that line instead of aborting the receipt.
            try {
                InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(parent_activity);
                List<InventarioInicialVendedorMovil> inventarioInicialMovilList = inventarioInicialMovilDaoImpl.findAll();

                if (inventarioInicialMovilList.size() > 0 ) {
                    docEZ.writeText( "Fecha inv.: " + DateManage.dateTimeToHumanReadableString(inventarioInicialMovilList.get(0).getFechaRegistro()));
                    row += 25;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            docEZ.writeText( "Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;

            docEZ.writeText("*********************");
            row += 25;

            docEZ.writeText("Articulo                Cantidad");
            row += 25;
            docEZ.writeText("Descripcion");
            row += 25;

            docEZ.writeText("*********************");
            row += 25;


            ConceptoMovil conceptoMovil;
            try {
                ConceptoMovilDaoImpl conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                conceptoMovilDaoImpl.findByDynamicWhere(" stock>0");

                InventarioInicialMovilDaoImpl inventarioInicialMovilDaoImpl = new InventarioInicialMovilDaoImpl(parent_activity);
                List<InventarioInicialVendedorMovil> inventarioInicialMovilList = inventarioInicialMovilDaoImpl.findAll();

                // An empty inventory prints the headers and footer with no item rows.
                if (inventarioInicialMovilList.size() > 0 ){

                    for (InventarioInicialVendedorMovil item : inventarioInicialMovilList) {

                        conceptoMovilDaoImpl = new ConceptoMovilDaoImpl(parent_activity);
                        // A product can be missing for an item; the inner catch then skips that
                        // item's two lines and keeps printing the rest.
                        conceptoMovil = conceptoMovilDaoImpl.findByPrimaryKeyServer("id_server_concepto=", item.getIdConcepto());

                        try {
                            String clave = conceptoMovil.getNombre();

                            if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {
                                clave = StringManage.getValidString(conceptoMovil.getClave()) + " " + clave;
                            }

                            // 22 characters of key or name, a space, and a 6-character quantity
                            // make a 29-character row, e.g. "ABC123 Tornillo" padded to 22 plus "
                            // 12".
                            docEZ.writeText(StringManage.getExactString(clave, 22, ' ', 2) + " " + StringManage.getExactString(String.valueOf(item.getCantidad()), 6, ' ', 1));
                            row += 25;
                            docEZ.writeText(StringManage.getExactString(conceptoMovil.getDescripcion(), 28, ' ', 2));
                            row += 25;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                LOG.e(this.getClass().getSimpleName(), "printInventarioInicial", "Error: " + e.toString() + " " + e.getLocalizedMessage(), parent_activity);
            }


            docEZ.writeText("*********************");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("______________________________");
            row += 25;

            docEZ.writeText("FIRMA DEL CLIENTE");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("Por medio de este comprobante");
            row += 25;

            docEZ.writeText("acepto que el listado de");
            row += 25;

            docEZ.writeText("productos, es el que se");
            row += 25;

            docEZ.writeText("me ha sido otorgado por");
            row += 25;

            docEZ.writeText("a empresa para su");
            row += 25;

            docEZ.writeText("comercializacion");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText(" ");
            row += 25;


            // The document bytes are taken before the thread starts because run() sends whatever
            // printData holds at that moment.
            printData = docEZ.getDocumentData();
            Thread printingThread = new Thread(this, "PrintingTask");
            printingThread.start();
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
	
	public void printCorteInventario(){
		try{
			
			PermisoAplicacionMovil permisoAplicacionMovil  = new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion();
			if( isDeviceConnectionActive() ) {
					// The buffer, document and row counter are reset on every call, so each ticket
					// starts empty. The row counter grows by 25 for each line written.
					printData = new byte[]{ 0x0 };
				    docEZ = new DocumentLP("!");
				    paramEZ = new ParametersLP();
				    row = 0;
				    
					
					String contenido = "";
					
					DatosSesion datos = (DatosSesion)parent_activity.getApplicationContext();
					/**!!!!!!!!!!!!!!!!!!!!!!!!!ENCABEZADO PRINCIPAL!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!**/
					WsItemSucursal empresa = datos.getDatosEmpresa();					
					
					contenido = " ";
					docEZ.writeText(contenido);
					row += 25;
					contenido = " ";
					docEZ.writeText(contenido);
					row += 25;
					contenido = "-------------------------------";
					docEZ.writeText(contenido);
					row += 25;
					contenido = " ";
					docEZ.writeText(contenido);
					row += 25;
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;
					
					if(datos.getDatosEmpresa().isPrintRazonSocial() == 1) {
						contenido = "" + empresa.getRazonSocial().toUpperCase();
						docEZ.writeText(contenido);
						row += 25;
						contenido = " ";
						docEZ.writeText(contenido);
						row += 25;
					}
					
					if(datos.getDatosEmpresa().isPrintNombreComercial() == 1) {
						contenido = "" + empresa.getNombreComercial().toUpperCase();
						docEZ.writeText(contenido);
						row += 25;
						contenido = " ";
						docEZ.writeText(contenido);
						row += 25;
					}
					
					if(datos.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
						if(!"".equals(empresa.getContactoCelular())){
							contenido = "Tel: " + empresa.getContactoCelular().toUpperCase();
							docEZ.writeText(contenido);
							row += 25;
							contenido = " ";
							docEZ.writeText(contenido);
							row += 25;
						}
					}
					
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "Corte inventario";
					contenido = contenido.toUpperCase();
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;

					int idEmpleado = datos.getIdEmpleado();
					EmpleadoMovil empleado = (new EmpleadoMovilBO(parent_activity, idEmpleado)).getEmpleadoMovil();
					String vendedor = "";
					
					if(empleado != null){
						if(empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null)
							vendedor = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
					}

						
					contenido = "VENDEDOR: " + vendedor.toUpperCase() + "\n";
					// The seller line is fixed to 31 characters, and the article lines further
					// down to 32, so they fit the printer width. The seller name is left empty
					// unless first name and both surnames are all present.
					docEZ.writeText(StringManage.getExactString(contenido, 31, ' ', 2));
					row += 25;
				try{
					InventarioInicialMovilDaoImpl invInicialDao = new InventarioInicialMovilDaoImpl(parent_activity);
					// A failure while reading the initial inventory date only drops the "Fecha
					// inv." line; the rest of the ticket still prints.
					List invIn = invInicialDao.findAll();
					
					
					if(invIn.size()>0){
						contenido = "Fecha inv.: "+DateManage.dateTimeToHumanReadableString(((InventarioInicialVendedorMovil)invIn.get(0)).getFechaRegistro());
						docEZ.writeText(contenido);
						row += 25;
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}

					contenido = "Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date());
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "ARTICULO";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "InvIn. Ent. Ven. InvAp. InvFin.";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "*********************";
					docEZ.writeText(contenido);
					row += 25;
					
					InventarioInicialMovilDaoImpl invInicialDao = new InventarioInicialMovilDaoImpl(parent_activity);
					List<InventarioInicialVendedorMovil> invIn = invInicialDao.findAll();
					double totalVendido = 0;
					
					if(invIn.size()>0){
						// fechaInvIn is set only when an initial inventory exists. With no rows it
						// keeps its previous value, or stays null, and the merma query further
						// down still uses it.
						fechaInvIn = invIn.get(0).getFechaRegistro();

						List<PedidoProductoMovil> pedidoProductoMovils = new ArrayList<PedidoProductoMovil>();

						try{
							PedidoProductoMovilDaoImpl pedPrDao = new PedidoProductoMovilDaoImpl(parent_activity);
							// Every cutoff query takes the registration date of the first
							// initial-inventory row as its lower bound, so only movements made
							// after that inventory are counted.
							String selectFecha = "fecha_pedido >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ";
							
							// Rows are grouped per server concept, and cantidad, subtotal and
							// cantidad_oferta are summed. The other columns come from an arbitrary
							// row of each group. Returns (is_devolucion=1) are excluded. Only
							// orders in status 2 or 4 inside the date window are included.
							pedidoProductoMovils = pedPrDao.findByDynamicSelect("SELECT  id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, "+
																			   "SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario,"+
																			   "is_devolucion,condicion_devolucion,cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, "+
																			   "cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, "+
																			   "lectura_final ,pronto_pago, porcentaje_pronto_pago  FROM pedido_producto_movil " +
																			   " WHERE id_movil_pedido IN ( " +
																			   		"\t\tSELECT id_movil_pedido FROM pedido_movil WHERE (id_estatus_pedido=2 or id_estatus_pedido=4) and (estatus_original=2 or id_estatus_pedido=4) and "+selectFecha+") AND is_devolucion=0 GROUP BY id_server_concepto");
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						Iterator inventarios = invIn.iterator();
						while(inventarios.hasNext()){
							InventarioInicialVendedorMovil invActual = (InventarioInicialVendedorMovil)inventarios.next();
							ConceptoMovil actual = (new ConceptoMovilBO(parent_activity)).findByServerConcepto(invActual.getIdConcepto());
							
							/**********************************INICIO IMPRESION DE NOMBRE DEL CONCEPTO*****************************************************************/
							if(actual != null){
								
								contenido = "";
								
								if(permisoAplicacionMovil.getMostrarClaveProducto() == 1){
									contenido += StringManage.getValidString(actual.getClave());
								}
								
								if(permisoAplicacionMovil.getMostrarDesProducto() == 1){
									
									contenido += " "+StringManage.getValidString(actual.getDescripcion());
								}
								
								docEZ.writeText(StringManage.getExactString(contenido, 32, ' ', 2));
								row += 25;
								
								// Returns are matched either by this concept's id or by the mobile
								// concept id handed out in its place, so swaps where this article
								// was delivered are also found.
								List<DevolucionMovil> devueltos = (new DevolucionMovilDaoImpl(parent_activity)).findByWhere(" (id_movil_concepto= "+ actual.getIdConcepto()+" or id_concepto_entregado="+actual.getIdMovilConcepto() + ") and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");
								double noApto = 0;
								double devueltoDirecto = 0;
								double devueltoEntregado = 0;
								double cambiadoManual = 0;
								double cambiadoSugerido = 0;
 								double totalDevueltoEntregado = 0;
								/**********************************INICIO IMPRESION DE NUMERO DE INV INICIAL, ****************************************************/
								if(devueltos.size() > 0){
									Iterator devueltosTemp = devueltos.iterator();
									while(devueltosTemp.hasNext()){
										DevolucionMovil tempDoctoDevolucionMovil = (DevolucionMovil)devueltosTemp.next();
										if(tempDoctoDevolucionMovil != null){

											Log.d(":::::::::", "d "+tempDoctoDevolucionMovil.getIdConcepto() +  " i " + invActual.getIdConcepto());
											// Units that are not fit for sale are added up only
											// when the returned concept equals the current
											// inventory concept.
											if(invActual.getIdConcepto() == tempDoctoDevolucionMovil.getIdConcepto()){
												noApto += tempDoctoDevolucionMovil.getNoApto();
											}
											
											// Type 2 is a swap. If the concept handed out has the
											// same id as the one returned, the units count as
											// cambiadoSugerido; any other swap of this article
											// counts as cambiadoManual. totalDevueltoEntregado
											// adds the quantity returned whenever this article was
											// the one handed out.
											if(tempDoctoDevolucionMovil.getIdTipoDevolucion() == 2){
												if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto()){
													if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto()){
														if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto())
															tempDoctoDevolucionMovil.getCantidadDevuelta();
														// The handed-out concept is loaded by primary key so
														// its concept id can be compared with the returned
														// one.
														ConceptoMovil conceptoTemp = new ConceptoMovilDaoImpl(parent_activity).findByPrimaryKey(tempDoctoDevolucionMovil.getIdConceptoEntregado());
														if(tempDoctoDevolucionMovil.getIdConcepto() == conceptoTemp.getIdConcepto()){
															/*se devolvio entregado el mismo concepto*/
															cambiadoSugerido +=  tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
															totalDevueltoEntregado += tempDoctoDevolucionMovil.getCantidadDevuelta();
														}else{
															if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto())
																cambiadoManual += tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
															if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto())
																totalDevueltoEntregado += tempDoctoDevolucionMovil.getCantidadDevuelta();
														}
													}else{
														/*hubo un cambio del actual*/
														if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto())
														cambiadoManual += tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
														if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto())
														totalDevueltoEntregado += tempDoctoDevolucionMovil.getCantidadDevuelta();
													}
												}else{
													if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto())
													cambiadoManual += tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
													if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == actual.getIdMovilConcepto())
													totalDevueltoEntregado += tempDoctoDevolucionMovil.getCantidadDevuelta();
												}
												
											}else if(tempDoctoDevolucionMovil.getIdTipoDevolucion() == 1){
												/*es devolucion directa*/
												if(tempDoctoDevolucionMovil.getIdConcepto() == actual.getIdConcepto()){
													/*vino el actual*/
													devueltoEntregado = devueltoEntregado + tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
													devueltoDirecto = devueltoDirecto + tempDoctoDevolucionMovil.getApto() + tempDoctoDevolucionMovil.getNoApto();
												}
												
											}
											
											if(tempDoctoDevolucionMovil.getIdConceptoEntregado() == invActual.getIdConcepto()){
												tempDoctoDevolucionMovil.getCantidadDevuelta();
											}
											
										}
									}
									
									
								}
								
								
								
								double vendido = 0;
								Iterator vendidos = pedidoProductoMovils.iterator();
								while(vendidos.hasNext()){
									PedidoProductoMovil actualVend = (PedidoProductoMovil)vendidos.next();
									Log.d(":::::::::::", "vend " + actualVend.getIdServerConcepto() + " act " + invActual.getIdConcepto());
									if(actualVend.getIdServerConcepto() == invActual.getIdConcepto()){
										PedidoMovilDaoImpl preventa = new PedidoMovilDaoImpl(parent_activity);
										PedidoMovil temp = preventa.findByPrimaryKey(actualVend.getIdMovilPedido());
										Log.d(":::::::::::", "cantidad " + actualVend.getCantidad() + " entregada " + actualVend.getCantidadEntregada());

										// la cantidad vendida depende del estatus del pedido
										if(temp.getIdEstatusPedido()==2){
											// Status 2 counts the ordered quantity and status 4
											// counts the delivered quantity. Each match replaces
											// the value instead of adding to it, so only the last
											// matching row is used. The query groups rows by
											// id_server_concepto, which normally leaves one row
											// per article.
											vendido = (actualVend.getCantidad());
										}else if(temp.getIdEstatusPedido()==4){
											vendido = (actualVend.getCantidadEntregada());
											
										}
									}
								}
								Log.d(":::::::", "Aquui");
								
								// Delivered lines for this article since the inventory date. Only
								// lines with estatus 1 whose parent order is in status 2 add their
								// delivered quantity. The sum is a double, so fractional
								// delivered amounts are kept.
								List<PedidoProductoMovil> pedidoProductoMovilseTemp = (new PedidoProductoMovilDaoImpl(parent_activity)).findByDynamicSelect("select * from (SELECT  * FROM pedido_producto_movil WHERE fecha_entrega is not null) where id_server_concepto="+invActual.getIdConcepto()+" and fecha_entrega >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"';");
								double montoEntregadoTemp = 0;
								
								Iterator pedidoProductoMovilseTemp2 = pedidoProductoMovilseTemp.iterator();
								while(pedidoProductoMovilseTemp2.hasNext()){
									PedidoProductoMovil pedProdMovTemp  =(PedidoProductoMovil) pedidoProductoMovilseTemp2.next();
									
									if(pedProdMovTemp.getEstatus()==1){
										PedidoMovil pedidoMovil = (new PedidoMovilDaoImpl(parent_activity)).findByPrimaryKey(pedProdMovTemp.getIdMovilPedido());
	
										if(pedidoMovil.getIdEstatusPedido()== 2){
											montoEntregadoTemp += pedProdMovTemp.getCantidadEntregada();
										}
									}
								}
								Log.d(":::::::::::", " vendido: "+vendido+" total regresado "+totalDevueltoEntregado);
								/**Inventario Final*/
								double invFin = (invActual.getCantidad() - (vendido + totalDevueltoEntregado))-montoEntregadoTemp+devueltoDirecto+cambiadoSugerido+cambiadoManual;
								
								contenido = StringManage.getExactString(Converter.doubleToStringFormatMexico(invActual.getCantidad()),6,' ', 2)+" ";
								// The "Ent." column adds the sold quantity, the units handed out
								// on returns and the quantities delivered since the initial
								// inventory date.
								contenido += StringManage.getExactString(Converter.doubleToStringFormatMexico((vendido+totalDevueltoEntregado)+montoEntregadoTemp),6,' ',2)+" ";
								contenido += StringManage.getExactString(Converter.doubleToStringFormatMexico(vendido),6,' ',2)+" ";
								// The fourth column is the final inventory minus the units
								// returned as not fit for sale (noApto), so it shows only the
								// stock that can still be sold.
								contenido += StringManage.getExactString(Converter.doubleToStringFormatMexico(invFin-noApto),6,' ',2)+" ";
								contenido += StringManage.getExactString(Converter.doubleToStringFormatMexico(invFin),6,' ',2);
								docEZ.writeText(contenido);
								row += 25;
										
								/********************************************FIN IMPRESION DE NUMERO DE INV INICIAL, *************************************************************/	

								String strDev = StringManage.getExactString(Converter.doubleToStringFormatMexico(devueltoEntregado), 8, ' ', 2) + " ";
								String strCmbM = StringManage.getExactString(Converter.doubleToStringFormatMexico(cambiadoSugerido), 7, ' ', 2) + " ";
								String strCmbD = StringManage.getExactString(Converter.doubleToStringFormatMexico(cambiadoManual), 8, ' ', 2) + " ";
								
								docEZ.writeText("Dev    Camb M    Camb Dif");
								row += 25;
								
								docEZ.writeText(strDev+strCmbM+strCmbD);
		
								row += 25;
										
								docEZ.writeText("----------");
								row += 25;
								// Total sold is the sold quantity times the concept's current
								// price, not the subtotal stored on the order.
								totalVendido += vendido * actual.getPrecio();
							}
						}
					}
					/****************!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!IMPRIMIR MERMAS!!!!!!!!!!!!!**/
					
					docEZ.writeText("*********************");
					row += 25;
					
					contenido = "MERMA";
					docEZ.writeText(contenido);
					row += 25;
					
					docEZ.writeText("*********************");
					row += 25;
					
					contenido = "ARTICULO";
					docEZ.writeText(contenido);
					row += 25;
					
					contenido = "Cantidad     Precio     Total";
					docEZ.writeText(contenido);
					row += 25;
					
					docEZ.writeText("*********************");
					row += 25;
					
					// The merma section lists every return with not-fit units since the inventory
					// date, priced at the concept's current price.
					List<DevolucionMovil> doctoDevolucionMovils = (new DevolucionMovilDaoImpl(parent_activity)).findByWhere(" no_apto_venta > 0 and fecha_devolucion >= '"+DateManage.dateToSQLDateTime(fechaInvIn)+"' ");
					double productos = 0;
					double totalCaja = 0;
					
					if(doctoDevolucionMovils.size() > 0){
						Iterator doctos = doctoDevolucionMovils.iterator();
						
						while(doctos.hasNext()){
							DevolucionMovil actualDocto = (DevolucionMovil)doctos.next();
							
							if(actualDocto != null){
								
								ConceptoMovil actual = (new ConceptoMovilBO(parent_activity)).findByServerConcepto(actualDocto.getIdConcepto());
									
									contenido = "";
									
									if(permisoAplicacionMovil.getMostrarClaveProducto() == 1){
										contenido += StringManage.getValidString(actual.getClave());
									}
									
									if(permisoAplicacionMovil.getMostrarDesProducto() == 1){
										contenido += " "+StringManage.getValidString(actual.getDescripcion());
									}
									
									docEZ.writeText(StringManage.getExactString(contenido, 32, ' ', 2));
									row += 25;
									
									productos+=actualDocto.getNoApto();
									totalCaja+=actualDocto.getNoApto()*actual.getPrecio();
									
									contenido = StringManage.getExactString(Converter.doubleToStringFormatMexico(actualDocto.getNoApto()), 10, ' ',2) + " ";
									contenido += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(actual.getPrecio()), 10, ' ',2) + " ";
									contenido += StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(actualDocto.getNoApto() * actual.getPrecio()), 10, ' ',2) + " ";
									
									docEZ.writeText(contenido);
									
									row += 25;
									// The P25 device prints and clears once for every merma line.
									// The Datamax document is only sent at the end, by the
									// printing thread.
									deviceP25.print2();
									deviceP25.clearPrinters();
							}
							
						}
					}
					
					docEZ.writeText("*********************");
					row += 25;
					
					contenido = "TOTALES";
					docEZ.writeText(contenido);
					row += 25;
					
					docEZ.writeText("*********************");
					row += 25;
					
					contenido = "Productos vendidos: ";
					docEZ.writeText(contenido);
					row += 25;
					
					docEZ.writeText("Total vendido: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexicoRound(totalVendido));
					row += 25;
					
					docEZ.writeText("Productos merma: "+Converter.doubleToStringFormatMexicoRound(productos));
					row += 25;
					
					docEZ.writeText("Total merma: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +Converter.doubleToStringFormatMexicoRound(totalCaja));
					row += 25;
					
					docEZ.writeText(" ");
					row += 25;
					docEZ.writeText(" ");
					row += 25;
					docEZ.writeText(" ");
					row += 25;

					// The finished document bytes are stored in printData before the printing
					// thread starts; run() sends whatever that field holds.
					printData = docEZ.getDocumentData();
					
					new Thread(ImpresionBO_Datamax.this, "PrintingTask").start();
						
			}else {
				// When no device connection is active, nothing is built and the user only gets a
				// short notice.
				Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception ex) {
			// Any exception while building the ticket stops printing and shows its message to the
			// user.
			Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + ex.getMessage(), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}
	}

    
    /* Imprimir Corte Visita Cliente */
    public void printCorteVisitaCliente(Date fecha_filtro) {
        try {
            if (isDeviceConnectionActive()) {

                // A null filter means today. The date is taken when the method runs, so the cut
                // covers the current day.
                if (fecha_filtro == null) {
                    fecha_filtro = new Date();
                }

                // The same instance is reused for every ticket, so the buffer, the document and
                // the line counter are rebuilt at the start of each job. Without this, text from a
                // previous ticket would carry over.
                printData = new byte[]{(byte) 0};
                docEZ = new DocumentLP("!");
                paramEZ = new ParametersLP();
                // row goes up by 25 for every writeText call. For example, the five opening lines
                // leave it at 125. Keep the two in step when adding or removing lines.
                row = 0;

                //Datos sesion
                DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
                //Datos empresa
                WsItemSucursal datosFiscales = datosSesion.getDatosEmpresa();
                //Datos de usuario en sesion
                EmpleadoMovil datosUsuario = (new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()))
                        .getEmpleadoMovil();


                // Keeps only the first ten characters of the SQL date-time text, the date part.
                // This drops the time so one query can cover the whole day, and the same text is
                // printed as "Fecha:".
                String fecha_consulta = DateManage.dateToSQLDateTime(fecha_filtro).substring(0, 10);
                RegistroVisitaClienteDaoImpl registroVisitaClienteDao = new RegistroVisitaClienteDaoImpl(parent_activity);
                List<RegistroVisitaClienteMovil> dataSource = new ArrayList<RegistroVisitaClienteMovil>();
                String nombre_completo = "";

                // The seller name is printed only when all three parts are non-null. If any part
                // is missing, or the employee is not found, an empty line is printed instead of a
                // partial name.
                if (datosUsuario != null) {
                    if (datosUsuario.getNombre() != null && datosUsuario.getApellidoPaterno() != null && datosUsuario.getApellidoMaterno() != null) {
                        nombre_completo = datosUsuario.getNombre() + " " + datosUsuario.getApellidoPaterno() + " " + datosUsuario.getApellidoMaterno();
                    }
                }


                try {
                    // The LIKE pattern puts '%' on both sides of the date, so it matches every
                    // visit whose fecha_hora_visita contains that day, at any hour. If the query
                    // throws, dataSource stays the empty list created above. The ticket still
                    // prints, with "Visitas: 0" and no visit blocks.
                    dataSource = registroVisitaClienteDao.findByDynamicSelect("SELECT * FROM registro_visita_cliente_movil WHERE fecha_hora_visita like '%" + fecha_consulta + "%'");
                } catch (Exception e) {
                    Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                    Toast.makeText(parent_activity, "Error al consultar: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText(" ");
                row += 25;

                docEZ.writeText("-------------------------------");
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("*********************");
                row += 25;

                //Mostrar nombre razon social
                if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                    docEZ.writeText(datosFiscales.getRazonSocial().toUpperCase());
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                }

                //Mostrar nombre comercial
                if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                    docEZ.writeText(datosFiscales.getNombreComercial().toUpperCase());
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                }

                //Mostrar telefono sucursal
                if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
                    // The phone line is skipped when the number is exactly the empty string, even
                    // when the flag is on.
                    if (!"".equals(datosFiscales.getContactoCelular())) {
                        docEZ.writeText("Tel: " + datosFiscales.getContactoCelular().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }
                }

                docEZ.writeText("*********************");
                row += 25;
                docEZ.writeText("Visita al cliente".toUpperCase());
                row += 25;
                docEZ.writeText("*********************");
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText(nombre_completo);
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("Fecha: " + fecha_consulta);
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("Visitas: " + dataSource.size());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("*********************");
                row += 25;


                // Each visit starts a new client lookup and prints one block. The clave and
                // contacto lines inside the block depend on the same company flags as the other
                // tickets.
                for (RegistroVisitaClienteMovil visita : dataSource) {
                    ClienteMovilBO cliente = new ClienteMovilBO(parent_activity, visita.getIdCliente());
                    ClienteMovil clienteMovil = cliente.getClienteMovil();

                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    String cliente_nombre = "";
                    // The administration setting is read again for every visit. A value of 1
                    // prints the razon social. Any other value prints the name, paternal surname
                    // and maternal surname joined by spaces. getValidString is applied to each
                    // part.
                    int permiso_impresion_datos_cliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::-------:::::", "Permiso impresion " + permiso_impresion_datos_cliente);

                    if (permiso_impresion_datos_cliente == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente_nombre = StringManage.getValidString(clienteMovil.getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente_nombre = StringManage.getValidString(clienteMovil.getNombreCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovil.getApellidoMaternoCliente());
                    }

                    docEZ.writeText("Cliente: " + cliente_nombre);
                    row += 25;

                    //clave
                    if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                        docEZ.writeText("Clave: " + StringManage.getValidString(clienteMovil.getClave()));
                        row += 25;
                    }

                    //Contacto
                    if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                        docEZ.writeText("Contacto: " + StringManage.getValidString(clienteMovil.getContacto()));
                        row += 25;
                    }

                    docEZ.writeText("Fecha/Hora: " + visita.getFechaHora());
                    row += 25;

                    String motivo = "";
                    int respuestaNumerica = visita.getIdOpcion();
                    // Only option ids 1 to 4 have a reason text. Any other id leaves motivo empty,
                    // so the line prints as "MOTIVO: " with nothing after it.
                    switch (respuestaNumerica) {
                        case 1:
                            motivo = "Local cerrado";
                            break;
                        case 2:
                            motivo = "Sin dinero";
                            break;
                        case 3:
                            motivo = "Aun cuenta con mercancia";
                            break;
                        case 4:
                            motivo = "Otro";
                            break;
                    }

                    docEZ.writeText(multilineString("MOTIVO: " + motivo + " \n", 0));
                    row += 25;
                    docEZ.writeText(multilineString("Comentarios: " + visita.getComentarios(), 0));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(multilineString("-------------------------------" + visita.getComentarios(), 0));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                }


                docEZ.writeText("*********************");
                row += 25;
                // The custom visit message closes the cut, between two star rules. It is wrapped
                // by multilineString like the other free text.
                docEZ.writeText(multilineString(datosFiscales.getMensajePersonalizadoVisita(), 0));
                row += 25;
                docEZ.writeText("*********************");
                row += 25;
                docEZ.writeText("-------------------------------");
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText(" ");
                row += 25;

                // The bytes are taken from the finished document before the thread starts. The
                // print method then returns right away and does not wait for the printer.
                printData = docEZ.getDocumentData();

                // The thread runs this same object, so the job it sends is the one in printData.
                new Thread(this, "PrintingTask").start();

            } else {
                // When the printer is not connected, nothing is queried or built. Only a short
                // toast is shown.
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

/* Imprimir comprobante de incidente */
    public void printComprobanteIncidente(EmpleadoMovilBO empleadoMovilBO, PedidoIncidenteMovilBO pedidoIncidenteMovilBO) {
        try {
            // The order is looked up from the incident's order id, and the client from that order.
            // A missing client stops the job with a retry message before the printer is checked.
            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getIdPedido());
            PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();

            ClienteMovilBO clienteMovilBOConsulta = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());
            ClienteMovil cliente = clienteMovilBOConsulta.getClienteMovil();
            if (cliente != null) {
                // The printer check comes after the client check. A missing client therefore shows
                // the client message even if the printer is also disconnected.
                if (isDeviceConnectionActive()) {

                    //Datos sesion
                    DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
                    //Datos empresa
                    WsItemSucursal datosFiscales = datosSesion.getDatosEmpresa();

                    printData = new byte[]{(byte) 0};
                    docEZ = new DocumentLP("!");
                    paramEZ = new ParametersLP();
                    row = 0;

                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText("*********************");
                    row += 25;

                    // Condicional para imprimir la razon social
                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        docEZ.writeText(datosFiscales.getRazonSocial().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }

                    // Condicional para imprimir el nombre comercial
                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        docEZ.writeText(datosFiscales.getNombreComercial().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }

                    // Condicional para imprimir el telefono sucursal
                    if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
                        if (!"".equals(datosFiscales.getContactoCelular())) {
                            docEZ.writeText("Tel: " + datosFiscales.getContactoCelular().toUpperCase());
                            row += 25;
                            docEZ.writeText(" ");
                            row += 25;
                        }
                    }

                    docEZ.writeText("*********************");
                    row += 25;
                    docEZ.writeText("Incidente".toUpperCase());
                    row += 25;
                    docEZ.writeText("*********************");
                    row += 25;

                    // The seller printed here is the employee in session, not the empleadoMovilBO
                    // argument.
                    EmpleadoMovilBO empleadoMovilBOConsulta = new EmpleadoMovilBO(parent_activity, (
                            (DatosSesion) parent_activity.getApplicationContext()).getIdEmpleado());
                    EmpleadoMovil empleado = empleadoMovilBOConsulta.getEmpleadoMovil();
                    String nombre_completo = "";

                    if (empleado != null) {
                        if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                            nombre_completo = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
                        }
                    }

                    // getExactString fits the line to 31 characters, the same width as the dashed
                    // separator, so the seller line does not run past it.
                    docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombre_completo.toUpperCase() + "\n", 31, ' ', 2));
                    row += 25;
                    // The clienteMovilBO field is rebuilt from the order's client id. Every client
                    // field below is read from this new lookup.
                    clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovil.getIdCliente());

                    String cliente_nombre = "";

                    int permiso_impresion_datos_cliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(getClass().getSimpleName(), "Permiso impresion " + permiso_impresion_datos_cliente);

                    if (permiso_impresion_datos_cliente == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente_nombre = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente_nombre = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                    }

                    // The label and the name go on separate lines. The name is upper-cased like
                    // the rest of the ticket.
                    docEZ.writeText("CLIENTE: " + "\n" + cliente_nombre.toUpperCase());
                    row += 25;

                    // Condicional para imprimir la clave del cliente
                    if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                        docEZ.writeText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                        row += 25;
                    }
                    // Condicional para imprimir el contacto del cliente
                    if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                        docEZ.writeText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                        row += 25;
                    }

                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    // The order folio goes through multilineString so that a long folio wraps.
                    docEZ.writeText(multilineString("PEDIDO: " + pedidoMovil.getFolioPedidoMovil() + "\n", 0));
                    row += 25;

                    docEZ.writeText(" ");
                    row += 25;
                    // This is the time stored on the incident. The next line shows when the ticket
                    // was printed.
                    docEZ.writeText("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getFechaHora()));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;


                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    docEZ.writeText(multilineString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita(), 0));
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    printData = docEZ.getDocumentData();

                    new Thread(this, "PrintingTask").start();

                } else {
                    Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

/* Imprimir comprobante de visita */
    public void printComprobanteVisita(ClienteMovilBO clienteMovilBO, EmpleadoMovilBO empleadoMovilBO, RegistroVisitaClienteMovilBO registroVisitaClienteMovilBO) {
        try {
            // Only the client object passed in is checked here. The data printed below comes from
            // a new lookup by the visit's client id.
            if (clienteMovilBO.getClienteMovil() != null) {
                if (isDeviceConnectionActive()) {

                    //Datos sesion
                    DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
                    //Datos empresa
                    WsItemSucursal datosFiscales = datosSesion.getDatosEmpresa();

                    // Each comprobante resets the shared buffer, document and counter, the same as
                    // the visit cut.
                    printData = new byte[]{(byte) 0};
                    docEZ = new DocumentLP("!");
                    paramEZ = new ParametersLP();
                    row = 0;

                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText("*********************");
                    row += 25;

                    // Condicional para imprimir la razon social
                    if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                        docEZ.writeText(datosFiscales.getRazonSocial().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }

                    // Condicional para imprimir el nombre comercial
                    if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                        docEZ.writeText(datosFiscales.getNombreComercial().toUpperCase());
                        row += 25;
                        docEZ.writeText(" ");
                        row += 25;
                    }

                    // Condicional para imprimir el telefono sucursal
                    if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
                        if (!"".equals(datosFiscales.getContactoCelular())) {
                            docEZ.writeText("Tel: " + datosFiscales.getContactoCelular().toUpperCase());
                            row += 25;
                            docEZ.writeText(" ");
                            row += 25;
                        }
                    }

                    docEZ.writeText("*********************");
                    row += 25;
                    docEZ.writeText("Visita al cliente".toUpperCase());
                    row += 25;
                    docEZ.writeText("*********************");
                    row += 25;



                    EmpleadoMovilBO empleadoMovilBOConsulta = new EmpleadoMovilBO(parent_activity, (
                            (DatosSesion) parent_activity.getApplicationContext()).getIdEmpleado());
                    EmpleadoMovil empleado = empleadoMovilBOConsulta.getEmpleadoMovil();
                    String nombre_completo = "";

                    if (empleado != null) {
                        if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                            nombre_completo = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
                        }
                    }

                    docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombre_completo.toUpperCase() + "\n", 31, ' ', 2));
                    row += 25;


                    // The field is replaced with the client from the visit record, so the printed
                    // client follows the visit, not the argument.
                    this.clienteMovilBO = new ClienteMovilBO(parent_activity, registroVisitaClienteMovilBO.getRegistroVisita().getIdCliente());

                    String cliente_nombre = "";

                    int permiso_impresion_datos_cliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                    Log.d(":::::------:::::", "Permiso impresion " + permiso_impresion_datos_cliente);

                    if (permiso_impresion_datos_cliente == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente_nombre = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente_nombre = StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                    }

                    docEZ.writeText("CLIENTE: " + "\n" + cliente_nombre.toUpperCase());
                    row += 25;

                /* Impresion de nombre comercial, clave y contacto */
                    if (this.clienteMovilBO != null && this.clienteMovilBO.getClienteMovil() != null) {
                        docEZ.writeText(" " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getNombreComercial()));
                        row += 25;

                        // Condicional para imprimir la clave del cliente
                        if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                            docEZ.writeText("CLAVE: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getClave()));
                            row += 25;
                        }
                        // Condicional para imprimir el contacto del cliente
                        if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                            docEZ.writeText("CONTACTO: " + StringManage.getValidString(this.clienteMovilBO.getClienteMovil().getContacto()));
                            row += 25;
                        }
                        docEZ.writeText(" ");
                        row += 25;
                    }


                    String motivo = "";
                    // These are the same option ids and texts as in the visit cut. An unknown id
                    // prints an empty reason.
                    int respuestaNumerica = registroVisitaClienteMovilBO.getRegistroVisita().getIdOpcion();
                    switch (respuestaNumerica) {
                        case 1:
                            motivo = "Local cerrado";
                            break;
                        case 2:
                            motivo = "Sin dinero";
                            break;
                        case 3:
                            motivo = "Aun cuenta con mercancia";
                            break;
                        case 4:
                            motivo = "Otro";
                            break;
                    }

                    docEZ.writeText(multilineString("MOTIVO: " + motivo + "\n", 0));
                    row += 25;

                    // The visit's stored date is printed first, then the print time.
                    docEZ.writeText("FECHA Y HORA: " + DateManage.dateTimeToHumanReadableString(registroVisitaClienteMovilBO.getRegistroVisita().getFechaHoraDate()));
                    row += 25;
                    docEZ.writeText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
                    row += 25;

                    // The comments are wrapped by multilineString. They are printed after both
                    // dates and before the separator.
                    docEZ.writeText(multilineString("COMENTARIOS: " + registroVisitaClienteMovilBO.getRegistroVisita().getComentarios(), 0));
                    row += 25;
                    docEZ.writeText("-------------------------------");
                    row += 25;

                    // The same custom company message used by the other tickets closes the
                    // comprobante.
                    docEZ.writeText(multilineString(datosSesion.getDatosEmpresa().getMensajePersonalizadoVisita(), 0));
                    row += 25;
                    docEZ.writeText("-------------------------------");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;
                    docEZ.writeText(" ");
                    row += 25;

                    // The document is completed before it is handed to the printing thread.
                    printData = docEZ.getDocumentData();

                    new Thread(this, "PrintingTask").start();

                } else {
                    Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(parent_activity, "La informacion del cliente no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

	/**
	 * Builds the whole receipt text in order, top to bottom, then hands the bytes to a background
	 * thread. Returns early with a toast, printing nothing, when the device connection is not
	 * active.
	 */
	public void printReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto) {
		try {
			if (!isDeviceConnectionActive()) {
				Toast.makeText(parent_activity,
						"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// Assumes the application context is a DatosSesion; any other type throws
			// ClassCastException, which the catch below turns into an error toast.
			DatosSesion datosSesionGlobal = (DatosSesion) parent_activity.getApplicationContext();
			WsItemSucursal infoEmpresa = datosSesionGlobal.getDatosEmpresa();

			// Reset per call so a second receipt never carries lines or bytes left over from the
			// previous one.
			printData = new byte[] { 0x00 };
			docEZ = new DocumentLP("!");
			paramEZ = new ParametersLP();
			row = 0;

			docEZ.writeText(" ");
			// row grows by 25 for every written line and is reset to 0 per receipt; it is never
			// read here, so the printed layout does not depend on it.
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("*********************");
			row += 25;
			// The legal name and trade name are printed only when their flag equals 1, each
			// followed by a blank line.
			if (datosSesionGlobal.getDatosEmpresa().isPrintRazonSocial() == 1) {
				// Razon Social
				docEZ.writeText("" + infoEmpresa.getRazonSocial().toUpperCase());
				row += 25;
				// Linea en blanco
				docEZ.writeText(" ");
				row += 25;
			}

			// Nombre Comercial
			if (datosSesionGlobal.getDatosEmpresa().isPrintNombreComercial() == 1) {
				docEZ.writeText("" + infoEmpresa.getNombreComercial().toUpperCase());
				row += 25;
				// Linea en blanco
				docEZ.writeText(" ");
				row += 25;
			}
			docEZ.writeText("*********************");
			row += 25;
			// CANCELACION carries its own newline, so a cancellation gets one extra blank line
			// that VENTA does not.
			docEZ.writeText(isCancelacion?"CANCELACION\n":"VENTA");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			// Direccion
			docEZ.writeText("" + getDireccionCompuesta(infoEmpresa.getUbicacionFiscal()));
			row += 25;

			// contacto
			if (datosSesionGlobal.getDatosEmpresa().getMostrarTelefonoSucursal() == 1
					&& !"".equals(infoEmpresa.getContactoCelular())) {
				docEZ.writeText("Tel: " + infoEmpresa.getContactoCelular().toUpperCase());
				row += 25;
			}
			// salto de linea
			docEZ.writeText(" ");
			row += 25;
			// copyReceipt selects the customer-copy heading; otherwise the receipt is marked
			// ORIGINAL.
			docEZ.writeText(copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("NUMERO DE TARJETA\n" + bancoOperacionMovilDto.getPrintableCardNumber());
			row += 25;

			// Linea en blanco
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("" + bancoOperacionMovilDto.getBancoOperIssuingBank() + " "
					+ StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType()));
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			// Approved payments print the authorization and card data; declined ones print the
			// processor message and error code instead.
			if (resultadoPagoDto.isAprobado()) {
				docEZ.writeText("APROBADA");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("AUT: " + bancoOperacionMovilDto.getBancoAuth());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("OPER: " + bancoOperacionMovilDto.getBancoOrderId());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("ARQC: " + StringManage.getValidString(bancoOperacionMovilDto.getDataArqc()));
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("AID: " + StringManage.getValidString(bancoOperacionMovilDto.getDataAid()));
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("TSI: " + StringManage.getValidString(bancoOperacionMovilDto.getDataTsi()));
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("REF: " + StringManage.getValidString(bancoOperacionMovilDto.getDataRef()));
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			} else {
				docEZ.writeText("DECLINADA");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("" + StringManage.getValidString(resultadoPagoDto.getProcReturnMsg()));
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				// A null error code prints as an empty value rather than the text "null".
				docEZ.writeText("CcErrCode: " + (resultadoPagoDto.getCcErrCode() != null ? resultadoPagoDto.getCcErrCode() : "") + "");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			}

			// Total
			docEZ.writeText(
					"IMPORTE: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + " " + bancoOperacionMovilDto.getTotal_stringVal());
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			docEZ.writeText("" + bancoOperacionMovilDto.getBancoOperFecha());
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			// The signature line and the promissory note text appear only on approved sales, never
			// on cancellations or declines.
			if (!isCancelacion && resultadoPagoDto.isAprobado()) {
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("FIRMA__________________");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText(StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular()));
				row += 25;
				docEZ.writeText(
						"Por este pagare me obligo incondicionalmente a pagar a la orden de la sociedad emisora de la tarjeta de credito cuyo numero aparece en este titulo, el importe del mismo,");
				row += 25;
				docEZ.writeText(
						" bajo los terminos y condiciones establecidos en el contrato de apertura de credito que tenga celebrado con la misma sociedad.");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText(
						"En caso de operaciones con tarjeta de debito expresamente reconozco y acepto que este recibo es el comprobante de la operacion realizada, misma que se consigna en el anverso y ");
				row += 25;
				docEZ.writeText(
						" tendrá pleno valor probatorio y fuerza legal, en virtud de lo que firme personalmente, y/o digite mi número de identificación personal como firma electrónica, el cual es exclusivo de mi responsabilidad manifestando plena conformidad al respecto.");
				row += 25;
			}
			docEZ.writeText("-------------------------------");
			row += 25;
			// Impresion del link al pie del recibo
			docEZ.writeText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
			row += 25;
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			printData = docEZ.getDocumentData();
			// Printing runs on a separate thread so the caller returns at once; run() is expected
			// to send printData, which is only assigned just above, so the thread must start after
			// it.
			Thread newThread = new Thread(this, "PrintingTask");
			newThread.start();
		} catch (Exception e) {
			Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}
	}

    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){
        try {
            PedidoMovil pedidoMovilDto = pedidoMovilBO.getPedidoMovil();

            if(pedidoMovilDto==null){
                Toast.makeText(parent_activity,"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",Toast.LENGTH_SHORT).show();
                return;
            }

            if(isDeviceConnectionActive()){

                // Obtenemos datos de la aplicacion
                DatosSesion datosAplicacion = (DatosSesion)parent_activity.getApplicationContext();
                // Obtenemos objeto de la sucursal.
                WsItemSucursal sucursalDto =datosAplicacion.getDatosEmpresa();

                // Resets the buffer so a failed or unsupported build can never resend the previous
                // receipt's bytes.
                printData = new byte[]{0};

        docEZ = new DocumentLP("!");
		paramEZ = new ParametersLP();
		// row only counts the vertical offset, adding 25 for every writeText. Nothing in this
		// method reads it back.
		row=0;			
        docEZ.writeText(" ");
		row += 25;
		docEZ.writeText(" ");
		row  += 25;
		docEZ.writeText("-------------------------------");
    row += 25;
		docEZ.writeText(" ");
		row += 25;
        docEZ.writeText("*********************");
		row += 25;

        //RAZON SOCIAL
        if(datosAplicacion.getDatosEmpresa().isPrintRazonSocial()==1){
            docEZ.writeText(""+sucursalDto.getRazonSocial().toUpperCase());
		row += 25;
		docEZ.writeText(" ");
		row += 25;
        }

        //NOMBRE COMERCIAL
        if(datosAplicacion.getDatosEmpresa().isPrintNombreComercial()==1){
            docEZ.writeText(""+sucursalDto.getNombreComercial().toUpperCase());
		row += 25;
		docEZ.writeText(" ");
		row += 25;
        }

        docEZ.writeText("*********************");
		row += 25;

        //DIRECCION
        docEZ.writeText(""+getDireccionCompuesta(sucursalDto.getUbicacionFiscal()));
		row += 25;
	    //TELEFONO
        if(datosAplicacion.getDatosEmpresa().getMostrarTelefonoSucursal()==1 && !"".equals(sucursalDto.getContactoCelular())){
            docEZ.writeText("Tel: "+sucursalDto.getContactoCelular().toUpperCase());
		row += 25;
		docEZ.writeText(" ");
		row += 25;
        }

        // Metodo de pago 10: devolucion de efectivo
        String tipoComprobante = cobranzaInicialDto.getIdCobranzaMetodoPago() !=10 ? (isCancelacion ?"Comprobante ABONO CANCELADO":"Comprobante ABONO"):"DEVOLUCION DE EFECTIVO";
            docEZ.writeText(tipoComprobante.toUpperCase());
		row += 25;
		docEZ.writeText(" ");
		row += 25;

				docEZ.writeText("--------------------------------");
		row += 25;

        // Verificamos si existe un cliente para esta venta.

        if(pedidoMovilBO.getPedidoMovil().getIdCliente()<=0){


            ClienteBO tmpClienteBO = new ClienteBO();
            tmpClienteBO.crearClienteGenerico();


            clienteMovilBO = new ClienteMovilBO(parent_activity);
            clienteMovilBO.setClienteMovil(tmpClienteBO.getClienteSCT());

        }else{
            clienteMovilBO = new ClienteMovilBO(parent_activity,pedidoMovilBO.getPedidoMovil().getIdCliente());

        }
        String nombreCliente =  "";

        AdministracionMovilDaoImpl administracionDao = new AdministracionMovilDaoImpl(getParent_activity());
        int imprimir_razon_social = administracionDao.getDatosAdministracion().getImpresionDatosClienteTk();

        Log.d(":::::-------:::::","Permiso impresion "+imprimir_razon_social);

        // The administration flag 1 prints the client's legal name. Any other value prints first
        // name plus both surnames, separated by spaces.
        if(imprimir_razon_social ==1){

            Log.d(":::::-----:::::","Se imprime la razon social");

            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());

    }else{

            Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
            nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente());

            if(nombreCliente!=null)
                nombreCliente+=" ";
            nombreCliente += StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente());

            if(nombreCliente!=null)
                nombreCliente+=" ";
            nombreCliente += StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());

        }

            docEZ.writeText("CLIENTE: "+nombreCliente.toUpperCase());
		row += 25;

        // Obtenemos el cliente de este pedido.
        if(clienteMovilBO!=null && clienteMovilBO.getClienteMovil()!=null ){
                // Imprimimos los valores del cliente.
                String nombreComercial =  StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());

                docEZ.writeText(""+nombreComercial);
		row += 25;


                //CLAVE DEL CLIENTE
                if(datosAplicacion.getDatosEmpresa().getMostrar_clave_cliente()==1){
                    docEZ.writeText("CLAVE: "+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
		row += 25;
               }

                //CONTACTO DEL CLIENTE
                if(datosAplicacion.getDatosEmpresa().getMostrarContactoCliente()==1){
                    docEZ.writeText("CONTACTO: "+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
		row += 25;
                }

        }
		docEZ.writeText(" ");
		row += 25;

        docEZ.writeText("Terminal [".toUpperCase()+"]");
		row += 25;

        docEZ.writeText(" ");
		row += 25;


             // The same layout serves both prints. Only this heading tells the client copy from
             // the original.
             docEZ.writeText( copyReceipt ?"COPIA CLIENTE":"ORIGINAL");
		row += 25;

            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity,datosAplicacion.getIdEmpleado());
            EmpleadoMovil empleado = empleadoMovilBO.getEmpleadoMovil();

            String nombreEmpleado = "";

            if(empleado!=null && empleado.getNombre()!=null &&  empleado.getApellidoPaterno()!=null && empleado.getApellidoMaterno()!=null ){
                nombreEmpleado = empleado.getNombre()+" "+empleado.getApellidoPaterno()+" "+empleado.getApellidoMaterno();
            }
        	// Fixed widths of 30 to 32 characters keep each line within the 32-character separator
        	// lines used on this receipt.
        	docEZ.writeText(StringManage
                    .getExactString("VENDEDOR: "+ nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2));
		row += 25;

        	// When the payment has no date, the current time is printed as the payment time.
        	docEZ.writeText(StringManage
                    .getExactString("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(cobranzaInicialDto.getFechaAbono() != null ? cobranzaInicialDto.getFechaAbono() : new Date()).toUpperCase(), 30, ' ', 2));
		row += 25;

        	docEZ.writeText("Fecha imp.: "+DateManage.dateTimeToHumanReadableString(new Date()));
		row += 25;



        // Escribimos el folio del pedido.
        docEZ.writeText("Folio Movil: ".toUpperCase()+pedidoMovilDto.getFolioPedidoMovil());
		row += 25;

            if(!(StringManage.getValidString(pedidoMovilDto.getFolioPedido())).equals(""))
            {
                docEZ.writeText("Folio Servidor: ".toUpperCase()+pedidoMovilDto.getFolioPedido());
		row += 25;
            }

		            docEZ.writeText(" ");
		row += 25;
			docEZ.writeText("Metodo Pago: ".toUpperCase());
		row += 25;
        pedidoMovilBO.getDetallesByVenta();


        List<CobranzaAbonoMovil>listaAbonosReal;
        // A refund lists the order's cash refunds, not its payments. The totals loop below then
        // runs over refunds.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago()!=10){
            listaAbonosReal = pedidoMovilBO.getAbonosByVenta();
        }else{
            listaAbonosReal = pedidoMovilBO.getDevolucionDineroByVenta();
        }

        pedidoMovilBO.getImpuestosByVenta();




        int formaPago = 0;

            // With no payment given, a credit sale prints as credit (4). Otherwise the order's
            // first payment stands in for it.
            if ( cobranzaInicialDto==null) {

                if (pedidoMovilDto.getVentaCredito() == 1) {

                    formaPago = 4;

                } else if(listaAbonosReal.size()>0){

                    cobranzaInicialDto=listaAbonosReal.get(0);

                }


            }



            // When credit was not forced, the printed method comes from the payment itself.
            if (formaPago <= 0) {
                formaPago = cobranzaInicialDto != null ? cobranzaInicialDto.getIdCobranzaMetodoPago() : formaPago;
            }

            switch (formaPago) {
                case 2: // efectivo

                   
			docEZ.writeText(VentaBO.METODO_PAGO_EFECTIVO_STR);
		row += 25;

                    break;
                case 3: // documento


                        docEZ.writeText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
			row+=25;
                        docEZ.writeText(" ");
			row+=25;
                        docEZ.writeText("\nNo./Identificador Doc.:");
			row+=25;
                        docEZ.writeText(cobranzaInicialDto != null ? cobranzaInicialDto.getIdentificadorOperacion() : "");
			row+=25;




                    break;
	case 4: // credito

                    docEZ.writeText(VentaBO.METODO_PAGO_CREDITO_STR);
			row+=25;
                    docEZ.writeText(" ");
			row+=25;


                    docEZ.writeText("\nFecha compromiso pago:");
			row+=25;
                    docEZ.writeText(DateManage.dateToHumanReadableString(pedidoMovilDto.getFechaTentativaPago()));
			row+=25;

                    break;
	case 10: // devolucion de efectivo

                    docEZ.writeText(VentaBO.METODO_PAGO_DEVOLUCION_STR);
			row+=25;
                    break;
	// Methods other than 2, 3, 4 and 10 end the method here. Nothing is sent to the printer and no
	// message is shown.
	default:
                    // Metodo de pago no soportado: no se imprime el comprobante
                    return;
            }


			docEZ.writeText("--------------------------------");
		row += 25;
		docEZ.writeText(" ");
		row += 25;



        double totalPagosPrevios = 0;

        // Adds up active payments (status 1) dated at or before the current payment. Later
        // payments are skipped.
        for(CobranzaAbonoMovil abono:listaAbonosReal){

            try {
                // Formatting and reparsing drops milliseconds, so two timestamps within the same
                // second compare as equal.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String date1String = format.format(cobranzaInicialDto.getFechaAbono());
                String date2String = format.format(abono.getFechaAbono());
                Date date1 = format.parse(date1String);
                Date date2 = format.parse(date2String);

                if (date1.before(date2)) {
                    // Abonos posteriores al actual no se consideran
                } else if (date1.compareTo(date2) == 0) {

                    if(abono.getIdEstatus()==1){
                        totalPagosPrevios+=abono.getMontoAbono();
                    }

                } else {

                    if(abono.getIdEstatus()==1){
                        totalPagosPrevios+=abono.getMontoAbono();
                    }

                }

            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("Error de:"+getClass().toString(),e.toString());
            }

        }
        // This rebuilds the balance as it stood before this payment, assuming the paid amount
        // already includes it. For example, total 1000, paid 600 and payment 200 give ADEUDO 600,
        // and 400 remains owed.
        double totalAdeudado = pedidoMovilBO.getPedidoMovil().getTotal() - pedidoMovilBO.getPedidoMovil().getSaldoPagado() + cobranzaInicialDto.getMontoAbono();
        double totalAdeudadoAux = totalAdeudado;
        totalAdeudado -= cobranzaInicialDto.getMontoAbono();

        // For an active payment this yields the same remainder as the line above, so both paths
        // print the post-payment balance.
        if (cobranzaInicialDto.getIdEstatus()==1) {
            totalAdeudado = totalAdeudadoAux - cobranzaInicialDto.getMontoAbono();

        }

        // Non-refund receipts print the prior balance, the payment and the remaining balance, each
        // with the configured currency symbol.
        if(cobranzaInicialDto.getIdCobranzaMetodoPago() != 10){
            docEZ.writeText(StringManage.getExactString("ADEUDO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(totalAdeudadoAux), 32, ' ', 1));
		row += 25;
            docEZ.writeText(StringManage.getExactString("ABONO : " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()), 32, ' ', 1));
		row += 25;
            docEZ.writeText(StringManage.getExactString("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(totalAdeudado), 32, ' ', 1));
		row += 25;
        }else{
            // Calcula los montos relacionados con las devoluciones de efectivo del pedido.
            List<DevolucionMovil> listaDevoluciones=new DevolucionMovilDaoImpl(parent_activity).findByPrimaryKey(pedidoMovilBO.getPedidoMovil().getIdMovilPedido());

            double resultanteDevolucion = 0, totalDevoluciones = 0, diferencia=0;

                // Only refunds with diferenciaFavor equal to 1.0 count. For each one, the
                // resultant amount is added, along with what is still owed back after the cash
                // already returned. For example, a resultant of 500 with 300 returned adds 200 to
                // POR DEVOLVER.
                for(DevolucionMovil devolucionMovilDto:listaDevoluciones){

                    if(devolucionMovilDto.getDiferenciaFavor()==1.0){

                        resultanteDevolucion +=  devolucionMovilDto.getMontoResultant();
                        diferencia += devolucionMovilDto.getMontoResultant() - devolucionMovilDto.getDevolucionEfectivo();

                    }

                }

                // Only an active refund (status 1) sets totalDevoluciones. The printed TOTAL
                // DEVUETO uses the refund amount directly.
                if(cobranzaInicialDto.getIdEstatus()==1)
                    totalDevoluciones = cobranzaInicialDto.getMontoAbono();


			docEZ.writeText(StringManage.getExactString("RESULTANTE DEV: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(resultanteDevolucion), 32, ' ', 1));
		row += 25;
			docEZ.writeText(StringManage.getExactString("TOTAL DEVUETO: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(cobranzaInicialDto.getMontoAbono()), 32, ' ', 1));
		row += 25;
			docEZ.writeText(StringManage.getExactString("POR DEVOLVER: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(diferencia), 32, ' ', 1));
		row += 25;
        }

            docEZ.writeText("--------------------------------");
		row += 25;
		docEZ.writeText(" ");
		row += 25;

            docEZ.writeText(" ");
		row += 25;

            docEZ.writeText(" ");
		row += 25;




			  // Blank lines above leave space for the client's signature over this line.
			  docEZ.writeText("______________________________");
		row += 25;

        docEZ.writeText("FIRMA DEL CLIENTE");
		row += 25;


                docEZ.writeText("--------------------------------");
		row += 25;

        // Pie del recibo.

        String texto_pie = parent_activity.getResources()
                .getText(R.string.recibo_footer_link).toString();

        // The footer text comes from app resources, so it can change without touching this layout.
        docEZ.writeText(texto_pie);
		row += 25;

            docEZ.writeText("--------------------------------");
		row += 25;

            docEZ.writeText(" ");
		row += 25;

            docEZ.writeText(" ");
		row += 25;

            docEZ.writeText(" ");
		row += 25;

                // The document bytes must be captured before the thread starts, because run()
                // sends printData.
                this.printData = docEZ.getDocumentData();
		// Printing runs off the calling thread, so this method returns before the printer
		// finishes.
		new Thread(this, "PrintingTask").start();

    } else{
        // When no printer connection is active, nothing is built and only a short message is
        // shown.
        Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente",Toast.LENGTH_SHORT).show();
    }

} catch (Exception e) {
    // Any exception while building the receipt is reported as a long message and stops the print.
    Toast.makeText(getParent_activity(),"Error impresión Datamax: "+e.getMessage(),Toast.LENGTH_LONG).show();
    e.printStackTrace();
}
    }

	/**
	 * Prints the return or exchange receipt for the order idPedido. It returns early with a toast
	 * if the order cannot be loaded or the printer is not connected. Any exception thrown while
	 * building the receipt is shown as a long toast, and nothing is printed.
	 */
	public void printComprobanteVentaDevolucion(int idPedido) {
		PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(parent_activity, idPedido);
		try {
			PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
			 if(pedidoMovil==null) {
                 Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
                 return;
             }
			if(!isDeviceConnectionActive()) {
                Toast.makeText(parent_activity,
                        "La impresora esta desconectada o no esta configurada correctamente",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The application context must be a DatosSesion; otherwise this cast throws and lands
            // in the outer catch.
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal sucursal = datosSesion.getDatosEmpresa();

            // Starts from a fresh document and row counter, so a reused instance does not carry
            // lines over from an earlier receipt.
            printData = new byte[]{0};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            row = 0;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;

            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + sucursal.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText("" + sucursal.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("*********************");
            row += 25;
            docEZ.writeText(""
                    + getDireccionCompuesta(sucursal.getUbicacionFiscal()));
            row += 25;

            // The phone line is printed only when the flag is 1 and the number is not exactly
            // empty. A null number passes this test and then fails on toUpperCase.
            if  (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 &&  !"".equals(sucursal.getContactoCelular())) {
                docEZ.writeText("Tel: " + sucursal.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            devolucionMovilBO = new DevolucionMovilBO(parent_activity);
            List<DevolucionMovil> devolucionMovilList = devolucionMovilBO.listAllByPedido(idPedido);

            // The type of the last return in the list decides the type for the whole receipt: 2
            // prints as CAMBIO, anything else as DEVOLUCION. An empty list keeps the default of 1.
            int idTipoDevolucion=1;
            for(DevolucionMovil devolucionMovil: devolucionMovilList) {
                idTipoDevolucion=devolucionMovil.getIdTipoDevolucion();
            }

            String tipoDevolucion="DEVOLUCION";
            if(idTipoDevolucion==2) {
            	tipoDevolucion="CAMBIO";
            }

            if(isCancelacion) {
                tipoDevolucion="CANCELACION"+tipoDevolucion.toUpperCase();
            }

            docEZ.writeText("COMPROBANTE " + tipoDevolucion.toUpperCase());
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

            // A value of 1 prints the client's company name. Any other value prints first name
            // plus both surnames, each passed through getValidString.
            int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::-------:::::", "Permiso impresion " + impresionDatosClienteTk);

            String nombreCompuestoCliente = "";

            if (impresionDatosClienteTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");

                // getClienteMovil() is dereferenced here before the null check further down, so
                // that check only guards the lines inside it.
                nombreCompuestoCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            }

            else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");

                nombreCompuestoCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                        + StringManage.getValidString(clienteMovilBO.getClienteMovil()
                        .getApellidoPaternoCliente()) + " "
                        + StringManage.getValidString(clienteMovilBO.getClienteMovil()
                        .getApellidoMaternoCliente());
            }

            docEZ.writeText("CLIENTE: " + nombreCompuestoCliente.toUpperCase());
            row += 25;
            if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
                docEZ.writeText(StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
                row += 25;

                if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                    docEZ.writeText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                    row += 25;
                }

                if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                    docEZ.writeText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                    row += 25;
                }
            }
            String leyendaCopia = (copyReceipt ? "COPIA CLIENTE" : "ORIGINAL");
            docEZ.writeText(leyendaCopia);
            row += 25;

            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            String vendedor = "";

            if(empleadoMovil!=null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno()!=null) {

                vendedor = "" + empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();

            }

            // The seller line is fitted to 31 characters. The name stays blank unless all three
            // name parts are present.
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + vendedor.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;
            docEZ.writeText("Fecha/Hora P: ".toUpperCase()
                    + DateManage.dateTimeToHumanReadableString(pedidoMovil.getFechaPedido()!=null?pedidoMovil.getFechaPedido():new Date()));
            row += 25;
            // Uses the date of the last return in the list. An empty list makes get(-1) throw,
            // which aborts the whole print with an error toast.
            docEZ.writeText("Fecha/Hora D: ".toUpperCase()
                    + DateManage.dateTimeToHumanReadableString(devolucionMovilList.get(devolucionMovilList.size() - 1)
                    .getFecha()));
            row += 25;
            docEZ.writeText("Fecha imp.: ".toUpperCase()
                    + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;
            docEZ.writeText("Folio Movil: ".toUpperCase()
                    + pedidoMovil.getFolioPedidoMovil());
            row += 25;
            docEZ.writeText("Folio Servidor: ".toUpperCase()
                    + StringManage.getValidString(pedidoMovil.getFolioPedido()));
            row += 25;

            double cantidad = 0;
            double precio = 0;
            double importe = 0;
            double saldoDevolucion = 0;
            double importeTotal = 0;
            double bonificacionDevolucion = 0;
            double cantidadTotalDevuelto = 0;
            double importeTotalDevuelto = 0;
            PedidoProductoMovil pedidoProductoMovil;
            String detalleDescripcion = "";
            String detalleCantEntCambio = "";
            String detalleCantRecCambio = "";
            String detallePrecioCambio = "";
            String detalleImporteCambio = "";
            String detallePrecioDevolucion = "";

            // Prints one block per return. Each pass resets the per-item values, but
            // saldoDevolucion and importeTotal keep accumulating across returns.
            for(DevolucionMovil devolucionMovil:devolucionMovilList) {
                docEZ.writeText(" ");
                row += 25;
                docEZ.writeText("--------------------------------");
                row += 25;
                docEZ.writeText("  CANT DESCRIPCION      IMPORTE");
                row += 25;
                docEZ.writeText("--------------------------------");
                row += 25;
                docEZ.writeText(" ");
                row += 25;

                try {
                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo();
                    PedidoProductoMovilBO pedidoProductoMovilBO = new PedidoProductoMovilBO(parent_activity);

                    pedidoProductoMovil = pedidoProductoMovilBO.findByProduct(
                            devolucionMovil.getIdConcepto(), devolucionMovil.getIdMovilPedido());
                    cantidad = 0;
                    precio = 0;
                    importe = 0;
                    cantidadTotalDevuelto = 0;
                    importeTotalDevuelto = 0;
                    detalleDescripcion = "";
                    detallePrecioDevolucion = "";

                    // If the order line for this product is missing, the values stay at zero and
                    // the totals gain nothing. The later uses of pedidoProductoMovil then throw,
                    // and the inner catch skips the rest of this block.
                    try {
                        detalleDescripcion = pedidoProductoMovil.getDescripcion();
                        cantidad = pedidoProductoMovil.getCantidad();
                        precio = pedidoProductoMovil.getPrecioUnitario();
                        importe = precio * cantidad;
                        // The returned quantity is good units plus bad units. For example, 2 + 1
                        // units at 15.00 gives 45.00, and that amount is added to both the balance
                        // and the total.
                        cantidadTotalDevuelto = devolucionMovil.getApto() + devolucionMovil.getNoApto();
                        importeTotalDevuelto = cantidadTotalDevuelto * precio;
                        saldoDevolucion = saldoDevolucion + importeTotalDevuelto;
                        importeTotal = importeTotal + importeTotalDevuelto;
                    } catch (Exception ex) {
                        // Los valores no obtenidos se quedan en cero
                    }

                    try {
                        detalleCantEntCambio = String.valueOf(cantidad);
                        detallePrecioCambio = String.valueOf(importe);
                        detalleImporteCambio = String.valueOf(cantidadTotalDevuelto);
                        detallePrecioDevolucion =
                                new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                        + Converter.doubleToStringFormatMexico(importeTotalDevuelto);
                    } catch (Exception ex) {
                        Log.d(getClass().getSimpleName(), ex.toString());
                    }

                    docEZ.writeText(StringManage.getExactString(
                            StringManage.getValidString("ARTICULO:"), 32, ' ', 2));
                    row += 25;

                    String cantidadEx = String.valueOf(cantidad);
                    // Left-pads the quantity to 6 characters so the "x" column lines up. For
                    // example, "2.0" becomes "   2.0".
                    for (int ii = cantidadEx.length(); ii < 6; ii++) {
                        cantidadEx = " " + cantidadEx;
                    }

                    String descripcionEx = StringManage.getValidString(detalleDescripcion).toUpperCase();

                    docEZ.writeText(
                            StringManage.getExactString(
                                    StringManage.getValidString(descripcionEx),
                                    32, ' ', 2));
                    row += 25;
                    docEZ.writeText(cantidadEx
                            + " x "
                            + new PermisoAplicacionMovilBO(parent_activity)
                            .getPermisosAplicacion().getMonedaSimbolo()
                            + StringManage.getExactString(StringManage
                                    .getValidString(Converter.doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())), 8, ' ', 1) + " "
                            + StringManage.getExactString(
                            StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)), 12,
                            ' ', 1));
                    row += 25;
                    docEZ.writeText(tipoDevolucion);
                    row += 25;

                    cantidadEx = String.valueOf(cantidadTotalDevuelto);
                    for (int i = cantidadEx.length(); i < 6; i++) {
                        cantidadEx = " " + cantidadEx;
                    }

                    try {
                        docEZ.writeText(StringManage.getExactString(
                                StringManage.getValidString(descripcionEx),
                                32, ' ', 2));
                        row += 25;
                        docEZ.writeText(cantidadEx
                                + " x "
                                + new PermisoAplicacionMovilBO(parent_activity)
                                .getPermisosAplicacion().getMonedaSimbolo()
                                + StringManage.getExactString(
                                StringManage.getValidString(Converter
                                        .doubleToStringFormatMexicoRound(pedidoProductoMovil.getPrecioUnitario())), 8, ' ',
                                1)
                                + " "
                                + StringManage.getExactString(StringManage
                                        .getValidString(Converter.doubleToStringFormatMexico(importeTotalDevuelto)),
                                12, ' ', 1));

                        row += 25;

                        // intercambio de producto
                        if(idTipoDevolucion==2) {

                            // A positive delivered-concept id prices the replacement from that
                            // concept's catalogue price. Otherwise, classification 1 reuses the
                            // original order price. If neither applies, the figures from the
                            // return line stay and are subtracted again, taking the balance back
                            // to zero.
                            if(devolucionMovil.getIdConceptoEntregado()>0) {
                                ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                                ConceptoMovil conceptoMovil = conceptoMovilBO
                                        .findByMovilConcepto(devolucionMovil.getIdConceptoEntregado());

                                detalleDescripcion=conceptoMovil.getDescripcion();
                                cantidad=devolucionMovil.getCantidadDevuelta();
                                precio=conceptoMovil.getPrecio();
                                importe=cantidad*precio;
                            }

                            else if(devolucionMovil.getIdClasificacion()==1) {

                                cantidad=devolucionMovil.getCantidadDevuelta();
                                precio=pedidoProductoMovil.getPrecioUnitario();
                                importe=precio*cantidad;
                            }

                            saldoDevolucion=saldoDevolucion-importe;

                            detalleCantRecCambio = String.valueOf(cantidad);
                            detallePrecioCambio = new PermisoAplicacionMovilBO(parent_activity)
                                    .getPermisosAplicacion().getMonedaSimbolo()
                                    + String.valueOf(importe);

                            // Only the size of the difference is kept; the sign is dropped.
                            // Whether the client is owed or owes is decided later from
                            // saldoDevolucion.
                            double diferenciaCambio = importeTotalDevuelto - importe;
                            if (diferenciaCambio < 0) {
                                diferenciaCambio = diferenciaCambio * -1;
                            }

                            detallePrecioDevolucion=new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()
                                    +String.valueOf(diferenciaCambio);

                            docEZ.writeText("INTERCAMBIO POR:");
                            row+=25;

                            String numeroEx = String.valueOf(cantidad);

                            for(int ii=numeroEx.length();ii<6;ii++) {
                                numeroEx = " "+numeroEx;
                            }

                            descripcionEx = StringManage.getValidString(detalleDescripcion);

                            docEZ.writeText(StringManage
                                    .getExactString(descripcionEx,
                                            32, ' ', 2
                                    ));
                            row+=25;

                            docEZ.writeText(numeroEx
                                    +" x "
                                    +new PermisoAplicacionMovilBO(parent_activity)
                                    .getPermisosAplicacion().getMonedaSimbolo()
                                    + StringManage.getExactString(StringManage
                                            .getValidString(Converter.doubleToStringFormatMexicoRound(precio)), 8, ' ',
                                            2)
                                    + " "
                                    + StringManage.getExactString(StringManage
                                            .getValidString(Converter.doubleToStringFormatMexico(importe)), 12,
                                            ' ', 1));
                            row+=25;
                        }
                    } catch (Exception ex) {
                        Log.d("Error: " + getClass().toString(), "msg: "
                                + ex.toString());
                    }
                } catch (Exception err) {
                    Log.d("Error: " + getClass().toString(), "msg: "
                            + err.toString());
                }
            }

            docEZ.writeText("--------------------------------");
            row+=25;

            docEZ.writeText(" ");
            row+=25;

            // The label is fitted to 23 characters and the amount to 9. A wider amount, including
            // the symbol and space, may be cut by getExactString.
            docEZ.writeText(StringManage.getExactString(StringManage.getValidString("TOTAL "+tipoDevolucion+":"),23,' ',1)
                    +  StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+" "+ Converter.doubleToStringFormatMexico(importeTotal),9,' ',1));
            row+=25;
            docEZ.writeText("--------------------------------");
            row+=25;
            docEZ.writeText(" ");
            row+=25;

            // anchos de la etiqueta y del monto segun el tipo de saldo
            int a = 23;
            int b = 9;

            String tipoSaldo = "MONTO EN COMPENSACION";

            // A positive balance means the returned value exceeded what was delivered, so it
            // prints as MONTO A FAVOR. A negative balance prints as MONTO EN CONTRA, shown as a
            // positive number.
            if(saldoDevolucion > 0){
                tipoSaldo = "MONTO A FAVOR";
                a = 20;
                b = 9;
            }else{
                b = 6;
            }

            // This runs after the branch above. The else branch's b = 6 is overridden back to 9
            // when the balance is negative.
            if(saldoDevolucion < 0){
                tipoSaldo = "MONTO EN CONTRA";
                saldoDevolucion = saldoDevolucion * -1;
                a = 20;
                b = 9;
            }

            docEZ.writeText(
                    StringManage.getExactString(StringManage.getValidString(tipoSaldo),a,' ',1)
                            + ": " +new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                            StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(saldoDevolucion)),b,' ',1));
            row+=25;
            docEZ.writeText(" ");
            row+=25;

            bonificacionDevolucion = pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion();

            // A positive amount is shown as a bonus and a negative one as a surcharge. Either way
            // it prints with its sign and reuses the same label and amount widths as the balance
            // line.
            if(bonificacionDevolucion != 0){

                String tipoDescuento = "";

                if(bonificacionDevolucion > 0){
                    tipoDescuento = "Bonificacion otorgada";
                }else{
                    tipoDescuento = "Recargo aplicado";
                }

                docEZ.writeText(
                        StringManage.getExactString(StringManage.getValidString(tipoDescuento),a,' ',1)
                                + ": " +new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+
                                StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(bonificacionDevolucion)),b,' ',1));
                row+=25;
                docEZ.writeText(" ");
                row+=25;

            }

            double efectivoDevuelto = 0;

            // Adds the cash returned across every return on the order. The line is printed only
            // when the total is greater than zero.
            for(DevolucionMovil devolucionMovil: devolucionMovilList) {
                efectivoDevuelto += devolucionMovil.getDevolucionEfectivo();
            }

            if(efectivoDevuelto > 0) {
                docEZ.writeText(
                        StringManage.getExactString(StringManage.getValidString("Efectivo devuelto"),a,' ',1)
                                + ": " +new PermisoAplicacionMovilBO(parent_activity)
                                .getPermisosAplicacion().getMonedaSimbolo()+
                                StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(efectivoDevuelto)),b,' ',1));
                row+=25;
                docEZ.writeText(" ");
                row+=25;
            }


            docEZ.writeText(" ");
            row+=25;

            docEZ.writeText("______________________________");
            row+=25;
            docEZ.writeText("FIRMA DEL CLIENTE");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;
            docEZ.writeText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            // The document bytes are taken only after the last line is written. Printing then runs
            // on a separate thread so this call does not block on the printer.
            printData = docEZ.getDocumentData();
            new Thread(this, "PrintingTask").start();
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }

    /**
     * This prints an expense receipt. It returns with a toast and prints nothing if the printer
     * connection is not active. Any exception while building the document is shown as a long
     * toast, and no thread is started.
     */
    public void printComprobanteGasto(EmpleadoMovilBO _empleadoMovilBO, GastoMovilBO _gastoMovilDialogBO) {
        try {
            boolean printDeviceActive = isDeviceConnectionActive();
            if (!printDeviceActive) {
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }
            // The application context is expected to be the DatosSesion instance. Otherwise this
            // cast throws and lands in the catch.
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal empresa = datosSesion.getDatosEmpresa();
            printData = new byte[]{(byte) 0x00};
            // Each print starts a fresh document and parameters, so nothing from a previous
            // receipt carries over.
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();

            row = 0;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + empresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText("" + empresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            // The phone line is skipped when the cellphone is empty. A null value passes this
            // check and then fails on toUpperCase.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(empresa.getContactoCelular())) {
                docEZ.writeText("Tel: " + empresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("*********************");
            row += 25;
            docEZ.writeText("Comprobante de gasto".toUpperCase());
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;

            String nombreCompuestoEmpleado = "";
            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            if (empleado != null) {
                // If any of the three name parts is null, the seller prints as blank rather than
                // as a partial name.
                if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                    nombreCompuestoEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
                }
            }
            // The seller line is fitted to 31 characters, the width of the dashed separators.
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombreCompuestoEmpleado.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;

            GastoMovilBO gastoMovilBO = new GastoMovilBO(parent_activity);
            String nombreConcepto = gastoMovilBO.getNombreConceptoById(_gastoMovilDialogBO.getGastoMovil().getIdConcepto());
            docEZ.writeText(multilineString("CONCEPTO: " + nombreConcepto + " \n", 0));
            row += 25;

            docEZ.writeText(multilineString("FECHA: " + DateManage.dateTimeToHumanReadableString(_gastoMovilDialogBO.getGastoMovil().getFecha()) + " \n", 0));
            row += 25;

            docEZ.writeText("FECHA IMP.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;

            docEZ.writeText(multilineString("MONTO: " + Converter.doubleToStringFormatMexico(_gastoMovilDialogBO.getGastoMovil().getMonto()) + " \n", 0));
            row += 25;

            docEZ.writeText(multilineString("COMENTARIOS: \n" + _gastoMovilDialogBO.getGastoMovil().getComentario() + " \n", 0));
            row += 25;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            // The document must be fully written before printData is taken. Lines added after this
            // point would not print.
            printData = docEZ.getDocumentData();

            // Sending happens off the calling thread. The caller returns right away, and print
            // errors from run() are not reported here.
            Thread thread = new Thread(this, "PrintingTask");
            thread.start();
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * This prints a quotation receipt. A missing quotation is reported before the printer is
     * checked. The rest follows the same build-then-thread flow as the expense receipt.
     */
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO) {
        try {
            CotizacionMovil cotizacionMovil = cotizacionMovilBO.getCotizacionMovil();
            if (cotizacionMovil == null) {
                Toast.makeText(parent_activity, "La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.", Toast.LENGTH_SHORT).show();
                return;
            }
            boolean printDeviceActive = isDeviceConnectionActive();
            if (!printDeviceActive) {
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal empresa = datosSesion.getDatosEmpresa();
            printData = new byte[]{(byte) 0x00};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();

            row = 0;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("*********************");
            row += 25;
            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + empresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }
            if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText("" + empresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }
            docEZ.writeText("*********************");
            row += 25;

            docEZ.writeText("" + getDireccionCompuesta(empresa.getUbicacionFiscal()).toUpperCase());
            row += 25;

            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(empresa.getContactoCelular())) {
                docEZ.writeText("Tel: " + empresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("\"Comprobante COTIZACION".toUpperCase());
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("--------------------------------");
            row += 25;

            clienteMovilBO = new ClienteMovilBO(parent_activity, cotizacionMovilBO.getCotizacionMovil().getIdCliente());
            // Obtener el permiso de impresion a clientes
            String nombreCompuestoCliente;
            // An administration setting of 1 prints the client's business name. Any other value
            // prints first name plus both surnames, with null parts turned into blanks by
            // getValidString.
            int impresionDatosClienteTk = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
            Log.d(":::::------:::::", "Permiso impresion " + impresionDatosClienteTk);
            if (impresionDatosClienteTk == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                nombreCompuestoCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                nombreCompuestoCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
            }
            docEZ.writeText("CLIENTE: " + nombreCompuestoCliente.toUpperCase());
            row += 25;
            if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
                docEZ.writeText("CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                row += 25;
            }
            if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
                docEZ.writeText("CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                row += 25;
            }
            String copiaString = "ORIGINAL";
            // copyReceipt is never set in this class, so the label shows "ORIGINAL" unless it is
            // changed elsewhere.
            if (copyReceipt) {
                copiaString = "COPIA CLIENTE";
            }
            docEZ.writeText(copiaString);
            row += 25;

            String nombreCompuestoEmpleado = "";
            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            if (empleado != null) {
                if (empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                    nombreCompuestoEmpleado = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
                }
            }
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombreCompuestoEmpleado.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;
            // If the quotation has no date, the current time is printed in its place.
            docEZ.writeText("Fecha/Hora: ".toUpperCase() + DateManage.dateTimeToHumanReadableString((cotizacionMovil.getFechaCotizacion() != null ? cotizacionMovil.getFechaCotizacion() : new Date())));
            row += 25;
            docEZ.writeText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;

            docEZ.writeText("Folio Movil: ".toUpperCase() + cotizacionMovil.getFolioMovilCotizacion());
            row += 25;
            // The server folio is printed only once the quotation has one. Quotations not yet
            // synced show only the mobile folio.
            if (cotizacionMovil.getFolioCotizacion() != null && !StringManage.getValidString(cotizacionMovil.getFolioCotizacion()).equals("")) {
                docEZ.writeText("Folio Servidor: ".toUpperCase() + cotizacionMovil.getFolioCotizacion());
                row += 25;
            }

            docEZ.writeText("--------------------------------");
            row += 25;

            docEZ.writeText(" ARTICULO              IMPORTE");
            row += 25;
            docEZ.writeText("--------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            List<String> listaMarcas = cotizacionMovilBO.getListaMarcasByCotizacion();
            List<CotizacionProductoMovil> cotizacionesProductosMovil = cotizacionMovilBO.getDetallesByCotizacion();
            // When any brand list comes back, items are grouped under brand headers. An item is
            // printed only if its server concept is found locally and its brand matches, ignoring
            // case and trimmed spaces. Items with no local concept, or whose brand is not in the
            // list, are left off the receipt in this branch.
            if (listaMarcas.size() > 0) {
                for (String marca : listaMarcas) {
                    // This is the brand header: a 7-wide left part built from a newline, a 14-wide
                    // brand label, and a 9-wide blank column. A brand that is blank after trimming
                    // prints as "[Sin marca]".
                    docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1) + StringManage.getExactString((marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]"), 14, ' ', 2) + " " + StringManage.getExactString("", 9, ' ', 1));
                    row += 25;

                    for (CotizacionProductoMovil cotizacionProductoMovil : cotizacionesProductosMovil) {
                        ConceptoMovil conceptoMovil = new ConceptoMovilBO(parent_activity).findByServerConcepto(cotizacionProductoMovil.getIdServerConcepto());
                        if (conceptoMovil != null) {
                            // getValidString guards against a null brand on the concept before the
                            // comparison.
                            if (StringManage.getValidString(conceptoMovil.getMarca()).equalsIgnoreCase(marca.trim())) {
                                agregarDetalleCotizacion(cotizacionProductoMovil);
                            }
                        }
                    }
                }
            } else {
                for (CotizacionProductoMovil cotizacionProductoMovil : cotizacionesProductosMovil) {
                    agregarDetalleCotizacion(cotizacionProductoMovil);
                }
            }

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            int n = 5;
            String subTotal = Converter.doubleToStringFormatMexico(cotizacionMovil.getSubtotal());
            String total = Converter.doubleToStringFormatMexico(cotizacionMovil.getTotal());
            // IVA always prints as zero on this receipt. The tax is never taken from the
            // quotation.
            String ivaValue = "0.00";
            // When the formatted total is longer than 5 characters, every amount is padded to 10
            // instead, so Subtotal, IVA and TOTAL keep a shared right edge. Values already at or
            // past the width get no padding, since the loop runs zero times on a negative count.
            if (total.length() > n) {
                n = 10;
            }
            // This left-pads the subtotal with spaces up to n characters. For example, "12.00"
            // with n = 10 gets five leading spaces.
            int espaciosFaltantes = n - subTotal.length();
            for (int i = 0; i < espaciosFaltantes; i++) {
                subTotal = " " + subTotal;
            }
            String simboloMoneda;
            PermisoAplicacionMovilBO permisosAplicacionBO = new PermisoAplicacionMovilBO(parent_activity);
            simboloMoneda = permisosAplicacionBO.getPermisosAplicacion().getMonedaSimbolo();
            docEZ.writeText("Subtotal: " + simboloMoneda.toUpperCase() + subTotal);
            row += 25;
            espaciosFaltantes = n - ivaValue.length();
            for (int i = 0; i < espaciosFaltantes; i++) {
                ivaValue = " " + ivaValue;
            }
            docEZ.writeText("IVA: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + ivaValue);
            row += 25;
            // The width here is n minus 3 because the "TOTAL: " label is three characters longer
            // than "IVA: ". With n = 10 and total "1,234.50" (8 characters), the result is 10 - 3
            // - 8 = -1, so no space is added.
            espaciosFaltantes = n - 3 - total.length();
            for (int i = 0; i < espaciosFaltantes; i++) {
                total = " " + total;
            }
            docEZ.writeText("TOTAL: " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + total);
            row += 25;
            docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("______________________________");
            row += 25;
            docEZ.writeText("FIRMA DEL CLIENTE");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            // The footer text comes from the app's string resources, so it can be changed without
            // touching this code.
            String footerLink = parent_activity.getResources().getText(R.string.recibo_footer_link).toString();
            docEZ.writeText(footerLink);
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            printData = docEZ.getDocumentData();

            Thread thread = new Thread(this, "PrintingTask");
            thread.start();
        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * This adds one quotation item as two receipt lines: the description plus identification, then
     * quantity, unit price and line amount. It writes to docEZ, so a document must already be
     * started by printComprobanteCotizacion.
     */
    private void agregarDetalleCotizacion(CotizacionProductoMovil cotizacionProductoMovil) throws UnsupportedEncodingException {
        // Rounding is half-up to 2 decimals before formatting, so the line amount printed is the
        // rounded subtotal.
        BigDecimal imp = new BigDecimal(cotizacionProductoMovil.getSubtotal());
        imp = imp.setScale(2, BigDecimal.ROUND_HALF_UP);
        double importe = imp.doubleValue();
        String cantidad = String.valueOf(cotizacionProductoMovil.getCantidad());
        // The quantity is left-padded to 6 characters. The padded value is never used below,
        // because the unit-price line reads getCantidad() again.
        int spacesLeft = 6 - cantidad.length();
        for (int i = 0; i < spacesLeft; i++) {
            cantidad = " " + cantidad;
        }
        String descripcionArticulo = StringManage.getValidString(cotizacionProductoMovil.getDescripcion()).toUpperCase();
        String loteArticulo = StringManage.getValidString(cotizacionProductoMovil.getIdentificacion()).toUpperCase();
        String articulo = descripcionArticulo + " " + loteArticulo;

        // The article line is fixed at 32 characters, the receipt width used throughout. Longer
        // descriptions are fitted to it by getExactString.
        String spacedString = StringManage.getExactString(StringManage.getValidString(articulo), 32, ' ', 2);
        docEZ.writeText("" + spacedString);
        row += 25;
        String precioUnitario = cotizacionProductoMovil.getCantidad() + " x " + new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(cotizacionProductoMovil.getPrecioUnitario());
        // The "qty x price" part takes 18 characters and the amount takes 12 (mode 1). With the
        // single space between them, the line totals 31 characters.
        precioUnitario = StringManage.getExactString(precioUnitario, 18, ' ', 2);
        String spacedSubtotal = StringManage.getExactString(StringManage.getValidString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(importe)), 12, ' ', 1);
        String descripcionPartida = precioUnitario + " " + spacedSubtotal;
        docEZ.writeText(descripcionPartida);
        row += 25;
    }



/**
 * Prints a cash-cut report for one day: each client's products, summed per product, then a grand
 * total. Nothing is sent to the printer here; the document is built in memory and handed to a new
 * "PrintingTask" thread that runs this object's run(). A null fecha_filtro means today.
 */
public void printCorteCajaClienteXProducto(Date fecha_filtro) {
    try {
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(parent_activity);
        PermisoAplicacionMovil permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        
        // When the printer link is not active no query runs and only a short Toast is shown, so
        // callers get no return value or exception to tell the two outcomes apart.
        if (isDeviceConnectionActive()) {
            Date fecha;
            if (fecha_filtro == null) {
                fecha = new Date();
            } else {
                fecha = fecha_filtro;
            }

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
            
            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            // printData, docEZ, paramEZ and row are fields shared with the printing thread.
            // Starting a second print before the first thread has read printData can replace the
            // data under it.
            printData = new byte[] { 0x00 };

            docEZ = new DocumentLP( "!" );
            paramEZ = new ParametersLP();
            // row grows by 25 for every written line and is reset here, but nothing in these
            // methods reads it back; keep the pairs in step if anything starts using it as a line
            // position.
            row = 0;
            
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText("Corte de Caja".toUpperCase());
            row += 25;
            docEZ.writeText("Cliente-Producto".toUpperCase());
            row += 25;
            
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText(""+datosEmpresa.getRazonSocial().toUpperCase());
                row += 25;
            }
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText(""+datosEmpresa.getNombreComercial().toUpperCase());
                row += 25;
            }

                // The phone line is printed only when the branch allows it and the number is not
                // empty. A null number passes the empty check and then fails on toUpperCase, which
                // ends the whole report in the outer catch.
                if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().getMostrarTelefonoSucursal()==1
                && (!"".equals(datosEmpresa.getContactoCelular()))) {
                docEZ.writeText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("Empleado:".toUpperCase());
            row += 25;
            
            String nombre_empleado = "";
            if (empleadoMovil != null) {
                // All three name parts must be non-null; if any one is missing the seller prints
                // with an empty name instead of a partial one.
                if (empleadoMovil.getNombre()!=null&&empleadoMovil.getApellidoPaterno()!=null&&empleadoMovil.getApellidoMaterno()!=null) {
                    nombre_empleado = empleadoMovil.getNombre() + " "
                            + empleadoMovil.getApellidoPaterno() + " "
                            + empleadoMovil.getApellidoMaterno();
                }
            }
            // The trailing "\n" sits inside the 31-character field, so how it pads or cuts depends
            // on getExactString with mode 2.
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombre_empleado.toUpperCase()+"\n", 31, ' ', 2));
            row += 25;
            
            
            docEZ.writeText("Fecha: ".toUpperCase()
                    + DateManage.dateToHumanReadableString(fecha));
            row += 25;
            docEZ.writeText("Fecha imp.: ".toUpperCase() +
            DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;

            ClienteMovilDaoImpl clienteMovilDao = new ClienteMovilDaoImpl(parent_activity);
            List<ClienteMovil> lista_clientes = new ArrayList<ClienteMovil>();
            PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
            List<PedidoProductoMovil> lista_pedidos_productos = new ArrayList<PedidoProductoMovil>();
            
            // By default the report takes orders whose fecha_pedido begins with the SQL date and a
            // space, that is any time on that calendar day. Orders with status 3 are always left
            // out.
            String dynamicWhere ="id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(fecha) + " %'";
            // Si se seleccionó un proceso de venta por horario, se deberán recuperar los registros que esten dentro del rango de fecha establecido.
            AdministracionMovilDaoImpl administracionMovilDAO = new AdministracionMovilDaoImpl(parent_activity);
            int hora_inicio_autoventa = administracionMovilDAO.getDatosAdministracion().getHoraInicio();

            // With a positive start hour the filter becomes a datetime range from getFechaInicio
            // to getFechaHasta. That range comes only from the start hour, so the chosen fecha is
            // ignored in this branch.
            if(hora_inicio_autoventa>0){
                dynamicWhere ="id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '"+DateManage.dateToSQLDateTime(getFechaInicio(hora_inicio_autoventa)) + "' AND '"+DateManage.dateToSQLDateTime(getFechaHasta(hora_inicio_autoventa))+"')";
            }

            // If the client query fails, the error is only logged and the list stays empty, so the
            // report still prints with just the generic client below.
            try {

                // The filter text is joined straight into SQL; it must stay a bare condition on
                // pedido_movil columns, because the same string is reused inside the per-client
                // product query.
                lista_clientes = clienteMovilDao.findByDynamicWhere(" id_movil_cliente in ( select id_cliente from pedido_movil"
                        + " where " + dynamicWhere + ")", false);

            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                e.printStackTrace();
            }

            ClienteBO clienteBO = new ClienteBO();
            clienteBO.crearClienteGenerico();

            ClienteMovil cliente_sct = clienteBO.getClienteSCT();
            // The generic client from ClienteBO is always added last, whether or not it had sales
            // that day. Its section prints even when it has no rows, with totals of zero.
            lista_clientes.add(cliente_sct);

            Iterator<ClienteMovil> itera_cliente = lista_clientes.iterator();
            
            double totalCantidadLargo = 0.0;
            double totalImporteLargo = 0.0;
            while (itera_cliente.hasNext()) {
            	
                ClienteMovil cliente = itera_cliente.next();

                ////////DETALLE DE CLIENTE//////////////
                docEZ.writeText(" ");
                row += 25;
                
                String nombre_final = "";
                
                // The print setting is read again from the database for every client. 1 prints the
                // business name; any other value prints first name and both surnames.
                int tipoNombreCliente = new AdministracionMovilDaoImpl(getParent_activity()).getDatosAdministracion().getImpresionDatosClienteTk();
                Log.d(":::::-----:::::", "Permiso impresion " + tipoNombreCliente );
                
                if(tipoNombreCliente==1){
                    Log.d(":::::-----:::::", "Se imprime la razon social");
                	nombre_final = StringManage.getValidString(cliente.getRazonSocial());
                }else{
                    Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                	nombre_final = StringManage.getValidString(cliente.getNombreCliente()) + " "
                            + StringManage.getValidString(cliente.getApellidoPaternoCliente()) + " "
                            + StringManage.getValidString(cliente.getApellidoMaternoCliente());
                }

                // This null check comes after cliente was already read above, so a null entry
                // would have failed earlier. A non-blank trade name always replaces the name
                // chosen above, and the client code, when enabled, goes in front of it.
                if (cliente != null) {
                    if (!StringManage.getValidString(cliente.getNombreComercial()).trim().equals("")) {
                        nombre_final = StringManage.getValidString(cliente.getNombreComercial());
                    }
                    if (permisoAplicacionMovil.getMostrarClaveCliente() == 1) {
                        nombre_final = StringManage.getValidString(cliente.getClave()) + " " + nombre_final;
                    }
                }

                docEZ.writeText(StringManage.getExactString(
                        "CLIENTE: " + nombre_final.toUpperCase(), 30, ' ', 2));
                row += 25;
                
                // These CLAVE and CONTACTO lines read the client of this loop pass.
                if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().getMostrar_clave_cliente() == 1){

                    docEZ.writeText("CLAVE: " + StringManage.getValidString(cliente.getClave()));
                    row += 25;

                }

                if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().getMostrarContactoCliente() == 1) {
                    docEZ.writeText("CONTACTO: " + StringManage.getValidString(cliente.getContacto()));
                    row += 25;
                }

                docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
                row += 25;
                
                docEZ.writeText("ARTICULO              IMPORTE");
                row += 25;
                docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
                row += 25;

                // The list is reset before each query so a failed query prints an empty product
                // block, not the previous client's rows.
                lista_pedidos_productos = new ArrayList<PedidoProductoMovil>();
                try {
                    // Rows are grouped by id_server_concepto, adding up cantidad and subtotal. The
                    // other columns come from whichever row SQLite picks for the group and are not
                    // meaningful per product.
                    lista_pedidos_productos = pedidoProductoMovilDao.findByDynamicSelect("SELECT "
                            + "id_movil_pedido, "
                            + "id_movil_concepto, "
                            + "id_server_concepto, "
                            + "nuevo, "
                            + "modificado, "
                            + "descripcion, "
                            + "unidad, "
                            + "identificacion, "
                            + "SUM(cantidad) as 'cantidad', "
                            + "precio_unitario, "
                            + "descuento_porcentaje, "
                            + "descuento_monto, "
                            + "SUM(subtotal) as 'subtotal', "
                            + "estatus, "
                            + "cantidad_entregada, "
                            + "fecha_entrega, "
                            + "cantidad_peso, "
                            + "cantidad_entregada_peso, "
                            + "id_inventario, "
                            + "is_devolucion, "
                            + "condicion_devolucion, "
                            + "cantidad_recompensa, "
                            + "monto_comision_empleado, "
                            + "es_oferta, "
                            + "cantidad_oferta, "
                            + "cantidad_a_entregar, "
                            + "id_ped_prod_server, "
                            + "id_ped_prod_movil, "
                            + "tipo, "
                            + "pieza, "
                            + "afecta_inventario, "
                            + "monto_descontado_pre_esp, "
                            + "costo_real, "
                            + "precio_aplicado, "
                            + "lectura_inicial, "
                            + "lectura_final ,"
                            + "pronto_pago, "
                            + "porcentaje_pronto_pago  "
                            + "FROM pedido_producto_movil  WHERE id_movil_pedido IN ( "
                            + "\tSELECT id_movil_pedido FROM pedido_movil WHERE "
                            + dynamicWhere
                            + "\tAND id_cliente =  " + cliente.getIdMovilCliente() + ") GROUP BY id_server_concepto");

                } catch (Exception e) {
                    Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
                }

                Iterator<PedidoProductoMovil> itera_pedido_producto = lista_pedidos_productos.iterator();

                double totalCantidad =0, totalImporte = 0;
                int longitudCantidad=0;
                String cantidad="";
                
                while (itera_pedido_producto.hasNext()) {

                    PedidoProductoMovil producto = itera_pedido_producto.next();
                    
                    // The quantity column is padded to 18 characters. Text of 8 or more
                    // characters, such as "12345.75", is left out and the line starts with a bare
                    // space. For example 2.0 becomes "2.0" plus 15 spaces.
                    longitudCantidad = String.valueOf(producto.getCantidad()).length();
                    cantidad = "";
                    if(longitudCantidad < 8){
                    	cantidad = String.valueOf(producto.getCantidad());
                    	for(int i=0;i<(18-longitudCantidad);i++){
                    		cantidad+=" ";
                    	}
                    }
                    
                    String descPro = "";


                        // With product codes on, a concept missing from the local catalogue makes
                        // getClave fail, and that ends the whole report in the outer catch.
                        if (permisoAplicacionMovil.getMostrarClaveProducto() == 1) {

                            ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                            ConceptoMovil conceptoMovilProducto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());
                            descPro = descPro + StringManage.getValidString(conceptoMovilProducto.getClave());

                        }
                        if (permisoAplicacionMovil.getMostrarDesProducto() == 1) {
                            descPro = descPro + " " + producto.getDescripcion();
                        }

                        docEZ.writeText(StringManage.getExactString(
                            StringManage.getValidString(descPro).toUpperCase(), 32, ' ', 2));
                        row += 25;
                        
                        docEZ.writeText(cantidad
                                + " "
                                + StringManage.getExactString(" "
                                        + StringManage.getValidString(Converter
                                                .doubleToStringFormatMexico(producto.getSubtotal())),
                                        8, ' ', 1));
                        row += 25;

                        // Totals always add the full quantity, even when its column was left blank
                        // above.
                        totalCantidad += producto.getCantidad();
                        totalImporte += producto.getSubtotal();

                }
                
                totalCantidadLargo += totalCantidad;
                totalImporteLargo += totalImporte;
                
                docEZ.writeText("______________________________");
                row += 25;
                
                // Total line layout: a 14-character label, a 7-character quantity field and an
                // 8-character amount field, with the same widths as the grand total below.
                docEZ.writeText(StringManage.getExactString("TOTAL:", 14, ' ', 1)
                        + " "
                        + StringManage.getExactString(Converter
                                .doubleToStringFormatMexico(totalCantidad).trim(),
                                7, ' ', 2)
                        + " "
                        + StringManage.getExactString(" "
                                + Converter.doubleToStringFormatMexico(
                                        totalImporte).trim(), 8,
                                ' ', 1) + "  ");
                row += 25;

            }

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("--------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            docEZ.writeText(StringManage.getExactString("GRAN TOTAL:", 14, ' ', 1)
                    + " "
                    + StringManage.getExactString(Converter
                            .doubleToStringFormatMexico(totalCantidadLargo).trim(),
                            7, ' ', 2)
                    + " "
                    + StringManage.getExactString(" "
                            + Converter.doubleToStringFormatMexico(
                                    totalImporteLargo).trim(), 8,
                            ' ', 1) + "  ");
            row += 25;
            
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("--------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            // The finished bytes replace printData before the thread starts, so run() always sees
            // this document.
            printData = docEZ.getDocumentData();
            new Thread(this, "PrintingTask").start();

        } else {
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }
    } 
    catch (Exception e) {
        Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    } 
    

}

/**
 * Prints the commission for one day per product for all clients: a fixed amount per unit plus a
 * percentage of the subtotal. Unlike the cash cut, this always filters by calendar day and ignores
 * the sales start hour.
 */
public void printDetalleComisionProducto (Date fecha_filtro) {

    try {
        if (isDeviceConnectionActive()) {
            Date fecha;
            if (fecha_filtro == null) {
                fecha = new Date();
            } else {
                fecha = fecha_filtro;
            }

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal datosEmpresa = datosSesion.getDatosEmpresa();
            
            EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
            EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();

            PedidoProductoMovilDaoImpl pedidoProductoMovilDao = new PedidoProductoMovilDaoImpl(parent_activity);
            List<PedidoProductoMovil> lista_pedidos_productos = new ArrayList<PedidoProductoMovil>();

            // Same shared-field rule as the cash cut: printData and the document are swapped on
            // this object before the print thread starts.
            docEZ = new DocumentLP( "!" );
            paramEZ = new ParametersLP();
            row = 0;
            
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            
            docEZ.writeText("-------------------------------");
            row += 25;
            
            docEZ.writeText(" ");
            row += 25;
            
            docEZ.writeText("Detalle Comision Por Producto".toUpperCase());
            row += 25;
            
            
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText(""+datosEmpresa.getRazonSocial());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }
            if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().isPrintNombreComercial() == 1) {
                docEZ.writeText(""+datosEmpresa.getNombreComercial());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
             
            }

                if (((DatosSesion) parent_activity.getApplicationContext()).getDatosEmpresa().getMostrarTelefonoSucursal()==1
                && (!"".equals(datosEmpresa.getContactoCelular()))) {
                docEZ.writeText("Tel: " + datosEmpresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("Empleado:".toUpperCase());
            row += 25;
            
            String nombre_empleado = "";
            if (empleadoMovil != null) {
                if (empleadoMovil.getNombre()!=null&&empleadoMovil.getApellidoPaterno()!=null&&empleadoMovil.getApellidoMaterno()!=null) {
                    nombre_empleado = empleadoMovil.getNombre() + " "
                            + empleadoMovil.getApellidoPaterno() + " "
                            + empleadoMovil.getApellidoMaterno();
                }
            }
            // The name is printed without the "VENDEDOR:" prefix used in the cash-cut report.
            docEZ.writeText(StringManage.getExactString(nombre_empleado.toUpperCase()+"\n", 31, ' ', 2));
            row += 25;

            docEZ.writeText("Fecha: ".toUpperCase()
                    + DateManage.dateToHumanReadableString(fecha));
            row += 25;
            // Print time shows the date only here, while the cash cut prints date and time.
            docEZ.writeText("Fecha imp.: ".toUpperCase() + DateManage.dateToHumanReadableString(new Date()));
            row += 25;

            docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
            row += 25;
            
            docEZ.writeText("ARTICULO");
            row += 25;

            docEZ.writeText(" VENTA     IMPORTE      ");
            row += 25;

            docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
            row += 25;

            ((DatosSesion) parent_activity.getApplicationContext()).getPorcentajeComisionEmpleado();
            // Orders with status 3 are always left out; every order of the day counts, with no
            // client filter.
            String dynamicWhere ="id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(fecha) + " %'";
            List<PedidoProductoMovil> lista_pedidos_productos_resumen = new ArrayList<PedidoProductoMovil>();

            try {
                // Grouped by id_server_concepto with summed cantidad and subtotal, so each product
                // prints once for the whole day.
                lista_pedidos_productos_resumen = pedidoProductoMovilDao.findByDynamicSelect("SELECT "
                        + "id_movil_pedido, "
                        + "id_movil_concepto, "
                        + "id_server_concepto, "
                        + "nuevo, "
                        + "modificado, "
                        + "descripcion, "
                        + "unidad, "
                        + "identificacion, "
                        + "SUM(cantidad) as 'cantidad', "
                        + "precio_unitario, "
                        + "descuento_porcentaje, "
                        + "descuento_monto, "
                        + "SUM(subtotal) as 'subtotal', "
                        + "estatus, "
                        + "cantidad_entregada, "
                        + "fecha_entrega, "
                        + "cantidad_peso, "
                        + "cantidad_entregada_peso, "
                        + "id_inventario, "
                        + "monto_comision_empleado, "
                        + "is_devolucion, "
                        + "condicion_devolucion, "
                        + "cantidad_recompensa, "
                        + "cantidad_a_entregar, "
                        + "es_oferta, "
                        + "cantidad_oferta, "
                        + "id_ped_prod_server, "
                        + "id_ped_prod_movil, "
                        + "tipo, "
                        + "pieza, "
                        + "afecta_inventario, "
                        + "monto_descontado_pre_esp, "
                        + "costo_real, "
                        + "precio_aplicado, "
                        + "lectura_inicial, "
                        + "lectura_final ,"
                        + "pronto_pago, "
                        + "porcentaje_pronto_pago  "
                        + "FROM pedido_producto_movil  WHERE id_movil_pedido " +
                        "IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE " + dynamicWhere + ")" +
                        " GROUP BY id_server_concepto");

            } catch (Exception e) {
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + e.toString());
            }

            Iterator<PedidoProductoMovil> itera_pedido_producto = lista_pedidos_productos_resumen.iterator();

            double sumaPorcentajeComision = 0.0,
                    sumaMontoComision = 0.0,
                    sumaMontoVentaProdcuto = 0.0;

            while (itera_pedido_producto.hasNext()) {

                PedidoProductoMovil producto = itera_pedido_producto.next();

                double montoComision = 0;
                double porcentajeComision = 0;

                    // The catalogue is looked up again for every product. A missing concept keeps
                    // both rates at 0, and the lines below use those rates, so it adds no
                    // commission.
                    ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(parent_activity);
                    ConceptoMovil conceptoMovilProducto = conceptoMovilBO.findByServerConcepto(producto.getIdServerConcepto());

                    if(conceptoMovilProducto != null){
                        montoComision = conceptoMovilProducto.getMontoComision();
                        porcentajeComision = conceptoMovilProducto.getPorcentajeComision();
                    }

                    // Both checks also pass for zero, so every product adds to both
                    // parts. Example: 3 units at 2.00 per unit gives 6.00; a subtotal of 150.00 at
                    // 4% gives 6.00.
                    if (montoComision >= 0) {
                        Log.d("ATENCION", "monto comision, " + producto.getDescripcion() + " producto cantidad " + producto.getCantidad() + " monto comision "+ montoComision);
                        // sumaMontoVentaProdcuto collects both parts but is only logged; the
                        // printed totals come from sumaMontoComision and sumaPorcentajeComision.
                        sumaMontoVentaProdcuto = sumaMontoVentaProdcuto + (producto.getCantidad() * montoComision) ;
                        sumaMontoComision = sumaMontoComision + (producto.getCantidad() * montoComision);
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                    }
                    if (porcentajeComision >= 0) {
                        Log.d("ATENCION", "porcentaje comision, " + producto.getDescripcion() + " producto subtotal " + producto.getSubtotal() + " porcentaje comision "+ porcentajeComision);
                        sumaMontoVentaProdcuto = sumaMontoVentaProdcuto + (producto.getSubtotal() * (porcentajeComision / 100)) ;
                        sumaPorcentajeComision = sumaPorcentajeComision + (producto.getSubtotal() * (porcentajeComision / 100));
                        Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoVentaProdcuto);
                        }


                        docEZ.writeText(StringManage.getExactString(
                            StringManage.getValidString(producto.getDescripcion())
                                    .toUpperCase(), 32, ' ', 2));
                    row += 25;
 
                            // Columns are quantity (8), symbol with subtotal (10), unit commission
                            // (8) and percentage commission (8), all cut to 32 characters in
                            // total. The money symbol is read from the database again for every
                            // row.
                            docEZ.writeText(StringManage.getExactString(" "
                                            + StringManage.getExactString(
                                                    Converter.doubleToStringFormatMexico(
                                                            producto.getCantidad()), 8, ' ', 1)

                                                   + StringManage.getExactString(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+ " " + Converter.doubleToStringFormatMexico(
                                                                    producto.getSubtotal()), 10, ' ', 1)
                                            + StringManage.getExactString(Converter.doubleToStringFormatMexico(
                                                            producto.getCantidad() * montoComision), 8, ' ', 1)
                                            + StringManage.getExactString(Converter.doubleToStringFormatMexico(
                            producto.getSubtotal() * (porcentajeComision/100)), 8, ' ', 1)
                                            + " "
                                        , 32, ' ', 1));

                    row += 25;

            }

                            docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
                            row += 25;

                            // The MONTO label field is 23 characters, while PORCENTAJE and TOTAL
                            // use 22, so the amount columns do not line up exactly.
                            docEZ.writeText(StringManage.getExactString(StringManage.getValidString("MONTO:"), 23, ' ', 1)
                                    + " "
                                   + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaMontoComision)), 8, ' ', 1));
                            row += 25;
                            docEZ.writeText(StringManage.getExactString(StringManage.getValidString("PORCENTAJE:"), 22, ' ', 1)
                                    + " "
                                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico(sumaPorcentajeComision)), 8, ' ', 1));

                            row += 25;

            docEZ.writeText(" ");
            row += 25;

                            // The total is the sum of both commission parts, for example 6.00 +
                            // 6.00 = 12.00.
                            docEZ.writeText(StringManage.getExactString(StringManage.getValidString("TOTAL:"), 22, ' ', 1)
                                    + " "
                                    + StringManage.getExactString(StringManage.getValidString(Converter.doubleToStringFormatMexico
                                    (sumaMontoComision + sumaPorcentajeComision)), 8, ' ', 1));
                            row += 25;
                            
                            docEZ.writeText(" ");
                            row += 25;
                            docEZ.writeText(" ");
                            row += 25;
                            docEZ.writeText(" ");
                            row += 25;


            printData = docEZ.getDocumentData();
            new Thread(this, "PrintingTask").start();

        } else {
            Toast.makeText(parent_activity,"La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
        }
    } catch (Exception e) {
        Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }

}

    // Imprime el corte de caja general del dia (o del turno, si hay hora de inicio configurada)
    public void printCorteCajaGeneral( Date date ){
        try{

            PermisoAplicacionMovil p = new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion();

            // Returns before any query runs, so a disconnected printer leaves the whole report
            // unbuilt.
            if(!isDeviceConnectionActive()){//verifica conectividad con la impresora
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }


            //******************** :: Los datos impresos son :: *****************

            if(date == null )
                date=new Date();


            // The application context must be a DatosSesion. Otherwise the cast throws, and the
            // outer catch reports it as a print error.
            DatosSesion datosSesion =(DatosSesion) parent_activity.getApplicationContext();
            WsItemSucursal wsItemSucursal = datosSesion.getDatosEmpresa();
            EmpleadoMovil empleadoMovil = new EmpleadoMovilBO( parent_activity , datosSesion.getIdEmpleado() ).getEmpleadoMovil();

            String empleadoNombre = "";

            PedidoProductoMovilDaoImpl pedido_producto_dao = new PedidoProductoMovilDaoImpl( parent_activity );
            List<PedidoProductoMovil> listaProductos=new ArrayList<>();

            CobranzaAbonoMovilDaoImpl cobranza_abono_dao = new CobranzaAbonoMovilDaoImpl( parent_activity );
            List<CobranzaAbonoMovil> listaAbonos = new ArrayList<CobranzaAbonoMovil>();

            PedidoMovilDaoImpl pedido_movil_dao = new PedidoMovilDaoImpl( parent_activity );
            List<PedidoMovil> listaPedidos = new ArrayList<PedidoMovil>();


            //HEADER
            printData=new byte[] {(byte)0x00};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            // Reset together with the new document so each ticket starts counting from zero.
            row = 0;

            // *---Inicio primer bloque de datos impresos
            docEZ.writeText( " " ); row +=25;
            docEZ.writeText( " "); row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText( " " ); row +=25;


            //CONTENIDO
            docEZ.writeText("Corte de Caja General".toUpperCase() ); row +=25;

            // Each header line depends on its own company flag. Only the value 1 prints it.
            if( datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1 ) {
                docEZ.writeText(""+wsItemSucursal.getRazonSocial().toUpperCase() ); row +=25;
            }
            if( datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1 ) {
                docEZ.writeText(""+wsItemSucursal.getNombreComercial().toUpperCase() ); row +=25;
            }
            if( datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 ) {
                // Only an exact empty string hides the phone line.
                if(!"".equals(wsItemSucursal.getContactoCelular()))
                {
                    docEZ.writeText("Tel: "+wsItemSucursal.getContactoCelular().toUpperCase() ); row +=25;
                }
            }
            // The name is printed only when all three name parts are non-null. Otherwise the
            // VENDEDOR line shows an empty name.
            if( empleadoMovil != null ){
                if( empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null )
                    empleadoNombre = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno();
            }

            //----IMPRIMIR VENDEDOR
            String vendedor_format = "VENDEDOR: "+empleadoNombre.toUpperCase()+"\n";
            docEZ.writeText( StringManage.getExactString( vendedor_format , 31, ' ', 2) ); row +=25;
            //FIN IMPRIMIR VENDEDOR


            docEZ.writeText("Fecha: ".toUpperCase()+DateManage.dateToHumanReadableString(date) ); row +=25;

            docEZ.writeText( "Fecha imp.: "+ DateManage.dateTimeToHumanReadableString( new Date() ) ); row +=25;
            docEZ.writeText( ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<" ); row +=25;
            docEZ.writeText( "  ARTICULO            IMPORTE" ); row +=25;
            docEZ.writeText( ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<" ); row +=25;

            double sumaMontoVentaProdcuto = 0;
            double sumaMontoCosto = 0;
            double sumaMontoComision = 0;
            String formatProductoNombre = "";
            double porcentajeComisionEmpleado=0;
            // Decides how commission is computed in the footer. If no concepts carry commissions,
            // the per-product sums are replaced by the employee percentage.
            int numComisiones = new ConceptoMovilDaoImpl( parent_activity ).getCountComisiones();
            porcentajeComisionEmpleado = datosSesion.getPorcentajeComisionEmpleado();

            // Status 3 orders are excluded. The LIKE pattern "yyyy-MM-dd %" matches timestamps on
            // that calendar day, because the date is followed by a space.
            String whereProductos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(date)+" %'";

            int horaHasta = new AdministracionMovilDaoImpl( parent_activity ).getDatosAdministracion().getHoraInicio();

            // A positive start hour replaces the calendar-day filter with a BETWEEN window from
            // getFechaInicio to getFechaHasta. The same swap is repeated for payments, credit and
            // expenses.
            if( horaHasta > 0 )
            {
                Date fechaInicio = getFechaInicio( horaHasta );
                Date fechaHasta = getFechaHasta( horaHasta );

                String stringFechaInicio = DateManage.dateToSQLDateTime( fechaInicio );
                String stringFechaHasta = DateManage.dateToSQLDateTime( fechaHasta );

                whereProductos = "id_movil_pedido>0 \tAND id_estatus_pedido!= 3 AND (fecha_pedido BETWEEN '" + stringFechaInicio + "' AND '" + stringFechaHasta + "')";
            }


            try{
                // One row per server concept, with cantidad, subtotal and cantidad_oferta summed
                // across the period. Lines with cantidad_peso other than 0 (sold by weight) are
                // left out of the whole report.
                String querySelect = "SELECT id_movil_pedido, id_movil_concepto, id_server_concepto, nuevo, modificado, descripcion, unidad, identificacion, SUM(cantidad) as 'cantidad', precio_unitario, descuento_porcentaje, descuento_monto, SUM(subtotal) as 'subtotal', estatus, cantidad_entregada, fecha_entrega, cantidad_peso, cantidad_entregada_peso, id_inventario, is_devolucion, condicion_devolucion, cantidad_recompensa, monto_comision_empleado, es_oferta, SUM(cantidad_oferta) as cantidad_oferta, cantidad_a_entregar, id_ped_prod_server, id_ped_prod_movil, tipo, pieza, afecta_inventario, monto_descontado_pre_esp, costo_real, precio_aplicado, lectura_inicial, lectura_final " +
                        ",pronto_pago, porcentaje_pronto_pago " +
                        " FROM pedido_producto_movil " +
                        " WHERE id_movil_pedido IN ( " +
                        "\t\tSELECT id_movil_pedido FROM pedido_movil WHERE "+whereProductos+") AND cantidad_peso=0 " +
                        "GROUP BY id_server_concepto";
                listaProductos = pedido_producto_dao.findByDynamicSelect(querySelect);

            }catch (Exception ex){
                // On failure the list stays empty, and the sales and inventory sections print no
                // product lines.
                Log.v(Datasource.class.getSimpleName(), "Error al consultar: " + ex.toString());
            }

            for( PedidoProductoMovil p_movil : listaProductos ){

                ConceptoMovil c_movil = new ConceptoMovilBO( parent_activity ).findByServerConcepto( p_movil.getIdServerConcepto() );

                double piezasCantidad = 0;

                try{
                    // Reads the ungrouped lines for this concept under the same filter, so pieces
                    // can be counted per line.
                    String whereQuery = " id_server_concepto = " + p_movil.getIdServerConcepto()
                            + " AND  id_movil_pedido IN ( SELECT id_movil_pedido FROM pedido_movil WHERE "+whereProductos+") AND cantidad_peso=0 ";

                    List<PedidoProductoMovil> listPiezas = pedido_producto_dao.findByDynamicWhere( whereQuery );

                    for( PedidoProductoMovil pieza : listPiezas ){

                        // A line counts its pieza value when positive, else its cantidad. For
                        // example, lines (pieza 0, cantidad 3) and (pieza 2, cantidad 5) give 3 +
                        // 2 = 5.
                        piezasCantidad += ( pieza.getPieza() > 0 ? pieza.getPieza() : pieza.getCantidad() );
                    }

                }catch (Exception ex){}

                double montoComision = 0;
                double porcentajeComision = 0;
                if( c_movil != null ){

                    c_movil.getStock();

                    // Cost uses the current purchase price times the summed quantity. Concepts
                    // that are not found add no cost.
                    sumaMontoCosto += ( c_movil.getPrecioCompra() * p_movil.getCantidad() );

                    montoComision = c_movil.getMontoComision();
                    porcentajeComision = c_movil.getPorcentajeComision();

                    if( p.getMostrarClaveProducto() == 1 )
                        formatProductoNombre = ""+StringManage.getValidString(c_movil.getClave());
                    else
                        formatProductoNombre = "";

                }else{

                    // Without a local concept, no key is shown and no commission is taken.
                    formatProductoNombre = "";
                    montoComision = 0;
                    porcentajeComision = 0;
                }

                sumaMontoVentaProdcuto+=p_movil.getSubtotal();

                // A fixed amount and a percentage both apply when each is at least 0. For example,
                // cantidad 4 × 1.50 = 6, plus subtotal 200 × 5% = 10, gives 16.
                if( montoComision >= 0 ) {
                    Log.d("ATENCION", "monto comision, "+p_movil.getDescripcion()+" producto cantidad "+piezasCantidad+" monto comision "+montoComision);
                    sumaMontoComision += ( p_movil.getCantidad() * montoComision );
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoComision);
                }

                if( porcentajeComision >= 0 ) {
                    Log.d("ATENCION", "porcentaje comision, "+p_movil.getDescripcion()+" producto subtotal "+p_movil.getSubtotal()+" porcentaje comision "+porcentajeComision);
                    sumaMontoComision += p_movil.getSubtotal() * (porcentajeComision / 100);
                    Log.d("ATENCION", "sumaMontoVentaProdcuto " + sumaMontoComision);
                }

                if( p.getMostrarDesProducto() == 1 )
                    formatProductoNombre = formatProductoNombre+" "+ StringManage.getValidString(p_movil.getDescripcion());

                // First line holds the key and/or description at 32 columns. The second holds
                // pieces in 6 columns and the subtotal in 23.
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString(formatProductoNombre).toUpperCase() , 32, ' ', 2) ); row +=25;
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexicoRound(piezasCantidad) ), 6, ' ', 1) +" "+ StringManage.getExactString( " "+StringManage.getValidString( Converter.doubleToStringFormatMexico(p_movil.getSubtotal()) ), 23, ' ', 1) ); row +=25;
            }

            docEZ.writeText( " " ); row +=25;
            docEZ.writeText("INVENTARIO DESPUES DE VENTA"); row +=25;
            docEZ.writeText("--------------------------------"); row +=25;
            docEZ.writeText( " " ); row +=25;
            docEZ.writeText( ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<" ); row +=25;
            docEZ.writeText( "  ARTICULO            STOCK     " ); row +=25;
            docEZ.writeText( ">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<" ); row +=25;

            // Walks the same grouped products a second time, printing the stock currently stored
            // for each concept.
            for( PedidoProductoMovil p_movil : listaProductos )
            {
                formatProductoNombre = "";
                ConceptoMovil c_movil = new ConceptoMovilBO( parent_activity ).findByServerConcepto( p_movil.getIdServerConcepto() );
                double stact = 0;

                if( c_movil != null )
                {
                    // Stock is read at print time, so it reflects every sale already applied, not
                    // stock at the start of the day.
                    stact = c_movil.getStock();

                    if( p.getMostrarClaveProducto() == 1 )
                        formatProductoNombre = ""+StringManage.getValidString(c_movil.getClave());
                    else
                        formatProductoNombre = "";
                }
                else
                {
                    formatProductoNombre = "";
                    stact = 0;
                }

                if( p.getMostrarDesProducto() == 1 )
                    formatProductoNombre = formatProductoNombre + " " + p_movil.getDescripcion();

                docEZ.writeText( StringManage.getExactString( StringManage.getValidString(formatProductoNombre).toUpperCase() , 32, ' ', 2) ); row +=25;
                docEZ.writeText( " "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexicoRound( stact ) ), 27, ' ', 1) +"       " ); row +=25;
            }

            try{
                String sql_select;

                // Grouped by method and status, so each pair gives one summed row for this
                // employee.
                sql_select = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, " +
                        "id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, " +
                        "SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, " +
                        "identificador_operacion, comentarios, id_operacion_bancaria, latitud, " +
                        "longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, " +
                        "id_empleado_cobro, msg_error_consola, firma_abono,evidencia_abono, " +
                        "tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion " +
                        " FROM cobranza_abono_movil WHERE fecha_abono LIKE '"+DateManage.formatDateToSQL(date)+" %' AND id_empleado_cobro="+ datosSesion.getIdEmpleado() +" GROUP BY id_cobranza_metodo_pago, id_estatus";

                if( horaHasta > 0 )
                {
                    Date fechaInicio = getFechaInicio( horaHasta );
                    Date fechaHasta = getFechaHasta( horaHasta );

                    String stringFechaInicio = DateManage.dateToSQLDateTime( fechaInicio );
                    String stringFechaHasta = DateManage.dateToSQLDateTime( fechaHasta );

                    sql_select = "SELECT id_movil_cobranza_abono, id_server_cobranza_abono, nuevo, modificado, " +
                            "id_empresa, id_movil_pedido, id_usuario_vendedor, id_cliente, fecha_abono, " +
                            "SUM(monto_abono) as 'monto_abono', id_estatus, id_cobranza_metodo_pago, " +
                            "identificador_operacion, comentarios, id_operacion_bancaria, latitud, " +
                            "longitud, nombre_imagen_firma, folio_cobranza_movil, referencia, error_consola, " +
                            "id_empleado_cobro, msg_error_consola, firma_abono,evidencia_abono, " +
                            "tipo_pago, correos, envio_correos, porcentaje_bonificacion, monto_bonificacion " +
                            " FROM cobranza_abono_movil WHERE (fecha_abono BETWEEN '" + stringFechaInicio + "' AND '" + stringFechaHasta + "') AND id_empleado_cobro="+ datosSesion.getIdEmpleado() +" GROUP BY id_cobranza_metodo_pago, id_estatus";
                }

                // On failure the list stays empty and every payment amount prints as 0.
                listaAbonos = cobranza_abono_dao.findByDynamicSelect( sql_select );

            }catch (Exception ex){
                ex.printStackTrace();
            }

            //***************************** :: Cobranza :: *************************
            double importeEfectivo=0;
            double importeTarjetas=0;

            double importeDocumento=0;
            double sumaMontoCobranza=0;

            double importeDevolucion=0;
            double importeAbonosCancelados=0;


            // Plain assignment works for status 1 because grouping gives one row per method and
            // status. Cancelled rows (status 2) from every method are added together.
            for( CobranzaAbonoMovil cobranza_movil : listaAbonos ){

                switch ( cobranza_movil.getIdCobranzaMetodoPago() ){

                    // Returns (method 10) are recorded here, then subtracted from the cash total.
                    // They are never counted as collected.
                    case 10://devolucion
                        importeDevolucion=cobranza_movil.getMontoAbono();
                        break;
                    case 2://efectivo
                        if( cobranza_movil.getIdEstatus() == 1 ){
                            importeEfectivo=cobranza_movil.getMontoAbono();
                        }
                        if( cobranza_movil.getIdEstatus() == 2 ){
                            importeAbonosCancelados+=cobranza_movil.getMontoAbono();
                        }

                        break;
                    case 1://credito/tarjeta
                        if( cobranza_movil.getIdEstatus() == 1 ){
                            importeTarjetas=cobranza_movil.getMontoAbono();
                        }
                        if( cobranza_movil.getIdEstatus() == 2 ){
                            importeAbonosCancelados+=cobranza_movil.getMontoAbono();
                        }
                        break;


                    case 3://documento
                        if( cobranza_movil.getIdEstatus() == 1 ){
                            importeDocumento=cobranza_movil.getMontoAbono();
                        }
                        if( cobranza_movil.getIdEstatus() == 2 ){
                            importeAbonosCancelados+=cobranza_movil.getMontoAbono();
                        }
                        break;
                }

                // Only active payments that are not returns add to the collected sum. Methods
                // other than 1, 2, 3 and 10 still add here.
                if( cobranza_movil.getIdCobranzaMetodoPago() != 10 ){
                    if( cobranza_movil.getIdEstatus() == 1 ){
                        sumaMontoCobranza += cobranza_movil.getMontoAbono();
                    }
                }
            }
            //************************** :: Crédito :: **********************************
            double sumaMontoCredito=0;
            // Credit sales are non-cancelled orders whose due date differs from the order date and
            // that have nothing paid or discounted yet.
            String whereSqlPedido = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion<=0  AND fecha_pedido LIKE '"+DateManage.formatDateToSQL(date)+" %' ";

            if( horaHasta > 0 )
            {
                Date fechaInicio = getFechaInicio( horaHasta );
                Date fechaHasta = getFechaHasta( horaHasta );

                String stringFechaInicio = DateManage.dateToSQLDateTime( fechaInicio );
                String stringFechaHasta = DateManage.dateToSQLDateTime( fechaHasta );

                whereSqlPedido = " fecha_pedido!=fecha_tentativa_pago AND id_estatus_pedido != 3 AND saldo_pagado + monto_bonificacion <=0 " +
                        " AND (fecha_pedido BETWEEN '" + stringFechaInicio + "' AND '" + stringFechaHasta + "') ";
            }

            listaPedidos = pedido_movil_dao.findByDynamicWhere( whereSqlPedido , false);

            for( PedidoMovil pedido_movil : listaPedidos ){
                sumaMontoCredito += pedido_movil.getTotal();
            }

            // Sales are collected payments plus credit. For example, 1,000 collected plus 300
            // credit gives 1,300.
            double totalVentas = sumaMontoCobranza+sumaMontoCredito;


            //total neto en caja
            double totalCaja=sumaMontoCobranza+(sumaMontoCredito-importeDevolucion);


            //end detalle

            //FOOTER
            // sin comisiones por producto se aplica el porcentaje de comision del empleado sobre la venta
            if( numComisiones <= 0 ) {
                double comisionEmpleado = porcentajeComisionEmpleado / 100;
                sumaMontoComision = comisionEmpleado * sumaMontoVentaProdcuto;
            }


            // Profit uses totalVentas, which does not subtract returns. For example, 1,300 − 700
            // cost − 60 commission = 540.
            double importeUtilidad = totalVentas - sumaMontoCosto - sumaMontoComision;

            docEZ.writeText("--------------------------------"); row +=25;

            docEZ.writeText( " " ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("EFECTIVO:"), 23, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeEfectivo ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("TARJETA:"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeTarjetas ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("DOCUMENTO:"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeDocumento ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("A CREDITO:"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( sumaMontoCredito ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("ABONOS CANCELADOS: "), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeAbonosCancelados ) ), 8, ' ', 1) ); row +=25;
            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("DEVUELTO: -"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeDevolucion ) ), 8, ' ', 1) ); row +=25;

            docEZ.writeText(" "); row +=25;

            docEZ.writeText( StringManage.getExactString( StringManage.getValidString("TOTAL:"), 22, ' ', 1) +" "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+StringManage.getValidString( Converter.doubleToStringFormatMexico( totalCaja ) ), 8, ' ', 1) ); row +=25;

            docEZ.writeText(" "); row +=25;

            // The label shows whichever commission method was used, so it matches the branch taken
            // at the footer.
            if( numComisiones > 0 ){
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString("Comision: "), 12, ' ', 1) +" "+StringManage.getExactString( "   $" + Converter.doubleToStringFormatMexico( sumaMontoComision ), 18, ' ', 1) ); row +=25;
            }else{
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString("% Comision:"), 12, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico(porcentajeComisionEmpleado) ) + " % => $" + Converter.doubleToStringFormatMexico( sumaMontoComision ), 18, ' ', 1) ); row +=25;
            }


            // Profit is printed only when the permission flag equals 1.
            if( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getUtilidadCorteCaja() == 1 ){
                docEZ.writeText( StringManage.getExactString( StringManage.getValidString("UTILIDAD:"), 22, ' ', 1) +" "+StringManage.getExactString( StringManage.getValidString( Converter.doubleToStringFormatMexico( importeUtilidad ) ), 8, ' ', 1) ); row +=25;

            }

            docEZ.writeText( " " ); row +=25;

            docEZ.writeText("-------------------------------"); row +=25;

            docEZ.writeText( " " ); row +=25;

            docEZ.writeText("COBRANZA"); row +=25;
            List<CobranzaAbonoMovil> listaTransacciones = new ArrayList<>();
            // Lists payments made on the day for orders placed on other days. This section always
            // uses the calendar day, even when a start hour is set.
            String querySelect = "SELECT * FROM cobranza_abono_movil AS c INNER JOIN pedido_movil as p ON c.id_movil_pedido = p.id_movil_pedido WHERE fecha_pedido NOT LIKE \""+DateManage.formatDateToSQL(date)+"%\" AND fecha_abono LIKE \""+DateManage.formatDateToSQL(date)+"%\"";
            listaTransacciones= cobranza_abono_dao.findByDynamicSelect(querySelect);
            double total = 0;
            for( CobranzaAbonoMovil cobranzaAbono : listaTransacciones ){
                String transaccion = "";
                // Methods without a case here print with an empty label, but their amount still
                // adds to total.
                switch ( cobranzaAbono.getIdCobranzaMetodoPago() ) {
                    case 1:
                        transaccion="TDC";
                        break;
                    case 2:
                        transaccion="EFECTIVO";
                        break;
                    case 3:
                        transaccion="DOCUMENTO";
                        break;
                    case 7:
                        transaccion="RECOMPENSA";
                        break;
                    case 10:
                        transaccion="DEVOLUCION";
                        break;
                }
                // Every row in this section counts, whatever its status.
                total += cobranzaAbono.getMontoAbono();
                String amount = "$" + Converter.doubleToStringFormatMexico( cobranzaAbono.getMontoAbono() );
                docEZ.writeText( StringManage.getExactString( transaccion, 10, ' ', 1 ) +" "+ StringManage.getExactString( " "+StringManage.getValidString( amount ), 20, ' ', 1) ); row +=25;
            }

            docEZ.writeText(" "); row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText("GASTOS"); row +=25;
            docEZ.writeText(" "); row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" "); row +=25;
            docEZ.writeText( StringManage.getExactString( "CONCEPTO", 15, ' ', 2 ) +" "+ StringManage.getExactString( "MONTO", 15, ' ', 1) ); row +=25;
            docEZ.writeText(" "); row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" "); row +=25;

            List<GastoMovil> gastos=new ArrayList<>();
            // The date is wrapped in % on both sides, so any fecha containing that day's date
            // string matches.
            String whereSql = " monto > 0 AND id_estatus=1 AND validacion=1 AND fecha LIKE '%"+DateManage.formatDateToSQL(date)+"%'";

            if( horaHasta > 0 )
            {
                Date fechaInicio = getFechaInicio( horaHasta );
                Date fechaHasta = getFechaHasta( horaHasta );

                String stringFechaInicio = DateManage.dateToSQLDateTime( fechaInicio );
                String stringFechaHasta = DateManage.dateToSQLDateTime( fechaHasta );

                whereSql = " monto > 0 AND id_estatus=1 AND validacion=1 AND (fecha BETWEEN '" + stringFechaInicio + "' AND '" + stringFechaHasta + "')";
            }

            try{
                gastos=new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(whereSql);
            }catch (Exception e){
                e.printStackTrace();
            }
            double sumaImporteGastos=0;
            // Only active, validated expenses with a positive amount reach this loop.
            if( gastos.size() > 0 ) {
                for(GastoMovil gasto:gastos){
                    sumaImporteGastos+=gasto.getMonto();
                    // Looked up again for each expense, so the concept name comes from the current
                    // local data.
                    String gastoConcepto=new GastoMovilBO(parent_activity).getNombreConceptoById(gasto.getIdConcepto());
                    String gastoImporte= new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico(gasto.getMonto());
                    docEZ.writeText( StringManage.getExactString( gastoConcepto, 15,' ',2) +" "+ StringManage.getExactString( gastoImporte, 15, ' ', 1) ); row +=25;
                }
            }


            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" ");  row +=25;
            docEZ.writeText("TOTAL DE GASTOS "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico(sumaImporteGastos),15,' ',1) );  row +=25;
            // Removes collections on earlier orders from net cash. For example, 1,250 − 200 =
            // 1,050.
            docEZ.writeText("TOTAL EN VENTAS "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico(totalCaja-total),15,' ',1) );  row +=25;
            docEZ.writeText("TOTAL COBRANZAS "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico(total),15,' ',1) );  row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" ");  row +=25;
            // Net cash minus expenses. For example, 1,250 − 150 = 1,100. Collections on earlier
            // orders are not subtracted here.
            docEZ.writeText("GRAN TOTAL "+StringManage.getExactString( new PermisoAplicacionMovilBO( parent_activity ).getPermisosAplicacion().getMonedaSimbolo()+""+Converter.doubleToStringFormatMexico((totalCaja-sumaImporteGastos)),15,' ',1) );  row +=25;
            docEZ.writeText("-------------------------------"); row +=25;
            docEZ.writeText(" "); row +=25;
            // The trailing blank lines feed paper past the last total.
            docEZ.writeText(" "); row +=25;
            docEZ.writeText(" "); row +=25;
            docEZ.writeText(" "); row +=25;

            /**************************   :: Fin IMPRIMIENDO  :: *****************************/


            printData = docEZ.getDocumentData();

            // -------- IMPRIMIENDO ----------------
            Thread printThread = new Thread(null, this, "PrintingTask");
            // printData must be assigned before start, because this object is the Runnable the
            // thread runs.
            printThread.start();

        }catch (Exception e) {
            // Any exception before the thread starts means nothing is sent to the printer.
            Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }
		
	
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


    /**
     * Each argument is the money amount held in one denomination, not a piece count; the count
     * printed is amount divided by face value, e.g. mil = 3000 gives "1,000 x 3 = $3,000". The
     * total is the plain sum of all fourteen amounts.
     */
    public void printCuentaDinero(double mil, double quinientos, double doscientos, double cien, double cincuenta, double veinte,
                                  double veinteMon, double diez, double cinco, double dos, double un, double cincCent, double veintCent, double diezCent) {
        try {

            // Stops before any lookup or formatting when the printer is unreachable, so the user
            // gets a short toast instead of an exception toast. Only this method checks the
            // connection; the other two build and start the thread regardless.
            if (!isDeviceConnectionActive()) {
                Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente", Toast.LENGTH_SHORT).show();
                return;
            }

            // The application context must be a DatosSesion; any other Application class throws
            // ClassCastException here, and the catch block turns that into an error toast.
            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();

            WsItemSucursal empresa = datosSesion.getDatosEmpresa();
            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

            // Fresh document and parameters on every call so no text from a previous receipt
            // carries over; the "!" argument is passed to DocumentLP unchanged.
            printData = new byte[]{0};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            row = 0;


            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;


            docEZ.writeText("Cuenta dinero".toUpperCase());
            row += 25;


            // Company name lines are printed only when the flag equals exactly 1; any other value
            // skips them together with the blank spacer line.
            if(datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1){
                docEZ.writeText("" + empresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
                docEZ.writeText("" + empresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }


            // The phone line is skipped when the flag is not 1 or the number is an empty string; a
            // null number passes this test and then fails on toUpperCase, which sends control to
            // the catch block.
            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(empresa.getContactoCelular())) {
                docEZ.writeText("Tel: " + empresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            docEZ.writeText("Empleado:".toUpperCase());
            row += 25;

            String empleadoText = "";
            // All three name parts must be non-null; if any is missing, or the employee is not
            // found, an empty name is printed rather than a partial one containing "null".
            if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                empleadoText = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
            }
            // Pads or cuts the name to the 31-character line width used by the separator rows; the
            // trailing newline is part of the padded string.
            docEZ.writeText(StringManage.getExactString(empleadoText.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;

            docEZ.writeText("Fecha imp.: ".toUpperCase() + DateManage.dateTimeToHumanReadableString(new Date()));
            row += 25;



            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;

            //Datos
            docEZ.writeText("Billetes");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("-------------------------------");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            //Detalle
            docEZ.writeText(new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"1,000 x " + Converter.doubleToStringFormatMexicoRound(mil/1000) + " = $" + Converter.doubleToStringFormatMexico(mil));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"500 x " + Converter.doubleToStringFormatMexicoRound((quinientos/500)) + " = $" + Converter.doubleToStringFormatMexico(quinientos));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"200 x " + Converter.doubleToStringFormatMexicoRound((doscientos/200)) + " = $" + Converter.doubleToStringFormatMexico(doscientos));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"100 x " + Converter.doubleToStringFormatMexicoRound((cien/100)) + " = $" + Converter.doubleToStringFormatMexico(cien));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"50 x " + Converter.doubleToStringFormatMexicoRound((cincuenta/50)) + " = $" + Converter.doubleToStringFormatMexico(cincuenta));
            row += 25;
            docEZ.writeText("  "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"20 x " + Converter.doubleToStringFormatMexicoRound((veinte/20)) + " = $" + Converter.doubleToStringFormatMexico(veinte));
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            //Datos
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText("Monedas");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("-------------------------------");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            //Detalle
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"20 x " + Converter.doubleToStringFormatMexicoRound((veinteMon/20)) + " = $" + Converter.doubleToStringFormatMexico(veinteMon));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"10 x " + Converter.doubleToStringFormatMexicoRound((diez/10)) + " = $" + Converter.doubleToStringFormatMexico(diez));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"5 x " + Converter.doubleToStringFormatMexicoRound((cinco/5)) + " = $" + Converter.doubleToStringFormatMexico(cinco));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"2 x " + Converter.doubleToStringFormatMexicoRound((dos/2)) + " = $" + Converter.doubleToStringFormatMexico(dos));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"1 x " + Converter.doubleToStringFormatMexicoRound((un/1)) + " = $" + Converter.doubleToStringFormatMexico(un));
            row += 25;
            // Fractional denominations divide by 0.5, 0.20 and 0.10, so floating-point amounts
            // such as 0.30 in twenty-cent coins give 1.4999..., which the rounding formatter turns
            // into a whole count.
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"0.50 x " + Converter.doubleToStringFormatMexicoRound((cincCent/0.5)) + " = $" + Converter.doubleToStringFormatMexico(cincCent));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"0.20 x " + Converter.doubleToStringFormatMexicoRound((veintCent/0.20)) + " = $" + Converter.doubleToStringFormatMexico(veintCent));
            row += 25;
            docEZ.writeText("   "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+"0.10 x " + Converter.doubleToStringFormatMexicoRound(diezCent/0.10) + " = $" + Converter.doubleToStringFormatMexico(diezCent));
            row += 25;

            docEZ.writeText(" ");
            row += 25;


            //Datos
            docEZ.writeText("-------------------------------");
            row += 25;

            docEZ.writeText(" ");
            row += 25;

            //Detalle
            docEZ.writeText("Total: "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(mil+quinientos+doscientos+cien+cincuenta+veinte+veinteMon+diez+cinco+dos+un+cincCent+veintCent+diezCent));
            row += 25;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;


            // The document is fully built on the calling thread; only the transfer runs on the
            // background "PrintingTask" thread through this object's run method.
            printData = docEZ.getDocumentData();
            // A new thread is started per receipt, and they share printData; starting a second
            // print before the first thread has read printData can replace the bytes it sends.
            Thread t = new Thread(this, "PrintingTask");
            t.start();

        } catch (Exception e) {
            // Any failure while building, including null data from the session or DAO lookups,
            // ends in this toast; nothing is sent to the printer in that case.
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    /**
     * Prints a delivery receipt for one delivery id. When no delivery is found, a header with
     * company and seller lines still prints, with no client or item section.
     */
    public void printEntregaMercancia(int idEntrega) {
        try {

            DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();

            WsItemSucursal empresa = datosSesion.getDatosEmpresa();


            printData = new byte[]{0};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();

            row = 0;

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText("-------------------------------");
            row += 25;
            docEZ.writeText(" ");
            row += 25;

            docEZ.writeText("*********************");
            row += 25;

            if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
                docEZ.writeText("" + empresa.getRazonSocial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if(datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1){
                docEZ.writeText("" + empresa.getNombreComercial().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;
            }

            if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && !"".equals(empresa.getContactoCelular())) {
                docEZ.writeText("Tel: " + empresa.getContactoCelular().toUpperCase());
                row += 25;
                docEZ.writeText(" ");
                row += 25;

            }


            docEZ.writeText("*********************");
            row += 25;
            docEZ.writeText("Comprobante entrega".toUpperCase());
            row += 25;
            docEZ.writeText("*********************");
            row += 25;

            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();
            String empleadoText = "";
            if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                empleadoText = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
            }
            docEZ.writeText(StringManage.getExactString("VENDEDOR: " + empleadoText.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;

            //Datos de la entrega
            TkEntregaMercanciaMovil entrega = new TkEntregaMercanciaMovilDaoImpl(getParent_activity()).findByPrimaryKey(idEntrega);

            if (entrega != null) {
                PedidoMovilBO pedido = new PedidoMovilBO(getParent_activity(), entrega.getIdPedido());
                // Assumes the delivery's order exists; a null order from getPedidoMovil throws
                // here and the whole receipt is abandoned through the catch block.
                ClienteMovilBO cliente = new ClienteMovilBO(getParent_activity(), pedido.getPedidoMovil().getIdCliente());

                docEZ.writeText("CLIENTE: " + cliente.getNombreRazonSocialCompuesto());
                row += 25;
                // The trade-name line is added only when the client record loads; the composed
                // client name above is printed either way.
                if (cliente.getClienteMovil() != null) {
                    docEZ.writeText(StringManage.getValidString(cliente.getClienteMovil().getNombreComercial()));
                    row += 25;
                }
                docEZ.writeText("ENTREGADO: " + DateManage.dateTimeToHumanReadableString(entrega.getFechaHrEntrega()));
                row += 25;
                docEZ.writeText("*********************");
                row += 25;
                docEZ.writeText("CANT          ARTICULO");
                row += 25;
                docEZ.writeText("*********************");
                row += 25;

                List<TkDetalleEntregaMovil> detalleEntrega = new TkDetalleEntregaMovilDaoImpl(getParent_activity()).getDetalleByEntrega(idEntrega);
                for (TkDetalleEntregaMovil detalle : detalleEntrega) {
                    // Each item row is an 8-character quantity column, one space, and a
                    // 24-character description, 33 characters in total, a little wider than the
                    // 31-character separators.
                    docEZ.writeText(StringManage.getExactString(Converter.doubleToStringFormatMexico(detalle.getCantidad()), 8, ' ', 2) + " " + StringManage.getExactString(detalle.getDescripcion(), 24, ' ', 2));
                    row += 25;
                }

                docEZ.writeText("*********************");
                row += 25;
            }

            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;
            docEZ.writeText(" ");
            row += 25;


            printData = docEZ.getDocumentData();
            Thread t = new Thread(this, "PrintingTask");
            t.start();

        } catch (Exception e) {
            Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Expense report from fechaInicio to now. An idConcepto above 0 limits it to that concept; 0
     * or less lists concepts 1 to 6 in that order.
     */
    public void printReporteGastos(int idConcepto, Date fechaInicio){
        try{

            printData = new byte[]{0};
            docEZ = new DocumentLP("!");
            paramEZ = new ParametersLP();
            row = 0;

            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;

            docEZ.writeText(" ");
            row+=25;

            docEZ.writeText("Reporte de egresos".toUpperCase());
            row+=25;

            DatosSesion datosSesion = (DatosSesion)parent_activity.getApplicationContext();
            datosSesion.getDatosEmpresa();
            EmpleadoMovil empleado = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado()).getEmpleadoMovil();

            String empleadoText = "";
            if (empleado != null && empleado.getNombre() != null && empleado.getApellidoPaterno() != null && empleado.getApellidoMaterno() != null) {
                empleadoText = empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno();
            }
            docEZ.writeText("VENDEDOR:" + StringManage.getExactString(empleadoText.toUpperCase() + "\n", 31, ' ', 2));
            row += 25;

            docEZ.writeText("Del "+DateManage.dateToHumanReadableString(fechaInicio)+" Al "+DateManage.dateToHumanReadableString(new Date()));
            row+=25;

            docEZ.writeText("FECHA IMP.: "+DateManage.dateTimeToHumanReadableString(new Date()));
            row+=25;

            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;

            docEZ.writeText("   FECHA/HORA         MONTO     ");
            row+=25;

            docEZ.writeText("-------------------------------");
            row+=25;

            double totalFinal = 0;

            List <GastoMovil> listaGastos = new ArrayList<>();
            if(idConcepto > 0){
                // The concept id is joined into the SQL text as an int, so only numeric values can
                // reach the query.
                listaGastos =  new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1 AND id_concepto_gasto="+idConcepto);
            }
            else{
                listaGastos =  new GastoMovilDaoImpl(parent_activity).findByDynamicWhere(" id_estatus=1");
            }


            List <GastoMovil> listaGastosNew = new ArrayList<>();


            /*  Conservamos los gastos del dia de inicio o posteriores a el, y sumamos su monto*/

            for(GastoMovil gasto : listaGastos){

                // Dates are compared as dd/MM/yyyy text so any expense on the start day is kept
                // whatever its time; later expenses are kept by the after test below, and earlier
                // ones are dropped.
                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
                String hoy = f.format(new Date());
                String mifecha = f.format(fechaInicio);
                Log.d(":::::::::::::::::::::", "Valores, fecha: "+ mifecha + "Hoy "+ hoy);

                String fechaGasto = f.format(gasto.getFecha());

                if(fechaGasto.equals(mifecha))
                {
                    Log.d("::::::", "fechas iguales, entra aqui");
                    listaGastosNew.add(gasto);
                    // The total adds every kept expense, including those whose concept falls
                    // outside 1 to 6 when all concepts are listed, so it can exceed the sum of the
                    // printed rows.
                    totalFinal += gasto.getMonto();
                }
                else if(gasto.getFecha().after(fechaInicio)){
                    Log.d("::::::", "la fecha es posterior, entra aqui");
                    listaGastosNew.add(gasto);
                    totalFinal += gasto.getMonto();
                }
            }

            // With no matching expenses the section list is skipped but the total line still
            // prints, showing zero.
            if(listaGastosNew.size() > 0){

                //si se especifico generacmos el reporte para un solo concepto, de lo contrario se genera para todos
                if(idConcepto > 0){

                    //no tendra que hacerse el ciclo para cada concepto
                    docEZ.writeText("________________________________");
                    row+=25;
                    docEZ.writeText(new GastoMovilBO(parent_activity).getNombreConceptoById(idConcepto));
                    row+=25;
                    for(GastoMovil gasto:listaGastosNew){
                        // Each row is the date and time in a 16-character column, a space, then
                        // the amount in a 16-character column; the comment follows split over
                        // lines by multilineString.
                        docEZ.writeText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gasto.getFecha()),16,' ', 1)+" "+StringManage.getExactString(" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()), 16, ' ',2));
                        row+=25;
                        docEZ.writeText(multilineString(gasto.getComentario(), 0));
                        row+=25;
                        docEZ.writeText("---");
                        row+=25;
                    }

                }
                else{
                    // Concept ids 1 to 6 are hard-coded; each heading prints even when it has no
                    // expenses, and expenses with other ids are never listed here.
                    for(int i = 1; i<=6; i++){
                        docEZ.writeText("________________________________");
                        row+=25;
                        docEZ.writeText(new GastoMovilBO(parent_activity).getNombreConceptoById(i));
                        row+=25;

                        for(GastoMovil gasto:listaGastosNew){
                            if(gasto.getIdConcepto() == i){
                                docEZ.writeText(StringManage.getExactString(DateManage.dateTimeToHumanReadableString(gasto.getFecha()),16,' ', 1)+" "+StringManage.getExactString(" "+new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(gasto.getMonto()), 16, ' ',2));
                                row+=25;
                                docEZ.writeText(multilineString(gasto.getComentario(), 0));
                                row+=25;
                                docEZ.writeText("---");
                                row+=25;
                            }
                        }

                    }

                }
            }


            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;

            docEZ.writeText("Total: "+ new PermisoAplicacionMovilBO(parent_activity).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(totalFinal));
            row+=25;
            docEZ.writeText("-------------------------------");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText(" ");
            row+=25;
            docEZ.writeText(" ");
            row+=25;


            printData = docEZ.getDocumentData();
            Thread t =  new Thread(this,"PrintingTask");
            t.start();

        }
        catch (Exception e){
            // Same error path as the other reports; the document is not sent when any step above
            // throws.
            Toast.makeText(getParent_activity(), "Error impresión Datamax: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

	public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaAbonoMovil) {
		try {
			// Per-call state is reset here so a second receipt printed with the same instance does
			// not carry over bytes or row count from the previous one.
			printData = new byte[] { (byte) 0x00 };
			docEZ = new DocumentLP("!");
			paramEZ = new ParametersLP();
			row = 0;

			PedidoMovil pedidoMovil = pedidoMovilBO.getPedidoMovil();
			// Nothing is written when the order is missing; the method returns before any printer
			// check or document building.
			if (pedidoMovil == null) {
				Toast.makeText(parent_activity,
						"La informacion del pedido no fue recibida correctamente en modulo de impresion. Intente de nuevo.",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Checked before any content is built so a disconnected printer costs no database
			// lookups and shows one message.
			if (!isDeviceConnectionActive()) {
				Toast.makeText(parent_activity, "La impresora esta desconectada o no esta configurada correctamente",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The application context must be the DatosSesion application class; any other context
			// makes this cast throw, which the outer catch turns into an error toast.
			DatosSesion datosSesion = (DatosSesion) parent_activity.getApplicationContext();
			WsItemSucursal ultraSucursalDTO = datosSesion.getDatosEmpresa();
			PermisoAplicacionMovil permisoAplicacion = (new PermisoAplicacionMovilBO(parent_activity))
					.getPermisosAplicacion();

			// saltos
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			// Lineas de separacion
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("*********************");
			row += 25;

			// RAZON SOCIAL
			if (datosSesion.getDatosEmpresa().isPrintRazonSocial() == 1) {
				docEZ.writeText("" + ultraSucursalDTO.getRazonSocial().toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			}
			// NOMBRE COMERCIAL
			if (datosSesion.getDatosEmpresa().isPrintNombreComercial() == 1) {
				docEZ.writeText("" + ultraSucursalDTO.getNombreComercial().toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			}

			// Lineas de separacion
			docEZ.writeText("*********************");
			row += 25;

			// UBICACION FISCAL
			docEZ.writeText("" + getDireccionCompuesta(ultraSucursalDTO.getUbicacionFiscal()).toUpperCase());
			row += 25;

			// contacto
			if (datosSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
				if (!"".equals(ultraSucursalDTO.getContactoCelular())) {
					docEZ.writeText("Tel: " + ultraSucursalDTO.getContactoCelular().toUpperCase());
					row += 25;
					docEZ.writeText(" ");
					row += 25;
				}
			}

			// Comprobante venta
			if (isCancelacion) {
				docEZ.writeText("Comprobante CANCELACION".toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			} else if (pedidoMovil.getIdEstatusPedido() == 1) {
				docEZ.writeText("PEDIDO");
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			} else if (pedidoMovil.getIdEstatusPedido() == 5 || pedidoMovil.getIdEstatusPedido() == 6) {
				docEZ.writeText("Comprobante CONSIGNACION".toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			} else {
				docEZ.writeText("Comprobante VENTA".toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;
			}

			// Lineas de separacion
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			// Datos del cliente

			clienteMovilBO = new ClienteMovilBO(parent_activity, pedidoMovilBO.getPedidoMovil().getIdCliente());

			String lbl_tkImpresionMostrarRazonSocial = "CLIENTE GENERICO";
			int impresionDatosClienteTk = (new AdministracionMovilDaoImpl(getParent_activity()))
					.getDatosAdministracion().getImpresionDatosClienteTk();
			Log.d(":::::------:::::", "Permiso impresion " + impresionDatosClienteTk);

			// With the setting at 1 the business name is printed; otherwise the name and both
			// surnames are printed. If the client is not found, the generic client label stays in
			// both cases.
			if (impresionDatosClienteTk == 1) {
				Log.d(":::::-----:::::", "Se imprime la razon social");
				lbl_tkImpresionMostrarRazonSocial = "CLIENTE GENERICO";
				if (clienteMovilBO.getClienteMovil() != null) {
					lbl_tkImpresionMostrarRazonSocial = StringManage
							.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
				}
			} else {
				Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
				if (clienteMovilBO.getClienteMovil() != null) {
					lbl_tkImpresionMostrarRazonSocial = StringManage
							.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())
							+ " "
							+ StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
				}
			}

			docEZ.writeText("" + "CLIENTE: " + lbl_tkImpresionMostrarRazonSocial.toUpperCase());
			row += 25;

			if (clienteMovilBO != null && clienteMovilBO.getClienteMovil() != null) {
				docEZ.writeText(
						"" + StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));
				row += 25;
				if (datosSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1) {
					docEZ.writeText(
							"CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
					row += 25;
				}

				if (datosSesion.getDatosEmpresa().getMostrarContactoCliente() == 1) {
					docEZ.writeText(
							"CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
					row += 25;
				}
			}

			// Leyenda "copia"
			if (copyReceipt) {
				docEZ.writeText("COPIA CLIENTE");
				row += 25;
			} else {
				docEZ.writeText("ORIGINAL");
				row += 25;
			}

			// Datos del empleado
			EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(parent_activity, datosSesion.getIdEmpleado());
			EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
			String nombreEmpleado = "";
			if (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null
					&& empleadoMovil.getApellidoMaterno() != null) {
				nombreEmpleado = empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " "
						+ empleadoMovil.getApellidoMaterno();
			}

			// The seller line is fixed to 31 characters, the separator width, so a long name is
			// cut to one line instead of wrapping. The name is left empty unless the name and both
			// surnames are all present.
			docEZ.writeText(StringManage.getExactString("VENDEDOR: " + nombreEmpleado.toUpperCase() + "\n", 31, ' ', 2)
			);
			row += 25;

			// Estableciendo fecha y hora
			Date fechaHoraVenta = pedidoMovil.getFechaPedido() != null ? pedidoMovil.getFechaPedido() : new Date();
			docEZ.writeText("Fecha/Hora: ".toUpperCase()
					+ DateManage.dateTimeToHumanReadableString(fechaHoraVenta));
			row += 25;

			// Fecha/hora de la impresion del ticket
			docEZ.writeText("Fecha imp.: " + DateManage.dateTimeToHumanReadableString(new Date()));
			row += 25;

			String folioLoteStr = StringManage.getValidString(pedidoMovil.getNumeroLote());
			if (!folioLoteStr.trim().equals("")) {
				docEZ.writeText("LOTE: " + folioLoteStr);
				row += 25;
			}
			
			// Folios del pedido
			docEZ.writeText("Folio Movil: ".toUpperCase() + pedidoMovil.getFolioPedidoMovil());
			row += 25;
			if (!StringManage.getValidString(pedidoMovil.getFolioPedido()).equals("")) {
				docEZ.writeText("Folio Servidor: ".toUpperCase() + pedidoMovil.getFolioPedido());
				row += 25;
			}
			// Impresion (configuracion) modificadad por la configuracion de permisos de la aplicacion
			if (permisoAplicacion != null) {
				// Set only when permissions exist; otherwise the value from a previous print on
				// this instance stays in effect.
				noAgruparPorMarcas = (permisoAplicacion.getTkMovilPorMarca() == 1);

				if (permisoAplicacion.getTkMovilMostrarZona() == 1) {
					docEZ.writeText("Ruta/Zona: "
							+ (StringManage.getValidString(permisoAplicacion.getRegionNombre()).length() > 0
									? StringManage.getValidString(permisoAplicacion.getRegionNombre()) + "\n" : "1\n"));
					row += 25;
				}
				if (permisoAplicacion.getTkMovilMostrarFolio() == 1) {
					docEZ.writeText("Folio Interno: "
							+ (StringManage.getValidString(pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado())
									.length() > 0
											? StringManage.getValidString(
													pedidoMovilBO.getPedidoMovil().getFolioMovilEmpleadoGenerado())
													+ "\n"
											: "-\n"));
					row += 25;
				}
			}

			// Consignment statuses 5 and 6 print no payment method section; the same statuses also
			// skip the debt line further down.
			if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6) {
				// TIPO DE VENTA
				docEZ.writeText(" ");
				row += 25;
				docEZ.writeText("Metodo Pago: ".toUpperCase());
				row += 25;
				docEZ.writeText(" ");
				row += 25;

				int metodoPagoVenta = 0;
				List<CobranzaAbonoMovil> listaAbonosVenta = pedidoMovilBO.getAbonosByVenta();
				// An explicitly passed payment wins. Without one, a credit sale forces method 4;
				// otherwise the first payment recorded for the sale is used. With no payments at
				// all the method stays 0 and prints as not identified.
				if (cobranzaAbonoMovil == null) {
					if (pedidoMovil.getVentaCredito() == 1) {
						metodoPagoVenta = 4;
					} else if (listaAbonosVenta.size() > 0) {
						cobranzaAbonoMovil = listaAbonosVenta.get(0);
					}
				}
				if (metodoPagoVenta <= 0) {
					metodoPagoVenta = (cobranzaAbonoMovil != null ? cobranzaAbonoMovil.getIdCobranzaMetodoPago() : 0);
				}
				switch (metodoPagoVenta) {
				case 2:
					docEZ.writeText(VentaBO.METODO_PAGO_EFECTIVO_STR);
					row += 25;
					break;
				case 3:
					docEZ.writeText(VentaBO.METODO_PAGO_DOCUMENTO_STR);
					row += 25;
					docEZ.writeText(" ");
					row += 25;

					docEZ.writeText("No./Identificador Doc.:");
					row += 25;
					docEZ.writeText(" ");
					row += 25;
					docEZ.writeText(cobranzaAbonoMovil != null ? cobranzaAbonoMovil.getIdentificadorOperacion() : "");
					row += 25;
					break;
				case 4:
					docEZ.writeText(VentaBO.METODO_PAGO_CREDITO_STR);
					row += 25;

					docEZ.writeText(" ");
					row += 25;
					docEZ.writeText("Fecha compromiso pago:");
					row += 25;
					docEZ.writeText(" ");
					row += 25;

					docEZ.writeText(DateManage.dateToHumanReadableString(pedidoMovil.getFechaTentativaPago()));
					row += 25;
					break;
				default:
					docEZ.writeText("NO IDENTIFICADO");
					row += 25;
					break;
				}
			}

			List<PedidoProductoMovil> listaDetalles = pedidoMovilBO.getDetallesByVenta();
			List<PedidoImpuestoMovil> listaImpuestosByVenta = pedidoMovilBO.getImpuestosByVenta();
			List<String> listaMarcas = pedidoMovilBO.getListaMarcasByVenta();

			// línea de separación
			docEZ.writeText("-------------------------------");
			row += 25;

			// Headers
			docEZ.writeText("   ARTICULO              IMPORTE");
			row += 25;

			// línea de separación
			docEZ.writeText("-------------------------------");
			row += 25;

			// Statuses 4 and 6 print the items in two sections: delivered and pending delivery. A
			// line with part delivered can appear in both.
			if (pedidoMovil.getIdEstatusPedido() == 4 || pedidoMovil.getIdEstatusPedido() == 6) {
				docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
						+ StringManage.getExactString("ENTREGADO", 14, ' ', 2) + " "
						+ StringManage.getExactString("", 9, ' ', 1));
				row += 25;

				// Grouping by brand is used only when the sale has brands and the permission does
				// not turn it off. Each brand looks up every detail's concept, so lookups grow as
				// brands times items.
				if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
					// existen marcas
					for (String marca : listaMarcas) {
						for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
							ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
							if (concepto == null ||
									!StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
								continue;
							}
							if (pedidoProductoMovil.getCantidadEntregada() > 0 ||
									pedidoProductoMovil.getEstatus() == 1) {
								// Unlike the single-section layout, the brand header is repeated
								// before every matching item here, not printed once per brand.
								docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
												+ StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
																14, ' ', 2) + " "
												+ StringManage.getExactString("", 9, ' ', 1)
										);
								row += 25;

								// agregar informacion por cada marca
								agregarDetallePedidoParcial(pedidoProductoMovil, true);
							}
						}
					}
				} else {
					// no existen marcas
					for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
						if (pedidoProductoMovil.getCantidadEntregada() > 0 ||
								pedidoProductoMovil.getEstatus() == 1) {
							agregarDetallePedidoParcial(pedidoProductoMovil, true);
						}
					}
				}

				docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
						+ StringManage.getExactString("PENDIENTE DE ENTREGA", 21, ' ', 2) + " "
						+ StringManage.getExactString("", 9, ' ', 1)
				);
				row += 25;

				if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
					// existen marcas
					for (String marca : listaMarcas) {
						for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
							ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
							if (concepto == null ||
									!StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
								continue;
							}
							// Pending quantity is ordered minus delivered; a fully delivered or
							// over-delivered line (0 or less) is left out of the pending section.
							double pendienteEntregar = pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada();
							if (pendienteEntregar > 0) {
								docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
												+ StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
															14, ' ', 2) + " "
												+ StringManage.getExactString("", 9, ' ', 1)
										);
								row += 25;

								// agregar informacion por cada marca
								agregarDetallePedidoParcial(pedidoProductoMovil, false);
							}
						}
					}
				} else {
					// no existen marcas
					for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
						double pendienteEntregar = pedidoProductoMovil.getCantidad() - pedidoProductoMovil.getCantidadEntregada();
						if (pendienteEntregar > 0) {
							agregarDetallePedidoParcial(pedidoProductoMovil, false);
						}
					}
				}
			} else {
				if (listaMarcas.size() > 0 && !noAgruparPorMarcas) {
					// existen marcas

					for (String marca : listaMarcas) {
						// In the single-section layout the brand header is printed even when no
						// item of that brand follows, because the header is written before the
						// items are matched.
						docEZ.writeText(StringManage.getExactString("\n", 7, ' ', 1)
										+ StringManage.getExactString(marca.trim().length() > 0 ? "[ " + marca.toUpperCase() + " ]" : "[Sin marca]",
														14, ' ', 2) + " "
										+ StringManage.getExactString("", 9, ' ', 1)
								);
						row += 25;
						for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
							// Items whose concept cannot be found or whose brand matches no listed
							// brand are never printed when grouping by brand.
							ConceptoMovil concepto = new ConceptoMovilBO(parent_activity).findByServerConcepto(pedidoProductoMovil.getIdServerConcepto());
							if (concepto == null ||
									!StringManage.getValidString(concepto.getMarca()).equalsIgnoreCase(marca.trim())) {
								continue;
							}

							// agregar informacion por cada marca
							agregarDetallePedido(pedidoProductoMovil);
						}
					}
				} else {
					// no existen marcas
					for (PedidoProductoMovil pedidoProductoMovil : listaDetalles) {
						agregarDetallePedido(pedidoProductoMovil);
					}
				}
			}

			// Totales
			docEZ.writeText(" ");
			row += 25;
			// línea de separación
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			// subtotal
			double adeudo = (pedidoMovil.getTotal() - pedidoMovil.getSaldoPagado());

			String strSubtotal = Converter.doubleToStringFormatMexico(pedidoMovil.getSubtotal());
			String strTotal = Converter.doubleToStringFormatMexico(pedidoMovil.getTotal());
			// The amount column is left-padded to 5 characters, or to 10 when the formatted total
			// is longer than 5. For example "1,250.00" (8 characters) gives width 10, so a
			// subtotal "980.00" gets four leading spaces. Longer amounts are not padded or cut.
			int paddingTotales = 5;

			if (strTotal.length() > 5) {
				paddingTotales = 10;
			}

			for (int i = strSubtotal.length(); i < paddingTotales; i++) {
				strSubtotal = " " + strSubtotal;
			}
			docEZ.writeText(StringManage.getExactString(
					"Subtotal: "
							+ (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo()
									.toUpperCase() + strSubtotal,
					32, ' ', 1)
			);
			row += 25;

			String strImpuestos = "0.00";
			// With no tax rows a zero IVA line still prints. The loop starts at 4, the length of
			// "0.00", so it pads to the same width as the other amounts.
			if (listaImpuestosByVenta.size() == 0) {
				for (int i = 4; i < paddingTotales; i++) {
					strImpuestos = " " + strImpuestos;
				}
				docEZ.writeText(StringManage.getExactString(
						"IVA: " + (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion()
								.getMonedaSimbolo() + strImpuestos,
						32, ' ', 1)
				);
				row += 25;
			} else {
				for (PedidoImpuestoMovil pedidoImpuestoMovil : listaImpuestosByVenta) {
					String aux = Converter.doubleToStringFormatMexico(pedidoImpuestoMovil.getMonto());
					for (int i = aux.length(); i < paddingTotales; i++) {
						aux = " " + aux;
					}
					// Each tax line is fixed to 32 characters, so a long tax name or large amount
					// is cut rather than wrapped.
					docEZ.writeText(StringManage.getExactString(pedidoImpuestoMovil.getNombre() + " "
							+ Converter.doubleToStringFormatSimpleDecimal(pedidoImpuestoMovil.getPorcentaje()) + "%: "
							+ (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo()
							+ " " + aux, 32, ' ', 1)
					);
					row += 25;
				}
			}

			// IEPS de la venta generado en venta
			if (pedidoMovilBO.getPedidoMovil().getIepsMonto() > 0) {
				docEZ.writeText(StringManage.getExactString("IEPS "
						+ Converter
								.doubleToStringFormatSimpleDecimal(pedidoMovilBO.getPedidoMovil().getIepsPorcentaje())
						+ "%: " + (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion()
								.getMonedaSimbolo()
						+ " " + Converter
								.doubleToStringFormatMexico(pedidoMovilBO.getPedidoMovil().getIepsMonto()),
						32, ' ', 1)
				);
				row += 25;
			}

			// totales
			for (int i = strTotal.length(); i < paddingTotales; i++) {
				strTotal = " " + strTotal;
			}

			docEZ.writeText(
					StringManage.getExactString("TOTAL: "
							+ (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo()
							+ strTotal, 32, ' ', 1)
			);
			row += 25;
			// línea de separación
			docEZ.writeText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
			row += 25;

			// Saldo pagado
			String strSaldoPagado = Converter.doubleToStringFormatMexico(pedidoMovil.getSaldoPagado());
			for (int i = strSaldoPagado.length(); i < paddingTotales; i++) {
				strSaldoPagado = " " + strSaldoPagado;
			}
			docEZ.writeText(StringManage.getExactString(
					"Pagado: " + (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion()
							.getMonedaSimbolo().toUpperCase() + strSaldoPagado,
					32, ' ', 1)
			);
			row += 25;

			// Adeudo
			if (pedidoMovil.getIdEstatusPedido() != 5 && pedidoMovil.getIdEstatusPedido() != 6) {

				String strAdeudo = Converter.doubleToStringFormatMexico(adeudo);

				for (int i = strAdeudo.length(); i < paddingTotales; i++) {
					strAdeudo = " " + strAdeudo;
				}
				docEZ.writeText(
						StringManage.getExactString("Adeudo: "
								+ (new PermisoAplicacionMovilBO(parent_activity)).getPermisosAplicacion().getMonedaSimbolo()
										.toUpperCase() + strAdeudo,
								32, ' ', 1)
				);
				row += 25;
			}

			// saltos
			docEZ.writeText("");
			row += 25;

			// Comentario de la compra
			String comentarioCompra = StringManage.getValidString(pedidoMovil.getComentarios());
			// Accents are stripped from the free-text comment before printing; the other customer
			// text fields are printed without this step.
			comentarioCompra = StringManage.quitarAcentos(comentarioCompra);

			if (!comentarioCompra.trim().equals("")) {
				docEZ.writeText("Comentarios: ".toUpperCase() + "\n" + comentarioCompra);
				row += 25;
			}

			// mostrando datos de entrega
			PedidoEvidenciaEntregaMovilBO pedidoEvidenciaEntregaMovilBO = new PedidoEvidenciaEntregaMovilBO(
					parent_activity);
			List<PedidoEvidenciaEntregaMovil> listaEvidenciasEntrega = pedidoEvidenciaEntregaMovilBO
					.findEvidenciasByPedido(pedidoMovil.getIdMovilPedido());

			// Only the first delivery evidence is printed, even when the order has several.
			if (listaEvidenciasEntrega.size() > 0) {
				// solo se muestra la primera evidencia de la lista
				String nombreRecibe = StringManage.getValidString(listaEvidenciasEntrega.get(0).getPersonaRecibe());
				if (!nombreRecibe.trim().equals("")) {
					docEZ.writeText("Persona recibe:\t ".toUpperCase() + "\n" + nombreRecibe.toUpperCase());
					row += 25;
				}
				String comentarioEntrega = StringManage.getValidString(listaEvidenciasEntrega.get(0).getComentarios());
				if (!comentarioEntrega.trim().equals("")) {
					docEZ.writeText("Comentarios entrega:\n ".toUpperCase() + "\n" + comentarioEntrega);
					row += 25;
				}
			}

			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("______________________________");
			row += 25;
			docEZ.writeText("FIRMA DEL CLIENTE");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			docEZ.writeText(parent_activity.getResources().getText(R.string.recibo_footer_link).toString());
			row += 25;
			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText("-------------------------------");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			docEZ.writeText(" ");
			row += 25;
			docEZ.writeText(" ");
			row += 25;

			// The document is finished before the thread starts, so run() reads a complete
			// printData and never a partly built one.
			printData = docEZ.getDocumentData();

			// Sending to the printer is done on a separate thread so the caller does not block on
			// the printer I/O. Each call starts a new thread sharing this instance's fields, so
			// back-to-back calls can replace printData before an earlier thread reads it.
			Thread tPrint = new Thread(this, "PrintingTask");
			tPrint.start();
		} catch (Exception e) {
			Toast.makeText(getParent_activity(), "Error impresi\u00f3n Datamax: " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			e.printStackTrace();
		}

	}
	
	
	private void agregarDetallePedidoParcial(
			PedidoProductoMovil pedidoProductoMovil, boolean cantidadEntregada)  throws UnsupportedEncodingException{
		String cantidadString;
		double importe;
		double cantidad = 0;
		String marcaProducto = "";

		// The price times the quantity printed is rounded half-up to cents. For example, 10.125
		// prints as 10.13.
		if (cantidadEntregada) {// Imprime la cantidad entregada para el
								// concepto
			importe = new BigDecimal(
					pedidoProductoMovil.getPrecioUnitario()
							* (pedidoProductoMovil.getEstatus() == 1 ? pedidoProductoMovil.getCantidad() : pedidoProductoMovil.getCantidadEntregada()))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			// With estatus 1 the full ordered quantity is printed, otherwise only the delivered
			// quantity. The importe above uses the same quantity.
			cantidad = pedidoProductoMovil.getEstatus() == 1 ? pedidoProductoMovil
					.getCantidad()
					: pedidoProductoMovil.getCantidadEntregada();

			cantidadString = String.valueOf(cantidad);

			// This pads the quantity on the left to at least 6 characters, so "2.0" becomes "
			// 2.0". Longer values are left as they are.
			for (int len = cantidadString.length(); len < 6; len++) {
				cantidadString = " " + cantidadString;

			}

			// The brand is looked up only when grouping by brand is off. If there is no concept or
			// its brand is blank, marcaProducto stays empty and the name ends in a trailing space.
			if (this.noAgruparPorMarcas) {

				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
						this.parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilBO
						.findByServerConcepto(pedidoProductoMovil
								.getIdServerConcepto());
				if (conceptoMovil != null
						&& StringManage.getValidString(
								conceptoMovil.getMarca()).length() > 0) {
					marcaProducto = "["
							+ StringManage.getValidString(conceptoMovil
									.getMarca()) + "]";
				}
			}
			String nombreProducto = StringManage.getValidString(
					pedidoProductoMovil.getDescripcion()).toUpperCase()
					+ " "
					+ StringManage.getValidString(
							pedidoProductoMovil.getIdentificacion())
							.toUpperCase()
					+ " "
					+ marcaProducto.toUpperCase();
			
			
			docEZ.writeText(StringManage.getExactString(
					StringManage
							.getValidString(nombreProducto),
					32, ' ', 2));
			// row is the running vertical offset. It grows by 25 for every line written, so every
			// writeText here must be followed by the same increment.
			row+=25;



			String detalleProducto = cantidad
					+ " x "
					+ new PermisoAplicacionMovilBO(this.parent_activity)
							.getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getPrecioUnitario());

			
			docEZ.writeText(
					StringManage.getExactString(detalleProducto,
							18, ' ', 2)
									+ " "
									+ StringManage
											.getExactString(
													StringManage
															.getValidString(new PermisoAplicacionMovilBO(
																	this.parent_activity)
																	.getPermisosAplicacion()
																	.getMonedaSimbolo()
																	+ Converter
																			.doubleToStringFormatMexico(importe)),
													12, ' ',
													1));
			row+=25;


			// Only one discount line is printed. The percentage wins whenever it is non-zero, and
			// the amount is printed only when the percentage is zero.
			if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) 
			{
				String descuento = " Descuento: "
						+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
								.getDescuentoPorcentaje());
				
				docEZ.writeText(descuento);
				row+=25;

			} 
			else if (pedidoProductoMovil.getDescuentoMonto() != 0) // Solo uno de los
																	// descuentos debe
																	// ser valido en el
																	// pedido
			{
				String descuento = " Descuento: "
						+ new PermisoAplicacionMovilBO(this.parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
								.getDescuentoMonto());
				
				docEZ.writeText(descuento);
				row+=25;

			}

		} else {
			// Imprime la cantidad pendiente para el concepto
			importe = new BigDecimal(
					pedidoProductoMovil.getPrecioUnitario()
							* (pedidoProductoMovil.getCantidad() - pedidoProductoMovil
									.getCantidadEntregada()))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		    
		    cantidadString=String.valueOf(pedidoProductoMovil.getCantidad()-pedidoProductoMovil.getCantidadEntregada());

			for (int len = cantidadString.length(); len < 6; len++) {
				cantidadString = " " + cantidadString;

			}

			if (this.noAgruparPorMarcas) {

				ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
						this.parent_activity);
				ConceptoMovil conceptoMovil = conceptoMovilBO
						.findByServerConcepto(pedidoProductoMovil
								.getIdServerConcepto());
				if (conceptoMovil != null
						&& StringManage.getValidString(
								conceptoMovil.getMarca()).length() > 0) {
					marcaProducto = "["
							+ StringManage.getValidString(conceptoMovil
									.getMarca()) + "]";
				}
			}

			String nombreProducto = StringManage.getValidString(
					pedidoProductoMovil.getDescripcion()).toUpperCase()
					+ " "
					+ StringManage.getValidString(
							pedidoProductoMovil.getIdentificacion())
							.toUpperCase()
					+ " "
					+ marcaProducto;
			
			
			docEZ.writeText(StringManage.getExactString(
					StringManage
							.getValidString(nombreProducto),
					32, ' ', 2));
			row+=25;


			// The pending quantity is printed without the currency symbol. The symbol appears only
			// in the right-hand amount column.
			String detalleProducto = (pedidoProductoMovil.getCantidad() - pedidoProductoMovil
					.getCantidadEntregada())
					+ " x  "
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getPrecioUnitario());
			
			docEZ.writeText(
					StringManage.getExactString(detalleProducto,
							18, ' ', 2)
									+ " "
									+ StringManage
											.getExactString(
													StringManage
															.getValidString(" "
																	+ new PermisoAplicacionMovilBO(
																			this.parent_activity)
																			.getPermisosAplicacion()
																			.getMonedaSimbolo()
																	+ " "
																	+ Converter.doubleToStringFormatMexico(importe)),
													12, ' ',
													1));
			row+=25;


			// The percentage takes precedence over the fixed amount, as in the delivered branch.
			if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) {
				String descuento = " Descuento: "
						+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
								.getDescuentoPorcentaje());
				
				docEZ.writeText(descuento);
				row+=25;

			} else if (pedidoProductoMovil.getDescuentoMonto() != 0) // Solo uno  de
																	// los descuentos
																	// debe ser valido
																	// en el pedido
			{
				String descuento = " Descuento: "
						+ new PermisoAplicacionMovilBO(this.parent_activity)
								.getPermisosAplicacion().getMonedaSimbolo()
						+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
								.getDescuentoMonto());
				
				docEZ.writeText(descuento);
				row+=25;

			}
		}
	}

	/**
	 * Prints one full order line: name, the lots that belong to this concept, quantity and price,
	 * and then at most one discount line.
	 */
	private void agregarDetallePedido(
			PedidoProductoMovil pedidoProductoMovil) throws UnsupportedEncodingException {
	
		String cantidadString;

		// The subtotal is used as the line amount, rounded half-up to cents.
		double importe = new BigDecimal(pedidoProductoMovil.getSubtotal())
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		cantidadString = String.valueOf(pedidoProductoMovil.getCantidad());

		for (int len = cantidadString.length(); len < 6; len++) {
			cantidadString = " " + cantidadString;

		}

		String marcaProducto = "";
		if (this.noAgruparPorMarcas) {

			ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(
					this.parent_activity);
			ConceptoMovil conceptoMovil = conceptoMovilBO
					.findByServerConcepto(pedidoProductoMovil
							.getIdServerConcepto());
			if (conceptoMovil != null
					&& StringManage.getValidString(conceptoMovil.getMarca())
							.length() > 0) {
				marcaProducto = "["
						+ StringManage.getValidString(conceptoMovil.getMarca())
						+ "]";
			}
		}
		
		// The description is not passed through getValidString, so it must be non-null here.
		String nombreProducto = pedidoProductoMovil.getDescripcion().toUpperCase()
				+ " "
				+ StringManage.getValidString(
						pedidoProductoMovil.getIdentificacion()).toUpperCase()
				+ " " + marcaProducto.toUpperCase();
		
		
		docEZ.writeText(StringManage.getExactString(
				StringManage
						.getValidString(nombreProducto),
				32, ' ', 2));
		row+=25;

		// Every lot tied to the order is fetched. Only lots whose concept matches this product's
		// server concept are listed below.
		List<PedidoExistenciaLote> pedidoExistenciaLotes = new PedidoExistenciaLoteDaoImpl(
				this.parent_activity).findByDynamicWhere(" id_pedido_movil="
				+ pedidoProductoMovil.getIdMovilPedido());
		ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDaoImpl = new ExistenciaLoteEmpleadoDaoImpl(
				this.parent_activity);

		String lotes = "";
		int cantidadLotes = 0;

		if (pedidoExistenciaLotes != null && pedidoExistenciaLotes.size() > 0) 
		{
			for (PedidoExistenciaLote pedidoExistenciaLote : pedidoExistenciaLotes) 
			{
				Log.v("NombreProducto", pedidoProductoMovil.getDescripcion());
				List<ExistenciaLoteEmpleado> existenciaLoteEmpleados = existenciaLoteEmpleadoDaoImpl
						.findByDynamicWhere(" id_lote="
								+ pedidoExistenciaLote.getIdLote());

				if (existenciaLoteEmpleados != null && existenciaLoteEmpleados.size() > 0) {
					Log.v("NombreProducto",
							existenciaLoteEmpleados.get(0).getLote());

					// The first matching lot starts the text with " -Lote: ", and each later match
					// is appended after ", ". For example, with lots A and B the text is " -Lote:
					// A, B".
					if (cantidadLotes == 0) {
						if (existenciaLoteEmpleados.get(0).getConcepto() == pedidoProductoMovil
								.getIdServerConcepto()) {
							cantidadLotes = cantidadLotes + 1;
							lotes = " -Lote: "
									+ existenciaLoteEmpleados.get(0).getLote();
						}
					} else if (cantidadLotes > 0 && existenciaLoteEmpleados.get(0).getConcepto() == pedidoProductoMovil
							.getIdServerConcepto()) {
						{
							cantidadLotes = cantidadLotes + 1;
							lotes = lotes + ", "
									+ existenciaLoteEmpleados.get(0).getLote();
						}
					}

				}
			}
			
			// This line is written whenever the order has any lots, even if none matched this
			// product, in which case it is an empty line.
			docEZ.writeText(lotes);
			row+=25;

		}
		
		String detalleProducto = pedidoProductoMovil.getCantidad() +
				" x  "+ Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
	
			
		PedidoProductoMovilBO pedidoProductoMovilBO= new PedidoProductoMovilBO(this.parent_activity);
		
		//Validar si el producto es un producto a granel
		if( pedidoProductoMovilBO.esProductoVendidoGranel(pedidoProductoMovil) )
		{
			//Validar si el producto se vendio a granel pero por unidad ejemplo: 1 pieza de las sudaderas  
			if( pedidoProductoMovilBO.esProductoVendidoGranelEntero(pedidoProductoMovil))
			{
				//Obtener el peso del producto a granel
				ConceptoMovil  conceptoMovil = new ConceptoMovilDaoImpl(this.parent_activity).findByServerIdInventario(pedidoProductoMovil.getIdServerConcepto(), pedidoProductoMovil.getIdInventario());
				// If the concept is not found for this inventory, the weight prints as "-".
				String pesoProductoFormateado =  "-";
				if(  conceptoMovil != null )
					pesoProductoFormateado=Converter.doubleToStringFormatTresDecimales(conceptoMovil.getPesoProducto());
				
				detalleProducto = pedidoProductoMovil.getCantidad() +
						"x" + pesoProductoFormateado + "Kgx"+ new PermisoAplicacionMovilBO(this.parent_activity).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario());
			}
			else
			{
				//Es un producto a granel y se vendio por peso
				detalleProducto=Converter.doubleToStringFormatTresDecimales(pedidoProductoMovil.getCantidadPeso()) +"Kg a "+
						Converter.doubleToStringFormatMexico(pedidoProductoMovil.getPrecioUnitario())+"/Kg";
			}
		}
		
		docEZ.writeText(
				StringManage.getExactString(detalleProducto,
						18, ' ', 1)
								+ " "
								+ StringManage
										.getExactString(" "+
												StringManage.getValidString(Converter.doubleToStringFormatMexico(importe)),
												12, ' ',
												1));
		row+=25;


		// Only one discount line is printed, and the percentage wins over the fixed amount.
		if (pedidoProductoMovil.getDescuentoPorcentaje() != 0) // Solo uno de los
																// descuentos debe ser
																// valido en el pedido
		{
			String descuento = " Descuento: "
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getDescuentoPorcentaje());
			
			docEZ.writeText(descuento);
			row+=25;

		} else if (pedidoProductoMovil.getDescuentoMonto() != 0) 
		{
			String descuento = " Descuento: "
					+ new PermisoAplicacionMovilBO(this.parent_activity)
							.getPermisosAplicacion().getMonedaSimbolo()
					+ Converter.doubleToStringFormatMexico(pedidoProductoMovil
							.getDescuentoMonto());
			
			docEZ.writeText(descuento);
			row+=25;

		}
		
	
	}
	
	
	/**
	 * Builds a single upper-cased line, such as "CALLE 10  int. 3 CENTRO ... C.P. 12345". The
	 * interior number is added only when it is not blank. A null location gives an empty string.
	 */
	public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {
		StringBuffer direccion = new StringBuffer();
		if (ubicacionDto != null) {
			// Calle
			direccion.append(StringManage.getValidString(
					ubicacionDto.getCalle()).toUpperCase(Locale.US));
			direccion.append(" ");
			

			direccion
					.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(
							Locale.US));
			direccion.append(" ");
			if (StringManage.getValidString(ubicacionDto.getNumInt()).length()>0) {
				direccion.append(" int. "+StringManage.getValidString(
						ubicacionDto.getNumInt()).toUpperCase(Locale.US));
				direccion.append(" ");
			}
			
			direccion.append(StringManage.getValidString(
					ubicacionDto.getColonia()).toUpperCase(Locale.US));
			direccion.append(" ");
			direccion.append(StringManage.getValidString(
					ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
			direccion.append(" ");
			direccion.append(StringManage.getValidString(
					ubicacionDto.getEstado()).toUpperCase(Locale.US));
			direccion.append(" ");
			
			direccion.append("C.P. "+StringManage.getValidString(
					ubicacionDto.getCodigoPostal()));
		}

		
		return direccion.toString();
	}

	// Corta la cadena en renglones fijos de 28 caracteres; cantidadcaracteres no se usa
	public String multilineString(String cadena,int cantidadcaracteres)
    {
    	
    	String r="";
    	// Strings of 31 characters or fewer are returned unchanged.
    	if(cadena.length()>31)
    	{
    	   for(int a=0;a<cadena.length();a=a+28)
    	   {
    		   // The remaining text is appended whole once 29 or fewer characters are left.
    		   // Because of this, the last piece can be up to 29 characters long.
    		   if(a+29>=cadena.length())
    		   {
    			   r+=cadena.substring(a,cadena.length());
    			   break;
    		   }
    		   Log.d("Ultimo", "*"+cadena.charAt(a+27)+"*");
    		   
    		   // A hyphen is added only when the 28th character of the chunk is not whitespace.
    		   // Words are cut at a fixed position, not at spaces.
    		   if(Character.isWhitespace(cadena.charAt(a+27)))
    			   r+=cadena.substring(a,a+28)+"\n";
    		   else
    			   r+=cadena.substring(a,a+28)+"-\n";	   
    	   }
    	}
    	else 
    		r=cadena; 	
    	
    	return r;
    }

	/**
	 * Returns the start of the reporting day. With hour 6, at 03:00 it gives yesterday 06:00:00,
	 * and at 10:00 it gives today 06:00:00. With 0 or less it gives today 00:00:00. Any error
	 * falls back to the current time.
	 */
	private Date getFechaInicio(int  horaEnviarDiaAnterior)
	{
		Date fecha=new Date();
		
		try
		{
		             
					Calendar calendar=Calendar.getInstance();
					int horaActual=calendar.get(Calendar.HOUR_OF_DAY);
					calendar.set(Calendar.HOUR_OF_DAY, 0);
					calendar.set(Calendar.MINUTE,0);
					calendar.set(Calendar.SECOND, 0);
				
					if(horaEnviarDiaAnterior>0)
					 calendar.set(Calendar.HOUR_OF_DAY, horaEnviarDiaAnterior);
					
					// The day is moved back only while the current hour is before the cut-off
					// hour. With 0 this never happens.
					if(horaActual<horaEnviarDiaAnterior)
						calendar.add(Calendar.DAY_OF_YEAR, -1);
				
					
					fecha.setTime(calendar.getTimeInMillis());
					
					Log.d(":::::::::::::", "Fecha de inicio " + DateManage.dateTimeToHumanReadableString(fecha));
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return fecha;
	}
	
	/**
	 * Returns the end of the reporting day. With hour 6, it gives today 05:59:59, or tomorrow
	 * 05:59:59 once the current hour is 6 or later. With 0 or less it gives today 23:59:59.
	 */
	private Date getFechaHasta(int horaEnviarDiaAnterior)
	{
		Date fecha=new Date();
		
		try
		{
		             
					Calendar calendar=Calendar.getInstance();
					int hora=calendar.get(Calendar.HOUR_OF_DAY);
					calendar.set(Calendar.HOUR_OF_DAY, 23);
					calendar.set(Calendar.MINUTE,59);
					calendar.set(Calendar.SECOND, 59);
				
					
					if(horaEnviarDiaAnterior>0)
					{
						calendar.set(Calendar.HOUR_OF_DAY, horaEnviarDiaAnterior-1);
						
						// From the cut-off hour itself onward the end moves to the next day.
						if(hora>=horaEnviarDiaAnterior)
						 calendar.add(Calendar.DAY_OF_YEAR, 1);
					}
					
					fecha.setTime(calendar.getTimeInMillis());
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return fecha;
	}
	

	public Context getParent_activity() {
		return parent_activity;
	}

	public void setParent_activity(Context parent_activity) {
		this.parent_activity = parent_activity;
	}

	
	public Device getDeviceP25() {
		return deviceP25;
	}

	public void setDeviceP25(Device deviceP25) {
		this.deviceP25 = deviceP25;
	}

	public boolean isCopyReceipt() {
		return copyReceipt;
	}

	public void setCopyReceipt(boolean copyReceipt) {
		this.copyReceipt = copyReceipt;
	}


	public boolean isCancelacion() {
		return isCancelacion;
	}

	public void setCancelacion(boolean isCancelacion) {
		this.isCancelacion = isCancelacion;
	}

	@Override
	public void run() {
		try  {
			conn = null;
			// A Looper is prepared so that the Toast in the catch block can be created on this
			// worker thread.
			Looper.prepare();
			// The Bluetooth address comes from the session's device in the application context,
			// not from the deviceP25 field.
			String ip_addr = ((DatosSesion)parent_activity.getApplicationContext()).getDeviceP25().getMac();
			conn = Connection_Bluetooth.createClient(ip_addr);
			if(!conn.getIsOpen())
			{
				conn.open();
			}

			conn.write(printData);
			// The pause gives the printer time to take the data before the link is closed.
			Thread.sleep(2000);
			conn.close();
		} catch (Exception e1) {
			// The connection is closed on failure only if createClient returned one.
			if(conn != null){
				conn.close();
			}
			e1.printStackTrace();
			Log.d("::::DATAMAX ", "Error: " + e1.getMessage());
			Toast.makeText(getParent_activity(), "Error impresora datamax: " +
					e1.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}

}
